package jet.component.layoutEngine;

public interface CompLayoutOuterEnv {
}
