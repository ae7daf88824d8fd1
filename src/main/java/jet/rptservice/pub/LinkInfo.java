package jet.rptservice.pub;

public class LinkInfo {
}
