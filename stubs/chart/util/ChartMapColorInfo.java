// Plain stand-in for the chart renderer (an outside library that can't be had): the color legend of a heat map: groups with their values and the labels shown for them.
package chart.util;

import java.awt.*;
import java.util.*;
import java.util.List;
import chart.properties.*;

public class ChartMapColorInfo {

    protected Vector<Vector<String>> groups = new Vector<Vector<String>>();
    protected Vector<Vector<Double>> values = new Vector<Vector<Double>>();
    protected List<String> displayLabels = new ArrayList<String>();

    public void addNewGroup(Vector<String> names, Vector<Double> v) {
        groups.addElement(names);
        values.addElement(v);
    }

    public void addNewGroup(Vector<String> names, double v) {
        Vector<Double> d = new Vector<Double>();
        d.addElement(v);
        addNewGroup(names, d);
    }

    /** Makes one label per group: its names (translated by the group name table) joined with commas. */
    public void init() {
        displayLabels = new ArrayList<String>();
        for (Vector<String> g : groups) {
            StringBuffer b = new StringBuffer();
            for (String n : g) {
                String t = groupNameTable == null ? null : groupNameTable.get(n);
                b.append(b.length() > 0 ? ", " : "").append(t == null ? n : t);
            }
            displayLabels.add(b.toString());
        }
    }

    public List<String> getDisplayLabels() { return displayLabels; }

    protected List fills;

    public void setFills(List l) { fills = l; }

    protected double startValue, endValue;
    protected Vector<String> originGroupList;
    protected boolean reverseColor;
    protected int type;

    public void setStartValue(double v) { startValue = v; }
    public void setEndValue(double v) { endValue = v; }
    public void setOriginGroupList(Vector<String> v) { originGroupList = v; }
    public void setReverseColor(boolean b) { reverseColor = b; }
    public void setType(int t) { type = t; }
    protected Color customEndColor;
    protected Color customStartColor;
    protected Color customZeroColor;
    protected Vector<String> groupNameList;
    protected Hashtable<String,String> groupNameTable;
    protected boolean isVaryColor;
    protected ChartLegendProperties legendProperty;
    protected boolean mapZeroToWhite;
    protected String summaryName;
    public void setCustomEndColor(Color v) { customEndColor = v; }
    public void setCustomStartColor(Color v) { customStartColor = v; }
    public void setCustomZeroColor(Color v) { customZeroColor = v; }
    public void setGroupNameList(Vector<String> v) { groupNameList = v; }
    public void setGroupNameTable(Hashtable<String,String> v) { groupNameTable = v; }
    public void setIsVaryColor(boolean v) { isVaryColor = v; }
    public void setLegendProperty(ChartLegendProperties v) { legendProperty = v; }
    public void setMapZeroToWhite(boolean v) { mapZeroToWhite = v; }
    public void setSummaryName(String v) { summaryName = v; }
}
