package jet.report;

public class JetRptCrosstab extends JetRptContainer {
}
