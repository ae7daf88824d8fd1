package jet.rptservice.pub;

public class MappingFieldContainer {
}
