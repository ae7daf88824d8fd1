package jet.rptservice.impl;

public class ReportEngineEnvImpl {
}
