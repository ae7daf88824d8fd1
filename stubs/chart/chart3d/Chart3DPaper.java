// Plain stand-in for the chart renderer (an outside library that can't be had): a three-dimensional paper, drawn flat by this stand-in.
package chart.chart3d;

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

public class Chart3DPaper extends ChartCoordinatePaper {

    public Chart3DPaper(ChartPlatform platform, ChartCoordinatePaperProperties p) { super(platform, p); }

}
