package jet.report.vct;

public class JetRptVCTBody extends jet.report.JetRptRectangle {
}
