package jet.report.filter.tuple;

public abstract class JetBooleanExpression extends JetTupleExpression {
}
