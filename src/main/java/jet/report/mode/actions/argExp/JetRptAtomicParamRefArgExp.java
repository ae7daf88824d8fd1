package jet.report.mode.actions.argExp;

public class JetRptAtomicParamRefArgExp extends jet.report.JetRptObject implements jet.report.mode.common.argExpression.AtomicParamRefArgExp {
}
