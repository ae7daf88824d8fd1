package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExpRect;
import jet.export.util.FontInfo;
import jet.export.util.ImageInfo;
import jet.util.FontSets;

public class HtmlExporter extends AbstractExporter{
	
	protected String _filename;
    protected HtmlParameter _params;
    protected int _resolution = -1;
    
    HtmlExportCache exportCache ;
    
    /**
     * When true, sections are drawn as a shape-only pass without their children.
     */
    boolean isDrawSectionShape = false;
    
    boolean interactive = true;
    
    /**
     * Wraps an image in an absolutely positioned div with overflow hidden at objBounds. The image
     * coordinates are then relative to that div. Picture geometry comes from ImageInfo, converted
     * to pixels. Maps and charts always fill the whole box.
     */
    private void drawImageBox(JRVisiableResult imgObj, Image img, ImageInfo info, Rectangle objBounds,  int imgOffsetX,  int imgOffsetY) throws IOException, JRStopEngineException, OutOfSpaceException{
        int x = (int)objBounds.getX();
        int y = (int)objBounds.getY();
        int width = (int)objBounds.getWidth();
        int height = (int)objBounds.getHeight();
        
        int imgFormat = 0;
        String imgID = null;
        String mapName = null;
        int useMap = 0;
        // The usemap name must match the map written for the same object. A chart uses its image
        // id. A DSMap uses "Map" plus its hashCode. A DSGeoMap leaves useMap at 0, so it gets "
        // usemap=\"#Map0\"".
        if ( imgObj instanceof DSMap ){
            mapName = ((DSMap)imgObj).getName();
            imgFormat = info.getType();
            useMap = ((DSMap)imgObj).hashCode();
        }else if ( imgObj instanceof DSChartPlatform ){
            mapName = getChartMapName(img);
            imgFormat = _params.getExportImageType();
        }else if ( imgObj instanceof DSGeoMap ){
        	mapName = "NotSpDStype";
        	imgFormat = info.getType();        	
        }
        
        getStyleID( imgObj );
        writeHtmlTag("<div style=\"position:absolute;"
        	+"overflow:hidden;"
             +"left:" + x + "px;"
            +"top:" + y + "px;"
            +"height:" + height + "px;"
            +"width:" +width+"px;"
            +"\">");
        
        // The link is opened before the image so that the anchor encloses it. "</a>" is written
        // below only when createUserLink returned true.
        boolean hasLink = false;
        if ( imgObj instanceof DSPicture ){
            hasLink = createUserLink(imgObj);
        }
        if ( imgObj instanceof DSPicture ){
            img = info.getImage();
            x = convertUnitToPixel(info.getX());
            y = convertUnitToPixel(info.getY());
            imgFormat = info.getType();
            width = convertUnitToPixel(info.getWidth());
            height = convertUnitToPixel(info.getHeight());
            // A picture without an image falls back to filling the whole box at 0,0 with no image
            // id.
            if ( img == null ){
                x=0;
                y=0;
                width = (int)objBounds.getWidth();
                height = (int)objBounds.getHeight();
                imgID = null;
            }else 
                imgID = getDSPictureImgID(imgObj, img);
        }else if(imgObj instanceof DSMap || imgObj instanceof DSChartPlatform || imgObj instanceof DSGMap ){
        	x = 0;
            y = 0;
            width = (int)objBounds.getWidth();
            height = (int)objBounds.getHeight();
        } else {
            Dimension size = new Dimension( info.getWidth(), info.getHeight() );
            width = convertUnitToPixel((int)size.getWidth());
            height = convertUnitToPixel((int)size.getHeight());

        }
        //draw image
        String attributes = "";
        if ( mapName != null ){
        	if ( imgObj instanceof DSChartPlatform ){
        		attributes += " usemap=\"#" + mapName + "\"";
        	}else
        		attributes += " usemap=\"#Map" + useMap +"\"";
        }
       
        String alt = getStringPropertyByName(imgObj, "Alt");
        String title = getStringPropertyByName(imgObj, "Title");
        // With no Alt text, the alt falls back to the part of the file name after the last
        // backslash. "out\\r.html" gives "r.html". With no backslash, lastIndexOf gives -1, so the
        // whole name is used.
        if ( alt == null || alt.length() == 0 ){
        	alt = _filename.substring( _filename.lastIndexOf("\\") + 1 );
        }
        attributes += " alt=\""+HtmlUtil.HTMLEncode( alt )+"\"";
        if (title != null && title.length() > 0)
            attributes += " title=\""+HtmlUtil.HTMLEncode( title )+"\"";
        String inlineCSS = "";
        attributes += getAttributeString(imgObj, "Alt");
        attributes += getElementBaseAttributes(imgObj);
        // LongDesc is added only for Section 508 output.
        if ( _params.isSect508Html() )   attributes +=  getAttributeString(imgObj, "LongDesc");
        inlineCSS += getNoNullString( CCUtil.getStringPropertyByName(imgObj, "ExternalStyle") );
        
        indent();
        writeImageTag(img, (int)x + imgOffsetX, (int)y + imgOffsetY, width, height, 
            imgFormat, imgID, inlineCSS, null, attributes);
        
        if (hasLink ){
        	deIndent();
            writeIndent();
            writeHtmlTag("</a>");
        }
        deIndent();
        writeIndent();

        // For org charts, the text boxes on each coordinate paper are written as HTML over the
        // image, clipped to the paper bounds. The cast assumes that type 72 is always a
        // DSChartCoordinatepaper. The interactive flag is reassigned for each paper, so the last
        // one wins.
        if( imgObj instanceof DSChartPlatform ){
        	Vector children = ((DSChartPlatform)imgObj).getChildren();
        	JRObjectResult obj = null;        	
        	for(int i = 0; i < children.size(); i++){
        		obj = (JRObjectResult)children.elementAt(i);
        		int type = obj.getObjectType();
        		switch(type){        		
        		case 72:
        			DSChartCoordinatepaper paper = (DSChartCoordinatepaper)obj;
            		int paperX = convertUnitToPixel(paper.getX());
            		int paperY = convertUnitToPixel(paper.getY());
            		int paperWidth = convertUnitToPixel(paper.getWidth());
            		int paperHeight = convertUnitToPixel(paper.getHeight());
            		interactive = CCUtil.getBooleanPropertyByName(paper, "Interactive");
            		if(((DSChartPlatform)imgObj).isORGChart()){
            			writeHtmlTag("<div style=\"position:absolute; overflow:hidden;left:"+
                   		  paperX+
                   		  "px;top:"+
                   		  paperY+
                   		  "px;"+
                   		  "width:"+paperWidth+"px;height:"+paperHeight+"px;"+
                   		  "\" >\n");  
            			Vector paperC = ((DSChartCoordinatepaper)children.elementAt(i)).getChildren();
            			List textBox = new ArrayList();
                    	for( int j = 0; j < paperC.size(); j++){                
                    		obj = (JRObjectResult)paperC.elementAt(j);
                    		if(obj.getObjectType()==77){
                    			exportDSTextBox((DSTextBox)obj);
                    		}
                    	}
            			writeHtmlTag("</div>\n");
               	  }
        		}       		       		
        	}        	
            
        }
        // The overlays must be written before this closing tag so that they stay inside the
        // clipped outer div.
        writeHtmlTag("</div>");

    }
    /**
     * Positions are shifted by the parent's border width so that they are relative to the inside
     * of the parent div. The vertical position comes from getY rather than from the pixel bounds.
     */
    private void drawImageObject(JRVisiableResult imgObj, Image img, ImageInfo info) throws IOException, JRStopEngineException, OutOfSpaceException {
    	Rectangle bounds = getPixelBounds(imgObj);
    	int x = (int) bounds.getX() - getParentBorderOffsetX(imgObj);
    	int y = getY(imgObj) - getParentBorderOffsetY(imgObj);
    	int width = (int) bounds.getWidth();
    	int height = (int) bounds.getHeight();
    	bounds.setBounds(x, y, width, height);
    	drawImageBox(imgObj, img, info, bounds, 0, 0);
    }
    /**
     * Returns 0 when the parent is not a JRVisiableResult.
     */
    private int getParentBorderOffsetY( JRVisiableResult obj ){
        if ( obj.getParent() instanceof JRVisiableResult )
            return getLeftBorderWidth( (JRVisiableResult)obj.getParent() );
        return 0;
    }
    private int getParentBorderOffsetX( JRVisiableResult obj ){
        if ( obj.getParent() instanceof JRVisiableResult )
            return getLeftBorderWidth( (JRVisiableResult)obj.getParent() );
        return 0;
    }
    /**
     * key : template
     */
    HashMap _picImgIDCache = new HashMap();
    /**
     * Every instance of one template shares the first image id. After that, later img arguments
     * are ignored for that template. The id is not cached when PictureName is driven by a formula,
     * since each instance may then show a different picture.
     */
    protected String getDSPictureImgID( JRVisiableResult imgObj, Image img )  {
        Object objIndex = imgObj.getTemplate();
        Object id = _picImgIDCache.get( objIndex );
        if ( id != null ) 
            return id.toString();
        String imgID = getImageID( img );
        if ( !CCUtil.isChangeByFormularProperty(imgObj, "PictureName") )
            _picImgIDCache.put(objIndex, imgID);
        return imgID;
    }
    protected String getChartMapName( Image img ){
    	return getImageID( img );
    }
   
