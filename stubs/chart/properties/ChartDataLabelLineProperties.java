// Plain stand-in for the chart renderer (an outside library that can't be had): the paragraph of a chart data label line.
package chart.properties;

public class ChartDataLabelLineProperties extends jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo {

}
