package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.relayout.table.ContentCell;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;

/**
 * Writes report pages as absolutely positioned HTML. Output goes to a temporary file through
 * tempWriter, and the names of the resulting files collect in _rstFileList, which
 * exportDSPagetoFile returns.
 */
public class HtmlExporter extends AbstractExporter {
   protected StringBuffer _cssBuffer;
   protected List _rstFileList = new ArrayList();
   protected String _filename;
   protected String _exportFileNameHeader;
   protected HtmlParameter _params;
   protected int _resolution = -1;
   protected String _encoding = "UTF-8";
   protected int _currentProcessPageCount = 0;
   File tempFile;
   BufferedWriter tempWriter;
   ImageEngine imageEngine;
   HtmlExportCache exportCache;
   protected ExportAuxInfo auxinfo;

   boolean isDrawSectionShape = false;
   private int groupDepth = 0;

   /**
    * The field takes its size from the content cell, not from the field itself. The cell's content
    * offsets are passed on separately so the text lands inside the cell. Example: parentX 100 plus
    * cell x 20 is converted once, as 120.
    */
   void exportExpandableDSField(DSField field, int parentX, int parentY, ContentCell content) throws IOException, JRStopEngineException, OutOfSpaceException {
      ExpRect rect = new ExpRect();
      int x = convertUnitToPixel(parentX + content.getX());
      int y = convertUnitToPixel(parentY + content.getY());
      int width = convertUnitToPixel(content.getWidth());
      int height = convertUnitToPixel(content.getHeight());
      rect.setRect(x, y, width, height);
      String inlineCSS = setRect(field, rect);
      Render render = this.exportCache.getRender(field);
      exportObjWithRender(field, render, rect, inlineCSS, convertUnitToPixel(content.getContentX()), convertUnitToPixel(content.getContentY()));
   }

   /**
    * Invisible sliders and sliders the cache does not mark for export produce no output.
    */
   private void exportDSSlider(DSSlider element) throws JRStopEngineException, IOException, OutOfSpaceException {
      Render render = element.getRender();
      if (isInvisibleObj(element)) {
         return;
      } else if (!this.exportCache.isExport(element)) {
         return;
      } else {
         ExpRect rect = new ExpRect();
         String inlineCSS = setRect(element, rect, true, true);
         this.exportObjWithRender(element, render, rect, inlineCSS, 0, 0);
      }
   }

   /**
    * The shadow rectangle is shifted right and down by the shadow width and shrunk by the same
    * amount. Only its right and bottom borders are painted, leaving an L-shaped strip. Example:
    * 10,10,100x50 with width 3 becomes 13,13,97x47.
    */
   protected void drawObjectShadow(JRVisiableResult obj, int x, int y, int width, int height) throws IOException {
      if (this.hasShadow(obj)) {
         int shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
         getPixelBounds(obj);
         ExpRect rect = new ExpRect(x + shadowWidth, y + shadowWidth, width - shadowWidth, height - shadowWidth);
         // A rectangle that collapses to an invisible size writes nothing.
         if (this.isInvisibleRectSize(rect)) {
            return;
         } else {
            String inlineCSS = null;
            String propName = "ShadowColor";
            Color color = getColorPropertyByName(obj, propName);
            rect.setRightBorder(shadowWidth, color, 1);
            rect.setBottomBorder(shadowWidth, color, 1);
            // The "s" prefix gives the shadow its own style class, distinct from the object's.
            drawRectHeader("s" + getStyleID(obj), rect, inlineCSS, null, null, false);
            drawRectFooter();
            writeIndent();
         }
      }
   }

   /**
    * A formula-driven background goes into the inline CSS of this object. Otherwise the colour is
    * stored on the rectangle. Border styling is appended in both cases.
    */
   protected String setRect(JRVisiableResult obj, ExpRect rect) {
      String inlineCSS = new String();
      Color bg = this.getColorPropertyByName(obj, "Background");
      if (CCUtil.isChangeByFormularProperty(obj, "Background")) {
         inlineCSS = HtmlUtil.getHtmlBgColorTags(bg);
      } else {
         rect.setBgColor(bg);
      }

      // Concatenating null in Java yields the text "null", so a null background result is replaced
      // by the border style alone.
      if (inlineCSS == null) {
         inlineCSS = this.setBorderStyle(obj, rect).toString();
      } else {
         inlineCSS = inlineCSS + this.setBorderStyle(obj, rect);
      }

      return inlineCSS;
   }

