package jet.formula;

public class FormulaInfo {
}
