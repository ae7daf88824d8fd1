package jet.formula;

public class SpecFormulaDateTime extends SpecFormulaInfo {
}
