package jet.report.filter.tuple;

public abstract class JetLogicExpression extends JetBooleanExpression {
}
