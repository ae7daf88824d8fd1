package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.relayout.table.RectCell;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;

/**
 * The Html export engine.
 *
 * This kind of engine finishes the export and formatting job for HTML files.
 */
public class HtmlExporter extends AbstractExporter {

  protected List _rstFileList = new ArrayList();
  protected String _exportFileNameHeader;
  protected String _exportPath;
  protected Map _idToStyleTable = new HashMap();
  protected Map<String, String> keyframesTable = new HashMap();
  protected int keyFramesIndex = 0;
  protected HtmlParameter _params;
  Map TOCMap = new HashMap();
  HtmlExportCache exportCache;


  private int totalPageCount = 0;

  private int accumulatedPageCount = 0;
  protected ExportAuxInfo auxinfo;

  int _indentCount = 0;

  protected void drawNavigatorButton(int pageNo, String divideBlank) throws IOException {
    // A single page gets no buttons. The first page gets only next and last, and the last page
    // gets only first and prior.
    if (totalPageCount != 1) {
      if (pageNo == 1) {
        drawNextButton(pageNo);
        writeHtmlTag(divideBlank);
        drawLastButton();
      }
      else if (pageNo == totalPageCount) {
        drawFirstButton();
        writeHtmlTag(divideBlank);
        drawPriorButton(pageNo);
      }
      else {
        drawFirstButton();
        writeHtmlTag(divideBlank);
        drawPriorButton(pageNo);
        writeHtmlTag(divideBlank);
        drawNextButton(pageNo);
        writeHtmlTag(divideBlank);
        drawLastButton();
      }
    }
  }



  private void drawTOCAnchors(int pageNumber, int pageTopY) throws IOException {
    DSTOC toc = _commu.getDSTOC();
    if (toc != null) {
      List nodeList = getTocNodesForPage(toc.getTOCNode(), pageNumber);
      int size = nodeList.size();
      for (int i = 0; i < size; i++) {
        TOCNode node = (TOCNode) nodeList.get(i);
        int x = convertUnitToPixel(node.getX());
        int y = convertUnitToPixel(node.getY());
        String id = getAnchorName(pageNumber, x, y);
        // The page offset is added only to the position, after the name is built, so the name
        // keeps page-relative coordinates.
        y += pageTopY;
        writeIndent();
        writeHtmlTag("<div class=\"anchor\" style=\"position:absolute;left:" + x + "px; top:" + y + "px;width:1px;height:1px;\"><a name=\"" + id + "\">&nbsp</a></div>");
      }
    }
  }

  private void writeTOCFile() throws IOException, OutOfSpaceException {
    writeFramesetFile();
    String tocFileName = getTocFilePath();
    File auxtocfile = auxinfo.getDiskStore().createFile(tocFileName);
    Writer TOCWriter = openOutputWriter(tocFileName);
    try {
      // The indent count is reset because the TOC file is written with its own layout.
      _indentCount = 0;
      DSTOC toc = _commu.getDSTOC();
      String[] nodeStyle = getTextStyle(toc);
      //START write toc file header
      TOCWriter.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
      TOCWriter.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
      TOCWriter.write(getMetaTags());
      TOCWriter.write("\n<style type=\"text/css\">");
      TOCWriter.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
      TOCWriter.write("\n\t.tocNode{" + nodeStyle[0] + "}\n");
      TOCWriter.write("</style>");
      // Section 508 output gets no script, and the nodes get no onclick handlers.
      if (!_params.isSect508Html()) {
        TOCWriter.write("\n<script type=\"text/javascript\">");
        TOCWriter.write("\n\tfunction fold(obj){");
        TOCWriter.write("\n\t\t if(obj.style.display==\"none\"){");
        TOCWriter.write("\n\t\t obj.style.display=\"block\";");
        TOCWriter.write("\n\t\t }else {");
        TOCWriter.write("\n\t\t obj.style.display=\"none\"");
        TOCWriter.write("\n\t\t }");
        TOCWriter.write("\n\t }");
        TOCWriter.write("\n</script>");
      }
      TOCWriter.write("\n<title>JReport " + _exportFileNameHeader + " TOC tree</title>");
      TOCWriter.write("\n</head>");
      TOCWriter.write("\n<body style=\"margin:0;\" ");
      //Set background color header for toc file according to the toc's color value
      String bgcolor = null;
      if (toc != null) {
        bgcolor = HtmlUtil.getColorString(getColorPropertyByName(toc, "Background"));
      }
      if (bgcolor != null) {
        TOCWriter.write("bgcolor=\"#" + bgcolor + "\"");
      }
      TOCWriter.write(">");
      String[] css = {"a", "b"};
      TOCWriter.write("\n\t<div style=\"" + css[0] + "\">");
      if (toc != null) {
        writeTOCNode(toc.getTOCNode(), TOCWriter, rootLayer, toc);
      }
      TOCWriter.write("\n\t</div>");
      TOCWriter.write("\n</body>\n</html>");
    }
    finally {
      auxinfo.getDiskStore().fileUpdated(auxtocfile);
      TOCWriter.close();
    }
  }

