package jet.thinviewer;

/**
 * Displays a navigation button, a field painted by its own render.
 */
public class JReportNavigateButton extends JReportField
{
}
