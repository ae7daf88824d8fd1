package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TextFieldInfoImpl;
import jet.reportset.DataSet;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic
{
    private final static int DEFAULT_INDENT = 3;

    /**
     * Where a removed field sat: its parent cell, referenced column index (-1 when none) and x
     * offset, plus refField for the field's title.
     */
    private class FieldRelatedInfo
    {
        private JetRptField field;
        private JetRptField refField;
        private JetContainable parentCell;
        private int refColIndex = -1;
        private int offsetX = 0;
        private FieldRelatedInfo(JetContainable parentCell, JetRptField field, int refColIndex, int offsetX)
        {
            this.parentCell = parentCell;
            this.field = field;
            this.refColIndex = refColIndex;
            this.offsetX = offsetX;
        }
    }


    private class TableContents
    {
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

    // removed fields and their titles are recorded in data before being removed
    private boolean removeUnlistedFields(TableRelatedData data, Hashtable<String, Object> templateObjs, List<String> newInstName, List newAddedObjs)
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
                if (!newAddedObjs.contains(value) && !data.footerFields.contains(value))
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
                                ((FieldRelatedInfo) data.fieldInfos.get((JetRptField) value)).refField = (JetRptField) title;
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
            dInfo = (FieldInfo) displayInfos.elementAt(i);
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

        Integer[] iRemoveClmIndex = (Integer[]) removingClmIndex.toArray(new Integer[0]);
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
}
