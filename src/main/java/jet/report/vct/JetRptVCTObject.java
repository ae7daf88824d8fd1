package jet.report.vct;

public class JetRptVCTObject extends jet.report.JetRptDataContainer {
}
