package jet.universe.tools;

public class ParseParametersForQueryFactory {
}
