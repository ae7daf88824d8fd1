package jet.report;

public class JetRptBarcode extends JetRptDBField {
}
