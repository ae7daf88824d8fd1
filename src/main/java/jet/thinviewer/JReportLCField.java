/*
 * A report field view whose empty processMouseEvent drops every mouse event.
 */
package jet.thinviewer;

import java.awt.event.MouseEvent;

public class JReportLCField extends JReportField
{
    protected void processMouseEvent(MouseEvent e){}
}
