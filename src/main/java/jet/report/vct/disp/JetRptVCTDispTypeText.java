package jet.report.vct.disp;

public class JetRptVCTDispTypeText extends jet.report.vct.JetRptVCTDisplayType {
}
