package jet.report.filter.set;

public class JetSortInfo extends jet.report.JetRptObject {
}
