package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * A tabular cell: its id (-1 to have one given) and its properties as unit strings, with a mark
 * for those that are changed by a formula.
 */
public class TabularCellInfo {

	private final int cellID;
	/**
	 * Properties and marks are keyed by name. Hashtable rejects null keys and values, so an unset
	 * property must be left out, not put as null.
	 */
	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	private final Hashtable<String, Boolean> marks = new Hashtable<String, Boolean>();

	public TabularCellInfo(int cellID) {
		this.cellID = cellID;
	}

	public int getCellID() {
		return cellID;
	}

	public Hashtable<String, String> getProperties() {
		return properties;
	}

	public Hashtable<String, Boolean> getMarks() {
		return marks;
	}
}
