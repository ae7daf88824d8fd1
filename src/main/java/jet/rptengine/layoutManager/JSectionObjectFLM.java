/*
 * Lays out the sections of a banded report, page by page, into a subreport result object. It
 * tracks the vertical cursor, the bottom limit above page footers, page numbers, underlay
 * sections, tiled detail sections, keep-together groups, security-driven page breaks and
 * table-of-contents nodes. beforePageBreaking must run first to set the page geometry. Sections
 * then arrive through addReportHeader, addSectionToStream or addSectionToStreamOut, are built into
 * JDSSection results and are placed by addDSSectionToStream. That method appends a section, splits
 * it across pages, or calls pageBreak and queues it in unFinishedSec. After a break, resume starts
 * the next page (headers, continuing underlays) and replays the queue, and finishPageBreaking
 * closes the last page.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSColumn;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSSubStream;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.rptengine.JDSSection;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.AncestorPrinciple;
import jet.util.JRInterruptedException;

public class JSectionObjectFLM extends LayoutManager
{

	/**
	 * Layout status: 0 = has space to insert object, 1 = no space to insert object,
	 * 2 = update area exists
	 */

	public final static short HASSPACE = 0;
	/**
	 * layoutStatus starts at HASSPACE and resume sets it back to HASSPACE. pageBreak sets NOSPACE
	 * once the page is closed. pageBreak and preCheckBeforePageBreak set HASUPDATEAREA when
	 * existUpdateArea defers the break. Callers read it through getLayoutStatus to decide whether
	 * to call resume.
	 */
	public final static short NOSPACE = 1;
	public final static short HASUPDATEAREA = 2;

	/**
	 * Separator placed between a parent TOC anchor and a group name in addGroup, so a level-2
	 * group "B" under anchor "A" gets the anchor "A", DELIM, "B".
	 */
	static final char DELIM = '\u0010'; // 16
	

	/**
	 * Set in beforePageBreaking from the environment's data container; it also keys the
	 * JavaFormula lookups in addHeadersToStream.
	 */
	public JetRptSectionObject report;

	/**
	 * Maps a section template to the Vector of formulas computed for it; filled from the
	 * FormulaQueue in initFormulas. While it is null, both calculate methods return without
	 * running anything.
	 */
	protected Hashtable sectionQ;

	/**
	 * Result object that receives every placed section, group marker, table and shape; breakPage
	 * and finish on it close pages.
	 */
	protected JDSSubReport curJRObjectResult;
	

	/**
	 * Page counter of this layout, starting at 0 in beforePageBreaking. The first addReportHeader
	 * call and afterPageBreak increment it. It selects split components, keys bottomReportFooter
	 * and feeds the PAGENUMBER variable.
	 */
	protected transient int realPageNum;

	protected transient boolean bAddingReportHeader;
	protected transient boolean bFinishReportHeader = false;
	protected transient boolean bAddingPageFH = false;
	/**
	 * True until a visible, non-underlay section takes space on the current page. Most break
	 * decisions check it, so a section too tall for an empty page is split instead of being pushed
	 * to yet another page.
	 */
	protected transient boolean bBlankPage;
	
	/**
	 * Page on which group headers were last repeated, so repeatGroupHeaders repeats them at most
	 * once per page.
	 */
	protected transient int pageNumRepeatGH = 0; 

	// for record calculation
	protected transient JRecord record;
	/**
	 * Scratch record written by formulas in calculate. initFormulas takes it from calRecords, one
	 * per buffer cursor, and creates and caches it on first use.
	 */
	protected transient JRecord calculatingRecord;
	
	/**
	 * Page component of the most recently placed section; addFootersToStream takes its calculate
	 * record for the page footers. pageBreak resets it to null.
	 */
	protected transient DSSection lastSectionInPage = null;
	

	/**
	 * Header and footer panels of the governing page; setControlObj swaps them, saving the
	 * previous pair on headFooter.
	 */
	protected transient Vector pageHeaders;
	protected transient Vector pageFooters;

	/**
	 * Geometry objects (shapes attached to a top and a bottom section) whose span is not open. The
	 * list starts with every shape of the report, and addGeoObjects moves entries between it and
	 * geoObjsInUse.
	 */
	protected transient ArrayList geoObjsNoUse = null;
	/**
	 * Shapes whose top attach was placed on an earlier page but whose bottom attach has not been
	 * reached yet; addGeoObjects carries them onto each new page.
	 */
	protected transient ArrayList geoObjsInUse = null;

	/**
	 * curYPos is the cursor for the next section. maxYPos is the lowest y content may reach, above
	 * the page footers. oriMaxYPos is the limit computed from the footers' fixed heights. maxYPos
	 * may be raised above oriMaxYPos when footers evaluated with formulas turn out smaller, and
	 * pageBreak restores it.
	 */
	protected transient int curYPos;
	protected transient int maxXPos;
	protected transient int maxYPos;
	protected transient int oriMaxYPos;
	protected transient int pageHeight;
	protected transient int curXPos = 0;

	/**
	 * startYPos is -1 when no tiling run is active; otherwise it is the y where the run began.
	 * maxWidth and maxHeight track the widest column or tallest row of the run.
	 */
	protected transient int startYPos;
	protected transient int maxWidth;
	protected transient int maxHeight;
	/**
	 * prevXPos, prevYPos and lastX start at -1.
	 */
	protected transient int prevXPos = -1;
	protected transient int prevYPos = -1;

	protected transient int lastX = -1;

	/**
	 * Tiling state. Tiled detail sections collect in tilingSections until finishTilingDetail
	 * assigns their positions. breakSection remembers the tile that last failed to fit, so the
	 * same tile failing again on an empty page raises an error.
	 */
	protected transient boolean isTilingHorizontal;
	protected transient DSSection breakSection;
	protected transient Vector tilingSections;
	/**
	 * Underlay sections that later sibling or descendant sections must start below. An entry is
	 * removed once such a section starts below it, at the end of the page, or when the last page
	 * is finished.
	 */
	protected transient Vector underlaySections;
	
	/**
	 * crossPageUnderlaySections holds underlay sections that continue onto the next page;
	 * afterPageBreak places their next part. curPageUnderlaySections maps an underlay section to
	 * the Integer y where it ends on this page.
	 */
	protected transient Vector crossPageUnderlaySections;
	protected transient Hashtable curPageUnderlaySections;

	// keep together section reference
	protected transient JetRptGroupPanel togetherGroup = null;
	/**
	 * Keep-together state. Group markers and sections collect in togetherSections while
	 * isKeepingTogether is true, and are either flushed together when the group's last footer
	 * arrives or moved to the next page by pauseTogether.
	 */
	protected transient Vector togetherSections = new Vector();
	protected transient boolean isKeepingTogether = false;

	/**
	 * Set once a report footer passes through addSectionToStreamOut; addTable and
	 * finishPageBreaking use it.
	 */
	protected boolean bReportFooterAdded = false;

	// breakInfo

	protected boolean breakTogether;
	
	protected boolean forceBreak;
	protected boolean forceTogether;

	/**
	 * Cursor position where the kept-together group began; resume returns to it after
	 * pauseTogether when an update area is used.
	 */
	protected int togetherY;

	/**
	 * invalidSecurity is true while securityBreak is breaking the page, so the before/after
	 * security hooks do nothing during that break. securityGroup is the group whose grants govern
	 * the current pages.
	 */
	protected boolean invalidSecurity;
	protected JetRptGroupPanel securityGroup;
	
	/**
	 * Cache of the latest group header results, used by repeatGroupHeaders to repeat them at the
	 * top of following pages.
	 */
	protected GroupHeader groupHeader = new GroupHeader();
	
	protected JetRptSection currentSec = null;
	
	/**
	 * Maps a page number (Integer) to the report footer template that must be moved to the page
	 * bottom. addSectionToDataStream stores the first such footer of a page, and
	 * finishPageBreaking applies it.
	 */
	protected Hashtable bottomReportFooter = new Hashtable();
	
	/**
	 * pageNumForSplit is the page whose footers were already written early (fill-whole-page or a
	 * control object change), or -1. While it is positive, addDSSectionToStream gives sections no
	 * height, and pageBreak skips writing footers again.
	 */
	protected int pageNumForSplit = -1;
	protected int pageYPosForSplit = -1;
	
	//table...
	JetRptSectionColumnInfo table;
	
	/**
	 * Set by finishPageBreaking; page footers marked suppress-in-last-page are skipped after it is
	 * set.
	 */
	protected boolean isFinished = false;
	
	/**
	 * Set when a footer marked suppress-in-last-page was met, so finishPageBreaking can correct
	 * the last page's footer height.
	 */
	protected boolean hasSuppressInLastPage = false;
	

	//TOCNode
	public TOCNode rootNode;
	/**
	 * Level of currentNode in the TOC tree; addGroup compares it with the level of a new group to
	 * pick parent or sibling.
	 */
	public int lastLevel;
	/**
	 * Group begin markers (flag -1) waiting for the next placed section, keyed by group template
	 * in insertion order. nodes holds their TOC nodes in the same order. Both are emptied when the
	 * markers are appended.
	 */
	protected LinkedHashMap<JetRptObject, DSGroup> grps = new LinkedHashMap<JetRptObject, DSGroup>();
	protected Vector nodes = new Vector();
	/**
	 * Copies (flag 0) of begin markers for groups still open. addPageHeadersToStream appends them
	 * on each new page, and the group end removes them.
	 */
	protected LinkedHashMap<JetRptObject, DSGroup> cnGrps = new LinkedHashMap<JetRptObject, DSGroup>(); //cascade not finish group header
	
	protected boolean bHorizontal;
	
	protected boolean existUpdateArea = false;

	/**
	 * Sections and group markers deferred by a page break or an update area. resume replays them
	 * in order on the next layout pass.
	 */
	protected ArrayList unFinishedSec = new ArrayList();
	
	static final int PAGENUM = 0;
	static final int MAPNUM = 1;

	/**
	 * if no RM/record, use dbbuffer and sql same as no RM 0 if no
	 * dbbuffer and sql uses formula, use formula 1 if dbbuffer uses
	 * formula and sql, use dbBuffer 2
	 */

	public static final int NO_BUFFER_AND_FORMULA = 0;
	/**
	 * Values for bEmpty. It starts at HASBUFFER; initFormulas sets FORMULA_WITHOUT_BUFFER when a
	 * section queue exists but no buffer cursor was given. System variables are set only in the
	 * HASBUFFER case.
	 */
	public static final int FORMULA_WITHOUT_BUFFER = 1;
	public static final int HASBUFFER = 2;

	protected short layoutStatus = HASSPACE;
	
	protected boolean isFillPageForSplit = false;
	
	protected transient int subReportHeightBeforeThePage = 0;
	protected int heightForPageHeaderUnderlay = 0;
	
	protected int bEmpty = 2;
	

	/**
	 * isParentSubReport is set through setParentSubReport.
	 */
	protected boolean isParentSubReport = false;
	
	protected boolean bEmbed = true;
	
	/**
	 * True until addGroup creates a TOC node, which is required before pending nodes get page and
	 * position values.
	 */
	protected boolean bNoTocNode = true; //means have no running group yet
	protected String groupImgName = "group.gif";
	
	protected boolean bFromPauseTogether = false;

	/**
	 * Creator whose JavaFormula is shared by every calculation of this layout;
	 * getOrCreateJavaFormula builds it on first use.
	 */
	protected AbstractCreator creator; // section object creator
	
	/**
	 * True while page headers or footers are being produced, readable by section builders through
	 * isCurSecIterateLastTime.
	 */
	protected boolean curSecIterateLastTime = false;

	// TOC nodes of groups kept together, placed when the group is flushed
	private Hashtable togetherTocNodes = new Hashtable();

	/**
	 * Used without a result object; setCurJRObjRes must supply one before beforePageBreaking,
	 * which reads it.
	 */
	public JSectionObjectFLM() {
		spaceManager = new SectionObjSpaceManager();
	}

	/**
	 * JetLayoutManage constructor comment.
	 * @param parentFML LayoutManage, not used
	 * @param curJRObjectResult JRObjectResult
	 * @param isPageHeaderFooter boolean, not used
	 * @param bHorizontal true for a horizontal report
	 */
	public JSectionObjectFLM(LayoutManager parentFML,
			JDSSubReport curJRObjectResult, boolean isPageHeaderFooter,
			boolean bHorizontal) {
		// The parent layout and the page-header flag are ignored. The horizontal flag is passed to
		// the result and the group-header cache so they measure the same axis.
		this.curJRObjectResult = curJRObjectResult;
		this.bHorizontal = bHorizontal;
		this.curJRObjectResult.setbHorizontal(this.bHorizontal);
		spaceManager = new SectionObjSpaceManager();
		this.groupHeader.setHorizontal(bHorizontal);
	}

	public void setCreator(AbstractCreator creator) {
		this.creator = creator;
	}

	/**
	 * @return boolean if is horizontal report return true
	 */
	public boolean isHorizontal() {
		return bHorizontal;
	}

	/**
	 * @param bEmded The bEmded to set.
	 */
	public void setEmbed(boolean bEmded) {
		this.bEmbed = bEmded;
	}

	/**
	 * @param bPrep The bPrep to set.
	 */
	public void setExistUpdateArea(boolean bPrep) {
		this.existUpdateArea = bPrep;
	}

	/**
	 * @return Returns the bEmbed.
	 */
	@Override
	public boolean isEmbeded() {
		return bEmbed;
	}

	/**
	 * @return Returns the bExistUpdateArea.
	 */
	public boolean isExistUpdateArea() {
		return existUpdateArea;
	}
	
	public void setCurJRObjRes(JDSSubReport curJRObjectResult) {
		this.curJRObjectResult = curJRObjectResult;
	}

	public int getCurrentPageNumber() {
		return this.realPageNum;
	}
	
	/**
	 * Created by setBrachToRM; maps a record model to the latest record seen for that branch, so
	 * getRecordForBranch can reuse it.
	 */
	Hashtable modelToRecord = null;
	/**
	 * set record for calculation
	 * @param record JRecord the record for formulas.
	 * @see JRecord
	 */
	public void setRecord(JRecord record) {
		// With branches enabled, the record is filed under its original model as reported by env,
		// or its own model if none, so a later getRecordForBranch for that branch returns it.
		if(modelToRecord != null) {
			Object original = env.getOriginalRM(record.getRecordModel());
			original = original == null?record.getRecordModel():original;
			modelToRecord.put(original, record);
		}
		this.record = record; 
		this.currentRecord = this.record;
	}
	
	/**
	 * Holds saved header and footer Vectors in pairs, headers pushed first, so they are popped
	 * footers first when the page control object ends.
	 */
	Stack headFooter = new Stack();	
	
	/**
	 * Starts or ends the control of a page object. Unless the page is blank, footers are written
	 * at once and curYPos moves to maxYPos, so nothing else fits on this page. bBreaker true skips
	 * the swap. A null page restores the saved headers and footers. A page sets the new width and,
	 * for embedded layouts, its own headers and footers. Logic pages return early.
	 */
	public void setControlObj(JetRptPagePanel page, boolean bBreaker) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if(bLogicPage)
			return;
		
		if(!bBlankPage && pageNumForSplit < 0) {
			pageYPosForSplit = beforePageBreak(null);
			pageNumForSplit = this.realPageNum;
			this.curYPos = this.maxYPos;
		}
		if(!bBreaker) {
			if(page == null) {
				if(headFooter.size() > 0){
					pageFooters = (Vector)headFooter.pop();
					pageHeaders = (Vector)headFooter.pop();

				}
				else{
					pageFooters = null;
					pageHeaders = null;
				}
				
				// -1 marks that no page object overrides the page size.
				curJRObjectResult.setNewPageSize(-1);
			}else {
				curJRObjectResult.setNewPageSize(env.getPageWidth(page));
				if(curJRObjectResult.getNewPageSize() != -1) {
					// In a horizontal report the page size limits y, not x.
					if(isHorizontal()){
						maxYPos = curJRObjectResult.getNewPageSize();
					}else{
						maxXPos = curJRObjectResult.getNewPageSize();
					}
				}
				
				if(this.bEmbed){
					headFooter.push(this.pageHeaders);
					headFooter.push(this.pageFooters);
					pageHeaders = page.getHeaders();
					pageFooters = page.getFooters();
				}
			}
		}
	}
	
	protected boolean bLogicPage = false;
	/**
	 * Prepares the layout state before page breaking starts.
	 * @param bSortByServer boolean
	 * @param env ExecuteEnv
	 */
	public void beforePageBreaking(boolean bSortByServer,
			ExecuteEnv env) throws UserException, JRStopEngineException, JRScheduleException {
		// Must run before any add method: it resets the page counter, cursor and page limits and
		// rebuilds the per-run collections. The order matters, because initSystemVariables reads
		// this.env and this.report set just above.
		this.env = env;
		report = (JetRptSectionObject)this.env.getDataContainer();
		
		this.bLogicPage = env.isLogicPage();
		
		rootNode = this.currentNode;
		
		realPageNum = 0;
		bBlankPage = true;
		bAddingReportHeader = false;
		bFinishReportHeader = false;
		
		record = null;

		initSystemVariables();
		
		subReportHeightBeforeThePage = 0;
		JetRptPagePanel page = report.getPage();

		if(page != null && this.bEmbed ) {
			pageHeaders = page.getHeaders();
			pageFooters = page.getFooters();
		}

		startYPos = -1;
		curXPos = 0;
		curYPos = 0;
		
		curJRObjectResult.setX(spaceManager.getX());
		curJRObjectResult.setY(spaceManager.getY());


		if(JRLog.isTrace(6)){
			JRLog.trace(6, 5300052, new Object[]{new Integer(spaceManager.getX()), new Integer(spaceManager.getY())});
			
			JRLog.trace(6, 5300053, new Object[]{new Boolean(bLogicPage), new Integer(spaceManager.getContainerHeight()), new Integer(spaceManager.getContainerWidth())});
		}
		
		// A logic page has no height limit, so page breaks triggered by height do not occur; its
		// width is taken from the result instead of the container.
		if(!bLogicPage) {
			pageHeight = spaceManager.getContainerHeight();
			maxXPos = spaceManager.getContainerWidth();
		}else {
			pageHeight = Integer.MAX_VALUE;
			maxXPos = curJRObjectResult.getWidth(); 
		}	
		
		//vertical
		maxYPos = pageHeight;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 5300055, new Object[]{new Integer(maxYPos), new Integer(pageHeight)});
		}
		int iSize = (pageFooters == null) ? 0 : pageFooters.size();
		for (int i = 0; i < iSize; i++) {
			JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters
					.elementAt(i);
					
			if(!footer.bNInvisible && !footer.bNSuppressed)
				maxYPos -= footer.iNHeight;
		}
			
		oriMaxYPos = maxYPos;
		
		underlaySections = new Vector();
		
		crossPageUnderlaySections = new Vector();
		curPageUnderlaySections = new Hashtable();
		
		// Every shape starts as not spanning a page; geoObjsInUse gets the same capacity because
		// entries move between the two lists.
		geoObjsNoUse = new ArrayList(report.getGeometryObjects());
		geoObjsInUse = new ArrayList(geoObjsNoUse.size());
		table = report.getSectionColumnInfo();
		
		breakSection = null;
		isTilingHorizontal = false;
		
		tilingSections = new Vector();
	}

	Hashtable calRecords = new Hashtable();
	
	/**
	 * set up calculting record
	 * @param bufferCursor JDbBufferCursor
	 */
	public void initFormulas(JDbBufferCursor bufferCursor) {
		// Creates or reuses the scratch record for the given cursor and copies the run parameters
		// into a fresh table for the JavaFormula. If creating the record fails, the error is
		// logged and nothing is cached; an interrupt is logged and rethrown. Without a cursor but
		// with a section queue, bEmpty becomes 1 and single-record mode is set. Without a formula
		// queue nothing changes.
		FormulaQueue fq = env.getFormulaQueue();
		if (fq != null ) {
			if(bufferCursor!= null){
				sectionQ = fq.getSectionQueue();

				// init new calculating record
				calculatingRecord = (JRecord)calRecords.get(bufferCursor);
				if(calculatingRecord == null) {
					try {
						calculatingRecord = bufferCursor.createRecord();
						calRecords.put(bufferCursor, calculatingRecord);
					} catch (DSException e){
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					} catch (JRInterruptedException e){
						if (JRLog.isError(2)) {
							JRLog.error(2, 2300027, e);
						}
						throw e;
					} catch (Exception e){
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					}
				}
				
				// init system variable
				Hashtable params = new Hashtable();
				Hashtable oriParas = env.getParameters();
				Enumeration keys = oriParas.keys();
				while(keys.hasMoreElements()) {
					Object key = keys.nextElement();
					params.put((String)key, (ParamDesc)oriParas.get(key));
				}
				
				JavaFormula jf = getOrCreateJavaFormula();
				jf.setParameters(params);
		
			} else if (fq.getSectionQueue() != null) {
				bEmpty = 1;
				setSingleRecord(true);
			}

		}
	}
	 
	protected void initSystemVariables() throws JRStopEngineException, JRScheduleException {
		// Runs only in the buffered case. Each system variable is given its value and then
		// assigned back through its setter. A failure to get the fetch date is logged and reported
		// to the listener, leaving the fetch variables unset. Stream 0 must be a DSSubStream that
		// supplies the print date, and PAGENUMBER starts at 1.
		if (bEmpty == 2) {
			JavaFormula jFormula = getOrCreateJavaFormula();
			jFormula.__sys__USERNAME().set(this.env.getSystemVariable().getUserName());
			jFormula.__sys__USERNAME(jFormula.__sys__USERNAME());
			
			jFormula.setNoRecord(this.env.isNoRecord());
			
			Date fetchDate = null;
			try {
				fetchDate = this.env.getFetchDate(this.report);
			} catch (JRScheduleException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				if (this.env.getRptListener() != null) {
					this.env.getRptListener().noteError(Thread.currentThread(),
							e, 0, e.getMessage());
				}
			}
			if(fetchDate != null) {
				jFormula.__sys__FETCHDATE().set(fetchDate.getTime());
				jFormula.__sys__FETCHDATE(jFormula.__sys__FETCHDATE());

				jFormula.__sys__FETCHTIME().set(fetchDate.getTime());
				jFormula.__sys__FETCHTIME(jFormula.__sys__FETCHTIME());
			}
			
			if(this.env.getSystemVariable().getModifiedDate() != null) {
				jFormula.__sys__MODIFIEDDATE().set(this.env.getSystemVariable().getModifiedDate().getTime());
				jFormula.__sys__MODIFIEDDATE(jFormula.__sys__MODIFIEDDATE());

				jFormula.__sys__MODIFIEDTIME().set(this.env.getSystemVariable().getModifiedDate().getTime());
				jFormula.__sys__MODIFIEDTIME(jFormula.__sys__MODIFIEDTIME());
			}
			
			DSSubStream stream = (DSSubStream) this.env.getDataStream(0);
			jFormula.__sys__PRINTDATE().set(stream.getPrintDate().getTime());
			jFormula.__sys__PRINTDATE(jFormula.__sys__PRINTDATE());

			jFormula.__sys__PRINTTIME().set(stream.getPrintDate().getTime());
			jFormula.__sys__PRINTTIME(jFormula.__sys__PRINTTIME());
			
			jFormula.__sys__PAGENUMBER().set(1L);
			jFormula.__sys__PAGENUMBER(jFormula.__sys__PAGENUMBER());
			
			jFormula.__sys__GLOBALPAGENUMBER().set(this.env.getCurPage().getPageNum());
			jFormula.__sys__GLOBALPAGENUMBER(jFormula.__sys__GLOBALPAGENUMBER());
		}
	}

	/**
	 * @param flag The parentSubReport to set.
	 */
	public void setParentSubReport(boolean flag) {
		this.isParentSubReport = flag;
	}
	
	boolean noUnderlay = true;
	

	/**
	 * Finishes page breaking of the last page.
	 * @param bApplyPP boolean
	 */
	public void finishPageBreaking(boolean bApplyPP) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		// Closes the last page. If underlay content still crosses the page, it only breaks the
		// page and returns. Underlays ending on this page are retired and their lowest bottom is
		// kept as the real height of the last page. A trailing blank page is then removed, or the
		// footers are written and the result is finished with that height.
		int realheightinLastPage = 0;
		
		int size = this.crossPageUnderlaySections.size();
		if (size > 0) {
			pageBreak(null);
			return;
		}

		// Underlays ending on this page are dropped, the lowest end is kept, and the page is
		// marked as non-blank, so it is not removed below.
		if (underlaySections.size() > 0) {
			Vector temp = (Vector) this.underlaySections.clone();

			for (int i = 0; i < temp.size(); i++) {
				JDSSection underlaySection = (JDSSection) temp
						.elementAt(i);
			
				if (this.curPageUnderlaySections
						.containsKey(underlaySection)) {

					realheightinLastPage = Math.max(realheightinLastPage,
							((Integer) this.curPageUnderlaySections
									.get(underlaySection)).intValue());

					this.curPageUnderlaySections
							.remove(underlaySection);
					this.underlaySections
							.removeElement(underlaySection);
					
					bBlankPage = false;
				
				} 
			}
		}

		isFinished = true;
		

		// A blank trailing page beyond the first page, with no underlay content placed, is dropped
		// and the total shrinks by one: realPageNum 5 gives 4 pages.
		if (bBlankPage && realPageNum > 1 && noUnderlay) {
			curJRObjectResult.removeBlankPage();

			curJRObjectResult.finish(0);
			curJRObjectResult.setTotalPageNumber(realPageNum - 1);
		} else {
			boolean tempFillPage = false;

			// If the last placed section is a report footer filling the whole page, footers are
			// positioned as for a page filled for splitting.
			if(pageNumForSplit <= 0 && bReportFooterAdded && this.lastSectionInPage != null) {
				JetRptSection section = (JetRptSection) this.lastSectionInPage
						.getTemplate();
				tempFillPage = section.bFFillWholePage ? section
						.getFillWholePage(this.lastSectionInPage)
						: section.bNFillWholePage;
				if (section.getObjectType() == DSTemplatible.SECTION_FOOTER
						&& tempFillPage) {
					this.isFillPageForSplit = true;
				}
			}
			try {
				boolean isAfterReportFooter = true;
				if(pageNumForSplit <= 0) {
					// Footers not yet written go directly under the content when the page is not
					// filled, no bApplyPP is requested and no bottom report footer is pending;
					// otherwise they stack up from the page bottom.
					isAfterReportFooter = !isFillPageForSplit && !bApplyPP && bottomReportFooter.get(new Integer(realPageNum)) == null;
					
					pageYPosForSplit = addFootersToStream(isAfterReportFooter);
				} else if (this.hasSuppressInLastPage) {
					pageYPosForSplit += curJRObjectResult.checkSuppLastPage();
				}
				if(!isAfterReportFooter && bottomReportFooter.get(new Integer(realPageNum)) != null) {
					curJRObjectResult.RFToBottom(env, pageYPosForSplit, (JetRptSection)bottomReportFooter.get(new Integer(realPageNum)), this.pageHeight);
				}
			} catch (UserException e) {
				throw e;
			}catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, e);
				}
				throw e;
			}catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
			
			curJRObjectResult.breakPage(realPageNum, pageHeight, true, isFillPageForSplit);
			// The finished height is the lowest of the underlay ends and the bottom of any
			// underlay page header.
			realheightinLastPage = Math.max(heightForPageHeaderUnderlay,
					realheightinLastPage);

			curJRObjectResult.finish(realheightinLastPage);
		}
		
		// TOC nodes are refreshed after the last page, dropping objects the environment marked for
		// removal.
		if(rootNode != null) {
			rootNode.setRemoveDSObjs(this.env.getSecRemoveChilders());
			rootNode.update();
		}
		
		this.env.clearSecRemoveChiders();
		groupHeader.clear();
		this.controlByPage = null;
		
	}

	/**
	 * beforeAddReportHeader method comment.
	 */
	public void beforeAddReportHeader() throws UserException {
	}

	/**
	 * addReportHeader method comment.
	 * @param section the report header section
	 */
	public void addReportHeader(JetRptSection section) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// The first report header section starts page 1 and writes the page-level system
		// variables. Page headers wait until afterAddReportHeader, because addHeadersToStream
		// skips them while bAddingReportHeader is set.
		if (!bAddingReportHeader) {
			bAddingReportHeader = true;
			realPageNum++;
			
			addHeadersToStream();
		}

		addSectionToStream(section);
	}
	
	protected JRecord getRecordForBranch(int branchIdx){
		// Branch -1 means the main record. Otherwise the branch's data stream and formulas are
		// activated, and the record cached for its model is returned. Without a cached record, the
		// current group's first record for the branch is used, with record index 1, and then
		// cached.
		JRecord r = null;
		if(branchIdx == -1){
			r = record;
		} else{
			JRecordModel rm = (JRecordModel)this.brachToRM.get(branchIdx);

			this.setCurDataStream(branchIdx, this.env.getEngine());
			this.initFormulas(this.env.getDbBuffer(branchIdx, this.env.getEngine()));
			
			r = (JRecord)this.modelToRecord.get(rm);
			if(r == null){
				Group g = this.env.getCurrentGroup();
				r =  g.peekFirstRecord(branchIdx);
				r.setRecordIndex(1);
				modelToRecord.put(r.getRecordModel(), r);
			}
		}
		
		return r;
	}
	
	protected Hashtable brachToRM = null;
	protected Vector pageHV;

	public void setBrachToRM(Hashtable btoRM){
		// Enables branch handling and resets the model-to-record cache, so records of an earlier
		// run are not reused.
		this.brachToRM = btoRM;
		this.modelToRecord = new Hashtable();
	}
	
	/**
	 * Places page headers held back in pageHV if the report header left room; otherwise moves the
	 * cursor to the page height so the next section breaks the page. The hold is cleared either
	 * way.
	 */
	public void existUpdateAreaAddPageHeader() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// except that the reportheader occupy the whole page
		if(pageHV != null && pageHV.size() > 0) {
			if(curYPos <= maxYPos) {
				for(int i = 0; i < pageHV.size(); i++) {
					this.addSectionToDataStream((JDSSection)pageHV.elementAt(i));
				}
				this.bAddingReportHeader = false;
			} else
				this.curYPos = this.pageHeight;
			pageHV = null;
		}
	}

	/**
	 * afterAddReportHeader method comment.
	 */
	public void afterAddReportHeader() throws UserException, DSException, JRStopEngineException, JRScheduleException {

		// Builds all page headers first, tracking the cursor, and adds them only if they all fit
		// (curYPos <= maxYPos). If they do not fit and an update area exists, the status becomes
		// HASUPDATEAREA and the list is kept for existUpdateAreaAddPageHeader. Without an update
		// area, the cursor moves to the page height to force a break.
		bFinishReportHeader = true;
		
		Vector vTemp = new Vector();
		JDSSection dsSec;
		int iSize = (pageHeaders == null) ? 0 : pageHeaders.size();
		HashMap<Integer, JRecord> branchToRecord = new HashMap<Integer, JRecord>();
		for (int i = 0; i < iSize; i++) {
			JetRptHeaderPanel header = (JetRptHeaderPanel) pageHeaders
					.elementAt(i);

			this.bAddingPageFH = true;
			JRecord r = this.getRecordForBranch(header.getBranchIdx());
			if(header.getBranchIdx() != -1){
				branchToRecord.put(header.getBranchIdx(), r);
			}
			
			// A header suppressed by a fixed property is still calculated so its formulas keep
			// advancing, but no result is built.
			if((!header.bFSuppressed && header.bNSuppressed)
					|| (this.env.isNoRecord() && !header.bFSuppressedIfNoRecords && header.bNSuppressedIfNoRecords)) {
				calculate(header, r);
			} else {
				boolean cal = calculate(header, r);
				if(cal) {
					r.refresh();
				}
				
				dsSec = (JDSSection)JRObjectResultCreater.createJRObjectResult(this.env, header, r, this.curJRObjectResult, this);
				if(cal)
					dsSec.setCalculated(true);
				// Suppression is checked on the built result, because formulas may decide it.
				if(!header.getSuppressed(dsSec) && (dsSec.getChildren().size() != 0 ||!header.getSuppressBlankSection(dsSec))
						&& (!this.env.isNoRecord() || !header.getSuppressedIfNoRecords(dsSec))){
						
					dsSec.setY(this.curYPos + this.subReportHeightBeforeThePage);	

					// Underlay headers do not move the cursor; only the lowest underlay bottom is
					// remembered for the last-page height.
					if(!this.env.isInvisible(header, r) && !header.getUnderlay(dsSec)) {
						curYPos += dsSec.getHeight();
					}
					
					if(header.getUnderlay(dsSec)) {
						heightForPageHeaderUnderlay = Math.max(heightForPageHeaderUnderlay, curYPos + dsSec.getHeight());
					}

					vTemp.addElement(dsSec);
				}
			}			
		}
		
		if(curYPos <= maxYPos) {
				for (int i = 0; i < vTemp.size(); i++) {
					dsSec = (JDSSection) vTemp
							.elementAt(i);
					// Each branch header gets its branch record back before it is added, since
					// building later headers changed the current record.
					int branch = ((JetRptHeaderPanel)dsSec.getTemplate()).getBranchIdx();
					if( branch != -1)
						setRecord(branchToRecord.get(branch));
					this.addSectionToDataStream(dsSec);
				}
				bAddingReportHeader = false;
			
		} else
		{
			if (this.existUpdateArea) {
				layoutStatus = HASUPDATEAREA;
				if(pageNumForSplit < 0)
					pageHV = vTemp;
				return;
			} 
			curYPos = this.pageHeight;
		}
		
	
	}

	/**
	 * Grant string of the active security group, or null. getAUL returns null for an empty value
	 * and the fixed marker CascadFalse while duringForbidPls is set.
	 */
	protected String AUL = null;

	/**
	 * grouptoGrand maps a security group panel to its built grant string, and grouptoCascade maps
	 * it to its cascade Boolean; security fills both when a group is entered.
	 */
	HashMap grouptoGrand = new HashMap();
	HashMap grouptoCascade = new HashMap();
	
	static String CascadFalse = "@@%%$$$";

	/**
	 * enterForbidPls is set after the last header of a non-cascading security group;
	 * beforeAddSecurity copies it into duringForbidPls. While duringForbidPls holds, getAUL
	 * returns the marker instead of a grant string.
	 */
	boolean enterForbidPls = false;

	boolean duringForbidPls = false;
	
	
	private boolean breakForPublicPage;

	public String getAUL(){
		if(duringForbidPls)
			return CascadFalse;
		if(AUL != null && !AUL.equals(""))
			return AUL;
		else
			return null;
	}

	private String getInheritedAUL(JetRptGroupPanel group){
		// Walks up the parents to the nearest security group. Its grant string is inherited only
		// if that group cascades. The walk stops there, so security groups higher up do not
		// contribute.
		JetContainable parent = group.getParent();
		JetRptGroupPanel parentGroup = null;
		String ret = null;
		while(parent != null){
			if(parent instanceof JetRptGroupPanel){
				parentGroup = (JetRptGroupPanel)parent;
				if(parentGroup.isSecurity()){
					Boolean cascade = (Boolean)grouptoCascade.get(parentGroup);
					if(cascade != null && cascade.booleanValue()){
						ret = (String)grouptoGrand.get(parentGroup);
					}
					break;
				}

			}
			parent = ((JetObject)parent).getParent();
		}
		return ret;
	}

		public void security(JetRptGroupPanel group, boolean down)
		throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Called with down true when a security group is entered and false when its scope resumes.
		// On entry it builds the grant string, stores it with the cascade flag, and breaks the
		// page when the governing group or its grant string changes. For a non-security group it
		// keeps the enclosing security group, adopts the nearest security ancestor, or ends
		// security with a break.
		if(bLogicPage)
			return;
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300070,
					new Object[] { group, new Boolean(group.isSecurity()) });
		if (group != null && group.isSecurity()) {
			String osid = "";
			StringBuffer sid = new StringBuffer();
			StringTokenizer tokenizer = null;
			if (securityGroup != null && down) {
				osid = (String) grouptoGrand.get(securityGroup);
			} else if (!down) {
				osid = (String) grouptoGrand.get(group);
			}
			if (down) {
				String grants, fname;
				// The grant string is built as grants first, then a '|' plus group prefix per
				// Groups token, then a '|' plus role prefix per Roles token, with the inherited
				// string in front. For example, grants u1 and Groups "a|b" give u1, then prefix+a,
				// then prefix+b, joined by '|'. Each property comes from a record column when it
				// is changed by another object.
				if (group.bFGrant) {
					grants = group.cFGrant.toUpperCase();
					grants = record.getCell(grants).toString();
				} else
					grants = group.sNGrant;
				sid.append(grants);
				if (group.getPropertyByName("Groups")
						.isChangeByOther()) {
					fname = group.getPropertyByName("Groups")
							.getObject().toString().toUpperCase();
					tokenizer = new StringTokenizer(record
							.getCell(fname).toString(), "|");
				} else if (!group.getPropertyByName("Groups")
						.toString().equals("")) {
					tokenizer = new StringTokenizer(group.getPropertyByName(
							"Groups").toString(), "|");
				}
				if (tokenizer != null) {
					while (tokenizer.hasMoreTokens()) {
						String oneGroup = tokenizer.nextToken().trim();
						sid.append('|');
						sid.append(AncestorPrinciple.groupPrefix);
						sid.append(oneGroup);
					}
					tokenizer = null;
				}

				if (group.getPropertyByName("Roles")
						.isChangeByOther()) {
					fname = group.getPropertyByName("Roles")
							.getObject().toString().toUpperCase();
					tokenizer = new StringTokenizer(record
							.getCell(fname).toString(), "|");
				} else if (!group.getPropertyByName("Roles")
						.toString().equals("")) {
					tokenizer = new StringTokenizer(group.getPropertyByName(
							"Roles").toString(), "|");
				}
				if (tokenizer != null) {
					while (tokenizer.hasMoreTokens()) {
						String oneRole = tokenizer.nextToken().trim();
						sid.append('|');
						sid.append(AncestorPrinciple.rolePrefix);
						sid.append(oneRole);
					}
				}
				
				String inherAUL = getInheritedAUL(group);
				if(inherAUL != null) {
					sid.insert(0, '|');
					sid.insert(0, inherAUL);
				}
				
				grouptoGrand.put(group, sid.toString());
			} else {
				sid = new StringBuffer((String) grouptoGrand.get(group));
			}
			boolean casCade = false;
			// The cascade flag comes from a record bit column when formula-driven, else from the
			// static property; it is recorded only on entry.
			if (group.bFCascade && down) {
				String other = group.cFCascade;
				casCade = ((DbBit)(Object)record.getCell(other)).get();
				grouptoCascade.put(group, new Boolean(casCade));
			} else if (down){
				casCade = group.bNCascade;
				grouptoCascade.put(group, new Boolean(casCade));
			}
			
			if (JRLog.isTrace(6) && down && casCade)
				JRLog.trace(6, 6300073, new Object[] { group,
						new Boolean(casCade) });

			this.AUL = osid;

			// A break is needed only when the governing group or its grant string changes; the
			// previous string goes to pageBreak.
			if (securityGroup != group || !osid.equals(sid.toString())) {
				securityBreak(osid);
				securityGroup = group;
			}

		} else if (securityGroup != null) {
			// A group nested in the current security group keeps it. Otherwise the nearest
			// security ancestor takes over without a break. If there is none, the page breaks and
			// security ends.
			JetContainable parent = group.getParent();
			while (parent instanceof JetRptGroupPanel) {
				if (parent == securityGroup) {
					return;
				}
				parent = ((JetObject) parent).getParent();
			}
			parent = group.getParent();

			while (parent instanceof JetRptGroupPanel) {
				group = (JetRptGroupPanel) parent;
				if (group.isSecurity()) {
					securityGroup = group;
					return;
				}
				parent = ((JetObject) parent).getParent();
			}

			securityBreak();
			securityGroup = null;
			this.AUL = null;
		}else{
			this.AUL = null;
		}
	}

		public void securityBreak() throws UserException, DSException,
				JRStopEngineException, JRScheduleException {
			securityBreak(null);
		}

		public boolean isBreakForPublicPage() {
			return this.breakForPublicPage;
		}
		
		public void restoreBreakForPublicPage() {
			this.breakForPublicPage = false;
		}
		
	public void securityBreak(String osid) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		// A page with content is closed; invalidSecurity keeps the security hooks from reacting
		// during the break, and an open keep-together group is first moved on. An empty page
		// breaks only for a public page or when forcePageBreak is set. Keep-together ends in every
		// case.
		if (!bBlankPage) {
			invalidSecurity = true;
			if(this.isKeepingTogether){
				this.finishTogether();
			}
			if(!bBlankPage){
				pageBreak(null, osid);
			}
			invalidSecurity = false;
		} else if(this.env.isPublicPageForCurrentPage()) {
			breakForPublicPage = true;
			pageBreak(null);	
		} else if(forcePageBreak){
			pageBreak(null);
		}
		isKeepingTogether = false;
	}

	/**
	 * addSectionToStream method comment.
	 * @param section IJetObjectBase
	 */
	public void addSectionToStream(JetRptSection section) throws UserException, DSException, JRStopEngineException, JRScheduleException {

		// A section suppressed by a fixed property is only calculated. Otherwise the result is
		// built, with precalculation for sections controlled by page, and placed. Other exceptions
		// from building are logged. After placement, a temporary result frees its memory unless it
		// still continues as a cross-page underlay.
		currentSec = section;
		bAddingPageFH = false;
		
		if((!section.bFSuppressed && section.bNSuppressed)
				|| (this.env.isNoRecord() && !section.bFSuppressedIfNoRecords && section.bNSuppressedIfNoRecords)) {
			calculate(section, record);
			return;
		}
		
		JDSSection dsSection = null;
		try{
			boolean preCal = preCalSectionControlByPage(section, record);
			if(preCal) {
				this.record.refresh();
			}
			
			dsSection = (JDSSection)JRObjectResultCreater
								.createJRObjectResult(env, section, record, curJRObjectResult, this);
			if(preCal)
				dsSection.setCalculated(true);
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300027, e);
			}
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
			
		this.addDSSectionToStream(dsSection, false);
		if(dsSection.createTemp && !this.crossPageUnderlaySections.contains(dsSection))
			dsSection.clearMem();
	}



	private void startKeepingTogether(JetRptGroupHeaderPanel section){
		// Keep-together starts only on the group's first header, only when the group asks for it
		// and only when the page already has content. On an empty page the group is already as
		// together as it can be.
		if(!isKeepingTogether && !this.bBlankPage){
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) section.getParent();
			
			if(groupPanel.bNKeepGroupTogether){
				if(groupPanel.getHeaders().firstElement().equals(section)){
					isKeepingTogether = true;
					togetherGroup = groupPanel;
					togetherY = curYPos;
				}
			}
		}
	}
	
	protected void setTogetherFlag(JetRptGroupPanel groupPanel) {
		isKeepingTogether = true;
		togetherGroup = groupPanel;
	}
	
	protected void setTogetherFlag() {
		isKeepingTogether = true;
	}

	
	protected void setTogetherPos() {
		togetherY = curYPos;
	}

	
	public void addSectionToStreamOut(JetRptSection section) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Like addSectionToStream, but suppression is evaluated through env with the current
		// record. A suppressed section is calculated unless precalculation ran, ends any tiling
		// run and is cached as a null group header. Inside keep-together a suppressed group footer
		// becomes an empty placeholder, so the group still completes on its last footer. The
		// security hooks then run, stopping when they closed the page.
		currentSec = section;
		bAddingPageFH = false;
		
		if(section.getObjectType() == DSTemplatible.SECTION_FOOTER) {
			this.bReportFooterAdded = true;
		}
		
		boolean preCal = preCalSectionControlByPage(section, record);
		if(preCal) {
			this.record.refresh();
		}
		
		if(!env.isSuppressed(section, record)
				&& (!this.env.isNoRecord() || !env.isSuppressIfNoRecord(section, record))) {
				
			JDSSection dsSection = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, section, record, curJRObjectResult, this);

			if(preCal)
				dsSection.setCalculated(true);
		
			addDSSectionToStream(dsSection, false);
			if(dsSection.createTemp && !this.crossPageUnderlaySections.contains(dsSection))
				dsSection.clearMem();
			return;
		}
		if(preCal == false){
			calculate(section, record);			
		}
		
		if(tilingSections.size() > 0){
			finishTilingDetail();
		}
		
		if(section instanceof JetRptGroupHeaderPanel){
			groupHeader.put(this.env, (JetRptGroupHeaderPanel)section, null); 
		}
		
		if(section instanceof JetRptGroupFooterPanel) {
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) section.getParent();
			
			if(isKeepingTogether) {
				JDSSection dsSection = new JDSSection();
				dsSection.setTemplate(section);
				dsSection.setTemplateIndex((short)section.getTemplateIndex());
				// The placeholder uses the current branch stream, else the subreport's stream,
				// else stream 0.
				if(curSubDS == null) {
					int subidx = curJRObjectResult.getSubIdx();
					if(subidx != -1){
						dsSection.setDataStream(this.env.getDataStream(subidx));
					}else{
						dsSection.setDataStream(this.env.getDataStream(0));
					}
				}else{
					dsSection.setDataStream(this.curSubDS);
				}

				dsSection.setRecordIndex(record.getRecordIndex());
				dsSection.setCalculated(true);
				togetherSections.add(dsSection);
				
				if(togetherGroup == groupPanel && groupPanel.getFooters().lastElement() == section){
					finishTogether_normal();
				}
			}else if(maybeTogetherGroup == groupPanel && groupPanel.getFooters().lastElement() == section){
				clearMaybeTogetherInfo();
			}
			
			this.beforeAddSecurity(section);
			if(layoutStatus == NOSPACE)
				return;			
			
			this.afterAddSecurity(section);
		}
		
		// A report footer on an empty page ends the security scope.
		if(securityGroup != null){
			if(section instanceof JetRptSectionFooter && bBlankPage){
				securityGroup = null;
				this.AUL = null;
			}
		}
	}

	public void beforeAddSecurity(JetRptSection section)  throws UserException, DSException, JRStopEngineException, JRScheduleException{
		// Runs before a section is placed, except on logic pages and while a security break is in
		// progress. A section outside any group ends security. For a non-cascading security group,
		// its first header or first footer breaks the page so the grouped content stands alone.
		// Cascading clears the forbid flag on the first header. The first footer of the security
		// group's parent resumes that parent's security.
		if(bLogicPage)
			return;		
		
		if(!invalidSecurity && securityGroup != null){
			duringForbidPls = enterForbidPls;
			JetRptGroupPanel groupPanel = null;
			Object template = section.getParent();
			if(template instanceof JetRptGroupPanel){
				groupPanel = (JetRptGroupPanel)template;
			}else{
				securityBreak();
				this.AUL = null;
			}
			if(groupPanel == securityGroup){
				boolean casCade = ((Boolean)grouptoCascade.get(securityGroup)).booleanValue();

				if(!casCade && ((section instanceof JetRptGroupHeaderPanel
						&& groupPanel.getHeaders().firstElement().equals(section))
						|| (section instanceof JetRptGroupFooterPanel
						&& groupPanel.getFooters().firstElement().equals(section)))) {
					securityBreak();
					if(section instanceof JetRptGroupFooterPanel)
						this.enterForbidPls = false;
				} else if (duringForbidPls && casCade && section instanceof JetRptGroupHeaderPanel
						&& groupPanel.getHeaders().firstElement().equals(section)) {
					duringForbidPls = false;
					this.enterForbidPls = false;
				}
			}else if(securityGroup != null &&
					securityGroup.getParent() == groupPanel){
							if(section instanceof JetRptGroupFooterPanel &&
							groupPanel.getFooters().firstElement().equals(section)) {
								security(groupPanel, false);
							}
						}
		}
	}
	
	private boolean skipNextGroupEnd = false;
	
	private boolean forcePageBreak = false;
	
	public void afterAddSecurity(JetRptSection section)  throws UserException, DSException, JRStopEngineException, JRScheduleException{
		// Runs after a section of the security group is placed. After the last header of a
		// non-cascading group, or the group's last footer, the page breaks and the group's grant
		// string becomes current again. For the last footer the group end marker is written first
		// and skipNextGroupEnd set, so the later addGroupEnd call is ignored; forcePageBreak lets
		// the break happen even on an empty page.
		if(bLogicPage)
			return;		
		
		if(!invalidSecurity && securityGroup != null){
			JetRptGroupPanel groupPanel = null;
			Object template = section.getParent();
			if(template instanceof JetRptGroupPanel){
				groupPanel = (JetRptGroupPanel)template;
			}
			if(groupPanel == securityGroup){
				boolean casCade = ((Boolean)grouptoCascade.get(securityGroup)).booleanValue();
				
				boolean isLastGroupFooter = section instanceof JetRptGroupFooterPanel && groupPanel.getFooters().lastElement().equals(section);
				
				if((!casCade && section instanceof JetRptGroupHeaderPanel
						&& groupPanel.getHeaders().lastElement().equals(section))
					|| isLastGroupFooter) {						
					if(isLastGroupFooter) {
						addGroupEnd(groupPanel, env.getCurrentGroup());
						skipNextGroupEnd = true;
						forcePageBreak = true;
					}
					securityBreak();
					forcePageBreak = false;
					if(section instanceof JetRptGroupHeaderPanel)
						this.enterForbidPls = true;
					
					this.AUL = (String) this.grouptoGrand.get(securityGroup);
					if(this.AUL != null)
						this.duringForbidPls = false;
				}
			} else {
				this.duringForbidPls = false;
			}
			
			if(section instanceof JetRptSectionFooter && securityGroup != null)				
				securityGroup = null;
		}
	}
	
	private boolean repeatingGroupHeader = false;
	private void repeatGroupHeaders(JDSSection dsSection) {
		// On the first section placed on a new, empty page, cached group headers are repeated at
		// the top, once per page and not before report headers or footers. A detail repeats the
		// whole cache. A header at index i repeats up to header i-1 of its group, and a group's
		// first header up to the parent group's last header. A footer repeats up to its own
		// group's last header when RepeatWhileGF is set, else up to the parent's.
		if(!this.bBlankPage)
			return;
		JetRptSection sec = (JetRptSection) dsSection.getTemplate();

		if( bBlankPage && pageNumRepeatGH != realPageNum
				&& ! (sec instanceof JetRptSectionHeader)
				&& ! (sec instanceof JetRptSectionFooter)){

			pageNumRepeatGH = realPageNum;
			boolean breakDetail = false;
			JetRptGroupHeaderPanel gh = null;
			
			if(groupHeader.hasRepeat){
				breakDetail = true;
				if(sec instanceof JetRptGroupHeaderPanel){
					JetRptGroupPanel group = (JetRptGroupPanel) sec.getParent();
					int ind = group.getHeaders().indexOf(sec);
					if(ind > 0){
						gh = (JetRptGroupHeaderPanel) group.getHeaders().elementAt(ind-1);
					} else if(group.getParent() instanceof JetRptGroupPanel) {
						gh = (JetRptGroupHeaderPanel) ((JetRptGroupPanel)
							group.getParent()).getHeaders().lastElement();
					}	
				}else if(sec instanceof JetRptGroupFooterPanel){
					
					if(((JetRptGroupPanel) sec.getParent()).bNRepeatWhileGF){
						JetRptGroupPanel group = (JetRptGroupPanel) sec.getParent();
						gh = (JetRptGroupHeaderPanel) group.getHeaders().lastElement();						
					} else {
						Object grandParentGroupPanel= ((JetRptGroupPanel) sec.getParent()).getParent();
						if(grandParentGroupPanel instanceof JetRptGroupPanel) {
							gh = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) grandParentGroupPanel).getHeaders().lastElement();
						}
						else { //for root group begin -- no GH exist
							return;
						}
					}
				}
			}
			
			if(breakDetail){
				// Headers are repeated only if they fit strictly above maxYPos.
				// repeatingGroupHeader stops addSectionToDataStream from caching the clones again
				// as new group headers.
				if(curYPos + groupHeader.getHeight(env, gh) < maxYPos
						&& ((!(sec instanceof JetRptGroupHeaderPanel)
								&& !(sec instanceof JetRptGroupFooterPanel))
								|| (gh != null)) ){
					repeatingGroupHeader = true;
					groupHeader.repeat = false;
					
					groupHeader.top = curYPos;
					
					JetRptGroupHeaderPanel header;
					
					JDSSection dsSectionR;
					
					for(int i = 0; i <groupHeader.length; i++){
						
						header = groupHeader.panels[i];
						dsSectionR = groupHeader.headers[i];
					
						if(groupHeader.isRepeat(env, header, dsSectionR)) {
							dsSectionR = (JDSSection) dsSectionR.clone();
							
							dsSectionR.setY(curYPos + subReportHeightBeforeThePage);
					
							// A repeated underlay header keeps the cursor and is registered as an
							// underlay ending at its bottom.
							if(!groupHeader.isUnderlay(header, dsSectionR)) {
								curYPos += dsSectionR.getHeight();
							} else {
								curPageUnderlaySections.put(dsSectionR, new Integer(curYPos + dsSectionR.getHeight()));
								if(!this.underlaySections.contains(dsSectionR))
									underlaySections.addElement(dsSectionR);
							}
					
							addSectionToDataStream(dsSectionR);
						}
						if(gh == header)
							break;
					}
					
					groupHeader.repeat = true;
					repeatingGroupHeader = false;
					
					return;
				}
			}
		}
	}

	protected void addDSSectionToStream(JDSSection dsSection, boolean fromTogSec) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		// Places one section result. It retires underlays above it, honors OnNewPage, measures the
		// remaining height and available space, and handles tiling and keep-together. A section
		// that fits is appended. Otherwise it is split, moves to the next page or pauses the
		// kept-together group. A section that could not be finished here is queued in
		// unFinishedSec for resume.
		repeatGroupHeaders(dsSection);
		
		JetRptSection sec = (JetRptSection) dsSection.getTemplate();
		this.beforeAddSecurity(sec);
		// The security hook already closed the page, so the section waits for the next page.
		if (layoutStatus == NOSPACE) {
			unFinishedSec.add(dsSection);
			return;
		}
			

		boolean bSupp = sec.bFSuppressed ? sec
				.getSuppressed(dsSection) : sec.bNSuppressed;
		bSupp = bSupp || dsSection.isSuppressedForExportType(dsSection);
		
		boolean bSuppB = sec.bFSuppressBlankSection ? 
			sec.getSuppressBlankSection(dsSection) : sec.bNSuppressBlankSection;

		boolean bSuppNoRecord = sec.bFSuppressedIfNoRecords
							? sec.getSuppressedIfNoRecords(dsSection)
									: sec.bNSuppressedIfNoRecords;
		
		// A section counts as suppressed when suppressed, when blank-suppressed with no children
		// and fully laid out, or when suppressed for no records.
		boolean isSupress = bSupp || (bSuppB && dsSection.getChildren().size() == 0 && dsSection.isFinished() &&
				!dsSection.hasChild()) || (this.env.isNoRecord() && bSuppNoRecord);
		
		boolean isInvisible = env.isInvisible(sec, dsSection.getRunTimeRecord());
		
		int secHeight = 0;
		if (!isSupress && !isInvisible) {
			// A sibling or descendant of an underlay must start below it. If the underlay no
			// longer ends on this page, the page breaks and the section waits. Otherwise the
			// cursor moves below the underlay, which is retired and makes the page non-blank; a
			// pending maybe-together group then starts keeping together from this position.
			if (underlaySections.size() > 0) {
				Vector temp = (Vector) underlaySections.clone();
				boolean needSettingTogetherPos = false;
				for (int i = 0; i < temp.size(); i++) {
					JDSSection underlaySection = (JDSSection) temp
							.elementAt(i);
					if ((underlaySection.isSibling(dsSection) || underlaySection
							.isDescendant(dsSection))) {
								if (!this.curPageUnderlaySections
				 						.containsKey(underlaySection)) {
									pageBreak(null);
									unFinishedSec.add(dsSection);
									return;
				 				}
						curYPos = Math.max(curYPos, ((Integer) this.curPageUnderlaySections.get(underlaySection)).intValue());
									
								this.curPageUnderlaySections
										.remove(underlaySection);
								this.underlaySections
										.removeElement(underlaySection);
								
								if (bBlankPage) {
									bBlankPage = false;
									if(isMaybeTogether){
										setTogetherFlag(maybeTogetherGroup);
										needSettingTogetherPos = true;
										clearMaybeTogetherInfo();
									}
							
								}
							}
				}
				
				if(needSettingTogetherPos)
					setTogetherPos();
				else
					clearMaybeTogetherInfo();
			}
			boolean bOnNew = sec.bFOnNewPage ? sec.getOnNewPage(dsSection) : sec.bNOnNewPage;
			// OnNewPage breaks once (hasOnNewPage marks it), or pauses an open keep-together
			// group; the section is replayed on the next page.
			if(bOnNew && !bLogicPage) {
				if(!bBlankPage && !dsSection.hasOnNewPage) {
					if (this.isKeepingTogether) {
						this.pauseTogether();
					} else {
						pageBreak(null);
						dsSection.hasOnNewPage = true;
					}
					unFinishedSec.add(dsSection);
					return;
				}
			}
			// Remaining height is the total height minus what earlier pages already showed: 900
			// with 600 shown gives 300.
			secHeight = dsSection.getHeight()
							- (dsSection.getEndYOfLastPage() != -1 ? dsSection
									.getEndYOfLastPage() : 0);

		}
		
		// If the limit was raised, formula-driven footers are re-evaluated and the limit lowered
		// when they now need more room; 0 means no footer depends on formulas.
		if(this.maxYPos > this.oriMaxYPos && pageNumForSplit <= 0) {
			//re-calculate the maxYPos, use the FooterPanel at this page
			int newMaxYPos = computeMaxYPosWithFooters();
			if(newMaxYPos < this.maxYPos && newMaxYPos != 0)  // newMaxYPos may be zero
				this.maxYPos = newMaxYPos;
		}	
		JetRptSection section = (JetRptSection) dsSection.getTemplate();
		boolean isUnderlay = section.bFUnderlay ?  section.getUnderlay(dsSection) : section.bNUnderlay;
		boolean isFillPage = section.bFFillWholePage ?  section.getFillWholePage(dsSection) : section.bNFillWholePage;
		boolean isTilingDetail = section.getObjectType() == DSTemplatible.DETAIL_PANEL &&
			((JetRptDetailPanel) section).bNTileDetailSection;
		
		if ( !isTilingDetail && tilingSections.size() > 0) {
			finishTilingDetail();
		} else if (isTilingDetail) {
			if (!isSupress) {
				if (startYPos == -1) {
					maxWidth = 0;
					maxHeight = 0;
					startYPos = curYPos;
					isTilingHorizontal = section.getTileHorizontal(dsSection);
				}
			}
		}

		// A report header may use the whole page including the footer area. After footers were
		// written early, nothing more fits.
		int availableHeight = (this.bAddingReportHeader ? this.pageHeight : this.maxYPos) - curYPos;
		
		if(pageNumForSplit > 0 && !bLogicPage)
			availableHeight = 0;
		
		// When the section does not fit at the fixed limit, footers are evaluated with formulas; a
		// smaller footer total raises the limit. For example, oriMaxYPos 920 with a computed 960
		// gives 40 more pixels of available height.
		if(this.oriMaxYPos == this.maxYPos  && 
			(secHeight > availableHeight  || !dsSection.isFinished()) 
			&& pageNumForSplit <= 0){
			//re-calculate the maxYPos, use the FooterPanel within this section 
			int newMaxYPos = computeMaxYPosWithFooters();
			if(newMaxYPos > this.maxYPos  && newMaxYPos != 0) {
				this.oriMaxYPos = this.maxYPos;
				this.maxYPos = newMaxYPos;
				availableHeight += this.maxYPos - this.oriMaxYPos;
			}

		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 5300056, new Object[]
					{dsSection.getTemplate(), new Integer(availableHeight), 
					new Integer(pageHeight), new Integer(maxYPos), new Integer(curYPos), 
					new Integer(secHeight)});
		}
	 

		// A section not yet fully laid out first lays out its content for this page, unless it
		// waits on an update area or is tiled.
		if(!dsSection.isFinished() && !dsSection.isExistUpdateArea() && !isTilingDetail) {
			dsSection.layoutForCurrentpage(realPageNum);
		}
		
		
		if (secHeight <= availableHeight && dsSection.isFinished()) {

			// add section at new position to the mapping

			if (!isSupress) {
				if (!isInvisible) {
					if (isTilingDetail) {
						// Horizontal tiling wraps to a new row when the tile would pass the width:
						// with maxXPos 600, curXPos 400 and width 250, the cursor moves down by
						// the row height plus margins and the tile is placed again from x 0.
						if (isTilingHorizontal) {
							if(curXPos != 0 && (curXPos + dsSection.getWidth() > maxXPos)) {
								curXPos = 0;
								curYPos += maxHeight + sec.topMargin.getUnit()
										+ sec.bottomMargin.getUnit();
								maxHeight = 0;
								addDSSectionToStream(dsSection, false);
								return;
							}
							tilingSections.addElement(dsSection);
							curXPos += dsSection.getWidth()	+ sec.leftMargin.getUnit() + sec.rightMargin.getUnit();
							maxHeight = Math.max(dsSection.getHeight(),	maxHeight);

						} else {
							// Vertical tiling: a tile that fits no further column breaks the page,
							// or pauses the kept-together group.
							if (curXPos + dsSection.getWidth() > maxXPos && curXPos != 0) {
								if (isKeepingTogether) {
									this.togetherSections
											.addElement(dsSection);
									pauseTogether();
									curXPos = 0;
								} else {
									this.finishTilingDetail();
									pageBreak(null);
									unFinishedSec.add(dsSection);
								}
								return;
							}
							tilingSections.addElement(dsSection);
							curYPos += dsSection.getHeight() + sec.topMargin.getUnit() + sec.bottomMargin.getUnit();
							maxWidth = Math.max(dsSection.getWidth(), maxWidth);
						}
					} else if(secHeight > 0 || dsSection.hasDSFlowAndAbs()) {
						// A section continued from an earlier page is split for this page first,
						// and its height becomes the part shown here.
						if(dsSection.getEndYOfLastPage() != -1) {
							int endY = dsSection.getEndYOfLastPage();
							dsSection.split(realPageNum, availableHeight, false, this.env);
							secHeight = dsSection.getEndYOfLastPage() - endY;
						}
						if(secHeight > 0) {
							((DSSection) dsSection
								.getSplittedComponentInPage(realPageNum))
								.setY(curYPos + subReportHeightBeforeThePage);
								// An underlay leaves the cursor in place and records where it
								// ends. A normal section advances the cursor, or jumps to maxYPos
								// when it fills the whole page.
								if(isUnderlay) {
									curPageUnderlaySections.put(dsSection, new Integer(curYPos + secHeight));
									if(!underlaySections.contains(dsSection))
										underlaySections.addElement(dsSection);
								} else {
									this.bBlankPage = false;
									curYPos = isFillPage && !bLogicPage?maxYPos:curYPos + secHeight;
								}
						}
					}
				} else {
					if(isTilingDetail)
						tilingSections.addElement(dsSection);		
				}
					
				// While keeping together, sections are collected instead of emitted; tiles are
				// emitted by finishTilingDetail.
				if(isKeepingTogether)
					togetherSections.addElement(dsSection);
				else if(!isTilingDetail && (secHeight > 0 || isInvisible)){
						addSectionToDataStream(dsSection);
				}

				if(section instanceof JetRptGroupFooterPanel){
					JetRptGroupPanel groupPanel = (JetRptGroupPanel) section.getParent();
					
					if(isKeepingTogether){
						if(togetherGroup == groupPanel && groupPanel.getFooters().lastElement() == section){
							finishTogether_normal();
						}
					}else if(maybeTogetherGroup == groupPanel && groupPanel.getFooters().lastElement() == section){
						clearMaybeTogetherInfo();
					}
				}
				
				// A fill-whole-page section inside a kept-together group ends the page at once,
				// moving the group on.
				if(isKeepingTogether && isFillPage){
					pauseTogether();
				}
				
				if(!dsSection.isCalculated() && bEmpty == 2)
					calculate(dsSection, null);

				// After a visible fill-whole-page section, footers are written immediately and
				// pageNumForSplit is set, so no further section gets height on this page.
				if(isFillPage && !bBlankPage && pageNumForSplit < 0 &&!isInvisible && !bLogicPage) { 
					if(bReportFooterAdded){
						JetRptSection tempSection = (JetRptSection) this.lastSectionInPage
								.getTemplate();
						boolean tempFillPage = tempSection.bFFillWholePage ? tempSection
								.getFillWholePage(this.lastSectionInPage)
								: tempSection.bNFillWholePage;
						if (tempSection.getObjectType() == DSTemplatible.SECTION_FOOTER
								&& tempFillPage) {
							this.isFillPageForSplit = true;
						}
					}
					
					pageYPosForSplit = beforePageBreak(null);
					pageNumForSplit = realPageNum;
				}
			} else {

				if(section instanceof JetRptGroupFooterPanel) {
					JetRptGroupPanel groupPanel = (JetRptGroupPanel) section.getParent();
					
					if(isKeepingTogether){
						togetherSections.addElement(dsSection);
						
						if(togetherGroup == groupPanel && groupPanel.getFooters().lastElement() == section){
							finishTogether_normal();
						}
					} else if(maybeTogetherGroup == groupPanel && groupPanel.getFooters().lastElement() == section){
						clearMaybeTogetherInfo();
					}					
				
				}
			}
			
			afterAddSecurity(section);
		} else {
			// A kept-together group that does not fit moves on to the next page, except for
			// vertical tiling with tiles already collected, which may still open a new column.
			if (isKeepingTogether) {
				togetherSections.addElement(dsSection);
				if (!isTilingDetail || isTilingHorizontal
						|| tilingSections.size() == 0) {
					pauseTogether();
					return;
				}
			}

			if (isTilingDetail) {
				// A tile that already failed to fit and still does not fit on an empty page can
				// never be placed, so an error is raised.
				if (breakSection == dsSection) {
					if (bBlankPage) {
						throw new UserException(300027);
					}

					if (!isTilingHorizontal)
						maxWidth = Math.max(dsSection.getWidth(), maxWidth);
				}

				if (isTilingHorizontal || curXPos + dsSection.getWidth() > maxXPos) {
					if (isKeepingTogether) {
						pauseTogether();
					} else {
						breakSection = dsSection;
						finishTilingDetail();
						pageBreak(null);
						unFinishedSec.add(dsSection);
					}
					return;
				}

				// Vertical tiling: an empty column that cannot take the tile breaks the page.
				// Otherwise a new column starts to the right of the widest tile plus margins, back
				// at the run's top, and the tile is placed again.
				breakSection = dsSection;

				if (curYPos == startYPos) {
					//finish current page
					pageBreak(null);
					unFinishedSec.add(dsSection);
					return;
				}
				curXPos += maxWidth + sec.rightMargin.getUnit()
						+ sec.leftMargin.getUnit();
				curYPos = startYPos;
				maxWidth = 0;

				if (isKeepingTogether)
					togetherSections.removeElement(dsSection);

				if(!dsSection.isFinished() && dsSection.isExistUpdateArea()) {
					dsSection.resumeDoLayout(false);
				}
				addDSSectionToStream(dsSection, false);
			} else {
				// Splitting is tried on an empty page, for a section already split, or for a
				// section allowed to cross pages while space remains. Otherwise the page breaks
				// and the section waits.
				if (bBlankPage || dsSection.getEndYOfLastPage() != -1 
					|| (section.bFCanCrossPage ? section.getCanCrossPage(dsSection) : 
						section.bNCanCrossPage) && (availableHeight > 0)) {
					DSSection curSec;
					boolean dealInCatchUserException = false;
					
					try {
						// With an update area, the section was queued and layout stops here.
						preCheckBeforePageBreak(dsSection);
						if(this.layoutStatus == HASUPDATEAREA) {
							return;
						}
						dsSection.split(realPageNum, availableHeight, false, this.env);
					} catch (UserException exp) {
						if(!bBlankPage && dsSection.getEndYOfLastPage() == -1){
							dealInCatchUserException = true;
						}else{
							throw exp;
						}
					}	

					curSec = (DSSection) dsSection
										.getSplittedComponentInPage(realPageNum);
										
					curSec.setY(curYPos + this.subReportHeightBeforeThePage);

					// A splitting underlay appends its first part and continues on later pages
					// through afterPageBreak.
					if(isUnderlay) {
						addSectionToDataStream(dsSection);
						crossPageUnderlaySections.addElement(dsSection);
						if(!underlaySections.contains(dsSection))
							underlaySections.addElement(dsSection);
						return;
					}
					
					if(dealInCatchUserException){
						dealInCatchUserException = false;
						pageBreak(null);
					}else if(secHeight <= availableHeight && dsSection.isFinished()){
						addSectionToDataStream(dsSection);
						bBlankPage = false;
						
						int newSecH = curSec.getHeight() - 1;
						curYPos = isFillPage && !bLogicPage?maxYPos:curYPos + newSecH;

					} else {
						// The section's part for this page is appended inside pageBreak before the
						// footers.
						pageBreak(dsSection); // currentSection added in this method
					}
					
					if(secHeight <= availableHeight && dsSection.isFinished())
						return;
					unFinishedSec.add(dsSection);
				} else {
					pageBreak(null);
					unFinishedSec.add(dsSection);
				}
			}
		}
			
	}
	
	protected void clearMaybeTogetherInfo(){
		maybeTogetherGroup = null;
		isMaybeTogether = false;
	}
	
	protected void pauseTogether() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		pageBreak(null);
		Vector sections = (Vector)this.togetherSections.clone();
		
		togetherGroup = null;
		isKeepingTogether = false;

		if(isMaybeTogether)
			clearMaybeTogetherInfo();
		
 		this.togetherSections.removeAllElements();
		this.tilingSections.removeAllElements();

		this.bFromPauseTogether = true;
		this.unFinishedSec.addAll(sections);
	}

	
	protected void finishTogether() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Moves the open group to the next page and clears the break flags.
		pauseTogether();
		
		breakTogether = false;
		forceBreak = false;
		forceTogether = false;
	}

	protected void finishTogether_normal() throws UserException{
		// Called when the kept-together group's last footer arrives and the group fit. Suppressed
		// footer placeholders are dropped, the rest is flushed in order, and the page counts as
		// non-blank.
		Vector sections = (Vector)this.togetherSections.clone();
		
		Vector visibleSecs = new Vector();
		Object obj;
		JDSSection dsSection;
		JetRptSection sec;
		int size = sections.size();
		for(int idx = 0; idx < size; idx++){
			obj = sections.elementAt(idx);
			if(obj instanceof JDSSection){
				dsSection = (JDSSection) obj;
				sec = (JetRptSection) dsSection.getTemplate();
				if(sec instanceof JetRptGroupFooterPanel){
					boolean bSupp = sec.bFSuppressed ? sec
							.getSuppressed(dsSection) : sec.bNSuppressed;
					bSupp = bSupp || dsSection.isSuppressedForExportType(dsSection);
						
					boolean bSuppB = sec.bFSuppressBlankSection ? 
						sec.getSuppressBlankSection(dsSection) : sec.bNSuppressBlankSection;

					boolean bSuppNoRecord = sec.bFSuppressedIfNoRecords
										? sec.getSuppressedIfNoRecords(dsSection)
												: sec.bNSuppressedIfNoRecords;
					
					boolean isSupress = bSupp || (bSuppB && dsSection.getChildren().size() == 0 && dsSection.isFinished() &&
							!dsSection.hasChild()) || (this.env.isNoRecord() && bSuppNoRecord);
					if(!isSupress){
						visibleSecs.addElement(dsSection);
					}
				}else{
					visibleSecs.addElement(dsSection);
				}
			}else{
				visibleSecs.addElement(obj);
			}
		}
		
 		togetherGroup = null;
		isKeepingTogether = false;
		
		togetherSections.removeAllElements();
		if(isMaybeTogether){
			clearMaybeTogetherInfo();
		}
		
		flushTogetherObjects(visibleSecs);

		bBlankPage = false;
	}

	
	private void flushTogetherObjects(Vector togetherObjs) throws UserException{
		// Pending begin markers go first, with their TOC nodes set to the current page and
		// position and cascade copies stored. Then the collected sections and group markers are
		// appended in order.
		int size = this.grps.size();
		if(size > 0) {
			DSGroup grp = null;
			DSGroup cnGrp = null;
			boolean hasTOC = !this.bNoTocNode && rootNode != null;
			int i = 0;
			Map.Entry<JetRptObject, DSGroup> e;
			Iterator<Map.Entry<JetRptObject, DSGroup>> entries = this.grps.entrySet().iterator();
			while (entries.hasNext()) {
				if(hasTOC) {
					((TOCNode)this.nodes.elementAt(i)).setPage(this.env.getGolbalPageNum());
					((TOCNode)this.nodes.elementAt(i++)).setXY(curXPos, curYPos);
				}
				
				e = entries.next();
		        grp = e.getValue();
				curJRObjectResult.append(grp);
				
				cnGrp = (DSGroup) grp.copyObject();
				cnGrp.setFlag(0);
				this.cnGrps.put(e.getKey(), cnGrp);
		    }
			this.grps.clear();
			
			if(hasTOC)
				this.nodes.removeAllElements();
		}
		
		Object obj;
		int sz = togetherObjs.size();
		for (int i = 0 ; i < sz; i++) {
			obj = togetherObjs.elementAt(i);
			if(togetherObjs.elementAt(i) instanceof JDSSection){
				addSectionToDataStream((JDSSection)obj);
			}else{
				addDSGroupToDataStream((DSGroup) obj);
			}
		}
	}
	
	public void addDSGroupToDataStream(DSGroup dsGroup) {
		
		// A group kept together gets its TOC node positioned only now. A begin marker (flag -1)
		// stores a cascade copy for repetition on later pages, and an end marker (flag 1) removes
		// it.
		TOCNode node = (TOCNode) this.togetherTocNodes.get(dsGroup);
		if(node != null) {
			node.setPage(realPageNum);
			node.setXY(curXPos, curYPos);
			this.togetherTocNodes.remove(dsGroup);
		}
		if(dsGroup.getFlag() == -1){
			DSGroup cnGrp = (DSGroup) dsGroup.copyObject();
			cnGrp.setFlag(0);
			this.cnGrps.put((JetRptObject) dsGroup.getTemplate(), cnGrp);
		}else if(dsGroup.getFlag() == 1){
			this.cnGrps.remove(dsGroup.getTemplate());
		}
		curJRObjectResult.append(dsGroup);
	}
	
	protected void finishTilingDetail() {
		// Assigns positions to the collected tiles from startYPos. Horizontal runs fill rows and
		// wrap to a new row past maxXPos: with maxXPos 600 and tiles 250 wide without margins, x
		// runs 0, 250, then wraps. Vertical runs fill columns down to maxYPos. Invisible tiles get
		// no position. While keeping together the tiles are not emitted, since the group list
		// already holds them.
		int i;
		JDSSection dsSection;
		JetRptSection sec;
		curXPos = 0;
		curYPos = startYPos;
		if (isTilingHorizontal) {
			maxHeight = 0;
			for (i = 0; i < tilingSections.size(); i++) {
				dsSection = (JDSSection) tilingSections
						.elementAt(i);
				sec = (JetRptSection) dsSection.getTemplate();
				
				if(!env.isInvisible(sec, dsSection.getRunTimeRecord())) {
				
					if (curXPos + dsSection.getWidth() > maxXPos) {
						curXPos = 0;
						curYPos += maxHeight + sec.topMargin.getUnit()
								+ sec.bottomMargin.getUnit();
						maxHeight = 0;
					}
					dsSection.setX(curXPos);
					dsSection.setY(curYPos + this.subReportHeightBeforeThePage);
					curXPos += dsSection.getWidth() + sec.leftMargin.getUnit()
							+ sec.rightMargin.getUnit();
					maxHeight = Math.max(dsSection.getHeight(), maxHeight);
				}
				if(!isKeepingTogether){
					addSectionToDataStream(dsSection);
				}
			}
			curYPos += maxHeight;
		} 
		// vertical tiling: fill a column downwards, then continue in the next column
		else {
			
			int largeYPos = 0;
			maxWidth = 0;
			for (i = 0; i < tilingSections.size(); i++) {
				dsSection = (JDSSection) tilingSections
						.elementAt(i);
				sec = (JetRptSection) dsSection.getTemplate();
				
				if(!env.isInvisible(sec, dsSection.getRunTimeRecord())) {
				
					if (curYPos + dsSection.getHeight() > maxYPos) {
						curXPos += maxWidth + sec.leftMargin.getUnit()
								+ sec.rightMargin.getUnit();
						curYPos = startYPos;
						maxWidth = 0;
					}
					dsSection.setX(curXPos);
					dsSection.setY(curYPos + this.subReportHeightBeforeThePage);
					curYPos += dsSection.getHeight() + sec.topMargin.getUnit()
							+ sec.bottomMargin.getUnit();
					maxWidth = Math.max(dsSection.getWidth(), maxWidth);
					largeYPos = Math.max(largeYPos, curYPos);
				}
				if(!isKeepingTogether){
					addSectionToDataStream(dsSection);
				}
			}
			
			curYPos = largeYPos;
		}
		bBlankPage = false;
		curXPos = 0;
		startYPos = -1;
		tilingSections.removeAllElements();
	}

	/**
	 * endDetailSection method comment.	 
	 */
	public void detailEnd() throws UserException, DSException, JRStopEngineException, JRScheduleException{
		// An underlay detail still crossing a page is ended by breaking the page. The scan runs
		// from the newest entry and stops at the first detail.
		JDSSection dsSection;
		boolean isDetail;
		for(int i = crossPageUnderlaySections.size() - 1; i >= 0; i--) {
			dsSection = (JDSSection) crossPageUnderlaySections.elementAt(i);
			isDetail = dsSection.getTemplate() instanceof JetRptDetailPanel;
			if(isDetail) {
				pageBreak(null);
				break;
			}
		}
	}

	public void beforeFooter(JetRptSection footer) throws UserException, DSException, JRStopEngineException, JRScheduleException{
		// A crossing underlay that is a sibling or an ancestor of the footer must end before the
		// footer, so the page breaks.
		boolean shouldEnd;
		JetRptSection section;
		JDSSection dsSection;
		for(int i = crossPageUnderlaySections.size() - 1; i >= 0; i--) {
			dsSection = (JDSSection) crossPageUnderlaySections.elementAt(i);
			section = (JetRptSection) dsSection.getTemplate();
			shouldEnd = section.isSibling(footer) || section.isDescendant(footer);
			if(shouldEnd) {
				pageBreak(null);
				break;
			}
		}
	}
	
	
	public void resume(boolean useUpdateArea) throws UserException, DSException, JRStopEngineException, JRScheduleException {

		// Continues layout after a page break or an update area. With an update area the page
		// limits are recomputed and held page headers are placed. Otherwise a new page starts with
		// the cursor at the top and afterPageBreak adds headers and continuing underlays. Queued
		// objects are then replayed in order until one closes the page again, and the rest stays
		// queued.
		existUpdateArea = false;
		layoutStatus = HASSPACE;
		
		if(useUpdateArea) {
			maxXPos = spaceManager.getContainerWidth();
			
			pageHeight = spaceManager.getContainerHeight();

			maxYPos = pageHeight;
			int iSize = (pageFooters == null) ? 0 : pageFooters.size();
			for (int i = 0; i < iSize; i++) {
				JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters
						.elementAt(i);
						
				if(!footer.bNInvisible && !footer.bNSuppressed)
					maxYPos -= footer.iNHeight;
			}
			existUpdateAreaAddPageHeader();
		} else {

			if(!bLogicPage)
				pageHeight = spaceManager.getContainerHeight();
			else
				pageHeight = Integer.MAX_VALUE;
			
			maxXPos = spaceManager.getContainerWidth();

			maxYPos = pageHeight;
			int iSize = (pageFooters == null) ? 0 : pageFooters.size();
			for (int i = 0; i < iSize; i++) {
				JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters
						.elementAt(i);
						
				if(!footer.bNInvisible && !footer.bNSuppressed)
					maxYPos -= footer.iNHeight;
			}
			oriMaxYPos = maxYPos;
		
			curXPos = 0;
			curYPos = 0;
			
			startYPos = -1;
			bBlankPage = true;
			
			afterPageBreak();
		}
		if(useUpdateArea){
			// Footers of this page were already written, so remaining work waits for one more page
			// break.
			if (this.pageNumForSplit > 0) {
				if(this.unFinishedSec.size() > 0) {
					this.pageBreak(null);
					return;
				}
				this.curYPos = this.maxYPos;
			} else if (bFromPauseTogether) {
				curYPos = togetherY;
				bFromPauseTogether = false;
			}
		}
		
		ArrayList unFinTemp = (ArrayList)this.unFinishedSec.clone();
		this.unFinishedSec.clear();
		int iunFinishSize = unFinTemp.size();
		int iStopPos = -1;
		for(int ifin = 0; ifin < iunFinishSize; ifin++) {
			Object unFinish = unFinTemp.get(ifin);
			if(unFinish instanceof DSGroup) {
				DSGroup dsGroup = (DSGroup) unFinish;
				if(this.isKeepingTogether){
					this.togetherSections.addElement(dsGroup);

				}else {
					// A group begin on a page with content starts keeping together if its template
					// asks for it; otherwise the marker is appended directly.
					boolean bKeepGroupTogether = false;
					JetRptGroupPanel gpanel = (JetRptGroupPanel) dsGroup.getTemplate();
					boolean togetherInTemplate = gpanel.bNKeepGroupTogether;
					bKeepGroupTogether = !bBlankPage && !isKeepingTogether && togetherInTemplate;
					
					if(dsGroup.getFlag() == -1 && bKeepGroupTogether){						
						setTogetherFlag(gpanel);
						setTogetherPos();
						this.togetherSections.addElement(dsGroup);
					}				
					else {
						this.addDSGroupToDataStream(dsGroup);
					}
				}
			} else {

				JDSSection unfiSection = (JDSSection)unFinish;
				int branchIdx = ((JetRptSection)unfiSection.getTemplate()).getBranchIdx();
				if(branchIdx != -1){
					this.setCurDataStream(branchIdx, this.env.getEngine());
					initFormulas(this.env.getDbBuffer(branchIdx, this.env.getEngine()));
				}

				// An OnNewPage section replayed into an update area breaks first; it and the rest
				// stay queued.
				if (useUpdateArea && unfiSection.hasOnNewPage) {
					iStopPos = ifin;
					this.pageBreak(null);
					break;
				}
				
				if(!unfiSection.isFinished() && (useUpdateArea || unfiSection.isExistUpdateArea())) {
					repeatGroupHeaders(unfiSection);
					unfiSection.resumeDoLayout(false);
				}
					
				addDSSectionToStream(unfiSection, bFromPauseTogether);

				if(this.layoutStatus == NOSPACE) {
					// The section that hit NOSPACE was queued again by addDSSectionToStream, so
					// only the objects after it are kept here.
					iStopPos = ifin + 1;
					break;
				}
			}
		}
		if(iStopPos != -1) {
			for(int iLeft = iStopPos; iLeft < iunFinishSize; iLeft++) {
				this.unFinishedSec.add(unFinTemp.get(iLeft));
			}
		}
		unFinTemp.clear();

		if(unFinishedSec.isEmpty()){
			bFromPauseTogether = false;
		}
	}
	
	protected void pageBreak(JDSSection dsSection) throws UserException, 
					DSException, JRStopEngineException, JRScheduleException {
		pageBreak(dsSection, null);
	}
	
	/**
	 * With an update area, the section is queued and the status signals that the area must be
	 * handled before layout goes on.
	 */
	public void preCheckBeforePageBreak(JDSSection dsSection) {
		if(existUpdateArea) {
			this.unFinishedSec.add(dsSection);
			layoutStatus = HASUPDATEAREA;
		}
	}
	
	/**
	 * @return the current layout status
	 */
	public int getLayoutStatus() {
		return this.layoutStatus;
	}
	
	protected void pageBreak(JDSSection dsSection, String osid) throws UserException, 
			DSException, JRStopEngineException, JRScheduleException {

		if(this.grouptoGrand != null && securityGroup != null)
			this.AUL = (String) this.grouptoGrand.get(securityGroup);
		
		if(this.existUpdateArea) {
			if(dsSection != null)
				this.unFinishedSec.add(dsSection);
			layoutStatus = HASUPDATEAREA;
			return;
		}

		int newMaxYPos;
		if(pageNumForSplit <= 0 && oriMaxYPos == maxYPos) {
			//	re-calculate the maxYPos, use the FooterPanel at this page
			newMaxYPos = computeMaxYPosWithFooters();
			// Both comparisons use fixed thresholds. With no section given, availableHeight stays
			// 0 and the break goes ahead.
			if(newMaxYPos > maxYPos + 7653) {
				int availableHeight = 0;
				if(dsSection != null){
					addSectionToDataStream(dsSection);
					curYPos += dsSection.getHeight();
					availableHeight = (bAddingReportHeader ? pageHeight : maxYPos) - curYPos;
					dsSection = null;
				}
				
				if(availableHeight > 12000) {
					oriMaxYPos = maxYPos;
					maxYPos = newMaxYPos;
					return;
				}
			}
		}
		layoutStatus = NOSPACE;
		
		this.maxYPos = oriMaxYPos;
		forceBreak = false;
		if(pageNumForSplit <= 0) {
			beforePageBreak(dsSection);
		} else {
			pageNumForSplit = -1;
			this.isFillPageForSplit = false;
		}

		// The result returns the height taken before the new page, which offsets later y values.
		this.subReportHeightBeforeThePage = curJRObjectResult.breakPage(realPageNum, pageHeight, false, false);
		
		if(rootNode != null) {
			rootNode.setRemoveDSObjs(this.env.getSecRemoveChilders());
			rootNode.update();
		}
		
		this.env.clearSecRemoveChiders();
		
		lastSectionInPage = null;
	}
	
	protected int beforePageBreak(JDSSection dsSection) throws UserException, DSException, JRStopEngineException, JRScheduleException{
		// Appends the given section's part, writes footers, table and shapes, and retires
		// underlays ending on this page. It returns the y where the footers begin.
		if (dsSection != null){
			addSectionToDataStream(dsSection);	
		}
				
		int ret = addFootersToStream(false);
		Enumeration e = this.curPageUnderlaySections.keys();
		while(e.hasMoreElements())
			underlaySections.removeElement(e.nextElement());
		this.curPageUnderlaySections.clear();
		return ret;
	}
	
	protected int prePosition = -1;
	protected int prePageNum = -1;
	protected int prePageHeight = -1;
	
	private int computeMaxYPosWithFooters() throws DSException, JRStopEngineException, JRScheduleException {
		// Returns 0 when no footer has formula-driven suppression or invisibility, and callers
		// treat 0 as no new value. Otherwise it returns the page height minus the heights of the
		// footers that would show. For example, 1000 with a visible 50 footer and a suppressed 30
		// footer gives 950. A footer that fails to build counts with its fixed height unless
		// marked invisible or suppressed.
		int ret = pageHeight;
		boolean needCal = false;
		int iSize = (pageFooters == null) ? 0 : pageFooters.size();
		for (int i = 0; i < iSize; i++) {
			JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
			if(footer.bFSuppressBlankSection || footer.bFSuppressed || footer.bFInvisible)
				needCal = true;
		}
		
		if(!needCal)
			return 0;
		
		// Without branches, the result is cached per record position and page and reused until
		// either changes.
		if(brachToRM != null || record == null || record.getPosition() != prePosition || this.env.getCurPageNum() != prePageNum) {
			boolean preCal;
			for (int i = 0; i < iSize; i++) {
				JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters
						.elementAt(i);
				JRecord r = this.getRecordForBranch(footer.getBranchIdx());
				if (record != null) {
					try {
						preCal = preCalSectionControlByPage(
								footer, r);
						if (preCal) {
							r.refresh();
						}

						JDSSection dsSec = (JDSSection) JRObjectResultCreater
								.createJRObjectResult(env, footer, r, curJRObjectResult, this, false);
						if (preCal)
							dsSec.setCalculated(true);

						if ((dsSec.getChildren().size() != 0
								|| (footer.bFSuppressBlankSection ? !footer
										.getSuppressBlankSection(dsSec)
										: !footer.bNSuppressBlankSection))
								&& (footer.bFSuppressed ? !footer.getSuppressed(dsSec) : !footer.bNSuppressed)) {
							if (!this.env.isNoRecord()
									|| !footer
											.getSuppressedIfNoRecords(dsSec)) {
								
								if (!this.env.isInvisible(footer, r)) {
									ret -= dsSec.getHeight();
								}

							}
						}
					} catch (UserException e) {
						if(!footer.bNInvisible && !footer.bNSuppressed) {
							ret -= footer.iNHeight;
						}
					}
				}
			}
	
			if(brachToRM == null && record != null) {
				prePosition = record.getPosition();
				prePageNum = this.env.getCurPageNum();
				prePageHeight = ret;
			}
		} else {
			ret = prePageHeight;
		}
		
		return ret;
			
	}

	protected void addSplittedSectionToDataStream(JDSSection dsSection,
			int secHeight, int availableHeight, int startY) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if (secHeight <= availableHeight && dsSection.isFinished()) {
			if(dsSection.getEndYOfLastPage() != -1)
				dsSection.split(this.realPageNum, availableHeight, false, this.env);
			if(dsSection.isFinished())
				this.curPageUnderlaySections.put(dsSection, new Integer(startY + secHeight));
					
		} else {
			dsSection.layoutForCurrentpage(realPageNum);

			dsSection.split(this.realPageNum, availableHeight, false, this.env);

			secHeight = ((DSSection) dsSection
					.getSplittedComponentInPage(realPageNum)).getHeight();
			if(secHeight <= availableHeight && dsSection.isFinished())
				this.curPageUnderlaySections.put(dsSection, new Integer(startY + secHeight));
		}
		
		((DSSection) dsSection.getSplittedComponentInPage(realPageNum))
			.setY(curYPos + this.subReportHeightBeforeThePage);
		
		this.noUnderlay = false;
		addSectionToDataStream(dsSection);
	}
	
	/*
	 * afterPageBreak comment.
	 */
	protected void afterPageBreak() throws UserException, 
						DSException, JRStopEngineException, JRScheduleException {
		// Starts a new page. Crossing report header underlays go first with the full page height,
		// before page headers. Group headers are repeated before the first other crossing
		// underlay, which is then placed from the cursor down to maxYPos. Underlays that ended on
		// this page leave the crossing list and free temporary memory.
		realPageNum++;
		
		if(this.bAddingReportHeader && this.bFinishReportHeader)
			this.bAddingReportHeader = false;

		// report header sections that cross the page are placed before the other objects
		int nonBandedHeadFirstPos = 0;
		// Report header entries must lead the crossing list; the loop stops at the first other
		// entry.
		for (int i = 0; i < crossPageUnderlaySections
				.size(); i++) {
			JDSSection dsSection = (JDSSection) crossPageUnderlaySections
					.elementAt(i);

			boolean isReportHeader = dsSection.getTemplate() instanceof JetRptSectionHeader;

			int secHeight = dsSection.getHeight() - (dsSection.getEndYOfLastPage() != -1 ? 
					dsSection.getEndYOfLastPage() : 0);

			int startY = 0;
			int availableHeight = pageHeight;
			
			if(!isReportHeader) {
				nonBandedHeadFirstPos = i;
				break;
			}
					
			addSplittedSectionToDataStream(dsSection, secHeight, availableHeight, startY);
			nonBandedHeadFirstPos++;
			
		}
		addHeadersToStream();
		for (int i = nonBandedHeadFirstPos; i < crossPageUnderlaySections
				.size(); i++) {
			JDSSection dsSection = (JDSSection) crossPageUnderlaySections
					.elementAt(i);
			
			if(i == nonBandedHeadFirstPos)
				repeatGroupHeaders(dsSection);

			int secHeight = dsSection.getHeight() - (dsSection.getEndYOfLastPage() != -1 ? 
					dsSection.getEndYOfLastPage() : 0);

			int startY = curYPos;
			int availableHeight = maxYPos - startY;
			
			addSplittedSectionToDataStream(dsSection, secHeight, availableHeight, startY);
		}

		JDSSection underlayCross;

		Enumeration e = this.curPageUnderlaySections.keys();
		
		while(e.hasMoreElements()) {
			underlayCross = (JDSSection) e.nextElement();
			this.crossPageUnderlaySections.removeElement(underlayCross);

			if(underlayCross.createTemp)
				underlayCross.clearMem();
		}
	}

	protected void addHeadersToStream() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Page-level variables are updated for the new page in the buffered case; page headers are
		// skipped while the report header is still being added.
		if (bEmpty == 2){
			this.env.getJavaFormula(this.report).__sys__PAGENUMBER().set(realPageNum);
			this.env.getJavaFormula(this.report).__sys__PAGENUMBER(this.env.getJavaFormula(this.report).__sys__PAGENUMBER());
			
			this.env.getJavaFormula(this.report).__sys__GLOBALPAGENUMBER().set(this.env.getCurPage().getPageNum());
			this.env.getJavaFormula(this.report).__sys__GLOBALPAGENUMBER(this.env.getJavaFormula(this.report).__sys__GLOBALPAGENUMBER());
		}
		if(!this.bAddingReportHeader)
			addPageHeadersToStream();
	}	
	protected void addPageHeadersToStream() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		
		this.curSecIterateLastTime = true;
		
		heightForPageHeaderUnderlay = 0;
		int iSize = (pageHeaders == null) ? 0 : pageHeaders.size();
		for (int i = 0; i < iSize; i++) {
			JetRptHeaderPanel header = (JetRptHeaderPanel) pageHeaders
					.elementAt(i);

			this.bAddingPageFH = true;

			// Each header's branch record becomes the current record before it is calculated and
			// built.
			JRecord r = this.getRecordForBranch(header.getBranchIdx());
			this.setRecord(r);
			if((!header.bFSuppressed && header.bNSuppressed)
					|| (this.env.isNoRecord() && !header.bFSuppressedIfNoRecords && header.bNSuppressedIfNoRecords)) {
				calculate(header, r);
			} else {
				boolean cal = calculate(header, r);

				if(cal) {
					r.refresh();
				}
				
				JDSSection dsSec = (JDSSection) JRObjectResultCreater
						.createJRObjectResult(env, header, r, curJRObjectResult, this);

				if(cal)
					dsSec.setCalculated(true);

				if ((dsSec.getChildren().size() != 0 || (header.bFSuppressBlankSection ? 
						!header.getSuppressBlankSection(dsSec) : !header.bNSuppressBlankSection)) && 
					   (header.bFSuppressed ? !header.getSuppressed(dsSec) : !header.bNSuppressed) 
						) {
					if(!this.env.isNoRecord() || !header.getSuppressedIfNoRecords(dsSec)) {	
						dsSec.setY(curYPos + this.subReportHeightBeforeThePage);
										
						if(!env.isInvisible(header, r)  && (header.bFUnderlay ? !header.getUnderlay(dsSec) : !header.bNUnderlay)) {
							curYPos += dsSec.getHeight();
						}
						if(header.bFUnderlay ? header.getUnderlay(dsSec) : header.bNUnderlay) {
							heightForPageHeaderUnderlay = Math.max(heightForPageHeaderUnderlay, curYPos + dsSec.getHeight());
						}
						
						this.addSectionToDataStream(dsSec);
					}
				}
			}			
		}
		
		if(cnGrps != null && cnGrps.size() > 0) {
			DSGroup cGroup = null;
			Iterator<Map.Entry<JetRptObject, DSGroup>> entries = this.cnGrps.entrySet().iterator();
			while (entries.hasNext()) {

		        cGroup = entries.next().getValue();

				curJRObjectResult.append(cGroup);
		    }
		}
		
		if(this.grps.size() > 0) {
			DSGroup grp = null;
			DSGroup cnGrp = null;
			if(!this.bNoTocNode && rootNode != null) {
				int i = 0;
				Map.Entry<JetRptObject, DSGroup> e;
				Iterator<Map.Entry<JetRptObject, DSGroup>> entries = this.grps.entrySet().iterator();
				while (entries.hasNext()) {
					((TOCNode)this.nodes.elementAt(i)).setPage(env.getGolbalPageNum());
					((TOCNode)this.nodes.elementAt(i++)).setXY(curXPos, curYPos + this.spaceManager.getY());
					e = entries.next();
					grp = e.getValue();
					curJRObjectResult.append(grp);
					cnGrp = (DSGroup) grp.copyObject();
					cnGrp.setFlag(0);
					this.cnGrps.put(e.getKey(), cnGrp);
			    }
				this.grps.clear();
				this.nodes.removeAllElements();
			}else{
				Map.Entry<JetRptObject, DSGroup> e;
				Iterator<Map.Entry<JetRptObject, DSGroup>> entries = this.grps.entrySet().iterator();
				while (entries.hasNext()) {
					e = entries.next();
			        grp = e.getValue();
					curJRObjectResult.append(grp);
					
					cnGrp = (DSGroup) grp.copyObject();
					cnGrp.setFlag(0);
					this.cnGrps.put(e.getKey(), cnGrp);
			    }
				this.grps.clear();
			}
		}
		
		this.curSecIterateLastTime = false;

		if (curYPos >= maxYPos) {
			throw new UserException(300007);
		}
	}

	protected int addFootersToStream(boolean isAfterReportFooter) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		int ret = pageHeight;
		if (!bAddingReportHeader) {
			JRecord r = null;
			if (lastSectionInPage != null && bEmpty == 2) {
				r = lastSectionInPage.getCalculateRecord();
			} else {
				r = ((BandedExecuteEnv) env)
						.getCurrentRecord();
			}

			this.curSecIterateLastTime = true;
			if(isAfterReportFooter) {
				ret = addPageFootersToStream(r, true);
			}else {
				ret = addPageFootersToStream(r);
			}
			this.curSecIterateLastTime = false;
		}
		
		if((!this.env.isNoRecord() || !this.env.isCompressNoRecord())) {
			addTable();
			addGeoObjects();
		}

		return ret;
	}

		protected int addPageFootersToStream(JRecord record) throws UserException,
				DSException, JRStopEngineException, JRScheduleException {
		// Stacks footers upward from the page bottom in reverse order. With page height 1000 and
		// footers A of 40 then B of 60, B goes to 940 and A to 900. Returns the top of the stack
		// plus the page offset. On logic pages footers follow the cursor instead.
		int curY = pageHeight; // for footer position
		
		int iSize = (pageFooters == null) ? 0 : pageFooters.size();
		for (int i = iSize - 1; i >= 0; i--) {
			JetRptPageFooterPanel footer = (JetRptPageFooterPanel) pageFooters
					.elementAt(i);

			this.bAddingPageFH = true;
			int bi = footer.getBranchIdx();
			JRecord r = record; //this would be cached branchRecord
			if (bi != -1) {
				JRecordModel rm = (JRecordModel) this.brachToRM.get(bi);
				// A branch footer reuses the given record when it comes from the same record
				// model.
				boolean sameBranch = rm == null ? false : (rm == record.getRecordModel());
				if(!sameBranch)
					r = this.getRecordForBranch(bi);
			}

			if((!footer.bFSuppressed && footer.bNSuppressed)
					|| (this.env.isNoRecord() && !footer.bFSuppressedIfNoRecords && footer.bNSuppressedIfNoRecords)) {
				calculate(footer, r);
			} else {
				boolean cal = calculate(footer, r);
				
				if(cal){
					r.refresh();
				}
				
				
				JDSSection dsSec = (JDSSection) JRObjectResultCreater
						.createJRObjectResult(env, footer, r, curJRObjectResult, this);
						
				if(cal)
					dsSec.setCalculated(true);

				if ((dsSec.getChildren().size() != 0 || (footer.bFSuppressBlankSection ? 
							!footer.getSuppressBlankSection(dsSec) : !footer.bNSuppressBlankSection)) && 
							(footer.bFSuppressed ? !footer.getSuppressed(dsSec) : !footer.bNSuppressed)) {
					if(!this.env.isNoRecord() || !footer.getSuppressedIfNoRecords(dsSec)) {
						
						// Suppress-in-last-page footers are noted, then skipped once
						// finishPageBreaking has run.
						if(footer.bFSuppressInLastPage ? footer.getSuppressInLastPage(dsSec) : footer.bNSuppressInLastPage) {
							this.hasSuppressInLastPage = true;
							if(this.isFinished)
								continue;
						}
						
						if(!env.isInvisible(footer, r) && (footer.bFUnderlay ? !footer.getUnderlay(dsSec) : !footer.bNUnderlay)) {
							if(!this.bLogicPage)
								curY -= dsSec.getHeight();
							//curY means the y position of footer
							if (curY <= 0) {
								// A footer stack reaching the page top leaves no content area, so
								// an error is raised.
								throw new UserException(300007);
							}
						}
							
						if(!this.bLogicPage) {
							dsSec.setY(curY + this.subReportHeightBeforeThePage);
						}else {
							dsSec.setY(curYPos + this.subReportHeightBeforeThePage);
							curYPos += dsSec.getHeight();
						}
						
						this.addSectionToDataStream(dsSec);
					}
				}
			}
		}

		if(!this.bLogicPage)
			return curY + this.subReportHeightBeforeThePage;
		else { 
			return curYPos + this.subReportHeightBeforeThePage;
		}
	}

	protected int addPageFootersToStream(JRecord record, boolean isAfterReportFooter) throws UserException,
				DSException, JRStopEngineException, JRScheduleException {

		if(!isAfterReportFooter)
			return addPageFootersToStream(record);

		if(heightForPageHeaderUnderlay > 0)
			curYPos = Math.max(heightForPageHeaderUnderlay, curYPos);

		int iSize = (pageFooters == null) ? 0 : pageFooters.size();

		Vector footers = new Vector();
		
		for (int i = 0; i < iSize; i++) {
			JetRptPageFooterPanel footer = (JetRptPageFooterPanel) pageFooters
					.elementAt(i);

			this.bAddingPageFH = true;

			int bi = footer.getBranchIdx();
			JRecord r = record; //this would be cached branchRecord
			if (bi != -1) {
				JRecordModel rm = (JRecordModel) this.brachToRM.get(bi);
				boolean sameBranch = rm == null ? false : (rm == record.getRecordModel());
				if(!sameBranch)
					r = this.getRecordForBranch(bi);
			}
			if ((!footer.bFSuppressed && footer.bNSuppressed)
					|| (this.env.isNoRecord()
						&& !footer.bFSuppressedIfNoRecords
						&& footer.bNSuppressedIfNoRecords)) {
				calculate(footer, r);
			} else {
				boolean cal = calculate(footer, r);

				if (cal) {
					r.refresh();
				}

				JDSSection dsSec = (JDSSection) JRObjectResultCreater
						.createJRObjectResult(env, footer, r, curJRObjectResult,
								this);
				
				if (cal)
					dsSec.setCalculated(true);
				
		
				if ((dsSec.getChildren().size() != 0 || (footer.bFSuppressBlankSection ? 
									!footer.getSuppressBlankSection(dsSec) : !footer.bNSuppressBlankSection)) && 
									(footer.bFSuppressed ? !footer.getSuppressed(dsSec) : !footer.bNSuppressed)) {
				
					if(!this.env.isNoRecord() || !footer.getSuppressedIfNoRecords(dsSec)) {
							if(footer.bFSuppressInLastPage ? footer.getSuppressInLastPage(dsSec) : footer.bNSuppressInLastPage) {
								this.hasSuppressInLastPage = true;
								if(this.isFinished)
									continue;
							}
							dsSec.setY(curYPos + this.subReportHeightBeforeThePage);
							if(!env.isInvisible(footer, r) && (footer.bFUnderlay ? !footer.getUnderlay(dsSec) : !footer.bNUnderlay)) {
								curYPos += dsSec.getHeight();
							}
							footers.addElement(dsSec);
					}
				}
			}
		}
		// footers are added in reverse order
		int sz = footers.size();
		for(int j = sz - 1; j >= 0; j--) {
			addSectionToDataStream((JDSSection)footers.elementAt(j));
		}
		return curYPos;
	}

	protected void addTable() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Builds the section column table for this page. Embedded, it spans from the top attach
		// section to the bottom of the bottom attach section: a top at y 100 and a bottom section
		// at 300 with height 50 give height 250. Columns are laid left to right using their inner
		// width, or the template width when it is -1. Otherwise the table spans every section on
		// the page, with the summed height of the visible ones.
		if(table != null) {
			
			if(this.bEmbed){
				DSTable dsTable = (DSTable) JRObjectResultCreater.createJRObjectResult(env, table, record, 
					curJRObjectResult, this);
				JetRptSection topSec = (JetRptSection) table.oNTopAttach;
				JetRptSection botSec = (JetRptSection) table.oNBottomAttach;

				int x = 0; 
				int y = 0;
				int h = 0;
				int subStartYPos = 0;
				int topS = 0;

 				DSSection dsSection;
				JetRptSection sec;
 				Object o;
				DSSubReport curPage = curJRObjectResult.getCurPage();		
				Vector v = null;
				if(curPage != null) {
					v = curPage.getChildren();
					subStartYPos = curPage.getStartYPos();
				}		
				int iPageChild = (v == null) ? 0 : v.size();
				for (int i = 0; i < iPageChild; i++) {
					o = v.elementAt(i);
					if (o instanceof DSSection) {
						dsSection = (DSSection) o;
						sec = (JetRptSection) dsSection.getTemplate();
						if( sec == topSec) {
							dsTable.setTopAttachIndex(i);
							Rectangle r = dsSection.getUnitBounds();
							x = r.x;
							y = (r.y - subStartYPos);
							topS = r.y;
						} else if (sec == botSec) {
							dsTable.setBottomAttachIndex(i);
							Rectangle r = dsSection.getUnitBounds(); 
							h = (r.y + r.height - y - subStartYPos);
							//for when report footer add while applying group page header, 
							if (bReportFooterAdded) {
								h = Math.min(h, curYPos - y);
							}
							break;
						}
					}
				}
				if (h > 0) { //for when section not added, while adding footers
					Vector children = dsTable.getChildren();
					int x2 = 0;
					DSColumn dsColumn;

					JetRptColumn column;
					int innerWd;
					for (int i = 0; i < children.size(); i++) {
						dsColumn = (DSColumn) children.elementAt(i);
						column = (JetRptColumn) dsColumn.getTemplate();
						dsColumn.setHeight(h);
						dsColumn.setX(x2);
						
						innerWd = dsColumn.getInnerWidth();
						x2 += (innerWd == -1)?column.iNWidth:innerWd;
					}
					
					if (x2 > 0) { //if attachs not exist, the table is not seen.
						dsTable.setX(x);
						dsTable.setY(y);
						dsTable.setHeight(h);
						dsTable.setWidth(x2);
		
						curJRObjectResult.append(dsTable);
					}
				}
				return ;
			}
			
			DSSection dsSection;

			JetRptSection sec;
			Object child;
			int i, size;
			int topLeftIndex = -1;
			int bottomRightIndex = -1;
			int height = 0;
			DSSection topLeft = null;
			DSSection bottomRight = null;
			Vector children = null;

			DSSubReport curPage = curJRObjectResult.getCurPage();

			int subStartYPos = 0;
			if (curPage != null) {
				children = curPage.getChildren();
				subStartYPos = curPage.getStartYPos();
			}			
				
			size = (children == null) ? 0 : children.size();
			i = size;
			// Scanning from the end leaves bottomRightIndex at the last section and topLeftIndex
			// at the first.
			while (--i >= 0) {
				child = children.elementAt(i);
				if (child instanceof DSSection) {
				topLeftIndex = i;
					if (bottomRightIndex == -1) {
						bottomRightIndex = i; //top-down cycle, bottom-up index;
						bottomRight = (DSSection) child;
						topLeft = bottomRight;
					} else {
						topLeft = (DSSection) child;
					}
					dsSection = (DSSection) child;
					sec = (JetRptSection) dsSection.getTemplate();
					boolean isInvisible = env.isInvisible(sec, dsSection.getRunTimeRecord());
					
					if(!isInvisible)
						height += ((DSSection) child).getUnitBounds().height;
				}
			}
				DSTable dsTable = (DSTable) JRObjectResultCreater
						.createJRObjectResult(env, table, record, curJRObjectResult,
								this);

				if (dsTable != null) {
					dsTable.setTopAttachIndex(topLeftIndex);
					dsTable.setBottomAttachIndex(bottomRightIndex);
					Rectangle r = topLeft.getUnitBounds();
					int y = r.y;
					int topSecY = r.y;
					if (curPage != null) {
						y -= subStartYPos;
					}
					dsTable.setX(r.x);
					dsTable.setY(y);
					dsTable.setHeight(height);
					Vector columns = dsTable.getChildren();
					int x2 = 0;
					for (i = 0; i < columns.size(); i++) {
						DSColumn dsColumn = (DSColumn) columns.elementAt(i);
						JetRptColumn column = (JetRptColumn) dsColumn
								.getTemplate();
						dsColumn.setWidth(column.iNWidth);
						dsColumn.setHeight(height);
						dsColumn.setX(x2);
						x2 += column.iNWidth;
					}
					if (x2 > 0) { //if no suitables found, table is unused
						dsTable.setWidth(x2);
		
						curJRObjectResult.append(dsTable);
					}
				}
		}
	}

	protected void addGeoObjects() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Emits shapes for this page in two passes. The first handles shapes continuing from
		// earlier pages: a bottom attach reached here at or below its position closes the span and
		// moves the shape back to the not-in-use list. The second starts shapes whose top position
		// falls inside their top attach section. Both passes feed loadGeoObjsSequese.
		DSSubReport curPage = curJRObjectResult.getCurPage();
		Vector v = null;
		if(curPage != null)
			v = curPage.getChildren();
		int iPageChild = (v == null) ? 0 : v.size();

		JetRptSection topSec, botSec;

		bAddingPageFH = false;
		
		ArrayList vTemp = new ArrayList(geoObjsInUse);
		
		DSSection dsSection;
		DSShape dsGeoObj;
		JetRptGeometryObject geoObj;
		Object o;
		int topY, bottomY;
		ArrayList geoObjsInUseAddPage = new ArrayList();
		//	iterate while section cached
		for (int i = 0; i < vTemp.size(); i++) {

			geoObj = (JetRptGeometryObject) vTemp.get(i);
			
			dsGeoObj = (DSShape) JRObjectResultCreater
			.createJRObjectResult(env, geoObj, null, curJRObjectResult, this); //have no record

			topSec = (JetRptSection) geoObj.getPropertyByName("TopAttach").getObject();
			botSec = (JetRptSection) geoObj.getPropertyByName("BottomAttach").getObject();
			
			for (int j = 0; j < iPageChild; j++) {
				o = v.elementAt(j);

				if (o instanceof DSSection) {

					dsSection = (DSSection) o;

					if (dsSection.getTemplate() == topSec && topSec instanceof JetRptPageHeaderPanel) {
						if(dsGeoObj != null)
							dsGeoObj.setTopAttachIndex(j);
					}
					if (dsSection.getTemplate() == botSec) {
						
						int endY = dsSection.getStartY() + dsSection.getHeight();
						bottomY = geoObj.iNBottomAttachPosY;
						if(bottomY <= endY) {
							if(dsGeoObj != null)
								dsGeoObj.setBottomAttachIndex(j);	
							geoObjsInUse.remove(geoObj);
							geoObjsNoUse.add(geoObj);
						}
						break;
					}
						
				}
			}
			if(dsGeoObj != null)
				geoObjsInUseAddPage.add(dsGeoObj);
		}
		
		vTemp = new ArrayList(geoObjsNoUse);
		
		ArrayList geoObjsNoUseAddPage = new ArrayList();
		for (int i = 0; i < vTemp.size(); i++) {
			geoObj = (JetRptGeometryObject) vTemp.get(i);
			dsGeoObj = null;
			topSec = (JetRptSection) geoObj.getPropertyByName("TopAttach").getObject();
			botSec = (JetRptSection) geoObj.getPropertyByName("BottomAttach").getObject();
			boolean isInUse = false;
			
			int topAttach = -1;
			int botAttach = -1;
			
			int lastSec = -1;
			int startY = 0;
			for (int j = 0; j < iPageChild; j++) {
				o = v.elementAt(j);
				if (o instanceof DSSection) {
					lastSec = j;
					dsSection = (DSSection) o;
					JetRptSection sec = (JetRptSection) dsSection.getTemplate();
					startY = dsSection.getStartY();
					int endY = startY + dsSection.getHeight();
					
					if (!isInUse && sec == topSec){
						topY = geoObj.iNTopAttachPosY;
						if(topY >= startY && topY <= endY) {
							isInUse = true;
							topAttach = j;
						}
					}
					
					if (sec == botSec && !isInUse){
						botAttach = j;
					}
					
					// The bottom within the same section page closes the shape here. A bottom
					// lying below needs a later page unless the section finished its split. Shapes
					// anchored to the page header are not carried.
					if(isInUse && sec == botSec) {
						isInUse = false;
					 
						bottomY = geoObj.iNBottomAttachPosY;
						if(bottomY > endY) {
							if(topSec.getObjectType() != DSTemplatible.PAGE_HEADER_PANEL) {
								dsGeoObj = (DSShape) JRObjectResultCreater
										.createJRObjectResult(env, geoObj, record, curJRObjectResult, this);
								boolean splitFinished = dsSection.getSplitFinishStatus();
								if(!splitFinished) {
									if(dsGeoObj != null) {
										dsGeoObj.setTopAttachIndex(topAttach);
										geoObjsInUse.add(geoObj);
									}
									geoObjsNoUse.remove(geoObj);
								} else if(dsGeoObj != null) {
									dsGeoObj.setTopAttachIndex(topAttach);
									dsGeoObj.setBottomAttachIndex(j);
								}
								
							}
						} else {
							dsGeoObj = (DSShape) JRObjectResultCreater
									.createJRObjectResult(env, geoObj, record, curJRObjectResult, this);
							if(dsGeoObj != null) {
								dsGeoObj.setTopAttachIndex(topAttach);
								dsGeoObj.setBottomAttachIndex(j);
							}
						}
						if(dsGeoObj != null)
							geoObjsNoUseAddPage.add(dsGeoObj);
					}
				}
			}
			
			// A top found without its bottom carries the shape over, except page-header shapes not
			// closed by the report footer. Footer-to-footer shapes instead close on the bottom
			// attach section found before the top.
			if(isInUse) {
				if(!(topSec.getObjectType() == DSTemplatible.PAGE_HEADER_PANEL
						&& botSec.getObjectType() != DSTemplatible.SECTION_FOOTER))
				{
					dsGeoObj = (DSShape) JRObjectResultCreater
						.createJRObjectResult(env, geoObj, record, curJRObjectResult, this);
					if(dsGeoObj != null)
						dsGeoObj.setTopAttachIndex(topAttach);
					
					if((topSec.getObjectType() == DSTemplatible.PAGE_FOOTER_PANEL 
							&& botSec.getObjectType() == DSTemplatible.PAGE_FOOTER_PANEL) ||
							(topSec.getObjectType() == DSTemplatible.SECTION_PAGEFOOTER
									&& botSec.getObjectType() == DSTemplatible.SECTION_PAGEFOOTER)) {
						if(botAttach != -1 && dsGeoObj != null)
							dsGeoObj.setBottomAttachIndex(botAttach);
					} else {
						geoObjsInUse.add(geoObj);
						geoObjsNoUse.remove(geoObj);
					}
					if(dsGeoObj != null)
						geoObjsNoUseAddPage.add(dsGeoObj);
				}
			}
		}
		loadGeoObjsSequese(geoObjsInUseAddPage, geoObjsNoUseAddPage);
		geoObjsInUseAddPage = null;
		geoObjsNoUseAddPage = null;
	}
	
	protected void loadGeoObjsSequese(ArrayList geoObjsInUseList, ArrayList geoObjsNoUseList) {
		// Merges the two shape lists by template index so output follows template order. Each list
		// is expected in that order; inputs with indices 2, 5 and 3 give 2, 3, 5.
		int i = 0;
		int j = 0;
		int m = geoObjsInUseList.size();
		int n = geoObjsNoUseList.size();
		JRObjectResult inusetemp = null;
		JRObjectResult nousetemp = null;
		while(i < m && j < n) {
			inusetemp = (JRObjectResult)geoObjsInUseList.get(i);
			nousetemp = (JRObjectResult)geoObjsNoUseList.get(j);
			if(inusetemp.getTemplateIndex() < nousetemp.getTemplateIndex()) {
				if(!this.isSuppressedForExportType(inusetemp)) {
					this.curJRObjectResult.append(inusetemp);
				}
		
				i++;
			} else {
				if(!this.isSuppressedForExportType(nousetemp)) {
					this.curJRObjectResult.append(nousetemp);
				}
				j++;
			}
		}
		for(; i < m; i++) {
			inusetemp = (JRObjectResult)geoObjsInUseList.get(i);
			if(!this.isSuppressedForExportType(inusetemp))
				this.curJRObjectResult.append(inusetemp);
		}
		for(; j < n; j++) {
			nousetemp = (JRObjectResult)geoObjsNoUseList.get(j);
			if(!this.isSuppressedForExportType(nousetemp))
				this.curJRObjectResult.append(nousetemp);
		}
	}
	
	
	public boolean isSuppressedForExportType(JRObjectResult result) {
		boolean ret = false;
		
		return ret;
	}
	
	protected boolean isCurSecInvisible = false;
	public void setSecInvisible(boolean curSecInvisible) {
		isCurSecInvisible = curSecInvisible;
	}
	@Override
	public TOCNode getCurrentNode(JRObjectTemplate parentSec) {
		if(isCurSecInvisible) {
			return null;
		}
		if(parentSec instanceof JetRptPageHeaderPanel
				|| parentSec instanceof JetRptPageFooterPanel
				|| parentSec instanceof JetRptSectionHeader
				|| parentSec instanceof JetRptSectionFooter
			) { //	treat it as root
			return rootNode;
		}
		else
			return this.currentNode;
	}
	
	protected void addSectionToDataStream(JDSSection dsSection) {
		
		// Final emission of a section's part for this page. Pending begin markers are appended
		// before it, with their TOC nodes placed at the section's top. The part is appended,
		// finished results are cleared, a ToBottom report footer is noted for the page, and group
		// headers are cached for repetition.
		this.lastSectionInPage = (DSSection) dsSection.getSplittedComponentInPage(realPageNum, true);
		
		JetRptSection sec = (JetRptSection) dsSection.getTemplate();
		boolean b = false;
		if(sec.getBranchIdx() != -1 && sec instanceof JetRptPageHeaderPanel) {
			b = env.isInvisible(sec, this.record);
		} else
			b = env.isInvisible(sec, dsSection.getRunTimeRecord());

		int size = this.grps.size();
		if(!(sec instanceof JetRptSectionPageHeader) && !(sec instanceof JetRptSectionPageFooter)) {

			boolean hasTOC = !this.bNoTocNode && rootNode != null;
			if(size > 0) {
				DSGroup grp = null;
				DSGroup cnGrp = null;
				int startYP;
				
				// curYPos was already advanced, so the section's top is the cursor minus its
				// height on this page: cursor 500 and height 120 give 380. An invisible section
				// did not move the cursor.
				startYP = b ? curYPos 
						: (curYPos - (dsSection.getHeight() - (dsSection.getEndYOfLastPage() != -1 ? dsSection.getEndYOfLastPage() : 0)));	
				int i = 0;
	
				Map.Entry<JetRptObject, DSGroup> e;
				
				boolean isSameSize = grps.size() == this.nodes.size();
				Iterator<Map.Entry<JetRptObject, DSGroup>> entries = this.grps.entrySet().iterator();
				while (entries.hasNext()) {
					if(hasTOC && isSameSize) {
						((TOCNode)this.nodes.elementAt(i)).setPage(this.env.getGolbalPageNum());
						((TOCNode)this.nodes.elementAt(i++)).setXY(curXPos, startYP + this.spaceManager.getY());
					}
					e = entries.next();
					grp = e.getValue();
					curJRObjectResult.append(grp);
					cnGrp = (DSGroup) grp.copyObject();
					cnGrp.setFlag(0);
					this.cnGrps.put(e.getKey(), cnGrp);
			    }
				
				//for big group which cross page
				if(hasTOC) {
					// If markers and nodes differ in number, every node gets the section's top.
					if (!isSameSize) {
						int length = this.nodes.size();
						for(int j = 0; j < length; j++) {
							((TOCNode)this.nodes.elementAt(j)).setPage(this.env.getGolbalPageNum());
							((TOCNode)this.nodes.elementAt(j)).setXY(curXPos, startYP + this.spaceManager.getY());
						}
					}
					this.nodes.removeAllElements();
				}
				
				this.grps.clear();
			}
		}
		

		curJRObjectResult.append(lastSectionInPage, pageHeight, b);

		if(dsSection.getEndYOfLastPage() != -1 && dsSection.isFinished())
			dsSection.clear();
		else if(dsSection.isFinished())
			dsSection.clear();
		
		if(dsSection.isFinished()) {
			//Save the name of the picture
			this.env.addPicNames(record);
		}
		
		if(sec.getObjectType() == DSTemplatible.SECTION_FOOTER &&
			dsSection.getEndYOfLastPage() == -1 && ((JetRptSectionFooter)sec).bNToBottom &&
			bottomReportFooter.get(new Integer(realPageNum)) == null)
			bottomReportFooter.put(new Integer(realPageNum), sec);
			
		if(sec instanceof JetRptGroupHeaderPanel && !this.repeatingGroupHeader) {
			boolean bSupp = sec.bFSuppressed ? sec
					.getSuppressed(dsSection) : sec.bNSuppressed;
			bSupp = bSupp || dsSection.isSuppressedForExportType(dsSection);
			
			boolean bSuppB = sec.bFSuppressBlankSection ? 
				sec.getSuppressBlankSection(dsSection) : sec.bNSuppressBlankSection;

			boolean bSuppNoRecord = sec.bFSuppressedIfNoRecords
								? sec.getSuppressedIfNoRecords(dsSection)
										: sec.bNSuppressedIfNoRecords;
			
			boolean isSupress = bSupp || (bSuppB && dsSection.getChildren().size() == 0) || (this.env.isNoRecord() && bSuppNoRecord);
			
			// Only visible group headers are cached for repetition, as detached clones; a
			// suppressed one caches null.
			if(!isSupress){
				JDSSection tmpSec = (JDSSection)dsSection.clone();
				tmpSec.setParent(null);
				this.groupHeader.put(this.env, (JetRptGroupHeaderPanel)sec, tmpSec); 
			} else{
				this.groupHeader.put(this.env, (JetRptGroupHeaderPanel)sec, null); 
			}	
		}
		
		if(lastSectionInPage instanceof JDSSection) {
			((JDSSection)lastSectionInPage).releaseReferences();
		}
		

	}

	/**
	 * The last record index, page and section calculated, used to avoid calculating a record
	 * twice.
	 */
	public int lastPage = 0;
	public int lastCalRecord = -1;
	public JetRptSection lastCalSec;

	protected void calculate(JDSSection dss, JRecord curRecord) throws JRStopEngineException {
		// Calculates the formulas of a placed section, using its own calculate record when none is
		// given, and marks it calculated so objects dependent on formulas can be suppressed.
		JetRptSection section = (JetRptSection) dss.getTemplate();

		if(sectionQ == null)
			return;

		Vector v = (Vector) sectionQ.get(section);

		if(v == null)
			return;

		JRecord r = curRecord;
		if(r == null)
			r = dss.getCalculateRecord();

		this.env.getDsFieldOutParam().setRecord(r);

		if(calculate(section, r)) {
			dss.setCalculated(true);
			dss.suppressObjs();
		}

	}
	
	/**
	 * @return true if calculate operate actually
	 * @throws JRStopEngineException
	 */
	public boolean calculate(JetRptSection section, JRecord curRecord) throws JRStopEngineException {
		// Runs the section's formulas into the scratch record and returns true if the section has
		// formulas, false otherwise. The same record and section on a different page is skipped,
		// as for a continued section, except for page headers and footers. Formulas calling NEXT
		// run again against the previous record when the index is at least 2. Page header and
		// footer values are copied to the result, and group headers update the main record when
		// several scratch records exist.
		if(sectionQ == null)
			return false;
		
		if(!totalRecordsInitialized)
			initTotalRecordVariables(section);

		Vector v = (Vector) sectionQ.get(section);
		
		if (v != null) {
			int size = v.size();

			JetRptFormula formula;

			boolean needRecalNext = false;
			int curRecIdx = curRecord.getRecordIndex();
			
			if(this.lastCalRecord == curRecIdx){
				if(this.lastPage != realPageNum && this.lastCalSec == section
						&& !(section instanceof JetRptPageFooterPanel) && !(section instanceof JetRptPageHeaderPanel)) {
					//the record has been calulated
					return false;
				}
				this.lastCalSec = section;
			} else {
				this.lastCalRecord = curRecIdx;
				this.lastPage = realPageNum;
				this.lastCalSec = section;
			}

			this.calculatingRecord.setRecordIndex(curRecIdx);

			this.calculatingRecord.refresh(false); // reset values
			
			JavaFormula jf = getOrCreateJavaFormula();
			
			Hashtable<String, ParamDesc> paramOfJFormula = new Hashtable<String, ParamDesc>();
			Hashtable param = this.env.getParameters();
			Set<Map.Entry> entrySet = param.entrySet();
			for(Map.Entry e : entrySet) {
				paramOfJFormula.put((String)e.getKey(), (ParamDesc)e.getValue());
			}
			jf.setParameters(paramOfJFormula);
			// The JavaFormula is shared through the creator, so record, variables and formula
			// execution stay under one lock.
			synchronized (jf) {
				jf.setRecord(calculatingRecord);
				jf.setAggObject(this.env.getCurrentGroup());
				
				jf.__sys__PAGENUMBER().set(realPageNum);
				jf.__sys__PAGENUMBER(jf.__sys__PAGENUMBER());
				
				jf.__sys__GLOBALPAGENUMBER().set(this.env.getCurPage().getPageNum());
				jf.__sys__GLOBALPAGENUMBER(jf.__sys__GLOBALPAGENUMBER());
				
				if (this.env.isNoRecord()) {
					jf.__sys__RECORDNUMBER().set(0L);
					jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());
				} else {
					// The record number counts from the subreport's first record: index 57 with
					// begin 50 gives 7.
					jf.__sys__RECORDNUMBER().set(
							curRecIdx - this.curJRObjectResult.getBegRecord());
					jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());
				}	
				
				boolean bCalculated = false;
				boolean needRefresh = false;
				for (int i = 0; i < size; i++) {
					formula = (JetRptFormula) v.elementAt(i);
					
					if(!formula.isFunctionCalled("NEXT")) {
						bCalculated = true;

						DbColDesc fdesc = formula.getColDesc();
						formula.exec(jf);

						if (section instanceof JetRptPageHeaderPanel) {
							needRefresh = true;
							this.curJRObjectResult.addHLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
						} else if (section instanceof JetRptPageFooterPanel) {
							needRefresh = true;
							this.curJRObjectResult.addFLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
						} else if (calRecords.size() > 1 && section instanceof JetRptGroupHeaderPanel) {
							needRefresh = true;
							record.update(fdesc);
						}
						
						if(JRLog.isTrace(6)){
							JRLog.trace(6, 6300156, new Object[]{fdesc.toString(), section.toString(), String.valueOf(curRecIdx)});
						}
					} else {
						needRecalNext = true;
						if(!formula.isGlobal()) {
							DbColDesc fdesc = formula.getColDesc();
							formula.exec(jf);					
							
							// Only a non-null result from a NEXT formula counts as a calculation
							// on the current record.
							boolean isNull = calculatingRecord.getCell(fdesc).isNull();
							if(!isNull)
								bCalculated = true;
							
							if(!isNull) {
								if (section instanceof JetRptPageHeaderPanel) {
									needRefresh = true;
									this.curJRObjectResult.addHLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
								} else if (section instanceof JetRptPageFooterPanel) {
									needRefresh = true;
									this.curJRObjectResult.addFLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
								}
								if(calRecords.size() > 1 && section instanceof JetRptGroupHeaderPanel) {
									needRefresh = true;
									record.update(fdesc);
								}
								if(JRLog.isTrace(7)){
									JRLog.trace(7, 6300156, new Object[]{fdesc.toString(), section.toString(), String.valueOf(curRecIdx)});
								}
							}
						}
					}
				}
				if(bCalculated){
					
					this.calculatingRecord.update();
					this.calculatingRecord.refresh(false);
				
					if(needRefresh)
						this.record.refresh();
				}
				
				if(needRecalNext && curRecIdx - 1 > 0){
					this.calculatingRecord.setRecordIndex(curRecIdx - 1);
					this.calculatingRecord.refresh(false);
					jf.setRecord(calculatingRecord);
					jf.__sys__RECORDNUMBER().set(curRecIdx - 1);
					jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());
					
					for(int i = 0; i < size; i++) {
						formula = (JetRptFormula) v.elementAt(i);
						if(formula.isFunctionCalled("NEXT")) {
							DbColDesc fdesc = formula.getColDesc();
							
							formula.exec(jf);
							if (section instanceof JetRptPageHeaderPanel) {
								this.record.refresh();
								this.curJRObjectResult.addHLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
							} else if (section instanceof JetRptPageFooterPanel) {
								this.record.refresh();
								this.curJRObjectResult.addFLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
							}
							if (calRecords.size() > 1 && section instanceof JetRptGroupHeaderPanel) {
								this.record.refresh();
								record.update(fdesc);
							} 
							if(JRLog.isTrace(7)){
								JRLog.trace(7, 6300156, new Object[]{fdesc.toString(), section.toString(), String.valueOf(curRecIdx - 1)});
							}
						}
					}
				
					this.calculatingRecord.update();
				}
			}
			return true;
		} else
			return false;
	}
	
	private JavaFormula getOrCreateJavaFormula() {
		// Built on first use and stored on the creator, so later calls share one instance.
		JavaFormula jFormula = this.creator.getJavaFormula();
		if(jFormula == null) {
			jFormula = this.env.getReportEngine().buildJavaFormulaContainer(report);
			creator.setJavaFormula(jFormula);
		}
		return jFormula;
	}
	
	public int[] getAvailableArea(int PageNumber)  throws UserException, DSException, JRStopEngineException, JRScheduleException {
		
		int[] ret = new int[3]; //x,y,width
		ret[2] = 0;
		
		ret[0]= 0;
		int tempYPos = this.curYPos;
		if (underlaySections.size() > 0) {
			Vector temp = (Vector) underlaySections
					.clone();

			for (int i = 0; i < temp.size(); i++) {
				JDSSection underlaySection = (JDSSection) temp
						.elementAt(i);
				if(
						(((JetRptSection) underlaySection.getTemplate()).isSibling(currentSec) || 
								((JetRptSection) underlaySection.getTemplate()).isDescendant(currentSec))
						&& this.curPageUnderlaySections
						.containsKey(underlaySection)){
					
					tempYPos = Math.max(tempYPos,((Integer) this.curPageUnderlaySections.get(underlaySection)).intValue());

				}	

			}
		}

		//re-calculate the maxYPos, use the FooterPanel at this page
		int newMaxYPos = computeMaxYPosWithFooters();
		if(newMaxYPos != 0)
			this.maxYPos = newMaxYPos;
		
		
		ret[1] = this.maxYPos - tempYPos;
		

		return ret;
	}

	protected DSSection currentCalculatingDSSection = null;

	public void setCurrentDSSection(DSSection dsSection)
	{
		currentCalculatingDSSection = dsSection;
	}

	@Override
	public boolean isUpdateable(JRObjectTemplate obj)
	{
		if(bBlankPage) {
			JetRptSection tagSec = null;
			if(obj instanceof JetRptSection) {
				if(tilingSections.size()>0){
					bBlankPage = false;
				} else{
					tagSec = (JetRptSection)obj;
					for (int i = 0; i < underlaySections.size(); i++) {
						DSSection underlaySection = (JDSSection) underlaySections
							.elementAt(i);
						JetRptSection underlay = (JetRptSection)(underlaySection.getTemplate()); 
						if( (underlay.isSibling(tagSec) || 
								underlay.isDescendant(tagSec)) && 
							this.curPageUnderlaySections.containsKey(underlaySection)) {
							bBlankPage = false;
						}
					}
				}
			}
			if(bBlankPage)
				return false;
		}
		
		JetRptSection section = ((JetRptSection)obj);
		boolean canCrossPage = section.bFCanCrossPage ? section.getCanCrossPage(this.currentCalculatingDSSection) : section.bNCanCrossPage;
		boolean onNewPage = section.bFOnNewPage ? section.getOnNewPage(this.currentCalculatingDSSection) : section.bNOnNewPage;
		
		boolean groupTogether = false;
		if(section instanceof JetRptGroupHeaderPanel){
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) section.getParent();
			groupTogether = groupPanel.bNKeepGroupTogether && 
				groupPanel.getHeaders().firstElement().equals(section);
		}
		if((canCrossPage == false && !isKeepingTogether)
			|| onNewPage){
				return true;
		} 
		else if(this.isKeepingTogether || groupTogether) {
			return true;
		} else{
			return false;
		}
	}

	public static boolean formulaPValue(JetRptSection template, JRecord record, String propName){
		// Reads the Boolean result of a formula-driven Suppressed, Invisible, Underlay or
		// SuppressBlankSection property from the record column of its formula. Any other name, a
		// static property or a non-bit value gives false.
		String fName = null;
		if(propName.equalsIgnoreCase("Suppressed")){
			if(template.bFSuppressed){
				fName = template.cFSuppressed.toUpperCase();
			}
		} else if(propName.equalsIgnoreCase("Invisible")){
			if(template.bFInvisible){
				fName = template.cFInvisible.toUpperCase();
			}
		} else if(propName.equalsIgnoreCase("Underlay")){
			if(template.bFUnderlay){
				fName = template.cFUnderlay.toUpperCase();
			}
		}else if(propName.equalsIgnoreCase("SuppressBlankSection")){
			if(template.bFSuppressBlankSection){
				fName = template.cFSuppressBlankSection.toUpperCase();
			}
		}

		if(fName != null) {

			DbValue value = record.getCell(fName);
			if(value != null && (Object) value instanceof DbBit) {
				return ((DbBit)(Object)value).get();
			}
		}
	
		return false;
	}

	public boolean getAddingPageFH() { 
		return this.bAddingPageFH;
	}
	
	public void setAddingPageFH(boolean addPHF) {
		this.bAddingPageFH = addPHF;
	}

	public int getPageHeight() {
		return pageHeight;
	}
	public void addGroupEnd(JetRptGroupPanel gpanel, Group group) throws UserException, JRStopEngineException {
		// Writes a group end marker (flag 1) unless afterAddSecurity already wrote it. Pending
		// begin markers go first, or the marker joins a kept-together group. The group's cascade
		// copy is dropped, and the current TOC node moves one level up.
		if(this.skipNextGroupEnd) {
			this.skipNextGroupEnd = false;
			return;
		}
		DSGroup dg = JRObjectResultCreater.createJRObjectResult(gpanel, curJRObjectResult);

		String name = group.getGroupValue().toString();
		String gn = group.getGroupByName();
		
		dg.setAnchor(name);
		dg.setFlag(1);
		dg.setName(gn);
				
		dg.setDataStream(curSubDS);
		
		dg.setRecordIndex(record.getRecordIndex());
		boolean hasToc = this.rootNode != null && ((JetBoolean)dg.getPropertyByName("TOCAnchor")).get();
		if(isKeepingTogether){
			this.togetherSections.addElement(dg);
		}else{
			int size = this.grps.size();
			if((size > 0)) {
				DSGroup grp = null;
				int i = 0;
				Iterator<Map.Entry<JetRptObject, DSGroup>> entries = this.grps.entrySet().iterator();
				while (entries.hasNext()) {
					if(hasToc)
						((TOCNode)this.nodes.elementAt(i++)).setPage(realPageNum);
			        grp = entries.next().getValue();
					curJRObjectResult.append(grp);
			    }
				this.grps.clear();
				this.nodes.removeAllElements();
			}
			this.curJRObjectResult.append(dg);
		}
		// the group has ended, drop its cascading entry
		if(this.cnGrps.containsKey(gpanel)) {
			this.cnGrps.remove(gpanel);
		}
		if(hasToc) {
			int level = group.getGroupModel().getGroupLevel();
			if(level > 0){
				if(this.currentNode != null)
					this.currentNode = (TOCNode) this.currentNode.getParent();
				this.lastLevel--;
				
			}
		}
	}
	
	protected transient boolean isMaybeTogether = false;
	protected transient JetRptGroupPanel maybeTogetherGroup;

	public void addGroup(JetRptGroupPanel gpanel, Group group, JRecord record2) throws UserException {
		// Creates a begin marker (flag -1). The group is kept together when the page has content
		// and keep-together is either open or requested. Otherwise the marker waits in grps, and
		// with underlays pending the group may become kept together later. For TOC anchors a node
		// is added under the root, the current node, its parent or an ancestor, based on the
		// level.
		int level = group.getGroupModel().getGroupLevel();
		
		DSGroup dsGrp = JRObjectResultCreater.createJRObjectResult(gpanel, curJRObjectResult);
		
		dsGrp.setDataStream(this.curSubDS);
		dsGrp.setRecordIndex(record2.getRecordIndex());
		String name = group.getGroupName().toString();
		name = RunTimeTools.cover(name);
		String gn = group.getGroupByName();
		String av = null;
		
		dsGrp.setFlag(-1);
		dsGrp.setAnchor(name);
		dsGrp.setName(gn);
		
		dsGrp.setBeginSpecialFInfo(group.getGroupModel().specFuncName);

		boolean bKeepGroupTogether = false;

		boolean togetherInTemplate = gpanel.bNKeepGroupTogether;
		bKeepGroupTogether = !bBlankPage && (isKeepingTogether || togetherInTemplate);
		if(bKeepGroupTogether){
			if(!isKeepingTogether) {
				setTogetherFlag(gpanel);
				setTogetherPos();
			}
			this.togetherSections.addElement(dsGrp);
		}else{
			this.grps.put(gpanel, dsGrp);
			if(togetherInTemplate && underlaySections.size() > 0 && !isMaybeTogether) {
				isMaybeTogether = true;
				maybeTogetherGroup = gpanel;
			}
		}
		
		if(rootNode == null)
			return;

		TOCNode node = null;
		
		this.bNoTocNode = true;
		
		boolean tocAnchor = ((JetBoolean)dsGrp.getPropertyByName("TOCAnchor")).get();
		if(level > 0) {
			if(!tocAnchor)
				return;
				
			node = new TOCNode();
			this.bNoTocNode = false;
			if(level == 1) {
				rootNode.add(node);
				av = name;
			}
			else if(level > lastLevel){
				av = currentNode.getAnchor() + DELIM + name;
				currentNode.add(node);
			}
			else if(level == lastLevel){
				currentNode.getParent().add(node);
				av = ((TOCNode)currentNode.getParent()).getAnchor() + DELIM + name;
			}
			else if(level < lastLevel){
				// Climbs one parent per level from lastLevel down to level: lastLevel 3 and level
				// 2 climb twice, to the level-1 node, and the new node becomes level 2 under it.
				for(int i = lastLevel; i >= level; i--) {
					if(currentNode.getParent() != null)
						currentNode = (TOCNode) currentNode.getParent();
				}
				currentNode.add(node);
				name = this.env.getCurrentGroup().getGroupName().toString();				
				av = currentNode.getAnchor() + DELIM + name;
				
			}
			
			currentNode = node;
			lastLevel = level;
			
			dsGrp.setFlag(-1);
			node.setAnchor(av);
			dsGrp.setAnchor(av);
			
			node.setValue(name);
			node.setImg(this.groupImgName);
			node.setName(gn);
			node.setObjType(dsGrp.getObjectType());
			this.env.addTocNodeTable(dsGrp, node);
			
			String displayValue;
			// The display value comes from AnchorDispValue, evaluated on the current record when
			// formula-driven. An empty value or "NULL" falls back to the group name, translated by
			// the catalog when available.
			if(!((String)dsGrp.getPropertyByName("AnchorDispValue").getObject()).equals(""))
				displayValue = ((JetRptGroupPanel)dsGrp.getTemplate())
				.anchorDispValue.isChangeByOther() ? (String)dsGrp.getPropertyByName(
					"AnchorDispValue", ((BandedExecuteEnv)this.env).getCurrentRecord()).getObject() 
					: (String)dsGrp.getPropertyByName(
					"AnchorDispValue").getObject();
			else
			displayValue = null;
			if(displayValue != null && !displayValue.equals("NULL"))
				node.setNodeDisplayValue(displayValue);
			else {
		
				String nlsName = this.env.doCatalogNLSForTocNode(name, this.report, group);
				name = (nlsName == null) ? name : nlsName;
				
				node.setNodeDisplayValue(name);
			}
			node.setTocAnchor(((JetBoolean)dsGrp.getPropertyByName("TOCAnchor")).get());
			
			dsGrp.setName(gn);
			if(bKeepGroupTogether){
				this.togetherTocNodes.put(dsGrp, node);
			} else {
				
				this.nodes.addElement(node);
			}
		}
	}

	@Override
	public void finish() {}
	
	@Override
	public void rollback(int width, int height) {}

	@Override
	public void setAvailableSpace(int x, int y, int width, int height){
		// The start point and the space manager share the given origin; beforePageBreaking and
		// resume read page width and height from the space manager.
		setStartPoint(x, y);
		spaceManager.init(x, y, width, height);
	}

	@Override
	public void breaking(boolean bSpace) throws UserException {}

	@Override
	public void rollback(JRVisiableResult dsobj) {}

	@Override
	public JReportEngine getEngine() {
		return this.env.getEngine();
	}

	@Override
	public ExecuteEnv getEnv(){
		return this.env;
	}

	@Override
	public int[] getContainerPosition(JRObjectTemplate child) throws UserException,
			DSException {
				return null;
		}

	@Override
	public int[] getContainerPosition(JRObjectResult DSChild) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		// Returns x, y, width and the height left. A formula-invisible section controlled by page
		// is calculated first so its visibility is known. Invisible sections and page headers and
		// footers of the section get unlimited height.
		JDSSection dsSection = (JDSSection) DSChild;
		JetRptSection sec = (JetRptSection) dsSection.getTemplate();

		int[] ret = new int[4]; //x, y, width, available height
		ret[0] = curXPos;
		ret[1] = curYPos;
		ret[2] = maxXPos;

		boolean invisibleByF = sec.bFInvisible;
		
		
		if(invisibleByF && !dsSection.isCalculated() && bEmpty == HASBUFFER && dsSection.isControlByPage(this.sectionQ))
			this.calculate(dsSection, dsSection.getCalculateRecord());

		boolean isInvisible = env.isInvisible(sec, dsSection.getRunTimeRecord());

		if(!isInvisible && !(sec instanceof JetRptSectionPageHeader) && !(sec instanceof JetRptSectionPageFooter)) {
			int[] available = getAvailableArea(this.realPageNum);	
			ret[3] = available[1];
		} else {
			ret[3] = Integer.MAX_VALUE;
		}

		return ret;
	}
	
	public void setEmpty(int bEmpty){
		this.bEmpty = bEmpty;
	}
	
	public DSDataStreamable curSubDS = null;
	
	public void setCurDataStream(int branchIdx, JReportEngine eng) {
		curSubDS = env.getCurDataStreamNoLock(branchIdx, eng);
	}
	
	public void setCurDataStream(JetRptSectionObject datacontainer) {
		curSubDS = env.getCurDataStreamNoLockTmp(datacontainer);
	}

	public int getBEmpty(){
		return bEmpty;
	}
	
	protected Vector controlByPage;
	
	public void setControlByPage(Vector v){
		controlByPage = v;
	}
	public boolean preCalSectionControlByPage(JetRptSection section, JRecord r) throws JRStopEngineException{
		// Only sections in the control-by-page list are calculated before being built; the result
		// tells callers to refresh the record.
		if(controlByPage != null && controlByPage.contains(section))
			return calculate(section,r);
		return false;
	}
	
	private Hashtable sectionTotalRecordsCache = new Hashtable();
	private boolean totalRecordsInitialized = false;
	
	
	public boolean hasInitTR() {
		return totalRecordsInitialized;
	}
	private void initTotalRecordVariables(JetRptSection sec) throws JRStopEngineException {
		// Records per section whether any formula refers to TOTALRECORDS or TOTALFETCHEDRECORDS.
		// The first such section sets both variables once. A failure is logged and reported to the
		// listener, and totalRecordsInitialized stays true.
		Object hasTR = sectionTotalRecordsCache.get(sec);
		if(hasTR == null ){
			
			JetRptFormula f = null;
			boolean isTR = false;
			Vector formulas = (Vector)sectionQ.get(sec);
			int sz = (formulas == null)?0:formulas.size();
			for(int i = 0; i < sz; i++) {
				f = (JetRptFormula)formulas.elementAt(i);
				if(f.formulainfo.isSysVarReferred("TOTALRECORDS") || f.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")){
					isTR = true;
					break;
				}
			}
			hasTR = isTR;
			sectionTotalRecordsCache.put(sec, hasTR);
		}
		if(((Boolean)hasTR).booleanValue() && !totalRecordsInitialized) {
			totalRecordsInitialized = true;
			JavaFormula jf = getOrCreateJavaFormula();
			try {
				jf.__sys__TOTALFETCHEDRECORDS().set(this.env.getTotalFecthRecords(this.report));
				jf.__sys__TOTALFETCHEDRECORDS(jf.__sys__TOTALFETCHEDRECORDS());

				jf.__sys__TOTALRECORDS().set(this.env.getTotalRecords(this.report));
				jf.__sys__TOTALRECORDS(jf.__sys__TOTALRECORDS());
			} catch(JRScheduleException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				if(this.env.getRptListener() != null) {
					this.env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());	
				}
			}
		}
	}
	
	public boolean isCurSecIterateLastTime() {
		return curSecIterateLastTime;
	}

	public void setCurSecIterateLastTime(boolean curSecIterateLastTime) {
		this.curSecIterateLastTime = curSecIterateLastTime;
	}
	
	
	private int possibleMaxHeight = 0;
	private int possibleMaxWidth = 0;

	public void setPossibleMaxHeight(int possibleMaxHeight) {
		this.possibleMaxHeight = possibleMaxHeight;
	}

	public void setPossibleMaxWidth(int possibleMaxWidth) {
		this.possibleMaxWidth = possibleMaxWidth;
	}

	public int getPossibleMaxHeight() {
		return this.possibleMaxHeight;
	}

	public int getPossibleMaxWidth() {
		return this.possibleMaxWidth;
	}
	
}
