// Plain stand-in for the chart renderer (an outside library that can't be had): one value a chart shows: its field, display name, value type and chart type.
package chart;

import java.awt.*;
import java.awt.geom.*;
import java.util.*;
import java.util.List;

import chart.*;
import chart.chart2d.*;
import chart.chart3d.*;
import chart.data.*;
import chart.graphics.*;
import chart.properties.*;
import chart.properties.control.*;
import chart.properties.gaugeProperties.*;
import chart.util.*;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSChartPlatform;
import jet.report.link.Linkable;
import jet.util.JFieldValueNLSManager;

public class ChartShowValueInfo {

    protected String valueOrignName;
    protected String valueDisplayName;
    protected int valueType;
    protected int chartType;

    public ChartShowValueInfo(String orignName, String displayName, int valueType, int chartType) {
        valueOrignName = orignName;
        valueDisplayName = displayName;
        this.valueType = valueType;
        this.chartType = chartType;
    }

    public String getValueOrignName() { return valueOrignName; }
    public String getValueDisplayName() { return valueDisplayName; }
    /** 1 for a constant value; -1 and -2 for values not from a field. */
    public int getValueType() { return valueType; }
    public int getChartType() { return chartType; }

    public boolean equalsIgnoreChartType(ChartShowValueInfo o) {
        return o != null && valueType == o.valueType && java.util.Objects.equals(valueOrignName, o.valueOrignName)
                && java.util.Objects.equals(valueDisplayName, o.valueDisplayName);
    }

    /** The value as {original name, display name, value type, chart type}. */
    public String[] convertToChartValInfo() {
        return new String[] {valueOrignName, valueDisplayName, String.valueOf(valueType), String.valueOf(chartType)};
    }

}
