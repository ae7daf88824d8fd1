package jet.report.filter.tuple;

public class JetBinaryConditionExpression extends JetBooleanExpression {
}
