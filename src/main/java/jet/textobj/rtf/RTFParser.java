/*
 * Turns an RTF byte stream into an RtfDest in one recursive pass. rtf() sets up a document,
 * section and paragraph, then group() reads the outer group, handing control words to
 * destination() when they open a group and to control() otherwise. Character and paragraph formats
 * live in chrfmt and parfmt; group() saves chrfmt on entry and restores it on exit. Plain text
 * collects in a buffer that flush() turns into a character object before any format change.
 * Tables, fields and pictures are read by their own methods, each consuming input through its
 * group's closing brace.
 */
package jet.textobj.rtf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import jet.textobj.ChrObj;
import jet.textobj.DestVect;
import jet.textobj.DocObj;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.Obj;
import jet.textobj.ObjVect;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.util.CharBuf;

/**
 * Reads RTF into a rich text document: font and color tables, document, paragraph and character
 * formats, tabs, line and paragraph breaks, fields and pictures; other destinations are
 * skipped. The field destinations given (lists of report fields) resolve the fields.
 */
public class RTFParser {
	private final InputStream in;
	private final Vector fldDests;
	/**
	 * -2 means nothing is peeked, since -1 already stands for end of input.
	 */
	private int peeked = -2;
	private RtfDest rtf;
	private DocObj doc;
	private SecObj sec;
	private ParObj par;
	/**
	 * Current formats; parfmt also supplies each new paragraph's format.
	 */
	private Obj chrfmt = new Obj(), parfmt = new Obj();
	/**
	 * One saved chrfmt per open group.
	 */
	private final Stack<Obj[]> states = new Stack<Obj[]>();
	private StringBuffer text = new StringBuffer();
	private int ucSkip = 1, skipChars, tabStyle, tabLead;

	public RTFParser(InputStream in, Vector fldDests) {
		this.in = in;
		this.fldDests = fldDests;
	}

	private int read() throws IOException {
		if (peeked != -2) {
			int c = peeked;
			peeked = -2;
			return c;
		}
		return in.read();
	}

	private int peek() throws IOException {
		if (peeked == -2)
			peeked = in.read();
		return peeked;
	}

	public RtfDest rtf() throws ParseException {
		rtf = new RtfDest();
		doc = new DocObj();
		rtf.add(doc);
		sec = new SecObj();
		doc.add(sec);
		// The tree exists before any input, so controls always find a section and paragraph; text
		// starts in font 0 at 24 half-points.
		newPar();
		chrfmt.setRaw("f", 0);
		chrfmt.setRaw("fs", 24);
		rtf.setRaw("deff", 0);
		try {
			int c;
			// Only whitespace may come before the first '{'.
			while ((c = read()) >= 0 && c != '{')
				if (!Character.isWhitespace(c))
					throw new ParseException("not RTF");
			if (c < 0)
				throw new ParseException("empty");
			group(false);
		} catch (IOException e) {
			throw new ParseException(e.getMessage());
		}
		flush();
		// A trailing \par leaves an empty last paragraph, which is removed unless it is the only
		// one; otherwise the last paragraph gets a paragraph mark if it lacks one.
		if (par.getHead() == null && par.getPrev() != null)
			sec.remove(par);
		else if (par.getHead() == null || !(lastOf(par) instanceof KwdObj && ((KwdObj) lastOf(par)).isKwd(KwdObj.PAR)))
			par.add(new KwdObj(KwdObj.PAR, chrfmt));
		return rtf;
	}

	private static Obj lastOf(Obj o) {
		Obj l = null;
		for (Obj c = o.getHead(); c != null; c = c.getNext())
			l = c;
		return l;
	}

	/**
	 * Gives the new paragraph the current paragraph format, tab definitions included, and appends
	 * it to the current section.
	 */
	private void newPar() {
		par = new ParObj();
		Obj pf = par.getObjValue("parfmt");
		for (String k : new String[] { "paraalign", "fi", "li", "ri", "sb", "sa", "sl", "slmult" })
			if (parfmt.hasValue(k))
				pf.setRaw(k, parfmt.getPropValue(k));
		if (parfmt.getObjValue("tabdefs") != null)
			pf.setRaw("tabdefs", parfmt.getObjValue("tabdefs"));
		sec.add(par);
	}

	/**
	 * Pending text becomes one character object in the current format, which is why callers flush
	 * before changing the format.
	 */
	private void flush() {
		if (text.length() > 0) {
			par.add(ChrObj.newChrObj(chrfmt, new CharBuf(text.toString())));
			text = new StringBuffer();
		}
	}

