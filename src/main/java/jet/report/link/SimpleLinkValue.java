package jet.report.link;

/**
 * The link of an object: a normal link (to a report, URL, mail or content) and a master-detail
 * link, either of which may be empty.
 */
public class SimpleLinkValue {
	protected NormalLinkValue normal;
	protected MasterDetailLinkValue masterDetail;

	public SimpleLinkValue() {
	}

	public SimpleLinkValue(NormalLinkValue normal, MasterDetailLinkValue masterDetail) {
		this.normal = normal;
		this.masterDetail = masterDetail;
	}

	public NormalLinkValue getNormalLinkValue() {
		return normal;
	}

	public void setNormalLinkValue(NormalLinkValue v) {
		normal = v;
	}

	public MasterDetailLinkValue getMasterDetailLinkValue() {
		return masterDetail;
	}

	public void setMasterDetailLinkValue(MasterDetailLinkValue v) {
		masterDetail = v;
	}

	public boolean isNormalLinkEmpty() {
		return normal == null || normal.isEmpty();
	}

	public boolean isMasterDetailLinkEmpty() {
		return masterDetail == null || masterDetail.isEmpty();
	}

	/**
	 * A link with only a master-detail part is not empty.
	 */
	public boolean isEmpty() {
		return isNormalLinkEmpty() && isMasterDetailLinkEmpty();
	}

	/**
	 * 0 report, 1 URL, 2 filter, 3 mail, 6 content; -1 without a normal link.
	 */
	public int getNormalLinkType() {
		// Filtered report (2) and mail (3) links report their own type here.
		return normal == null ? -1 : normal.getNormalLinkType();
	}

	/**
	 * Filtered report links (type 2) are also ToReportValue, so they are returned here as well.
	 */
	public ToReportValue getLinkToRptValue() {
		return normal instanceof ToReportValue ? (ToReportValue) normal : null;
	}

	/**
	 * Mail links (type 3) are also ToURLValue and are returned here.
	 */
	public ToURLValue getLinkToURLValue() {
		return normal instanceof ToURLValue ? (ToURLValue) normal : null;
	}

	public ToContentValue getLinkToContentValue() {
		return normal instanceof ToContentValue ? (ToContentValue) normal : null;
	}

	public SimpleLinkValue cloneIt() {
		// Each part is copied through its own cloneIt. A null part stays null.
		return new SimpleLinkValue(normal == null ? null : normal.cloneIt(), masterDetail == null ? null : masterDetail.cloneIt());
	}
}
