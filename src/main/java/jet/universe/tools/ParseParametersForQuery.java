package jet.universe.tools;

public class ParseParametersForQuery {
}
