package jet.formula.application.cm;

public class MeasureExpression {
}
