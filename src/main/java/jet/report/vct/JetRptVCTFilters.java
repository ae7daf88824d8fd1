package jet.report.vct;

public class JetRptVCTFilters extends jet.report.JetRptContainer {
}
