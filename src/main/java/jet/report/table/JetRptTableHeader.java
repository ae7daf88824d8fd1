package jet.report.table;

public class JetRptTableHeader extends JetRptTableRowObject {
}
