package jet.report;

/**
 * Container node that only groups its children in the tree and shows no output of its own.
 */
public class JetRptVirtualNode extends JetRptContainer {
	/**
	 * Answers false to both the browse and the viewable checks.
	 */
	public boolean canBeBrowse() {
		return false;
	}

	public boolean isViewableObject() {
		return false;
	}
}
