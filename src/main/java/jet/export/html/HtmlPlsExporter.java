/*
 * Turns a report's pre-rendered pages into paged HTML. For each view page it writes an absolutely
 * positioned block with a navigation bar, copies that page's stored markup out of an interim temp
 * file, and closes the block, all framed by header and footer bytes taken from the parameter
 * table. The constructor reads the settings and the address table. exportToPlsHtml then drives
 * exportPage, which calls the header, byte-copy and footer helpers in that order. In multi-file
 * mode one view page is written per call and links are query URLs; otherwise every view page goes
 * into one stream and links jump to in-page anchors.
 */
package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.JResource;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;

public class HtmlPlsExporter extends AbstractExporter {

	private HtmlPlsParameter plsParameter = new HtmlPlsParameter();
	/**
	 * Export settings: the pre-built markup byte arrays plus the encoding, multi-file and Section
	 * 508 entries read by initSettings.
	 */
	private Hashtable exportParams;
	private String outputDir;
	/**
	 * Maps Integer physical page numbers to that page's Rectangle; getPageArea falls back to the
	 * nearest lower key.
	 */
	private Hashtable pagesInfo=new Hashtable();

	private boolean isMultifile;
	private boolean isSection508;
	private String encoding;
	private OutputStream outputStream;

	private int indentLevel = 0;
	private int currentViewPage = 0;
	/**
	 * Height in pixels of each navigation bar; exportPage adds it to the running top offset.
	 */
	private int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

	private int viewPageCount = 0;

	private StringBuffer cssBuffer;

	private String firstLabel = JResource.getMessage("HTML_FIRST");
	private String prevLabel = JResource.getMessage("HTML_PREV");
	private String nextLabel = JResource.getMessage("HTML_NEXT");
	private String lastLabel = JResource.getMessage("HTML_LAST");
	private String skipLabel = JResource.getMessage("HTML_SKIP");
	private String pageNumberMsg = JResource.getMessage("HTML_PAGENUMBERMSG");

	/**
	 * Query suffixes appended to urlPrefix for multi-file links; first and last are used with
	 * nothing after pg=, while next and previous get a page number appended.
	 */
	private static String firstQuery = "&op=1&pg=";
	private static String nextQuery = "&op=3&pg=";
	private static String prevQuery = "&op=3&pg=";
	private static String lastQuery = "&op=2&pg=";

	/**
	 * Holds "total" (a Long page count), "pg_N" Long byte offsets where physical page N starts in
	 * its interim file, and "idx_N" Integer entries used to pick that file.
	 */
	private Hashtable addressTable = new Hashtable();
	private String tmpSuffix = ".tmp";
	private int totalPages = 0;

	/**
	 * Markup fragments supplied in exportParams and written as-is, without passing through the
	 * configured encoding.
	 */
	private byte[] headerBytes;
	private byte[] divCloseBytes;

	private byte[] htmlTagBytes;
	private byte[] styleTagBytes;

	private byte[] divideBlankBytes;

	private byte[] nTagBytes;
	private byte[] indentUnitBytes;

	private byte[] brBytes;
	private byte[] accessKeyBytes;

	private byte[] style2TagBytes;

	private byte[] style3TagBytes;

	/**
	 * Base of every multi-file navigation link; the query strings above are appended to it.
	 */
	private String urlPrefix;
	private String fileNameHeader;

