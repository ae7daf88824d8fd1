package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.VisualBox;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.ObjectPropVFInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {

    private static final int DEFAULT_INDEX = 0;
    private static final int DEFAULT_LEVEL = 2;

    /**
     * Every flag starts true. Only createGroupColumn and combineGroupHeader are read when statuses
     * are applied to groups.
     */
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

    @Override
    public TableInfo getTableInfo(JetUUniverse unv, JetRptNewTable table,
            JetRptSortContainer sortcontainer) {
        DataSet dataset = getUsedDataSet(table);
        TableRelatedData data = createRelatedData(unv, table, dataset, dataset);
        // The container is kept so that each group can look up its browse sorts by instance name.
        data.sortcontainer = sortcontainer;
        Vector infoChildren = new Vector();
        IExpression filter = null;
        try {
            // A filter that fails to build is logged, and the table info is still built with a
            // null filter.
            filter = getIExpression(table);
        } catch (ConditionException e) {
            JRLog.error(3, e);
        }
        TableInfo info = new TableInfo(unv, (JetRptDataSet) getUsedDataSet(table), filter,
                infoChildren, table.horizontal.get());
        info.setTableType(table.getTableType());
        // set tableInfo info
        info.setInheritDataSet(table.dataInherit.get());
        info.setWidth(table.width.getUnit());
        info.setHeight(table.height.getUnit());
        info.setAdvOption(createAdvanceOption(table));
        // set sortInfo
        info.setSortInfos(createTableSortInfos(table));

        // create children
        Vector children = table.getChildren();
        // Child order is preserved, so headers, footers, groups and details appear in the info in
        // the same order as in the table.
        for (int i = 0; i < children.size(); i++) {
            JetRptObject obj = (JetRptObject) children.elementAt(i);
            if (obj instanceof JetRptTableHeader) {
                info.addHeaderInfo(buildHeaderInfo(data, (JetRptTableRowObject) obj));
            } else if (obj instanceof JetRptTableFooter) {
                info.addFooterInfo(buildFooterInfo(data, (JetRptTableRowObject) obj));
            } else if (obj instanceof JetRptTableGroup) {
                info.addChild(createGroupInfo(data, (JetRptTableGroup) obj, info));
            } else if (obj instanceof JetRptTableDetail) {
                info.addChild(buildDetailInfo(data, (JetRptTableRowObject) obj));
            }
        }
        info.setStyle(table.styleFile.get());
        info.setStyleInherit(table.styleInherit.get());

        // set columnInfos
        info.setColumnInfos(createColumnInfos(table));
        // This runs after every group info is built, so the createGroupColumn value it applies
        // replaces the one createGroupInfo set from the visible group column. Every group gets the
        // same table-wide status.
        applyGroupStatus(info, table);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Get TableInfo... " + info);
        }
        return info;
    }

    private void applyGroupStatus(TableInfo info, JetRptNewTable table) {
        DefaultTableStatus status = null;
        Vector ginfos = info.getGroupInfos();
        for (int i = 0; i < ginfos.size(); i++) {
            // The table status is analyzed only once, and only when the table has at least one
            // group. A table with no groups never analyzes it.
            if (status == null) {
                status = analyzeTableStatus(table);
            }
            GroupInfo ginfo = (GroupInfo) ginfos.get(i);
            ginfo.setCreateGroupColumn(status.createGroupColumn);
            ginfo.setCombineGroupHeader(status.combineGroupHeader);
        }
    }

    private HeaderInfo buildHeaderInfo(TableRelatedData data, JetRptTableRowObject row) {
        Vector dispInfos = collectDisplayInfos(row, data);
        // create headerInfo
        HeaderInfo hInfo = new HeaderInfo(dispInfos, row.width.getUnit(), row.height.getUnit());
        if (row instanceof JetRptTableHeader) {
            if (((JetRptTableHeader) row).isTitleHeader()) {
                // A title header is marked with header type 3; every other header keeps the type
                // HeaderInfo gives it.
                hInfo.setHeaderType(3);
            }
        }
        // set instName
        hInfo.setInstName(row.getInstNameDirectly());
        fillPropertyValues(hInfo, row);
        hInfo.setVerticalToDetail(row.isInline());
        return hInfo;
    }

    private FooterInfo buildFooterInfo(TableRelatedData data, JetRptTableRowObject row) {
        Vector dispInfos = collectDisplayInfos(row, data);
        // create footerInfo
        FooterInfo fInfo = new FooterInfo(dispInfos, row.width.getUnit(), row.height.getUnit());
        fInfo.setInstName(row.getInstNameDirectly());
        fillPropertyValues(fInfo, row);
        return fInfo;
    }

    private DetailInfo buildDetailInfo(TableRelatedData data, JetRptTableRowObject row) {
        // collect display infos
        Vector dispInfos = collectDisplayInfos(row, data);
        // remove group name
        for (int i = dispInfos.size() - 1; i >= 0; i--) {
            FieldInfo fldinfo = (FieldInfo) dispInfos.get(i);
            if (isGroupName(fldinfo)) {
                dispInfos.remove(fldinfo);
            }
        }
        DetailInfo dInfo = new DetailInfo(dispInfos, row.width.getUnit(), row.height.getUnit(),
                false, false, false);
        // Callers pass only detail rows here; any other row type would fail this cast.
        dInfo.setDatalevel(((JetRptTableDetail) row).getDataLevel());
        fillPropertyValues(dInfo, row);
        return dInfo;
    }

    private Vector getBrowseSortInfos(JetRptSortContainer sortcontainer, JetRptGroupPanel group) {
        Vector infos = new Vector();
        if (sortcontainer == null) {
            return infos;
        }
        Vector sorts = sortcontainer.getChildren();
        // Browse sorts exist only for sort type 0. A null container, any other sort type, or a
        // container with no children all give an empty vector.
        if (sortcontainer.getSortType() != 0) {
            return infos;
        }
        if (sorts == null) {
            return infos;
        }
        List<JetRptSort> sortlist = sortcontainer.getSortList(group.getInstNameDirectly());
        Iterator<JetRptSort> it = sortlist.iterator();
        while (it.hasNext()) {
            JetRptSort sort = (JetRptSort) it.next();
            SortInfo info = new SortInfo(sort.getColumn(), sort.isBLColumnName(), sort.getOrder());
            infos.add(info);
        }
        return infos;
    }

    private Vector getGroupBrowseSortInfos(JetRptTableGroup group, JetRptSortContainer sortContainer) {
        return getBrowseSortInfos(sortContainer, group);
    }

    private AdvanceOption createAdvanceOption(JetRptNewTable table) {
        AdvanceOption advOption = new AdvanceOption();
        fillAdvanceOption(advOption, table.selectType.getCurKey(),
                table.selectStartPosition.get(), table.selectN.getCurrentValue());
        return advOption;
    }

    @Override
    public List getSortInfos(JetObject o) {
        if (o instanceof JetRptNewTable) {
            return createTableSortInfos((JetRptNewTable) o);
        } else if (o instanceof JetRptGroupPanel) {
            return createGroupSortInfos((JetRptGroupPanel) o);
        }

        // An object that is neither a table nor a group panel gets an empty list.
        return new Vector();
    }

    private Vector createTableSortInfos(JetRptNewTable table) {
        return createSortInfos(table.sortBy.get(), table.blSortBy.get(), table.sortOrder.get(),
                null);
    }

    private void applySortInfos(JetRptNewTable table, Vector infos) {
        setSortInfo(table.sortBy, table.blSortBy, table.sortOrder, table.branch, infos);
    }

    private Vector createGroupSortInfos(JetRptGroupPanel group) {
        return createSortInfos(group.sortBy.get(), group.blSortBy.get(), group.sortOrder.get(),
                new Vector());
    }

    private SpecifieldOption createSpecifieldOption(JetRptTableGroup group, TableInfo tableInfo) {

        String name = group.othersName.get();
        SpecifieldOption option = new SpecifieldOption(name);
        option.setKeepOthers(group.keepOthers.get());
        if (tableInfo != null) {
            // keepOthers is also copied onto the table's advance option. When several groups of
            // type 2 are built, the last one processed sets the table value.
            tableInfo.getAdvOption().setKeepOthers(group.keepOthers.get());
        }
        Vector specs = new Vector();
        // get all of spec desc
        Vector specNames = group.specNames.get();
        Vector ops = group.specOperators.get();
        Vector operandsNum = group.specOpNum.get();
        Vector gpOperands = group.specOprands.get();
        int count = 0;
        for (int i = 0; i < specNames.size(); i++) {
            // get specifieldDesName
            String specName = (String) specNames.elementAt(i);
            // get operator
            String op = (String) ops.elementAt(i);
            // get operands number
            int num = Integer.parseInt((String) operandsNum.get(i));
            Vector operands = new Vector();
            for (int j = 0; j < num; j++) {
                operands.add(gpOperands.get(count));
                count++;
            }
            SpecifieldDesc desc = new SpecifieldDesc(specName,
                    RangGroupBreaker.getOperatorByName(op), operands);
            specs.add(desc);
        }
        option.setSpecifieldDescs(specs);
        return option;
    }

    private Vector collectDisplayInfos(JetRptTableRowObject row, TableRelatedData data) {
        // created displayInfo
        Vector dispInfos = new Vector();
        // get all of cells in the row
        Vector cells = getRowCells(row);

        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            Vector fields = cell.getChildren();
            for (int j = 0; j < fields.size(); j++) {
                Object o = fields.get(j);
                if (o instanceof JetRptParagraph) {
                    // A paragraph contributes each of its replace objects as a separate field, in
                    // paragraph order.
                    Vector pChildren = getReplaceObjects((JetRptParagraph) o);
                    for (int k = 0; k < pChildren.size(); k++) {
                        FieldInfo fldinfo = createFieldInfo(data,
                                (JetRptObject) pChildren.get(k));
                        if (fldinfo != null) {
                            dispInfos.add(fldinfo);
                        }
                    }
                } else if (o instanceof JetRptObject) {
                    FieldInfo fldinfo = createFieldInfo(data, (JetRptObject) o);
                    if (fldinfo != null) {
                        dispInfos.add(fldinfo);
                    }

                }
            }
        }
        return dispInfos;
    }

    private FieldInfo createFieldInfo(TableRelatedData data, JetRptObject field) {
        if (field instanceof JetRptField
                && ((JetRptField) field).getObjectType() != 4096) {
            return createDisplayFieldInfo(data, field);
        }
        return null;
    }

    private FieldInfo createDisplayFieldInfo(TableRelatedData data, JetRptObject field) {
        DataSet dataset = data.dataSet;
        if (field == null) {
            return null;
        }
        FieldInfo fieldInfo = null;
        if (field instanceof JetRptField) {
            fieldInfo = getDisplayFieldInfo(data.fldContext, data.universe, data.report,
                    (JetRptField) field, dataset);
        }
        if (fieldInfo != null) {
            JetRptTableCell cell = findTableCell(field);
            // A field that is not inside a table cell keeps its info without a rebound column
            // index or a summary flag.
            if (cell != null) {
                // rebind refColumnIndex
                int[] refcolindex = resolveRefColumnIndex(data.table, cell, field);
                // Only the first entry of the resolved index pair is used, both as the field's
                // column index and to look up the column.
                setRefClmIndex(fieldInfo, refcolindex[0]);
                JetRptTableColumn col = data.table.getTableColumn(refcolindex[0]);
                // The value is 0 under a summary column, 1 under a detail column, and -1 for group
                // or any other column.
                if (col instanceof JetRptTableSummaryColumn) {
                    setShowSummaryColumn(fieldInfo, 0);
                } else if (col instanceof JetRptTableDetailColumn) {
                    setShowSummaryColumn(fieldInfo, 1);
                } else {
                    setShowSummaryColumn(fieldInfo, -1);
                }
            }
        }
        return fieldInfo;
    }

    private JetRptTableCell findTableCell(JetObject o) {
        if (o == null) {
            return null;
        }
        if (o instanceof JetRptTableCell) {
            return (JetRptTableCell) o;
        }

        // This walks up the parent chain to the nearest enclosing cell. It returns null when it
        // reaches the root without finding one.
        JetObject p = (JetObject) o.getParent();
        while (p != null) {
            if (p instanceof JetRptTableCell) {
                return (JetRptTableCell) p;
            }
            p = (JetObject) p.getParent();
        }
        return null;
    }

    private int getFieldSqlType(JetUUniverse unv, IReport report, DataSet dataset,
            JetRptField field) {
        if (field == null || unv == null || dataset == null) {
            // The same value is returned in every case where the SQL type cannot be resolved.
            return -26803;
        }
        String rscname = null;
        boolean useBlColName = false;
        if (field instanceof JetRptDBField) {
            JetRptDBField dbfield = (JetRptDBField) field;
            rscname = dbfield.columnName.get();
            useBlColName = false;
            // A non-blank BL column name takes precedence over the plain column name and switches
            // the lookup to BL mode.
            if (dbfield.blColumnName.get() != null
                    && dbfield.blColumnName.get().trim().length() != 0) {
                rscname = dbfield.blColumnName.get();
                useBlColName = true;
            }
        } else if (field instanceof JetRptParameterField) {
            rscname = ((JetRptParameterField) field).param.get();
            useBlColName = false;
        }
        if (rscname != null) {
            JetUResourceEntity en = ObjectLogicFactory.getDataSetLogic().getResourceEntity(unv,
                    report, dataset, rscname, useBlColName);
            return ObjectLogicFactory.getDataSetLogic().getDataSqlType(en);
        }
        return -26803;
    }

    private int getFieldInfoSqlType(JetUUniverse unv, IReport report, DataSet dataset,
            FieldInfo info) {
        if (info == null || unv == null || dataset == null) {
            return -26803;
        }
        if (!(info instanceof DisplayFieldInfo)) {
            return -26803;
        }
        DisplayFieldInfo finfo = (DisplayFieldInfo) info;
        String rscname = null;
        boolean useBlColName = false;
        // Field type 45 always resolves by its plain field name, even when a BL name is set.
        if (finfo.getFieldType() == 45) {
            rscname = finfo.getFieldName();
            useBlColName = false;
        } else {
            rscname = finfo.getFieldName();
            useBlColName = false;
            if (finfo.getBLName() != null && finfo.getBLName().trim().length() != 0) {
                rscname = finfo.getBLName();
                useBlColName = true;
            }
        }

        if (rscname != null) {
            Scope scope = new Scope(unv, report, dataset);
            // A BL name is looked up by its qualified display name. A node that is not a
            // DataElementInfo gives the unresolved value, not an error.
            if (useBlColName) // universe column
            {
                BLNode node = scope.getBLNodeByQualifiedDisplayName(rscname);
                if (node instanceof DataElementInfo) {
                    return scope.getDataSqlType((DataElementInfo) node);
                }
                return -26803;
            } else // user define column
            {
                JetUResourceEntity en = scope.getResourceEntity(rscname, false);
                return Scope.getDataSqlType(en);
            }
        }
        return -26803;
    }

    private GroupInfo createGroupInfo(TableRelatedData data, JetRptTableGroup group,
            TableInfo tableInfo) {
        int ordertype = group.groupType.get() == 2 ? -1 : GroupConstant
                .getOrderForString(group.groupOrder.get());
        String groupFieldName = "";
        String blColName = "";
        // For a business-layer dataset, the BL column name comes from blColumnName, or from the
        // object it is changed by. The field name is always the display name of groupBy. For any
        // other dataset, the BL name stays empty and only groupBy is consulted.
        if (data.dataSet.fromBl()) {
            if (group.blColumnName.isChangeByOther()) {
                blColName = group.blColumnName.getChangeByObjectName();
            } else {
                blColName = group.blColumnName.get();
            }
            groupFieldName = ((JetColumnName) group.groupBy).getDispName();
        } else {
            if (group.groupBy.isChangeByOther()) {
                groupFieldName = group.groupBy.getChangeByObjectName();
            } else {
                groupFieldName = ((JetColumnName) group.groupBy).getDispName();
            }
        }
        GroupInfo gInfo = new GroupInfo(blColName, groupFieldName, ordertype,
                group.getSpecialFunction());
        Vector<JetRptTableColumn> gcs = data.table.getTableGroupColumns(group);
        // Only the first group column decides this; the group column flag is set only when that
        // column is not hidden.
        if (gcs.size() > 0 && !isHidden((VisualBox) gcs.get(0))) {
            gInfo.setCreateGroupColumn(true);
        }
        gInfo.setGroupType(group.groupType.get());
        fillGroupInfo(data, gInfo, group, tableInfo);
        // The group-name field is relabelled with the group's own field and BL names, so it refers
        // to the grouping column and not to its source field. The cast requires the display info
        // to be a DisplayFieldInfo.
        DisplayFieldInfo groupNameInfo = (DisplayFieldInfo) createDisplayFieldInfo(data,
                getGroupName(group));
        if (groupNameInfo != null) {
            String gpName = gInfo.getGroupFieldName();
            String blName = gInfo.getBLName();
            groupNameInfo.setFieldName(gpName);
            groupNameInfo.setBLName(blName);
            gInfo.setGroupFieldInfo(groupNameInfo);
        }
        gInfo.setInstName(group.getInstNameDirectly());
        gInfo.setActionStatus(0);
        return gInfo;
    }

    private void fillGroupInfo(TableRelatedData data, GroupInfo gInfo, JetRptTableGroup group,
            TableInfo tableInfo) {
        Vector children = group.getChildren();
        Vector hInfos = new Vector();
        Vector fInfos = new Vector();
        Vector gpfilterInfos = new Vector();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject obj = (JetRptObject) children.elementAt(i);

            if (obj instanceof JetRptTableGroupHeader) {
                hInfos.add(buildHeaderInfo(data, (JetRptTableGroupHeader) obj));
            } else if (obj instanceof JetRptTableGroupFooter) {
                fInfos.add(buildFooterInfo(data, (JetRptTableGroupFooter) obj));
            } else if (obj instanceof JetRptTableGroup) {
                gInfo.addChild(createGroupInfo(data, (JetRptTableGroup) obj, tableInfo));
            } else if (obj instanceof JetRptTableDetail) {
                gInfo.addChild(buildDetailInfo(data, (JetRptTableDetail) obj));
            } else if (obj instanceof JetRptGroupFilter) {
                gpfilterInfos.add(createGroupFilterInfo((JetRptGroupFilter) obj));
            }
        }
        gInfo.setHeaderInfos(hInfos);
        gInfo.setFooterInfos(fInfos);

        // Group type 2 carries a specified-field option and no advance option. Every other type
        // carries an advance option and no specified-field option. The same type also makes
        // createGroupInfo use -1 as the order type.
        if (group.groupType.get() == 2) {
            gInfo.setSpecOption(createSpecifieldOption(group, tableInfo));
            gInfo.setAdvOption(null);
        } else {
            gInfo.setAdvOption(createAdvOption(group));
            gInfo.setSpecOption(null);
        }
        gInfo.setGroupFilterInfos(gpfilterInfos);
        Vector browsesortinfos = getGroupBrowseSortInfos(group, data.sortcontainer);
        // When the sort container supplies browse sorts for this group, they win over the group's
        // own sort properties. They also force group type 1, replacing the type set by
        // createGroupInfo.
        if (browsesortinfos != null && !browsesortinfos.isEmpty()) {
            gInfo.setGroupType(1);
            gInfo.setSortInfos(browsesortinfos);
        } else {
            gInfo.setSortInfos(createGroupSortInfos(group));
        }
    }

    private Vector<ColumnInfo> createColumnInfos(JetRptNewTable table) {

        DataSet dataset = getUsedDataSet(table);
        Vector<ColumnInfo> colinfos = new Vector<ColumnInfo>();
        // get all of column
        Vector cols = table.getTableColumns();
        for (int i = 0; i < cols.size(); i++) {
            JetRptTableColumn cl = (JetRptTableColumn) cols.elementAt(i);
            // create columnInfo
            colinfos.add(createColumnInfo(dataset, cl, i));
        }
        return colinfos;
    }

    private ColumnInfo createColumnInfo(DataSet dataset, JetRptTableColumn column, int index) {
        ColumnInfo info = null;
        if (column instanceof JetRptTableGroupColumn) {
            // The column kind is 0 for group, 1 for detail, 2 for summary, and 3 for any other
            // column.
            info = new ColumnInfo(0);
        } else if (column instanceof JetRptTableDetailColumn) {
            info = new ColumnInfo(1);
        } else if (column instanceof JetRptTableSummaryColumn) {
            info = new ColumnInfo(2);
        } else {
            info = new ColumnInfo(3);
        }
        info.setBindDataName(column.getBindDataName());
        // The index is the column's position in getTableColumns. Field infos refer to columns
        // through this position.
        info.setClmIndex(index);
        info.setInstName(column.getInstNameDirectly());
        info.setDisplayName(column.getDisplayName());
        fillPropertyValues(info, column);
        return info;
    }

    private void fillPropertyValues(Object info, JetRptObject o) {
        Hashtable props = o.getProperties();
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();

            JetProperty p = (JetProperty) props.get(key);
            if (p != null) {
                PropValueInfo value = p.getCurrentValue();
                // Only ObjectPropVFInfo targets receive values, and null properties are skipped.
                // Properties are copied in Hashtable key order, which is unspecified.
                if (info instanceof ObjectPropVFInfo) {
                    ((ObjectPropVFInfo) info).setPropertyValue(key, value);
                }
            }
        }

    }
}
