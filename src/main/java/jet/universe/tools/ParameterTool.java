package jet.universe.tools;

public class ParameterTool {
}
