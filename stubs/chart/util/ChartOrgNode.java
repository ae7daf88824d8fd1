// Plain stand-in for the chart renderer (an outside library that can't be had): a node of an organization chart: its group, depth, parent and x order.
package chart.util;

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

public class ChartOrgNode {

    protected ChartOrgNode parent;

    public ChartOrgNode getParent() { return parent; }
    protected float compareX;
    protected Group data;
    protected Integer depth;
    protected boolean isBranch;
    public void setCompareX(float v) { compareX = v; }
    public void setCompareX(int v) { compareX = v; }
    public void setData(Group v) { data = v; }
    public void setDepth(Integer v) { depth = v; }
    public void setIsBranch(boolean v) { isBranch = v; }
    public void setParent(ChartOrgNode v) { parent = v; }
    public float getCompareX() { return compareX; }
    public Group getData() { return data; }
    public Integer getDepth() { return depth; }
    public boolean getIsBranch() { return isBranch; }
}
