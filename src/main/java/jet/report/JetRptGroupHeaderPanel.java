package jet.report;

public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {
}
