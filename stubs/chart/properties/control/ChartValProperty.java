// Plain stand-in for the chart renderer (an outside library that can't be had): how one value of a chart is filled.
package chart.properties.control;

public class ChartValProperty {
    protected ChartValFillIExpressionProperties chartValIExpressionProp;
    protected String[] chartValInfo;
    protected int conditionFillType;
    protected int graphFillType;
    public void setChartValIExpressionProp(ChartValFillIExpressionProperties v) { chartValIExpressionProp = v; }
    public void setChartValInfo(String[] v) { chartValInfo = v; }
    public void setConditionFillType(int v) { conditionFillType = v; }
    public void setGraphFillType(int v) { graphFillType = v; }
    public ChartValFillIExpressionProperties getChartValIExpressionProp() { return chartValIExpressionProp; }
    public String[] getChartValInfo() { return chartValInfo; }
    public int getConditionFillType() { return conditionFillType; }
    public int getGraphFillType() { return graphFillType; }
}