    /**
     * Containers with zero or negative size write nothing. Paragraphs skip the export-cache check,
     * so they are always written. With a round border on type 45, the header opens two divs, so
     * the footer is written twice: first the inner clipped div is closed, then the background is
     * drawn, then the outer div is closed.
     */
    void exportDSContainer(DSContainer container) throws IOException, JRStopEngineException, OutOfSpaceException{
        if ( container.getWidth() <= 0 || container.getHeight() <= 0 )
            return ;
        if ( !(container instanceof DSParagraph) && !exportCache.isExport(container) )
            return;

        // Non-section containers always get a shadow, while sections get one only in the shape
        // pass. The shadow is drawn before the header so that it sits behind the container.
        if( !( container instanceof DSSection ) || //1 draw section border and background
        	container instanceof DSSection && isDrawSectionShape )//2 draw section background
            drawObjectShadow( container );
        boolean isClosed = false;
        DrawBorderAdapter drawBorder = new DrawBorderAdapter(container, _resolution);
        if( container.getObjectType() == 45
        		&& drawBorder.getBorderProperties().getBorderJoint() == BorderProperties.BORDERJOINT_ROUND){
        	isClosed = drawRoundBorderHeader(container, drawBorder );
        } else {
          drawDSContainerHeader( container );
        }
        // Background patterns are drawn only for sections and for type 262177.
        if( container instanceof DSSection || container.getObjectType() == 262177 )
        	drawBackgroundPattern( container );
        exportDSContainerElements( container );
        writeIndent();
        if ( isClosed ) {
        	drawContainerFooter();
        	drawContainerBackground(container, drawBorder, false);
        } 
        drawContainerFooter();

    }
    /**
     * A section writes its anchor before its children. In the shape pass it writes no children, so
     * they are not written twice. Subreport children are sorted before export.
     */
    void exportDSContainerElements( DSContainer container ) throws IOException, JRStopEngineException, OutOfSpaceException{
        if ( container instanceof DSMultiValueContainer )
            exportRender( ((DSMultiValueContainer)container).getRender() , container, 0, 0);
        else if ( container instanceof DSSubReport )
            exportElements( sortElements( container.getChildren() ) );
        else if ( container instanceof DSSection ){
            addSectionAnchor( (DSSection)container );
            if( !isDrawSectionShape )
            	exportElements( container.getChildren()  );
        }
        else
            exportElements( (container.getChildren()  ));
    }
    