	/** Reads a group after its '{' up to its '}'; skipped groups are read and dropped. */
	private void group(boolean skip) throws IOException, ParseException {
		// Saved on entry and restored in finally, so format changes end with their group, also on
		// a return or an exception.
		states.push(new Obj[] { copy(chrfmt) });
		try {
			int c;
			boolean first = true;
			while ((c = read()) >= 0) {
				if (c == '}')
					return;
				if (c == '{') {
					// Flushing here keeps the text before a nested group in the outer format.
					if (!skip)
						flush();
					group(skip);
				} else if (c == '\\') {
					String w = word();
					if (skip)
						continue;
					// \* marks a destination to ignore; skipRest reads through this group's '}',
					// so the method returns without reading further.
					if (w.equals("*")) {
						skipRest();
						return;
					}
					// A destination word counts only as the first thing in a group; each handler
					// reads through the closing brace.
					if (first && destination(w))
						return;
					control(w);
				} else if (c != '\r' && c != '\n' && !skip) {
					if (skipChars > 0)
						skipChars--;
					else
						text.append((char) c);
				}
				first = false;
			}
		} finally {
			if (!skip)
				flush();
			chrfmt = states.pop()[0];
		}
	}

	private Obj copy(Obj o) {
		return ChrObj.newChrObj(o, null).getObjValue("chrfmt");
	}

	/**
	 * Starts inside one group. An escaped char is read past, so \{ and \} don't change depth; it
	 * stops after the matching '}' or at end of input.
	 */
	private void skipRest() throws IOException, ParseException {
		int depth = 1, c;
		while (depth > 0 && (c = read()) >= 0)
			if (c == '\\')
				read();
			else if (c == '{')
				depth++;
			else if (c == '}')
				depth--;
	}

	/**
	 * Set by each word() call and read by its caller before the next one; param keeps its old
	 * value when hasParam is false.
	 */
	private int param;
	private boolean hasParam;

	/** Reads a control word (or symbol) after the backslash, with its number. */
	private String word() throws IOException {
		int c = read();
		// A control symbol is one non-letter; \'hh also reads two hex digits as its number.
		if (!Character.isLetter(c)) {
			hasParam = false;
			if (c == '\'') {
				param = Integer.parseInt("" + (char) read() + (char) read(), 16);
				hasParam = true;
			}
			return String.valueOf((char) c);
		}
		// Example: "\li-360 x" gives "li" with param -360, while a lone '-' gives no number. One
		// space after the word belongs to it and is eaten.
		StringBuffer w = new StringBuffer().append((char) c);
		while (Character.isLetter(peek()))
			w.append((char) read());
		hasParam = false;
		StringBuffer n = new StringBuffer();
		if (peek() == '-')
			n.append((char) read());
		while (Character.isDigit(peek()))
			n.append((char) read());
		if (n.length() > 0 && !n.toString().equals("-")) {
			param = Integer.parseInt(n.toString());
			hasParam = true;
		}
		if (peek() == ' ')
			read();
		return w.toString();
	}

	private boolean destination(String w) throws IOException, ParseException {
		switch (w) {
		case "fonttbl":
			fontTable();
			return true;
		case "colortbl":
			colorTable();
			return true;
		case "field":
			field();
			return true;
		case "pict":
			pict();
			return true;
		case "stylesheet":
		case "info":
		case "header":
		case "footer":
		case "listtable":
		case "listoverridetable":
			skipRest();
			return true;
		default:
			return false;
		}
	}

	/** The text of the rest of a group, controls dropped. */
	private String plainText() throws IOException, ParseException {
		// Keeps \'hh chars and one-char symbols other than *, drops control words and braces, and
		// reads through the matching '}'.
		StringBuffer sb = new StringBuffer();
		int depth = 1, c;
		while (depth > 0 && (c = read()) >= 0) {
			if (c == '{')
				depth++;
			else if (c == '}')
				depth--;
			else if (c == '\\') {
				String w = word();
				if (w.equals("'"))
					sb.append((char) param);
				else if (w.length() == 1 && !Character.isLetter(w.charAt(0)) && !w.equals("*"))
					sb.append(w);
			} else if (c != '\r' && c != '\n')
				sb.append((char) c);
		}
		return sb.toString();
	}

