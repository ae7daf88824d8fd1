package jet.export.pdf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import jet.datastream.DSTableCell;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.pdf.core.common.font.PDFFontInfo;
import jet.export.pdf.core.exception.DocumentException;
import jet.export.util.BorderProperties;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;

/**
 * Draws exported boxes, lines, text and fills onto PDF pages through pdfWriter. Positions are in
 * points, with the page origin added.
 */
public class ExportToPDF extends AbstractExporter implements PDFConstants {

	private int originX, originY;

	private int pageWidth, pageHeight;

	private int currentPageIndex;

	private PDFWriter pdfWriter;

	private PdfExt pdfExt;

	private int baseX;

	private PDFCache pdfCache;

	private ExportAuxInfo auxInfo;

	private String language = null;

	/*如果drawHShadow为true，说明有水平阴影，此时只将height减去阴影的宽度*/
	/*如果drawVShadow为true，说明有垂直阴影，此时只将width减去阴影的宽度*/
	private void drawBoxBorders(Box box, Color fillColor, Color[] borderColor,
	               float[] borderWidth, int[] borderStyle, boolean drawHShadow,
	               boolean drawVShadow, boolean indentHShadow, boolean indentVShadow,
	               Color shadowColor, int shadowWidth) {
		// The shadow strip is cut off first, so the borders sit inside it. The shadow itself is
		// later filled using the full box size.
		float width = box.width;
        float height = box.height;
		if(drawHShadow)height -= shadowWidth;
		if(drawVShadow)width -= shadowWidth;

		if(borderColor != null) {
			// Index 0 is top, 1 left, 2 bottom, 3 right. A side is skipped when its width is 0,
			// its color is null or equals the fill, or its style is 0. Each line is offset by half
			// its width so the stroke stays inside the box.
			if (borderWidth[0] > 0 && borderColor[0] != null &&
			    !borderColor[0].equals(fillColor) && borderStyle[0] != 0) {
			    // Style 5 is drawn as two solid lines. The second one is two widths further in
			    // from the edge.
			    if(borderStyle[0] != 5)
					pdfWriter.drawLine(box.x, borderWidth[0] / 2 + box.y,
						   width + box.x,
						   borderWidth[0] / 2 + box.y, borderWidth[0],
						   borderStyle[0], borderColor[0]);
				else{
					pdfWriter.drawLine(box.x, borderWidth[0] / 2 + box.y,
						   width + box.x,
						   borderWidth[0] / 2 + box.y, borderWidth[0],
						   1, borderColor[0]);
	        		pdfWriter.drawLine(box.x,
						borderWidth[0] * 2 + borderWidth[0] / 2 + box.y,
						width + box.x,
						borderWidth[0] * 2 + borderWidth[0] / 2 + box.y,
						borderWidth[0], 1, borderColor[0]);
	            }
			}
			if (borderWidth[2] > 0 && borderColor[2] != null &&
                !borderColor[2].equals(fillColor) && borderStyle[2] != 0) {
			    if(borderStyle[2] != 5)
					pdfWriter.drawLine(box.x,
						   height - borderWidth[2] / 2 + box.y,
						   width + box.x,
						   height - borderWidth[2] / 2 + box.y,
						   borderWidth[2], borderStyle[2], borderColor[2]);
				else{
			 		pdfWriter.drawLine(box.x,
						height - borderWidth[2] / 2 + box.y,
						width + box.x,
						height - borderWidth[2] / 2 + box.y,
						borderWidth[2], 1, borderColor[2]);
					pdfWriter.drawLine(box.x,
						height - borderWidth[2] * 2 - borderWidth[2] / 2 + box.y,
						width + box.x,
						height - borderWidth[2] * 2 - borderWidth[2] / 2 + box.y,
						borderWidth[2], 1, borderColor[2]);
				}
			}
			if (borderWidth[1] > 0 && borderColor[1] != null &&
                !borderColor[1].equals(fillColor) && borderStyle[1] != 0) {
			    if(borderStyle[1] != 5)
					pdfWriter.drawLine(borderWidth[1] / 2 + box.x, box.y,
						   borderWidth[1] / 2 + box.x,
						   height + box.y,
						   borderWidth[1], borderStyle[1], borderColor[1]);
				else{
			  		pdfWriter.drawLine(borderWidth[1] / 2 + box.x, box.y,
						   borderWidth[1] / 2 + box.x,
						   height +box.y,
						   borderWidth[1], 1, borderColor[1]);
					pdfWriter.drawLine(borderWidth[1] * 2 + borderWidth[1] / 2 + box.x, box.y,
						   borderWidth[1] * 2 + borderWidth[1] / 2 + box.x,
						   height+box.y,
						   borderWidth[1], 1, borderColor[1]);
				}
			}
			if (borderWidth[3] > 0 && borderColor[3] != null &&
                !borderColor[3].equals(fillColor) && borderStyle[3] != 0) {
			    if(borderStyle[3] != 5)
					pdfWriter.drawLine(width - borderWidth[3] / 2 + box.x, box.y,
						   width - borderWidth[3] / 2 + box.x,
						   height + box.y,
						   borderWidth[3], borderStyle[3], borderColor[3]);
				else{
          			pdfWriter.drawLine(width - borderWidth[3] / 2 + box.x, box.y,
					   width - borderWidth[3] / 2 + box.x,
					   height+box.y,
					   borderWidth[3], 1, borderColor[3]);
					pdfWriter.drawLine(width - borderWidth[3] * 2 - borderWidth[3] / 2 + box.x, box.y,
					   width - borderWidth[3] * 2- borderWidth[3] / 2 + box.x,
					   height+box.y,
					   borderWidth[3], 1, borderColor[3]);

				}
			}
		}

		// An indent moves the start of the shadow strip along by shadowWidth, so the strip starts
		// clear of the box's corner.
		if((drawHShadow||drawVShadow)&& shadowColor != null && shadowWidth > 0){
			if(drawHShadow){
				int indentHValue = indentHShadow?shadowWidth:0;
				pdfWriter.fillRect(indentHValue + box.x, box.height - shadowWidth + box.y,
						box.width - indentHValue,
						shadowWidth, shadowColor);
			}
			if(drawVShadow){
				int indentVValue = indentVShadow?shadowWidth:0;
				pdfWriter.fillRect(box.width - shadowWidth + box.x, indentVValue + box.y,
						shadowWidth,
						box.height - indentVValue, shadowColor);
			}
		}
	}

