package jet.thinviewer;

import jet.connect.Record;

/**
 * Told of a click on a field of the viewer, with the record of that field.
 */
public interface ClickActionListener {
	/**
	 * Called for a click on a field, with the record behind that field.
	 */
	void clickOnField(Record record);
}
