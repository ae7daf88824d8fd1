/*
 * Renders a mouse-aware area (polygon, polygon group, circle or rectangle) from a DSArea.
 * setProperty converts the area's coordinates to pixels and rescales polygons whose pixel width
 * differs from the area bounds by more than 3%. It also stores the hit-test shape in the inherited
 * shape field used by contains. fillBackground fills and paint strokes the boundary by the numeric
 * type; both read xPoints/yPoints and, for groups, the area's start offsets and point counts, so
 * setProperty must run first. getViewer climbs the parents to the enclosing JReportViewer.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.StringTokenizer;

import jet.datastream.DSArea;
import jet.util.PropertySetable;

import util.RenderToolkit;

public class JReportArea extends JReportAreaComponent implements PainterConstants
{
	private static final long serialVersionUID = 1L;
	Color 		fillColor = null;
	Color		boundaryColor = null;
	int			boundaryWidth;
	int 		boundaryStyle;
	int[]		xPoints;
	int[]		yPoints;
	int			nPoints;
	
	private DSArea area = null;

	public JReportArea()
	{
	    super();
	    // Enabling mouse events makes processMouseEvent run even when no mouse listener is
	    // registered.
	    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}
	
	public void setProperty(PropertySetable dsPropSet)
	{
		area = (DSArea)dsPropSet;
		super.setProperty(area);
		Rectangle	r = area.getBounds();
		int[][]		polygon;
		double factor = 1;
		super.type = area.getShapeType();
		
		boundaryStyle = area.getBoundaryStyle();
		polygon = area.getPolygon();
		
		fillColor = area.getFillColorValue();
		boundaryColor = area.getBoundaryColorValue();
		// Boundary width is turned into pixels at the area's resolution and may be rescaled at the
		// end of this method.
		boundaryWidth = Unit.convertUnitToPixel( area.getBoundaryWidth(), resolution );
		int[] points;
		// 3 = polygon, 4 = polygon group
		if (super.type == 3 || super.type == 4)
		{
			if (JRLog.isTrace(5))
				JRLog.trace(5, "Area type is polygon or polygongroup: " + super.type);
			// Each polygon row holds x at index 0 and y at index 1, both in report units.
			this.nPoints = polygon.length;
			this.xPoints = new int [ nPoints ];
			this.yPoints = new int [ nPoints ];
			for ( int i = 0; i < nPoints;  i++ )
			{
				xPoints [ i ] = Unit.convertUnitToPixel( polygon [ i ] [ 0 ], resolution );
				yPoints [ i ] = Unit.convertUnitToPixel( polygon [ i ] [ 1 ], resolution );
			}
			java.awt.Polygon pl = new Polygon( xPoints,  yPoints, nPoints );

			// Ratio of the area's pixel width to the polygon's pixel width, e.g. bounds width 200
			// and polygon width 100 give 2.0, doubling every coordinate.
			factor = (double) r.width / pl.getBounds().width ;

			// Differences within 3% are left alone (factor 1.02 keeps the points as they are); y
			// is scaled by the same width ratio, keeping the aspect.
			if( Math.abs(factor - 1) > 0.03 )
			{
				for(int i = 0; i < nPoints ; i++ )
				{
					xPoints [ i ] = (int) Math.round((double)xPoints [ i ] * factor );
					yPoints [ i ] = (int) Math.round((double)yPoints [ i ] * factor );
				}
			}
			super.shape = new java.awt.Polygon ( xPoints,  yPoints, nPoints );	
		}
		else
		{
			// Non-polygon types read a comma-separated "Coordinates" string, already converted to
			// pixels by parseShape.
			String coords =	(String) area.getPropertyByName("Coordinates").getObject();			
			points = parseShape(coords);
			// 2 = circle
			if(super.type == 2)
			{
				if (JRLog.isTrace(5))
					JRLog.trace(5, "Area type is circle: " + super.type);
				
				// The third value is taken as the radius, so the factor compares the bounds width
				// to the diameter, e.g. width 100 and radius 40 give 1.25. Here only boundaryWidth
				// is affected, since the ellipse uses the area bounds.
				factor = (double) r.width / (points[2] * 2);
				Ellipse2D cir = new Ellipse2D.Double( r.x, r.y, r.width, r.height );
				super.shape = cir;
			}
			else
			{
				if (JRLog.isTrace(5))
					JRLog.trace(5, "Area type is others(rectangle or others): " + super.type);
				Rectangle rect = new Rectangle(r.x, r.y, r.width, r.height);
				super.shape = rect;
			}
		}

		// The boundary width follows the same scale, e.g. width 2 with factor 1.25 rounds to 3.
		if( Math.abs(factor - 1) > 0.03 )
			boundaryWidth = (int) Math.round( (double)boundaryWidth * factor);
	}

	protected void fillBackground(Graphics g)
	{
		Dimension d = getSize();
		
		if(fillColor != null)
		{
			g.setColor( fillColor );
			
			if (super.type == 3)
				g.fillPolygon( xPoints, yPoints, nPoints );
			else if (super.type == 4)
			{
					int[] subxPoints = null;
					int[] subyPoints = null;
					int subnPoints = 0;					
					int[] groupPoints = area.getGroupPoints();
					int[] coordParts = area.getCoordParts();					
					int pos = 0;
					// coordParts[i] is the start index in xPoints and groupPoints[i] the point
					// count; coordParts {0,4} with groupPoints {4,3} fills points 0–3 and then 4–6
					// as separate polygons.
					for ( int i = 0; i < coordParts.length; i++ )
					{
						pos = coordParts [ i ];
						subnPoints = groupPoints [ i ];
						subxPoints =  new int [ subnPoints ];
						subyPoints =  new int [ subnPoints ];
						System.arraycopy(xPoints, pos, subxPoints, 0, subnPoints);
						System.arraycopy(yPoints, pos, subyPoints, 0, subnPoints);	
						g.fillPolygon( subxPoints, subyPoints, subnPoints );
					}
			}					
			else if(super.type == 2)
				g.fillOval( 0, 0, d.width, d.height );
			else
				g.fillRect( 0, 0, d.width - 1, d.height - 1);
		}
	}

	public void paint(Graphics g)
	{
		Dimension		d = getSize();
		
		// A boundary is drawn only with a positive width, a colour and a nonzero style.
		if(boundaryWidth > 0 && boundaryColor != null && boundaryStyle != 0)
		{

			if(super.type == 3)
			{
				for(int i = 0; i < nPoints - 1; i++ )
				{
					RenderToolkit.drawLine( g, xPoints[i], yPoints[i],
												xPoints[i+1], yPoints[i+1],
												boundaryColor, boundaryWidth, boundaryStyle );
				}
				// close the polygon / join the last vertext to the first
				RenderToolkit.drawLine( g, xPoints[0], yPoints[0], 
											xPoints[nPoints - 1], yPoints[nPoints - 1],
											boundaryColor, boundaryWidth, boundaryStyle );
			} else if (super.type == 4) {
				int[] subxPoints = null;
				int[] subyPoints = null;
				int subnPoints = 0;			
				
				int[] groupPoints = area.getGroupPoints();
				int[] coordParts = area.getCoordParts();
				
				// Each group member is stroked vertex to vertex; unlike type 3, no segment joins
				// its last vertex back to its first.
				for ( int i = 0; i < coordParts.length; i++ )
				{
					subnPoints = groupPoints [ i ];
					subxPoints =  new int [ subnPoints ];
					subyPoints =  new int [ subnPoints ];
					System.arraycopy(xPoints, coordParts [ i ], subxPoints, 0, subnPoints);
					System.arraycopy(yPoints, coordParts [ i ], subyPoints, 0, subnPoints);
					
					for(int j = 0; j < subnPoints - 1; j++ )
					{
						RenderToolkit.drawLine( g, subxPoints [j], subyPoints [j] ,
													  subxPoints [j+1], subyPoints [j+1], 
														boundaryColor, boundaryWidth, boundaryStyle );
					}
				}
			} else if(super.type == 2) {
					
				RenderToolkit.drawOval(g, 0.0f, 0.0f, d.width, d.height, 
								null, boundaryColor, boundaryWidth, boundaryStyle );
			} else{
				RenderToolkit.drawBox( g, 0.0f, 0.0f, d.width - 1, d.height - 1,
								   null, boundaryColor, boundaryWidth, boundaryStyle );
			}
		}
		// Calling the superclass last paints child components over the boundary.
		super.paint(g);
	}

	
	int[] parseShape(String coords)
	{
		// Each token is trimmed, parsed and converted to pixels. On a bad number the error is
		// written, and the rest of the array stays 0 at full length.
		StringTokenizer st = new StringTokenizer(coords, new String(","));
		int length = st.countTokens();
		int polygon[] = new int[length];

		try
		{
			for (int k = 0; k < length; k++) {
			    String s = st.nextToken();
			    polygon[k] = Unit.convertUnitToPixel(new Integer(s.trim()).intValue(),resolution);
			}
		}
		catch(NumberFormatException e)
		{
			ViewerTools.writeErrorMessage( 2401501, e );
		}
		return polygon;
	}
	
	
	protected void processMouseEvent(MouseEvent e) 
	{
		super.processMouseEvent( e ); 
	}
	 
	private boolean isLinked()
	{
		boolean subFlag = false;
		
		JReportViewer viewer = null;
		viewer = getViewer();
		subFlag = viewer.hasLink(area);
		return subFlag;
	}
	
	private JReportViewer getViewer()
	{
		Container prnt = getParent();
		
		// Requires the component to sit beneath a JReportViewer in the container hierarchy.
		while(!(prnt instanceof JReportViewer))
			prnt = prnt.getParent();
		return (JReportViewer) prnt;
			
	}	
	
	
}
