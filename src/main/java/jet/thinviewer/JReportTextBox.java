package jet.thinviewer;

/**
 * Displays a text box: a container drawing its background and borders, with its fields as
 * children.
 */
public class JReportTextBox extends JReportNewContainer
{
}
