package jet.report.lc;

public class JetRptTitleBar extends jet.report.JRObjectTemplate {
}
