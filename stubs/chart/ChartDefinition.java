// Plain stand-in for the chart renderer (an outside library that can't be had): what a chart shows: category, series, value fields by chart type on two axes; written to and read from a string.
package chart;

import java.util.*;
import java.util.List;
import chart.data.*;

public class ChartDefinition {

    /** The version of the definition format. */
    public static int version = 300;

    protected String category;
    protected String series;
    protected String motionField;
    protected boolean bVData;
    protected boolean detail;
    protected boolean realTime;
    protected boolean systemRefreshTimeForCategory;
    protected String dataSplitSize;
    protected Vector<String> uniqueKeys = new Vector<String>();
    /** Chart type name to its value descriptors {field, display name, value type}, for each axis, in order. */
    protected LinkedHashMap<String, List<String[]>> y1 = new LinkedHashMap<String, List<String[]>>();
    protected LinkedHashMap<String, List<String[]>> y2 = new LinkedHashMap<String, List<String[]>>();

    public String getCategory() { return category; }
    public String getSeries() { return series; }
    public String getMotionField() { return motionField; }
    public void setCategory(String s) { category = s; }
    public void setSeries(String s) { series = s; }
    public void setMotionField(String s) { motionField = s; }
    public void setBVData(boolean b) { bVData = b; }
    public boolean isBVData() { return bVData; }
    public boolean isDetail() { return detail; }
    public boolean getIsRealTimeChart() { return realTime; }
    public boolean supportRealtimeChart() { return realTime; }
    public boolean isUsedSystemRefreshTimeForCategory() { return realTime && systemRefreshTimeForCategory; }
    public String getDataSplitSize() { return dataSplitSize; }
    public Vector<String> getUniqueKeys() { return uniqueKeys; }
    public Map<String, List<String[]>> getY1Datasets() { return y1; }
    public Map<String, List<String[]>> getY2Datasets() { return y2; }

    /** Adds the values shown as a chart type (by name), on the second axis when y2; an unknown type (no name) is refused. */
    public void addType(String typeName, List values, boolean y2Axis) throws jet.exception.UserException {
        if (typeName == null) {
            throw new jet.exception.UserException();
        }
        List<String[]> l = new ArrayList<String[]>();
        for (Object o : values) {
            l.add(o instanceof String[] ? (String[]) o : new String[] {String.valueOf(o), String.valueOf(o), "0"});
        }
        (y2Axis ? y2 : y1).put(typeName, l);
    }

    public void resetY1Dataset(String typeName, List<String[]> values) { y1.put(typeName, values); }
    public void resetY2Dataset(String typeName, List<String[]> values) { y2.put(typeName, values); }

    /** Every value descriptor, first axis first. */
    public List<String[]> getAllShowValues() {
        List<String[]> l = new ArrayList<String[]>();
        for (List<String[]> v : y1.values()) {
            l.addAll(v);
        }
        for (List<String[]> v : y2.values()) {
            l.addAll(v);
        }
        return l;
    }

    /** The number of values on the first axis. */
    public int getSeparatingIndex() {
        int n = 0;
        for (List<String[]> v : y1.values()) {
            n += v.size();
        }
        return n;
    }

    private String[] column(int k) {
        List<String[]> all = getAllShowValues();
        String[] r = new String[all.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = all.get(i).length > k ? all.get(i)[k] : all.get(i)[0];
        }
        return r;
    }

    public String[] getIndexedFieldNames() { return column(0); }
    public String[] getIndexedValueNames() { return column(1); }

    public int[] getIndexedValueTypes() {
        String[] t = column(2);
        int[] r = new int[t.length];
        for (int i = 0; i < t.length; i++) {
            try {
                r[i] = Integer.parseInt(t[i]);
            } catch (NumberFormatException e) {
                r[i] = 0;
            }
        }
        return r;
    }

