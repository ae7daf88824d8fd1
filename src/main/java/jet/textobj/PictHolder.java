package jet.textobj;

/**
 * A laid-out picture.
 */
public class PictHolder extends TextHolder {
	public PictHolder(Obj chr) {
		// A picture counts as one character of its text object.
		super(chr, 1);
	}
}
