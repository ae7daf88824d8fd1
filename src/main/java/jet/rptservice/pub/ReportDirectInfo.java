package jet.rptservice.pub;

public class ReportDirectInfo {
}
