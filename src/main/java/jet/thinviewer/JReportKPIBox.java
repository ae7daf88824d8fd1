package jet.thinviewer;

/**
 * Displays a KPI box, a text box whose fields show the box's own values.
 */
public class JReportKPIBox extends JReportTextBox
{
}
