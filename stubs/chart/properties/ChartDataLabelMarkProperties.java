// Plain stand-in for the chart renderer (an outside library that can't be had): a data label of a chart: its kind, the value it shows and its display name.
package chart.properties;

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

public class ChartDataLabelMarkProperties {

    protected int markType;
    protected ChartShowValueInfo showValueInfo;
    protected String displayName;

    public ChartDataLabelMarkProperties(int markType, ChartShowValueInfo info, String displayName) {
        this.markType = markType;
        this.showValueInfo = info;
        this.displayName = displayName;
    }

    public int getMarkType() { return markType; }
    public ChartShowValueInfo getShowValueInfo() { return showValueInfo; }
    public String getDisplayName() { return displayName; }

}
