package jet.report.table;

public class JetRptTableSummaryColumn extends JetRptTableColumn {
}
