package jet.report;

public class JetRptDetailPanel extends JetRptSection {
}
