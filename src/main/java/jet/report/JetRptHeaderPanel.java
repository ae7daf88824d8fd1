package jet.report;

public class JetRptHeaderPanel extends JetRptSection {
}
