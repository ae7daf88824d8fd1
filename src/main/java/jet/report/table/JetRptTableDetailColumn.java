package jet.report.table;

public class JetRptTableDetailColumn extends JetRptTableColumn {
}
