// Plain stand-in for the chart renderer (an outside library that can't be had): a node of an organization chart: its group, depth, parent and x order.
package chart.util;

import jet.dataengine.api.Group;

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
