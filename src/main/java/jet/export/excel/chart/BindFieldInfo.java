package jet.export.excel.chart;

import java.util.List;

/**
 * The field cells collected for a chart bound to a data container: for a detail chart the
 * category cells and the value cells of each series; for a summary chart the value cells, whose
 * category and series come from their groups (by group level).
 */
public interface BindFieldInfo {
	boolean isDetail();

	List getCat();

	/** one list of FieldInfo for each value of the first axis */
	Object[] getY1();

	/**
	 * One list of FieldInfo for each value of the second axis.
	 */
	Object[] getY2();

	/** what a series refers to where a value is missing */
	String getMissDataPostion();

	/**
	 * The group level the categories come from in a summary chart.
	 */
	short getCatIndex();

	short getSerIndex();
}
