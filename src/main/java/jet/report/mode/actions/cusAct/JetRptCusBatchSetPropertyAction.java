package jet.report.mode.actions.cusAct;

public class JetRptCusBatchSetPropertyAction extends JetRptCustomAtomicAction implements jet.report.mode.common.cusAction.CusBatchSetPropertyAction {
}
