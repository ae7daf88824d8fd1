/*
 * Builds report section objects from SectionObjectInfo descriptors, turns a section's component
 * tree back into descriptors, and edits that tree: it adds, moves, wraps, dissolves and pivots
 * group and detail panels. count() lays out the field infos of a descriptor, placing detail
 * fields, titles, summary rows and group-name fields, before anything becomes a component.
 * format() applies a changed descriptor to an existing section and records every addition,
 * deletion, replacement, size change and old group arrangement in a
 * SectionObjectAction.ActionResult. undoFormat() reads that result back to restore the previous
 * tree. Each build or format run creates its own SectionObjectDataContext, so label state and data
 * sets are not shared between runs.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.datastream.DSTemplatible;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.action.SectionObjectAction;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DefaultFieldInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.PageInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TextFieldInfoImpl;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Relies on helpers inherited from PanelLogicImpl, such as basicComponentLogic,
 * simpleComponentLogic, setProperty and setPropertiesFromMap. It keeps no state of its own beyond
 * a constant flag, so all working data passes through the small context classes at the end of the
 * file.
 */
class SectionObjectLogicImpl extends PanelLogicImpl
    implements SectionObjectLogic
{

    /**
     * Returns an empty, editable section shell that holds one editable page panel. The info-driven
     * overload fills in this shell, and the add methods below reach its body through getPage().
     */
    @Override
    public JetRptSectionObject createSectionObject()
    {
        JetRptSectionObject result = new JetRptSectionObject();
        result.setEditable();
        JetRptSectionPagePanel pagePanel = new JetRptSectionPagePanel();
        pagePanel.setEditable();
        basicComponentLogic.add(result, pagePanel);
        return result;
    }

    /**
     * Builds a complete section in a fixed order: section properties, orientation edit flags, data
     * set and filter, section headers, page info, page headers, body groups and details, page
     * footers, section footers, and style last. The header, footer and children lists may be null
     * and are skipped, but the page-header and page-footer lists are dereferenced without a check,
     * so they must be non-null, even if empty.
     */
    @Override
    public JetRptSectionObject createSectionObject(SectionObjectInfo sectionObjectInfo)
    {
        if(JRLog.isTrace(7))
            JRLog.trace(7, "Counted SectionObject info.... " + sectionObjectInfo);
        JetRptSectionObject sectionObj = createSectionObject();
        // A brand-new section has no earlier state, so the same data set is passed as both the old
        // and the new one.
        SectionObjectDataContext data = createDataContext(sectionObjectInfo.getUniverse(), sectionObj, sectionObjectInfo.getDataSet(), sectionObjectInfo.getDataSet());
        applySectionInfo(sectionObj, sectionObjectInfo);
        // The two edit-flag values change places with the orientation: horizontal sections give
        // width flag 0 and height flag 2, and vertical sections give the reverse.
        if(sectionObjectInfo.isHorizontal())
        {
            sectionObj.width.setEditFlag(0);
            sectionObj.height.setEditFlag(2);
        } else
        {
            sectionObj.width.setEditFlag(2);
            sectionObj.height.setEditFlag(0);
        }
        DataSet dataSet = sectionObjectInfo.getDataSet();
        sectionObj.dataSet.setObject(dataSet);
        sectionObj.dataInherit.set(sectionObjectInfo.isInheritDataSet());
        IExpression expression = sectionObjectInfo.getFilter();
        if(expression != null)
            setIExpression(sectionObj, expression);
        Vector v = sectionObjectInfo.getHeaderInfos();
        if(v != null)
        {
            int len = v.size();
            // Each header is appended with position -1 in list order, so the infos' order becomes
            // the component order.
            for(int num = 0; num < len; num++)
            {
                JetRptSectionHeader header = buildSectionHeader(data, (HeaderInfo)v.get(num));
                addSectionHeader(sectionObj, header, -1);
            }

        }
        PageInfo pageInfo = sectionObjectInfo.getPageInfo();
        JetRptSectionPagePanel page = sectionObj.getPage();
        // Page info must be applied to the page panel before page headers are added to the same
        // panel below.
        ObjectLogicFactory.getPageLogic().setPageInfo(page, pageInfo);
        v = sectionObjectInfo.getPageHeaderInfos();
        int len = v.size();
        for(int i = 0; i < len; i++)
        {
            HeaderInfo headerInfo = (HeaderInfo)v.get(i);
            JetRptSectionPageHeader header = createPageHeader(data, headerInfo);
            basicComponentLogic.add(sectionObj.getPage(), header);
        }

        v = sectionObjectInfo.getChildren();
        // Children may be null. Group and detail infos keep their interleaved order, and any other
        // element type in the list is ignored.
        for(int i = 0; v != null && i < v.size(); i++)
        {
            Object e = v.get(i);
            if(e instanceof GroupInfo)
            {
                // The section's data set goes down to every group so each one can decide whether
                // it is built on a query or not.
                JetRptGroupPanel groupPanel = buildGroupPanel(data, (GroupInfo)e, dataSet);
                addGroupPanel(sectionObj, groupPanel, -1);
            } else
            if(e instanceof DetailInfo)
            {
                JetRptDetailPanel detailPanel = buildDetailPanel(data, (DetailInfo)e);
                addDetailPanel(sectionObj, detailPanel, -1);
            }
        }

        v = sectionObjectInfo.getPageFooterInfos();
        int len1 = v.size();
        for(int i = 0; i < len1; i++)
        {
            FooterInfo footerInfo = (FooterInfo)v.get(i);
            JetRptSectionPageFooter footer = createPageFooter(data, footerInfo);
            basicComponentLogic.add(sectionObj.getPage(), footer);
        }

        v = sectionObjectInfo.getFooterInfos();
        if(v != null)
        {
            int len2 = v.size();
            for(int num = 0; num < len2; num++)
            {
                JetRptSectionFooter footer = buildSectionFooter(data, (FooterInfo)v.get(num));
                addSectionFooter(sectionObj, footer, -1);
            }

        }
        // Style runs after every header, body panel and footer has been added, so it sees the
        // finished tree.
        setDCStyleProperty(sectionObj, sectionObjectInfo.getStyle(), sectionObjectInfo.isStyleInherit());
        if(JRLog.isTrace(6))
            JRLog.trace(6, "Create SectionObject... end.");
        return sectionObj;
    }

    /**
     * Copies an AdvanceOption onto the section's selection properties. A null option leaves them
     * untouched. The start position is written only when the select type evaluates to 3. A
     * parameter name takes precedence over a numeric N: with "topN" the property is bound to that
     * name, and with no name and N=10 any earlier binding is cleared before "10" is written.
     */
    private void applySelectOption(JetRptSectionObject sectionObj, AdvanceOption advanceOption)
    {
        if(advanceOption == null)
            return;
        applyPropertyValue(sectionObj.selectType, advanceOption.getSelectType());
        if(sectionObj.selectType.intValue() == 3)
            applyPropertyValue(sectionObj.selectStartPosition, (new StringBuilder("")).append(advanceOption.getSelectStartPosition()).toString());
        String param = advanceOption.getParameterNameForSelectN();
        if(param != null)
        {
            sectionObj.selectN.setChangeByObject(param);
            return;
        } else
        {
            int iSelectN = advanceOption.getSelectN();
            sectionObj.selectN.setChangeByObject(null);
            applyPropertyValue(sectionObj.selectN, (new StringBuilder("")).append(iSelectN).toString());
            return;
        }
    }

    /**
     * Builds a section page footer from a FooterInfo. The property map is applied first, and then
     * the explicit height and width override any size it carried. A footer with no display infos
     * is returned empty.
     */
    private JetRptSectionPageFooter createPageFooter(SectionObjectDataContext data, FooterInfo footerInfo)
    {
        JetRptSectionPageFooter footer = new JetRptSectionPageFooter();
        footer.setEditable();
        applyProperties(footer, footerInfo.getPropertyValues());
        int height = footerInfo.getHeight();
        setProperty(footer.height, height, true);
        int width = footerInfo.getWidth();
        setProperty(footer.width, width, true);
        Vector v = footerInfo.getDisplayInfos();
        if(v == null || v.size() == 0)
        {
            return footer;
        } else
        {
            int len = v.size();
            for(int i = 0; i < len; i++)
            {
                FieldInfo fi = (FieldInfo)v.get(i);
                // Each field gets default size limits equal to the smaller of the panel size and
                // 6000 by 1037. For example, a 4000 by 2000 footer gives dw 4000 and dh 1037.
                int dw = 6000 < footer.width.getUnit() ? 6000 : footer.width.getUnit();
                int dh = 1037 < footer.height.getUnit() ? 1037 : footer.height.getUnit();
                JetRptField f = buildFieldSized(data.labelContext, fi, dw, dh);
                basicComponentLogic.add(footer, f);
            }

            return footer;
        }
    }

    /**
     * Mirror of createPageFooter for section page headers: properties, then explicit size, then
     * one field per display info with the same 6000 by 1037 limits.
     */
    private JetRptSectionPageHeader createPageHeader(SectionObjectDataContext data, HeaderInfo headerInfo)
    {
        JetRptSectionPageHeader header = new JetRptSectionPageHeader();
        header.setEditable();
        applyProperties(header, headerInfo.getPropertyValues());
        int height = headerInfo.getHeight();
        setProperty(header.height, height, true);
        int width = headerInfo.getWidth();
        setProperty(header.width, width, true);
        Vector v = headerInfo.getDisplayInfos();
        if(v == null || v.size() == 0)
        {
            return header;
        } else
        {
            int len = v.size();
            for(int i = 0; i < len; i++)
            {
                FieldInfo fi = (FieldInfo)v.get(i);
                int dw = 6000 < header.width.getUnit() ? 6000 : header.width.getUnit();
                int dh = 1037 < header.height.getUnit() ? 1037 : header.height.getUnit();
                JetRptField f = buildFieldSized(data.labelContext, fi, dw, dh);
                basicComponentLogic.add(header, f);
            }

            return header;
        }
    }

    /**
     * Builds a plain or parallel detail panel. Explicit height and width override the property
     * map, and the tile flags are written as "true" or "false" strings. The display-info vector is
     * not null-checked, so a DetailInfo must always carry one.
     */
    private JetRptDetailPanel buildDetailPanel(SectionObjectDataContext data, DetailInfo info)
    {
        JetRptDetailPanel detailPanel = createDetailPanel(info.isParallel());
        applyProperties(detailPanel, info.getPropertyValues());
        int width = info.getWidth();
        int height = info.getHeight();
        setProperty(detailPanel.height, height, true);
        setProperty(detailPanel.width, width, true);
        applyPropertyValue(detailPanel.tileHorizontal, (new StringBuilder("")).append(info.isTileHorizontal()).toString());
        applyPropertyValue(detailPanel.tileDetail, (new StringBuilder("")).append(info.isTileDetail()).toString());
        Vector v = info.getDisplayInfos();
        int len = v.size();
        for(int i = 0; i < len; i++)
        {
            FieldInfo fieldInfo = (FieldInfo)v.get(i);
            // The default size is capped by the detail panel's current size in units, which the
            // setProperty calls above have just set.
            int dw = 6000 < detailPanel.width.getUnit() ? 6000 : detailPanel.width.getUnit();
            int dh = 1037 < detailPanel.height.getUnit() ? 1037 : detailPanel.height.getUnit();
            JetRptField field = buildFieldSized(data.labelContext, fieldInfo, dw, dh);
            basicComponentLogic.add(detailPanel, field);
        }

        return detailPanel;
    }

    /**
     * Substitutes defaults for non-positive sizes: width 0 and height 500 gives dw 6000 and dh
     * 500. This is the entry point used when fields are added during format, where no panel size
     * is available.
     */
    private JetRptField buildField(LabelTitledObjectContext context, FieldInfo fieldInfo)
    {
        int dw = fieldInfo.getWidth() <= 0 ? 6000 : fieldInfo.getWidth();
        int dh = fieldInfo.getHeight() <= 0 ? 1037 : fieldInfo.getHeight();
        return buildFieldSized(context, fieldInfo, dw, dh);
    }

    /**
     * The field comes from the given label context, or from a throwaway context when none is
     * passed. Summary fields get gotoDetail set to true.
     */
    private JetRptField buildFieldSized(LabelTitledObjectContext context, FieldInfo fieldInfo, int dWidth, int dHeight)
    {
        JetRptField field = null;
        if(context != null)
            field = context.getRptField(fieldInfo);
        else
            field = (new LabelTitledObjectContext()).getRptField(fieldInfo);
        if(isSummary(fieldInfo))
            field.gotoDetail.set(true);
        return field;
    }

    /**
     * Snapshots an object's properties as name to unit string. refMode, renderType and every
     * column, reference or BL-column property are left out. Null names and null values are
     * skipped, which also matters because Hashtable rejects null values.
     */
    private Hashtable collectPropertyStrings(JetRptObject obj)
    {
        Hashtable ret = new Hashtable();
        Map props = obj.getProperties();
        if(props != null)
        {
            for(Iterator it = props.entrySet().iterator(); it.hasNext();)
            {
                java.util.Map.Entry e = (java.util.Map.Entry)it.next();
                String propName = (String)e.getKey();
                if(propName != null && !propName.equals("refMode") && !"renderType".equals(propName))
                {
                    Object p = e.getValue();
                    if(p instanceof JetProperty && (!(p instanceof JetColumnable) && !(p instanceof JetReference) && !(p instanceof JetBLColumnable)))
                    {
                        String propValue = ((JetProperty)p).toUnitString();
                        if(propValue != null)
                            ret.put(propName, propValue);
                    }
                }
            }

        }
        return ret;
    }

    /**
     * Applies a name to value map to an object through the inherited setPropertiesFromMap, with
     * its extra arguments fixed to null, null and false.
     */
    private void applyProperties(JetRptObject obj, Map props)
    {
        setPropertiesFromMap(obj, props, null, null, false);
    }

    /**
     * Builds a group panel tree from a GroupInfo: headers, then recursive child groups and
     * details, then footers, then an optional group-name field. A null data set counts as
     * query-based. Otherwise resource types other than 0 and 3 count as not query-based, and this
     * flag decides how applyGroupInfo fills the panel.
     */
    private JetRptGroupPanel buildGroupPanel(SectionObjectDataContext data, GroupInfo info, DataSet dataset)
    {
        JetRptGroupPanel groupPanel = newGroupPanel(info.isParallel());
        boolean isNotQuery = false;
        if(dataset != null)
            isNotQuery = dataset.getDataResourceType() != 0 && dataset.getDataResourceType() != 3;
        applyGroupInfo(groupPanel, info, !isNotQuery);
        String groupBy = info.getGroupFieldName();
        Vector v = info.getHeaderInfos();
        // Header and footer lists may be null and yield zero iterations, but the children list
        // below is read without a check.
        int len = v != null ? v.size() : 0;
        for(int i = 0; i < len; i++)
        {
            HeaderInfo headerInfo = (HeaderInfo)v.get(i);
            JetRptGroupHeaderPanel headerPanel = new JetRptGroupHeaderPanel();
            headerPanel.setEditable();
            // Every header and footer is told the group's field name so it is tied to the same
            // group-by as its panel.
            headerPanel.setGroupProperty(groupBy);
            applyProperties(headerPanel, headerInfo.getPropertyValues());
            applyPropertyValue(headerPanel.width, Integer.valueOf(headerInfo.getWidth()));
            applyPropertyValue(headerPanel.height, Integer.valueOf(headerInfo.getHeight()));
            Vector f = headerInfo.getDisplayInfos();
            if(f != null && f.size() != 0)
            {
                Vector objs = headerPanel.getChildren();
                maxRightEdge(objs);
                for(int k = 0; k < f.size(); k++)
                {
                    FieldInfo fi = (FieldInfo)f.get(k);
                    int dw = 6000 < headerPanel.width.getUnit() ? 6000 : headerPanel.width.getUnit();
                    int dh = 1037 < headerPanel.height.getUnit() ? 1037 : headerPanel.height.getUnit();
                    JetRptField field = buildFieldSized(data.labelContext, fi, dw, dh);
                    basicComponentLogic.add(headerPanel, field);
                }

            }
            addGroupHeader(groupPanel, headerPanel, -1);
        }

        v = info.getChildren();
        len = v.size();
        for(int i = 0; i < len; i++)
        {
            Object e = v.get(i);
            if(e instanceof GroupInfo)
            {
                JetRptGroupPanel groupPanel1 = buildGroupPanel(data, (GroupInfo)e, dataset);
                addGroupPanel(groupPanel, groupPanel1, -1);
            } else
            if(e instanceof DetailInfo)
            {
                JetRptDetailPanel detailPanel = buildDetailPanel(data, (DetailInfo)e);
                addDetailPanel(groupPanel, detailPanel, -1);
            }
        }

        v = info.getFooterInfos();
        len = v != null ? v.size() : 0;
        for(int i = 0; i < len; i++)
        {
            FooterInfo footerInfo = (FooterInfo)v.get(i);
            JetRptGroupFooterPanel footerPanel = new JetRptGroupFooterPanel();
            footerPanel.setEditable();
            footerPanel.setGroupProperty(groupBy);
            applyProperties(footerPanel, footerInfo.getPropertyValues());
            applyPropertyValue(footerPanel.height, Integer.valueOf(footerInfo.getHeight()));
            applyPropertyValue(footerPanel.width, Integer.valueOf(footerInfo.getWidth()));
            Vector f = footerInfo.getDisplayInfos();
            if(f != null && f.size() != 0)
            {
                for(int k = 0; k < f.size(); k++)
                {
                    FieldInfo fi = (FieldInfo)f.get(k);
                    int dw = 6000 < footerPanel.width.getUnit() ? 6000 : footerPanel.width.getUnit();
                    int dh = 1037 < footerPanel.height.getUnit() ? 1037 : footerPanel.height.getUnit();
                    JetRptField field = buildFieldSized(data.labelContext, fi, dw, dh);
                    basicComponentLogic.add(footerPanel, field);
                }

            }
            addGroupFooter(groupPanel, footerPanel, -1);
        }

        // The group-name field is a type-9 system field. Its position, size and properties come
        // from getGroupFieldInfo(), which must be non-null whenever this flag is set.
        if(info.doseCreateWithGroupName())
        {
            JetRptSystemField groupName = simpleComponentLogic.createSystemField(9);
            groupName.position.set(EnumerationConstant.FLOW_POSITION[2]);
            groupName.x.setUnitValue(info.getGroupFieldInfo().getX());
            groupName.y.setUnitValue(info.getGroupFieldInfo().getY());
            groupName.width.setUnitValue(info.getGroupFieldInfo().getWidth());
            groupName.height.setUnitValue(info.getGroupFieldInfo().getHeight());
            applyProperties(groupName, info.getGroupFieldInfo().getPropertyValues());
            JetRptGroupHeaderPanel headerPanel = groupPanel.getHeader();
            // If the group has no header yet, one is created and inserted at index 0 so it stays
            // the first child, ahead of the body panels.
            if(headerPanel == null)
            {
                headerPanel = new JetRptGroupHeaderPanel();
                headerPanel.setEditable();
                headerPanel.setGroupProperty(groupBy);
                basicComponentLogic.add(groupPanel, headerPanel, 0);
            }
            basicComponentLogic.add(headerPanel, groupName);
        }
        return groupPanel;
    }

    /**
     * Looks up the group's type-9 name field, which may be null, and passes it to the inherited
     * overload with null as the second argument.
     */
    @Override
    public void setSystemFieldStyle(JetUUniverse unv, JetRptGroupPanel group, DataSet dataset)
    {
        JetRptField field = findGroupNameField(group);
        setSystemFieldStyle(unv, null, dataset, group, field);
    }

    /**
     * Applies the default look for a new group-name field: bold with horizontal alignment 0. A
     * null field is ignored.
     */
    private void styleGroupName(JetRptSystemField field)
    {
        if(field != null)
        {
            field.bold.set(true);
            field.HAlignment.set(Integer.valueOf(0));
        }
    }

    /**
     * Searches only the direct header and footer panels of the group, in child order, and returns
     * the first type-9 system field found. Nested groups are not searched. The inner break leaves
     * only the field loop, so the outer check returns the match before later panels are scanned.
     * The result is null when nothing matches.
     */
    private JetRptSystemField findGroupNameField(JetRptGroupPanel group)
    {
        Vector objs = group.getChildren();
        JetRptSystemField groupName = null;
        for(int i = 0; i < objs.size(); i++)
        {
            Object o = objs.get(i);
            if(o instanceof JetRptGroupHeaderPanel || o instanceof JetRptGroupFooterPanel)
            {
                Vector flds = ((JetContainable)o).getChildren();
                for(int j = 0; j < flds.size(); j++)
                {
                    Object fld = flds.get(j);
                    if((fld instanceof JetRptSystemField) && ((Integer)((JetRptSystemField)fld).fieldType.get()).intValue() == 9)
                    {
                        groupName = (JetRptSystemField)fld;
                        break;
                    }
                }

                if(groupName != null)
                    return groupName;
            }
        }

        return groupName;
    }

    /**
     * Returns the largest x + width among template children, or 0 for an empty list. Children at
     * x=100 width 500 and x=800 width 300 give 1100.
     */
    private int maxRightEdge(Vector objs)
    {
        int x = 0;
        for(int i = 0; i < objs.size(); i++)
        {
            Object o = objs.elementAt(i);
            if(o instanceof JRObjectTemplate)
            {
                int t = ((JRObjectTemplate)o).x.getUnit() + ((JRObjectTemplate)o).width.getUnit();
                if(t > x)
                    x = t;
            }
        }

        return x;
    }

    /**
     * Writes the group-by and BL column names, then appends "(label)" to the current label of each
     * header and footer panel, where label is the BL name unless that is null or empty, and the
     * group-by name otherwise. The label keeps its old text, so calling this twice appends the
     * suffix twice.
     */
    private void setGroupNames(JetRptGroupPanel groupPanel, String groupBy, String blName)
    {
        applyPropertyValue(groupPanel.groupBy, groupBy);
        applyPropertyValue(groupPanel.blColumnName, blName);
        String label = blName == null || blName.equals("") ? groupBy : blName;
        Vector children = groupPanel.getChildren();
        for(int i = children.size(); i-- > 0;)
        {
            Object o = children.get(i);
            if(o instanceof JetRptHeaderPanel)
                applyPropertyValue(((JetRptHeaderPanel)o).label, (new StringBuilder(String.valueOf(((JetRptHeaderPanel)o).label))).append("(").append(label).append(")").toString());
            else
            if(o instanceof JetRptFooterPanel)
                applyPropertyValue(((JetRptFooterPanel)o).label, (new StringBuilder(String.valueOf(((JetRptFooterPanel)o).label))).append("(").append(label).append(")").toString());
        }

    }

    /**
     * Copies a FilterInfo onto a new editable group filter. The negation flag is written as "true"
     * or "false" and the other parts are passed through as strings.
     */
    private JetRptGroupFilter buildGroupFilter(FilterInfo filterInfo)
    {
        boolean not = filterInfo.isNot();
        String fieldname1 = filterInfo.getFieldName1();
        String fieldname2 = filterInfo.getFieldName2();
        String func = filterInfo.getFunction();
        String more = filterInfo.getMore();
        String operator = filterInfo.getOperator();
        String value = filterInfo.getValue();
        JetRptGroupFilter filter = new JetRptGroupFilter();
        filter.setEditable();
        applyPropertyValue(filter.not, (new StringBuilder("")).append(not).toString());
        applyPropertyValue(filter.dbField, fieldname1);
        applyPropertyValue(filter.exp1, fieldname2);
        applyPropertyValue(filter.oper, operator);
        applyPropertyValue(filter.exp2, value);
        applyPropertyValue(filter.func, func);
        applyPropertyValue(filter.more, more);
        return filter;
    }

    /**
     * Section footer counterpart of the page builders. Its size goes through applyPropertyValue as
     * Integers, and field size limits are min(6000, width) and min(1037, height).
     */
    private JetRptSectionFooter buildSectionFooter(SectionObjectDataContext data, FooterInfo info)
    {
        JetRptSectionFooter o = new JetRptSectionFooter();
        o.setEditable();
        applyProperties(o, info.getPropertyValues());
        applyPropertyValue(o.width, Integer.valueOf(info.getWidth()));
        applyPropertyValue(o.height, Integer.valueOf(info.getHeight()));
        Vector v = info.getDisplayInfos();
        if(v == null || v.size() == 0)
            return o;
        for(int i = 0; i < v.size(); i++)
        {
            FieldInfo fi = (FieldInfo)v.get(i);
            int dw = 6000 < o.width.getUnit() ? 6000 : o.width.getUnit();
            int dh = 1037 < o.height.getUnit() ? 1037 : o.height.getUnit();
            JetRptField f = buildFieldSized(data.labelContext, fi, dw, dh);
            basicComponentLogic.add(o, f);
        }

        return o;
    }

    /**
     * Section header counterpart of buildSectionFooter, with the same sizing and field rules.
     */
    private JetRptSectionHeader buildSectionHeader(SectionObjectDataContext data, HeaderInfo info)
    {
        JetRptSectionHeader o = new JetRptSectionHeader();
        o.setEditable();
        applyProperties(o, info.getPropertyValues());
        applyPropertyValue(o.width, Integer.valueOf(info.getWidth()));
        applyPropertyValue(o.height, Integer.valueOf(info.getHeight()));
        Vector v = info.getDisplayInfos();
        if(v == null || v.size() == 0)
            return o;
        for(int i = 0; i < v.size(); i++)
        {
            FieldInfo fi = (FieldInfo)v.get(i);
            int dw = 6000 < o.width.getUnit() ? 6000 : o.width.getUnit();
            int dh = 1037 < o.height.getUnit() ? 1037 : o.height.getUnit();
            JetRptField f = buildFieldSized(data.labelContext, fi, dw, dh);
            basicComponentLogic.add(o, f);
        }

        return o;
    }

    /**
     * Finds the section enclosing any descendant and removes it. Returns the removed section, or
     * null when the object is not inside one.
     */
    @Override
    public JetRptSectionObject removeSectionObject(JetRptObject posterity)
    {
        JetRptSectionObject sectionObject = getSectionObject(posterity);
        if(sectionObject != null)
            return (JetRptSectionObject)basicComponentLogic.remove(sectionObject);
        else
            return null;
    }

    @Override
    public JetRptSectionObject addGroupPanel(JetRptSectionObject sectionObject, JetRptGroupPanel groupPanel, int pos)
    {
        return addGroupPanel(sectionObject, groupPanel, pos, true);
    }

    /**
     * Inserts the group into the section's page panel. The caller's pos passes through
     * getAvailabelBodyPos together with the page's header and footer positions before it is used
     * as an index.
     */
    @Override
    public JetRptSectionObject addGroupPanel(JetRptSectionObject sectionObject, JetRptGroupPanel groupPanel, int pos, boolean applyStyle)
    {
        JetRptSectionPagePanel pagePanel = sectionObject.getPage();
        int headerFooterPos[] = getHeaderFooterPostion(pagePanel);
        basicComponentLogic.add(pagePanel, groupPanel, getAvailabelBodyPos(headerFooterPos, pos));
        return sectionObject;
    }

    /**
     * Two modes. With direction 99 or 97, src takes dest's slot in its parent and dest is moved
     * inside src, so src wraps dest. Otherwise src goes inside dest, and dest's body children
     * other than src move into src.
     */
    @Override
    public JetRptSectionObject insertGroupPanel(JetRptGroupPanel destGroupPanel, JetRptGroupPanel srcGroupPanel, int direction)
    {
        if(direction == 99 || direction == 97)
        {
            JetContainable parent = destGroupPanel.getParent();
            Vector children = parent.getChildren();
            int pos = children.indexOf(destGroupPanel);
            basicComponentLogic.add(parent, srcGroupPanel, pos);
            // The old dest is removed only after src has been inserted at its index, so the
            // position is read while dest still occupies it.
            JetObject temp1 = basicComponentLogic.remove(destGroupPanel);
            addGroupPanel(srcGroupPanel, (JetRptGroupPanel)temp1, -1, false);
        } else
        {
            addGroupPanel(destGroupPanel, srcGroupPanel, -1);
            Vector children = destGroupPanel.getChildren();
            // Walking backward and inserting each moved panel at body position 0 keeps their
            // order. Dest [H, G1, D, src, F] skips F and src, then moves D and then G1 to the
            // front, so src ends with G1 before D. Headers and footers stay with dest.
            for(int i = children.size(); i-- > 0;)
            {
                JetRptObject o = (JetRptObject)children.get(i);
                if(o != srcGroupPanel && !(o instanceof JetRptGroupFooterPanel) && !(o instanceof JetRptGroupHeaderPanel))
                    if(o instanceof JetRptGroupPanel)
                        addGroupPanel(srcGroupPanel, (JetRptGroupPanel)basicComponentLogic.remove(o), 0, false);
                    else
                    if(o instanceof JetRptDetailPanel)
                        addDetailPanel(srcGroupPanel, (JetRptDetailPanel)basicComponentLogic.remove(o), 0, false);
            }

        }
        return getSectionObject(destGroupPanel);
    }

    /**
     * Returns null when the group is not inside a section. Without removeAllChildren the group is
     * dissolved, so its child groups and details stay in its former place. With it, the whole
     * subtree is removed.
     */
    @Override
    public JetRptSectionObject removeGroupPanel(JetRptGroupPanel groupPanel, boolean removeAllChildren)
    {
        JetRptSectionObject sectionObject = getSectionObject(groupPanel);
        if(sectionObject == null)
            return null;
        if(!removeAllChildren)
            dissolveGroupPanel(groupPanel);
        else
            basicComponentLogic.remove(groupPanel);
        return sectionObject;
    }

    /**
     * Computes, but does not apply, the property changes that would indent every group's name, as
     * a JetProperty to string map. Horizontal sections indent along height and vertical ones along
     * width. Group panels are paired by index with info.getGroupInfos(), so both lists must be in
     * the same order and the info list must be at least as long.
     */
    @Override
    public Hashtable getIndentSize(JetRptSectionObject section, SectionObjectInfo info)
    {
        Hashtable modifiedProps = new Hashtable();
        if(section.horizontal.get())
        {
            int sectionH = section.height.getUnit();
            Vector grps = section.getGroupPanels();
            Vector grpInfos = info.getGroupInfos();
            IndentInfo indentInfo = new IndentInfo();
            int indentSize = 0;
            for(int i = 0; i < grps.size(); i++)
            {
                JetRptGroupPanel panel = (JetRptGroupPanel)grps.get(i);
                GroupInfo gpInfo = (GroupInfo)grpInfos.get(i);
                indentSize = gpInfo.getIndentSize();
                // When the group name is not indented, the default field extent (1037 here, 6000
                // in the vertical branch) is used as the step, so the next group starts past a
                // whole name field.
                if(!gpInfo.isIndentGroupName())
                    indentSize = 1037;
                // The returned IndentInfo carries the next start position and the wrap flag into
                // the following group's step.
                indentInfo = indentAlongHeight(panel, indentInfo.position, indentSize, indentInfo.vertical, sectionH, modifiedProps);
            }

        } else
        {
            int sectionW = section.width.getUnit();
            Vector grps = section.getGroupPanels();
            Vector grpInfos = info.getGroupInfos();
            IndentInfo indentInfo = new IndentInfo();
            for(int i = 0; i < grps.size(); i++)
            {
                JetRptGroupPanel panel = (JetRptGroupPanel)grps.get(i);
                GroupInfo gpInfo = (GroupInfo)grpInfos.get(i);
                int indentSize = gpInfo.getIndentSize();
                if(!gpInfo.isIndentGroupName())
                    indentSize = 6000;
                indentInfo = indentAlongWidth(panel, indentInfo.position, indentSize, indentInfo.vertical, sectionW, modifiedProps);
            }

        }
        return modifiedProps;
    }

    /**
     * Same walk as the info-driven overload, but one caller-given step size is used for every
     * group.
     */
    @Override
    public Hashtable getIndentSize(JetRptSectionObject section, int indentSize)
    {
        Hashtable modifiedProps = new Hashtable();
        if(section.horizontal.get())
        {
            int sectionH = section.height.getUnit();
            Vector grps = section.getGroupPanels();
            IndentInfo info = new IndentInfo();
            indentSize = 0;
            for(int i = 0; i < grps.size(); i++)
            {
                JetRptGroupPanel panel = (JetRptGroupPanel)grps.get(i);
                info = indentAlongHeight(panel, info.position, indentSize, info.vertical, sectionH, modifiedProps);
            }

        } else
        {
            int sectionW = section.width.getUnit();
            Vector grps = section.getGroupPanels();
            IndentInfo info = new IndentInfo();
            for(int i = 0; i < grps.size(); i++)
            {
                JetRptGroupPanel panel = (JetRptGroupPanel)grps.get(i);
                info = indentAlongWidth(panel, info.position, indentSize, info.vertical, sectionW, modifiedProps);
            }

        }
        return modifiedProps;
    }

    /**
     * Moves one group's name field along x. A negative step returns the input unchanged. The field
     * is moved only when the panel's IndentX equals the name's x; with no name field that x is -1
     * and the width defaults to 6000. Once a name would overflow, the start is clamped and
     * vertical is set, and from then on the start stops advancing.
     */
    private IndentInfo indentAlongWidth(JetRptGroupPanel panel, int startX, int indentSize, boolean vLayout, int sectionW, Hashtable modifiedProps)
    {
        if(indentSize < 0)
        {
            IndentInfo ret = new IndentInfo();
            ret.position = startX;
            ret.vertical = vLayout;
            return ret;
        }
        JetRptSystemField groupName = findGroupNameField(panel);
        int groupNameX = -1;
        int groupNameW = 6000;
        if(groupName != null)
        {
            groupNameX = groupName.x.getUnit();
            groupNameW = groupName.width.getUnit();
        }
        if(panel.getIndentX() == groupNameX)
        {
            // Overflow example: section width 10000, start 8000, name width 6000. Since 14000 >
            // 10000 the start becomes 4000 and wrapping begins. A negative result, as with a name
            // wider than the section, is clamped to 0.
            if(!vLayout && startX + groupNameW > sectionW)
            {
                startX = sectionW - groupNameW;
                if(startX < 0)
                    startX = 0;
                vLayout = true;
            }
            // Changes are recorded only when the position really moves. The panel's IndentX is
            // recorded even when there is no name field to move.
            if(startX != groupNameX)
            {
                if(groupName != null)
                {
                    JetProperty p = groupName.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.X));
                    modifiedProps.put(p, String.valueOf(startX));
                }
                modifiedProps.put(panel.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.IndentX)), String.valueOf(startX));
            }
        }
        if(!vLayout)
            startX += indentSize;
        IndentInfo ret = new IndentInfo();
        ret.position = startX;
        ret.vertical = vLayout;
        return ret;
    }

    /**
     * Height-wise twin of indentAlongWidth, used for horizontal sections. It compares the panel's
     * IndentX with the name's y, records the new Y on the name and writes the same IndentX
     * property on the panel. The default height is 1037.
     */
    private IndentInfo indentAlongHeight(JetRptGroupPanel panel, int startY, int indentSize, boolean hLayout, int sectionH, Hashtable modifiedProps)
    {
        if(indentSize < 0)
        {
            IndentInfo ret = new IndentInfo();
            ret.position = startY;
            ret.vertical = hLayout;
            return ret;
        }
        JetRptSystemField groupName = findGroupNameField(panel);
        int groupNameY = -1;
        int groupNameH = 1037;
        if(groupName != null)
        {
            groupNameY = groupName.y.getUnit();
            groupNameH = groupName.height.getUnit();
        }
        if(panel.getIndentX() == groupNameY)
        {
            if(!hLayout && startY + groupNameH > sectionH)
            {
                startY = sectionH - groupNameH;
                if(startY < 0)
                    startY = 0;
                hLayout = true;
            }
            if(startY != groupNameY)
            {
                if(groupName != null)
                {
                    JetProperty p = groupName.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Y));
                    modifiedProps.put(p, String.valueOf(startY));
                }
                modifiedProps.put(panel.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.IndentX)), String.valueOf(startY));
            }
        }
        if(!hLayout)
            startY += indentSize;
        IndentInfo ret = new IndentInfo();
        ret.position = startY;
        ret.vertical = hLayout;
        return ret;
    }

    /**
     * Replaces a group with its body children. Each child group or detail is removed and
     * reinserted at the group's old index, walking backward, and then the group itself, with its
     * headers and footers, is removed. Parent [A, G, B] with G holding [H, X, Y, F] becomes [A, X,
     * Y, B]. Returns the removed group.
     */
    private JetRptGroupPanel dissolveGroupPanel(JetRptGroupPanel groupPanel)
    {
        JetContainable parent = groupPanel.getParent();
        int pos = parent.getChildren().indexOf(groupPanel);
        Vector children = groupPanel.getChildren();
        for(int i = children.size(); i-- > 0;)
        {
            JetRptObject obj = (JetRptObject)children.get(i);
            if((obj instanceof JetRptGroupPanel) || (obj instanceof JetRptDetailPanel))
            {
                JetObject obj1 = basicComponentLogic.remove(obj);
                basicComponentLogic.add(parent, obj1, pos);
            }
        }

        JetObject removedObj = basicComponentLogic.remove(groupPanel);
        return (JetRptGroupPanel)removedObj;
    }

    @Override
    public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel detailPanel, int pos)
    {
        return addDetailPanel(groupPanel, detailPanel, pos, true);
    }

    /**
     * Inserts a detail into a group at a body position derived from the group's header and footer
     * positions, and returns the enclosing section, or null.
     */
    @Override
    public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel detailPanel, int pos, boolean applyStyle)
    {
        int headerFooterPos[] = getHeaderFooterPostion(groupPanel);
        basicComponentLogic.add(groupPanel, detailPanel, getAvailabelBodyPos(headerFooterPos, pos));
        return getSectionObject(groupPanel);
    }

    /**
     * Removes the detail together with every ancestor group that would be left with nothing else.
     * Returns the section, or null when nothing is removed.
     */
    @Override
    public JetRptSectionObject removeDetailPanel(JetRptDetailPanel detailPanel)
    {
        JetRptSectionObject sectionObject = null;
        JetRptObject o = findRemovableAncestor(detailPanel);
        if(o != null)
        {
            sectionObject = getSectionObject(o);
            basicComponentLogic.remove(o);
        }
        return sectionObject;
    }

    /**
     * Climbs while the parent is a group panel and stops at the first group that has more than one
     * child. A detail alone in a group that is alone in its group makes both groups removable. If
     * the climb reaches the page panel, removal goes ahead only when the page has other children.
     * Any other kind of top parent, or a page left empty, returns null.
     */
    private JetRptObject findRemovableAncestor(JetRptDetailPanel detailPanel)
    {
        JetRptObject p = (JetRptObject)detailPanel.getParent();
        JetRptObject result = detailPanel;
        for(; p instanceof JetRptGroupPanel; p = (JetRptObject)p.getParent())
        {
            if(p.getChildren().size() > 1)
                return result;
            result = p;
        }

        if((p instanceof JetRptSectionPagePanel) && p.getChildren().size() > 1)
            return result;
        else
            return null;
    }

    /**
     * Returns the object itself if it is a group panel, otherwise its nearest group-panel
     * ancestor, or null.
     */
    @Override
    public JetRptGroupPanel getGroupPanel(JetRptObject posterity)
    {
        for(; posterity != null && !(posterity instanceof JetRptGroupPanel); posterity = (JetRptObject)posterity.getParent());
        return posterity != null ? (JetRptGroupPanel)posterity : null;
    }

    /**
     * Delegates to the inherited container lookup with 519 and casts the result.
     */
    @Override
    public JetRptDetailPanel getDetailPanel(JetRptObject posterity)
    {
        Object dc = getDataContainer(posterity, 519);
        return (JetRptDetailPanel)dc;
    }

    @Override
    public JetRptSectionObject addDetailPanel(JetRptSectionObject sectionObject, JetRptDetailPanel detailPanel, int pos)
    {
        return addDetailPanel(sectionObject, detailPanel, pos, true);
    }

    /**
     * Same insertion into the section's page body as the group variant, but this overload returns
     * null rather than the section.
     */
    @Override
    public JetRptSectionObject addDetailPanel(JetRptSectionObject sectionObject, JetRptDetailPanel detailPanel, int pos, boolean applyStyle)
    {
        JetRptSectionPagePanel pagePanel = sectionObject.getPage();
        int headerFooterPos[] = getHeaderFooterPostion(pagePanel);
        basicComponentLogic.add(pagePanel, detailPanel, getAvailabelBodyPos(headerFooterPos, pos));
        return null;
    }

    @Override
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel parentGroupPanel, JetRptGroupPanel childGroupPanel, int pos)
    {
        return addGroupPanel(parentGroupPanel, childGroupPanel, pos, true);
    }

    /**
     * Nests one group inside another at a body position derived from the parent's header and
     * footer layout, and returns the enclosing section.
     */
    @Override
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel parentGroupPanel, JetRptGroupPanel childGroupPanel, int pos, boolean applyStyle)
    {
        int headerFooterPos[] = getHeaderFooterPostion(parentGroupPanel);
        basicComponentLogic.add(parentGroupPanel, childGroupPanel, getAvailabelBodyPos(headerFooterPos, pos));
        return getSectionObject(parentGroupPanel);
    }

    @Override
    public JetRptGroupPanel createGroupPanel()
    {
        return createGroupPanel(false);
    }

    @Override
    public JetRptDetailPanel createDetailPanel()
    {
        return createDetailPanel(false);
    }

    /**
     * Container lookup with 45. It returns null when the container found is not a section object.
     */
    @Override
    public JetRptSectionObject getSectionObject(JetRptObject posterity)
    {
        Object dc = getDataContainer(posterity, 45);
        if(dc instanceof JetRptSectionObject)
            return (JetRptSectionObject)dc;
        else
            return null;
    }

    /**
     * Creates a group with a default header and footer, sets its names (which adds the "(name)"
     * label suffix), and when asked adds a bold type-9 name field to the first header. A header is
     * created at index 0 if there is none.
     */
    @Override
    public JetRptGroupPanel createGroupPanel(String blName, String groupMappingName, boolean createGroupName)
    {
        JetRptGroupPanel groupPanel = createGroupPanel();
        setGroupNames(groupPanel, groupMappingName, blName);
        if(createGroupName)
        {
            JetRptSystemField groupName = simpleComponentLogic.createSystemField(9);
            groupName.position.set(EnumerationConstant.FLOW_POSITION[2]);
            styleGroupName(groupName);
            JetRptGroupHeaderPanel headerPanel = groupPanel.getHeader();
            if(headerPanel == null)
            {
                headerPanel = new JetRptGroupHeaderPanel();
                headerPanel.setEditable();
                headerPanel.setGroupProperty(groupMappingName);
                basicComponentLogic.add(groupPanel, headerPanel, 0);
            }
            basicComponentLogic.add(headerPanel, groupName);
        }
        return groupPanel;
    }

    /**
     * Moves src next to or around dest within one section. It returns null for the same panel, for
     * panels outside any section, or for panels in different sections. Src is dissolved first, so
     * its own children stay where src was, and then only the bare group is inserted relative to
     * dest.
     */
    @Override
    public JetRptSectionObject pivotGroupPanel(JetRptGroupPanel srcGroupPanel, JetRptGroupPanel destGroupPanel, int direction)
    {
        if(srcGroupPanel == destGroupPanel)
            return null;
        JetRptSectionObject srcSectionObject = getSectionObject(srcGroupPanel);
        if(srcSectionObject == null)
            return null;
        JetRptSectionObject destSectionObject = getSectionObject(destGroupPanel);
        if(destSectionObject == null)
            return null;
        if(srcSectionObject != destSectionObject)
            return null;
        JetRptGroupPanel srcobj1 = dissolveGroupPanel(srcGroupPanel);
        insertGroupPanel(destGroupPanel, srcobj1, direction);
        return destSectionObject;
    }

    /**
     * Reorders sibling sections. Non-siblings return null, and the same section returns unchanged.
     * The index is read after src is removed. With [S, A, D], removing S leaves D at 1, so
     * direction 99 or 97 gives [A, S, D] and any other direction gives [A, D, S].
     */
    @Override
    public JetRptSectionObject pivotRptSection(JetRptSection srcRptSection, JetRptSection destRptSection, int direction)
    {
        if(!basicComponentLogic.isSibling(srcRptSection, destRptSection))
            return null;
        JetRptSectionObject destSectionObject = getSectionObject(destRptSection);
        if(srcRptSection.equals(destRptSection))
            return destSectionObject;
        JetObject o = basicComponentLogic.remove(srcRptSection);
        JetContainable p = destRptSection.getParent();
        int pos = p.getChildren().indexOf(destRptSection);
        basicComponentLogic.add(p, o, direction != 99 && direction != 97 ? pos + 1 : pos);
        return destSectionObject;
    }

    /**
     * The group takes the detail's slot in its parent, and the detail is then moved into the
     * group's body, so the group wraps the detail.
     */
    @Override
    public JetRptSectionObject insertGroupPanel(JetRptDetailPanel detailPanel, JetRptGroupPanel groupPanel)
    {
        JetContainable parent = detailPanel.getParent();
        Vector children = parent.getChildren();
        int pos = children.indexOf(detailPanel);
        basicComponentLogic.add(parent, groupPanel, pos);
        JetObject temp1 = basicComponentLogic.remove(detailPanel);
        addDetailPanel(groupPanel, (JetRptDetailPanel)temp1, -1, false);
        return getSectionObject(groupPanel);
    }

    /**
     * Re-points a group at another column. The group-by is always replaced, and the BL column only
     * when a non-empty BL name is given. The group-name field's format is then reset to the
     * default format, using the BL name resolved to a mapping name when it is given.
     */
    @Override
    public JetRptSectionObject drillTo(JetUUniverse unv, JetRptGroupPanel groupPanel, String toMappingName, String toBLName)
    {
        JetProperty prop = (JetProperty)groupPanel.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.GroupBy));
        prop.set(toMappingName);
        if(toBLName != null && !toBLName.equals(""))
            groupPanel.blColumnName.set(toBLName);
        JetRptField field = findGroupNameField(groupPanel);
        // The data set comes from the group's data container, searched with the flag true.
        DataSet usedDataset = getUsedDataSet(getDataContainer(groupPanel, true));
        String mappingName = toMappingName;
        if(toBLName != null && !toBLName.equals(""))
            mappingName = ObjectLogicFactory.getDataSetLogic().getRefMappingName(unv, null, usedDataset, toBLName, true);
        String strFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(unv, usedDataset, mappingName, null);
        if(field != null)
            field.format.set(strFormat);
        return getSectionObject(groupPanel);
    }

    /**
     * Adds a section header through the inherited addHeader and returns the same section.
     */
    @Override
    public JetRptSectionObject addSectionHeader(JetRptSectionObject sectionObject, JetRptSectionHeader header, int pos)
    {
        addHeader(sectionObject, header, pos);
        return sectionObject;
    }

    @Override
    public JetRptSectionObject addSectionFooter(JetRptSectionObject sectionObject, JetRptSectionFooter footer, int pos)
    {
        addFooter(sectionObject, footer, pos);
        return sectionObject;
    }

    /**
     * Returns null, and adds nothing, when the section has no page panel.
     */
    @Override
    public JetRptSectionObject addSectionPageHeader(JetRptSectionObject sectionObject, JetRptSectionPageHeader pageHeader, int pos)
    {
        JetRptSectionPagePanel page = sectionObject.getPage();
        if(page == null)
        {
            return null;
        } else
        {
            addHeader(page, pageHeader, pos);
            return sectionObject;
        }
    }

    @Override
    public JetRptSectionObject addSectionPageFooter(JetRptSectionObject sectionObject, JetRptSectionPageFooter pageFooter, int pos)
    {
        JetRptSectionPagePanel page = sectionObject.getPage();
        if(page == null)
        {
            return null;
        } else
        {
            addFooter(page, pageFooter, pos);
            return sectionObject;
        }
    }

    /**
     * Adds a group header through the inherited addHeader and returns the enclosing section.
     */
    @Override
    public JetRptSectionObject addGroupHeader(JetRptGroupPanel groupPanel, JetRptGroupHeaderPanel groupHeaderPanel, int pos)
    {
        addHeader(groupPanel, groupHeaderPanel, pos);
        return getSectionObject(groupPanel);
    }

    @Override
    public JetRptSectionObject addGroupFooter(JetRptGroupPanel groupPanel, JetRptGroupFooterPanel groupFooterPanel, int pos)
    {
        addFooter(groupPanel, groupFooterPanel, pos);
        return getSectionObject(groupPanel);
    }

    @Override
    public JetRptParallelGroupPanel createParallelGroupPanel()
    {
        return (JetRptParallelGroupPanel)createGroupPanel(true);
    }

    @Override
    public JetRptParallelDetailPanel createParallelDetailPanel()
    {
        return (JetRptParallelDetailPanel)createDetailPanel(true);
    }

    /**
     * Every new group gets one header and one footer, each 1037 units high, so later code such as
     * the group-name placement can find a header.
     */
    @Override
    public JetRptGroupPanel createGroupPanel(boolean isParallel)
    {
        JetRptGroupPanel groupPanel = newGroupPanel(isParallel);
        JetRptGroupHeaderPanel headerPanel = new JetRptGroupHeaderPanel();
        headerPanel.setEditable();
        headerPanel.height.setUnitValue(1037);
        JetRptGroupFooterPanel footerPanel = new JetRptGroupFooterPanel();
        footerPanel.setEditable();
        footerPanel.height.setUnitValue(1037);
        addGroupHeader(groupPanel, headerPanel, -1);
        addGroupFooter(groupPanel, footerPanel, -1);
        return groupPanel;
    }

    /**
     * Bare panel constructor: plain or parallel, editable, and with no header or footer.
     */
    private JetRptGroupPanel newGroupPanel(boolean isParallel)
    {
        JetRptGroupPanel groupPanel;
        if(isParallel)
            groupPanel = new JetRptParallelGroupPanel();
        else
            groupPanel = new JetRptGroupPanel();
        groupPanel.setEditable();
        return groupPanel;
    }

    /**
     * New detail panels are editable and start 1037 units high.
     */
    @Override
    public JetRptDetailPanel createDetailPanel(boolean isParallel)
    {
        JetRptDetailPanel detailPanel;
        if(isParallel)
            detailPanel = new JetRptParallelDetailPanel();
        else
            detailPanel = new JetRptDetailPanel();
        detailPanel.setEditable();
        detailPanel.height.setUnitValue(1037);
        return detailPanel;
    }

    /**
     * Lists distinct branch names of the parallel panels placed directly on the page, in order of
     * first appearance. Parallel details count only when they use at least one mapping name, while
     * parallel groups always count.
     */
    @Override
    public Vector<String> getBranchNamesInFirstLevelParallelNode(JetUUniverse unv, JetRptSectionObject sectionObject)
    {
        Vector<String> ret = new Vector<String>();
        Vector children_R = sectionObject.getPage().getChildren();
        int iSize = children_R.size();
        for(int i = 0; i < iSize; i++)
        {
            Object child = children_R.elementAt(i);
            if(child instanceof JetRptParallelDetailPanel)
            {
                Vector<String> fields = getSectionMappingNames(unv, (JetRptParallelDetailPanel)child);
                int iFSize = fields.size();
                if(iFSize > 0)
                {
                    String name = ((JetRptParallelDetailPanel)child).branchName.get();
                    if(!ret.contains(name))
                        ret.add(name);
                }
            } else
            if(child instanceof JetRptParallelGroupPanel)
            {
                String name = ((JetRptParallelGroupPanel)child).branchName.get();
                if(!ret.contains(name))
                    ret.add(name);
            }
        }

        return ret;
    }

    /**
     * Returns, from the page's direct children after obj (or from the start when obj is null), the
     * first parallel panel of each branch name. If obj is not on the page, indexOf gives -1, so
     * the scan starts at 0.
     */
    @Override
    public Vector getFirstLevelParallelNode(JetRptSectionObject sectionObject, Object obj)
    {
        Vector ret = new Vector();
        Vector names = new Vector();
        Vector temp = sectionObject.getPage().getChildren();
        int index = 0;
        if(obj != null)
            index = temp.indexOf(obj) + 1;
        for(int i = index; i < temp.size(); i++)
        {
            Object child = temp.elementAt(i);
            if((child instanceof JetRptParallelDetailPanel) || (child instanceof JetRptParallelGroupPanel))
            {
                String name;
                if(child instanceof JetRptParallelDetailPanel)
                    name = ((JetRptParallelDetailPanel)child).branchName.get();
                else
                    name = ((JetRptParallelGroupPanel)child).branchName.get();
                if(!names.contains(name))
                {
                    names.addElement(name);
                    ret.addElement(child);
                }
            }
        }

        return ret;
    }

    /**
     * True as soon as two parallel page children carry different branch names. The first name seen
     * is the reference, and a null first name leaves the reference unset.
     */
    @Override
    public boolean hasFirstLevelParallelNode(JetRptSectionObject sectionObject)
    {
        boolean ret = false;
        String firstname = null;
        Vector children_R = sectionObject.getPage().getChildren();
        int iSize = children_R.size();
        for(int i = 0; i < iSize; i++)
        {
            Object child = children_R.elementAt(i);
            if(child instanceof JetRptParallelDetailPanel)
            {
                String name = ((JetRptParallelDetailPanel)child).branchName.get();
                if(firstname == null)
                {
                    firstname = name;
                    continue;
                }
                if(!firstname.equals(name))
                {
                    ret = true;
                    break;
                }
            } else
            if(child instanceof JetRptParallelGroupPanel)
            {
                String name = ((JetRptParallelGroupPanel)child).branchName.get();
                if(firstname == null)
                {
                    firstname = name;
                    continue;
                }
                if(!firstname.equals(name))
                {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Shorthand for the inherited setProperty with the third argument true.
     */
    private void applyPropertyValue(JetProperty prop, Object value)
    {
        super.setProperty(prop, value, true);
    }

    /**
     * Bundles the inputs of one build or format run. The report comes from the section when one is
     * given, and each run gets a fresh label context.
     */
    private SectionObjectDataContext createDataContext(JetUUniverse unv, JetRptSectionObject section, DataSet oldDataSet, DataSet newDataSet)
    {
        SectionObjectDataContext data = new SectionObjectDataContext();
        data.universe = unv;
        data.newDataSet = newDataSet;
        data.oldDataSet = oldDataSet;
        data.section = section;
        data.report = section == null ? null : section.getReport();
        data.labelContext = new LabelTitledObjectContext();
        return data;
    }

    /**
     * Reverse of createSectionObject: it reads the section into a new SectionObjectInfo. Both data
     * sets in the context are the section's used data set. A filter that fails to convert is
     * logged and stored as null instead of aborting the read.
     */
    @Override
    public SectionObjectInfo getSectionObjectInfo(JetUUniverse unv, JetRptSectionObject sectionObject)
    {
        DataSet dataset = getUsedDataSet(sectionObject);
        SectionObjectDataContext data = createDataContext(unv, sectionObject, dataset, dataset);
        SectionObjectInfo sectionObjectInfo = new SectionObjectInfo();
        sectionObjectInfo.setDataSet((JetRptDataSet)dataset);
        sectionObjectInfo.setInheritDataSet(sectionObject.dataInherit.get());
        try
        {
            sectionObjectInfo.setFilter(getIExpression(sectionObject));
        }
        catch(ConditionException e)
        {
            if(JRLog.isError(3))
                JRLog.error(3, e);
            sectionObjectInfo.setFilter(null);
        }
        sectionObjectInfo.setHeight(sectionObject.height.get());
        sectionObjectInfo.setWidth(sectionObject.width.get());
        sectionObjectInfo.setHorizontal(sectionObject.horizontal.get());
        sectionObjectInfo.setAdvOption(buildSectionAdvanceOption(sectionObject));
        sectionObjectInfo.setSortInfos(buildSectionSortInfos(sectionObject));
        Vector children = null;
        Vector headers = new Vector();
        Vector footers = new Vector();
        Vector l = sectionObject.getChildren();
        int len = l.size();
        // Only the section's direct headers and footers are read here. Page headers, footers and
        // body panels live in the page panel and are read next.
        for(int i = 0; i < len; i++)
        {
            Object o = l.get(i);
            if(o instanceof JetRptSectionHeader)
                headers.add(buildHeaderInfo(data, (JetRptSectionHeader)o));
            else
            if(o instanceof JetRptSectionFooter)
                footers.add(buildFooterInfo(data, (JetRptSectionFooter)o));
        }

        sectionObjectInfo.setHeaderInfos(headers);
        sectionObjectInfo.setFooterInfos(footers);
        JetRptSectionPagePanel page = sectionObject.getPage();
        PageInfo pageInfo = ObjectLogicFactory.getPageLogic().getPageInfo(page);
        sectionObjectInfo.setPageInfo(pageInfo);
        headers = new Vector();
        footers = new Vector();
        children = new Vector();
        l = page.getChildren();
        int len1 = l.size();
        for(int i = 0; i < len1; i++)
        {
            Object o = l.get(i);
            if(o instanceof JetRptSectionPageHeader)
                headers.add(buildHeaderInfo(data, (JetRptSectionPageHeader)o));
            else
            if(o instanceof JetRptSectionPageFooter)
                footers.add(buildFooterInfo(data, (JetRptSectionPageFooter)o));
            else
            if(o instanceof JetRptGroupPanel)
                children.add(buildGroupInfo(data, (JetRptGroupPanel)o, true));
            else
            if(o instanceof JetRptDetailPanel)
                children.add(buildDetailInfo(data, (JetRptDetailPanel)o));
        }

        sectionObjectInfo.setPageFooterInfos(footers);
        sectionObjectInfo.setPageHeaderInfos(headers);
        sectionObjectInfo.setChildren(children);
        sectionObjectInfo.setStyle(sectionObject.styleFile.get());
        sectionObjectInfo.setStyleInherit(sectionObject.styleInherit.get());
        if(JRLog.isTrace(6))
            JRLog.trace(6, "Get SectionObjectInfo... " + sectionObjectInfo);
        return sectionObjectInfo;
    }

    /**
     * Captures a detail panel's fields, parallel and tile flags, property strings, size in units
     * and instance name.
     */
    private DetailInfo buildDetailInfo(SectionObjectDataContext data, JetRptDetailPanel panel)
    {
        boolean isParallel = panel instanceof JetRptParallelDetailPanel;
        boolean isTileDetail = panel.tileDetail.get();
        boolean isTileHorizontal = panel.tileHorizontal.get();
        Vector l = panel.getChildren();
        Vector displayInfos = buildDisplayInfos(data, l);
        DetailInfo info = new DetailInfo(displayInfos, isParallel, isTileDetail, isTileHorizontal);
        info.setProperties(collectPropertyStrings(panel));
        info.setHeight(panel.height.getUnit());
        info.setWidth(panel.width.getUnit());
        info.setObjectInstName(panel.getInstName());
        return info;
    }

    /**
     * Converts the field children of a panel into field infos, skipping non-fields and UDO fields.
     * Fields for which no info can be made, so the call returns null, are dropped.
     */
    private Vector buildDisplayInfos(SectionObjectDataContext data, Vector l)
    {
        Vector displayInfos = new Vector();
        int len = l.size();
        for(int i = 0; i < len; i++)
        {
            Object o = l.get(i);
            if((o instanceof JetRptField) && ((JetRptField)o).getObjectType() != DSTemplatible.UDO)
            {
                FieldInfo fieldInfo = getDisplayFieldInfo(data.labelContext, data.universe, data.report, (JetRptField)o, data.newDataSet);
                if(fieldInfo != null)
                    displayInfos.add(fieldInfo);
            }
        }

        return displayInfos;
    }

    /**
     * Describes a group without headers, footers, children or filters, so no group-name field is
     * extracted either.
     */
    @Override
    public GroupInfo getGroupInfoNoChildren(JetUUniverse unv, JetRptGroupPanel panel, DataSet dataset)
    {
        SectionObjectDataContext data = createDataContext(unv, getSectionObject(panel), dataset, dataset);
        return buildGroupInfo(data, panel, false);
    }

    /**
     * Reads a group panel into a GroupInfo. The group-by name comes from the changing object when
     * one is set, otherwise from the display name. Group type 2 yields order -1, which stores a
     * SpecifieldOption, and any other type stores an AdvanceOption. With includeChildrenPanel true
     * the headers, footers, child groups, details and filters are read recursively.
     */
    private GroupInfo buildGroupInfo(SectionObjectDataContext data, JetRptGroupPanel panel, boolean includeChildrenPanel)
    {
        IReport report = panel == null ? null : panel.getReport();
        String sGroupBy = null;
        JetString groupBy = panel.groupBy;
        if(groupBy.getChangeBy() != null)
            sGroupBy = ((JetColumnName)groupBy).getChangeByObjectName();
        else
            sGroupBy = ((JetColumnName)groupBy).getDispName();
        String sBLColumnName = panel.blColumnName.get();
        int groupType = panel.groupType.get();
        String order = panel.groupOrder.get();
        int iOrder = groupType != 2 ? GroupConstant.getOrderForString(order) : -1;
        GroupInfo info = new GroupInfo(sBLColumnName, sGroupBy, iOrder);
        info.setGroupType(groupType);
        info.setProperties(collectPropertyStrings(panel));
        info.setParallel(panel instanceof JetRptParallelGroupPanel);
        info.setSpecialFunction(panel.getSpecialFunction());
        if(iOrder != -1)
            info.setAdvOption(buildGroupAdvanceOption(panel));
        else
            info.setSpecOption(buildSpecifieldOption(panel));
        info.setSortInfos(buildGroupSortInfos(panel));
        if(!includeChildrenPanel)
            return info;
        Vector headers = new Vector();
        Vector footers = new Vector();
        Vector children = new Vector();
        Vector groupFilters = new Vector();
        Vector l = panel.getChildren();
        int len = l.size();
        for(int i = 0; i < len; i++)
        {
            Object o = l.get(i);
            if(o instanceof JetRptGroupHeaderPanel)
            {
                HeaderInfo headerInfo = buildHeaderInfo(data, (JetRptGroupHeaderPanel)o);
                headers.add(headerInfo);
            } else
            if(o instanceof JetRptGroupFooterPanel)
            {
                FooterInfo footerInfo = buildFooterInfo(data, (JetRptGroupFooterPanel)o);
                footers.add(footerInfo);
            } else
            if(o instanceof JetRptGroupPanel)
            {
                GroupInfo groupInfo = buildGroupInfo(data, (JetRptGroupPanel)o, includeChildrenPanel);
                children.add(groupInfo);
            } else
            if(o instanceof JetRptDetailPanel)
            {
                DetailInfo detailInfo = buildDetailInfo(data, (JetRptDetailPanel)o);
                children.add(detailInfo);
            } else
            if(o instanceof JetRptGroupFilter)
            {
                FilterInfo filterInfo = buildFilterInfo((JetRptGroupFilter)o);
                groupFilters.add(filterInfo);
            }
        }

        // The group-name field is looked for in header infos first, and in footer infos only if no
        // header had one. The break leaves only one panel's scan, so a name field in a later
        // header is also removed and replaces the earlier one.
        DisplayFieldInfo groupNameInfo = null;
        if(headers.size() > 0)
        {
            for(int j = 0; j < headers.size(); j++)
            {
                HeaderInfo tinfo = (HeaderInfo)headers.get(j);
                Vector dInfos = tinfo.getDisplayInfos();
                for(int i = 0; dInfos != null && i < dInfos.size(); i++)
                {
                    FieldInfo fInfo = (FieldInfo)dInfos.get(i);
                    if(!isGroupName(fInfo))
                        continue;
                    groupNameInfo = (DisplayFieldInfo)fInfo;
                    tinfo.removeDisplayInfo(fInfo);
                    break;
                }

            }

        }
        if(groupNameInfo == null && footers.size() > 0)
        {
            for(int j = 0; j < footers.size(); j++)
            {
                FooterInfo tinfo = (FooterInfo)footers.get(j);
                Vector dInfos = tinfo.getDisplayInfos();
                for(int i = 0; dInfos != null && i < dInfos.size(); i++)
                {
                    FieldInfo fInfo = (FieldInfo)dInfos.get(i);
                    if(!isGroupName(fInfo))
                        continue;
                    groupNameInfo = (DisplayFieldInfo)fInfo;
                    tinfo.removeDisplayInfo(fInfo);
                    break;
                }

            }

        }
        // The extracted name field is removed from its panel info and re-labelled with the group's
        // own field and BL names, so callers read it through getGroupFieldInfo() only.
        if(groupNameInfo != null)
        {
            String gpName = info.getGroupFieldName();
            String blName = info.getBLName();
            groupNameInfo.setFieldName(gpName);
            groupNameInfo.setBLName(blName);
            info.setGroupFieldInfo(groupNameInfo);
        }
        info.setFooterInfos(footers);
        info.setHeaderInfos(headers);
        info.setChildren(children);
        info.setGroupFilterInfos(groupFilters);
        info.setActionStatus(0);
        info.setInstName(panel.getInstName());
        return info;
    }

    private FilterInfo buildFilterInfo(JetRptGroupFilter filter)
    {
        return createGroupFilterInfo(filter);
    }

    /**
     * Captures a header panel's fields, property strings, size and the instance name read through
     * getInstNameDirectly().
     */
    private HeaderInfo buildHeaderInfo(SectionObjectDataContext data, JetRptHeaderPanel header)
    {
        Vector l = header.getChildren();
        Vector displayInfos = buildDisplayInfos(data, l);
        HeaderInfo headerInfo = new HeaderInfo(displayInfos);
        headerInfo.setProperties(collectPropertyStrings(header));
        headerInfo.setHeight(header.height.getUnit());
        headerInfo.setWidth(header.width.getUnit());
        headerInfo.setInstName(header.getInstNameDirectly());
        return headerInfo;
    }

    /**
     * Rebuilds custom-group definitions from four parallel vectors. specOpNum holds, as strings,
     * how many entries of the flat operand list belong to each name. Names [A, B] with counts
     * ["2", "1"] and operands [x, y, z] give A [x, y] and B [z]. A non-numeric count throws
     * NumberFormatException. The others name is kept only when keepOthers is set.
     */
    private SpecifieldOption buildSpecifieldOption(JetRptGroupPanel panel)
    {
        String other = null;
        if(panel.keepOthers.get())
            other = panel.othersName.get();
        SpecifieldOption specifieldOption = new SpecifieldOption(other);
        specifieldOption.setKeepOthers(panel.keepOthers.get());
        Vector specNames = panel.specNames.get();
        Vector specOperators = panel.specOperators.get();
        Vector specNums = panel.specOpNum.get();
        Vector operands = panel.specOprands.get();
        Vector v = new Vector();
        int startIndex = 0;
        int len = specNames.size();
        for(int i = 0; i < len; i++)
        {
            String groupName = (String)specNames.get(i);
            String sOp = (String)specOperators.get(i);
            int operator = RangGroupBreaker.getOperatorByName(sOp);
            int num = Integer.parseInt((String)specNums.get(i));
            Vector operand = new Vector();
            for(int k = 0; k < num; k++)
                operand.add(operands.get(startIndex + k));

            startIndex += num;
            SpecifieldDesc specifieldDesc = new SpecifieldDesc(groupName, operator, operand);
            v.add(specifieldDesc);
        }

        specifieldOption.setSpecifieldDescs(v);
        return specifieldOption;
    }

    /**
     * Returns sort infos for sections and group panels, and an empty vector for anything else.
     */
    @Override
    public List getSortInfos(JetObject o)
    {
        if(o instanceof JetRptSectionObject)
            return buildSectionSortInfos((JetRptSectionObject)o);
        if(o instanceof JetRptGroupPanel)
            return buildGroupSortInfos((JetRptGroupPanel)o);
        else
            return new Vector();
    }

    private Vector buildGroupSortInfos(JetRptGroupPanel panel)
    {
        return createSortInfos(panel.sortBy.get(), panel.blSortBy.get(), panel.sortOrder.get(), panel.branch.get());
    }

    private Vector buildSectionSortInfos(JetRptSectionObject panel)
    {
        return createSortInfos(panel.sortBy.get(), panel.blSortBy.get(), panel.sortOrder.get(), panel.branch.get());
    }

    private AdvanceOption buildGroupAdvanceOption(JetRptGroupPanel panel)
    {
        return createAdvOption(panel);
    }

    /**
     * Fills a new AdvanceOption from the section's select type key, start position and current N
     * value.
     */
    private AdvanceOption buildSectionAdvanceOption(JetRptSectionObject panel)
    {
        AdvanceOption advanceOption = new AdvanceOption();
        fillAdvanceOption(advanceOption, panel.selectType.getCurKey(), panel.selectStartPosition.get(), panel.selectN.getCurrentValue());
        return advanceOption;
    }

    /**
     * Footer counterpart of buildHeaderInfo.
     */
    private FooterInfo buildFooterInfo(SectionObjectDataContext data, JetRptFooterPanel footer)
    {
        Vector l = footer.getChildren();
        Vector displayInfos = buildDisplayInfos(data, l);
        FooterInfo footerInfo = new FooterInfo(displayInfos);
        footerInfo.setProperties(collectPropertyStrings(footer));
        footerInfo.setHeight(footer.height.getUnit());
        footerInfo.setWidth(footer.width.getUnit());
        footerInfo.setInstName(footer.getInstNameDirectly());
        return footerInfo;
    }

    /**
     * Instance names of the section's group panels, in the order returned by getGroupPanels().
     */
    @Override
    public Vector getGroupPanelInstNames(JetRptSectionObject sectionObj)
    {
        Vector groupPanels = sectionObj.getGroupPanels();
        Vector names = new Vector();
        for(int i = 0; i < groupPanels.size(); i++)
        {
            JetRptGroupPanel gp = (JetRptGroupPanel)groupPanels.elementAt(i);
            names.add(gp.getInstName());
        }

        return names;
    }

    /**
     * Returns the group-by name of a named group panel: the BL column when the section's data set
     * comes from a BL, otherwise the group-by property. Report panels and unknown names return
     * null after trace logging.
     */
    @Override
    public String getGroupByName(JetRptSectionObject sectionObj, String groupPanelInstName)
    {
        Object o = sectionObj.nameToObject(groupPanelInstName);
        if(o instanceof JetRptGroupPanel && !(o instanceof JetRptReportPanel))
        {
            DataSet dataset = getUsedDataSet(sectionObj);
            boolean fromBl = dataset == null ? false : dataset.fromBl();
            String byName = null;
            JetRptGroupPanel gp = (JetRptGroupPanel)o;
            if(fromBl)
                byName = gp.blColumnName.get();
            else
                byName = gp.groupBy.get();
            return byName;
        } else
        {
            if(JRLog.isTrace(6))
            {
                JRLog.trace(6, "get groupBy's value.");
                JRLog.trace(6, 3215010);
            }
            return null;
        }
    }

    /**
     * Returns {width, height}. A horizontal section sums its sections' widths and keeps its own
     * height, and a vertical one sums heights. Invisible sections add 0 unless the static
     * countInvisibleSection flag is set. For example, vertical heights 1000, 500 (invisible) and
     * 800 give 1800.
     */
    @Override
    public int[] getSectionObjectWidthHeight(JetRptSectionObject s)
    {
        Vector sections = s.getSections();
        int w = 0;
        int h = 0;
        if(s.horizontal.booleanValue())
        {
            for(int i = 0; i < sections.size(); i++)
            {
                JetRptSection section = (JetRptSection)sections.get(i);
                w += section.invisible.booleanValue() && !SectionObjectInfo.countInvisibleSection ? 0 : section.width.getUnit();
            }

            h = s.height.getUnit();
        } else
        {
            for(int i = 0; i < sections.size(); i++)
            {
                JetRptSection section = (JetRptSection)sections.get(i);
                h += section.invisible.booleanValue() && !SectionObjectInfo.countInvisibleSection ? 0 : section.height.getUnit();
            }

            w = s.width.getUnit();
        }
        int r[] = {
            w, h
        };
        return r;
    }

    /**
     * Lays out field infos before components exist. All headers, footers, page headers and
     * footers, details and nested group sections are flattened into one list, and groups in
     * pre-order into another. With create true, details get a fresh layout and then headers and
     * footers are arranged around them. With create false, only fields with action status 1 are
     * placed among the existing ones.
     */
    @Override
    public void count(SectionObjectInfo info, boolean create)
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "count section object info..." + info);
        Vector sections = new Vector();
        Vector<GroupInfo> groups = new Vector<GroupInfo>();
        appendNonEmpty(sections, info.getHeaderInfos());
        appendNonEmpty(sections, info.getFooterInfos());
        appendNonEmpty(sections, info.getPageHeaderInfos());
        appendNonEmpty(sections, info.getPageFooterInfos());
        collectSectionsAndGroups(sections, groups, info.getChildren());
        Vector detailInfoFields = new Vector();
        Vector titles = new Vector(0);
        int i = 0;
        int l = sections.size();
        // Each detail overwrites titles and detailInfoFields, so the header and footer pass uses
        // the values from the last detail in the list.
        for(; i < l; i++)
        {
            Object child = sections.get(i);
            if(child instanceof DetailInfo)
                if(create)
                {
                    titles = layoutDetail(info, (DetailInfo)child);
                    detailInfoFields = getDetailFields((DetailInfo)child);
                } else
                {
                    titles = layoutCountedDetail(info, (DetailInfo)child);
                }
        }

        if(create)
        {
            i = 0;
            l = sections.size();
            for(; i < l; i++)
            {
                Object child = sections.get(i);
                if(child instanceof DetailInfo)
                    continue;
                if(child instanceof HeaderInfo)
                {
                    if(info.isAlignSummaryVertically())
                        layoutTitles(info, (HeaderInfo)child, titles);
                    else
                        layoutHeaderFooter(info, (HeaderInfo)child, detailInfoFields, titles);
                    continue;
                }
                if(child instanceof FooterInfo)
                {
                    // In create mode, footers of type 0 are left as they are.
                    if(((FooterInfo)child).getFooterType() != 0)
                        if(info.isAlignSummaryVertically())
                            layoutTitles(info, (FooterInfo)child, titles);
                        else
                            layoutHeaderFooter(info, (FooterInfo)child, detailInfoFields, titles);
                }
            }

            // Group-name fields are placed last, after all panel contents are final.
            layoutGroupNames(info.getUniverse(), info, info.getChildren(), 0);
        } else
        {
            i = 0;
            l = sections.size();
            for(; i < l; i++)
            {
                Object child = sections.get(i);
                if(child instanceof DetailInfo)
                    continue;
                if(child instanceof HeaderInfo)
                {
                    DisplayFieldInfo groupname = null;
                    // A group header reserves room above its fields for the group-name field, so
                    // its height is passed as the starting y.
                    Object parent = ((HeaderInfo)child).getParent();
                    if(parent instanceof GroupInfo)
                        groupname = ((GroupInfo)parent).getGroupFieldInfo();
                    layoutVerticalFields(info, child, groupname);
                    continue;
                }
                if(child instanceof FooterInfo)
                    layoutVerticalFields(info, child, (DisplayFieldInfo)null);
            }

            for(GroupInfo ginfo : groups)
            {
                // Groups with status 1 get the full group-name check. Others get only the
                // special-function and format check.
                if(ginfo.getActionStatus() == 1)
                {
                    checkGroupName(info.getUniverse(), null, info.getDataSet(), ginfo);
                    continue;
                }
                checkGroupNameSpecialFunctionFormat(info.getUniverse(), null, info.getDataSet(), ginfo);
            }

        }
        if(JRLog.isTrace(6))
            JRLog.trace(6, "count section object info... end.");
    }

    /**
     * Places fields with action status 1 whose DB field type is 10 or 45 below every other field.
     * The start y is the lowest bottom edge, or the group-name height if that is larger. Existing
     * bottoms 500 and 1200 with two new fields 300 high give y 1200 and 1500 and return 1800. The
     * panel grows to that height in vertical sections, or in tile details.
     */
    private int layoutVerticalFields(SectionObjectInfo info, Object parent, DisplayFieldInfo groupName)
    {
        Vector<FieldInfo> dispInfos = getFieldInfos(parent);
        int starty = 0;
        if(groupName != null)
            starty = groupName.getHeight();
        Vector<FieldInfo> fields = new Vector<FieldInfo>(0);
        for(int i = 0; i < dispInfos.size(); i++)
        {
            FieldInfo field = dispInfos.get(i);
            if((getDBFieldType(field) == 10 || getDBFieldType(field) == 45) && getActionStatus(field) == 1)
                fields.add(field);
            else
            if(field.getY() + field.getHeight() > starty)
                starty = field.getY() + field.getHeight();
        }

        for(int i = 0; i < fields.size(); i++)
        {
            FieldInfo field = fields.get(i);
            field.setY(starty);
            starty += field.getHeight();
            // In a tile detail each new field gets a title to its left. The field's width is
            // capped at half the panel, the title takes the field's old x, and the field shifts
            // right by the title width.
            if((parent instanceof DetailInfo) && ((DetailInfo)parent).isTileDetail())
            {
                TextFieldInfo title = null;
                int fw = field.getWidth();
                int fh = field.getHeight();
                if(fw * 2 > getPanelWidth(parent))
                    fw = getPanelWidth(parent) / 2;
                ((DefaultFieldInfo)field).setWidthValue(fw);
                // setWidthValue may not store the requested value, so the width actually set is
                // read back before it is used for the title.
                if(field.getWidth() != fw)
                    fw = field.getWidth();
                title = createTitleInfo(field, field.getX(), field.getY(), fw, fh, getDisplayName(field), 2);
                field.setX(field.getX() + fw);
                if(title != null)
                {
                    setActionStatus(title, getActionStatus(field));
                    addFieldInfoToParentInfo(parent, title, -1);
                }
            }
        }

        reattachTitles(getFieldInfos(parent));
        if((!info.isHorizontal() || (parent instanceof DetailInfo) && ((DetailInfo)parent).isTileDetail()) && starty > 0 && starty > getPanelHeight(parent))
            setPanelHeight(parent, starty);
        return starty;
    }

    private void layoutTitles(SectionObjectInfo info, Object header, Vector titles)
    {
        layoutSummaryTitles(info, header, titles);
    }

    /**
     * Lays out summary rows. Summary fields, and fields whose title belongs to this panel, get a
     * title at x 0 and move to x equal to their width. Rows stack downward, and plain fields also
     * stack. The panel then gets startx as its width (horizontal) or starty as its height. startx
     * restarts at 0 for each row, so it ends as twice the last processed width: fw 2000 gives
     * 4000.
     */
    private void layoutSummaryTitles(SectionObjectInfo info, Object parent, Vector titles)
    {
        HeaderInfo header = null;
        FooterInfo footer = null;
        Vector fields = getFieldInfos(parent);
        Vector summary = collectSummaryFields(fields);
        int startx = 0;
        int starty = 0;
        Vector labels = new Vector();
        List processedTitles = new Vector();
        for(int i = 0; i < fields.size(); i++)
        {
            FieldInfo field = (FieldInfo)fields.get(i);
            if(titles.contains(field))
                continue;
            if(summary.contains(field) || parent.equals(getTitleAttachingPlace(field)))
            {
                startx = 0;
                int fw = field.getWidth();
                int fh = field.getHeight();
                TextFieldInfo title = getTitle(field);
                FieldInfo newTitle = processTitleInfoBeforeFieldInfo(field, startx, starty, fw, fh, 2, processedTitles);
                // The loop index moves one extra step after each titled field.
                i++;
                if(title != null)
                    processedTitles.add(title);
                labels.add(newTitle);
                startx += fw;
                field.setX(startx);
                field.setY(starty);
                starty += fh;
                startx += fw;
                continue;
            }
            if(labels.contains(field))
                continue;
            field.setY(starty);
            starty += field.getHeight();
        }

        if(info.isHorizontal())
        {
            if(startx != 0)
                setPanelWidth(parent, startx);
        } else
        if(starty != 0)
            setPanelHeight(parent, starty);
    }

    private Vector<FieldInfo> getFieldInfos(Object o)
    {
        return getPanelInfoFieldInfos(o);
    }

    /**
     * Sets the width of a header, footer or detail info. Null and any other type are ignored.
     */
    private void setPanelWidth(Object parent, int width)
    {
        if(parent == null)
            return;
        if(parent instanceof HeaderInfo)
            ((HeaderInfo)parent).setWidth(width);
        else
        if(parent instanceof FooterInfo)
            ((FooterInfo)parent).setWidth(width);
        else
        if(parent instanceof DetailInfo)
            ((DetailInfo)parent).setWidth(width);
    }

    /**
     * Height counterpart of setPanelWidth, with the same ignored cases.
     */
    private void setPanelHeight(Object parent, int height)
    {
        if(parent == null)
            return;
        if(parent instanceof HeaderInfo)
            ((HeaderInfo)parent).setHeight(height);
        else
        if(parent instanceof FooterInfo)
            ((FooterInfo)parent).setHeight(height);
        else
        if(parent instanceof DetailInfo)
            ((DetailInfo)parent).setHeight(height);
    }

    /**
     * Increases width only. A smaller value leaves the panel as it is.
     */
    private void growPanelWidth(Object panel, int newWidth)
    {
        if(panel instanceof HeaderInfo)
        {
            if(((HeaderInfo)panel).getWidth() < newWidth)
                ((HeaderInfo)panel).setWidth(newWidth);
        } else
        if(panel instanceof FooterInfo)
        {
            if(((FooterInfo)panel).getWidth() < newWidth)
                ((FooterInfo)panel).setWidth(newWidth);
        } else
        if((panel instanceof DetailInfo) && ((DetailInfo)panel).getWidth() < newWidth)
            ((DetailInfo)panel).setWidth(newWidth);
    }

    /**
     * Increases height only, for header, footer and detail infos.
     */
    private void growPanelHeight(Object panel, int newHeight)
    {
        if(panel instanceof HeaderInfo)
        {
            if(((HeaderInfo)panel).getHeight() < newHeight)
                ((HeaderInfo)panel).setHeight(newHeight);
        } else
        if(panel instanceof FooterInfo)
        {
            if(((FooterInfo)panel).getHeight() < newHeight)
                ((FooterInfo)panel).setHeight(newHeight);
        } else
        if((panel instanceof DetailInfo) && ((DetailInfo)panel).getHeight() < newHeight)
            ((DetailInfo)panel).setHeight(newHeight);
    }

    /**
     * Same grow-only width rule as growPanelWidth.
     */
    private void ensurePanelWidth(Object panel, int newWidth)
    {
        if(panel instanceof HeaderInfo)
        {
            if(((HeaderInfo)panel).getWidth() < newWidth)
                ((HeaderInfo)panel).setWidth(newWidth);
        } else
        if(panel instanceof FooterInfo)
        {
            if(((FooterInfo)panel).getWidth() < newWidth)
                ((FooterInfo)panel).setWidth(newWidth);
        } else
        if((panel instanceof DetailInfo) && ((DetailInfo)panel).getWidth() < newWidth)
            ((DetailInfo)panel).setWidth(newWidth);
    }

    /**
     * Height of a header, footer or detail info, or 0 for null or other types.
     */
    private int getPanelHeight(Object parent)
    {
        if(parent == null)
            return 0;
        if(parent instanceof HeaderInfo)
            return ((HeaderInfo)parent).getHeight();
        if(parent instanceof FooterInfo)
            return ((FooterInfo)parent).getHeight();
        if(parent instanceof DetailInfo)
            return ((DetailInfo)parent).getHeight();
        else
            return 0;
    }

    /**
     * Width of a header, footer or detail info, or 0 for null or other types.
     */
    private int getPanelWidth(Object parent)
    {
        if(parent == null)
            return 0;
        if(parent instanceof HeaderInfo)
            return ((HeaderInfo)parent).getWidth();
        if(parent instanceof FooterInfo)
            return ((FooterInfo)parent).getWidth();
        if(parent instanceof DetailInfo)
            return ((DetailInfo)parent).getWidth();
        else
            return 0;
    }

    /**
     * Returns the summary fields in order. As a side effect it removes each one's title from the
     * panel that holds it, so the later layout can recreate titles next to the fields.
     */
    private Vector collectSummaryFields(Vector fields)
    {
        Vector v = new Vector(0);
        for(int i = 0; i < fields.size(); i++)
        {
            FieldInfo field = (FieldInfo)fields.get(i);
            if(isSummary(field))
            {
                TextFieldInfo title = getTitle(field);
                if(title != null)
                    removePanelFieldInfo(title.getParent(), title);
                v.add(field);
            }
        }

        return v;
    }

    /**
     * Shallow copy of the detail's display infos, or empty for null. The copy keeps the caller's
     * list unchanged when the detail's own list is edited later.
     */
    private Vector<FieldInfo> getDetailFields(DetailInfo detail)
    {
        Vector<FieldInfo> v = new Vector<FieldInfo>(0);
        if(detail != null)
        {
            Vector<FieldInfo> flds = detail.getDisplayInfos();
            for(int i = 0; i < flds.size(); i++)
            {
                FieldInfo field = flds.get(i);
                v.add(field);
            }

        }
        return v;
    }

    /**
     * Horizontal layout of a header or footer. Rows are taken one at a time: first each plain
     * field alone (titles from the detail are skipped), then one function's label plus its summary
     * fields. The regrouped array is used in slots 0 (summaries by function), 1 (labels), 2 (plain
     * fields) and 4 (function order).
     */
    private void layoutSummaryHorizontal(SectionObjectInfo info, Object parent, Vector fields, Vector titles)
    {
        int parentWidth = getPanelWidth(parent);
        int parentHeight = getPanelHeight(parent);
        Object groupedFields[] = groupFieldsForLayout(info, fields);
        Hashtable summaryMap = (Hashtable)groupedFields[0];
        Hashtable labelMap = (Hashtable)groupedFields[1];
        Vector ephonField = (Vector)groupedFields[2];
        Vector orderedFuncKeys = (Vector)groupedFields[4];
        Vector<FieldInfo> cacuFields = new Vector<FieldInfo>(0);
        Vector<FieldInfo> processedFields = new Vector<FieldInfo>(0);
        int footerWidth = 0;
        int starty = 0;
        while(ephonField.size() > 0 || orderedFuncKeys.size() > 0)
        {
            cacuFields.clear();
            if(ephonField.size() > 0)
            {
                FieldInfo dInfo = (FieldInfo)ephonField.get(0);
                if(titles.contains(dInfo))
                {
                    ephonField.remove(0);
                    continue;
                }
                cacuFields.add(dInfo);
                ephonField.remove(0);
            } else
            {
                String funcstr = (String)orderedFuncKeys.get(0);
                Object o = labelMap.get(funcstr);
                if(o instanceof FieldInfo)
                    cacuFields.add((FieldInfo)o);
                cacuFields.addAll((Vector)summaryMap.get(funcstr));
                orderedFuncKeys.remove(0);
            }
            int i;
            for(i = 0; i < cacuFields.size(); i++)
            {
                FieldInfo field = cacuFields.get(i);
                // processedFields makes sure a field is shifted by the running row offset at most
                // once, even when it shows up in more than one row.
                if(!processedFields.contains(field))
                {
                    field.setY(field.getY() + starty);
                    processedFields.add(field);
                }
            }

            int totalWidthHeight[] = measureFieldsByDirection(parent, cacuFields, false);
            // Row heights are scaled down to fit the panel: panel height 1000 and row height 2000
            // give 0.5, so an 800-high field becomes 400. Rows that already fit keep a factor of
            // 1.0.
            double percentageHeight = capRatio(parentHeight, totalWidthHeight[1]);
            if(footerWidth < totalWidthHeight[0])
                footerWidth = totalWidthHeight[0];
            int startx = 0;
            for(i = 0; i < cacuFields.size(); i++)
            {
                FieldInfo field = cacuFields.get(i);
                int fh = (int)((double)field.getHeight() * percentageHeight);
                int fw = field.getWidth();
                setFieldHeight(field, fh);
                field.setX(startx);
                startx += fw;
            }

            starty += totalWidthHeight[1];
        }
        // The panel widens to the widest row but never shrinks.
        if(parentWidth < footerWidth)
            setPanelWidth(parent, footerWidth);
    }

    /**
     * Vertical layout of a header or footer info. Any other parent returns at once. In panels of
     * type 0 all plain fields share one row. Elsewhere, each plain field gets its own row, and a
     * type-10 field whose title belongs here gets a new title made from the group field info.
     * Special-layout fields then form one row, followed by one row per function with its label and
     * summaries.
     */
    private void layoutSummaryVertical(SectionObjectInfo info, Object parent, Vector fields, Vector detailInfoFlds)
    {
        HeaderInfo header = null;
        FooterInfo footer = null;
        int parentWidth = 0;
        int parentHeight = 0;
        FieldInfo groupField = null;
        boolean isPageHF = false;
        if(parent instanceof HeaderInfo)
        {
            header = (HeaderInfo)parent;
            if(header.getHeaderType() == 0)
                isPageHF = true;
            parentWidth = header.getWidth();
            parentHeight = header.getHeight();
            if(header.getParent() instanceof GroupInfo)
                groupField = ((GroupInfo)header.getParent()).getGroupFieldInfo();
        } else
        if(parent instanceof FooterInfo)
        {
            footer = (FooterInfo)parent;
            if(footer.getFooterType() == 0)
                isPageHF = true;
            parentWidth = footer.getWidth();
            parentHeight = footer.getHeight();
            if(footer.getParent() instanceof GroupInfo)
                groupField = ((GroupInfo)footer.getParent()).getGroupFieldInfo();
        } else
        {
            return;
        }
        Object groupedFields[] = groupFieldsForLayout(info, fields);
        Hashtable summaryMap = (Hashtable)groupedFields[0];
        // Summary fields are first lined up under the detail columns they refer to, before rows
        // are formed.
        if(summaryMap.size() > 0)
            alignSummaryFields(fields, summaryMap, detailInfoFlds);
        Hashtable labelMap = (Hashtable)groupedFields[1];
        Vector ephonField = (Vector)groupedFields[2];
        Vector orderedFuncKeys = (Vector)groupedFields[4];
        Vector cacuFields = new Vector(0);
        int footerHeight = 0;
        new Vector(0);
        Vector specialLayoutdispInfos = new Vector(0);
        // Walking backward and inserting at 0 keeps the special-layout fields in their original
        // order while they are pulled out of the plain list.
        for(int i = ephonField.size() - 1; i >= 0; i--)
        {
            FieldInfo tinfo = (FieldInfo)ephonField.get(i);
            if(isSpecialLayoutField(tinfo))
            {
                specialLayoutdispInfos.add(0, tinfo);
                ephonField.remove(tinfo);
            }
        }

        while(specialLayoutdispInfos.size() > 0 || ephonField.size() > 0 || orderedFuncKeys.size() > 0)
        {
            cacuFields.clear();
            DisplayFieldInfo label = null;
            if(isPageHF)
            {
                cacuFields.addAll(ephonField);
                ephonField.clear();
            } else
            if(ephonField.size() > 0)
            {
                FieldInfo dInfo = (FieldInfo)ephonField.get(0);
                if(dInfo.getFieldType() == 10 && getTitleAttachingPlace(dInfo) == parent)
                {
                    TextFieldInfo newField = createTitleInfo(groupField, dInfo.getX(), dInfo.getY(), dInfo.getWidth(), dInfo.getHeight(), dInfo.getDisplayName(), 2);
                    cacuFields.add(newField);
                    // The new title is also put into the panel's field list just before its field,
                    // so the order of the list follows the layout.
                    fields.add(fields.indexOf(dInfo), newField);
                }
                cacuFields.add(dInfo);
                ephonField.remove(0);
            } else
            if(specialLayoutdispInfos.size() > 0)
            {
                cacuFields.addAll(specialLayoutdispInfos);
                specialLayoutdispInfos.clear();
            } else
            {
                String funcstr = (String)orderedFuncKeys.get(0);
                Object o = labelMap.get(funcstr);
                if(o != null)
                    cacuFields.add(o);
                cacuFields.addAll((Vector)summaryMap.get(funcstr));
                orderedFuncKeys.remove(0);
            }
            int i;
            for(i = 0; i < cacuFields.size(); i++)
            {
                FieldInfo field = (FieldInfo)cacuFields.get(i);
                field.setY(field.getY() + footerHeight);
            }

            int totalWidthHeight[] = measureFieldsByDirection(parent, cacuFields, false);
            // Rows wider than the panel are compressed: width 8000 and row width 10000 give 0.8,
            // so a 3000-wide field becomes 2400. With no compression each field keeps its x when
            // that lies to the right of the running start, preserving column alignment.
            double percentageWidth = capRatio(parentWidth, totalWidthHeight[0]);
            footerHeight += totalWidthHeight[1];
            int startx = 0;
            if(label != null)
                startx = label.getX() + label.getWidth();
            for(i = 0; i < cacuFields.size(); i++)
            {
                FieldInfo field = (FieldInfo)cacuFields.get(i);
                if(percentageWidth == 1.0D && startx < field.getX())
                    startx = field.getX();
                int fw = field.getWidth();
                if(percentageWidth < 1.0D)
                {
                    fw = (int)((double)field.getWidth() * percentageWidth);
                    ((DefaultFieldInfo)field).setWidthValue(fw);
                }
                field.setX(startx);
                startx += fw;
            }

        }
        // The panel grows to the total height of all rows and never shrinks.
        if(parentHeight < footerHeight)
        {
            if(footer != null)
                footer.setHeight(footerHeight);
            else
            if(header != null)
                header.setHeight(footerHeight);
        }
    }

    /**
     * After adjustIndex runs, each summary field with a reference column index takes the x of the
     * detail field at that index, and index -1 is skipped. An index past the detail list ends the
     * whole method. Since Hashtable key order is not defined, which fields are still unaligned at
     * that point can vary.
     */
    private void alignSummaryFields(Vector fields, Hashtable summaryMap, Vector detailInfoFlds)
    {
        adjustIndex(fields, summaryMap, detailInfoFlds, 0, 1);
        Vector<String> funcs = new Vector<String>(summaryMap.keySet());
        for(String s : funcs)
        {
            Vector<DisplayFieldInfo> fieldinfos = (Vector)summaryMap.get(s);
            for(DisplayFieldInfo fld : fieldinfos)
            {
                if(getRefClmIndex(fld) >= detailInfoFlds.size())
                    return;
                if(getRefClmIndex(fld) != -1)
                {
                    FieldInfo reffld = (FieldInfo)detailInfoFlds.get(getRefClmIndex(fld));
                    fld.setX(reffld.getX());
                }
            }
        }

    }

    /**
     * Skips panels with no fields. Titles are reattached to their fields first, and then the
     * horizontal or vertical summary layout runs. The vertical path also reorders the fields
     * afterwards.
     */
    private void layoutHeaderFooter(SectionObjectInfo info, Object header, Vector detailInfoFlds, Vector titles)
    {
        DisplayFieldInfo title = null;
        Vector fields = getPanelInfoFieldInfos(header);
        if(fields == null || fields.size() == 0)
            return;
        reattachTitles(fields);
        if(info.isHorizontal())
        {
            layoutSummaryHorizontal(info, header, fields, titles);
        } else
        {
            layoutSummaryVertical(info, header, fields, detailInfoFlds);
            resetOrderedFields(header, fields);
        }
    }

    /**
     * Sizes and places detail fields and their titles, and returns the titles so header layout can
     * leave them alone. Tile details use the summary-title layout plus their gaps and return no
     * titles. Sizes marked "Width" or "Height" in a field's marks are not rescaled.
     */
    private Vector layoutDetail(SectionObjectInfo info, DetailInfo detail)
    {
        int j;
        if(detail.isTileDetail())
        {
            layoutSummaryTitles(info, detail, new Vector());
            detail.setHeight(detail.getHeight() + detail.getVerticalGap());
            detail.setWidth(detail.getWidth() + detail.getHorizontalGap());
            return new Vector();
        }
        Vector titles = new Vector(0);
        FieldInfo title = null;
        Vector<FieldInfo> fields = detail.getDisplayInfos();
        if(fields == null || fields.size() == 0)
            return titles;
        int length = fields.size();
        if(info.isHorizontal())
        {
            // Horizontal: fields stack, so total height is summed, with self-titled fields counted
            // twice. Heights are scaled to fit the detail, and widths are capped at the detail
            // width.
            int totalWidthHeight[] = measureFieldsByDirection(detail, fields, true);
            double percentageHeight = capRatio(detail.getHeight(), totalWidthHeight[1]);
            for(j = 0; j < length; j++)
            {
                FieldInfo field = fields.get(j);
                if(field.getWidth() > detail.getWidth() && !hasMark(field, "Width"))
                    setFieldWidth(field, detail.getWidth());
                int fh = (int)((double)field.getHeight() * percentageHeight);
                if(!hasMark(field, "Height"))
                    setFieldHeight(field, fh);
            }

        } else
        {
            // Vertical: the detail grows to the tallest field and widths are scaled to fit. A
            // 6000-wide detail holding 3000 (self-titled, counted twice) plus 2000 gives 8000, so
            // the factor is 0.75 and the widths become 2250 and 1500.
            int totalWidthHeight[] = measureFieldsByDirection(detail, fields, false);
            double percentageWidth = capRatio(detail.getWidth(), totalWidthHeight[0]);
            if(detail.getHeight() < totalWidthHeight[1])
                detail.setHeight(totalWidthHeight[1]);
            for(j = 0; j < length; j++)
            {
                FieldInfo field = fields.get(j);
                int fw = (int)((double)field.getWidth() * percentageWidth);
                if(!hasMark(field, "Width"))
                    setFieldWidth(field, fw);
            }

        }
        int eh = 0;
        int ew = 0;
        for(j = 0; j < length; j++)
        {
            FieldInfo field = fields.get(j);
            // Text fields are titles or labels and keep their places. Only data fields advance the
            // running x or y.
            if(isTextFieldInfo(field))
                continue;
            int fw = field.getWidth();
            int fh = field.getHeight();
            if(info.isHorizontal())
            {
                setFieldPosition(field, 0, eh);
                eh += fh;
            } else
            {
                setFieldPosition(field, ew, 0);
                ew += fw;
            }
            if(getTitleAttachingPlace(field) == detail)
            {
                if(detail.isTileDetail())
                {
                    if(fw * 2 > detail.getWidth())
                        fw = detail.getWidth() / 2;
                    setFieldWidth(field, fw);
                    if(field.getWidth() != fw)
                        fw = field.getWidth();
                    title = createTitleInfo(field, field.getX(), field.getY(), fw, fh, getDisplayName(field), 2);
                    field.setX(field.getX() + fw);
                } else
                {
                    // A title kept inside the detail takes half of the field's width: a 2250 field
                    // becomes 1125, the title sits at the old x, and the field moves 1125 to the
                    // right.
                    fw /= 2;
                    setFieldWidth(field, fw);
                    if(field.getWidth() != fw)
                        fw = field.getWidth();
                    title = createTitleInfo(field, field.getX(), field.getY(), fw, fh, getDisplayName(field), 2);
                    field.setX(field.getX() + fw);
                }
                if(title != null)
                {
                    setActionStatus(title, getActionStatus(field));
                    detail.addDisplayInfo(title);
                }
            } else
            {
                title = getTitle(field);
                Object titlePlace = getTitleAttachingPlace(field);
                // A title that belongs to another panel, such as a header, is created there at the
                // field's x and y when missing, and that panel grows to fit it. An existing title
                // is moved there and its properties are refreshed.
                if(title == null && titlePlace != null)
                {
                    title = createTitleInfo(field, field.getX(), field.getY(), fw, fh, getDisplayName(field), 2);
                    setActionStatus(title, getActionStatus(field));
                    addLabelToParent(info, titlePlace, title);
                    growPanelHeight(titlePlace, title.getY() + title.getHeight());
                } else
                if(titlePlace != null)
                {
                    if(getFieldInfos(titlePlace).contains(title))
                        removePanelFieldInfo(titlePlace, title);
                    setFieldPosition(title, field.getX(), field.getY());
                    setProperties(title, getTitleProps(field));
                    addLabelToParent(info, titlePlace, title);
                }
            }
            if(title != null)
                titles.add(title);
        }

        return titles;
    }

    /**
     * Used by count(false) to fit newly added fields among fields that are already placed. Only
     * the fields chosen by collectCountFields are moved. Every other data field resets the running
     * edge to its own far edge. Horizontal example: an existing field at y 0 and height 500 sets
     * 500, so a new 300-high field goes to y 500 and the edge becomes 800.
     */
    private Vector layoutCountedDetail(SectionObjectInfo info, DetailInfo detail)
    {
        if(detail.isTileDetail())
        {
            layoutVerticalFields(info, (Object)detail, (DisplayFieldInfo)null);
            detail.setHeight(detail.getHeight() + detail.getVerticalGap());
            detail.setWidth(detail.getWidth() + detail.getHorizontalGap());
            return new Vector();
        }
        Vector titles = new Vector(0);
        FieldInfo title = null;
        Vector<FieldInfo> fields = detail.getDisplayInfos();
        if(fields == null || fields.size() == 0)
            return titles;
        Vector countFlds = collectCountFields(fields);
        int length = fields.size();
        int eh = 0;
        int ew = 0;
        for(int i = 0; i < length; i++)
        {
            FieldInfo field = fields.get(i);
            if(isTextFieldInfo(field))
                continue;
            int fw = field.getWidth();
            int fh = field.getHeight();
            if(info.isHorizontal())
            {
                if(countFlds.contains(field))
                {
                    setFieldPosition(field, 0, eh);
                    eh += fh;
                } else
                {
                    eh = field.getY() + field.getHeight();
                }
            } else
            if(countFlds.contains(field))
            {
                setFieldPosition(field, ew, 0);
                ew += fw;
            } else
            {
                ew = field.getX() + field.getWidth();
            }
            title = getTitle(field);
            // Titles are created or moved only for the fields being placed, and their action
            // status follows the field's.
            if(countFlds.contains(field))
            {
                Object titlePlace = getTitleAttachingPlace(field);
                if(titlePlace != null)
                    if(title == null)
                    {
                        title = createTitleInfo(field, field.getX(), field.getY(), fw, fh, getDisplayName(field), 2);
                        setActionStatus(title, getActionStatus(field));
                        addLabelToParent(info, titlePlace, title);
                        growPanelHeight(titlePlace, title.getY() + title.getHeight());
                    } else
                    {
                        setFieldPosition(title, field.getX(), field.getY());
                        setProperties(title, getTitleProps(field));
                        setActionStatus(title, getActionStatus(field));
                        removePanelFieldInfo(titlePlace, title);
                        addLabelToParent(info, titlePlace, title);
                    }
            }
            if(title != null)
                titles.add(title);
        }

        return titles;
    }

    /**
     * Returns every non-text field from the first one with action status 1 onward, so fields after
     * it are relaid too. [Title, A, B(status 1), C] gives [B, C].
     */
    private Vector collectCountFields(Vector fields)
    {
        Vector v = new Vector(0);
        boolean hasCountFields = false;
        for(int i = 0; i < fields.size(); i++)
        {
            FieldInfo field = (FieldInfo)fields.get(i);
            if(hasCountFields && !isTextFieldInfo(field))
                v.add(field);
            else
            if(getActionStatus(field) == 1 && !isTextFieldInfo(field))
            {
                hasCountFields = true;
                v.add(field);
            }
        }

        return v;
    }

    /**
     * Regroups fields by summary function with the section's universe, data set and special-layout
     * label flag.
     */
    private Object[] groupFieldsForLayout(SectionObjectInfo info, Vector fields)
    {
        return reGroupFields(info.getUniverse(), info.getDataSet(), fields, info.isSpecialLayoutMeasureLabel());
    }

    /**
     * Each field's title is removed from the field's parent info and handed, together with the
     * field, to addFieldInfoToParentInfo. A title shared by several fields is processed only for
     * the first of them.
     */
    private void reattachTitles(Vector<FieldInfo> fields)
    {
        Vector orderedTitle = new Vector(0);
        for(int i = 0; i < fields.size(); i++)
        {
            FieldInfo field = fields.get(i);
            FieldInfo title = getTitle(field);
            if(title != null && !orderedTitle.contains(title))
            {
                removePanelFieldInfo(field.getParent(), title);
                addFieldInfoToParentInfo(title, field);
                orderedTitle.add(title);
            }
        }

    }

    /**
     * True when any function's vector in the summary map contains the field.
     */
    private boolean isInSummaryMap(Hashtable summaryMap, Object field)
    {
        for(Enumeration enumeration = summaryMap.keys(); enumeration.hasMoreElements();)
        {
            Object o = enumeration.nextElement();
            Vector v = (Vector)summaryMap.get(o);
            if(v.contains(field))
                return true;
        }

        return false;
    }

    /**
     * Appends src to dest in order. A null or empty source adds nothing.
     */
    private void appendNonEmpty(Vector dest, Vector src)
    {
        if(src == null || src.size() == 0)
            return;
        for(int i = 0; i < src.size(); i++)
            dest.add(src.get(i));

    }

    /**
     * Returns {width, height}. With isHorizontal the width is the widest field and the heights are
     * summed. Otherwise the widths are summed and the height is the tallest. A field whose title
     * belongs to this parent counts twice along the summed axis: widths 1000 and 2000 (titled)
     * with heights 300 and 500 give {5000, 500}.
     */
    private int[] measureFieldsByDirection(Object parent, Vector fields, boolean isHorizontal)
    {
        int totalWidth = 0;
        int totalHeight = 0;
        int length = fields.size();
        for(int i = 0; i < length; i++)
        {
            FieldInfo field = (FieldInfo)fields.get(i);
            if(isHorizontal)
            {
                totalWidth = field.getWidth() <= totalWidth ? totalWidth : field.getWidth();
                totalHeight += field.getHeight();
                if(getTitleAttachingPlace(field) == parent)
                    totalHeight += field.getHeight();
                continue;
            }
            totalWidth += field.getWidth();
            totalHeight = field.getHeight() <= totalHeight ? totalHeight : field.getHeight();
            if(getTitleAttachingPlace(field) == parent)
                totalWidth += field.getWidth();
        }

        int r[] = {
            totalWidth, totalHeight
        };
        return r;
    }

    /**
     * Returns the furthest right and bottom edges, {max x + width, max y + height}, or {0, 0} for
     * an empty list.
     */
    private int[] measureFieldBounds(Object parent, Vector fields)
    {
        int maxWidth = 0;
        int maxHeight = 0;
        int length = fields.size();
        for(int i = 0; i < length; i++)
        {
            FieldInfo field = (FieldInfo)fields.get(i);
            if(field.getX() + field.getWidth() > maxWidth)
                maxWidth = field.getX() + field.getWidth();
            if(field.getY() + field.getHeight() > maxHeight)
                maxHeight = field.getY() + field.getHeight();
        }

        int r[] = {
            maxWidth, maxHeight
        };
        return r;
    }

    /**
     * Ratio capped at 1.0, so callers only ever shrink: 1000/2000 gives 0.5 and 3000/2000 gives
     * 1.0. A zero denominator with a positive numerator yields Infinity, which is also capped to
     * 1.0.
     */
    private double capRatio(double numerator, double denominator)
    {
        double percentage = numerator / denominator;
        if(percentage > 1.0D)
            percentage = 1.0D;
        return percentage;
    }

    /**
     * Adds a label to a header, footer or detail info. In vertical sections the panel grows at
     * least to the label's height.
     */
    private void addLabelToParent(SectionObjectInfo info, Object parent, FieldInfo label)
    {
        if(parent instanceof HeaderInfo)
        {
            HeaderInfo header = (HeaderInfo)parent;
            header.addDisplayInfo(label);
            if(!info.isHorizontal() && header.getHeight() < label.getHeight())
                header.setHeight(label.getHeight());
        } else
        if(parent instanceof FooterInfo)
        {
            FooterInfo footer = (FooterInfo)parent;
            footer.addDisplayInfo(label);
            if(!info.isHorizontal() && footer.getHeight() < label.getHeight())
                footer.setHeight(label.getHeight());
        } else
        if(parent instanceof DetailInfo)
        {
            DetailInfo detail = (DetailInfo)parent;
            detail.addDisplayInfo(label);
            if(!info.isHorizontal() && detail.getHeight() < label.getHeight())
                detail.setHeight(label.getHeight());
        }
    }

    /**
     * Places each group's name field in its first header and recurses into nested groups.
     * dispersion is the running offset of nested names. It is changed inside the loop, so later
     * sibling groups continue from the value their predecessors left. The group field info must be
     * non-null for any group that has a header.
     */
    private void layoutGroupNames(JetUUniverse unv, SectionObjectInfo sectionObjInfo, Vector children, int dispersion)
    {
        JetRptDataSet dataset = sectionObjInfo.getDataSet();
        for(int i = 0; i < children.size(); i++)
        {
            Object child = children.get(i);
            if(child instanceof GroupInfo)
            {
                if(((GroupInfo)child).getHeaderInfos().size() > 0)
                {
                    HeaderInfo header = (HeaderInfo)((GroupInfo)child).getHeaderInfos().get(0);
                    DisplayFieldInfo groupField = ((GroupInfo)child).getGroupFieldInfo();
                    checkGroupName(unv, null, dataset, (GroupInfo)child);
                    int hw = header.getWidth();
                    int hh = header.getHeight();
                    if(sectionObjInfo.isHorizontal())
                    {
                        // Horizontal: the name is narrowed to the header width. If it would pass
                        // the header's bottom it is pinned there, otherwise it goes at the offset,
                        // which then grows by the name height.
                        int y = dispersion;
                        if(hw > 0 && hw < groupField.getWidth())
                            groupField.setWidthValue(hw);
                        if(hh > 0 && hh < y + groupField.getHeight())
                            groupField.setY(hh - groupField.getHeight());
                        else
                        {
                            groupField.setY(dispersion);
                            dispersion += groupField.getHeight();
                        }
                    } else
                    {
                        // Vertical: header width 10000, offset 0 and name width 2000 put the name
                        // at x 0 and move the offset to 2000. A name that would pass the header's
                        // right edge is pinned to it, and the header grows to the name's height.
                        int x = dispersion;
                        if(hw > 0 && hw < x + groupField.getWidth())
                            groupField.setX(hw - groupField.getWidth());
                        else
                        {
                            groupField.setX(dispersion);
                            dispersion += groupField.getWidth();
                        }
                        if(hh > 0 && hh < groupField.getHeight())
                            header.setHeight(groupField.getHeight());
                    }
                    String gpFieldName = groupField.getFieldName();
                    if(gpFieldName == null)
                        gpFieldName = groupField.getBLName();
                    int width = groupField.getWidth();
                    groupField.getHeight();
                    if(sectionObjInfo.isHorizontal())
                        layoutGroupName(sectionObjInfo, (GroupInfo)child, 0, dispersion);
                    else
                        layoutGroupName(sectionObjInfo, (GroupInfo)child, dispersion + width, 0);
                }
                // With indented names the next level starts at offset + indent - name extent: 2000
                // + 3000 - 2000 gives 3000.
                if(((GroupInfo)child).isIndentGroupName())
                {
                    DisplayFieldInfo groupField = ((GroupInfo)child).getGroupFieldInfo();
                    if(sectionObjInfo.isHorizontal())
                        dispersion = (dispersion + ((GroupInfo)child).getIndentSize()) - groupField.getHeight();
                    else
                        dispersion = (dispersion + ((GroupInfo)child).getIndentSize()) - groupField.getWidth();
                }
                layoutGroupNames(unv, sectionObjInfo, ((GroupInfo)child).getChildren(), dispersion);
            }
        }

    }

    private void checkGroupName(JetUUniverse unv, IReport report, DataSet dataset, GroupInfo info)
    {
        checkGroupNameProperties(unv, report, dataset, info);
    }

    /**
     * Only groups created with a group name are processed, and although footers are gathered, only
     * header infos are changed. The IndentX property records the name field's y (horizontal) or x
     * (vertical).
     */
    private void layoutGroupName(SectionObjectInfo tInfo, GroupInfo info, int startX, int startY)
    {
        if(!info.doseCreateWithGroupName())
            return;
        Vector sections = new Vector();
        appendNonEmpty(sections, info.getHeaderInfos());
        appendNonEmpty(sections, info.getFooterInfos());
        for(int i = 0; i < sections.size(); i++)
        {
            Object child = sections.get(i);
            if(child instanceof HeaderInfo)
                if(tInfo.isHorizontal())
                {
                    Vector<FieldInfo> fields = ((HeaderInfo)child).getDisplayInfos();
                    layoutGroupNameFields(tInfo, info, startX, startY, fields);
                    info.setProperty("IndentX", String.valueOf(info.getGroupFieldInfo().getY()));
                } else
                {
                    Vector<FieldInfo> fields = ((HeaderInfo)child).getDisplayInfos();
                    layoutGroupNameFields(tInfo, info, startX, startY, fields);
                    // In vertical sections a header that holds fields gains the name field's
                    // height, since its fields move down by that amount.
                    if(fields.size() > 0)
                        ((HeaderInfo)child).setHeight(((HeaderInfo)child).getHeight() + info.getGroupFieldInfo().getHeight());
                    info.setProperty("IndentX", String.valueOf(info.getGroupFieldInfo().getX()));
                }
        }

    }

    /**
     * Horizontal: fields that, offset by startY, would pass the section height are compressed
     * together. Height 5000, startY 1000 and fields summing 8000 give 0.5, so a field at y 200
     * with height 1000 goes to y 1200 with height 500. Every field in the list is moved, including
     * the name field if present.
     */
    private void layoutGroupNameFields(SectionObjectInfo tInfo, GroupInfo info, int startX, int startY, Vector fields)
    {
        float compressPercentage = 1.0F;
        if(fields == null || fields.size() == 0)
            return;
        if(tInfo.isHorizontal())
        {
            int fieldsHeight = sumHeightExcept(fields, info.getGroupFieldInfo());
            if(tInfo.getHeight() > 0 && startY + fieldsHeight > tInfo.getHeight())
                compressPercentage = (float)(tInfo.getHeight() - startY) / (float)fieldsHeight;
        } else
        {
            int fieldsWidth = sumWidthExcept(fields, info.getGroupFieldInfo());
            if(tInfo.getWidth() > 0 && startX + fieldsWidth > tInfo.getWidth())
                compressPercentage = (float)(tInfo.getWidth() - startX) / (float)fieldsWidth;
        }
        if(tInfo.isHorizontal())
        {
            int y = startY;
            for(int j = 0; j < fields.size(); j++)
            {
                FieldInfo field = (FieldInfo)fields.get(j);
                field.getWidth();
                int h = field.getHeight();
                int x = field.getX();
                y = field.getY() + startY;
                if(compressPercentage != 1.0F)
                    h = (int)((float)field.getHeight() * compressPercentage);
                setFieldPosition(field, x, y);
                setFieldHeight(field, h);
            }

        } else
        {
            // Vertical: each field simply moves down by the group-name field's height.
            for(int j = 0; j < fields.size(); j++)
            {
                FieldInfo field = (FieldInfo)fields.get(j);
                field.setY(field.getY() + info.getGroupFieldInfo().getHeight());
            }

        }
    }

    /**
     * Sums widths of all fields except exceptF, counting non-positive widths as 6000. Fields [G,
     * width 0, width 2500] excluding G give 8500.
     */
    private int sumWidthExcept(Vector fields, DisplayFieldInfo exceptF)
    {
        int fieldW = 0;
        for(int i = 0; i < fields.size(); i++)
        {
            FieldInfo field = (FieldInfo)fields.get(i);
            if(exceptF == null || field == exceptF)
                continue;
            fieldW += field.getWidth() > 0 ? field.getWidth() : 6000;
        }

        return fieldW;
    }

    /**
     * Height counterpart of sumWidthExcept, with 1037 as the default for non-positive heights.
     */
    private int sumHeightExcept(Vector fields, DisplayFieldInfo exceptF)
    {
        int fieldH = 0;
        for(int i = 0; i < fields.size(); i++)
        {
            FieldInfo field = (FieldInfo)fields.get(i);
            if(exceptF == null || field == exceptF)
                continue;
            fieldH += field.getHeight() > 0 ? field.getHeight() : 1037;
        }

        return fieldH;
    }

    /**
     * Depth-first: a detail is added itself, and a group adds its headers, then its footers, then
     * its descendants' sections. Groups are collected in pre-order.
     */
    private void collectSectionsAndGroups(Vector sections, Vector<GroupInfo> groups, Vector children)
    {
        for(int i = 0; i < children.size(); i++)
        {
            Object child = children.get(i);
            if(child instanceof DetailInfo)
            {
                sections.add(child);
                continue;
            }
            if(child instanceof GroupInfo)
            {
                groups.add((GroupInfo)child);
                appendNonEmpty(sections, ((GroupInfo)child).getHeaderInfos());
                appendNonEmpty(sections, ((GroupInfo)child).getFooterInfos());
                collectSectionsAndGroups(sections, groups, ((GroupInfo)child).getChildren());
            }
        }

    }

    /**
     * The group-by field comes first, upper-cased, when the section sits directly in a non-report
     * group. For resource types other than 0 and 3 the group's BL column is resolved to a mapping
     * name. Then every mapping name the section uses is appended.
     */
    @Override
    public Vector<String> getSectionMappingNames(JetUUniverse unv, JetRptSection section)
    {
        Vector ret = new Vector();
        Object parent = section.getParent();
        if((parent instanceof JetRptGroupPanel) && !(parent instanceof JetRptReportPanel))
        {
            String grpFld = null;
            DataSet ds = getUsedDataSet(section);
            if(ds.getDataResourceType() != 0 && ds.getDataResourceType() != 3)
            {
                grpFld = ((JetRptGroupPanel)parent).blColumnName.get();
                grpFld = ObjectLogicFactory.getDataSetLogic().getRefMappingName(unv, null, ds, grpFld, true);
            } else
            {
                grpFld = ((JetRptGroupPanel)parent).groupBy.get();
            }
            if(grpFld != null)
                ret.add(grpFld.toUpperCase());
        }
        List l = getUsedMappingNames(unv, null, section, true, true, true);
        ret.addAll(l);
        return ret;
    }

    /**
     * The inherited fill receives the negated basedQuery flag. Sort settings are applied after the
     * group fields.
     */
    private void applyGroupInfo(JetRptGroupPanel gp, GroupInfo gpInfo, boolean basedQuery)
    {
        AbstractGroupLogicImpl.fillGroupInfoToGroup(gpInfo, gp, !basedQuery);
        setSortInfo(gp.sortBy, gp.blSortBy, gp.sortOrder, gp.branch, gpInfo.getSortInfos());
    }

    /**
     * The group's old settings are cleared first so nothing from the previous info survives, and
     * the new info is applied as query-based.
     */
    @Override
    public void setGroupInfo(JetRptGroupPanel gp, GroupInfo gpInfo)
    {
        AbstractGroupLogicImpl.clearGroupInfoOnGroup(gp);
        applyGroupInfo(gp, gpInfo, true);
    }

    /**
     * Renames the group's type-9 name field to the group field name. Its properties are reapplied
     * only when the group field info has a property table.
     */
    private void applyGroupNameProperties(JetRptGroupPanel group, GroupInfo info)
    {
        JetRptSystemField groupName = findGroupNameField(group);
        if(groupName != null)
        {
            groupName.displayName.set(info.getGroupFieldName());
            Hashtable gpFieldProps = info.getGroupFieldInfo().getProperties();
            if(gpFieldProps != null)
                setPropertiesFromMap(groupName, info.getGroupFieldInfo().getPropertyValues(), null, null, false);
        }
    }

    /**
     * A mark set to true under "Width" or "Height" keeps layoutDetail from resizing that
     * dimension. Non-default infos and missing marks count as unmarked.
     */
    private boolean hasMark(FieldInfo field, String propName)
    {
        if(!(field instanceof DefaultFieldInfo))
            return false;
        Hashtable marks = ((DefaultFieldInfo)field).getMarks();
        if(marks != null)
        {
            Boolean mark = (Boolean)marks.get(propName);
            return mark != null ? mark.booleanValue() : false;
        } else
        {
            return false;
        }
    }

    /**
     * Only DefaultFieldInfo has a width setter. Other infos are left unchanged.
     */
    private void setFieldWidth(FieldInfo field, int wv)
    {
        if(!(field instanceof DefaultFieldInfo))
            return;
        ((DefaultFieldInfo)field).setWidthValue(wv);
    }

    /**
     * Height counterpart of setFieldWidth.
     */
    private void setFieldHeight(FieldInfo field, int hv)
    {
        if(!(field instanceof DefaultFieldInfo))
            return;
        ((DefaultFieldInfo)field).setHeightValue(hv);
    }

    private void setFieldPosition(FieldInfo field, int x, int y)
    {
        field.setX(x);
        field.setY(y);
    }

    /**
     * Applies newInfo to an existing section. A descriptor without children returns null after
     * only the section properties are applied. For an HDS data set the groups are just reformatted
     * in order and null is returned. Otherwise the context must be built before any change,
     * because its maps record the old tree that undoFormat restores.
     */
    @Override
    public SectionObjectAction.ActionResult format(JetRptSectionObject section, SectionObjectInfo newInfo, SectionObjectInfo oldInfo)
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "Format SectionObject... " + newInfo);
        applySectionInfo(section, newInfo);
        if(newInfo.getChildren() == null)
            return null;
        if(newInfo.getDataSet() != null && newInfo.getDataSet().isHDS())
        {
            formatPageGroups(section.getPage().getChildren(), newInfo, newInfo.getChildren());
            return null;
        }
        SectionObjectDataContext data = createDataContext(newInfo.getUniverse(), section, oldInfo.getDataSet(), newInfo.getDataSet());
        FormatSectionContext context = createFormatContext(data, section, newInfo, oldInfo);
        SectionObjectAction.ActionResult result = new SectionObjectAction.ActionResult(section);
        result.setOldGroupMap(context.groupMap);
        // Body changes run before the data set is replaced and before header and footer fields, so
        // they still see the old data container.
        applyChildChanges(data, section, newInfo, context, newInfo.getChildren(), section, result);
        applyDataSet(section, newInfo);
        applyHeaderFooterChanges(data, section, newInfo, context, result);
        // The result collects additions, deletions and replacements, and processActionResult
        // applies them once everything is recorded.
        result.processActionResult();
        if(JRLog.isTrace(6))
            JRLog.trace(6, "Format SectionObject... end.");
        return result;
    }

    /**
     * Records the pre-format state. It holds detail panels by instance name, a copy of the page's
     * children without page header or footer panels, and two maps built from the old and new group
     * descriptors. The copy is made before mapOldGroupsToPanels runs, because that call dissolves
     * the old groups out of the page.
     */
    private FormatSectionContext createFormatContext(SectionObjectDataContext data, JetRptSectionObject section, SectionObjectInfo newInfo, SectionObjectInfo oldInfo)
    {
        FormatSectionContext context = new FormatSectionContext();
        new Hashtable(0);
        new Hashtable(0);
        Hashtable details = new Hashtable(0);
        collectDetailPanels(section, details);
        context.details = details;
        JetRptSectionPagePanel sp = section.getPage();
        Vector c = sp.getChildren();
        Vector sctChildren = new Vector(c.size());
        sctChildren.addAll(c);
        int i = 0;
        // l is decremented on removal and i stays, because the next element shifts into slot i.
        for(int l = sctChildren.size(); i < l;)
        {
            Object child = sctChildren.get(i);
            if((child instanceof JetRptPageHeaderPanel) || (child instanceof JetRptPageFooterPanel))
            {
                sctChildren.remove(i);
                l--;
            } else
            {
                i++;
            }
        }

        // infoMap is built first, from the new and old descriptors. It may build new group panels,
        // but it does not touch the page.
        context.infoMap = mapChangedGroups(data, newInfo.getUniverse(), new Hashtable(), newInfo.getChildren(), oldInfo.getChildren(), newInfo.getDataSet());
        context.groupMap = mapOldGroupsToPanels(new Hashtable(), oldInfo.getChildren(), sp.getChildren(), newInfo.getDataSet());
        context.groupMap.put(section, sctChildren);
        return context;
    }

    /**
     * Shared by format and undo: properties, orientation, selection options, sort settings and,
     * when present, the filter.
     */
    private void applySectionInfo(JetRptSectionObject section, SectionObjectInfo info)
    {
        setPropertiesFromMap(section, info.getPropertyValues(), null, null, false);
        section.horizontal.set(info.isHorizontal());
        applySelectOption(section, info.getAdvOption());
        setSortInfo(section.sortBy, section.blSortBy, section.sortOrder, section.branch, info.getSortInfos());
        if(info.getFilter() != null)
            setIExpression(section, info.getFilter());
    }

    /**
     * Pairs each group panel with the next GroupInfo, skipping other infos. With infos [D, G1] the
     * cursor reads D, moves on to G1 and ends at 2 for the next panel. There must be at least as
     * many group infos as group panels at each level.
     */
    private void formatPageGroups(Vector groups, SectionObjectInfo newInfo, Vector infos)
    {
        int l = groups.size();
        int j = 0;
        for(int i = 0; i < l; i++)
        {
            Object group = groups.get(i);
            if(group instanceof JetRptGroupPanel)
            {
                Object info = infos.get(j);
                for(j++; !(info instanceof GroupInfo); j++)
                    info = infos.get(j);

                formatGroup((JetRptGroupPanel)group, newInfo, (GroupInfo)info);
                formatPageGroups(((JetRptGroupPanel)group).getChildren(), newInfo, ((GroupInfo)info).getChildren());
            }
        }

    }

    /**
     * Re-applies a GroupInfo to an existing group. Labels are rebuilt from the instance prefix
     * plus "(label)", so unlike setGroupNames, repeated formatting gives the same text instead of
     * stacking suffixes.
     */
    private void formatGroup(JetRptGroupPanel group, SectionObjectInfo newInfo, GroupInfo info)
    {
        String blName = info.getBLName();
        String groupBy = info.getGroupFieldName();
        info.setGroupBy(blName, groupBy);
        setGroupInfo(group, info);
        String label = blName == null || blName.equals("") ? groupBy : blName;
        Vector children = group.getChildren();
        for(int i = children.size(); i-- > 0;)
        {
            Object o = children.get(i);
            if(o instanceof JetRptHeaderPanel)
                ((JetRptHeaderPanel)o).label.set((new StringBuilder(String.valueOf(((JetRptHeaderPanel)o).getInstancePrefix()))).append("(").append(label).append(")").toString());
            else
            if(o instanceof JetRptFooterPanel)
                ((JetRptFooterPanel)o).label.set((new StringBuilder(String.valueOf(((JetRptFooterPanel)o).getInstancePrefix()))).append("(").append(label).append(")").toString());
        }

        applyGroupNameProperties(group, info);
    }

    /**
     * Collects non-parallel detail panels anywhere below the object, keyed by instance name, so
     * that a later match can be made by name. Parallel details are searched into, plain details
     * are not. With duplicate names the last one found wins.
     */
    private void collectDetailPanels(JetObject object, Hashtable details)
    {
        Vector v = object.getChildren();
        for(int i = 0; v != null && i < v.size(); i++)
        {
            Object o = v.get(i);
            if((o instanceof JetRptDetailPanel) && !(o instanceof JetRptParallelDetailPanel))
                details.put(((JetRptDetailPanel)o).getInstName(), o);
            else
            if(o instanceof JetObject)
                collectDetailPanels((JetObject)o, details);
        }

    }

    /**
     * Maps each new GroupInfo to an old GroupInfo with the same identity anywhere in the old tree.
     * If there is none, it maps the info to a newly built panel, built only once per info. The
     * whole old tree is searched at every level, so a group moved to another depth is still
     * recognised.
     */
    private Hashtable mapChangedGroups(SectionObjectDataContext data, JetUUniverse unv, Hashtable map, Vector newInfos, Vector oldInfos, DataSet dataset)
    {
        if(newInfos == null)
            return map;
        for(int i = 0; i < newInfos.size(); i++)
        {
            Object child = newInfos.get(i);
            if(child instanceof GroupInfo)
            {
                Object oldGroup = findOldGroupInfo((GroupInfo)child, oldInfos, dataset != null && dataset.fromBl());
                int j;
                int k;
                if(oldGroup != null)
                {
                    map.put(child, oldGroup);
                } else
                if(map.get(child) == null)
                {
                    // Before a new panel is built, the first group-name display info of each
                    // header is removed so buildGroupPanel does not add it as an ordinary field.
                    for(j = 0; j < ((GroupInfo)child).getHeaderInfos().size(); j++)
                    {
                        Object obj = ((HeaderInfo)((GroupInfo)child).getHeaderInfos().get(j)).getDisplayInfos();
                        for(k = 0; k < ((Vector) (obj)).size(); k++)
                        {
                            FieldInfo fld = (FieldInfo)((Vector) (obj)).get(k);
                            if(!isGroupName(fld))
                                continue;
                            ((Vector) (obj)).remove(k);
                            break;
                        }

                    }

                    oldGroup = buildGroupPanel(data, (GroupInfo)child, dataset);
                    // The body panels that buildGroupPanel made from the info's children are
                    // removed again, since applyChildChanges later moves the existing ones in.
                    // With one header and children [D], the panel [H, D, F] starts its scan at
                    // index 1 and removes D.
                    k = ((GroupInfo)child).getHeaderInfos().size();
                    for(j = 0; j < ((GroupInfo)child).getChildren().size(); j++)
                    {
                        Object obj = ((JetRptGroupPanel)oldGroup).getChildren().get(k);
                        do
                        {
                            if(k >= ((JetRptGroupPanel)oldGroup).getChildren().size() || (obj instanceof JetRptGroupPanel) || (obj instanceof JetRptDetailPanel))
                                break;
                            k++;
                            obj = ((JetRptGroupPanel)oldGroup).getChildren().get(k);
                        } while(true);
                        if(k < ((JetRptGroupPanel)oldGroup).getChildren().size())
                            basicComponentLogic.remove((JetObject)obj);
                    }

                    map.put(child, oldGroup);
                }
                mapChangedGroups(data, unv, map, ((GroupInfo)child).getChildren(), oldInfos, dataset);
            }
        }

        return map;
    }

    /**
     * Pre-order, depth-first search of the old descriptors. It returns the first group that
     * isSameGroup accepts, or null.
     */
    private GroupInfo findOldGroupInfo(GroupInfo dest, Vector oldInfos, boolean fromBL)
    {
        if(oldInfos == null)
            return null;
        for(int i = 0; i < oldInfos.size(); i++)
        {
            Object child = oldInfos.get(i);
            if(child instanceof GroupInfo)
            {
                if(isSameGroup((GroupInfo)child, dest, fromBL))
                    return (GroupInfo)child;
                child = findOldGroupInfo(dest, ((GroupInfo)child).getChildren(), fromBL);
                if(child != null)
                    return (GroupInfo)child;
            }
        }

        return null;
    }

    /**
     * g2 is the new info. Status 2 with the same instance name and special function always
     * matches, and status 1 never matches. Otherwise the BL group-by or the group field name must
     * be equal (case-sensitive), and so must the special functions.
     */
    private boolean isSameGroup(GroupInfo g1, GroupInfo g2, boolean fromBL)
    {
        if(g2.getActionStatus() == 2 && g2.getInstName().equals(g1.getInstName()) && sameSpecialFunction(g1.getSpecialFunction(), g2.getSpecialFunction()))
            return true;
        if(g2.getActionStatus() == 1)
            return false;
        if(fromBL)
        {
            if(!g1.getBLGroupBy().equals(g2.getBLGroupBy()))
                return false;
        } else
        if(!g1.getGroupFieldName().equals(g2.getGroupFieldName()))
            return false;
        return sameSpecialFunction(g1.getSpecialFunction(), g2.getSpecialFunction());
    }

    /**
     * Two nulls count as the same, and exactly one null does not. Otherwise equals decides.
     */
    private boolean sameSpecialFunction(SpecialFunction specFunc1, SpecialFunction specFunc2)
    {
        if(specFunc1 == specFunc2)
            return true;
        if(specFunc1 == null || specFunc2 == null)
            return false;
        else
            return specFunc1.equals(specFunc2);
    }

    /**
     * Like isSameGroup, but compared with a live panel's BL column or group-by unit string, and
     * with no action-status rules.
     */
    private boolean matchesGroupPanel(GroupInfo g1, JetRptGroupPanel g2, boolean fromBL)
    {
        if(fromBL)
        {
            if(!g1.getBLGroupBy().equals(g2.blColumnName.get()))
                return false;
        } else
        if(!g1.getGroupFieldName().equals(g2.groupBy.toUnitString()))
            return false;
        return sameSpecialFunction(g1.getSpecialFunction(), g2.getSpecialFunction());
    }

    /**
     * For every old GroupInfo, maps the info to its panel and the panel to a snapshot of its
     * children. Inner groups are handled first by recursion. The group's body panels and invalid
     * page markers then move out to the group's index in its parent, and removeGroupPanel
     * dissolves what is left. Afterwards the page holds only flat body panels ready to be
     * regrouped.
     */
    private Hashtable mapOldGroupsToPanels(Hashtable map, Vector oldInfos, Vector children, DataSet ndataset)
    {
        if(oldInfos == null)
            return map;
        for(int i = 0; i < oldInfos.size(); i++)
        {
            Object child = oldInfos.get(i);
            if(child instanceof GroupInfo)
            {
                JetRptGroupPanel group = findMatchingGroupPanel((GroupInfo)child, children, ndataset);
                map.put(child, group);
                Vector groupChildren = new Vector(group.getChildren().size());
                groupChildren.addAll(group.getChildren());
                map.put(group, groupChildren);
                mapOldGroupsToPanels(map, ((GroupInfo)child).getChildren(), group.getChildren(), ndataset);
                int j = group.getChildren().size() - 1;
                int pos = group.getIndexInChildren();
                // Walking backward while inserting at the same index keeps the moved panels in
                // their original order.
                for(; j >= 0; j--)
                {
                    Object obj = group.getChildren().get(j);
                    if(((obj instanceof JetRptPageStart) || (obj instanceof JetRptPageBreaker) || (obj instanceof JetRptPageEnd)) && isPageBoundaryValid((JetObject)obj, j, group.getChildren()))
                        continue;
                    if((obj instanceof JetRptGroupPanel) || (obj instanceof JetRptDetailPanel) || (obj instanceof JetRptPageBreaker) || (obj instanceof JetRptPageStart) || (obj instanceof JetRptPageEnd))
                    {
                        basicComponentLogic.remove((JetObject)obj);
                        basicComponentLogic.add(group.getParent(), (JetObject)obj, pos);
                    }
                }

                removeGroupPanel(group, false);
            }
        }

        return map;
    }

    /**
     * The match is case-insensitive: the BL column when the data set comes from a BL, otherwise
     * the group-by inspection value. Returns the first match among the direct children, or null.
     */
    private JetRptGroupPanel findMatchingGroupPanel(GroupInfo info, Vector children, DataSet dataset)
    {
        boolean baseBV = dataset != null && dataset.fromBl();
        String nrscname = baseBV ? info.getBLGroupBy() : info.getGroupFieldName();
        for(int i = 0; i < children.size(); i++)
        {
            Object child = children.get(i);
            if(child instanceof JetRptGroupPanel)
            {
                String orscname = baseBV ? ((JetRptGroupPanel)child).blColumnName.get() : ((JetRptGroupPanel)child).groupBy.getInspValue();
                if(nrscname.equalsIgnoreCase(orscname))
                    return (JetRptGroupPanel)child;
            }
        }

        return null;
    }

    // A page start/end/breaker is kept only if no group or detail panel lies between it and its matching boundary.
    private boolean isPageBoundaryValid(JetObject obj, int index, Vector children)
    {
        // A page start looks forward for its page end and fails on any group or detail on the way,
        // or when no end follows. [PS, Text, PE, D] at index 0 is valid, and [PS, D, PE] is not. A
        // start in the last slot falls through to true.
        if(obj instanceof JetRptPageStart)
        {
            int followingPos = index + 1;
            if(followingPos < children.size())
            {
                Object followingObj;
                for(followingObj = children.get(followingPos); !(followingObj instanceof JetRptPageEnd); followingObj = children.get(followingPos))
                {
                    if((followingObj instanceof JetRptGroupPanel) || (followingObj instanceof JetRptDetailPanel))
                        return false;
                    if(++followingPos < children.size())
                        continue;
                    break;
                }

                if(followingPos == children.size())
                    return false;
                else
                    return true;
            }
        } else
        if(obj instanceof JetRptPageEnd)
        {
            // A page end looks backward for its start under the same rule. An end in the first
            // slot falls through to true.
            int followingPos = index - 1;
            if(followingPos >= 0)
            {
                Object followingObj;
                for(followingObj = children.get(followingPos); !(followingObj instanceof JetRptPageStart); followingObj = children.get(followingPos))
                {
                    if((followingObj instanceof JetRptGroupPanel) || (followingObj instanceof JetRptDetailPanel))
                        return false;
                    if(--followingPos >= 0)
                        continue;
                    break;
                }

                if(followingPos < 0)
                    return false;
                else
                    return true;
            }
        } else
        if(obj instanceof JetRptPageBreaker)
        {
            // A breaker needs both checks: a clean path back to a page start and a clean path
            // forward to a page end.
            int followingPos = index - 1;
            if(followingPos >= 0)
            {
                Object followingObj;
                for(followingObj = children.get(followingPos); !(followingObj instanceof JetRptPageStart); followingObj = children.get(followingPos))
                {
                    if((followingObj instanceof JetRptGroupPanel) || (followingObj instanceof JetRptDetailPanel))
                        return false;
                    if(--followingPos >= 0)
                        continue;
                    break;
                }

                if(followingPos < 0)
                    return false;
            }
            followingPos = index + 1;
            if(followingPos < children.size())
            {
                Object followingObj;
                for(followingObj = children.get(followingPos); !(followingObj instanceof JetRptPageEnd); followingObj = children.get(followingPos))
                {
                    if((followingObj instanceof JetRptGroupPanel) || (followingObj instanceof JetRptDetailPanel))
                        return false;
                    if(++followingPos < children.size())
                        continue;
                    break;
                }

                if(followingPos == children.size())
                    return false;
                else
                    return true;
            }
        }
        return true;
    }

    // Index just past a leading page start, the header and detail panels and a following page end.
    private int countLeadingPanels(JetObject parent)
    {
        // [PS, H, D1, D2, PE, G] gives 5, so a panel inserted there lands after the leading
        // details and before G. Header panels are skipped before detail panels.
        Vector v = parent.getChildren();
        int i = 0;
        int l = v.size();
        if(i < l && (v.get(i) instanceof JetRptPageStart))
            i++;
        for(; i < l && (v.get(i) instanceof JetRptHeaderPanel); i++);
        for(; i < l && (v.get(i) instanceof JetRptDetailPanel); i++);
        if(i < l && (v.get(i) instanceof JetRptPageEnd))
            i++;
        if(i > 0)
            return i;
        else
            return 0;
    }

    /**
     * Rebuilds the body to match the new descriptors. Groups that match an old group reuse its
     * panel, are reformatted, and have their old info kept for undo. New panels are inserted and
     * styled, or for status 2 get only their name properties. Each group is inserted after the
     * parent's leading panels and then takes in the parent's loose details and invalid page
     * markers, so it wraps them.
     */
    private void applyChildChanges(SectionObjectDataContext data, JetRptSectionObject section, SectionObjectInfo newInfo, FormatSectionContext context, Vector childrenInfos, JetObject parent, 
            SectionObjectAction.ActionResult result)
    {
        Hashtable details = context.details;
        Hashtable infoMap = context.infoMap;
        Hashtable groupMap = context.groupMap;
        JetRptSectionPagePanel sp = section.getPage();
        if(childrenInfos == null)
            return;
        for(int i = 0; i < childrenInfos.size(); i++)
        {
            Object child = childrenInfos.get(i);
            if(child instanceof GroupInfo)
            {
                Object group = infoMap.get(child);
                Vector children;
                int j;
                int l;
                int pos;
                if(group instanceof GroupInfo)
                {
                    GroupInfo oldGpInfo = (GroupInfo)group;
                    group = groupMap.get(group);
                    if(parent instanceof JetRptGroupPanel)
                        addGroupPanel((JetRptGroupPanel)parent, (JetRptGroupPanel)group, countLeadingPanels(parent), false);
                    else
                    if(parent instanceof JetRptSectionObject)
                        addGroupPanel((JetRptSectionObject)parent, (JetRptGroupPanel)group, countLeadingPanels(sp), false);
                    formatGroup((JetRptGroupPanel)group, newInfo, (GroupInfo)child);
                    result.putResetGroupInfo(group, oldGpInfo);
                } else
                {
                    if(parent instanceof JetRptGroupPanel)
                        addGroupPanel((JetRptGroupPanel)parent, (JetRptGroupPanel)group, countLeadingPanels(parent));
                    else
                    if(parent instanceof JetRptSectionObject)
                        addGroupPanel(section, (JetRptGroupPanel)group, countLeadingPanels(sp));
                    if(((GroupInfo)child).getActionStatus() != 2)
                        applyGroupStyle(section, (JetRptGroupPanel)group);
                    else
                        applyGroupNameProperties((JetRptGroupPanel)group, (GroupInfo)child);
                }
                if(parent instanceof JetRptSectionObject)
                    children = sp.getChildren();
                else
                    children = parent.getChildren();
                j = 0;
                l = children.size();
                pos = countLeadingPanels((JetObject)group);
                // Moving an element out shrinks the list, so l is decremented while j stays on the
                // element that shifts in. The group itself is a group panel and is passed over.
                while(j < l) 
                {
                    Object object = children.get(j);
                    if(((object instanceof JetRptPageStart) || (object instanceof JetRptPageBreaker) || (object instanceof JetRptPageEnd)) && isPageBoundaryValid((JetObject)object, j, children))
                    {
                        j++;
                    } else
                    if((object instanceof JetRptDetailPanel) || (object instanceof JetRptPageBreaker) || (object instanceof JetRptPageStart) || (object instanceof JetRptPageEnd))
                    {
                        basicComponentLogic.remove((JetObject)object);
                        basicComponentLogic.add((JetContainable)group, (JetObject)object, pos);
                        pos++;
                        l--;
                    } else
                    {
                        j++;
                    }
                }
                applyChildChanges(data, section, newInfo, context, ((GroupInfo)child).getChildren(), (JetObject)group, result);
                continue;
            }
            if((child instanceof DetailInfo) && !((DetailInfo)child).isParallel())
            {
                String instName = ((DetailInfo)child).getObjectInstName();
                if(((DetailInfo)child).isParallel() || instName == null || details.get(instName) == null)
                    continue;
                JetRptDetailPanel detailPanel = (JetRptDetailPanel)details.get(instName);
                applyDetailChanges(data, detailPanel, detailPanel.getChildren(), ((DetailInfo)child).getDisplayInfos(), ((DetailInfo)child).isTileDetail(), result);
                // The old width and height are saved as unit strings before being overwritten, so
                // undo can restore them.
                String wh[] = new String[2];
                wh[0] = detailPanel.width.toUnitString();
                wh[1] = detailPanel.height.toUnitString();
                int newh = ((DetailInfo)child).getHeight();
                detailPanel.height.setUnitValue(newh);
                int neww = ((DetailInfo)child).getWidth();
                detailPanel.width.setUnitValue(neww);
                result.putIncreasedWH(detailPanel, wh);
            }
        }

    }

    /**
     * Applies the section style only to the group's header and footer panels, not to nested body
     * panels.
     */
    private void applyGroupStyle(JetRptSectionObject section, JetRptGroupPanel group)
    {
        Vector secs = group.getChildren() != null ? group.getChildren() : new Vector();
        Vector objects = new Vector(0);
        for(int i = 0; i < secs.size(); i++)
        {
            Object o = secs.elementAt(i);
            if((o instanceof JetRptGroupHeaderPanel) || (o instanceof JetRptGroupFooterPanel))
                objects.add(o);
        }

        applyStyle(section, objects, true);
    }

    /**
     * Brings a panel's fields in line with new field infos, matched by instance name. Status 1
     * records a new field on the result at index i. Status 2 updates count or DB fields, replacing
     * them when the SQL type changed, and updates text titles in tile details. Other infos rename
     * existing fields or delete them when their data no longer matches.
     */
    private void applyDetailChanges(SectionObjectDataContext data, JetContainable parent, Vector detailFlds, Vector displayFldInfos, boolean isTileDetail, SectionObjectAction.ActionResult r)
    {
        Hashtable flds = indexByInstName(detailFlds);
        if(detailFlds == null || displayFldInfos == null)
            return;
        Vector nInstNames = new Vector(displayFldInfos.size());
        for(int i = 0; i < displayFldInfos.size(); i++)
        {
            FieldInfo fldInfo = (FieldInfo)displayFldInfos.get(i);
            if(fldInfo.getInstName() != null)
                nInstNames.add(fldInfo.getInstName());
            if(getActionStatus(fldInfo) == 1)
            {
                JetRptField field = buildField(data.labelContext, fldInfo);
                r.addAddedObjects(parent, field, i);
                continue;
            }
            if(getActionStatus(fldInfo) == 2)
            {
                if(isCountDBFieldInfo(fldInfo))
                {
                    JetRptField field = (JetRptField)flds.get(fldInfo.getInstName());
                    saveFieldProperties(r, data.report, field, fldInfo);
                    int osqlType = getFieldSqlType(data.universe, data.report, data.newDataSet, field);
                    TextFieldInfoImpl titleinfo = getTitle(fldInfo);
                    setActionStatus(getTitle(fldInfo), 2);
                    // A changed SQL type means format and alignments may no longer fit. Defaults
                    // are refilled, the title's properties refreshed, and the field rebuilt and
                    // swapped, with the pair recorded for undo.
                    if(getSqlType(fldInfo) != osqlType)
                    {
                        fillFieldDefaults(data.universe, data.newDataSet, fldInfo);
                        if(titleinfo != null)
                            titleinfo.setProperties(getTitleProps(fldInfo));
                        JetRptField nfield = applyFieldInfo(data, field, fldInfo, true);
                        r.putReplacingObjectsMap(field, nfield);
                        continue;
                    } else
                    {
                        // When the type is unchanged the old state is captured as an info before
                        // the in-place update, so undo can reapply it.
                        FieldInfo oldInfo = getDisplayFieldInfo(data.labelContext, data.universe, data.report, field, data.newDataSet);
                        applyFieldInfo(data, field, fldInfo, false);
                        r.putReplacedObjectsMap(field, oldInfo);
                        continue;
                    }
                }
                if(isTextFieldInfo(fldInfo) && isTileDetail)
                {
                    JetRptField field = buildField(data.labelContext, fldInfo);
                    JetObject o = basicComponentLogic.getRelatedComponentOf(parent, field);
                    if(o != null)
                    {
                        FieldInfo oldInfo = getDisplayFieldInfo(data.labelContext, data.universe, data.report, (JetRptField)o, data.newDataSet);
                        if(o instanceof JetRptTextField)
                            applyFieldInfo(data, (JetRptTextField)o, fldInfo, false);
                        r.putReplacedObjectsMap(o, oldInfo);
                    } else
                    {
                        r.addAddedObjects(parent, field, i);
                    }
                }
                continue;
            }
            JetRptField field = fldInfo.getInstName() != null ? (JetRptField)flds.get(fldInfo.getInstName()) : null;
            if(field == null)
                continue;
            boolean fldInfoDataMatch = isDataMatch(fldInfo);
            if(!fldInfoDataMatch)
            {
                r.addDeletedObjects(field);
                continue;
            }
            // Old property values are saved on the result before new ones are set, and the display
            // name is saved just as explicitly.
            saveFieldProperties(r, data.report, field, fldInfo);
            r.saveProperty(field.displayName);
            field.setDisplayName(fldInfo.getDisplayName());
        }

        // DB and parameter fields whose instance names are missing from the new infos are recorded
        // as deleted. Other field kinds stay.
        Enumeration keys = flds.keys();
        while(keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            Object value = flds.get(key);
            if(((value instanceof JetRptDBField) || (value instanceof JetRptParameterField)) && !nInstNames.contains(key))
                r.addDeletedObjects((JetRptField)value);
        }
    }

    /**
     * Indexes JetObject entries by instance name. Null input gives an empty table, and later
     * duplicates replace earlier ones.
     */
    private Hashtable indexByInstName(Vector detailFlds)
    {
        if(detailFlds == null)
            return new Hashtable(0);
        Hashtable ret = new Hashtable(detailFlds.size());
        for(int i = 0; i < detailFlds.size(); i++)
        {
            Object o = detailFlds.get(i);
            if(o instanceof JetObject)
                ret.put(((JetObject)o).getInstName(), o);
        }

        return ret;
    }

    /**
     * Resets format and both alignments to the data set's defaults for the field. With no field
     * name the BL element is looked up instead: a missing element leaves the info unchanged, and a
     * measure supplies its aggregation function to the default lookups.
     */
    private void fillFieldDefaults(JetUUniverse unv, DataSet dataset, FieldInfo fldInfo)
    {
        String rscName = getFieldName(fldInfo);
        String funcStr = null;
        if(rscName == null || rscName.trim().length() == 0)
        {
            BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(unv, null, dataset, getBLName(fldInfo));
            if(node == null)
                return;
            if(node instanceof MeasureInfo)
                funcStr = ((MeasureInfo)node).getAggFunction();
        }
        fldInfo.setProperty(PropertyNames.getDefinitionName(PropertyNames.Format), ObjectLogicFactory.getDataSetLogic().getDefaultFormat(unv, dataset, rscName, funcStr));
        fldInfo.setProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(unv, dataset, rscName, funcStr));
        fldInfo.setProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(unv, dataset, rscName, funcStr));
    }

    /**
     * Returns the SQL type behind a field, or -1 for text fields and unknown kinds. DB fields use
     * the qualified BL column unless the resource type is 0, and parameter fields use the
     * parameter's display name unqualified.
     */
    private int getFieldSqlType(JetUUniverse unv, IReport report, DataSet dataset, JetRptField field)
    {
        int sqltype = -1;
        if(field instanceof JetRptSystemField)
            sqltype = ObjectLogicFactory.getDataSetLogic().getDataSqlTypeForGroupName(unv, report, (JetRptSystemField)field);
        else
        if(field instanceof JetRptTextField)
            sqltype = -1;
        else
        if(field instanceof JetRptDBField)
        {
            boolean useQualifyname = dataset.getDataResourceType() != 0;
            String rssourceName;
            if(useQualifyname)
                rssourceName = ((JetRptDBField)field).blColumnName.get();
            else
                rssourceName = ((JetRptDBField)field).columnName.getDispName();
            sqltype = ObjectLogicFactory.getDataSetLogic().getDataSqlType(unv, report, dataset, rssourceName, useQualifyname);
        } else
        if(field instanceof JetRptParameterField)
        {
            String fieldName = ((JetRptParameterField)field).param.getDispName();
            sqltype = ObjectLogicFactory.getDataSetLogic().getDataSqlType(unv, report, dataset, fieldName, false);
        }
        return sqltype;
    }

    /**
     * A null data set clears the property through setUnitValue(null) rather than storing a null
     * object.
     */
    private void applyDataSet(JetRptSectionObject section, SectionObjectInfo info)
    {
        if(info.getDataSet() == null)
            section.dataSet.setUnitValue((String)null);
        else
            section.dataSet.setObject(info.getDataSet());
        section.dataInherit.set(info.isInheritDataSet());
    }

    /**
     * Updates header and footer panels matched by position. Infos of type 0 get add or update
     * only, and other types go through the detail rules, which can also delete fields. A positive
     * new height is applied after saving only the old height (the width slot stays null).
     */
    private void applyHeaderFooterChanges(SectionObjectDataContext data, JetRptSectionObject section, SectionObjectInfo newInfo, FormatSectionContext context, SectionObjectAction.ActionResult result)
    {
        Hashtable hfMap = mapHeaderFooterInfos(newInfo, section);
        Enumeration e = hfMap.keys();
        while(e.hasMoreElements()) 
        {
            Object o = e.nextElement();
            JetContainable p = (JetContainable)hfMap.get(o);
            if(p != null)
            {
                int newh = 0;
                if(o instanceof HeaderInfo)
                {
                    if(((HeaderInfo)o).getHeaderType() == 0)
                        applyFieldChanges(data, p, ((HeaderInfo)o).getDisplayInfos(), result);
                    else
                        applyDetailChanges(data, p, p.getChildren(), ((HeaderInfo)o).getDisplayInfos(), false, result);
                    newh = ((HeaderInfo)o).getHeight();
                } else
                if(o instanceof FooterInfo)
                {
                    if(((FooterInfo)o).getFooterType() == 0)
                        applyFieldChanges(data, p, ((FooterInfo)o).getDisplayInfos(), result);
                    else
                        applyDetailChanges(data, p, p.getChildren(), ((FooterInfo)o).getDisplayInfos(), false, result);
                    newh = ((FooterInfo)o).getHeight();
                }
                if((p instanceof JRObjectTemplate) && newh > 0)
                {
                    String wh[] = new String[2];
                    wh[1] = ((JRObjectTemplate)p).height.toUnitString();
                    result.putIncreasedWH((JetObject)p, wh);
                    ((JRObjectTemplate)p).height.setUnitValue(newh);
                }
            }
        }
    }

    /**
     * Handles status 1 by recording an addition. Status 2 finds the component related to a freshly
     * built field and updates its names and properties in place, recording the old info, or
     * records the new field as added when nothing is related. Other statuses do nothing, so
     * nothing is deleted here.
     */
    private void applyFieldChanges(SectionObjectDataContext data, JetContainable parent, Vector displayFldInfos, SectionObjectAction.ActionResult r)
    {
        for(int i = 0; i < displayFldInfos.size(); i++)
        {
            FieldInfo fldInfo = (FieldInfo)displayFldInfos.get(i);
            switch(getActionStatus(fldInfo))
            {
            case 1:
            {
                JetRptField field = buildField(data.labelContext, fldInfo);
                r.addAddedObjects(parent, field, i);
                break;
            }

            case 2:
            {
                JetRptField field = buildField(data.labelContext, fldInfo);
                JetObject o = basicComponentLogic.getRelatedComponentOf(parent, field);
                if(o != null)
                {
                    FieldInfo oldInfo = getDisplayFieldInfo(data.labelContext, data.universe, data.report, (JetRptField)o, data.newDataSet);
                    if(field instanceof JetRptDBField)
                    {
                        ((JetRptDBField)o).columnName.set(getFieldName(fldInfo));
                        ((JetRptDBField)o).displayName.set(fldInfo.getDisplayName());
                        ((JetRptDBField)o).blColumnName.set(getBLName(fldInfo));
                    } else
                    if(o instanceof JetRptParameterField)
                    {
                        ((JetRptParameterField)o).param.set(getFieldName(fldInfo));
                        ((JetRptParameterField)o).displayName.set(fldInfo.getDisplayName());
                    } else
                    if(o instanceof JetRptTextField)
                    {
                        ((JetRptTextField)o).displayName.set(fldInfo.getDisplayName());
                        ((JetRptTextField)o).text.set(fldInfo.getDisplayName());
                    }
                    applyProperties((JetRptObject)o, fldInfo.getPropertyValues());
                    r.putReplacedObjectsMap(o, oldInfo);
                } else
                {
                    r.addAddedObjects(parent, field, i);
                }
                break;
            }

            default:
                break;
            }
        }

    }

    /**
     * Pairs section i with row info i. Detail panels are skipped but still use up their index, so
     * the row infos must line up with all sections, details included. Pairing stops when the infos
     * run out.
     */
    private Hashtable mapHeaderFooterInfos(SectionObjectInfo info, JetRptSectionObject section)
    {
        Hashtable r = new Hashtable(0);
        Vector hfInfos = info.getRowInfo();
        Vector sections = section.getSections();
        int i = 0;
        for(int l = sections.size(); i < l; i++)
        {
            Object o = (JetRptSection)sections.get(i);
            if(o instanceof JetRptDetailPanel)
                continue;
            if(i >= hfInfos.size())
                return r;
            r.put(hfInfos.get(i), o);
        }

        return r;
    }

    /**
     * Reverses format using the recorded result. It restores section info, style, sizes, added and
     * deleted objects and replaced fields, then clears the page body and rebuilds it from the
     * snapshot taken in createFormatContext. Reinserted groups are reformatted with their old
     * info, and their children are restored recursively.
     */
    @Override
    public void undoFormat(JetRptSectionObject section, SectionObjectInfo oldInfo, SectionObjectAction.ActionResult actionResult)
    {
        applySectionInfo(section, oldInfo);
        ObjectLogicFactory.getViewLogic().setProperties(section, actionResult.getOldStyleProps(), true);
        JetRptSectionPagePanel sp = section.getPage();
        if(oldInfo.getDataSet() != null && oldInfo.getDataSet().isHDS())
        {
            formatPageGroups(sp.getChildren(), oldInfo, oldInfo.getChildren());
            return;
        }
        SectionObjectDataContext data = createDataContext(oldInfo.getUniverse(), section, oldInfo.getDataSet(), oldInfo.getDataSet());
        actionResult.resetIncreasedWH();
        Vector removeObjs = actionResult != null ? actionResult.getAddedObj() : null;
        if(removeObjs != null)
        {
            // Added objects are removed newest first, the reverse of the order they were added.
            for(int i = removeObjs.size() - 1; i >= 0; i--)
                basicComponentLogic.remove((JetObject)removeObjs.get(i));

        }
        List deletedObjs = actionResult != null ? actionResult.getDeletedObjects() : null;
        if(deletedObjs != null)
        {
            for(int i = deletedObjs.size() - 1; i >= 0; i--)
            {
                Object o = deletedObjs.get(i);
                if(o instanceof JetObject)
                {
                    JetObject child = (JetObject)o;
                    JetObject p = actionResult.getDeleteObjParent(child);
                    int index = actionResult.getDeleteObjIndex(child);
                    // A deleted object returns to its recorded index in its recorded parent, or is
                    // appended (-1) when that index no longer fits.
                    basicComponentLogic.add((JetContainable)p, child, index <= ((JetContainable)p).getChildren().size() ? index : -1);
                }
            }

        }
        restoreReplacedFields(data, actionResult);
        Hashtable oldGroupMap = actionResult.getOldGroupMap();
        Vector v = (Vector)oldGroupMap.get(section);
        Vector pv = section.getPage().getChildren();
        int i = 0;
        while(i < pv.size())
        {
            Object o = pv.get(i);
            if(!(o instanceof JetObject))
                continue;
            JetObject gd = (JetObject)o;
            if(gd instanceof JetRptDetailPanel)
            {
                removeDetailPanel((JetRptDetailPanel)gd);
                // removeDetailPanel may remove ancestors too, or nothing at all. The index
                // advances only when the same detail still sits at i, which avoids looping on it.
                if(pv.size() > i && gd.equals(pv.get(i)))
                    i++;
                continue;
            }
            if(gd instanceof JetRptGroupPanel)
            {
                // The group's body panels and page markers are removed first so that removing the
                // group does not take the snapshot's panels with it.
                for(int j = ((JetRptGroupPanel)gd).getChildren().size() - 1; j >= 0; j--)
                {
                    Object obj = ((JetRptGroupPanel)gd).getChildren().get(j);
                    if((obj instanceof JetRptGroupPanel) || (obj instanceof JetRptDetailPanel) || (obj instanceof JetRptPageBreaker) || (obj instanceof JetRptPageStart) || (obj instanceof JetRptPageEnd))
                        basicComponentLogic.remove((JetObject)obj);
                }

                removeGroupPanel((JetRptGroupPanel)gd, true);
                continue;
            }
            if(!(gd instanceof JetRptPageBreaker) && !(gd instanceof JetRptPageStart) && !(gd instanceof JetRptPageEnd))
            {
                i++;
                continue;
            }
            basicComponentLogic.remove(gd);
        }
        for(i = 0; i < v.size(); i++)
        {
            Object o = v.get(i);
            if(!(o instanceof JetObject))
                continue;
            JetObject gd = (JetObject)o;
            // Details and page markers from the snapshot go back after the page's leading panels.
            if((gd instanceof JetRptDetailPanel) || (gd instanceof JetRptPageBreaker) || (gd instanceof JetRptPageStart) || (gd instanceof JetRptPageEnd))
            {
                basicComponentLogic.add(section.getPage(), gd, countLeadingPanels(section.getPage()));
                continue;
            }
            if(!(gd instanceof JetRptGroupPanel))
                continue;
            pv = ((JetRptGroupPanel)gd).getChildren();
            int j = 0;
            // A snapshot group is stripped of its current body children before reinsertion.
            // restoreGroupChildren then rebuilds them from that group's own snapshot.
            while(j < pv.size())
            {
                o = pv.get(j);
                if(!(o instanceof JetObject))
                    continue;
                JetObject sub_gd = (JetObject)o;
                if((sub_gd instanceof JetRptDetailPanel) || (sub_gd instanceof JetRptGroupPanel))
                    pv.remove(sub_gd);
                else
                    j++;
            }
            basicComponentLogic.add(section.getPage(), (JetRptGroupPanel)gd, countLeadingPanels(section.getPage()));
            // The old info is found by matching the panel against the old descriptors, falling
            // back to the info recorded when the group was reused.
            GroupInfo gi = findOldGroupInfoFor((JetRptGroupPanel)gd, oldInfo.getChildren(), oldInfo.getDataSet() != null && oldInfo.getDataSet().fromBl());
            if(gi == null)
                gi = actionResult.getOldResetGroupInfo(gd);
            if(gi != null)
                formatGroup((JetRptGroupPanel)gd, oldInfo, gi);
            restoreGroupChildren(gd, (Vector)oldGroupMap.get(gd), oldInfo, actionResult);
        }

        applyDataSet(section, oldInfo);
    }

    /**
     * Empties the group completely, headers and footers included, and then re-adds the snapshot
     * children v in order. Details and groups use the add methods, and groups are restored
     * recursively from their own snapshots. Everything else is appended. v must be non-null.
     */
    private void restoreGroupChildren(JetObject obj, Vector v, SectionObjectInfo oldInfo, SectionObjectAction.ActionResult actionresult)
    {
        boolean fromBL = oldInfo.getDataSet() == null ? false : oldInfo.getDataSet().fromBl();
        Vector gv = obj.getChildren();
        int i = 0;
        while(i < gv.size())
        {
            Object o = gv.get(i);
            if(!(o instanceof JetObject))
                continue;
            JetObject gd = (JetObject)o;
            if(gd instanceof JetRptDetailPanel)
            {
                removeDetailPanel((JetRptDetailPanel)gd);
                continue;
            }
            if(gd instanceof JetRptGroupPanel)
            {
                removeGroupPanel((JetRptGroupPanel)gd, true);
                continue;
            }
            basicComponentLogic.remove(gd);
        }
        for(i = 0; i < v.size(); i++)
        {
            Object o = v.get(i);
            if(!(o instanceof JetObject))
                continue;
            JetObject gd = (JetObject)o;
            if(gd instanceof JetRptDetailPanel)
            {
                addDetailPanel((JetRptGroupPanel)obj, (JetRptDetailPanel)gd, -1, false);
            } else
            if(gd instanceof JetRptGroupPanel)
            {
                Vector pv = ((JetRptGroupPanel)gd).getChildren();
                int j = 0;
                while(j < pv.size())
                {
                    o = pv.get(j);
                    if(!(o instanceof JetObject))
                        continue;
                    JetObject sub_gd = (JetObject)o;
                    if((sub_gd instanceof JetRptDetailPanel) || (sub_gd instanceof JetRptGroupPanel))
                        pv.remove(sub_gd);
                    else
                        j++;
                }
                addGroupPanel((JetRptGroupPanel)obj, (JetRptGroupPanel)gd, -1, false);
                GroupInfo gi = findOldGroupInfoFor((JetRptGroupPanel)gd, oldInfo.getChildren(), fromBL);
                if(gi == null)
                    gi = actionresult.getOldResetGroupInfo(gd);
                if(gi != null)
                    formatGroup((JetRptGroupPanel)gd, oldInfo, gi);
                restoreGroupChildren(gd, (Vector)actionresult.getOldGroupMap().get(gd), oldInfo, actionresult);
            } else
            {
                basicComponentLogic.add((JetContainable)obj, gd, -1);
            }
        }

    }

    /**
     * Reapplies each recorded old field info in place, then clears the result's list of replacing
     * objects.
     */
    private void restoreReplacedFields(SectionObjectDataContext data, SectionObjectAction.ActionResult result)
    {
        if(result == null)
            return;
        Hashtable replacedFlds = result != null ? result.getReplacedObjectsMap() : null;
        if(replacedFlds != null)
        {
            for(Enumeration en = replacedFlds.keys(); en.hasMoreElements();)
            {
                JetRptField field = (JetRptField)en.nextElement();
                FieldInfo dInfo = (FieldInfo)replacedFlds.get(field);
                applyFieldInfo(data, field, dInfo, false);
            }

        }
        result.resetReplacingObjects();
    }

    /**
     * Returns null for a null field or an info that is not a DefaultFieldInfo. With sqltypechged
     * the field is rebuilt and swapped in at the same index, and the new field is returned.
     * Otherwise properties and names are updated in place. A DB or parameter field paired with an
     * info that is not a DisplayFieldInfo returns null after its properties are applied.
     */
    private JetRptField applyFieldInfo(SectionObjectDataContext data, JetRptField field, FieldInfo fInfo, boolean sqltypechged)
    {
        if(field == null)
            return null;
        if(!(fInfo instanceof DefaultFieldInfo))
            return null;
        DefaultFieldInfo dInfo = (DefaultFieldInfo)fInfo;
        if(sqltypechged)
        {
            JetContainable parent = field.getParent();
            int index = parent.getChildren().indexOf(field);
            JetRptField nfield = buildField(data.labelContext, dInfo);
            basicComponentLogic.remove(field);
            basicComponentLogic.add(parent, nfield, index);
            return nfield;
        } else
        {
            applyProperties(field, dInfo.getPropertyValues());
            if((field instanceof JetRptDBField) || (field instanceof JetRptParameterField))
            {
                if(!(fInfo instanceof DisplayFieldInfo))
                    return null;
                DisplayFieldInfo info = (DisplayFieldInfo)fInfo;
                if(field instanceof JetRptDBField)
                {
                    ((JetRptDBField)field).columnName.set(info.getFieldName());
                    ((JetRptDBField)field).displayName.set(info.getDisplayName());
                    ((JetRptDBField)field).blColumnName.set(info.getBLName());
                } else
                {
                    ((JetRptParameterField)field).param.set(info.getFieldName());
                    ((JetRptParameterField)field).displayName.set(getDisplayName(dInfo));
                }
            } else
            if(field instanceof JetRptTextField)
            {
                ((JetRptTextField)field).displayName.set(getDisplayName(dInfo));
                ((JetRptTextField)field).text.set(getDisplayName(dInfo));
            }
            return field;
        }
    }

    /**
     * Pre-order search of the old descriptors for the first group that matches a live panel, or
     * null.
     */
    private GroupInfo findOldGroupInfoFor(JetRptGroupPanel dest, Vector oldInfos, boolean fromBL)
    {
        if(oldInfos == null)
            return null;
        for(int i = 0; i < oldInfos.size(); i++)
        {
            Object child = oldInfos.get(i);
            if(child instanceof GroupInfo)
            {
                if(matchesGroupPanel((GroupInfo)child, dest, fromBL))
                    return (GroupInfo)child;
                child = findOldGroupInfoFor(dest, ((GroupInfo)child).getChildren(), fromBL);
                if(child != null)
                    return (GroupInfo)child;
            }
        }

        return null;
    }

    /**
     * Overridden to do nothing, so reference column indexes are never written by this logic.
     */
    @Override
    protected void setRefClmIndex(FieldInfo finfo, int refClmIndex)
    {
    }

    /**
     * Overridden to always report 1 for every field info.
     */
    @Override
    protected int getShowSummaryColumn(FieldInfo finfo)
    {
        return 1;
    }

    private static final boolean enabledFlag = true;

    /**
     * For each property that checkFieldLabelAutoMap returns, the old value is saved on the result
     * before the new one is set, so undo can roll it back. Null keys are skipped.
     */
    private void saveFieldProperties(SectionObjectAction.ActionResult r, IReport report, JetRptField field, FieldInfo fInfo)
    {
        Map props = checkFieldLabelAutoMap(report, field, fInfo);
        for(Iterator keys = props.keySet().iterator(); keys.hasNext();)
        {
            JetProperty p = (JetProperty)keys.next();
            if(p != null)
            {
                r.saveProperty(p);
                setProperty(p, props.get(p), true);
            }
        }

    }

    /**
     * Per-run bundle shared by the build, read and format helpers. createDataContext sets every
     * field.
     */
    private class SectionObjectDataContext
    {

        /**
         * Label context that turns field infos into components. It is created fresh by
         * createDataContext for each run.
         */
        private LabelTitledObjectContext labelContext;
        private JetUUniverse universe;
        /**
         * Data set the new descriptor uses. Field infos are read and fields typed against it.
         */
        private DataSet newDataSet;
        private DataSet oldDataSet;
        private IReport report;
        private JetRptSectionObject section;

        private SectionObjectDataContext()
        {
            labelContext = null;
        }

    }

    /**
     * State that format keeps between its steps.
     */
    private class FormatSectionContext
    {

        /**
         * New GroupInfo to either the matching old GroupInfo or a newly built group panel.
         */
        Hashtable infoMap;
        /**
         * Old GroupInfo to its existing panel, and each panel (and the section) to a snapshot of
         * its children taken before the format.
         */
        Hashtable groupMap;
        /**
         * Instance name to the non-parallel detail panels that existed before the format.
         */
        Hashtable details;

        private FormatSectionContext()
        {
        }

    }

    /**
     * Carries one indent step's result into the next: the start position for the next group and
     * whether wrapping has begun.
     */
    private class IndentInfo
    {

        /**
         * Next start coordinate along the indent axis, x or y depending on orientation.
         */
        private int position;
        /**
         * Set once a name would overflow. After that the indent steps stop advancing the position.
         */
        private boolean vertical;

        private IndentInfo()
        {
            position = 0;
            vertical = false;
        }

    }

}
