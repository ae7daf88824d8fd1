/*
 * Base class for containers that draw their own background or fill pattern, an optional
 * parameter-form title, and a four-sided border with shadow. setProperty reads the border into
 * per-side arrays. A section object whose border has round joints keeps a BorderProperties instead
 * and skips those arrays. Parameter forms also read a pattern and an optional title. paint draws,
 * in order, the background or fill pattern, the title, the pattern, the children through
 * super.paint and finally the border, then restores the clip.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import jet.datastream.DSContainer;
import jet.datastream.DSParameterForm;
import jet.datastream.DSTemplatible;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.util.PropertySetable;

class JReportNewContainer extends JReportContainer
{
    /**
     * The per-side arrays are indexed 0 top, 1 bottom, 2 left, 3 right.
     */
    int[] borderStyle = null;
    int[] borderWidth = null;
    Color[] borderColor = null;

    boolean hasShadow = false;
    Color   shadowColor = null;
    /**
     * isSuccess is cleared when reading the border throws, which makes paint skip the border.
     */
    boolean isSuccess = true;
    int     shadowWidth = 0;

    boolean isDrawDSFormTitle = false;
    DSFormParameterTtile DSPTitle = null;
    /**
     * borderProp is set only for a section object with round border joints; the per-side arrays
     * are then not filled.
     */
    BorderProperties borderProp = null;
    /**
     * The pattern color and style are read only for parameter forms.
     */
    Color patternColor;
    int patternStyle;

    public void setProperty(PropertySetable propertySetable)
    {
        super.setProperty(propertySetable);
        DSContainer object = (DSContainer)propertySetable;
        if(object.getObjectType() == DSTemplatible.PARAMETER_FORM) 
        {
            DSParameterForm dsPForm = (DSParameterForm)propertySetable;
            isDrawDSFormTitle = getBooleanPropertyByName(object, "IsShowTitle");
            patternStyle = getIntPropertyByName(object, "PatternStyle");
            patternColor = getColorPropertyByName(object, "PatternColor");
            if( isDrawDSFormTitle )
                DSPTitle = new DSFormParameterTtile(dsPForm);
        }
        if(object.getObjectType() == DSTemplatible.SECTION_OBJECT)
        {
            // The border properties are converted at this container's resolution; only round-joint
            // borders are kept.
            BorderProperties prop = DrawBorderAdapter.ConvertBorderProperties(object, resolution);
            if(prop.getBorderJoint()== BorderProperties.BORDERJOINT_ROUND)
            {
                borderProp = prop;
            }
        }

        boolean isDrawborder = true;
        // A body shown in LC view reads no border at all.
        if(this instanceof JReportBody && isLCView){
            isDrawborder = false;
        }

        if(isDrawborder)
            if(borderProp == null)
            {    	
                // A NullPointerException from any lookup leaves the arrays partly filled and
                // clears isSuccess.
                try 
                {
                    borderStyle = new int[4];
                    borderWidth=  new int[4];
                    borderColor=  new Color[4];
		    
                    // The shadow width is a fixed default converted to pixels, not a property of
                    // the object.
                    shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);

                    borderStyle[0] = getIntPropertyByName(object, "TopLine");
                    borderStyle[1] = getIntPropertyByName(object, "BottomLine");
                    borderStyle[2] = getIntPropertyByName(object, "LeftLine");
                    borderStyle[3] = getIntPropertyByName(object, "RightLine");
		    
                    borderWidth[0] = Unit.convertUnitToPixel(getIntPropertyByName(object, "border-top-width"), resolution);
                    borderWidth[1] = Unit.convertUnitToPixel(getIntPropertyByName(object, "border-bottom-width"), resolution);
                    borderWidth[2] = Unit.convertUnitToPixel(getIntPropertyByName(object, "border-left-width"), resolution);
                    borderWidth[3] = Unit.convertUnitToPixel(getIntPropertyByName(object, "border-right-width"), resolution);

                    borderColor[0] = getColorPropertyByName(object, "border-top-color");
                    borderColor[1] = getColorPropertyByName(object, "border-bottom-color");
                    borderColor[2] = getColorPropertyByName(object, "border-left-color");
                    borderColor[3] = getColorPropertyByName(object, "border-right-color");
	    
                    hasShadow   = getBooleanPropertyByName(object, "Shadow");
                    shadowColor = getColorPropertyByName(object, "ShadowColor");
                }
                catch(NullPointerException e) {
                    if(JRLog.isError(2))
                        JRLog.error(2, 2401520, propertySetable, e);
                    isSuccess = false;
                }    	                
            }
    }


    public void paint(Graphics g)
    {

        // Sections, heat-map group rectangles and chart data labels draw no background here. Table
        // rows and bodies use the fill pattern, and all other containers use the plain background.
        if (!(this instanceof JReportSection) && !(this instanceof JReportChartHeatMapGroupRect) 
            && !(this instanceof JReportChartDataLabel)) {
            if(this instanceof JReportTableRow || this instanceof JReportBody) {
                drawFillPattern(g);
            } else {
                drawBackGround(g);
            }
        }
            
        if(isDrawDSFormTitle && DSPTitle != null)
        {
            
            Rectangle rect = DSPTitle.getRect();
            // The title rectangle is stored in report units and is converted to pixels before
            // drawing.
            Rectangle rect1 = new Rectangle(Unit.convertUnitToPixel(rect.x, resolution),
                                            Unit.convertUnitToPixel(rect.y, resolution),
                                            Unit.convertUnitToPixel(rect.width, resolution),
                                            Unit.convertUnitToPixel(rect.height, resolution));
            Painter.drawBox(g, rect1.x ,rect1.y ,rect1.width ,rect1.height ,
                            DSPTitle.getBGColor(), null ,0, 0);
            Painter.drawText(g, rect1 ,DSPTitle.getText() ,DSPTitle.getFont() ,
                             DSPTitle.getFGColor() ,false ,DSPTitle.getUnderLine() ,
                             DSPTitle.getStrikout() ,DSPTitle.getAlign() ,true);
          
        }
        Rectangle rect = new Rectangle(0, 0, getSize().width, getSize().height);
        // Style 0 means no pattern; a pattern is drawn over the background.
        if( patternColor != null && patternStyle != 0) {
            Painter.drawPattern(g, rect, patternColor, patternStyle);
        }

        // The clip is saved because child painting may change it; it is restored after the border.
        Shape oldClip = g.getClip();
        super.paint(g);

        // The border is drawn after the children so that it lies over them; chart data labels
        // never get one.
        if(isSuccess && !(this instanceof JReportChartDataLabel))
        {
            Dimension d = getSize();
            Color fillColor = (hasEraser()? getBackground() : null);
            ViewerTools.drawBorder(g, d, fillColor, borderStyle, borderWidth, borderColor,
                    hasShadow, hasShadow, hasShadow, hasShadow, shadowColor, shadowWidth);
                   
        }
        g.setClip(oldClip);
    }

    private void drawFillPattern(Graphics g) {
    	// A null fill property draws nothing.
    	FillPatternProperties fillProp = getFillProp();
        if (fillProp != null) {
            FillPatternAdapter adapter = new FillPatternAdapter(fillProp);
	    Dimension d = getSize();
            adapter.fillPattern(g, new Rectangle(0, 0, d.width, d.height));
        }
    }

    protected void drawBackGround(Graphics g) {
    	Dimension d = getSize();
        Color fillColor = getBackground();
        // The background is filled only when the component has an eraser. The shadow strip is left
        // out, so a 100x50 component with shadow width 4 fills 96x46.
        if(fillColor!=null && hasEraser())
        {
            g.setColor(fillColor);
            int width = d.width;
            int height = d.height;
            if(hasShadow) {
                width -= shadowWidth;
                height -= shadowWidth;
            }
            g.fillRect(0, 0, width, height);
        }
    }

    /**
     * Holds a snapshot of a parameter form's title, read once when it is constructed.
     */
    class DSFormParameterTtile
    {
        private DSParameterForm parameterForm = null;
        
        private Rectangle titleRect = null;
        private String    titleText = null;
        private Color foregroundColor = null;
        private Color backgroundColor = null;
        private Font titleFont;
        private boolean underline;
        private boolean strikeout;
        private int alignment;

        DSFormParameterTtile(DSParameterForm parameterForm )
        {
            this.parameterForm = parameterForm;
            loadTitle();
        }

        private void loadTitle()
        {
            // The rectangle is always read, but font, colors, underline and alignment are read
            // only when the title text is non-empty.
            titleRect = parameterForm.getTitleRec();
            titleText = CCUtil.getStringPropertyByName( parameterForm, "TitleText" );
            if( titleText != null && titleText.length() > 0)
            {
                titleFont = parameterForm.getTitleFont();
                underline = CCUtil.getBooleanPropertyByName( parameterForm, "TitleUnderline" );
                strikeout = false;
                int alignA = CCUtil.getIntPropertyByName( parameterForm, "TitleHorizontalAlignment" );
                // Alignment codes 1 and 3 are swapped and other codes pass through, so 1 becomes 3
                // and 2 stays 2.
                if( alignA == 1)
                {
                    alignment =3;
                }
                else if( alignA ==3)
                    alignment =1;
                else
                    alignment = alignA;
                foregroundColor = CCUtil.getColorPropertyByName( parameterForm, "TitleForeground" );
                backgroundColor = CCUtil.getColorPropertyByName( parameterForm, "TitleBackground" );
            }
        }

        Font getFont()
        {
            return titleFont;
        }

        Rectangle getRect()
        {
            return titleRect;
        }

        String getText()
        {
            return titleText;
        }

        Color getFGColor()
        {
            return foregroundColor;
        }

        Color getBGColor()
        {
            return backgroundColor;
        }

        boolean getUnderLine()
        {
            return underline;
        }

        boolean getStrikout()
        {
            return strikeout;
        }

        int getAlign()
        {
            return alignment;
        }
    }
}
