package jet.export.pdf;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSKPIBox;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.AbstractExporter;
import jet.export.pdf.core.common.baseobject.AnnotationObject;
import jet.export.pdf.core.common.baseobject.StructureElementObject;
import jet.export.pdf.core.exception.DocumentException;
import jet.export.relayout.table.ContainerInfo;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;

/**
 * Writes report results as PDF content and tagged structure. Container children are placed
 * relative to the Offset on top of offsetStack. Each writer pushes its own Offset before its
 * children and pops it afterwards.
 */
public class ExportToPDF extends AbstractExporter implements PDFConstants {
  private String baseFileName = null;
  /**
   * Offsets of the enclosing containers. Every push in this class is matched by a pop in the same
   * method, so siblings share one parent offset.
   */
  private Stack offsetStack;
  // rectangles and field border infos whose borders are drawn after the table content
  private Vector pendingLinks;
  /**
   * Row rectangles with the left and right borders removed. drawRowBorders draws them after all
   * rows of a table are written.
   */
  private Vector annotations;
  private int originY;
  private int drillDownSectionTop = -1;
  private float forcedPageWidth = -1f;
  private PDFWriter pdfWriter;
  private final PDFParameter pdfParameter;

  private PDFCache pdfCache;
  /**
   * Expanded content cells of the current table, each mapped to {Offset, cell structure element}.
   * They are written after all rows.
   */
  private Hashtable destinations;
  /**
   * Merged rect cells of the current table, each mapped to {Offset, row structure element}. They
   * are written after all rows, before the expanded cells.
   */
  private Hashtable resourceTable;
  private boolean initialized = false;

  private void writeTableRow(DSTableRow tableRow, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(tableRow, indent, starty);

    pdfWriter.endStructElem();
  }

  private void writeTextBox(DSTextBox textBox, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(textBox, indent, starty);

    pdfWriter.endStructElem();
  }

  private void writeKPIBox(DSKPIBox textBox, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(textBox, indent, starty);

    pdfWriter.endStructElem();
  }

  private void writeTableCell(DSTableCell cell, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(cell, indent, starty);

    pdfWriter.endStructElem();

  }

  /**
   * Writes a table in several passes. First come the row backgrounds and plain cells. Then the row
   * top/bottom borders, the merged cells, the expanded cells and the deferred borders. The table's
   * own border is drawn last. Doing the borders after the content keeps cell backgrounds from
   * covering them.
   */
  private void writeTableObject(DSTableObject tableObject, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_PART);

