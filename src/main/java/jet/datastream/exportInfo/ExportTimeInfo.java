package jet.datastream.exportInfo;

/**
 * What a result keeps for its exports beyond the pages: chart states, deny lists of the data
 * security, and whether it holds objects that Excel output formats by itself.
 */
public interface ExportTimeInfo {
	public ChartExportInfo getChartExportTimeInfo();

	public SecurityExportInfo getSecurityExportInfo();

	public DSObjectQuickInfo getDSObjectQuickInfo();

	/**
	 * Resets the chart, security and object information to empty.
	 */
	public void clear();
}
