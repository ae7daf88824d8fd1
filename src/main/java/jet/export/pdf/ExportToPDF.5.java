package jet.export.pdf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.pdf.core.common.baseobject.AnnotationObject;
import jet.export.pdf.core.common.baseobject.NameObject;
import jet.export.pdf.core.common.baseobject.StringObject;
import jet.export.pdf.core.common.baseobject.StructureElementObject;
import jet.export.pdf.core.exception.DocumentException;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.FontInfo;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportBarcode;
import jet.util.image.ImageResource;

/**
 * Writes report results to PDF through PDFWriter. Styles for text and rectangles are cached per
 * template.
 */
public class ExportToPDF extends AbstractExporter implements PDFConstants {

    /**
     * Top of the stack is the offset of the container now being written. Every push must be
     * matched by a pop.
     */
    private Stack offsetStack;  // 记录当前元素对象的显示坐标的相对于绝对原点的偏移量
    private int originX;        // 绝对原点X坐标
    private int originY;        // 绝对原点Y坐标
    private int pageWidth;      // 当前页的像素宽度
    private int pageHeight;     // 当前页的像素高度
    private int currentPageIndex;
    private PDFWriter pdfWriter;
    private int baseX;
    private int imageResolution;

    private final boolean simPrintMode;
    private final PDFParameter pdfParameter;
    private ImageEngine imageEngine;
    private boolean useImageCache = false;
    private HashMap textStyleCache = new HashMap();
    private HashMap rectStyleCache = new HashMap();
    private PDFCache pdfCache;
    private Hashtable resourceTable;
    private boolean finished = false;

    /** rect样式的缓存 */
    private ExportRectFromV7 getRectStyle(DSField field) {
        DSTemplatible template = field.getTemplate();
        // Styles are cached per template. A hit is copied, and only the properties flagged by
        // markRectPropsChanged are read again for this field. All other values, including
        // PatternStyle, come from the first field that used the template.
        Object obj = rectStyleCache.get(template);

        if (obj != null) {
            ExportRectFromV7 newObj = new ExportRectFromV7((ExportRectFromV7) obj);
            Vector propsChanged = newObj.getPropsChangedBy();
            int size;
            if (propsChanged == null || (size = propsChanged.size()) <= 0) {
                return newObj;
            }

            // Each code here must match the code written for the same property in
            // markRectPropsChanged.
            for (int i = 0; i < size; i++) {
                int value = ((Integer) propsChanged.get(i)).intValue();
                switch (value) {
                case 1: {
                    int borderStyle[] = new int[4];
                    int borderCount = 0;
                    int j = 4;
                    while (--j >= 0) {
                        borderStyle[j] = CCUtil.getIntPropertyByName(field, BORDERLINENAME[j]);
                        // borderCount is the sum of the four border style values, not the number
                        // of borders set.
                        borderCount += borderStyle[j];
                    }
                    newObj.setBorderCount(borderCount);
                    newObj.setBorderStyle(borderStyle);
                    break;
                }
                case 2: {
                    boolean hasShadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
                    newObj.setHasShadow(hasShadow);
                    break;
                }
                case 3: {
                    Color shc = CCUtil.getColorPropertyByName(field, "ShadowColor");
                    newObj.setShadowColor(shc);
                    break;
                }
                case 4: {
                    Color bdc = CCUtil.getColorPropertyByName(field, "BorderColor");
                    newObj.setBorderColor(bdc);
                    break;
                }
                case 5: {
                    float bdwidth = convertUnitToPoint(CCUtil.getIntPropertyByName(field, "BorderWidth"));
                    newObj.setBorderWidth(bdwidth);
                    break;
                }
                case 6: {
                    Color bc = CCUtil.getColorPropertyByName(field, "Background");
                    newObj.setBackground(bc);
                    break;
                }
                case 7: {
                    boolean enableHyperlinkOnPDF = CCUtil.getBooleanPropertyByName(field, "EnableHyperlinkOnPDF");
                    newObj.setEnablelink(enableHyperlinkOnPDF);
                    break;
                }
                }
            }

            return newObj;
        } else {
            int borderStyle[] = new int[4];
            int borderCount = 0;
            int i = 4;
            while (--i >= 0) {
                borderStyle[i] = CCUtil.getIntPropertyByName(field, BORDERLINENAME[i]);
                borderCount += borderStyle[i];
            }
            boolean hasShadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
            Color shc = CCUtil.getColorPropertyByName(field, "ShadowColor");
            Color bdc = CCUtil.getColorPropertyByName(field, "BorderColor");
            float bdwidth = convertUnitToPoint(CCUtil.getIntPropertyByName(field, "BorderWidth"));
            Color bc = CCUtil.getColorPropertyByName(field, "Background");
            int patternStyle = CCUtil.getIntPropertyByName(field, "PatternStyle");
            boolean enableHyperlinkOnPDF = CCUtil.getBooleanPropertyByName(field, "EnableHyperlinkOnPDF");
            ExportRectFromV7 expRect = new ExportRectFromV7(bc, bdwidth, borderStyle, bdc, borderCount, patternStyle);
            expRect.setShadow(hasShadow, shc);
            expRect.setEnablelink(enableHyperlinkOnPDF);
            markRectPropsChanged(field, expRect);
            rectStyleCache.put(template, expRect);
            return expRect;
        }
    }