	/**
	 * Entries look like "\fN name;", often in their own groups, and a name ends at ';' or at its
	 * group's '}'. Other control words are read and dropped. \* groups are skipped, with depth
	 * lowered by hand because skipRest takes their '}'.
	 */
	private void fontTable() throws IOException, ParseException {
		DestVect t = (DestVect) rtf.getObjValue("fonttbl");
		int c;
		Obj f = null;
		StringBuffer name = new StringBuffer();
		int depth = 1;
		while (depth > 0 && (c = read()) >= 0) {
			if (c == '{')
				depth++;
			else if (c == '}') {
				depth--;
				// A brace ends an entry only if a ';' didn't end it already.
				if (f != null && name.length() > 0) {
					f.setRaw("fontname", name.toString().replace(";", "").trim());
					t.addSubProp(f);
					f = null;
					name = new StringBuffer();
				}
			} else if (c == '\\') {
				String w = word();
				if (w.equals("f") && hasParam) {
					f = new Obj();
					f.setRaw("f", param);
				} else if (w.equals("*")) {
					skipRest();
					depth--;
				}
			} else if (c == ';') {
				if (f != null) {
					f.setRaw("fontname", name.toString().trim());
					t.addSubProp(f);
					f = null;
					name = new StringBuffer();
				}
			} else if (f != null && c != '\r' && c != '\n')
				name.append((char) c);
		}
	}

	/**
	 * Each ';' closes an entry; one with no components, like a leading ';', becomes the automatic
	 * color.
	 */
	private void colorTable() throws IOException {
		DestVect t = (DestVect) rtf.getObjValue("colortbl");
		Obj col = new Obj();
		int c;
		while ((c = read()) >= 0 && c != '}') {
			if (c == '\\') {
				String w = word();
				if (w.equals("red") || w.equals("green") || w.equals("blue"))
					col.setRaw(w, param);
			} else if (c == ';') {
				t.addSubProp(col);
				col = new Obj();
			}
		}
	}

	/**
	 * Reads each subgroup of the field: \fldinst as plain text, \fldrslt as the shown text with
	 * its own format, and anything else is skipped.
	 */
	private void field() throws IOException, ParseException {
		String inst = "";
		ChrObj rslt = null;
		int c;
		while ((c = read()) >= 0 && c != '}') {
			if (c != '{')
				continue;
			if (read() != '\\') {
				skipRest();
				continue;
			}
			String w = word();
			// Handles "{\*\fldinst" by reading the word after \*.
			if (w.equals("*") && peek() == '\\') {
				read();
				w = word();
			}
			if (w.equals("fldinst"))
				inst = plainText();
			else if (w.equals("fldrslt")) {
				Obj saved = chrfmt;
				StringBuffer sb = new StringBuffer();
				int depth = 1, d;
				// Format controls inside the result change a copy, and the outer format is put
				// back afterwards.
				chrfmt = copy(chrfmt);
				while (depth > 0 && (d = read()) >= 0) {
					if (d == '{')
						depth++;
					else if (d == '}')
						depth--;
					else if (d == '\\') {
						String x = word();
						if (x.equals("'"))
							sb.append((char) param);
						else if (x.length() == 1 && !Character.isLetter(x.charAt(0)))
							sb.append(x);
						else
							control(x);
					} else if (d != '\r' && d != '\n')
						sb.append((char) d);
				}
				rslt = ChrObj.newChrObj(chrfmt, new CharBuf(sb.toString()));
				// Clears the pending buffer that control() may have written to; the result's text
				// comes from sb alone.
				text = new StringBuffer();
				chrfmt = saved;
			} else
				skipRest();
		}
		// Every field adds a character object, empty when there is no result, and registers a
		// FieldDest for it.
		if (rslt == null)
			rslt = ChrObj.newChrObj(chrfmt, new CharBuf(""));
		par.add(rslt);
		rtf.addFldDest(new FieldDest(inst, rslt, rtf, fldDests));
	}

	private void pict() throws IOException, ParseException {
		// A word ending in blip sets the kind. Numbered words are kept, and only the size ones are
		// passed to the PictDest.
		String kind = "pngblip";
		Obj p = new Obj();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int c, hi = -1;
		while ((c = read()) >= 0 && c != '}') {
			if (c == '\\') {
				String w = word();
				if (w.endsWith("blip"))
					kind = w;
				else if (hasParam)
					p.setRaw(w, param);
			} else if (c == '{')
				skipRest();
			else if (Character.digit(c, 16) >= 0) {
				// Hex digits pair into bytes, high digit first, e.g. "4f" gives 79; other chars
				// between them are ignored, and an unpaired last digit is dropped.
				if (hi < 0)
					hi = Character.digit(c, 16);
				else {
					data.write(hi * 16 + Character.digit(c, 16));
					hi = -1;
				}
			}
		}
		PictDest pd = new PictDest(data.toByteArray(), kind);
		for (String k : new String[] { "picw", "pich", "picwgoal", "pichgoal", "picscalex", "picscaley" })
			if (p.hasValue(k))
				pd.setRaw(k, p.getPropValue(k));
		// The picture becomes the head of an empty character object, which is what the layout and
		// the writer check for.
		ChrObj holder = ChrObj.newChrObj(chrfmt, new CharBuf(""));
		holder.add(pd);
		par.add(holder);
	}

