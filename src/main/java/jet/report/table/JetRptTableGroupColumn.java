package jet.report.table;

public class JetRptTableGroupColumn extends JetRptTableColumn {
}
