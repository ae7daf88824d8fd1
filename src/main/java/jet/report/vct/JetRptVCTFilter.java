package jet.report.vct;

public class JetRptVCTFilter extends jet.report.JetRptObject {
}
