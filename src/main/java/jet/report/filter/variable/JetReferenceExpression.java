package jet.report.filter.variable;

public class JetReferenceExpression extends JetVariableExpression {
}
