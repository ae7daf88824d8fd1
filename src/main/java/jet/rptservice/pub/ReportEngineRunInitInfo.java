package jet.rptservice.pub;

public class ReportEngineRunInitInfo {
}
