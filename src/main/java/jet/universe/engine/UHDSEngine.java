package jet.universe.engine;

public class UHDSEngine {
}
