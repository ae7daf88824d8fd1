package jet.export.pdf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.AbstractExporter;
import jet.export.pdf.core.common.baseobject.AnnotationObject;
import jet.export.pdf.core.common.baseobject.NameObject;
import jet.export.pdf.core.common.baseobject.StringObject;
import jet.export.pdf.core.common.baseobject.StructureElementObject;
import jet.export.pdf.core.exception.DocumentException;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.FontInfo;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.naming.PropertyNames;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;

public class ExportToPDF extends AbstractExporter implements PDFConstants{
	
	private int baseX;
	private Vector geoBorderInfos;
	/**
	 * This is a stack of Offset values. Each container pushes its child offset relative to the
	 * current top and pops it after its children are written.
	 */
	private Stack offsetStack;
	/** 리포트의 전체 width값
	 * */
	private int pageWidth;
	/** 리포트의 전체 height값
	 * */
	private int pageHeight;
	private int currentPageIndex;
	/** PDF 형식의 문서를 생성하기위해 사용한다.
	 * */
	private PDFWriter pdfWriter;
	
	private final boolean simPrintMode;
	private final PDFParameter pdfParameter;

	private ImageEngine imageEngine;
	private boolean useImageCache = false; //img Cache쓰지 않는다.
	/**
	 * Maps a design template to the image id already written for it.
	 */
	private HashMap imageIds = new HashMap();

	private PDFCache pdfCache;

	private Hashtable resourceTable;

	private boolean initialized = false;
	
