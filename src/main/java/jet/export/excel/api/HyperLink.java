package jet.export.excel.api;

/**
 * A link of a cell or image: 3 a URL, 8 a place in the workbook ("Sheet!5:40"), with a tip.
 */
public class HyperLink {
	public static final int URL = 3;
	public static final int DOCUMENT = 8;

	private String link;
	private String tip;
	/**
	 * One of URL or DOCUMENT; the constructor takes any int without checking it.
	 */
	private int type;

	HyperLink(String link, String tip, int type) {
		this.link = link;
		this.tip = tip;
		this.type = type;
	}

	public String getLinkString() {
		return link;
	}

	public String getTip() {
		return tip;
	}

	public int getType() {
		return type;
	}
}