	private void drawExpLine(ExportLine expLine) {
        ExportLineStyle expLineStyle;
        expLineStyle = expLine.lineStyle;
        if (expLineStyle != null && expLineStyle.color != null &&
            expLineStyle.lineWidth > 0) {
            float lineWidth = expLineStyle.lineWidth;
            // Style 5 is a double line. Below width 3 it is drawn as one solid line at full width.
            // From width 3 up it becomes two solid strokes, each a third of the width, the second
            // one shifted by two thirds. For width 6 that gives two 2pt strokes 4pt apart.
            if(expLineStyle.lineStyle == 5){
                if(lineWidth < 3){
                    pdfWriter.drawLine(expLine.startX, expLine.startY, expLine.endX,
                            expLine.endY, expLineStyle.lineWidth, 1, expLineStyle.color);
                }
                else{
                    // A slanted double line of width 3 or more matches neither this branch nor the
                    // next one, so it gets no stroke at all.
                    if(expLine.startX == expLine.endX){//竖线
                        pdfWriter.drawLine(expLine.startX, expLine.startY, expLine.endX,
                                expLine.endY, lineWidth / 3, 1, expLineStyle.color);
                        pdfWriter.drawLine(expLine.startX + lineWidth * 2 / 3,
                                        expLine.startY, expLine.endX + lineWidth * 2 / 3,
                                        expLine.endY, lineWidth / 3, 1, expLineStyle.color);
                    }
                    else if(expLine.startY == expLine.endY){//横线
                        pdfWriter.drawLine(expLine.startX, expLine.startY, expLine.endX,
                               expLine.endY, lineWidth / 3, 1, expLineStyle.color);
                        pdfWriter.drawLine(expLine.startX,
                                        expLine.startY + lineWidth * 2 / 3, expLine.endX,
                                        expLine.endY + lineWidth * 2 / 3, lineWidth / 3, 1, expLineStyle.color);
                    }
                }
            }
            else if (expLineStyle.lineStyle != 0) {
                pdfWriter.drawLine(expLine.startX, expLine.startY, expLine.endX,
                                     expLine.endY, lineWidth, expLineStyle.lineStyle, expLineStyle.color);
             }
        }
	}

