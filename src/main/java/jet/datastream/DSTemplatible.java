/*
 * Declares the interface for objects that carry an integer type code from the constants below, a
 * String-keyed property table, child objects and a long set of attribute getters, most of which
 * are resolved against a JRObjectResult and some also against a Record. The object-type constants
 * and the attribute-code constants are two separate numbering spaces, so one number can mean
 * different things depending on where it is read: 0x12 is both ARCSHAPE and TILE_HORIZONTAL_CODE.
 * The ChBy and ChangeByType methods take no result and report per-attribute flags. The writePrim
 * overloads write the primary properties to a DataOutput.
 */
package jet.datastream;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;


public interface DSTemplatible extends PropertySetable {
	/**
	 * REPORT_OBJECT and END both equal 1, so a getObjectType result of 1 matches either name, and
	 * a switch can use only one of them as a case label.
	 */
	int REPORT_OBJECT = 1;
	int END		  	= 0x0001;

	int ERROR	= 0x0002;

	/**
	 * Every shape code from SHAPE through BOX lies between 0x10 and 0x1f.
	 */
	int SHAPE 			  = 0x0010;
	int ARCSHAPE                 = 0x0012;
	int OVALSHAPE                 = 0x0013;
	int ROUNDBOXSHAPE              = 0x0014;
	int LINE 			  = 0x0016;
	int BOX 			  = 0x0017;
	/**
	 * Every code from CONTAINER through TABULAR_CELL lies between 0x20 and 0x2f, and that range
	 * includes MAP, AREA and the TOC codes.
	 */
	int CONTAINER			  = 0x0020;
	int SUB_REPORT			  = 0x0021;
	int CROSS_TAB			  = 0x0022;
	int TEXTOBJECT		  = 0x0024;
	int COMPFLOAT		  = 0x0025;
	int COMPCHART		  = 0x0026;
	int COMPCROSSTAB	  = 0x0027;
	int MAP					= 0x0028;
        int AREA                            = 0x0029;
	int TOC				= 0x002a;
	int TOCNODE			= 0x002b;
	int TOCGRP  = 0x002c;
	int SECTION_OBJECT	  = 0x002d;
	int TABULAR		      = 0x002e;
    int TABULAR_CELL      = 0x002f;

	/**
	 * The chart codes run from 0x40 to 0x54, so a range check that stops at 0x4f would miss
	 * CHARTHEATMAPLEGEND and everything after it.
	 */
	int CHART			  = 0x0040;
	int BARCHART         		=	0x0041;
	int PIECHART			=	0x0042;
	int LINECHART			=	0x0043;
	int AREACHART			=	0x0044;
	int CHARTLABEL			=	0x0045;
	int CHARTLEGEND			=	0x0046;
	int CHARTPLATFORM		=	0x0047;
	int CHARTCOORDINATEPAPER	=       0x0048;
	int CHARTDATASOURCE		=	0x0049;
	int CHART2DCOORDINATEPAPER	=	0x004a;
	int CHART3DCOORDINATEPAPER	=	0x004b;
	int CHARTNODE		        =	0x004c;
	int CHARTORGNODE		=	0x004d;
	int CHARTORGNODELINE		=	0x004e;
	int CHARTHEATMAPGROUPRECT	=	0x004f;
	int CHARTHEATMAPLEGEND		=	0x0050;
	int CHARTBARSIZEPATTERN		=	0x0051;
	int CHARTRANGEBOX			= 0x0052;
	int CHARTGRAPH 		= 0x0053;
	int CHARTGRAPHCHILD	= 0x0054;


	int PICTURE			  = 0x0080;
	int MEDIAFIELD		  = 0x0081;

	/**
	 * Field codes run from 0x100 through 0x10c.
	 */
	int FIELD 			  = 0x0100;
	int TEXTFIELD 		  = 0x0101;
	int DBFIELD			  = 0x0102;
	int GROUPFIELD		  = 0x0103;
	int SYSTEMFIELD		  = 0x0104;
	int PARAMETERFIELD 	  = 0x0105;
	int OTHERFIELD		  = 0x0106;
	int JETRPTCTFIELD		  = 0x0107;
	int BARCODEFIELD		  = 0x0108;
	int MAPLABEL			  = 0x0109;
	int MAPDBFIELD			  = 0x010a;
	int TABLEFIELD			  = 0x010b;
	int CHARTMARKEREFIELD		  = 0x010c;

