/*
 * Draws a straight report line as a component whose bounds enclose the line's two end points.
 * setProperty reads the color, style and width, converting the width from report units to pixels
 * at the object's resolution. setCoordinates stores the end points in parent coordinates and
 * resizes the component to fit them. paintShape then draws the line relative to the component's
 * own location. updateBounds reads lineWidth, so setProperty should run before setCoordinates if
 * thick lines are to get their widened bounds.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

public class JReportLine extends TComponent implements JReportObjectRender, FigurePeer
{
    int x1, y1, x2, y2, lineWidth, lineStyle;

    public JReportLine()
    {
        setEraser(false);
    }

    public void setProperty(PropertySetable dsPropSet)
    {
        JRObjectResult object = (JRObjectResult)dsPropSet;
        int resolution = object.getResolution();

        setForeground(CCUtil.getColorPropertyByName(object, "LineColor"));
        lineStyle = CCUtil.getIntPropertyByName(object, "LineStyle");
        lineWidth = CCUtil.getIntPropertyByName(object, "LineWidth");
        // The width is read in report units and replaced here by its pixel value, so the field
        // holds pixels from now on.
        lineWidth = Unit.convertUnitToPixel(lineWidth, resolution);
    }

    public void setProperty(PropertySetable result, Record record) { }

    public void setCoordinates(int sx, int sy, int ex, int ey)
    {
        x1 = sx; y1 = sy;
        x2 = ex; y2 = ey;

        updateBounds();
    }

    private void updateBounds()
    {
        // The bounds are inclusive of both end points: the line (10,5)-(4,5) gives x=4, y=5, width
        // 7 and height 1.
        Rectangle bound = new Rectangle(x2<x1? x2 : x1, y2<y1? y2 : y1,
                                        x2>x1? x2-x1+1 : x1-x2+1, y2>y1? y2-y1+1 : y1-y2+1);
        // A thick line that is nearly vertical or horizontal would be clipped to a 1-pixel-wide
        // box, so the box is centred on the line and widened to the line width. For example,
        // x1=x2=10 with lineWidth 4 gives x=8 and width 4.
        if (lineWidth>1)
        {
            if (Math.abs(x2-x1)<lineWidth)
            {
                bound.x -= (lineWidth/2);
                bound.width = lineWidth;
            }
            if (Math.abs(y2-y1)<lineWidth)
            {
                bound.y -= (lineWidth/2);
                bound.height = lineWidth;
            }
        }
        setBounds(bound);
    }

    public final void paintShape(Graphics g)
    {
        Point p = getLocation();
        // The end points are in parent coordinates, so the component's location is subtracted to
        // draw in local coordinates.
        Painter.drawLine(g, x1-p.x, y1-p.y, x2-p.x, y2-p.y, getForeground(), lineWidth, lineStyle);
    }

    public final void paintInterior(Graphics g) { }

	public void setLcView(boolean lcview) {
	}

	public void setExportInfo(ExportingInfo info) {
	}

	public void setauxinfo(ExportAuxInfo auxinfo) {
	}

	public void getAuxinfo() {
	}
	
}
