package jet.report.table;

public class JetRptTableGrid extends jet.report.JetRptContainer {
}
