package jet.textobj;

/**
 * The spaces between words; a justified line widens them by their expand width.
 */
public class ChrSpaceHolder extends TextHolder {
	public final String text;
	/**
	 * Starts at 0 and is set within the package when a line is justified.
	 */
	int expandWidth;

	public ChrSpaceHolder(Obj chr, String text) {
		super(chr, text.length());
		this.text = text;
	}

	public int getExpandWidth() {
		return expandWidth;
	}
}