    /** 当产生rect样式cache时要标记它的属性是否有公式偏移 */
    private void markRectPropsChanged(DSField field, ExportRectFromV7 expRect) {
        if (CCUtil.isChangeByFormularProperty(field, "TopLine") || CCUtil.isChangeByFormularProperty(field, "LeftLine")
            || CCUtil.isChangeByFormularProperty(field, "BottomLine") || CCUtil.isChangeByFormularProperty(field, "RightLine")) {
            expRect.addPropsChangedBy(1);
        }
        if (CCUtil.isChangeByFormularProperty(field, "Shadow")) {
            expRect.addPropsChangedBy(2);
        }
        if (CCUtil.isChangeByFormularProperty(field, "ShadowColor")) {
            expRect.addPropsChangedBy(3);
        }
        if (CCUtil.isChangeByFormularProperty(field, "BorderColor")) {
            expRect.addPropsChangedBy(4);
        }
        if (CCUtil.isChangeByFormularProperty(field, "BorderWidth")) {
            expRect.addPropsChangedBy(5);
        }
        if (CCUtil.isChangeByFormularProperty(field, "Background")) {
            expRect.addPropsChangedBy(6);
        }
        if (CCUtil.isChangeByFormularProperty(field, "EnableHyperlinkOnPDF")) {
            expRect.addPropsChangedBy(7);
        }
    }

    private void writeRender(Render render, int indent, Box box, JRObjectResult parent)
            throws IOException, DocumentException {

        if (render instanceof RenderText) {
            // 输出文本串
            writeText((RenderText) render, box);
        } else if (render instanceof RenderImage) {
            // Image renders are clipped and drawn at their own offset. Barcodes and all other
            // renders go through writeGenericRender.
            writeImageRender(render, indent, parent);
        } else if (render instanceof RenderBarCode) {
            writeBarCodeRender((RenderBarCode) render, indent, parent);
        } else {
            writeGenericRender(render, indent, parent);
        }
    }

