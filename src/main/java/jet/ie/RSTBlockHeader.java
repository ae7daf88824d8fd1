/*
 * Holds the header values of a result file, most with defaults set at construction. These include
 * the tag from PJFAux, a format number, two timestamps taken when the object is built, fixed-size
 * byte buffers for locale language, country, encoding name and time zone, several empty
 * hashtables, and export-time info.
 */
package jet.ie;

import java.util.Hashtable;

import jet.datastream.DSTOC;
import jet.datastream.exportInfo.ExportTimeInfo;

public class RSTBlockHeader {

	byte[] PJFtag = PJFAux.PJF_TAG;

	/**
	 * Equals the highest value RSTBlockAddressTableReader tests, so a table read under this number
	 * passes every optional-field check.
	 */
	int PJFVerNo = 265728;

	long UDTRevNo = 1311768467294899695L;

	int UDTVerNo = 4386;

	long timeOfBuilt = System.currentTimeMillis();

	long timeOfDataFetch = System.currentTimeMillis();

	boolean ie;

	protected boolean transparent = true;

	protected int background;//background color of webview

	protected int excelBufSize;

	protected int rowsPerSheet;

	protected String colWidthList;

	protected boolean bPreDefineCo;

	protected String rootLabel;

	protected String embFonts = "";

	protected DSTOC toc = new DSTOC();

	protected boolean isHighPrecision;

	protected int fromEncoding = -1;

	protected int toEncoding = -1;

	protected String excelSheetName;

	protected boolean isExcelNoPageBreak = false;

	protected String reportDisplayName = null;
	//Add for NLS ***********************************
	byte[] strLocaleLanguage = new byte[2];
	/**
	 * Fixed widths: two bytes each for language and country, 16 for the encoding name and 25 for
	 * the time zone.
	 */
	byte[] strLocaleCountry = new byte[2];
	
	byte[] strEncodingName = new byte[16];
	byte[] strTimeZone = new byte[25];
	
	Hashtable fldSummaryInfo = new Hashtable();
	Hashtable chartSummaryInfo = new Hashtable();

	Hashtable antithesesTable = new Hashtable();
	Hashtable paramsSting = new Hashtable();

	ExportTimeInfo exportTimeInfo;

}
