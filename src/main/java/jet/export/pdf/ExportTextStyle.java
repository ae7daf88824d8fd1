/*
 * Records how a run of text is drawn: its foreground color, PDF font, embedding flag, underline
 * and strikethrough settings, horizontal alignment, ascent and right padding. The setters only
 * store values. The copy constructor copies each field by reference, including the propsChangedBy
 * Vector of integer property codes, so a copy and its source record changed properties into the
 * same list.
 */
package jet.export.pdf;

import java.awt.Color;
import java.util.Vector;

/**
 * Keeps information which describes the style of text
 *
 *
 */

class ExportTextStyle {

    /**
     * Only color, font and embedding are set here. Both lines are off with style 0 and null
     * colors, and alignment and ascent are 0.
     */
    ExportTextStyle (Color foreground, PDFFont font, boolean embedded) { // Set member vars.
        this.foreground = foreground;
        this.font = font;
        this.embedded = embedded;
    }
	//Is there a line?
    boolean haveUnderline = false;
    boolean haveStrikethrough = false;
    Color foreground = null;
    Color underlineColor = null;
    Color throughlineColor = null;
    int underlineStyle = 0;
    int throughlineStyle = 0;
    PDFFont font ;
    boolean embedded = false;
	    int HorizontalAlignment;
	    int ascent;
	    float rightPadding = 0.0f;

    /**
     * Assigning propsChangedBy here drops the Vector made by the field initializer and shares the
     * source's list instead.
     */
    public ExportTextStyle(ExportTextStyle style) {
	    foreground = style.foreground;
       font = style.font;
	    embedded = style.embedded;
        haveUnderline = style.haveUnderline;
        underlineStyle = style.underlineStyle;
        underlineColor = style.underlineColor;
        haveStrikethrough = style.haveStrikethrough;
	    throughlineStyle = style.throughlineStyle;
	    throughlineColor = style.throughlineColor;
	    HorizontalAlignment = style.HorizontalAlignment;
       ascent = style.ascent;
	    propsChangedBy = style.propsChangedBy;
	    rightPadding = style.rightPadding;
    }

    public void setFont (Color foreground, PDFFont font,
                                    boolean embedded) {
       this.foreground = foreground;
	    this.font = font;
       this.embedded = embedded;
   }

   /**
    * Unlike setFont, this leaves font and embedding as they are.
    */
   public void setForeColor(Color foreground) {
       this.foreground = foreground;
  }
   public void setUnderlineColor(Color underlineColor) {
       this.underlineColor = underlineColor;
   }
   public void setStrikethroughColor(Color throughlineColor) {
       this.throughlineColor = throughlineColor;
   }
   /**
    * The flag, style and color are set together, while setUnderlineColor changes only the color.
    */
   public void setUnderline(boolean haveUnderline, int underlineStyle,
                                Color underlineColor) {
       this.haveUnderline = haveUnderline;
	    this.underlineStyle = underlineStyle;
       this.underlineColor = underlineColor;
   }
   public void setStrikethrough(boolean haveStrikethrough,
                                         int throughlineStyle,
                                         Color throughlineColor) {
       this.haveStrikethrough = haveStrikethrough;
		this.throughlineStyle = throughlineStyle;
		this.throughlineColor = throughlineColor;
   }

   public void setAlignment(int hAlign) {
       this.HorizontalAlignment = hAlign;
   }
   public void setAscent(int ascent) {
       this.ascent = ascent;
   }
   public void setRightPadding(float padding) {
       this.rightPadding = padding;
   }


   Vector propsChangedBy = new Vector();
   public Vector getPropsChangedBy() {
       return propsChangedBy;
   }
   public void addPropsChangedBy(int prop) {
       // The code is boxed to an Integer before being stored in the raw Vector.
       propsChangedBy.add(new Integer(prop));
   }
	
}
