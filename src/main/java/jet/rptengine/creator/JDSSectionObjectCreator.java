/*
 * Lays out one embedded sub-report (a section object) of a banded report, page by page. init gets
 * a JDSSubReport from the engine's recycler, fetches the group tree through a BandedExecuteEnv and
 * builds a JSectionObjectFLM, and on its first run collectSections sorts the template's sections
 * into header, detail and footer lists keyed by parent instance name. run sets up cursors and
 * branch indexes and then calls layoutGroups, which walks the group tree recursively, sending each
 * header, detail and footer section to the layout manager. When the layout manager reports that
 * space has run out, pauseLayout and pushPause record where layout stopped; the next doLayout call
 * resumes from there. finish then copies return values into the parent report and frees the group
 * resources, while groupChildMap, pauseStack and prevBranchIdx carry state between these steps.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.InvalidParameterException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLoggingUtil;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReturnValue;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListenerTool;
import jet.rptengine.JCompEngine;
import jet.rptengine.JDSSubReport;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.JSectionObjectHorizonFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;

import timer.Clocker;

/**
 * stateCode, env, bStopping, layoutManager and the state constants BREAKED and FINISHED are
 * inherited from ContainerCreator. An instance must go through init before doLayout, and clear
 * resets it so it can be reused for another parent record.
 */
public class JDSSectionObjectCreator extends ContainerCreator {
	/**
	 * These three codes are what childTypesByGroup stores for each parent, and what pauseType
	 * holds while paused. pauseType also uses -1 for "not paused" and -2 for the state where all
	 * sections are laid out but finishPageBreaking still lacked space.
	 */
	private static final short HEADER_TYPE = -1;
	private static final short DETAIL_TYPE = 0;
	private static final short FOOTER_TYPE = 1;
	/**
	 * Read from the template in init, and decides whether a JSectionObjectHorizonFLM or a plain
	 * JSectionObjectFLM is built.
	 */
	private boolean horizontal;
	private JDbBufferCursor currentCursor;
	/**
	 * The cursor that getBranchRecord appends copied records to. run sets it only when records are
	 * copied into a separate buffer (bSortByServer false), and switchBranch replaces it in that
	 * case.
	 */
	private JDbBufferWriteAbleCursor writeableCursor;
	private Vector listeners;
	/**
	 * True when the group tree's own buffer is the current cursor, so records are laid out in
	 * place instead of being copied. run decides this, and it controls whether getBranchRecord is
	 * used and whether finish frees the group resources.
	 */
	boolean bSortByServer = false;
	/**
	 * Column descriptors of every formula in the section queue. It is filled only in non-parallel
	 * mode, and nullifyGroupCells uses it to reset those cells before a reused branch record is
	 * refilled.
	 */
	private List<DbColDesc> sectionColDescs = null;

	/**
	 * Drops the per-run objects and detaches the layout manager from this creator. isInit and the
	 * section tables built by collectSections are kept, so a later init neither calls
	 * preinitEngine nor rebuilds the tables.
	 */
	@Override
	public void clear() {
		totalPageIdx = 0;
		begRecord = 0;
		subReport = null;
		if (sectionLayoutManager != null)
			sectionLayoutManager.setCreator(null);
		sectionLayoutManager = null;
		layoutManager = null;
		parentLayoutManager = null;
		pauseStack.clear();
		groupChildMap.clear();
		controlByPage.removeAllElements();
		iterateLastGroups.clear();
		fakeRecordMap.clear();
		sectionColDescs = null;
	}

	/**
	 * Data object ID, for debug purpose only
	 */
	int id;
	/**
	 * Only read by stop, which logs the time elapsed since this value.
	 */
	long startRun;

	/**
	 * The sub-report to manage
	 */
	private JDSSubReport subReport = null;
	/**
	 * The section object template.
	 */
	private JetRptSectionObject sectionTemplate = null;
	/**
	 * Index of this sub-report in the execute environment, -1 when it has no
	 * data stream.
	 */
	private int subIdx;
	/**
	 * The parent's LayoutManager.
	 */
	private LayoutManager parentLayoutManager = null;
	/**
	 * The LayoutManager of this section object.
	 */
	private JSectionObjectFLM sectionLayoutManager = null;

	/**
	 * The environment handed in by the parent. env is a separate BandedExecuteEnv built on top of
	 * it for this section object, and most per-section calls go to env.
	 */
	private ExecuteEnv executeEnv;

	// logging context captured at construction
	private String ndcContext;

	/**
	 * True only when the constructor itself pushed the page panel. finish pops the panel again in
	 * that case, and the flag is passed to every finishPageBreaking call.
	 */
	boolean bApplyPP = false;

