package jet.report.mode.actions;

public class JetRptActionContainer extends jet.report.JetRptContainer {
}
