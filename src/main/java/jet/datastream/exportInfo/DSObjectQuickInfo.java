package jet.datastream.exportInfo;

/**
 * Whether a result holds objects that Excel output lays out by itself.
 */
public class DSObjectQuickInfo {
	/**
	 * False until set.
	 */
	private boolean withDSObject;

	public boolean isWithDSObject() {
		return withDSObject;
	}

	public void setWithDSObject(boolean b) {
		withDSObject = b;
	}
}
