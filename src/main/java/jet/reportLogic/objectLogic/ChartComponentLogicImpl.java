package jet.reportLogic.objectLogic;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.ChartShowValueInfo;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartLineProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.control.ChartValFillIExpressionProperties;
import chart.properties.control.ChartValFillIExpressionProperty;
import chart.properties.control.ChartValProperties;
import chart.properties.control.ChartValProperty;
import chart.properties.gaugeProperties.ChartGaugeLabelProperties;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetChangeBy;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.datastream.JetChartPropertyValues;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.ireport.chart.IChartUnit;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptTable;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartBarSizePattern;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartGaugeTypeProperties;
import jet.report.chart.JetRptChartGradientChartLegend;
import jet.report.chart.JetRptChartGraphLabel;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartLineNodePattern;
import jet.report.chart.JetRptChartOrgLine;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartRangeFunction;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.ChartBTBDirectionInfo;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.reportLogic.objectInfo.ChartOrgNodeInfo;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.FileUtil;
import jet.util.JStringToolKit;

/**
 * Declares no fields of its own, so every method works only on the arguments and the object trees
 * they reach. The basicComponentLogic field and helpers such as getUsedDataSet, getIExpression and
 * setIExpression are called unqualified, so they come from its supertypes.
 */
class ChartComponentLogicImpl extends DataContainerLogicImpl implements ChartComponentLogic {

    /**
     * Read-only form of the rule; resetGoToDetail stores the same answer on the platform's
     * gotoDetail property.
     */
    public boolean canGoToDetail(JetRptChartPlatform platform) {
        return isGoToDetailAllowed(platform);
    }

    /**
     * Recomputes gotoDetail from the platform's current dataInherit flag, definition and parent.
     * It has to be called again after any of those change, because the stored value is not kept in
     * step by anything here.
     */
    public void resetGoToDetail(JetRptChartPlatform platform) {
        platform.gotoDetail.set(isGoToDetailAllowed(platform));
    }

    /**
     * Drill-to-detail is allowed only for a chart that inherits its data, is neither a detail
     * chart nor an org chart, and whose series and category line up with the groups around its
     * parent as judged by groupsMatchParent.
     */
    private boolean isGoToDetailAllowed(JetRptChartPlatform platform) {
        boolean ret = true;
        // A chart bound to its own data set gets false whatever its groups are.
        if (platform.dataInherit.get()) {
            ChartDefinition def = platform.getChartDefinition();
            if (def.isDetail() || def.isORGChart()) {
                ret = false;
            } else {
                ret = groupsMatchParent(def, (JetObject) platform.getParent());
            }
        } else {
            ret = false;
        }
        return ret;

    }

    /**
     * Sets the platform's level flag when the chart inherits data, is not a detail chart, its
     * groups fit the parent's groups, and the nearest enclosing group panel's blColumnName equals
     * the chart category ignoring case. Only true is ever written here, so a level already set to
     * true stays true even when these checks fail.
     */
    public void setSameLevel(JetRptChartPlatform platform, JetObject parent) {
        if (platform.dataInherit.get()) {
            ChartDefinition def = platform.getChartDefinition();
            if (def.isDetail()) {
                return;
            }

            if (groupsMatchParent(def, parent)) {
                // The search starts at parent's own parent, so a group panel passed in as parent
                // is not itself the one compared.
                JetRptGroupPanel p = findNearestGroupPanel((JetRptObject) parent);
                if (p != null && (p.blColumnName.get().equalsIgnoreCase(def.getCategory()))) {
                    platform.level.set(true);
                }
            }
        }
    }

    /**
     * Walks up from obj's parent and returns the first JetRptGroupPanel that is not a
     * JetRptReport, or null once the chain ends; obj itself is never returned. Every ancestor is
     * cast to JetRptObject on the way up.
     */
    private JetRptGroupPanel findNearestGroupPanel(JetRptObject obj) {
        if (obj == null) {
            return null;
        }
        JetRptObject o = (JetRptObject) obj.getParent();
        if (o == null || (o instanceof JetRptGroupPanel && !(o instanceof JetRptReport))) {
            return (JetRptGroupPanel) o;
        } else {
            return findNearestGroupPanel(o);
        }
    }

