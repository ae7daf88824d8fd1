/*
 * Serves pages, data buffers, group trees, linked reports and NLS lookups from a stored report
 * result by delegating to the RSTBlockReader given at construction. Sub-report data streams are
 * built lazily per index and cached in dataStreams. Linked communicators are cached per instance
 * in vLinkedComms and also in a static table that every instance shares. Page methods add the main
 * report's page count to those of the cached linked communicators, mapping one zero-based global
 * index to one report's one-based page. clearMem releases the linked communicators and the stream
 * cache; many other Communicator methods here return fixed values (true, false, 0 or null) or
 * throw Error.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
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
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartDataset;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroupList;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.IllegalImgInfoException;
import jet.datastream.ImgInfo;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.datastream.util.DSTool;
import jet.log.JRLogger;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.security.PageACL;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RandomInputable;
import jet.util.nls.INLSMap;

public class PJFCommunicator implements Communicator {

	/**
	 * Source of every page, buffer, header and table this class returns; assigned once in the
	 * constructor.
	 */
	private final RSTBlockReader rstReader;

	private static final JRLogger logger = JRLogger.getLogger(PJFCommunicator.class.getName());
	
	/**
	 * One slot per report counted by the reader: slot 0 holds the main DataStream and other slots
	 * hold DSSubStream objects, all filled on demand by getDataStream.
	 */
	DSDataStreamable[] dataStreams;

	private Hashtable parallelInfoCache = new Hashtable(10);
	/**
	 * Pixels per unit used by getPageFormat when converting page and printable areas; starts at
	 * the toolkit default and can be changed with setResolution.
	 */
	private int resolution = Unit.getResolution();
	CommFinder commfinder = new CommFinder();
	/**
	 * Static, so it is shared by every instance; keyed by the decimal string of a linked report's
	 * entry position, which lets the idx-above-256 branch of getLinkedComm find communicators that
	 * any instance has loaded.
	 */
	static Hashtable hLinkedComms = new Hashtable();
	/**
	 * Stays null until getLinkedComm is first called with an index of 256 or less; it is then
	 * sized to the link count with null slots that are filled one at a time.
	 */
	Vector  vLinkedComms;
	/**
	 * Taken from the header of report 0 in getHeaderInfo, or set directly through
	 * setPreDefinedCol.
	 */
	boolean bPreDefinedCol = false;
	/**
	 * Record lookup by key; addItemInRecMap keeps the first record stored under a key.
	 */
	private Hashtable recordMap=new Hashtable(3);
	private int firstIdx = -1;
	private int lastIdx = -1;
	
	/**
	 * Copies the NLS lookup tables from the reader once. The export info's with-DS-object flag
	 * comes from the reader's Excel auto-format value when the reader has one; otherwise DSTool
	 * computes it from this communicator, which by then has all the fields above assigned.
	 */
	public PJFCommunicator(RSTBlockReader rstr) throws JRStopEngineException {
		rstReader = rstr;
		dataStreams = new DSDataStreamable[rstReader.getReportCount()];
		this.idxToRptPath = rstReader.getIdx2rptPath();
		this.subIdxToCatNlsPath = rstReader.getSubIdx2catNlsPath();
		this.catalogNlsPrefixTable = rstReader.getCatalogNlsPrefixTab();
		this.osfCatalogNlsPrefixTable = rstReader.getOSF_CatalogNlsPrefixTab();
		if(rstReader.getExcelAutoFormatIsRead()){
			getExportTimeInfo().getDSObjectQuickInfo().setWithDSObject(rstReader.getExcelAutoFormatValue());
		}else{
			getExportTimeInfo().getDSObjectQuickInfo().setWithDSObject(DSTool.isWithDSObject(this));
		}
	}
	
	/**
	 * Sets the map of field value NLS managers, keyed by NLS path.
	 */
	public void setfFieldNlsManagerMap(Hashtable<String, JFieldValueNLSManager> fieldNlsMap){
		this.fieldNlsManagerMap = fieldNlsMap;
	}
	
	/**
	 * get fieldValueNLSManager depends on subIdx.
	 * 
	 * If there is no index to report path table, the "FVNLS" entry is used.
	 * Returns null when no path is found or no manager map is set.
	 * @param subIdx
	 * @return
	 */
	public JFieldValueNLSManager getFiledNlsManager(int subIdx){
		String rptPath = null;
		if(null == this.idxToRptPath){
			rptPath = "FVNLS";
		}else{
			// The sub-index is boxed to match the table's Integer keys; a missing entry gives the
			// null return below.
			rptPath = this.idxToRptPath.get(new Integer(subIdx));
		}
		if(null == rptPath){
			if(JRLog.isError(2)){
				JRLog.error(2, "in PJFCommunicator,rptPath is null for rst version after v12, error in inner logic, need check more!");
			}
			return null;
		}
		if(null == this.fieldNlsManagerMap){
			return null;
		}
		return this.fieldNlsManagerMap.get(rptPath);
	}
	
	/**
	 * Builds a new ReportHeaderInfo for block idx by copying the block header's fields one by one.
	 */
	public ReportHeaderInfo getHeaderInfo(int idx) {

		RSTBlockHeader rstBlockHeader = null;
		try {
			rstBlockHeader = rstReader.getRSTBlockHeader(idx);
		} catch (VersionException e) {
			if(JRLog.isError(2)){
				JRLog.error(2,e);
			}
		}
		ReportHeaderInfo headerInfo = new ReportHeaderInfo();
		
		rstReader.getPageDecl();
		
		headerInfo.setPJFVersion(rstBlockHeader.PJFVerNo);
		headerInfo.setUDTVersion(rstBlockHeader.UDTVerNo);
		headerInfo.setUDTRevisionNo(rstBlockHeader.UDTRevNo);

		headerInfo.setie(rstBlockHeader.ie ? 1 : 0);
		// A transparent header gives a null background; otherwise the stored int is unpacked into
		// a Color.
		if (rstBlockHeader.transparent) {
			headerInfo.background = null;
		} else {
			headerInfo.background = new Color(rstBlockHeader.background);
		}

		// Only the main report's header sets the predefined-column flag, and it also updates this
		// instance's field that isPreDefinedCol returns.
		if (idx == 0) {
			headerInfo.setPreDefinedCol(rstBlockHeader.bPreDefineCo);
			bPreDefinedCol = rstBlockHeader.bPreDefineCo;
		}

		headerInfo.setExcelBufSize(rstBlockHeader.excelBufSize);

		headerInfo.setRootLabel(rstBlockHeader.rootLabel);
		headerInfo.setRowsPerSheet(rstBlockHeader.rowsPerSheet);
		headerInfo.setColWidthList(rstBlockHeader.colWidthList);
		headerInfo.setEmbFonts(rstBlockHeader.embFonts);

		headerInfo.setExcelSheetName(rstBlockHeader.excelSheetName);

		headerInfo.setPageBreakForExcel(rstBlockHeader.isExcelNoPageBreak);

		headerInfo.setRptDisplayName( rstBlockHeader.reportDisplayName);

		return headerInfo;
	}

	public Hashtable getTemplates(int subidx) {
		return rstReader.getTemplates(subidx);
	}

	/**
	 * Attaches a DSGroupList as the buffer's groupable the first time a real (non-fake) buffer
	 * without one is requested, so later calls return the same grouping.
	 */
	public JDbBufferCursor getDbBuffer(int idx) {
		JDbBufferCursor buffer = rstReader.getDBBuffer(idx);

		if (!(buffer instanceof FakeDbBufferCursor)
				&& buffer.getRecordModel().getGroupable() == null) {
			GroupReader groupReader;
			try {
				groupReader = getGroupReader(idx);
				if (groupReader != null) {
					// The leaf count is the number of groups at the leaf level of this
					// sub-report's parallel branch: for example, subidx 5 in a parallel run
					// starting at 4 is branch 1, and eachLevelCount is read at branch 1's leaf
					// group order.
					int leafCount = getGroupReader(idx).eachLevelCount[groupReader.getLeafGroupOrder(getParallelIndex(idx))];
					DSGroupList groupList = new DSGroupList(this, idx, leafCount);
					buffer.getRecordModel().setGroupable(groupList);
				}
			} catch (VersionException e) {
				if(JRLog.isError(2)){
					JRLog.error(2,e);
				}
			}
			
		}
		return buffer;
	}

	/**
	 * Pages are always read through stream 0, which is created on first use; pnum is one-based, as
	 * the callers below pass pageIndex + 1. Returns null when the reader raises VersionException.
	 */
	public synchronized DSPage getPage(int pnum) throws JRStopEngineException {
		try {
			return rstReader.readDSPage((DataStream) getDataStream(0), pnum);
		} catch (VersionException e) {
			if(JRLog.isError(2)){
				JRLog.error(2,e);
			}
			return null;
		}
	}

	public int getPageNum() {
		return rstReader.getPageDecl().pageCount;
	}

	public Locale getLocale() {
		return rstReader.getLocale();
	}
	
	public String getEncoding()
	{
		return rstReader.getEncoding();
	}

	public TimeZone getTimeZone() {
		return rstReader.getTimezone();
	}

	public void setResolution(int res) {
		resolution = res;
	}

	public int getResolution() {
		return resolution;
	}

	public boolean isPreDefinedCol() {
		return bPreDefinedCol;
	}

	public void setPreDefinedCol(boolean isPreDefinedCol) {
		bPreDefinedCol = isPreDefinedCol;
	}

	
	/**
	 * get physical total page number
	 * @return
	 */
	public int getPhysicalTotalPageNum() {
		try {
			return rstReader.getPhysicalTotalPageNum();
		} catch (VersionException e) {
			logger.error("get physical tatal page number error",e);
			return 0;
		}
	}
	
	/**
	 * get total page number of all reports
	 * @return
	 */
	public int getNumberOfPages() {
		// A non-positive count, including the 0 returned after a read error, is reported as -1.
		int pageNumber = getPhysicalTotalPageNum();
		return pageNumber > 0 ? pageNumber : -1;
	}
	
	public void close() {
		rstReader.close();
	}
	
	/**
	 * Synchronized so that each slot gets exactly one stream object; an index outside the reader's
	 * report count throws ArrayIndexOutOfBoundsException.
	 */
	public synchronized DSDataStreamable getDataStream(int subidx) {
		if (dataStreams[subidx] == null) {
			if (subidx == 0) {
				dataStreams[subidx] = new DataStream(this);
			} else {
				dataStreams[subidx] = new DSSubStream(this, subidx);
			}
		}
		return dataStreams[subidx];
	}

	/**
	 * Finds the slot that holds ds by identity and returns the stream branchIdx slots after it: ds
	 * in slot 3 with branchIdx 2 gives stream 5. Returns null when ds is not cached.
	 */
	public synchronized DSDataStreamable getDataStream(DSDataStreamable ds,
			int branchIdx) {
		for (int i = 0; i < dataStreams.length; i++) {
			if (dataStreams[i] == ds) {
				return getDataStream(i + branchIdx);
			}
		}
		return null;
	}

	/**
	 * Gets a template's sub-report index from the reader's name table, or -1 when the name is not
	 * listed.
	 */
	public int getSubIdx(DSTemplatible template) {
		Integer index;
		String name;
		
		// Readers at version 262145 or above name the sub-report by the "RunTimeInstName"
		// property; older ones use "Report".
		if (rstReader.getVersionNumber() >= 262145){
			name = (String) template.getPropertyByName("RunTimeInstName").getObject();
		} else {
			name = (String) template.getPropertyByName("Report").getObject();
		}
		
		if ((index = (Integer) rstReader.getSubNameIndex().get(name)) != null) {
			return index.intValue();
		}
		return -1;
	}
 
	/**
	 * The branch is derived from the parallel position of subidx, whereas the overload below takes
	 * it explicitly.
	 */
	public DSLeafGroup getGroupBranch(int subidx, int leafidx) {
		try {
			GroupReader groupTool = getGroupReader(subidx);
			int leafgorder = groupTool.getLeafGroupOrder(getParallelIndex(subidx));
			return groupTool.getLeaf(leafgorder, leafidx);
		} catch (VersionException e) {
			if(JRLog.isError(2)){
				JRLog.error(2,e);
			}
			return null;
		}
	}

	public DSLeafGroup getGroupBranch(int subidx, int branchIdx, int leafidx) {
		try {
			GroupReader groupTool = getGroupReader(subidx);
			int leafgorder = groupTool.getLeafGroupOrder(branchIdx);
			return groupTool.getLeaf(leafgorder, leafidx);
		} catch (VersionException e) {
			if(JRLog.isError(2)){
				JRLog.error(2,e);
			}
			return null;
		}
	}
	
	/**
	 * Returns the group reader's own two-dimensional array, or null when the report has no group
	 * reader.
	 */
	public DSLeafGroup[][] getAllGroupBranch(int subidx) {
		try {
			GroupReader groupTool = getGroupReader(subidx);
			if(groupTool == null){
				return null;
			}
			return groupTool.groups.groups;
		} catch (VersionException e){
			if(JRLog.isError(2)){
				JRLog.error(2,e);
			}
			return null;
		}

	}
	
	/**
	 * The drill-down overloads hand this communicator to commfinder; clearMem sets commfinder to
	 * null, so these calls need a communicator that has not been cleared.
	 */
	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx,
			short templateIdx, int branchIdx) throws JRStopEngineException {
		return commfinder.getDrillDownPage(this, subidx, pageIdx, recordIdx,
				templateIdx, branchIdx);
	}

	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx,
			short templateIndex, int branchIdx, int drillSecType,
			String largeGrpValue, String smallGrpValue)
			throws JRStopEngineException {
		return commfinder.getDrillDownPage(this, subidx, pageIdx, recordIdx,
				templateIndex, branchIdx, drillSecType, largeGrpValue,
				smallGrpValue);
	}

	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx,
			short templateIdx, int branchIdx, JRObjectResult obj)
			throws JRStopEngineException {
		return commfinder.getDrillDownPage(this, subidx, pageIdx, recordIdx,
				templateIdx, branchIdx, obj);
	}

	/**
	 * idx encodes two lookups. Above 256, idx - 257 selects a link key and only the shared static
	 * table is consulted; for example 258 reads key 1. Otherwise idx is one-based: 0 returns this,
	 * and 3 reads slot 2, loading it from the reader on first use. Returns null when the report
	 * has no linked reports.
	 */
	public Communicator getLinkedComm(int idx) {
		Communicator ret = null;
		if (rstReader.getLinkReortCount() != 0) {
			long start;
			if (idx > 256) {
				idx -= 257;
				start = rstReader.getLinkKey(idx);
				ret = (Communicator) hLinkedComms.get("" + start);
			} else {
				if (--idx == -1) {
					return this;
				}
				if (null == vLinkedComms) {
					int linkSize = rstReader.getLinkReortCount();
					vLinkedComms = new Vector(linkSize);
					vLinkedComms.setSize(linkSize);
				}
				if (!vLinkedComms.isEmpty()) {
					ret = (Communicator) vLinkedComms.elementAt(idx);
				}
				if (null == ret) {
					try {
						ret = rstReader.getLinkCommunicator(idx);
					} catch (VersionException e) {
						logger.error("get link communicator error",e);
					}
					// The entry position becomes the shared key, so other instances reach this
					// communicator through the above-256 branch.
					start = rstReader.getLinkReportsEntry(idx);
					vLinkedComms.setElementAt(ret, idx);
					hLinkedComms.put("" + start, ret);
				}
			}
			return ret;
		}
		return null;
	}

	/**
	 * Prefixes of linked-target strings: "Integer:" marks a page number, and "String:" has its
	 * length stripped by getLinkedInfo.
	 */
	String integerString = "Integer:";
	
	String charString = "String:";

	private JFieldValueNLSManager defaultNlsManager;

	/**
	 * -1 means page 1, an index past the targets gives -1, "Integer:12" gives 12, and any other
	 * target gives 1.
	 */
	public int getLinkedPage(int keyIdx) {
		if (keyIdx == -1) 
			return 1;
		String[] linkedTargets = getLinkedTargets();
		if ((keyIdx >= linkedTargets.length || keyIdx == -1))
			return -1;
		return linkedTargets[keyIdx].startsWith(integerString) ? new Integer(linkedTargets[keyIdx]
				.substring(integerString.length())).intValue()
				: 1;
	}

	/**
	 * Returns null for -1 or an index past the end; otherwise drops the first seven characters,
	 * the length of "String:", whatever they are.
	 */
	public String getLinkedInfo(int keyIdx) {
		String[] linkedTargets = getLinkedTargets();
		return (keyIdx >= linkedTargets.length || keyIdx == -1) ? null
				: linkedTargets[keyIdx].substring(charString.length());
	}

	public Vector getLinkComms() {
		return vLinkedComms;
	}

	public void saveTo(String fileName) throws VersionException {
		rstReader.saveTo(fileName);

	}

	/**
	 * Report 0 is main; another sub-report counts as main only when the first parallel run starts
	 * at 0 and subIdx lies inside it. With paraPos {0,5} and paraLen {3,2}, sub-report 2 is main
	 * and 3 is not.
	 */
	public boolean isMain(int subIdx) {
		//main report
		if (subIdx == 0) {
			return true;
		}
		
		ParallelInfo parallelInfo = getParallelInfo();
		int[] startIndex = parallelInfo.paraPos;
		if (startIndex != null && startIndex.length > 0 && startIndex[0] == 0) {
			int[] parallelLen = parallelInfo.paraLen;
			if (subIdx < parallelLen[0]) {
				return true;
			}
		}
		return false;
	}

	public DSTOC getDSTOC() {
		return rstReader.getDSTOC();
	}

	/**
	 * JRInterruptedException is logged and rethrown to stop the cleanup; any other exception is
	 * logged and skipped, so the loop still empties every stream slot.
	 */
	public void clearMem() {
		try {
			clearLinkedComms();
		} catch (JRInterruptedException e) {
			logger.error("clear link error",e);
			throw e;
		}catch (Exception e) {
			logger.error("clear link error",e);
		}
		for (int i = 0; i < dataStreams.length; i++) {
			try{
				// Only slot 0 has clearMem called on it; other slots are just dropped.
				if (i == 0) {
					((DSSubStream) dataStreams[0]).clearMem();
				}
			} catch (JRInterruptedException e) {
				logger.error("clear datastream error",e);
				throw e;
			}catch (Exception e) {
				logger.error("clear datastream error",e);
			}
			dataStreams[i] = null;
		}
		commfinder = null;
	}

	/**
	 * pageIndex is zero-based over the main report's pages followed by those of each cached linked
	 * report. With 10 main pages and linked reports of 4 and 6 pages, index 15 skips the first
	 * link (15 - 10 = 5 is not below 4), so offer becomes 14 and page 2 of the second link is
	 * returned. An index at or past the physical total throws IndexOutOfBoundsException.
	 */
	public PageFormat getPageFormat(int pageIndex) {
		PageFormat pf = new PageFormat();
		if (pageIndex < getPhysicalTotalPageNum()) {
			Paper paper = new Paper();
			DSPage page = null;
			int mainNum = getPageNum();
			if (pageIndex < mainNum) {
				try {
					page = getPage(pageIndex + 1);
				} catch (JRStopEngineException e) {
					JRLog.error(2,e);
				}
			} else {
				if (vLinkedComms != null) {
					int offer = mainNum;
					for (int i = 0; i < vLinkedComms.size(); i++) {
						Communicator comm = (Communicator) vLinkedComms
								.elementAt(i);
						int subNum = comm.getPageNum();
						if (pageIndex - offer < subNum) {
							try {
								page = comm.getPage(pageIndex + 1 - offer);
								break;
							} catch (JRStopEngineException e) {
								JRLog.error(2,e);
								break;
							}
						}
						offer += comm.getPageNum();
					}
				}
			}
			Rectangle pageArea = page.getPageArea();
			Rectangle printableArea = page.getPrintableArea();
			int orien = PageFormat.PORTRAIT;
			// Page and printable areas are stored in units and converted to pixels at the current
			// resolution.
			paper.setSize(
					Unit.convertUnitToPixel(pageArea.width, resolution),
					Unit.convertUnitToPixel(pageArea.height, resolution));
			paper.setImageableArea(Unit.convertUnitToPixel(printableArea.x,
					resolution), Unit.convertUnitToPixel(printableArea.y,
					resolution), Unit.convertUnitToPixel(printableArea.width,
					resolution), Unit.convertUnitToPixel(printableArea.height,
					resolution));

			// A page wider than tall is landscape; it becomes reverse landscape only when os.name
			// is "mac os" and os.arch is "powerpc".
			if (pageArea.width > pageArea.height) {
				if (System.getProperty("os.name").toLowerCase().equals(
						"mac os")
						&& System.getProperty("os.arch").toLowerCase().equals(
								"powerpc")) {
					orien = PageFormat.REVERSE_LANDSCAPE;
				} else {
					orien = PageFormat.LANDSCAPE;
				}
			}

			pf.setPaper(paper);
			pf.setOrientation(orien);
			return pf;
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Uses the same global-to-local page mapping as getPageFormat, but with no upper-bound check
	 * before the page is used.
	 */
	public Printable getPrintable(int pageIndex)
			throws IndexOutOfBoundsException {
		int mainNum = getPageNum();
		DSPage page = null;
		if (pageIndex < mainNum) {
			try {
				page = getPage(pageIndex + 1);
			} catch (JRStopEngineException e) {
				JRLog.error(2,e);
			}
		} else {
			if (vLinkedComms != null) {
				int offer = mainNum;
				for (int i = 0; i < vLinkedComms.size(); i++) {
					Communicator comm = (Communicator) vLinkedComms
							.elementAt(i);
					int subNum = comm.getPageNum();
					if (pageIndex - offer < subNum) {
						try {
							page = comm.getPage(pageIndex + 1 - offer);
							break;
						} catch (JRStopEngineException e) {
							JRLog.error(2,e);
							break;
						}
					}
					offer += comm.getPageNum();
				}
			}
		}
		// The page is flagged as last when pageIndex + 1 reaches the physical total page
		// count.
		page.setLastPage(pageIndex + 1 >= getPhysicalTotalPageNum());
		return page;
	}

	public boolean isEngineFinished() {
		return true;
	}

	public boolean isFastPass() {
		return false;
	}

	public synchronized DSPage getFastPassPage(int pnum) {
		return null;
	}

	/**
	 * set X,Y,Z element and set corresponding value it our ChartDataset object.
	 * @param subidx current sub report index.
	 * @param set wrapper of current chart object need to be filled.
	 */
	public void makeChartDataset(int subidx,DSChartDataset set) 
	{
	    JRLog.indent("makeChartDataset");

		// When X is grouped and either getSLevel is set or no x expression is given, only the
		// starting record index is added and the grouping walk below is skipped.
		if ((set.getSLevel()||set.x == null||set.x.length() < 1) && set.xGroup)
		{
			set.addXRecord(set.recordIndex);
			JRLog.deIndent("makeChartDataset");
			return;
		}

		// Finds the leaf group for the record, counts its depth to the root, then climbs depth
		// minus groupLevel parents to the chart's group: a leaf at depth 3 with groupLevel 1
		// climbs 2.
		int branchIdx = set.branchIndex;
		DSLeafGroup cur = getGroupBranch(subidx,branchIdx,set.leafIndex);
		DSLeafGroup leaf = cur;
		int levels = 0;
		
		for (; cur.getParent() != null; cur = cur.getParent())
		{
			levels++;
		}
		cur = leaf;
		int diff = levels - set.groupLevel;
		for (int i = 0; i < diff; i++)
		{
			cur = cur.getParent();
		}
		int recordIndex = set.recordIndex;
		
		// A footer's record index is the group's last record, so size - 1 is subtracted to reach
		// its first: record 20 in a 5-record group gives 16.
		if (set.isFooter())
		{
			if (branchIdx < 0)
			{
				recordIndex = recordIndex - cur.sizeOfRecords() + 1;
			} 
			else
			{
				recordIndex = recordIndex - cur.sizeOfRecords(branchIdx) + 1;
			}
		}

		// Each child group becomes one X value. X records are the start index followed by the
		// record counts of every child except the last.
		if (set.xGroup)
		{
			Vector subGroups = cur.getChildren();
			set.addXRecord(recordIndex);
			int curRec = recordIndex;
			
			int size = subGroups == null ? 0 : subGroups.size();
			int invalidG = 0;
			for (int i = 0; i < size; i++)
			{
				DSLeafGroup g = (DSLeafGroup) subGroups.elementAt(i);
				if (branchIdx != -1)
					g = g.get(branchIdx);
				// Children outside the branch are skipped and counted in invalidG, so the Z slots
				// indexed by i - invalidG stay contiguous.
				if (branchIdx != -1 && ! g.getGroupModel().isChildBranch(branchIdx))
				{
					invalidG++;
					continue;
				}

				set.addXValue(new DbChar(g.getDSGroupName()));
				set.addXGroupValue(g.getGroupValue());
				
				int count;
				if (branchIdx != -1)
				{
					count = g.sizeOfRecords(branchIdx); 	
				}
				else
				{
					count = g.sizeOfRecords();
				}

				if (set.b3D)
				{
					// With Z grouping, each X child gets a Z start of curRec - 1, the record
					// counts of all its children but the last, and a value for every child, the
					// last included.
					if (set.zGroup)
					{
						Vector ssgrps = g.getChildren();
						set.addZRecord(i - invalidG, curRec - 1);
						for (int j = 0; j < ssgrps.size() - 1; j++)
						{
							g = (DSLeafGroup) ssgrps.elementAt(j);
							if (branchIdx != -1)
								g = g.get(branchIdx);
							set.addZValue(i - invalidG, new DbChar(g.getDSGroupName()), g.getGroupValue());
							if (branchIdx != -1)
							{
								set.addZRecord(i - invalidG, g.sizeOfRecords(branchIdx));
							}
							else
							{
								set.addZRecord(i - invalidG, g.sizeOfRecords());
							}
						}
						g = (DSLeafGroup) ssgrps.lastElement();
						if (branchIdx != -1)
							g = g.get(branchIdx);
						set.addZValue(i - invalidG, new DbChar(g.getDSGroupName()), g.getGroupValue());
					}
					else 
					{
						set.addZRecord(i - invalidG, curRec - 1);
						set.addZRecord(i - invalidG, count);
					}
				}
                               
				curRec += count;
				
				if (i != size - 1)
				{
					set.addXRecord(count);
				}
			}
		}
		else 
		{
			// Without X grouping, the whole group is one X range: its start index and its record
			// count.
			set.addXRecord(recordIndex);

			if (branchIdx != -1)
			{
				set.addXRecord(cur.sizeOfRecords(branchIdx)); 	
			}
			else
			{
				set.addXRecord(cur.sizeOfRecords());
			}
		}
		JRLog.deIndent("makeChartDataset");
	}


	/**
	 * Gets the position of subidx within the parallel run that contains it; with paraPos {2} and
	 * paraLen {3}, sub-report 4 gives 2. Returns 0 when no run contains it.
	 */
	private int getParallelIndex(int subidx) {
		ParallelInfo parallelInfo = getParallelInfo();
		int[] startIndex = parallelInfo.paraPos;
		if (startIndex != null) {
			int[] parallelLen = parallelInfo.paraLen;
			for (int i = 0, isize = startIndex.length; i < isize; i++) {
				if (subidx >= startIndex[i]
						&& subidx < (startIndex[i] + parallelLen[i])) {
					return (subidx - startIndex[i]);
				}
			}
		}
		return 0;
	}

	private GroupReader getGroupReader(int subidx) throws VersionException {
		return rstReader.getGroupTool(subidx);
	}

	private String[] getLinkedTargets() {
		return rstReader.getLinkedTargets();
	}

	private ParallelInfo getParallelInfo() {
		return rstReader.getParallelInfo();
	}

	/**
	 * Clears every cached linked communicator, then drops the list; entries in the static
	 * hLinkedComms table are left in place.
	 */
	private void clearLinkedComms() {
		if (vLinkedComms != null) {
			for (int i = 0; i < vLinkedComms.size(); i++) {
				Communicator comm = (Communicator) vLinkedComms.elementAt(i);
				try{
					comm.clearMem();
				} catch (JRInterruptedException e) {
					logger.error("clear linked communicator error",e);
					throw e;
				} catch (Exception e) {
					logger.error("clear linked communicator error",e);
				}
			}
			vLinkedComms.removeAllElements();
			vLinkedComms = null;
		}
	}

	public boolean isPipeOnDemand() {
		return false;
	}

	/**
	 * The first record stored under a key wins; later adds with the same key are ignored.
	 */
	public void addItemInRecMap(String key, Object rec) {
		if(!recordMap.containsKey(key))
			recordMap.put(key, rec);
	}
	public Object getRecord(String key) {
		return recordMap.get(key);
	}

	/**
	 * Uses the field's own record if it has one. Otherwise it climbs the parents: a paragraph,
	 * text box, tabular or cell whose dataInherit property is false supplies its record id, a body
	 * always does, and containers that inherit are passed over.
	 */
	public JRecord getRecord(DSDBField field)
	{
		JRecord rec = field.getRecord();
		if (rec!=null) {
			return rec;
		}else {
			DSContainer parent = (DSContainer)field.getParent();
			DSTemplatible parentJ = null;
			while (true) {
				if (parent instanceof DSParagraph || parent instanceof DSTextBox || parent instanceof DSTabular || parent instanceof DSTabularCell) {
					parentJ = parent.getTemplate();
					if (!((Boolean)parent.getPropertyByName("dataInherit").getObject()).booleanValue()) {
						if (parent instanceof DSParagraph) {
							return (JRecord)getRecord(((DSParagraph)parent).getRecID());
						}else if (parent instanceof DSTextBox) {
							return (JRecord)getRecord(((DSTextBox)parent).getRecID());
						}else if (parent instanceof DSTabular) {
							return (JRecord)getRecord(((DSTabular)parent).getRecID());
						}else if (parent instanceof DSTabularCell) {
							return (JRecord)getRecord(((DSTabularCell)parent).getRecID());
						}
					}
					
						
				}else if (parent instanceof DSBody) {
					return (JRecord)getRecord(((DSBody)parent).getRecID());
				}
				parent = (DSContainer)parent.getParent();
			}
		}
	}

	/**
	 * Reads the leaf group model numbers from the group tool of report 0; returns null on
	 * VersionException.
	 */
	public Vector getLeafGroupIndexes(int subidx) {
		try {
			return  rstReader.getGroupTool(0).leafGroupModelNumber;
		} catch (VersionException e) {
			if(JRLog.isError(2)){
				JRLog.error(2,e);
			}
			return null;
		}
    }
 
	public RandomInputable getContent() {
		throw new Error("getContent did not implemented at PJFCommunicator.");
	}
	
	public InputStream getIndexColumn(DbColDesc coldesc) {
		//not implemented
		throw new Error();
			
	}

	public InputStream getIndexColumn(int colIndex) {
		throw new Error();
	
	}

	public InputStream getIndexPages(DbValue value) {
		throw new Error();
	
	}

	public void initFonts() throws IOException {
		return;
	}
	
	public FindResult findNext(String text, int begPage,
			boolean matchWholeWord, boolean matchCase) {
		return null;
	}

	public FindResult findPrev(String text, int begPage,
			boolean matchWholeWord, boolean matchCase) {
		return null;
	}

	public int sizeOfRecord(int subIdx) {
		return 0;
	}

	public InputStream getRecordBlock(int recordNum, int subidx) {
		return null;
	}

	/**
	 * @see Communicator#getTotalPageNumber(int)
	 */
	public int getTotalPageNumber(int dsIndex) {
		return 0;
	}

	/**
	 * @see Communicator#isFinish()
	 */
	public boolean isFinish() {
		return true;
	}
	
	public void setFieldNLSManager(JFieldValueNLSManager manger) {
		this.fieldNlsManager = manger;
	}
	private JFieldValueNLSManager fieldNlsManager = null;
	
	/**
	 * @see Communicator#getFieldNLSManager()
	 */
	public JFieldValueNLSManager getFieldNLSManager() {
		return this.fieldNlsManager;
	}
	
	private DirtyFieldInParagraphManager dirtyFieldManager = null;
	/**
	 * @see Communicator#getDirtyFieldInParagraphLayoutManager() 
	 */
	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return this.dirtyFieldManager;
	}
	
	/**
	 * 
	 * @see Communicator#setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager)
	 */
	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager) {
		this.dirtyFieldManager = manager;
	}
	
 
	public boolean isHighPrecision() {
		return rstReader.isHighPrecision();
	}

	public int getFromEncoding() {
		return rstReader.getFromEncoding();
	}
	public int getToEncoding() {
		return rstReader.getToEncoding();
	}
	public int getTotalRecordsOfQuery(int queryID, boolean totalOrFetch) {
		return 0;
	}

	public boolean totalRecordsNull() {
		return false;
	}
	
	private Hashtable getFldSummaryInfoTable() {
		return rstReader.getFldSummaryInfoTable();
	}
	private Hashtable getChartSummaryInfoTable() {
		return rstReader.getChartSummaryInfoTable();
	}
	private Hashtable getAntithesesTable() {
		return rstReader.getAntithesesTable();
	}
 
	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx,
			short templateIndex, int branchIdx, int drillSecType,
			String largeGrpValue, String smallGrpValue, JRObjectResult obj) {
		return null;
	}

	/**
	 * The key is "<mapped subIdx>_<templateIdx>", so sub-report 3 with template 7 reads "3_7".
	 * Returns null when the reader has no table.
	 */
	public Hashtable getFldSummaryInfo(int subIdx, int templateIdx) {
		Hashtable fldSummaryInfo = getFldSummaryInfoTable();
		int subIdx1=mapSubIdx(subIdx);
		if (fldSummaryInfo!=null){
		   return (Hashtable)fldSummaryInfo.get(new Integer(subIdx1).toString() + "_" + new Integer(templateIdx).toString());
        }		
        return null;

	}
	
    /**
     * The antitheses table is keyed by Short and holds Short values; a sub-index without an entry
     * is returned unchanged.
     */
    private int mapSubIdx(int subIdx){
        Hashtable antiTable;
        Object st;
        int subIdx1=subIdx;
        if((antiTable=getAntithesesTable())!=null){
            st=antiTable.get(new Short((short)subIdx));
            if(st!=null) subIdx1=((Short)st).intValue();
        }
        return subIdx1;
    }

	/**
	 * get Chart summary info according to subIdx,templateIdx
	 * 
	 */
	public Hashtable getChartSummaryInfo(int subIdx, int templateIdx) {
		Hashtable chartSummaryInfo = getChartSummaryInfoTable();
		int subIdx1=mapSubIdx(subIdx);
		if (chartSummaryInfo!=null){
			return (Hashtable)chartSummaryInfo.get(new Integer(subIdx1).toString() + "_" + new Integer(templateIdx).toString());
		}
		return null;

	}

	public Hashtable getParameterBuffer() {
		return null;
	}
    public Hashtable getparamsSting() {
        return rstReader.getParamsSting();
    }

	public boolean isBeStopping() {
		return false;
	}

	public void setBeStopping(boolean beStopping) {
	}

	public void waitFinished() {
	}

	public InputStream getBlob(int subIndex, int dbIndex, long id) {
		throw new  Error();
	}

	public void makeChartStringValue(DSChartDataset set) {
	}

	public PageACL getPageACL() {
		return null;
	}

	public List getListRunTimeInfo(int subInx, String templateName) {
		return null;
	}

	public JDbBufferData[] getFilterControlValueList(DSTemplatible templatible,String wizardID, int queryID) {
		return null;
	}

    public ExportTimeInfo getExportTimeInfo() {
      return rstReader.getExportTimeInfo();
    }
 
    public boolean chartInDirtyPages(int pageNum) {
		return false;
	}
    
	/**
	 * return the registed image resource id.
	 * @return String
	 */	
	public String getRegisteredImageResourcesID()
	{
		return rstReader.getRegisteredImageResourcesID();
	}
	
	/**
	 * image info of the main report, created on first request.
	 */
	private ImgInfo mainImgInfo =null;
	/**
	 * Built on first request; if construction fails the field stays null, so every later call
	 * tries again.
	 */
	public ImgInfo getImgInfoInMainRpt()
	{
		if (null == mainImgInfo)
		{
			try {
				mainImgInfo = new ImgInfo(false,null,getRegisteredImageResourcesID());
			} catch (IllegalImgInfoException exp) {
				if(JRLog.isError(2)){
					JRLog.error(2,exp);
					IllegalImgInfoException imgInfoExp = new IllegalImgInfoException("IllegalImgInfoException! the reason is: in rst status, RSTBlockReader give illegal image resource id. Please check involved logics about it!");
					JRLog.error(2,imgInfoExp);
				}
			}
		}
		return mainImgInfo;
	}
	
	private Hashtable<Integer, String> idxToRptPath;
	private Hashtable<String, JFieldValueNLSManager> fieldNlsManagerMap;
	private Hashtable<Integer, String> subIdxToCatNlsPath = null;
	
	private Hashtable<String, String> catalogNlsPrefixTable = null;
	private Hashtable<String, List<String>> osfCatalogNlsPrefixTable = null;
	
	/**
	 * Looks up the catalog NLS path for the boxed idx, then the manager for that path; logs and
	 * returns null when either table is missing or idx has no path.
	 */
	public JFieldValueNLSManager getCatalogNlsManager(int idx){
		Integer idxObj = new Integer(idx);
		String catNlsPath = null;
		if(null == this.subIdxToCatNlsPath){
			if(JRLog.isError(2)){
				JRLog.error(2, "Error, the subIdx2catNlsPath is null ! pls check inner logic !");
			}
			return null;
		}
		catNlsPath =this.subIdxToCatNlsPath.get(idxObj);
		if(null == this.fieldNlsManagerMap){
			if(JRLog.isError(2)){
				JRLog.error(2, "Error, the fieldNlsManagerMap is null ! pls check inner logic !");
			}
			return null;
		}
		if(null != catNlsPath){
			return this.fieldNlsManagerMap.get(catNlsPath);
		}
		
		if(JRLog.isError(2)){
			JRLog.error(2, "Error, the catNlsPath is null ! pls check inner logic !");
		}
		return null;
	}

	public String getCatalogNlsPrefix(String key){
		if(null == this.catalogNlsPrefixTable)
			return null;
		
		return this.catalogNlsPrefixTable.get(key);
	}
	
	public List<String> getCatalogNlsPrefixList(String key){
		if(null == this.osfCatalogNlsPrefixTable)
			return null;
		
		return this.osfCatalogNlsPrefixTable.get(key);
	}

	public Hashtable<Integer, INLSMap> getINLSMaps() {
		return rstReader.getINLSMaps();
	}

	public INLSMap getINLSMap(int subIndex) {
		Hashtable<Integer, INLSMap> maps = rstReader.getINLSMaps(); 
		if(maps == null){
			return null;
		}else{
			// subIndex is autoboxed to Integer to match the map's key type.
			return maps.get(subIndex);
		}
	}

	public short getSubIdxOfRpt(short subIdxOfComp) {
		return 0;
	}

	public DSTemplatible popHTMLParsedJetObject(int subIdx) {
		return null;
	}
	
	public void pushHTMLParsedJetObject(int subIdx, DSTemplatible object) {
		//just do nothing here.
		return;
	}
}
