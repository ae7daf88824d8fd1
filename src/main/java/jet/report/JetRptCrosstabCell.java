package jet.report;

public class JetRptCrosstabCell extends JetRptContainer {
}
