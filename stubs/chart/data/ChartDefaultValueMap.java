// Plain stand-in for the chart renderer (an outside library that can't be had): maps numbers to themselves, numeric text to its number and anything else to NaN.
package chart.data;

public class ChartDefaultValueMap implements ChartValueMap {

    public double map(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? Double.NaN : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

}