	private void fillRectPattern(ExportRectangle expRect)throws IOException{
		if(expRect.fillProp==null)return;
		Box box = new Box(expRect.getInnerLocation());
		if (box != null) {
			FillPatternAdapter adapter = new FillPatternAdapter(expRect.fillProp);
			//将渐变填充作为图片填充
			if(expRect.fillProp.getFillPatternType()==2
					&& expRect.fillProp.getGradientStyle() == 1){
				// The gradient is rendered into a bitmap the size of the box in points and then
				// embedded as an image. Width and height are cut to int, so a box under 1pt gives
				// a zero size, and BufferedImage rejects that.
				Image  image = new BufferedImage((int)box.width,
						(int)box.height,BufferedImage.TYPE_INT_RGB);
				Graphics g = image.getGraphics();
				// The white fill first gives the pattern an opaque base, because TYPE_INT_RGB has
				// no alpha.
				g.setColor(Color.WHITE);
				g.fillRect(0,0,(int)box.width,(int)box.height);
				adapter.fillPattern(g,new Rectangle(0,0,(int)box.width,
						(int)box.height));
				writeImage(null, image, box.x,
						box.y, box.width,
						box.height, null);
			}
            else {

				// The graphics from getBoxGraphics scale by 72/resolution, so the pattern
				// rectangle has to be in resolution units. At resolution 96, a 72pt box is 96
				// units wide.
				int w = (int)Unit.convertTwoRes((int) box.width,72,Unit.getResolution());
				int h = (int)Unit.convertTwoRes((int) box.height,72,Unit.getResolution());
				Graphics2D g = getBoxGraphics(box);
				adapter.fillPattern(g,new Rectangle(0,0,w,h));
				g.dispose();
				}
		}
	}

	private Graphics2D getBoxGraphics(Box box){
				// The canvas is at least page-sized, so a box bigger than the page still fits.
				Graphics2D g = pdfWriter.getGraphics(
						pageWidth>box.width?pageWidth:box.width,
						pageHeight>box.height?
						pageHeight:box.height);
				AffineTransform af = new AffineTransform();
				// Scaling comes first, so the translate below is in resolution units. At
				// resolution 96, box.x 36pt becomes 48 units and scales back to 36pt.
				af.scale(72.0f / Unit.getResolution(),72.0f / Unit.getResolution());
				af.translate(box.x*Unit.getResolution()/72.0f,
						box.y*Unit.getResolution()/72.0f);
				g.setTransform(af);
				return g;
	}

	private void fillRectBackground(ExportRectangle expRect)throws IOException{
		Box box = new Box(expRect.getInnerLocation());
		if (box != null) {
			// Any fill other than a solid color goes through the pattern path and returns here.
			// The shadow trim and the background color below are then never applied.
			if(expRect.fillProp!=null&&expRect.fillProp.getFillPatternType()!=
						FillPatternProperties.FILL_COLOR){
						fillRectPattern(expRect);
						return;
			}
			// The box is trimmed so the background does not cover the shadow strip.
			if (expRect.drawHShadow) {
                box.height -= expRect.shadowWidth;
            }
            if (expRect.drawVShadow) {
                box.width -= expRect.shadowWidth;
            }
			if (expRect.background != null) { //fillRect
                if (expRect.borderJoint == BorderProperties.BORDERJOINT_ROUND) {
                    float radius = expRect.roundJointRadius;
                    pdfWriter.fillRoundRect(box.x, box.y, box.width,
                                            box.height, radius, radius, expRect.background);
                }else {
                    pdfWriter.fillRect(box.x, box.y, box.width, box.height,
                                   expRect.background);
                }
            }

        }
	}

