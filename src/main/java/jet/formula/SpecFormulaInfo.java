package jet.formula;

public class SpecFormulaInfo extends FormulaInfo {
}
