package jet.report;

public class JetRptView extends JetRptContainer {
}