   protected void exportRender(Render render, JRVisiableResult parent, int offsetX, int offsetY) throws IOException, JRStopEngineException, OutOfSpaceException {
      // Text renders require the parent to be a JRObjectResult; any other parent throws
      // ClassCastException on the cast.
      if (render instanceof RenderText) {
         this.exportRenderText((RenderText) render, (JRObjectResult) parent, offsetX, offsetY);
      } else {
         exportNonTextRender(render, parent, offsetX, offsetY);
      }

   }

   /**
    * A link anchor opened by exportFieldLink must be closed on every path. Both the plain-string
    * return and the end of the method append " </a>" when hasLink is set.
    */
   private void exportRenderText(RenderText renderText, JRObjectResult obj, int offsetX, int offsetY) throws IOException, JRStopEngineException {
      boolean hasLink = false;
      if (obj instanceof DSField) {
         hasLink = exportFieldLink((DSField) obj);
      }
      boolean isTransWhileToHtml = CCUtil.getBooleanPropertyByName(obj, "TransWhileToHtml");
      // Without TransWhileToHtml the whole object string is written as one encoded run, with no
      // per-line positioning.
      if (!isTransWhileToHtml) {
         // write the plain string only
         String plain = obj.toString();
         // Fields carrying an HTML-parsed object get numeric character entities. Everything else
         // goes through HTMLEncode.
         if (obj instanceof DSField && ((DSField) obj).getHTMLParsedObject() != null) {
            plain = HtmlUtil.characterToHtml4EntityNumber(plain);
         } else {
            plain = HtmlUtil.HTMLEncode(plain);
         }
         writeHtmlTag(plain);
         if (hasLink) {
            writeHtmlTag(" </a>");
         }
         return;
      }
      StringBuffer tmpInlineCSS = new StringBuffer();
      String styleID = null;

      // Section 508 output gets neither a style class nor inline CSS. Its lines are plain text
      // separated by <br/>.
      if (!this._params.isSect508Html()) {
         if (isTransWhileToHtml) {
            tmpInlineCSS.append("white-space:nowrap;");
         }

         if (obj instanceof JRVisiableResult) {
            String[] css = getTextStyle((JRVisiableResult) obj);
            // The "rt" suffix keeps this text rule apart from the class the object's own box uses.
            styleID = getStyleID(obj) + "rt";
            writeRectCSS(styleID, null, css[0]);
            tmpInlineCSS.append(css[1]);
         }
      }

      Vector breakLines = renderText.getVLines();
      // coordinates is indexed in step with breakLines, so it needs at least as many rows as there
      // are lines.
      int[][] coordinates = renderText.getEveryLinePos();
      if (breakLines != null && coordinates != null) {
         for (int i = 0; i < breakLines.size(); i++) {
            String text = (String) breakLines.get(i);
            if (obj instanceof DSField && ((DSField) obj).getHTMLParsedObject() != null) {
               text = HtmlUtil.characterToHtml4EntityNumber(text);
            } else {
               text = HtmlUtil.HTMLEncode(text);
            }

            // Line positions are converted to pixels, shifted by the caller's offset and pulled
            // back by the border width. Example: offset 5, converted x 30, left border 2 gives
            // left:33px.
            int x = offsetX + convertUnitToPixel(coordinates[i][0]) - this.getLeftBorderWidth((JRVisiableResult) obj);
            int y = offsetY + convertUnitToPixel(coordinates[i][1]) - this.getTopBorderWidth((JRVisiableResult) obj);
            if (!this._params.isSect508Html()) {
               StringBuffer temp = new StringBuffer(100);
               temp.append("<span ");
               if (styleID != null) {
                  temp.append("class=\"" + styleID + "\" ");
               }

               temp.append("style=\"");
               temp.append(tmpInlineCSS);
               if (hasLink) {
                  temp.append("cursor:hand;");
               }

               temp.append("position:absolute;left:" + x + "px;top:" + y + "px;");
               // Overflow type 0 lets text spill out of its span; any other value clips it.
               if (this._params.getOverflowType() == 0) {
                  temp.append("overflow:visible;\">");
               } else {
                  temp.append("overflow:hidden;\">");
               }

               // An empty line still gets &nbsp;, so its span keeps a line's height.
               if (text != null && !text.equals("")) {
                  temp.append(text);
               } else {
                  temp.append("&nbsp;");
               }

               temp.append("</span>");
               writeHtmlTag(temp);
            } else {
               this.writeHtmlTag(text);
               writeHtmlTag("<br/>");
            }
         }
      } else {
         // With no line data, a single empty span filling the box is still written, and it carries
         // the hand cursor when linked.
         if (hasLink) {
            this.writeHtmlTag("<span style=\"cursor:hand;");
         } else {
            this.writeHtmlTag("<span style=\"");
         }

         writeHtmlTag("width:100%;height:100%;\"></span>");
      }

      if (hasLink) {
         writeHtmlTag(" </a>");
      }

   }

