package jet.export.excel;

import jet.datastream.DSTemplatible;

/**
 * What a formula needs to know of a database field being written: its template and column, and
 * whether its cell can be summed as a detail value.
 */
public interface DBFieldInfo {
	DSTemplatible getTemplate();

	String getColumnName();

	/**
	 * Only fields in detail whose value is numeric are collected by formulas.
	 */
	boolean isInDetail();

	boolean canBeFormulaDetail();
}
