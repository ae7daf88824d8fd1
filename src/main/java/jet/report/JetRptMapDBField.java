package jet.report;

public class JetRptMapDBField extends JetRptDBField {
}
