package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;

public class HtmlExporter extends AbstractExporter {
	/**
	 * This is per instance because init may shrink it.
	 */
	int NAVIGATOR_BAR_HEIGHT = HtmlConstant.NavigatorBarHeight;

	protected StringBuffer _cssBuffer;

	protected List _rstFileList = new ArrayList();
	protected String _filename;
	protected String _exportFileNameHeader;
	protected String _exportPath;
	protected Map _idToStyleTable = new HashMap();
	protected Map<String, String> keyframesTable = new HashMap<>();
	protected int keyFramesIndex = 0;
	protected Map _styleTable = new HashMap();
	protected HtmlParameter _params;
	protected int _resolution = -1;
	protected String _encoding = "UTF-8";
	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	protected int _currentProcessPageCount = 0;	// this page count is the actually page number which is processing.
										// while _pageNum is the page number of dsPage in the commubricater.
	protected int _pageNum = 0;
	protected CommEnumeration _ce;
	HtmlDrillPageExporter _drillExporter = null;
	HashMap<Image, String> _imgIDCache = new HashMap<Image, String>();
	private OutputStream outputStream;
	File tempFile;
	BufferedWriter tempWriter;
	ImageEngine imageEngine;
	
	HtmlExportCache exportCache;

	// the following string may be replace by language calls in different use
	String FIRST = JResource.getMessage("HTML_FIRST");
	String PREV = JResource.getMessage("HTML_PREV");
	String NEXT = JResource.getMessage("HTML_NEXT");
	String LAST = JResource.getMessage("HTML_LAST");
	String BACK = JResource.getMessage("HTML_BACK");
	String SKIP = JResource.getMessage("HTML_SKIP");
	String REFRESH = JResource.getMessage("HTML_REFRESH");
	String PAGENUMBERMSG = JResource.getMessage("HTML_PAGENUMBERMSG");
	private int currentPageWidth = 0;
	private String htmlExtension = ".html";
	@Deprecated
	protected boolean needChartJar = false;
	private int totalPageCount = 0;
	protected ExportAuxInfo auxinfo;
	
	protected int comPageCount = 0;
	
	protected int idIndex = 0;

	boolean hasDoneTocMapInit = false;

	int _indentCount = 0;
	private int commuResolution;

	/**
	 * A drill-down page queued while its parent page was exported, with the parent's page number
	 * and the anchor to link back to.
	 */
	class DrillDownPage {
		DSPage drillDownPage;

		String drillDownName;

		int parentPageNumber;

		String anchor;

		DrillDownPage(DSPage page, String name, int pageNumber, String anchorName) {
			drillDownPage = page;
			drillDownName = name;
			parentPageNumber = pageNumber;
			anchor = anchorName;
		}
	}

