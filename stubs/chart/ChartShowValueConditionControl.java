// Plain stand-in for the chart renderer (an outside library that can't be had): the value conditions of a chart and the data links of categories, series and legend.
package chart;

import java.util.*;
import java.util.List;
import chart.data.*;

public class ChartShowValueConditionControl {

    protected List<ChartShowValueCondition> conditions = new ArrayList<ChartShowValueCondition>();

    public void addCondition(ChartShowValueCondition c) { conditions.add(c); }
    public List<ChartShowValueCondition> getConditions() { return conditions; }
    protected List<ChartDataUsedInfo> legendLink;
    protected List<ChartDataUsedInfo> xLink;
    protected List<ChartDataUsedInfo> zLink;
    public void setLegendLink(List<ChartDataUsedInfo> v) { legendLink = v; }
    public void setXLink(List<ChartDataUsedInfo> v) { xLink = v; }
    public void setZLink(List<ChartDataUsedInfo> v) { zLink = v; }
}
