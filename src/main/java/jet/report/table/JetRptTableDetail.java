package jet.report.table;

public class JetRptTableDetail extends JetRptTableRowObject {
}
