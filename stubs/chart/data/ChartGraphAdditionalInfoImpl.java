// Plain stand-in for the chart renderer (an outside library that can't be had): the graph type and link of a chart graph.
package chart.data;

import jet.report.link.Linkable;

public class ChartGraphAdditionalInfoImpl implements ChartGraphAdditionalInfo {

    protected jet.report.link.Linkable linkObject;

    public Object getLinkObject() { return linkObject; }
    protected String graphType;
    public void setGraphType(String v) { graphType = v; }
    public void setLinkObject(Linkable v) { linkObject = v; }
}
