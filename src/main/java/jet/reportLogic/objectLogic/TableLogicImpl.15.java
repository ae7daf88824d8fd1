package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.VisualBox;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {

    private static final int DEFAULT_LEVEL = 2;
    private static final int DEFAULT_INDENT = 3;

    /**
     * refColIndex -1 means no reference column. offsetX is the x offset within that column.
     */
    private class FieldRelatedInfo {
        private JetRptField field;
        private JetRptField refField;
        private JetContainable parentCell;
        private int refColIndex = -1;
        private int offsetX = 0;

        private FieldRelatedInfo(JetContainable parentCell, JetRptField field, int refColIndex, int offsetX) {
            this.parentCell = parentCell;
            this.field = field;
            this.refColIndex = refColIndex;
            this.offsetX = offsetX;
        }
    }


    /**
     * checkSameSCProperties and aggregateOnly stay false for every instance built through this
     * constructor.
     */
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

    private class CellInfo {
        int rowIndex;
        int columnIndex = -1;
        int detailColumnIndex;

        CellInfo(int rowindex, int columnIndex, int detailColumnIndex) {
            this.rowIndex = rowindex;
            this.columnIndex = columnIndex;
            this.detailColumnIndex = detailColumnIndex;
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
                FieldRelatedInfo finfo = (FieldRelatedInfo) data.fieldInfos.get(field);
                return new int[]{finfo.refColIndex, finfo.offsetX};
            } else
                return null;
        }
        JetRptTableCell cell = findTableCell(field);
        int[] refindex = getFieldRefIndex(data.table, cell, field);
        return refindex;
    }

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
}
