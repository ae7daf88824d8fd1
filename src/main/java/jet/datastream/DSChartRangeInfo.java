package jet.datastream;

public class DSChartRangeInfo  {
}
