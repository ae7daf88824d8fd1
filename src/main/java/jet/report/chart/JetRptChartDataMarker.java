/*
 * Keeps a chart data marker's settings as named, stored properties and converts the shown-value
 * part to and from a ChartShowValueInfo. reInit writes the marker type and the four value fields
 * from an info object, and getChartShowValue rebuilds an info from those fields. An empty value
 * name means no shown value is attached, so a null info passed to reInit comes back as null.
 */
package jet.report.chart;

import chart.ChartShowValueInfo;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptDBField;

/**
 * A field in a chart paragraph showing a part of the chart data: the category, series or a shown
 * value (type 5) and, for a value, which one.
 */
public class JetRptChartDataMarker extends JetRptDBField {
    public JetNumber markerType = new JetNumber(this, "MarkerType", 0);
    public JetString valueName = new JetString(this, "ValueName", "");
    public JetString valueDisplayName = new JetString(this, "ValueDisplayName", "");
    public JetNumber valueType = new JetNumber(this, "ValueType", 0);
    public JetNumber chartType = new JetNumber(this, "ChartType", 0);
    /**
     * Kept apart from the value fields: reInit never touches it, so it survives a
     * re-initialisation.
     */
    public JetString runtimeColumnName = new JetString(this, "RuntimeColumnName", "");

    public int getMarkerType() {
        return markerType.get();
    }

    public ChartShowValueInfo getChartShowValue() {
        String n = valueName.get();
        // A null or empty name gives null. Because reInit stores "" for a null info, calling
        // reInit(t, null) makes this method return null.
        return n == null || n.length() == 0 ? null : new ChartShowValueInfo(n, valueDisplayName.get(), valueType.get(), chartType.get());
    }

    public void reInit(int type, ChartShowValueInfo info) {
        markerType.set(type);
        // With a null info, every value field is cleared to "" or 0 rather than keeping its
        // earlier value.
        valueName.set(info == null ? "" : info.getValueOrignName());
        valueDisplayName.set(info == null ? "" : info.getValueDisplayName());
        valueType.set(info == null ? 0 : info.getValueType());
        chartType.set(info == null ? 0 : info.getChartType());
    }

    public String getRuntimeColumnName() {
        return runtimeColumnName.get();
    }

    public void setRuntimeColumnName(String s) {
        runtimeColumnName.set(s);
    }

    public String getInstancePrefix() {
        return "DataMarker";
    }
}
