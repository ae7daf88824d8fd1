package jet.report;

public class JetRptCrosstabNode extends JetRptContainer {
}
