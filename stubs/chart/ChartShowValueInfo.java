// Plain stand-in for the chart renderer (an outside library that can't be had): one value a chart shows: its field, display name, value type and chart type.
package chart;

public class ChartShowValueInfo {

    protected String valueOrignName;
    protected String valueDisplayName;
    protected int valueType;
    protected int chartType;

    public ChartShowValueInfo(String orignName, String displayName, int valueType, int chartType) {
        valueOrignName = orignName;
        valueDisplayName = displayName;
        this.valueType = valueType;
        this.chartType = chartType;
    }

    public String getValueOrignName() { return valueOrignName; }
    public String getValueDisplayName() { return valueDisplayName; }
    /** 1 for a constant value; -1 and -2 for values not from a field. */
    public int getValueType() { return valueType; }
    public int getChartType() { return chartType; }
    protected int aixsType;

    /** 0 for a value of the first axis, 1 for the second. */
    public int getAixsType() { return aixsType; }
    public void setAixsType(int t) { aixsType = t; }

    /** The same value: names, value type and chart type. */
    public boolean isEqual(ChartShowValueInfo o) { return equalsIgnoreChartType(o) && chartType == o.chartType; }

    public boolean equalsIgnoreChartType(ChartShowValueInfo o) {
        return o != null && valueType == o.valueType && java.util.Objects.equals(valueOrignName, o.valueOrignName)
                && java.util.Objects.equals(valueDisplayName, o.valueDisplayName);
    }

    /** The value as {original name, display name, value type, chart type}. */
    public String[] convertToChartValInfo() {
        return new String[] {valueOrignName, valueDisplayName, String.valueOf(valueType), String.valueOf(chartType)};
    }

}
