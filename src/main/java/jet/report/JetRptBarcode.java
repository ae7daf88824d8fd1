package jet.report;

/**
 * A DB field whose value is drawn as a barcode.
 */
public class JetRptBarcode extends JetRptDBField {
	public JetRptBarcode() {
		super();
		setObjectType(264);
	}

	public String getInstancePrefix() {
		return "Barcode";
	}
}
