package jet.formula;

public class SpecFormulaString extends SpecFormulaInfo {
}