	/**
	 * The page panel is applied only for a top-level section object: one not inside a sub-report
	 * engine, with no page context open yet, and whose template has a page. Other exceptions here
	 * are only logged, so bApplyPP stays false and finish will not pop a panel that was never
	 * pushed.
	 */
	JDSSectionObjectCreator(JetRptSectionObject rpt, ExecuteEnv env) {
		this.executeEnv = env;
		this.env = new BandedExecuteEnv(executeEnv, rpt);
		this.env.setNeedNLS(executeEnv.isNeedNLS());		
		ndcContext = JRLoggingUtil.getNDC();

		if (JRLog.isTrace(5)) {
			id = executeEnv.getEngineID();
			JRLog.trace(5, 5300011,
					Boolean.valueOf(executeEnv.isSingleThread()));
		}
		JetRptPagePanel page = rpt.getPage();
		if (!executeEnv.withinSubReportEngine()
				&& executeEnv.getPageContextSize() == 0 && page != null) {
			try {
				executeEnv.pushPagePanel(page);				
				executeEnv.startANewPageContext();
				env.recordPagePanelInBand((JetRptSectionPagePanel) page);
				bApplyPP = true;
			} catch (JRInterruptedException ie) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300027, ie);
				throw ie;
			} catch (Exception e) {
				if (JRLog.isError(1))
					JRLog.error(1, e);
			}
		}
		sectionTemplate = rpt;
		logicPage = env.isLogicPage();
	}

	/**
	 * For logic pagination
	 */
	private boolean logicPage = false;
	/**
	 * Set when the sub-report has no data stream.
	 */
	private boolean noData = false;
	/**
	 * Branch indexes below this value count as "not found". When a lookup by a record's model
	 * returns such a value (for example -1), the code retries with executeEnv.getOriginalRM of
	 * that model.
	 */
	static int smallestValidBranch = 0;

	/**
	 * Sub-report query index.
	 */
	private int queryIndex = -1;
	/**
	 * Copied from a SubReportBodyLayoutManager parent in init. In run it suppresses an empty
	 * sub-report just as the SuppressEmpty property does.
	 */
	private boolean suppressEmptyParent = false;

	/**
	 * Sections whose invisible or suppressed formula appears in the formula queue's section queue.
	 * The vector is handed to the layout manager through setControlByPage.
	 */
	private Vector controlByPage = new Vector();

	/**
	 * Groups that are iterated for the last time when iterate last mode is
	 * involved.
	 */
	private HashSet<Group> iterateLastGroups = new HashSet<Group>();

	/**
	 * Reusable records, one per branch.
	 */
	private JRecord[] branchRecords;

	/**
	 * A non-null entry i means the cursor of branch i is writable with type 1. getBranchRecord
	 * then converts each record from the original model into the buffer's model; a null entry
	 * makes it add the record by position instead.
	 */
	private RecordConvertor[] recordConvertors;
	/**
	 * Index of the current leaf group inside leafGroupList. getBranchRecord writes it into cell 0
	 * of every converted record so the stored row can be tied back to its leaf group.
	 */
	private int leafGroupIdx;
	private LeafGroupList leafGroupList;

	/**
	 * Maps each object referenced by a section column to its x position after hidden columns are
	 * taken out, or to -1 when it is hidden. run passes it to env only when it is not empty.
	 */
	private Hashtable fldToX = null;

	/**
	 * Wraps the parent's current record. getSuppressed and the SuppressEmpty property are
	 * evaluated against it, and finish writes return values into it.
	 */
	private SynRecord parentSynRecord;
	private Group groupTree;

	/**
	 * A FakeRecord, a null record or a missing engine leaves the previous parentSynRecord
	 * unchanged.
	 */
	public void setParentRecord(JRecord record) {
		if (record != null && executeEnv.getEngine() != null
				&& !(record instanceof FakeRecord))
			parentSynRecord = new SynRecord(executeEnv, record);
	}

	/**
	 * Called at the start of every init, so each run sees the parent layout manager's current
	 * record.
	 */
	public void setParentFLM(LayoutManager parentFLM) {
		parentLayoutManager = parentFLM;
		JRecord rec = parentFLM.getCurrentRecord();
		if (rec != null && !(rec instanceof FakeRecord))
			parentSynRecord = new SynRecord(executeEnv, rec);
	}

	/**
	 * Set at the end of a successful init. Later inits then skip preinitEngine and
	 * collectSections, whose tables stay valid for the same template.
	 */
	boolean isInit = false;

	// this is the begrecord which will be added to the group number
	private int begRecord = 0;
	
	/**
	 * Prepares one run of the sub-report for the current parent record: state is reset to BREAKED,
	 * the sub-report object is recycled, suppression is checked, the data is fetched and the
	 * layout manager is created. No layout happens here; doLayout starts it.
	 */
	@Override
	public final void init(LayoutManager parentFLM)
			throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300074, new Object[] { sectionTemplate
							.getInstName()
							+ ", " + sectionTemplate.toString() });
		}
		stateCode = BREAKED;		
		firstLayout = true;

		if (paused)
			paused = false;
		setParentFLM(parentFLM);

		// gets a ADSubReport from the RecycleBin
		subReport = (JDSSubReport) executeEnv.getEngine().getRecycler()
				.recycleADSObject(sectionTemplate.getObjectType());
		subReport.setTemplate(sectionTemplate);
		subReport.setDataContainer(executeEnv.getEngine(), sectionTemplate);

		// A suppressed sub-report ends here with subReport null, so doLayout returns null and
		// finish treats it as empty.
		if (sectionTemplate.getSuppressed(subReport, parentSynRecord))
		{
			stateCode = FINISHED;
			subReport = null;
			return;
		}
		try {
			// The runtime name joins the report alias and the instance name with "__". For
			// example, alias "Main" and instance "Sub1" give "Main__Sub1". The same key is used to
			// find subIdx.
			String subrpt = executeEnv.getEngine().getReport()
					.getRuntimeReportAlias()
					+ "__" + sectionTemplate.getInstName();
			sectionTemplate.runTimeInstName.set(subrpt);
			subReport.setWidth(sectionTemplate.iNWidth);
			subReport.setHeight(sectionTemplate.iNHeight);
			env.setRptEngine(executeEnv.initSectionObject(executeEnv
					.getEngine(), sectionTemplate, subrpt));
			((JCompEngine) env.getEngine()).setExecuteEnv(env);
			subIdx = executeEnv.subIndex(subrpt);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300104, new Object[] {
								sectionTemplate, sectionTemplate.getInstName(),
								Integer.valueOf(subIdx) });
			}
			subReport.setSubIdx(subIdx);
			// subIdx -1 means the section object has no data stream. It is then marked noData, and
			// its details are laid out once with the current record.
			if (subIdx != -1) // has Data stream
			{
				if (!isInit)
					env.preinitEngine();
				env.refreshSubLink(executeEnv.getEngine(), parentSynRecord);				
				// A cached page header or footer sub-report that is already stored is not fetched
				// again. doLayout returns a copy of the stored result instead.
				if (!isCachedSubReport()) {				
					long bt = System.currentTimeMillis();
					IDataResultInfo resultInfo = env.fetch(sectionTemplate,
							sectionTemplate.cache.get(), true, false);
					groupTree = resultInfo.getGroupTree();
					long et = System.currentTimeMillis();				
					if (JRLog.isTrace(5))
						JRLog.trace(5, 5300019,
								new Object[] { getTemplate(), Long.valueOf(et - bt) });
					env.setCurDCResourceInfo(resultInfo.getDCResourceInfo());
				}
			} else {
				env.setCurDCResourceInfo(sectionTemplate);
				noData = true;
			}
			int objType = parentFLM.currentResult.getTemplate()
					.getObjectType();
			// The layout manager is told whether the parent result is a page header or footer
			// panel.
			boolean isPageHeaderFooter = (objType == DSTemplatible.PAGE_HEADER_PANEL
					|| objType == DSTemplatible.PAGE_FOOTER_PANEL);
			horizontal = sectionTemplate.horizontal.get();

			if (horizontal) {
				sectionLayoutManager = new JSectionObjectHorizonFLM(parentFLM,
						subReport, isPageHeaderFooter, horizontal);
			} else {
				sectionLayoutManager = new JSectionObjectFLM(parentFLM,
						subReport, isPageHeaderFooter, horizontal);
			}

			sectionLayoutManager.setCreator(this);

			sectionLayoutManager.setEmbed(parentFLM.isEmbeded());
			layoutManager = sectionLayoutManager;
			// An object without data still gets a layout manager, but it is marked empty from the
			// start.
			if (noData)
				sectionLayoutManager.setEmpty(0);
			if (parentFLM instanceof SubReportBodyLayoutManager) {
				sectionLayoutManager.setParentSubReport(true);
				suppressEmptyParent = parentFLM.isSuppressEmpty();
			}
			if (!isInit)
				collectSections(sectionTemplate);
			isInit = true;
		} catch (JRInterruptedException ie) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, ie);
			throw ie;
		} catch (Exception e) {
			if (JRLog.isError(1))
				JRLog.error(1, e);
			// JRScheduleException reaches the caller. Every other failure goes to handleError,
			// which notifies listeners and marks this creator FINISHED.
			if (e instanceof JRScheduleException)
				throw (JRScheduleException) e;
			handleError(e);
		}
	}

	/**
	 * Ends the run. It stores the total page count, caches the result when this is a cached page
	 * header or footer object, pops the page panel pushed by the constructor, copies each
	 * sub-report return value to the main report, and releases the group tree and env.
	 */
	@Override
	public void finish() throws JRStopEngineException {
		cacheTotalPages();
		stateCode = FINISHED;
		// This is the first completed run of a cached object in a page header or footer with no
		// sub-link. Its result is stored with a total page number of 1, so later doLayout calls
		// return a copy of it instead of running again.
		if ((sectionTemplate.getParent() instanceof JetRptSectionPageHeader || sectionTemplate
				.getParent() instanceof JetRptSectionPageFooter)
				&& sectionTemplate.cache.get() && subReport != null
				&& !env.hasSubLink()
				&& env.getDSSubRpt(sectionTemplate) == null) {
			DSSubReport dsobj = subReport.getCacheDSSubReport();
			dsobj.setTotalPageNumber(1);
			env.setDSSubRpt(sectionTemplate, dsobj);
		}
		try {
			if (bApplyPP)
				executeEnv.popPagePanel();
		} catch (JRInterruptedException ie) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, ie);
			throw ie;
		} catch (Exception e) {
			if (JRLog.isError(1))
				JRLog.error(1, e);
		}		
		// Each JetRptSubReturnValue child names a source column and a target. The value is taken
		// from a sub-report parameter if one exists, from the current record when there is no data
		// stream, or from env.getReturnValue otherwise. It is then written to a main report
		// parameter, or to the parent record cell, which is updated.
		Vector children = sectionTemplate.getChildren();
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptSubReturnValue) {
				JetRptSubReturnValue subReturn = (JetRptSubReturnValue) child;
				String subColumn = null;
				subColumn = subReturn.sNSubColumn.toUpperCase();				
				DbValue returnValue = null;
				ParamDesc param = env.getParameter(subColumn);
				if (param != null) // it's a parameter
				{
					returnValue = param.getValue();
				} else {
					if (subIdx == -1)
						returnValue = ((BandedExecuteEnv) env)
								.getCurrentRecord().getCell(
										subColumn.toUpperCase());
					else
						returnValue = env
								.getReturnValue(subColumn, subIdx);
				}
				ParamDesc p = executeEnv.getEngine().getParameter(
						subReturn.sNMainColumn);				
				// When the sub-report produced nothing, the value is set to null before it is
				// passed up.
				if (subReport == null)
				//it's empty, ignore it, set to null value
				returnValue.setNull();
				if (p != null) {
					try {
						p.set(returnValue);
					} catch (InvalidParameterException ipe) {
						if (JRLog.isError(2))
							JRLog.error(2, ipe);
					}
				} else {
					String sMainCol = subReturn.sNMainColumn;					
					parentSynRecord.getCell(sMainCol).setValue(returnValue);
					parentSynRecord.update(sMainCol);
				}
			}
		}
		// The group tree is freed only when records were copied into a separate buffer.
		// waitWholeReady makes sure the tree has been fully built before its resources are
		// released.
		if (groupTree != null && !bSortByServer) {
			groupTree.waitWholeReady();
			env.freeGroupResource(sectionTemplate, groupTree);
		}
		try {
			env.clear();
		} catch (JRInterruptedException ie) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, ie);
			throw ie;
		} catch (Exception e) {
			if (JRLog.isError(1))
				JRLog.error(1, e);
		}
	}

	/**
	 * Set the list of listeners for event handle.
	 */
	void setListeners(Vector listeners) {
		// The same vector is handed to executeEnv, so both hold one listener list.
		this.listeners = listeners;
		executeEnv.setListeners(listeners);
	}

	/**
	 * Remove all of the listeners for event handle.
	 */
	public void removeAllListeners() {
		// The vectors are emptied as well as dropped, which also empties any list shared with
		// executeEnv.
		if (listeners != null) {
			listeners.removeAllElements();
			listeners = null;
		}
		if (executeEnv.getListeners() != null) {
			executeEnv.getListeners().removeAllElements();
			executeEnv.setListeners(null);
		}
	}

	/**
	 * True until the first doLayout call finishes. That call runs the layout, and every later call
	 * resumes a paused one.
	 */
	private boolean firstLayout = true;
	private Clocker layoutClock;

	/**
	 * Returns the next page of the sub-report, or null when nothing is produced. The first call
	 * runs the whole layout until it pauses or ends. Later calls resume the layout manager and
	 * continue from the saved pause point, or, in the -2 state, only retry finishPageBreaking.
	 * Each returned page is stamped with its start page, query index, rounding mode, a total-page
	 * placeholder and the begin record.
	 */
	@Override
	public JRVisiableResult doLayout(boolean bPrep) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		long bt;
		JRLog.indent("JDSSectionObjectCreator");
		if (JRLog.isTrace(5))
			JRLog.trace(5, 5300012);
		bt = System.currentTimeMillis();
		// The space limits are refreshed on every call, because each page offers a different
		// amount of room.
		if (sectionLayoutManager != null) {
			sectionLayoutManager.setPossibleMaxHeight(getPossibleMaxHeight());
			sectionLayoutManager.setPossibleMaxWidth(getPossibleMaxWidth());
		}

		if (firstLayout) {
			if (bPrep && sectionLayoutManager != null)
				sectionLayoutManager.setExistUpdateArea(bPrep);			
			// subReport is null only when init found the object suppressed.
			if (subReport == null) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6300075,
							new Object[] { sectionTemplate.getInstName() + ", "
									+ sectionTemplate.toString() });
				return subReport;
			}			
			if (!isInit)
				init(parentLayoutManager);
			// a cached sub-report inside a page header or footer is reused
			if (sectionTemplate.cache.get()
					&& (sectionTemplate.getParent() instanceof JetRptSectionPageHeader || sectionTemplate
							.getParent() instanceof JetRptSectionPageFooter)) {
				// The stored DSSubReport is copied, not handed out directly, because every page
				// header or footer gets its own result.
				JetRptObject key = sectionTemplate;
				if (!env.hasSubLink() && env.getDSSubRpt(key) != null) {
					DSSubReport dsObj = (DSSubReport) env
							.getDSSubRpt(key).copyObject();					
					stateCode = FINISHED; 						
					if (JRLog.isTrace(6))
						JRLog.trace(6, 6300075,
								new Object[] { sectionTemplate.getInstName()
										+ ", " + sectionTemplate.toString() });
					return dsObj;
				}
			}
			run(); // run it		
		} else {
			// HASUPDATEAREA means the last page was only prepared, so resume(true) continues that
			// page rather than starting a new one.
			int layoutStatus = sectionLayoutManager.getLayoutStatus();
			if (layoutStatus == JSectionObjectFLM.HASUPDATEAREA)
				sectionLayoutManager.resume(true);
			else
				sectionLayoutManager.resume(false);
			try {
				if (sectionLayoutManager.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
					// A pauseType of -2 means every section was already laid out, so only
					// finishPageBreaking is retried. Finishing happens only once it leaves
					// HASSPACE.
					if (pauseType != -2)
						// not in limbo on page break
						resumeLayout();
					else {
						sectionLayoutManager
								.finishPageBreaking(bApplyPP);

						if (sectionLayoutManager
								.getLayoutStatus() == JSectionObjectFLM.HASSPACE)
							finish();
					}
				}
			} catch (DSException dse) {
				if (JRLog.isError(1))
					JRLog.error(1, dse);
				handleError(dse);
			}
		}		
		firstLayout = false;
		JRVisiableResult obj = null;
		if (subReport == null) {
			if (stateCode == FINISHED) {
				JRLog.trace(6, 6300075,
						new Object[] { sectionTemplate.getInstName() + ", "
								+ sectionTemplate.toString() });
			}
			return null; // no resultant stuff produced
		}

		// No page is taken while the layout manager still has an area to update. obj then stays
		// null for this call.
		if (sectionLayoutManager.getLayoutStatus() != JSectionObjectFLM.HASUPDATEAREA)
			obj = (JRVisiableResult) subReport.nextPage();
		if (JRLog.isTrace(5))
			JRLog.trace(5, 5300015, new Object[] {
					obj, Integer.valueOf(stateCode) });		
		if (obj != null) {
			// The start page is recorded when the first page of the sub-report is produced, using
			// the engine's current page.
			if (((DSSubReport) obj).getPageNum() == 1) {
				subReport.setStartPage(executeEnv.getCurPage().getPageNum());
			}
			if (queryIndex != -1)
				((DSSubReport) obj).setGRootIdx(queryIndex);
		}
		if (JRLog.isTrace(6)) {
			long et = System.currentTimeMillis();
			JRLog.trace(6, 6300008,
					new Object[] { getTemplate(), Long.valueOf(et - bt) });
		}

		if (stateCode == FINISHED) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300075,
						new Object[] { sectionTemplate.getInstName() + ", "
								+ sectionTemplate.toString() });				
			}
		}

		JRLog.deIndent("JDSSectionObjectCreator");
		// isPublic is false when the layout manager has an AUL. The report creator then applies
		// security to this creator.
		if (!isPublic())
			env.getReportCreator().updateSecurity(this);

		if (obj != null) {
			((DSSubReport)obj).setRoundingMode(env.getCurRoundingMode());
			// A page broken for a public page is not returned. The break flag is restored and the
			// next part is marked as a first part.
			if (sectionLayoutManager.isBreakForPublicPage()) {
				obj = null;
				sectionLayoutManager.restoreBreakForPublicPage();
				subReport.getCurPage().setFirstPart(true);
			} else {
				markTotalPages((DSSubReport) obj);
				((DSSubReport)obj).setBegRecord(begRecord);
				// TOC anchor
				if (((JetBoolean) sectionTemplate
						.getPropertyByName("TOCAnchor")).booleanValue()) {
					if ((((DSSubReport) obj).isFirstPart())
							&& sectionLayoutManager.rootNode != null) {
						env.addTocNodeTable(obj,
								sectionLayoutManager.rootNode);
					}
				}
			}
		}
		return obj;
	}

	/*
	 * Finds the branch index of the first section registered under the key.
	 */
	private int findBranchIdx(Hashtable groupToHFD, Object key) {
		int ret = -1;
		// Only parallel mode assigns branch indexes, so otherwise the result is -1. If the key has
		// no list, the section object's own list is used. For example, a list [PageStart, Header
		// with branch 2] gives 2, because page markers are skipped.
		if (parallel) {
			Vector HFD = (Vector) groupToHFD.get(key);
			if (HFD == null)
				HFD = (Vector) groupToHFD.get(sectionTemplate.getInstName());
			int iSize = HFD.size();
			Object child = null;
			for (int i = 0; i < iSize; i++) {
				child = HFD.elementAt(i);
				if (child instanceof JetRptSection) {
					ret = ((JetRptSection) child).getBranchIdx();
					return ret;
				}
			}
		}
		return ret;
	}

	@Override
	public void stop() {
		bStopping = true;
		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			Timestamp ts = new Timestamp(curTime);
			JRLog.trace(5, 5300017, new Object[] {
					this.toString(), ts, Long.valueOf(curTime - startRun) });
		}
	}

	/**
	 * Group headers are started from index 0. Resuming a header list goes through layoutHeaders
	 * with the saved index instead.
	 */
	private final void processGroup(JetRptGroupPanel group, JRecord record)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {		
		startHeaders(group, record);
	}

	/**
	 * Lays out the footers of group g. When there is data and g.hasGlobalF() holds, the current
	 * record is first moved to the right parallel branch and refreshed without its first flag, and
	 * only then are the footers laid out.
	 */
	public final void addGrpFooters(Group g, JetRptGroupPanel group)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		env.setCurrentGroup(g);

		if (!noData && g.hasGlobalF()) {
			JRecord r = ((BandedExecuteEnv) env).getCurrentRecord();
			if (parallel)  {
				int curIdx = -1;

				try {
					curIdx = parallelBuffer.getIndexByRM(r.getRecordModel());
					if (curIdx < smallestValidBranch)
						curIdx = parallelBuffer.getIndexByRM(executeEnv
								.getOriginalRM(r.getRecordModel()));
				} catch (JRInterruptedException ie) {
					if (JRLog.isError(2))
						JRLog.error(2, 2300027, ie);
					throw ie;
				} catch (Exception ex) {
					if (JRLog.isError(1))
						JRLog.error(1, ex);
				}
				if (curIdx >= smallestValidBranch) {
					if (curIdx != prevBranchIdx)
						switchBranch(curIdx);
					else
						setDataStream(curIdx);// curIdx
				}
			}
			if (!bSortByServer) {
				r.getRecordModel();
				r.refresh(false);
			} else {
				r.refresh(false);
			}
		}
		startFooters(group, ((BandedExecuteEnv) env)
				.getCurrentRecord());
	}

	/**
	 * Finds the record's branch and makes it current, trying the original record model when the
	 * first lookup is below smallestValidBranch. When bAddToBuffer is set and records are copied,
	 * the record is replaced by the reused branch record appended to the buffer. The details
	 * between startIdx and endIdx are then laid out.
	 */
	private final void processRecordDetails(JRecord record,
			JetRptGroupPanel group, boolean bAddToBuffer, int startIdx,
			int endIdx) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		int curIdx = -1;
		if (parallel) {
			try {
				curIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
				if (curIdx < smallestValidBranch)
					curIdx = parallelBuffer.getIndexByRM(executeEnv
							.getOriginalRM(record.getRecordModel()));
			} catch (JRInterruptedException ie) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300027, ie);
				throw ie;
			} catch (Exception ex) {
				if (JRLog.isError(1))
					JRLog.error(1, ex);
			}

			if (curIdx != -1) {
				if (curIdx != prevBranchIdx)				
					switchBranch(curIdx);
				else
					setDataStream(curIdx);// curIdx
			}
		}
		if (bAddToBuffer && !bSortByServer)
		{
			record = getBranchRecord(record, curIdx);
		}
		((BandedExecuteEnv) env).setCurrentRecord(record);
		layoutDetails(group, record, startIdx, endIdx);
	}

	/**
	 * A negative branch index is treated as branch 0. With a converter, the reused record is
	 * cleared of section formula cells (non-parallel only), refilled from the source, tagged with
	 * leafGroupIdx in cell 0 and appended. Without one, the record's position is appended and the
	 * record refreshed. The same JRecord object is returned on every call for a branch, so its
	 * content changes with the next call.
	 */
	private JRecord getBranchRecord(JRecord record, int branchIdx)
			throws DSException {
		if (branchIdx < 0)
			branchIdx = 0;
		if (recordConvertors[branchIdx] != null) {
			if (!parallel) {
				nullifyGroupCells(branchRecords[branchIdx]);
			}

			recordConvertors[branchIdx]
					.Refresh(record, branchRecords[branchIdx]);

			((DbInteger) branchRecords[branchIdx].getCell(0)).set(leafGroupIdx);
			int recIdx = writeableCursor
					.addRecord(branchRecords[branchIdx]);
			branchRecords[branchIdx].setPosition(recIdx);
		} else {
			int recIdx = writeableCursor
					.addRecord(branchRecords[branchIdx], record
							.getPosition());
			branchRecords[branchIdx].setPosition(recIdx);
			branchRecords[branchIdx].refresh();
		}
		return branchRecords[branchIdx];
	}
	
	// clears the cells of the section formula columns
	private void nullifyGroupCells(JRecord record) {
		// Leaves the record as it is when no section formula columns were collected.
		if(sectionColDescs != null) {
			Iterator<DbColDesc> itor = sectionColDescs.iterator();
			while(itor.hasNext()) {
				record.getCell(itor.next()).setNull();
			}
		}
	}
	
	/**
	 * Makes branchIdx the current branch. This moves the layout manager's data stream, replaces
	 * the cursor and leaf group list, and re-initialises the formulas against the new cursor.
	 * Callers compare against prevBranchIdx and call the cheaper setDataStream when the branch is
	 * unchanged.
	 */
	private void switchBranch(int branchIdx) {		
		prevBranchIdx = branchIdx;		
		sectionLayoutManager.setCurDataStream(branchIdx, env.getEngine());
		currentCursor = executeEnv.getDbBuffer(branchIdx, env.getEngine());
		leafGroupList = (LeafGroupList) currentCursor.getRecordModel()
				.getGroupable();
		if (!bSortByServer) {
			writeableCursor = (JDbBufferWriteAbleCursor) currentCursor;
		}
		sectionLayoutManager.initFormulas(currentCursor);
	}

	/**
	 * Only moves the layout manager's data stream. Cursor, leaf group list and formulas stay as
	 * they were.
	 */
	private void setDataStream(int branchIdx) {
		sectionLayoutManager.setCurDataStream(branchIdx, env.getEngine());
	}

	/**
	 * Branch made current by the last switchBranch. -1 means none yet.
	 */
	int prevBranchIdx = -1;
	private boolean paused = false;
	/**
	 * Groups whose layoutGroups call was interrupted. They are pushed as the recursion unwinds, so
	 * the innermost group is pushed first and the outermost sits on top. Resuming pops the
	 * outermost group first, and its detail loop then pops the next inner one.
	 */
	Stack pauseStack = new Stack();

	/**
	 * Groups or records already fetched, keyed by their parent group.
	 */
	private HashMap groupChildMap = new HashMap();
	/**
	 * Child-type index where each group paused, with fakeGroupName as the key for a null group.
	 */
	private HashMap groupPauseMap = new HashMap();
	/**
	 * One empty record per branch, made by fetchRecordForBranch when a leaf group has no sibling
	 * for that branch.
	 */
	private HashMap<Integer, JRecord> fakeRecordMap = new HashMap<Integer, JRecord>();
	private JetRptGroupPanel pauseGroupPanel;
	/**
	 * Which kind of list resumeLayout must continue (HEADER_TYPE, DETAIL_TYPE or FOOTER_TYPE), -1
	 * when not paused, or -2 in the limbo state.
	 */
	private int pauseType = -1;
	private int pauseIndex = -1;
	private int pauseEndIndex = -1;
	/**
	 * Index in a group's detail list where layout paused, keyed by group or by fakeGroupName.
	 */
	private Hashtable detailPauseIdx = new Hashtable();
	/**
	 * Start index meaning that every header was laid out and only afterAddReportHeader ran out of
	 * space. layoutHeaders returns at once for it, so the headers are not repeated on resume.
	 */
	private static int END_OF_SECTIONS = 1000;

	/**
	 * Records the position to resume from. If no group panel is given and the index is -1, page
	 * breaking is finished at once: the run ends if space remains, and otherwise enters the -2
	 * state.
	 */
	private void pauseLayout(JetRptGroupPanel pauseGP, int pauseIndex,
			int pauseType, int pauseEndIndex) {
		paused = true;
		pauseGroupPanel = pauseGP;
		this.pauseType = pauseType;
		this.pauseIndex = pauseIndex;
		this.pauseEndIndex = pauseEndIndex;
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300009, pauseGP);
		try {
			if (pauseGP == null && pauseIndex == -1) {
				sectionLayoutManager
						.finishPageBreaking(bApplyPP);
				if (sectionLayoutManager.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
					finish();
				} else
					// go into limbo state to wait for client to process.
					this.pauseType = -2;
			}
		} catch (JRInterruptedException ie) {
			if (JRLog.isError(2))
				JRLog.error(2, "get JRInterruptedException ", ie);
			throw ie;
		} catch (Exception e) {
			if (JRLog.isError(1))
				JRLog.error(1, e);
			handleError(e);
		}
	}

	/**
	 * Map key that stands for a null group, since the maps here are keyed by Group.
	 */
	private String fakeGroupName = "FakeG";

	/**
	 * Called as each layoutGroups level unwinds after a pause. It saves the group and the
	 * child-type index to restart at.
	 */
	private void pushPause(Group curG, int pauseIndex) {
		pauseStack.push(curG);
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300010,
					new Object[] { curG, Integer.valueOf(pauseIndex) });
		if (curG != null)
			groupPauseMap.put(curG, new Integer(pauseIndex));
		else
			groupPauseMap.put(fakeGroupName, new Integer(pauseIndex));
	}

	/**
	 * Continues the section list that paused, using the saved type, panel and index. If that list
	 * completes, the saved group levels are unwound through layoutGroups in resume mode. If
	 * nothing paused again, page breaking is finished, or the -2 state is entered when space is
	 * still missing.
	 */
	private void resumeLayout() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		paused = false;
		JRecord curRec = null;
		curRec = ((BandedExecuteEnv) env).getCurrentRecord();
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300011,
					new Object[] { Integer.valueOf(pauseType), pauseGroupPanel,
							Integer.valueOf(pauseIndex), env.getCurrentGroup() });

		switch (pauseType) {
		case HEADER_TYPE:
			layoutHeaders(pauseGroupPanel, curRec, pauseIndex);
			break;
		case DETAIL_TYPE:
			layoutDetails(pauseGroupPanel, curRec, pauseIndex, pauseEndIndex);
			break;
		case FOOTER_TYPE:
			layoutFooters(pauseGroupPanel, curRec, pauseIndex);
			// Once a resumed footer list completes, the same group-end bookkeeping is done as in
			// layoutGroups.
			if (sectionLayoutManager.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
				if (pauseGroupPanel != null)
					sectionLayoutManager.addGroupEnd(pauseGroupPanel, env
							.getCurrentGroup());
				if (!noData) {
					executeEnv.removeDirtyInfo(env.getCurrentGroup()
							.getGroupByName());
				}
			}
			break;
		}

		if (!paused) {
			pauseGroupPanel = null;
			pauseIndex = -1;
			pauseType = -1;
		}

		if (!paused && pauseStack.size() != 0) {
			layoutGroups(null, null, true);
		}

		if (!paused) {
			sectionLayoutManager.finishPageBreaking(bApplyPP);
			if (sectionLayoutManager.getLayoutStatus() == JSectionObjectFLM.HASSPACE)
				finish();
			else
				pauseType = -2; // go into limbo state to wait for client to
			// process.
		}
	}

	/**
	 * Lays out group g in the order of its child-type list from childTypesByGroup, for example
	 * [-1, 0, 1] for header, details, footer. Detail entries recurse into child group panels and
	 * loop over records of leaf groups. In resume mode the group and start position come from
	 * pauseStack and groupPauseMap; a header or footer entry there is skipped because resumeLayout
	 * already completed it. For example, a group paused at position 1 of [-1, 0, 1] re-enters its
	 * details.
	 */
	private void layoutGroups(Group g, JRecord record, boolean bResume)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		JetRptGroupPanel group = null;
		int startPos = 0;

		if (bResume) {
			if (!pauseStack.empty())
				g = (Group) pauseStack.pop();
			record = ((BandedExecuteEnv) env).getCurrentRecord();
			if (g != null)
				startPos = ((Integer) groupPauseMap.get(g)).intValue();
			else
				startPos = ((Integer) groupPauseMap.get(fakeGroupName))
						.intValue();
		}
		if (g != null)
			group = (JetRptGroupPanel) g.getGroupModel().getModelCreater();
		Vector children = (Vector) (group != null ? childTypesByGroup.get(group
				.getInstName()) : childTypesByGroup.get(sectionTemplate
				.getInstName()));
		JetObject child = null;
		// A group with no list of its own falls back to the section object's list, and group is
		// set to null so the report-level sections are used.
		if (children == null) {
			children = (Vector) childTypesByGroup.get(sectionTemplate
					.getInstName());
			group = null;
		}
		if (bResume) {			
			int resumeType = ((Integer) children.elementAt(startPos))
					.intValue();
			if (resumeType == HEADER_TYPE || resumeType == FOOTER_TYPE
					|| noData)
				startPos++;
		}
		for (int i = startPos; i < children.size(); i++) {
			int iType = ((Integer) children.elementAt(i)).intValue();
			switch (iType) {
			case HEADER_TYPE:
				env.setCurrentGroup(g);
				if (group != null) {
					// update the group bookmark before the headers are laid out
					sectionLayoutManager.addGroup(group, g, record);
				}				
				// The iterate-last flag is set only around this header's layout, and only for
				// groups recorded in iterateLastGroups.
				sectionLayoutManager.setCurSecIterateLastTime(isIterateLastTime()
						&& iterateLastGroups.contains(g));
				processGroup(group, record);
				sectionLayoutManager.setCurSecIterateLastTime(false);
				break;
			case DETAIL_TYPE:
				Vector details = (Vector) (group != null ? detailsByGroup
						.get(group.getInstName()) : detailsByGroup
						.get(sectionTemplate.getInstName()));
				env.setCurrentGroup(g);
				int startDetail = 0;
				// Resuming details restarts at the detail index saved when this group paused, and
				// not at 0.
				if (bResume && detailPauseIdx != null) {
					Integer pauseDetailIdx = null;
					if (g != null)
						pauseDetailIdx = (Integer) detailPauseIdx.get(g);
					else
						pauseDetailIdx = (Integer) detailPauseIdx
								.get(fakeGroupName);
					if (pauseDetailIdx != null) {
						startDetail = pauseDetailIdx.intValue();
						detailPauseIdx.remove(g);
					}
				}
				int iChild = details.size();
				for (int j = startDetail; j < iChild; j++) {					
					Object detailChild = details.elementAt(j);
					int offset = 0;
					int itemsEachBlock = -1;
					// For logic pagination, each group or detail panel can show only one block of
					// children. offset is the block index and itemsEachBlock is the block size.
					// For example, 23 children with 10 per block give 3 blocks. An offset of 5
					// asks for child 50, which is past 23, so the offset is clamped to 23/10 = 2.
					// With 20 children it becomes 20/10 - 1 = 1.
					if (logicPage) {
						if (detailChild instanceof JetRptGroupPanel) {
							offset = resolveNumber(record,
									((JetRptGroupPanel) detailChild).currentBlockIndex);
							itemsEachBlock = resolveNumber(record,
									((JetRptGroupPanel) detailChild).itemsPerBlock);
						} else if (detailChild instanceof JetRptDetailPanel) {
							offset = resolveNumber(record,
									((JetRptDetailPanel) detailChild).currentBlockIndex);
							itemsEachBlock = resolveNumber(record,
									((JetRptDetailPanel) detailChild).itemsPerBlock);
						}
						if (itemsEachBlock > 0) {
							g.waitWholeReady();
							int totalChild = g.size();
							if (subReport.getTotalBlockNum() == -1) {
								int totalBlockNum = 0;
								if (totalChild % itemsEachBlock == 0)
									totalBlockNum = totalChild / itemsEachBlock;
								else
									totalBlockNum = totalChild
											/ itemsEachBlock + 1;
								subReport.setTotalBlockNum(totalBlockNum);
								if (subReport.getTotalBlockNum() != -1) {
									subReport
											.setBlockedInstName(((JetObject) detailChild)
													.getInstName());
								}
							}
							if (totalChild < offset * itemsEachBlock) {
								if (totalChild % itemsEachBlock == 0)
									offset = totalChild / itemsEachBlock - 1;
								else
									offset = totalChild / itemsEachBlock;
							}
						}
					}
					// Moving the group cursor invalidates every look-ahead in groupChildMap, so
					// the cache is cleared first.
					if (offset > 0 && itemsEachBlock > 0) {
						groupChildMap.clear();
						g.setCursor(offset * itemsEachBlock);
					}
					if (detailChild instanceof JetRptGroupPanel) {
						Group subg = null;
						int GHbranchIdx = -1;
						Group enterG = g;
						// In parallel mode the child group panel may belong to another branch. The
						// sibling group of that branch is used, and the panel is skipped when no
						// sibling exists.
						if (parallel) {
							GHbranchIdx = findBranchIdx(headersByGroup,
									((JetRptGroupPanel) detailChild)
											.getInstName());
							if (GHbranchIdx != -1
									&& GHbranchIdx != g.getBranchIdx())
								g = g.fetchSibling(GHbranchIdx);							
							if (g == null) {
								g = enterG;
								continue;
							}
						}						
						// When resuming, the nested group that paused is finished first, before
						// any new child group is fetched.
						if (bResume && !pauseStack.empty()) {
							layoutGroups(null, null, true);
							if (bStopping || paused)
								break;
						}
						// A child group that fetchRecordForBranch already read ahead is taken from
						// groupChildMap first, so it is not skipped.
						if (offset <= 0) {
							if (parallel) {
								subg = nextChildGroup(g);
							} else {
								Object o = groupChildMap.get(g);
								if (o != null && o instanceof Group) {
									subg = (Group) o;
								}
							}							
							JRecord r = record;
							if ((subg != null)
									&& (GHbranchIdx == -1
											|| GHbranchIdx == subg
													.getBranchIdx() || g == enterG)) {
								if (!parallel) {
									groupChildMap.remove(g);
								} else {
									// add this branchRecord.
									r = fetchRecordForBranch(subg, GHbranchIdx);									
									switchBranch(GHbranchIdx);
									if (r == null)
										r = createEmptyRecord();
								}
								// The child becomes an iterate-last group when its parent is one
								// and it is the parent's last child. For example, with g.size() 4,
								// the child with groupNumber 3 qualifies.
								if (isIterateLastTime()
										&& iterateLastGroups.contains(g)
										&& (subg.groupNumber() + 1 == g.size()))
									iterateLastGroups.add(subg);
								layoutGroups(subg, r, false);
								if (bStopping || paused)
									break;
							}						
							// itemsEachBlock counts down per child, and the loop below stops at 0.
							// A value of -1 (no block limit) never reaches 0.
							if (itemsEachBlock > 0)
								itemsEachBlock--;
						}
						
						if (parallel) {
							subg = nextChildGroup(g);
						} else {
							subg = g.fetchGroup();
						}
						
						// The remaining child groups are laid out one by one until the group ends,
						// layout pauses or stops, or the block is full.
						while (!bStopping
								&& !paused
								&& subg != null
								&& subg.getGroupType() != GroupConstant.GROUP_END
								&& itemsEachBlock != 0) {							
							JRecord r = fetchRecordForBranch(subg, GHbranchIdx);							
							if (parallel) {
								switchBranch(GHbranchIdx);
								if (r == null)
									r = createEmptyRecord();
							}
							if (isIterateLastTime()
									&& iterateLastGroups.contains(g)
									&& (subg.groupNumber() + 1 == g.size()))
								iterateLastGroups.add(subg);
							layoutGroups(subg, r, false);							
							if (itemsEachBlock > 0)
								itemsEachBlock--;

							if (bStopping || paused)
								break;

							if (parallel) {
								subg = nextChildGroup(g);
							} else {
								subg = g.fetchGroup();
							}
						}// end while
					} else if (detailChild instanceof JetRptDetailPanel) {						
						boolean preAdd = false;
						// the sections start and ending position in the
						// details, start and ending are inclusive
						int startIdx = -1, endIdx = -1;
						// Without data the details are laid out once with the current record, and
						// the rest of the detail list is skipped.
						if (noData) {							
							processRecordDetails(((BandedExecuteEnv) env).getCurrentRecord(),
									group, false, startIdx, endIdx);
							break;
						} else {
							// The detail run is extended over following detail panels, of the same
							// branch in parallel mode, and over page markers. For example, [D0,
							// D1, PageEnd, G, D2] with j 0 gives endIdx 2. The start is then moved
							// back over directly preceding page markers, so each record lays out
							// the whole run at once.
							int detailbranchIdx = ((JetRptDetailPanel) detailChild)
									.getBranchIdx();
							// figure out the start and end index for this
							// detailBranch.							
							if (parallel) {
								startIdx = j;
								for (endIdx = j; endIdx + 1 < iChild; endIdx++) {
									Object next = details.elementAt(endIdx + 1);
									if ((!(next instanceof JetRptDetailPanel)
											|| ((JetRptDetailPanel) next)
													.getBranchIdx() != detailbranchIdx)
											&& !(next instanceof JetRptPageEnd)
											&& !(next instanceof JetRptPageBreaker)
											&& !(next instanceof JetRptPageStart)) {
										break;
									}
								}
							} else {
								startIdx = j;
								for (endIdx = j; endIdx + 1 < iChild; endIdx++) {
									Object next = details.elementAt(endIdx + 1);
									if (!(next instanceof JetRptDetailPanel)
											&& !(next instanceof JetRptPageEnd)
											&& !(next instanceof JetRptPageBreaker)
											&& !(next instanceof JetRptPageStart)) {
										break;
									}
								}
							}
							for (; startIdx - 1 >= 0; startIdx--) {
								Object prev = details.elementAt(startIdx - 1);
								if (!(prev instanceof JetRptPageEnd)
										&& !(prev instanceof JetRptPageBreaker)
										&& !(prev instanceof JetRptPageStart))
									break;
							}							
							// When the detail belongs to another branch, the sibling group of that
							// branch is used. The detail is skipped when that sibling is missing.
							Group old = g;
							if (detailbranchIdx != -1
									&& g.getBranchIdx() != detailbranchIdx) {
								g = g.fetchSibling(detailbranchIdx);								
								if (g == null
										|| g.getBranchIdx() != detailbranchIdx) {
									g = old;
									continue;
								}
								env.setCurrentGroup(g);
							}
							// For a group that is not a leaf, the look-ahead chain in
							// groupChildMap is followed down to a record, and the details are laid
							// out once with it.
							if (g.getGroupType() != GroupConstant.LEAF_GROUP) {								
								Object node = groupChildMap.get(g);
								while (!(node instanceof JRecord)
										&& node != null) {
									if (parallel && !((List) node).isEmpty()) {
										node = groupChildMap
												.get(((List) node).get(0));
									} else
										node = groupChildMap.get(node);
								}								
								if (node != null)
									processRecordDetails((JRecord) node, group,
											false, startIdx, endIdx);
								continue;
							}							
							// reuse a record already fetched into groupChildMap
							JRecord r;
							// A record already fetched and added to the buffer by
							// fetchRecordForBranch is reused. preAdd keeps it from being added to
							// the buffer a second time. In parallel mode it is reused only if it
							// comes from this detail's branch.
							if (offset <= 0) {
								r = (JRecord) groupChildMap.get(g);
								boolean belongtoThisbranch = true;
								if (parallel && r != null) {
									try {
										int recIdx = parallelBuffer
												.getIndexByRM(executeEnv
														.getOriginalRM(r
																.getRecordModel()));
										belongtoThisbranch = recIdx == detailbranchIdx;
									} catch (JRInterruptedException ie) {
										if (JRLog.isError(2))
											JRLog.error(2, 2300027, ie);
										throw ie;
									} catch (Exception ex) {
										if (JRLog.isError(1))
											JRLog.error(1, ex);
									}
								}
								if (r != null && belongtoThisbranch) {
									groupChildMap.remove(g);
									preAdd = true;
								} else
									r = g.fetchRecord();
							} else {
								r = g.fetchRecord();
							}
							// The leaf group is registered in leafGroupList once: if it is already
							// the last entry, its index is reused, and otherwise it is appended at
							// index v.size().
							if (!bSortByServer && detailbranchIdx != -1) {
								switchBranch(detailbranchIdx);
								Vector v = leafGroupList.getLeafGroups();								
								leafGroupIdx = v.size();								
								if (!v.isEmpty() && v.lastElement() == g) {
									leafGroupIdx = v.size() - 1;
								} else
									v.addElement(g);
							}
							// Each record of the leaf group lays out the detail run. Only the
							// group's last record index sets the iterate-last flag. The loop ends
							// on pause, stop, no more records, or a full block.
							if (r != null) {
								// To determine whether this is the last
								// group in iterate last mode.
								do {
									if (isIterateLastTime()
											&& iterateLastGroups.contains(g)
											&& (r.getRecordIndex() == g
													.getRecordIndexs()
													.lastElement())) {
										sectionLayoutManager
												.setCurSecIterateLastTime(true);
									}
									processRecordDetails(r, group, !preAdd,
											startIdx, endIdx);
									sectionLayoutManager
											.setCurSecIterateLastTime(false);
									preAdd = false;
									if (itemsEachBlock > 0)
										itemsEachBlock--;
									/* conditional for block size */
								} while (!bStopping
										&& !paused
										&& (r = g.fetchRecord()) != null
										&& (itemsEachBlock < 0 || itemsEachBlock > 0));
							}
							// skip the details already laid out with these records
							if (j < endIdx && !bStopping && !paused)
								j = endIdx;
						}
					} else {
						continue;
					}
					// On pause the detail index is saved so that layoutGroups in resume mode
					// restarts at the same detail.
					if (bStopping || paused) {
						if (paused) {
							if (g == null) {
								detailPauseIdx.put(fakeGroupName, new Integer(
										j));
							} else {
								detailPauseIdx.put(g, new Integer(j));
							}
						}
						break;
					}
				}
				break;
			// After the footers have room, the group end is added. The group's dirty name
			// information is then removed, since every section of the group has been processed.
			case FOOTER_TYPE:
				sectionLayoutManager.setCurSecIterateLastTime(isIterateLastTime()
						&& iterateLastGroups.contains(g));
				addGrpFooters(g, group);
				sectionLayoutManager.setCurSecIterateLastTime(false);
				if (sectionLayoutManager.getLayoutStatus() == JSectionObjectFLM.HASSPACE) {
					if (group != null)
						sectionLayoutManager.addGroupEnd(group, g);
					if (!noData) {
						executeEnv.removeDirtyInfo(g.getGroupByName());
					}
				}
				// GoupName changed information must be updated when all sections
				// of the group has been processed
				if (!noData) {
					executeEnv.removeDirtyInfo(g.getGroupByName());
				}
				break;
			}
			// A pause records this group and its child-type index before returning to the caller,
			// which records its own position in turn. A stop leaves without recording anything.
			if (bStopping)
				break;
			else if (paused) {
				pushPause(g, i);
				break;
			}
		}
	}	
	
	private void startHeaders(JetRptGroupPanel group, JRecord record)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		layoutHeaders(group, record, 0);
	}

	/**
	 * Lays out the header list of group (the report header list when group is null) from startIdx.
	 * Layout pauses at the first point where space runs out. In parallel mode each header with its
	 * own branch gets the first record of that branch, or an empty record, before it is added.
	 */
	private void layoutHeaders(JetRptGroupPanel group, JRecord record,
			int startIdx) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {		
		if (startIdx == END_OF_SECTIONS) {
			return;
		}

		// Unlike details and footers, the original record model is looked up first here, and the
		// record's own model is tried second.
		if (parallel) {
			int curIdx = -1;

			try {
				curIdx = parallelBuffer.getIndexByRM(executeEnv
						.getOriginalRM(record.getRecordModel()));
				if (curIdx < smallestValidBranch) {
					curIdx = parallelBuffer.getIndexByRM(record
							.getRecordModel());
				}
			} catch (JRInterruptedException ie) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300027, ie);
				throw ie;
			} catch (Exception ex) {
				if (JRLog.isError(1))
					JRLog.error(1, ex);
			}

			if (curIdx != -1) {
				if (curIdx != prevBranchIdx)
					switchBranch(curIdx);
				else
					setDataStream(curIdx);
			}
		}
		sectionLayoutManager.setRecord(record);
		Vector children;

		if (group != null) {
			children = (Vector) headersByGroup.get(group.getInstName());
		} else {
			children = (Vector) headersByGroup
					.get(sectionTemplate.getInstName());
		}

		int iSize = children.size();
		if (startIdx < 0)
			startIdx = 0;

		// beforeAddReportHeader and the group security call run only at the start of a list, not
		// when a paused list resumes.
		if (group == null && startIdx == 0)
			sectionLayoutManager.beforeAddReportHeader();
		else if (startIdx == 0) {
			sectionLayoutManager.security(group, true);
		}
		Object child = null;
		for (int i = startIdx; i < iSize && !bStopping; i++) {
			// Space is checked before each header. A pause at i lays out this same header again on
			// resume.
			if (sectionLayoutManager.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
				pauseLayout(group, i, HEADER_TYPE, -1);
				break;
			}			
			int usedRecord = prevBranchIdx;
			child = children.elementAt(i);

			if (!(child instanceof JetRptSection)) {
				processPageMarker(child);
				
				if (bStopping) break; 
				
				if (sectionLayoutManager.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
					pauseLayout(group, i + 1, HEADER_TYPE, -1);
					break;
				}
			} else {
				JetRptHeaderPanel header = (JetRptHeaderPanel) child;
				int secIdx = header.getBranchIdx();
				// A header on another branch than the one in use switches to that branch, with the
				// first record of the branch made current.
				if (secIdx != -1) {
					if (usedRecord != secIdx) {
						Group g = env.getCurrentGroup();
						Group sibG = g;
						JRecord rfirst = null;
						rfirst = fetchRecordForBranch(sibG, secIdx);
						switchBranch(secIdx);
						if (rfirst == null)
							rfirst = createEmptyRecord();									

						sectionLayoutManager.setRecord(rfirst);						
					} else {
						setDataStream(secIdx);
					}
				}				
				
				// In parallel mode a failing header is logged and skipped so the remaining headers
				// still lay out. Interruption is still passed on.
				if (parallel) {
					try {
						// exceptions from the headers are logged and ignored
						if (group == null) {
							sectionLayoutManager.addReportHeader(header);
						} else
							sectionLayoutManager.addSectionToStreamOut(header);
					} catch (JRInterruptedException ie) {
						if (JRLog.isError(2))
							JRLog.error(2, 2300027, ie);
						throw ie;
					} catch (Exception ex) {
						if (JRLog.isError(2))
							JRLog.error(2, ex);
					}
				} else {
					if (group == null)
						sectionLayoutManager.addReportHeader(header);
					else
						sectionLayoutManager.addSectionToStreamOut(header);
				}
			}
		}
		
		// The loop completed but the last header filled the space. Pausing at iSize makes the
		// resume skip straight to the report-header completion.
		if (!paused && sectionLayoutManager.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
			pauseLayout(group, iSize, HEADER_TYPE, -1);
			return;
		}

		// After the report header, afterAddReportHeader may fill the page. The pause then uses
		// END_OF_SECTIONS, so this step is not run again on resume.
		if (group == null && !paused) {
			sectionLayoutManager.afterAddReportHeader();
			
			if (sectionLayoutManager.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
				pauseLayout(null, END_OF_SECTIONS, HEADER_TYPE, -1);
			}
		}
	}

	/**
	 * Page start, page end and page break markers are ignored inside a sub-report engine.
	 * Otherwise a page start pushes its panel and a page end pops it; each marker also informs the
	 * layout manager and env.
	 */
	private void processPageMarker(Object child) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		if (executeEnv.withinSubReportEngine())
			return;
		if (child instanceof JetRptPageStart) {
			JetRptPagePanel page = ((JetRptPageStart) child).getPagePanel();
			sectionLayoutManager.setControlObj(page, false);
			executeEnv.pushPagePanel(page);
			env.recordPPInfo((JetRptPageStart) child);			
		} else if (child instanceof JetRptPageEnd) {
			sectionLayoutManager.setControlObj(null, false);
			executeEnv.popPagePanel();
		} else if (child instanceof JetRptPageBreaker) {
			sectionLayoutManager.setControlObj(null, true);	
			env.recordPBInfo((JetRptPageBreaker) child);
		}			
	}   

	/**
	 * Lays out details startIdx to endIdx inclusive (or to the list end when endIdx is negative)
	 * for one record. For example, endIdx 2 in a list of 5 gives iSize 3. detailEnd runs after the
	 * last entry when a detail underlay exists, and a pause saves i + 1 together with endIdx.
	 */
	private void layoutDetails(JetRptGroupPanel group, JRecord record,
			int startIdx, int endIdx) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		sectionLayoutManager.setRecord(record);
		Vector children;

		if (group != null) {
			children = (Vector) detailsByGroup.get(group.getInstName());
		} else {
			children = (Vector) detailsByGroup.get(sectionTemplate
					.getInstName());
		}

		int iSize = endIdx >= 0 ? Math.min(children.size(), endIdx + 1)
				: children.size();
		if (startIdx < 0)
			startIdx = 0;

		// Resuming exactly at the end still has to run the pending detailEnd, or pause again if
		// there is still no space.
		if (startIdx == iSize) {
			if (detailUnderlayChanged
					&& (sectionLayoutManager.getLayoutStatus() == JSectionObjectFLM.HASSPACE))
				sectionLayoutManager.detailEnd();
			if (sectionLayoutManager.getLayoutStatus() != JSectionObjectFLM.HASSPACE)
				pauseLayout(group, iSize, DETAIL_TYPE, endIdx);
			return;
		}

		for (int i = startIdx; i < iSize; i++) { 
			Object child = children.elementAt(i);
			if (!(child instanceof JetRptSection)) {
				processPageMarker(child);
			} else {
				sectionLayoutManager.addSectionToStreamOut((JetRptSection) child);
			}

			if (bStopping)
				break;

			else if (detailUnderlayChanged && i == iSize - 1) {
				if (sectionLayoutManager.getLayoutStatus() == JSectionObjectFLM.HASSPACE)
					sectionLayoutManager.detailEnd();
			}

			if (sectionLayoutManager.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
				pauseLayout(group, i + 1, DETAIL_TYPE, endIdx);
				break;
			}
		}
	}

	private void startFooters(JetRptGroupPanel group, JRecord record)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		layoutFooters(group, record, 0);
	}

	/**
	 * Lays out the footer list from startIdx. In parallel mode each footer of another branch gets
	 * the last record of that branch. A footer whose branch cursor is empty is skipped. A pause
	 * saves the index of the next footer.
	 */
	private void layoutFooters(JetRptGroupPanel group, JRecord record,
			int startIdx) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		if (parallel) {
			int curIdx = -1;

			try {
				curIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
				if (curIdx < smallestValidBranch)
					curIdx = parallelBuffer.getIndexByRM(executeEnv
							.getOriginalRM(record.getRecordModel()));
			} catch (JRInterruptedException ie) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300027, ie);
				throw ie;
			} catch (Exception ex) {
				if (JRLog.isError(1))
					JRLog.error(1, ex);
			}

			if (curIdx != -1) {
				if (curIdx != prevBranchIdx)
					switchBranch(curIdx);
				else
					setDataStream(curIdx);
			}
		}
		sectionLayoutManager.setRecord(record);
		Vector children;

		if (group != null) {
			children = (Vector) footersByGroup.get(group.getInstName());
		} else {
			children = (Vector) footersByGroup
					.get(sectionTemplate.getInstName());
		}
		int iSize = children.size();
		if (startIdx < 0)
			startIdx = 0;

		Object child = null;

		for (int i = startIdx; i < iSize; i++) {
			int usedRecord = prevBranchIdx;
			child = children.elementAt(i);
			if (!(child instanceof JetRptSection)) {
				processPageMarker(child);

				if (bStopping)
					break;

				if (sectionLayoutManager.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
					pauseLayout(group, i + 1, FOOTER_TYPE, -1);
					break;
				}
			} else {
				JetRptSection footer = (JetRptSection) child;

				// Before the first footer of a list, beforeFooter runs when a header underlay
				// exists. A pause here keeps i, so the step is repeated on resume.
				if (i == startIdx) {
					if (headerUnderlayChanged) {
						if (sectionLayoutManager.getLayoutStatus() == JSectionObjectFLM.HASSPACE)
							sectionLayoutManager.beforeFooter(footer);
					}

					if (sectionLayoutManager.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
						pauseLayout(group, i, FOOTER_TYPE, -1);
						break;
					}
				}
				int secIdx = footer.getBranchIdx();
				if (secIdx != -1) {
					if (usedRecord != secIdx) {
						Group g = env.getCurrentGroup();
						if (secIdx != g.getBranchIdx()) {
							Group g1 = g.fetchSibling(secIdx);
							if (g1 != null)
								g = g1;
						}
						JRecord rlast = g.peekLastRecord(secIdx);
						sectionLayoutManager.setRecord(rlast);
						switchBranch(secIdx);
						// A branch whose cursor holds no record has nothing to total, so its
						// footer is skipped.
						if (currentCursor.getCurrentEnd() == 0)
							continue;
						if (!bSortByServer) {
							rlast.setPosition(currentCursor.getCurrentEnd());
						}
						try {
							// Only when isNoRecord() returns 2 is the last record copied into the
							// branch buffer through getBranchRecord.
							if (currentCursor.isNoRecord() == 2)
								rlast = getBranchRecord(rlast, secIdx);
						} catch (JRInterruptedException ie) {
							if (JRLog.isError(2))
								JRLog.error(2, 2300027, ie);
							throw ie;
						} catch (Exception ex) {
							if (JRLog.isError(1))
								JRLog.error(1, ex);
						}
					} else {
						setDataStream(secIdx);
					}
				}

				sectionLayoutManager.addSectionToStreamOut(footer);
				if (bStopping)
					break;

				if (sectionLayoutManager.getLayoutStatus() != JSectionObjectFLM.HASSPACE) {
					pauseLayout(group, i + 1, FOOTER_TYPE, -1);
					return;
				}
			}
		}
	}

	/**
	 * Stops the run after an error. The report listener is told, every writable cursor is finished
	 * (one per branch in parallel mode), thread-error listeners are notified and finished, the
	 * state becomes FINISHED, and the sub-report's pages are closed.
	 */
	private void handleError(Exception e) {
		// report error to users thru the report environment
		if (env.getRptListener() != null)
			env.getRptListener().noteError(Thread.currentThread(), e, 0,
					e.getMessage());
		if (parallel) {
			try {
				int branchSize = parallelBuffer.getAllIndex().length;
				for (int branchIdx = 0; branchIdx < branchSize; branchIdx++) {
					JDbBufferCursor tempCursor = executeEnv.getDbBuffer(
							branchIdx, env.getEngine());
					if (tempCursor instanceof JDbBufferWriteAbleCursor)
						((JDbBufferWriteAbleCursor) tempCursor).finish();
				}
			} catch (DSException dse) {
				if (JRLog.isError(1))
					JRLog.error(1, dse);
			}
		} else if (currentCursor instanceof JDbBufferWriteAbleCursor)
			((JDbBufferWriteAbleCursor) currentCursor).finish();
		if (listeners != null) {
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				((ThreadErrorListener) listeners.elementAt(i)).ThreadException(
						Thread.currentThread(), e);
			}
		}
		EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
		executeEnv.setListeners(listeners);
		executeEnv.isEngineFinished();
		if (listeners != null) {
			int i = listeners.size();
			while (--i >= 0) {
				((EngineListener) listeners.elementAt(i)).finished();
			}
		}
		stateCode = FINISHED; // just forget the rest
		if (subReport != null)
			subReport.finishSubPages();
	}

	/**
	 * Sets up the data side of a run and lays out the whole tree until done or paused. It sets the
	 * cursor and leaf group list, decides bSortByServer, handles empty and suppressed sub-reports,
	 * assigns branch indexes, and fetches the first record before calling layoutGroups. Listeners
	 * are always notified as finished in the finally block, even when layout only paused.
	 */
	public void run() throws UserException, JRStopEngineException,
			JRScheduleException {
		// The logging context captured in the constructor is restored when the calling thread
		// carries a different one.
		if (ndcContext != null && !ndcContext.equals(JRLoggingUtil.getNDC())) {
			JRLoggingUtil.setNDC(ndcContext);
		}
		Clocker t = new Clocker();
		t.reset();		
		JRecord rec = null;
		boolean isNoRec = true;
		try {
			if (!noData) {
				subReport.setParameterKey(env
						.getParameterKey(sectionTemplate));
				// A data stream without a group tree (for example a cached object that was not
				// fetched) produces nothing, and subReport is nulled.
				if (groupTree == null) {
					if (JRLog.isTrace(5))
						JRLog.trace(5, 5300062,
								new Object[] { sectionTemplate });
					stateCode = FINISHED;
					subReport = null;
					return;
				}		
				env.registerIterateInfo(sectionTemplate, isIterateLastTime());
				if (isIterateLastTime()) {
					if (env.ifControlFilterInvolved(sectionTemplate)) {
						groupTree.waitWholeReady();
						iterateLastGroups.add(groupTree);
					}
				}
				if (env.isDHTML()) {
					int queryId = env.getReportEngine().getQueryId(sectionTemplate);
					queryIndex = env.getReportEngine().getQueryIndex(sectionTemplate,queryId);					
				}
				// Counts group trees laid out by all instances, since the field is static.
				++GTNum;
				isNoRec = groupTree.isNoRecord();
				currentCursor = executeEnv.getDbBuffer(subIdx);
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6300105, new Object[] { currentCursor });
				leafGroupList = (LeafGroupList) currentCursor.getRecordModel()
						.getGroupable();
			} else {
				isNoRec = true;
				currentCursor = null;
				leafGroupList = null;
			}
			env.setNoRecord(isNoRec);
			// Records are copied into a separate buffer when the group tree has no buffer of its
			// own, or when the cursor is a different buffer. Only then is the cursor used as
			// writeableCursor.
			if (groupTree != null
					&& (groupTree.getDbBuffer() == null
					|| (currentCursor != null && currentCursor != groupTree
							.getDbBuffer()))) {
				writeableCursor = (JDbBufferWriteAbleCursor) currentCursor;
				bSortByServer = false;
			} else {
				bSortByServer = true;
			}
			if (JRLog.isTrace(5))
				JRLog.trace(5, 5300031, Boolean.valueOf(bSortByServer));

			// An empty result is dropped when SuppressEmpty is set or the parent body suppresses
			// empties. The group tree is still registered when records were not copied, and finish
			// runs so return values become null.
			if ((noData || isNoRec)
					&& (((JetBoolean) subReport.getPropertyByName(
							"SuppressEmpty", parentSynRecord)).get() || suppressEmptyParent)) {
				stateCode = FINISHED;
				subReport = null;
				if (!noData && bSortByServer)
					executeEnv.addSubRoot(subIdx, groupTree);
				finish();
				return;
			}
			if (((JetBoolean) sectionTemplate.getPropertyByName("TOCAnchor"))
					.booleanValue()) {
				env.createTOCNode(parentLayoutManager,
						sectionLayoutManager, sectionTemplate);
			}
			sectionLayoutManager.beforePageBreaking(bSortByServer,
					env);
			sectionLayoutManager.initFormulas(currentCursor);

			if (!noData) {
				executeEnv.addSubRoot(subIdx, groupTree);
			}

			// The buffer's current end before this run starts, so the run's rows can be told apart
			// from earlier runs in the same buffer.
			if (writeableCursor != null)
				begRecord = currentCursor.getCurrentEnd();

			subReport.setBegRecord(begRecord);

			env.setCurrentGroup(groupTree);

			layoutClock = new Clocker();
			layoutClock.pause();
			// Must run after the layout manager and cursors are ready and before the first record
			// fetch, because it sets parallel and the branch records used by every fetch.
			setupBranchIndexes();

			if (!noData && !parallel)
				sectionLayoutManager
						.setCurDataStream(sectionTemplate);
			
			// The first record is fetched down the tree for the branch of the section object's
			// first header. Without one, an empty record is created and added to the buffer, or
			// given position 1 when nothing is written.
			if (groupTree != null) {
				int SHbranchIdx = -1;
				if (parallel) {
					SHbranchIdx = findBranchIdx(headersByGroup,
							sectionTemplate.getInstName());
				}
				rec = fetchRecordForBranch(groupTree, SHbranchIdx);
				if (parallel)
					switchBranch(SHbranchIdx);
				if (rec == null) {
					if (currentCursor != null) {
						rec = currentCursor.createRecord();
						if(writeableCursor != null)
						{
						int recIdx = writeableCursor.addRecord(rec);
						rec.setPosition(recIdx);
						}
						else
							rec.setPosition(1);
					}
					((BandedExecuteEnv) env).setCurrentRecord(rec);
				}
			} else {
				rec = new FakeRecord();
				((BandedExecuteEnv) env).setCurrentRecord(rec);
			}
			// Column positions are computed from the first record, because suppression formulas
			// are read from its cells.
			prepareFldToX(rec);
			if (fldToX != null) {
				if (fldToX.isEmpty())
					fldToX = null;
				else
					((BandedExecuteEnv) env).setFldToX(fldToX);
			}

			// call layoutGroups
			layoutGroups(groupTree, rec, false);

			if (paused)
				// paused, a later doLayout resumes the layout
				return;
			sectionLayoutManager.finishPageBreaking(bApplyPP);
			if (sectionLayoutManager.getLayoutStatus() == JSectionObjectFLM.HASSPACE)
				finish();
			else
				// go into limbo state to wait for client to process.
				pauseType = -2;
		} catch (JRInterruptedException ie) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, ie);
			throw ie;
		} catch (Throwable th) {
			stateCode = FINISHED; // forget following processing
			if (th instanceof JRStopEngineException)
				throw (JRStopEngineException) th;
			if (th instanceof UserException) {
				if (((UserException) th).getErrorKey() == 300002
						|| ((UserException) th).getErrorKey() == 300027
						|| ((UserException) th).getErrorKey() == 300007
						|| ((UserException) th).getErrorKey() == 300005
						|| ((UserException) th).getErrorKey() == 300015)
					throw (UserException) th;
			}
			if (th instanceof JRScheduleException)
				throw (JRScheduleException) th;
			else {
				if (JRLog.isError(1))
					JRLog.error(1, th);
				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						((ThreadErrorListener) listeners.elementAt(i))
								.ThreadException(Thread.currentThread(), th);
					}
				}
			}
		} finally {
			EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
			executeEnv.setListeners(listeners);
			executeEnv.isEngineFinished();
			if (listeners != null) {
				int i = listeners.size();
				while (--i >= 0) {
					((EngineListener) listeners.elementAt(i)).finished();
				}
			}
		}
	}

	/**
	 * The four tables are keyed by the instance name of the parent group panel, or of the section
	 * object itself. They are filled once by collectSections.
	 */
	private Hashtable headersByGroup = new Hashtable(5);
	private Hashtable footersByGroup = new Hashtable(5);
	private Hashtable detailsByGroup = new Hashtable(5);
	private Hashtable childTypesByGroup = new Hashtable(5);
	/**
	 * Set when any detail or header section has an underlay, either directly or through another
	 * object. They enable the detailEnd and beforeFooter calls.
	 */
	private boolean detailUnderlayChanged = false;
	private boolean headerUnderlayChanged = false;
	/**
	 * Sections already holding a branch index, so that a non-parallel run can reset them to -1.
	 */
	Vector secWithBranchIdx = new Vector();

	/**
	 * Walks the template tree, skipping query components, and appends each section to its parent's
	 * header, footer or detail list. Group panels go into their parent's detail list. A kind's
	 * code is appended to the parent's child-type list the first time it is seen, so the order of
	 * first appearance sets the layout order. Page markers (ignored in logic pagination) join an
	 * existing footer list, then an existing detail list, else the header list.
	 */
	private final void collectSections(JetRptSectionObject rep) {
		TreeIterater iter = new TreeIterater(rep, false, true);
		Vector headers = null;
		Vector footers = null;
		Vector details = null;
		Vector children;
		JetObject o;
		while ((o = (JetObject) iter.next()) != null) {
			if (o instanceof JetRptQueryComponent) {
				iter.skipBranch();
				continue;
			}
			if (o instanceof JetRptSection) {
				JetRptSection sec = (JetRptSection) o;
				JetRptObject parent = (JetRptObject) sec.getParent();
				if (sec instanceof JetRptHeaderPanel) {
					if (sec.underlay.isChangeByOther() || sec.underlay.get()) {
						headerUnderlayChanged = true;
					}
					headers = (Vector) headersByGroup.get(parent.getInstName());
					if (headers == null) {
						// We should then add that this section is a header
						headers = new Vector();
						headersByGroup.put(parent.getInstName(), headers);
						children = (Vector) childTypesByGroup.get(parent
								.getInstName());
						if (children == null) {
							children = new Vector();
							childTypesByGroup.put(parent.getInstName(),
									children);
						}
						children.addElement(new Integer(HEADER_TYPE));
					}
					headers.addElement(sec);
				} else if (sec instanceof JetRptFooterPanel) {
					footers = (Vector) footersByGroup.get(parent.getInstName());
					if (footers == null) {
						footers = new Vector();
						footersByGroup.put(parent.getInstName(), footers);
						details = (Vector) detailsByGroup.get(parent
								.getInstName());
						if (details != null)
							pairHeadersWithDetails((Vector) headersByGroup
									.get(parent.getInstName()), details,
									footers);
						children = (Vector) childTypesByGroup.get(parent
								.getInstName());
						if (children == null) {
							children = new Vector();
							childTypesByGroup
									.put(parent.getInstName(), children);
						}
						children.addElement(new Integer(FOOTER_TYPE));
					}
					footers.addElement(sec);
				} else if (sec instanceof JetRptDetailPanel) {
					if (sec.underlay.isChangeByOther() || sec.underlay.get()) {
						detailUnderlayChanged = true;
					}
					// Details inside a logic-pagination page panel are filed under the panel's
					// parent group.
					if (parent instanceof JetRptPagePanel) {
						// if parent is a PagePanel of logic pagination
						parent = (JetRptObject) ((JetRptBreakContainer) parent)
								.getParent();
					}
					details = (Vector) detailsByGroup.get(parent.getInstName());
					if (details == null) {
						details = new Vector();
						detailsByGroup.put(parent.getInstName(), details);
						children = (Vector) childTypesByGroup.get(parent
								.getInstName());
						if (children == null) {
							children = new Vector();
							childTypesByGroup
									.put(parent.getInstName(), children);
						}
						children.addElement(new Integer(DETAIL_TYPE));
					}
					details.addElement(sec);
				}
				if (sec.getBranchIdx() != -1) {
					secWithBranchIdx.add(sec);
				}
			} else if (!logicPage
					&& (o instanceof JetRptPageEnd
							|| o instanceof JetRptPageBreaker || o instanceof JetRptPageStart)) {
				JetRptObject parent = (JetRptObject) o.getParent();
				if (parent instanceof JetRptPagePanel) {
					// if parent is a PagePanel of logic pagination
					parent = (JetRptObject) ((JetRptBreakContainer) parent)
							.getParent();
				}

				footers = (Vector) footersByGroup.get(parent.getInstName());
				if (footers != null) {
					footers.addElement(o);
					continue;
				}

				details = (Vector) detailsByGroup.get(parent.getInstName());
				if (details != null) {
					details.addElement(o);
					continue;
				}

				headers = (Vector) headersByGroup.get(parent.getInstName());
				if (headers == null) {
					headers = new Vector();
					headersByGroup.put(parent.getInstName(), headers);
					children = (Vector) childTypesByGroup.get(parent
							.getInstName());
					if (children == null) {
						children = new Vector();
						childTypesByGroup.put(parent.getInstName(), children);
					}
					children.addElement(new Integer(HEADER_TYPE));
				}
				headers.addElement(o);
			} else if (o instanceof JetRptGroupPanel) {
				// find the detail section for this group
				JetRptObject parent = (JetRptObject) o.getParent();
				if (parent instanceof JetRptSectionPagePanel) {
					parent = (JetRptObject) ((JetRptSectionPagePanel) parent)
							.getParent();
				}
				details = (Vector) detailsByGroup.get(parent.getInstName());
				if (details == null) {
					details = new Vector();
					detailsByGroup.put(parent.getInstName(), details);
					children = (Vector) childTypesByGroup.get(parent
							.getInstName());
					if (children == null) {
						children = new Vector();
						childTypesByGroup.put(parent.getInstName(), children);
					}
					children.addElement(new Integer(DETAIL_TYPE));
				}
				details.addElement(o);
			}
		}
		// now fill in the rest of the gaps
		Enumeration e1 = childTypesByGroup.keys();
		while (e1.hasMoreElements()) {
			String groupInstName = (String) e1.nextElement();
			Vector Rhs = (Vector) headersByGroup.get(groupInstName);
			Vector Rfs = (Vector) footersByGroup.get(groupInstName);
			Vector Rds = (Vector) detailsByGroup.get(groupInstName);
			boolean rfnull = false;
			if (Rfs == null) {
				Rfs = new Vector();
				rfnull = true;
			}
			if (Rhs == null)
				Rhs = new Vector();
			if (rfnull && Rds != null) {
				pairHeadersWithDetails(Rhs, Rds, Rfs);
				if (Rfs.size() > 0) {
					children = (Vector) childTypesByGroup.get(groupInstName);
					children.addElement(new Integer(FOOTER_TYPE));
					footersByGroup.put(groupInstName, Rfs);
				}
			}
		}
	}

	/**
	 * Moves page markers between lists so that page starts and ends pair up around the details.
	 * When page ends sit between detail sections with no page start before them, trailing page
	 * starts of the header list move to the front of the details. For example, details [D1,
	 * PageEnd, D2] with headers [H1, PageStart] become [PageStart, D1, PageEnd, D2] with headers
	 * [H1]. Markers after the last detail section move to the front of the footer list.
	 */
	private void pairHeadersWithDetails(Vector headers, Vector details,
			Vector footers) {
		if (details == null)
			return;
		int idSize = details.size();
		int leftPageStart = 0, leftPageEnd = 0;
		int firstSec = -1, lastSec = -1, firstEnd = -1, firstStart = -1;
		Object contorlC = null;
		for (int idi = 0; idi < idSize; idi++) {
			contorlC = details.elementAt(idi);
			if (contorlC instanceof JetRptSection) {
				if (firstSec < 0)
					firstSec = idi;
				if (idi > lastSec)
					lastSec = idi;
			} else if (contorlC instanceof JetRptPageStart) {
				if (firstStart < 0)
					firstStart = idi;
			}
		}
		int end = 0;
		if (firstStart < 0)
			end = lastSec;
		else
			end = Math.min(lastSec, firstStart);
		// collect page markers between sections
		for (int idi = firstSec + 1; idi < end; idi++) {
			// Counts page ends that lie between the first and last detail sections before any page
			// start. Each of them needs a page start to be moved in from the headers.
			contorlC = details.elementAt(idi);
			if (contorlC instanceof JetRptPageEnd) {
				if (firstEnd < 0)
					firstEnd = idi;
				if (firstStart < 0)
					leftPageEnd++;
			}
		}
		int iHSize = headers.size();
		for (int idi = iHSize - 1; idi >= 0; idi--) {
			contorlC = headers.elementAt(idi);
			if (contorlC instanceof JetRptPageStart && leftPageEnd > 0) {
				details.add(0, contorlC);
				headers.removeElementAt(idi);
				leftPageEnd--;
			} else {
				break;
			}
		}
		for (int idi = 0; idi < idSize; idi++) {
			contorlC = details.elementAt(idi);
			if (contorlC instanceof JetRptPageStart)
				leftPageStart++;
			else if (contorlC instanceof JetRptPageEnd)
				leftPageEnd++;
		}

		// collect page markers after sections
		for (id = idSize - 1; id >= lastSec; id--) {
			// Walking back from the end, page starts and page breaks always move to the footers. A
			// page end moves only while unmatched page ends outnumber page starts.
			contorlC = details.elementAt(id);
			if (contorlC instanceof JetRptPageStart) {
				footers.add(0, contorlC);
				details.removeElementAt(id);
				leftPageStart--;
			} else if (contorlC instanceof JetRptPageBreaker) {
				// add PageBreak as footer to preserve its position
				footers.add(0, contorlC);
				details.removeElementAt(id);
			} else if (contorlC instanceof JetRptPageEnd && leftPageEnd > leftPageStart) {
				footers.add(0, contorlC);
				details.removeElementAt(id);
				leftPageEnd--;
			} else {
				break;
			}
		}
	}

	/**
	 * The parallel buffer of the group tree, set in setupBranchIndexes. parallel is true only when
	 * its record model is parallel.
	 */
	JParallelDbBuffer parallelBuffer = null;
	private boolean parallel = false;

	/**
	 * Removes names that are keys of the parameter table, walking backwards so removals do not
	 * shift entries not yet checked. For example, [A, P1, B] with P1 a parameter becomes [A, B].
	 */
	static void removeParam(Hashtable paramBuff, Vector secFldName) {
		int iSize = secFldName.size();		
		for (int i = iSize - 1; i >= 0; i--) {
			Object cur = secFldName.elementAt(i);			
			if (paramBuff.get(cur) != null)
				secFldName.remove(i);
		}
	}

	/**
	 * Non-parallel counterpart of the formula checks in setupBranchIndexes. Formula-hidden
	 * sections of all three lists are added to controlByPage.
	 */
	private void assignSectionQueues() {
		FormulaQueue fq = env.getFormulaQueue();
		Hashtable sectionQ = null;
		if (fq != null)
			sectionQ = fq.getSectionQueue();
		if (sectionQ != null) {
			markFormulaHiddenSections(headersByGroup, sectionQ);
			markFormulaHiddenSections(footersByGroup, sectionQ);
			markFormulaHiddenSections(detailsByGroup, sectionQ);
		}
	}
	
	private void markFormulaHiddenSections(Hashtable sections, Hashtable sectionQ) {
		Enumeration e1 = sections.keys();
		while (e1.hasMoreElements()) {
			Object p = e1.nextElement();
			Vector secs = (Vector) sections.get(p);
			int iSize = (secs == null) ? 0 : secs.size();
			Object controlobj = null;
			for (int i = 0; i < iSize; i++) {
				controlobj = secs.elementAt(i);
				if (controlobj instanceof JetRptSection
						&& isSectionFormulaHidden((JetRptSection) controlobj,
								sectionQ)) {
					controlByPage.addElement(controlobj);
				}
			}
		}
	}

	/*
	 * Check whether sections is hide by formula
	 */
	private boolean isSectionFormulaHidden(JetRptSection section,
			Hashtable sectionQ) {
		// A section counts as hidden only when one of its queued formulas matches, ignoring case,
		// its invisible formula, its suppressed formula or its outside-invisible formula name.
		if (sectionQ == null) // no formula is hide or suppress
			return false;
		Vector v = (Vector) sectionQ.get(section);
		if (v == null) // no formula, is not hidden/supressed
			return false;
		String hd = section.cFInvisible;
		String sp = section.cFSuppressed;
		String outsideInvisiable = env.getOutsideInvisibleFormulaName(section);
		// no formula for section
		if (hd == null && sp == null
				&& outsideInvisiable == null) {
			return false;
		}
		int sz = v.size();
		for (int i = 0; i < sz; i++) {
			JetRptFormula fomu = (JetRptFormula) v.elementAt(i);
			if ((hd != null && fomu.name.get().equalsIgnoreCase(hd))
					|| (sp != null && fomu.name.get().equalsIgnoreCase(sp))
					|| (outsideInvisiable != null
							&& fomu.name.get().equalsIgnoreCase(
									outsideInvisiable))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * In parallel mode, makes a reusable record and an optional converter per branch and gives
	 * every header, footer and detail section a branch index from the fields it maps. Sections
	 * without fields take the first index of getAllIndex(), and sections with several candidates
	 * take the smallest, for example [3, 1, 2] gives 1. A -2 result raises user error 300005.
	 * Branches left unused get their first record passed to the layout manager. Otherwise branch
	 * indexes are cleared and a single branch record is set up.
	 */
	private final void setupBranchIndexes() throws UserException, DSException {
		Hashtable allP = env.getParameters();
		int[] allBranchIdx;
		if (groupTree != null) {
			parallelBuffer = groupTree.getParaDbBuffer();
		}
		if (parallelBuffer != null)
			parallel = parallelBuffer.getRecordModel().isParallel();
		if (parallelBuffer != null && parallel) {
			int iBranchSize = parallelBuffer.getAllIndex().length;
			branchRecords = new JRecord[iBranchSize];
			recordConvertors = new RecordConvertor[iBranchSize];
			for (int i = 0; i < iBranchSize; i++) {
				JDbBufferCursor tempCursor = executeEnv.getDbBuffer(i, env
						.getEngine());
				branchRecords[i] = tempCursor.createRecord();
				if (tempCursor instanceof JDbBufferWriteAbleCursor) {
					JDbBufferWriteAbleCursor tempWritable = (JDbBufferWriteAbleCursor) tempCursor;
					if (tempWritable.getType() == 1)
						recordConvertors[i] = new RecordConvertor(executeEnv
								.getOriginalRM(tempCursor.getRecordModel()),
								tempWritable.getRecordModel());
				}
			}
			Hashtable brachToRm = new Hashtable();// key is branch value is
			// recordmodel.
			allBranchIdx = parallelBuffer.getAllIndex();
			int smallestBranchIdx = allBranchIdx[0];
			List branchIdxNoUse = new ArrayList(allBranchIdx.length);
			for (int i = 0; i < allBranchIdx.length; i++) {
				branchIdxNoUse.add(new Integer(allBranchIdx[i]));
			}
			int[] secBIdx = null;
			FormulaQueue fq = env.getFormulaQueue();
			Hashtable sectionQ = null;
			if (fq != null)
				sectionQ = fq.getSectionQueue();

			Enumeration e1 = headersByGroup.keys();
			while (e1.hasMoreElements()) {
				String parentInstName = (String) e1.nextElement();
				Vector secs = (Vector) headersByGroup.get(parentInstName);
				int iSize = secs.size();
				Object controlobj = null;
				for (int i = 0; i < iSize; i++) {
					controlobj = secs.elementAt(i);
					if (controlobj instanceof JetRptSection) {
						JetRptSection sec = (JetRptSection) controlobj;
						if (sectionQ != null) {
							if (isSectionFormulaHidden(sec, sectionQ)) {
								controlByPage.addElement(sec);
							}
						}
						Vector fields = env
								.getSectionMappingNames(sec);
						if (fields == null || fields.size() <= 0) {
							sec.setBranchIdx(smallestBranchIdx);
							// Page header sections do not mark a branch as used, so that branch
							// still gets its first record fed later.
							if (!(sec instanceof JetRptSectionPageHeader))
								branchIdxNoUse.remove(new Integer(
										smallestBranchIdx));
						} else {
							removeParam(allP, fields);
							secBIdx = parallelBuffer.getIndexByFields(fields);
							if (secBIdx.length == 1) {
								if (secBIdx[0] == -2) {
									UserException e = new UserException(
											300005);
									if (JRLog.isError(2))
										JRLog.error(2, e);
									throw e;
								}
								sec.setBranchIdx(secBIdx[0]);
								if (!(sec instanceof JetRptSectionPageHeader))
									branchIdxNoUse
											.remove(new Integer(secBIdx[0]));
							} else {
								int small = secBIdx[0];
								// choose the smallest branch
								for (int iB = 1; iB < secBIdx.length; iB++) {
									if (small > secBIdx[iB]) {
										small = secBIdx[iB];
									}
								}
								sec.setBranchIdx(small);
								if (!(sec instanceof JetRptSectionPageHeader))
									branchIdxNoUse.remove(new Integer(small));
							}
						}
						// Branches used by page header and page footer panels are mapped to their
						// record models for the layout manager.
						if (sec instanceof JetRptPageHeaderPanel
								&& sec.getBranchIdx() != -1) {
							brachToRm.put(sec.getBranchIdx(), parallelBuffer
									.getRecordModel(sec.getBranchIdx()));
						}
					}
				}
			}
			Enumeration e11 = footersByGroup.keys();
			while (e11.hasMoreElements()) {
				String parentInstName = (String) e11.nextElement();
				Vector secs = (Vector) footersByGroup.get(parentInstName);
				int iSize = secs.size();
				Object controlobj = null;
				for (int i = 0; i < iSize; i++) {
					controlobj = secs.elementAt(i);
					if (controlobj instanceof JetRptSection) {
						JetRptSection sec = (JetRptSection) secs.elementAt(i);
						if (sectionQ != null) {
							if (isSectionFormulaHidden(sec, sectionQ)) {
								controlByPage.addElement(sec);
							}
						}

						Vector fields = env
								.getSectionMappingNames(sec);
						if (fields == null || fields.size() <= 0) {
							sec.setBranchIdx(smallestBranchIdx);
							if (!(sec instanceof JetRptSectionPageFooter))
								branchIdxNoUse.remove(new Integer(
										smallestBranchIdx));
						} else {
							removeParam(allP, fields);
							secBIdx = parallelBuffer.getIndexByFields(fields);
							if (secBIdx.length == 1) {
								if (secBIdx[0] == -2) {
									UserException e = new UserException(
											300005);
									if (JRLog.isError(2))
										JRLog.error(2, e);
									throw e;
								}
								sec.setBranchIdx(secBIdx[0]);
								if (!(sec instanceof JetRptSectionPageFooter))
									branchIdxNoUse
											.remove(new Integer(secBIdx[0]));
							} else {
								int small = secBIdx[0];
								// choose the smallest branch
								for (int iB = 1; iB < secBIdx.length; iB++) {
									if (small > secBIdx[iB]) {
										small = secBIdx[iB];
									}
								}
								sec.setBranchIdx(small);
								if (!(sec instanceof JetRptSectionPageFooter))
									branchIdxNoUse.remove(new Integer(small));
							}
						}
						if (sec instanceof JetRptPageFooterPanel
								&& sec.getBranchIdx() != -1) {
							brachToRm.put(sec.getBranchIdx(), parallelBuffer
									.getRecordModel(sec.getBranchIdx()));
						}
					}
				}
			}
			Enumeration e12 = detailsByGroup.keys();
			while (e12.hasMoreElements()) {
				String parentInstName = (String) e12.nextElement();
				Vector secs = (Vector) detailsByGroup.get(parentInstName);
				int iSize = secs.size();
				Object controlobj = null;
				// A detail keeps the branch of the detail before it when that branch is among its
				// candidates. For example, previous 1 with candidates [0, 1] stays 1, which keeps
				// consecutive details in one branch run for layoutGroups.
				int previousIdx = -1;
				for (int i = 0; i < iSize; i++) {
					controlobj = secs.elementAt(i);					
					if (controlobj instanceof JetRptSection) {
						JetRptSection sec = (JetRptSection) secs.elementAt(i);
						if (sectionQ != null) {
							if (isSectionFormulaHidden(sec, sectionQ)) {
								controlByPage.addElement(sec);
							}
						}						
						Vector fields = env
								.getSectionMappingNames(sec);
						if (fields == null || fields.size() <= 0) {
							sec.setBranchIdx(smallestBranchIdx);
							branchIdxNoUse.remove(new Integer(smallestBranchIdx));
						} else {
							removeParam(allP, fields);
							secBIdx = parallelBuffer.getIndexByFields(fields);
							if (secBIdx.length >= 1) {
								boolean previousIn = false;
								for (int si = 0; si < secBIdx.length; si++) {									
									if (secBIdx[si] == previousIdx) {
										previousIn = true;
										break;
									}
								}
								if (previousIdx == -1 || previousIn == false) {
									if (secBIdx[0] == -2) {
										UserException e = new UserException(
												300005);
										if (JRLog.isError(2))
											JRLog.error(2,
												e);
										throw e;
									} else {
										sec.setBranchIdx(secBIdx[0]);
										branchIdxNoUse.remove(new Integer(
												secBIdx[0]));
									}
								} else {
									sec.setBranchIdx(previousIdx);
								}
							}
						}
						previousIdx = sec.getBranchIdx();						
					}
				}
			}
			sectionLayoutManager.setControlByPage(controlByPage);
			if (brachToRm.size() > 0)
				sectionLayoutManager.setBrachToRM(brachToRm);
			// Every branch no section uses still gets its first record set on the layout manager.
			// Errors other than interruption are ignored here.
			if (!branchIdxNoUse.isEmpty()) {
				for (int j = 0; j < branchIdxNoUse.size(); j++) {
					try {
						JRecord r = fetchFirstRecord(groupTree, (((Integer) branchIdxNoUse
								.get(j)).intValue()));
						sectionLayoutManager.setRecord(r);
					} catch (JRInterruptedException ie) {
						if (JRLog.isError(2))
							JRLog.error(2, 2300027, ie);
						throw ie;
					} catch (Exception ex) {
					}
				}
			}
		} else {
			// Non-parallel runs use one branch record and converter, both built from
			// writeableCursor, so they exist only when records are copied.
			int iSize = secWithBranchIdx.size();
			for (int i = 0; i < iSize; i++)
				((JetRptSection) secWithBranchIdx.elementAt(i)).setBranchIdx(-1);
			branchRecords = new JRecord[1];
			recordConvertors = new RecordConvertor[1];
			if (writeableCursor != null) {
				branchRecords[0] = writeableCursor.createRecord();
				if (writeableCursor.getType() == 1) {
					recordConvertors[0] = new RecordConvertor(executeEnv
							.getOriginalRM(currentCursor.getRecordModel()),
							writeableCursor.getRecordModel());
				}
			}			
			assignSectionQueues();
			sectionLayoutManager.setControlByPage(controlByPage);
			// collect the column descriptors of the section formulas
			FormulaQueue fq = env.getFormulaQueue();
			Hashtable sectionQ = null;
			if (fq != null)
				sectionQ = fq.getSectionQueue();

			// Every formula of the section queue adds its column descriptor, whatever section it
			// belongs to.
			if (sectionQ != null) {
				sectionColDescs = new ArrayList<DbColDesc>();
				Iterator<Vector> vItor = sectionQ.values().iterator();
				while (vItor.hasNext()) {
					Iterator<JetRptFormula> formulaItor = vItor.next()
							.iterator();
					while (formulaItor.hasNext()) {
						sectionColDescs.add(formulaItor.next().getColDesc());
					}
				}
			}
		}
	}

	public void setSortByServer(boolean b) {
		bSortByServer = b;
	}

	public boolean isSortByServer() {
		return bSortByServer;
	}

	@Override
	public String toString() {
		return super.toString() + '@' + id;
	}

	/**
	 * Returns the first record of group g for branchIdx, descending through middle groups to a
	 * leaf group. Each parent-to-child step is stored in groupChildMap, so layoutGroups later lays
	 * out the same groups and records instead of fetching past them. A cached record of the right
	 * branch is returned directly. In parallel mode a missing group gives null; otherwise an empty
	 * record is created.
	 */
	private JRecord fetchRecordForBranch(Group g, int branchIdx)
			throws DSException {
		JRecord record = null;
		int iType;
		Group originalG = g;
		int curBranchIdx = -1;
		Stack grpStack = new Stack();
		
		if (branchIdx == -1 || branchIdx == g.getBranchIdx()) {
		} else {
			g = g.fetchSibling(branchIdx);
		}
		
		Object fetcho = groupChildMap.get(g);
		if (parallel) {
			if (!(fetcho instanceof JRecord))
				fetcho = null;
		} else {
			while (fetcho != null && !(fetcho instanceof JRecord))
				fetcho = groupChildMap.get(fetcho);
		}
		if (fetcho != null) {
			int recBranchIdx = -1;
			if (parallel)
				recBranchIdx = parallelBuffer.getIndexByRM(executeEnv
						.getOriginalRM(((JRecord) fetcho).getRecordModel()));

			// Outside parallel mode recBranchIdx stays -1, so a cached record is reused only when
			// branchIdx is -1.
			if (recBranchIdx == branchIdx)
				return (JRecord) fetcho; // OK
		}
		Group prevG = null;
		do {
			if (g == null) {
				if (parallel)
					return null;
				if (JRLog.isError(2))
					JRLog.error(2, 2300074);
				return createEmptyRecord();
			}					
			
			iType = g.getGroupType();
			switch (iType) {
			// A middle group is linked to its parent and then replaced by its first child. With a
			// branch index, the sibling for that branch is used, and a missing sibling moves on to
			// the next sibling under the parent. The group is pushed so that an empty leaf can
			// step back to it.
			case GroupConstant.MID_GROUP:
				if (prevG != null && g != prevG) {
					if (!parallel)
						groupChildMap.put(prevG, g);
					else
						linkGroupChild(prevG, g);
				}
				prevG = g;
				if (branchIdx == -1)
					// not aware of parallels
					g = g.fetchGroup();
				else {
					if (branchIdx != g.getBranchIdx()) {
						// sibling
						prevG = g.fetchSibling(branchIdx);
					}
					if (prevG == null) {
						Group parentG = g.getParent();
						if (parentG != null) {
							g = nextSiblingGroup(g, parentG);
							prevG = parentG;
							break;
						} else
							return null;
					} else {						
						if (prevG.getGroupType() == GroupConstant.LEAF_GROUP)
							g = prevG;
						else {
							Object o = groupChildMap.get(prevG);
							if (o != null && o instanceof List) {
								List list = (List) o;
								if (!list.isEmpty())
									g = (Group) list.get(0);
								else
									g = null;
							}
							if (g == null || o == null) {
								g = prevG.fetchGroup();
							}
						}
					}
				}				
				if (g.getGroupType() != GroupConstant.GROUP_END)
					grpStack.push(prevG); // push group
				break;
			// A leaf group returns its first record. A leaf on another branch gets one empty
			// record per branch, made once and stored in fakeRecordMap. When records are copied,
			// the branch is synchronised, the leaf is registered in leafGroupList, and the record
			// is replaced by its buffer copy.
			case GroupConstant.LEAF_GROUP: // Leaf
				if (prevG != null && g != prevG) {
					if (!parallel)
						groupChildMap.put(prevG, g);
					else
						linkGroupChild(prevG, g);
				}
				prevG = g;
				if (branchIdx != -1 && branchIdx != g.getBranchIdx()) {
					g = g.fetchSibling(branchIdx);
				}				
				if (g == null) {
					Group parentG = prevG.getParent();
					if (parentG != null) {
						g = nextSiblingGroup(prevG, parentG);
						prevG = parentG;
					} else
						return null;
				} else {
					if (branchIdx != g.getBranchIdx()) {
						JRecord fakeRec = fakeRecordMap.get(branchIdx);
						if (fakeRec == null) {
							// create empty record for the branch
							fakeRec = g.peekFakeRecord(branchIdx);
							fakeRec.setPosition(1);
							switchBranch(branchIdx);
							record = getBranchRecord(fakeRec, branchIdx);
							fakeRecordMap.put(branchIdx, fakeRec);
						}						
						return record;						
					}					
					if (g.getGroupType() != GroupConstant.LEAF_GROUP) {
						prevG = g;
						break;
					}					
					if (branchIdx != -1) {
						record = (JRecord) groupChildMap.get(g);
						if (record != null)
							return record;
					}					
					record = g.fetchRecord();
					if (record != null) {
						if (branchIdx != -1)
							switchBranch(branchIdx);						
						if (!bSortByServer) {
							int curIdx = -1;
							if (parallelBuffer != null) {
								try {
									curIdx = parallelBuffer
											.getIndexByRM(record
													.getRecordModel());
									if (curIdx < smallestValidBranch)
										curIdx = parallelBuffer.getIndexByRM(executeEnv
												.getOriginalRM(record.getRecordModel()));
								} catch (JRInterruptedException ie) {
									if (JRLog.isError(2))
										JRLog.error(2, 2300027, ie);
									throw ie;
								} catch (Exception ex) {
									if (JRLog.isError(1))
										JRLog.error(1, ex);
								}
								if (curIdx != -1) {
									if (curIdx != prevBranchIdx)
										switchBranch(curIdx);
									else
										setDataStream(curIdx);
								}
							}
							
				            Vector v = leafGroupList.getLeafGroups();	
				            if(!v.isEmpty() && v.lastElement() == g)
				            {			            	
				            	leafGroupIdx = v.size() - 1;
				            }
				            else
				            {				            	
				            	leafGroupIdx = v.size();							
								v.addElement(g);
				            }						
				            
							record = getBranchRecord(record, curIdx);															
						}
						// The record is cached as the leaf's look-ahead, so layoutGroups reuses it
						// instead of skipping it.
						groupChildMap.put(g, record);
						((BandedExecuteEnv) env).setCurrentRecord(record);
					} else {
						// An empty leaf falls back to the nearest pushed group so the loop can try
						// its next child.
						if (grpStack.size() != 0) {
							g = (Group) grpStack.peek();
							env.setCurrentGroup(g);
						} else {
							if (JRLog.isTrace(5))
								JRLog.trace(5, 5300029,
									new Object[] { g, Integer.valueOf(grpStack.size()) });
							return null;
						}
					}
				}
				break;
			// In parallel mode an ended group moves to the next sibling under its parent, unless
			// it is the start group, which gives null. Otherwise the walk pops back to the
			// enclosing group and fetches its next child, and returns null when that has also
			// ended.
			case GroupConstant.GROUP_END: // no records
				if (parallel) {
					if (prevG == originalG)
						return null;
					Group parentG = prevG.getParent();
					g = nextSiblingGroup(prevG, parentG);
					prevG = parentG;
					break;
				}
				if (grpStack.size() != 0 && grpStack.peek() == g)
					grpStack.pop();
				if (grpStack.size() != 0) {
					g = (Group) grpStack.peek();
					env.setCurrentGroup(g);
				}
				prevG = g;
				// set to first sibling of the parent group to process
				g = g.fetchGroup();
				if (g.getGroupType() == GroupConstant.GROUP_END) {
					// return empty record
					if (JRLog.isTrace(5))
						JRLog.trace(5, 5300030,
								Boolean.valueOf(env.isNoRecord()));
					return null;
				}
				break;
			}
		} while (record == null && grpStack.size() != 0);
		return record;
	}
	
	/**
	 * Uses the cached child list of parentG when it has one. For example, with list [A, B, C] and
	 * g B the result is C. When g is last or not in the list (indexOf -1 makes the index 0), a new
	 * child is fetched from the parent.
	 */
	private Group nextSiblingGroup(Group g, Group parentG) {
		Group nextG;
		if (groupChildMap.containsKey(parentG)) {
			List l = (List) groupChildMap.get(parentG);
			int nextGIdx = l.indexOf(g) + 1;
			if (nextGIdx != 0 && nextGIdx < l.size()) {
				nextG = (Group) l.get(nextGIdx);
			} else
				nextG = parentG.fetchGroup();
		} else
			nextG = parentG.fetchGroup();
		return nextG;
	}

	/**
	 * Adds g to prevG's cached child list only once, even if the same link is made again.
	 */
	private void linkGroupChild(Group prevG, Group g) {
		Object list = groupChildMap.get(prevG);
		if (list == null) {
			list = new ArrayList();
			groupChildMap.put(prevG, list);
		}
		if (!((List) list).contains(g))
			((List) list).add(g);
	}

	/**
	 * Takes the next child of parentG from its cached list first, dropping the list once it is
	 * empty. Only then is a new child fetched. A GROUP_END child is returned as null.
	 */
	private Group nextChildGroup(Group parentG) {
		Group subG = null;
		if (groupChildMap.get(parentG) != null) {
			List l = (List) groupChildMap.get(parentG);
			subG = (Group) l.remove(0);
			if (l.isEmpty())
				groupChildMap.remove(parentG);
		} else {
			subG = parentG.fetchGroup();
		}
		if (subG.getGroupType() == GroupConstant.GROUP_END)
			subG = null;
		return subG;
	}

	/**
	 * Finds the first record of one branch by peeking, which leaves the group cursors where they
	 * are. The leaf group reached is registered in leafGroupList, and the record is returned as
	 * that branch's buffer copy.
	 */
	private JRecord fetchFirstRecord(Group g, int branchIdx)
			throws DSException {
		int iType;
		Stack grpStack = new Stack();

		JRecord record = g.peekFirstRecord(branchIdx);
		switchBranch(branchIdx);
		boolean bLeafGroup = false;
		do {
			
			iType = g.getGroupType();
			switch (iType) {
			case GroupConstant.MID_GROUP:				
				g = (Group) g.peek(0, branchIdx); // that is why we call it
				// peek, has no side effects
				if (g.getGroupType() != GroupConstant.GROUP_END)
					grpStack.push(g); // push group, no need to set into hashTable
				break;
			case GroupConstant.LEAF_GROUP: // Leaf
				Vector v = leafGroupList.getLeafGroups();
				if (!v.isEmpty() && v.lastElement() == g) {
					leafGroupIdx = v.size() - 1;
				} else {
					leafGroupIdx = v.size();
					v.addElement(g);
				}							
				bLeafGroup = true;
				break;
			case GroupConstant.GROUP_END: // no records
				if (grpStack.size() != 0 && grpStack.peek() == g)
					grpStack.pop();
				if (grpStack.size() != 0) {
					g = (Group) grpStack.peek();
				}
				g = (Group) g.peek(branchIdx);
				break;
			}
		} while (grpStack.size() != 0 && !bLeafGroup);
		
		record = getBranchRecord(record, branchIdx);			
		return record;
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return sectionTemplate;
	}

	/**
	 * Returns false when the column refers to a database field that is among the original UDS
	 * fields but missing from the runtime map names (compared ignoring case).
	 */
	private boolean isColumnVisible(JetRptColumn col,
			String[] udsRuntimeMapNames, String[] originalFields) {
		String mapName = null;
		JetObject[] objs = col.refers.get();
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] instanceof JetRptDBField) {
				mapName = ((JetRptDBField) objs[i]).sNColumnName;
				boolean inRuntime = false;
				for (int j = 0; j < udsRuntimeMapNames.length; j++) {
					if (mapName.equalsIgnoreCase(udsRuntimeMapNames[j])) {
						inRuntime = true;
						break;
					}
				}
				if (!inRuntime) {
					for (int j = 0; j < originalFields.length; j++) {
						if (mapName.equalsIgnoreCase(originalFields[j])) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Computes each column's x position after hidden columns close their gaps. A column is hidden
	 * when it is suppressed (by formula cell or by flag), denied, or not mapped at runtime. For
	 * example, widths 50, 30 and 40 at x 0, 50 and 80 with the middle one hidden give hide 30, so
	 * the third column moves to 80 - 30 = 50 and the hidden one maps to -1.
	 */
	public void prepareFldToX(JRecord rec) throws JRStopEngineException {
		JetRptSectionColumnInfo table = sectionTemplate
				.getSectionColumnInfo();
		if (table == null)
			return;
		Vector deniedFlds = null;
		boolean isDenyAll = false;
		if (env.getDoCLS(sectionTemplate)) {
			deniedFlds = env.getDeniedFlds(sectionTemplate);
			isDenyAll = env.getIsDenyAll(sectionTemplate);
		}

		String[] originalFields = env.getUDSFields();
		String[] udsRuntimeMapNames = null;

		if (originalFields != null) {
			udsRuntimeMapNames = env.getUDSRuntimeFields();
		}

		if (fldToX != null)
			fldToX.clear();
		else
			fldToX = new Hashtable();
		int hide = 0;
		int startX = -1;
		int offsetWd = 0;
		for (Enumeration e = table.getChildren().elements(); e
				.hasMoreElements();) {
			String mappingName = null;
			JetRptColumn col = (JetRptColumn) e.nextElement();
			JetObject[] objs = col.refers.get();

			boolean deny = false;
			for (int j = 0; j < objs.length; j++) {
				if (objs[j] instanceof JetRptDBField) {
					JetRptDBField fld = (JetRptDBField) objs[j];
					mappingName = fld.runtimeColumnName.get();
					if (deniedFlds != null && deniedFlds.contains(mappingName)) {
						deny = true;
						break;
					}
				}
			}
			deny = deny || isDenyAll;
			// With a suppression formula, the bit cell named by that formula is read from the
			// record. Otherwise the static suppressed flag is used.
			if ((col.bFSuppressed ? !((DbBit) (Object) rec.getCell(col.cFSuppressed
					.toUpperCase())).get() : !col.bNSuppressed)
					&& !deny) {
				if (udsRuntimeMapNames != null
						&& !isColumnVisible(col, udsRuntimeMapNames,
								originalFields)) {
					hide += col.iNWidth;
					for (int j = 0; j < objs.length; j++)
						fldToX.put(objs[j], new Integer(-1));
					continue;
				}
				for (int i = 0; i < objs.length; i++) {
					if (objs[i] instanceof JRObjectTemplate)
						fldToX.put(objs[i], new Integer(
								((JRObjectTemplate) objs[i]).iNX - hide));
				}
			} else {
				hide += col.iNWidth;
				for (int i = 0; i < objs.length; i++)
					fldToX.put(objs[i], new Integer(-1));
			}
		}
	}
	
	/**
	 * Delegates to the layout manager, so it must not be called before init has built one.
	 */
	@Override
	public boolean isPublic() {
		return sectionLayoutManager.getAUL() == null;
	}

	@Override
	public String getAUL() {
		return sectionLayoutManager.getAUL();
	}

	/**
	 * Static, so it counts across every instance and is never reset here.
	 */
	static int GTNum = 0;

	public static int getGTNum() {
		return GTNum;
	}

	/**
	 * A null property counts as 0. A property driven by another object is read from the record
	 * cell named by that object, upper-cased. Otherwise its own value is used.
	 */
	private int resolveNumber(JRecord rec, JetNumber prop) {
		if (prop == null) {
			return 0;
		}

		if (rec != null && prop.isChangeByOther()) {
			Object changeBy = prop.getChangeByObject();
			String fName = changeBy.toString().toUpperCase();

			DbValue value = rec.getCell(fName);
			if (!((Object) value instanceof DbNumber))
				;
			return (((DbNumber) (Object) value).intValue());
		} else {
			return prop.intValue();
		}
	}
	
	private int totalPageIdx = 0;

	/**
	 * Marks the total page number in the vacant place of the sub-report
	 * @param dss the sub-report
	 */
	private void markTotalPages(DSSubReport dss) {
		// A finished sub-report with a single page needs no placeholder.
		if(stateCode == FINISHED && dss.getTotalPageNum() == 1) {
			return;
		}
		
		if(totalPageIdx == 0) {
			totalPageIdx = executeEnv.registIndex();
		}
		
		// A negative number stands in for the total until it is known. For example, registered
		// index 7 gives -7, and cacheTotalPages later stores the real total under index 7.
		dss.setTotalPageNumber(-(totalPageIdx));
	}

	/**
	 * When the sub-report is finished, the total page number should be recached.
	 */
	private void cacheTotalPages() {
		// Only runs that handed out a placeholder store their final total page count.
		if(totalPageIdx > 0) {
			executeEnv.putTPageNumber(subReport.getTotalPageNum(), totalPageIdx);
		}
	}

	/**
	 * Creates a blank record from the current cursor and adds it to the buffer when records are
	 * copied. When they are copied, the position is finally set to the buffer's current end. A
	 * null cursor gives a null record, which is still made current.
	 */
	private JRecord createEmptyRecord() throws DSException {		
		JRecord rec = null;
		if (currentCursor != null) {
			rec = currentCursor.createRecord();
			if(writeableCursor != null)
			{					
			int recIdx = writeableCursor.addRecord(rec);
			rec.setPosition(recIdx);
			}
			else
			{
				rec.setPosition(1);
			}
			if (!bSortByServer) {
				rec.setPosition(currentCursor.getCurrentEnd());
			}
		}
		((BandedExecuteEnv) env).setCurrentRecord(rec);
		return rec;
	}
	
	/**
	 * Same condition as the cache branch in doLayout. When it holds, init skips the fetch because
	 * the stored result will be copied instead.
	 */
	private boolean isCachedSubReport() {
		return sectionTemplate.cache.get()
				&& (sectionTemplate.getParent() instanceof JetRptSectionPageHeader || sectionTemplate
						.getParent() instanceof JetRptSectionPageFooter)
				&& !env.hasSubLink() && env.getDSSubRpt(sectionTemplate) != null;
	}
}
