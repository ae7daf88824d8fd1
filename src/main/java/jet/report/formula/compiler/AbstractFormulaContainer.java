package jet.report.formula.compiler;

public abstract class AbstractFormulaContainer {
}
