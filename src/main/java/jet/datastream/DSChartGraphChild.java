package jet.datastream;

public class DSChartGraphChild extends JRVisiableResult {
}