   /**
    * DSGroup entries are only markers: flag -1 enters a group and 1 leaves it. They change
    * groupDepth, write nothing and skip the isExport check.
    */
   protected void exportExpandableTableElements(JRObjectResult element, int px, int py, ContentCell cCell) throws IOException, JRStopEngineException, OutOfSpaceException {
      if (element instanceof DSGroup) {
         int flag = ((DSGroup) element).getFlag();
         if (flag == -1) {
            ++this.groupDepth;
         } else if (flag == 1) {
            --this.groupDepth;
         }
      } else if (!this.exportCache.isExport(element)) {
         return;
      } else {
         // Every exported element is wrapped in an indent/deIndent pair.
         this.indent();
         this.writeDebugInfo(element);
         if (element instanceof DSField) {
            exportExpandableDSField((DSField) element, px, py, cCell);
         } else if (element instanceof DSSection) {
            // sections are not exported here
         } else if (element instanceof DSPicture) {
            // Pictures are routed by object type. Types other than 0x80 and 0x81 write nothing.
            int type = element.getObjectType();
            if (type == 0x80) {
               this.exportExpandableDSPicture((DSPicture) element, px, py, cCell);
            } else if (type == 0x81) {
               this.exportExpandableDSPictureBox((DSPicture) element, px, py, cCell);
            }
         } else if (element instanceof DSColumn) {
         } else if (element instanceof DSChartPlatform) {
            this.exportDSChart((DSChartPlatform) element);
         } else if (element.getObjectType() == 0x1000) {
            exportUDO((JRVisiableResult) element);
         } else if (element instanceof DSBarcode) {
            exportExpandableDSBarcode((DSBarcode) element, px, py, cCell);
         } else if (element instanceof DSParagraphText) {
            exportExpandableDSParagraphText((DSParagraphText) element, px, py, cCell);
         } else if (element instanceof DSParagraph) {
            exportExpandableDSParagraph((DSParagraph) element, px, py, cCell);
         } else if (element instanceof DSTableObject) {
         } else if (element instanceof DSSubReport) {
         } else if (element instanceof DSShape) {
         } else if (element instanceof DSContainer) {
            this.exportExpandableDSContainer((DSContainer) element, px, py, cCell);
         }
         this.deIndent();
      }

   }

   private void exportExpandableDSBarcode(DSBarcode element, int px, int py, ContentCell cell) {
   }

   private void exportExpandableDSParagraphText(DSParagraphText element, int px, int py, ContentCell cell) throws IOException {
      ExpRect rect = new ExpRect();
      int x = convertUnitToPixel(px + cell.getContentX() + cell.getX() + element.getX());
      int y = convertUnitToPixel(py + cell.getContentY() + cell.getY() + element.getY());
      int width = convertUnitToPixel(element.getWidth());
      int height = convertUnitToPixel(element.getHeight());
      rect.setRect(x, y, width, height);
      String inlineCSS = setRect(element, rect);
      drawText(element, rect, inlineCSS);
   }

   private void exportExpandableDSParagraph(DSParagraph paragraph, int parentX, int parentY, ContentCell cell) throws IOException, JRStopEngineException, OutOfSpaceException {
      exportExpandableDSContainer(paragraph, parentX, parentY, cell);
   }

