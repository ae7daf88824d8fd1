package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.VisualBox;
import jet.icontrols.PropValueInfo;
import jet.naming.EnumerationConstant;
import jet.report.JetRptTitleTextField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DefaultFieldInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {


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
					SCInfo colIndex = (SCInfo) sameSumCol.get(sameSCKey);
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
			FieldInfo fld = (FieldInfo) flds.elementAt(i);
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

	private class InsertFieldCondition {

		private boolean resetXPosition = false;
		private boolean resetYPosition = false;
		private boolean checkSameSCProperties = false;
		private boolean adjustColRowSize = false;
		private boolean aggregateOnly = false;

		InsertFieldCondition(boolean resetXPosition, boolean resetYPosition, boolean adjustColRowSize) {
			this.resetXPosition = resetXPosition;
			this.resetYPosition = resetYPosition;
			this.adjustColRowSize = adjustColRowSize;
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

}