	/**
	 * Section panel codes run from 0x200 to 0x209, and PARALLELDETAIL_PANEL jumps to 0x20f.
	 */
	int SECTION 		  = 0x0200;
	int REPORT_HEADER_PANEL 	  = 0x0201;
	int PAGE_HEADER_PANEL	  = 0x0202;
	int GROUP_HEADER_PANEL	  = 0x0203;
	int REPORT_FOOTER_PANEL	= 0x0204;
	int PAGE_FOOTER_PANEL	  = 0x0205;
	int GROUP_FOOTER_PANEL	  = 0x0206;
	int DETAIL_PANEL		  = 0x0207;
	int SMART_HEADER          = 0x0208;
	int SMART_FOOTER          =	0x0209;
	int PARALLELDETAIL_PANEL = 0x020f;

	/**
	 * These five codes share the high part 0x01000000 with TABLE_ROW further down and differ only
	 * in their low value, 1 to 5.
	 */
	int TABLE_DETAIL = 0x01000001;
	int TABLE_GROUP_HEADER = 0x01000002;
	int TABLE_GROUP_FOOTER = 0x01000003;
	int TABLE_HEADER  = 0x01000004;
	int TABLE_FOOTER  = 0x01000005;

	/**
	 * LC_CONFIG is the type that DSTextBox checks before it keeps its own communicator.
	 */
	int SECTION2 = 0x0A00;
	int SECTION_HEADER = 0x0A01;
	int SECTION_FOOTER = 0x0A02;
	int SECTION_PAGEHADER = 0x0A03;
	int SECTION_PAGEFOOTER = 0x0A04;
	int LC_CONFIG = 0x0A05;

        int GROUPFILTER=0x0400;

	/**
	 * UDO, REFERENCE and GRID are single high bits in the low 16 bits: 0x1000, 0x2000 and 0x4000.
	 * ROW and CELL use 0x8000 plus 1 and 2.
	 */
	int UDO = 	0x1000;
	int REFERENCE 		  = 0x2000;
	int PLACEHOLDER		  = 0x2001;
	int GRID 			  = 0x4000;
	int TABLE 			  = 0x4001;
	int COLUMN 			  = 0x4002;
	int ROW 			  = 0x8001;
	int CELL 			  = 0x8002;

	/**
	 * Control codes are 0x10000 plus a small index. They are not declared in numeric order,
	 * because SLIDER (0x10006) comes after LC_TITLE_BAR (0x10009).
	 */
	int CONTROL 		  = 0x10000;
	int INPUT 			  = 0x10001;
	int SELECT			  = 0x10002;
	int GROUPCONTROLIMG	  = 0x10003;
	int FILTER_CONTROL 	= 0x10004;
        int NAVIGATE_BUTTON     =  0x10005;
        int LC_TITLE_BAR = 0x10009;
	int SLIDER=0x10006;

	int SECTION_PAGEPANEL=0x20004;

    /**
     * Codes from CONTAINER2 through KPI_BOX form one 0x400xx series.
     */
    int CONTAINER2 =0x40020;
	/**
	 * 262177 is 0x40021, which places it between CONTAINER2 (0x40020) and PARAGRAPH (0x40022).
	 */
	int REPORT_BODY = 262177;
	int PARAGRAPH =  0x40022;
	int NEW_TABLE =  0x40023;
	int TABLE_CELL = 0x40024;
	/**
	 * The decimal values here continue the same hex series: 262181 is 0x40025, and the next three
	 * are 0x40026, 0x40027 and 0x40028, followed by 0x40029.
	 */
	int TEXT_BOX =  262181;
	int SUBREPORT_BODY = 262182;
	int MULTI_VALUE_BOX = 262183;
	int PARAMETER_FORM = 262184;
	int NAVIGATE_CONTROL = 262185;

	/**
	 * 262187 is 0x4002b, one above VCTOBJECT (0x4002a).
	 */
	int KPI_BOX=262187;

	int VCTOBJECT = 0x4002a;
    /**
     * These four codes are 0x80000 plus 3 through 6.
     */
    int TEXT_SEGMENT = 0x80003;
    int STYLE_ELEMENT = 0x80004;
    int REPLACE_ELEMENT = 0x80005;
    int CONTROL_SYMBOL = 0x80006;