   /**
    * Containers with zero or negative width or height are skipped entirely. Paragraphs bypass the
    * cache's export check.
    */
   void exportExpandableDSContainer(DSContainer container, int parentX, int parentY, ContentCell cell) throws IOException, JRStopEngineException, OutOfSpaceException {
      if (container.getWidth() > 0 && container.getHeight() > 0) {
         if (!(container instanceof DSParagraph) && !this.exportCache.isExport(container)) {
            return;
         }

         // Sections get a shadow only when isDrawSectionShape is set.
         if (!(container instanceof DSSection) || container instanceof DSSection && this.isDrawSectionShape) {
            this.drawObjectShadow(container);
         }

         this.drawExpandableDSContainerHeader(container, parentX, parentY, cell);
         this.exportDSContainerElements(container);
         this.writeIndent();
         this.drawContainerFooter();
         // Closes the clipping div that the header opens only for expanded cells.
         if (cell.isExpand()) {
            writeEndDiv();
         }
      }
   }

   /**
    * For an expanded cell, an outer div sized to the cell with overflow hidden is opened first.
    * The container then uses its own size at the same position, so anything larger than the cell
    * is clipped.
    */
   protected void drawExpandableDSContainerHeader(DSContainer container, int parentX, int parentY, ContentCell content) throws IOException {
      String inlineCSS = "";
      ExpRect rect = new ExpRect();
      if (content.isExpand()) {
         int x = convertUnitToPixel(parentX + content.getX());
         int y = convertUnitToPixel(parentY + content.getY());
         int width = convertUnitToPixel(content.getWidth());
         int height = convertUnitToPixel(content.getHeight());
         rect.setRect(x, y, width, height);
         this.writeHtmlTag("<div style=\"position:absolute; overflow:hidden;");
         this.writeHtmlTag("width:" + width + "px;height:" + height + "px;");
         this.writeRectPosition(rect);
         this.writeHtmlTag("\">\n");
      }

      int x = convertUnitToPixel(parentX + content.getX());
      int y = convertUnitToPixel(parentY + content.getY());
      int width = convertUnitToPixel(container.getWidth());
      int height = convertUnitToPixel(container.getHeight());
      rect.setRect(x, y, width, height);
      inlineCSS = setRect(container, rect);
      String attributes = getElementBaseAttributes(container);
      inlineCSS = inlineCSS + this.getNoNullString(CCUtil.getStringPropertyByName(container, "ExternalStyle"));
      // Paragraphs use a plain rect header with their style class. Sections drawn without shape
      // get no class at all. Every other container gets a container header.
      if (container instanceof DSParagraph) {
         this.drawRectHeader(getStyleID(container), rect, inlineCSS, null, attributes, false);
      } else {
         if (container instanceof DSSection && !this.isDrawSectionShape) {
            this.drawRectHeader(null, rect, inlineCSS, null, attributes, false);
         } else {
            this.drawContainerHeader(getStyleID(container), rect, inlineCSS, null, attributes, false);
         }
      }
   }

   /**
    * A missing image writes nothing. It is logged only when trace level 2 is enabled.
    */
   void exportExpandableDSPicture(DSPicture picture, int px, int py, ContentCell cCell) throws IOException, JRStopEngineException, OutOfSpaceException {
      boolean isTransparent = true;
      ImageInfo imgInfo = this.imageEngine.getImage(isTransparent, true, picture);
      Image img = imgInfo.getImage();
      if (img != null) {
         exportExpandableImage(picture, img, imgInfo, px, py, cCell);
      } else if (JRLog.isTrace(2)) {
         JRLog.error(2, 2400103, picture);
      }

   }

   /**
    * Bounds are absolute, but the offsets passed on exclude the parent position and hold only the
    * cell and content offsets.
    */
   private void exportExpandableImage(JRVisiableResult imgObj, Image img, ImageInfo info, int px, int py, ContentCell cCell) throws IOException, JRStopEngineException, OutOfSpaceException {
      int x = convertUnitToPixel(px + cCell.getX() + cCell.getContentX());
      int y = convertUnitToPixel(py + cCell.getY() + cCell.getContentY());
      int width = convertUnitToPixel(cCell.getWidth());
      int height = convertUnitToPixel(cCell.getHeight());
      Rectangle bounds = new Rectangle(x, y, width, height);
      int offsetX = 0;
      int offsetY = 0;
      if (cCell != null) {
         offsetX = convertUnitToPixel(cCell.getX() + cCell.getContentX());
         offsetY = convertUnitToPixel(cCell.getY() + cCell.getContentY());
      }
      drawImageBox(imgObj, img, info, bounds, offsetX, offsetY);
   }

