package jet.report.vct;

public class JetRptVCTLegendPattern extends jet.report.JetRptObject {
}
