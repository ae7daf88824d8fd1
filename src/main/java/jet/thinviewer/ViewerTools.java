/*
 * Static helpers for a report viewer: picking a render component for each report data object,
 * placing shape renders at pixel bounds, painting child components, drawing borders and drop
 * shadows, converting unit rectangles to pixels, and writing log messages. createViewObject mostly
 * takes pooled instances from ViewerRecycler keyed by render class; user-defined objects are
 * instead built by reflection, and references recurse into their target. getShapeViewObject gets
 * its render through JReportViewer.createViewObject, then sets its property and pixel bounds. The
 * class keeps no state, so its methods can be called in any order.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.datastream.DSField;
import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;

public class ViewerTools {

	/**
	 * Returns null when the object is hidden and showInvisibleObj is false, when its type matches
	 * no branch, or when building a user-defined render fails. Branches are tried top to bottom,
	 * so a bit-mask test such as (type & 0x100) claims every type with that bit set before any
	 * later exact comparison is reached.
	 */
	public static JReportObjectRender createViewObject(JRObjectResult dsObj, boolean showInvisibleObj) {
		int type = dsObj.getObjectType();
		JReportObjectRender ret = null;
		// The "Invisible" property is read only when showInvisibleObj is false, because the ||
		// short-circuits.
		if ((showInvisibleObj || !CCUtil.getBooleanPropertyByName(dsObj, "Invisible"))) {
			if (type == DSTemplatible.BARCODEFIELD) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportBarcode.class);
			} else if (type == DSTemplatible.REPORT_BODY || type == DSTemplatible.SUBREPORT_BODY) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportBody.class);
			} else if ((type & 0x100) == 256) {
				DSField fieldObj = (DSField) dsObj;
				if (fieldObj.getHTMLParsedObject() != null)
					ret = (JReportObjectRender) ViewerRecycler.getObject(JReportTabular.class);
				else
					ret = (JReportObjectRender) ViewerRecycler.getObject(JReportField.class);
			} else if (type == DSTemplatible.TABLE) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportTable.class);
			} else if (type == DSTemplatible.COLUMN) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportColumn.class);
			} else if (type == DSTemplatible.BOX) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportGTBox.class);
			} else if (type == DSTemplatible.LINE) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportLine.class);
			} else if (type == DSTemplatible.POLYGONAL_LINE) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportAreaLine.class);
			} else if (type == DSTemplatible.NEW_TABLE) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportTableObject.class);
			} else if ((type & 0x1000000) == 16777216) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportTableRow.class);
			} else if (type == DSTemplatible.TABLE_CELL) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportTableObjectCell.class);
			} else if (type == DSTemplatible.PARAGRAPH) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportParagraph.class);
			} else if (type == DSTemplatible.TEXT_SEGMENT) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportParagraphText.class);
			} else if (type == DSTemplatible.TABULAR) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportTabular.class);
			} else if (type == DSTemplatible.TABULAR_CELL) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportTabularCell.class);
			} else if (type == DSTemplatible.TEXT_BOX) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportTextBox.class);
			} else if (type == DSTemplatible.KPI_BOX) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportKPIBox.class);
			} else if (type == DSTemplatible.CHARTORGNODE) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportChartORGNode.class);
			} else if (type == DSTemplatible.CHARTHEATMAPGROUPRECT) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportChartHeatMapGroupRect.class);
			} else if (type == DSTemplatible.CHARTRANGEBOX) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportChartDataLabel.class);
			} else if (type == DSTemplatible.MULTI_VALUE_BOX) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportMultiValueContainer.class);
			} else if (type == DSTemplatible.ROUNDBOXSHAPE) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportRoundBoxShape.class);
			} else if (type == DSTemplatible.ARCSHAPE) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportArcShape.class);
			} else if (type == DSTemplatible.OVALSHAPE) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportOvalShape.class);
			} else if (type == DSTemplatible.CROSS_TAB) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportCTCrossTab.class);
			} else if (type == DSTemplatible.SUB_REPORT) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportSubReport.class);
			} else if (type == DSTemplatible.COMPFLOAT) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportSubReport.class);
			} else if (type == DSTemplatible.SECTION_OBJECT) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportSubReport.class);
			} else if (type == DSTemplatible.TEXTOBJECT) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportTextObject.class);
			} else if (type == DSTemplatible.CHARTPLATFORM) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportChartPlatform.class);
			} else if (type == DSTemplatible.AREA_LABEL) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportField.class);
			} else if (type == DSTemplatible.AREA_DBFIELD) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportField.class);
			} else if (type == DSTemplatible.MAP_TEXTFIELD) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportField.class);
			} else if (type == DSTemplatible.MAP) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportMap.class);
			} else if (type == DSTemplatible.AREA) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportArea.class);
			} else if (type == DSTemplatible.MEDIAFIELD) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportMediaField.class);
			} else if (type == DSTemplatible.PICTURE) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportPicture.class);
			} else if ((type & 0x200) == 512) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportSection.class);
			} else if (type == DSTemplatible.CONTAINER) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportContainer.class);
			} else if (type == DSTemplatible.REFERENCE) {
				// a reference is rendered as the object it points to
				ret = createViewObject(((DSReference) dsObj).getRefData(), showInvisibleObj);
			} else if (type == DSTemplatible.PARAMETER_FORM) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportNewContainer.class);
			} else if (type == DSTemplatible.NAVIGATE_CONTROL) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportNewContainer.class);
			} else if (type == DSTemplatible.NAVIGATE_BUTTON) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportNavigateButton.class);
			} else if (type == DSTemplatible.FILTER_CONTROL) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportFilterControl.class);
			} else if (type == DSTemplatible.G_MAP) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportGoogleMap.class);
			} else if (type == DSTemplatible.SLIDER) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportSlider.class);
			} else if (type == DSTemplatible.GEO_MAP) {
				ret = (JReportObjectRender) ViewerRecycler.getObject(JReportGoMap.class);
			} else if ((type & 0x1000) != 0) { // user defined objects are checked last
				try {
					Class cls = DynamicClassManager.getInstance().getClass((String)dsObj.getPropertyByName("UDORenderName").getObject());
					ret = (JReportObjectRender)cls.newInstance();
				} catch (JRInterruptedException ex) {
					if (JRLog.isError(2)) {
						JRLog.error(2, "JRInterruptedException", ex);
					}

					throw ex;
				} catch (Exception e) {
					writeErrorMessage(2401517, e);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null when DSShapeRegion yields no rectangle or no render is created. Both corners
	 * are converted to pixels separately, and the size is the difference, so adjacent shapes round
	 * their shared edge the same way. For example, if r.x maps to 10 and r.x + r.width maps to 30,
	 * the component width is 20.
	 */
	public static JRObjectRender getShapeViewObject(DSShape ds, int resolution) {
		JRObjectRender ret = null;
		DSShapeRegion region = new DSShapeRegion(ds, true);
		Rectangle r = region.getShapeRegion();
		if (r != null) {
			ret = JReportViewer.createViewObject(ds);
			if (ret != null) {
				ret.setProperty(ds);
				// w and h hold the right and bottom pixel edges, not sizes: a line takes them as
				// end coordinates, while other renders subtract x and y.
				int x = Unit.convertUnitToPixel(r.x, resolution);
				int y = Unit.convertUnitToPixel(r.y, resolution);
				int w = Unit.convertUnitToPixel(r.x + r.width, resolution);
				int h = Unit.convertUnitToPixel(r.y + r.height, resolution);
				if (ret instanceof JReportLine) {
					((JReportLine)ret).setCoordinates(x, y, w, h);
				} else {
					((Component)ret).setBounds(x, y, w - x, h - y);
				}
			}
		}
		return ret;
	}

	/**
	 * Invisible components are skipped. The child graphics is translated to the component origin
	 * and clipped to its bounds, and it is disposed in finally so the copy is released even if
	 * paint throws.
	 */
	static void paintComponent(Component comp, Graphics g) {
		if (comp.isVisible()) {
			Rectangle b = comp.getBounds();
			Graphics g1 = g.create(b.x, b.y, b.width, b.height);

			try {
				comp.paint(g1);
			} finally {
				g1.dispose();
			}

		}
	}

	/**
	 * Border arrays are indexed 0 top, 1 bottom, 2 left, 3 right. A side is drawn only when its
	 * width is positive, its color is non-null and differs from bgColor, and its style is
	 * non-zero. Style 5 is drawn as two style-1 lines, the second set inward by twice the width.
	 */
	static void drawBorder(Graphics g, Dimension dim, Color bgColor,
			int comp_bdrStyle[], int comp_bdrWidth[], Color comp_bdrColor[],
			boolean paintHorizontalShadow, boolean paintVerticalShadow,
			boolean indentHorizontalShadow, boolean indentVerticalShadow,
			Color shColor, int shWidth) {

		int bdrWidth[] = comp_bdrWidth;

		int c_width = dim.width;
		int c_height = dim.height;

		// Shadow strips are taken off the border area, so the bottom and right borders end inside
		// the shadow; the shadow itself still uses the full dim.
		if (paintHorizontalShadow) {
			c_height -= shWidth;
		}

		if (paintVerticalShadow) {
			c_width -= shWidth;
		}

		boolean isDrawBoder = true;
		if (comp_bdrWidth == null && comp_bdrColor == null) {
			isDrawBoder = false;
		}

		/* top */
		if (isDrawBoder && bdrWidth[0] > 0 && comp_bdrColor[0] != null
				&& !comp_bdrColor[0].equals(bgColor)
				&& comp_bdrStyle[0] != 0) {
			if( comp_bdrStyle[0] != 5){
				Painter.drawLine(g, 0, 
						(bdrWidth[0]-1) / 2, 
						c_width - 1,
						(bdrWidth[0]-1) / 2,
						comp_bdrColor[0], bdrWidth[0], comp_bdrStyle[0]);
			}
			else{
				// Double top line with width 2: the first line is centred at y = (2 - 1) / 2 = 0
				// and the second at 2 * 2 + 0 = 4.
				Painter.drawLine(g, 0, 
						(bdrWidth[0]-1) / 2, 
						c_width - 1,
						(bdrWidth[0]-1) / 2,
						comp_bdrColor[0], bdrWidth[0], 1);
				Painter.drawLine(g, 0, 
						bdrWidth[0]*2 + (bdrWidth[0]-1) / 2, 
						c_width - 1,
						bdrWidth[0]*2 + (bdrWidth[0]-1) / 2,
						comp_bdrColor[0], bdrWidth[0], 1);
			}
		}

		/* bottom */
		if (isDrawBoder && bdrWidth[1] > 0 && comp_bdrColor[1] != null
				&& !comp_bdrColor[1].equals(bgColor)
				&& comp_bdrStyle[1] != 0) {
			if( comp_bdrStyle[1] != 5){
				Painter.drawLine(g, 0, 
						c_height - 1 - bdrWidth[1]/ 2, 
						c_width - 1,
						c_height - 1 - bdrWidth[1]/ 2,
						comp_bdrColor[1], bdrWidth[1], comp_bdrStyle[1]);
			}
			else{
				// Double bottom line with width 2 and c_height 50: the first line sits at y = 50 -
				// 1 - 1 = 48 and the second at 48 - 4 = 44.
				Painter.drawLine(g, 0, 
						c_height - 1 - bdrWidth[1]/ 2,
						c_width - 1,
						c_height - 1 - bdrWidth[1]/ 2,
						comp_bdrColor[1], bdrWidth[1], 1);
				Painter.drawLine(g, 0, 
						c_height - 1 - bdrWidth[1]*2 - bdrWidth[1]/ 2, 
						c_width - 1,
						c_height - 1 - bdrWidth[1]*2 - bdrWidth[1]/ 2,
						comp_bdrColor[1], bdrWidth[1], 1);
			}
		}

		/* left */
		if (isDrawBoder && bdrWidth[2] > 0 && comp_bdrColor[2] != null
				&& !comp_bdrColor[2].equals(bgColor)
				&& comp_bdrStyle[2] != 0) {
			if( comp_bdrStyle[2] != 5){
				Painter.drawLine(g, (bdrWidth[2] - 1) / 2, 
						0,  (bdrWidth[2] - 1) / 2,
						c_height - 1, 
						comp_bdrColor[2], bdrWidth[2], comp_bdrStyle[2]);
			}
			else{
				Painter.drawLine(g, (bdrWidth[2] - 1) / 2,  
						0, (bdrWidth[2] - 1) / 2,
						c_height - 1,
						comp_bdrColor[2], bdrWidth[2], 1);
				// The second left line moves right by twice the width, mirroring the top side.
				Painter.drawLine(g, bdrWidth[2]*2 + (bdrWidth[2] - 1) / 2, 
						0, bdrWidth[2]*2 + (bdrWidth[2] - 1) / 2,
						c_height - 1,
						comp_bdrColor[2], bdrWidth[2], 1);
			}
		}
		
		/* right */
		if (isDrawBoder && bdrWidth[3] > 0 && comp_bdrColor[3] != null
				&& !comp_bdrColor[3].equals(bgColor)
				&& comp_bdrStyle[3] != 0) {
			if( comp_bdrStyle[3] != 5){
				Painter.drawLine(g, c_width - 1 - bdrWidth[3]/ 2,
						0, c_width - 1 - bdrWidth[3]/ 2,
						c_height - 1, 
						comp_bdrColor[3], bdrWidth[3], comp_bdrStyle[3]);
			}
			else{
				Painter.drawLine(g, c_width - 1 - bdrWidth[3]/ 2,
						0, c_width - 1 - bdrWidth[3]/ 2,
						c_height - 1,
						comp_bdrColor[3], bdrWidth[3], 1);
				// The second right line moves left by twice the width from the first, measured
				// against c_width, which already excludes a vertical shadow.
				Painter.drawLine(g, c_width - 1 - bdrWidth[3]*2 - bdrWidth[3]/ 2, 
						0, c_width - 1 - bdrWidth[3]*2 - bdrWidth[3]/ 2,
						c_height - 1,
						comp_bdrColor[3], bdrWidth[3], 1);
			}
		}

		/* shadow */
		if ((paintHorizontalShadow || paintVerticalShadow) && shColor != null
				&& shWidth > 0) {
			g.setColor(shColor);

			if (paintHorizontalShadow) {
				int x = (indentHorizontalShadow) ? shWidth : 0;
				// With dim 100x50, shWidth 3 and an indent, this fills (3, 47, 97, 3), a strip
				// along the bottom that starts shWidth in from the left.
				g.fillRect(x, dim.height - shWidth, dim.width - x, shWidth);
			}

			if (paintVerticalShadow) {
				int y = (indentVerticalShadow) ? shWidth : 0;
				// The vertical strip runs down the right edge; indenting starts it shWidth below
				// the top, so the two strips can leave the corner square open.
				g.fillRect(dim.width - shWidth, y, shWidth, dim.height - y);
			}
		}

	}

	/**
	 * Widths of 3 or less give 1 to every part, so the parts can add up to more than the width.
	 */
	private static int[] splitIntoThirds(int width) {
		int ret[] = new int[3];
		if (width <= 3) {
			ret[0] = ret[1] = ret[2] = 1;
		} else {
			// First part is width / 3 rounded up: the double comparison adds 1 when the division
			// is not exact, so 10 gives 4.
			int temp = (width / 3);
			temp += (temp != (width / 3.0)) ? 1 : 0;
			ret[0] = temp;
			width -= temp;
			// Third part is half of what remains, rounded up the same way: with 10, the remaining
			// 6 gives 3.
			ret[2] = (width / 2);
			ret[2] += ret[2] != (width / 2.0) ? 1 : 0;
			ret[1] = width - ret[0] - ret[2]; 
		}
		return ret;
	}
	
	/**
	 * Changes the Rectangle passed in and returns that same object, so callers that keep the
	 * argument see the pixel values.
	 */
	static final Rectangle convertRectangle(Rectangle rect, int resolution) {
		Rectangle r = rect;
		int nx=Unit.convertUnitToPixel(r.x, resolution);
		int ny=Unit.convertUnitToPixel(r.y, resolution);
		// x and y are held in locals and written back last because the width and height steps
		// still need the original unit origin.
		int onePixel = Unit.convertPixelToUnit(1);
		// The right edge is moved back one pixel's worth of units before conversion, and 1 is
		// added afterwards; the height uses the full bottom edge with the same +1.
		r.width=Unit.convertUnitToPixel(r.x+r.width - onePixel, resolution)-nx+1;
		r.height=Unit.convertUnitToPixel(r.y+r.height, resolution)-ny+1;
		r.x=nx;
		r.y=ny;
		return r;
	}

	static final void writeDebugMessage(int msgID) {
		writeDebugMessage(msgID, null);
	}

	/**
	 * Logs at trace level 4 only when that level is enabled; ex may be null, as passed by the
	 * one-argument overload.
	 */
	static final void writeDebugMessage(int msgID, Throwable ex) {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, msgID, ex);
		}
	}

	static final void writeErrorMessage(int msgID) {
		writeErrorMessage(msgID, null);
	}

	/**
	 * Logs at error level 2 only when that level is enabled; createViewObject uses this to report
	 * user-defined render failures.
	 */
	static final void writeErrorMessage(int msgID, Throwable ex) {
		if (JRLog.isError(2)) {
			JRLog.error(2, msgID, ex);
		}
	}
}
