package jet.report;

public class JetRptViews extends JetRptContainer {
}
