/*
 * Supplies a base report object whose DSTemplatible methods mostly return fixed placeholder values
 * instead of reading anything from a result object or record. Most getters are final, so
 * subclasses cannot change what they return; no final getter reads its JRObjectResult or Record
 * arguments. The overridable members are getPropertyByName, getProperty, isLinkable, the
 * getXxxChangeByType group, the getBased getters, getDefaultProperties, isFromHTMLParse and the
 * ImageProvider overload of writePrim. The only state kept here is a template index, which callers
 * set and read back through a matching setter and getter pair.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.Record;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.Propertiable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

/**
 * Default implementation of the interface DSTemplatible that returns empty values.
 */
public abstract class JetRptTemplatible extends JetRptObject implements DSTemplatible {

	/**
	 * Starts at -1 until setTemplateIndex is called. Being transient, it is skipped by default
	 * Java serialization, so it is back at the int default of 0 after deserialization (the -1
	 * initializer does not run then).
	 */
	private transient int templateIndex = -1;


	/**
	 * Stores the value unchecked; negative or out-of-range indexes are accepted and returned as
	 * given by getTemplateIndex.
	 */
	public final void setTemplateIndex(int idx){
		templateIndex = idx;
	}

	public final int getTemplateIndex() {
		return templateIndex;
	}

	/**
	 * Looks the property up through nameToProperty, inherited from JetRptObject, so name lookup
	 * can find a property even though the short-keyed getProperty below returns null unless
	 * overridden.
	 */
	public jet.util.Propertiable getPropertyByName(String propertyName){
		return nameToProperty( propertyName);
	}

	public jet.util.Propertiable getProperty(short propertyName){
		return null;
	}

	/**
	 * Not final, so a subclass can report itself as linkable.
	 */
	public  boolean isLinkable(){
		return false;
	}

	/**
	 * Every change-by-type getter returns -1 and is overridable, unlike the final per-result
	 * getters further down.
	 */
	public short getTopLineChangeByType(){return -1;}
	public short getBottomLineChangeByType(){return -1;}
	public short getLeftLineChangeByType(){return -1;}
	public short getRightLineChangeByType(){return -1;}
	public short getFontFaceChangeByType(){return -1;}
	public short getFontSizeChangeByType(){return -1;}
	public short getBoldChangeByType(){return -1;}
	public short getItalicChangeByType(){return -1;}
	public short getUnderlineChangeByType(){return -1;}
	public short getForegroundChangeByType(){return -1;}
	public short getBackgroundByType(){return -1;}


	/**
	 * Null, not an empty template, so callers must null-check before following the based object.
	 */
	public DSTemplatible getBasedArea(){return null;}
	public DSTemplatible getBasedMapTextField(){return null;}
	public DSTemplatible getBasedMapDBField(){return null;}

	/**
	 * Returns null rather than an empty Hashtable.
	 */
	public Hashtable getDefaultProperties(){ return null;}



	public boolean isFromHTMLParse(){return false;}


	/**
	 * Geometry is 0 for any dso, including null, since the argument is never read; being final,
	 * subclasses cannot supply real coordinates through these methods.
	 */
	public final int getX(JRObjectResult dso){ return 0;}
	public final int getY(JRObjectResult dso){ return 0;}
	public final int getWidth(JRObjectResult dso){ return 0;}
	public final int getHeight(JRObjectResult dso){ return 0;}

	public final boolean getInvisible(JRObjectResult dso){ return false;}


	public final boolean getExportToCSV(JRObjectResult dso){ return false;}
	public final boolean getExportToXLS(JRObjectResult dso){ return false;}

	/**
	 * String getters here return the empty string, never null, so callers can use the result
	 * without a null check.
	 */
	public final String getFontFace(JRObjectResult dso){ return "";}
	public final int getFontSize(JRObjectResult dso){ return 0;}
	public final boolean getBold(JRObjectResult dso){ return false;}
	public final boolean getItalic(JRObjectResult dso){ return false;}
	public final boolean getStrikeOut(JRObjectResult dso){ return false;}
	public final boolean getUnderline(JRObjectResult dso){ return false;}

	public final boolean getWordWrap(JRObjectResult dso){ return false;}
	public final boolean getShadow(JRObjectResult dso){ return false;}
	public final boolean getTransWhileToHtml(JRObjectResult dso){ return false;}
	public final int getMaxWidth(JRObjectResult dso){ return 0;}
	public final int getBorderWidth(JRObjectResult dso){ return 0;}
	public final int getTopLine(JRObjectResult dso){ return 0;}
	public final int getBottomLine(JRObjectResult dso){ return 0;}
	public final int getLeftLine(JRObjectResult dso){ return 0;}
	public final int getRightLine(JRObjectResult dso){ return 0;}
	public final boolean getSuppressedIfNull(JRObjectResult dso){ return false;}
	public final int getAlignment(JRObjectResult dso){ return 0;}
	/**
	 * The Record-taking overloads give the same constant as their single-argument forms, so
	 * passing a record never changes the result.
	 */
	public final boolean getSuppressedIfNull(JRObjectResult dso, Record rec){ return false;}

