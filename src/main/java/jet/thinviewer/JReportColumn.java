/*
 * Column container that takes its background from its data object or, failing that, from the
 * parent object, and can draw a line down its right edge.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.util.PropertySetable;

public class JReportColumn extends JReportContainer
{
	boolean border;
	Color backGround;

	public void setProperty(PropertySetable dsPropSet)
	{
		JRObjectResult object = (JRObjectResult)dsPropSet;
		backGround = CCUtil.getColorPropertyByName(object, "Background");

		if(backGround == null){
			JRObjectResult parent = (JRObjectResult)object.getParent();
			backGround = CCUtil.getColorPropertyByName(parent, "Background");
		}

		// Finding a color turns the eraser on, so paint fills the whole area before the children
		// draw.
		if(backGround != null)
		{
			setBackground(backGround);
			setEraser(true);
		}
		else{
			setBackground(Color.white);
		}

		this.border = getBooleanPropertyByName(object, "ShowBorder");
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();

		if(hasEraser())
		{
			if(backGround != null)
				g.setColor(backGround);
			else
				g.setColor(getBackground());

			g.fillRect(0, 0, d.width, d.height);
		}

		super.paint(g);
		if(border)
		{
			// The border is a single vertical line at x = width - 1, drawn in the foreground color
			// after the children.
			int x0 = d.width-1, y0 = 0, x1 = x0, y1 = d.height-1;
			g.setColor(getForeground());
			g.drawLine(x0, y0, x1, y1);
		}
	}
}
