package jet.report;

public class JetRptGroupFooterPanel extends JetRptFooterPanel {
}
