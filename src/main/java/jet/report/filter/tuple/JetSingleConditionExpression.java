package jet.report.filter.tuple;

public class JetSingleConditionExpression extends JetBooleanExpression {
}
