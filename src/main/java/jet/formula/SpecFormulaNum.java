package jet.formula;

public class SpecFormulaNum extends SpecFormulaInfo {
}
