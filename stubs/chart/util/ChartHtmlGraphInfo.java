// Plain stand-in for the chart renderer (an outside library that can't be had): one area of a chart image map: shape, coordinates, title, indexes, values and links.
package chart.util;

public class ChartHtmlGraphInfo {

    protected String shape, coord, title, xValue, zValue, blColumnName, mappingName;
    protected Object realValue, graphLink, xLink, zLink;
    protected int valueIndex = -1;
    protected int categoryIndex = -1;
    protected int seriesIndex = -1;
    protected int[] linkInfo = {-1, -1, -1};
    /** Where the area is: 0 the graph, 1 the category axis, 2 the series axis, 3 the legend. */
    protected int place;

    public ChartHtmlGraphInfo(String shape, String coord, String title, int place, int categoryIndex, int seriesIndex, int valueIndex, String xValue, String zValue) {
        this.shape = shape;
        this.coord = coord;
        this.title = title;
        this.place = place;
        this.categoryIndex = categoryIndex;
        this.seriesIndex = seriesIndex;
        this.valueIndex = valueIndex;
        this.xValue = xValue;
        this.zValue = zValue;
        this.linkInfo = new int[] {categoryIndex, seriesIndex, valueIndex};
    }

    public String getShape() { return shape; }
    public String getCoord() { return coord; }
    public String getTitle() { return title; }
    public String getXValue() { return xValue; }
    public String getZValue() { return zValue; }
    public String getBlColumnName() { return blColumnName; }
    public String getMappingName() { return mappingName; }
    public Object getRealValue() { return realValue; }
    public Object getGraphLink() { return graphLink; }
    public Object getXLink() { return xLink; }
    public Object getZLink() { return zLink; }
    public int getValueIndex() { return valueIndex; }
    public int getCategoryIndex() { return categoryIndex; }
    public int getSeriesIndex() { return seriesIndex; }
    public int[] getLinkInfo() { return linkInfo; }
    public boolean inChartGraph() { return place == 0; }
    public boolean inAxisX() { return place == 1; }
    public boolean inAxisZ() { return place == 2; }
    public boolean inLegend() { return place == 3; }
    public boolean inCategory() { return categoryIndex >= 0; }
    public boolean inSeries() { return seriesIndex >= 0; }

}
