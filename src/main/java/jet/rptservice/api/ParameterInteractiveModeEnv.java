package jet.rptservice.api;

public interface ParameterInteractiveModeEnv {
}
