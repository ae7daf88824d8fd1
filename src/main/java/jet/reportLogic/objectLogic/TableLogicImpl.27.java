package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.ireport.IDataContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DefaultFieldInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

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

        // Without column contents, summary fields are numbered on from the detail and group
        // columns. With dcNum 2 and gcNum 1, the first summary field gets index 3, the next 4.
        int refClmIndex = contents.dcNum + contents.gcNum;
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
                if (colcontents != null) {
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
                    removeFieldFromParent((Object) newField.getParent(), newField); //purge previous binding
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
                contents.scNum++;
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

        // With no detail columns, ccNum is forced to 1.
        if ((contents.dcNum == 0)
                || (contents.gcNum + contents.dcNum + contents.scNum == 0))
            contents.ccNum = 1;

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

}
