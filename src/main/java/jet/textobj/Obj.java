package jet.textobj;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.MiscTools;

/**
 * A node of a rich text document: linked to its siblings, holding children, and properties
 * whose values are numbers, texts or property groups (chrfmt, parfmt, docfmt) reached by dotted
 * names. The text forms of get/setPropValue with a document convert font sizes (half points to
 * points), fonts (table index to face name), colors (table index to 0xRRGGBB) and flags.
 */
public class Obj implements DblLinkable {
	Obj parent, next, prev, head, tail;
	FieldDest fldOwner;
	protected Hashtable<String, Object> props = new Hashtable<String, Object>();
	private Hashtable<String, Number> flagValues;

	public Obj getNext() {
		return next;
	}

	public Obj getPrev() {
		return prev;
	}

	public Obj getHead() {
		return head;
	}

	public Obj getParent() {
		return parent;
	}

	/**
	 * Appends o as the last child. o's old parent and siblings are not unlinked, so take o out of
	 * any other list first or both lists will share it.
	 */
	public void add(Obj o) {
		o.parent = this;
		o.prev = tail;
		o.next = null;
		if (tail == null)
			head = o;
		else
			tail.next = o;
		tail = o;
	}

	/**
	 * Does nothing unless o is a child of this object. Afterwards o has no parent or siblings.
	 */
	public void remove(Obj o) {
		if (o.parent != this)
			return;
		if (o.prev == null)
			head = o.next;
		else
			o.prev.next = o.next;
		if (o.next == null)
			tail = o.prev;
		else
			o.next.prev = o.prev;
		o.parent = o.next = o.prev = null;
	}

	/** Puts o in the place of old among the children. */
	void replace(Obj old, Obj o) {
		o.parent = this;
		o.prev = old.prev;
		o.next = old.next;
		if (old.prev == null)
			head = o;
		else
			old.prev.next = o;
		if (old.next == null)
			tail = o;
		else
			old.next.prev = o;
		old.parent = old.next = old.prev = null;
	}

	/** The next leaf in document order. */
	public Obj getNextLeaf() {
		Obj o = this;
		// Climbs to the nearest ancestor that has a next sibling. Returns null at the end of the
		// document.
		while (o != null && o.next == null)
			o = o.parent;
		if (o == null)
			return null;
		o = o.next;
		// Descends to the first leaf, but stops at a ChrObj, so a character object holding a
		// picture counts as a leaf.
		while (o.head != null && !(o instanceof ChrObj))
			o = o.head;
		return o;
	}

	public FieldDest getFldOwner() {
		return fldOwner;
	}

	public CharBuf getText() {
		return new CharBuf("");
	}

	public static boolean isTab(Obj o) {
		return o instanceof KwdObj && ((KwdObj) o).isKwd(KwdObj.TAB);
	}

	// ------------------------------------------------------------ properties

	public Prop getProp(String name) {
		return new Prop(name);
	}

	/**
	 * Walks every segment of the name except the last. "parfmt.tabdefs" returns the parfmt group,
	 * and a name without a dot returns this object. A missing group gives null unless create is
	 * set.
	 */
	private Obj group(String dotted, boolean create) {
		int i = dotted.indexOf('.');
		if (i < 0)
			return this;
		String g = dotted.substring(0, i);
		Object o = props.get(g);
		// With create, a plain value stored under the group's name is replaced by a new group.
		if (!(o instanceof Obj) && create) {
			o = new Obj();
			props.put(g, o);
		}
		return o instanceof Obj ? ((Obj) o).group(dotted.substring(i + 1), create) : null;
	}

	private static String last(String dotted) {
		// "chrfmt.fs" gives "fs". With no dot, lastIndexOf gives -1, so the whole name is
		// returned.
		return dotted.substring(dotted.lastIndexOf('.') + 1);
	}

	public Object getPropValue(String dotted) {
		Obj g = group(dotted, false);
		return g == null ? null : g.props.get(last(dotted));
	}

	public void setRaw(String dotted, Object v) {
		Obj g = group(dotted, true);
		// A null value removes the property. Missing groups on the way are created.
		if (v == null)
			g.props.remove(last(dotted));
		else
			g.props.put(last(dotted), v);
	}

	public void clearProps() {
		props.clear();
	}

	public Obj getObjValue(String dotted) {
		Object o = getPropValue(dotted);
		return o instanceof Obj ? (Obj) o : null;
	}

	public Obj getObjValue(Prop p) {
		return getObjValue(p.name);
	}

