/*
 * A container that adds no serialized properties of its own, since reading, writing and length all
 * defer to the parent, and that lays out a title band across its top. The title font comes from
 * the bold, italic, size and face properties. The band height is that font's line height plus
 * vertical padding above and below. The title's start position follows the horizontal alignment
 * property. Title visibility can be overridden at runtime through setShowTitle, which then takes
 * precedence over the stored property.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderUtil;
import jet.util.FontSets;
import jet.util.TextBreaker;

public class DSParameterForm extends DSContainer {
	
	@Override
	public DSTemplatible getSelfRptDC() {
		return null;
	}
	
	@Override
	protected void readProperties(DataInput in, DSDataStreamable ds) 
		throws IOException, JRStopEngineException{
		super.readProperties(in, ds);
	}

	@Override
	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
	}

	@Override
	protected int propLength() {
		return super.propLength();
	}
	
	/**
	 * Set through setShowTitle; until it is set, isShowTitle reads the "IsShowTitle" property.
	 */
	private Boolean showTitle = null;

	public boolean isShowTitle() {
		// After setShowTitle has been called, the override wins from then on, because nothing
		// resets the field to null. Until then, the stored property must hold a non-null Boolean
		// for the unboxing to succeed.
		return showTitle != null ? showTitle : (Boolean)getPropertyByName("IsShowTitle").getObject();
	}

	public void setShowTitle(boolean runtimeShowTitle) {
		this.showTitle = runtimeShowTitle;
	}

	public Font getTitleFont(){
		Font font = null;
		int fontStyle = 0;
		if((Boolean)getPropertyByName("TitleBold").getObject()){
			fontStyle |= Font.BOLD;
		}
		if((Boolean)getPropertyByName("TitleItalic").getObject()){
			fontStyle |= Font.ITALIC;
		}
		// TitleFontSize is stored in units and converted to pixels before FontSets builds the
		// font.
		int fontSizUnit = ((Integer)getPropertyByName("TitleFontSize").getObject()).intValue();
		int fontS = Unit.convertUnitToPixel(fontSizUnit);
		
		font = FontSets.getFont((String)getPropertyByName("TitleFontFace").getObject(),fontStyle, fontS);
		return font;
	}
	
	public int getTitleHeight() {
		// Measures the glyph "j", which has a descender, in pixels and converts the result back to
		// units at this object's resolution.
		int pHeight = (int)TextBreaker.charsHeight("j", getTitleFont(), false);
		int unitHeight = Unit.convertPixelToUnit(pHeight, getResolution());
		// Padding is added both above and below the text; getTitleXY uses the same top padding as
		// its y offset.
		unitHeight += (2 * verticalPadding);
		return unitHeight;
	}

	/**
	 * Both paddings are in units, like the widths and heights they are combined with.
	 */
	private int horizontalPadding = Unit.convertInchToUnit(0.03);//gap between align and bounds
	private int verticalPadding = Unit.convertInchToUnit(0.02);//gap between align and bounds
	
	public Rectangle getTitleRec() {
		return new Rectangle(0, 0, getWidth(), getTitleHeight());
	}

	public int[] getTitleXY(){
		int[] xy = new int[2];
		
		xy[1] = verticalPadding;
		
		// Alignment codes 0 and 3 place the text at the left padding, 1 right-aligns it and 2
		// centers it. Any other value leaves x at 0.
		int h_align = ((Number)RenderUtil.getPropertyByName(this, "TitleHorizontalAlignment")).intValue();
		
		if(h_align == 0 || h_align == 3){
			xy[0] = horizontalPadding;
		} else {
			int textW = (int)RenderGraphicsToolkit.getBounds((String)RenderUtil.getPropertyByName(this, "TitleText"), getTitleFont(), false).getWidth();
			// The text width is measured in pixels, so it is converted to units to be comparable
			// with getWidth.
			textW = Unit.convertPixelToUnit(textW);
			
			//right or center align, need to compute the start x
			if(h_align == 1){
				// With width 1000, padding 20 and text 300, x = 1000 - 20 - 300 = 680.
				xy[0] = getWidth() - horizontalPadding - textW;
			} else if(h_align == 2){
				// Centering ignores padding: with width 1000 and text 300, x = 350.
				xy[0] = (getWidth() - textW) / 2;
			}
		}
	
		return xy;
	}
}
