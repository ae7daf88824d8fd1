package jet.rptservice.pub;

public class DataConatinerStructureNode {
}