	/** Whether the property can be set: its group is there (or it is a plain property). */
	public boolean hasProp(String dotted) {
		return dotted.indexOf('.') < 0 || group(dotted, false) != null;
	}

	public boolean hasValue(String dotted) {
		return getPropValue(dotted) != null;
	}

	public int getIntValue(String dotted) {
		Object o = getPropValue(dotted);
		// true reads as 1. A missing value or text reads as 0.
		return o instanceof Number ? ((Number) o).intValue() : o instanceof Boolean ? ((Boolean) o) ? 1 : 0 : 0;
	}

	public boolean getBooleanValue(String dotted) {
		Object o = getPropValue(dotted);
		return o instanceof Boolean ? (Boolean) o : o instanceof Number && ((Number) o).intValue() != 0;
	}

	/** The number the flag word of a property came with (a tab stop's position with its "tabstyle"), else 0. */
	public double getFlagValue(String dotted) {
		// Flag values are kept apart from props, so getTextObjProps never lists them, but
		// copyProps copies them.
		Number n = flagValues == null ? null : flagValues.get(dotted);
		return n == null ? 0 : n.doubleValue();
	}

	public void setFlagValue(String dotted, Number v) {
		if (flagValues == null)
			flagValues = new Hashtable<String, Number>();
		flagValues.put(dotted, v);
	}

	public String getCharsValue(String dotted) {
		Object o = getPropValue(dotted);
		return o == null ? null : o.toString();
	}

	/** The value in the form report fields use. */
	public String getPropValue(String dotted, RtfDest rtf) {
		Object o = getPropValue(dotted);
		if (o == null)
			return null;
		String n = last(dotted);
		// Stored in half points. 25 reads as "12", because integer division drops the half.
		if (n.equals("fs"))
			return String.valueOf(((Number) o).intValue() / 2);
		if (n.equals("f") && rtf != null)
			return rtf.getFontName(((Number) o).intValue());
		if ((n.equals("cf") || n.equals("cb") || n.equals("highlight") || n.equals("chcbpat")) && rtf != null) {
			Color c = rtf.getColor(((Number) o).intValue());
			// The automatic color has no Color and reads as "Transparent".
			return c == null ? "Transparent" : MiscTools.mapColorToString(c);
		}
		// Reads as "true" or "false" whether the value is stored as a number or as a Boolean.
		if (n.equals("b") || n.equals("i") || n.equals("strike") || n.equals("ul"))
			return String.valueOf(getBooleanValue(dotted));
		return o.toString();
	}

	/** Sets the value from the form report fields use. */
	public void setPropValue(String dotted, String value, RtfDest rtf) {
		String n = last(dotted);
		Object v;
		if (value == null)
			v = null;
		else if (n.equals("fs"))
			v = (int) Math.round(Double.parseDouble(value) * 2);
		else if (n.equals("f") && rtf != null)
			v = rtf.getFontIndex(value);
		else if ((n.equals("cf") || n.equals("cb") || n.equals("highlight") || n.equals("chcbpat")) && rtf != null) {
			Color c = MiscTools._mapStringToColor(value);
			// A text that names no color stores null, which removes the property.
			v = c == null ? null : (Object) rtf.getColorIndex(c);
		} else if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
			v = value.equalsIgnoreCase("true") ? 1 : 0;
		else
			try {
				// Text that parses as a number, such as "12 ", is stored as an Integer; any other
				// text is stored as given.
				v = Integer.valueOf(value.trim());
			} catch (NumberFormatException e) {
				v = value;
			}
		setRaw(dotted, v);
	}

	/** The plain properties of this object, by name. */
	public HashVector getTextObjProps() {
		HashVector<String, Object> ret = new HashVector<String, Object>();
		for (Enumeration<String> e = props.keys(); e.hasMoreElements();) {
			String k = e.nextElement();
			if (!(props.get(k) instanceof Obj))
				ret.put(k, props.get(k));
		}
		return ret;
	}

	/** A copy of the properties (groups copied too) and of nothing else. */
	Obj copyProps() {
		Obj o = new Obj();
		for (Enumeration<String> e = props.keys(); e.hasMoreElements();) {
			String k = e.nextElement();
			Object v = props.get(k);
			// Groups are copied deeply, so changing the copy's chrfmt leaves this object's values
			// alone. Other values are shared.
			o.props.put(k, v instanceof Obj ? ((Obj) v).copyProps() : v);
		}
		o.flagValues = flagValues == null ? null : new Hashtable<String, Number>(flagValues);
		return o;
	}
}
