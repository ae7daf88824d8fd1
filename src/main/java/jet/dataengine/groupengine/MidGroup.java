package jet.dataengine.groupengine;

import jet.dataengine.api.Group;

/**
 * A group whose level has a level below: it holds subgroups.
 */
public class MidGroup extends Group {
	/**
	 * Used for every level but the last, and for an others group that replaces mid groups.
	 */
	public MidGroup(GroupModel model, Group parent) {
		super(model, parent, GroupConstant.MID_GROUP);
	}
}
