package jet.crosstab;

public class CrosstabLayoutEngine {
}
