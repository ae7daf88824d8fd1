package jet.report;

public class JetRptFooterPanel extends JetRptSection {
}
