package jet.component.layoutEngine;

public interface CompRuntimeEnv {
}
