// Plain stand-in for the chart renderer (an outside library that can't be had): one condition of a value fill: its expression, label and fill.
package chart.properties.control;

import jet.dataengine.api.expression.IExpression;

public class ChartValFillIExpressionProperty {
    protected String conditionLabel;
    protected int direction;
    protected IExpression expression;
    protected String fillColorStr;
    public void setDirection(int v) { direction = v; }
    public void setExpression(IExpression v) { expression = v; }
    public int getDirection() { return direction; }
    public IExpression getExpression() { return expression; }
    public String getConditionLabel() { return conditionLabel; }
    public String getFillColorStr() { return fillColorStr; }
}
