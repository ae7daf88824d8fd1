package jet.dataengine.api.query;

/**
 * The run options of a group query.
 */
public class GroupQueryOption extends QueryOption {
	/**
	 * Defaults to false, which keeps every record in a leaf group.
	 */
	private boolean keepFirstInleaf;

	/** Whether a leaf group keeps only its first record. */
	public boolean isKeepFirstInleaf() { return keepFirstInleaf; }
	public void setKeepFirstInleaf(boolean b) { keepFirstInleaf = b; }
}
