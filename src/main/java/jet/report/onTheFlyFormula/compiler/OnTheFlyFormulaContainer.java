package jet.report.onTheFlyFormula.compiler;

public class OnTheFlyFormulaContainer extends jet.report.formula.compiler.AbstractFormulaContainer {
}
