package jet.report.chart;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.graphics.ChartBackground;
import chart.properties.ChartPlatformProperties;
import chart.properties.control.ChartValFillIExpressionProperties;
import chart.properties.control.ChartValFillIExpressionProperty;
import chart.properties.control.ChartValProperties;
import chart.properties.control.ChartValProperty;

import com.mirevo.util.JRLog;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.DSTemplatible;
import jet.ireport.chart.IChartUnit;
import jet.report.JetRptDataContainer;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionFactory;
import jet.universe.JetUResourceEntity;

/**
 * A chart: its definition (types, category, series, values), how category, series and motion
 * are grouped, the values it fetched at run time, and as children its paper, legend, labels and
 * show-value functions.
 */
public class JetRptChartPlatform extends JetRptDataContainer implements IChartUnit {
    public JetChartDefinition chartDefinition = new JetChartDefinition(this, "ChartDefinition");
    public JetBoolean isBVData = new JetBoolean(this, "IsBVData", false);
    public JetChartPropertyGroup.Background background = new JetChartPropertyGroup.Background(this, "PlatformBackground");
    public JetUnitNumber borderJointRadius = new JetUnitNumber(this, "PlatformBackgroundBorderPenLineJointRadius", 0);
    public JetUnitNumber topMargin = new JetUnitNumber(this, "TopMargin", 0);
    public JetUnitNumber leftMargin = new JetUnitNumber(this, "LeftMargin", 0);
    public JetUnitNumber rightMargin = new JetUnitNumber(this, "RightMargin", 0);
    public JetUnitNumber bottomMargin = new JetUnitNumber(this, "BottomMargin", 0);
    public JetBoolean autoLayout = new JetBoolean(this, "AutoLayout", true);
    public JetBoolean antiAliasing = new JetBoolean(this, "AntiAliasing", true);
    public JetString boundDataContainer = new JetString(this, "BoundDataContainer", "");
    public JetBoolean cache = new JetBoolean(this, "Cache", true);
    public JetBoolean gotoDetail = new JetBoolean(this, "GotoDetail", false);
    public JetBoolean level = new JetBoolean(this, "SameLevel", false);
    public JetBoolean overallSeries = new JetBoolean(this, "OverallSeries", true);
    public JetBoolean showLegend = new JetBoolean(this, "ShowLegend", true);
    public JetBoolean styleInherit = new JetBoolean(this, "StyleInherit", true);
    public JetVector styleList = new JetVector(this, "StyleList");
    public JetEnumeration sortCategory = new JetEnumeration(this, "SortCategory", 88);
    public JetEnumeration sortSeries = new JetEnumeration(this, "SortSeries", 88);
    public JetNumber categoryStartOffset = new JetNumber(this, "CategoryStartOffset", -1);
    public JetNumber categoryEndOffset = new JetNumber(this, "CategoryEndOffset", -1);
    public JetNumber seriesStartOffset = new JetNumber(this, "SeriesStartOffset", -1);
    public JetNumber seriesEndOffset = new JetNumber(this, "SeriesEndOffset", -1);
    public JetBoolean reverseCategory = new JetBoolean(this, "ReverseCategory", false);
    public JetBoolean reverseSeries = new JetBoolean(this, "ReverseSeries", false);
    public JetBoolean swapGroup = new JetBoolean(this, "SwapGroup", false);
    public JetString grpValueFormat = new JetString(this, "GroupValueFormat", "");
    public JetString hyperlink = new JetString(this, "HyperLink", "");
    public JetString xhyperlink = new JetString(this, "XHyperLink", "");
    public JetString zhyperlink = new JetString(this, "ZHyperLink", "");
    public JetString categoryDataMappingFile = new JetString(this, "CategoryDataMappingFile", "");
    public JetString seriesDataMappingFile = new JetString(this, "SeriesDataMappingFile", "");
    public JetVector patternList = new JetVector(this, "PatternList");
    public JetVector categoryFilter = new JetVector(this, "CategoryFilter");
    public JetVector seriesFilter = new JetVector(this, "SeriesFilter");
    public JetVector motionFieldFilter = new JetVector(this, "MotionFieldFilter");
    public JetVector primaryDataFilter = new JetVector(this, "PrimaryDataFilter");
    public JetVector secondaryDataFilter = new JetVector(this, "SecondaryDataFilter");
    public JetVector hintFilter = new JetVector(this, "HintFilter");
    public JetVector hintPercentFilter = new JetVector(this, "HintPercentFilter");
    public JetString hmColorBySummary = new JetString(this, "HMChartColorBySummary", "");
    public JetString hmSizeBySummary = new JetString(this, "HMChartSizeBySummary", "");
    public JetColor hmGradientStartColor = new JetColor(this, "HMChartGradientStartColor", new Color(14609399));
    public JetColor hmGradientEndColor = new JetColor(this, "HMChartGradientEndColor", new Color(2191797));
    public JetVector userDefinedSummary = new JetVector(this, "UserDefinedSummary");
    public JetChartGroupInfo categoryGroupInfo = new JetChartGroupInfo(this, "Category");
    public JetChartGroupInfo seriesGroupInfo = new JetChartGroupInfo(this, "Series");
    public JetChartGroupInfo motionGroupInfo = new JetChartGroupInfo(this, "Motion");
    public JetVector runtimeCategory = new JetVector(this, "RuntimeCategory");
    public JetVector runtimeSeries = new JetVector(this, "RuntimeSeries");
    public JetVector runtimeMotion = new JetVector(this, "RuntimeMotion");
    public JetVector runtimeValue = new JetVector(this, "RuntimeValue");
    public JetVector runtimeUniqueKeys = new JetVector(this, "RuntimeUniqueKeys");
    public JetString runtimeHMColorBySummary = new JetString(this, "RuntimeHMChartColorBySummary", "");
    public JetString runtimeHMSizeBySummary = new JetString(this, "RuntimeHMChartSizeBySummary", "");

