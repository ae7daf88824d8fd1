package jet.textobj;

/**
 * A laid-out paragraph: its lines.
 */
public class ParaHolder extends Holder {
	public final ParObj par;

	/**
	 * Keeps the paragraph it was laid out from; its lines are added as children.
	 */
	public ParaHolder(ParObj par) {
		this.par = par;
	}
}
