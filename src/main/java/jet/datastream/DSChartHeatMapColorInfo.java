package jet.datastream;

public class DSChartHeatMapColorInfo  {
}