  private String rootLayer = "t0";

  private void writeTOCNode(TOCNode node, Writer TOCWriter, String layer,
                            DSTOC toc) throws IOException, OutOfSpaceException {
    if (node != null) {
      String title = HtmlUtil.HTMLEncode(node.getNodeDisplayValue());
      // TOC pages are relative to the current report, so earlier reports' pages are added to match
      // the exported page numbers.
      int pageNumber = accumulatedPageCount + node.getPage();
      int x = convertUnitToPixel(node.getX());
      int y = convertUnitToPixel(node.getY());
      int nodeNum = node.getNodeCount();
      String anchor = getTOCAnchorLink(pageNumber, x, y);
      TOCMap.put(node.getAnchor(), getAnchorName(pageNumber, x, y));
      TOCWriter.write("\n\t<div class=\"tocNode\" ");
      // Only the root gets the TOC font size; nested nodes use 1em and inherit it.
      if (layer.equalsIgnoreCase(rootLayer)) {
        int fontSize = getIntPropertyByName(toc, "FontSize");
        String fontsize = getFontSize(fontSize);
        TOCWriter.write("style=\"font-size:" + fontsize + "\"");
      }
      else {
        TOCWriter.write("style=\"font-size:1em;\"");
      }
      TOCWriter.write(">");

      String nodeImg = getNodeImageName(node.getObjType());
      TOCWriter.write("<img src=\"" + nodeImg + "\"");
      if (nodeNum > 0 && !_params.isSect508Html()) {
        // The layer is passed unquoted, so fold receives the element through its id. Layers nest
        // as t0, t0_0, t0_1_0 and must stay unique per node.
        TOCWriter.write(" onclick=\"fold(" + layer + ");return false;\"");
      }
      TOCWriter.write(" alt=\"" + title + "\" />");
      TOCWriter.write("<a href=\"" + anchor + "\" target=\"content\" title=\"" +
                      title + "\">" + title + "</a>");
      if (nodeNum > 0) {
        TOCWriter.write("<div id=\"" + layer + "\">");
        for (int i = 0; i < nodeNum; i++) {
          writeTOCNode((TOCNode) node.getNode(i), TOCWriter, layer + "_" + i, toc);
        }
        TOCWriter.write("</div>");
      }
      TOCWriter.write("</div>");
    }

  }
  Map usedNodeImgMap = new HashMap();

  private String getNodeImageName(int type) throws IOException,
      OutOfSpaceException {
    String imgName = (String) usedNodeImgMap.get(new Integer(type));
    // Each object type is resolved and its image copied to the export folder once. Types sharing
    // an image, such as label.gif, copy and list that file once per type.
    if (imgName == null) {
      switch (type) {
        case 33:
          imgName = "subreport13.gif";
          break;
        case 34:
          imgName = "crosstab13.gif";
          break;
        case 40:
          imgName = "map_13.gif";
          break;
        case 44:
          imgName = "group13.gif";
          break;
        case 45:
          imgName = "sectionobject13.gif";
          break;
        case 46:
          imgName = "tabular13.gif";
          break;
        case 47:
          imgName = "tabularcell13.gif";
          break;
        case 128:
          imgName = "image13.gif";
          break;
        case 257:
          imgName = "textfiled13.gif";
          break;
        case 258:
          imgName = "label.gif";
          break;
        case 260:
          imgName = "specialfields13.gif";
          break;
        case 265:
        case 266:
        case 16777216:
          imgName = "label.gif";
          break;
        case 512:
          imgName = "section13.gif";
          break;
        case 16385:
        case 262179:
          imgName = "table13.gif";
          break;
        case 262177:
          imgName = "reportbody13.gif";
          break;
        case 262178:
          imgName = "detailinfo13.gif";
          break;
        case 262181:
          imgName = "textbox13.gif";
          break;
        default:
          // unknown object type
          imgName = "label.gif";
          if (JRLog.isTrace(2)) {
            JRLog.error(2, 2400101, new Integer(type));
          }
          break;
      }
      usedNodeImgMap.put(new Integer(type), imgName);
      String source = "resource/images/" + imgName;
      String des = _exportPath + File.separatorChar + imgName;
      File auxtocfile = auxinfo.getDiskStore().createFile(des);
      HtmlUtil.copyResourceFile(source, des);
      auxinfo.getDiskStore().fileUpdated(auxtocfile);
      _rstFileList.add(des);
    }
    return imgName;
  }

