package jet.report.onTheFlyFormula.compiler;

public class OnTheFlyFormulaCompiler {
}