	/**
	 * TABLE_ROW is 0x01000000, while FORM and OLE are 0x100001 and 0x100002, one hex digit
	 * shorter, so they are not in the TABLE_ROW series.
	 */
	int TABLE_ROW = 0x01000000;
	int FORM = 0x100001;
	int OLE = 0x100002;



	/**
	 * The VCT codes run from 0x50010 up. The series goes straight from VCT_TEXT_LEGEND (0x50019)
	 * to 0x50020, so 0x5001a through 0x5001f are not assigned.
	 */
	int VCTDBHEADER = 0x50010;
	int VCTAXISHeader = 0x50011;
	int VCTBODY = 0x50012;

	int VCT_HEADER_TITLE=0x50013;
	int VCT_DATALABEL_LEGEND=0x50014;
	int VCT_SHAPE_LEGEND=0x50015;
	int VCT_SIZE_LEGEND=0x50016;
	int VCT_SLICE_LEGEND =0x50017;
	int VCT_COLOR_LEGEND = 0x50018;
	int VCT_TEXT_LEGEND = 0x50019;

	int VCT_TEXT_LEGEND_PATTERN = 0x50020;
	int VCT_DISPLAYTYPE_BAR=0x50021;
	int VCT_DISPLAYTYPE_PIE=0x50022;
	int VCT_DISPLAYTYPE_LINE=0x50023;
	int VCT_DISPLAYTYPE_SHAPE=0x50024;
	int VCT_DISPLAYTYPE_TEXT=0x50025;
	int VCT_DISPLAYTYPE_BENCH=0x50026;
	int VCT_DISPLAYTYPE_AUTO=0x50027;

	/**
	 * POLYGONAL_LINE and MAP_TEXTFIELD keep the low bits of LINE (0x16) and TEXTFIELD (0x101)
	 * under the high part 0x60000.
	 */
	int POLYGONAL_LINE=0x60016;
	int AREA_LABEL=0x60129;
	int AREA_DBFIELD=0x6012a;

	int MAP_TEXTFIELD=0x60101;
	/**
	 * G_MAP, GEO_MAP and LEGEND share the low value 0x21 and differ only in the high bit set:
	 * 0x2000000, 0x4000000 or 0x8000000.
	 */
	int G_MAP=0x2000021;
        int G_MARKER = 0x2000022;
	int GEO_MAP=0x4000021;
	int GEO_MARKER=0x4000022;
        int GEO_AREA=0x4000023;
	int LEGEND=0x8000021;



	/**
	 * The attribute codes start here and reuse small numbers that the type codes also use. They
	 * run 1 to 7, REPORT_CODE is 8, the Code constants continue to 0x13 (19), and FONTSIZECODE
	 * takes 20.
	 */
	int XCode = 0x1;
	int YCode = 0x2;
	int WidthCode = 0x3;
	int HeightCode = 0x4;
	int InvisibleCode = 0x5;
	int SuppressCode = 0x6;
	int SuppressIfNoRCode = 0x7;

	/**
	 * BACKGROUND_CODE is 100, which fills the gap between Y_DEPTH_CODE (99) and INDEX_CODE (101)
	 * declared further down.
	 */
	int BACKGROUND_CODE = 100;

	int FONTSIZECODE = 20;
	int BOLDCODE = 21;
	int ITALICCODE = 22;
	int STRIKEOUTCODE = 23;
	int UNDERLINECODE = 24;
	int MAXWIDTHCODE = 25;
	int AUTOFITCODE = 26;
	int WORDWRAPCODE = 27;
	int TRANSWHILETOHTMLCODE = 28;
	int SHADOWCODE = 29;
	/**
	 * BORDERWIDTH_CODE (31) is declared before FONT_FACE_CODE (30). Order of declaration does not
	 * affect the values.
	 */
	int BORDERWIDTH_CODE = 31;

	int FONT_FACE_CODE = 30;
	int SUPPRESSED_IF_NULL_CODE = 32;
	int TOP_LINE_CODE = 33;
	int BOTTOM_LINE_CODE = 34;
	int LEFT_LINE_CODE = 35;
	int RIGHT_LINE_CODE = 36;
	int ALIGNMENT_CODE = 37;
	int PATTERNSTYLE_CODE = 38;

