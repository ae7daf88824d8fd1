package jet.udo.chart;

public interface SingleChartDataset {
}
