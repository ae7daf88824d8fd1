/*
 * Declares the table operations on top of the data container operations this interface extends.
 * Most structural edits take a JetRptNewTable with row or column indexes and return a
 * JetRptNewTable. Groups, rows and cells are handled through their own table types. Several edits
 * come in pairs in which one form adds a single flag or a universe, such as includeChildren for
 * sizes or removeBlankSC for group removal.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;
import jet.universe.JetUUniverse;
import jet.util.IntVector;

/**
 * Table components: rows, columns, groups and cells.
 */
public interface TableLogic extends DataContainerLogic {

	JetRptNewTable createTable();

	/**
	 * createTable has further forms. This one takes header and detail field names, the next adds
	 * BL names, and others below take a column count with size and orientation, a TableInfo, or a
	 * column count alone.
	 */
	JetRptNewTable createTable(String[] headerFields, String[] detailFields);

	JetRptNewTable createTable(String[] headerFields, String[] detailFields, String[] blnames);

	void addField(JetContainable parent, JRObjectTemplate field);

	JetRptField hideProperties(JetRptField field);

	JetRptNewTable createTable(int columnNum, int tableWidth, int tableHeight, boolean isHorizontal);

	JetRptNewTable createTable(TableInfo info);

	void processStudioTableGroup(JetRptNewTable table, JetRptTableGroup group);

	Vector getTableCells(JetRptObject obj);

	Vector getObjectTemplate(JetRptTableCell cell);

	void setFieldProps(JetRptField field, Hashtable props, Hashtable marks, boolean userlevel);

	JetRptNewTable createTable(int columnNum);

	JetRptNewTable removeTable(JetRptNewTable table);

	JetRptNewTable setHorizontal(JetRptNewTable table, boolean horizontal);

	/**
	 * The inline panel is placed relative to a row index here and to a column index in the next
	 * method, and before picks which side of the reference it goes.
	 */
	JetRptTableRowObject insertInlinePanel(JetRptNewTable table, JetContainable parent, int rowIndex, int rowInfo, boolean before, int rowHeight);

	JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table, JetContainable parent, int columnIndex, int rowInfo, boolean before, int rowHeight);

	/**
	 * These two convert a group column into a group header and a group header back into a group
	 * column.
	 */
	JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable table, JetRptTableGroupColumn gc);

	JetRptTableGroupColumn changeGHToVertical(JetRptNewTable table, JetRptTableGroupHeader row);

	/**
	 * The new column goes before or after the column at refIndex, as before says.
	 */
	JetRptTableColumn insertColumn(JetRptNewTable tab, int refIndex, boolean before, int cellWidth, int curType, Object bindData, boolean mergeGHGF);

	JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table, JetRptTableRowObject panel);

	JetRptTableRowObject removeInlinePanel(JetRptTableRowObject panel);

	JetRptNewTable insertRow(JetRptNewTable table, JetContainable parent, int rowIndex, int rowInfo, boolean before);

	JetRptTableRowObject addRow(JetRptObject parent, int rowInfo);

	/**
	 * createGc, gcRefIndex and gcRefBefore come together for the group column, next to its title
	 * name.
	 */
	JetRptTableGroup insertGroup(final JetUUniverse unv, JetRptObject parent, String fieldName, String blColumnName, boolean createGc, int gcRefIndex, boolean gcRefBefore, int gpNameLocation, String gcTitleName, boolean hideBlankGF);

	JetRptSystemField getGroupName(JetRptTableGroup group);

	/**
	 * getGroupName returns one system field, and getGroupNames returns a list of them for the same
	 * group.
	 */
	List<JetRptSystemField> getGroupNames(JetRptTableGroup group);

	JetRptNewTable pivotGroup(JetRptTableGroup srcGroup, JetRptTableGroup targetGroup);

	JetRptNewTable moveGroup(JetRptTableGroup srcGroup,JetRptTableGroup targetGroup,boolean isBefore);

	/**
	 * moveColumns moves several indexes by one step, while moveColumn below moves a single index.
	 */
	JetRptNewTable moveColumns(JetRptNewTable table, int[] columnIndexes, int step, boolean before);

	JetRptNewTable removeGroup(JetRptTableGroup group);

	/**
	 * This form adds the universe and the removeBlankSC flag to the plain removeGroup.
	 */
	JetRptNewTable removeGroup(JetUUniverse unv, JetRptTableGroup group, boolean removeBlankSC);

	JetRptNewTable removeRow(JetRptNewTable table, int rowIndex);

	JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int height);

	/**
	 * Row height and column width each have a form with includeChildren.
	 */
	JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int height, boolean includeChildren);

	JetRptNewTable removeColumn(JetRptNewTable table, int columnIndex);

	JetRptNewTable moveColumn(JetRptNewTable table, int columnIndex, int step, boolean before);

	int getColumnNum(JetRptNewTable table);

	int getRowNum(JetRptNewTable table);

	int getColumnWidth(JetRptNewTable table, int columnIndex);

	JetRptNewTable setColumnWidth(JetRptNewTable table, int columnIndex, int width);

	JetRptNewTable setColumnWidth(JetRptNewTable table, int columnIndex, int width, boolean includeChildren);

	JetRptNewTable getTable(JetRptObject obj);

	int getTableRowHeight(JetRptNewTable table, int rowIndex);

	JetRptNewTable pivotColumn(JetRptNewTable table, int colIndex1, int colIndex2);

	boolean isHiddenColumn(JetRptNewTable table, int columnIndex);

	void hideColumn(JetRptNewTable table, int columnIndex);

	void showColumn(JetRptNewTable table, int columnIndex);

	/**
	 * The plural forms take an array of column indexes in place of one index.
	 */
	void hideColumns(JetRptNewTable table, int[] columnIndex);

	void showColumns(JetRptNewTable table, int[] columnIndex);

	/**
	 * merge takes a vector of cells and returns an int, while unMerge starts from one cell and
	 * returns the table.
	 */
	int merge(Vector cells);

	JetRptNewTable unMerge(JetRptTableCell cell);

	JetRptNewTable drillTo(JetUUniverse unv, JetRptTableGroup group, String toName, String toBlname);

	JetRptTableRowObject getTableRow(JetRptNewTable table, int rowIndex);

	JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex, int colIndex);

	/**
	 * format and formatGroup both apply a TableInfo to the table, and getTableInfo below builds
	 * one from a table, a universe and a sort container.
	 */
	JetRptNewTable format(JetRptNewTable table, TableInfo info);

	JetRptNewTable formatGroup(JetRptNewTable table, TableInfo info);

	Hashtable getIndentSize(JetRptNewTable table, TableInfo info);

	/**
	 * Indent sizes come from either a TableInfo or a plain int size.
	 */
	Hashtable getIndentSize(JetRptNewTable table, int indentSize);

	void formatCellInfo(JetRptNewTable table, TableCellInfo info);

	/**
	 * Border widths are set for the whole table or for the top or bottom only, and
	 * getTableBorderWidth reads one back by type.
	 */
	void setBorderWidth(JetRptNewTable table, int width);

	void setTopBorderWidth(JetRptNewTable table, int width);

	void setBottomBorderWidth(JetRptNewTable table, int width);

	TableInfo getTableInfo(JetUUniverse unv, JetRptNewTable table, JetRptSortContainer sortcontainer);

	List getSortInfos(JetObject o);

	void count(TableInfo info);

	IntVector getBlankClmIndex(JetRptNewTable table);

	IntVector getBlankRowIndex(JetRptNewTable table);

	JetRptTableGroup getGroupPanelBelongsto(JetRptObject obj);

	int getTableBorderWidth(JetRptNewTable table, int type);

	void processGroups(JetUUniverse unv, JetRptNewTable table);

	/**
	 * countInvisible chooses whether invisible parts count toward the width and height returned in
	 * the int array.
	 */
	int[] getTableWidthHeight(JetRptNewTable table, boolean countInvisible);

	TextFieldInfo getComponentTitleInfo(JetRptNewTable table);

	TransferTableInfo getTranferedTableInfo(JetUUniverse unv, JetRptNewTable table);

	List insertAggregationOnFields(JetRptNewTable table, JetUUniverse unv, int clmId, JetObject field);

	/**
	 * Returns a list, as insertAggregationOnFields does, rather than the new column.
	 */
	List insertColumnWithData(JetRptNewTable table, JetUUniverse unv, int clmIndex, boolean before, int columnWidth, int columnType, Object bindData, JetObject field, JetObject title, boolean checkSameTypeColumnProperties);

	boolean isSummaryTable(JetRptNewTable table);

	/**
	 * Takes the fields being removed and returns a list of lists.
	 */
	List<List<?>> processAfterRMLastSummaryField(Scope scope, JetRptNewTable table, List<? extends JetObject> removingFlds);

	void updateFieldPropertiesWithAdjacentField(Scope scope, JetRptNewTable table, JetContainable parent, JetRptDBField field);

	boolean canDoMajorSort(JetUUniverse unv, IDataContainer dc);
}
