package jet.datastream;

public class DSChartShowValueInfo  {
}
