package jet.report.mode.actions;

public class JetRptAction extends jet.report.JetRptContainer implements jet.report.mode.common.RptAction {
}
