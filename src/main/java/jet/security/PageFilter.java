package jet.security;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.ImgInfo;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.rptengine.JCommunicator;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;
import jet.util.nls.INLSMap;

/**
 * A communicator that exposes only the selected pages of another
 * communicator and delegates everything else to it.
 */
public class PageFilter implements Communicator {
	private Communicator originalComm;
	private int[] pageNums;
	boolean bPreDefinedCol = false;
	boolean bFastPass = false;

	/**
	 * Constructor
	 * @param original	the original communicator.
	 * @param pageNums	the page numbers is shown to user.
	 */
	public PageFilter(Communicator original, int[] pageNums) {
		originalComm = original;
		this.pageNums = pageNums;
	}

	public boolean isPreDefinedCol() {
		return bPreDefinedCol;
	}

	public void setPreDefinedCol(boolean isPreDefinedCol) {
		this.bPreDefinedCol = isPreDefinedCol;
	}

	/**
	 * num is a zero-based index into the selection, and the original page number stored there is
	 * returned.
	 */
	public int getPageNum(int num) {
		return pageNums[num];
	}

	public ReportHeaderInfo getHeaderInfo(int subidx) {
		return originalComm.getHeaderInfo(subidx);
	}

	public Hashtable getTemplates(int subidx) {
		return originalComm.getTemplates(subidx);
	}

	public JDbBufferCursor getDbBuffer(int subidx) {
		return originalComm.getDbBuffer(subidx);
	}

	public DSDataStreamable getDataStream(int subidx) throws JRStopEngineException {
		// Only sub-dataset 0 is wrapped, so that its data stream sees just the selected pages.
		// Other sub-datasets pass through unfiltered.
		return (subidx == 0) ?
					(DSDataStreamable)new DataStreamFilter(originalComm, (DataStream)originalComm.getDataStream(subidx), pageNums)
					:originalComm.getDataStream(subidx);
	}

	public DSDataStreamable getDataStream(DSDataStreamable ds, int branchIdx) {
		return originalComm.getDataStream(ds, branchIdx);
	}

	/**
	 * Page numbers here are 1-based positions in the filtered list. When this filter wraps another
	 * PageFilter, the number is passed through unmapped and this filter's own list is not applied.
	 */
	public DSPage getPage(int pnum) throws JRStopEngineException {
		if (originalComm instanceof PageFilter)
			return originalComm.getPage(pnum);
		// A position past the end of the list gives null. Zero or a negative position indexes
		// outside the array and throws instead.
		if (pnum > getPageNum())
			return null;
		return originalComm.getPage(pageNums[pnum - 1]);
	}

	public InputStream getRecordBlock(int recordNum, int subidx) {
		return originalComm.getRecordBlock(recordNum, subidx);
	}

	public InputStream getIndexColumn(DbColDesc coldesc) {
		return originalComm.getIndexColumn(coldesc);
	}

	public InputStream getIndexColumn(int colIndex) {
		return originalComm.getIndexColumn(colIndex);
	}

	public InputStream getIndexPages(DbValue value) {
		return originalComm.getIndexPages(value);
	}

	public int getPageNum() {
		return pageNums.length;
	}

	public boolean isEngineFinished() {
		return originalComm.isEngineFinished();
	}

	public int getSubIdx(DSTemplatible template) {
		return originalComm.getSubIdx(template);
	}

	public DSLeafGroup getGroupBranch(int subidx, int leafidx) {
		return originalComm.getGroupBranch(subidx, leafidx);
	}

	public Vector getLeafGroupIndexes(int subidx) {
	    return originalComm.getLeafGroupIndexes(subidx);
    }

	/**
	 * Get entire group branches.
	 * @param subidx	the sub dataset index.
	 * @return			the entire branches.
	 */
	public DSLeafGroup[][] getAllGroupBranch(int subidx) {
		return originalComm.getAllGroupBranch(subidx);
	}