    private void writeGenericRender(Render render, int indent, JRObjectResult parent) throws IOException {
        Offset offset = (Offset) offsetStack.peek();
        Box box = getRenderLocation(render, offset, indent);
       	// Moves the left and top edges in by 0.75 and 0.5 and shrinks width and height by the same
       	// amounts.
       	box.x += 0.75;
        box.y += 0.5;
        box.width -= 0.75;
        box.height -= 0.5;
        String alternateText = null;
        if (pdfParameter.getAccessibility()) {
            alternateText = getAlternateText(parent);
        }
        if (!simPrintMode) {
            ImageInfo imgInfo = imageEngine.getImage(useImageCache, true, render);
            if (imgInfo != null) {
                Image img = imgInfo.getImage();
                // With no image nothing is written, and no structure element has been opened yet.
                if (img == null) {
                    return;
                }
                if (render instanceof RenderImageButton || render instanceof RenderRank) {
                    // Image buttons and ranks are placed at the image's own offset inside the box.
                    // Their size is rescaled from imageResolution to 72 before conversion to
                    // pixels.
                    int x = Unit.convertUnitToPixel(imgInfo.getX(), 72);
                    int y = Unit.convertUnitToPixel(imgInfo.getY(), 72);
                    int width = Unit.convertTwoRes(imgInfo.getWidth(), imageResolution, 72);
                    int height = Unit.convertTwoRes(imgInfo.getHeight(), imageResolution, 72);
                    writeImage(render.getParent(), img, box.x + x, box.y + y, Unit.convertUnitToPixel(width), Unit.convertUnitToPixel(height), alternateText);
                } else {
                    writeImage(render.getParent(), img, box.x, box.y, box.width, box.height, alternateText);
                }
            }
        } else {    // simPrintMode
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
            StructureElementObject structElem = pdfWriter.beginMarkedContentSequence();
            Rectangle bounds = new Rectangle(Unit.convertUnitToPixel(render.getWidth()), Unit.convertUnitToPixel(render.getHeight()));
            render.setPaintCalledByField(false);
            // The graphics area is at least the page size and at least the render's own size, so a
            // render larger than the page is not cut off.
            Graphics2D g = pdfWriter.getGraphics(pageWidth > bounds.width ? pageWidth : bounds.width, pageHeight > bounds.height ? pageHeight : bounds.height);
            AffineTransform af = new AffineTransform();
            af.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
            // The translation is applied before the scale, so it is given in device units: box.x *
            // res / 72. For example, at a resolution of 96, box.x = 100 points becomes 133.33
            // units, and the 0.75 scale brings that back to 100 points.
            af.translate(box.x * Unit.getResolution() / 72.0F, box.y * Unit.getResolution() / 72.0F);
            g.setTransform(af);
            render.paint(g);
            g.dispose();
            // The marked-content sequence is closed only if it was opened. The structure element
            // is always closed, balancing beginStructElem.
            if (structElem != null) {
                if (alternateText != null && alternateText.length() > 0) {
                    structElem.put(NameObject.ALT, new StringObject(alternateText));
                }
                pdfWriter.endMarkedContentSequence();
            }
            pdfWriter.endStructElem();
        }
    }

    private void writeBarCodeRender(RenderBarCode renderBarCode, int indent, JRObjectResult parent) throws IOException {
        writeGenericRender(renderBarCode, indent, parent);
    }

    private void writeImageRender(Render render, int indent, JRObjectResult parent)
            throws IOException
    {
        Offset offset = (Offset) offsetStack.peek();
        Box box = getRenderLocation(render, offset, indent);
        String alternateText = null;
        if (pdfParameter.getAccessibility()) {
            alternateText = getAlternateText(parent);
        }
        // The clip is saved and restored under the same flag, so getClippingArea must give the
        // same answer at both points.
        if (pdfParameter.getClippingArea()) {
            pdfWriter.saveState();
            pdfWriter.clip(box.x, box.y, box.width, box.height);
        }

        ImageInfo imgInfo = imageEngine.getImage(useImageCache, true, render);

        if (imgInfo != null) {
            Image img = imgInfo.getImage();

            // Here position and size are all converted at 72, unlike the imageResolution rescaling
            // in writeGenericRender.
            int x = Unit.convertUnitToPixel(imgInfo.getX(), 72);
            int y = Unit.convertUnitToPixel(imgInfo.getY(), 72);
            int width = Unit.convertUnitToPixel(imgInfo.getWidth(), 72);
            int height = Unit.convertUnitToPixel(imgInfo.getHeight(), 72);
            if (img != null) {
                writeImage(render.getParent(), img, box.x + x, box.y + y, width, height, alternateText);
            }
        }
        if (pdfParameter.getClippingArea()) {
            pdfWriter.restoreState();
        }
    }

    private Dimension getImageSize(Image image) {
        // Rescales the pixel size from Unit.getResolution() to 72. For example, at 96 a 200-pixel
        // width becomes 150.
        int width = Unit.convertTwoRes(image.getWidth(null), Unit.getResolution(), 72);
        int height = Unit.convertTwoRes(image.getHeight(null), Unit.getResolution(), 72);
        return new Dimension(width, height);
    }

    private Image getRenderImage(Render render) {
        Image img = null;
        if (render instanceof RenderImage || render instanceof RenderImageButton || render instanceof RenderRank) {
            ImageInfo imgInfo = imageEngine.getImage(useImageCache, true, render);
            img = imgInfo.getImage();
        } else {
            ImageResource imageResource = render.getImageResource();
            img = imageResource == null ? null : imageResource.getImage();
        }
        // Waits for the image before returning, so callers can read its width and height.
        ExportUtil.waitImage(img);
        return img;
    }

