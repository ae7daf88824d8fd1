package jet.dataengine.groupengine;

/**
 * Marks the end of the children of a group when they are walked one by one.
 */
public class GroupEnd {
	public static final GroupEnd END = new GroupEnd();

	/**
	 * Private, so END is the only instance and can be compared by identity.
	 */
	private GroupEnd() {
	}

	public String toString() {
		return "GroupEnd";
	}
}
