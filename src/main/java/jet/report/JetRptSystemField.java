package jet.report;

public class JetRptSystemField extends JetRptField {
}
