package jet.report.mode.renderer;

public class JetRptTextRender extends jet.report.JetRptContainer implements jet.report.mode.common.RptRenderer {
}
