/*
 * Represents a drawable shape result: a line, oval, box, rounded box or arc. `setBounds` or
 * `setCoordinates` must set the geometry before painting, and drawing happens relative to the
 * bound origin. Colors, widths, styles, angles and corner size come from the template for each
 * paint. `paintInterior` fills and `paintShape` draws the outline or line. Only the two attach
 * indices are serialized, and the resolution comes from the nearest ancestor `DSPage`'s
 * communicator, or the `Unit` default when there is none.
 */
package jet.datastream;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.util.Containable;

public class DSShape extends JRObjectResult {

	/**
	 * Both indices default to -1 and are the only fields serialized here.
	 */
	int topAttach = -1;
	int bottomAttach = -1;
	/**
	 * Pixel width of a line, computed in `setCoordinates` and used only when drawing a line.
	 */
	int lineWidth = -1;
	/**
	 * Null until `setBounds` or `setCoordinates` runs. Both paint methods dereference it.
	 */
	Rectangle bound = null;
	/**
	 * Absolute line endpoints, set together by `setCoordinates`.
	 */
	int x1 = -1;
	int x2 = -1;
	int y1 = -1;
	int y2 = -1;
	/**
	 * Defaults to true; it is only stored and returned here.
	 */
	boolean inv = true;

	public DSShape() {
	}

	public void setTopAttachIndex(int topAttach) {

		this.topAttach = topAttach;
	}

	public int getTopAttachIndex() {

		return topAttach;
	}

	public void setBottomAttachIndex(int bottomAttach) {

		this.bottomAttach = bottomAttach;
	}

	public int getBottomAttachIndex() {

		return bottomAttach;
	}

	@Override
	protected void readProperties(DataInput in, DSDataStreamable ds)
			throws IOException, JRStopEngineException {

		super.readProperties(in, ds);

		topAttach = in.readInt();
		bottomAttach = in.readInt();
	}

	@Override
	protected void writeProperties(DataOutput out) throws IOException {

		super.writeProperties(out);

		out.writeInt(topAttach);
		out.writeInt(bottomAttach);
	}

	/**
	 * Counts 8 bytes, one four-byte int for each attach index.
	 */
	@Override
	protected int propLength() {

		return 8;
	}
	
	/**
	 * 
	 * Get DPI for current Data Stream
	 */
	@Override
	public final int getResolution(){
		
	    DSPage page = null;
	    Containable parent;
	    JRObjectResult obj = this;
	    // Walks up the parent chain until it finds a `DSPage`, casting each non-page parent to
	    // `JRObjectResult`.
	    while((parent = obj.getParent()) != null){
	    	
	    	if(parent instanceof DSPage){
	      		
				page = ((DSPage)parent);
				break;
			}
			obj = (JRObjectResult)parent;
		}
		if(page == null)
			return guitools.toolkit.Unit.getResolution();
		return page.dataStream.getCommunicator().getResolution();
	}

	@Override
    public Object copyObject() {
		return dup(new DSShape());
	}

    /**
     * Bounds, endpoints and line width are not copied. The duplicate needs `setBounds` or
     * `setCoordinates` before it can paint.
     */
    public DSShape dup(DSShape obj) {
		super.dup(obj);
		
		obj.topAttach = topAttach;
		obj.bottomAttach = bottomAttach;
		
		return obj;
	}

