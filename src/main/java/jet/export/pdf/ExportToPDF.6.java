package jet.export.pdf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.pdf.core.common.baseobject.AnnotationObject;
import jet.export.pdf.core.common.baseobject.NameObject;
import jet.export.pdf.core.common.baseobject.StringObject;
import jet.export.pdf.core.common.baseobject.StructureElementObject;
import jet.export.pdf.core.exception.DocumentException;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExportUtil;
import jet.export.util.FontInfo;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.BitmapReader;
import jet.util.image.ImageResource;

public class ExportToPDF extends AbstractExporter implements PDFConstants
{
	public final int			maxSizeofPDF;
	private Vector geoBorderInfos;
	private Hashtable drillDownPages;
	private Vector drillDownFileNames;
	private boolean drillEnabled;
	private Stack offsetStack;
	private int originX, originY;
	private int pageWidth, pageHeight;
	private int currentPageIndex;
	private int drillDownSectionTop = -1;
	private PDFWriter pdfWriter;
	private int baseX;
	private final boolean simPrintMode;
	private final PDFParameter pdfParameter;
	private HashMap textStyleCache = new HashMap();
	private PDFCache pdfCache;
	private Hashtable resourceTable;
	private ExportAuxInfo auxInfo;
	private boolean initialized = false;
	private String language = null;
	private String openPassword = null;

	void writeTextObject(DSTextObj txtobj, int indent, int starty) throws IOException, DocumentException, JRStopEngineException
	{
    	pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
        // Each nesting level shifts the object and its children one unit to the right.
        indent++;
        Offset offset = (Offset) offsetStack.peek();
        float x = txtobj.getX();
        float y = computeYOffset(txtobj, starty);        
        float width = txtobj.getWidth();
        float height = txtobj.getHeight();
        // This offset makes the children's positions relative to this object. It must be popped
        // before returning.
        offsetStack.push(new Offset(offset, (int)x, (int)y));
        x = convertUnitToPoint(x + offset.dx + indent) + originX;
        y = convertUnitToPoint(y + offset.dy) + originY;
        width = convertUnitToPoint(width);
        height = convertUnitToPoint(height);
        int sy = txtobj.getStartYPos();
        boolean hasShadow = CCUtil.getBooleanPropertyByName(txtobj, "Shadow");
        Color bc = CCUtil.getColorPropertyByName(txtobj, "Background");
        // The background is filled before the children so that they paint over it. With a shadow,
        // the fill is reduced by the shadow size so the shadow strip stays visible.
        if (bc != null) {
            if (hasShadow) pdfWriter.fillRect(x, y, width - shadow, height - shadow, bc);
            else pdfWriter.fillRect(x, y, width, height, bc);
        }
        Vector children = txtobj.getChildren();
        int size = -1;
        size = children.size();
        for (int i = 0; i < size; ++i) exportObject((JRObjectResult) children.elementAt(i), indent, sy);
        int bdlines[] = new int[4];
        int hasBorder = 0;
        int i = 4;
        // The four side values are summed, so any positive total turns on the border path.
        while (--i >= 0) {
        	hasBorder += ((bdlines[i] = CCUtil.getIntPropertyByName(txtobj, BORDERLINENAME[i])));
        }
        // The border box uses the full size, not the shadow-reduced fill size.
        Box r = new Box(x, y, width, height);
        if (hasBorder > 0) {
        	float bdwidth = convertUnitToPoint(CCUtil.getIntPropertyByName(txtobj, "BorderWidth"));
            Color bdc = CCUtil.getColorPropertyByName(txtobj, "BorderColor");
            if (hasShadow) {
                Color shc = CCUtil.getColorPropertyByName(txtobj, "ShadowColor");
        		drawBoxWithShadow(r, bc, bdc, bdwidth, bdlines, hasShadow, hasShadow, hasShadow, hasShadow, shc, shadow);
            }
            else drawBoxWithShadow(r, bc, bdc, bdwidth, bdlines, false, false, false, false, null, shadow);
        }
        else if (hasShadow) {
            Color shc = CCUtil.getColorPropertyByName(txtobj, "ShadowColor");
            drawBoxWithShadow(r, bc, null, 0.0f, null, hasShadow, hasShadow, hasShadow, hasShadow, shc, shadow);
        }
        else drawBoxWithShadow(r, bc, null, 0.0f, null, false, false, false, false, null, shadow);
        offsetStack.pop();
    	pdfWriter.endStructElem();
    }

