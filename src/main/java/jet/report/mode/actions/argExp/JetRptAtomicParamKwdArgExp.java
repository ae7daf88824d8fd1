package jet.report.mode.actions.argExp;

public class JetRptAtomicParamKwdArgExp extends jet.report.JetRptObject implements jet.report.mode.common.argExpression.AtomicParamKeywordArgExp {
}
