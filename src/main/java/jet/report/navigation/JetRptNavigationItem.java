package jet.report.navigation;

public class JetRptNavigationItem extends jet.report.JetRptObject {
}
