package jet.report.table;

public class JetRptTableCell extends jet.report.JetRptDataContainer {
}
