// Plain stand-in for the chart renderer (an outside library that can't be had): the data of one chart type of a model, with the fills its value conditions give.
package chart.data;

import java.util.*;
import java.util.List;
import chart.*;
import chart.graphics.*;

public class ChartDataSet {

    protected ChartDataSetModel model;
    protected int index;
    protected ChartDataSetInfo info;
    protected ChartShowValueConditionControl conditions;
    protected ChartFillPattern[] fills;

    public ChartDataSet(ChartDataSetModel model, int index, ChartDataSetInfo info) {
        this.model = model;
        this.index = index;
        this.info = info;
    }

    public ChartDataSetInfo getInfo() { return info; }

    public void setChartConditions(ChartPlatform p) { conditions = p.getShowValueConditions(); }

    /** Works out the fill of each item from the value condition of this set: the fill of the expression the item met, or the other fill. */
    public void initCondition() {
        fills = null;
        if (conditions == null || index >= conditions.getConditions().size()) {
            return;
        }
        ChartShowValueCondition c = conditions.getConditions().get(index);
        List idx = c.getConditionIndexList();
        if (idx == null) {
            return;
        }
        fills = new ChartFillPattern[idx.size()];
        for (int i = 0; i < fills.length; i++) {
            Object o = idx.get(i);
            int k = o instanceof Number ? ((Number) o).intValue() : -1;
            fills[i] = k >= 0 && k < c.getConditions().size() ? c.getConditions().get(k).getFillColor() : c.getOtherColor();
        }
    }

    /** The fill of item i given by the conditions, or null. */
    public ChartFillPattern getFill(int i) { return fills == null || i >= fills.length ? null : fills[i]; }

    /** The first and (exclusive) last index of the values of this set among all values. */
    public int getShowValueBeginIndex() { return index == 0 ? 0 : model.separatingIndex; }
    public int getShowValueEndIndex() { return index == 0 && model.infos.length > 1 ? model.separatingIndex : (model.valuesName == null ? 1 : model.valuesName.length); }

}
