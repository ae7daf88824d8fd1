package jet.report.table;

public class JetRptTableColumn extends jet.report.JetRptObject {
}
