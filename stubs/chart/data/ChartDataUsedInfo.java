// Plain stand-in for the chart renderer (an outside library that can't be had): the data record behind a chart item.
package chart.data;

import jet.dataengine.api.dbbuffer.JRecord;

public interface ChartDataUsedInfo {

    jet.dataengine.api.dbbuffer.JRecord getDataRecord();

}
