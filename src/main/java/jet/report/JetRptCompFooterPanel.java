package jet.report;

public class JetRptCompFooterPanel extends JetRptFooterPanel {
}