	/**
	 * A bare word turns the flag on with 1, and a number such as \b0 sets it.
	 */
	private static final String[] FLAGS = { "b", "i", "strike", "caps", "super", "sub", "nosupersub" };

	private void control(String w) {
		Obj df = doc.getObjValue("docfmt");
		Obj pf = parfmt;
		switch (w) {
		case "par":
			flush();
			// The mark takes the current character format; the next paragraph inherits parfmt.
			par.add(new KwdObj(KwdObj.PAR, chrfmt));
			newPar();
			return;
		case "sect":
			flush();
			// A new section starts with a new paragraph, and the current paragraph gets no mark.
			sec = new SecObj();
			doc.add(sec);
			newPar();
			return;
		case "tab":
			flush();
			par.add(new KwdObj(KwdObj.TAB, chrfmt));
			return;
		case "line":
			flush();
			par.add(new KwdObj(KwdObj.LINE, chrfmt));
			return;
		case "page":
			flush();
			par.add(new KwdObj(KwdObj.PAGE, chrfmt));
			return;
		case "pard":
			// Resets both the state and the paragraph already started, since its text may still
			// follow.
			parfmt = new Obj();
			par.getObjValue("parfmt").clearProps();
			return;
		case "plain":
			flush();
			chrfmt = copy(null);
			return;
		case "ql":
		case "qc":
		case "qr":
		case "qj":
			// Index in "lcrj": ql 0, qc 1, qr 2, qj 3. It is set on the state for later paragraphs
			// and on the current paragraph.
			pf.setRaw("paraalign", "lcrj".indexOf(w.charAt(1)));
			par.getObjValue("parfmt").setRaw("paraalign", "lcrj".indexOf(w.charAt(1)));
			return;
		case "tqc":
		case "tqr":
		case "tqdec":
			tabStyle = w.equals("tqc") ? 1 : w.equals("tqr") ? 2 : 3;
			return;
		case "tldot":
		case "tlhyph":
		case "tlul":
		case "tlth":
			tabLead = w.equals("tldot") ? 1 : w.equals("tlhyph") ? 2 : w.equals("tlul") ? 3 : 4;
			return;
		case "tx": {
			ObjVect tabs = (ObjVect) pf.getObjValue("tabdefs");
			if (tabs == null)
				pf.setRaw("tabdefs", tabs = new ObjVect());
			Obj t = new Obj();
			// Position in twips with the pending style and leader, which reset to 0 for the next
			// stop.
			t.setRaw("tabpos", param);
			t.setRaw("tabstyle", tabStyle);
			t.setFlagValue("tabstyle", param);
			t.setRaw("tablead", tabLead);
			tabs.addSubProp(t);
			par.getObjValue("parfmt").setRaw("tabdefs", tabs);
			tabStyle = tabLead = 0;
			return;
		}
		case "uc":
			ucSkip = param;
			return;
		case "deff":
			rtf.setRaw("deff", param);
			chrfmt.setRaw("f", param);
			return;
		case "u":
			text.append((char) (param < 0 ? param + 65536 : param));
			skipChars = ucSkip;
			return;
		case "'":
			// A hex char counts as one fallback char.
			if (skipChars > 0)
				skipChars--;
			else
				text.append((char) param);
			return;
		case "\\":
		case "{":
		case "}":
			text.append(w);
			return;
		case "~":
			text.append('\u00a0');
			return;
		case "ulnone":
			flush();
			chrfmt.setRaw("ul", 0);
			return;
		default:
		}
		// Unlisted words fall through to lookups: document format words go to the document,
		// paragraph ones to both the state and the current paragraph, and character ones to chrfmt
		// after a flush; the rest are ignored.
		for (String d : new String[] { "deftab", "margl", "margr", "margt", "margb", "paperw", "paperh", "docbk" })
			if (d.equals(w)) {
				df.setRaw(w, param);
				return;
			}
		for (String p : new String[] { "fi", "li", "ri", "sb", "sa", "sl", "slmult" })
			if (p.equals(w)) {
				pf.setRaw(w, param);
				par.getObjValue("parfmt").setRaw(w, param);
				return;
			}
		for (String f : FLAGS)
			if (f.equals(w)) {
				flush();
				chrfmt.setRaw(w, hasParam ? param : 1);
				return;
			}
		if (w.equals("ul") || w.equals("f") || w.equals("fs") || w.equals("cf") || w.equals("cb") || w.equals("highlight")
				|| w.equals("chcbpat") || w.equals("up") || w.equals("dn")) {
			flush();
			chrfmt.setRaw(w, hasParam ? param : 1);
		}
	}
}
