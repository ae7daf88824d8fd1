package jet.report.vct.header;

public class JetRptVCTDBHeader extends jet.report.vct.JetRptVCTHeader {
}
