package jet.report.filter;

public class JetRptTypedFilterExpression extends jet.report.JetRptContainer {
}
