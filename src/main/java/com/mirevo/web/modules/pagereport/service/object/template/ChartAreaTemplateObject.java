/*
 * Represents a chart area as a report template object that answers every property query with a
 * fixed default value. The constructor stores the owning chart platform, and getParent hands that
 * same reference back. getBelongFormInstName defers to the superclass. Every other getter returns
 * 0, false or null whatever it is passed. Every writePrim overload returns 0 without touching its
 * output stream, so serialising this object adds no bytes.
 */
package com.mirevo.web.modules.pagereport.service.object.template;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.Record;
import jet.controls.JetContainable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.util.HashVector;
import jet.util.Propertiable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

/**
 * Extends JetRptObject and implements DSTemplatible. Both supertypes are satisfied by constant
 * returns rather than by reading the report result, so no method here depends on the
 * JRObjectResult or Record it receives.
 */
public class ChartAreaTemplateObject extends JetRptObject implements DSTemplatible {
   /**
    * Holds the owning chart platform. It starts as null and is only assigned in the constructor,
    * so it keeps whatever reference was passed there, including null.
    */
   JetRptChartPlatform parent = null;

   /**
    * Stores the given platform without checking it. A null argument leaves getParent returning
    * null.
    */
   public ChartAreaTemplateObject(JetRptChartPlatform parent){
      this.parent = parent;
   }
   
   /**
    * Returns the stored platform under the wider JetContainable type. This compiles only because
    * JetRptChartPlatform is assignable to JetContainable. Callers get back the exact instance
    * passed to the constructor.
    */
   public JetContainable getParent(){
      return parent;
   }

   /**
    * Reports object type 0 to any caller that branches on the type code.
    */
   @Override
   public int getObjectType() {
         return 0;
   }

   /**
    * Always false, so this area is never offered as a link target or source through this flag.
    */
   @Override
   public boolean isLinkable() {
         return false;
   }

