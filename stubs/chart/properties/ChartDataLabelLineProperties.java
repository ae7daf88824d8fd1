// SKELETON
package chart.properties;

public class ChartDataLabelLineProperties {
}
