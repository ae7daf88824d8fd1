package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSContainer;
import jet.datastream.DSGMap;
import jet.datastream.DSMarker;
import jet.util.PropertySetable;

/**
 * Displays a map result without a map service: the markers are placed by latitude and longitude
 * inside the box that holds them all, each with its name, over the map-unavailable message.
 */
public class JReportGoogleMap extends JReportContainer
{
	private Vector markers = new Vector();
	private String errorcode = "";

	public void setProperty(PropertySetable dsPropSet)
	{
		super.setProperty(dsPropSet);
		// Cleared first so that setting the same map again does not duplicate its pins.
		markers.removeAllElements();
		collectMarkers((DSContainer) dsPropSet);
		errorcode = JResource.getMessage("EXP_MAP_1");
		if (JRLog.isTrace(6))
			JRLog.trace(6, "gmap markers: " + markers.size());
	}

	/**
	 * Walks the whole tree, so markers nested in any sub-container are found too. A marker that is
	 * also a container is both added and searched.
	 */
	private void collectMarkers(DSContainer c)
	{
		Vector children = c.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			Object o = children.get(i);
			if (o instanceof DSMarker)
				markers.addElement(o);
			if (o instanceof DSContainer)
				collectMarkers((DSContainer) o);
		}
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		// Without an eraser the map always gets a white ground, whatever the background.
		g.setColor(hasEraser() ? getBackground() : Color.white);
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(new Color(200, 200, 200));
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.setColor(Color.gray);
		g.drawString(errorcode, 10, d.height - 10);
		// With no markers these extremes stay unset, but the drawing loop below then never runs.
		float minLat = Float.MAX_VALUE, maxLat = -Float.MAX_VALUE, minLng = Float.MAX_VALUE, maxLng = -Float.MAX_VALUE;
		for (int i = 0; i < markers.size(); i++)
		{
			DSMarker m = (DSMarker) markers.get(i);
			minLat = Math.min(minLat, m.getLat());
			maxLat = Math.max(maxLat, m.getLat());
			minLng = Math.min(minLng, m.getLng());
			maxLng = Math.max(maxLng, m.getLng());
		}
		// A 20 pixel margin keeps the pins and their names inside the box; one marker sits in the middle.
		int w = d.width - 40, h = d.height - 40;
		for (int i = 0; i < markers.size(); i++)
		{
			DSMarker m = (DSMarker) markers.get(i);
			// Longitude grows to the right. For example, width 240 gives w 200, and longitudes 10
			// to 20 put a marker at 15 at x 20 + 100 = 120.
			int x = 20 + (maxLng > minLng ? (int) ((m.getLng() - minLng) * w / (maxLng - minLng)) : w / 2);
			// Latitude is flipped so north is up: the largest latitude lands at y 20 and the
			// smallest at 20 + h.
			int y = 20 + (maxLat > minLat ? (int) ((maxLat - m.getLat()) * h / (maxLat - minLat)) : h / 2);
			g.setColor(Color.red);
			g.fillOval(x - 4, y - 4, 8, 8);
			g.setColor(Color.black);
			// An empty or null geoname falls back to the location. If both are missing, the pin
			// has no label.
			String name = m.getGeoname() == null || m.getGeoname().length() == 0 ? m.getLocation() : m.getGeoname();
			if (name != null)
				g.drawString(name, x + 6, y + 4);
		}
		// Painted last so child components appear over the pins.
		super.paint(g);
	}

	/**
	 * The map drawn into an image of the map's size, for the exporters; null for an empty map.
	 */
	public Image getMapImage(DSGMap gmap)
	{
		// Loads gmap's markers into this component, replacing any shown before.
		setProperty(gmap);
		Rectangle rect = gmap.getBounds();
		if (rect.width <= 0 || rect.height <= 0)
			return null;
		// paint sizes everything from getSize, so the bounds must match the image.
		setBounds(0, 0, rect.width, rect.height);
		BufferedImage ret = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = ret.getGraphics();
		paint(g);
		g.dispose();
		return ret;
	}
}
