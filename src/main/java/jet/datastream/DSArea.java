/*
 * Holds one area of a report, with its name, alt text, link, fill and outline settings and a point
 * list, and stores it to and from a versioned binary stream, paints it and resolves its
 * properties. The points in polygon are split into groups by coordParts, each entry being the
 * index of a group's first point; getGroupPoints and getGroupPolygon derive and cache per-group
 * counts and point lists from those two arrays. readProperties, writeProperties and propLength
 * must agree field for field on order and byte size. paint chooses its fill and outline by
 * shapetype, and getPropertyByName may replace a property with a data-bound value taken from the
 * area the template is based on.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Propertiable;
import jet.util.VersionControlable;

import util.RenderToolkit;

public class DSArea extends DSContainer {

	String name = "";

	String alt = "";

	String href = "";

	/**
	 * Packed RGB value passed to new Color(int); ignored when fillColorTrans is true.
	 */
	int fillColor = -1;

	/**
	 * Selects the painting path: 3 is a single polygon, 4 a grouped polygon split by coordParts, 2
	 * an oval filling the bounds, and any other value a rectangle.
	 */
	int shapetype = 0;

	int boundaryWidth = 0;

	int boundaryColor = -1;

	/**
	 * Passed to RenderToolkit; a value of 0 suppresses the outline in paint.
	 */
	int boundaryStyle = -1;

	/**
	 * Points as {x, y} pairs in stored units, converted to pixels in paint; all groups index into
	 * this one array.
	 */
	int[][] polygon = new int[0][2];

	int pagenum;

	/**
	 * Start index in polygon of each group; the default {0} makes one group of all points.
	 */
	int[] coordParts = new int[1];

	/**
	 * Caches built on first call and returned as they are afterwards; setPolygon and setCoordParts
	 * do not reset them.
	 */
	int[][][] groupPolygon;

	int[] groupPoints;

	/**
	 * Slices polygon into one array of points per group, using getGroupPoints for the lengths. The
	 * rows are the same int[] objects as in polygon, so changing a point through either view
	 * changes both. Example: coordParts {0, 3} with seven points gives groups of rows 0-2 and 3-6.
	 */
	public int[][][] getGroupPolygon() {
		if (groupPolygon == null) {
			if (coordParts == null || coordParts.length == 0
					|| polygon == null || polygon.length == 0) {
				groupPolygon = new int[0][0][2];
			} else {
				// Each inner array is replaced per group below, so only the outer length of this
				// allocation is kept.
				groupPolygon = new int[coordParts.length][polygon.length][2];
				int[] groupPoints = getGroupPoints();
				for (int i = 0; i < coordParts.length; i++) {
					groupPolygon[i] = new int[groupPoints[i]][2];
					for (int j = 0; j < groupPoints[i]; j++) {
						groupPolygon[i][j] = polygon[coordParts[i] + j];
					}
				}
			}
		}
		return groupPolygon;
	}

	/**
	 * Each group runs from its start to the next group's start, and the last group runs to the end
	 * of polygon; coordParts {0, 3} with seven points gives {3, 4}.
	 */
	public int[] getGroupPoints() {
		if (groupPoints == null) {
			if (coordParts == null || coordParts.length == 0) {
				groupPoints = new int[0];

			} else {
				groupPoints = new int[coordParts.length];
				for (int i = 0; i < coordParts.length; i++) {
					if (i == coordParts.length - 1) {
						groupPoints[i] = polygon.length - coordParts[i];
					} else {
						groupPoints[i] = coordParts[i + 1] - coordParts[i];
					}
				}
			}
		}
		return groupPoints;
	}

	/**
	 * When true the fill is treated as transparent: getFillColorValue returns null and paint draws
	 * no fill.
	 */
	boolean fillColorTrans = false;

	boolean boundaryColorTrans = false;

	/**
	 * Two parallel rows of equal length, read and written as pairs; the default holds zero pairs.
	 */
	int[][] grouppathindex = new int[2][0];

	public int[] getCoordParts() {
		return coordParts;
	}

	public void setCoordParts(int[] coordParts) {
		this.coordParts = coordParts;
	}

	public boolean isFillColorTrans() {
		return fillColorTrans;
	}

	public void setFillColorTrans(boolean fillColorTrans) {
		this.fillColorTrans = fillColorTrans;
	}

	public boolean isBoundaryColorTrans() {
		return boundaryColorTrans;
	}

	public void setBoundaryColorTrans(boolean boundaryColorTrans) {
		this.boundaryColorTrans = boundaryColorTrans;
	}

	public void setGrouppathindex(int[][] grouppathindex) {
		this.grouppathindex = grouppathindex;
	}

	public int[][] getPolygon() {
		return polygon;
	}

	public void setPolygon(int[][] polygon) {
		this.polygon = polygon;
	}

	public int getFillColor() {
		return fillColor;
	}

	public Color getFillColorValue() {
		Color cValue = null;
		if(!fillColorTrans){
			cValue = new Color(fillColor);
		}
		return cValue;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public Color getBoundaryColorValue() {
		Color cValue = null;
		if(!boundaryColorTrans){
			cValue = new Color(boundaryColor);
		}
		return cValue;
	}

	public int getBoundaryColor() {
		return boundaryColor;
	}

	public void setBoundaryColor(int boundaryColor) {
		this.boundaryColor = boundaryColor;
	}

	public int getBoundaryStyle() {
		return boundaryStyle;
	}

	public void setBoundaryStyle(int boundaryStyle) {
		this.boundaryStyle = boundaryStyle;
	}

	public int getShapeType() {
		return shapetype;
	}

	public void setShapeType(int type) {
		this.shapetype = type;
	}

	public int getBoundaryWidth() {
		return boundaryWidth;
	}

	public void setPageNum(int pagenum) {
		this.pagenum = pagenum;
	}

	public int getPageNum() {
		return pagenum;
	}

	public void setBoundaryWidth(int boundary) {
		this.boundaryWidth = boundary;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getLink() {
		return href;
	}

	public void setLink(String href) {
		this.href = href;
	}
	
	/**
	 * Must read fields in exactly the order writeProperties writes them. The stream must implement
	 * VersionControlable; its version decides which later sections are present, and version 0 is
	 * read as having all of them. A section absent from an older stream leaves its field at its
	 * current value, such as the single-group default of coordParts.
	 */
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		int ver = ((VersionControlable) in).getVersion();
		super.readProperties(in, ds);
		name = in.readUTF();
		alt = in.readUTF();
		href = in.readUTF();
		fillColor = in.readInt();
		boundaryWidth = in.readInt();
		boundaryStyle = in.readInt();
		boundaryColor = in.readInt();
		shapetype = in.readInt();
		int size = in.readInt();
		polygon = new int[size][2];
		for (int i = 0; i < size; i++) {
			polygon[i][0] = in.readInt();
			polygon[i][1] = in.readInt();
		}
		if (ver >= 262656 || ver == 0) {
			size = in.readInt();
			coordParts = new int[size];
			for (int i = 0; i < size; i++) {
				coordParts[i] = in.readInt();
			}
		}
		pagenum = in.readInt();
		if (ver >= 262176 || ver == 0) {
			if (in.readByte() == 1) {
				anchor = in.readUTF();
			}
		}
		if (ver >= 262416 || ver == 0) {
			int pathlen = in.readInt();
			grouppathindex = new int[2][pathlen];			
			for (int i = 0; i < pathlen; i++) {
				grouppathindex[0][i] = in.readInt();
				grouppathindex[1][i] = in.readInt();
			}
			fillColorTrans = in.readBoolean();
			boundaryColorTrans = in.readBoolean();
		}
	}

	/**
	 * Always writes the full layout, including every section that readProperties reads only for
	 * some versions.
	 */
	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(name);
		out.writeUTF(alt);
		out.writeUTF(href);
		out.writeInt(fillColor);
		out.writeInt(boundaryWidth);
		out.writeInt(boundaryStyle);
		out.writeInt(boundaryColor);
		out.writeInt(shapetype);
		int size = polygon.length;
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			out.writeInt(polygon[i][0]);
			out.writeInt(polygon[i][1]);
		}
		size = coordParts.length;
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			out.writeInt(coordParts[i]);
		}
		out.writeInt(pagenum);
		// A flag byte precedes the anchor so a null anchor can be told apart from a written
		// string.
		out.writeByte(anchor == null ? 0 : 1);
		if (anchor != null) {
			out.writeUTF(anchor);
		}
		// A null grouppathindex is written as zero pairs, which readProperties reads back as two
		// empty rows.
		int pathlen = 0;
		if (grouppathindex != null) {
			pathlen = grouppathindex[0].length;
		}
		out.writeInt(pathlen);		
		for (int i = 0; i < pathlen; i++) {
			out.writeInt(grouppathindex[0][i]);
			out.writeInt(grouppathindex[1][i]);
		}
		out.writeBoolean(fillColorTrans);
		out.writeBoolean(boundaryColorTrans);
	}

	/**
	 * Returns the exact byte count writeProperties produces, so each change there needs a matching
	 * change here.
	 */
	protected int propLength() {
		int length = super.propLength();
		length += UTFLength(name) + UTFLength(alt) + UTFLength(href);
		// Two-byte length prefixes of the three UTF strings, on top of their UTFLength.
		length += 6;
		// Seven ints: fillColor, boundaryWidth, boundaryStyle, boundaryColor, shapetype, the point
		// count and pagenum.
		length += 28;
		// Two ints per point; three points add 24 bytes.
		length += polygon.length * 4 * 2;
		// Anchor presence flag byte.
		length++;
		if (anchor != null) {
			length += 2 + UTFLength(anchor);
		}
		// The coordParts count, followed by four bytes per entry.
		length += 4;
		length += coordParts.length * 4;
		// The grouppathindex pair count, followed by eight bytes per pair.
		length += 4;
		if (grouppathindex != null) {
			length += grouppathindex[0].length * 4 * 2;
		}
		// The two transparency booleans take one byte each.
		length++;
		length++;
		return length;
	}

	public Object copyObject() {
		return dup(new DSArea());
	}

	/**
	 * Copies each stored field into obj after the parent's fields. polygon, coordParts and
	 * grouppathindex are assigned by reference, so the copy and this area share those arrays; the
	 * group caches are not copied and are rebuilt on the copy's first call.
	 */
	public DSArea dup(DSArea obj) {
		super.dup(obj);
		obj.name = name;
		obj.alt = alt;
		obj.href = href;
		obj.fillColor = fillColor;
		obj.boundaryWidth = boundaryWidth;
		obj.boundaryStyle = boundaryStyle;
		obj.boundaryColor = boundaryColor;
		obj.shapetype = shapetype;
		obj.polygon = polygon;
		obj.pagenum = pagenum;
		obj.coordParts = coordParts;
		obj.grouppathindex = grouppathindex;
		obj.fillColorTrans = fillColorTrans;
		obj.boundaryColorTrans = boundaryColorTrans;
		return obj;
	}

	/**
	 * Paints the fill, then the outline, then the children through the parent. Polygon points are
	 * fitted to the current bounds, and the outline width follows the same scale factor.
	 */
	public void paint(Graphics g) {
		Rectangle rect = getBounds();
		Color fColor = getFillColorValue();
		Color bColor = getBoundaryColorValue();

		int[] xPoints = null;
		int[] yPoints = null;
		int nPoints = 0;
		// scale factor between the painted bounds and the shape's own size
		double factor = 1;
		// Non-polygon shapes take the factor from the third value of the Coordinates property; for
		// an oval that value is doubled, so a width of 100 and a value of 25 give 100 / 50 = 2.0.
		if(shapetype != 3 && shapetype != 4){
			int[] points = parseShape((String)this.getPropertyByName("Coordinates").getObject());
			if(shapetype == 2){
				factor = (double)rect.width/(points[2]*2);	
			}else{
				factor =  (double)rect.width/points[2];				
			}
		}else{
			nPoints = polygon.length;
			xPoints = new int[nPoints];
			yPoints = new int[nPoints];
			for (int i = 0; i < nPoints; i++) {
				xPoints[i] = guitools.toolkit.Unit.convertUnitToPixel(polygon[i][0]);
				yPoints[i] = guitools.toolkit.Unit.convertUnitToPixel(polygon[i][1]);
			}
			// Fits the polygon's pixel bounding width to the painted width; bounds 50 wide in a
			// 100-pixel area give 2.0, and each point is then doubled.
			factor = (double)rect.width/(new Polygon(xPoints,yPoints,nPoints)).getBounds().width;
			// Factors within 3 percent of 1 are ignored, so 1.02 leaves the points unscaled.
			if(Math.abs(factor-1)>0.03){
				for (int i = 0; i < nPoints; i++) {
					xPoints[i] = (int)Math.round(xPoints[i]*factor);
					yPoints[i] = (int)Math.round(yPoints[i]*factor);
				}
			}
		}
		// The width is scaled for this paint only; the stored width stays as it was set.
		int boundaryWidth = this.boundaryWidth;
		// The same 3 percent threshold applies, so a width of 2 with factor 1.5 becomes 3, while
		// factor 1.02 keeps 2.
		if(Math.abs(factor-1)>0.03){
			boundaryWidth =(int)Math.round(boundaryWidth*factor);
		}

		if (fColor != null) {
			g.setColor(fColor);
			if (shapetype == 3) {
				g.fillPolygon(xPoints, yPoints, nPoints);
			} else if (shapetype == 4) {
				// Each group is filled as its own polygon, starting at its coordParts entry and
				// running for its getGroupPoints count.
				int subnPoints = 0;
				int[] groupPoints = getGroupPoints();
				for (int i = 0; i < coordParts.length; i++) {
					subnPoints = groupPoints[i];	
					int[] subxPoints = new int[subnPoints];
					int[] subyPoints = new int[subnPoints];
					System.arraycopy(xPoints, coordParts[i], subxPoints, 0, subnPoints);
					System.arraycopy(yPoints, coordParts[i], subyPoints, 0, subnPoints);
					g.fillPolygon(subxPoints, subyPoints, subnPoints);
				}
			} else if (shapetype == 2) {
				g.fillOval(0, 0, rect.width, rect.height);
			} else {
				g.fillRect(0, 0, rect.width - 1, rect.height - 1);
			}
		}

		// The outline is drawn only for a positive width, a non-transparent color and a style
		// other than 0.
		if (boundaryWidth > 0 && bColor != null && boundaryStyle != 0) {
			if (shapetype == 3) {
				for (int i = 0; i < nPoints - 1; i++) {
					RenderToolkit.drawLine(g, xPoints[i], yPoints[i],
							xPoints[i + 1], yPoints[i + 1], bColor,
							boundaryWidth, boundaryStyle);
				}
				// Closes the outline by joining the last point back to the first.
				RenderToolkit.drawLine(g, xPoints[0], yPoints[0],
						xPoints[nPoints - 1], yPoints[nPoints - 1], bColor,
						boundaryWidth, boundaryStyle);
			} else if (shapetype == 4) {
				int subnPoints = 0;
				int[] groupPoints = getGroupPoints();
				for (int i = 0; i < coordParts.length; i++) {
					subnPoints = groupPoints[i];
					int[] subxPoints = new int[subnPoints];
					int[] subyPoints = new int[subnPoints];
					System.arraycopy(xPoints, coordParts[i], subxPoints, 0,	subnPoints);
					System.arraycopy(yPoints, coordParts[i], subyPoints, 0, subnPoints);
					// Each group's edges join consecutive points only, so no edge links a group's
					// last point to its first.
					for (int j = 0; j < subnPoints - 1; j++) {
						RenderToolkit.drawLine(g, (subxPoints[j]), (subyPoints[j]), (subxPoints[j + 1]), (subyPoints[j + 1]), bColor, boundaryWidth, boundaryStyle);
					}
				}
			} else if (shapetype == 2) {
				RenderToolkit.drawOval(g, 0, 0, rect.width, rect.height, null, bColor, boundaryWidth, boundaryStyle);
			} else {
				RenderToolkit.drawBox(g, 0, 0, rect.width - 1, rect.height - 1, null, bColor, boundaryWidth, boundaryStyle);
			}
		}

		// Called last so the children paint over the area.
		super.paint(g);
	}

	/**
	 * Splits a comma-separated list into ints converted to pixels; "10, 20, 30" gives three
	 * values. If a token is not a number the error is logged, that entry and the rest stay 0, and
	 * the array keeps the full token count.
	 */
	int[] parseShape(String coords) {
		StringTokenizer st = new StringTokenizer(coords, ",");
		int length = st.countTokens();
		int[] polygon = new int[length];
		try {
			for (int k = 0; k < length; k++) {
				String s = st.nextToken();
				polygon[k] = guitools.toolkit.Unit.convertUnitToPixel(Integer.parseInt(s.trim()));
			}
		} catch (NumberFormatException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return polygon;
	}
	
	/**
	 * Wraps the component-level values in a record for property lookups, or returns null when
	 * there are none.
	 */
	public Record getSynRecord() {
		JRecord record = null;
		Hashtable values = componentLevelValues;
		if (values != null && values.size() != 0)
			record = new RecordWithFakeCursor(values);
		return record;
	}
	
	public Record getSynRecord2(){
		return getSynRecord();
	}

	public int [][] getGroupPath(){
		return grouppathindex;
	}

	/**
	 * When the template uses defaults and has a based area, each property other than Name,
	 * Coordinates and UseDefault comes from that area instead of this one; otherwise the parent
	 * resolves it.
	 */
	public Propertiable getPropertyByName(String propertyName, Record record){
		Propertiable ret = null;
		if ((Boolean) template.getPropertyByName("UseDefault").getObject() && 
				template.getBasedArea() != null && 
				!propertyName.equals("Name")&& !propertyName.equals("Coordinates") && !propertyName.equals("UseDefault")) {
			ret = template.getBasedArea().getPropertyByName(propertyName);
			if(ret != null){
				boolean changeByOther = ret.isChangeByOther() ;
				boolean changeByFmtt = ret.isChagneByFmtt();
				boolean changeByFlyF = ret.isChangeByBL();
				// A bound property is evaluated from data. The field name comes from the formula
				// binding first, then the other binding, then the BL binding, and is upper-cased
				// for lookup.
				if(changeByOther ||changeByFmtt ||changeByFlyF){
					Object changeBy = null;
					if(changeByFmtt){
						changeBy = ret.getUnifiedObject();
					}else if(changeByOther){
						changeBy = ret.getObject();
					}else{
						changeBy = ret.getChangeByBL();
					}
					try{
						String fName = changeBy.toString().toUpperCase();
						// A field held at component level is left to the parent's lookup instead.
						if(componentLevelValues!= null && componentLevelValues.size() > 0 && componentLevelValues.containsKey(fName)){
							return super.getPropertyByName(propertyName, record);	
						}
						if (record == null)
							record = getSynRecord();
						// With a formula binding and no record, the based-area property is
						// returned unchanged.
						if(!changeByFmtt || record != null ){
							DbValue value = null;
							int pType = 0;
							if(pageSec == null){
								pageSec = getSection();
							}
							if (pageSec != null)
								pType = pageSec.getObjectType();
							// In page header and footer sections a page-level value is tried
							// before the record cell.
							if(pType == DSTemplatible.PAGE_FOOTER_PANEL || pType == DSTemplatible.PAGE_HEADER_PANEL 
									|| pType == DSTemplatible.SECTION_PAGEFOOTER || pType == DSTemplatible.SECTION_PAGEHADER  ){
								value = this.getPagelevel(fName,pType);
							}
							if(value == null)
								value = record.getCell(fName);
							ret = initialProperty(propertyName, fName, ret, value);
						}
					}catch (jet.util.JRInterruptedException ie) {
						if (JRLog.isError(2))
							JRLog.error(2, ie);
						throw ie;
					}catch (Exception e){
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}
					return ret;
				}	
			}
			return ret;
		}	
		ret = super.getPropertyByName(propertyName, record);
		return ret;
	}

}
