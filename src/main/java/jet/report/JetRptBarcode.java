package jet.report;

import jet.datastream.DSTemplatible;

/**
 * A DB field whose value is drawn as a barcode.
 */
public class JetRptBarcode extends JetRptDBField {
	public JetRptBarcode() {
		super();
		// Set after super() so that the barcode type replaces the type the DB field constructor
		// gave.
		setObjectType(DSTemplatible.BARCODEFIELD);
	}

	public String getInstancePrefix() {
		return "Barcode";
	}
}
