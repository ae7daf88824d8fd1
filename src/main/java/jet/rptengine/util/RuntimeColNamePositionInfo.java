package jet.rptengine.util;

/**
 * Where a dynamic formula of a container is used: its original name, the position of the
 * template that uses it, the group index at that position and the group model; the position and
 * the group model make the postfix of its runtime name.
 */
public class RuntimeColNamePositionInfo {
	private String oriName;
	private String pos;
	private int groupIndex;
	private String groupModelKey;

	public RuntimeColNamePositionInfo(String oriName, String pos, String groupModelKey) {
		this(oriName, pos, -1, groupModelKey);
	}

	public RuntimeColNamePositionInfo(String oriName, String pos, int groupIndex, String groupModelKey) {
		this.oriName = oriName;
		this.pos = pos;
		this.groupIndex = groupIndex;
		this.groupModelKey = groupModelKey;
	}

	public String getOriName() {
		return oriName;
	}

	public String getPos() {
		return pos;
	}

	public int getgroupIndex() {
		return groupIndex;
	}

	public String getGroupModelKey() {
		return groupModelKey;
	}

	/** The position and group model joined by "_"; empty when neither is known. */
	public String getPostString() {
		StringBuilder sb = new StringBuilder();
		if (pos != null)
			sb.append(pos);
		if (groupModelKey != null)
			sb.append(sb.length() > 0 ? "_" : "").append(groupModelKey);
		return sb.toString();
	}
}
