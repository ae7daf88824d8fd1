/*
 * Holds a query's run settings as plain fields with getters and setters. No setter checks its
 * value, so each value is stored exactly as given.
 */
package jet.dataengine.api.query;

/**
 * The run options of a query: paging of its buffer, limits and how much work is pushed down to
 * the database.
 */
public class QueryOption {
	/**
	 * The fields are protected so that subclasses can read them directly, as
	 * RawDataQueryOption.dump does. By default a page holds 64 records, the page limit and the
	 * duration are both -1, every flag is false and both names are null.
	 */
	protected int recordsPerPage = 64;
	protected int maxPageNumber = -1;
	protected long maxDuration = -1;
	protected String dmtFile;
	protected String reportName;
	/**
	 * The seven flags have no dependency between them: each setter changes only its own field.
	 */
	protected boolean fastPass, lazyRun, pushdownFilter, pushdownGroup, pushdownOrder, singleThread, valueChange;

	public int getRecordsPerPage() { return recordsPerPage; }
	public void setRecordsPerPage(int n) { recordsPerPage = n; }
	public int getMaxPageNumber() { return maxPageNumber; }
	public void setMaxPageNumber(int n) { maxPageNumber = n; }
	/** The longest time (seconds) the query may run, or -1. */
	public long getMaxDuration() { return maxDuration; }
	public void setMaxDuration(long d) { maxDuration = d; }
	public String getDmtFile() { return dmtFile; }
	public void setDmtFile(String s) { dmtFile = s; }
	public String getReportName() { return reportName; }
	public void setReportName(String s) { reportName = s; }
	public boolean isFastPass() { return fastPass; }
	public void setFastPass(boolean b) { fastPass = b; }
	public boolean isLazyRun() { return lazyRun; }
	public void setLazyRun(boolean b) { lazyRun = b; }
	public boolean isPushdownFilter() { return pushdownFilter; }
	public void setPushdownFilter(boolean b) { pushdownFilter = b; }
	public boolean isPushdownGroup() { return pushdownGroup; }
	public void setPushdownGroup(boolean b) { pushdownGroup = b; }
	public boolean isPushdownOrder() { return pushdownOrder; }
	public void setPushdownOrder(boolean b) { pushdownOrder = b; }
	public boolean isSingleThread() { return singleThread; }
	public void setSingleThread(boolean b) { singleThread = b; }
	public boolean isValueChange() { return valueChange; }
	public void setValueChange(boolean b) { valueChange = b; }
}