	int PATTERNCOLOR_CODE = 39;
	int FOREGROUND_CODE = 40;
	int FORMAT_CODE = 41;
	int BORDER_COLOR_CODE = 42;
	int PARAMETER_CODE = 43;
	int DISPLAY_NULL_CODE = 44;
	int COLUMN_NAME_CODE = 45;
	int TEXT_CODE = 46;
	int FIELD_TYPE_CODE = 47;
	int ISXHEADER_CODE = 48;

	int DEPTH_CODE = 49;
	int SUPPRESS_AGGREATE_CODE = 50;
	/**
	 * SORT_ORDER_CODE is 54 and is declared ahead of 52 and 53.
	 */
	int SORT_ORDER_CODE = 54;
	int FILL_COLOR_CODE = 52;
	int ORDERBY_CODE = 53;

	int REPORT_CODE = 8;
	int SuppressEmptyCode = 0x9;
	int EmbeddedCode = 0xA;
	int ParamListAutoCode = 0xB;
	int ShowBottomLineCode = 0xC;
	int OnNewPageCode = 0xD;
	int UnderlayCode = 0xE;
	int CanCrossCode = 0xF;
	int SuppressBlankCode = 0x0010;
	int FillWholeCode = 0x0011;

	int TILE_HORIZONTAL_CODE = 0x0012;
	int TILE_DETAIL_SECTION_CODE = 0x0013;

	int PICTURE_NAME_CODE = 71;
	int AUTO_SIZE_CODE = 72;
	int TOP_ATTACH_CODE = 73;
	int BOTTOM_ATTACH_CODE = 74;


	int TOP_ATTACH_POS_X_CODE = 75;
	int TOP_ATTACH_POS_Y_CODE = 76;
	int BOTTOM_ATTACH_POS_X_CODE = 77;
	int BOTTOM_ATTACH_POS_Y_CODE = 78;
	int RECORDS_PER_PAGE_CODE = 79;
	int MAX_PAGE_NUMBER_CODE = 80;
	int QUERY_NAME_CODE = 81;
	int SQL_STATEMENT_CODE = 82;
	int REPEAT_CODE = 83;
	int GROUP_CODE = 84;

	int GROUP_NUMBER_CODE =  85;
	int HORIZONTAL_GAP_CODE =  86;
	int VERTICAL_GAP_CODE =  87;
	int HAS_BORDER_CODE =  88;
	int VERTICAL_LAYOUT_CODE =  89;
	int BOUNDARY_VALUE_CODE =  90;
	int ROW_TOTAL_ON_TOP_CODE =  91;
	int COLUMN_TOTAL_ON_LEFT_CODE =  92;
	int REPEAT_ROW_HEADER_CODE =  93;
	int AVOID_ORPHAN_HEADER_CODE =  94;
	int SHOW_BORDER_CODE =  95;
	int SHADOW_COLOR_CODE =  96;
	int RTF_FILE_CODE = 97;
	int X_DEPTH_CODE = 98;
	int Y_DEPTH_CODE = 99;
	int INDEX_CODE = 101;
	int TO_BOTTOM_CODE = 102;
	int SUPPRESS_IN_LAST_PAGE_CODE = 103;
	int LINE_COLOR_CODE = 104;
	int LINE_STYLE_CODE = 105;
	int LINE_WIDTH_CODE = 106;
	int BORDER_STYLE_CODE = 107;
	int CORNER_FACTOR_CODE = 108;
	int START_ANGLE_CODE = 109;
	int ARC_ANGLE_CODE = 110;
	int LABEL_CODE = 111;

	int RECORD_LOCATION_CODE = 112;

	int FUNCTION_CODE = 113;
	int RELATIVE_FIELD_CODE = 114;
	int MAIN_COLUMN_CODE = 115;
	int SUB_COLUMN_CODE = 116;
	int OPERATOR_CODE = 117;
	int IS_COLUMN_CODE = 118;

	int PAGE_TYPE_CODE = 119;
	int ORIENTATION_CODE = 120;
	int  LEFT_MARGIN_CODE = 121;
	int  TOP_MARGIN_CODE = 122;
	int  RIGHT_MARGIN_CODE = 123;
	int  BOTTOM_MARGIN_CODE = 124;

