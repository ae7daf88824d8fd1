package jet.report.lc;

public class JetRptConfig extends jet.report.JetRptDataContainer {
}
