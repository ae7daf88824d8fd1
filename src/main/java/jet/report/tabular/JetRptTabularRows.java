package jet.report.tabular;

public class JetRptTabularRows extends jet.report.JetRptContainer {
}
