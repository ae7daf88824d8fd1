package jet.rptservice.util;

public class ReportTools {
}
