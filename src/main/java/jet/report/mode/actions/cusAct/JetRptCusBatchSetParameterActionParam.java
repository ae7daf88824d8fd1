package jet.report.mode.actions.cusAct;

public class JetRptCusBatchSetParameterActionParam extends jet.report.JetRptObject implements jet.report.mode.common.cusAction.CusBatchSetParameterActionParam {
}
