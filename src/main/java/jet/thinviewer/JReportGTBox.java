/*
 * Paints a plain box whose fill colour and border colour, width and style come from a report
 * result object. setProperty reads those properties once, converts the border width to pixels and
 * marks the component as an eraser only when a fill colour exists; paintShape then draws the
 * outline and paintInterior the fill. The property getters delegate to CCUtil so subclasses share
 * one lookup path, and the remaining interface methods do nothing here.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

public class JReportGTBox extends TComponent implements JReportObjectRender ,guitools.toolkit.FigurePeer
{
	Color borderColor, fillColor;
	int borderWidth, borderStyle;
	private ExportingInfo exportingInfo;

	protected int resolution;

	public JReportGTBox()
	{
	}

	public void setProperty(PropertySetable dsPropSet)
	{
		JRObjectResult object = (JRObjectResult)dsPropSet;
		resolution = object.getResolution();

		fillColor = getColorPropertyByName(object, "Background");

		borderColor = getColorPropertyByName(object, "BorderColor");
		borderWidth = getIntPropertyByName(object, "BorderWidth");
		borderStyle = getIntPropertyByName(object, "BorderStyle");

		// The border width is converted to pixels at the object's own resolution before paintShape
		// uses it.
		borderWidth = Unit.convertUnitToPixel(borderWidth, resolution);

		// Without a Background colour the box is not an eraser and paintInterior draws nothing, so
		// whatever lies beneath shows through.
		setEraser(fillColor != null);
	}

	public void paintShape(Graphics g)
	{
		Dimension d = getSize();
		// Passing null as fill draws only the border over the full component size.
		Painter.drawBox(g, 0, 0, d.width, d.height, null, borderColor, borderWidth, borderStyle);
	}

	public void paintInterior(Graphics g)
	{
		if(fillColor != null)
		{
			Dimension d = getSize();
			// Zero border width and style are passed here because the outline is left to
			// paintShape.
			Painter.drawBox(g, 0, 0, d.width, d.height, fillColor, borderColor , 0, 0);
		}
	}

	public void setProperty(PropertySetable result, Record record) {
	}

	public void getAuxinfo() {
	}


	public void setauxinfo(ExportAuxInfo auxinfo) {
	}

    protected Color getColorPropertyByName(JRObjectResult obj, String key)
    {
        return CCUtil.getColorPropertyByName(obj, key);
    }

    protected boolean getBooleanPropertyByName(JRObjectResult obj, String key)
    {
        return CCUtil.getBooleanPropertyByName(obj, key);
    }

    protected int getIntPropertyByName(JRObjectResult obj, String key)
    {
        return CCUtil.getIntPropertyByName(obj, key);
    }

    /**
     * Returns null when the property has no image resource rather than failing.
     */
    protected Image getImagePropertyByName(JRObjectResult obj, String key)
    {
        ImageResource imageResource =  CCUtil.getImagePropertyByName(obj, key);
        if(imageResource == null)
        {
           return null;
       	}
		return imageResource.getImage();  
    }

    protected String getStringPropertyByName(JRObjectResult obj, String key)
    {
        return CCUtil.getStringPropertyByName(obj, key);
    }

	public void setLcView(boolean lcview) {
	}

	public void setExportInfo(ExportingInfo inf) {
		// Stored only; nothing in this class reads it.
		exportingInfo = inf;
	}
}