   private void exportExpandableDSPictureBox(DSPicture mediaField, int px, int py, ContentCell cCell) throws IOException, OutOfSpaceException {
      ExpRect rect = new ExpRect();
      int x = px + cCell.getX() + cCell.getContentX();
      int y = py + cCell.getY() + cCell.getContentY();
      int width = cCell.getWidth();
      int height = cCell.getHeight();
      rect.setRect(x, y, width, height);
      // The CSS comes from the cell's simple object, not from the media field itself.
      String inlineCSS = setRect((JRVisiableResult) cCell.getSimpleObject(), rect);
      exportPictureWithRect(mediaField, rect, inlineCSS);
   }

   /**
    * Paints the background and rounded border into an ARGB image the size of the object and writes
    * it as an image div. Objects under one pixel in either dimension produce nothing.
    */
   private void drawContainerBackground(DSContainer obj, DrawBorderAdapter drawBorder, boolean isdrawBgColor) throws IOException,
      OutOfSpaceException {
      Rectangle bounds = getPixelBounds(obj);
      bounds.x = 0;
      bounds.y = 0;
      if (bounds.width < 1 || bounds.height < 1) {
         return;
      }

      Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
      Graphics gra = img.getGraphics();

      BorderProperties prop = drawBorder.getBorderProperties();
      float radius = prop.getRoundJointRadius();
      float width = bounds.width;
      float height = bounds.height;
      RoundRectangle2D.Float region = new RoundRectangle2D.Float(0, 0, width,
         height, radius, radius);

      // fill color
      Color color = null;

      // The fill starts fully transparent. The Background colour is used only when isdrawBgColor
      // is set.
      gra.setColor(color == null ? new Color(0, 0, 0, 0) : getColorPropertyByName(obj,
         "Background"));
      if (isdrawBgColor) {
         gra.setColor(getColorPropertyByName(obj,
            "Background"));
      }

      ((Graphics2D) gra).fill(region);
      // draw the border
      drawBorder.drawBorder(gra, region);
      gra.dispose();

      ImageInfo info = new ImageInfo();
      info.setImage(img);
      writeImageDiv(obj, info);
   }

   private void drawBackgroundPattern(JRVisiableResult obj) throws JRStopEngineException, IOException,
      OutOfSpaceException {
      // A BackgroundType of 0 skips the pattern entirely.
      int type = CCUtil.getIntPropertyByName(obj, "BackgroundType");
      if (type != 0) {
         Rectangle bounds = this.getPixelBounds(obj);
         bounds.x = 0;
         bounds.y = 0;
         if (bounds.width < 1 || bounds.height < 1) {
            return;
         }

         Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
         Graphics gra = img.getGraphics();
         new DrawBorderAdapter(obj, this._resolution);
         FillPatternAdapter bg = new FillPatternAdapter(obj);
         bg.fillPattern(gra, bounds);
         gra.dispose();
         ImageInfo info = new ImageInfo();
         info.setImage(img);
         this.writeImageDiv(obj, info);
      }

   }

