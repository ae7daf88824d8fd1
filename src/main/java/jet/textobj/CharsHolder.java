package jet.textobj;

/**
 * A word of a run of characters; a justified line widens it by its expand width.
 */
public class CharsHolder extends TextHolder {
	public final String text;
	/**
	 * Starts at 0 and is set within the package when a line is justified.
	 */
	int expandWidth;

	public CharsHolder(Obj chr, String text) {
		super(chr, text.length());
		this.text = text;
	}

	public int getExpandWidth() {
		return expandWidth;
	}
}
