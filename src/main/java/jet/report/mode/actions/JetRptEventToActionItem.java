package jet.report.mode.actions;

public class JetRptEventToActionItem extends jet.report.JetRptObject implements jet.report.mode.common.RptEventToActionItem {
}
