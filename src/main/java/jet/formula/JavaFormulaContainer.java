package jet.formula;

public class JavaFormulaContainer extends JavaFormula {
}
