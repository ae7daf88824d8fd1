package jet.formula;

public class Aggregation {
}
