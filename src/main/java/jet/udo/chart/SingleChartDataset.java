package jet.udo.chart;

/**
 * Marks the data of one chart data set.
 */
public interface SingleChartDataset {
}
