// Plain stand-in for the chart renderer (an outside library that can't be had): a data label field of a chart: its kind, the value it shows and its display name.
package chart.properties;

import chart.*;

public class ChartDataLabelMarkProperties extends jet.reportLogic.objectInfo.DisplayFieldInfo {

    protected int markType;
    protected ChartShowValueInfo showValueInfo;

    public ChartDataLabelMarkProperties(int markType, ChartShowValueInfo info, String displayName) {
        super(null, displayName);
        this.markType = markType;
        this.showValueInfo = info;
    }

    public int getMarkType() { return markType; }
    public ChartShowValueInfo getShowValueInfo() { return showValueInfo; }

}
