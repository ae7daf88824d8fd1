package jet.rptservice.util;

public class ReportViewRuntimeInfo {
}
