package jet.report.mode.actions.argExp;

public class JetRptAtomicParamColumnArgExp extends jet.report.JetRptObject implements jet.report.mode.common.argExpression.AtomicParamColArgExp {
}