    ExportRectangle expRect = computeContainerRectangle(tableObject, indent, starty);
    if (pdfParameter.getClippingArea()) {
      // The graphics state is saved before clipping and restored at the end under the same
      // condition, so the clip does not reach content drawn after this table.
      pdfWriter.saveState();
      pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width, expRect.location.height);
    }
    fillRectBackground(expRect);

    offsetStack.push( new Offset((Offset) offsetStack.peek(), tableObject.getX(), getYOffset(tableObject, starty)));
    int sy = tableObject.getStartYPos();

    DrawingTable table = DrawingTable.getInstance(tableObject, pdfCache, (byte) 0);
    
    // The deferred collections are recreated for each table, so they hold only this table's rows
    // and cells.
    destinations = new Hashtable<>();
    resourceTable = new Hashtable<>();
    pendingLinks = new Vector<>();
    annotations = new Vector<>();
    List struElemsOfMergedCells = new ArrayList();
    List struElemsOfExpandedCells = new ArrayList();
    while (table.hasMoreChild()) {
      StructureElementObject rowStructElem = pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
      Row row = table.nextChild();

      Box rowBox = getLocation((Offset) offsetStack.peek(), row.getX(), row.getY(), row.getWidth(), row.getHeight());
      ExportRectangle rowExpRect = buildContainerRectangle(row, rowBox);      
      ExportRectangle rowExpRectWithoutTopBott = new ExportRectangle(rowExpRect);
      rowExpRectWithoutTopBott.setTopBorder(null);
      rowExpRectWithoutTopBott.setBottomBorder(null);
      // Left and right row borders are drawn with the other deferred borders, after merged and
      // expanded cells.
      pendingLinks.add(rowExpRectWithoutTopBott);
      
      // Top and bottom row borders are drawn after all rows, so the row's children do not cover them.
      ExportRectangle rowExpRectWithoutLeftRig = new ExportRectangle(rowExpRect);
      rowExpRectWithoutLeftRig.setLeftBorder(null);
      rowExpRectWithoutLeftRig.setRightBorder(null);
      annotations.add(rowExpRectWithoutLeftRig);
      // Fill Row Background before cells.
      fillRectBackground(rowExpRect);
      
      boolean closeStructElem = true;
      
      Offset offset = new Offset((Offset) offsetStack.peek(), row.getX(), row.getY());
      while (row.hasMoreChild()) {
        RectCell recCell = row.nextChild();
        if (recCell.isMerged()) {
          resourceTable.put(recCell, new Object[] {
            offset,
            rowStructElem });
          // The row structure element stays open so the merged cell can be added to it later.
          closeStructElem = false;
          continue;
        }
        writeRectCell(recCell, offset, indent, sy, struElemsOfExpandedCells);

      }
      pdfWriter.endStructElem(closeStructElem);
      if (!closeStructElem && rowStructElem != null) {
        struElemsOfMergedCells.add(rowStructElem);
      }
    }

    // Draw Row's Border after Rows' children elements
    drawRowBorders();

    // Merged cells go first because writing them can add entries to destinations and
    // struElemsOfExpandedCells. Hashtable enumeration order is not insertion order, so merged
    // cells are not necessarily written in row order.
    writeMergedCells(indent, sy, struElemsOfExpandedCells);
    writeExpandedCells(indent, sy);
    
    // Closes the row and cell structure elements that were left open for deferred cells. This must
    // come after both deferred passes have reopened them.
    pdfWriter.closeStructElems(struElemsOfMergedCells);
    pdfWriter.closeStructElems(struElemsOfExpandedCells);

    drawDeferredBorders();
    offsetStack.pop();
    
    drawRectBorders(expRect);
    if (pdfParameter.getClippingArea()) {
      pdfWriter.restoreState();
    }
    pdfWriter.endStructElem();
  }

  private void writeTabularCell(DSTabularCell tablularCell, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(tablularCell, indent, starty);

    pdfWriter.endStructElem();
  }

  private void writeTabular(DSTabular tablular, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    writeContainer(tablular, indent, starty);

    pdfWriter.endStructElem();

  }

  private ExportRectangle computeSectionRectangle(DSSection section, int indent, int starty) {
    // Compute section position.
    // section's x, y should be increased by indent and starty offset. 
    int sectionX = section.getX() + indent;
    // The section's own x, y, width and height are combined with indent and starty, then with the
    // current Offset.
    int sectionY = getYOffset(section, starty);
    
    // Compute section size.
    int sectionWidth = section.getWidth();
    int sectionHeight = section.getHeight();
    Offset offset = (Offset) offsetStack.peek();
    Box box = getLocation(offset, sectionX, sectionY, sectionWidth, sectionHeight);
    return buildVisibleRectangle(section, box);
  }
  /**
   * Writes a section as a Sect structure element and exports its children with indent increased by
   * one. Any bottom border added here is drawn after the children.
   */
  private void writeSection(DSSection section, ExportRectangle expRect, int indent) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_SECT);
    if (pdfParameter.hasDrill()) {
      // Strips the last four characters of the base file name, for example "report.pdf" becomes
      // "report". The name must have at least four characters.
      buildGroupFileName(section, baseFileName
        .substring(0, baseFileName.length() - 4));
    }

    // if set ShowBottomLine:= true but didn't set the section
    // bottom-border, draw a black 1pt border at the section bottom
    boolean showBottomLine = CCUtil.getBooleanPropertyByName(section, "ShowBottomLine");
    if (showBottomLine && expRect.bottomBorderStyle == null) {
      if (forcedPageWidth != -1) {
        // When a page width is forced, the bottom line spans that width instead of the section
        // width.
        expRect.location.width = forcedPageWidth;
      }
      expRect.setBottomBorder(new ExportLineStyle(1f, 1, Color.BLACK));
    }
    Offset offset = (Offset) offsetStack.peek();
    // Converts the section's page position, measured from originY, back to units with resolution
    // 72. It is then made relative to the current offset, so nested objects are not offset twice.
    int sectionY = (int) Unit.convertPixelToUnit((expRect.location.y - originY), 72) - offset.dy;

    if (pdfParameter.getClippingArea()) {
      pdfWriter.saveState();
      pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width,
          expRect.location.height);
    }

    int sectionDrillTop = -1;
    // The pending drill-down top is taken from nested objects while this section's children are
    // exported. It is restored afterwards only if it was set.
    if (drillDownSectionTop != -1) {
      sectionDrillTop = drillDownSectionTop;
      drillDownSectionTop = -1;
    }

    ++indent;

    int sy = section.getStartYPos();
    offsetStack.push(new Offset((Offset) offsetStack.peek(), section.getX(), sectionY));
    List children = section.getChildren();
    if (children != null) {
      for (int i = 0; i < children.size(); i++) {
        JRObjectResult jrobject = resolveReference((JRObjectResult) children.get(i));
        exportObject(jrobject, indent, sy);
      }
    }

    if (sectionDrillTop != -1) {
      drillDownSectionTop = sectionDrillTop;
    }
    offsetStack.pop();
    drawRectBorders(expRect);
    if (pdfParameter.getClippingArea()) {
      pdfWriter.restoreState();
    }
    pdfWriter.endStructElem();
  }

  /**
   * pdfCache is told where the body begins and ends, and the container output sits between those
   * two calls.
   */
  private void writeBody(DSBody body, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfCache.handleContainerBegin(body);

    writeContainer(body, indent, starty);

    pdfCache.handleContainerEnd(body);
  }

  private void writeParagraph(DSParagraph paragraph, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_P);
    writeContainerChildren(paragraph, indent, starty);
    pdfWriter.endStructElem();
  }

  /**
   * Draw order: clip, background, children, border. The border is drawn last so children do not
   * cover it.
   */
  private void writeContainer(DSContainer container, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    ExportRectangle expRect = computeContainerRectangle(container, indent, starty);
    if (pdfParameter.getClippingArea()) {
      pdfWriter.saveState();
      pdfWriter.clip(expRect.location.x, expRect.location.y, expRect.location.width,
          expRect.location.height);
    }
    fillRectBackground(expRect);
    writeContainerChildren(container, indent, starty);
    drawRectBorders(expRect);
    if (pdfParameter.getClippingArea()) {
      pdfWriter.restoreState();
    }
  }

  private void writeContainerChildren(DSContainer container, int indent, int starty) throws IOException, DocumentException, JRStopEngineException {
    offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(),
        getYOffset(container, starty)));
    int sy = container.getStartYPos();
    List children = ExportUtil.getContainerChildren(container);
    if (children != null) {
      for (int i = 0; i < children.size(); i++) {
        JRObjectResult jrobject = resolveReference((JRObjectResult) children.get(i));
        exportObject(jrobject, indent, sy);
      }
    }
    offsetStack.pop();
  }

  /**
   * Writes one rect cell in a Div. Expanded content cells are only recorded in destinations, and
   * the cell's structure element stays open for them. It is then added to struElemsOfExpandedCells
   * so writeTableObject can close it.
   */
  private void writeRectCell(RectCell recCell, Offset offset, int indent, int starty, List<StructureElementObject> struElemsOfExpandedCells) throws JRStopEngineException, IOException, DocumentException {

    StructureElementObject cellStructElem = pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);
    Box cellBox = getLocation(offset, recCell.getX(), recCell.getY(), recCell.getWidth(), recCell.getHeight());
    ExportRectangle cellExpRect = buildContainerRectangle(recCell, cellBox);
    // The cell border is deferred to drawDeferredBorders. The background is filled now.
    pendingLinks.add(cellExpRect);
    fillRectBackground(cellExpRect);
    
    Offset recOffset = new Offset(offset, recCell.getX(), recCell.getY());
    Box box = getLocation(recOffset, 0, 0, recCell.getWidth(), recCell.getHeight());
    if (pdfParameter.getClippingArea()) {
      pdfWriter.saveState();
      pdfWriter.clip(box.x, box.y, box.width, box.height);
    }

    boolean closeStructElem = true;
    while (recCell.hasMoreChild()) {
      ContentCell conCell = recCell.nextChild();

      Offset conOffset = new Offset(recOffset, conCell.getX(), conCell.getY());
      if (conCell.isExpand()) {
        destinations.put(conCell, new Object[] {
          conOffset,
          cellStructElem });
        closeStructElem = false;
        continue;
      }
      writeContentCell(conCell, conOffset, indent, starty);
    }
    if (pdfParameter.getClippingArea()) {
      pdfWriter.restoreState();
    }
    pdfWriter.endStructElem(closeStructElem);
    if (!closeStructElem && cellStructElem != null) {
      struElemsOfExpandedCells.add(cellStructElem);
    }
  }

  /**
   * Builds the rectangle of a relayout row or cell. Border widths are converted from units to
   * points. The shadow applies to all four sides. A fill pattern is set only for a Row.
   */
  private ExportRectangle buildContainerRectangle(ContainerInfo info, Box box) {
    Color bgcolor = info.getBackground();
    ExportRectangle expRect = new ExportRectangle(box, bgcolor);

    ExportLineStyle expLineStyle = null;
    if (info.hasTopBorder()) {
      expLineStyle
          = new ExportLineStyle(convertUnitToPoint(info.getTopBorderWidth()),
                                convertBorderStyle(info.getTopBorderStyle()),
                                info.getTopBorderColor());
      expRect.setTopBorder(expLineStyle);

    }

    if (info.hasBottomBorder()) {
      expLineStyle
          = new ExportLineStyle(convertUnitToPoint(info.getBottomBorderWidth()),
                                convertBorderStyle(info.getBottomBorderStyle()),
                                info.getBottomBorderColor());
      expRect.setBottomBorder(expLineStyle);
    }

    if (info.hasLeftBorder()) {
      expLineStyle
          = new ExportLineStyle(convertUnitToPoint(info.getLeftBorderWidth()),
                                convertBorderStyle(info.getLeftBorderStyle()),
                                info.getLeftBorderColor());
      expRect.setLeftBorder(expLineStyle);
    }

    if (info.hasRightBorder()) {
      expLineStyle
          = new ExportLineStyle(convertUnitToPoint(info.getRightBorderWidth()),
                                convertBorderStyle(info.getRightBorderStyle()),
                                info.getRightBorderColor());
      expRect.setRightBorder(expLineStyle);
    }

    boolean hasShadow = info.hasShadow();
    Color shadowColor = info.getShadowColor();

    expRect.setShadow(hasShadow, hasShadow, hasShadow,
                      hasShadow, shadowColor, shadow);
    if (info instanceof Row) {
      DSTableRow dsRow = ((Row) info).getDSRow();
      FillPatternProperties fillProp = FillPatternAdapter.ConvertProperties(dsRow);
      expRect.setFillPatternProperties(fillProp);
    }
    return expRect;
  }
  /**
   * The content offset is pushed before the size check so the final pop always matches it. A cell
   * with zero width or height writes nothing.
   */
  private void writeContentCell(ContentCell cell, Offset offset, int indent, int starty) throws JRStopEngineException, IOException, DocumentException {
    JRObjectResult obj = cell.getSimpleObject();
    offsetStack.push(new Offset(offset, cell.getContentX(), cell.getContentY()));
    Box box = getLocation(offset, 0, 0, cell.getWidth(), cell.getHeight());
    if (box.width > 0 && box.height > 0) {
      if (pdfParameter.getClippingArea()) {
        pdfWriter.saveState();
        pdfWriter.clip(box.x, box.y, box.width, box.height);
      }

      if (obj instanceof DSField) {
        DSField field = (DSField) obj;
        // A field with parsed HTML exports that object in place of its render, positioned at the
        // field's offset.
        if (field.getHTMLParsedObject() != null) {
          offsetStack.push(new Offset((Offset) offsetStack.peek(), field.getX(),
              getYOffset(field, starty)));
          exportObject(resolveReference(field.getHTMLParsedObject()), indent,
              field.getStartYPos());
          offsetStack.pop();
        } else {
          writeField2(field, box, indent, starty);
        }
      } else if (obj instanceof DSParagraph) {
        List children = ExportUtil.getContainerChildren((DSParagraph) obj);
        if (children != null) {
          // A paragraph gets a P element only when it has a child list. An empty list still yields
          // an empty P.
          pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_P);

          for (int i = 0; i < children.size(); i++) {
            JRObjectResult jrobject = resolveReference((JRObjectResult) children.get(i));
            exportObject(jrobject, indent, starty);
          }
          pdfWriter.endStructElem();
        }
      } else {
        JRObjectResult jrobject = resolveReference(obj);
        exportObject(jrobject, indent, starty);
      }
      if (pdfParameter.getClippingArea()) {
        pdfWriter.restoreState();
      }
    }
    offsetStack.pop();
  }

  private void writeField2(DSField field, Box box, int indent, int starty) throws JRStopEngineException,
      IOException, DocumentException {
    Render render = pdfCache.getRender(field);
    // A hidden render produces no output and no structure element.
    if (render instanceof RenderHidden) {
      render = null;
      return;
    }

    int type = field.getRenderType();
    boolean isExportToPDF = true;
    // These render types can be excluded from PDF export by their ExportToPDF property.
    if (type == 4 || type == 5 || type == 6 || type == 7 || type == 8
        || type == 9 || type == 10 || type == 11) {
      isExportToPDF = CCUtil.getBooleanPropertyByName(field, "ExportToPDF");
      if (!isExportToPDF) {
        return;
      }
    }
    
    pdfWriter.beginStructElem(PDFWriter.STRUCT_TYPE_DIV);

    ExportRectFromV7 expRect = getRectStyle(field);

    StructureElementObject linkStruct = null;
    AnnotationObject anno = null;
    
    if (expRect.enableHyperlinkOnPDF) {
      // A link structure element is opened only when createLink returns an annotation. The closing
      // checks below rely on the same null tests.
      anno = createLink((JRObjectResult) field, box);
      if (anno != null) {
        linkStruct = pdfWriter.beginLinkStructElem();
      }
    }

    Object[] bdInfo = new Object[] {
      expRect,
      box};
    // The field border is deferred to drawDeferredBorders so neighbouring cells do not cover it.
    pendingLinks.add(bdInfo);

    fillBackground(expRect.backgroundColor, expRect.hasShadow, box);
    fillFieldPattern(field, expRect, box);
    // The render gets the full field size, not the clipped cell box.
    Box realBox = getLocation((Offset) offsetStack.peek(), 0, 0, field.getWidth(), field.getHeight());
    writeRender(render, indent, realBox, field);

    // Releases the render's cached output once it is written.
    render.clearCacheRender();
    render = null;

    if (anno != null) {
      pdfWriter.addLink(anno);
    }

    if (linkStruct != null) {
      pdfWriter.endLinkStructElem();
    }
    pdfWriter.endStructElem();
  }

  private void writeExpandedCells(int indent, int starty) throws JRStopEngineException, IOException, DocumentException {
    if (destinations.size() <= 0) {
      return;
    }
    Enumeration e = destinations.keys();
    while (e.hasMoreElements()) {
      ContentCell conCell = (ContentCell) e.nextElement();
      Object[] objs = (Object[]) destinations.get(conCell);
      Offset offset = (Offset) objs[0];
      StructureElementObject cellStructElem = (StructureElementObject) objs[1];
      // Reopens the cell element recorded in writeRectCell and leaves it open. closeStructElems
      // closes it later.
      pdfWriter.beginStructElem(cellStructElem);
      writeContentCell(conCell, offset, indent, starty);
      pdfWriter.endStructElem(false);
    }
  }

  private void writeMergedCells(int indent, int starty, List<StructureElementObject> struElemsOfExpandedCells) throws JRStopEngineException, IOException, DocumentException {
    if (resourceTable.size() <= 0) {
      return;
    }
    Enumeration e = resourceTable.keys();
    while (e.hasMoreElements()) {
      RectCell rectCell = (RectCell) e.nextElement();
      Object[] objs = (Object[]) resourceTable.get(rectCell);
      Offset offset = (Offset) objs[0];
      StructureElementObject rowStructElem = (StructureElementObject) objs[1];
      // Reopens the row element left open in writeTableObject and leaves it open afterwards.
      pdfWriter.beginStructElem(rowStructElem);
      writeRectCell(rectCell, offset, indent, starty, struElemsOfExpandedCells);
      pdfWriter.endStructElem(false);
    }
  }

  private void drawRowBorders() {
    for (int i = 0; i < annotations.size(); i++) {
      Object obj = annotations.get(i);
      if (obj instanceof ExportRectangle) {
        drawRectBorders((ExportRectangle) obj);
      }
    }
  }
  
  private void drawDeferredBorders() {
    for (int i = 0; i < pendingLinks.size(); i++) {
      Object obj = pendingLinks.get(i);
      if (obj instanceof ExportRectangle) {
        drawRectBorders((ExportRectangle) obj);
      } else if (obj instanceof Object[]) {
        Object[] bdInfo = (Object[]) obj;
        drawFieldBorder((ExportRectFromV7) bdInfo[0], (Box) bdInfo[1]);
      }
    }
  }

  private ExportRectangle computeContainerRectangle(JRVisiableResult container,
                                                     int indent, int starty) {
    Offset offset = (Offset) offsetStack.peek();
    Box box = getResultLocation(container, offset, indent, starty);
    return buildVisibleRectangle(container, box);
  }
  /**
   * Builds the export rectangle (background, borders, shadow and fill pattern)
   * of a visible result.
   */
  private ExportRectangle buildVisibleRectangle(JRVisiableResult container,
                                                   Box box) {
    Color bgcolor = CCUtil.getColorPropertyByName(container, "Background");
    ExportRectangle expRect = new ExportRectangle(box, bgcolor);

    // Border joint and round joint radius are read only for object type 45.
    if (container.getObjectType() == 45) {
      int borderJoint = CCUtil.getIntPropertyByName(container, "BorderJoint");
      float radius = convertUnitToPoint(CCUtil.getFloatPropertyByName(container,
          "RoundJointRadius"));
      expRect.setBorderJoint(borderJoint);
      expRect.setRoundJointRadius(radius);
    }    
    
    int[] bStyle = new int[4];
    float[] bWidth = new float[4];
    Color[] bColor = new Color[4];
    
    // Border arrays are indexed by BORDERLINENAME and the related tables: 0 top, 1 left, 2 bottom,
    // 3 right.
    for (int i = 4; --i >= 0;) {
      bStyle[i] = convertBorderStyle(CCUtil.getIntPropertyByName(container, BORDERLINENAME[i]));
      bWidth[i] = convertUnitToPoint(CCUtil.getIntPropertyByName(container, NEWBORDERWIDTH[i]));
      bColor[i] = CCUtil.getColorPropertyByName(container, NEWBORDERCOLOR[i]);
    }
    
    ExportLineStyle expLineStyle = null;
    // A side gets a border only if its style is not 0, its color is set and its width is positive.
    if ((bStyle[1] != 0) && (bColor[1] != null)
        && bWidth[1] > 0){
      expLineStyle = new ExportLineStyle(bWidth[1], bStyle[1], bColor[1]);
      expRect.setLeftBorder(expLineStyle);
    }
    if ((bStyle[0] != 0) && (bColor[0] != null)
        && bWidth[0] > 0){
      expLineStyle = new ExportLineStyle(bWidth[0], bStyle[0], bColor[0]);
      expRect.setTopBorder(expLineStyle);
    }    
    if ((bStyle[3] != 0) && (bColor[3] != null)
        && bWidth[3] > 0){
      expLineStyle = new ExportLineStyle(bWidth[3], bStyle[3], bColor[3]);
      expRect.setRightBorder(expLineStyle);
    }
    if ((bStyle[2] != 0) && (bColor[2] != null)
        && bWidth[2] > 0){
      expLineStyle = new ExportLineStyle(bWidth[2], bStyle[2], bColor[2]);
      expRect.setBottomBorder(expLineStyle);
    }
    
    boolean hasShadow = CCUtil.getBooleanPropertyByName(container, "Shadow");
    Color shadowColor = CCUtil.getColorPropertyByName(container, "ShadowColor");

    expRect.setShadow(hasShadow, hasShadow, hasShadow,
                      hasShadow, shadowColor, shadow);
    if (container instanceof DSSection || 
        container instanceof DSTableRow ||
        container instanceof DSBody) {
      FillPatternProperties fillProp = FillPatternAdapter.ConvertProperties(container);
      // A plain color fill is already covered by the background, so only other fill pattern types
      // are stored.
      if (fillProp.getFillPatternType() != FillPatternProperties.FILL_COLOR) {
        expRect.setFillPatternProperties(fillProp);
      }
    }
    return expRect;
  }

  /**
   * Styles 0 to 5 pass through unchanged. Any other value is traced at level 3 and mapped to 0.
   * buildVisibleRectangle treats 0 as no border.
   */
  private int convertBorderStyle(int borderStyle) {
    switch (borderStyle) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      case 4:
        return 4;
      case 5:
        return 5;
      default: {
        if (JRLog.isTrace(3)) {
          JRLog.trace(3, 3401002,
                  new Integer(borderStyle));
        }
        return 0;
      }
    }
  }

}
