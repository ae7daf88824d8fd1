package jet.report.filter.variable;

public class JetFormulaExpression extends JetVariableExpression {
}
