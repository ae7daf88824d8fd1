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

    protected ChartFillPattern areaFillColor;
    protected float startValue;
    protected float endValue;
    protected int positionType;

    public void setAreaFillColor(ChartFillPattern f) { areaFillColor = f; }
    /** The value range this condition covers. */
    public void setStartValue(float v) { startValue = v; }
    public void setEndValue(float v) { endValue = v; }
    public void setPositionType(int p) { positionType = p; }

    protected int lineStyle;
    protected int lineWidth;

    public void setLineStyle(int s) { lineStyle = s; }
    public void setLineWidth(int w) { lineWidth = w; }
    protected int endValueType;
    protected int expressionIndex;
    protected boolean isCustomLabel;
    protected int startValueType;
    public void setEndValueType(int v) { endValueType = v; }
    public void setExpressionIndex(int v) { expressionIndex = v; }
    public void setIsCustomLabel(boolean v) { isCustomLabel = v; }
    public void setStartValueType(int v) { startValueType = v; }
}
