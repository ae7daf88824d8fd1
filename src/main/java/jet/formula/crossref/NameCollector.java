package jet.formula.crossref;

/**
 * Told of the names a formula refers to while it is walked.
 */
public interface NameCollector {
	void startParse(String expression);

	/**
	 * Called for each name met between startParse and endParse.
	 */
	void foundName(String name, boolean isLocal);

	void endParse(boolean hasError);
}