  private String getTOCAnchorLink(int pageNum, int x, int y) {
    String filename = getFileNameWithoutPath(pageNum);
    String anchor = getAnchorName(pageNum, x, y);
    return filename + "#" + anchor;
  }

  private String getAnchorName(int pageNum, int x, int y) {
    // Both drawTOCAnchors and writeTOCNode must build this name from the same page number and
    // pixel coordinates, or TOC links miss their targets. Page 3 at 10,20 gives "a3_10x20"; two
    // nodes at the same spot share one anchor.
    return "a" + pageNum + "_" + x + "x" + y;
  }

  void exportDSPage(DSPage page) throws IOException, JRStopEngineException,
      OutOfSpaceException {
    ExpRect pageRect = new ExpRect(getPagePrintArea(page));
    // Only a negative size skips the page; a zero-sized page is still drawn.
    if (isInvisibleRectSize(pageRect)) {
      return;
    }
    pageRect.setBgColor(_commu.getHeaderInfo(0).background);
    indent();
    drawContainerHeader(getStyleID(page), pageRect, null, null, null, false);
    List elements = sortElements(page.getChildren());
    exportElements(elements);
    writeIndent();
    drawContainerFooter();
    deIndent();
  }

  protected boolean isInvisibleRectSize(ExpRect rect) {
    if (rect.getHeight() >= 0 && rect.getWidth() >= 0) {
      return false;
    }
    return true;
  }

  public Rectangle getPagePrintArea(DSPage page) {
    int x = 0;
    int y = 0;
    int w = 0;
    int h = 0;
    // With no margin the whole page area is used, otherwise only the printable area. Coordinates
    // are cut to whole units before being converted to pixels.
    if (_params.isNoMargin()) {
      x = (int) page.getPageArea().getX();
      y = (int) page.getPageArea().getY();
      w = (int) page.getPageArea().getWidth();
      h = (int) page.getPageArea().getHeight();
    }
    else {
      x = (int) page.getPrintableArea().getX();
      y = (int) page.getPrintableArea().getY();
      w = (int) page.getPrintableArea().getWidth();
      h = (int) page.getPrintableArea().getHeight();
    }
    return new Rectangle(convertUnitToPixel(x), convertUnitToPixel(y), convertUnitToPixel(w), convertUnitToPixel(h));
  }

  String styleButtles = "c";