	/**
	 * Every Color getter in this class returns black, including background, fill, border, line and
	 * shadow colors.
	 */
	public final Color getPatternColor(JRObjectResult dso){ return Color.BLACK;}
	public final int getPatternStyle(JRObjectResult dso){ return 0;}
	public final Color getForeground(JRObjectResult dso){ return Color.BLACK;}

	public final String getFormat(JRObjectResult dso, Record rec){return "";}

	public final String getFormat(JRObjectResult dso){return "";}

	public final String getDisplayNull(JRObjectResult dso){return "";}

	public final String getDisplayNull(JRObjectResult dso, Record rec){return "";}


	public final boolean getIsXHeader(JRObjectResult dso){return false;}

	public final boolean getSuppressAggreate(JRObjectResult dso){return false;}

	public final boolean getAutoFit(JRObjectResult dso){return false;}

	public final boolean getSuppressed(JRObjectResult dso){return false;}

	public final String getColumnName(JRObjectResult dso){return "";}

	public final String getText(JRObjectResult dso){return "";}
	public final String getText(JRObjectResult dso, Record rec){return "";}
	public final int getFieldType(JRObjectResult dso){return 0;}
	public final Color getBorderColor(JRObjectResult dso){return Color.BLACK;}
	public final String getParameter(JRObjectResult dso){return "";}
	public final int getDepth(JRObjectResult dso){return 0;}
	public final int getTopAttachPosX(JRObjectResult dso){return 0;}
	public final int getTopAttachPosY(JRObjectResult dso){return 0;}
	public final int getBottomAttachPosX(JRObjectResult dso){return 0;}
	public final int getBottomAttachPosY(JRObjectResult dso){return 0;}
	public final int getRecordsPerPage(JRObjectResult dso){return 0;}
	public final int getMaxPageNumber(JRObjectResult dso){return 0;}
	public final String getQueryName(JRObjectResult dso){return "";}
	public final String getSqlStatement(JRObjectResult dso){return "";}
	/**
	 * Returns the shared ImageResource.BLANK_IMAGERES value rather than null, so image consumers
	 * always get an object.
	 */
	public final ImageResource getImg(JRObjectResult dso){return ImageResource.BLANK_IMAGERES;}
	public final Color getBackground(JRObjectResult dso){return Color.BLACK;}
	public final boolean getHasBorder(JRObjectResult dso){return false;}
	public final int getHorizontalGap(JRObjectResult dso){ return 0;}
	public final int getVerticalGap(JRObjectResult dso){ return 0;}
	public final int getBoundaryValue(JRObjectResult dso){ return 0;}
	public final boolean getShowBorder(JRObjectResult dso){ return false;}
	/**
	 * Color.black and Color.BLACK are the same constant, so this matches the other color getters.
	 */
	public final Color getShadowColor(JRObjectResult dso){ return Color.black;}
	public final String getRtfFile(JRObjectResult dso){ return "";}
	public final int getXDepth(JRObjectResult dso){ return 0;}
	public final int getYDepth(JRObjectResult dso){ return 0;}

	public final int getIndex(JRObjectResult dso){ return 0;}
	public final Color getFillColor(JRObjectResult dso){ return Color.BLACK;}
	public final String getOrderby(JRObjectResult dso){ return "";}
	public final int getSortOrder(JRObjectResult dso){ return 0;}
	public final String getGroup(JRObjectResult dso){ return "";}
	public final Color getLineColor(JRObjectResult dso){ return Color.BLACK;}
	public final int getLineStyle(JRObjectResult dso){ return 0;}
	public final int getLineWidth(JRObjectResult dso){ return 0;}
	public final int getBorderStyle(JRObjectResult dso){ return 0;}
	public final int getGroupNumber(JRObjectResult dso){ return 0;}
	public final int getStartAngle(JRObjectResult dso){ return 0;}
	public final int getArcAngle(JRObjectResult dso){ return 0;}
	public final int getCornerFactor(JRObjectResult dso){ return 0;}
	public final int getRecordLocation(JRObjectResult dso){ return 0;}
	public final boolean getOnNewPage(JRObjectResult dso){ return false;}
	public final boolean getCanCrossPage(JRObjectResult dso){ return false;}
	public final boolean getSuppressBlankSection(JRObjectResult dso){ return false;}
	public final boolean getFillWholePage(JRObjectResult dso){ return false;}
	public final boolean getSuppressEmpty(JRObjectResult dso){ return false;}
	public final boolean getAutoSize(JRObjectResult dso){ return false;}
	public final boolean getVerticalLayout(JRObjectResult dso){ return false;}
	public final boolean getRowTotalOnTop(JRObjectResult dso){ return false;}

	public final boolean getColumnTotalOnLeft(JRObjectResult dso){return false;}

	public final boolean getRepeatRowHeader(JRObjectResult dso){return false;}
	public final boolean getAvoidOrphanHeader(JRObjectResult dso){return false;}
	public final boolean getRepeat(JRObjectResult dso){return false;}
	public final boolean getSuppressInLastPage(JRObjectResult dso){return false;}
	public final boolean getToBottom(JRObjectResult dso){ return false;}
	public final String getAlt(JRObjectResult dso){ return "";}
	public final String getAlt(JRObjectResult dso, Record rec){ return "";}
    public final boolean getCacheSection(JRObjectResult dso){ return false;}


