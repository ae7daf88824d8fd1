package jet.report.filter.tuple;

public abstract class JetTupleExpression extends jet.report.filter.JetFilterExpression {
}
