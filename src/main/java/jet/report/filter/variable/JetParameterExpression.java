package jet.report.filter.variable;

public class JetParameterExpression extends JetVariableExpression {
}
