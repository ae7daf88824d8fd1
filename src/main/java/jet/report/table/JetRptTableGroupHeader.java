package jet.report.table;

public class JetRptTableGroupHeader extends JetRptTableRowObject {
}
