/*
 * Turns the pages of one or more report Communicators into HTML. Each page is read through a
 * CommEnumeration, laid out as absolutely positioned divs and written into tempWriter, while class
 * rules gather in _cssBuffer and images go to files named by their image key. Depending on the
 * entry point, that body text goes straight to a caller's stream, into a temp file that
 * writeHtmlFile wraps with a head and body for each result file, or into numbered interim files
 * that end with an index trailer. An entry point must first run init or comIni (plus comInit) to
 * set the resolution, encoding, file names and caches, and clear() afterwards to restore the
 * communicator's resolution. Style IDs, written rules, the image pool and the result list are
 * shared by reference with drill-page and table exporters, so every file they write lands in one
 * list and reuses the same classes.
 */
package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.JRInterruptedException;
import jet.util.MessageDigestMaker;
import jet.util.RAFile;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Writer;
import java.util.Properties;
import jet.datastream.DSTOC;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import jet.datastream.DataStream;
import java.util.Vector;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.export.relayout.table.RectCell;
import jet.export.util.ExpLineStyle;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import jet.connect.DbBinary;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSKPIBox;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import java.io.UnsupportedEncodingException;
import jet.datastream.DSArea;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.util.URLEncoder;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import chart.data.ChartDataSetModel;
import java.awt.Graphics2D;
import jet.Env;
import jet.datastream.DSChartCoordinatepaper;
import jet.export.util.ExpLine;
import com.mirevo.util.loader.DynamicClassManager;
import java.awt.Component;
import jet.datastream.CTGridInfo;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.export.util.FontInfo;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import guitools.PainterConstants;
import java.awt.Dimension;
import java.awt.Font;
import java.security.SecureRandom;
import jet.datastream.render.RenderText;
import jet.export.util.BorderProperties;
import jet.export.util.DrawBorderAdapter;
import jet.util.FontSets;
import guitools.toolkit.Unit;
import jet.datastream.DSCTField;
import jet.datastream.render.RenderImageButton;
import jet.naming.PropertyNames;
import jet.connect.DbValue;
import jet.datastream.CommNode;
import jet.datastream.DSDBField;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.ExportCache;
import java.awt.geom.RoundRectangle2D;
import jet.export.util.FillPatternAdapter;

/**
 * The writer state (tempWriter, _indentCount) and the style caches are instance fields shared by
 * every helper, so one instance serves one export at a time; the methods assume they are called in
 * document order.
 */
public class HtmlExporter extends AbstractExporter {

	/**
	 * Supplies the disk store through which every result, temp and interim file is created,
	 * registered and deleted; it must be set with setAuxiliaryInfo before any file-based export.
	 */
	protected ExportAuxInfo auxinfo;

	/**
	 * Bottom edge of the pages already written; buildHtmlFromCommunicators stores it and
	 * exportPages2 starts the next communicator's first page at this offset.
	 */
	protected int pageHeight =  0;

	/**
	 * Height in pixels of the navigator bar above and below each page; init and comIni drop it to
	 * 1 when neither hyperlinks nor page numbers are wanted, so the page frame still starts 1
	 * pixel down.
	 */
	int NAVIGATOR_BAR_HEIGHT = HtmlConstant.NavigatorBarHeight;

	private final int unsetIndex = -1;
	protected final int ONE_PIXEL = 1;

	/**
	 * Every class rule is appended here through writeCSS; while it is null writeCSS reports false
	 * and the rule is dropped. Each entry point replaces it with getBaseCSS(), and writeHtmlFile
	 * does so again after each file when CSS is embedded.
	 */
	protected StringBuffer _cssBuffer;

	/**
	 * Collects the path of every file produced (pages, CSS, images, TOC, interim files, chart.jar)
	 * and is returned to the caller; the drill and table exporters append to this same list.
	 */
	protected List _rstFileList = new ArrayList();

	// File name for export.
	protected String _filename;

	/**
	 * Base name taken from the target file by HtmlUtil.getHtmlFileNameHeader; page, TOC, frameset,
	 * CSS and drill file names are all built from it.
	 */
	protected String _exportFileNameHeader;

	protected String _exportPath;

	/**
	 * Maps a style ID to the declaration text already written for it; once an ID is present its
	 * class rule exists, so later objects only reference the class.
	 */
	protected Map _idToStyleTable = new HashMap();
	protected Map<String, String> keyframesTable = new HashMap();
	/**
	 * Counter for the next generated keyframes name; it goes up only after a rule is actually
	 * written.
	 */
	protected int keyFramesIndex = 0;
	/**
	 * Lets writeEvaluation write its two rules per mark only once.
	 */
	protected Map _styleTable = new HashMap();
	/**
	 * Maps an image key to the file name written for it, so an image seen again on any page reuses
	 * the same file.
	 */
	protected Map _imgPool = new HashMap();

	protected HtmlParameter _params;
	/**
	 * Resolution used by every unit-to-pixel conversion; init takes it from the parameters and
	 * falls back to the communicator's value when that is 0 or less.
	 */
	protected int _resolution = -1;

	/**
	 * Charset of written files and meta tags; init replaces it with the communicator's encoding.
	 */
	protected String _encoding = "UTF-8";

	/**
	 * Drill pages found while exporting the current page; exportDrillPages exports and then
	 * empties it after each page.
	 */
	protected List _drillDownPagesOfCurrentPage = new ArrayList();

	/**
	 * One-based count of pages enumerated so far, including pages outside the range and null
	 * pages; it drives range checks, file names, anchors and the navigator.
	 */
	protected int _currentProcessPageCount = 0;
	/**
	 * Number of the page being exported, offset by comPageCount in exportPage; getDrillDetailPage
	 * and exportDrillDownLink do nothing while it is -1.
	 */
	protected int _pageNum = 0;

	/*
	 * 图片关键码生产者，计算图片缩略码时使用
	 */
	protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();

	/**
	 *  当前的组路径	 
	 */
	private String groupPath = "";
	/**
	 * 上一个group的层次
	 */
	private int previousGroupLevel = 0;
	/**
	 * 当前DS文件的通信管道
	 */
	protected CommEnumeration _ce;
	/**
	 * key:页号, value:管道索引号
	 */
	protected Map pageNumToPipeIndexMap = new HashMap();

	/**
	 * Created only when drill-down files are requested; initDrillExporter gives it this exporter's
	 * list, pools and caches by reference.
	 */
	HtmlDrillPageExporter _drillExporter = null;
	/**
	 * Per-page cache from an Image object to its key so the digest is computed once; exportPage
	 * clears it after each page.
	 */
	HashMap<Image, String> _imgIDCache = new HashMap<Image, String>();

	/**
	 * 输出对象
	 */
	private OutputStream outputStream;

	/**
	 * Temp file that collects page bodies; writeHtmlFile copies it into each result file and then
	 * truncates it.
	 */
	File tempFile;
	/**
	 * Maps a TOC node's anchor to the HTML anchor name of its position; writeTOCNode and
	 * addTocNodeAnchors fill it.
	 */
	Map TOCMap = new HashMap();
	/**
	 * Target of every writeHtmlTag; it points at the caller's stream, the temp file or the interim
	 * output depending on the entry point, and writeHtmlFile and finishTableExporter may replace
	 * it.
	 */
	BufferedWriter tempWriter;
	/**
	 * Produces images for pictures and renders; init and comInit create it at the export
	 * resolution and clear() sets it to null.
	 */
	ImageEngine imageEngine;
	/**
	 * Decides which objects are exported and supplies renders and font info; clear() empties it.
	 */
	HtmlExportCache exportCache;

	/**
	 * Navigator labels come from resources; initNLSProperties can override FIRST, PREV, NEXT,
	 * LAST, BACK, REFRESH and PAGENUMBERMSG but not SKIP or the frame titles.
	 */
	String FIRST = JResource.getMessage("HTML_FIRST");
	String PREV = JResource.getMessage("HTML_PREV");
	String NEXT = JResource.getMessage("HTML_NEXT");
	String LAST = JResource.getMessage("HTML_LAST");
	String BACK = JResource.getMessage("HTML_BACK");
	String SKIP = JResource.getMessage("HTML_SKIP");
	String REFRESH = JResource.getMessage("HTML_REFRESH");
	String PAGENUMBERMSG = JResource.getMessage("HTML_PAGENUMBERMSG");
	String ReportFrameTitleHead = JResource.getMessage("HTML_ReportFrameTitleHead");
	String TocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");

	/**
	 * Pixel width of the last page exported; writeHtmlFile uses it as the wrapper width when only
	 * the HTML body is exported.
	 */
	private int currentPageWidth = 0;
	private String htmlFileSuffix = ".html";

	/**
	 * When true, checkResultFileList adds chart.jar in the export path to the result list; copyJar
	 * sets it, and so do drill or table exporters that report needing it.
	 */
	@Deprecated
	protected boolean needChartJar = false;

	/**
	 * Writes every communicator's pages one under another into htmlOut and, when CSSOut is given,
	 * the collected rules into CSSOut. Single-file, non-DHTML mode without drill files and with
	 * external CSS class values is forced before init, and the result list is returned after
	 * checkResultFileList.
	 */
	public List exportcommsHtmlBodyToStream(OutputStream htmlOut, OutputStream CSSOut, String exportPath) 
	throws ExpException, IOException, JRStopEngineException {
		// Created before init because init only recreates the cache when auxinfo is set.
		exportCache = new HtmlExportCache(auxinfo, "html");
    	if (JRLog.isTrace(4)) {
    		JRLog.indent("HTML Exporter");
    		JRLog.trace(4, 4400001, "Export html body and CSS to streams with group comunicators"); 
    	}

		// Setting the stream before init makes init skip the file-name checks and path derivation,
		// which run only when outputStream is null.
		outputStream = htmlOut;

		_exportPath = exportPath;
		_cssBuffer = getBaseCSS();

		// These settings must be in place before init, which logs them and bases the navigator
		// height on the parameters.
		_params.setDhtml(false);
		_params.setIsExportToMultiFiles(false);
		_params.setIsIncludeDrillDownFile(false);
		_params.setUseExtenalCSSValue(true);

		init(true);
		// The writer wraps the caller's stream with the platform's default charset, not _encoding.
		tempWriter = new BufferedWriter(new OutputStreamWriter(htmlOut));

    	if (JRLog.isTrace(4)) {
    		JRLog.indent("build html file.");
    		JRLog.trace(4, 4400011);
    		JRLog.indent("building status:");
    	}

    	// Carries the top offset of the next page across all communicators, so pages of later
    	// communicators continue below earlier ones.
    	int newPageTop = 0;
    	
		try {
			for ( int i = 0; i < _commus.length; i++ ) {

				// Helpers read _commu, so it is switched before each communicator's pages are
				// enumerated.
				_commu =  _commus[i];

				_ce = new CommEnumeration(_commu);
				while ( _ce.hasMoreElements() ) {
					ExportUtil.checkStop(_commu);
					DSPage page = (DSPage) _ce.nextElement();
					// The count goes up before the range check, so pages outside the range still
					// advance the numbering.
					_currentProcessPageCount++;
					if (!isInExportPageRange(_currentProcessPageCount)) {
						continue;
					}
					// A null page is logged and skipped after it has been counted.
					if (page == null) {
						if (JRLog.isTrace(4)) {
							JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
						}

						continue;
					}
					
					// exportPage writes the page and returns the top offset for the next one.
					newPageTop = exportPage(page, newPageTop);
				}
			}
		} catch (IOException e) {
			// Other exceptions are only logged, so the output written so far is still flushed; an
			// interrupt is rethrown, and clear() runs in every case.
			treatIOException(e, _filename, true);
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
		// The writer is not closed because the caller owns the stream, so it has to be flushed for
		// the buffered text to reach the stream.
		tempWriter.flush();
		if(CSSOut!=null){
			// The CSS is written as bytes in the platform's default charset.
			CSSOut.write(_cssBuffer.toString().getBytes());
		}

    	if (JRLog.isTrace(4)) {

    		JRLog.deIndent("building status:");
			JRLog.indent("Result info:");

				JRLog.trace(4, 4400003, new Integer(_rstFileList.size()) );
				JRLog.trace(4, 4400002, _rstFileList);

			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
			JRLog.deIndent("HTML Exporter");

    	}

		// May add chart.jar to the list; its OutOfSpaceException is wrapped as ExpException.
		try {
			checkResultFileList();
		} catch (OutOfSpaceException e) {
			throw new ExpException(e);
		}
		
		return _rstFileList;
	}

	public void exportToStream(OutputStream out) {

	}

	/**
	 * Same flow as exportcommsHtmlBodyToStream, but only the current communicator _commu is
	 * enumerated.
	 */
	public List exportHtmlBodyToStream(OutputStream htmlOut, OutputStream CSSOut, String exportPath) 
	throws ExpException, IOException, JRStopEngineException {
    	if (JRLog.isTrace(4)) {
    		JRLog.indent("HTML Exporter");
    		JRLog.trace(4, 4400001, "Export html body and CSS to streams"); 
    	}

		outputStream = htmlOut;

		_exportPath = exportPath;
		_cssBuffer = getBaseCSS();

		_params.setDhtml(false);
		_params.setIsExportToMultiFiles(false);
		_params.setIsIncludeDrillDownFile(false);
		_params.setUseExtenalCSSValue(true);

		init(true);
		tempWriter = new BufferedWriter(new OutputStreamWriter(htmlOut));

    	if (JRLog.isTrace(4)) {
    		JRLog.indent("build html file.");
    		JRLog.trace(4, 4400011);
    		JRLog.indent("building status:");
    	}

    	int newPageTop = 0;
    	
		try {
			// Only _commu is read here; the other entries of _commus are ignored by this entry
			// point.
			_ce = new CommEnumeration(_commu);
			while ( _ce.hasMoreElements() ) {
				ExportUtil.checkStop(_commu);
				DSPage page = (DSPage) _ce.nextElement();
				_currentProcessPageCount++;
				if (!isInExportPageRange(_currentProcessPageCount)) {
					continue;
				}
				if (page == null) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
					}

					continue;
				}
				
				newPageTop = exportPage(page, newPageTop);
			}
		} catch (IOException e) {
			treatIOException(e, _filename, true);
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
		tempWriter.flush();
		if(CSSOut!=null){
			CSSOut.write(_cssBuffer.toString().getBytes());
		}

    	if (JRLog.isTrace(4)) {

    		JRLog.deIndent("building status:");
			JRLog.indent("Result info:");

				JRLog.trace(4, 4400003, new Integer(_rstFileList.size()) );
				JRLog.trace(4, 4400002, _rstFileList);

			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
			JRLog.deIndent("HTML Exporter");

    	}

		try {
			checkResultFileList();
		} catch (OutOfSpaceException e) {
			throw new ExpException(e);
		}
		
		return _rstFileList;
	}

	/**
	 * Size limit of one interim file: (long)2*1024*1024*1024 is 2,147,483,648 bytes; the long cast
	 * on the first factor keeps the product from overflowing int.
	 */
	private long maxInterimFileSize  = (long)2*1024*1024*1024;
	/**
	 * Random-access file and its block output for the current interim file; openInterimFile
	 * replaces them when a new file is started.
	 */
	private RAFile interimRandomFile;
	private File interimFile;
	private PJFDataOutput interimOutput;
	//the input parameters to export of interim Result
	private Hashtable htmlParams = new Hashtable();
	/**
	 * Page access table of the last communicator processed, written to the trailer as string keys
	 * with int arrays.
	 */
	private Hashtable userAuthTable = new Hashtable();
	/**
	 * Page number to pixel page rectangle, recorded only for pages whose size differs from the
	 * page before.
	 */
	private Hashtable pagesInfo = new Hashtable();
	//file magic for identifying the interim file type..
	private static final int fileMagic = 134144;
	//flag to indicate the class of interim data.
	private static boolean plsFlag = false;
	// start position of each page in the interim files, plus the block addresses of the trailer
	private Hashtable addressIndex = new Hashtable();
	//the position within the interim file ..where the address index header starts..
	private long indexHeaderPosition = 0;
	//the number of the current interim file
	private int interimFileIndex = 1;
	private String interimFileSuffix  = ".tmp";

	/**
	 * Opens interimResult_<fileIndex>.tmp in the export path for writing, registers it with the
	 * disk store and the result list, and points interimOutput at it; for path /out and index 2
	 * the file is /out/interimResult_2.tmp.
	 */
	private void openInterimFile(int fileIndex) throws OutOfSpaceException, IOException {

		String filename = _exportPath + File.separatorChar + "interimResult_"
		+ fileIndex + interimFileSuffix;
		File auxtocfile = auxinfo.getDiskStore().createFile(filename);
		interimFile = new File(filename);
		try {
			interimRandomFile = new RAFile(interimFile, "rw");
		} catch (IOException e) {
			if (JRLog.isError(2)) {
	    		JRLog.error(2, e);
			}
		}
		// All interim writes go through this PJFDataOutput, whose getPosition values become the
		// page and trailer addresses.
		interimOutput = new PJFDataOutput(new FileBlockOutputStream(interimRandomFile));
		auxinfo.getDiskStore().fileUpdated(auxtocfile);

		_rstFileList.add(filename);
	}

	/**
	 * Writes the interim file header: a long magic number, the flag, then at indexHeaderPosition
	 * an int file count and a long placeholder that writeIndexTrailer later replaces with the
	 * trailer's address.
	 */
	private void prepareInterimHeader() throws IOException, OutOfSpaceException {
		// These three settings end up in the trailer's parameter block.
		htmlParams.put("encoding", _encoding);
		htmlParams.put("isMultifile", (new Boolean(_params
				.IsExportToMultiFiles())).toString());
		htmlParams.put("isSection508", (new Boolean(_params.isSect508Html())).toString());
		
		openInterimFile(interimFileIndex);
		// From here on page HTML written through tempWriter lands in the interim file, encoded
		// with _encoding, after the header.
		tempWriter = new BufferedWriter(new OutputStreamWriter(interimOutput, _encoding));
		interimOutput.seek(0);
		interimOutput.writeLong(fileMagic);
		//writting out the plsFlag value too..
		interimOutput.writeBoolean(plsFlag);
		// The position of the count and placeholder is kept so writeIndexTrailer can seek back and
		// overwrite them.
		indexHeaderPosition = interimOutput.getPosition();
		interimOutput.writeInt(interimFileIndex);
		// the filePosition is dummy.. will be updated later once the
		// data is written out.
		interimOutput.writeLong(1000);
		if (JRLog.isTrace(6)) {
			JRLog.indent("begin pls prepare : ");
			JRLog.trace(6, 4400111, new Long(fileMagic) );
			JRLog.trace(6, 4400112, new Boolean(plsFlag) );
			JRLog.trace(6, 4400113, new Long(indexHeaderPosition) );
		}
	}

	private long dataStartPosition = 0;

	/**
	 * Entry point for page-level security output: initializes, writes the header, optionally
	 * prepares the drill exporter, then stores all pages in interim files through exportBodyToIR.
	 * The interim file, its output and the writer are closed in finally even when export fails.
	 */
	public List exportToPlsReslut(String filename)throws ExpException, IOException, OutOfSpaceException
	{
    	if (JRLog.isTrace(4)) {
    		JRLog.indent("HTML Exporter for Page level security");
			JRLog.trace(4, 4400110, "Export to interim result"); 
    	}

		_filename = filename;

		init(true);
		prepareInterimHeader();

		// Page data begins right after the header, at this position.
		dataStartPosition = interimOutput.getPosition();

		if(_params.isIncludeDrillDownFile()) {
			initDrillExporter();
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400114, new Boolean(_params.getisPlsExporter()) );

		}

		// begin the export process .. that stashes the interimResults in the interim files..
		try {
			exportBodyToIR();
		} catch (IOException e) {
			treatIOException(e, _filename, true);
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
			interimRandomFile.close();
			interimOutput.close();
			tempWriter.close();
		}

		checkResultFileList();

