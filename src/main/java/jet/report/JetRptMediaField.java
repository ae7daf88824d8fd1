package jet.report;

public class JetRptMediaField extends JetRptDBField {
}