    public List<ChartShowValueInfo> getShowValueInfoList() {
        List<ChartShowValueInfo> l = new ArrayList<ChartShowValueInfo>();
        for (int a = 0; a < 2; a++) {
            for (Map.Entry<String, List<String[]>> e : (a == 0 ? y1 : y2).entrySet()) {
                int type = ChartTypeInfo.typeOfName(e.getKey());
                for (String[] v : e.getValue()) {
                    int vt = 0;
                    try {
                        vt = Integer.parseInt(v.length > 2 ? v[2] : "0");
                    } catch (NumberFormatException x) {
                        vt = 0;
                    }
                    ChartShowValueInfo si = new ChartShowValueInfo(v[0], v.length > 1 ? v[1] : v[0], vt, type);
                    si.setAixsType(a);
                    l.add(si);
                }
            }
        }
        return l;
    }

    /** One data set per chart type, first axis first. */
    public ChartDataSetInfo[] getChartDataSetInfos() {
        Vector<ChartDataSetInfo> v = new Vector<ChartDataSetInfo>();
        for (String t : y1.keySet()) {
            v.addElement(new ChartDataSetInfo(ChartTypeInfo.typeOfName(t)));
        }
        for (String t : y2.keySet()) {
            v.addElement(new ChartDataSetInfo(ChartTypeInfo.typeOfName(t)));
        }
        if (v.isEmpty()) {
            v.addElement(new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[0][0]));
        }
        return v.toArray(new ChartDataSetInfo[v.size()]);
    }

    private int prim() { return ChartTypeInfo.getPrimType(getChartDataSetInfos()[0].getChartType()); }
    private int sub() { return ChartTypeInfo.getSubType(getChartDataSetInfos()[0].getChartType()); }

    public boolean isTypedChart(int prim, boolean withSub, int sub) {
        for (ChartDataSetInfo i : getChartDataSetInfos()) {
            if (ChartTypeInfo.getPrimType(i.getChartType()) == prim && (!withSub || ChartTypeInfo.getSubType(i.getChartType()) == sub)) {
                return true;
            }
        }
        return false;
    }

    public boolean isComboChart() { return y1.size() + y2.size() > 1; }
    public boolean is3DEffect() { String n = y1.isEmpty() ? "" : y1.keySet().iterator().next(); return n.startsWith("3D"); }
    public boolean isPieChart() { return prim() == 4; }
    public boolean isLineChart() { return prim() == 2; }
    public boolean isBenchCoordinateType() { return prim() == 1; }
    public boolean isBackToBackBenchType() { return prim() == 1 && !y2.isEmpty(); }
    public boolean isGaugeChart() { return prim() == 6; }
    public boolean isGaugeBarChart() { return prim() == 6 && sub() == 1; }
    public boolean isGaugeChartHaveAxis() { return isGaugeBarChart(); }
    public boolean isKPIChart() { return prim() == 11; }
    public boolean isSparklineChart() { return prim() == 12; }
    public boolean isORGChart() { return prim() == 14; }
    public boolean isMotionChart() { return prim() == 15; }
    public boolean isHeatMapChart() { return prim() == 19; }
    /** Category ranges apply to flat bar, bench, line and area charts. */
    public boolean canUsedCategoryRange() { return prim() <= 3 && !is3DEffect(); }

    private static String rename(String s, Map<String, String> names) {
        return s != null && names.containsKey(s) ? names.get(s) : s;
    }

    /** Renames value display names (old name to new name). */
    public void changeShowValueName(Hashtable<String, String> names) {
        for (String[] v : getAllShowValues()) {
            if (v.length > 1) {
                v[1] = rename(v[1], names);
            }
        }
    }

    public void changeUniqueKeysName(Hashtable<String, String> names) {
        for (int i = 0; i < uniqueKeys.size(); i++) {
            uniqueKeys.setElementAt(rename(uniqueKeys.elementAt(i), names), i);
        }
    }

    /** Replaces a field name wherever the definition uses it. */
    public void processReplaceChartDefinition(String oldName, String newName) {
        Map<String, String> m = new HashMap<String, String>();
        m.put(oldName, newName);
        category = rename(category, m);
        series = rename(series, m);
        motionField = rename(motionField, m);
        for (String[] v : getAllShowValues()) {
            v[0] = rename(v[0], m);
        }
        for (int i = 0; i < uniqueKeys.size(); i++) {
            uniqueKeys.setElementAt(rename(uniqueKeys.elementAt(i), m), i);
        }
    }

    public ChartDefinition getCopyInstance() {
        ChartDefinition d = new ChartDefinition();
        d.readFromString(writeToString());
        return d;
    }

    private static void put(Properties p, String k, String v) {
        if (v != null) {
            p.setProperty(k, v);
        }
    }

    private static void putAxis(Properties p, String prefix, Map<String, List<String[]>> axis) {
        int i = 0;
        for (Map.Entry<String, List<String[]>> e : axis.entrySet()) {
            p.setProperty(prefix + i + ".type", e.getKey());
            int k = 0;
            for (String[] v : e.getValue()) {
                for (int j = 0; j < v.length; j++) {
                    put(p, prefix + i + "." + k + "." + j, v[j]);
                }
                p.setProperty(prefix + i + "." + k + ".n", String.valueOf(v.length));
                k++;
            }
            p.setProperty(prefix + i + ".count", String.valueOf(k));
            i++;
        }
    }

    private static void getAxis(Properties p, String prefix, Map<String, List<String[]>> axis) {
        axis.clear();
        for (int i = 0; p.getProperty(prefix + i + ".type") != null; i++) {
            List<String[]> l = new ArrayList<String[]>();
            int n = Integer.parseInt(p.getProperty(prefix + i + ".count", "0"));
            for (int k = 0; k < n; k++) {
                String[] v = new String[Integer.parseInt(p.getProperty(prefix + i + "." + k + ".n", "0"))];
                for (int j = 0; j < v.length; j++) {
                    v[j] = p.getProperty(prefix + i + "." + k + "." + j);
                }
                l.add(v);
            }
            axis.put(p.getProperty(prefix + i + ".type"), l);
        }
    }

    /** The definition as text (properties format). */
    public String writeToString() {
        Properties p = new Properties();
        put(p, "category", category);
        put(p, "series", series);
        put(p, "motionField", motionField);
        put(p, "dataSplitSize", dataSplitSize);
        p.setProperty("bvData", String.valueOf(bVData));
        p.setProperty("detail", String.valueOf(detail));
        p.setProperty("realTime", String.valueOf(realTime));
        p.setProperty("systemRefreshTime", String.valueOf(systemRefreshTimeForCategory));
        for (int i = 0; i < uniqueKeys.size(); i++) {
            put(p, "uniqueKey." + i, uniqueKeys.elementAt(i));
        }
        putAxis(p, "y1.", y1);
        putAxis(p, "y2.", y2);
        java.io.StringWriter w = new java.io.StringWriter();
        try {
            p.store(w, null);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return w.toString();
    }

    /** Reads a definition written by writeToString; null or empty text gives an empty definition. */
    public void readFromString(String s) {
        Properties p = new Properties();
        if (s != null) {
            try {
                p.load(new java.io.StringReader(s));
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        category = p.getProperty("category");
        series = p.getProperty("series");
        motionField = p.getProperty("motionField");
        dataSplitSize = p.getProperty("dataSplitSize");
        bVData = Boolean.parseBoolean(p.getProperty("bvData"));
        detail = Boolean.parseBoolean(p.getProperty("detail"));
        realTime = Boolean.parseBoolean(p.getProperty("realTime"));
        systemRefreshTimeForCategory = Boolean.parseBoolean(p.getProperty("systemRefreshTime"));
        uniqueKeys.clear();
        for (int i = 0; p.getProperty("uniqueKey." + i) != null; i++) {
            uniqueKeys.addElement(p.getProperty("uniqueKey." + i));
        }
        getAxis(p, "y1.", y1);
        getAxis(p, "y2.", y2);
    }

}