	int CATALOG_NAME_CODE = 125;
	int DATA_DRIVER_CODE = 126;
	int NO_RECORD_TIP_CODE = 127;
	int TPL_NAME_CODE = 128;
	int GROUP_ID_CODE = 129;
	int ITEM_ID_CODE = 130;

	int COMPRESS_IF_NO_RECORD_CODE = 131;
	int ZIP_RESULT_CODE = 132;
	int HORIZONTAL_CODE = 133;
	int SHOW_SUB_HEADER_FOOTER_CODE = 134;
	int APPLET_WIDTH_CODE = 135;
	int APPLET_HEIGHT_CODE = 136;
	int RESULT_BUFFER_SIZE_CODE = 137;
	int KEY_CODE = 138;

	int RESTRICT_CODE = 139;
	int MAX_RECORDS_CODE = 140;
	int TEMPLATE_CODE = 141;
	int PARA_LIST_AUTO_CODE = 142;
	int EXPORTTOCSV_CODE = 143;
	int EXPORTTOXLS_CODE = 144;
	int ALT_CODE = 145;
	int ROOT_LABEL_CODE = 146;
	int EXCEL_BUFFER_SIZE_CODE = 147;
	int CACHE_SECTION_CODE = 148;

	int DATA_SOURCE_NAME_CODE = 149;
	int ROWS_PER_SHEET_CODE = 150;

	/**
	 * The numbering skips from ROWS_PER_SHEET_CODE (150) to 153, so no code here is 151 or 152.
	 */
	int COL_WIDTH_LIST_CODE =  153;


	int COLUMNNUMBER_CODE =  154;
	int ROWNUMBER_CODE  = 155;


	int TOPN_CODE = 156;
	int GROUP_TYPE_CODE = 157;
	int OTHERS_NAME_CODE = 158;
	int GROUP_BY_CODE = 159;
	int GROUP_ORDER_CODE = 160;
	int SPECIAL_FUNC_CODE = 161;
	int NEED_TOPN_CODE = 162;
	int KEEP_OTHERS_CODE = 163;
	
	int GRANT_CODE = 164;
	int CASCADE_CODE = 165;
	
	int KEEP_GROUP_TOGETHER_CODE = 166;
	
	int REPEAT_WHILEGF_CODE = 167;
	
	int GROUP_MASK_CODE = 168;

	/**
	 * UNDERLINE_CODE (169) is a different number from UNDERLINECODE (24), even though the names
	 * differ only by an underscore.
	 */
	int UNDERLINE_CODE = 169;
	
	
	
	/**
	 * Callers compare the returned type code against the constants above, as DSTextBox does with
	 * LC_CONFIG.
	 */
	public int getObjectType();

	/**
	 * The wildcard value type lets callers read entries as Propertiable, but they cannot put
	 * non-null values into the table through this reference.
	 */
	public Hashtable<String,? extends Propertiable> getProperties();

	boolean isLinkable();
	Vector getChildren();
	String getInstName();

	/**
	 * Each attribute getter takes the JRObjectResult it is resolved against. The overloads further
	 * down that also take a Record are for getSuppressedIfNull, getFormat, getDisplayNull, getText
	 * and getAlt.
	 */
	public int getX(JRObjectResult jor);
	public int getY(JRObjectResult jor);
	public int getWidth(JRObjectResult jor);
	public int getHeight(JRObjectResult jor);
 	public boolean getInvisible(JRObjectResult jor);

	public boolean getExportToCSV(JRObjectResult jor);
	public boolean getExportToXLS(JRObjectResult jor);

	public String getFontFace(JRObjectResult jor);
	public int getFontSize(JRObjectResult jor);
	public boolean getBold(JRObjectResult jor);
	public boolean getItalic(JRObjectResult jor);
	public boolean getStrikeOut(JRObjectResult jor);
	public boolean getUnderline(JRObjectResult jor);
	public boolean getWordWrap(JRObjectResult jor);
	public boolean getShadow(JRObjectResult jor);
	public boolean getTransWhileToHtml(JRObjectResult jor);
	public int getMaxWidth(JRObjectResult jor);
	public int getBorderWidth(JRObjectResult jor);
	public int getTopLine(JRObjectResult jor);
	public int getBottomLine(JRObjectResult jor);
	public int getLeftLine(JRObjectResult jor);
	public int getRightLine(JRObjectResult jor);

