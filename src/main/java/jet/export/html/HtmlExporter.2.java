package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.ie.io.PJFDataOutput;
import jet.util.JRInterruptedException;

/**
 * Exports reports to HTML.
 */
public class HtmlExporter extends AbstractExporter {
	int NAVIGATOR_BAR_HEIGHT = HtmlConstant.NavigatorBarHeight;

	protected List _rstFileList = new ArrayList();
	protected String _filename;
	
	protected String _exportFileNameHeader;	// part of the name, not full path
	protected String _exportPath;			// output directory of the frameset
	
	protected StringBuffer _cssBuffer;
	protected Map _idToStyleTable = new HashMap(); // CSS styles information
	protected Map<String, String> keyframesTable = new HashMap<String, String>();
	protected int keyFramesIndex = 0;
	
	/**
	 * use for cacheing styles 
	 */
	protected Map _styleTable = new HashMap();
	
	/**
	 * Cache of the image blocks.
	 */
	protected Map _imgPool = new HashMap();
	
	protected HtmlParameter _params;
	protected int _resolution = -1;
	protected String _encoding = "UTF-8";
	protected int _currentProcessPageCount = 0;
	protected CommEnumeration _ce;
	// export drillpages;
	HtmlDrillPageExporter _drillExporter = null;
	
	private OutputStream outputStream;
	
	File tempFile;
	BufferedWriter tempWriter;
	ImageEngine imageEngine;
	HtmlExportCache exportCache;
	private String htmlExtension = ".html";
	private int totalPageCount = 0;
	public Communicator[] _commus;
	
	
	/**
	 * if export a single file with multi-communicator, 
	 * use this prefix to differ id and ns of HTML tag. the value is like aa bb cc...
	 */
	String styleButtles = "c";
	HashMap _idCache = new HashMap();
	
	int _indentCount = 0;
	private int commuResolution;
	
