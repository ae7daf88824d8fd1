package jet.report.vct.header;

public class JetRptVCTHdDBTitle extends jet.report.JRObjectTemplate {
}