    public JetRptChartPlatform() {
        setObjectType(DSTemplatible.CHARTPLATFORM);
        sortCategory.set("None");
        sortSeries.set("None");
    }

    public JetRptChartPlatform(ChartDefinition def) {
        this();
        setDefinition(def);
    }

    /** An edited chart starts 500 by 400 pixels. */
    public void setEditable() {
        // Runs after the base setEditable, so these sizes replace any size it set.
        super.setEditable();
        height.setUnitValue(convertSize(400));
        width.setUnitValue(convertSize(500));
    }

    public ChartDefinition getChartDefinition() {
        return chartDefinition.getDefinition();
    }

    public ChartDefinition getDefinition() {
        return getChartDefinition();
    }

    public void setDefinition(ChartDefinition def) {
        chartDefinition.setDefinition(def);
        // Keeps isBVData in step with the definition whenever the definition changes. A null
        // definition gives false.
        isBVData.set(def != null && def.isBVData());
    }

    /**
     * Returns the first child of the class, or null when there is none. Later children of the same
     * class are never reached.
     */
    private <T> T childOf(Class<T> c) {
        for (JetObject o : getChildren()) {
            if (c.isInstance(o)) {
                return c.cast(o);
            }
        }
        return null;
    }

    public JetRptChartPaper getPaper() {
        return childOf(JetRptChartPaper.class);
    }

    public JetRptChartLegend getLegend() {
        return childOf(JetRptChartLegend.class);
    }

    /** The functions shown values have: the children of the show-value function container. */
    public List<JetRptChartShowValueFunc> getAllShowValueFunction() {
        // Never null: the list is empty when the chart has no container. Only direct children of
        // the container are gathered.
        List<JetRptChartShowValueFunc> v = new Vector<JetRptChartShowValueFunc>();
        JetRptChartShowValueFuncContainer c = childOf(JetRptChartShowValueFuncContainer.class);
        if (c != null) {
            for (JetObject o : c.getChildren()) {
                if (o instanceof JetRptChartShowValueFunc) {
                    v.add((JetRptChartShowValueFunc) o);
                }
            }
        }
        return v;
    }

    /**
     * Where the paper goes when the legend is on the given side (0 top, 1 bottom, 2 left,
     * 3 right): the rest of the chart beside the legend.
     */
    public Rectangle reloadPaperBoundsByLegendPlacement(int placement) {
        // Starts from the full chart size, so without a legend the paper takes the whole chart.
        Rectangle r = new Rectangle(0, 0, iNWidth, iNHeight);
        JetRptChartLegend legend = getLegend();
        if (legend == null) {
            return r;
        }
        // Top and left also move the origin past the legend, while bottom and right only shrink
        // the paper. Any value other than 0, 1 or 2 is treated as right. For example, a 500 by 400
        // chart with a 100 high legend on top gives y 100 and height 300.
        switch (placement) {
            case 0:
                r.y = legend.iNHeight;
                r.height -= legend.iNHeight;
                break;
            case 1:
                r.height -= legend.iNHeight;
                break;
            case 2:
                r.x = legend.iNWidth;
                r.width -= legend.iNWidth;
                break;
            default:
                r.width -= legend.iNWidth;
        }
        // Clamped so that a legend larger than the chart gives a zero size, not a negative one.
        r.width = Math.max(0, r.width);
        r.height = Math.max(0, r.height);
        return r;
    }

