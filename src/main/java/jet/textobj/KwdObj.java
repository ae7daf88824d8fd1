package jet.textobj;

/**
 * A keyword standing in the text: a tab (895), a line break, a page break or the end of a
 * paragraph (630).
 */
public class KwdObj extends Obj {
	public static final int LINE = 601;
	public static final int PAR = 630;
	public static final int PAGE = 631;
	public static final int TAB = 895;
	private final int kwd;

	public KwdObj(int kwd, Obj chrfmt) {
		this.kwd = kwd;
		// A null format becomes an empty one.
		props.put("chrfmt", chrfmt == null ? new Obj() : chrfmt.copyProps());
	}

	public int getKwd() {
		return kwd;
	}

	public boolean isKwd(int k) {
		return kwd == k;
	}

	public String getWord() {
		// Any keyword other than tab, line or page reads as par.
		return kwd == TAB ? "tab" : kwd == LINE ? "line" : kwd == PAGE ? "page" : "par";
	}
}
