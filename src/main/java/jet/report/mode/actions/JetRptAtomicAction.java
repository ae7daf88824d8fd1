package jet.report.mode.actions;

public abstract class JetRptAtomicAction extends jet.report.JetRptContainer implements jet.report.mode.common.RptAtomicAction {
}
