package jet.report;

public class JetRptMapTextField extends JetRptTextField {
}