    /**
     * Always returns true, so the caller closes the inner div.
     */
    private boolean drawRoundBorderHeader(DSContainer container,
			DrawBorderAdapter drawBorder) throws IOException, JRStopEngineException, OutOfSpaceException {
		boolean isClosed = true;
    	//draw header
		String inlineCSS = "";
        ExpRect rect = new ExpRect();
        inlineCSS = setRect(container, rect, false, false);
        String attributes = getElementBaseAttributes(container);
        inlineCSS += getNoNullString( CCUtil.getStringPropertyByName(container, "ExternalStyle") );
        drawRectHeader(null, rect, inlineCSS, null, attributes, true);
        drawContainerBackground(container, drawBorder, true);
        int adjust = drawBorder.getBorderProperties().getBorderWidth();
        // The inner div is inset by the border width on every side. For example, a 100x50 rect
        // with a border of 2 gives a 96x46 div at left 2, top 2.
        int width = rect.getWidth() - 2*adjust;
        int height = rect.getHeight() - 2*adjust;
        writeIndent();
        writeHtmlTag("<div  style=\"position:absolute; overflow:hidden;" 
        		+ "width:" + width + "px;height:" + height+"px;"
        		+ "left:" + adjust + "px;top:" + adjust + "px;" + "\" >");
    	return isClosed;
	}
	/**
	 * Nothing is written when the group value is empty. The name stays the encoded group value so
	 * that links can target it. The id gets a suffix from 0 to 99, because nextDouble is in [0,1).
	 */
	protected void addSectionAnchor( DSSection section ) throws IOException {
        String id = getSectionAnchorId( section );
        if ( id.length() != 0 )
            writeHtmlTag("\n<a name=\"" + id + "\" id=\"" + id + "_" + (int)(100*new SecureRandom().nextDouble()) + "\">&nbsp</a>");
        writeIndent();
    }
    private String getSectionAnchorId( DSSection section ){
    	return HtmlUtil.HTMLEncode(getFullGroupValue(section, ""));
    }
    protected boolean isInvisibleObj( JRVisiableResult obj ){
        if ( obj.getWidth() <= 0 || obj.getHeight() <= 0 )
            return true;
        return false;
    }
    /**
     * draw shadow
     */
    protected void drawObjectShadow( JRVisiableResult obj ) throws IOException{
        if ( !hasShadow(obj) )
            return;
        int shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
        Rectangle bounds = getPixelBounds(obj);
        ExpRect rect = new ExpRect( (int)bounds.getX() + shadowWidth, getY( obj ) + shadowWidth, (int)bounds.getWidth()-shadowWidth, (int)bounds.getHeight()-shadowWidth );
        if( isInvisibleRectSize( rect ) )
            return;
        String inlineCSS = null;
        String propName = "ShadowColor";
        Color color = getColorPropertyByName(obj, propName);
        if ( CCUtil.isChangeByFormularProperty(obj, propName) )
            inlineCSS = "border-right-color:#"+HtmlUtil.getColorString(color)+";"+"border-bottom-color:#"+HtmlUtil.getColorString(color)+";";
        rect.setRightBorder(shadowWidth, color, 1);
        rect.setBottomBorder(shadowWidth, color, 1);
        drawRectHeader("s"+getStyleID( obj ), rect, inlineCSS,null,null, false);
        endDiv();
        writeIndent();
    }
    
