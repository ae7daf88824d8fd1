package jet.textobj;

import jet.util.CharBuf;

/**
 * A run of characters of one format (chrfmt); a picture is a run whose head is the picture.
 */
public class ChrObj extends Obj {
	private CharBuf text;

	public static ChrObj newChrObj(Obj chrfmt, CharBuf text) {
		ChrObj c = new ChrObj();
		// With no format given, the run uses the default format: font 0, size 24.
		c.props.put("chrfmt", chrfmt == null ? defaultFormat() : chrfmt.copyProps());
		// Null text becomes empty, so a new run never has null text.
		c.text = text == null ? new CharBuf("") : text;
		return c;
	}

	static Obj defaultFormat() {
		Obj f = new Obj();
		f.props.put("f", 0);
		f.props.put("fs", 24);
		return f;
	}

	public CharBuf getText() {
		return text;
	}

	public void setText(CharBuf t) {
		text = t;
	}
}
