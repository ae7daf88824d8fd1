package jet.export.excel.type1;

/**
 * A link found for an object: 3 a URL, 8 a page of a report ("commIndex_page").
 */
public class LinkInfo {
	private String str;
	private byte type;

	public LinkInfo(String str, byte type) {
		this.str = str;
		this.type = type;
	}

	public String getStr() {
		return str;
	}

	/**
	 * The stored byte is widened to int, so types 3 and 8 come back unchanged.
	 */
	public int getType() {
		return type;
	}
}
