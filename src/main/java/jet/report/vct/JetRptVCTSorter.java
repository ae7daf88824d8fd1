package jet.report.vct;

public class JetRptVCTSorter extends jet.report.JetRptObject {
}