   /**
    * The image is sized from expRect and the pattern starts at the image origin. The div and image
    * tag that writeImageDiv writes still take their size from the object's pixel bounds.
    */
   private void drawBackgroundPatternRect(ExpRect expRect, JRVisiableResult obj) throws JRStopEngineException, IOException,
      OutOfSpaceException {
      int type = CCUtil.getIntPropertyByName(obj, "BackgroundType");
      if (type != 0) {
         Rectangle bounds = new Rectangle(expRect.getX(), expRect.getY(), expRect.getWidth(), expRect.getHeight());
         bounds.x = 0;
         bounds.y = 0;
         if (bounds.width < 1 || bounds.height < 1) {
            return;
         }

         Image img = new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(), BufferedImage.TYPE_INT_ARGB);
         Graphics gra = img.getGraphics();
         new DrawBorderAdapter(obj, this._resolution);
         FillPatternAdapter bg = new FillPatternAdapter(obj);
         bg.fillPattern(gra, bounds);
         gra.dispose();
         ImageInfo info = new ImageInfo();
         info.setImage(img);
         this.writeImageDiv(obj, info);
      }

   }

   /**
    * Wraps the image in a div at 0,0 of the parent, sized to the object's pixel bounds with
    * overflow hidden. The image tag carries the style class, then the Alt and base attributes.
    */
   private void writeImageDiv(JRVisiableResult Obj, ImageInfo info) throws IOException, OutOfSpaceException {
      Rectangle bounds = this.getPixelBounds(Obj);
      int width = (int) bounds.getWidth();
      int height = (int) bounds.getHeight();
      int imgFormat = 3;
      String imgID = null;
      String mapName = null;
      boolean hasLink = false;
      int useMap = 0;
      String styleId = getStyleID(Obj);

      this.writeHtmlTag("<div style=\"position:absolute;overflow:hidden;left:0px;top:0px;height:" + height + "px;width:" + width + "px;\">");
      String attributes = "class=\"" + styleId + "\"";
      String inlineCSS = "";
      attributes = attributes + this.getAttributeString(Obj, "Alt");
      attributes = attributes + this.getElementBaseAttributes(Obj);
      inlineCSS = inlineCSS + this.getNoNullString(CCUtil.getStringPropertyByName(Obj, "ExternalStyle"));

      this.indent();
      this.writeImageTag(info.getImage(), 0, 0, width, height, imgFormat, imgID, inlineCSS, null, attributes);
      this.deIndent();
      this.writeIndent();
      this.writeHtmlTag("</div>");
   }

   /**
    * Forces single-file, non-DHTML output with embedded CSS and no page number before
    * initialising. These settings overwrite whatever the caller put in _params. The returned list
    * is the exporter's own _rstFileList instance.
    */
   public List exportDSPagetoFile(DSPage page, String filename) throws IOException, JRStopEngineException, ExpException {
      this._params.setDhtml(false);
      this._params.setIsExportToMultiFiles(false);
      this._params.setUseExtenalCSSValue(true);
      this._params.setEmbededCSS(true);
      this._params.setHasPageNumber(false);
      this._cssBuffer = newCssBuffer();
      this._filename = filename;
      this.comIni(false);
      this.comInit(false, 0);

      try {
         this.exportReport(page);
         this.checkResultFileList();
      } catch (OutOfSpaceException e) {
         throw new ExpException(e);
      }

      return this._rstFileList;
   }

   public void exportReport(DSPage page) throws IOException, JRStopEngineException, ExpException, OutOfSpaceException {
      int newPageTop = 0;
      // The temporary file comes from the disk store and is deleted in the finally block on every
      // path, including failures.
      this.tempFile = this.auxinfo.getDiskStore().createTempFile(this._exportFileNameHeader + "_html", null);

      try {
         this.tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.tempFile), this._encoding));

         if (this._params.isDhtml()) {
            this.writeDhtmlHeader();
         }

         // The counter advances on every call, even for a null page. A null page is only logged,
         // and only when trace level 4 is enabled.
         ++this._currentProcessPageCount;
         if (page == null && JRLog.isTrace(4)) {
            JRLog.trace(4, 4400103, new Integer(this._currentProcessPageCount));
         }

         // Checked before the page is exported, so a pending stop request aborts with an exception
         // before any page content is written.
         ExportUtil.checkStop(this._commu);
         newPageTop = this.exportPage(page, newPageTop);
         // In multi-file mode each page file is written before the drill pages. In single-file
         // mode the write waits until after exportDrillPages, so drill pages end up in the same
         // file.
         if (this._params.IsExportToMultiFiles()) {
            this.writeHtmlFile(true, this._currentProcessPageCount, newPageTop);
         }

         this.exportDrillPages();
         if (!this._params.IsExportToMultiFiles()) {
            this.writeHtmlFile(false, this._currentProcessPageCount, newPageTop);
         }

         // A separate CSS file is written only in multi-file mode without embedded CSS. Otherwise
         // the styles travel inside the HTML.
         if (this._params.IsExportToMultiFiles() && !this._params.isEmbededCSS()) {
            this.writeExternalCssFile();
         }

         // The disk store is told about the file's new state before the writer is closed.
         this.auxinfo.getDiskStore().fileUpdated(this.tempFile);
         this.tempWriter.close();
      } catch (IOException e) {
         this.treatIOException(e, this._filename, true);
      } finally {
         this.auxinfo.getDiskStore().delete(this.tempFile);
      }

   }
}
