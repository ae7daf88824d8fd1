package jet.report.vct.legend;

public class JetRptVCTColorLegend extends jet.report.vct.JetRptVCTLegend {
}
