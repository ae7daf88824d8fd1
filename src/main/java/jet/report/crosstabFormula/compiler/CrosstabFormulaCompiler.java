package jet.report.crosstabFormula.compiler;

public class CrosstabFormulaCompiler {
}