  protected String getStyleID(Object obj) {
    String styleID;
    if (obj instanceof DSPage) {
      // Page classes are keyed by pixel size as "page<height>x<width>", so pages of the same size
      // share one class.
      styleID = "page" + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getHeight()) + "x"
          + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getWidth());
    }
    else if (obj instanceof JRObjectResult) {
      String extenlCSSValue = getStringPropertyByName((JRObjectResult) obj, "ExternalCSSClassValue");
      // An external CSS class value is returned as is and is never cached or numbered.
      if (extenlCSSValue != null && !extenlCSSValue.equals("")) {
        return extenlCSSValue;
      }
      DSTemplatible template = ((JRObjectResult) obj).getTemplate();
      styleID = (String) _idCache.get(template);
      if (styleID == null) {
        // Results and table cells share one template cache and counter, so IDs run c0, c1, ...
        // across both kinds.
        styleID = styleButtles + idIndex++;
        _idCache.put(template, styleID);
      }
    }
    else if (obj instanceof RectCell) {
      DSTableCell cell = ((RectCell) obj).getDSTableCell();
      DSTemplatible template = cell.getTemplate();
      styleID = (String) _idCache.get(template);
      if (styleID == null) {
        styleID = styleButtles + idIndex++;
        _idCache.put(template, styleID);
      }
    }
    else {
      styleID = "DefaultStyleID";
      if (JRLog.isTrace(2)) {
        JRLog.error(2, 2400102, obj);
      }
    }
    return styleID;
  }

  protected int idIndex = 0;
  HashMap _idCache = new HashMap();

  void drawContainerHeader(String styleID, ExpRect rect,
                           String inlineCSS, String internalCSS, String attributes, boolean overflow) throws IOException {
    drawRectHeader(styleID, rect, inlineCSS, internalCSS, attributes, overflow);
  }


  void drawRectHeader(String styleID, ExpRect rect,
                      String inlineCSS, String internalCSS, String attributes, boolean overflow) throws IOException {
    writeHtmlTag("<div ");
    String fullCSS = "";
    if (styleID != null) {
      fullCSS = writeRectCSS(styleID, rect, internalCSS);
      writeHtmlTag(" class=\"" + styleID + "\"");
    }
    if (attributes != null) {
      writeHtmlTag(attributes);
    }
    writeHtmlTag(" style=\"position:absolute;");
    // Content is clipped only when the caller asks for no overflow and a class is given. A div
    // without a style ID always shows its overflow.
    if (!overflow &&
        styleID != null
            ) {
      writeHtmlTag(" overflow:hidden;");
    }
    else {
      writeHtmlTag(" overflow:visible;");
    }
    int borderWidth = rect.getLeftBorder().getLineWidth();
    int w = rect.getWidth();
    // The border widths are taken out of the box, so the visible outer size matches the rect. For
    // example, width 100 with a 2px left and 1px right border gives 97. A side whose style equals
    // borderStyle[0] is not subtracted.
    if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      w = w - borderWidth;
    }
    borderWidth = rect.getRightBorder().getLineWidth();
    if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      w = w - borderWidth;
    }

    int h = rect.getHeight();
    borderWidth = rect.getTopBorder().getLineWidth();
    if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      h = h - borderWidth;
    }
    borderWidth = rect.getBottomBorder().getLineWidth();
    if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      h = h - borderWidth;
    }

    writeRectPosition(rect);
    // Wide borders on a small rect can make the size negative, so it is clamped to 0.
    w = w > 0 ? w : 0;
    h = h > 0 ? h : 0;
    writeHtmlTag("width:" + w + "px;height:" + h + "px;");
    // In inline mode the full class CSS is repeated on the element and inlineCSS is ignored.
    if(_params.isWriteCSSInline()){
        writeHtmlTag(fullCSS);
    }else if (inlineCSS != null) {
        writeHtmlTag(inlineCSS);
    }
    writeHtmlTag("\" >");
  }

  private String buildDivAttributes(int x, int y, int w, int h, String classAttribute, String idAttribute, String styleAttribute, String otherAttributes){
      return null;
  }

  private String getDivEndTag(){
      return "</div>";
  }

  protected String writeRectCSS(String styleID, ExpRect rect,
                                String internalCSS) {
    String css = null;
    // The CSS for a style ID is built and written only once. Later rects with the same ID get the
    // cached string, even if their colors or borders differ. An empty result is cached as "" and
    // no rule is written.
    if (!_idToStyleTable.containsKey(styleID)) {
      StringBuffer styleBuffer = new StringBuffer();
      if (internalCSS != null) {
        styleBuffer.append(internalCSS);
      }
      if (rect != null) {
        styleBuffer.append(HtmlUtil.getHtmlBgColorTags(rect.getBgColor()));
        styleBuffer.append(getBorderStyle(rect));
      }
      if (styleBuffer.length() > 0) {
        writeCSS("\t." + styleID + "{" + styleBuffer.toString() + "}\n");
      }
      css = styleBuffer.toString();
      _idToStyleTable.put(styleID, css);
    }
    else{
        css = (String) _idToStyleTable.get(styleID);      
    }
    return css;
  }

  protected String writeKeyFrames(String keyFrames){
    // Key frames are deduplicated by their body text. The first new body is named KeyFrames0, the
    // next KeyFrames1. If writeCSS fails, null is returned and neither the name nor the index is
    // used up.
    String name = keyframesTable.get(keyFrames);
    if(name == null){
      name = "KeyFrames" + keyFramesIndex;
      if(!writeCSS("\t@-moz-keyframes " + name + " {"+ keyFrames + "}\n"
              + "\t@-webkit-keyframes " + name + " {"+ keyFrames + "}\n"
              + "\t@keyframes " + name + " {"+ keyFrames + "}\n"))
        return null;
      keyframesTable.put(keyFrames, name);
      keyFramesIndex++;
    }
    return name;
  }

  StringBuffer getBorderStyle(String borderName, ExpLineStyle lineStyle) {
    StringBuffer styleBuffer = new StringBuffer();
    // A side is emitted only with a positive width, a non-null color and a style other than
    // borderStyle[0].
    if (lineStyle != null && lineStyle.getLineWidth() > 0 &&
        lineStyle.getColor() != null &&
        !lineStyle.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      styleBuffer.append(borderName).append(":");
      styleBuffer.append(getLineStyleCSS(lineStyle));
    }
    return styleBuffer;
  }

  protected StringBuffer getBorderStyle(ExpRect rect) {
    StringBuffer borderStyle = new StringBuffer();
    // If any of the checked isChangeby flags is set, no border CSS is produced for the rect at
    // all.
    if (!rect.isChangeby_rightBorder() && !rect.isChangeby_bottomBorder() &&
        !rect.isChangeby_leftBorder() && !rect.isChangeby_rightBorder()) {
      borderStyle.append(getBorderStyle("border-top", rect.getTopBorder())).
          append(getBorderStyle("border-bottom", rect.getBottomBorder())).
          append(getBorderStyle("border-left", rect.getLeftBorder())).
          append(getBorderStyle("border-right", rect.getRightBorder()));
    }
    return borderStyle;
  }

 protected List sortElements(Vector elements) {
    List lines = new ArrayList();
    List boxs = new ArrayList();
    List objs = new ArrayList();
    List last = new ArrayList();
    int size = elements.size();
    for (int i = 0; i < size; i++) {
      Object obj = elements.get(i);
      if (obj instanceof DSShape) {
        int type = ((JRObjectResult)obj).getObjectType();
        // line shapes are drawn first
        if (type == 22) {
          lines.add(obj);
        }
        else {
          boxs.add(obj);
        }
      }
      else if (obj instanceof DSTable) {
        last.add(obj);
      }
      else{
        objs.add(obj);
      }

    }
    List result = new ArrayList();
    result.addAll(lines);
    result.addAll(boxs);
    result.addAll(objs);
    result.addAll(last); 
    return result;
  }

  boolean isDrawSectionShape = false;
  void exportElements(List elements) throws IOException, JRStopEngineException,
      OutOfSpaceException {
    if (_params.isUseExtenalCSSValue()) {
      exportElementsExternalCSS(elements);
    }
    else {
      exportGroupedElements(elements);
    }
  }

  boolean isDebugResult = false;
  private int groupDepth = 0;

  protected void writeDebugInfo(JRObjectResult obj) throws IOException {
    writeDebugComment(obj, "");
  }

  private void writeDebugComment(JRObjectResult obj, String info) throws IOException {
    if (isDebugResult) {
      // A non-empty prefix is separated from the class name by "==".
      if (info != null && !info.equals("")) {
        info += "==";
      }
      try {
        writeHtmlTag("<!--" + info + obj.getClass() + " templ name:" +
                     obj.getTemplate().getInstName() + "  template id:" +
                     obj.getTemplateIndex() + "-->");
      }
      catch (IOException e) {
        // A failure writing the debug comment is logged and does not stop the export.
        JRLog.error(2,e);
      }
      writeIndent();
    }

  }

  private void exportElementsExternalCSS(List elements) throws IOException,
      JRStopEngineException, OutOfSpaceException {
    List sections = new ArrayList();
    List shapes = new ArrayList();
    DSTable table = null;
    for (int i = 0; i < elements.size(); i++) {
      Object element = elements.get(i);
      if (element instanceof DSSection) {
        sections.add(element);
      }
      else if (element instanceof DSShape) {
        shapes.add(element);
        // This removes each shape from the caller's list in place, so the caller's list no longer
        // holds shapes afterwards. The decrement keeps the index on the element that slid into the
        // removed slot.
        elements.remove(i);
        i--;
      }
      else if(element instanceof DSTable){
        // Only the last table found is kept; it serves just as a marker that section borders must
        // be drawn again over the tables.
        table = (DSTable) element;
      }
    }
    // The order of steps is part of the output: sections (with the flag set), then shapes, then
    // every remaining element (sections included), then section borders again if a table was seen.
    // Each later div is placed on top of the earlier ones.
    isDrawSectionShape = true;
    int size = sections.size();
    for(int i = 0; i<  size; i++){
      if (exportCache.isExport( (DSSection) sections.get(i))) {
        writeDebugInfo( (DSSection) sections.get(i));
        exportDSSection( (DSSection) sections.get(i));
      }
    }
    isDrawSectionShape = false;
    int size1 = shapes.size();
    for(int i = 0; i < size1; i++){
      if (exportCache.isExport((DSShape) shapes.get(i))) {
        writeDebugInfo( (DSShape) shapes.get(i));
        exportDSShape( (DSShape) shapes.get(i));
      }
    }
    for (int i = 0; i < elements.size(); i++) {
      Object element = elements.get(i);
      exportElement(getRealObject((JRObjectResult) element));
    }
    // Section borders are drawn a second time after the table so they sit above the table's cells.
    if (table != null) {
        isDrawSectionShape = true;
        int size2 = sections.size();
        for(int i = 0; i < size2; i++){
           if (exportCache.isExport((JRObjectResult) sections.get(i))) {
             exportObjectBorder(getRealObject((JRObjectResult) sections.get(i)));
           }
        }
        isDrawSectionShape = false;
    }

  }


}
