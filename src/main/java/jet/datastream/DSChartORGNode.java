package jet.datastream;

public class DSChartORGNode extends JRVisiableResult {
}