	public final void paintShape(Graphics g) {

		Color borderColor = null;
		Color foreground = null;
		int borderWidth = -1;
		int borderStyle = -1;
		int startAngle = 0;
		int arcAngle = 0;
		int lineStyle = -1;

		int iType = getObjectType();
		// Shapes other than lines take border color, width and style, with the width converted to
		// pixels at this object's resolution. Lines take color and style, plus the `lineWidth`
		// from `setCoordinates`.
		if (iType != DSTemplatible.LINE) {
			borderColor = getTemplate().getBorderColor(this);
			borderWidth = getTemplate().getBorderWidth(this);
			borderStyle = getTemplate().getBorderStyle(this);
			borderWidth = Unit.convertUnitToPixel(borderWidth, getResolution());			
		} else {
			foreground = getTemplate().getLineColor(this);
			lineStyle = getTemplate().getLineStyle(this);
		}

		switch (iType) {
		case DSTemplatible.LINE:

			// line end points are relative to the shape bounds
			Painter.drawLine(g, x1 - bound.x, y1 - bound.y, x2 - bound.x, y2
					- bound.y, foreground, lineWidth, lineStyle);
			break;
		case DSTemplatible.OVALSHAPE:

			Painter.drawOval(g, 0, 0, bound.width, bound.height, null,
					borderColor, borderWidth, borderStyle);
			break;
		case DSTemplatible.BOX:

			Painter.drawBox(g, 0, 0, bound.width, bound.height, null,
					borderColor, borderWidth, borderStyle);
			break;
		case DSTemplatible.ROUNDBOXSHAPE:

			int cornerFactor = getTemplate().getCornerFactor(this);
			cornerFactor = Unit.convertUnitToPixel(cornerFactor);
			
			Painter.drawRoundBox(g, 0, 0, bound.width, bound.height, null,
					borderColor, borderWidth, borderStyle, cornerFactor);
			break;
		case DSTemplatible.ARCSHAPE:

			startAngle = getTemplate().getStartAngle(this);
			arcAngle = getTemplate().getArcAngle(this);

			Painter.drawArc(g, 0, 0, bound.width, bound.height, null,
					borderColor, borderWidth, borderStyle, startAngle,
					arcAngle);
			break;
		default:
		}
	}

	/**
	 * Fills only when the template gives a background color. The border width passed is 0, so
	 * `paintShape` must draw the outline. Lines are never filled because their fill color stays
	 * null.
	 */
	public final void paintInterior(Graphics g) {

		Color fillColor = null;
		Color borderColor = null;
		int borderStyle = -1;
		int startAngle = 0;
		int arcAngle = 0;

		int iType = getObjectType();
		if (iType != DSTemplatible.LINE) {
			fillColor = getTemplate().getBackground(this);
			borderColor = getTemplate().getBorderColor(this);
			borderStyle = getTemplate().getBorderStyle(this);
		}

		if (fillColor != null) {

			switch (iType) {
			case DSTemplatible.OVALSHAPE:

				Painter.drawOval(g, 0, 0, bound.width, bound.height, fillColor,
						borderColor, 0, borderStyle);
				break;
			case DSTemplatible.BOX:

				Painter.drawBox(g, 0, 0, bound.width, bound.height, fillColor,
						borderColor, 0, borderStyle);
				break;
			case DSTemplatible.ROUNDBOXSHAPE:

				int cornerFactor = getTemplate().getCornerFactor(this);
				cornerFactor = Unit.convertUnitToPixel(cornerFactor);
				
				Painter.drawRoundBox(g, 0, 0, bound.width, bound.height,
						fillColor, borderColor, 0, borderStyle, cornerFactor);
				break;
			case DSTemplatible.ARCSHAPE:

				startAngle = getTemplate().getStartAngle(this);
				arcAngle = getTemplate().getArcAngle(this);

				Painter.drawArc(g, 0, 0, bound.width, bound.height, fillColor,
						borderColor, 0, borderStyle, startAngle, arcAngle);
				break;
			default:
			}
		}
	}

	public void setBounds(int x, int y, int width, int height) {

		bound = new Rectangle(x, y, width, height);
	}

	public Rectangle getBounds() {

		return bound;
	}

	/**
	 * The bound covers both endpoints inclusively. For example, (10,5) to (4,5) gives x=4, y=5,
	 * width=7, height=1. Requires a template, since the line width is read from it.
	 */
	public void setCoordinates(int x1, int y1, int x2, int y2) {

		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		bound = new Rectangle(x2 < x1 ? x2 : x1, y2 < y1 ? y2 : y1, x2 > x1 ? x2
				- x1 + 1 : x1 - x2 + 1, y2 > y1 ? y2 - y1 + 1 : y1 - y2 + 1);

		lineWidth = getTemplate().getLineWidth(this);
		lineWidth = Unit.convertUnitToPixel(lineWidth, getResolution());

		if (lineWidth > 1) {

			if (Math.abs(x2 - x1) < lineWidth) {
				bound.x -= lineWidth / 2;
				bound.width = lineWidth;
			}
			if (Math.abs(y2 - y1) < lineWidth) {
				bound.y -= lineWidth / 2;
				bound.height = lineWidth;
			}
		}
	}
	
	public void setInv(boolean inv){
		
		this.inv = inv;
	}
	
	public boolean getInv(){
		
		return inv;
	}
}
