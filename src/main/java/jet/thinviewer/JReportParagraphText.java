/*
 * Draws one paragraph text run in the viewer. setProperty reads the resolution and background,
 * then buildExportTexts turns the text into ExportText entries carrying pixel position, font,
 * color and optional underline and strike-out lines. paint fills the background and draws each
 * entry in list order. setExportInfo must be called before setProperty, because buildExportTexts
 * asks exportInfo for the font.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.export.util.FontInfo;
import jet.naming.PropertyNames;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JReportParagraphText extends TComponent implements JReportObjectRender, PainterConstants {
	
	private int resolution;
	
	/**
	 * Drawing list filled by buildExportTexts; it can hold null entries for empty words, which
	 * drawExportText skips.
	 */
	private List expTexts=new ArrayList();
	
	private ExportingInfo exportInfo;

	public void setLcView(boolean lcview) {
	}
	public void getAuxinfo() {
		
	}
	public void setauxinfo(ExportAuxInfo auxinfo) {
		
	}
	public void setExportInfo(ExportingInfo expInfo){
		exportInfo=expInfo;
	}
	public void setProperty(PropertySetable dsPropSet)
	{
		DSParagraphText dsText = (DSParagraphText)dsPropSet;
		// Set first because every pixel conversion in buildExportTexts uses it.
		this.resolution=dsText.getResolution();
		// A Background property turns on the eraser so fillBackground paints it; without one no
		// background is painted.
		Color bgColor = CCUtil.getColorPropertyByName(dsText, "Background");
		if (bgColor != null) {
			setBackground(bgColor);
			setEraser(true);
		} else {
			setEraser(false);
		}
		// buildExportTexts adds to the current expTexts and returns that same list.
		expTexts=buildExportTexts(dsText);
	}
	
	
	
	  public void paint(Graphics g)
	  {
		  // Fractional font metrics follow the viewer-wide precise flag; graphics that are not
		  // Graphics2D get no hint.
		  if(g instanceof Graphics2D){
				if (JReportViewer.isPrecise){
					((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				}else{
					((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
				}
				
			}
	    fillBackground(g);
	    for(int i=0;i<this.expTexts.size();i++){
	    	ExportText expText=(ExportText)this.expTexts.get(i);
	    	this.drawExportText(g, expText);
	    }
	  }
	  
	private void drawExportText(Graphics g,ExportText expText){
		// A null entry or a null color draws nothing. The color is set before the font and text
		// checks, so an entry with a color but no font still changes g's color.
		if(expText==null||(expText).color==null){
			return;
		}
		g.setColor((expText).color);
		if((expText).font==null||(expText).text==null||(expText).text.length()<=0){
			return;
		}
		g.setFont(expText.font);
		FontMetrics fm=g.getFontMetrics();
		int fHeight=fm.getHeight();
		int fAscent=fm.getAscent();
		int leading=fm.getLeading();
		
		int x0=expText.x;
		// expText.y is the top of the line, so the ascent is added to get the baseline; for
		// example y=100 and ascent 12 give baseline 112.
		int y0=expText.y+fAscent;
		g.drawString(expText.text,x0,y0);
	      
		ExportLine line=expText.underLine;
		if(line!=null){
			int x1 = x0+line.length, y1= y0;
		    // The underline offset below the baseline is the font size, plus 2 if bold, divided by
		    // 10 and capped at 2; a bold 12-point font gives 14/10=1, and 24-point gives 2.
		    int lw = Math.min((expText.font.getSize() + (expText.font.isBold()?2:0))/10, 2);
		    UnderLinePainter.paint(g, x0, y0+lw, x1, y1+lw, line.style, line.color);
		}
		line=expText.strikeOutLine;
		if(line!=null){
			// The strike-out y is recomputed from the top as half the font height plus 1 if
			// leading is positive, else 3; for example y=100, height 16 and leading 0 give 111.
			y0=expText.y+fHeight/2+(leading>0?1:3);
			int x1 = x0+line.length, y1= y0;
			int lw=1;
			Painter.drawLine(g, x0, y0, x1, y1, line.color, lw, line.style);
		}
	}
	private void fillBackground(Graphics g) {
		Dimension size = getSize();
		Color color = getBackground();
		if ((color != null) && (hasEraser())) {
			g.setColor(color);
			g.fillRect(0, 0, size.width, size.height);
		}
	}
	private List buildExportTexts(DSParagraphText paraph){
		String text=paraph.getText();
		if ((text != null) && (text.length() > 0)) {
			Color color = CCUtil.getColorPropertyByName(paraph, "Foreground");

			// Font name and size come from exportInfo, which must already be set.
			FontInfo fontinfo = this.exportInfo.getFontInfo(paraph);
			String fontName = fontinfo.getFontName();
			int fontStyle = 0;
			if (CCUtil.getBooleanPropertyByName(paraph, "Bold")) {
				// Bold and italic combine as bit flags with the same values as java.awt.Font.BOLD
				// and Font.ITALIC.
				fontStyle |= 1;
			}
			if (CCUtil.getBooleanPropertyByName(paraph, "Italic")) {
				fontStyle |= 2;
			}
			boolean isSuperscript = CCUtil.getIntPropertyByName(paraph, "SupersubScript") != 0;

			float fontsize = fontinfo.getFontSize();
			// Any nonzero SupersubScript shrinks the size to two thirds, for example 12 becomes 8.
			if (isSuperscript) fontsize = fontsize * 2.0F / 3.0F;
			Font font = FontSets.getFont(fontName, fontStyle, fontsize, this.resolution);
			ExportLine underLine=this.buildUnderLine(paraph);
			ExportLine strikeOutLine=this.buildStrikeOutLine(paraph);
			// Alignment is read from the parent, which the cast requires to be a DSParagraph.
			int align=CCUtil.getIntPropertyByName((DSParagraph)paraph.getParent(), PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
			// With alignment 3 and at least one word, each word becomes its own entry sharing Y,
			// font, color and lines, and the method returns without a whole-text entry. With no
			// words it falls through to the single-entry path.
			if(align==3){
				DSParagraphText dstext=paraph;
				int wordsNumber=dstext.getWords().size();
				if(wordsNumber>0){
					ExportText expText;
					for(int i=0;i<wordsNumber;i++){						
						text=(String)dstext.getWords().elementAt(i);
						// Word offsets are added to the text X in report units and converted to
						// pixels after the sum.
						int textX=Unit.convertUnitToPixel(dstext.getWordsPosition()[i]+dstext.getTextX(),this.resolution);
						int textY=Unit.convertUnitToPixel(dstext.getTextY(),this.resolution);

						expText=this.createExportText(text,textX,textY,font,color,underLine,strikeOutLine);
						this.expTexts.add(expText);		
					}
					return this.expTexts;
				}				
			}
			int textX=Unit.convertUnitToPixel(paraph.getTextX(),this.resolution);
			int textY=Unit.convertUnitToPixel(paraph.getTextY(),this.resolution);
			ExportText expText=this.createExportText(text,textX,textY,font,color,underLine,strikeOutLine);
			this.expTexts.add(expText);		
		}
		return this.expTexts;
	}
	
	private ExportText createExportText(String text,int x,int y,Font font,
			Color color,ExportLine underLine,ExportLine strikeOutLine){ 
		ExportText expText=null;
		// Null or empty text yields null, which callers still add to the list.
		if(text!=null&&text.length()>0){
			expText=this.new ExportText(text);
			expText.color=color;			
			expText.font=font;
			expText.x=x;
			expText.y=y;
			expText.strikeOutLine=strikeOutLine;
			expText.underLine=underLine;
		}	
		return expText;
	}
	
	/**
	 * The line length is the paragraph width in pixels, and drawExportText measures it from each
	 * entry's x.
	 */
	private ExportLine buildUnderLine(DSParagraphText paraph){
		ExportLine ret=null;
		
		boolean underLine = CCUtil.getBooleanPropertyByName(paraph, "Underline");
		if(underLine){
			ret=this.new ExportLine();			
			ret.style = convertUnderLineStyle(CCUtil.getIntPropertyByName(paraph, "UnderlineStyle"));
			ret.color = CCUtil.getColorPropertyByName(paraph, "UnderlineColor");
			ret.x=Unit.convertUnitToPixel(paraph.getX(),this.resolution);
			ret.y=Unit.convertUnitToPixel(paraph.getY(),this.resolution);
			ret.length=Unit.convertUnitToPixel(paraph.getWidth(),this.resolution);
		}
		return ret;
	}
	
	/**
	 * Values 1 to 16 pass through unchanged; 0 and anything out of range become 1.
	 */
	private int convertUnderLineStyle(int lineStyle){
		switch(lineStyle) {
		case 1 : return 1;		     
		case 2 : return 2;
		case 3 : return 3;
		case 4 : return 4;
		case 5 : return 5;
		case 6 : return 6;
		case 7 : return 7;
		case 8 : return 8;
		case 9 : return 9;
		case 10: return 10;
		case 11: return 11;
		case 12: return 12;
		case 13: return 13;
		case 14: return 14;
		case 15: return 15;
		case 16: return 16;
		       default: return 1;
		}
	}
	
	private ExportLine buildStrikeOutLine(DSParagraphText paraph){
		ExportLine ret=null;
		
		boolean strikeOut = CCUtil.getBooleanPropertyByName(paraph, "StrikeOut");
		if(strikeOut){
			ret=this.new ExportLine();			
			ret.style = convertStrikeOutStyle(CCUtil.getIntPropertyByName(paraph, "StrikeoutStyle"));
			ret.color = CCUtil.getColorPropertyByName(paraph, "StrikeoutlineColor");
			ret.x=Unit.convertUnitToPixel(paraph.getX(),this.resolution);
			ret.y=Unit.convertUnitToPixel(paraph.getY(),this.resolution);
			ret.length=Unit.convertUnitToPixel(paraph.getWidth(),this.resolution);
		}
		return ret;
	}
	
	/**
	 * Maps 0 to 1, 1 to 5 and anything else to 0; the result is the style that Painter.drawLine
	 * receives.
	 */
	private int convertStrikeOutStyle(int lineStyle){
		switch(lineStyle){
		case 0: return 1;		     
		case 1: return 5;
		default:return 0;
		}
	}
	/**
	 * One drawable run: top-left pixel position, font, color and optional decoration lines.
	 */
	class ExportText{
		int x=0;
		int y=0;
		Font font;
		String text=null;
		Color color;
		ExportLine underLine;
		ExportLine strikeOutLine;
		ExportText(String text){
			this.text=text;
		}
	}	
	class ExportLine{
		int x,y,length,style;
		Color color;
	}
}
