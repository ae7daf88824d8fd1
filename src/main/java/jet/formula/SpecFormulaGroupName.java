package jet.formula;

public class SpecFormulaGroupName {
}
