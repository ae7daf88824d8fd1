package jet.report.mode;

public class JetRptMode extends jet.report.JetRptContainer implements jet.report.mode.common.RptMode {
}