    private void writeText(RenderText renderText, Box box) throws IOException, DocumentException {

        Offset offset = (Offset) offsetStack.peek();
        DSField field = renderText.getParent();
        ExportTextStyle expTextStyle = getTextStyle(field);

        Vector breakLines = renderText.getVLines();
        int[][] coordinates = renderText.getEveryLinePos();

        // Lines and positions are parallel: coordinates[i] holds the x and y of line i. If either
        // is null, nothing is drawn.
        if (breakLines == null || coordinates == null) {
            return;
        }

        for (int i = 0; i < breakLines.size(); i++) {
            String text = (String) breakLines.get(i);
            // Each line is reordered for bidirectional text before it is placed.
            text = bidiReorder(text);
            // Field-relative coordinates plus the current container offset are converted to
            // points, then shifted by the absolute origin.
            float x = convertUnitToPoint(coordinates[i][0] + offset.dx) + originX;
            float y = convertUnitToPoint(coordinates[i][1] + offset.dy) + originY;
            ExportText expText = new ExportText(text, x, y, expTextStyle);
            drawAlignedText(expText, box);
        }
    }

    private ExportTextStyle getTextStyle(DSField field) {
        DSTemplatible template = field.getTemplate();
        Object obj = textStyleCache.get(template);

        if (obj != null) {
            ExportTextStyle newObj = new ExportTextStyle((ExportTextStyle) obj);
            Vector propsChanged = newObj.getPropsChangedBy();
            int size;
            if (propsChanged == null || (size = propsChanged.size()) <= 0) {
                return newObj;
            }

            // Each code here must match markTextPropsChanged. Alignment, ascent and right padding
            // are re-read only through code 4 (ascent) and are otherwise fixed per template.
            for (int i = 0; i < size; i++) {
                int value = ((Integer) propsChanged.get(i)).intValue();
                switch (value) {
                case 1: {   // StrikeOut
                    boolean strikeOut = CCUtil.getBooleanPropertyByName(field, "StrikeOut");
                    newObj.setStrikethrough(strikeOut, 1, newObj.foreground);
                    break;
                }
                case 2: {   // Underline
                    boolean underLine = CCUtil.getBooleanPropertyByName(field, "Underline");
                    newObj.setUnderline(underLine, 1, newObj.foreground);
                    break;
                }
                case 3: {   // Text Color
                    Color fc = CCUtil.getColorPropertyByName(field, "Foreground");
                    newObj.setUnderlineColor(fc);
                    newObj.setStrikethroughColor(fc);
                    newObj.setForeColor(fc);
                    newObj.setFont(fc, newObj.font, newObj.embedded);
                    break;
                }
                case 4: {   // Font Name, Font Style, Font Size
                    FontInfo fontInfo = pdfCache.getFontInfo(field);
                    String fontName = fontInfo.getFontName();
                    float fontSize = convertFontSize(fontInfo.getFontSize());
                    boolean embedded = isEmbeddedFont(fontName);
                    int fontStyle = getFontStyle(field, fontName);
                    PDFFont font = new PDFFont(fontName, fontStyle, fontSize);
                    FontMetrics fm = PDFWriter.getFontMetrics(font.getAwtFont());
                    int ascent = fm.getAscent();
                    newObj.setFont(newObj.foreground, font, embedded);
                    newObj.setAscent(ascent);
                    break;
                }
                }
            }

            return newObj;
        } else {
            boolean strikeOut = CCUtil.getBooleanPropertyByName(field, "StrikeOut");
            boolean underLine = CCUtil.getBooleanPropertyByName(field, "Underline");
            Color fc = CCUtil.getColorPropertyByName(field, "Foreground");
            FontInfo fontInfo = pdfCache.getFontInfo(field);
            String fontName = fontInfo.getFontName();
            boolean embedded = isEmbeddedFont(fontName);
            float fontSize = convertFontSize(fontInfo.getFontSize());
            int fontStyle = getFontStyle(field, fontName);
            PDFFont font = new PDFFont(fontName, fontStyle, fontSize);
            FontMetrics fm = PDFWriter.getFontMetrics(font.getAwtFont());
            int ascent = fm.getAscent();
            int hAlign = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
            ExportTextStyle expTextStyle = new ExportTextStyle(fc, font, embedded);
            expTextStyle.setUnderline(underLine, 1, fc);
            expTextStyle.setStrikethrough(strikeOut, 1, fc);
            expTextStyle.setAlignment(hAlign);
            expTextStyle.setAscent(ascent);
            // Right padding is applied only for alignment 1 with a font that is not a J font, and
            // only when position is 2 or the field is a DSCTField.
            if (hAlign == 1 && !font.isJFont()) {
                int position = CCUtil.getIntPropertyByName(field, "position");
                if (position == 2 || field instanceof DSCTField) {
                    expTextStyle.setRightPadding(convertUnitToPoint(CCUtil.getIntPropertyByName(field,
                            "padding-right")));
                }
            }

            markTextPropsChanged(field, expTextStyle, fontInfo);
            textStyleCache.put(template, expTextStyle);
            return expTextStyle;
        }
    }

