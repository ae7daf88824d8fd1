package jet.report.vct.disp;

public class JetRptVCTDispTypeBar extends jet.report.vct.JetRptVCTDisplayType {
}
