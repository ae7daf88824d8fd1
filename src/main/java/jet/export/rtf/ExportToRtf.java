/*
 * Writes one report page's result objects as absolutely positioned RTF drawing objects, text
 * fields, images and tables, converting report-unit positions to twips through the base class
 * helpers. writePage sorts a page's objects into shapes, lines, sections and a table, then draws
 * them in layers: backgrounds first, then contents, then borders and lines, with shape outlines on
 * top. drawObject dispatches each object by its type bits to a specialised draw method, and
 * container methods call back into drawObject for their children. All draw methods share the
 * offsets stack: a container pushes an Offset built from its position before drawing children and
 * pops it afterwards, so every push must be paired with a pop. Several Hashtables keyed by an
 * object's template reuse fonts, padding, borders and picture files across rows once checks show
 * those values are not driven by formulas.
 */
package jet.export.rtf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.ExpException;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.rtf.api.Field;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.FontEffectInfo;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageField;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.ObjectFactory;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.Table;
import jet.export.rtf.api.TableCell;
import jet.export.rtf.api.TableRow;
import jet.export.rtf.api.TextField;
import jet.export.rtf.reLayout.ObjectRect;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.FontInfo;
import jet.export.util.ImageEncoder;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

/**
 * Concrete exporter over BaseRtfExport that overrides the page, evaluation-watermark and
 * object-factory methods and keeps its per-export caches and reusable RTF objects in instance
 * fields.
 */
