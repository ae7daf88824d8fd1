package jet.report.mode.actions.cusAct;

public class JetRptCusBatchSetParameterAction extends JetRptCustomAtomicAction implements jet.report.mode.common.cusAction.CusBatchSetParameterAction {
}
