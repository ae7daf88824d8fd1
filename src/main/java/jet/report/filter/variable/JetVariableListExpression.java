package jet.report.filter.variable;

public class JetVariableListExpression extends JetVariableExpression {
}
