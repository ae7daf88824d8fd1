package jet.rptservice.pub;

public class ReportFullInfo {
}
