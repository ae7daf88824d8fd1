package jet.rptservice.api;

public interface ReportEngineEnv {
}
