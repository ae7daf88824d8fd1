package jet.report.vct;

public abstract class JetRptVCTDisplayType extends jet.report.JetRptContainer {
}
