/*
 * Shows a geographic map component as an image, or, when no image is available, as a bordered
 * white box with a wrapped message. setProperty records the map, clears any earlier picture and
 * loads the message text from resources; paint then draws either the picture, scaled to the
 * component with Graphics2D and unscaled otherwise, or the placeholder, and in the Graphics2D case
 * also paints the children. getMapImage runs the same steps into an offscreen RGB image sized to
 * the map's bounds.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSGeoMap;
import jet.export.util.ExportUtil;
import jet.util.PropertySetable;

public class JReportGoMap extends JReportContainer
{
	Image picture = null;
	DSGeoMap gOMap = null;
	/**
	 * Default message, replaced in setProperty by the resource message EXP_MAP_1.
	 */
	String errorcode = "JReport does not support this map type for this format.";

	public JReportGoMap()
	{
	}

	public void setProperty(PropertySetable dsPropSet)
	{
		gOMap = (DSGeoMap)dsPropSet;
		super.setProperty(dsPropSet);
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "get new Gomap");
		}
		// Clearing picture means each newly set map starts as the placeholder.
		picture = null;
		errorcode = JResource.getMessage("EXP_MAP_1");
	}

	public void paint(Graphics g)
	{

		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "paint gomap");
		}
		Dimension d = getSize();
		if (g instanceof Graphics2D)
		{
			if (picture != null)
			{
				// The image is waited for before drawing so a partly loaded picture is not drawn
				// scaled to the component size.
				ExportUtil.waitImage(picture);
				g.drawImage(picture,0,0,d.width,d.height,this);
			}
			else
			{
				drawErrorPlaceholder(d, g, errorcode);
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "new gomap, it will return empty space");
				}
			}
			super.paint(g);
		}
		else
		{
			if (picture != null)
			{
				g.drawImage(picture,0,0,this);
			}
			else
			{
				drawErrorPlaceholder(d, g, errorcode);
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "map is null");
				}
			}
		}
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "paint gmap finsieh");
		}
	}

	public Image getMapImage(DSGeoMap dsgoMap)
	{
		setProperty(dsgoMap);
		Image ret = picture;
		Rectangle rect = dsgoMap.getBounds();
		setBounds(rect);
		// setProperty has just cleared picture, so this branch runs on each call and the returned
		// image holds the placeholder plus any painted children.
		if (picture == null)
		{
			ret = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
			Graphics g = ret.getGraphics();
			drawErrorPlaceholder(getSize(), g, errorcode);
			paint(g);
		}
		return ret;
	}

	private void drawErrorPlaceholder(Dimension d, Graphics g, String errorcode)
	{
		g.setColor(Color.white);
		g.fillRect(0,0,d.width,d.height);
		g.setColor(new Color(200, 200, 200));
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.setColor(Color.black);

		Font font = new Font("Helvetica", Font.PLAIN, 12);
		g.setFont(font);
		boolean highPrecision = false;

		FontMetrics fontMetrics = getFontMetrics(font);
		int height = fontMetrics.getHeight();

		// Lines wrap to the width minus 20 and start at x 20, leaving a 20-pixel left margin.
		Vector brokeLines = Painter.lineBreaker(errorcode, d.width - 20, font, highPrecision);
		// The block is centred vertically: height 100 with two 15-pixel lines gives a first
		// baseline at 35.
		int  StartY = (d.height - height * brokeLines.size()) / 2;
		for ( int i= 0; i < brokeLines.size(); i++)
		{
			g.drawString((String) brokeLines.get(i),20, StartY + i*height );
		}
	}
}
