package jet.parameter.runtime;

public class ParameterRuntime {
}
