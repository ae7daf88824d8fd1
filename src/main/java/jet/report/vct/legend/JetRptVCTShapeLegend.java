package jet.report.vct.legend;

public class JetRptVCTShapeLegend extends jet.report.vct.JetRptVCTLegend {
}
