package jet.export.excel.type1;

/**
 * The container an object lies in, as far as its cell needs it: the link the container gives
 * the objects in it.
 */
public class ParentInfo {
	private LinkInfo link;

	/**
	 * Any link is accepted, null included, and kept as given.
	 */
	public ParentInfo(LinkInfo link) {
		this.link = link;
	}

	public LinkInfo getLink() {
		return link;
	}
}