    protected boolean hasShadow( JRVisiableResult obj ){
        return CCUtil.getBooleanPropertyByName(obj, "Shadow" );
    }
    HashMap _fieldBaseAttributeCache = new HashMap();
  
    /**
     * Cached per template, unless ExternalDir, ExternalID, Lang or ExternalTitle come from a
     * formula, or the render is a RenderRank. A non-empty RenderText tooltip replaces
     * ExternalTitle.
     */
    String getElementBaseAttributes(JRVisiableResult field, Render render) {
        Object id = null;
        id = field.getTemplate();
        Object rst = _fieldBaseAttributeCache.get( id );
        if ( rst != null )
            return (String)rst;
        StringBuffer temp = new StringBuffer();
        //ExternalDir, ExternalTitle, ExternalID, Lang
        temp.append(getAttributeString(field, "ExternalDir"));
        String tooltips = "";
        if( render instanceof RenderText ){
        	 tooltips = render.getTooltip();
        }
        if( tooltips != null && tooltips.length()!= 0){
        	temp.append(" title=\""+ HtmlUtil.HTMLEncode( tooltips ) + "\" ");
        }
        if ( (tooltips == null || tooltips.length()==0) && !(render instanceof RenderRank) ){
            temp.append(getAttributeString(field, "ExternalTitle")); 
        }
        temp.append(getAttributeString(field, "ExternalID"));
        temp.append(getAttributeString(field, "Lang"));
        
        if ( !CCUtil.isChangeByFormularProperty(field, "ExternalDir") 
           && !CCUtil.isChangeByFormularProperty(field, "ExternalID")
           && !CCUtil.isChangeByFormularProperty(field, "Lang")
           && !(render instanceof RenderRank)
           && !CCUtil.isChangeByFormularProperty(field, "ExternalTitle")
          )
            _fieldBaseAttributeCache.put(id, temp.toString());
        return temp.toString();
    }
    /**
     * Not cached. Containers get only ExternalID and Lang, except multi-value containers, which
     * also get ExternalTitle. Pictures get Title instead of ExternalDir and ExternalTitle. Shapes
     * get no ExternalDir, and rank fields get no ExternalTitle.
     */
    String getElementBaseAttributes(JRObjectResult obj) {
        StringBuffer temp = new StringBuffer();
        //ExternalDir, ExternalTitle, ExternalID, Lang
        if ( !(obj instanceof DSContainer) )
        {
        	if(obj instanceof DSPicture)
        		temp.append(getAttributeString(obj, "Title"));
        	else
        	{
        		if(!(obj instanceof DSShape))
        			temp.append(getAttributeString(obj, "ExternalDir"));
        		if( !(obj instanceof DSField) ||	!( ((DSField)obj).getRender() instanceof RenderRank ))
        			temp.append(getAttributeString(obj, "ExternalTitle"));
        		
        	}
		}
        if(obj instanceof DSMultiValueContainer)
        	 temp.append(getAttributeString(obj, "ExternalTitle"));
        temp.append(getAttributeString(obj, "ExternalID"));
        temp.append(getAttributeString(obj, "Lang"));
        
        
        return temp.toString();
    }
    
