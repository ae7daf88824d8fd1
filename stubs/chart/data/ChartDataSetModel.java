// Plain stand-in for the chart renderer (an outside library that can't be had): the data of a chart: category and series names and, per value, rows of numbers; with the display window, order and group swap applied.
package chart.data;

import java.util.*;
import java.util.List;
import chart.*;

public class ChartDataSetModel {

    protected List categories = new ArrayList();
    protected List serieses = new ArrayList();
    protected List dataCube = new ArrayList();
    protected ChartValueMap valueMap;
    protected ChartDataSetInfo[] infos = new ChartDataSetInfo[0];
    protected int separatingIndex;
    protected String[] valuesName;
    protected String categoryNmae;
    protected String seriesN;
    protected boolean swapGroup;
    protected boolean isCanSwaproups = true;
    protected boolean reverseCategory;
    protected boolean reverseSeries;
    protected int[] window;
    /** Custom hint texts of categories and series, or null. */
    public Object cusCategoryHint;
    public Object cusSeriesHint;
    protected List<ChartDataSet> dataSets = new ArrayList<ChartDataSet>();
    protected List shownCategories, shownSeries;

    public ChartDataSetModel() { }

    public ChartDataSetModel(List categories, List serieses, List dataCube, ChartValueMap valueMap, ChartDataSetInfo[] infos, int separatingIndex) {
        this.categories = categories == null ? new ArrayList() : categories;
        this.serieses = serieses == null ? new ArrayList() : serieses;
        this.dataCube = dataCube == null ? new ArrayList() : dataCube;
        this.valueMap = valueMap;
        this.infos = infos == null ? new ChartDataSetInfo[0] : infos;
        this.separatingIndex = separatingIndex;
    }

    public void setDataWindow(int categoryStart, int seriesStart, int categoryEnd, int seriesEnd) {
        window = new int[] {categoryStart, seriesStart, categoryEnd, seriesEnd};
    }

    public boolean isSwapGroup() { return swapGroup; }
    public boolean canSwitchGroup() { return isCanSwaproups && serieses != null && !serieses.isEmpty(); }
    public boolean isSwapedGroups() { return swapGroup && canSwitchGroup(); }
    public boolean isTurnedXZ() { return isSwapedGroups(); }
    public boolean isOneGroup() { return serieses == null || serieses.isEmpty(); }
    public String getCategoryNmae() { return categoryNmae; }
    public String getSeriesN() { return seriesN; }
    public String[] getValuesName() { return valuesName; }
    public List getData() { return dataCube; }
    public List getChartDataSets() { return dataSets; }

    /** The values of value i with window, order and swap applied: [category][series]. */
    public double[][] getValues(int i) {
        if (dataCube == null || i >= dataCube.size() || !(dataCube.get(i) instanceof List)) {
            return new double[0][0];
        }
        List rows = (List) dataCube.get(i);
        boolean flat = rows.size() == 1 && isOneGroup();
        int cats = flat ? ((List) rows.get(0)).size() : rows.size();
        int sers = flat ? 1 : (rows.isEmpty() ? 0 : ((List) rows.get(0)).size());
        double[][] v = new double[cats][sers];
        for (int c = 0; c < cats; c++) {
            for (int s = 0; s < sers; s++) {
                Object o = flat ? ((List) rows.get(0)).get(c) : ((List) rows.get(c)).get(s);
                v[c][s] = o instanceof Number ? ((Number) o).doubleValue() : 0;
            }
        }
        if (isSwapedGroups()) {
            double[][] t = new double[sers][cats];
            for (int c = 0; c < cats; c++) {
                for (int s = 0; s < sers; s++) {
                    t[s][c] = v[c][s];
                }
            }
            v = t;
        }
        int[] ci = indexes(v.length, 0), si = indexes(v.length == 0 ? 0 : v[0].length, 1);
        double[][] r = new double[ci.length][si.length];
        for (int c = 0; c < ci.length; c++) {
            for (int s = 0; s < si.length; s++) {
                r[c][s] = v[ci[c]][si[s]];
            }
        }
        return r;
    }

    /** The shown indexes of n categories (k 0) or series (k 1): the window, then the order. */
    private int[] indexes(int n, int k) {
        int from = 0, to = n;
        if (window != null) {
            from = Math.max(0, Math.min(n, window[k]));
            to = window[k + 2] > 0 ? Math.max(from, Math.min(n, window[k + 2])) : n;
        }
        int[] r = new int[to - from];
        boolean rev = k == 0 ? reverseCategory : reverseSeries;
        for (int i = 0; i < r.length; i++) {
            r[i] = rev ? to - 1 - i : from + i;
        }
        return r;
    }

    private List pick(List names, int k) {
        if (names == null) {
            return null;
        }
        int[] ix = indexes(names.size(), k);
        List r = new ArrayList();
        for (int i : ix) {
            r.add(names.get(i));
        }
        return r;
    }

    public List getCategoryNames() { return pick(isSwapedGroups() ? serieses : categories, 0); }
    public List getSeriesNames() { return pick(isSwapedGroups() ? categories : serieses, 1); }

    /** The names the legend lists: the series, or the categories when there are none. */
    public List getLegendNames() {
        List s = getSeriesNames();
        return s != null && !s.isEmpty() ? s : getCategoryNames();
    }

    /** The name at index i of names, or null. */
    public String nameAt(List names, int i) {
        return names == null || i < 0 || i >= names.size() || names.get(i) == null ? null : String.valueOf(names.get(i));
    }

    /** Builds one data set per chart type. */
    public void init() {
        dataSets.clear();
        for (int i = 0; i < infos.length; i++) {
            dataSets.add(new ChartDataSet(this, i, infos[i]));
        }
    }

