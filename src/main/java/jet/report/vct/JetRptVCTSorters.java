package jet.report.vct;

public class JetRptVCTSorters extends jet.report.JetRptContainer {
}
