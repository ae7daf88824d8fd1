package jet.report.filter.caculate;

public abstract class JetCaculateExpression extends jet.report.filter.JetFilterExpression {
}
