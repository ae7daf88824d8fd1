package jet.report.table;

public class JetRptNewTable extends jet.report.JetRptDataContainer {
}
