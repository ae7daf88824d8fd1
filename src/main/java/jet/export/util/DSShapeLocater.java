package jet.export.util;

import java.awt.Rectangle;

import jet.datastream.DSShape;

/**
 * Finds the box of a shape within an area of its page.
 */
public class DSShapeLocater {

	/** the shape's region relative to its container, or null when it is not in the area */
	public static Rectangle getShapeBound(DSShape shape, Rectangle area) {
		Rectangle r = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
		// With no region or no area, the region is returned unchanged.
		if (r == null || area == null)
			return r;
		// Touching edges count as inside. Only a shape wholly left of, right of, above or below
		// the area is dropped.
		if (r.x > area.x + area.width || r.x + r.width < area.x || r.y > area.y + area.height
				|| r.y + r.height < area.y)
			return null;
		return r;
	}
}
