/*
 * Lays out one banded region for web view as a series of blocks, each returned as a DSSubReport
 * from doLayout. init builds per-parent lists of header, detail and footer sections, fetches the
 * region's group tree and picks a vertical or horizontal layout manager. The first doLayout walks
 * the group tree through layoutGroup, layoutGroupDetails and the three section layouters. When the
 * layout manager reports no space, pauseLayout records the section position and pushPauseState
 * stacks the open groups. The next doLayout resumes from that state through resumeLayout. After
 * each block the bounds and block estimate are updated, and finish writes return values back to
 * the parent and frees group resources.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSSubStream;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReturnValue;
import jet.reportset.JetRptReport;
import jet.rptengine.JCompEngine;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.WebBandedLayoutManager;
import jet.rptengine.layoutManager.WebHorBandedLayoutManager;
import jet.rptengine.webbanded.BandedBlockEstimatorImpl;
import jet.rptengine.webbanded.BandedEstimatedInfo;
import jet.rptengine.webbanded.EstimateParam;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

public class WebBandedCreator extends ContainerCreator {
	/**
	 * Pause kinds, also stored in the pauseTypes lists as the order of a parent's header, detail
	 * and footer entries: -1 header, 0 detail, 1 footer.
	 */
	private static final short PAUSE_HEADER = -1;
	private static final short PAUSE_DETAIL = 0;
	private static final short PAUSE_FOOTER = 1;
	private JetRptSectionObject rptSection = null;
	private boolean horizontal = false;
	private WebBandedLayoutManager bandedLayout = null;
	/**
	 * Block indexes start at 1; layoutBlock raises hBlockIdx on a horizontal break, and on a
	 * vertical break raises vBlockIdx and resets hBlockIdx to 1.
	 */
	private int vBlockIdx = 1;
	private int hBlockIdx = 1;
	private EstimateParam estimateParam = null;
	private BandedBlockEstimatorImpl blockEstimator = null;
	/**
	 * Set to {0, 0} in init; layoutBlock fills slot 0 with the first block's width and adds every
	 * block's height into slot 1.
	 */
	private long[] resultBounds;
	private long lastBlockWidth;
	/**
	 * Stays -1 when the parent gives this region no sub index, which fetchData treats as a region
	 * without its own data (rootOnly).
	 */
	private int subIdx = -1;
	private boolean rootOnly = false;
	private jet.dataengine.api.Group rootGroup;
	private JDbBufferCursor dbCursor;
	private JDbBufferWriteAbleCursor writeCursor;
	private JRecord outRecord;
	private RecordConvertor recordConvertor;
	private int leafGroupIdx;
	private LeafGroupList leafGroups;
	/**
	 * True when records are read straight from the group tree's buffer; when false, each laid-out
	 * record is copied into writeCursor through convertRecord.
	 */
	boolean bSortByServer = false;
	private List<DbColDesc> nullColumns = null;
	private BandedExecuteEnv execEnv;
	private ExecuteEnv parentEnv;
	private SynRecord synRecord;
	/**
	 * The header, footer, detail and pauseTypes maps are keyed by the instance name of the owning
	 * parent, either this report section or a group panel.
	 */
	private HashMap<String, List<JetRptSection>> headerSections = new HashMap<String, List<JetRptSection>>(5);
	private HashMap<String, List<JetRptSection>> footerSections = new HashMap<String, List<JetRptSection>>(5);
	private HashMap<String, List<JetRptObject>> detailObjects = new HashMap<String, List<JetRptObject>>(5);
	private HashMap<String, List<Integer>> pauseTypes = new HashMap<String, List<Integer>>(5); // record the type of
																								// every object list.
	private boolean paused = false;
	private jet.dataengine.api.Group pauseGroup = null;
	/**
	 * Groups left open by a pause; the innermost is pushed first, so the outermost group sits on
	 * top and is resumed first.
	 */
	private Stack<jet.dataengine.api.Group> groupStack = new Stack<jet.dataengine.api.Group>();
	/**
	 * Maps a group to either its next subgroup or a record that fetchRecordForGroup fetched ahead,
	 * so that layoutGroupDetails consumes it instead of fetching again.
	 */
	private HashMap<jet.dataengine.api.Group, Object> pendingRecords = new HashMap<jet.dataengine.api.Group, Object>();
	private HashMap<Object, Integer> pauseIndexes = new HashMap<Object, Integer>();
	private JetRptGroupPanel pausedPanel;
	private int pauseType = PAUSE_HEADER;
	private int pauseIndex = -1;
	private int pauseEndIndex = -1;
	/**
	 * Map key used in pauseIndexes and pausedDetailIdx when the paused level has no group.
	 */
	private String FAKE_GROUP_KEY = "FakeG";
	/**
	 * Index in a parent's detail list where a pause happened, keyed by group, read back when that
	 * group's details are resumed.
	 */
	private HashMap<Object, Integer> pausedDetailIdx = new HashMap<Object, Integer>();
	private boolean firstPass = true;
	private DSSubReport subReport;
	private ArrayList<ArrayList<DSSubReport>> blockGrid;
	private int currentEnd = 0;
	private BandedEstimatedInfo estimatedInfo;

	/**
	 * The region runs in its own BandedExecuteEnv wrapped around the given one; when no
	 * environment is given, the region's own environment also serves as the parent.
	 */
	public WebBandedCreator(JetRptSectionObject rpt, ExecuteEnv env) {
		this.rptSection = rpt;
		this.template = rpt;
		this.execEnv = new BandedExecuteEnv(env, rpt);
		this.parentEnv = (env == null ? execEnv : env);
	}

	/**
	 * Returns 1 until the estimator has run after the first unfinished block.
	 */
	public int getEstimationHBlockNumber() {
		if (estimatedInfo == null)
			return 1;
		return estimatedInfo.getHTotalBlockNumber();
	}

	public int getEstimationVBlockNumber() {
		if (estimatedInfo == null)
			return 1;
		return estimatedInfo.getVTotalBlockNumber();
	}

	/**
	 * result[0] -- the width in px of display block result[1] -- the height in px of a vertical display sequence.
	 */
	public long[] getResultBounds() {
		return resultBounds;
	}

	/**
	 * Lays out one block per call; the result is null when startLayout found no data or suppressed
	 * an empty region.
	 */
	public JRVisiableResult doLayout(boolean bPrepare)
			throws UserException, JRScheduleException, DSException, JRStopEngineException {
		layoutBlock(bPrepare);
		return subReport;
	}

	// for debug
	private void printBlockInfo(DSSubReport obj) {
		System.out.format(
				"=======[%1$20s] [%2$6d, %3$6d]=======\n\r",
				obj,
				obj.getWidth(),
				obj.getHeight());
		for (Object o : obj.getChildren()) {
			if (o instanceof DSSection) {
				DSSection sec = (DSSection) o;
				String secInfo =
						"[%1$20s] [%2$6d, %3$6d, %4$6d, %5$6d] [%6$2s] ";
				System.out.format(
						secInfo,
						sec.getTemplate().getInstName(),
						sec.getX(),
						sec.getY(),
						sec.getWidth(),
						sec.getHeight(),
						sec.getChildren().size());
				for (Object child : sec.getChildren()) {
					JRVisiableResult oo = (JRVisiableResult) child;
					String childInfo = "[%1$15s->%6$20s] [%2$6d, %3$6d, %4$6d, %5$6d]";
					System.out.format(
							childInfo,
							oo.getTemplate().getInstName(),
							oo.getX(),
							oo.getY(),
							oo.getWidth(),
							oo.getHeight(),
							oo);
				}
			}
		}
		System.out.println();
	}

	/**
	 * Builds a fresh DSSubReport for this block, then either starts or resumes the layout, and
	 * finally records the bounds and advances the block indexes.
	 */
	private void layoutBlock(boolean bPrepare)
			throws JRStopEngineException, DSException, UserException, JRScheduleException {
		subReport = new DSSubReport();
		subReport.setTemplate(rptSection);
		subReport.setHeight(0);
		subReport.setSubIdx(subIdx);
		subReport.setWebView(true);
		subReport.setDataStream(execEnv.getDataStream(subIdx));

		bandedLayout.setCurJRObjectResult(subReport);
		bandedLayout.setvBlockIdx(vBlockIdx);
		bandedLayout.sethBlockIdx(hBlockIdx);
		// The first call starts from the root group; a null subReport afterwards means the region
		// produced nothing, so no bounds or indexes are touched.
		if (firstPass) {
			startLayout();
			firstPass = false;
			if (subReport == null) {
				return;
			}
		}
		else {
			// Later calls first let the layout manager resume its carried-over sections; the
			// paused group state is resumed only if that left room on the block.
			bandedLayout.resume();
			if (bandedLayout.getLayoutStatus() == WebBandedLayoutManager.HASSPACE) {
				resumeLayout();
			}
		}

		// Not paused means the data walk ended. With room left, the region is done and finish
		// runs. Without room, -2 matches no case in resumeLayout, so the next resume goes straight
		// to the group stack.
		if (!paused) {
			if (bandedLayout.getLayoutStatus() != WebBandedLayoutManager.HASSPACE) {
				// no section layout to resume
				pauseType = -2;
			}
			else {
				bandedLayout.finishPageBreaking();
				finish();
			}
		}

		subReport.setHBlockIdx(hBlockIdx);
		subReport.setVBlockIdx(vBlockIdx);
		setHorizontalBIdx(hBlockIdx);
		setVerticalBIdx(vBlockIdx);
		subReport.setGRootIdx(execEnv.getGroupQueryId(rptSection));

		// set the block width/height when block finished.
		resultBounds[1] += subReport.getHeight();
		if (resultBounds[0] == 0)
			resultBounds[0] = subReport.getWidth();
		lastBlockWidth = subReport.getWidth();

		// FINISHED is set by finish(). Otherwise the estimate is refreshed and the indexes move
		// on; for example, block (v=2, h=3) followed by a vertical break becomes (3, 1).
		if (stateCode == FINISHED) {
			if (estimatedInfo != null)
				estimatedInfo.setVTotalBlockNumber(vBlockIdx);
			JRLog.trace(
					6,
					6300075,
					new Object[] { rptSection.getInstName() + ", " + rptSection.toString() });
		}
		else {
			fillEstimateParam(subReport);
			this.estimatedInfo = blockEstimator.estimate(estimateParam);
			if (bandedLayout.isHorizontalBreak())
				hBlockIdx++;
			else {
				vBlockIdx++;
				hBlockIdx = 1;
			}
		}
	}

	/**
	 * Walks up the parent chain until a data container has a sub index other than -1, returning -1
	 * when a JetRptReport is reached first.
	 */
	private int findParentSubIdx() {
		int parentSubIdx = -1;
		JetObject parent1 = rptSection;
		do {
			parent1 = (JetObject) parent1.getParent();
			if (parent1 instanceof JetRptDataContainer) {
				parentSubIdx = execEnv.getComponentEnv().getRuntimeObjManager().getSubIdx((JetRptDataContainer) parent1);
			}
			else if (parent1 instanceof JetRptReport) {
				return parentSubIdx;
			}
		} while (parentSubIdx == -1 && parent1 != null);
		return parentSubIdx;
	}

	/**
	 * Describes where the current block stopped so the estimator can project the total block
	 * counts.
	 */
	private void fillEstimateParam(DSSubReport dssubreport) {
		estimateParam.setBlockHeight(this.layoutManager.spaceManager.getContainerHeight());
		estimateParam.setCurrentBlockNumber(vBlockIdx);

		if (rootGroup != null) {
			// pauseGroup is the first group pushed by pushPauseState, which is the innermost open
			// group, so the path points at the deepest level reached.
			int[] currentGroupPath = this.pauseGroup.getGroupPath(true)[1];
			estimateParam.setGroupPath(currentGroupPath);
			estimateParam.setCurrentGroupLevel(currentGroupPath.length - 1);
		}

		ArrayList<WebSectionPanelCreator> unfinishedPanels = this.bandedLayout.getUnFinishedSec();
		// The state is -1 when the first unfinished panel moved to the next block, 0 when it was
		// split inside this block, and 1 when no panel is unfinished.
		if (!unfinishedPanels.isEmpty()) {
			WebSectionPanelCreator panelCreator = unfinishedPanels.get(0);
			if (panelCreator.isMovedToNextBlock())
				estimateParam.setCurrentTemplateState((byte) -1);
			else
				estimateParam.setCurrentTemplateState((byte) 0);
			estimateParam.setCurrentTemplate((JetRptSection) panelCreator.getTemplate());
			estimateParam.setCurrentRecordIdx(panelCreator.getCurrentRecord().getRecordIndex());
		}
		else {
			estimateParam.setCurrentTemplateState((byte) 1);
		}

		DSSection lastSection = this.bandedLayout.getLastSecInCurrentPage();
		// Header kinds map to -1, footer kinds to 1 and detail panels to 0; any other type leaves
		// the previous value.
		switch (lastSection.getObjectType()) {
			case DSTemplatible.GROUP_HEADER_PANEL:
			case DSTemplatible.SECTION_HEADER:
			case DSTemplatible.SECTION_PAGEHADER:
				estimateParam.setCurrentTemplateType(-1);
				break;
			case DSTemplatible.GROUP_FOOTER_PANEL:
			case DSTemplatible.SECTION_FOOTER:
			case DSTemplatible.SECTION_PAGEFOOTER:
				estimateParam.setCurrentTemplateType(1);
				break;
			case DSTemplatible.DETAIL_PANEL:
				estimateParam.setCurrentTemplateType(0);
				break;
			default:
		}
		// pauseLayout stores the index after the section that ran out of space, so subtracting 1
		// names that section; a pause at index 2 stores 3 and reports 2.
		estimateParam.setCurrentTemplateIdxInSibling(this.pauseIndex - 1);

		estimateParam.setDSSubreport(dssubreport);
	}

	public DSSubReport getBlock(int rowIdx, int colIdx) {
		return this.blockGrid.get(rowIdx).get(colIdx);
	}

	/**
	 * Starts the walk from the root group, or stops early when there is no data or an empty region
	 * must be suppressed.
	 */
	private void startLayout()
			throws JRStopEngineException, DSException, UserException, JRScheduleException {
		// Without a group tree and with a data source of its own, the fetch produced nothing, so
		// the region is finished with no output.
		if (!rootOnly && rootGroup == null) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5300062, new Object[] { rptSection });
			}
			subReport = null;
			stateCode = FINISHED;
			return;
		}
		else if ((rootOnly || execEnv.isNoRecord())
				&& (((JetBoolean) subReport.getPropertyByName("SuppressEmpty", synRecord)).get())) {
			subReport = null;
			finish();
			return;
		}
		blockGrid = new ArrayList<ArrayList<DSSubReport>>();
		// Records where the write buffer currently ends and prepares the record converter, which
		// convertRecord needs before any record is copied.
		if (writeCursor != null) {
			currentEnd = dbCursor.getCurrentEnd();
			initRecordConvertor();
		}
		bandedLayout.beforePageBreaking(bSortByServer, execEnv);

		JRecord rec = null;
		if (rootGroup != null) {
			rec = fetchRecordForGroup(rootGroup);
			// An empty root group still needs a current record so that the headers and footers can
			// evaluate; the blank record is added to the write buffer when there is one.
			if (rec == null) {
				// create an empty record for empty banded region
				if (dbCursor != null) {
					rec = dbCursor.createRecord();
					if (writeCursor != null) {
						int recIdx = writeCursor.addRecord(rec);
						rec.setPosition(recIdx);
					}
					else
						rec.setPosition(1);
				}
				execEnv.setCurrentRecord(rec);
			}
		}
		else {
			// Regions without their own data are laid out once against a FakeRecord.
			rec = new FakeRecord();
			execEnv.setCurrentRecord(rec);
		}
		layoutGroup(rootGroup, rec, false);
		// An empty group stack means nothing paused, so all data has been laid out.
		bandedLayout.setNoMoreData(groupStack.isEmpty());
		bandedLayout.checkBreakState(groupStack.isEmpty());

	}

	/**
	 * Sets the system variables, then hands the formula state to the layout manager. With a write
	 * cursor, it passes the section queue, a scratch record for calculation, the Java formula and
	 * a copy of the parameters that holds their values rather than their descriptors. Otherwise,
	 * when a section queue exists, it switches to single-record mode.
	 */
	private void prepareFormulas() throws JRStopEngineException {
		setSystemVariables();
		FormulaQueue fq = execEnv.getFormulaQueue();
		if (fq == null)
			return;
		if (writeCursor != null) {
			bandedLayout.setSectionQ(fq.getSectionQueue());
			try {
				bandedLayout.setCalculatingRecord(writeCursor.createRecord());
			}
			catch (DSException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
			catch (JRInterruptedException e) {
				// Interruption is the only failure rethrown here; other errors creating the
				// calculating record are only logged.
				if (JRLog.isError(2))
					JRLog.error(2, 2300027, e);
				throw e;
			}
			catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
			JavaFormula jf = getJavaFormula();
			bandedLayout.setJavaFormula(jf);
			Hashtable params = new Hashtable();
			Hashtable oriParas = execEnv.getParameters();
			Object key;
			Enumeration keys = oriParas.keys();
			while (keys.hasMoreElements()) {
				key = keys.nextElement();
				params.put(key, ((ParamDesc) oriParas.get(key)).getValue());
			}
			jf.setParameters(params);
		}
		else if (fq.getSectionQueue() != null) {
			bandedLayout.setDataState(1);
			bandedLayout.setSingleRecord(true);
		}
	}

	/**
	 * Each system variable is set on its value object and then passed back through its setter.
	 */
	private void setSystemVariables() throws JRStopEngineException {
		JavaFormula jFormula = getJavaFormula();
		jFormula.__sys__USERNAME().set(execEnv.getSystemVariable().getUserName());
		jFormula.__sys__USERNAME(jFormula.__sys__USERNAME());
		jFormula.setNoRecord(execEnv.isNoRecord());
		Date fetchDate = null;
		// A failure to get the fetch date is logged and reported to the listener, and the fetch
		// date and time are then left unset.
		try {
			fetchDate = execEnv.getFetchDate(rptSection);
		}
		catch (JRScheduleException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
			if (execEnv.getRptListener() != null)
				execEnv.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
		}
		if (fetchDate != null) {
			jFormula.__sys__FETCHDATE().set(fetchDate.getTime());
			jFormula.__sys__FETCHDATE(jFormula.__sys__FETCHDATE());
			jFormula.__sys__FETCHTIME().set(fetchDate.getTime());
			jFormula.__sys__FETCHTIME(jFormula.__sys__FETCHTIME());
		}
		if (execEnv.getSystemVariable().getModifiedDate() != null) {
			jFormula.__sys__MODIFIEDDATE().set(execEnv.getSystemVariable().getModifiedDate().getTime());
			jFormula.__sys__MODIFIEDDATE(jFormula.__sys__MODIFIEDDATE());
			jFormula.__sys__MODIFIEDTIME().set(execEnv.getSystemVariable().getModifiedDate().getTime());
			jFormula.__sys__MODIFIEDTIME(jFormula.__sys__MODIFIEDTIME());
		}

		DSSubStream stream = (DSSubStream) execEnv.getDataStream(0);
		jFormula.__sys__PRINTDATE().set(stream.getPrintDate().getTime());
		jFormula.__sys__PRINTDATE(jFormula.__sys__PRINTDATE());
		jFormula.__sys__PRINTTIME().set(stream.getPrintDate().getTime());
		jFormula.__sys__PRINTTIME(jFormula.__sys__PRINTTIME());
		// The page number is fixed at 1 inside the region, while the global page number comes from
		// the current page.
		jFormula.__sys__PAGENUMBER().set(1L);
		jFormula.__sys__PAGENUMBER(jFormula.__sys__PAGENUMBER());
		jFormula.__sys__GLOBALPAGENUMBER().set(execEnv.getCurPage().getPageNum());
		jFormula.__sys__GLOBALPAGENUMBER(jFormula.__sys__GLOBALPAGENUMBER());
	}

	/**
	 * Builds the formula container on first use and caches it in the superclass.
	 */
	public JavaFormula getJavaFormula() {
		JavaFormula jFormula = super.getJavaFormula();
		if (jFormula == null) {
			jFormula = execEnv.getEngine().buildJavaFormulaContainer(rptSection);
			setJavaFormula(jFormula);
		}
		return jFormula;
	}

	/**
	 * Free resource.
	 */
	public void finish() throws JRStopEngineException {
		// Each sub-return child copies a value back to the parent. The value comes from a
		// parameter of the same name, else from the current record's upper-cased column when the
		// region has no sub index, else from the engine's return values.
		stateCode = FINISHED;
		Vector<JetObject> children = rptSection.getChildren();
		int iSize = children.size();
		Object child;
		for (int i = 0; i < iSize; i++) {
			child = children.elementAt(i);
			if (child instanceof JetRptSubReturnValue) {
				JetRptSubReturnValue subReturn = (JetRptSubReturnValue) child;
				String subColumn = null;
				subColumn = subReturn.getSubColumn();

				DbValue returnValue = null;
				ParamDesc param = execEnv.getParameter(subColumn);
				if (param != null)
					returnValue = param.getValue();
				else if (subIdx == -1)
					returnValue = execEnv.getCurrentRecord().getCell(subColumn.toUpperCase());
				else
					returnValue = execEnv.getReturnValue(subColumn, subIdx);

				ParamDesc p = parentEnv.getEngine().getParameter(subReturn.getMainColumn());
				// An empty region sends a null instead of its value.
				if (subReport == null)
					// don't add return value
					returnValue.setNull();
				// The value goes into the parent's parameter named by the main column when it
				// exists, otherwise into the shared record cell, which is then updated.
				if (p != null) {
					try {
						p.set(returnValue);
					}
					catch (InvalidParameterException e) {
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}
				}
				else { // no parameter link
					String sMainCol = subReturn.getMainColumn();
					synRecord.getCell(sMainCol).setValue(returnValue);
					synRecord.update(sMainCol);
				}
			}
		}
		// Group resources are released only when records were copied into a separate buffer, and
		// only after the whole group tree is ready.
		if (rootGroup != null && !bSortByServer) {
			rootGroup.waitWholeReady();
			execEnv.freeGroupResource(rptSection, rootGroup);
		}
		execEnv.clear();
	}

	/**
	 * Initialize when the object first created.
	 */
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException {
		collectSectionTree();
		// The runtime name joins the parent's report alias and this section's instance name with a
		// double underscore.
		String subrpt = parentEnv.getRuntimeReportAlias() + "__" + rptSection.getInstName();
		rptSection.runTimeInstName.set(subrpt);
		execEnv.setRptEngine(parentEnv.initComponentEngine(execEnv, rptSection, subrpt));
		((JCompEngine) execEnv.getEngine()).setExecuteEnv(execEnv);

		subIdx = parentEnv.getSubIdx(rptSection);
		fetchData();
		resultBounds = new long[] { 0, 0 };
		initEstimator();

		horizontal = rptSection.horizontal.get();
		if (horizontal) {
			bandedLayout = new WebHorBandedLayoutManager();
		}
		else
			bandedLayout = new WebBandedLayoutManager();

		// With no data of its own the layout manager is put in data state 0.
		if (rootOnly)
			bandedLayout.setDataState(0);
		bandedLayout.setHorizontal(horizontal);
		bandedLayout.setControlByPage(getControlByPageSections());

		this.layoutManager = bandedLayout;
		stateCode = BREAKED;
	}

	/**
	 * Must run after fetchData, because the parameter keeps the root group known at this point.
	 */
	private void initEstimator() {
		blockEstimator = new BandedBlockEstimatorImpl(this);
		estimateParam = new EstimateParam();
		estimateParam.setRootGroup(rootGroup);
	}

	/**
	 * Fetches the region's group tree and decides whether records come straight from the
	 * server-sorted buffer or are copied into a writable one.
	 */
	private void fetchData() throws JRScheduleException, JRStopEngineException {
		boolean isNoRecord;
		if (subIdx != -1) {
			try {
				execEnv.preinitEngine();
			}
			catch (EngingPreinitException e) {
				if (JRLog.isError(1))
					JRLog.error(1, e);
				handleEngineError(e);
				return;
			}
			execEnv.refreshSubLink(parentEnv.getEngine(), synRecord);
			IDataResultInfo resultInfo = execEnv.fetch(rptSection, rptSection.cache.get(), true, false);
			rootGroup = resultInfo.getGroupTree();
			if (rootGroup == null) {
				isNoRecord = true;
			}
			else {
				isNoRecord = rootGroup.isNoRecord();
				dbCursor = parentEnv.getDbBuffer(subIdx);
				leafGroups = dbCursor == null ? null : (LeafGroupList) dbCursor.getRecordModel().getGroupable();
				if (JRLog.isTrace(6)) {
					JRLog.trace(
							6,
							"web banded creator, grouplist: " + leafGroups + ", dbbuffer: " + dbCursor);
				}
				// A missing cursor, or one that is the root group's own buffer, means no copying;
				// any other cursor is cast to a writable cursor that laid-out records are appended
				// to.
				if (dbCursor == null || dbCursor == rootGroup.getDbBuffer()) {
					bSortByServer = true;
				}
				else {
					writeCursor = (JDbBufferWriteAbleCursor) dbCursor;
					bSortByServer = false;
				}
				parentEnv.addSubRoot(subIdx, rootGroup);
			}
			execEnv.setCurDCResourceInfo(resultInfo.getDCResourceInfo());
		}
		else {
			// Without a sub index the region only uses its own section as the resource and has no
			// records.
			execEnv.setCurDCResourceInfo(rptSection);
			rootOnly = true;
			isNoRecord = true;
		}
		execEnv.setNoRecord(isNoRecord);
	}

	/*
	 * @param g if resumed is true, this parameter can be ignored.
	 * 
	 * @param record when resumed is true, this parameter can be ignored
	 * 
	 * @param resumed A boolean value indicate whether the layout need to be
	 * resumed.
	 */
	private void layoutGroup(jet.dataengine.api.Group g, JRecord record, boolean resumed)
			throws JRStopEngineException, DSException, UserException, JRScheduleException {
		int startPos = 0;
		if (resumed) {
			if (!groupStack.isEmpty()) {
				g = groupStack.pop();
			}
			record = execEnv.getCurrentRecord();
			if (g != null)
				startPos = pauseIndexes.get(g).intValue();
			else
				startPos = pauseIndexes.get(FAKE_GROUP_KEY).intValue();
		}

		JetRptGroupPanel groupPanel = null;
		if (g != null) {
			groupPanel = (JetRptGroupPanel) g.getGroupModel().getModelCreater();
		}
		// A group panel with no entries of its own falls back to the report section's list and is
		// then treated as having no panel.
		List<Integer> children = (groupPanel != null ? pauseTypes.get(groupPanel.getInstName())
				: pauseTypes.get(rptSection.getInstName()));
		if (children == null) {
			children = pauseTypes.get(rptSection.getInstName());
			groupPanel = null;
		}
		// A paused header or footer entry is skipped because resumeLayout has already finished it.
		// A detail entry is re-entered so that layoutGroupDetails can continue from
		// pausedDetailIdx.
		if (resumed) {
			int resumeType = children.get(startPos).intValue();
			// a paused header or footer entry was already finished by resumeLayout
			if (resumeType == PAUSE_HEADER || resumeType == PAUSE_FOOTER || rootOnly)
				startPos++;
		}
		for (int i = startPos; i < children.size(); i++) {
			int iType = children.get(i).intValue();
			switch (iType) {
				case PAUSE_HEADER: {
					execEnv.setCurrentGroup(g);
					if (groupPanel != null)
						bandedLayout.addGroup(groupPanel, g, record);
					layoutHeaders(groupPanel, record, 0);
					break;
				}
				case PAUSE_DETAIL:
					execEnv.setCurrentGroup(g);
					layoutGroupDetails(g, record, groupPanel, resumed);
					break;
				case PAUSE_FOOTER: {
					execEnv.setCurrentGroup(g);
					JRecord r = execEnv.getCurrentRecord();
					// Groups with global formulas refresh the current record before their footers
					// are laid out.
					if (!rootOnly && g.hasGlobalF())
						r.refresh(false);
					layoutFooters(groupPanel, r, 0);
					// The group end is only recorded when its footers all fitted; otherwise
					// resumeLayout records it after finishing them.
					if (bandedLayout.getLayoutStatus() == WebBandedLayoutManager.HASSPACE
							&& groupPanel != null)
						bandedLayout.addGroupEnd(groupPanel, g);
					break;
				}
			}
			if (bStopping)
				break;
			// Pushing after the inner calls have returned puts the outer group above the inner one
			// on the stack.
			if (paused) {
				pushPauseState(g, i);
				break;
			}
		}
	}

	/**
	 * Walks a parent's detail list, laying out nested groups recursively and repeating each run of
	 * detail panels for every record of the group.
	 */
	private void layoutGroupDetails(jet.dataengine.api.Group g, JRecord record, JetRptGroupPanel groupPanel,
			boolean resumed)
			throws JRStopEngineException, DSException, UserException, JRScheduleException {
		List<JetRptObject> details = groupPanel != null ? detailObjects.get(groupPanel.getInstName())
				: detailObjects.get(rptSection.getInstName());
		int startDetailIdx = 0;
		// The stored index is the entry where the earlier pause happened, so the walk restarts at
		// that group panel or detail run.
		if (resumed && pausedDetailIdx != null) {
			Integer pauseDetailIdx = null;
			if (g != null)
				pauseDetailIdx = pausedDetailIdx.get(g);
			else
				pauseDetailIdx = pausedDetailIdx.get(FAKE_GROUP_KEY);
			if (pauseDetailIdx != null) {
				startDetailIdx = pauseDetailIdx.intValue();
				pausedDetailIdx.remove(g);
			}
		}

		int detailSize = details.size();
		for (int i = startDetailIdx; i < detailSize; i++) {
			Object detailChild = details.get(i);
			if (detailChild instanceof JetRptGroupPanel) {
				// When resuming, the inner group that was paused is finished first from the stack
				// before further subgroups are fetched.
				if (resumed && !groupStack.isEmpty()) {
					layoutGroup(null, null, true);
					if (bStopping || paused)
						return;
				}

				jet.dataengine.api.Group subg = null;
				// A subgroup already fetched by fetchRecordForGroup is used once and removed;
				// otherwise the next subgroup is pulled, and its first record is prefetched unless
				// the group has ended.
				Object o = pendingRecords.get(g);
				if (o != null && o instanceof jet.dataengine.api.Group)
					subg = (jet.dataengine.api.Group) o;
				JRecord r = record;
				if (subg != null) {
					pendingRecords.remove(g);
				}
				else {
					subg = g.fetchGroup();
					if (subg.getGroupType() != GroupConstant.GROUP_END) {
						r = fetchRecordForGroup(subg);
					}
				}
				while (!bStopping && !paused && subg != null && subg.getGroupType() != GroupConstant.GROUP_END) {
					layoutGroup(subg, r, false);
					if (bStopping || paused)
						break;
					subg = g.fetchGroup();
					if (subg.getGroupType() != GroupConstant.GROUP_END) {
						r = fetchRecordForGroup(subg);
					}
				}
			}

			else if (detailChild instanceof JetRptDetailPanel) {
				boolean preAdd = false;
				int startIdx = -1;
				int endIdx = -1;
				// Regions without data lay out their detail panels once with the current record
				// and stop.
				if (rootOnly) {
					layoutDetails(groupPanel, execEnv.getCurrentRecord(), false, startIdx, endIdx);
					return;
				}
				else {
					// Extends the run over following detail, page-end, page-breaker and page-start
					// entries, so that all of them are laid out per record. For example, [D1, D2,
					// PageEnd, G] with i = 0 gives endIdx = 2.
					for (endIdx = i; endIdx + 1 < detailSize; endIdx++) {
						Object next = details.get(endIdx + 1);
						if (next instanceof JetRptDetailPanel || next instanceof JetRptPageEnd
								|| next instanceof JetRptPageBreaker || next instanceof JetRptPageStart) {
							// do nothing
						}
						else
							break;
					}
				}
				// A prefetched record was already converted by fetchRecordForGroup, so it is laid
				// out without copying it again; only later records are copied.
				JRecord r = (JRecord) pendingRecords.get(g);
				if (r != null) {
					pendingRecords.remove(g);
					preAdd = true;
				}
				else {
					r = g.fetchRecord();
				}
				if (r != null) {
					startIdx = i;
				}
				// On resume, a paused record's remaining panels were finished by resumeLayout, so
				// this loop continues with the next fetched record.
				while (r != null) {
					layoutDetails(groupPanel, r, !preAdd, startIdx, endIdx);
					preAdd = false;
					if (bStopping || paused) {
						break;
					}
					r = g.fetchRecord();
				}
				// Jumps past the run once all its records are done; when paused, i keeps the run
				// start for pausedDetailIdx.
				if (i < endIdx && !bStopping && !paused) {
					i = endIdx;
				}
			}
			else {
				// Entries that are neither group panels nor detail panels are skipped.
				continue;
			}

			if (bStopping || paused) {
				if (paused) {
					if (g == null)
						pausedDetailIdx.put(FAKE_GROUP_KEY, i);
					else
						pausedDetailIdx.put(g, i);
				}
				break;
			}
		}
	}

	/**
	 * Finishes the section list that was cut off by the last pause, then continues the stacked
	 * groups from the outermost down.
	 */
	private void resumeLayout()
			throws JRStopEngineException, DSException, UserException, JRScheduleException {
		paused = false;
		JRecord curRec = execEnv.getCurrentRecord();
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					6300011,
					new Object[] {
							Integer.valueOf(pauseType), pausedPanel, Integer.valueOf(pauseIndex),
							execEnv.getCurrentGroup() });
		}

		// pauseIndex already points past the section that did not fit; for detail runs
		// pauseEndIndex keeps the same upper bound as before.
		switch (pauseType) {
			case PAUSE_HEADER: {
				layoutHeaders(pausedPanel, curRec, pauseIndex);
				break;
			}
			case PAUSE_DETAIL: {
				layoutDetails(pausedPanel, curRec, false, pauseIndex, pauseEndIndex);
				break;
			}
			case PAUSE_FOOTER: {
				layoutFooters(pausedPanel, curRec, pauseIndex);
				if (bandedLayout.getLayoutStatus() == WebBandedLayoutManager.HASSPACE
						&& pausedPanel != null)
					bandedLayout.addGroupEnd(pausedPanel, execEnv.getCurrentGroup());
				break;
			}
		}
		// Only when the paused sections all fitted is the pause state cleared and the group walk
		// resumed; a further pause keeps the state for the next block.
		if (!paused) {
			pausedPanel = null;
			pauseIndex = -1;
			pauseType = PAUSE_HEADER;
			if (!groupStack.isEmpty()) {
				layoutGroup(null, null, true);
				bandedLayout.setNoMoreData(groupStack.isEmpty());
			}
		}
		bandedLayout.checkBreakState(groupStack.isEmpty());
	}

	/**
	 * Create layout objects for all header sections.
	 */
	private void layoutHeaders(JetRptGroupPanel groupPanel, JRecord record, int startIdx)
			throws JRStopEngineException, UserException, DSException, JRScheduleException {
		// Without a group panel these are the region's own headers, added as report headers; group
		// headers are streamed like other sections.
		bandedLayout.setRecord(record);
		List<JetRptSection> children;
		if (groupPanel != null)
			children = headerSections.get(groupPanel.getInstName());
		else
			children = headerSections.get(rptSection.getInstName());
		if (startIdx < 0)
			startIdx = 0;
		int iSize = children.size();
		JetRptSection child = null;
		for (int i = startIdx; i < iSize; i++) {
			child = children.get(i);
			if (groupPanel == null)
				bandedLayout.addReportHeader(child);
			else
				bandedLayout.addSectionToStreamOut(child);
			if (bStopping)
				break;
			if (bandedLayout.getLayoutStatus() != WebBandedLayoutManager.HASSPACE) {
				// Stores i + 1 so that a resume starts with the next header; the one that
				// overflowed is continued by the layout manager.
				pauseLayout(groupPanel, PAUSE_HEADER, i + 1, -1);
				break;
			}
		}
		this.estimateParam.setCurrentGroupState((byte) -1);
	}

	/**
	 * Create layout objects for all footer sections.
	 */
	private void layoutFooters(JetRptGroupPanel groupPanel, JRecord record, int startIdx)
			throws JRStopEngineException, UserException, DSException, JRScheduleException {
		bandedLayout.setRecord(record);
		List<JetRptSection> children;
		if (groupPanel != null)
			children = footerSections.get(groupPanel.getInstName());
		else
			children = footerSections.get(rptSection.getInstName());
		int iSize = children.size();

		JetRptSection child = null;
		if (startIdx < 0)
			startIdx = 0;
		for (int i = startIdx; i < iSize; i++) {
			child = children.get(i);
			bandedLayout.addSectionToStreamOut(child);
			if (bStopping)
				break;
			if (bandedLayout.getLayoutStatus() != WebBandedLayoutManager.HASSPACE) {
				// Like headers, the stored index is one past the footer that ran out of space.
				pauseLayout(groupPanel, PAUSE_FOOTER, i + 1, -1);
				break;
			}
		}
		this.estimateParam.setCurrentGroupState((byte) 1);

	}

	/**
	 * Create layout objects for all details panels.
	 */
	private void layoutDetails(JetRptGroupPanel groupPanel, JRecord record, boolean bAddToBuffer, int startIdx,
			int endIdx)
			throws DSException, JRStopEngineException, UserException, JRScheduleException {
		// New records are copied into the write buffer unless they come straight from the
		// server-sorted buffer.
		if (bAddToBuffer && !bSortByServer)
			record = convertRecord(record);
		execEnv.setCurrentRecord(record);
		bandedLayout.setRecord(record);
		List<JetRptObject> children = groupPanel != null ? detailObjects.get(groupPanel.getInstName())
				: detailObjects.get(rptSection.getInstName());
		JetRptObject child = null;
		if (startIdx < 0)
			startIdx = 0;
		// A non-negative endIdx limits the walk to the current detail run. For example, 5 panels
		// with endIdx 2 visit indexes up to 2, and -1 visits them all.
		int iSize = endIdx >= 0 ? Math.min(children.size(), endIdx + 1) : children.size();
		for (int i = startIdx; i < iSize; i++) {
			child = children.get(i);
			bandedLayout.addSectionToStreamOut((JetRptSection) child);
			if (bStopping)
				break;
			if (bandedLayout.getLayoutStatus() != WebBandedLayoutManager.HASSPACE) {
				pauseLayout(groupPanel, PAUSE_DETAIL, i + 1, endIdx);
				break;
			}
		}
		this.estimateParam.setCurrentGroupState((byte) 0);
	}

	/**
	 * Setting paused is what makes every layout loop above unwind; the saved panel, kind and
	 * indexes tell resumeLayout where to continue.
	 */
	private void pauseLayout(JetRptGroupPanel groupPanel, short pauseType, int pauseIndex, int pauseEndIndex) {
		paused = true;
		pausedPanel = groupPanel;
		this.pauseType = pauseType;
		this.pauseIndex = pauseIndex;
		this.pauseEndIndex = pauseEndIndex;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300009, pausedPanel);
		}
	}

	/**
	 * The first group pushed onto an empty stack is the innermost open one and becomes pauseGroup
	 * for the estimator.
	 */
	private void pushPauseState(jet.dataengine.api.Group g, int pauseIndex) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300010, new Object[] {
					g, Integer.valueOf(pauseIndex) });
		}
		if (groupStack.isEmpty())
			pauseGroup = g;
		groupStack.push(g);
		if (g != null)
			pauseIndexes.put(g, Integer.valueOf(pauseIndex));
		else
			pauseIndexes.put(FAKE_GROUP_KEY, Integer.valueOf(pauseIndex));
	}

	/**
	 * Finds the first record under a group. It first follows an existing pendingRecords chain of
	 * groups to a record. Otherwise it descends through mid groups to a leaf, linking each group
	 * to its next subgroup in pendingRecords so layoutGroupDetails later reuses the groups and the
	 * record.
	 */
	private JRecord fetchRecordForGroup(jet.dataengine.api.Group g) throws DSException {
		Object fetcho = pendingRecords.get(g);
		while (fetcho != null && !(fetcho instanceof JRecord)) {
			fetcho = pendingRecords.get(fetcho);
		}
		if (fetcho != null)
			return (JRecord) fetcho;
		Stack<Group> grpStack = new Stack<Group>();
		JRecord record = null;
		jet.dataengine.api.Group prevG = null;
		do {
			if (g == null) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300074);
				return createEmptyRecord();
			}
			int iType = g.getGroupType();
			switch (iType) {
				// Mid groups are pushed only when their first child is a real group, so that an
				// empty leaf can step back to them.
				case GroupConstant.MID_GROUP:
					if (prevG != null) {
						if (g != prevG) {
							pendingRecords.put(prevG, g);
						}
					}
					prevG = g;
					g = g.fetchGroup();
					if (g.getGroupType() != GroupConstant.GROUP_END)
						grpStack.push(prevG);
					break;
				case GroupConstant.LEAF_GROUP:
					if (prevG != null) {
						if (g != prevG) {
							pendingRecords.put(prevG, g);
						}
					}
					prevG = g;
					record = g.fetchRecord();
					if (record != null) {
						if (!bSortByServer) {
							// Tags the record with its leaf group's position. The last group is
							// reused, otherwise the group is appended; with leaves [A, B], B gives
							// 1 and a new C gives 2.
							Vector v = leafGroups.getLeafGroups();
							if (!v.isEmpty() && v.lastElement() == g)
								leafGroupIdx = v.size() - 1;
							else {
								leafGroupIdx = v.size();
								v.addElement(g);
							}
							record = convertRecord(record);
						}
						// The record is kept as pending for its leaf so that layoutGroupDetails
						// lays it out without copying it again.
						pendingRecords.put(g, record);
						execEnv.setCurrentRecord(record);
						break;
					}
					else {
						// An empty leaf makes the walk retry from the enclosing group on the
						// stack.
						if (grpStack.size() != 0) {
							g = grpStack.peek();
							execEnv.setCurrentGroup(g);
							break;
						}
					}
					if (JRLog.isTrace(5)) {
						JRLog.trace(
								5,
								5300029,
								new Object[] { g, Integer.valueOf(grpStack.size()) });
					}
					return null;
				case GroupConstant.GROUP_END:
					// At a group end the walk climbs to the parent and fetches its next group; a
					// second end in a row means no record is left.
					if (grpStack.size() != 0 && grpStack.peek() == g)
						grpStack.pop();
					if (grpStack.size() != 0) {
						g = grpStack.peek();
						execEnv.setCurrentGroup(g);
					}
					prevG = g;
					g = g.fetchGroup();
					if (g.getGroupType() == GroupConstant.GROUP_END) {
						if (JRLog.isTrace(5)) {
							JRLog.trace(
									5,
									5300030,
									Boolean.valueOf(execEnv.isNoRecord()));
						}
						return null;
					}
					break;
			}
		} while (record == null && grpStack.size() != 0);
		return record;
	}

	/**
	 * Copies a record into the write buffer and returns the single shared outRecord, so any record
	 * returned earlier now shows the latest copy. With a converter the columns are mapped and cell
	 * 0 gets leafGroupIdx; without one the record is added by its source position.
	 */
	private JRecord convertRecord(JRecord record) throws DSException {
		if (recordConvertor != null) {
			clearNullCells(outRecord);
			recordConvertor.Refresh(record, outRecord);
			((DbInteger) outRecord.getCell(0)).set(leafGroupIdx);
			int recIdx = writeCursor.addRecord(outRecord);
			outRecord.setPosition(recIdx);
		}
		else {
			int recIdx = writeCursor.addRecord(outRecord, record.getPosition());
			outRecord.setPosition(recIdx);
			outRecord.refresh();
		}
		return outRecord;
	}

	/**
	 * Must run before convertRecord because it creates outRecord; a converter from the original
	 * record model is built only for write cursors of type 1.
	 */
	private void initRecordConvertor() throws DSException {
		outRecord = writeCursor.createRecord();
		if (writeCursor.getType() == 1) {
			recordConvertor = new RecordConvertor(
					parentEnv.getOriginalRM(dbCursor.getRecordModel()),
					writeCursor.getRecordModel());
		}
	}

	/**
	 * Set the cells of the configured null columns in the given record to Null.
	 */
	private void clearNullCells(JRecord record) {
		if (nullColumns != null) {
			Iterator<DbColDesc> itor = nullColumns.iterator();
			while (itor.hasNext()) {
				record.getCell(itor.next()).setNull();
			}
		}
	}

	/**
	 * Create an empty record, add it to the write cursor when there is one and make it the current record.
	 */
	private JRecord createEmptyRecord() throws DSException {
		JRecord rec = null;
		if (dbCursor != null) {
			rec = dbCursor.createRecord();
			if (writeCursor != null) {
				int recIdx = writeCursor.addRecord(rec);
				rec.setPosition(recIdx);
			}
			else
				rec.setPosition(1);
			// When records are copied, the position is set again to the buffer's current end,
			// replacing the value set above.
			if (!bSortByServer)
				rec.setPosition(dbCursor.getCurrentEnd());
		}
		execEnv.setCurrentRecord(rec);
		return rec;
	}

	/**
	 * Reports the error, finishes a writable buffer and marks the region finished so that no
	 * layout follows.
	 */
	private void handleEngineError(Exception e) {
		if (execEnv.getRptListener() != null)
			execEnv.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
		if (dbCursor instanceof JDbBufferWriteAbleCursor)
			((JDbBufferWriteAbleCursor) dbCursor).finish();
		stateCode = FINISHED;
	}

	/**
	 * Collect the section tree to speed the following layout progress.
	 */
	private void collectSectionTree() {
		TreeIterater iter = new TreeIterater(rptSection, false, true);
		JetObject o;
		List<JetRptSection> headers = null;
		List<JetRptSection> footers = null;
		List<JetRptObject> details = null;
		List<Integer> children = null;
		while ((o = (JetObject) iter.next()) != null) {
			if (o instanceof JetRptSection) {
				JetRptSection sec = (JetRptSection) o;
				JetRptObject parent = (JetRptObject) sec.getParent();
				if (sec instanceof JetRptHeaderPanel) {
					headers = headerSections.get(parent.getInstName());
					if (headers == null) {
						headers = new ArrayList<JetRptSection>();
						headerSections.put(parent.getInstName(), headers);
						children = pauseTypes.get(parent.getInstName());
						if (children == null) {
							children = new ArrayList<Integer>();
							pauseTypes.put(parent.getInstName(), children);
						}
						children.add(Integer.valueOf(PAUSE_HEADER));
					}
					headers.add(sec);
				}
				else if (sec instanceof JetRptFooterPanel) {
					footers = footerSections.get(parent.getInstName());
					if (footers == null) {
						footers = new ArrayList<JetRptSection>();
						footerSections.put(parent.getInstName(), footers);
						children = pauseTypes.get(parent.getInstName());
						if (children == null) {
							children = new ArrayList<Integer>();
							pauseTypes.put(parent.getInstName(), children);
						}
						children.add(Integer.valueOf(PAUSE_FOOTER));
					}
					footers.add(sec);
				}
				else if (sec instanceof JetRptDetailPanel) {
					// Detail panels inside a page panel, and group panels inside a section page
					// panel, are filed under that panel's parent.
					if (parent instanceof JetRptPagePanel) {
						parent = (JetRptObject) ((JetRptBreakContainer) parent).getParent();
					}
					details = detailObjects.get(parent.getInstName());
					if (details == null) {
						details = new ArrayList<JetRptObject>();
						detailObjects.put(parent.getInstName(), details);
						children = pauseTypes.get(parent.getInstName());
						if (children == null) {
							children = new ArrayList<Integer>();
							pauseTypes.put(parent.getInstName(), children);
						}
						children.add(Integer.valueOf(PAUSE_DETAIL));
					}
					details.add(sec);
				}
			}
			else if (o instanceof JetRptGroupPanel) {
				JetRptObject parent = (JetRptObject) o.getParent();
				if (parent instanceof JetRptSectionPagePanel)
					parent = (JetRptObject) ((JetRptSectionPagePanel) parent).getParent();
				details = detailObjects.get(parent.getInstName());
				if (details == null) {
					details = new ArrayList<JetRptObject>();
					detailObjects.put(parent.getInstName(), details);
					children = pauseTypes.get(parent.getInstName());
					if (children == null) {
						children = new ArrayList<Integer>();
						pauseTypes.put(parent.getInstName(), children);
					}
					children.add(Integer.valueOf(PAUSE_DETAIL));
				}
				details.add((JetRptGroupPanel) o);
			}
		}
		// Add all page section's headers and footers into this section's headers
		// and footers
		List<JetRptSection> sectionPageHeaders = this.headerSections.get(this.rptSection.getPage().getInstName());
		for (JetRptSection secPageHeader : sectionPageHeaders) {
			this.headerSections.get(this.rptSection.getInstName()).add(secPageHeader);
		}
		List<JetRptSection> sectionPageFooters = this.footerSections.get(this.rptSection.getPage().getInstName());
		for (JetRptSection secPageFooter : sectionPageFooters) {
			this.footerSections.get(this.rptSection.getInstName()).add(secPageFooter);
		}
	}

	/**
	 * Lists the sections whose visibility formulas appear in the section queue; the list is empty
	 * when there is no queue.
	 */
	private ArrayList<JetRptSection> getControlByPageSections() {
		ArrayList<JetRptSection> result = new ArrayList<JetRptSection>();
		FormulaQueue fq = execEnv.getFormulaQueue(rptSection);
		Hashtable<?, ?> sectionQ = null;
		if (fq != null)
			sectionQ = fq.getSectionQueue();
		if (sectionQ == null)
			return result;

		collectVisibleSections(headerSections, sectionQ, result);
		collectVisibleSections(footerSections, sectionQ, result);
		collectVisibleSections(detailObjects, sectionQ, result);

		return result;
	}

	/**
	 * Entries that are not JetRptSection are skipped.
	 */
	private void collectVisibleSections(HashMap<?, ?> sections, Hashtable<?, ?> sectionQ,
			List<JetRptSection> controlByPage) {
		List<?> secs;
		Object sec;
		int iSize;
		for (Iterator<?> values = sections.values().iterator(); values.hasNext();) {
			secs = (List<?>) values.next();
			iSize = secs == null ? 0 : secs.size();
			for (int i = 0; i < iSize; i++) {
				sec = secs.get(i);
				if (sec instanceof JetRptSection) {
					if (isControlledByFormula((JetRptSection) sec, sectionQ))
						controlByPage.add((JetRptSection) sec);
				}
			}
		}
	}

	/**
	 * A section counts only when one of its Invisible, Suppressed or outside-invisible formula
	 * names matches, ignoring case, a formula queued for it.
	 */
	private boolean isControlledByFormula(JetRptSection section, Hashtable<?, ?> sectionQ) {
		if (sectionQ == null)
			return false;

		Vector<?> v = (Vector<?>) sectionQ.get(section);
		if (v == null)
			return false;

		String hd = (String) section.getPropertyByName("Invisible").getRuntimeChangeBy();
		String sp = (String) section.getPropertyByName("Suppressed").getRuntimeChangeBy();
		String outsideInvisiable = execEnv.getOutsideInvisibleFormulaName(section);

		if (hd == null && sp == null && outsideInvisiable == null)
			return false;

		int sz = v.size();
		JetRptFormula fomu;
		for (int i = 0; i < sz; i++) {
			fomu = (JetRptFormula) v.elementAt(i);
			if ((hd != null && fomu.name.get().equalsIgnoreCase(hd))
					|| (sp != null && fomu.name.get().equalsIgnoreCase(sp))
					|| (outsideInvisiable != null && fomu.name.get().equalsIgnoreCase(outsideInvisiable)))
				return true;
		}
		return false;
	}

	public ExecuteEnv getExecutenv() {
		return execEnv;
	}

	/**
	 * For horizontal regions, horizontal and vertical are swapped in both indexes and break flags.
	 * For example, v = 2 and h = 1 report horizontal block number 2.
	 */
	public BreakInfo getBreakIfo() {
		return new BreakInfo() {

			public int getCurrentHBlockNo() {
				if (horizontal)
					return vBlockIdx;
				return hBlockIdx;
			}

			public int getCurrentVBlockNo() {
				if (horizontal)
					return hBlockIdx;
				return vBlockIdx;
			}

			public boolean isHorizontalBreak() {
				if (horizontal)
					return bandedLayout.isVerticalBreak();
				return bandedLayout.isHorizontalBreak();
			}

			public boolean isVerticalBreak() {
				if (horizontal)
					return bandedLayout.isHorizontalBreak();
				return bandedLayout.isVerticalBreak();
			}
		};
	}
}