    public JetRptChartShowValueFunc getShowValueFunction(ChartShowValueInfo info) {
        // Returns the first function whose info matches, ignoring chart type. Functions without
        // info are skipped, and a null info always gives null.
        for (JetRptChartShowValueFunc f : getAllShowValueFunction()) {
            ChartShowValueInfo fi = f.getChartShowValueInfo();
            if (fi != null && info != null && fi.equalsIgnoreChartType(info)) {
                return f;
            }
        }
        return null;
    }

    public GroupInfo getCategoryGropInfo() {
        ChartDefinition def = getChartDefinition();
        // The first argument is the field only for BV data and null otherwise, while the second is
        // always the field. A null definition throws here, as in the two getters below.
        return categoryGroupInfo.toGroupInfo(def.isBVData() ? def.getCategory() : null, def.getCategory());
    }

    public GroupInfo getSeriesGropInfo() {
        ChartDefinition def = getChartDefinition();
        return seriesGroupInfo.toGroupInfo(def.isBVData() ? def.getSeries() : null, def.getSeries());
    }

    public GroupInfo getMotionGropInfo() {
        ChartDefinition def = getChartDefinition();
        return motionGroupInfo.toGroupInfo(def.isBVData() ? def.getMotionField() : null, def.getMotionField());
    }

    private void setGroupInfo(JetChartGroupInfo target, GroupInfo g) {
        // Keeps one special function child per group. The old one is removed when replaced, and
        // the new one is added only if this chart is not already its parent, so setting the same
        // info twice adds it once.
        SpecialFunction old = target.getSpecialFunction();
        SpecialFunction sf = g.getSpecialFunction();
        if (old != null && old != sf) {
            remove(old);
        }
        if (sf != null && sf.getParent() != this) {
            add(sf);
        }
        target.fromGroupInfo(g, sf);
    }

    public void setCagegoryGroupInfo(GroupInfo g) {
        setGroupInfo(categoryGroupInfo, g);
    }

    public void setSeriesGroupInfo(GroupInfo g) {
        setGroupInfo(seriesGroupInfo, g);
    }

    public void setMotionGroupInfo(GroupInfo g) {
        setGroupInfo(motionGroupInfo, g);
    }

    private void clearGroupInfo(JetChartGroupInfo g) {
        // The function is read before clear, so it can still be removed from the children once the
        // group info is emptied.
        SpecialFunction sf = g.getSpecialFunction();
        g.clear();
        if (sf != null) {
            remove(sf);
        }
    }

    public void clearCategoryGroupInfo() {
        clearGroupInfo(categoryGroupInfo);
    }

    public void clearSeriesGroupInfo() {
        clearGroupInfo(seriesGroupInfo);
    }

    public void clearMotionGroupInfo() {
        clearGroupInfo(motionGroupInfo);
    }

    public SpecialFunction getCategorySpecialFunction() {
        return categoryGroupInfo.getSpecialFunction();
    }

    public SpecialFunction getSeriesSpecialFunction() {
        return seriesGroupInfo.getSpecialFunction();
    }

    public SpecialFunction getMotionFieldSpecialFunction() {
        return motionGroupInfo.getSpecialFunction();
    }

    /** The fields the chart reads: category, series, motion and the value fields. */
    public String[] getMappingNames() {
        ChartDefinition def = getChartDefinition();
        Vector<String> v = new Vector<String>();
        // Category, series and motion come first, then the indexed value fields. Null, blank and
        // repeated names are dropped, and the first place is kept. For example, category A, series
        // B and values A and C give A, B, C. Repeats are matched exactly, so "A" and "A " both
        // stay.
        for (String s : new String[]{def.getCategory(), def.getSeries(), def.getMotionField()}) {
            if (s != null && s.trim().length() > 0 && !v.contains(s)) {
                v.add(s);
            }
        }
        for (String s : def.getIndexedFieldNames()) {
            if (s != null && s.trim().length() > 0 && !v.contains(s)) {
                v.add(s);
            }
        }
        return v.toArray(new String[0]);
    }

    public Vector getUserDefinedSummary() {
        Vector v = userDefinedSummary.get();
        // Never null. When nothing is stored, the result is a new vector, and adding to it does
        // not change the chart.
        return v == null ? new Vector() : v;
    }

