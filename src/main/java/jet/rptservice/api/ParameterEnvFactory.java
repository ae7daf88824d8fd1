package jet.rptservice.api;

public class ParameterEnvFactory {
}
