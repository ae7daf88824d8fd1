package jet.textobj;

import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetTxtFieldImpl;
import jet.util.CharBuf;

/**
 * A field of rich text: its instruction and the field standing in it, whose result characters
 * take the field's place in the paragraph. A report field is found by the id its instruction
 * names ("JetField_7 \* "), else made from the instruction.
 */
public class FieldDest extends Obj {
	/**
	 * Shared by all field destinations; when it is unset, fields are only found by id or made as
	 * normal fields.
	 */
	private static JetTxtFieldImpl fieldImpl;
	private String instText;
	private ChrObj rsltNode;
	private Field field;
	private RtfDest rtf;

	public static void setFieldImpl(JetTxtFieldImpl impl) {
		fieldImpl = impl;
	}

	public FieldDest(String inst, ChrObj rslt, RtfDest rtf, Vector fldDests) {
		instText = inst == null ? "" : inst.trim();
		rsltNode = rslt;
		// rslt must not be null; it is linked back to this destination.
		rslt.fldOwner = this;
		this.rtf = rtf;
		Field f = find(fldDests);
		// An instruction starting with a JetField id is never passed to the report field maker,
		// even when no field has that id.
		if (f == null && fieldImpl != null && !instText.startsWith("JetField_"))
			f = fieldImpl.createField(instText);
		if (f == null)
			f = new NormalField(ChrObj.newChrObj(rslt.getObjValue("chrfmt"), new CharBuf(instText)), rslt, rtf);
		field = f;
		f.setTxtOwner(this);
		f.setRtf(rtf);
	}

	private Field find(Vector fldDests) {
		int id;
		try {
			// Example: "JetField_7 \*" gives id 7. The id runs from after the 9-character prefix
			// to " \*", or to the end.
			int p = instText.indexOf("JetField_"), e = instText.indexOf(" \\*");
			if (p < 0)
				return null;
			id = Integer.parseInt(instText.substring(p + 9, e < 0 ? instText.length() : e).trim());
		} catch (NumberFormatException ex) {
			return null;
		}
		// Each vector in fldDests is searched for a report template field with that rtf id; the
		// first match wins.
		for (int i = 0; fldDests != null && i < fldDests.size(); i++)
			for (Object c : (Vector) fldDests.get(i))
				if (c instanceof Field && c instanceof JRObjectTemplate && ((JRObjectTemplate) c).rtfId.intValue() == id)
					return (Field) c;
		return null;
	}

	public String getInstText() {
		return instText;
	}

	public Field getField() {
		return field;
	}

	/** Puts the field in; its result characters take the place of the old ones. */
	public void setField(Field f, boolean notify) {
		field = f;
		f.setTxtOwner(this);
		f.setRtf(rtf);
		ChrObj r = f.getRslt();
		// Only a different, non-null result replaces the old one; a result not yet in a paragraph
		// is simply taken over.
		if (r != null && r != rsltNode) {
			if (rsltNode.parent != null)
				rsltNode.parent.replace(rsltNode, r);
			r.fldOwner = this;
			rsltNode = r;
		}
		if (notify)
			f.ownerUpdated();
	}

	public ChrObj getInst() {
		return field.getInst();
	}

	public ChrObj getRslt() {
		return rsltNode;
	}

	/** The field's characters changed: its result takes their place again. */
	public void fieldUpdated(boolean adjustLength) {
		// The current field is put in again without notifying it.
		setField(field, false);
	}
}
