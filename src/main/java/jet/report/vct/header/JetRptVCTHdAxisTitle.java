package jet.report.vct.header;

public class JetRptVCTHdAxisTitle extends jet.report.JRObjectTemplate {
}