	public boolean getSuppressedIfNull(JRObjectResult jor);
	public int getAlignment(JRObjectResult jor);
	public boolean getSuppressedIfNull(JRObjectResult jor, Record r);
	public Color getPatternColor(JRObjectResult jor);
	public int getPatternStyle(JRObjectResult jor);
	public Color getForeground(JRObjectResult jor);
	public String getFormat(JRObjectResult jor, Record r);
	public String getFormat(JRObjectResult jor);
	public String getDisplayNull(JRObjectResult jor);
	public String getDisplayNull(JRObjectResult jor, Record r);
	public boolean getIsXHeader(JRObjectResult jor);
	public boolean getSuppressAggreate(JRObjectResult jor);
	public boolean getAutoFit(JRObjectResult jor);

	public boolean getSuppressed(JRObjectResult jor);
	public String getColumnName(JRObjectResult jor);
	public String getText(JRObjectResult jor);
	public String getText(JRObjectResult jor, Record r);
	public int getFieldType(JRObjectResult jor);
	public Color getBorderColor(JRObjectResult jor);
	public String getParameter(JRObjectResult jor);
	public int getDepth(JRObjectResult jor);


	int getTopAttachPosX(JRObjectResult jor);
	int getTopAttachPosY(JRObjectResult jor);
	int getBottomAttachPosX(JRObjectResult jor);
	int getBottomAttachPosY(JRObjectResult jor);
	int getRecordsPerPage(JRObjectResult jor);
	int getMaxPageNumber(JRObjectResult jor);
	String getQueryName(JRObjectResult jor);
	String getSqlStatement(JRObjectResult jor);
	ImageResource getImg(JRObjectResult jor);
	Color getBackground(JRObjectResult jor);
	boolean getHasBorder(JRObjectResult jor);
	int getHorizontalGap(JRObjectResult jor);
	int getVerticalGap(JRObjectResult jor);

	int getBoundaryValue(JRObjectResult jor);
	boolean getShowBorder(JRObjectResult jor);
	Color getShadowColor(JRObjectResult jor);
	String getRtfFile(JRObjectResult jor);
	int getXDepth(JRObjectResult jor);
	int getYDepth(JRObjectResult jor);
	int getIndex(JRObjectResult jor);
	Color getFillColor(JRObjectResult jor);
	String getOrderby(JRObjectResult jor);
	int getSortOrder(JRObjectResult jor);
	String getGroup(JRObjectResult jor);
	Color getLineColor(JRObjectResult jor);
	int getLineStyle(JRObjectResult jor);
	int getLineWidth(JRObjectResult jor);
	int getBorderStyle(JRObjectResult jor);
	int getGroupNumber(JRObjectResult jor);
	int getStartAngle(JRObjectResult jor);
	int getArcAngle(JRObjectResult jor);
	int getCornerFactor(JRObjectResult jor);
	int getRecordLocation(JRObjectResult jor);

	boolean getOnNewPage(JRObjectResult jor);
	boolean getCanCrossPage(JRObjectResult jor);
	boolean getSuppressBlankSection(JRObjectResult jor);
	boolean getFillWholePage(JRObjectResult jor);

	boolean getSuppressEmpty(JRObjectResult jor);
	boolean getAutoSize(JRObjectResult jor);
	boolean getVerticalLayout(JRObjectResult jor);
	boolean getRowTotalOnTop(JRObjectResult jor);
	boolean getColumnTotalOnLeft(JRObjectResult jor);
	boolean getRepeatRowHeader(JRObjectResult jor);
	boolean getAvoidOrphanHeader(JRObjectResult jor);
	boolean getRepeat(JRObjectResult jor);

	public boolean getSuppressInLastPage(JRObjectResult jor);
	public boolean getToBottom(JRObjectResult jor);

	String getAlt(JRObjectResult jor);
	String getAlt(JRObjectResult jor, Record r);

	boolean getCacheSection(JRObjectResult jor);

