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

public class HtmlExporter extends AbstractExporter {

	protected ExportAuxInfo auxinfo;

	protected int pageHeight =  0;

	int NAVIGATOR_BAR_HEIGHT = HtmlConstant.NavigatorBarHeight;

	private final int unsetIndex = -1;
	protected final int ONE_PIXEL = 1;

	protected StringBuffer _cssBuffer;

	protected List _rstFileList = new ArrayList();

	// File name for export.
	protected String _filename;

	protected String _exportFileNameHeader;

	protected String _exportPath;

	protected Map _idToStyleTable = new HashMap();
	protected Map<String, String> keyframesTable = new HashMap();
	protected int keyFramesIndex = 0;
	protected Map _styleTable = new HashMap();
	protected Map _imgPool = new HashMap();

	protected HtmlParameter _params;
	protected int _resolution = -1;

	protected String _encoding = "UTF-8";

	protected List _drillDownPagesOfCurrentPage = new ArrayList();

	protected int _currentProcessPageCount = 0;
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

	HtmlDrillPageExporter _drillExporter = null;
	HashMap<Image, String> _imgIDCache = new HashMap<Image, String>();

	/**
	 * 输出对象
	 */
	private OutputStream outputStream;

	File tempFile;
	Map TOCMap = new HashMap();
	BufferedWriter tempWriter;
	ImageEngine imageEngine;
	HtmlExportCache exportCache;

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

	private int currentPageWidth = 0;
	private String htmlFileSuffix = ".html";

	@Deprecated
	protected boolean needChartJar = false;

