package jet.thinviewer;

/**
 * Displays a node of an organization chart, a text box placed on the chart's paper.
 */
public class JReportChartORGNode extends JReportTextBox
{
}