    /**
     * Compares the chart's lowercased groups, series first and then category, with the groups
     * found at and below the parent's position. In a section header or footer the overlapping
     * prefix must agree: section groups [region, city] and chart groups [region] match. In a group
     * header or footer a one-group chart must name the enclosing group or the one just inside it,
     * and a two-group chart must name the next two groups inside the enclosing one. Any other
     * parent, or more than two chart groups, gives false.
     */
    private boolean groupsMatchParent(ChartDefinition chartDefinition, JetObject jetObj) {
        List<String> chartGroups = getChartGroups(chartDefinition);
        List<String> sectionDownGroups = getSectionDownGroups(jetObj);

        if ((jetObj instanceof JetRptSectionHeader) || (jetObj instanceof JetRptSectionFooter)) {
            // A chart with neither series nor category, or a section without groups, never
            // matches.
            if (sectionDownGroups.size() == 0 || chartGroups.size() == 0) {
                return false;
            } else if (sectionDownGroups.size() > 0 && chartGroups.size() == 0) {
                return false;
            } else {
                // Only the common prefix is compared, so extra groups on either side are ignored.
                for (int i = 0; i < Math.min(chartGroups.size(), sectionDownGroups.size()); i++) {
                    if (!sectionDownGroups.get(i).equals(chartGroups.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        } else if ((jetObj instanceof JetRptGroupHeaderPanel) || (jetObj instanceof JetRptGroupFooterPanel)) {
            if (chartGroups.size() == 0) {
                return false;
            } else if (chartGroups.size() == 1) {
                // sectionDownGroups begins with the group that encloses the header or footer, so
                // index 0 is that group and index 1 the group nested just inside it.
                String chartGrouBy = chartGroups.get(0);
                if (sectionDownGroups.get(0).equals(chartGrouBy)) {
                    return true;
                }
                if (sectionDownGroups.size() > 1 && sectionDownGroups.get(1).equals(chartGrouBy)) {
                    return true;
                }
                return false;
            } else if (chartGroups.size() == 2) {
                // Needs the enclosing group plus two more inside it. With section groups [a, b, c]
                // the chart must have series b and category c.
                if (sectionDownGroups.size() < 3) {
                    return false;
                }
                // Offsets the section index by one to skip the enclosing group: chart entry i is
                // compared with section entry i + 1.
                for (int i = 0; i < Math.min(chartGroups.size(), sectionDownGroups.size()); i++) {
                    if (!sectionDownGroups.get(i + 1).equals(chartGroups.get(i))) {
                        return false;
                    }
                }
                return true;
            } else {
                //group proterties can only have top 2 groups.
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Returns the container's group list cut so it starts at the innermost group panel around
     * jetObj. For container groups [a, b, c] and enclosing panels [a, b], upGroups has size 2 and
     * the result is subList(1, 3), which is [b, c], a view backed by allGroups. With no enclosing
     * panel the whole list comes back, and with more enclosing panels than the container lists the
     * result is null.
     */
    private List<String> getSectionDownGroups(JetObject jetObj) {
        Vector<String> allGroups = getAllGroups(jetObj);
        Vector<String> upGroups = getUpGroups(jetObj);
        if (upGroups.size() == 0) {
            return allGroups;
        } else {
            if (upGroups.size() > allGroups.size()) {
                return null;
            } else {
                return allGroups.subList(upGroups.size() - 1, allGroups.size());
            }
        }
    }

    /**
     * Collects the group column names of jetObj and of its ancestors that are group panels but not
     * report panels. Each name is inserted at index 0, so the outermost group comes first. The
     * climb stops after moving onto a section object, JetRptNewTable, JetRptTable or a data
     * container whose dataInherit is false, and that stopping object is not examined.
     */
    private Vector<String> getUpGroups(JetObject jetObj) {
        Vector<String> ret = new Vector<String>();
        JetObject parent = jetObj;
        while (parent != null) {
            if ((parent instanceof JetRptGroupPanel) && !(parent instanceof JetRptReportPanel)) {
                ret.add(0, getGroupColumnName((JetRptGroupPanel) parent));
            }
            parent = (JetObject) parent.getParent();
            if ((parent instanceof JetRptSectionObject)
                    || (parent instanceof JetRptNewTable)
                    || (parent instanceof JetRptTable)
                    || ((parent instanceof JetRptDataContainer) && ((JetRptDataContainer) parent).dataInherit
                            .get() == false)) {
                break;
            }
        }
        return ret;
    }

    /**
     * Builds the chart's group list in the order series then category, lowercased so that it
     * compares with the lowercased names from getGroupColumnName. Null or empty names are left
     * out, so the list holds 0, 1 or 2 entries.
     */
    private Vector<String> getChartGroups(ChartDefinition chartDefinition) {
        Vector<String> chartGroups = new Vector<String>();
        String category = chartDefinition.getCategory();
        String series = chartDefinition.getSeries();
        if (series != null && !series.equals("")) {
            series = series.toLowerCase();
            chartGroups.add(series);
        }
        if (category != null && !category.equals("")) {
            category = category.toLowerCase();
            chartGroups.add(category);
        }
        return chartGroups;
    }

    /**
     * Climbs from object's parent to the first section object or JetRptNewTable and returns the
     * column names of all of its group panels, in the container's own order. The climb ends with
     * an empty list at a data container that does not inherit data, or at the top of the tree. The
     * starting object itself is never inspected.
     */
    private Vector<String> getAllGroups(JetObject object) {
        Vector<String> ret = new Vector<String>();
        JetObject parent = object;
        while (parent != null) {
            parent = (JetObject) parent.getParent();
            if (parent instanceof JetRptSectionObject) {
                Vector<JetRptGroupPanel> groupPanels = ((JetRptSectionObject) parent).getGroupPanels();
                for (int i = 0; i < groupPanels.size(); i++) {
                    ret.add(getGroupColumnName(groupPanels.get(i)));
                }
                break;
            } else if (parent instanceof JetRptNewTable) {
                Vector<JetRptTableGroup> groupPanels = ((JetRptNewTable) parent).getGroupPanels();
                for (int i = 0; i < groupPanels.size(); i++) {
                    // Each JetRptTableGroup is cast to JetRptGroupPanel so the same naming rule
                    // applies to table groups.
                    ret.add(getGroupColumnName((JetRptGroupPanel) groupPanels.get(i)));
                }
                break;
            } else if ((parent instanceof JetRptDataContainer) && ((JetRptDataContainer) parent).dataInherit.get() == false) {
                break;
            }
        }
        return ret;
    }

    /**
     * Picks the name a group goes by in its data set: blColumnName when the data set used by the
     * group's data container reports fromBl, groupBy otherwise, lowercased in both cases. A null
     * data set counts as not fromBl.
     */
    private String getGroupColumnName(JetRptGroupPanel gp) {
        IDataContainer dc = ReportTools.getDataContainer(gp, true);
        DataSet dataset = getUsedDataSet(dc);
        boolean fromBL = (dataset == null ? false : dataset.fromBl());

        if (fromBL) {
            return gp.blColumnName.get().toLowerCase();
        }

        return gp.groupBy.get().toLowerCase();
    }

    /**
     * Decides whether an existing chart platform could take its data from the groups and fields
     * already laid out in a section object or JetRptNewTable. The checks run cheapest first:
     * container kind, data set, filter, then the value, category and series structure. It returns
     * false at the first failed check, including a ConditionException while reading either filter.
     * The final structural check goes to one of three matchers, chosen by whether the values are
     * summaries and whether valueSelectAll is set.
     */
    private boolean canBindChartToContainer(JetUUniverse unv, JetRptChartPlatform chart, boolean chartInheritData,
            JetRptDataContainer dataContainer, boolean chartInsideDataContainer) {
        Object iTabObj = dataContainer;
        if (!(iTabObj instanceof JetRptNewTable) && !(iTabObj instanceof JetRptSectionObject)) {
            return false;
        }
        // Dataset matching check here
        // The chart data set and section object data set
        // This is the first check
        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        DataSet sectionObjectDataSet = dataContainerLogic.getUsedDataSet(dataContainer);

        DataSet chartDataSet;
        if (!chartInheritData) {
            // If the chart does not inherit it's data set, they must match
            chartDataSet = dataContainerLogic.getUsedDataSet(chart);
            // Data sets are compared by reference, so two distinct DataSet objects describing the
            // same query do not match.
            if (sectionObjectDataSet != chartDataSet) {
                return false;
            }
        } else {
            // An inheriting chart is treated as using the container's data set, so the identity
            // check does not apply to it.
            chartDataSet = sectionObjectDataSet;
        }

        // revert the iExpression check here the chart to see if it needs
        // converting
        IExpression sectionObjectFilter;
        try {
            sectionObjectFilter = dataContainerLogic.getIExpression(dataContainer);
        } catch (ConditionException e1) {
            return false;
        }
        IExpression chartFilter;
        try {
            chartFilter = dataContainerLogic.getIExpression(chart);
        } catch (ConditionException e1) {
            return false;
        }
        // An inheriting chart with no filter of its own takes the container's filter and skips
        // this test. Otherwise both filters, either of which may be null, must be equal according
        // to ExpressionToolKit.equals.
        if (!chartInheritData || chartFilter != null) {
            // if the chart does not inherit the filter from the section
            // object it must match
            boolean filtersEqual = ExpressionToolKit.equals(sectionObjectFilter, chartFilter);
            if (!filtersEqual) {
                return false;
            }
        }

        // CheckValues: Must all be the same Summary (Sum) and On All
        // and all groups must be the same as those in the section object

        ChartInfo chartInfo = new ChartInfo(chart);
        // A chart with no value names cannot be bound and falls through to the final false.
        String[] values = chartInfo.getIndexedValueNames();
        if (values.length > 0) {
            // Only the first value name is looked up in the universe. If it resolves to a
            // JetUSummary the chart counts as a summary chart and valueSelectAll becomes true. For
            // a non-summary chart valueSelectAll becomes the inverse of the category's select-all
            // flag, so a non-summary chart with an unrestricted category takes the outer else
            // branch and ends in matchChartToContainer.
            chartInfo.setValueSummary(unv.getResourceByName(chartDataSet.getDataSourceName(), chartDataSet.getQueryName(),
                    values[0]) instanceof JetUSummary);
            if (chartInfo.isValueSelectAll()) {

                Object parent = null;
                // In a section object the chart's direct parent is the band that holds it. Inside
                // a table, the nearest JetRptTableRowObject ancestor plays that role for the band
                // checks below.
                if (dataContainer instanceof JetRptSectionObject) {
                    parent = chart.getParent();
                } else {

                    parent = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(chart,
                            new Class[] { JetRptTableRowObject.class });

                }
                Vector<?> siblings;
                JetRptGroupPanel firstGroup = null;
                // The top level of the container is the section object's page or the table itself,
                // and the first group panel found there is the outermost group. A container with
                // no group panel at that level gives false.
                if (iTabObj instanceof JetRptSectionObject) {
                    siblings = ((JetRptSectionObject) iTabObj).getPage().getChildren();
                } else if (iTabObj instanceof JetRptNewTable) {
                    siblings = ((JetRptNewTable) iTabObj).getChildren();
                } else {
                    // for now ,TO DO table in section... and table in table...
                    throw new UnsupportedOperationException("Dynamic Chart In Excel-17892-428, not support : " + iTabObj);
                }
                for (Iterator<?> iter = siblings.iterator(); iter.hasNext();) {
                    Object e = iter.next();
                    if (e instanceof JetRptGroupPanel) {
                        firstGroup = (JetRptGroupPanel) e;
                        break;
                    }
                }
                if (firstGroup == null) {
                    return false;
                }
                // A summary chart loses inheritance for the rest of this check when the outermost
                // group, or any group panel nested under it, has a special function. Only the
                // local copy changes; the chart's own flag is untouched.
                if (chartInheritData) {
                    if (chartInfo.isValueSummary()) {
                        chartInheritData = !hasSpecialFunctionInGroup(firstGroup);
                    }
                }
                // A chart that does not inherit and sits inside the container may only be placed
                // in a section, table or page header or footer. Placed in a group band or a detail
                // band it is rejected.
                if (chartInsideDataContainer && !chartInheritData) {
                    if (!(parent instanceof JetRptSectionHeader) && !(parent instanceof JetRptSectionFooter)
                            && !(parent instanceof JetRptTableHeader) && !(parent instanceof JetRptTableFooter)
                            && !(parent instanceof JetRptSectionPageHeader) && !(parent instanceof JetRptSectionPageFooter)) {
                        return false;
                    }
                }
                JetRptGroupPanel groupPanel = null;
                // An inheriting chart placed in a group header or footer starts from the first
                // group panel among that band's siblings, which is the group owning the band.
                // Every other chart starts from the outermost group.
                if (chartInheritData && ((parent instanceof JetRptGroupHeaderPanel)
                        || (parent instanceof JetRptGroupFooterPanel) || (parent instanceof JetRptTableGroupHeader)
                        || (parent instanceof JetRptTableGroupFooter))) {
                    siblings = ((JetObject) parent).getParent().getChildren();
                    for (Iterator<?> iter = siblings.iterator(); iter.hasNext();) {
                        Object e = iter.next();
                        if (e instanceof JetRptGroupPanel) {
                            groupPanel = (JetRptGroupPanel) e;
                            break;
                        }
                    }
                } else {
                    groupPanel = firstGroup;
                }

                // Summary values need the group panels themselves to provide the category and
                // series, so matching goes against the group nesting and its bands.
                if (chartInfo.isValueSummary()) {

                    return matchChartToGroupPanel(unv, chartDataSet, chartInfo, groupPanel, chartInheritData,
                            chartFilter == null);

                } else // Value not summary check it is inheriting or that the category group
                // and series group have select N, select All
                {

                    // valueSelectAll is true here for a non-summary chart only when the category
                    // is restricted, so isCategorySelectAll is false and only an inheriting chart
                    // reaches matchChartToGroupTree.
                    if (chartInheritData
                            || chartInfo.isCategorySelectAll() && chartInfo.isSeriesSelectAll()) {
                        return matchChartToGroupTree(unv, chartDataSet, chartInfo, groupPanel, chartInheritData,
                                chartFilter == null);
                    } else {
                        return false;
                    }
                }
            } else // value not select All
            {
                // With valueSelectAll false, the chart must inherit or have unrestricted category
                // and series, and its fields are then searched for in the whole container.
                if (chartInheritData
                        || (chartInfo.isCategorySelectAll() && chartInfo.isSeriesSelectAll())) {
                    return matchChartToContainer(unv, chartDataSet, chartInfo, dataContainer, chartInheritData);
                } else {
                    return false;
                }

            }
        } else {
            return false;
        }

    }

    /**
     * Same decision as canBindChartToContainer, for a chart that exists only as a definition plus
     * category and series group infos. The caller supplies the data set, the filter and the
     * intended parent. Here the data set must be the very object the container uses even when
     * inheritDataSet is true, since no inherited data set is substituted.
     */
    private boolean canBindChartDefinition(JetUUniverse unv, JetObject parentOfChart, ChartDefinition chartDefinition,
            GroupInfo categoryGroupInfo, GroupInfo seriseGroupInfo, boolean chartInheritData, JetRptDataSet chartDataSet,
            IExpression chartFilter, Vector subLinks, Vector paramLinks, Vector returnValues, JetRptDataContainer dataContainer,
            boolean chartInsideDataContainer) {
        Object iTabObj = dataContainer;
        // Containers have groups
        // Section Object, iTable
        if (!(iTabObj instanceof JetRptNewTable) && !(iTabObj instanceof JetRptSectionObject)) {
            return false;
        }
        // Dataset matching check here
        // The chart data set and section object data set
        // This is the first check
        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        // The container's data set is compared by reference with the chartDataSet argument; a null
        // argument fails unless the container also uses none.
        DataSet sectionObjectDataSet = dataContainerLogic.getUsedDataSet(dataContainer);

        // If the chart does not inherit it's data set, they must match
        if (sectionObjectDataSet != chartDataSet) {
            return false;
        }

        // revert the iExpression check here the chart to see if it needs
        // converting
        IExpression sectionObjectFilter;
        try {
            sectionObjectFilter = dataContainerLogic.getIExpression(dataContainer);
        } catch (ConditionException e1) {
            return false;
        }
        if (!chartInheritData || chartFilter != null) {
            boolean filtersEqual = ExpressionToolKit.equals(sectionObjectFilter, chartFilter);
            // if the chart does not inherit the filter from the section
            // object it must match
            if (!filtersEqual) {
                return false;
            }
        }

        // CheckValues: Must all be the same Summary (Sum) and On All
        // and all groups must be the same as those in the section object

        ChartInfo chartInfo = new ChartInfo(chartDefinition, categoryGroupInfo, seriseGroupInfo, chartInheritData);
        // ChartInfo is built from the passed definition and group infos instead of a platform, so
        // the values and the category and series options come entirely from the caller.
        String[] values = chartInfo.getIndexedValueNames();
        if (values.length > 0) {
            chartInfo.setValueSummary(unv.getResourceByName(chartDataSet.getDataSourceName(), chartDataSet.getQueryName(),
                    values[0]) instanceof JetUSummary);
            if (chartInfo.isValueSelectAll()) {
                Object parent = null;
                if (dataContainer instanceof JetRptSectionObject) {
                    // parentOfChart stands in for the chart's parent when finding the band the
                    // chart will sit in, either directly or through its JetRptTableRowObject
                    // ancestor.
                    parent = parentOfChart;
                } else {

                    parent = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(parentOfChart,
                            new Class[] { JetRptTableRowObject.class });

                }
                // If the chart is not summary (Sum) but the values are
                // all and the chart is inheriting
                // or if it is not inheriting but the groups are N and all
                Vector<?> siblings;
                JetRptGroupPanel firstGroup = null;
                if (iTabObj instanceof JetRptSectionObject) {
                    siblings = ((JetRptSectionObject) iTabObj).getPage().getChildren();
                } else if (iTabObj instanceof JetRptNewTable) {
                    siblings = ((JetRptNewTable) iTabObj).getChildren();
                } else {
                    // for now ,TO DO table in section... and table in table...
                    throw new UnsupportedOperationException("Dynamic Chart In Excel-17892-428, not support :" + iTabObj);
                }
                for (Iterator<?> iter = siblings.iterator(); iter.hasNext();) {
                    Object e = iter.next();
                    if (e instanceof JetRptGroupPanel) {
                        firstGroup = (JetRptGroupPanel) e;
                        break;
                    }
                }
                if (firstGroup == null) {
                    return false;
                }
                // The inheritance downgrade, the header-or-footer placement rule and the choice of
                // starting group below follow the same steps as in canBindChartToContainer,
                // applied to the caller's parentOfChart.
                if (chartInheritData) {
                    if (chartInfo.isValueSummary()) {
                        chartInheritData = !hasSpecialFunctionInGroup(firstGroup);
                    }
                }
                if (chartInsideDataContainer && !chartInheritData) {
                    if (!(parent instanceof JetRptSectionHeader) && !(parent instanceof JetRptSectionFooter)
                            && !(parent instanceof JetRptTableHeader) && !(parent instanceof JetRptTableFooter)
                            && !(parent instanceof JetRptSectionPageHeader) && !(parent instanceof JetRptSectionPageFooter)) {
                        return false;
                    }
                }
                // groupPanel stays null when a group band's siblings contain no group panel, and
                // every matcher returns false for a null group.
                JetRptGroupPanel groupPanel = null;
                if (chartInheritData && ((parent instanceof JetRptGroupHeaderPanel)
                        || (parent instanceof JetRptGroupFooterPanel) || (parent instanceof JetRptTableGroupHeader)
                        || (parent instanceof JetRptTableGroupFooter))) {
                    siblings = ((JetObject) parent).getParent().getChildren();
                    for (Iterator<?> iter = siblings.iterator(); iter.hasNext();) {
                        Object e = iter.next();
                        if (e instanceof JetRptGroupPanel) {
                            groupPanel = (JetRptGroupPanel) e;
                            break;
                        }
                    }
                } else {
                    groupPanel = firstGroup;
                }

                if (chartInfo.isValueSummary()) {

                    return matchChartToGroupPanel(unv, chartDataSet, chartInfo, groupPanel, chartInheritData,
                            chartFilter == null);
                } else // Value not summary check it is inheriting or that the category group
                // and series group have select N, select All
                {
                    if (chartInheritData
                            || chartInfo.isCategorySelectAll() && chartInfo.isSeriesSelectAll()) {
                        return matchChartToGroupTree(unv, chartDataSet, chartInfo, groupPanel, chartInheritData,
                                chartFilter == null);
                    } else {
                        return false;
                    }
                }

            } else // value not select All
            {
                if (chartInheritData
                        || (chartInfo.isCategorySelectAll() && chartInfo.isSeriesSelectAll())) {
                    return matchChartToContainer(unv, chartDataSet, chartInfo, dataContainer, chartInheritData);
                } else {
                    return false;
                }

            }
        } else {
            return false;
        }
    }

    /**
     * Checks that a summary chart's category and series are exactly the given group panel and the
     * first group panel nested in it, and that every value name appears as a field in those
     * groups' header or footer bands. Category and series may sit either way round: series on the
     * outer group and category on the inner, or swapped. Any nested group with a selectN driven by
     * another object, a selectType other than 0 with selectN not -1, groupType 2 or a group filter
     * rejects the match. Charts for which isMultiDimentional holds are refused first, even when
     * inheriting.
     */
    private boolean matchChartToGroupPanel(JetUUniverse unv, DataSet dataset, ChartInfo chartInfo, JetRptGroupPanel groupPanel,
            boolean chartInheritData, boolean isChartHasNotFilter) {
        if (groupPanel == null) {
            return false;
        }
        // This check is here even if it inherits because it does not
        // delve deep enough to match the top group header
        if (chartInfo.isMultiDimentional()) {
            return false;
        }
        boolean swapCategorySeries = false;
        boolean hasSeries = chartInfo.hasSeries;
        boolean matchSerise = false;
        boolean matchCategory = false;

        JetRptGroupPanel nextGroupPanel = null;
        // With a series, series and category need two nested levels, so a group with no child
        // group panel cannot match.
        if (hasSeries) {
            Vector<?> siblings = groupPanel.getChildren();
            Iterator<?> iter = siblings.iterator();
            while (iter.hasNext()) {
                Object element = iter.next();
                if (element instanceof JetRptGroupPanel) {
                    nextGroupPanel = (JetRptGroupPanel) element;
                    break;
                }
            }
            if (nextGroupPanel == null) {
                return false;
            }
        } else {
            // No need to test the series
            matchSerise = true;
        }

        String[] values = chartInfo.getIndexedValueNames();
        if (values == null) {
            return false;
        }

        // The shortcut accepts an inheriting, unfiltered chart whose group names alone fit the
        // nesting. Otherwise the full comparison runs, which also checks advance options,
        // specified options, special functions, group filters and sorting.
        if (chartMatchesGroupStructure(chartInfo, groupPanel, chartInheritData, isChartHasNotFilter)) {
            matchSerise = true;
            matchCategory = true;
        } else {
            // Without a category name there is nothing to compare with the groups, so the chart
            // fails here.
            CategorySeriesInfo categoryInfo = chartInfo.getCategoryInfo();
            if (categoryInfo == null) {
                return false;
            }
            if (categoryInfo.categorySeries == null) {
                return false;
            }

            CategorySeriesInfo seriesInfo = chartInfo.getSeriesInfo();
            // The series is tried on the outer group first. If that fails, the category is tried
            // there instead, and swapCategorySeries makes the inner group be tested against the
            // series.
            if (hasSeries) {
                // match the series
                matchSerise = groupMatchesCategory(groupPanel, seriesInfo, dataset);
                // if not try the other way
                if (!matchSerise) {
                    matchCategory = groupMatchesCategory(groupPanel, categoryInfo, dataset);
                    if (!matchCategory) {
                        return false;
                    }
                    swapCategorySeries = true;
                }
            } else {
                matchCategory = groupMatchesCategory(groupPanel, categoryInfo, dataset);
            }

            // The inner group receives whichever of category or series the outer group did not
            // take.
            if (hasSeries) {
                if (swapCategorySeries == false) {
                    matchCategory = groupMatchesCategory(nextGroupPanel, categoryInfo, dataset);
                } else {
                    matchSerise = groupMatchesCategory(nextGroupPanel, seriesInfo, dataset);
                }
            }
        }
        // To save time, test at the end
        if (matchCategory && matchSerise) {
            // Breadth-first walk: the queue holds child lists, starting with the innermost matched
            // group's children, and grows as group panels, section objects, tables and page panels
            // are entered.
            boolean[] matchValues = new boolean[values.length];
            Vector<?> children = hasSeries ? nextGroupPanel.getChildren() : groupPanel.getChildren();
            Vector<Vector<?>> temp = new Vector<Vector<?>>();
            temp.add(children);
            while (temp.size() > 0) {
                Vector<?> temp1 = temp.remove(0);
                if (temp1 == null) {
                    continue;
                }
                Iterator<?> it = temp1.iterator();
                while (it.hasNext()) {
                    Object o = it.next();
                    // Only fields inside group header and footer bands, at any depth below them,
                    // count toward matching the values here.
                    if ((o instanceof JetRptGroupHeaderPanel) || (o instanceof JetRptGroupFooterPanel)
                            || (o instanceof JetRptTableGroupHeader) || (o instanceof JetRptTableGroupFooter)) {
                        Vector<?> children1 = ((JetRptSection) o).getChildren();
                        if (children1 == null) {
                            continue;
                        }
                        collectMatchedValuesFromObjects(unv, dataset, values, matchValues, children1);
                    } else if (o instanceof JetRptGroupPanel) {
                        JetRptGroupPanel tempGroup = (JetRptGroupPanel) o;
                        // A nested group is refused when its selectN is changed by another object,
                        // when selectType is not 0 and selectN is not -1, when groupType is 2, or
                        // when it has a group filter child.
                        if (tempGroup.selectN.isChangeByOther()
                                || (tempGroup.selectType.intValue() != 0 && tempGroup.selectN.get() != -1)
                                || tempGroup.groupType.get() == 2
                                || hasGroupFilter(tempGroup)) {
                            return false;
                        }
                    }

                    if ((o instanceof JetRptGroupPanel) || (o instanceof JetRptSectionObject) || (o instanceof JetRptNewTable)
                            || (o instanceof JetRptSectionPagePanel)) {
                        temp.add(((JetObject) o).getChildren());
                    }

                }
            }
            // Each value must be matched by some field. With values [Sales, Cost] and only a Sales
            // field found, matchValues is [true, false] and the result is false.
            boolean result = true;
            for (int i = 0; result && i < matchValues.length; i++) {
                result = result && matchValues[i];
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Marks in matchValues each value name that a JetRptDBField among siblings, or directly inside
     * a JetRptTableCell there, maps to according to mappingNamesMatch. A single field marks at
     * most one value, the first unmarked one it matches. For direct fields, the scan of siblings
     * ends once a field matches nothing while every value is already marked.
     */
    private void collectMatchedValues(JetUUniverse unv, DataSet dataset, String[] values, boolean[] matchValues, Vector<?> siblings) {
        Iterator<?> iter = siblings.iterator();
        while (iter.hasNext()) {
            Object child = iter.next();
            String mappingName = null;
            if (child instanceof JetRptDBField) {
                mappingName = ((JetRptDBField) child).columnName.get();
                // Check to see if it matches any of the values in the ChartDefintion
                boolean matchAll = true;
                boolean isBreak = false;
                for (int i = 0; i < values.length && mappingName != null; i++) {
                    matchAll = matchAll && matchValues[i];

                    if (!matchValues[i]) {
                        if (mappingNamesMatch(unv, dataset, mappingName, values[i])) {
                            matchValues[i] = true;
                            isBreak = true;
                            break;
                        }
                    }
                }
                if (!isBreak) {
                    if (matchAll) {
                        break;
                    }
                }
            } else if (child instanceof JetRptTableCell) {
                Vector<?> temp = ((JetRptTableCell) child).getChildren();
                for (int k = 0; k < temp.size(); k++) {
                    if (temp.get(k) instanceof JetRptDBField) {
                        mappingName = ((JetRptDBField) temp.get(k)).columnName.get();
                        boolean matchAll = true;
                        boolean isBreak = false;
                        for (int i = 0; i < values.length && mappingName != null; i++) {
                            if (!matchValues[i]) {
                                if (mappingNamesMatch(unv, dataset, mappingName, values[i])) {
                                    matchValues[i] = true;
                                    isBreak = true;
                                    break;
                                }
                            }
                        }
                        if (!isBreak) {
                            if (matchAll) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches every JetRptDBField at any depth below each JetObject in siblings, found through
     * getAllPosterityComponentByClass; entries that are not JetObjects are skipped. A field marks
     * only the first unmarked value it matches, so two different value names both served by one
     * field need two such fields. The scan of one object's fields ends early once a field matches
     * nothing and all values are already marked.
     */
    private void collectMatchedValuesFromObjects(JetUUniverse unv, DataSet dataset, String[] values, boolean[] matchValues,
            Vector<?> siblings) {
        Iterator<?> iter = siblings.iterator();
        while (iter.hasNext()) {
            Object child1 = iter.next();
            if (!(child1 instanceof JetObject)) {
                continue;
            }
            JetObject child = (JetObject) child1;
            List<JetRptDBField> retrunList = new ArrayList<JetRptDBField>();
            ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(child, JetRptDBField.class, retrunList);
            String mappingName = null;
            for (JetRptDBField f : retrunList) {
                mappingName = f.columnName.get();
                // Check to see if it matches any of the values in the ChartDefintion
                boolean matchAll = true;
                boolean isBreak = false;
                for (int i = 0; i < values.length && mappingName != null; i++) {
                    // matchAll collects the marks read so far, so after a full pass that marked
                    // nothing it is true only when every value was already marked.
                    matchAll = matchAll && matchValues[i];
                    if (!matchValues[i]) {
                        if (mappingNamesMatch(unv, dataset, mappingName, values[i])) {
                            matchValues[i] = true;
                            isBreak = true;
                            break;
                        }
                    }
                }
                if (!isBreak) {
                    if (matchAll) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Two names match when they are the same reference, equal ignoring case, or both resolve in
     * dataset's query to JetUSummary resources with equal group-by field, summed field, function
     * and special function key under JStringToolKit.stringEquals. For example SumSales and
     * Total_Sales would match if both were sums of Sales grouped by Region. A null dataset or a
     * single null name gives false, while two identical references, including both null, give
     * true.
     */
    private boolean mappingNamesMatch(JetUUniverse unv, DataSet dataset, String mappingName, String mappingName1) {
        if (mappingName == mappingName1) {
            return true;
        }
        if (dataset == null || mappingName == null || mappingName1 == null) {
            return false;
        }
        if (mappingName.equalsIgnoreCase(mappingName1)) {
            return true;
        }

        Object o = unv.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), mappingName);
        Object o1 = unv.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), mappingName1);

        if (o instanceof JetUSummary) {
            if (o1 instanceof JetUSummary) {
                String groupBy = ((JetUSummary) o).getGroupByFld();
                String sumOn = ((JetUSummary) o).fldName.get();
                String func = ((JetUSummary) o).function.get();
                String specF = ((JetUSummary) o).getSpecFuncKey();

                String groupBy1 = ((JetUSummary) o1).getGroupByFld();
                String sumOn1 = ((JetUSummary) o1).fldName.get();
                String func1 = ((JetUSummary) o1).function.get();
                String specF1 = ((JetUSummary) o1).getSpecFuncKey();

                return (JStringToolKit.stringEquals(groupBy, groupBy1, true)
                        && JStringToolKit.stringEquals(sumOn, sumOn1, true) && JStringToolKit.stringEquals(func, func1, true)
                        && JStringToolKit.stringEquals(specF, specF1, true) && JStringToolKit.stringEquals(groupBy, groupBy1,
                        true));
            }

        }

        return false;
    }

    /**
     * Tests whether a group panel buckets rows the way the chart's category or series does. It
     * needs the same group-by name, the same advance options, the same specified options when the
     * chart is not select-all, the same special function, no group filter, and the same sort type
     * and ordered sort infos. The group's options come from getGroupInfoNoChildren using the data
     * set passed in.
     */
    private boolean groupMatchesCategory(JetRptGroupPanel groupPanel, CategorySeriesInfo categorySeriesInfo, DataSet dataset) {
        // Is the next group defined by the same group
        // Has the same options selected
        // Does not have a group filter
        // and select All
        // If it is inheriting then it need not have alll
        GroupInfo groupInfo = null;
        groupInfo = ObjectLogicFactory.getSectionObjectLogic().getGroupInfoNoChildren(null, groupPanel, dataset);

        // Is the next group defined by the same group
        boolean sameGroup = groupNameMatches(groupPanel, categorySeriesInfo);
        if (!sameGroup) {
            return false;
        }
        // Has the same options selected
        AdvanceOption chartAdvanceOption = categorySeriesInfo.getAdvanceOption();
        AdvanceOption groupAdvanceOption = groupInfo.getAdvOption();
        boolean sameSelectN = advanceOptionsMatch(chartAdvanceOption, groupAdvanceOption);
        if (!sameSelectN) {
            return false;
        }

        // Specified options are compared only when the chart restricts its values, that is when
        // isSelectAll is false.
        if (!categorySeriesInfo.isSelectAll()) {
            // Match the specified Option
            SpecifieldOption chartSpecifieldOption = categorySeriesInfo.getSpecifieldOption();
            SpecifieldOption groupSpecifieldOption = groupInfo.getSpecOption();
            if (!specifieldOptionsMatch(chartSpecifieldOption, groupSpecifieldOption)) {
                return false;
            }
        }

        // Match the Special Function
        SpecialFunction chartSpecialFunction = categorySeriesInfo.getSpecialFunction();
        SpecialFunction groupSpecialFunction = groupPanel.getSpecialFunction();
        if (!specialFunctionsMatch(chartSpecialFunction, groupSpecialFunction)) {
            return false;
        }

        // Does not have a group filter
        // This also includes all group panels even those corresponding to the series
        // group panel
        boolean hasGroupFilter = hasGroupFilter(groupPanel);
        if (hasGroupFilter) {
            return false;
        }

        // Same SortType and GroupInfo
        int groupSortType = groupInfo.getSortType();
        int categorySeriesSortType = categorySeriesInfo.getSortType();

        // A chart entry without group info reports sort type -2, so it fails here unless the group
        // also reports -2.
        if (groupSortType != categorySeriesSortType) {
            return false;
        }

        Vector<?> chartSortInfos = categorySeriesInfo.getSortInfos();
        Vector<?> groupSortInfos = groupInfo.getSortInfos();
        if (!sortInfosMatch(chartSortInfos, groupSortInfos)) {
            return false;
        }

        return true;
    }

    /**
     * True when any direct child of the group panel is a JetRptGroupFilter; children further down
     * are not examined.
     */
    private boolean hasGroupFilter(JetRptGroupPanel groupPanel) {
        boolean hasGroupFilter = false;
        Vector<?> siblings = groupPanel.getChildren();
        Iterator<?> iter = siblings.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element instanceof JetRptGroupFilter) {
                hasGroupFilter = true;
                break;
            }
        }
        return hasGroupFilter;
    }

    /**
     * Both null or the same object matches and a single null fails. Otherwise the other names are
     * compared ignoring case with null taken as empty, then the descriptor lists are compared
     * position by position.
     */
    private boolean specifieldOptionsMatch(SpecifieldOption chartSpecifieldOption, SpecifieldOption groupSpecifieldOption) {
        if (chartSpecifieldOption == groupSpecifieldOption) {
            return true;
        }
        if (chartSpecifieldOption == null || groupSpecifieldOption == null) {
            return false;
        }
        String chartOtherName = chartSpecifieldOption.getOtherName();
        if (chartOtherName == null) {
            chartOtherName = "";
        }
        String groupOtherName = groupSpecifieldOption.getOtherName();
        if (groupOtherName == null) {
            groupOtherName = "";
        }
        if (!chartOtherName.equalsIgnoreCase(groupOtherName)) {
            return false;
        }

        Vector<?> chartDescs = chartSpecifieldOption.getSpecifieldDescs();
        Vector<?> groupDescs = groupSpecifieldOption.getSpecifieldDescs();
        return specifieldDescsMatch(chartDescs, groupDescs);
    }

    /**
     * The lists must have equal size and match index by index, so the same descriptors in a
     * different order do not match.
     */
    private boolean specifieldDescsMatch(Vector<?> chartDescs, Vector<?> groupDescs) {
        if (chartDescs == groupDescs) {
            return true;
        }
        if (chartDescs == null || groupDescs == null) {
            return false;
        }

        if (chartDescs.size() != groupDescs.size()) {
            return false;
        }
        for (int i = 0; i < chartDescs.size(); i++) {
            SpecifieldDesc chartSpecifieldDesc = (SpecifieldDesc) chartDescs.get(i);
            SpecifieldDesc groupSpecifieldDesc = (SpecifieldDesc) groupDescs.get(i);
            if (!specifieldDescMatch(chartSpecifieldDesc, groupSpecifieldDesc)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Group names are compared ignoring case and operators with !=. Operand vectors match when
     * they are the same object, both null, or equal element by element under Vector.equals.
     */
    private boolean specifieldDescMatch(SpecifieldDesc chartSpecifieldDesc, SpecifieldDesc groupSpecifieldDesc) {
        if (!chartSpecifieldDesc.getGroupName().equalsIgnoreCase(groupSpecifieldDesc.getGroupName())) {

            return false;
        }
        if (chartSpecifieldDesc.getOperator() != groupSpecifieldDesc.getOperator()) {

            return false;
        }
        Vector<?> v1 = chartSpecifieldDesc.getOperands();
        Vector<?> v2 = groupSpecifieldDesc.getOperands();
        if (v1 == v2) {
            return true;
        }
        if (v1 == null || v2 == null) {
            return false;
        }
        return v1.equals(v2);
    }

    /**
     * Order-sensitive: sort keys [Region, City] and [City, Region] do not match even though they
     * hold the same entries.
     */
    private boolean sortInfosMatch(Vector<?> chartSortInfos, Vector<?> groupSortInfos) {
        if (chartSortInfos == groupSortInfos) {
            return true;
        }
        if (chartSortInfos == null || groupSortInfos == null) {

            return false;
        }
        if (chartSortInfos.size() != groupSortInfos.size()) {
            return false;
        }

        for (int i = 0; i < chartSortInfos.size(); i++) {
            SortInfo chartSortInfo = (SortInfo) chartSortInfos.get(i);
            SortInfo groupSortInfo = (SortInfo) groupSortInfos.get(i);
            if (!sortInfoMatch(chartSortInfo, groupSortInfo)) {

                return false;
            }
        }
        return true;
    }

    /**
     * Matches on sort type, on field name ignoring case, and on branch ignoring case with null
     * treated as empty.
     */
    private boolean sortInfoMatch(SortInfo chartSortInfo, SortInfo groupSortInfo) {
        if (chartSortInfo == groupSortInfo) {
            return true;
        }

        if (chartSortInfo == null || groupSortInfo == null) {

            return false;
        }

        if (chartSortInfo.getSortType() != groupSortInfo.getSortType()) {

            return false;
        }
        String chartBranch = chartSortInfo.getBranch();
        if (chartBranch == null) {
            chartBranch = "";
        }
        String groupBranch = groupSortInfo.getBranch();
        if (groupBranch == null) {
            groupBranch = "";
        }
        return (chartSortInfo.getFieldName().equalsIgnoreCase(groupSortInfo.getFieldName()) && chartBranch
                .equalsIgnoreCase(groupBranch));
    }

    /**
     * A null select type, or a selectN of -1, is replaced by the first entry of
     * SELECTTYPE_STR_NAMES before comparing. So two options with selectN -1 agree on type whatever
     * types they store, while selectN 5 on both sides with different stored types fails. selectN
     * must be equal and the other names must agree ignoring case, with null taken as empty.
     */
    private boolean advanceOptionsMatch(AdvanceOption chartAdvanceOption, AdvanceOption groupAdvanceOption) {
        if (chartAdvanceOption == groupAdvanceOption) {
            return true;
        }
        if (chartAdvanceOption == null || groupAdvanceOption == null) {
            return false;
        }

        String chartOtherName = chartAdvanceOption.getOtherName();
        if (chartOtherName == null) {
            chartOtherName = "";
        }
        String chartSelectType = chartAdvanceOption.getSelectType();
        if (chartSelectType == null || chartAdvanceOption.getSelectN() == -1) {
            chartSelectType = EnumerationConstant.SELECTTYPE_STR_NAMES[0];
        }
        String groupSelectType = groupAdvanceOption.getSelectType();
        if (groupSelectType == null || groupAdvanceOption.getSelectN() == -1) {
            groupSelectType = EnumerationConstant.SELECTTYPE_STR_NAMES[0];
        }
        String groupOtherName = groupAdvanceOption.getOtherName();
        if (groupOtherName == null) {
            groupOtherName = "";
        }
        return (chartSelectType.equalsIgnoreCase(groupSelectType) && chartAdvanceOption.getSelectN() == groupAdvanceOption
                .getSelectN() && chartOtherName.equalsIgnoreCase(groupOtherName));
    }

    /**
     * Both null or the same object matches, a single null fails, otherwise SpecialFunction.equals
     * decides.
     */
    private boolean specialFunctionsMatch(SpecialFunction chartSpecialFunction, SpecialFunction groupSpecialFunction) {
        if (chartSpecialFunction == groupSpecialFunction) {
            return true;
        }
        if (chartSpecialFunction == null || groupSpecialFunction == null) {
            return false;
        }
        return chartSpecialFunction.equals(groupSpecialFunction);
    }

    /**
     * Shortcut used only for an inheriting chart with no filter of its own. It accepts when
     * category and series carry no group options or special function, are select-all, and their
     * names alone fit the nesting: with a series, the series names group and the category its
     * first child group panel; without one, the category names group. The innermost matched group
     * may have no further group panel directly under it.
     */
    private boolean chartMatchesGroupStructure(ChartInfo chartInfo, JetRptGroupPanel group, boolean chartInheritData,
            boolean isChartHasNotFilter) {
        if (!chartInheritData || !isChartHasNotFilter) {
            // as long as has filter is false
            return false;
        }
        if (group == null || chartInfo == null) {
            return false;
        }

        CategorySeriesInfo seriesInfo = chartInfo.getSeriesInfo();
        CategorySeriesInfo categoryInfo = chartInfo.getCategoryInfo();
        boolean hasSeries = chartInfo.hasSeries;
        // hasCategoryOptions covers sort type, sort infos, keep-others, a parameter for selectN
        // and any selectN other than -1, so any of these sends the chart to the full comparison.
        if (chartInfo.hasCategoryOptions() || categoryInfo.getSpecialFunction() != null
                || chartInfo.isCategorySelectAll() == false) {
            return false;
        }

        if (hasSeries && (chartInfo.hasSeriesOptions() || seriesInfo.getSpecialFunction() != null
                || chartInfo.isSeriesSelectAll() == false)) {
            return false;
        }

        JetRptGroupPanel nextGroup = null;
        if (hasSeries) {
            if (!groupNameMatches(group, seriesInfo)) {
                return false;
            }
            Iterator<?> it = group.getChildren().iterator();
            while (it.hasNext()) {
                Object e = it.next();
                if (e instanceof JetRptGroupPanel) {
                    nextGroup = (JetRptGroupPanel) e;
                    break;
                }
            }

            if (nextGroup == null) {
                return false;
            }

            if (!groupNameMatches(nextGroup, categoryInfo)) {
                return false;
            }
        } else {
            if (!groupNameMatches(group, categoryInfo)) {
                return false;
            }
        }

        // Make sure there is no other Group panel inside
        boolean hasOtherInsideGroup = false;
        Iterator<?> it = (hasSeries ? nextGroup.getChildren() : group.getChildren()).iterator();
        while (it.hasNext()) {
            Object e = it.next();
            if (e instanceof JetRptGroupPanel) {
                hasOtherInsideGroup = true;
                break;
            }
        }
        return !hasOtherInsideGroup;
    }

    /**
     * True when group, or any group panel nested below it at any depth, has a special function.
     * The queue only ever holds group's own children; deeper levels are reached through the
     * recursive call, and children that are not group panels are not searched.
     */
    private boolean hasSpecialFunctionInGroup(JetRptGroupPanel group) {
        SpecialFunction specialFunction = group.getSpecialFunction();
        if (specialFunction != null) {
            return true;
        }
        Vector<Vector<?>> queue = new Vector<Vector<?>>();
        Vector<?> children = group.getChildren();
        queue.add(children);
        while (queue.size() > 0) {
            children = queue.remove(0);
            for (Iterator<?> it = children.iterator(); it.hasNext();) {
                Object o = it.next();

                if (o instanceof JetRptGroupPanel) {
                    boolean tempB = hasSpecialFunctionInGroup((JetRptGroupPanel) o);
                    if (tempB) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * Matcher for non-summary values. When valueSelectAll is set, the category must match group,
     * otherwise that check is skipped. Then the category name and each distinct value name must be
     * found as fields in some detail panel under group at any nesting depth. Nested groups that
     * limit or filter rows reject the match as in matchChartToGroupPanel.
     */
    private boolean matchChartToGroupTree(JetUUniverse unv, DataSet dataset, ChartInfo chartInfo, JetRptGroupPanel group,
            boolean chartInheritData, boolean isChartHasNotFilter) {
        if (group == null) {
            return false;
        }
        boolean matchCategory = false;
        if (chartMatchesGroupStructure(chartInfo, group, chartInheritData, isChartHasNotFilter)) {
            matchCategory = true;
        } else {
            // The category must be unrestricted unless the chart inherits; an inheriting chart
            // with a restricted category still has its options compared in groupMatchesCategory.
            if (chartInfo.isValueSelectAll()) {
                CategorySeriesInfo categoryInfo = chartInfo.getCategoryInfo();
                if (categoryInfo == null) {
                    return false;
                }
                // It must either be inheriting or match the entire next group tree
                if (chartInheritData || categoryInfo.isSelectAll()) {
                    // match the entire next group tree
                    matchCategory = groupMatchesCategory(group, categoryInfo, dataset);
                } else {
                    // if not, it fails
                    return false;
                }
            } else {
                matchCategory = true;
            }
        }
        if (!matchCategory) {
            return false;
        }
        String[] tempValues = chartInfo.getIndexedValueNames();
        // The category column must appear in the details too, so it is put first and value names
        // already present are not repeated. For category Region and values [Sales, Region, Cost]
        // the searched names are [Region, Sales, Cost]. Duplicates are found with equals, so names
        // that differ only in case stay separate.
        String categoryMappingName = chartInfo.getCategoryInfo().getCategorySeries();
        ArrayList<String> temp = new ArrayList<String>();
        temp.add(categoryMappingName);
        for (int i = 0; i < tempValues.length; i++) {
            if (!temp.contains(tempValues[i])) {
                temp.add(tempValues[i]);
            }
        }
        String[] values = temp.toArray(new String[0]);
        boolean[] matchValues = new boolean[values.length];
        boolean result = false;

        ArrayList<Vector<?>> tempX = new ArrayList<Vector<?>>();
        tempX.add(group.getChildren());
        while (tempX.size() > 0) {
            Vector<?> temp1 = tempX.remove(0);
            if (temp1 == null) {
                continue;
            }
            Iterator<?> it = temp1.iterator();
            while (it.hasNext()) {
                Object o = it.next();

                // Only detail panels of sections or tables are searched for fields here, unlike
                // the header and footer search used for summary charts.
                if ((o instanceof JetRptDetailPanel) || (o instanceof JetRptTableDetail)) {
                    JetRptObject detail = (JetRptObject) o;
                    Vector<?> children = detail.getChildren();
                    if (children == null) {
                        continue;
                    }
                    collectMatchedValuesFromObjects(unv, dataset, values, matchValues, children);
                } else if (o instanceof JetRptGroupPanel) {
                    JetRptGroupPanel tempGroup = (JetRptGroupPanel) o;
                    if (tempGroup.selectN.isChangeByOther()
                            || (tempGroup.selectType.intValue() != 0 && tempGroup.selectN.get() != -1)
                            || tempGroup.groupType.get() == 2
                            || hasGroupFilter(tempGroup)) {
                        return false;
                    }
                }

                if ((o instanceof JetRptGroupPanel) || (o instanceof JetRptSectionObject) || (o instanceof JetRptNewTable)
                        || (o instanceof JetRptSectionPagePanel)) {
                    tempX.add(((JetObject) o).getChildren());
                }
            }
        }

        // matchCategory is always true by now, since false returned earlier, so the result depends
        // only on every searched name having a field.
        result = (!chartInfo.isValueSelectAll() || matchCategory);
        for (int i = 0; result && i < matchValues.length; i++) {
            result = result && matchValues[i];
        }
        return result;
    }

    /**
     * Compares the group's raw groupBy, not blColumnName, with the category or series name
     * ignoring case; both null matches and a single null does not.
     */
    private boolean groupNameMatches(JetRptGroupPanel group, CategorySeriesInfo categorySeriesInfo) {
        String g1 = group.groupBy.get();
        String g2 = categorySeriesInfo.categorySeries;
        if(g1 == g2){
            return true;
        }
        if(g1 == null || g2 == null){
            return false;
        }
        return g1.equalsIgnoreCase(g2);
    }

    /**
     * Matcher for charts whose valueSelectAll is false. It searches the whole container, starting
     * with the container itself, for detail fields naming the category and each distinct value.
     * Containers other than a group panel, section object, JetRptNewTable or page panel are
     * refused. When valueSelectAll is set, group panels met along the breadth-first walk are also
     * compared with the category until one matches.
     */
    private boolean matchChartToContainer(JetUUniverse unv, DataSet dataset, ChartInfo chartInfo, JetContainable container,
            boolean chartInheritData) {
        
        if ((container == null) || !((container instanceof JetRptGroupPanel) || (container instanceof JetRptSectionObject)
                || (container instanceof JetRptNewTable) || (container instanceof JetRptSectionPagePanel))) {
            return false;
        }

        String[] tempValues = chartInfo.getIndexedValueNames();
        String categoryMappingName = chartInfo.getCategoryInfo().getCategorySeries();
        ArrayList<String> tmp = new ArrayList<String>();
        tmp.add(categoryMappingName);
        for (int i = 0; i < tempValues.length; i++) {
            if (!tmp.contains(tempValues[i])) {
                tmp.add(tempValues[i]);
            }
        }
        String[] values = tmp.toArray(new String[0]);
        boolean[] matchValues = new boolean[values.length];
        boolean matchCategory = false;

        Vector<JetContainable> children1 = new Vector<JetContainable>();
        children1.add(container);
        boolean result = false;

        Vector<Vector<?>> temp = new Vector<Vector<?>>();
        temp.add(children1);

        while (temp.size() > 0) {
            Vector<?> temp1 = temp.remove(0);
            if (temp1 == null) {
                continue;
            }
            Iterator<?> it = temp1.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if ((o instanceof JetRptDetailPanel) || (o instanceof JetRptTableDetail)) {
                    JetRptObject detail = (JetRptObject) o;
                    Vector<?> children = detail.getChildren();
                    if (children == null) {
                        continue;
                    }
                    collectMatchedValuesFromObjects(unv, dataset, values, matchValues, children);
                } else if (o instanceof JetRptGroupPanel) {
                    // Once one group panel has matched the category, later group panels are no
                    // longer compared.
                    if (chartInfo.isValueSelectAll()) {
                        if (!matchCategory) {
                            CategorySeriesInfo categoryInfo = chartInfo.getCategoryInfo();
                            if (categoryInfo == null) {
                                // A restricted category on a non-inheriting chart fails as soon as
                                // the first group panel is reached.
                                return false;
                            }
                            // It must either be inheriting or match the entire next group tree
                            if (chartInheritData || categoryInfo.isSelectAll()) {
                                // match the entire next group panel
                                matchCategory = groupMatchesCategory((JetRptGroupPanel) o, categoryInfo, dataset);
                            } else {
                                // if not, it fails
                                return false;
                            }
                        }
                    }

                }
                if ((o instanceof JetRptGroupPanel) || (o instanceof JetRptSectionObject) || (o instanceof JetRptNewTable)
                        || (o instanceof JetRptSectionPagePanel)) {
                    temp.add(((JetObject) o).getChildren());
                }
            }
        }
        // The category match counts only when valueSelectAll is set; otherwise the result rests on
        // the field search alone.
        result = (!chartInfo.isValueSelectAll() || matchCategory);
        for (int i = 0; result && i < matchValues.length; i++) {
            result = result && matchValues[i];
        }
        return result;
    }

    /**
     * Snapshot of the parts of a chart definition that the binding checks read: value names, y1
     * and y2 type indexes, category and series with their group infos, and whether each carries
     * group options. valueSummary and valueSelectAll are the only mutable fields and are changed
     * together by setValueSummary after the first value name has been looked up in the universe.
     */
    private class ChartInfo {
        private final String[] indexedValueNames;
        private final boolean inheritsDataSet;
        private final CategorySeriesInfo categoryInfo;
        private final boolean categoryHasOptions;
        private final CategorySeriesInfo seriesInfo;
        private final boolean seriesHasOptions;
        private final boolean hasSeries;
        /**
         * Both flags start as true until setValueSummary runs.
         */
        private boolean valueSummary = true;
        private boolean valueSelectAll = true;
        /**
         * One entry per y1 or y2 dataset key, holding the first built-in type index for that key's
         * chart type.
         */
        private final int[] y1Types;
        private final int[] y2Types;

        private ChartInfo(ChartDefinition definition, GroupInfo categoryGroupInfo, GroupInfo seriesGroupInfo,
                boolean chartInheritDataSet) {
            this.inheritsDataSet = chartInheritDataSet;
            // y1
            Map y1DataSets = definition.getY1Datasets();
            int y1Len = y1DataSets.size();
            Object[] y1 = y1DataSets.keySet().toArray();
            y1Types = new int[y1Len];
            for (int i = 0; i < y1Len; i++) {
                String name = (String) y1[i];
                // Each dataset key is a chart type name, mapped to its numeric type and then to
                // the first of its built-in type indexes, which hasAnyType later compares.
                int typeIndex = ChartPropertyValues.mapTypeFromStrToInt(name);
                int[] types = ChartTypeInfo.getIndexOfBuildInTypes(typeIndex);
                y1Types[i] = types[0];
            }
            // y2
            Map y2DataSets = definition.getY2Datasets();
            Object[] y2 = y2DataSets.keySet().toArray();
            int y2Len = y2DataSets.size();
            y2Types = new int[y2Len];
            for (int i = 0; i < y2Len; i++) {
                String name = (String) y2[i];
                int typeIndex = ChartPropertyValues.mapTypeFromStrToInt(name);
                int[] types = ChartTypeInfo.getIndexOfBuildInTypes(typeIndex);
                y2Types[i] = types[0];
            }

            this.categoryInfo = new CategorySeriesInfo(definition.getCategory(), categoryGroupInfo);
            this.categoryHasOptions = hasGroupOptions(categoryGroupInfo);
            this.seriesInfo = new CategorySeriesInfo(definition.getSeries(), seriesGroupInfo);
            // seriesInfo is always created just above, so hasSeries is true exactly when the
            // definition names a series.
            hasSeries = seriesInfo != null && seriesInfo.categorySeries != null;
            if (hasSeries) {
                // Series options are read only when there is a series, so the series GroupInfo is
                // not consulted otherwise.
                this.seriesHasOptions = hasGroupOptions(seriesGroupInfo);
            } else {
                this.seriesHasOptions = false;
            }
            this.indexedValueNames = definition.getIndexedValueNames();
        }

        /**
         * Reads the definition, the category and series group infos and the inheritance flag from
         * an existing platform.
         */
        private ChartInfo(JetRptChartPlatform chart) {
            this(chart.getDefinition(), chart.getCategoryGropInfo(), chart.getSeriesGropInfo(),
                    ObjectLogicFactory.getDataContainerLogic().isInheritDataSet(chart));
        }

        /**
         * A group counts as having options when sortType is not 0, when it has sort infos, keeps
         * others, takes selectN from a parameter, or has a selectN other than -1. For example a
         * category with sortType 1 and selectN -1 still has options, so it fails the
         * chartMatchesGroupStructure shortcut.
         */
        private final boolean hasGroupOptions(GroupInfo groupInfo) {
            int sortType = groupInfo.getSortType();
            if (sortType != 0) {
                return true;
            }
            Vector<?> sortInfors = groupInfo.getSortInfos();
            if (sortInfors != null && sortInfors.size() > 0) {
                return true;
            }
            AdvanceOption advanceOption = groupInfo.getAdvOption();
            if (advanceOption != null) {
                if (advanceOption.isKeepOthers()) {
                    return true;
                }
                if (advanceOption.getParameterNameForSelectN() != null && advanceOption.getParameterNameForSelectN().length() > 0) {
                    return true;
                }
                if (advanceOption.getSelectN() != -1) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A null categoryInfo counts as select-all.
         */
        public boolean isCategorySelectAll() {
            return categoryInfo == null ? true : categoryInfo.isSelectAll();
        }

        /**
         * A summary chart is always value-select-all, while a non-summary chart is
         * value-select-all only when its category is restricted. With a non-summary value and a
         * category limited by selectN 5, isCategorySelectAll is false, so valueSelectAll becomes
         * true.
         */
        public void setValueSummary(boolean b) {
            valueSummary = b;
            if (!valueSummary) {
                valueSelectAll = !isCategorySelectAll();
            } else {
                valueSelectAll = true;
            }
        }

        private String[] getIndexedValueNames() {
            return indexedValueNames;
        }

        CategorySeriesInfo getCategoryInfo() {
            return categoryInfo;
        }

        CategorySeriesInfo getSeriesInfo() {
            return seriesInfo;
        }

        private boolean isValueSelectAll() {
            return valueSelectAll;
        }

        private boolean isValueSummary() {
            return valueSummary;
        }

        private boolean hasCategoryOptions() {
            return categoryHasOptions;
        }

        private boolean hasSeriesOptions() {
            return seriesHasOptions;
        }

        boolean isSeriesSelectAll() {
            return seriesInfo == null ? true : seriesInfo.isSelectAll();
        }

        /**
         * True when any y1 or y2 type index equals any entry of types.
         */
        private boolean hasAnyType(int[] types) {
            for (int i = 0; i < y1Types.length; i++) {
                for (int j = 0; j < types.length; j++) {
                    if (y1Types[i] == types[j]) {
                        return true;
                    }
                }

            }
            for (int i = 0; i < y2Types.length; i++) {
                for (int j = 0; j < types.length; j++) {
                    if (y2Types[i] == types[j]) {
                        return true;
                    }
                }

            }
            return false;
        }

        /**
         * matchChartToGroupPanel refuses any chart for which this returns true.
         */
        protected boolean isMultiDimentional() {
            return hasAnyType(new int[] { 9, 10, 8 });
        }

        /**
         * Keeps the inheritance flag as it was at construction, before any local downgrade the
         * binding checks apply to their own copy.
         */
        protected boolean isInheritDataSetOriginally() {
            return inheritsDataSet;
        }
    }

    /**
     * Pairs a category or series column name with its GroupInfo, which may be null. Every getter
     * then returns null, or -2 for the sort type, and selectAll is fixed at construction.
     */
    private class CategorySeriesInfo {
        private final String categorySeries;
        private final GroupInfo groupInfo;
        private final boolean selectAll;

        private CategorySeriesInfo(String categorySeries, GroupInfo groupInfo) {
            this.categorySeries = categorySeries;
            this.groupInfo = groupInfo;
            AdvanceOption advanceOption = getAdvanceOption();
            // Select-all when there is no advance option, selectN is -1, or the select type equals
            // the first entry of SELECTTYPE_STR_NAMES. For example selectN 10 with any other
            // select type gives false.
            selectAll = advanceOption == null || advanceOption.getSelectN() == -1
                    || advanceOption.getSelectType().equals(EnumerationConstant.SELECTTYPE_STR_NAMES[0]);
        }

        private String getCategorySeries() {
            return categorySeries;
        }

        private AdvanceOption getAdvanceOption() {
            return groupInfo == null ? null : groupInfo.getAdvOption();
        }

        private SpecifieldOption getSpecifieldOption() {
            return groupInfo == null ? null : groupInfo.getSpecOption();
        }

        private Vector getSortInfos() {
            return groupInfo == null ? null : groupInfo.getSortInfos();
        }

        private SpecialFunction getSpecialFunction() {
            return groupInfo == null ? null : groupInfo.getSpecialFunction();
        }

        private boolean isSelectAll() {
            return selectAll;
        }

        private int getSortType() {
            return groupInfo == null ? -2 : groupInfo.getSortType();
        }
    }

    /**
     * If the chart could be bound to the data container.
     * 
     * @param dataContainer
     *            Object(JRObjectTemplate) which contains data set, ex: section object, iTable, IMultiTable
     * @return true if the chart can be bound to the container
     */
    @Override
    public boolean isBoundable(JetUUniverse unv, JetRptChartPlatform chart, IDataContainer dataContainer,
            boolean chartInsideDataContainer) {
        // Inheritance is read from the chart once and handed down; the container checks may still
        // drop it in their own local copy.
        boolean chartInheritData = ObjectLogicFactory.getDataContainerLogic().isInheritDataSet(chart);
        // A crosstab nested inside a section object or JetRptNewTable is refused outright; a
        // standalone crosstab is handed to canBindCrosstabChart.
        if (dataContainer instanceof JetRptCTCrossTab) {
            JetObject parentDataContainer = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
                    (JetObject) dataContainer, new Class[] { JetRptSectionObject.class, JetRptNewTable.class });
            if (parentDataContainer != null) { // means ictab and ctab co-exist
                return false;
            }
            return canBindCrosstabChart(chart, (JetRptCTCrossTab) dataContainer);
        } else if ((dataContainer instanceof JetRptSectionObject) || (dataContainer instanceof JetRptNewTable)) {
            return canBindChartToContainer(unv, chart, chartInheritData, (JetRptDataContainer) dataContainer,
                    chartInsideDataContainer);
        } else {
            return false;
        }

    }

    /**
     * @param chart
     * @param crosstab
     * @return is boundable for cross tab
     */
    private boolean canBindCrosstabChart(JetRptChartPlatform chart, JetRptCTCrossTab crosstab) {
        return false;
    }

    /**
     * If the chart def could be bound to the data container.
     * 
     * @param dataContainer
     *            Object(JRObjectTemplate) which contains data set, ex: section object, iTable, IMultiTable
     * @return true if the chart definition can be bound to the container
     */
    public boolean isBoundable(JetUUniverse unv, JetObject parentOfChart, ChartDefinition chartDefinition,
            GroupInfo categoryGroupInfo, GroupInfo seriseGroupInfo, boolean inheritDataSet, JetRptDataSet dataSet,
            IExpression chartFilter, Vector subLinks, Vector paramLinks, Vector returnValues, IDataContainer dataContainer,
            boolean chartInsideDataContainer) {
        // Same routing as the platform overload, with the definition, group infos, data set and
        // filter supplied by the caller instead of read from a chart.
        if (dataContainer instanceof JetRptCTCrossTab) {
            JetObject parentDataContainer = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
                    (JetObject) dataContainer, new Class[] { JetRptSectionObject.class, JetRptNewTable.class });
            if (parentDataContainer != null) { // means ictab and ctab co-exist
                return false;
            }
            return canBindCrosstabDefinition(parentOfChart, chartDefinition, categoryGroupInfo, seriseGroupInfo,
                    inheritDataSet, dataSet, (JetRptCTCrossTab) dataContainer);
        } else if ((dataContainer instanceof JetRptSectionObject) || (dataContainer instanceof JetRptNewTable)) {

            return canBindChartDefinition(unv, parentOfChart, chartDefinition, categoryGroupInfo, seriseGroupInfo,
                    inheritDataSet, dataSet, chartFilter, subLinks, paramLinks, returnValues,
                    (JetRptDataContainer) dataContainer, chartInsideDataContainer);
        } else {
            return false;
        }
    }

    /**
     * @param parentOfChart
     * @param chartDefinition
     * @param categoryGroupInfo
     * @param seriseGroupInfo
     * @param inheritDataSet
     * @param dataSet
     * @param dataContainer
     * @return is boundable for cross tab
     */
    private boolean canBindCrosstabDefinition(JetObject parentOfChart, ChartDefinition chartDefinition,
            GroupInfo categoryGroupInfo, GroupInfo seriseGroupInfo, boolean inheritDataSet, JetRptDataSet dataSet,
            JetRptCTCrossTab dataContainer) {
        return false;
    }

    /**
     * Delegates with the same arguments to toFilterResourceNamesForRLFilter.
     */
    public List<String> getResourceNamesForRLFilter(JetUUniverse unv, DataSet dataset, List<String> names) {
        return toFilterResourceNamesForRLFilter(unv, dataset, names);
    }

    /**
     * Appends each string of oriList in uppercase to targetList unless that uppercase form is
     * already present, so names differing only in case collapse to one entry. oriList must hold
     * only strings.
     */
    private void upperCaseInto(List targetList, List oriList) {
        for (int i = 0; i < oriList.size(); i++) {
            String upper = ((String) oriList.get(i)).toUpperCase();
            if (!targetList.contains(upper)) {
                targetList.add(upper);
            }
        }

        return;
    }

    /**
     * Bundles the definition with the platform's category, series and motion group infos into one
     * transfer object, the shape that createChartPlatform and applyChartDefinition read back.
     */
    public TransferChartDefinitionInfo getTransferChartDefinitionInfo(JetRptChartPlatform chartObj) {
        TransferChartDefinitionInfo retDef = new TransferChartDefinitionInfo(chartObj.getChartDefinition());
        retDef.setCategoryGroupInfo(chartObj.getCategoryGropInfo());
        retDef.setSeriesGroupInfo(chartObj.getSeriesGropInfo());
        retDef.setMotionGroupInfo(chartObj.getMotionGropInfo());
        return retDef;
    }

    /**
     * Builds a transfer snapshot for a platform or one of its parts. For a platform it records the
     * definition, data binding, CSS name, style inheritance and own properties, and unless
     * isOnlySelfProps is set also the title, paper, legend and every label. For a paper, legend,
     * graph label or label only that part's properties are stored, and a paper asked for its own
     * properties only drops its org node, line and rectangle properties.
     */
    public TransferChartObjectInfo getTransferChartObjectInfo(JetUUniverse unv, IChartUnit chartUnit, boolean isOnlySelfProps) {
        TransferChartObjectInfo retInfo;
        if (chartUnit instanceof JetRptChartPlatform) {
            JetRptChartPlatform platform = (JetRptChartPlatform) chartUnit;
            retInfo = new TransferChartObjectInfo(platform, isOnlySelfProps, null);
            TransferChartDefinitionInfo transDef = getTransferChartDefinitionInfo(platform);
            retInfo.setTransferChartDefintionInfo(transDef);

            retInfo.setBindedDataSet(platform.dataInherit.booleanValue(), (DataSet) platform.dataSet.getObject());
            String oldCSSName = ObjectLogicFactory.getViewLogic().getCSSFileName(platform);
            retInfo.setCSSName(!FileUtil.isFileFormat(oldCSSName), oldCSSName);
            retInfo.setInheritStyle(platform.styleInherit.get());

            retInfo.setChartObjectProps(platform.getChartPlatformProperties());
            if (!isOnlySelfProps) {
                retInfo.setTitleObjInfo(getComponentTitleInfo(platform));
                Vector<ChartLabelProperties> childProps = new Vector<ChartLabelProperties>();
                Vector<?> children = ((JetRptChartPlatform) chartUnit).getChildren();
                for (Object child1 : children) {
                    if (child1 instanceof JetRptChartPaper) {
                        retInfo.setChildPaperProperties(getChartPaperProperties((JetRptChartPaper) child1, unv));
                    } else if (child1 instanceof JetRptChartLegend) {
                        retInfo.setChildLegendProperties(getChartLegendProperties((JetRptChartLegend) child1));
                    } else if (child1 instanceof JetRptChartLabel) {
                        childProps.add(getChartLabelProperties((JetRptChartLabel) child1));
                    }
                }

                retInfo.setChildLabelProperties(childProps);
            }
        } else {
            JetRptChartPlatform platform = getPlatformOfChartUnit(chartUnit);
            retInfo = new TransferChartObjectInfo(platform, true, null);
            if (chartUnit instanceof JetRptChartPaper) {
                ChartCoordinatePaperProperties paperProps = getChartPaperProperties((JetRptChartPaper) chartUnit, unv);
                if (isOnlySelfProps) {
                    paperProps.setOrgNodeProperties(null);
                    paperProps.setLineProperties(null);
                    paperProps.setRectangleProperties(null);
                }
                retInfo.setChartObjectProps(paperProps);
            } else if (chartUnit instanceof JetRptChartLegend) {
                retInfo.setChartObjectProps(getChartLegendProperties((JetRptChartLegend) chartUnit));
            } else if (chartUnit instanceof JetRptChartGraphLabel) {
                // This branch is reached before the plain-label one, so a graph label gets gauge
                // label properties; isBVData falls back to false when no platform is found.
                boolean isBVData = (platform != null) ? platform.isBVData.booleanValue() : false;
                retInfo.setChartObjectProps(getGaugeLabelProperties((JetRptChartGraphLabel) chartUnit, isBVData));
            } else if (chartUnit instanceof JetRptChartLabel) {
                retInfo.setChartObjectProps(getChartLabelProperties((JetRptChartLabel) chartUnit));
            }

        }
        return retInfo;
    }

    /**
     * Finds the owning platform from where each part sits: paper, legend and label are direct
     * children of the platform, while a graph label sits three levels deeper and needs four
     * getParent calls. The casts rely on that layout, and a unit of any other type yields null.
     */
    private JetRptChartPlatform getPlatformOfChartUnit(IChartUnit chartUnit) {
        JetRptChartPlatform platform = null;
        if (chartUnit instanceof JetRptChartPaper) {
            platform = (JetRptChartPlatform) ((JetRptChartPaper) chartUnit).getParent();
        } else if (chartUnit instanceof JetRptChartLegend) {
            platform = (JetRptChartPlatform) ((JetRptChartLegend) chartUnit).getParent();
        } else if (chartUnit instanceof JetRptChartGraphLabel) {
            JetObject o = (JetObject) ((JetRptChartGraphLabel) chartUnit).getParent();
            o = (JetObject) o.getParent();
            o = (JetObject) o.getParent(); // paper
            platform = (JetRptChartPlatform) o.getParent(); // platform
        } else if (chartUnit instanceof JetRptChartLabel) {
            platform = (JetRptChartPlatform) ((JetRptChartLabel) chartUnit).getParent();
        } else if (chartUnit instanceof JetRptChartPlatform) {
            platform = (JetRptChartPlatform) chartUnit;
        }
        return platform;
    }

    /**
     * Returns null when the platform has no title object.
     */
    public TextFieldInfo getComponentTitleInfo(JetRptChartPlatform chartObj) {
        JetRptTitleTextField titleObj;

        if ((titleObj = chartObj.getTitleObject()) != null) {
            return ObjectLogicFactory.getSimpleComponentLogic().createComponentTitleInfo(titleObj);
        }
        return null;
    }

    /**
     * Creates a bare platform from the definition with the default look: CSV export off, 20
     * default fill pattern strings, a white background with a one-pixel border, heat-map gradient
     * colors and, for KPI charts, no legend. Gauge and sparkline charts get their own background
     * fill type and, for gauges, a value format, but combo charts skip both settings.
     */
    private JetRptChartPlatform createChartPlatformShell(ChartDefinition cd) {
        JetRptChartPlatform chart1 = new JetRptChartPlatform(cd);
        chart1.setEditable();
        // exportToCSV is guarded because it may be null, while bNExportToCSV is a plain field that
        // is always cleared.
        if (chart1.exportToCSV != null) {
            chart1.exportToCSV.set(false);
        }
        chart1.bNExportToCSV = false;

        if (!cd.isComboChart()) {
            if (cd.isGaugeChart()) {
                chart1.background.fillPattern.type.set(new Integer(1));
                chart1.grpValueFormat.set("XXXXXXXXX...");
            } else if (cd.isSparklineChart()) {
                chart1.background.fillPattern.type.set("None");
            }
        }
        chart1.overallSeries.set(false);
        // The pattern strings are stored unchanged in patternList, in this order.
        Vector<String> list = new Vector<String>(16);
        list.add("c0x3796da000");
        list.add("c0x997ecd000");
        list.add("c0x3eae48000");
        list.add("c0xe69136000");
        list.add("c0x1576b5000");
        list.add("c0xff6769000");
        list.add("c0xe1b829000");
        list.add("c0x73aaa4000");
        list.add("c0x9f7561000");
        list.add("c0xd66332000");
        list.add("c0x2acdc5000");
        list.add("c0xad9e3d000");
        list.add("c0xd1424e000");
        list.add("c0x009bbf000");
        list.add("c0xbb5c81000");
        list.add("c0x5fb4e5000");
        list.add("c0x97c76e000");
        list.add("c0xf2ac56000");
        list.add("c0x727272000");
        list.add("c0x5b7e96000");
        chart1.patternList.set(list);

        chart1.background.fillPattern.color.set(Color.WHITE);
        chart1.background.fillPattern.transparency.set(0);
        chart1.background.borderStyle.set(new Integer(0));
        chart1.background.borderPen.color.set(new Color(15790320));
        chart1.background.borderPen.style.set(new Integer(0));
        chart1.background.borderPen.transparency.set(0);
        // Border thickness is one pixel converted to the report unit.
        chart1.background.borderPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));

        if (JRLog.isTrace(7)) {
            JRLog.trace(7,
                    "ERROR: NO FEATURE, NO TASK, ISSUE COMES FROM US, SOMEBODY BROKEN WORKFLOW!!!!!!!!!!!!!!!!!!!!");
        }
        Color c = new Color(14609399);
        chart1.hmGradientStartColor.set(c);
        c = new Color(2191797);
        chart1.hmGradientEndColor.set(c);

        if (cd.isKPIChart()) {
            chart1.showLegend.set(false);
        }
        return chart1;
    }

    /**
     * Creates a zero-sized paper seeded with the children a new chart starts from. These are 16
     * line node patterns whose fill colors come from the pattern strings below, 19 bar size
     * patterns built with false and 19 built with true, a category axis range function when the
     * definition allows one, and one gauge properties object for each dataset whose primary type
     * is 6.
     */
    private JetRptChartPaper createChartPaper(ChartDefinition chartDef) {
        JetRptChartPaper paper = new JetRptChartPaper();
        paper.setEditable();
        paper.width.setUnitValue(0);
        paper.height.setUnitValue(0);
        paper.x.setUnitValue(0);
        paper.y.setUnitValue(0);

        Vector<String> list = new Vector<String>(16);
        list.add("c0x65b2b5000");
        list.add("c0xebac85000");
        list.add("c0xbad270000");
        list.add("c0xe8da6f000");
        list.add("c0x95b5c0000");
        list.add("c0xda948f000");
        list.add("c0xadab72000");
        list.add("c0xa693bc000");
        list.add("c0xe9d288000");
        list.add("c0x7cb2d1000");
        list.add("c0xf7a79f000");
        list.add("c0xa2d8a1000");
        list.add("c0xc9be5b000");
        list.add("c0xb8926f000");
        list.add("c0x9b7c9c000");
        list.add("c0xc16060000");

        for (String cPattern : list) {
            JetRptChartLineNodePattern nodePattern = new JetRptChartLineNodePattern();
            nodePattern.setEditable();

            nodePattern.getIsCustomizedNormalPointFillColorProperty().set(false);

            // Node shapes are 6 by 6 pixels converted to the report unit, with a white border at
            // transparency 50 and a fill taken from the pattern rather than a customized color.
            nodePattern.setShapeWidthInUnit(Unit.convertPixelToUnit(6, 96));
            nodePattern.setShapeHeightInUnit(Unit.convertPixelToUnit(6, 96));
            nodePattern.getNodeBorderPenColorProperty().set(Color.WHITE);
            nodePattern.getNodeBorderPenColorTransparencyProperty().set(50);

            // mapFillPattern turns each pattern string into a ChartColorPattern, whose color
            // becomes the node fill.
            nodePattern.getNormalPointFillColorProperty().set(
                    ((ChartColorPattern) JetChartPropertyValues.mapFillPattern(cPattern)).getColor());
            paper.add(nodePattern);
        }

        for (int i = 0; i < 19; i++) {
            JetRptChartBarSizePattern sizeObj = new JetRptChartBarSizePattern(false);
            paper.add(sizeObj);
        }

        for (int i = 0; i < 19; i++) {
            JetRptChartBarSizePattern sizeObj = new JetRptChartBarSizePattern(true);
            paper.add(sizeObj);
        }

        // getRptAxisRangeFunctionInst with true, true is the same call applyChartDefinition makes
        // when a new definition starts allowing a category range.
        if (chartDef != null && chartDef.canUsedCategoryRange()) {
            paper.getRptAxisRangeFunctionInst(true, true);
        }

        ChartDataSetInfo[] datasetInfos = chartDef.getChartDataSetInfos();
        int chartLen = datasetInfos.length;
        for (int i = 0; i < chartLen; i++) {
            int chartType = datasetInfos[i].getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            // Each dataset with primary type 6 gets its own gauge properties, reset to that
            // dataset's subtype and given its default children.
            if (primType == 6) {
                int subType = ChartTypeInfo.getSubType(chartType);
                JetRptChartGaugeTypeProperties gaugeP = new JetRptChartGaugeTypeProperties();
                gaugeP.setEditable();
                gaugeP.resetDefaultAsDefinition(subType);
                gaugeP.attachDefaultPosteritiesForCreateAction(subType);
                paper.add(gaugeP);
            }
        }
        return paper;
    }

    /**
     * Creates a legend, the gradient subclass when isGradualColorLegend is set, with scrolling on,
     * Total as custom total text, a transparent background, bottom placement and 10-pixel icons
     * except for heat maps. Datasets with primary type 6 switch the text to font style 0, size 11
     * and black. cd may be null, which skips the type checks and keeps the icon sizing.
     */
    private JetRptChartLegend createChartLegend(boolean isGradualColorLegend, ChartDefinition cd) {
        JetRptChartLegend legend = null;
        if (isGradualColorLegend) {
            legend = new JetRptChartGradientChartLegend();
            legend.setEditable();
        } else {
            legend = new JetRptChartLegend();
            legend.setEditable();
        }

        if (cd != null) {
            ChartDataSetInfo[] datasetInfos = cd.getChartDataSetInfos();
            for (ChartDataSetInfo datasetInfo : datasetInfos) {
                int chartType = datasetInfo.getChartType();
                int primType = ChartTypeInfo.getPrimType(chartType);
                switch (primType) {
                    case 6:
                        legend.textStyle.fontStyle.set(new Integer(0));
                        legend.textStyle.fontSize.setUnitValue(JRObjectTemplate.convertSize(11));
                        legend.textStyle.pen.color.set(Color.BLACK);
                        break;
                    default:
                        break;
                }
            }
        }

        legend.useScroll.set(true);
        legend.cusTotalValueText.set("Total");
        legend.background.fillPattern.color.set("Transparent");
        legend.background.fillPattern.type.set(new Integer(1));
        legend.background.fillPattern.transparency.set(0);
        legend.background.borderStyle.set("None");
        legend.background.borderPen.color.set(new Color(14145495));
        legend.background.borderPen.transparency.set(0);
        legend.background.borderPen.style.set(new Integer(0));
        legend.background.borderPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));
        legend.textStyle.pattern.color.set(new Color(5592405));
        // Heat-map legends keep their own icon size; every other legend, including one made
        // without a definition, gets 10 by 10 pixels.
        if (cd == null || !cd.isHeatMapChart()) {
            legend.iconWidth.setUnitValue(Unit.convertPixelToUnit(10));
            legend.iconHeight.setUnitValue(Unit.convertPixelToUnit(10));
        }
        legend.iconBorderPen.color.set(new Color(14145495));
        legend.iconBorderPen.style.set(new Integer(9));
        legend.iconBorderPen.thickness.setUnitValue(Unit.convertPixelToUnit(1));
        legend.iconBorderPen.transparency.set(0);
        legend.placement.set("Bottom");
        return legend;
    }

    /**
     * Builds a full chart object tree from a creation request: shell platform, paper,
     * kind-specific parts, legend, axis titles, title field, style, data binding and filter. Org
     * charts get a node and a line; heat maps get a group rectangle and a legend whose kind
     * follows isGradualColorLegendNow; all other charts get their group infos, a legend unless
     * KPI, and optional back-to-back fill conditions. Missing org or heat-map settings are only
     * traced, and the chart is still built.
     */
    public JetRptChartPlatform createChartPlatform(CreateChartObjectInfo createInfo) {
        TransferChartDefinitionInfo definitionInfo = createInfo.getTransferChartDefintionInfo();
        ChartDefinition cd = definitionInfo.getDefinition();
        JetRptChartPlatform chartObj = createChartPlatformShell(cd);
        // Request properties are applied right after the shell defaults so that they override
        // them.
        applyPropertyTable(chartObj, createInfo.getAdditionalPlatformProperty());

        JetRptChartPaper paper = createChartPaper(cd);
        // The paper is attached before resetDefaultAsDefinition and the request's paper properties
        // run, so request values take precedence over the definition defaults.
        basicComponentLogic.add(chartObj, paper);
        paper.resetDefaultAsDefinition(cd);
        applyPropertyTable(paper, createInfo.getAdditionalPaperProperty());

        if (cd.isORGChart()) {
            ChartOrgNodeInfo nInfo;

            JetRptChartOrgNode node = new JetRptChartOrgNode();
            node.setEditable();
            basicComponentLogic.add(paper, node);
            nInfo = createInfo.getOrgChartNodeInfo();
            if (nInfo == null) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            "Error ORG Chart Created, no parent-child column settings, ONLY CAN BE USED to PRIVIEW on Designer-wizard,hashcode="
                                    + System.identityHashCode(chartObj));
                }
            }
            // A null nInfo leaves the node with its defaults, since setChartOrgNodeInfo does
            // nothing without info.
            setChartOrgNodeInfo(node, nInfo);

            JetRptChartOrgLine line = new JetRptChartOrgLine();
            line.setEditable();
            basicComponentLogic.add(paper, line);
        } else if (cd.isHeatMapChart()) {
            ChartGroupRectInfo grpInfo = createInfo.getHeatMapGroupRectangleInfo();
            if (grpInfo == null) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            "Error HeatMap Chart Created, no rectangle settings, ONLY CAN BE USED to PRIVIEW on Designer-wizard,hashcode="
                                    + System.identityHashCode(chartObj));
                }
            } else {
                JetRptChartGroupRect groupRect = createGroupRect(cd.isBVData(), grpInfo);
                basicComponentLogic.add(paper, groupRect);
            }
            // A heat map that is also a KPI chart gets no legend, matching the shell having turned
            // showLegend off.
            if (!cd.isKPIChart()) {
                JetRptChartLegend legend = createChartLegend(isGradualColorLegendNow(chartObj), cd);
                basicComponentLogic.add(chartObj, legend);
                applyPropertyTable(legend, createInfo.getAdditionalLegendProperty());
            }
        } else {
            GroupInfo gInfo;

            gInfo = definitionInfo.getCateogryGroupInfo();
            if (gInfo != null) {
                chartObj.setCagegoryGroupInfo(gInfo);
            }
            gInfo = definitionInfo.getSeriesGroupInfo();
            if (gInfo != null) {
                chartObj.setSeriesGroupInfo(gInfo);
            }
            gInfo = definitionInfo.getMotionGroupInfo();
            if (gInfo != null) {
                chartObj.setMotionGroupInfo(gInfo);
            }

            if (!cd.isKPIChart()) {
                JetRptChartLegend legend = createChartLegend(false, cd);
                basicComponentLogic.add(chartObj, legend);
                applyPropertyTable(legend, createInfo.getAdditionalLegendProperty());
            }

            // Back-to-back bench charts get per-value fill settings only when the request carries
            // a direction info with a non-zero condition type.
            if (cd.isBackToBackBenchType()) {
                ChartValProperties valProperties = new ChartValProperties();
                ChartBTBDirectionInfo btbConditionInfo = createInfo.getBackToBackDirectionInfo();
                if (btbConditionInfo != null) {
                    int conditionType = btbConditionInfo.getConditionType();
                    IExpression[] iExpCtrls = btbConditionInfo.getConditions();

                    // Condition type 0 means no value properties are built, so the chart keeps
                    // whatever value properties the shell had.
                    if (conditionType != 0) {
                        ChartValFillIExpressionProperties ctrls = new ChartValFillIExpressionProperties();
                        if (iExpCtrls == null) {
                            ctrls.setDirection(0);
                        } else {
                            List<ChartValFillIExpressionProperty> list = new Vector<ChartValFillIExpressionProperty>(2);
                            // setDirection is called twice and the second call wins, so the final
                            // direction is 1 when the second condition is null and 0 when it is
                            // present. With both conditions set, two expression properties with
                            // directions 0 and 1 are added and the overall direction ends as 0. A
                            // non-null conditions array needs at least two entries.
                            if (iExpCtrls[0] == null) {
                                ctrls.setDirection(0);
                            } else {
                                ctrls.setDirection(1);
                                ChartValFillIExpressionProperty property = new ChartValFillIExpressionProperty();
                                property.setDirection(0);
                                property.setExpression(iExpCtrls[0]);
                                list.add(property);
                            }
                            if (iExpCtrls[1] == null) {
                                ctrls.setDirection(1);
                            } else {
                                ctrls.setDirection(0);
                                ChartValFillIExpressionProperty property = new ChartValFillIExpressionProperty();
                                property.setExpression(iExpCtrls[1]);
                                property.setDirection(1);
                                list.add(property);
                            }
                            ctrls.setValFillExpressions(list);
                        }

                        // Every show-value entry of the definition shares the same ctrls object,
                        // with graph fill type 2 and the request's condition type.
                        List<ChartShowValueInfo> valInfos = cd.getShowValueInfoList();

                        for (ChartShowValueInfo valInfo : valInfos) {
                            ChartValProperty property = new ChartValProperty();
                            property.setChartValInfo(valInfo.convertToChartValInfo());
                            property.setChartValIExpressionProp(ctrls);
                            property.setGraphFillType(2);
                            property.setConditionFillType(conditionType);
                            valProperties.addValPropery(property);
                        }
                        chartObj.setChartValueProperties(valProperties);
                    }
                }
            }
        }
        Hashtable<Integer, String> titles = createInfo.getAdditionalChartTitles();
        JetRptChartLabel lbl;

        String text;
        // Title types 1 to 4 are read from the request in that order; a missing type creates no
        // label. The titles table must not be null.
        Integer[] types = new Integer[] { 1, 2, 3, 4 };
        for (Integer type : types) {
            text = titles.get(type);
            if (text != null) {
                lbl = createChartLabel(type.intValue(), text);
                chartObj.add(lbl);
            }
        }
        // gotoDetail is computed at this point, with the dataInherit value the platform holds
        // before the request's inheritance flag is applied below.
        resetGoToDetail(chartObj);
        chartObj.styleInherit.set(createInfo.isInheritStyle());
        String stl = createInfo.getCSSName();
        // A non-blank CSS name is used unless it contains None*.css. A null name, or one
        // containing None*.css, sets styleName to None*.css, while an empty or all-blank name
        // leaves styleName as the shell had it.
        if (stl != null && stl.trim().length() > 0 && stl.indexOf("None*.css") < 0) {
            chartObj.styleName.set(stl);
            chartObj.styleList.add(stl);
        } else {
            if (stl == null || stl.trim().length() != 0) {
                chartObj.styleName.set("None*.css");
            }
        }

        TextFieldInfo compTitle = createInfo.getTitleObjInfo();
        if (compTitle != null) {
            JetRptTitleTextField field = ObjectLogicFactory.getSimpleComponentLogic().createComponentTitle(compTitle);
            chartObj.setTitleObject(field);
            field.setBelongTo(chartObj);
        }

        // Only a non-inheriting chart stores the request's data set; an inheriting one leaves
        // dataSet unchanged.
        boolean isInherit = createInfo.isInheritDataSet();
        if (isInherit) {
            chartObj.dataInherit.set(true);
        } else {
            chartObj.dataInherit.set(false);
            chartObj.dataSet.setObject(createInfo.getBindedDataSet());
        }

        // With no filter set, an inheriting chart later skips the filter equality test in
        // canBindChartToContainer.
        IExpression filter = createInfo.getFilterExpression();
        if (filter != null) {
            setIExpression(chartObj, filter);
        }

        return chartObj;
    }

    /**
     * Creates a zero-sized label with no icon, the given text and the default text color. Types 3
     * and 4 are bold with rotation -90, type 2 is bold, and type 1 is bold at 18 pixels. Any other
     * type, such as the -1 that formatChartPlatform passes, sets neither titleType nor style,
     * leaving them to the properties applied afterwards.
     */
    private JetRptChartLabel createChartLabel(int chartTitleType, String titleTxt) {
        JetRptChartLabel result = new JetRptChartLabel();
        result.setEditable();
        result.x.setUnitValue(0);
        result.y.setUnitValue(0);
        result.width.setUnitValue(0);
        result.height.setUnitValue(0);
        result.iconStyle.set("No Icon");
        if (chartTitleType == 4
                || chartTitleType == 3) {
            result.titleType.set(new Integer(chartTitleType));
            result.textStyle.rotation.set(-90);
            result.textStyle.fontStyle.set(new Integer(1));
        } else if (chartTitleType == 2) {
            result.titleType.set(new Integer(chartTitleType));
            result.textStyle.fontStyle.set(new Integer(1));
        } else if (chartTitleType == 1) {
            result.titleType.set(new Integer(chartTitleType));
            result.textStyle.fontStyle.set(new Integer(1));
            result.textStyle.fontSize.setUnitValue(Unit.convertPixelToUnit(18));
        }
        result.text.set(titleTxt);
        result.textStyle.pattern.color.set(new Color(5592405));
        return result;
    }

    /**
     * Applies string values by property name through setUnitValue. Names the object does not know,
     * and special properties, are skipped without error. Entries are visited in the Hashtable's
     * own order, and propTbl must not be null.
     */
    private void applyPropertyTable(JetRptObject object, Hashtable<String, String> propTbl) {
        JetProperty p;
        Map.Entry<String, String> e;

        Iterator<Map.Entry<String, String>> pIt = propTbl.entrySet().iterator();
        while (pIt.hasNext()) {
            e = pIt.next();
            p = object.nameToProperty(e.getKey());
            if (p != null && !isSpecialProperty(p)) {
                p.setUnitValue(e.getValue());
            }
        }
    }

    /**
     * Treats null as special too, together with references, customer properties, mapping tables
     * and change-by properties, so callers can skip all of them in one test.
     */
    private boolean isSpecialProperty(JetProperty prop) {
        if ((prop == null) || (prop instanceof JetReference) || (prop instanceof JetCustomerProperty)
                || (prop instanceof JetMappingTable) || (prop instanceof JetChangeBy)) {
            return true;
        }
        return false;
    }

    /**
     * Creates an editable group rectangle and fills it through setChartGroupRectangleInfo; a null
     * grpInfo leaves it empty.
     */
    private JetRptChartGroupRect createGroupRect(boolean isBVChart, ChartGroupRectInfo grpInfo) {
        JetRptChartGroupRect retObj = new JetRptChartGroupRect();
        retObj.setEditable();
        setChartGroupRectangleInfo(isBVChart, retObj, grpInfo);
        return retObj;
    }

    /**
     * Updates an existing platform in place from edited settings: swaps in the new definition and
     * its kind-specific parts, then applies platform, paper, legend and label properties. For heat
     * maps the legend is replaced by the other kind when the change flipped whether a gradient
     * legend is needed, and its placement is kept. Labels are paired with childLabelProperties by
     * position; extra entries create new labels and extra labels are removed.
     */
    public void formatChartPlatform(JetRptChartPlatform platform, TransferChartDefinitionInfo chartDefInfo,
            ChartPlatformProperties chartObjectProps, ChartCoordinatePaperProperties childPaperProperties,
            ChartLegendProperties childLegendProperties, Vector<ChartLabelProperties> childLabelProperties) {
        // Captured before the definition changes, so the heat-map branch can tell whether the
        // gradient-legend decision flipped.
        boolean b1 = isGradualColorLegendNow(platform);

        ChartDefinition usedDef = applyChartDefinition(platform, chartDefInfo);

        JetRptChartPaper paper = null;
        JetRptChartLegend legend = null;
        Vector<JetRptChartLabel> labels = new Vector<JetRptChartLabel>();
        JetRptChartLabel label;
        Vector<?> children = platform.getChildren();
        // The tests are separate, so when several papers or legends exist the last one in child
        // order is used; every label is kept in order.
        for (Object child : children) {
            if (child instanceof JetRptChartPaper) {
                paper = (JetRptChartPaper) child;
            }
            if (child instanceof JetRptChartLegend) {
                legend = (JetRptChartLegend) child;
            }
            if (child instanceof JetRptChartLabel) {
                labels.add((JetRptChartLabel) child);
            }
        }
        if (chartObjectProps != null) {
            platform.setChartPlatformProperties(chartObjectProps);
        }
        setChartPaperProperties(paper, usedDef, childPaperProperties);
        // Heat-map handling runs only when the request carries a definition that is a heat map; a
        // heat map edited without a new definition takes the else-if below.
        if ((chartDefInfo != null) && (chartDefInfo.getDefinition() != null) && chartDefInfo.getDefinition().isHeatMapChart()) {

            boolean b2 = isGradualColorLegendNow(platform);
            if (b1 != b2) {
                // The new legend is attached before the old one is removed. Its placement comes
                // from childLegendProperties when given, otherwise from the old legend's current
                // key.
                JetRptChartLegend legend1 = legend, legend2 = createChartLegend(b2, usedDef);
                basicComponentLogic.add(platform, legend2);
                if (childLegendProperties != null) {
                    legend2.placement
                            .set(Integer.valueOf(childLegendProperties.getPlacement()));
                } else if (legend1 != null) {
                    legend2.placement.set(legend1.placement
                            .getCurKey());
                }
                if (legend1 != null) {
                    // remove
                    basicComponentLogic.remove(legend1);
                }

                // With the legend shown, the paper's bounds are recomputed for the new placement
                // and written directly into its iNX, iNY, iNWidth and iNHeight fields.
                if (platform.showLegend.booleanValue()) {
                    Rectangle bounds = platform
                            .reloadPaperBoundsByLegendPlacement(legend2.placement
                                    .intValue());
                    ((JetRptChartComponent) paper).iNX = bounds.x;
                    ((JetRptChartComponent) paper).iNY = bounds.y;
                    ((JetRptChartComponent) paper).iNWidth = bounds.width;
                    ((JetRptChartComponent) paper).iNHeight = bounds.height;
                }
            } else if (legend != null) {
                // The legend kind did not change: the existing legend is updated, or a plain one
                // is created when none exists.
                setChartLegendProperties(legend, childLegendProperties);
            } else {
                JetRptChartLegend legend1 = createChartLegend(false, usedDef);
                basicComponentLogic.add(platform, legend1);
                setChartLegendProperties(legend1, childLegendProperties);
            }
        } else if (!b1) {
            // For other charts legend properties are applied only when no gradient legend was in
            // use before the change; setChartLegendProperties ignores a null legend or null
            // properties.
            setChartLegendProperties(legend, childLegendProperties);
        }

        if (childLabelProperties != null) {
            // Example: 3 existing labels and 5 entries update labels 0 to 2 and create two more,
            // while 4 labels and 2 entries update two and remove labels 2 and 3. A null entry
            // beyond the existing labels creates nothing, and a null entry paired with a label
            // leaves it unchanged.
            int eSize = labels.size(), nSize = childLabelProperties.size();
            int min = (eSize > nSize) ? nSize : eSize;
            int idx = 0;
            ChartLabelProperties lblProps;

            for (; idx < min; idx++) {
                setChartLabelProperties(labels.get(idx), childLabelProperties.get(idx));
            }
            if (min == eSize) {
                for (; idx < nSize; idx++) {
                    lblProps = childLabelProperties.get(idx);
                    if (lblProps != null) {
                        label = createChartLabel(-1, "");
                        basicComponentLogic.add(platform, label);
                        setChartLabelProperties(label, lblProps);
                    }
                }
            } else {
                for (; idx < eSize; idx++) {
                    basicComponentLogic.remove(labels.get(idx));
                }
            }

        }
    }

    /**
     * Makes the platform use the definition in chartDefInfo and returns the definition now in
     * effect. With a new definition, group infos are replaced where given and cleared where the
     * new definition leaves that field blank, the definition is set, the old kind's parts are
     * swapped for the new kind's, and the category range function follows the new capability.
     * Without a new definition only the given group infos apply; with no chartDefInfo the paper's
     * bullet settings are refreshed from the current definition.
     */
    private ChartDefinition applyChartDefinition(JetRptChartPlatform platform, TransferChartDefinitionInfo chartDefInfo) {
        ChartDefinition oldDef = platform.getChartDefinition();
        if (chartDefInfo != null) {
            ChartDefinition newDef = chartDefInfo.getDefinition();
            boolean isChangedDefinition = (newDef != null);
            if (isChangedDefinition) {
                // Switching between KPI and non-KPI charts throws IllegalArgumentException before
                // anything is changed.
                if (oldDef.isKPIChart() != newDef.isKPIChart()) {
                    throw new IllegalArgumentException("Can not Change Normal-Chart/KPI-Chart to KPI-Chart/Normal-Chart");
                }
                GroupInfo grpInfo = chartDefInfo.getCateogryGroupInfo();
                // A null category GroupInfo keeps the current one unless the new definition has no
                // category, in which case it is cleared. The same rule follows for series and
                // motion.
                if (grpInfo != null) {
                    platform.setCagegoryGroupInfo(grpInfo);
                } else if (newDef.getCategory() == null || newDef.getCategory().trim().length() == 0) {
                    platform.clearCategoryGroupInfo();
                }
                grpInfo = chartDefInfo.getSeriesGroupInfo();
                if (grpInfo != null) {
                    platform.setSeriesGroupInfo(grpInfo);
                } else if (newDef.getSeries() == null || newDef.getSeries().trim().length() == 0) {
                    platform.clearSeriesGroupInfo();
                }
                grpInfo = chartDefInfo.getMotionGroupInfo();
                if (grpInfo != null) {
                    platform.setMotionGroupInfo(grpInfo);
                } else if (newDef.getMotionField() == null || newDef.getMotionField().trim().length() == 0) {
                    platform.clearMotionGroupInfo();
                }

                // The new definition is set before the reset method runs, and that method gets the
                // old one separately to know which parts to remove. Only one reset runs, chosen by
                // the new kind in the order org, heat map, gauge, then everything else.
                platform.setDefinition(newDef);

                // Process Object-Relationship
                if (newDef.isORGChart()) {
                    resetOrgChartDefinition(oldDef, newDef, platform);
                } else if (newDef.isHeatMapChart()) {
                    resetHeatMapDefinition(oldDef, newDef, platform);
                } else if (newDef.isGaugeChart()) {
                    resetGaugeDefinition(oldDef, newDef, platform);
                } else {
                    resetNormalDefinition(oldDef, newDef, platform);
                }

                // After the reset, the paper regroups its properties for the new definition, and
                // the range function is added or removed only when the old and new definitions
                // differ in canUsedCategoryRange.
                JetRptChartPaper paper = platform.getPaper();
                paper.resetPropertyGroup(newDef);
                // if new chart can not use filter-axis, unset it.
                if (oldDef.canUsedCategoryRange() != newDef.canUsedCategoryRange()) {
                    if (newDef.canUsedCategoryRange()) {
                        paper.getRptAxisRangeFunctionInst(true, true);
                    } else {
                        JetRptChartRangeFunction removed = paper.getRptAxisRangeFunctionInst(true, false);
                        if (removed != null) {
                            ObjectLogicFactory.getBasicComponentLogic().remove(removed);
                        }
                    }
                }
                return newDef;
            } else {
                GroupInfo grpInfo = chartDefInfo.getCateogryGroupInfo();
                if (grpInfo != null) {
                    platform.setCagegoryGroupInfo(grpInfo);
                }
                grpInfo = chartDefInfo.getSeriesGroupInfo();
                if (grpInfo != null) {
                    platform.setSeriesGroupInfo(grpInfo);
                }
                grpInfo = chartDefInfo.getMotionGroupInfo();
                if (grpInfo != null) {
                    platform.setMotionGroupInfo(grpInfo);
                }
                return oldDef;
            }
        } else {
            // Reset Paper
            JetRptChartPaper paper = platform.getPaper();
            ChartDefinition def = platform.getChartDefinition();
            // When a data split size exists, bulletChartData takes it, and each color list gets a
            // default sized for it only if it currently parses to no patterns, so colors already
            // chosen are kept.
            if (def.getDataSplitSize() != null) {
                paper.bulletChartData.set(def.getDataSplitSize());
                if (JetChartPropertyValues.mapPatterns(paper.comparativeMeasureColorList.get()).length == 0) {
                    paper.comparativeMeasureColorList
                            .set(JetChartPropertyValues.getDefaultComparativeMeasureColorListPatternString(def.getDataSplitSize()));
                }
                if (JetChartPropertyValues.mapPatterns(paper.qualitativeRangesColorList.get()).length == 0) {
                    paper.qualitativeRangesColorList
                            .set(JetChartPropertyValues.getDefaultQualitativeRangesColorListString(def.getDataSplitSize()));
                }
            }
            paper.resetPropertyGroup(def);
            return oldDef;
        }
    }

    /**
     * Turns a non-org chart into an org chart: drops the heat-map rectangle or the gauge
     * properties, makes sure the paper has an org node and an org line, removes the legend and
     * removes all show-value functions. Nothing happens when the old chart was already an org
     * chart.
     */
    private void resetOrgChartDefinition(ChartDefinition oldDef, ChartDefinition newDef, JetRptChartPlatform platform) {
        if (!oldDef.isORGChart()) {
            JetRptChartPaper paper = platform.getPaper();
            // Remove the previous definition's modules
            if (oldDef.isHeatMapChart()) {
                JetRptChartGroupRect rect = paper.getGroupRectangle();
                if (rect != null) {
                    basicComponentLogic.remove(rect);
                }
            } else if (oldDef.isGaugeChart()) {
                JetRptChartGaugeTypeProperties rptGaugeProps = paper.getRptGaugeProeprtiesInst();
                if (rptGaugeProps != null) {
                    basicComponentLogic.remove(rptGaugeProps);
                }
            }
            JetRptChartOrgNode orgNode = paper.getOrgNode();
            if (orgNode == null) {
                orgNode = new JetRptChartOrgNode();
                orgNode.setEditable();
                basicComponentLogic.add(paper, orgNode);
            }
            JetRptChartOrgLine orgLine = paper.getOrgLine();
            if (orgLine == null) {
                orgLine = new JetRptChartOrgLine();
                orgLine.setEditable();
                basicComponentLogic.add(paper, orgLine);
            }
            JetRptChartLegend lenged = platform.getLegend();
            if (lenged != null) {
                basicComponentLogic.remove(lenged);
            }

            List<JetRptChartShowValueFunc> funcs = platform.getAllShowValueFunction();
            if (funcs != null) {
                for (JetRptChartShowValueFunc func : funcs) {
                    basicComponentLogic.remove(func);
                }
            }
        }
    }

    /**
     * Turns a non-heat-map chart into a heat map: removes the org node and line, or the gauge
     * properties and legend, or the legend alone, then adds an empty group rectangle and removes
     * all show-value functions. When called through formatChartPlatform, a heat map left without a
     * legend gets a new one there. Nothing happens when the old chart was already a heat map.
     */
    private void resetHeatMapDefinition(ChartDefinition oldDef, ChartDefinition newDef, JetRptChartPlatform platform) {
        if (!oldDef.isHeatMapChart()) {
            if (oldDef.isORGChart()) {
                JetRptChartPaper paper = platform.getPaper();
                JetRptChartOrgNode orgNode = paper.getOrgNode();
                if (orgNode != null) {
                    basicComponentLogic.remove(orgNode);
                }
                JetRptChartOrgLine orgLine = paper.getOrgLine();
                if (orgLine != null) {
                    basicComponentLogic.remove(orgLine);
                }
            } else if (oldDef.isGaugeChart()) {
                JetRptChartPaper paper = platform.getPaper();
                JetRptChartGaugeTypeProperties rptGaugeProps = paper.getRptGaugeProeprtiesInst();
                if (rptGaugeProps != null) {
                    basicComponentLogic.remove(rptGaugeProps);
                }
                JetRptChartLegend lengend = platform.getLegend();
                if (lengend != null) {
                    basicComponentLogic.remove(lengend);
                }
            } else {
                JetRptChartLegend lengend = platform.getLegend();
                if (lengend != null) {
                    basicComponentLogic.remove(lengend);
                }
            }

            JetRptChartGroupRect rect = new JetRptChartGroupRect();
            rect.setEditable();
            basicComponentLogic.add(platform.getPaper(), rect);

            List<JetRptChartShowValueFunc> funcs = platform.getAllShowValueFunction();
            if (funcs != null) {
                for (JetRptChartShowValueFunc func : funcs) {
                    basicComponentLogic.remove(func);
                }
            }

        }
    }

    /**
     * Prepares the parts for a chart that is none of org, heat map or gauge. From an org chart it
     * removes node and line, adds a legend if missing and drops all show-value functions. From a
     * heat map it removes the group rectangle, swaps the legend for a plain one and drops the
     * functions. Otherwise it removes leftover gauge properties and keeps only show-value
     * functions still valid for the new definition.
     */
    private void resetNormalDefinition(ChartDefinition oldDef, ChartDefinition newDef, JetRptChartPlatform platform) {
        JetRptChartPaper paper = platform.getPaper();
        // Remove the previous definition's modules
        if (oldDef.isORGChart()) {
            JetRptChartOrgNode orgNode = paper.getOrgNode();
            if (orgNode != null) {
                basicComponentLogic.remove(orgNode);
            }
            JetRptChartOrgLine orgLine = paper.getOrgLine();
            if (orgLine != null) {
                basicComponentLogic.remove(orgLine);
            }

            JetRptChartLegend lenged = platform.getLegend();
            if (lenged == null) {
                lenged = createChartLegend(false, newDef);
                basicComponentLogic.add(platform, lenged);
            }
            List<JetRptChartShowValueFunc> funcs = platform.getAllShowValueFunction();
            if (funcs != null) {
                for (JetRptChartShowValueFunc func : funcs) {
                    basicComponentLogic.remove(func);
                }
            }
        } else if (oldDef.isHeatMapChart()) {
            JetRptChartGroupRect rect = paper.getGroupRectangle();
            if (rect != null) {
                basicComponentLogic.remove(rect);
            }
            JetRptChartLegend lenged = platform.getLegend();
            if (lenged == null) {
                lenged = createChartLegend(false, newDef);
                basicComponentLogic.add(platform, lenged);
            } else {
                // change
                String instName = lenged.getInstNameDirectly();

                // The old legend may be a gradient legend, so it is replaced rather than reused,
                // and its instance name is carried over to the new plain one.
                basicComponentLogic.remove(lenged);
                lenged = createChartLegend(false, newDef);
                lenged.setInstNameDirectly(instName);
                basicComponentLogic.add(platform, lenged);
            }
            List<JetRptChartShowValueFunc> funcs = platform.getAllShowValueFunction();
            if (funcs != null) {
                for (JetRptChartShowValueFunc func : funcs) {
                    basicComponentLogic.remove(func);
                }
            }
        } else {
            if (oldDef.isGaugeChart()) {
                JetRptChartGaugeTypeProperties rptGaugeProps = paper.getRptGaugeProeprtiesInst();
                if (rptGaugeProps != null) {
                    basicComponentLogic.remove(rptGaugeProps);
                }
            }
            removeExtraShowValueFuncs(platform, newDef);
        }
    }

    /**
     * Keeps each show-value function whose info equals some new definition entry apart from chart
     * type, and updates that function's ForChartType property to the entry's chart type; the rest
     * are removed. For example, functions for values A and B with new entries for A only keep A
     * and remove B.
     */
    private void removeExtraShowValueFuncs(JetRptChartPlatform platform, ChartDefinition newDef) {
        List<JetRptChartShowValueFunc> funcs = platform.getAllShowValueFunction();
        if (funcs != null) {
            int size = funcs.size();
            JetRptChartShowValueFunc func;

            List<ChartShowValueInfo> newValInfos = newDef.getShowValueInfoList();
            int n, nSize = newValInfos.size();

            ChartShowValueInfo oInfo;
            ChartShowValueInfo nInfo;

            boolean isReset;
            if (size > 0) {
                // Removals go through the copy delObjs after the scan, so the list being scanned
                // is not changed while it is read.
                List<JetRptChartShowValueFunc> delObjs = new Vector<JetRptChartShowValueFunc>(funcs);
                for (int i = 0; i < size;) {
                    func = funcs.get(i);
                    oInfo = func.getChartShowValueInfo();
                    isReset = false;
                    for (n = 0; n < nSize; n++) {
                        nInfo = newValInfos.get(n);
                        if (oInfo.equalsIgnoreChartType(nInfo)) {
                            ((JetNumber) func.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ForChartType)))
                                    .set(nInfo.getChartType());
                            isReset = true;
                            break;
                        }
                    }
                    if (isReset) {
                        delObjs.remove(func);
                    }
                    i++;
                }
                for (JetRptChartShowValueFunc func1 : delObjs) {
                    basicComponentLogic.remove(func1);
                }
            }
        }
    }

    /**
     * From gauge to gauge, each new gauge dataset whose subtype the old definition lacks resets
     * the paper's single gauge properties object to that subtype, so with several such datasets
     * the last one wins. From any other kind it removes org or heat-map parts, makes sure a plain
     * legend exists, removes all show-value functions and adds one new gauge properties object per
     * gauge dataset.
     */
    private void resetGaugeDefinition(ChartDefinition oldDef, ChartDefinition newDef, JetRptChartPlatform platform) {
        JetRptChartPaper paper = platform.getPaper();

        // The gauge-to-gauge path keeps the legend and the show-value functions as they are.
        if (oldDef.isGaugeChart()) {

            ChartDataSetInfo[] datasetInfos = newDef.getChartDataSetInfos();
            int chartLen = datasetInfos.length;
            int nChartType;
            int primType;
            int nSubType;

            for (int i = 0; i < chartLen; i++) {
                nChartType = datasetInfos[i].getChartType();
                primType = ChartTypeInfo.getPrimType(nChartType);
                if (primType == 6) {
                    nSubType = ChartTypeInfo.getSubType(nChartType);
                    if (!oldDef.isTypedChart(primType, true, nSubType)) {
                        JetRptChartGaugeTypeProperties gaugeP = paper.getRptGaugeProeprtiesInst();
                        gaugeP.resetDefaultAsDefinition(nSubType);
                    }
                }
            }
            return;
        }

        // Remove the previous definition's modules, then add Gauge modules
        if (oldDef.isORGChart()) {
            JetRptChartOrgNode orgNode = paper.getOrgNode();
            if (orgNode != null) {
                basicComponentLogic.remove(orgNode);
            }
            JetRptChartOrgLine orgLine = paper.getOrgLine();
            if (orgLine != null) {
                basicComponentLogic.remove(orgLine);
            }

            JetRptChartLegend lenged = platform.getLegend();
            if (lenged == null) {
                lenged = createChartLegend(false, newDef);
                basicComponentLogic.add(platform, lenged);
            }
        } else if (oldDef.isHeatMapChart()) {
            JetRptChartGroupRect rect = paper.getGroupRectangle();
            if (rect != null) {
                basicComponentLogic.remove(rect);
            }
            JetRptChartLegend lenged = platform.getLegend();
            if (lenged == null) {
                lenged = createChartLegend(false, newDef);
                basicComponentLogic.add(platform, lenged);
            } else {
                // change
                String instName = lenged.getInstNameDirectly();
                basicComponentLogic.remove(lenged);
                lenged = createChartLegend(false, newDef);
                lenged.setInstNameDirectly(instName);
                basicComponentLogic.add(platform, lenged);
            }
        }

        List<JetRptChartShowValueFunc> funcs = platform.getAllShowValueFunction();
        if (funcs != null) {
            for (JetRptChartShowValueFunc func : funcs) {
                basicComponentLogic.remove(func);
            }
        }

        ChartDataSetInfo[] datasetInfos = newDef.getChartDataSetInfos();
        int chartLen = datasetInfos.length;
        int chartType;
        int primType;
        int subType;

        for (int i = 0; i < chartLen; i++) {
            chartType = datasetInfos[i].getChartType();
            primType = ChartTypeInfo.getPrimType(chartType);
            if (primType == 6) {
                subType = ChartTypeInfo.getSubType(chartType);
                JetRptChartGaugeTypeProperties gaugeP = new JetRptChartGaugeTypeProperties();
                gaugeP.setEditable();
                gaugeP.resetDefaultAsDefinition(subType);
                gaugeP.attachDefaultPosteritiesForCreateAction(subType);
                basicComponentLogic.add(paper, gaugeP);
            }
        }
    }

    /**
     * Reads the paper's properties and adds the org or heat-map parts by chart kind. A paper
     * without a platform, or a platform without a definition, infers the kind from its children
     * and uses isBVChart false. There an org node brings its line properties and clears the
     * rectangle properties, and a group rectangle, if also present, then sets them again.
     */
    public ChartCoordinatePaperProperties getChartPaperProperties(JetRptChartPaper paperObj, JetUUniverse unv) {
        JetRptChartPlatform platform = (JetRptChartPlatform) paperObj.getParent();
        ChartDefinition def = (platform == null) ? null : platform.getChartDefinition();
        ChartCoordinatePaperProperties props = paperObj.getChartCoordinatePaperProperties();
        if (def == null) {
            boolean isBVChart = false;
            JetRptChartOrgNode n = paperObj.getOrgNode();
            JetRptChartOrgLine l;
            JetRptChartGroupRect rect;
            if (n != null) {
                props.setOrgNodeProperties(getChartOrgNodeInfo(n, unv));
                l = paperObj.getOrgLine();
                props.setLineProperties(l.getChartLineProperties());
                props.setRectangleProperties(null);
            }

            rect = paperObj.getGroupRectangle();
            if (rect != null) {
                props.setRectangleProperties(getChartGroupRectangleInfo(rect, isBVChart, unv));
            }
        } else {
            boolean isBVChart = def.isBVData();
            if (def.isORGChart()) {
                JetRptChartOrgNode n = paperObj.getOrgNode();
                props.setOrgNodeProperties(getChartOrgNodeInfo(n, unv));
                JetRptChartOrgLine l = paperObj.getOrgLine();
                props.setLineProperties(l.getChartLineProperties());
            } else if (def.isHeatMapChart()) {
                JetRptChartGroupRect rect = paperObj.getGroupRectangle();
                props.setRectangleProperties(getChartGroupRectangleInfo(rect, isBVChart, unv));
            }
        }
        return props;
    }

    public ChartLegendProperties getChartLegendProperties(JetRptChartLegend legendObj) {
        return legendObj.getChartLegendProperties();
    }

    public ChartLabelProperties getChartLabelProperties(JetRptChartLabel labelObj) {
        return labelObj.getChartLabelProperties();
    }

    private ChartGaugeLabelProperties getGaugeLabelProperties(JetRptChartGraphLabel labelObj, boolean isBVData) {
        return labelObj.getGaugeLabelProperties(isBVData);
    }

    /**
     * Captures an org node as its parent and child columns, its general properties, and one
     * ParagraphObjInfo per paragraph child in child order, using a context built from the
     * universe.
     */
    public ChartOrgNodeInfo getChartOrgNodeInfo(JetRptChartOrgNode node, JetUUniverse unv) {
        String parentCol = node.getParentColumn();
        String childCol = node.getChildColumn();
        ChartOrgNodeInfo retInfo = new ChartOrgNodeInfo(parentCol, childCol);
        // label and title
        AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo, node.getProperties());
        LabelTitledObjectContext ltContext = new LabelTitledObjectContext(unv);

        List<ParagraphObjInfo> paraInfoList = new Vector<ParagraphObjInfo>();
        ParagraphLogic pLogic = ObjectLogicFactory.getParagraphLogic();
        ParagraphObjInfo paraInfo;
        JetRptParagraph paraObj;
        Vector<?> children = node.getChildren();

        for (Object obj : children) {
            if (obj instanceof JetRptParagraph) {
                paraObj = (JetRptParagraph) obj;
                paraInfo = pLogic.createParagraphInfo(paraObj, ltContext);
                paraInfoList.add(paraInfo);
            }
        }
        retInfo.setParagraphInfoList(paraInfoList);
        return retInfo;
    }

    /**
     * A null pInfo leaves the label unchanged.
     */
    public void setChartLabelProperties(JetRptChartLabel chartLbl, ChartLabelProperties pInfo) {
        if (pInfo != null) {
            chartLbl.setChartLabelProperties(pInfo);
        }
    }

    public void setChartLegendProperties(JetRptChartLegend chartLengend, ChartLegendProperties pInfo) {
        if (pInfo != null && chartLengend != null) {
            chartLengend.setChartLegendProperties(pInfo);
        }
    }

    /**
     * Uses a fresh LabelTitledObjectContext without a universe for any paragraphs it formats.
     */
    public void setChartPaperProperties(JetRptChartPaper chartPaper, ChartDefinition def, ChartCoordinatePaperProperties pInfo) {
        applyPaperProperties(chartPaper, def, pInfo, new LabelTitledObjectContext());
    }

    /**
     * Does nothing when the paper or pInfo is null. Otherwise it sets the coordinate properties,
     * then, for org charts, the node info and line properties, or for heat maps the whole group
     * rectangle tree. def must not be null here, and the org node properties are cast to
     * ChartOrgNodeInfo, the type getChartPaperProperties stores.
     */
    private void applyPaperProperties(JetRptChartPaper chartPaper, ChartDefinition def, ChartCoordinatePaperProperties pInfo,
            LabelTitledObjectContext ltContext) {
        if (chartPaper != null && pInfo != null) {
            chartPaper.setChartCoordinatePaperProperties(pInfo);
            if (def.isORGChart()) {
                ChartOrgNodeInfo info = (ChartOrgNodeInfo) pInfo.getOrgNodeProperties();
                JetRptChartOrgNode n = chartPaper.getOrgNode();
                setChartOrgNodeInfo(n, info);

                ChartLineProperties lInfo = pInfo.getLineProperties();
                JetRptChartOrgLine l = chartPaper.getOrgLine();
                if (l != null) {
                    l.setChartLineProperties(lInfo);
                }
            } else if (def.isHeatMapChart()) {
                ChartGroupRectInfo gInfo = (ChartGroupRectInfo) pInfo.getRectangleProperties();
                JetRptChartGroupRect rect = chartPaper.getGroupRectangle();
                if ((gInfo != null) && (rect != null)) {
                    applyGroupRectTree(chartPaper, def.isBVData(), rect, gInfo, ltContext);
                }
            }
        }
    }

    /**
     * Reconciles the chain of nested group rectangles under the paper with the chain in grpInfox
     * while reusing existing objects. It first indexes every existing rectangle by its group key,
     * which is blColumnName when isBVChart is set and the group-by name otherwise, with null as
     * empty. It also gathers all their paragraphs, walks the info chain reusing or creating
     * rectangles, and finally removes every rectangle left unmatched. Example: an existing Region
     * over City and info City over Region reuse both, moving City under the paper and Region under
     * City.
     */
    private void applyGroupRectTree(JetRptChartPaper paperObject, boolean isBVChart, JetRptChartGroupRect groupRectx,
            ChartGroupRectInfo grpInfox, LabelTitledObjectContext ltContext) {
        Map<String, JetRptChartGroupRect> toDeletedGrpInsts = new Hashtable<String, JetRptChartGroupRect>();
        List<JetRptParagraph> toDeletedParaInsts = new Vector<JetRptParagraph>();
        JetRptChartGroupRect curGrpInst = groupRectx;
        // Each level is expected to have one child rectangle; if it has several, the last one in
        // child order is followed. When two levels share a key, the map keeps the deeper one.
        do { // prepare to delete if matched failed
            String edGrpBy = (isBVChart ? curGrpInst.blColumnName.get() : curGrpInst.getGroupByName());
            if (edGrpBy == null) {
                edGrpBy = "";
            }
            toDeletedGrpInsts.put(edGrpBy, curGrpInst);

            JetRptChartGroupRect nextGrpInst = null;
            List<?> children = curGrpInst.getChildren();
            for (Object child : children) {
                if (child instanceof JetRptChartGroupRect) {
                    nextGrpInst = (JetRptChartGroupRect) child;
                } else if (child instanceof JetRptParagraph) {
                    toDeletedParaInsts.add((JetRptParagraph) child);
                }
            }
            curGrpInst = nextGrpInst;
        } while (curGrpInst != null);

        ChartGroupRectInfo curInfo = grpInfox, nextGrpInfo;
        JetContainable parentObj = paperObject;
        JetRptChartGroupRect editGrpInst;
        String editGrpBy;
        do { // 1 iteration : stand for 1 group
            editGrpBy = (isBVChart ? curInfo.getBLGroupBy() : curInfo.getGroupBy());
            if (editGrpBy == null) {
                editGrpBy = "";
            }
            // remove both fetches and claims the match, so a rectangle is reused at most once and
            // whatever is left in the map afterwards is deleted.
            editGrpInst = toDeletedGrpInsts.remove(editGrpBy);
            if (editGrpInst == null) { // create if can not match :
                editGrpInst = new JetRptChartGroupRect();
                editGrpInst.setEditable();
                JetRptChartGroupRectTitle editTitle = new JetRptChartGroupRectTitle();
                editTitle.setEditable();
                basicComponentLogic.add(editGrpInst, editTitle);
                // add to parent
                basicComponentLogic.add(parentObj, editGrpInst);
            } else {
                // A reused rectangle has its group settings cleared before the new ones are filled
                // in.
                AbstractGroupLogicImpl.clearGroupInfoOnGroup(editGrpInst);
                // adapt to parent :
                if (editGrpInst.getParent() != parentObj) { // position changed
                    // Moving edits the children lists and the parent pointer directly rather than
                    // going through basicComponentLogic.
                    editGrpInst.getParent().getChildren().remove(editGrpInst);
                    editGrpInst.setParentDirectly(parentObj);
                    parentObj.getChildren().add(editGrpInst); // move
                }
            }
            // Fill Group Information
            AbstractGroupLogicImpl.fillGroupInfoToGroup(curInfo, editGrpInst, isBVChart);
            // For group type 1 the sort type is also written to groupOrder as its GroupConstant
            // string.
            if (curInfo.getGroupType() == 1) {
                int groupBySortType = curInfo.getSortType();
                String sGroupBySortType = GroupConstant.getStringForOrder(groupBySortType);
                editGrpInst.groupOrder.set(sGroupBySortType);
            }
            // Keep one title, remove the others
            List<JetRptChartGroupRectTitle> titleObjList = new Vector<JetRptChartGroupRectTitle>(1);
            JetRptChartGroupRectTitle editTitle;
            Vector<?> children = editGrpInst.getChildren();
            for (Object obj : children) {
                if (obj instanceof JetRptChartGroupRectTitle) {
                    titleObjList.add((JetRptChartGroupRectTitle) obj);
                }
            }
            // Only the first title is kept and any others are removed, so each rectangle ends with
            // exactly one title whose properties are then overwritten.
            int size = titleObjList.size();
            if (size == 0) {
                editTitle = new JetRptChartGroupRectTitle();
                editTitle.setEditable();
                basicComponentLogic.add(editGrpInst, editTitle);
            } else {
                editTitle = titleObjList.get(0);
                for (int i = 1; i < size; i++) {
                    basicComponentLogic.remove(titleObjList.get(i));
                }
            }
            // Update Title's Properties
            applyPropertyValues(curInfo.getTitleProperties(), editTitle, true);

            nextGrpInfo = curInfo.getSubChartGroupRectInfo();
            // Paragraphs belong only to the innermost level. The paragraphs gathered from every
            // old level are reused in order and moved under this rectangle when needed; extra
            // infos create new ones and unused ones are removed. For example, three old paragraphs
            // and one info reformat the first and remove the other two.
            if (nextGrpInfo == null) { // So It has Paragraphs:

                // Fill Paragraph Information
                size = toDeletedParaInsts.size();

                List<ParagraphObjInfo> paraInfoList = curInfo.getParagraphInfoList();
                int nSize = (paraInfoList == null) ? 0 : paraInfoList.size();
                int min = (size > nSize) ? nSize : size;
                JetRptParagraph paraObj;
                ParagraphObjInfo paraInfo;
                ParagraphLogic pLogic = ObjectLogicFactory.getParagraphLogic();
                for (int i = 0; i < min; i++) {
                    paraObj = toDeletedParaInsts.get(i);
                    paraInfo = paraInfoList.get(i);
                    // Format Paragraph Object
                    pLogic.formatParagraphObject(paraObj, paraInfo, ltContext);
                    if (paraObj.getParent() != editGrpInst) { // position changed
                        paraObj.getParent().getChildren().remove(paraObj);
                        editGrpInst.getChildren().add(paraObj);
                        paraObj.setParentDirectly(editGrpInst);
                    }
                }
                if (min == size) { // maybe paragraphs too more, create them:
                    for (int i = min; i < nSize; i++) {
                        paraInfo = paraInfoList.get(i);
                        paraObj = pLogic.createParagraphObject(paraInfo, ltContext);
                        basicComponentLogic.add(editGrpInst, paraObj);
                    }
                } else { // maybe paragraphs more than needed realistic, delete them:
                    for (int i = min; i < size; i++) {
                        paraObj = toDeletedParaInsts.get(i);
                        basicComponentLogic.remove(paraObj);
                    }
                }

            }
            parentObj = editGrpInst; // Enter Sub Layer
            curInfo = nextGrpInfo; // The Next Layer Information
        } while (curInfo != null);

        // Delete Redundant
        JetRptChartGroupRect curGrpRootInst;
        // Each leftover rectangle is detached from its parent and then removed through
        // basicComponentLogic.
        for (Iterator<JetRptChartGroupRect> delIt = toDeletedGrpInsts.values().iterator(); delIt.hasNext();) {
            curGrpRootInst = delIt.next();
            JetContainable oldParent = curGrpRootInst.getParent();
            if (oldParent != null) { // remove from parent
                oldParent.getChildren().remove(curGrpRootInst);
                curGrpRootInst.setParentDirectly(null);
            }
            basicComponentLogic.remove(curGrpRootInst);
        }
    }

    /**
     * Applies general properties from nodeInfo and reconciles the node's paragraphs with the info
     * list by position: existing ones are reformatted, missing ones created and surplus ones
     * removed. A null node or null nodeInfo makes it do nothing.
     */
    public void setChartOrgNodeInfo(JetRptChartOrgNode node, ChartOrgNodeInfo nodeInfo) {
        if (node != null && nodeInfo != null) {
            // Fill general properties such as location,Bounds and so on.
            AbstractObjectLogicImpl.fillPropertiesToObject(nodeInfo, node);

            List<JetRptParagraph> paragraphList = new Vector<JetRptParagraph>();
            List<ParagraphObjInfo> paraInfoList = nodeInfo.getParagraphInfoList();
            Vector<?> children = node.getChildren();
            for (Object obj : children) {
                if (obj instanceof JetRptParagraph) {
                    paragraphList.add((JetRptParagraph) obj);
                }
            }
            JetRptParagraph paraObj;
            ParagraphObjInfo paraInfo;

            int eSize = paragraphList.size();
            int nSize = (paraInfoList == null) ? 0 : paraInfoList.size();
            int min = (eSize > nSize) ? nSize : eSize;
            LabelTitledObjectContext ltContext = new LabelTitledObjectContext();
            ParagraphLogic pLogic = ObjectLogicFactory.getParagraphLogic();
            for (int i = 0; i < min; i++) {
                paraObj = paragraphList.get(i);
                paraInfo = paraInfoList.get(i);
                // Reformat Paragraph
                pLogic.formatParagraphObject(paraObj, paraInfo, ltContext);
            }
            if (min == eSize) { // create needed
                for (int i = min; i < nSize; i++) {
                    paraInfo = paraInfoList.get(i);
                    paraObj = pLogic.createParagraphObject(paraInfo, ltContext);
                    basicComponentLogic.add(node, paraObj);
                }
            } else { // delete redundants
                for (int i = min; i < eSize; i++) {
                    paraObj = paragraphList.get(i);
                    basicComponentLogic.remove(paraObj);
                }
            }
        }
    }

    /**
     * Climbs through enclosing group rectangles to the paper to find the platform and read
     * isBVData from its definition. A rectangle not under a paper, or a paper with no platform, is
     * read with isBVChart false.
     */
    public ChartGroupRectInfo getChartGroupRectangleInfo(JetRptChartGroupRect grpRect, JetUUniverse unv) {
        JetRptChartPaper paper = null;
        JetObject p = (JetObject) grpRect.getParent();
        while (p != null) {
            if (p instanceof JetRptChartPaper) {
                paper = (JetRptChartPaper) p;
                break;
            } else {
                if (p instanceof JetRptChartGroupRect) {
                    p = (JetObject) p.getParent();
                } else {
                    break;
                }
            }
        }
        JetRptChartPlatform platform = (paper == null) ? null : (JetRptChartPlatform) paper.getParent();
        boolean isBVChart = (platform == null) ? false : platform.getChartDefinition().isBVData();
        return buildGroupRectInfo(grpRect, isBVChart, new LabelTitledObjectContext(unv));
    }

    public ChartGroupRectInfo getChartGroupRectangleInfo(JetRptChartGroupRect grpRect, boolean isBVChart,
            JetUUniverse unv) {
        return buildGroupRectInfo(grpRect, isBVChart, new LabelTitledObjectContext(unv));
    }

    /**
     * Recursively captures a group rectangle: group settings through fillGroupToGroupInfo, the
     * first title's properties, and either its paragraphs when it has no sub groups or the info of
     * its first sub group only. Further sub groups, and paragraphs at levels that have sub groups,
     * are not captured.
     */
    private ChartGroupRectInfo buildGroupRectInfo(JetRptChartGroupRect grpRect, boolean isBVChart, LabelTitledObjectContext ltContext) {
        ChartGroupRectInfo retInfo;
        String sBLColumnName = grpRect.blColumnName.get();
        String sGroupBy = ((JetColumnName) grpRect.groupBy).getDispName();
        retInfo = new ChartGroupRectInfo(sBLColumnName, sGroupBy);
        List<?> subGroupList = AbstractGroupLogicImpl.fillGroupToGroupInfo(grpRect, retInfo, isBVChart);

        JetRptChartGroupRectTitle titleObj = null;
        List<JetRptParagraph> paraObjList = new Vector<JetRptParagraph>();
        Vector<?> children = grpRect.getChildren();
        for (Object obj : children) {
            if (obj instanceof JetRptParagraph) {
                paraObjList.add((JetRptParagraph) obj);
            } else if (obj instanceof JetRptChartGroupRectTitle) {
                if (titleObj == null) {
                    titleObj = (JetRptChartGroupRectTitle) obj;
                }
            }
        }
        if (titleObj != null) {
            Hashtable<String, PropValueInfo> props = new Hashtable<String, PropValueInfo>();
            collectPropertyValues(titleObj, props);
            retInfo.setTitleProperties(props);
        }
        if (subGroupList == null || subGroupList.isEmpty()) {
            ParagraphLogic pLogic = ObjectLogicFactory.getParagraphLogic();
            List<ParagraphObjInfo> paraInfoList = new Vector<ParagraphObjInfo>(paraObjList.size());
            for (JetRptParagraph obj : paraObjList) {
                if (obj instanceof JetRptParagraph) {
                    paraInfoList.add(pLogic.createParagraphInfo(obj, ltContext));
                }
            }
            retInfo.setParagraphInfoList(paraInfoList);
        } else { // only use first group info:
            retInfo.setSubChartGroupRectInfo(buildGroupRectInfo((JetRptChartGroupRect) subGroupList.get(0), isBVChart,
                    ltContext));
        }
        return retInfo;
    }

    /**
     * Applies grpInfo to groupRect with a fresh context; does nothing when either argument is
     * null.
     */
    public void setChartGroupRectangleInfo(boolean isBVChart, JetRptChartGroupRect groupRect, ChartGroupRectInfo grpInfo) {
        applyGroupRectInfo(isBVChart, groupRect, grpInfo, null);
    }

    /**
     * Reconciles one rectangle level and recurses. It clears and refills the group settings and
     * keeps exactly one title. At the leaf it removes sub rectangles and matches paragraphs by
     * position; above the leaf it removes its paragraphs and keeps only the first sub rectangle,
     * creating one if there is none, to recurse into. Unlike applyGroupRectTree, sub levels are
     * matched by position rather than by group key.
     */
    private void applyGroupRectInfo(boolean isBVChart, JetRptChartGroupRect groupRect, ChartGroupRectInfo grpInfo,
            LabelTitledObjectContext ltContext) {
        if (groupRect != null && grpInfo != null) {
            if (ltContext == null) {
                ltContext = new LabelTitledObjectContext();
            }
            // clearGroupInfoOnGroup returns the current sub groups, which the leaf and non-leaf
            // branches below either remove or reuse.
            List<?> subGroups = AbstractGroupLogicImpl.clearGroupInfoOnGroup(groupRect);
            AbstractGroupLogicImpl.fillGroupInfoToGroup(grpInfo, groupRect, isBVChart);
            if (grpInfo.getGroupType() == 1) {
                int groupBySortType = grpInfo.getSortType();
                String sGroupBySortType = GroupConstant.getStringForOrder(groupBySortType);
                groupRect.groupOrder.set(sGroupBySortType);
            }

            List<JetRptParagraph> paraObjList = new Vector<JetRptParagraph>();
            List<JetRptChartGroupRectTitle> titleObjList = new Vector<JetRptChartGroupRectTitle>(1);
            Vector<?> children = groupRect.getChildren();
            for (Object obj : children) {
                if (obj instanceof JetRptParagraph) {
                    paraObjList.add((JetRptParagraph) obj);
                } else if (obj instanceof JetRptChartGroupRectTitle) {
                    titleObjList.add((JetRptChartGroupRectTitle) obj);
                }
            }
            int size = titleObjList.size();
            JetRptChartGroupRectTitle editTitle;
            if (size == 0) {
                editTitle = new JetRptChartGroupRectTitle();
                editTitle.setEditable();
                basicComponentLogic.add(groupRect, editTitle);
            } else {
                editTitle = titleObjList.get(0);
                for (int i = 1; i < size; i++) {
                    basicComponentLogic.remove(titleObjList.get(i));
                }
            }
            applyPropertyValues(grpInfo.getTitleProperties(), editTitle, true);

            ChartGroupRectInfo subGrpInfo = grpInfo.getSubChartGroupRectInfo();
            if (subGrpInfo == null) {
                for (Object rectObj : subGroups) {
                    basicComponentLogic.remove((JetRptChartGroupRect) rectObj);
                }
                size = paraObjList.size();
                List<ParagraphObjInfo> paraInfoList = grpInfo.getParagraphInfoList();
                int nSize = (paraInfoList == null) ? 0 : paraInfoList.size();
                int min = (size > nSize) ? nSize : size;
                JetRptParagraph paraObj;
                ParagraphObjInfo paraInfo;
                ParagraphLogic pLogic = ObjectLogicFactory.getParagraphLogic();
                for (int i = 0; i < min; i++) {
                    paraObj = paraObjList.get(i);
                    paraInfo = paraInfoList.get(i);
                    pLogic.formatParagraphObject(paraObj, paraInfo, ltContext);
                }
                if (min == size) { // create needed
                    for (int i = min; i < nSize; i++) {
                        paraInfo = paraInfoList.get(i);
                        paraObj = pLogic.createParagraphObject(paraInfo, ltContext);
                        basicComponentLogic.add(groupRect, paraObj);
                    }
                } else { // delete redundants
                    for (int i = min; i < size; i++) {
                        paraObj = paraObjList.get(i);
                        basicComponentLogic.remove(paraObj);
                    }
                }
            } else {
                for (JetRptParagraph paraobj : paraObjList) {
                    basicComponentLogic.remove(paraobj);
                }
                size = subGroups.size();
                JetRptChartGroupRect editRect;
                if (size == 0) {
                    editRect = new JetRptChartGroupRect();
                    editRect.setEditable();
                    basicComponentLogic.add(groupRect, editRect);
                } else {
                    editRect = (JetRptChartGroupRect) subGroups.get(0);
                    for (int i = 1; i < size; i++) {
                        basicComponentLogic.remove((JetRptChartGroupRect) subGroups.get(i));
                    }
                }
                applyGroupRectInfo(isBVChart, editRect, subGrpInfo, ltContext);
            }
        }
    }

    /**
     * A gradient legend is used only for a heat map with a non-empty hmColorBySummary, no
     * show-value function with a fill-color function, and no group rectangle in the paper's chain
     * with isDoColorBy set. The show-value test runs first and gives false for any chart kind.
     */
    public boolean isGradualColorLegendNow(JetRptChartPlatform chartObj) {
        boolean isGradualColorLegend;
        // check gradual rule
        List<JetRptChartShowValueFunc> funcs = chartObj.getAllShowValueFunction();
        if (funcs != null && funcs.size() > 0) {
            for (JetRptChartShowValueFunc func : funcs) {
                if (func.isHaveFillColorFunctionInLogical()) {
                    return false;
                }
            }
        }
        // check heatmap rule
        isGradualColorLegend = false;
        boolean isHeatMap = chartObj.getChartDefinition().isHeatMapChart();
        if (isHeatMap) {
            boolean isOnlyColorBySummary = chartObj.hmColorBySummary.get().isEmpty();
            if (!isOnlyColorBySummary) {
                isGradualColorLegend = true;
                JetRptChartPaper paper = chartObj.getPaper();
                // Walks the chain through getNextChartGroupRect, starting at the paper's top
                // rectangle; a missing paper counts as having no rectangles.
                for (JetRptChartGroupRect rect = (paper == null) ? null : paper.getGroupRectangle(); rect != null; rect = rect
                        .getNextChartGroupRect()) {
                    // if some group do colorBy
                    if (rect.isDoColorBy.booleanValue()) {
                        isGradualColorLegend = false;
                        break;
                    }
                }
            } else {
                isGradualColorLegend = false;
            }
        } else {
            isGradualColorLegend = false;
        }
        return isGradualColorLegend;
    }

    /**
     * Sets each named property through setJetPropertyValue unless isIgnoreProperty rejects it,
     * passing clearChgByIfNormal straight through.
     */
    private void applyPropertyValues(Map<String, PropValueInfo> properties, JetObject rptObj, boolean clearChgByIfNormal) {
        Map.Entry<String, PropValueInfo> entry;
        JetProperty prop;
        for (Iterator<Map.Entry<String, PropValueInfo>> it = properties.entrySet().iterator(); it.hasNext();) {
            entry = it.next();
            prop = rptObj.nameToProperty(entry.getKey());
            if (!AbstractObjectLogicImpl.isIgnoreProperty(prop)) {
                AbstractObjectLogicImpl.setJetPropertyValue(prop, entry.getValue(), clearChgByIfNormal);
            }
        }
    }

    /**
     * Copies each non-ignored property's current value into properties under its name.
     * buildGroupRectInfo reads titles this way, and applyPropertyValues writes the same map back
     * onto a title.
     */
    private void collectPropertyValues(JetObject rptObj, Map<String, PropValueInfo> properties) {
        Map.Entry<String, JetProperty> entry;
        String pName;
        JetProperty prop;

        for (Iterator<Map.Entry<String, JetProperty>> it = rptObj.getProperties().entrySet().iterator(); it.hasNext();) {
            entry = it.next();
            pName = entry.getKey();
            prop = entry.getValue();
            if (!AbstractObjectLogicImpl.isIgnoreProperty(prop)) {
                properties.put(pName, prop.getCurrentValue());
            }
        }
    }
}
