package jet.report.vct.legend;

public class JetRptVCTDataLabelLegend extends jet.report.vct.JetRptVCTLegend {
}
