package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A parallel group of crosstab dimensions on one axis: its name, its dimensions (outermost
 * first), whether it shows dimension labels, and its grand total.
 */
public class CTParallelGroupInfo {

	private String displayName;
	/**
	 * Ordered by depth when read from a crosstab.
	 */
	private final Vector<CTHdFldInfo> dimensions;
	private boolean generateLabel;
	private boolean suppressGroundTotal;
	/**
	 * The total field's properties and links for a group with no dimensions. Only CrosstableInfo
	 * sets them.
	 */
	Hashtable singleTotalProperties = new Hashtable();
	CTObjectPropertyInfo singleTotalPropertyInfos;

	public CTParallelGroupInfo(String displayName, Vector<CTHdFldInfo> dimensions) {
		this.displayName = displayName;
		// A null vector becomes an empty one, so the count and index lookups always have a vector.
		this.dimensions = dimensions == null ? new Vector<CTHdFldInfo>() : dimensions;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Vector<CTHdFldInfo> getDeminsonInfos() {
		return dimensions;
	}

	public int getCTHdFldInfoCount() {
		return dimensions.size();
	}

	public CTHdFldInfo getCTHdFldInfo(int index) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus 1.
		return dimensions.get(index);
	}

	/**
	 * Whether the group shows labels with the names of its dimensions.
	 */
	public boolean shouldGenerateLabelFiled() {
		return generateLabel;
	}

	public void setGenerateLabelField(boolean b) {
		generateLabel = b;
	}

	public boolean getSuppressGroundTotalValue() {
		return suppressGroundTotal;
	}

	public void setSuppressGroundTotal(boolean b) {
		suppressGroundTotal = b;
	}

	public Hashtable getSingleTotalProperties() {
		return singleTotalProperties;
	}

	public CTObjectPropertyInfo getSingleTotalPropertyInfos() {
		return singleTotalPropertyInfos;
	}
}
