package jet.thinviewer;

/**
 * Shows the viewer's current page number, the total and whether the report has ended.
 */
public interface JetRptShowPageLabel {
	/**
	 * current and total are page numbers; reportEnd says whether the report has ended.
	 */
	void setCurrentPageNumber(int current, int total, boolean reportEnd);
}
