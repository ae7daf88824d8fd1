package jet.report.mode.actions.cusAct;

public class JetRptCusBatchSetPropertyActionParam extends jet.report.JetRptObject implements jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam {
}
