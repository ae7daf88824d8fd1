package jet.datastream;

public class DSChartShowValueFillColorByExpression  {
}
