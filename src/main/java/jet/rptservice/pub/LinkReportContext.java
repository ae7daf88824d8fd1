package jet.rptservice.pub;

public class LinkReportContext {
}
