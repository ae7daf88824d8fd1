// Plain stand-in for the chart renderer (an outside library that can't be had): the data record and link of a chart item.
package chart.data;

import jet.dataengine.api.dbbuffer.JRecord;

public class ChartDataUsedInfoImpl implements ChartDataUsedInfo {

    protected jet.dataengine.api.dbbuffer.JRecord dataRecord;

    public jet.dataengine.api.dbbuffer.JRecord getDataRecord() { return dataRecord; }
    protected int[] chartLinkInfo;
    public void setChartLinkInfo(int[] v) { chartLinkInfo = v; }
    public void setDataRecord(JRecord v) { dataRecord = v; }
}
