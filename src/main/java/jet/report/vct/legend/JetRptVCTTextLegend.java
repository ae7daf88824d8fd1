package jet.report.vct.legend;

public class JetRptVCTTextLegend extends jet.report.vct.JetRptVCTLegend {
}
