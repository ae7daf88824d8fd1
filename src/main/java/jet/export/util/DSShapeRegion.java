package jet.export.util;

import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.Containable;

/**
 * Where a shape lies, in report units: its top end is attached to one section of its container
 * and its bottom end to another; an end attached to no section on this page runs to the page body's
 * top or bottom.
 */
public class DSShapeRegion {
	/** the region relative to the shape's container */
	public static final boolean RelativePosition = true;

	private DSShape shape;
	private boolean relative;

	public DSShapeRegion(DSShape shape, boolean relativePosition) {
		this.shape = shape;
		this.relative = relativePosition;
	}

	/** the region, or null when an attached section is not shown on this page */
	public Rectangle getShapeRegion() {
		Containable parent = shape.getParent();
		if (parent == null)
			return null;
		Vector children = parent.getChildren();
		int startY = 0, endY = 0;
		boolean hasEnd = false;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof DSSection && !CCUtil.getBooleanPropertyByName((DSSection) o, "Invisible")) {
				DSSection s = (DSSection) o;
				int type = s.getObjectType();
				// The body's free top lies below the lowest visible page header, unless that
				// header is underlaid.
				if (type == DSTemplatible.PAGE_HEADER_PANEL && !CCUtil.getBooleanPropertyByName(s, "Underlay"))
					startY = Math.max(startY, s.getY() + s.getHeight());
				if (type == DSTemplatible.PAGE_FOOTER_PANEL) {
					// The body's free bottom is the top of the highest visible page footer.
					endY = hasEnd ? Math.min(endY, s.getY()) : s.getY();
					hasEnd = true;
				}
			}
		}
		// Without a visible footer, the body ends at the container's height. If the container is
		// not a visible result, it ends at the lowest section bottom.
		if (!hasEnd)
			endY = parent instanceof JRVisiableResult ? ((JRVisiableResult) parent).getHeight() : bottom(children);
		DSTemplatible t = shape.getTemplate();
		int[] top = end(children, shape.getTopAttachIndex(), t.getTopAttachPosX(shape), t.getTopAttachPosY(shape), startY);
		int[] bottom = end(children, shape.getBottomAttachIndex(), t.getBottomAttachPosX(shape),
				t.getBottomAttachPosY(shape), endY);
		if (top == null || bottom == null)
			return null;
		Rectangle r;
		// A line may run in any direction, so its box is normalized. Other shapes take the top end
		// as their top-left corner, and their size may come out negative.
		if (shape.getObjectType() == DSTemplatible.LINE)
			r = new Rectangle(Math.min(top[0], bottom[0]), Math.min(top[1], bottom[1]), Math.abs(bottom[0] - top[0]),
					Math.abs(bottom[1] - top[1]));
		else
			r = new Rectangle(top[0], top[1], bottom[0] - top[0], bottom[1] - top[1]);
		if (!relative) {
			// Absolute positions add the offset of each visible ancestor, stopping at the first
			// ancestor that is not a visible result.
			for (Object p = parent; p instanceof JRVisiableResult; p = ((JRObjectResult) p).getParent())
				r.translate(((JRVisiableResult) p).getX(), ((JRVisiableResult) p).getY());
		}
		return r;
	}

	private static int bottom(Vector children) {
		int b = 0;
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof DSSection) {
				DSSection s = (DSSection) children.elementAt(i);
				b = Math.max(b, s.getY() + s.getHeight());
			}
		}
		return b;
	}

	/** the point of one end: x and y, or null when its section is not there */
	private static int[] end(Vector children, int index, int posX, int posY, int freeY) {
		// -1 means the end is unattached: it keeps its own x and uses the body's free top or
		// bottom.
		if (index == -1)
			return new int[] { posX, freeY };
		// Any other index outside the children, or one that is not a section, gives null.
		if (index < 0 || index >= children.size() || !(children.elementAt(index) instanceof DSSection))
			return null;
		DSSection s = (DSSection) children.elementAt(index);
		if (CCUtil.getBooleanPropertyByName(s, "Invisible"))
			return null;
		// The offset is clamped to the section's height. For example, posY 900 in a section
		// starting at 800 with height 50 gives 50.
		int off = Math.max(0, Math.min(posY - s.getStartYPos(), s.getHeight()));
		return new int[] { s.getX() + posX, s.getY() + off };
	}
}
