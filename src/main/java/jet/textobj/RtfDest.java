/*
 * Holds a document read from RTF, with its font and color tables as DestVect properties and its
 * field destinations, and writes it back with toRTF. Fonts are found by the number each entry
 * carries and colors by their position. getFontIndex and getColorIndex add missing entries, so a
 * later write includes them. toRTF walks documents, sections, paragraphs and character objects,
 * giving each character object its own group.
 */
package jet.textobj;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A rich text document as read from RTF: font and color tables, the document with its
 * sections, paragraphs and characters, and its fields. It writes itself back as RTF.
 */
public class RtfDest extends Obj {
	/** What the layout measures characters with; null for the default fonts. */
	public Object chrMtrcTmpl;
	/**
	 * Fields of the document, added by the parser as it reads them.
	 */
	private final Vector<FieldDest> fldDests = new Vector<FieldDest>();
	private int resolution = 96;

	public RtfDest() {
		props.put("fonttbl", new DestVect());
		props.put("colortbl", new DestVect());
	}

	public Vector getFldDests() {
		return fldDests;
	}

	public void addFldDest(FieldDest f) {
		fldDests.add(f);
	}

	/**
	 * Also sets the static Holder.resolution, which all holders share for their twip conversion.
	 */
	public void setResolution(int r) {
		resolution = r;
		Holder.resolution = r;
	}

	public int getResolution() {
		return resolution;
	}

	private DestVect table(String n) {
		return (DestVect) getObjValue(n);
	}

	/**
	 * Searches by the f number each entry carries, not by position; returns null when no entry has
	 * that number, and the layout then falls back to Dialog.
	 */
	public String getFontName(int index) {
		DestVect t = table("fonttbl");
		for (int i = 0; i < t.size(); i++)
			if (t.getSubProp(i).getIntValue("f") == index)
				return t.getSubProp(i).getCharsValue("fontname");
		return null;
	}

	/**
	 * A name matching in any case returns its number. Otherwise a new entry is added one above the
	 * largest number, e.g. fonts 0 and 2 give 3, and an empty table gives 0.
	 */
	public int getFontIndex(String name) {
		DestVect t = table("fonttbl");
		int max = -1;
		for (int i = 0; i < t.size(); i++) {
			if (name.equalsIgnoreCase(t.getSubProp(i).getCharsValue("fontname")))
				return t.getSubProp(i).getIntValue("f");
			max = Math.max(max, t.getSubProp(i).getIntValue("f"));
		}
		Obj f = new Obj();
		f.setRaw("f", max + 1);
		f.setRaw("fontname", name);
		t.addSubProp(f);
		return max + 1;
	}

	/** The color of an index of the color table; null for the automatic one. */
	public Color getColor(int index) {
		// index is a position; an entry without red is the automatic color, which toRTF writes as
		// a bare ';'.
		DestVect t = table("colortbl");
		if (index < 0 || index >= t.size() || !t.getSubProp(index).hasValue("red"))
			return null;
		Obj c = t.getSubProp(index);
		return new Color(c.getIntValue("red"), c.getIntValue("green"), c.getIntValue("blue"));
	}

	/**
	 * The automatic entry never matches, because equals(null) is false. An empty table first gets
	 * an automatic entry at 0, so the first added color lands at 1.
	 */
	public int getColorIndex(Color c) {
		DestVect t = table("colortbl");
		for (int i = 0; i < t.size(); i++)
			if (c.equals(getColor(i)))
				return i;
		if (t.size() == 0)
			t.addSubProp(new Obj());
		Obj o = new Obj();
		o.setRaw("red", c.getRed());
		o.setRaw("green", c.getGreen());
		o.setRaw("blue", c.getBlue());
		t.addSubProp(o);
		return t.size() - 1;
	}

	// ---------------------------------------------------------------- writing

	private static final String[] CHR = { "f", "fs", "b", "i", "ul", "strike", "cf", "cb", "highlight", "chcbpat", "caps",
			"super", "sub", "up", "dn" };
	/**
	 * These lists, like CHR, are the format names written back as control words, each only when it
	 * holds a number.
	 */
	private static final String[] PAR = { "fi", "li", "ri", "sb", "sa", "sl", "slmult" };
	private static final String[] DOC = { "deftab", "margl", "margr", "margt", "margb", "paperw", "paperh", "docbk" };

