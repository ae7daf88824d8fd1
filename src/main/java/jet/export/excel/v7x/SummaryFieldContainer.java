package jet.export.excel.v7x;

import jet.datastream.DSDBField;

/**
 * A summary field laid out in a table, with the places of the formula that will stand in its
 * cell.
 */
public interface SummaryFieldContainer {
	/**
	 * the field whose cell holds the formula
	 */
	DSDBField getField();

	Integer[] getPos();
}
