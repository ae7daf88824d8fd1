package jet.component.layoutEngine.impl;

public class CompRuntimeEnvFactory {
}
