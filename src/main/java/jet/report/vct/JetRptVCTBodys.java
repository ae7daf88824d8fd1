package jet.report.vct;

public class JetRptVCTBodys extends jet.report.JetRptContainer {
}
