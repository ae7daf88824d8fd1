// Plain stand-in for the chart renderer (an outside library that can't be had): one condition of a value: its expression, fill and legend text.
package chart;

import chart.graphics.*;

public class ChartShowValueSubCondition {

    protected ChartFillPattern fillColor;
    protected String legendText;
    protected Object nodeProperties;

    public ChartFillPattern getFillColor() { return fillColor; }
    public void setFillColor(ChartFillPattern f) { fillColor = f; }
    public String getLegendText() { return legendText; }
    public void setLegendText(String s) { legendText = s; }
    public void setNodeProperties(Object p) { nodeProperties = p; }
    protected int endValueType;
    protected int expressionIndex;
    protected boolean isCustomLabel;
    protected int startValueType;
    public void setEndValueType(int v) { endValueType = v; }
    public void setExpressionIndex(int v) { expressionIndex = v; }
    public void setIsCustomLabel(boolean v) { isCustomLabel = v; }
    public void setStartValueType(int v) { startValueType = v; }
}
