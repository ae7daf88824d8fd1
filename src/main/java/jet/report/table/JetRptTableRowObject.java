package jet.report.table;

public abstract class JetRptTableRowObject extends jet.report.JetRptSection {
}
