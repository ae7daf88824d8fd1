package jet.report;

import jet.controls.JetProperty;

/**
 * Makes the report fields that stand in rich text objects: a field instruction "DBField name",
 * "Formula name", "Parameter name" or "SystemField type" gives the field showing that value,
 * and a field gives back its instruction.
 */
public class JetTxtFieldImpl {
	public JetRptField createField(String instruction) {
		// Null reads as empty. Matching the kind ignores case; e.g. " Formula  Sales " gives kind
		// "Formula" and argument "Sales".
		String s = instruction == null ? "" : instruction.trim();
		int sp = s.indexOf(' ');
		String kind = sp < 0 ? s : s.substring(0, sp);
		String arg = sp < 0 ? "" : s.substring(sp + 1).trim();
		JetRptField f;
		// Formula instructions also become a JetRptDBField, so getInstruction gives them back as
		// "DBField".
		if (kind.equalsIgnoreCase("DBField") || kind.equalsIgnoreCase("Formula")) {
			f = new JetRptDBField();
			f.setEditable();
			set(f, "ColumnName", arg);
		} else if (kind.equalsIgnoreCase("Parameter")) {
			f = new JetRptParameterField();
			f.setEditable();
			set(f, "ColumnName", arg);
		} else if (kind.equalsIgnoreCase("SystemField")) {
			JetRptSystemField sf = new JetRptSystemField();
			sf.setEditable();
			// An empty argument means type 0; a non-numeric one throws NumberFormatException.
			sf.fieldType.set(Integer.valueOf(arg.length() == 0 ? 0 : Integer.parseInt(arg)));
			f = sf;
		} else {
			// Any other kind, including an empty instruction, becomes a text field holding the
			// whole trimmed instruction.
			f = new JetRptTextField();
			f.setEditable();
			set(f, "Text", s);
		}
		f.setTextobjFieldable(true);
		return f;
	}

	public String getInstruction(JetRptField f) {
		if (f instanceof JetRptSystemField)
			return "SystemField " + ((JetRptSystemField) f).fieldType.intValue();
		JetProperty col = f.nameToProperty("ColumnName");
		if (f instanceof JetRptParameterField)
			return "Parameter " + (col == null ? "" : col.toUnitString());
		if (f instanceof JetRptDBField)
			return "DBField " + (col == null ? "" : col.toUnitString());
		JetProperty text = f.nameToProperty("Text");
		return text == null ? "" : text.toUnitString();
	}

	/**
	 * A property the field lacks is skipped without error.
	 */
	private static void set(JetRptField f, String prop, String v) {
		JetProperty p = f.nameToProperty(prop);
		if (p != null)
			p.setUnitValue(v);
	}
}
