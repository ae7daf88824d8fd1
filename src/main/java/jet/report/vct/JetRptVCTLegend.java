package jet.report.vct;

public class JetRptVCTLegend extends jet.report.JetRptRectangle {
}
