package jet.report.filter;

public abstract class JetFilterExpression extends jet.report.JetRptObject {
}
