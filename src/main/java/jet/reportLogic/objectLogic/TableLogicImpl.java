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
			FieldInfo fld = (FieldInfo) flds.get(i);
			JRLog.trace(6, fld.hashCode() + "  " + fld.toString());
		}
	}

	private void traceFieldPositions(Vector<FieldInfo> flds) {
		for (int i = 0; i < flds.size(); i++) {
			FieldInfo fld = (FieldInfo) flds.get(i);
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
						JetRptTableRowObject temprow = (JetRptTableRowObject) table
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

}