    /** Keeps the value names of special (non-field) values as they are given. */
    public void initSpecialValue() {
        specialValues = new Vector<String>();
        if (allShowValue != null && indexValueTypes != null) {
            for (int i = 0; i < allShowValue.size() && i < indexValueTypes.length; i++) {
                if (indexValueTypes[i] != 0) {
                    specialValues.addElement(allShowValue.get(i)[0]);
                }
            }
        }
    }
    protected Vector<String> specialValues = new Vector<String>();

    /** Fills missing value names from the show values. */
    public void addValueNames() {
        if (allShowValue == null) {
            return;
        }
        String[] n = new String[allShowValue.size()];
        for (int i = 0; i < n.length; i++) {
            n[i] = valuesName != null && i < valuesName.length && valuesName[i] != null ? valuesName[i] : allShowValue.get(i)[allShowValue.get(i).length > 1 ? 1 : 0];
        }
        valuesName = n;
    }

    /** Puts the original names back for special values when the names came from a business view. */
    public void replaceShowValueNames() {
        if (valuesName == null || orignValuesName == null) {
            return;
        }
        for (int i = 0; i < valuesName.length && i < orignValuesName.size(); i++) {
            if (specialValues.contains(orignValuesName.get(i)[0])) {
                valuesName[i] = orignValuesName.get(i)[0];
            }
        }
    }

    /** A real-time chart takes its categories from the time of each refresh: none are fixed here. */
    public void createRealtimeChartData(ChartDefinition def) {
        if (def.isUsedSystemRefreshTimeForCategory()) {
            categories = new ArrayList();
            categories.add(new java.util.Date().toString());
        }
    }

    protected List<String[]> allShowValue;
    protected List<String[]> orignValuesName;
    protected int[] indexValueTypes;

    public void setAllShowValue(List<String[]> v) { allShowValue = v; }
    public void setOrignValuesName(List<String[]> v) { orignValuesName = v; }
    public void setIndexValueTypes(int[] v) { indexValueTypes = v; }

    protected boolean detail;

    public void setDetail(boolean b) { detail = b; }
    public int getCategoryCount() { List c = getCategoryNames(); return c == null ? 0 : c.size(); }
    public ChartDataSet getChartDataSet(int i) { return dataSets.get(i); }
    protected List categoryDisplayLabs;
    protected ChartDataFilter categoryFilter;
    protected int categorySqlType;
    protected List gaugeOtherCubeData;
    protected int[] gaugeOtherIndex;
    protected ChartDataFilter hintFilter;
    protected ChartDataFilter hintPercentFilter;
    protected List legendCategoryDisplayLabs;
    protected List legendSeriesDisplayLabs;
    protected List motionChartDataCubeList;
    protected List motionChartGroupNames;
    protected int motionFieldIndex;
    protected ChartDataFilter primFilter;
    protected Hashtable<String,Vector<Integer>> rangeIndex;
    protected ChartDataFilter secFilter;
    protected List seriesDisplayLabs;
    protected ChartDataFilter seriesFilter;
    protected int seriesSqlType;
    protected boolean showMotionHistory;
    protected int valueSqlType;
    public void setCategoryDisplayLabs(List v) { categoryDisplayLabs = v; }
    public void setCategoryFilter(ChartDataFilter v) { categoryFilter = v; }
    public void setCategoryNmae(String v) { categoryNmae = v; }
    public void setCategorySqlType(int v) { categorySqlType = v; }
    public void setGaugeOtherCubeData(List v) { gaugeOtherCubeData = v; }
    public void setGaugeOtherIndex(int[] v) { gaugeOtherIndex = v; }
    public void setHintFilter(ChartDataFilter v) { hintFilter = v; }
    public void setHintPercentFilter(ChartDataFilter v) { hintPercentFilter = v; }
    public void setIsCanSwaproups(boolean v) { isCanSwaproups = v; }
    public void setLegendCategoryDisplayLabs(List v) { legendCategoryDisplayLabs = v; }
    public void setLegendSeriesDisplayLabs(List v) { legendSeriesDisplayLabs = v; }
    public void setMotionChartDataCubeList(List v) { motionChartDataCubeList = v; }
    public void setMotionChartGroupNames(List v) { motionChartGroupNames = v; }
    public void setMotionFieldIndex(int v) { motionFieldIndex = v; }
    public void setPrimFilter(ChartDataFilter v) { primFilter = v; }
    public void setRangeIndex(Hashtable<String,Vector<Integer>> v) { rangeIndex = v; }
    public void setReverseCategory(boolean v) { reverseCategory = v; }
    public void setReverseSeries(boolean v) { reverseSeries = v; }
    public void setSecFilter(ChartDataFilter v) { secFilter = v; }
    public void setSeriesDisplayLabs(List v) { seriesDisplayLabs = v; }
    public void setSeriesFilter(ChartDataFilter v) { seriesFilter = v; }
    public void setSeriesN(String v) { seriesN = v; }
    public void setSeriesSqlType(int v) { seriesSqlType = v; }
    public void setShowMotionHistory(boolean v) { showMotionHistory = v; }
    public void setSwapGroup(boolean v) { swapGroup = v; }
    public void setValueSqlType(int v) { valueSqlType = v; }
    public void setValuesName(String[] v) { valuesName = v; }
    public ChartDataFilter getCategoryFilter() { return categoryFilter; }
    public ChartDataFilter getPrimFilter() { return primFilter; }
    public ChartDataFilter getSecFilter() { return secFilter; }
    public ChartDataFilter getSeriesFilter() { return seriesFilter; }
}
