package jet.report.mode.actions.cusAct;

public class JetRptCusDoSortAction extends JetRptCustomAtomicAction implements jet.report.mode.common.cusAction.CusDoSortAction {
}
