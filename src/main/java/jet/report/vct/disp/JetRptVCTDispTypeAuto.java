package jet.report.vct.disp;

public class JetRptVCTDispTypeAuto extends jet.report.vct.JetRptVCTDisplayType {
}
