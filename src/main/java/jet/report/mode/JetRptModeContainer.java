package jet.report.mode;

public class JetRptModeContainer extends jet.report.JetRptContainer {
}
