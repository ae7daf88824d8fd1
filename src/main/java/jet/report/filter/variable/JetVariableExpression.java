package jet.report.filter.variable;

public abstract class JetVariableExpression extends jet.report.filter.JetFilterExpression {
}