	/**
	 * Builds the whole text in memory and writes it once as ISO-8859-1 bytes; text() keeps
	 * character text within ASCII by escaping it.
	 */
	public void toRTF(DataOutputStream out) throws IOException {
		StringBuffer sb = new StringBuffer("{\\rtf1\\ansi\\deff0{\\fonttbl");
		DestVect t = table("fonttbl");
		for (int i = 0; i < t.size(); i++)
			sb.append("{\\f").append(t.getSubProp(i).getIntValue("f")).append(' ').append(t.getSubProp(i).getCharsValue("fontname"))
					.append(";}");
		sb.append("}{\\colortbl");
		t = table("colortbl");
		for (int i = 0; i < t.size(); i++) {
			Obj c = t.getSubProp(i);
			if (c.hasValue("red"))
				sb.append("\\red").append(c.getIntValue("red")).append("\\green").append(c.getIntValue("green")).append("\\blue")
						.append(c.getIntValue("blue"));
			// Every entry ends with ';', so positions survive a round trip, including the empty
			// automatic entry.
			sb.append(';');
		}
		sb.append('}');
		for (Obj doc = head; doc != null; doc = doc.next) {
			words(sb, doc.getObjValue("docfmt"), DOC);
			for (Obj sec = doc.head; sec != null; sec = sec.next) {
				// \sect goes between sections, not before the first one.
				if (sec != doc.head)
					sb.append("\\sect");
				for (Obj par = sec.head; par != null; par = par.next) {
					// \pard comes first, so each paragraph's format starts from the defaults
					// rather than from the previous paragraph's.
					sb.append("\\pard");
					Obj pf = par.getObjValue("parfmt");
					words(sb, pf, PAR);
					int a = pf == null ? 0 : pf.getIntValue("paraalign");
					sb.append(a == 1 ? "\\qc" : a == 2 ? "\\qr" : a == 3 ? "\\qj" : "\\ql");
					ObjVect tabs = pf == null ? null : (ObjVect) pf.getObjValue("tabdefs");
					for (int i = 0; tabs != null && i < tabs.size(); i++) {
						Obj tb = tabs.getSubProp(i);
						int st = tb.getIntValue("tabstyle"), ld = tb.getIntValue("tablead");
						// Style and leader precede \tx, which carries the position in twips; the
						// parser reads them in that order and resets them at \tx.
						sb.append(st == 1 ? "\\tqc" : st == 2 ? "\\tqr" : st == 3 ? "\\tqdec" : "");
						sb.append(ld == 1 ? "\\tldot" : ld == 2 ? "\\tlhyph" : ld == 3 ? "\\tlul" : ld == 4 ? "\\tlth" : "");
						sb.append("\\tx").append(tb.getIntValue("tabpos"));
					}
					// A space ends the last control word so the text can't run into it.
					sb.append(' ');
					for (Obj c = par.head; c != null; c = c.next)
						leaf(sb, c);
				}
			}
		}
		sb.append('}');
		out.write(sb.toString().getBytes("ISO-8859-1"));
	}

	/**
	 * Writes only names whose value is a Number; absent values are skipped.
	 */
	private static void words(StringBuffer sb, Obj fmt, String[] names) {
		for (int i = 0; fmt != null && i < names.length; i++)
			if (fmt.getPropValue(names[i]) instanceof Number)
				sb.append('\\').append(names[i]).append(fmt.getIntValue(names[i]));
	}

	private void leaf(StringBuffer sb, Obj c) {
		// Each character object is its own group starting with \plain, so its format doesn't carry
		// over to the next one.
		sb.append("{\\plain");
		words(sb, c.getObjValue("chrfmt"), CHR);
		sb.append(' ');
		if (c instanceof KwdObj) {
			sb.append('\\').append(((KwdObj) c).getWord()).append('}');
			return;
		}
		// A field writes its owner's instruction and its current text as the result.
		if (c.fldOwner != null) {
			sb.append("{\\field{\\*\\fldinst ");
			text(sb, c.fldOwner.getInstText());
			sb.append("}{\\fldrslt ");
			text(sb, c.getText().toString());
			sb.append("}}}");
			return;
		}
		if (c.head instanceof PictDest) {
			PictDest p = (PictDest) c.head;
			sb.append("{\\pict\\").append(p.getKind());
			// Every picture property goes out as a control word with its value, then the data
			// follows as two lowercase hex digits per byte.
			for (Enumeration<String> e = p.props.keys(); e.hasMoreElements();) {
				String k = e.nextElement();
				sb.append('\\').append(k).append(p.props.get(k));
			}
			sb.append(' ');
			for (byte b : p.getData() == null ? new byte[0] : p.getData())
				sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
			sb.append("}}");
			return;
		}
		text(sb, c.getText().toString());
		sb.append('}');
	}

	private static void text(StringBuffer sb, String s) {
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\\' || ch == '{' || ch == '}')
				sb.append('\\').append(ch);
			else if (ch > 255)
				sb.append("\\u").append((int) (short) ch).append('?');
			else if (ch > 127)
				sb.append("\\'").append(Character.forDigit(ch >> 4, 16)).append(Character.forDigit(ch & 15, 16));
			else
				sb.append(ch);
		}
	}
}
