package jet.report;

public class JetRptMapAddTextField extends JetRptMapTextField {
}
