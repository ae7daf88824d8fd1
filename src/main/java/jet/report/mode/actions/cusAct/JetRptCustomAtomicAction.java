package jet.report.mode.actions.cusAct;

public abstract class JetRptCustomAtomicAction extends jet.report.mode.actions.JetRptAtomicAction implements jet.report.mode.common.cusAction.CustomAtomicAction {
}