	/**
	 * The ChBy flags take no result argument and are all false, meaning none of these properties
	 * is reported as changed by anything.
	 */
	public final boolean getBackgroundChBy(){ return false;}
	public final boolean getShadowChBy(){ return false;}
	public final boolean getFontFaceChBy(){ return false;}
	public final boolean getFontSizeChBy(){ return false;}
	public final boolean getBoldChBy(){ return false;}
	public final boolean getItalicChBy(){ return false;}
	public final boolean getStrikeOutChBy(){ return false;}
	public final boolean getUnderlineChBy(){ return false;}
	public final boolean getBorderWidthChBy(){ return false;}
	public final boolean getForegroundChBy(){ return false;}
	public final boolean getAlignmentChBy(){ return false;}
	public final boolean getTopLineChBy(){ return false;}
	public final boolean getBottomLineChBy(){ return false;}
	public final boolean getLeftLineChBy(){ return false;}
	public final boolean getRightLineChBy(){ return false;}
	public final boolean getBorderColorChBy(){ return false;}
	public final boolean getPictureNameChBy(){ return false;}
	public final boolean getShadowColorChBy(){ return false;}
	public final boolean getLineColorChBy(){ return false;}
	public final boolean getLineStyleChBy(){ return false;}
	public final boolean getBorderStyleChBy(){ return false;}
	public final boolean getExportToCSVChBy(){ return false;}
	public final boolean getExportToXLSChBy(){ return false;}
	public final boolean getColumnNameChBy(){ return false;}
	public final boolean getOrderbyChBy(){ return false;}
	public final boolean getMainColumnChBy(){ return false;}
	public final boolean getRelativeFieldChBy(){ return false;}

	public final boolean getGroupByChBy(){ return false;}
	public final boolean getParameterChBy(){ return false;}

	public final String getLabel(JRObjectResult dso){ return "";}
	public final boolean getUnderlay(JRObjectResult dso){ return false;}
	public final boolean getShowBottomLine(JRObjectResult dso){ return false;}
	public final boolean getTileDetailSection(JRObjectResult dso){return false;}
	public final boolean getTileHorizontal(JRObjectResult dso){return false;}
	public final boolean getEmbedded(JRObjectResult dso){ return false;}
	public final String getReport(JRObjectResult dso){ return "";}
	public final String getDataSourceName(JRObjectResult dso){ return "";}

	public final int getColumnNumber(JRObjectResult dso){ return 0;}
	public final int getRowNumber(JRObjectResult dso){ return 0;}
	public final boolean getKeepGroupTogether(JRObjectResult dso){ return false;}
	public final int getTopN(JRObjectResult dso){ return 0;}
	public final int getGroupType(JRObjectResult dso){ return 0;}
	public final String getOthersName(JRObjectResult dso){ return "";}
	public final String getGroupBy(JRObjectResult dso){ return "";}
	public final String getGroupOrder(JRObjectResult dso){ return "";}
	public final int getSpecialFunc(JRObjectResult dso){ return 0;}
	public final boolean getNeedTopN(JRObjectResult dso){ return false;}
	public final boolean getKeepOthers(JRObjectResult dso){ return false;}

	public final String getGrant(JRObjectResult dso) { return "";}
	public final boolean getCascade(JRObjectResult dso) { return false;}
	public final boolean getRepeatWhileGF(JRObjectResult dso) { return false;}
	public final String getGroupMask(JRObjectResult dso) { return "";}

	/**
	 * A count of 0 that matches the empty table from getPrimProp.
	 */
	public final short getPrimPropS(){ return (short)0;}

	/**
	 * Builds a fresh empty Hashtable on each call, so entries a caller puts in it are not visible
	 * to later calls.
	 */
	public final Hashtable getPrimProp(){ return new Hashtable();}

	/**
	 * Also a new empty table per call, with the same consequence as getPrimProp.
	 */
	public final IntKeyHashtable getChangByF(){ return new IntKeyHashtable();}

	/**
	 * False for every propID and tml, null included.
	 */
	public final boolean isByOther(int propID, DSTemplatible tml){ return false;}

	/**
	 * Both of these final overloads throw UnsupportedOperationException before touching out, so
	 * callers that serialize through them must use the ImageProvider overload instead.
	 */
	public final short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out) throws IOException{throw new UnsupportedOperationException();}
	public final short writePrim(short propNameCount, HashVector<String, Short> propNames, String imgBasedPath, DataOutput out) throws IOException{throw new UnsupportedOperationException();}


	/**
	 * Writes nothing to out and reports 0; it is not final, so a subclass can override it to write
	 * real properties.
	 */
	@Override
	public short writePrim(short propNameCount,
			HashVector<String, Short> propNames, DataOutput out,ImageProvider imgProvider) throws IOException {
		return 0;
	}
}
