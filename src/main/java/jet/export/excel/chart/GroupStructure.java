package jet.export.excel.chart;

import java.util.Vector;

/**
 * The groups of a data container as they are met: a tree whose root keeps the group the data has
 * reached; a group that begins becomes a child of it, and pop goes back to its parent.
 */
public class GroupStructure {
	private String groupby, sp, value;
	/**
	 * Short.MIN_VALUE until setId is called.
	 */
	private short id = Short.MIN_VALUE;
	private GroupStructure parent;
	private Vector children = new Vector();
	/**
	 * Kept on the root only: addChild and pop move it, so both are meant to be called on the root.
	 */
	private GroupStructure current = this;

	public void setGroupby(String groupby) {
		this.groupby = groupby;
	}

	public String getGroupby() {
		return groupby;
	}

	public void setSp(String sp) {
		this.sp = sp;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setId(short id) {
		this.id = id;
	}

	/** A group begins inside the one reached. */
	public void addChild(GroupStructure child) {
		child.parent = current;
		current.children.addElement(child);
		current = child;
	}

	/** The group reached ends. */
	public void pop() {
		// Never goes above the root, so a pop too many leaves the root reached.
		if (current != this && current.parent != null)
			current = current.parent;
	}

	/** the group the data has reached */
	GroupStructure getCurrent() {
		return current;
	}

	GroupStructure getParent() {
		return parent;
	}

	/** true when this group is the other or lies in it */
	boolean isIn(GroupStructure other) {
		for (GroupStructure g = this; g != null; g = g.parent)
			if (g == other)
				return true;
		return false;
	}

	/** the depth of the group (0 for the root) whose group-by column is the given one, or -1 */
	int levelOf(String column) {
		int depth = 0;
		// Counts the parents up to the root; the root itself is never tested below.
		for (GroupStructure g = this; g.parent != null; g = g.parent)
			depth++;
		int level = depth;
		// Walks up from this group, innermost first, matching a group-by column that starts the
		// given one, case ignored. For a group two below the root whose own column matches, this
		// gives 1.
		for (GroupStructure g = this; g.parent != null; g = g.parent, level--)
			if (g.groupby != null && column != null && column.toUpperCase().startsWith(g.groupby.toUpperCase()))
				return level - 1;
		return -1;
	}
}
