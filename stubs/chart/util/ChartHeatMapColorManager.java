// Plain stand-in for the chart renderer (an outside library that can't be had): groups the values of a heat map and finds their range.
package chart.util;

import java.awt.*;
import java.util.*;
import java.util.List;
import chart.data.*;
import chart.graphics.*;

public class ChartHeatMapColorManager {

    protected Vector<String> originGroupNames = new Vector<String>();
    protected Hashtable<String, Double[]> originGroupValues = new Hashtable<String, Double[]>();
    protected Vector<Vector<String>> groupList = new Vector<Vector<String>>();
    protected Vector<Vector<Double>> groupValues = new Vector<Vector<Double>>();
    protected Vector<Integer> numberDataIndex = new Vector<Integer>();
    protected Hashtable<String, Integer> colorByGroupName = new Hashtable<String, Integer>();
    protected double min, max;
    protected int type;
    protected boolean reverseColor;

    public void init() {
        groupList.clear();
        groupValues.clear();
        min = max = 0;
    }

    public void setColorByGroupName(String group, int index) { colorByGroupName.put(group, index); }
    public Vector<String> getOriginGroupNames() { return originGroupNames; }
    public Vector<Vector<String>> getGroupList() { return groupList; }
    public Vector<Vector<Double>> getGroupValues() { return groupValues; }
    public double getMin() { return min; }
    public double getMax() { return max; }
    public int getType() { return type; }
    public boolean getReverseColor() { return reverseColor; }
    public boolean hasNumberDataIndex() { return numberDataIndex != null && !numberDataIndex.isEmpty(); }
    public void resetGroupList() { groupList.clear(); groupValues.clear(); }

    /** Makes one group per original group with its values, and the least and greatest value. */
    public void calculate() {
        resetGroupList();
        boolean first = true;
        for (String n : originGroupNames) {
            Vector<String> g = new Vector<String>();
            g.addElement(n);
            groupList.addElement(g);
            Vector<Double> vs = new Vector<Double>();
            Double[] d = originGroupValues.get(n);
            for (int i = 0; d != null && i < d.length; i++) {
                if (d[i] != null) {
                    vs.addElement(d[i]);
                    min = first ? d[i] : Math.min(min, d[i]);
                    max = first ? d[i] : Math.max(max, d[i]);
                    first = false;
                }
            }
            groupValues.addElement(vs);
        }
    }

    protected Vector<String> nullGroups = new Vector<String>();
    protected Color startColor = Color.white;
    protected Color endColor = Color.blue;
    protected Color nullColor = Color.lightGray;

    private static String key(Vector names) {
        StringBuffer b = new StringBuffer();
        for (Object o : names) {
            b.append(b.length() > 0 ? "," : "").append(o);
        }
        return b.toString();
    }

    /** Records the sum that colors a group. */
    public void setColorBySum(Vector names, double sum) {
        String k = key(names);
        if (!originGroupNames.contains(k)) {
            originGroupNames.addElement(k);
        }
        originGroupValues.put(k, new Double[] {sum});
    }

    /** Records that a group has no value. */
    public void setNullValue(Vector<String> names) { nullGroups.addElement(key(names)); }

    /** The fill (as pattern text) of a group: the null color for a group with no value, else its sum between the start and end color. */
    public String getUsedFillColor(Vector<String> names, double sum) {
        return jet.datastream.JetChartPropertyValues.mapPatternString(usedFill(names, sum));
    }

    private ChartFillPattern usedFill(Vector<String> names, double sum) {
        if (nullGroups.contains(key(names))) {
            return new ChartColorPattern(nullColor);
        }
        Color a = reverseColor ? endColor : startColor, b = reverseColor ? startColor : endColor;
        double t = max == min ? 1 : Math.max(0, Math.min(1, (sum - min) / (max - min)));
        return new ChartColorPattern(new Color((int) (a.getRed() + t * (b.getRed() - a.getRed())), (int) (a.getGreen() + t * (b.getGreen() - a.getGreen())),
                (int) (a.getBlue() + t * (b.getBlue() - a.getBlue()))));
    }
    protected Vector<Integer> colorByFieldIndexs;
    protected ChartFillPattern[] colorList;
    protected boolean hasFilter;
    protected boolean isVaryColor;
    protected ChartDataFilter legendFilter;
    protected boolean mapZeroToWhite;
    protected List patternList;
    protected boolean useLG;
    protected boolean useLN;
    protected Color zeroColor;
    public void setColorByFieldIndexs(Vector<Integer> v) { colorByFieldIndexs = v; }
    public void setColorList(ChartFillPattern[] v) { colorList = v; }
    public void setEndColor(Color v) { endColor = v; }
    public void setHasFilter(boolean v) { hasFilter = v; }
    public void setIsVaryColor(boolean v) { isVaryColor = v; }
    public void setLegendFilter(ChartDataFilter v) { legendFilter = v; }
    public void setMapZeroToWhite(boolean v) { mapZeroToWhite = v; }
    public void setNullColor(Color v) { nullColor = v; }
    public void setNumberDataIndex(Vector<Integer> v) { numberDataIndex = v; }
    public void setOriginGroupNames(Vector<String> v) { originGroupNames = v; }
    public void setOriginGroupValues(Hashtable<String,Double[]> v) { originGroupValues = v; }
    public void setPatternList(List v) { patternList = v; }
    public void setReverseColor(boolean v) { reverseColor = v; }
    public void setStartColor(Color v) { startColor = v; }
    public void setType(int v) { type = v; }
    public void setUseLG(boolean v) { useLG = v; }
    public void setUseLN(boolean v) { useLN = v; }
    public void setZeroColor(Color v) { zeroColor = v; }
}
