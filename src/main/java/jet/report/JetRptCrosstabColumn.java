package jet.report;

public class JetRptCrosstabColumn extends JetRptCrosstabNode {
}
