package jet.rptservice.api;

public interface EngineEnv {
}
