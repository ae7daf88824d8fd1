/*
 * Table view component: setProperty also reads the ShowBorder flag, and paintInterior then
 * outlines the component one pixel inside its size in the foreground color; paint only defers to
 * the container.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportTable extends JReportContainer{
    boolean border;
    public void setProperty(PropertySetable dsPropSet)
    {
	super.setProperty(dsPropSet);
	border = getBooleanPropertyByName((JRObjectResult)dsPropSet, "ShowBorder");
    }
    
    public void paint(Graphics g){
	super.paint(g);
    }
    
    public void paintInterior(Graphics g)
    {
	if(border)
	{
	    Dimension d = getSize();
	    g.setColor(getForeground());
	    g.drawRect(0, 0, d.width - 1, d.height - 1);
	}
    }
}
