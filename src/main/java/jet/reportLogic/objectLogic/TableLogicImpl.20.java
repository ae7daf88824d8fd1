package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DefaultFieldInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TextFieldInfoImpl;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {

	private static final int DEFAULT_LEVEL = 2;

	private class DefaultTableStatus {
		private boolean detailInvisible;

		private boolean createGroupColumn;

		private boolean combineGroupHeader;

		private boolean hideDetailPanel;

		private Vector<JetRptTableDetail> details;

		private Vector detailColumns, groupColumns;

		private JetRptTableDetail defaultDetail;

		private DefaultTableStatus() {
			detailInvisible = true;
			createGroupColumn = true;
			combineGroupHeader = true;
			hideDetailPanel = true;
			details = new Vector<JetRptTableDetail>();
			detailColumns = new Vector();
			groupColumns = new Vector();
			defaultDetail = null;
		}
	}

	// the counted sections, fields and column numbers of a table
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
			((JetRptTableDetail) status.details.get(0)).getInvisible()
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
		JetRptTableDetail firstVisibleDetail = (JetRptTableDetail) status.details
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

}
