package jet.textobj;

/**
 * A tab: the room to the next tab stop, filled with its leader characters when it has any.
 */
public class ChrTabHolder extends TextHolder {
	private final String leader;
	/**
	 * The width of one leader character; the tab's width over it gives the count.
	 */
	int leaderWidth = 1;

	public ChrTabHolder(Obj chr, String leader) {
		super(chr, 1);
		this.leader = leader;
	}

	/** The leader character, empty for none. */
	public String getLeaderString() {
		return leader;
	}

	/** The leader characters filling the tab's width. */
	public String getPrintText() {
		if (leader.length() == 0)
			return "";
		StringBuffer sb = new StringBuffer();
		// Example: a tab 30 wide with leaderWidth 4 repeats the leader 7 times; a leaderWidth
		// below 1 counts as 1.
		for (int n = bounds.width / Math.max(1, leaderWidth); n > 0; n--)
			sb.append(leader);
		return sb.toString();
	}
}
