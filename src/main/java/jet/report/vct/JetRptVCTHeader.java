package jet.report.vct;

public class JetRptVCTHeader extends jet.report.JetRptRectangle {
}
