package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.VisualBox;
import jet.dataengine.api.expression.IExpression;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {

    private static final int DEFAULT_INDENT = 3;

    @Override
    public Hashtable getIndentSize(JetRptNewTable table, TableInfo info) {
        Hashtable modifiedProps = new Hashtable();
        // Group panels and group infos are matched by position, so the info list must hold at
        // least as many entries as there are panels. Each group's result offset and layout flag
        // feed the next group, so the groups are laid out cumulatively.
        if (table.horizontal.get()) {
            Vector grps = table.getGroupPanels();
            Vector grpInfos = info.getGroupInfos();
            IndentInfo indentInfo = new IndentInfo();
            int indentSize = 0;
            for (int i = 0; i < grps.size(); i++) {
                JetRptTableGroup panel = (JetRptTableGroup) grps.get(i);
                GroupInfo gpInfo = (GroupInfo) grpInfos.get(i);
                indentSize = gpInfo.getIndentSize();
                if (!gpInfo.isIndentGroupName()) {
                    // When the group name is not indented, a fixed size replaces the group's own
                    // indent. This is a different fallback than the 6000 used for the
                    // non-horizontal layout.
                    indentSize = 1037;
                }
                indentInfo = indentGroupY(table, panel, indentInfo.offset, indentSize,
                        indentInfo.vertical, modifiedProps);
            }
        } else {
            Vector grps = table.getGroupPanels();
            Vector grpInfos = info.getGroupInfos();
            IndentInfo indentInfo = new IndentInfo();
            for (int i = 0; i < grps.size(); i++) {
                JetRptTableGroup panel = (JetRptTableGroup) grps.get(i);
                GroupInfo gpInfo = (GroupInfo) grpInfos.get(i);
                int indentSize = gpInfo.getIndentSize();
                if (!gpInfo.isIndentGroupName()) {
                    // 3 * 2000 = 6000 units, the same default width indentGroupX assumes when a
                    // group has no name field.
                    indentSize = DEFAULT_INDENT * 2000;
                }
                indentInfo = indentGroupX(table, panel, indentInfo.offset, indentSize,
                        indentInfo.vertical, modifiedProps);
            }
        }
        // Only changed positions are recorded, as property-name to string-value pairs. Nothing is
        // applied to the table here.
        return modifiedProps;
    }

    @Override
    public Hashtable getIndentSize(JetRptNewTable table, int indentSize) {
        Hashtable modifiedProps = new Hashtable();
        if (table.horizontal.get()) {
            Vector grps = table.getGroupPanels();
            IndentInfo info = new IndentInfo();
            // In horizontal layout the caller's indent size is replaced by 0, so the offset never
            // advances between groups in this branch.
            indentSize = 0; // default value
            for (int i = 0; i < grps.size(); i++) {
                JetRptTableGroup panel = (JetRptTableGroup) grps.get(i);
                info = indentGroupY(table, panel, info.offset, indentSize, info.vertical,
                        modifiedProps);
            }
        } else {
            Vector grps = table.getGroupPanels();
            IndentInfo info = new IndentInfo();
            for (int i = 0; i < grps.size(); i++) {
                JetRptTableGroup panel = (JetRptTableGroup) grps.get(i);
                info = indentGroupX(table, panel, info.offset, indentSize, info.vertical,
                        modifiedProps);
            }
        }
        return modifiedProps;
    }

    /**
     * Running state passed from one group to the next. Once vertical becomes true it stays true
     * for all later groups, and the offset stops growing.
     */
    private class IndentInfo {
        private int offset = 0;

        private boolean vertical = false;
    }

    private IndentInfo indentGroupX(JetRptNewTable table, JetRptTableGroup panel, int startX,
            int indentSize, boolean vLayout, Hashtable modifiedProps) {
        // Groups with an inline header, or with a negative indent, pass the offset and layout flag
        // through unchanged and are not moved.
        if (hasInlineHeader(panel) || indentSize < 0) {
            IndentInfo ret = new IndentInfo();
            ret.offset = startX;
            ret.vertical = vLayout;
            return ret;
        }

        JetRptSystemField groupName = getGroupName(panel);
        JetObject pcell = (groupName == null ? null : (JetObject) groupName.getParent());
        // The group name may be nested inside other containers, so the walk climbs to the nearest
        // enclosing table cell. If there is none, the available width stays 0.
        while (pcell != null && !(pcell instanceof JetRptTableCell)) {
            pcell = (JetObject) pcell.getParent();
        }
        int tableW = 0;
        if (pcell != null) {
            tableW = sumVisibleColumnWidth(table, (JetRptTableCell) pcell);
        }

        // Without a group name field, -1 only matches a panel whose indent X is also -1.
        int groupNameX = -1;
        int groupNameW = DEFAULT_INDENT * 2000;
        if (groupName != null) {
            groupNameX = groupName.x.getUnit();
            groupNameW = groupName.width.getUnit();
        }
        if (panel.getIndentX() == groupNameX) {
            // If the name would run past the cell's visible width, it is pulled back to end at the
            // right edge. For example, width 10000, startX 8000 and name width 3000 give 11000 >
            // 10000, so startX becomes 7000. A negative result is clamped to 0, and the layout
            // switches to vertical.
            if (!vLayout && startX + groupNameW > tableW) {
                startX = tableW - groupNameW;
                if (startX < 0) {
                    startX = 0;
                }
                vLayout = true;
            }
            // Properties are written only when the position actually changes. The panel's indent X
            // is kept equal to the group name's X.
            if (startX != groupNameX) {
                if (groupName != null) {
                    modifiedProps.put(groupName.nameToProperty(PropertyNames
                            .getDefinitionName(PropertyNames.X)), String.valueOf(startX));
                }
                modifiedProps.put(panel.nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.IndentX)), String.valueOf(startX));
            }
        }

        // In vertical layout the offset is not advanced, so every later group reuses this
        // position.
        if (!vLayout) {
            startX += indentSize;
        }
        IndentInfo ret = new IndentInfo();
        ret.offset = startX;
        ret.vertical = vLayout;
        return ret;
    }

    /**
     * Sums the columns the cell spans, starting at its X index. For example, X index 2 with a
     * column count of 3 covers columns 2, 3 and 4. Hidden columns add nothing.
     */
    private int sumVisibleColumnWidth(JetRptNewTable table, JetRptTableCell cell) {
        int sindex = cell.getXIndex();
        int eindex = sindex + cell.getColNum() - 1;
        int ret = 0;
        for (int i = sindex; i <= eindex; i++) {
            JetRptTableColumn col = table.getTableColumn(i);
            if (!isHidden((VisualBox) col)) {
                ret += col.getWidth().getUnit();
            }
        }
        return ret;
    }

    /**
     * Mirrors indentGroupX using the name's y and height. The bound is the same summed visible
     * column width, and the panel's indent is still stored under the IndentX property.
     */
    private IndentInfo indentGroupY(JetRptNewTable table, JetRptTableGroup panel, int startY,
            int indentSize, boolean hLayout, Hashtable modifiedProps) {
        if (hasInlineHeader(panel) || indentSize < 0) {
            IndentInfo ret = new IndentInfo();
            ret.offset = startY;
            ret.vertical = hLayout;
            return ret;
        }

        JetRptSystemField groupName = getGroupName(panel);
        JetObject pcell = (groupName == null ? null : (JetObject) groupName.getParent());
        while (pcell != null && !(pcell instanceof JetRptTableCell)) {
            pcell = (JetObject) pcell.getParent();
        }
        int tableW = 0;
        if (pcell != null) {
            tableW = sumVisibleColumnWidth(table, (JetRptTableCell) pcell);
        }

        int groupNameY = -1;
        int groupNameH = 1037;
        if (groupName != null) {
            groupNameY = groupName.y.getUnit();
            groupNameH = groupName.height.getUnit();
        }
        if (panel.getIndentX() == groupNameY) {
            if (!hLayout && startY + groupNameH > tableW) {
                startY = tableW - groupNameH;
                if (startY < 0) {
                    startY = 0;
                }
                hLayout = true;
            }

            if (startY != groupNameY) {
                if (groupName != null) {
                    modifiedProps.put(groupName.nameToProperty(PropertyNames
                            .getDefinitionName(PropertyNames.Y)), String.valueOf(startY));
                }
                modifiedProps.put(panel.nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.IndentX)), String.valueOf(startY));
            }
        }
        if (!hLayout) {
            startY += indentSize;
        }
        IndentInfo ret = new IndentInfo();
        ret.offset = startY;
        ret.vertical = hLayout;
        return ret;
    }

    // Only the first child is checked.
    private boolean hasInlineHeader(JetRptTableGroup group) {
        // A group with no children has no inline header.
        Vector objs = group.getChildren();
        for (int i = 0; i < objs.size(); i++) {
            Object o = objs.get(i);
            return o instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) o).isInline();
        }
        return false;
    }

    private int countVerticalHeaders(TableInfo info) {
        Vector rInfos = info.getRowInfo();
        int num = 0;
        for (int i = 0; i < rInfos.size(); i++) {
            Object o = rInfos.elementAt(i);
            // Only headers owned by a group and marked vertical to detail are counted. Table-level
            // headers are skipped.
            if (o instanceof HeaderInfo && ((HeaderInfo) o).getParent() instanceof GroupInfo
                    && ((HeaderInfo) o).isVerticalToDetail()) {
                num++;
            }
        }
        return num;
    }

    @Override
    public void formatCellInfo(JetRptNewTable table, TableCellInfo info) {
    }

    @SuppressWarnings("unchecked")
    private void updateCellChildren(JetRptTableCell cell, Vector objs) {
        // Objects present in both the old and new lists stay untouched. Removals run first, then
        // only new objects are added.
        Vector oldObjs = cell.getChildren();
        for (int i = 0; oldObjs != null && i < oldObjs.size(); i++) {
            JetObject o = (JetObject) oldObjs.elementAt(i);
            if (!objs.contains(o)) {
                basicComponentLogic.remove(o);
            }
        }

        for (int i = 0; objs != null && i < objs.size(); i++) {
            JetObject o = (JetObject) objs.elementAt(i);
            if (!oldObjs.contains(o)) {
                JetObject obj = (JetObject) objs.elementAt(i);
                // Templates go through addField. Other objects are appended at the end of the cell
                // (index -1).
                if (obj instanceof JRObjectTemplate) {
                    addField(cell, (JRObjectTemplate) obj);
                } else {
                    basicComponentLogic.add(cell, obj, -1);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void applyTableInfo(JetRptNewTable table, TableInfo info) {
        // A missing data set clears the reference instead of keeping the previous one.
        if (info.getDataSet() != null) {
            table.dataSet.setReference(info.getDataSet());
        } else {
            table.dataSet.setUnitValue((String) null);
        }
        setProperty(table.height, String.valueOf(info.getHeight()), true);
        setProperty(table.width, String.valueOf(info.getWidth()), true);
        setProperty(table.horizontal, String.valueOf(info.isHorizontal()), true);
        setProperty(table.dataInherit, String.valueOf(info.isInheritDataSet()), true);
    }

    @SuppressWarnings("unchecked")
    private void applyExpression(JetRptNewTable table, IExpression expression) {
        setIExpression(table, expression);
    }

    @SuppressWarnings("unchecked")
    private void applyHeaderInfo(TableRelatedData data, JetRptNewTable table,
            JetRptTableRowObject header, HeaderInfo info) {
        if (header == null) {
            return;
        }
        if (info == null) {
            return;
        }
        // A height or width of 0 or less leaves the existing size as it is.
        if (info.getHeight() > 0) {
            setProperty(header.height, String.valueOf(info.getHeight()), true);
        }
        if (info.getWidth() > 0) {
            setProperty(header.width, String.valueOf(info.getWidth()), true);
        }
        setPropertiesExcluding(data, header, info.getPropertyValues(), true);
    }

    @SuppressWarnings("unchecked")
    private void applyCellProperties(JetRptTableCell cell, Hashtable props) {
        if (cell == null || props == null) {
            return;
        }

        Hashtable oldProps = cell.getProperties();
        for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            JetProperty oldP = (JetProperty) oldProps.get(key);
            // Only keys the cell already has are copied. Table cell key properties and
            // data-relative properties are never overwritten, and unknown keys are dropped.
            if (oldP != null && !cell.isTableCellKeyProp(key) && !isDataRelativeProperty(oldP)
                    && oldProps.containsKey(key)) {
                Object v = props.get(key);
                setProperty(oldP, v, true);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void applyFooterInfo(TableRelatedData data, JetRptNewTable table,
            JetRptTableRowObject footer, FooterInfo info) {
        if (footer == null) {
            return;
        }
        if (info == null) {
            return;
        }
        if (info.getHeight() > 0) {
            setProperty(footer.height, String.valueOf(info.getHeight()), true);
        }
        if (info.getWidth() > 0) {
            setProperty(footer.width, String.valueOf(info.getWidth()), true);
        }
        setPropertiesExcluding(data, footer, info.getPropertyValues(), true);
    }

    private void applyDetailInfo(TableRelatedData data, JetRptTableRowObject detail,
            DetailInfo info, int inlineHeaderNum) {
        if (detail == null) {
            return;
        }
        // Unlike headers and footers, the detail's height and width are applied even when they are
        // 0. The info must not be null here.
        setProperty(detail.height, String.valueOf(info.getHeight()), true);
        setProperty(detail.width, String.valueOf(info.getWidth()), true);
        setObjectProps(detail, info.getPropertyValues(), true);
        arrangeRowFields(data, detail, info.getDisplayInfos(), inlineHeaderNum, isTrueValue(info
                .getPropertyValue("Invisible")));
    }

    @SuppressWarnings("unchecked")
    private Vector getChildGroups(JetRptObject obj) {
        // Only direct child groups are returned, in child order.
        Vector ret = new Vector();
        Vector children = obj.getChildren();
        String groupFieldName = null;
        for (int i = 0; i < children.size(); i++) {
            JetRptObject temp = (JetRptObject) children.elementAt(i);
            if (temp instanceof JetRptTableGroup) {
                ret.add(temp);
            }
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    private Hashtable<GroupInfo, JetRptTableGroup> mapGroupInfosToGroups(JetRptNewTable table,
            TableInfo info) {
        Vector gpinfos = collectGroupInfos(info.getChildren(), new Vector<GroupInfo>());
        Hashtable<GroupInfo, JetRptTableGroup> ret = new Hashtable<GroupInfo, JetRptTableGroup>();
        for (int i = 0; i < gpinfos.size(); i++) {
            GroupInfo ginfo = (GroupInfo) gpinfos.elementAt(i);
            // Infos without an instance name have no existing group and are left out of the map.
            // These are the groups still to be added.
            if (ginfo.getInstName() != null) {
                ret.put(ginfo, (JetRptTableGroup) table.nameToObject(ginfo.getInstName()));
            }
        }
        return ret;
    }

    /**
     * At each level only the first GroupInfo is followed, so this collects a single chain of
     * nested groups, outermost first.
     */
    private Vector<GroupInfo> collectGroupInfos(Vector infos, Vector<GroupInfo> ret) {
        for (int i = 0; i < infos.size(); i++) {
            Object temp = infos.elementAt(i);
            if (temp instanceof GroupInfo) {
                GroupInfo info = (GroupInfo) temp;
                ret.add((GroupInfo) temp);
                collectGroupInfos(info.getChildren(), ret);
                break;
            }
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    private void applyGroupInfosWithInlineHeaders(TableRelatedData data, JetRptNewTable table,
            JetRptObject parent, Vector infos,
            Hashtable<GroupInfo, JetRptTableGroup> allGpObjs, int inlineHeaderNum) {
        // Stale groups are removed first so that their leftover cells are already queued in
        // pendingCells before the tree is rebuilt.
        removeStaleGroups(data, allGpObjs);

        Hashtable<Object, GroupInfo> addGroup = new Hashtable<Object, GroupInfo>();
        Vector<Object> parents = new Vector<Object>();

        buildGroupTree(data, table, parent, infos, allGpObjs, addGroup, parents, inlineHeaderNum);

        addGroupsWithNameRow(data, addGroup, parents);
        // The first pending column is dropped only if more than one column is shown and it carries
        // no summary, so at least one column always remains.
        if (data.pendingCells.size() > 0 && table.getShowColumns().size() > 1) {
            JetRptTableColumn col = (JetRptTableColumn) data.pendingCells.get(0);
            if (isColumnWithoutSummary(col)) {
                removeColumn(table, table.getColumnIndex(col));
            }
        }
    }

    private void buildGroupTree(TableRelatedData data, final JetRptNewTable table,
            JetRptObject parent, Vector infos,
            final Hashtable<GroupInfo, JetRptTableGroup> allGpObjs,
            Hashtable<Object, GroupInfo> addGroupInfo, Vector<Object> parents, int inlineHeaderNum) {
        Vector details = new Vector();
        Vector groups = new Vector();
        Vector gHeaders = new Vector(); // group headers
        Vector gFooters = new Vector(); // group footers
        splitInfosByType(infos, details, groups, gHeaders, gFooters);

        addDetailRows(data, parent, details, inlineHeaderNum);

        Vector gpObj = getChildGroups(parent);
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo gpInfo = (GroupInfo) groups.elementAt(i);
            // parent is reassigned, so each following sibling GroupInfo is resolved and nested
            // under the group produced by the previous one.
            parent = resolveGroup(data, parent, gpInfo, gpObj, allGpObjs, addGroupInfo, parents);
            buildGroupTree(data, table, parent, gpInfo.getChildren(), allGpObjs, addGroupInfo,
                    parents, inlineHeaderNum);
        }
    }

    private JetRptObject resolveGroup(TableRelatedData data, JetRptObject parent,
            GroupInfo gpInfo, Vector gpObj, Hashtable<GroupInfo, JetRptTableGroup> allGpObjs,
            Hashtable<Object, GroupInfo> addGroupInfo, Vector<Object> parents) {
        JetRptNewTable table = data.table;
        JetRptTableGroup gp = null;
        JetRptTableGroup tempGp = null;

        tempGp = allGpObjs.get(gpInfo);
        // Any status other than 1 means an existing group is kept or moved. Such an info with no
        // group in the template is only traced and skipped, and the parent is left unchanged.
        if (gpInfo.getActionStatus() != 1) {
            if (tempGp == null) {
                JRLog.trace(6, new Exception("GroupInfo operation is not to add, "
                        + gpInfo.toString() + " .Template has no corresponding group."));
                return parent;
            }
            if (!gpObj.contains(tempGp)) {
                // The group is not a direct child of parent. It is moved, together with its
                // serially nested chain, beneath the first existing child group.
                Vector<GroupInfo> gpInfoInSerialOrder = collectSerialGroupInfos(tempGp, gpInfo);

                JetRptTableGroup newGroup = null;
                GroupInfo tInfo = null;
                if (gpObj.size() > 0) {
                    newGroup = (JetRptTableGroup) gpObj.elements().nextElement();
                    tInfo = (GroupInfo) findKeyByValue(allGpObjs, newGroup);
                }

                if (newGroup != null) {
                    gp = moveGroupInternal(data, table, tempGp, gpInfoInSerialOrder.size(),
                            newGroup, true, false, false);
                    JetRptTableGroup pGroup = newGroup;
                    // After the move, the loop walks up from newGroup once per moved level and
                    // remaps each info to its relocated group, innermost first. gp ends at the
                    // outermost one.
                    for (int i = gpInfoInSerialOrder.size() - 1; i >= 0; i--) {
                        GroupInfo inf = gpInfoInSerialOrder.elementAt(i);
                        pGroup = (JetRptTableGroup) pGroup.getParent();
                        gp = pGroup;
                        allGpObjs.put(inf, gp);
                    }

                    applyFieldInfo(data, gpInfo.getGroupFieldInfo()); // groupfield
                    gp = applyGroupInfo(gp, gpInfo);
                    initGroup(data, gp, gpInfo);
                }
            } else {
                // A group already in place only has its filters reset before its info is
                // reapplied.
                removeGroupFilters(tempGp);

                applyFieldInfo(data, gpInfo.getGroupFieldInfo()); // groupfield
                gp = applyGroupInfo(tempGp, gpInfo);
                initGroup(data, gp, gpInfo);
            }
            parent = gp;
        } else {
            DisplayFieldInfo groupField = gpInfo.getGroupFieldInfo();
            setGroupNameSpecialProps(groupField);
            // If parent is itself a pending addition, the new group is keyed by its parent info so
            // nested additions chain together. parents keeps insertion order, which the Hashtable
            // does not.
            if (addGroupInfo.get(parent) != null) {
                addGroupInfo.put(gpInfo.getParent(), gpInfo);
                parents.add(gpInfo.getParent());
            } else {
                addGroupInfo.put(parent, gpInfo);
                parents.add(parent);
            }
        }

        return parent;
    }

    @SuppressWarnings("unchecked")
    private void applyFieldInfo(TableRelatedData data, FieldInfo dInfo) {
        updateFieldInfo(data, null, dInfo, true);
    }

    private Vector<GroupInfo> collectSerialGroupInfos(JetRptTableGroup group, GroupInfo groupInfo) {
        Vector<GroupInfo> rst = new Vector<GroupInfo>();
        rst.add(groupInfo);
        GroupInfo nextGpInfo = getNestedGroupInfo(groupInfo);
        // Extends the chain while the nested info's instance name matches the group's child group,
        // and stops at the first mismatch.
        while (nextGpInfo != null) {
            JetRptTableGroup o = findChildGroup((JetContainable) group);
            if (o == null
                    || !equalsNullSafe((Object) nextGpInfo.getInstName(), (Object) (o
                            .getInstNameDirectly()))) {
                break;
            } else {
                rst.add(nextGpInfo);
                nextGpInfo = getNestedGroupInfo(nextGpInfo);
            }
        }
        return rst;
    }

    /**
     * Returns the first nested GroupInfo only, or null when there is none.
     */
    private GroupInfo getNestedGroupInfo(GroupInfo gpinfo) {
        Vector v = gpinfo.getChildren();
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i) instanceof GroupInfo) {
                return (GroupInfo) v.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Linear scan. If several keys map to equal values, which one is returned depends on Hashtable
     * enumeration order. Returns null when no value matches.
     */
    private Object findKeyByValue(Hashtable<?, ?> table, Object value) {
        Enumeration<?> keys = table.keys();
        while (keys.hasMoreElements()) {
            Object k = keys.nextElement();
            Object v = table.get(k);
            if (v.equals(value)) {
                return k;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void applyGroupInfos(TableRelatedData data, JetRptNewTable table, JetRptObject parent,
            Vector infos, Hashtable<GroupInfo, JetRptTableGroup> allGpObjs) {
        removeStaleGroups(data, allGpObjs);

        Hashtable<Object, GroupInfo> addGroup = new Hashtable<Object, GroupInfo>();
        Vector<Object> parents = new Vector<Object>();
        addChildGroups(data, parent, infos, allGpObjs, addGroup, parents);

        addParentGroups(data, addGroup, parents);
        // Unlike the inline-header variant, the first pending column is removed whenever more than
        // one column is shown, with no summary check.
        if (data.pendingCells.size() > 0 && table.getShowColumns().size() > 1) {
            removeColumn(table, table.getColumnIndex((JetRptObject) data.pendingCells.get(0)));
        }
    }

    private void removeStaleGroups(TableRelatedData data,
            Hashtable<GroupInfo, JetRptTableGroup> newGroupInfoObjMap) {
        Vector gpObjs = data.table.getGroupPanels();
        Vector rmgps = new Vector();
        for (Object o : gpObjs) {
            // Any panel that is not a value in the map has no matching info and is removed.
            if (!newGroupInfoObjMap.containsValue(o)) {
                rmgps.add(o);
            }
        }

        // Each removal queues its lower object as a pending cell, keeps the removed objects as
        // footer fields, and merges in the names of hidden rows.
        for (Object o : rmgps) {
            RemoveObjectInfo rminfo = removeGroupInternal(data.universe, data.table,
                    (JetRptTableGroup) o, true, false);
            if (rminfo.lowerObject != null) {
                data.pendingCells.add(rminfo.lowerObject);
            }
            data.footerFields.addAll(rminfo.removedObjects);
            data.objectNames.putAll(rminfo.hiddenRowNames);
        }
    }

    private class RemoveObjectInfo {
        private JetObject anchorObject;

        private JetObject lowerObject;

        private Vector<JetObject> removedObjects = new Vector<>();

        private Hashtable<JetObject, List<String>> hiddenRowNames = new Hashtable<>();
    }
}