   /**
    * Geometry getters all return 0, which places the area at the origin with zero size. For
    * example, a caller computing the right edge as getX plus getWidth gets 0 + 0 = 0.
    */
   @Override
   public int getX(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getY(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getWidth(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getHeight(JRObjectResult res) {

         return 0;
   }

   /**
    * Returns false, so the area is never marked invisible through this getter.
    */
   @Override
   public boolean getInvisible(JRObjectResult res) {

         return false;
   }

   /**
    * The CSV and XLS export flags below both return false.
    */
   @Override
   public boolean getExportToCSV(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getExportToXLS(JRObjectResult res) {

         return false;
   }

   /**
    * Font face is null and font size is 0, so a caller building a font from these values must
    * handle a missing face and a zero size.
    */
   @Override
   public String getFontFace(JRObjectResult res) {

         return null;
   }

   @Override
   public int getFontSize(JRObjectResult res) {

         return 0;
   }

   @Override
   public boolean getBold(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getItalic(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getUnderline(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getShadow(JRObjectResult res) {

         return false;
   }

   /**
    * Maximum width, border width and the four line values that follow are all 0.
    */
   @Override
   public int getMaxWidth(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getBorderWidth(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getTopLine(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getBottomLine(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getLeftLine(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getRightLine(JRObjectResult res) {

         return 0;
   }

   /**
    * Alignment and pattern style both return 0 whatever result is passed.
    */
   @Override
   public int getAlignment(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getPatternStyle(JRObjectResult res) {

         return 0;
   }

   /**
    * The background, foreground and border colour getters all return null rather than a default
    * Color, so callers that paint with them must handle null.
    */
   @Override
   public Color getBackground(JRObjectResult res) {

         return null;
   }

   @Override
   public Color getForeground(JRObjectResult res) {

         return null;
   }

   /**
    * Returns no column name and a field type of 0, so nothing here binds the area to a data
    * column.
    */
   @Override
   public String getColumnName(JRObjectResult res) {

         return null;
   }

   @Override
   public int getFieldType(JRObjectResult res) {

         return 0;
   }

   @Override
   public Color getBorderColor(JRObjectResult res) {

         return null;
   }

   /**
    * Depth and the top and bottom attach positions are all 0. This matches the zero geometry
    * returned above.
    */
   @Override
   public int getDepth(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getTopAttachPosX(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getTopAttachPosY(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getBottomAttachPosX(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getBottomAttachPosY(JRObjectResult res) {

         return 0;
   }

   /**
    * Both paging getters return 0: records per page is 0 and the maximum page number is 0.
    */
   @Override
   public int getRecordsPerPage(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getMaxPageNumber(JRObjectResult res) {

         return 0;
   }

   /**
    * Query name and SQL statement are null, so this object supplies no data source of its own.
    */
   @Override
   public String getQueryName(JRObjectResult res) {

         return null;
   }

   @Override
   public String getSqlStatement(JRObjectResult res) {

         return null;
   }

   /**
    * No image resource is returned.
    */
   @Override
   public ImageResource getImg(JRObjectResult res) {

         return null;
   }

   @Override
   public boolean getHasBorder(JRObjectResult res) {

         return false;
   }

   /**
    * Gaps and the boundary value are all 0.
    */
   @Override
   public int getHorizontalGap(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getVerticalGap(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getBoundaryValue(JRObjectResult res) {

         return 0;
   }

   @Override
   public boolean getShowBorder(JRObjectResult res) {

         return false;
   }

   /**
    * Shadow colour and RTF file name are null.
    */
   @Override
   public Color getShadowColor(JRObjectResult res) {

         return null;
   }

   @Override
   public String getRtfFile(JRObjectResult res) {

         return null;
   }

   @Override
   public int getXDepth(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getYDepth(JRObjectResult res) {

         return 0;
   }
   
   /**
    * The only getter besides getParent that does not return a constant. It returns whatever the
    * superclass holds as the owning form instance name.
    */
   public String getBelongFormInstName() {
         return super.getBelongFormInstName();
   }

   /**
    * Returns index 0 regardless of the result object.
    */
   @Override
   public int getIndex(JRObjectResult res) {

         return 0;
   }

   /**
    * Fill colour is null, matching the other colour getters.
    */
   @Override
   public Color getFillColor(JRObjectResult res) {

         return null;
   }

   /**
    * Ordering, sort order and group getters return null or 0, so no sorting or grouping is taken
    * from this object.
    */
   @Override
   public String getOrderby(JRObjectResult res) {

         return null;
   }

   @Override
   public int getSortOrder(JRObjectResult res) {

         return 0;
   }

   @Override
   public String getGroup(JRObjectResult res) {

         return null;
   }

   /**
    * Line colour is null, and line style and line width are 0.
    */
   @Override
   public Color getLineColor(JRObjectResult res) {

         return null;
   }

   @Override
   public int getLineStyle(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getLineWidth(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getBorderStyle(JRObjectResult res) {

         return 0;
   }

   /**
    * Start angle, arc angle and corner factor are all 0, so no arc or rounding is described.
    */
   @Override
   public int getStartAngle(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getArcAngle(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getCornerFactor(JRObjectResult res) {

         return 0;
   }

   /**
    * The section and page behaviour flags from here down to getToBottom all return false.
    */
   @Override
   public boolean getOnNewPage(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getCanCrossPage(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getSuppressBlankSection(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getFillWholePage(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getSuppressEmpty(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getAutoSize(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getVerticalLayout(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getRowTotalOnTop(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getColumnTotalOnLeft(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getRepeatRowHeader(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getAvoidOrphanHeader(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getRepeat(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getSuppressInLastPage(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getToBottom(JRObjectResult res) {

         return false;
   }

   /**
    * Both getAlt overloads return null. The one taking a Record ignores the current record.
    */
   @Override
   public String getAlt(JRObjectResult res) {

         return null;
   }

   @Override
   public String getAlt(JRObjectResult res, Record currentRecord) {

         return null;
   }

   /**
    * Underlay, bottom line, tiling and embedding flags are all false.
    */
   @Override
   public boolean getUnderlay(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getShowBottomLine(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getTileDetailSection(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getTileHorizontal(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getEmbedded(JRObjectResult res) {

         return false;
   }

   /**
    * The report name and data source name are both null.
    */
   @Override
   public String getReport(JRObjectResult res) {

         return null;
   }

   @Override
   public String getDataSourceName(JRObjectResult res) {

         return null;
   }

   /**
    * Column number, row number and the group settings that follow return 0, false or null.
    */
   @Override
   public int getColumnNumber(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getRowNumber(JRObjectResult res) {

         return 0;
   }

   @Override
   public boolean getKeepGroupTogether(JRObjectResult res) {

         return false;
   }

   @Override
   public int getGroupNumber(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getTopN(JRObjectResult res) {

         return 0;
   }

   @Override
   public int getGroupType(JRObjectResult res) {

         return 0;
   }

   @Override
   public String getOthersName(JRObjectResult res) {

         return null;
   }

   @Override
   public String getGroupBy(JRObjectResult res) {

         return null;
   }

   @Override
   public String getGroupOrder(JRObjectResult res) {

         return null;
   }

   @Override
   public int getSpecialFunc(JRObjectResult res) {

         return 0;
   }

   @Override
   public boolean getNeedTopN(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getKeepOthers(JRObjectResult res) {

         return false;
   }

   /**
    * Grant is null and cascade is false.
    */
   @Override
   public String getGrant(JRObjectResult res) {

         return null;
   }

   @Override
   public boolean getCascade(JRObjectResult res) {

         return false;
   }

   /**
    * Record location is 0, group mask is null and repeat-while flag is false.
    */
   @Override
   public int getRecordLocation(JRObjectResult res) {

         return 0;
   }

   @Override
   public String getGroupMask(JRObjectResult res) {

         return null;
   }

   @Override
   public boolean getRepeatWhileGF(JRObjectResult res) {

         return false;
   }

   /**
    * Returns 0 for the primary property short and null for the primary property table. Callers
    * iterating that table must handle null.
    */
   @Override
   public short getPrimPropS() {

         return 0;
   }

   @Override
   public Hashtable getPrimProp() {

         return null;
   }

   /**
    * Returns false for every otherType and template, including a null template.
    */
   @Override
   public boolean isByOther(int otherType, DSTemplatible template) {

         return false;
   }

   /**
    * Writes nothing to out and returns 0 whatever order is given. For example, order 5 yields 0
    * and the stream length is unchanged.
    */
   @Override
   public short writePrim(short order, HashVector<String, Short> relationMap, DataOutput out)
                  throws IOException {

         return 0;
   }

   /**
    * Behaves like the overload above. templateId and relationMap are not read, and the result is
    * 0.
    */
   @Override
   public short writePrim(short order, HashVector<String, Short> relationMap, String templateId,
                  DataOutput out) throws IOException {

         return 0;
   }

   /**
    * All ChangeByType getters from here to getBackgroundByType return short 0.
    */
   @Override
   public short getTopLineChangeByType() {

         return 0;
   }

   @Override
   public short getBottomLineChangeByType() {

         return 0;
   }

   @Override
   public short getLeftLineChangeByType() {

         return 0;
   }

   @Override
   public short getRightLineChangeByType() {

         return 0;
   }

   @Override
   public short getFontFaceChangeByType() {

         return 0;
   }

   @Override
   public short getFontSizeChangeByType() {

         return 0;
   }

   @Override
   public short getBoldChangeByType() {

         return 0;
   }

   @Override
   public short getItalicChangeByType() {

         return 0;
   }

   @Override
   public short getUnderlineChangeByType() {

         return 0;
   }

   @Override
   public short getForegroundChangeByType() {

         return 0;
   }

   @Override
   public short getBackgroundByType() {

         return 0;
   }

   /**
    * The based area, based text field and based database field lookups all return null, so there
    * is no template to inherit from.
    */
   @Override
   public DSTemplatible getBasedArea() {

         return null;
   }

   @Override
   public DSTemplatible getBasedMapTextField() {

         return null;
   }

   @Override
   public DSTemplatible getBasedMapDBField() {

         return null;
   }

   /**
    * Returns null rather than an empty table for the default properties.
    */
   @Override
   public Hashtable getDefaultProperties() {

         return null;
   }

   /**
    * Returns null for every property id, and is not marked as an override.
    */
   public Propertiable getProperty(short propId) {

         return null;
   }

   /**
    * Returns null for any name, including null or an empty name.
    */
   @Override
   public Propertiable getPropertyByName(String propName) {

         return null;
   }

   /**
    * Label and pattern colour are both null.
    */
   @Override
   public String getLabel(JRObjectResult res) {

         return null;
   }

   @Override
   public Color getPatternColor(JRObjectResult res) {


         return null;
   }

   /**
    * Both getFormat overloads return null. The Record argument is ignored.
    */
   @Override
   public String getFormat(JRObjectResult res, Record currentRecord) {

         return null;
   }

   @Override
   public String getFormat(JRObjectResult res) {

         return null;
   }

   /**
    * Both display-null overloads return null, with or without a record.
    */
   @Override
   public String getDisplayNull(JRObjectResult res) {

         return null;
   }

   @Override
   public String getDisplayNull(JRObjectResult res, Record currentRecord) {

         return null;
   }

   /**
    * The x-header, aggregate suppression, auto-fit and suppressed flags all return false.
    */
   @Override
   public boolean getIsXHeader(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getSuppressAggreate(JRObjectResult res) {

         return false;
   }

   @Override
   public boolean getAutoFit(JRObjectResult res) {


         return false;
   }

   @Override
   public boolean getSuppressed(JRObjectResult res) {


         return false;
   }

   /**
    * Both getText overloads and getParameter return null. No text is produced for any record.
    */
   @Override
   public String getText(JRObjectResult res) {


         return null;
   }

   @Override
   public String getText(JRObjectResult res, Record currentRecord) {

         return null;
   }

   @Override
   public String getParameter(JRObjectResult res) {


         return null;
   }

   /**
    * Every ChBy flag from here to getPictureNameChBy returns false.
    */
   @Override
   public boolean getAlignmentChBy() {


         return false;
   }

   @Override
   public boolean getLineStyleChBy() {


         return false;
   }

   @Override
   public boolean getLineColorChBy() {


         return false;
   }

   @Override
   public boolean getBorderStyleChBy() {


         return false;
   }

   @Override
   public boolean getForegroundChBy() {


         return false;
   }

   @Override
   public boolean getBackgroundChBy() {


         return false;
   }

   @Override
   public boolean getShadowChBy() {


         return false;
   }

   @Override
   public boolean getColumnNameChBy() {


         return false;
   }

   @Override
   public boolean getOrderbyChBy() {


         return false;
   }

   @Override
   public boolean getFontFaceChBy() {


         return false;
   }

   @Override
   public boolean getFontSizeChBy() {

         return false;
   }

   @Override
   public boolean getBoldChBy() {


         return false;
   }

   @Override
   public boolean getItalicChBy() {


         return false;
   }

   @Override
   public boolean getStrikeOutChBy() {


         return false;
   }

   @Override
   public boolean getUnderlineChBy() {


         return false;
   }

   @Override
   public boolean getBorderWidthChBy() {


         return false;
   }

   @Override
   public boolean getExportToCSVChBy() {


         return false;
   }

   @Override
   public boolean getExportToXLSChBy() {


         return false;
   }

   @Override
   public boolean getBorderColorChBy() {


         return false;
   }

   @Override
   public boolean getTopLineChBy() {


         return false;
   }

   @Override
   public boolean getLeftLineChBy() {


         return false;
   }

   @Override
   public boolean getRightLineChBy() {


         return false;
   }

   @Override
   public boolean getBottomLineChBy() {


         return false;
   }

   @Override
   public boolean getMainColumnChBy() {


         return false;
   }

   @Override
   public boolean getRelativeFieldChBy() {


         return false;
   }

   @Override
   public boolean getShadowColorChBy() {


         return false;
   }

   @Override
   public boolean getGroupByChBy() {

         return false;
   }

   @Override
   public boolean getPictureNameChBy() {


         return false;
   }

   /**
    * The HTML transformation and suppress-if-null flags return false, and the Record overload
    * ignores its record.
    */
   @Override
   public boolean getTransWhileToHtml(JRObjectResult res) {


         return false;
   }

   @Override
   public boolean getSuppressedIfNull(JRObjectResult res) {


         return false;
   }

   @Override
   public boolean getSuppressedIfNull(JRObjectResult res, Record currentRecord) {


         return false;
   }

   /**
    * Word wrap and strike-out are both false.
    */
   @Override
   public boolean getWordWrap(JRObjectResult res) {


         return false;
   }

   @Override
   public boolean getStrikeOut(JRObjectResult res) {


         return false;
   }
   
   /**
    * Section caching is reported as false.
    */
   @Override
   public boolean getCacheSection(JRObjectResult res){
         
         return false;
   }

   /**
    * The parameter ChBy flag is false, like the other ChBy getters above.
    */
   @Override
   public boolean getParameterChBy() {
      return false;
   }

   /**
    * Reports that this object did not come from HTML parsing.
    */
   @Override
   public boolean isFromHTMLParse() {
         return false;
   }

/**
 * This writePrim overload takes an image provider and is not marked as an override. It ignores the
 * provider and every other argument, writes nothing to out, and returns 0.
 */
public short writePrim(short order, HashVector<String, Short> relationMap,DataOutput out,ImageProvider provider) 
		throws IOException{
	   
	   return 0;
   
}
}
