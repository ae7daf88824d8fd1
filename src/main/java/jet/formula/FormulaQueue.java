package jet.formula;

public class FormulaQueue {
}