	/**
	 * Writes a count followed by that many (page key, width, height) records, in Hashtable
	 * enumeration order, so a reader must not expect sorted keys.
	 */
	private void writePageSizes(PJFDataOutput rafWriter, Hashtable pagesInfo)
	throws IOException {
		rafWriter.writeInt(pagesInfo.size());
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400129,
					new Integer(pagesInfo.size()));
		}
		Enumeration hashKeys = pagesInfo.keys();
		while (hashKeys.hasMoreElements()) {
			Integer key = (Integer) hashKeys.nextElement();
			rafWriter.writeInt(key);
			Rectangle pageInfo = (Rectangle) pagesInfo.get(key);
			rafWriter.writeInt(pageInfo.width);
			rafWriter.writeInt(pageInfo.height);
		}
	}

	/**
	 * Writes a count followed by (block name, address) pairs; keys must be String and values Long,
	 * or the casts throw.
	 */
	private void writeBlockAddresses(PJFDataOutput rafWriter, Hashtable hashtable)
	throws IOException {
		Enumeration keys = hashtable.keys();
		rafWriter.writeInt(hashtable.size());
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400132,
					new Integer(hashtable.size()));
		}
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			String blockName = (String) key;
			long address = ((Long)hashtable.get(blockName)).longValue();
			rafWriter.writeUTF(blockName);
			rafWriter.writeLong(address);
			if (JRLog.isTrace(6)) {
				JRLog.indent("\n blockName : " + blockName);
				JRLog.indent(" : " + address);
			}
		}
	}
	
	public String _commid = "";    //prefix for multicommunicator for css class's name.
	/**
	 * if export a single file with multicom, use this prefix to differ id and ns of CSS class name. 
	 * the value is a-z, aa, bb, cc
	 */
	private static String[] styleSuffixes = {"a", "b", "c", 
												"d", "e", "f", 
												"g", "h", "i", 
												"j", "k", "l", 
												"m", "n", "o", 
												"p", "q", "r", 
												"s", "t", "u", 
												"v", "w", "x",
												"y", "z", "aa", 
												"bb", "cc",};

	/**
	 * A single communicator is wrapped in a one-element array so the multi-communicator loops also
	 * cover this case.
	 */
	public HtmlExporter(Communicator comm, HtmlParameter parameter) {
		_commu = comm;
		_params = parameter;
		Communicator[] coms = new Communicator[1];
		coms[0] = comm;
		_commus = coms;
	}
	
	public HtmlExporter(Communicator[] comms, HtmlParameter parameter) {
		_commus = comms;
		// The array must have at least one entry; its first communicator supplies the resolution
		// and encoding.
		_commu = comms[0];
		_params = parameter;
	}
	
	protected void comIni (boolean isNeedWaitComm) throws ExpException {
		if (JRLog.isTrace(4)) {
			JRLog.indent("Init parameters");
		}
		
		// Null entries are skipped; each communicator is waited on before its physical page count
		// is read, so the count is complete.
		for (int i = 0; i < _commus.length; i++) {
			if (_commus[i] != null) {
				_commu = _commus[i];
				
				if (isNeedWaitComm) {
					waitCommunicator();	// wait for jobproducer thread
				}
				totalPageCount = totalPageCount + _commu.getPhysicalTotalPageNum();
			}
		}

		if (_params == null) { // check necessary parameters
			if (JRLog.isError(2)) {
				JRLog.error(2, 2400023);
			}
			throw new ExpException(131083);
		}

		// With an output stream set, the export path and file name header stay unset.
		if (outputStream == null) {
			checkFilePathExist(_filename);
			File file = new File(_filename);
			_exportPath = file.getParent();
			//check whether it is end with .htm or other
			int length = _filename.length();
			// Takes the text from the last dot on, for example "Report.HTM" gives ".HTM"; with no
			// dot the whole name is compared, and anything but ".htm" keeps ".html".
			String suffix = _filename.substring(_filename.lastIndexOf('.') == -1 ? 0 : _filename.lastIndexOf('.'), length);
			if (suffix.equalsIgnoreCase(".htm")) {
				htmlExtension = ".htm";
			}
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
		}
		// keep the original resolution so clear() can restore it
		commuResolution = _commus[0].getResolution();
		// A parameter resolution of zero or less falls back to the communicator's own resolution.
		_resolution = _params.getResolution();
		if (_resolution <= 0) {
			_resolution = _commus[0].getResolution();
		}
		_commus[0].setResolution(_resolution);
		exportCache = new HtmlExportCache(auxinfo, "html");

		_encoding = _commus[0].getEncoding();
		// Only the spelling "utf8", in any case, is rewritten; other encoding names pass through
		// unchanged.
		if (_encoding.equalsIgnoreCase("utf8")) {
			_encoding = "UTF-8";
		}
		
		Properties nlsProps = _params.getNLSProperties();
		if (nlsProps != null) {
			initNLSProperties(nlsProps);
		}
		// With neither hyperlinks nor page numbers the navigator bar shrinks to a height of 1.
		if (!_params.hasHyperlink() && !_params.hasPageNumber()) {
			NAVIGATOR_BAR_HEIGHT = 1;
		}
		
		if (JRLog.isTrace(5)) {
			JRLog.indent("Parameters list");
			JRLog.trace(5, 5400001,
					_commu);
			JRLog.trace(5, 5400002,
					new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026,
					new Integer(_resolution));
			JRLog.trace(5, 5400005,
					new Boolean(_params.IsExportToMultiFiles()));
			JRLog.trace(5, 5400006, 
					new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007,
					new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008,
					new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009,
					new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010,
					new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011,
					new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012,
					new Boolean(_params.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013,
					new Boolean(_params.isForHtmlMail()));
			JRLog.trace(5, 5400018,
					new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019,
					_encoding);
			JRLog.trace(5, 5400014,
					_filename);
			JRLog.trace(5, 5400015,
					_exportPath);
			JRLog.trace(5, 5400016,
					_exportFileNameHeader);
			JRLog.trace(5, 5400017,
					new Boolean(_params.isUseExtenalCSSValue()));
			JRLog.trace(5, 5400020,
					new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021,
					_params.getURI());
			JRLog.trace(5, 5400022,
					_params.getUrl());
			JRLog.trace(5, 5400023,
					_params.getLastPageURL());
			JRLog.trace(5, 5400024,
					new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027,	_params.getTitle());
			JRLog.trace(5, 5400028,
					new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029,
					new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties=" + nlsProps);
			JRLog.trace(5, 5400030, "isSect508Html=" + _params.isSect508Html());
		}
	}
	
	// Cumulative page count of the communicators whose TOC has been written.
	private int accumulatedPageCount = 0;
	
	protected ExportAuxInfo auxinfo;
	
	/* 
	 * write the TOC tree file for DHTML mode
	 */
	private void writeDhtmlToc() throws IOException, ExpException, OutOfSpaceException {
		writeFramesetFile();
		String tocFileName = getTocFilePath();
		File createFile = auxinfo.getDiskStore().createFile(tocFileName);
		Writer TOCWriter = openOutputWriter(tocFileName);
		try {
			_indentCount = 1;
			DSTOC toc = _commus[0].getDSTOC();
			String[] nodeStyle = getTextStyle(toc);
			// write the header
			TOCWriter.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			TOCWriter.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
			TOCWriter.write(getMetaTags());
			TOCWriter.write("\n<style type=\"text/css\">");
			TOCWriter.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
			TOCWriter.write("\n\t.tocNode{" + nodeStyle[0] + "}\n");
			TOCWriter.write("</style>");
	        // In Section 508 mode both the fold script and the onclick handlers that call it are
	        // left out.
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
			// write root node
			String title = HtmlUtil.HTMLEncode("ReportSet");
			int pageNumber = 1;
			int x = convertUnitToPixel(0);
			int y = convertUnitToPixel(0);
			int nodeNum = 1;
			String anchor = getTOCAnchorLink(pageNumber, x, y);
			TOCWriter.write("\n\t<div class=\"tocNode\" ");
			String fontsize = "12px";
			TOCWriter.write("style=\"font-size:" + fontsize + "\"");
			TOCWriter.write(">");
			String nodeImg = getNodeImageName(4);
			String layer = "t0";
			TOCWriter.write("<img src=\"" + nodeImg + "\"");
			// With nodeNum fixed at 1, only the Section 508 flag decides whether the root folds.
			if (nodeNum > 0 && !_params.isSect508Html()) {
				TOCWriter.write(" onclick=\"fold(" + layer + ");return false;\"");
			}
			TOCWriter.write(" alt=\"" + title + "\" />");
			TOCWriter.write("<a href=\"" + anchor + "\" target=\"content\" title=\"" + title + "\">" + title + "</a>");

			for (int i = 0; i < _commus.length; i++) {
				_commu = _commus[i];
				try {
					// Each communicator's subtree gets layer id "t1", "t2" and so on, while the
					// root uses "t0".
					writeCommunicatorToc(TOCWriter, i + 1);
					// Advanced only when the communicator's TOC is written without an IOException;
					// a failed TOC is logged and its pages are not added.
					accumulatedPageCount = _commu.getPhysicalTotalPageNum() + accumulatedPageCount;
				} catch (IOException e) {
					if (JRLog.isTrace(2)) {
						JRLog.error(2, e);
					}
				}
			}
			TOCWriter.write("\n</div>");
			TOCWriter.write("\n\t</div>");
			TOCWriter.write("\n</body>\n</html>");
		} finally {
			// The disk store is notified even if writing failed part way.
			auxinfo.getDiskStore().fileUpdated(createFile);
			TOCWriter.close();
		}
	}
	
	/**
	 * Set the auxiliary info.
	 * 
	 * @param exportAuxInfo
	 */
	public void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo) {
		this.auxinfo = exportAuxInfo;
	}
	
	/**
	 * Export to a HTML file.
	 */
	public List exportToFile(String filename) throws ExpException {
		checkFilePathExist(filename);
		long begin = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, "Begin to export: ");
			JRLog.trace(4, "filename : " + filename);
		}
		_filename = filename;
		// Waits for every communicator before anything is written; the DHTML TOC comes before the
		// pages.
		comIni(true);
		if (_params.isDhtml()) {
			try {
				writeDhtmlToc();
			} catch (IOException e) {
				throw new ExpException(e);
			} catch (OutOfSpaceException e) {
				throw new ExpException(e);
			}
		}
		try {
			exportPagesToTempFile();
			checkResultFileList();
		} catch (IOException e) {
			throw new ExpException(e);
		} catch (OutOfSpaceException e) {
			throw new ExpException(e);
		}
		long end = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
			JRLog.indent("Result info:");
			JRLog.trace(4,
					4400003,
					new Integer(_rstFileList.size()));
			JRLog.trace(4,
					4400002,
					_rstFileList);
			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
			JRLog.trace(4, "Export to html Elapsed :" + (end - begin) + " ms");
		}
		return _rstFileList;
	}
	
	protected void comInit(boolean isNeedWaitComm, int cId) throws ExpException {
		if (isNeedWaitComm) {
			waitCommunicator();	// wait for jobproducer thread
		}
		// cId indexes styleSuffixes, which has 29 entries (a to z, then aa, bb, cc), so at most 29
		// communicators can be exported into one file before this throws
		// ArrayIndexOutOfBoundsException.
		styleButtles = styleSuffixes[cId];
		// Gives each communicator's CSS class names a distinct suffix, for example "_0" and "_1",
		// so styles from different reports do not collide in one file.
		_commid = "_" + cId;
		exportCache = new HtmlExportCache(auxinfo, "html");
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
		int idIndex = 0;
		// The id, style and keyframe caches start empty for each communicator, while _cssBuffer
		// keeps growing across all of them.
		_idCache = new HashMap();
		_idToStyleTable = new HashMap();
		keyframesTable = new HashMap<String, String>();
		keyFramesIndex = 0;
		_styleTable = new HashMap();
	}
	
	private void exportPagesToTempFile() throws ExpException, IOException, OutOfSpaceException {
		String fileName = _exportFileNameHeader + "_html";
		tempFile = auxinfo.getDiskStore().createTempFile(
				"this._exportFileNameHeadertemp", null);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "temp file created,"
					+ "fileName = : " + fileName);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "tempFile = : " + tempFile.getPath());
		}
		_cssBuffer = getBaseCSS();
		// Uses the encoding chosen in comIni, so comIni must run first.
		tempWriter = new BufferedWriter(new OutputStreamWriter((new FileOutputStream(tempFile)), _encoding));
		comPageCount = 0;
		
		for (int i = 0; i < _commus.length; i++) {
			_commu = _commus[i];
			comInit(true, i);
			try {
				pageHeight = buildHtmlFromCommunicators();
			} catch (FileNotFoundException e) {
				throw new ExpException(e);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "html JRInterruptedException", e);
				}
				throw e;
			} catch (Exception e) {
				throw new ExpException(e);
			}
			// Accumulate page count
			comPageCount = comPageCount + _commu.getPhysicalTotalPageNum();
		}
		try {
			// In single-file mode the HTML is written once, after every communicator has been
			// built; in multi-file mode each page is written as it is exported.
			if (!_params.IsExportToMultiFiles()) {
				writeHtmlFile(false, _currentProcessPageCount, pageHeight);
			}
			if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS()) {
				writeCssFile();
			}
			auxinfo.getDiskStore().fileUpdated(tempFile);
			tempWriter.close();
		} catch (IOException e) {
			throw new ExpException(e);
		} finally {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, tempFile + "is deleted");
			}
			// The temp file is deleted even when writing fails.
			auxinfo.getDiskStore().delete(tempFile);
		}
	}
	
	protected int pageHeight = 0;                //used for multi-communictor
	private int buildHtmlFromCommunicators()
	throws ExpException, Exception, FileNotFoundException {
		if (JRLog.isTrace(4)) {
			JRLog.indent("build html with multi-comunicator file.");
			JRLog.indent("building status:");
		}
		// export drillpages
		if (_params.isIncludeDrillDownFile()) {
			initDrillExporter();
		}
		
		try {
			pageHeight = exportPages2();
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "html JRInterruptedException", e);
			}
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(1)) {
			    JRLog.error(1, "HTML export fault:", e);
            }
		} finally {
			// Runs after every communicator, even on failure, so the communicator resolution is
			// restored and the cache released.
			clear();
		}
		return pageHeight; 
	}
	
	protected int comPageCount = 0;
	private int exportPages2() throws ExpException,
											 JRStopEngineException,
											 IOException, OutOfSpaceException {
		// Pages of this communicator start at the height reached by the previous ones, so if the
		// first communicator ends at 2000, this one's first page is placed at top 2000.
		int newPageTop = 0;
		// continue below the pages of the previous communicators
		newPageTop = pageHeight + newPageTop;
		 
		try {
			_ce = new CommEnumeration(_commu);
			DSPage page;
			while (_ce.hasMoreElements()) {
				page = (DSPage) _ce.nextElement();
				// The counter is incremented before the range check and is never reset between
				// communicators, so the page range applies to the overall position across all
				// reports.
				_currentProcessPageCount++;

				// check isInPageRange
				if (!isInExportPageRange(_currentProcessPageCount)) {
					continue;
				}
				// A null page still uses up a page number but produces no output.
				if (page == null) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, 
								4400103,
								new Integer(_currentProcessPageCount));
					}
					continue;
				}
				ExportUtil.checkStop(_commu);
				newPageTop = exportPage(page, newPageTop);
				if (_params.IsExportToMultiFiles()) {
					writeHtmlFile(true, _currentProcessPageCount, newPageTop);
				}
				// do drilldown export 
				exportDrillPages(); 
			} 
		} catch (IOException e) {
			treatIOException(e, _filename, true);
		} catch (JRStopEngineException e) {
			// On a stop request the temp writer is closed and the temp file removed before the
			// exception propagates.
			tempWriter.close();
			tempFile.delete();
			throw e;
		}
		return newPageTop;
	}

	private void writeCommunicatorToc(Writer TOCWriter, int tocNum)
	throws IOException, OutOfSpaceException {
		DSTOC reportToc = _commu.getDSTOC();
		// A communicator without a TOC adds nothing to the tree.
		if (reportToc != null) {
			writeTOCNode(reportToc.getTOCNode(),
					TOCWriter,
					"t" + tocNum,
					reportToc);
		}
	}

	/**
	 * export to file
	 * @param filename
	 * @throws ExpException
	 * @throws OutOfSpaceException 
	 */
	public List exportToFile(String filename, int original) 
			throws ExpException, OutOfSpaceException, IOException {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400001, "Export to files");
		}
		_filename = filename;
		// This path uses init rather than comIni and exports only the current communicator;
		// failures other than interruption are logged and the result list is still returned.
		init(true);
		// export drillpages
		if (_params.isIncludeDrillDownFile()) {
			initDrillExporter();
		}
		if (JRLog.isTrace(4)) {
			JRLog.indent("build html file.");
			JRLog.trace(4, 4400011);
			JRLog.indent("building status:");
		}
		try {
			exportPages();
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "html JRInterruptedException", e);
			}			
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(1)) {
			    JRLog.error(1, "HTML export fault:", e);				
			}
		} finally {
			clear();
		}
		if (JRLog.isTrace(4)) {
			JRLog.deIndent("building status:");
			JRLog.trace(4, 4400012);
			JRLog.deIndent("build html file.");
		} 
		if (JRLog.isTrace(4)) {
			JRLog.indent("Result info:");
			JRLog.trace(4,
					4400003,
					new Integer(_rstFileList.size()));
			JRLog.trace(4,
					4400002,
					_rstFileList);
			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
			JRLog.deIndent("HTML Exporter");
		}
		checkResultFileList();
		return _rstFileList;
	}

	private void initDrillExporter() throws ExpException {
		_drillExporter = new HtmlDrillPageExporter(_commu, _params, _filename);
		// These collections are shared by reference, so drill-page files and styles land in this
		// exporter's result list and CSS buffer; keyFramesIndex is an int copied by value, so
		// later increments are not shared.
		_drillExporter._rstFileList = _rstFileList;
		_drillExporter._imgPool = _imgPool;
		_drillExporter._cssBuffer = _cssBuffer;
		_drillExporter._styleTable = _styleTable;
		_drillExporter._idCache = _idCache;
		_drillExporter._idToStyleTable = _idToStyleTable;
		_drillExporter.keyframesTable = keyframesTable;
		_drillExporter.keyFramesIndex = keyFramesIndex;
		_drillExporter.exportCache = exportCache;
		_drillExporter.auxinfo = auxinfo;
	}
	
	public void clear() {
		// Restores the resolution captured in comIni before it was overridden.
		_commu.setResolution(commuResolution);
		imageEngine = null;
		if (exportCache != null) {
			exportCache.clear();
		}
	}
	
}
