package jet.formula;

public class FormulatoJava {
}
