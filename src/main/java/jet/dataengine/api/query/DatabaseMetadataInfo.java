package jet.dataengine.api.query;

/**
 * Database metadata given at run time for one connection; each value set replaces the catalog's
 * (an unset text is null, an unset number -1).
 */
public class DatabaseMetadataInfo {
	/**
	 * Null means no value given, so the catalog's value stays.
	 */
	private String dateFormat, timeFormat, datetimeFormat;
	private String escapeReplaced, replacedBy, quoteCharacters, extraCharacters;
	/**
	 * -1 means no value given, so the catalog's value stays.
	 */
	private int namePattern = -1, readWriteMode = -1, transactionIsolation = -1;
	/**
	 * Defaults to false, which leaves the stored support information in use.
	 */
	private boolean refreshSupportInfo;

	public String getDateFormat() { return dateFormat; }
	public void setDateFormat(String s) { dateFormat = s; }
	public String getTimeFormat() { return timeFormat; }
	public void setTimeFormat(String s) { timeFormat = s; }
	public String getDatetimeFormat() { return datetimeFormat; }
	public void setDatetimeFormat(String s) { datetimeFormat = s; }
	public String getEscapeReplaced() { return escapeReplaced; }
	public void setEscapeReplaced(String s) { escapeReplaced = s; }
	public String getReplacedBy() { return replacedBy; }
	public void setReplacedBy(String s) { replacedBy = s; }
	public String getQuoteCharacters() { return quoteCharacters; }
	public void setQuoteCharacters(String s) { quoteCharacters = s; }
	public String getExtraCharacters() { return extraCharacters; }
	public void setExtraCharacters(String s) { extraCharacters = s; }
	public int getNamePattern() { return namePattern; }
	public void setNamePattern(int n) { namePattern = n; }
	public int getReadWriteMode() { return readWriteMode; }
	public void setReadWriteMode(int n) { readWriteMode = n; }
	public int getTransactionIsolation() { return transactionIsolation; }
	public void setTransactionIsolation(int n) { transactionIsolation = n; }
	/** Whether the connection's support information is to be read again from the database. */
	public boolean isRefreshSupportInfo() { return refreshSupportInfo; }
	public void setRefreshSupportInfo(boolean b) { refreshSupportInfo = b; }
}
