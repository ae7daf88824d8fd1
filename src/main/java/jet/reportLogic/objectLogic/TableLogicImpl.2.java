package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.PropValueInfo;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {
	private static final int DEFAULT_INDEX = 0;

	private class TableContents {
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
		boolean hideDetail = false;
		boolean showGC = false;

		TableContentsColumnInfos columnContents = null;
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

}
