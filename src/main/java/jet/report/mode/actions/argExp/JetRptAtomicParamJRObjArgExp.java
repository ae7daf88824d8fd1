package jet.report.mode.actions.argExp;

public class JetRptAtomicParamJRObjArgExp extends jet.report.JetRptObject implements jet.report.mode.common.argExpression.AtomicParamJRObjArgExp {
}
