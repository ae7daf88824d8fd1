package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSTOC;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.export.util.URLEncoder;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;

public class HtmlExporter extends AbstractExporter
{
	protected HtmlParameter _params;
	protected CommEnumeration _ce;
	
	/**
	 * Maps each TOC node's anchor to the anchor name for its page and pixel position; filled by
	 * addTocNodeAnchors.
	 */
	Map TOCMap = new HashMap();
	/** caches which objects are exported, for the export performance **/
	HtmlExportCache exportCache;

	
	/**
	 * Write a row to the export output file
	 * @param row
	 * @throws IOException 
	 */
	void exportDSTableRowWithHtmlTable(DSTableRow row)
		throws IOException ,JRStopEngineException, OutOfSpaceException {
		
		// A row not marked for export writes nothing, including its cells.
		if(!exportCache.isExport(row))
			return;
		
		//save the row position and size to file
		ExpRect rect = new ExpRect();
		// setRect fills rect and returns extra inline CSS, or null when there is none.
		String inlineCSS = setRect(row, rect, true, true);
		
		//get row's css style name and write it to file.
		String styleID = getStyleID(row);
		writeRectCSS(styleID, rect, null);
		indent();
		writeHtmlTag("<tr class=\"" + styleID + "\"");
		if (inlineCSS != null)
		{
			writeHtmlTag(" style=\"");
			writeHtmlTag(inlineCSS);
			writeHtmlTag("\"");
		}
		//row'attributes

		writeHtmlTag(this.getElementBaseAttributes(row));
		//end of row
		writeHtmlTag(" >");

		//whether the row is head
		boolean isColHeader;
		DSTableCell cell;
		isColHeader = row.isTableHeader();

		//export cells in this row
		Vector cells = row.getChildren();
		int size = cells.size();
		for (int i =0; i< size; i++)
		{
			cell = (DSTableCell)cells.get(i);
			exportDSTableCellWithHtmlTable(cell, isColHeader, null,false);
		}
		writeIndent();
		writeHtmlTag("</tr>");
		deIndent();
	}
	private int MODE_NONE = -1;
	private int MODE_FIRST = 1;
	private int MODE_SECOND = 2;
	
	


