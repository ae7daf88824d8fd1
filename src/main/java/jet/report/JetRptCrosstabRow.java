package jet.report;

public class JetRptCrosstabRow extends JetRptCrosstabNode {
}
