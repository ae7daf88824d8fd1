package jet.report;

public class JetRptCrosstabTotal extends JetRptContainer {
}
