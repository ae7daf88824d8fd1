package jet.report.mode.actions.argExp;

public class JetRptAtomicParamConstArgExp extends jet.report.JetRptObject implements jet.report.mode.common.argExpression.AtomicParamConstArgExp {
}