	/**
	 * Unlike the value getters, the ChBy methods take no JRObjectResult. Each one pairs by name
	 * with a getter, for example getBackgroundChBy with getBackground.
	 */
	boolean getBackgroundChBy();
	boolean getShadowChBy();
	boolean getFontFaceChBy();
	boolean getFontSizeChBy();
	boolean getBoldChBy();
	boolean getItalicChBy();
	boolean getStrikeOutChBy();
	boolean getUnderlineChBy();

	boolean getBorderWidthChBy();
	boolean getForegroundChBy();
	boolean getAlignmentChBy();
	boolean getTopLineChBy();
	boolean getBottomLineChBy();
	boolean getLeftLineChBy();
	boolean getRightLineChBy();
	boolean getBorderColorChBy();

	boolean getPictureNameChBy();
	boolean getShadowColorChBy();
	boolean getLineColorChBy();
	boolean getLineStyleChBy();
	boolean getBorderStyleChBy();
	boolean getExportToCSVChBy();
	boolean getExportToXLSChBy();

	boolean getColumnNameChBy();
	boolean getOrderbyChBy();
	boolean getMainColumnChBy();
	boolean getRelativeFieldChBy();
	boolean getGroupByChBy();
	boolean getParameterChBy();

	String getLabel(JRObjectResult jor);

	boolean getUnderlay(JRObjectResult jor);
	boolean getShowBottomLine(JRObjectResult jor);
	boolean getTileDetailSection(JRObjectResult jor);
	boolean getTileHorizontal(JRObjectResult jor);
	boolean getEmbedded(JRObjectResult jor);

	String getReport(JRObjectResult jor);
	String getDataSourceName(JRObjectResult jor);
	int getColumnNumber(JRObjectResult jor);
	int getRowNumber(JRObjectResult jor);
	
	boolean getKeepGroupTogether(JRObjectResult jor);
	int getTopN(JRObjectResult jor);
	int getGroupType(JRObjectResult jor);
	String getOthersName(JRObjectResult jor);
	String getGroupBy(JRObjectResult jor);
	String getGroupOrder(JRObjectResult jor);
	int getSpecialFunc(JRObjectResult jor);
	boolean getNeedTopN(JRObjectResult jor);
	boolean getKeepOthers(JRObjectResult jor);
	String getGrant(JRObjectResult jor);
	boolean getCascade(JRObjectResult jor);
	boolean getRepeatWhileGF(JRObjectResult jor);
	
	String getGroupMask(JRObjectResult jor);
	



	/**
	 * getPrimProp returns a raw Hashtable, so callers must cast its keys and values themselves.
	 */
	short getPrimPropS();
	Hashtable getPrimProp();

	IntKeyHashtable getChangByF();
	/**
	 * Compares this object with another DSTemplatible for the attribute given by the int argument.
	 */
	boolean isByOther(int attrType,DSTemplatible orig);


	/**
	 * All three overloads take a short flag, a String-to-Short HashVector and a DataOutput, and
	 * return a short. IOException from the stream reaches the caller. Note that the DataOutput
	 * sits in a different position in each overload: last in the second, and before the
	 * ImageProvider in the third.
	 */
	public short writePrim(short flag,HashVector<String, Short> hv,DataOutput ds)throws IOException;
	public short writePrim(short flag,HashVector<String, Short> hv, String ownerTplName,DataOutput ds)throws IOException;
	public short writePrim(short flag,HashVector<String, Short> hv, DataOutput ds, ImageProvider ip)throws IOException;

    /**
     * These return a short per attribute, whereas the ChBy methods return a boolean. The
     * background one is named getBackgroundByType, without "Change".
     */
    short getTopLineChangeByType();
    short getBottomLineChangeByType();
    short getLeftLineChangeByType();
    short getRightLineChangeByType();
    short getFontFaceChangeByType();
	short getFontSizeChangeByType();
    short getBoldChangeByType();
    short getItalicChangeByType();
    short getUnderlineChangeByType();
    short getForegroundChangeByType();
	short getBackgroundByType();

	/**
	 * Each of these returns another DSTemplatible instead of an attribute value.
	 */
	DSTemplatible getBasedArea();
	DSTemplatible getBasedMapTextField();
  DSTemplatible getBasedMapDBField();

	/**
	 * This is a raw Hashtable, separate from the typed table that getProperties returns.
	 */
	public Hashtable getDefaultProperties();

	public boolean isFromHTMLParse();
}
