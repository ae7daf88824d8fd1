package jet.report.crosstabFormula.compiler;

public class CrosstabFormulaContainer extends jet.report.formula.compiler.AbstractFormulaContainer {
}
