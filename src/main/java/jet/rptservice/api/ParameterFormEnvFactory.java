package jet.rptservice.api;

public class ParameterFormEnvFactory {
}
