/*
 * Paints a text object's border lines and shadow before its children, using values that
 * setProperty reads from the data object. setProperty must therefore run before paint. The top
 * line is read only for the piece whose start Y position is 0, and the bottom line only for the
 * finished piece, so an object split over several pieces gets its top border on the first piece
 * and its bottom border on the last.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSTextObj;
import jet.util.PropertySetable;

public class JReportTextObject extends JReportContainer implements PainterConstants{

	Color borderColor;
    int borderWidth;
    /**
     * These stay 0 unless setProperty finds the object starting or finishing in this piece.
     */
    int topStyle = 0;
    int bottomStyle = 0;
    int leftStyle;
    int rightStyle;
    boolean drawShadow;
    Color shadowColor;
    int shadowWidth;
    boolean isStart;
    boolean isFinish;

    @Override
    public void setProperty(PropertySetable dsPropSet) {
        super.setProperty(dsPropSet);
        DSTextObj object = (DSTextObj)dsPropSet;
        isStart = ((DSTextObj)dsPropSet).getStartYPos() == 0;
        isFinish = ((DSTextObj)dsPropSet).isFinish();

        borderColor = getColorPropertyByName(object, "BorderColor");
        borderWidth = getIntPropertyByName(object, "BorderWidth");
        // The border width is stored in units and converted to pixels here; the shadow width is
        // always the library default, converted the same way.
        borderWidth = Unit.convertUnitToPixel(borderWidth,resolution);
        if (isStart) topStyle = getIntPropertyByName(object, "TopLine");
        if (isFinish) bottomStyle = getIntPropertyByName(object, "BottomLine");
        leftStyle = getIntPropertyByName(object, "LeftLine");
        rightStyle = getIntPropertyByName(object, "RightLine");
        drawShadow = getBooleanPropertyByName(object, "Shadow");
        shadowColor = getColorPropertyByName(object,"ShadowColor");
        shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH,resolution);
    }


    @Override
    public void paint(Graphics g) {
    	// The background is passed only when the eraser is on. Two of the shadow flags also
    	// require the finished piece, while the third needs only drawShadow, so part of the shadow
    	// is drawn on every piece.
    	Painter.drawBorder(
				g, 
				getSize(), 
				hasEraser() ? getBackground() : null, 
				borderColor, 
				borderWidth, 
			    topStyle, 
			    bottomStyle, 
			    leftStyle, 
			    rightStyle, 
			    drawShadow && isFinish,
			    drawShadow, 
			    drawShadow && isFinish,
			    isStart,
			    shadowColor, 
			    shadowWidth);
        // The children are painted after the border, so they appear over it.
        super.paint(g);
    }
}
