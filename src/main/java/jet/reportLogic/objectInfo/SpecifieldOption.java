package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * Specified grouping: the named groups (SpecifieldDesc) and whether the remaining values are
 * kept as one "others" group.
 */
public class SpecifieldOption {

	private String otherName;
	private boolean keepOthers;
	/**
	 * The list starts empty, and the setter turns null into a new empty Vector, so the getter
	 * never returns null. keepOthers is false until set.
	 */
	private Vector specifieldDescs = new Vector();

	public SpecifieldOption(String otherName) {
		this.otherName = otherName;
	}

	public String getOtherName() {
		return otherName;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean keepOthers) {
		this.keepOthers = keepOthers;
	}

	public Vector getSpecifieldDescs() {
		return specifieldDescs;
	}

	public void setSpecifieldDescs(Vector descs) {
		specifieldDescs = descs == null ? new Vector() : descs;
	}
}
