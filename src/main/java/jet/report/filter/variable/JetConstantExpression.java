package jet.report.filter.variable;

public class JetConstantExpression extends JetVariableExpression {
}
