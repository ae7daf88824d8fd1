package jet.thinviewer;

/**
 * Displays a cell of a tabular with its background, borders and content.
 */
public class JReportTabularCell extends JReportNewContainer
{
}
