package jet.reportLogic.objectInfo;

/**
 * One sort key: the field (a column, or a business logic name), the order and the branch.
 */
public class SortInfo {

	private final String fieldName;
	private final boolean blQualifyName;
	private final int sortType;
	/**
	 * The branch is the only part that can change after construction. It stays null until set.
	 */
	private String branch;

	public SortInfo(String fieldName, boolean blQualifyName, int sortType) {
		this.fieldName = fieldName;
		this.blQualifyName = blQualifyName;
		this.sortType = sortType;
	}

	/**
	 * Same as passing false for blQualifyName.
	 */
	public SortInfo(String fieldName, int sortType) {
		this(fieldName, false, sortType);
	}

	public String getFieldName() {
		return fieldName;
	}

	public boolean sortByBLQualifyName() {
		return blQualifyName;
	}

	public int getSortType() {
		return sortType;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}
}
