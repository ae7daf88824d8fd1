package jet.report.vct.legend;

public class JetRptVCTTextLegendPattern extends jet.report.vct.JetRptVCTLegendPattern {
}
