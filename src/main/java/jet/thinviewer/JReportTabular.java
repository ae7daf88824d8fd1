package jet.thinviewer;

/**
 * Displays a tabular (also the tabular parsed from an HTML field): a container of cells.
 */
public class JReportTabular extends JReportNewContainer
{
}
