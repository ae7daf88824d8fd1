package jet.rptservice.util;

public class MappingNameCollection {
}
