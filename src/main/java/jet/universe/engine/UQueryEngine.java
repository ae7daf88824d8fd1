package jet.universe.engine;

public class UQueryEngine {
}
