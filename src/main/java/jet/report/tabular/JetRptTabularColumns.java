package jet.report.tabular;

public class JetRptTabularColumns extends jet.report.JetRptContainer {
}
