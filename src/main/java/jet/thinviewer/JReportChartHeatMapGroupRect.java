/*
 * Renders one heat-map group cell of a chart as a container. setProperty copies border style,
 * width and color for each side from its data object, and paint fills the cell's background
 * pattern before the inherited painting runs. All four sides share the same pen settings, and a
 * boolean list on the data object switches each side on or off. Colors are lightened toward white
 * by the pen transparency, giving an opaque color. findViewer and hasViewerLink walk up the
 * component tree to the enclosing viewer and ask it whether the data object has a link.
 */
package jet.thinviewer;

import chart.graphics.ChartFillPattern;

import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.datastream.DSChartHeatMapGroupRect;
import jet.export.util.BorderProperties;
import jet.util.PropertySetable;

public class JReportChartHeatMapGroupRect extends JReportNewContainer implements JReportObjectRender, ActionListener
{
	          boolean hasShadow=false;
		  Color shadowColor=null;
		  boolean isSuccess=true;
		  int shadowWidth=0;
		  BorderProperties  borderProp = null;

	 DSChartHeatMapGroupRect mapGroupRect =null;
	 Vector haveBorders= new Vector();

	public JReportChartHeatMapGroupRect()
	{
			super();
			// Mouse events must be enabled explicitly so processMouseEvent is called even when no
			// mouse listener is registered.
			enableEvents(AWTEvent.MOUSE_EVENT_MASK );
	}
        public void setProperty(PropertySetable propertySetable)
	{
		    super.setProperty(propertySetable);
		    mapGroupRect = (DSChartHeatMapGroupRect)propertySetable;
			// The list must hold at least four Boolean entries, read at index 0 to 3 and mapped to
			// the same slots of the border arrays; fewer entries or non-Boolean values make the
			// get calls or casts throw.
			haveBorders = mapGroupRect.getIsDrawBroderList();
			boolean haveTopborder = ((Boolean)haveBorders.get(0)).booleanValue();
			boolean haveButtonborder = ((Boolean)haveBorders.get(1)).booleanValue();
			boolean haveleLtborder = ((Boolean)haveBorders.get(2)).booleanValue();
			boolean haveRightborder = ((Boolean)haveBorders.get(3)).booleanValue();
			
			// Fresh arrays are made on every call, so a side that is switched off keeps style and
			// width 0 and a null color.
			borderStyle = new int[4];
	        borderWidth = new int[4];
	        borderColor = new Color[4];
	        
	        int trans = getIntPropertyByName(mapGroupRect, "BorderPenTransparency");

			if (haveTopborder)
			{
				borderStyle[0] = convertBorderStyle(getIntPropertyByName(mapGroupRect, "BorderPenStyle"));
				borderWidth[0] = Unit.convertUnitToPixel(getIntPropertyByName(mapGroupRect, "BorderPenThickness"), resolution);
				// Thickness is halved once it exceeds one pixel, using integer division: 5 px
				// becomes 2, while 1 px stays 1.
				if(borderWidth[0] > 1) borderWidth[0] = borderWidth[0]/2;
				borderColor[0] = blendTransparency(getColorPropertyByName(mapGroupRect, "BorderPenColor") , trans);
			}

			if (haveButtonborder)
			{
				borderStyle[1] = convertBorderStyle(getIntPropertyByName(mapGroupRect, "BorderPenStyle"));
				borderWidth[1] = Unit.convertUnitToPixel(getIntPropertyByName(mapGroupRect, "BorderPenThickness"), resolution);
				if(borderWidth[1] > 1) borderWidth[1] = borderWidth[1]/2;
				borderColor[1] = blendTransparency(getColorPropertyByName(mapGroupRect, "BorderPenColor") , trans);
			}

			if (haveleLtborder)
			{
				borderStyle[2] = convertBorderStyle(getIntPropertyByName(mapGroupRect, "BorderPenStyle"));
				borderWidth[2] = Unit.convertUnitToPixel(getIntPropertyByName(mapGroupRect, "BorderPenThickness"), resolution);
				if(borderWidth[2] > 1) borderWidth[2] = borderWidth[2]/2;
				borderColor[2] = blendTransparency(getColorPropertyByName(mapGroupRect, "BorderPenColor") , trans);
			}

			if (haveRightborder)
			{
				borderStyle[3] = convertBorderStyle(getIntPropertyByName(mapGroupRect, "BorderPenStyle"));
				borderWidth[3] = Unit.convertUnitToPixel(getIntPropertyByName(mapGroupRect, "BorderPenThickness"), resolution);
				if(borderWidth[3] > 1) borderWidth[3] = borderWidth[3]/2;
				borderColor[3] = blendTransparency(getColorPropertyByName(mapGroupRect, "BorderPenColor") , trans);
			}
			
	}

	 // blends the color toward white by the given transparency percentage
	 private Color blendTransparency(Color color, int tranceparency)
		{
			if(color == null) return null;

			// A transparency of 5 or less counts as opaque and returns the color unchanged; values
			// above 100 give components outside 0 to 255, which the Color constructor rejects.
			if(tranceparency <= 5) return color;

			int R2 = 255;
			int G2 = 255;
			int B2 = 255;
			int R1 = color.getRed();
			int G1 = color.getGreen();
			int B1 = color.getBlue();


			// Each channel is a weighted mix with white: red 100 at 50 percent gives (100*50 +
			// 255*50)/100 = 177.
			int R =  ((R1 * (100-tranceparency) + R2 * tranceparency) /100);
			int G =  ((G1 * (100-tranceparency) + G2 * tranceparency) /100);
			int B =  ((B1 * (100-tranceparency) + B2 * tranceparency) /100);

			return new Color(R, G, B);

		}
	 // maps the pen style property to the border line style
	 private int convertBorderStyle(int i)
		{
			// Pen styles not listed here pass through unchanged as the border style.
			switch(i)
			{
				case 0:return 1;
				case 1:
				case 6:
					return 3;
				case 2:
				case 3:
					return 2;
				case 4:
				case 5:
				case 7:
				case 8:
					return 4;
				case 9:
					return 0;
				default: return i;
			}
		}

	 public void paint(Graphics g)
		{

			// The background is filled first so that the inherited painting draws on top of it.
			paintFill(g);
			super.paint(g);
		}

		private void paintFill(Graphics g_)
		{
			  Rectangle bounds= mapGroupRect.getBounds();
			  ChartFillPattern fillP = mapGroupRect.getBackgroupFillPattern();
			  if(fillP !=null)
				{ 
					int   x = bounds.x;
					int   y = bounds.y;
					int  width = bounds.width;
					int  height = bounds.height;
					if(hasShadow)
					{
						width -= shadowWidth;
						height -= shadowWidth;
					}

					// The pattern fills the full bounds size from the origin, in the component's
					// own coordinates; when the data object has no pattern, nothing is filled.
					Rectangle rect = new Rectangle(0, 0, bounds.width, bounds.height);
					fillP.fill((Graphics2D)g_, rect);
				}
		}
		
public void actionPerformed(ActionEvent e)
	{


	}
	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
	}

	private JReportViewer findViewer()
	{
		Container prnt = getParent();
		// Climbs the parent chain until it reaches the enclosing JReportViewer.
		while(!(prnt instanceof JReportViewer))
		{
			prnt = prnt.getParent();
		}
		return (JReportViewer)prnt;
	}

	private boolean hasViewerLink()
	{
		boolean subFlag = false;
		JReportViewer viewer = this.findViewer();
        subFlag = viewer.hasLink(mapGroupRect);
		return subFlag;
	}


}
