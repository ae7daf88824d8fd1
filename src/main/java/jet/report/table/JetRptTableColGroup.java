package jet.report.table;

public class JetRptTableColGroup extends jet.report.JetRptContainer {
}
