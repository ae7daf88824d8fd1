package jet.report.vct.disp;

public class JetRptVCTDispTypePie extends jet.report.vct.JetRptVCTDisplayType {
}
