/*
 * Bundles one chart holder, one security holder and one quick-info holder for a result, all
 * created with the object.
 */
package jet.datastream.exportInfo;

public class ExportTimeInfoImpl implements ExportTimeInfo {
	private ChartExportInfo chartInfo = new ChartExportInfoImpl();
	private SecurityExportInfo securityInfo = new SecurityExportInfo();
	private DSObjectQuickInfo quickInfo = new DSObjectQuickInfo();

	public ChartExportInfo getChartExportTimeInfo() {
		return chartInfo;
	}

	public SecurityExportInfo getSecurityExportInfo() {
		return securityInfo;
	}

	public DSObjectQuickInfo getDSObjectQuickInfo() {
		return quickInfo;
	}

	/**
	 * New empty holders are swapped in, so references fetched before the call keep their old
	 * contents.
	 */
	public void clear() {
		chartInfo = new ChartExportInfoImpl();
		securityInfo = new SecurityExportInfo();
		quickInfo = new DSObjectQuickInfo();
	}
}
