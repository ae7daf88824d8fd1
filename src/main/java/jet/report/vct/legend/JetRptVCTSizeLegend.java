package jet.report.vct.legend;

public class JetRptVCTSizeLegend extends jet.report.vct.JetRptVCTLegend {
}
