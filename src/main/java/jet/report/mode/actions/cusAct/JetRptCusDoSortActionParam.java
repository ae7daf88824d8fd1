package jet.report.mode.actions.cusAct;

public class JetRptCusDoSortActionParam extends jet.report.JetRptObject implements jet.report.mode.common.cusAction.CusDoSortActionParam {
}
