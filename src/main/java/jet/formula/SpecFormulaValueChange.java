package jet.formula;

public class SpecFormulaValueChange extends SpecFormulaInfo {
}
