/*
 * Draws a polyline from a DSPolyLine's point list as separate segments in the line's colour, width
 * and style. setProperty stores the raw points and converts the width to pixels at the current
 * resolution. paintLine converts the points to pixels on every paint and draws consecutive
 * segments. The resolution defaults to 72 and is read at setProperty for the width and at paint
 * for the points, so setResolution should come before setProperty for consistent scaling.
 * paintInterior and paintShape draw nothing.
 */
package jet.thinviewer;

import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSPolyLine;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

import util.RenderToolkit;

/**
 * A representation of an AreaLine.
 */

public class JReportAreaLine extends TComponent implements JReportObjectRender, FigurePeer
{
	private static final long serialVersionUID = 1L;
	/**
	 * Rows of x at index 0 and y at index 1, kept in report units until painting.
	 */
	int[][]		coords;
	int			lineWidth;
	int			lineStyle;
	private DSPolyLine polyLine = null;
	private Color lineColor =null;
	
	private int resolution = 72;
	
	public JReportAreaLine()
	{
		super();
		setEraser(false);
	}

	public void setResolution(int res)
	{
		this.resolution = res;
	}
	
	public void setProperty(PropertySetable dsPropSet)
	{
	    polyLine = (DSPolyLine)dsPropSet;
	    lineColor = polyLine.getLineColorValue();
		lineStyle = polyLine.getLineStyle();
		lineWidth = (polyLine.getLineWidth());
		lineWidth = Unit.convertUnitToPixel( lineWidth, resolution );
		coords = polyLine.getPolygon();	
	}

	public void paintLine( Graphics g )
	{
		int nPoints = coords.length;
		int[] xPoints = new int [ nPoints ];
		int[] yPoints = new int [ nPoints ];
		
		// Both endpoints are converted on each pass, so inner points are converted twice. Fewer
		// than two points draw nothing, and no segment closes the line.
		for (int i = 0; i < coords.length - 1; i++) 
		{
			xPoints[i] = Unit.convertUnitToPixel( coords[i][0], resolution );
			yPoints[i] = Unit.convertUnitToPixel( coords[i][1], resolution ); 
			xPoints[i + 1] = Unit.convertUnitToPixel( coords[i + 1][0], resolution );
			yPoints[i + 1] = Unit.convertUnitToPixel( coords[i + 1][1], resolution ); 

			// A segment is skipped when the width is not positive, no colour is set or the style
			// is -1.
			if( lineWidth > 0  && lineColor != null && lineStyle != -1 )
			{
 				RenderToolkit.drawLine( g, xPoints[i], yPoints[i],
												xPoints[i+1], yPoints[i+1],
												lineColor, lineWidth, lineStyle );
			}
		}
	}; 
	
	public void paintInterior(Graphics arg0) {
	}

	public void paintShape(Graphics arg0) {
	}

	//  auxinfo for export
	protected ExportAuxInfo	auxinfo;
	public void getAuxinfo(){};
	public void setauxinfo(ExportAuxInfo info)
	{
		auxinfo = info;
	};
	protected boolean islcView;
	public void setLcView(boolean f)
	{
		islcView = f;
	}
	protected ExportingInfo exportInfo;
	public void setExportInfo(ExportingInfo expInfo)
	{
		exportInfo = expInfo;
	}
}
