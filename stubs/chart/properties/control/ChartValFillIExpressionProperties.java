// Plain stand-in for the chart renderer (an outside library that can't be had): the fills of a value by conditions: one fill per expression and the fill of the rest.
package chart.properties.control;

import java.util.*;
import java.util.List;
import chart.graphics.*;

public class ChartValFillIExpressionProperties {
    protected String cutomizeLabel;
    protected int direction;
    protected ChartFillPattern otherColor;
    protected List<ChartValFillIExpressionProperty> valFillExpressions;
    public void setDirection(int v) { direction = v; }
    public int getDirection() { return direction; }
    public void setValFillExpressions(List<ChartValFillIExpressionProperty> v) { valFillExpressions = v; }
    public String getCutomizeLabel() { return cutomizeLabel; }
    public ChartFillPattern getOtherColor() { return otherColor; }
    public List<ChartValFillIExpressionProperty> getValFillExpressions() { return valFillExpressions; }
}
