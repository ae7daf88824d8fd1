package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.VisualBox;
import jet.icontrols.PropValueInfo;
import jet.naming.PropertyNames;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;

class TableLogicImpl extends TablePanelLogicImpl implements
		TableLogic {

	private static final int DEFAULT_SPAN = 1;

	private static final int DEFAULT_PADDING = 4;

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

}
