package jet.formula;

public class FormulaCompiler {
}