    private void drawRectBorders(ExportRectangle expRect) {
    	Box box = new Box(expRect.getInnerLocation());
        if (box == null) {
            return;
        }
        // A rounded outline is drawn as one shape styled by the top border alone, and no shadow is
        // drawn for it.
        if(expRect.borderJoint == BorderProperties.BORDERJOINT_ROUND) {
            float radius = expRect.roundJointRadius;
            ExportLineStyle border = null;
            border = expRect.topBorderStyle;
            // for linestyle = none situation
            if(border!=null) {
                pdfWriter.drawRoundRect(box.x, box.y, box.width, box.height, radius, radius,
                        border.lineWidth, border.lineStyle, border.color);
            }
        }else{
            ExportLineStyle expLineStyle;
            if (expRect.drawHShadow) {
                box.height -= expRect.shadowWidth;
            }
            if (expRect.drawVShadow) {
                box.width -= expRect.shadowWidth;
            }
            float xspacing = 0;

            expLineStyle = expRect.leftBorderStyle;
            if (expLineStyle != null) {
                ExportLine expLine = new ExportLine(box.x + xspacing, box.y, box
                                                  .x + xspacing, box.y + box.height);
                expLine.setExpLineStyle(expLineStyle);
                drawExpLine(expLine);
            }

            expLineStyle = expRect.topBorderStyle;
            if (expLineStyle != null) {
                ExportLine expLine = new ExportLine(box.x, box.y + xspacing, box
                                                  .x + box.width, box.y + xspacing);
                expLine.setExpLineStyle(expLineStyle);
                drawExpLine(expLine);
            }

            expLineStyle = expRect.rightBorderStyle;
            if (expLineStyle != null) {
                ExportLine expLine = new ExportLine(box.x + box.width - xspacing,
                                                  box.y, box.x + box.width - xspacing,
                                                  box.y + box.height);
                expLine.setExpLineStyle(expLineStyle);
                drawExpLine(expLine);
            }
            expLineStyle = expRect.bottomBorderStyle;
            if (expLineStyle != null) {
                ExportLine expLine = new ExportLine(box.x,
                                                  box.y + box.height - xspacing,
                                                  box.x + box.width,
                                                  box.y + box.height - xspacing);
                expLine.setExpLineStyle(expLineStyle);
                drawExpLine(expLine);
            }
            // The shadow is drawn after the borders so it covers where they meet the shadow strip.
            drawExpRectShadow(expRect);
        }
    }

    /**
     * This uses a fresh, untrimmed box, so the shadow fills the bottom and right strips of the
     * full inner area.
     */
    void drawExpRectShadow(ExportRectangle expRect) {
        Box box = new Box(expRect.getInnerLocation());
        if((expRect.drawHShadow||expRect.drawVShadow)  && expRect.shadowColor != null && expRect.shadowWidth > 0){
            if(expRect.drawHShadow){
                int indentHValue = expRect.indentHShadow?expRect.shadowWidth:0;
                pdfWriter.fillRect(indentHValue + box.x, box.height - expRect.shadowWidth + box.y,
                        box.width - indentHValue,
                        expRect.shadowWidth, expRect.shadowColor);
            }
            if(expRect.drawVShadow){
                int indentVValue = expRect.indentVShadow?expRect.shadowWidth:0;
                pdfWriter.fillRect(box.width - expRect.shadowWidth + box.x, indentVValue + box.y,
                        expRect.shadowWidth,
                        box.height - indentVValue, expRect.shadowColor);
            }
        }
    }

	private void drawText(ExportText exportText) throws IOException,
	            DocumentException {
		String text = exportText.text;
		ExportTextStyle expTextStyle = exportText.expTextStyle;
		PDFFont pdfFont = expTextStyle.font;
		java.awt.Font font = pdfFont.getAwtFont();
		if (expTextStyle.foreground == null || text == null ||
		              text.length() == 0 || font == null) {
		    return;
		}
        // Every span begins here and must be closed by endStructElem. The empty-text return above
        // comes before this, so nothing is left open.
        pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_SPAN);
        boolean isJFont = pdfFont.isJFont();
        TextInfo textInfo = pdfExt.getBaseFont(text, pdfFont, expTextStyle.embedded, isJFont);
        PDFFontInfo baseFont = textInfo.getFont();
        float fontSize = font.getSize2D();
        pdfWriter.setFont(pdfFont, expTextStyle.embedded);

        FontMetrics fm = pdfWriter.getFontMetrics(font);
        int ascent = fm.getAscent();
        // The decoration line width is (size + 2 if bold) / 10 * 3/4, with a minimum of 1. A 12pt
        // bold font gives 1.05, and a 10pt plain font gives 0.75, which is raised to 1.
        float lw = (font.getSize() + (font.isBold() ? 2 : 0)) / 10.0f * 3.0f /
                   4.0f;
        lw = lw > 1 ? lw : 1;
        float x = exportText.x;
        float y = exportText.y;
        if(pdfFont.isNeedChangeStyle()){
            // The y value is the top of the text. Adding ascent puts the baseline where drawString
            // expects it.
            pdfWriter.drawString(text, textInfo, pdfFont.getTrueStyle(), fontSize, x, y + ascent,
                             expTextStyle.foreground);
        }else{
            pdfWriter.drawString(text, textInfo, fontSize, x, y + ascent,
                             expTextStyle.foreground);
        }
        if (expTextStyle.haveUnderline && expTextStyle.underlineColor != null) {
            float textwidth = baseFont.getWidthPoint(text, fontSize);
            if(expTextStyle.underlineStyle == 5){
                pdfWriter.drawLine(x, y + ascent + 1,
					   x + textwidth,
					   y + ascent + 1, lw, 1, expTextStyle.underlineColor);
                // For a double underline (5), a second solid stroke is drawn just below the first
                // one.
                pdfWriter.drawLine(x, y + ascent + 2 + lw/2,
					   x + textwidth,
					   y + ascent + 2 + lw/2, lw, 1, expTextStyle.underlineColor);
            }
            else{
                pdfWriter.drawLine(x, y + ascent + 2 + lw / 2,
                                   x + textwidth,
                                   y + ascent + 2 + lw / 2, lw,
                                   expTextStyle.underlineStyle,
                                   expTextStyle.underlineColor);
            }
        }