public class ExportToRtf
  extends BaseRtfExport
{
  /**
   * Created only when a media field's bytes must be turned into an Image, and then kept for later
   * media fields.
   */
  private Toolkit toolkit;
  /**
   * Created once, on the first non-empty page, and handed out for paragraphs with no children and
   * for fields whose text is empty, so one instance is shared by many RTF fields.
   */
  private Paragraph blankParagraph;
  /**
   * Section bottom lines queued as int[]{x0, y0, x1, y1} in twips while writePage runs; the list
   * is created at the start of each page and set to null after its lines are drawn.
   */
  private List borderLines;
  private static final int defaultLineWidth = 20;
  
  public ExportToRtf(Communicator[] commu, boolean noMargin)
  {
    super(commu, noMargin);
  }
  
  @Override
  protected void initalValible()
  {
    super.initalValible();
  }
  
  @Override
  protected void clear()
  {
    super.clear();
  }
  
  /**
   * Draws one page: objects are grouped by kind and drawn in a fixed order so that fills lie under
   * contents and lines and shape outlines lie over them.
   */
  @Override
  protected void writePage(DSPage page, boolean setBookMark)
    throws IOException, JRStopEngineException, ExpException
  {
    try
    {
      // The bookmark is written before the size check, so a page with no objects still gets its
      // bookmark.
      if (setBookMark) {
        this.docPage.insertBookMark(getCurPageBookMark());
      }
      int size = page.size();
      if (size == 0) {
        return;
      }
      // Lazily created here rather than in the constructor because it needs rtfObjfactory, which
      // createObjFactory sets up later.
      if (this.blankParagraph == null) {
        this.blankParagraph = this.rtfObjfactory.creatBlankParagrph();
      }
      // A fresh reusable paragraph and text run per page; buildTextParagraph and
      // buildRenderTextParagraph use them only while canBeReuse reports they are free, otherwise
      // they ask the factory for new ones.
      this.reusableParagraph = this.rtfObjfactory.createParagraph();
      this.reusableParagraph.clear();
      this.reusableParagraphText = this.rtfObjfactory.creatParagraphText();
      this.reusableParagraphText.clear();
      // Top-level objects are positioned against a zero offset; every nested container pushes on
      // top of this entry, and it is popped at the end of the page.
      this.offsets.push(new Offset(0, 0));
      int type = -1;
      List shapes = new Vector();
      List lines = new Vector();
      List objects = new Vector();
      JRObjectResult object = null;
      boolean hasTable = false;
      DSTable table = null;
      this.borderLines = new Vector();
      for (int i = 0; i < size; i++)
      {
        // getRealObject is applied before isExport so the type test below sees the object that
        // will actually be drawn.
        object = getRealObject(page.getObject(i));
        if (isExport(object))
        {
          type = object.getObjectType();
          // Type bit 0x10 groups the shapes drawn by drawShape; LINE objects go to their own list
          // because they are drawn after section contents, while other shapes are drawn twice,
          // once for fill and once for outline.
          if ((type & 0x10) == 16)
          {
            if (type == DSTemplatible.LINE) {
              lines.add(object);
            } else {
              shapes.add(object);
            }
          }
          else if (type == DSTemplatible.TABLE)
          {
            // If a page holds more than one TABLE object, table keeps the last one seen and only
            // that one gets a background and columns.
            hasTable = true;
            table = (DSTable)object;
          }
          else if ((type & 0x200) == 512)
          {
            // Objects with bit 0x200 are sections; they are collected so their fills are drawn
            // before any section content.
            objects.add(object);
          }
          else
          {
            // Remaining objects are drawn immediately, before the table, sections and shapes, so
            // anything drawn later can cover them.
            drawObject(object, 0, 0);
          }
        }
      }
      List columns = null;
      Rectangle tableRect = null;
      if (hasTable)
      {
        // The table rectangle is drawn before section backgrounds and its columns after them, so
        // column fills and column border lines lie over section fills.
        tableRect = drawTable(table);
        columns = table.getChildren();
        table = null;
      }
      for (int i = 0; i < objects.size(); i++) {
        // With a null key, section bottom lines are queued into borderLines instead of being
        // drawn, so they end up above the column fills drawn next.
        drawSectionWithKey((DSSection)objects.get(i), 0, 0, null);
      }
      if (hasTable) {
        drawTableColumns(columns, tableRect);
      }
      // Queued section bottom lines are drawn at a fixed width of 20 twips, after the table
      // columns and before any shape or section content.
      int borderSize = this.borderLines.size();
      if (borderSize > 0)
      {
        LineInfo line = new LineInfo();
        line.setLineWidth(20);
        for (int i = 0; i < borderSize; i++)
        {
          int[] temp = (int[])this.borderLines.get(i);
          this.docPage.drawLine(temp[0], temp[1], temp[2], temp[3], line);
        }
      }
      this.borderLines = null;
      // First shape pass paints fills and outlines under the section content drawn next.
      for (int i = 0; i < shapes.size(); i++) {
        drawShape((DSShape)shapes.get(i), true);
      }
      // Section children are drawn after all section fills, so a later section's background cannot
      // hide an earlier section's content.
      for (int i = 0; i < objects.size(); i++) {
        drawSectionChildren((DSSection)objects.get(i), 0, 0);
      }
      // Lines are drawn after content so they stay visible over fields and pictures.
      for (int i = 0; i < lines.size(); i++) {
        drawShape((DSShape)lines.get(i), true);
      }
      // Second shape pass with drawBackGround false gives a null fill colour, repainting only each
      // outline on top of the content.
      for (int i = 0; i < shapes.size(); i++) {
        drawShape((DSShape)shapes.get(i), false);
      }
      this.offsets.pop();
    }
    catch (OutOfSpaceException e)
    {
      // OutOfSpaceException is wrapped so callers only have to handle the exception types the
      // method declares.
      throw new ExpException(e);
    }
  }
  
  /**
   * Fills the table's rectangle with its Background colour and, when ShowBorder is set, outlines
   * it with a 20-twip line; the returned rectangle is in twips and anchors drawTableColumns.
   */
  private Rectangle drawTable(DSTable table)
    throws IOException, OutOfSpaceException
  {
    Color bg = getColorProperty(table, "Background");
    FillInfo info = new FillInfo();
    info.setFillColor(bg);
    boolean showBorder = getBooleanProperty(table, "ShowBorder");
    Offset offset = this.offsets.peek();
    // Positions are offset by the current stack top before conversion, so the result is absolute
    // on the page.
    int x = unitToTwip(table.getX() + offset.dx);
    int y = unitToTwip(table.getY() + offset.dy);
    int width = unitToTwip(table.getWidth());
    int height = unitToTwip(table.getHeight());
    LineInfo line = null;
    if (showBorder)
    {
      line = new LineInfo();
      line.setLineWidth(20);
    }
    // Style code 1 is the same code drawShape passes for shapes that are neither ovals nor rounded
    // boxes.
    this.docPage.drawShape(x, y, width, height, info, line, 1);
    return new Rectangle(x, y, width, height);
  }
  
  /**
   * Section bottom-line queues per subreport, keyed by the subreport's template; drawSubReport
   * creates an entry through drawSectionWithKey, draws its lines and removes the key.
   */
  private Hashtable sectionBorders = new Hashtable();
  
  /**
   * Paints a section's fill and queues, without drawing, its bottom line; indent is accepted but
   * not used.
   */
  private void drawSectionWithKey(DSSection section, int indent, int starty, Object key)
    throws IOException, OutOfSpaceException
  {
    Vector temp = null;
    // A non-null key routes the bottom line to that key's queue in sectionBorders, created on
    // first use; a null key sends it to borderLines, which only exists during writePage.
    if (key != null)
    {
      if (this.sectionBorders.containsKey(key)) {
        temp = (Vector)this.sectionBorders.get(key);
      } else {
        this.sectionBorders.put(key, temp = new Vector());
      }
    }
    FillInfo info = getFillProperty(section);
    boolean showBottomLine = getBooleanProperty(section, "ShowBottomLine");
    // Nothing is computed or drawn when the section has neither a fill nor a bottom line.
    if ((info != null) || (showBottomLine))
    {
      Offset offset = this.offsets.peek();
      int x = unitToTwip(section.getX() + offset.dx);
      int y = unitToTwip(getY(section, starty) + offset.dy);
      int width = unitToTwip(section.getWidth());
      int height = unitToTwip(section.getHeight());
      if (info != null) {
        this.docPage.fillBackGround(x, y, width, height, info);
      }
      if (showBottomLine)
      {
        // The bottom line runs along the lower edge: a section at y 1000 twips with height 500
        // twips queues a horizontal line at y 1500 from x to x + width.
        y += height;
        if (temp == null) {
          this.borderLines.add(new int[] { x, y, x + width, y });
        } else {
          temp.add(new int[] { x, y, x + width, y });
        }
      }
    }
  }
  
  /**
   * Paints each column's background over the full table height and draws a 20-twip vertical line
   * at its left edge when ShowBorder is set; no right edge is drawn, so the table's own border
   * supplies the last one.
   */
  private void drawTableColumns(List columns, Rectangle tableRect)
    throws IOException, OutOfSpaceException
  {
    Offset offset = this.offsets.peek();
    int y = tableRect.y;
    int height = tableRect.height;
    DSColumn column = null;
    LineInfo line = new LineInfo();
    line.setLineWidth(20);
    for (int i = 0; i < columns.size(); i++)
    {
      column = (DSColumn)columns.get(i);
      Color bg = getColorProperty(column, "Background");
      // Column x is relative to the table: with the table at 1440 twips and a column whose x
      // converts to 720 twips, the column starts at 2160 twips.
      int x = tableRect.x + unitToTwip(column.getX());
      int width = unitToTwip(column.getWidth());
      if (bg != null)
      {
        FillInfo info = new FillInfo();
        info.setFillColor(bg);
        this.docPage.drawShape(x, y, width, height, info, null, 1);
      }
      boolean showBorder = getBooleanProperty(column, "ShowBorder");
      if (showBorder) {
        this.docPage.drawLine(x, y, x, y + height, line);
      }
    }
  }
  
  /**
   * Draws a section's children inside an offset built from the section's position; children are
   * placed against the section's start Y position rather than the caller's.
   */
  private void drawSectionChildren(DSSection section, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    List children = section.getChildren();
    int size = children.size();
    // A section with no children pushes no offset, so there is nothing to pop.
    if (size == 0) {
      return;
    }
    this.offsets.push(new Offset(this.offsets.peek(), section.getX(), getY(section, starty)));
    int sy = section.getStartYPos();
    for (int i = 0; i < size; i++)
    {
      JRObjectResult object = getRealObject((JRObjectResult)children.get(i));
      drawObject(object, indent, sy);
    }
    this.offsets.pop();
  }
  
  /**
   * Draws one shape from its DSShapeRegion bounds; drawBackGround false leaves the fill colour
   * null so only the outline or line is produced.
   */
  private void drawShape(DSShape shape, boolean drawBackGround)
    throws IOException, OutOfSpaceException
  {
    int type = shape.getObjectType();
    // Arc shapes are skipped here and produce no output.
    if (type == DSTemplatible.ARCSHAPE) {
      return;
    }
    DSShapeRegion shapeRegion = new DSShapeRegion(shape, false);
    Rectangle bound = shapeRegion.getShapeRegion();
    // A null region means the shape has nothing to draw.
    if (bound == null) {
      return;
    }
    int x = unitToTwip(bound.x);
    int y = unitToTwip(bound.y);
    int width = unitToTwip(bound.width);
    int height = unitToTwip(bound.height);
    // A line runs from the region's top-left to its bottom-right corner, so a zero height gives a
    // horizontal line and a zero width a vertical one.
    if (type == DSTemplatible.LINE)
    {
      LineInfo line = new LineInfo();
      line.setColor(getColorProperty(shape, "LineColor"));
      setLineStyle(line, getIntProperty(shape, "LineStyle"));
      line.setLineWidth(unitToTwip(getIntProperty(shape, "LineWidth")));
      this.docPage.drawLine(x, y, x + width, y + height, line);
    }
    else
    {
      LineInfo line = new LineInfo();
      int st = 0;
      int bordW = unitToTwip(getIntProperty(shape, "BorderWidth"));
      Color bgColor = null;
      if (drawBackGround) {
        bgColor = getColorProperty(shape, "Background");
      }
      // The outline is inset by half its width on each side so the stroke stays inside the shape's
      // region: a 40-twip border on x 1000, width 2000 gives x 1020 and width 1960.
      if (bordW > 0)
      {
        line.setColor(getColorProperty(shape, "BorderColor"));
        setLineStyle(line, getIntProperty(shape, "BorderStyle"));
        x += (bordW >> 1);
        y += (bordW >> 1);
        width -= bordW;
        height -= bordW;
        line.setLineWidth(bordW);
      }
      else
      {
        // With no border width the outline is dropped entirely instead of being drawn at zero
        // width.
        line = null;
      }
      // Ovals map to style code 3, rounded boxes to 2, and every other shape type to 1.
      switch (type)
      {
      case DSTemplatible.OVALSHAPE: 
        st = 3;
        break;
      case DSTemplatible.ROUNDBOXSHAPE: 
        st = 2;
        break;
      default: 
        st = 1;
      }
      FillInfo info = new FillInfo();
      info.setFillColor(bgColor);
      this.docPage.drawShape(x, y, width, height, info, line, st);
    }
  }
  
  /**
   * Draws a subreport or container-like object with the same layering as writePage, but relative
   * to the subreport and with its section bottom lines kept in sectionBorders under the
   * subreport's template.
   */
  private void drawSubReport(DSSubReport subrpt, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    // dims holds the four values drawBackGround returns; they are passed unchanged to the border
    // call at the end, after the offset has been popped.
    int[] dims = drawBackGround(subrpt, indent, starty);
    // Children are taken in zOrder so that, within each layer, later children draw over earlier
    // ones.
    List children = zOrder(subrpt.getChildren());
    int size = children.size();
    if (size != 0)
    {
      // The offset is pushed only when there are children, and popped before the border is drawn.
      this.offsets.push(new Offset(this.offsets.peek(), subrpt.getX(), getY(subrpt, starty)));
      int sy = subrpt.getStartYPos();
      List objects = new Vector();
      List shapes = new Vector();
      List lines = new Vector();
      boolean hasTable = false;
      DSTable table = null;
      for (int i = 0; i < size; i++)
      {
        JRObjectResult object = getRealObject((JRObjectResult)children.get(i));
        if (isExport(object))
        {
          int type = object.getObjectType();
          if ((type & 0x10) == 16)
          {
            if (type == DSTemplatible.LINE) {
              lines.add(object);
            } else {
              shapes.add(object);
            }
          }
          else if (type == DSTemplatible.TABLE)
          {
            hasTable = true;
            table = (DSTable)object;
          }
          else if ((type & 0x200) == 512)
          {
            objects.add(object);
          }
          else
          {
            // Children that are not shapes, tables or sections are drawn at once against the
            // subreport's start Y position.
            drawObject(object, 0, sy);
          }
        }
      }
      List columns = null;
      Rectangle tableRect = null;
      if (hasTable)
      {
        tableRect = drawTable(table);
        columns = table.getChildren();
        table = null;
      }
      // The subreport's template keys its bottom-line queue, so all sections drawn in the loop
      // below share one queue.
      DSTemplatible key = subrpt.getTemplate();
      size = objects.size();
      for (int i = 0; i < objects.size(); i++)
      {
        DSSection section = (DSSection)objects.get(i);
        drawSectionWithKey(section, indent, sy, key);
      }
      if (hasTable) {
        drawTableColumns(columns, tableRect);
      }
      // The queue is drawn at 20 twips and then removed, so a later subreport with the same
      // template starts with an empty queue.
      if (this.sectionBorders.containsKey(key))
      {
        Vector tempSecBorders = (Vector)this.sectionBorders.get(key);
        int borderSize = tempSecBorders.size();
        if (borderSize > 0)
        {
          LineInfo line = new LineInfo();
          line.setLineWidth(20);
          for (int i = 0; i < borderSize; i++)
          {
            int[] temp = (int[])tempSecBorders.get(i);
            this.docPage.drawLine(temp[0], temp[1], temp[2], temp[3], line);
          }
        }
        this.sectionBorders.remove(key);
      }
      for (int i = 0; i < shapes.size(); i++) {
        drawShape((DSShape)shapes.get(i), true);
      }
      for (int i = 0; i < objects.size(); i++) {
        drawSectionChildren((DSSection)objects.get(i), indent, sy);
      }
      // Section borders are drawn after all section children so their lines are not covered by
      // content.
      for (int i = 0; i < objects.size(); i++)
      {
        DSSection section = (DSSection)objects.get(i);
        drawSectionBorder(section, sy);
      }
      for (int i = 0; i < lines.size(); i++) {
        drawShape((DSShape)lines.get(i), true);
      }
      for (int i = 0; i < shapes.size(); i++) {
        drawShape((DSShape)shapes.get(i), false);
      }
      this.offsets.pop();
    }
    // Rounded or square borders are chosen by BorderIsRound and drawn last, over everything inside
    // the subreport.
    if (BorderIsRound(subrpt)) {
      drawRoundBorder(subrpt, dims[0], dims[1], dims[2], dims[3]);
    } else {
      drawBorder(subrpt, dims[0], dims[1], dims[2], dims[3]);
    }
  }
  
  /**
   * Converts a section's position to absolute twips under the current offset and draws its border
   * with the shared drawBorder helper.
   */
  private void drawSectionBorder(DSSection section, int starty)
    throws IOException, OutOfSpaceException
  {
    Offset offset = this.offsets.peek();
    int x = unitToTwip(section.getX() + offset.dx);
    int y = unitToTwip(getY(section, starty) + offset.dy);
    int width = unitToTwip(section.getWidth());
    int height = unitToTwip(section.getHeight());
    drawBorder(section, x, y, width, height);
  }
  
  /**
   * Central dispatcher: tests the type bits in a fixed order and sends the object to the first
   * matching draw method, so an object with several bits set is handled by the earliest branch.
   */
  private void drawObject(JRObjectResult object, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    if (!isExport(object)) {
      return;
    }
    int type = object.getObjectType();
    // Bit 0x20 covers container kinds; plain containers and subreport-like objects are bracketed
    // by cache.handleContainerBegin and handleContainerEnd around their drawing.
    if ((type & 0x20) == 32)
    {
      switch (type)
      {
      case DSTemplatible.SECTION_OBJECT: 
      case DSTemplatible.SUB_REPORT: 
      case DSTemplatible.COMPFLOAT: 
        this.cache.handleContainerBegin((DSSubReport)object);
        drawSubReport((DSSubReport)object, indent, starty);
        this.cache.handleContainerEnd((DSSubReport)object);
        break;
      case DSTemplatible.G_MAP: 
        drawGoogleMap((DSGMap)object, indent, starty);
        break;
      case DSTemplatible.GEO_MAP: 
        drawGeoMap((DSGeoMap)object, indent, starty);
        break;
      case DSTemplatible.CROSS_TAB: 
        drawCrossTabGrid((DSCrossTab)object, indent, starty);
        break;
      case DSTemplatible.MULTI_VALUE_BOX: 
        drawMultiValueContainer((DSMultiValueContainer)object, indent, starty);
        break;
      case DSTemplatible.PARAGRAPH: 
        drawParagraph((DSParagraph)object, indent, starty);
        break;
      case DSTemplatible.PARAMETER_FORM: 
        drawParameterForm((DSParameterForm)object, indent, starty);
        break;
      case DSTemplatible.MAP: 
        drawMap((DSMap)object, indent, starty);
        break;
      case DSTemplatible.NEW_TABLE: 
        drawTableObject((DSTableObject)object, indent, starty);
        break;
      default: 
        this.cache.handleContainerBegin((DSContainer)object);
        drawContainer((DSContainer)object, indent, starty);
        this.cache.handleContainerEnd((DSContainer)object);
      }
    }
    else if ((type & 0x200) == 512)
    {
      drawContainer((DSContainer)object, indent, starty);
    }
    else if ((type & 0x100) == 256)
    {
      // Fields are drawn with the cross-tab flag off, so their word wrap follows the render's
      // clipping result.
      drawFieldWithOffset((DSField)object, indent, starty, false);
    }
    else if (type == DSTemplatible.CHARTPLATFORM)
    {
      drawChartPlatform((DSChartPlatform)object, starty);
    }
    else if ((type & 0x80) == 128)
    {
      drawPicture((DSPicture)object, starty);
    }
    else if (type == DSTemplatible.UDO)
    {
      drawUdo((JRVisiableResult)object, starty);
    }
    else if ((type & 0x10) == 16)
    {
      drawShape((DSShape)object, true);
    }
    else if (type == DSTemplatible.NAVIGATE_BUTTON)
    {
      drawNavigateButton((DSNavigateButton)object, indent, starty);
    }
    else if (type == DSTemplatible.SLIDER)
    {
      drawSlider((DSSlider)object, indent, starty);
    }
    else if (type == DSTemplatible.TEXT_SEGMENT)
    {
      drawParagraphText((DSParagraphText)object, indent, starty);
    }
    else if (type == DSTemplatible.FILTER_CONTROL)
    {
      drawFilterControl((DSFilterControl)object, indent, starty);
    }
    else if (JRLog.isAd())
    {
      JRLog.print("Export to absolute rtf, can not handle this object, its type is:(" + type + ")");
    }
  }
  
  /**
   * Draws the form's title as its own text field when IsShowTitle is set, then draws the form's
   * children as a container.
   */
  private void drawParameterForm(DSParameterForm pform, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    if (getNewBoolean(pform, "IsShowTitle"))
    {
      // The offset is built for the title only and never pushed, because drawContainer pushes its
      // own.
      Offset offset = new Offset(this.offsets.peek(), pform.getX(), getY(pform, starty));
      Rectangle rect = pform.getTitleRec();
      int x = unitToTwip(rect.x + offset.dx + indent);
      int y = unitToTwip(rect.y + offset.dy);
      int w = unitToTwip(rect.width);
      int h = unitToTwip(rect.height);
      TextField fld = this.rtfObjfactory.creatTextField(x, y, w, h);
      Paragraph par = this.rtfObjfactory.createParagraph();
      pform.getTitleFont();
      fld.setBackGround(getNewColorProperty(pform, "TitleBackground"));
      
      FontInfo ftInfo = this.cache.getFontInfo(pform);
      String ftName = ftInfo.getFontName();
      boolean bold = false;
      boolean italic = false;
      bold = getBooleanProperty(pform, "TitleBold");
      italic = getBooleanProperty(pform, "TitleItalic");
      // Font size from the cache's FontInfo is converted with Unit.convertUnitToPixel at 72, the
      // same conversion used for field fonts elsewhere.
      int fs = Unit.convertUnitToPixel(ftInfo.getFontSize(), 72);
      PropertyInfo info = new PropertyInfo(ftName, fs, bold, italic, false);
      boolean hasUnderLine = getNewBoolean(pform, "TitleUnderline");
      // A title underline always uses style 0 and blue, whatever the title's foreground colour.
      if (hasUnderLine)
      {
        byte style = 0;
        
        Color lineColor = Color.blue;
        info.setUndereLine(style, lineColor);
      }
      Color fc = getNewColorProperty(pform, "TitleForeground");
      ParagraphText pText = this.rtfObjfactory.creatParagraphText();
      pText.setForeColor(fc);
      pText.setFont(info.getFontInfo());
      String text = getNewStringProperty(pform, "TitleText");
      pText.setValue(text);
      byte hal = convertNewHal(getNewIntProperty(pform, "TitleHorizontalAlignment"));
      par.setAlignment(hal);
      par.addText(pText);
      fld.setValue(par);
      this.docPage.addField(fld);
    }
    drawContainer(pform, indent, starty);
  }
  
  /**
   * Draws the filter control's render as an image field clipped to the control's twip size.
   */
  private void drawFilterControl(DSFilterControl control, int indent, int starty)
    throws IOException, OutOfSpaceException
  {
    Offset offset = this.offsets.peek();
    int ux = control.getX() + offset.dx;
    int uy = getY(control, starty) + offset.dy;
    int x = unitToTwip(ux);
    int y = unitToTwip(uy);
    int w = unitToTwip(control.getWidth());
    int h = unitToTwip(control.getHeight());
    Render render = control.getRender();
    ImageField rtfField = this.rtfObjfactory.creatImageField(x, y, w, h);
    // The offset passed on is the control's absolute unit position, so drawImageField adds only
    // the render's own x and y.
    offset = new Offset(ux, uy);
    int[] clipSize = { w, h };
    drawImageField(clipSize, render, rtfField, offset, null);
  }
  
  /**
   * Draws a standalone text segment as a borderless text field whose background is also set on the
   * text run itself.
   */
  private void drawParagraphText(DSParagraphText text, int indent, int starty)
    throws IOException, OutOfSpaceException
  {
    Offset off = this.offsets.peek();
    int y = getY(text, starty);
    int x = text.getX();
    y = unitToTwip(y + off.dy);
    x = unitToTwip(x + off.dx);
    int w = unitToTwip(text.getWidth());
    int h = unitToTwip(text.getHeight());
    Paragraph par = this.rtfObjfactory.createParagraph();
    Color bg = getNewColorProperty(text, "Background");
    addParagraphText(par, text, bg);
    TextField fld = this.rtfObjfactory.creatTextField(x, y, w, h);
    fld.setBorderInfo(null, null, null, null);
    fld.setBackGround(bg);
    fld.setValue(par);
    this.docPage.addField(fld);
  }
  
  /**
   * Same image-field approach as drawFilterControl, applied to the slider's render.
   */
  private void drawSlider(DSSlider slider, int indent, int starty)
    throws IOException, OutOfSpaceException
  {
    Offset offset = this.offsets.peek();
    int ux = slider.getX() + offset.dx;
    int uy = getY(slider, starty) + offset.dy;
    int x = unitToTwip(ux);
    int y = unitToTwip(uy);
    int w = unitToTwip(slider.getWidth());
    int h = unitToTwip(slider.getHeight());
    Render render = slider.getRender();
    ImageField rtfField = this.rtfObjfactory.creatImageField(x, y, w, h);
    offset = new Offset(ux, uy);
    int[] clipSize = { w, h };
    drawImageField(clipSize, render, rtfField, offset, null);
  }
  
  /**
   * Same as drawSlider, but the field also carries the button's four borders from getBorderInfo.
   */
  private void drawNavigateButton(DSNavigateButton button, int indent, int starty)
    throws IOException, OutOfSpaceException
  {
    Offset offset = this.offsets.peek();
    int ux = button.getX() + offset.dx;
    int uy = getY(button, starty) + offset.dy;
    int x = unitToTwip(ux);
    int y = unitToTwip(uy);
    int w = unitToTwip(button.getWidth());
    int h = unitToTwip(button.getHeight());
    Render render = button.getRender();
    ImageField rtfField = this.rtfObjfactory.creatImageField(x, y, w, h);
    LineInfo[] borders = getBorderInfo(button);
    rtfField.setBorderInfo(borders[LEFT], borders[TOP], borders[RIGHT], borders[BOTTOM]);
    offset = new Offset(ux, uy);
    int[] clipSize = { w, h };
    drawImageField(clipSize, render, rtfField, offset, null);
  }
  
  /**
   * Same image-field approach as drawSlider for a multi-value box's render.
   */
  private void drawMultiValueContainer(DSMultiValueContainer multV, int indent, int starty)
    throws IOException, OutOfSpaceException
  {
    Offset offset = this.offsets.peek();
    int ux = multV.getX() + offset.dx;
    int uy = getY(multV, starty) + offset.dy;
    int x = unitToTwip(ux);
    int y = unitToTwip(uy);
    int w = unitToTwip(multV.getWidth());
    int h = unitToTwip(multV.getHeight());
    Render render = multV.getRender();
    ImageField rtfField = this.rtfObjfactory.creatImageField(x, y, w, h);
    offset = new Offset(ux, uy);
    int[] clipSize = { w, h };
    drawImageField(clipSize, render, rtfField, offset, null);
  }
  
  /**
   * Draws a user-defined object through a render class loaded by the name in its UDORenderName
   * property; hyperlink results become text or image fields, and other objects are painted into an
   * image.
   */
  private void drawUdo(JRVisiableResult udo, int starty)
    throws IOException, OutOfSpaceException
  {
    Offset offset = this.offsets.peek();
    int l = unitToTwip(udo.getX() + offset.dx);
    int t = unitToTwip(getY(udo, starty) + offset.dy);
    int w = unitToTwip(udo.getWidth());
    int h = unitToTwip(udo.getHeight());
    try
    {
      // Loading or instantiation failures are caught below and logged, and nothing is added to the
      // page for this object.
      Class cls = DynamicClassManager.getInstance().getClass((String)udo.getPropertyByName("UDORenderName").getObject());
      JRObjectRender render = (JRObjectRender)cls.newInstance();
      if (render != null)
      {
        render.setProperty(udo);
        Field rtfField = null;
        // Hyperlink results use only the first hyperlink from getHyperLinks.
        if (((Object)udo instanceof JHyperLinkRslt))
        {
          String url = ((HtmlGeneratable)udo).getHyperLinks()[0];
          ImageResource imageResource = udo.getImgResourceByPropertyName("displayImage");
          Image dispImage = imageResource == null ? null : imageResource.getImage();
          // Without a display image the link is written as text in a borderless text field.
          if (dispImage == null)
          {
            rtfField = this.rtfObjfactory.creatTextField(l, t, w, h);
            rtfField.setBorderInfo(null, null, null, null);
            Color fg = (Color)udo.getPropertyByName("foreground").getObject();
            Color bg = (Color)udo.getPropertyByName("background").getObject();
            
            TextField rtfTextFld = (TextField)rtfField;
            
            rtfTextFld.setBackGround(bg);
            int lineNum = 1;
            FontInfo ftInfo = this.cache.getUdoFontInfo(udo);
            String ftName = ftInfo.getFontName();
            boolean bold = false;
            boolean italic = false;
            bold = ((Boolean)udo.getPropertyByName("fontBold").getObject()).booleanValue();
            italic = ((Boolean)udo.getPropertyByName("fontItalic").getObject()).booleanValue();
            int fs = Unit.convertUnitToPixel(ftInfo.getFontSize(), 72);
            PropertyInfo info = new PropertyInfo(ftName, fs, bold, italic, false);
            // The blue underline depends only on url being non-null, so text with a blank url is
            // still underlined though it is written as plain text below.
            if (url != null) {
              info.setUndereLine((byte)3, Color.blue);
            }
            // Field height in the same form as buildTextParagraph: asCentDescent 50 and font size
            // 10 on one line give 50 + 10 * 1 * 10 = 150.
            float asCentDescent = info.getAsCentDsCent();
            float fontAsDs = asCentDescent + info.getFontInfo().getFontSize() * lineNum * 10L;
            byte hal = getHal(udo);
            byte val = getVal(udo);
            rtfTextFld.setHorAlignment(hal);
            rtfTextFld.setVerAlignment(val);
            rtfTextFld.setAsAndDescent(fontAsDs);
            String text = ((JHyperLinkRslt)(Object)udo).getDisplayValue();
            // Empty or null display text is replaced with two spaces so the paragraph still has a
            // text run.
            if ((text == null) || (text.length() == 0)) {
              text = "  ";
            }
            Paragraph par = this.rtfObjfactory.createParagraph();
            // A null or all-whitespace url yields a plain text run; otherwise the text becomes a
            // hyperlink carrying the optional toolTipText as its tip.
            if ((url == null) || (url.trim().length() == 0))
            {
              ParagraphText pText = this.rtfObjfactory.creatParagraphText();
              pText.setValue(text);
              pText.setFont(info.getFontInfo());
              pText.setForeColor(fg);
              pText.setBoder(null);
              
              par.addText(pText);
            }
            else
            {
              Propertiable prop = udo.getPropertyByName("toolTipText");
              String tip = null;
              if (prop != null) {
                tip = (String)prop.getObject();
              }
              HyperLinkInfo urlInfo = new HyperLinkInfo(url, text, fg, tip, info.getFontInfo(), (byte)0);
              
              par.addHyperLink(urlInfo);
            }
            rtfTextFld.setValue(par);
          }
          else
          {
            // With a display image, the image field carries the link and tip; the image is set to
            // the full field box and its borders are cleared.
            ImageField rtfImageFld = this.rtfObjfactory.creatImageField(l, t, w, h);
            rtfField = rtfImageFld;
            int[] wh = getImageWH(dispImage);
            ImageInfo imageInfo = new ImageInfo(dispImage, wh[0], wh[1]);
            if (url != null)
            {
              Propertiable prop = udo.getPropertyByName("toolTipText");
              String tip = null;
              if (prop != null) {
                tip = (String)prop.getObject();
              }
              HyperLinkInfo urlInfo = new HyperLinkInfo(url, tip, (byte)0);
              
              imageInfo.setHyperLink(urlInfo);
            }
            rtfImageFld.setImage(l, t, w, h, imageInfo);
            rtfImageFld.setBorderInfo(null, null, null, null);
          }
        }
        else
        {
          // Other objects are painted by the render component at their own bounds; a zero or
          // negative width or height returns before any field is created.
          Rectangle bounds = udo.getBounds();
          ((Component)render).setBounds(bounds);
          if ((bounds.width <= 0) || (bounds.height <= 0)) {
            return;
          }
          // Image type 2 is BufferedImage.TYPE_INT_ARGB, so areas the render leaves unpainted stay
          // transparent.
          Image image = new BufferedImage(bounds.width, bounds.height, 2);
          Graphics g = image.getGraphics();
          try
          {
            g.setClip(0, 0, bounds.width, bounds.height);
            ((Component)render).paint(g);
          }
          finally
          {
            // The Graphics is disposed in finally so it is released even when paint throws.
            g.dispose();
          }
          ImageField imageField = this.rtfObjfactory.creatImageField(l, t, w, h);
          rtfField = imageField;
          int[] wh = getImageWH(image);
          ImageInfo imageInfo = new ImageInfo(image, wh[0], wh[1]);
          imageField.setImage(l, t, w, h, imageInfo);
        }
        // Every branch that reaches here has set rtfField, so exactly one field is added per drawn
        // object.
        this.docPage.addField(rtfField);
      }
    }
    catch (ClassNotFoundException cnfe)
    {
      // Each failure kind is logged at level 2 with its own message code, and the object is
      // skipped.
      if (JRLog.isError(2)) {
        JRLog.error(2, 2403003, cnfe);
      }
    }
    catch (InstantiationException ie)
    {
      if (JRLog.isError(2)) {
        JRLog.error(2, 2403004, ie);
      }
    }
    catch (IllegalAccessException iae)
    {
      if (JRLog.isError(2)) {
        JRLog.error(2, 2403005, iae);
      }
    }
  }
  
  /**
   * Crops an image to at most w by h, measured in the units getImageWH returns, by copying its
   * top-left part into a translucent image; an image that already fits is returned unchanged.
   */
  private Image clipImage(int w, int h, Image image)
  {
    int[] wh = getImageWH(image);
    if ((wh[0] <= w) && (wh[1] <= h)) {
      return image;
    }
    // Each side takes the smaller of clip and image: a 2880 by 360 image clipped to 1440 by 720
    // becomes 1440 by 360, which twipToPixel turns into 96 by 24 pixels.
    w = wh[0] > w ? w : wh[0];
    h = wh[1] > h ? h : wh[1];
    int newW = twipToPixel(w);
    int newH = twipToPixel(h);
    // The RGB image only supplies a device configuration; the compatible image with transparency
    // code 3, Transparency.TRANSLUCENT, replaces it before drawing.
    BufferedImage img = new BufferedImage(newW, newH, 1);
    Graphics2D g2d = img.createGraphics();
    img = 
      g2d.getDeviceConfiguration().createCompatibleImage(newW, newH, 3);
    g2d.dispose();
    g2d = img.createGraphics();
    // Drawing at 0,0 into the smaller image drops everything to the right of and below the new
    // size.
    g2d.drawImage(image, 0, 0, null);
    g2d.dispose();
    return img;
  }
  
  /**
   * Returns an ImageInfo for a picture or media field, or null when there is no image; static
   * pictures are cached per template, media fields are decoded on every call.
   */
  private ImageInfo getPictureInfo(DSPicture picture, int[] clipSize)
    throws IOException, OutOfSpaceException
  {
    ImageInfo imgInfo = null;
    
    int type = picture.getObjectType();
    if (type == DSTemplatible.PICTURE)
    {
      // The cache is keyed by template only, so later calls for the same template get the first
      // entry whatever clipSize they pass.
      Object key = picture.getTemplate();
      imgInfo = (ImageInfo)this.imageInfoCache.get(key);
      if (imgInfo == null)
      {
        jet.export.util.ImageInfo imgf = this.imageEngine.getImage(true, true, picture);
        Image image = imgf.getImage();
        if (image != null)
        {
          int w = unitToTwip(imgf.getWidth());
          int h = unitToTwip(imgf.getHeight());
          // When clipping, the show area becomes the clip size instead of the picture's own size.
          if (clipSize != null)
          {
            image = clipImage(clipSize[0], clipSize[1], image);
            w = clipSize[0];
            h = clipSize[1];
          }
          int[] wh = getImageWH(image);
          // The image is PNG-encoded and stored as hex text in a temporary file, so the ImageInfo
          // refers to the file rather than holding the image.
          File file = this.cache.getNextTemporaryFile();
          ImageEncoder encoder = new ImageEncoder();
          
          writeHexFile(file, encoder.renderImageToPNG(image));
          int x = unitToTwip(imgf.getX());
          int y = unitToTwip(imgf.getY());
          // The picture's x and y inside its object are kept in the ImageInfo; drawPicture adds
          // them to the object's position.
          imgInfo = new ImageInfo(file, x, y, wh[0], wh[1]);
          imgInfo.setShowArea(w, h);
          this.imageInfoCache.put(key, imgInfo);
        }
      }
    }
    else if (type == DSTemplatible.MEDIAFIELD)
    {
      // Media fields read their bytes from the record column named by ColumnName; a null cell
      // produces no image.
      DbBinary value = (DbBinary)(Object)picture.getRecord().getCell(getStringProperty(picture, "ColumnName"));
      if (!value.isNull())
      {
        byte[] bytes = value.get();
        type = ((Integer)picture.getPropertyByName("MediaType").getObject()).intValue();
        if (bytes != null)
        {
          Image img = null;
          // Media type 2 asks PictureFileFormatDetector to decide the format from the bytes before
          // choosing a decoder.
          if (type == 2) {
            type = PictureFileFormatDetector.getPictureFileType(bytes);
          }
          if (this.toolkit == null) {
            this.toolkit = Toolkit.getDefaultToolkit();
          }
          // Types 4 and 0 are decoded by the AWT Toolkit, type 1 by BitmapReader; any other type
          // leaves img null and the method returns null.
          if ((type == 4) || (type == 0))
          {
            img = this.toolkit.createImage(bytes);
          }
          else if (type == 1)
          {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes));
            BitmapReader reader = BitmapReader.loadFromBMP(input);
            if (reader != null) {
              img = this.toolkit.createImage(reader.getMemImgSrc());
            }
            try
            {
              // A failure while closing the in-memory stream is ignored because all bytes have
              // already been read.
              input.close();
            }
            catch (IOException iOException) {}
          }
          if (img != null)
          {
            prepareImage(img);
            if (clipSize != null) {
              img = clipImage(clipSize[0], clipSize[1], img);
            }
            int[] wh = getImageWH(img);
            imgInfo = new ImageInfo(img, wh[0], wh[1]);
          }
        }
      }
    }
    return imgInfo;
  }
  
  private void drawPicture(DSPicture picture, int starty)
    throws IOException, OutOfSpaceException
  {
    // getPictureInfo is called without a clip size, so the picture's full show area is used.
    ImageInfo imgInfo = getPictureInfo(picture, null);
    if (imgInfo == null) {
      return;
    }
    Offset offset = this.offsets.peek();
    int l = unitToTwip(picture.getX() + offset.dx);
    int t = unitToTwip(getY(picture, starty) + offset.dy);
    
    // Right and bottom come from the show area: an object at l 1000 with image x 100 and show
    // width 2000 spans from 1100 to 3100.
    l += imgInfo.getX();
    t += imgInfo.getY();
    
    int[] wh = imgInfo.getShowWH();
    
    int r = l + wh[0];
    int b = t + wh[1];
    this.docPage.writeImage(l, t, r, b, imgInfo);
  }
  
  /**
   * Paints the whole chart into one image at the chart's box; heat-map charts then get transparent
   * link overlays for their group rectangles and fields.
   */
  private void drawChartPlatform(DSChartPlatform platform, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    Offset offset = this.offsets.peek();
    int l = unitToTwip(platform.getX() + offset.dx);
    int t = unitToTwip(getY(platform, starty) + offset.dy);
    int r = l + unitToTwip(platform.getWidth());
    int b = t + unitToTwip(platform.getHeight());
    ImageInfo info = renderChart(platform, null);
    this.docPage.writeImage(l, t, r, b, info);
    if (platform.isHeatMapChart())
    {
      // Two offsets are pushed, first for the chart and then for each coordinate paper, and popped
      // in reverse order.
      this.offsets.push(new Offset(offset, platform.getX(), getY(platform, starty)));
      Vector children = platform.getChildren();
      int sy = platform.getStartYPos();
      for (int i = 0; i < children.size(); i++)
      {
        JRObjectResult child = (JRObjectResult)children.get(i);
        if ((child instanceof DSChartCoordinatepaper))
        {
          DSChartCoordinatepaper paper = (DSChartCoordinatepaper)child;
          this.offsets.push(new Offset(this.offsets.peek(), paper.getX(), getY(paper, sy)));
          List paperChild = paper.getChildren();
          for (int k = 0; k < paperChild.size(); k++)
          {
            JRObjectResult obj = (JRObjectResult)paperChild.get(k);
            if ((obj instanceof DSChartHeatMapGroupRect))
            {
              DSChartHeatMapGroupRect groupRect = (DSChartHeatMapGroupRect)obj;
              HyperLinkInfo link = getHyperLink(groupRect);
              if (link != null) {
                drawHyperLinkArea(this.offsets.peek(), groupRect, link);
              }
              drawFieldLinks(groupRect);
            }
          }
          this.offsets.pop();
        }
      }
      this.offsets.pop();
    }
  }
  
  // Writes a transparent image that carries the hyperlink over the object's area.
  private void drawHyperLinkArea(Offset offset, JRVisiableResult object, HyperLinkInfo link)
    throws IOException, OutOfSpaceException
  {
    // The transparent image is sized in 96-dpi pixels, while its ImageInfo and placement use
    // twips, so the overlay covers exactly the object's box.
    int width = object.getWidth();
    int height = object.getHeight();
    width = Unit.convertUnitToPixel(width, 96);
    height = Unit.convertUnitToPixel(height, 96);
    // Type 6 is BufferedImage.TYPE_4BYTE_ABGR; a newly created image of this type has all pixels
    // fully transparent.
    Image img = new BufferedImage(width, height, 6);
    
    width = object.getWidth();
    height = object.getHeight();
    
    width = unitToTwip(width);
    height = unitToTwip(height);
    
    // The object's raw y is used, not getY, so the overlay sits at its stored position under the
    // given offset.
    int x = unitToTwip(offset.dx + object.getX());
    int y = unitToTwip(offset.dy + object.getY());
    
    ImageInfo info = new ImageInfo(img, width, height);
    info.setHyperLink(link);
    
    this.docPage.writeImage(x, y, x + width, y + height, info);
  }
  
  /**
   * Adds a transparent link overlay for every direct DSField child of the container that has a
   * hyperlink; other children are ignored.
   */
  private void drawFieldLinks(DSContainer container)
    throws JRStopEngineException, IOException, OutOfSpaceException
  {
    Vector children = container.getChildren();
    // The offset is built locally from the container's raw x and y and is not pushed.
    Offset offset = new Offset(this.offsets.peek(), container.getX(), container.getY());
    for (int i = 0; i < children.size(); i++)
    {
      JRObjectResult child = (JRObjectResult)children.get(i);
      if ((child instanceof DSField))
      {
        DSField fld = (DSField)child;
        HyperLinkInfo link = getHyperLink(fld);
        if (link != null) {
          drawHyperLinkArea(offset, fld, link);
        }
      }
    }
  }
  
  /**
   * Draws the map image stretched to the map's box, then a transparent hyperlink overlay for each
   * rectangle of each linked DSArea child.
   */
  private void drawMap(DSMap map, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    JReportMap jMap = new JReportMap();
    Image image = jMap.getMapImage(map);
    if (image == null) {
      return;
    }
    Offset offset = this.offsets.peek();
    int x = unitToTwip(map.getX() + offset.dx);
    int y = unitToTwip(getY(map, starty) + offset.dy);
    int width = unitToTwip(map.getWidth());
    int height = unitToTwip(map.getHeight());
    int[] wh = getImageWH(image);
    ImageInfo imgInfo = new ImageInfo(image, wh[0], wh[1]);
    this.docPage.writeImage(x, y, x + width, y + height, imgInfo);
    // The pushed offset uses the map's raw y, and getAreaRects reads it back to build absolute
    // unit rectangles.
    this.offsets.push(new Offset(this.offsets.peek(), map.getX(), map.getY()));
    Vector children = map.getChildren();
    int size = children == null ? 0 : children.size();
    int startY = map.getStartYPos();
    for (int i = 0; i < size; i++)
    {
      JRObjectResult child = getRealObject((JRObjectResult)children.get(i));
      if ((child instanceof DSArea))
      {
        DSArea area = (DSArea)child;
        HyperLinkInfo link = getHyperLink(area);
        if (link != null)
        {
          Rectangle[] rects = getAreaRects(area, startY);
          if (rects != null)
          {
            for (int k = 0; k < rects.length; k++)
            {
              Rectangle rect = rects[k];
              if (rect != null)
              {
                // Each rectangle gets the same pixel-then-twip sizing as drawHyperLinkArea; its x
                // and y already include the offset, so they are converted directly.
                width = (int)rect.getWidth();
                height = (int)rect.getHeight();
                width = Unit.convertUnitToPixel(width, 96);
                height = Unit.convertUnitToPixel(height, 96);
                Image img = new BufferedImage(width, height, 6);
                width = (int)rect.getWidth();
                height = (int)rect.getHeight();
                width = unitToTwip(width);
                height = unitToTwip(height);
                x = unitToTwip((int)rect.getX());
                y = unitToTwip((int)rect.getY());
                ImageInfo info = new ImageInfo(img, width, height);
                info.setHyperLink(link);
                this.docPage.writeImage(x, y, x + width, y + height, info);
              }
            }
          }
        }
      }
    }
    this.offsets.pop();
  }
  
  /**
   * Returns clickable rectangles in absolute units for an area, or null when the shape type is
   * unknown or a field-based area has no children.
   */
  private Rectangle[] getAreaRects(DSArea area, int starty)
  {
    int type = area.getShapeType();
    Rectangle[] ret = null;
    Offset offset = this.offsets.peek();
    int size;
    switch (type)
    {
    // Shape type 1 uses the area's own box unchanged.
    case 1: 
      ret = new Rectangle[1];
      int x = area.getX() + offset.dx;
      int y = getY(area, starty) + offset.dy;
      int w = area.getWidth();
      int h = area.getHeight();
      ret[0] = new Rectangle(x, y, w, h);
      break;
    case 2: 
      // circle: use the square inscribed in it
      ret = new Rectangle[1];
      x = area.getX() + offset.dx;
      y = getY(area, starty) + offset.dy;
      w = area.getWidth();
      // For w 100: r = 50, the centre is 50 in, tempVal = (int)(0.707 * 50) = 35, so the square
      // starts 15 in from the area's corner with side 70.
      int r = w / 2;
      h = w;
      x += r;
      y += r;
      int tempVal = (int)(0.707D * r);
      x -= tempVal;
      y -= tempVal;
      w = tempVal * 2;
      h = w;
      ret[0] = new Rectangle(x, y, w, h);
      break;
    // Types 3 and 4 produce one rectangle per child field's box, so a shape made of several fields
    // gets several link areas.
    case 3: 
    case 4: 
      List children = area.getChildren();
      size = children == null ? 0 : children.size();
      if (size > 0)
      {
        ret = new Rectangle[size];
        for (int i = 0; i < size; i++)
        {
          DSField fld = (DSField)children.get(i);
          x = fld.getX() + offset.dx;
          y = getY(fld, starty) + offset.dy;
          w = fld.getWidth();
          h = fld.getHeight();
          ret[i] = new Rectangle(x, y, w, h);
        }
      }
      break;
    default: 
      break;
    }
    return ret;
  }
  
  /**
   * Converts the base class's LinkInfo into a tooltip-less HyperLinkInfo with kind 1 for report
   * links and 0 for others; null when there is no link.
   */
  private HyperLinkInfo getHyperLink(JRVisiableResult area)
    throws JRStopEngineException
  {
    LinkInfo link = getLinkInfo(area);
    if (link != null)
    {
      HyperLinkInfo linkInfo;
      if (link.isLinkReport()) {
        linkInfo = new HyperLinkInfo(link.getLink(), null, (byte)1);
      } else {
        linkInfo = new HyperLinkInfo(link.getLink(), null, (byte)0);
      }
      return linkInfo;
    }
    return null;
  }
  
  /**
   * Draws the map image stretched to the object's box; no link overlays are added.
   */
  private void drawGoogleMap(DSGMap map, int indent, int starty)
    throws IOException, OutOfSpaceException
  {
    JReportGoogleMap jMap = new JReportGoogleMap();
    Image image = jMap.getMapImage(map);
    if (image == null) {
      return;
    }
    Offset offset = this.offsets.peek();
    int x = unitToTwip(map.getX() + offset.dx);
    int y = unitToTwip(getY(map, starty) + offset.dy);
    int width = unitToTwip(map.getWidth());
    int height = unitToTwip(map.getHeight());
    int[] wh = getImageWH(image);
    ImageInfo imgInfo = new ImageInfo(image, wh[0], wh[1]);
    this.docPage.writeImage(x, y, x + width, y + height, imgInfo);
  }
  
  /**
   * Same as drawGoogleMap, with the image taken from JReportGoMap.
   */
  private void drawGeoMap(DSGeoMap map, int indent, int starty)
    throws IOException, OutOfSpaceException
  {
    JReportGoMap jMap = new JReportGoMap();
    Image image = jMap.getMapImage(map);
    if (image == null) {
      return;
    }
    Offset offset = this.offsets.peek();
    int x = unitToTwip(map.getX() + offset.dx);
    int y = unitToTwip(getY(map, starty) + offset.dy);
    int width = unitToTwip(map.getWidth());
    int height = unitToTwip(map.getHeight());
    int[] wh = getImageWH(image);
    ImageInfo imgInfo = new ImageInfo(image, wh[0], wh[1]);
    this.docPage.writeImage(x, y, x + width, y + height, imgInfo);
  }
  
  // Returns { common background color or null, paragraph }.
  private Object[] buildParagraph(DSParagraph paragraph)
    throws IOException, OutOfSpaceException
  {
    // ret[0] is set only when every colour-carrying child has the same background, so the caller
    // can put that colour on the whole field.
    Object[] ret = { null, null };
    Color c = null;
    boolean retColor = false;
    
    List children = paragraph.getChildren();
    int size = children.size();
    Paragraph par;
    if (size > 0)
    {
      par = this.rtfObjfactory.createParagraph();
      // A zero Indentation_Left falls back to Indentation_line before conversion to twips.
      int leftIndent = getNewIntProperty(paragraph, "Indentation_Left");
      if (leftIndent == 0) {
        leftIndent = getNewIntProperty(paragraph, "Indentation_line");
      }
      leftIndent = unitToTwip(leftIndent);
      par.setLeftIndentation(leftIndent);
      int al = getNewIntProperty(paragraph, "HorizontalAlignment");
      par.setAlignment(toHalAlignment(al));
      
      JRObjectResult obj = null;
      Color[] childColor = new Color[size];
      boolean[] usedC = new boolean[size];
      // Text segments and fields (bit 0x100) take part in the shared-colour test; navigate buttons
      // and filter controls have their colour read but are marked unused, so they never decide it.
      for (int i = 0; i < size; i++)
      {
        obj = getRealObject((JRObjectResult)children.get(i));
        int type = obj.getObjectType();
        if ((obj instanceof DSParagraphText))
        {
          childColor[i] = getNewColorProperty((DSParagraphText)obj, "Background");
          usedC[i] = true;
        }
        else if ((type & 0x100) == 256)
        {
          childColor[i] = getColorProperty(obj, "Background");
          usedC[i] = true;
        }
        else if (type == DSTemplatible.NAVIGATE_BUTTON)
        {
          childColor[i] = getColorProperty(obj, "Background");
          usedC[i] = false;
        }
        else if (type == DSTemplatible.FILTER_CONTROL)
        {
          childColor[i] = getColorProperty(obj, "Background");
          usedC[i] = false;
        }
        else
        {
          childColor[i] = null;
          usedC[i] = false;
        }
      }
      // index stops at the first colour-carrying child; with none, the loop below does nothing and
      // retColor stays false.
      int index;
      for (index = 0; index < size; index++) {
        if (usedC[index])
        {
          c = childColor[index];
          retColor = true;
          break;
        }
      }
      // Any later colour-carrying child that differs (null versus non-null, or another RGB)
      // cancels the shared colour: red, red, red keeps it, red, blue does not.
      for (int i = index; i < size; i++) {
        if (usedC[i])
        {
          if (c == null)
          {
            if (childColor[i] != null)
            {
              retColor = false;
              break;
            }
          }
          else
          {
            if (childColor[i] == null)
            {
              retColor = false;
              break;
            }
            if (c.getRGB() != childColor[i].getRGB())
            {
              retColor = false;
              break;
            }
          }
        }
      }
      Color tempC = null;
      for (int i = 0; i < size; i++)
      {
        obj = getRealObject((JRObjectResult)children.get(i));
        int type = obj.getObjectType();
        // When a shared colour exists tempC stays null, so runs carry no background and the
        // field's background shows; otherwise each run gets its own colour.
        if (!retColor) {
          tempC = childColor[i];
        }
        if (isExport(obj)) {
          // Child kinds are tested in order, so a chart or picture is added as an inline image
          // before the generic field branch.
          if ((obj instanceof DSParagraphText))
          {
            addParagraphText(par, (DSParagraphText)obj, tempC);
          }
          else if (type == DSTemplatible.CHARTPLATFORM)
          {
            addChart(par, (DSChartPlatform)obj);
          }
          else if ((type & 0x80) == 128)
          {
            addPicture(par, (DSPicture)obj);
          }
          else if ((type & 0x100) == 256)
          {
            DSField field = (DSField)obj;
            field.getTemplate();
            addField(par, field, tempC);
          }
          else if ((obj instanceof DSMultiValueContainer))
          {
            addMultiValueContainer(par, (DSMultiValueContainer)obj);
          }
          else if ((obj instanceof DSNavigateButton))
          {
            addNavigateButton(par, (DSNavigateButton)obj);
          }
          else if ((obj instanceof DSFilterControl))
          {
            addFilterControl(par, (DSFilterControl)obj);
          }
          else if ((obj instanceof DSSlider))
          {
            addSlider(par, (DSSlider)obj);
          }
          else
          {
            // Unsupported children are logged and left out of the paragraph.
            JRLog.error(2, "To Rtf file, can not handle this object(" + obj.getObjectType() + ")" + obj);
          }
        }
      }
    }
    else
    {
      // A paragraph with no children yields the shared blank paragraph and no background.
      par = this.blankParagraph;
    }
    if (retColor) {
      ret[0] = c;
    }
    ret[1] = par;
    return ret;
  }
  
  private void addSlider(Paragraph par, DSSlider slider)
    throws IOException
  {
    Render render = slider.getRender();
    addRender(par, render);
  }
  
  /**
   * Adds a render's image inline, with its show area set to the render's size in twips; a null
   * render or no image adds nothing.
   */
  private void addRender(Paragraph par, Render render)
    throws IOException
  {
    if (render == null) {
      return;
    }
    jet.export.util.ImageInfo image = this.imageEngine.getImage(true, false, render);
    Image img = image.getImage();
    if (img == null) {
      return;
    }
    int[] wh = getImageWH(img);
    ImageInfo imgInfo = new ImageInfo(img, wh[0], wh[1]);
    imgInfo.setShowArea(unitToTwip(render.getWidth()), unitToTwip(render.getHeight()));
    par.addImage(imgInfo);
  }
  
  private void addFilterControl(Paragraph par, DSFilterControl control)
    throws IOException
  {
    Render render = control.getRender();
    addRender(par, render);
  }
  
  private void addNavigateButton(Paragraph par, DSNavigateButton button)
    throws IOException
  {
    Render render = button.getRender();
    addRender(par, render);
  }
  
  /**
   * Draws a paragraph either child by child, when it holds a container, or as one borderless text
   * field built by buildParagraph.
   */
  private void drawParagraph(DSParagraph paragraph, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    Offset off = this.offsets.peek();
    int y = getY(paragraph, starty);
    int x = paragraph.getX();
    // The offset is pushed before the branch so both paths run with it, and it is popped at the
    // end.
    this.offsets.push(new Offset(this.offsets.peek(), x, y));
    y = unitToTwip(y + off.dy);
    x = unitToTwip(x + off.dx);
    int w = unitToTwip(paragraph.getWidth());
    int h = unitToTwip(paragraph.getHeight());
    if (hasContainerChild(paragraph))
    {
      Vector children = paragraph.getChildren();
      for (int i = 0; i < children.size(); i++)
      {
        JRObjectResult obj = getRealObject((JRObjectResult)children.get(i));
        // Children are placed against the paragraph's start Y position, not the caller's.
        drawObject(obj, indent, paragraph.getStartYPos());
      }
    }
    else
    {
      TextField fld = this.rtfObjfactory.creatTextField(x, y, w, h);
      fld.setBorderInfo(null, null, null, null);
      Object[] ret = buildParagraph(paragraph);
      Color bg = (Color)ret[0];
      if (bg != null) {
        fld.setBackGround(bg);
      }
      fld.setValue((Paragraph)ret[1]);
      this.docPage.addField(fld);
    }
    this.offsets.pop();
  }
  
  /**
   * True when any direct child has type bit 0x20, the same bit drawObject treats as a container;
   * such paragraphs cannot be flattened into one text field.
   */
  private boolean hasContainerChild(DSParagraph paragraph)
  {
    Vector children = paragraph.getChildren();
    int size = children.size();
    for (int i = 0; i < size; i++)
    {
      JRObjectResult object = (JRObjectResult)children.get(i);
      int type = object.getObjectType();
      if ((type & 0x20) == 32) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Same as addRender, applied to the multi-value box's render.
   */
  private void addMultiValueContainer(Paragraph par, DSMultiValueContainer container)
    throws IOException
  {
    Render render = container.getRender();
    jet.export.util.ImageInfo image = this.imageEngine.getImage(true, false, render);
    Image img = image.getImage();
    if (img == null) {
      return;
    }
    int[] wh = getImageWH(img);
    ImageInfo imgInfo = new ImageInfo(img, wh[0], wh[1]);
    imgInfo.setShowArea(unitToTwip(render.getWidth()), unitToTwip(render.getHeight()));
    par.addImage(imgInfo);
  }
  
  /**
   * Paints the chart at its bounds into a translucent compatible image and optionally clips it to
   * clipSize.
   */
  private ImageInfo renderChart(DSChartPlatform chart, int[] clipSize)
  {
    Rectangle bounds = chart.getBounds();
    // The RGB image is used only to obtain a device configuration and is replaced by the
    // compatible image with transparency code 3.
    BufferedImage img = new BufferedImage(bounds.width, bounds.height, 1);
    
    Graphics2D g2d = img.createGraphics();
    img = 
      g2d.getDeviceConfiguration().createCompatibleImage(bounds.width, bounds.height, 3);
    
    g2d.dispose();
    g2d = img.createGraphics();
    
    chart.paint(g2d);
    
    g2d.dispose();
    Image resultImg = img;
    if (clipSize != null) {
      resultImg = clipImage(clipSize[0], clipSize[1], img);
    }
    int[] wh = getImageWH(resultImg);
    return new ImageInfo(resultImg, wh[0], wh[1]);
  }
  
  /**
   * Per-template picture cache; getPictureInfo stores ImageInfo values here and
   * getPictureInfoFromImage reads File values from it.
   */
  private Hashtable imageInfoCache = new Hashtable();
  
  /**
   * Writes the picture as a hex PNG file and wraps it in an ImageInfo at 0,0 with the image's
   * size, for use inside a paragraph.
   */
  private ImageInfo getPictureInfoFromImage(DSPicture picture)
    throws IOException, OutOfSpaceException
  {
    jet.export.util.ImageInfo imgf = this.imageEngine.getImage(true, false, picture);
    Image image = imgf.getImage();
    if (image == null) {
      return null;
    }
    Object key = picture.getTemplate();
    // When no File is found under the template, a new temporary file is written on each call,
    // since this method never stores one.
    File file = (File)this.imageInfoCache.get(key);
    if (file == null)
    {
      file = this.cache.getNextTemporaryFile();
      ImageEncoder encoder = new ImageEncoder();
      writeHexFile(file, encoder.renderImageToPNG(image));
    }
    int[] wh = getImageWH(image);
    return new ImageInfo(file, 0, 0, wh[0], wh[1]);
  }
  
  /**
   * Lookup table indexed by a 4-bit value in writeHexFile.
   */
  private static byte[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
  
  // Writes the bytes to the file as lowercase hexadecimal text.
  private void writeHexFile(File file, byte[] bs)
    throws IOException
  {
    // Each input byte becomes two output bytes, so a 1000-byte PNG produces 2000 bytes of file
    // content.
    int len = bs.length * 2;
    FileOutputStream output = new FileOutputStream(file);
    try
    {
      byte[] temp = new byte[len];
      int index = 0;
      for (int i = 0; i < bs.length; i++)
      {
        // The high four bits select the first output byte and the low four bits the second; the
        // mask after the shift keeps the index in 0 to 15 even for negative bytes.
        temp[index] = hexDigits[(bs[i] >> 4 & 0xF)];
        index++;
        temp[index] = hexDigits[(bs[i] & 0xF)];index++;
      }
      output.write(temp);
      
      // Setting output to null after close stops the finally block from closing it twice; if
      // writing throws, finally still closes the stream.
      output.close();output = null;
    }
    finally
    {
      if (output != null) {
        output.close();
      }
    }
  }
  
  /**
   * Charts inside paragraphs are rendered at full size without clipping.
   */
  private void addChart(Paragraph par, DSChartPlatform chart)
    throws IOException
  {
    par.addImage(renderChart(chart, null));
  }
  
  /**
   * Pictures with no image are left out of the paragraph.
   */
  private void addPicture(Paragraph par, DSPicture picture)
    throws IOException, OutOfSpaceException
  {
    ImageInfo info = getPictureInfoFromImage(picture);
    if (info != null) {
      par.addImage(info);
    }
  }
  
  /**
   * Text renders become a styled text run with the given background; other renders are added as an
   * inline image sized to the render.
   */
  private void addField(Paragraph par, DSField field, Color bg)
    throws IOException
  {
    Render render = field.getRender();
    if ((render instanceof RenderText))
    {
      Color fg = getColorProperty(field, "Foreground");
      
      ParagraphText pText = this.rtfObjfactory.creatParagraphText();
      pText.setBackColor(bg);
      pText.setForeColor(fg);
      boolean hasUnderLine = getBooleanProperty(field, "Underline");
      FontInfo ftInfo = this.cache.getFontInfo(field);
      PropertyInfo info = new PropertyInfo(ftInfo
        .getFontName(), getFontSizePixels(ftInfo), 
        getBooleanProperty(field, "Bold"), 
        getBooleanProperty(field, "Italic"), 
        getBooleanProperty(field, "StrikeOut"));
      // The field underline uses style 1 in the field's foreground colour.
      if (hasUnderLine) {
        info.setUndereLine((byte)1, fg);
      }
      pText.setValue(field.toString());
      pText.setFont(info.getFontInfo());
      par.addText(pText);
    }
    else
    {
      jet.export.util.ImageInfo image = this.imageEngine.getImage(true, false, render);
      Image img = image.getImage();
      if (img == null) {
        return;
      }
      int[] wh = getImageWH(img);
      ImageInfo imgInfo = new ImageInfo(img, wh[0], wh[1]);
      imgInfo.setShowArea(unitToTwip(render.getWidth()), unitToTwip(render.getHeight()));
      par.addImage(imgInfo);
    }
  }
  
  /**
   * Builds one text run from a text segment's Foreground, font, underline, strike-out and script
   * settings and appends it to par.
   */
  private void addParagraphText(Paragraph par, DSParagraphText text, Color bg)
  {
    ParagraphText pText = this.rtfObjfactory.creatParagraphText();
    Color fg = getNewColorProperty(text, "Foreground");
    pText.setBackColor(bg);
    pText.setForeColor(fg);
    boolean hasUnderLine = getNewBoolean(text, "Underline");
    boolean isStrikeOut = getNewBoolean(text, "StrikeOut");
    FontInfo ftInfo = this.cache.getFontInfo(text);
    PropertyInfo info = new PropertyInfo(ftInfo
      .getFontName(), getFontSizeInPixels(ftInfo), 
      getNewBoolean(text, "Bold"), 
      getNewBoolean(text, "Italic"), 
      false);
    if (hasUnderLine)
    {
      // Unlike fields, text segments take their underline style and colour from their own
      // properties.
      byte style = (byte)getNewIntProperty(text, "UnderlineStyle");
      Color lineColor = getNewColorProperty(text, "UnderlineColor");
      info.setUndereLine(style, lineColor);
    }
    jet.export.rtf.api.FontInfo fontInfo = info.getFontInfo();
    FontEffectInfo effect = null;
    // A FontEffectInfo is created only when strike-out or a script effect is needed, and all
    // effects share the one object.
    if (isStrikeOut)
    {
      effect = new FontEffectInfo();
      effect.setStrike(true);
    }
    // SupersubScript 1 sets superscript and 2 sets subscript; any other value adds no script
    // effect.
    int script = getNewIntProperty(text, "SupersubScript");
    if (script == 1)
    {
      if (effect == null) {
        effect = new FontEffectInfo();
      }
      effect.setSupScript(true);
    }
    if (script == 2)
    {
      if (effect == null) {
        effect = new FontEffectInfo();
      }
      effect.setSubScript(true);
    }
    if (effect != null) {
      fontInfo.setEffect(effect);
    }
    pText.setValue(text.getText());
    pText.setFont(fontInfo);
    par.addText(pText);
  }
  
  /**
   * A single ShadeInfo is reused for every cross-tab cell; its colour is overwritten before each
   * setShading call.
   */
  private ShadeInfo shadeInfo = new ShadeInfo();
  
  /**
   * Content cells marked expand, collected by drawRectCell and drawn after all merged cells of the
   * current table.
   */
  private List<ContentCell> expandCells = new ArrayList<>();
  /**
   * Cell border lines collected by drawRectCell and drawn after every cell's content, so borders
   * lie over content.
   */
  private List<Line> cellBorderLines = new ArrayList<>();
  
  /**
   * Draws a table object through DrawingTable: fills first, then normal cells row by row, then row
   * borders, merged cells, expanded content, cell borders and the outer border.
   */
  private void drawTableObject(DSTableObject tableObj, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    // expandCells and cellBorderLines get fresh lists for this table and the enclosing table's
    // lists are restored at the end. cellBorderLines is cleared only after it is drawn.
    List<ContentCell> outerExpandCells = this.expandCells;
    // The enclosing table's lists are held in locals here and put back before the offset pop.
    List<Line> outerCellBorderLines = this.cellBorderLines;
    this.expandCells = new ArrayList<>();
    this.cellBorderLines = new ArrayList<>();
    DrawingTable table = DrawingTable.getInstance(tableObj, this.cache, (byte)1);
    
    Offset offset = this.offsets.peek();
    int y = getY(tableObj, starty);
    this.offsets.push(new Offset(this.offsets.peek(), tableObj.getX(), y));
    y = unitToTwip(y + offset.dy);
    int x = unitToTwip(tableObj.getX() + offset.dx);
    int width = unitToTwip(tableObj.getWidth());
    int height = unitToTwip(tableObj.getHeight());
    Color bg = getColorProperty(tableObj, "Background");
    if (bg != null)
    {
      FillInfo info = new FillInfo();
      info.setFillColor(bg);
      this.docPage.drawShape(x, y, width, height, info, null, 1);
    }
    // rowOffset is the table's pushed offset; cells and content cells add their row's and cell's
    // positions to it.
    Offset rowOffset = this.offsets.peek();
    List<RectCell> mergedCells = new ArrayList<>();
    ArrayList<Line> rowBorders = new ArrayList<>();
    while (table.hasMoreChild())
    {
      Row row = table.nextChild();
      DSTableRow dsr = row.getDSRow();
      int rx = unitToTwip(row.getX() + rowOffset.dx);
      int ry = unitToTwip(row.getY() + rowOffset.dy);
      int rw = unitToTwip(row.getWidth());
      int rh = unitToTwip(row.getHeight());
      FillInfo info = getFillProperty(dsr);
      if (info != null) {
        this.docPage.drawShape(rx, ry, rw, rh, info, null, 1);
      }
      while (row.hasMoreChild())
      {
        RectCell cell = row.nextChild();
        // Merged cells are deferred so they are painted over the non-merged cells of every row
        // they span.
        if (cell.isMerged())
        {
          mergedCells.add(cell);
        }
        else
        {
          drawRectCell(cell, rowOffset);
        }
      }
      // From the coordinates used: index 1 is the left edge, 0 the top, 3 the right and 2 the
      // bottom of the row.
      LineInfo[] rowborder = getRowBorder(row);
      if (rowborder[1] != null) {
        rowBorders.add(new Line(rx, ry, rx, ry + rh, rowborder[1]));
      }
      if (rowborder[0] != null) {
        rowBorders.add(new Line(rx, ry, rx + rw, ry, rowborder[0]));
      }
      if (rowborder[3] != null) {
        rowBorders.add(new Line(rx + rw, ry, rx + rw, ry + rh, rowborder[3]));
      }
      if (rowborder[2] != null) {
        rowBorders.add(new Line(rx, ry + rh, rx + rw, ry + rh, rowborder[2]));
      }
    }
    // Row borders are drawn after all rows so a later row's fill cannot cover an earlier row's
    // border.
    for (int i = 0; i < rowBorders.size(); i++)
    {
      Line line = rowBorders.get(i);
      this.docPage.drawLine(line.x0, line.y0, line.x1, line.y1, line.info);
    }
    rowBorders.clear();
    for (int i = 0; i < mergedCells.size(); i++)
    {
      RectCell cell = mergedCells.get(i);
      drawRectCell(cell, rowOffset);
    }
    for (int i = 0; i < this.expandCells.size(); i++)
    {
      ContentCell contCell = this.expandCells.get(i);
      drawContentCell(contCell, rowOffset);
    }
    for (int i = 0; i < this.cellBorderLines.size(); i++)
    {
      Line line = this.cellBorderLines.get(i);
      this.docPage.drawLine(line.x0, line.y0, line.x1, line.y1, line.info);
    }
    this.cellBorderLines.clear();
    LineInfo[] borders = getBorderInfo(tableObj);
    
    // Outer borders are moved inward by half their width: a 40-twip left border on x 1000 is drawn
    // at 1020 so the whole stroke stays inside the table.
    int lx = x;
    if (borders[LEFT] != null) {
      lx += borders[LEFT].getTwipLineWidth() / 2;
    }
    int ty = y;
    
    // drawLine receives the border even when it is null, for sides that have no border.
    this.docPage.drawLine(lx, y, lx, y + height, borders[LEFT]);
    if (borders[TOP] != null) {
      ty += borders[TOP].getTwipLineWidth() / 2;
    }
    this.docPage.drawLine(x, ty, x + width, ty, borders[TOP]);
    int rx = x + width;
    if (borders[RIGHT] != null) {
      rx -= borders[RIGHT].getTwipLineWidth() / 2;
    }
    this.docPage.drawLine(rx, y, rx, y + height, borders[RIGHT]);
    int by = y + height;
    if (borders[BOTTOM] != null) {
      by -= borders[BOTTOM].getTwipLineWidth() / 2;
    }
    this.docPage.drawLine(x, by, x + width, by, borders[BOTTOM]);
    this.expandCells = outerExpandCells;
    this.cellBorderLines = outerCellBorderLines;
    
    this.offsets.pop();
  }
  
  /**
   * Holds one queued line: endpoints in twips and the LineInfo that styles it.
   */
  class Line
  {
    int x0;
    int x1;
    int y0;
    int y1;
    LineInfo info;
    
    public Line(int x, int y, int xx, int yy, LineInfo lineInfo)
    {
      this.x0 = x;
      this.y0 = y;
      this.x1 = xx;
      this.y1 = yy;
      this.info = lineInfo;
    }
  }
  
  /**
   * Draws one content cell at row, cell and content positions plus the table offset, choosing a
   * field, paragraph, picture, chart or generic path by the object's type.
   */
  private void drawContentCell(ContentCell contCell, Offset offset)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    RectCell p = contCell.getParent();
    Row r = p.getParent();
    int cx = unitToTwip(r.getX() + p.getX() + contCell.getX() + offset.dx);
    int cy = unitToTwip(r.getY() + p.getY() + contCell.getY() + offset.dy);
    int cw = unitToTwip(contCell.getWidth());
    int ch = unitToTwip(contCell.getHeight());
    JRObjectResult obj = contCell.getSimpleObject();
    int type = obj.getObjectType();
    if ((type & 0x100) == 256)
    {
      int expw = contCell.getWidth();
      // The content cell's width in units is passed as expw, so text clipping uses the cell width
      // instead of the render width.
      drawField(cx, cy, cw, ch, (DSField)obj, expw, false);
    }
    else if (type == DSTemplatible.PARAGRAPH)
    {
      DSParagraph par = (DSParagraph)obj;
      List children = par.getChildren();
      // A paragraph holding only one field is drawn as that field at the content cell's absolute
      // unit position, keeping the field's borders and alignment.
      if ((children.size() == 1) && ((children.get(0) instanceof DSField)))
      {
        // This Offset is built from absolute unit coordinates alone, not from the current top, and
        // is popped right after the field is drawn.
        this.offsets.push(
          new Offset(r.getX() + p.getX() + contCell.getX() + offset.dx, r
          .getY() + p.getY() + contCell.getY() + offset.dy));
        drawFieldAt((DSField)children.get(0), 0, par.getStartYPos());
        this.offsets.pop();
        return;
      }
      TextField textField = this.rtfObjfactory.creatTextField(cx, cy, cw, ch);
      textField.setBorderInfo(null, null, null, null);
      Object[] ret = buildParagraph(par);
      if (ret[0] != null) {
        textField.setBackGround((Color)ret[0]);
      }
      textField.setValue((Paragraph)ret[1]);
      this.docPage.addField(textField);
    }
    else if (type == DSTemplatible.PICTURE)
    {
      ImageField rtfField = this.rtfObjfactory.creatImageField(cx, cy, cw, ch);
      
      int[] clipSize = { cw, ch };
      // Pictures and charts are clipped to the cell's twip size so they cannot spill over the
      // cell.
      ImageInfo imageInfo = getPictureInfo((DSPicture)obj, clipSize);
      if (imageInfo != null)
      {
        rtfField.setImage(cx, cy, cw, ch, imageInfo);
        this.docPage.addField(rtfField);
      }
    }
    else if (type == DSTemplatible.CHARTPLATFORM)
    {
      ImageField rtfField = this.rtfObjfactory.creatImageField(cx, cy, cw, ch);
      
      int[] clipSize = { cw, ch };
      ImageInfo imageInfo = renderChart((DSChartPlatform)obj, clipSize);
      if (imageInfo != null)
      {
        rtfField.setImage(cx, cy, cw, ch, imageInfo);
        this.docPage.addField(rtfField);
      }
    }
    else
    {
      // Other objects draw through drawObject under an offset for the content cell's position
      // relative to the table.
      int cux = r.getX() + p.getX() + contCell.getX();
      int cuy = r.getY() + p.getY() + contCell.getY();
      this.offsets.push(new Offset(this.offsets.peek(), cux, cuy));
      drawObject(obj, 0, 0);
      this.offsets.pop();
    }
  }
  
  /**
   * Paints a cell's background, draws its non-expand contents right away, defers expand contents
   * to expandCells, and queues its four borders into cellBorderLines.
   */
  private void drawRectCell(RectCell cell, Offset offset)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    Row row = cell.getParent();
    int cx = unitToTwip(row.getX() + cell.getX() + offset.dx);
    int cy = unitToTwip(row.getY() + cell.getY() + offset.dy);
    int cw = unitToTwip(cell.getWidth());
    int ch = unitToTwip(cell.getHeight());
    if (cell.getBackground() != null)
    {
      FillInfo info = new FillInfo();
      info.setFillColor(cell.getBackground());
      this.docPage.drawShape(cx, cy, cw, ch, info, null, 1);
    }
    while (cell.hasMoreChild())
    {
      ContentCell contCell = cell.nextChild();
      if (contCell.isExpand()) {
        this.expandCells.add(contCell);
      } else {
        drawContentCell(contCell, offset);
      }
    }
    // Border indices follow the same left, top, right, bottom mapping as the row borders in
    // drawTableObject.
    LineInfo[] cellborder = getCellBorder(cell);
    if (cellborder[1] != null) {
      this.cellBorderLines.add(new Line(cx, cy, cx, cy + ch, cellborder[1]));
    }
    if (cellborder[0] != null) {
      this.cellBorderLines.add(new Line(cx, cy, cx + cw, cy, cellborder[0]));
    }
    if (cellborder[3] != null) {
      this.cellBorderLines.add(new Line(cx + cw, cy, cx + cw, cy + ch, cellborder[3]));
    }
    if (cellborder[2] != null) {
      this.cellBorderLines.add(new Line(cx, cy + ch, cx + cw, cy + ch, cellborder[2]));
    }
  }
  
  /**
   * Per-template TableCellBorderInfo values for cross-tab cells, and flags recording whether the
   * cache decision for a template has been made.
   */
  private Hashtable cellBorderInfoCache = new Hashtable();
  private Hashtable borderCacheFlags = new Hashtable();
  
  /**
   * Puts an image into a table cell with its show area set to the ObjectRect's width and height; a
   * null image leaves the cell unchanged.
   */
  private void setCellImage(ObjectRect cell, TableCell tableCell, Image img)
    throws IOException
  {
    if (img == null) {
      return;
    }
    int[] wh = getImageWH(img);
    ImageInfo imgInfo = new ImageInfo(img, wh[0], wh[1]);
    imgInfo.setShowArea(cell.getWidth(), cell.getHeight());
    tableCell.setImage(imgInfo);
  }
  
  /**
   * Boxed Integers for 0 to 20, used as keys into the Hashtable rows and cells of a cross-tab
   * layout.
   */
  private static Integer[] integerCache = { Integer.valueOf(0), Integer.valueOf(1), 
    Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), 
    Integer.valueOf(6), Integer.valueOf(7), Integer.valueOf(8), Integer.valueOf(9), Integer.valueOf(10), 
    Integer.valueOf(11), Integer.valueOf(12), Integer.valueOf(13), Integer.valueOf(14), 
    Integer.valueOf(15), Integer.valueOf(16), Integer.valueOf(17), Integer.valueOf(18), Integer.valueOf(19), Integer.valueOf(20) };
  /**
   * One TableCell handed out again by getTableCell while the object reports it can be reused.
   */
  private TableCell reusableTableCell;
  
  /**
   * Values below 21 come from integerCache; larger ones are boxed anew each time.
   */
  private Integer cachedInteger(int value)
  {
    if (value < 21) {
      return integerCache[value];
    }
    return Integer.valueOf(value);
  }
  
  /**
   * Draws a cross tab as free shapes: grid fills and outlines first, then each exported field
   * child as its own positioned text field.
   */
  private void drawCrossTabGrid(DSCrossTab tab, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    drawBackGround(tab, indent, starty);
    boolean hasBorder = getBooleanProperty(tab, "Hasborder");
    Color bdcolor = getColorProperty(tab, "BorderColor");
    
    List gridChildren = tab.getGridInfos();
    int size = gridChildren.size();
    Offset offset = this.offsets.peek();
    int y = getY(tab, starty);
    this.offsets.push(new Offset(offset, tab.getX(), y));
    offset = this.offsets.peek();
    
    List<BoxInfo> gridBox = new ArrayList<>();
    for (int i = 0; i < size; i++)
    {
      List row = (List)gridChildren.get(i);
      for (int j = 0; j < row.size(); j++)
      {
        CTGridInfo grid = (CTGridInfo)row.get(j);
        // The top-left grid is skipped when it has no children, and any grid is skipped when there
        // is neither a border nor a fill.
        if (((i != 0) || (j != 0) || (grid.getChildren().size() != 0)) && (
          (hasBorder) || (grid.fillColor != null)))
        {
          Rectangle gridRect = grid.bgRect;
          
          int x = unitToTwip(gridRect.x + offset.dx);
          y = unitToTwip(gridRect.y + offset.dy);
          int w = unitToTwip(gridRect.width);
          int h = unitToTwip(gridRect.height);
          
          BoxInfo cInfo = new BoxInfo(x, y, w, h, grid.fillColor);
          gridBox.add(cInfo);
        }
      }
    }
    BoxInfo box;
    for (int k = 0; k < gridBox.size(); k++)
    {
      box = gridBox.get(k);
      FillInfo fill = new FillInfo();
      if (box.color != null)
      {
        fill.setFillColor(box.color);
        this.docPage.fillBackGround(box.x, box.y, box.w, box.h, fill);
      }
      // The outline is drawn only when a border colour exists and differs from the grid's fill
      // colour, since a same-coloured outline would not be visible.
      if ((hasBorder) && (bdcolor != null) && (!bdcolor.equals(box.color)))
      {
        LineInfo bdInfo = new LineInfo();
        bdInfo.setColor(bdcolor);
        this.docPage.drawShape(box.x, box.y, box.w, box.h, null, bdInfo, 1);
      }
    }
    List children = tab.getChildren();
    // The start y position is passed as the y start, as in other methods.
    int sy = tab.getStartYPos();
    // Only DSField children that the cache marks for export are drawn; other children are ignored.
    for (int i = 0; i < children.size(); i++)
    {
      JRObjectResult obj = (JRObjectResult)children.get(i);
      if ((this.cache.isExport(obj)) && ((obj instanceof DSField))) {
        drawCrossTabField((DSField)obj, indent, sy);
      }
    }
    this.offsets.pop();
  }
  
  /**
   * Draws a cross-tab field with the cross-tab flag set, which forces word wrap on in
   * drawTextField.
   */
  private void drawCrossTabField(DSField obj, int indent, int sy)
    throws JRStopEngineException, IOException, OutOfSpaceException
  {
    drawFieldWithOffset(obj, indent, sy, true);
  }
  
  /**
   * Builds the cross tab as a real RTF table: CTLayoutManager lays out rows and cells, and each
   * cell is filled by setCrossTabCell from left to right.
   */
  private void drawCrossTab(DSCrossTab tab, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    // Reset for every cross tab so only the first blank cell of each table gets the reduced
    // border.
    this.firstBlankCell = true;
    Offset offset = this.offsets.peek();
    int x = unitToTwip(tab.getX() + offset.dx);
    int y = getY(tab, starty);
    this.offsets.push(new Offset(this.offsets.peek(), tab.getX(), y));
    y = unitToTwip(y + offset.dy);
    int width = unitToTwip(tab.getWidth());
    int height = unitToTwip(tab.getHeight());
    Color bgColor = getColorProperty(tab, "Background");
    boolean hasBorder = getBooleanProperty(tab, "Hasborder");
    Color bdcolor = getColorProperty(tab, "BorderColor");
    int hGap;
    int vGap;
    // With a border, gaps are zero so cells touch; without one, the tab's gaps are converted to
    // twips.
    if (hasBorder)
    {
      hGap = 0;
      vGap = 0;
    }
    else
    {
      hGap = unitToTwip(tab.getHGap());
      vGap = unitToTwip(tab.getVGap());
    }
    CTLayoutManager tableLayout = new CTLayoutManager(tab);
    tableLayout.manageLayout();
    Hashtable rows = tableLayout.getRows();
    
    Table table = this.rtfObjfactory.createTable(x, y, width, height);
    table.setBackGround(bgColor);
    // Half of each gap is given to the table, while each cell width and row height lose a share of
    // the full gap.
    table.setHgap(hGap / 2);
    table.setVgap(vGap / 2);
    LineInfo border = null;
    jet.export.rtf.api.BorderInfo cellBorder = null;
    if (hasBorder)
    {
      border = new LineInfo();
      border.setColor(bdcolor);
      cellBorder = new jet.export.rtf.api.BorderInfo();
      cellBorder.setColor(bdcolor);
    }
    else
    {
      // Without its own border, the table borrows a colour from the first field's borders so table
      // and cells still get matching lines.
      Color bdC = getCrossTabBorderColor(tab);
      if (bdC != null)
      {
        cellBorder = new jet.export.rtf.api.BorderInfo();
        cellBorder.setColor(bdC);
        border = new LineInfo();
        border.setColor(bdC);
      }
    }
    table.setBorderInfo(border);
    for (int i = 0; i < rows.size(); i++)
    {
      // Rows and cells are looked up by Integer index from 0, so the layout's keys must be
      // contiguous.
      Hashtable row = ((CrossTableRow)rows.get(cachedInteger(i))).getCells();
      int currentCell_x = 0;
      TableRow tableRow = this.rtfObjfactory.createTableRow(i, 0);
      for (int j = 0; j < row.size(); j++)
      {
        CTCell cell = (CTCell)row.get(cachedInteger(j));
        TableCell tableCell = getTableCell();
        if (j == 0) {
          // Row height comes from the first cell, less the vertical gap: 600 twips with a 60-twip
          // gap gives 540.
          tableRow.setHeight(unitToTwip(cell._height) - vGap);
        }
        // currentCell_x carries each cell's right edge into the next call, so cells are placed
        // side by side.
        currentCell_x = setCrossTabCell(cell, tableCell, currentCell_x, hGap, row
          .size(), cellBorder);
        tableRow.addCell(tableCell);
      }
      table.addRow(tableRow);
    }
    this.docPage.addTable(table);
    
    this.offsets.pop();
  }
  
  // Color of the first visible border of the first field in the first non-empty grid.
  private Color getCrossTabBorderColor(DSCrossTab table)
  {
    // Only the first field of the first grid that has children is examined; if it has no visible
    // border, null is returned without looking further.
    Vector children = table.getGridInfos();
    int size = children.size();
    for (int i = 0; i < size; i++)
    {
      Vector grids = (Vector)children.get(i);
      for (int j = 0; j < grids.size(); j++)
      {
        CTGridInfo grid = (CTGridInfo)grids.get(j);
        Vector gridchildren = grid.getChildren();
        int k = 0;
        if (k < gridchildren.size())
        {
          DSField field = (DSField)gridchildren.get(k);
          
          LineInfo[] borders = getBorderInfo(field);
          Color c = null;
          if (borders != null)
          {
            // Sides are tried in the order top, left, bottom, right, and the first non-null side
            // with a line wins.
            LineInfo temp = borders[TOP];
            if ((temp != null) && (!temp.isNoLine()))
            {
              c = temp.getLineColor();
            }
            else
            {
              temp = borders[LEFT];
              if ((temp != null) && (!temp.isNoLine()))
              {
                c = temp.getLineColor();
              }
              else
              {
                temp = borders[BOTTOM];
                if ((temp != null) && (!temp.isNoLine()))
                {
                  c = temp.getLineColor();
                }
                else
                {
                  temp = borders[RIGHT];
                  if ((temp != null) && (!temp.isNoLine())) {
                    c = temp.getLineColor();
                  }
                }
              }
            }
          }
          return c;
        }
      }
    }
    return null;
  }
  
  /**
   * Returns the shared cell while it reports it can be reused; otherwise a new cell is created and
   * the shared one is kept.
   */
  private TableCell getTableCell()
  {
    if (this.reusableTableCell == null)
    {
      this.reusableTableCell = this.rtfObjfactory.createTableCell();
      return this.reusableTableCell;
    }
    if (this.reusableTableCell.canBeReuse()) {
      return this.reusableTableCell;
    }
    return this.rtfObjfactory.createTableCell();
  }
  
  /**
   * Converts four LineInfo sides to RTF BorderInfo values at the same indices; null sides and
   * sides with no line stay null.
   */
  private jet.export.rtf.api.BorderInfo[] convertBorders(LineInfo[] lines)
  {
    if (lines == null) {
      return null;
    }
    jet.export.rtf.api.BorderInfo[] border = new jet.export.rtf.api.BorderInfo[4];
    if (lines[0] != null)
    {
      LineInfo line = lines[0];
      if (!line.isNoLine())
      {
        jet.export.rtf.api.BorderInfo bd = new jet.export.rtf.api.BorderInfo();
        bd.setColor(line.getLineColor());
        bd.setLineStyle(line.getLineStyle());
        bd.setLineWidth(line.getTwipLineWidth());
        border[0] = bd;
      }
    }
    if (lines[1] != null)
    {
      LineInfo line = lines[1];
      if (!line.isNoLine())
      {
        jet.export.rtf.api.BorderInfo bd = new jet.export.rtf.api.BorderInfo();
        bd.setColor(line.getLineColor());
        bd.setLineStyle(line.getLineStyle());
        bd.setLineWidth(line.getTwipLineWidth());
        border[1] = bd;
      }
    }
    if (lines[2] != null)
    {
      LineInfo line = lines[2];
      if (!line.isNoLine())
      {
        jet.export.rtf.api.BorderInfo bd = new jet.export.rtf.api.BorderInfo();
        bd.setColor(line.getLineColor());
        bd.setLineStyle(line.getLineStyle());
        bd.setLineWidth(line.getTwipLineWidth());
        border[2] = bd;
      }
    }
    if (lines[3] != null)
    {
      LineInfo line = lines[3];
      if (!line.isNoLine())
      {
        jet.export.rtf.api.BorderInfo bd = new jet.export.rtf.api.BorderInfo();
        bd.setColor(line.getLineColor());
        bd.setLineStyle(line.getLineStyle());
        bd.setLineWidth(line.getTwipLineWidth());
        border[3] = bd;
      }
    }
    return border;
  }
  
  /**
   * True until the first cell without an object has been written in the current cross tab.
   */
  private boolean firstBlankCell = true;
  
  /**
   * Fills one RTF cell from a layout cell and returns the x where the next cell starts.
   */
  private int setCrossTabCell(CTCell cell, TableCell tableCell, int x, int hgap, int cN, jet.export.rtf.api.BorderInfo cellBorder)
    throws IOException, JRStopEngineException
  {
    // Each cell gives up (cN + 1) / cN of a gap: width 1000 twips, 4 cells and a 100-twip gap
    // gives 1000 - 500 / 4 = 875.
    int w = unitToTwip(cell._width) - (cN + 1) * hgap / cN;
    tableCell.setCellWidth(x, w);
    // Spans are applied only when the cell's grid holds at most one child; a merge head starts a
    // row or column merge and other cells continue it.
    if (cell._parent.getChildren().size() <= 1)
    {
      if (cell._rowSpan > 0) {
        if (cell._isMergeHead) {
          tableCell.mergeToNextRow();
        } else {
          tableCell.mergeToPreceRow();
        }
      }
      if (cell._colSpan > 0) {
        if (cell._isMergeRowHead) {
          tableCell.mergeToNextColumn();
        } else {
          tableCell.mergeToPreceColumn();
        }
      }
    }
    if (cell._object == null)
    {
      if (this.firstBlankCell)
      {
        // The first blank cell gets only right and bottom borders, leaving its left and top open;
        // later blank cells get all four.
        tableCell.setBorder(null, null, cellBorder, cellBorder);
        this.firstBlankCell = false;
      }
      else
      {
        tableCell.setBorder(cellBorder, cellBorder, cellBorder, cellBorder);
      }
      return x + w;
    }
    DSField field = cell._object;
    if (!isExport(field)) {
      return x + w;
    }
    // Render types 0 and 4 are written as text; any other type becomes an image in the cell.
    int renderType = getRenderType(field);
    if ((renderType != 0) && (renderType != 4))
    {
      Render render = field.getRender();
      jet.export.util.ImageInfo image = this.imageEngine.getImage(true, false, render);
      Image img = image.getImage();
      if (img != null)
      {
        int[] wh = getImageWH(img);
        ImageInfo imgInfo = new ImageInfo(img, wh[0], wh[1]);
        
        tableCell.setImage(imgInfo);
      }
    }
    else
    {
      Object key = field.getTemplate();
      int[] padding = getPadding(field, key);
      // getPadding returns top, left, bottom, right, so the indices are reordered into left, top,
      // right, bottom.
      tableCell.setMargin(padding[1], padding[0], padding[3], padding[2]);
      TableCellBorderInfo cellbdInfo;
      // Borders and alignment are reused per template only after canStoreBorder and
      // canStoreAlignment agreed; a FALSE flag means they are rebuilt for every cell.
      if (this.cellBorderInfoCache.containsKey(key))
      {
        cellbdInfo = (TableCellBorderInfo)this.cellBorderInfoCache.get(key);
      }
      else
      {
        byte va = getVal(field);
        byte ha = getHal(field);
        LineInfo[] borders = getBorderInfo(field);
        jet.export.rtf.api.BorderInfo[] bds = convertBorders(borders);
        cellbdInfo = new TableCellBorderInfo(ha, va, bds[LEFT], bds[TOP], bds[RIGHT], bds[BOTTOM]);
        if (!this.borderCacheFlags.containsKey(key))
        {
          boolean canStore = canStoreBorder(field);
          if (canStore) {
            canStore = canStoreAlignment(field);
          }
          if (canStore)
          {
            this.borderCacheFlags.put(key, Boolean.TRUE);
            this.cellBorderInfoCache.put(key, cellbdInfo);
          }
          else
          {
            this.borderCacheFlags.put(key, Boolean.FALSE);
          }
        }
      }
      byte vAlign = cellbdInfo.val;
      byte hAlign = cellbdInfo.hal;
      boolean wordWrap = getBooleanProperty(field, "WordWrap");
      
      Object[] temp = getFieldParagraph(field, hAlign, wordWrap, true);
      
      tableCell.setBorder(cellbdInfo.left, cellbdInfo.top, cellbdInfo.right, cellbdInfo.bottom);
      Color bc = getColorProperty(field, "Background");
      // A field without a Background takes the fill of the grid that contains its top-left corner.
      if (bc == null) {
        bc = getCrossTabBackground(field);
      }
      if (bc != null)
      {
        this.shadeInfo.setFilledColor(bc);
        tableCell.setShading(this.shadeInfo);
      }
      tableCell.setHorAlignment(hAlign);
      tableCell.setVerAlignment(vAlign);
      // getFieldParagraph never returns null, so the paragraph is always added.
      if (temp != null) {
        tableCell.addPargraph((Paragraph)temp[0]);
      }
    }
    return x + w;
  }
  
  /**
   * Scans every grid of the field's parent cross tab and returns the fill of the first grid whose
   * bgRect contains the field's x and y, or null.
   */
  private Color getCrossTabBackground(DSField field)
  {
    DSCrossTab crosstab = (DSCrossTab)field.getParent();
    List gridInfos = crosstab.getGridInfos();
    for (int i = 0; i < gridInfos.size(); i++)
    {
      List rows = (List)gridInfos.get(i);
      for (int k = 0; k < rows.size(); k++)
      {
        CTGridInfo gridInfo = (CTGridInfo)rows.get(k);
        if (gridInfo.bgRect.contains(field.getX(), field.getY())) {
          return gridInfo.fillColor;
        }
      }
    }
    return null;
  }
  
  /**
   * True when no alignment value is driven by a formula; new-style fields check both
   * HorizontalAlignment and VerticalAlignment, others the single Alignment property.
   */
  private boolean canStoreAlignment(DSField field)
  {
    boolean ret;
    if (field.getPropertyByName("HorizontalAlignment") != null)
    {
      ret = !isChangeByFormularNewProperty(field, "HorizontalAlignment");
      if (ret) {
        ret = !isChangeByFormularNewProperty(field, "VerticalAlignment");
      }
    }
    else
    {
      ret = !isChangeByFormularProperty(field, "Alignment");
    }
    return ret;
  }
  
  /**
   * True when border style, colour and width are all free of formulas; the presence of the first
   * NEWBORDERWIDTH property selects the new-style property names.
   */
  private boolean canStoreBorder(DSField field)
  {
    boolean ret = borderStyleCanBeStrore(field);
    if (ret)
    {
      boolean isNew = false;
      if (field.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
        isNew = true;
      }
      ret = borderColorCanBeStore(field, isNew);
      if (ret) {
        ret = borderWidthCanBeStore(field, isNew);
      }
    }
    return ret;
  }
  
  /**
   * Per-template padding arrays, and FALSE flags for templates whose padding is driven by a
   * formula.
   */
  private Hashtable paddingCache = new Hashtable();
  private Hashtable paddingCacheFlags = new Hashtable();
  
  // Returns padding in twips as { top, left, bottom, right }.
  private int[] getPadding(DSField field, Object key)
  {
    // A cached array is returned as the same instance, so callers must not change it.
    if (this.paddingCache.containsKey(key)) {
      return (int[])this.paddingCache.get(key);
    }
    int[] ret = new int[4];
    boolean notP = false;
    if (field.getPropertyByName("padding-left") != null)
    {
      ret[1] = unitToTwip(((Integer)field.getPropertyByName("padding-left").getObject()).intValue());
      ret[0] = unitToTwip(((Integer)field.getPropertyByName("padding-top").getObject()).intValue());
      ret[3] = unitToTwip(((Integer)field.getPropertyByName("padding-right").getObject()).intValue());
      ret[2] = unitToTwip(((Integer)field.getPropertyByName("padding-bottom").getObject()).intValue());
    }
    else
    {
      // Fields without padding properties get 43 twips top and bottom and 15 left and right, and
      // these defaults are always cached.
      ret[1] = 15;
      ret[0] = 43;
      ret[3] = 15;
      ret[2] = 43;
      notP = true;
    }
    if (!this.paddingCacheFlags.containsKey(key))
    {
      if (notP)
      {
        this.paddingCache.put(key, ret);
      }
      else
      {
        // Explicit padding is cached only when none of the four sides is driven by a formula;
        // otherwise the FALSE flag skips this check next time.
        boolean store = isChangeByFormularNewProperty(field, "padding-left") ? false : 
          isChangeByFormularNewProperty(field, "padding-top") ? false : 
          isChangeByFormularNewProperty(field, "padding-right") ? false : 
          !isChangeByFormularNewProperty(field, "padding-bottom");
        if (store) {
          this.paddingCache.put(key, ret);
        } else {
          this.paddingCacheFlags.put(key, Boolean.FALSE);
        }
      }
    }
    return ret;
  }
  
  /**
   * Returns { paragraph, height } for a field; empty text gives the shared blank paragraph with
   * height 0, tables use buildTextParagraph with the field's link, and other callers use
   * buildRenderTextParagraph without a link.
   */
  private Object[] getFieldParagraph(DSField field, byte align, boolean wordWrap, boolean isTable)
    throws JRStopEngineException
  {
    String value = field.toString();
    if ((value == null) || (value.length() == 0)) {
      return new Object[] { this.blankParagraph, new Float(0.0F) };
    }
    if (isTable)
    {
      LinkInfo link = getLinkInfo(field);
      return buildTextParagraph(field, align, wordWrap, value, link);
    }
    return buildRenderTextParagraph(field, (RenderText)field
      .getRender(), align, wordWrap, null, 0);
  }
  
  /**
   * Builds a single-run paragraph, or a hyperlink when link is set, with font settings cached per
   * template, and returns it with the text height.
   */
  private Object[] buildTextParagraph(DSField field, byte hal, boolean wordWrap, String text, LinkInfo link)
  {
    Object key = field.getTemplate();
    PropertyInfo info;
    if (this.propertyInfoCache.containsKey(key))
    {
      info = (PropertyInfo)this.propertyInfoCache.get(key);
    }
    else
    {
      FontInfo ftInfo = this.cache.getFontInfo(field);
      String ftName = ftInfo.getFontName();
      boolean bold = false;
      boolean italic = false;
      bold = getBooleanProperty(field, "Bold");
      italic = getBooleanProperty(field, "Italic");
      boolean hasUnderLine = getBooleanProperty(field, "Underline");
      info = new PropertyInfo(ftName, getFontSizePixels(ftInfo), bold, italic, getBooleanProperty(field, "StrikeOut"));
      if (hasUnderLine)
      {
        Color fc = getColorProperty(field, "Foreground");
        info.setUndereLine((byte)1, fc);
      }
      if (!this.fontCacheFlags.containsKey(key))
      {
        // The font is cached only when Bold, Italic, FontSize, StrikeOut and Underline are all
        // free of formulas and the FontInfo allows caching.
        boolean store = isChangeByFormularProperty(field, "Bold") ? false : 
          isChangeByFormularProperty(field, "Italic") ? false : 
          isChangeByFormularProperty(field, "FontSize") ? false : 
          isChangeByFormularProperty(field, "StrikeOut") ? false : 
          !isChangeByFormularProperty(field, "Underline");
        if (store) {
          store = ftInfo.isCanBeCache();
        }
        // With an underline, Foreground must also be fixed, because the underline colour was taken
        // from it.
        if ((store) && (hasUnderLine)) {
          store = !isChangeByFormularProperty(field, "Foreground");
        }
        if (store)
        {
          this.propertyInfoCache.put(key, info);
          this.fontCacheFlags.put(key, Boolean.TRUE);
        }
        else
        {
          this.fontCacheFlags.put(key, Boolean.FALSE);
        }
      }
    }
    ParagraphText pText;
    // The per-page reusable run and paragraph are used while free; otherwise new ones are created
    // so an earlier field's content is not overwritten.
    if (this.reusableParagraphText.canBeReuse()) {
      pText = this.reusableParagraphText;
    } else {
      pText = this.rtfObjfactory.creatParagraphText();
    }
    Paragraph par;
    if (this.reusableParagraph.canBeReuse()) {
      par = this.reusableParagraph;
    } else {
      par = this.rtfObjfactory.createParagraph();
    }
    Color fc = getColorProperty(field, "Foreground");
    // Link text is written as a hyperlink in the field's foreground colour, and the paragraph's
    // alignment is not set on this path.
    if (link != null)
    {
      byte type;
      if (link.isLinkReport()) {
        type = 1;
      } else {
        type = 0;
      }
      HyperLinkInfo urlInfo = new HyperLinkInfo(link.getLink(), text, fc, null, info.getFontInfo(), type);
      
      par.addHyperLink(urlInfo);
    }
    else
    {
      pText.setForeColor(fc);
      pText.setFont(info.getFontInfo());
      pText.setValue(text);
      par.setAlignment(hal);
      par.addText(pText);
    }
    int[][] breaks = field.getLineBreakPos();
    int lineNum = 1;
    // The height scales with the number of line-break entries: asCentDescent 40 and size 10 on 3
    // lines give 40 + 10 * 3 * 10 = 340.
    if (breaks != null) {
      lineNum = breaks.length;
    }
    float asCentDescent = info.getAsCentDsCent();
    float fontAsDs = asCentDescent + info.getFontInfo().getFontSize() * lineNum * 10L;
    Object[] ret = { par, new Float(fontAsDs) };
    return ret;
  }
  
  /**
   * Like buildTextParagraph but starts from the render's real string, applies left and right
   * padding as indents, may clip the text, and adds a third value telling whether word wrap should
   * be on.
   */
  private Object[] buildRenderTextParagraph(DSField field, RenderText renderText, byte hal, boolean wordWrap, LinkInfo link, int expw)
  {
    String text = renderText.getFieldRealString(field);
    if ((text == null) || (text.length() == 0)) {
      // Empty text returns the shared blank paragraph, height 0 and word wrap true.
      return new Object[] { this.blankParagraph, new Float(0.0F),
        Boolean.valueOf(true) };
    }
    Object key = field.getTemplate();
    PropertyInfo info;
    if (this.propertyInfoCache.containsKey(key))
    {
      info = (PropertyInfo)this.propertyInfoCache.get(key);
    }
    else
    {
      FontInfo ftInfo = this.cache.getFontInfo(field);
      String ftName = ftInfo.getFontName();
      boolean bold = false;
      boolean italic = false;
      bold = getBooleanProperty(field, "Bold");
      italic = getBooleanProperty(field, "Italic");
      boolean hasUnderLine = getBooleanProperty(field, "Underline");
      info = new PropertyInfo(ftName, getFontSizePixels(ftInfo), bold, italic, getBooleanProperty(field, "StrikeOut"));
      if (hasUnderLine)
      {
        Color fc = getColorProperty(field, "Foreground");
        info.setUndereLine((byte)1, fc);
      }
      if (!this.fontCacheFlags.containsKey(key))
      {
        boolean store = isChangeByFormularProperty(field, "Bold") ? false : 
          isChangeByFormularProperty(field, "Italic") ? false : 
          isChangeByFormularProperty(field, "FontSize") ? false : 
          isChangeByFormularProperty(field, "StrikeOut") ? false : 
          !isChangeByFormularProperty(field, "Underline");
        if (store) {
          store = ftInfo.isCanBeCache();
        }
        if ((store) && (hasUnderLine)) {
          store = !isChangeByFormularProperty(field, "Foreground");
        }
        if (store)
        {
          this.fontCacheFlags.put(key, Boolean.TRUE);
          this.propertyInfoCache.put(key, info);
        }
        else
        {
          this.fontCacheFlags.put(key, Boolean.FALSE);
        }
      }
    }
    ParagraphText pText;
    if (this.reusableParagraphText.canBeReuse()) {
      pText = this.reusableParagraphText;
    } else {
      pText = this.rtfObjfactory.creatParagraphText();
    }
    Paragraph par;
    if (this.reusableParagraph.canBeReuse()) {
      par = this.reusableParagraph;
    } else {
      par = this.rtfObjfactory.createParagraph();
    }
    // Padding values are set as indents only when non-zero, so a reused paragraph keeps any indent
    // it already had for a zero padding.
    int va = this.cache.getFieldLeftPading(field);
    if (va != 0) {
      par.setLeftIndentation(va);
    }
    va = this.cache.getFieldRightPading(field);
    if (va != 0) {
      par.setRightIndentation(va);
    }
    int[][] breaks = field.getLineBreakPos();
    int lineNum = 1;
    if (breaks != null) {
      lineNum = breaks.length;
    }
    float asCentDescent = info.getAsCentDsCent();
    float fontAsDs = asCentDescent + info.getFontInfo().getFontSize() * lineNum * 10L;
    // With more than two lines the field's own height replaces the computed one and the font's
    // line spacing is set; text with CJK characters uses 94.66 percent of it, so 300 becomes 283.
    if (lineNum > 2)
    {
      fontAsDs = unitToTwip(field.getHeight());
      if (containsCjk(text))
      {
        int lsp = info.getLineSpace();
        lsp = (int)(lsp * 0.9466D);
        par.setLineSpace(lsp);
      }
      else
      {
        par.setLineSpace(info.getLineSpace());
      }
    }
    Color fc = getColorProperty(field, "Foreground");
    Font font = info.getFont();
    FontRenderContext frc = info.getFontRender();
    Boolean wd;
    // Without word wrap, clipped renders have their text cut to the available pixel width; if
    // anything was removed, word wrap is reported as false so the RTF field does not wrap the
    // shortened line.
    if ((!wordWrap) && (renderText.isCutOff()))
    {
      int oldLen = text.length();
      text = clipsString(text, font, frc, hal, getRenderWidthPixels(renderText, expw));
      if (text.length() != oldLen) {
        wd = Boolean.FALSE;
      } else {
        wd = Boolean.TRUE;
      }
    }
    else
    {
      wd = Boolean.TRUE;
    }
    if (link != null)
    {
      byte type;
      if (link.isLinkReport()) {
        type = 1;
      } else {
        type = 0;
      }
      HyperLinkInfo urlInfo = new HyperLinkInfo(link.getLink(), text, fc, null, info.getFontInfo(), type);
      
      par.addHyperLink(urlInfo);
    }
    else
    {
      pText.setForeColor(fc);
      pText.setFont(info.getFontInfo());
      pText.setValue(text);
      par.setAlignment(hal);
      par.addText(pText);
    }
    Object[] ret = { par, new Float(fontAsDs), wd };
    return ret;
  }
  
  // True if the text has a character in the CJK range U+2E80..U+9FFF.
  private boolean containsCjk(String text)
  {
    // Scans every character and stops at the first one in the range.
    char[] va = text.toCharArray();
    for (int i = 0; i < va.length; i++)
    {
      char v = va[i];
      if ((v >= 11904) && (v <= 40959)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Creates the RTF field for a field at a given twip box: barcodes are painted into an image,
   * text renders become text fields and other renders image fields, with borders, background and
   * shadow applied.
   */
  private void drawField(int x, int y, int w, int h, DSField field, int expw, boolean isCrossTabFild)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    boolean hasShadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
    Color shc = CCUtil.getColorPropertyByName(field, "ShadowColor");
    if (field.getObjectType() == DSTemplatible.BARCODEFIELD)
    {
      Field rtfField = this.rtfObjfactory.creatImageField(x, y, w, h);
      Rectangle bounds = field.getBounds();
      JReportBarcode jreportBarcode = new JReportBarcode();
      jreportBarcode.setBounds(bounds);
      jreportBarcode.setProperty(field);
      // The barcode is painted at the field's unit bounds into an RGB image and returned before
      // the border, background and shadow steps below.
      Image image = new BufferedImage(bounds.width, bounds.height, 1);
      Graphics g = image.getGraphics();
      jreportBarcode.paint(g);
      g.dispose();
      
      int[] wh = getImageWH(image);
      ImageInfo info = new ImageInfo(image, wh[0], wh[1]);
      
      ((ImageField)rtfField).setImage(x, y, w, h, info);
      this.docPage.addField(rtfField);
      return;
    }
    Render render = this.cache.getRender(field);
    Field rtfField;
    if ((render instanceof RenderText)) {
      rtfField = this.rtfObjfactory.creatTextField(x, y, w, h);
    } else {
      rtfField = this.rtfObjfactory.creatImageField(x, y, w, h);
    }
    LineInfo[] borders = getBorderInfo(field);
    rtfField.setBorderInfo(borders[LEFT], borders[TOP], borders[RIGHT], borders[BOTTOM]);
    Color bc = getColorProperty(field, "Background");
    rtfField.setBackGround(bc);
    if (hasShadow) {
      rtfField.setHasShadow(hasShadow, shc);
    }
    int[] clipSize = { w, h };
    // The twip position is turned back into units so drawImageField can add the render's own unit
    // offset before converting again.
    Offset offset = new Offset(twipToUnit(x), twipToUnit(y));
    drawFieldRender(field, render, rtfField, 0, expw, clipSize, offset, isCrossTabFild);
  }
  
  /**
   * Draws a field under the current offset, or the HTML object parsed from it when there is one;
   * the box is widened by one 72-dpi pixel converted to units.
   */
  private void drawFieldWithOffset(DSField field, int indent, int starty, boolean isCrossTabFild)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    Offset offset = this.offsets.peek();
    if (field.getHTMLParsedObject() != null)
    {
      // Parsed HTML content is drawn under an offset for the field's position and placed against
      // the field's start Y position.
      Offset noff = new Offset(offset, field.getX(), getY(field, starty));
      this.offsets.push(noff);
      drawObject(field.getHTMLParsedObject(), indent, field.getStartYPos());
      this.offsets.pop();
    }
    else
    {
      int x = unitToTwip(field.getX() + offset.dx + indent);
      int y = unitToTwip(getY(field, starty) + offset.dy);
      int w = unitToTwip(field.getWidth() + Unit.convertPixelToUnit(1, 72));
      int h = unitToTwip(field.getHeight());
      drawField(x, y, w, h, field, 0, isCrossTabFild);
    }
  }
  
  /**
   * Same as drawFieldWithOffset but widens the box by three pixels and never marks the field as a
   * cross-tab field; used for a paragraph's single field inside a table cell.
   */
  private void drawFieldAt(DSField field, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    Offset offset = this.offsets.peek();
    if (field.getHTMLParsedObject() != null)
    {
      Offset noff = new Offset(offset, field.getX(), getY(field, starty));
      this.offsets.push(noff);
      drawObject(field.getHTMLParsedObject(), indent, field.getStartYPos());
      this.offsets.pop();
    }
    else
    {
      int x = unitToTwip(field.getX() + offset.dx + indent);
      int y = unitToTwip(getY(field, starty) + offset.dy);
      int w = unitToTwip(field.getWidth() + Unit.convertPixelToUnit(3, 72));
      int h = unitToTwip(field.getHeight());
      drawField(x, y, w, h, field, 0, false);
    }
  }
  
  /**
   * Field type 0 is a text field and goes to drawTextField; any other type is treated as an image
   * field.
   */
  private void drawFieldRender(DSField field, Render render, Field rtfField, int starty, int expw, int[] clipSize, Offset offset, boolean isCrossTabFild)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    LinkInfo link = getLinkInfo(field);
    if (rtfField.getFieldType() == 0) {
      drawTextField(field, (RenderText)render, (TextField)rtfField, link, expw, isCrossTabFild);
    } else {
      drawImageField(clipSize, render, (ImageField)rtfField, offset, link);
    }
  }
  
  /**
   * Assumes 1440 twips per inch and 96 pixels per inch: 1440 twips gives 96 pixels and 720 gives
   * 48, with fractions dropped.
   */
  private int twipToPixel(int twip)
  {
    return twip * 96 / 1440;
  }
  
  /**
   * Writes a render's image into an image field at the render's position under offset, optionally
   * clipped, with the field's link attached.
   */
  private void drawImageField(int[] clipSize, Render render, ImageField imageField, Offset offset, LinkInfo link)
    throws IOException, OutOfSpaceException
  {
    jet.export.util.ImageInfo imgInfo = this.imageEngine.getImage(true, false, render);
    Image image = imgInfo.getImage();
    if (image == null) {
      return;
    }
    int x = unitToTwip(offset.dx + render.getX());
    int y = unitToTwip(offset.dy + render.getY());
    int w = unitToTwip(render.getWidth());int h = unitToTwip(render.getHeight());
    prepareImage(image);
    // After clipping, the field box shrinks to the clipped image's size instead of keeping the
    // render's size.
    if (clipSize != null)
    {
      image = clipImage(clipSize[0], clipSize[1], image);
      int[] wh = getImageWH(image);
      w = wh[0];
      h = wh[1];
    }
    int[] wh = getImageWH(image);
    ImageInfo info = new ImageInfo(image, wh[0], wh[1]);
    if (link != null)
    {
      HyperLinkInfo linkInfo;
      if (link.isLinkReport()) {
        linkInfo = new HyperLinkInfo(link.getLink(), null, (byte)1);
      } else {
        linkInfo = new HyperLinkInfo(link.getLink(), null, (byte)0);
      }
      info.setHyperLink(linkInfo);
    }
    imageField.setImage(x, y, w, h, info);
    this.docPage.addField(imageField);
  }
  
  // Does nothing.
  private void prepareImage(Image image) {}
  
  /**
   * Per-template font PropertyInfo values and the flags recording whether each template's font
   * could be cached.
   */
  private Hashtable propertyInfoCache = new Hashtable();
  private Hashtable fontCacheFlags = new Hashtable();
  /**
   * Per-page reusable paragraph and text run shared by buildTextParagraph and
   * buildRenderTextParagraph.
   */
  private Paragraph reusableParagraph;
  private ParagraphText reusableParagraphText;
  
  /**
   * Fills a text field with borders, alignment and the paragraph from buildRenderTextParagraph,
   * then adds it to the page.
   */
  private void drawTextField(DSField field, RenderText renderText, TextField textField, LinkInfo link, int expw, boolean isCrossTabFild)
    throws IOException, OutOfSpaceException
  {
    boolean wordWrap = getBooleanProperty(field, "WordWrap");
    
    LineInfo[] borders = getBorderInfo(field);
    textField.setBorderInfo(borders[LEFT], borders[TOP], borders[RIGHT], borders[BOTTOM]);
    byte vAlign = getVal(field);
    byte hAlign = getHal(field);
    textField.setHorAlignment(hAlign);
    textField.setVerAlignment(vAlign);
    Object[] temp = buildRenderTextParagraph(field, renderText, hAlign, wordWrap, link, expw);
    if (temp != null)
    {
      textField.setValue((Paragraph)temp[0]);
      textField.setAsAndDescent(((Float)temp[1]).floatValue());
      // Cross-tab fields always wrap; others follow the flag that tells whether clipping shortened
      // the text.
      if (isCrossTabFild) {
        textField.setWordWrap(true);
      } else {
        textField.setWordWrap(((Boolean)temp[2]).booleanValue());
      }
    }
    this.docPage.addField(textField);
  }
  
  /**
   * Width in pixels at 72 for text clipping; a positive expw from a table cell takes precedence
   * over the render's own width.
   */
  private int getRenderWidthPixels(Render render, int expw)
  {
    int w;
    if (expw > 0) {
      w = expw;
    } else {
      w = render.getWidth();
    }
    return Unit.convertUnitToPixel(w, 72);
  }
  
  /**
   * Converts the FontInfo size with Unit.convertUnitToPixel at 72; getFontSizeInPixels below
   * computes the same value.
   */
  private int getFontSizePixels(FontInfo ftInfo)
  {
    return Unit.convertUnitToPixel(ftInfo.getFontSize(), 72);
  }
  
  private int getFontSizeInPixels(FontInfo ftInfo)
  {
    return Unit.convertUnitToPixel(ftInfo.getFontSize(), 72);
  }
  
  /**
   * Alignment codes 0 to 3 pass through unchanged and any other value maps to 4.
   */
  private byte toHalAlignment(int al)
  {
    byte ret;
    switch (al)
    {
    case 0: 
      ret = 0;
      break;
    case 1: 
      ret = 1;
      break;
    case 2: 
      ret = 2;
      break;
    case 3: 
      ret = 3;
      break;
    default: 
      ret = 4;
      break;
    }
    return ret;
  }
  
  /**
   * Draws the container's background, its children in zOrder under an offset for its position, and
   * then its border over them.
   */
  private void drawContainer(DSContainer container, int indent, int starty)
    throws IOException, JRStopEngineException, OutOfSpaceException
  {
    int[] dims = drawBackGround(container, indent, starty);
    List children = zOrder(container.getChildren());
    int size = children.size();
    if (size != 0)
    {
      this.offsets.push(new Offset(this.offsets.peek(), container.getX(), getY(container, starty)));
      int sy = container.getStartYPos();
      // Children receive indent plus one, so each nesting level raises the indent that field
      // drawing adds to x.
      indent++;
      for (int i = 0; i < size; i++) {
        drawObject(getRealObject((JRObjectResult)children.get(i)), indent, sy);
      }
      this.offsets.pop();
    }
    drawBorder(container, dims[0], dims[1], dims[2], dims[3]);
  }
  
  @Override
  protected void writeEvaluation()
    throws IOException, OutOfSpaceException
  {
    // Tiles the watermark diagonally: starting 2 inches in and 1 inch down, each step moves 3
    // inches right and 2 down, wrapping x back to 2 inches past the page width, until y reaches
    // the page height.
    int beginX = inchToTwip(2);
    int x = beginX;
    int y = inchToTwip(1);
    int dx = inchToTwip(3);
    int dy = inchToTwip(2);
    int paperw = this.docPage.getPageWidth();
    int paperh = this.docPage.getPageHeight();
    
    Paragraph evalPara = this.rtfObjfactory.createParagraph();
    ParagraphText evalParaText = this.rtfObjfactory.creatParagraphText();
    
    Paragraph contPara = this.rtfObjfactory.createParagraph();
    ParagraphText contParaText = this.rtfObjfactory.creatParagraphText();
    
    Paragraph phonePara = this.rtfObjfactory.createParagraph();
    ParagraphText phoneParaText = this.rtfObjfactory.creatParagraphText();
    while (y < paperh)
    {
      // A paragraph or run that was added to a field may no longer be reusable, so each is
      // replaced with a new one when needed.
      if (!evalPara.canBeReuse()) {
        evalPara = this.rtfObjfactory.createParagraph();
      }
      if (!evalParaText.canBeReuse()) {
        evalParaText = this.rtfObjfactory.creatParagraphText();
      }
      if (!contPara.canBeReuse()) {
        contPara = this.rtfObjfactory.createParagraph();
      }
      if (!contParaText.canBeReuse()) {
        contParaText = this.rtfObjfactory.creatParagraphText();
      }
      if (!phonePara.canBeReuse()) {
        phonePara = this.rtfObjfactory.createParagraph();
      }
      if (!phoneParaText.canBeReuse()) {
        phoneParaText = this.rtfObjfactory.creatParagraphText();
      }
      if (x > paperw) {
        x = beginX;
      }
      // The three boxes are centred on x, with the title above y and the two smaller lines at and
      // below it.
      int tx = x - TW / 2;
      int bx1 = x - BW1 / 2;
      int bx2 = x - BW2 / 2;
      int ty = y - BH / 2 - 280;
      int by1 = y;
      int by2 = y + BH / 2 + 280;
      
      jet.export.rtf.api.FontInfo evalFont = new jet.export.rtf.api.FontInfo();
      evalFont.setFontName(FT.getFontName());
      evalFont.setFontSize(FT.getSize());
      evalParaText.setForeColor(DEF_COLOR);
      evalParaText.setValue("JReport Evaluation Copy");
      evalParaText.setFont(evalFont);
      evalPara.addText(evalParaText);
      
      jet.export.rtf.api.FontInfo contFont = new jet.export.rtf.api.FontInfo();
      contFont.setFontName(FB.getFontName());
      contFont.setFontSize(FB.getSize());
      contParaText.setForeColor(DEF_COLOR);
      contParaText.setFont(contFont);
      contParaText.setValue(CONTACT);
      contPara.addText(contParaText);
      
      phoneParaText.setFont(contFont);
      phoneParaText.setForeColor(DEF_COLOR);
      phoneParaText.setValue(PHONE);
      phonePara.addText(phoneParaText);
      
      TextField evalFld = this.rtfObjfactory.creatTextField(tx, ty, TW, TH);
      
      Color bg = null;
      evalFld.setBackGround(bg);
      evalFld.setBorderInfo(null, null, null, null);
      evalFld.setValue(evalPara);
      this.docPage.addField(evalFld);
      
      TextField contFld = this.rtfObjfactory.creatTextField(bx1, by1, BW1, BH);
      contFld.setBackGround(bg);
      contFld.setBorderInfo(null, null, null, null);
      contFld.setValue(contPara);
      this.docPage.addField(contFld);
      
      TextField phoneFld = this.rtfObjfactory.creatTextField(bx2, by2, BW2, BH);
      phoneFld.setBackGround(bg);
      phoneFld.setBorderInfo(null, null, null, null);
      phoneFld.setValue(phonePara);
      this.docPage.addField(phoneFld);
      
      // On an 11-inch-high page y takes the values 1, 3, 5, 7 and 9 inches, so five copies are
      // written.
      x += dx;y += dy;
    }
  }
  
  /**
   * Creates the object factory only once; later calls keep the existing factory and ignore the new
   * encoding.
   */
  @Override
  protected void createObjFactory(String encode)
  {
    if (this.rtfObjfactory == null) {
      setObjFactory(new ObjectFactory(this.cache, encode));
    }
  }
  
  /**
   * Alignment and converted borders for a cross-tab cell, cached per template in
   * cellBorderInfoCache.
   */
  class TableCellBorderInfo
  {
    byte hal;
    byte val;
    jet.export.rtf.api.BorderInfo top;
    jet.export.rtf.api.BorderInfo left;
    jet.export.rtf.api.BorderInfo right;
    jet.export.rtf.api.BorderInfo bottom;
    
    TableCellBorderInfo(byte hal, byte val, jet.export.rtf.api.BorderInfo left, jet.export.rtf.api.BorderInfo top, jet.export.rtf.api.BorderInfo right, jet.export.rtf.api.BorderInfo bottom)
    {
      this.hal = hal;
      this.val = val;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }
  }
  
  /**
   * One cross-tab grid rectangle in twips with its optional fill colour, collected by
   * drawCrossTabGrid before any filling or outlining.
   */
  class BoxInfo
  {
    int x;
    int y;
    int w;
    int h;
    Color color;
    
    public BoxInfo(int x, int y, int w, int h, Color color)
    {
      this.x = x;
      this.y = y;
      this.w = w;
      this.h = h;
      this.color = color;
    }
  }
}