	/**
	 * get drill down page
	 */
	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx, short templateIndex, int branchIdx) throws JRStopEngineException {
		return originalComm.getDrillDownPage(subidx, pageIdx, recordIdx, templateIndex, branchIdx);
	}

	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx,
			short templateIndex, int branchIdx,
			int drillSecType, String largeGrpValue, String smallGrpValue) throws JRStopEngineException {
		return originalComm.getDrillDownPage(subidx, pageIdx, recordIdx, templateIndex, branchIdx,
				drillSecType, largeGrpValue, smallGrpValue);
	}

	/**
	 * Gets big blob data.
	 *
	 * @param subidx	the sub dataset index.
	 * @param blobidx	the blob index within all blob record.
	 * @param entry		the blob entry.
	 * @return the inputstream of the blob.
	 */
	public InputStream getBlob(int subidx, int blobidx, long entry) {
		return originalComm.getBlob(subidx, blobidx, entry);
	}

	/**
	 * Searches the text forward, starting at the given page.
	 *
	 * @param text      the search key.
	 * @param begPage   the search start page number.
	 * @return the find result.
	 */
	public FindResult findNext(String text, int begPage, boolean matchWholeWord, boolean matchCase) throws JRStopEngineException {
		// The search is delegated unfiltered, so begPage and the returned result refer to the
		// original communicator's pages, not to positions in this filter.
		return originalComm.findNext(text, begPage, matchWholeWord, matchCase);
	}

	/**
	 * Searches the text backward, starting at the given page.
	 *
	 * @param text      the search key.
	 * @param begPage   the search start page number.
	 * @return the find result.
	 */
	public FindResult findPrev(String text, int begPage, boolean matchWholeWord, boolean matchCase) {
		return originalComm.findPrev(text, begPage, matchWholeWord, matchCase);
	}

	/**
	 * give up the allocated memory.
	 */
	public void clearMem() {
		originalComm.clearMem();
	}

	/**
	 * get the content output file.
	 *
	 * @return the content file.
	 */
	public RandomInputable getContent() {
		return originalComm.getContent();
	}

	/**
	 * set current resolution for show page.
	 * @param res    the current resoluton for show page.
	 */
	public void setResolution(int res) {
		originalComm.setResolution(res);
	}

	public int getResolution() {
		return originalComm.getResolution();
	}

	public void initFonts() throws IOException {
		originalComm.initFonts();
	}

	public void makeChartDataset(int subIdx, DSChartDataset set) {
		originalComm.makeChartDataset(subIdx, set);
	}

	/**
	 * Gets current record size.
	 *
	 * @param subIdx    the sub dataset index.
	 * @return the record size.
	 */
	public int sizeOfRecord(int subIdx) {
		return originalComm.sizeOfRecord(subIdx);
	}

	/**
	 * Tests whether the sub-report is a main one.
	 *
	 * @param subIdx	the sub-dataset id.
	 * @return <code>true</code> if it is, <code>false</code> vice-versa.
	 */
	public boolean isMain(int subIdx) {
		return originalComm.isMain(subIdx);
	}

	/**
	 * Gets the communicator of sub-report.
	 *
	 * @param idx   the sub-report index.
	 * @return the communicator of the sub-report.
	 */
	public Communicator getLinkedComm(int idx) {
		return originalComm.getLinkedComm(idx);
	}

	/**
	 * Gets the page of the sub-report in the main report.
	 *
	 * @param keyIdx    the given key index.
	 * @return the index of sub-report in the main report.
	 */
	public int getLinkedPage(int keyIdx) throws JRStopEngineException {
		return originalComm.getLinkedPage(keyIdx);
	}

	/**
	 * Gets the information about sub-report.
	 *
	 * @param keyIdx    the index of sub-report.
	 * @return the information about sub-report.
	 */
	public String getLinkedInfo(int keyIdx) {
		return originalComm.getLinkedInfo(keyIdx);
	}

	/**
	 * Gets the total page number of the main report and linked reports,
	 * counting only the filtered pages of the main report.
	 *
	 * @return the page number.
	 */
	public int getPhysicalTotalPageNum() {
		// The main report's page count is swapped for the filtered count, and the linked reports'
		// pages are kept. For example, 10 main pages plus 5 linked pages, with 3 pages selected,
		// gives 15 + 3 - 10 = 8.
		Communicator comm = getOriginalComm();
		return comm.getPhysicalTotalPageNum() + pageNums.length - comm.getPageNum();
	}

	/**
	 * Gets current locale.
	 *
	 * @return the current locale.
	 */
	public Locale getLocale() {
		return originalComm.getLocale();
	}

	/**
	 * Gets current encoding.
	 *
	 * @return the current encoding.
	 */
	public String getEncoding() {
		return originalComm.getEncoding();
	}

	/**
	 * Gets current time zone.
	 *
	 * @return the current time zone.
	 */
	public TimeZone getTimeZone() {
		return originalComm.getTimeZone();
	}

	public boolean isFastPass() {
		return bFastPass;
	}

	public DSPage getFastPassPage(int pnum) {
		return null;
	}

	/**
	 * A total of zero or less is returned as -1 rather than as a page count.
	 */
	public int getNumberOfPages() {
	    return getPhysicalTotalPageNum() > 0 ? getPhysicalTotalPageNum() : -1;
    }

	/* (non-Javadoc)
	 * @see jet.datastream.Communicator#getLinkComms()
	 */
	public Vector getLinkComms() {
		return originalComm.getLinkComms();
	}

	/**
	 * Get the specified page format of the page to be rendered.
	 *
	 * @param pageIndex the zero based index of the page
	 * whose pageFormat is being requested
	 * @return the size and orientation of the requested page
	 * @exception IndexOutOfBoundsException if the page
	 * does not exist.
	 */
	public PageFormat getPageFormat(int pageIndex) {
		PageFormat pf = new PageFormat();

		// Indexes run over the filtered main pages first, then over each linked communicator in
		// the order getLinkComms returns them.
		if (pageIndex < getPhysicalTotalPageNum()) {
			Paper paper = new Paper();
			DSPage page = null;

			int mainNum = getPageNum();

			if (pageIndex < mainNum) {
				try {
					page = getPage(pageIndex + 1);
				} catch (JRStopEngineException e) {
					// This method declares no checked exception, so a cancelled engine run is
					// reported as an IndexOutOfBoundsException.
					throw new IndexOutOfBoundsException("Task has been cancelled.");
				}
			} else {
				Vector vLinkedComms = getLinkComms();

				if (vLinkedComms != null)
				{
					// offer is the first index that belongs to the current linked communicator.
					// With 3 main pages and linked reports of 4 and 2 pages, index 5 gives 5 - 3 =
					// 2, which is page 3 of the first linked report. Index 8 moves offer to 7 and
					// gives page 2 of the second.
					int offer = mainNum;
					int pn = 0;

					for (int i = 0; i < vLinkedComms.size(); i++)
					{
						Communicator comm = (Communicator)vLinkedComms.elementAt(i);
						int subNum = comm.getPageNum();

						if (pageIndex - offer < subNum)
						{
							try {
								page = comm.getPage(pageIndex + 1 - offer);
							} catch(JRStopEngineException e) {
								throw new IndexOutOfBoundsException("Task has been cancelled.");
							}
							break;
						}

						offer += comm.getPageNum();
					}
				}
			}

			Rectangle pageArea = page.getPageArea();
			Rectangle printableArea = page.getPrintableArea();
			int orien = PageFormat.PORTRAIT;
			// Page and printable areas are converted to pixels at the original communicator's
			// current resolution, so setResolution changes the paper this method builds.
			paper.setSize(Unit.convertUnitToPixel(pageArea.width,originalComm.getResolution()),
						  Unit.convertUnitToPixel(pageArea.height,originalComm.getResolution()));
			paper.setImageableArea(Unit.convertUnitToPixel(printableArea.x,originalComm.getResolution()),
								   Unit.convertUnitToPixel(printableArea.y,originalComm.getResolution()),
								   Unit.convertUnitToPixel(printableArea.width,originalComm.getResolution()),
								   Unit.convertUnitToPixel(printableArea.height,originalComm.getResolution()));

			// A page wider than it is tall is printed as landscape. On Mac OS running on PowerPC
			// the reverse landscape orientation is used instead.
			if (pageArea.width > pageArea.height)
			{
				if (System.getProperty("os.name").toLowerCase().equals("mac os")&&
					System.getProperty("os.arch").toLowerCase().equals("powerpc"))
				{
					orien = PageFormat.REVERSE_LANDSCAPE;
				}
				else
				{
					orien = PageFormat.LANDSCAPE;
				}
			}

			pf.setPaper(paper);
			pf.setOrientation(orien);
		} else {
			throw new IndexOutOfBoundsException();
		}

		return pf;
	}

	/**
	 * Gets the page at the specified zero based index as a printable.
	 *
	 * @param pageIndex the zero based index of the page
	 * @return the page to be printed
	 * @exception IndexOutOfBoundsException
	 * thrown when the task has been cancelled.
	 */
	public Printable getPrintable(int pageIndex) {
		// The lookup follows the same order as getPageFormat, with main pages first and then each
		// linked report in turn. Both methods must be changed together.
		int mainNum = getPageNum();
		DSPage page = null;

		if (pageIndex < mainNum) {
			try {
				page = getPage(pageIndex + 1);
			} catch (JRStopEngineException e) {
				throw new IndexOutOfBoundsException("Task has been cancelled.");
			}
		} else {
			Vector vLinkedComms = getLinkComms();

			if (vLinkedComms != null)
			{
				int offer = mainNum;
				int pn = 0;

				for (int i = 0; i < vLinkedComms.size(); i++)
				{
					Communicator comm = (Communicator)vLinkedComms.elementAt(i);
					int subNum = comm.getPageNum();

					if (pageIndex - offer < subNum)
					{
						try {
							page = comm.getPage(pageIndex + 1 - offer);
						} catch(JRStopEngineException e) {
							throw new IndexOutOfBoundsException("Task has been cancelled.");
						}
						break;
					}

					offer += comm.getPageNum();
				}
			}
		}

		page.setLastPage((pageIndex + 1) >= getPhysicalTotalPageNum());

		return page;
	}


	/**
	 * pageIdx is a 1-based position in the filtered list and is turned into the original page
	 * number before delegating. A nested PageFilter receives it unchanged.
	 */
	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx, short templateIndex, int branchIdx, JRObjectResult obj) throws JRStopEngineException {
		if (originalComm instanceof PageFilter)
			return originalComm.getDrillDownPage(subidx, pageIdx, recordIdx, templateIndex, branchIdx, obj);
		else
			return originalComm.getDrillDownPage(subidx, pageNums[pageIdx - 1], recordIdx, templateIndex, branchIdx, obj);
	}

    /**
     * @return the JetStream TOC root
     */
    public DSTOC getDSTOC() {
        return originalComm.getDSTOC();
    }

	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx,
			short templateIndex, int branchIdx,
			int drillSecType, String largeGrpValue, String smallGrpValue,
			JRObjectResult obj) {
		return null;
	}

	public Hashtable getParameterBuffer() {
		return null;
	}

    public boolean isBeStopping(){
        return false;
    }

    public void setBeStopping(boolean beStopping){}

	public void setFieldNLSManager(JFieldValueNLSManager manager){

	}

	public JFieldValueNLSManager getFieldNLSManager() {
		return null;
	}

	/**
	 * This walks down to the innermost communicator that is not a PageFilter. originalComm is
	 * left as it is.
	 */
	public Communicator getOriginalComm() {
		Communicator comm = originalComm;
		while (comm instanceof PageFilter) {
			comm = ((PageFilter)comm).getOriginalComm();
		}
		return comm;
	}

	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return null;
	}

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager) {

	}

	public boolean isHighPrecision() {
		return originalComm.isHighPrecision();
	}

	public int getTotalPageNumber(int dsIndex) {
		return 0;
	}

	public boolean isFinish() {
		return true;
	}

	public int getFromEncoding() {
		return originalComm.getFromEncoding();
	}

	public int getToEncoding() {
		return originalComm.getToEncoding();
	}

	public int getTotalRecordsOfQuery(int queryID, boolean totalOrFetch) {
		return 0;
	}

	public boolean totalRecordsNull() {
		return false;
	}

	/**
	 * These calls cast the innermost communicator to JCommunicator. A chain ending in any other
	 * Communicator throws ClassCastException here.
	 */
	public Hashtable getChartSummaryInfo(int subIdx, int templateIdx) {
		return ((JCommunicator)getOriginalComm()).getChartSummaryInfo(subIdx,templateIdx);
	}

	public Hashtable getFldSummaryInfo(int subIdx, int templateIdx) {
		return ((JCommunicator)getOriginalComm()).getFldSummaryInfo(subIdx,templateIdx);
	}

	public Hashtable getparamsSting() {
		return ((JCommunicator)getOriginalComm()).getparamsSting();
	}

	public boolean chartInDirtyPages(int pageNum) {
		return false;
	}

	public void waitFinished() {
		((JCommunicator)getOriginalComm()).waitFinished();
	}

	public void makeChartStringValue(DSChartDataset set) {
		((JCommunicator)getOriginalComm()).makeChartStringValue(set);
	}

	public PageACL getPageACL() {
		return originalComm.getPageACL();
	}

	/**
	 * This also relies on the innermost communicator being a JCommunicator.
	 */
	public List getListRunTimeInfo(int subInx, String templateName) {
		return ((JCommunicator)getOriginalComm()).getListRunTimeInfo(subInx, templateName);
	}

	public JDbBufferData[] getFilterControlValueList(DSTemplatible template, String columnName, int subIndex) {
		return ((JCommunicator)getOriginalComm()).getFilterControlValueList(template, columnName, subIndex);
	}

	public ExportTimeInfo getExportTimeInfo() {
		return originalComm.getExportTimeInfo();
	}

	public ImgInfo getImgInfoInMainRpt() {
		return originalComm.getImgInfoInMainRpt();
	}

	public JFieldValueNLSManager getFiledNlsManager(int subIdx) {
		return originalComm.getFiledNlsManager(subIdx);
	}

	public JFieldValueNLSManager getCatalogNlsManager(int subIdx) {
		return originalComm.getCatalogNlsManager(subIdx);
	}

	public String getCatalogNlsPrefix(String key) {
		return originalComm.getCatalogNlsPrefix(key);
	}

	public List<String> getCatalogNlsPrefixList(String key) {
		return originalComm.getCatalogNlsPrefixList(key);
	}

	public INLSMap getINLSMap(int subIndex) {
		return ((JCommunicator)getOriginalComm()).getINLSMap(subIndex);
	}

	public Hashtable<Integer, INLSMap> getINLSMaps(){
		return ((JCommunicator)getOriginalComm()).getINLSMaps();
	}

	public short getSubIdxOfRpt(short subIdxOfComp) {
		return originalComm.getSubIdxOfRpt(subIdxOfComp);
	}

	public DSTemplatible popHTMLParsedJetObject(int key) {
		return null;
	}

	public void pushHTMLParsedJetObject(int key,DSTemplatible jetObj){
			
	}
}
