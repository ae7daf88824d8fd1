package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpRect;
import jet.export.util.FontInfo;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.JRInterruptedException;

public class HtmlExporter extends AbstractExporter {
	protected HtmlParameter _params;
	ImageEngine imageEngine;
	HtmlExportCache exportCache;
	
	/**
	 * Writes a real HTML table when table output or Section 508 output is requested. Otherwise the
	 * grid is drawn as absolutely positioned divs.
	 */
	void exportDSCrossTab(DSCrossTab crosstab) throws IOException, JRStopEngineException,OutOfSpaceException {
		if(_params.isUseHtmlTable() || _params.isSect508Html()){
			exportDSCrossTabWithHtmlTable(crosstab);
		}else{
			exportDSCrossTabWithDiv(crosstab);
		}
		return;
	}
	
	
	void exportDSCrossTabWithHtmlTable(DSCrossTab crosstab) throws IOException,
	JRStopEngineException,OutOfSpaceException {
		// The export cache decides whether this crosstab is written at all. When it is not,
		// nothing is emitted, not even the table tag.
		if(!exportCache.isExport(crosstab)){
			return ;
		}
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(crosstab, rect, true, true);
		String styleID = getStyleID(crosstab);
		writeRectCSS(styleID, rect, null);
		writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + styleID + "\"");
		writeRectStyle(rect);
		if(inlineCSS != null) {
			writeHtmlTag(inlineCSS);
		}
		// The quote written here ends the style value of the table tag, so the rect style and any
		// inline CSS have to be written before it.
		writeHtmlTag("position:absolute;\" ");
		writeHtmlTag(getAttributeString(crosstab, "Summary"));
		writeHtmlTag(getElementBaseAttributes(crosstab));
		writeHtmlTag(">");
		List grids = crosstab.getGridInfos();
		for (int i = 0; i < grids.size(); i++) {
			indent();
			writeHtmlTag("<tr>");
			List row = (List) grids.get(i);
			for (int j = 0; j < row.size(); j++) {
				CTGridInfo info = (CTGridInfo) row.get(j);
				if (i == 0 && j == 0) {
					// the top-left corner cell is written as an empty header spanning its area
					indent();
					writeHtmlTag("<th colspan=\"" + info.getColSpan() + "\" rowspan=\"" + info.getRowSpan() + "\"></th>");
					deIndent();
				} else {
					ExpRect cellRect = new ExpRect(convertUnitToPixel(info.bgRect
							.x),
							convertUnitToPixel(info.bgRect.y),
							convertUnitToPixel(info.bgRect.width),
							convertUnitToPixel(info.bgRect.height));
					// A cell whose pixel size is invisible gets no th or td element at all.
					if(isInvisibleRectSize(cellRect)){
						continue;
					}
					boolean hasborder = getBooleanPropertyByName(crosstab,"Hasborder");
					Color bdcolor = getColorPropertyByName(crosstab,"BorderColor");
					if(hasborder){
						cellRect.setBorderStyle(1, bdcolor, 1);
					}
					if(info.fillColor!=null){
						cellRect.setBgColor(info.fillColor);
					}
					// The class name is built from the cell's pixel size and background color, so
					// cells alike in both share one CSS rule. For example, an 80x20 cell gives
					// "c80X20" followed by the color string.
					String cellStyle = "c"+cellRect.getWidth()+"X"+cellRect.getHeight()+HtmlUtil.getColorString(cellRect.getBgColor());
					writeRectCSS(cellStyle, cellRect, null);
					indent();
					boolean isHeader = true;
					// Grid types 1 and 2 become header cells. isHeader records which tag was
					// opened so the matching closing tag is written.
					if(info.type == 1 || info.type == 2){
						writeHtmlTag("<th ");
					}else{
						isHeader = false;
						writeHtmlTag("<td ");
					}
					// Only the first child supplies the cell's accessibility attributes, such as
					// scope, abbr, axis and headers.
					if(info.getChildren().size()>0){
						JRObjectResult cell = (JRObjectResult) info.getChildren().get(0);
						writeTableCellAttributes(cell);
					}
					int colSpan = info.getColSpan();
					int rowSpan = info.getRowSpan();
					// A span of 1 is the HTML default, so it is left out.
					if(colSpan > 1) {
						writeHtmlTag(" colspan=\"" + colSpan + "\" ");
					}
					if(rowSpan > 1) {
						writeHtmlTag(" rowspan=\"" + rowSpan + "\" ");
					}
					writeHtmlTag(" class=\"" + cellStyle + "\">");
					indent();
					writeHtmlTag("<div "); 
					writeRectSizeCSS(cellRect);
					// The relative div makes the cell the positioning origin for the fields
					// exported inside it.
					writeHtmlTag("position:relative;left:0px;top:0px;\" >");
					Vector children = info.getChildren();
					for (int k = 0; k < children.size(); k++) {
						JRObjectResult o = (JRObjectResult) children
						.elementAt(k);
						// Every child is cast to DSField, so a child of any other type throws
						// ClassCastException.
						exportDSField((DSField) o);
					}
					writeIndent();
					deIndent();
					writeHtmlTag("</div>");
					writeIndent();
					if(isHeader){
						writeHtmlTag("</th>");
					}else{
						writeHtmlTag("</td>");
					}
					deIndent();
				}
			}
			writeIndent();
			writeHtmlTag("</tr>");
			deIndent();
		}
		writeIndent();
		writeHtmlTag("</table>");
		deIndent();
		return;		
	}
	
	protected void writeTableCellAttributes(JRObjectResult cell) throws IOException {
		writeHtmlTag(getElementBaseAttributes(cell));
		writeHtmlTag(getAttributeString(cell, "Scope"));
		writeHtmlTag(getAttributeString(cell, "Abbr"));
		writeHtmlTag(getAttributeString(cell, "Axis"));
		writeHtmlTag(getAttributeString(cell, "Headers"));
	}
	
	/**
	 * Empty boxes are drawn first for cell borders and fills. After them come all crosstab fields,
	 * taken from the crosstab's own children rather than per cell, and then one footer closes the
	 * container.
	 */
	void exportDSCrossTabWithDiv(DSCrossTab crosstab) throws IOException, JRStopEngineException,OutOfSpaceException {
		drawDSContainerHeader(crosstab);
		boolean hasborder = getBooleanPropertyByName(crosstab, "Hasborder");
		Color bdcolor = getColorPropertyByName(crosstab, "BorderColor");
		List grids = crosstab.getGridInfos();
		for (int i = 0; i < grids.size(); i++) {
			indent();
			List row = (List) grids.get(i);
			int size = row.size();
			for (int j = 0; j < size; j++) {
				CTGridInfo info = (CTGridInfo) row.get(j);
				// The top-left cell is skipped only when it is empty. A cell with neither border
				// nor fill draws nothing.
				if (i != 0 || j != 0 || info.getChildren().size() != 0)
					if (hasborder || info.fillColor != null) {
						ExpRect cellRect = new ExpRect(convertUnitToPixel(info.bgRect
								.x),
								convertUnitToPixel(info.bgRect.y),
								convertUnitToPixel(info.bgRect.width),
								convertUnitToPixel(info.bgRect.height));
						if(isInvisibleRectSize(cellRect)){
							continue;
						}
						// Unlike the table path, the border is applied only when a border color is
						// set.
						if (hasborder && bdcolor != null) {
							cellRect.setBorderStyle(1, bdcolor, 1);
						}
						if (info.fillColor != null)
							cellRect.setBgColor(info.fillColor);
						String cellStyle = "c" + cellRect.getWidth() + "X"
								+ cellRect.getHeight()
								+ HtmlUtil.getColorString(cellRect.getBgColor());
						drawContainerHeader(cellStyle, cellRect, null, null, null, false);
						drawContainerFooter();
					}
			}
			deIndent();
		}
		Vector children = crosstab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o = (JRObjectResult) children.elementAt(i);
			exportDSField((DSField) o);
		}
		drawContainerFooter();
		return;
	}
	
	protected void drawCrosDSContainerHeader(DSContainer container) throws IOException,JRStopEngineException {
		String inlineCSS = "";
		ExpRect rect = new ExpRect();
		inlineCSS = setRect(container, rect, true, true);
		String attributes = getElementBaseAttributes(container);		
    	drawContainerHeader(getStyleID(container), rect, inlineCSS, null, attributes, false);
    }
    
    /**
     * Writes nothing unless the crosstab has a border and a border color.
     */
    void exportDSCrossTabBorder(DSCrossTab crosstab)throws IOException,JRStopEngineException {
    	boolean hasborder = getBooleanPropertyByName(crosstab, "Hasborder");
		Color bdcolor = getColorPropertyByName(crosstab, "BorderColor");
		if(!hasborder || bdcolor == null)
			return;
    	drawCrosDSContainerHeader(crosstab);
		List grids = crosstab.getGridInfos();
		for (int i = 0; i < grids.size() ; i++) {
			indent();
			List row = (List) grids.get(i);
			int size = row.size();
			for (int j = 0; j < size; j++) {
				CTGridInfo info = (CTGridInfo) row.get(j);
				if((i==0 && j ==0 && info.getChildren().size()==0) || (!hasborder && info.fillColor == null))
					continue;
				ExpRect cellRect = new ExpRect(convertUnitToPixel(info.bgRect.x),
							convertUnitToPixel(info.bgRect.y),
							convertUnitToPixel(info.bgRect.width),
							convertUnitToPixel(info.bgRect.height));
				if(isInvisibleRectSize(cellRect)){
					continue;
				}
				if(hasborder && bdcolor != null){
					cellRect.setBorderStyle(1, bdcolor, 1);
				}
				// The "Crw" prefix keeps these class names apart from the "c" names the cell paths
				// use for the same sizes. For example, an 80x20 cell gives "Crw80h20" followed by
				// the color string.
				String cellStyle = "Crw" + cellRect.getWidth() + "h"
					+ cellRect.getHeight() + HtmlUtil.getColorString(cellRect.getBgColor());
				drawContainerHeader(cellStyle,cellRect, null, null, null, false);
				drawContainerFooter();
			}
			deIndent();
		}
		drawContainerFooter();
    }
    
    int _oldTableWidth = -1;
	private JRVisiableResult pendingResult ;
	public static final int IMAGETYPE_ERROR = -1;
	public static final int IMAGETYPE_GIF = 4;
	public static final int IMAGETYPE_JPG = 0;
	public static final int IMAGETYPE_PNG = 3;
	
    void exportDSTable(DSTable table) throws IOException, JRStopEngineException ,OutOfSpaceException{
    	exportDSContainer(table);
    	return;
    }
    
    void exportDSTextObj(DSTextObj obj) throws IOException, JRStopEngineException ,OutOfSpaceException{
    	exportDSContainer(obj);
    	return;
    }
    
    
    void exportDSSubReport(DSSubReport subrpt)throws IOException, JRStopEngineException,OutOfSpaceException {
    	boolean suppressEmpty = isInvisibleSubReport(subrpt);
		if (suppressEmpty)
		{
			return; 
		}
		// The cache calls bracket the subreport's contents. A suppressed empty subreport skips
		// both calls.
		exportCache.handleContainerBegin(subrpt);
		exportDSContainer(subrpt);
		exportCache.handleContainerEnd(subrpt);
    	return;
    }
    
    void drawImageWithUrl(DSPicture picture) throws IOException, JRStopEngineException
    {
    	Rectangle bounds = getPixelBounds(picture);
    	// The position is shifted by the parent's border offset. y comes from getY rather than
    	// from the pixel bounds.
    	int x = (int) bounds.getX() - getParentBorderOffsetX(picture);
        int y = getY(picture) - getParentBorderOffsetY(picture);
        int width = (int) bounds.getWidth();
        int height = (int) bounds.getHeight();
        bounds.setBounds(x, y, width, height);
        writeIndent();
    	writePictureContainer(picture,bounds,0,0);
    	deIndent();
    }
   
    private void writePictureContainer(DSPicture picture,Rectangle bounds,int offsetX,int offsetY) throws IOException, JRStopEngineException    {
    	int x = (int)bounds.getX();
    	int y = (int)bounds.getY();
    	int width = (int)bounds.getWidth();
    	int height = (int)bounds.getHeight();
    	writeHtmlTag("<div style=\"position:absolute;overflow:hidden;left:" + x + "px;top:" + y + "px;height:" + height
    			+ "px;width:" + width + "px;\">");
		// When this returns true, an anchor has been opened, and it is closed after the image.
		boolean hasLink = createUserLink(picture);
		
		String picURL = CCUtil.getStringPropertyByName(picture,"PictureName");
		
		writeIndent();
		writePictureImage(picture,picURL);
		deIndent();
		if(hasLink) {
			deIndent();
			writeIndent();
			writeHtmlTag("</a>");
		}
		writeHtmlTag("</div>");    	
    }
    
	private void writePictureImage(DSPicture picture,String picURL) throws IOException {
		String styleId = getStyleID(picture);
		String attributes = "class=\""+styleId+"\"";
		String inlineCSS = "";
			String alt = getAttributeString(picture, "Alt");
			attributes += alt;
			String ext = getElementBaseAttributes(picture);
			attributes += ext;
			if(_params.isSect508Html()) {
				String desc = getAttributeString(picture, "LongDesc");
				attributes += desc;
			}
			
		
		inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(picture, "ExternalStyle"));
		indent();
		int picX = 0, picY = 0, picWidth = picture.getWidth(), picHeight = picture.getHeight();
		writeHtmlTag("<img border=\"0\" style=\"position:absolute;top:" + picX + "px;left:" + picY + "px;");
		if(inlineCSS != null)writeHtmlTag( inlineCSS );
		// Class and accessibility attributes go into the tag only in inline CSS mode.
		if( attributes != null && _params.isWriteCSSInline() )writeHtmlTag( attributes );
		writeHtmlTag ("\" ");
		writeHtmlTag("width=\"" + convertUnitToPixel(picWidth) + "px\" height=\"" + convertUnitToPixel(picHeight)+ "px\" ");
		String filename = null;
		writeHtmlTag( " src=\"" );
		// The URL is entity-encoded before it goes into the src attribute. A null or empty result
		// leaves src empty.
		picURL = HtmlUtil.characterToHtml4EntityNumber(picURL);
		if(picURL != null && picURL.length() != 0){
			writeHtmlTag(picURL);
		}
		writeHtmlTag("\"");
		writeHtmlTag(" />");
	}
	
	void exportDSPicture(DSPicture picture) throws IOException, JRStopEngineException,OutOfSpaceException {
			boolean isTransparent = true;
			
			
			// HTML-parsed pictures are referenced by their PictureName URL. All others are
			// rendered through the image engine.
			if(picture.isHTMLParsedObject()){
				drawImageWithUrl(picture);
			}else{
				ImageInfo imgInfo = imageEngine.getImage(isTransparent, true, picture);
				Image img = imgInfo.getImage();
				// A missing image is only traced, and it is still passed on to drawImageObject.
				if (img == null)
				{
					if (JRLog.isTrace(3))
					{
						JRLog.trace(3, 2400103, picture);
					}
				}
				drawImageObject(picture, img, imgInfo);
			}
	}
	private void exportDSColumn(DSColumn column) throws IOException{
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(column, rect, true, true);
		if (isInvisibleRectSize(rect))	return;
		drawRectHeader(getStyleID(column), rect, inlineCSS, null, null, false);
		endDiv();
		return;		
	}
	
	/**
	 * An HtmlGeneratable that returns HTML has that markup written directly. Every other case
	 * renders the component to a PNG, with an optional image map for hyperlinks.
	 */
	void exportUDO(JRVisiableResult udo) throws IOException {
		boolean isGeneratable = udo instanceof HtmlGeneratable;
		String htmlCode = null;
		if(isGeneratable){
			htmlCode = ((HtmlGeneratable)udo).toHTML();			
		}
		Rectangle bounds = getPixelBounds(udo);
		ExpRect rect = new ExpRect((int) bounds.getX(), getY(udo),
				(int) bounds.getWidth(), (int) bounds.getHeight());
		// This returns before any container is opened, so no footer is needed.
		if(isInvisibleRectSize(rect)){
			return;
		}
		String title = getStringPropertyByName(udo,  "toolTipText");
		String titleText = "";
		if(title!=null && !title.equals(""))
		{
			titleText = " title=\"" + HtmlUtil.characterToHtml4EntityNumber(title) + "\" ";
		}	
		
				
		if(isGeneratable)
		{
			if(htmlCode != null){
				FontInfo fontInfo = exportCache.getUdoFontInfo(udo);
				int fontsize = fontInfo.getFontSize();
				String fontSizeStyle = "font-size:"+getFontSize(fontsize);
				drawContainerHeader(getStyleID(udo), rect, fontSizeStyle+((HtmlGeneratable)udo).getStyle(), null, titleText, false);
				indent();
				writeHtmlTag(htmlCode);
			}
			else{
				drawContainerHeader(getStyleID(udo), rect, null,  null, titleText, false);
				indent();
			}
		}
		else
		{
			
			
			String attributes = getElementBaseAttributes(udo);
			
			String inlineCSS = "";

			
			inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(udo, "ExternalStyle"));
			drawContainerHeader(getStyleID(udo), rect, inlineCSS, null, attributes, false);
			indent();
		}
		if(htmlCode == null){
			String[] links = null;
			String[] hrefLangs = null;
			String[] accesskeys = null;
			Rectangle[] areas = null;
			String udoAlt = getAttributeString(udo, "Alt");
			try {
				JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) 
						udo.getPropertyByName("UDORenderName").getObject()).newInstance();

				if (render != null) {
					render.setProperty(udo);
					((Component) render).setBounds(bounds);
					// BufferedImage rejects zero or negative sizes.
					if (bounds.width < 1 || bounds.height < 1)
						return;

					Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
					Graphics g = img.getGraphics();
					((Component) render).paint(g);
					g.dispose();
					
					String attributes = getElementBaseAttributes(udo); 
					// The map name is the style id plus the hash code. It has to match the name
					// written on the map element below.
					attributes += " usemap=\"#" +  getStyleID(udo) +"_"+ udo.hashCode() + "\"";
						String inlineCSS = "";
						attributes += udoAlt;
						
						if(_params.isSect508Html()) {
							attributes += getAttributeString(udo, "Longdesc");
						}
						inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(udo, "ExternalStyle"));

					writeImageTag(img, 0, 0, bounds.width, bounds.height, IMAGETYPE_PNG, null, inlineCSS, null, attributes);
					if(isGeneratable){
						areas = ((HtmlGeneratable)udo).getHyperLinkAreas();
						boolean enableHyperlinkOnHTML = true;
						// Hyperlinks are enabled when the EnableHyperlinkOnHTML property is
						// absent.
						if(udo.getPropertyByName("EnableHyperlinkOnHTML")!=null)
							enableHyperlinkOnHTML = ((Boolean)(udo.getPropertyByName("EnableHyperlinkOnHTML").getObject())).booleanValue();
						if(enableHyperlinkOnHTML){
							links = ((HtmlGeneratable)udo).getHyperLinks();
							if((Object)udo instanceof JHyperLinkRslt){
								hrefLangs = ((JHyperLinkRslt)(Object)udo).getHreflangs();
								accesskeys = ((JHyperLinkRslt)(Object)udo).getAccesskeys();
							}
						}
					}
				}
			}
			catch(JRInterruptedException x){
				// An interruption is rethrown so that stopping the engine is not swallowed by the
				// general catch below.
				if(JRLog.isError(2)){
					JRLog.error(2,"html JRInterruptedException",x);
				}
				throw x;
			}
			catch (Exception e) {
				// Other failures are logged and reported to listeners, and the export goes on
				// without the image.
				if(JRLog.isError(2))
					JRLog.error(2,2400104, udo, e);
				if(listeners !=null)
				{
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].noteError(Thread.currentThread(), e,
								1, "");
					}
				}
			}
			StringBuffer buffer = new StringBuffer();
			
			// The map is written only when both areas and links exist. Its entries are limited to
			// the shorter of the two arrays.
			if (areas != null && links != null) {
				writeIndent();
				writeHtmlTag(buffer.append("<map name=\"").
						append(getStyleID(udo) + "_" + udo.hashCode()).
						append("\">"));
				for (int i = 0; i < areas.length && i < links.length; i++) {
					StringBuffer buffer2 = new StringBuffer();
					indent();
					buffer2.append("<area ");
					String link = links[i] != null ? HtmlUtil.characterToHtml4EntityNumber(links[i]) : null;
					if(links[i]!=null && links[i].length()>0){
						buffer2.append("href=\"").append(link).append("\"");
					}
					String hrefLang = hrefLangs != null ? hrefLangs[i] : null;
					if(hrefLang!=null && !hrefLang.equals("")){
						buffer2.append(" hreflang=").append("\"").append(HtmlUtil.characterToHtml4EntityNumber(hrefLang)).append("\" ");
					}
					String accessKey = accesskeys != null ? accesskeys[i] : null;
					if(accessKey!=null && !accessKey.equals("")){
						buffer2.append(" accesskey=").append("\"").append(HtmlUtil.characterToHtml4EntityNumber(accessKey)).append("\" ");
					}
					// The title attribute always holds the encoded link. With no tooltip text, the
					// Alt attribute string follows instead of an alt attribute.
					buffer2.append(" title=\"").append(link);
					if(title!=null && title.length()!=0)
					{
						buffer2.append("\" alt=\"").append(HtmlUtil.characterToHtml4EntityNumber(title) + "\" ");
					}else
					{
						buffer2.append("\"" + udoAlt + " ");
					}
					// The coords use inclusive right and bottom edges. For example, x=10 and
					// width=30 give 10..39.
					buffer2.append(" shape=\"rect\" coords=\"").
						append(areas[i].x).append(',').append(areas[i].y).
						append(',').append(areas[i].x+areas[i].width -1).
						append(',').append(areas[i].y+areas[i].height  -1).
						append("\" target=\"_").
						append(HtmlUtil.characterToHtml4EntityNumber(String.valueOf(udo.getPropertyByName("target").getObject()))).append("\">");
					
					writeHtmlTag(buffer2);
					deIndent();
					writeIndent();
				}
				writeHtmlTag("</map>");
			}
		}
		deIndent();
		writeIndent();
		drawContainerFooter();
	}
    /**
     * Returns true for any nonzero rotation on a DSPicture, RenderImage or RenderRank. Every other
     * object gives false.
     */
    public boolean isRotation(Object imgObj){
    	double angle = 0;
    	if(imgObj instanceof DSPicture){
    		angle = CCUtil.getIntPropertyByName((DSPicture)imgObj,"Rotation");
    	}
    	else if(imgObj instanceof RenderImage){
    		angle = ((RenderImage)imgObj).getRotation();
    	}
    	else if(imgObj instanceof RenderRank)
    	{
    		angle = ((RenderRank)imgObj).getRotation();
    	}	
    	if(angle != 0){
    		return true;
    	}
    	return false;
    }
    boolean interactive = true;
}
