package jet.dataengine.api.query;

/**
 * Where a measure is calculated: the index of the group model chain and the group level in it.
 */
public class CmCalCoordinate {
	private final int groupModelIndex;
	private final int groupLevelIndex;

	/**
	 * Fields are final, so the hash stays fixed while the object is used as a key.
	 */
	public CmCalCoordinate(int groupModelIndex, int groupLevelIndex) {
		this.groupModelIndex = groupModelIndex;
		this.groupLevelIndex = groupLevelIndex;
	}

	public int getGroupModelIndex() {
		return groupModelIndex;
	}

	public int getGroupLevelIndex() {
		return groupLevelIndex;
	}

	public boolean equals(Object o) {
		return o instanceof CmCalCoordinate && ((CmCalCoordinate) o).groupModelIndex == groupModelIndex
				&& ((CmCalCoordinate) o).groupLevelIndex == groupLevelIndex;
	}

	public int hashCode() {
		// Kept consistent with equals; for example (2,3) gives 2*31+3 = 65.
		return groupModelIndex * 31 + groupLevelIndex;
	}

	public String toString() {
		return "(" + groupModelIndex + "," + groupLevelIndex + ")";
	}
}
