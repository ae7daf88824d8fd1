package jet.report.mode.actions.cusAct;

public class JetRptCusCustomizeCtrlAction extends JetRptCustomAtomicAction implements jet.report.mode.common.cusAction.CusCustomizeCtrlAction {
}
