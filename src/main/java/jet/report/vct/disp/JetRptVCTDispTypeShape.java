package jet.report.vct.disp;

public class JetRptVCTDispTypeShape extends jet.report.vct.JetRptVCTDisplayType {
}
