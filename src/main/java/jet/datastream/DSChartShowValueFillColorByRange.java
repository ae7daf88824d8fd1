package jet.datastream;

public class DSChartShowValueFillColorByRange  {
}
