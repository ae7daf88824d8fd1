/*
 * Draws an arc sized to the component, with start and sweep angles read from the "StartAngle" and
 * "ArcAngle" properties. setProperty must run before painting so the angles are loaded. paintShape
 * draws only the border with no fill. paintInterior fills the arc with fillColor only when a fill
 * colour is set, passing border width 0 so the border is not drawn twice.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportArcShape extends JReportGTBox
{
	private int		startAngle;
	private int		arcAngle;

	public void setProperty(PropertySetable dsPropSet)
	{
		super.setProperty( dsPropSet );
		JRObjectResult		object = (JRObjectResult)dsPropSet;
		startAngle = getIntPropertyByName( object, "StartAngle" );
		arcAngle = getIntPropertyByName( object, "ArcAngle" );
	}

	public void paintShape(Graphics g)
	{
		Dimension		d = getSize();

		Painter.drawArc(g, 0, 0, d.width, d.height, null, borderColor, borderWidth, borderStyle, startAngle, arcAngle );
	}

	public void paintInterior(Graphics g)
	{
		Dimension		d;

		if(fillColor != null)
		{
			d = getSize();
			Painter.drawArc(g, 0, 0, d.width, d.height, fillColor, borderColor, 0, 0, startAngle, arcAngle );
		}
	}
}
