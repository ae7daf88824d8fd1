package jet.crosstab.layout;

public class CrosstabVariables {
}
