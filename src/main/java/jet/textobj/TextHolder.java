package jet.textobj;

/**
 * A laid-out piece of text: the text object it shows, how many characters, and where its
 * baseline is below its top.
 */
public class TextHolder extends Holder {
	public Obj chr;
	public int chrSize;
	int ascent, descent, baseline;

	public TextHolder(Obj chr, int chrSize) {
		this.chr = chr;
		this.chrSize = chrSize;
	}

	public int getBaseline() {
		return baseline;
	}
}
