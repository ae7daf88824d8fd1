package jet.textobj;

import java.awt.Dimension;

/**
 * What stands in a field of rich text: its instruction and result characters, the field
 * destination it is in and the document.
 */
public interface Field {
	ChrObj getInst();

	ChrObj getRslt();

	/**
	 * Set by FieldDest when the field is put in.
	 */
	void setTxtOwner(FieldDest owner);

	FieldDest getTxtOwner();

	void setRtf(RtfDest rtf);

	RtfDest getRtf();

	void ownerUpdated();

	boolean isFixedField();

	void paint(ExtGraphics g);

	Dimension getSize();

	void setSize(Dimension d);
}
