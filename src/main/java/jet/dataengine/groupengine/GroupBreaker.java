package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Decides which group of its level a record belongs to.
 */
public abstract class GroupBreaker {
	protected GroupModel model;

	/**
	 * Set once per level; GroupModel.getBreaker creates a NormalGroupBreaker when none is set.
	 */
	protected GroupBreaker(GroupModel model) {
		this.model = model;
	}

	/**
	 * The key of the group that the (refreshed) record belongs to; records with equal keys fall
	 * in one group. Null means the record belongs to no group of this level.
	 */
	public abstract Object groupKey(JRecord record);

	/**
	 * The value shown as the name of the group with this key.
	 */
	public abstract DbValue groupName(Object key, JRecord record);

	/**
	 * Whether groups are ordered by their key's rank (as for specified groups) rather than by
	 * their value.
	 */
	public boolean isRanked() {
		return false;
	}
}
