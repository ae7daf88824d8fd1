/*
 * Keeps the instruction and result runs given to it, and FieldDest sets its owner and document
 * afterwards. It always reports itself as fixed and ignores owner updates.
 */
package jet.textobj;

import java.awt.Dimension;

/**
 * A field holding given instruction and result characters.
 */
public class NormalField implements Field {
	private final ChrObj inst, rslt;
	private RtfDest rtf;
	private FieldDest owner;
	private Dimension size;

	public NormalField(ChrObj inst, ChrObj rslt, RtfDest rtf) {
		this.inst = inst;
		this.rslt = rslt;
		this.rtf = rtf;
	}

	public ChrObj getInst() {
		return inst;
	}

	public ChrObj getRslt() {
		return rslt;
	}

	public void setTxtOwner(FieldDest o) {
		owner = o;
	}

	public FieldDest getTxtOwner() {
		return owner;
	}

	public void setRtf(RtfDest r) {
		rtf = r;
	}

	public RtfDest getRtf() {
		return rtf;
	}

	public void ownerUpdated() {
	}

	public boolean isFixedField() {
		return true;
	}

	/** Draws the result text. */
	public void paint(ExtGraphics g) {
		// The result text is drawn at x 0 with its baseline one font ascent down, so the top of
		// the text meets the top of the graphics.
		g.getGraphics().drawString(rslt.getText().toString(), 0, g.getGraphics().getFontMetrics().getAscent());
	}

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension d) {
		size = d;
	}
}
