package jet.formula;

public interface FormulaCompilerListener {
}