    /** 当产生text样式cache时要标记它的属性是否有公式偏移 */
    private void markTextPropsChanged(DSField field, ExportTextStyle expTextStyle, FontInfo fontInfo) {
        // Foreground (code 3) is added before StrikeOut (1) and Underline (2), so on a cached copy
        // the new colour is already set when those cases read newObj.foreground. Keep this order
        // if more codes are added.
        if (CCUtil.isChangeByFormularProperty(field, "Foreground")) {
            expTextStyle.addPropsChangedBy(3);
        }
        if (CCUtil.isChangeByFormularProperty(field, "StrikeOut")) {
            expTextStyle.addPropsChangedBy(1);
        }
        if (CCUtil.isChangeByFormularProperty(field, "Underline")) {
            expTextStyle.addPropsChangedBy(2);
        }
        if (CCUtil.isChangeByFormularProperty(field, "Italic") || CCUtil.isChangeByFormularProperty(field, "Bold")
            // 缓存的字体公式时一个特殊的类型
            || !fontInfo.isCanBeCache()) {
            expTextStyle.addPropsChangedBy(4);
        }
    }

    void writeBarcode(DSBarcode barcode, int starty) throws IOException {
        Offset offset = (Offset) offsetStack.peek();
        Box box = getFieldLocation(barcode, offset, 0, starty);

        Rectangle bounds = barcode.getBounds();
        JReportBarcode jbarcode = new JReportBarcode();
        jbarcode.setBounds(bounds);
        jbarcode.setProperty(barcode);
        String alternateText = null;
        if (pdfParameter.getAccessibility()) {
            alternateText = getAlternateText((JRObjectResult) barcode);
        }
        if (!simPrintMode) {
            Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            // TYPE_INT_RGB has no alpha and starts out black, so the image is filled white before
            // the barcode paints over it.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, bounds.width, bounds.height);
            jbarcode.paint(g);
            writeImage(barcode, image, box.x, box.y, box.width, box.height, alternateText);
        } else {    // simPrintMode
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
            StructureElementObject structElem = pdfWriter.beginMarkedContentSequence();
            // Same sizing rule as for generic renders: the larger of the page and the barcode
            // bounds on each axis.
            Graphics2D g = pdfWriter.getGraphics(pageWidth > bounds.width ? pageWidth : bounds.width, pageHeight > bounds.height ? pageHeight : bounds.height);
            AffineTransform af = new AffineTransform();
            af.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
            af.translate(box.x * Unit.getResolution() / 72.0F, box.y * Unit.getResolution() / 72.0F);
            g.setTransform(af);
            // Set before painting into the PDF graphics. The image branch leaves it unset.
            jbarcode.setIsExportToPDF(true);
            jbarcode.paint(g);
            g.dispose();
            if (structElem != null) {
                if (alternateText != null && alternateText.length() > 0) {
                    structElem.put(NameObject.ALT, new StringObject(alternateText));
                }
                pdfWriter.endMarkedContentSequence();
            }
            pdfWriter.endStructElem();
        }
    }

