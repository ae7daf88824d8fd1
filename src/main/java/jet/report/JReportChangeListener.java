package jet.report;

/**
 * Told when a report template changes.
 */
public interface JReportChangeListener {
	/**
	 * Called with the report panel whose template changed.
	 */
	void reportChanged(JetRptReportPanel report);
}