	/**
	 * Fails with ExpException before anything else when the output file's directory does not
	 * exist. The address table must hold a Long under "total", and the parameter table must be
	 * complete before initSettings runs, because that call reads flags and byte arrays from it.
	 */
	public HtmlPlsExporter(String filename, Hashtable param, Hashtable PagesInfo, HtmlPlsParameter plsParam,
		Hashtable addressTable) throws ExpException, java.io.UnsupportedEncodingException {
		JRLog.indent("HtmlPlsExporter:");
		checkFilePathExist(filename);

		File f = new File(filename);
		outputDir = f.getParent();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400180, outputDir);
		}

		fileNameHeader = HtmlUtil.getHtmlFileNameHeader(f);
		exportParams = param;
		pagesInfo = PagesInfo;
		plsParameter = plsParam;
		this.addressTable = addressTable;
		totalPages = ((Long) this.addressTable.get("total")).intValue();
		initSettings();

		this.urlPrefix = (String) exportParams.get("UrlPrefix");
	}

	/**
	 * Logs the parent path and throws ExpException with code 406003 when the file's parent is
	 * missing or is not a directory.
	 */
	protected void checkFilePathExist(String file) throws ExpException {
		File f = new File(file);
		File parent = f.getParentFile();
		if (parent.exists() && parent.isDirectory()) {
		} else {
			if (JRLog.isError(2))
				JRLog.error(2, 4406004, parent.getPath());
			throw new ExpException(406003);
		}
	}

	/**
	 * Walks down from pageNum to 0 and returns the first key present, so a page with no entry of
	 * its own uses the area of the nearest earlier page; e.g. with keys 1 and 5, page 3 maps to 1.
	 * If no key is found, the loop ends with i at -1 and that key is returned.
	 */
	private Object findPageKey(int pageNum, Hashtable pgFrame) {
		int i = 0;
		for (i = pageNum; i >= 0; i--) {
			if (pgFrame.containsKey(new Integer(i))) {
				return new Integer(i);
			}
		}
		return new Integer(i);
	}

	private Rectangle getPageArea(int pageNum) {
		Object key = findPageKey(pageNum, pagesInfo);
		return (Rectangle) pagesInfo.get(key);
	}

	/**
	 * Defaults the encoding to UTF-8 when none is given. The isMultifile and isSection508 entries
	 * must be present because toString is called on them; only text equal to true, ignoring case,
	 * turns a flag on.
	 */
	private void initSettings() throws java.io.UnsupportedEncodingException {
		if (exportParams.get("encoding") != null) {
			encoding = (String) exportParams.get("encoding");
		} else {
			encoding = "UTF-8";
		}
		if (new Boolean(exportParams.get("isMultifile").toString()).booleanValue()) {
			isMultifile = true;
		} else {
			isMultifile = false;
		}
		if (new Boolean(exportParams.get("isSection508").toString()).booleanValue()) {
			isSection508 = true;
		} else {
			isSection508 = false;
		}

		cssBuffer = createCss();

		// The view page count is the length of the view-to-physical list; it feeds the page-number
		// text and the choice of navigation buttons.
		viewPageCount = plsParameter.getplsViewPageList().length;

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400181, new Integer(totalPages));
			JRLog.trace(6, 4400182, new Integer(viewPageCount));
			JRLog.trace(6, 4400183, encoding);
			JRLog.trace(6, 4400184, new Boolean(isMultifile));
			JRLog.trace(6, 4400185, new Boolean(isSection508));
		}

		headerBytes = ((byte[]) exportParams.get("headerbytes"));
		divCloseBytes = ((byte[]) exportParams.get("divbytes"));

		htmlTagBytes = ((byte[]) exportParams.get("htmltagbytes"));
		styleTagBytes = ((byte[]) exportParams.get("styletagbyts"));
		divideBlankBytes = ((byte[]) exportParams.get("divideBlankbyts"));
		nTagBytes = ((byte[]) exportParams.get("ntagbyts"));
		indentUnitBytes = ((byte[]) exportParams.get("ttagbyts"));

		brBytes = ((byte[]) exportParams.get("brtyts"));
		accessKeyBytes = ((byte[]) exportParams.get("accbyts"));
		style2TagBytes = ((byte[]) exportParams.get("style2tagbyts"));
		style3TagBytes = ((byte[]) exportParams.get("style3tagbyts"));

	}

	/**
	 * Writes view page number page (1-based) in multi-file mode, or every view page in list order
	 * otherwise, then closes output and any open interim file. An out-of-range page is only
	 * logged, which leaves the physical page at 0.
	 */
	public void exportToPlsHtml(OutputStream output, int page) throws JRStopEngineException, java.io.IOException {
		JRLog.indent("begin export to pls html page : ");

		int cViewPage = page;
		int cPhycialPage = 0;

		int[] physicalPageList = plsParameter.getplsViewPageList();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400188, new Integer(physicalPageList.length));
		}

		// Page numbers are 1-based, so page 3 with a list {4, 7, 9} selects physical page 9.
		if ((page <= viewPageCount) && (page - 1 < physicalPageList.length)) {
			cPhycialPage = physicalPageList[page - 1];
		} else {
			if (JRLog.isError(2))
				JRLog.error(2, 131091, "page :" + page + ";viewTotalPage: "
						+ viewPageCount);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400186, new Integer(page));
			JRLog.trace(6, 4400187, new Integer(cPhycialPage));
		}

		this.outputStream = output;

		Rectangle area;

		int pageCount = 0;
		int newPageTop = 0;

		int physicalPage = 0;

		// currentViewPage is set here because drawPageHeader reads it for the navigator's page
		// number and anchor.
		if (isMultifile) {
			pageCount = cViewPage;
			physicalPage = cPhycialPage;
			currentViewPage = pageCount;
			area = getPageArea(physicalPage);
			writeHtmlFileHeader(output);
			newPageTop = exportPage(newPageTop, pageCount, area);
			writeHtmlFileFooter(output);
		} else {
			writeHtmlFileHeader(output);
			// currentViewPage is incremented before each page so the navigators number pages 1, 2,
			// 3 in step with i + 1; newPageTop carries the running vertical offset so pages stack
			// below one another.
			for (int i = 0; i < physicalPageList.length; i++) {
				physicalPage = physicalPageList[i];
				currentViewPage++;
				area = getPageArea(physicalPage);
				newPageTop = exportPage(newPageTop, i + 1, area);
			}
			outputStream.flush();
			writeHtmlFileFooter(output);
		}

		// This closes the caller's stream; the interim file is closed and cleared so a later call
		// reopens it.
		outputStream.close();
		if (raFile != null) {
			raFile.close();
			raFile = null;
		}
		JRLog.indent("end export to pls html page ");
	}

	/**
	 * Reads the isSection508 value set by this exporter's initSettings call.
	 */
	private StringBuffer createCss() {
		StringBuffer css = new StringBuffer(5120);

		css.append("	 .pagenum"
				+ "{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");

		css.append("	 ." + HtmlConstant.hyperlinkID + "{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");

		if (isSection508) {
			css.append("	 a:hover{background:highlight;color:highlighttext;}\n");

			css.append("	 H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}

		return css;
	}

	protected void writeHtmlFileHeader(OutputStream out) throws java.io.UnsupportedEncodingException, java.io.IOException {
		out.write(headerBytes);
		out.flush();
	}

	protected void writeHtmlFileFooter(OutputStream out) throws java.io.UnsupportedEncodingException,
			java.io.IOException {
		out.write(divCloseBytes);
		out.write(htmlTagBytes);
	}

	RandomAccessFile raFile = null;
	private String currentFileName;

	/**
	 * Copies the stored markup of one physical page from its interim file to tmpWriter; pages past
	 * the total count write nothing. The bounds are the offsets pg_N and pg_N+1, and end-begin+1
	 * bytes are read, e.g. begin 100 and end 250 copy 151 bytes.
	 */
	private void copyPageBytes(OutputStream tmpWriter, int physicalPage) throws IOException {
		if (physicalPage > totalPages) {
			return;
		} else {
			long begin = ((Long) addressTable.get("pg_" + physicalPage)).longValue();
			long end = ((Long) addressTable.get("pg_" + (physicalPage + 1))).longValue();

			String filename = getInterimFileName(physicalPage);

			// The open RandomAccessFile is reused while consecutive pages live in the same interim
			// file (names compared ignoring case) and is swapped only when the file changes.
			if (raFile == null || (!filename.equalsIgnoreCase(currentFileName))) {
				if (raFile != null) {
					raFile.close();
				}
				raFile = new RandomAccessFile(outputDir + File.separator + filename + tmpSuffix, "rw");
				currentFileName = filename;
			}
			// An end offset of 0 means the page runs to the end of the file.
			if (end == 0L)
				end = raFile.length();
			byte[] byts = new byte[(int) (end - begin + 1)];
			raFile.seek(begin);
			raFile.read(byts);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 4400189, new Long(physicalPage));
				JRLog.trace(6, 4400190, new Long(begin));
				JRLog.trace(6, 4400191, new Long(end));
				JRLog.trace(6, 4400192, new Long(byts.length));
			}

			tmpWriter.write(byts);
		}

	}
	
	/**
	 * Picks the interim file that holds a physical page. idx_0 holds the number of files, and with
	 * one file the answer is interimResult_1. Otherwise the first of idx_1..idx_n whose bound is
	 * not below the page wins, e.g. bounds 10 and 20 put page 15 in interimResult_2. A page above
	 * every bound falls back to file 1.
	 */
	private String getInterimFileName(int physicalPage) {
		int idxLength = (new Long(addressTable.get("idx_0").toString())).intValue();

		if (((Integer) addressTable.get("idx_" + 0)).intValue() == 1) {
			return "interimResult" + '_' + 1;
		}

		for (int i = 1; i <= idxLength; i++) {
			if (physicalPage <= ((Integer) addressTable.get("idx_" + i)).intValue()) {
				return "interimResult" + '_' + i;
			}
		}
		return "interimResult" + '_' + 1;
	}	

	/**
	 * Writes one view page and returns the top offset for the next one. viewpage is 1-based and is
	 * mapped to its physical page through the view list. The result adds the bar height twice plus
	 * the page height, e.g. from 0 with a 30 px bar and an 800 px page it returns 860.
	 */
	protected int exportPage(int newPageTop, int viewpage, Rectangle pageArea) throws java.io.IOException,
			JRStopEngineException {

		
		int pageCount = viewpage;
		int physicalPage = plsParameter.getplsViewPageList()[viewpage - 1];
		int pageWidth = (int) pageArea.getWidth();
		int pageHeight = (int) pageArea.getHeight();

		// Resetting to 0 gives every page the same whitespace layout, whatever the previous page
		// left behind.
		indentLevel = 0;
		drawPageHeader(newPageTop, pageWidth, pageHeight);

		// The page body goes between the header and the footer, so the header's opening markup
		// must be written first.
		copyPageBytes(outputStream, physicalPage);

		newPageTop += navigatorBarHeight;
		// Only multi-file mode draws a bottom navigator. Its position is passed as the page height
		// plus the offset so far, and drawPageFooter adds one more bar height.
		if (isMultifile) {
			drawPageFooter((int) pageArea.getX(), pageCount, (int) pageArea.getX(), (int) (pageWidth + pageArea.getX()),
					pageHeight + newPageTop);
		} else {
			drawPageFooter((int) pageArea.getX(), pageCount, (int) pageArea.getX(), pageWidth, pageHeight);
		}

		int pageHeightWithNavigator = pageHeight + navigatorBarHeight;

		newPageTop += pageHeightWithNavigator;

		return newPageTop;
	}

	/**
	 * Opens the page's container. style3TagBytes begin it, and the text written next supplies the
	 * top offset in pixels and a zero left offset. The top navigator is then drawn at y 0 using
	 * currentViewPage.
	 */
	private void drawPageHeader(int newPageTop, int pageWidth, int pageHeight) throws java.io.IOException {
		indent();

		writeHtmlTag(style3TagBytes);
		StringBuffer temp = new StringBuffer();
		temp.append(newPageTop).append("px; left:0px;\">");
		writeHtmlTag(temp.toString());

		drawPageNavigator(pageWidth, currentViewPage, 0);
	}

	/**
	 * Anchor names page_1, page_2 and so on are the targets of the single-file links built by
	 * pageHref.
	 */
	private String pageAnchorName(int pageNo) {
		return "page_" + pageNo;
	}

	/**
	 * Emits one navigation bar: an outer div of the given width at startY with the bar's height,
	 * the page_N anchor, a centered inner div holding the buttons, and a page-number div. In
	 * Section 508 mode a skip link with access key s pointing at mainContentN comes first. The two
	 * deIndent calls against one indent only change leading whitespace.
	 */
	protected void drawPageNavigator(int pageWidth, int pageNo, int startY) throws java.io.IOException {
		int width = pageWidth;
		int height = navigatorBarHeight;

		indent();

		StringBuffer temp = new StringBuffer();
		temp.append("<div style=\"position:absolute;width:").append(width).append("px;top:").append(startY).append(
				"px;height:").append(height).append("px;\">");
		temp.append("<a name=\"").append(pageAnchorName(pageNo)).append("\"/>");

		temp.append("<div class=\"").append(HtmlConstant.hyperlinkID).append(" \" style=\"z-index:1;text-align:center;position:absolute;top:0;width:").append(
				width).append("px;\"> ");

		if (isSection508) {
			temp.append("<a href=\"#").append("mainContent").append(pageNo).append("\" accesskey=\"s\" title=\"").append(
					skipLabel).append("\">").append(skipLabel).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		writeHtmlTag(temp.toString());

		drawNavigatorButton(pageNo);

		deIndent();
		writeIndent();
		writeHtmlTag(divCloseBytes);

		writeIndent();
		drawPageNumber(pageNo, width);

		deIndent();
		writeIndent();
		writeHtmlTag(divCloseBytes);
	}

	/**
	 * Writes the right-aligned page-number div; the text after style2TagBytes supplies a pixel
	 * width, the page-number text and the closing div bytes.
	 */
	protected void drawPageNumber(int pageNo, int width) throws java.io.IOException {
		writeHtmlTag("<div class=\"pagenum");

		writeHtmlTag(style2TagBytes);
		writeHtmlTag(width + "px;\"> ");
		writeHtmlTag(getPageNumberMessage(pageNo, viewPageCount));
		writeHtmlTag(divCloseBytes);

	}
	
	public String getPageNumberMessage(int currentPageNum , int totalPageNum) {
		String prop = this.pageNumberMsg ;
		String currentPageNumLabel = "@CurrentPageNumber;" ;
		String totalPageNumLabel = "@TotalPageNumber;";
		
		if( prop != null && !prop.equals( "") ) {
			int currentPageIndex = prop.indexOf( currentPageNumLabel) ;
			if( currentPageIndex != -1 ) {
				prop = prop.substring( 0, currentPageIndex) + currentPageNum + prop.substring( currentPageIndex + currentPageNumLabel.length());
			}
			
			int totalPageIndex = prop.indexOf( totalPageNumLabel);
			if( totalPageIndex != -1 ) {
				prop = prop.substring( 0, totalPageIndex) + totalPageNum + prop.substring( totalPageIndex + totalPageNumLabel.length());				
			}
		} else {
			prop = "&nbsp;" + currentPageNum + "&nbsp;of&nbsp;" + totalPageNum;
		}
			
		return prop ;
	}

	/**
	 * Draws nothing when there is one view page. Page 1 gets Next and Last, the final page First
	 * and Previous, and any other page all four, separated by divideBlankBytes. Exactly one link
	 * per bar carries the access key: First when it is drawn, otherwise Next on page 1.
	 */
	protected void drawNavigatorButton(int pageNo) throws java.io.IOException {
		if (viewPageCount != 1) {

			if (pageNo == 1) {
				drawNextButton(pageNo);
				writeHtmlTag(divideBlankBytes);
				drawLastButton();
			} else {
				if (pageNo == viewPageCount) {
					drawFirstButton();
					writeHtmlTag(divideBlankBytes);
					drawPriorButton(pageNo);
				} else {
					drawFirstButton();
					writeHtmlTag(divideBlankBytes);
					drawPriorButton(pageNo);
					writeHtmlTag(divideBlankBytes);
					drawNextButton(pageNo);
					writeHtmlTag(divideBlankBytes);
					drawLastButton();
				}
			}
		}
	}

	/**
	 * Single-file links jump to the previous page's anchor; multi-file links request page pageNo -
	 * 1 through urlPrefix.
	 */
	protected void drawPriorButton(int pageNo) throws java.io.IOException {
		if (!isMultifile) {
			drawNavigationHrefTag(prevLabel, pageHref(pageNo - 1), false);
		} else {
			drawNavigationHrefTag(prevLabel, this.urlPrefix + prevQuery + (pageNo - 1), false);
		}

	}

	/**
	 * The multi-file Last link carries no page number after pg=.
	 */
	protected void drawLastButton() throws java.io.IOException {
		if (!isMultifile) {
			drawNavigationHrefTag(lastLabel, pageHref(viewPageCount), false);
		} else {
			drawNavigationHrefTag(lastLabel, this.urlPrefix + lastQuery, false);
		}
	}

	/**
	 * The access key goes on Next only on page 1, where no First link is drawn.
	 */
	protected void drawNextButton(int pageNo) throws java.io.IOException {
		if (!isMultifile) {
			boolean isFirstButton = false;
			if (pageNo == 1) {
				isFirstButton = true;
			}
			drawNavigationHrefTag(nextLabel, pageHref(pageNo + 1), isFirstButton);
		} else {
			boolean isFirstButton = false;
			if (pageNo == 1) {
				isFirstButton = true;
			}
			drawNavigationHrefTag(nextLabel, this.urlPrefix + nextQuery + (pageNo + 1), isFirstButton);
		}
	}

	/**
	 * First always takes the access key; in multi-file mode its link has no page number after pg=.
	 */
	protected void drawFirstButton() throws java.io.IOException {
		if (!isMultifile) {
			drawNavigationHrefTag(firstLabel, pageHref(1), true);
		} else {
			drawNavigationHrefTag(firstLabel, this.urlPrefix + firstQuery, true);
		}
	}

	private String pageHref(int pageNo) {
		return "#" + pageAnchorName(pageNo);
	}

	/**
	 * Writes one anchor whose title and text are both promptStr; accessKeyBytes go inside the
	 * opening tag when isFirstButton is set.
	 */
	protected void drawNavigationHrefTag(String promptStr, String href, boolean isFirstButton)
			throws java.io.IOException {
		writeHtmlTag("<a href=\"" + href + "\" title=\"" + promptStr + "\"");
		if (isFirstButton) {
			writeHtmlTag(accessKeyBytes);
		}
		writeHtmlTag(">" + promptStr + "</a>");
	}

	void drawContainerHeader(String styleID, ExpRect rect, String inlineCSS) throws java.io.IOException {
		drawRectHeader(styleID, rect, inlineCSS);
	}

	/**
	 * Opens a div for a rectangle: an optional class, then styleTagBytes followed by left and top,
	 * the inner width and height and the rect's CSS, ending with a quote. The width of each border
	 * whose style is not ExpLineStyle.borderStyle[0] is taken off, e.g. a 100 px rect with 2 px
	 * left and right borders gets width 96. Results below 0 are clamped to 0.
	 */
	void drawRectHeader(String styleID, ExpRect rect, String inlineCSS) throws java.io.IOException {
		writeHtmlTag("<div");
		String fullCSS = "";
		StringBuffer temp = new StringBuffer();

		// With a class, buildStyle also records the rule in cssBuffer, and the same CSS is
		// repeated inline; without a class, no colour or border CSS is written.
		if (styleID != null) {
			fullCSS = buildStyle(styleID, rect, null);
			temp = temp.append(" class=\"").append(styleID).append("\"");
		}

		writeHtmlTag(temp.toString());
		
		writeHtmlTag(styleTagBytes);
		int w, h;
		int borderWidth = rect.getLeftBorder().getLineWidth();
		w = rect.getWidth();
		if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			w = w - borderWidth;
		}

		borderWidth = rect.getRightBorder().getLineWidth();
		if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			w = w - borderWidth;
		}

		h = rect.getHeight();
		borderWidth = rect.getTopBorder().getLineWidth();
		if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			h = h - borderWidth;
		}

		borderWidth = rect.getBottomBorder().getLineWidth();
		if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			h = h - borderWidth;
		}

		writeRectPosition(rect);
		w = w > 0 ? w : 0;
		h = h > 0 ? h : 0;

		StringBuffer temp2 = new StringBuffer();
		temp2.append("width:").append(w).append("px;height:").append(h).append("px;").append(fullCSS).append("\" >");
		writeHtmlTag(temp2.toString());

	}

	private void writeRectPosition(ExpRect rect) throws java.io.IOException {
		writeHtmlTag(" left:" + rect.getX() + "px;top:" + rect.getY() + "px;");
	}

	/**
	 * Collects the internal CSS, background colour and border rules; when any text results, it is
	 * also stored as a class rule under styleID.
	 */
	private String buildStyle(String styleID, ExpRect rect, String internalCSS) {
		StringBuffer styleBuffer = new StringBuffer();

		if (internalCSS != null) {
			styleBuffer.append(internalCSS);
		}
		styleBuffer.append(HtmlUtil.getHtmlBgColorTags(rect.getBgColor()));
		styleBuffer.append(buildBorderStyles(rect));

		if (styleBuffer.length() > 0) {
			writeCSS("	." + styleID + "{" + styleBuffer.toString() + "}\n");
		}

		return styleBuffer.toString();
	}

	/**
	 * Appends to the stylesheet text started by createCss.
	 */
	void writeCSS(String content) {
		cssBuffer.append(content);
	}

	private StringBuffer buildBorderStyles(ExpRect rect) {
		StringBuffer borderStyle = new StringBuffer();

		borderStyle.append(getBorderStyle("border-top", rect.getTopBorder()))
				.append(getBorderStyle("border-bottom", rect.getBottomBorder())).append(
						getBorderStyle("border-left", rect.getLeftBorder())).append(
						getBorderStyle("border-right", rect.getRightBorder()));

		return borderStyle;
	}

	/**
	 * Produces the name, a colon and the line CSS only for a non-null style with positive width, a
	 * colour, and a style other than borderStyle[0]; otherwise it returns an empty buffer, so
	 * missing borders add nothing.
	 */
	StringBuffer getBorderStyle(String borderName, ExpLineStyle lineStyle) {
		StringBuffer styleBuffer = new StringBuffer();
		if ((lineStyle != null) && (lineStyle.getLineWidth() > 0) && (lineStyle.getColor() != null)
				&& (!lineStyle.getLineStyle().equals(ExpLineStyle.borderStyle[0]))) {
			styleBuffer.append(borderName).append(":");
			styleBuffer.append(getLineStyleCSS(lineStyle));
		}

		return styleBuffer;
	}

	/**
	 * Builds the width in px and the style name, then " #", the HtmlUtil colour string and a
	 * semicolon, or only the semicolon when that string is null; e.g. width 2 and style solid
	 * begin "2px solid".
	 */
	StringBuffer getLineStyleCSS(ExpLineStyle lineStyle) {
		StringBuffer buffer = new StringBuffer();
		if (lineStyle.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0])) {
			return null;
		}
		buffer.append(lineStyle.getLineWidth() + "px " + lineStyle.getLineStyle());
		String color = HtmlUtil.getColorString(lineStyle.getColor());
		if (color != null) {
			return buffer.append(" #" + color + ";");
		}
		return buffer.append(";");
	}

	/**
	 * Closes the page block opened by drawPageHeader and adds a line break. In multi-file mode it
	 * then draws a second navigator at pageHeight plus one bar height.
	 */
	private void drawPageFooter(int newPageTop, int pageNum, int startX, int pageWidth, int pageHeight)
			throws JRStopEngineException, java.io.IOException {

		writeIndent();
		deIndent();
		writeIndent();
		writeHtmlTag(divCloseBytes);
		writeIndent();
		writeHtmlTag(brBytes);
		writeIndent();

		if (isMultifile) {
			writeIndent();
			drawPageNavigator(pageWidth, pageNum, pageHeight + navigatorBarHeight);
		}

		deIndent();
		writeIndent();
		writeHtmlTag(divCloseBytes);
	}

	void indent() throws java.io.IOException {
		indentLevel++;
		writeIndent();
	}

	void deIndent() {
		indentLevel--;
	}

	/**
	 * Starts a new line with nTagBytes and writes one indentUnitBytes per level; a level of 0 or
	 * below writes none.
	 */
	void writeIndent() throws java.io.IOException {
		writeHtmlTag(nTagBytes);
		for (int i = 0; i < indentLevel; i++) {
			writeHtmlTag(indentUnitBytes);
		}
	}

	/**
	 * Strings are encoded with the configured encoding; the byte-array overload below writes its
	 * bytes unchanged.
	 */
	void writeHtmlTag(String content) throws java.io.IOException {
		this.outputStream.write(content.getBytes(this.encoding));
	}

	void writeHtmlTag(byte[] content) throws java.io.IOException {
		this.outputStream.write(content);
	}

	public List exportToFile(String arg0) throws ExpException, JRStopEngineException {
		return null;
	}

	public void exportToStream(OutputStream arg0) throws ExpException, JRStopEngineException {
	}

	public void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo) {
		this.auxinfo = exportAuxInfo;
	}

	protected ExportAuxInfo auxinfo;

	public String resultfilename = null;

}
