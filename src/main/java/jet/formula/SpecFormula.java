package jet.formula;

public class SpecFormula {
}
