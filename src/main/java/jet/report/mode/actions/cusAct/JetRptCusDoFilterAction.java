package jet.report.mode.actions.cusAct;

public class JetRptCusDoFilterAction extends JetRptCustomAtomicAction implements jet.report.mode.common.cusAction.CusDoFilterAction {
}
