package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.VisualBox;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.util.IntVector;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.datastream.DSTemplatible;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTitleTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.filter.JetFilterExpression;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DefaultFieldInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FieldAdditionalInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.ObjectPropVFInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TextFieldInfoImpl;
import jet.reportLogic.objectInfo.TransferTableInfo;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;
import jet.util.TreeIterater;

@SuppressWarnings({"rawtypes", "unchecked"})
class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {

	/**
	 * These contents are filled by countTableContents and read while the rows of
	 * createTable(TableInfo) are built.
	 */
	private class TableContents {
		/**
		 * group header info list.
		 */
		Vector gpInfos = new Vector();

		Vector detailInfos = new Vector();

		Vector fldInfos = new Vector();

		Vector hInfos = new Vector();

		Vector fInfos = new Vector();

		Vector gNameTitle = new Vector();

		int dcNum = 0;

		int ccNum = 0;

		int gcNum = 0;

		int scNum = 0;

		List<DisplayFieldInfo> scFieldInfos = new ArrayList<DisplayFieldInfo>();

		int tableType = 0;

		// hide detail rows
		boolean hideDetail = false;

		// show blank group cell
		boolean showGC = false;

		TableContentsColumnInfos columnContents = null;

	}

	private static final int DEFAULT_INDEX = 0;

	/**
	 * Result of checkColumnMove meaning a plain column move with no group-level change.
	 */
	private static final int COLUMN_LAYOUT = 1;

	private static final int DEFAULT_LEVEL = 2;

	private static final int DEFAULT_INDENT = 3;

	private static final int DEFAULT_PADDING = 4;

	@Override
	public JetRptNewTable createTable() {
		return createDefaultTable(false, DEFAULT_PADDING);
	}

	private JetRptNewTable createDefaultTable(boolean horizontal, int type) {
		JetRptNewTable table = new JetRptNewTable(horizontal, type);

		table.setEditable();

		// create TableGrid
		JetRptTableGrid grid = createTableGrid();
		basicComponentLogic.add(table, grid);

		addRowWithHeight((JetRptObject) table, 0, table
				.getDefaultRowHeight());
		addRowWithHeight((JetRptObject) table, 2, table
				.getDefaultRowHeight());
		addRowWithHeight((JetRptObject) table, 1, table
				.getDefaultRowHeight());

		updateTableHeight(table, false);
		updateTableWidth(table, false);
		setCellScopes(table);
		clearTableBorders(table);
		return table;
	}

	@Override
	public JetRptNewTable createTable(String[] headerFields,
			String[] detailFields) {
		JetRptNewTable table = createTable(headerFields, detailFields, null);
		clearTableBorders(table);
		return table;
	}

	@Override
	public JetRptNewTable createTable(String[] headerFields,
			String[] detailFields, String[] blnames) {
		JetRptNewTable table = null;
		int headerLen = headerFields.length;
		int detailLen = detailFields.length;
		// The column count follows the longer array. For example, 3 header names and 5 detail
		// names give 5 columns.
		if (detailLen > headerLen) {
			table = createTable(detailLen);
		} else {
			table = createTable(headerLen);
		}

		// set the header title
		JetRptTableHeader header = table.getTableHeader();
		Vector cells = getRowCells(header);
		for (int i = 0; i < headerLen; i++) {
			// Entries must not be null. A blank or whitespace-only entry leaves its cell empty but
			// still takes its column position.
			if (headerFields[i].trim().length() == 0)
				continue;

			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);

			// create a static text field from the given string
			JetRptTextField field = simpleComponentLogic.createTextField(
					9, headerFields[i], 0);

			// add the field to cell
			addField(cell, field);

		}

		// set the detail fields
		JetRptTableDetail detail = findTableDetail((JetRptObject) table);
		cells = getRowCells(detail);
		for (int i = 0; i < detailLen; i++) {
			if (detailFields[i].trim().length() == 0)
				continue;

			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);

			// create a db field
			JetRptField field = null;

			// blnames is indexed in parallel with detailFields, so it needs an entry for every
			// non-blank detail name.
			field = simpleComponentLogic.createDBField(
					10, detailFields[i], blnames[i], 16);

			// add the field to cell
			addField(cell, field);
		}

		updateTableHeight(table, false);
		updateTableWidth(table, false);
		setCellScopes(table);
		clearTableBorders(table);
		return table;
	}

	@Override
	public void addField(JetContainable parent, JRObjectTemplate field) {
		placeField(parent, field, true);
	}

	private void placeField(JetContainable parent, JRObjectTemplate field,
			boolean adjustColRowSize) {
		if (parent == null)
			return;

		ParagraphLogic pl = ObjectLogicFactory.getParagraphLogic();

		JetRptParagraph paragraph = null;
		// A table cell keeps its objects inside one paragraph. The first paragraph found is
		// reused, and one is created only when the cell has none.
		if (parent instanceof JetRptTableCell) {
			// always add field as paragraph for table cell
			paragraph = findParagraph((JetRptTableCell) parent);
			if (paragraph == null) {
				paragraph = pl.createParagraphObject();
				basicComponentLogic.add(parent, paragraph);
			}
		}

		// Group names go in at position 0 so they lead the cell, and everything else is appended.
		if (isGroupName(field)) {

			// add a group name in front of the other objects
			if (paragraph != null) {
				pl.insertReplaceElement(paragraph, 0, field);
			} else {
				basicComponentLogic.add(parent, field, 0);
			}
		} else {
			if (paragraph != null) {
				pl.insertReplaceElement(paragraph, paragraph.getChildren()
						.size(), field);
			} else {
				basicComponentLogic.add(parent, field);
			}
		}

		if (adjustColRowSize) {
			JetRptNewTable table = getTable((JetRptObject) parent);
			if (parent instanceof JetRptTableCell) {
				JetRptTableCell cell = (JetRptTableCell) parent;
				// Extents are measured on the last column the cell spans. For example, a cell at
				// column 2 spanning 3 columns is measured on column 4.
				int maxColWH[] = computeColumnExtent(table, cell.getXIndex()
						+ cell.getColNum() - 1);
				// Horizontal tables swap axes. Row height follows the field's x + width and column
				// width follows its y + height.
				if (table.horizontal.get()) {
					int rowH = field.x.getUnit() + field.width.getUnit();
					if (cell.height.getUnit() < rowH) {
						// Every spanned row except the last keeps its height, and the last row
						// takes whatever is left. For example, with rows 3 and 4 at 20 and 30 and
						// a field bottom of 90, row 5 becomes 40.
						IntVector index = new IntVector(0);
						for (int i = cell.getYIndex(); i < cell.getYIndex()
								+ cell.getRowNum() - 1; i++)
							index.addElement(i);
						int oldH = sumRowHeights(table, index);
						setRowHeight(getTable(cell), cell.getYIndex()
								+ cell.getRowNum() - 1, rowH - oldH, false);
					}

					int clmW = field.y.getUnit() + field.height.getUnit();
					// The count already includes the field just placed. When it is the only object
					// in the column and the cell is wider than it, the column shrinks to that
					// object's extent; in horizontal tables that extent is the height.
					if ((cell.width.getUnit() > maxColWH[1])
							&& (maxColWH[2] == 1)) {
						clmW = maxColWH[1];
						setColumnWidth(getTable(cell), cell.getXIndex()
								+ cell.getColNum() - 1, clmW, false);
					} else if (cell.width.getUnit() < clmW) {
						IntVector index = new IntVector(0);
						for (int i = cell.getXIndex(); i < cell.getXIndex()
								+ cell.getColNum() - 1; i++)
							index.addElement(i);
						int oldW = sumColumnWidths(table, index);
						setColumnWidth(getTable(cell), cell.getXIndex()
								+ cell.getColNum() - 1, clmW - oldW, false);
					}
				} else {
					int rowH = field.y.getUnit() + field.height.getUnit();
					if (cell.height.getUnit() < rowH) {
						IntVector index = new IntVector(0);
						for (int i = cell.getYIndex(); i < cell.getYIndex()
								+ cell.getRowNum() - 1; i++)
							index.addElement(i);
						int oldH = sumRowHeights(table, index);
						setRowHeight(getTable(cell), cell.getYIndex()
								+ cell.getRowNum() - 1, rowH - oldH, false);
					}

					int clmW = field.x.getUnit() + field.width.getUnit();
					if ((cell.width.getUnit() > maxColWH[0])
							&& (maxColWH[2] == 1)) {
						clmW = maxColWH[0];
						setColumnWidth(getTable(cell), cell.getXIndex()
								+ cell.getColNum() - 1, clmW, false);
					} else if (cell.width.getUnit() < clmW) {
						IntVector index = new IntVector(0);
						for (int i = cell.getXIndex(); i < cell.getXIndex()
								+ cell.getColNum() - 1; i++)
							index.addElement(i);
						int oldW = sumColumnWidths(table, index);
						setColumnWidth(getTable(cell), cell.getXIndex()
								+ cell.getColNum() - 1, clmW - oldW, false);
					}
				}
			}
		}
	}

	private JetRptParagraph findParagraph(JetRptTableCell cell) {
		Vector v = cell.getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetRptParagraph)
				return (JetRptParagraph) v.elementAt(i);
		}
		return null;
	}

	private int sumColumnWidths(JetRptNewTable table, IntVector clmIndex) {
		int w = 0;
		for (int i = 0; i < clmIndex.size(); i++) {
			w += getColumnWidth(table, clmIndex.elementAt(i));
		}
		return w;
	}

	private int sumRowHeights(JetRptNewTable table, IntVector rowIndex) {
		int h = 0;
		for (int i = 0; i < rowIndex.size(); i++) {
			h += table.getRowHeight(rowIndex.elementAt(i)).getUnit();
		}
		return h;
	}

	// returns {max width, max height, object count} of the objects in the column
	private int[] computeColumnExtent(JetRptNewTable table, int columnIndex) {
		JetRptTableColumn col = table.getTableColumn(columnIndex);
		Vector cells = getCellsSpanningColumn(col);
		int maxWH[] = new int[3];
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.get(i);
			Vector objs = cell.getChildren();
			for (int j = 0; j < objs.size(); j++) {
				if (objs.get(j) instanceof JetRptParagraph) {
					int wh[] = computeParagraphExtent((JetRptParagraph) objs
							.get(j));

					int objW = wh[0];
					if (objW > maxWH[0])
						maxWH[0] = objW;

					int objH = wh[1];
					if (objH > maxWH[1])
						maxWH[1] = objH;

					maxWH[2] += getReplaceObjects((JetRptParagraph) objs.get(j))
							.size();
				} else if (objs.get(j) instanceof JRObjectTemplate) {
					JRObjectTemplate o = (JRObjectTemplate) objs.get(j);

					int objW = o.x.getUnit() + o.width.getUnit();
					if (objW > maxWH[0])
						maxWH[0] = objW;

					int objH = o.y.getUnit() + o.height.getUnit();
					if (objH > maxWH[1])
						maxWH[1] = objH;

					maxWH[2]++;
				}
			}
		}
		return maxWH;
	}

	/**
	 * Extents run from the cell origin (x + width, y + height), so they give the farthest right
	 * and bottom edges. A paragraph with no children gives {0, 0}.
	 */
	private int[] computeParagraphExtent(JetRptParagraph paragraph) {
		int wh[] = new int[2];
		Vector ele = paragraph.getChildren();
		for (int i = 0; ele != null && i < ele.size(); i++) {
			if (ele.get(i) instanceof JetRptParaReplaceElement
					&& ((JetRptParaReplaceElement) ele.get(i)).getObject() instanceof JRObjectTemplate) {

				JRObjectTemplate o = (JRObjectTemplate) ((JetRptParaReplaceElement) ele
						.get(i)).getObject();

				int objW = o.x.getUnit() + o.width.getUnit();
				if (objW > wh[0])
					wh[0] = objW;

				int objH = o.y.getUnit() + o.height.getUnit();
				if (objH > wh[1])
					wh[1] = objH;
			}
		}
		return wh;
	}

	private Vector<JRObjectTemplate> getReplaceObjects(JetRptParagraph paragraph) {
		return getReplaceObjectsOfClass(paragraph, null);
	}

	/**
	 * A null class accepts any JRObjectTemplate. Otherwise the isInstance check is what makes the
	 * unchecked cast hold.
	 */
	private <T> Vector<T> getReplaceObjectsOfClass(JetRptParagraph paragraph,
			Class<T> theclass) {
		Vector<T> result = new Vector<T>();
		Vector ele = paragraph.getChildren();
		for (int i = 0; ele != null && i < ele.size(); i++) {
			Object o = ele.get(i);
			if (o instanceof JetRptParaReplaceElement
					&& ((JetRptParaReplaceElement) o).getObject() instanceof JRObjectTemplate
					&& (theclass == null || theclass
							.isInstance(((JetRptParaReplaceElement) o)
									.getObject()))) {
				result.add((T) ((JetRptParaReplaceElement) ele.get(i))
						.getObject());
			}
		}

		return result;
	}

	@Override
	public JetRptField hideProperties(JetRptField field) {
		return field;
	}

	@Override
	public JetRptNewTable createTable(int columnNum, int tableWidth,
			int tableHeight, boolean isHorizontal) {
		JetRptNewTable table = createTableWithColumns(columnNum, isHorizontal);
		table.styleFile.set("None*.css");

		// set each row height to a third of the table height
		setAllRowHeights(table, tableHeight / 3);

		// set each column width to tableWidth / columnNum
		setAllColumnWidths(table, tableWidth / columnNum);

		// setCellScopes reads this flag, so it must be set first.
		table.horizontal.set(isHorizontal);

		setCellScopes(table);
		clearTableBorders(table);

		return table;
	}

	/**
	 * Header cells get scope "Row" in horizontal tables and "Column" otherwise. Tables without a
	 * header are left alone.
	 */
	private void setCellScopes(JetRptNewTable table) {
		JetRptTableHeader header = table.getTableHeader();
		if (header == null)
			return;

		Vector cells = getRowCells(header);
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			if (table.horizontal.get()) {
				cell.scope.set("Row");
			} else {
				cell.scope.set("Column");
			}
		}
	}

	@Override
	public JetRptNewTable createTable(TableInfo info) {
		if (info.getTableType() == 0) {
			return createTable2(info);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Create Table... " + info);
		}

		TableContents contents = countTableContents(info);

		JetRptNewTable table = new JetRptNewTable(info.isHorizontal(), info
				.getTableType());

		TableRelatedData data = createRelatedData(info.getUniverse(), table,
				info.getDataSet(), info.getDataSet());

		table.setEditable();

		// create TableGrid
		JetRptTableGrid grid = createTableGrid();
		basicComponentLogic.add(table, grid);

		applyTableInfo2(table, info);
		applyDataSet(table, info);
		applyFilter(table, info);

		createDefaultColumns(table, contents);

		addHeaderRows(data, table, info, contents);

		addGroupsAndDetails(data, table, table, info.getChildren(), contents);

		addFooterRows(data, table, info, contents);

		applyTableSelectOption(table, info.getAdvOption());

		applySortInfos(table, info.getSortInfos());

		// This guarantees at least one column when the info produced none.
		if (table.getColumNum() <= 0) {
			insertColumnWithBinding(table, -1, false, DEFAULT_PADDING, null,
					false);
		}

		processDetailRows(table, contents);

		setCellScopes(table);
		clearTableBorders(table);

		updateTableHeight(table, false);
		updateTableWidth(table, false);

		scaleTableToInfo(info, table);

		Vector ginfos = info.getGroupInfos();
		if (ginfos.size() > 0) {
			GroupInfo ginfo = (GroupInfo) ginfos.get(0);

			// Only the first group's setting decides whether all groups are merged.
			if (!ginfo.isCreateGroupColumn()) {
				mergeAllGroups(table);
			}
		}

		HiddenBlankRows hiddeninfo = null;
		// Blank rows are hidden and recorded before processAllGroups merges group cells. The
		// detail rows are adjusted afterwards, once cells may span several rows.
		if (info.getSpecialSetting() == 1) {
			hiddeninfo = collectHiddenBlankRows(table);
		}

		if (info.getTableEnv() == 1 && contents.tableType != 3)
			processAllGroups(table);

		applyHiddenBlankRows(table, hiddeninfo);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Create Table end.");
		}

		return table;
	}

	private void traceFields(Vector<FieldInfo> flds) {
		for (int i = 0; i < flds.size(); i++) {
			FieldInfo fld = flds.get(i);
			JRLog.trace(6, fld.hashCode() + "  " + fld.toString());
		}
	}

	private void traceFieldPositions(Vector<FieldInfo> flds) {
		for (int i = 0; i < flds.size(); i++) {
			FieldInfo fld = flds.get(i);
			JRLog.trace(6, fld.hashCode() + "  "
					+ getDisplayName(fld) + " column : " + getRefClmIndex(fld)
					+ " , x = " + fld.getX() + " , y = " + fld.getY());
		}
	}

	/**
	 * Only the first group at each level is processed. The walk then restarts in that group's
	 * children, so later sibling groups at the same level are not visited.
	 */
	private void processAllGroups(JetRptNewTable table) {
		Vector v = table.getChildren();
		int i = 0;
		while (i < v.size()) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptTableGroup) {
				processStudioTableGroup(table, ((JetRptTableGroup) o));
				// descend into the nested group
				v = ((JetRptTableGroup) o).getChildren();
				i = 0;
				continue;
			}
			i++;
		}
	}

	private void collectTableRows(JetRptNewTable table) {
		collectRows((JetRptObject) table, true);
		new Vector();
		new Vector();
		new Vector();
	}

	private class HiddenBlankRows {
		private List<JetRptTableRowObject> groupHeaderRows = new ArrayList<JetRptTableRowObject>();

		private List<JetRptTableRowObject> groupFooterRows = new ArrayList<JetRptTableRowObject>();

		private List<JetRptTableRowObject> detailRows = new ArrayList<JetRptTableRowObject>();
	}

	/**
	 * Only visible group header, group footer, detail and table footer rows are considered. Blank
	 * ones are hidden, but only the group headers and footers among them are recorded. Non-blank
	 * detail rows are recorded for applyHiddenBlankRows.
	 */
	private HiddenBlankRows collectHiddenBlankRows(JetRptNewTable table) {
		HiddenBlankRows hiderows = new HiddenBlankRows();

		Vector<JetRptTableRowObject> rows = collectRows((JetRptObject) table, true);
		for (JetRptTableRowObject row : rows) {
			if ((row instanceof JetRptTableGroupHeader
					|| row instanceof JetRptTableGroupFooter
					|| row instanceof JetRptTableDetail || row instanceof JetRptTableFooter)
					&& !isHidden((VisualBox) row)) {
				if (isBlankRow(row)) {
					// set the row to hide
					setHiddenProperties(row, "true", false);

					// add this row to blankrows list, for further use
					if (row instanceof JetRptTableGroupHeader) {
						hiderows.groupHeaderRows.add(row);
					} else if (row instanceof JetRptTableGroupFooter) {
						hiderows.groupFooterRows.add(row);
					}

				} else { // not blank row
					if (row instanceof JetRptTableDetail) {
						hiderows.detailRows.add(row);
					}
				}
			}
		}

		return hiderows;
	}

	private void applyHiddenBlankRows(JetRptNewTable table,
			HiddenBlankRows rowinfos) {
		if (rowinfos == null)
			return;

		// For Detail rows
		JetRptTableDetail td = null;
		// Only the first recorded detail row is examined. For each of its cells spanning several
		// rows, the rows below it within the span are checked, and the search stops at the first
		// hit.
		if (rowinfos.detailRows.size() > 0) {
			td = (JetRptTableDetail) rowinfos.detailRows.get(0);
			int tdindex = table.getRowIndex(td);

			List<JetRptTableCell> refcells = getCellsSpanningRow(td);

			// check refcells
			boolean find = false;
			for (JetRptTableCell cell : refcells) {
				if (cell.getRowNum() > 1) {
					// find a cell merged over several rows
					// check cells beyond detail rows to see whether
					// a visible row or group footer blank row exists
					for (int i = tdindex + 1; i < cell.getYIndex()
							+ cell.getRowNum(); i++) {
						JetRptTableRowObject temprow = table
								.getTableRowObj(i);
						if (!isHidden((VisualBox) temprow) && isBlankRow(td)) {
							setHiddenProperties(td, "true", false);
							find = true;
							break;
						}

						// A group footer that was hidden as blank is shown again, and the detail
						// row is hidden in its place.
						if (rowinfos.groupFooterRows.contains(temprow)
								&& isBlankRow(td)) {
							// find a group footer row and
							// current row is blank row, then hide
							setHiddenProperties(temprow, "false", false);
							setHiddenProperties(td, "true", false);
							find = true;
							break;
						}
					}

					if (find) {
						break;
					}
				}
			}
		}
	}

	/**
	 * A row counts as blank when none of its cells holds an object, so a row with no cells is
	 * blank too.
	 */
	private boolean isBlankRow(JetRptTableRowObject row) {
		boolean blankrow = true;
		Vector<JetRptTableCell> cells = getRowCells(row);
		for (JetRptTableCell cell : cells) {
			Vector<JetObject> v = (Vector<JetObject>) getObjectTemplate(cell);
			if (v != null && v.size() > 0) {
				blankrow = false;
				break;
			}
		}

		return blankrow;
	}

	/**
	 * This uses the same walk as processAllGroups but stops after groupLevelNum groups. A value of
	 * zero or less never matches the counter, so every level is processed.
	 */
	private void processGroupLevels(JetRptNewTable table, JetRptObject obj,
			int groupLevelNum) {

		Vector v = new Vector();
		v.add(obj);

		int i = 0;
		int groupNum = 0;
		while (i < v.size()) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptTableGroup) {
				processStudioTableGroup(table, ((JetRptTableGroup) o));
				v = ((JetRptTableGroup) o).getChildren();
				i = 0;
				groupNum++;
				if (groupNum == groupLevelNum)
					break;
			} else {
				i++;
			}
		}
	}

	@Override
	public void processStudioTableGroup(JetRptNewTable table, JetRptTableGroup group) {
		Vector gcs = table.getTableGroupColumns(group);
		Vector rows = collectRows((JetRptObject) group, true);
		if (gcs.size() > 0) {
			// merge group cells
			Vector mergeCells = new Vector();
			// The group must have at least one row when group columns exist, because the first and
			// last rows give the row range.
			int startRIndex = table.getRowIndex((JetRptTableRowObject) rows
					.elementAt(0));
			int endRIndex = table.getRowIndex((JetRptTableRowObject) rows
					.elementAt(rows.size() - 1));

			Vector cells = getCellsInColumn((JetRptTableColumn) gcs
					.elementAt(0));
			// Each cell in the first group column that overlaps the group's rows ends up fully
			// inside that range. For example, a cell over rows 2-9 with group rows 4-6 is split at
			// 4 and 7, and the middle piece is merged.
			for (int i = cells.size() - 1; i >= 0; i--) {
				JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);

				if ((cell.getYIndex() + cell.getRowNum() - 1 < startRIndex)
						|| (cell.getYIndex() > endRIndex)) {
					continue;
				}

				// split to new cell
				if (cell.getYIndex() < startRIndex
						&& cell.getYIndex() + cell.getRowNum() - 1 > endRIndex) {
					Vector cellobjs = cell.getChildren();
					JetRptTableCell nCell = splitCell(table, cell, startRIndex,
							true);
					splitCell(table, nCell, endRIndex + 1, true);
					mergeCells.add(nCell);

					// move all objects inside nCell
					for (int ii = (cellobjs.size() - 1); ii >= 0; ii--) {
						basicComponentLogic.add(nCell, basicComponentLogic
								.remove((JetObject) cellobjs.get(ii)),
								DEFAULT_INDEX);
					}
				}// end if
				// split top
				else if (cell.getYIndex() < startRIndex) {
					Vector cellobjs = cell.getChildren();
					JetRptTableCell nCell = splitCell(table, cell, startRIndex,
							true);
					mergeCells.add(nCell);
					// move all objects inside nCell
					for (int ii = (cellobjs.size() - 1); ii >= 0; ii--) {
						basicComponentLogic.add(nCell, basicComponentLogic
								.remove((JetObject) cellobjs.get(ii)),
								DEFAULT_INDEX);
					}
				}
				// split bottom
				else if (cell.getYIndex() + cell.getRowNum() - 1 > endRIndex) {
					splitCell(table, cell, endRIndex + 1, true);
					mergeCells.add(cell);
				} else {
					mergeCells.add(cell);
				}
			}// end for

			// A single cell needs no merge, and the table can still refuse a merge through
			// isMergable.
			if (mergeCells.size() > 1) {
				int ids[] = new int[mergeCells.size()];
				for (int j = 0; j < mergeCells.size(); j++) {
					ids[j] = ((JetRptTableCell) mergeCells.elementAt(j)).getId();
				}

				if (table.isMergable(ids)) {
					merge(mergeCells);
				}
			}
		}

		// merge cells from the next column to the last column for each
		// group header row inside the group
		int startCIndex = DEFAULT_INDEX;
		int endCIndex = table.getColumNum() - 1;

		// Only rows directly under the group are collected here. Each group header row is merged
		// from the column after the last group column through the last column, and only when such
		// a column exists.
		rows = collectRows((JetRptObject) group, false);
		if (gcs.size() > 0) {
			startCIndex = table.getColumnIndex((JetRptTableColumn) gcs
					.elementAt(gcs.size() - 1)) + 1;
			JetRptTableColumn nextcol = table.getTableColumn(startCIndex);
			if (nextcol != null) {
				for (int ii = 0; ii < rows.size(); ii++) {
					JetRptTableRowObject r = (JetRptTableRowObject) rows
							.elementAt(ii);
					if (r instanceof JetRptTableGroupHeader) {
						mergeRowCells(table, r, startCIndex, endCIndex, 0);
					}
				}
			}
		}
	}

	private void mergeRowCells(JetRptNewTable table, JetRptTableRowObject row,
			int startCIndex, int endCIndex, int hidColWidth) {
		Vector cells = getRowCells(row);
		int i;
		// Walk backwards so removing a cell does not shift the cells still to be visited. An
		// in-range cell spanning other than one row stops the walk and leaves i at 0 or more.
		for (i = cells.size() - 1; i >= 0; i--) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			if (cell.getXIndex() >= startCIndex
					&& (cell.getXIndex() + cell.getColNum() - 1) <= endCIndex) {
				if (cell.getRowNum() != 1) {
					break;
				}
			} else {
				cells.remove(i);
			}
		}
		// Only merge when no cell spans more than one row
		if (i < 0) {
			int ids[] = new int[cells.size()];
			for (int j = 0; j < cells.size(); j++) {
				ids[j] = ((JetRptTableCell) cells.elementAt(j)).getId();
			}
			// Offsets are adjusted before merge, while each cell still reports its own start
			// column.
			if (table.isMergable(ids)) {
				alignMergedCells(table, cells, hidColWidth);
				merge(cells);
			}
		}
	}

	private void mergeAllGroups(JetRptNewTable table) {
		Vector v = table.getChildren();
		int i = 0;
		Vector rows = new Vector();
		// After a group is handled, scanning restarts at that group's first child, so the walk
		// follows nested groups downward and siblings after a handled group are not visited.
		while (i < v.size()) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptTableGroup) {
				rows = getGroupRows((JetRptTableGroup) o, true, true, false);
				mergeRows(table, rows);
				alignGroupName(table, (JetRptTableGroup) o);
				v = ((JetRptTableGroup) o).getChildren();
				i = 0;
				continue;
			}
			i++;
		}
	}

	private void alignGroupName(JetRptNewTable table, JetRptTableGroup group) {
		JetRptSystemField field = getGroupName(group);
		if (field == null) {
			return;
		}
		JetProperty p = group.nameToProperty(PropertyNames
				.getDefinitionName(PropertyNames.IndentX));
		if (p == null) {
			return;
		}
		// In horizontal tables IndentX moves the group name along y, and every other object in its
		// cell moves by the same amount; oldy 10 and IndentX 30 give dis 20. If the lowest bottom
		// edge w passes the table width, the last column the cell spans is widened by the excess.
		if (table.horizontal.get()) {
			int oldy = field.y.getUnit();
			setProperty(field.y, p.getValue(), false);
			int dis = field.y.getUnit() - oldy;
			int w = field.y.getUnit() + field.height.getUnit();
			JetRptTableCell cell = findTableCell(field);
			Vector v = getObjectTemplate(cell);
			for (Object o : v) {
				if (o.equals(field) || !(o instanceof JRObjectTemplate)) {
					continue;
				}
				JRObjectTemplate tempO = (JRObjectTemplate) o;
				setProperty(tempO.y, tempO.y.getUnit() + dis, false);
				int tempw = tempO.y.getUnit() + tempO.height.getUnit();
				if (tempw > w) {
					w = tempw;
				}
			}
			if (w > table.width.getUnit()) {
				int inc = w - table.width.getUnit();
				int index = cell.getXIndex() + cell.getColNum() - 1;
				setColumnWidth(table, index, table.getColumWidth(index)
						.getUnit() + inc);
			}

		} else {
			// Otherwise only the group name's x changes; nothing else in the cell moves.
			setProperty(field.x, p.getValue(), false);
		}
	}

	private void mergeGroupRows(JetRptNewTable table, JetRptTableGroup group) {
		Vector rows = collectRows((JetRptObject) group, false);
		mergeRows(table, rows);
	}

	private void mergeRows(JetRptNewTable table, List<JetRptTableRowObject> rows) {
		int startCIndex = 0;
		// The range covers every column, so only cells spanning more than one row can keep a row
		// from merging.
		int endCIndex = table.getColumNum() - 1;
		Vector columns = table.getTableColumns();
		// Total width of invisible group columns, subtracted from the offsets in alignMergedCells.
		int hidecolW = 0;
		for (Object o : columns) {
			if (o instanceof JetRptTableGroupColumn) {
				if (((JetRptTableGroupColumn) o).isInvisible()) {
					hidecolW += ((JetRptTableColumn) o).getWidth().getUnit();
				}
			}
		}
		for (JetRptTableRowObject r : rows) {
			mergeRowCells(table, r, startCIndex, endCIndex, hidecolW);
		}
	}

	private void alignMergedCells(JetRptNewTable table,
			Vector<JetRptTableCell> cells, int hideColWidth) {
		// Fewer than two cells leaves nothing to align.
		if (cells == null || cells.size() < 2) {
			return;
		}
		JetRptTableCell cell = cells.get(0);
		int firstStartClmIndex = cell.getXIndex();
		List<JetRptSystemField> gnames = collectGroupNameFields(cell);
		for (int i = 1; i < cells.size(); i++) {
			cell = cells.get(i);
			if (firstStartClmIndex > cell.getXIndex()) {
				firstStartClmIndex = cell.getXIndex();
			}
			gnames.addAll(collectGroupNameFields(cell));
		}
		for (int i = 1; i < cells.size(); i++) {
			cell = cells.get(i);
			if (cell.getXIndex() == firstStartClmIndex) {
				continue;
			}

			Vector objs = getObjectTemplate(cell);
			if (objs.size() == 0) {
				continue;
			}
			int dis = 0;
			Vector colums = table.getTableColumns();
			// Offset is the width of the columns from the leftmost start up to this cell; widths
			// 100 and 80 give 180, and 100 of hidden group columns leaves 80.
			for (int j = firstStartClmIndex; j < cell.getXIndex(); j++) {
				dis += ((JetRptTableColumn) (colums.get(j))).getWidth()
						.getUnit();
			}
			// Horizontal tables subtract the hidden width only when no merged cell holds a group
			// name field.
			if (!table.horizontal.get()) {
				dis -= hideColWidth;
			} else {
				if (gnames.size() == 0) {
					dis -= hideColWidth;
				}
			}

			// Objects are never shifted backwards.
			if (dis < 0) {
				dis = 0;
			}
			for (int j = 0; j < objs.size(); j++) {
				JRObjectTemplate o = (JRObjectTemplate) objs.get(j);
				if (table.horizontal.booleanValue()) {
					o.y.setUnitValue(o.y.getUnit() + dis);
				} else {
					o.x.setUnitValue(o.x.getUnit() + dis);
				}
			}
		}
	}

	private void processDetailRows(JetRptNewTable table, TableContents contents) {
		hideDetailIfInvisible(table, contents.detailInfos);
	}

	private boolean hideDetailIfInvisible(JetRptNewTable table, Vector detailInfos) {
		boolean hideDetail = false;
		int i = 0;
		for (; i < detailInfos.size(); i++) {
			DetailInfo d = (DetailInfo) detailInfos.elementAt(i);
			PropValueInfo v = d.getPropertyValue("Invisible"); //$NON-NLS-1$
			if (v == null || !isTrueValue(v)) {
				break;
			}
		}
		// Reached only when every detail is invisible, which includes an empty list. A detail
		// column is then hidden when each cell spanning it sits in a header, footer or detail row
		// or has no children.
		if (i == detailInfos.size()) {
			hideDetail = true;
			// The parameter is reused to hold the table's columns.
			detailInfos = table.getTableColumns();
			for (i = 0; i < detailInfos.size(); i++) {
				JetRptTableColumn cl = (JetRptTableColumn) detailInfos
						.elementAt(i);
				if (cl instanceof JetRptTableDetailColumn) {
					Vector cells = this.getCellsSpanningColumn(cl);
					int j = 0;
					for (; j < cells.size(); j++) {
						JetRptTableCell cell = (JetRptTableCell) cells
								.elementAt(j);
						Object p = cell.getParent();
						if (p instanceof JetRptTableHeader
								|| p instanceof JetRptTableFooter
								|| p instanceof JetRptTableDetail) {
							continue;
						}
						if (cell.getChildren().size() == 0) {
							continue;
						} else {
							break;
						}
					}
					if (j == cells.size()) {
						setColumnProperty(cl, "true", false); //$NON-NLS-1$
					}
				}
			}
		}
		return hideDetail;
	}

	private JetRptTableGrid createTableGrid() {
		JetRptTableGrid grid = new JetRptTableGrid();
		grid.setEditable();
		JetRptTableRowGroup rgroup = new JetRptTableRowGroup();
		rgroup.setEditable();
		// The row group is inserted at index 0 and the column group appended, so the row group
		// comes first.
		basicComponentLogic.add(grid, rgroup, DEFAULT_INDEX);
		JetRptTableColGroup cgroup = new JetRptTableColGroup();
		cgroup.setEditable();
		basicComponentLogic.add(grid, cgroup);
		return grid;
	}

	private void scaleTableToInfo(TableInfo info, JetRptNewTable table) {
		// Tables are only shrunk, never enlarged, and only when not horizontal and the target size
		// is positive. The ratio leaves out borders: target 510, borders 5 and 5, table 610 give
		// 500 / 600, about 0.83.
		if (table.getColumNum() > 0 && !info.isHorizontal()
				&& info.getWidth() > 0 && table.width.getUnit() > info.getWidth()) {
			int nWidth = info.getWidth() - table.leftBorderWidth.getUnit()
					- table.rightBorderWidth.getUnit();
			int oWidth = table.width.getUnit()
					- table.leftBorderWidth.getUnit()
					- table.rightBorderWidth.getUnit();
			float percentage = (float) nWidth / oWidth;
			scaleColumnWidths(table, percentage);
		}

		// Heights follow the same rule as widths.
		if (table.getRowNum() > 0 && !info.isHorizontal()
				&& info.getHeight() > 0 && table.height.getUnit() > info.getHeight()) {
			int nHeight = info.getHeight() - table.topBorderWidth.getUnit()
					- table.bottomBorderWidth.getUnit();
			int oHeight = table.height.getUnit()
					- table.topBorderWidth.getUnit()
					- table.bottomBorderWidth.getUnit();
			float percentage = (float) nHeight / oHeight;
			scaleRowHeights(table, percentage);
		}
	}

	private void mergeGroupHeaderCells(JetRptNewTable table, Vector cells) {
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			JetRptObject parent = (JetRptObject) cell.getParent();
			if (parent instanceof JetRptTableGroupHeader
					|| parent instanceof JetRptTableGroupFooter) {
				int cellStart = cell.getXIndex();
				// cellEnd is one past the last column the cell covers; a cell ending at cellStart
				// and a cell starting at cellEnd join the merge.
				int cellEnd = cellStart + cell.getColNum();
				Vector rowCells = getRowCells((JetRptTableRowObject) parent);
				Vector<JetRptTableCell> mergeCells = new Vector<JetRptTableCell>();
				JetRptTableCell previousCell = null;
				for (int j = 0; j < rowCells.size(); j++) {
					JetRptTableCell tCell = (JetRptTableCell) rowCells
							.elementAt(j);
					if (tCell == cell) {
						mergeCells.add(tCell);
					} else if (tCell.getXIndex() + tCell.getColNum() == cellStart) {
						mergeCells.add(tCell);
						previousCell = tCell;
					} else if (tCell.getXIndex() == cellEnd) {
						mergeCells.add(tCell);
					}
				}
				// Only the left neighbour's properties survive; without one the merged cell gets
				// an empty set.
				Hashtable cellprops = new Hashtable();
				if (mergeCells.size() > 1) {
					if (previousCell != null) {
						cellprops = filterCellProperties(previousCell);
					}
					int id = merge(mergeCells);
					// merge returns the id of the resulting cell, which is looked up again.
					JetRptTableCell newcell = table.getTableCell(id);
					applyCellProperties(newcell, cellprops);
				}
			}
		}
	}

	private void mergeInlineCells(JetRptNewTable table, Vector cells) {
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			JetRptObject parent = (JetRptObject) cell.getParent();
			if (parent instanceof JetRptTableRowObject
					&& ((JetRptTableRowObject) parent).isInline()) {
				// Inline rows are joined by row index instead of column index, and only the first
				// neighbour found, above or below, joins; its filtered properties go to the merged
				// cell.
				int cellStart = cell.getYIndex();
				int cellEnd = cellStart + cell.getRowNum();
				Vector rowCells = getRowCells((JetRptTableRowObject) parent);
				Vector<JetRptTableCell> mergeCells = new Vector<JetRptTableCell>();
				boolean merged = false;
				Hashtable oldProps = new Hashtable();
				for (int j = 0; j < rowCells.size(); j++) {
					JetRptTableCell tCell = (JetRptTableCell) rowCells
							.elementAt(j);
					if (tCell == cell) {
						mergeCells.add(tCell);
					} else if (merged == false
							&& tCell.getYIndex() + tCell.getRowNum() == cellStart) {
						mergeCells.add(tCell);
						merged = true;
						oldProps = filterCellProperties(tCell);
					} else if (merged == false && tCell.getYIndex() == cellEnd) {
						mergeCells.add(tCell);
						merged = true;
						oldProps = filterCellProperties(tCell);
					}
				}
				// merge runs even when only the cell itself was collected.
				int id = merge(mergeCells);

				applyCellProperties(table.getTableCell(id), oldProps);
			}
		}
	}

	private void applyTableProperties(JetRptNewTable table, TableInfo info) {
		setObjectProps((JetRptObject) table, (Map) info.getPropertyValues(), false);
		// Set after the generic properties so the info's orientation takes precedence over them.
		setProperty(table.horizontal, String.valueOf(info.isHorizontal()), true);
		setDCStyleProperty(table, info.getStyle(), info.isStyleInherit());
	}

	private void applyDataSet(JetRptNewTable table, TableInfo info) {
		// Table DataSet
		table.dataSet.setObject(info.getDataSet());
		table.dataInherit.set(info.isInheritDataSet());
	}

	private void applyFilter(JetRptNewTable table, TableInfo info) {
		// Table Filter
		IExpression filter = info.getFilter();
		if (filter != null) {
			setIExpression(table, filter);
		}
	}

	private void addHeaderRows(TableRelatedData data, JetRptNewTable table,
			TableInfo info, TableContents contents) {
		Vector headers = info.getHeaderInfos();
		if (headers == null) {
			return;
		}
		for (int i = 0; i < headers.size(); i++) {
			HeaderInfo header = (HeaderInfo) headers.elementAt(i);
			createHeaderRow(data, table, header, contents);
		}
	}

	private void addFooterRows(TableRelatedData data, JetRptNewTable table,
			TableInfo info, TableContents contents) {
		Vector footers = info.getFooterInfos();
		if (footers == null) {
			return;
		}
		for (int i = 0; i < footers.size(); i++) {
			FooterInfo footer = (FooterInfo) footers.elementAt(i);
			createFooterRow(data, table, footer, contents);
		}
	}

	private JetRptTableRowObject createHeaderRow(TableRelatedData data,
			JetRptObject parent, HeaderInfo info, TableContents contents) {
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = null;
		if (parent instanceof JetRptNewTable) {
			if (info.getHeaderType() == 3) {
				row = addRowWithHeight(parent, 5, table
						.getDefaultRowHeight());
			} else {
				row = addRowWithHeight(parent, 0, table
						.getDefaultRowHeight());
			}
		} else if (parent instanceof JetRptTableGroup) {
			row = addRowWithHeight(parent, 3,
					table.getDefaultRowHeight());
		}
		setObjectProps(row, info.getPropertyValues(), false);
		// The height is set by the row's position among all rows of the table, not within its
		// parent.
		setRowHeightByIndex(table, getRowObjects((JetRptObject)table).indexOf(row), info
				.getHeight());
		Vector<FieldInfo> dInfos = info.getDisplayInfos();
		addRowFields(data, row, dInfos, contents);
		return row;
	}

	private Vector<JetRptTableCell> getRowCells(JetRptTableRowObject obj) {
		Vector<JetRptTableCell> cells = new Vector<JetRptTableCell>();
		Vector children = obj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTableCell) {
				cells
						.addElement((JetRptTableCell) children.elementAt(i));
			}
		}
		return cells;
	}

	@Override
	public Vector getTableCells(JetRptObject obj) {
		if (obj instanceof JetRptTableColumn) {
			return getCellsInColumn((JetRptTableColumn) obj);
		} else if (obj instanceof JetRptTableRowObject) {
			return getRowCells((JetRptTableRowObject) obj);
		} else if (obj instanceof JetRptNewTable) {
			return ((JetRptNewTable) obj).getTableCells().elements();
		}
		// Other object kinds give an empty vector, never null.
		return new Vector();
	}

	private JetRptTableRowObject createFooterRow(TableRelatedData data,
			JetRptObject parent, FooterInfo info, TableContents contents) {
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = null;
		if (parent instanceof JetRptNewTable) {
			row = addRowWithHeight(parent, 1, table
					.getDefaultRowHeight());
		} else if (parent instanceof JetRptTableGroup) {
			row = addRowWithHeight(parent, 4,
					table.getDefaultRowHeight());
		}
		setObjectProps(row, info.getPropertyValues(), false);
		setRowHeightByIndex(table, getRowObjects((JetRptObject)table).indexOf(row), info
				.getHeight());
		Vector dInfos = info.getDisplayInfos();
		addRowFields(data, row, dInfos, contents);
		return row;
	}

	private void createDetailRow(TableRelatedData data, JetRptObject parent,
			DetailInfo info, TableContents contents) {
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = addRowWithHeight(parent, 2, table
				.getDefaultRowHeight());

		setObjectProps(row, info.getPropertyValues(), false);
		((JetRptTableDetail) row).setDataLevel(info.getDatalevel());
		setRowHeightByIndex(table, getRowObjects((JetRptObject)table).indexOf(row),
				info.getHeight());
		Vector dInfos = info.getDisplayInfos();
		addRowFields(data, row, dInfos, contents);
	}

	private void addRowFields(TableRelatedData data, JetRptTableRowObject row,
			Vector<FieldInfo> displayInfos, TableContents contents) {
		// Without data no fields are added.
		if (data == null) {
			return;
		}

		JetRptNewTable table = data.table;

		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6, "Process row:" + row.getInstancePrefix());  //$NON-NLS-1$
		}

		// Table type 0 places fields by placeRowFields; other types lay them out by position
		// groups.
		if (data.table.getTableType() == 0) {
			placeRowFields(data, row, displayInfos, contents, table.horizontal
					.get());
		} else {
			layoutRowFields(data, row, displayInfos, contents, table.horizontal
					.get());
		}
	}

	private void layoutRowFields(TableRelatedData data, JetRptTableRowObject row,
			Vector<FieldInfo> displayInfos, TableContents contents,
			boolean horizontal) {
		// Fields sharing a position are grouped under one key, and each key is handled on its own
		// below.
		IntKeyHashtable preLineInfo = groupFieldsByPosition(displayInfos,
				horizontal);

		placeLineFields(data.table, preLineInfo, contents);

		Vector cells = getRowCells(row);
		boolean merged = false;

		int maxCellLoc = cells.size() - 1;
		int gcnum = contents.gcNum;
		int dcnum = contents.dcNum;
		int ccnum = contents.ccNum;
		// Number of group, detail and ccNum columns ahead of the summary columns.
		int sumStartIdx = gcnum + dcnum + ccnum;
		int[] oriColumnNum = countColumnTypes(data.table);
		int oriDetailNum = oriColumnNum[1];
		int oriGroupNum = oriColumnNum[0];
		IntVector keys = preLineInfo.keys();
		for (int j = 0; (keys != null) && j < keys.size(); j++) {
			int key = keys.elementAt(j);
			Vector value = (Vector) preLineInfo.get(key);
			int infoNum = value.size();
			// Rebuilt for every position key, so stacking below only counts fields created for the
			// same key.
			Hashtable<JetRptTableCell, Vector<JetRptField>> createdFlds = new Hashtable<JetRptTableCell, Vector<JetRptField>>();
			for (int i = 0; i < infoNum; i++) {
				FieldInfo dInfo = (FieldInfo) value.elementAt(i);
				JetRptField field = createFieldFromInfo(data, dInfo);
				if (merged == true) {
					addField(
							(JetRptTableCell) cells.elementAt(0),
							field);
				} else {
					// Fields referring to a group column go straight into that cell and keep their
					// offsets. The reference column index is used directly as a position in the
					// row's cell list.
					if (getRefClmIndex(dInfo) < gcnum) {
						addField(
								(JetRptTableCell) cells.elementAt(getRefClmIndex(dInfo)),
								field);
					} else {
						// A summary flag of 0 resets the offset along the layout direction to 0
						// and uses the referenced cell as is.
						if (getShowSummaryColumn(dInfo) == 0) {
							int cellLoc = getRefClmIndex(dInfo);
							if (horizontal) {
								setProperty(field.y, String.valueOf(0), false);
							} else {
								setProperty(field.x, String.valueOf(0), false);
							}
							addField((JetRptTableCell) cells.elementAt(cellLoc), field);
						} else {
							int cellLoc = getRefClmIndex(dInfo);
							// Summary fields go no further than the last cell before the summary
							// columns, index gcNum + dcNum + ccNum - 1, held at 0 or more; with
							// gcNum 2, dcNum 3 and ccNum 1, a field referring to column 7 lands in
							// cell 5.
							maxCellLoc = sumStartIdx - 1;
							if (maxCellLoc < 0) {
								maxCellLoc = 0;
							}
							JetRptTableCell cell;
							if (cellLoc > maxCellLoc) {
								cell = (JetRptTableCell) cells
										.elementAt(maxCellLoc);
							} else {
								cell = (JetRptTableCell) cells
										.elementAt(cellLoc);
							}
							int startx = 0;
							int starty = 0;
							Vector v = createdFlds.get(cell);

							// Place the new field after the fields already added to this cell
							for (int k = 0; v != null && k < v.size(); k++) {
								Object o = v.get(k);
								if (o instanceof JRObjectTemplate) {
									if (horizontal) {
										int newStartY = ((JRObjectTemplate) o).y
												.getUnit()
												+ ((JRObjectTemplate) o).height
														.getUnit();
										if (starty < newStartY) {
											starty = newStartY;
										}
									} else {
										int newStartX = ((JRObjectTemplate) o).x
												.getUnit()
												+ ((JRObjectTemplate) o).width
														.getUnit();
										if (startx < newStartX) {
											startx = newStartX;
										}
									}
								}
							}
							// Two fields already in the cell at x 0 width 40 and at x 40 width 30
							// put this one at x 70; in horizontal tables the same is done with y
							// and height.
							if (horizontal) {
								setProperty(field.y, String.valueOf(starty), false);
							} else {
								setProperty(field.x, String.valueOf(startx), false);
							}
							addField(cell, field);
							if (v == null) {
								v = new Vector(0);
								createdFlds.put(cell, v);
							}
							v.add(field);
						}
					}
				}
			}
		}
	}

	private void placeLineFields(JetRptNewTable table,
			IntKeyHashtable preLineInfo, TableContents contents) {
		IntVector keys = preLineInfo.keys();
		// A null key list places nothing.
		for (int j = 0; (keys != null) && j < keys.size(); j++) {
			int key = keys.elementAt(j);
			Vector value = (Vector) preLineInfo.get(key);
			if (table.getTableType() == 0) {
				assignFieldColumnsByOrder(table, value, contents);
			} else {
				bindDisplayFieldsToColumns(table, value, contents);
			}
		}
	}

/**
 * Object Logic class for Table<br>
 */
	/**
	 * Binds each display field's data name to the column it references. A non-blank bind name is
	 * never overwritten, and column widths only grow. Group columns take indices 0 to gcnum-1.
	 */
	private void bindDisplayFieldsToColumns(JetRptNewTable table, List<FieldInfo> dispInfos,TableContents contents) {

		int gcnum = contents.gcNum;
		int dcnum = contents.dcNum;
		int ccnum = contents.ccNum;
		int rowNum 			= table.getColumNum();

		for(int k = 0; k < dispInfos.size(); k++)
		{
			FieldInfo fld = dispInfos.get(k);
			if (JRLog.isTrace(6)){
				JRLog.trace(6,fld.hashCode()+" :"+getDisplayName(fld)+" ; columnIndex: "+getRefClmIndex(fld));
			}

			// get data name
			String bindData = getBinddata(fld , getUsedDataSet(table));
			int clmWidth = fld.getWidth();
			//horizontal table field is width is field's height
			if(table.horizontal.get()){
				clmWidth = fld.getHeight();
			}

			// set binding data name to column
			// first group columns, second detail columns
			if(getRefClmIndex(fld) < 0) {
				// fields is not related with any columns.
				if(JRLog.isTrace(6))JRLog.trace(6,"<0 : is replaced with GC number" + gcnum);
				// A field with no column is pointed at the first column after the group columns.
				setRefClmIndex(fld,gcnum);
			}

			if(getRefClmIndex(fld) < gcnum) {
				// group name field related to group columns
				if(isGroupName(fld)) {

					JetRptTableGroupColumn gClm = (JetRptTableGroupColumn)table.getTableColumn(getRefClmIndex(fld));

					if(gClm.getBindDataName()==null ||gClm.getBindDataName().trim().length()==0)
						gClm.setBindDataName(bindData);
				}
			}
			else if(getShowSummaryColumn(fld)==0){
				//detail field related to summary column
				JetRptTableColumn c = (JetRptTableColumn)table.getColumn(getRefClmIndex(fld));
				if(c instanceof JetRptTableSummaryColumn){
					JetRptTableSummaryColumn sc = (JetRptTableSummaryColumn)c;
					if(sc.getBindDataName()==null ||sc.getBindDataName().trim().length()==0){
						sc.setBindDataName(bindData);
					}
				}
				// update column width
				if((c != null) && (c.colWidth.getUnit() < clmWidth)){
					setColumnWidth(table,getRefClmIndex(fld), clmWidth, false);
				}
			}
			else {
				// detail field related to columns
				JetRptTableColumn dc = (JetRptTableColumn)table.getColumn(getRefClmIndex(fld));
				// Only fields whose parent is the first detail info bind to a detail column.
				Object detailP = (contents.detailInfos.size() > 0 ? contents.detailInfos.elementAt(0) : null);

				if((detailP !=  null)  &&
						(dc instanceof JetRptTableDetailColumn) &&
						(fld.getParent() != null) &&
						(fld.getParent().equals(detailP)) ){

					if((dc.getBindDataName()==null ||dc.getBindDataName().trim().length()==0))
						dc.setBindDataName(bindData);
				}
			}
		}
	}

	/**
	 * Binds fields to columns by index. An index that is negative or beyond the column count is
	 * replaced by the field's position in the list. Columns of type 1 keep their bind name.
	 */
	private void assignFieldColumnsByOrder(JetRptNewTable table, List<FieldInfo> dispInfos,TableContents contents){

		int tableClmNum 			= table.getColumNum();

		for(int k = 0; k < dispInfos.size(); k++)
		{
			FieldInfo fld = dispInfos.get(k);
			if (JRLog.isTrace(6)){
				JRLog.trace(6,fld.hashCode()+" :"+getDisplayName(fld)+" ; columnIndex: "+getRefClmIndex(fld));
			}

			// get data name
			String bindData = getBinddata(fld , null);
			int clmWidth = fld.getWidth();

			//horizontal table field is width is field's height
			if(table.horizontal.get()){
				clmWidth = fld.getHeight();
			}

			if(getRefClmIndex(fld) < 0 || getRefClmIndex(fld) > tableClmNum) {
				// fields is not related with any columns and can't find columns for this field.
				// use field's order as ref column index.
				if(JRLog.isTrace(6))JRLog.trace(6,"<0 : use field order as column index:" + k);
				setRefClmIndex(fld,k);
			}
			JetRptTableColumn col = (JetRptTableColumn)table.getColumn(getRefClmIndex(fld));
			if 	( col!= null &&
					col.getTableColumnType() != 1 &&
					(col.getBindDataName()==null ||col.getBindDataName().trim().length()==0))
				col.setBindDataName(bindData);

			// update column width
			if((col != null) && (col.colWidth.getUnit() < clmWidth)){
				setColumnWidth(table,getRefClmIndex(fld), clmWidth, false);
			}
		}
	}


	/**
	 * Appends columns in the order group, detail, custom, summary, using type codes 1, 4 and 2 for
	 * the last three. A group column binds to its group's BL group-by, falling back to groupBy
	 * when that is blank. It is hidden unless its group info asks for a group column.
	 */
	private void createDefaultColumns(JetRptNewTable table,TableContents contents) {

		Vector<GroupInfo> ginfos = contents.gpInfos;
		int clmWidth = table.getDefaultColumnWidth();
		String bindData = "";
		for (int i = 0 ; i < ginfos.size() ; i++)	// for group columns
		{
			GroupInfo ginfo = ginfos.get(i);
			bindData = ginfo.getBLGroupBy();
			if(bindData ==null || bindData.trim().length()==0)
				bindData = ginfo.getGroupBy();
			JetRptTableColumn cl = addGroupColumn(table,-1, true,clmWidth, bindData,i,false,false);
			String hide = "true";
			if(ginfo.isCreateGroupColumn()){
				hide = "false";
			}
			setHiddenProperty(cl,hide,false);
		}
		for (int i = 0 ; i < contents.dcNum ; i++)	// for detail columns
			addTableColumn(table , -1,true , clmWidth, 1, null,false,false);
		for (int i = 0 ; i < contents.ccNum ; i++)	// for custom columns
			addTableColumn(table , -1,true , clmWidth, 4, null,false,false);
		for (int i = 0 ; i < contents.scNum ; i++)	// for summary columns
			addTableColumn(table , -1,true , clmWidth, 2, null,false,false);
	}

	/**
	 * columnContents must be set. With a column layout, each ColumnInfo creates its column at its
	 * own index. Every type-0 info consumes the next group info in order, so there must be no more
	 * type-0 infos than group infos. Other types create nothing.
	 */
	private void createColumnsFromInfos(JetRptNewTable table,TableContents contents) {
		Vector<GroupInfo> ginfos = contents.gpInfos;
		int clmWidth = table.getDefaultColumnWidth();
		String bindData = "";

		Vector<ColumnInfo> colinfos = contents.columnContents.columnInfos;
		if(contents.columnContents.hasColumnLayout()){
			//nothing to create without column infos
			if(colinfos == null || colinfos.size() ==0)
				return;

			int gcindex =0;
			for (int i=0;i<colinfos.size();i++){
				ColumnInfo colinfo = colinfos.get(i);
				switch(colinfo.getClmtype()){
				case 0:
					GroupInfo ginfo = ginfos.get(gcindex);
					bindData = ginfo.getBLGroupBy();
					if(bindData ==null|| bindData.trim().length()==0)
						bindData = ginfo.getGroupBy();
					JetRptTableColumn cl = addGroupColumn(table,i, true,clmWidth, bindData,gcindex,false,false);
					String hide = "true";
					if(ginfo.isCreateGroupColumn()){
						hide = "false";
					}
					setHiddenProperty(cl,hide,false);
					gcindex++;
					break;
				case 1:
					addTableColumn(table , i,true , clmWidth, 1, null,false,false);
					break;
				case 2:
					addTableColumn(table , i,true , clmWidth, 2, null,false,false);
					break;
				case 3:
					addTableColumn(table , i,true , clmWidth, 3, null,false,false);
					break;
				}
			}
		}else{
			//create default columns
			createDefaultColumns(table, contents);
		}
	}


	/**
	 * Returns counts as {group, detail, summary, other}. For example, 2 group, 3 detail and 1
	 * custom column give {2, 3, 0, 1}.
	 */
	private int [] countColumnTypes(JetRptNewTable table){
		int num[] = new int[4];
		Vector columns = table.getTableColumns();
		for(int i = 0; i < columns.size(); i ++){
			JetRptTableColumn col = (JetRptTableColumn)columns.elementAt(i);
			if (col instanceof JetRptTableGroupColumn){
				num[0]++;
			}else if (col instanceof JetRptTableDetailColumn){
				num[1]++;
			}else if(col instanceof JetRptTableSummaryColumn){
				num[2]++;
			}else{
				num[3]++;
			}
		}
		return num;
	}


	/**
	 * Keys each field by x in a horizontal table and by y otherwise. Fields sharing a coordinate
	 * keep their input order, so y values 0, 0, 20 give {0: [a, b], 20: [c]}.
	 */
	private IntKeyHashtable groupFieldsByPosition(Vector<FieldInfo> displayInfos,boolean horizontal)
	{
		IntKeyHashtable flds  = new IntKeyHashtable();

		int infoNum = displayInfos.size();
		for(int i = 0; i < infoNum; i++)
		{
			FieldInfo dInfo = displayInfos.elementAt(i);

			int start;
			if(horizontal){
				start = dInfo.getX();
			}else{
				start = dInfo.getY();
			}

			Vector<FieldInfo> value = (Vector<FieldInfo>)flds.get(start);
			if(value == null) {
				value = new Vector<FieldInfo>(0);
				flds.put(start, value);
			}
			value.add(dInfo);

		}
		return flds;
	}

	/**
	 * With a group, the names come from the group's BL column and groupBy. Without one, they come
	 * from the display info. With neither, the default system field is returned without
	 * initialization.
	 */
	private JetRptSystemField createGroupSystemField(TableRelatedData data, JetRptTableGroup gp,DisplayFieldInfo groupname) {
		JetRptSystemField field;
		if (groupname != null) {
			field = (JetRptSystemField) getOrCreateRptField(data.fldContext, groupname);
		} else {
			field = createDefaultSystemField();
		}
		if (gp != null) {
			initGroupNameField(data, gp.blColumnName.get(), gp.groupBy.get(),
					groupname == null ? null : groupname.getDisplayName(), field,
					groupname == null ? null : groupname.getPropertyValues());
		} else if (groupname != null) {
			initGroupNameField(data, groupname.getBLName(), groupname.getFieldName()
					, groupname.getDisplayName(), field,
					groupname.getPropertyValues());
		}
		return field;
	}

	private JetRptSystemField createDefaultSystemField() {
		JetRptSystemField field = simpleComponentLogic.createSystemField(9);
		field.position.set(EnumerationConstant.FLOW_POSITION[2]);
		return field;
	}

	/**
	 * Without a context a fresh one is used. A summary with a non-blank break field is given
	 * gotoDetail.
	 */
	private JetRptField getOrCreateRptField(LabelTitledObjectContext context, FieldInfo dInfo) {
		JetRptField field = null;
		if (context != null) {
			field = context.getRptField(dInfo);
		} else {
			LabelTitledObjectContext thiscontext = new LabelTitledObjectContext();
			field = thiscontext.getRptField(dInfo);
		}
		if ((isSummary(dInfo)) && // 计算栏
				(getBreakFieldName(dInfo) != null) &&
				(getBreakFieldName(dInfo).trim().length() != 0)) {
			field.gotoDetail.set(true);
		}
		return field;
	}

	private void arrangeRowFields(TableRelatedData data,JetRptTableRowObject row, Vector<FieldInfo> displayInfos, int startClmIndex,boolean hideDetail) {
		IReport report = data.report;
		JetRptNewTable  table = data.table;
		DataSet dataset = data.dataSet;
		Vector newAddingObjs = new Vector();
		Vector cellsForTitle = new Vector(); //for setting title props
		int rowindex = table.getRowIndex(row);
		int infoNum = displayInfos.size();
		Hashtable<String,JetRptField> fields = getFieldsByInstName(row);
		Vector<String> nInstNames = collectInstNames(displayInfos);
		List<JetRptField> fldsForOrder = getFieldsByInstNames(row,nInstNames);
		List<JetRptField> fldsForOrder_p = new Vector<JetRptField>();

		int nextClmIndex = -1;
		// New columns start at the cell of the first existing field named by the display infos.
		// Failing that, they start at the end of the table.
		if(fldsForOrder.size() > 0){
			JetRptTableCell pcell = findTableCell(fldsForOrder.get(0));
			nextClmIndex = pcell.getXIndex();
		}
		else{
			nextClmIndex = table.getColumNum();
		}
		for(int i = 0; i < infoNum; i++)
		{
			FieldInfo fInfo = displayInfos.elementAt(i);
			// Text fields and group name fields are not placed by this pass.
			if (isTextFieldInfo(fInfo) || isGroupName(fInfo)) {	// pass text fields
				continue;
			}

			DisplayFieldInfo dInfo = (DisplayFieldInfo)fInfo;
			if(getActionStatus(dInfo) == 1) {
				//Add unmapping jetrptfield
				int lastOldFldIndex = findPrevCellXIndex(displayInfos, i-1, fields);
				int nextOldFldIndex = findFirstCellXIndex(displayInfos, i+1, fields);
				// The neighbours' old column indices decide placement. If both neighbours sit in
				// the same cell, the new field joins that cell. If the next one lies before the
				// previous one, no field is added. Otherwise a new detail column is inserted.
				if ((nextOldFldIndex != -1) && (nextOldFldIndex <= lastOldFldIndex)) {
					if (nextOldFldIndex == lastOldFldIndex) {
						JetRptField field = createRptField(data, dInfo);
						basicComponentLogic.add(getTableCell(table, rowindex, lastOldFldIndex), field);
					}
				}else {
					String bindDataName = getBinddata(dInfo , dataset);
					bindFieldResource(data.universe,dataset, report, dInfo);
					JetRptField field = createRptField(data,dInfo);
					JetRptField title = null;
					if (!getTitleAttachingPlace(dInfo).equals(dInfo.getParent())) { // only for rowInfo
						if (getTitleAttachingPlace(dInfo) instanceof HeaderInfo) { // only for header
							TextFieldInfoImpl newField = getTitle(dInfo);
							if (newField == null) {
								newField = createTitleInfo(dInfo,dInfo.getX(), dInfo.getY(), dInfo.getWidth(), dInfo.getHeight(),
										getDisplayName(dInfo), 2);
							}
							else {
								setFieldRectangle(newField, dInfo.getX(), dInfo.getY(), dInfo.getWidth(), dInfo.getHeight());
								setProperties(newField, getTitleProps(dInfo));
							}
							title = createRptField(data,newField);
						}
					}
					newAddingObjs.addAll(insertDetailColumn(table,null,nextClmIndex,true,dInfo.getWidth(),1,bindDataName, field, title, true,false));
					int clmId;
					// A -1 insertion index is read as an appended column, so the new column is the
					// last one.
					if (nextClmIndex == -1) {
						clmId = table.getColumNum() - 1;
					}else{
						clmId = nextClmIndex;
					}
					JetRptTableColumn cl = table.getTableColumn(clmId);
					newAddingObjs.addAll(getCellsInColumn(cl));
					if(hideDetail){
						setHiddenProperty(cl,"false",false);
					}else{
						setHiddenProperty(cl,"false",false);
					}
					// The next new field goes right after the column just inserted, which keeps
					// the display order.
					nextClmIndex++;
				}
				continue;
			}

			if(getActionStatus(dInfo) == 2) {
				String nInstName= dInfo.getInstName();
				JetRptField field = fields.get(nInstName);
				if(field== null) {
					// A missing template field is only traced, and that info is then skipped.
					JRLog.trace(6, new Exception(dInfo.toString() + " .Template has no corresponding field."));
				}
				else {
					applyFieldLabelProps(report, field, dInfo);
					JetRptTableCell cell = findTableCell(field);
					if (cell != null) {
						setRefClmIndex(dInfo, cell.getXIndex());
					}
					if (field instanceof JetRptDBField || field instanceof JetRptParameterField) {
						// Matching fields are rebuilt rather than updated. The new field is added
						// at the old field's sibling index before the old one is removed, so it
						// takes the same place in the parent.
						if(field instanceof JetRptDBField && getDBFieldType(dInfo)==45
								||field instanceof JetRptParameterField && getDBFieldType(dInfo)==10){
							updateDisplayField(data,field,dInfo,true);
							JetRptField nf = createRptField(data,dInfo);
							JetContainable c = field.getParent();
							basicComponentLogic.add(c, nf, basicComponentLogic.getIndexInSibling(field));
							basicComponentLogic.remove(field);
							field = nf;
						}else{
							updateDisplayField(data,field,dInfo, false);
						}

						//Update detail column bind data name
						Object parent = findTableCell(field);
						if(parent instanceof JetRptTableCell){
							JetRptTableColumn cl = table.getTableColumn(((JetRptTableCell)parent).getXIndex());
							if(cl instanceof JetRptTableDetailColumn){
								String bindDataName = getBinddata(dInfo, dataset);
								((JetRptTableDetailColumn)cl).setBindDataName(bindDataName);
								updateDetailColumn(table,((JetRptTableCell)parent).getXIndex(),dInfo,true);
							}
						}
					}
					// Each field is reordered at most once. fldsForOrder_p holds the fields
					// already placed.
					if(!fldsForOrder_p.contains(field)){
						List<List<JetRptField>> retflds = reorderFieldColumns(table, row, fldsForOrder, fldsForOrder_p, field, nextClmIndex, nInstNames);
						fldsForOrder = retflds.get(0);
						fldsForOrder_p = retflds.get(1);
						// next start column follows the field's cell
						JetRptTableCell tcell = findCellForField(dInfo, fields);
						if(tcell != null && getTable(tcell) != null){
							// The next start column is the one after the cell's span. A cell at x
							// 2 with 2 columns gives 4.
							nextClmIndex = tcell.getXIndex() + tcell.getColNum();
						}
					}
				}
			}
			else {
				String nInstName= dInfo.getInstName();
				JetRptField field = null;
				if(nInstName != null)
					field =  fields.get(nInstName);
				if(field!= null){
					if(!isDataMatch(dInfo)){
						removeObject((JetObject)field);
					}else{
						applyFieldLabelProps(report, field, dInfo);
						//重置JetRptField中的displayName属性
						String oldDispName = field.displayName.get();
						field.setDisplayName(dInfo.getDisplayName());
						if (data.isTableEnv) {
							// The name counts as unchanged when both names are equal, or when the
							// old one is null and the new one is null or empty.
							boolean sameDispName = (oldDispName != null && oldDispName.equals(dInfo.getDisplayName()))
									|| (oldDispName == null && (dInfo.getDisplayName() == null || dInfo.getDisplayName().isEmpty()));
							if (!sameDispName) {
								JetRptTableCell parent = findTableCell(field);
								// cellsForTitle makes sure each cell's detail column is refreshed
								// only once per pass.
								if ((parent != null) && !cellsForTitle.contains(parent)) {
									cellsForTitle.add(parent);
									//refresh the detail column
									JetRptTableColumn cl = table.getTableColumn(parent.getXIndex());
									if (cl instanceof JetRptTableDetailColumn) {
										updateDetailColumn(table, parent.getXIndex(), dInfo, false);
									}
								}
							}
						}

						if(getSqlType(dInfo) != getFieldSqlType(data.universe, data.report, data.dataSet, field)){
							refreshFieldInfo(data,dInfo);
							applyDisplayInfo(data, field, dInfo);
						}
						if(!fldsForOrder_p.contains(field)){
							List<List<JetRptField>> retflds = reorderFieldColumns(table, row, fldsForOrder, fldsForOrder_p, field, nextClmIndex, nInstNames);
							fldsForOrder = retflds.get(0);
							fldsForOrder_p = retflds.get(1);
							// next start column follows the field's cell
							JetRptTableCell tcell = findCellForField(dInfo, fields);
							if(tcell != null && getTable(tcell) != null){
								nextClmIndex = tcell.getXIndex() + tcell.getColNum();
							}
						}
					}
				}
			}
		}
		mergeDistinct(data.headerFields, newAddingObjs);
		// Database and parameter fields in the row whose instance name is no longer among the
		// display infos are removed. Group and summary columns stay. Any other column is queued
		// for deletion.
		Enumeration keys = fields.keys();
		Vector<Integer> removingClmIndex = new Vector<Integer>();	//the list of index of removing columns
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			Object value = fields.get(key);
			if(isDbOrParameterField(value) && (!nInstNames.contains(key))){
				Object parent = findTableCell((JetRptField)value);
				if(parent instanceof JetRptTableCell){
					JetRptTableColumn cl = table.getTableColumn(((JetRptTableCell)parent).getXIndex());
					if((cl instanceof JetRptTableGroupColumn)||		//group and summary columns keep their column, only the field goes
							(cl instanceof JetRptTableSummaryColumn)){
						removeObject((JetRptField)value);
					}
					else{
						removeObject((JetRptField)value);
						int tIndex = ((JetRptTableCell)parent).getXIndex();
						if (!removingClmIndex.contains(tIndex)) {
							removingClmIndex.add(tIndex);
						}else{
							// The same cell has already queued its own index, which means a second
							// field was removed from one cell spanning several columns. The next
							// column inside the span that is not yet queued is taken instead, so
							// each removed field removes one column. A cell at x 2 spanning 3
							// columns yields 2, then 3, then 4. A cell spanning a single column
							// queues nothing more.
							int clnum = ((JetRptTableCell)parent).getColNum();
							if(clnum > 1){
								for (int nextIndex = tIndex+ 1; nextIndex < tIndex+clnum; nextIndex++) {
									if (!removingClmIndex.contains(nextIndex)) {
										removingClmIndex.add(nextIndex);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		// Sorted ascending and then deleted from the highest index down, so removing one column
		// never shifts the index of a column still waiting to be deleted. For example, queued {4,
		// 1, 3} is deleted as 4, 3, 1.
		Integer[] iRemoveClmIndex = removingClmIndex.toArray(new Integer[0]);
		Arrays.sort(iRemoveClmIndex);
		for (int i = iRemoveClmIndex.length-1; i >= 0; i--) {
			JetRptTableColumn col = deleteTableColumn(table, iRemoveClmIndex[i]);
			if (col != null) {
				// Deleted columns and their cells are handed back through pendingCells and
				// headerFields.
				data.pendingCells.add(col);
				data.headerFields.addAll(getCellsInColumn(col));
			}
		}
		// Once no detail columns remain, this row is hidden. If every non-detail row of the parent
		// group is then hidden, the last non-detail row is shown again, so the group keeps one
		// visible row.
		if(isDbOrParameterField(data.sequence)  && data.table.getTableDetailColumns().size() == 0){
			setHiddenProperty(row,"true",false);
			JetContainable parent = row.getParent();
			if(parent instanceof JetRptTableGroup){
				Vector<JetRptTableRowObject> prows = collectRows((JetRptObject)parent,false);
				boolean allhide = true;
				JetRptTableRowObject findrow = null;
				for(int i =prows.size() -1;i>=0;i--){
					if(!(prows.get(i) instanceof JetRptTableDetail)){
						if(findrow == null)
							findrow = prows.get(i);
						if(!isHidden((VisualBox)prows.get(i))){
							allhide = false;
							break;
						}
					}
				}
				if(allhide){
					if(findrow != null)
						setHiddenProperty(findrow ,"false",false);
				}
			}
		}
	}
	private boolean isDbOrParameterField(Object o){
		return o instanceof JetRptDBField || o instanceof JetRptParameterField;
	}

/**
 * Applies field, display and group infos to a table's rows, cells and groups.
 */

	/**
	 * Moves the cell of the given field leftwards to the given column when
	 * the field is out of order.
	 * 
	 * @param table the RptTable object
	 * @param row the current row
	 * @param fldsForOrder_s the fields to order
	 * @param fldsForOrder_p the list for order
	 * @param field the currently dealing field
	 * @param fieldClmIndex the column that should put one
	 * @param nFieldInstNames the InstName list for nFields
	 * @return the fields to order and the list for order
	 */
	private List<List<JetRptField>> orderFieldsByColumn(JetRptNewTable table,
			JetRptTableRowObject row, List<JetRptField> fldsForOrder_s,
			List<JetRptField> fldsForOrder_p, JetRptField field, int fieldClmIndex,
			List<String> nFieldInstNames) {

		// Returns s at index 0 and p at index 1. The caller must use these, because s is replaced
		// after a move.
		List<List<JetRptField>> ret = new ArrayList<List<JetRptField>>();

		fldsForOrder_p.add(field);
		// The field was just appended to p. If it sits later in s than in p, it is out of order. A
		// field absent from s gives -1 and is never moved.
		if (fldsForOrder_s.indexOf(field) > fldsForOrder_p.indexOf(field)) {
			// The cell should move to fieldClmIndex column.
			JetRptTableCell pcell = findTableCell(field);
			// A cell at column 5 spanning 2 columns with target 3 moves columns 5 and 6 leftwards
			// by 2.
			int step = pcell.getXIndex() - fieldClmIndex;
			if (step > 0) { // Only move leftwards
				int[] indexes = new int[pcell.getColNum()];
				for (int ii = 0; ii < pcell.getColNum(); ii++)
					indexes[ii] = pcell.getXIndex() + ii;
				moveColumns(table, indexes, step, true);

				// refresh fldsForOrder_s because the table structure has changed
				fldsForOrder_s = getFieldsByInstNames(row, nFieldInstNames);

				Vector<JetRptField> objs = collectObjects(pcell,
						JetRptField.class);
				// After a move, the field is replaced in p by every listed field found in its
				// cell, in cell order, so fields sharing the cell stay together.
				fldsForOrder_p.remove(field);
				for (JetRptField f : objs) {
					if (nFieldInstNames.contains(f.getInstNameDirectly())) // it is in fldsForOrder_s
						fldsForOrder_p.add(f);
				}
			}
		}

		ret.add(fldsForOrder_s);
		ret.add(fldsForOrder_p);
		return ret;
	}

	private JetRptTableCell findCellForField(FieldInfo dInfo, Hashtable<String,JetRptField> fields) {
		String nInstName = dInfo.getInstName();
		JetRptField field = fields.get(nInstName);
		if (field == null) {
			// Logged at trace level with a stack, and null is returned so callers skip the field.
			JRLog.trace(6, new Exception(dInfo.toString() + " .Template has no corresponding field."));
			return null;
		}
		return findTableCell(field);
	}

	private void bindFieldResource(JetUUniverse unv,
			DataSet dataset, IReport report, FieldInfo fldInfo) {
		// Without a universe or dataset nothing is bound.
		if (unv == null || dataset == null)
			return;
		
		ResourceTool.ResourceInfo refentity = getResourceInfoForField(unv, dataset, report, fldInfo);
		setMissingDefaultFormats(fldInfo, refentity.getDsEntity(), refentity.getFuncstr());
	}
	
	private void updateDisplayField(TableRelatedData data,
			JetRptField field, FieldInfo fInfo, boolean onlyUpdateInfo) {

		if (!(fInfo instanceof DisplayFieldInfo)) {
			return; // deal only DisplayFieldInfo
		}
		DisplayFieldInfo dInfo = (DisplayFieldInfo) fInfo;
		
		DataSet dataset = data.dataSet;
		if(data.universe != null && dataset != null){
			// A changed type is detected either from the info's own old type or from the type now
			// resolved through the universe. Either way the default formats are rewritten.
			boolean sqltypechged = (dInfo.getSqlType() != dInfo.getOldSqlType()); 
			if(!sqltypechged){
				int newsqltype = getFieldInfoSqlType(data.universe, data.report, data.dataSet, dInfo);
				sqltypechged = newsqltype != dInfo.getSqlType();
			}
				
			if(sqltypechged) 
				refreshFieldResource(data, dInfo);
		}
		// With onlyUpdateInfo the info is refreshed but the field itself is left untouched.
		if (!onlyUpdateInfo){
			applyDisplayInfo(data, field, dInfo);
		}
	}
	
	private void applyFieldLabelProps(IReport report, JetRptField field,
			FieldInfo fInfo) {
		Map<JetProperty, Object> props = checkFieldLabelAutoMap(report,
				field, fInfo);

		Iterator<JetProperty> keys = props.keySet().iterator();

		while (keys.hasNext()) {
			 JetProperty p = keys.next();
			 // Null keys in the map are skipped.
			 if (p != null)
				 setProperty(p,
				 props.get(p), true);
		}
	}

	private void refreshFieldResource(TableRelatedData data, FieldInfo fInfo) {
		if (!(fInfo instanceof DisplayFieldInfo)) {
			return; // deal only DisplayFieldInfo
		}
		DisplayFieldInfo dInfo = (DisplayFieldInfo) fInfo;

		ResourceTool.ResourceInfo refentity = getResourceInfoForField(data.universe, data.dataSet, data.report, dInfo);
		setDefaultFieldFormats(dInfo, refentity.getDsEntity(), refentity.getFuncstr());

	}

	private void applyDisplayInfo(TableRelatedData data, JetRptField field, FieldInfo fInfo)
	{
		if (null == field){
			return;			
		}
		if (!(fInfo instanceof DisplayFieldInfo)){
			return; // deal only DisplayFieldInfo
		}		
		
		DisplayFieldInfo dInfo = (DisplayFieldInfo) fInfo;
		checkRenderType(field, dInfo.getRenderType());
		
		// Anything that is not a DB field is cast to a parameter field, so only those two kinds
		// may be passed.
		if (field instanceof JetRptDBField) {
			((JetRptDBField) field).columnName.set(dInfo.getFieldName());
			((JetRptDBField) field).displayName.set(dInfo
					.getDisplayName());
			((JetRptDBField) field).blColumnName.set(dInfo.getBLName());
		} else {
			((JetRptParameterField) field)
			.param.set(dInfo.getFieldName());
			((JetRptParameterField) field)
			.displayName.set(dInfo.getDisplayName());
		}
		
		setObjectProps(field, dInfo.getPropertyValues(), true);
		// Runs after the names and properties are set, so conditional formats are checked against
		// the field's new binding.
		removeInvalidConditionalFormats(data.universe, data.dataSet, field);
	}

	private ResourceTool.ResourceInfo getResourceInfoForField(JetUUniverse unv,
			DataSet dataset, IReport report, FieldInfo dInfo) {
		// Non-display infos get an empty ResourceInfo.
		if (!(dInfo instanceof DisplayFieldInfo)) {
			return new ResourceTool.ResourceInfo();
		}
		
		String bindDataName = getBinddata(dInfo, dataset);
		ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(getResourceScope(unv, report, dataset, null), bindDataName, dataset.fromBl());
		
		return rscinfo;
	}

	private void setFieldResourceStyle(JetUUniverse unv,
			DataSet dataset, IReport report, String mappingName,
			String blColName, JetRptField field) {

		if (unv == null || dataset == null)
			return;

		String bindDataName = mappingName;
		JetUResourceEntity en = null;
		String funcStr = null;
		// BL datasets look resources up by BL column name and take the aggregation function from
		// measures. Other datasets look up by mapping name in the data source's database.
		if (dataset.fromBl()) {
			bindDataName = blColName;
			BLNode node = ObjectLogicFactory
					.getDataSetLogic()
					.getRefDataElementByBLQualifyName(unv, report,
							dataset.getDataSourceName(),
							dataset.getQueryName(),
							dataset.getBlName(),
							dataset.getDataResourceType(),
							bindDataName);
			if (node != null && node instanceof DataElementInfo) {
				en = ObjectLogicFactory
						.getDataSetLogic().getResourceEntity(unv,
								report,
								dataset.getDataSourceName(),
								dataset.getQueryName(),
								dataset.getBlName(),
								dataset.getDataResourceType(),
								(DataElementInfo) node);
			}
			if (node instanceof MeasureInfo) {
				funcStr = ((MeasureInfo) node).getAggFunction();
			}
		} else {
			en = unv.getDatabase(
					dataset.getDataSourceName())
					.getResourceByName(mappingName);
		}
		ObjectLogicFactory.getDataSetLogic()
				.setFieldStyle(en, funcStr, field);

	}

	private JetObject removeObject(JetObject o) {
		Object fp = o.getParent();
		// An object inside a paragraph replace element is removed by deleting the whole replace
		// element from its paragraph.
		if (fp instanceof JetRptParaReplaceElement) {
			return ObjectLogicFactory
					.getParagraphLogic()
					.deleteParagraphReplaceElement(
							(JetRptParagraph) ((JetObject) fp)
									.getParent(),
							(JetRptParaReplaceElement) fp);
		}
		return basicComponentLogic.remove(o);
	}

	private int findFirstCellXIndex(Vector rowDispInfos, int startIndex, Hashtable<String,JetRptField> fields) {
		for (int i = startIndex; i < rowDispInfos.size(); i++) {
			FieldInfo f = (FieldInfo) rowDispInfos.elementAt(i);
			if (isTextFieldInfo(f) || isGroupName(f) || getActionStatus(f) == 1)
				continue;

			// Only the first info that is not text, a group name or newly added is looked at. If
			// its cell is missing the result is -1, and later infos are not checked.
			JetRptTableCell cell = findCellForField(f, fields);
			if (cell != null)
				return cell.getXIndex();
			else
				return -1;
		}
		return -1;
	}

	private int findPrevCellXIndex(Vector rowDispInfos, int startIndex, Hashtable<String,JetRptField> fields) {
		// Same rule as findFirstCellXIndex, scanning back from startIndex inclusive.
		for (int i = startIndex; i >= 0; i--) {
			FieldInfo f = (FieldInfo) rowDispInfos.elementAt(i);
			if (isTextFieldInfo(f) || isGroupName(f) || getActionStatus(f) == 1)
				continue;

			JetRptTableCell cell = findCellForField(f, fields);
			if (cell != null)
				return cell.getXIndex();
			else
				return -1;
		}
		return -1;
	}

	/**
	 * Overwrites the format and, except for field type 37, both alignments. A null info or entity
	 * means no change.
	 */
	private void setDefaultFieldFormats(DisplayFieldInfo fldInfo,
			JetUResourceEntity en, String funcStr) {

		if (fldInfo == null || en == null)
			return;

		if (fldInfo.getFieldType() == 37) {
			fldInfo.setProperty(PropertyNames
					.getDefinitionName(PropertyNames.Format),
					ObjectLogicFactory.getDataSetLogic()
							.getDefaultFormat(en, funcStr));
		} else {
			fldInfo
					.setProperty(PropertyNames
							.getDefinitionName(PropertyNames.Format),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultFormat(en, funcStr));
			fldInfo
					.setProperty(
							PropertyNames
									.getDefinitionName(PropertyNames.HorizontalAlignment),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultHAlignment(en, funcStr));
			fldInfo
					.setProperty(
							PropertyNames
									.getDefinitionName(PropertyNames.VerticalAlignment),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultVAlignment(en, funcStr));
		}
	}

	private void removeInvalidConditionalFormats(
			JetUUniverse unv, DataSet dataset, JetRptField f) {
		// If any conditional format references a resource not available for the field, the whole
		// conditional format list is removed, not only that format.
		List<String> rscs = getAvailableRscListForConditionFM(unv, f, dataset.fromBl());
		ConditionalFormatable c = (ConditionalFormatable) f;
		if (c.hasConditionalFormat()) {
			boolean match = true;
			Vector<JetObject> v = c.getConditionalFormatList().getChildren();
			for (JetObject tempo : v) {
				if (tempo instanceof JetRptConditionalFormat) {
					// Each conditional format is expected to hold its filter expression as its
					// first child.
					JetFilterExpression jetExpression = (JetFilterExpression) tempo
							.getChildren().get(0);
					List<String>[] resources = JetFilterExpressionToolKit
							.getFilterGroupedResourceListDetail(jetExpression);
					for (int i = 0; match && i < resources.length; i++) {
						if (i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED) {
							for (String temps : resources[i]) {
								if (!rscs.contains(temps)) {
									match = false;
									break;
								}
							}
						}else {
							for (String temps : resources[i]) {
								if (!rscs.contains(temps)) {
									match = false;
									break;
								}
							}
						}
					}
				}
			}
			if (!match) {
				ObjectLogicFactory.getConditionalFormattingLogic()
						.removeConditionalFormatList(f);
			}
		}
	}

	/**
	 * Fills only properties that are still null, so values already set survive.
	 * setDefaultFieldFormats overwrites instead.
	 */
	private void setMissingDefaultFormats(FieldInfo fldInfo,
			JetUResourceEntity en, String funcStr) {
		if (en == null)
			return;

		if (fldInfo
				.getProperty(PropertyNames
						.getDefinitionName(PropertyNames.Format)) == null)
			fldInfo
					.setProperty(PropertyNames
							.getDefinitionName(PropertyNames.Format),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultFormat(en, funcStr));

		if (fldInfo
				.getProperty(PropertyNames
						.getDefinitionName(PropertyNames.HorizontalAlignment)) == null)
			fldInfo
					.setProperty(
							PropertyNames
									.getDefinitionName(PropertyNames.HorizontalAlignment),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultHAlignment(en, funcStr));

		if (fldInfo
				.getProperty(PropertyNames
						.getDefinitionName(PropertyNames.VerticalAlignment)) == null)
			fldInfo
					.setProperty(
							PropertyNames
									.getDefinitionName(PropertyNames.VerticalAlignment),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultVAlignment(en, funcStr));
	}

	/**
	 * Applies display infos to one row. Action status 1 adds a field, 2 updates one, and any other
	 * status may remove it. At the end, fields whose inst names are not kept are dropped. Returns
	 * only the fields created by adds.
	 */
	private Vector updateRowFields(TableRelatedData data, JetRptTableRowObject row, Vector<FieldInfo> displayInfos) {
		if (row == null)
			return new Vector();
		
		JetRptNewTable table = data.table;
		IReport report = data.report;
		int infoNum = displayInfos.size();
		DataSet dataset = data.dataSet;

		Hashtable<String,JetRptField> fields = getFieldsByInstName(row);
		// New fields stack downward in the first cell, starting at the bottom of its lowest field.
		// With an existing bottom of 40 and a new field of height 20, it goes at y 40 and the next
		// one at 60.
		int starty = getRowHeight(row);
		Vector<String> nInstNames = collectInstNames(displayInfos);

		Vector newaddingobjs = new Vector();
		for (int i = 0; i < infoNum; i++) {
			FieldInfo fInfo = displayInfos
					.elementAt(i);

			// Text and group-name infos are never edited here, but their names join the keep list
			// so the final cleanup leaves them in place.
			if (isTextFieldInfo(fInfo) || isGroupName(fInfo)) {
				if(fInfo.getInstName() != null){
					nInstNames.add(fInfo.getInstName());		
				}					
				continue;
			}

			DisplayFieldInfo dInfo = (DisplayFieldInfo) fInfo;

			String nInstName = dInfo.getInstName();
			if (getActionStatus(dInfo) == 1) { // check Add
				 String mappingName = dInfo.getFieldName();
				 String rscName = mappingName;
				
				 if (dataset.fromBl()) {
				 rscName = dInfo.getBLName();
				 }
				 bindFieldResource(data.universe, dataset, report, dInfo);
				 
				 JetRptField field = createField(data.fldContext, dInfo);
				 setProperty(field.y,String.valueOf(starty),false);
				 starty += field.height.getUnit();
				 Vector cells = getRowCells(row);
				 JetRptTableCell cell = (JetRptTableCell)cells.elementAt(0);
				 addField(cell, field);
				 newaddingobjs.add(field);
				 	// A row shorter than the new field's bottom grows to fit, and the table grows
				 	// by the same amount. A row of 50 with a bottom of 60 becomes 60, and the
				 	// table height gains 10.
				 	int oh = field.height.getUnit() + field.y.getUnit();
				 if(row.height.getUnit() < oh){
					 setProperty(table.height, String.valueOf(
							 table.height.getUnit() + oh -  row.height.getUnit()), true);
					 setProperty(row.height, String.valueOf(oh), true);
				 }
			} else if (getActionStatus(dInfo) == 2) { // check Update
				 JetRptField field = fields.get(nInstName);
				 // A name missing from the row map gives null, which fails both checks, so nothing
				 // happens.
				 if(field instanceof JetRptDBField || field instanceof JetRptParameterField){ // as not in add state,
				 					// so if this field cannot be found, it is definitely
				 					// not of dbfield type
				 					// so should do nothing

					 if(((field instanceof JetRptDBField)
									 && dInfo.getFieldType() == 45)
							 || ((field instanceof JetRptParameterField)
									 && dInfo.getFieldType() == 10
									 )
							 ){
						updateDisplayField(data,field,dInfo,true);
						JetRptField nf = createField(data.fldContext,dInfo);
						// the field has changed its class type, so add the new field at the same place
						JetContainable c = field.getParent();
						basicComponentLogic.add(c, nf, basicComponentLogic.getIndexInSibling(field));						
					 }else
						 updateDisplayField(data,field,dInfo,false);
				 }		
			} else { // no Action

				 JetRptField field = fields.get(nInstName);

				 if (field != null && !dInfo.isDataMatch() && !dInfo.isSummary()) {
					 // if this field is matched in dataset
					 // but itself is not a backing display Info
					 // remove this field from the field list
					 removeObject((JetObject)field);
				 }				
			}
		}
		// Drops row fields whose inst names are not in nInstNames.
		removeUnlistedFields(null, fields, nInstNames, data.headerFields);
		return newaddingobjs;
	}

	/**
	 * Bottom edge of the lowest field in the first cell only. Gives 0 when the row has no cells or
	 * no fields.
	 */
	private int getRowHeight(JetRptTableRowObject row){
		int y = 0;
		Vector cells = getRowCells(row);
		if(cells.size() > 0){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(0);
			Vector objs = getObjectTemplate(cell);
			for(int j = 0; j < objs.size(); j++){
				Object o = objs.elementAt(j);
				if (o instanceof JetRptTextField || o instanceof JetRptDBField
					|| o instanceof JetRptParameterField
					|| o instanceof JetRptSystemField) {
					int ny = ((JetRptField)o).y.getUnit() + 
						((JetRptField)o).height.getUnit();
					if(ny > y)
						y = ny;
				}
			}
		}
		return y;
	}

	@Override
	public Vector getObjectTemplate(JetRptTableCell cell) {
		return collectObjects(cell, null);
	}

	/**
	 * Paragraphs contribute their replace objects, and a null class collects every object
	 * template. A null cell gives an empty vector.
	 */
	private <T> Vector<T> collectObjects(JetRptTableCell cell, Class<T> theclass) {
		Vector<T> ret = new Vector<T>();
		if(cell == null)
			return ret;
		Vector objs = cell.getChildren();
		for (int i = 0; i < objs.size(); i++) {
			JetRptObject obj = (JetRptObject) objs.elementAt(i);
			if (obj instanceof JetRptParagraph) {
				ret.addAll(getReplaceObjectsOfClass((JetRptParagraph) obj, theclass));
			} else if (obj instanceof JRObjectTemplate) {
				if (theclass == null || theclass.isInstance(obj))
					ret.add((T)obj);
			}
		}
		return ret;
	}

	private Hashtable<String,JetRptField> getFieldsByInstName(JetRptTableRowObject row) {
		Hashtable<String,JetRptField> fields = new Hashtable<String,JetRptField>();

		Vector cells = getRowCells(row);

		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			Vector objs = getObjectTemplate(cell);
			for (int j = 0; j < objs.size(); j++) {
				Object o = objs.elementAt(j);
				if (o instanceof JetRptDBField || o instanceof JetRptTextField
						|| o instanceof JetRptParameterField || o instanceof JetRptSystemField) {
					// Hashtable rejects null keys, so every field here needs an inst name. When
					// two fields share a name, the one met later wins.
					fields.put(((JetRptObject) o).getInstNameDirectly(), (JetRptField) o);
				}
			}
		}
		return fields;
	}

	private Vector<JetRptField> getFieldsByInstNames(JetRptTableRowObject row, List<String> instNameOfInfos) {
		Vector<JetRptField> fields = new Vector<JetRptField>();

		Vector cells = getRowCells(row);

		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			Vector objs = getObjectTemplate(cell);
			for (int j = 0; j < objs.size(); j++) {
				Object o = objs.elementAt(j);
				if ((o instanceof JetRptDBField || o instanceof JetRptParameterField)
						&& instNameOfInfos.contains(((JetRptField) o)
								.getInstNameDirectly())) {
					fields.add((JetRptField) o);
				}
			}
		}
		return fields;
	}

	private Vector<String> collectInstNames(Vector dispInfos) {
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < dispInfos.size(); i++) {
			FieldInfo info = (FieldInfo) dispInfos.elementAt(i);
			if (info.getInstName() != null) {
				// Newly added infos are left out, as are infos without an inst name.
				if (getActionStatus(info) != 1) {// not newly added
					v.add(info.getInstName());					
				}
			}
		}
		return v;
	}

	private void setPropertiesExcluding(TableRelatedData data, JetRptObject o, Map props, boolean userlevel) {
		// The caller's map is changed: names listed for this object in data.objectNames are
		// removed from it before it is applied.
		List<String> pnames = data.objectNames.get(o);

		if (pnames != null) {
			for (String s : pnames) {
				props.remove(s);
			}
		}
		setObjectProps(o,props, userlevel);
	}

	private void setObjectProps(JetRptObject o, Map props, boolean userlevel){
		setPropertiesFromMap(o, props, null, null, userlevel);
	}
	@Override
	public void setFieldProps(JetRptField field, Hashtable props, Hashtable marks, boolean userlevel){
		setPropertiesFromMap(field, props, marks, null, userlevel);
	}
	 private JetRptTableGroup createTableGroup(){
		  JetRptTableGroup gp = new JetRptTableGroup();
		  gp.setEditable();
		  return gp;		  
	  }
	 
	  /**
	   * Apply groupInfo to JetRptTableGroup.
	   * 
	   * @param gp JetRptTableGroup object
	   * @param gpInfo GroupInfo object
	   * @return JetRptTableGroup object
	   */
	  private JetRptTableGroup applyGroupInfo(JetRptTableGroup gp, GroupInfo gpInfo) {
		  Hashtable<String,PropValueInfo> properties = new Hashtable<String,PropValueInfo>();
		  if(gpInfo.getPropertyValues() != null)
			  properties.putAll(gpInfo.getPropertyValues());
		  setObjectProps(gp, properties, false);
		  gp.groupBy.set(gpInfo.getGroupFieldName());
		  gp.blColumnName.set(gpInfo.getBLName());
		  // Sort settings are cleared first so a type change keeps none from the previous setup.
		  gp.sortBy.clear();
		  gp.sortOrder.clear();
		  gp.blSortBy.clear();
		  if (gpInfo.getGroupType() == 1) {
			Vector v = gpInfo.getSortInfos();
			setSortInfo(gp.sortBy, gp.blSortBy, gp.sortOrder, null, v);

			gp.groupType.set(1);
			resetGroupOption(gp);
			applyGroupOption(gp, gpInfo.getAdvOption());
		  }
		  else if (gpInfo.getGroupType() == 2) {
			// Type 2 requires the group to be a JetRptGroupPanel.
			resetGroupPanelOption(((JetRptGroupPanel)gp));
			applyGroupOption(gp, gpInfo.getSpecOption());
		  }
		  else {
			  int groupBySortType = gpInfo.getSortType();
			  String sGroupBySortType = GroupConstant.getStringForOrder(groupBySortType);		  
			  gp.groupOrder.set(sGroupBySortType);
			  gp.groupType.set(0);
			  resetGroupOption(gp);
			  applyGroupOption(gp, gpInfo.getAdvOption());
		  }
		  gp.setSpecialFunction(gpInfo.getSpecialFunction());

		  // remove the existing group filters before adding the new ones
		  Vector<JetRptGroupFilter> gpfilters = gp.getGroupFilters();
		  // Removed from the end so each removal leaves the indexes still to visit unchanged.
		  for (int i = gpfilters.size()-1; i >= 0; i--) {
		  	basicComponentLogic.remove(gpfilters.get(i));
		  } 

		  Vector v = gpInfo.getGroupFilterInfos();
		  int len = v.size();
		  for(int i = 0; i < len; i++){
			  FilterInfo filterInfo = (FilterInfo)v.get(i);
			  JetRptGroupFilter filter = createGroupFilter(filterInfo);
			  basicComponentLogic.add(gp, filter);
		  } 
		  
		  // Set again after the filters, which also covers type 2, where the branch above leaves
		  // groupType unset.
		  gp.groupType.set(gpInfo.getGroupType());
		  
		  Vector changedProps = new Vector();
		  changedProps.add(gp.othersName);
		  changedProps.add(gp.keepOthers);
		  changedProps.add(gp.selectType);
		  changedProps.add(gp.selectN);
		  changedProps.add(gp.selectStartPosition);
		  changedProps.add(gp.specFunc);
		  changedProps.add(gp.specNames);
		  changedProps.add(gp.specOperators);		  
		  changedProps.add(gp.specOpNum);
		  changedProps.add(gp.specOprands);
		  changedProps.add(gp.groupType);
		  changedProps.add(gp.groupOrder);
		  changedProps.add(gp.sortBy);
		  changedProps.add(gp.sortOrder);
		  // Listeners are told once, after every change is in place.
		  notifyPropertiesChanged(changedProps);

		  return gp;
	  }

    private JetRptTableGroup initGroup(TableRelatedData data, JetRptTableGroup gp, GroupInfo gpInfo) {
        setGroupName(data, gp, gpInfo);
        // Only an action status of 2 rebinds the group columns, with replace set so header
        // alignment is copied as well.
        if (gpInfo.getActionStatus() == 2) {
            bindGroupColumns(gp, gpInfo, true);
        }
        collectHeaderFooterObjects(data, data.table, gp, gpInfo);

        Vector objs = createHeaderFooterFields(data, gp, gpInfo);
        // Header fields from this group are merged into the shared list without adding duplicates.
        mergeDistinct((List) data.headerFields, (List) objs);
        return gp;
    }

    private void bindGroupColumns(JetRptTableGroup gp, GroupInfo info, boolean replace) {
        JetRptNewTable table = getTable(gp);
        Vector gcs = table.getTableGroupColumns(gp);
        if (gcs.size() > 0) {
            // The header text goes above the first group column only.
            setHeaderText(table, table.getColumnIndex((JetRptObject) gcs.elementAt(0)), info.getGroupFieldInfo(),
                replace);
            DisplayFieldInfo gfld = info.getGroupFieldInfo();
            String data = gfld.getFieldName();
            // A non-blank BL name takes precedence over the field name as the binding. Every group
            // column of the group gets the same binding.
            if (gfld.getBLName() != null && gfld.getBLName().trim().length() != 0) {
                data = gfld.getBLName();
            }
            for (Object o : gcs) {
                JetRptTableGroupColumn gc = (JetRptTableGroupColumn) o;
                gc.setBindDataName(data);
            }
        }
    }

    private void setHeaderText(JetRptNewTable table, int colIndex, FieldInfo fldInfo, boolean replace) {
        JetRptTableHeader header = table.getTableHeader();
        // A table without a header row is left unchanged.
        if (header == null) {
            return;
        }
        JetRptTableCell cell = getTableCell(table, getRowObjects((JetRptObject) table).indexOf(header), colIndex);
        Vector objs = null;
        if (cell != null) {
            objs = getObjectTemplate(cell);
        }
        for (int ii = 0; objs != null && ii < objs.size(); ii++) {
            Object o = objs.get(ii);
            if (!(o instanceof JetRptTextField)) {
                continue;
            }
            String s = getDisplayName(fldInfo);
            // A missing or blank display name falls back to the field name.
            if (s == null || s.trim().length() == 0 && fldInfo instanceof DisplayFieldInfo) {
                s = ((DisplayFieldInfo) fldInfo).getFieldName();
            }
            setProperty(((JetRptTextField) o).displayName, s, true);
            setProperty(((JetRptTextField) o).text, s, true);
            // Alignment is copied from the field info only when replacing. Otherwise the cell
            // keeps its own.
            if (replace) {
                setProperty(((JetRptTextField) o).HAlignment, fldInfo.getProperty(((JetRptTextField) o).HAlignment
                    .getName()), true);
            }
            // Only the first text field in the header cell is updated.
            break;
        }
    }

    private void addColumnSummaries(TableRelatedData data, JetRptTableColumn col, FieldInfo fldInfo) {
        Vector<JetRptTableCell> cells = getCellsInColumn(col);
        Vector objs = null;
        for (JetRptTableCell cell : cells) {
            JetRptTableRowObject row = (JetRptTableRowObject) cell.getParent();
            // Title header rows and detail rows never receive summaries. Every other row's cell in
            // this column is searched.
            if (row instanceof JetRptTableHeader && ((JetRptTableHeader) row).isTitleHeader()
                || row instanceof JetRptTableDetail || cell == null) {
                continue;
            }
            objs = getObjectTemplate(cell);
            for (int ii = 0; objs != null && ii < objs.size(); ii++) {
                Object o = objs.get(ii);
                if (o instanceof JetRptDBField) {
                    JetRptDBField db = (JetRptDBField) o;
                    String rscname;
                    // When the data set comes from BL, the BL column name is matched, otherwise
                    // the plain column name. The match against the column's binding ignores case.
                    if (data.dataSet != null && data.dataSet.fromBl()) {
                        rscname = db.blColumnName.get();
                    } else {
                        rscname = db.columnName.get();
                    }
                    if (rscname.equalsIgnoreCase(col.getBindDataName())) {
                        DisplayFieldInfo suminfo = new DisplayFieldInfo(getBLName(fldInfo), getFieldName(fldInfo),
                            getDisplayName(fldInfo), null);
                        suminfo.setFieldType(10);
                        suminfo.setWidth(db.width.getUnit());
                        suminfo.setHeight(db.height.getUnit());
                        suminfo.setPropertyValue(PropertyNames.getDefinitionName(PropertyNames.position), db.position
                            .getCurrentValue());

                        suminfo.setSqlType(getFieldSqlType(data.universe, data.report, data.dataSet, db));
                        // This lookup sees the type set by the previous line, and its result is
                        // the one kept.
                        suminfo.setSqlType(getFieldInfoSqlType(data.universe, data.report, data.dataSet, suminfo));
                        applyFieldInfo(data, (JetRptDBField) o, suminfo, false);
                    }
                }
            }
        }
    }

    private void setGroupName(TableRelatedData data, JetRptTableGroup group, GroupInfo info) {
        JetRptSystemField groupName = getGroupName(group);
        // Groups without a group name field are skipped silently.
        if (groupName == null) {
            return;
        }
        if (groupName != null) {
            groupName.displayName.set(info.getGroupFieldInfo().getDisplayName());
            Map<String, PropValueInfo> gpFieldProps = info.getGroupFieldInfo().getPropertyValues();
            if (gpFieldProps != null) {
                applyPropertyValues(groupName, gpFieldProps, false);
            }
            bindFieldToDataSource(data.universe, data.dataSet, groupName);
        }
    }

    /**
     * Applies select-N option to table
     * @param table JetRptNewTable
     * @param advanceOption AdvanceOption advanced table option
     */
    private void applyTableSelectOption(JetRptNewTable table, AdvanceOption advanceOption) {
        if (advanceOption == null) {
            return;
        }
        String param = advanceOption.getParameterNameForSelectN();
        // A parameter binding takes precedence over a fixed count. The fixed branch clears any
        // earlier binding first, so the parameter cannot keep overriding the new value.
        if (param != null) {
            table.selectN.setChangeByObject(param);
        } else {
            int selectN = advanceOption.getSelectN();
            table.selectN.setChangeByObject(null); // Clear previous binding
            table.selectN.set(selectN);
        }
        table.selectType.set(advanceOption.getSelectType());
        table.selectStartPosition.set(advanceOption.getSelectStartPosition());

        // Needs to update View for these properties.
        Vector changedProps = new Vector();
        changedProps.add(table.selectN);
        changedProps.add(table.selectStartPosition);
        changedProps.add(table.selectType);
        updateViewProperties(changedProps);
    }

    private void updateViewProperties(Vector<JetProperty> props) {
        for (int i = 0; i < props.size(); i++) {
            JetProperty p = props.elementAt(i);
            // Each property's parent must be a JetRptObject, or the cast fails.
            ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) p.getParent(), p);
        }
    }

    /**
     * Applies advanced option to group panel
     *
     * @param groupPanel JetRptGroupPanel
     * @param advanceOption AdvanceOption
     */
    private void applyGroupPanelOption(JetRptGroupPanel groupPanel, AdvanceOption advanceOption) {
        // A null option leaves the panel unchanged. resetGroupPanelOption restores defaults
        // instead.
        if (advanceOption == null) {
            return;
        }
        groupPanel.keepOthers.set(advanceOption.isKeepOthers()); // Set keep others property
        groupPanel.othersName.set(advanceOption.getOtherName());
        String param = advanceOption.getParameterNameForSelectN();
        groupPanel.selectType.set(advanceOption.getSelectType());
        if (param != null) {
            groupPanel.selectN.setChangeByObject(param);
        } else {
            int selectN = advanceOption.getSelectN();
            groupPanel.selectN.setChangeByObject(null); // Clear previous binding
            groupPanel.selectN.set(selectN);
        }
        groupPanel.selectStartPosition.set(advanceOption.getSelectStartPosition());
    }

    /**
     * Resets advanced option to default values.
     * @param groupPanel JetRptGroupPanel
     */
    private void resetGroupPanelOption(JetRptGroupPanel groupPanel) {
        groupPanel.othersName.set("");
        groupPanel.selectType.set(Integer.valueOf(0));
        // reset binding for select parameter
        if (groupPanel.selectN.isChangeByOther()) {
            groupPanel.selectN.setChangeByObject(null);
        }
        // -1 for both values restores the defaults. keepOthers is not touched here.
        groupPanel.selectN.set(-1);
        groupPanel.selectStartPosition.set(-1);
    }

    /**
     * Applies specified option selected by end user to group panel. 
     * @param groupPanel JetRptGroupPanel
     * @param specifiedOption SpecifieldOption
     */
    private void applySpecifiedOption(JetRptGroupPanel groupPanel, SpecifieldOption specifiedOption) {
        if (specifiedOption == null) {
            return;
        }
        String other = specifiedOption.getOtherName();
        groupPanel.keepOthers.set(specifiedOption.isKeepOthers());
        groupPanel.othersName.set(other);

        Vector v = specifiedOption.getSpecifieldDescs();
        // Sorting is cleared and the group type switched only when there are descriptors. The spec
        // lists below are cleared in every case, so an empty option leaves none.
        if (v != null && v.size() > 0) {
            groupPanel.groupOrder.set(""); // Clear string sorting option.
            groupPanel.groupType.set(2); // Use Specified group type only
        }

        groupPanel.specNames.clear();
        groupPanel.specOperators.clear();
        groupPanel.specOpNum.clear();
        groupPanel.specOprands.clear();

        int len = (v == null) ? 0 : v.size();
        for (int i = 0; i < len; i++) {
            SpecifieldDesc desc = (SpecifieldDesc) v.get(i);
            groupPanel.specNames.add(desc.getGroupName());

            int operator = desc.getOperator();
            String sOperator = RangGroupBreaker.getPresentationName(operator);
            // Operators with no presentation name are dropped, so specOperators can end up shorter
            // than specNames.
            if (sOperator != null) {
                groupPanel.specOperators.add(sOperator);
            }

            Vector operands = desc.getOperands();
            int operandsNum = operands.size();
            // specOpNum records how many consecutive entries of the flat specOprands list belong
            // to each descriptor. Descriptors without operands add no count.
            if (operandsNum > 0) {
                groupPanel.specOpNum.add("" + operandsNum);
                for (int k = 0; k < operandsNum; k++) {
                    groupPanel.specOprands.add(operands.get(k).toString());
                }
            }
        }
    }

    /**
     * Clears data specified option from group panel
     * @param groupPanel JetRptGroupPanel
     */
    private void clearSpecifiedOption(JetRptGroupPanel groupPanel) {
        groupPanel.specNames.clear();
        groupPanel.specOperators.clear();
        groupPanel.specOpNum.clear();
        groupPanel.specOprands.clear();
    }

    /**
     * Creates group filter from filter info
     * @param filterInfo FilterInfo
     * @return JetRptGroupFilter
     */
    private JetRptGroupFilter createGroupFilter(FilterInfo filterInfo) {
        boolean not = filterInfo.isNot();
        String fieldname1 = filterInfo.getFieldName1();
        String fieldname2 = filterInfo.getFieldName2();
        String func = filterInfo.getFunction();
        String more = filterInfo.getMore();
        String operator = filterInfo.getOperator();
        String value = filterInfo.getValue();

        JetRptGroupFilter filter = new JetRptGroupFilter();
        filter.setEditable();
        filter.not.set(not);
        filter.dbField.set(fieldname1);
        // The second field name becomes the first expression and the value the second.
        filter.exp1.set(fieldname2);
        filter.oper.set(operator);
        filter.exp2.set(value);
        filter.func.set(func);
        filter.more.set(more);
        return filter;
    }

    private void addGroupsAndDetails(TableRelatedData data, JetRptNewTable table, JetRptObject parent, Vector infos, TableContents contents) {

        Vector details = new Vector();
        Vector groups = new Vector();
        Vector gHeaders = new Vector();
        Vector gFooters = new Vector();
        // Details are added before groups whatever their order in infos. Headers and footers are
        // read by the group's index.
        splitInfosByType(infos, details, groups, gHeaders, gFooters);

        // add detail
        for (int i = 0; i < details.size(); i++) {
            createDetailRow(data, parent, (DetailInfo) details.elementAt(i), contents);
        }

        // add group
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo gpInfo = (GroupInfo) groups.elementAt(i);
            JetRptTableGroup gp = applyGroupInfo(createTableGroup(), gpInfo);
            // add group
            addGroupToParent(parent, gp);

            Vector itemGHeaders = (Vector) gHeaders.elementAt(i);
            Vector itemGFooters = (Vector) gFooters.elementAt(i);
            // add group header
            for (int j = 0; j < itemGHeaders.size(); j++) {
                HeaderInfo hinfo = (HeaderInfo) itemGHeaders.elementAt(j);
                // A group's rows are built in order: headers, then nested groups and details, then
                // footers. That order becomes the row order in the table.
                JetRptTableRowObject row = createHeaderRow(data, gp, hinfo, contents);
                // add group header as in-line
                if (hinfo.isVerticalToDetail()) {
                    row.setInline(true);
                }
            }

            // add sub groups and details
            addGroupsAndDetails(data, table, gp, gpInfo.getChildren(), contents);

            // add group footer
            for (int j = 0; j < itemGFooters.size(); j++) {
                createFooterRow(data, gp, (FooterInfo) itemGFooters.elementAt(j), contents);
            }
        }
    }

    /**
     * Creates group name for the group of table
     * @param data TableRelatedData
     * @param gp JetRptTableGroup
     * @param gpFieldInfo DisplayFieldInfo
     * @param gpNameRow JetRptTableRowObject
     * @param gNamePriority int
     * @return JetRptSystemField
     */
    private JetRptSystemField createGroupNameField(TableRelatedData data, JetRptTableGroup gp,
        DisplayFieldInfo gpFieldInfo, JetRptTableRowObject gpNameRow, int gNamePriority) {
        JetRptNewTable table = data.table;
        JetRptSystemField field = null;
        JetRptTableRowObject row = null;
        // Without an explicit row, the group's first header row is used. If the group has no
        // header rows, nothing is created and null is returned.
        if (gpNameRow != null) {
            row = gpNameRow;
        } else {
            Vector subGHeaders = getHeaderRows(gp);

            if (subGHeaders.size() == 0) {
                return field;
            }
            row = (JetRptTableRowObject) subGHeaders.elementAt(0);
        }
        // An empty table gets one column first so that a cell exists to hold the field.
        if (table != null && table.getColumNum() == 0) {
            insertColumnWithBinding(table, -1, false, 4, null, false);
        }
        int gcindex = 0;
        // The field goes into the group's first group column, or column 0 when the group has none.
        if (table != null && table.getTableGroupColumns(gp).size() > 0) {
            gcindex = table.getColumnIndex((JetRptObject) table.getTableGroupColumns(gp).elementAt(0));
        }
        JetRptTableCell cell = getTableCell(table, table.getRowIndex(row), gcindex);
        field = createGroupSystemField(data, gp, gpFieldInfo);
        field.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.LogicColumn)).setUnitValue("2");
        ((JetEnumeration) field.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting)))
            .set(Integer.valueOf(gNamePriority));
        addField(cell, field);
        if (table != null) {
            // In horizontal tables the indent follows the field's y position, since the axes are
            // swapped.
            if (table.horizontal.get()) {
                gp.setIndentX(field.y.getUnit());
            } else {
                gp.setIndentX(field.x.getUnit());
            }

        }
        return field;
    }

    private void addGroupToParent(JetRptObject parent, JetRptTableGroup group) {
        if (parent instanceof JetRptNewTable) {
            // Directly under a table, a group is inserted at the grid's group insert index. Under
            // another group it is appended.
            basicComponentLogic.add((JetContainable) parent, group, getGroupInsertIndex(getTable(parent).getTableGrid()));
        } else {
            basicComponentLogic.add((JetContainable) parent, group);
        }
    }

    private void splitInfosByType(Vector infos, Vector<DetailInfo> details, Vector<GroupInfo> groups, Vector<Vector> gHeaders, Vector<Vector> gFooters) {
        for (int i = 0; i < infos.size(); i++) {
            Object item = infos.elementAt(i);
            if (item instanceof DetailInfo) {
                details.add((DetailInfo) item);
            } else if (item instanceof GroupInfo) {
                groups.add((GroupInfo) item);
                // Null header or footer lists become empty vectors, keeping one entry per group in
                // both lists. Items that are neither details nor groups are ignored.
                gHeaders.add(
                        ((GroupInfo) item).getHeaderInfos() == null ? new Vector() : ((GroupInfo) item).getHeaderInfos());
                gFooters.add(
                        ((GroupInfo) item).getFooterInfos() == null ? new Vector() : ((GroupInfo) item).getFooterInfos());
            }
        }
    }

    /**
     * Returns the first detail child, or null if there is none.
     */
    private JetRptTableDetail findTableDetail(JetRptObject parent) {
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject temp = (JetRptObject) children.elementAt(i);
            if (temp instanceof JetRptTableDetail) {
                return (JetRptTableDetail) temp;
            }
        }
        return null;
    }

    @Override
    public JetRptNewTable createTable(int columnNum) {
        return createTableWithColumns(columnNum, false);
    }

    private JetRptNewTable createTableWithColumns(int columnNum, boolean horizontal) {
        // A negative count yields null. Zero yields a table with no columns.
        if (columnNum < 0)
            return null;
        //Prepare table.
        JetRptNewTable table = createDefaultTable(horizontal, 4);

        //Insert columns.
        for (int i = 0; i < columnNum; i++) {
            insertColumnAndResize(table, -1, true, table.getDefaultColumnWidth(), 3, null, true, false);
        }
        //Resize table's width.
        updateTableWidth(table, false);
        setCellScopes(table);
        return table;
    }

    @Override
    public JetRptNewTable removeTable(JetRptNewTable table) {
        return (JetRptNewTable) basicComponentLogic.remove(table);
    }

    @Override
    public JetRptNewTable setHorizontal(JetRptNewTable table, boolean horizontal) {
        // Recalculating the layout toggles the table's current orientation. Cell scopes are set
        // after the resize so they see the final grid.
        recalcTableLayout(table);
        setCellScopes(table);
        return table;
    }

    private void recalcTableLayout(JetRptNewTable table) {
        // The flag is flipped before anything else, so the branch below lays the table out for the
        // new orientation, not the old one. Callers get a toggle of the current state.
        setProperty(table.horizontal, String.valueOf(!table.horizontal.get()), true);
        int HSize = 0, VSize = 0;
        // In horizontal layout the axes swap: column lengths come from cell heights and row
        // lengths from cell widths. A cell spanning several columns shares its size evenly, e.g.
        // height 1200 over 3 columns gives 400 to each. Each column keeps the largest share any
        // cell gives it.
        if (table.horizontal.get()) {
            //reset horizontal layout.
            int rowNum = table.getRowNum();
            int colNum = table.getColumNum();
            int colLen[] = new int[colNum];
            int rowLen[] = new int[rowNum];
            for (int i = 0; i < rowNum; i++) {
                JetRptTableRowObject row = getTableRow(table, i);
                Vector cells = getRowCells(row);
                HSize = maxCellWidth(cells);
                for (int j = 0; j < cells.size(); j++) {
                    JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
                    // Group header and footer rows wider than 7200 are capped there and their
                    // objects restacked vertically. The column share then comes from the
                    // children's summed heights instead of the cell height. HSize is reset to 7200
                    // inside the loop, so later cells in the same row no longer pass this test.
                    if (HSize > 7200 && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter)) {
                        HSize = 7200;
                        Vector children = cell.getChildren();
                        VSize = measureChildrenHeight(children);
                        int colW = VSize / cell.getColNum();
                        for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
                            if (colW > colLen[k]) {
                                colLen[k] = colW;
                            }
                        }
                        layoutObjects(children, true);
                    } else {
                        int colW = cell.height.getUnit() / cell.getColNum();
                        for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
                            if (colW > colLen[k]) {
                                colLen[k] = colW;
                            }
                        }
                    }
                    int rowH = cell.width.getUnit() / cell.getRowNum();
                    for (int k = cell.getYIndex(); k < cell.getYIndex() + cell.getRowNum(); k++) {
                        if (rowH > rowLen[k]) {
                            rowLen[k] = rowH;
                        }
                    }
                }
            }

            Vector iPanels = table.getInlinePanels();
            for (int i = 0; i < iPanels.size(); i++) {
                JetRptTableGroupHeader panel = (JetRptTableGroupHeader) iPanels.elementAt(i);
                Vector cells = getRowCells(panel);
                // Inline panels get a fixed length of 1037 spread over their columns, e.g. 1037
                // over 2 columns gives 518 by integer division. It fills only columns that no row
                // has sized yet.
                VSize = 1037;
                for (int j = 0; j < cells.size(); j++) {
                    JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
                    int colW = VSize / cell.getColNum();
                    for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
                        if (colLen[k] == 0) {
                            colLen[k] = colW;
                        }
                    }
                    // Only cells taller than the fixed inline length get their objects relaid.
                    if (VSize < cell.height.getUnit()) {
                        Vector children = cell.getChildren();
                        layoutObjects(children, false);
                    }
                }
            }
            applyCellSizes(table, rowLen, colLen);
        } else {
            //reset vertical layout.
            int rowNum = table.getRowNum();
            int colNum = table.getColumNum();
            int colLen[] = new int[colNum];
            int rowLen[] = new int[rowNum];
            // In vertical layout, cells wider than the widest column have their objects relaid
            // horizontally to fit.
            VSize = maxColumnWidth(table);
            for (int i = 0; i < rowNum; i++) {
                JetRptTableRowObject row = getTableRow(table, i);
                Vector cells = getRowCells(row);
                for (int j = 0; j < cells.size(); j++) {
                    JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
                    int colW = cell.height.getUnit() / cell.getColNum();
                    for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
                        if (colW > colLen[k]) {
                            colLen[k] = colW;
                        }
                    }
                    if (VSize < cell.width.getUnit()) {
                        Vector children = cell.getChildren();
                        layoutObjects(children, false);
                    }
                    int rowH = cell.width.getUnit() / cell.getRowNum();
                    for (int k = cell.getYIndex(); k < cell.getYIndex() + cell.getRowNum(); k++) {
                        if (rowH > rowLen[k]) {
                            rowLen[k] = rowH;
                        }
                    }
                }
            }

            Vector iPanels = table.getInlinePanels();
            for (int i = 0; i < iPanels.size(); i++) {
                JetRptTableGroupHeader panel = (JetRptTableGroupHeader) iPanels.elementAt(i);
                Vector cells = getRowCells(panel);
                HSize = maxCellHeight(cells);
                for (int j = 0; j < cells.size(); j++) {
                    JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
                    // cap the size and lay the cell's objects out vertically
                    if (HSize > 6000) {
                        HSize = 6000;
                        Vector children = cell.getChildren();
                        layoutObjects(children, true);
                    }
                    int colW = HSize / cell.getColNum();
                    for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
                        if (colLen[k] == 0) {
                            colLen[k] = colW;
                        }
                    }
                }
            }
            applyCellSizes(table, rowLen, colLen);
        }
        // Heights are recomputed before widths, and the default cell size is set last, for the
        // orientation now in force.
        updateTableHeight(table, true);
        updateTableWidth(table, true);
        table.setDefaultCellWH(table.horizontal.get());
    }

    /**
     * Gets total height of children
     * @param children Vector
     * @return int
     */
    private int measureChildrenHeight(Vector children) {
        int size = 0;
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);
            // A paragraph counts the heights of its replace objects, not its own height. Other
            // children that are not templates add nothing. For example, two objects of 300 and 250
            // give 550.
            if (o instanceof jet.report.paragraph.build.JetRptParagraph) {
                Vector objs = getReplaceObjects((JetRptParagraph) o);
                for (int j = 0; j < objs.size(); j++) {
                    JRObjectTemplate t = (JRObjectTemplate) objs.get(j);
                    size += t.height.getUnit();
                }
            } else if (o instanceof JRObjectTemplate) {
                size += ((JRObjectTemplate) o).height.getUnit();
            }
        }

        return size;
    }

    /**
     * Stacks templates from 0 along one axis, with the offset growing by each height (vertical) or
     * width (horizontal). Heights 20, 30, 15 give y = 0, 20, 50. A paragraph's replacement objects
     * start again from 0, and objects of other types neither move nor advance the offset.
     */
    private void layoutObjects(Vector objects, boolean verticalDir) {
        int size = 0;
        for (int i=0; i<objects.size(); i++) {
            Object obj = objects.elementAt(i);
            if(verticalDir){
                if (obj instanceof JetRptParagraph) {
                    layoutObjects(getReplaceObjects((JetRptParagraph)obj), verticalDir);
                } else if (obj instanceof JRObjectTemplate) {
                    setProperty(((JRObjectTemplate)obj).x, String.valueOf(0), true);
                    setProperty(((JRObjectTemplate)obj).y, String.valueOf(size), true);
                    size += (((JRObjectTemplate)obj).height.getUnit());
                }
            }else{
                if (obj instanceof JetRptParagraph) {
                    layoutObjects(getReplaceObjects((JetRptParagraph)obj), verticalDir);
                } else if (obj instanceof JRObjectTemplate) {
                    setProperty(((JRObjectTemplate)obj).x, String.valueOf(size), true);
                    setProperty(((JRObjectTemplate)obj).y, String.valueOf(0), true);
                    size += (((JRObjectTemplate)obj).width.getUnit());
                }
            }
        }
    }

    /**
     * Columns and rows are sized first because each cell's size is summed from them. A cell at
     * YIndex 2 spanning 2 rows of heights 10 and 15 gets height 25. rowLen must not be longer than
     * the table's row list.
     */
    private void applyCellSizes(JetRptNewTable table, int[] rowLen, int[] colLen) {
        for (int i=0; i<colLen.length; i++) {
            JetRptTableColumn column = table.getTableColumn(i);
            setProperty(column.colWidth, String.valueOf(colLen[i]), true);
        }
        Vector rows = getRowObjects((JetRptObject)table);
        for (int i=0; i<rowLen.length; i++) {
            JetRptTableRowObject row = (JetRptTableRowObject)rows.elementAt(i);
            setProperty(row.height, String.valueOf(rowLen[i]),  true);
        }
        Vector cells = table.getTableCells().elements();
        for (int j=0; j<cells.size(); j++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
            int cellH = 0;
            for (int k=cell.getYIndex(); k<(cell.getYIndex()+cell.getRowNum()); k++) {
                cellH += table.getRowHeight(k).getUnit();
            }
            setProperty(cell.height, String.valueOf(cellH), true);

            int cellW = 0;
            for (int k=cell.getXIndex(); k<(cell.getXIndex()+cell.getColNum()); k++) {
                cellW += table.getColumWidth(k).getUnit();
            }
            setProperty(cell.width, String.valueOf(cellW), true);

            // Children are clamped only after the cell has its final size.
            fitCellChildren(table, cell);
        }
    }

    /**
     * Only direct children and the children of direct paragraphs are clamped to the cell.
     */
    private void fitCellChildren(JetRptNewTable table, JetRptTableCell cell) {
        Vector objs = cell.getChildren();
        for(int i=0;i<objs.size();i++){
            JetRptObject obj = (JetRptObject)objs.elementAt(i);
            if(obj instanceof JetRptParagraph){
                fitParagraphChildren(table, (JetRptParagraph)obj, cell.width.get(), cell.height.get());
            }else if(obj instanceof JRObjectTemplate){
                JRObjectTemplate template = (JRObjectTemplate)obj;
                clampObjectSize(table, template, cell.width.getUnit(), cell.height.getUnit());
            }
        }
    }

    private void fitParagraphChildren(JetRptNewTable table, JetRptParagraph paragraph, int maxWidth, int maxHeight) {
        Vector objs = paragraph.getChildren();
        for(int i=0;i<objs.size();i++){
            JetRptObject obj = (JetRptObject)objs.elementAt(i);
            if(obj instanceof JRObjectTemplate){
                JRObjectTemplate template = (JRObjectTemplate)obj;
                clampObjectSize(table, template, maxWidth, maxHeight);
            }
        }
    }

    /**
     * Horizontal tables swap axes: height is limited by maxWidth and width by maxHeight. Sizes
     * only shrink here and never grow.
     */
    private void clampObjectSize(JetRptNewTable table, JRObjectTemplate template, int maxWidth, int maxHeight) {
        if (table.horizontal.get()) {
            if (template.height.getUnit() > maxWidth) {
                setProperty(template.height, String.valueOf(maxWidth), true);
            }

            if (template.width.getUnit() > maxHeight) {
                setProperty(template.width, String.valueOf(maxHeight), true);
            }
        } else {
            if (template.height.getUnit() > maxHeight) {
                setProperty(template.height, String.valueOf(maxHeight), true);
            }

            if (template.width.getUnit() > maxWidth) {
                setProperty(template.width, String.valueOf(maxWidth), true);
            }
        }
    }

    /**
     * Returns 0 for an empty vector.
     */
    private int maxCellWidth(Vector cells) {
        int width = 0;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            if (cell.width.getUnit() > width) {
                width = cell.width.getUnit();
            }
        }
        return width;
    }

    private int maxCellHeight(Vector cells) {
        int height = 0;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            if (cell.height.getUnit() > height) {
                height = cell.height.getUnit();
            }
        }
        return height;
    }

    /**
     * Returns 0 when the table has no columns.
     */
    private int maxColumnWidth(JetRptNewTable table) {
        int width = 0;
        int colNum = table.getColumNum();
        for (int i=0; i<colNum; i++) {
            int colW = table.getColumWidth(i).getUnit();
            if (colW > width) {
                width = colW;
            }
        }
        return width;
    }

    /**
     * Widths are truncated, so 75 at 0.5 becomes 37. Columns are processed from last to first.
     */
    private void scaleColumnWidths(JetRptNewTable table, float percentage) {
        int num = table.getColumNum();
        for (int i=num-1; i>=0; i--) {
            adjustColumnWidth(table, i, (int)(table.getColumWidth(i).getUnit()*percentage));
        }
    }

    /**
     * Row i of getRowObjects is taken to match getRowHeight(i).
     */
    private void scaleRowHeights(JetRptNewTable table, float percentage) {
        Vector rows = getRowObjects((JetRptObject)table);
        for (int i=0; i<rows.size(); i++) {
            JetRptTableRowObject row = (JetRptTableRowObject)rows.elementAt(i);
            setRowHeightCells(table, row, (int)(table.getRowHeight(i).getUnit()*percentage));
        }
    }

    private void setAllColumnWidths(JetRptNewTable table, int width) {
        int num = table.getColumNum();
        for (int i=num-1; i>=0; i--) {
            adjustColumnWidth(table, i, width);
        }
    }

    private void setAllRowHeights(JetRptNewTable table, int height) {
        Vector rows = getRowObjects((JetRptObject)table);
        for (int i=0; i<rows.size(); i++) {
            JetRptTableRowObject row = (JetRptTableRowObject)rows.elementAt(i);
            setRowHeightCells(table, row, height);
        }
    }

    /**
     * Returns null for an empty vector. A cell replaces the current pick when either its x or its
     * y index is smaller.
     */
    private JetRptTableCell findTopLeftCell(Vector cells) {
        int xIndex = -1, yIndex = -1;

        JetRptTableCell ret = null;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            if (xIndex < 0 || cell.getXIndex() < xIndex ||
                    yIndex < 0 || cell.getYIndex() < yIndex) {
                xIndex = cell.getXIndex();
                yIndex = cell.getYIndex();
                ret = cell;
            }
        }
        return ret;
    }

    /**
     * Returns null for an empty vector. A cell replaces the current pick when either its x or its
     * y index is larger.
     */
    private JetRptTableCell findBottomRightCell(Vector cells) {
        int xIndex = -1, yIndex = -1;

        JetRptTableCell ret = null;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            if (xIndex < 0 || cell.getXIndex() > xIndex ||
                    yIndex < 0 || cell.getYIndex() > yIndex) {
                xIndex = cell.getXIndex();
                yIndex = cell.getYIndex();
                ret = cell;
            }
        }
        return ret;
    }

    /**
     * Inserts an inline panel row and gives it its own column at the leftmost x index of the
     * reference row's cells, using the default width. Returns null when the table has no row at
     * rowIndex.
     */
    @Override
    public JetRptTableRowObject insertInlinePanel(JetRptNewTable table, JetContainable parent, int rowIndex,
            int rowInfo, boolean before, int rowHeight) {

        JetRptTableRowObject panel = insertRowWithOffset(table, parent, rowIndex, rowInfo, before, rowHeight);
        panel.setInline(true);

        JetRptTableRowObject refRow = table.getTableRowObj(rowIndex);
        if (refRow == null) {
            return null;
        }

        int colIndex = 0;
        boolean colBefore = true;

        JetRptTableColumn col = null;

        if (refRow != null) {
            colIndex = minCellXIndex(getRowCells(refRow));
        }

        col = addColumnWithWidth(table, colIndex, colBefore, table.getDefaultColumnWidth());

        int newColIndex = table.getColumnIndex(col);
        // Other inline panels referring to columns from the new one to the last move right by one.
        // This panel's own ref index is set to the new column afterwards.
        shiftInlinePanelRefIndex(table, newColIndex, table.getColumNum()-1, 1);
        panel.setRefXIndex(newColIndex);

		Tabular tabular = table.getTabular();
		// When a tabular model exists it gets the same column, and cells are rebuilt before
		// merging.
		if (tabular != null) {
			insertTabularColumn(tabular, colIndex, colBefore);
			rebuildCells(table, (IntKeyHashtable)null);
		}

        Vector cells = getRowCells(panel);
        // The panel row's cells become one merged cell.
        merge(cells);

        Vector addedCells = getCellsInColumn(col);
        // Group-header cells of the new column are merged as well.
        mergeGroupHeaderCells(table, addedCells);

        updateTableWidth(table, true);

        return panel;
    }

    /**
     * Same as insertInlinePanel, but the column goes before or after columnIndex as the caller
     * asks.
     */
    @Override
    public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table, JetContainable parent,
            int columnIndex, int rowInfo, boolean before, int rowHeight) {

        JetRptTableRowObject panel = insertRowBeforeColumn(table, parent, columnIndex, rowInfo, before, rowHeight);
        panel.setInline(true);

        JetRptTableColumn col = addColumnWithWidth(table, columnIndex, before, table.getDefaultColumnWidth());

        int newColIndex = table.getColumnIndex(col);
        shiftInlinePanelRefIndex(table, newColIndex, table.getColumNum()-1, 1);
        panel.setRefXIndex(newColIndex);

		Tabular tabular = table.getTabular();
		if (tabular != null) {
			insertTabularColumn(tabular, columnIndex, before);
			rebuildCells(table, (IntKeyHashtable)null);
		}

        Vector cells = getRowCells(panel);
        merge(cells);

        Vector addedCells = getCellsInColumn(col);
        mergeGroupHeaderCells(table, addedCells);

        updateTableWidth(table, true);

        return panel;
    }

    /**
     * Always inserts before colIndex and, unlike the public variants, leaves the table width
     * unchanged. Returns the new column.
     */
    private JetRptTableColumn insertInlinePanelColumn(JetRptNewTable table,
            JetRptTableRowObject panel, int colIndex) {

        boolean before = true;

        JetRptTableColumn col = addColumnWithWidth(table, colIndex, before, table.getDefaultColumnWidth());

        int newColIndex = table.getColumnIndex(col);
        shiftInlinePanelRefIndex(table, newColIndex, table.getColumNum()-1, 1);
        
        panel.setInline(true);
        panel.setRefXIndex(newColIndex);

		Tabular tabular = table.getTabular();
		if (tabular != null) {
			insertTabularColumn(tabular, colIndex, before);
			rebuildCells(table, (IntKeyHashtable)null);
		}

        Vector cells = getRowCells(panel);
        merge(cells);

        Vector addedCells = getCellsInColumn(col);
        mergeGroupHeaderCells(table, addedCells);
        
        return col;
    }
    /**
     * Searches the direct child JetRptTableGroup of the JetRptNewTable or TableGroup, without recursion.
     */
    private JetRptTableGroup findChildGroup(JetContainable parent) {
        Vector children = parent.getChildren();
        for(int i=0;children!=null && i<children.size();i++){
            Object o = children.elementAt(i);
            if(o instanceof JetRptTableGroup){
                return (JetRptTableGroup)o;
            }
        }
        return null;
    }

    /**
     * Returns the last row of the first child group, or else the last detail row of parent.
     * Returns null when neither has rows.
     */
    private JetRptTableRowObject findLastRowObject(JetRptNewTable table,JetContainable parent){
        Vector cRowObjs = new Vector();
        JetRptTableGroup cGroup = findChildGroup(parent);
        if(cGroup!=null){
            cRowObjs = getRowObjects(cGroup);
        }else{
            cRowObjs.addAll(getDetails((JetRptObject)parent));
        }
        if( cRowObjs.size()>0 ){
            JetRptTableRowObject tRow = (JetRptTableRowObject)cRowObjs.elementAt(cRowObjs.size()-1);
            return tRow;
        }else{
            Vector rowObjs = new Vector();
            if( rowObjs.size()>0 ){
                if(parent instanceof JetRptNewTable)
                    rowObjs = getRowObjectsOfType(parent, JetRptTableHeader.class, false);
                else
                    rowObjs = getRowObjectsOfType(parent, JetRptTableGroupHeader.class, false);

                JetRptTableRowObject tRow = (JetRptTableRowObject)rowObjs.elementAt(rowObjs.size());
                if(tRow != null)
                    return tRow;
                else
                    return (JetRptTableRowObject)rowObjs.elementAt(rowObjs.size()-1);
           }
        }
        return null;
    }

    /**
     * When includChildrn is false, only rows whose direct parent equals parent are kept.
     */
    private Vector getRowObjectsOfType(JetContainable parent, Class c, boolean includChildrn){
        Vector rows = getRowObjects((JetRptObject)parent);
        Vector ret = new Vector();
        for (int i=0; i<rows.size(); i++) {
            JetRptObject o = (JetRptObject)rows.elementAt(i);
            if (c.isInstance(o)) {
                if(!includChildrn){
                    JetContainable p = o.getParent();
                    if(p.equals(parent))
                        ret.add(o);
                }else
                    ret.add(o);
            }
        }
        return ret;
    }

    /**
     * Returns -1 for an empty vector.
     */
    private int minCellXIndex(Vector cells) {
        int xindex = -1;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            if (xindex < 0 || (cell.getXIndex() < xindex)) {
                xindex = cell.getXIndex();
            }
        }
        return xindex;
    }

    /**
     * Returns the last column covered by any cell, so a cell at x 3 with colNum 2 ends at 4.
     * Returns -1 for an empty vector.
     */
    private int maxCellEndXIndex(Vector cells) {
        int xindex = -1;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            int endXIndex = cell.getXIndex() + cell.getColNum() - 1;
            if (xindex < 0 || (endXIndex > xindex)) {
                xindex = endXIndex;
            }
        }
        return xindex;
    }

    /**
     * The empty hidden header is removed only after the new header is created.
     */
    @Override
    public JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable table, JetRptTableGroupColumn gc){
        JetRptTableGroup gp = table.getTableGroup(gc.getBindGroupLevel());
        Vector ghs = gp.getHeaders();
        JetRptTableGroupHeader removeGH = null;
        for(int i=0;i<ghs.size();i++){
            JetRptTableGroupHeader h = (JetRptTableGroupHeader)ghs.elementAt(i);
            // Only a hidden header whose cells hold no object templates is chosen, and only the
            // first such one.
            if(isHidden((VisualBox)h)){
                Vector cells = table.getTableCells(h);
                int j = 0;
                for (j=0; j<cells.size(); j++) {
                    JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
                    if(getObjectTemplate(cell).size()>0)
                        break;
                }
                // j reaches the end only when no cell broke out with templates.
                if(j == cells.size()){
                    removeGH = h;
                    break;
                }
            }
        }

        JetRptTableGroupHeader gh = createGroupHeader( table,gp,gc,ghs);
        if(removeGH != null){
            removeRowObject(table,removeGH);
        }
        Vector objs = new Vector();
        objs.add(gh);
        applyStyle(table,objs,false);

        updateTableHeight(table, true);
        return gh;
    }

    /**
     * Finds where the group headers and the table details sit within getAllRows, then sorts the
     * single-column cells of gc into children to move into the new header and children to leave
     * behind.
     */
    private JetRptTableGroupHeader createGroupHeader(JetRptNewTable table,
            JetRptTableGroup gp, JetRptTableGroupColumn gc, Vector ghs) {
        Vector rows = table.getAllRows();
        //headers
        int ghSIndex = -1;
        int ghEIndex = -1;
        if(ghs.size()>0){
            ghSIndex = rows.indexOf(ghs.elementAt(0));
            if(ghs.size()==1)
                ghEIndex = ghSIndex;
            else
                ghEIndex = rows.indexOf(ghs.elementAt(ghs.size()-1));
        }

        //details
        Vector dcs = getDetails((JetRptObject)table);
        int dcSIndex = -1;
        int dcEIndex = -1;
        if(dcs.size()>0){
            dcSIndex = rows.indexOf(dcs.elementAt(0));
            if(dcs.size()==1)
                dcEIndex = dcSIndex;
            else
                dcEIndex = rows.indexOf(dcs.elementAt(dcs.size()-1));
        }

        Vector cells = getCellsInColumn(gc);
        Vector cellChildren = new Vector();
        Vector cellMoveChildren = new Vector();
        Hashtable oldCellProps = new Hashtable();

        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            // no merged cell
            if (cell.getColNum() > 1) {
                continue;
            }
            if( ghs.size()>0 && dcs.size()>0 ){
                // With headers in rows 2-3 and details in rows 5-6, a cell in row 4 lies strictly
                // between them and keeps its children, while a cell touching row 2 or row 5 has
                // its children moved into the new header. A cell in rows 7-8 lies outside the span
                // and also keeps its children.
                if( (cell.getYIndex()<=dcEIndex) && ((cell.getYIndex()+cell.getRowNum()-1)>=ghSIndex) ){
                    if( (cell.getYIndex()>ghEIndex) &&((cell.getYIndex()+cell.getRowNum()-1)<dcSIndex) )
                        cellChildren.addAll(cell.getChildren());
                    else
                        cellMoveChildren.addAll(cell.getChildren());
                }else
                    cellChildren.addAll(cell.getChildren());
            }else if ( ghs.size()>0 ){
                if( (cell.getYIndex()<=ghEIndex) && ((cell.getYIndex()+cell.getRowNum()-1) >= ghSIndex) )
                    cellMoveChildren.addAll(cell.getChildren());
                else
                    cellChildren.addAll(cell.getChildren());
            }else if( dcs.size()>0 ){
                if( (cell.getYIndex()<=dcEIndex) && ((cell.getYIndex()+cell.getRowNum()-1)>=dcSIndex) )
                    cellMoveChildren.addAll(cell.getChildren());
                else
                    cellChildren.addAll(cell.getChildren());
            }else{
                cellChildren.addAll(cell.getChildren());
            }
            // Properties come only from the cell at index 0. If that cell spans several columns,
            // the continue above skips it and oldCellProps stays empty.
            if (i == 0) {
                oldCellProps = filterCellProperties(cell);
            }
        }

        //get New Header Index
        int index;
        // The row goes after the last existing header (before=false), or at index 0 when the group
        // has none.
        Vector tempghs = gp.getHeaders();
        if(tempghs.size()>0){
            index = tempghs.size() - 1;
        } else
            index = 0;

        JetRptTableRowObject ret = insertRow( table, gp, index,
                3, false, table.getDefaultRowHeight());

        // With more than one group column this column is removed outright. Otherwise its remaining
        // children are deleted and the column is only hidden.
        Vector gcs = table.getTableGroupColumns(gp);
        //remove or set Column unvisible
        if(gcs.size()>1)
            removeColumn(table,table.getColumnIndex(gc));
        else{
            for(int i=0;i<cellChildren.size();i++){
                basicComponentLogic.remove((JetObject)cellChildren.elementAt(i));
            }
            // if gcs.size()<=1, need set invisible
            setInvisible(gc,"true",true);
        }

        // All cells of the new row are merged into one. If the merged id finds no cell, the first
        // cell of the row is used.
        cells = getCellsInRow(table, table.getRowIndex(ret));
        int id = merge(cells);

        JetRptTableCell cell = table.getTableCell(id);
        if( cell==null && (cells.size()>0) )
            cell = ((JetRptTableCell)cells.elementAt(0));

        if (cell != null) {
            for (int i=0; i<cellMoveChildren.size(); i++) {
                Vector objs = new Vector();
                // Removing and re-adding moves the object into the merged header cell.
                JetObject o = basicComponentLogic.remove((JetObject)cellMoveChildren.elementAt(i));
                basicComponentLogic.add(cell, o);

                // Paragraphs are expanded so system fields inside them are updated too.
                if(o instanceof JetRptParagraph){
                    objs = getReplaceObjects((JetRptParagraph)o);
                }else{
                    objs.add(o);
                }

                for (Object obj : objs) {
                    if( obj instanceof JetRptSystemField ){
                        //update Data Evaluation
                        if( ((JetRptSystemField)obj).getFieldType()==9 ){
                        JetEnumeration dataEvaluation =(JetEnumeration) ((JetRptSystemField)obj).nameToProperty( PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting));
                        dataEvaluation.set(Integer.valueOf(1));
                        }
                    }
                }
            }
            // Moved children are laid out left to right from x 0 in the header cell.
            layoutObjects(cellMoveChildren, false);
            applyCellProperties(cell, oldCellProps);
        }
        return (JetRptTableGroupHeader)ret;
    }

    /**
     * Drops key, data-relative, size, display-name and name properties. What remains is only
     * appearance that can be copied onto another cell.
     */
    private Hashtable<String, JetProperty> filterCellProperties(JetRptTableCell cell) {
        Hashtable cellProps = cell.getProperties();
        Enumeration keys = cellProps.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if (cell.isTableCellKeyProp(key) || isDataRelativeProperty(cell.nameToProperty(key))
                    || key.equals(PropertyNames.getDefinitionName(PropertyNames.Width))
                    || key.equals(PropertyNames.getDefinitionName(PropertyNames.Height))
                    || key.equals(PropertyNames.getDefinitionName(PropertyNames.DisplayName))
                    || key.equals(PropertyNames.getDefinitionName(PropertyNames.Name_))){
                cellProps.remove(key);
            }
        }
        return cellProps;
    }

    private boolean isDataRelativeProperty(JetProperty p) {
        return ObjectLogicFactory.getViewLogic().isDataRelative(p);
    }

    /**
     * Body rows run from after the table headers to before the footers. With 2 headers, 10 rows
     * and 1 footer that is rows 2 to 8.
     */
    @Override
    public JetRptTableGroupColumn changeGHToVertical(JetRptNewTable table, JetRptTableGroupHeader row){
        JetRptTableGroup gp = row.getTableGroup();
        Vector gcs = table.getTableGroupColumns(gp);
        int sIndex = table.getTableHeaders().size();
        int eIndex = table.getRowNum() - table.getTableFooters().size() - 1;
        Vector<Integer> removeCols = new Vector<Integer>();

        for(int i=0;i<gcs.size();i++){
            JetRptTableGroupColumn c = (JetRptTableGroupColumn)gcs.elementAt(i);
            // The first invisible group column with no templates in the body rows is queued for
            // removal.
            if(c.isInvisible()){
                Vector cells = table.getRelatedTableCells(c);
                int j = 0;
                for (j=0; j<cells.size(); j++) {
                    JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
                    if( (cell.getYIndex() >= sIndex) && (cell.getYIndex() <=eIndex) ){
                        if(getObjectTemplate(cell).size()>0)
                            break;
                    }
                }
                if(j == cells.size()){
                    removeCols.add(table.getColumnIndex(c));
                    break;
                }
            }
        }

        JetRptTableGroupColumn col = convertHeaderToGroupColumn(
                table, row, table.getColumnIndex((JetRptTableColumn)(gcs.elementAt(gcs.size()-1)))+1);

        // The index was taken before conversion. The new column goes one past the last entry of
        // gcs, which must not be empty.
        if(removeCols.size() > 0){
            removeColumn(table, removeCols.get(0).intValue());
        }
        return col;
    }

	@Override
	public JetRptTableColumn insertColumn(JetRptNewTable tab,
                                          int refIndex, 
                                          boolean before, 
                                          int cellWidth, 
                                          int curType, 
                                          Object bindData,
                                          boolean mergeGHGF){

		// Captured before the insert, because afterwards the table no longer has a single column;
		// single-column cells are fixed only when the table had one column to begin with.
		boolean c = isSingleColumn(tab);

		// A group column (type 0) needs a JetRptTableGroup binding; anything else is rejected with
		// null before the table is touched.
		if (curType == 0){
			if (!(bindData instanceof JetRptTableGroup)){
				if (JRLog.isTrace(6))
					JRLog.trace(6, "insertColumn(...), wrong parameters.");
				return null;
			}
	               
			JetRptObject pGroup = (JetRptObject)((JetRptTableGroup)bindData).getParent();
			JetRptTableGroup cGroup = findChildGroup((JetContainable)(JetRptTableGroup)bindData);
	            
	    	int[] range = new int[2];

	    	range[1] = tab.getColumNum();
	    	if(pGroup instanceof JetRptTableGroup){
	        	Vector gcs = tab.getTableGroupColumns((JetRptTableGroup)pGroup);
	        	if(gcs.size() > 0){
	            	range[0] = tab.getColumnIndex((JetRptTableColumn)gcs.elementAt(gcs.size() - 1)) + 1;
	        	}
			}

	        if(cGroup != null){
	            Vector gcs = tab.getTableGroupColumns(cGroup);
	            if(gcs.size() > 0){
	                range[0] = tab.getColumnIndex((JetRptTableColumn)gcs.elementAt(0));
	    		}
			}

	        // An out-of-range reference index falls back to the column count, i.e. the end of the
	        // allowed range.
	        if(refIndex < range[0] || refIndex > range[1]){
	        	refIndex = range[1];
            }
		}
	        
		JetRptTableColumn col = 
			insertColumnAndResize(tab, refIndex, before, cellWidth, curType, bindData, mergeGHGF, true);
		if (c)
			fixSingleColumnCells(tab);
		return col;
	}

    private int checkGroupColumnRefIndex(JetRptNewTable table,
	                                     JetObject parentGroup,
	                                     int gcRefIndex,
	                                     boolean gcRefBefore){
	    // -1 means "append" and is returned unchanged. Otherwise the target position must lie
	    // between the parent group's last group column and the child group's first one.
	    if(gcRefIndex != -1){
	        int newGCIndex = gcRefIndex;
	        if(!gcRefBefore){
	            newGCIndex++;
				}

	        int[] newGCRange = new int[2];
	        newGCRange[1] = table.getColumNum();

	        JetRptTableGroup childGroup = findChildGroup((JetContainable)parentGroup);
	        Vector<JetRptTableColumn> tempGCs = new Vector<JetRptTableColumn>();
	        
	        if(parentGroup instanceof JetRptTableGroup){
	            tempGCs = table.getTableGroupColumns((JetRptTableGroup)parentGroup);
	            if(tempGCs.size() > 0){
	                newGCRange[0] = table.getColumnIndex(tempGCs.elementAt(tempGCs.size() - 1)) + 1;
	    		}
			}
	    
	        if(childGroup != null){
	            tempGCs = table.getTableGroupColumns(childGroup);
	            if(tempGCs.size() > 0){
	                newGCRange[1] = table.getColumnIndex(tempGCs.elementAt(0));
	    		}
			}

	        // Example: parent group columns at 0 and 1 and the child's first group column at 4
	        // give the range [2, 4]; ref 1 placed after gives 2 and is kept, while ref 5 placed
	        // before gives 5 and falls back to -1.
	        if(newGCIndex < newGCRange[0] || newGCIndex > newGCRange[1]){
                if(JRLog.isTrace(6))
                    JRLog.trace(6,
                            "fault-tolerance:new gc location can not meet conditions of " +
                            "new group structure. Change gc ref-column index " + gcRefIndex +
                            " to -1.");
                // Returning -1 makes callers append the column instead of placing it where it
                // would break the group nesting.
                return -1;
			}
		}
	    return gcRefIndex;    
	}

    private int getGroupColumnInsertIndex(JetRptNewTable table,
	     				 JetObject parentGroup,
	     				 int gcRefIndex,
	     				 boolean gcRefBefore){
        int newGCRefIndex = checkGroupColumnRefIndex(table, parentGroup, gcRefIndex, gcRefBefore);
        int gcindex = newGCRefIndex;
        // A kept reference placed after moves one to the right; -1 stays -1 so the caller appends.
        if(newGCRefIndex != -1 && !gcRefBefore){
            gcindex++;
		}
        return gcindex;    
	}

    private JetRptTableColumn insertColumnAndResize(JetRptNewTable table, 
                                             int colIndex, 
                                             boolean isBefore,
                                             int columnWidth, 
                                             int clmType,
                                             Object bindData,
                                             boolean mergeGHGF,
                                             boolean adjustTableSize){
        JetRptTableColumn cl = 
        	insertTypedColumn(table, colIndex, isBefore, columnWidth, clmType, bindData, -1, mergeGHGF, false);
		if (adjustTableSize) {
			updateTableWidth(table, true);
		}

		return cl;
	}


    private JetRptTableGroupColumn insertNamedGroupColumn(JetRptNewTable table, 
                                                    int colIndex,
                                                    boolean isBefore,
                                                    int columnWidth,
                                                    String bindData,
                                                    int groupLevel,
                                                    boolean mergeGHGF,
                                                    boolean hideColumn){
        return (JetRptTableGroupColumn)insertTypedColumn(table, colIndex, isBefore, columnWidth, 0,
                                                        bindData, groupLevel, mergeGHGF, hideColumn);
	}

	/**
	 * Core column insertion used by the insertColumn variants.
	 */
    private JetRptTableColumn insertTypedColumn(JetRptNewTable table,
                                                int colIndex, 
                                                boolean isBefore,
                                                int columnWidth,
                                                int clmtype,
                                                Object bindData,
                                                int groupLevel, 
                                                boolean mergeGHGF,
                                                boolean hideColumn){
		int newColIndex = -1;		
		// -1 appends after the current last column; this also forces isBefore to false so the
		// Tabular insert below uses the last column as its reference.
		if (colIndex == -1) {
			colIndex = table.getColumNum() - 1;
			isBefore = false;
			newColIndex = colIndex + 1;
		} else if (isBefore) {
			newColIndex = colIndex;
		} else {
			newColIndex = colIndex + 1;
		}
		
		JetRptTableColumn column = null;
		if(clmtype == 0){
			if(bindData instanceof JetRptTableGroup){
				column = createColumnOfType(clmtype, bindData);
			}else{
				// A type-0 column bound by name is built only for a non-negative level; with a
				// negative level column stays null and nothing is inserted.
				if(groupLevel >= 0){
					column = new JetRptTableGroupColumn((String)bindData, groupLevel);
					column.setEditable();
				}
			}
		}else{
			column = createColumnOfType(clmtype, bindData);
		}
		
		if (column == null)
			return null;

		// Width is set before the column is added, so the grid sees the final width when it lays
		// out the new column.
		setProperty(column.colWidth, String.valueOf(columnWidth), false);

       JetRptTableColumn ret = (JetRptTableColumn)
    				basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, newColIndex);
        
        // DHTML: update Tabular when a new column is added
        Tabular tabula = table.getTabular();
        // The Tabular is created only when it is missing. Otherwise it gets a column at the same
        // reference position, before cells are rebuilt from it.
        if(tabula != null){
            insertTabularColumn(tabula, colIndex, isBefore);
    		}else{
    			tabula = ensureTabular(table);
		}

        // Rebuilding must follow the Tabular update so the new column has cells before they are
        // merged or hidden.
        rebuildCells(table, (IntKeyHashtable)null);

        if(mergeGHGF){
        	Vector addedCells = getCellsInColumn(ret);
        	mergeHeaderFooterCells(table, addedCells);
		}

        // Hiding comes last, after the header and footer cells in the column were merged.
        if(hideColumn){
			setHidden(ret, "true", false);
		}

		return ret;
	}

	/**
	 * Create new Column for the given type and bindData.
	 */
	private JetRptTableColumn createColumnOfType(int clmType, Object bindData){
		JetRptTableColumn column = null;
		// 0 = group, 1 = detail, 2 = summary, 3 and 4 = plain columns. Any other type gives null,
		// and a bindData of the wrong class throws ClassCastException on the cast.
		switch(clmType){
			case 0 :	
				column = new JetRptTableGroupColumn((JetRptTableGroup)bindData);
				break;
			case 1 : 
				column = new JetRptTableDetailColumn((String)bindData);
				break;
			case 2 : 
				column = new JetRptTableSummaryColumn((String)bindData);
				break;
			case 3 : 
				column = new JetRptTableColumn();
				break;
			case 4 : 
				column = new JetRptTableColumn(true);
				break;
			default:
				break;
		}
		if(column != null)
			column.setEditable();
		return column;
	}

	/**
	 * Creates the table's Tabular if it has none yet and the table is not empty.
	 */
	private Tabular ensureTabular(JetRptNewTable table){
		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();
		// A table with no rows or no columns gets no Tabular, so this may still return null.
		if (table.getTabular() == null && rowNum > 0 && colNum > 0)
			table.createTabular(rowNum, colNum);
		return table.getTabular();
	}

	private void clearTopLeftBorders(JetRptTableCell cell){
		cell.top.set("None");
		cell.left.set("None");
	}

	private void clearBottomRightBorders(JetRptNewTable table){
		table.bottom.set("None");
		table.right.set("None");
	}

    private JetRptTableGroupColumn convertHeaderToGroupColumn(JetRptNewTable table,
				                                              JetRptTableGroupHeader panel,
				                                              int gcLocation){
        // The row index is read now because the header row may be removed in step 3.
        int rowIndex = table.getRowIndex(panel);
        Vector cells = getRowCells(panel);
        Vector cellChildren = new Vector();
        Hashtable oldCellProps = new Hashtable();
        // Children are gathered from every cell of the header row, but style is taken only from
        // the first cell. Width and height are dropped so the merged cell keeps its own size.
        for (int i =0; i<cells.size(); i++){
            cellChildren.addAll(((JetRptTableCell)cells.elementAt(i)).getChildren());
            if (i==0){
            	oldCellProps = ((JetRptTableCell)cells.elementAt(i)).getProperties();
                oldCellProps.remove(PropertyNames.getDefinitionName(PropertyNames.Width));
                oldCellProps.remove(PropertyNames.getDefinitionName(PropertyNames.Height));
    		}
		}
        
        JetRptTableGroup gp = (JetRptTableGroup)panel.getParent();
        // The group column must exist before its cells can be merged over the group's rows.
        JetRptTableGroupColumn col = (JetRptTableGroupColumn)addGroupColumn(table, gp, gcLocation, true);
        Vector gphs = gp.getHeaders();
                        
        // 1. merge cells;
        int newCellId = mergeGroupColumnCells(table, gp, rowIndex, col);
        // 2. set default style;
        applyGroupStyle(table, table.getTableCells(col));
        // 3. delete current row;
        if (gphs.size() == 1)
        	setHidden(panel, "true", true);
        else
        	removeRow(table, rowIndex);
        // 4. insert child objects;
        JetRptTableCell cell = table.getTableCell(newCellId);
        if (cell != null){
            int inertIndex = cell.getChildren().size();
            // Walking backwards while always inserting at the same index keeps the children in
            // their original order after the cell's existing children.
            for (int i=cellChildren.size()-1; i>=0; i--){
                JetObject o = basicComponentLogic.remove((JetObject)cellChildren.elementAt(i));
                basicComponentLogic.add(cell, o, inertIndex);
                
                Vector objs = new Vector();
                if (o instanceof JetRptParagraph)
                    objs = getReplaceObjects((JetRptParagraph)o);
                else
                    objs.add(o);
                
                for (Object obj : objs) {
                    // System fields of type 9, including those inside paragraphs, get their data
                    // evaluation setting reset to 0 once they are moved into the group column.
                    if (obj instanceof JetRptSystemField && 
                        ((JetRptSystemField)obj).getFieldType() == 9){
                        JetEnumeration dataEvaluation = 
                            (JetEnumeration)((JetRptSystemField)obj).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting));
                        dataEvaluation.set(Integer.valueOf(0));
                    }            
                }
            }
            
            // 5. set default layout;
            layoutObjects(cellChildren, true); 
            
            // 6. apply old style.
            applyCellProperties(cell, oldCellProps);
        }   
        return col;
	}

    /**
     * Merges the cells of <code>newCol</code> that span the rows of group <code>gp</code>,
     * starting at row <code>ghIndex</code>.
     *  @return id of the merged cell
     */
    private int mergeGroupColumnCells(JetRptNewTable table, 
                                      JetRptTableGroup gp, 
                                      int ghIndex, 
                                      JetRptTableColumn newCol){
        JetRptObject o = null;
        List childrows = getDetailAndGroupChildren((JetRptObject)gp);
        if (childrows.size()>0)
            o = (JetRptObject)childrows.get(childrows.size()-1);
        
        int sRIndex = ghIndex;
        int eRIndex = ghIndex;
        Vector rows = null;
        Vector gphs = gp.getHeaders();

        // The merge ends at the group's last detail row, at the last row of its last subgroup, or
        // just above its first footer. When nothing else is found it ends at its last header.
        if (o instanceof JetRptTableDetail)
            eRIndex = table.getRowIndex((JetRptTableDetail)o);
        else if (o instanceof JetRptTableGroup){
            rows = collectRows(o, false);
            if (rows.size()>0)
                eRIndex = table.getRowIndex((JetRptTableRowObject)rows.elementAt(rows.size()-1));
            else
                eRIndex = table.getRowIndex((JetRptTableRowObject)gphs.elementAt(gphs.size()-1));
        }else{
            Vector fs = gp.getFooters();
            if (fs.size()>0)
                eRIndex = table.getRowIndex((JetRptTableRowObject)fs.elementAt(0)) - 1;
            else
                eRIndex = table.getRowIndex((JetRptTableRowObject)gphs.elementAt(gphs.size()-1));
        }

        // list of cells which will be merged.
        Vector mergeCells = new Vector();
        // list of cells in the new column
        Vector colcells = getCellsSpanningColumn(newCol);
        
        int newColIndex = table.getColumnIndex(newCol);
        
        for (int i=0; i<colcells.size(); i++){
        	JetRptTableCell cell = (JetRptTableCell)colcells.elementAt(i);
        	JetRptTableCell ymergedCell = null;
            // Only cells whose rows overlap the range from ghIndex to eRIndex are merged. Cells
            // that stick out above or below are split first, so the merged cell covers exactly
            // that range.
            if (cell.getYIndex()+cell.getRowNum() >= sRIndex &&
                cell.getYIndex() <= eRIndex){
                // cell starts above the range: split it at the range start
                if (cell.getYIndex() < sRIndex){
                    JetRptTableCell ncell = splitCell(table, cell, sRIndex, true);
                    // The cell returned by the split is the part kept for merging; if the split
                    // yields nothing, this cell is skipped.
                    if (ncell != null){
                       	if (ncell.getYIndex()+ncell.getRowNum() > eRIndex)
                    		splitCell(table, ncell, eRIndex, true);
                    ymergedCell = ncell;
                	}else
                		continue;
    		    }else if (cell.getYIndex()+cell.getRowNum()-1 > eRIndex){
                    splitCell(table, cell, eRIndex, true);
                    ymergedCell = cell;
				    }else{
                    ymergedCell = cell;
    				}
                // s.t. (ymergedCell) is a merged-cell on Y-Axis;
                // then split ymergedCell on X-Axis;
                if (ymergedCell.getXIndex() + ymergedCell.getColNum() - 1 > newColIndex)
                    splitCell(table, ymergedCell, newColIndex + 1, false);

                if (ymergedCell.getXIndex() < newColIndex)
                    ymergedCell = splitCell(table, ymergedCell, newColIndex, false);

                if (ymergedCell != null)
                    mergeCells.add(ymergedCell);
            	}
    		}
        
        return merge(mergeCells);
	}

	/**
	 * Both ends are inclusive. Example: from 2, end 4, incment -1 moves panels at columns 2, 3 and
	 * 4 to 1, 2 and 3.
	 */
	private void shiftInlinePanelRefIndex(JetRptNewTable table, int fromIndex, int endIndex, int incment){
        Vector panels = table.getInlinePanels();
        for (int i=0; i<panels.size(); i++){
            JetRptTableGroupHeader panel = (JetRptTableGroupHeader)panels.elementAt(i);
            int refXIndex = panel.getRefXIndex();
            if (refXIndex >= fromIndex && refXIndex <= endIndex)
                panel.setRefXIndex(refXIndex + incment);
        }
    }

    private void swapColumnRefs(JetRptNewTable table, int colIndex1, int colIndex2){
        // Does nothing when both indices are equal.
        if (colIndex1 < colIndex2 || colIndex1 > colIndex2){
        	shiftInlinePanelRefIndex(table, colIndex1, colIndex1, colIndex2 - colIndex1);
            shiftInlinePanelRefIndex(table, colIndex2, colIndex2, colIndex1 - colIndex2);
        }
	}

    private void moveColumn2(JetRptNewTable table, int fromIndex, int toIndex){
        if (fromIndex > toIndex)
            shiftInlinePanelRefIndex(table, toIndex, fromIndex - 1, 1);
        else if (fromIndex < toIndex)
            shiftInlinePanelRefIndex(table, fromIndex + 1, toIndex, -1);
        
        shiftInlinePanelRefIndex(table, fromIndex, fromIndex, toIndex - fromIndex);
	}

    private JetRptTableColumn addColumnWithWidth(JetRptNewTable table,
                                          int colIndex,
                                          boolean isBefore,
                                          int columnWidth){
        int newColIndex = -1;		
        if (colIndex == -1) {
            colIndex = table.getColumNum() - 1;
            isBefore = false;
            newColIndex = colIndex + 1;
        } else if (isBefore) {
            newColIndex = colIndex;
        } else {
            newColIndex = colIndex + 1;
    		}

        // Adds only the column object. Unlike insertTypedColumn, it neither updates the Tabular
        // nor rebuilds cells.
        JetRptTableColumn column = new JetRptTableGroupColumn();
        column.setEditable();		
        setProperty(column.colWidth, String.valueOf(columnWidth), false);
        
        return (JetRptTableColumn)
            basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, newColIndex);
	}

    private JetRptNewTable insertColumnWithBinding(JetRptNewTable table,
                                              int colIndex,
                                              boolean isBefore,
                                              int clmType,
                                              Object bindData,
                                              boolean mergeGHGF){
        JetRptTableColumn col = table.getTableColumn(colIndex);
        
        // The new column copies the width of the reference column, or uses the table default when
        // there is no such column.
        int clmWidth = table.getDefaultColumnWidth();
        if(col != null)
            clmWidth = table.getColumWidth(colIndex).getUnit();

        insertColumn(table, colIndex, isBefore, clmWidth, clmType, bindData, mergeGHGF);

        return table;
	}

    @Override
    public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table,
	                                       JetRptTableRowObject panel){
        // A null panel is returned as is.
        if (panel == null)
            return panel;
        if (panel.isInline()){
            // change to float
            Vector cells = getRowCells(panel);
            Vector cellChildren = new Vector();
            Hashtable oldCellProps = new Hashtable();
            // Children and style are saved before the panel's column is removed, since removing it
            // drops those cells.
            for (int i =0; i<cells.size(); i++){
			    cellChildren.addAll(((JetRptTableCell)cells.elementAt(i)).getChildren());
                if (i==0){
	                oldCellProps = filterCellProperties((JetRptTableCell)cells.elementAt(i));
                }
				}
                        
            // refXIndex is still read here, before it is reset to -1 below. Panels to the right
            // then shift left by one to follow the removed column.
            removeColumn(table, panel.getRefXIndex());
            shiftInlinePanelRefIndex(table, panel.getRefXIndex() + 1, table.getColumNum() - 1, -1);

            panel.setInline(false);
            panel.setRefXIndex(-1);

	        // DHTML: update Tabular when a new row is added
            int rowIndex = table.getRowIndex(panel);
    	    Tabular tabular = table.getTabular();
    	    // The new row is added to the Tabular only when one already exists; then the cells are
    	    // rebuilt so the panel has cells to merge.
    	    if(tabular != null){
                insertTabularRow(tabular, rowIndex, true);
                rebuildCells(table, (IntKeyHashtable)null);
    		}

            cells = getRowCells(panel);
            int id = merge(cells);
            JetRptTableCell cell = table.getTableCell(id);
        
            if (cell != null){
				for (int i=0; i<cellChildren.size(); i++){
        	        basicComponentLogic.add(cell, (JetObject)cellChildren.elementAt(i));
	            }
                                    
	            // 5. set default layout;
    	        layoutObjects(cellChildren, false); 
                            
                // 6. apply old style.
            	applyCellProperties(cell, oldCellProps);
                }
            cells = getCellsInRow(table, table.getRowIndex(panel));
            mergeInlineCells(table, cells);
        }else{
        	// change to inline
            int rowIndex = table.getRowIndex(panel);
            // The target column is taken from the panel's leftmost cell before its row is deleted.
            int colIndex = minCellXIndex(getRowCells(panel));
            Vector cells = getRowCells(panel);
            Vector cellChildren = new Vector();
            Hashtable oldCellProps = new Hashtable();
            for (int i =0; i<cells.size(); i++){
                cellChildren.addAll(((JetRptTableCell)cells.elementAt(i)).getChildren());
                if (i==0){
   	 	            oldCellProps = ((JetRptTableCell)cells.elementAt(i)).getProperties();
       	            oldCellProps.remove(PropertyNames.getDefinitionName(PropertyNames.Width));
           	        oldCellProps.remove(PropertyNames.getDefinitionName(PropertyNames.Height));
				    }
                }
            
            panel.setInline(true);
        	setHidden(panel, "false", true);
            setProperty(panel.suppressedIfNoRecords, "false", true);
			setProperty(panel.exportToDHTML, "true", true);
                
            // The row goes first and cells are rebuilt, so the inline column is inserted into a
            // consistent grid.
            deleteGridRow2(table, rowIndex);
        	rebuildCells(table, (IntKeyHashtable) null);
            insertInlinePanelColumn(table, panel, colIndex);
            
            JetRptTableCell cell = null;
            Vector pCells = getRowCells(panel);
            if (pCells.size()>0)
                cell = (JetRptTableCell)pCells.elementAt(0);        
            
			if (cell != null){
                for (int i=0; i<cellChildren.size(); i++){
            	    basicComponentLogic.add(cell, (JetObject)cellChildren.elementAt(i));
                }
                layoutObjects(cellChildren, true);
                applyCellProperties(cell, oldCellProps);
			}
    	}

        // Both sizes are updated because switching modes adds or removes a row and a column.
        updateTableHeight(table, true);
        updateTableWidth(table, true);
		return panel;
    }

    @Override
    public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject panel){
        JetRptNewTable table = getTable(panel);
        // Non-inline panels are ordinary rows. Inline panels also own a column, which is removed
        // afterwards using the panel's refXIndex, and panels to its right shift left by one.
        if (!panel.isInline()){
	        return removeRowObject(table, panel);
		}
        JetRptTableGroupHeader ret = (JetRptTableGroupHeader)basicComponentLogic.remove(panel);

        removeColumn(table, panel.getRefXIndex());

        shiftInlinePanelRefIndex(table, panel.getRefXIndex() + 1, table.getColumNum() - 1, -1);
        return ret;

	}

    @Override
    public JetRptNewTable insertRow(JetRptNewTable table, JetContainable parent, int rowIndex, int rowInfo, boolean before){
		// With a null table or parent, nothing is inserted and the table is returned unchanged.
		if (table == null || parent == null)
			return table;
		int childindex;
		Vector<JetRptTableRowObject> allrows = collectRows((JetRptObject)table, true);
		// The index counts every row of the flattened table. A row under the given parent is the
		// reference itself. Otherwise its enclosing group is the reference: rowInfo 0 or 3 forces
		// "before", 1 or 4 forces "after", and any other value keeps the caller's choice.
		if(rowIndex != -1 && rowIndex < allrows.size()){
			JetRptTableRowObject row = allrows.get(rowIndex);
			JetContainable rowparent = row.getParent();
			if (rowparent.equals(parent)){
				childindex = (parent).getChildren().indexOf(row);
			} else{ 
				childindex = ((JetObject)rowparent).getParent().getChildren().indexOf(rowparent);
				if(rowInfo==0||rowInfo==3){
					before = true;
				}else if(rowInfo==1||rowInfo==4){
					before = false;
				}
				
			}
		} else{
			// An unknown index appends to the table itself. The index equals the child count and
			// "before" stops insertRowAt from adding one.
			parent = table;
			childindex = parent.getChildren().size();
			before = true;
		}
		JetRptTableRowObject ret = insertRowAt(table, parent, childindex, rowInfo, before, table.getDefaultRowHeight());
		
		// Group headers and footers get their cells merged only when the table type is not 0.
		if (table.getTableType() != 0 && 
            (ret instanceof JetRptTableGroupHeader || ret instanceof JetRptTableGroupFooter)){
			Vector addedCells = getRowCells(ret);
			mergeHeaderFooterCells(table, addedCells);
        }
        
	    updateTableHeight(table, true);        
        
	    return table;
	}

    /**
     * Insert a row at the given table row index, inside parent or the row group
     * that holds that index.
     */	
    private JetRptTableRowObject insertRowWithOffset(JetRptNewTable table, 
                                                    JetContainable parent,
                                                    int rowIndex, 
                                                    int rowInfo, 
                                                    boolean before, 
                                                    int rowHeight){		
		int newRowIndex = -1;		
		if (rowIndex == -1) {
			rowIndex = table.getRowNum() - 1;
			before = false;
			newRowIndex = rowIndex + 1;
		} else if (before) {
			newRowIndex = rowIndex;
		} else {
			newRowIndex = rowIndex + 1;
		}
		JetRptTableRowObject row = createRowObject(rowInfo);
		setProperty(row.height, String.valueOf(rowHeight), false);		
        Vector rows = getRowObjects((JetRptObject)parent);
        // -1 appends to parent. A target above the parent's first row inserts at 0, and a target
        // inside its rows inserts at that row's place, in that row's own parent.
        int offset = -1;
        if(rows != null && rows.size() > 0){
            int sRange = table.getRowIndex((JetRptTableRowObject)rows.elementAt(0));
            int eRange = table.getRowIndex((JetRptTableRowObject)rows.elementAt(rows.size() - 1));
            if(newRowIndex < sRange){
                offset = 0;
    		} else if(newRowIndex <= eRange){
                JetRptTableRowObject refRow = table.getTableRowObj(newRowIndex);
                if(refRow.getParent() != parent){
                    parent = refRow.getParent();
                	}
                offset = refRow.getIndexInChildren();
			}
    	}
        JetRptTableRowObject ret = 
            (JetRptTableRowObject)basicComponentLogic.add(parent, row, offset);
		
		return ret;		
	}

	/**
   	 * Insert row within a Table. Synchronize the cells/rows/columns and the Tabular.
	 */
    private JetRptTableRowObject insertRowAt(JetRptNewTable table, JetContainable parent, int childIndex, int rowType, boolean before, int rowHeight){
		if (childIndex == -1) {
			childIndex = parent.getChildren().size() - 1;
			before = false;
		} else if (!before) {
			childIndex++;
		}	
		
		JetRptTableRowObject row = createRowObject(rowType);
		setProperty(row.height, String.valueOf(rowHeight), false);
        JetRptTableRowObject ret = 
            (JetRptTableRowObject)basicComponentLogic.add(parent, row, childIndex);
		
        Vector rows = getRowObjects((JetRptObject)table);
		// The Tabular is indexed by the row's position among all table rows, not by its position
		// within the parent.
		int newRowIndex = rows.indexOf(ret);
	        
        // DHTML: update Tabular when a new row is added
        Tabular tabula = table.getTabular();
        if(tabula != null){
       		insertTabularRow(tabula, newRowIndex, true);
  		} else{
     		tabula = ensureTabular(table);
		}
        
       	rebuildCells(table, (IntKeyHashtable)null);
		
	 	return ret;
	}

	private static final int DEFAULT_SPAN = 1;

	/**
	 * The new row is placed relative to the column object at colIndex. If that object is a row
	 * under the same parent, the offset is its index, plus one when inserting after. If it has
	 * another parent, the offset is 0 when inserting after and stays -1 when inserting before. If
	 * it is not a row object, -1 is passed on to add.
	 */
	private JetRptTableRowObject insertRowBeforeColumn(JetRptNewTable table, JetContainable parent, int colIndex,
			int rowInfo, boolean before, int rowHeight) {
		JetRptTableRowObject row = createRowObject(rowInfo);
		setProperty(row.height, String.valueOf(rowHeight), false);
		int offset = -1;
		JetRptObject o = table.getColumn(colIndex);
		if (o instanceof JetRptTableRowObject) {
			JetContainable p = o.getParent();
			if (p != parent) {
				if (before == false)
					offset = 0;
			} else {
				offset = p.getChildren().indexOf(o);
				if (before == false)
					offset++;
			}
		}
		JetRptTableRowObject ret = (JetRptTableRowObject) basicComponentLogic.add(parent, row, offset);
		return ret;
	}

	private JetRptTableRowObject addRowAtIndex(JetRptObject parent, int childIndex, int rowInfo, boolean before) {
		JetRptTableRowObject row = createRowObject(rowInfo);
		return addRowObjectAtIndex(parent, childIndex, row, before);
	}

	private JetRptTableRowObject addRowObjectAtIndex(JetRptObject parent, int childIndex, JetRptTableRowObject row,
			boolean before) {
		JetRptNewTable table = getTable(parent);
		JetObject ret = basicComponentLogic.add((JetContainable) parent, row, childIndex);
		int rowIndex = getRowObjects((JetRptObject) table).indexOf(ret);
		placeRowInTable(table, rowIndex, (JetRptTableRowObject) ret, before);
		return (JetRptTableRowObject) ret;
	}

	private void placeRowInTable(JetRptNewTable table, int rowIndex, JetRptTableRowObject row, boolean before) {
		// rowIndex is -1 when the row is not among the table's row objects or when
		// appendRowToTable is used. Then the tabular is refreshed instead of receiving a grid row.
		if (rowIndex == -1) {
			refreshTabular(table, row);
		} else {
			int rowNum = table.getRowNum();
			int clNum = table.getColumNum();
			Tabular tabula = table.getTabular();
			// With no tabular and zero rows or columns, no grid is made, but the cells are still
			// rebuilt.
			if (tabula == null && rowNum > 0 && clNum > 0) {
				// this is the first grid to be created
				table.createTabular(rowNum, clNum);
			} else if (tabula != null) {
				int offset = rowIndex;
				insertTabularRow(tabula, offset, before);
			}
			rebuildCells(table, (IntKeyHashtable) null);
		}
	}

	/**
	 * An index inside the tabular inserts a grid row, and each returned grid id is split with its
	 * current height and width. An index of -1 or one at or beyond getRowNum appends a row and
	 * returns null. For example, index 5 on a 5-row tabular appends.
	 */
	private int[] insertTabularRow(Tabular tabular, int rowIndex, boolean isBefore) {
		int[] ids = null;
		if (rowIndex < tabular.getRowNum() && rowIndex != -1)
			ids = tabular.insertGridRow(rowIndex, isBefore);
		else
			tabular.appandRow();
		for (int i = 0; ids != null && i < ids.length; i++) {
			tabular.split(ids[i], tabular.getGridHeight(ids[i]), tabular.getGridWidth(ids[i]));
		}
		return ids;
	}

	/**
	 * Any index at or beyond getColumnNum appends a column and returns null. Only inserted columns
	 * return grid ids to split.
	 */
	private int[] insertTabularColumn(Tabular tabular, int columnIndex, boolean isBefore) {
		int[] ids = null;
		if (columnIndex >= tabular.getColumnNum())
			tabular.appandColumn();
		else
			ids = tabular.insertGridColumn(columnIndex, isBefore);
		for (int i = 0; ids != null && i < ids.length; i++) {
			tabular.split(ids[i], tabular.getGridHeight(ids[i]), tabular.getGridWidth(ids[i]));
		}
		return ids;
	}

	private void appendRowToTable(JetRptNewTable table, JetRptTableRowObject row, boolean before) {
		int offset = -1;
		placeRowInTable(table, offset, row, before);
	}

	private int getIndexInSibling2(JetObject obj) {
		return ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(obj);
	}

	@Override
	public JetRptTableRowObject addRow(JetRptObject parent, int rowInfo) {
		return addRowWithHeight(parent, rowInfo, getTable(parent).getDefaultRowHeight());
	}

	private JetRptTableRowObject addRowWithHeight(JetRptObject parent, int rowInfo, int rowHeight) {
		JetRptTableRowObject row = createRowObject(rowInfo);
		setProperty(row.height, String.valueOf(rowHeight), false);
		return addRowObject(parent, row);
	}

	/**
	 * parent may be the table itself or any object inside it.
	 */
	private JetRptTableRowObject addRowObject(JetRptObject parent, JetRptTableRowObject row) {
		JetRptNewTable table = null;
		if (parent instanceof JetRptNewTable)
			table = (JetRptNewTable) parent;
		else
			table = getTable(parent);
		return addRow2(table, parent, row);
	}

	/**
	 * The group column is created hidden unless createGC is true.
	 */
	private JetRptTableColumn addGroupColumn(JetRptNewTable table, JetRptTableGroup group, int gcindex, boolean createGC) {
		JetRptTableColumn cl = createGroupColumn(table, group, gcindex);
		String hide = "true";
		if (createGC == true)
			hide = "false";
		setHiddenProperties(cl, hide, false);
		return cl;
	}

	private boolean acceptGroupInfo(GroupInfo ginfo) {
		return true;
	}

	private JetRptField createGroupNameField(TableRelatedData data, JetRptTableGroup gp, JetRptTableGroupColumn cl,
			int gpNameLocation, DisplayFieldInfo gpNameInfo, boolean createGroupName) {
		JetRptNewTable table = data.table;
		JetRptTableCell cell = null;
		// step 1, get cell
		switch (gpNameLocation) {
		case 0:
			// put group name into first cell in group header
			Vector gheaders = getHeaderRows(gp);
			if (gheaders.size() > 0) {
				int clmid = findColumnIndex(table, cl);
				// A break with cell still null skips step 2 and returns null.
				if (clmid == -1)
					break;

				JetRptTableGroupHeader gh = (JetRptTableGroupHeader) gheaders.elementAt(0);
				Vector gfs = gp.getFooters();

				mergeGroupHeaderFooterCells(table, gh, (gfs.size() > 0) ? (JetRptTableGroupFooter) gp.getFooters()
						.elementAt(0) : null);

				// When a column follows the group column, the group column is hidden and the name
				// goes into the next column's cell.
				JetRptTableColumn nextCl = table.getTableColumn(clmid + 1);
				if (nextCl != null) {
					// do not add group name field in group column,
					// set group column invisible
					setHiddenProperties(cl, "true", false);
					cell = getTableCell(table, table.getRowIndex(gh), clmid + 1);
				} else
					cell = getTableCell(table, table.getRowIndex(gh), clmid);
			}
			break;
		case 1:
			// section the top row
			JetRptTableRowObject row = findGroupHeaderRow(gp);
			if (row != null) {
				int clmIndex = findColumnIndex(table, cl);
				if (clmIndex == -1)
					break;
				cell = getTableCell(table, table.getRowIndex(row), clmIndex);
			}
			break;
		case 2:
			// put group name field into first group header
			Vector gheaders2 = getHeaderRows(gp);
			if (gheaders2.size() > 0) {
				JetRptTableGroupHeader gh = (JetRptTableGroupHeader) gheaders2.elementAt(0);
				int clmIndex = findColumnIndex(table, cl);
				if (clmIndex == -1 || gh == null)
					break;
				cell = getTableCell(table, table.getRowIndex(gh), clmIndex);
			}
			break;
		default:
			break;
		}

		// step 2, put group name field
		if (cell != null && createGroupName) {
			JetRptSystemField field = createGroupSystemField(data, gp, gpNameInfo);
			field.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.LogicColumn)).setUnitValue("2");

			// Setting 1 is what findGroupNameFields accepts in header and footer rows and ties to
			// this group's rows; setting 0 is accepted anywhere in a group column.
			if (cl == null || cl.isInvisible() == true || gpNameLocation == 0) {
				JetEnumeration dataEvaluation = (JetEnumeration) field.nameToProperty(PropertyNames
						.getDefinitionName(PropertyNames.DataEvaluationSetting));
				dataEvaluation.set(Integer.valueOf(1));
			}

			addField(cell, field);
			return field;
		}
		return null;
	}

	/**
	 * A null column falls back to the first detail column, then to the first table column. The
	 * result is -1 when the table has neither.
	 */
	private int findColumnIndex(JetRptNewTable table, JetRptTableGroupColumn cl) {
		if (cl != null)
			return table.getColumnIndex(cl);
		else {
			Vector v = table.getTableDetailColumns();
			v.addAll(table.getTableColumns());
			if (v.size() > 0)
				return table.getColumnIndex((JetRptObject) v.get(0));
			else
				return -1;

		}
	}

	/**
	 * rowIndex is read from h before the null check. Each multi-row cell crossing the header or
	 * footer row is split at that row and again one row below. For example, a cell covering rows 2
	 * to 5 with the header at row 3 is split at 3, and the returned piece, if it still reaches
	 * past row 3, is split at 4. That row's cells can then be merged on their own.
	 */
	private void mergeGroupHeaderFooterCells(JetRptNewTable table, JetRptTableGroupHeader h, JetRptTableGroupFooter f) {
		int rowIndex = table.getRowIndex(h);
		if (h != null || f != null) {
			if (h != null) {
				Vector<JetRptTableCell> cells = getCellsSpanningRow(h);
				Iterator iterator = cells.iterator();
				while (iterator.hasNext()) {
					JetRptTableCell cell = (JetRptTableCell) iterator.next();
					if (cell.getRowNum() > 1
							&& (cell.getYIndex() < rowIndex || cell.getYIndex() + cell.getRowNum() - 1 >= rowIndex))
						cell = splitCell(table, cell, rowIndex, true);
					if (cell != null && cell.getRowNum() > 1
							&& cell.getYIndex() + cell.getRowNum() - 1 > rowIndex)
						splitCell(table, cell, rowIndex + 1, true);
				}

			}

			if (f != null) {
				rowIndex = table.getRowIndex(f);
				Vector<JetRptTableCell> cells = getCellsSpanningRow(f);
				Iterator iterator = cells.iterator();
				while (iterator.hasNext()) {
					JetRptTableCell cell = (JetRptTableCell) iterator.next();
					if (cell.getRowNum() > 1
							&& (cell.getYIndex() < rowIndex || cell.getYIndex() + cell.getRowNum() - 1 >= rowIndex))
						cell = splitCell(table, cell, rowIndex, true);
					if (cell != null && cell.getRowNum() > 1
							&& cell.getYIndex() + cell.getRowNum() - 1 > rowIndex)
						splitCell(table, cell, rowIndex + 1, true);
				}
			}

			// Cells are rebuilt after all splits, before the row's cells are gathered again for
			// merging.
			rebuildCells(table, (IntKeyHashtable) null);
		}

		// merge cells in the whole row
		Vector<JetRptTableCell> cells = getCellsSpanningRow(h);
		merge(cells);

		cells = getCellsSpanningRow(f);
		merge(cells);
	}

	/**
	 * Walks the group's rows until a footer or the first visible row that is not this group's own
	 * header. If such a visible row is found, this group's header is hidden and that row is
	 * returned. Otherwise this group's header, possibly null, is returned.
	 */
	private JetRptTableRowObject findGroupHeaderRow(JetRptTableGroup gp) {
		Vector rows = getRowObjects(gp);
		JetRptTableRowObject ghrow = null;
		JetRptTableRowObject row = null;
		for (int i = 0; i < rows.size(); i++) {
			row = (JetRptTableRowObject) rows.elementAt(i);
			if (row instanceof JetRptTableGroupFooter) {
				row = null;
				break;
			} else if (row instanceof JetRptTableGroupHeader && row.getParent().equals(gp)) {
				// hide group header
				ghrow = row;
				row = null;
			} else if (!isHidden((VisualBox) row))
				break;

		}
		if (row != null)
			setHiddenProperties(ghrow, "true", false);
		else
			row = ghrow;
		return row;
	}

	@Override
	public JetRptTableGroup insertGroup(final JetUUniverse unv, JetRptObject parent, String fieldName,
			String blColumnName, boolean createGc, int gcRefIndex, boolean gcRefBefore, int gpNameLocation,
			String gcTitleName, boolean hideBlankGF) {
		JetRptNewTable table = getTable(parent);
		// Measured before the group column is inserted, so the single-column layout is restored
		// from the original count of one column or none.
		boolean checkspecialcc = isSingleColumn(table);

		DataSet dataset = getUsedDataSet(table);
		TableRelatedData data = createRelatedData(unv, table, dataset, dataset);

		// create group info
		GroupInfo ginfo = new GroupInfo(blColumnName, fieldName, 0);
		ginfo.setCreateWithGroupName(true);
		ginfo.setCreateGroupColumn(createGc);
		ginfo.setGroupNameLocation(gpNameLocation);
		DisplayFieldInfo gname = ginfo.getGroupFieldInfo();
		gname.setDisplayName(gcTitleName);
		// Default header and footer infos are added only for table types other than 0.
		if (table.getTableType() == 0)
		{
			gpNameLocation = 1;
		} else {
			ginfo.addHeaderInfo(new HeaderInfo(new Vector()));// set default
			ginfo.addFooterInfo(new FooterInfo(new Vector()));// set default
		}

		// insert group column if necessary and initiate group column index
		int gcIndex = insertGroupColumnAt(table, parent, gcRefIndex, gcRefBefore);
		// create group
		JetRptTableGroup gp = createTableGroup(data, parent, ginfo, gcIndex, 0);

		if (table != null) {
			updateTableWidth(table, true);
			updateTableHeight(table, true);
		}

		// hide blank group footer
		List<JetRptTableGroup> groups = new ArrayList<JetRptTableGroup>();
		groups.add(gp);
		// Only the newly created group's footers are passed on.
		if (hideBlankGF)
			restoreGroupFooters(groups);
		
		// move summary field in group column to detail column
		if (needsGroupRelayout(table, gp))
		{
			moveGroupSummaryFields(unv, table, (JetRptTableGroup) gp.getParent(), gp, true);
		}
		if (checkspecialcc)
			restoreSingleColumnLayout(table);
		return gp;
	}

	private boolean isSingleColumn(JetRptNewTable table) {
		return table.getColumNum() <= 1;
	}

	private void setGroupFieldProps(TableRelatedData data, JetRptTableGroup group, JetRptSystemField field,
			Map<String, PropValueInfo> gpFieldProps) {
		String fieldName = group.groupBy.get();
		String blColumnName = group.blColumnName.get();

		setFieldResourceProps(data, blColumnName, fieldName, null, field, gpFieldProps);
	}

	/**
	 * Sets the default properties and the display name of a field from the resource info of its column.
	 */
	private void setFieldResourceProps(TableRelatedData data, String blColumnName, String fieldName,
			String displayName, JetRptSystemField field, Map<String, PropValueInfo> gpFieldProps) {
		ResourceTool.ResourceInfo rscinfo = new ResourceTool.ResourceInfo();
		boolean isBLColumnName = false;
		String rscname;
		if (blColumnName != null && blColumnName.trim().length() != 0) {
			rscname = blColumnName;
			isBLColumnName = true;
		} else {
			rscname = fieldName;
		}

		rscinfo = ResourceTool.getResourceInfo(getResourceScope(data.universe, data.report, data.dataSet, data.table),
				rscname, isBLColumnName);
		if (displayName == null)
			displayName = rscinfo.getDispName();

		setFieldDefaultProps(data.universe, data.dataSet, field, rscinfo.getDsEntity(), rscinfo.getFuncstr(),
				gpFieldProps);
		field.displayName.set(displayName);
	}

	@Override
	public JetRptSystemField getGroupName(JetRptTableGroup group) {
		List<JetRptSystemField> flds = findGroupNameFields(group, true);
		if (flds.size() == 0)
			return null;
		return flds.get(0);
	}

	@Override
	public List<JetRptSystemField> getGroupNames(JetRptTableGroup group) {
		return findGroupNameFields(group, false);
	}

	/**
	 * Two passes. First, every cell of the group's own group columns is scanned: a field with
	 * DataEvaluationSetting 0 is accepted wherever it sits, one with setting 1 only when its row's
	 * parent is this group, any other value is dropped. Second, cells of the group's header and
	 * footer rows not already scanned are checked, and only setting 1 is accepted there, without
	 * duplicates. With findOne the search stops at the first match.
	 */
	private List<JetRptSystemField> findGroupNameFields(JetRptTableGroup group, boolean findOne) {
		List<JetRptSystemField> ret = new ArrayList<JetRptSystemField>();
		JetRptSystemField groupName = null;
		JetRptNewTable table = getTable(group);
		List<JetRptTableCell> processedCells = new ArrayList<JetRptTableCell>();
		if (table != null) {
			Vector gcs = table.getTableGroupColumns(group);
			for (int i = 0; i < gcs.size(); i++) {
				JetRptTableColumn cl = (JetRptTableColumn) gcs.get(i);
				Vector cells = getCellsInColumn(cl);
				for (int j = 0; j < cells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) cells.get(j);
					processedCells.add(cell);
					List<JetRptSystemField> flds = collectGroupNameFields(cell);
					for (int ii = 0; ii < flds.size(); ii++) {
						groupName = flds.get(ii);
						if (groupName == null)
							continue;
						if (((JetEnumeration) groupName.nameToProperty(PropertyNames
								.getDefinitionName(PropertyNames.DataEvaluationSetting))).intValue() == 0) {
							ret.add(groupName);
							if (findOne == false)
								continue;
							break;
						} else if (((JetEnumeration) groupName.nameToProperty(PropertyNames
								.getDefinitionName(PropertyNames.DataEvaluationSetting))).intValue() == 1) {
							JetRptObject o = (JetRptObject) table.getTableRowObj(cell.getYIndex()).getParent();
							if (o == group) {
								ret.add(groupName);
								if (findOne == false)
									continue;
								break;
							} else {
								groupName = null;
								continue;
							}
						} else {
							groupName = null;
							continue;
						}
					}
					if (groupName != null && findOne == true)
						break;
				}
				if (groupName != null && findOne == true)
					break;
			}
		}

		// The second pass runs when the first found nothing, or always when collecting every group
		// name field.
		if (groupName == null || findOne == false) {
			Vector objs = group.getChildren();
			for (int i = 0; i < objs.size(); i++) {
				Object o = objs.get(i);
				if (o instanceof JetRptTableGroupHeader || o instanceof JetRptTableGroupFooter) {
					Vector cells = getRowCells((JetRptTableRowObject) o);
					for (int k = 0; k < cells.size(); k++) {
						JetRptTableCell cell = (JetRptTableCell) cells.get(k);

						if (processedCells.contains(cell) == false) {
							List<JetRptSystemField> flds = collectGroupNameFields(cell);
							for (int ii = 0; ii < flds.size(); ii++) {
								groupName = flds.get(ii);
								if (groupName != null) {
									if (((JetEnumeration) groupName.nameToProperty(PropertyNames
											.getDefinitionName(PropertyNames.DataEvaluationSetting))).intValue() == 1) {
										if (ret.contains(groupName) == false)
											ret.add(groupName);
										if (findOne == true)
											break;
									} else
										groupName = null;
								}
							}
							if (groupName != null && findOne == true)
								break;
						}
					}

					if (groupName != null && findOne == true)
						break;
				}
			}
		}
		return ret;
	}

	/**
	 * Collects group name fields from a paragraph's replace objects that pass isGroupName, and
	 * system fields directly in the cell whose fieldType is 9.
	 */
	private List<JetRptSystemField> collectGroupNameFields(JetRptTableCell cell) {
		List<JetRptSystemField> ret = new ArrayList<JetRptSystemField>();
		Vector flds = cell.getChildren();
		for (int j = 0; j < flds.size(); j++) {
			Object fld = flds.get(j);
			if (fld instanceof JetRptParagraph) {
				Vector repObjs = getReplaceObjects((JetRptParagraph) fld);
				for (int ll = 0; ll < repObjs.size(); ll++) {
					if (isGroupName((JetRptObject) repObjs.get(ll)))
						ret.add((JetRptSystemField) repObjs.get(ll));
				}
			} else if (fld instanceof JetRptSystemField 
					&& ((Integer) ((JetRptSystemField)fld).fieldType.get()).intValue() == 9) {
				ret.add((JetRptSystemField) fld);
			}
		}
		return ret;
	}

    /**
     * newGroup takes srcGroup's place among its siblings, and srcGroup becomes newGroup's child.
     * The index must be read before srcGroup is removed.
     */
    private JetRptTableGroup replaceGroup(JetRptTableGroup srcGroup,
        JetRptTableGroup newGroup) {
        JetRptTableGroup retGroup = null;
        JetContainable parent = srcGroup.getParent();
        int insIndex = getIndexInSibling2(srcGroup);
        JetRptTableGroup removeGp = (JetRptTableGroup)basicComponentLogic.remove(srcGroup);
        retGroup = (JetRptTableGroup)basicComponentLogic.add(parent, newGroup, insIndex);
        basicComponentLogic.add(retGroup, removeGp, -1);
        return retGroup;
    }
	
    /**
     * Walks backwards so each detail or group inserted at index 0 keeps its original order, and
     * removals do not shift children not yet visited. Headers stay in place and are counted so the
     * new group lands right after them. For example, [Header, Detail, Group] becomes [Header,
     * newGroup[Detail, Group]].
     */
    private JetRptTableGroup moveChildrenIntoGroup(JetObject parent, JetRptTableGroup newGroup) {
        JetRptTableGroup retGroup = null;
        Vector children = parent.getChildren();
        int gpHNum = 0;
        for (int i = children.size()-1; i >=0; i--) {
            JetRptObject temp = (JetRptObject)children.elementAt(i);
            if(temp instanceof JetRptTableGroupHeader 
                || temp instanceof JetRptTableHeader) {
                gpHNum++;
            } else if (temp instanceof JetRptTableDetail
                || temp instanceof JetRptTableGroup) {
                basicComponentLogic.add(newGroup, basicComponentLogic.remove(temp), 0);
            }
        }
        retGroup = (JetRptTableGroup)basicComponentLogic.add((JetContainable) parent, newGroup, gpHNum);
        return retGroup;
    }
    
    private JetRptTableGroup createGroup(JetObject parent, String fieldName, String blColumnName) {
        JetRptTableGroup retGroup = null;
        JetRptTableGroup gp= createEmptyGroup();
        gp.groupBy.set(fieldName);
        gp.blColumnName.set(blColumnName);
        retGroup = moveChildrenIntoGroup(parent, gp);
        return retGroup;
    }
	/**
	 * The row is inserted before childIndex in the group and sized to the table's default row
	 * height.
	 */
	private JetRptTableRowObject addGroupHeaderRow(JetRptNewTable table, JetRptTableGroup group, int childIndex) {
		JetRptTableRowObject temp = addRowAtIndex(group, childIndex, 3, true);
		setRowHeightAndCells(table, temp, table.getDefaultRowHeight());
		return temp;
	}

	private JetRptTableRowObject addGroupFooterRow(JetRptNewTable table, JetRptTableGroup group, int childIndex) {
		JetRptTableRowObject temp = addRowAtIndex(group, childIndex, 4, true);
		setRowHeightAndCells(table, temp, table.getDefaultRowHeight());
		return temp;
	}

	private JetRptTableRowObject addDetailRow(JetRptNewTable table, JetRptObject parent, int childIndex) {
		JetRptTableRowObject temp = addRowAtIndex(parent, childIndex, 2, true);
		setRowHeightAndCells(table, temp, table.getDefaultRowHeight());
		return temp;
	}

/**
 * Group and column reordering for tables. Group columns are bound to group levels, and these must
 * stay in step with the nesting of the group objects.
 */
	private static final int MOVE_WITH_GROUP_ITEMS = 2;
	
	private void reorderGroupColumns(JetRptNewTable table,IntVector GCLocation,Vector<JetRptTableColumn> groupColumns)
	{
		IntVector gpclmIndexes = new IntVector();
		int bClmOrder = GCLocation.elementAt(0);
		int clmOrder = GCLocation.elementAt(GCLocation.size() - 1);
		int nextItemIndex = GCLocation.size() - 1;
		// fill the gaps between group column locations with the columns in between
		while (clmOrder > bClmOrder)
		{
			clmOrder = clmOrder - 1;

			if (!GCLocation.contains(clmOrder))
			{
				GCLocation.insertElementAt(clmOrder, nextItemIndex);
				groupColumns.add(nextItemIndex, table.getTableColumn(clmOrder));
			} else
				nextItemIndex = GCLocation.indexOf(clmOrder);
		}

		for (int i = 0; i < groupColumns.size();)
		{
			JetRptTableColumn cl = groupColumns.elementAt(i);
			int index = table.getColumnIndex(cl);
			int location = GCLocation.elementAt(i);

			if (index == location)
			{
				i++;
				continue;
			}
			// Current positions are recomputed on each pass because every move shifts columns.
			// Only the shorter of the two runs (columns already adjacent vs. free target slots) is
			// moved, and i skips past the moved columns without checking them again.
			gpclmIndexes = getColumnIndexes(table, groupColumns);
			IntVector cGpClmIndexes = getContiguousRun(gpclmIndexes, index);
			IntVector cGCLoctions = getContiguousRun(GCLocation, location);
			{
				if (cGpClmIndexes.size() == cGCLoctions.size())
				{
					moveColumnsByVector(table, cGpClmIndexes, location);
					i += cGpClmIndexes.size();
				}
				else if (cGpClmIndexes.size() > cGCLoctions.size())
				{
					for (int j = cGpClmIndexes.size() - 1; j >= cGCLoctions.size(); j--)
					{
						cGpClmIndexes.removeElementAt(j);
					}
					moveColumnsByVector(table, cGpClmIndexes, location);
					i += cGCLoctions.size();
				}
				else
				{
					moveColumnsByVector(table, cGpClmIndexes, location);
					i += cGpClmIndexes.size();
				}
			}	

		}
	}

	private IntVector getColumnIndexes(JetRptNewTable table, Vector cols)
	{
		IntVector gpclmIndexes = new IntVector();
		for (int i = 0; i < cols.size(); i++)
		{
			gpclmIndexes.addElement(table.getColumnIndex((JetRptTableColumn) cols.elementAt(i)));
		}
		return gpclmIndexes;
	}

	/**
	 * Return startItem followed by the elements after it in indexes that each rise by exactly one.
	 * E.g. [3,4,5,8] from 4 gives [4,5]. With empty input or -1, only startItem is returned.
	 */
	private IntVector getContiguousRun(IntVector indexes, int startItem)
	{
		IntVector ret = new IntVector();
		ret.addElement(startItem);
		if (indexes.size() == 0 || startItem == -1)
			return ret;
		int index = indexes.indexOf(startItem);
		int lastElement = startItem;
		for (; index < indexes.size() - 1; index++)
		{
			int nextElement = indexes.elementAt(index + 1);
			if (nextElement != lastElement + 1)
				break;
			ret.addElement(nextElement);
			lastElement = nextElement;
		}
		return ret;
	}
	
	//////////////////pivot group/// swap
	@Override
	public JetRptNewTable pivotGroup(JetRptTableGroup srcGroup, JetRptTableGroup targetGroup)
	{
		JetRptNewTable table = getTable(srcGroup);
		swapGroups(table, srcGroup, targetGroup);

		return table;
	}
	
	@Override
	public JetRptNewTable moveGroup(JetRptTableGroup srcGroup,JetRptTableGroup targetGroup,boolean isBefore){
		JetRptNewTable table = getTable(srcGroup);
		moveGroupLevels(table,srcGroup,1,targetGroup,isBefore,false);
		
		return table;	
	}
	
	/**
	 * Move levelNum consecutive group levels starting at srcGroup so they sit before or after
	 * targetGroup.
	 */
	private JetRptTableGroup moveGroupLevels(JetRptNewTable table,JetRptTableGroup srcGroup,int levelNum,JetRptTableGroup targetGroup,boolean isBefore,boolean isStudio){
		
		return moveGroupInternal(null,table,srcGroup,levelNum,targetGroup,isBefore,isStudio,false);	
	}
	
	private JetRptTableGroup moveGroupInternal(TableRelatedData data,JetRptNewTable table,JetRptTableGroup srcGroup,int levelNum,JetRptTableGroup targetGroup,boolean isBefore,boolean isStudio,boolean keepSubTotal){

		int checkSGpLeve = srcGroup.getGroupLevel();
		int checkTGpLevel = targetGroup.getGroupLevel();
		
		// Return null if the target level falls inside the block of levels being moved.
		for(int i=0; i < levelNum; i++){
			if(checkSGpLeve + i == checkTGpLevel){
				return null;
			}
		}
		
		Vector allcols = table.getTableColumns();
		Vector<JetRptTableColumn> cols = new Vector<>();
		Vector<Vector> savedCols = new Vector<>();
		JetRptTableGroup upgroup = srcGroup;
		
		// Gather the columns of the levelNum nested groups starting at srcGroup, one list per
		// level, before any level is rebound further down.
		for(int i=0; i<levelNum;i++){
			Vector<JetRptTableColumn> gpcols = table.getTableGroupColumns(upgroup);
			savedCols.add(gpcols);
			cols.addAll(gpcols);
			upgroup = findChildGroup((JetContainable) upgroup);
		}
		
		Vector toCols = table.getTableGroupColumns(targetGroup);
		
		int srcGpLevel = srcGroup.getGroupLevel();
		int targetGpLevel = targetGroup.getGroupLevel();
		
		int bColIndex;
		int eColIndex;
		
		int eLevel;
		int bLevel;
		int nSrcGpLeve;
		boolean moveAfter = true;
		
		//from up to down
		if(srcGpLevel < targetGpLevel)
		{
			if(srcGpLevel + levelNum -1 >= targetGpLevel){
				if(JRLog.isTrace(6))
					JRLog.trace(6, "Invaild move-groups action.");
			}
			
			bColIndex = allcols.indexOf(cols.elementAt(0));
			bLevel = srcGpLevel + levelNum;
			
			if(isBefore){
				eLevel = targetGpLevel - 1;
				nSrcGpLeve = targetGpLevel - levelNum;
				eColIndex = allcols.indexOf((JetRptTableColumn)toCols.elementAt(0));
				eColIndex = eColIndex - 1;
			}else{
				eLevel = targetGpLevel;
				nSrcGpLeve = targetGpLevel - levelNum + 1;
				eColIndex = allcols.indexOf((JetRptTableColumn)toCols.elementAt(toCols.size() - 1));
			}
			
			// Levels strictly between the moved block and the target close the gap by levelNum.
			// E.g. src 1, one level, target 3 after: levels 2..3 become 1..2 and the moved group
			// takes level 3.
			shiftGroupColumnLevels(table,bLevel, eLevel, -levelNum);
			
		}else // from down to up
		{
			if ( srcGpLevel <= targetGpLevel )
			{
				if(JRLog.isTrace(6))
					JRLog.trace(6, "Invaild move-groups action.");
				
			}
			moveAfter = false;
			
			eColIndex = allcols.indexOf(cols.elementAt(cols.size() - 1 ));
			
			eLevel = srcGpLevel - 1;
			if(isBefore){
				bLevel = targetGpLevel;
				nSrcGpLeve = targetGpLevel;
				bColIndex = allcols.indexOf((JetRptTableColumn)toCols.elementAt(0));
			}else{
				bLevel = targetGpLevel + 1;
				nSrcGpLeve = targetGpLevel + 1;
				bColIndex = allcols.indexOf((JetRptTableColumn)toCols.elementAt(toCols.size() - 1)) + 1;
			}
			
			// Levels from the insertion point up to just above the source make room by levelNum.
			// E.g. src 3, target 1 before: levels 1..2 become 2..3 and the moved group takes level
			// 1.
			shiftGroupColumnLevels(table,bLevel, eLevel, levelNum);
		}
		
		for(int i=0; i<levelNum; i++){
			setGroupColumnsLevel(savedCols.elementAt(i),nSrcGpLeve + i);
		}
		
		// re-order Columns
		IntVector vGcIndexes = new IntVector();
		Vector<JetRptTableColumn> groupColumns = new Vector<JetRptTableColumn>();
		for (int i = bColIndex; i <= eColIndex; i++)
		{
			if ((allcols.elementAt(i) instanceof JetRptTableGroupColumn))
			{
				vGcIndexes.addElement(i);
				groupColumns.add((JetRptTableColumn) allcols.elementAt(i));
			}
		}
		
		// The moved columns go to the end of the range when moving down and to the front when
		// moving up. reorderGroupColumns then maps them onto the collected positions.
		if(moveAfter){
			for(int i=0; i<cols.size();i++){
				JetRptTableColumn col = cols.elementAt(i);
				groupColumns.remove(col);
				groupColumns.add(col);
			}
		}else{
			for(int i=cols.size() -1; i>=0;i--){
				JetRptTableColumn col = cols.elementAt(i);
				groupColumns.remove(col);
				groupColumns.add(0,col);
			}
		}
		
		reorderGroupColumns(table, vGcIndexes, groupColumns);
		
		///re-order objects
		if(keepSubTotal == false ){
			JetObject nparent;
			List<JetObject> nchildGroup;
			
			if(isBefore){
				nparent = getParentTableOrGroup(targetGroup);
				nchildGroup = getDetailAndGroupChildren((JetRptObject)targetGroup.getParent());
			}else{
				nparent = targetGroup;
				nchildGroup = getDetailAndGroupChildren((JetRptObject)targetGroup);
			}
			
			Vector<JetContainable> newParents = new Vector<>();
			Vector<Vector> moveContents = new Vector<>();
			JetRptTableGroup tempSrcGroup = srcGroup;
			// Build a fresh chain of levelNum nested groups under nparent, each copying one source
			// level's properties. Each source level's rows are recorded before its children are
			// moved.
			for(int i=0; i<levelNum; i++){
				JetRptTableGroup temp = createTableGroup();
				newParents.add(temp);
				Vector retObjs = getGroupChildRows(tempSrcGroup);
				moveContents.add(retObjs);
				moveChildrenIntoGroup(nparent, temp);
				
				JetObject.copyProperties(temp, tempSrcGroup);
				nparent = temp;
				tempSrcGroup = findChildGroup((JetContainable) tempSrcGroup);
			}
			
			reorderChildrenGroups(table,newParents,moveContents);
			
			nparent = getParentTableOrGroup(srcGroup);
			
			JetObject nfirstChildGroup = srcGroup;
			
			// Descend levelNum levels below srcGroup. If a level has no detail or group children,
			// the descent stops early.
			for(int i=0; i < levelNum && nfirstChildGroup instanceof JetRptTableGroup; i++){
				
				nchildGroup = getDetailAndGroupChildren((JetRptObject)(JetRptTableGroup)nfirstChildGroup);
				if(nchildGroup.size() > 0){
					nfirstChildGroup = nchildGroup.get(0);
				}
				else{
					nfirstChildGroup = null;
				}
			}
			
			if(nchildGroup.size() > 0){
				JetContainable tparent = nchildGroup.get(0).getParent();
				Vector npv = tparent.getChildren();
				for (JetObject to : nchildGroup){
					npv.remove(to);
					to.setParentDirectly(null);
				}
				
				Vector v = nparent.getChildren();
				for(int i=0; i<nchildGroup.size();i++){
					// srcGroup's index is looked up again on each insert. Each child lands just
					// before srcGroup, which then moves one to the right, so the children keep
					// their order when nparent is srcGroup's direct parent.
					v.add(srcGroup.getParent().getChildren().indexOf(srcGroup) ,nchildGroup.get(i));
					nchildGroup.get(i).setParentDirectly((JetContainable)nparent);
				}						
			
			}
			
			basicComponentLogic.remove(srcGroup);
		}
		else{
			GroupInfo srcginfo = buildGroupInfo(data,null,srcGroup);
			GroupInfo targetginfo = buildGroupInfo(data,null,targetGroup);
			applyGroupInfo(srcGroup,targetginfo);
			applyGroupInfo(targetGroup,srcginfo);
		
		}
		//process group levels
		if(isStudio){
			if(srcGpLevel < targetGpLevel)
			{
				if(isBefore){
					processGroupLevels(table,(JetRptObject)table.getTableGroup(srcGpLevel),targetGpLevel-srcGpLevel);
				}else{
					processGroupLevels(table,(JetRptObject)table.getTableGroup(srcGpLevel),targetGpLevel-srcGpLevel + 1);
				}
			}else
			{
				if(isBefore){
					processGroupLevels(table,(JetRptObject)table.getTableGroup(targetGpLevel),srcGpLevel + levelNum - targetGpLevel);
				}else{
					processGroupLevels(table,(JetRptObject)table.getTableGroup(targetGpLevel+1),srcGpLevel + levelNum - targetGpLevel - 1);
				}
			}
		}
		
		return targetGroup;
	}
	
	private void setGroupColumnsLevel(Vector v, int gpLevel)
	{
		for (int i = 0; i < v.size(); i++)
		{
			JetRptTableGroupColumn gc = (JetRptTableGroupColumn) v.elementAt(i);
			gc.setBindGroupLevel(gpLevel);
		}
	}	
	
	private void shiftGroupColumnLevels(JetRptNewTable table, int startGpLevel, int endGpLevel, int increasement)
	{

		Vector gcs = table.getTableGroupColumns();
		if (gcs.size() == 0)
			return;

		// An end level of -1 means up to the level bound to the last group column. The range is
		// inclusive at both ends.
		if (endGpLevel == -1)
			endGpLevel = ((JetRptTableGroupColumn) gcs.elementAt(gcs.size() - 1)).getBindGroupLevel();

		for (int i = 0; i < gcs.size(); i++)
		{
			JetRptTableGroupColumn cl = (JetRptTableGroupColumn) gcs.elementAt(i);
			if (cl.getBindGroupLevel() >= startGpLevel && cl.getBindGroupLevel() <= endGpLevel)
			{
				cl.setBindGroupLevel(cl.getBindGroupLevel() + increasement);
			}
		}
	}	
	
	/**
	 * Walk up past any other containers. Returns null if there is no table or group above.
	 */
	private JetRptObject getParentTableOrGroup(JetRptTableGroup group)
	{
		JetRptObject p = (JetRptObject) group.getParent();
		while (p != null)
		{
			if (p instanceof JetRptNewTable || p instanceof JetRptTableGroup)
				return p;
			p = (JetRptObject) p.getParent();
		}
		return null;
	}	
	
	private List<JetObject> getDetailAndGroupChildren(JetRptObject group)
	{
		List<JetObject> ret = new ArrayList<>();
		Vector children = group.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			Object o = children.elementAt(i);
			if (o instanceof JetRptTableDetail || o instanceof JetRptTableGroup)
				ret.add((JetRptObject) o);
		}
		return ret;
	}

	private int getHeaderInsertIndex(JetRptObject parent)
	{
		Vector children = parent.getChildren();
		int index = 0;
		if (parent instanceof JetRptNewTable)
		{
			index = children.size() - 1;
			for (int i = children.size() - 1; i >= 0; i--)
			{
				Object o = children.elementAt(i);
				if (o instanceof JetRptTableHeader)
					return index;
				index--;
			}
		}
		else if (parent instanceof JetRptTableGroup)
		{
			for (int i = children.size() - 1; i >= 0; i--)
			{
				Object o = children.elementAt(i);
				if (o instanceof JetRptTableGroupHeader)
					return index;
				index--;
			}
		}
		return index;
	}	
	
	private JetRptTableGroup swapGroups(JetRptNewTable table, JetRptTableGroup srcGroup, JetRptTableGroup targetGroup)
	{
		Vector<JetRptTableColumn> srcGroupColumns = table.getTableGroupColumns(srcGroup);
		Vector<JetRptTableColumn> targetGroupColumns = table.getTableGroupColumns(targetGroup);

		int srcGpLeve = srcGroup.getGroupLevel();
		int targetGpLeve = targetGroup.getGroupLevel();
		
		//migrate group columns
		for (int i = 0; i < srcGroupColumns.size(); i++)
		{
			JetRptTableGroupColumn col = (JetRptTableGroupColumn) srcGroupColumns.elementAt(i);
			col.setBindGroupLevel(targetGpLeve);
		}
		
		for (int i = 0; i < targetGroupColumns.size(); i++)
		{
			JetRptTableGroupColumn col = (JetRptTableGroupColumn) targetGroupColumns.elementAt(i);
			col.setBindGroupLevel(srcGpLeve);
		}
		
		Vector allcols = table.getTableColumns();
		int bindex; //begin index of the columns
		int eindex; 
		
		// The span runs from the first column of the upper group to the last column of the lower
		// group.
		if (srcGpLeve < targetGpLeve)
		{
			bindex = allcols.indexOf(srcGroupColumns.elementAt(0));
			eindex = allcols.indexOf(targetGroupColumns.elementAt(targetGroupColumns.size() - 1));
		}
		else
		{
			bindex = allcols.indexOf(targetGroupColumns.elementAt(0));
			eindex = allcols.indexOf(srcGroupColumns.elementAt(srcGroupColumns.size() - 1));
		}
		
		// re-order Columns
		IntVector GCLocation = new IntVector();
		Vector<JetRptTableGroupColumn> otherGpClms = new Vector<JetRptTableGroupColumn>();
		for (int i = bindex; i <= eindex; i++)
		{
			JetRptTableColumn cl = (JetRptTableColumn) allcols.elementAt(i);
			if (cl instanceof JetRptTableGroupColumn)
			{
				GCLocation.addElement(i);
				if (!srcGroupColumns.contains(cl) && !targetGroupColumns.contains(cl))
					otherGpClms.add((JetRptTableGroupColumn)cl);
			}
		}
		
		Vector<JetRptTableColumn> groupColumns = new Vector<JetRptTableColumn>();

		// The lower group's columns go first and the upper group's last, with other group columns
		// kept between them in their order.
		if (srcGpLeve < targetGpLeve)
		{
			groupColumns.addAll(targetGroupColumns);
			groupColumns.addAll(otherGpClms);
			groupColumns.addAll(srcGroupColumns);
		}
		else
		{
			groupColumns.addAll(srcGroupColumns);
			groupColumns.addAll(otherGpClms);
			groupColumns.addAll(targetGroupColumns);
		}

		reorderGroupColumns(table, GCLocation, groupColumns);

		//copy properties
		JetRptTableGroup group = null;
		
		// Copy srcGroup first, since its properties are overwritten before being given to
		// targetGroup.
		group = (JetRptTableGroup) srcGroup.deepDupWithName();
		JetObject.copyProperties(srcGroup, targetGroup);
		JetObject.copyProperties(targetGroup, group);

		//change grouping detail
		Vector retObjs = getGroupChildRows(srcGroup);
		reorderChildren(table, srcGroup, getGroupChildRows(targetGroup));
		reorderChildren(table, targetGroup, retObjs);
	
		return targetGroup;
	}


	@Override
	public JetRptNewTable moveColumns(JetRptNewTable table, int[] columnIndexes, int step, boolean before)
	{

		// A negative step moves the other way by the same distance.
		if (step < 0)
		{
			step = -step;
			before = !before;
		}

		int lastColumnIndex = -1;
		IntVector moveCols = new IntVector();

		int r = checkColumnMove(table, columnIndexes, step, before);

		// For results 0 and 2, group columns are left in place. For 1, all the given columns move.
		// Any other result moves nothing.
		switch (r)
		{
			case 0:
			case 2:
				// Split the indexes into runs of consecutive values, assuming they are ascending,
				// and move each run by step.
				for (int i = 0; i < columnIndexes.length; i++)
				{

					if (table.getTableColumn(columnIndexes[i]) instanceof JetRptTableGroupColumn)
						continue;

					if (lastColumnIndex == -1)
					{
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
						continue;
					}
					if (lastColumnIndex + 1 == columnIndexes[i])
					{
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
					}
					else
					{
						moveColumnRun(table, moveCols, step, before);
						moveCols.removeAllElements();
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
					}
				}
				moveColumnRun(table, moveCols, step, before);
				break;
			case 1:
				for (int i = 0; i < columnIndexes.length; i++)
				{
					if (lastColumnIndex == -1)
					{
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
						continue;
					}
					if (lastColumnIndex + 1 == columnIndexes[i])
					{
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
					}
					else
					{
						moveColumnRun(table, moveCols, step, before);
						moveCols.removeAllElements();
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
					}
				}
				moveColumnRun(table, moveCols, step, before);
				break;
			default : 
				break;
		}
		return table;
	}

	private void moveColumnRun(JetRptNewTable table, IntVector columnIndexes, int step, boolean before)
	{
		if (columnIndexes.size() <= 0)
			return;
		int toIndex;
		if (before)
		{
			// E.g. run [3,4], step 2: before targets 1, after targets 6. A target outside the
			// table, or a step of 0, is logged and ignored.
			toIndex = columnIndexes.elementAt(0) - step;
			if (toIndex < 0 || toIndex >= columnIndexes.elementAt(0))
			{
				if(JRLog.isTrace(6))
					JRLog.trace(6, "Cannot move columns. moving :" + columnIndexes + " ;step:" + step + " ;before:" + before);
				return;
			}
		}
		else
		{
			toIndex = columnIndexes.elementAt(columnIndexes.size() - 1) + step;
			if (toIndex >= table.getColumNum() || toIndex <= columnIndexes.elementAt(columnIndexes.size() - 1))
			{
				if(JRLog.isTrace(6))
					JRLog.trace(6, "Cannot move columns. moving :" + columnIndexes + " ;step:" + step + " ;before:" + before);
				return;
			}
		}
		moveColumnsByVector(table, columnIndexes, toIndex);

	}

	/**
	 * Checks how moving the given columns by step affects the group columns.
	 * Returns 0 if the move is not allowed or the group move failed,
	 * COLUMN_LAYOUT if only the columns move, and 2 if the group levels were moved.
	 */
	private int checkColumnMove(JetRptNewTable table,int[] indexes,int step,boolean before){
		int[] beIndex = getGroupColumnRange(table, indexes);
		if (beIndex == null)
			return 0;
		if (beIndex[0] == -1 && beIndex[1] == -1)
			return COLUMN_LAYOUT;
		int toIndex;
		if (before)
			toIndex = indexes[0] - step;
		else
			toIndex = indexes[indexes.length - 1] + step;
		Vector allGCs = table.getTableGroupColumns();
		int firstGCIndex = table
				.getColumnIndex((JetRptTableGroupColumn) allGCs.elementAt(0));
		int lastGCIndex = table
				.getColumnIndex((JetRptTableGroupColumn) allGCs
						.elementAt(allGCs.size() - 1));
		boolean sameLevel = true;
		int movingFGpLevel = ((JetRptTableGroupColumn) table
				.getTableColumn(beIndex[0])).getBindGroupLevel();
		int movingLGpLevel = -1;
		if (indexes.length > 1) {
			movingLGpLevel = ((JetRptTableGroupColumn) table
					.getTableColumn(beIndex[1])).getBindGroupLevel();
			sameLevel = movingFGpLevel == movingLGpLevel;
		}
		IntVector allGCIndexes = new IntVector();
		for (int i = 0; i < allGCs.size(); i++)
			allGCIndexes.addElement(table
					.getColumnIndex((JetRptTableGroupColumn) allGCs.elementAt(i)));
		int beforeIndex = -1, afterIndex = -1;

		// Find the nearest group column on each side of the target. The moving block's own edge
		// column is excluded below.
		for (int index = before ? toIndex - 1 : toIndex; index >= firstGCIndex; index--) {
			if (allGCIndexes.contains(index)) {
				beforeIndex = index;
				break;
			}
		}
		if (!before && beforeIndex == beIndex[1])
			beforeIndex = -1;
		for (int index = before ? toIndex : toIndex + 1; index <= lastGCIndex; index++) {
			if (allGCIndexes.contains(index)) {
				afterIndex = index;
				break;
			}
		}
		if (before && afterIndex == beIndex[0])
			afterIndex = -1;

		// Differing neighbours mean the target lies between group columns. Equal neighbours can
		// only both be -1, given the scan ranges.
		if (beforeIndex != afterIndex) {
			// With no group column on the far side, the move stays outside the group area.
			if (before && afterIndex == -1 || !before && beforeIndex == -1)
				return COLUMN_LAYOUT;
			JetRptTableGroup rst;
			if (before) {
				JetRptTableGroupColumn tgc = (JetRptTableGroupColumn) table
						.getTableColumn(afterIndex);
				if (sameLevel)
					sameLevel = movingFGpLevel == tgc.getBindGroupLevel();
				if (sameLevel)
					return COLUMN_LAYOUT;
				JetRptTableGroup refGp = table.getTableGroup(tgc
						.getBindGroupLevel());
				JetRptTableGroupColumn fgc = (JetRptTableGroupColumn) table
						.getTableColumn(beIndex[0]);
				int fgpLevel = fgc.getBindGroupLevel();
				JetRptTableGroup gp = table.getTableGroup(fgpLevel);
				JetRptTableGroupColumn tfgc = (JetRptTableGroupColumn) table
						.getTableColumn(beIndex[1]);
				// Number of group levels in the selection. For example, levels 2 to 4 give 3.
				int levelNum = tfgc.getBindGroupLevel() - fgpLevel + 1;
				rst = moveGroupLevels(table, gp, 
						levelNum, refGp, true, false);
			} else {
				JetRptTableGroupColumn tgc = (JetRptTableGroupColumn) table
						.getTableColumn(beforeIndex);
				if (sameLevel)
					sameLevel = movingFGpLevel == tgc.getBindGroupLevel();
				if (sameLevel)
					return COLUMN_LAYOUT;
				JetRptTableGroup refGp = table.getTableGroup(tgc
						.getBindGroupLevel());
				JetRptTableGroupColumn fgc = (JetRptTableGroupColumn) table
						.getTableColumn(beIndex[0]);
				int fgpLevel = fgc.getBindGroupLevel();
				JetRptTableGroup gp = table.getTableGroup(fgpLevel);
				JetRptTableGroupColumn tfgc = (JetRptTableGroupColumn) table
						.getTableColumn(beIndex[1]);
				int levelNum = tfgc.getBindGroupLevel() - fgpLevel + 1;
				rst = moveGroupLevels(table, gp, 
						levelNum, refGp, false, false);
			}
			if (rst == null)
				return 0;
			else
				return 2;
		}

		if (beforeIndex == -1 && afterIndex == -1)
			return COLUMN_LAYOUT;
		return 0;
	}

	private int[] getGroupColumnRange(JetRptNewTable table, int[] index) {
		int[] b_eGCIndex = new int[2];
		b_eGCIndex[0] = -1;
		b_eGCIndex[1] = -1;
		for (int i = 0; i < index.length; i++) {
			if (table.getTableColumn(index[i]) instanceof JetRptTableGroupColumn) {
				if (b_eGCIndex[0] == -1)
					b_eGCIndex[0] = index[i];
				b_eGCIndex[1] = index[i];
			}
		}
		// None of the given columns is a group column: {-1, -1}.
		if (b_eGCIndex[0] == -1 && b_eGCIndex[1] == -1)
			return b_eGCIndex;
		// First and last group columns are taken in array order, not sorted order.
		JetRptTableGroupColumn bgc = (JetRptTableGroupColumn) table
				.getTableColumn(b_eGCIndex[0]);
		JetRptTableGroupColumn egc = (JetRptTableGroupColumn) table
				.getTableColumn(b_eGCIndex[1]);
		// A selection spanning several group levels must include every group column of its first
		// and last level whenever that level has more than one. Otherwise null is returned.
		if (bgc.getBindGroupLevel() != egc.getBindGroupLevel()) {
			Vector bgcs = table.getTableGroupColumns(table.getTableGroup(bgc
					.getBindGroupLevel()));
			if (bgcs.size() > 1) {
				for (int i = 0; i < bgcs.size(); i++) {
					int tindex = table
							.getColumnIndex((JetRptTableGroupColumn) bgcs
									.elementAt(i));
					if (!containsIndex(index, tindex))
						return null;
				}
			}
			Vector egcs = table.getTableGroupColumns(table.getTableGroup(egc
					.getBindGroupLevel()));
			if (egcs.size() > 1) {
				for (int i = 0; i < egcs.size(); i++) {
					int tindex = table
							.getColumnIndex((JetRptTableGroupColumn) egcs
									.elementAt(i));
					if (!containsIndex(index, tindex))
						return null;
				}
			}
		}
		return b_eGCIndex;
	}

	private boolean containsIndex(int[] indexes, int index) {
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] == index)
				return true;
		}
		return false;
	}

	private void moveColumnsByVector(JetRptNewTable table, IntVector colIndexes,
			int toIndex) {
		int[] indexes = new int[colIndexes.size()];
		for (int i = 0; i < colIndexes.size(); i++)
			indexes[i] = colIndexes.elementAt(i);
		moveColumnsTo(table, indexes, toIndex);
	}

	private void moveColumnsTo(JetRptNewTable table, int[] colIndexes,
			int toIndex) {
		if (colIndexes.length == 0)
			return;
		boolean forward = true;
		// Assumes colIndexes are ascending. A target inside the selected span is a no-op. forward
		// is true when the columns move toward lower indexes.
		if (toIndex > colIndexes[colIndexes.length - 1]) {
			forward = false;
		} else if (toIndex < colIndexes[0]) {
			forward = true;
		} else {
			return;
		}

		Vector indexGroup = groupContiguousIndexes(table, colIndexes);

		JetContainable parent = table.getTableGrid().getTableColGroup();
		if (forward) {
			int toStartIndex = toIndex;
			for (int i = 0; i < indexGroup.size(); i++) {
				IntVector indexes = (IntVector) indexGroup.elementAt(i);
				if (indexes.size() == 0)
					return;
				// Distance moved toward lower indexes. For example, first index 5 and target 2
				// give 3.
				int step = indexes.elementAt(0) - toStartIndex;
				// Spanned cells are split before the columns are reinserted, so no cell straddles
				// the moved block.
				shiftCellsAlongIndexes(table, indexes, step, forward, false);
				moveRowGroups(table, indexes.elementAt(0), toStartIndex,
						forward, indexes, false);
				for (int j = 0; j < indexes.size(); j++) {
					int index = indexes.elementAt(j);
					insertColumnAt(table.getTableColumn(index), parent,
							toStartIndex++);
				}
				toStartIndex += indexes.size();
			}
		} else {
			int toEndIndex = toIndex;
			for (int i = indexGroup.size() - 1; i >= 0; i--) {
				IntVector indexes = (IntVector) indexGroup.elementAt(i);
				if (indexes.size() == 0)
					return;
				int step = toEndIndex - indexes.elementAt(indexes.size() - 1);
				shiftCellsAlongIndexes(table, indexes, step, forward, false);
				moveRowGroups(table, indexes.elementAt(0), toEndIndex, forward,
						indexes, false);
				for (int j = indexes.size() - 1; j >= 0; j--) {
					int index = indexes.elementAt(j);
					insertColumnAt(table.getTableColumn(index), parent,
							toEndIndex--);
				}
				toEndIndex -= indexes.size();
			}
		}
		// Cells are rebuilt once, after all groups have moved.
		rebuildCells(table, (IntKeyHashtable) null);
	}

	private Vector<IntVector> groupContiguousIndexes(JetRptNewTable table, int[] colIndexes) {
		IntVector indexes = new IntVector();
		for (int i = 0; i < colIndexes.length; i++)
			indexes.addElement(colIndexes[i]);
		// Each pass takes the first remaining index. It collects the remaining indexes from there
		// up to the last column, then those below it in descending order. Duplicates are kept
		// once.
		Vector ret = new Vector();
		int maxClmIndex = table.getColumNum() - 1;
		while (indexes.size() > 0) {
			IntVector itemIndexes = new IntVector();
			int index = indexes.elementAt(0);
			int counter = index;
			while (counter <= maxClmIndex) {
				if (indexes.contains(counter)) {
					if (!itemIndexes.contains(counter))
						itemIndexes.addElement(counter);
					indexes.removeElement(counter);
				}
				counter++;
			}
			counter = index - 1;
			while (counter >= 0) {
				if (indexes.contains(counter)) {
					if (!itemIndexes.contains(counter))
						itemIndexes.addElement(counter);
					indexes.removeElement(counter);
				}
				counter--;
			}
			ret.add(itemIndexes);
		}
		return ret;
	}

	private boolean containsAllIndexes(IntVector srcIndexes,
			IntVector checkIndexes) {
		for (int i = 0; i < checkIndexes.size(); i++) {
			if (!srcIndexes.contains(checkIndexes.elementAt(i)))
				return false;
		}
		return true;
	}

	private void shiftCellsAlongIndexes(JetRptNewTable table, IntVector indexes, int step,
			boolean before, boolean isRow) {
		// A zero or negative step means nothing is moved, so nothing is split.
		if (step <= 0)
			return;
		IntVector range = new IntVector();
		range.addElement(indexes.elementAt(0));
		if (!range.contains(indexes.elementAt(indexes.size() - 1)))
			range.addElement(indexes.elementAt(indexes.size() - 1));
		// Only the first and last moving indexes can hold cells that cross the block edge. range
		// holds one entry when they are equal.
		for (int i = 0; i < range.size(); i++) {
			int index = range.elementAt(i);
			Vector cells;
			if (isRow)
				cells = table.getRelatedTableCells(table.getTableRowObj(index));
			else
				cells = table.getRelatedTableCells(table.getTableColumn(index));
			for (int j = 0; j < cells.size(); j++) {
				JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
				adjustSpannedCell(table, cell, indexes, step, before, isRow);
			}
		}
		// Spanned cells around the insert point are split too. For example, {3,4} with step 2
		// gives 1 when moving before and 6 when moving after.
		int insertLocation;
		if (before) {
			insertLocation = indexes.elementAt(0) - step;
			if (insertLocation < 0)
				insertLocation = 0;
			// At the table edge there is nothing beyond the insert point to split.
			if (insertLocation == 0)
				return;
		} else {
			insertLocation = indexes.elementAt(indexes.size() - 1) + step;
			int tableMaxIndex;
			if (isRow)
				tableMaxIndex = table.getRowNum() - 1;
			else
				tableMaxIndex = table.getColumNum() - 1;
			if (insertLocation > tableMaxIndex)
				insertLocation = tableMaxIndex;
			if (insertLocation == tableMaxIndex)
				return;
		}
		Vector cells;
		if (isRow)
			cells = table.getRelatedTableCells(table.getTableRowObj(insertLocation));
		else
			cells = table.getRelatedTableCells(table.getTableColumn(insertLocation));
		for (int j = 0; j < cells.size(); j++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
			shiftSpannedCell(table, cell, indexes, step, before, isRow);
		}
	}

	private void adjustSpannedCell(JetRptNewTable table, JetRptTableCell cell,
			IntVector indexes, int step, boolean before, boolean isRow) {
		int cellStartIndex, cellEndIndex;
		if (isRow) {
			if (cell.getRowNum() <= 1)
				return;
		} else {
			if (cell.getColNum() <= 1)
				return;
		}
		if (isRow) {
			cellStartIndex = cell.getYIndex();
			cellEndIndex = cellStartIndex + cell.getRowNum() - 1;
		} else {
			cellStartIndex = cell.getXIndex();
			cellEndIndex = cellStartIndex + cell.getColNum() - 1;
		}
		IntVector rideIndexes = new IntVector();
		IntVector chgIndexes = new IntVector();
		// Negated so that chgIndexes hold the destination indexes. For example, {3,4} moved before
		// by 2 gives {1,2}.
		if (before)
			step = -step;
		int i;
		for (i = cellStartIndex; i <= cellEndIndex; i++) {
			rideIndexes.addElement(i);
		}
		for (i = 0; i < indexes.size(); i++) {
			chgIndexes.addElement(indexes.elementAt(i) + step);
		}
		// The whole cell moves with the block, so its span stays intact.
		if (containsAllIndexes(indexes, rideIndexes))
			return;
		int moveStartIndex = indexes.elementAt(0);
		int moveEndIndex = indexes.elementAt(indexes.size() - 1);
		if (containsAllIndexes(rideIndexes, indexes)) {
			// The cell covers both the block and its destination, so it still spans the same
			// columns after the move and needs no split.
			if (containsAllIndexes(rideIndexes, chgIndexes))
				return;
		    // Split at both block edges, so the block gets a cell of its own. For example, a cell
		    // over 2..6 with {3,4} moving becomes [2], [3,4], [5,6].
		    JetRptTableCell ncell = splitCell(table, cell, moveStartIndex, isRow);
		    splitCell(table, ncell, moveEndIndex + 1, isRow);
		} else {
			// The cell overlaps only one side of the block, so it is cut at the block edge that
			// lies inside it.
			if (cellStartIndex < moveStartIndex) {
				splitCell(table, cell, moveEndIndex + 1, isRow);
			} else {
				splitCell(table, cell, moveStartIndex, isRow);
			}
		}
	}

	private void shiftSpannedCell(JetRptNewTable table, JetRptTableCell cell, 
			IntVector indexes, int step, boolean before, boolean isRow) {
		int cellStartIndex, cellEndIndex;
		if (isRow) {
			if (cell.getRowNum() <= 1)
				return;
		} else {
			if (cell.getColNum() <= 1)
				return;
		}
		if (isRow) {
			cellStartIndex = cell.getYIndex();
			cellEndIndex = cellStartIndex + cell.getRowNum() - 1;
		} else {
			cellStartIndex = cell.getXIndex();
			cellEndIndex = cellStartIndex + cell.getColNum() - 1;
		}
		IntVector rideIndexes = new IntVector();
		IntVector chgIndexes = new IntVector();
		if (before)
			step = -step;
		int i;
		for (i = cellStartIndex; i <= cellEndIndex; i++) {
			rideIndexes.addElement(i);
		}
		for (i = 0; i < indexes.size(); i++) {
			chgIndexes.addElement(indexes.elementAt(i) + step);
		}
		if (containsAllIndexes(indexes, rideIndexes))
			return;
		int moveStartIndex = indexes.elementAt(0);
		int moveEndIndex = indexes.elementAt(indexes.size() - 1);
		int insertLocation;
		if (before)
			insertLocation = moveStartIndex + step;
		else
			insertLocation = moveEndIndex + step;
		if (containsAllIndexes(rideIndexes, indexes)) {
			if (containsAllIndexes(rideIndexes, chgIndexes))
				return;
			else {
				JetRptTableCell ncell = splitCell(table, cell, moveStartIndex, isRow);
				splitCell(table, ncell, moveEndIndex + 1, isRow);
			}
		} else {
			// A cell that crosses the insert point is cut there, so the moved block lands on a
			// cell boundary.
			if (before) {
				splitCell(table, cell, insertLocation, isRow);

			} else {
				splitCell(table, cell, insertLocation + 1, isRow);
			}
		}
	}

	private JetRptTableCell splitCell(JetRptNewTable table, JetRptTableCell cell,
			int splitIndex, boolean isRow) {
		if (isRow) {
			if (cell.getRowNum() <= 1)
				return null;
		} else {
			if (cell.getColNum() <= 1)
				return null;
		}
		int cellStartIndex, cellEndIndex;
		if (isRow) {
			cellStartIndex = cell.getYIndex();
			cellEndIndex = cellStartIndex + cell.getRowNum();
		} else {
			cellStartIndex = cell.getXIndex();
			cellEndIndex = cellStartIndex + cell.getColNum();
		}
		// cellEndIndex is exclusive here, unlike the inclusive ends elsewhere, so splitIndex must
		// fall strictly inside the span. For example, a cell at x 2 with colNum 5 split at 4 keeps
		// colNum 2, and the new cell starts at 4 with colNum 3.
		if (splitIndex > cellStartIndex && splitIndex < cellEndIndex) {
			Tabular tabular = table.getTabular();
			int oldCellId = cell.getId();
			int ids[] = new int[1];
			if (isRow) {
				ids = tabular.split(oldCellId, 2, 1);
			} else {
				ids = tabular.split(oldCellId, 1, 2);
			}
			int newCellId = ids[0];
			int newCellStartIndex;
			JetContainable parent;
			if (isRow) {
				newCellStartIndex = splitIndex;
				parent = table.getTableRowObj(newCellStartIndex);
			} else {
				newCellStartIndex = splitIndex;
				parent = cell.getParent();
			}
			// The new cell goes right after the old one among the parent's cells. If the old cell
			// is not in that row, Vector.indexOf gives -1 and the new cell goes first.
			int newCellOrder = getRowCells((JetRptTableRowObject) parent).indexOf(cell) + 1;

			if (isRow) {
				cell.setRowNum(splitIndex - cellStartIndex);
			} else {
				cell.setColNum(splitIndex - cellStartIndex);
			}
			int newCellGridNum = cellEndIndex - splitIndex;
			JetRptTableCell ncell;
			if (isRow) {
				ncell = new JetRptTableCell(cell.getXIndex(),
						newCellStartIndex, cell.getColNum(), newCellGridNum);
			} else {
				ncell = new JetRptTableCell(newCellStartIndex, cell
						.getYIndex(), newCellGridNum, cell.getRowNum());
			}
			ncell.setEditable();
			ncell.setId(newCellId);

			// add the new cell to its parent
			basicComponentLogic.add(parent, ncell, newCellOrder);

			// GridCell control
			refreshGridCells(table, cell);
			refreshGridCells(table, ncell);
			adjustCellWidth(table, cell, false);
			adjustCellHeight(table, cell, false);
			adjustCellWidth(table, ncell, false);
			adjustCellHeight(table, ncell, false);
			// The new cell starts with no borders and then takes the table style.
			clearCellBorders(ncell);
			ObjectLogicFactory.getViewLogic().applyStyle(ncell, table.styleList.get(), true);
			return ncell;
		}
		return cell;
	}

	private void refreshGridCells(JetRptNewTable table, JetRptTableCell cell) {
		Tabular tabular = table.getTabular();
		TabularCell tcell = tabular.getTabularCell(cell.getId());
		// Removes from a copied array, so removal does not disturb the iteration.
		GridCell gcells[] = tcell.getGridCellArray();
		for (int i = 0; i < gcells.length; i++) {
			tcell.removeGridCell(gcells[i]);
		}
		Vector nGcells = table.getGridCells(cell);
		for (int k = 0; k < nGcells.size(); k++) {
			tcell.addGridCell((GridCell) nGcells.elementAt(k));
		}
	}

	private void rebuildRowCellsVertical(JetRptNewTable table, 
			JetRptTableRowObject row, int xIndex, int startYIndex, int endYIndex) {
		JetRptTableCell cell;
		Vector cells = getRowCells(row);
		// An empty range removes every cell in the row.
		if (endYIndex < startYIndex) {
			for (int i = 0; i < cells.size(); i++) {
				basicComponentLogic.remove((JetObject) cells.elementAt(i));
			}
			return;
		}
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			cell.setXIndex(xIndex);
			int cSYIndex = cell.getYIndex();
			int cEYIndex = cell.getYIndex() + cell.getRowNum() - 1;
			// Cells wholly outside startYIndex..endYIndex are dropped. The rest are re-placed at
			// xIndex.
			if (cEYIndex < startYIndex || cSYIndex > endYIndex) {
				basicComponentLogic.remove(cell);
			} else {
				adjustCellWidth(table, cell,false);
				adjustCellHeight(table, cell,false);
			}
		}
		cells = getRowCells(row);
		cell = findTopLeftCell(cells);
		int eYIndex = cell.getYIndex() + cell.getRowNum() - 1;
		// Clamp the first cell to start at startYIndex, keeping its end. For example, y 1 with
		// rowNum 4 becomes y 2 with rowNum 3.
		cell.setYIndex(startYIndex);
		cell.setRowNum(eYIndex - cell.getYIndex() + 1);
		if (cell.getRowNum() == 0) {
			basicComponentLogic.remove(cell);
		} else {
			adjustCellWidth(table, cell,false);
			adjustCellHeight(table, cell,false);
		}
		cells = getRowCells(row);
		cell = findBottomRightCell(cells);
		// Clamp the last cell to end at endYIndex. A cell left with zero rows is removed.
		cell.setRowNum(endYIndex - cell.getYIndex() + 1);
		if (cell.getRowNum() == 0) {
			basicComponentLogic.remove(cell);
		} else {
			adjustCellWidth(table, cell,false);
			adjustCellHeight(table, cell,false);
		}
	}

	private void rebuildRowCellsHorizontal(JetRptNewTable table, JetRptTableRowObject row,
			int yIndex, int startXIndex, int endXIndex) {
		JetRptTableCell cell;
		Vector cells = getRowCells(row);
		if (endXIndex < startXIndex) {
			for (int i = 0; i < cells.size(); i++) {
				basicComponentLogic.remove((JetObject) cells.elementAt(i));
			}
			return;
		}
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			cell.setYIndex(yIndex);
			int cSXIndex = cell.getXIndex();
			int cEXIndex = cell.getXIndex() + cell.getColNum() - 1;
			// Cells wholly outside startXIndex..endXIndex are dropped. The rest are re-placed at
			// yIndex.
			if (cEXIndex < startXIndex || cSXIndex > endXIndex) {
				basicComponentLogic.remove(cell);
			} else {
				adjustCellWidth(table, cell,false);
				adjustCellHeight(table, cell,false);
			}
		}
		cells = getRowCells(row);
		cell = findTopLeftCell(cells);
		int eXIndex = cell.getXIndex() + cell.getColNum() - 1;
		// Clamp the first cell to start at startXIndex, keeping its end.
		cell.setXIndex(startXIndex);
		cell.setColNum(eXIndex - cell.getXIndex() + 1);
		if (cell.getColNum() == 0) {
			basicComponentLogic.remove(cell);
		} else {
			adjustCellWidth(table, cell,false);
			adjustCellHeight(table, cell,false);
		}
		cells = getRowCells(row);
		cell = findBottomRightCell(cells);
		// Clamp the last cell to end at endXIndex. A cell left with zero columns is removed.
		cell.setColNum(endXIndex - cell.getXIndex() + 1);
		if (cell.getColNum() == 0) {
			basicComponentLogic.remove(cell);
		} else {
			adjustCellWidth(table, cell,false);
			adjustCellHeight(table, cell,false);
		}
	}

    /**
     * Row type codes used by createRow.
     */
    private static final int TABLE_HEADER_ROW = 0;

    /**The row types below represent the definite
     * class instances.
     */

    private static final int TABLE_FOOTER_ROW = 1;


    private static final int GROUP_FOOTER_ROW = 4;



private void moveRowsToParent(JetRptNewTable table, JetContainable parent , Vector fromObjs)
{
    if (parent == null) return ;

    Vector childRows = parent.getChildren();
    Vector[] hfs = splitHeadersFooters(fromObjs);
	Vector headers = hfs[0];
	Vector footers = hfs[1];
    // Template rows are moved before the children are reordered, because the start indexes below
    // are read from the current tree.
    moveHeaderFooterRows(table, parent, headers, footers);
    int headerNum = 0;
    int footerNum = childRows.size();
	
    //Move all the non-detail, non-group object.
    for(int i=fromObjs.size() - 1; i>=0; i--)
	 {
		JetRptObject obj = (JetRptObject)fromObjs.elementAt(i);
		 if (obj instanceof JetRptTableGroupHeader)
	     {
	        moveRow((JetRptTableRowObject)obj , parent, headerNum, true);
 	       ++ footerNum;
	     }	 
	     else if (obj instanceof JetRptTableGroupFooter)
	     {
	        moveRow((JetRptTableRowObject)obj , parent, footerNum, true);
	     }	 
	     else if (obj instanceof JetRptTableDetail || obj instanceof JetRptTableGroup)
	     {
	     }// end if
	    else
	     {
		basicComponentLogic.add(parent , basicComponentLogic.remove(obj));
	      }// end else
	}// end for
    syncTableCells(table, (IntKeyHashtable)null); 
}// end moveRowsToParent

    private void moveRowsToParents(JetRptNewTable table, Vector<JetContainable> parent , Vector<Vector> fromObjs)
    {
	int j, i;
	// No parents, or a parent count that does not match the list count, leaves everything
	// unchanged.
	if (parent.size() == 0 || parent.size() != fromObjs.size()) return ;
	Vector<JetRptTableRowObject> headers = new Vector<JetRptTableRowObject>();
	Vector<JetRptTableRowObject> footers = new Vector<JetRptTableRowObject>();
	for (i=0; i<fromObjs.size(); i++)
	    {
		Vector tFromObjs = fromObjs.elementAt(i);
		Vector<JetRptTableRowObject>[] hfs = splitHeadersFooters(tFromObjs);
		headers.addAll(hfs[0]); 
		// Footers of later lists are put in front of earlier ones while headers keep their order,
		// so the footers mirror the nesting of the headers.
		footers.addAll(0, hfs[1]); 
	    }
	// All headers and footers are placed relative to the first parent only.
	moveHeaderFooterRows(table, parent.elementAt(0), headers, footers);
	
	for (j=0; j<parent.size(); j++)
	    {
		JetContainable jParent = parent.elementAt(j);
		Vector jFromObjs = fromObjs.elementAt(j);
		Vector childRows = jParent.getChildren();
		int headerNum = 0;
		int footerNum = childRows.size();
		for(i=jFromObjs.size() - 1; i>=0; i--)
		{		
		    JetRptObject obj = (JetRptObject)jFromObjs.elementAt(i);
		    if (obj instanceof JetRptTableGroupHeader)
		    {
			moveRow((JetRptTableRowObject)obj , jParent, headerNum, true);
			++ footerNum;
		    }
		    else if (obj instanceof JetRptTableGroupFooter)
		    {
			moveRow((JetRptTableRowObject)obj , jParent, footerNum, true);
		    }	 
		    else if (obj instanceof JetRptTableDetail || obj instanceof JetRptTableGroup){}// end if
		    else
		    {
			basicComponentLogic.add(jParent , basicComponentLogic.remove(obj));
		    }// end else
		}// end for
	    }
	syncTableCells(table, (IntKeyHashtable)null);
    }

    private Vector<JetRptTableRowObject>[] splitHeadersFooters(Vector rowObjs)
    {
	Vector<JetRptTableGroupHeader> headers = new Vector<JetRptTableGroupHeader>();
	Vector<JetRptTableGroupFooter> footers = new Vector<JetRptTableGroupFooter>();
	// Keeps input order. Objects that are neither group headers nor group footers are ignored.
	for(int i=0; i<rowObjs.size(); i++) 
	    {
		Object o = rowObjs.elementAt(i);	
		if (o instanceof JetRptTableGroupHeader)
		    {
			headers.add((JetRptTableGroupHeader)o);
		    }
		else if (o instanceof JetRptTableGroupFooter)
		    {
			footers.add((JetRptTableGroupFooter)o);
		    }
	    }
	Vector[] ret = new Vector[2];
	ret[0] = headers;
	ret[1] = footers;
	return ret;
    }
    
private void moveHeaderFooterRows(JetRptNewTable table, JetContainable parent,
			Vector fromHeaders, Vector fromFooters)
{
    //Move GH
    TableTemplateInfo info = table.getTemplateInfo();
    int headerToSIndex = getStartRowIndex(table, info, (JetRptObject)parent) - 1;
    if (fromHeaders.size() > 0)
    {
		int headerFromSIndex = info.getRowIndex((JetRptTableRowObject)fromHeaders.elementAt(0));
		boolean before; 
		int step;
		int headerToIndex;
		// The distance uses only the first and last entries, so the rows are taken as one block in
		// row order. Example: with the target just above row 5 (headerToSIndex 4) and headers at
		// rows 1 to 2, step is 4 - 2 = 2. With headers at rows 7 to 8, step is 7 - 5 = 2 and
		// "before" is true.
		if (headerFromSIndex <= headerToSIndex)
		{
		    before = false;
		    int headerFromEIndex = info.getRowIndex((JetRptTableRowObject)fromHeaders.elementAt(fromHeaders.size() - 1));
		    step = headerToSIndex - headerFromEIndex;
		    headerToIndex = headerToSIndex;
		}
		else
		{
		    before = true;
		    step = headerFromSIndex - (headerToSIndex + 1);
		    headerToIndex = headerToSIndex + 1;
		}

		IntVector rowindexes = new IntVector();
		for(int i=0; i<fromHeaders.size(); i++)
		    rowindexes.addElement(table.getRowIndex((JetRptTableRowObject)fromHeaders.elementAt(i)));
	
		moveTemplateRows(table,rowindexes, step, before, true);
	    	moveRelatedCells(table, headerFromSIndex, headerToIndex, before, rowindexes, true);
    }// end if headers not empty

    //Move GF
    int footerToSIndex = headerToSIndex + getRows((JetRptObject)parent, true).size() + 1;
    if ( fromFooters.size() > 0)
    {
	int footerFromSIndex = info.getRowIndex((JetRptTableRowObject)fromFooters.elementAt(0));
	boolean before; 
	int step;
	int footerToIndex;
	// A footer block at or below the target moves up ("before"). Otherwise it moves down so that
	// its last row lands just above the target.
	if (footerFromSIndex >= footerToSIndex)
	{
	    before = true;
	    step = footerFromSIndex - footerToSIndex;
	    footerToIndex = footerToSIndex;
	}
	else
	{
	   before = false;
	    int footerFromEIndex = info.getRowIndex((JetRptTableRowObject)fromFooters.elementAt(fromFooters.size() - 1));
	    step = footerToSIndex - 1 - footerFromEIndex;
	    footerToIndex = footerToSIndex - 1;
	}

	IntVector rowindexes = new IntVector();
	for(int i=0; i<fromFooters.size(); i++)
		rowindexes.addElement(table.getRowIndex((JetRptTableRowObject)fromFooters.elementAt(i)));
	
	moveTemplateRows(table,rowindexes, step, before, true);
	moveRelatedCells(table,footerFromSIndex, footerToIndex, before, rowindexes, true);
    }
}// end moveHeaderFooterRows   


    /**Based on rowindex fromSIndex toSIndex. Move the related cells to the right position.
     */
private void moveRelatedCells(JetRptNewTable table,int fromSIndex,int toSIndex, boolean before, IntVector fromIndexes, boolean isRow)
{
	// A target index inside the moved rows means there is nothing to swap.
	if (fromIndexes.contains(toSIndex)) return ;
	
    Tabular tabular = table.getTabular();
    int bIndex = fromSIndex;
    int eIndex = toSIndex;
    // Moving upward, the scan runs from the target to the last moved row. Example: two rows from
    // index 7 to index 5 scan rows 5 to 8.
    if (before)
    {
		bIndex = toSIndex;
		eIndex = fromSIndex + fromIndexes.size() - 1;

    }
    
	//1.Divide into two Vector
    IntVector gp1 = new IntVector();
	IntVector gp2 = new IntVector();
    IntVector commonids = new IntVector();
    Vector cells;

    // Scans the moved rows together with the rows they pass over. A cell id seen both inside and
    // outside the moved rows goes to commonids and is dropped from both groups, so a spanning cell
    // belongs to neither group and is never re-added.
    for(int i=bIndex; i<=eIndex; i++)
    {
	if (isRow ) cells = table.getRelatedTableCells(table.getTableRowObj(i));
	else cells = table.getRelatedTableCells(table.getTableColumn(i));
	if (fromIndexes.contains(i))
	{
	   for(int j=0; j<cells.size(); j++)
	   {
	    int id = ((JetRptTableCell)cells.elementAt(j)).getId();
	    if (!gp1.contains(id) && !gp2.contains(id) && !commonids.contains(id)) gp1.addElement(id);
	    if (gp2.contains(id)) 
	    {
		gp2.removeElement(id);
		commonids.addElement(id);
	    } 
	   }
	 }
          else
    	  {
		for(int j=0;j< cells.size(); j++)
		{
		    int id = ((JetRptTableCell)cells.elementAt(j)).getId();
		    if(!gp2.contains(id) && !gp1.contains(id) && !commonids.contains(id)) gp2.addElement(id);
		    if(gp1.contains(id))
			{
			    gp1.removeElement(id);
			    commonids.addElement(id);
			}
		}
	    }  
    }// end for	

	//2.Move them
if (gp1.size() > 0 && gp2.size() > 0)
{
    if (isRow)
    {
    if (before) tabular.moveRowGroup(gp1, gp2);
    else tabular.moveRowGroup(gp2, gp1);
    }
    else
    {
    if (before) tabular.moveColumnGroup(gp2, gp1);
    else tabular.moveColumnGroup(gp1, gp2);
    }
}// end if gp1 and gp2 nonempty
}


// Counts the row objects that come before obj while walking up to the table.
private int getStartRowIndex(JetRptNewTable table, TableTemplateInfo info, JetRptObject obj)
{
    if (obj.equals(table))	return 0;
   
    if (obj instanceof JetRptTableRowObject)
    {
	return info.getRowIndex((JetRptTableRowObject)obj);
    }
    
   
    // Counts only row objects that are direct siblings in front of the object. At each level up,
    // the scan restarts (i = -1) among the parent's siblings. Rows nested inside sibling groups
    // are not counted. The walk stops at the table or at a missing parent.
    int index = 0;
    JetRptObject parent = (JetRptObject)obj.getParent();
    Vector v = parent.getChildren();
    for(int i=0; i<v.size(); i++)
    {
	Object o = v.elementAt(i);
	if (o instanceof JetRptTableRowObject) index ++;
	else if (o.equals(obj))
	{
	    obj = parent;
	    if (obj.equals(table)) break;
	    parent = (JetRptObject)parent.getParent();
	    if (parent == null) break;
	    v = parent.getChildren();
	    i = -1;
	}
    }
    return index;
}
    
	
private void moveRow(JetRptTableRowObject row, JetContainable parent, int childIndex, boolean before)
{
		basicComponentLogic.add(parent,basicComponentLogic.remove(row), childIndex);
}	

//Move column
private void moveColumn(JetRptTableColumn column, JetContainable parent, int childIndex)
{
		basicComponentLogic.add(parent,basicComponentLogic.remove(column), childIndex);
}


private Vector getGroupRowObjects(JetRptTableGroup group)
{
    Vector ret = new Vector();
    if (group == null) return ret;
    Vector fromObjs = group.getChildren();
    // Direct children only. Details and nested groups are left out, and a null group gives an
    // empty list.
    for(int i=0; i<fromObjs.size(); i++)
    {
	JetRptObject obj = (JetRptObject)fromObjs.elementAt(i);
	if (obj instanceof JetRptTableDetail || obj instanceof JetRptTableGroup) continue;
	ret.add(obj);
    }// end for
    return ret;
}
	

private JetRptTableRowObject findLastFooter(JetRptObject parent)
{
    Vector children = parent.getChildren();
    if (children == null) return null;
    
    // Returns the last group footer or table footer among direct children. Returns null when there
    // is none or no child list.
    for(int i=children.size()-1; i>=0; i--)
    {
	JetRptObject temp = (JetRptObject)children.elementAt(i);
	if (temp instanceof JetRptTableGroupFooter || 
			temp instanceof JetRptTableFooter){
	    return (JetRptTableRowObject)temp;
	}
    }

    return null;
}    


private Vector<JetRptTableDetail> getDetails(JetRptObject parent)
{
    Vector details = new Vector();
    Vector children = parent.getChildren();
    // Collects details depth-first through nested groups, in child order.
    for (int i=0; i<children.size(); i++)
    {
	JetRptObject child = (JetRptObject)children.elementAt(i);
		if (child instanceof JetRptTableDetail) details.add(child);
	else if (child instanceof JetRptTableGroup)
	    details.addAll(getDetails(
	    (JetRptObject)(JetRptTableGroup)child));
    }
    return details;
}// end getDetails

@Override
public JetRptNewTable removeGroup(JetRptTableGroup group){
    // No universe, and blank cells are kept.
    return removeGroup(null, group, false);
}// end removeGroup

@Override
public JetRptNewTable removeGroup(JetUUniverse unv, JetRptTableGroup group, boolean removeBlankSC)
{
    JetRptNewTable ret = getTable(group);
	removeGroupObjects(unv, ret, group, true, removeBlankSC);
    return ret;
}// end removeGroup
	private class RemoveObjectInfo {
		private JetObject anchorObject;	// table or a object of span column or multiple rows
		private JetObject lowerObject;	// object in a span column or multiple rows

		/**
		 * The objects that were moved, and for each row that was made visible, the names of the
		 * hidden properties that were reset.
		 */
		private Vector<JetObject> removedObjects=new Vector<JetObject>();
		private Hashtable<JetObject, List<String>> hiddenRowNames=new Hashtable<JetObject, List <String>>();

	}

private RemoveObjectInfo removeGroupObjects(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup group, boolean withGC, boolean removeBlankSC)
{
    RemoveObjectInfo retinfo = new RemoveObjectInfo();
	group.setSpecialFunction(null);
    JetContainable parent = group.getParent();
    int offset = parent.getChildren().indexOf(group);
    Vector children = group.getChildren();

    JetRptTableGroup ret = null;
    if (shouldRemoveGroupCells(table, group))
	removeGroupCells(unv, table, group, retinfo);
    // If parent is group...
    else if (parent instanceof JetRptTableGroup)
	{
	    Vector<JetRptTableRowObject>  prows = getRows((JetRptObject)(JetRptTableGroup)parent, false);
	    boolean allhide = true;
	    JetRptTableRowObject findrow = null;
	    for(int i=prows.size()-1; i>=0; i--)
		{
		    if (prows.get(i) instanceof JetRptTableDetail)continue;
		    if (findrow == null)findrow = prows.get(i);
		    if (!isHidden((VisualBox)prows.get(i)))
			{
			    allhide = false;
			    break;
			}
		}
	    // When every non-detail row of the parent group is hidden, the last one is made visible.
	    // The changed property names are recorded in the returned info.
	    if (allhide && findrow != null)
		{
		    setHidden(findrow, "false", false);
		    List names = new ArrayList();
		    names.add("Invisible");
		    names.add("Suppressed");
		    retinfo.hiddenRowNames.put(findrow, names);
		}
	}
	   
    int gpLevel = group.getGroupLevel();
    Vector gcs = table.getTableGroupColumns(group);
   
    // Group levels below the removed group are shifted by -1.
    updateGroupLevels(table, gpLevel + 1, -1, -1);

    if (withGC && gcs.size() > 0)
    {
	// Group columns are removed from last to first so the indexes still to be looked up stay
	// valid.
	for(int i=gcs.size()-1; i>=0; i--)
	    {
		JetRptTableColumn col = removeColumnAt(table, table.getColumnIndex((JetRptTableGroupColumn)gcs.elementAt(i)));
		if (col  != null) 
		    {
			retinfo.lowerObject = col;
			removeColumnAt(table, resolveColumnIndex(col));
		    }
	    }// end for
    }

    int num = 0;
    Vector hfs = new Vector();

    // Nested groups and details move up into the parent, right after the group's old slot. Header
    // and footer rows are taken out of the table and kept on the detached group, which is returned
    // as the anchor.
    for(int i=children.size()-1; i>=0; i--)
    {   
	JetRptObject obj = (JetRptObject)children.elementAt(i);

	if (obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter )
	{
	    hfs.add(removeRowObject(table, (JetRptTableRowObject)obj));
	}
	else if (obj instanceof JetRptTableGroup || obj instanceof JetRptTableDetail)
	{
	    basicComponentLogic.add(parent,basicComponentLogic.remove(obj), offset + num + 1);
	    num ++;
	}
    }// end for    
    
	ret = (JetRptTableGroup)basicComponentLogic.remove(group);
	for(int i=0; i<hfs.size(); i++)
		{
	    basicComponentLogic.add(ret, (JetObject)hfs.elementAt(i), -1);
		}
    
    retinfo.anchorObject = ret;
    return retinfo;
}// end removeGroupObjects

private JetRptTableRowObject createRow(int rowInfo){
    JetRptTableRowObject row = null;

    // Codes 2 and 3 create a detail and a group header, and code 5 creates a title header. Unknown
    // codes return null.
    switch(rowInfo){
	case TABLE_HEADER_ROW: 
	    row = new JetRptTableHeader();
	    break;
	case TABLE_FOOTER_ROW: 
	    row = new JetRptTableFooter();
	    break;
	case 2: 
	    row = new JetRptTableDetail();
	    break;
	case 3: 
	    row = new JetRptTableGroupHeader();
	    break;
	case GROUP_FOOTER_ROW: 
	    row = new JetRptTableGroupFooter();
	    break;
	case 5: 
	    row = new JetRptTableHeader();
	    ((JetRptTableHeader)row).setTitleHeader(true);
	    break;
	default : return null;
    }
	
    row.setEditable();
    return row;
}

private JetRptTableRowObject addRow(JetRptNewTable table, JetRptObject parent,
				JetRptTableRowObject row){
    // Rows added to the table go before the grid. In a group they are appended, and are inserted
    // into the tabular only when some row follows the group. Any other parent adds nothing and
    // just returns the row.
    if (parent.equals(table)){	
	JetRptTableGrid grid = table.getTableGrid();
	basicComponentLogic.add(table, row, getGridChildIndex(grid));
	updateTabularForRow(table, row);
    }
    else if (parent instanceof JetRptTableGroup) {
	basicComponentLogic.add((JetContainable)parent, row);
	JetRptTableRowObject temp = findNextRow(parent);
	if (temp == null) updateTabularForRow(table, row);
	else 
	    insertRowIntoTabular(table, row, true);
    }
    return row;
}

    private JetRptTableRowObject findNextRow(JetRptObject obj)
{
    JetRptObject nextSibling = getNextSibling(obj);
    // Looks only at later siblings on the same level, skipping siblings that hold no rows. A grid
    // ends the search.
    if (nextSibling == null) return null;
    
    Vector rowobjs = getAllRows(nextSibling);
    if (rowobjs.size() == 0) return findNextRow(nextSibling);
   
    return (JetRptTableRowObject)rowobjs.elementAt(0);
}

    private JetRptObject getNextSibling(JetRptObject obj)
{
    JetRptObject parent = (JetRptObject)obj.getParent();
    Vector children = parent.getChildren();
    int cIndex = children.indexOf(obj);
    if(cIndex+1 >= children.size()) return null;

    JetRptObject nextobj = (JetRptObject)children.elementAt(cIndex + 1);
    if ((Object) nextobj instanceof JetRptTableGrid) return null;
    return nextobj;
}

private JetRptObject updateTabularForRow(JetRptNewTable table, JetRptTableRowObject row){
    int rowNum = table.getRowNum();
    int clNum = table.getColumNum();

    Tabular tabula = table.getTabular();
    // A tabular is created only when the table already has rows and columns. Cells are synced in
    // every case.
    if (tabula == null && rowNum > 0 && clNum > 0){
	table.createTabular(rowNum, clNum);
    }
    else if (tabula != null) {
		resizeTabular(tabula, -1, false);
    }
    syncTableCells(table, (IntKeyHashtable)null);

	return table;
}

private Vector getAllRows(JetRptObject obj)
{
    return getRows(obj, true);
}

    private Vector<JetRptTableRowObject> getRows(JetRptObject obj, boolean includeChildren)
{
    Vector ret = new Vector();
    if (obj == null) return ret;
    
    TreeIterater iterater = new TreeIterater(obj, false);
    Object o;
    while ((o = iterater.next()) != null)
    {			   
	// Cell and grid subtrees never hold rows, so they are skipped.
	if (o instanceof JetRptTableCell || o instanceof JetRptTableGrid) iterater.skipBranch();

	//Don't consider the inline cell
	if (o instanceof JetRptTableGroupHeader)
	    {
		// Inline group headers that refer to an x index are left out of the row list.
		if (((JetRptTableGroupHeader)o).isInline() && ((JetRptTableGroupHeader)o).getRefXIndex() != -1) continue;
	    }

	if (o instanceof JetRptTableRowObject) ret.add(o);
	// Without includeChildren, only the object's direct children are collected. A containable row
	// is still added before its branch is skipped.
	if (!includeChildren && !o.equals(obj) && o instanceof JetContainable)
	    {
		iterater.skipBranch();
	    }
    }
    
    return ret;
}

@Override
public JetRptNewTable removeRow(JetRptNewTable table, int rowIndex) {
	// The last remaining row is never removed.
	if (table.getRowNum() == 1) return table;
	
	// rowIndex counts all rows in tree order, including rows nested in groups.
	JetRptTableRowObject row = (JetRptTableRowObject)
					getAllRows((JetRptObject)table).elementAt(rowIndex);
		
	removeRowObject(table, row);
    layoutTable(table, true);
    return table;
}	 

    private JetRptTableRowObject removeRowObject(JetRptNewTable table, JetRptTableRowObject row){
    // Inline rows are removed as inline panels instead of grid rows.
    if (row.isInline()) {
		return removeInlinePanel(row);
    }
    
	// Cells are read before the row leaves the tree, so they can be handed on by id once it is
	// gone.
	Vector rowCells = getRowCells(row);
	JetRptTableRowObject ret = null;
	deleteGridRow(table, table.getRowIndex(row));
	clearObjectLinks((JetObject)row);
	ret = (JetRptTableRowObject)basicComponentLogic.remove(row);
    IntKeyHashtable rowCellMap = new IntKeyHashtable();
	for(int i=0; i<rowCells.size(); i++){
	    JetRptTableCell tcell = (JetRptTableCell)rowCells.elementAt(i);
	    rowCellMap.put(tcell.getId(), tcell);
	}// end for
	updateRemovedCells(table, null, rowCellMap);
	return ret;
}
	
private void deleteGridRow(JetRptNewTable table, int rowIndex){
    if (table.getTabular() != null)
		table.getTabular().deleteGridRow(rowIndex);
}

@Override
public JetRptNewTable setRowHeight(JetRptNewTable table,
			int rowIndex, int height){
    return setRowHeight(table, rowIndex, height, false);
}
@Override
public JetRptNewTable setRowHeight(JetRptNewTable table,
			int rowIndex, int height, boolean includeChildren){
    return applyRowHeight(table, rowIndex, height, includeChildren);
}

private void setHidden(VisualBox o, String value, boolean userLevel)
{
    // A null box is ignored. Otherwise both Invisible and Suppressed get the same value.
    if (o == null) return ;
    setProperty(o.getInvisible(), value, userLevel);
    setProperty(o.getSuppressed(), value, userLevel);
}


private boolean isHidden(VisualBox o)
{
    PropValueInfo invisiblev = o.getInvisible().getCurrentValue();
    PropValueInfo suppressedv = o.getSuppressed().getCurrentValue();
    // A row counts as hidden only when Invisible or Suppressed holds a fixed value (type -1) that
    // is true.
    return (invisiblev.getValueType() == -1 && 
			o.getInvisible().booleanValue()) || 
	(suppressedv.getValueType() == -1  && 
	 o.getSuppressed().booleanValue());
}    

private boolean isSpecifiedTrue(PropValueInfo pinfo)
{
    // Accepts a Boolean or the exact string "true". Null or any other value type gives false.
    if (pinfo != null && pinfo.getValueType() == -1)
    {
	Object v = pinfo.getValueObj();
	if (v  instanceof Boolean) 
	    return ((Boolean)v).booleanValue();
	else 
	    if (v instanceof String)
		return ((String)v).equals("true");
    }
    return false;
}
    
private JetRptNewTable setRowHeightAt(JetRptNewTable table, int rowIndex, int height){
    JetRptTableRowObject row = (JetRptTableRowObject)
		getAllRows((JetRptObject)table).elementAt(rowIndex);
    
    if (row == null)  {
	JRLog.trace(3, 3215013,
			 new Object[]{"Set row height: ", " table=" + table.getInstNameDirectly(),
				" rowIndex=" + rowIndex, " height=" + height});
	return table;
    }
    
    return setRowHeightOnly(table, row, height);
}

/**
 * Unlike setRowHeightOnly, this also lays out the whole table, and it passes false to layoutCell.
 */
private JetRptNewTable setRowHeightAndLayout(JetRptNewTable table, JetRptTableRowObject row, int height)   
    {
        setProperty(row.height, String.valueOf(height), true);
		Vector cells = getRowCells(row);
		for(int i=0; cells != null && i< cells.size(); i++){
	    JetRptTableCell cell = (JetRptTableCell)
	    cells.elementAt(i);
	    layoutCell(table, cell, false);
	}
	layoutTable(table, true);
	return table;
    }


private JetRptNewTable setRowHeightOnly(JetRptNewTable table, JetRptTableRowObject row, int height){
    setProperty(row.height, String.valueOf(height), true);
    Vector cells = getRowCells(row);
    for(int i=0; cells != null && i< cells.size(); i++){
	JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
        layoutCell(table, cell, true);
    }
    return table;
}

	@Override
	public JetRptNewTable removeColumn(JetRptNewTable table, int columnIndex) {

		JetRptTableColumn col = deleteTableColumn(table, columnIndex);
		updateColumnCells(table, getCellsInColumn(col));

		return table;
	}

	private JetRptTableColumn deleteTableColumn(JetRptNewTable table, int columnIndex) {
		JetRptTableColumn cl = null;
		// the last column is never removed without inserting a new one first
		if (table.getColumNum() == 1)
			cl = insertColumnAndResize(table, -1, false, table.getDefaultColumnWidth(), 4, null, false,
					false);
		JetRptObject column = table.getTableColumn(columnIndex);
		if (column == null)
			return cl;
		// The grid column is deleted and the title labels removed while the column object is still
		// in the table, because both look up cells by the column's index.
		if (table.getTabular() != null)
			table.getTabular().deleteGridColumn(table.getColumnIndex(column));

		removeTitleLabels((JetObject) column);

		basicComponentLogic.remove(column);
		// Drops the cells whose ids the tabular no longer lists.
		rebuildCells(table, null);

		updateTableWidth(table, true);

		return cl;
	}

	private void removeTitleLabels(JetObject rmObj) {
		Vector<JetRptTableCell> cells = null;
		boolean iscolumn = true;

		if (rmObj instanceof JetRptTableColumn) {
			cells = getCellsInColumn((JetRptTableColumn) rmObj);
		} else if (rmObj instanceof JetRptTableRowObject) {
			cells = getRowCells((JetRptTableRowObject) rmObj);
			iscolumn = false;
		} else
			return;

		for (JetRptTableCell cell : cells) {
			// Only cells spanning exactly one column (or row) lose their title labels, since wider
			// cells still cover other columns or rows.
			if (iscolumn && cell.getColNum() == 1 || !iscolumn && cell.getRowNum() == 1) {

				Vector<JetRptDBField> fields = collectObjects(cell, JetRptDBField.class);
				for (JetRptDBField f : fields) {
					List<JetRptTextField> labels = f.getTitleLabelList();
					for (JetRptTextField t : labels) {
						removeObject((JetObject) t);
					}
				}
			}
		}

	}

	/**
	 * Returns only cells that start at this column, not ones spanning into it from the left. A
	 * null column gives an empty vector.
	 */
	private Vector<JetRptTableCell> getCellsInColumn(JetRptTableColumn col) {
		Vector ret = new Vector<JetRptTableCell>();
		if (col == null)
			return ret;
		JetRptNewTable table = getTable(col);
		int xIndex = table.getColumnIndex(col);
		Vector cells = table.getTableCells().elements();
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int cellX = cell.getXIndex();
			if (xIndex != cellX)
				continue;
			ret.add(cell);
		}
		return ret;
	}

	private Vector<JetRptTableCell> getCellsInRow(JetRptNewTable table, int rowIndex) {
		Vector ret = new Vector<JetRptTableCell>();
		Vector cells = table.getTableCells().elements();
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int cellY = cell.getYIndex();
			if (rowIndex != cellY)
				continue;
			ret.add(cell);
		}
		return ret;
	}

	/**
	 * A cell covers a column when cellX <= xIndex < cellX + colNum; a cell at x=2 with colNum=3
	 * covers columns 2, 3 and 4.
	 */
	private Vector getCellsSpanningColumn(JetRptTableColumn col) {
		Vector ret = new Vector<JetRptTableCell>();
		JetRptNewTable table = getTable(col);
		int xIndex = table.getColumnIndex(col);
		Vector cells = table.getTableCells().elements();
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int cellX = cell.getXIndex();
			int colNum = cell.getColNum();
			if ((xIndex < cellX || xIndex >= cellX + colNum))
				continue;
			ret.add(cell);
		}
		return ret;
	}

	private Vector<JetRptTableCell> getCellsSpanningRow(JetRptTableRowObject row) {
		if (row == null)
			return new Vector<JetRptTableCell>();

		JetRptNewTable table = getTable(row);
		// Inline rows have no spanning cells.
		if (row.isInline()) {
			return new Vector<JetRptTableCell>();
		}

		Vector ret = new Vector<JetRptTableCell>();
		int yIndex = table.getRowIndex(row);
		Vector cells = table.getTableCells().elements();
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int cellY = cell.getYIndex();
			int rowNum = cell.getRowNum();
			if ((yIndex < cellY || yIndex >= cellY + rowNum))
				continue;
			ret.add(cell);
		}
		return ret;

	}

	private void rebuildCells(JetRptNewTable table, IntKeyHashtable cellChildren) {
		rebuildCellsWithAdditional(table, cellChildren, null);
	}

	/**
	 * Rebuilds cell objects to match the tabular grid: every id in the row groups ends up as a
	 * cell placed at its grid position, and cells whose id is no longer in the grid are removed.
	 * Does nothing when the table has no tabular.
	 */
	private void rebuildCellsWithAdditional(JetRptNewTable table, IntKeyHashtable cellChildren,
			IntKeyHashtable additionalCells) {
		if (table.getTabular() == null)
			return;

		Tabular tabular = table.getTabular();
		ArrayList rows = tabular.getRowGroup();
		IntVector newCellIds = new IntVector();
		for (int i = 0; i < rows.size(); i++) {
			IntVector row = (IntVector) rows.get(i);
			// Tracks the next child position per parent row object, so cells are re-added to each
			// row in grid order, starting at position 0.
			Hashtable orders = new Hashtable();
			boolean additionalCell = false;
			for (int j = 0; j < row.size(); j++) {
				int id = row.elementAt(j);
				newCellIds.addElement(id);

				int xIndex = tabular.getMinX(id);
				int yIndex = tabular.getMinY(id);
				int xNum = tabular.getGridWidth(id);
				int yNum = tabular.getGridHeight(id);
				JetRptTableCell cell = table.getTableCell(id);
				additionalCell = false;
				// A cell from additionalCells has no usable parent yet, so it is attached to the
				// row object at its yIndex.
				if (cell == null && additionalCells != null) {
					cell = (JetRptTableCell) additionalCells.get(id);
					additionalCell = true;
				}
				if (cell == null) {
					JetRptObject parent = table.getTableRowObj(yIndex);
					int order = 0;
					Integer lastOrder = (Integer) orders.get(parent);
					if (lastOrder != null)
						order = lastOrder.intValue();

					cell = new JetRptTableCell(xIndex, yIndex, xNum, yNum);
					cell.setEditable();
					cell.setId(id);
					basicComponentLogic.add((JetContainable) parent, cell, order);
					order++;
					orders.put(parent, new Integer(order));
					clearCellBorders(cell);
				} else {
					JetRptObject parent = null;
					if (additionalCell) {
						parent = table.getTableRowObj(yIndex);
					} else {
						parent = (JetRptObject) ((JetObject) cell).getParent();
					}
					int order = 0;
					Integer lastOrder = (Integer) orders.get(parent);
					if (lastOrder != null)
						order = lastOrder.intValue();
					// Removing and re-adding an existing cell is what puts it in grid order under
					// its row.
					basicComponentLogic.add((JetContainable) parent, basicComponentLogic.remove((JetObject) cell), order);
					order++;
					orders.put(parent, new Integer(order));
					cell.setXIndex(xIndex);
					cell.setYIndex(yIndex);
					cell.setRowNum(yNum);
					cell.setColNum(xNum);
					// Moved contents are applied only to cells that already existed or came from
					// additionalCells, never to newly created ones.
					if (cellChildren != null) {
						Vector contents = (Vector) cellChildren.get(id);
						if (contents != null) {
							Vector children = cell.getChildren();
							for (int ii = 0; ii < contents.size(); ii++) {
								JetRptObject obj = (JetRptObject) contents.elementAt(ii);
								if (!children.contains(obj)) {

									// a paragraph is replaced by the objects
									// it holds, each attached to the cell
									if (obj instanceof JetRptParagraph) {
										Vector<JRObjectTemplate> v = getReplaceObjects((JetRptParagraph) obj);
										basicComponentLogic.remove(obj);
										for (JRObjectTemplate o : v) {
											attachField(cell, o, false);

										}
									} else {
										basicComponentLogic.add(cell, basicComponentLogic.remove((JetObject) obj), -1);
									}
									if (obj instanceof JRObjectTemplate) {
										// In a horizontal table the cell height bounds an object's
										// width; otherwise the cell width does.
										if (table.horizontal.get()
												&& ((JRObjectTemplate) obj).width.getUnit() > cell.height.getUnit()) {
											setProperty(((JRObjectTemplate) obj).width,
													String.valueOf(cell.height.getUnit()), true);
										} else if (!table.horizontal.get()
												&& ((JRObjectTemplate) obj).width.getUnit() > cell.width.getUnit()) {
											setProperty(((JRObjectTemplate) obj).width,
													String.valueOf(cell.width.getUnit()), true);
										}
									}
								}
							}
						}
					}
				}
				adjustCellWidth(table, cell, false);
				adjustCellHeight(table, cell, false);
			}
		}

		// Walking from the end keeps the remaining indices valid if removal shrinks this vector.
		Vector cells = table.getTableCells().elements();
		for (int j = cells.size() - 1; j > -1; j--) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
			if (!newCellIds.contains(cell.getId())) {
				basicComponentLogic.remove((JetObject) cell);
			}
		}
	}

	/**
	 * Cell width is the sum of the widths of the columns it spans. With children, they are scaled
	 * by new/old width, e.g. 100 to 150 gives 1.5; an old width of 0 leaves the rate at 1. In a
	 * horizontal table width changes scale children along Y.
	 */
	private void adjustCellWidth(JetRptNewTable table, JetRptTableCell cell, boolean includeChildren) {
		int xIndex = cell.getXIndex();
		int colNum = cell.getColNum();

		int width = 0;
		for (int i = 0; i < colNum; i++) {
			width += table.getColumWidth(i + xIndex).getUnit();
		}

		int oldWidth = cell.width.getUnit();
		setProperty(cell.width, String.valueOf(width), true);
		if (includeChildren) {
			float rate = 1;
			if (oldWidth != 0) {
				rate = (float) toReferenceWidth(width, cell) / (float) toReferenceWidth(oldWidth, cell);
			}
			if (table.horizontal.get()) {
				scaleChildrenY(cell, rate);
			} else
				scaleChildrenX(cell, rate);
		}

	}

	private void scaleChildrenX(JetRptTableCell cell, float rate) {
		Vector objs = cell.getChildren();
		JetRptObject obj;
		for (int i = 0; i < objs.size(); i++) {
			obj = (JetRptObject) objs.elementAt(i);
			if (obj instanceof JetRptParagraph) {
				Vector objects = getReplaceObjects((JetRptParagraph) obj);
				for (int j = 0; j < objects.size(); j++)
					if (objects.elementAt(j) instanceof JetRptField)
						scaleObjectX(cell, (JetRptField) objects.elementAt(j), rate);

			} else {
				if (obj instanceof JetRptField)
					scaleObjectX(cell, (JetRptField) obj, rate);
			}
		}
	}

	private void scaleObjectX(JetRptTableCell cell, JRObjectTemplate o, float rate) {
		// The int cast truncates, so repeated scaling can drift by a unit.
		setProperty(o.x, String.valueOf((int) (o.x.getUnit() * rate)), true);
		// A child with no positive width takes the full cell width instead of being scaled.
		if (o.width.getUnit() <= 0) {
			setProperty(o.width, String.valueOf(cell.width.getUnit()), true);
		} else
			setProperty(o.width, String.valueOf((int) (o.width.getUnit() * rate)), true);
	}

	private void scaleChildrenY(JetRptTableCell cell, float rate) {
		Vector objs = cell.getChildren();
		JetRptObject obj;
		for (int i = 0; i < objs.size(); i++) {
			obj = (JetRptObject) objs.elementAt(i);
			if (obj instanceof JetRptParagraph) {
				Vector objects = getReplaceObjects((JetRptParagraph) obj);
				for (int j = 0; j < objects.size(); j++)
					if (objects.elementAt(j) instanceof JetRptField)
						scaleObjectY(cell, (JetRptField) objects.elementAt(j), rate);

			} else {
				if (obj instanceof JetRptField)
					scaleObjectY(cell, (JetRptField) obj, rate);
			}
		}

	}

	private void scaleObjectY(JetRptTableCell cell, JRObjectTemplate o, float rate) {

		setProperty(o.y, String.valueOf((int) (o.y.getUnit() * rate)), true);
		if (o.height.getUnit() <= 0) {
			setProperty(o.height, String.valueOf(cell.height.getUnit()), true);
		} else
			setProperty(o.height, String.valueOf((int) (o.height.getUnit() * rate)), true);

	}

	/**
	 * Mirrors adjustCellWidth for rows; in a horizontal table height changes scale children along
	 * X.
	 */
	private void adjustCellHeight(JetRptNewTable table, JetRptTableCell cell, boolean includeChildren) {
		int yIndex = cell.getYIndex();
		int rowNum = cell.getRowNum();

		int height = 0;
		for (int i = 0; i < rowNum; i++) {
			height += table.getRowHeight(i + yIndex).getUnit();
		}
		int oldHeight = cell.height.getUnit();
		setProperty(cell.height, String.valueOf(height), true);

		if (includeChildren) {
			float rate = 1;
			if (oldHeight != 0) {
				rate = (float) toReferenceHeight(height, cell) / (float) toReferenceHeight(oldHeight, cell);
			}
			if (table.horizontal.get())
				scaleChildrenX(cell, rate);
			else
				scaleChildrenY(cell, rate);
		}
	}

	private int toReferenceHeight(int refHeight, JetRptTableCell cell) {
		return refHeight;
	}

	private int toReferenceWidth(int refWidth, JetRptTableCell cell) {
		return refWidth;
	}

	@Override
	public JetRptNewTable moveColumn(JetRptNewTable table, int columnIndex, int step, boolean before) {
		JetRptObject o = table.getColumn(columnIndex);
		if (o == null) {
			JRLog.trace(6, "moveColumn...Wrong Coloumn Index" + columnIndex);
			return table;
		}
		if (!(o instanceof JetRptTableColumn)) {
			JRLog.trace(6, "moveColumn...Not a TableColumn");
			return table;
		}
		JetRptTableColumn column = (JetRptTableColumn) o;
		JetRptTableGrid grid = table.getTableGrid();
		int colIndex = table.getColumnIndex(column);
		int colNum = table.getColumNum();

		int moveIndex = 0;
		// A move before the column counts as a negative step.
		if (before)
			step = 0 - step;
		moveIndex = (colIndex + step);

		int tableColNum = grid.getTableColumnNum();
		int startRange = -1;
		int endRange = -1;
		if (tableColNum > 0) {
			startRange = table.getColumnIndex(grid.getTableColumn(0));
			endRange = table.getColumnIndex(grid.getTableColumn(tableColNum - 1));
		}
		// The target must lie within the grid's first and last table columns.
		if (moveIndex < startRange || moveIndex > endRange)
			return table;

		JetRptObject toCol = table.getColumn(moveIndex);

		JetRptTableColGroup cgroup = grid.getTableColGroup();
		if (column.equals(toCol))
			return table;
		int offset2 = table.getColumnIndex(toCol);

		Vector cells1 = getCellsInColumn(column);

		Vector cells2 = null;
		int insertLoc = offset2;
		if (!before) {
			insertLoc = offset2 + 1;
		}

		if (insertLoc == colNum) {
			// if the new column is after the last column
			cells2 = getTableCells(toCol);
		} else {
			JetRptObject temp = table.getColumn(insertLoc);
			cells2 = getTableCells(temp);
		}

		// Assumes at least one cell starts at the moved column.
		JetRptTableCell firstCell = (JetRptTableCell) cells1.elementAt(0);

		cells1 = getCellsWithinColumns(table, firstCell);

		cells2 = getCellsBetweenColumns(table, firstCell, columnIndex, moveIndex);

		// The move is refused unless both cell groups cover the same rows, each with a uniform
		// width across its rows.
		if (!isSameRowLayout(cells1, cells2))
			return table;

		moveColumn2(table, columnIndex, offset2);
		// The column object is placed at the target offset in the column group, then the tabular
		// swaps the two cell groups and the cells are rebuilt.
		basicComponentLogic.add(cgroup, basicComponentLogic.remove(column), offset2);
		Tabular tabular = table.getTabular();
		if (tabular != null) {
			IntVector gp1 = new IntVector();
			IntVector gp2 = new IntVector();
			for (int i = 0; i < cells1.size(); i++)
				gp1.addElement(((JetRptTableCell) cells1.elementAt(i)).getId());
			for (int i = 0; i < cells2.size(); i++)
				gp2.addElement(((JetRptTableCell) cells2.elementAt(i)).getId());
			tabular.moveColumnGroup(gp1, gp2);
			rebuildCells(table, null);
		}

		return table;
	}

	/**
	 * Collects cells starting in the columns the first cell covers, keeping only those no wider
	 * than it. A first cell at x=2 with colNum 2 gives columns 2 and 3.
	 */
	private Vector getCellsWithinColumns(JetRptNewTable table, JetRptTableCell cell) {
		Vector ret = new Vector();
		int minNum = cell.getColNum();
		int startIndex = cell.getXIndex();
		int endIndex = startIndex + cell.getColNum() - 1;
		JetRptTableColumn col = null;
		JetRptTableCell tcell = null;
		for (int j = startIndex; j <= endIndex; j++) {
			col = table.getTableColumn(j);
			Vector cells = getCellsInColumn(col);
			for (int i = 0; i < cells.size(); i++) {
				tcell = (JetRptTableCell) cells.elementAt(i);
				int cellNum = tcell.getColNum();// used to make sure the first
												// cell is overlaped
				if (cellNum <= minNum)
					ret.add(tcell);
			}
		}

		return ret;
	}

	private Vector getCellsBetweenColumns(JetRptNewTable table, JetRptTableCell fcell, int startIndex, int toIndex) {
		Vector ret = new Vector();
		int from = startIndex;
		int to = toIndex;

		int step = fcell.getColNum();
		JetRptTableColumn col = null;

		// Moving left starts one column before the source; moving right starts after the source
		// block. Start 2, colNum 2, target 5 gives columns 4 to 5; start 4, target 1 gives 1 to 3
		// after the swap.
		if (from > to)
			from--;
		else
			from += step;

		if (from > to) {
			int temp = from;
			from = to;
			to = temp;
		}

		for (int i = from; i <= to; i++) {
			col = table.getTableColumn(i);
			Vector cells = getCellsInColumn(col);
			for (int j = 0; j < cells.size(); j++) {
				JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
				if (ret.contains(cell))
					continue;
				// Only cells lying wholly inside [from, to] are kept.
				if (cell.getXIndex() < from || cell.getXIndex() + cell.getColNum() > to + 1)
					continue;

				ret.addElement(cells.elementAt(j));
			}
		}

		return ret;
	}

	/**
	 * Widths may differ between the two groups; only the row keys must match and each group must
	 * be uniform. Rows {0:2, 1:2} and {0:1, 1:1} match; {0:2, 1:1} does not.
	 */
	private boolean isSameRowLayout(Vector cells1, Vector cells2) {
		IntKeyHashtable rows1 = buildRowWidthMap(cells1);
		IntKeyHashtable rows2 = buildRowWidthMap(cells2);
		if (rows1.size() != rows2.size())
			return false;
		if (!hasEqualRowWidths(rows1) || !hasEqualRowWidths(rows2))
			return false;
		IntVector keys1 = rows1.keys();
		for (int i = 0; i < keys1.size(); i++) {
			if (rows2.get(keys1.elementAt(i)) == null)
				return false;
		}

		return true;
	}

	/**
	 * Maps each row's yIndex to the total colNum of the given cells starting in that row.
	 */
	private IntKeyHashtable buildRowWidthMap(Vector cells) {
		IntKeyHashtable rows = new IntKeyHashtable();
		int rowIndex = 0;
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			rowIndex = cell.getYIndex();
			Integer colNum = (Integer) rows.get(rowIndex);
			if (colNum == null) {
				rows.put(rowIndex, cell.getColNum());
			} else {
				int ii = colNum.intValue() + cell.getColNum();
				rows.put(rowIndex, ii);
			}
		}

		return rows;
	}

	/**
	 * An empty map counts as equal.
	 */
	private boolean hasEqualRowWidths(IntKeyHashtable colNumsInRow) {
		IntVector keys = colNumsInRow.keys();
		int tvalue = 0;
		for (int i = 0; i < keys.size(); i++) {
			int key = keys.elementAt(i);
			int value = ((Integer) colNumsInRow.get(key)).intValue();
			if (i == 0) {
				tvalue = value;
			}
			if (value != tvalue)
				return false;
		}

		return true;
	}

	private JetRptTableRowObject moveRowInGrid(JetRptTableRowObject row, JetContainable parent, int childIndex,
			boolean before) {
		JetRptNewTable table = getTable(row);
		int oldIndex = getRowObjects((JetRptObject) table).indexOf(row);
		JetRptTableRowObject newRow = (JetRptTableRowObject) basicComponentLogic.add(parent,
				basicComponentLogic.remove((JetObject) row), childIndex);
		int newIndex = getRowObjects((JetRptObject) table).indexOf(newRow);
		Vector srcCells = getRowCells(row);
		JetRptTableRowObject locRow = null;
		// The row after the new position is the anchor; when the row lands last there is none, so
		// its own position is used and the move is treated as after.
		locRow = table.getTableRowObj(newIndex + 1);
		if (locRow == null) {
			locRow = table.getTableRowObj(newIndex);
			before = false;
		}
		Vector targetCells = getRowCells(locRow);
		Tabular tabular = table.getTabular();
		// The grid is only touched when the row's position actually changed.
		if (tabular != null && newIndex != oldIndex) {
			IntVector gp1 = new IntVector();
			IntVector gp2 = new IntVector();
			for (int i = 0; i < srcCells.size(); i++)
				gp1.addElement(((JetRptTableCell) srcCells.elementAt(i)).getId());
			for (int i = 0; i < targetCells.size(); i++)
				gp2.addElement(((JetRptTableCell) targetCells.elementAt(i)).getId());
			// Argument order sets which group ends up first.
			if (before)
				tabular.moveRowGroup(gp1, gp2);
			else
				tabular.moveRowGroup(gp2, gp1);
			rebuildCells(table, null);
		}

		return newRow;
	}

	@Override
	public int getColumnNum(JetRptNewTable table) {
		return table.getColumNum();
	}

	@Override
	public int getRowNum(JetRptNewTable table) {
		return table.getRowNum();
	}

	@Override
	public int getColumnWidth(JetRptNewTable table, int columnIndex) {
		return table.getColumWidth(columnIndex).getUnit();
	}

	@Override
	public JetRptNewTable setColumnWidth(JetRptNewTable table, int columnIndex, int width) {
		return setColumnWidth(table, columnIndex, width, false);
	}

	@Override
	public JetRptNewTable setColumnWidth(JetRptNewTable table, int columnIndex, int width, boolean includeChildren) {
		JetRptTableColumn col = table.getTableColumn(columnIndex);
		if (col == null) {
			JRLog.trace(
					3,
					3215013,
					new Object[] { "Set column width: ", " table=" + table.getInstNameDirectly(),
							" colIndex=" + columnIndex, " width=" + width, " include children =" + includeChildren });
			return table;
		}
		JetProperty p = (JetProperty) col.colWidth;
		setProperty(p, String.valueOf(width), true);
		// All cells spanning the column are resized, not only those starting in it.
		Vector cells = getCellsSpanningColumn(col);
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			adjustCellWidth(table, cell, includeChildren);
		}
		updateTableWidth(table, true);
		return table;
	}

	private JetRptNewTable adjustColumnWidth(JetRptNewTable table, int columnIndex, int width) {
		JetRptTableColumn col = table.getTableColumn(columnIndex);
		if (col == null) {
			JRLog.trace(3, 3215013, new Object[] {
					"Adjust column width: ", " table=" + table.getInstNameDirectly(), " colIndex=" + columnIndex,
					" width=" + width });
			return table;
		}

		JetProperty p = (JetProperty) col.colWidth;
		setProperty(p, String.valueOf(width), true);

		// Unlike setColumnWidth, only cells starting at this column are resized, children are
		// always scaled, and the table width is left unchanged.
		Vector cells = getCellsInColumn(col);
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			adjustCellWidth(table, cell, true);
		}
		return table;
	}

	@Override
	public JetRptNewTable getTable(JetRptObject obj) {
		if (obj == null)
			return null;
		if (obj instanceof JetRptNewTable)
			return (JetRptNewTable) obj;
		// Walks up the parent chain; returns null when no ancestor is a table.
		JetObject objT = (JetObject) obj.getParent();
		while (objT != null) {
			if (objT instanceof JetRptNewTable)
				return (JetRptNewTable) objT;
			objT = (JetObject) objT.getParent();
		}

		return null;
	}
    private static final int ONE = 1;
    private static final int FOUR = 4;
    
    private class FieldRelatedInfo{
        //store fields which refer to table's other columns
        private JetRptField field;  //referencing field
        private JetRptField refField; //referenced field
        private JetContainable parentCell;
        private int refColIndex = -1;
        private int offsetX = 0; //offset from referenced field

        private FieldRelatedInfo(JetContainable parentCell, JetRptField field, int refColIndex, int offsetX){
            this.parentCell = parentCell;
            this.field = field;
            this.refColIndex = refColIndex;
            this.offsetX = offsetX;
        }
    }
    
    private class CellInfo{
        int rowIndex;
        int columnIndex = -1;
        /**
         * Index into table.getTableDetailColumns(), used to find the target column in
         * addUserDefinedFields.
         */
        int detailColumnIndex;//use this as key when change all detail columns
        CellInfo(int rowindex, int columnIndex, int detailColumnIndex){
            this.rowIndex = rowindex;
            this.columnIndex = columnIndex;
            this.detailColumnIndex = detailColumnIndex;
        }
    }
    
    @Override
    public int getTableRowHeight(JetRptNewTable table, int rowIndex){
         // rowIndex must be a valid row. Vector.elementAt throws ArrayIndexOutOfBoundsException
         // otherwise.
         return getRowObjects((JetRptObject)table).elementAt(rowIndex).height.getUnit();
    }

    /**
     * Horizontal tables add border widths 2 and 3 to the height, and vertical ones add 0 and 1.
     * For example, rows of 20 and 30 with borders of 1 and 1 give 52.
     */
    private void updateTableHeight(JetRptNewTable table, boolean userLevel){
        int rowNum = table.getRowNum();
        int height = 0;
        for(int i = 0; i < rowNum; i++)
            height += table.getRowHeight(i).getUnit();
        if(table.horizontal.booleanValue())
            height+=getTableBorderWidth(table, 2)+getTableBorderWidth(table, 3);
        else
            height+=getTableBorderWidth(table, 0)+getTableBorderWidth(table, 1);
        setProperty(table.height, String.valueOf(height), userLevel);
    }

    /**
     * Mirror of updateTableHeight: horizontal tables add border widths 0 and 1 to the width, and
     * vertical ones add 2 and 3.
     */
    private void updateTableWidth(JetRptNewTable table, boolean userLevel){
        int colNum = table.getColumNum();
        int width = 0;
        for(int i = 0; i < colNum; i++)
            width += table.getColumWidth(i).getUnit();
        if(table.horizontal.booleanValue())
            width+=getTableBorderWidth(table, 0)+getTableBorderWidth(table, 1);
        else
            width+=getTableBorderWidth(table, 2)+getTableBorderWidth(table, 3);
        setProperty(table.width, String.valueOf(width), userLevel);
    }

    @Override
    public JetRptNewTable pivotColumn(JetRptNewTable table, int colIndex1, int colIndex2) {
        if(colIndex1 == colIndex2)
            return table;
        JetRptTableGrid grid = table.getTableGrid();
        JetRptObject col = table.getColumn(colIndex1);
        if(!(col instanceof JetRptTableColumn))
            return table;
        JetRptTableColumn col1 = (JetRptTableColumn)col;
        col = table.getColumn(colIndex2);
        if(!(col instanceof JetRptTableColumn))
            return table;
        JetRptTableColumn col2 = (JetRptTableColumn)col;
        //check there are cells per column and the total height is same as of the table
        Vector cells1 = getCellsInColumn(col1);
        Vector cells2 = getCellsInColumn(col2);
        // A column qualifies only if its cells add up to exactly the table's row count and every
        // starting row has the same total width. Otherwise the pivot does nothing and the table
        // comes back unchanged.
        if(cells1.size() < 1 || !checkCellsCoverRows(cells1, table.getRowNum()))
            return table;
        if(cells2.size() < 1 || !checkCellsCoverRows(cells2, table.getRowNum()))
            return table;

        int offset1 = colIndex1;
        int offset2 = colIndex2;

        //keep the next column in case of pivot the last head column
        JetRptObject temp = null;
        // temp is read before the swap, so it is the column right after the smaller of the two
        // indexes. Its cells become the third group that the second moveColumnGroup call is given.
        if(offset1 > offset2)
            temp = table.getColumn(offset2+1);
        else
            temp = table.getColumn(offset1+1);

        JetRptTableColGroup cgroup = grid.getTableColGroup();
        //swap the tablecolumn around in GridPanel
        int index1 = cgroup.getColIndex(col1);
        int index2 = cgroup.getColIndex(col2);
        basicComponentLogic.add(cgroup, basicComponentLogic.remove(col2), index1);
        basicComponentLogic.add(cgroup, basicComponentLogic.remove(col1), index2);

        swapColumnRefs(table, colIndex1, colIndex2);

        //do pivot column in Tabular and rebuild cells
        Tabular tabular = table.getTabular();
        if(tabular != null){
            IntVector gp1 = new IntVector();
            IntVector gp2 = new IntVector();
            IntVector gp3 = new IntVector();
            for(int i = 0; i < cells1.size(); i++)
                gp1.addElement(((JetRptTableCell)cells1.elementAt(i)).getId());
            for(int i = 0; i < cells2.size(); i++)
                gp2.addElement(((JetRptTableCell)cells2.elementAt(i)).getId());
            Vector cells3 = getTableCells(temp);
            for(int i = 0; i < cells3.size(); i++)
                gp3.addElement(((JetRptTableCell)cells3.elementAt(i)).getId());

            // gp1, gp2 and gp3 hold cell ids collected before the grid swap, so they still name
            // the cells of the two original columns and of the column saved in temp.
            if(offset1 > offset2){// pivot to left
                tabular.moveColumnGroup(gp2, gp1);
                tabular.moveColumnGroup(gp1, gp3);
            } else {// pivot to right
                tabular.moveColumnGroup(gp1, gp2);
                tabular.moveColumnGroup(gp2, gp3);
            }
            rebuildCells(table, (IntKeyHashtable)null);
        }
        return table;
    }

    /**
     * Sums getRowNum over all cells and, for each starting row, sums getColNum. Passes only when
     * the row sum equals allrows and every starting row has the same width. For example, a cell at
     * y=0 with rowNum 2 and a cell at y=2 with rowNum 1 pass for allrows 3 when both have colNum
     * 1. An empty vector passes only when allrows is 0.
     */
    private boolean checkCellsCoverRows(Vector cells, int allrows){
        JetRptTableCell cell = null;
        IntKeyHashtable rows = new IntKeyHashtable();
        int rowIndex= 0, rowNum =0;
        for(int i = 0; i < cells.size(); i++){
            cell = (JetRptTableCell)cells.elementAt(i);
            rowIndex = cell.getYIndex();
            rowNum += cell.getRowNum();
            Integer colNum = (Integer)rows.get(rowIndex);
            if(colNum == null){
                rows.put(rowIndex, cell.getColNum());
            } else {
                int ii = colNum.intValue()+cell.getColNum();
                rows.put(rowIndex, ii);
            }
        }
        if(rowNum != allrows)
            return false;

        IntVector keys = rows.keys();
        int colNum = 0;
        if(keys.size() > 0)
            colNum = ((Integer)rows.get(keys.elementAt(0))).intValue();
        int temp = colNum;

        for(int i = 1; i < keys.size(); i++){
            colNum = ((Integer)rows.get(keys.elementAt(i))).intValue();
            if(colNum != temp)
                return false;
        }
        return true;
    }

    @Override
    public boolean isHiddenColumn(JetRptNewTable table, int columnIndex) {
        JetRptTableColumn col = table.getTableGrid().getTableColumn(columnIndex);
        return col.isInvisible();
    }

    @Override
    public void hideColumn(JetRptNewTable table, int columnIndex) {
        JetRptTableColumn col = table.getTableGrid().getTableColumn(columnIndex);
        // An index with no column is only logged, and the method returns without changes.
        // showColumn does the same.
        if(col == null){
            JRLog.trace(6, "hideColumn...Wrong Coloumn Index"+columnIndex);
            return;
        }
        setHiddenProperties(col, "true", true);
    }

    @Override
    public void showColumn(JetRptNewTable table, int columnIndex) {
        JetRptTableColumn col = table.getTableGrid().getTableColumn(columnIndex);
        if(col == null){
            JRLog.trace(6, "showColumn...Wrong Coloumn Index"+columnIndex);
            return;
        }
        setHiddenProperties(col, "false", true);
    }

    @Override
    public void hideColumns(JetRptNewTable table, int[] columnIndex) {
        for(int i = 0; i < columnIndex.length; i++){
            JetRptTableColumn col = table.getTableColumn(columnIndex[i]);
            // A bad index is logged with its array position and skipped, and the remaining indexes
            // are still processed.
            if(col == null){
                JRLog.trace(6, "hideColumns...Wrong Coloumn Index at "+i+":"+columnIndex[i]);
            } else{
                setHiddenProperties(col, "true", true);
            }
        }
    }

    @Override
    public void showColumns(JetRptNewTable table, int[] columnIndex) {
        for(int i = 0; i < columnIndex.length; i++){
            JetRptTableColumn col = table.getTableColumn(columnIndex[i]);
            if(col == null){
                JRLog.trace(6, "showColumns...Wrong Coloumn Index at "+i+":"+columnIndex[i]);
            } else{
                setHiddenProperties(col, "false", true);
            }
        }
    }

    @Override
    public int merge(Vector cells) {
        if(cells.size() < 1)
            return -1;
        JetRptTableCell temp = (JetRptTableCell)cells.elementAt(0);
        JetRptNewTable table = getTable(temp);
        JetRptObject parent = (JetRptObject)temp.getParent();
        IntVector colIndex = new IntVector();
        JetRptTableCell cell = null;
        int startXIndex = -1, sIndex, eIndex;
        for(int j = cells.size()-1; j > -1; j--){
            cell = (JetRptTableCell)cells.elementAt(j);
            sIndex = cell.getXIndex();
            eIndex = sIndex+cell.getColNum();
            for(int i = sIndex; i < eIndex; i++){
                if(!colIndex.contains(i)){
                    if(startXIndex < 0 || startXIndex > i){
                        startXIndex = i;
                    }
                    colIndex.addElement(i);
                }
            }
        }
        return mergeCells(table, cells);
    }

    /**
     * Merge JetRptTableCell to JetRptTableCell
     */
    private int mergeCells(JetRptNewTable table, Vector cells){
        int retId = -1;
        if(cells.size() < 1)
            return retId;

        Tabular tabular = table.getTabular();
        if(tabular != null){
            IntVector ids = new IntVector();
            // Get all children from cells.
            Vector contents = new Vector();
            // Children are gathered before tabular.merge because rebuildCells recreates the cells.
            // The table keyed by the new id tells rebuildCells to put them into the merged cell.
            for(int i = 0; i < cells.size(); i++){
                JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
                ids.addElement(cell.getId());
                contents.addAll(cell.getChildren());
            }

            retId = tabular.merge(ids, false);
            // Add contents to the new merged cell.
            IntKeyHashtable tab = new IntKeyHashtable();
            tab.put(retId, contents);
            rebuildCells(table, tab);
        }
        return retId;
    }

    @Override
    public JetRptNewTable unMerge(JetRptTableCell cell) {
        JetRptNewTable table = getTable(cell);
        int ids[] = splitCell(table, cell);
        Hashtable<String, JetProperty> props = filterCellProperties(cell);
        if(ids != null){
            for(int id : ids){
                // The piece that keeps the original id is skipped, because it already has the
                // original cell's properties. Every other piece gets the filtered copy.
                if(id != cell.getId()){
                    JetRptTableCell tcell = table.getTableCell(id);
                    applyCellProperties(tcell, props);
                }
            }
        }
        return table;
    }

    /**
     * Returns null when the cell covers at most one grid cell or the table has no Tabular.
     * Otherwise the cell is split into getRowNum by getColNum pieces.
     */
    private int[] splitCell(JetRptNewTable table, JetRptTableCell cell){
        if(cell.getGridCellNum() <= 1)
            return null;
        Tabular tabular = table.getTabular();
        int[] ids = null;
        if(tabular != null){
            ids = tabular.split(cell.getId(), cell.getRowNum(), cell.getColNum());
            rebuildCells(table, (IntKeyHashtable)null);
        }
        return ids;
    }


    @Override
    public JetRptNewTable drillTo(JetUUniverse unv, JetRptTableGroup group, String toName, String toBlname) {
        JetRptNewTable table = getTable(group);
        if(group == null)
            return table;

        IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
        //check the datacolumn type and the width of new column with the resource info before change the resource name
        DataSet usedDataset = getUsedDataSet(getDataContainer(group, true));
        String orscname;
        String rscname;
        boolean isQualifyName = false;
        // For a dataset from a business layer, both lookups use the bl column names as qualified
        // names. Otherwise they use the plain groupBy mapping names.
        if(usedDataset.fromBl()){
            orscname = group.blColumnName.get();
            rscname = toBlname;
            isQualifyName = true;
        }else{
            orscname = group.groupBy.get();
            rscname = toName;
        }
        ResourceTool.ResourceInfo orscinfo = ResourceTool.getResourceInfo(getResourceScope(unv, report, usedDataset, table), orscname, isQualifyName);
        ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(getResourceScope(unv, report, usedDataset, table), rscname, isQualifyName);
        JetProperty prop =group.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.GroupBy));
        prop.set(toName);
        group.blColumnName.set(toBlname);
        JetRptSystemField field = getGroupName(group);
        if(field != null){
            String strFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(rscinfo.getDsEntity(), null);
            field.format.set(strFormat);
        }

        //compare the column type to reset the group's functions when it changes
        int osqltype = ObjectLogicFactory.getDataSetLogic().getDataSqlType(orscinfo.getDsEntity());
        int nsqltype = ObjectLogicFactory.getDataSetLogic().getDataSqlType(rscinfo.getDsEntity());
        // The special function and group functions are cleared only when the SQL type changes.
        // Drilling to a column of the same type keeps them.
        if(nsqltype != osqltype){
            group.setSpecialFunction(null);
            resetGroupFunctions(group);
        }

        updateGroupColumnBinding(table, group, usedDataset, rscinfo.getDispName());

        return table;
    }

    private void updateGroupColumnBinding(JetRptNewTable table, JetRptTableGroup group, DataSet usedDataSet, String title){
        Vector<JetRptTableColumn> gcs = table.getTableGroupColumns(group);
        // Returns when the group has no group columns in the table.
        if(gcs.size() <= 0)
            return;
        String mappingName = group.groupBy.get();
        String blColName = group.blColumnName.get();
        JetRptTableHeader th = table.getTableHeader();
        String srcName = mappingName;
        String text = mappingName;
        // For a business-layer dataset the header shows the display title and binds the bl column
        // name. Otherwise both use the mapping name.
        if(usedDataSet.fromBl()){
            text = title;
            srcName = blColName;
        }

        for(JetRptTableColumn gc : gcs){
            gc.setBindDataName(srcName);
        }

        // Only the header cell above the first group column is relabelled, and only its first text
        // field.
        JetRptTableCell cell = getTableCell(table, table.getRowIndex(th), table.getColumnIndex(gcs.elementAt(0)));
        Vector objs = null;
        if(cell != null)
            objs = getObjectTemplate(cell);

        for(int ii=0; objs != null && ii < objs.size(); ii++){
            Object o = objs.get(ii);
            if(o instanceof JetRptTextField){
                ((JetRptTextField)o).text.set(text);
                break;
            }
        }
    }

    private JetFilterExpression findFilterExpression(JetRptDataContainer dc){
        Vector objs = dc.getChildren();
        JetRptObject o =null;
        for(int i=0; i < objs.size(); i++){
            o = (JetRptObject)objs.elementAt(i);
            // Returns the first filter expression among the container's children, or null if there
            // is none.
            if((Object)o instanceof JetFilterExpression){
                return (JetFilterExpression)(Object)o;
            }
        }
        return null;
    }

    @Override
    public JetRptTableRowObject getTableRow(JetRptNewTable table, int rowIndex){
        return table.getTableRowObj(rowIndex);
    }

    /**
     * get tablecell based on the cell's rowIndex and columnIndex
     * it may return null for unexisted cell
     */
    @Override
    public JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex, int colIndex) {
        Vector cells = table.getTableCells().elements();
        JetRptTableCell cell = null;
        for(int i = 0; i < cells.size(); i++){
            cell = (JetRptTableCell)cells.elementAt(i);
            int syIndex = cell.getYIndex();
            int eyIndex = syIndex+cell.getRowNum();
            if(rowIndex >= syIndex && rowIndex < eyIndex){
                int sIndex = cell.getXIndex();
                int eIndex = sIndex+cell.getColNum();
                if(colIndex >= sIndex && colIndex < eIndex){
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Holds the state of a single format call. headerFields collects header and detail fields for
     * applyStyle. SCOrder keeps the summary columns in the order they are passed to
     * applySummaryColumns.
     */
    private class TableRelatedData{
        //gather table information so that we can pass to other routine without lots of params
        private JetUUniverse universe;
        private DataSet dataSet;
        private DataSet otherDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean isTableEnv = false;
        private int sequence = 0;
        private Vector pendingCells = new Vector();
        private Vector headerFields = new Vector();
        private Vector footerFields = new Vector();
        private Hashtable<JetObject, List<String>> objectNames = new Hashtable<JetObject, List<String>>();
        Hashtable<String, JetRptTableSummaryColumn> SCMap = new Hashtable<String, JetRptTableSummaryColumn>();
        List<JetRptTableSummaryColumn> SCOrder = new ArrayList<JetRptTableSummaryColumn>();
        private Hashtable<JetRptField, FieldRelatedInfo>  fieldInfos = new Hashtable<JetRptField, FieldRelatedInfo> ();
        List<DisplayFieldInfo> detaileFieldInfos = new ArrayList<DisplayFieldInfo>();
        /**
         * Keyed by CellInfo. addUserDefinedFields places these fields into their cells after the
         * main format pass.
         */
        Hashtable<Object, List<FieldRelatedInfo>> tempAddUsedefindObjs = new Hashtable<Object, List<FieldRelatedInfo>>();//keep all missed user defined fields
        TableContentsColumnInfos columncontents = null;
        Hashtable<ColumnInfo, JetRptTableColumn> colmap = new Hashtable<ColumnInfo, JetRptTableColumn>();
        JetRptSortContainer sortcontainer;
        LabelTitledObjectContext fldContext = null;
        TableRelatedData(JetUUniverse unv){
            universe = unv;
        }
    }

    @Override
    public JetRptNewTable format(JetRptNewTable table, TableInfo info) {
        // Table type 0 is handled entirely by formatBasicTable.
        if(table.getTableType() == 0)
            return formatBasicTable(table, info);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "Format Table... " +info);
        // Checked before any formatting step, so this reflects the table's layout as it was passed
        // in.
        boolean checkspecialcc = isSingleColumn(table);

        TableRelatedData data = createRelatedData(info.getUniverse(), table, getUsedDataSet(table), info.getDataSet());
        initRelatedData(data, info);
        prepareTableInfo(info, data.report, table);
        applyTableInfo(table, info);
        if(info.getFilter() != null)
            applyFilter(table, info.getFilter());
        data.isTableEnv = (info.getTableEnv() == 1);
        for(;;){
            if(info.getHeaderInfos() != null)
                appendAll((List)data.headerFields,(List)applyHeaderInfos(data, (JetContainable)table,info.getHeaderInfos(),0));
            if(info.getFooterInfo() != null)
                applyFooterInfo(data, table, table.getTableFooter(), info.getFooterInfo());
            appendAll((List)data.headerFields, (List)applyDetailInfos(data, info));
            if(info.getChildren() != null){
                Hashtable<GroupInfo, JetRptTableGroup> gpObjs = mapGroupInfos(table, info);
                applyGroupInfosWithInlineHeaders(data,table, table, info.getChildren(),gpObjs, countVerticalHeaders(info));
            }
            if(info.getAdvOption() != null)
                applyTableSelectOption(table, info.getAdvOption());
            if(info.getSortInfos() != null)
                applySortInfos(table, info.getSortInfos());
            break;
        } //try to finish the format work in one round
        // Height and width are recomputed after all rows and columns are in place. Style, summary
        // columns and pending user-defined fields come after, and the single-column adjustment
        // runs last.
        updateTableHeight(table, true);
        updateTableWidth(table, true);
        applyStyle(table, data.headerFields, true);
        applySummaryColumns(table, data.SCOrder, true);
        addUserDefinedFields(table, data.tempAddUsedefindObjs);
        if(checkspecialcc)
            adjustSingleColumn(table);
        return table;
}
    
    private void addUserDefinedFields(JetRptNewTable table, Hashtable<Object, List<FieldRelatedInfo>> tempAddUsedefindObjs){
    		Vector dcs = table.getTableDetailColumns();
    		new Hashtable<>();
    		Hashtable<JetRptTableCell, List<JetRptField>>  fieldsmap = new Hashtable<JetRptTableCell, List<JetRptField>>();
    		List<Integer> rowIndex = new ArrayList();
    		Iterator<Map.Entry<Object, List<FieldRelatedInfo>>> it = tempAddUsedefindObjs.entrySet().iterator();
    		while(it.hasNext()){
    			Map.Entry<Object, List<FieldRelatedInfo>> entry = it.next();
    			Object o = entry.getKey();
    			// Only CellInfo keys are handled. The target cell is the one at the stored row in
    			// the detail column chosen by detailColumnIndex.
    			if(o instanceof CellInfo){
    				CellInfo key = (CellInfo)o;
    				List<FieldRelatedInfo> field = entry.getValue();
    				for(FieldRelatedInfo f : field){
    						JetRptTableCell cell = getTableCell(table, key.rowIndex, table.getColumnIndex((JetRptTableColumn)dcs.get(key.detailColumnIndex)));
    						List<JetRptField> catchfields = fieldsmap.get(cell);
    						if(catchfields == null){
    							catchfields = new ArrayList();
    							fieldsmap.put(cell, catchfields);
    						}
    						catchfields.add(f.field);
    						// Each row is recorded once, so the loop at the end unhides it only
    						// once.
    						if(!rowIndex.contains(key.rowIndex))
    							rowIndex.add(key.rowIndex);
    				}
    			}
    		}
	    	int targetx=0, targety=0;	//get the x value of this cell's rightest object
	    	Iterator<Map.Entry<JetRptTableCell, List<JetRptField>>> itfields = fieldsmap.entrySet().iterator();
		while(itfields.hasNext()){
	    		Map.Entry<JetRptTableCell, List<JetRptField>> fentry = itfields.next();
	    		JetRptTableCell cell = fentry.getKey();
	    		// The edge is measured once per cell before any field is added, so all fields for
	    		// that cell start at the same x in horizontal tables or the same y in vertical
	    		// ones.
	    		if(table.horizontal.get())
	    			targetx = maxRightOfCell(cell);
	    		else
	    			targety = maxBottomOfCell(cell);
	    		List<JetRptField> fields = fentry.getValue();
	    		for(JetRptField f : fields){
	    			if(table.horizontal.get())
	    				setProperty(f.x, String.valueOf(targetx), false);
	    			else
	    				setProperty(f.y, String.valueOf(targety), false);
		    		// The field is detached from its current parent before being positioned and
		    		// added to the target cell.
		    		removeObject((JetObject)f);
		    		positionFieldInCell(table, cell, f, table.horizontal.get());
		    		addField(cell, f);
	    		}
		}
		//make the touched rows visible again
		for(int i=0; i< rowIndex.size(); i++){
			JetRptTableRowObject row = table.getTableRowObj(rowIndex.get(i));
			// Rows that got fields are shown again unless they are blank rows.
			if(!isBlankRow(row) && isHidden((VisualBox)row))
				setHiddenProperties(row, "false", false);
		}
    }
 
    // find a available position to put the new field 
    private void positionFieldInCell(JetRptNewTable table, JetRptTableCell cell, JetRptField f, boolean horizontal){
    		//put the field to cell's specific position
            JetRptField field = f;
    		int startx = 0, starty = 0;
			Vector v = getCellsInColumnOfType(cell, JetRptField.class);
			for(int k=0; v != null && k < v.size(); k++){
				Object o = v.get(k);
				if(o instanceof JRObjectTemplate){
					if(horizontal){
						if(((JRObjectTemplate)o).x.getUnit() == field.x.getUnit()){
							int newStartY = ((JRObjectTemplate)o).y.getUnit() + ((JRObjectTemplate)o).height.getUnit();
		    				if(starty < newStartY)
		    					starty = newStartY;
						}
					} else {
						if(((JRObjectTemplate)o).y.getUnit() == field.y.getUnit()){
							int newStartX = ((JRObjectTemplate)o).x.getUnit() + ((JRObjectTemplate)o).width.getUnit();
		    				if(startx < newStartX)
		    					startx = newStartX;
						}
					}
				}
			}
	    	if(horizontal)
	    		setProperty(field.y, String.valueOf(starty), false);
	    	else
	    		setProperty(field.x, String.valueOf(startx), false);
	}

/**
 * Turns the header, footer and group rows of a table into report fields from the display infos,
 * moving each field between detail, common and summary columns as its settings require.
 */
	/**
	* 按给定顺序重排汇总列，必要时移除空的汇总列
	* 
	*/
	private void reorderSummaryColumns( JetRptNewTable table,
			List<JetRptTableSummaryColumn> order, boolean removeBlankSC )
	{
		Vector allColumns = table.getTableColumns( );
		Vector allSCs = table.getTableSummaryColumns( );
		// Records the column positions the summary columns hold before any move. These slots are
		// the targets: the i-th entry of order goes to the i-th slot.
		Vector<Integer> orderIndex = new Vector<Integer>( );
		for ( int i = 0; i < allSCs.size( ); i++ )
		{
			orderIndex.add( allColumns.indexOf( allSCs.get( i ) ) );
		}

		// Extra entries in order are ignored. Summary columns past the end of order keep their
		// place.
		for ( int i = 0; i < order.size( ) && i < allSCs.size( ); i++ )
		{
			JetRptTableColumn targetsc = (JetRptTableColumn) allSCs.get( i );

			JetRptTableSummaryColumn sc = order.get( i );

			int srcindex = allColumns.indexOf( sc );

			int targetindex = orderIndex.get( i );
			if ( srcindex != targetindex )
			{
				// Puts the larger index in srcindex so the step handed to moveColumn is always
				// positive. Example: source 2 and target 5 become 5 and 2, a step of 3.
				if ( srcindex < targetindex )
				{
					int t;
					t = srcindex;
					srcindex = targetindex;
					targetindex = t;
				}

				int step = srcindex - targetindex;
				boolean before = true;
				this.moveColumn( table, srcindex, step, before );
				srcindex = targetindex;
				targetindex++;

				// Positions shift after every move, so both lists are read again before the next
				// pass.
				allColumns = table.getTableColumns( );
				allSCs = table.getTableSummaryColumns( );
			}
		}

		if ( removeBlankSC )
		{
			allColumns = table.getTableColumns( );
			allSCs = table.getTableSummaryColumns( );
			// Goes from the last summary column back, so removing one does not shift the positions
			// of those still to be checked.
			for ( int i = allSCs.size( ) - 1; i >= 0; i-- )
			{
				JetRptTableColumn cc = (JetRptTableColumn) allSCs.get( i );
				if ( isColumnWithoutSummary( cc ) )
				{
					this.removeColumn( table,
							allColumns.indexOf( cc ) );
				}
			}
		}
	}

	private TableRelatedData createTableRelatedData( JetUUniverse unv,
			JetRptNewTable table, DataSet oldDataSet, DataSet newDataSet )
	{
		TableRelatedData data = new TableRelatedData( unv );
		data.table = table;
		data.report = ObjectLogicFactory.getBasicComponentLogic( )
				.getIReportOf( table );
		// The new data set becomes the working one. The data set the table uses now is kept in
		// otherDataSet.
		data.dataSet = newDataSet;
		data.otherDataSet = this.getUsedDataSet( table );

		data.fldContext = new LabelTitledObjectContext( );
		return data;
	}

	private void loadSummaryInfo( TableRelatedData data, TableInfo info )
	{
		Vector scs = data.table.getTableSummaryColumns( );

		// The scope gets no query info when there is no data set.
		Scope scope = new Scope( data.report,
				data.universe,
				data.dataSet == null ? null : data.dataSet.getQueryInfo( ) );

		for ( int i = 0; i < scs.size( ); i++ )
		{

			JetRptTableSummaryColumn sc = (JetRptTableSummaryColumn) scs.get( i );
			// Keys are stored upper-cased. Lookups in processRowDisplayInfos upper-case the key as
			// well, so matching ignores case.
			data.SCMap.put( this.getSummaryColumnKey( sc, scope )
					.toUpperCase( ), sc );
		}
		data.sequence = info.getSpecialSetting( );

		// 利用RowInfo找出DetailColumn对应的DBFieldInfo
		Vector v = info.getRowInfo( );
		// If several DetailInfo entries exist, the last one wins.
		for ( Object o : v )
		{
			if ( o instanceof DetailInfo )
			{
				data.detaileFieldInfos = this.getDetailDBFieldInfo( (DetailInfo) o );
			}
		}
	}

	/*********
	 * Header和Footer是个Vector，里面对应着相同个数和顺序的JetRptTableHeader,
	 * JetRptTableFooter
	 */

	private Vector createHeaderFooterObjects( TableRelatedData data,
			TableInfo info )
	{
		JetRptNewTable table = data.table;

		Vector hinfos = info.getHeaderInfos( );
		Vector finfos = info.getFooterInfos( );

		Vector hfs = table.getChildren( );
		Vector ret = new Vector( );
		// j and k count header and footer rows separately. The n-th header child takes the n-th
		// HeaderInfo, and footers work the same way. Rows beyond the infos are left as they are,
		// and extra infos are ignored.
		for ( int i = 0, j = 0, k = 0; i < hfs.size( ); i++ )
		{
			Object o = hfs.elementAt( i );
			if ( o instanceof JetRptTableHeader )
			{
				if ( j < hinfos.size( ) )
				{
					Vector<FieldInfo> displayInfos = ( (HeaderInfo) hinfos.elementAt( j ) ).getDisplayInfos( );
					mergeDistinct( (List) ret, (List) this.processRowDisplayInfos( data,
							(JetRptTableHeader) o,
							displayInfos,
							table.horizontal.get( ) ) );
					j++;
				}
			}
			else if ( o instanceof JetRptTableFooter )
			{
				if ( k < finfos.size( ) )
				{
					Vector<FieldInfo> displayInfos = ( (FooterInfo) finfos.elementAt( k ) ).getDisplayInfos( );
					mergeDistinct( (List) ret, (List) this.processRowDisplayInfos( data,
							(JetRptTableFooter) o,
							displayInfos,
							table.horizontal.get( ) ) );
					k++;
				}
			}
		}
		return ret;
	}

	private Vector createGroupHeaderFooterObjects( TableRelatedData data,
			JetRptTableGroup group, GroupInfo groupInfo )
	{
		Vector hinfos = groupInfo.getHeaderInfos( );
		Vector finfos = groupInfo.getFooterInfos( );

		Vector hfs = group.getChildren( );
		Vector newaddingobjs = new Vector( );
		for ( int i = 0, j = 0, k = 0; i < hfs.size( ); i++ )
		{
			Object o = hfs.elementAt( i );
			if ( o instanceof JetRptTableGroupHeader )
			{
				if ( j < hinfos.size( ) )
				{
					Vector displayInfos = ( (HeaderInfo) hinfos.elementAt( j ) ).getDisplayInfos( );
					newaddingobjs.addAll( this.processRowDisplayInfos( data,
							(JetRptTableGroupHeader) o,
							displayInfos,
							data.table.horizontal.get( ) ) );
					j++;
				}
			}
			else if ( o instanceof JetRptTableGroupFooter )
			{
				if ( k < finfos.size( ) )
				{
					Vector displayInfos = ( (FooterInfo) finfos.elementAt( k ) ).getDisplayInfos( );
					newaddingobjs.addAll( this.processRowDisplayInfos( data,
							(JetRptTableGroupFooter) o,
							displayInfos,
							data.table.horizontal.get( ) ) );
					k++;
				}
			}
		}
		return newaddingobjs;
	}

	private Vector processRowDisplayInfos( TableRelatedData data,
			JetRptTableRowObject row, Vector displayInfos, boolean horizontal )
	{
		// Table type 0 applies the infos to the row directly and creates no new objects, so the
		// caller gets an empty vector.
		if ( data.table.getTableType( ) == 0 )
		{
			this.applyDisplayInfosToRow( data, row, displayInfos );
			return new Vector( );
		}
		Vector newaddingobjs = new Vector( );
		Hashtable fields = this.getFieldsByInstName( row );// 已经存在的对象

		// 获取新的表列 一个是detail一个是common
		Vector<String> nInstNames = this.collectInstNames( displayInfos );// 新对象的名字
		Vector dcs = data.table.getTableDetailColumns( );
		Vector ccs = data.table.getTableCommonColumns( );

		Vector<DisplayFieldInfo> processedfields = new Vector<DisplayFieldInfo>( );
		Vector<DisplayFieldInfo> processDetailfields = new Vector<DisplayFieldInfo>( );
		for ( Object o : displayInfos )
		{
			if ( o instanceof DisplayFieldInfo )
			{
				processDetailfields.add( (DisplayFieldInfo) o );
			}
		}
		boolean basedQuery = data.dataSet == null ? false
				: data.dataSet.getDataResourceType( ) == 0;
		// New summary columns go in front of the first summary column. With none, they go after
		// the last detail column, then after the last common column, and at -1 if the table has
		// none of these.
		int startInsertSCIndex = -1;
		Vector scs = data.table.getTableSummaryColumns( );
		if ( scs.size( ) > 0 )
		{
			startInsertSCIndex = data.table.getColumnIndex( (JetRptTableColumn) scs.get( 0 ) );
		}
		else if ( dcs.size( ) > 0 )
		{
			startInsertSCIndex = data.table.getColumnIndex( (JetRptTableColumn) dcs.get( dcs.size( ) - 1 ) ) + 1;
		}
		else if ( ccs.size( ) > 0 )
		{
			startInsertSCIndex = data.table.getColumnIndex( (JetRptTableColumn) ccs.get( ccs.size( ) - 1 ) ) + 1;
		}
		Hashtable<JetRptTableCell, List<FieldRelatedInfo>> addContents = new Hashtable<JetRptTableCell, List<FieldRelatedInfo>>( );
		boolean addObjs = false;
		List<Integer> removedFromRow = new ArrayList<Integer>( );
		// Every display info is handled once. Ones already in processedfields are skipped.
		for ( int i = displayInfos.size( ) - 1; i >= 0; i-- )
		{
			FieldInfo fInfo = (FieldInfo) displayInfos.get( i );
			if ( processedfields.contains( fInfo ) )
			{
				continue;
			}
			// Text and aggregate infos stay as they are. Their names are only collected so the
			// cleanup at the end keeps them.
			if ( this.getDBFieldType( fInfo ) != 10 )
			{
				// 文本或者聚合
				if ( fInfo.getInstName( ) != null
						&& !fInfo.getInstName( ).isEmpty( ) )
				{
					nInstNames.add( fInfo.getInstName( ) );
				}
				continue;
			}

			DisplayFieldInfo dInfo = (DisplayFieldInfo) displayInfos.get( i );
			String rscname = this.getBinddata( dInfo, data.dataSet );
			JetRptField field = null;
			if ( this.getShowSummaryColumn( dInfo ) == 0 )
			{
				if ( this.getActionStatus( dInfo ) == 1 )
				{
					field = this.getOrCreateRptField( data.fldContext,
							dInfo );
					newaddingobjs.add( field );
					// Infos with the same summary key share one summary column. A missing column
					// is inserted and registered at once, so later infos reuse it.
					String sameSCKey = this.getSameSummaryKey( dInfo,
							basedQuery );
					JetRptTableSummaryColumn tsc = data.SCMap.get( sameSCKey.toUpperCase( ) );
					JetRptField title = null;
					if ( tsc == null )
					{
						tsc = (JetRptTableSummaryColumn) this.insertColumnAndResize( data.table,
								startInsertSCIndex,
								true,
								data.table.getDefaultColumnWidth( ),
								2,
								rscname,
								false,
								false );
						this.addColumnObjects( newaddingobjs, tsc );
						data.SCMap.put( sameSCKey.toUpperCase( ),
								tsc );
						// A title is made only together with a new summary column and goes into
						// row 0 of that column.
						TextFieldInfoImpl titleinfo = this.createTitleInfo( dInfo,
								0,
								0,
								6000,
								1037,
								dInfo.getDisplayName( ),
								2 );
						title = this.getOrCreateRptField( data.fldContext,
								titleinfo );
						newaddingobjs.add( title );

					}
					int refColIndex = data.table.getColumnIndex( tsc );
					JetRptTableCell findcell = this.getTableCell( data.table,
							data.table.getRowIndex( row ),
							refColIndex );
					this.addFieldWithRefColumn( data.table,
							addContents,
							findcell,
							refColIndex,
							field );
					this.moveSummaryColumnToFront( data, tsc );
					if ( title != null )
					{
						findcell = this.getTableCell( data.table, 0, data.table.getColumnIndex( tsc ) );
						this.addFieldWithRefColumn( data.table,
								addContents,
								findcell,
								refColIndex,
								title );
						data.headerFields.add( title );
					}
					addObjs = true;
				}
				else
				{
					field = (JetRptField) data.report.nameToObject( dInfo.getInstName( ) );
					JetRptTableCell fcell = null;
					int refColumnIndex = -1;
					JetRptField title = null;
					int refTitleColumnIndex = -1;
					JetRptTableCell titlecell = null;
					boolean removed = false;
					// The field is no longer in the report because an earlier row already took it
					// out. Its cell, column and title come from data.fieldInfos, and removed stops
					// a second removal and a re-layout of its old row.
					if ( field == null )
					{
						field = this.findFieldByInstName( data.fieldInfos,
								dInfo.getInstName( ) );
						if ( field != null )
						{
							fcell = (JetRptTableCell) ( data.fieldInfos.get( field ) ).parentCell;
							refColumnIndex = ( data.fieldInfos.get( field ) ).refColIndex;
							title = ( data.fieldInfos.get( field ) ).refField;
							if ( title != null )
							{
								refTitleColumnIndex = ( data.fieldInfos.get( title ) ).refColIndex;
								titlecell = (JetRptTableCell) ( data.fieldInfos.get( title ) ).parentCell;
							}
						}
						removed = true;
					}
					else
					{
						fcell = this.findTableCell( field );
						refColumnIndex = this.findColumnRefIndex( data.table,
								fcell,
								field )[0];
						title = (JetRptField) this.findFieldTitle( (JetContainable) fcell, field );
					}
					// With no cell found, col is null and the field is handled as a non-summary
					// field.
					JetRptTableColumn col = fcell == null ? null
							: data.table.getTableColumn( refColumnIndex );
					if ( col instanceof JetRptTableSummaryColumn )
					{
						// 添加到Rows中列
						if ( !row.equals( fcell.getParent( ) ) )
						{
							int refColIndex = data.table.getColumnIndex( col );
							JetRptTableCell findcell = this.getTableCell( data.table,
									data.table.getRowIndex( row ),
									refColIndex );
							if ( !removed )
							{
								// 移除
								this.removeObject( (JetObject) (JetRptDBField) field );
								int rowindex = fcell.getYIndex( );
								// Collects each row that lost a field once, so it is laid out
								// again after the loop.
								if ( !removedFromRow.contains( rowindex ) )
								{
									removedFromRow.add( rowindex );
								}
							}
							this.addRelatedField( data.table,
									addContents,
									findcell,
									fcell,
									field );
							addObjs = true;
						}
						this.moveSummaryColumnToFront( data,
								(JetRptTableSummaryColumn) col );
					}
					else
					{
						String sameSCKey = this.getSameSummaryKey( dInfo,
								basedQuery );
						JetRptTableSummaryColumn tsc = data.SCMap.get( sameSCKey.toUpperCase( ) );
						if ( tsc == null )
						{
							tsc = (JetRptTableSummaryColumn) this.insertColumnAndResize( data.table,
									startInsertSCIndex,
									true,
									data.table.getDefaultColumnWidth( ),
									2,
									rscname,
									false,
									false );
							this.addColumnObjects( newaddingobjs, tsc );
							data.SCMap.put( sameSCKey.toUpperCase( ),
									tsc );
						}

						int refColIndex = data.table.getColumnIndex( tsc );
						JetRptTableCell findcell = this.getTableCell( data.table,
								data.table.getRowIndex( row ),
								refColIndex );
						// 移除
						this.removeObject( (JetObject) (JetRptDBField) field );
						if ( !removed )
						{
							int rowindex = fcell.getYIndex( );
							if ( !removedFromRow.contains( rowindex ) )
							{
								removedFromRow.add( rowindex );
							}
						}
						this.addFieldWithRefColumn( data.table,
								addContents,
								findcell,
								refColIndex,
								field );
						addObjs = true;
						this.moveSummaryColumnToFront( data, tsc );
						int refTitleColIndex = data.table.getColumnIndex( tsc );
						findcell = this.getTableCell( data.table,
								0,
								refTitleColIndex );
						if ( title == null )
						{
							// A title is made here only when the header cell in row 0 is still
							// empty.
							if ( this.getObjectTemplate( findcell ).size( ) <= 0 )
							{
								TextFieldInfo titleinfo = this.createTitleInfo( dInfo,
										0,
										0,
										6000,
										1037,
										dInfo.getDisplayName( ),
										3 );
								title = this.getOrCreateRptField( data.fldContext,
										titleinfo );
								data.headerFields.add( title );
							}
						}
						else
						{
							this.removeObject( (JetObject) title );
						}
						if ( title != null )
						{
							this.addFieldWithRefColumn( data.table,
									addContents,
									findcell,
									refTitleColIndex,
									title );
						}
					}
				}
			}
			else
			{
				int[] findRefIndex = resolveSummaryRefIndex( data,
						dInfo,
						dcs,
						ccs,
						startInsertSCIndex );
				// An info with no reference is skipped and is not marked as processed.
				if ( findRefIndex == null )
					continue;

				// Without a column, the field is recorded through addFieldToCellInfo at its detail
				// column index instead of being placed in a cell.
				boolean noColumn = findRefIndex[0] == -1;
				JetRptTableColumn findcc = findRefIndex[0] == -1 ? null
						: data.table.getTableColumn( findRefIndex[0] );
				if ( findcc != null
						&& findcc.getTableColumnType( ) == 1 )
				{
					// A common column found here joins ccs, and the summary insertion point moves
					// one to the right to allow for it.
					if ( !ccs.contains( findcc ) )
					{
						ccs.add( findcc );
						startInsertSCIndex++;
					}
					// Each pending column is listed only once. Only the first one adds its column
					// objects to the result.
					if ( !data.pendingCells.contains( findcc ) )
					{
						data.pendingCells.add( findcc );
					}
				}

				if ( this.getActionStatus( dInfo ) == 1 )
				{
					field = this.getOrCreateRptField( data.fldContext,
							dInfo );
					newaddingobjs.add( field );
					if ( noColumn )
					{
						addFieldToCellInfo( data,
								data.table.getRowIndex( row ),
								getDetailColumnIndex( dInfo ),
								field );
					}
					else
					{
						int refColIndex = data.table.getColumnIndex( findcc );
						JetRptTableCell findcell = this.getTableCell( data.table,
								data.table.getRowIndex( row ),
								refColIndex );
						this.addFieldWithRefColumn( data.table,
								addContents,
								findcell,
								-1,
								field );
					}
					addObjs = true;

				}
				else
				{
					field = (JetRptField) data.report.nameToObject( dInfo.getInstName( ) );
					JetRptTableCell fcell = null;
					int refColumnIndex = -1;
					JetRptField title = null;
					int refTitleColumnIndex = -1;
					JetRptTableCell titlecell = null;
					boolean removed = false;
					if ( field == null )
					{
						field = this.findFieldByInstName( data.fieldInfos,
								dInfo.getInstName( ) );
						if ( field != null )
						{
							fcell = (JetRptTableCell) ( data.fieldInfos.get( field ) ).parentCell;
							refColumnIndex = ( data.fieldInfos.get( field ) ).refColIndex;
							title = ( data.fieldInfos.get( field ) ).refField;
							if ( title != null )
							{
								refTitleColumnIndex = ( data.fieldInfos.get( title ) ).refColIndex;
								titlecell = (JetRptTableCell) ( data.fieldInfos.get( title ) ).parentCell;
							}
						}
						removed = true;
					}
					else
					{
						fcell = this.findTableCell( field );
						refColumnIndex = this.findColumnRefIndex( data.table,
								fcell,
								field )[0];
						title = (JetRptField) this.findFieldTitle( (JetContainable) fcell, field );
						titlecell = this.findTableCell( title );
						refTitleColumnIndex = this.findColumnRefIndex( data.table,
								titlecell,
								title )[0];
					}

					JetRptTableColumn col = data.table.getTableColumn( refColumnIndex );
					// Show summary 1 turns a summary field back into a normal one, so it stays in
					// the column it already references.
					if ( this.getShowSummaryColumn( dInfo ) == 1 ) // 由汇总变为普通字段
					{
						findcc = col;
					}
					if ( col instanceof JetRptTableSummaryColumn // 汇总->
																	// refCell当前添加到detail或common列
					)
					{
						// 添加到Rows中列
						JetRptTableCell findcell = findcc == null ? null
								: this.getTableCell( data.table,
										data.table.getRowIndex( row ),
										data.table.getColumnIndex( findcc ) );
						this.removeObject( (JetObject) (JetRptDBField) field );
						if ( !removed )
						{
							int rowindex = fcell.getYIndex( );
							if ( !removedFromRow.contains( rowindex ) )
							{
								removedFromRow.add( rowindex );
							}
						}
						if ( noColumn )
						{
							addFieldToCellInfo( data,
									data.table.getRowIndex( row ),
									getDetailColumnIndex( dInfo ),
									field );
						}
						else if ( findcell.equals( fcell ) )
						{
							this.addFieldWithRefColumn( data.table,
									addContents,
									findcell,
									data.table.getColumnIndex( findcc ),
									field );
						}
						else
						{
							this.addRelatedField( data.table,
									addContents,
									findcell,
									fcell,
									field );
						}
						addObjs = true;
					}
					else if ( !col.equals( findcc ) ) // 普通->普通 试图跟普通列分离
					{
						// 添加到Rows中列
						JetRptTableCell findcell = findcc == null ? null
								: this.getTableCell( data.table,
										data.table.getRowIndex( row ),
										data.table.getColumnIndex( findcc ) );
						this.removeObject( (JetObject) (JetRptDBField) field );
						if ( !removed )
						{
							int rowindex = fcell.getYIndex( );
							if ( !removedFromRow.contains( rowindex ) )
							{
								removedFromRow.add( rowindex );
							}
						}
						if ( noColumn )
						{
							addFieldToCellInfo( data,
									data.table.getRowIndex( row ),
									getDetailColumnIndex( dInfo ),
									field );
						}
						else
						{
							this.addRelatedField( data.table,
									addContents,
									findcell,
									fcell,
									field );
						}
						if ( title != null )
						{
							if ( !removed )
								this.removeObject( (JetObject) title );
							if ( noColumn )
							{
								addFieldToCellInfo( data,
										data.table.getRowIndex( row ),
										getDetailColumnIndex( dInfo ),
										title );
							}
							else
							{
								this.addFieldWithRefColumn( data.table,
										addContents,
										findcell,
										-1,
										title );
							}
						}
						addObjs = true;
					}
					else if ( !row.equals( fcell.getParent( ) ) )// 普通->普通
																	// refCell当前添加到detail或common列,试图回到detail列
					{
						// 添加到Rows中列
						JetRptTableCell findcell = this.getTableCell( data.table,
								data.table.getRowIndex( row ),
								refColumnIndex ); // 获取detail列对应的单元格
						// 移除
						if ( !removed )
						{
							this.removeObject( (JetObject) (JetRptDBField) field );
							int rowindex = fcell.getYIndex( );
							if ( !removedFromRow.contains( rowindex ) )
							{
								removedFromRow.add( rowindex );
							}
						}
						if ( noColumn )
						{
							addFieldToCellInfo( data,
									data.table.getRowIndex( row ),
									getDetailColumnIndex( dInfo ),
									field );
						}
						else if ( this.getShowSummaryColumn( dInfo ) == 2
								&& title == null )
						{
							this.addRelatedField( data.table,
									addContents,
									findcell,
									fcell,
									field );
						}
						else
						{
							this.addFieldWithRefColumn( data.table,
									addContents,
									findcell,
									-1,
									field );
						}
						if ( title != null )
						{
							if ( !removed )
							{
								this.removeObject( (JetObject) title );
								int rowindex = fcell.getYIndex( );
								if ( !removedFromRow.contains( rowindex ) )
								{
									removedFromRow.add( rowindex );
								}
							}
							if ( noColumn )
							{
								addFieldToCellInfo( data,
										data.table.getRowIndex( row ),
										getDetailColumnIndex( dInfo ),
										title );
							}
							else
							{
								this.addFieldWithRefColumn( data.table,
										addContents,
										findcell,
										-1,
										title );
							}
						}
						addObjs = true;
					}
				}
			}
			processedfields.add( dInfo );
			processDetailfields.remove( dInfo );
		}
		// Fields collected in addContents are placed only here, after the loop. Cells looked up
		// during the loop still reflect the layout from before placement.
		this.alignFieldsToCells( data.table,
				addContents,
				data.table.horizontal.get( ) ); // 聚合列、公共列处理

		if ( addObjs )
			this.updateRowFields( data, row, data.sequence );
		if ( data.pendingCells.size( ) > 0 )
		{
			JetRptTableColumn cc = (JetRptTableColumn) data.pendingCells.get( 0 );
			this.addColumnObjects( newaddingobjs, cc );
		}

		// Drops row fields whose names are not listed and lays the row out again only if something
		// was dropped. Header fields are passed so the titles made above are kept.
		if ( removeUnlistedFields( data, fields, nInstNames, data.headerFields ) ) // 剩余处理
		{
			this.applyDisplayInfos( data, row, data.sequence ); // Detail列
		}
		if ( removedFromRow.size( ) > 0 )
		{
			// Rows that lost fields to other rows get their detail layout applied again.
			for ( int i : removedFromRow )
			{
				JetRptTableRowObject trow = this.getTableRow( data.table, i );
				this.applyDisplayInfos( data, trow, data.sequence ); // Detail列
			}
		}
		return newaddingobjs;
	}

	private int[] findColumnRefIndex( JetRptNewTable table,
			JetRptTableCell cell, JetObject o )
	{
		// The result is {column index, offset of the object inside that column}. It is {-1, 0}
		// when there is no cell, and the cell's first column with offset 0 for objects that are
		// not templates.
		int ret[] = new int[2];
		ret[0] = -1;
		ret[1] = 0;
		if ( cell == null )
			return ret;
		if ( !( o instanceof JRObjectTemplate ) )
		{
			ret[0] = cell.getXIndex( );
			return ret;
		}

		int startx = 0;
		int endx = 0;
		int objx = ( (JRObjectTemplate) o ).x.getUnit( );
		// Object x counts from the cell's left edge. Column widths are added up one by one until a
		// column spans it. Example: a cell starting at column 3 with widths 100, 200, 150 and an
		// object at x 250 gives {4, 150}, because column 4 covers 100 to 300.
		for ( int i = cell.getXIndex( ); i < cell.getXIndex( )
				+ cell.getColNum( ); i++ )
		{
			int colw = table.getColumWidth( i ).getUnit( );

			endx += colw;
			startx = endx - colw;
			if ( objx >= startx && objx < endx )
			{
				ret[0] = i;
				ret[1] = objx - startx;
				if ( ret[1] < 0 )
					ret[1] = 0;
				return ret;
			}
		}
		// An object lying past the cell's last spanned column falls back to the cell's first
		// column.
		ret[0] = cell.getXIndex( );
		return ret;
	}
	
	private class InsertFieldCondition
	{
		private boolean resetXPosition = false;
		private boolean resetYPosition = false;
		/**
		 * Not set by the constructor; callers set these two flags after construction when needed.
		 */
		private boolean checkSameSCProperties = false;
		private boolean adjustColRowSize = false;
		private boolean aggregateOnly = false;
		InsertFieldCondition (boolean resetXPosition, boolean resetYPosition, boolean adjustColRowSize){
			this.resetXPosition = resetXPosition;
			this.resetYPosition = resetYPosition;
			this.adjustColRowSize = adjustColRowSize;
		}
	}

    private void alignFieldsToCells(JetRptNewTable table, Hashtable<JetRptTableCell, List<FieldRelatedInfo>> tempfieldsMap, boolean horizontal) {
        Iterator<JetRptTableCell> keys = tempfieldsMap.keySet().iterator();
        int targetx = 0;
        int targety = 0;
        while (keys.hasNext()) {
            JetRptTableCell cell = keys.next();
            if (horizontal)
                targetx = maxRightOfCell(cell);
            else
                targety = maxBottomOfCell(cell);
            List<FieldRelatedInfo> fields = tempfieldsMap.get(cell);
            // Every field of a cell gets the same target x (or y), taken before any of them is
            // added. Each addField call then makes that field visible to positionField for the
            // next one, so fields sent to the same cell are stacked rather than overlapped.
            for (FieldRelatedInfo f : fields) {
                // This coordinate must be set before positionField, because positionField compares
                // existing fields against it to choose the other coordinate.
                if (horizontal)
                    setProperty(f.field.x, String.valueOf(targetx), false);
                else
                    setProperty(f.field.y, String.valueOf(targety), false);
                positionField(table, cell, f, horizontal);
                addField(cell, f.field);
            }
        }
    }

    private void addRelatedField(JetRptNewTable table, Hashtable<JetRptTableCell, List<FieldRelatedInfo>> tempfieldsMap, JetRptTableCell targetcell, JetRptTableCell fieldcell, JetRptField field) {
        List<FieldRelatedInfo> list = tempfieldsMap.get(targetcell);
        if (list == null) {
            list = new ArrayList<FieldRelatedInfo>();
            tempfieldsMap.put(targetcell, list);
        }

        if (!containsField(list, field)) {
            int[] refcolIndex = getFieldRefIndex(table, fieldcell, field);
            // New entries go to the front, so alignFieldsToCells places the most recently added
            // field first.
            list.add(0, new FieldRelatedInfo(fieldcell, field, refcolIndex[0], refcolIndex[1]));
        }
    }

    private void addRelatedFieldToCell(TableRelatedData data, Object cellInfo, JetRptTableCell fieldcell, JetRptField field) {
        List<FieldRelatedInfo> list = data.tempAddUsedefindObjs.get(cellInfo);
        if (list == null) {
            list = new ArrayList<FieldRelatedInfo>();
            data.tempAddUsedefindObjs.put(cellInfo, list);
        }
        if (cellInfo instanceof JetRptTableCell) {
            if (!containsField(list, field)) {
                int[] refcolIndex = getFieldRefIndex(data.table, fieldcell, field);
                list.add(0, new FieldRelatedInfo(fieldcell, field, refcolIndex[0], refcolIndex[1]));
            }
        } else if (cellInfo instanceof CellInfo) {
            new FieldRelatedInfo(null, field, -1, 0);
        }
    }

    /**
     * Unlike addRelatedField, this adds no duplicate check, so the same field can be listed twice
     * for one cell.
     */
    private void addFieldToCellInfo(TableRelatedData data, int rowindex, int detailColumnindex, JetRptField field) {
        CellInfo cell = findCellInfo(data, rowindex, detailColumnindex);
        List<FieldRelatedInfo> fields = data.tempAddUsedefindObjs.get(cell);
        if (fields == null) {
            fields = new ArrayList<FieldRelatedInfo>();
            data.tempAddUsedefindObjs.put(cell, fields);
        }
        FieldRelatedInfo finfo = new FieldRelatedInfo(null, field, -1, 0);
        fields.add(0, finfo);
    }

    /**
     * CellInfo keeps Object identity for equals and hashCode, so an existing key must be reused
     * here. Otherwise the same row and detail column would get a second map entry. A new CellInfo
     * is returned unregistered, and the caller puts it into the map.
     */
    private CellInfo findCellInfo(TableRelatedData data, int rowindex, int columnindex) {
        Iterator<Object> keys = data.tempAddUsedefindObjs.keySet().iterator();
        while (keys.hasNext()) {
            Object o = keys.next();
            if (o instanceof CellInfo) {
                CellInfo key = (CellInfo) o;
                if (key.rowIndex == rowindex && key.detailColumnIndex == columnindex)
                    return key;
            }
        }
        return new CellInfo(rowindex, -1, columnindex);
    }

    private void addFieldWithRefColumn(JetRptNewTable table, Hashtable<JetRptTableCell, List<FieldRelatedInfo>> tempfieldsMap, JetRptTableCell targetcell, int refColumnIndex, JetRptField field) {
        List<FieldRelatedInfo> list = tempfieldsMap.get(targetcell);
        if (list == null) {
            list = new ArrayList<FieldRelatedInfo>();
            tempfieldsMap.put(targetcell, list);
        }

        if (!containsField(list, field)) {
            int[] refcolIndex = new int[2];
            refcolIndex[0] = refColumnIndex;
            list.add(0, new FieldRelatedInfo(null, field, refcolIndex[0], refcolIndex[1]));
        }
    }

    private boolean containsField(List<FieldRelatedInfo> list, JetRptField field) {
        // A null field counts as already present, so callers never add an entry for it.
        if (field == null) return true;
        for (FieldRelatedInfo f : list) {
            if (((Object) field).equals(f.field)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only when the special setting is enabled and the row is not blank. The changed property
     * names are recorded in objectNames against the row.
     */
    private void unhideEmptyRow(TableRelatedData data, JetRptTableRowObject row, int specialSetting) {
        if (!isSettingEnabled(specialSetting))
            return;
        if (!isBlankRow(row)) {
            if (isHidden((VisualBox) row)) {
                setHiddenProperties(row, "false", false);
                List<String> names = new ArrayList<String>();
                names.add("Invisible");
                names.add("Suppressed");
                data.objectNames.put(row, names);
            }
        }
    }

    private void hideEmptyRow(TableRelatedData data, JetRptTableRowObject row, int specialSetting) {
        if (!isSettingEnabled(specialSetting))
            return;
        if (isBlankRow(row)) {
            // canHideRow keeps a multi-row cell from losing all of its visible rows.
            if (!isHidden((VisualBox) row) && canHideRow(data.table, row)) {
                setHiddenProperties(row, "true", false);
                List<String> names = new ArrayList<String>();
                names.add("Invisible");
                names.add("Suppressed");
                data.objectNames.put(row, names);
            }
        }
    }

    /**
     * A row may be hidden only if every cell spanning several rows keeps at least one other
     * visible row. For example, a cell covering rows 3 and 4 with row 4 already hidden blocks
     * hiding row 3. Cells covering a single row are not checked.
     */
    private boolean canHideRow(JetRptNewTable table, JetRptTableRowObject row) {
        Vector<JetRptTableRowObject> rows = table.getAllRows();
        Vector<JetRptTableCell> cells = getCellsSpanningRow(row);
        boolean canInvisible = true;
        for (JetRptTableCell cell : cells) {
            if (cell.getRowNum() > 1) {
                int visiblerownum = 0;
                for (int i = cell.getYIndex(); i < cell.getYIndex() + cell.getRowNum(); i++) {
                    JetRptTableRowObject trow = rows.get(i);
                    if (((Object) trow).equals(row))
                        continue;
                    if (!isHidden((VisualBox) trow)) {
                        visiblerownum++;
                    }
                }
                if (visiblerownum == 0) {
                    canInvisible = false;
                    break;
                }
            }
        }
        return canInvisible;
    }

    private void positionField(JetRptNewTable table, JetRptTableCell cell, FieldRelatedInfo fieldRelatedInfo, boolean horizontal) {
        JetRptField field = fieldRelatedInfo.field;
        int startx = 0;
        int starty = 0;
        int oldRefColIndex = fieldRelatedInfo.refColIndex;
        // A reference column counts only if it lies inside the cell's column span. The offset is
        // then the widths of the columns from the cell's first column up to the reference column,
        // plus offsetX. For example, with the cell starting at column 2, reference column 4,
        // widths 100 and 80, and offsetX 10, the offset is 190.
        if ((oldRefColIndex != -1) && (oldRefColIndex >= cell.getXIndex() && oldRefColIndex < cell.getXIndex() + cell.getColNum())) {
            int colOffsetW = 0;
            for (int i = cell.getXIndex(); i < fieldRelatedInfo.refColIndex; i++) {
                table.getTableColumn(i);
                colOffsetW += table.getColumWidth(i).getUnit();
            }
            colOffsetW += fieldRelatedInfo.offsetX;
            if (horizontal)
                starty = colOffsetW;
            else
                startx = colOffsetW;
        } else {
            // With no usable reference column, the field is placed after the furthest existing
            // field that shares its fixed coordinate. For example, a match at y 20 with height 15
            // gives a start of 35. It stays at 0 when nothing matches.
            Vector v = collectObjects(cell, JetRptField.class);
            for (int k = 0; v != null && k < v.size(); k++) {
                Object o = v.get(k);
                if (!(o instanceof JRObjectTemplate)) continue;
                if (horizontal) {
                    if (((JRObjectTemplate) o).x.getUnit() == fieldRelatedInfo.field.x.getUnit()) {
                        int newStartY = ((JRObjectTemplate) o).y.getUnit() + ((JRObjectTemplate) o).height.getUnit();
                        if (starty < newStartY) starty = newStartY;
                    }
                } else {
                    if (((JRObjectTemplate) o).y.getUnit() == fieldRelatedInfo.field.y.getUnit()) {
                        int newStartX = ((JRObjectTemplate) o).x.getUnit() + ((JRObjectTemplate) o).width.getUnit();
                        if (startx < newStartX) startx = newStartX;
                    }
                }
            }
        }
        if (horizontal)
            setProperty(field.y, String.valueOf(starty), false);
        else
            setProperty(field.x, String.valueOf(startx), false);
    }

    /**
     * Returns 0 for a cell with no field templates. Only JRObjectTemplate children count.
     */
    private int maxBottomOfCell(JetRptTableCell cell) {
        int maxy = 0;
        Vector v = collectObjects(cell, JetRptField.class);

        for (int k = 0; v != null && k < v.size(); k++) {
            Object o = v.get(k);
            if (!(o instanceof JRObjectTemplate)) continue;
            int objy = ((JRObjectTemplate) o).y.getUnit() + ((JRObjectTemplate) o).height.getUnit();
            if (maxy < objy) maxy = objy;
        }
        return maxy;
    }

    private int maxRightOfCell(JetRptTableCell cell) {
        int maxx = 0;
        Vector v = collectObjects(cell, JetRptField.class);

        for (int k = 0; v != null && k < v.size(); k++) {
            Object o = v.get(k);
            if (!(o instanceof JRObjectTemplate)) continue;
            int objx = ((JRObjectTemplate) o).x.getUnit() + ((JRObjectTemplate) o).width.getUnit();
            if (maxx < objx) maxx = objx;
        }
        return maxx;
    }

    /**
     * The column is removed first so that it appears in SCOrder only once, at the front.
     */
    private void moveSummaryColumnToFront(TableRelatedData data, JetRptTableSummaryColumn sc) {
        if (data.SCOrder.contains(sc)) {
            data.SCOrder.remove(sc);
        }
        data.SCOrder.add(0, sc);
    }


    /**
     * refColIndex is clamped to the cell's last column. For example, a cell at column 1 spanning 3
     * columns with refColIndex 5 sums the widths of columns 1 and 2 only.
     */
    private int widthBeforeColumn(JetRptNewTable table, JetRptTableCell cell, int refColIndex) {
        int offset = 0;
        int maxcolindex = cell.getXIndex() + cell.getColNum() - 1;
        if (refColIndex < maxcolindex)
            maxcolindex = refColIndex;
        for (int i = cell.getXIndex(); i < maxcolindex; i++) {
            offset += table.getColumWidth(i).getUnit();
        }
        return offset;
    }

    /**
     * Returns the reference column index and x offset. Mode 2 takes the detail field at the stored
     * detail-column index. Mode 1 and action status 1 use the last detail column, then the last
     * computed column. A new column is inserted at startInsertIndex only when none exists.
     */
    private int[] resolveSummaryRefIndex(TableRelatedData data, DisplayFieldInfo dinfo, List<JetRptTableDetailColumn> dcs, List<JetRptTableColumn> ccs, int startInsertIndex) {
        JetRptNewTable table = data.table;
        // check the refColData is a existing detailDataColumn of a computedColumn
        int[] refindex = null;
        if (this.getShowSummaryColumn(dinfo) == 2) {
            List<DisplayFieldInfo> fieldInfos = data.detaileFieldInfos;
            int index = this.getDetailColumnIndex(dinfo);
            DisplayFieldInfo reffieldinfo;
            if (index >= 0 && index < fieldInfos.size()) {
                reffieldinfo = fieldInfos.get(index);
            } else {
                reffieldinfo = null;
            }
            if (reffieldinfo == null) {
                JetRptTableColumn col = this.insertColumnAndResize(data.table, startInsertIndex,
                        true, data.table.getDefaultColumnWidth(), 4, null, false, false);
                refindex = new int[]{table.getColumnIndex(col), 0};
            } else if (this.getActionStatus(reffieldinfo) == 1) {
                // -1 marks "no reference column", which makes positionField fall back to stacking
                // after existing fields.
                refindex = new int[]{-1, 0};
            } else
                refindex = resolveFieldRefIndex(data, reffieldinfo);
        } else if (this.getShowSummaryColumn(dinfo) == 1) {
            String rscname;
            if (data.dataSet.fromBl())
                rscname = dinfo.getBLName();
            else
                rscname = dinfo.getFieldName();

            for (JetRptTableDetailColumn dc : dcs) {
                if (dc.getBindDataName().equalsIgnoreCase(rscname)) {
                    JetRptTableDetailColumn column = dc;
                }
            }
            JetRptTableColumn col;
            if (dcs.size() > 0) {
                col = dcs.get(dcs.size() - 1);
            } else {
                if (ccs.size() > 0) {
                    col = ccs.get(ccs.size() - 1);
                } else {
                    col = this.insertColumnAndResize(data.table, startInsertIndex,
                            true, data.table.getDefaultColumnWidth(), 4, null, false, false);
                }
            }
            refindex = new int[]{table.getColumnIndex(col), 0};
        } else if (this.getActionStatus(dinfo) == 1) {
            JetRptTableColumn col;
            if (dcs.size() > 0) {
                col = dcs.get(dcs.size() - 1);
            } else {
                if (ccs.size() > 0) {
                    col = ccs.get(ccs.size() - 1);
                } else {
                    col = this.insertColumnAndResize(data.table, startInsertIndex,
                            true, data.table.getDefaultColumnWidth(), 4, null, false, false);
                }
            }
            refindex = new int[]{table.getColumnIndex(col), 0};
        } else //just add the rscCell
            refindex = resolveFieldRefIndex(data, dinfo);
        return refindex;
    }

    /**
     * Returns null when the action status is 1, or when the field is neither in the report nor
     * among the pending field infos.
     */
    private int[] resolveFieldRefIndex(TableRelatedData data, DisplayFieldInfo dinfo) {
        if (this.getActionStatus(dinfo) == 1)
            return null;
        JetRptField field = (JetRptField) data.report.nameToObject(dinfo.getInstName());
        if (field == null) {
            field = findFieldByInstName(data.fieldInfos, dinfo.getInstName());
            if (field != null) {
                // Fields not yet in the report take the reference column and offset recorded when
                // they were queued.
                FieldRelatedInfo finfo = data.fieldInfos.get(field);
                return new int[]{finfo.refColIndex, finfo.offsetX};
            } else
                return null;
        }
        JetRptTableCell cell = findTableCell(field);
        return getFieldRefIndex(data.table, cell, field);
    }

    /**
     * Every flag starts true. Only createGroupColumn and combineGroupHeader are read when statuses
     * are applied to groups.
     */
    private class DefaultTableStatus {
        private boolean detailInvisible = true;
        private boolean createGroupColumn = true;
        private boolean combineGroupHeader = true;
        private boolean hideDetailPanel = true;
        private Vector<JetRptTableDetail> details = new Vector<JetRptTableDetail>();
        private Vector detailColumns = new Vector();
        private Vector groupColumns = new Vector();
        private JetRptTableDetail defaultDetail = null;
    }

    private DefaultTableStatus analyzeTableStatus(JetRptNewTable table) {
        DefaultTableStatus status = new DefaultTableStatus();

        boolean hideDetail = true;
        boolean hideDetailPanel = true;
        int i;
        Vector<JetRptTableRowObject> allRows = table.getAllRows();
        Vector<JetRptTableDetail> details = getDetailRows(allRows);
        Vector dcs = table.getTableDetailColumns();
        status.details = details;
        status.detailColumns = dcs;

        for (i = 0; i < details.size(); i++) {
            JetRptTableDetail d = details.elementAt(i);
            if (!isHidden((VisualBox) d)) {
                hideDetail = false;
                hideDetailPanel = false;
                status.defaultDetail = d;
                break;
            }
        }

        // Detail columns are checked only when every detail row is hidden, including when there
        // are no detail rows. A visible detail row already settles the matter.
        if (i == details.size()) {
            for (i = 0; i < dcs.size(); i++) {
                JetRptTableDetailColumn d = (JetRptTableDetailColumn) dcs.elementAt(i);
                if (!isHidden((VisualBox) d)) {
                    hideDetail = false;
                    break;
                }
            }
        }

        boolean createGC = true;
        boolean comebineGH = false;
        Vector gcs = table.getTableGroupColumns();
        // A single hidden group column turns off group-column creation, and with it any header
        // combining.
        for (i = 0; i < gcs.size(); i++) {
            JetRptTableGroupColumn d = (JetRptTableGroupColumn) gcs.elementAt(i);
            if (isHidden((VisualBox) d)) {
                createGC = false;
                break;
            }
        }
        status.groupColumns = gcs;

        if (createGC) {
            Vector gps = table.getGroupPanels();
            if (canCombineGroupHeader(gps, hideDetailPanel, hideDetail))
                comebineGH = true;
        }
        status.detailInvisible = hideDetail;
        status.createGroupColumn = createGC;
        status.combineGroupHeader = comebineGH;
        status.hideDetailPanel = hideDetailPanel;
        return status;
    }

    /**
     * Each group must have exactly one header row and one footer row. check1 applies only when the
     * detail panel is hidden: outer groups need a hidden header and a visible footer, and the last
     * group needs the reverse. check2 applies only when detail is visible: every header is hidden
     * and every footer is visible. Either rule passing is enough.
     */
    private boolean canCombineGroupHeader(Vector gps, boolean hideDetailPanel, boolean hideDetailStatus) {
        boolean check1 = true;
        boolean check2 = true;
        if (!hideDetailPanel) check1 = false;
        if (hideDetailStatus) check2 = false;
        // The loop stops as soon as both rules have failed. If both start out false, it never runs
        // and the result is false.
        for (int i = 0; ((check1) || (check2)) && i < gps.size(); i++) {
            JetRptTableGroup gp = (JetRptTableGroup) gps.elementAt(i);
            Vector hs = getHeaderRows(gp);
            if (hs.size() != 1) return false;
            Vector fs = getFooterRows(gp);
            if (fs.size() != 1) return false;
            JetRptTableGroupHeader h = (JetRptTableGroupHeader) hs.elementAt(0);
            JetRptTableGroupFooter f = (JetRptTableGroupFooter) fs.elementAt(0);

            if (check1 && hideDetailPanel) {
                if (i == gps.size() - 1) {
                    if (isHidden((VisualBox) h))
                        check1 = false;
                    else if (!isHidden((VisualBox) f))
                        check1 = false;
                } else if (!isHidden((VisualBox) h))
                    check1 = false;
                else if (isHidden((VisualBox) f))
                    check1 = false;
            }
            if (check2 && !hideDetailStatus) {
                if (!isHidden((VisualBox) h))
                    check2 = false;
                else if (isHidden((VisualBox) f))
                    check2 = false;
            }
        }
        if ((!check1) && (!check2)) return false;
        return true;
    }

    /**
     * Only summary columns whose data matches the data set get a field. These must come from a
     * business-logic data set or be a dynamic summary. Keys are column indices, so each column has
     * at most one field.
     */
    private Vector<JetObject> buildSummaryFields(TableRelatedData data, Vector<JetRptTableGroup> groups, int footerpriority) {
        IReport report = data.report;
        Vector<JetRptTableSummaryColumn> scs = data.table.getTableSummaryColumns();

        DataSet dataset = data.dataSet;
        String dataName = "";
        String blDataName = "";

        Hashtable<Integer, JetObject> clmFldMap = new Hashtable<Integer, JetObject>();

        String bindDataName = dataName;

        DataSetInfo datasetinfo = new DataSetInfo(data.universe, (JetRptDataSet) dataset, report, data.table);

        for (int i = 0; i < scs.size(); i++) {
            JetRptTableSummaryColumn sc = scs.elementAt(i);
            if (ObjectLogicFactory.getResourceLogic().isDataMatch(sc, datasetinfo, data.universe == null ? null : data.universe.getResourceStore())) {
                if (!dataset.fromBl()) {
                    dataName = sc.getBindDataName();
                    bindDataName = dataName;
                } else {
                    blDataName = sc.getBindDataName();
                    bindDataName = blDataName;
                }

                ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(this.getResourceScope(data.universe, data.report, dataset, data.table), bindDataName, dataset.fromBl());
                if (dataset.fromBl() || (rscinfo.getResourceEntity() instanceof JetUSummary
                        && ReportTools.isUseDynamicSummary((JetUSummary) rscinfo.getResourceEntity()))) {
                    DisplayFieldInfo dInfo = new DisplayFieldInfo(blDataName, dataName, "", null);
                    dInfo.setFieldType(10);
                    setDefaultFieldFormats(dInfo, rscinfo.getDsEntity(), rscinfo.getFuncstr());
                    JetRptField f = getOrCreateRptField(data.fldContext, dInfo);
                    // The field is keyed by the summary column's index so that createGroupFields
                    // can place it in that column of each footer row.
                    clmFldMap.put(data.table.getColumnIndex(sc), f);
                }
            }
        }

        Vector rows = data.table.getAllRows();
        Vector<JetObject> rst = new Vector<JetObject>();

        for (int i = 0; i < groups.size(); i++) {
            // Each group gets its own Scope built from the report, universe and query info of the
            // current data set.
            rst.addAll(createGroupFields(new Scope(data.report, data.universe, data.dataSet == null ? null : data.dataSet.getQueryInfo()), (JetRptObject) groups.elementAt(i), clmFldMap, rows, footerpriority));
        }
        return rst;
    }

    private Vector<JetObject> createGroupFields(Scope scope, JetRptObject group, Hashtable<Integer, JetObject> clmFieldMap, Vector rows, int footerpriority) {
        if (!(group instanceof JetRptNewTable) && !(group instanceof JetRptTableGroup))
            return null;
        Vector children = group.getChildren();
        List<JetRptTableRowObject> selectFRows = selectRowsByPriority(children, footerpriority, false);
        Vector<JetObject> rst = new Vector<JetObject>();

        if (selectFRows.size() > 0) {
            JetRptNewTable table = getTable(group);
            Enumeration<Integer> clmIds = clmFieldMap.keys();
            // Fields keep their x, get a new y, and may resize the column and row.
            InsertFieldCondition conds = new InsertFieldCondition(false, true, true);

            // Hashtable enumeration order is unspecified, so columns are processed in no fixed
            // order.
            while (clmIds.hasMoreElements()) {
                int clmId = clmIds.nextElement();
                JetObject field = clmFieldMap.get(Integer.valueOf(clmId));
                for (int i = 0; i < selectFRows.size(); i++) {
                    JetRptTableRowObject row = selectFRows.get(i);
                    JetObject tempf = applyFieldToCell(table, rows.indexOf(row), clmId, field, conds);

                    if (tempf != null) {
                        rst.add(tempf);
                        //create dup fields for other rows which has the same column id
                        field = field.deepDupWithName();
                    }
                }
            }
        }
        return rst;
    }

    @Override
    public JetRptNewTable formatGroup(JetRptNewTable table, TableInfo info) {
        // Taken before groups are applied, so the check reflects the table as passed in.
        boolean checkspecialcc = isSingleColumn(table);
        Hashtable<GroupInfo, JetRptTableGroup> gpObjs = mapGroupInfosToGroups(table, info);

        DataSet dataset = this.getUsedDataSet(table);
        TableRelatedData data = this.createTableRelatedData(info.getUniverse(), table, dataset, info.getDataSet());
        data.sequence = info.getSpecialSetting();

        data.isTableEnv = (info.getTableEnv() == 1);

        applyGroupInfos(data, table, table, info.getChildren(), gpObjs);

        // Height and width are recalculated after all group changes, and style is applied to the
        // header fields after that.
        updateTableHeight(table, true);
        updateTableWidth(table, true);
        applyStyle(table, data.headerFields, true);
        if (checkspecialcc)
            applySpecialColumnCheck(table);
        return table;
    }

    @Override
    public Hashtable getIndentSize(JetRptNewTable table, TableInfo info) {
        Hashtable modifiedProps = new Hashtable();
        // Group panels and group infos are matched by position, so the info list must hold at
        // least as many entries as there are panels. Each group's result offset and layout flag
        // feed the next group, so the groups are laid out cumulatively.
        if (table.horizontal.get()) {
            Vector grps = table.getGroupPanels();
            Vector grpInfos = info.getGroupInfos();
            IndentInfo indentInfo = new IndentInfo();
            int indentSize = 0;
            for (int i = 0; i < grps.size(); i++) {
                JetRptTableGroup panel = (JetRptTableGroup) grps.get(i);
                GroupInfo gpInfo = (GroupInfo) grpInfos.get(i);
                indentSize = gpInfo.getIndentSize();
                if (!gpInfo.isIndentGroupName()) {
                    // When the group name is not indented, a fixed size replaces the group's own
                    // indent. This is a different fallback than the 6000 used for the
                    // non-horizontal layout.
                    indentSize = 1037;
                }
                indentInfo = indentGroupY(table, panel, indentInfo.offset, indentSize,
                        indentInfo.vertical, modifiedProps);
            }
        } else {
            Vector grps = table.getGroupPanels();
            Vector grpInfos = info.getGroupInfos();
            IndentInfo indentInfo = new IndentInfo();
            for (int i = 0; i < grps.size(); i++) {
                JetRptTableGroup panel = (JetRptTableGroup) grps.get(i);
                GroupInfo gpInfo = (GroupInfo) grpInfos.get(i);
                int indentSize = gpInfo.getIndentSize();
                if (!gpInfo.isIndentGroupName()) {
                    // 3 * 2000 = 6000 units, the same default width indentGroupX assumes when a
                    // group has no name field.
                    indentSize = DEFAULT_INDENT * 2000;
                }
                indentInfo = indentGroupX(table, panel, indentInfo.offset, indentSize,
                        indentInfo.vertical, modifiedProps);
            }
        }
        // Only changed positions are recorded, as property-name to string-value pairs. Nothing is
        // applied to the table here.
        return modifiedProps;
    }

    @Override
    public Hashtable getIndentSize(JetRptNewTable table, int indentSize) {
        Hashtable modifiedProps = new Hashtable();
        if (table.horizontal.get()) {
            Vector grps = table.getGroupPanels();
            IndentInfo info = new IndentInfo();
            // In horizontal layout the caller's indent size is replaced by 0, so the offset never
            // advances between groups in this branch.
            indentSize = 0; // default value
            for (int i = 0; i < grps.size(); i++) {
                JetRptTableGroup panel = (JetRptTableGroup) grps.get(i);
                info = indentGroupY(table, panel, info.offset, indentSize, info.vertical,
                        modifiedProps);
            }
        } else {
            Vector grps = table.getGroupPanels();
            IndentInfo info = new IndentInfo();
            for (int i = 0; i < grps.size(); i++) {
                JetRptTableGroup panel = (JetRptTableGroup) grps.get(i);
                info = indentGroupX(table, panel, info.offset, indentSize, info.vertical,
                        modifiedProps);
            }
        }
        return modifiedProps;
    }

    /**
     * Running state passed from one group to the next. Once vertical becomes true it stays true
     * for all later groups, and the offset stops growing.
     */
    private class IndentInfo {
        private int offset = 0;

        private boolean vertical = false;
    }

    private IndentInfo indentGroupX(JetRptNewTable table, JetRptTableGroup panel, int startX,
            int indentSize, boolean vLayout, Hashtable modifiedProps) {
        // Groups with an inline header, or with a negative indent, pass the offset and layout flag
        // through unchanged and are not moved.
        if (hasInlineHeader(panel) || indentSize < 0) {
            IndentInfo ret = new IndentInfo();
            ret.offset = startX;
            ret.vertical = vLayout;
            return ret;
        }

        JetRptSystemField groupName = getGroupName(panel);
        JetObject pcell = (groupName == null ? null : (JetObject) groupName.getParent());
        // The group name may be nested inside other containers, so the walk climbs to the nearest
        // enclosing table cell. If there is none, the available width stays 0.
        while (pcell != null && !(pcell instanceof JetRptTableCell)) {
            pcell = (JetObject) pcell.getParent();
        }
        int tableW = 0;
        if (pcell != null) {
            tableW = sumVisibleColumnWidth(table, (JetRptTableCell) pcell);
        }

        // Without a group name field, -1 only matches a panel whose indent X is also -1.
        int groupNameX = -1;
        int groupNameW = DEFAULT_INDENT * 2000;
        if (groupName != null) {
            groupNameX = groupName.x.getUnit();
            groupNameW = groupName.width.getUnit();
        }
        if (panel.getIndentX() == groupNameX) {
            // If the name would run past the cell's visible width, it is pulled back to end at the
            // right edge. For example, width 10000, startX 8000 and name width 3000 give 11000 >
            // 10000, so startX becomes 7000. A negative result is clamped to 0, and the layout
            // switches to vertical.
            if (!vLayout && startX + groupNameW > tableW) {
                startX = tableW - groupNameW;
                if (startX < 0) {
                    startX = 0;
                }
                vLayout = true;
            }
            // Properties are written only when the position actually changes. The panel's indent X
            // is kept equal to the group name's X.
            if (startX != groupNameX) {
                if (groupName != null) {
                    modifiedProps.put(groupName.nameToProperty(PropertyNames
                            .getDefinitionName(PropertyNames.X)), String.valueOf(startX));
                }
                modifiedProps.put(panel.nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.IndentX)), String.valueOf(startX));
            }
        }

        // In vertical layout the offset is not advanced, so every later group reuses this
        // position.
        if (!vLayout) {
            startX += indentSize;
        }
        IndentInfo ret = new IndentInfo();
        ret.offset = startX;
        ret.vertical = vLayout;
        return ret;
    }

    /**
     * Sums the columns the cell spans, starting at its X index. For example, X index 2 with a
     * column count of 3 covers columns 2, 3 and 4. Hidden columns add nothing.
     */
    private int sumVisibleColumnWidth(JetRptNewTable table, JetRptTableCell cell) {
        int sindex = cell.getXIndex();
        int eindex = sindex + cell.getColNum() - 1;
        int ret = 0;
        for (int i = sindex; i <= eindex; i++) {
            JetRptTableColumn col = table.getTableColumn(i);
            if (!isHidden((VisualBox) col)) {
                ret += col.getWidth().getUnit();
            }
        }
        return ret;
    }

    /**
     * Mirrors indentGroupX using the name's y and height. The bound is the same summed visible
     * column width, and the panel's indent is still stored under the IndentX property.
     */
    private IndentInfo indentGroupY(JetRptNewTable table, JetRptTableGroup panel, int startY,
            int indentSize, boolean hLayout, Hashtable modifiedProps) {
        if (hasInlineHeader(panel) || indentSize < 0) {
            IndentInfo ret = new IndentInfo();
            ret.offset = startY;
            ret.vertical = hLayout;
            return ret;
        }

        JetRptSystemField groupName = getGroupName(panel);
        JetObject pcell = (groupName == null ? null : (JetObject) groupName.getParent());
        while (pcell != null && !(pcell instanceof JetRptTableCell)) {
            pcell = (JetObject) pcell.getParent();
        }
        int tableW = 0;
        if (pcell != null) {
            tableW = sumVisibleColumnWidth(table, (JetRptTableCell) pcell);
        }

        int groupNameY = -1;
        int groupNameH = 1037;
        if (groupName != null) {
            groupNameY = groupName.y.getUnit();
            groupNameH = groupName.height.getUnit();
        }
        if (panel.getIndentX() == groupNameY) {
            if (!hLayout && startY + groupNameH > tableW) {
                startY = tableW - groupNameH;
                if (startY < 0) {
                    startY = 0;
                }
                hLayout = true;
            }

            if (startY != groupNameY) {
                if (groupName != null) {
                    modifiedProps.put(groupName.nameToProperty(PropertyNames
                            .getDefinitionName(PropertyNames.Y)), String.valueOf(startY));
                }
                modifiedProps.put(panel.nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.IndentX)), String.valueOf(startY));
            }
        }
        if (!hLayout) {
            startY += indentSize;
        }
        IndentInfo ret = new IndentInfo();
        ret.offset = startY;
        ret.vertical = hLayout;
        return ret;
    }

    // Only the first child is checked.
    private boolean hasInlineHeader(JetRptTableGroup group) {
        // A group with no children has no inline header.
        Vector objs = group.getChildren();
        for (int i = 0; i < objs.size(); i++) {
            Object o = objs.get(i);
            return o instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) o).isInline();
        }
        return false;
    }

    private int countVerticalHeaders(TableInfo info) {
        Vector rInfos = info.getRowInfo();
        int num = 0;
        for (int i = 0; i < rInfos.size(); i++) {
            Object o = rInfos.elementAt(i);
            // Only headers owned by a group and marked vertical to detail are counted. Table-level
            // headers are skipped.
            if (o instanceof HeaderInfo && ((HeaderInfo) o).getParent() instanceof GroupInfo
                    && ((HeaderInfo) o).isVerticalToDetail()) {
                num++;
            }
        }
        return num;
    }

    @Override
    public void formatCellInfo(JetRptNewTable table, TableCellInfo info) {
    }

    @SuppressWarnings("unchecked")
    private void updateCellChildren(JetRptTableCell cell, Vector objs) {
        // Objects present in both the old and new lists stay untouched. Removals run first, then
        // only new objects are added.
        Vector oldObjs = cell.getChildren();
        for (int i = 0; oldObjs != null && i < oldObjs.size(); i++) {
            JetObject o = (JetObject) oldObjs.elementAt(i);
            if (!objs.contains(o)) {
                basicComponentLogic.remove(o);
            }
        }

        for (int i = 0; objs != null && i < objs.size(); i++) {
            JetObject o = (JetObject) objs.elementAt(i);
            if (!oldObjs.contains(o)) {
                JetObject obj = (JetObject) objs.elementAt(i);
                // Templates go through addField. Other objects are appended at the end of the cell
                // (index -1).
                if (obj instanceof JRObjectTemplate) {
                    addField(cell, (JRObjectTemplate) obj);
                } else {
                    basicComponentLogic.add(cell, obj, -1);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void applyTableInfo(JetRptNewTable table, TableInfo info) {
        // A missing data set clears the reference instead of keeping the previous one.
        if (info.getDataSet() != null) {
            table.dataSet.setReference(info.getDataSet());
        } else {
            table.dataSet.setUnitValue((String) null);
        }
        setProperty(table.height, String.valueOf(info.getHeight()), true);
        setProperty(table.width, String.valueOf(info.getWidth()), true);
        setProperty(table.horizontal, String.valueOf(info.isHorizontal()), true);
        setProperty(table.dataInherit, String.valueOf(info.isInheritDataSet()), true);
    }

    @SuppressWarnings("unchecked")
    private void applyExpression(JetRptNewTable table, IExpression expression) {
        setIExpression(table, expression);
    }

    @SuppressWarnings("unchecked")
    private void applyHeaderInfo(TableRelatedData data, JetRptNewTable table,
            JetRptTableRowObject header, HeaderInfo info) {
        if (header == null) {
            return;
        }
        if (info == null) {
            return;
        }
        // A height or width of 0 or less leaves the existing size as it is.
        if (info.getHeight() > 0) {
            setProperty(header.height, String.valueOf(info.getHeight()), true);
        }
        if (info.getWidth() > 0) {
            setProperty(header.width, String.valueOf(info.getWidth()), true);
        }
        setPropertiesExcluding(data, header, info.getPropertyValues(), true);
    }

    @SuppressWarnings("unchecked")
    private void applyCellProperties(JetRptTableCell cell, Hashtable props) {
        if (cell == null || props == null) {
            return;
        }

        Hashtable oldProps = cell.getProperties();
        for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            JetProperty oldP = (JetProperty) oldProps.get(key);
            // Only keys the cell already has are copied. Table cell key properties and
            // data-relative properties are never overwritten, and unknown keys are dropped.
            if (oldP != null && !cell.isTableCellKeyProp(key) && !isDataRelativeProperty(oldP)
                    && oldProps.containsKey(key)) {
                Object v = props.get(key);
                setProperty(oldP, v, true);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void applyFooterInfo(TableRelatedData data, JetRptNewTable table,
            JetRptTableRowObject footer, FooterInfo info) {
        if (footer == null) {
            return;
        }
        if (info == null) {
            return;
        }
        if (info.getHeight() > 0) {
            setProperty(footer.height, String.valueOf(info.getHeight()), true);
        }
        if (info.getWidth() > 0) {
            setProperty(footer.width, String.valueOf(info.getWidth()), true);
        }
        setPropertiesExcluding(data, footer, info.getPropertyValues(), true);
    }

    private void applyDetailInfo(TableRelatedData data, JetRptTableRowObject detail,
            DetailInfo info, int inlineHeaderNum) {
        if (detail == null) {
            return;
        }
        // Unlike headers and footers, the detail's height and width are applied even when they are
        // 0. The info must not be null here.
        setProperty(detail.height, String.valueOf(info.getHeight()), true);
        setProperty(detail.width, String.valueOf(info.getWidth()), true);
        setObjectProps(detail, info.getPropertyValues(), true);
        arrangeRowFields(data, detail, info.getDisplayInfos(), inlineHeaderNum, isTrueValue(info
                .getPropertyValue("Invisible")));
    }

    @SuppressWarnings("unchecked")
    private Vector getChildGroups(JetRptObject obj) {
        // Only direct child groups are returned, in child order.
        Vector ret = new Vector();
        Vector children = obj.getChildren();
        String groupFieldName = null;
        for (int i = 0; i < children.size(); i++) {
            JetRptObject temp = (JetRptObject) children.elementAt(i);
            if (temp instanceof JetRptTableGroup) {
                ret.add(temp);
            }
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    private Hashtable<GroupInfo, JetRptTableGroup> mapGroupInfosToGroups(JetRptNewTable table,
            TableInfo info) {
        Vector gpinfos = collectGroupInfos(info.getChildren(), new Vector<GroupInfo>());
        Hashtable<GroupInfo, JetRptTableGroup> ret = new Hashtable<GroupInfo, JetRptTableGroup>();
        for (int i = 0; i < gpinfos.size(); i++) {
            GroupInfo ginfo = (GroupInfo) gpinfos.elementAt(i);
            // Infos without an instance name have no existing group and are left out of the map.
            // These are the groups still to be added.
            if (ginfo.getInstName() != null) {
                ret.put(ginfo, (JetRptTableGroup) table.nameToObject(ginfo.getInstName()));
            }
        }
        return ret;
    }

    /**
     * At each level only the first GroupInfo is followed, so this collects a single chain of
     * nested groups, outermost first.
     */
    private Vector<GroupInfo> collectGroupInfos(Vector infos, Vector<GroupInfo> ret) {
        for (int i = 0; i < infos.size(); i++) {
            Object temp = infos.elementAt(i);
            if (temp instanceof GroupInfo) {
                GroupInfo info = (GroupInfo) temp;
                ret.add((GroupInfo) temp);
                collectGroupInfos(info.getChildren(), ret);
                break;
            }
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    private void applyGroupInfosWithInlineHeaders(TableRelatedData data, JetRptNewTable table,
            JetRptObject parent, Vector infos,
            Hashtable<GroupInfo, JetRptTableGroup> allGpObjs, int inlineHeaderNum) {
        // Stale groups are removed first so that their leftover cells are already queued in
        // pendingCells before the tree is rebuilt.
        removeStaleGroups(data, allGpObjs);

        Hashtable<Object, GroupInfo> addGroup = new Hashtable<Object, GroupInfo>();
        Vector<Object> parents = new Vector<Object>();

        buildGroupTree(data, table, parent, infos, allGpObjs, addGroup, parents, inlineHeaderNum);

        addGroupsWithNameRow(data, addGroup, parents);
        // The first pending column is dropped only if more than one column is shown and it carries
        // no summary, so at least one column always remains.
        if (data.pendingCells.size() > 0 && table.getShowColumns().size() > 1) {
            JetRptTableColumn col = (JetRptTableColumn) data.pendingCells.get(0);
            if (isColumnWithoutSummary(col)) {
                removeColumn(table, table.getColumnIndex(col));
            }
        }
    }

    private void buildGroupTree(TableRelatedData data, final JetRptNewTable table,
            JetRptObject parent, Vector infos,
            final Hashtable<GroupInfo, JetRptTableGroup> allGpObjs,
            Hashtable<Object, GroupInfo> addGroupInfo, Vector<Object> parents, int inlineHeaderNum) {
        Vector details = new Vector();
        Vector groups = new Vector();
        Vector gHeaders = new Vector(); // group headers
        Vector gFooters = new Vector(); // group footers
        splitInfosByType(infos, details, groups, gHeaders, gFooters);

        addDetailRows(data, parent, details, inlineHeaderNum);

        Vector gpObj = getChildGroups(parent);
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo gpInfo = (GroupInfo) groups.elementAt(i);
            // parent is reassigned, so each following sibling GroupInfo is resolved and nested
            // under the group produced by the previous one.
            parent = resolveGroup(data, parent, gpInfo, gpObj, allGpObjs, addGroupInfo, parents);
            buildGroupTree(data, table, parent, gpInfo.getChildren(), allGpObjs, addGroupInfo,
                    parents, inlineHeaderNum);
        }
    }

    private JetRptObject resolveGroup(TableRelatedData data, JetRptObject parent,
            GroupInfo gpInfo, Vector gpObj, Hashtable<GroupInfo, JetRptTableGroup> allGpObjs,
            Hashtable<Object, GroupInfo> addGroupInfo, Vector<Object> parents) {
        JetRptNewTable table = data.table;
        JetRptTableGroup gp = null;
        JetRptTableGroup tempGp = null;

        tempGp = allGpObjs.get(gpInfo);
        // Any status other than 1 means an existing group is kept or moved. Such an info with no
        // group in the template is only traced and skipped, and the parent is left unchanged.
        if (gpInfo.getActionStatus() != 1) {
            if (tempGp == null) {
                JRLog.trace(6, new Exception("GroupInfo operation is not to add, "
                        + gpInfo.toString() + " .Template has no corresponding group."));
                return parent;
            }
            if (!gpObj.contains(tempGp)) {
                // The group is not a direct child of parent. It is moved, together with its
                // serially nested chain, beneath the first existing child group.
                Vector<GroupInfo> gpInfoInSerialOrder = collectSerialGroupInfos(tempGp, gpInfo);

                JetRptTableGroup newGroup = null;
                GroupInfo tInfo = null;
                if (gpObj.size() > 0) {
                    newGroup = (JetRptTableGroup) gpObj.elements().nextElement();
                    tInfo = (GroupInfo) findKeyByValue(allGpObjs, newGroup);
                }

                if (newGroup != null) {
                    gp = moveGroupInternal(data, table, tempGp, gpInfoInSerialOrder.size(),
                            newGroup, true, false, false);
                    JetRptTableGroup pGroup = newGroup;
                    // After the move, the loop walks up from newGroup once per moved level and
                    // remaps each info to its relocated group, innermost first. gp ends at the
                    // outermost one.
                    for (int i = gpInfoInSerialOrder.size() - 1; i >= 0; i--) {
                        GroupInfo inf = gpInfoInSerialOrder.elementAt(i);
                        pGroup = (JetRptTableGroup) pGroup.getParent();
                        gp = pGroup;
                        allGpObjs.put(inf, gp);
                    }

                    applyFieldInfo(data, gpInfo.getGroupFieldInfo()); // groupfield
                    gp = applyGroupInfo(gp, gpInfo);
                    initGroup(data, gp, gpInfo);
                }
            } else {
                // A group already in place only has its filters reset before its info is
                // reapplied.
                removeGroupFilters(tempGp);

                applyFieldInfo(data, gpInfo.getGroupFieldInfo()); // groupfield
                gp = applyGroupInfo(tempGp, gpInfo);
                initGroup(data, gp, gpInfo);
            }
            parent = gp;
        } else {
            DisplayFieldInfo groupField = gpInfo.getGroupFieldInfo();
            setGroupNameSpecialProps(groupField);
            // If parent is itself a pending addition, the new group is keyed by its parent info so
            // nested additions chain together. parents keeps insertion order, which the Hashtable
            // does not.
            if (addGroupInfo.get(parent) != null) {
                addGroupInfo.put(gpInfo.getParent(), gpInfo);
                parents.add(gpInfo.getParent());
            } else {
                addGroupInfo.put(parent, gpInfo);
                parents.add(parent);
            }
        }

        return parent;
    }

    @SuppressWarnings("unchecked")
    private void applyFieldInfo(TableRelatedData data, FieldInfo dInfo) {
        updateFieldInfo(data, null, dInfo, true);
    }

    private Vector<GroupInfo> collectSerialGroupInfos(JetRptTableGroup group, GroupInfo groupInfo) {
        Vector<GroupInfo> rst = new Vector<GroupInfo>();
        rst.add(groupInfo);
        GroupInfo nextGpInfo = getNestedGroupInfo(groupInfo);
        // Extends the chain while the nested info's instance name matches the group's child group,
        // and stops at the first mismatch.
        while (nextGpInfo != null) {
            JetRptTableGroup o = findChildGroup((JetContainable) group);
            if (o == null
                    || !equalsNullSafe((Object) nextGpInfo.getInstName(), (Object) (o
                            .getInstNameDirectly()))) {
                break;
            } else {
                rst.add(nextGpInfo);
                nextGpInfo = getNestedGroupInfo(nextGpInfo);
            }
        }
        return rst;
    }

    /**
     * Returns the first nested GroupInfo only, or null when there is none.
     */
    private GroupInfo getNestedGroupInfo(GroupInfo gpinfo) {
        Vector v = gpinfo.getChildren();
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i) instanceof GroupInfo) {
                return (GroupInfo) v.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Linear scan. If several keys map to equal values, which one is returned depends on Hashtable
     * enumeration order. Returns null when no value matches.
     */
    private Object findKeyByValue(Hashtable<?, ?> table, Object value) {
        Enumeration<?> keys = table.keys();
        while (keys.hasMoreElements()) {
            Object k = keys.nextElement();
            Object v = table.get(k);
            if (v.equals(value)) {
                return k;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void applyGroupInfos(TableRelatedData data, JetRptNewTable table, JetRptObject parent,
            Vector infos, Hashtable<GroupInfo, JetRptTableGroup> allGpObjs) {
        removeStaleGroups(data, allGpObjs);

        Hashtable<Object, GroupInfo> addGroup = new Hashtable<Object, GroupInfo>();
        Vector<Object> parents = new Vector<Object>();
        addChildGroups(data, parent, infos, allGpObjs, addGroup, parents);

        addParentGroups(data, addGroup, parents);
        // Unlike the inline-header variant, the first pending column is removed whenever more than
        // one column is shown, with no summary check.
        if (data.pendingCells.size() > 0 && table.getShowColumns().size() > 1) {
            removeColumn(table, table.getColumnIndex((JetRptObject) data.pendingCells.get(0)));
        }
    }

    private void removeStaleGroups(TableRelatedData data,
            Hashtable<GroupInfo, JetRptTableGroup> newGroupInfoObjMap) {
        Vector gpObjs = data.table.getGroupPanels();
        Vector rmgps = new Vector();
        for (Object o : gpObjs) {
            // Any panel that is not a value in the map has no matching info and is removed.
            if (!newGroupInfoObjMap.containsValue(o)) {
                rmgps.add(o);
            }
        }

        // Each removal queues its lower object as a pending cell, keeps the removed objects as
        // footer fields, and merges in the names of hidden rows.
        for (Object o : rmgps) {
            RemoveObjectInfo rminfo = removeGroupInternal(data.universe, data.table,
                    (JetRptTableGroup) o, true, false);
            if (rminfo.lowerObject != null) {
                data.pendingCells.add(rminfo.lowerObject);
            }
            data.footerFields.addAll(rminfo.removedObjects);
            data.objectNames.putAll(rminfo.hiddenRowNames);
        }
    }
	/**
	 * For each parent entry that is a report object, builds a table group from its GroupInfo and
	 * swaps the GroupInfo in parents for the new group. Entries of other types are skipped. Every
	 * report object in parents needs an entry in addGroup, since a missing one gives a null
	 * GroupInfo.
	 */
	private void addParentGroups(final TableRelatedData data,
								 final Hashtable<Object, GroupInfo> addGroup,
								 final Vector<Object> parents) {
		// The last group is taken before any group is added, so it is the previous innermost
		// group.
		Vector oldgroups = findGroupPanels((JetRptObject) data.table);
		JetRptTableGroup oldLastGroup = null;
		if (oldgroups != null && oldgroups.size() > 0) {
			oldLastGroup = (JetRptTableGroup) oldgroups.get(oldgroups.size() - 1);
		}
		List<JetRptTableGroup> newaddingGroup = new ArrayList<JetRptTableGroup>();
		Vector groups = new Vector();
		for (int i = 0; i < parents.size(); i++) {
			Object gpParent = parents.get(i);
			if (gpParent instanceof JetRptObject) {
				GroupInfo gpInfo = addGroup.get(gpParent);
				if (data.table.getTableType() == 0) {
					gpInfo.setGroupNameLocation(1);
				}
				//parent groups always get a group column
				gpInfo.setCreateGroupColumn(true);
				//add a default header and footer row when the group info has none
				if (data.table.getTableType() != 0) {
					Vector<HeaderInfo> hinfos = gpInfo.getHeaderInfos();
					if (hinfos == null || hinfos.size() == 0) {
						HeaderInfo h = new HeaderInfo(new Vector());
						h.setHeight(1037);
						gpInfo.addHeaderInfo(h);
					}
					Vector<FooterInfo> finfos = gpInfo.getFooterInfos();
					if (finfos == null || finfos.size() == 0) {
						FooterInfo f = new FooterInfo(new Vector());
						f.setHeight(1037);
						gpInfo.addFooterInfo(f);
					}
				}
				JetRptTableGroup nGroup = createTableGroup(data, (JetRptObject) gpParent, gpInfo, -1,
					0);
				// When the GroupInfo is itself a key, the new group takes over its mapping so
				// later lookups by group find the same info.
				if (addGroup.get(gpInfo) != null) {
					addGroup.put(nGroup, addGroup.get(gpInfo));
				}
				if (data.isTableEnv) {
					//update studio table information
					processStudioTableGroup(data.table, nGroup);
				}
                groups.add(nGroup);
                buildSummaryFields(data,
                        groups, isSettingEnabled(data.sequence) ? 1 : 0);
                // groups holds only the current group, so each buildSummaryFields call sees just
                // that one.
                groups.clear();
                mergeDistinct((List)data.headerFields,
                             (List)collectGroupObjects(data.table, nGroup, true));
				//replace parents
				int parentIndex = parents.indexOf(gpInfo);
				if (parentIndex != -1) {
					parents.remove(parentIndex);
					parents.add(parentIndex, nGroup);
				}
				newaddingGroup.add(nGroup);
			}
		}
		// Footers are restored only after all new groups exist.
		if (isSettingEnabled(data.sequence)) {
			//resume footers
			restoreGroupFooters(newaddingGroup);
		}
		Vector v = findGroupPanels((JetRptObject) oldLastGroup);
		if (v != null && v.size() > 0) {
			JetRptTableGroup lastGroup = (JetRptTableGroup) v.get(v.size() - 1);
			if (tryMoveGroupDown(data.table, lastGroup)) {
				moveGroupSummaryFields(data.universe, data.table, oldLastGroup, lastGroup, false);
			}
		}
	}
	/**
	 * Like addParentGroups, but groups whose name row location is 1 and that want a group name are
	 * held in specialGps. They get their name field, layout and summaries only after every group
	 * exists, because they need the first header row of the last created group.
	 */
	private void addGroupsWithNameRow(final TableRelatedData data,
									  final Hashtable<Object, GroupInfo> addGroup,
									  final Vector<Object> parents) {
		Vector oldgroups = findGroupPanels((JetRptObject) data.table);
		JetRptTableGroup oldLastGroup = null;
		if (oldgroups != null && oldgroups.size() > 0) {
			oldLastGroup = (JetRptTableGroup) oldgroups.get(oldgroups.size() - 1);
		}
		List<JetRptTableGroup> newaddingGroup = new ArrayList<JetRptTableGroup>();
		DataSet dataset = data.dataSet;
		//groups whose name goes to the first row are finished after the loop
		Hashtable specialGps = new Hashtable();
		JetRptTableGroup lastGroup = null;
		Vector groups = new Vector();
		for (int i = 0; i < parents.size(); i++) {
			Object gpParent = parents.get(i);
			if (gpParent instanceof JetRptObject) {
				GroupInfo gpInfo = addGroup.get(gpParent);
				if (data.table.getTableType() == 0) {
					gpInfo.setGroupNameRowLocation(2);
				}
				JetRptTableGroup nGroup = createTableGroup(data, (JetRptObject) gpParent, gpInfo, -1,
					1);
				if (addGroup.get(gpInfo) != null) {
					addGroup.put(nGroup, addGroup.get(gpInfo));
				}
				newaddingGroup.add(nGroup);
				if (gpInfo.getGroupNameRowLocation() == 1
					&& gpInfo.doseCreateWithGroupName()) {
					specialGps.put(nGroup, gpInfo);
				} else {
					applyGroupLayout(data, nGroup, gpInfo);
					groups.add(nGroup);
					if (data.table.getTableType() != 0) {
						buildSummaryFields(data,
								groups,
								isSettingEnabled(data.sequence) ? 1 : 0);
					}
					groups.clear();
					mergeDistinct((List)data.headerFields,
								 (List)collectGroupObjects(data.table, nGroup, true));
				}
				lastGroup = nGroup;
				//replace parents
				int parentIndex = parents.indexOf(gpInfo);
				if (parentIndex != -1) {
					parents.remove(parentIndex);
					parents.add(parentIndex, nGroup);
				}
				if (data.isTableEnv && !isSummaryTable(data.table)) {
					//update studio information
					processStudioTableGroup(data.table, nGroup);
				}
			}
		}
		JetRptTableRowObject gcRow = null;
		// Innermost group nested under the last created one; it receives the moved summary fields.
		JetRptTableGroup innermosetgroup = lastGroup;
		if (lastGroup != null) {
			Vector v = findGroupPanels((JetRptObject) lastGroup);
			if (v.size() > 0) {
				innermosetgroup = (JetRptTableGroup) v.get(v.size() - 1);
			}
			Vector ghs = lastGroup.getHeaders();
			if (ghs.size() > 0) {
				// gcRow stays null when the last created group has no header row.
				gcRow = (JetRptTableRowObject) ghs.elementAt(0);
			}
		}
		Enumeration<JetRptTableGroup> keys = specialGps.keys();
		JetRptTableHeader th = data.table.getTableTitleHeader();
		// A negative index means no title header row, and label binding is then skipped.
		int thindex = data.table.getRowIndex(th);
		while (keys.hasMoreElements()) {
			JetRptTableGroup group = keys.nextElement();
			GroupInfo gpinfo = (GroupInfo) specialGps.get(group);
			int priority = 0;
			if (!gpinfo.isCreateGroupColumn()) {
				priority = 1;
			}
			JetRptSystemField f = createGroupNameField(data, group, gpinfo.getGroupFieldInfo(),
				gcRow, priority);
			//bind the label of the group column in the title header to the group name
			Vector<JetRptTableColumn> gcols = data.table.getTableGroupColumns(group);
			JetRptTableColumn gcol = gcols == null || gcols.size() == 0 ? null :
				gcols.get(0);
			if (gcol != null && thindex >= 0) {
				//find text objects in cell
				JetRptTableCell tCell = getTableCell(data.table, thindex,
					data.table.getColumnIndex(gcol));
				Vector<JetRptTextField> lables = collectObjects(tCell, JetRptTextField.class);
				JetRptField groupLabel = lables == null | lables.size() == 0 ? null :
					(JetRptField) lables.get(0);
				if (groupLabel != null) {
					bindLabelToField((JetObject) f, (JetObject) groupLabel);
					setProperty(groupLabel.nameToProperty("TextMapName"), "true",
						true);
				}
			}
			applyGroupLayout(data, group, gpinfo);
            groups.add(group);
            buildSummaryFields(data,
                    groups, data.sequence == 1 ? 1 : 0);
            groups.clear();
            data.headerFields.addAll(collectGroupObjects(data.table, group, true));
		}
		if (isSettingEnabled(data.sequence)) {
			//resume footers
			restoreGroupFooters(newaddingGroup);
		}
		// Nothing is moved when the table had no group before this call.
		if (oldLastGroup != null && tryMoveGroupDown(data.table, lastGroup)) {
			moveGroupSummaryFields(data.universe, data.table, oldLastGroup, innermosetgroup, false);
		}
	}
	/**
	 * Depth-first walk of the group infos. Because parent is reassigned, each later GroupInfo at
	 * this level is resolved against the group returned for the one before it, while gpObj stays
	 * the child groups of the original parent.
	 */
	private void addChildGroups(TableRelatedData data, JetRptObject parent, Vector infos,
		Hashtable allGpObjs, Hashtable addGroupInfo,
		Vector parents) {
		Vector groups = filterGroupInfos(infos);
		Vector gpObj = getChildGroups(parent);
		for (int i = 0; i < groups.size(); i++) {
			GroupInfo gpInfo = (GroupInfo) groups.elementAt(i);
			parent = resolveGroup(data,
					parent,
					gpInfo,
					gpObj,
					allGpObjs,
					addGroupInfo,
					parents);
			addChildGroups(data, parent, gpInfo.getChildren(), allGpObjs, addGroupInfo, parents);
		}

	}

	private Vector filterGroupInfos(Vector infos) {
		Vector ret = new Vector();
		for (int i = 0; i < infos.size(); i++) {
			Object o = infos.elementAt(i);
			if (o instanceof GroupInfo) {
				ret.add(o);
			}
		}
		return ret;
	}
	/*
	 *according information from group info create a table group, its group column,
	 *headers, footers and group name field
	 */
	private JetRptTableGroup createTableGroup(TableRelatedData data,
											  JetRptObject parent, GroupInfo gpInfo,
											  int gcIndex, int groupNameLocationType) {
	    return createTableGroupWithColumn(data, parent, gpInfo, gcIndex, true, groupNameLocationType);
	}
	/*
	 *generateColumn tells whether a group column is added for the new group
	 */
	private JetRptTableGroup createTableGroupWithColumn(TableRelatedData data,
											  JetRptObject parent, GroupInfo gpInfo,
											  int gcIndex, boolean generateColumn,
											  int groupNameLocationType) {
		// Level shifting happens before the group is created, so existing group columns at or
		// below the new level move down one level first.
		initGroupLevel(data.table, (JetObject)parent);
		JetRptTableGroup gp = createGroup(parent, gpInfo.getGroupFieldName(),
			gpInfo.getBLName());
		gp = applyGroupInfo(gp, gpInfo);
		if (generateColumn) {
		    addGroupColumn(data.table, gp, gcIndex, gpInfo.isCreateGroupColumn());
		}
		layoutGroupName(gpInfo, 0, 0, gpInfo.doseCreateWithGroupName(),
			!gpInfo.isCreateGroupColumn(), data.table.horizontal.get());
		addHeaderFooterRows(data, data.table, gp, gpInfo);
		//create group name field
		Vector gcclms = data.table.getTableGroupColumns(gp);
		JetRptTableColumn cl = null;
		if (gcclms != null && gcclms.size() > 0) {
			cl = (JetRptTableGroupColumn) gcclms.get(0);
		}
		JetRptField gname = null;
		// Type 0 places the name through the group column. Any other type uses the first visible
		// row, and only when the row location is not 1; location 1 is finished by the caller.
		if (groupNameLocationType != 0) {
			if (gpInfo.getGroupNameRowLocation() != 1
				&& gpInfo.doseCreateWithGroupName()) {
				int priority = 0;
				if (!gpInfo.isCreateGroupColumn() && gpInfo.getActionStatus() == 1) {
					priority = 1;
				}
				gname = createGroupNameField(data,
						gp,
						gpInfo.getGroupFieldInfo(),
						gpInfo.getFirstVisibleRow(),
						priority);
			}
		} else {
			gname = createGroupNameField(data,
					gp,
					(JetRptTableGroupColumn) cl,
					gpInfo.getGroupNameLocation(),
					gpInfo.getGroupFieldInfo(),
					gpInfo.doseCreateWithGroupName());
		}
		//set column title
		if (cl != null) {
			// Blank or null display names fall back to the field name.
			String dispname = gpInfo.getGroupFieldInfo().getDisplayName();
			if (dispname == null || dispname.trim().length() == 0) {
				dispname = gpInfo.getGroupFieldInfo().getFieldName();
			}
			setColumnTitle(data.table, cl, dispname, gname);
		}
		return gp;
	}
	/*
	 *increases gc level
	 */
	private void initGroupLevel(JetRptNewTable table, JetObject parent) {
        int nGpLevel;
		if (parent.equals(table)) {
		    nGpLevel = 0;  //table's child
		} else {
		    nGpLevel = ((JetRptTableGroup) parent).getGroupLevel() + 1;
		}
		shiftGroupColumnLevels(table, nGpLevel, -1, 1);
	}

	/*
	 *create a proper table column(s) for a group according context
	 */
	private JetRptTableColumn createGroupColumn(final JetRptNewTable table,
												final JetRptTableGroup gp, int clmLocation) {
		List<JetObject> childv = getDetailAndGroupChildren((JetRptObject) gp);
		JetObject childO = null;
		if (childv.size() > 0) {
			childO = childv.get(0);
		}
		Vector allCols = table.getTableColumns();
		Vector allgcs = table.getTableGroupColumns();
		int lastGCLocation = -1;
		//check lastGCLocation
		if (allgcs.size() > 0) {
			// allCols and lastGCLocation are read before the insert, so the indexes below refer to
			// the column list as it was before the new column.
			lastGCLocation = allCols.indexOf(allgcs.elementAt(allgcs.size() - 1));
		}
		JetRptTableColumn cl = null;
		if (childO instanceof JetRptTableGroup) {
			if (clmLocation >= 0) {
				cl = insertColumnAndResize(table, clmLocation, true, table.getDefaultColumnWidth(),
					0, gp,
					false, false);
			} else {
				//use the group column of the nested group if there is one,
				//otherwise insert after the last group column
				Vector refGCs = findReferenceGroupColumns(table, (JetRptTableGroup) childO);
				JetRptObject refcl = refGCs.size() > 0 ? (JetRptObject) refGCs.elementAt(0) : null;
				// With no reference column the index is 0, so the column is inserted at the front.
				int refindex = refcl == null ? 0 : table.getColumnIndex(refcl);
				if (refindex >= 0) {
					cl = insertColumnAndResize(table, refindex, true, table.getDefaultColumnWidth(),
						0, gp,
						false, false);
				} else {
					cl = insertColumnAndResize(table, lastGCLocation, false, table.getDefaultColumnWidth(),
						0, gp,
						false, false);
				}
				//update gclevel
				Vector gcs = findReferenceGroupColumns(table, (JetRptTableGroup) childO);
				if (gcs.size() > 0) {
					int index = allCols.indexOf((JetRptTableColumn) gcs.elementAt(0));
					//find gclevels index
					IntVector gpIndexes = new IntVector();
					Vector<JetRptTableColumn> groupClms = new Vector<JetRptTableColumn>();
					for (int i = index; i <= lastGCLocation; i++) {
						if (allCols.elementAt(i) instanceof JetRptTableGroupColumn) {
							gpIndexes.addElement(i);
							groupClms.add((JetRptTableGroupColumn) allCols.elementAt(i));
						}
					}
					// One extra slot for the inserted column, so gpIndexes and groupClms have the
					// same length when the new column is put first among the group columns.
					gpIndexes.addElement(lastGCLocation + 1);
					groupClms.add(0, (JetRptTableGroupColumn) cl);
					reorderGroupColumns(table, gpIndexes, groupClms);
				}

			}
		} else { //no nested group
			if (clmLocation >= 0) { //specified by position
				cl = insertColumnAndResize(table, clmLocation, true, table.getDefaultColumnWidth(),
					0, gp,
					false, false);
			} else if (lastGCLocation < 0) {
				cl = insertColumnAndResize(table, 0, true, table.getDefaultColumnWidth(),
					0, gp,
					false, false);
			} else {
				cl = insertColumnAndResize(table, lastGCLocation, false, table.getDefaultColumnWidth(),
					0, gp,
					false, false);
			}
		}
		return cl;
	}
	/**
	 * Follows the first child down while it is a group, until one has group columns or the first
	 * child is not a group. The result may be empty.
	 */
	private Vector findReferenceGroupColumns(JetRptNewTable table, JetRptTableGroup group) {
		Vector refGCs = table.getTableGroupColumns(group);
		JetObject o;
		while (refGCs.size() == 0) {
			List<JetObject> childv = getDetailAndGroupChildren((JetRptObject) group);
			if (childv.size() > 0) {
				o = getDetailAndGroupChildren((JetRptObject) group).get(0);
			} else {
				o = null;
			}
			if (o instanceof JetRptTableGroup) {
				//descend to the nested group
				group = (JetRptTableGroup) o;
				refGCs = table.getTableGroupColumns(group);
			} else {
		    	break;
			}
		}
		return refGCs;
	}
	private void removeGroupObjects(final JetRptNewTable table, final JetRptTableGroup group,
									boolean includeCols) {
		Vector<Object> objs = collectGroupObjects(table, group, includeCols);
		applyGroupStyle(table, objs);
	}
	/**
	 * Collects header and footer rows directly under the group, plus, when includeCols is set, the
	 * cells of its group columns without duplicates. Rows of nested groups are not included.
	 */
	private Vector collectGroupObjects(JetRptNewTable table, JetRptTableGroup group,
		boolean includeCols) {
		Vector<Object> objs = new Vector<Object>();
		Vector secs = group.getChildren() == null ? new Vector() : group.getChildren();
		for (int i = 0; i < secs.size(); i++) {
			Object o = secs.elementAt(i);
			if (o instanceof JetRptTableGroupHeader || o instanceof JetRptTableGroupFooter) {
				objs.add(o);
			}
		}
		if (includeCols) {
			Vector gcs = table.getTableGroupColumns(group);
			Vector cells = new Vector();
			for (int i = 0; i < gcs.size(); i++) {
				cells = getCellsInColumn((JetRptTableGroupColumn) gcs.get(i));
				for (int j = 0; j < cells.size(); j++) {
					Object o = cells.elementAt(j);
					if (!objs.contains(o)) {
					    objs.add(o);
					}
				}
			}
		}
		return objs;
	}
	/**
	 * Reuses existing rows by position and adds rows for extra infos. Existing rows beyond the
	 * infos are kept. New header rows go at index i, new footers at the end of the children. Only
	 * newly added rows are returned.
	 */
	private Vector<JetRptTableRowObject> addHeaderFooterRows(TableRelatedData data,
								 final JetRptNewTable table, JetRptTableGroup group, GroupInfo info) {
		Vector headers = getHeaderRows(group);
		Vector headerInfos = info.getHeaderInfos();
		Vector newaddingobjs = new Vector();
		for (int i = 0; i < headerInfos.size(); i++) {
			HeaderInfo hInfo = (HeaderInfo) headerInfos.elementAt(i);
			JetRptTableRowObject row = null;
			if (i >= headers.size()) {
				row = addGroupHeaderRow(table, group, i);
				newaddingobjs.add(row);
				// Without a group column the cells of a new row are merged into one.
				if (!info.isCreateGroupColumn()) {
					mergeCells(table, getRowCells(row));
				}
			} else {
				row = (JetRptTableRowObject) headers.elementAt(i);
			}
			applyHeaderInfo(data, table, row, hInfo);
		}
		Vector footers = getFooterRows(group);
		Vector footerInfos = info.getFooterInfos();
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo fInfo = (FooterInfo) footerInfos.elementAt(i);
			JetRptTableRowObject row = null;
			if (i >= footers.size()) {
				row = addGroupFooterRow(table, group, group.getChildren().size());
				newaddingobjs.add(row);
				if (!info.isCreateGroupColumn()) {
					mergeCells(table, getRowCells(row));
				}
			} else {
				row = (JetRptTableRowObject) footers.elementAt(i);
			}
			applyFooterInfo(data, table, row, fInfo);
		}
		return newaddingobjs;
	}
	private void collectHeaderFooterObjects(final TableRelatedData data,
											final JetRptNewTable table,
											final JetRptTableGroup group,
											final GroupInfo gpInfo) {
        mergeDistinct((List)data.headerFields,
                     (List)createHeaderFooterRows(data, (JetContainable)group,
                             gpInfo.getHeaderInfos(), 3));
        mergeDistinct((List)data.headerFields,
                     (List)createHeaderFooterRows(data, (JetContainable)group,
                             gpInfo.getFooterInfos(), 4));
	}
	/**
	 * Two nulls count as the same.
	 */
	private boolean isSameSpecialFunction(SpecialFunction specFunc1, SpecialFunction specFunc2) {
		if (specFunc1 == specFunc2) {
			return true;
		}
		if (specFunc1 != null && specFunc2 != null) {
			return specFunc1.equals(specFunc2);
		}
		return false;
	}
	/**
	 * Null and blank strings count as equal; other strings are compared case-insensitively without
	 * trimming.
	 */
	private boolean isSameTextIgnoreBlank(String str1, String str2) {
		if ((str1 == null || str1.trim().length() == 0)
			&& (str2 == null || str2.trim().length() == 0)) {
			return true;
		}
		if (str1 != null && str2 != null) {
			return str1.equalsIgnoreCase(str2);
		}
		return false;
	}

	private void removeGroupFilters(final JetRptTableGroup group) {
		Vector children = group.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject temp = (JetRptObject) children.elementAt(i);
			if (temp instanceof JetRptGroupFilter) {
				basicComponentLogic.remove(temp);
			}
		}
	}
	private Vector<JetRptTableRowObject> getHeaderRows(JetRptTableGroup group) {
		return getGroupRows(group, true, false, false);
	}
	private Vector<JetRptTableRowObject> getFooterRows(JetRptTableGroup group) {
		return getGroupRows(group, false, true, false);
	}
	private Vector<JetRptTableRowObject> getGroupRows(JetRptTableGroup group, boolean header,
											 boolean footer, boolean detail) {
		Vector<JetRptTableRowObject> ret = new Vector<JetRptTableRowObject>();
		Vector children = group.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptTableGroupFooter && footer) {
				ret.add((JetRptTableRowObject) child);
			} else if (child instanceof JetRptTableGroupHeader && header) {
				ret.add((JetRptTableRowObject) child);
			} else if (child instanceof JetRptTableDetail && detail) {
				ret.add((JetRptTableRowObject) child);
			}
		}
		return ret;
	}
	/**
	 * Null or empty infos return at once, leaving existing detail rows in place.
	 */
	private void addDetailRows(TableRelatedData data,
							   JetRptObject parent, Vector infos, int inlineHeaderNum) {
		if (infos == null || infos.size() <= 0) {
			return;
		}
		Vector details = getDetails(parent);
		JetRptObject detailParent = null;
		Vector newaddingobjs = new Vector();
		for (int i = 0; i < infos.size(); i++) {

			DetailInfo detailInfo = (DetailInfo) infos.elementAt(i);
			JetRptTableRowObject row = null;
			if (i >= details.size()) {
				if (detailParent == null) {
					// New detail rows go under the innermost group panel, or the table when there
					// is no group.
					Vector allgps = data.table.getGroupPanels();
					if (allgps.size() > 0) {
						detailParent = (JetRptObject) allgps.get(allgps.size() - 1);
					} else {
						detailParent = data.table;
					}
				}
				row = addDetailRow(data.table, detailParent, i);
				newaddingobjs.add(row);
			} else {
				row = (JetRptTableRowObject) details.elementAt(i);
			}
			// For data level 0 only the first row is fully applied with the inline header count;
			// later rows only have their fields updated.
			if (((DetailInfo) infos.elementAt(i)).getDatalevel() == 0) {
				if (i == 0) {
					applyDetailInfo(data, row, (DetailInfo) infos.elementAt(i), inlineHeaderNum);
				} else {
					updateRowFields(data, row, detailInfo.getDisplayInfos());
				}
			} else {
				applyDetailInfo(data, row, (DetailInfo) infos.elementAt(i));
			}

		}

		//remove redundant rows
		for (int i = details.size() - 1; i >= infos.size(); i--) {
			removeRowObject(data.table, (JetRptTableDetail) details.elementAt(i));
		}

		mergeDistinct((List)data.headerFields, (List)newaddingobjs);
	}

	/**
	 * Appends, in place, the elements of src not already in ret. A null src returns ret; a null
	 * ret returns src itself, which callers that ignore the result never see.
	 */
	private List mergeDistinct(List ret, List src) {
		if (src == null) {
			return ret;
		}
		if (ret == null) {
			return src;
		}
		for (Object o : src) {
			if (!ret.contains(o)) {
				ret.add(o);
			}
		}
		return ret;
	}

	@Override
	public void setBorderWidth(JetRptNewTable table, int width) {
		ViewLogic viewL = ObjectLogicFactory.getViewLogic();
		table.topBorderWidth.setUnitValue(width);
		viewL.setProperty(table, table.topBorderWidth);
		table.bottomBorderWidth.setUnitValue(width);
		viewL.setProperty(table, table.bottomBorderWidth);
		table.leftBorderWidth.setUnitValue(width);
		viewL.setProperty(table, table.leftBorderWidth);
		table.rightBorderWidth.setUnitValue(width);
		viewL.setProperty(table, table.rightBorderWidth);
		table.borderWidth.setUnitValue(width);
		viewL.setProperty(table, table.borderWidth);
	}
	@Override
	public void setTopBorderWidth(JetRptNewTable table, int width) {
		ViewLogic viewL = ObjectLogicFactory.getViewLogic();
		table.topBorderWidth.setUnitValue(width);
		viewL.setProperty(table, table.topBorderWidth);
	}
	@Override
	public void setBottomBorderWidth(JetRptNewTable table, int width) {
		ViewLogic viewL = ObjectLogicFactory.getViewLogic();
		table.bottomBorderWidth.setUnitValue(width);
		viewL.setProperty(table, table.bottomBorderWidth);
	}

/*
 Convert A groupcolumn to a detail column
  ConvertDCToGC() : Convert a detailcolumn to groupcolumn.
 */	
	private static final int DEFAULT_COUNT = 3;

	public void setLeftBorderWidth(JetRptNewTable table, int nleft) {
		ViewLogic viewL = ObjectLogicFactory.getViewLogic();
		table.leftBorderWidth.setUnitValue(nleft);
        viewL.setProperty(table, table.leftBorderWidth);
	}
	
	public void setRightBorderWidth(JetRptNewTable table, int nRight) {
		ViewLogic viewL = ObjectLogicFactory.getViewLogic();
		table.rightBorderWidth.setUnitValue(nRight);
        viewL.setProperty(table, table.rightBorderWidth);
	}
	
	public Vector getGroupPanelInstNames(JetRptNewTable table){
		Vector gps = findGroupPanels(table);
		Vector names = new Vector();
		for (int i = 0;i< gps.size();i++) {
			JetRptGroupPanel gp = (JetRptGroupPanel) gps.elementAt(i);
			names.add(gp.getInstNameDirectly());
		}
		return names;
	}
	
	// Descends rather than scans: on finding a group panel, the walk switches to that panel's
	// children and drops its remaining siblings. The result holds one group panel per nesting
	// level, outermost first. A null object yields null.
	private Vector findGroupPanels(JetRptObject object) {
		if (object == null) return null;
		Vector gps = new Vector();
		Enumeration children = object.getChildren().elements();
		while (children.hasMoreElements()) {
			Object obj = children.nextElement();
			if (obj instanceof JetRptGroupPanel) {
				gps.addElement(obj);
				children = ((JetRptGroupPanel)obj).getChildren().elements();
			}
		}
		return gps;
	}

	public String getGroupByName(JetRptNewTable table, String gpPanelInstName){
		Object o = table.nameToObject(gpPanelInstName);
		// A report panel is excluded even when it is also a group panel. Any other name traces and
		// returns null.
		if (o instanceof JetRptGroupPanel && !(o instanceof JetRptReportPanel)) {
			DataSet dataset = getUsedDataSet(table);
        	// A missing dataset counts as not business-logic based, so the plain groupBy value is
        	// returned.
        	boolean fromBl = dataset == null ? false : dataset.fromBl(); 
        	String byName = null;
        	JetRptGroupPanel gp = (JetRptGroupPanel)o;
        	if (fromBl) {
        		byName = gp.blColumnName.get();
        	}
        	else {
        		byName = gp.groupBy.get();
        	}
			return byName;
	        
		}
		JRLog.trace(6, "get groupBy's value.");
        JRLog.trace(6, 3215010,
                new String[]{gpPanelInstName});
		return null;
	}
	
	public JetRptNewTable convertGCToDC(JetUUniverse unv, 
			JetRptNewTable table, 
			JetRptTableGroupColumn gc,
			boolean isStudio) {
		
		int gpLevel = gc.getBindGroupLevel();
		JetRptTableGroup group = table.getTableGroup(gpLevel);
		Vector gcs = table.getTableGroupColumns(group);
		// The group name field and the objects referring to it are read before the group is
		// removed. Later they let the titles be rebound to the new detail field.
		JetRptSystemField gpname = getGroupName(group);
		Vector<JetObject> titles = null;
		if (gpname != null) {
			titles = gpname.getRefObjects();
			
		}
		removeGroupInternal(unv, table, group, false, false);
		
		String fldname = group.groupBy.get();
		String blcolname = group.blColumnName.get();
		String dataname = fldname;
		String dispname = fldname;
		// A non-blank business-logic column name takes priority for both binding and display name.
		// Otherwise the plain field name serves as both.
		if (blcolname != null && blcolname.trim().length() != 0) {
			dataname = blcolname;
			JetRptField f = getGroupName(group);
			if (f != null) dispname = f.getDisplayName();
			else {
				IReport view = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
				DataSet dataset = getUsedDataSet(table);
	            BLNode node =  ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(unv,
	            		view, 
	            		dataset.getDataSourceName(),
	            		dataset.getQueryName(),
	            		dataset.getBlName(),
	            		dataset.getDataResourceType(),
	            		blcolname);
	            dispname = node.getDisplayName();
			}
		}
		JetContainable p = null;
		Vector clms = null;
		int rowIndex = -1;
		Vector<JetRptTableCell> addedFieldCells = new Vector<JetRptTableCell>();
		Vector<JetRptTableDetailColumn> convertDC = new Vector<JetRptTableDetailColumn>();
		for (int i = 0;i< gcs.size();i++) {
			JetRptTableGroupColumn gclm = (JetRptTableGroupColumn) gcs.elementAt(i);
			// The parent, column list and detail row index are taken once, from the first group
			// column. The remaining columns of the group are assumed to share that parent.
			if (p == null) {
				p = gclm.getParent();
				clms = table.getTableColumns();
				Vector allrows = table.getAllRows();
				JetRptTableDetail detail = findDetailRow(allrows);
				if (detail != null) rowIndex = allrows.indexOf(detail);
			}
			JetRptTableDetailColumn dclm = new JetRptTableDetailColumn(dataname);
			copyColumnProperties(dclm, gclm);
			int clmIndex = clms.indexOf(gclm);
			// The new detail column is inserted at the group column's index before the group
			// column is removed, so it takes over that position.
			basicComponentLogic.add(p, dclm, clmIndex);
			basicComponentLogic.remove(gclm);
			convertDC.add(dclm);
			// Only when a detail row was found above position 0; -1 means none.
			if (rowIndex > 0) {		//Detail section
				JetRptTableCell cell = getTableCell(table, rowIndex, clmIndex);
				Vector<JetRptDBField> dbs = new Vector<JetRptDBField>();
				basicComponentLogic.getAllPosterityComponentByClass(cell,JetRptDBField.class,dbs);
				// An existing field bound to the same column is reused; a new one is created only
				// when none matches.
				JetRptDBField fld = findDBField(dbs, blcolname, fldname);
				// A cell reached by more than one column is filled only once.
				if (!addedFieldCells.contains(cell)) {
					addedFieldCells.add(cell);
					if (fld == null) {
						DisplayFieldInfo dInfo = new DisplayFieldInfo(
								blcolname,
								fldname,
								dispname,
								null);
						dInfo.setFieldType(10);
						fld =  (JetRptDBField) 
						getOrCreateRptField((LabelTitledObjectContext)null, 
								(FieldInfo)dInfo);
						IReport operatingRpt = 
	                		ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
						
			            setFieldResourceStyle(unv, 
	                			getUsedDataSet(table), 
			    				operatingRpt, 
			    				fldname, 
			    				blcolname, 
			    				fld);
			            addField(cell, fld);
			            // Titles that referred to the removed group name now belong to the new
			            // field.
			            if (titles != null) {
			            	for (int j = 0;j< titles.size(); j++) {
			            		Object o = titles.get(j);
			            		if (o instanceof JetRptTextField) {
			            			((JetRptTextField)o).setBelongedTo((JRObjectTemplate) fld);
			            		}
			            	}
			            }
					}
					if (isStudio) {
						Vector v = getObjectTemplate(cell);
						// Walks backwards so removals do not skip entries. Only group-name objects
						// other than the field itself are removed.
						for (int ii = v.size()-1;ii >=0; ii--) {
							Object o = v.get(ii);
							if (!(o instanceof JetRptDBField) || !o.equals(fld)) {
								if (o instanceof JetRptObject) {
									if (isGroupName((JetRptObject) o)) removeObject((JetObject)o);
								}
							}
						}
					}
				}
			}
		}
		// Moves the converted columns to sit right after the last remaining group column.
		// Consecutive indexes are moved together as one run. Example: group columns end at 2 and
		// converted columns are at 5 and 6. The run starts at 5, so step = 5 - 2 - 1 = 2 and both
		// land at 3 and 4. No move happens when no group columns remain.
		if (isStudio && convertDC.size() > 0) {
			Vector<JetRptTableColumn> allgcs = table.getTableGroupColumns();
			int lastGCIndex = -1;
			if (allgcs.size() > 0) {
				lastGCIndex = table.getColumnIndex(allgcs.elementAt(allgcs.size() - 1));
				int firstDCIndex = table.getColumnIndex(convertDC.elementAt(0));
				if (firstDCIndex > lastGCIndex) {
					Vector<Integer> dcindex = new Vector<Integer>();
					int step = 0;
					for (JetRptTableColumn dc : convertDC) {
						int index = table.getColumnIndex(dc);
						if ((dcindex.size() == 0)
								|| (index == dcindex.elementAt(dcindex.size() - 1) + 1)) {
							if (dcindex.size() == 0) step = index - lastGCIndex - 1;
							dcindex.add(index);
						}
						else {
							int[] mvclm = new int[dcindex.size()];
							for (int i = 0;i < dcindex.size();i++) mvclm[i] = dcindex.elementAt(i);
							moveColumns(table, mvclm, step, true);
							lastGCIndex = table.getColumnIndex(allgcs.elementAt(allgcs.size() - 1));
							dcindex.clear();
						}
					}
					int[] mvclm = new int[dcindex.size()];
					for (int i = 0;i < dcindex.size();i++) mvclm[i] = dcindex.elementAt(i);
					moveColumns(table, mvclm, step, true);
				}
				else {
					// Converted columns lie left of the last group column, so the step is measured
					// the other way. Example: last group column at 4 and run starting at 1 give
					// step = 4 - 1 = 3.
					Vector<Integer> dcindex = new Vector<Integer>();
					int step = 0;
					for (JetRptTableColumn dc : convertDC) {
						int index = table.getColumnIndex(dc);
						if ((dcindex.size() == 0)
								|| (index == dcindex.elementAt(dcindex.size() - 1) + 1)) {
							if (dcindex.size() == 0) step = lastGCIndex - index;
							dcindex.add(index);
						}
						else {
							int[] mvclm = new int[dcindex.size()];
							for (int i = 0;i < dcindex.size();i++) mvclm[i] = dcindex.elementAt(i);
							moveColumns(table, mvclm, step, false);
							lastGCIndex = table.getColumnIndex(allgcs.elementAt(allgcs.size() - 1));
							dcindex.clear();
						}
					}
					int[] mvclm = new int[dcindex.size()];
					for (int i = 0;i < dcindex.size();i++) mvclm[i] = dcindex.elementAt(i);
					moveColumns(table, mvclm, step, false);
				}
			}
		}
		return table;
	}
	
	// With a non-blank business-logic name, matching is by that name, ignoring case. Otherwise
	// matching is by column name, only among fields without a business-logic name. If both names
	// are blank, the result is null.
	private JetRptDBField findDBField(Vector<JetRptDBField> dbFields, String blColName, String mappingName) {
		if (blColName != null && blColName.trim().length() != 0) {
			for (int i = 0;i< dbFields.size();i++) {
				JetRptDBField fld = dbFields.elementAt(i);
				if (blColName.equalsIgnoreCase(fld.blColumnName.get())) {
					return fld;
				}
			}
		}
		else if (mappingName != null && mappingName.trim().length() != 0) {
			for (int i = 0;i< dbFields.size();i++) {
				JetRptDBField fld = dbFields.elementAt(i);
				if ((fld.blColumnName.get() == null 
						|| fld.blColumnName.get().trim().length() == 0)
						&& mappingName.equalsIgnoreCase(fld.columnName.get())) {
					return fld;
				}
			}
		}
		return null;
	}	
	
	// Binding and display name keys are dropped so the target keeps its own binding. All other
	// column properties are copied.
	private void copyColumnProperties(JetRptTableColumn target,
			JetRptTableColumn src) {
		Hashtable<String, JetProperty> props = src.getProperties();
		props.remove("BindDataName");
		props.remove("BindGroupLevel");
		props.remove("DisplayName");
		setObjectProps(target, props, false);
	}

	private JetRptTableDetail findDetailRow(Vector allRows) {
		for (int i = 0;i< allRows.size();i++) {
			Object o = allRows.elementAt(i);
			if (o instanceof JetRptTableDetail) {
				return (JetRptTableDetail) o;
			}
		}
		return null;
	}

	private Vector<JetRptTableDetail> getDetailRows(Vector allRows) {
		Vector<JetRptTableDetail> details = new Vector<JetRptTableDetail>();
		for (int i = 0;i< allRows.size();i++) {
			Object o = allRows.elementAt(i);
			if (o instanceof JetRptTableDetail) {
				details.add((JetRptTableDetail) o);
			}
		}
		return details;
	}

	public JetRptNewTable convertDCToGC(JetUUniverse unv, 
			JetRptNewTable table, 
			JetRptTableDetailColumn dc,
			int  groupNameLacation,
			boolean isStudio){
		
		// The new group nests under the group of the last group column, or directly under the
		// table when there is none.
		JetRptObject parent = table;
		DataSet dataset = getUsedDataSet(table);
		TableRelatedData data = createRelatedData(unv, table, dataset, dataset);
		Vector gcs = table.getTableGroupColumns();
		if (gcs.size() > 0) {
			JetRptTableGroupColumn gc = (JetRptTableGroupColumn) gcs.elementAt(gcs.size() -1); 
			parent = table.getTableGroup(gc.getBindGroupLevel());
		}
		String fldname = "";
		String blfldname = "";
		// The detail column's bind name becomes either the plain field name or the business-logic
		// name, depending on the dataset source.
		if (!dataset.fromBl()) {
			fldname = dc.getBindDataName();
		}
		else {
			blfldname = dc.getBindDataName();
		}
		GroupInfo ginfo = new GroupInfo(blfldname, fldname, 0);
		ginfo.setCreateWithGroupName(true);
		ginfo.setCreateGroupColumn(true);
		ginfo.setGroupNameLocation(groupNameLacation);
		DisplayFieldInfo gname = ginfo.getGroupFieldInfo();
		setGroupNameSpecialProps(gname);
		gname.setDisplayName(null);
		ginfo.addHeaderInfo(new HeaderInfo(new Vector()));
		ginfo.addFooterInfo(new FooterInfo(new Vector()));
		JetRptTableGroup gp = convertDetailToGroup(data, parent, ginfo, dc, isStudio);
		Vector groups = new Vector();
		groups.add(gp);
		buildSummaryFields(data, groups, 0);
		if (isStudio) processStudioTableGroup(table, gp);
		updateTableWidth(table, true);
		return table;
	}
	
	private JetRptTableGroup convertDetailToGroup(TableRelatedData data, JetRptObject parent, GroupInfo ginfo, JetRptTableDetailColumn dc, boolean isStudio) {
		
		JetRptNewTable table = data.table;
		// Both indexes are taken before the table is changed; the final column move depends on
		// them.
		int lastGCIndex = -1;
		Vector<JetRptTableColumn> gcs = table.getTableGroupColumns();
		if (gcs.size() > 0) {
			lastGCIndex = table.getColumnIndex(gcs.elementAt(gcs.size() - 1));
		}
		int oDCIndex = table.getColumnIndex(dc);
		initGroupLevel(table, (JetObject)parent);
		// Group-name creation is switched off while the group is built and then restored. The name
		// field is created once, later, by createGroupNameField.
		boolean createWithGroupNameSetting = ginfo.doseCreateWithGroupName();
		ginfo.setCreateWithGroupName(false);
		JetRptTableGroup gp = createTableGroupWithColumn(data, parent, ginfo, -1, false, 0);
		ginfo.setCreateWithGroupName(createWithGroupNameSetting);
		JetRptTableGroupColumn cl = new JetRptTableGroupColumn();
		cl.setBindGroupLevel(gp.getGroupLevel());
		cl.setBindDataName(dc.getBindDataName());
		copyColumnProperties(cl, dc);
		// The group column replaces the detail column at the same child index.
		basicComponentLogic.add(dc.getParent(), cl, dc.getIndexInChildren());
		basicComponentLogic.remove(dc);

		//remove Field
		if (isStudio) {
			// In the studio, fields in the new column's first detail-row cell are removed,
			// including fields inside paragraphs. The cell is walked backwards.
			Vector dPanels = getDetails((JetRptObject)table);
			if (dPanels.size() > 0) {
				JetRptTableCell rCell = getTableCell(table, table.getRowIndex((JetRptTableRowObject)dPanels.elementAt(0)), cl.getIndexInChildren());
				Vector v = rCell.getChildren();
				for (int i = v.size()-1;i >= 0;i--) {
					Object o = v.elementAt(i);
					if (o instanceof JetRptParagraph) {
						Vector pObjs = getReplaceObjects((JetRptParagraph) o);
						for (int j = pObjs.size() -1 ;j >=0;j--) {
							if (pObjs.elementAt(j) instanceof JetRptField) {
								removeObject((JetObject) pObjs.elementAt(j));
							}
						}
					}
					else if (o instanceof JetRptField) removeObject((JetObject)(JetRptField)o);
				}
			}
		}
		
		// A column right of all group columns moves just after them, but only in the studio.
		// Otherwise it always moves to the old last group index. Example: group columns at 1 and 2
		// and the detail column at 0 send the new column to 2. This makes it the last group
		// column.
		if (oDCIndex > lastGCIndex) {
			if (isStudio) {
				int[] indexes = new int[1];
				indexes[0] = table.getColumnIndex(cl);
				moveColumns2(table, indexes, lastGCIndex + 1);
			}
		}
		else {
			int[] indexes = new int[1];
			indexes[0] = table.getColumnIndex(cl);
			moveColumns2(table, indexes, lastGCIndex);
		}
		
		String hide = "true";
		// The column stays visible only when a group column is requested; convertDCToGC always
		// requests one.
		if (ginfo.isCreateGroupColumn()) hide = "false";
		setColumnHidden(cl, hide, false);
		JetRptField fld = createGroupNameField(data, 
				gp, 
				cl, 
				ginfo.getGroupNameLocation(), 
				null,
				ginfo.doseCreateWithGroupName());
		// At location 1 the group style is applied to the group objects plus the name field. At
		// any other location those group objects are removed.
		if (ginfo.getGroupNameLocation() == 1) {
			Vector<Object> objs = collectGroupObjects(table, gp, false);
			if (fld != null) objs.add(fld); 
			applyGroupStyle(table, objs);
		}
		else removeGroupObjects(table, gp, false);
		return gp;
	}
	
	private void setColumnTitle(JetRptNewTable table, JetRptTableColumn cl, String titleName, JetRptField refField) {
		// Returns silently on any null argument, a missing header or a missing header cell.
		if (table == null || cl == null || titleName ==null) return;
		JetRptTableHeader h = table.getTableHeader();
		if (h == null) return;
		JetRptTableCell cell = getTableCell(table, table.getRowIndex(h), table.getColumnIndex(cl));
		if (cell == null ) return;
		Vector objs = collectObjects(cell, JetRptTextField.class);
		// The first text field in the header cell is reused and only its text replaced. A new one
		// is created only when none exists.
		JetRptField f = (objs.size() > 0)? (JetRptField)objs.get(0) : null;
		if (f == null) {
			f = simpleComponentLogic.createTextField(9, 
					titleName, 
					0);
			f.position.set(Integer.valueOf(2));
			// With a reference field, the title copies its title properties and is bound to it as
			// its label.
			if (refField != null) {
				Hashtable props = getTitleProperties(refField);
				setObjectProps(f, props, false);
				bindLabelToField((JetObject)refField, (JetObject)f);
				setProperty(f.nameToProperty("TextMapName"), "true", true);
			}
			addField(cell, f);
		}
		else ((JetRptTextField)f).text.set(titleName);
	}

	private void bindLabelToField(JetObject field, JetObject label) {
		if (label instanceof JetRptTextField 
				&& field instanceof JRObjectTemplate) {
			((JetRptTextField)label).setBelongedTo((JRObjectTemplate)field);
		}
	}
	
	// Falls back to the default name when the universe or dataset is null, or the lookup finds
	// nothing. Business-logic names are used only for data elements.
	private String resolveDisplayName(JetUUniverse unv, DataSet dataset, String fieldName, String blColumnName, String defaultDisplayName) {
		String dispname = defaultDisplayName;
		if (unv == null || dataset == null) return defaultDisplayName;
		if (!dataset.fromBl()) {
			JetUResourceEntity en = unv.getResourceByName(dataset.getDataSourceName(), 
					dataset.getQueryName(), 
					fieldName);
			if (en != null) {
				dispname = en.getResourceName();
			}
		}
		else {
			BLNode node = ObjectLogicFactory.getDataSetLogic().
            getRefDataElement(unv, null, dataset, blColumnName);
			if (node != null && (node instanceof DataElementInfo)) {
				dispname = ((DataElementInfo)node).getDisplayName();
			}
		}
		return dispname;
	}

	private void applyGroupStyle(JetRptNewTable table, Vector objects) {
		applyStyle(table, objects, true);
	}
	
	public GroupInfo getGroupInfo(JetUUniverse unv, JetRptTableGroup group) {
		return buildGroupInfo((TableRelatedData)null, unv, group);
	}
	
	private GroupInfo buildGroupInfo(TableRelatedData data, JetUUniverse unv, JetRptTableGroup group) {
		TableRelatedData thisdata;
		// Without prepared data, it is built from the group's table; a missing table gives a null
		// dataset.
		if (data == null) {
			JetRptNewTable table = getTable(group);
			DataSet dataset = table == null? null : getUsedDataSet(table);
			thisdata =  createRelatedData(unv, table, dataset, dataset);
		}
		else thisdata =  data;
		return createGroupInfo(thisdata, group, (TableInfo)null);
	}
	
	public FieldInfo getFieldDisplayInfo(JetUUniverse unv, DataSet dataset, JetRptField field) {
		TableRelatedData data = new TableRelatedData(unv);
		// The dataset comes from the field's own table, not from the dataset argument.
		JetRptNewTable table = getTable(field);
		data.dataSet = (table == null) ? null : getUsedDataSet(table); 
		data.otherDataSet = data.dataSet;
		data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		data.table = table;
		return this.buildFieldInfo(data, field);	
	}
	
	public JRObjectTemplate formatTitle(JRObjectTemplate object, FieldInfo titleinfo) {
		JetRptTitleTextField title = object.getTitleObject();
		// Both null leaves the object unchanged. Both present updates the existing title. Info
		// only creates a title. Title only detaches and removes it.
		if (title == null && titleinfo == null) return object;
		if (title != null && titleinfo != null) {
			setObjectProps((JetRptObject) title, titleinfo.getPropertyValues(), true);
			// A text field info supplies its text value; any other info supplies its display name.
			if ( titleinfo instanceof jet.reportLogic.objectInfo.TextFieldInfo) { 
				setProperty(((JetRptTextField)title).text, 
		                ((TextFieldInfo)titleinfo).getTextValue(), true);
			}
			else {
				setProperty(((JetRptTextField)title).text, 
		                titleinfo.getDisplayName(), true);
			}
		}
		else if (title == null) {
			LabelTitledObjectContext context = new LabelTitledObjectContext();
			title = (JetRptTitleTextField) context.getRptField(titleinfo);
			object.setTitleObject(title);
			// The new title is inserted at the object's own index, so it comes just before the
			// object.
			basicComponentLogic.add(object.getParent(), title, object.getIndexInChildren());
			setObjectProps((JetRptObject) title, titleinfo.getPropertyValues(), false);
		}
		else if (titleinfo == null){
			object.clearTitleObject();
			title.setBelongTo((JRObjectTemplate)null);
			basicComponentLogic.remove(title);
		}
		return object;
	}
	
	public TableInfo getTableInfo(JetUUniverse unv, JetRptNewTable table) {
		return getTableInfo(unv, table, getRptSortContainer(table, 0));
	}

    @Override
    public TableInfo getTableInfo(JetUUniverse unv, JetRptNewTable table,
            JetRptSortContainer sortcontainer) {
        DataSet dataset = getUsedDataSet(table);
        TableRelatedData data = createRelatedData(unv, table, dataset, dataset);
        // The container is kept so that each group can look up its browse sorts by instance name.
        data.sortcontainer = sortcontainer;
        Vector infoChildren = new Vector();
        IExpression filter = null;
        try {
            // A filter that fails to build is logged, and the table info is still built with a
            // null filter.
            filter = getIExpression(table);
        } catch (ConditionException e) {
            JRLog.error(3, e);
        }
        TableInfo info = new TableInfo(unv, (JetRptDataSet) getUsedDataSet(table), filter,
                infoChildren, table.horizontal.get());
        info.setTableType(table.getTableType());
        // set tableInfo info
        info.setInheritDataSet(table.dataInherit.get());
        info.setWidth(table.width.getUnit());
        info.setHeight(table.height.getUnit());
        info.setAdvOption(createAdvanceOption(table));
        // set sortInfo
        info.setSortInfos(createTableSortInfos(table));

        // create children
        Vector children = table.getChildren();
        // Child order is preserved, so headers, footers, groups and details appear in the info in
        // the same order as in the table.
        for (int i = 0; i < children.size(); i++) {
            JetRptObject obj = (JetRptObject) children.elementAt(i);
            if (obj instanceof JetRptTableHeader) {
                info.addHeaderInfo(buildHeaderInfo(data, (JetRptTableRowObject) obj));
            } else if (obj instanceof JetRptTableFooter) {
                info.addFooterInfo(buildFooterInfo(data, (JetRptTableRowObject) obj));
            } else if (obj instanceof JetRptTableGroup) {
                info.addChild(createGroupInfo(data, (JetRptTableGroup) obj, info));
            } else if (obj instanceof JetRptTableDetail) {
                info.addChild(buildDetailInfo(data, (JetRptTableRowObject) obj));
            }
        }
        info.setStyle(table.styleFile.get());
        info.setStyleInherit(table.styleInherit.get());

        // set columnInfos
        info.setColumnInfos(createColumnInfos(table));
        // This runs after every group info is built, so the createGroupColumn value it applies
        // replaces the one createGroupInfo set from the visible group column. Every group gets the
        // same table-wide status.
        applyGroupStatus(info, table);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Get TableInfo... " + info);
        }
        return info;
    }

    private void applyGroupStatus(TableInfo info, JetRptNewTable table) {
        DefaultTableStatus status = null;
        Vector ginfos = info.getGroupInfos();
        for (int i = 0; i < ginfos.size(); i++) {
            // The table status is analyzed only once, and only when the table has at least one
            // group. A table with no groups never analyzes it.
            if (status == null) {
                status = analyzeTableStatus(table);
            }
            GroupInfo ginfo = (GroupInfo) ginfos.get(i);
            ginfo.setCreateGroupColumn(status.createGroupColumn);
            ginfo.setCombineGroupHeader(status.combineGroupHeader);
        }
    }

    private HeaderInfo buildHeaderInfo(TableRelatedData data, JetRptTableRowObject row) {
        Vector dispInfos = collectDisplayInfos(row, data);
        // create headerInfo
        HeaderInfo hInfo = new HeaderInfo(dispInfos, row.width.getUnit(), row.height.getUnit());
        if (row instanceof JetRptTableHeader) {
            if (((JetRptTableHeader) row).isTitleHeader()) {
                // A title header is marked with header type 3; every other header keeps the type
                // HeaderInfo gives it.
                hInfo.setHeaderType(3);
            }
        }
        // set instName
        hInfo.setInstName(row.getInstNameDirectly());
        fillPropertyValues(hInfo, row);
        hInfo.setVerticalToDetail(row.isInline());
        return hInfo;
    }

    private FooterInfo buildFooterInfo(TableRelatedData data, JetRptTableRowObject row) {
        Vector dispInfos = collectDisplayInfos(row, data);
        // create footerInfo
        FooterInfo fInfo = new FooterInfo(dispInfos, row.width.getUnit(), row.height.getUnit());
        fInfo.setInstName(row.getInstNameDirectly());
        fillPropertyValues(fInfo, row);
        return fInfo;
    }

    private DetailInfo buildDetailInfo(TableRelatedData data, JetRptTableRowObject row) {
        // collect display infos
        Vector dispInfos = collectDisplayInfos(row, data);
        // remove group name
        for (int i = dispInfos.size() - 1; i >= 0; i--) {
            FieldInfo fldinfo = (FieldInfo) dispInfos.get(i);
            if (isGroupName(fldinfo)) {
                dispInfos.remove(fldinfo);
            }
        }
        DetailInfo dInfo = new DetailInfo(dispInfos, row.width.getUnit(), row.height.getUnit(),
                false, false, false);
        // Callers pass only detail rows here; any other row type would fail this cast.
        dInfo.setDatalevel(((JetRptTableDetail) row).getDataLevel());
        fillPropertyValues(dInfo, row);
        return dInfo;
    }

    private Vector getBrowseSortInfos(JetRptSortContainer sortcontainer, JetRptGroupPanel group) {
        Vector infos = new Vector();
        if (sortcontainer == null) {
            return infos;
        }
        Vector sorts = sortcontainer.getChildren();
        // Browse sorts exist only for sort type 0. A null container, any other sort type, or a
        // container with no children all give an empty vector.
        if (sortcontainer.getSortType() != 0) {
            return infos;
        }
        if (sorts == null) {
            return infos;
        }
        List<JetRptSort> sortlist = sortcontainer.getSortList(group.getInstNameDirectly());
        Iterator<JetRptSort> it = sortlist.iterator();
        while (it.hasNext()) {
            JetRptSort sort = it.next();
            SortInfo info = new SortInfo(sort.getColumn(), sort.isBLColumnName(), sort.getOrder());
            infos.add(info);
        }
        return infos;
    }

    private Vector getGroupBrowseSortInfos(JetRptTableGroup group, JetRptSortContainer sortContainer) {
        return getBrowseSortInfos(sortContainer, group);
    }

    private AdvanceOption createAdvanceOption(JetRptNewTable table) {
        AdvanceOption advOption = new AdvanceOption();
        fillAdvanceOption(advOption, table.selectType.getCurKey(),
                table.selectStartPosition.get(), table.selectN.getCurrentValue());
        return advOption;
    }

    @Override
    public List getSortInfos(JetObject o) {
        if (o instanceof JetRptNewTable) {
            return createTableSortInfos((JetRptNewTable) o);
        } else if (o instanceof JetRptGroupPanel) {
            return createGroupSortInfos((JetRptGroupPanel) o);
        }

        // An object that is neither a table nor a group panel gets an empty list.
        return new Vector();
    }

    private Vector createTableSortInfos(JetRptNewTable table) {
        return createSortInfos(table.sortBy.get(), table.blSortBy.get(), table.sortOrder.get(),
                null);
    }

    private void applySortInfos(JetRptNewTable table, Vector infos) {
        setSortInfo(table.sortBy, table.blSortBy, table.sortOrder, table.branch, infos);
    }

    private Vector createGroupSortInfos(JetRptGroupPanel group) {
        return createSortInfos(group.sortBy.get(), group.blSortBy.get(), group.sortOrder.get(),
                new Vector());
    }

    private SpecifieldOption createSpecifieldOption(JetRptTableGroup group, TableInfo tableInfo) {

        String name = group.othersName.get();
        SpecifieldOption option = new SpecifieldOption(name);
        option.setKeepOthers(group.keepOthers.get());
        if (tableInfo != null) {
            // keepOthers is also copied onto the table's advance option. When several groups of
            // type 2 are built, the last one processed sets the table value.
            tableInfo.getAdvOption().setKeepOthers(group.keepOthers.get());
        }
        Vector specs = new Vector();
        // get all of spec desc
        Vector specNames = group.specNames.get();
        Vector ops = group.specOperators.get();
        Vector operandsNum = group.specOpNum.get();
        Vector gpOperands = group.specOprands.get();
        int count = 0;
        for (int i = 0; i < specNames.size(); i++) {
            // get specifieldDesName
            String specName = (String) specNames.elementAt(i);
            // get operator
            String op = (String) ops.elementAt(i);
            // get operands number
            int num = Integer.parseInt((String) operandsNum.get(i));
            Vector operands = new Vector();
            for (int j = 0; j < num; j++) {
                operands.add(gpOperands.get(count));
                count++;
            }
            SpecifieldDesc desc = new SpecifieldDesc(specName,
                    RangGroupBreaker.getOperatorByName(op), operands);
            specs.add(desc);
        }
        option.setSpecifieldDescs(specs);
        return option;
    }

    private Vector collectDisplayInfos(JetRptTableRowObject row, TableRelatedData data) {
        // created displayInfo
        Vector dispInfos = new Vector();
        // get all of cells in the row
        Vector cells = getRowCells(row);

        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            Vector fields = cell.getChildren();
            for (int j = 0; j < fields.size(); j++) {
                Object o = fields.get(j);
                if (o instanceof JetRptParagraph) {
                    // A paragraph contributes each of its replace objects as a separate field, in
                    // paragraph order.
                    Vector pChildren = getReplaceObjects((JetRptParagraph) o);
                    for (int k = 0; k < pChildren.size(); k++) {
                        FieldInfo fldinfo = createFieldInfo(data,
                                (JetRptObject) pChildren.get(k));
                        if (fldinfo != null) {
                            dispInfos.add(fldinfo);
                        }
                    }
                } else if (o instanceof JetRptObject) {
                    FieldInfo fldinfo = createFieldInfo(data, (JetRptObject) o);
                    if (fldinfo != null) {
                        dispInfos.add(fldinfo);
                    }

                }
            }
        }
        return dispInfos;
    }

    private FieldInfo createFieldInfo(TableRelatedData data, JetRptObject field) {
        if (field instanceof JetRptField
                && ((JetRptField) field).getObjectType() != DSTemplatible.UDO) {
            return createDisplayFieldInfo(data, field);
        }
        return null;
    }

    private FieldInfo createDisplayFieldInfo(TableRelatedData data, JetRptObject field) {
        DataSet dataset = data.dataSet;
        if (field == null) {
            return null;
        }
        FieldInfo fieldInfo = null;
        if (field instanceof JetRptField) {
            fieldInfo = getDisplayFieldInfo(data.fldContext, data.universe, data.report,
                    (JetRptField) field, dataset);
        }
        if (fieldInfo != null) {
            JetRptTableCell cell = findTableCell(field);
            // A field that is not inside a table cell keeps its info without a rebound column
            // index or a summary flag.
            if (cell != null) {
                // rebind refColumnIndex
                int[] refcolindex = resolveRefColumnIndex(data.table, cell, field);
                // Only the first entry of the resolved index pair is used, both as the field's
                // column index and to look up the column.
                setRefClmIndex(fieldInfo, refcolindex[0]);
                JetRptTableColumn col = data.table.getTableColumn(refcolindex[0]);
                // The value is 0 under a summary column, 1 under a detail column, and -1 for group
                // or any other column.
                if (col instanceof JetRptTableSummaryColumn) {
                    setShowSummaryColumn(fieldInfo, 0);
                } else if (col instanceof JetRptTableDetailColumn) {
                    setShowSummaryColumn(fieldInfo, 1);
                } else {
                    setShowSummaryColumn(fieldInfo, -1);
                }
            }
        }
        return fieldInfo;
    }

    private JetRptTableCell findTableCell(JetObject o) {
        if (o == null) {
            return null;
        }
        if (o instanceof JetRptTableCell) {
            return (JetRptTableCell) o;
        }

        // This walks up the parent chain to the nearest enclosing cell. It returns null when it
        // reaches the root without finding one.
        JetObject p = (JetObject) o.getParent();
        while (p != null) {
            if (p instanceof JetRptTableCell) {
                return (JetRptTableCell) p;
            }
            p = (JetObject) p.getParent();
        }
        return null;
    }

    private int getFieldSqlType(JetUUniverse unv, IReport report, DataSet dataset,
            JetRptField field) {
        if (field == null || unv == null || dataset == null) {
            // The same value is returned in every case where the SQL type cannot be resolved.
            return -26803;
        }
        String rscname = null;
        boolean useBlColName = false;
        if (field instanceof JetRptDBField) {
            JetRptDBField dbfield = (JetRptDBField) field;
            rscname = dbfield.columnName.get();
            useBlColName = false;
            // A non-blank BL column name takes precedence over the plain column name and switches
            // the lookup to BL mode.
            if (dbfield.blColumnName.get() != null
                    && dbfield.blColumnName.get().trim().length() != 0) {
                rscname = dbfield.blColumnName.get();
                useBlColName = true;
            }
        } else if (field instanceof JetRptParameterField) {
            rscname = ((JetRptParameterField) field).param.get();
            useBlColName = false;
        }
        if (rscname != null) {
            JetUResourceEntity en = ObjectLogicFactory.getDataSetLogic().getResourceEntity(unv,
                    report, dataset, rscname, useBlColName);
            return ObjectLogicFactory.getDataSetLogic().getDataSqlType(en);
        }
        return -26803;
    }

    private int getFieldInfoSqlType(JetUUniverse unv, IReport report, DataSet dataset,
            FieldInfo info) {
        if (info == null || unv == null || dataset == null) {
            return -26803;
        }
        if (!(info instanceof DisplayFieldInfo)) {
            return -26803;
        }
        DisplayFieldInfo finfo = (DisplayFieldInfo) info;
        String rscname = null;
        boolean useBlColName = false;
        // Field type 45 always resolves by its plain field name, even when a BL name is set.
        if (finfo.getFieldType() == 45) {
            rscname = finfo.getFieldName();
            useBlColName = false;
        } else {
            rscname = finfo.getFieldName();
            useBlColName = false;
            if (finfo.getBLName() != null && finfo.getBLName().trim().length() != 0) {
                rscname = finfo.getBLName();
                useBlColName = true;
            }
        }

        if (rscname != null) {
            Scope scope = new Scope(unv, report, dataset);
            // A BL name is looked up by its qualified display name. A node that is not a
            // DataElementInfo gives the unresolved value, not an error.
            if (useBlColName) // universe column
            {
                BLNode node = scope.getBLNodeByQualifiedDisplayName(rscname);
                if (node instanceof DataElementInfo) {
                    return scope.getDataSqlType((DataElementInfo) node);
                }
                return -26803;
            } else // user define column
            {
                JetUResourceEntity en = scope.getResourceEntity(rscname, false);
                return Scope.getDataSqlType(en);
            }
        }
        return -26803;
    }

    private GroupInfo createGroupInfo(TableRelatedData data, JetRptTableGroup group,
            TableInfo tableInfo) {
        int ordertype = group.groupType.get() == 2 ? -1 : GroupConstant
                .getOrderForString(group.groupOrder.get());
        String groupFieldName = "";
        String blColName = "";
        // For a business-layer dataset, the BL column name comes from blColumnName, or from the
        // object it is changed by. The field name is always the display name of groupBy. For any
        // other dataset, the BL name stays empty and only groupBy is consulted.
        if (data.dataSet.fromBl()) {
            if (group.blColumnName.isChangeByOther()) {
                blColName = group.blColumnName.getChangeByObjectName();
            } else {
                blColName = group.blColumnName.get();
            }
            groupFieldName = ((JetColumnName) group.groupBy).getDispName();
        } else {
            if (group.groupBy.isChangeByOther()) {
                groupFieldName = group.groupBy.getChangeByObjectName();
            } else {
                groupFieldName = ((JetColumnName) group.groupBy).getDispName();
            }
        }
        GroupInfo gInfo = new GroupInfo(blColName, groupFieldName, ordertype,
                group.getSpecialFunction());
        Vector<JetRptTableColumn> gcs = data.table.getTableGroupColumns(group);
        // Only the first group column decides this; the group column flag is set only when that
        // column is not hidden.
        if (gcs.size() > 0 && !isHidden((VisualBox) gcs.get(0))) {
            gInfo.setCreateGroupColumn(true);
        }
        gInfo.setGroupType(group.groupType.get());
        fillGroupInfo(data, gInfo, group, tableInfo);
        // The group-name field is relabelled with the group's own field and BL names, so it refers
        // to the grouping column and not to its source field. The cast requires the display info
        // to be a DisplayFieldInfo.
        DisplayFieldInfo groupNameInfo = (DisplayFieldInfo) createDisplayFieldInfo(data,
                getGroupName(group));
        if (groupNameInfo != null) {
            String gpName = gInfo.getGroupFieldName();
            String blName = gInfo.getBLName();
            groupNameInfo.setFieldName(gpName);
            groupNameInfo.setBLName(blName);
            gInfo.setGroupFieldInfo(groupNameInfo);
        }
        gInfo.setInstName(group.getInstNameDirectly());
        gInfo.setActionStatus(0);
        return gInfo;
    }

    private void fillGroupInfo(TableRelatedData data, GroupInfo gInfo, JetRptTableGroup group,
            TableInfo tableInfo) {
        Vector children = group.getChildren();
        Vector hInfos = new Vector();
        Vector fInfos = new Vector();
        Vector gpfilterInfos = new Vector();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject obj = (JetRptObject) children.elementAt(i);

            if (obj instanceof JetRptTableGroupHeader) {
                hInfos.add(buildHeaderInfo(data, (JetRptTableGroupHeader) obj));
            } else if (obj instanceof JetRptTableGroupFooter) {
                fInfos.add(buildFooterInfo(data, (JetRptTableGroupFooter) obj));
            } else if (obj instanceof JetRptTableGroup) {
                gInfo.addChild(createGroupInfo(data, (JetRptTableGroup) obj, tableInfo));
            } else if (obj instanceof JetRptTableDetail) {
                gInfo.addChild(buildDetailInfo(data, (JetRptTableDetail) obj));
            } else if (obj instanceof JetRptGroupFilter) {
                gpfilterInfos.add(createGroupFilterInfo((JetRptGroupFilter) obj));
            }
        }
        gInfo.setHeaderInfos(hInfos);
        gInfo.setFooterInfos(fInfos);

        // Group type 2 carries a specified-field option and no advance option. Every other type
        // carries an advance option and no specified-field option. The same type also makes
        // createGroupInfo use -1 as the order type.
        if (group.groupType.get() == 2) {
            gInfo.setSpecOption(createSpecifieldOption(group, tableInfo));
            gInfo.setAdvOption(null);
        } else {
            gInfo.setAdvOption(createAdvOption(group));
            gInfo.setSpecOption(null);
        }
        gInfo.setGroupFilterInfos(gpfilterInfos);
        Vector browsesortinfos = getGroupBrowseSortInfos(group, data.sortcontainer);
        // When the sort container supplies browse sorts for this group, they win over the group's
        // own sort properties. They also force group type 1, replacing the type set by
        // createGroupInfo.
        if (browsesortinfos != null && !browsesortinfos.isEmpty()) {
            gInfo.setGroupType(1);
            gInfo.setSortInfos(browsesortinfos);
        } else {
            gInfo.setSortInfos(createGroupSortInfos(group));
        }
    }

    private Vector<ColumnInfo> createColumnInfos(JetRptNewTable table) {

        DataSet dataset = getUsedDataSet(table);
        Vector<ColumnInfo> colinfos = new Vector<ColumnInfo>();
        // get all of column
        Vector cols = table.getTableColumns();
        for (int i = 0; i < cols.size(); i++) {
            JetRptTableColumn cl = (JetRptTableColumn) cols.elementAt(i);
            // create columnInfo
            colinfos.add(createColumnInfo(dataset, cl, i));
        }
        return colinfos;
    }

    private ColumnInfo createColumnInfo(DataSet dataset, JetRptTableColumn column, int index) {
        ColumnInfo info = null;
        if (column instanceof JetRptTableGroupColumn) {
            // The column kind is 0 for group, 1 for detail, 2 for summary, and 3 for any other
            // column.
            info = new ColumnInfo(0);
        } else if (column instanceof JetRptTableDetailColumn) {
            info = new ColumnInfo(1);
        } else if (column instanceof JetRptTableSummaryColumn) {
            info = new ColumnInfo(2);
        } else {
            info = new ColumnInfo(3);
        }
        info.setBindDataName(column.getBindDataName());
        // The index is the column's position in getTableColumns. Field infos refer to columns
        // through this position.
        info.setClmIndex(index);
        info.setInstName(column.getInstNameDirectly());
        info.setDisplayName(column.getDisplayName());
        fillPropertyValues(info, column);
        return info;
    }

    private void fillPropertyValues(Object info, JetRptObject o) {
        Hashtable props = o.getProperties();
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();

            JetProperty p = (JetProperty) props.get(key);
            if (p != null) {
                PropValueInfo value = p.getCurrentValue();
                // Only ObjectPropVFInfo targets receive values, and null properties are skipped.
                // Properties are copied in Hashtable key order, which is unspecified.
                if (info instanceof ObjectPropVFInfo) {
                    ((ObjectPropVFInfo) info).setPropertyValue(key, value);
                }
            }
        }

    }

	private void applyTableStatus(TableInfo info, IReport report,
			JetRptNewTable table) {
		DefaultTableStatus status = analyzeTableStatus(table);
		TableContents contents = createTableContents(
				(TableRelatedData) null, info);
		boolean hideDetailPanel = status.hideDetailPanel;
		JetRptTableDetail firstVisibleDetail = status.defaultDetail;
		Vector detailInfos = contents.detailInfos;
		if (detailInfos.size() > 0) {
			DetailInfo dinfo = (DetailInfo) detailInfos.elementAt(0);
			PropValueInfo newVInfo = dinfo.getPropertyValue("Invisible");
			status.details.get(0).getInvisible()
					.getCurrentValue();
			boolean newV = isTrueValue(newVInfo);
			// The table is only changed when the first detail's Invisible value differs from the
			// table's current state; when they agree, neither columns nor detail infos are
			// touched.
			if (newV != status.detailInvisible) {
				hideDetailPanel = newV;
				if (newV)
					firstVisibleDetail = null;
				else
					firstVisibleDetail = findDetailRow(table.getAllRows());
				Vector dcs = status.detailColumns;
				for (int i = 0; i < dcs.size(); i++) {
					JetRptTableDetailColumn d = (JetRptTableDetailColumn) dcs
							.elementAt(i);
					if (newV) {
						Vector cells = getCellsSpanningColumn(d);
						int j;
						for (j = 0; j < cells.size(); j++) {
							JetRptTableCell cell = (JetRptTableCell) cells
									.elementAt(j);
							Object p = cell.getParent();
							// A detail column is hidden only if every cell spanning it sits in a
							// header, footer or detail row, or has no children. The first cell
							// that fails this stops the loop with j below cells.size(), so the
							// column stays visible.
							if (!(p instanceof JetRptTableHeader
									|| p instanceof JetRptTableFooter
									|| p instanceof JetRptTableDetail || cell
									.getChildren().size() == 0)) {
								break;
							}
						}
						if (j == cells.size()) {
							setProperty(d.getInvisible(), String.valueOf(newV),
									true);
						}
					} else {
						// When showing details, only columns whose current state differs are
						// changed, so columns already visible are not written again.
						if (d.isInvisible() != newV)
							setProperty(d.getInvisible(), String.valueOf(newV),
									true);
					}
				}

				// Every detail info gets the first detail's value as both Invisible and
				// Suppressed, so all detail levels follow the first one.
				for (int i = 0; i < detailInfos.size(); i++) {
					DetailInfo d = (DetailInfo) detailInfos.elementAt(i);
					d.setProperty("Invisible", newVInfo);
					d.setProperty("Suppressed", newVInfo);
				}
			}
		}
		Vector gpinfos = contents.gpInfos;
		if (gpinfos.size() > 0) {
			for (int i = 0; i < gpinfos.size(); i++) {
				GroupInfo gpinfo = (GroupInfo) gpinfos.get(i);
				if (gpinfo.getActionStatus() == 1)
					checkGroupNameProperties(info.getUniverse(), report, info
							.getDataSet(), gpinfo);
				else
					checkGroupNameSpecialFunctionFormat(info.getUniverse(),
							report, info.getDataSet(), gpinfo);
			}
			GroupInfo gpinfo = (GroupInfo) gpinfos.elementAt(0);
			// Only the first group's create-group-column flag is compared with the table. A
			// matching group column is flipped to invisible = !create, so true creates visible
			// columns.
			if (gpinfo.isCreateGroupColumn() != status.createGroupColumn) {
				// it is reset the column
				Vector gcs = status.groupColumns;
				for (int j = 0; j < gcs.size(); j++) {
					JetRptTableGroupColumn gc = (JetRptTableGroupColumn) gcs
							.elementAt(j);
					if (gc.isInvisible() == gpinfo.isCreateGroupColumn()) {
						setProperty(gc.getInvisible(), String.valueOf(!gpinfo
								.isCreateGroupColumn()), true);
					}
				}
			}
			if (gpinfo.isCombineGroupHeader()) {
				// With no visible detail row, the innermost (last) group keeps its header and
				// loses its footer, while outer groups do the opposite.
				if (hideDetailPanel || firstVisibleDetail == null) {
					GroupInfo innergpinfo = (GroupInfo) gpinfos
							.elementAt(gpinfos.size() - 1);
					// innerGH stays null when the innermost group has action status 1 or no
					// headers. Status-1 groups then get a null first visible row.
					JetRptTableRowObject innerGH = null;
					if (innergpinfo.getActionStatus() != 1) {
						JetRptTableGroup g = (JetRptTableGroup) table
								.nameToObject(innergpinfo.getInstName());
						Vector hs = g.getHeaders();
						if (hs.size() > 0)
							innerGH = (JetRptTableRowObject) hs.elementAt(0);
					}

					for (int i = 0; i < gpinfos.size(); i++) {
						gpinfo = (GroupInfo) gpinfos.elementAt(i);
						if (i == gpinfos.size() - 1) { // the last group
							setHeaderInfosInvisible(gpinfo.getHeaderInfos(),
									false);
							setFooterInfosInvisible(gpinfo.getFooterInfos(),
									true);
						} else {
							setHeaderInfosInvisible(gpinfo.getHeaderInfos(),
									true);
							setFooterInfosInvisible(gpinfo.getFooterInfos(),
									false);
						}
						if (gpinfo.getActionStatus() == 1) {
							// A status-1 group anchors to the inner group's first header at
							// DEFAULT_LEVEL only if the inner group is not itself status 1.
							// Otherwise it uses location 1.
							if (innergpinfo.getActionStatus() != 1) {
								gpinfo.setGroupNameRowLocation(DEFAULT_LEVEL);
								gpinfo.setFirstVisibleRow(innerGH);
							} else
								gpinfo.setGroupNameRowLocation(1);
						}
					}
				} else {
					// With a visible detail, all group headers are hidden, footers are shown, and
					// status-1 groups anchor to that detail row.
					for (int i = 0; i < gpinfos.size(); i++) {
						gpinfo = (GroupInfo) gpinfos.elementAt(i);
						setHeaderInfosInvisible(gpinfo.getHeaderInfos(), true);
						setFooterInfosInvisible(gpinfo.getFooterInfos(), false);
						if (gpinfo.getActionStatus() == 1) {
							gpinfo.setGroupNameRowLocation(DEFAULT_LEVEL);
							gpinfo.setFirstVisibleRow(firstVisibleDetail);
						}
					}
				}
			}
		}
	}

	private void fillColumnContents(TableRelatedData data, TableInfo info,
			IReport report, JetRptNewTable table) {
		data.columncontents = createColumnContents(info);
		DefaultTableStatus status = analyzeTableStatus(table);
		TableContents contents = createTableContents(data, info);
		// This requires at least one detail row in the table. The first one becomes the anchor row
		// for every status-1 group.
		JetRptTableDetail firstVisibleDetail = status.details
				.get(0);

		Vector gpinfos = contents.gpInfos;
		if (gpinfos.size() > 0) {
			for (int i = 0; i < gpinfos.size(); i++) {
				GroupInfo gpinfo = (GroupInfo) gpinfos.get(i);
				if (gpinfo.getActionStatus() == 1) {
					checkGroupNameProperties(info.getUniverse(), report, info
							.getDataSet(), gpinfo);
					gpinfo.setGroupNameRowLocation(DEFAULT_LEVEL);
					gpinfo.setFirstVisibleRow(firstVisibleDetail);
				} else {
					checkGroupNameSpecialFunctionFormat(info.getUniverse(),
							report, info.getDataSet(), gpinfo);
				}
			}
		}
		// Summary column infos are rebuilt only when their count differs from the counted scNum.
		// The rebuild clears columnInfos as well.
		if (data.columncontents.scInfos.size() != contents.scNum) {
			data.columncontents.columnInfos.clear();
			data.columncontents.scInfos.clear();
			for (int i = 0; i < contents.scFieldInfos.size(); i++) {
				DisplayFieldInfo f = contents.scFieldInfos.get(i);
				// An unnamed summary still takes a placeholder column so later summaries keep
				// their positions.
				if (f.getInstName() == null || f.getInstName().isEmpty()) {
					// if the summary object at this not exist, put one empty
					// column out
					data.columncontents.scInfos.add(new ColumnInfo(2));
				} else {
					JetObject o = data.report.nameToObject(f.getInstName());
					JetRptTableCell cell = findTableCell(o);
					JetRptTableColumn col = table.getTableColumn(cell
							.getXIndex());
					// Summaries whose cell lies outside a summary column are skipped, so scInfos
					// can end up shorter than scFieldInfos.
					if (col instanceof JetRptTableSummaryColumn) {
						data.columncontents.scInfos.add(createColumnInfo(
								data.dataSet, col, i));
					}
				}
			}
		}
	}

	@Override
	public void count(TableInfo info) {
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6, "Count Table... horizontal :"
							+ info.isHorizontal() + "  align sum V= "
							+ info.isAlignSummaryVertically() + "  way= "
							+ info.getCreateTableWay());
		}
		countTableContents(info);
	}

	private TableContents countTableContents(TableInfo info) {
		// The counted contents are cached on the TableInfo. Later calls return them without
		// recounting or reordering, even if the info has changed since.
		if (info.getCountedTableContents() != null) {
			return (TableContents) info.getCountedTableContents();
		}
		TableContents contents = countTableSections(info);
		placeGroupNames(contents);
		info.setCountedTableContents(contents);

		if (info.getTableType() == 0) {
			// Row fields are reordered by reference column index only for table type 0.
			reorderRowFields(info);
		}

		return contents;
	}

	private void reorderRowFields(TableInfo info) {
		Vector v = info.getRowInfo();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.get(i);
			reorderDisplayInfos(o);
		}
	}

	/**
	 * For each position i, the field whose reference column index is i is moved to i. Fields with
	 * no matching index keep their relative place. When several share an index, the first one
	 * found wins.
	 */
	private void reorderDisplayInfos(Object info) {
		Vector<FieldInfo> v = getPanelInfoFieldInfos(info);
		for (int i = 0; i < v.size(); i++) {
			FieldInfo fld = findFieldByRefIndex(v, i);
			if (fld != null && v.indexOf(fld) != i) {
				if (info instanceof HeaderInfo) {
					HeaderInfo hinfo = (HeaderInfo) info;
					hinfo.removeDisplayInfo(fld);
					hinfo.addDisplayInfo(i, fld);
				} else if (info instanceof FooterInfo) {
					FooterInfo finfo = (FooterInfo) info;
					finfo.removeDisplayInfo(fld);
					finfo.addDisplayInfo(i, fld);
				} else if (info instanceof DetailInfo) {
					DetailInfo dinfo = (DetailInfo) info;
					dinfo.removeDisplayInfo(fld);
					dinfo.addDisplayInfo(i, fld);
				}
			}
		}
	}

	private FieldInfo findFieldByRefIndex(Vector<FieldInfo> v, int index) {
		for (int i = 0; i < v.size(); i++) {
			FieldInfo fld = v.get(i);
			if (getRefClmIndex(fld) == index)
				return fld;
		}
		return null;
	}

	private TableContents countTableSections(TableInfo info) {
		boolean debug = false;
		if (JRLog.isTrace(6))
			debug = true;

		splitSummaryHeader(info, info.getHeaderInfo());

		TableContents tablecontents = buildTableContents(info);

		Vector sections = new Vector();
		// Details come before headers and footers. Their titles and fields must be known before
		// header and footer summaries are laid out in the second pass.
		sections.addAll(tablecontents.detailInfos);
		sections.addAll(tablecontents.hInfos);
		sections.addAll(tablecontents.fInfos);

		int gcNum = tablecontents.gcNum;
		int l = sections.size();

		// find the detail infos
		List<DisplayFieldInfo> detailInfoFields = new Vector<DisplayFieldInfo>();
		Vector tableHeaderFlds = (Vector) tablecontents.gNameTitle.clone();
		int i = 0;
		l = sections.size();
		for (i = 0; i < l; i++) {
			Object child = sections.get(i);
			// Only data level 0 details are counted. With several of them, titles accumulate but
			// detailInfoFields keeps the last detail's fields.
			if ((child instanceof DetailInfo)
					&& ((DetailInfo) child).getDatalevel() == 0) {
				// layout detail fields and set their properties
				if (debug) {
					JRLog.trace(6, "Count Detail :");
					traceFields(((DetailInfo) child).getDisplayInfos());
				}
				tableHeaderFlds.addAll(countDetailTitles(info,
						(DetailInfo) child, gcNum));
				detailInfoFields = collectDisplayFields((DetailInfo) child);
				if (debug) {
					JRLog.trace(6, "Counted Detail :");
					traceFieldPositions(((DetailInfo) child).getDisplayInfos());
				}
			}
		}

		// layout summary fields
		for (i = 0; i < l; i++) {
			Object child = sections.get(i);
			if (child instanceof DetailInfo) {
				// it's done already
			} else if (child instanceof HeaderInfo) {
				if (debug) {
					JRLog.trace(6, "Count Header :");
					traceFields(((HeaderInfo) child).getDisplayInfos());
				}
				if (info.isAlignSummaryVertically())
					layoutHeaderFields(info, (HeaderInfo) child,
							tableHeaderFlds, tablecontents.gcNum);
				else
					countSectionFields(info, (HeaderInfo) child,
							detailInfoFields, tableHeaderFlds,
							tablecontents.gcNum);
				if (debug) {
					JRLog.trace(6, "The counted header field info:");
					traceFieldPositions(((HeaderInfo) child).getDisplayInfos());
				}
			} else if (child instanceof FooterInfo) {
				if (debug) {
					JRLog.trace(6, "Count Footer :");
					traceFields(((FooterInfo) child).getDisplayInfos());
				}
				if (info.isAlignSummaryVertically())
					layoutFooterFields(info, (FooterInfo) child,
							tableHeaderFlds, tablecontents.gcNum);
				else
					countSectionFields(info, (FooterInfo) child,
							detailInfoFields, tableHeaderFlds,
							tablecontents.gcNum);
				if (debug) {
					JRLog.trace(6, "The counted footer field info:");
					traceFieldPositions(((FooterInfo) child).getDisplayInfos());
				}
			}
		}
		int tableWidth = info.getTableDetailWidth();
		// A table detail width of 0 falls back to 6000 for group layout.
		layoutGroups(info, info.getChildren(), tableWidth == 0 ? 6000
				: tableWidth, 0, 0);
		return tablecontents;
	}

	/**
	 * Returns the titles created or updated for the detail fields, in field order.
	 */
	private Vector countDetailTitles(TableInfo info, DetailInfo detail,
			int gcNum) {
		Vector detailHeaderInfos = new Vector(0);
		Vector<FieldInfo> fields = detail.getDisplayInfos();
		// Column indexes start after the group columns. With gcNum = 2, the first display field
		// gets index 2 and the next gets 3.
		int refColIndex = gcNum;
		if (fields == null || fields.size() == 0)
			return detailHeaderInfos;
		int y = 0;
		int x = 0;
		for (int j = 0; j < fields.size(); j++) {
			FieldInfo thefield = fields.get(j);
			setRefClmIndex(thefield, refColIndex);
			// Every detail field is placed at 0,0 with its own size; x and y are never advanced
			// here.
			setFieldRectangle(thefield, x, y, thefield.getWidth(), thefield
					.getHeight());
			// A non-display field takes the current index without advancing it, so it shares its
			// index with the next display field.
			if (!(thefield instanceof DisplayFieldInfo))
				continue;
			FieldInfo field = (DisplayFieldInfo) thefield;
			Object titleAttach = getTitleAttachingPlace(field);
			// A field whose title has no place, or belongs to the detail itself, uses up an index
			// but gets no title.
			if (titleAttach == null || detail.equals(titleAttach)) {
				refColIndex++;
				continue;
			}
			TextFieldInfoImpl newField = getTitle(field);
			if (newField == null) {
				newField = createTitleInfo(field, field.getX(),
						field.getY(), field.getWidth(),
						field.getHeight(), field.getDisplayName(), 2);
				addFieldInfoToParentInfo(titleAttach, newField, -1);
			} else {
				setFieldRectangle(newField, field.getX(),
						field.getY(), field.getWidth(),
						field.getHeight());
				setProperties(newField, getTitleProps(field));
				setActionStatus(newField, getActionStatus(field));
				Vector<FieldInfo> flds = getPanelInfoFieldInfos(titleAttach);
				if (flds.contains(newField)) {
					// An existing title is moved to the field's position j only when it sits
					// elsewhere. A missing one is appended.
					if (flds.indexOf(newField) != j) {
						removePanelFieldInfo(titleAttach, newField);
						addFieldInfoToParentInfo(titleAttach, newField, j);
					}
				} else
					addFieldInfoToParentInfo(titleAttach, newField, -1);
			}
			// A title shares its field's column index.
			setRefClmIndex(newField, refColIndex);
			detailHeaderInfos.add(newField);
			refColIndex++;
		}
		return detailHeaderInfos;
	}

	private void countSectionFields(TableInfo info, Object header,
			List<DisplayFieldInfo> detailInfoFlds, Vector tableHeaderFlds,
			int gcNum) {
		Vector fields = getPanelInfoFieldInfos(header);
		// An empty section keeps its fields and height unchanged.
		if (fields == null || fields.size() == 0)
			return; // there is no need to count this section's title
		fields = addMissingTitles(info, fields);
		fields = removeHiddenSummaries(fields);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "need caculate fields:");
			traceFieldPositions(info.getHeaderInfo().getDisplayInfos());
		}
		if (info.isHorizontal()) {
			layoutHeaderFooterSummaries(info, header, fields, tableHeaderFlds,
					gcNum);
		} else {
			layoutFooterSummaries(info, header, fields, detailInfoFlds,
					tableHeaderFlds, gcNum, false);
			resetOrderedFields(header, fields);
		}
	}

	/**
	 * Returns a new vector without summaries whose show-summary-column value is 0. The input is
	 * left as it is.
	 */
	private Vector removeHiddenSummaries(Vector<FieldInfo> fields) {
		Vector v = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			FieldInfo o = fields.elementAt(i);
			if (!isHiddenSummary(o)) {
				v.add(o);
			}
		}
		return v;
	}

	private boolean isHiddenSummary(FieldInfo fld) {
		return isSummary(fld) && getShowSummaryColumn(fld) == 0;
	}

	// layout header fields
	private void layoutHeaderFields(TableInfo info, HeaderInfo header,
			Vector tableHeaderFlds, int gcNum) {
		layoutSectionFields(info, (Object) header, tableHeaderFlds, gcNum);
	}

	// layout footer fields
	private void layoutFooterFields(TableInfo info, FooterInfo footer,
			Vector tableHeaderFlds, int gcNum) {
		layoutSectionFields(info, (Object) footer, tableHeaderFlds, gcNum);
	}

	private void layoutSectionFields(TableInfo info, Object parent,
			Vector tableHeaderFlds, int gcNum) {
		HeaderInfo header = null;
		FooterInfo footer = null;
		boolean isHeader = true;
		if (parent instanceof HeaderInfo) {
			header = (HeaderInfo) parent;
		} else if (parent instanceof FooterInfo) {
			footer = (FooterInfo) parent;
			isHeader = false;
		} else
			return;
		Vector[] grpFlds = splitSectionFields(parent, tableHeaderFlds);
		Vector fields = removeHiddenSummaries(getPanelFields(parent));
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "need caculate fields:");
			traceFieldPositions(fields);
		}

		Vector summary = grpFlds[0];
		Vector dtitle = grpFlds[1];
		Vector orphen = grpFlds[2];
		// layout summaries
		int startx = 0;
		int starty = 0;
		// assign index for title fields
		int refClmIndex = gcNum;
		// Titles without an index (below 0) are numbered from gcNum in their order. Titles that
		// already have one keep it.
		for (int i = 0; i < dtitle.size(); i++) {
			FieldInfo thefield = (FieldInfo) dtitle.get(i);
			if (getRefClmIndex(thefield) < 0)
				setRefClmIndex(thefield, refClmIndex++);
		}
		refClmIndex = gcNum;
		List processedTitles = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			FieldInfo thefield = (FieldInfo) fields.get(i);
			if (summary.contains(thefield)) {
				DisplayFieldInfo field = (DisplayFieldInfo) thefield;
				// Each summary restarts at x 0 with its title first, and summaries stack down.
				// Heights 20 and 30 give y 0 and 20 and a vertical section height of 50.
				startx = 0;
				int fw = field.getWidth();
				int fh = field.getHeight();
				TextFieldInfoImpl title = getTitle(field);
				FieldInfo newTitle = processTitleInfoBeforeFieldInfo(field,
						startx, starty, fw, fh, 0, processedTitles);
				if (title != null)
					processedTitles.add(title);
				startx += fw;
				field.setX(startx);
				field.setY(starty);
				starty += fh;
				startx += fw;
				// also reset the reference index
				if (info.isHorizontal()) {
					setRefClmIndex(newTitle, refClmIndex);
					setRefClmIndex(field, refClmIndex);
				} else {
					setRefClmIndex(newTitle, refClmIndex);
					setRefClmIndex(field, refClmIndex + 1);
				}
				if (info.isHorizontal())
					refClmIndex++;
			}
		}
		// handle the orphen fields
		for (int i = 0; i < orphen.size(); i++) {
			FieldInfo thefield = (FieldInfo) orphen.get(i);
			// Orphan fields without an index fall into the first column after the group columns.
			if (getRefClmIndex(thefield) < 0)
				setRefClmIndex(thefield, gcNum);
			starty += thefield.getHeight();
			thefield.setY(starty);
		}
		// change to the width/height of the header or footer
		if (info.isHorizontal()) {
			// For horizontal tables the section height is startx, which ends at twice the last
			// summary's width; a width of 100 gives 200.
			if (startx != 0) {
				if (isHeader)
					header.setHeight(startx);
				else
					footer.setHeight(startx);
			}
		} else {
			if (starty != 0) {
				if (isHeader)
					header.setHeight(starty);
				else
					footer.setHeight(starty);
			}
		}
	}

	// summary,dtitle,orphen
	private Vector[] splitSectionFields(Object parent, Vector tableHeaderFlds) {
		Vector<FieldInfo> fields = getPanelFields(parent);
		Vector[] groupfields = new Vector[3];
		Vector sum = new Vector(0);
		Vector title = new Vector(0);
		Vector orphen = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			FieldInfo field = fields.get(i);
			if (isSummary(field)) {
				DefaultFieldInfo tinfo = getTitle(field);
				if (tinfo != null) {
					// a summary's title in this section is deleted
					removePanelFieldInfo(parent, tinfo);
				}
				sum.add(field);
			} else if (tableHeaderFlds.contains(field))
				continue;
			else if (isTitle(field))
				title.add(field);
			else
				orphen.add(field);
		}
		// remove the titles of the fields from the orphen fields
		for (int i = 0; i < fields.size(); i++) {
			FieldInfo field = fields.get(i);
			Object t = getTitle(field);
			if (t != null && orphen.contains(t))
				orphen.remove(t);
		}
		groupfields[0] = sum;
		groupfields[1] = title;
		groupfields[2] = orphen;
		return groupfields;
	}

    /**
     * Lays out header or footer fields as stacked rows. The x position starts at 0 in every row,
     * and each row's y is pushed down by the heights of the rows before it. In the table's own
     * header, fields listed in tableHeaderFlds are left where they are. Any other parent type is
     * ignored.
     */
    private void layoutSectionFields(TableInfo info, Object parent, Vector<FieldInfo> fields, Vector tableHeaderFlds, int gcNum) {

        //parent  - header or footer 
        HeaderInfo header = null;
        FooterInfo footer = null;
        boolean isTH = false;
        if (parent instanceof HeaderInfo) {
            header = (HeaderInfo) parent;
            if (header.getParent().equals(info)) {
                isTH = true;
            }
        } else if (parent instanceof FooterInfo) {
            footer = (FooterInfo) parent;
        } else {
            return;
        }
        Vector reLayoutFields = new Vector();
        if (isTH) {
            for (int i = 0; i < fields.size(); i++) {
                FieldInfo f = fields.elementAt(i);
                if (!tableHeaderFlds.contains(f)) {
                    reLayoutFields.add(f);
                }
            }
        } else {
            reLayoutFields.addAll(fields);
        }

        // Slots used here: [0] summary fields by function, [1] label by function, [2] special
        // summary fields, [3] user-defined summaries by function, [4] function keys in layout
        // order.
        Object[] groupedFields = groupFields(info, reLayoutFields);

        Hashtable summaryMap = (Hashtable) groupedFields[0];
        Hashtable labelMap = (Hashtable) groupedFields[1];
        Vector ephonField = (Vector) groupedFields[2];
        Hashtable userSummaryMap = (Hashtable) groupedFields[3];

        //merge calculated fields as one group
        summaryMap.putAll(userSummaryMap);

        Vector orderedFuncKeys = (Vector) groupedFields[4];

        Vector cacuFields = new Vector(0);
        summaryMap.keys();
        int starty = 0;
        int refClmIndex = gcNum;
        while (ephonField.size() > 0 || orderedFuncKeys.size() > 0) {
            cacuFields.clear();
            if (ephonField.size() > 0) {
                FieldInfo dInfo = (FieldInfo) ephonField.get(0);
                cacuFields.add(dInfo);
                ephonField.remove(0);
            } else {
                String funcstr = (String) orderedFuncKeys.get(0);
                Object o = labelMap.get(funcstr);
                if (o != null) {
                    cacuFields.add(o);
                }
                Vector v = (Vector) summaryMap.get(funcstr);
                cacuFields.addAll(v);
                orderedFuncKeys.remove(0);
            }

            for (int j = 0; j < cacuFields.size(); j++) {

                FieldInfo field = (FieldInfo) cacuFields.get(j);
                field.setY(field.getY() + starty);
            }

            int[] totalWidthHeight;
            if (footer != null) {
                totalWidthHeight = measureFields(footer, cacuFields, false);
            } else if (header != null) {
                totalWidthHeight = measureFields(header, cacuFields, false);
            } else {
                return;
            }
            
            int startx = 0;
            int fw = 0;

            for (int j = 0; j < cacuFields.size(); j++) {

                FieldInfo field = (FieldInfo) cacuFields.get(j);
                fw = field.getWidth();
                field.setX(startx);
                startx += fw;

                // Only fields without a column index get one. All of them in this row share
                // refClmIndex, and the next row uses one higher.
                if (getRefClmIndex(field) < 0) {
                    setRefClmIndex(field, refClmIndex);
                }

            }
            starty += totalWidthHeight[1];
            refClmIndex++;

        }
    }

    /* Lays out the summary fields of a header or footer, one row (or column) per summary function.
     */
    private void layoutFooterSummaries(TableInfo info, Object parent, Vector fields
            , List<DisplayFieldInfo> detailInfoFlds, Vector tableHeaderFlds, int gcNum, boolean horizontal) {

        //parent  - header or footer 
        HeaderInfo header = null;
        FooterInfo footer = null;
        FieldInfo groupField = null;

        int labelClmLocation = gcNum;

        if (parent instanceof HeaderInfo) {

            header = (HeaderInfo) parent;
            Object p = header.getParent();
            if (p instanceof GroupInfo) {
                groupField = ((GroupInfo) p).getGroupFieldInfo();
            }
        } else if (parent instanceof FooterInfo) {
            footer = (FooterInfo) parent;

            if (footer.getParent() instanceof GroupInfo) {
                groupField = ((GroupInfo) footer.getParent()).getGroupFieldInfo();
            }

        } else {
            return;
        }

        /**
         * regroup fields
         * 
         summaryMap include both table summay fields and User(SEWB) defined summary fields
         */
        Object[] groupedFields = groupFields(info, fields);
        Hashtable labelMap = (Hashtable) groupedFields[1];

        // && binds tighter than ?:, so this reads (labels exist and table environment is 1) ? true
        // : isSimpleTableLayout(info). A table that has labels in environment 1 always keeps
        // summary labels in a detail column. Otherwise the layout type decides.
        boolean sumLabelInDC = labelMap.size() > 0 && info.getTableEnv() == 1 ? true : isSimpleTableLayout(info);
        if (!sumLabelInDC) {
            labelClmLocation = 0;
        }
        /**
         *	re-shift refClmIndex if groupFields contain Expand Summary field
         */
        int startLocatingDetailFieldIndex = 1;
        if (!sumLabelInDC) {
            if (gcNum > 0) {
                startLocatingDetailFieldIndex = 0;
            }
        }

        Hashtable summaryMap = (Hashtable) groupedFields[0];

        if (summaryMap.size() > 0) {
            adjustIndex(fields, summaryMap, detailInfoFlds, gcNum, startLocatingDetailFieldIndex);

        }
        Vector ephonField = (Vector) groupedFields[2];
        Hashtable<String, Vector> userSummaryMap = (Hashtable<String, Vector>) groupedFields[3];

        Vector cacuFields = new Vector(0);
        Vector userFields = new Vector(0);
        int startCacuClmIndex = gcNum;
        Vector orderedFuncKeys = (Vector) groupedFields[4];
        int footerHeight = 0;
        Vector labels = new Vector(0);
        Vector tableHeaderdispInfos = new Vector(0);
        Vector specialLayoutdispInfos = new Vector(0);//need relayout special fiel
        //if table header dispInfos contain TableInstruction or TableTitle
        //then put in first 
        for (int i = ephonField.size() - 1; i >= 0; i--) {
            FieldInfo tinfo = (FieldInfo) ephonField.get(i);
            if (tableHeaderFlds.contains(tinfo) || isTitle(tinfo)) {

                tableHeaderdispInfos.add(0, tinfo);

                ephonField.remove(i);
            } else if (isSpecialLayoutField(tinfo)) {
                specialLayoutdispInfos.add(0, tinfo);
                ephonField.remove(i);
            }
        }
        if (specialLayoutdispInfos.size() > 0) {
            reorderTitles(specialLayoutdispInfos);
        }
        // Each pass builds one row (or one column when horizontal), in this priority: all
        // table-header and title fields together, then each special summary on its own, then all
        // special-layout fields together, then one row per summary function in orderedFuncKeys
        // order.
        while (specialLayoutdispInfos.size() > 0 || tableHeaderdispInfos.size() > 0 || ephonField.size() > 0 || orderedFuncKeys.size() > 0) {
            FieldInfo label = null;
            cacuFields.clear();
            userFields.clear();
            startCacuClmIndex = gcNum;
            boolean isTableHeader = false;
            if (tableHeaderdispInfos.size() > 0) {
                cacuFields.addAll(tableHeaderdispInfos);
                tableHeaderdispInfos.clear();
                isTableHeader = true;
            } else if (ephonField.size() > 0) {//special summary
                FieldInfo dInfo = (FieldInfo) ephonField.get(0);
                cacuFields.add(dInfo);
                ephonField.remove(0);
                // A special summary row starts at the label column rather than after the group
                // columns.
                startCacuClmIndex = labelClmLocation;
            } else if (specialLayoutdispInfos.size() > 0) {
                cacuFields.addAll(specialLayoutdispInfos);
                specialLayoutdispInfos.clear();
            } else {
                String funcstr = (String) orderedFuncKeys.get(0);
                if (summaryMap.containsKey(funcstr)) {//summary
                    Object o = labelMap.get(funcstr);
                    if (o != null && !labels.contains(o)) {
                        // With group columns and labels kept out of the detail columns, the label
                        // is placed on its own at labelClmLocation (0). It is not counted when the
                        // row is measured.
                        if (gcNum > 0 && !sumLabelInDC) {
                            label = (FieldInfo) o;
                        } else {
                            cacuFields.add(o);
                        }
                        labels.add(o);
                    } else {
                        // The label is shared by several functions and was already placed by an
                        // earlier row. The value fields start one column later so they line up
                        // under the columns that follow the label's column.
                        if (labels.contains(o)) {
                            if (gcNum > 0 && !sumLabelInDC) {
                            } else {
                                startCacuClmIndex++;
                            }
                        }
                    }
                    Vector v = (Vector) summaryMap.get(funcstr);
                    cacuFields.addAll(v);
                    Vector userSum = userSummaryMap.get(funcstr);
                    if (userSum != null) {
                        userFields.addAll(userSum);
                    }
                } else if (userSummaryMap.containsKey(funcstr)) {
                    Object o = labelMap.get(funcstr);
                    if (o != null && !labels.contains(o)) {
                        if (gcNum > 0 && !sumLabelInDC) {
                            label = (FieldInfo) o;
                        } else {
                            cacuFields.add(o);
                        }
                        labels.add(o);
                    } else {
                        if (labels.contains(o)) {
                            if (gcNum > 0 && !sumLabelInDC) {
                            } else {
                                startCacuClmIndex++;
                            }
                        }
                    }
                    Vector v = userSummaryMap.get(funcstr);
                    userFields.addAll(v);
                }
                orderedFuncKeys.remove(0);
            }
            int j = 0;


            for (j = 0; j < cacuFields.size(); j++) {

                FieldInfo field = (FieldInfo) cacuFields.get(j);

                if (horizontal) {
                    //set field x location
                    field.setX(field.getX() + footerHeight);
                } else {
                    //set field y location
                    field.setY(field.getY() + footerHeight);
                }
            }

            if (label != null) {
                if (horizontal) {
                    //set field x location
                    label.setX(label.getX() + footerHeight);
                } else {
                    //set field y location
                    label.setY(label.getY() + footerHeight);
                }
            }

            for (j = 0; userFields != null && j < userFields.size(); j++) {
                FieldInfo field = (FieldInfo) userFields.get(j);
                if (horizontal) {
                    //set field x location
                    field.setX(field.getX() + footerHeight);
                } else {
                    //set field y location
                    field.setY(field.getY() + footerHeight);
                }
            }
            Vector vFields = new Vector(cacuFields);
            vFields.addAll(userFields);
            int[] totalWidthHeight;
            if (footer != null) {
                totalWidthHeight = measureFields(footer, vFields, horizontal);

            } else if (header != null) {

                totalWidthHeight = measureFields(header, vFields, horizontal);

            } else {
                return;
            }

            // footerHeight is the running offset of the next row. It grows along x for horizontal
            // tables and along y otherwise, by the measured extent of this row's fields. The
            // separately placed label is not part of that extent.
            if (horizontal) {
                footerHeight += totalWidthHeight[0];
            } else {
                footerHeight += totalWidthHeight[1];
            }
            int clmIndex = startCacuClmIndex;

            if (label != null) {
                setRefClmIndex(label, labelClmLocation);
            }
            // Fields without a column index are numbered one after another from startCacuClmIndex.
            // A preset index is kept, and numbering resumes right after it. Example: start 2 with
            // indexes [-1, 5, -1] gives 2, 5, 6.
            for (j = 0; j < cacuFields.size(); j++) {

                FieldInfo field = (FieldInfo) cacuFields.get(j);

                field.getWidth();
                if (getRefClmIndex(field) < 0) {
                    setRefClmIndex(field, clmIndex++);
                } else {
                    clmIndex = getRefClmIndex(field) + 1;
                }
            }

            for (j = 0; userFields != null && j < userFields.size(); j++) {
                FieldInfo field = (FieldInfo) userFields.get(j);
                // A missing or non-positive detail column index counts as 0. A user summary then
                // lands at gcNum plus its detail column, e.g. gcNum 2 and detail column 3 give
                // column 5.
                if (getDetailColumnIndex(field) <= 0) {
                    setDetailColumnIndex(field, 0);
                }
                setRefClmIndex(field, gcNum + getDetailColumnIndex(field));
            }
        }

    }

    /**
     * Sum of the column widths of all the given groups, in the order given.
     */
    private int sumGroupWidths(Vector gpInfos) {
        int x = 0;

        for (int i = 0; i < gpInfos.size(); i++) {
            GroupInfo o = (GroupInfo) gpInfos.elementAt(i);
            x += getGroupColumnWidth(o);

        }
        return x;
    }

    private int getGroupColumnWidth(GroupInfo gpinfo) {
        if (gpinfo.doseCreateWithGroupName()) {
            return gpinfo.getGroupFieldInfo().getWidth();
        } else {
            // Fixed column width used when the group is not created with its name field.
            return 6000;
        }
    }

    /**
     *  get the display fields of the detail section;
     */
    private List<DisplayFieldInfo> collectDisplayFields(DetailInfo detail) {

        // Keeps only DisplayFieldInfo entries in their original order. A null detail gives an
        // empty list.
        Vector<DisplayFieldInfo> v = new Vector(0);
        if (detail != null) {
            Vector<FieldInfo> flds = detail.getDisplayInfos();

            for (int i = 0; i < flds.size(); i++) {
                FieldInfo field = flds.get(i);
                if (field instanceof DisplayFieldInfo) {
                    v.add((DisplayFieldInfo) field);
                }
            }

        }
        return v;
    }
    /* Measure Field array according to fields width and height
     * @param fields
     */

    private int[] measureFields(Object parent, Vector fields, boolean isHorizontal) {
        int totalWidth = 0;
        int totalHeight = 0;
        FieldInfo field;
        int length = fields.size();

        for (int i = 0; i < length; i++) {
            field = (FieldInfo) fields.get(i);

            if (isHorizontal) {

                totalWidth = field.getWidth() > totalWidth ? field.getWidth() : totalWidth;
                totalHeight += field.getHeight();
                if (getTitleAttachingPlace(field) == parent) {
                    totalHeight += field.getHeight();
                }

            } else {

                totalWidth += field.getWidth();
                totalHeight = field.getHeight() > totalHeight ? field.getHeight() : totalHeight;
                if (getTitleAttachingPlace(field) == parent) {
                    totalWidth += field.getWidth();
                }
            }
        }

        return new int[]{totalWidth, totalHeight};
    }

    /**
     * Adds data titles for summary fields whose title is missing.
     */
    private Vector addMissingTitles(TableInfo info, Vector<FieldInfo> fields) {

        DataSet dataset = info.getDataSet();
        if (dataset != null) {
            if (info.getTableEnv() == 2) {

                Vector titles = new Vector();
                FieldInfo field;
                FieldInfo title = null;
                int i = 0;

                for (; i < fields.size(); i++) {
                    field = fields.get(i);
                    // Only non-text summaries shown as a column get a title check. A title already
                    // claimed by an earlier field is not reused; that field gets its own copy
                    // named after the title.
                    if (!isTextFieldInfo(field) && isSummary(field) && getShowSummaryColumn(field) == 1) {
                        title = getTitle(field);
                        if (title == null) {

                            if (isSpecialLayoutMeasureLabel(info)) {
                                title = createTitleInfo(field, 0, 0, 0, 0, getDisplayName(field), 1);
                                if (title != null) {
                                    addFieldInfoToParentInfo(title, field);
                                    i++;
                                }
                            }

                        } else if (titles.contains(title)) {
                            if (isSpecialLayoutMeasureLabel(info)) {
                                FieldInfo ntitle = createTitleInfo(field, 0, 0, 0, 0, getDisplayName(title), 1);
                                addFieldInfoToParentInfo(ntitle, field);
                                i++;
                            }
                        } else {

                            if (isSpecialLayoutMeasureLabel(info)) {

                                if (field.getParent().equals(getTitleAttachingPlace(field))) {
                                    Vector curfields = getPanelInfoFieldInfos(field.getParent());
                                    if (!curfields.contains(title)) {
                                        // The title is inserted at the field's position in the
                                        // parent's field list. The i++ steps past one extra entry
                                        // after an insertion, in the other branches as well.
                                        addFieldInfoToParentInfo(field.getParent(), title, curfields.indexOf(field));
                                        i++;
                                    }
                                }
                            }
                            titles.add(title);
                        }
                    }
                }
                return fields;
            }
        }
        return fields;
    }

    private Object[] groupFields(TableInfo info, Vector fields) {

        return reGroupFields(info.getUniverse(), info.getDataSet(), fields, isSpecialLayoutMeasureLabel(info));
    }

    private boolean isSpecialLayoutMeasureLabel(TableInfo info) {
        return info.isSpecialLayoutMeasureLabel();
    }

    private boolean isSimpleTableLayout(TableInfo info) {
        // True unless the table was created by way 1 outside environment 0.
        return info.getCreateTableWay() != 1 || info.getTableEnv() == 0;
    }

    /**
     * Get All Fields of parent;
     */
    private Vector<FieldInfo> getPanelFields(Object o) {
        return getPanelInfoFieldInfos(o);
    }

    private void removeFieldFromParent(Object parent, DefaultFieldInfo info) {
        if (parent == null) {
            return;
        }
        // Parents other than header, footer or detail sections are ignored.
        if (parent instanceof HeaderInfo) {
            ((HeaderInfo) parent).removeDisplayInfo(info);
        } else if (parent instanceof FooterInfo) {
            ((FooterInfo) parent).removeDisplayInfo(info);
        } else if (parent instanceof DetailInfo) {
            ((DetailInfo) parent).removeDisplayInfo(info);
        }
    }

    /**
     * Puts each title just before its field.
     */
    private void reorderTitles(Vector fields) {
        Vector orderedTitle = new Vector(0);
        for (int i = 0; i < fields.size(); i++) {
            FieldInfo field = (FieldInfo) fields.get(i);

            if (!isHiddenSummary(field)) {
                DefaultFieldInfo title = getTitle(field);
                if (title != null) {
                    if (!orderedTitle.contains(title)) {
                        if (fields.contains(title) || getTitleAttachingPlace(field) == null || getTitleAttachingPlace(field) == field.getParent()) {
                            fields.remove(title);
                            // The title is removed first, so indexOf is taken after the removal
                            // and the title ends up directly before the field. If the title was
                            // not in the list, the insert pushes the field to i+1 and the loop
                            // meets it again. orderedTitle keeps that second visit from moving the
                            // title once more.
                            fields.add(fields.indexOf(field), title);
                            if (title.getParent() == null) {
                                title.setParent(field.getParent());
                            }
                        }

                        // A title shared by several fields is recorded here, so it stays before
                        // the first of them only.
                        orderedTitle.add(title);
                    }
                }
            }
        }

    }

    /**
     * Copies only the font face, font size and alignment properties that are set, as unit strings.
     * Properties that are absent are left out rather than stored as null.
     */
    private Hashtable<String, String> getTitleProperties(JetRptField field) {

        Hashtable titleProps = new Hashtable();
        if ((field).getProperty(PropertyNames.getDefinitionName(PropertyNames.FontFace)) != null) {
            titleProps.put(PropertyNames.getDefinitionName(PropertyNames.FontFace), field.getProperty(PropertyNames.getDefinitionName(PropertyNames.FontFace)).toUnitString());
        }
        if ((field).getProperty(PropertyNames.getDefinitionName(PropertyNames.FontSize)) != null) {
            titleProps.put(PropertyNames.getDefinitionName(PropertyNames.FontSize), field.getProperty(PropertyNames.getDefinitionName(PropertyNames.FontSize)).toUnitString());
        }
        if ((field).getProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) != null) {
            titleProps.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), field.getProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)).toUnitString());
        }
        if ((field).getProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) != null) {
            titleProps.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), field.getProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)).toUnitString());
        }
        return titleProps;
    }

    /**
     * Depth-first walk. A group's headers and footers come before the sections of its nested
     * groups. Any child that is not a DetailInfo is cast to GroupInfo.
     */
    private void collectSections(Vector sections, Vector children) {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof DetailInfo) {
                sections.add(child);
            } else {
                appendNonEmpty(sections, ((GroupInfo) child).getHeaderInfos());
                appendNonEmpty(sections, ((GroupInfo) child).getFooterInfos());
                collectSections(sections, ((GroupInfo) child).getChildren());
            }
        }
    }

    /**
     * Appends in order. A null or empty source adds nothing.
     */
    private void appendNonEmpty(Vector dest, Vector src) {
        if (src == null || src.size() == 0) {
            return;
        }
        for (int i = 0; i < src.size(); i++) {
            dest.add(src.get(i));
        }
    }

    /**
     * Layout groups and their nested groups
     */
    private void layoutGroups(TableInfo info, Vector children, int tableWidth, int startX, int startY) {
        info.getDataSet();
        int width = 0;
        int height = 0;
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof GroupInfo) {
                checkGroupNameProperties(info.getUniverse(), null, info.getDataSet(), (GroupInfo) child);
                DisplayFieldInfo groupField = ((GroupInfo) child).getGroupFieldInfo();
                width = groupField.getWidth();
                height = groupField.getHeight();


                if (info.isHorizontal()) {
                    // Clamps the start so the group field ends inside tableWidth, but never below
                    // 0. Example: tableWidth 1000, start 900, size 200 gives 800. Horizontal
                    // tables use y and height, others x and width.
                    if (startY + height > tableWidth) {
                        startY = tableWidth - height;
                        if (startY < 0) {
                            startY = 0;
                        }
                    }
                } else {
                    if (startX + width > tableWidth) {
                        startX = tableWidth - width;
                        if (startX < 0) {
                            startX = 0;
                        }
                    }
                }

                // The group field itself sits at the section origin. The clamped offset is kept
                // only in the IndentX property.
                setFieldRectangle(groupField, 0, 0, width, height);



                if (info.isHorizontal()) {
                    ((GroupInfo) child).setProperty("IndentX", String.valueOf(startY));
                } else {
                    ((GroupInfo) child).setProperty("IndentX", String.valueOf(startX));
                }

                if (info.isHorizontal()) {
                    layoutGroup(info, (GroupInfo) child, startX, startY + height);
                } else {
                    layoutGroup(info, (GroupInfo) child, startX + width, startY);
                }
                // The group's own name section was shifted by the field's size. Nested groups are
                // offset by the indent size instead when the group name is indented.
                if (info.isHorizontal()) {
                    if (((GroupInfo) child).isIndentGroupName()) {
                        height = ((GroupInfo) child).getIndentSize();
                    }

                } else {
                    if (((GroupInfo) child).isIndentGroupName()) {
                        width = ((GroupInfo) child).getIndentSize();
                    }
                }

                if (info.isHorizontal()) {
                    layoutGroups(info, ((GroupInfo) child).getChildren(), tableWidth, startX, startY + height);
                } else {
                    layoutGroups(info, ((GroupInfo) child).getChildren(), tableWidth, startX + width, startY);
                }


            }
        }
    }

    private void layoutGroup(TableInfo tInfo, GroupInfo info, int startX, int startY) {


        /**
         * layout group name
         *
         */
        layoutGroupName(info, startX, startY, info.doseCreateWithGroupName(), !info.isCreateGroupColumn(), tInfo.isHorizontal());

    }

    private void layoutGroupName(GroupInfo info, int startX, int startY, boolean createGroupName, boolean mergeGHGF, boolean horizontal) {
        if (createGroupName) {
            Vector sections = new Vector();
            sections.addAll(info.getHeaderInfos());
            sections.addAll(info.getFooterInfos());
            Object child;
            for (int i = 0; i < sections.size(); i++) {
                child = sections.get(i);
                // Only the section holding the group name is shifted. The other headers and
                // footers of the group are left as they are.
                if (info.getGroupNameContainer() != null && info.getGroupNameContainer() == child) {

                    Vector<FieldInfo> fields = getPanelInfoFieldInfos(child);

                    shiftFieldsBelowGroup(info, startX, startY, fields, horizontal);
                }
            }
        }
    }

    /**
     * Shift every field of the group name section, except the group name itself, below the group name.
     */
    private void shiftFieldsBelowGroup(GroupInfo info, int startX, int startY, Vector<FieldInfo> fields, boolean horizontal) {
        FieldInfo field;
        int j;
        if (fields == null) {
            return;
        }
        if (horizontal) {
            // Horizontal tables move every field down by startY. Vertical ones move them down by
            // the group field's height. The group field and hidden summaries are left in place.
            int y = startY;
            for (j = 0; j < fields.size(); j++) {

                field = fields.get(j);

                if (!field.equals(info.getGroupFieldInfo()) && !isHiddenSummary(field)) {
                    y = field.getY() + startY;
                    //adjust all field's location below groupname
                    field.setY(y);
                }

            }
        } else {
            for (j = 0; j < fields.size(); j++) {
                FieldInfo field1 = fields.get(j);

                if (!field1.equals(info.getGroupFieldInfo()) && !isHiddenSummary(field1)) {
                    //adjust all field's location below groupname
                    field1.setY(field1.getY() + info.getGroupFieldInfo().getHeight());
                }
            }
        }


    }

    /**
     * get empty Column Index 
     */
    @Override
    public IntVector getBlankClmIndex(JetRptNewTable table) {
        IntVector index = new IntVector();
        for (int i = 0; i < table.getColumNum(); i++) {

            Vector cells = getCellsInColumn(table.getTableColumn(i));
            int j = 0;
            for (j = 0; j < cells.size(); j++) {
                if (((JetRptTableCell) cells.get(j)).getChildren().size() > 0) {
                    break;
                }
            }
            // The inner loop ran to the end without finding a cell with children, so the column is
            // blank. A column with no cells counts as blank too.
            if (j == cells.size()) {
                index.addElement(i);
            }
        }
        return index;
    }

    @Override
    public IntVector getBlankRowIndex(JetRptNewTable table) {
        IntVector index = new IntVector();
        for (int i = 0; i < table.getRowNum(); i++) {
            int j = 0;
            Vector cells = getRowCells(getTableRow(table, i));
            for (j = 0; j < cells.size(); j++) {
                if (((JetRptTableCell) cells.get(j)).getChildren().size() > 0) {
                    break;
                }
            }
            // Same rule as for columns: a row is blank when none of its cells has children,
            // including a row with no cells.
            if (j == cells.size()) {
                index.addElement(i);
            }
        }
        return index;
    }

    /**
     * Look up the referred mapping name of the data element with the given qualifying name
     */
    private String lookupRefMappingName(JetUUniverse unv, DataSet dataset, String qualifyname) {
        BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(unv, null, dataset, qualifyname);
        // A node that is not a DataElementInfo, null included, yields null.
        if (node instanceof DataElementInfo) {
            return ((DataElementInfo) node).getRefMappingName();
        } else {
            return null;
        }
    }

/**
 * Table-specific logic: which group a panel belongs to, border widths, turning table groups into
 * group columns, and building the TableContents model from a TableInfo.
 */
	/**
	 * 功能描述：获取指定panel所属组
	 */
	@Override
	public JetRptTableGroup getGroupPanelBelongsto(JetRptObject obj)
	{
		if (obj instanceof JetRptSystemField)
		{
			return getSystemFieldGroup((JetRptSystemField)obj);
		}
		return getParentTableGroup(obj);
	}

	/**
	 * 功能描述：获取指定组件所在的表格组
	 */
	private JetRptTableGroup getParentTableGroup(JetObject obj)
	{
		// Walks up the parents until it reaches a JetRptTableGroup. If the top of the tree is
		// reached first, the result is null.
		if (obj == null) return null;
		JetObject parent = (JetObject)obj.getParent();
		if (parent instanceof JetRptTableGroup)
		{
			return (JetRptTableGroup)parent;
		}
		return getParentTableGroup(parent);
	}

	/**
	 * 功能描述：获取系统字段所属组
	 */
	private JetRptTableGroup getSystemFieldGroup(JetRptSystemField obj)
	{
		// Only system fields of field type 9 can resolve through a group column. Every other
		// system field uses plain container ancestry.
		if (((Integer) obj.fieldType.get()).intValue() != 9)
		{
			return getParentTableGroup((JetObject)obj);
		}
		JetRptNewTable table = getTable(obj);
		if (table == null) return null;
		JetRptTableCell cell = findTableCell((JetObject)obj);
		JetEnumeration range = (JetEnumeration) obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting));
		// With DataEvaluationSetting 0, a field in a group column belongs to the group bound to
		// that column's level. In every other case it falls back to the nearest enclosing table
		// group.
		if (range.intValue() == 0)
		{
			JetRptTableColumn clm = table.getTableColumn(cell.getXIndex());
			if (clm instanceof JetRptTableGroupColumn)
			{
				return table.getTableGroup(((JetRptTableGroupColumn)clm).getBindGroupLevel());
			}
			return getParentTableGroup((JetObject)obj);
		}
		else
		{
			return getParentTableGroup((JetObject)obj);
		}
	}

	/**
	 * 功能描述：根据方向取得表格边线的宽度
	 */
	@Override
	public int getTableBorderWidth(JetRptNewTable table, int type)
	{
		int enumIntValue = 0;
		int borderWidth = 0;
		// Type 0 is top, 1 bottom, 2 left and 3 right. Any other type gives 0.
		switch (type)
		{
			case 0:
				enumIntValue = table.top.intValue();
				borderWidth = table.topBorderWidth.getUnit();
				break;
			case 1:
				enumIntValue = table.bottom.intValue();
				borderWidth = table.bottomBorderWidth.getUnit();
				break;
			case 2:
				enumIntValue = table.left.intValue();
				borderWidth = table.leftBorderWidth.getUnit();
				break;
			case 3:
				enumIntValue = table.right.intValue();
				borderWidth = table.rightBorderWidth.getUnit();
				break;
			default:
				break;
		}
		// A border whose enum value is 0 reports width 0 even when a width unit is set.
		if (enumIntValue == 0)
		{
			return 0;
		}
		return borderWidth;
	}

	@Override
	public void processGroups(JetUUniverse unv, JetRptNewTable table)
	{
		Vector groups = table.getGroupPanels();
		// Counts the group columns inserted so far. Each one goes in after the existing group
		// columns, so the regular columns shift right. Later inline headers add this count to
		// their refXIndex; for example, with 2 columns added, refXIndex 3 maps to column 5.
		int addingGCNum = 0;
		for (int i = 0; i < groups.size(); i++)
		{
			JetRptTableGroup group = (JetRptTableGroup)groups.elementAt(i);
			int num = processGroupColumn(unv, table, group, addingGCNum);
			addingGCNum += num;
		}
	}

	/**
	 * Returns 1 when a new group column was inserted. Returns 0 when inline headers were
	 * converted, because each of those replaces an existing column and the column count stays the
	 * same.
	 */
	private int processGroupColumn(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup group, int addintGCNum)
	{
		Vector inlineHeaders = group.getInLineHeaders();
		if (inlineHeaders.size() == 0)
		{//添加组列
			addGroupColumn(unv, table, group);
			return 1;
		}
		//组头变为组列
		Vector cols = table.getTableColumns();
		for (int i = 0; i < inlineHeaders.size(); i++)
		{
			JetRptTableGroupHeader h = (JetRptTableGroupHeader)inlineHeaders.elementAt(i);
			JetRptTableColumn col = table.getTableColumn(h.getRefXIndex() + addintGCNum);
			convertInlineHeaderToColumn(table, col, (JetRptTableGroup)h.getParent(), h, cols);
		}
		return 0;
	}

	private void addGroupColumn(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup group)
	{
		JetContainable p = table.getTableGrid().getTableColGroup();
		JetRptTableGroupColumn newCol = new JetRptTableGroupColumn(group);
		setComponentFlag(newCol, "true", false);
		newCol.colWidth.setUnitValue(table.getDefaultColumnWidth());
		// The group column goes after the existing group columns. The column group and the grid
		// both get the same index, so the two stay aligned.
		int index = table.getTableGroupColumns().size();
		ObjectLogicFactory.getBasicComponentLogic().add(p, newCol, index);
		table.getTabular().insertGridColumn(index, true);
		// Cells must be rebuilt before getTableCells can return the new column's cells.
		rebuildCells(table, (IntKeyHashtable) null);
		Vector cells = table.getTableCells(newCol);
		JetRptTableRowObject th = table.getTableHeader();
		// The title field is only created when the table has a table header row.
		if (th != null)
		{
			JetRptTableCell cell = getTableCell(table, table.getRowIndex(th), index);
			JetRptSystemField sf = getGroupName(group);
			String dispName = null;
			if (sf != null)
			{
				dispName = sf.getDisplayName();
			}
			String titleName = resolveDisplayName(unv, getUsedDataSet(table), ((JetColumnName)group.groupBy).getDispName(), group.blColumnName.get(), dispName);
			JetRptField f = simpleComponentLogic.createTextField(9, titleName, 0);
			((JetRptTextField)f).setBelongedTo(sf);
			addField(cell, f);
			cells.add(f);
		}
		refreshCells(table, cells);
		updateTableWidth(table, true);
	}

	private JetRptTableColumn convertInlineHeaderToColumn(JetRptNewTable table, JetRptTableColumn col, JetRptTableGroup gp, JetRptTableGroupHeader header,
											 Vector allCols)
	{
		JetRptTableGroupColumn newCol = new JetRptTableGroupColumn(gp);
		JetContainable p = col.getParent();
		copyColumnProperties(newCol, col);
		// clmIndex is taken while col is still in the list, so newCol lands in col's position. col
		// is removed only after its properties and hide state are copied.
		int clmIndex = allCols.indexOf(col);
		ObjectLogicFactory.getBasicComponentLogic().add(p, newCol, clmIndex);
		newCol.getInvisible().loadFullChangeBy(col.hide.saveFullChangeBy());
		newCol.getInvisible().set(col.hide.get());
		ObjectLogicFactory.getBasicComponentLogic().remove(col);
		header.setInline(false);
		setProperty(header.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.inline)), "false", true);
		setComponentFlag(header, "true", true);
		// Only the header's first cell supplies the Repeat reset and the copied cell properties.
		JetRptTableCell vghCell = null;
		Vector vghcells = header.getTableCells();
		if (vghcells.size() > 0)
		{
			vghCell = (JetRptTableCell)vghcells.elementAt(0);
		}
		if (vghCell != null)
		{
			Vector<JetRptSystemField> systemFields = new Vector<JetRptSystemField>();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(vghCell, JetRptSystemField.class, systemFields);
			for (int i = 0; i < systemFields.size(); i++)
			{
				JetProperty prop = systemFields.elementAt(i).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Repeat));
				if (prop != null)
				{
					prop.setUnitValue("false");
				}
			}
		}
		Vector allrows = table.getAllRows();
		int index = allrows.indexOf(header);
		Tabular tabular = table.getTabular();
		// A grid row is inserted at the header's row index, and cells are rebuilt before the
		// group-column cell is created in that row.
		tabular.insertGridRow(index, true);
		rebuildCells(table, (IntKeyHashtable) null);
		int id = createGroupColumnCell(table, gp, index, newCol);
		JetRptTableCell tcell = table.getTableCell(id);
		Vector cells = table.getTableCells(header);
		// The new group-column cell is kept out of the header's cells before they are refreshed.
		cells.remove(tcell);
		refreshCells(table, cells);
		if (vghCell != null)
		{
			Hashtable tprops = filterCellProperties(vghCell);
			// JoiningMerge is not copied from the header cell, because it is always forced to true
			// just below.
			tprops.remove("JoiningMerge");
			applyCellProperties(tcell, tprops);
		}
		setProperty(tcell.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.JoiningMerge)), "true", false);
		//格子的背景与层次头同步
		if (tcell.backColor.get() == null)
		{
			tcell.backColor.set(header.backColor.get());
			ObjectLogicFactory.getViewLogic().setProperty(tcell, tcell.backColor);
		}
		return newCol;
	}

	/**
	 * One entry per distinct summary key: the shared column index, the first field seen and its
	 * title label.
	 */
	private class SCInfo {

		int columnIndex;
		FieldInfo field;
		TextFieldInfo label;

		SCInfo(int columnIndex) {
			super();
			this.columnIndex = columnIndex;
		}
	}

	/**
	 * 维护各种类型的列
	 */
	private class TableContentsColumnInfos
	{
		Vector columnInfos = new Vector();//实际的列集合
		Vector ccInfos = new Vector();
		Vector dcInfos = new Vector();
		Vector scInfos = new Vector();
		Vector gcInfos = new Vector();

		/**
		 * Type 0 is group columns, 1 detail, 2 statistic and 3 the cc list. The result is the
		 * position in columnInfos. An out-of-range order is returned unchanged, and an unknown
		 * type gives -1.
		 */
		private int getColumnIndex(int order, int type)
		{
			switch (type)
			{
				case 0:
					if (order >= 0 && order < gcInfos.size())
					{
						return columnInfos.indexOf(gcInfos.get(order));
					}
					return order;
				case 1:
					if (order >= 0 && order < dcInfos.size())
					{
						return columnInfos.indexOf(dcInfos.get(order));
					}
					else
					{
						return order;
					}
				case 2:
					if (order >= 0 && order < scInfos.size())
					{
						return columnInfos.indexOf(scInfos.get(order));
					}
					else
					{
						return order;
					}
				case 3:
					if (order >= 0 && order < ccInfos.size())
					{
						return columnInfos.indexOf(ccInfos.get(order));
					}
					else
					{
						return order;
					}
			}
			return -1;
		}

		/**
		 * An order past the end is clamped to the last entry of that list; for example, order 5
		 * with 3 detail columns gives entry 2. A negative order or an empty list gives null. The
		 * default case indexes columnInfos directly, with no clamping.
		 */
		private JetRptTableColumn getTableColumn2(Hashtable<ColumnInfo, JetRptTableColumn> colmap, int order, int type)
		{
			switch (type)
			{
				case 0:
					if (order >= gcInfos.size())
					{
						order = gcInfos.size() - 1;
					}
					if (order < 0)
					{
						return null;
					}
					return colmap.get(gcInfos.get(order));
				case 1:
					if (order >= dcInfos.size())
					{
						order = dcInfos.size() - 1;
					}
					if (order < 0)
					{
						return null;
					}
					return colmap.get(dcInfos.get(order));
				case 2:
					if (order >= scInfos.size())
					{
						order = scInfos.size() - 1;
					}
					if (order < 0)
					{
						return null;
					}
					return colmap.get(scInfos.get(order));
				case 3:
					if (order >= ccInfos.size())
					{
						order = ccInfos.size() - 1;
					}
					if (order < 0)
					{
						return null;
					}
					return colmap.get(ccInfos.get(order));
				default:
					if (order >= 0 && order < columnInfos.size())
					{
						return colmap.get(columnInfos.get(order));
					}
					else
					{
						return null;
					}
			}
		}

		/**
		 * The total holds only when the sizes of the four typed lists add up to the number of
		 * actual columns.
		 */
		private boolean isColumnCountConsistent()
		{
			return columnInfos.size() == gcInfos.size() + dcInfos.size() + ccInfos.size() + scInfos.size();
		}

		/**
		 * The columns follow the column infos when there are some and each has a known type.
		 */
		private boolean hasColumnLayout()
		{
			return columnInfos.size() > 0 && isColumnCountConsistent();
		}
	}

	private TableContents buildTableContents(TableInfo info)
	{
		TableContents contents = createTableContents(null, info);
		// Header and footer fields are collected at group level 0 before the group titles are
		// added to the header.
		contents.fldInfos.addAll(collectFieldInfos(info.getHeaderInfos(), 0));
		contents.fldInfos.addAll(collectFieldInfos(info.getFooterInfos(), 0));
		// Type 0 places group names in the detail and indexes the titles through the column
		// mapping. Every other type, 4 included, uses group headers.
		if (info.getTableType() != 4)
		{
			if (info.getTableType() == 0)
			{
				contents.tableType = determineListTableType(info, contents);
				setGroupNameContainers(contents, info.isHorizontal());
				contents.gNameTitle = createIndexedGroupTitles(contents, info, contents.gpInfos);
			}
			else
			{
				contents.tableType = determineTableType(info, contents);
				//设置组头、组尾的所在的容器
				createGroupHeaders(contents, info.isHorizontal());
				//创建统一管理的分组标题
				contents.gNameTitle = createGroupTitles(info, contents.gpInfos);
			}
		}
		else
		{
			contents.tableType = determineTableType(info, contents);
			createGroupHeaders(contents, info.isHorizontal());
			contents.gNameTitle = createGroupTitles(info, contents.gpInfos);
		}
		return contents;
	}

	private TableContents createTableContents(TableRelatedData data, TableInfo info)
	{
		// This must run first so that a type-0 table always has a detail to count.
		ensureDetailInfo(info);
		Vector v = info.getChildren();
		TableContents contents = new TableContents();
		int datarowfieldnum = 0;
		for (int i = 0; i < v.size(); i++)
		{
			Object o = v.elementAt(i);
			if (o instanceof DetailInfo)
			{
				contents.detailInfos.add(o);
				if (((DetailInfo)o).getDatalevel() == 0)
				{
					if (((DetailInfo)o).getDisplayInfos().size() > contents.dcNum)
					{
						contents.dcNum = ((DetailInfo)o).getDisplayInfos().size();
					}
				}
				else
				{
					Vector<FieldInfo> flds = ((DetailInfo)o).getDisplayInfos();
					for (int j = 0; j < flds.size(); j++)
					{
						FieldInfo fld = flds.get(j);
						// Only fields of DB field type 10 count as statistic columns. When data is
						// given, a field whose instance has no cell, or whose column is of type 1,
						// is skipped.
						if (getDBFieldType(fld) == 10)
						{
							if (data != null && fld.getInstName() != null)
							{
								Object of = data.report.nameToObject(fld.getInstName());
								JetRptTableCell cell = findTableCell((JetObject)of);
								if (cell == null)
								{
									continue;
								}
								JetRptTableColumn col = data.table.getTableColumn(cell.getXIndex());
								if (col.getTableColumnType() == 1) continue;
							}
							contents.scNum++;//只要含系统统计字段即计为一列
							contents.scFieldInfos.add((DisplayFieldInfo)fld);
						}
					}
				}
			}
			else if (o instanceof GroupInfo)
			{
				collectGroupInfo(data, (GroupInfo)o, contents, 1);
			}
		}
		contents.hInfos.addAll(info.getHeaderInfos());
		contents.fInfos.addAll(info.getFooterInfos());
		// columnContents must be set here, because createIndexedGroupTitles reads it afterwards.
		contents.columnContents = createColumnContents(info);//产生临时按的列顺序信息
		return contents;
	}

	private void ensureDetailInfo(TableInfo info)
	{
		if (info.getTableType() == 0)
		{//若无Detail Info则生成一个
			Vector v = info.getRowInfo();
			DetailInfo detail = null;
			for (int i = 0; i < v.size(); i++)
			{
				Object o = v.get(i);
				if (o instanceof DetailInfo)
				{
					detail = (DetailInfo) o;
					break;
				}
			}
			// With no detail, an empty one is attached to the last group, or to the table when
			// there are no groups.
			if (detail == null)
			{
				detail = new DetailInfo(new Vector(), false, false, false);
				v = info.getGroupInfos();
				if (v.size() > 0)
				{
					GroupInfo ginfo = (GroupInfo) v.get(v.size() - 1);
					ginfo.addChild(detail);
				}
				else
				{
					info.addChild(detail);
				}
			}
			// The datalevel is always 1 for type 0, so its fields go through the statistic-field
			// branch.
			detail.setDatalevel(1);
		}
	}

	/**
	 * Returns an empty vector when the table has no header. A blank display name falls back to the
	 * field name.
	 */
	private Vector createGroupTitles(TableInfo info, Vector gpInfos)
	{
		Vector gNameTilte = new Vector();
		HeaderInfo th = info.getHeaderInfo();
		if (th != null)
		{
			for (int i = 0; i < gpInfos.size(); i++)
			{
				GroupInfo ginfo = (GroupInfo) gpInfos.elementAt(i);
				DisplayFieldInfo gfld = ginfo.getGroupFieldInfo();
				setGroupNameSpecialProps(gfld);
				String dispName = gfld.getDisplayName();
				if (dispName == null || dispName.trim().length() == 0)
				{
					dispName = gfld.getFieldName();
				}
				TextFieldInfoImpl newField = createTitleInfo(gfld, 0, 0, gfld.getWidth(), gfld.getHeight(), dispName, 2);
				setRefClmIndex(newField, i);
				th.addDisplayInfo(newField);
				gNameTilte.add(newField);
			}
		}
		return gNameTilte;
	}

	private Vector createIndexedGroupTitles(TableContents contents, TableInfo info, Vector gpInfos)
	{
		Vector gNameTilte = new Vector();
		HeaderInfo th = info.getHeaderInfo();
		if (th != null)
		{
			for (int i = 0; i < gpInfos.size(); i++)
			{
				GroupInfo ginfo = (GroupInfo) gpInfos.elementAt(i);
				DisplayFieldInfo gfld = ginfo.getGroupFieldInfo();
				setGroupNameSpecialProps(gfld);
				String dispName = gfld.getDisplayName();
				if (dispName == null || dispName.trim().length() == 0)
				{
					dispName = gfld.getFieldName();
				}
				TextFieldInfoImpl newField = createTitleInfo(gfld, 0, 0, gfld.getWidth(), gfld.getHeight(), dispName, 2);
				int index = contents.columnContents.getColumnIndex(i, 0);
				setRefClmIndex(newField, index);
				th.addDisplayInfo(newField);
				gNameTilte.add(newField);
			}
		}
		return gNameTilte;
	}

	private void createGroupHeaders(TableContents contents, boolean isHorizontal)
	{
		Vector v = contents.gpInfos;
		Object gpLoction = null;
		// Groups are processed from last to first, so the last group's header becomes the name
		// location for the combined groups above it.
		for (int i = v.size() - 1; i >= 0; i--)
		{
			GroupInfo ginfo = (GroupInfo)v.elementAt(i);
			if (ginfo.isCreateGroupColumn() && ginfo.isCombineGroupHeader())
			{
				if (contents.hideDetail)
				{
					if (i == v.size() - 1)
					{
						if (ginfo.getHeaderInfos().size() == 0)
						{//底层没有组头，当前组名字要画出来，所以得建一个
							// Without a header on the last group its name would have nowhere to be
							// drawn, so a header is created for it.
							Vector gnames = new Vector();
							gnames.add(ginfo.getGroupFieldInfo());
							HeaderInfo h;
							if (isHorizontal)
							{
								h = new HeaderInfo(gnames, 0, 6000);
							}
							else
							{
								h = new HeaderInfo(gnames, 0, 1037);
							}
							ginfo.addHeaderInfo(h);
						}
						gpLoction = ginfo.getHeaderInfo(0);
						//底层组的组尾作透明处理
						setFooterInfosInvisible(ginfo.getFooterInfos(), true);
					}
					else
					{
						//中间层的组头作透明处理
						setHeaderInfosInvisible(ginfo.getHeaderInfos(), true);
					}
					if (ginfo.doseCreateWithGroupName())
					{
						ginfo.setGroupNameContainer(gpLoction);
					}
				}
				else
				{
					//组头透明处理
					setHeaderInfosInvisible(ginfo.getHeaderInfos(), true);
					if (contents.detailInfos.size() > 0)
					{
						DetailInfo detail = (DetailInfo)contents.detailInfos.elementAt(0);
						if (ginfo.doseCreateWithGroupName())
						{
							ginfo.setGroupNameContainer(detail);
						}
					}
				}
			}
			else
			{//这里只需设定组头所在的container
				// A group without a header gets one that holds its group field. Otherwise its
				// first header holds the name.
				Vector hInfos = ginfo.getHeaderInfos();
				HeaderInfo h = null;
				if (hInfos.size() == 0)
				{
					Vector gnames = new Vector();
					gnames.add(ginfo.getGroupFieldInfo());
					if (isHorizontal)
					{
						h = new HeaderInfo(gnames, 0, 6000);
					}
					else
					{
						h = new HeaderInfo(gnames, 0, 1037);
					}
					ginfo.addHeaderInfo(h);
				}
				else
				{
					h = (HeaderInfo) hInfos.elementAt(0);
				}
				if (ginfo.doseCreateWithGroupName())
				{
					ginfo.setGroupNameContainer(h);
				}
			}
		}
	}

	/**
	 * Every group that creates a name uses the first detail. With no detail, no container is set.
	 */
	private void setGroupNameContainers(TableContents contents, boolean isHorizontal)
	{
		Vector v = contents.gpInfos;
		Object gpLoction = null;
		DetailInfo detail = null;
		if (contents.detailInfos.size() > 0)
		{
			detail = (DetailInfo)contents.detailInfos.elementAt(0);
		}
		if (detail != null)
		{
			for (int i = v.size() - 1; i >= 0; i--)
			{
				GroupInfo ginfo = (GroupInfo)v.elementAt(i);
				if (ginfo.doseCreateWithGroupName())
				{
					ginfo.setGroupNameContainer(detail);
				}
			}
		}
	}

	private void placeGroupNames(TableContents contents)
	{
		Vector v = contents.gpInfos;
		HeaderInfo gpLoction = null;
		for (int i = v.size() - 1; i >= 0; i--)
		{
			GroupInfo ginfo = (GroupInfo)v.elementAt(i);
			if (ginfo.doseCreateWithGroupName())
			{
				DisplayFieldInfo gpname = ginfo.getGroupFieldInfo();
				// The field type is changed to 37 before the field is moved into its container.
				gpname.setFieldType(37);
				moveGroupNameField(ginfo, ginfo.getGroupNameContainer());
			}
		}
	}

	private void moveGroupNameField(GroupInfo gpInfo, Object toParent)
	{
		DisplayFieldInfo gpname = gpInfo.getGroupFieldInfo();
		gpname.setProperty("LogicColumn", "2");
		Object p = gpname.getParent();
		// The field is removed only from a header or footer parent. If toParent is null, the field
		// is left detached.
		if (p != null)
		{
			if (p instanceof HeaderInfo)
			{
				((HeaderInfo)p).removeDisplayInfo(gpname);
			}
			else if (p instanceof FooterInfo)
			{
				((FooterInfo)p).removeDisplayInfo(gpname);
			}
		}
		if (gpInfo.doseCreateWithGroupName() && toParent != null)
		{
			if (toParent instanceof HeaderInfo)
			{
				((HeaderInfo)toParent).addDisplayInfo(0, gpname);
			}
			else if (toParent instanceof FooterInfo)
			{
				((FooterInfo)toParent).addDisplayInfo(0, gpname);
			}
			else if (toParent instanceof DetailInfo)
			{
				((DetailInfo)toParent).addDisplayInfo(0, gpname);
			}
		}
	}

	/**
	 * A gplevel of -1 leaves each field's level unchanged. Parents that are not a header, footer
	 * or detail are skipped.
	 */
	private Vector<FieldInfo> collectFieldInfos(Vector parents, int gplevel)
	{
		Vector<FieldInfo> ret = new Vector<FieldInfo>();
		Vector<FieldInfo> finfos = null;
		for (Object parent : parents)
		{
			if (parent instanceof HeaderInfo)
			{
				finfos = ((HeaderInfo)parent).getDisplayInfos();
			}
			else if (parent instanceof FooterInfo)
			{
				finfos = ((FooterInfo)parent).getDisplayInfos();
			}
			else if (parent instanceof DetailInfo)
			{
				finfos = ((DetailInfo)parent).getDisplayInfos();
			}
			else
			{
				continue;
			}
			if (finfos != null)
			{
				for (FieldInfo f : finfos)
				{
					if (gplevel != -1)
					{
						setGroupPanelLevel(f, gplevel);
					}
					ret.add(f);
				}
			}
		}
		return ret;
	}

	/**
	 * Classifies the table as type 0 to 4, with 4 as the fallback, and also sets hideDetail,
	 * scNum, ccNum and gNameTitle, assigns column indexes and moves summary titles into the table
	 * header. Expects info to have a header when any summary is shown in its own column.
	 */
	private int determineTableType(TableInfo info, TableContents contents) {
		int tabletype = 0;
		int gpClmNum = 0;
		int summaryInHeader = 0;
		Vector v = contents.detailInfos;
		int hideDNum = 0;
		int i;
		for (i = 0; v != null && i < v.size(); i++) {
			DetailInfo o = (DetailInfo) v.elementAt(i);
			if (o.getDatalevel() == 0) {
				PropValueInfo vl = o.getPropertyValue("Invisible");
				if (vl != null && isTrueValue(vl)) {
					hideDNum++;
				}
			}
		}
		// Counts only hidden level-0 details but compares against all details, so any detail of
		// another level keeps hideDetail false; a null list compares to -1, which never matches.
		if (hideDNum == (v == null ? -1 : v.size())) {
			contents.hideDetail = true;
		}
		v = contents.gpInfos;
		gpClmNum = contents.gcNum;
		int combineGHNum = 0;
		boolean maybeSummaryTable = true;
		boolean checkSummaryLocation = false;
		for (i = 0; v != null && i < v.size(); i++) {
			GroupInfo o = (GroupInfo) v.elementAt(i);
			if (o.isCombineGroupHeader()) {
				combineGHNum++;
			}
			if (acceptGroupInfo(o)) {
				setRefClmIndex(o.getGroupFieldInfo(), i);
			} else {
				// Groups that do not get a column all point at column 0.
				setRefClmIndex(o.getGroupFieldInfo(), 0);
			}
			if (!checkSummaryLocation) {
				Vector<FieldInfo> flds = collectFieldInfos(o.getHeaderInfos(), -1);
				flds.addAll(collectFieldInfos(o.getFooterInfos(), -1));
				flds = getSummaryFields(flds);
				int j;
				for (j = 0; j < flds.size(); j++) {
					FieldInfo fld = flds.elementAt(j);
					if (isSummary(fld)) {
						// A summary placed in the footer of the last group, or in the header of
						// any other group, rules out the summary-table layout; the check stops at
						// the first group where this happens.
						if (i == v.size() - 1 ? fld.getParent() instanceof FooterInfo : fld.getParent() instanceof HeaderInfo) {
							break;
						}
					}
				}
				if (j != flds.size()) {
					maybeSummaryTable = false;
					checkSummaryLocation = true;
				}
			}
		}
		v = contents.fldInfos;
		int sumaryNum = 0;
		int seperateSummaryNum = 0;
		Vector tempFlds = new Vector();
		Hashtable<String, SCInfo> sameSumCol = new Hashtable<String, SCInfo>();
		HeaderInfo th = info.getHeaderInfo();
		Vector titles = new Vector();
		// Separated summary columns are numbered after the detail and group columns, e.g. dcNum 3
		// and gcNum 2 give indexes 5, 6, and so on.
		int refClmIndex = contents.dcNum + contents.gcNum;
		for (i = 0; v != null && i < v.size(); i++) {
			FieldInfo fld = (FieldInfo) v.elementAt(i);
			if (isSummary(fld)) {
				sumaryNum++;
				if (fld.getParent() instanceof HeaderInfo) {
					summaryInHeader++;
				}
				if (getShowSummaryColumn(fld) == 0) {
					seperateSummaryNum++;
					tempFlds.add(fld);
					// Summaries with the same key share one column, so only the first gets a new
					// index and a title.
					String sameSCKey = getSameSummaryKey((DisplayFieldInfo) fld,
							info.getDataSet() == null ? false : info.getDataSet().getDataResourceType() == 0);
					SCInfo colIndex = sameSumCol.get(sameSCKey);
					if (colIndex != null) {
						int index = colIndex.columnIndex;
						setRefClmIndex(fld, index);
						DefaultFieldInfo newField = getTitle(fld);
						if (newField != null) {
							removeFieldFromParent(newField.getParent(), newField);
							fld.clearAllTitleLabels();
						}
						FieldInfo prefld = colIndex.field;
						// The deeper group level keeps the shared title, and at equal levels a
						// header summary wins over a footer one.
						if (getGroupPanelLevel(fld) > getGroupPanelLevel(prefld)
								|| (getGroupPanelLevel(fld) == getGroupPanelLevel(prefld)
										&& fld.getParent() instanceof HeaderInfo && prefld.getParent() instanceof FooterInfo)) {
							prefld.clearAllTitleLabels();
							fld.addTitleLabel(colIndex.label);
						}
					} else {
						int index = refClmIndex++;
						setRefClmIndex(fld, index);
						SCInfo scinfo = new SCInfo(index);
						sameSumCol.put(sameSCKey, scinfo);
						scinfo.field = fld;
						DefaultFieldInfo newField = getTitle(fld);
						if (newField != null) {
							removeFieldFromParent(newField.getParent(), newField);
							((TextFieldInfo) newField).setTextValueMapped(true);
						} else {
							newField = createTitleInfo(fld, fld.getX(), fld.getY(),
									fld.getWidth(), fld.getHeight(), getDisplayName(fld), 0);
						}
						scinfo.label = (TextFieldInfo) newField;
						setRefClmIndex(newField, index);
						setShowSummaryColumn(newField, 0);
						th.addDisplayInfo(newField);
						titles.add(newField);
					}
				}

			}
		}

		// Counts distinct keys, not separated summaries, so duplicates add no column.
		int scNum = sameSumCol.keySet().size();
		contents.scNum = scNum;
		contents.gNameTitle.addAll(titles);
		// An extra leading column is added when some summaries stay inline and there are no detail
		// columns, or when there are no columns at all; every separated summary and new title then
		// shifts right by one.
		if ((sumaryNum != seperateSummaryNum && contents.dcNum == 0)
				|| contents.gcNum + contents.dcNum + contents.scNum == 0) {
			contents.ccNum = 1;
			tempFlds.addAll(titles);
			for (int j = 0; j < tempFlds.size(); j++) {
				FieldInfo fld = (FieldInfo) tempFlds.elementAt(j);
				setRefClmIndex(fld, getRefClmIndex(fld) + 1);
			}
		}
		// Type 3 needs all details hidden, a column for every group, every group header combined,
		// every summary separated and no summary in a disqualifying place; type 1 needs every
		// group to have a column with no combined headers and no header or inline summaries; type
		// 2 needs every group to have a column, all headers combined and no separated summaries;
		// type 0 needs no group columns, no combined headers and no separated or header summaries.
		if (hideDNum == contents.detailInfos.size()) {
			if (gpClmNum == contents.gpInfos.size() && combineGHNum == contents.gpInfos.size()
					&& sumaryNum == seperateSummaryNum) {
				if (maybeSummaryTable) {
					tabletype = 3;
				} else {
					tabletype = 4;
				}
			} else {
				tabletype = 4;
			}
		} else if (hideDNum == 0) {
			if (gpClmNum == contents.gpInfos.size()) {
				if (combineGHNum == 0) {
					if (sumaryNum == seperateSummaryNum && summaryInHeader == 0) {
						tabletype = 1;
					} else {
						tabletype = 4;
					}
				} else if (combineGHNum == contents.gpInfos.size()) {
					if (seperateSummaryNum == 0) {
						tabletype = 2;
					} else {
						tabletype = 4;
					}
				} else {
					tabletype = 4;
				}
			} else if (gpClmNum == 0) {
				if (combineGHNum == 0 && seperateSummaryNum == 0 && summaryInHeader == 0) {
					tabletype = 0;
				} else {
					tabletype = 4;
				}
			} else {
				tabletype = 4;
			}
		} else {
			tabletype = 4;
		}

		v = contents.gpInfos;

		/**
		 * Set the footer infos of the last group invisible.
		 */
		if (tabletype == 3 && v != null && v.size() > 0) {
			GroupInfo o = (GroupInfo) v.elementAt(v.size() - 1);
			setFooterInfosInvisible(o.getFooterInfos(), true);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Count, Hide detail:" + hideDNum
					+ ";group:"
					+ ((v == null) ? 0 : v.size())
					+ ";show GC:" + gpClmNum + ";  combine GH num:"
					+ combineGHNum + ";SC num:" + seperateSummaryNum + ";header summary:" + summaryInHeader);
			JRLog.trace(6, "Count, Table type...  :" + tabletype);
		}
		return tabletype;

	}

	private String getSameSummaryKey(DisplayFieldInfo fld, boolean basedQuery) {

		// Key is the upper-cased aggregate function plus the upper-cased sum-on field, or else the
		// field name for data resource type 0 and the BL name otherwise; e.g. "sum" on "Amount"
		// gives "SUMAMOUNT".
		return (fld.getAggFunc() == null ? "" : fld.getAggFunc().toUpperCase())
				+ (fld.getSumOnFieldName() != null && !fld.getSumOnFieldName().isEmpty() ? fld
						.getSumOnFieldName().toUpperCase() : (basedQuery ? fld.getFieldName()
								: fld.getBLName()));
	}

	private String getSummaryColumnKey(JetRptTableSummaryColumn sc, Scope scope) {
		String rscname = sc.getBindDataName();
		boolean basedQuery = false;
		if (scope.getQueryInfo().getDataResoureType() == 0)
			basedQuery = true;

		if (basedQuery) {
			JetUResourceEntity en = scope.getResourceEntity(rscname, false);
			if (en instanceof JetUSummary) {
				// Dynamic summaries are keyed by their own name; others by function plus field, so
				// two summaries of the same function on the same field match.
				if (isDynamicSummary((JetUSummary) en)) {
					return rscname;
				} else {
					return ((JetUSummary) en).getFunction() + ((JetUSummary) en).getFieldName();
				}
			} else {
				return rscname;
			}
		} else {
			BLNode node = scope.getBLNodeByQualifiedDisplayName(rscname);
			if (node instanceof MeasureInfo) {
				// A measure without an aggregate function is keyed by its name alone.
				if (((MeasureInfo) node).getAggFunction() == null || ((MeasureInfo) node).getAggFunction().isEmpty()) {
					return rscname;
				} else {
					return ((MeasureInfo) node).getAggFunction() + ((MeasureInfo) node).getRefMappingName();
				}
			}
			return rscname;
		}
	}

	private Vector getSummaryFields(Vector displayFlds) {
		Vector ret = new Vector();
		for (int i = 0; i < displayFlds.size(); i++) {
			FieldInfo fld = (FieldInfo) displayFlds.get(i);
			if (isSummary(fld)) {
				ret.add(fld);
			}
		}
		return ret;
	}

	private void setHeaderInfosInvisible(Vector headerInfos, boolean isInvisible) {
		for (int i = 0; i < headerInfos.size(); i++) {
			HeaderInfo finf = (HeaderInfo) headerInfos.elementAt(i);
			if (isInvisible) {
				finf.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("true"));
				finf.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("true"));
			} else {
				finf.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("false"));
				finf.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("false"));
			}
		}
	}

	private void setFooterInfosInvisible(Vector footerInfos, boolean isInvisible) {
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo finf = (FooterInfo) footerInfos.elementAt(i);
			if (isInvisible) {
				finf.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("true"));
				finf.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("true"));
			} else {
				finf.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("false"));
				finf.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("false"));
			}
		}
	}

	/** collect all data in group to summary or crosstab table content */
	private void collectGroupInfo(TableRelatedData data, GroupInfo gpInfo, TableContents contents, int grouplevel) {
		if (!gpInfo.isCreateGroupColumn()) {
			if (gpInfo.getActionStatus() == 1) {
				gpInfo.getGroupFieldInfo().setProperty("DataEvaluationSetting",
						EnumerationConstant.DATA_EVALUATION_SETTING_NAMES[1]);
			}
		}
		if (acceptGroupInfo(gpInfo)) {
			contents.gcNum++;
		}
		contents.gpInfos.add(gpInfo);
		contents.hInfos.addAll(gpInfo.getHeaderInfos());
		contents.fInfos.addAll(gpInfo.getFooterInfos());
		Vector gpfldinfo = collectFieldInfos(gpInfo.getHeaderInfos(), grouplevel);

		// Walking backwards while inserting at 0 keeps this group's field order and puts its
		// fields ahead of fields collected earlier; footer fields end up before header fields.
		for (int i = gpfldinfo.size() - 1; i >= 0; i--) {
			contents.fldInfos.add(0, gpfldinfo.get(i));
		}
		gpfldinfo = collectFieldInfos(gpInfo.getFooterInfos(), grouplevel);
		for (int i = gpfldinfo.size() - 1; i >= 0; i--) {
			contents.fldInfos.add(0, gpfldinfo.get(i));
		}

		Vector v = gpInfo.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof DetailInfo) {
				contents.detailInfos.add(o);
				if (((DetailInfo) o).getDatalevel() == 0) {
					// dcNum is the largest field count of any level-0 detail.
					if (((DetailInfo) o).getDisplayInfos().size() > contents.dcNum) {
						contents.dcNum = ((DetailInfo) o).getDisplayInfos().size();
					}
				} else {
					Vector<FieldInfo> flds = ((DetailInfo) o).getDisplayInfos();
					for (int j = 0; j < flds.size(); j++) {
						FieldInfo fld = flds.get(j);
						// Type 10 fields in nested details count as summary columns unless their
						// cell cannot be found or sits in a column of type 1; without data or an
						// instance name they are counted unchecked.
						if (getDBFieldType(fld) == 10) {
							if (data != null && fld.getInstName() != null) {
								Object of = data.report.nameToObject(fld.getInstName());
								JetRptTableCell cell = findTableCell((JetObject) of);
								if (cell == null) {
									continue;
								} else {
									JetRptTableColumn col = data.table.getTableColumn(cell.getXIndex());
									if (col.getTableColumnType() == 1) {
										continue;
									}
								}
							}
							contents.scNum++;
							contents.scFieldInfos.add((DisplayFieldInfo) fld);
						}
					}
				}
			} else if (o instanceof GroupInfo) {
				collectGroupInfo(data, (GroupInfo) o, contents, grouplevel++);
			}
		}
	}

	/**
	 * Moves the summary and non-title fields of the header, with their titles, into a new header.
	 */
	private HeaderInfo splitSummaryHeader(TableInfo info, HeaderInfo header) {
		if (header == null) {
			// A missing header is created and added so there is always a header to split;
			// horizontal tables size it by width, vertical ones by height.
			header = new HeaderInfo(new Vector());
			if (info.isHorizontal()) {
				header.setWidth(6000);
			} else {
				header.setHeight(1037);
			}
			info.addHeaderInfo(header);
		}
		header.setHeaderType(3);
		Vector<FieldInfo> flds = header.getDisplayInfos();
		HeaderInfo nHeader = null;
		// Runs backwards because fields are removed from this list while iterating.
		for (int i = flds.size() - 1; i >= 0; i--) {
			FieldInfo fld = flds.elementAt(i);
			// Titles of non-summary fields stay; every other field moves with its title.
			if (isTitle(fld) && !isSummary(fld))
				continue;
			if (nHeader == null) {
				nHeader = new HeaderInfo(new Vector());
				info.addHeaderInfo(nHeader);
			}
			header.removeDisplayInfo(fld);
			nHeader.addDisplayInfo(fld);
			DefaultFieldInfo title = getTitle(fld);
			if (title != null) {
				if (header.equals(title.getParent())) {
					// Removing a title that sits before the field in this header shifts the
					// unvisited entries down one place, so the index is moved back to match.
					i--;
				}
				removeFieldFromParent(title.getParent(), title);
				nHeader.addDisplayInfo(0, title);
			}
		}
		// Null when no field was moved.
		return nHeader;
	}

	@Override
	public int[] getTableWidthHeight(JetRptNewTable table, boolean countInvisible) {
		int[] wh = new int[2];
		int r = 0;
		int c = 0;
		// Sums visible row heights and column widths, swaps them for horizontal tables and adds
		// border sides 2 and 3 to the width and 0 and 1 to the height. E.g. rows 20 and 30 with
		// columns 100 and 50 give {150, 50} before borders for a vertical table.
		if (!countInvisible) {
			Vector<JetRptTableRowObject> rows = table.getAllRows();
			Vector<JetRptTableColumn> cols = table.getTableColumns();
			for (JetRptTableRowObject row : rows) {
				if (isHidden((VisualBox) row)) {
					continue;
				}
				r += row.height.getUnit();
			}
			for (JetRptTableColumn col : cols) {
				if (col.isInvisible()) {
					continue;
				}
				c += col.getWidth().getUnit();
			}
			if (table.horizontal.booleanValue()) {
				wh[0] = r;
				wh[1] = c;
			} else {
				wh[0] = c;
				wh[1] = r;
			}
			wh[0] += getTableBorderWidth(table, 2) + getTableBorderWidth(table, 3);
			wh[1] += getTableBorderWidth(table, 0) + getTableBorderWidth(table, 1);
		} else {
			if (table.horizontal.booleanValue()) {
				wh[0] = table.height.getUnit();
				wh[1] = table.width.getUnit();
			} else {
				wh[0] = table.width.getUnit();
				wh[1] = table.height.getUnit();
			}
		}

		return wh;
	}

	@Override
	public TextFieldInfo getComponentTitleInfo(JetRptNewTable table) {
		JetRptTitleTextField titleObj = table.getTitleObject();
		if (titleObj != null) {
			LabelTitledObjectContext context = new LabelTitledObjectContext();
			return (TextFieldInfo) context.getFieldInfo(titleObj);
		}
		return null;
	}

	@Override
	public TransferTableInfo getTranferedTableInfo(JetUUniverse unv, JetRptNewTable table) {
		TransferTableInfo retInfo = new TransferTableInfo(getTableInfo(unv, table));
		retInfo.setTitleObjInfo(getComponentTitleInfo(table));
		return retInfo;
	}

	// /////////////////////////////////////////////////////
	// for insert fields
	//
	// /////////////////////////////////////////////////////
	private boolean equalsNullSafe(Object a, Object b) {
		if (a == null) {
			return (b == null);
		} else {
			return a.equals(b);
		}
	}

	@Override
	public List insertAggregationOnFields(JetRptNewTable table, JetUUniverse unv, int clmId, JetObject field) {
		InsertFieldCondition conds = new InsertFieldCondition(true, true, true);
		conds.checkSameSCProperties = false;
		conds.aggregateOnly = true;
		return insertFieldOnTable(table, unv, clmId, field, null, conds);
	}

	private List insertFieldOnTable(JetRptNewTable table, JetUUniverse unv, int clmId, JetObject field, JetObject title,
			InsertFieldCondition conds) {
		DataSet dataset = getUsedDataSet(table);
		Scope scope = new Scope(ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table), unv, dataset == null ? null : dataset
				.getQueryInfo());
		return insertFieldsForDBField(scope, table, clmId, field, title, conds);
	}

	private Vector insertFieldsOnRows(JetRptNewTable table, int clmId, JetObject field, JetObject title,
			boolean reverseInvisibleRow) {
		Vector fields = new Vector();
		int num = table.getRowNum();
		int i = 0;
		int rowHId = -1;
		int rowDId = -1;
		JetRptTableRowObject row = table.getTableRowObj(i);
		// Remembers the first title header row and stops at the first detail row, leaving row on
		// that detail.
		while (i < num) {
			if (row instanceof JetRptTableHeader && ((JetRptTableHeader) row).isTitleHeader()) {
				if (rowHId < 0) {
					rowHId = i;
				}
			} else if (row instanceof JetRptTableDetail) {
				if (rowDId < 0) {
					rowDId = i;
				}
				break;
			}
			i++;
			row = table.getTableRowObj(i);
		}
		// Keeps the X position of the target cell.
		InsertFieldCondition conds = new InsertFieldCondition(false, true, true);
		if (title != null && rowHId != -1) {
			JetObject o = applyFieldToCell(table, rowHId, clmId, title, conds);
			// Skips objects already returned so the list holds no duplicates.
			if (o != null && !fields.contains(o)) {
				fields.add(o);
			}
		}
		if (field != null && rowDId != -1) {
			JetObject o = applyFieldToCell(table, rowDId, clmId, field, conds);
			if (o != null && !fields.contains(o)) {
				fields.add(o);
			}
		}
		// row is null when no detail row was found
		if (row != null && reverseInvisibleRow && isHidden((VisualBox) row)) {
			setHiddenProperties(row, "false", false);
			ObjectLogicFactory.getViewLogic().setProperty(row, row.invisible);
		}
		return fields;
	}

	/**
	 * Inserts a DB field into the groups that match the grouping of its summary or formula;
	 * any other field goes straight into the column.
	 */
	private Vector insertFieldsForDBField(Scope scope, JetRptNewTable table, int clmId, JetObject field, JetObject title, InsertFieldCondition conds) {
		if(field instanceof JetRptDBField)
		{
			String clmName = ((JetRptDBField)field).columnName.get();
			String blName = ((JetRptDBField)field).blColumnName.get();
			
			DataSet dataset = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(table);
			if(blName != null && blName.trim().length() != 0)
			{
				String byFld = null;
				String specFunc = null;
				boolean useDynamicFml = false;
				
				BLNode node = scope.getBLNodeByQualifiedDisplayName(blName);
				if(node instanceof MeasureInfo)
				{
					String func = ((MeasureInfo)node).getAggFunction();
					if(func.equals("NONE"))
					{
						JetUResourceEntity en = scope.getResourceEntity((MeasureInfo)node);
						if(en instanceof JetUSummary)
						{
							byFld = ((JetUSummary)en).getGroupByFld();
							specFunc = ((JetUSummary)en).getSpecFunc();
						}
						else if(en instanceof JetUFormula)
						{
							int type = ReportTools.getFormulaType(scope.getCatalog(), dataset.getDataSourceName(), (JetUFormula)en);
							if(type == 103)
							{
								Object[] values = resolveFormulaGroupBy(table, (JetUFormula)en);
								if(values != null)
								{
									byFld = (String)values[0];
									useDynamicFml = ((Boolean)values[1]).booleanValue();
								}
							}
						}
					}
				}
				// A null byFld here inserts into the table and every group. That includes a
				// type-103 formula that did not resolve, whereas the column-name path below
				// returns null in that case.
				return insertFieldsByGroupBy(scope, table, clmId, field, title, byFld, specFunc, useDynamicFml, conds);
			}
			Object o = scope.getResourceObject(clmName, false);
			if(o instanceof JetUSummary)
			{
				String byFld = ((JetUSummary)o).getGroupByFld();
				String specFunc = ((JetUSummary)o).getSpecFunc();
				return insertFieldsByGroupBy(scope, table, clmId, field, title, byFld, specFunc, ReportTools.isUseDynamicSummary((JetUSummary)o), conds);
			}
			else if(o instanceof JetUFormula)
			{
				int type = ReportTools.getFormulaType(scope.getCatalog(), dataset.getDataSourceName(), (JetUFormula)o);
				// Only type-103 formulas are placed by grouping; other formulas get no column
				// content.
				if(type == 103) 
				{
					Object[] values = resolveFormulaGroupBy(table, (JetUFormula)o);
					if(values == null)
						return null;
					
					String byFld = (String)values[0];
					boolean useDynamicFml = ((Boolean)values[1]).booleanValue();
					
					if(byFld == null)
						return null;
					return insertFieldsByGroupBy(scope, table, clmId, field, title, byFld, null, useDynamicFml, conds);
				}
				else
					return null;
			}
			else
			{
				return insertFieldIntoColumn(table, clmId, field, title, false);
			}
		}
		else
		{
			return insertFieldIntoColumn(table, clmId, field, title, false);
		}
	}
	
	/**
	 * Returns {groupBy, isDynamic}, or null when any non-numeric entry names no group of this
	 * table. Numeric entries give {lowest level, true}: "-2" and "-1" give "-2", while "3" alone
	 * gives "0" because the level starts at 0. Otherwise it returns {deepest matching group name,
	 * false}, where the name is null if there were no entries.
	 */
	private Object[] resolveFormulaGroupBy(JetRptNewTable table, JetUFormula o) {
		Object[] ret = new Object[2];
		Vector<String> byflds = o.getGroupByVector();
		Vector<JetRptTableGroup> panels = table.getGroupPanels();
		Vector groupFldNames = new Vector();
		for (JetRptGroupPanel gp : panels) {
			// Group names are stored upper-cased, and each entry is looked up exactly as given.
			groupFldNames.add(gp.groupBy.get().toUpperCase());
		}
		
		boolean staticValid = true;
		String byFld = null;
		int byFldIndex = -1;
		boolean isDynamic = false;
		int level = 0;
		for (String s : byflds) {
			int l;
			try {
				l = Integer.parseInt(s);
			}catch (NumberFormatException e) {
				if(!staticValid)
					continue;
				
				if(!groupFldNames.contains(s))
				{
					staticValid = false;
					continue;
				}
				else
				{
					int index = groupFldNames.indexOf(s);
					// A later group panel is deeper, so the highest index wins.
					if(index > byFldIndex)
					{
						byFldIndex = index;
						byFld = s;
					}
					continue;
				}
			}
			
			if(isDynamic == false) isDynamic = true;
			if(l<level) 
				level = l;
		}
		
		if(isDynamic)
		{
			if(staticValid == false)
				return null;
			
			ret[0] = String.valueOf(level);
			ret[1] = true;
		}
		else
		{
			if(staticValid == false)
				return null;
			
			ret[0] = byFld;
			ret[1] = false;
		}
		return ret;
	}

	/**
	 * A null byField inserts at every level. With isDynamicSummary, byField is a level number;
	 * otherwise it is a group name, or blank for the table itself. The title goes into the first
	 * title header row, if there is one.
	 */
	private Vector insertFieldsByGroupBy(Scope scope, JetRptNewTable table, int clmId, JetObject field, JetObject title, String byField, String bySpecFun, boolean isDynamicSummary, InsertFieldCondition conds) {
		Vector ret = new Vector();

		int num = table.getRowNum();
		int i = 0;
		int rowHId = -1;
		JetRptTableRowObject row = table.getTableRowObj(i);
		
		while(i<num)
		{
			if(row instanceof JetRptTableHeader && ((JetRptTableHeader)row).isTitleHeader())
			{
				if(rowHId < 0)
				{
					rowHId = i;
					break;
				}
			}
			i++;
			row = table.getTableRowObj(i);
		}
		
		if(title != null && rowHId!=-1 )
		{
			// The title keeps its X position but is put below the cell's existing content and may
			// resize the cell.
			JetObject fld = applyFieldToCell(table, rowHId, clmId, title, new InsertFieldCondition(false, true, true));
			if(fld != null)
				if(!ret.contains(fld))
					ret.add(fld);
		}
		// A null field still returns the placed title.
		if(field == null)
			return ret;
		Vector rows = table.getAllRows();

		Vector children = new Vector();
		children.add(table);
		
		if(byField != null)
		{
			if(!isDynamicSummary)
			{
				boolean blankByField = byField.trim().length() == 0;
				// Walks down one nesting level at a time and follows only the first group found at
				// each level. If no group matches, nothing is inserted.
				for(i=0; i<children.size(); i++)
				{
					Object o = children.elementAt(i);
					if(o instanceof JetRptTableGroup)
					{
						// The group's range description must match too, so the same field grouped
						// by different ranges stays apart.
						if(!blankByField && isSameTextIgnoreBlank(byField, ((JetRptTableGroup)o).groupBy.get()) &&
								isSameTextIgnoreBlank(bySpecFun, getGroupRangeDescription((JetRptTableGroup)o)))
						{
							Vector flds = insertFieldsInGroup(scope, table, (JetRptObject)o, clmId, field, rows, conds);
							if(flds.size()>0)
								bindLabelToField((JetObject) flds.get(flds.size()-1), title);
							ret.addAll(flds);
							break;
						}
						children = ((JetRptObject)o).getChildren();
						// restart with the first child after the increment
						i = -1;
					}
					else if(o instanceof JetRptNewTable)
					{
						// A blank group-by stops at the table, which is the first node visited.
						if(blankByField)
						{
							Vector flds = insertFieldsInGroup(scope, table, (JetRptObject)o, clmId, field, rows, conds);
							if(flds.size()>0)
								bindLabelToField((JetObject) flds.get(flds.size()-1), title);
							ret.addAll(flds);
							break;
						}
						children = ((JetRptObject)o).getChildren();
						i = -1;
					}
				}
			}
			else
			{
				// A positive level matches nothing, so only the title is placed.
				int bylevel = Integer.parseInt(byField);
				int groupLevel = 0;
				/* A level of 0 or less counts down from the top: 0 is the table, -1 the first group level, etc.
				 * The field goes into that level and every level below it. */
				if(bylevel <= 0)
				{
					bylevel = -bylevel;
					for(i=0; i<children.size(); i++)
					{
						Object o = children.elementAt(i);
						
						if((o instanceof JetRptTableGroup || o instanceof JetRptNewTable))
						{
							// Example: "-1" skips the table (level 0) and inserts into every group
							// below it.
							if(groupLevel >= bylevel)
							{
								// The copy is taken before the insert, so each level gets its own
								// instance, unaffected by the previous attachment.
								JetObject dupField = field.deepDupWithName();
								Vector flds = insertFieldsInGroup(scope, table, (JetRptObject)o, clmId, field, rows, conds);
								if(flds.size()>0)
									bindLabelToField((JetObject) flds.get(flds.size()-1), title);
								ret.addAll(flds);
								field = dupField;
							}
							children = ((JetRptObject)o).getChildren();
							i = -1;
							groupLevel++;
						}
					}
				}
			}
		}
		else
		{
			//table and all grouppanels
			for(int j=0; j<children.size(); j++)
			{
				Object o = children.elementAt(j);
				if((o instanceof JetRptTableGroup || o instanceof JetRptNewTable))
				{
					JetObject dupField = field.deepDupWithName();
					Vector flds = insertFieldsInGroup(scope, table, (JetRptObject)o, clmId, field, rows, conds);
					if(flds.size()>0)
						bindLabelToField((JetObject) flds.get(flds.size()-1), title);
					ret.addAll(flds);
					children = ((JetRptObject)o).getChildren();
					j = -1;
					field = dupField;
				}
			}
		}

		return ret;
	}
	
	private String getGroupRangeDescription(JetRptTableGroup gp)
	{
		SpecialFunction sfunc = gp.getSpecialFunction();
		if(sfunc != null && sfunc instanceof GroupByRange )
			return ((GroupByRange)sfunc).getSimpleDescription();
		
		return null;
	}

	/**
	 * Returns null for anything but the table or a table group. Each selected row gets a separate
	 * copy of the field.
	 */
	private Vector insertFieldsInGroup(Scope scope, JetRptNewTable table, JetRptObject group, int clmId, JetObject field, Vector rows, InsertFieldCondition conds) {
		if(!(group instanceof JetRptNewTable) && !(group instanceof JetRptTableGroup))
			return null;
		Vector children = group.getChildren();
		List<JetRptTableRowObject> selectFRows = selectRowsByPriority(children, conds.checkSameSCProperties?-1:0, true);
		Vector rst = new Vector();
		
		if(selectFRows.size()>0)
		{			
			boolean insertfield = true;
			JetRptTableSummaryColumn referencedSC = null;
			int refcolid = -1;
			// When an adjacent summary column exists, the field goes only into rows where that
			// column holds a summary field. Without one, it goes into every selected row.
			if(conds.checkSameSCProperties)
			{
				insertfield = false;
				referencedSC = findAdjacentSummaryColumn(table, clmId);
				if(referencedSC != null)
				{
					refcolid = table.getColumnIndex(referencedSC);
				}
				else
				{
					insertfield = true;
				}
				
			}
			for (int i = 0; i < selectFRows.size(); i++) {
				JetRptTableRowObject row = selectFRows.get(i);
				int currowid = rows.indexOf(row);
					
				if(referencedSC !=null)
				{
					insertfield = false;
					getTableCell(table,currowid,refcolid);
					if(hasSummaryFieldAt(scope, table,currowid,refcolid))
						insertfield = true;
				}
				if(insertfield)
				{
					JetObject dupField =field.deepDupWithName();
					JetObject o = applyFieldToCell(table, currowid, clmId, field, conds);
					if(o != null)
					{
						if(!rst.contains(o))
							rst.add(o);
					}
					field = dupField;
				}
			}			
		}
		return rst;
	}
	
	/**
	 * Sums the widths from the cell's first column up to but not including refColumnIndex, or 0 if
	 * refColumnIndex is not past it. For example, widths 40 and 60 give 100.
	 */
	private int getColumnOffsetWidth(JetRptNewTable table,
			JetRptTableCell cell, int refColumnIndex) {
		int colOffsetW = 0;
		for(int i=cell.getXIndex(); i<refColumnIndex; i++)
			colOffsetW += table.getColumWidth(i).getUnit();
		return colOffsetW;
	}

	private JetObject applyFieldToCell(JetRptNewTable table, int rowId, int clmId, JetObject field, InsertFieldCondition conds) {
		JetRptTableCell cell = getTableCell(table, rowId, clmId);
		return applyFieldPosition(table, cell, rowId, clmId, field, conds);
	}

	private JetObject applyFieldPosition(JetRptNewTable table, JetRptTableCell cell, int rowId, int clmId, JetObject field, InsertFieldCondition conds) {
		boolean resetX = conds.resetXPosition;
		boolean resetY = conds.resetYPosition;
		
		// Fields that are not templates are returned without being attached.
		if(field instanceof JRObjectTemplate)
		{
			// In a single-column cell that already has templates, an aggregate is given position 1
			// and keeps its own Y.
			if(conds.aggregateOnly && cell.getColNum()<=1)
			{
				Vector objs = getObjectTemplate(cell);
				if(objs.size()>0) {
					((JRObjectTemplate)field).position.set(1);
					resetY = false;
				}
			}
			if(resetX)
				if(cell.getColNum() > 1)
				{
					// right edge of the target column inside the spanned cell
					int spaceW = 0;
					for(int i=cell.getXIndex(); i<=clmId; i++) {
						JetRptTableColumn c = table.getTableColumn(i);
						if(!c.isInvisible())
							spaceW += c.getWidth().getUnit();
					}

					int xy = 0;
					// In a horizontal table the axes swap, so height and y stand in for width and
					// x.
					if(table.horizontal.get())
						xy = spaceW - ((JRObjectTemplate)field).height.getUnit();
					else
						xy = spaceW - ((JRObjectTemplate)field).width.getUnit();
					
					if(xy < 0)
						xy = 0;
					
					if(table.horizontal.get())
						((JRObjectTemplate)field).y.setUnitValue(xy);
					else
						((JRObjectTemplate)field).x.setUnitValue(xy);
				}
			if(resetY)
			{
				// Places the field below everything already in the cell.
				int ycoordinate = maxBottomOfCell(cell);
				if(field instanceof JRObjectTemplate)
				{
					if(table.horizontal.get())
						setProperty(((JRObjectTemplate)field).x, String.valueOf(ycoordinate), false);
					else
						setProperty(((JRObjectTemplate)field).y, String.valueOf(ycoordinate), false);
				}
			}
			attachField(cell, (JRObjectTemplate)field, conds.adjustColRowSize);
		}
		return field;
	}
	
	private JetRptNewTable applyRowHeight(JetRptNewTable table, int rowIndex, int height, boolean includeChildren) {
		JetRptTableRowObject row = getRowObjects((JetRptObject)table).elementAt(rowIndex);
		// An out-of-range row only logs a trace; the table is returned unchanged.
		if(row==null)
		{
			JRLog.trace(3, 3215013, 
					new Object[]{"Set row height: ", " table="+table.getInstNameDirectly(), " rowIndex="+rowIndex, " height="+height});
			return table;
		}
		setProperty(row.height, String.valueOf(height), true);
		Vector cells = getCellsSpanningRow(row);
		for(int i=0; cells!=null && i<cells.size(); i++)
		{
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			adjustCellHeight(table, cell, includeChildren);	
		}
		updateTableHeight(table, true);
		return table;
	}
	
	@Override
	public List insertColumnWithData(JetRptNewTable table, JetUUniverse unv, int clmIndex, boolean before, int columnWidth, int columnType, Object bindData, JetObject field, JetObject title, boolean checkSameTypeColumnProperties) {
		// Checked before inserting, since afterwards the table no longer has a single column.
		boolean checkspecialcc = isSingleColumn(table);
		Vector ret = insertColumnInternal(table, unv, clmIndex, before, columnWidth, columnType, bindData, field, title, true, checkSameTypeColumnProperties);
		if(checkspecialcc)
			updateSpecialColumns(table);
		return ret;
	}
	
	/**
	 * if field is not null, the column will be added according to the field.
	 */
	private Vector insertColumnInternal(JetRptNewTable table, JetUUniverse unv, int clmIndex, boolean before, int columnWidth, int columnType, Object bindData, JetObject field, JetObject title, boolean adjustTableSize, boolean checkSameSCProperties) {
		int type = columnType;
		
		if(type != 0)
		{
			// The bind name comes from the field: the BL column name, else the column name, else
			// the parameter name. Any other field switches to type 3 with an empty name.
			if(!(bindData instanceof String))
			{
				String dataName = "";
				if(field instanceof JetRptDBField)
				{
					dataName = ((JetRptDBField)field).blColumnName.get();
					if(dataName == null || dataName.trim().length() == 0)
						dataName = ((JetRptDBField)field).columnName.get();
				}
				else if(field instanceof JetRptParameterField)
				{
					dataName = ((JetRptParameterField)field).param.get();
				}
				else
					type = 3;
				bindData = dataName;
			}
		}
		else
		{
			// A type-0 column needs bind data; without it no column is inserted.
			if(bindData == null)
				return new Vector();
		}
		
		// A width of 0 or less uses the table default.
		if(columnWidth > 0)
			insertColumnAndResize(table, clmIndex, before, columnWidth, type, bindData, false, adjustTableSize);
		else
			insertColumnAndResize(table, clmIndex, before, table.getDefaultColumnWidth(), type, bindData, false, adjustTableSize);
		
		int clmId = before ? clmIndex : clmIndex+1;
		// An index of -1 means the column was appended at the end.
		if(clmIndex == -1)
			clmId = table.getColumNum()-1;

		Vector fields = new Vector();
		switch(type)
		{
		case 1:
			{
				fields.addAll(insertFieldIntoColumn(table, clmId, field, title, true));
			}
			break;
		case 2:
			{
				InsertFieldCondition conds = new InsertFieldCondition(true, true, true);
				conds.checkSameSCProperties = checkSameSCProperties;
				fields.addAll(insertFieldOnTable(table, unv, clmId, field, title, conds));
			}
			break;
		case 3:
			fields.addAll(insertFieldIntoColumn(table, clmId, field, title, false));
			break;
		// Other types get the column but no fields.
		default:
			break;
		}

		return fields;
	}

	/**
	 * check if the group can be moved down to join its children.
	 */
	private boolean tryMoveGroupDown(JetRptNewTable table, JetRptTableGroup group)
	{
		// Only a lowest, non-top group in a summary table qualifies, and its parent must have
		// group-name fields outside this group's columns.
		boolean ret = canMoveGroup(table, group, false);
		if(ret)
		{
			return hasMovableSummaryFields(table, (JetObject) group.getParent(), group);
		}
		return false;
	}
	
	/**
	 * check if the group can be moved up.
	 */
	private boolean tryMoveGroupUp(JetRptNewTable table, JetRptTableGroup group)
	{
		boolean ret = canMoveGroup(table, group, true);
		if(ret)
		{
			// With no current group, every group column in the group counts as outside.
			return hasMovableSummaryFields(table, (JetObject) group , (JetObject)null);
		}
		return false;
	}
	
	/**
	 * check the group can be continued up or down.
	 */
	private boolean canMoveGroup(JetRptNewTable table, JetRptTableGroup group, boolean up)
	{
		if(up) //up
			return group != null && !isTopGroup(group) && isSummaryTable(table);
		else //down
			return group != null && isLowestGroup(group) && !isTopGroup(group) && isSummaryTable(table);
	}
	/**
	 * if the parent group has group name fields, outside the columns of the current group, which can be moved.
	 * @param parent the parent group
	 */
	private boolean hasMovableSummaryFields(JetRptNewTable table,
			JetObject parent, JetObject currentgroup) {
		
		if(!(parent instanceof JetRptTableGroup))
			return false;
		JetRptTableGroup group = (JetRptTableGroup)parent;
		List<JetRptSystemField> flds = collectMovableSummaryFields(table, group, (JetRptTableGroup)currentgroup);
		return flds.size()>0;
	}
	
	/**
	 * Collects group-name system fields from the parent's headers and footers, without duplicates.
	 * A field is kept when its data evaluation setting is 0 and it lies in a group column that
	 * does not belong to curGroup.
	 */
	private List<JetRptSystemField> collectMovableSummaryFields(JetRptNewTable table, JetRptTableGroup groupparent, JetRptTableGroup curGroup)
	{
		List<JetRptSystemField> ret = new ArrayList<JetRptSystemField>();
		
		Vector groupPanels = groupparent.getHeaders();
		groupPanels.addAll(groupparent.getFooters());
		Vector<JetRptTableColumn> gpcolumns = curGroup== null?new Vector<JetRptTableColumn>() : table.getTableGroupColumns(curGroup);
		for (Object o : groupPanels) {
			if(o instanceof JetRptTableRowObject)
			{
				List<JetRptSystemField> flds = new ArrayList<JetRptSystemField>();
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetRptTableRowObject)o, JetRptSystemField.class, flds);
				for (JetRptSystemField f : flds) {
					if(this.isGroupName(f) && !ret.contains(f) && ((JetEnumeration)f.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting))).intValue() == 0)
					{
						JetRptTableCell parentcell = findTableCell(f);
						JetRptObject column = table.getColumn(parentcell.getXIndex());
						if (column instanceof JetRptTableGroupColumn && !gpcolumns.contains(column)) {
							ret.add(f);
						}
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * A table is a summary table when no detail-row cell holds a DB field. A table with no detail
	 * rows counts as one.
	 */
	@Override
	public boolean isSummaryTable(JetRptNewTable table)
	{
		getUsedDataSet(table);
		Vector<JetRptTableRowObject> rows = collectRows((JetRptObject)table, true);
		
		for (JetRptTableRowObject row : rows) {
			if(row instanceof JetRptTableDetail)
			{
				Vector<JetRptTableCell> cells = getRowCells(row);
				for (JetRptTableCell cell : cells) {
					Vector<JetRptDBField> v = collectObjects(cell, JetRptDBField.class);
					if(v != null && v.size() > 0)
						return false;
				}
			}
		}
		return true;
	}
	
	private boolean isLowestGroup(JetRptTableGroup group)
	{
		Vector v = group.getChildren();
		for (Object o : v) {
			if(o instanceof JetRptTableGroup)
				return false;
		}
		return true;
	}
	
	private boolean isTopGroup(JetRptTableGroup group)
	{
		Object o = group.getParent();
		if(o instanceof JetRptTableGroup)
			return false;
		return true;
	}
	
	private void prepareGroupRemoval(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup group, RemoveObjectInfo retinfo)
	{
		DataSet dataset = getUsedDataSet(table);
		IReport report = basicComponentLogic.getIReportOf(table);
		// Without a data set, the scope is built without query info.
		Scope scope = new Scope(report, unv, dataset == null? null : dataset.getQueryInfo());
		Object o = group.getParent();
		// Only a nested group has a parent to receive its summary fields. The move runs once with
		// true and once with false.
		if(o instanceof JetRptTableGroup)
		{
			JetRptTableGroup upgroup = (JetRptTableGroup)o;
			moveSummaryFieldsRecorded(table, upgroup, group, true, scope, retinfo);
			moveSummaryFieldsRecorded(table, upgroup, group, false, scope, retinfo);
		}
	}
	
	private void moveGroupSummaryFields(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup upgroup, JetRptTableGroup group, boolean moveSummaryField)
	{
		DataSet dataset = getUsedDataSet(table);
		IReport report = basicComponentLogic.getIReportOf(table);
		Scope scope = new Scope(report, unv, dataset == null? null : dataset.getQueryInfo());
		moveSummaryFields(table, upgroup, group, true, scope, moveSummaryField);
		moveSummaryFields(table, upgroup, group, false, scope, moveSummaryField);
	}

// this class is collection of methods which deal with complex table logic.


	// move summary fields to a specific group
	// move summary fields of each SC to a group, recording the moved objects and the rows made visible
	private void moveSummaryFieldsRecorded(JetRptNewTable table, JetRptTableGroup upgroup,
										   JetRptTableGroup group, boolean header, Scope scope, RemoveObjectInfo retinfo)
	{
		Vector<JetRptTableRowObject> rows;  // source rows

		JetRptTableRowObject insertrow;
		// The insert row comes from upgroup, and the fields come from group's rows. For a header,
		// the last visible row is used (scanning from the end); for a footer, the first visible
		// row is used.
		if (header)	{
			rows=getHeaderRows(upgroup);
			insertrow=findInsertRow(rows, false);
			rows=getHeaderRows(group);
		}
		else
		{
			rows=getFooterRows(upgroup);
			insertrow=findInsertRow(rows, true);
			rows=getFooterRows(group);
		}
		int insertrowindex=table.getRowIndex(insertrow);

		boolean processed=false;
		// System fields keep x and reset y with row and column size adjustment. DB fields reset
		// only x.
		InsertFieldCondition sysfconds=new InsertFieldCondition(false, true, true);
		InsertFieldCondition dbfconds=new InsertFieldCondition(true, false, false);
		for (JetRptTableRowObject row : rows)
		{
			JetRptTableCell cell;
			Vector cells=getRowCells(row);
			for (Iterator<JetRptTableCell> iter=cells.iterator(); iter.hasNext();)
			{
				cell=iter.next();
				Vector v=getObjectTemplate(cell);
				Object cello;
				for (Iterator<Object> oi=v.iterator();oi.hasNext();)
				{
					cello=oi.next();
					if (cello instanceof JetRptSystemField)
					{
						JetRptTableGroup tempgroup=getSystemFieldGroup((JetRptSystemField)(cello));
						if (tempgroup!=group)
						{
							JetRptTableCell tcell=getTableCell(table, insertrowindex, cell.getXIndex());
							removeObject((JetRptSystemField)(cello));
							applyFieldPosition(table, tcell, insertrowindex, cell.getXIndex(), (JetRptSystemField)(cello), sysfconds);
							retinfo.removedObjects.add((JetRptSystemField)(cello));
							processed=true;
						}
					}
					else if ((cello instanceof JetRptDBField) &&
							 isBLSummaryField(scope, (JetRptDBField)cello))
					{
						int[] refcolindex=getReferenceIndexes(table, cell, (JetRptDBField)cello);
						int columnid=refcolindex[0];

						if (table.getColumn(columnid) instanceof JetRptTableSummaryColumn)
						{
							JetRptTableCell tcell=getTableCell(table, insertrowindex, columnid);
							if (!hasSummaryFieldNear(scope, table, tcell, (JetRptDBField)cello))
							{
								removeObject((JetRptDBField)(cello));
								// The offset is recomputed against the target cell, then written
								// to y for a horizontal table and to x otherwise, before the field
								// is placed.
								refcolindex=getReferenceIndexes(table, tcell, (JetRptDBField)cello);
								if (table.horizontal.get()) {
									((JRObjectTemplate)(cello)).y.setUnitValue(refcolindex[1]);
								}
								else {
									((JRObjectTemplate)(cello)).x.setUnitValue(refcolindex[1]);
								}
								applyFieldPosition(table, tcell, insertrowindex, columnid, (JetRptDBField)(cello), dbfconds);
								retinfo.removedObjects.add((JetRptDBField)(cello));
								processed=true;
							}
						}
					}
				}

			}
		}
		// The reset property names are recorded per row so the caller knows which ones were
		// changed.
		if (processed )
		{
			if (isHidden((VisualBox)insertrow))
			{
				setHiddenProperties(insertrow, "false", true);
				List<String> names=new ArrayList<String>();
				names.add("Invisible");
				names.add("Suppressed");
				retinfo.hiddenRowNames.put(insertrow, names);
			}
		}
	}

	// move summary fields to a specific group
	// move summary fields of each SC to a group
	private void moveSummaryFields(JetRptNewTable table, JetRptTableGroup upgroup,
								   JetRptTableGroup group, boolean header, Scope scope, boolean moveSummaryField)
	{
		Vector<JetRptTableRowObject> rows;  // source rows

		JetRptTableRowObject insertrow;
		// The direction is the reverse of moveSummaryFieldsRecorded: the insert row comes from
		// group, and the fields come from upgroup's rows.
		if (header)	{
			rows=getHeaderRows(group);
			insertrow=findInsertRow(rows, false);
			rows=getHeaderRows(upgroup);
		}
		else
		{
			rows=getFooterRows(group);
			insertrow=findInsertRow(rows, true);
			rows=getFooterRows(upgroup);

		}
		int insertrowindex=table.getRowIndex(insertrow);  // get index of destination row

		InsertFieldCondition sysfconds=new InsertFieldCondition(false, true, true);
		InsertFieldCondition dbfconds=new InsertFieldCondition(true, false, false);
		for (JetRptTableRowObject row : rows)
		{
			Vector cells=getRowCells(row);
			for (JetRptTableCell cell : (Vector<JetRptTableCell>)cells)
			{
				Vector v=getObjectTemplate(cell);
				for (Object cello : (Vector<Object>)v)
				{
					if (cello instanceof JetRptSystemField)
					{
						JetRptTableGroup tempgroup=getSystemFieldGroup((JetRptSystemField)(cello));
						if (tempgroup!=group)
						{
							JetRptTableCell tcell=getTableCell(table, insertrowindex, cell.getXIndex());
							removeObject((JetRptSystemField)(cello));
							applyFieldPosition(table, tcell, insertrowindex, cell.getXIndex(), (JetRptSystemField)(cello), sysfconds);

						}
					}
					else if (
							(cello instanceof JetRptDBField) && isBLSummaryField(scope, (JetRptDBField)cello)
							)
					{
						int[] refcolindex=getReferenceIndexes(table, cell, (JetRptDBField)cello);
						int columnid=refcolindex[0];
						if (table.getColumn(columnid) instanceof JetRptTableSummaryColumn)
						{
							JetRptTableCell tcell=getTableCell(table, insertrowindex, columnid);
							removeObject((JetRptDBField)(cello));
							// When moveSummaryField is false, the field is only removed from its
							// cell and is not placed in the insert row.
							if (moveSummaryField)
							{
								refcolindex=getReferenceIndexes(table, tcell, (JetRptDBField)cello);
							if (table.horizontal.get()) {
								((JRObjectTemplate)(cello)).y.setUnitValue(refcolindex[1]);
							}
							else {
								((JRObjectTemplate)(cello)).x.setUnitValue(refcolindex[1]);
							}
							applyFieldPosition(table, tcell, insertrowindex, columnid, (JetRptDBField)(cello), dbfconds);
							}
						} // end of if summary column
					}
				}
			}

			// Source rows left blank after the move are hidden, and the insert row is shown again
			// if it now holds objects.
			if (isBlankRow(row))
			{
				if (!isHidden((VisualBox)row))
					setHiddenProperties(row, "true", true);
			}
		} // end of for traversing all rows of upper group

		if (!isBlankRow(insertrow) )
		{
			if (isHidden((VisualBox)insertrow))
				setHiddenProperties(insertrow, "false", true);
		}
	}

	// check if there is already a summary field near the given field
	private boolean hasSummaryFieldNear(Scope scope, JetRptNewTable table, JetRptTableCell cell, JetRptDBField reffield)
	{
		// The x offset is the sum of the widths from the target cell's column up to, but not
		// including, the field's reference column. For example, with the cell at column 2, the
		// reference column at 4 and widths 100 and 80, the offset is 180.
		int[] refcolindex=getReferenceIndexes(table, findTableCell(reffield), reffield);
		int colOffsetW=0;
		for (int i=cell.getXIndex(); i<refcolindex[0]; i++)
		{
			colOffsetW += table.getColumWidth(i).getUnit();
		}

		int x=colOffsetW, y=0;
		int w=reffield.width.getUnit();
		int h=reffield.height.getUnit();
		JetRptDBField db=(JetRptDBField)ObjectLogicFactory.getBasicComponentLogic().getRelatedComponentOf(
				cell, reffield, x, y, w, h, JetRptDBField.class);
		if (db!=null && isBLSummaryField(scope, db))
			return true;
		else return false;
	}

	private boolean isBLSummaryField(Scope scope, JetRptDBField db)
	{
		if (scope==null) return false;
		String rscname=db.blColumnName.get();
		boolean isBL=true;
		// Only fields with a non-empty blColumnName can count. A field that has only columnName
		// always returns false.
		if (rscname==null || rscname.isEmpty())
		{
			rscname=db.columnName.get();
			isBL=false;
		}
		if (isBL)
		{
			BLNode node=scope.getBLNodeByQualifiedDisplayName(rscname);
			if (node!=null && ( (node.getElementType()==5) ||
				(node instanceof JetRptFlyFormula && ((JetRptFlyFormula)node).getRoleType()==3 ) ))
				return true;
		}
		return false;
	}
	// find the insert row position on table.
	// the row is one of the first rows in a group (header or footer), who is not hidden
	private JetRptTableRowObject findInsertRow(Vector rows, boolean sequence)
	{
		JetRptTableRowObject findo=null;
		Object o;
		if (sequence)
		{
			for (Iterator iter=rows.iterator(); iter.hasNext(); )
			{
				o=iter.next();
				if ((o instanceof JetRptTableRowObject))
				{
					if (!isHidden((VisualBox)((JetRptTableRowObject)o)))
						return (JetRptTableRowObject)o;
					else findo=(JetRptTableRowObject)o;
				}
			}
		}
		else
		{
			for (int i=rows.size()-1; i>=0; i--)
			{
				o=rows.get(i);
				if ((o instanceof JetRptTableRowObject))
				{
					if (!isHidden((VisualBox)((JetRptTableRowObject)o)))
						return (JetRptTableRowObject)o;
					else if (findo==null) findo=(JetRptTableRowObject)o;
				}
			}
		}
		return findo;
	}

	// check if the cell at the given row and column holds a summary field
	private boolean hasSummaryFieldAt(Scope scope, JetRptNewTable table, int rowindex, int columnindex)
	{
		JetRptTableCell cell=getTableCell(table, rowindex, columnindex);
		Vector<JetRptDBField> objs=collectObjects(cell, JetRptDBField.class);
		for (JetRptDBField f : objs)
		{
			if (isBLSummaryField(scope, f))
				return true;
		}
		return false;
	}

	private JetRptTableSummaryColumn findAdjacentSummaryColumn(JetRptNewTable table, int clmId)
	{
		Vector cols=table.getTableColumns();
		for (Object o : cols)
		{
			if (o instanceof JetRptTableSummaryColumn)
			{
				int curcolindex=cols.indexOf(o);
				// The first summary column directly left or right of clmId is returned, and null
				// if there is none.
				if (curcolindex==clmId-1 || curcolindex==clmId+1)
					return (JetRptTableSummaryColumn)o;
			}
		}
		return null;
	}

	@Override
	public List<List<?>> processAfterRMLastSummaryField(Scope scope, JetRptNewTable table, List<? extends JetObject> removingFlds)
	{
		// Index 0 holds the rows that become invisible and index 1 holds the summary columns left
		// without objects. Both lists are empty when no removed field is a summary field.
		List<List<?>> result=new ArrayList<List<?>>();  // result is a pair of invisible RowObjects and existing SummaryColumns
		List<VisualBox> toInvisiblePanel=new ArrayList<VisualBox>();
		List<JetRptTableSummaryColumn> SCs=new ArrayList<JetRptTableSummaryColumn>();
		result.add(toInvisiblePanel);
		result.add(SCs);
		Hashtable<JetContainable, List<JetObject>> DCmap=new Hashtable<JetContainable, List<JetObject>>();
		Hashtable<JetRptTableSummaryColumn, List<JetObject>> SCmap=new Hashtable<JetRptTableSummaryColumn, List<JetObject>>();

		// grouping the fields according to RowObjects and SCs to see which columns become empty
		for (JetObject db : removingFlds)
		{
			if (db instanceof JetRptDBField)
			{
				// the field is a summary field
				if (isBLSummaryField(scope, (JetRptDBField)db))
				{
					JetRptTableCell cell=findTableCell(db);
					// check if base column is summary column

					JetRptTableColumn col=table.getTableColumn(cell.getXIndex());
					if (col instanceof JetRptTableSummaryColumn)
					{
						List<JetObject> containflds=SCmap.get((JetRptTableSummaryColumn)col);
						if (containflds==null)
						{
							containflds=new ArrayList<JetObject>();
							SCmap.put((JetRptTableSummaryColumn)col, containflds);
						}
						Vector<JetRptTableCell> tcells=getCellsInColumn(col);
						List<JetObject> tDBs=collectCellObjects(tcells);
						for (JetObject f : tDBs)
						{
							if (!containflds.contains(f))
								containflds.add(f);
						}
					}

					// only group headers and footers, table footers and headers other than the table header are considered
					JetContainable parent=cell.getParent();
					// Fields are skipped unless their row is a group header, a group footer, a
					// table footer, or a table header other than the table's own header.
					if ( !(parent instanceof JetRptTableGroupHeader) && !(parent instanceof JetRptTableGroupFooter) &&
							(!(parent instanceof JetRptTableHeader) || parent.equals(table.getTableHeader())) && !(parent instanceof JetRptTableFooter)
							)
					{
						continue;
					}
					List<JetObject> containflds=DCmap.get(parent);
					if (containflds==null)
					{
						containflds=new ArrayList<JetObject>();
						DCmap.put(parent, containflds);
					}
					Vector<JetRptTableCell> tcells=getCellsSpanningRow((JetRptTableRowObject)parent);
					// a cell spanning several rows is kept only if all or all but one of the counted rows are hidden
					for (int j=tcells.size()-1; j>=0; j--) {
						JetRptTableCell tempcell=tcells.get(j);
						if (tempcell.getRowNum()>1) {
							int invisiblerow=0;
							for (int i=0; i<tempcell.getRowNum(); i++) {
								JetRptTableRowObject temprow=table.getTableRowObj(i);
								if (isHidden((VisualBox)temprow)) invisiblerow++;
							}
							if (invisiblerow==tempcell.getRowNum() ||
								invisiblerow==tempcell.getRowNum()-1)
								continue;
							else tcells.remove(tempcell);
						}
					}

					List<JetObject> tDBs=collectCellObjects(tcells);
					for (JetObject f : tDBs)
					{
						if (!containflds.contains(f))
							containflds.add(f);
					}
				}
			}
		}

		// if field not exist, used to make rows invisible
		Iterator<JetContainable> dcit=DCmap.keySet().iterator();
		while (dcit.hasNext())
		{
			JetContainable dc=dcit.next();
			List<JetObject> sumfields=DCmap.get(dc);
			for (JetObject f : removingFlds)
			{
				if (sumfields.contains(f))
					sumfields.remove(f);
			}
			// A row is listed only when every object counted for it is being removed and the row
			// is still visible.
			if (sumfields.size()==0)
			{
				if (!isHidden((VisualBox)dc)) {
					toInvisiblePanel.add((VisualBox)dc);
				}
			}
		}
		Iterator<JetRptTableSummaryColumn> scit=SCmap.keySet().iterator();
		while (scit.hasNext())
		{
			JetRptTableSummaryColumn sc=scit.next();
			List<JetObject> sumfields=SCmap.get(sc);
			for (JetObject f : removingFlds)
			{
				if (sumfields.contains(f))
					sumfields.remove(f);
			}
			if (sumfields.size()==0)
				SCs.add(sc);
		}
		return result;
	}

	private List<JetObject> collectCellObjects(List<JetRptTableCell>cells)
	{
		List<JetObject> ret=new ArrayList<JetObject>();
		for (JetRptTableCell cell : cells)
		{
			// Cells in the first row are skipped, so a column or row whose only objects sit in row
			// 0 counts as empty.
			if (cell.getYIndex()==0) continue;
			List<JetObject> dbs=collectObjects(cell, JetObject.class);
			for (JetObject f : dbs)
			{
				if (!ret.contains(f))
					ret.add(f);
			}
		}
		return ret;
	}

	private void restoreGroupFooters(List<JetRptTableGroup> groups)
	{
		for (JetRptTableGroup gp : groups)
		{
			Vector<JetRptTableRowObject> addGhfs=getGroupRows(gp, false, true, false);
			for (JetRptTableRowObject r : addGhfs)
			{
				if (r instanceof JetRptTableGroupFooter)
				{
					// Only blank footers that are still visible are hidden.
					if (isBlankRow(r) && !isHidden((VisualBox)r))
						setHiddenProperties(r, "true", false);
				}
			}
		}
	}

	/*****
	 select rows based on the priority.
		footerpriority 0 - footers first, 1 - headers first, others - all rows
		includDataRow indicate if the data row should be included
	 *****/
	private List<JetRptTableRowObject> selectRowsByPriority(Vector children, int footerpriority, boolean includDataRow)
	{
		Vector<JetRptTableRowObject> selectHRows=new Vector<JetRptTableRowObject>();
		Vector<JetRptTableRowObject> selectFRows=new Vector<JetRptTableRowObject>();
		Vector<JetRptTableRowObject> invisibleFRows=new Vector<JetRptTableRowObject>();
		Vector<JetRptTableRowObject> invisibleHRows=new Vector<JetRptTableRowObject>();
		Vector<JetRptTableRowObject> selectDRows=new Vector<JetRptTableRowObject>();

		// Children are read from last to first, so each list holds its rows in reverse document
		// order. A table header at index 0 is never selected.
		for (int i=children.size()-1; i>=0; i--)
		{
			Object o=children.elementAt(i);
			if (o instanceof JetRptTableFooter)
			{
				selectFRows.add((JetRptTableRowObject)o);
			}
			else if (o instanceof JetRptTableGroupFooter)
			{
				if (!isHidden((VisualBox)((JetRptTableRowObject)o)))
					selectFRows.add((JetRptTableRowObject)o);
				else invisibleFRows.add((JetRptTableRowObject)o);
			}
			else if (o instanceof JetRptTableGroupHeader)
			{
				if (!isHidden((VisualBox)((JetRptTableRowObject)o)))
					selectHRows.add((JetRptTableRowObject)o);
				else
					invisibleHRows.add((JetRptTableRowObject)o);
			}
			else if (o instanceof JetRptTableHeader)
			{
				if (i==0) continue;
				selectHRows.add((JetRptTableRowObject)o);
			}
			else
			{
				if (includDataRow && o instanceof JetRptTableDetail)
				{
					// only consider the sub classes of JetRptTableDetail
					if (((JetRptTableDetail)o).getDataLevel()==1)
						selectDRows.add((JetRptTableRowObject)o);
				}
			}
		}

		switch (footerpriority)
		{
			// If there are no visible footers, visible headers are used. If there are none of
			// those either, hidden footers are used. Data rows are always appended last.
			case 0 : 
				if (selectFRows.size()==0)
				{
					if (selectHRows.size()!=0)
						selectFRows=selectHRows;
					else selectFRows=invisibleFRows;
				}
				selectFRows.addAll(selectDRows); 
				return selectFRows;
			case 1 :
				if (selectHRows.size()==0){
					if (selectFRows.size()!=0)
						selectHRows=selectFRows;
					else selectHRows=invisibleHRows;
				}
				selectHRows.addAll(selectDRows); 			
			  	return selectHRows;
			// The order is: visible footers, visible headers, hidden footers, hidden headers, then
			// level-1 data rows. Table footers are always treated as visible.
			default : 
				selectFRows.addAll(selectHRows);
				selectFRows.addAll(invisibleFRows);
				selectFRows.addAll(invisibleHRows);
				selectFRows.addAll(selectDRows); 
				return selectFRows;
		}
	}

	// judge if the column holds no objects below its first row
	private boolean isColumnWithoutSummary(JetRptTableColumn col)
	{
		Vector<JetRptTableCell> tcells=getCellsSpanningColumn(col);
		List<JetObject> tDBs=collectCellObjects(tcells);
		// The column counts as empty when no cell below row 0 holds any object.
		return tDBs.size()<=0;
	}

	@Override
	public void updateFieldPropertiesWithAdjacentField(Scope scope, JetRptNewTable table, JetContainable parent, JetRptDBField field){
		if (scope==null || table==null) return;
		boolean isSumfld=isBLSummaryField(scope, field);
		// Only summary fields outside detail rows are aligned. The field takes x for a horizontal
		// table and y otherwise, first from a summary field in the same cell, then from the
		// nearest one before the cell, then from the nearest one after it.
		if (isSumfld)
		{
			JetRptTableCell cell = findTableCell((JetObject)parent);
			JetRptTableRowObject row = (JetRptTableRowObject)cell.getParent();

		if (!(row instanceof JetRptTableDetail))
		{

			// get existing summary field in current cell
			JetRptDBField sumfld=findSummaryFieldInCell(scope, table, cell);
			if (sumfld==null)
			{
				int rowindex = table.getRowIndex(row);
				// find nearest summary field in the same row, first before the cell, then after it

				sumfld = findAdjacentSummaryField(scope, table, cell, rowindex, true);

				if (sumfld==null)
					sumfld = findAdjacentSummaryField(scope, table, cell, rowindex, false);
			}
				if (sumfld!=null)
				{
					if (table.horizontal.get()) {
						field.x.set(sumfld.x.get());
					}
					else {
						field.y.set(sumfld.y.get());
					}

				}
		}

		}
	}

	// If before is true, search before startXIndex, or else, search after it,
	private JetRptDBField findAdjacentSummaryField(Scope scope, JetRptNewTable table, JetRptTableCell refcell, int rowindex, boolean before)
	{
		JetRptDBField sumfld=null;
		if (before)
		{
			// The index jumps to just before the found cell's start, so a cell spanning several
			// columns is examined only once. The scan stops after column 0.
			for (int startXIndex=refcell.getXIndex()-1; startXIndex>=0; )
			{
				JetRptTableCell tcell=getTableCell(table, rowindex, startXIndex);
				Vector<JetRptDBField> flds = collectObjects(tcell, JetRptDBField.class);
				// Within a cell, the last summary field in the list is taken when searching
				// before, and the first one when searching after.
				for (int j = flds.size() - 1; j >= 0; j--)
				{
					if (isBLSummaryField(scope, flds.get(j)))
					{
						sumfld = flds.get(j);
						break;
					}
				}
				if (sumfld != null) break;
				startXIndex=tcell.getXIndex()-1;
			}
		}
		else
		{
			// The scan starts at the first column past refcell's span and stops after the last
			// table column.
			for (int startXIndex=refcell.getXIndex()+refcell.getColNum(), maxXIndex=table.getColumNum()-1; startXIndex<=maxXIndex; )
			{
				JetRptTableCell tcell=getTableCell(table, rowindex, startXIndex);

				Vector<JetRptDBField> flds = collectObjects(tcell, JetRptDBField.class);
				for (int j = 0; j < flds.size(); j++)
				{
					if (isBLSummaryField(scope, flds.get(j)))
					{
						sumfld = flds.get(j);
						break;
					}
				}
				if (sumfld != null) break;
				startXIndex=tcell.getXIndex()+tcell.getColNum();
			}
		}
		return sumfld;
	}

	private JetRptDBField findSummaryFieldInCell(Scope scope, JetRptNewTable table, JetRptTableCell refcell)
	{
		Vector<JetRptDBField> flds = collectObjects(refcell, JetRptDBField.class);
		JetRptDBField sumfld=null;
		for (int j = flds.size() - 1; j >= 0; j--)
		{
			if (isBLSummaryField(scope, flds.get(j)))
			{
				sumfld = flds.get(j);
				break;
			}
		}
		return sumfld;
	}

	private boolean isSettingEnabled(int setting)
	{
		// Only the value 1 counts as enabled.
		return (setting==1);
	}

	// find given field within fields by its instance name
	private JetRptField findFieldByInstName(Hashtable<JetRptField, FieldRelatedInfo> fields, String fldInstName)
	{
		if (fields==null) return null;
		// The first match in the Hashtable's iteration order is returned. A null map or no match
		// gives null.
		for (Iterator<JetRptField> fieldskey=fields.keySet().iterator(); fieldskey.hasNext(); )
		{
			JetRptField f=fieldskey.next();
			if (f.getInstNameDirectly().equals(fldInstName)) return f;
		}
		return null;
	}

	private void addColumnObjects(List objs, JetRptTableColumn col)
	{
		if (objs==null || col==null ) return;
		objs.addAll(getCellsInColumn(col));
	}

	private JetObject findFieldTitle(JetContainable parent, JetRptField field)
	{
		if (field==null) return null;
		// The title is looked for in an area of the field's size placed one field width to its
		// left. For example, a field at x=300 with width 120 gives x=180.
		int x=field.x.getUnit()-field.width.getUnit();
		int y=field.y.getUnit();
		int w=field.width.getUnit();
		int h=field.height.getUnit();
		JetObject title=null;
		if (field.x.getUnit()!=0)
			title=ObjectLogicFactory.getBasicComponentLogic().getRelatedComponentOf(parent, field, x, y, w, h);
		else
		{
			if (parent instanceof JetRptTableCell)
			{
				JetRptTableCell cell=(JetRptTableCell)parent;
				if (cell.getXIndex()>0) {
					JetRptNewTable table=getTable(cell);
					cell=getTableCell(table, cell.getYIndex(), cell.getXIndex()-1);
					x=cell.getWidth().getUnit()-field.width.getUnit();
					title=ObjectLogicFactory.getBasicComponentLogic().getRelatedComponentOf(cell, field, x, y, w, h);
				}
			}
		}
		return title;
	}

    // removed fields and their titles are recorded in data before being removed
    private boolean removeUnlistedFields(TableRelatedData data, Hashtable<String, ?> templateObjs, List<String> newInstName, List newAddedObjs)
    {
        boolean removed = false;
        Enumeration keys = templateObjs.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            Object value = templateObjs.get(key);
            // Only DB or parameter fields whose key is absent from newInstName are candidates for
            // removal.
            if (isDbOrParameterField(value) && !newInstName.contains(key))
            {
                // Objects added in this pass, and fields already listed as footer fields, are
                // kept.
                if (!newAddedObjs.contains(value) && (data == null || !data.footerFields.contains(value)))
                {
                    if (data != null)
                    {
                        JetRptTableCell cell = findTableCell((JetObject) value);
                        int[] refindex = computeFieldRefIndex(data.table, cell, (JetRptField) value);
                        // The cell, referenced column index and x offset are recorded before the
                        // field leaves its cell, since they cannot be looked up afterwards.
                        data.fieldInfos.put((JetRptField) value, new FieldRelatedInfo(cell, (JetRptField) value, refindex[0], refindex[1]));

                        JetRptTableColumn col = data.table.getTableColumn(cell.getXIndex());
                        // Titles are looked up only outside summary columns; a summary-column
                        // field is removed without its title.
                        if ((col instanceof JetRptTableSummaryColumn) == false)
                        {
                            JetRptField tempf = (JetRptField) value;
                            JetObject title = findFieldTitle((JetContainable) cell, tempf);
                            if (title != null)
                            {
                                cell = findTableCell(title);
                                refindex = computeFieldRefIndex(data.table, cell, title);
                                FieldRelatedInfo titleinfo = new FieldRelatedInfo(cell, (JetRptField) title, refindex[0], refindex[1]);
                                data.fieldInfos.put((JetRptField) title, titleinfo);
                                data.fieldInfos.get((JetRptField) value).refField = (JetRptField) title;
                                removeObject(title);
                            }
                        }
                    }
                    removeObject((JetObject) value);
                    removed = true;
                }
            }
        }
        // True if at least one field was removed.
        return removed;
    }


    private Vector createHeaderFooterRows(TableRelatedData data, JetContainable parent, Vector rowinfos, int rowtype)
    {
        Vector v = new Vector();

        JetRptNewTable table = data.table;
        Vector rows = null;
        boolean isheader = true;
        switch (rowtype)
        {
            case 0:
                rows = table.getTableHeaders();
                break;
            case 1:
                rows = table.getTableFooters();
                isheader = false;
                break;
            case 3:
                rows = ((JetRptTableGroup) parent).getHeaders();
                break;
            case 4:
                rows = ((JetRptTableGroup) parent).getFooters();
                isheader = false;
                break;
            default:
                return v;
        }
        Vector<String> newInstnames = new Vector<String>();
        if (rowinfos != null)
        {
            HeaderInfo hinfo = null;
            FooterInfo finfo = null;
            // With no header, footer, group or detail among the children, new rows go in at index
            // 0.
            int childRefLoc = 0;      //in group case, new rows will be added before this index.
            if (!isheader)
            {
                // For footers, new rows go before the first existing footer, or just after the
                // first group or detail if that comes first.
                Vector chilren = parent.getChildren();
                for (int i = 0; i < chilren.size(); i++)
                {
                    Object o = chilren.get(i);
                    if (o instanceof JetRptTableFooter || o instanceof JetRptTableGroupFooter)
                    {
                        childRefLoc = i;
                        break;
                    }
                    else if (o instanceof JetRptTableGroup || o instanceof JetRptTableDetail)
                    {
                        childRefLoc = i + 1;
                        break;
                    }
                }
            }
            else
            {
                // For headers, new rows go before the first existing header, or one slot before
                // the first group or detail if that comes first.
                Vector chilren = parent.getChildren();
                for (int i = 0; i < chilren.size(); i++)
                {
                    Object o = chilren.get(i);
                    if (o instanceof JetRptTableHeader || o instanceof JetRptTableGroupHeader)
                    {
                        childRefLoc = i;
                        break;
                    }
                    else if (o instanceof JetRptTableGroup || o instanceof JetRptTableDetail)
                    {
                        childRefLoc = i - 1;
                        // A group or detail at index 0 gives -1 here, so it is clamped to the
                        // first slot.
                        if (childRefLoc < 0) childRefLoc = 0;
                        break;
                    }
                }
            }
            JetRptTableRowObject row;
            for (int i = 0; i < rowinfos.size(); i++)
            {
                String rowinstname;
                if (isheader)
                {
                    hinfo = (HeaderInfo) rowinfos.get(i);
                    rowinstname = hinfo.getInstName();
                }
                else
                {
                    finfo = (FooterInfo) rowinfos.get(i);
                    rowinstname = finfo.getInstName();
                }
                if (rowinstname == null || rowinstname.isEmpty())
                {
                    // An info with no instance name gets a fresh row at childRefLoc + i, so rows
                    // keep the order of rowinfos; with childRefLoc 2 and three unnamed infos they
                    // land at 2, 3 and 4.
                    row = insertRowAt(data.table, parent, childRefLoc + i, rowtype, true, table.getDefaultRowHeight());
                    v.add(row);
                }
                else
                {
                    Object o = data.report.nameToObject(rowinstname);
                    // A name that does not resolve to a row object is skipped and adds nothing to
                    // the keep list.
                    if (!(o instanceof JetRptTableRowObject)) continue;
                    row = (JetRptTableRowObject) o;
                }
                // Names collected here are the only rows the sweep below keeps.
                newInstnames.add(row.getInstNameDirectly());
                if (isheader)
                {
                    applyHeaderInfo(data, table, row, hinfo);
                }
                else
                {
                    applyFooterInfo(data, table, row, finfo);
                }
            }
        }
        // Walks from the last row to the first, so if removing a row shrinks this list, the
        // positions still to visit do not shift.
        for (int i = rows.size() - 1; i >= 0; i--)
        {
            JetRptTableRowObject row = (JetRptTableRowObject) rows.get(i);
            // Any existing row of this kind whose instance name was not collected from rowinfos is
            // removed, so a null rowinfos removes every such row.
            if (!newInstnames.contains(row.getInstNameDirectly()))
            {
                removeRowObject(table, row);
            }
        }
        return v;
    }


    private JetRptNewTable createTable2(TableInfo info)
    {
        if (JRLog.isTrace(6)) JRLog.trace(6, "Create Table... " + info);

        TableContents contents = countTableContents(info);
        JetRptNewTable table = new JetRptNewTable(info.isHorizontal(), info.getTableType());
        TableRelatedData data = createTableRelatedData(info.getUniverse(), table, info.getDataSet(), info.getDataSet());
        table.setEditable();
        JetRptTableGrid grid = createTableGrid();
        basicComponentLogic.add(table, grid);
        applyTableInfo2(table, info);
        applyDataSet(table, info);
        applyFilter(table, info);
        // Columns must exist before header, group, detail and footer rows are added, because those
        // rows place fields into columns by index.
        createColumnsFromInfos(table, contents);
        addHeaderRows(data, table, info, contents);
        addGroupsAndDetails(data, table, table, info.getChildren(), contents);
        addFooterRows(data, table, info, contents);
        applyTableSelectOption(table, info.getAdvOption());
        applySortInfos(table, info.getSortInfos());

        // A table left with no columns gets one so it never ends up with zero columns.
        if (table.getColumNum() <= 0)
        {
            insertColumnWithBinding(table, -1, false, 4, null, false);
        }

        // Cell scopes and borders are set only after every row and column is in place.
        setCellScopes(table);
        clearTableBorders(table);

        // Scaling comes before the height and width updates so those use the scaled sizes.
        scaleTableToInfo(info, table);
        updateTableHeight(table, false);
        updateTableWidth(table, false);
        if (JRLog.isTrace(6)) JRLog.trace(6, "Create Table end.");
        return table;
    }

    private void reorderColumns(JetRptNewTable table, List<JetRptTableColumn> order)
    {
        // A null or empty order leaves the columns as they are.
        if (order == null || order.size() <= 0) return;
        Vector allColumns = table.getTableColumns();

        // Columns are reordered only when order lists exactly as many columns as the table has.
        if (allColumns.size() != order.size()) return;

        Vector<Integer> orderIndex = new Vector<Integer>();
        for (int i = 0; i < allColumns.size(); i++)
        {
            // With distinct columns, indexOf returns i, so orderIndex holds each column's starting
            // position.
            orderIndex.add(allColumns.indexOf(allColumns.get(i)));
        }

        for (int i = 0; i < order.size(); i++)
        {
            if (i >= allColumns.size()) break;
            JetRptTableColumn targetcol = (JetRptTableColumn) allColumns.get(i);
            JetRptTableColumn sourcecol = order.get(i);
            int srcindex = allColumns.indexOf(sourcecol);
            int targetindex = orderIndex.get(i);
            if (srcindex != targetindex)
            {
                // The two indices are swapped so moveColumn always gets the larger index and a
                // positive distance; source 4 and target 1 give moveColumn(table, 4, 3, true).
                if (srcindex < targetindex)
                {
                    int t = srcindex;
                    srcindex = targetindex;
                    targetindex = t;
                }
                int step = srcindex - targetindex;
                boolean before = true;
                moveColumn(table, srcindex, step, before);
                //update index
                srcindex = targetindex;
                targetindex = targetindex + 1;

                // The list is fetched again because moving a column changes every later position.
                allColumns = table.getTableColumns();
            }
        }
        allColumns = table.getTableColumns();
    }

    private void applyDetailInfo(TableRelatedData data, JetRptTableRowObject detail, DetailInfo info)
    {
        // A null detail row is ignored.
        if (detail == null) return;
        // Height and width are applied as string property values.
        setProperty(detail.height, String.valueOf(info.getHeight()), true);
        setProperty(detail.width, String.valueOf(info.getWidth()), true);
        setObjectProps(detail, info.getPropertyValues(), true);
        applyDisplayInfos(data, detail, info.getDisplayInfos());
    }

    private void applyDisplayInfos(TableRelatedData data, JetRptTableRowObject row, Vector<FieldInfo> displayInfos)
    {
        IReport report = data.report;
        JetRptNewTable table = data.table;
        DataSet dataset = data.dataSet;
        JetRptField field;
        Vector newAddingObjs = new Vector();
        Vector<JetRptTableColumn> removedCols = new Vector<JetRptTableColumn>();
        int rowindex = table.getRowIndex(row);
        int infoNum = displayInfos.size();

        FieldInfo dInfo;
        Hashtable<String, JetRptField> fields = getFieldsByInstName(row);
        JetRptField title = null;
        Vector<String> nInstNames = collectInstNames(displayInfos);
        Hashtable<String, JetRptField> refFields = new Hashtable<String, JetRptField>();

        TableContentsColumnInfos columncontents = data.columncontents;
        // Starts at -1 so the first counted info gets ordinal 0; only infos passing
        // isCountDBFieldInfo advance it.
        int sumfldnum = -1;

        for (int i = 0; i < infoNum; i++)
        {
            dInfo = displayInfos.elementAt(i);
            if (!(isCountDBFieldInfo(dInfo))) continue;

            sumfldnum++;
            if (getActionStatus(dInfo) == 1)
            {
                String bindDataName = getBinddata(dInfo, dataset);

                bindFieldResource(data.universe, dataset, report, dInfo);
                title = null;
                // A title field is created only when the title is attached somewhere other than
                // the info itself.
                if (getTitleAttachingPlace(dInfo) != dInfo)
                {
                    TextFieldInfoImpl newField = createTitleInfo(dInfo, dInfo.getX(), dInfo.getY(), dInfo.getWidth(), dInfo.getHeight(), getDisplayName(dInfo), 2);
                    title = getOrCreateRptField(data.fldContext, newField);
                }
                JetRptField field1 = getOrCreateRptField(data.fldContext, dInfo);

                int columnindex = getRefClmIndex(dInfo);

                JetRptTableColumn column = null;

                // With no referenced column, the field's ordinal among counted infos picks the
                // column.
                if (columnindex == -1)
                {
                    column = data.columncontents.getTableColumn2(data.colmap, sumfldnum, 2);
                    if (column != null) columnindex = table.getColumnIndex(column);
                }
                else
                {
                    column = data.columncontents.getTableColumn2(data.colmap, columnindex, -1);
                    if (column != null) columnindex = table.getColumnIndex(column);
                }
                // If no column resolves, the field is bound to resources but never placed in a
                // cell.
                if (columnindex != -1)
                {
                    JetRptTableCell fcell = getTableCell(table, rowindex, columnindex);
                    addField(fcell, field1);
                    JetRptTableCell tcell = getTableCell(table, table.getRowIndex(table.getTableTitleHeader()), columnindex);
                    // Template objects already in the title-header cell are removed from last to
                    // first before the new title goes in.
                    Vector v = getObjectTemplate(tcell);
                    if (v.size() > 0)
                    {
                        for (int j = v.size() - 1; j >= 0; j--)
                        {
                            basicComponentLogic.remove((JetObject) v.get(j));
                        }
                    }
                    addField(tcell, title);

                    JetRptTableColumn cl = table.getTableColumn(columnindex);
                    // Every cell of the column counts as newly added and is merged into
                    // headerFields below.
                    newAddingObjs.addAll(getCellsInColumn(cl));

                    column.setBindDataName(bindDataName);
                }
            }
            else if (getActionStatus(dInfo) == 2)
            {
                String nInstName = dInfo.getInstName();
                field = fields.get(nInstName);
                if (field == null)
                {
                    JRLog.trace(6, new Exception(dInfo.toString() + " .Template has no corresponding field."));
                }
                else
                {
                    if (field instanceof JetRptDBField || field instanceof JetRptParameterField)
                    {
                        // For these two type codes the old field is replaced, not updated: the new
                        // field is inserted at the old one's sibling index before the old one is
                        // removed, so its position in the parent is kept.
                        if ((field instanceof JetRptDBField && getDBFieldType(dInfo) == 45)
                                || (field instanceof JetRptParameterField && getDBFieldType(dInfo) == 10))
                        {
                            updateDisplayField(data, field, dInfo, true);
                            JetRptField nf = getOrCreateRptField(data.fldContext, dInfo);
                            JetContainable c = field.getParent();
                            basicComponentLogic.add(c, nf, basicComponentLogic.getIndexInSibling(field));
                            basicComponentLogic.remove(field);
                            field = nf;
                        }
                        else
                        {
                            updateDisplayField(data, field, dInfo, false);
                        }
                        // A field in a summary column also refreshes that column's summaries,
                        // binding name and header text.
                        Object parent = findTableCell(field);
                        if (parent instanceof JetRptTableCell)
                        {
                            JetRptTableColumn cl = table.getTableColumn(((JetRptTableCell) parent).getXIndex());
                            if (cl instanceof JetRptTableSummaryColumn)
                            {
                                addColumnSummaries(data, cl, dInfo);
                                String bindDataName = getBinddata(dInfo, dataset);
                                ((JetRptTableSummaryColumn) cl).setBindDataName(bindDataName);
                                setHeaderText(table, ((JetRptTableCell) parent).getXIndex(), dInfo, true);
                            }
                        }
                    }
                }
            }
            else
            {
                String nInstName = dInfo.getInstName();
                field = fields.get(nInstName);
                if (field != null)
                {
                    // A field whose data no longer matches is removed; otherwise its display name
                    // and SQL type are refreshed.
                    if (!isDataMatch(dInfo))
                    {
                        removeObject((JetObject) field);
                    }
                    else
                    {
                        field.setDisplayName(getDisplayName(dInfo));
                        ((DisplayFieldInfo) dInfo).setSqlType(getFieldInfoSqlType(data.universe, data.report, data.dataSet, dInfo));
                        applyFieldInfo(data, dInfo);
                        // The display info is reapplied only when the SQL type differs from the
                        // field's current one.
                        if (getSqlType(dInfo) != getFieldSqlType(data.universe, data.report, data.dataSet, field))
                            applyDisplayInfo(data, field, dInfo);
                    }
                }
            }
        }

        mergeDistinct(data.headerFields, newAddingObjs);

        Enumeration<String> keys = fields.keys();
        Vector<Integer> removingClmIndex = new Vector();
        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            Object value = fields.get(key);

            if (isDbOrParameterField(value))
            {
                // Existing DB or parameter fields missing from the infos are removed only in group
                // or summary columns; fields in other columns stay.
                if (!nInstNames.contains(key))
                {
                    Object parent = findTableCell((JetRptField) value);
                    if (parent instanceof JetRptTableCell)
                    {
                        JetRptTableColumn cl = table.getTableColumn(((JetRptTableCell) parent).getXIndex());
                        if (cl instanceof JetRptTableGroupColumn || cl instanceof JetRptTableSummaryColumn)
                        {
                            removeObject((JetObject) value);
                        }
                    }
                }
            }
        }

        Integer[] iRemoveClmIndex = removingClmIndex.toArray(new Integer[0]);
        Arrays.sort(iRemoveClmIndex);
        JetRptTableColumn col;
        for (int i = iRemoveClmIndex.length - 1; i >= 0; i--)
        {
            col = deleteTableColumn(table, iRemoveClmIndex[i]);
            if (col != null)
            {
                data.pendingCells.add(col);
                data.headerFields.addAll(getCellsInColumn(col));
            }
        }
    }




    private void applyDisplayInfosToRow(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos)
    {
        IReport report = data.report;
        JetRptNewTable table = data.table;
        DataSet dataset = data.dataSet;
        JetRptField field;
        Vector newAddingObjs = new Vector();
        Vector<JetRptTableColumn> removedCols = new Vector<JetRptTableColumn>();
        int rowindex = table.getRowIndex(row);
        int infoNum = displayInfos.size();

        Hashtable<String, JetRptField> fields = getFieldsByInstName(row);
        Vector<String> nInstNames = collectInstNames(displayInfos);

        TableContentsColumnInfos columncontents = data.columncontents;
        int sumfldnum = -1;
        for (int i = 0; i < infoNum; i++)
        {
            FieldInfo fInfo = (FieldInfo) displayInfos.elementAt(i);
            if (!(isCountDBFieldInfo(fInfo))) continue;
            DisplayFieldInfo dInfo = (DisplayFieldInfo) fInfo;

            sumfldnum++;
            if (getActionStatus(dInfo) == 1)
            {
                String mappingName = dInfo.getFieldName();
                String bindDataName = mappingName;
                // Datasets built from a BL bind by the info's BL name instead of its field name.
                if (dataset.fromBl()) bindDataName = dInfo.getBLName();
                bindFieldResource(data.universe, dataset, report, dInfo);
                field = getOrCreateRptField(data.fldContext, dInfo);

                int columnindex = getRefClmIndex(dInfo);

                JetRptTableColumn column = null;

                if (columnindex == -1)
                {
                    column = data.columncontents.getTableColumn2(data.colmap, sumfldnum, 2);
                    if (column != null) columnindex = table.getColumnIndex(column);
                }
                else
                {
                    column = data.columncontents.getTableColumn2(data.colmap, columnindex, -1);
                    if (column != null) columnindex = table.getColumnIndex(column);
                }

                if (columnindex != -1)
                {
                    JetRptTableCell fcell = getTableCell(table, rowindex, columnindex);
                    int pw, ph;

                    // In a horizontal table the axes swap, so the field's width is limited by the
                    // cell's height and its height by the cell's width.
                    if (table.horizontal.get())
                    {
                        pw = fcell.height.getUnit();
                        ph = fcell.width.getUnit();
                    }
                    else
                    {
                        pw = fcell.width.getUnit();
                        ph = fcell.height.getUnit();
                    }
                    // The field is shrunk to fit the cell; a 140-unit field in a 100-unit cell
                    // becomes 100 units.
                    if (field.width.getUnit() > pw) field.width.setUnitValue(pw);
                    if (field.height.getUnit() > ph) field.height.setUnitValue(ph);

                    addField(fcell, field);
                    newAddingObjs.add(field);
                }
            }
            else if (getActionStatus(dInfo) == 2)
            {
                String nInstName = dInfo.getInstName();
                field = fields.get(nInstName);
                if (field == null)
                {
                    JRLog.trace(6, new Exception(dInfo.toString() + " .Template has no corresponding field."));
                }
                else
                {
                    if (field instanceof JetRptDBField || field instanceof JetRptParameterField)
                    {
                        // As in applyDisplayInfos, these type codes replace the field at its
                        // sibling index instead of updating it in place.
                        if ((field instanceof JetRptDBField && dInfo.getFieldType() == 45)
                                || (field instanceof JetRptParameterField && dInfo.getFieldType() == 10))
                        {
                            updateDisplayField(data, field, dInfo, true);
                            JetRptField nf = getOrCreateRptField(data.fldContext, dInfo);
                            JetContainable c = field.getParent();
                            basicComponentLogic.add(c, nf, basicComponentLogic.getIndexInSibling(field));
                            basicComponentLogic.remove(field);
                            field = nf;
                        }
                        else
                        {
                            updateDisplayField(data, field, dInfo, false);
                        }
                    }
                }
            }
            else
            {
                String nInstName = dInfo.getInstName();
                field = fields.get(nInstName);
                if (field != null)
                {
                    if (!dInfo.isDataMatch())
                    {
                        removeObject((JetObject) field);
                    }
                    else
                    {
                        field.setDisplayName(dInfo.getDisplayName());
                        dInfo.setSqlType(getFieldInfoSqlType(data.universe, data.report, data.dataSet, dInfo));
                        applyFieldInfo(data, dInfo);
                        if (dInfo.getSqlType() != getFieldSqlType(data.universe, data.report, data.dataSet, field))
                            applyDisplayInfo(data, field, dInfo);
                    }
                }
            }
        }
        mergeDistinct(data.headerFields, newAddingObjs);

        //search all removed fields
        List<Integer> removedFromRow = new ArrayList<Integer>();

        Enumeration<String> keys = fields.keys();
        Vector<Integer> removingClmIndex = new Vector();

        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            Object value = fields.get(key);

            if (isDbOrParameterField(value))
            {
                if (!nInstNames.contains(key))
                {
                    Object parent = findTableCell((JetRptField) value);
                    if (parent instanceof JetRptTableCell)
                    {
                        JetRptTableColumn cl = table.getTableColumn(((JetRptTableCell) parent).getXIndex());
                        if (cl instanceof JetRptTableGroupColumn || cl instanceof JetRptTableSummaryColumn)
                        {
                            removeObject((JetObject) value);
                            // Each row index is recorded once even if several fields leave that
                            // row.
                            if (!removedFromRow.contains(rowindex)) removedFromRow.add(rowindex);
                        }
                    }
                }
            }
        }

        // Rows that lost fields are removed only if they are now blank.
        if (removedFromRow.size() > 0)
        {
            JetRptTableRowObject trow;
            for (int i : removedFromRow)
            {
                trow = getTableRow(data.table, i);
                removeRowIfEmpty(data.table, trow);
            }
        }
    }

    private void removeRowIfEmpty(JetRptNewTable table, JetRptTableRowObject row)
    {
        switch (table.getTableType())
        {
            // Only table type 0 drops blank rows; other types keep them.
            case 0:
                if (isBlankRow(row))
                {
                    removeRowObject(table, row);
                }
                break;
            default:
        }
    }

    /**
     * Gives group, summary, header and footer fields their reference column indexes. Summary
     * fields also get new title labels. The result is always 3.
     */
    private int assignSummaryIndexes(TableInfo info, TableContents contents) {
        int tabletype = 3;
        TableContentsColumnInfos colcontents = contents.columnContents;
        Vector v = contents.gpInfos;
        //set GC columnIndex
        for (int i = 0; v != null && i < v.size(); i++) {
            GroupInfo o = (GroupInfo) v.elementAt(i);
            if (acceptGroupInfo(o)) {
                int index = colcontents.getColumnIndex(i, 0);
                setRefClmIndex(o.getGroupFieldInfo(), index);
            } else {
                // A group that acceptGroupInfo turns down still gets index 0, so it never keeps an
                // index left over from an earlier pass.
                setRefClmIndex(o.getGroupFieldInfo(), 0);
            }
        }

        // set SC refclmindex & create SUMMARY FIELDS  
        v = collectFieldInfos(contents.detailInfos, contents.gpInfos.size() - 1);

        // With no detail columns, ccNum is forced to 1.
        if ((contents.dcNum == 0)
                || (contents.gcNum + contents.dcNum + contents.scNum == 0))
            contents.ccNum = 1;

        // Without column contents, summary fields are numbered on from the group, detail and
        // custom columns, as createDefaultColumns lays them out.
        int refClmIndex = contents.dcNum + contents.gcNum + contents.ccNum;
        HeaderInfo th = info.getHeaderInfo();
        Vector titles = new Vector();
        for (int i = 0; v != null && i < v.size(); i++) {
            FieldInfo fld = (FieldInfo) v.elementAt(i);
            if (fld instanceof DisplayFieldInfo) {
                ((DisplayFieldInfo) fld).setSummaryInfo(true, "", "");
            }
            setShowSummaryColumn(fld, 0);
            if (getShowSummaryColumn(fld) == 0) {
                int index;
                if (colcontents.hasColumnLayout()) {
                    // -1 means no index has been set yet. The index is then looked up from the
                    // field's position in v, with kind 2. An index that is already set is kept.
                    if (getRefClmIndex(fld) == -1) {
                        index = colcontents.getColumnIndex(v.indexOf(fld), 2);
                    } else {
                        index = getRefClmIndex(fld);
                    }
                } else {
                    index = refClmIndex++;
                }
                setRefClmIndex(fld, index);

                // Any earlier title is taken off its parent first, so running this again does not
                // leave two titles in the header.
                DefaultFieldInfo newField = getTitle(fld);
                if (newField != null) {
                    removeFieldFromParent(newField.getParent(), newField); //purge previous binding
                    fld.clearAllTitleLabels();
                }
                newField = createTitleInfo(fld, fld.getX(), fld.getY(), fld.getWidth(),
                                           fld.getHeight(), getDisplayName(fld),
                                           0);
                // The title gets the same column index as its summary field, so both land in the
                // same column.
                setRefClmIndex(newField, index);
                setShowSummaryColumn(newField, 0);
                th.addDisplayInfo(newField);
                titles.add(newField);
            }
        }
        // Titles are added only after the loop, because gNameTitle is not read while titles are
        // still being made.
        contents.gNameTitle.addAll(titles);

        //set HEADER refclmindex
        for (int i = 0; i < contents.hInfos.size(); i++) {
            // v is reused as a scratch list and cleared for each header. Positions passed to
            // getColumnIndex therefore count within one header only.
            v.clear();
            HeaderInfo h = (HeaderInfo) contents.hInfos.get(i);
            v.addAll(h.getDisplayInfos());
            assignFieldColumnIndexes(v, colcontents);
        }

        //set FOOTER refclmindex
        for (int i = 0; i < contents.fInfos.size(); i++) {
            v.clear();
            FooterInfo f = (FooterInfo) contents.fInfos.get(i);
            v.addAll(f.getDisplayInfos());
            assignFieldColumnIndexes(v, colcontents);
        }

        return tabletype;
    }

    /**
     * The counter starts at 0 on every call. With no column contents, the fields of one header or
     * footer get 0, 1, 2... in list order.
     */
    private void assignFieldColumnIndexes(Vector<FieldInfo> fields, TableContentsColumnInfos colcontents) {
        int refClmIndex = 0;

        for (int i = 0; fields != null && i < fields.size(); i++) {
            FieldInfo fld = fields.elementAt(i);
            if (fld instanceof DisplayFieldInfo) {
                ((DisplayFieldInfo) fld).setSummaryInfo(true, "", "");
            }

            setShowSummaryColumn(fld, 0);

            int index;
            if (colcontents != null) {
                if (getRefClmIndex(fld) == -1) {
                    index = colcontents.getColumnIndex(fields.indexOf(fld),
                                                       2);
                } else {
                    index = getRefClmIndex(fld);
                }
            } else {
                index = refClmIndex++;
            }
            setRefClmIndex(fld, index);
        }
    }

    /**
     * Sorts column infos by clmtype into lists: 0 group, 1 detail, 2 summary, 3 into ccInfos. Any
     * other type stays in columnInfos but goes into no list.
     */
    private TableContentsColumnInfos createColumnContents(TableInfo info) {
        Vector<ColumnInfo> colinfos = info.getColumnInfos();
        if (colinfos == null || colinfos.size() == 0)
            colinfos = new Vector<ColumnInfo>();

        TableContentsColumnInfos colcontents = new TableContentsColumnInfos();
        colcontents.columnInfos = new Vector<ColumnInfo>();

        // A null or empty list ends here with an empty columnInfos, never a null one.
        if (colinfos == null || colinfos.size() == 0)
            return colcontents; //empty Columncontents

        for (int i = 0; i < colinfos.size(); i++) {
            ColumnInfo colinfo = colinfos.get(i);
            colcontents.columnInfos.add(colinfo);

            switch (colinfo.getClmtype()) {
            case 0:
                colcontents.gcInfos.add(colinfo);
                break;
            case 1:
                colcontents.dcInfos.add(colinfo);
                break;
            case 2:
                colcontents.scInfos.add(colinfo);
                break;
            case 3:
                colcontents.ccInfos.add(colinfo);
                break;
            default:
                break;
            }
        }

        return colcontents;
    }

    private JetRptNewTable formatTable(JetRptNewTable table, TableInfo info) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "Format Table... " + info);

        // Worked out before any column is added or removed, because syncTableColumns changes the
        // column set.
        boolean checkspecialcc = isSingleColumn(table);

        TableRelatedData data = createTableRelatedData(info.getUniverse(), table,
                                                       getUsedDataSet(table),
                                                       info.getDataSet());

        setupTableData(data, info, data.report, table);
        applyTableInfo(table, info);

        if (info.getFilter() != null) {
            applyTableFilter(table, info.getFilter());
        }
        data.isTableEnv = (info.getTableEnv() == 1);
        boolean removedCols = syncTableColumns(data, table, info);

        //create header fields,footer fields

        mergeDistinct(data.headerFields,
                      createHeaderFooterRows(data, table, info.getHeaderInfos(),
                                             0));
        mergeDistinct(data.headerFields,
                      createHeaderFooterRows(data, table, info.getFooterInfos(),
                                             1));

        // Header, footer and table fields all gather in headerFields with no duplicates.
        // applyStyle reads this list later.
        mergeDistinct(data.headerFields, collectTableFields(data, info));

        if (info.getChildren() != null) {
            Hashtable<GroupInfo, JetRptTableGroup> gpObjs = mapGroupInfosToGroups(table,
                                                                                  info);
            applyGroupInfosWithInlineHeaders(data, table, table,
                                             info.getChildren(), gpObjs,
                                             countVerticalHeaders(info));
        }

        if (info.getAdvOption() != null) {
            applyTableSelectOption(table, info.getAdvOption());
        }

        if (info.getSortInfos() != null) {
            applySortInfos(table, info.getSortInfos());
        }

        // Height and width are updated before styling, so applyStyle sees the final geometry.
        updateTableHeight(table, true);
        updateTableWidth(table, true);

        applyStyle(table, data.headerFields, true);
        //set TableColumns ColumnInfo mappings
        Vector gcs = table.getTableGroupColumns();
        // Group columns are matched to group column infos by position. Extra items on either side
        // stay unmapped.
        for (int i = 0; i < gcs.size(); i++)
            if (i < data.columncontents.gcInfos.size())
                data.colmap.put((ColumnInfo) data.columncontents.gcInfos.get(i),
                                (JetRptTableColumn) gcs.get(i));

        // Reordering needs every column info mapped. When the counts differ, the colmap entries
        // may be missing.
        if (data.columncontents.isColumnCountConsistent()) {
            List<JetRptTableColumn> columnorder = new ArrayList<JetRptTableColumn>();
            for (int i = 0; i < data.columncontents.columnInfos.size(); i++)
                columnorder.add(data.colmap.get(data.columncontents.columnInfos.get(i)));

            reorderColumns(table, columnorder);
        }

        if (checkspecialcc)
            removeSpecialColumns(table);

        if (removedCols) {
            Vector<JetRptTableRowObject> rows = collectRows((JetRptObject) table,
                                                            true);
            // Walks backwards, so a removed row does not shift the rows still to be visited.
            // Detail rows and title headers are never removed.
            for (int i = rows.size() - 1; i >= 0; i--) {
                JetRptTableRowObject trow = rows.get(i);
                if (trow instanceof JetRptTableDetail)
                    continue;
                if (trow instanceof JetRptTableHeader)
                    if (((JetRptTableHeader) trow).isTitleHeader())
                        continue;
                removeRowIfEmpty(data.table, trow);
            }
        }

        return table;
    }

    /**
     * Drops special detail columns (type 1) that hold no summary. Walks from the end so the
     * indexes stay valid. A table with a single column is left alone.
     */
    private void removeSpecialColumns(JetRptNewTable table) {
        Vector cols = table.getTableColumns();
        if (cols.size() > 1) {
            for (int i = cols.size() - 1; i >= 0; i--) {
                JetRptTableColumn col = (JetRptTableColumn) cols.get(i);
                if (col.getTableColumnType() == 1)
                    if (col.isSpecial() && isColumnWithoutSummary(col))
                        removeColumn(table, i);
            }
        }
    }

    /**
     * Makes the table columns match the column infos. Returns true only if the consistent-count
     * branch removed a column.
     */
    private boolean syncTableColumns(TableRelatedData data,
                                     JetRptNewTable table, TableInfo info) {
        TableContentsColumnInfos columncontents = data.columncontents;
        int clmWidth = table.getDefaultColumnWidth();
        List<String> collist = new ArrayList<String>();
        boolean rmcol = false;

        if (columncontents.isColumnCountConsistent()) {
            for (int i = 0; i < columncontents.columnInfos.size(); i++) {
                ColumnInfo colinfo = (ColumnInfo) columncontents.columnInfos.get(i);
                switch (colinfo.getClmtype()) {
                case 1:
                case 2:
                case 3:
                    JetRptTableColumn col = null;
                    if (colinfo.getInstName() != null) {
                        Object o = data.report.nameToObject(colinfo.getInstName());
                        if (o instanceof JetRptTableColumn)
                            col = (JetRptTableColumn) o;
                    } else {
                        // A column info with no instance name gets a new column added at the end.
                        // Its cells join headerFields.
                        col = insertColumnAndResize(table, -1, true, clmWidth,
                                                    colinfo.getClmtype(),
                                                    colinfo.getBindDataName(),
                                                    false, false);
                        mergeDistinct(data.headerFields,
                                      getCellsInColumn(col));
                    }
                    collist.add(col.getInstNameDirectly());
                    data.colmap.put(colinfo, col);
                    break;
                }
            }

            Vector columns = table.getTableColumns();
            for (int i = columns.size() - 1; i >= 0; i--) {
                JetRptTableColumn col = (JetRptTableColumn) columns.get(i);
                // Type 3 columns are never removed. Every other column not in collist is dropped,
                // walking backwards.
                if (col.getTableColumnType() != 3) {
                    if (!collist.contains(col.getInstNameDirectly())) {
                        removeColumn(table, i);
                        rmcol = true;
                    }
                }
            }

            return rmcol;
        } else { //SC and SUMMARY column

            for (int i = 0; i < columncontents.scInfos.size(); i++) {
                ColumnInfo colinfo = (ColumnInfo) columncontents.scInfos.get(i);
                switch (colinfo.getClmtype()) {
                case 2:
                    JetRptTableColumn col = null;
                    if (colinfo.getInstName() != null) {
                        Object o = data.report.nameToObject(colinfo.getInstName());
                        if (o instanceof JetRptTableColumn) {
                            col = (JetRptTableColumn) o;
                            data.SCOrder.add((JetRptTableSummaryColumn) col);
                        }
                    } else {
                        col = insertColumnAndResize(table, -1, true, clmWidth,
                                                    colinfo.getClmtype(),
                                                    colinfo.getBindDataName(),
                                                    false, false);
                        mergeDistinct(data.headerFields,
                                      getCellsInColumn(col));
                    }

                    collist.add(col.getInstNameDirectly());
                    data.colmap.put(colinfo, col);
                    data.SCOrder.add((JetRptTableSummaryColumn) col);
                    break;
                }
            }

            // Only summary columns are handled in this branch. Removals here do not change the
            // result, which stays false.
            Vector columns = table.getTableSummaryColumns();
            for (int i = columns.size() - 1; i >= 0; i--) {
                JetRptTableColumn col = (JetRptTableColumn) columns.get(i);
                if (col.getTableColumnType() != 3) {
                    if (!collist.contains(col.getInstNameDirectly())) {
                        // The table-wide index is looked up, because i counts only within the
                        // summary column list.
                        removeColumn(table, table.getColumnIndex(col));
                    }
                }
            }

            // Summary columns are put in the order their column infos were processed.
            reorderSummaryColumns(table, data.SCOrder, false);
        }

        return false;
    }

    //place a set of Df in the cell of a row.

    private void placeDisplayFieldsInRow(TableRelatedData data,
                                         JetRptTableRowObject row,
                                         Vector<FieldInfo> displayInfos,
                                         TableContents contents,
                                         boolean horizontal) {
        //add the fields to the table cell
        IntKeyHashtable preLineInfo = groupFieldsByPosition(displayInfos,
                                                            horizontal);
        placeLineFields(data.table, preLineInfo, contents);
        Vector cells = getRowCells(row);
        boolean merged = false;
        IntVector keys = preLineInfo.keys();
        for (int j = 0; keys != null && j < keys.size(); j++) {
            int key = keys.elementAt(j);
            Vector value = (Vector) preLineInfo.get(key);
            int infoNum = value.size();
            Hashtable tfields = new Hashtable();
            for (int i = 0; i < infoNum; i++) {
                FieldInfo dInfo = (FieldInfo) value.elementAt(i);
                JetRptField field = null;
                if (isGroupName(dInfo)) {
                    field = createGroupSystemField(data,
                                                   (JetRptTableGroup) null,
                                                   (DisplayFieldInfo) dInfo);
                } else
                    field = applyFieldInfo(data.fldContext, dInfo);

                // A field whose column index is past the row's last cell is not placed.
                if (field != null &&
                    getRefClmIndex(dInfo) < cells.size()) {
                    addField((JetRptTableCell) cells.
                             elementAt(getRefClmIndex(dInfo)), field);
                }
            }

        }
    }

    /**
     * True only for a table of type 0 in which at most one row, across the table, group panels and
     * level-1 details, holds fields. Group-node fields must also sit in the last panel.
     */
    @Override
    public boolean canDoMajorSort(JetUUniverse unv, IDataContainer dc) {
        if (!(dc instanceof JetRptNewTable))
            return false;

        JetRptNewTable table = (JetRptNewTable) dc;
        if (table.getTableType() != 0)
            return false;

        DCScope scope = new DCScope(unv, table);
        Vector panels = findGroupPanels((JetRptObject) table);
        // The table goes first, so the last element is the innermost group panel, or the table if
        // there are no groups.
        panels.insertElementAt(table, 0);

        Vector details = getDetails((JetRptObject) panels.elementAt(panels.
                size() - 1));
        for (Iterator it = details.iterator(); it.hasNext(); ) {
            JetRptTableDetail detail = (JetRptTableDetail) it.next();
            if (detail.getDataLevel() == 1)
                panels.add(detail);
        }

        int drownum = 0;
        List<JetRptField> flds = new ArrayList<JetRptField>();
        Vector processedrow = new Vector();

        for (Iterator it = panels.iterator(); it.hasNext(); ) {
            Vector rows = collectRows((JetRptObject) it.next(), false);

            for (Iterator it1 = rows.iterator(); it1.hasNext(); ) {
                Object row = it1.next();
                // Nested panels can return the same row, so processedrow stops one row from being
                // counted twice.
                if (!processedrow.contains(row)) {
                    // flds is replaced for each new row. After the loop it holds the last row
                    // visited, not a union.
                    flds = collectRowFields((JetRptTableRowObject) row);
                    if (flds.size() > 0) {
                        drownum++;
                    }
                    // A second row with fields is enough to refuse the sort.
                    if (drownum > 1) {
                        return false;
                    } else {
                        processedrow.add(row);
                    }
                }

            }
        } //end outer loop

        if (flds.size() > 0) {
            Object panel = panels.elementAt(panels.size() - 1);
            for (Iterator it = flds.iterator(); it.hasNext(); ) {
                JetRptField fld = (JetRptField) it.next();
                // Group-node fields (element type 5) must be in a cell directly under the last
                // panel.
                if (isBLGroupNodeField(scope, fld) &&
                    !panel.equals(findTableCell(fld).getParent())) { // row group check
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isBLGroupNodeField(DCScope scope, JetRptField fld) {
        if (scope == null)
            return false;

        JetRptDBField db = null;
        if (fld instanceof JetRptDBField) {
            db = (JetRptDBField) fld;

            String rscname = db.blColumnName.get();
            boolean isBL = true;
            // With no business-layer name the column name is used. The field is then not
            // business-layer, so the result is false.
            if (rscname == null || rscname.isEmpty()) {
                rscname = db.columnName.get();
                isBL = false;
            }

            if (isBL) {
                BLNode node = scope.getBLNodeByQualifiedDisplayName(rscname);
                if (node != null) {
                    if (node.getElementType() == 5)
                        return true;
                    else
                        return false;
                } else
                    return false;
            } else
                return false;
        } else {
            return false;
        }
    }

    private List<JetRptField> collectRowFields(JetRptTableRowObject row) {
        List<JetRptField> fields = new ArrayList<JetRptField>();
        Vector cells = getRowCells(row);
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            Vector objs = getObjectTemplate(cell);
            for (int j = 0; j < objs.size(); j++) {
                Object o = objs.elementAt(j);
                // Only database fields, parameter fields and group-name system fields count. Other
                // objects in a cell are ignored.
                if (o instanceof JetRptDBField ||
                    o instanceof JetRptParameterField ||
                    (o instanceof JetRptSystemField &&
                     isGroupName((JetRptSystemField) o)))
                    fields.add((JetRptField) o);
            }
        }
        return fields;
    }

    private JetRptField resolveFieldInfoField(TableRelatedData data,
                                              FieldInfo finfo) {
        JetRptField field = null;
        // Group-name infos become group system fields with no table group. Everything else goes
        // through applyFieldInfo.
        if (isGroupName(finfo))
            field = createGroupSystemField(data, (JetRptTableGroup) null,
                                           (DisplayFieldInfo) finfo);
        else
            field = applyFieldInfo(data.fldContext, finfo);

        return field;
    }

	// Methods some pieces call under another name than the one they are written under.
	private Vector<JetRptTableRowObject> getRowObjects(JetRptObject obj) { return getRows(obj, true); }
	private Vector<JetRptTableRowObject> collectRows(JetRptObject obj, boolean includeChildren) { return getRows(obj, includeChildren); }
	private void syncTableCells(JetRptNewTable table, IntKeyHashtable cellChildren) { rebuildCells(table, cellChildren); }
	private void updateRemovedCells(JetRptNewTable table, IntKeyHashtable cellChildren, IntKeyHashtable removedCells) { rebuildCellsWithAdditional(table, cellChildren, removedCells); }
	private JetRptTableRowObject addRow2(JetRptNewTable table, JetRptObject parent, JetRptTableRowObject row) { return addRow(table, parent, row); }
	private JetRptTableRowObject createRowObject(int rowInfo) { return createRow(rowInfo); }
	private JetRptTableRowObject insertRow(JetRptNewTable table, Object parent, int childIndex, int rowType, boolean before, int rowHeight) { return insertRowAt(table, (JetContainable) parent, childIndex, rowType, before, rowHeight); }
	private void deleteGridRow2(JetRptNewTable table, int rowIndex) { deleteGridRow(table, rowIndex); }
	private void refreshTabular(JetRptNewTable table, JetRptTableRowObject row) { updateTabularForRow(table, row); }
	private void resizeTabular(Tabular tabular, int rowIndex, boolean isBefore) { insertTabularRow(tabular, rowIndex, isBefore); }
	private void moveTemplateRows(JetRptNewTable table, IntVector indexes, int step, boolean before, boolean isRow) { shiftCellsAlongIndexes(table, indexes, step, before, isRow); }
	private void moveRowGroups(JetRptNewTable table, int fromSIndex, int toSIndex, boolean before, IntVector fromIndexes, boolean isRow) { moveRelatedCells(table, fromSIndex, toSIndex, before, fromIndexes, isRow); }
	private void reorderChildren(JetRptNewTable table, Object parent, Vector fromObjs) { moveRowsToParent(table, (JetContainable) parent, fromObjs); }
	private void reorderChildrenGroups(JetRptNewTable table, Vector<JetContainable> parents, Vector<Vector> fromObjs) { moveRowsToParents(table, parents, fromObjs); }
	private Vector getGroupChildRows(JetRptTableGroup group) { return getGroupRowObjects(group); }
	private int getGridChildIndex(JetObject grid) { return getIndexInSibling2(grid); }
	private JetRptNewTable setRowHeightByIndex(JetRptNewTable table, int rowIndex, int height) { return setRowHeightAt(table, rowIndex, height); }
	private JetRptNewTable setRowHeightCells(JetRptNewTable table, JetRptTableRowObject row, int height) { return setRowHeightOnly(table, row, height); }
	private JetRptNewTable setRowHeightAndCells(JetRptNewTable table, JetRptTableRowObject row, int height) { return setRowHeightAndLayout(table, row, height); }
	private JetRptTableColumn addTableColumn(JetRptNewTable table, int colIndex, boolean isBefore, int columnWidth, int clmType, Object bindData, boolean mergeGHGF, boolean adjustTableSize) { return insertColumnAndResize(table, colIndex, isBefore, columnWidth, clmType, bindData, mergeGHGF, adjustTableSize); }
	private JetRptTableGroupColumn addGroupColumn(JetRptNewTable table, int colIndex, boolean isBefore, int columnWidth, String bindData, int groupLevel, boolean mergeGHGF, boolean hideColumn) { return insertNamedGroupColumn(table, colIndex, isBefore, columnWidth, bindData, groupLevel, mergeGHGF, hideColumn); }
	private Vector insertDetailColumn(JetRptNewTable table, JetUUniverse unv, int clmIndex, boolean before, int columnWidth, int columnType, Object bindData, JetObject field, JetObject title, boolean adjustTableSize, boolean checkSameSCProperties) { return insertColumnInternal(table, unv, clmIndex, before, columnWidth, columnType, bindData, field, title, adjustTableSize, checkSameSCProperties); }
	private Vector insertFieldIntoColumn(JetRptNewTable table, int clmId, JetObject field, JetObject title, boolean reverseInvisibleRow) { return insertFieldsOnRows(table, clmId, field, title, reverseInvisibleRow); }
	private int insertGroupColumnAt(JetRptNewTable table, JetObject parentGroup, int gcRefIndex, boolean gcRefBefore) { return getGroupColumnInsertIndex(table, parentGroup, gcRefIndex, gcRefBefore); }
	private void insertColumnAt(JetRptTableColumn column, JetContainable parent, int childIndex) { moveColumn(column, parent, childIndex); }
	private void moveColumns2(JetRptNewTable table, int[] colIndexes, int toIndex) { moveColumnsTo(table, colIndexes, toIndex); }
	private JetRptTableColumn removeColumnAt(JetRptNewTable table, int columnIndex) { return deleteTableColumn(table, columnIndex); }
	private void updateGroupLevels(JetRptNewTable table, int startGpLevel, int endGpLevel, int increasement) { shiftGroupColumnLevels(table, startGpLevel, endGpLevel, increasement); }
	private int createGroupColumnCell(JetRptNewTable table, JetRptTableGroup gp, int ghIndex, JetRptTableColumn newCol) { return mergeGroupColumnCells(table, gp, ghIndex, newCol); }
	private void mergeHeaderFooterCells(JetRptNewTable table, Vector cells) { mergeGroupHeaderCells(table, cells); }
	private void refreshCells(JetRptNewTable table, Vector objects) { applyGroupStyle(table, objects); }
	private void updateColumnCells(JetRptNewTable table, Vector cells) { applyGroupStyle(table, cells); }
	private void clearCellBorders(JetRptTableCell cell) { clearTopLeftBorders(cell); }
	private void clearTableBorders(JetRptNewTable table) { clearBottomRightBorders(table); }
	private void updateDetailColumn(JetRptNewTable table, int colIndex, FieldInfo fldInfo, boolean replace) { setHeaderText(table, colIndex, fldInfo, replace); }
	private int[] computeFieldRefIndex(JetRptNewTable table, JetRptTableCell cell, JetObject o) { return findColumnRefIndex(table, cell, o); }
	private int[] getFieldRefIndex(JetRptNewTable table, JetRptTableCell cell, JetObject o) { return findColumnRefIndex(table, cell, o); }
	private int[] getReferenceIndexes(JetRptNewTable table, JetRptTableCell cell, JetObject o) { return findColumnRefIndex(table, cell, o); }
	private int[] resolveRefColumnIndex(JetRptNewTable table, JetRptTableCell cell, JetObject o) { return findColumnRefIndex(table, cell, o); }
	private <T> Vector<T> getCellsInColumnOfType(JetRptTableCell cell, Class<T> theclass) { return collectObjects(cell, theclass); }
	private void attachField(JetContainable parent, JRObjectTemplate field, boolean adjustColRowSize) { placeField(parent, field, adjustColRowSize); }
	private void adjustSingleColumn(JetRptNewTable table) { removeSpecialColumns(table); }
	private void applySpecialColumnCheck(JetRptNewTable table) { removeSpecialColumns(table); }
	private void restoreSingleColumnLayout(JetRptNewTable table) { removeSpecialColumns(table); }
	private void fixSingleColumnCells(JetRptNewTable table) { removeSpecialColumns(table); }
	private void updateSpecialColumns(JetRptNewTable table) { removeSpecialColumns(table); }
	private boolean needsGroupRelayout(JetRptNewTable table, JetRptTableGroup group) { return tryMoveGroupDown(table, group); }
	private boolean shouldRemoveGroupCells(JetRptNewTable table, JetRptTableGroup group) { return tryMoveGroupUp(table, group); }
	private void removeGroupCells(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup group, RemoveObjectInfo retinfo) { prepareGroupRemoval(unv, table, group, retinfo); }
	private RemoveObjectInfo removeGroupInternal(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup group, boolean withGC, boolean removeBlankSC) { return removeGroupObjects(unv, table, group, withGC, removeBlankSC); }
	private JetRptTableGroup createEmptyGroup() { return createTableGroup(); }
	private void resetGroupOption(JetRptGroupPanel groupPanel) { resetGroupPanelOption(groupPanel); }
	private void applyGroupOption(JetRptGroupPanel groupPanel, AdvanceOption advanceOption) { applyGroupPanelOption(groupPanel, advanceOption); }
	private void applyGroupOption(JetRptGroupPanel groupPanel, SpecifieldOption specifiedOption) { applySpecifiedOption(groupPanel, specifiedOption); }
	private void notifyPropertiesChanged(Vector<JetProperty> props) { updateViewProperties(props); }
	private void applyPropertyValues(JetRptObject o, Map props, boolean userlevel) { setObjectProps(o, props, userlevel); }
	private void bindFieldToDataSource(JetUUniverse unv, DataSet dataset, JetRptField field) { removeInvalidConditionalFormats(unv, dataset, field); }
	private boolean isTrueValue(PropValueInfo pinfo) { return isSpecifiedTrue(pinfo); }
	private TableRelatedData createRelatedData(JetUUniverse unv, JetRptNewTable table, DataSet oldDataSet, DataSet newDataSet) { return createTableRelatedData(unv, table, oldDataSet, newDataSet); }
	private void initRelatedData(TableRelatedData data, TableInfo info) { loadSummaryInfo(data, info); }
	private void prepareTableInfo(TableInfo info, IReport report, JetRptNewTable table) { applyTableStatus(info, report, table); }
	private void setupTableData(TableRelatedData data, TableInfo info, IReport report, JetRptNewTable table) { fillColumnContents(data, info, report, table); }
	private JetRptNewTable formatBasicTable(JetRptNewTable table, TableInfo info) { return formatTable(table, info); }
	private void applyTableInfo2(JetRptNewTable table, TableInfo info) { applyTableProperties(table, info); }
	private void applyFilter(JetRptNewTable table, IExpression filter) { applyExpression(table, filter); }
	private void applyTableFilter(JetRptNewTable table, IExpression filter) { applyExpression(table, filter); }
	private Vector applyHeaderInfos(TableRelatedData data, JetContainable parent, Vector rowinfos, int rowtype) { return createHeaderFooterRows(data, parent, rowinfos, rowtype); }
	private Vector applyDetailInfos(TableRelatedData data, TableInfo info) { return createHeaderFooterObjects(data, info); }
	private Vector collectTableFields(TableRelatedData data, TableInfo info) { return createHeaderFooterObjects(data, info); }
	private List appendAll(List dest, List src) { return mergeDistinct(dest, src); }
	private Hashtable<GroupInfo, JetRptTableGroup> mapGroupInfos(JetRptNewTable table, TableInfo info) { return mapGroupInfosToGroups(table, info); }
	private void applySummaryColumns(JetRptNewTable table, List<JetRptTableSummaryColumn> order, boolean removeBlankSC) { reorderSummaryColumns(table, order, removeBlankSC); }
	private Vector createHeaderFooterFields(TableRelatedData data, JetRptTableGroup group, GroupInfo info) { return createGroupHeaderFooterObjects(data, group, info); }
	private void applyGroupLayout(TableRelatedData data, JetRptTableGroup group, GroupInfo info) { createGroupHeaderFooterObjects(data, group, info); }
	private void initGroupNameField(TableRelatedData data, String blColumnName, String fieldName, String displayName, JetRptSystemField field, Map<String, PropValueInfo> props) { setFieldResourceProps(data, blColumnName, fieldName, displayName, field, props); }
	private int determineListTableType(TableInfo info, TableContents contents) { return assignSummaryIndexes(info, contents); }
	private void layoutHeaderFooterSummaries(TableInfo info, Object parent, Vector<FieldInfo> fields, Vector tableHeaderFlds, int gcNum) { layoutSectionFields(info, parent, fields, tableHeaderFlds, gcNum); }
	private void placeRowFields(TableRelatedData data, JetRptTableRowObject row, Vector<FieldInfo> displayInfos, TableContents contents, boolean horizontal) { placeDisplayFieldsInRow(data, row, displayInfos, contents, horizontal); }
	private JetRptField createField(LabelTitledObjectContext context, FieldInfo dInfo) { return getOrCreateRptField(context, dInfo); }
	private JetRptField applyFieldInfo(LabelTitledObjectContext context, FieldInfo dInfo) { return getOrCreateRptField(context, dInfo); }
	private JetRptField createFieldFromInfo(TableRelatedData data, FieldInfo finfo) { return resolveFieldInfoField(data, finfo); }
	private JetRptField createRptField(TableRelatedData data, FieldInfo finfo) { return resolveFieldInfoField(data, finfo); }
	private void refreshFieldInfo(TableRelatedData data, FieldInfo fInfo) { refreshFieldResource(data, fInfo); }
	private void updateFieldInfo(TableRelatedData data, JetRptField field, FieldInfo fInfo, boolean onlyUpdateInfo) { updateDisplayField(data, field, fInfo, onlyUpdateInfo); }
	private void applyFieldInfo(TableRelatedData data, JetRptField field, FieldInfo fInfo, boolean onlyUpdateInfo) { updateDisplayField(data, field, fInfo, onlyUpdateInfo); }
	private void updateRowFields(TableRelatedData data, JetRptTableRowObject row, int specialSetting) { unhideEmptyRow(data, row, specialSetting); }
	private void applyDisplayInfos(TableRelatedData data, JetRptTableRowObject row, int specialSetting) { hideEmptyRow(data, row, specialSetting); }
	private FieldInfo buildFieldInfo(TableRelatedData data, JetRptObject field) { return createDisplayFieldInfo(data, field); }
	private List<List<JetRptField>> reorderFieldColumns(JetRptNewTable table, JetRptTableRowObject row, List<JetRptField> fldsForOrder_s, List<JetRptField> fldsForOrder_p, JetRptField field, int fieldClmIndex, List<String> nFieldInstNames) { return orderFieldsByColumn(table, row, fldsForOrder_s, fldsForOrder_p, field, fieldClmIndex, nFieldInstNames); }
	private void setHiddenProperties(Object o, String value, boolean userLevel) { setHidden((VisualBox) o, value, userLevel); }
	private void setHiddenProperty(Object o, String value, boolean userLevel) { setHidden((VisualBox) o, value, userLevel); }
	private void setColumnHidden(Object o, String value, boolean userLevel) { setHidden((VisualBox) o, value, userLevel); }
	private void setColumnProperty(Object o, String value, boolean userLevel) { setHidden((VisualBox) o, value, userLevel); }

	// Helpers no piece wrote.
	/**
	 * Makes an object the table logic adds editable on the property page, as every object it creates is.
	 */
	private void setComponentFlag(Object o, String value, boolean userLevel) {
		((JetObject) o).bEditable = Boolean.valueOf(value).booleanValue();
	}

	private void setInvisible(Object o, String value, boolean userLevel) {
		setProperty(((VisualBox) o).getInvisible(), value, userLevel);
	}

	private void layoutCell(JetRptNewTable table, JetRptTableCell cell, boolean includeChildren) {
		adjustCellWidth(table, cell, includeChildren);
		adjustCellHeight(table, cell, includeChildren);
	}

	/**
	 * Sizes every cell from its columns and rows, then the table from its columns, rows and borders.
	 */
	private void layoutTable(JetRptNewTable table, boolean userLevel) {
		Vector cells = table.getTableCells().elements();
		for (int i = 0; i < cells.size(); i++)
			layoutCell(table, (JetRptTableCell) cells.elementAt(i), false);
		updateTableHeight(table, userLevel);
		updateTableWidth(table, userLevel);
	}

	/**
	 * Drops what depends on the values of the grouped column: specified groups and group filters.
	 */
	private void resetGroupFunctions(JetRptTableGroup group) {
		clearSpecifiedOption(group);
		if (group.groupType.get() == 2)
			group.groupType.set(0);
		removeGroupFilters(group);
	}

	private void insertRowIntoTabular(JetRptNewTable table, JetRptTableRowObject row, boolean before) {
		placeRowInTable(table, getRowObjects((JetRptObject) table).indexOf(row), row, before);
	}

	/**
	 * Groups directly under the table go before the grid and before the table footers that precede it.
	 */
	private int getGroupInsertIndex(JetObject grid) {
		Vector children = grid.getParent().getChildren();
		int index = children.indexOf(grid);
		while (index > 0 && children.elementAt(index - 1) instanceof JetRptTableFooter)
			index--;
		return index;
	}

	private int resolveColumnIndex(JetRptTableColumn col) {
		return getTable(col).getColumnIndex(col);
	}

	/**
	 * Unbinds the labels that belong to an object of the subtree, so none keeps pointing at a removed object.
	 */
	private void clearObjectLinks(JetObject obj) {
		TreeIterater iterater = new TreeIterater(obj, false);
		Object o;
		while ((o = iterater.next()) != null) {
			Vector<JetObject> refs = ((JetObject) o).getRefObjects();
			for (int i = refs == null ? -1 : refs.size() - 1; i >= 0; i--) {
				JetObject ref = refs.elementAt(i);
				if (ref instanceof JetRptTextField && ((JetRptTextField) ref).getBelongedTo() == o)
					((JetRptTextField) ref).setBelongedTo(null);
			}
		}
	}

	// Table settings of a field info, kept in its additional info.
	private FieldAdditionalInfo additionalInfo(FieldInfo finfo) {
		FieldAdditionalInfo addinfo = finfo.getAdditionalInfo();
		if (addinfo == null) {
			addinfo = new FieldAdditionalInfo();
			finfo.setAdditionalInfo(addinfo);
		}
		return addinfo;
	}

	@Override
	protected void setRefClmIndex(FieldInfo finfo, int index) {
		additionalInfo(finfo).setRefClmIndex(index);
	}

	/**
	 * 0 places a summary in a summary column, 1 under its detail column, 2 under the detail column
	 * getDetailColumnIndex names; -1 when unset.
	 */
	@Override
	protected int getShowSummaryColumn(FieldInfo finfo) {
		FieldAdditionalInfo addinfo = finfo.getAdditionalInfo();
		return addinfo == null ? -1 : addinfo.getShowSummaryColumn();
	}

	private void setShowSummaryColumn(FieldInfo finfo, int showSummaryColumn) {
		additionalInfo(finfo).setShowSummaryColumn(showSummaryColumn);
	}

	private int getDetailColumnIndex(FieldInfo finfo) {
		FieldAdditionalInfo addinfo = finfo.getAdditionalInfo();
		return addinfo == null ? -1 : addinfo.getDetailColumnIndex();
	}

	private void setDetailColumnIndex(FieldInfo finfo, int index) {
		additionalInfo(finfo).setDetailColumnIndex(index);
	}

	private int getGroupPanelLevel(FieldInfo finfo) {
		FieldAdditionalInfo addinfo = finfo.getAdditionalInfo();
		return addinfo == null ? -1 : addinfo.getGroupPanelLevel();
	}

	private void setGroupPanelLevel(FieldInfo finfo, int level) {
		additionalInfo(finfo).setGroupPanelLevel(level);
	}

}
