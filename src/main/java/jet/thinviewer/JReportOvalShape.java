/*
 * Draws an oval that fills the component's size. paintShape draws only the outline, in the border
 * color, width and style. paintInterior fills the oval with fillColor, drawing no border, when a
 * fill color is set.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

public class JReportOvalShape extends JReportGTBox
{
    public void paintShape(Graphics g)
    {
        Dimension d = getSize();
        Painter.drawOval(g, 0, 0, d.width, d.height, null, borderColor,
                               borderWidth, borderStyle);
    }

    public void paintInterior(Graphics g)
    {
        if(fillColor!=null)
        {
            Dimension d = getSize();
            Painter.drawOval(g, 0, 0, d.width, d.height, fillColor, borderColor, 0, 0);
        }
    }
}
