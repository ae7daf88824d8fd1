package jet.universe.tools;

public class UniverseTools {
}