    /**
     * draw the container's div node<BR>
     * a paragraph is drawn as a rect header, other containers with drawContainerHeader()<BR>
     * a parameter form also draws its title when it is shown<BR>
     */
    protected void drawDSContainerHeader(DSContainer container) throws IOException, JRStopEngineException {
    	//draw header
        String inlineCSS = "";
        ExpRect rect = new ExpRect();
        boolean drawBg = true;
        boolean drawBd = true;
        String styleID = getStyleID(container);
        // Sections are drawn in two passes. In the shape pass only the background is drawn, with
        // class suffix "bg". Otherwise only the border is drawn, with suffix "bd". When external
        // CSS values are used, the second pass draws neither.
        if(container instanceof DSSection)
        {
        	if(isDrawSectionShape)
        	{
            	if( !_params.isUseExtenalCSSValue())
            	{
            		drawBd = false;
            		styleID += "bg"; //background
            	}
        	}
        	else
        	{
            	if( !_params.isUseExtenalCSSValue())
            	{
            		drawBg = false;
            		styleID += "bd"; //border
            	}
            	else
            	{
            		drawBg = false;
            		drawBd = false;
            		//in this condition, change the container class to a null class.
            		//ensure do not repeat the content between parent and childs
            		styleID = null;
            	}
        	}
        }
        inlineCSS = setRect(container, rect, drawBg, drawBd);
        String attributes = getElementBaseAttributes( container );
        inlineCSS += getNoNullString( CCUtil.getStringPropertyByName(container, "ExternalStyle") );
        // A paragraph never gets a background colour, and its text may spill out of the box.
        if ( container instanceof DSParagraph ){
            inlineCSS += "overflow:visible;";
            rect.setBgColor( null );
            drawRectHeader( styleID, rect, inlineCSS, null, attributes, false);
        }else if ( container.getObjectType() == 262184 ){
            boolean showTitle = getBooleanPropertyByName(container, "IsShowTitle");
            drawContainerHeader( styleID, rect, inlineCSS,null,attributes, false);
            if ( showTitle ){
                DSParameterForm form = (DSParameterForm)container;
                drawFormTitle( form );
            }               
        }else
            drawContainerHeader( styleID, rect, inlineCSS,null,attributes, false);
    }
    /**
     * Nothing is drawn when the title rect has no visible size.
     */
    private void drawFormTitle( DSParameterForm form) throws IOException, JRStopEngineException{
        //draw title
        String inlineCSS = "";
        ExpRect rect = new ExpRect();
        inlineCSS += setRect(form, rect, true, true);
        if ( isInvisibleRectSize( rect ) )
            return;
        boolean overflow = false;
        if ( _params.getOverflowType() == 0 )
            overflow = true;
        drawRectHeader( getStyleID(form)+"title", rect, inlineCSS, null, null, false);
        drawFormTitleText( form );
        endDiv();
    }
	/**
	 * css[0] becomes the class rule and css[1] is written inline. Overflow type 0 lets the title
	 * text show outside its span.
	 */
	private void drawFormTitleText( DSParameterForm form ) throws IOException, JRStopEngineException{
	    
		String[] css = getTextStyle( form );
		
        String styleID = getStyleID( form )+"titletext";
        writeRectCSS( styleID, null, css[0] );
        
        int x = convertUnitToPixel( form.getTitleXY()[0] );
        int y = convertUnitToPixel( form.getTitleXY()[1] );
		writeHtmlTag("<span class=\""+styleID+"\" style=\"");
		writeHtmlTag("position:absolute;");
		writeHtmlTag(css[1]);
        if(_params.getOverflowType()==0)
            writeHtmlTag("overflow:visible;left:"+x+"px;top:"+y+"px;\">");
        else
            writeHtmlTag("overflow:hidden;left:"+x+"px;top:"+y+"px;\">");

        String text = getStringPropertyByName(form, "TitleText");
        writeHtmlTag(text);
        writeHtmlTag("</span>");
    }
	/**
	 * Returns {class CSS, inline CSS}. Any property driven by a formula goes inline, because the
	 * class rule is shared by every instance with the style id. Font family and size go inline if
	 * the font info cannot be cached or bold or italic come from a formula. Bold plus italic gives
	 * fontStyle 3.
	 */
	protected String[] getTextStyle(DSParameterForm form){
	    StringBuffer internalCSS = new StringBuffer();
        StringBuffer inlineCSS = new StringBuffer();
        String style;
        boolean changeByF = false;
        FontInfo fontinfo = exportCache.getFontInfo(form);
        String fontFace = fontinfo.getFontName();
        changeByF = changeByF || !fontinfo.isCanBeCache();
        
        int fontStyle = Font.PLAIN;
        String propName = "TitleBold";
        if(getBooleanPropertyByName(form, propName))
            fontStyle |= Font.BOLD;
        changeByF = changeByF || CCUtil.isChangeByFormularProperty(form, propName);
        
        propName = "TitleItalic";
        if (getBooleanPropertyByName(form, propName))
            fontStyle |= Font.ITALIC;
        changeByF = changeByF || CCUtil.isChangeByFormularProperty(form, propName);
       
        int fontSize = fontinfo.getFontSize();
        style = "font-family:"+HtmlUtil.getFontName(fontFace, fontStyle, fontSize)+";";
        style += "font-size:"+getFontSize(fontSize)+";";
        if ( changeByF )
            inlineCSS.append(style);
        else
            internalCSS.append(style);
        
        int trueFontStyle = FontSets.getTrueFontStyleForUser(fontFace, fontStyle);
        writeFontStyle( inlineCSS, internalCSS, trueFontStyle, changeByF );
        
       
        propName = "TitleForeground";
        boolean isChangeBy_foreground = CCUtil.isChangeByFormularProperty(form, propName);
        String foreground = HtmlUtil.getColorString(getColorPropertyByName(form, propName));
        if (foreground != null) {
            style = "color:#" + foreground + ";";
            if (isChangeBy_foreground) {
                inlineCSS.append(style);
            } else {
                internalCSS.append(style);
            }
        }

        propName = "TitleUnderline";
        boolean isUnderline = getBooleanPropertyByName(form, propName);
        if (isUnderline) {
            String text_decoration = "text-decoration:underline;";
            if (CCUtil.isChangeByFormularProperty(form, propName)) {
                inlineCSS.append(text_decoration);
            } else {
                internalCSS.append(text_decoration);
            }
        }
        
        String[] st = new String[]{internalCSS.toString(), inlineCSS.toString()};
        
        return st;
    }
    /**
     * Converts the title rect to pixels and always sets its background from TitleBackground. No
     * inline CSS is produced.
     */
    protected String setRect( DSParameterForm form, ExpRect rect, boolean isFillBgColor, boolean isSetBorder ) {
        String inlineCSS = "";
        Rectangle rectTitle = new Rectangle(
            convertUnitToPixel(form.getTitleRec().x) ,
            convertUnitToPixel(form.getTitleRec().y), 
            convertUnitToPixel(form.getTitleRec().width) ,
            convertUnitToPixel(form.getTitleRec().height)
        	);
        rect.setRect(rectTitle.x, rectTitle.y, rectTitle.width, rectTitle.height);
        Color bg = getColorPropertyByName(form, "TitleBackground");
        rect.setBgColor(bg);
        return inlineCSS;

    }
}
