package jet.export.excel.api;

/**
 * A workbook, sheet or cell could not be written.
 */
public class DocumentException extends Exception {
	public DocumentException(String message) {
		super(message);
	}

	/**
	 * Wraps POI and I/O failures so callers catch one checked type.
	 */
	public DocumentException(Throwable cause) {
		super(cause);
	}
}
