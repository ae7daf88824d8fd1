package jet.report.vct.header;

public class JetRptVCTAxisHeader extends jet.report.vct.JetRptVCTHeader {
}
