package jet.report.mode.actions.cusAct;

public class JetRptCusSendMessageAction extends JetRptCustomAtomicAction implements jet.report.mode.common.cusAction.CusSendMessageAction {
}
