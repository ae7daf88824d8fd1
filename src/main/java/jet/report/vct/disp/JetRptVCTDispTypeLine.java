package jet.report.vct.disp;

public class JetRptVCTDispTypeLine extends jet.report.vct.JetRptVCTDisplayType {
}
