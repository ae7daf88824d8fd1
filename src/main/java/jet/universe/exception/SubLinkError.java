package jet.universe.exception;

/**
 * The link between a report and its subreport cannot be resolved.
 */
public class SubLinkError extends Exception {

	/**
	 * The message is passed through unchanged.
	 */
	public SubLinkError(String msg) {
		super(msg);
	}
}
