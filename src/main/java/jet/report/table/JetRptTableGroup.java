package jet.report.table;

public class JetRptTableGroup extends jet.report.JetRptGroupPanel {
}
