package jet.datastream;

public class DSChartHeatMapGroupRect extends DSContainer {
}