    void writeCrosstab(DSCrossTab crosstab, int indent, int starty) throws IOException, DocumentException, JRStopEngineException
    {
    	pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_PART);
    	prepareCrosstab(crosstab, indent, starty);
        indent++;
        Offset offset = new Offset((Offset) offsetStack.peek(), crosstab.getX(), computeYOffset(crosstab, starty));
        offsetStack.push(offset);
        boolean hasBorder = CCUtil.getBooleanPropertyByName(crosstab, "Hasborder");
        Color bdcolor = CCUtil.getColorPropertyByName(crosstab, "BorderColor");
        int sy = crosstab.getStartYPos();
        GridBoxes boxes = new GridBoxes();
        Vector grids = crosstab.getGridInfos();
    	int size = -1;
        size = grids.size();
        // Cells are visited from the last row upward and the last column leftward.
        for (int i = size; --i >= 0;) {
        	Vector row = (Vector) grids.elementAt(i);
        	int j = row.size();
        	while (--j >= 0) {
        		CTGridInfo info = (CTGridInfo) row.elementAt(j);
        		// The top-left corner cell is skipped only when it has no children.
        		if (i == 0 && j == 0) {
        			if (info.getChildren().size() == 0) continue;
        		}
                float x = convertUnitToPoint(info.bgRect.x + offset.dx);
                float y = convertUnitToPoint(info.bgRect.y - sy + offset.dy);
        		// Width and height are differences of converted edges, not a converted width, so a
        		// cell's right edge lands on exactly the same point as its neighbour's left edge.
        		float width = convertUnitToPoint(info.bgRect.x + offset.dx + info.bgRect.width) - x;
        		float height = convertUnitToPoint(info.bgRect.y - sy + offset.dy + info.bgRect.height) - y;
                // Cells with neither a fill nor a border add nothing to the box set.
                if (!hasBorder && info.fillColor == null) continue;
                boxes.add(new GridBox(x + this.originX, y + this.originY, width, height, info.fillColor));
        	}
        }
        for (Enumeration e = boxes.hboxes.elements(); e.hasMoreElements();) {
            Vector line = (Vector) e.nextElement();
            size = line.size();
            for (int i = size; --i >= 0;) {
                GridBox box = (GridBox) line.elementAt(i);
                int lineWidth = 1;
                if (box._bgcolor != null) {
                    // Fills and borders are shifted down by half the 1 pt line width, and the
                    // border loses that half from its height.
                    pdfWriter.fillRect(box._x, lineWidth / 2.0f + box._y, box._width, box._height, box._bgcolor);
                }
                // A border matching the cell fill would not show, so it is not drawn.
                if (hasBorder && bdcolor != null && !bdcolor.equals(box._bgcolor)) {
                    pdfWriter.drawRect(box._x, lineWidth / 2.0f + box._y, box._width, box._height - lineWidth / 2.0f, lineWidth, 1, bdcolor);
                }
            }
        }
        Vector children = crosstab.getChildren();
        size = children.size();
        for (int i = 0; i < size; ++i) {
            JRObjectResult o = (JRObjectResult) children.elementAt(i);
            // Every crosstab child is cast to DSField, so any other child type fails here.
            DSField field = (DSField) o;
	    	// An HTML-parsed field is exported as its own object, under an offset for the field
	    	// and with the field's start position as its starty.
	    	if (field.getHTMLParsedObject() != null) {
	    		offsetStack.push(new Offset((Offset) offsetStack.peek(), field.getX(), computeYOffset(field, sy)));
	    		exportObject(field.getHTMLParsedObject(), indent, field.getStartYPos()); 
	    		offsetStack.pop();
	    	}
	    	else writeField((DSField) o, indent, sy, null);
        }
        offsetStack.pop();
	    pdfWriter.endStructElem();
    }
    
    void writeMediaField(DSPicture field, int indent, int starty) throws IOException
    {
        indent++;
        Offset offset = (Offset) offsetStack.peek();
        Box box = computeObjectRectangle(field, offset, indent, starty);
        // r keeps the outer box for the border, because box is inset for the image below.
        Box r = new Box(box.x, box.y, box.width, box.height);
        // The border width is converted to points at 72 per inch.
        int bdwidth = Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(field, "BorderWidth"), 72);
        boolean hasShadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
        int bdlines[] = new int[4];
        int hasBorder = 0;
        int i = 4;
        while (--i >= 0) {
        	hasBorder += ((bdlines[i] = CCUtil.getIntPropertyByName(field, BORDERLINENAME[i])));
        }
        String alternateText = null;
        if (pdfParameter.getAccessibility()) alternateText = getAlternateText(field);
        DbBinary value = CCUtil.getDbBinaryPropertyByName(field, "ColumnName");
        // A null value draws no image, but the border and shadow are still drawn.
        if (!value.isNull()) {
        	byte bytes[] = value.get();
            int type = ((Integer) field.getPropertyByName("MediaType").getObject()).intValue();
            if (bytes != null) {
                // detect the image format from its leading bytes
                if (type == 2) {
                    // Only media type 2 is sniffed from its leading bytes; any other type is used
                    // as given.
                    if (bytes[0] == 66 && bytes[1] == 77) type = 1;
                    else if (bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) type = 4;
                    else if (bytes[0] == -1 && bytes[1] == -40 && bytes[2] == -1 && bytes[3] == -32) type = 0;
                }
	            if (type == 4 || type == 0) {
	            	Image img = PDFWriter._toolkit.createImage(bytes);
	                if (hasBorder > 0) {
	                    // The image is inset by the border width on every side. For example, with
	                    // a border width of 2, a 100-wide box starts 2 further right and is 96
	                    // wide.
	                    box.x += bdwidth;
	                    box.y += bdwidth;
	                    box.width -= (bdwidth << 1);
	                    box.height -= (bdwidth << 1);
	                }
	            	writeImage(field, img, box.x, box.y, hasShadow ? (box.width - shadow) : box.width, hasShadow ? (box.height - shadow) : box.height, alternateText);
	            }
	            else if (type == 1) {
	            	BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
	                // When the bitmap cannot be read, only the border and shadow remain.
	                if (reader != null) {
	                	Image img = PDFWriter._toolkit.createImage(reader.getMemImgSrc());
	                    ExportUtil.waitImage(img);
	                    if (hasBorder > 0) {
	                        box.x += bdwidth;
	                        box.y += bdwidth;
	                        box.width -= (bdwidth << 1);
	                        box.height -= (bdwidth << 1);
	                    }
	                    writeImage(field, img, box.x, box.y, hasShadow ? (box.width - shadow) : box.width, hasShadow ? (box.height - shadow) : box.height, alternateText);
	                }
	            }
            }
        }
        // The border is drawn after the image so that it lies on top.
        if (hasBorder > 0) {
            Color bdc = CCUtil.getColorPropertyByName(field, "BorderColor");
            if (hasShadow) {
                Color shc = CCUtil.getColorPropertyByName(field, "ShadowColor");
        		drawBoxWithShadow(r, null, bdc, bdwidth, bdlines, hasShadow, hasShadow, hasShadow, hasShadow, shc, shadow);
            }
            else drawBoxWithShadow(r, null, bdc, bdwidth, bdlines, false, false, false, false, null, shadow);
        }
        else if (hasShadow) {
            Color shc = CCUtil.getColorPropertyByName(field, "ShadowColor");
            drawBoxWithShadow(r, null, null, 0.0f, null, hasShadow, hasShadow, hasShadow, hasShadow, shc, shadow);
        }
        else drawBoxWithShadow(r, null, null, 0.0f, null, false, false, false, false, null, shadow);
    }

    void writeUDO(JRVisiableResult udo, int indent) throws IOException, DocumentException
    {
        Offset offset = (Offset) offsetStack.peek();
        Box box = computeObjectRectangle(udo, offset, indent, 0);
        String alternateText = null;
        if (pdfParameter.getAccessibility()) alternateText = getAlternateText(udo);
        // Clipping keeps the rendered object inside its box. The saved state is restored at the
        // end even when the renderer class cannot be loaded.
        if (pdfParameter.getClippingArea()) {
            pdfWriter.saveState();
            pdfWriter.clip(box.x, box.y, box.width, box.height);
        }
        try {
        	// The renderer class is loaded by the name in UDORenderName. Class lookup and
        	// instantiation failures are swallowed, so the object is simply not drawn.
        	JRObjectRender render = (JRObjectRender)
        			DynamicClassManager.getInstance().getClass((String)udo.getPropertyByName("UDORenderName").getObject()).newInstance();
        	if (render != null) {
        		 render.setProperty(udo);
                 if ((Object) udo instanceof JHyperLinkRslt) {
                     StructureElementObject linkStructElem = null;
                     AnnotationObject annotation = null;
                     try {
                         // Hyperlinks are enabled when the property is absent.
                         boolean enableHyperlinkOnPDF = true;
                         if (udo.getPropertyByName("EnableHyperlinkOnPDF") != null) {
                             enableHyperlinkOnPDF = CCUtil.getBooleanPropertyByName(udo, "EnableHyperlinkOnPDF");
                         }
                         if (enableHyperlinkOnPDF) {
                             // Only the first hyperlink is linked, and it covers the whole box.
                             annotation = pdfWriter.createURLLink(((HtmlGeneratable)udo).getHyperLinks()[0], box.x, box.y, box.width, box.height);
                             // The link structure element is opened only when an annotation
                             // exists, and is closed after the content is drawn.
                             if (annotation != null) linkStructElem = pdfWriter.beginLinkStructElem();
                         }
                     }
                     catch (Exception e) {
                         // A link failure is logged, and the text or image is still drawn without
                         // the link.
                         if (JRLog.isError(2)) JRLog.error(2, 2401005, e);
                     }   								

                     ImageResource imageResource = udo.getImgResourceByPropertyName("displayImage"); 	   
                     Image dispImage = imageResource == null ? null : imageResource.getImage();
                     if (dispImage == null) {
                         ExportTextStyle expTextStyle = getTextStyle(udo);
                         // The underline is set on the returned style object, which may be the one
                         // held in the cache.
                         expTextStyle.setUnderline(true, 1, expTextStyle.foreground);
                         Box r = new Box(box.x, box.y, box.width , box.height);
                         Color bc = (Color)udo.getPropertyByName("background").getObject(); 
                         if (bc != null) pdfWriter.fillRect(box.x, box.y, box.width, box.height, bc);
                         List lines = ((JHyperLinkRslt) (Object) udo).getLines();
                         for (int i = 0 ; i < lines.size(); i++) {
                             float x = r.x + convertUnitToPoint(((JHyperlinkLineInfo)lines.get(i)).getX());
                             float y = r.y + convertUnitToPoint(((JHyperlinkLineInfo)lines.get(i)).getY());
                             String line = ((JHyperlinkLineInfo)lines.get(i)).getLine();
                             ExportText expText = new ExportText(line, x, y, expTextStyle);
                             drawText(expText);
                         }
                     }
                     else if (dispImage != null) writeImage(udo, dispImage, box.x, box.y, box.width, box.height, alternateText);
                     if (annotation != null) pdfWriter.addLink(annotation);
                     if (linkStructElem != null) pdfWriter.endLinkStructElem();
                 }
                 else {
                	 Rectangle bound = udo.getBounds();  
                	 ((Component)render).setBounds(bound); 
                	 // Outside print simulation mode, the component is rasterized into an RGB
                	 // image on a white background.
                	 if (!simPrintMode) {
                		 Image image = new BufferedImage(bound.width, bound.height, BufferedImage.TYPE_INT_RGB);
                		 Graphics g = image.getGraphics();
                		 
                		 g.setColor(Color.WHITE);
                		 g.fillRect(0, 0, bound.width, bound.height);
                		 
                		 g.setClip(0, 0, bound.width, bound.height);
                		 
                		 ((Component)render).paint(g);
                		 g.dispose();
                         writeImage(udo, image, box.x, box.y, box.width, box.height, alternateText);                                           
                	 }
                	 else {
                         pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
                         StructureElementObject structElem = pdfWriter.beginMarkedContentSequence();
                		 // The graphics surface is at least the page size, and grows in either
                		 // direction when the object is larger than the page.
                		 Graphics2D g = pdfWriter.getGraphics(this.pageWidth > bound.width ? this.pageWidth : bound.width, this.pageHeight > bound.height ? this.pageHeight : bound.height);
                		 AffineTransform af = new AffineTransform();
                		 // Scaling by 72 over the unit resolution lets the component paint in
                		 // report units while the page receives points.
                		 af.scale(72.0f / Unit.getResolution(), 72.0f / Unit.getResolution());
                		 // The translation is given in report units because the scale is applied
                		 // on top of it. For example, at a resolution of 96 and box.x of 72 pt, it
                		 // translates by 96 units, which scales back to 72 pt.
                		 af.translate(box.x * Unit.getResolution() / 72.0f, box.y * Unit.getResolution() / 72.0f);            		 
                		 g.setTransform(af);
                		 
                		 g.setClip(0, 0, bound.width, bound.height);
            		 
                		 ((Component)render).paint(g);
                		 g.dispose();
                         // Alternate text is attached only when a marked-content sequence was
                         // started.
                         if (structElem != null) {
                             if (alternateText != null && alternateText.length() > 0) {
                                 structElem.put(NameObject.ALT, new StringObject(alternateText));
                             }
                             pdfWriter.endMarkedContentSequence();
                         }                         
                         pdfWriter.endStructElem();
                	 }
                 }
        	}                        
        }
        catch (ClassNotFoundException e) {
        }
        catch (InstantiationException e) {
		}
        catch (IllegalAccessException e) {
		}
    	if (pdfParameter.getClippingArea()) pdfWriter.restoreState();
    }
    
	private ExportTextStyle getTextStyle(JRVisiableResult udo) {
		DSTemplatible template = udo.getTemplate();
		// Styles are cached per template. A style whose color or weight is set by formula is never
		// cached, because it can differ between objects sharing the template.
		Object obj = textStyleCache.get(template);
		
		if (obj != null)
			return (ExportTextStyle)obj;
		
		int fontStyle = 0;		
		FontInfo fontInfo = pdfCache.getUdoFontInfo(udo);
		float fontSize = convertFontSize(fontInfo.getFontSize());
        String fontName = fontInfo.getFontName();

        int fstyle = 0;
        
		if (((Boolean)udo.getPropertyByName("fontBold").getObject()).booleanValue())
			fontStyle |= Font.BOLD ;
		
		if (((Boolean)udo.getPropertyByName("fontItalic").getObject()).booleanValue())
			fontStyle |= Font.ITALIC;
			
		Color fc = (Color)udo.getPropertyByName("foreground").getObject();
		
		PDFFont font = new PDFFont(fontName, fontStyle, fontSize);
        boolean embedded = isEmbeddedFont(fontName);
        ExportTextStyle expTextStyle =  new ExportTextStyle(fc, font, embedded);
		
		if (CCUtil.isChangeByFormularProperty(udo, "foreground") || 
				CCUtil.isChangeByFormularProperty(udo, "fontItalic") ||
				CCUtil.isChangeByFormularProperty(udo, "fontBold"))
			return expTextStyle;

		if (fontInfo.isCanBeCache())
			textStyleCache.put(template, expTextStyle);
		
        return expTextStyle;
	}	
	
    void writeShape(DSShape shape, int indent)
    {
        DSShapeRegion shapeRegion = new DSShapeRegion(shape, false);
        Rectangle bound = shapeRegion.getShapeRegion();

        if (bound != null) {
            // Shapes are placed against the bottom of the offset stack, not its top, so offsets
            // pushed by enclosing text objects or crosstabs do not move them.
            Offset offset = (Offset) offsetStack.elementAt(0);

    	    float x = convertUnitToPoint(bound.x + offset.dx + indent) + originX;
            float y = convertUnitToPoint(bound.y + offset.dy) + originY;
            float width = convertUnitToPoint(bound.width);
            float height = convertUnitToPoint(bound.height);

            Color borderColor = null;
            Color bgColor = null;
            int borderStyle = 0;

            float borderWidth;
            
            int type = shape.getObjectType();   	            
	        // Type 22 takes its stroke from the Line properties and has no fill. The other types
	        // use the Border and Background properties.
	        if (type != 22){
	            borderColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
		        bgColor = CCUtil.getColorPropertyByName(shape, "Background");
		        borderStyle = CCUtil.getIntPropertyByName(shape, "BorderStyle");
		        
		        borderWidth = Unit.convertUnitToPixel(CCUtil.getFloatPropertyByName(shape, "BorderWidth"), 72);
		        // A filled, bordered shape is pulled inward so the stroke stays inside the bound.
		        // For example, with a border width of 3, x and y move by 1 while width and height
		        // shrink by 3.
		        if (borderWidth > 0 &&  borderStyle != 0 && bgColor != null) {
		        	x = x + ((int)borderWidth >> 1);
		        	y = y + ((int)borderWidth >> 1);
		            width = width - borderWidth;
		            height = height -borderWidth;		           
		        }  	            		                  
	        }
	        else{		            
	        	borderColor = CCUtil.getColorPropertyByName(shape, "LineColor");
	        	borderWidth = convertUnitToPoint(CCUtil.getFloatPropertyByName(shape, "LineWidth"));
	        	borderStyle = CCUtil.getIntPropertyByName(shape, "LineStyle");		            
	        }
	            
	        // Type 22 stores end coordinates (x + width, y + height) where the other types store a
	        // width and height. Borders for all types are queued in geoBorderInfos rather than
	        // drawn here.
	        if (type == 22) geoBorderInfos.addElement(new GeoBdrInfo(x, y, width + x, height + y, type, borderColor, borderWidth, borderStyle, -1, -1, -1));
            else if (type == 23) {
                if (bgColor != null) pdfWriter.fillRect(x, y, width, height, bgColor);            	                		
                // A border in the same color as the fill is not queued.
                if (borderStyle != 0 && borderColor != null && !borderColor.equals(bgColor))
            		geoBorderInfos.addElement(new GeoBdrInfo(x, y, width, height, type, borderColor, borderWidth, borderStyle, -1, -1, -1));                
            }
            else if (type == 20) {
            	int cornerFactor = Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(shape, "CornerFactor"));
                if (bgColor != null) pdfWriter.fillRoundRect(x, y, width, height, cornerFactor, cornerFactor, bgColor);            	                
                if (borderStyle != 0 && borderColor != null && !borderColor.equals(bgColor))
            		geoBorderInfos.addElement(new GeoBdrInfo(x, y, width, height, type, borderColor, borderWidth, borderStyle, cornerFactor, -1, -1));                
            }
            else if (type == 19) {
                if (bgColor != null) pdfWriter.fillOval(x, y, width, height, bgColor);            	    
                if (borderStyle != 0 && borderColor != null && !borderColor.equals(bgColor))
            		geoBorderInfos.addElement(new GeoBdrInfo(x, y, width, height, type, borderColor, borderWidth, borderStyle, -1, -1, -1));                    	    
            }
            else if (type == 18) {
            	int startAngle = CCUtil.getIntPropertyByName(shape, "StartAngle");
            	int arcAngle = CCUtil.getIntPropertyByName(shape, "ArcAngle");
                if (bgColor != null) pdfWriter.fillArc(x, y, width, height, startAngle, arcAngle, bgColor);            	               	                
                if (borderStyle != 0 && borderColor != null && !borderColor.equals(bgColor))
            		geoBorderInfos.addElement(new GeoBdrInfo(x, y, width, height, type, borderColor, borderWidth, borderStyle, -1, startAngle, arcAngle));                    	    
            }            
        }
    }

	private void writeDrillFiles(Stack files, Color c) throws IOException, DocumentException, JRStopEngineException, OutOfSpaceException
	{    
		// Drill files are written only when drill is requested, at least one drill page was
		// collected and there is exactly one result.
		if (pdfParameter.hasDrill() && drillDownFileNames.size() > 0 && _commuList.length == 1) {
            // Drill links are disabled while the drill pages themselves are exported.
            drillEnabled = false;
			for (int idx = 0; idx < drillDownFileNames.size(); idx++) {
                // The section top is 0 while a drill page is exported, and is reset to -1 after
                // each one.
                drillDownSectionTop = 0;
                String drillfile = (String) drillDownFileNames.elementAt(idx);
				DSPage dspage = (DSPage) drillDownPages.get(drillfile);
                setupPage(dspage);
                setCurrentFile(drillfile);
                // Each drill file is a separate document: it is opened, wrapped in a document
                // structure element, exported, disposed and then pushed onto files.
                pdfWriter.open(new Dimension(pageWidth, pageHeight), c, language, openPassword);
		    	pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DOC);
				exportPage(dspage);
		    	pdfWriter.endStructElem();
                pdfWriter.dispose();
                files.push(drillfile);
                drillDownSectionTop = -1;
			}
		}
	}
	
	private void writeToc(int startPageNum, int totalPageCount) throws NumberFormatException, OutOfSpaceException, IOException
	{
		// A table of contents is written only when no maximum PDF size is set (-1).
		if (pdfParameter.hasToc() && maxSizeofPDF == -1) {
            // The first three characters of java.version are read as a number. For example,
            // "1.4.2" gives 1.4, which passes, and "1.2.2" gives 1.2, which only logs a trace.
            if (Float.valueOf(System.getProperty("java.version").substring(0, 3)).floatValue() > 1.29f) {
            	if (_commu != null) {
            		DSTOC tocTree = _commu.getDSTOC();
            		if (tocTree != null) pdfWriter.drawToc(tocTree.getTOCNode(), startPageNum, totalPageCount);
            	}
            }
            else if (JRLog.isTrace(3)) JRLog.trace(3, 3401003);
		}
	}

    /**
     * The suffix check is case-sensitive, so "a.PDF" becomes "a.PDF.pdf".
     */
    String validFileName(String filename)
    {	
        return filename.endsWith(".pdf") ? filename : (filename + ".pdf");
    }
}
