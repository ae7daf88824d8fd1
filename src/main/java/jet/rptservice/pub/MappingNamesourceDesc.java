package jet.rptservice.pub;

public class MappingNamesourceDesc {
}
