package jet.report.navigation;

public class JetRptNavigation extends jet.report.JetRptContainer {
}
