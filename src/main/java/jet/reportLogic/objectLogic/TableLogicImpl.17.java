package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.specialFunc.SpecialFunction;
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
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportset.DataSet;
import jet.util.IntVector;

class TableLogicImpl extends TablePanelLogicImpl
	implements TableLogic {
	private static final int DEFAULT_LEVEL = 2;
	private static final int DEFAULT_INDENT = 3;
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
				GroupInfo gpInfo = (GroupInfo) addGroup.get(gpParent);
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
				GroupInfo gpInfo = (GroupInfo) addGroup.get(gpParent);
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
				(JetRptTableColumn) gcols.get(0);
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
		initGroupLevel((JetRptNewTable)data.table, (JetObject)parent);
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
						(JetRptTableRowObject) gpInfo.getFirstVisibleRow(),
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
					reorderGroupColumns(table, (IntVector) gpIndexes, groupClms);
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
				o = (JetObject) getDetailAndGroupChildren((JetRptObject) group).get(0);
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
                             (Vector)gpInfo.getHeaderInfos(), 3));
        mergeDistinct((List)data.headerFields,
                     (List)createHeaderFooterRows(data, (JetContainable)group,
                             (Vector)gpInfo.getFooterInfos(), 4));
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
}
