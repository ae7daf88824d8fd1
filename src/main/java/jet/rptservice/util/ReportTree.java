package jet.rptservice.util;

public class ReportTree {
}