		return _rstFileList;
	}

	/**
	 * Previous page's pixel size; when the next page matches it, pagesInfo gets no entry for that
	 * page.
	 */
	private boolean samePageSize = false;
	private int lastPageHeight = 0;
	private int lastPageWidth = 0;

	/**
	 * Index of the interim files: "idx_0" holds the number of the last file and "idx_<n>" the last
	 * page number stored in file n.
	 */
	private Hashtable fileIndexTable = new Hashtable();
	/**
	 * Largest distance measured so far between a page's start and the output position after it;
	 * the rollover check reserves this much for the next page.
	 */
	private long maxPageByteLength = 0;
	/**
	 * Physical page total used by the navigator and page numbers; init sets it from one
	 * communicator, comIni sums all of them.
	 */
	private int totalPageCount = 0;
	public Communicator[] _commus;

	/**
	 * Writes every page of every communicator into the interim files, records where each page
	 * starts in addressIndex, starts a new file when the next page might pass the size limit, and
	 * finally writes report.css and the trailer. interimOutput must already be open, as
	 * prepareInterimHeader leaves it.
	 */
	public synchronized List exportBodyToIR() throws IOException, ExpException, OutOfSpaceException {

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 4400115);
		}
		_cssBuffer = getBaseCSS();

		_params.setIsExportToMultiFiles(false);
		_params.setDhtml(false);
		// The PLS flag makes writeCssFile name the stylesheet report.css.
		_params.setisPlsExporter(true);

		// Holds the output's lock for the whole export so positions and writes stay consistent.
		synchronized (interimOutput) {
			try {
				// Starts with the first file's number; it is updated on every rollover.
				fileIndexTable.put("idx_0", new Integer(interimFileIndex));

				for (int cxt = 0; cxt < _commus.length; cxt++) {

					_commu = _commus[cxt];
					_ce = new CommEnumeration(_commu, _params.getisPlsExporter());
					Hashtable auserAuthTabletemp;
					// Pages without an ACL give no table.
					if (_commu.getPageACL() != null) {
						auserAuthTabletemp = _commu.getPageACL().getPLSTable();
					} else {
						auserAuthTabletemp = null;
					}
					// The trailer is written once, so it carries the table of the last
					// communicator handled.
					setUserAuthTable(auserAuthTabletemp, _currentProcessPageCount, _commu);
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, 4400116, new Integer(
								this.userAuthTable.size()));
					}	

					while (_ce.hasMoreElements()) {
						ExportUtil.checkStop(_commu);
						DSPage page = (DSPage) _ce.nextElement();
						_currentProcessPageCount++;
						// tempWriter is flushed at the end of every page, so this position
						// includes all bytes of the previous pages.
						long beginPosition = interimOutput.getPosition();

						if (JRLog.isTrace(6)) {
							JRLog.trace(6, 4400117,
									new Integer(_currentProcessPageCount));
							JRLog.trace(6, 4400118,
									new Long(beginPosition));
						}				

						// Rolls over when the current position plus the largest page so far would
						// pass the limit; for example 2,147,000,000 plus a 600,000-byte page gives
						// 2,147,600,000, above 2,147,483,648, so a new file is opened.
						if (((beginPosition + maxPageByteLength) > maxInterimFileSize)) {
							//reached the end of this interim input file -- close this and open the next one..
							//should create a new index header, there providing the index to the
							//pages which are present in this new file..
							
							interimRandomFile.close();
							interimOutput.close();
							// The next file gets the next number, and the writer is rebuilt on its
							// output; later files carry no header.
							interimFileIndex++;
							openInterimFile(interimFileIndex);
							tempWriter = new BufferedWriter(new OutputStreamWriter(interimOutput, _encoding));
							if (JRLog.isTrace(6)) {
								JRLog.trace(6, 4400119,
										new Integer(interimFileIndex));
							}
							// "idx_0" now names the newest file, and the previous file's entry
							// records the last page it holds, which is the page before this one.
							fileIndexTable.put("idx_0", new Integer(
									interimFileIndex));
							fileIndexTable.put(
									"idx_" + (interimFileIndex - 1), new Integer(
											_currentProcessPageCount - 1));
							//adding the index 
							addressIndex.put("pg_" + _currentProcessPageCount, new Long(
										0));

						} else {

							//the current interim file picked for writing has enough space ..
							//so reusing this guy
							addressIndex.put("pg_" + _currentProcessPageCount, new Long(
									beginPosition));

						}

						// Even a null page keeps an address entry, so page numbers in addressIndex
						// stay contiguous.
						if (page == null) {

							if (JRLog.isTrace(4)) {
								JRLog.trace(4, 4400120, new Integer(
										_currentProcessPageCount));
							}
							continue;
						}

						ExportUtil.checkStop(_commu);
						// Here the page number is taken as is, without the comPageCount offset
						// that exportPage adds.
						_pageNum = page.getPageNum();
						//Placing the effort for identifying the page size differences..
						Rectangle area = page.getPageArea();
						Rectangle pageArea = new Rectangle(convertUnitToPixel((int)area.getX()),
								convertUnitToPixel((int)area.getY()), convertUnitToPixel((int)area.getWidth()),
								convertUnitToPixel((int)area.getHeight()));
						int pageWidth = (int) pageArea.getWidth();
						currentPageWidth = pageWidth;
						int pageHeight = (int) pageArea.getHeight();
						// The frame sits below the navigator height, but this path draws no
						// navigator bars.
						ExpRect pageFrame = new ExpRect(0, NAVIGATOR_BAR_HEIGHT,
								pageWidth, pageHeight);
						// background color
						Color bg = _commu.getHeaderInfo(0).background;
						pageFrame.setBgColor(bg);
						writeIndent();
						drawContainerHeader("pageFrame", pageFrame,
								"position:absolute;", null, null, false);

						// Target of the Section 508 skip link, numbered by page.
						String mainContentID = "mainContent" + _currentProcessPageCount;
						if(_params.isSect508Html() && _params.hasHyperlink()){
						indent();
						writeHtmlTag("<a id=\"" + mainContentID + "\" name=\"mainContent\" style=\"width:25px;\"></a>");
						deIndent();
						}
						
						// For pages 1 to 3 of one size and page 4 of another, entries are stored
						// for pages 1 and 4 only.
						if ((lastPageHeight == pageHeight)
								&& (lastPageWidth == pageWidth)) {
							samePageSize = true;
						} else {
							lastPageHeight = pageHeight;
							lastPageWidth = pageWidth;
						}

						if (!samePageSize) {
							Object key = new Integer(_pageNum);
							pagesInfo.put(key, pageArea);
						}
						// Reset so the comparison is made fresh for every page.
						samePageSize = false;
						
						exportDSPage(page);
						// The distance from beginPosition to the current output position feeds
						// maxPageByteLength for later rollover checks.
						long endPosition = interimOutput.getPosition();
						long fileLength = endPosition - beginPosition;
						if(maxPageByteLength < fileLength)
						{
							maxPageByteLength = fileLength;
						}

						//exporting the corresponding drilldown pages 
						exportDrillPages();
						
						// Flushing here pushes the page's characters into the interim output
						// before the next page's start position is read.
						tempWriter.flush();

					}// while hasMoreElements

				}
			} catch (IOException e) {
				treatIOException(e, _filename, true);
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

			// An extra entry one past the last page holds the position where page data ends.
			addressIndex.put("pg_" + (_currentProcessPageCount + 1), new Long(
					interimOutput.getPosition()));//dummy entry for addressIndex search

			// "total" stores how many pages were enumerated, null pages included.
			addressIndex.put("total", new Long(_currentProcessPageCount));
			fileIndexTable.put("idx_" + interimFileIndex, new Integer(
					_currentProcessPageCount));

			writeCssFile();
			
			// Flushed so every HTML and CSS byte is in the file before the trailer offsets are
			// taken.
			tempWriter.flush();

			writeIndexTrailer();

			if (JRLog.isTrace(6)) {

				JRLog.indent("return result :");
				JRLog.trace(4, 4400130, new Integer(_rstFileList
								.size()));
				JRLog.trace(4, 4400131);
				JRLog.deIndent("HTML Exporter");

			}
		}

		return _rstFileList;
	}
	/**
	 * Keeps the given table as the one written to the trailer.
	 */
	private void setUserAuthTable(Hashtable auserAuthTabletemp, int _currentProcessPageCount, Communicator com) {
		userAuthTable = auserAuthTabletemp;

	}
	/**
	 * Returns a copy of the table with each Integer value moved by pageOffset and the keys
	 * unchanged; {"x"=3} with offset 10 becomes {"x"=13}.
	 */
	private Hashtable offsetPageNumbers(Hashtable oldtable, int pageOffset) {
		Hashtable newtable = new Hashtable();
		Object key;
		Enumeration keys = oldtable.keys();
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			int page = pageOffset
					+ new Integer(((Integer) oldtable.get(key)).intValue())
							.intValue();
			newtable.put(key, page);
		}
		return newtable;
	}

	/**
	 * Writes the trailer blocks in this order: access table, parameters, page sizes, file index.
	 * Their start offsets are then stored in addressIndex as idx_at, idx_hp, idx_pi and idx_idx,
	 * and addressIndex itself is written last. Finally the header of file 1 is patched with the
	 * file count and the address of that last block.
	 */
	private void writeIndexTrailer() throws IOException, OutOfSpaceException {
		long aTuserAuthTable = interimOutput.getPosition();
		writeUserAuthTable(interimOutput, userAuthTable);
		long aThtmlParame = interimOutput.getPosition();
		writeHtmlParams(interimOutput, htmlParams);
		long aTpagesInfo = interimOutput.getPosition();
		writePageSizes(interimOutput, pagesInfo);
		long atindx = interimOutput.getPosition();
		writeAddressIndex(interimOutput, fileIndexTable);
		
		// Start of the block-address table; this is the value placed in the header.
		long aTbegin = interimOutput.getPosition();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400121, new Long(aTuserAuthTable));
			JRLog.trace(6, 4400122, new Long(aThtmlParame));
			JRLog.trace(6, 4400123, new Long(aTpagesInfo));
			JRLog.trace(6, 4400124, new Long(atindx));
			JRLog.trace(6, 4400125, new Long(aTbegin));
		}
		addressIndex.put("idx_at", new Long(aTuserAuthTable));
		addressIndex.put("idx_hp", new Long(aThtmlParame));
		addressIndex.put("idx_pi", new Long(aTpagesInfo));
		addressIndex.put("idx_idx", new Long(atindx));
		
		writeBlockAddresses(interimOutput, addressIndex);
		// The header lives in the first file, so after a rollover file 1 is opened again before
		// seeking back.
		if(interimFileIndex > 1)
		{
			openInterimFile(1);
		}
		// Overwrites the int count and the long placeholder written by prepareInterimHeader.
		interimOutput.seek(this.indexHeaderPosition);
		interimOutput.writeInt(interimFileIndex);
		interimOutput.writeLong(aTbegin);
		interimOutput.flush();
	}
	/**
	 * Writes the entry count, then each key in UTF form followed by its int value; every value
	 * must be an Integer.
	 */
	private void writeAddressIndex(PJFDataOutput rafWriter, Hashtable addressIndex) 
	throws IOException {
		Object key;
		Enumeration keys = addressIndex.keys();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400126, new Integer(addressIndex
					.size()));
		}
		interimOutput.writeInt(addressIndex.size());
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			String blockName = (String) key;
			int idxpage = ((Integer)addressIndex.get(blockName)).intValue();
			
			interimOutput.writeUTF(blockName);
			interimOutput.writeInt(idxpage);
			
		}
	}
	/**
	 * Layout: entry count, then for each key its UTF string, the array length and the ints; key
	 * "k" with {1,3} writes "k", 2, 1, 3.
	 */
	private void writeUserAuthTable(PJFDataOutput rafWriter, Hashtable userAuthTable) throws IOException {
		rafWriter.writeInt(userAuthTable.size());
		int[] value;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400127, new Integer(htmlParams
					.size()));
		}
		Enumeration hashKeys = userAuthTable.keys();
		while (hashKeys.hasMoreElements()) {
			String key = (String) hashKeys.nextElement();
			rafWriter.writeUTF(key);
			value = (int[]) userAuthTable.get(key);
			rafWriter.writeInt(value.length);
			for(int i = 0; i < value.length; i++)
				rafWriter.writeInt(value[i]);
		}

	}
	/**
	 * Layout: entry count, then UTF key and UTF value for each entry; every value must be a
	 * String.
	 */
	private void writeHtmlParams(PJFDataOutput rafWriter, Hashtable htmlParams) throws IOException {
		Object key;

		Enumeration keys = htmlParams.keys();

		rafWriter.writeInt(htmlParams.size());

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400128, new Integer(htmlParams
					.size()));
		}

		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			String blockName = (String) key;
			String htmlparame = (String) htmlParams.get(blockName);
			rafWriter.writeUTF(blockName);
			rafWriter.writeUTF(htmlparame);
		}
	}

	/**
	 * File extension of pages, TOC and frameset; init switches it to ".htm" when the target file
	 * name ends in .htm, ignoring case.
	 */
	private String htmlExtension = ".html";

	/**
	 * if export a single file with multi-communicator, 
	 * use this prefix to differ id and ns of HTML tag. the value is like aa bb cc...
	 */
	String styleButtles = "c";

	/**
	 * Maps a template to its generated style ID, so all results from one template share a class.
	 */
	HashMap _idCache = new HashMap();

	/**
	 * Tab depth used by writeIndent; indent raises it, deIndent lowers it, and exportPage sets it
	 * to 0 for every page.
	 */
	int _indentCount = 0;

	/**
	 * Resolution the communicator had before export; clear() puts it back.
	 */
	private int commuResolution;

	/**
	 * Layout: entry count, then page number, width and height as ints for each entry.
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
	 * Layout: entry count, then UTF block name and long address for each entry.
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

	/**
	 * Set to "_" plus the communicator index by comInit and appended to drill file names, so names
	 * from different communicators differ.
	 */
	public String _commid = "";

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
	 * work.
	 */
	public HtmlExporter(Communicator comm, HtmlParameter parameter) {
		_commu = comm;
		_params = parameter;
		Communicator[] coms = new Communicator[1];
		coms[0] = comm;
		_commus = coms;
	}

	/**
	 * The array must not be empty; its first element becomes the current communicator.
	 */
	public HtmlExporter(Communicator[] comms, HtmlParameter parameter) {
		_commus = comms;
		_commu = comms[0];
		_params = parameter;
	}

	/**
	 * Setup for exports over several communicators: waits for each one if asked, adds up their
	 * page totals, derives file names, and sets the resolution and encoding from the first
	 * communicator.
	 */
	protected void comIni (boolean isNeedWaitComm) throws ExpException {
		if (JRLog.isTrace(4)) {
			JRLog.indent("Init parameters");
		}
		
		for (int i = 0; i < _commus.length; i++) {
			if (_commus[i] != null) {
				_commu = _commus[i];
				
				if (isNeedWaitComm) {
					waitCommunicator();	// wait for jobproducer thread
				}
				// Adds to the existing total; communicators of 3 and 5 pages give 8.
				totalPageCount = totalPageCount + _commu.getPhysicalTotalPageNum();
			}
		}

		if (_params == null) { // check necessary parameters
			if (JRLog.isError(2)) {
				JRLog.error(2, 2400023);
			}
			throw new ExpException(131083);
		}

		// File output: the export path, extension and name header come from _filename.
		if (outputStream == null) {
			checkFilePathExist(_filename);
			File file = new File(_filename);
			_exportPath = file.getParent();
			//check whether it is end with .htm or other
			int length = _filename.length();
			// Takes the text from the last dot, or the whole name when there is none; "out.HTM"
			// gives ".HTM", which matches .htm, while "report" gives "report" and keeps ".html".
			String suffix = _filename.substring(_filename.lastIndexOf('.') == -1 ? 0 : _filename.lastIndexOf('.'), length);
			if (suffix.equalsIgnoreCase(".htm")) {
				htmlExtension = ".htm";
			}
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
		}
		// keep the original resolution so clear() can restore it
		commuResolution = _commus[0].getResolution();
		// A parameter resolution of 0 or less falls back to the communicator's, for example 96.
		_resolution = _params.getResolution();
		if (_resolution <= 0) {
			_resolution = _commus[0].getResolution();
		}
		// The first communicator renders at the export resolution until clear() restores the saved
		// value.
		_commus[0].setResolution(_resolution);
		exportCache = new HtmlExportCache(auxinfo, "html");

		_encoding = _commus[0].getEncoding();
		// "utf8" is normalized to "UTF-8" for Java charset lookups and the meta tags.
		if (_encoding.equalsIgnoreCase("utf8")) {
			_encoding = "UTF-8";
		}
		
		Properties nlsProps = _params.getNLSProperties();
		if (nlsProps != null) {
			initNLSProperties(nlsProps);
		}
		// With neither bar content requested, the bar shrinks to 1 pixel.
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

	/* 
	 * write the TOC tree file for DHTML mode
	 */
	private void writeDhtmlToc() throws IOException, ExpException, OutOfSpaceException {
		// Writes the frameset, then a TOC page whose root node "ReportSet" links to page 1 and
		// under which every communicator's TOC tree is nested. Page numbers of later communicators
		// are shifted by accumulatedPageCount.
		writeFramesetFile();
		String tocFileName = getTocFilePath();
		File createFile = auxinfo.getDiskStore().createFile(tocFileName);
		Writer TOCWriter = openOutputWriter(tocFileName);
		try {
			// The TOC page is indented one level deeper than page content.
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
			// Link to the top-left of page 1; with name header "r", DHTML and multi-file output it
			// is "r_12_1.html#a1_0x0".
			String anchor = getTOCAnchorLink(pageNumber, x, y);
			TOCWriter.write("\n\t<div class=\"tocNode\" ");
			String fontsize = "12px";
			TOCWriter.write("style=\"font-size:" + fontsize + "\"");
			TOCWriter.write(">");
			String nodeImg = getNodeImageName(4);
			String layer = "t0";
			TOCWriter.write("<img src=\"" + nodeImg + "\"");
			// nodeNum is 1 here, so the root always gets the fold handler unless Section 508
			// output is on.
			if (nodeNum > 0 && !_params.isSect508Html()) {
				TOCWriter.write(" onclick=\"fold(" + layer + ");return false;\"");
			}
			TOCWriter.write(" alt=\"" + title + "\" />");
			TOCWriter.write("<a href=\"" + anchor + "\" target=\"content\" title=\"" + title + "\">" + title + "</a>");

			for (int i = 0; i < _commus.length; i++) {
				_commu = _commus[i];
				try {
					// tocNum starts at 1, so communicator trees use layer ids t1, t2, ... apart
					// from the root's t0.
					writeCommunicatorToc(TOCWriter, i + 1);
					// Added after writing, so each tree is offset by the pages of the
					// communicators before it.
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
			// The file is registered and the writer closed even when writing fails.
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
		// Exports all communicators to files: comIni, the DHTML TOC when asked, then every page
		// through exportPagesToTempFile; the elapsed time is traced.
		checkFilePathExist(filename);
		long begin = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, "Begin to export: ");
			JRLog.trace(4, "filename : " + filename);
		}
		_filename = filename;
		// Waits for every communicator and sums their page totals before any page is written.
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

	/**
	 * Per-communicator reset before its pages are exported: the style prefix comes from
	 * styleSuffixes[cId], and the ID, style and keyframes caches start empty so this communicator
	 * writes its own rules. cId must be below 29, the length of styleSuffixes.
	 */
	protected void comInit(boolean isNeedWaitComm, int cId) throws ExpException {
		if (isNeedWaitComm) {
			waitCommunicator();	// wait for jobproducer thread
		}
		// Generated IDs are this prefix followed by the running idIndex, for example "b7" for cId
		// 1.
		styleButtles = styleSuffixes[cId];
		_commid = "_" + cId;
		exportCache = new HtmlExportCache(auxinfo, "html");
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
		int idIndex = 0;
		_idCache = new HashMap();
		_idToStyleTable = new HashMap();
		keyframesTable = new HashMap<String, String>();
		keyFramesIndex = 0;
		_styleTable = new HashMap();
	}

	/**
	 * All communicators write into one temp file. In single-file mode it becomes one HTML file at
	 * the end; in multi-file mode exportPages2 writes a file after each page. The temp file is
	 * deleted in finally.
	 */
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
		// The CSS buffer is reset once here, so rules from every communicator collect in one
		// buffer.
		_cssBuffer = getBaseCSS();
		tempWriter = new BufferedWriter(new OutputStreamWriter((new FileOutputStream(tempFile)), _encoding));
		// comPageCount grows by each communicator's page total, so page numbers and links continue
		// across communicators.
		comPageCount = 0;
		
		for (int i = 0; i < _commus.length; i++) {
			_commu = _commus[i];
			comInit(true, i);
			try {
				// The returned offset is where the next communicator's first page begins.
				pageHeight = buildHtmlFromCommunicators();
			} catch (FileNotFoundException e) {
				throw new ExpException(e);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "html JRInterruptedException", e);
				}
				throw e;
			} catch (Exception e) {
				// Any other failure aborts the export as an ExpException.
				throw new ExpException(e);
			}
			// Accumulate page count
			comPageCount = comPageCount + _commu.getPhysicalTotalPageNum();
		}
		try {
			if (!_params.IsExportToMultiFiles()) {
				// Single-file mode writes the accumulated body once, with the final offset as its
				// height.
				writeHtmlFile(false, _currentProcessPageCount, pageHeight);
			}
			// Multi-file pages linked to an external stylesheet get one shared CSS file after all
			// pages, so it holds every class.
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
			auxinfo.getDiskStore().delete(tempFile);
		}
	}

	/**
	 * Exports the current communicator's pages, preparing a drill exporter first when drill files
	 * are wanted. Failures other than an interrupt are logged, and pageHeight then keeps its
	 * previous value.
	 */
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
			clear();
		}
		return pageHeight; 
	}

	protected int comPageCount = 0;

	/**
	 * Exports the current communicator's pages below those of earlier communicators and returns
	 * the offset after the last page.
	 */
	private int exportPages2() throws ExpException,
											 JRStopEngineException,
											 IOException, OutOfSpaceException {
		int newPageTop = 0;
		// continue below the pages of the previous communicators
		newPageTop = pageHeight + newPageTop;
		 
		try {
			_ce = new CommEnumeration(_commu);
			DSPage page;
			while (_ce.hasMoreElements()) {
				page = (DSPage) _ce.nextElement();
				_currentProcessPageCount++;

				// check isInPageRange
				if (!isInExportPageRange(_currentProcessPageCount)) {
					continue;
				}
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
				// In multi-file mode each page is written to its own file right after export, and
				// exportPage has reset the offset to 0.
				if (_params.IsExportToMultiFiles()) {
					writeHtmlFile(true, _currentProcessPageCount, newPageTop);
				}
				// do drilldown export 
				exportDrillPages(); 
			} 
		} catch (IOException e) {
			treatIOException(e, _filename, true);
		} catch (JRStopEngineException e) {
			tempWriter.close();
			tempFile.delete();
			throw e;
		}
		return newPageTop;
	}

	/**
	 * Writes this communicator's TOC tree under layer "t" plus tocNum; a communicator without a
	 * TOC writes nothing.
	 */
	private void writeCommunicatorToc(Writer TOCWriter, int tocNum)
	throws IOException, OutOfSpaceException {
		DSTOC reportToc = _commu.getDSTOC();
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
		// Single-communicator export to files: init, an optional drill exporter, then exportPages.
		// Failures other than an interrupt are logged, and the files written so far are still
		// returned.
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400001, "Export to files");
		}
		_filename = filename;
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

	/**
	 * The drill exporter receives this exporter's list, image pool, CSS buffer and style caches by
	 * reference, so drill pages reuse classes and images. Call it after _cssBuffer is set, because
	 * the reference is captured here; keyFramesIndex is copied by value.
	 */
	private void initDrillExporter() throws ExpException {
		_drillExporter = new HtmlDrillPageExporter(_commu, _params, _filename);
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

	/**
	 * Restores the communicator's saved resolution, drops the image engine and empties the export
	 * cache; init or comInit must have run first so commuResolution is set, and image export needs
	 * a new engine afterwards.
	 */
	public void clear() {
		_commu.setResolution(commuResolution);
		imageEngine = null;
		if (exportCache != null) {
			exportCache.clear();
		}
	}

	/**
	 * Counter behind generated style IDs; it is handed to and read back from the drill and table
	 * exporters so IDs stay unique.
	 */
	protected int idIndex = 0;

	/**
	 * Set when the first map is exported outside DHTML mode; from then on exportPage writes TOC
	 * anchors on every page.
	 */
	boolean hasDoneTocMapInit = false;

	/**
	 * Holder for a drill page, its file name, the page it came from and the anchor written before
	 * its link.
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
		// Single-communicator setup. Order: wait, parameter check, page total, file names, chart
		// mode, resolution, encoding, base CSS, NLS labels, navigator height, then the export
		// cache (only when auxinfo is set) and the image engine.
		if (JRLog.isTrace(4)) {
			JRLog.indent("Init parameters");
			JRLog.trace(4, 4400101);
		}
		if(isNeedWaitComm) {
			waitCommunicator();
		}
		if (_params == null) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2400023);
			}
			throw new ExpException(131083);
		}
		// Assigned, not added, so only the current communicator's pages count.
		totalPageCount = _commu.getPhysicalTotalPageNum();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "get totalpagenumber " + totalPageCount);
		}
		if (outputStream == null) {
			checkFilePathExist(_filename);
			File file = new File(_filename);
			_exportPath = file.getParent();

			// get the filename's extention name
			int length = _filename.length();
			String suffix = _filename.substring((_filename.lastIndexOf('.') == -1 ? 0 : _filename.lastIndexOf('.')),
					length);
			if (suffix.equalsIgnoreCase(".htm")) {
				htmlExtension = ".htm";
			}
			// get the file header's name
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
		}
		// Applet charts are turned off, so charts are exported as images.
		_params.setIsExportAppletChart(false);
		commuResolution = _commu.getResolution(); 
		_resolution = _params.getResolution();
		if (_resolution <= 0) {
			_resolution = _commu.getResolution();
		}
		_commu.setResolution(_resolution);
		_encoding = _commu.getEncoding();
		if (_encoding.equalsIgnoreCase("utf8")) {
            _encoding = "UTF-8";
        }

		// Replaces any buffer a caller set earlier.
		_cssBuffer = getBaseCSS();
		Properties nlsProps = _params.getNLSProperties();
		if (nlsProps != null) {
			initNLSProperties(nlsProps);
		}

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
		// Without auxiliary info an existing cache is kept.
		if(auxinfo != null) {
			exportCache = new HtmlExportCache(auxinfo, "html");
		}
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
	}

	/**
	 * Registers chart.jar in the result list when this exporter or its drill exporter needs it;
	 * the jar itself is copied by copyJar.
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
	 * Overrides labels from keys 4000101 to 4000107 in order (first, previous, next, last, back,
	 * refresh, page-number message); a missing key keeps the resource default.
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
		// Single-communicator file export through a temp file: optional TOC, every page in range,
		// then one HTML file (single-file) or a shared CSS file (multi-file with external CSS).
		// The temp file is deleted in finally.
		int newPageTop = 0;
		tempFile = auxinfo.getDiskStore().createTempFile(_exportFileNameHeader + "_html", null);
		
		try {
			tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
			// write main toc frame
			if (_params.isDhtml()) {
				// The TOC and frameset are written before any page, which also fills TOCMap.
				writeTOCFile();
			}
			_ce = new CommEnumeration(_commu);
			DSPage page;
			while (_ce.hasMoreElements()) {
				page = (DSPage) _ce.nextElement();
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

				// Checked before each page so a stop request ends the loop between pages.
				ExportUtil.checkStop(_commu);
				
				/** export page */
				newPageTop = exportPage(page, newPageTop);
				
				// Each page becomes its own file right away; writeHtmlFile also empties the temp
				// file for the next page.
				if (_params.IsExportToMultiFiles()) {
					writeHtmlFile(true, _currentProcessPageCount, newPageTop);
				}
				exportDrillPages();
			}
			
			// In single-file mode every page body collected in the temp file goes into one file.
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
			auxinfo.getDiskStore().delete(tempFile);
		}
		
	}

	/**
	 * Picks linked or embedded CSS, writes the file and returns its name without path. With
	 * embedded CSS the buffer and style tables are reset afterwards so the next file embeds only
	 * its own rules; classes are then written again when reused. For header "r" with external CSS
	 * the link points at "r.css".
	 */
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

		if (_params.isEmbededCSS()) {
			_cssBuffer = getBaseCSS();
			_styleTable = new HashMap();
			_idToStyleTable = new HashMap();
			keyframesTable = new HashMap<>();
			keyFramesIndex = 0;
		}

		return getFileNameWithoutPath(pageNum);
	}

	/**
	 * Closes the temp writer so its bytes are on disk, then writes head, a wrapper div of
	 * fileHeight pixels, the temp content and the closing tags into the result file. The temp
	 * writer is then reopened on the same file without append, which empties it for the next file.
	 */
	protected void writeHtmlFile(String filename, String cssFilename, StringBuffer cssContent, String title,
			int fileHeight) throws IOException, OutOfSpaceException {
		tempWriter.close();
		File auxtocfile = auxinfo.getDiskStore().createFile(filename);
		BufferedOutputStream out = getOutputStream(filename);
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(tempFile));
		
		if (!_params.isOnlyExportHtmlBody()) {
			StringBuffer header = generatorHtmlHeader(title, _encoding, cssFilename, cssContent);
			out.write(header.toString().getBytes(_encoding));
			out.flush();
		}
		
		// The wrapper's height lets the absolutely positioned pages take space in the document; an
		// offset of 1100 gives "height:1100px;".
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
		// A FileOutputStream opened without append truncates the temp file.
		tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
	}

	/**
	 * Registers the file in the result list before opening it.
	 */
	protected BufferedOutputStream getOutputStream(String filename) throws IOException {
		_rstFileList.add(filename);
		return new BufferedOutputStream(new FileOutputStream(filename));
	}

	/**
	 * Builds an XHTML Transitional head with meta tags and title, plus a stylesheet link when
	 * cssFilename is given and an embedded style block (inside comment markers) when cssContent is
	 * given; both may appear.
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
	private int exportPage(DSPage page, int newPageTop) throws IOException, JRStopEngineException, OutOfSpaceException {
		// Numbering continues across communicators: comPageCount 5 and page 2 give _pageNum 7.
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
		
		// After this, newPageTop is the frame's top, which drawTOCAnchors adds to node positions.
		newPageTop += NAVIGATOR_BAR_HEIGHT;
		endPage((int)getPagePrintArea(page).getX(), pageCount, (int)pageArea.getX(), pageWidth, pageHeight);
		
		int pageHeightWithNavigator = pageHeight + NAVIGATOR_BAR_HEIGHT;
		// TOC anchors are needed in DHTML mode and once a map has filled TOCMap.
		if(_params.isDhtml() || hasDoneTocMapInit) {
			drawTOCAnchors(_currentProcessPageCount, newPageTop);
		}
		
		// In a single file the next page starts below this page and both bars: with top 0, a
		// 1000-pixel page and a 20-pixel bar, 0+20 gives 20 and 20+1020 gives 1040.
		if (!_params.IsExportToMultiFiles()) {
			newPageTop += pageHeightWithNavigator;
		} else {
			// Every page file starts its own layout at 0.
			newPageTop = 0;
		}
		// add monitor information
		exportProcessMonitor(_currentProcessPageCount);
		// Image objects are not reused across pages, so the per-page key cache is emptied.
		_imgIDCache.clear();
		return newPageTop;
	}

	/**
	 * Exports each drill page queued for the current page, passing idIndex to the drill exporter
	 * and taking it back so IDs stay unique, then empties the queue; entries are only queued when
	 * drill files are enabled, which is when _drillExporter exists.
	 */
	protected void exportDrillPages()
			throws ExpException, IOException, JRStopEngineException, OutOfSpaceException {
		// export the appeared drill down.
		int size = _drillDownPagesOfCurrentPage.size();
		for (int i = 0; i < size; i++) {
			ExportUtil.checkStop(_commu);
			_drillExporter.idIndex = idIndex;
			exportDrillPage(i);
			idIndex = _drillExporter.idIndex;
		}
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
		// The outer div spans the whole width; the navigator sits at its top and the frame starts
		// one bar height below.
		writeHtmlTag("<div style=\"position:absolute;overflow:visible;width:100%; top:" + newPageTop + "px; \">");
		drawPageNavigator(pageWidth, _currentProcessPageCount, 0);
		// --------------------------------
		// Page frame
		// --------------------------------
		ExpRect pageFrame = new ExpRect(0, NAVIGATOR_BAR_HEIGHT, pageWidth, pageHeight);
		Color bg = _commu.getHeaderInfo(0).background;
		pageFrame.setBgColor(bg);
		writeIndent();
		// The frame div stays open; endPage closes it.
		drawContainerHeader("pageFrame", pageFrame, "position:absolute;", null, null, false);
		
		String mainContentID = "mainContent" + _currentProcessPageCount;
		// Named anchor that the Section 508 skip link in the navigator points to.
		if (_params.isSect508Html() && _params.hasHyperlink()) {
			indent();
			writeHtmlTag("<a id=\"" + mainContentID + "\" name=\"mainContent\""
					+ " style=\"width:25px;\"></a>");
			deIndent();
		}
	}

	/**
	 * Closes the frame, adds the bottom navigator in multi-file mode or after the last page,
	 * writes evaluation marks when the data stream's ie() returns 1, and closes the outer div
	 * opened by beginPage.
	 */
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
		// In a single file only the last page gets a bottom bar; every separate page file gets
		// one.
		if (_params.IsExportToMultiFiles() || pageNum == totalPageCount) {
			writeIndent();
			// The bottom bar is placed below the page frame, at page height plus bar height.
			drawPageNavigator(pageWidth, pageNum, pageHeight + NAVIGATOR_BAR_HEIGHT);
		}
		
		if (((DataStream) _commu.getDataStream(0)).ie() == 1) {
			writeEvaluation(startX, newPageTop);
		}
		deIndent();
		writeIndent();

		writeHtmlTag("</div>");
	}

	/**
	 * Writes the navigator bar for pageNo: a "page_N" anchor that page links jump to, the
	 * navigation links when hyperlinks are on, and the page number when page numbers are on.
	 */
	protected void drawPageNavigator(int pageWidth, int pageNo, int startY) throws IOException {
		int width = pageWidth;
		int height = NAVIGATOR_BAR_HEIGHT;

		indent();
		writeHtmlTag("<div style=\"position:absolute;width:" + width + "px;top:" + startY + "px;height:" + height + "px;\">");

		indent();
		writeHtmlTag("<a name=\"" + getAnchorNameOfPage(pageNo) + "\">&nbsp</a>");

		if (_params.hasHyperlink()) {
			writeIndent();
			writeHtmlTag("<div class=\""+HtmlConstant.hyperlinkID+" \" style=\"" + "z-index:1;text-align:center;position:absolute;"
					+ "top:0;width:" + width + "px;\"> ");
			indent();

			// need skip link for section 508 page
			if (_params.isSect508Html()) {
				// Section 508 pages start with a skip link to the page's mainContent anchor.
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

	/**
	 * Right-aligned page number message with class pagenum.
	 */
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

		// With PAGENUMBERMSG "Page @CurrentPageNumber; of @TotalPageNumber;", page 3 and a
		// totalPageCount of 10 give "Page 3 of 10"; the total written is the totalPageCount field.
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

  /**
   * One page gets no buttons; the first page gets Next and Last, the last page First and Prev, any
   * other page all four. With 5 pages, page 3 links to 1, 2, 4 and 5.
   */
  protected void drawNavigatorButton(int pageNo, String divideBlank) throws IOException {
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

  /**
   * Writes a 1x1 div with a named anchor at each TOC node on this page, moved down by the page's
   * top, so TOC links land on the right spot. A node at 40,100 on page 2 with pageTopY 1060 gives
   * anchor "a2_40x100" at top 1160.
   */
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
        y += pageTopY;
        writeIndent();
        writeHtmlTag("<div class=\"anchor\" style=\"position:absolute;left:" + x + "px; top:" + y + "px;width:1px;height:1px;\"><a name=\"" + id + "\">&nbsp</a></div>");
      }
    }
  }

  /**
   * Writes the frameset and the TOC page for a single communicator, with the tree rooted at layer
   * "t0".
   */
  private void writeTOCFile() throws IOException, OutOfSpaceException {
    writeFramesetFile();
    String tocFileName = getTocFilePath();
    File auxtocfile = auxinfo.getDiskStore().createFile(tocFileName);
    Writer TOCWriter = openOutputWriter(tocFileName);
    try {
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
        // A report without a TOC still gets an empty TOC page.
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

  /**
   * Layer id of the root TOC node; only the root takes the TOC's font size.
   */
  private String rootLayer = "t0";

  /**
   * Writes one node and its children recursively. The page number is shifted by
   * accumulatedPageCount, the node's anchor is recorded in TOCMap, and children are nested in a
   * div with id layer and layer ids like t0_2_1, which fold() shows or hides.
   */
  private void writeTOCNode(TOCNode node, Writer TOCWriter, String layer,
                            DSTOC toc) throws IOException, OutOfSpaceException {
    if (node != null) {
      String title = HtmlUtil.HTMLEncode(node.getNodeDisplayValue());
      int pageNumber = accumulatedPageCount + node.getPage();
      int x = convertUnitToPixel(node.getX());
      int y = convertUnitToPixel(node.getY());
      int nodeNum = node.getNodeCount();
      String anchor = getTOCAnchorLink(pageNumber, x, y);
      TOCMap.put(node.getAnchor(), getAnchorName(pageNumber, x, y));
      TOCWriter.write("\n\t<div class=\"tocNode\" ");
      if (layer.equalsIgnoreCase(rootLayer)) {
        // Only the root gets an absolute size; children use 1em, so they follow it.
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
      // The click handler toggles the children's div; Section 508 output has no script, so it is
      // left out.
      if (nodeNum > 0 && !_params.isSect508Html()) {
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

  /**
   * Maps an object type to its node image, so each image is copied only once.
   */
  Map usedNodeImgMap = new HashMap();

  /**
   * On the first use of a type, copies that type's icon from resources into the export path and
   * lists it; unknown types fall back to label.gif and log an error.
   */
  private String getNodeImageName(int type) throws IOException,
      OutOfSpaceException {
    String imgName = (String) usedNodeImgMap.get(new Integer(type));
    if (imgName == null) {
      switch (type) {
        case DSTemplatible.SUB_REPORT:
          imgName = "subreport13.gif";
          break;
        case DSTemplatible.CROSS_TAB:
          imgName = "crosstab13.gif";
          break;
        case DSTemplatible.MAP:
          imgName = "map_13.gif";
          break;
        case DSTemplatible.TOCGRP:
          imgName = "group13.gif";
          break;
        case DSTemplatible.SECTION_OBJECT:
          imgName = "sectionobject13.gif";
          break;
        case DSTemplatible.TABULAR:
          imgName = "tabular13.gif";
          break;
        case DSTemplatible.TABULAR_CELL:
          imgName = "tabularcell13.gif";
          break;
        case DSTemplatible.PICTURE:
          imgName = "image13.gif";
          break;
        case DSTemplatible.TEXTFIELD:
          imgName = "textfiled13.gif";
          break;
        case DSTemplatible.DBFIELD:
          imgName = "label.gif";
          break;
        case DSTemplatible.SYSTEMFIELD:
          imgName = "specialfields13.gif";
          break;
        case DSTemplatible.MAPLABEL:
        case DSTemplatible.MAPDBFIELD:
        case DSTemplatible.TABLE_ROW:
          imgName = "label.gif";
          break;
        case DSTemplatible.SECTION:
          imgName = "section13.gif";
          break;
        case DSTemplatible.TABLE:
        case DSTemplatible.NEW_TABLE:
          imgName = "table13.gif";
          break;
        case DSTemplatible.REPORT_BODY:
          imgName = "reportbody13.gif";
          break;
        case DSTemplatible.PARAGRAPH:
          imgName = "detailinfo13.gif";
          break;
        case DSTemplatible.TEXT_BOX:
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

  /**
   * Combines page file and anchor, for example "r_3.html#a3_40x100" in multi-file mode.
   */
  private String getTOCAnchorLink(int pageNum, int x, int y) {
    String filename = getFileNameWithoutPath(pageNum);
    String anchor = getAnchorName(pageNum, x, y);
    return filename + "#" + anchor;
  }

  /**
   * Anchor name from page and pixel position; page 3 at 10,20 gives "a3_10x20".
   */
  private String getAnchorName(int pageNum, int x, int y) {
    return "a" + pageNum + "_" + x + "x" + y;
  }

  /**
   * Writes the printable area as a container and exports the page's children in sorted order; a
   * page with negative size writes nothing.
   */
  void exportDSPage(DSPage page) throws IOException, JRStopEngineException,
      OutOfSpaceException {
    ExpRect pageRect = new ExpRect(getPagePrintArea(page));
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

  /**
   * Only a negative width or height counts as invisible; a zero-sized rectangle is still drawn.
   */
  protected boolean isInvisibleRectSize(ExpRect rect) {
    if (rect.getHeight() >= 0 && rect.getWidth() >= 0) {
      return false;
    }
    return true;
  }

  /**
   * Uses the whole page area when margins are off, otherwise the printable area, converted to
   * pixels.
   */
  public Rectangle getPagePrintArea(DSPage page) {
    int x = 0;
    int y = 0;
    int w = 0;
    int h = 0;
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

  /**
   * Pages get "page<h>x<w>" (1100x850 gives "page1100x850"), results with an ExternalCSSClassValue
   * use it as is, template-based results and table cells get a cached prefix-and-counter ID, and
   * anything else gets "DefaultStyleID" with an error log.
   */
  protected String getStyleID(Object obj) {
    String styleID;
    if (obj instanceof DSPage) {
      styleID = "page" + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getHeight()) + "x"
          + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getWidth());
    }
    else if (obj instanceof JRObjectResult) {
      String extenlCSSValue = getStringPropertyByName((JRObjectResult) obj, "ExternalCSSClassValue");
      if (extenlCSSValue != null && !extenlCSSValue.equals("")) {
        return extenlCSSValue;
      }
      DSTemplatible template = ((JRObjectResult) obj).getTemplate();
      styleID = (String) _idCache.get(template);
      if (styleID == null) {
        // Post-increment makes the first ID with prefix "a" equal to "a0".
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

  void drawContainerHeader(String styleID, ExpRect rect,
                           String inlineCSS, String internalCSS, String attributes, boolean overflow) throws IOException {
    drawRectHeader(styleID, rect, inlineCSS, internalCSS, attributes, overflow);
  }

  /**
   * Opens a div and leaves it open for the caller to close. With a style ID its class rule is
   * written once and referenced; content size is the rectangle minus each visible border, because
   * CSS borders sit outside the content box. A 100-pixel wide rectangle with 2-pixel left and
   * right borders gets width:96px.
   */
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
    // Content is clipped only for classed divs that do not allow overflow.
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
    // The first entry of borderStyle is the "none" style, which takes no space.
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
    // Widths and heights below zero, from borders wider than the box, are written as 0.
    w = w > 0 ? w : 0;
    h = h > 0 ? h : 0;
    writeHtmlTag("width:" + w + "px;height:" + h + "px;");
    // When CSS is written inline the full class text replaces the inline CSS passed in.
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

  /**
   * Builds an ID's rule the first time it is seen from internalCSS, background and borders; writes
   * ".id{...}" only when the text is not empty, and records it even when empty so later calls just
   * return the cached text without writing.
   */
  protected String writeRectCSS(String styleID, ExpRect rect,
                                String internalCSS) {
    String css = null;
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

  /**
   * Returns the animation name for a keyframes body, writing -moz, -webkit and standard rules on
   * first use; the first body gets "KeyFrames0", the next distinct one "KeyFrames1". Returns null
   * and records nothing when there is no CSS buffer.
   */
  protected String writeKeyFrames(String keyFrames){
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

  /**
   * Returns "name:" plus the line style only for a visible border (width above 0, a color, not the
   * none style); otherwise an empty buffer.
   */
  StringBuffer getBorderStyle(String borderName, ExpLineStyle lineStyle) {
    StringBuffer styleBuffer = new StringBuffer();
    if (lineStyle != null && lineStyle.getLineWidth() > 0 &&
        lineStyle.getColor() != null &&
        !lineStyle.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      styleBuffer.append(borderName).append(":");
      styleBuffer.append(getLineStyleCSS(lineStyle));
    }
    return styleBuffer;
  }

  /**
   * Builds top, bottom, left and right declarations for the class rule; when the checked
   * isChangeby flags are set it returns nothing, because setBorderStyle has already put those
   * borders inline.
   */
  protected StringBuffer getBorderStyle(ExpRect rect) {
    StringBuffer borderStyle = new StringBuffer();
    if (!rect.isChangeby_rightBorder() && !rect.isChangeby_bottomBorder() &&
        !rect.isChangeby_leftBorder() && !rect.isChangeby_rightBorder()) {
      borderStyle.append(getBorderStyle("border-top", rect.getTopBorder())).
          append(getBorderStyle("border-bottom", rect.getBottomBorder())).
          append(getBorderStyle("border-left", rect.getLeftBorder())).
          append(getBorderStyle("border-right", rect.getRightBorder()));
    }
    return borderStyle;
  }

 /**
  * Returns a new list in drawing order: line shapes, other shapes, remaining objects, then tables;
  * order within each group is kept, so [table, text, line] becomes [line, text, table].
  */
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
        if (type == DSTemplatible.LINE) {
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

  /**
   * True while sections are drawn only for their background and border; exportDSContainerElements
   * then skips their children and drawDSContainerHeader chooses the bg or bd class.
   */
  boolean isDrawSectionShape = false;

  /**
   * External-CSS mode uses one pass over the elements; otherwise backgrounds, content and borders
   * are written in separate layers.
   */
  void exportElements(List elements) throws IOException, JRStopEngineException,
      OutOfSpaceException {
    if (_params.isUseExtenalCSSValue()) {
      exportElementsExternalCSS(elements);
    }
    else {
      exportGroupedElements(elements);
    }
  }

  /**
   * When true, an HTML comment naming the class and template is written before each object; it is
   * false by default.
   */
  boolean isDebugResult = false;

  /**
   * Nesting depth of groups, raised and lowered by DSGroup markers; Section 508 output uses it as
   * the heading level.
   */
  private int groupDepth = 0;

  protected void writeDebugInfo(JRObjectResult obj) throws IOException {
    writeDebugComment(obj, "");
  }

  private void writeDebugComment(JRObjectResult obj, String info) throws IOException {
    if (isDebugResult) {
      if (info != null && !info.equals("")) {
        info += "==";
      }
      try {
        writeHtmlTag("<!--" + info + obj.getClass() + " templ name:" +
                     obj.getTemplate().getInstName() + "  template id:" +
                     obj.getTemplateIndex() + "-->");
      }
      catch (IOException e) {
        JRLog.error(2,e);
      }
      writeIndent();
    }

  }

  /**
   * Draws section backgrounds, then shapes, then every remaining element (sections again, now with
   * their content), then section borders when a table is present. Shapes are removed from the list
   * passed in, so the caller's list changes.
   */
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
        // Stepping back keeps the loop on the element that moved into the removed slot.
        elements.remove(i);
        i--;
      }
      else if(element instanceof DSTable){
        table = (DSTable) element;
      }
    }
    // Background pass: sections draw only their box here.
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

	private int currentCellType = -1;

	/**
	 * Draws in layers: table background, section backgrounds, the table's content, box
	 * backgrounds, the other elements, the table border, box borders, and lines last. Later divs
	 * are written after earlier ones, so borders and lines come after the content they frame.
	 */
	private void exportGroupedElements(List elements) throws IOException, JRStopEngineException, OutOfSpaceException {

		List sections = new ArrayList();
		List shapes = new ArrayList();
		DSTable table = null;
		// shapes and the table are pulled out of the list and drawn in separate passes
		for (int i = 0; i < elements.size(); i++) {
			Object element = elements.get(i);
			if (element instanceof DSSection) {
				sections.add(element);
			} else if (element instanceof DSShape) {
				shapes.add(element);
				elements.remove(i);
				i--;
			} else if (element instanceof DSTable) {
				table = (DSTable) element;
				elements.remove(i);
				i--;
			}
		}

		// The table background comes first so everything else is written after it.
		if (table != null) {
			indent();
			drawObjBackground(getRealObject(table));
			deIndent();
		}

		isDrawSectionShape = true;
		for (int i = 0, size = sections.size(); i < size; i++) {
			drawObjBackground(getRealObject((JRObjectResult) sections.get(i)));
		}
		if (!(table == null)) {
			exportTableContainer(table);
		}

		for (int i = 0, size = shapes.size(); i < size; i++) {
			DSShape shape = (DSShape) shapes.get(i);
			// Only boxes get background and border passes; lines are drawn once at the end.
			if (shape.getObjectType() == DSTemplatible.BOX) {
				if (!exportCache.isExport(shape)) {
					continue;
				}
				DSShape shape2 = (DSShape) getRealObject((JRObjectResult) shapes.get(i));
				exportShapeBackground(shape2);
			}
		}
		isDrawSectionShape = false;

		for (int i = 0; i < elements.size(); i++) {
			JRObjectResult element = (JRObjectResult) elements.get(i);
			JRObjectResult realElement = getRealObject(element);
			exportElement(realElement);
		}

		if (!(table == null)) {
			JRObjectResult tableRealObject = getRealObject(table);
			exportObjectBorder(tableRealObject);
		}

		for (int i = 0, size = shapes.size(); i < size; i++) {
			DSShape shape = (DSShape) shapes.get(i);
			if (shape.getObjectType() == DSTemplatible.BOX) {
				if (!exportCache.isExport(shape)) {
					continue;
				}
				DSShape shapeObj = (DSShape) getRealObject((JRObjectResult) shapes.get(i));
				exportShapeBorder(shapeObj);
			}
		}
		for (int i = 0, size = shapes.size(); i < size; i++) {
			DSShape shape = (DSShape) shapes.get(i);
			if (shape.getObjectType() == DSTemplatible.LINE) {
				JRObjectResult shapeObj = getRealObject((JRObjectResult) shapes.get(i));
				exportElement(shapeObj);
			}
		}
	}

	/**
	 * Draws a box border as four line divs inside the box: top at y, bottom at y+height-lineWidth,
	 * left at x, right at x+width-lineWidth. A box at 10,10 of 100x50 with 2-pixel lines gets its
	 * bottom at y 58 and its right at x 108.
	 */
	private void exportShapeBorder(DSShape shape) throws IOException {

		int type = shape.getObjectType();
		if ((type != DSTemplatible.LINE) && (type != DSTemplatible.BOX)) {
			return;
		}
		String inlineCSS = "";
		DSShapeRegion r = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);
		Rectangle region = r.getShapeRegion();
		if (region == null) {
			return;
		}

		String styleID = getStyleID(shape);

		int x = convertUnitToPixel((int) region.getX());
		int y = convertUnitToPixel((int) region.getY());
		int width = convertUnitToPixel((int) region.getWidth());
		int height = convertUnitToPixel((int) region.getHeight());

		// A negative width means the region extends left; x 50 with width -20 becomes x 30 with
		// width 20.
		if (width < 0) {

			x = x + width;
			width = Math.abs(width);
		}
		if (height < 0) {
			y = y + height;
			height = Math.abs(height);
		}

		switch (type) {

		case DSTemplatible.BOX: 
			if ((width >= 0) && (height >= 0)) {

				Object[] lineStyleInfo = buildLineStyle(shape, "BorderWidth", "BorderColor", "BorderStyle");
				ExpLineStyle lineStyle = (ExpLineStyle) lineStyleInfo[0];
				inlineCSS += lineStyleInfo[1];

				// top, bottom, left and right edges
				indent();
				// The suffixes sbdt, sbdb, sbdl and sbdr give each side its own class.
				drawLine(lineStyle, styleID + "sbdt", x, y, x + width, y, inlineCSS, null);
				writeIndent();
				drawLine(lineStyle, styleID + "sbdb", x, y + height - lineStyle.getLineWidth(), x + width, y
						+ height - lineStyle.getLineWidth(), inlineCSS, null);
				writeIndent();
				drawLine(lineStyle, styleID + "sbdl", x, y, x, y + height, inlineCSS, null);
				writeIndent();
				drawLine(lineStyle, styleID + "sbdr", x + width - lineStyle.getLineWidth(), y, x + width
						- lineStyle.getLineWidth(), y + height, inlineCSS, null);
				deIndent();
			}

			break;
		}
	}

	/**
	 * Writes a box's background-only div with class ID plus "bg". The first use puts the color
	 * into the class rule; later uses add it inline only when it depends on a formula.
	 */
	private void exportShapeBackground(DSShape shape) throws IOException {

		int type = shape.getObjectType();
		if ((type != DSTemplatible.LINE) && (type != DSTemplatible.BOX)) {
			return;
		}
		String inlineCSS = "";
		DSShapeRegion r = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);
		Rectangle region = r.getShapeRegion();
		if (region == null) {
			return;
		}

		String styleID = getStyleID(shape);

		int x = convertUnitToPixel((int) region.getX());
		int y = convertUnitToPixel((int) region.getY());
		int width = convertUnitToPixel((int) region.getWidth());
		int height = convertUnitToPixel((int) region.getHeight());

		if (width < 0) {

			x = x + width;
			width = Math.abs(width);
		}
		if (height < 0) {

			y = y + height;
			height = Math.abs(height);
		}

		ExpRect rect = new ExpRect(x, y, width, height);

		boolean isNewStyle = !_idToStyleTable.containsKey(styleID);

		switch (type) {

		case DSTemplatible.BOX: 
			if (isInvisibleRectSize(rect)) {
				return;
			}
			if (isNewStyle) {
				Color bgColor = getColorPropertyByName(shape, "Background");
				rect.setBgColor(bgColor);
			}

			else if (CCUtil.isChangeByFormularProperty(shape, "Background")) {
				inlineCSS = HtmlUtil.getHtmlBgColorTags(getColorPropertyByName(shape, "Background"));
			}

			indent();
			writeDebugComment(shape, "bd");
			drawRectHeader(styleID + "bg", rect, inlineCSS, null, null, false);
			writeEndDiv();
			deIndent();
			break;
		}
	}

	/**
	 * Wraps the table's children in a div with class "table" and exports them inside it.
	 */
	private void exportTableContainer(DSTable table) throws IOException, JRStopEngineException, OutOfSpaceException {
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(table, rect, false, false);
		drawRectHeader("table", rect, inlineCSS, null, null, false);
		exportElements(table.getChildren());
		writeEndDiv();
	}

	/**
	 * Border-only div with class ID plus "bd"; nothing is written when every border is invisible
	 * and there is no inline CSS.
	 */
	private void exportObjectBorder(JRObjectResult obj) throws IOException {
		if (!exportCache.isExport(obj)) {
			return;
		}
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect((JRVisiableResult) obj, rect, false, true);
		if (isInvisibleRectSize(rect)) {
			return;
		}
		if ((hasOnlyDefaultBorders(rect)) && ((inlineCSS == null) || (inlineCSS.equals("")))) {
			return;
		}
		indent();
		writeDebugComment(obj, "bd");
		drawRectHeader(getStyleID(obj) + "bd", rect, inlineCSS, null, null, false);
		writeEndDiv();
		deIndent();
	}

	/**
	 * Background-only div with class ID plus "bg"; nothing is written when there is no color and
	 * no inline CSS.
	 */
	void drawObjBackground(JRObjectResult obj) throws IOException {
		if (!exportCache.isExport(obj)) {
			return;
		}
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect((JRVisiableResult) obj, rect, true, false);
		if (isInvisibleRectSize(rect)) {
			return;
		}
		if ((rect.getBgColor() == null) && ((inlineCSS == null) || (inlineCSS.equals("")))) {
			return;
		}
		indent();
		writeDebugComment(obj, "bg");
		drawRectHeader(getStyleID(obj) + "bg", rect, inlineCSS, null, null, false);
		writeEndDiv();
		deIndent();
	}

	/**
	 * True when none of the four borders would show.
	 */
	private boolean hasOnlyDefaultBorders(ExpRect rect) {
		if ((!isInvisibleLine(rect.getTopBorder())) || (!isInvisibleLine(rect.getRightBorder()))
				|| (!isInvisibleLine(rect.getLeftBorder())) || (!isInvisibleLine(rect.getBottomBorder()))) {
			return false;
		}
		return true;
	}

	/**
	 * A border is invisible with the none style, no color, or zero width.
	 */
	private boolean isInvisibleLine(ExpLineStyle line) {
		if (line.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			return true;
		}
		if (line.getColor() == null) {
			return true;
		}
		if (line.getLineWidth() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Dispatches a result to its exporter. Group markers only change groupDepth, results the cache
	 * rejects are skipped, and the first matching branch in the chain wins, so the order of
	 * instanceof tests decides which exporter handles an object matching several types.
	 */
	protected void exportElement(JRObjectResult element) throws IOException, JRStopEngineException, OutOfSpaceException {
		if (element instanceof DSGroup) {
			int flag = ((DSGroup) element).getFlag();

			// -1 opens a group, 1 closes it
			if (flag == -1) {
				groupDepth += 1;
			} else if (flag == 1) {
				groupDepth -= 1;
			}
			return;
		}

		if (!exportCache.isExport(element)) {
			return;
		}
		indent();
		writeDebugInfo(element);

		// Navigate buttons are handled here and can still match a branch below.
		if ((element instanceof DSNavigateButton)) {
			exportDSNavigateButton((DSNavigateButton) element);
		}

		if ((element instanceof DSKPIBox)) {
			exportDSContainer((DSContainer) element);
		} else if ((element instanceof DSFilterControl)) {
			exportDSFilterControl((DSFilterControl) element);
		} else if ((element instanceof DSField)) {
			exportDSField((DSField) element);
		} else if (((element instanceof DSParameterForm)) || ((element instanceof DSNavigateControl))) {
			exportDSContainer((DSContainer) element);
		} else if ((element instanceof DSSection)) {
			exportDSSection((DSSection) element);
		} else if ((element instanceof DSPicture)) {
			int type = element.getObjectType();
			if (type == DSTemplatible.PICTURE) {
				exportDSPicture((DSPicture) element);
			} else if (type == DSTemplatible.MEDIAFIELD) {
				exportPicture((DSPicture) element);
			}
		} else if ((element instanceof DSColumn)) {
			exportDSColumn((DSColumn) element);
		} else if (element.getObjectType() == DSTemplatible.UDO) {
			exportUDO((JRVisiableResult) element);
		} else if ((element instanceof DSBarcode)) {
			exportDSBarcode((DSBarcode) element);
		} else if ((element instanceof DSTableCell)) {
			exportTableCell((DSTableCell) element);
		} else if ((element instanceof DSTableRow)) {
			exportTableRow((DSTableRow) element);
		} else if ((element instanceof DSTextBox)) {
			exportDSTextBox((DSTextBox) element);
		} else if ((element instanceof DSMultiValueContainer)) {
			exportMultiValueContainer((DSMultiValueContainer) element);
		} else if ((element instanceof DSChartPlatform)) {
			exportDSChart((DSChartPlatform) element);
		} else if ((element instanceof DSTabularCell)) {
			exportTabularCell((DSTabularCell) element);
		} else if ((element instanceof DSParagraphText)) {
			exportParagraphText((DSParagraphText) element);
		} else if ((element instanceof DSTextObj)) {
			exportDSTextObj((DSTextObj) element);
		} else if ((element instanceof DSCrossTab)) {
			exportDSCrossTab((DSCrossTab) element);
		} else if ((element instanceof DSTable)) {
			exportDSTable((DSTable) element);
		} else if ((element instanceof DSBody)) {
			exportBody((DSBody) element);
		} else if ((element instanceof DSTabular)) {
			exportTabular((DSTabular) element);
		} else if ((element instanceof DSParagraph)) {
			exportParagraph((DSParagraph) element);
		} else if ((element instanceof DSTableObject)) {
			try {
				exportTableObject((DSTableObject) element);

			}
			catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "html JRInterruptedException", e);
				}
				throw e;
			}
		} else if ((element instanceof DSSubReport)) {
			exportDSSubReport((DSSubReport) element);
		} else if ((element instanceof DSShape)) {
			exportDSShape((DSShape) element);
		} else if ((element instanceof DSMap)) {
			exportDSMap((DSMap) element);
		} else if ((element instanceof DSGeoMap)) {
			exportGeoMap((DSGeoMap) element);
		}

		// Sliders and map objects are checked apart from the chain above.
		if ((element instanceof DSSlider)) {
			exportDSSlider((DSSlider) element);
		} else if ((element instanceof DSGMap)) {
			exportDSGMap((DSGMap) element);
		}
		deIndent();
	}

	private void exportTableRow(DSTableRow row) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(row);
	}

	/**
	 * Follows reference results to the data they point at. For a chart reached through a
	 * reference, the reference parent's start y is stored under the page and template key, which
	 * getY later subtracts.
	 */
	JRObjectResult getRealObject(JRObjectResult object) {
		JRObjectResult o = object;
		int type = o.getObjectType();
		int sy = 0;
		boolean isRef = false;
		// 8192 marks a reference object; follow it to the referenced data
		if (type == DSTemplatible.REFERENCE) {
			sy = ((JRVisiableResult) o.getParent()).getStartYPos();
			isRef = true;
		}
		while (type == DSTemplatible.REFERENCE) {
			o = ((DSReference) o).getRefData();
			type = o.getObjectType();
		}
		if ((o instanceof DSChartPlatform)) {
			if (isRef) {
				String key = getObjectKey(o);
				String value = String.valueOf(sy);
				chartStartYCache.put(key, value);
			}
		}

		return o;
	}

	/**
	 * Key of a result on this page, for example "7-12" for template 12 on page 7.
	 */
	private String getObjectKey(JRObjectResult object) {
		return this._pageNum + "-" + object.getTemplateIndex();
	}

	/**
	 * Start y of referenced charts by page and template key, filled by getRealObject and read by
	 * getY.
	 */
	Map chartStartYCache = new HashMap();

	protected void drawContainerFooter() throws IOException {
		writeEndDiv();
	}

	/**
	 * Paints the barcode into an RGB image of its pixel size and writes it as an image; nothing is
	 * written when either size is below 1.
	 */
	void exportDSBarcode(DSBarcode barcode) throws IOException, JRStopEngineException, OutOfSpaceException {
		int width = convertUnitToPixel(barcode.getWidth());
		int height = convertUnitToPixel(barcode.getHeight());
		Rectangle bounds = getPixelBounds(barcode);

		JReportBarcode jbarcode = new JReportBarcode();
		jbarcode.setBounds(bounds);
		jbarcode.setProperty(barcode);


		if ((width < 1) || (height < 1)) {
			return;
		}
		// Image type 1 is BufferedImage.TYPE_INT_RGB, which has no alpha.
		BufferedImage img = new BufferedImage(width, height, 1);

		Graphics g = img.getGraphics();
		// White fill so areas the barcode leaves untouched are not black.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, bounds.width, bounds.height);
		jbarcode.paint(g);

		ImageInfo imgInfo = new ImageInfo();
		imgInfo.setWidth(bounds.width);
		imgInfo.setHeight(bounds.height);
		imgInfo.setType(0);

		drawImageObject(barcode, img, imgInfo);
	}

	/**
	 * Writes a media field from its binary column. MediaType 2 is first replaced by the type
	 * PictureFileFormatDetector finds; types 4 and 0 go to Toolkit.createImage and type 1 through
	 * BitmapReader. A null value or an undecodable type leaves just the empty div.
	 */
	private void exportPictureWithRect(DSPicture mediaField, ExpRect rect, String inlineCSS) throws IOException, OutOfSpaceException {
		if (inlineCSS == null) {
			inlineCSS = "";
		}
		String internalCSS = "";
		if (isInvisibleRectSize(rect)) {
			return;
		}
		drawObjectShadow(mediaField);
		boolean overflow = false;
		// Overflow type 0 lets content show past the box.
		if (_params.getOverflowType() == 0) {
			overflow = true;
		}
		String attributes = getElementBaseAttributes(mediaField);
		inlineCSS = inlineCSS + getNoNullString(CCUtil.getStringPropertyByName(mediaField, "Html_style"));
		drawRectHeader(getStyleID(mediaField), rect, inlineCSS, internalCSS, attributes, overflow);
		indent();
		DbBinary value = (DbBinary) mediaField.getRecord().getCell(CCUtil.getStringPropertyByName(mediaField, "ColumnName"));

		Image img = null;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (!value.isNull()) {
			byte[] bytes = value.get();
			int type = ((Integer) mediaField.getPropertyByName("MediaType").getObject()).intValue();
			if ((bytes != null) && (bytes.length > 0)) {
				if (type == 2) {
					type = PictureFileFormatDetector.getPictureFileType(bytes);
				}
				if ((type == 4) || (type == 0)) {
					img = toolkit.createImage(bytes);

				} else if (type == 1) {
					BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
					if (reader != null) {
						img = toolkit.createImage(reader.getMemImgSrc());
					}
				}
			}
			if (_params.isSect508Html()) {
				attributes = attributes + getAttributeString(mediaField, "Longdesc");
			}

			inlineCSS = inlineCSS + getNoNullString(CCUtil.getStringPropertyByName(mediaField, "Html_style"));
			if (img != null) {
				writeImageTag(img, 0, 0, rect.getWidth(), rect.getHeight(), type, null, attributes, null, inlineCSS);
			}
		}

		writeEndDiv();
	}

	private void exportPicture(DSPicture mediaField) throws IOException, OutOfSpaceException {
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(mediaField, rect, true, true);
		exportPictureWithRect(mediaField, rect, inlineCSS);
	}

	void exportDSTextBox(DSTextBox textBox) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(textBox);
	}

	private void exportMultiValueContainer(DSMultiValueContainer container) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(container);
	}

	/**
	 * The cache's begin and end calls bracket the body's export; keep them paired when changing
	 * this.
	 */
	private void exportBody(DSBody body) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportCache.handleContainerBegin(body);
		exportDSContainer(body);
		exportCache.handleContainerEnd(body);
	}

	private void exportTabularCell(DSTabularCell cell) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(cell);
	}

	private void exportTabular(DSTabular tabular) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(tabular);
	}

	private void exportParagraphText(DSParagraphText paragraphText) throws IOException {
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(paragraphText, rect, true, true);
		drawText(paragraphText, rect, inlineCSS);
	}

	private void exportParagraph(DSParagraph paragraph) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(paragraph);
	}

	private void exportTableCell(DSTableCell cell) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(cell);
	}

	/**
	 * Writes a table object as an HTML table: horizontal tables go row by row over the cell lists,
	 * vertical ones over their row children.
	 */
	void exportDSTableObjectWithHtmlTable(DSTableObject table) throws IOException, JRStopEngineException,
	OutOfSpaceException {
		if (!exportCache.isExport(table)) {
			return;
		}
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(table, rect, true, true);
		String styleID = getStyleID(table);
		writeRectCSS(styleID, rect, null);
		writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + styleID + "\"");
		writeRectStyle(rect);
		if (inlineCSS != null) {
			writeHtmlTag(inlineCSS);
		}
		writeHtmlTag("position:absolute;\" ");
		writeHtmlTag(getElementBaseAttributes(table));
		if (_params.isSect508Html()) {
			writeHtmlTag(getAttributeString(table, "Summary"));
		}
		writeHtmlTag(">");
		if (table.isHorizontal()) {
			List rows = table.getCells();
			for (int i = 0, size = rows.size(); i < size; i++) {
				exportHorizontalDSTableRowWithHtmlTable((List) rows.get(i));
			}
		} else {
			Vector rows = table.getChildren();
			for (int i = 0, size = rows.size(); i < size; i++) {
				if ((rows.get(i) instanceof DSTableRow)) {
					exportDSTableRowWithHtmlTable((DSTableRow) rows.get(i));
				}
			}
		}
		writeIndent();
		writeHtmlTag("</table>");
		deIndent();
	}

	/**
	 * Writes one row of a horizontal table. A cell is a header cell when its parent row is a
	 * header and scope output is on, and the row's background goes into the cell's rule.
	 */
	void exportHorizontalDSTableRowWithHtmlTable(List row) throws IOException, JRStopEngineException, OutOfSpaceException {
		writeIndent();
		writeHtmlTag("<tr>");
		int cellType = currentCellType;
		for (int i = 0, size = row.size(); i < size; i++) {
			DSTableCell cell = (DSTableCell) row.get(i);
			DSTableRow parentRow = (DSTableRow) cell.getParent();
			boolean isColHeader = (parentRow.isTableHeader()) && (_params.isUseScope());
			Color rowBgColor = getColorPropertyByName(parentRow, "Background");

			exportDSTableCellWithHtmlTable((DSTableCell) row.get(i), isColHeader, HtmlUtil.getHtmlBgColorTags(rowBgColor), true);
		}
		writeIndent();
		writeHtmlTag("</tr>");
		deIndent();
	}

	/**
	 * Write a row to the export output file
	 * @param row
	 * @throws IOException 
	 */
	void exportDSTableRowWithHtmlTable(DSTableRow row)
		throws IOException ,JRStopEngineException, OutOfSpaceException {
		
		if(!exportCache.isExport(row))
			return;
		
		//save the row position and size to file
		ExpRect rect = new ExpRect();
		// Row position, background and borders; formula-dependent parts come back as inline CSS.
		String inlineCSS = setRect(row, rect, true, true);
		
		//get row's css style name and write it to file.
		String styleID = getStyleID(row);
		writeRectCSS(styleID, rect, null);
		indent();
		writeHtmlTag("<tr class=\"" + styleID + "\"");
		if (inlineCSS != null)
		{
			writeHtmlTag(" style=\"");
			writeHtmlTag(inlineCSS);
			writeHtmlTag("\"");
		}
		//row'attributes

		writeHtmlTag(this.getElementBaseAttributes(row));
		//end of row
		writeHtmlTag(" >");

		//whether the row is head
		boolean isColHeader;
		DSTableCell cell;
		isColHeader = row.isTableHeader();

		//export cells in this row
		Vector cells = row.getChildren();
		int size = cells.size();
		for (int i =0; i< size; i++)
		{
			cell = (DSTableCell)cells.get(i);
			exportDSTableCellWithHtmlTable(cell, isColHeader, null,false);
		}
		writeIndent();
		writeHtmlTag("</tr>");
		deIndent();
	}

	private int MODE_NONE = -1;

	private int MODE_FIRST = 1;

	private int MODE_SECOND = 2;

	/**
	 * Write the cell to the export output file
	 * @param cell
	 * @param isHeadCell		Whether the cell is a head cell
	 * @param additionStyle		addition style content, passed on to the cell's css style
	 * @param isHorizentalTable	whether the span is written as rowspan instead of colspan
	 */
	public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean isHeadCell,
		String additionStyle,  boolean isHorizentalTable)
		throws IOException , JRStopEngineException, OutOfSpaceException
	{
		//save the rect's position and size to file
		ExpRect rect = new ExpRect();
		
		// Position, background and borders of the cell.
		String inlineCSS = setRect(cell, rect, true, true);

		//get cell's css style id and export the style of the id
		String styleID = getStyleID(cell);
		if(!exportCache.isExport(cell))
		writeRectCSS(styleID, rect, additionStyle);
		indent();
		if (isHeadCell)
			writeHtmlTag("<th ");
		else
			writeHtmlTag("<td ");
		// Horizontal tables write the span as rowspan, so span 2 becomes rowspan="2".
		String spanDirect = "colspan";
		if(isHorizentalTable)
			spanDirect = "rowspan";
		writeHtmlTag(spanDirect+"=\"" + cell.getColSpan() + "\" ");
		
		//write cell style id
		writeHtmlTag(" class=\"" + styleID + "\"");
		//write cell size
		writeRectSizeCSS(rect);
		//write inner css if necessary
		if (inlineCSS != null){
			writeHtmlTag(inlineCSS);
		}
		
		writeHtmlTag("\" ");
		writeTableCellAttributes(cell);
		writeHtmlTag(">");
		indent();
		// The relative inner div makes the cell's absolutely positioned children lay out from the
		// cell's corner.
		writeHtmlTag("<div ");
		//write size
		writeRectSizeCSS(rect);
		writeHtmlTag("position:relative;left:0px;top:0px; \" >");
		
		exportElements(cell.getChildren());
		
		writeIndent();
		deIndent();
		writeHtmlTag("</div>");
		writeIndent();
		
		if (isHeadCell)
			writeHtmlTag("</th>");
		else
			writeHtmlTag("</td>");
		deIndent();
	}

	/**
	 * write the object's position and size
	 */
	private void writeRectStyle(ExpRect rect) throws IOException
	{
		// Opens a style attribute with size and position; the caller must add the rest and close
		// the quote.
		writeRectSizeCSS(rect);
		writeRectPosition(rect);
	}

	/**
	 * write the object's size, opening the style attribute
	 */
	private void writeRectSizeCSS(ExpRect rect) throws IOException
	{
		// Opens style=" and leaves it open; size is the rectangle minus visible borders, so 100x30
		// with 1-pixel left and right borders gives width:98px;height:30px;.
		writeHtmlTag(" style=\"overflow:hidden;");
		int borderWidth = rect.getLeftBorder().getLineWidth();
		//if border display, should decrease the border's width
		int w = rect.getWidth();
		if(!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])){
			w -= borderWidth;
		}
		borderWidth = rect.getRightBorder().getLineWidth();
		if(!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])){
			w -= borderWidth;
		}
		int h = rect.getHeight();
		borderWidth = rect.getTopBorder().getLineWidth();
		if(!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])){
			h -= borderWidth;
		}
		borderWidth = rect.getBottomBorder().getLineWidth();
		if(!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])){
			h -= borderWidth;
		}
		
		w = w > 0 ? w : 0;
		h = h > 0 ? h : 0;
		writeHtmlTag("width:" + w + "px;" + "height:" + h + "px;");
	}

	/**
	 * Writes the left and top offsets in pixels.
	 */
	private void writeRectPosition(ExpRect rect) throws IOException
	{
		int left = rect.getX();
		int top = rect.getY();
		writeHtmlTag(" left:" + left + "px;top:" + top + "px;");
	}

	boolean isEmptyString(String str){
		if (str == null || str.equals(""))
			return true;
		else
			return false;
	}

	/**
	 * Adds a rectangular area for a map label, linked like its area and titled with the area's alt
	 * text.
	 */
	protected void exportMapAreaLabel(JRVisiableResult obj, StringBuffer buffer,DSArea area)throws JRStopEngineException, IOException{
		
		buffer.append("<area ");
		createMapLink(area,buffer);

		String alt = area.getAlt();
		if (alt != null)
			alt = HtmlUtil.HTMLEncode(alt);
		
		if (alt != null && !alt.equalsIgnoreCase(""))
		{
			
			buffer.append(" title=\"").append(alt).append("\"");
			buffer.append(" alt=\"").append(alt).append("\"");
		}
		
		
		buffer.append(getLinkAttributes(obj));
		buffer.append(" shape=\"").append("rect");
		String coo = "";
		Rectangle r = getPixelBounds(obj);
		coo = r.x + "," + r.y + "," + (r.x + r.width) + "," + (r.y + r.height);
		buffer.append("\" coords=\"").append(coo).append("\"/>");

	}

	/**
	 * Indexed by the area's shape type: 1 rect, 2 circle, 3 poly; type 4 is written as poly.
	 */
	String[] shapeType = new String[]{"default", "rect", "circle", "poly"};

	/**
	 * Adds map areas for a DSArea. Rect coords are two corners, circle coords are centre and half
	 * the width, and a polygon lists its points offset by the area's origin, closed by repeating
	 * the first. Type 4 writes one polygon area per part.
	 */
	protected void exportMapArea(DSArea area, StringBuffer buffer)throws JRStopEngineException, IOException{

		int type = area.getShapeType();
		String alt = area.getAlt();
		if (alt != null)
			alt = HtmlUtil.HTMLEncode(alt);
		String coo = "";
		Rectangle r = getPixelBounds(area);
		switch (type)
		{
			case 1:
				buffer.append("<area ");
				createMapLink(area, buffer);
				if (alt != null && !alt.equalsIgnoreCase(""))
				{
					buffer.append(" title=\"").append(alt).append("\"");
					buffer.append(" alt=\"").append(alt).append("\"");
				}
				buffer.append(getLinkAttributes(area));
				if (type == 4)
					buffer.append(" shape=\"").append(shapeType[3]);
				else
					buffer.append(" shape=\"").append(shapeType[area.getShapeType()]);
				
				// Bounds 10,20 of 40x30 give "10,20,50,50".
				coo = r.x + "," + r.y + "," + (r.x + r.width) + "," + (r.y + r.height);
				buffer.append("\" coords=\"").append(coo).append("\"/>");
				break;
			case 2:
				buffer.append("<area ");
				createMapLink(area, buffer);
				if (alt != null && !alt.equalsIgnoreCase(""))
				{
					
					buffer.append(" title=\"").append(alt).append("\"");
					buffer.append(" alt=\"").append(alt).append("\"");
				}
				buffer.append(getLinkAttributes(area));
				if (type == 4)
					buffer.append(" shape=\"").append(shapeType[3]);
				else
					buffer.append(" shape=\"").append(shapeType[area.getShapeType()]);
				
				// Bounds 10,20 of 40x30 give centre 30,35 and radius 20.
				coo = (r.x + r.width / 2) + "," + (r.y + r.height / 2) + "," + (r.width / 2);
				buffer.append("\" coords=\"").append(coo).append("\"/>");

				break;
			case 3:
				buffer.append("<area ");
				createMapLink(area, buffer);
				if (alt != null && !alt.equalsIgnoreCase(""))
				{
					
					buffer.append(" title=\"").append(alt).append("\"");
					buffer.append(" alt=\"").append(alt).append("\"");
				}
				buffer.append(getLinkAttributes(area));
				if (type == 4)
					buffer.append(" shape=\"").append(shapeType[3]);
				else
					buffer.append(" shape=\"").append(shapeType[area.getShapeType()]);
				
				int[][] pol = area.getPolygon();
				for (int j = 0; j < pol.length; j++)
				{
					
					coo = coo
						+ (r.x + convertUnitToPixel(pol[j][0]))
						+ ","
						+ (r.y + convertUnitToPixel(pol[j][1]))
						+ ",";

				}
				// The first point is repeated to close the polygon.
				coo =
					coo
						+ (r.x + convertUnitToPixel(pol[0][0]))
						+ ","
						+ (r.y + convertUnitToPixel(pol[0][1]));
				buffer.append("\" coords=\"").append(coo).append("\"/>");
				
				break;
			case 4:
				int polygon[][] = area.getPolygon();
				int nPoints = polygon.length;
				int xPoints[] = new int[nPoints];
				int yPoints[] = new int[nPoints];

				for (int i=0; i<nPoints; i++) {
					xPoints[i] = convertUnitToPixel(polygon[i][0]);
					yPoints[i] = convertUnitToPixel(polygon[i][1]);
				}

				int subxPoints[] = null;

				int subyPoints[] = null;

				int subnPoints = 0;

				int groupPoints[] = area.getGroupPoints();

				int coordParts[] = area.getCoordParts();

				int pos = 0;

				// coordParts[i] is where part i starts in the point arrays and groupPoints[i] how
				// many points it has; starts {0,4} with counts {4,3} give points 0 to 3 and 4 to
				// 6.
				for (int i=0;i<coordParts.length;i++) {
					pos = coordParts[i];
					subnPoints = groupPoints[i];
					subxPoints = new int[subnPoints];
					subyPoints = new int[subnPoints];
					System.arraycopy(xPoints, pos, subxPoints, 0, subnPoints);
					System.arraycopy(yPoints, pos, subyPoints, 0, subnPoints);
					buffer.append("<area ");
					createMapLink(area, buffer);
					if (alt != null && !alt.equalsIgnoreCase(""))
					{
						
						buffer.append(" title=\"").append(alt).append("\"");
						buffer.append(" alt=\"").append(alt).append("\"");
					}
					buffer.append(getLinkAttributes(area));
					if (type == 4)
						buffer.append(" shape=\"").append(shapeType[3]);
					else
						buffer.append(" shape=\"").append(shapeType[area.getShapeType()]);
				
					for (int j=0;j<subnPoints;j++) {
						coo = coo
						+ (r.x + subxPoints[j])
						+ ","
						+ (r.y + subyPoints[j])
						+ ",";
					}

					buffer.append("\" coords=\"").append(coo).append("\"/>");

				}
			default:
				break;
		}
	}

	/**
	 * Appends an href for obj and returns whether it did. A link to another communicator's page
	 * becomes an in-file anchor or a page file; otherwise the URL from the link condition is
	 * encoded and given the target frame from LinkURLTargetFrame. EnableHyperlinkOnHTML false
	 * means no link; heat map rectangles do not read that property.
	 */
	protected boolean createMapLink(JRVisiableResult obj,StringBuffer buffer)throws JRStopEngineException, IOException{
		boolean enableHyperlinkOnHTML = true;
		if (!(obj instanceof DSChartHeatMapGroupRect)&&obj.getPropertyByName("EnableHyperlinkOnHTML")!= null)
			 enableHyperlinkOnHTML = (Boolean)obj.getPropertyByName("EnableHyperlinkOnHTML").getObject();
		
		boolean hasLink = false;
		if(enableHyperlinkOnHTML){	
			int linkReportPageNo = -1;
			if (_ce != null){
    			linkReportPageNo = getLinkedPageNumber(_ce.getCurrentCommunicator(), obj);
			}
    		else
    		{
    			linkReportPageNo = - 1;
    		}
    		// Single-file output links to "#page_N", multi-file output to that page's file.
    		if (linkReportPageNo != -1) {
		    	if (!_params.IsExportToMultiFiles())
		    		buffer.append(" href=\"#" +  getAnchorNameOfPage(linkReportPageNo)+ "\"");
		    	else
		    		buffer.append(" href=\"" +  getPageLink(linkReportPageNo)+ "\"");
		    	
		    	hasLink = true;
    		}
		    else {
	    	if (obj.getLinkComm() == - 1) {
				String linkInfo = _ce == null ? null :
				_ce.getCurrentCommunicator().getLinkedInfo(obj.getLinkCondition());
			    	if (linkInfo != null) {
						try {
							linkInfo = URLEncoder.encode(linkInfo, URLEncoder.getSystemURLEncoding());
						} catch (UnsupportedEncodingException e){
							if (listeners != null) {
								for (int x = 0; x < listeners.length; x++)
									listeners[x].noteError(Thread.currentThread(),e,
                        		1, "");
							}
						}
						buffer.append(" href=\"" + linkInfo + "\" target=\"" +
						HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(obj, "LinkURLTargetFrame")] + "\"");
						hasLink = true;
		    	
			   	}
			}
		}
	}
	return hasLink;
	}

	/**
	 * Writes the map image and an empty map element; the first map outside DHTML mode fills
	 * TOCMap, which also turns on TOC anchors for later pages.
	 */
	private void exportGeoMap(DSGeoMap map)throws JRStopEngineException, IOException, OutOfSpaceException{
		
		JReportGoMap mm = new JReportGoMap();
		Image img = mm.getMapImage(map);
		if(img != null ){
			if(!_params.isDhtml() && !hasDoneTocMapInit){
				initTocMap();
				hasDoneTocMapInit = true;
			}	
 				ImageInfo info = new ImageInfo();
				info.setImage(img);
				drawImageObject(map, img, info);
				StringBuffer buffer = new StringBuffer();
    			buffer.append("<map name=\"").append("map" + map.hashCode());
    			buffer.append("\" id=\"").append("map" + map.hashCode()).append("\">");
				buffer.append("</map>");
				writeHtmlTag(buffer);
		}
	}

	void exportDSGMap(DSGMap map)throws IOException ,JRStopEngineException, OutOfSpaceException{
		JReportGoogleMap mm = new JReportGoogleMap();
		Image img = mm.getMapImage(map);
		if(img != null ){
			if(!_params.isDhtml() && !hasDoneTocMapInit){
				initTocMap();
				hasDoneTocMapInit = true;
			}	
			
 				ImageInfo info = new ImageInfo();
				info.setImage(img);
				drawImageObject(map, img, info);
				StringBuffer buffer = new StringBuffer();
    			buffer.append("<map name=\"").append("map" + map.hashCode());
    			buffer.append("\" id=\"").append("map" + map.hashCode()).append("\">");
				buffer.append("</map>");
				writeHtmlTag(buffer);
		}
		
	}

	/**
	 * Writes the map image and a map element named "map" plus the object's hash code, with one
	 * area per visible DSArea and one per visible label of each area.
	 */
	void exportDSMap(DSMap map)throws IOException ,JRStopEngineException, OutOfSpaceException{
		JReportMap mm = new JReportMap();
		Image  img =  mm.getMapImage(map);
		
		StringBuffer buffer;
		Vector areas = map.getChildren();
		if(img != null ){

			if(!_params.isDhtml() && !hasDoneTocMapInit){
				initTocMap();
				hasDoneTocMapInit = true;
			}	
			
			ImageInfo info = new ImageInfo();
			info.setImage(img);
			drawImageObject(map, img, info);
	    	buffer = new StringBuffer();
			buffer.append("<map name=\"").append("map" + map.hashCode());
			buffer.append("\" id=\"").append("map" + map.hashCode()).append("\">");
		  	for (int i =0; i< areas.size(); i++)
			{
				
				JRObjectResult dsChild = (JRObjectResult) areas.elementAt(i);
				if (dsChild.getObjectType() == DSTemplatible.AREA)
				{
					DSArea area = (DSArea) dsChild;
					if(!getBooleanPropertyByName(area, "Invisible"))
						exportMapArea(area, buffer);
					List areaChildren = area.getChildren();
					//When the area has labels, each label gets its own map area.
					for(int j=0;j<areaChildren.size();j++){
						JRVisiableResult chileLabel = (JRVisiableResult)areaChildren.get(j);
						if(!getBooleanPropertyByName(chileLabel, "Invisible"))
							exportMapAreaLabel(chileLabel, buffer, area);
					}
				}
	
			}
			buffer.append("</map>");
			writeHtmlTag(buffer);
		}
	}

	/**
	 * Fills TOCMap from the current communicator's TOC; the communicator must have one.
	 */
	private void initTocMap(){
		DSTOC toc = _commu.getDSTOC();
		addTocNodeAnchors(toc.getTOCNode());
	}

	/**
	 * Records each node's anchor name by raw page number, without the accumulated page offset the
	 * TOC file uses.
	 */
	private void addTocNodeAnchors(TOCNode node){
		if(node == null)
			return;
		
		int pageNumber= node.getPage();
		int x = convertUnitToPixel(node.getX());
		int y = convertUnitToPixel(node.getY());
		int nodeNum = node.getNodeCount();
		TOCMap.put(node.getAnchor(), getAnchorName(pageNumber, x, y));
		if(nodeNum > 0){
			for(int i=0 ; i < nodeNum; i ++){
				addTocNodeAnchors((TOCNode)node.getNode(i));
			}
		}
		
	}

	/**
	 * Builds "#_" plus the anchor with each delimiter character replaced by "_", HTML-encoded; an
	 * empty anchor gives "#_".
	 */
	private String getMapAreaHref(DSArea area){
		String anchor = area.getAnchor();
		String rst = "#_";
		if(!isEmptyString(anchor)){
			final char delim = 0x10;
			rst += replaceChars(anchor, delim, "_");
		}			
		return HtmlUtil.HTMLEncode(rst);
	}

	/**
	 * Exports a navigate button through its render unless it has no size or the cache rejects it.
	 */
	void exportDSNavigateButton(DSNavigateButton button)throws IOException ,JRStopEngineException, OutOfSpaceException{
		
		Render render = button.getRender();
		if(isInvisibleObj(button)) return ;
		if(!exportCache.isExport(button))	{
			return;
		}
		ExpRect rect = new ExpRect();

		String inlineCSS = setRect(button, rect, true, true);
		exportObjWithRender(button, render, rect, inlineCSS, 0, 0);
		
		
	}

	void exportDSFilterControl(DSFilterControl control)throws IOException ,JRStopEngineException, OutOfSpaceException{
		
		Render render = control.getRender();
		if(isInvisibleObj(control)) return ;
		
		if(!exportCache.isExport(control))	{
			return;
		}
		
		ExpRect rect = new ExpRect();

		String inlineCSS = setRect(control, rect, true, true);
		
		exportObjWithRender(control, render, rect, inlineCSS, 0, 0);
		
	}

	/**
	 * Fields holding parsed HTML get a wrapper div without a class, and the parsed object is
	 * exported inside it; all other fields are drawn through their render.
	 */
	void exportDSField(DSField field)throws IOException ,JRStopEngineException, OutOfSpaceException
	{
		if (field.getHTMLParsedObject() != null)
		{
			ExpRect rect = new ExpRect();
			String inlineCSS = setRect(field, rect, true, true);
			boolean overflow = false;
			if(_params.getOverflowType() == 0){
				overflow = true;
			}
			// Called only so the field's template gets a style ID cached.
			getStyleID(field);
			String outerCSS = null;
			drawRectHeader(outerCSS, rect, inlineCSS, "", "", overflow);
			exportElement(field.getHTMLParsedObject());
			//Write the div close tag.
			endDiv();
			return;
		}
		
		Render render = exportCache.getRender(field);
		if(isInvisibleObj(field)) return ;
		if(!exportCache.isExport(field))	{
			return;
		}
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(field, rect, true, true);
		exportObjWithRender(field, render, rect, inlineCSS, 0, 0);
		
	}

	/**
	 * Writes a rendered object: shadow first, then a div holding the render output. When Section
	 * 508 output is on or TransWhileToHtml is off, font and color rules join the class and the ID
	 * gets "withts", so this styled rule stays apart from a plain rule under the base ID.
	 */
	void exportObjWithRender(JRVisiableResult parent, Render render,
		ExpRect rect, String inlineCSS, int offsetX, int offsetY)throws IOException ,JRStopEngineException, OutOfSpaceException{
		if (render == null)
			return;

		if (render instanceof RenderHidden)
			return;
		drawObjectShadow(parent);
		if(inlineCSS == null) 
			inlineCSS = "";
		String internalCSS = "";
		
		if (isInvisibleRectSize(rect))
			return;
		
		boolean overflow = false;
		if(_params.getOverflowType() == 0){
			overflow = true;
		}
		
		
		
		boolean isTransWhileToHtml = CCUtil.getBooleanPropertyByName(parent, "TransWhileToHtml");
			
		String styleID = getStyleID(parent);
		if (_params.isSect508Html() || !isTransWhileToHtml){
			String[] css = getTextStyle(parent);
			internalCSS += css[0];
			inlineCSS += css[1];
			if(isTransWhileToHtml){
				inlineCSS += "white-space:nowrap;";
			}
			styleID += "withts";
		}
		
		String attributes = new String();

		attributes =  getElementBaseAttributes(parent, render);
		
		inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(parent, "ExternalStyle"));
		
		drawRectHeader(styleID, rect, inlineCSS, internalCSS,attributes, overflow);

		
		indent();
		exportRender(render, parent, offsetX, offsetY);

		//Clear Cache Image ,Draw Charts
		render.clearCacheRender();
		render = null;
		
		deIndent();
		writeIndent();
		endDiv();
	}

	/**
	 * Set from the chart's coordinate paper in drawImageBox; exportDSChart writes a drill map only
	 * while it is true.
	 */
	boolean interactive = true;

	/**
	 * Returns the object's top relative to its parent in pixels. Objects with a start position get
	 * 0 or the repeat height of an embedded section; tables are clamped at 0; charts subtract the
	 * cached reference start or the parent's start; others subtract the parent's start. Bounds y
	 * 350 with a parent start of 200 pixels gives 150.
	 */
	protected int getY(JRVisiableResult obj) {
		int y = (int) getPixelBounds(obj).getY();
		int totalH = 0;
		if (obj.getStartYPos() != 0) {
			int repeatHeight = 0;
			if (obj instanceof DSSection) {
				JRObjectResult temp = (JRObjectResult) ((DSSection) obj).getParent();
				if ((temp.getObjectType() == DSTemplatible.SECTION_OBJECT) || (temp.getObjectType() == DSTemplatible.SUB_REPORT)
						&& CCUtil.getBooleanPropertyByName(obj, "Embedded"))
					repeatHeight = Math.max(0, ((DSSection) obj).getY() - ((DSSubReport) temp).getStartYPos());
			}
			totalH = convertUnitToPixel(repeatHeight);
			if (totalH > 0)
				y = totalH;
			else
				y = 0;
		} else if (obj instanceof DSTable) {
			y = y > 0 ? y : 0;
		} else if (obj instanceof DSChartPlatform) {
			String key = getObjectKey(obj);
			String sy = (String) chartStartYCache.get(key);
			if (sy != null && !sy.equals("")) {
				y -= convertUnitToPixel(Integer.valueOf(sy));
			} else {
				Object parent = obj.getParent();
				if (parent instanceof JRVisiableResult)
					y -= convertUnitToPixel(((JRVisiableResult) obj.getParent()).getStartYPos());
			}
		} else {
			Object parent = obj.getParent();
			if (parent instanceof JRVisiableResult)
				y -= convertUnitToPixel(((JRVisiableResult) obj.getParent()).getStartYPos());
		}
		return y;
	}

	/**
	 * With Section 508 output, detail sections are wrapped in <p> and group headers in a heading
	 * of the group depth, so depth 2 gives <h2>.
	 */
	void exportDSSection(DSSection section) throws IOException, JRStopEngineException, OutOfSpaceException {
		if (_params.isSect508Html()) { // Sect-508: output <p> and <h*> tags around the section
			if (section.getObjectType() == DSTemplatible.DETAIL_PANEL) {
				writeHtmlTag("\t<p>");
			} else if (this.groupDepth > 0 && section.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL) {
				writeHtmlTag("\t<h" + this.groupDepth + ">");
			}
		}
		exportDSContainer(section);
		if (_params.isSect508Html()) { // Sect-508: close the tags opened above
			if (section.getObjectType() == DSTemplatible.DETAIL_PANEL) {
				writeHtmlTag("\t</p>");
			} else if (this.groupDepth > 0 && section.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL) {
				writeHtmlTag("\t</h" + this.groupDepth + ">");
			}
		}
		// Called only to advance groupPath and previousGroupLevel, which later anchors and drill
		// names read.
		if (!isDrawSectionShape)
			getFullGroupValue(section, _exportFileNameHeader + "_group");
	}

	/**
	 * Lines become a line div; boxes become a div whose class holds border and background the
	 * first time its ID is seen, with formula-dependent properties written inline on later uses.
	 */
	void exportDSShape(DSShape shape) throws IOException {
		int type = shape.getObjectType();
		if (type != DSTemplatible.LINE && type != DSTemplatible.BOX)
			return;

		String inlineCSS = "";
		DSShapeRegion r = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);
		Rectangle region = r.getShapeRegion();
		if (region == null)
			return;
		String styleID = getStyleID(shape);

		int x = convertUnitToPixel((int) region.getX());
		int y = convertUnitToPixel((int) region.getY());
		int width = convertUnitToPixel((int) region.getWidth());
		int height = convertUnitToPixel((int) region.getHeight());

		if (width < 0) {
			x += width;
			width = Math.abs(width);
		}

		if (height < 0) {
			y += height;
			height = Math.abs(height);
		}

		String attributes = getElementBaseAttributes(shape);
		inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(shape, "ExternalStyle"));

		ExpRect rect = new ExpRect(x, y, width, height);

		// a line
		if (type == DSTemplatible.LINE) {
			Object[] lineStyleInfo = buildLineStyle(shape, "LineWidth", "LineColor", "LineStyle");
			inlineCSS += lineStyleInfo[1];
			drawLine((ExpLineStyle) lineStyleInfo[0], styleID, rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getY()
					+ rect.getHeight(), inlineCSS, attributes);
			// a rectangle: export its border and background
		} else if (type == DSTemplatible.BOX) {
			if (isInvisibleRectSize(rect))
				return;

			boolean isNewStyle = !_idToStyleTable.containsKey(styleID);

			if (isNewStyle) {
				Color borderColor = getColorPropertyByName(shape, "BorderColor");
				Color bgColor = getColorPropertyByName(shape, "Background");
				int borderStyle = getIntPropertyByName(shape, "BorderStyle");
				int borderWidth = convertUnitToPixel(getIntPropertyByName(shape, "BorderWidth"));
				rect.setBorderStyle(borderWidth, borderColor, borderStyle);
				rect.setBgColor(bgColor);
			} else {
				if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth"))
					inlineCSS = "border-width:" + convertUnitToPixel(getIntPropertyByName(shape, "BorderWidth")) + "px;";
				if (CCUtil.isChangeByFormularProperty(shape, "BorderColor"))
					inlineCSS = "border-color:#" + getColorPropertyByName(shape, "BorderColor") + ";";
				if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle"))
					inlineCSS = "border-style:" + ExpLineStyle.borderStyle[getIntPropertyByName(shape, "BorderStyle")] + ";";
				if (CCUtil.isChangeByFormularProperty(shape, "Background"))
					inlineCSS = HtmlUtil.getHtmlBgColorTags(getColorPropertyByName(shape, "Background"));

			}
			drawRectHeader(styleID, rect, inlineCSS, null, attributes, false);
			endDiv();
		}
	}

	/**
	 * Returns the line style of the shape at index 0 and its inline CSS at index 1.
	 */
	private Object[] buildLineStyle(DSShape shape, String lineWidthProp, String lineColorProp, String lineStyleProp) {
		// Width is converted to pixels; the returned inline CSS is always empty.
		ExpLineStyle lineStyle = null;
		int lineWidth = convertUnitToPixel(getIntPropertyByName(shape, lineWidthProp));
		Color color = getColorPropertyByName(shape, lineColorProp);
		int style = getIntPropertyByName(shape, lineStyleProp);
		lineStyle = new ExpLineStyle(lineWidth, color, style);
		String inlineCSS = "";
		return new Object[] { lineStyle, inlineCSS };
	}

	/**
	 * Wraps the coordinates and style in an ExpLine for the drawing overload.
	 */
	private void drawLine(ExpLineStyle lineStyle, String styleID, int startX, int startY, int endX, int endY, String inlineCSS, String attributes)
			throws IOException {
		ExpLine line = new ExpLine(startX, startY, endX, endY);
		line.setLineStyle(lineStyle);
		drawLine(styleID, inlineCSS, null, attributes, line);
	}

	/**
	 * Marks chart.jar as needed and copies it from the library path into the export path, only
	 * when the source exists and the target does not; the copy uses a 100 KB buffer.
	 */
	void copyJar() throws IOException {
		needChartJar = true;
		String jarname = Env.libPath + "chart.jar";
		File inf = new File(jarname);
		File outf = new File(_exportPath, "chart.jar");
		if ((!inf.exists()) || outf.exists())
			return;
		FileInputStream in = new FileInputStream(inf);
		FileOutputStream out = new FileOutputStream(outf);
		try {
			byte buf[] = new byte[1024 * 100];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Asks the communicator for the detail page of a section and group values; returns null while
	 * _pageNum is -1.
	 */
	DSPage getDrillDetailPage(String largeGrpValue, String smallGrpValue, DSSection sec) throws JRStopEngineException {
		if (_pageNum == -1)
			return null;
		return _commu.getDrillDownPage(sec.getDataStream().getSubIndex(), _pageNum, sec.getRecordIndex(), sec.getTemplateIndex(),
				(Integer) sec.getTemplate().getPropertyByName("BranchIdx").getObject(), sec.getObjectType(), largeGrpValue,
				smallGrpValue, sec);
	}

	/**
	 * Names the drill page "x" or "z_x" after the chart's prefix and escapes it; prefix "r", z
	 * "East" and x "Q1" give "r_East_Q1", written to "r_East_Q1.html".
	 */
	DrillDownPage getChartDrillDownPage(String xValue, String zValue, DSChartPlatform chart) throws JRStopEngineException {
		DSPage dpage = getDrillDetailPage(zValue, xValue, chart.getSection());
		if (dpage == null)
			return null;

		String drillDownName;

		if (zValue == null)
			drillDownName = xValue;
		else
			drillDownName = zValue + "_" + xValue;
		String ddprefix = getChartDrilldownPrefix(chart);
		drillDownName = HtmlUtil.escapeFileName(ddprefix + "_" + drillDownName);
		return new DrillDownPage(dpage, getDrillDownFileName(drillDownName), _pageNum, drillDownName);
	}

	/**
	 * Queues drill pages for each category (and series) when drill files are on, paints the chart
	 * to an image, writes it, then a map: heat maps get one area per cell and other charts an area
	 * per drill parameter. Combinations without a detail page are remembered so their areas get no
	 * href.
	 */
	void exportDSChart(DSChartPlatform chart1) throws IOException, JRStopEngineException, OutOfSpaceException {
		chart1.init();
		List noDrillXZ = new ArrayList();
		ChartDataSetModel model = null;
		if (chart1.isORGChart() || chart1.isHeatMapChart()) {
			model = new ChartDataSetModel();
		} else {
			model = chart1.createChartDataSetModel();
		}
		List xAxis = model.getCategoryNames();
		List zAxis = model.getSeriesNames();

		Rectangle bounds = getPixelBounds(chart1);
		// Drilling needs drill files, a chart placed in a section, and GotoDetail.
		if (_params.isIncludeDrillDownFile() && canBeDrillDown(chart1) && CCUtil.getBooleanPropertyByName(chart1, "GotoDetail")) {

			if (model.isOneGroup()) {
				for (int i = 0, size = xAxis.size(); i < size; i++) {
					String xValue = xAxis.get(i).toString();
					DrillDownPage drillPage = getChartDrillDownPage(xValue, null, chart1);
					if (drillPage != null)
						_drillDownPagesOfCurrentPage.add(drillPage);
					else
						noDrillXZ.add(xValue + "_" + null);
				}
			} else {
				for (int i = 0, size = xAxis.size(); i < size; i++) {
					for (int j = 0, jSize = zAxis.size(); j < jSize; j++) {
						String zValue = zAxis.get(j) == null ? null : zAxis.get(j).toString();
						String xValue = xAxis.get(i) == null ? null : xAxis.get(i).toString();
						DrillDownPage drillPage = getChartDrillDownPage(xValue, zValue, chart1);
						if (drillPage != null)
							_drillDownPagesOfCurrentPage.add(drillPage);
						else
							noDrillXZ.add(xValue + "_" + zValue);
					}
				}
			}
		}
		if (chart1.isIndicate() && JRLog.isTrace(3))
			JRLog.trace(3, "this is Indicate chart,it forced to export chart as an Image");

		// A chart with no size is not drawn, but its drill pages were already queued.
		if (bounds.width < 1 || bounds.height < 1)
			return;

		BufferedImage img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = img.createGraphics();
		// The RGB image only supplies the device configuration; the third argument 3 is
		// Transparency.TRANSLUCENT, so the chart is painted on an image with alpha.
		img = g2d.getDeviceConfiguration().createCompatibleImage(bounds.width, bounds.height, 3);
		g2d.dispose();
		g2d = img.createGraphics();
		if (chart1.isORGChart()) {
			chart1.paintForORG(g2d);
		} else {
			chart1.paint(g2d);
		}
		g2d.dispose();

		ImageInfo info = new ImageInfo();
		info.setImage(img);

		drawImageObject(chart1, img, info);

		indent();

		if (chart1.isHeatMapChart()) {
			writeHtmlTag("<map name=\"" + getChartMapName(img) + "\">");
			StringBuffer buffer = new StringBuffer();
			appendHeatMapAreas(chart1, buffer);
			deIndent();
			indent();
			writeHtmlTag(buffer);
			writeHtmlTag("</map>");
			deIndent();
			return;
		}

		if (!chart1.isORGChart() && interactive) {
			List params = chart1.getHtmlDrilldownMap();
			writeHtmlTag("<map name=\"" + getChartMapName(img) + "\">");
			for (int i = 0; i < params.size(); i++) {
				// xValue is for category, zValue is for data series name
				Map areaParam = (HashMap) params.get(i);
				int xlinkInfo[] = (int[]) areaParam.get("xLinkInfo");
				int zlinkInfo[] = (int[]) areaParam.get("zLinkInfo");
				int graphylinkInfo[] = (int[]) areaParam.get("graphLinkInfo");
				int[] legendLinkInfo = (int[]) areaParam.get("legendLinkInfo");
				String href = "";
				String linkinfo = null;
				// A link info counts as set when any of its first three entries is not -1;
				// category, series, graph and legend are tried in that order.
				if (xlinkInfo != null && (xlinkInfo[0] != -1 || xlinkInfo[1] != -1 || xlinkInfo[2] != -1))
					linkinfo = resolveLinkInfo(xlinkInfo[0], xlinkInfo[2]);
				else if (zlinkInfo != null && (zlinkInfo[0] != -1 || zlinkInfo[1] != -1 || zlinkInfo[2] != -1))
					linkinfo = resolveLinkInfo(zlinkInfo[0], zlinkInfo[2]);
				else if (graphylinkInfo != null && (graphylinkInfo[0] != -1 || graphylinkInfo[1] != -1 || graphylinkInfo[2] != -1))
					linkinfo = resolveLinkInfo(graphylinkInfo[0], graphylinkInfo[2]);
				else if (legendLinkInfo != null && (legendLinkInfo[0] != -1 || legendLinkInfo[1] != -1 || legendLinkInfo[2] != -1))
					linkinfo = resolveLinkInfo(legendLinkInfo[0], legendLinkInfo[2]);
				if (linkinfo != null)
					href = linkinfo;

				String alt = (String) areaParam.get("title");
				String link = (String) areaParam.get("hyperLink");
				if (alt == null)
					alt = "";
				// An explicit hyperLink wins; otherwise the drill file name is rebuilt the way
				// getChartDrillDownPage builds it, so prefix "r", z "East" and x "Q1" give
				// "r_East_Q1.html".
				if (link != null && !link.equals(""))
					href = link;
				else if (_params.isIncludeDrillDownFile() && canBeDrillDown(chart1) && CCUtil.getBooleanPropertyByName(chart1, "GotoDetail")) {
					String zValue = (String) areaParam.get("zValue");
					if (zValue != null && !zValue.equals(""))
						href = "_" + zValue;
					String xValue = (String) areaParam.get("xValue");
					if (xValue != null && !xValue.equals(""))
						href += "_" + xValue;
					// Keys look like "Q1_null" for one-group charts, matching what the drill loop
					// stored.
					if (noDrillXZ.contains(xValue + "_" + zValue))
						href = null;
					String ddprefix = getChartDrilldownPrefix(chart1);
					if (href != null)
						href = HtmlUtil.escapeFileName(ddprefix + href + ".html");
				}
				indent();
				writeHtmlTag("<area ");
				if (href != null && !href.equals(""))
					writeHtmlTag(" href=\"" + href + "\"");
				writeHtmlTag(" title=\"" + escapeAttributeValue(alt) + "\"");
				writeHtmlTag(" alt=\"" + escapeAttributeValue(alt) + "\"");
				writeHtmlTag(" shape=\"" + (String) areaParam.get("shape") + "\"");
				writeHtmlTag(" coords=\"" + (String) areaParam.get("coords") + "\"");
				writeHtmlTag("/>");
				deIndent();
			}
			deIndent();
			indent();
			writeHtmlTag("</map>");
			deIndent();
		}
	}

	/*
	 * Resolves the link target of a chart area: a page of a linked report when
	 * iComm is set, otherwise the encoded link info of the condition.
	 */
	private String resolveLinkInfo(int iComm, int icondition) throws JRStopEngineException {
		// For a linked report the page is made cumulative with getCumulativePageNumber and then
		// shifted by comPageCount; otherwise the condition's URL is encoded and an encoding
		// failure is passed to the listeners.
		int linkReportPageNo;
		String linkInfo = null;
		linkReportPageNo = 0;
		if (iComm != -1) {
			Communicator tempComm = _commu.getLinkedComm(iComm);
			if (tempComm != null) {
				int iPage = tempComm.getLinkedPage(icondition);
				if (iPage > 0)
					linkReportPageNo = getCumulativePageNumber(_commu, iComm, iPage);
				if (!_params.IsExportToMultiFiles())
					linkInfo = "#" + getAnchorNameOfPage(linkReportPageNo + comPageCount);
				else
					linkInfo = getPageLink(linkReportPageNo + comPageCount);
			}
		} else {
			linkInfo = _commu == null ? null : _commu.getLinkedInfo(icondition);
			if (linkInfo != null) {
				try {
					linkInfo = URLEncoder.encode(linkInfo, URLEncoder.getSystemURLEncoding());
				} catch (UnsupportedEncodingException e) {
					if (listeners != null)
						for (int x = 0; x < listeners.length; x++)
							listeners[x].noteError(Thread.currentThread(), e, 1, "");
				}
			}
		}
		return linkInfo;
	}

	/**
	 * For each coordinate paper, each heat-map group rectangle adds areas for its field children
	 * (offset by the group and the paper) and one area for itself (offset by the paper).
	 */
	private void appendHeatMapAreas(DSChartPlatform chartPlatform, StringBuffer buffer) throws JRStopEngineException, IOException {
		Vector children = chartPlatform.getChildren();
		int chartX = getPixelBounds(chartPlatform).x;
		int chartY = getPixelBounds(chartPlatform).y;
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.get(i);
			if (child instanceof DSChartCoordinatepaper) {
				DSChartCoordinatepaper paper = (DSChartCoordinatepaper) child;
				int paperX = getPixelBounds(paper).x;
				int paperY = getPixelBounds(paper).y;
				List paperChild = paper.getChildren();
				for (int k = 0; k < paperChild.size(); k++) {
					JRObjectResult obj = (JRObjectResult) paperChild.get(k);
					if (obj instanceof DSChartHeatMapGroupRect) {
						DSChartHeatMapGroupRect groupRect = (DSChartHeatMapGroupRect) obj;
						appendContainerAreas(groupRect, buffer, paperX, paperY);
						appendAreaTag(buffer, obj, paperX, paperY);
					}
				}
			}
		}
	}

	/**
	 * Adds an area for each field child, offset by the container's position plus the given origin.
	 */
	private void appendContainerAreas(DSContainer container, StringBuffer buffer, int x, int y) throws JRStopEngineException, IOException {
		Vector children = container.getChildren();
		Rectangle bounds = getPixelBounds(container);
		int px = bounds.x + x;
		int py = bounds.y + y;
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.get(i);
			if (child instanceof DSField) {
				appendAreaTag(buffer, child, px, py);
			}
		}
	}

	/**
	 * Writes a rectangular area; for group rectangles the hint values are joined into alt and
	 * title. Parent 10,20 with a child at 5,5 of 30x10 gives coords "15,25,45,35".
	 */
	private void appendAreaTag(StringBuffer buffer, JRObjectResult child, int parentX, int parentY) throws JRStopEngineException, IOException {
		buffer.append("<area ");
		JRVisiableResult fld = null;
		String alt = "";
		if (child instanceof DSField) {
			fld = (DSField) child;
		} else if (child instanceof DSChartHeatMapGroupRect) {
			fld = (DSChartHeatMapGroupRect) child;
			Vector alts = ((DSChartHeatMapGroupRect) fld).getHintValueList();
			if (alts != null && alts.size() != 0) {
				for (int i = 0; i < alts.size(); i++) {
					alt += alts.get(i);
				}
			}
		}
		createMapLink(fld, buffer);
		if (alt != null && !alt.equalsIgnoreCase("")) {
			String escapedAlt = escapeAttributeValue(alt);
			buffer.append(" title=\"").append(escapedAlt).append("\"").append(" alt=\"").append(escapedAlt).append("\"");
		}
		buffer.append(getLinkAttributes(fld));
		buffer.append(" shape=\"").append(shapeType[1]);
		Rectangle bounds = getPixelBounds(fld);
		int x = bounds.x;
		int y = bounds.y;
		int width = bounds.width;
		int height = bounds.height;
		int x1 = parentX + x;
		int y1 = parentY + y;
		String coo = x1 + "," + y1 + "," + (x1 + width) + "," + (y1 + height);
		buffer.append("\" coords=\"").append(coo).append("\"/>\n");
	}

	/**
	 * Escapes the five characters special in quoted attributes; a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;.
	 */
	private static String escapeAttributeValue(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Charts in header or footer sections use the base page name; charts in group sections append
	 * the group path, so drill names differ per group.
	 */
	String getChartDrilldownPrefix(DSChartPlatform platform) {
		DSSection section = platform.getSection();
		int type = section.getObjectType();
		String ddprefix;
		if (type == DSTemplatible.SECTION_HEADER || type == DSTemplatible.SECTION_FOOTER || type == DSTemplatible.REPORT_HEADER_PANEL || type == DSTemplatible.REPORT_FOOTER_PANEL) {
			ddprefix = getPageFileBaseName(0);
		} else {
			ddprefix = getFullGroupValue(platform.getSection(), getPageFileBaseName(0));
		}
		return ddprefix;
	}

	/**
	 * HTML table and Section 508 modes need a real table; other modes use positioned divs.
	 */
	void exportDSCrossTab(DSCrossTab crosstab) throws IOException, JRStopEngineException,OutOfSpaceException {
		if(_params.isUseHtmlTable() || _params.isSect508Html()){
			exportDSCrossTabWithHtmlTable(crosstab);
		}else{
			exportDSCrossTabWithDiv(crosstab);
		}
		return;
	}

	/**
	 * Writes a crosstab as an HTML table. The top-left grid cell becomes an empty header spanning
	 * its area, cells of info types 1 and 2 become th and others td, and each cell holds its
	 * fields in a relative div.
	 */
	void exportDSCrossTabWithHtmlTable(DSCrossTab crosstab) throws IOException,
	JRStopEngineException,OutOfSpaceException {
		if(!exportCache.isExport(crosstab)){
			return ;
		}
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(crosstab, rect, true, true);
		String styleID = getStyleID(crosstab);
		writeRectCSS(styleID, rect, null);
		writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + styleID + "\"");
		writeRectStyle(rect);
		if(inlineCSS != null) {
			writeHtmlTag(inlineCSS);
		}
		writeHtmlTag("position:absolute;\" ");
		writeHtmlTag(getAttributeString(crosstab, "Summary"));
		writeHtmlTag(getElementBaseAttributes(crosstab));
		writeHtmlTag(">");
		List grids = crosstab.getGridInfos();
		for (int i = 0; i < grids.size(); i++) {
			indent();
			writeHtmlTag("<tr>");
			List row = (List) grids.get(i);
			for (int j = 0; j < row.size(); j++) {
				CTGridInfo info = (CTGridInfo) row.get(j);
				if (i == 0 && j == 0) {
					// the top-left corner cell is written as an empty header spanning its area
					indent();
					writeHtmlTag("<th colspan=\"" + info.getColSpan() + "\" rowspan=\"" + info.getRowSpan() + "\"></th>");
					deIndent();
				} else {
					ExpRect cellRect = new ExpRect(convertUnitToPixel(info.bgRect
							.x),
							convertUnitToPixel(info.bgRect.y),
							convertUnitToPixel(info.bgRect.width),
							convertUnitToPixel(info.bgRect.height));
					if(isInvisibleRectSize(cellRect)){
						continue;
					}
					boolean hasborder = getBooleanPropertyByName(crosstab,"Hasborder");
					Color bdcolor = getColorPropertyByName(crosstab,"BorderColor");
					if(hasborder){
						cellRect.setBorderStyle(1, bdcolor, 1);
					}
					if(info.fillColor!=null){
						cellRect.setBgColor(info.fillColor);
					}
					// Cells of the same size and color share one class, so the rule is written
					// once; an 80x20 cell gives "c80X20" plus the color string.
					String cellStyle = "c"+cellRect.getWidth()+"X"+cellRect.getHeight()+HtmlUtil.getColorString(cellRect.getBgColor());
					writeRectCSS(cellStyle, cellRect, null);
					indent();
					boolean isHeader = true;
					if(info.type == 1 || info.type == 2){
						writeHtmlTag("<th ");
					}else{
						isHeader = false;
						writeHtmlTag("<td ");
					}
					if(info.getChildren().size()>0){
						JRObjectResult cell = (JRObjectResult) info.getChildren().get(0);
						writeTableCellAttributes(cell);
					}
					int colSpan = info.getColSpan();
					int rowSpan = info.getRowSpan();
					// Spans are written only when larger than 1.
					if(colSpan > 1) {
						writeHtmlTag(" colspan=\"" + colSpan + "\" ");
					}
					if(rowSpan > 1) {
						writeHtmlTag(" rowspan=\"" + rowSpan + "\" ");
					}
					writeHtmlTag(" class=\"" + cellStyle + "\">");
					indent();
					writeHtmlTag("<div "); 
					writeRectSizeCSS(cellRect);
					writeHtmlTag("position:relative;left:0px;top:0px;\" >");
					Vector children = info.getChildren();
					for (int k = 0; k < children.size(); k++) {
						JRObjectResult o = (JRObjectResult) children
						.elementAt(k);
						exportDSField((DSField) o);
					}
					writeIndent();
					deIndent();
					writeHtmlTag("</div>");
					writeIndent();
					if(isHeader){
						writeHtmlTag("</th>");
					}else{
						writeHtmlTag("</td>");
					}
					deIndent();
				}
			}
			writeIndent();
			writeHtmlTag("</tr>");
			deIndent();
		}
		writeIndent();
		writeHtmlTag("</table>");
		deIndent();
		return;		
	}

	protected void writeTableCellAttributes(JRObjectResult cell) throws IOException {
		writeHtmlTag(getElementBaseAttributes(cell));
		writeHtmlTag(getAttributeString(cell, "Scope"));
		writeHtmlTag(getAttributeString(cell, "Abbr"));
		writeHtmlTag(getAttributeString(cell, "Axis"));
		writeHtmlTag(getAttributeString(cell, "Headers"));
	}

	/**
	 * Draws the crosstab container, then one div per cell that has a border or fill (the empty
	 * top-left cell excepted), then the fields on top.
	 */
	void exportDSCrossTabWithDiv(DSCrossTab crosstab) throws IOException, JRStopEngineException,OutOfSpaceException {
		drawDSContainerHeader(crosstab);
		boolean hasborder = getBooleanPropertyByName(crosstab, "Hasborder");
		Color bdcolor = getColorPropertyByName(crosstab, "BorderColor");
		List grids = crosstab.getGridInfos();
		for (int i = 0; i < grids.size(); i++) {
			indent();
			List row = (List) grids.get(i);
			int size = row.size();
			for (int j = 0; j < size; j++) {
				CTGridInfo info = (CTGridInfo) row.get(j);
				if (i != 0 || j != 0 || info.getChildren().size() != 0)
					if (hasborder || info.fillColor != null) {
						ExpRect cellRect = new ExpRect(convertUnitToPixel(info.bgRect
								.x),
								convertUnitToPixel(info.bgRect.y),
								convertUnitToPixel(info.bgRect.width),
								convertUnitToPixel(info.bgRect.height));
						if(isInvisibleRectSize(cellRect)){
							continue;
						}
						if (hasborder && bdcolor != null) {
							cellRect.setBorderStyle(1, bdcolor, 1);
						}
						if (info.fillColor != null)
							cellRect.setBgColor(info.fillColor);
						String cellStyle = "c" + cellRect.getWidth() + "X"
								+ cellRect.getHeight()
								+ HtmlUtil.getColorString(cellRect.getBgColor());
						drawContainerHeader(cellStyle, cellRect, null, null, null, false);
						drawContainerFooter();
					}
			}
			deIndent();
		}
		Vector children = crosstab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o = (JRObjectResult) children.elementAt(i);
			exportDSField((DSField) o);
		}
		drawContainerFooter();
		return;
	}

	protected void drawCrosDSContainerHeader(DSContainer container) throws IOException,JRStopEngineException {
		String inlineCSS = "";
		ExpRect rect = new ExpRect();
		inlineCSS = setRect(container, rect, true, true);
		String attributes = getElementBaseAttributes(container);		
    	drawContainerHeader(getStyleID(container), rect, inlineCSS, null, attributes, false);
    }

    /**
     * Draws only the cell borders, with classes like "Crw80h20" plus the color; nothing is drawn
     * without a border flag and color.
     */
    void exportDSCrossTabBorder(DSCrossTab crosstab)throws IOException,JRStopEngineException {
    	boolean hasborder = getBooleanPropertyByName(crosstab, "Hasborder");
		Color bdcolor = getColorPropertyByName(crosstab, "BorderColor");
		if(!hasborder || bdcolor == null)
			return;
    	drawCrosDSContainerHeader(crosstab);
		List grids = crosstab.getGridInfos();
		for (int i = 0; i < grids.size() ; i++) {
			indent();
			List row = (List) grids.get(i);
			int size = row.size();
			for (int j = 0; j < size; j++) {
				CTGridInfo info = (CTGridInfo) row.get(j);
				if((i==0 && j ==0 && info.getChildren().size()==0) || (!hasborder && info.fillColor == null))
					continue;
				ExpRect cellRect = new ExpRect(convertUnitToPixel(info.bgRect.x),
							convertUnitToPixel(info.bgRect.y),
							convertUnitToPixel(info.bgRect.width),
							convertUnitToPixel(info.bgRect.height));
				if(isInvisibleRectSize(cellRect)){
					continue;
				}
				if(hasborder && bdcolor != null){
					cellRect.setBorderStyle(1, bdcolor, 1);
				}
				String cellStyle = "Crw" + cellRect.getWidth() + "h"
					+ cellRect.getHeight() + HtmlUtil.getColorString(cellRect.getBgColor());
				drawContainerHeader(cellStyle,cellRect, null, null, null, false);
				drawContainerFooter();
			}
			deIndent();
		}
		drawContainerFooter();
    }

    /**
     * Width of the last table passed to setRect; after that, sections take this width. -1 means no
     * table yet.
     */
    int _oldTableWidth = -1;

	private JRVisiableResult pendingResult ;

	public static final int IMAGETYPE_ERROR = -1;

	public static final int IMAGETYPE_GIF = 4;

	public static final int IMAGETYPE_JPG = 0;

	public static final int IMAGETYPE_PNG = 3;

    void exportDSTable(DSTable table) throws IOException, JRStopEngineException ,OutOfSpaceException{
    	exportDSContainer(table);
    	return;
    }

    void exportDSTextObj(DSTextObj obj) throws IOException, JRStopEngineException ,OutOfSpaceException{
    	exportDSContainer(obj);
    	return;
    }

    /**
     * Invisible subreports write nothing; others are exported between the cache's begin and end
     * calls.
     */
    void exportDSSubReport(DSSubReport subrpt)throws IOException, JRStopEngineException,OutOfSpaceException {
    	boolean suppressEmpty = isInvisibleSubReport(subrpt);
		if (suppressEmpty)
		{
			return; 
		}
		exportCache.handleContainerBegin(subrpt);
		exportDSContainer(subrpt);
		exportCache.handleContainerEnd(subrpt);
    	return;
    }

    /**
     * Pictures from parsed HTML keep their URL instead of a generated image file, placed like
     * other images relative to the parent.
     */
    void drawImageWithUrl(DSPicture picture) throws IOException, JRStopEngineException
    {
    	Rectangle bounds = getPixelBounds(picture);
    	int x = (int) bounds.getX() - getParentBorderOffsetX(picture);
        int y = getY(picture) - getParentBorderOffsetY(picture);
        int width = (int) bounds.getWidth();
        int height = (int) bounds.getHeight();
        bounds.setBounds(x, y, width, height);
        writeIndent();
    	writePictureContainer(picture,bounds,0,0);
    	deIndent();
    }

    private void writePictureContainer(DSPicture picture,Rectangle bounds,int offsetX,int offsetY) throws IOException, JRStopEngineException    {
    	int x = (int)bounds.getX();
    	int y = (int)bounds.getY();
    	int width = (int)bounds.getWidth();
    	int height = (int)bounds.getHeight();
    	writeHtmlTag("<div style=\"position:absolute;overflow:hidden;left:" + x + "px;top:" + y + "px;height:" + height
    			+ "px;width:" + width + "px;\">");
		// When a link is opened, the closing </a> is written after the image.
		boolean hasLink = createUserLink(picture);
		
		String picURL = CCUtil.getStringPropertyByName(picture,"PictureName");
		
		writeIndent();
		writePictureImage(picture,picURL);
		deIndent();
		if(hasLink) {
			deIndent();
			writeIndent();
			writeHtmlTag("</a>");
		}
		writeHtmlTag("</div>");    	
    }

	/**
	 * Writes an img tag whose src is the picture URL in entity-encoded form, sized from the
	 * picture's converted width and height.
	 */
	private void writePictureImage(DSPicture picture,String picURL) throws IOException {
		String styleId = getStyleID(picture);
		String attributes = "class=\""+styleId+"\"";
		String inlineCSS = "";
			String alt = getAttributeString(picture, "Alt");
			attributes += alt;
			String ext = getElementBaseAttributes(picture);
			attributes += ext;
			if(_params.isSect508Html()) {
				String desc = getAttributeString(picture, "LongDesc");
				attributes += desc;
			}
			
		
		inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(picture, "ExternalStyle"));
		indent();
		int picX = 0, picY = 0, picWidth = picture.getWidth(), picHeight = picture.getHeight();
		writeHtmlTag("<img border=\"0\" style=\"position:absolute;top:" + picX + "px;left:" + picY + "px;");
		if(inlineCSS != null)writeHtmlTag( inlineCSS );
		if( attributes != null && _params.isWriteCSSInline() )writeHtmlTag( attributes );
		writeHtmlTag ("\" ");
		writeHtmlTag("width=\"" + convertUnitToPixel(picWidth) + "px\" height=\"" + convertUnitToPixel(picHeight)+ "px\" ");
		String filename = null;
		writeHtmlTag( " src=\"" );
		picURL = HtmlUtil.characterToHtml4EntityNumber(picURL);
		if(picURL != null && picURL.length() != 0){
			writeHtmlTag(picURL);
		}
		writeHtmlTag("\"");
		writeHtmlTag(" />");
	}

	/**
	 * Parsed HTML pictures keep their URL; others are taken from the image engine with
	 * transparency, and a missing image is traced but its box is still drawn.
	 */
	void exportDSPicture(DSPicture picture) throws IOException, JRStopEngineException,OutOfSpaceException {
			boolean isTransparent = true;
			
			
			if(picture.isHTMLParsedObject()){
				drawImageWithUrl(picture);
			}else{
				ImageInfo imgInfo = imageEngine.getImage(isTransparent, true, picture);
				Image img = imgInfo.getImage();
				if (img == null)
				{
					if (JRLog.isTrace(3))
					{
						JRLog.trace(3, 2400103, picture);
					}
				}
				drawImageObject(picture, img, imgInfo);
			}
	}

	/**
	 * Columns are drawn as an empty div carrying their background and borders.
	 */
	private void exportDSColumn(DSColumn column) throws IOException{
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(column, rect, true, true);
		if (isInvisibleRectSize(rect))	return;
		drawRectHeader(getStyleID(column), rect, inlineCSS, null, null, false);
		endDiv();
		return;		
	}

	/**
	 * HtmlGeneratable objects that return HTML get a div with their font size and style and the
	 * HTML inside. Otherwise the render class named by UDORenderName is loaded, painted into an
	 * ARGB image and written with a usemap, followed by map areas from the object's hyperlink
	 * areas. Failures are logged and passed to listeners; an interrupt is rethrown.
	 */
	void exportUDO(JRVisiableResult udo) throws IOException {
		boolean isGeneratable = udo instanceof HtmlGeneratable;
		String htmlCode = null;
		if(isGeneratable){
			htmlCode = ((HtmlGeneratable)udo).toHTML();			
		}
		Rectangle bounds = getPixelBounds(udo);
		ExpRect rect = new ExpRect((int) bounds.getX(), getY(udo),
				(int) bounds.getWidth(), (int) bounds.getHeight());
		if(isInvisibleRectSize(rect)){
			return;
		}
		String title = getStringPropertyByName(udo,  "toolTipText");
		String titleText = "";
		if(title!=null && !title.equals(""))
		{
			titleText = " title=\"" + HtmlUtil.characterToHtml4EntityNumber(title) + "\" ";
		}	
		
				
		if(isGeneratable)
		{
			if(htmlCode != null){
				FontInfo fontInfo = exportCache.getUdoFontInfo(udo);
				int fontsize = fontInfo.getFontSize();
				String fontSizeStyle = "font-size:"+getFontSize(fontsize);
				drawContainerHeader(getStyleID(udo), rect, fontSizeStyle+((HtmlGeneratable)udo).getStyle(), null, titleText, false);
				indent();
				writeHtmlTag(htmlCode);
			}
			else{
				drawContainerHeader(getStyleID(udo), rect, null,  null, titleText, false);
				indent();
			}
		}
		else
		{
			
			
			String attributes = getElementBaseAttributes(udo);
			
			String inlineCSS = "";

			
			inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(udo, "ExternalStyle"));
			drawContainerHeader(getStyleID(udo), rect, inlineCSS, null, attributes, false);
			indent();
		}
		if(htmlCode == null){
			String[] links = null;
			String[] hrefLangs = null;
			String[] accesskeys = null;
			Rectangle[] areas = null;
			String udoAlt = getAttributeString(udo, "Alt");
			try {
				JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) 
						udo.getPropertyByName("UDORenderName").getObject()).newInstance();

				if (render != null) {
					render.setProperty(udo);
					((Component) render).setBounds(bounds);
					if (bounds.width < 1 || bounds.height < 1)
						return;

					Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
					Graphics g = img.getGraphics();
					((Component) render).paint(g);
					g.dispose();
					
					String attributes = getElementBaseAttributes(udo); 
					// The map name is the style ID, "_" and the hash code, matching the map
					// element written below.
					attributes += " usemap=\"#" +  getStyleID(udo) +"_"+ udo.hashCode() + "\"";
						String inlineCSS = "";
						attributes += udoAlt;
						
						if(_params.isSect508Html()) {
							attributes += getAttributeString(udo, "Longdesc");
						}
						inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(udo, "ExternalStyle"));

					writeImageTag(img, 0, 0, bounds.width, bounds.height, IMAGETYPE_PNG, null, inlineCSS, null, attributes);
					if(isGeneratable){
						areas = ((HtmlGeneratable)udo).getHyperLinkAreas();
						boolean enableHyperlinkOnHTML = true;
						if(udo.getPropertyByName("EnableHyperlinkOnHTML")!=null)
							enableHyperlinkOnHTML = ((Boolean)(udo.getPropertyByName("EnableHyperlinkOnHTML").getObject())).booleanValue();
						if(enableHyperlinkOnHTML){
							links = ((HtmlGeneratable)udo).getHyperLinks();
							if((Object)udo instanceof JHyperLinkRslt){
								hrefLangs = ((JHyperLinkRslt)(Object)udo).getHreflangs();
								accesskeys = ((JHyperLinkRslt)(Object)udo).getAccesskeys();
							}
						}
					}
				}
			}
			catch(JRInterruptedException x){
				if(JRLog.isError(2)){
					JRLog.error(2,"html JRInterruptedException",x);
				}
				throw x;
			}
			catch (Exception e) {
				if(JRLog.isError(2))
					JRLog.error(2,2400104, udo, e);
				if(listeners !=null)
				{
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].noteError(Thread.currentThread(), e,
								1, "");
					}
				}
			}
			StringBuffer buffer = new StringBuffer();
			
			if (areas != null && links != null) {
				writeIndent();
				writeHtmlTag(buffer.append("<map name=\"").
						append(getStyleID(udo) + "_" + udo.hashCode()).
						append("\">"));
				// Areas and links pair by index up to the shorter array; coords are inclusive, so
				// 0,0 of 50x20 gives "0,0,49,19".
				for (int i = 0; i < areas.length && i < links.length; i++) {
					StringBuffer buffer2 = new StringBuffer();
					indent();
					buffer2.append("<area ");
					String link = links[i] != null ? HtmlUtil.characterToHtml4EntityNumber(links[i]) : null;
					if(links[i]!=null && links[i].length()>0){
						buffer2.append("href=\"").append(link).append("\"");
					}
					String hrefLang = hrefLangs != null ? hrefLangs[i] : null;
					if(hrefLang!=null && !hrefLang.equals("")){
						buffer2.append(" hreflang=").append("\"").append(HtmlUtil.characterToHtml4EntityNumber(hrefLang)).append("\" ");
					}
					String accessKey = accesskeys != null ? accesskeys[i] : null;
					if(accessKey!=null && !accessKey.equals("")){
						buffer2.append(" accesskey=").append("\"").append(HtmlUtil.characterToHtml4EntityNumber(accessKey)).append("\" ");
					}
					buffer2.append(" title=\"").append(link);
					if(title!=null && title.length()!=0)
					{
						buffer2.append("\" alt=\"").append(HtmlUtil.characterToHtml4EntityNumber(title) + "\" ");
					}else
					{
						buffer2.append("\"" + udoAlt + " ");
					}
					buffer2.append(" shape=\"rect\" coords=\"").
						append(areas[i].x).append(',').append(areas[i].y).
						append(',').append(areas[i].x+areas[i].width -1).
						append(',').append(areas[i].y+areas[i].height  -1).
						append("\" target=\"_").
						append(HtmlUtil.characterToHtml4EntityNumber(String.valueOf(udo.getPropertyByName("target").getObject()))).append("\">");
					
					writeHtmlTag(buffer2);
					deIndent();
					writeIndent();
				}
				writeHtmlTag("</map>");
			}
		}
		deIndent();
		writeIndent();
		drawContainerFooter();
	}

    /**
     * True when a picture, image render or rank render has a non-zero rotation.
     */
    public boolean isRotation(Object imgObj){
    	double angle = 0;
    	if(imgObj instanceof DSPicture){
    		angle = CCUtil.getIntPropertyByName((DSPicture)imgObj,"Rotation");
    	}
    	else if(imgObj instanceof RenderImage){
    		angle = ((RenderImage)imgObj).getRotation();
    	}
    	else if(imgObj instanceof RenderRank)
    	{
    		angle = ((RenderRank)imgObj).getRotation();
    	}	
    	if(angle != 0){
    		return true;
    	}
    	return false;
    }

    /**
     * Writes a clipping div at the object's box and an img inside it. Pictures use the image
     * info's position and size, or the whole box when there is no image; maps and charts fill the
     * box; others take their size from the info. Maps use "#Map" plus the hash code and charts
     * their image key as usemap; ORG charts also get their node text boxes over the image.
     */
    private void drawImageBox(JRVisiableResult imgObj, Image img, ImageInfo info, Rectangle objBounds,  int imgOffsetX,  int imgOffsetY) throws IOException, JRStopEngineException, OutOfSpaceException{
        int x = (int)objBounds.getX();
        int y = (int)objBounds.getY();
        int width = (int)objBounds.getWidth();
        int height = (int)objBounds.getHeight();
        
        int imgFormat = 0;
        String imgID = null;
        String mapName = null;
        int useMap = 0;
        if ( imgObj instanceof DSMap ){
            mapName = ((DSMap)imgObj).getName();
            imgFormat = info.getType();
            useMap = ((DSMap)imgObj).hashCode();
        }else if ( imgObj instanceof DSChartPlatform ){
            mapName = getChartMapName(img);
            imgFormat = _params.getExportImageType();
        }else if ( imgObj instanceof DSGeoMap ){
        	mapName = "NotSpDStype";
        	imgFormat = info.getType();        	
        }
        
        getStyleID( imgObj );
        writeHtmlTag("<div style=\"position:absolute;"
        	+"overflow:hidden;"
             +"left:" + x + "px;"
            +"top:" + y + "px;"
            +"height:" + height + "px;"
            +"width:" +width+"px;"
            +"\">");
        
        boolean hasLink = false;
        if ( imgObj instanceof DSPicture ){
            hasLink = createUserLink(imgObj);
        }
        if ( imgObj instanceof DSPicture ){
            img = info.getImage();
            x = convertUnitToPixel(info.getX());
            y = convertUnitToPixel(info.getY());
            imgFormat = info.getType();
            width = convertUnitToPixel(info.getWidth());
            height = convertUnitToPixel(info.getHeight());
            if ( img == null ){
                x=0;
                y=0;
                width = (int)objBounds.getWidth();
                height = (int)objBounds.getHeight();
                imgID = null;
            }else 
                imgID = getDSPictureImgID(imgObj, img);
        }else if(imgObj instanceof DSMap || imgObj instanceof DSChartPlatform || imgObj instanceof DSGMap ){
        	x = 0;
            y = 0;
            width = (int)objBounds.getWidth();
            height = (int)objBounds.getHeight();
        } else {
            Dimension size = new Dimension( info.getWidth(), info.getHeight() );
            width = convertUnitToPixel((int)size.getWidth());
            height = convertUnitToPixel((int)size.getHeight());

        }
        //draw image
        String attributes = "";
        if ( mapName != null ){
        	if ( imgObj instanceof DSChartPlatform ){
        		attributes += " usemap=\"#" + mapName + "\"";
        	}else
        		attributes += " usemap=\"#Map" + useMap +"\"";
        }
       
        String alt = getStringPropertyByName(imgObj, "Alt");
        String title = getStringPropertyByName(imgObj, "Title");
        // Without alt text the part of _filename after the last backslash is used, so
        // "C:\out\r.html" gives "r.html".
        if ( alt == null || alt.length() == 0 ){
        	alt = _filename.substring( _filename.lastIndexOf("\\") + 1 );
        }
        attributes += " alt=\""+HtmlUtil.HTMLEncode( alt )+"\"";
        if (title != null && title.length() > 0)
            attributes += " title=\""+HtmlUtil.HTMLEncode( title )+"\"";
        String inlineCSS = "";
        attributes += getAttributeString(imgObj, "Alt");
        attributes += getElementBaseAttributes(imgObj);
        if ( _params.isSect508Html() )   attributes +=  getAttributeString(imgObj, "LongDesc");
        inlineCSS += getNoNullString( CCUtil.getStringPropertyByName(imgObj, "ExternalStyle") );
        
        indent();
        writeImageTag(img, x + imgOffsetX, y + imgOffsetY, width, height, 
            imgFormat, imgID, inlineCSS, null, attributes);
        
        if (hasLink ){
        	deIndent();
            writeIndent();
            writeHtmlTag("</a>");
        }
        deIndent();
        writeIndent();

        if( imgObj instanceof DSChartPlatform ){
        	Vector children = ((DSChartPlatform)imgObj).getChildren();
        	JRObjectResult obj = null;        	
        	for(int i = 0; i < children.size(); i++){
        		obj = (JRObjectResult)children.elementAt(i);
        		int type = obj.getObjectType();
        		switch(type){        		
        		case DSTemplatible.CHARTCOORDINATEPAPER:
        			DSChartCoordinatepaper paper = (DSChartCoordinatepaper)obj;
            		int paperX = convertUnitToPixel(paper.getX());
            		int paperY = convertUnitToPixel(paper.getY());
            		int paperWidth = convertUnitToPixel(paper.getWidth());
            		int paperHeight = convertUnitToPixel(paper.getHeight());
            		// Read by exportDSChart right after this method returns, so it reflects this
            		// chart's paper.
            		interactive = CCUtil.getBooleanPropertyByName(paper, "Interactive");
            		if(((DSChartPlatform)imgObj).isORGChart()){
            			writeHtmlTag("<div style=\"position:absolute; overflow:hidden;left:"+
                   		  paperX+
                   		  "px;top:"+
                   		  paperY+
                   		  "px;"+
                   		  "width:"+paperWidth+"px;height:"+paperHeight+"px;"+
                   		  "\" >\n");  
            			Vector paperC = ((DSChartCoordinatepaper)children.elementAt(i)).getChildren();
            			List textBox = new ArrayList();
                    	for( int j = 0; j < paperC.size(); j++){                
                    		obj = (JRObjectResult)paperC.elementAt(j);
                    		if(obj.getObjectType()==DSTemplatible.CHARTORGNODE){
                    			exportDSTextBox((DSTextBox)obj);
                    		}
                    	}
            			writeHtmlTag("</div>\n");
               	  }
        		}       		       		
        	}        	
            
        }
        writeHtmlTag("</div>");

    }

    /**
     * Positions the image box relative to the parent, minus the offsets from
     * getParentBorderOffsetX and getParentBorderOffsetY.
     */
    private void drawImageObject(JRVisiableResult imgObj, Image img, ImageInfo info) throws IOException, JRStopEngineException, OutOfSpaceException {
    	Rectangle bounds = getPixelBounds(imgObj);
    	int x = (int) bounds.getX() - getParentBorderOffsetX(imgObj);
    	int y = getY(imgObj) - getParentBorderOffsetY(imgObj);
    	int width = (int) bounds.getWidth();
    	int height = (int) bounds.getHeight();
    	bounds.setBounds(x, y, width, height);
    	drawImageBox(imgObj, img, info, bounds, 0, 0);
    }

    private int getParentBorderOffsetY( JRVisiableResult obj ){
        if ( obj.getParent() instanceof JRVisiableResult )
            return getLeftBorderWidth( (JRVisiableResult)obj.getParent() );
        return 0;
    }

    private int getParentBorderOffsetX( JRVisiableResult obj ){
        if ( obj.getParent() instanceof JRVisiableResult )
            return getLeftBorderWidth( (JRVisiableResult)obj.getParent() );
        return 0;
    }

    /**
     * key : template
     */
    HashMap _picImgIDCache = new HashMap();

    /**
     * Picture image keys are cached by template unless PictureName comes from a formula, in which
     * case each instance may show a different image.
     */
    protected String getDSPictureImgID( JRVisiableResult imgObj, Image img )  {
        Object objIndex = imgObj.getTemplate();
        Object id = _picImgIDCache.get( objIndex );
        if ( id != null ) 
            return id.toString();
        String imgID = getImageID( img );
        if ( !CCUtil.isChangeByFormularProperty(imgObj, "PictureName") )
            _picImgIDCache.put(objIndex, imgID);
        return imgID;
    }

    /**
     * Uses the image key, so the chart image's usemap and its map name match through _imgIDCache.
     */
    protected String getChartMapName( Image img ){
    	return getImageID( img );
    }

    /**
     * Writes a container: nothing for zero or negative size or when the cache rejects it
     * (paragraphs skip that check), a shadow except for sections outside the background pass, then
     * the header, a background pattern for sections and the body, the children and the closing
     * div.
     */
    void exportDSContainer(DSContainer container) throws IOException, JRStopEngineException, OutOfSpaceException{
        if ( container.getWidth() <= 0 || container.getHeight() <= 0 )
            return ;
        if ( !(container instanceof DSParagraph) && !exportCache.isExport(container) )
            return;

        if( !( container instanceof DSSection ) || //1 draw section border and background
        	container instanceof DSSection && isDrawSectionShape )//2 draw section background
            drawObjectShadow( container );
        boolean isClosed = false;
        DrawBorderAdapter drawBorder = new DrawBorderAdapter(container, _resolution);
        // Section objects with round border joints are drawn through images instead of CSS
        // borders.
        if( container.getObjectType() == DSTemplatible.SECTION_OBJECT
        		&& drawBorder.getBorderProperties().getBorderJoint() == BorderProperties.BORDERJOINT_ROUND){
        	isClosed = drawRoundBorderHeader(container, drawBorder );
        } else {
          drawDSContainerHeader( container );
        }
        if( container instanceof DSSection || container.getObjectType() == DSTemplatible.REPORT_BODY )
        	drawBackgroundPattern( container );
        exportDSContainerElements( container );
        writeIndent();
        // The inner clipping div is closed, and the rounded border is drawn again without fill so
        // it lies over the content.
        if ( isClosed ) {
        	drawContainerFooter();
        	drawContainerBackground(container, drawBorder, false);
        } 
        drawContainerFooter();

    }

    /**
     * Multi-value containers are drawn through their render, subreports sort their children first,
     * and sections write their anchor and export children only outside the background pass.
     */
    void exportDSContainerElements( DSContainer container ) throws IOException, JRStopEngineException, OutOfSpaceException{
        if ( container instanceof DSMultiValueContainer )
            exportRender( ((DSMultiValueContainer)container).getRender() , container, 0, 0);
        else if ( container instanceof DSSubReport )
            exportElements( sortElements( container.getChildren() ) );
        else if ( container instanceof DSSection ){
            addSectionAnchor( (DSSection)container );
            if( !isDrawSectionShape )
            	exportElements( container.getChildren()  );
        }
        else
            exportElements( (container.getChildren()  ));
    }

    /**
     * Opens an unclassed outer div with overflow visible, draws the filled rounded background,
     * then opens an inner clipping div inset by the border width: 200x100 with border 3 gives
     * 194x94 at 3,3. Returns true so the caller closes both divs.
     */
    private boolean drawRoundBorderHeader(DSContainer container,
			DrawBorderAdapter drawBorder) throws IOException, JRStopEngineException, OutOfSpaceException {
		boolean isClosed = true;
    	//draw header
		String inlineCSS = "";
        ExpRect rect = new ExpRect();
        inlineCSS = setRect(container, rect, false, false);
        String attributes = getElementBaseAttributes(container);
        inlineCSS += getNoNullString( CCUtil.getStringPropertyByName(container, "ExternalStyle") );
        drawRectHeader(null, rect, inlineCSS, null, attributes, true);
        drawContainerBackground(container, drawBorder, true);
        int adjust = drawBorder.getBorderProperties().getBorderWidth();
        int width = rect.getWidth() - 2*adjust;
        int height = rect.getHeight() - 2*adjust;
        writeIndent();
        writeHtmlTag("<div  style=\"position:absolute; overflow:hidden;" 
        		+ "width:" + width + "px;height:" + height+"px;"
        		+ "left:" + adjust + "px;top:" + adjust + "px;" + "\" >");
    	return isClosed;
	}

	/**
	 * Group sections get a named anchor; the id adds a random suffix from 0 to 99, while the name
	 * stays the group path.
	 */
	protected void addSectionAnchor( DSSection section ) throws IOException {
        String id = getSectionAnchorId( section );
        if ( id.length() != 0 )
            writeHtmlTag("\n<a name=\"" + id + "\" id=\"" + id + "_" + (int)(100*new SecureRandom().nextDouble()) + "\">&nbsp</a>");
        writeIndent();
    }

    private String getSectionAnchorId( DSSection section ){
    	return HtmlUtil.HTMLEncode(getFullGroupValue(section, ""));
    }

    /**
     * True for zero or negative width or height.
     */
    protected boolean isInvisibleObj( JRVisiableResult obj ){
        if ( obj.getWidth() <= 0 || obj.getHeight() <= 0 )
            return true;
        return false;
    }

    /**
     * draw shadow
     */
    protected void drawObjectShadow( JRVisiableResult obj ) throws IOException{
        // A shadow is a rectangle moved by the shadow width with only right and bottom borders: an
        // object at 10,10 of 100x50 with width 3 gives 13,13 of 97x47 with 3-pixel borders.
        if ( !hasShadow(obj) )
            return;
        int shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
        Rectangle bounds = getPixelBounds(obj);
        ExpRect rect = new ExpRect( (int)bounds.getX() + shadowWidth, getY( obj ) + shadowWidth, (int)bounds.getWidth()-shadowWidth, (int)bounds.getHeight()-shadowWidth );
        if( isInvisibleRectSize( rect ) )
            return;
        String inlineCSS = null;
        String propName = "ShadowColor";
        Color color = getColorPropertyByName(obj, propName);
        if ( CCUtil.isChangeByFormularProperty(obj, propName) )
            inlineCSS = "border-right-color:#"+HtmlUtil.getColorString(color)+";"+"border-bottom-color:#"+HtmlUtil.getColorString(color)+";";
        rect.setRightBorder(shadowWidth, color, 1);
        rect.setBottomBorder(shadowWidth, color, 1);
        drawRectHeader("s"+getStyleID( obj ), rect, inlineCSS,null,null, false);
        endDiv();
        writeIndent();
    }

    protected boolean hasShadow( JRVisiableResult obj ){
        return CCUtil.getBooleanPropertyByName(obj, "Shadow" );
    }

    /**
     * Attribute strings by template, kept only when no attribute depends on a formula and the
     * render is not a rank render.
     */
    HashMap _fieldBaseAttributeCache = new HashMap();

    /**
     * Builds dir, a title from the text render's tooltip or else ExternalTitle (not for rank
     * renders), id and lang attributes.
     */
    String getElementBaseAttributes(JRVisiableResult field, Render render) {
        Object id = null;
        id = field.getTemplate();
        Object rst = _fieldBaseAttributeCache.get( id );
        if ( rst != null )
            return (String)rst;
        StringBuffer temp = new StringBuffer();
        //ExternalDir, ExternalTitle, ExternalID, Lang
        temp.append(getAttributeString(field, "ExternalDir"));
        String tooltips = "";
        if( render instanceof RenderText ){
        	 tooltips = render.getTooltip();
        }
        if( tooltips != null && tooltips.length()!= 0){
        	temp.append(" title=\""+ HtmlUtil.HTMLEncode( tooltips ) + "\" ");
        }
        if ( (tooltips == null || tooltips.length()==0) && !(render instanceof RenderRank) ){
            temp.append(getAttributeString(field, "ExternalTitle")); 
        }
        temp.append(getAttributeString(field, "ExternalID"));
        temp.append(getAttributeString(field, "Lang"));
        
        if ( !CCUtil.isChangeByFormularProperty(field, "ExternalDir") 
           && !CCUtil.isChangeByFormularProperty(field, "ExternalID")
           && !CCUtil.isChangeByFormularProperty(field, "Lang")
           && !(render instanceof RenderRank)
           && !CCUtil.isChangeByFormularProperty(field, "ExternalTitle")
          )
            _fieldBaseAttributeCache.put(id, temp.toString());
        return temp.toString();
    }

    /**
     * Non-containers get Title (pictures) or dir (not shapes) and ExternalTitle (not rank fields);
     * multi-value containers add ExternalTitle; every object gets id and lang.
     */
    String getElementBaseAttributes(JRObjectResult obj) {
        StringBuffer temp = new StringBuffer();
        //ExternalDir, ExternalTitle, ExternalID, Lang
        if ( !(obj instanceof DSContainer) )
        {
        	if(obj instanceof DSPicture)
        		temp.append(getAttributeString(obj, "Title"));
        	else
        	{
        		if(!(obj instanceof DSShape))
        			temp.append(getAttributeString(obj, "ExternalDir"));
        		if( !(obj instanceof DSField) ||	!( ((DSField)obj).getRender() instanceof RenderRank ))
        			temp.append(getAttributeString(obj, "ExternalTitle"));
        		
        	}
		}
        if(obj instanceof DSMultiValueContainer)
        	 temp.append(getAttributeString(obj, "ExternalTitle"));
        temp.append(getAttributeString(obj, "ExternalID"));
        temp.append(getAttributeString(obj, "Lang"));
        
        
        return temp.toString();
    }

    /**
     * draw the container's div node<BR>
     * a paragraph is drawn as a rect header, other containers with drawContainerHeader()<BR>
     * a parameter form also draws its title when it is shown<BR>
     */
    protected void drawDSContainerHeader(DSContainer container) throws IOException, JRStopEngineException {
    	//draw header
        String inlineCSS = "";
        // With a background pass in grouped mode a section uses the bg class, outside it the bd
        // class; in external-CSS mode outside the pass it gets no class, since the earlier pass
        // drew its box.
        ExpRect rect = new ExpRect();
        boolean drawBg = true;
        boolean drawBd = true;
        String styleID = getStyleID(container);
        if(container instanceof DSSection)
        {
        	if(isDrawSectionShape)
        	{
            	if( !_params.isUseExtenalCSSValue())
            	{
            		drawBd = false;
            		styleID += "bg"; //background
            	}
        	}
        	else
        	{
            	if( !_params.isUseExtenalCSSValue())
            	{
            		drawBg = false;
            		styleID += "bd"; //border
            	}
            	else
            	{
            		drawBg = false;
            		drawBd = false;
            		//in this condition, change the container class to a null class.
            		//ensure do not repeat the content between parent and childs
            		styleID = null;
            	}
        	}
        }
        inlineCSS = setRect(container, rect, drawBg, drawBd);
        String attributes = getElementBaseAttributes( container );
        inlineCSS += getNoNullString( CCUtil.getStringPropertyByName(container, "ExternalStyle") );
        // Paragraph boxes never clip or paint a background, so their text runs can extend past
        // them.
        if ( container instanceof DSParagraph ){
            inlineCSS += "overflow:visible;";
            rect.setBgColor( null );
            drawRectHeader( styleID, rect, inlineCSS, null, attributes, false);
        }else if ( container.getObjectType() == DSTemplatible.PARAMETER_FORM ){
            boolean showTitle = getBooleanPropertyByName(container, "IsShowTitle");
            drawContainerHeader( styleID, rect, inlineCSS,null,attributes, false);
            if ( showTitle ){
                DSParameterForm form = (DSParameterForm)container;
                drawFormTitle( form );
            }               
        }else
            drawContainerHeader( styleID, rect, inlineCSS,null,attributes, false);
    }

    /**
     * Writes the form title's box with class ID plus "title" and the title text inside it.
     */
    private void drawFormTitle( DSParameterForm form) throws IOException, JRStopEngineException{
        //draw title
        String inlineCSS = "";
        ExpRect rect = new ExpRect();
        inlineCSS += setRect(form, rect, true, true);
        if ( isInvisibleRectSize( rect ) )
            return;
        boolean overflow = false;
        if ( _params.getOverflowType() == 0 )
            overflow = true;
        drawRectHeader( getStyleID(form)+"title", rect, inlineCSS, null, null, false);
        drawFormTitleText( form );
        endDiv();
    }

	/**
	 * The text span's class ID plus "titletext" carries the fixed font rules; formula-dependent
	 * ones are inline, and the span sits at the title's position.
	 */
	private void drawFormTitleText( DSParameterForm form ) throws IOException, JRStopEngineException{
	    
		String[] css = getTextStyle( form );
		
        String styleID = getStyleID( form )+"titletext";
        writeRectCSS( styleID, null, css[0] );
        
        int x = convertUnitToPixel( form.getTitleXY()[0] );
        int y = convertUnitToPixel( form.getTitleXY()[1] );
		writeHtmlTag("<span class=\""+styleID+"\" style=\"");
		writeHtmlTag("position:absolute;");
		writeHtmlTag(css[1]);
        if(_params.getOverflowType()==0)
            writeHtmlTag("overflow:visible;left:"+x+"px;top:"+y+"px;\">");
        else
            writeHtmlTag("overflow:hidden;left:"+x+"px;top:"+y+"px;\">");

        String text = getStringPropertyByName(form, "TitleText");
        writeHtmlTag(text);
        writeHtmlTag("</span>");
    }

	/**
	 * Same split as the field version, but from the Title* properties: formula-dependent parts go
	 * inline and the rest into the class.
	 */
	protected String[] getTextStyle(DSParameterForm form){
	    StringBuffer internalCSS = new StringBuffer();
        StringBuffer inlineCSS = new StringBuffer();
        String style;
        boolean changeByF = false;
        FontInfo fontinfo = exportCache.getFontInfo(form);
        String fontFace = fontinfo.getFontName();
        changeByF = changeByF || !fontinfo.isCanBeCache();
        
        int fontStyle = Font.PLAIN;
        String propName = "TitleBold";
        if(getBooleanPropertyByName(form, propName))
            fontStyle |= Font.BOLD;
        changeByF = changeByF || CCUtil.isChangeByFormularProperty(form, propName);
        
        propName = "TitleItalic";
        if (getBooleanPropertyByName(form, propName))
            fontStyle |= Font.ITALIC;
        changeByF = changeByF || CCUtil.isChangeByFormularProperty(form, propName);
       
        int fontSize = fontinfo.getFontSize();
        style = "font-family:"+HtmlUtil.getFontName(fontFace, fontStyle, fontSize)+";";
        style += "font-size:"+getFontSize(fontSize)+";";
        if ( changeByF )
            inlineCSS.append(style);
        else
            internalCSS.append(style);
        
        int trueFontStyle = FontSets.getTrueFontStyleForUser(fontFace, fontStyle);
        writeFontStyle( inlineCSS, internalCSS, trueFontStyle, changeByF );
        
       
        propName = "TitleForeground";
        boolean isChangeBy_foreground = CCUtil.isChangeByFormularProperty(form, propName);
        String foreground = HtmlUtil.getColorString(getColorPropertyByName(form, propName));
        if (foreground != null) {
            style = "color:#" + foreground + ";";
            if (isChangeBy_foreground) {
                inlineCSS.append(style);
            } else {
                internalCSS.append(style);
            }
        }

        propName = "TitleUnderline";
        boolean isUnderline = getBooleanPropertyByName(form, propName);
        if (isUnderline) {
            String text_decoration = "text-decoration:underline;";
            if (CCUtil.isChangeByFormularProperty(form, propName)) {
                inlineCSS.append(text_decoration);
            } else {
                internalCSS.append(text_decoration);
            }
        }
        
        return new String[]{internalCSS.toString(), inlineCSS.toString()};
    }

    /**
     * Sets only the title rectangle and TitleBackground and returns empty inline CSS.
     */
    protected String setRect( DSParameterForm form, ExpRect rect, boolean isFillBgColor, boolean isSetBorder ) {
        String inlineCSS = "";
        Rectangle rectTitle = new Rectangle(
            convertUnitToPixel(form.getTitleRec().x) ,
            convertUnitToPixel(form.getTitleRec().y), 
            convertUnitToPixel(form.getTitleRec().width) ,
            convertUnitToPixel(form.getTitleRec().height)
        	);
        rect.setRect(rectTitle.x, rectTitle.y, rectTitle.width, rectTitle.height);
        Color bg = getColorPropertyByName(form, "TitleBackground");
        rect.setBgColor(bg);
        return inlineCSS;

    }

	/**
	 * Returns getBounds() as is; callers treat the values as pixels.
	 */
	protected Rectangle getPixelBounds(JRVisiableResult obj)
	{
		return obj.getBounds();
	}

	/**
	 * Fills rect with the object's box relative to its parent's content: minus the parent's
	 * visible left and top borders (not inside crosstabs), crosstab fields relative to their grid
	 * cell in table modes, shadow width taken off the size. Returns inline CSS for
	 * formula-dependent background and borders; bounds x 50 with a 2-pixel parent border gives x
	 * 48.
	 */
	protected String setRect(JRVisiableResult obj, ExpRect rect, boolean isFillBgColor, boolean isSetBorder)
	{
		String inlineCSS = "";
		int parentLeftBorderWidth = 0;
		int parentTopBorderWidth = 0;
		if (obj.getParent() instanceof JRVisiableResult)
		{
			JRVisiableResult parent = (JRVisiableResult)obj.getParent();
			parentLeftBorderWidth = getLeftBorderWidth(parent);
			parentTopBorderWidth = getTopBorderWidth(parent);
		}


		int shadow = 0;
		if (hasShadow(obj))
			shadow = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

		Rectangle bounds = getPixelBounds(obj);

		int x = 0, y = 0;
		if (obj.getParent() instanceof DSCrossTab)
		{
			x = (int)bounds.getX();
			y = getY(obj);
		}
		else
		{
			x = (int)bounds.getX() - parentLeftBorderWidth;
			y = getY(obj) - parentTopBorderWidth;
		}



		/*
		 * Make DSCTField coordinates relative to its parent grid when exporting as HTML table or Section 508 HTML.
		 */
		if (obj instanceof DSCTField && (_params.isUseHtmlTable() || _params.isSect508Html()))
		{
			Rectangle parentRect = ((DSCTField)obj).getParentGridInfo().bgRect.getBounds();

			x -= convertUnitToPixel((int)parentRect.getX());
			y -= convertUnitToPixel((int)parentRect.getY());
		}

		int h = (int)bounds.getHeight() - shadow;

		int w = 0;
		// After a table has been seen, sections take the table's width.
		if (obj instanceof DSSection && _oldTableWidth != -1)
		{
			w = _oldTableWidth ;
		}
		else
		{
			w =((int)bounds.getWidth() - shadow);
		}
		// Table rows and table objects use their own height rather than the bounds.
		if (obj instanceof DSTableRow || obj instanceof DSTableObject)
		{
			h = convertUnitToPixel(obj.getHeight());
		}


		rect.setRect(x, y, w, h);
		if (obj instanceof DSTable)
			_oldTableWidth = (int)bounds.getWidth() - shadow;


		if (isFillBgColor)
		{
			Color bg = getColorPropertyByName(obj, "Background");
			// Formula backgrounds vary per instance but class rules are shared by template, so
			// they go inline.
			if (CCUtil.isChangeByFormularProperty(obj, "Background"))
				inlineCSS = HtmlUtil.getHtmlBgColorTags(bg);
			else
				rect.setBgColor(bg);
		}

		if (isSetBorder)
		{
			if (!(obj instanceof DSCrossTab))
			{
				if (inlineCSS == null)
					inlineCSS = setBorderStyle(obj, rect).toString();
				else
					inlineCSS += setBorderStyle(obj, rect);
			}
		}

		return inlineCSS;
	}

	/**
	 * Visible top border width by template, so the border is built once per template.
	 */
	Map TopBorderCache = new HashMap();

	/**
	 * Returns the object's top border width when the border is visible, else 0; a null object
	 * gives 0.
	 */
	protected int getTopBorderWidth(JRVisiableResult obj)
	{
		int width = 0;

		if (obj != null)
		{
			DSTemplatible temp = obj.getTemplate();

			if (TopBorderCache.get(temp) == null)
			{
				ExpRect rect = new ExpRect();
				setBorderStyle(obj, rect);
				if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
					width = rect.getTopBorder().getLineWidth();
				TopBorderCache.put(temp, new Integer(width));
			}
			else
				width = ((Integer)TopBorderCache.get(temp)).intValue();
		}

		return width;
	}

	Map leftBorderCache = new HashMap();

	/**
	 * Same as getTopBorderWidth for the left side.
	 */
	protected int getLeftBorderWidth(JRVisiableResult obj)
	{
		int width = 0;

		if (obj != null)
		{
			DSTemplatible temp = obj.getTemplate();

			if (leftBorderCache.get(temp) == null)
			{
				ExpRect rect = new ExpRect();
				setBorderStyle(obj, rect);
				if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
					width = rect.getLeftBorder().getLineWidth();
				leftBorderCache.put(temp, new Integer(width));
			}
			else
				width = ((Integer)leftBorderCache.get(temp)).intValue();
		}

		return width;
	}

	/**
	 * Drill file names by group key, so the group path is computed once per section instance.
	 */
	Map groupValues = new HashMap();

	private Render render;

	/**
	 * Tries a user link first, then a drill link; when either returns true an <a> is open and the
	 * caller closes it.
	 */
	protected boolean exportFieldLink(DSField field) throws JRStopEngineException, IOException {
		if (createUserLink(field))
			return true;

		if (exportDrillDownLink(field))
			return true;

		return false;
	}

	/**
	 * For groupable DB fields in group header or footer sections with GotoDetail on, writes an
	 * anchor and an opening link to the group's drill file and queues its page. The detail page is
	 * requested with the page number within this communicator.
	 */
	private boolean exportDrillDownLink(DSField field) throws JRStopEngineException,IOException{

		DSSection dsSec = field.getSection();
		if(_params.isIncludeDrillDownFile()
				&& CCUtil.getBooleanPropertyByName(field, "GotoDetail")
				&&dsSec!= null)
		{
			String drillDownName = null;
			// 515 and 518 are the group section types that support drill down
			if ((dsSec.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL
					|| dsSec.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL)
					&& canBeDrillDown(field)&& _pageNum != -1)
			{

				// Key like "0_3_12_5" from sub-index, page, record and template.
				String key = dsSec.getDataStream().getSubIndex()
				+ "_" + _pageNum
				+ "_" + dsSec.getRecordIndex()
				+ "_" + dsSec.getTemplateIndex();

				if(groupValues.get(key) == null){

					drillDownName = getFullGroupValue(dsSec,this.getPageFileBaseName(0));
					groupValues.put(key,drillDownName);
				}
				else
				{
					drillDownName = groupValues.get(key).toString();
				}

				// The communicator suffix keeps names apart, so "r_group_East" becomes
				// "r_group_East_1".
				drillDownName = HtmlUtil.escapeFileName(drillDownName) +_commid;
				DSPage drillDownPage = _commu.getDrillDownPage(
						dsSec.getDataStream().getSubIndex(),
						_currentProcessPageCount - comPageCount,
						dsSec.getRecordIndex(),
						dsSec.getTemplateIndex(),
						((Integer)dsSec.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),dsSec);


				DrillDownPage drillPage = new DrillDownPage(drillDownPage,
						getDrillDownFileName(drillDownName),
						_pageNum,drillDownName);

				writeHtmlTag("<a name=\"" + drillPage.anchor + "\">&nbsp</a>");
				writeHtmlTag("<a href=\"" + getDrillDetailUrl(drillPage)+ "\" ");
				writeLinkAttributes(field);
				if (_params.isOnlyExportHtmlBody()){
					writeHtmlTag(" target=\"_blank\"");
				}
				writeHtmlTag(">");


				_drillDownPagesOfCurrentPage.add(drillPage);
				return true;
			}
		}
		return false;
	}

	/**
	 * With a URI set, drill links point under it; otherwise they are relative file names.
	 */
	protected String getDrillDetailUrl(DrillDownPage drillPage){

		String uri = this._params.getURI();
		if (uri == null || uri.length() == 0)
			return drillPage.drillDownName;
		else
			return  uri + drillPage.drillDownName;
	}

    /**
     * Writes an opening <a> for a link to another communicator's page (shifted by comPageCount) or
     * to the link condition's URL, plus accessibility attributes. Returns true when a tag was
     * opened so the caller writes </a>.
     */
    protected boolean createUserLink(JRVisiableResult obj) throws JRStopEngineException, IOException
    {
    	boolean enableHyperlinkOnHTML = true;
    	if (obj.getPropertyByName("EnableHyperlinkOnHTML") != null)
    		enableHyperlinkOnHTML = ((Boolean)obj.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();

    	boolean hasLink = false;
    	if(enableHyperlinkOnHTML)
    	{
    		int linkReportPageNo = -1;
    		if (_ce != null)
    		{
    			linkReportPageNo = this.getLinkedPageNumber(_ce.getCurrentCommunicator(),obj);
    		}
    		else
    		{
    			linkReportPageNo = -1;
    		}

    		if (linkReportPageNo != -1) {
    			if( !_params.IsExportToMultiFiles())
    				writeHtmlTag("<a href=\"#" + getAnchorNameOfPage(linkReportPageNo + comPageCount) + "\"");
    			else
    				writeHtmlTag("<a href=\"" + getPageLink(linkReportPageNo + comPageCount) + "\"");
    			hasLink = true;
    		} else if (obj.getLinkComm() == -1) {
    			String linkInfo = _ce == null?null:_ce.getCurrentCommunicator().getLinkedInfo(obj.getLinkCondition());
    			if(linkInfo != null) {
    				try {
    					linkInfo = jet.export.util.URLEncoder.encode(linkInfo,jet.export.util.URLEncoder.getSystemURLEncoding());
    				} catch (UnsupportedEncodingException e) {
    					if (listeners != null) {
    						for (int x = 0; x < listeners.length; x++)
    							listeners[x].noteError(Thread.currentThread(),e, 1, "");
    					}
    				}
    				writeHtmlTag("<a href=\"" + linkInfo + "\" "
    						+"target=\""
    						+ HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(obj, "LinkURLTargetFrame")]
    						+"\"");
    				hasLink = true;
    			}
    		}

    		if (hasLink)
    		{
    			writeLinkAttributes(obj);
    			writeHtmlTag(">");
    		}
    	}

    	return hasLink;
    }

    private void writeLinkAttributes(JRVisiableResult obj) throws IOException{
    	writeHtmlTag(getLinkAttributes(obj));
    }

    /**
     * Get the accessibility-related link attributes.
     */
    private String getLinkAttributes(JRVisiableResult obj) {
    	// Fields, areas and pictures read the External* properties; other objects the plain ones.
    	StringBuffer temp = new StringBuffer(100);
    	temp.append(getAttributeString(obj,"HrefLang"));
    	if (obj instanceof DSField || obj instanceof DSArea ||
    			obj instanceof DSPicture) {
    		temp.append(getAttributeString(obj,"ExternalTitle"));
    		temp.append(getAttributeString(obj,"ExternalAccessKey"));
    		temp.append(getAttributeString(obj,"ExternalTabIndex"));
    	} else {
    		temp.append(getAttributeString(obj,"Title"));
    		temp.append(getAttributeString(obj,"Accesskey"));
    		temp.append(getAttributeString(obj,"TabIndex"));
    	}

    	return temp.toString();
    }

    public static final int SCALINGMODE_ACTUALSIZE = 0;

    public static final int SCALINGMODE_FITIMAGE = 1;

    public static final int SCALINGMODE_FITWIDTH = 2;

    public static final int SCALINGMODE_FITHEIGHT = 3;

    public static final int SCALINGMODE_CUSTOMSIZE = 4;

    public static final int SCALINGMODE_ORIGINALSIZE = 5;

	/**
	 * Returns the drawn size for an image in a box. FitImage picks fit-width when the image is
	 * relatively wider, else fit-height, and a positive max ratio caps scaling. Box 200x100 with
	 * image 400x100 gives 200x50; box 200x100 with image 50x50 and max 1.5 gives 75x75.
	 */
	public Dimension getScalingSize(int drawWidth, int drawHeight,
			int imgWidth, int imgHeight, int scalingMode,float maxscalingRatio) {

		// A zero-sized box is returned unchanged before any division.
		if (drawWidth == 0 || drawHeight == 0) {
			return new Dimension(drawWidth, drawHeight);
		}

		if(scalingMode == SCALINGMODE_ORIGINALSIZE)
		{
			return new Dimension(imgWidth,imgHeight);
		}

		if(scalingMode == SCALINGMODE_CUSTOMSIZE)
		{
			return new Dimension(drawWidth,drawHeight);
		}

		float imgFactor = (float) imgWidth / imgHeight;

		if (scalingMode == SCALINGMODE_FITIMAGE) {
			float factor = (float) drawWidth / drawHeight;
			if (imgFactor >= factor)
				scalingMode = SCALINGMODE_FITWIDTH;
			else
				scalingMode = SCALINGMODE_FITHEIGHT;
		}

		float scalingRatio ;

		switch(scalingMode)
		{
			case SCALINGMODE_ACTUALSIZE:
				drawWidth = imgWidth;
				drawHeight = imgHeight;
				break;
			case SCALINGMODE_FITWIDTH:
				 scalingRatio = (float) drawWidth / (float) imgWidth;
				if(maxscalingRatio>0.0f && scalingRatio>maxscalingRatio)
				{
					scalingRatio = maxscalingRatio;
					drawWidth = (int) ((float) imgWidth * scalingRatio);
				}
				drawHeight = (int) ((imgWidth / imgFactor)
						* scalingRatio);
				break;

			case SCALINGMODE_FITHEIGHT:
			    scalingRatio = (float) drawHeight
						/ (float) imgHeight;
				if(maxscalingRatio>0.0f && scalingRatio>maxscalingRatio)
				{
					scalingRatio = maxscalingRatio;
					drawHeight = (int) ((float) imgHeight * scalingRatio);
				}
				drawWidth = (int) ((imgHeight * imgFactor) * scalingRatio);
				break;
			default:
				drawWidth = imgWidth;
				drawHeight = imgHeight;
				break;
		}

		return new Dimension(drawWidth, drawHeight);
	}

	 /**
	  * Scales the pixel size by dpiRatio (changing picSize in place), converts it to units at
	  * dpiRatio*96 dpi, for example 144 at 1.5, and applies getScalingSize.
	  */
	 public Dimension getScaledSize(Dimension picSize,int scaleMode,
			 float maxRatio,int dsW,int dsH,float dpiRatio)
	    {

	    	if(dpiRatio != 1.0f && dpiRatio>0.0f)
	    	{
	    		picSize.width = (int)((float)picSize.width * dpiRatio);
	    		picSize.height =(int)((float)picSize.height * dpiRatio);
	    	}

	    	int res = (int)(dpiRatio * 96.0f);

	    	int picW = Unit.convertPixelToUnit(picSize.width, res);
	    	int picH = Unit.convertPixelToUnit(picSize.height, res);

	    	return getScalingSize(dsW, dsH, picW,
	                    picH, scaleMode, maxRatio);
	    }

	/**
	 * Writes a non-text render as an image. Fields may open a link first; rank renders add their
	 * alt and title; image, button and rank renders sit in a clipping div at the render's box,
	 * others get a bare img at the render's origin.
	 */
	private void writeRenderImage(Render renderImage,JRVisiableResult obj,
			 int offsetX,int offsetY) throws IOException, JRStopEngineException, OutOfSpaceException {

         ImageInfo imgInfo =  imageEngine.getImage(true,true,renderImage);
         Image img = imgInfo.getImage();
         // Type -100 is replaced by 3, the value of IMAGETYPE_PNG.
         if (imgInfo.getType() == -100)
        	 imgInfo.setType(3);

         boolean hasLink = false;
         if (obj instanceof DSField)
         {
         	hasLink = exportFieldLink((DSField)obj);
         }

		String inlineCSS = "";


		String attributes = getElementBaseAttributes(obj);
		if (renderImage instanceof RenderRank) {
			String alt = renderImage.getAlt();
			if (alt != null && !alt.equalsIgnoreCase("")) {
				attributes += " alt=\"" + alt + "\"";
			}
			String title = ((RenderRank) renderImage).getImageRankTitle();
			 if (title != null && !title.equalsIgnoreCase(""))
			 {
			 attributes += " title=\"" + title + "\"";
			 }
		} else {
			attributes += getAttributeString(obj, "Alt");
		}
		if (_params.isSect508Html()) {
			attributes += getAttributeString(obj, "LongDesc");
		}
		inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(obj,
				"ExternalStyle"));

		if ((renderImage instanceof RenderImageButton) || (renderImage instanceof RenderRank)
				|| (renderImage instanceof RenderImage)){

			int renderX =    offsetX + convertUnitToPixel(renderImage.getX())
					- getLeftBorderWidth(renderImage.getParent());
			int renderY = offsetY + convertUnitToPixel(renderImage.getY())
					- getTopBorderWidth(renderImage.getParent());

			int renderWidth = convertUnitToPixel(renderImage.getWidth());
			int renderHeight = convertUnitToPixel(renderImage.getHeight());

			writeHtmlTag("\n");

			// Without a usable image an img with no size and src "nullimagename" is still written
			// inside a plain div.
			if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0)
			{
				writeHtmlTag("<div style=\"position:absolute;overflow:hidden;top:" + renderY + "px;left:" + renderX + "px;width:"
						+ renderWidth + "px;height:" + renderHeight + "px;\">");

				writeHtmlTag("\n");
				writeImageTag(img, convertUnitToPixel(imgInfo.getX()),
						convertUnitToPixel(imgInfo.getY()),
						convertUnitToPixel(imgInfo.getWidth()),
						convertUnitToPixel(imgInfo.getHeight()),
						imgInfo.getType(), null, inlineCSS, null, attributes);
				writeHtmlTag("\n</div>");
			}
			else
			{
				writeHtmlTag("<div>");
				writeImageTag(null, convertUnitToPixel(imgInfo.getX()),
						convertUnitToPixel(imgInfo.getY()),
						convertUnitToPixel(imgInfo.getWidth()),
						convertUnitToPixel(imgInfo.getHeight()),
						imgInfo.getType(), null, inlineCSS, null, attributes);
				writeHtmlTag("\n</div>");
			}
		}
		else {
			Rectangle bound = renderImage.getBounds();

			int x = convertUnitToPixel((offsetX + (int) bound.getX()
					- getLeftBorderWidth(renderImage.getParent())));
			int y = convertUnitToPixel((offsetY + (int) bound.getY()
					- getTopBorderWidth(renderImage.getParent()) ));
			int width = imgInfo.getWidth();
			int height = imgInfo.getHeight();
			writeImageTag(img, x, y, width, height, imgInfo.getType(), null,
					inlineCSS, null, attributes);
		}

		if (hasLink)
        {
        	writeHtmlTag("</a>");
        }
	}

	private void writeTextCell(String text,String styleID,String inlineCSS,
			boolean hasLink,int x,int y) throws IOException
	{}

	private void writeImageTag(Image img, int x, int y, int width, int height,
			int imgFormat, String imgID, String inlineCSS, String extenalCSS,
			String attributes) throws IOException, OutOfSpaceException {
		String id;
		try {
			if (img == null)
				id = null;
			else if (imgID == null)
				id = imgKeyMaker.generateString(img);
			else
				id = imgID;
		} catch (jet.util.JRInterruptedException e) {
			if(JRLog.isError(2))
				JRLog.error(2, "html JRInterruptedException", e);
			throw e;
		}
		catch (Exception e) {
			if (JRLog.isTrace(2)) {
				JRLog.error(2, 2400105, img);
			}

			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e, 1, "");
				}
			}
			return;

		}
		// A null image has no key, so no file is written.
		if (id != null && !_imgPool.containsKey(id)) {
			String filename = HtmlUtil.outputImage(getFilenameHead(_currentProcessPageCount) + "_" + id, img, imgFormat);
			if (filename != null) {
				_rstFileList.add(filename);
				_imgPool.put(id, HtmlUtil.getFilename(filename));
			}
		}

		writeHtmlTag("<img ");
		if (img != null) {
			writeHtmlTag("border=\"0\" style=\"position:absolute;top:" + y
					+ "px;left:" + x + "px;");
			if (inlineCSS != null)
				writeHtmlTag(inlineCSS);
			if (extenalCSS != null && _params.isWriteCSSInline())
				writeHtmlTag(extenalCSS);
			writeHtmlTag("\" ");
			writeHtmlTag("width=\"" + width + "px\" height=\"" + height
					+ "px\" ");
		} else {
			writeHtmlTag("border=\"0\" style=\"position:absolute;top:" + y
					+ "px;left:" + x + "px;");
			if (inlineCSS != null)
				writeHtmlTag(inlineCSS);
			if (extenalCSS != null && _params.isWriteCSSInline())
				writeHtmlTag(extenalCSS);
			writeHtmlTag("\" ");
		}

		String filename = null;
		if (id == null)
			filename = "nullimagename";
		else
			filename = (String) _imgPool.get(id);

		writeHtmlTag(" src=\"");
		// HTML mail refers to images by content ID built from the file name.
		if (_params.isForHtmlMail()) {
			writeHtmlTag("cid:" + filename + ".mail@reports.example\"");
		} else {
			String uri = this._params.getURI();
			if (uri != null && uri.length() != 0)
				writeHtmlTag(uri);

			writeHtmlTag(filename + "\" ");
		}

		if (attributes != null)
			writeHtmlTag(attributes);

		writeHtmlTag(" />");

	}

    /**
     * Like writeImageTag, but always inside a clipping div at the render's box and registering the
     * image file with the disk store; a null image writes nothing.
     */
    private void drawImage(Render renderImage, ImageInfo info, String imgID, String inlineCSS, String extenalCSS, String attributes) throws IOException, OutOfSpaceException {
        Image img = info.getImage();
        int imgX = convertUnitToPixel(info.getX());
        int imgY = convertUnitToPixel(info.getY());

        int imgWidth = convertUnitToPixel(info.getWidth());
        int imgHeight = convertUnitToPixel(info.getHeight());

        int renderX = convertUnitToPixel(renderImage.getX()) - getLeftBorderWidth(renderImage.getParent());
        int renderY = convertUnitToPixel(renderImage.getY()) - getTopBorderWidth(renderImage.getParent());
        int renderWidth = convertUnitToPixel(renderImage.getWidth());
        int renderHeight = convertUnitToPixel(renderImage.getHeight());

        if (img == null)
            return;
        String id;
        try {
            if (imgID == null)
                id = imgKeyMaker.generateString(img);
            else
                id = imgID;

        } catch (JRInterruptedException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "html JRInterruptedException", e);
            throw e;
        } catch (Exception e) {
            if (JRLog.isTrace(2))
                JRLog.error(2, 2400105, img);
            if (listeners != null) {
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].noteError(Thread.currentThread(), e, 1, "");
                }
            }

            return;
        }

        if (!_imgPool.containsKey(id)) {
            String filename;

            filename = HtmlUtil.outputImage(getFilenameHead(_currentProcessPageCount) + '_' + id, img, info.getType());

            File auxtocfile = auxinfo.getDiskStore().createFile(filename);
            auxinfo.getDiskStore().fileUpdated(auxtocfile);

            if (filename != null) {
                _rstFileList.add(filename);
                _imgPool.put(id, HtmlUtil.getFilename(filename));
            }
        }

        writeHtmlTag("\n");
        writeHtmlTag("<div style=\"position:absolute;overflow:hidden;top:" + renderY + "px;left:" + renderX + "px;"
                + "width:" + renderWidth + "px;height:" + renderHeight + "px;\">");
        writeHtmlTag("\n");
        writeHtmlTag("<img border=\"0\" "
                + "style=\"position:absolute;top:" + imgY + "px;left:" + imgX + "px;");
        if (inlineCSS != null)
            writeHtmlTag(inlineCSS);

        if (extenalCSS != null && _params.isWriteCSSInline()) {
            writeHtmlTag(extenalCSS);
        }

        writeHtmlTag("\" ");
        writeHtmlTag("width=\"" + imgWidth + "px\" height=\"" + imgHeight + "px\" ");
        String filename = (String) _imgPool.get(id);

        writeHtmlTag(" src=\"");
        if (_params.isForHtmlMail()) {
            writeHtmlTag("cid:" + filename + ".mail@mailer.example\"");
        } else {
            String uri = _params.getURI();
            if (uri != null && uri.length() != 0) {
                writeHtmlTag(uri);
            }
            writeHtmlTag(filename + "\" ");
        }
        if (attributes != null)
            writeHtmlTag(attributes);

        writeHtmlTag(" />");
        writeHtmlTag("\n</div>");
    }

    /**
     * Keys are cached per Image object for the current page; a null image gives null.
     */
    private String getImageID(Image img) {
        String id = _imgIDCache.get(img);
        if (id != null)
            return id;
        if (img == null)
            return null;
        id = imgKeyMaker.generateString(img);
        _imgIDCache.put(img, id);
        return id;
    }

    /**
     * Draws only horizontal or vertical lines, as a div with a left border (vertical) or top
     * border (horizontal). A vertical line from 10,5 to 10,45 of width 2 becomes a div at 10,5 of
     * 2x40. Lines with the none style or no width draw nothing.
     */
    private void drawLine(String styleID, String inlineCSS, String internalCSS, String attributes, ExpLine line)
            throws IOException {

        int startX = line.getStartX();
        int startY = line.getStartY();
        int endX = line.getEndX();
        int endY = line.getEndY();

        // only horizontal or vertical lines can be drawn as borders
        if (!(startX == endX || startY == endY)) {
            return;
        }

        ExpLineStyle lineStyle = line.getLineStyle();
        if (lineStyle == null || lineStyle.getLineWidth() <= 0
                || lineStyle.getLineStyle().equalsIgnoreCase("none")) {
            return;
        }

        StringBuffer css = new StringBuffer();
        // The class rule is written once per ID; later lines reuse the recorded text.
        if (!_idToStyleTable.containsKey(styleID)) {
            writeCSS("\t." + styleID + "{");

            if (internalCSS != null)
                writeCSS(internalCSS);

            if (startX == endX) {
                css.append(" border-left:");
            } else if (startY == endY) {
                css.append(" border-top:");
            }

            css.append(getLineStyleCSS(lineStyle));

            writeCSS(css);
            writeCSS("}\n");

            _idToStyleTable.put(styleID, css.toString());
        } else {
            css.append((String) _idToStyleTable.get(styleID));
        }

        writeHtmlTag("<div ");
        if (attributes != null)
            writeHtmlTag(attributes);

        writeHtmlTag(" class=\"" + styleID + "\" " + "style=\"position:absolute;overflow:hidden;left:" + line.getStartX() + "px;" + " top:" + line.getStartY() + "px;");

        if (inlineCSS != null)
            writeHtmlTag(inlineCSS);

        if (_params.isWriteCSSInline()) {
            writeHtmlTag(css);
        }

        if (startX == endX) {
            writeHtmlTag(" width:" + lineStyle.getLineWidth() + "px; height:"
                    + (line.getEndY() - line.getStartY()) + "px;\">");
        } else if (startY == endY) {
            writeHtmlTag(" width:" + (line.getEndX() - line.getStartX()) + "px; height:" + lineStyle.getLineWidth()
                    + "px;\">");
        }

        endDiv();
    }

    private void endDiv() throws IOException {

        writeEndDiv();
    }

    /**
     * Text style pairs by template, kept only when no part depends on a formula.
     */
    HashMap _textStyleCache = new HashMap();

    /**
     * Returns {class CSS, inline CSS} for font, weight, color, decoration and blinking; each part
     * depending on a formula goes inline and stops the pair from being cached.
     */
    protected String[] getTextStyle(JRVisiableResult field) {

        StringBuffer internalCSS = new StringBuffer();
        StringBuffer inlineCSS = new StringBuffer();

        Object id = field.getTemplate();

        Object rst;
        if ((rst = _textStyleCache.get(id)) != null)
            return (String[]) rst;

        boolean putInCache = true;

        String propName = null;
        boolean changeByF = false;

        FontInfo fontInfo = exportCache.getFontInfo(field);
        String fontFace = fontInfo.getFontName();
        int fontSize = fontInfo.getFontSize();

        // Font info that cannot be cached is treated like a formula-driven font.
        changeByF = changeByF || !fontInfo.isCanBeCache();

        int fontStyle = 0;

        propName = "Bold";
        if (getBooleanPropertyByName(field, propName)) {
            fontStyle |= Font.BOLD;
        }
        changeByF = changeByF || CCUtil.isChangeByFormularProperty(field, propName);

        propName = "Italic";
        if (getBooleanPropertyByName(field, propName)) {
            fontStyle |= Font.ITALIC;
        }
        changeByF = changeByF || CCUtil.isChangeByFormularProperty(field, propName);


        String style = "font-family:"
                + HtmlUtil.getFontName(fontFace, fontStyle, fontSize) + ";";

        style += "font-size:" + getFontSize(fontSize) + ";";

        if (changeByF) {
            inlineCSS.append(style);
            putInCache = false;

        } else {
            internalCSS.append(style);
        }

        // Bold and italic are written from the style FontSets reports for this face, which can
        // differ from the requested flags.
        int trueFontStyle = FontSets.getTrueFontStyleForUser(fontFace, fontStyle);
        writeFontStyle(inlineCSS, internalCSS, trueFontStyle, changeByF);

        propName = "Foreground";
        boolean isChangeBy_foreground = CCUtil.isChangeByFormularProperty(field, propName);
        if (isChangeBy_foreground) {
            putInCache = false;
        }
        String foreground = null;
        foreground = HtmlUtil.getColorString(getColorPropertyByName(field, propName));
        if (foreground != null) {
            style = "color:#" + foreground + ";";
            if (isChangeBy_foreground) {
                inlineCSS.append(style);
            } else {
                internalCSS.append(style);
            }
        }

        if (writeTextDecoration(field, internalCSS, inlineCSS))
            putInCache = false;
        if (writeBlinkingCSS(field, inlineCSS, internalCSS, foreground, isChangeBy_foreground))
            putInCache = false;
        String[] st = new String[]{internalCSS.toString(), inlineCSS.toString()};
        if (putInCache)
            _textStyleCache.put(id, st);
        return st;
    }

    /**
     * Writes an animation that fades the text color to transparent and back over AnimationDuration
     * seconds; a duration of 2 gives "KeyFrames0 2s linear infinite". Returns whether the rules
     * went inline; a duration of 0 or less writes nothing.
     */
    private boolean writeBlinkingCSS(JRVisiableResult field, StringBuffer inlineCSS, StringBuffer internalCSS, String foreground, boolean isChangeBy_forground) {
        String blinkingProp = "AnimationEnabled";
        String blinkingIntervalProp = "AnimationDuration";

        boolean changeBy = isChangeBy_forground;
        if (CCUtil.isChangeByFormularProperty(field, blinkingProp) || CCUtil.isChangeByFormularProperty(field, blinkingIntervalProp)) {
            changeBy = true;
        }
        boolean isBlinking = getBooleanPropertyByName(field, blinkingProp);
        if (isBlinking) {
            int blinkingInterval = getIntPropertyByName(field, blinkingIntervalProp);
            if (blinkingInterval <= 0) {
                return changeBy;
            }
            String keyFrames = "0% { color: #" + foreground + "; } 50% { color: transparent; } 100% { color: #" + foreground + "; }";
            String blinkingName = writeKeyFrames(keyFrames);
            if (blinkingName != null) {
                String css = "-webkit-animation: " + blinkingName + " " + blinkingInterval + "s linear infinite;" +
                        "-moz-animation: " + blinkingName + " " + blinkingInterval + "s linear infinite;" +
                        "animation: " + blinkingName + " " + blinkingInterval + "s linear infinite;";
                if (changeBy)
                    inlineCSS.append(css);
                else
                    internalCSS.append(css);
            }
        }

        return changeBy;
    }

    /**
     * Adds bold and italic declarations to the inline or class CSS as the formula flag says.
     */
    private void writeFontStyle(StringBuffer inlineCSS,
                                StringBuffer internalCSS, int style, boolean changeByFormula) {

        if ((style & Font.BOLD) == Font.BOLD) {
            if (changeByFormula)
                inlineCSS.append("font-weight:bold;");
            else
                internalCSS.append("font-weight:bold;");
        }
        if ((style & Font.ITALIC) == Font.ITALIC) {
            if (changeByFormula)
                inlineCSS.append("font-style:italic;");
            else
                internalCSS.append("font-style:italic;");
        }
    }

    /**
     * Names starting with "*" get the style FontSets gives them; other names give -1.
     */
    private int getFontStyleFromName(String name) {
        if (name.startsWith("*")) {
            return FontSets.getTrueTypeFontStyle(name);
        }
        return -1;
    }

    /**
     * Strike-out and underline give "text-decoration:line-through underline;"; underline alone
     * gives "text-decoration: underline;" with a leading space. Returns true when either depends
     * on a formula.
     */
    private boolean writeTextDecoration(JRVisiableResult field, StringBuffer internalCSS, StringBuffer inlineCSS) {
        String strikeOutProp = "StrikeOut";
        String underlineProp = "Underline";

        boolean changeByF = false;

        if (CCUtil.isChangeByFormularProperty(field, strikeOutProp) || CCUtil.isChangeByFormularProperty(field, underlineProp)) {
            changeByF = true;
        }
        boolean isStrikeOut = getBooleanPropertyByName(field, strikeOutProp);
        boolean isUnderline = getBooleanPropertyByName(field, underlineProp);

        String text_decoration = "";
        if (isStrikeOut) {
            text_decoration += "line-through";
        }
        if (isUnderline) {
            text_decoration += " underline";
        }

        if (!text_decoration.equals("")) {
            text_decoration = "text-decoration:" + text_decoration + ";";
            if (changeByF) {
                inlineCSS.append(text_decoration);
            } else {
                internalCSS.append(text_decoration);
            }
        }
        return changeByF;
    }

    private int unitToPixel(int unitVal) {
        return Unit.convertUnitToPixel(unitVal, _resolution);
    }

    /**
     * Returns a value ending in ";". Absolute mode gives pixels; otherwise the size in points is
     * divided by 12 into em, so 10pt gives 0.8333333333333334em; browser types other than 0, 1 and
     * 2 get 12pt.
     */
    String getFontSize(int size) {

        if (_params.isAbsoluteFontSize())
            return unitToPixel(size) + "px;";
        double fs = Unit.convertUnitToInch(size) * 72;
        switch (_params.getBrowserType()) {
            case 0:
            case 2:
                return fs / 12 + "em;";
            case 1:
                return fs / 12 + "em;";
            default:
                return "12pt;";
        }
    }

    /**
     * A subreport is suppressed when its Invisible property is true.
     */
    protected boolean isInvisibleSubReport(DSSubReport subrpt) {

        return CCUtil.getBooleanPropertyByName(subrpt, "Invisible");
    }

    /**
     * Returns "<width>px <style> #<color>;" or "<width>px <style>;" without a color; the none
     * style returns null, which callers check.
     */
    StringBuffer getLineStyleCSS(ExpLineStyle lineStyle) {
        StringBuffer buffer = new StringBuffer();

        if (lineStyle.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0])) {  // the 1st style is for none
            return null;
        }
        buffer.append(lineStyle.getLineWidth() + "px " + lineStyle.getLineStyle());

        String color = HtmlUtil.getColorString(lineStyle.getColor());
        if (color != null)
            return buffer.append(" #" + color + ";");
        else
            return buffer.append(";");
    }

    /**
     * Returns ' name="value"' or "" when empty. Tab indexes count only above 0, scope "none" is
     * dropped and "column" becomes "col", and External* names map to their HTML names; ExternalID
     * "x1" gives ' id="x1"'.
     */
    String getAttributeString(JRObjectResult obj, String property) {
        String value = "";
        String key = property;
        if (property.equals("ExternalTabIndex") || property.equals("TabIndex")) {
            int tabindex = CCUtil.getIntPropertyByName(obj, property);
            if (tabindex > 0)
                value += tabindex;

        } else
            value = CCUtil.getStringPropertyByName(obj, property);
        if (key.equalsIgnoreCase("scope") && value != null) {
            if (value.equalsIgnoreCase("none"))
                value = "";
            else if (value.equalsIgnoreCase("column"))
                value = "col";
        }
        if (value == null || value.equals(""))
            return "";


        if (property.equalsIgnoreCase("ExternalID")) {
            key = "id";
        } else if (property.equalsIgnoreCase("rtitle")) {
            key = "title";
        } else if (property.equalsIgnoreCase("ExternalTabIndex")) {
            key = "tabindex";
        } else if (property.equalsIgnoreCase("ExternalDir")) {
            key = "dir";
        } else if (property.equalsIgnoreCase("ExternalAccessKey")) {
            key = "accesskey";
        } else if (property.equalsIgnoreCase("ExternalTitle")) {
            key = "title";

        }

        key = key.toLowerCase();

        return " " + key + "=\"" + value + "\"";
    }

    String getNoNullString(String value) {
        if (value != null)
            return value;
        else
            return "";
    }

    /**
     * Writes paragraph text in its box with an inner text div of class ID plus "pt". Superscript
     * and subscript use two thirds of the font size (12 gives 8), and justified text is written
     * one positioned div per word.
     */
    private void drawText(DSParagraphText text, ExpRect rect, String inlineCSS) throws IOException {

        if (inlineCSS == null)
            inlineCSS = "";

        String internalCSS = "";
        String attributes = getElementBaseAttributes(text);
        if (isInvisibleRectSize(rect))
            return;

        inlineCSS = inlineCSS + getNoNullString(CCUtil.getStringPropertyByName(text, "ExternalStyle"));
        drawContainerHeader(getStyleID(text), rect, inlineCSS, internalCSS, attributes, true);

        String[] css = getTextStyle(text);
        String styleID = getStyleID(text) + "pt";
        writeRectCSS(styleID, null, css[0]);

        String content = "";
        content = text.getText();


        int left = convertUnitToPixel(text.getTextX());
        int top = convertUnitToPixel(text.getTextY());

        int script = CCUtil.getIntPropertyByName(text, "SupersubScript");

        String font = css[1];

        FontInfo fontInfo = exportCache.getFontInfo(text);
        fontInfo.getFontName();
        int fontSize = fontInfo.getFontSize();
        // superscript and subscript text is drawn at two thirds of the font size
        if (script == 1 || script == 2) {
            font += "font-size:" + getFontSize(fontSize * 2 / 3);
        }

        int align = CCUtil.getIntPropertyByName((DSParagraph) text.getParent(), PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
        int wordsNumber = text.getWords().size();
        // justified text is written word by word at the computed positions
        if (align == 3 &&
                wordsNumber > 0) {
            for (int i = 0; i < wordsNumber; i++) {
                String t = (String) text.getWords().elementAt(i);
                float textX = convertUnitToPixel(text.getWordsPosition()[i] +
                        text.getTextX());
                float textY = convertUnitToPixel(text.getTextY());
                writeHtmlTag("<div class=\"" + styleID + "\" " + "style=\"white-space:nowrap;position:" +
                        "absolute;overflow:hidden;left:" + textX + "px;top:" + textY +
                        "px;" + font + "\"xy>");
                writeHtmlTag(HtmlUtil.HTMLEncode(t));
                writeHtmlTag("</div>");
            }
        } else {
            writeHtmlTag("<div class=\"" + styleID + "\" " + "style=\"position:" +
                    "absolute;white-space:nowrap;overflow:hidden;left:" + left + "px;top:" + top + "px;" +
                    font + "\">");
            writeHtmlTag(HtmlUtil.HTMLEncode(content));
            writeHtmlTag("</div>");
        }


        writeHtmlTag("</div>");
    }

    protected void drawPriorButton(int pageNo) throws IOException
    {
        // Links to the previous page, as an anchor or a file depending on the mode.
        drawNavigationHrefTag(PREV, getPageLink(pageNo - 1), false);
    }

    protected void drawLastButton() throws IOException
    {
        drawNavigationHrefTag(LAST, getPageLink(totalPageCount), false);
    }

    protected void drawNextButton(int pageNo) throws IOException
    {
        // From page 1 the Next link gets accesskey "n".
        boolean isFirstButton = false;
        if (pageNo == 1)
            isFirstButton = true;

        drawNavigationHrefTag(NEXT, getPageLink(pageNo + 1), isFirstButton);

    }

    protected void drawFirstButton() throws IOException
    {
        drawNavigationHrefTag(FIRST, getPageLink(1), true);
    }

    /**
     * Writes one navigation link with the label as text and title, adding accesskey "n" when
     * asked.
     */
    protected void drawNavigationHrefTag(String promptStr, String href, boolean isFirstButton) throws IOException {

        writeHtmlTag("<a href=\"" + href + "\" title=\"" + promptStr + "\"");
        if (isFirstButton)
            writeHtmlTag(" accesskey=\"n\" ");
        writeHtmlTag(">" + promptStr + "</a>");
    }

    /**
     * Meta tags giving the generator and declaring _encoding for HTML and CSS.
     */
    private String getMetaTags() {
        StringBuffer buff = new StringBuffer();
        buff.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
        buff.append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=" + _encoding + "\" />");
        buff.append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + _encoding + "\" />");

        return buff.toString();
    }

	/**
	 * Writes "<header>_1" plus extension as a two-column frameset: the TOC at 20% and the first
	 * page at 80%.
	 */
	private void writeFramesetFile() throws IOException, OutOfSpaceException
	{
		String filename = this._exportPath	+ "/" 
							+ this._exportFileNameHeader	+ "_1" 
							+ this.htmlExtension;
		File auxfile = auxinfo.getDiskStore().createFile( filename );
		Writer writer;	 
		writer	= this.openOutputWriter(filename);
		
		writer.write("<!DOCTYPE html ");
		writer.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
		writer.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
		writer.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		writer.write(getMetaTags());
		writer.write("\n<title>"+_exportFileNameHeader+"</title>\n</head>");
		writer.write("\n<frameset cols=\"20%,80%\">");
		writer.write("\n<noframes>");//增加<noframes>标签,方面那些不支持frame的浏览器查看
		writer.write("\n<body>");
		writer.write("\n<h2>Frame Alert</h2>");
		writer.write("\n<p>");
		writer.write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
		writer.write("<br />Link to <a href=\"3DArrayBarChart_12.html\">Non-frame version.</a></p>");
		writer.write("\n</body>");
		writer.write("\n</noframes>");
		writer.write("\n<frame src=\"" + this.getTocFileName()
								  			+ "\" name=\"index\" title=\"" + TocFrameTitle + "\" /> ");
		writer.write("\n<frame src=\"" + this.getFirstPageFileName()+ "\" name=\"content\" title=\"" + ReportFrameTitleHead + _exportFileNameHeader+ "\" /> \n");
		writer.write("</frameset>");
		writer.write("\n</html>");
		auxinfo.getDiskStore().fileUpdated(auxfile);
		writer.close();
	}

	/**
	 * @return String
	 */
	private String getTocFileName()
	{
		// The TOC page is "<header>_11" plus the extension.
		return this._exportFileNameHeader + "_11" + this.htmlExtension;
	}

	/**
	 * @return String
	 */
	private String getFirstPageFileName()
	{
		// In DHTML single-file mode this is "r_12.html", with multiple files "r_12_1.html".
		return this.getPageFileBaseName(1)+this.htmlExtension;
	}

	/**
	 * @return String
	 */
	private String getTocFilePath()
	{
		return this._exportPath + File.separator
					+ this._exportFileNameHeader + "_11" + this.htmlExtension;
	}

	/**
	 * 检查是否在输出页面范围内
	 * @param pageNumber 页号
	 * @return boolean
	 */
	protected boolean isInExportPageRange(int pageNumber)
	{
		// With no list and no range every page is exported; otherwise a page matches a listed
		// number or an inclusive range, so list {2,5} with range {10,12} exports 2, 5, 10, 11 and
		// 12.
		if (this._params.getExportPageNumberList() == null 
				& this._params.getExportPageNumberRange() == null)
		{
			return true;
		}
		else
		{
			int size = 0;//指定单页的页列表数量
			if (_params.getExportPageNumberList() != null)
				size = _params.getExportPageNumberList().length;
			for (int i = 0; i < size; i++)
			{
				if (pageNumber == _params.getExportPageNumberList()[i])
				{
					return true;
				}
			}
			
			int rangeCount = 0;//指定页范围的数量
			if (_params.getExportPageNumberRange() != null) 
				rangeCount = _params.getExportPageNumberRange().length;
			int start = 0;
			int end = 0;
			for (int i = 0; i < rangeCount; i++)
			{
				int [] range = _params.getExportPageNumberRange()[i];
				start = range[0];
				end = range[1];			
				if (pageNumber >= start && pageNumber <= end)
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
     * 设置对象的边框属性
     * @param obj 设置对象
     */

    StringBuffer setBorderStyle(JRVisiableResult obj, ExpRect rect)
    {
    	// Sets rect's borders and returns inline CSS for formula-driven sides. Paragraph text has
    	// none; tables and columns get 1-pixel black with ShowBorder; fields share one width and
    	// color with a style per side; other objects read width, color and style per side.
    	// Sections with ShowBottomLine and no bottom border get 1-pixel black.
    	StringBuffer buffer = new StringBuffer();

		if (obj instanceof DSParagraphText)
		{
			return buffer;
		}
		else
		{
			if (obj instanceof DSTable || obj instanceof DSColumn)
			{
				if (getBooleanPropertyByName(obj, "ShowBorder"))
					rect.setBorderStyle(1, Color.black, 1);
			}
			else if (obj instanceof DSField)
			{					
				int lineWidth = convertUnitToPixel(getIntPropertyByName(obj,
						"BorderWidth"));
				Color	color = getColorPropertyByName(obj,
						"BorderColor");
				boolean isChangeByFormular = false;
				boolean isChangeBy		= false;
				StringBuffer css = null;
				/**判断边框的属性是否参与公式运算*/
				if(CCUtil.isChangeByFormularProperty(obj, "BorderWidth") 
						|| CCUtil.isChangeByFormularProperty(obj, "BorderColor"))
					isChangeByFormular = true;
				int style = getIntPropertyByName(obj,"TopLine");
				
				if (isChangeByFormular || CCUtil.isChangeByFormularProperty(obj, "TopLine"))
				{
					css = getLineStyleCSS(new ExpLineStyle(lineWidth, color,
							style));
                    if (css != null )
					    buffer.append("border-top").append(":").append(css);
					isChangeBy = true;
					rect.setTopBorder(lineWidth, color, style, isChangeBy);
				}
				else
					rect.setTopBorder(lineWidth, color, style, false);
				
				style = getIntPropertyByName(obj,"LeftLine");
				if (isChangeByFormular || CCUtil.isChangeByFormularProperty(obj, "LeftLine"))
				{
					css = getLineStyleCSS(new ExpLineStyle(lineWidth, color,
							style));
                    if (css != null )
					    buffer.append("border-left").append(":").append(css);
					isChangeBy = true;
					rect.setLeftBorder(lineWidth, color, style, isChangeBy);
				}
				else
					rect.setLeftBorder(lineWidth, color, style, false);
				
				style = getIntPropertyByName(obj,"BottomLine");
				if (isChangeByFormular || CCUtil.isChangeByFormularProperty(obj, "BottomLine"))
				{
					css = getLineStyleCSS(new ExpLineStyle(lineWidth, color,
							style));
                    if (css != null )
					    buffer.append("border-bottom").append(":").append(css);
					isChangeBy = true;
					rect.setBottomBorder(lineWidth, color, style, isChangeBy);
				}
				else
					rect.setBottomBorder(lineWidth, color, style, false);
				
				style = getIntPropertyByName(obj,"RightLine");
				if (isChangeByFormular || CCUtil.isChangeByFormularProperty(obj, "RightLine"))
				{
					css = getLineStyleCSS(new ExpLineStyle(lineWidth, color,
							style));
                    if (css != null )
					    buffer.append("border-right").append(":").append(css);
					isChangeBy = true;
					rect.setRightBorder(lineWidth, color, style, isChangeBy);
				}
				else
					rect.setRightBorder(lineWidth, color, style, false);
			}
			else
			{
				int BORDERLINECOUNT = 4;
				String[] BORDERLINENAME =
				{ "TopLine", "LeftLine", "BottomLine", "RightLine" };
				String[] NEWBORDERWIDTH =
				{ "border-top-width", "border-left-width",
						"border-bottom-width", "border-right-width" };

				String[] NEWBORDERCOLOR =
				{ "border-top-color", "border-left-color",
						"border-bottom-color", "border-right-color" };
				
				int TOP 	= 0;
				int LEFT 	= 1;
				int BOTTOM 	= 2;
				int RIGHT 	= 3;
				
				int[] bStyle	= new int[BORDERLINECOUNT];
				int[] bWidth	= new int[BORDERLINECOUNT];
				Color[] bColor	= new Color[BORDERLINECOUNT];

				boolean isChangeByFormular = false;

				// Runs from index 3 down to 0; the formula flag is reset for each side, so only
				// changed sides go inline.
				for ( int i = BORDERLINECOUNT; --i >= 0; )
				{

					bStyle[i] = getIntPropertyByName(obj, BORDERLINENAME[i]);
					bWidth[i] = convertUnitToPixel(getIntPropertyByName(obj,
							NEWBORDERWIDTH[i]));
					bColor[i] = getColorPropertyByName(obj,
							NEWBORDERCOLOR[i]);
					
			    	StringBuffer css = null;
			    	
					if (CCUtil.isChangeByFormularProperty(obj, BORDERLINENAME[i])
							|| CCUtil.isChangeByFormularProperty(obj, NEWBORDERWIDTH[i])
							|| CCUtil.isChangeByFormularProperty(obj, NEWBORDERCOLOR[i]) )
	                {	
						isChangeByFormular = true;
                    }
					if(isChangeByFormular)
					{
						css = getLineStyleCSS(new ExpLineStyle(bWidth[i],
								bColor[i], bStyle[i]));

						if (css != null)
							buffer.append(HtmlConstant.HtmlBorderName[i])
									.append(":").append(css);
					}
					isChangeByFormular = false;

				}
				rect.setTopBorder(bWidth[TOP], bColor[TOP], bStyle[TOP]);
				rect.setLeftBorder(bWidth[LEFT], bColor[LEFT], bStyle[LEFT]);
				rect.setRightBorder(bWidth[RIGHT], bColor[RIGHT], bStyle[RIGHT]);
				rect.setBottomBorder(bWidth[BOTTOM], bColor[BOTTOM],bStyle[BOTTOM]);
			}

			if (obj instanceof DSSection)
			{
				if (( rect.getBottomBorder().getLineWidth() <= 0
						|| rect.getBottomBorder().getLineStyle().equals( ExpLineStyle.borderStyle[0]) 
						)
						&& getBooleanPropertyByName( obj, "ShowBottomLine" ))
					rect.setBottomBorder( 1, Color.black, 1 );
			}
		}
		return buffer;
    }

    /**
    * 将CSS内容写入CSS缓冲区，没有缓冲区时返回false
    * @param content String
    * @return boolean
    */
   boolean writeCSS(String content)
   {
       // Reports false when there is no buffer, which writeKeyFrames uses to skip recording a
       // name.
       if (_cssBuffer == null)
           return false;
       else
       {
           _cssBuffer.append(content);
           return true;
       }
   }

   boolean writeCSS(StringBuffer content)
   {
       // Overload that writes the text of a StringBuffer.
       return writeCSS(content.toString());
   }

   /**
    * 写出</div>标签
    * @throws IOException
    */
   void writeEndDiv() throws IOException
   {
       
       writeHtmlTag("</div>");
       
   }

	/**
	 * 获得页面标题，多文件输出时附加页号
	 * @return
	 */
	private String getTitleForPage( int pageIndex )
	{
		// The title is cut at its last underscore, so "Sales_Q1" gives "Sales"; in multi-file mode
		// "_" and the page are appended, for example "Sales_3".
		String rst = "";
		String title = _params.getTitle();
		if (title == null)
			rst = _exportFileNameHeader ;
		else
		{
			if (title.lastIndexOf('_') != -1)
				rst = title.substring( 0, title.lastIndexOf( '_' ) );
			else
				rst = title;
		}

		if (_params.IsExportToMultiFiles())
			rst = rst+ "_" + pageIndex;
		
		return rst;
	}

   private boolean		indentEnabled		= true;

   /**
    * 输出缩进
    * @throws IOException
    */
   void indent() throws IOException
   {
       // Raises the depth and writes the newline and tabs at once.
       _indentCount++;
       writeIndent();
   }

   /**
    * 关闭缩进
    */
   void deIndent()
   {
       // Only lowers the depth; the next writeIndent shows it.
       _indentCount--;
   }

   /**
    * 写缩进
    * @throws IOException
    */
   void writeIndent() throws IOException
   {
   	
       //启用缩进时才输出
       if (indentEnabled)
       {
           // Writes a newline and one tab per level when indenting is enabled.
           writeHtmlTag( "\n" );
           for ( int i = 0; i < _indentCount; i++ )
           {
               writeHtmlTag( "\t" );
           }

       }
   }

   /**
    * 向流中输出内容
    * @param content
    * @throws IOException
    */
   void writeHtmlTag(String content) throws IOException
   {
   	
       // tempWriter must be open; all markup goes through here.
       this.tempWriter.write( content );
   }

	/**
	 * 获得指定页面的链接
	 * @param pageNo
	 * @return
	 */
	private String getPageLink( int pageNo )
	{
		// Single-file output gives "#page_4", multi-file output the page's file name.
		if (!_params.IsExportToMultiFiles())
			return "#" + getAnchorNameOfPage( pageNo );
		else
			return getFileNameWithoutPath( pageNo );
	}

	/**
	 * 获得某页的文件名称(不包括路径)
	 * @param pageNo
	 * @return
	 */
    String getFileNameWithoutPath( int pageNo )
    {
            return getPageFileBaseName(pageNo)+this.htmlExtension;
    }

    protected String getAnchorNameOfPage( int pageNo )
	{
		// Anchor written in each page's navigator bar.
		return "page_" + pageNo;
	}

	/**
    * 输出评估版水印
    * @throws IOException
    */
   void writeEvaluation(int startx,int starty) throws IOException
   {
   	 // Writes three evaluation blocks spaced 3 inches across and 2 inches down, each a title div
   	 // and a contact div 0.4 inch lower; the class rules for each block are written only once.
   	 for(int index = 0;index<3;index ++)
   		{ 	  
   		
   		int x=startx+Unit.convertInchToPixel(0.5+index*3);
   		
              String id = "evaluation"+index;
              if(_styleTable.get( id )==null)
   	             {
         		
            		StringBuffer buffer = new StringBuffer(256);
         	    	buffer.append("\n.").append(id).append("0{")
         			.append("\n\tleft:").append(x).append("px;")
         			.append("\n\twidth:256px;")		
         			.append("\n\theight:"+Unit.convertInchToPixel(0.33)+"px;")
         			.append("\n\tfont-family:").append("Arial Narrow").append(";")
         			.append("\n\ttext-align:center;")
         			.append("\n\tfont-size:20pt;color:#"+HtmlUtil.getColorString(Color.CYAN))
         			.append("\n}");
         	    	
         	    	buffer.append("\n.").append(id).append("1{")
         			.append("\n\tleft:").append(x).append("px;")
         			.append("\n\twidth:256px;")		
         			.append("\n\theight:"+Unit.convertInchToPixel(0.6)+"px;")
         			.append("\n\tfont-family:").append("Arial Narrow").append(";")
         			.append("\n\ttext-align:center;")
         			.append("\n\tfont-size:12pt;color:#"+HtmlUtil.getColorString(Color.CYAN))
         			.append("\n}");
         	  
         	    writeCSS(buffer.toString());
         	    
         	    
         	   _styleTable.put(id, buffer.toString());
     	         }
           int y=starty+Unit.convertInchToPixel(0+index*2);
            
       	 StringBuffer buffer = new StringBuffer(512);
       	 
       			buffer.append( "<div class=\"" ).append(id+"0").append( "\" style=\"position:absolute;" );
       			buffer.append( "overflow:hidden;" );			
       			buffer.append("top:").append(y).append("px;").append( "\">" );
       			buffer.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
       			buffer.append("</div>");
       			
       			 y+=Unit.convertInchToPixel(0.4);
       			 buffer.append( "<div class=\"" ).append(id+"1").append( "\" style=\"position:absolute;" );
       			 buffer.append( "overflow:hidden;" );			
       			 buffer.append("top:").append(y).append("px;").append( "\">" );
       			 buffer.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").append(JResource.getMessage("Sale")).append("<br />");
       			 buffer.append("\t"+JResource.getMessage("SalePhone")).append("&nbsp;<a href = \"http://").append(JResource.getMessage("homeURL")).append("\" ").append("title=\"").
       			 append(JResource.getMessage("homeURL")).append("\">").append(JResource.getMessage("homeURL")).append("</a>");
       			 buffer.append("</div>");
       			
       	    	deIndent();
       	    	writeIndent();
       	    	writeHtmlTag(buffer.toString()); 
   			}
   		}

   /**
    * 得到指定页上的目录节点
    */
   private List getTocNodesForPage(TOCNode node,int pageNum)
   {
   	
   	// Collects the nodes on pageNum from a depth-first walk, parents before children.
   	List nodeList = new ArrayList();
   	
   	if(node != null)
   		{
   			if(node.getPage() == pageNum)
   				nodeList.add(node); 
			int number = node.getNodeCount();  		
   			for(int i = 0; i < number;i++)
   				{
   					nodeList.addAll(getTocNodesForPage((TOCNode)node.getNode(i),pageNum));
   					 
   				}
   		}
   	return nodeList;
   }

  /**
   * 写入监视信息到日志
   * @param log 要显示的消息
   */
  protected void writeMonitorLog( String log )
  {
      
      if (JRLog.isTrace(5))
          JRLog.trace(5, 5400101, log);
      
  }

  /**
   * 控制进度条的显示
   * @param pageIndex
   */
  void exportProcessMonitor(int pageIndex)
  {
  	// Logs progress as "current/total".
  	if (JRLog.isTrace(5))
      JRLog.trace(5,"Enter into method: exportProcessMonitor");
      
  	writeMonitorLog(new Integer(pageIndex)+"/"+totalPageCount);
      
  	if (JRLog.isTrace(5))
      JRLog.trace(5,"quit method: exportProcessMonitor");
  }

  /**
   * @param curSection
   * @param fileName
   * @return
   */
  public String getFullGroupValue( DSSection curSection,String fileName)
  {
      // Keeps groupPath, the group values from the outer level down, each preceded by the \007
      // character, and updates it for this section: a shallower level cuts it back, the same level
      // replaces the last value, a deeper level appends. The formatted path is prefixed with
      // fileName and \007 becomes "_". Non-group sections return null, and calls must follow
      // document order.
      String value = null;
	if (curSection.getObjectType() != DSTemplatible.GROUP_HEADER_PANEL
				&& curSection.getObjectType() != DSTemplatible.GROUP_FOOTER_PANEL)
	{
         return null;
     }

     // Keeps the first groupLevel segments: with path \007A\007B\007C and level 2, the cut is at
     // the second \007, leaving \007A.
     if (curSection.groupLevel < previousGroupLevel )
     {
                 int idx = -1;
         for (int i=0;i<curSection.groupLevel;i++)
                     idx = groupPath.indexOf( '\007', idx+1);
         groupPath = idx>0?groupPath.substring( 0, idx ):"";
     }
     else if (curSection.groupLevel==previousGroupLevel)
     {
	       // The same level drops the last value before the new one is added.
	       groupPath = groupPath.substring( 0, groupPath.lastIndexOf('\007'));
     }
	
     value =  curSection.groupValue==null?
    		 groupPath+ '\007'+"NULL":
    		 groupPath+'\007'+ curSection.groupValue.toString().trim( );

     groupPath =  value;
     
     previousGroupLevel = curSection.groupLevel;
     String encoding = "XXXXXXXXX...";//设置默认的编码
     CharBinaryFormat charFormat = new CharBinaryFormat(encoding);

     
    value =  charFormat.format(value);
    
    value = replaceChars( fileName+value,'\007', "_" );
    
    return value;
  }

  /**
   * 用特定的字符串替换原字符串中的字符，如果字符串不存在就返回本身
   * @param str String
   * @param ch char
   * @param element String
   * @return String
   */
  String replaceChars(String str, char ch, String element)
  {
  	// Replaces every occurrence of ch with element: "a\007b\007c" with "_" gives "a_b_c"; null
  	// gives "".
  	if(str == null)
  		return "";
  	
      int index;
      if((index = str.indexOf( ch )) != -1)
      {  
          StringBuffer buf = new StringBuffer(str.length() + element.length( ));
          int prev = 0;
          
          do
          {
              buf.append( str.substring( prev, index++ ) );
              buf.append( element );
              prev = index;
          }
              while((index = str.indexOf( ch, index )) != -1);
          buf.append( str.substring( prev ) );
          str = buf.toString( );
      }
      return str;
  }

  /**
   * 判断该对象是否能设置下钻属性
   * @param obj 输出对象
   */
  protected boolean canBeDrillDown(JRObjectResult obj)
  {
      // Only DB fields on groupable columns and charts placed in a section can drill down.
      boolean bRet = false;
      //DSTextField 中的其它文本类型,如DB,FORMULA,
      if (obj instanceof DSField)
      {
          DSField field = (DSField)obj;
          if (field.getObjectType() == DSTemplatible.DBFIELD)
          {
              DbValue value = ( (DSDBField) field).getValue();
              bRet = value.getColDesc().isGroupable();
          }
      }
      else if (obj instanceof DSChartPlatform)
      {
          if (((DSChartPlatform)obj).getSection() != null)
          {
              bRet = true;
          }
          else
          {
              bRet = false;
          }
      }
      return bRet;
  }

  /**
   * Returns the cumulative page a linked communicator's page maps to, or -1 when there is no link
   * or no such page.
   */
  private int getLinkedPageNumber(Communicator curComm, JRVisiableResult obj)
             throws JRStopEngineException
      {
          int commID = obj.getLinkComm();
          if(commID != -1)
          {
              Communicator tempComm = curComm.getLinkedComm(commID);
              if (tempComm != null) //子Communicator可能不存在
              {
                  int pageNumber = tempComm.getLinkedPage(obj.getLinkCondition());
                  if (pageNumber >= 0)
                  {
                      return getCumulativePageNumber(curComm,commID, pageNumber);
                  }
              }
          }
          return -1;
      }

    Hashtable<Object, Object> commPageNumber = new Hashtable<Object, Object>();

      /**
       * Walks the communicator tree from _commu and adds up getPageNum of the communicators
       * visited before the linked one, caching that offset; with 4 and 3 pages before the target,
       * page 2 gives 9.
       */
      private int getCumulativePageNumber(Communicator curComm,int commID, int pageNumber )
      {
      if(commID != -1 ||pageNumber != -1)
      
      {
          Communicator tempComm;    
          CommNode node;
          int tempCommPage= 0;
          TreeIterater iter = new TreeIterater( new CommNode( _commu ), false);
          curComm = curComm.getLinkedComm(commID);

          while( (node = (CommNode)iter.next())!=null)
          {

              tempComm = node.getComm( );
              if (commPageNumber.get(curComm)!=null) //用空间换时间
              {
              tempCommPage = ((Integer)commPageNumber.get(curComm)).intValue();
              if (JRLog.isTrace(6))
                  JRLog.trace(6,"use time curComm : " +  curComm);
              return tempCommPage +pageNumber;
              }
              
              int onetempCommPage = tempComm.getPageNum(); 
      
              if (tempComm == curComm)
              {
              commPageNumber.put(tempComm,new Integer(tempCommPage)); 
              return tempCommPage +pageNumber;
              }
              else       
              tempCommPage +=onetempCommPage;

          }
          }
          return pageNumber;
     }

  //为HTML下钻文件取名
  private String  getDrillDownFileName(String drillDownName)
  {
  	    // Drill file names are the escaped drill name plus the extension.
  	    return drillDownName + this.htmlExtension;
  }

  /**
     * 获得CSS的基本输出
     *
     */
    private StringBuffer getBaseCSS()
    {
        // Base rules for the page-number and hyperlink bars. Section 508 output adds hover
        // highlighting and resets headings and th to normal 1em text, so the heading tags around
        // group headers do not change how text looks.
        StringBuffer css = new StringBuffer( 5120 );
        css.append(
                "\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n" );
        css.append(
               "\t ."+HtmlConstant.hyperlinkID+"{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n" );
        // SECT 508 HTML样式加强对盲人用户的输出
        if (_params.isSect508Html())
        {
            css.append(
              "\t a:hover{background:highlight;color:highlighttext;}\n" );
            css.append(
              "\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n" );

        }

        return css;
    }

    /**
     * Registers the file, then opens a buffered writer with _encoding.
     */
    private Writer openOutputWriter(String filename) throws IOException {
        _rstFileList.add(filename);
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), _encoding));
    }

    /**
     * Full path of a page's HTML file.
     */
    String getFileName( int pageIndex )
     {
         return getFilenameHead(pageIndex) + this.htmlExtension ;
    }

    /**
     * Writes the collected rules to "<header>.css", or to "report.css" for page-level security
     * output, and registers it.
     */
    private void writeCssFile() throws   IOException, OutOfSpaceException
    {
        String filename = "";
        
        if (!_params.getisPlsExporter())
            filename = this._exportPath  + File.separatorChar
        				+ this._exportFileNameHeader +".css";
        else
        	/** isPlsExporter中打开的单页报表直接引用report.css **/
            filename = this._exportPath  + File.separatorChar
					   +"report.css";
        Writer out =   this.openOutputWriter(filename);
        
        File auxtocfile = auxinfo.getDiskStore().createFile(filename);
        
        out.write( _cssBuffer.toString() );
        auxinfo.getDiskStore().fileUpdated(auxtocfile);
        out.close();
    }

    /**
     * Page file base name with the export path in front.
     */
    protected String getFilenameHead( int pageNo )
    {
        String filename=getPageFileBaseName(pageNo);
        return this._exportPath  +File.separatorChar + filename;
    }

	/**
	 * For header "r": DHTML adds "_12", and multi-file output with a page number adds "_<page>"
	 * and escapes, giving "r_12_3"; page 0 gives just the base, which drill names use.
	 */
	private String getPageFileBaseName(int pageNo)
	{
		String filename = this._exportFileNameHeader;
		if (_params.isDhtml())
			filename += "_12";
		if(_params.IsExportToMultiFiles() && pageNo != 0)
			return HtmlUtil.escapeFileName(filename + "_" + pageNo );

		return filename;
	}

    protected String getStringPropertyByName(JRObjectResult obj, String property) {
        return CCUtil.getStringPropertyByName(obj, property);
    }

    boolean getBooleanPropertyByName(JRObjectResult obj, String property) {
        return CCUtil.getBooleanPropertyByName(obj, property);
    }

    Color getColorPropertyByName(JRObjectResult obj, String property) {
        return CCUtil.getColorPropertyByName(obj, property);
    }

    int getIntPropertyByName(JRObjectResult obj, String property) {
        return CCUtil.getIntPropertyByName(obj, property);
    }

    /**
     * Converts report units to pixels at the export resolution.
     */
    protected int convertUnitToPixel(int unitNumber) {
        return Unit.convertUnitToPixel(unitNumber, _resolution);
    }

    void writeHtmlTag(StringBuffer content) throws IOException {
        writeHtmlTag(content.toString());
    }

    /**
     * Decodes the bytes with the default Toolkit, or returns null for a null value.
     */
    public Image getImageFromBytes(DbBinary value) {
        Image result;
        if (value.isNull() != true) {
            byte[] bytes = value.get();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            result = toolkit.createImage(bytes);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Without HTML table or Section 508 output the table is drawn with divs; tables with inline
     * panels and horizontal tables go to HtmlTableExporter; the rest use visible rows.
     */
    private void exportTableObject(DSTableObject table) throws JRStopEngineException, IOException, OutOfSpaceException {
        if (!_params.isUseHtmlTable() && !_params.isSect508Html()) {
            exportDrawingTable(table);
        } else if (table.hasInlinePanel()) {
            exportNewTalbeWith_VGH(table);
        } else if (table.isHorizontal()) {
            exportHorizontalTable(table);
        } else {
            exportVisibleRowTable(table);
        }
    }

    /**
     * The table exporter works on this exporter's state, set up by iniTableExporter and copied
     * back by finishTableExporter even after a logged failure; an interrupt is rethrown.
     */
    private void exportHorizontalTable(DSTableObject tableobject) {
        HtmlTableExporter tableExporter = new HtmlTableExporter(_commu, _params);
        iniTableExporter(tableExporter);
        try {
            tableExporter.exportNewTableWith_2008horizontal(tableobject);
        } catch( JRInterruptedException e ) {
            if( JRLog.isError(2) ) {
                JRLog.error(2, "html JRInterruptedException", e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        finishTableExporter(tableExporter);
        if (tableExporter.needChartJar()) {
            needChartJar = true;
        }
    }

    /**
     * Copies the state back, since the table exporter may have replaced the writer, buffers or
     * maps and advanced the counters; call it after every iniTableExporter.
     */
    void finishTableExporter(HtmlTableExporter tableExporter) {
        tempWriter = tableExporter.tempWriter;
        _cssBuffer = tableExporter._cssBuffer;
        _rstFileList = tableExporter._rstFileList;
        _imgPool = tableExporter._imgPool;
        _cssBuffer = tableExporter._cssBuffer;
        _styleTable = tableExporter._styleTable;
        _idCache = tableExporter._idCache;
        _idToStyleTable = tableExporter._idToStyleTable;
        keyframesTable = tableExporter.keyframesTable;
        keyFramesIndex = tableExporter.keyFramesIndex;
        exportCache = tableExporter.exportCache;
        _resolution = tableExporter._resolution;
        imageEngine = tableExporter.imageEngine;
        _exportPath = tableExporter._exportPath;
        _currentProcessPageCount = tableExporter._currentProcessPageCount;
        _exportFileNameHeader = tableExporter._exportFileNameHeader;
        idIndex = tableExporter.idIndex;
    }

    /**
     * Hands the writer, buffers, pools, caches and counters to the table exporter so its output
     * joins this file.
     */
    void iniTableExporter(HtmlTableExporter tableExporter) {
        tableExporter.tempWriter = tempWriter;
        tableExporter._cssBuffer = _cssBuffer;
        tableExporter._rstFileList = _rstFileList;
        tableExporter._imgPool = _imgPool;
        tableExporter._cssBuffer = _cssBuffer;
        tableExporter._styleTable = _styleTable;
        tableExporter._idCache = _idCache;
        tableExporter._idToStyleTable = _idToStyleTable;
        tableExporter.keyframesTable = keyframesTable;
        tableExporter.keyFramesIndex = keyFramesIndex;
        tableExporter.exportCache = exportCache;
        tableExporter._resolution = _resolution;
        tableExporter.imageEngine = imageEngine;
        tableExporter._exportPath = _exportPath;
        tableExporter._currentProcessPageCount = _currentProcessPageCount;
        tableExporter._exportFileNameHeader = _exportFileNameHeader;
        tableExporter.idIndex = idIndex;
    }

    /**
     * Writes the table start tag here and lets the table exporter write the rows, logging its
     * failures; an interrupt is rethrown.
     */
    void exportNewTalbeWith_VGH(DSTableObject table) throws IOException {
        if (!exportCache.isExport(table)) {
            return;
        }
        String inlineCSS = null;
        ExpRect rect = new ExpRect();
        inlineCSS = setRect(table, rect, true, true);
        String styleID = getStyleID(table);
        writeRectCSS(styleID, rect, null);
        writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" " + "class=\"" + styleID + "\"");
        writeRectStyle(rect);
        if (inlineCSS != null) {
            writeHtmlTag(inlineCSS);
        }
        writeHtmlTag("position:absolute;\" ");
        writeHtmlTag(getElementBaseAttributes(table));

        if (_params.isSect508Html()) {
            writeHtmlTag(getAttributeString(table, "Summary"));
        }

        writeHtmlTag(">");
        HtmlTableExporter tableExporter = new HtmlTableExporter(_commu, _params);
        int tableWidth = convertUnitToPixel(table.getWidth());
        int tableHigth = convertUnitToPixel(table.getHeight());
        iniTableExporter(tableExporter);
        try {

            writeIndent();
            tableExporter.writeVGHTable(table, tableWidth, tableHigth);
            deIndent();
        } catch (InstantiationException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (IllegalAccessException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (ClassNotFoundException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (JRStopEngineException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (JRInterruptedException e) {
            if( JRLog.isError(2) ) {
                JRLog.error(2, "html JRInterruptedException", e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        finishTableExporter(tableExporter);
        if (tableExporter.needChartJar()) {
            needChartJar = true;
        }
        writeIndent();
        writeHtmlTag("</table>");
        deIndent();
    }

    private ArrayList bufferedItems = new ArrayList();

    private ArrayList pendingItems = new ArrayList();

    /**
     * Writes rows from a VisibleRowTable: type 0 objects become tr elements with their cells, type
     * 1 objects are skipped before any closing tag is written.
     */
    private void exportVisibleRowTable(DSTableObject tableObject) throws IOException, JRStopEngineException, OutOfSpaceException {
        if (!exportCache.isExport(tableObject)) {
            return;
        }
        String inlineCSS = null;
        ExpRect rect = new ExpRect();
        inlineCSS = setRect(tableObject, rect, true, true);
        String styleID = getStyleID(tableObject);
        writeRectCSS(styleID, rect, null);
        writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" " + "class=\"" + styleID + "\"");
        writeRectStyle(rect);
        if (inlineCSS != null) {
            writeHtmlTag(inlineCSS);
        }
        writeHtmlTag("position:absolute;\" ");
        writeHtmlTag(getElementBaseAttributes(tableObject));

        if (_params.isSect508Html()) {
            writeHtmlTag(getAttributeString(tableObject, "Summary"));
        }

        writeHtmlTag(">");

        drawBackgroundPattern(tableObject);

        ExportCache cache = null;
        VisibleRowTable table = VisibleRowTable.getHtmlInstance(tableObject, cache);
        ArrayList expandedCells = new ArrayList();
        ArrayList mergedCells = new ArrayList();
        int tableX = tableObject.getX();
        int tableY = tableObject.getY();
        while (table.hasMoreChild()) {
            LogicObj obj = table.nextChild();
            if (obj.getType() == 0) {
                LogicRow row = (LogicRow) obj;
                JRVisiableResult dsSRow = row.getRow();
                ExpRect rectRow = new ExpRect();

                String inlineCSSrow = setRect(dsSRow, rectRow, true, true);

                String styleIDrow = getStyleID(dsSRow);
                writeRectCSS(styleIDrow, rectRow, null);
                indent();
                writeHtmlTag("<tr class=\"" + styleIDrow + "\"");
                if (inlineCSSrow != null) {
                    writeHtmlTag(" style=\"");
                    writeHtmlTag(inlineCSSrow);
                    writeHtmlTag("\"");
                }
                writeHtmlTag(getElementBaseAttributes(dsSRow));
                writeHtmlTag(" >");

                drawBackgroundPatternRect(rectRow, dsSRow);

                boolean isTableHeader = ((DSTableRow) dsSRow).isTableHeader();
                while (row.hasMoreChild()) {
                    TableCellWrap cell = row.nextChild();
                    exportNewTableCell(cell.getDSCell(), ((DSTableRow) dsSRow).isTableHeader(), cell);
                }

            } else if (obj.getType() == 1) {
                continue;
            }
            writeIndent();
            writeHtmlTag("</tr>");
            deIndent();
        }
        writeIndent();
        writeHtmlTag("</table>");
        deIndent();
    }

    /**
     * Writes a cell with colspan and rowspan from its wrapper and exports the wrapper's children
     * in a relative div.
     */
    public void exportNewTableCell(DSTableCell cell,
                                   boolean isHeadCell,
                                   TableCellWrap cellwrap) throws IOException, JRStopEngineException, OutOfSpaceException {
        String inlineCSS = null;
        ExpRect rect = new ExpRect();
        inlineCSS = setRect(cell, rect, true, true);
        String styleID = getStyleID(cell);
        if (exportCache.isExport(cell)) {
            writeRectCSS(styleID, rect, null);
        }

        indent();
        if (isHeadCell) {
            writeHtmlTag("<th ");
        } else {
            writeHtmlTag("<td ");
        }

        writeHtmlTag("colspan=\"" + cellwrap.getColSpan() + "\" ");

        writeHtmlTag("rowspan=\"" + cellwrap.getRowSpan() + "\" ");

        writeHtmlTag(" class=\"" + styleID + "\"");
        writeRectSizeCSS(rect);
        if (inlineCSS != null) {
            writeHtmlTag(inlineCSS);
        }
        writeHtmlTag("\" ");
        writeTableCellAttributes(cell);
        writeHtmlTag(">");
        // content begin here
        indent();
        writeHtmlTag("<div ");
        writeRectSizeCSS(rect);
        writeHtmlTag("position:relative;left:0px;top:0px; \" >");

        List children = cellwrap.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            exportElement(child);
        }
        writeIndent();
        deIndent();
        writeHtmlTag("</div>");
        writeIndent();
        if (isHeadCell) {
            writeHtmlTag("</th>");
        } else {
            writeHtmlTag("</td>");
        }
        deIndent();
    }

    /**
     * Sides without a border are zeroed, so the class rule carries only the borders the cell
     * computed.
     */
    protected void reSetBorderStyle(RectCell cell, ExpRect cellRect) {
        if (cell.hasBottomBorder()) {
            cellRect.setBottomBorder(
                    convertUnitToPixel(cell.getBottomBorderWidth()),
                    cell.getBottomBorderColor(),
                    cell.getBottomBorderStyle());
        } else {
            cellRect.setBottomBorder(0, null, 0);
        }
        if (cell.hasTopBorder()) {
            cellRect.setTopBorder(
                    convertUnitToPixel(cell.getTopBorderWidth()),
                    cell.getTopBorderColor(),
                    cell.getTopBorderStyle());
        } else {
            cellRect.setTopBorder(0, null, 0);
        }
        if (cell.hasLeftBorder()) {
            cellRect.setLeftBorder(
                    convertUnitToPixel(cell.getLeftBorderWidth()),
                    cell.getLeftBorderColor(),
                    cell.getLeftBorderStyle());
        } else {
            cellRect.setLeftBorder(0, null, 0);
        }
        if (cell.hasRightBorder()) {
            cellRect.setRightBorder(
                    convertUnitToPixel(cell.getRightBorderWidth()),
                    cell.getRightBorderColor(),
                    cell.getRightBorderStyle());
        } else {
            cellRect.setRightBorder(0, null, 0);
        }
    }

    /**
     * Draws a table with divs: rows at their positions, less the table's visible border, with
     * their cells. Merged cells are drawn after all rows at their row's position, and expanded
     * content after that at row-plus-cell offsets, so it is not clipped by its cell.
     */
    private void exportDrawingTable(DSTableObject tableObject) throws IOException, JRStopEngineException, OutOfSpaceException {
        if (!exportCache.isExport(tableObject)) {
            return;
        }
        String inlineCSS = null;
        ExpRect rect = new ExpRect();
        inlineCSS = setRect(tableObject, rect, true, true);
        String styleID = getStyleID(tableObject);
        writeRectCSS(styleID, rect, null);
        writeHtmlTag("<div class=\"" + styleID + "\"");
        writeRectStyle(rect);
        if (inlineCSS != null) {
            writeHtmlTag(inlineCSS);
        }
        writeHtmlTag("position:absolute;\" ");
        writeHtmlTag(getElementBaseAttributes(tableObject));

        if (_params.isSect508Html()) {
            writeHtmlTag(getAttributeString(tableObject, "Summary"));
        }

        writeHtmlTag(">");

        DrawingTable table = DrawingTable.getInstance(tableObject, exportCache, (byte) 2);
        List expandedCells = new ArrayList();
        List mergedCells = new ArrayList();
        int tableX = 0;
        int tableY = 0;
        while (table.hasMoreChild()) {
            Row row = table.nextChild();
            JRVisiableResult dsSRow = row.getDSRow();
            if (!exportCache.isExport(dsSRow)) {
                return;
            }
            int rx = row.getX() + tableX;
            int ry = row.getY() + tableY;
            ExpRect rowRect = new ExpRect();
            String inlineCSSrow = setRect(dsSRow, rowRect, true, true);

            if (rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])
                    || rect.getLeftBorder().getLineWidth() == 0 || rect.getLeftBorder().getColor() == null) {
                rx = convertUnitToPixel(rx);
            } else {
                rx = convertUnitToPixel(rx) - rect.getLeftBorder().getLineWidth();
            }
            if (rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])
                    || rect.getTopBorder().getLineWidth() == 0 || rect.getTopBorder().getColor() == null) {
                ry = convertUnitToPixel(ry);
            } else {
                ry = convertUnitToPixel(ry) - rect.getTopBorder().getLineWidth();
            }

            rowRect.setRect(rx, ry, convertUnitToPixel(row.getWidth()), convertUnitToPixel(row.getHeight()));
            String styleIDrow = getStyleID(dsSRow);
            writeRectCSS(styleIDrow, rowRect, null);
            writeHtmlTag("<div class=\"" + styleIDrow + "\"");
            writeRectStyle(rowRect);
            if (inlineCSSrow != null) {
                writeHtmlTag(inlineCSSrow);
            }
            writeHtmlTag("position:absolute;\"");
            writeHtmlTag(">\n");

            drawBackgroundPatternRect(rowRect, dsSRow);

            while (row.hasMoreChild()) {
                RectCell cell = row.nextChild();
                // Merged cells wait until every row is written.
                if (cell.isMerged()) {
                    mergedCells.add(cell);
                    continue;
                }
                Color bg = cell.getBackground();
                writeCellDiv(cell, 0, 0, bg);
                while (cell.hasMoreChild()) {
                    ContentCell contCell = cell.nextChild();
                    // Expanded content waits until the end.
                    if (contCell.isExpand()) {
                        expandedCells.add(contCell);
                        continue;
                    }
                    exportContentCell(0, 0, contCell);
                }
                writeHtmlTag("</div>\n");
            }
            writeHtmlTag("</div>\n");
        }
        for (int i = 0; i < mergedCells.size(); i++) {
            RectCell cell = (RectCell) mergedCells.get(i);
            Row row = cell.getParent();

            int rx = row.getX();
            int ry = row.getY();
            if (rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])
                    || rect.getLeftBorder().getLineWidth() == 0 || rect.getLeftBorder().getColor() == null) {
                rx = convertUnitToPixel(rx);
            } else {
                rx = convertUnitToPixel(rx) - rect.getLeftBorder().getLineWidth();
            }
            if (rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])
                    || rect.getTopBorder().getLineWidth() == 0 || rect.getTopBorder().getColor() == null) {
                ry = convertUnitToPixel(ry);
            } else {
                ry = convertUnitToPixel(ry) - rect.getTopBorder().getLineWidth();
            }

            writeCellDiv(cell, rx, ry, cell.getBackground());
            while (cell.hasMoreChild()) {
                ContentCell child = cell.nextChild();
                exportContentCell(0, 0, child);
            }
            writeHtmlTag("</div>\n");
        }
        for (int i = 0; i < expandedCells.size(); i++) {
            ContentCell contCell = (ContentCell) expandedCells.get(i);
            int cx = contCell.getParent().getParent().getX() + contCell.getParent().getX();
            int cy = contCell.getParent().getParent().getY() + contCell.getParent().getY();
            exportContentCell(cx, cy, contCell);
        }
        writeHtmlTag("</div>\n");
    }

    /**
     * Opens a div for a table cell; the caller writes its content and closing tag. Cell border
     * widths with a non-zero style are taken off the size before it is converted to pixels.
     */
    private void writeCellDiv(RectCell cell, int px, int py, Color color) throws IOException {
        ExpRect rect = new ExpRect();
        JRVisiableResult obj = cell.getDSTableCell();
        int parentLeftBorderWidth = 0;
        int parentTopBorderWidth = 0;
        if (obj.getParent() instanceof JRVisiableResult) {
            JRVisiableResult parent = (JRVisiableResult) obj.getParent();
            parentLeftBorderWidth = getLeftBorderWidth(parent);
            parentTopBorderWidth = getTopBorderWidth(parent);
        }
        int nx = convertUnitToPixel(cell.getX());
        int ny = convertUnitToPixel(cell.getY());
        int width = cell.getWidth();
        int height = cell.getHeight();
        int x = px + nx;
        int y = py + ny;

        if (cell.getLeftBorderStyle() != 0) {
            width -= cell.getLeftBorderWidth();
        }
        if (cell.getRightBorderStyle() != 0) {
            width -= cell.getRightBorderWidth();
        }
        if (cell.getTopBorderStyle() != 0) {
            height -= cell.getTopBorderWidth();
        }
        if (cell.getBottomBorderStyle() != 0) {
            height -= cell.getBottomBorderWidth();
        }
        rect.setRect(x - parentLeftBorderWidth, y - parentTopBorderWidth, convertUnitToPixel(width), convertUnitToPixel(height));
        String inlineCSScell = setRect(cell.getDSTableCell(), rect);
        String styleIDcell = getStyleID(cell);

        reSetBorderStyle(cell, rect);
        writeRectCSS(styleIDcell, rect, null);
        writeHtmlTag("<div class=\"" + styleIDcell + "\"");
        writeRectStyle(rect);
        if (inlineCSScell != null) {
            writeHtmlTag(inlineCSScell);
        }
        writeHtmlTag("position:absolute;\"");
        writeHtmlTag(">\n");
    }

    /**
     * Exports the content cell's object at the given offset.
     */
    private void exportContentCell(int cx, int cy, ContentCell content) throws JRStopEngineException, IOException, OutOfSpaceException {
        JRObjectResult obj = content.getSimpleObject();
        exportExpandableTableElements(obj, cx, cy, content);
    }

   /**
    * Places a field at its content cell's box and offsets its render by the content position.
    */
   void exportExpandableDSField(DSField field, int parentX, int parentY, ContentCell content) throws IOException, JRStopEngineException, OutOfSpaceException {
      ExpRect rect = new ExpRect();
      int x = convertUnitToPixel(parentX + content.getX());
      int y = convertUnitToPixel(parentY + content.getY());
      int width = convertUnitToPixel(content.getWidth());
      int height = convertUnitToPixel(content.getHeight());
      rect.setRect(x, y, width, height);
      String inlineCSS = setRect(field, rect);
      Render render = this.exportCache.getRender(field);
      exportObjWithRender(field, render, rect, inlineCSS, convertUnitToPixel(content.getContentX()), convertUnitToPixel(content.getContentY()));
   }

   private void exportDSSlider(DSSlider element) throws JRStopEngineException, IOException, OutOfSpaceException {
      Render render = element.getRender();
      if (isInvisibleObj(element)) {
         return;
      } else if (!this.exportCache.isExport(element)) {
         return;
      } else {
         ExpRect rect = new ExpRect();
         String inlineCSS = setRect(element, rect, true, true);
         this.exportObjWithRender(element, render, rect, inlineCSS, 0, 0);
      }
   }

   /**
    * Same shadow as the one-argument version, but from an explicit box.
    */
   protected void drawObjectShadow(JRVisiableResult obj, int x, int y, int width, int height) throws IOException {
      if (this.hasShadow(obj)) {
         int shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
         getPixelBounds(obj);
         ExpRect rect = new ExpRect(x + shadowWidth, y + shadowWidth, width - shadowWidth, height - shadowWidth);
         if (this.isInvisibleRectSize(rect)) {
            return;
         } else {
            String inlineCSS = null;
            String propName = "ShadowColor";
            Color color = getColorPropertyByName(obj, propName);
            rect.setRightBorder(shadowWidth, color, 1);
            rect.setBottomBorder(shadowWidth, color, 1);
            drawRectHeader("s" + getStyleID(obj), rect, inlineCSS, null, null, false);
            drawContainerFooter();
            writeIndent();
         }
      }
   }

   /**
    * Sets only background and borders; the caller must set rect's geometry first.
    */
   protected String setRect(JRVisiableResult obj, ExpRect rect) {
      String inlineCSS = new String();
      Color bg = this.getColorPropertyByName(obj, "Background");
      if (CCUtil.isChangeByFormularProperty(obj, "Background")) {
         inlineCSS = HtmlUtil.getHtmlBgColorTags(bg);
      } else {
         rect.setBgColor(bg);
      }

      if (inlineCSS == null) {
         inlineCSS = this.setBorderStyle(obj, rect).toString();
      } else {
         inlineCSS = inlineCSS + this.setBorderStyle(obj, rect);
      }

      return inlineCSS;
   }

   /**
    * Text renders are written as positioned text, any other render as an image.
    */
   protected void exportRender(Render render, JRVisiableResult parent, int offsetX, int offsetY) throws IOException, JRStopEngineException, OutOfSpaceException {
      if (render instanceof RenderText) {
         this.exportRenderText((RenderText) render, (JRObjectResult) parent, offsetX, offsetY);
      } else {
         writeRenderImage(render, parent, offsetX, offsetY);
      }

   }

   /**
    * Without TransWhileToHtml the object's string is written escaped with no positioning.
    * Otherwise each render line gets its own span at the line's position minus the object's
    * border; Section 508 output writes lines separated by br. A render without lines writes one
    * empty full-size span.
    */
   private void exportRenderText(RenderText renderText, JRObjectResult obj, int offsetX, int offsetY) throws IOException, JRStopEngineException {
      boolean hasLink = false;
      if (obj instanceof DSField) {
         hasLink = exportFieldLink((DSField) obj);
      }
      boolean isTransWhileToHtml = CCUtil.getBooleanPropertyByName(obj, "TransWhileToHtml");
      if (!isTransWhileToHtml) {
         // write the plain string only
         String plain = obj.toString();
         if (obj instanceof DSField && ((DSField) obj).getHTMLParsedObject() != null) {
            plain = HtmlUtil.characterToHtml4EntityNumber(plain);
         } else {
            plain = HtmlUtil.HTMLEncode(plain);
         }
         writeHtmlTag(plain);
         if (hasLink) {
            writeHtmlTag(" </a>");
         }
         return;
      }
      StringBuffer tmpInlineCSS = new StringBuffer();
      String styleID = null;

      if (!this._params.isSect508Html()) {
         if (isTransWhileToHtml) {
            tmpInlineCSS.append("white-space:nowrap;");
         }

         if (obj instanceof JRVisiableResult) {
            String[] css = getTextStyle((JRVisiableResult) obj);
            styleID = getStyleID(obj) + "rt";
            writeRectCSS(styleID, null, css[0]);
            tmpInlineCSS.append(css[1]);
         }
      }

      Vector breakLines = renderText.getVLines();
      int[][] coordinates = renderText.getEveryLinePos();
      if (breakLines != null && coordinates != null) {
         for (int i = 0; i < breakLines.size(); i++) {
            String text = (String) breakLines.get(i);
            if (obj instanceof DSField && ((DSField) obj).getHTMLParsedObject() != null) {
               text = HtmlUtil.characterToHtml4EntityNumber(text);
            } else {
               text = HtmlUtil.HTMLEncode(text);
            }

            int x = offsetX + convertUnitToPixel(coordinates[i][0]) - this.getLeftBorderWidth((JRVisiableResult) obj);
            int y = offsetY + convertUnitToPixel(coordinates[i][1]) - this.getTopBorderWidth((JRVisiableResult) obj);
            if (!this._params.isSect508Html()) {
               StringBuffer temp = new StringBuffer(100);
               temp.append("<span ");
               if (styleID != null) {
                  temp.append("class=\"" + styleID + "\" ");
               }

               temp.append("style=\"");
               temp.append(tmpInlineCSS);
               if (hasLink) {
                  temp.append("cursor:hand;");
               }

               temp.append("position:absolute;left:" + x + "px;top:" + y + "px;");
               if (this._params.getOverflowType() == 0) {
                  temp.append("overflow:visible;\">");
               } else {
                  temp.append("overflow:hidden;\">");
               }

               // An empty line still gets &nbsp;, so its span keeps a line's height.
               if (text != null && !text.equals("")) {
                  temp.append(text);
               } else {
                  temp.append("&nbsp;");
               }

               temp.append("</span>");
               writeHtmlTag(temp);
            } else {
               this.writeHtmlTag(text);
               writeHtmlTag("<br/>");
            }
         }
      } else {
         if (hasLink) {
            this.writeHtmlTag("<span style=\"cursor:hand;");
         } else {
            this.writeHtmlTag("<span style=\"");
         }

         writeHtmlTag("width:100%;height:100%;\"></span>");
      }

      if (hasLink) {
         writeHtmlTag(" </a>");
      }

   }

   /**
    * Dispatcher for table content cells; groups only change groupDepth, and sections, columns,
    * table objects, subreports and shapes write nothing here.
    */
   protected void exportExpandableTableElements(JRObjectResult element, int px, int py, ContentCell cCell) throws IOException, JRStopEngineException, OutOfSpaceException {
      if (element instanceof DSGroup) {
         int flag = ((DSGroup) element).getFlag();
         if (flag == -1) {
            ++this.groupDepth;
         } else if (flag == 1) {
            --this.groupDepth;
         }
      } else if (!this.exportCache.isExport(element)) {
         return;
      } else {
         this.indent();
         this.writeDebugInfo(element);
         if (element instanceof DSField) {
            exportExpandableDSField((DSField) element, px, py, cCell);
         } else if (element instanceof DSSection) {
            // sections are not exported here
         } else if (element instanceof DSPicture) {
            int type = element.getObjectType();
            if (type == DSTemplatible.PICTURE) {
               this.exportExpandableDSPicture((DSPicture) element, px, py, cCell);
            } else if (type == DSTemplatible.MEDIAFIELD) {
               this.exportExpandableDSPictureBox((DSPicture) element, px, py, cCell);
            }
         } else if (element instanceof DSColumn) {
         } else if (element instanceof DSChartPlatform) {
            this.exportDSChart((DSChartPlatform) element);
         } else if (element.getObjectType() == DSTemplatible.UDO) {
            exportUDO((JRVisiableResult) element);
         } else if (element instanceof DSBarcode) {
            exportExpandableDSBarcode((DSBarcode) element, px, py, cCell);
         } else if (element instanceof DSParagraphText) {
            exportExpandableDSParagraphText((DSParagraphText) element, px, py, cCell);
         } else if (element instanceof DSParagraph) {
            exportExpandableDSParagraph((DSParagraph) element, px, py, cCell);
         } else if (element instanceof DSTableObject) {
         } else if (element instanceof DSSubReport) {
         } else if (element instanceof DSShape) {
         } else if (element instanceof DSContainer) {
            this.exportExpandableDSContainer((DSContainer) element, px, py, cCell);
         }
         this.deIndent();
      }

   }

   private void exportExpandableDSBarcode(DSBarcode element, int px, int py, ContentCell cell) {
   }

   /**
    * Places paragraph text at the content cell's position plus its own offset.
    */
   private void exportExpandableDSParagraphText(DSParagraphText element, int px, int py, ContentCell cell) throws IOException {
      ExpRect rect = new ExpRect();
      int x = convertUnitToPixel(px + cell.getContentX() + cell.getX() + element.getX());
      int y = convertUnitToPixel(py + cell.getContentY() + cell.getY() + element.getY());
      int width = convertUnitToPixel(element.getWidth());
      int height = convertUnitToPixel(element.getHeight());
      rect.setRect(x, y, width, height);
      String inlineCSS = setRect(element, rect);
      drawText(element, rect, inlineCSS);
   }

   private void exportExpandableDSParagraph(DSParagraph paragraph, int parentX, int parentY, ContentCell cell) throws IOException, JRStopEngineException, OutOfSpaceException {
      exportExpandableDSContainer(paragraph, parentX, parentY, cell);
   }

   /**
    * Writes a container inside a content cell; for an expanded cell the header opens an extra
    * wrapper div, closed here.
    */
   void exportExpandableDSContainer(DSContainer container, int parentX, int parentY, ContentCell cell) throws IOException, JRStopEngineException, OutOfSpaceException {
      if (container.getWidth() > 0 && container.getHeight() > 0) {
         if (!(container instanceof DSParagraph) && !this.exportCache.isExport(container)) {
            return;
         }

         if (!(container instanceof DSSection) || container instanceof DSSection && this.isDrawSectionShape) {
            this.drawObjectShadow(container);
         }

         this.drawExpandableDSContainerHeader(container, parentX, parentY, cell);
         this.exportDSContainerElements(container);
         this.writeIndent();
         this.drawContainerFooter();
         if (cell.isExpand()) {
            writeEndDiv();
         }
      }
   }

   /**
    * An expanded cell gets an unclassed clipping wrapper at the cell's box first. Paragraphs then
    * use their style ID, sections outside the background pass get no class, and other containers
    * use their style ID.
    */
   protected void drawExpandableDSContainerHeader(DSContainer container, int parentX, int parentY, ContentCell content) throws IOException {
      String inlineCSS = "";
      ExpRect rect = new ExpRect();
      if (content.isExpand()) {
         int x = convertUnitToPixel(parentX + content.getX());
         int y = convertUnitToPixel(parentY + content.getY());
         int width = convertUnitToPixel(content.getWidth());
         int height = convertUnitToPixel(content.getHeight());
         rect.setRect(x, y, width, height);
         this.writeHtmlTag("<div style=\"position:absolute; overflow:hidden;");
         this.writeHtmlTag("width:" + width + "px;height:" + height + "px;");
         this.writeRectPosition(rect);
         this.writeHtmlTag("\">\n");
      }

      int x = convertUnitToPixel(parentX + content.getX());
      int y = convertUnitToPixel(parentY + content.getY());
      int width = convertUnitToPixel(container.getWidth());
      int height = convertUnitToPixel(container.getHeight());
      rect.setRect(x, y, width, height);
      inlineCSS = setRect(container, rect);
      String attributes = getElementBaseAttributes(container);
      inlineCSS = inlineCSS + this.getNoNullString(CCUtil.getStringPropertyByName(container, "ExternalStyle"));
      if (container instanceof DSParagraph) {
         this.drawRectHeader(getStyleID(container), rect, inlineCSS, null, attributes, false);
      } else {
         if (container instanceof DSSection && !this.isDrawSectionShape) {
            this.drawRectHeader(null, rect, inlineCSS, null, attributes, false);
         } else {
            this.drawContainerHeader(getStyleID(container), rect, inlineCSS, null, attributes, false);
         }
      }
   }

   /**
    * Writes a picture in a content cell through the image engine; a missing image only logs.
    */
   void exportExpandableDSPicture(DSPicture picture, int px, int py, ContentCell cCell) throws IOException, JRStopEngineException, OutOfSpaceException {
      boolean isTransparent = true;
      ImageInfo imgInfo = this.imageEngine.getImage(isTransparent, true, picture);
      Image img = imgInfo.getImage();
      if (img != null) {
         exportExpandableImage(picture, img, imgInfo, px, py, cCell);
      } else if (JRLog.isTrace(2)) {
         JRLog.error(2, 2400103, picture);
      }

   }

   /**
    * The box starts at the content cell's position, and the image is offset again by the cell's
    * position inside it.
    */
   private void exportExpandableImage(JRVisiableResult imgObj, Image img, ImageInfo info, int px, int py, ContentCell cCell) throws IOException, JRStopEngineException, OutOfSpaceException {
      int x = convertUnitToPixel(px + cCell.getX() + cCell.getContentX());
      int y = convertUnitToPixel(py + cCell.getY() + cCell.getContentY());
      int width = convertUnitToPixel(cCell.getWidth());
      int height = convertUnitToPixel(cCell.getHeight());
      Rectangle bounds = new Rectangle(x, y, width, height);
      int offsetX = 0;
      int offsetY = 0;
      if (cCell != null) {
         offsetX = convertUnitToPixel(cCell.getX() + cCell.getContentX());
         offsetY = convertUnitToPixel(cCell.getY() + cCell.getContentY());
      }
      drawImageBox(imgObj, img, info, bounds, offsetX, offsetY);
   }

   private void exportExpandableDSPictureBox(DSPicture mediaField, int px, int py, ContentCell cCell) throws IOException, OutOfSpaceException {
      ExpRect rect = new ExpRect();
      int x = px + cCell.getX() + cCell.getContentX();
      int y = py + cCell.getY() + cCell.getContentY();
      int width = cCell.getWidth();
      int height = cCell.getHeight();
      rect.setRect(x, y, width, height);
      String inlineCSS = setRect((JRVisiableResult) cCell.getSimpleObject(), rect);
      exportPictureWithRect(mediaField, rect, inlineCSS);
   }

   /**
    * Paints the rounded box (radius from the border properties) into an ARGB image, filled with
    * Background when asked or left transparent, draws the border over it and writes it at the
    * container's origin.
    */
   private void drawContainerBackground(DSContainer obj, DrawBorderAdapter drawBorder, boolean isdrawBgColor) throws IOException,
      OutOfSpaceException {
      Rectangle bounds = getPixelBounds(obj);
      bounds.x = 0;
      bounds.y = 0;
      if (bounds.width < 1 || bounds.height < 1) {
         return;
      }

      Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
      Graphics gra = img.getGraphics();

      BorderProperties prop = drawBorder.getBorderProperties();
      float radius = prop.getRoundJointRadius();
      float width = bounds.width;
      float height = bounds.height;
      RoundRectangle2D.Float region = new RoundRectangle2D.Float(0, 0, width,
         height, radius, radius);

      // fill color
      Color color = null;

      gra.setColor(color == null ? new Color(0, 0, 0, 0) : getColorPropertyByName(obj,
         "Background"));
      if (isdrawBgColor) {
         gra.setColor(getColorPropertyByName(obj,
            "Background"));
      }

      ((Graphics2D) gra).fill(region);
      // draw the border
      drawBorder.drawBorder(gra, region);
      gra.dispose();

      ImageInfo info = new ImageInfo();
      info.setImage(img);
      writeImageDiv(obj, info);
   }

   /**
    * A non-zero BackgroundType paints the fill pattern into an image the size of the object,
    * written at the container's origin.
    */
   private void drawBackgroundPattern(JRVisiableResult obj) throws JRStopEngineException, IOException,
      OutOfSpaceException {
      int type = CCUtil.getIntPropertyByName(obj, "BackgroundType");
      if (type != 0) {
         Rectangle bounds = this.getPixelBounds(obj);
         bounds.x = 0;
         bounds.y = 0;
         if (bounds.width < 1 || bounds.height < 1) {
            return;
         }

         Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
         Graphics gra = img.getGraphics();
         new DrawBorderAdapter(obj, this._resolution);
         FillPatternAdapter bg = new FillPatternAdapter(obj);
         bg.fillPattern(gra, bounds);
         gra.dispose();
         ImageInfo info = new ImageInfo();
         info.setImage(img);
         this.writeImageDiv(obj, info);
      }

   }

   /**
    * Same as drawBackgroundPattern, sized from the given rectangle instead of the object's bounds.
    */
   private void drawBackgroundPatternRect(ExpRect expRect, JRVisiableResult obj) throws JRStopEngineException, IOException,
      OutOfSpaceException {
      int type = CCUtil.getIntPropertyByName(obj, "BackgroundType");
      if (type != 0) {
         Rectangle bounds = new Rectangle(expRect.getX(), expRect.getY(), expRect.getWidth(), expRect.getHeight());
         bounds.x = 0;
         bounds.y = 0;
         if (bounds.width < 1 || bounds.height < 1) {
            return;
         }

         Image img = new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(), BufferedImage.TYPE_INT_ARGB);
         Graphics gra = img.getGraphics();
         new DrawBorderAdapter(obj, this._resolution);
         FillPatternAdapter bg = new FillPatternAdapter(obj);
         bg.fillPattern(gra, bounds);
         gra.dispose();
         ImageInfo info = new ImageInfo();
         info.setImage(img);
         this.writeImageDiv(obj, info);
      }

   }

   /**
    * Writes a clipping div at 0,0 of the current container with the image as PNG, using the
    * object's class, alt and base attributes.
    */
   private void writeImageDiv(JRVisiableResult Obj, ImageInfo info) throws IOException, OutOfSpaceException {
      Rectangle bounds = this.getPixelBounds(Obj);
      int width = (int) bounds.getWidth();
      int height = (int) bounds.getHeight();
      int imgFormat = IMAGETYPE_PNG;
      String imgID = null;
      String mapName = null;
      boolean hasLink = false;
      int useMap = 0;
      String styleId = getStyleID(Obj);

      this.writeHtmlTag("<div style=\"position:absolute;overflow:hidden;left:0px;top:0px;height:" + height + "px;width:" + width + "px;\">");
      String attributes = "class=\"" + styleId + "\"";
      String inlineCSS = "";
      attributes = attributes + this.getAttributeString(Obj, "Alt");
      attributes = attributes + this.getElementBaseAttributes(Obj);
      inlineCSS = inlineCSS + this.getNoNullString(CCUtil.getStringPropertyByName(Obj, "ExternalStyle"));

      this.indent();
      this.writeImageTag(info.getImage(), 0, 0, width, height, imgFormat, imgID, inlineCSS, null, attributes);
      this.deIndent();
      this.writeIndent();
      this.writeHtmlTag("</div>");
   }

   /**
    * Exports one given page into a single HTML file with embedded CSS and no page numbers, without
    * waiting for the communicator.
    */
   public List exportDSPagetoFile(DSPage page, String filename) throws IOException, JRStopEngineException, ExpException {
      this._params.setDhtml(false);
      this._params.setIsExportToMultiFiles(false);
      this._params.setUseExtenalCSSValue(true);
      this._params.setEmbededCSS(true);
      this._params.setHasPageNumber(false);
      this._cssBuffer = getBaseCSS();
      this._filename = filename;
      this.comIni(false);
      this.comInit(false, 0);

      try {
         this.exportReport(page);
         this.checkResultFileList();
      } catch (OutOfSpaceException e) {
         throw new ExpException(e);
      }

      return this._rstFileList;
   }

   /**
    * Same flow as exportPages for one page: temp file, optional TOC, the page, its drill pages,
    * then the file or files and CSS; the temp file is deleted in finally.
    */
   public void exportReport(DSPage page) throws IOException, JRStopEngineException, ExpException, OutOfSpaceException {
      int newPageTop = 0;
      this.tempFile = this.auxinfo.getDiskStore().createTempFile(this._exportFileNameHeader + "_html", null);

      try {
         this.tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.tempFile), this._encoding));

         if (this._params.isDhtml()) {
            this.writeTOCFile();
         }

         ++this._currentProcessPageCount;
         if (page == null && JRLog.isTrace(4)) {
            JRLog.trace(4, 4400103, new Integer(this._currentProcessPageCount));
         }

         ExportUtil.checkStop(this._commu);
         newPageTop = this.exportPage(page, newPageTop);
         if (this._params.IsExportToMultiFiles()) {
            this.writeHtmlFile(true, this._currentProcessPageCount, newPageTop);
         }

         this.exportDrillPages();
         if (!this._params.IsExportToMultiFiles()) {
            this.writeHtmlFile(false, this._currentProcessPageCount, newPageTop);
         }

         if (this._params.IsExportToMultiFiles() && !this._params.isEmbededCSS()) {
            this.writeCssFile();
         }

         this.auxinfo.getDiskStore().fileUpdated(this.tempFile);
         this.tempWriter.close();
      } catch (IOException e) {
         this.treatIOException(e, this._filename, true);
      } finally {
         this.auxinfo.getDiskStore().delete(this.tempFile);
      }

   }
}
