package jet.report.vct.legend;

public class JetRptVCTSliceLegend extends jet.report.vct.JetRptVCTLegend {
}
