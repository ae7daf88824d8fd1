package jet.report.mode.actions.cusAct;

public class JetRptCusDoFilterActionParam extends jet.report.JetRptObject implements jet.report.mode.common.cusAction.CusDoFilterActionParam {
}
