package jet.rptservice.pub;

public class ReportEngineRuntimeInfo {
}
