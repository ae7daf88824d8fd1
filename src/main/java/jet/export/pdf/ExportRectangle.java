/*
 * Describes a rectangle to export: its outer box, background, four optional border line styles,
 * shadow flags, fill pattern and border joint. Each setter only stores its value. getInnerLocation
 * derives the area inside the borders from location and the current border widths, then caches
 * that area. Set the borders and location before the first call to getInnerLocation, because later
 * changes do not reach the cached box.
 */
package jet.export.pdf;

import java.awt.Color;

import jet.export.util.BorderProperties;
import jet.export.util.FillPatternProperties;

/**
 * The extended rect object
 *
 *
 */

class ExportRectangle  {

    Box location;
    /**
     * Built lazily by getInnerLocation and never reset, so it reflects the borders as they were at
     * the first call.
     */
    private Box innerLocation = null;
    ExportLineStyle leftBorderStyle = null;
    ExportLineStyle rightBorderStyle = null;
    ExportLineStyle topBorderStyle = null;
    ExportLineStyle bottomBorderStyle = null;
    Color background;
    boolean drawHShadow = false;
    boolean drawVShadow = false;
    boolean indentHShadow = false;
    boolean indentVShadow = false;
    Color shadowColor;
    int shadowWidth;
    FillPatternProperties fillProp = null;
    /**
     * Starts as a miter joint, and roundJointRadius stays 0 until it is set.
     */
    int borderJoint = BorderProperties.BORDERJOINT_MITER;
    float roundJointRadius = 0;

    /**
     * Copies all style fields but not innerLocation, so a copy works out its own inner box on
     * first use. The border styles and fill properties are the same objects as in the source.
     */
    ExportRectangle (ExportRectangle expRec) {
        this.location = expRec.location;
        this.leftBorderStyle = expRec.leftBorderStyle;
        this.rightBorderStyle = expRec.rightBorderStyle;
        this.topBorderStyle = expRec.topBorderStyle;
        this.bottomBorderStyle = expRec.bottomBorderStyle;
        this.background = expRec.background;
        this.drawHShadow = expRec.drawHShadow;
        this.drawVShadow = expRec.drawVShadow;
        this.indentHShadow = expRec.indentHShadow;
        this.indentVShadow = expRec.indentVShadow;
        this.shadowColor = expRec.shadowColor;
        this.shadowWidth = expRec.shadowWidth;
        this.fillProp = expRec.fillProp;
        this.borderJoint = expRec.borderJoint;
        this.roundJointRadius = expRec.roundJointRadius;
    }

    /**
     * Borders stay null, and getInnerLocation treats a null side as zero width.
     */
    ExportRectangle (Box location, Color background) {
        // Set member vars.
        this.location = location;
        this.background = background;
    }

    /**
     * Puts one ExportLineStyle object on all four sides, so all four insets in getInnerLocation
     * are equal.
     */
    public void setExpRectLine(ExportLineStyle borderStyle) {
        // Set member vars.
        this.bottomBorderStyle = borderStyle;
        this.topBorderStyle = borderStyle;
        this.rightBorderStyle = borderStyle;
        this.leftBorderStyle = borderStyle;
    }

    public void setExpRectBorder(ExportLineStyle leftBorderStyle,
                                 ExportLineStyle topBorderStyle,
                                 ExportLineStyle rightBorderStyle,
                                 ExportLineStyle bottomBorderStyle) {
        // Set member vars.
        this.leftBorderStyle = leftBorderStyle;
        this.topBorderStyle = topBorderStyle;
        this.rightBorderStyle = rightBorderStyle;
        this.bottomBorderStyle = bottomBorderStyle;
    }

  public void setLeftBorder(ExportLineStyle leftBorderStyle){
     this.leftBorderStyle = leftBorderStyle;
  }
  public void setTopBorder(ExportLineStyle topBorderStyle){
     this.topBorderStyle = topBorderStyle;
  }
  public void setRightBorder(ExportLineStyle rightBorderStyle){
     this.rightBorderStyle = rightBorderStyle;
  }
    public void setBottomBorder(ExportLineStyle bottomBorderStyle){
      this.bottomBorderStyle = bottomBorderStyle;
   }
   public void setExpRectBackground(Color background) {
    // Set member vars.
    this.background = background;
   }
    /**
    * fill pattern
     */
    public void setFillPatternProperties(FillPatternProperties fillProp) {
    // Set member vars.
    this.fillProp = fillProp;
   }
    /**
    * border joint
     */
    public void setBorderJoint(int borderJoint) {
    // Set member vars.
    this.borderJoint = borderJoint;
   }
    /**
    * round joint radius
     */
    public void setRoundJointRadius(float radius) {
    // Set member vars.
    this.roundJointRadius = radius;
   }

    /**
     * Each side is inset by half its line width, since a border stroke is centred on the edge. For
     * example, location (10, 20, 100, 50) with left and right widths of 2, top 4 and no bottom
     * gives (11, 22, 98, 48).
     */
    public Box getInnerLocation() {
        if(innerLocation == null) {
            float left = leftBorderStyle == null? 0 : leftBorderStyle.lineWidth/2,
                  top = topBorderStyle == null? 0 : topBorderStyle.lineWidth/2,
                  right = rightBorderStyle == null? 0 : rightBorderStyle.lineWidth/2,
                  bottom = bottomBorderStyle == null? 0 : bottomBorderStyle.lineWidth/2;
            // The insets are applied to a new Box built from location, not to location itself.
            Box box = new Box(location);
            box.x += left;
            box.y += top;
            box.width = box.width - left - right;
            box.height = box.height - top - bottom;

            innerLocation = box;
        }
        return innerLocation;
    }

    /**
     * The horizontal and vertical shadows are flagged separately, and each can also be marked as
     * indented.
     */
    public void setShadow(boolean drawHShadow, boolean drawVShadow,
                                boolean indentHShadow, boolean indentVShadow,
                                Color shadowColor, int shadowWidth) {
        this.drawHShadow = drawHShadow;
        this.drawVShadow = drawVShadow;
        this.indentHShadow = indentHShadow;
        this.indentVShadow = indentVShadow;
        this.shadowWidth = shadowWidth;
        this.shadowColor = shadowColor;
    }
}
