package jet.report;

public class JetRptCompDetailPanel extends JetRptDetailPanel {
}
