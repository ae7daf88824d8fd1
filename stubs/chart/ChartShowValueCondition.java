// Plain stand-in for the chart renderer (an outside library that can't be had): how one value is filled by conditions: the sub conditions met by expression index and the fill of the rest.
package chart;

import java.util.*;
import java.util.List;
import chart.graphics.*;

public class ChartShowValueCondition {

    protected Object showValueInfo;
    protected List<ChartShowValueSubCondition> conditions = new ArrayList<ChartShowValueSubCondition>();
    protected List<ChartShowValueSubCondition> lineConditions = new ArrayList<ChartShowValueSubCondition>();
    protected List<ChartShowValueSubCondition> btbConditions = new ArrayList<ChartShowValueSubCondition>();

    public ChartShowValueCondition(Object showValueInfo) { this.showValueInfo = showValueInfo; }

    public void addCondition(ChartShowValueSubCondition c) { conditions.add(c); }
    public void addLineCondition(ChartShowValueSubCondition c) { lineConditions.add(c); }
    public void addBTBCondition(ChartShowValueSubCondition c) { btbConditions.add(c); }
    public List<ChartShowValueSubCondition> getConditions() { return conditions; }

    public List getConditionIndexList() { return conditionIndexList; }
    public ChartFillPattern getOtherColor() { return otherColor; }

    protected List conditionIndexList;
    protected ChartFillPattern otherColor;
    protected String otherCusLabel;
    protected Object otherNodeProperties;
    protected List chartLink;

    /** The index of the sub condition each item met, by item; -1 for none. */
    public void setConditionIndexList(List l) { conditionIndexList = l; }
    public void setOtherColor(ChartFillPattern f) { otherColor = f; }
    public void setOtherCusLabel(String s) { otherCusLabel = s; }
    public void setOtherNodeProperties(Object p) { otherNodeProperties = p; }
    public void setChartLink(List l) { chartLink = l; }

    protected ChartFillPattern areaOtherColor;
    protected List<List<Integer>> lineConditionIndexList;
    protected List<List<Integer>> bTBConditionIndexList;
    protected int otherPosition;

    public void setAreaOtherColor(ChartFillPattern f) { areaOtherColor = f; }
    public void setLineConditionIndexList(List<List<Integer>> l) { lineConditionIndexList = l; }
    public void setBTBConditionIndexList(List<List<Integer>> l) { bTBConditionIndexList = l; }
    public void setOtherPosition(int p) { otherPosition = p; }

    protected ChartFillPattern otherLineColor;
    protected int otherLineStyle;
    protected int otherLineWidth;

    public void setOtherLineColor(ChartFillPattern f) { otherLineColor = f; }
    public void setOtherLineStyle(int s) { otherLineStyle = s; }
    public void setOtherLineWidth(int w) { otherLineWidth = w; }
    protected int conditionType;
    protected int graphFillType;
    public void setConditionType(int v) { conditionType = v; }
    public void setGraphFillType(int v) { graphFillType = v; }
}
