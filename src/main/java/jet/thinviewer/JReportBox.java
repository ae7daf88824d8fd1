/*
 * Paints a rectangular box with optional fill, per-side border lines and a shadow. setProperty
 * reads these settings from the data-stream object and converts sizes to pixels at the object's
 * resolution. paint then passes them all to Painter.drawBorder. The class also provides property
 * lookup helpers that delegate to CCUtil, and it stores the export info it is given.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

public class JReportBox extends TComponent implements JReportObjectRender,
        PainterConstants {

    /**
     * The object's start Y position, converted to pixels.
     */
    protected int startY = 0;
	private Color borderColor;
	protected int borderWidth;
	protected int topStyle;
	protected int bottomStyle;
	protected int leftStyle;
	protected int rightStyle;
	protected boolean drawShadow;
	protected Color shadowColor;
	protected int shadowWidth;

	/**
	 * Set in setProperty and used for every unit-to-pixel conversion of this box.
	 */
	protected int  resolution;

	protected ExportingInfo    info;
	
  public JReportBox() {
  }

  @Override
  public void setProperty(PropertySetable dsPropSet) {
      JRVisiableResult object = (JRVisiableResult) dsPropSet;
	  Color backColor = getColorPropertyByName(object, "Background");
	// A null background switches the eraser off, so paint passes null in place of a fill color.
	if (backColor != null) {
		setBackground(backColor);
		setEraser(true);
	}
	else
		setEraser(false);
	// The resolution is read first because the border width, start Y and shadow width conversions
	// below depend on it.
	resolution	= object.getResolution();
 	borderColor	= getColorPropertyByName(object, "BorderColor");
	borderWidth = getIntPropertyByName(object,   "BorderWidth");
	borderWidth = Unit.convertUnitToPixel(borderWidth, resolution);
  	topStyle	= getIntPropertyByName(object,   "TopLine");
	bottomStyle = getIntPropertyByName(object,   "BottomLine");
	leftStyle 	= getIntPropertyByName(object,   "LeftLine");
	rightStyle	= getIntPropertyByName(object,   "RightLine");
	drawShadow	= getBooleanPropertyByName(object, "Shadow");
	shadowColor	= getColorPropertyByName(object, "ShadowColor");

    startY = Unit.convertUnitToPixel(object.getStartYPos(), resolution);
	// The shadow width is the fixed default rather than a property, scaled to this resolution.
	shadowWidth	= Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH, resolution);
  }

  @Override
  public void paint(Graphics g) {
	 
      Painter.drawBorder(g, this.getSize(), hasEraser() ? getBackground() : null, borderColor,
                borderWidth, topStyle, bottomStyle, leftStyle, rightStyle,
                drawShadow, shadowColor, shadowWidth);
  }

  /**
   * Does nothing with a record; only the single-argument setProperty configures the box.
   */
  public void setProperty(PropertySetable result, Record record) {
  }

  protected Color getColorPropertyByName(JRObjectResult obj, String key) {
  		return CCUtil.getColorPropertyByName(obj, key);
  }

  protected boolean getBooleanPropertyByName(JRObjectResult obj, String key) {
    return CCUtil.getBooleanPropertyByName(obj, key);
  }

  protected int getIntPropertyByName(JRObjectResult obj, String key) {
      return CCUtil.getIntPropertyByName(obj, key);
  }

  protected String getStringPropertyByName(JRObjectResult obj, String key) {
  		return CCUtil.getStringPropertyByName(obj, key);
  }
  
    @Override
    public void getAuxinfo() {
    }
    @Override
    public void setauxinfo(ExportAuxInfo auxinfo) {
    }
    @Override
    public void setLcView(boolean lcview) { }						

	@Override
	public void setExportInfo(ExportingInfo info) {
    	this.info = info;
    }
}
