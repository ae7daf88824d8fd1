package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.icontrols.PropValueInfo;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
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
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {
    private static final int DEFAULT_LEVEL = 2;

    private static final int DEFAULT_PADDING = 4;

    private static final int COLUMN_LAYOUT = 1;

    /**
     * Collected while building one table. The counters start at 0, and columnContents stays null
     * until it is set.
     */
    private class TableContents {
        Vector gpInfos;

        Vector detailInfos;

        Vector fldInfos;

        Vector hInfos;

        Vector fInfos;

        Vector gNameTitle;

        int dcNum;

        int ccNum;

        int gcNum;

        int scNum;

        List<DisplayFieldInfo> scFieldInfos;

        int tableType;

        boolean hideDetail;

        boolean showGC;

        TableContentsColumnInfos columnContents;

        TableContents() {
            gpInfos = new Vector();
            detailInfos = new Vector();
            fldInfos = new Vector();
            hInfos = new Vector();
            fInfos = new Vector();
            gNameTitle = new Vector();
            dcNum = 0;
            ccNum = 0;
            gcNum = 0;
            scNum = 0;
            scFieldInfos = new ArrayList<DisplayFieldInfo>();
            tableType = 0;
            hideDetail = false;
            showGC = false;
            columnContents = null;
        }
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


}
