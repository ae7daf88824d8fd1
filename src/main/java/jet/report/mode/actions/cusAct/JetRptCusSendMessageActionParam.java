package jet.report.mode.actions.cusAct;

public class JetRptCusSendMessageActionParam extends jet.report.JetRptObject implements jet.report.mode.common.cusAction.CusSendMessageActionParam {
}