	private void writeSubReport(DSSubReport subrpt,int indent,int starty) throws IOException,DocumentException,JRStopEngineException{
	    // The subreport returns before any structure element or graphics state is opened, so a
	    // skipped subreport leaves the writer balanced.
	    boolean suppressEmpty = !pdfCache.isExport(subrpt);
	    int sy = subrpt.getStartYPos();
	    if(suppressEmpty){
	      return;
	    }
	    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_PART);
	    pdfCache.handleContainerBegin(subrpt);
	    ExportRectangle subRepRect = computeContainerRectangle((JRVisiableResult)subrpt,indent,starty);
	    if(pdfParameter.getClippingArea()){
	      pdfWriter.saveState();
	      if(subRepRect.borderJoint == BorderProperties.BORDERJOINT_ROUND){
	        pdfWriter.clip(subRepRect.location.x, subRepRect.location.y, subRepRect.location.width, subRepRect.location.height, subRepRect.roundJointRadius);
	      }
	      else{
	        pdfWriter.clip(subRepRect.location.x, subRepRect.location.y, subRepRect.location.width, subRepRect.location.height);
	      }
	    }
	    fillRectBackground(subRepRect);
	    // Children are positioned relative to this offset. It must be popped before the border is
	    // drawn, and every push in this class is paired with a pop in the same method.
	    offsetStack.push(new Offset((Offset)offsetStack.peek(),subrpt.getX(),getYOffset(subrpt,starty)));
	    List children = ExportUtil.getContainerChildren(subrpt);
	    // Children use the subreport's own start y, not the caller's starty.
	    exportChildren(children,indent,sy);
	    offsetStack.pop();
	    // Borders are drawn after the children so that the children cannot cover them.
	    drawRectBorders(subRepRect);
	    if(pdfParameter.getClippingArea()){
	      // The state must be restored before the structure element is closed, in reverse order of
	      // opening.
	      pdfWriter.restoreState();
	    }
	    pdfCache.handleContainerEnd(subrpt);
	    pdfWriter.endStructElem();
	  }
	
	Box writeTable(DSTable table,int indent,int starty,Offset offset){
		Box box = getResultLocation(table, offset, indent, starty);
		
		Color bgColor = CCUtil.getColorPropertyByName(table,"Background");
		if(bgColor != null){
			pdfWriter.fillRect(box.x, box.y, box.width, box.height, bgColor);
		}
		
		if(CCUtil.getBooleanPropertyByName(table,"ShowBorder")){
			// Table borders are not drawn here but queued in geoBorderInfos, so they are painted
			// in a later pass.
			geoBorderInfos.addElement(new GeoBdrInfo(box.x,box.y,box.width,box.height,23,Color.black,1.0f,1,-1,-1,-1));
		}
		
		return box;
	}
	
	void writeColumns(Vector columns,int indent,Box box){
		DSColumn column = null;
		Color bgColor = null;
		
		// Column positions are taken from the bottom entry of the offset stack, not its top.
		Offset offset = (Offset)offsetStack.elementAt(0);
		//column의 y좌표를 table의 y좌표를 맞춘다
		float y = box.y;
		float height = box.height;
		for(int i=0;i<columns.size();i++){
			column = (DSColumn)columns.elementAt(i);
			if(pdfCache.isExport(column)){
				float x = convertUnitToPoint(column.getX() + offset.dx + indent) + box.x;
				float width = convertUnitToPoint(column.getWidth());
				bgColor = CCUtil.getColorPropertyByName(column,"Background");
				if(bgColor != null){
					pdfWriter.fillRect(x, y, width, height, bgColor);
				}
			}
		}
		// This is a second loop so that every column background is filled before any border line.
		// Otherwise a later column's background would paint over the previous column's right
		// border.
		for(int i=0;i<columns.size();i++){
			column = (DSColumn)columns.elementAt(i);
			if(pdfCache.isExport(column)){
				float x = convertUnitToPoint(column.getX() + offset.dx + indent) + box.x;
				float width = convertUnitToPoint(column.getWidth());
				if(CCUtil.getBooleanPropertyByName(column,"ShowBorder")){
					//first column's x axis value not border line
					pdfWriter.drawLine((x + width), y, (x + width), (y + height), 1.0F, 1, Color.black);
				}
			}
		}
	}
	
	private void writeMultiValueContainer(DSMultiValueContainer container,int indent,int starty) throws IOException,DocumentException{
	    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
	    ExportRectangle expRect = computeContainerRectangle((JRVisiableResult)container,indent,starty);
	    if(pdfParameter.getClippingArea()){
	      pdfWriter.saveState();
	      pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width, expRect.location.height);
	    }
	    fillRectBackground(expRect);
	    offsetStack.push(new Offset((Offset)offsetStack.peek(),container.getX(),getYOffset(container,starty)));
	    Render render = container.getRender();
	    writeRender(render,indent,null,container);
	    offsetStack.pop();
	    drawRectBorders(expRect);
	    if(pdfParameter.getClippingArea()){
	      pdfWriter.restoreState();
	    }
	    pdfWriter.endStructElem();
	}
	
	private String getAlternateText(JRObjectResult o){
		// Alternate text falls back in this order: Alt, then Title for pictures or ExternalTitle
		// for fields, then DisplayName, then the template's instance name. An empty string counts
		// as missing, and null is returned when all of them are empty.
		String ret = null;
		if(o instanceof DSPicture){
			ret = CCUtil.getStringPropertyByName(o,"Alt");
			if(ret == null || ret.length() == 0){
				ret = CCUtil.getStringPropertyByName(o,"Title");
			}
		}else if(o instanceof DSField){
			ret = CCUtil.getStringPropertyByName(o,"Alt");
			if(ret == null || ret.length() == 0){
				ret = CCUtil.getStringPropertyByName(o,"ExternalTitle");
			}
		}else if(o instanceof DSChartPlatform){
			ret = CCUtil.getStringPropertyByName(o,"Alt");
		}
		
		if(ret == null || ret.length() == 0){
			ret = CCUtil.getStringPropertyByName(o,"DisplayName");
		}
		
		if(ret == null || ret.length() == 0){
			DSTemplatible template = o.getTemplate();
			if(template != null){
				ret = template.getInstName();
			}
		}
		
		return ret;
	}
	/**
	 * 지도객채를 출력한다
	 * @param map
	 * @throws JRStopEngineException
	 * @throws IOException
	 */
	private void writeMap(DSMap map,int indent,int starty) throws JRStopEngineException,IOException{
		
		Offset offset = (Offset)offsetStack.peek();
		Box box = getResultLocation(map, offset, indent, starty);
		String alternateText = null;
		if(pdfParameter.getAccessibility()){
			alternateText = getAlternateText(map);
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.saveState();
			pdfWriter.clip(box.x, box.y, box.width, box.height);
		}
		
		// Link annotations are collected from the fields inside the map's areas before anything is
		// drawn, so the link structure element can be opened around the map image.
		List<AnnotationObject> annos = null;
		// This offset uses map.getY() directly, unlike the containers that use getYOffset.
		offsetStack.push(new Offset((Offset)offsetStack.peek(),map.getX(),map.getY()));
		List dsareas = ExportUtil.getContainerChildren(map);
		if(dsareas != null){
			for(int i=0;i<dsareas.size();i++){
				JRObjectResult jrobject = resolveReference((JRObjectResult)dsareas.get(i));
				if(jrobject instanceof DSArea){
					List dsfields = ExportUtil.getContainerChildren((DSArea)jrobject);
					for(int j=0;j<dsfields.size();j++ ){
						JRObjectResult jrobject1 = resolveReference((JRObjectResult)dsfields.get(j));
						if(jrobject1 instanceof DSField){
							DSField field = (DSField)jrobject1;
							Box box1 = getResultLocation(field, (Offset)offsetStack.peek(), indent, starty);
							AnnotationObject anno = createLink((JRObjectResult)field, box1);
							if(anno != null){
								if(annos == null){
									annos = new ArrayList<AnnotationObject>();
								}
								annos.add(anno);
							}
						}
					}
				}
			}
		}
		offsetStack.pop();
		
		StructureElementObject linkStruct = null;
		// The link structure element is opened only when at least one annotation exists, so that
		// no empty link element is written.
		if(annos!= null && annos.size() >0){
			linkStruct = pdfWriter.beginLinkStructElem();
		}
		JReportMap jMap = new JReportMap();
		if(!simPrintMode){
			Image image = jMap.getMapImage(map);
			if(image != null){
				writeImage(map,image,box.x,box.y,box.width,box.height,alternateText);
			}
		}else{	//지도를 이미지로 변환하지 않고 직접 그린다.
			pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
	        StructureElementObject structElem = pdfWriter.beginMarkedContentSequence();
			jMap.setProperty(map);
			jMap.setBounds(map.getBounds());	
			jMap.createChildren(map);
			// The canvas is at least as large as the page so that drawing positioned by the
			// transform below is not cut off by a canvas sized only to the map box.
			Graphics2D g = pdfWriter.getGraphics(pageWidth > box.width ? pageWidth : box.width, pageHeight > box.height ? pageHeight : box.height);			
			AffineTransform af = new AffineTransform();
			// Drawing units are pixels at the unit resolution, so scaling by 72/resolution turns
			// them into points.
			af.scale(72f/Unit.getResolution(), 72f/Unit.getResolution());//해상도 적용
			// The translation is applied before the scale, so it is given in pre-scale units. For
			// example, at resolution 96 with box.x = 72, it translates by 96 units, which scales
			// back to 72 points.
			af.translate(box.x*Unit.getResolution()/72f, box.y*Unit.getResolution()/72f);
			
			g.setTransform(af);
			jMap.paint(g);
			g.dispose();
			// The Alt entry and the end of the marked-content sequence apply only when a sequence
			// was actually begun.
			if(structElem != null){
	            if(alternateText != null && alternateText.length() > 0){
	            	structElem.put(NameObject.ALT, new StringObject(alternateText));
	            }
	            pdfWriter.endMarkedContentSequence();
	        }
			pdfWriter.endStructElem();
		}
		if(annos != null){
			for(int i=0;i<annos.size();i++){
				pdfWriter.addLink(annos.get(i));
			}
		}
		// The link element is closed before the clip state is restored, mirroring the order in
		// which they were opened.
		if(linkStruct != null){
			pdfWriter.endLinkStructElem();
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.restoreState();
		}
		
	}
	
	 /**
	  * google Map객체를 출력한다
	  * @param gmap
	  * @param indent
	  * @param starty
	  * @throws IOException
	  */
	private void writeGoogleMap(DSGMap gmap,int indent,int starty) throws IOException{
	    Offset offset = (Offset)offsetStack.peek();
	    Box box = getResultLocation(gmap, offset, indent, starty);
	    String alternateText = null;
	    if(pdfParameter.getAccessibility()){
	      alternateText = getAlternateText(gmap);
	    }
	    if(pdfParameter.getClippingArea()){
	      pdfWriter.saveState();
	      pdfWriter.clip(box.x, box.y, box.width, box.height);
	    }
	    JReportGoogleMap mm = new JReportGoogleMap();
	    Image image = mm.getMapImage(gmap);
	    // When no map image is available, nothing is drawn, but the save and restore of the clip
	    // stay paired.
	    if(image != null){
	      writeImage(gmap,image,box.x,box.y,box.width,box.height,alternateText);
	    }
	    if(pdfParameter.getClippingArea()){
	      pdfWriter.restoreState();
	    }
	  }
	
	/**
	 * GoMap객체를 출력한다
	 * @param map
	 * @throws JRStopEngineException
	 * @throws IOException
	 */
	private void writeGeoMap(DSGeoMap map,int indent,int starty) throws JRStopEngineException,IOException{
		Offset offset = (Offset)offsetStack.peek();
		Box box = getResultLocation(map, offset, indent, starty);
		String alternateText = null;
		if(pdfParameter.getAccessibility()){
			alternateText = getAlternateText(map);
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.saveState();
			pdfWriter.clip(box.x, box.y, box.width, box.height);
		}
		
		JReportGoMap jMap = new JReportGoMap();
		Image image = jMap.getMapImage(map);
		if(image != null){
			writeImage(map,image,box.x,box.y,box.width,box.height,alternateText);
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.restoreState();
		}
	}
	/**
	 * 그림 객체를 출력한다
	 * @param picture
	 */
	void writePicture(DSPicture picture,int indent,int starty) throws JRStopEngineException,IOException{
		//좌표객채를 찾아서 보정한다.
		Offset offset = (Offset)offsetStack.peek();
		Box box = getResultLocation(picture, offset, indent, starty);
		
		String alternateText = null;
		if(pdfParameter.getAccessibility()){
			alternateText = getAlternateText(picture);
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.saveState();
			pdfWriter.clip(box.x, box.y, box.width, box.height);
		}
		
		// The link annotation covers the whole picture box, not just the drawn image area.
		AnnotationObject anno = createLink(picture, box);
		StructureElementObject linkStruct = null;
		if(anno != null){
			linkStruct = pdfWriter.beginLinkStructElem();
		}
		
		ImageInfo imgInfo = imageEngine.getImage(useImageCache,true,picture);
		if(imgInfo != null){
			Image img = imgInfo.getImage();
			int width = imgInfo.getWidth();
			int height = imgInfo.getHeight();
			// The image offset and size are converted at 72 per inch, which gives points, and are
			// placed relative to the picture box.
			int x = Unit.convertUnitToPixel(imgInfo.getX(),72);
			int y = Unit.convertUnitToPixel(imgInfo.getY(), 72);
			width = Unit.convertUnitToPixel(width,72);
			height = Unit.convertUnitToPixel(height,72);
			if(img != null){
				writeImage(picture,img,box.x + x,box.y + y,width,height,alternateText);
			}
		}
		if(anno != null){
			pdfWriter.addLink(anno);
		}
		if(linkStruct != null){
			pdfWriter.endLinkStructElem();
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.restoreState();
		}
	}
	
	
	void writeImage(JRVisiableResult imgObj,Image img,float x,float y,float width,float height,String alternateText) throws IOException{
		String imgID = null;	
		// The image is waited on so that it is fully loaded before it is written.
		ExportUtil.waitImage(img);	
		// Only pictures get a reusable image id. Other images pass a null id.
		if(imgObj instanceof DSPicture){
			imgID = getImageId(imgObj,img);
		}
		
		pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
		pdfWriter.drawImage(img, x, y, width, height, imgID, alternateText);		
		pdfWriter.endStructElem();
	}
	
	
	/**
	 * Image ids are cached per design template, so repeated instances of the same picture share
	 * one image id.
	 */
	private String getImageId(JRVisiableResult imgObj,Image img){
		//ReportObject: desing time에서 그림이 삽입되는 위치
		DSTemplatible objIndex = imgObj.getTemplate();
		Object id = imageIds.get(objIndex);
		if(id != null){
			return id.toString();
		}
		
		String imgID = pdfWriter.getImgID(img);
			
		// When PictureName comes from a formula, each instance may show a different picture, so
		// its id is not cached.
		if(!CCUtil.isChangeByFormularProperty(imgObj,"PictureName")){
			imageIds.put(objIndex, imgID);
		}
		return imgID;
	}
	
	/**
	 * 단락 텍스트를 페이지에 출력한다.
	 * @param paragraphText 출력할 객체
	 * @param indent   X축 Offset
	 * @param starty   Y축 Offset
	 * @throws IOException
	 * @throws DocumentException
	 */
	void writeParagraphText(DSParagraphText paragraphText,int indent,int starty) throws IOException,DocumentException{ 
    String text = paragraphText.getText();
    // Null text draws nothing, not even the background.
    if(text == null){
      return;
    }
    
    Offset offset = (Offset)offsetStack.peek();
    Box box = getResultLocation(paragraphText,offset,indent,starty);
    
    Color bc = CCUtil.getColorPropertyByName(paragraphText,"Background");
    if(bc != null){
      pdfWriter.fillRect(box.x, box.y, box.width, box.height, bc);
    }
    
    // Text that is only whitespace gets its background but no glyphs.
    if(text.trim().length() > 0){

      Color fc = CCUtil.getColorPropertyByName(paragraphText,"Foreground");
      FontInfo fontInfo = pdfCache.getFontInfo(paragraphText);
      String fontName = fontInfo.getFontName();
      boolean embedded = isEmbeddedFont(fontName);
      boolean script = CCUtil.getIntPropertyByName(paragraphText,"SupersubScript") != 0;
      float fontSize = fontInfo.getFontSize();
      if(script){
        // A superscript or subscript is drawn at two thirds of the font size, for example 12
        // becomes 8, before the conversion to points.
        fontSize = (fontSize * 2)/3;
      }
      fontSize = toPoints(fontSize);
      int fontStyle = getFontStyle(paragraphText,fontName);
      PDFFont font = new PDFFont(fontName, fontStyle, fontSize);
      
      boolean strikethrough = CCUtil.getBooleanPropertyByName(paragraphText,"StrikeOut");
      int throughlineStyle = 0;
      Color throughlineColor = null;
      if(strikethrough){
        throughlineStyle = CCUtil.getIntPropertyByName(paragraphText,"StrikeoutStyle");
        // The stored strikeout style is remapped to the writer's line style: 0 becomes 1, 1
        // becomes 5, and any other value passes through unchanged.
        if(throughlineStyle == 0){
          throughlineStyle = 1;
        }
        else if(throughlineStyle == 1){
          throughlineStyle = 5;
        }
        throughlineColor = CCUtil.getColorPropertyByName(paragraphText,"StrikeoutlineColor");
      }

      boolean haveUnderline = CCUtil.getBooleanPropertyByName(paragraphText,"Underline");
      int underlineStyle = 0;
      Color underlineColor = null;
      if(haveUnderline){
        underlineStyle = mapLineStyle((JRObjectResult)paragraphText,CCUtil.getIntPropertyByName(paragraphText,"UnderlineStyle"));
        underlineColor = CCUtil.getColorPropertyByName(paragraphText,"UnderlineColor");
      }
      
      ExportTextStyle expTextStyle = new ExportTextStyle(fc,font, embedded);
      expTextStyle.setUnderline(haveUnderline,underlineStyle,underlineColor);
      expTextStyle.setStrikethrough(strikethrough,throughlineStyle,throughlineColor);
      
      int align = CCUtil.getIntPropertyByName((DSParagraph)paragraphText.getParent(),PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
      // With alignment 3, each word is reordered and drawn separately at its own stored position.
      // If the paragraph has no words, the whole text is drawn as usual.
      if(align == 3)
      {
        int wordsNumber = paragraphText.getWords().size();
        if(wordsNumber > 0)
        {
          for(int i = 0;i < wordsNumber;i++)
          {
            text = bidiReorder((String)paragraphText.getWords().elementAt(i));
            float textX = box.x + convertUnitToPoint(paragraphText.getWordsPosition()[i] + paragraphText.getTextX());
            float textY = box.y + convertUnitToPoint(paragraphText.getTextY());
            ExportText exportText = new ExportText(text,textX,textY,expTextStyle);
            drawText(exportText);
          }
          return;
        }
      }
      text = bidiReorder(text);
      float textX = box.x + convertUnitToPoint(paragraphText.getTextX());
      float textY = box.y + convertUnitToPoint(paragraphText.getTextY());
      ExportText exportText = new ExportText(text,textX,textY,expTextStyle);
      drawText(exportText);
    }
	}
	
	/**
	 * 현재 Field Object객채를 PDF로 출력 
	 * @param field 출력할 field Object
     * @param indent   X축 Offset
	 * @param starty   Y축 Offset
	 * @param drilldownname
	 * @throws IOException
	 * @throws DocumentException
	 * @throws JRStopEngineException
	 */
	void writeField(DSField field,int indent,int starty,String drilldownname) throws IOException,DocumentException,JRStopEngineException{
		Render render = pdfCache.getRender(field);
		// A hidden render returns before any structure element or state is opened.
		if(render instanceof RenderHidden){
			render = null;
			return;
		}
		boolean isExport = pdfCache.isExport(field);
		if(!isExport){
			return;
		}
		
		Offset offset = (Offset)offsetStack.peek();
		Box box = getResultLocation(field,offset,indent,starty);
		
		// A field with zero or negative size is skipped entirely.
		if(box.width <= 0 || box.height <= 0){
			return;
		}
		
		pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.saveState();
			pdfWriter.clip(box.x, box.y, box.width, box.height);
		}
		ExportRectFromV7 expRect = getRectStyle(field);
		
		List<AnnotationObject> annotations = null;
		// The field's own hyperlink is added only when it is enabled for PDF. A drill-down file
		// link is added whenever a name is given.
		if(expRect.enableHyperlinkOnPDF){
			AnnotationObject annotation = createLink((JRObjectResult)field, box);
			if(annotation != null){
				if(annotations == null){
					annotations = new ArrayList<AnnotationObject>();
				}
				annotations.add(annotation);
			}
		}
		
		if(drilldownname != null){
			// Only the part after the last backslash is kept, so "a\b\c.pdf" becomes "c.pdf".
			if(drilldownname.lastIndexOf("\\")!= -1){
				drilldownname = drilldownname.substring(drilldownname.lastIndexOf("\\") + 1,drilldownname.length());
			}
			AnnotationObject annotation = pdfWriter.createFileLink(drilldownname,box.x, box.y, box.width, box.height);
			if(annotation != null){
				if(annotations == null){
					annotations = new ArrayList<AnnotationObject>();
				}
				annotations.add(annotation);
			}
		}
		
		StructureElementObject linkStruct = null;
		if(annotations!= null && annotations.size() >0){
			linkStruct = pdfWriter.beginLinkStructElem();
		}
		
		// The painting order is background, pattern, rendered content, then border, so that each
		// layer sits on top of the previous one.
		fillBackground(expRect.backgroundColor, expRect.hasShadow, box);
		
		fillFieldPattern(field,expRect, box);
		
		offsetStack.push(new Offset((Offset)offsetStack.peek(),field.getX(),getYOffset(field,starty)));
		writeRender(render,indent, box,field);
		// The render's cached output is cleared once it has been written.
		render.clearCacheRender();//reset
		render = null;
		offsetStack.pop();
		
		drawFieldBorder(expRect,box);
		
		if(annotations != null){
			for(int i=0;i<annotations.size();i++){
				pdfWriter.addLink(annotations.get(i));
			}
		}
		
		if(linkStruct != null){
			pdfWriter.endLinkStructElem();
		}
		
		if(pdfParameter.getClippingArea()){
			pdfWriter.restoreState();
		}
		
		// The structure element is closed last, matching the beginStructElem call that opens this
		// method.
		pdfWriter.endStructElem();
	}
	void fillBackground(Color bc,boolean hasShadow, Box box){
		if(bc != null){
			if(hasShadow){
				// With a shadow, the fill is shrunk by the shadow size so the shadow band is left
				// unfilled.
				pdfWriter.fillRect(box.x, box.y, box.width - shadow, box.height - shadow, bc);
			}
			else{
				pdfWriter.fillRect(box.x, box.y, box.width, box.height, bc);
			}
		}
	}
	
	void fillFieldPattern(DSField field,ExportRectFromV7 expRect, Box fieldBox){
		int[] bdlines = expRect.borderStyle;
		float bdwidth = expRect.borderWidth;
		int patternStyle = expRect.patternStyle;
		
		if(patternStyle != 0){
			float patternX = fieldBox.x;
			float patternY = fieldBox.y;
			float patternWidth = fieldBox.width;
			float patternHeight = fieldBox.height;
			
			float rightWidth = bdwidth;
			float bottomWidth = bdwidth;
			float leftWidth = bdwidth;
			float topWidth = bdwidth;
			
			// Border entries are read as top, left, bottom, right. Style 5 triples the inset, so
			// with a border width of 1 and a top style of 5 the pattern starts 3 points down.
			if(expRect.borderCount > 0){
				if(bdlines[0] == 5){
					topWidth = bdwidth * 3;
				}
				if(bdlines[1] == 5){
					leftWidth = bdwidth * 3;
				}
				if(bdlines[2] == 5){
					bottomWidth = bdwidth * 3;
				}
				if(bdlines[3] == 5){
					rightWidth = bdwidth * 3;
				}
				// The pattern is inset only when the field has borders, so it does not overlap
				// them.
				patternX += leftWidth;//모든 Boxstyle을 고려하여 적용
				patternY += topWidth;
				patternWidth -= leftWidth + rightWidth;
				patternHeight -= topWidth + bottomWidth;
			}
			
			// The shadow band is excluded from the pattern area as well.
			if(expRect.hasShadow){
				patternWidth -= shadow;
				patternHeight -= shadow;
			}
			
			Color patternColor = CCUtil.getColorPropertyByName(field,"PatternColor");
			Box patternZone = new Box(patternX,patternY,patternWidth,patternHeight);
			drawPattern(patternZone, patternColor, patternStyle);
		}
	}
	
	void drawFieldBorder(ExportRectFromV7 expRect, Box fieldBox){
		
		boolean hasShadow = expRect.hasShadow;
		// The same shadow flag is applied to all four sides.
		drawBoxWithShadow(fieldBox, null, expRect.borderColor, expRect.borderWidth, expRect.borderStyle, hasShadow, hasShadow, hasShadow, hasShadow, expRect.shadowColor, shadow);
	}
}