        //绘制删除线
        if (expTextStyle.haveStrikethrough &&
                expTextStyle.throughlineColor != null) {
            float textwidth = baseFont.getWidthPoint(text, fontSize);
            // The strikethrough sits at half the font's line height below the top.
            int height = fm.getHeight();
            if(expTextStyle.throughlineStyle == 5){
                pdfWriter.drawLine(x, y + height / 2 + 1,
					   x + textwidth,
					   y +  height / 2 + 1, lw, 1, expTextStyle.throughlineColor);
                pdfWriter.drawLine(x, y +   height / 2 + 2 + lw/2,
					   x + textwidth,
					   y +  height / 2 + 2 + lw/2, lw, 1, expTextStyle.throughlineColor);
            }
            else{
                pdfWriter.drawLine(x, y +   height / 2 + 1,
                                   x + textwidth,
                                   y +  height / 2 + 1, lw,
                                   expTextStyle.throughlineStyle,
                                   expTextStyle.throughlineColor);
            }
        }
        pdfWriter.endStructElem();
	}

	private void drawAlignedText(ExportText exportText, Box box)
		throws IOException,DocumentException {
		String text = exportText.text;
		ExportTextStyle expTextStyle = exportText.expTextStyle;
		PDFFont pdfFont = expTextStyle.font;
		java.awt.Font font = pdfFont.getAwtFont();
		if (expTextStyle.foreground == null || text == null ||
	        	text.length() == 0 || font == null) {
	    		return;
		}
        pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_SPAN);
        boolean isJFont = pdfFont.isJFont();
            TextInfo textInfo = pdfExt.getBaseFont(text, pdfFont, expTextStyle.embedded, isJFont);
            PDFFontInfo baseFont = textInfo.getFont();

        float fontSize = font.getSize2D();
        pdfWriter.setFont(pdfFont, expTextStyle.embedded);
        // The ascent here comes from the style rather than from font metrics, unlike drawText.
        int ascent = expTextStyle.ascent;

        float x = exportText.x;
    	float y = exportText.y;
	    float textwidth = -1;
	    int alignType = exportText.expTextStyle.HorizontalAlignment;
	    // 1: right alignment
        if(alignType == 1 && !pdfFont.isJFont() && box != null){
            // Right alignment is only recomputed for a non-JFont with a box. The text's right edge
            // is placed at the box's right edge minus the right padding. With box.x 100, width
            // 200, text 50 and padding 4, x is 246.
            textwidth = baseFont.getWidthPoint(text, fontSize);
            x = box.x + box.width - textwidth - expTextStyle.rightPadding;
        }
        if(pdfFont.isNeedChangeStyle()){
            pdfWriter.drawString(text, textInfo, pdfFont.getTrueStyle(), fontSize, x, y + ascent,
                             expTextStyle.foreground);
        }else{
            pdfWriter.drawString(text, textInfo, fontSize, x, y + ascent,
                             expTextStyle.foreground);
        }

        if (expTextStyle.haveUnderline && expTextStyle.underlineColor != null) {
            // The value -1 means the width was not yet measured, so the width from right alignment
            // is reused.
            if(textwidth == -1)
	                 textwidth = baseFont.getWidthPoint(text, fontSize);
             float lw = (font.getSize() +
                    (font.isBold() ? 2 : 0)) / 10.0f * 3.0f / 4.0f;
	         lw = lw>1?lw:1;
             if(expTextStyle.underlineStyle == 5){
                pdfWriter.drawLine(x, y + ascent + 1,
					   x + textwidth,
					   y + ascent + 1, lw, 1, expTextStyle.underlineColor);
                pdfWriter.drawLine(x,
					   y + ascent + 2 + lw/2,
					   x + textwidth,
					   y + ascent + 2 + lw/2, lw, 1, expTextStyle.underlineColor);

             }
             else{
                 pdfWriter.drawLine(x,
                                     y + ascent + 2 + lw / 2,
                                   x + textwidth,
                                   y + ascent + 2 + lw / 2, lw,
                                   expTextStyle.underlineStyle,
                                   expTextStyle.underlineColor);
             }
        }
     //绘制删除线
        if (expTextStyle.haveStrikethrough &&
                expTextStyle.throughlineColor != null) {
            if(textwidth == -1)
              textwidth = baseFont.getWidthPoint(text, fontSize);
            FontMetrics fm = pdfWriter.getFontMetrics(font);
            int height = fm.getHeight();
            float lw = (font.getSize() +
                    (font.isBold() ? 2 : 0)) / 10.0f * 3.0f / 4.0f;
            lw = lw>1?lw:1;
            if(expTextStyle.throughlineStyle == 5){
                pdfWriter.drawLine(x,
                                    y + height / 2 + 1,
                                   x + textwidth,
                                   y + height / 2 + 1, lw,
                                   1, expTextStyle.throughlineColor);
               pdfWriter.drawLine(x,
                                   y + height / 2 +  2 + lw/2,
                                   x + textwidth,
                                   y + height / 2 +  2 + lw/2, lw,
                                   1, expTextStyle.throughlineColor);

            }
            else{
                pdfWriter.drawLine(x,
                                    y + height / 2 + 1,
                                   x + textwidth,
                                   y + height / 2 + 1, lw,
                                   expTextStyle.throughlineStyle,
                                   expTextStyle.throughlineColor);
            }
        }
        pdfWriter.endStructElem();
	 }

	/**
	 * Shrinks the box to the area inside the borders, using one width for every side. The bdlines
	 * indexes are 0 top, 1 left, 2 bottom, 3 right. A double line (5) takes three widths, two
	 * strokes plus the gap; any other nonzero style takes half a width. With bdwidth 2 and a
	 * double top, y grows by 6 and height shrinks by 6.
	 */
	void updateEntity(Box box, float bdwidth, int[] bdlines) {
        if (bdlines[0] != 0) {
            if (bdlines[0] == 5) {
                box.y += bdwidth * 3;
                box.height -= bdwidth * 3;
            } else{
            	box.y += bdwidth / 2;
                box.height -= bdwidth / 2;
            }
        }
        if (bdlines[1] != 0) {
            if (bdlines[1] == 5) {
                box.x += bdwidth * 3;
                box.width -= bdwidth * 3;
            } else {
                box.x += bdwidth / 2;
                box.width -= bdwidth / 2;
            }
        }
        if (bdlines[2] != 0) {
            if( bdlines[2] == 5) {
                box.height -= bdwidth * 3;
            }else
                box.height -= bdwidth / 2;
        }
        if (bdlines[3] != 0) {
            if( bdlines[3] == 5) {
                box.width -= bdwidth * 3;
            }else
                box.width -= bdwidth / 2;
        }
}

    /**
     * Converts units to points and adds the page origin. The indent only moves x.
     */
    private Box getRenderLocation(Render render, Offset offset, int indent) {
        Box box = new Box();
        box.x = convertUnitToPoint(render.getX() + offset.dx + indent) + originX;
        box.y = convertUnitToPoint(render.getY() + offset.dy) + originY;
        box.width = convertUnitToPoint(render.getWidth());
        box.height = convertUnitToPoint(render.getHeight());
        return box;
    }




    private Box getResultLocation(JRVisiableResult result, Offset offset,
                                  int indent, int starty) {
        int x, y;
        // A result inside a table cell is placed at the given indent and start y, and its own x is
        // ignored.
        if(result.getParent() instanceof DSTableCell){
            x = indent;
            y = starty;
        }
        else{
            x = result.getX() + indent;

            y = getYOffset(result, starty);
        }
        int width = result.getWidth();
        int height = result.getHeight();
        return getLocation(offset, x, y, width, height);
    }

    Box getLocation(Offset offset, int unitX, int unitY, int unitWidth, int unitHeight ) {
        float x = convertUnitToPoint(unitX + offset.dx) + originX;
        float y = convertUnitToPoint(unitY + offset.dy) + originY;
        float width = convertUnitToPoint(unitWidth);
        float height = convertUnitToPoint(unitHeight);
        return new Box(x, y, width, height);
    }

    /**
     * Pixels at 72 per inch are points.
     */
    public static float convertUnitToPoint(float unit) {
        return Unit.convertUnitToPixel(unit, 72);
    }

    public void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo) {
        this.auxInfo = exportAuxInfo;
    }
}