	/**
	 * Write the cell to the export output file
	 * @param cell
	 * @param isHeadCell		Whether the cell is a head cell
	 * @param additionStyle		addition style content, passed on to the cell's css style
	 * @param isHorizentalTable	whether the span is written as rowspan instead of colspan
	 */
	public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean isHeadCell,
		String additionStyle,  boolean isHorizentalTable)
		throws IOException , JRStopEngineException, OutOfSpaceException
	{
		//save the rect's position and size to file
		ExpRect rect = new ExpRect();
		
		String inlineCSS = setRect(cell, rect, true, true);

		//get cell's css style id and export the style of the id
		String styleID = getStyleID(cell);
		if(!exportCache.isExport(cell))
		writeRectCSS(styleID, rect, additionStyle);
		indent();
		if (isHeadCell)
			writeHtmlTag("<th ");
		else
			writeHtmlTag("<td ");
		String spanDirect = "colspan";
		if(isHorizentalTable)
			spanDirect = "rowspan";
		// The span count always comes from getColSpan. Only the attribute name changes for
		// horizontal tables.
		writeHtmlTag(spanDirect+"=\"" + cell.getColSpan() + "\" ");
		
		//write cell style id
		writeHtmlTag(" class=\"" + styleID + "\"");
		//write cell size
		writeRectSizeCSS(rect);
		//write inner css if necessary
		if (inlineCSS != null){
			writeHtmlTag(inlineCSS);
		}
		
		// Closes the style attribute opened by writeRectSizeCSS, so inline CSS must be written
		// before this line.
		writeHtmlTag("\" ");
		writeTableCellAttributes(cell);
		writeHtmlTag(">");
		indent();
		writeHtmlTag("<div ");
		//write size
		writeRectSizeCSS(rect);
		// Closes the style attribute opened by the size call above. The relative position gives
		// the cell's children a reference box inside the cell.
		writeHtmlTag("position:relative;left:0px;top:0px; \" >");
		
		exportElements(cell.getChildren());
		
		writeIndent();
		deIndent();
		writeHtmlTag("</div>");
		writeIndent();
		
		if (isHeadCell)
			writeHtmlTag("</th>");
		else
			writeHtmlTag("</td>");
		deIndent();
	}
	
	
	/**
	 * write the object's position and size
	 */
	private void writeRectStyle(ExpRect rect) throws IOException
	{
		writeRectSizeCSS(rect);
		writeRectPosition(rect);
	}
	
	/**
	 * write the object's size, opening the style attribute
	 */
	private void writeRectSizeCSS(ExpRect rect) throws IOException
	{
		// Opens the style attribute and leaves it open, so callers must append further
		// declarations and then close the quote themselves. Each side whose style differs from
		// borderStyle[0] shrinks the box by its line width: width 100 with 1px left and 2px right
		// borders writes 97px.
		writeHtmlTag(" style=\"overflow:hidden;");
		int borderWidth = rect.getLeftBorder().getLineWidth();
		//if border display, should decrease the border's width
		int w = rect.getWidth();
		if(!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])){
			w -= borderWidth;
		}
		borderWidth = rect.getRightBorder().getLineWidth();
		if(!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])){
			w -= borderWidth;
		}
		int h = rect.getHeight();
		borderWidth = rect.getTopBorder().getLineWidth();
		if(!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])){
			h -= borderWidth;
		}
		borderWidth = rect.getBottomBorder().getLineWidth();
		if(!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])){
			h -= borderWidth;
		}
		
		// Clamps the size so a border wider than the rect never produces a negative CSS size.
		w = w > 0 ? w : 0;
		h = h > 0 ? h : 0;
		writeHtmlTag("width:" + w + "px;" + "height:" + h + "px;");
	}

	private void writeRectPosition(ExpRect rect) throws IOException
	{
		int left = rect.getX();
		int top = rect.getY();
		writeHtmlTag(" left:" + left + "px;top:" + top + "px;");
	}
	
	/**
	 * Null and "" both count as empty.
	 */
	boolean isEmptyString(String str){
		if (str == null || str.equals(""))
			return true;
		else
			return false;
	}

	
	
	boolean hasDoneTocMapInit = false;
	
	protected void exportMapAreaLabel(JRVisiableResult obj, StringBuffer buffer,DSArea area)throws JRStopEngineException, IOException{
		
		buffer.append("<area ");
		createMapLink(area,buffer);

		String alt = area.getAlt();
		if (alt != null)
			alt = HtmlUtil.HTMLEncode(alt);
		
		if (alt != null && !alt.equalsIgnoreCase(""))
		{
			
			buffer.append(" title=\"").append(alt).append("\"");
			buffer.append(" alt=\"").append(alt).append("\"");
		}
		
		
		buffer.append(getLinkAttributes(obj));
		buffer.append(" shape=\"").append("rect");
		String coo = "";
		Rectangle r = getPixelBounds(obj);
		// Rect coords are left, top, right, bottom. For x=10, y=20, w=30, h=40 this gives
		// "10,20,40,60".
		coo = r.x + "," + r.y + "," + (r.x + r.width) + "," + (r.y + r.height);
		buffer.append("\" coords=\"").append(coo).append("\"/>");

	}

	
	/**
	 * The index equals the shape type number. Type 4 has no entry and is written as "poly" via
	 * shapeType[3].
	 */
	String[] shapeType = new String[]{"default", "rect", "circle", "poly"};
	
	
	protected void exportMapArea(DSArea area, StringBuffer buffer)throws JRStopEngineException, IOException{

		int type = area.getShapeType();
		String alt = area.getAlt();
		if (alt != null)
			alt = HtmlUtil.HTMLEncode(alt);
		String coo = "";
		Rectangle r = getPixelBounds(area);
		switch (type)
		{
			case 1:
				buffer.append("<area ");
				createMapLink(area, buffer);
				if (alt != null && !alt.equalsIgnoreCase(""))
				{
					buffer.append(" title=\"").append(alt).append("\"");
					buffer.append(" alt=\"").append(alt).append("\"");
				}
				buffer.append(getLinkAttributes(area));
				if (type == 4)
					buffer.append(" shape=\"").append(shapeType[3]);
				else
					buffer.append(" shape=\"").append(shapeType[area.getShapeType()]);
				
				coo = r.x + "," + r.y + "," + (r.x + r.width) + "," + (r.y + r.height);
				buffer.append("\" coords=\"").append(coo).append("\"/>");
				break;
			case 2:
				buffer.append("<area ");
				createMapLink(area, buffer);
				if (alt != null && !alt.equalsIgnoreCase(""))
				{
					
					buffer.append(" title=\"").append(alt).append("\"");
					buffer.append(" alt=\"").append(alt).append("\"");
				}
				buffer.append(getLinkAttributes(area));
				if (type == 4)
					buffer.append(" shape=\"").append(shapeType[3]);
				else
					buffer.append(" shape=\"").append(shapeType[area.getShapeType()]);
				
				// Circle coords are the centre and a radius taken from the width only. For x=10,
				// y=20, w=30, h=40 this gives "25,40,15".
				coo = (r.x + r.width / 2) + "," + (r.y + r.height / 2) + "," + (r.width / 2);
				buffer.append("\" coords=\"").append(coo).append("\"/>");

				break;
			case 3:
				buffer.append("<area ");
				createMapLink(area, buffer);
				if (alt != null && !alt.equalsIgnoreCase(""))
				{
					
					buffer.append(" title=\"").append(alt).append("\"");
					buffer.append(" alt=\"").append(alt).append("\"");
				}
				buffer.append(getLinkAttributes(area));
				if (type == 4)
					buffer.append(" shape=\"").append(shapeType[3]);
				else
					buffer.append(" shape=\"").append(shapeType[area.getShapeType()]);
				
				// Polygon points are offsets in report units from the area bounds, so they are
				// converted to pixels and shifted by r.x and r.y. The first point is repeated at
				// the end to close the ring, so n points give n+1 coordinate pairs.
				int[][] pol = area.getPolygon();
				for (int j = 0; j < pol.length; j++)
				{
					
					coo = coo
						+ (r.x + convertUnitToPixel(pol[j][0]))
						+ ","
						+ (r.y + convertUnitToPixel(pol[j][1]))
						+ ",";

				}
				coo =
					coo
						+ (r.x + convertUnitToPixel(pol[0][0]))
						+ ","
						+ (r.y + convertUnitToPixel(pol[0][1]));
				buffer.append("\" coords=\"").append(coo).append("\"/>");
				
				break;
			case 4:
				int polygon[][] = area.getPolygon();
				int nPoints = polygon.length;
				int xPoints[] = new int[nPoints];
				int yPoints[] = new int[nPoints];

				for (int i=0; i<nPoints; i++) {
					xPoints[i] = convertUnitToPixel(polygon[i][0]);
					yPoints[i] = convertUnitToPixel(polygon[i][1]);
				}

				int subxPoints[] = null;

				int subyPoints[] = null;

				int subnPoints = 0;

				int groupPoints[] = area.getGroupPoints();

				int coordParts[] = area.getCoordParts();

				int pos = 0;

				// Each part of a multi-part polygon becomes its own area element. coordParts[i] is
				// the start index and groupPoints[i] the point count, so pos + count must not
				// exceed nPoints or arraycopy throws. groupPoints needs at least as many entries
				// as coordParts.
				for (int i=0;i<coordParts.length;i++) {
					pos = coordParts[i];
					subnPoints = groupPoints[i];
					subxPoints = new int[subnPoints];
					subyPoints = new int[subnPoints];
					System.arraycopy(xPoints, pos, subxPoints, 0, subnPoints);
					System.arraycopy(yPoints, pos, subyPoints, 0, subnPoints);
					buffer.append("<area ");
					createMapLink(area, buffer);
					if (alt != null && !alt.equalsIgnoreCase(""))
					{
						
						buffer.append(" title=\"").append(alt).append("\"");
						buffer.append(" alt=\"").append(alt).append("\"");
					}
					buffer.append(getLinkAttributes(area));
					if (type == 4)
						buffer.append(" shape=\"").append(shapeType[3]);
					else
						buffer.append(" shape=\"").append(shapeType[area.getShapeType()]);
				
					for (int j=0;j<subnPoints;j++) {
						coo = coo
						+ (r.x + subxPoints[j])
						+ ","
						+ (r.y + subyPoints[j])
						+ ",";
					}

					buffer.append("\" coords=\"").append(coo).append("\"/>");

				}
			default:
				break;
		}
	}
	protected boolean createMapLink(JRVisiableResult obj,StringBuffer buffer)throws JRStopEngineException, IOException{
		boolean enableHyperlinkOnHTML = true;
		// Heat-map group rects ignore EnableHyperlinkOnHTML. For other objects the property, when
		// present, overrides the default of true.
		if (!(obj instanceof DSChartHeatMapGroupRect)&&obj.getPropertyByName("EnableHyperlinkOnHTML")!= null)
			 enableHyperlinkOnHTML = (Boolean)obj.getPropertyByName("EnableHyperlinkOnHTML").getObject();
		
		boolean hasLink = false;
		if(enableHyperlinkOnHTML){	
			int linkReportPageNo = -1;
			if (_ce != null){
    			linkReportPageNo = getLinkedPageNumber(_ce.getCurrentCommunicator(), obj);
			}
    		else
    		{
    			linkReportPageNo = - 1;
    		}
    		// A link to a report page takes precedence over a URL. A single-file export points to
    		// an anchor in the same file; a multi-file export points to the page's own file.
    		if (linkReportPageNo != -1) {
		    	if (!_params.IsExportToMultiFiles())
		    		buffer.append(" href=\"#" +  getAnchorNameOfPage(linkReportPageNo)+ "\"");
		    	else
		    		buffer.append(" href=\"" +  getPageLink(linkReportPageNo)+ "\"");
		    	
		    	hasLink = true;
    		}
		    else {
	    	// A URL link is used only when no page is linked and getLinkComm() is -1.
	    	if (obj.getLinkComm() == - 1) {
				String linkInfo = _ce == null ? null :
				_ce.getCurrentCommunicator().getLinkedInfo(obj.getLinkCondition());
			    	if (linkInfo != null) {
						try {
							// If the encoding is unsupported, listeners are told and the unencoded
							// link is still written.
							linkInfo = URLEncoder.encode(linkInfo, URLEncoder.getSystemURLEncoding());
						} catch (UnsupportedEncodingException e){
							if (listeners != null) {
								for (int x = 0; x < listeners.length; x++)
									listeners[x].noteError(Thread.currentThread(),e,
                        		1, "");
							}
						}
						buffer.append(" href=\"" + linkInfo + "\" target=\"" +
						HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(obj, "LinkURLTargetFrame")] + "\"");
						hasLink = true;
		    	
			   	}
			}
		}
	}
	// True only when an href was appended to the buffer.
	return hasLink;
	}

	private void exportGeoMap(DSGeoMap map)throws JRStopEngineException, IOException, OutOfSpaceException{
		
		JReportGoMap mm = new JReportGoMap();
		Image img = mm.getMapImage(map);
		if(img != null ){
			// The TOC anchor map is built once per exporter, at the first map that has an image,
			// and never in DHTML mode.
			if(!_params.isDhtml() && !hasDoneTocMapInit){
				initTocMap();
				hasDoneTocMapInit = true;
			}	
 				ImageInfo info = new ImageInfo();
				info.setImage(img);
				drawImageObject(map, img, info);
				StringBuffer buffer = new StringBuffer();
    			buffer.append("<map name=\"").append("map" + map.hashCode());
    			buffer.append("\" id=\"").append("map" + map.hashCode()).append("\">");
				buffer.append("</map>");
				writeHtmlTag(buffer);
		}
	}
	
	void exportDSGMap(DSGMap map)throws IOException ,JRStopEngineException, OutOfSpaceException{
		JReportGoogleMap mm = new JReportGoogleMap();
		Image img = mm.getMapImage(map);
		if(img != null ){
			if(!_params.isDhtml() && !hasDoneTocMapInit){
				initTocMap();
				hasDoneTocMapInit = true;
			}	
			
 				ImageInfo info = new ImageInfo();
				info.setImage(img);
				drawImageObject(map, img, info);
				StringBuffer buffer = new StringBuffer();
    			buffer.append("<map name=\"").append("map" + map.hashCode());
    			buffer.append("\" id=\"").append("map" + map.hashCode()).append("\">");
				buffer.append("</map>");
				writeHtmlTag(buffer);
		}
		
	}
	void exportDSMap(DSMap map)throws IOException ,JRStopEngineException, OutOfSpaceException{
		JReportMap mm = new JReportMap();
		Image  img =  mm.getMapImage(map);
		
		StringBuffer buffer;
		Vector areas = map.getChildren();
		if(img != null ){

			if(!_params.isDhtml() && !hasDoneTocMapInit){
				initTocMap();
				hasDoneTocMapInit = true;
			}	
			
			ImageInfo info = new ImageInfo();
			info.setImage(img);
			drawImageObject(map, img, info);
	    	buffer = new StringBuffer();
			buffer.append("<map name=\"").append("map" + map.hashCode());
			buffer.append("\" id=\"").append("map" + map.hashCode()).append("\">");
		  	for (int i =0; i< areas.size(); i++)
			{
				
				JRObjectResult dsChild = (JRObjectResult) areas.elementAt(i);
				// Only children of object type 41 are exported as areas; other children are
				// skipped.
				if (dsChild.getObjectType() == 41)
				{
					DSArea area = (DSArea) dsChild;
					if(!getBooleanPropertyByName(area, "Invisible"))
						exportMapArea(area, buffer);
					// Labels are checked for Invisible on their own, so they are still exported
					// when their area is invisible.
					List areaChildren = area.getChildren();
					//When the area has labels, each label gets its own map area.
					for(int j=0;j<areaChildren.size();j++){
						JRVisiableResult chileLabel = (JRVisiableResult)areaChildren.get(j);
						if(!getBooleanPropertyByName(chileLabel, "Invisible"))
							exportMapAreaLabel(chileLabel, buffer, area);
					}
				}
	
			}
			buffer.append("</map>");
			writeHtmlTag(buffer);
		}
	}
	
	private void initTocMap(){
		DSTOC toc = _commu.getDSTOC();
		addTocNodeAnchors(toc.getTOCNode());
	}
	
	/**
	 * Walks the tree depth first. A repeated anchor overwrites the earlier entry, so the last node
	 * visited wins.
	 */
	private void addTocNodeAnchors(TOCNode node){
		if(node == null)
			return;
		
		int pageNumber= node.getPage();
		int x = convertUnitToPixel(node.getX());
		int y = convertUnitToPixel(node.getY());
		int nodeNum = node.getNodeCount();
		TOCMap.put(node.getAnchor(), getAnchorName(pageNumber, x, y));
		if(nodeNum > 0){
			for(int i=0 ; i < nodeNum; i ++){
				addTocNodeAnchors((TOCNode)node.getNode(i));
			}
		}
		
	}
	private String getMapAreaHref(DSArea area){
		String anchor = area.getAnchor();
		// The href always starts with "#_". A null or empty anchor yields just "#_".
		String rst = "#_";
		if(!isEmptyString(anchor)){
			final char delim = 0x10;
			rst += replaceChars(anchor, delim, "_");
		}			
		return HtmlUtil.HTMLEncode(rst);
	}
	
	void exportDSNavigateButton(DSNavigateButton button)throws IOException ,JRStopEngineException, OutOfSpaceException{
		
		Render render = button.getRender();
		if(isInvisibleObj(button)) return ;
		if(!exportCache.isExport(button))	{
			return;
		}
		ExpRect rect = new ExpRect();

		String inlineCSS = setRect(button, rect, true, true);
		exportObjWithRender(button, render, rect, inlineCSS, 0, 0);
		
		
	}
	
	
	void exportDSFilterControl(DSFilterControl control)throws IOException ,JRStopEngineException, OutOfSpaceException{
		
		Render render = control.getRender();
		if(isInvisibleObj(control)) return ;
		
		if(!exportCache.isExport(control))	{
			return;
		}
		
		ExpRect rect = new ExpRect();

		String inlineCSS = setRect(control, rect, true, true);
		
		exportObjWithRender(control, render, rect, inlineCSS, 0, 0);
		
	}
	
	
	
	
	void exportDSField(DSField field)throws IOException ,JRStopEngineException, OutOfSpaceException
	{
		// Fields carrying parsed HTML skip the render, invisibility and export-cache checks. With
		// outerCSS null the wrapper gets no class, and getStyleID's result is discarded.
		if (field.getHTMLParsedObject() != null)
		{
			ExpRect rect = new ExpRect();
			String inlineCSS = setRect(field, rect, true, true);
			boolean overflow = false;
			// Overflow type 0 turns overflow on for drawRectHeader.
			if(_params.getOverflowType() == 0){
				overflow = true;
			}
			getStyleID(field);
			String outerCSS = null;
			drawRectHeader(outerCSS, rect, inlineCSS, "", "", overflow);
			exportElement(field.getHTMLParsedObject());
			//Write the div close tag.
			endDiv();
			return;
		}
		
		Render render = exportCache.getRender(field);
		if(isInvisibleObj(field)) return ;
		if(!exportCache.isExport(field))	{
			return;
		}
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(field, rect, true, true);
		exportObjWithRender(field, render, rect, inlineCSS, 0, 0);
		
	}
	
	
	void exportObjWithRender(JRVisiableResult parent, Render render,
		ExpRect rect, String inlineCSS, int offsetX, int offsetY)throws IOException ,JRStopEngineException, OutOfSpaceException{
		// Nothing is written for a missing or hidden render.
		if (render == null)
			return;

		if (render instanceof RenderHidden)
			return;
		drawObjectShadow(parent);
		if(inlineCSS == null) 
			inlineCSS = "";
		String internalCSS = "";
		
		// The shadow is drawn before this check, so an object whose rect is too small to show can
		// still emit its shadow.
		if (isInvisibleRectSize(rect))
			return;
		
		boolean overflow = false;
		if(_params.getOverflowType() == 0){
			overflow = true;
		}
		
		
		
		boolean isTransWhileToHtml = CCUtil.getBooleanPropertyByName(parent, "TransWhileToHtml");
			
		String styleID = getStyleID(parent);
		// For Section 508 output, or when TransWhileToHtml is off, the text style goes into the
		// CSS. The "withts" suffix keeps this class apart from the plain style of the same id.
		if (_params.isSect508Html() || !isTransWhileToHtml){
			String[] css = getTextStyle(parent);
			internalCSS += css[0];
			inlineCSS += css[1];
			if(isTransWhileToHtml){
				inlineCSS += "white-space:nowrap;";
			}
			styleID += "withts";
		}
		
		String attributes = new String();

		attributes =  getElementBaseAttributes(parent, render);
		
		inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(parent, "ExternalStyle"));
		
		drawRectHeader(styleID, rect, inlineCSS, internalCSS,attributes, overflow);

		
		indent();
		exportRender(render, parent, offsetX, offsetY);

		//Clear Cache Image ,Draw Charts
		render.clearCacheRender();
		render = null;
		
		deIndent();
		// deIndent comes before writeIndent so the closing div lines up with its opening tag.
		writeIndent();
		endDiv();
	}








}