    void writeChart(DSChartPlatform platform, int starty) throws JRStopEngineException, IOException {
        Offset offset = (Offset) offsetStack.peek();
        Box box = getFieldLocation(platform, offset, 0, starty);
        String alternateText = null;
        if (pdfParameter.getAccessibility()) {
            alternateText = getAlternateText(platform);
        }

        List<AnnotationObject> annotations = null;
        // Heat-map group rectangles become link annotations. Offsets are pushed for the platform
        // and then for each coordinate paper, and each push is popped before leaving its level, so
        // the stack stays balanced.
        if (platform.isHeatMapChart()) {
            offsetStack.push(new Offset(offset, platform.getX(), getOffsetY(platform, starty)));
            List children = platform.getChildren();
            int platformSY = platform.getStartYPos();
            for (int i = 0; i < children.size(); i++) {
                JRObjectResult child = (JRObjectResult) children.get(i);
                if (child instanceof DSChartCoordinatepaper) {
                    DSChartCoordinatepaper paper = (DSChartCoordinatepaper) child;
                    offsetStack.push(new Offset((Offset) offsetStack.peek(), paper.getX(), getOffsetY(paper, platformSY)));
                    List paperChild = paper.getChildren();
                    int paperSY = paper.getStartYPos();
                    for (int k = 0; k < paperChild.size(); k++) {
                        JRObjectResult obj = (JRObjectResult) paperChild.get(k);
                        if (obj instanceof DSChartHeatMapGroupRect) {
                            DSChartHeatMapGroupRect groupRect = (DSChartHeatMapGroupRect) obj;
                            Box loc = getFieldLocation(groupRect, (Offset) offsetStack.peek(), 0, paperSY);
                            // The list is created once any group rectangle is found, even if
                            // createLink returns null for all of them, so it can be empty.
                            if (annotations == null) {
                                annotations = new ArrayList();
                            }
                            AnnotationObject annotation = createLink((JRObjectResult) groupRect, loc);
                            if (annotation != null) {
                                annotations.add(annotation);
                            }
                            collectContainerAnnotations(groupRect, paperSY, annotations);
                        }
                    }
                    offsetStack.pop();
                }
            }
            offsetStack.pop();
        }

        StructureElementObject structElem = null;
        // The link structure element is opened only when at least one annotation exists. It
        // encloses both the chart drawing and the links added after it.
        if (annotations != null && annotations.size() > 0) {
            structElem = pdfWriter.beginLinkStructElem();
        }
        Rectangle bounds = platform.getBounds();
        if (!simPrintMode) {
            BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = image.createGraphics();
            // The first image is only used to reach a device configuration. It is replaced by a
            // translucent compatible image, so the chart keeps a transparent background.
            image = g2d.getDeviceConfiguration().createCompatibleImage(bounds.width, bounds.height, Transparency.TRANSLUCENT);
            g2d.dispose();
            g2d = image.createGraphics();
            platform.paint(g2d);
            g2d.dispose();

            writeImage(platform, image, box.x, box.y, box.width, box.height, alternateText);
        } else {    // simPrintMode
            pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_FIGURE);
            StructureElementObject subStructElem = pdfWriter.beginMarkedContentSequence();
            // Unlike barcodes and generic renders, the chart graphics is sized to the page only.
            Graphics2D g = pdfWriter.getGraphics(pageWidth, pageHeight);
            AffineTransform af = new AffineTransform();
            af.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
            af.translate(box.x * Unit.getResolution() / 72.0F, box.y * Unit.getResolution() / 72.0F);
            g.setTransform(af);
            platform.paint(g);
            g.dispose();
            if (subStructElem != null) {
                if (alternateText != null && alternateText.length() > 0) {
                    subStructElem.put(NameObject.ALT, new StringObject(alternateText));
                }
                pdfWriter.endMarkedContentSequence();
            }
            pdfWriter.endStructElem();
        }

        if (annotations != null) {
            for (int i = 0; i < annotations.size(); i++) {
                pdfWriter.addLink(annotations.get(i));
            }
        }
        if (structElem != null) {
            pdfWriter.endLinkStructElem();
        }
    }

    private void collectContainerAnnotations(DSContainer container, int starty, List<AnnotationObject> annotations) throws JRStopEngineException {
        // Only direct DSField children get links. Nested containers are not descended into. starty
        // is the parent's start position, and the pushed offset is popped before return.
        offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(), getOffsetY(container, starty)));
        List children = container.getChildren();
        int sy = container.getStartYPos();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            if (child instanceof DSField) {
                Offset offset = (Offset) offsetStack.peek();
                Box box = getFieldLocation((DSField) child, offset, 0, sy);
                AnnotationObject annotation = createLink(child, box);
                if (annotation != null) {
                    annotations.add(annotation);
                }
            }
        }
        offsetStack.pop();
    }
}
