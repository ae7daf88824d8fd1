package jet.report.vct;

public class JetRptVCTGroup extends jet.report.JetRptContainer {
}
