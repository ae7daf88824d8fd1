package jet.rptservice.api;

public interface RuntimeEnv {
}
