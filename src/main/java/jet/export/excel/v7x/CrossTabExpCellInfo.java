package jet.export.excel.v7x;

import guitools.toolkit.Offset;

import jet.datastream.DSCTField;

/**
 * The cell blocks of the fields of a crosstab: fields register where they lie, then each gets
 * its rows and columns.
 */
interface CrossTabExpCellInfo {
	/** the offset of the crosstab part the next fields belong to */
	void setCurOffset(Offset offset);

	void register(DSCTField field);

	/**
	 * Ask only for fields that are already registered.
	 */
	SizeInfo getDimension(DSCTField field);
}
