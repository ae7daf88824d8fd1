package jet.report.mode.actions;

public class JetRptSubActionItem extends jet.report.JetRptObject implements jet.report.mode.common.RptSubActionItem {
}
