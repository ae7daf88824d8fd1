package jet.report.table;

public class JetRptTableRowGroup extends jet.report.JetRptContainer {
}
