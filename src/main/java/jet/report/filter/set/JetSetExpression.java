package jet.report.filter.set;

public abstract class JetSetExpression extends jet.report.filter.JetFilterExpression {
}
