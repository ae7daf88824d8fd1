package jet.rptservice.pub;

public class DataContainerFullInfo {
}