	/**
	 * Exports every communicator in _commus into one HTML stream. It forces single-file, non-DHTML
	 * output without drill-down files and with external CSS.
	 */
	public List exportcommsHtmlBodyToStream(OutputStream htmlOut, OutputStream CSSOut, String exportPath) 
	throws ExpException, IOException, JRStopEngineException {
		exportCache = new HtmlExportCache(auxinfo, "html");
    	if (JRLog.isTrace(4)) {
    		JRLog.indent("HTML Exporter");
    		JRLog.trace(4, 4400001, "Export html body and CSS to streams with group comunicators"); 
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
			for ( int i = 0; i < _commus.length; i++ ) {

				_commu =  _commus[i];

				_ce = new CommEnumeration(_commu);
				while ( _ce.hasMoreElements() ) {
					ExportUtil.checkStop(_commu);
					DSPage page = (DSPage) _ce.nextElement();
					_currentProcessPageCount++;
					// The counter advances before the range check. Skipped and null pages
					// therefore still use up a page number, and the range applies to absolute
					// position. The counter is never reset here.
					if (!isInExportPageRange(_currentProcessPageCount)) {
						continue;
					}
					if (page == null) {
						if (JRLog.isTrace(4)) {
							JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
						}

						continue;
					}
					
					// Each page gets the value returned for the previous page, so pages follow one
					// another down the single stream.
					newPageTop = exportPage(page, newPageTop);
				}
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
		// CSS is written after the body because the buffer is filled while pages are exported.
		// getBytes() uses the platform default charset, not _encoding.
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

	public void exportToStream(OutputStream out) {

	}

	/**
	 * Same flow as exportcommsHtmlBodyToStream, but only for the single communicator _commu.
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
	 * The long cast on the first factor makes the whole product long. An int product would
	 * overflow, because 2*1024*1024*1024 = 2,147,483,648 is one more than Integer.MAX_VALUE. This
	 * caps each interim file at 2 GiB.
	 */
	private long maxInterimFileSize  = (long)2*1024*1024*1024;
	private RAFile interimRandomFile;
	private File interimFile;
	private PJFDataOutput interimOutput;
	//the input parameters to export of interim Result
	private Hashtable htmlParams = new Hashtable();
	private Hashtable userAuthTable = new Hashtable();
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
	 * Creates exportPath/interimResult_<n>.tmp, for example interimResult_2.tmp. The file is
	 * registered with the disk store and added to the result list.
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
		interimOutput = new PJFDataOutput(new FileBlockOutputStream(interimRandomFile));
		auxinfo.getDiskStore().fileUpdated(auxtocfile);

		_rstFileList.add(filename);
	}

	private void prepareInterimHeader() throws IOException, OutOfSpaceException {
		htmlParams.put("encoding", _encoding);
		htmlParams.put("isMultifile", (new Boolean(_params
				.IsExportToMultiFiles())).toString());
		htmlParams.put("isSection508", (new Boolean(_params.isSect508Html())).toString());
		
		openInterimFile(interimFileIndex);
		// Text goes through _encoding into the interim stream, so the positions read from
		// interimOutput are byte offsets.
		tempWriter = new BufferedWriter(new OutputStreamWriter(interimOutput, _encoding));
		interimOutput.seek(0);
		// Header layout: magic as long, plsFlag as boolean, then the file index int and a long
		// placeholder. indexHeaderPosition marks the int, so writeIndexTrailer can overwrite both
		// later.
		interimOutput.writeLong(fileMagic);
		//writting out the plsFlag value too..
		interimOutput.writeBoolean(plsFlag);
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
	 * Order matters: init, then the header (which opens file 1), then the data start position,
	 * then drill pages and body. The finally block closes the file handles even after a failure.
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

	private boolean samePageSize = false;
	private int lastPageHeight = 0;
	private int lastPageWidth = 0;

	private Hashtable fileIndexTable = new Hashtable();
	private long maxPageByteLength = 0;
	private int totalPageCount = 0;
	public Communicator[] _commus;

	public synchronized List exportBodyToIR() throws IOException, ExpException, OutOfSpaceException {

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 4400115);
		}
		_cssBuffer = getBaseCSS();

		_params.setIsExportToMultiFiles(false);
		_params.setDhtml(false);
		_params.setisPlsExporter(true);

		// All interim writes and the trailer are done under this lock on the current
		// interimOutput.
		synchronized (interimOutput) {
			try {
				// Starts with one interim file. It is updated on each rollover.
				fileIndexTable.put("idx_0", new Integer(interimFileIndex));

				for (int cxt = 0; cxt < _commus.length; cxt++) {

					_commu = _commus[cxt];
					_ce = new CommEnumeration(_commu, _params.getisPlsExporter());
					Hashtable auserAuthTabletemp;
					if (_commu.getPageACL() != null) {
						auserAuthTabletemp = _commu.getPageACL().getPLSTable();
					} else {
						auserAuthTabletemp = null;
					}
					// Each communicator replaces userAuthTable. The trailer writes whichever table
					// is set last.
					setUserAuthTable(auserAuthTabletemp, _currentProcessPageCount, _commu);
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, 4400116, new Integer(
								this.userAuthTable.size()));
					}	

					while (_ce.hasMoreElements()) {
						ExportUtil.checkStop(_commu);
						DSPage page = (DSPage) _ce.nextElement();
						_currentProcessPageCount++;
						long beginPosition = interimOutput.getPosition();

						if (JRLog.isTrace(6)) {
							JRLog.trace(6, 4400117,
									new Integer(_currentProcessPageCount));
							JRLog.trace(6, 4400118,
									new Long(beginPosition));
						}				

						// Rollover rule: the largest page written so far is the size estimate for
						// the next page. For example, a start of 2,147,000,000 plus a largest page
						// of 600,000 gives 2,147,600,000, which is over the cap, so a new file is
						// opened first. maxPageByteLength is 0 until the first page has been
						// written, so the first page never rolls over.
						if (((beginPosition + maxPageByteLength) > maxInterimFileSize)) {
							//reached the end of this interim input file -- close this and open the next one..
							//should create a new index header, there providing the index to the
							//pages which are present in this new file..
							
							interimRandomFile.close();
							interimOutput.close();
							interimFileIndex++;
							openInterimFile(interimFileIndex);
							tempWriter = new BufferedWriter(new OutputStreamWriter(interimOutput, _encoding));
							if (JRLog.isTrace(6)) {
								JRLog.trace(6, 4400119,
										new Integer(interimFileIndex));
							}
							fileIndexTable.put("idx_0", new Integer(
									interimFileIndex));
							// "idx_0" holds the number of interim files. "idx_N" holds the last
							// page count stored in file N. The file just closed ends at count - 1,
							// because the current page goes into the new file, where it starts at
							// position 0.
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

						// A null page still gets its "pg_" entry above, so page numbering keeps
						// its slot. Its recorded length comes out as zero.
						if (page == null) {

							if (JRLog.isTrace(4)) {
								JRLog.trace(4, 4400120, new Integer(
										_currentProcessPageCount));
							}
							continue;
						}

						ExportUtil.checkStop(_commu);
						_pageNum = page.getPageNum();
						//Placing the effort for identifying the page size differences..
						Rectangle area = page.getPageArea();
						Rectangle pageArea = new Rectangle(convertUnitToPixel((int)area.getX()),
								convertUnitToPixel((int)area.getY()), convertUnitToPixel((int)area.getWidth()),
								convertUnitToPixel((int)area.getHeight()));
						int pageWidth = (int) pageArea.getWidth();
						currentPageWidth = pageWidth;
						int pageHeight = (int) pageArea.getHeight();
						// The frame starts below the navigator bar height. Width and height are in
						// pixels after convertUnitToPixel.
						ExpRect pageFrame = new ExpRect(0, NAVIGATOR_BAR_HEIGHT,
								pageWidth, pageHeight);
						// background color
						Color bg = _commu.getHeaderInfo(0).background;
						pageFrame.setBgColor(bg);
						writeIndent();
						drawContainerHeader("pageFrame", pageFrame,
								"position:absolute;", null, null, false);

						String mainContentID = "mainContent" + _currentProcessPageCount;
						if(_params.isSect508Html() && _params.hasHyperlink()){
						indent();
						writeHtmlTag("<a id=\"" + mainContentID + "\" name=\"mainContent\" style=\"width:25px;\"></a>");
						deIndent();
						}
						
						// pagesInfo records a page only when its size differs from the previous
						// page. A reader must carry the last recorded size forward. Entries are
						// keyed by the DSPage page number, not by the process count.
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
						samePageSize = false;
						
						exportDSPage(page);
						long endPosition = interimOutput.getPosition();
						// Tracks the largest page so far for the rollover check.
						long fileLength = endPosition - beginPosition;
						if(maxPageByteLength < fileLength)
						{
							maxPageByteLength = fileLength;
						}

						//exporting the corresponding drilldown pages 
						exportDrillPages();
						
						// Flushing after each page pushes the buffered text into interimOutput.
						// The next page's start position then lies past this page.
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

			// Sentinel entry: it holds the end of the last page. The length of page n can then be
			// read as pg_(n+1) - pg_n.
			addressIndex.put("pg_" + (_currentProcessPageCount + 1), new Long(
					interimOutput.getPosition()));//dummy entry for addressIndex search

			addressIndex.put("total", new Long(_currentProcessPageCount));
			fileIndexTable.put("idx_" + interimFileIndex, new Integer(
					_currentProcessPageCount));

			writeCssFile();
			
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
	private void setUserAuthTable(Hashtable auserAuthTabletemp, int _currentProcessPageCount, Communicator com) {
		userAuthTable = auserAuthTabletemp;

	}
	/**
	 * Adds pageOffset to every Integer value and keeps the keys. For example, {a=3} with offset 10
	 * becomes {a=13}. A non-Integer value throws ClassCastException.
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
	 * The trailer is written to the current (last) interim file in this order: user auth table,
	 * html params, page sizes, file index. After it comes the block-address table holding the
	 * start of each of those sections. aTbegin is where that block-address table begins.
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
		if(interimFileIndex > 1)
		{
			// With several files, the header lives in file 1, so it is reopened before patching.
			openInterimFile(1);
		}
		// This patches the placeholder written in prepareInterimHeader. It writes the final file
		// count and the trailer start in place of 1000.
		interimOutput.seek(this.indexHeaderPosition);
		interimOutput.writeInt(interimFileIndex);
		interimOutput.writeLong(aTbegin);
		interimOutput.flush();
	}
	private void writeAddressIndex(PJFDataOutput rafWriter, Hashtable addressIndex) 
	throws IOException {
		Object key;
		Enumeration keys = addressIndex.keys();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400126, new Integer(addressIndex
					.size()));
		}
		// Format: a count, then (UTF key, int) pairs. Hashtable order is unspecified, so readers
		// must match entries by key. Values must be Integer. Writing goes to interimOutput, which
		// is the stream the only caller passes in.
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
	 * Format: a count, then for each entry a UTF key, an int length and that many ints. Expects a
	 * non-null table whose values are int[].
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
	 * Format: a count, then (UTF key, UTF value) pairs. Values must be String.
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
	
}
