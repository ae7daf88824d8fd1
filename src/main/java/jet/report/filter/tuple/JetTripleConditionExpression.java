package jet.report.filter.tuple;

public class JetTripleConditionExpression extends JetBooleanExpression {
}
