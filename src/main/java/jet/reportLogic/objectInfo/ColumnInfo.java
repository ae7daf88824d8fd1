package jet.reportLogic.objectInfo;

/**
 * A table column: its type, index, display name and the data it is bound to.
 */
public class ColumnInfo extends AbstractObjectInfo {

	/**
	 * Fixed at construction. Only the index, display name and bound data change later.
	 */
	private final int clmtype;
	/**
	 * Stays -1 until setClmIndex is called.
	 */
	private int clmIndex = -1;
	private String displayName;
	private String bindDataName;

	public ColumnInfo(int clmtype) {
		this.clmtype = clmtype;
	}

	public int getClmtype() {
		return clmtype;
	}

	public int getClmIndex() {
		return clmIndex;
	}

	public void setClmIndex(int clmIndex) {
		this.clmIndex = clmIndex;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getBindDataName() {
		return bindDataName;
	}

	public void setBindDataName(String bindDataName) {
		this.bindDataName = bindDataName;
	}
}
