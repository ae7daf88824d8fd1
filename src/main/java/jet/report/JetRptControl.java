/*
 * Builds the shared property set of an HTML form control: five string attributes, state and size
 * numbers, font settings and thirteen event script strings, each registered under its property
 * name. getIndecialMap extends the parent's index map once with these names in declaration order,
 * and getPropGrpsDesc sorts them into TextFormat, Attribute and Event groups for editing.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.util.HashVector;

/**
 * Base of the HTML form controls of a page report: the common attributes, the font and the
 * event handler scripts.
 */
public class JetRptControl extends JRObjectTemplate {
	static final String[] ATTRS = { "ID", "Name", "Title", "Class", "Dir" };
	static final String[] EVENTS = { "onfocus", "onblur", "onchange", "onclick", "ondblclick", "onmousedown", "onmouseup",
			"onmouseover", "onmousemove", "onmouseout", "onkeypress", "onkeydown", "onkeyup" };

	public JetString id, name, title, cssClass, dir;
	public JetBoolean disabled;
	public JetNumber tabIndex, size;
	public JetFont fontFace;
	public JetUnitNumber fontSize;
	public JetBoolean bold, italic;
	public JetString onfocus, onblur, onchange, onclick, ondblclick, onmousedown, onmouseup, onmouseover, onmousemove,
			onmouseout, onkeypress, onkeydown, onkeyup;

	public JetRptControl() {
		// The array positions map onto the named fields below, so ATTRS must stay in the order ID,
		// Name, Title, Class, Dir.
		JetString[] a = new JetString[ATTRS.length];
		for (int i = 0; i < a.length; i++)
			a[i] = new JetString(this, ATTRS[i]);
		id = a[0];
		name = a[1];
		title = a[2];
		cssClass = a[3];
		dir = a[4];
		disabled = new JetBoolean(this, "Disabled", false);
		tabIndex = new JetNumber(this, "TabIndex", 0);
		size = new JetNumber(this, "Size", 0);
		fontFace = new JetFont(this, "FontFace");
		fontSize = new JetUnitNumber(this, "FontSize", DEFAULT_FONTSIZE);
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
		JetString[] e = new JetString[EVENTS.length];
		// Likewise e[0] is onfocus through e[12] onkeyup, following the EVENTS order.
		for (int i = 0; i < e.length; i++)
			e[i] = new JetString(this, EVENTS[i]);
		onfocus = e[0];
		onblur = e[1];
		onchange = e[2];
		onclick = e[3];
		ondblclick = e[4];
		onmousedown = e[5];
		onmouseup = e[6];
		onmouseover = e[7];
		onmousemove = e[8];
		onmouseout = e[9];
		onkeypress = e[10];
		onkeydown = e[11];
		onkeyup = e[12];
	}

	/**
	 * One map for the whole class, built on first use while locked on the runtime class.
	 */
	private static HashMap<String, Integer> indecialMap = null;

	public HashMap<String, Integer> getIndecialMap() {
		if (indecialMap == null) {
			synchronized (getClass()) {
				if (indecialMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>(super.getIndecialMap());
					// Indices continue after the parent's entries: with 10 inherited names, ID
					// gets 10, Dir 14, Disabled 15, Italic 21, onfocus 22 and onkeyup 34.
					int index = tempIdx.size();
					for (String n : ATTRS)
						tempIdx.put(n, Integer.valueOf(index++));
					for (String n : new String[] { "Disabled", "TabIndex", "Size", "FontFace", "FontSize", "Bold", "Italic" })
						tempIdx.put(n, Integer.valueOf(index++));
					for (String n : EVENTS)
						tempIdx.put(n, Integer.valueOf(index++));
					indecialMap = tempIdx;
				}
			}
		}
		return indecialMap;
	}

	private static HashVector<String, List<String>> propGrpsDesc = null;

	public HashVector<String, List<String>> getPropGrpsDesc() {
		// Non-editable objects get null, and nothing is cached for them.
		if (!bEditable)
			return null;
		if (propGrpsDesc == null) {
			HashVector<String, List<String>> temp = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			// A missing inherited group set is replaced by an empty one.
			if (temp == null)
				temp = new HashVector<String, List<String>>();
			List<String> items = new Vector<String>();
			for (String n : new String[] { "FontFace", "FontSize", "Bold", "Italic" })
				items.add(n);
			temp.put("TextFormat", items);
			items = new Vector<String>();
			for (String n : ATTRS)
				items.add(n);
			items.add("Lang");
			items.add("Disabled");
			items.add("TabIndex");
			items.add("Size");
			temp.put("Attribute", items);
			items = new Vector<String>();
			for (String n : EVENTS)
				items.add(n);
			temp.put("Event", items);
			propGrpsDesc = temp;
		}
		return propGrpsDesc;
	}
}