	// -------------------------------------------------------------
	// init
	// -------------------------------------------------------------
	protected void init(boolean isNeedWaitComm) throws ExpException {
		if (JRLog.isTrace(4)) {
			JRLog.indent("Init parameters");
			JRLog.trace(4, 4400101);
		}
		if(isNeedWaitComm) {
			waitCommunicator();
		}
		// Parameters are checked only after waiting for the communicator. A missing parameter set
		// stops the export.
		if (_params == null) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2400023);
			}
			throw new ExpException(131083);
		}
		totalPageCount = _commu.getPhysicalTotalPageNum();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "get totalpagenumber " + totalPageCount);
		}
		// Path, extension and file name header are taken from _filename only when no output stream
		// was given.
		if (outputStream == null) {
			checkFilePathExist(_filename);
			File file = new File(_filename);
			_exportPath = file.getParent();

			// get the filename's extention name
			int length = _filename.length();
			// This takes the text from the last '.' to the end. A name without '.' yields the
			// whole name. "report.HTM" gives ".HTM", which switches output to ".htm"; any other
			// suffix keeps ".html".
			String suffix = _filename.substring((_filename.lastIndexOf('.') == -1 ? 0 : _filename.lastIndexOf('.')),
					length);
			if (suffix.equalsIgnoreCase(".htm")) {
				htmlExtension = ".htm";
			}
			// get the file header's name
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
		}
		_params.setIsExportAppletChart(false);
		// The communicator's own resolution is saved here, before line 151 replaces it with the
		// export resolution.
		commuResolution = _commu.getResolution(); 
		_resolution = _params.getResolution();
		// A resolution of 0 or less in the parameters means use the communicator's resolution.
		if (_resolution <= 0) {
			_resolution = _commu.getResolution();
		}
		_commu.setResolution(_resolution);
		_encoding = _commu.getEncoding();
		// The "utf8" spelling is replaced by "UTF-8" before the name is used for writers, byte
		// conversion and the header.
		if (_encoding.equalsIgnoreCase("utf8")) {
            _encoding = "UTF-8";
        }

		_cssBuffer = getBaseCSS();
		Properties nlsProps = _params.getNLSProperties();
		if (nlsProps != null) {
			initNLSProperties(nlsProps);
		}

		// With neither hyperlinks nor page numbers the bar shrinks to 1 px, not 0. Page frame
		// offsets and page tops still add it.
		if (!_params.hasHyperlink() && !_params.hasPageNumber()) {
			NAVIGATOR_BAR_HEIGHT = 1;
		}

		if (JRLog.isTrace(5)) {
			JRLog.indent("Parameters list");
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(_resolution));
			JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
			JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012, new Boolean(_params.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));

			JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019, _encoding);
			JRLog.trace(5, 5400014, _filename);
			JRLog.trace(5, 5400015, _exportPath);
			JRLog.trace(5, 5400016, _exportFileNameHeader);
			JRLog.trace(5, 5400017, new Boolean(_params.isUseExtenalCSSValue()));
			JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021, _params.getURI());
			JRLog.trace(5, 5400022, _params.getUrl());
			JRLog.trace(5, 5400023, _params.getLastPageURL());
			JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027, _params.getTitle());
			JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties=" + nlsProps);
			JRLog.trace(5, 5400030, "isSect508Html=" + _params.isSect508Html());
			JRLog.deIndent("Parameters list");
		}
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400102);
		}
		// The export cache is created only when aux info was supplied.
		if(auxinfo != null) {
			exportCache = new HtmlExportCache(auxinfo, "html");
		}
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
	}
	
	/**
	 * The chart jar is listed if this exporter or its drill exporter asked for it.
	 */
	protected void checkResultFileList() throws OutOfSpaceException, IOException {
		if(_drillExporter != null && _drillExporter.needChartJar()) {
			needChartJar = true;
		}
		if(needChartJar) {
			String chartname = _exportPath + File.separatorChar + "chart.jar";
			File auxtocfile = auxinfo.getDiskStore().createFile(chartname);
			_rstFileList.add(chartname);
			auxinfo.getDiskStore().fileUpdated(auxtocfile);
		}
	}
	
	boolean needChartJar() {
		return needChartJar;
	}

	/**
	 * Each label is overridden only when its key is present. SKIP has no key here and keeps its
	 * resource text.
	 */
	void initNLSProperties(Properties nlsProps) {
		String temp = (String) nlsProps.get("4000101");
		if (temp != null) {
			FIRST = temp;
		}
		temp = (String) nlsProps.get("4000102");
		if (temp != null) {
			PREV = temp;
		}
		temp = (String) nlsProps.get("4000103");
		if (temp != null) {
			NEXT = temp;
		}
		temp = (String) nlsProps.get("4000104");
		if (temp != null) {
			LAST = temp;
		}
		temp = (String) nlsProps.get("4000105");
		if (temp != null) {
			BACK = temp;
		}
		temp = (String) nlsProps.get("4000106");
		if (temp != null) {
			REFRESH = temp;
		}
		temp = (String) nlsProps.get("4000107");
		if (temp != null) {
			PAGENUMBERMSG = temp;
		}
	}

	// -------------------------------------------------------------
	// pages
	// ------------------------------------------------------------- 
	private void exportPages() throws ExpException, JRStopEngineException, OutOfSpaceException, IOException {
		int newPageTop = 0;
		tempFile = auxinfo.getDiskStore().createTempFile(_exportFileNameHeader + "_html", null);
		
		try {
			tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
			// write main toc frame
			if (_params.isDhtml()) {
				writeTOCFile();
			}
			_ce = new CommEnumeration(_commu);
			DSPage page;
			while (_ce.hasMoreElements()) {
				page = (DSPage) _ce.nextElement();
				// The counter goes up before the range and null checks, so skipped and null pages
				// still use up a page number.
				_currentProcessPageCount++;
				if(!isInExportPageRange(_currentProcessPageCount)) {
					continue;
				}
				if (page == null) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
					}
					continue;
				}

				ExportUtil.checkStop(_commu);
				
				/** export page */
				newPageTop = exportPage(page, newPageTop);
				
				// In multi-file mode one file is written per page, and that page's drill pages
				// follow it. In single-file mode one file is written after the loop.
				if (_params.IsExportToMultiFiles()) {
					writeHtmlFile(true, _currentProcessPageCount, newPageTop);
				}
				exportDrillPages();
			}
			
			if(!_params.IsExportToMultiFiles()) {
				writeHtmlFile(false, _currentProcessPageCount, newPageTop);
			}
			if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS()) {
				writeCssFile();
			}
			auxinfo.getDiskStore().fileUpdated(tempFile);
			tempWriter.close();
		
		} catch (IOException e) {
			treatIOException(e, _filename, true);
		} finally {
			// The temp file is removed even when writing fails.
			auxinfo.getDiskStore().delete(tempFile);
		}
		
	}

	protected String writeHtmlFile(boolean isExportToMultiFile, int pageNum, int fileHeight) throws IOException,
			OutOfSpaceException {
		String filename = getFileName(pageNum);
		String cssFilename = _exportFileNameHeader + ".css";
		String title = getTitleForPage(pageNum);

		if (isExportToMultiFile && !_params.isEmbededCSS()) {
			writeHtmlFile(filename, cssFilename, null, title, fileHeight);
		} else {
			writeHtmlFile(filename, null, _cssBuffer, title, fileHeight);
		}

		// With embedded CSS each file carries only the styles used by its own pages. The style
		// tables, keyframes and keyframe index therefore restart after every file is written.
		if (_params.isEmbededCSS()) {
			_cssBuffer = getBaseCSS();
			_styleTable = new HashMap();
			_idToStyleTable = new HashMap();
			keyframesTable = new HashMap<>();
			keyFramesIndex = 0;
		}

		return getFileNameWithoutPath(pageNum);
	}

	protected void writeHtmlFile(String filename, String cssFilename, StringBuffer cssContent, String title,
			int fileHeight) throws IOException, OutOfSpaceException {
		// Closing the writer flushes the buffered page markup into the temp file before it is
		// copied below. The writer is reopened at the end without append, which empties the temp
		// file so the next output file starts blank.
		tempWriter.close();
		File auxtocfile = auxinfo.getDiskStore().createFile(filename);
		BufferedOutputStream out = getOutputStream(filename);
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(tempFile));
		
		if (!_params.isOnlyExportHtmlBody()) {
			StringBuffer header = generatorHtmlHeader(title, _encoding, cssFilename, cssContent);
			out.write(header.toString().getBytes(_encoding));
			out.flush();
		}
		
		// The pages inside are absolutely positioned and give this div no height, so its height is
		// set from fileHeight. Body-only output also fixes the width from the last exported page.
		String fileSize = "<div style=\"position:relative;top:0;left:0;height:" + fileHeight + "px;";
		if (_params.isOnlyExportHtmlBody()) {
			fileSize += "width:" + currentPageWidth + "px;";
		}
		fileSize += "\">\n";
		out.write(fileSize.getBytes(_encoding));
		HtmlUtil.copySrc2Dex(in, out);

		out.write("</div>".getBytes(_encoding));
		
		if (!_params.isOnlyExportHtmlBody()) {
			out.write("\n</body>\n</html>".getBytes(_encoding));
		}
		
		auxinfo.getDiskStore().fileUpdated(auxtocfile);
		in.close();
		out.close();
		tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
	}

	/**
	 * Every file opened here is recorded in the result file list.
	 */
	protected BufferedOutputStream getOutputStream(String filename) throws IOException {
		_rstFileList.add(filename);
		return new BufferedOutputStream(new FileOutputStream(filename));
	}

	/**
	 * A stylesheet link is written when a CSS file name is given, and an inline style block when
	 * CSS content is given. The inline block is wrapped in an HTML comment.
	 */
	StringBuffer generatorHtmlHeader(String title, String encode, String cssFilename, StringBuffer cssContent) {
		StringBuffer buffer = new StringBuffer(256);

		buffer.append(
				"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		buffer.append("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		buffer.append(getMetaTags());
		buffer.append("\n\t<title>").append(title).append("</title>");
		if (cssFilename != null) {
			buffer.append("\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(cssFilename).append("\" />");
		}
		if (cssContent != null) {
			buffer.append("\n<style type=\"text/css\">\n<!--\n");
			buffer.append(cssContent);
			buffer.append("-->\n</style>");
		}
		buffer.append("\n</head>\n<body>\n");

		return buffer;
	}

	/**
	 * Exports one page and returns the top position for the next page.
	 * 
	 * @param page
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	protected int exportPage(DSPage page, int newPageTop) throws IOException, JRStopEngineException, OutOfSpaceException {
		// Page numbers are offset by comPageCount.
		_pageNum = comPageCount + page.getPageNum(); 
		int pageCount = _currentProcessPageCount;
		Rectangle area = page.getPageArea();
		
		// 建立单位转换机制，以便对不同的单位数据做统一的转换处理；
		Rectangle pageArea = new Rectangle(convertUnitToPixel((int)area.getX()), 
				convertUnitToPixel((int)area.getY()), convertUnitToPixel((int)area.getWidth()), convertUnitToPixel((int)area.getHeight()));
		int pageWidth = (int) pageArea.getWidth();
		currentPageWidth = pageWidth;
		int pageHeight = (int) pageArea.getHeight();
		_indentCount = 0; // clear the indentCount of previous page, in case
							// exception occur in pre page and indentCount
							// is not 0;
		beginPage(newPageTop, pageWidth, pageHeight);
		
		exportDSPage(page);
		
		// The top is moved past the top navigator bar before the TOC anchors are drawn, so the
		// anchors point at the page frame and not at the bar.
		newPageTop += NAVIGATOR_BAR_HEIGHT;
		endPage((int)getPagePrintArea(page).getX(), pageCount, (int)pageArea.getX(), pageWidth, pageHeight);
		
		int pageHeightWithNavigator = pageHeight + NAVIGATOR_BAR_HEIGHT;
		if(_params.isDhtml() || hasDoneTocMapInit) {
			drawTOCAnchors(_currentProcessPageCount, newPageTop);
		}
		
		// In single-file mode each page sits below the last one, with room for both bars. With the
		// bar reduced to 1 px and a 1000 px page, the next page starts at 0 + 1 + 1000 + 1 = 1002.
		// In multi-file mode every page starts its own file at the top.
		if (!_params.IsExportToMultiFiles()) {
			newPageTop += pageHeightWithNavigator;
		} else {
			newPageTop = 0;
		}
		// add monitor information
		exportProcessMonitor(_currentProcessPageCount);
		// Image ids are cached per page only.
		_imgIDCache.clear();
		return newPageTop;
	}

	protected void exportDrillPages()
			throws ExpException, IOException, JRStopEngineException, OutOfSpaceException {
		// export the appeared drill down.
		int size = _drillDownPagesOfCurrentPage.size();
		for (int i = 0; i < size; i++) {
			ExportUtil.checkStop(_commu);
			// The drill exporter continues the shared id counter, and the result is taken back, so
			// ids stay unique across the main pages and the drill pages.
			_drillExporter.idIndex = idIndex;
			exportDrillPage(i);
			idIndex = _drillExporter.idIndex;
		}
		// This is cleared so the drill pages of this page are not exported again after the next
		// page.
		_drillDownPagesOfCurrentPage.clear();
	}

	protected void exportDrillPage(int i)
			throws ExpException, IOException, JRStopEngineException, OutOfSpaceException {
		_drillExporter.exportDrillPage((DrillDownPage) _drillDownPagesOfCurrentPage.get(i), _pageNum);
	}

	/**
	 * Write the top info of a page: the page container div, the top
	 * navigator bar and the page frame.
	 * 
	 * @param pageWidth
	 * @param pageHeight
	 * @param newPageTop
	 * @throws IOException
	 */
	private void beginPage(int newPageTop, int pageWidth, int pageHeight) throws IOException {
		// --------------------------------
		// all Page
		// --------------------------------
		indent();
		// Each page is an absolute container placed at newPageTop.
		writeHtmlTag("<div style=\"position:absolute;overflow:visible;width:100%; top:" + newPageTop + "px; \">");
		drawPageNavigator(pageWidth, _currentProcessPageCount, 0);
		// --------------------------------
		// Page frame
		// --------------------------------
		ExpRect pageFrame = new ExpRect(0, NAVIGATOR_BAR_HEIGHT, pageWidth, pageHeight);
		// The page background comes from header info 0.
		Color bg = _commu.getHeaderInfo(0).background;
		pageFrame.setBgColor(bg);
		writeIndent();
		drawContainerHeader("pageFrame", pageFrame, "position:absolute;", null, null, false);
		
		String mainContentID = "mainContent" + _currentProcessPageCount;
		// This anchor id matches the "#mainContent" + page number skip link written in
		// drawPageNavigator.
		if (_params.isSect508Html() && _params.hasHyperlink()) {
			indent();
			writeHtmlTag("<a id=\"" + mainContentID + "\" name=\"mainContent\""
					+ " style=\"width:25px;\"></a>");
			deIndent();
		}
	}

	private void endPage(int newPageTop, int pageNum, int startX, int pageWidth, int pageHeight) throws JRStopEngineException, IOException {
		writeIndent();
		deIndent();
		writeIndent();
		drawContainerFooter();
		writeIndent();
		writeHtmlTag("<br />");

		// *********************************************************************************
		// bottom navigation bar if needed
		// *********************************************************************************
		writeIndent();
		// In multi-file mode every page gets a bottom navigator. In single-file mode only the page
		// numbered totalPageCount gets one.
		if (_params.IsExportToMultiFiles() || pageNum == totalPageCount) {
			writeIndent();
			drawPageNavigator(pageWidth, pageNum, pageHeight + NAVIGATOR_BAR_HEIGHT);
		}
		
		if (((DataStream) _commu.getDataStream(0)).getEvaluationFlag() == 1) {
			writeEvaluation(startX, newPageTop);
		}
		deIndent();
		writeIndent();

		writeHtmlTag("</div>");
	}


	protected void drawPageNavigator(int pageWidth, int pageNo, int startY) throws IOException {
		int width = pageWidth;
		int height = NAVIGATOR_BAR_HEIGHT;

		indent();
		writeHtmlTag("<div style=\"position:absolute;width:" + width + "px;top:" + startY + "px;height:" + height + "px;\">");

		indent();
		// Each navigator carries the page's anchor, so top and bottom bars share one anchor name.
		writeHtmlTag("<a name=\"" + getAnchorNameOfPage(pageNo) + "\">&nbsp</a>");

		if (_params.hasHyperlink()) {
			writeIndent();
			writeHtmlTag("<div class=\""+HtmlConstant.hyperlinkID+" \" style=\"" + "z-index:1;text-align:center;position:absolute;"
					+ "top:0;width:" + width + "px;\"> ");
			indent();

			// need skip link for section 508 page
			if (_params.isSect508Html()) {
				writeHtmlTag("<a href=\"#mainContent" + pageNo + "\" accesskey=\"s\" title=\""
						+ SKIP + "\">" + SKIP + "</a>"
						+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			
			String divideBlank = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			drawNavigatorButton(pageNo, divideBlank);
			deIndent();
			writeIndent();
			writeEndDiv();
		}

		if (_params.hasPageNumber()) {
			writeIndent();
			drawPageNumber(pageNo, width);
		}

		deIndent();
		writeIndent();

		writeEndDiv();
	}

	
	protected void drawPageNumber(int pageNo, int width) throws IOException {
		writeHtmlTag("<div class=\"pagenum\" style=\"text-align:right;"
				+ "position:absolute;"
				+ "top:0;width:" + width + "px;\"> ");
		writeHtmlTag(getPageNumberMessage(pageNo, totalPageCount));
		writeEndDiv();
	}

	/**
	 * A null or empty message gives the default, e.g. page 3 of 10 gives
	 * "&nbsp;3&nbsp;of&nbsp;10". Otherwise only the first occurrence of each placeholder is
	 * replaced.
	 */
	public String getPageNumberMessage(int currentPageNum, int totalPageNum) {

		String prop = PAGENUMBERMSG;
		String currentPageNumLabel = "@CurrentPageNumber;";
		String totalPageNumLabel = "@TotalPageNumber;";
		if (prop == null || prop.equals("")) {
			prop = "&nbsp;" + currentPageNum + "&nbsp;of&nbsp;" + totalPageNum;
		} else {
			int currentPageIndex = prop.indexOf(currentPageNumLabel);
			if (currentPageIndex != -1) {
				prop = prop.substring(0, currentPageIndex) + currentPageNum
						+ prop.substring(currentPageIndex + currentPageNumLabel.length());
			}
			int totalPageIndex = prop.indexOf(totalPageNumLabel);
			if (totalPageIndex != -1) {
				prop = prop.substring(0, totalPageIndex) + totalPageCount
						+ prop.substring(totalPageIndex + totalPageNumLabel.length());
			}
		}
		return prop;
	}

}
