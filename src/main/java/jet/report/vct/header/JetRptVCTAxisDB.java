package jet.report.vct.header;

public class JetRptVCTAxisDB extends jet.report.JetRptContainer {
}
