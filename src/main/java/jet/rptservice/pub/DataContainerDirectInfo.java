package jet.rptservice.pub;

public class DataContainerDirectInfo {
}