    /** The names shown for the category and the series: their catalog names where they have one. */
    public String[] getCategoryAndSeriesDisplayName(Scope scope) {
        ChartDefinition def = getChartDefinition();
        String[] names = {def.getCategory(), def.getSeries()};
        for (int i = 0; i < names.length; i++) {
            // A name without a catalog entry, or any name when scope is null, stays as given, and
            // a null name stays null. The lookup is told whether the data is BV data.
            if (names[i] != null && scope != null) {
                JetUResourceEntity e = scope.getResourceEntity(names[i], def.isBVData());
                if (e != null) {
                    names[i] = e.getInstName();
                }
            }
        }
        return names;
    }

    public ChartPlatformProperties getChartPlatformProperties() {
        ChartPlatformProperties p = new ChartPlatformProperties();
        p.setInstanceName(getInstName());
        p.setShowLegend(showLegend.get());
        p.setBackground(JetChartPropertyGroup.toChart(background));
        JetRptChartPaper paper = getPaper();
        // Paper properties are included only when the chart has a paper child.
        if (paper != null) {
            p.setChartPaperProperties(paper.getChartCoordinatePaperProperties());
        }
        return p;
    }

    public void setChartPlatformProperties(ChartPlatformProperties p) {
        // Only the legend flag and, when present, the background are read back. Paper properties
        // are not applied here.
        showLegend.set(p.isShowLegend());
        ChartBackground b = p.getBackground();
        if (b != null) {
            JetChartPropertyGroup.fromChart(background, b);
        }
    }

    /**
     * Gives each value of the properties a show-value function filling its graphs by the
     * expressions of the properties (the directions of a back-to-back chart).
     */
    public void setChartValueProperties(ChartValProperties p) {
        JetRptChartShowValueFuncContainer c = childOf(JetRptChartShowValueFuncContainer.class);
        // The container is made on first use, so a chart without show-value functions gets one
        // here.
        if (c == null) {
            c = new JetRptChartShowValueFuncContainer();
            c.setEditable();
            add(c);
        }
        for (ChartValProperty vp : p.getValProperties()) {
            String[] vi = vp.getChartValInfo();
            // The third and fourth strings must parse as integers. Otherwise NumberFormatException
            // ends the loop, and the values handled before it stay applied.
            ChartShowValueInfo info = new ChartShowValueInfo(vi[0], vi[1], Integer.parseInt(vi[2]), Integer.parseInt(vi[3]));
            JetRptChartShowValueFunc func = getShowValueFunction(info);
            if (func == null) {
                func = new JetRptChartShowValueFunc();
                func.setEditable();
                func.setChartShowValueInfo(info);
                c.add(func);
            } else {
                // Old fill color functions are gathered first and removed afterwards, so the child
                // list is not changed while it is iterated. Each value thus ends with exactly one
                // fill color function.
                List<JetObject> stale = new Vector<JetObject>();
                for (JetObject o : func.getChildren()) {
                    if (o instanceof JetRptChartShValFillColorFunction) {
                        stale.add(o);
                    }
                }
                for (JetObject o : stale) {
                    func.remove(o);
                }
            }
            JetRptChartShValFillColorFunction fill = new JetRptChartShValFillColorFunction();
            fill.setEditable();
            fill.graphFillType.set(vp.getGraphFillType());
            fill.fillColorType.set(vp.getConditionFillType());
            ChartValFillIExpressionProperties exps = vp.getChartValIExpressionProp();
            // Without expression properties, the fill function has no items, only its two fill
            // types.
            if (exps != null) {
                JetRptChartShValExpCtrlItems items = new JetRptChartShValExpCtrlItems();
                items.setEditable();
                items.direction.set(exps.getDirection());
                for (ChartValFillIExpressionProperty e : exps.getValFillExpressions()) {
                    JetRptChartShValExpCtrlItem item = new JetRptChartShValExpCtrlItem();
                    item.setEditable();
                    try {
                        item.add(JetFilterExpressionFactory.createFromIExression(e.getExpression()));
                    } catch (ConditionException ex) {
                        // An expression that fails to convert is only traced and then left out.
                        // The item still gets its direction.
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, 6200000, ex);
                        }
                    }
                    item.add(new JetRptChartControlledProperty(14, String.valueOf(e.getDirection())));
                    items.add(item);
                }
                fill.add(items);
            }
            func.add(fill);
        }
    }

    public String getInstancePrefix() {
        return "Chart";
    }
}
