package jet.rptservice.pub;

public class DataContainerParseRunInfo {
}
