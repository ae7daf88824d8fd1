package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataservice.api.FCValLstQuery;
import jet.dataservice.api.FCValLstQueryOption;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.ImgInfo;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.TOCNode;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.datastream.exportInfo.ExportTimeInfoImpl;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.jetc.ReadFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptTemplatible;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.FormCreator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.PauseTool;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.ReportEngineEnv;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.security.PageACL;
import jet.util.EngineErrorListener;
import jet.util.ExportEngineInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.NLSBundleInfo;
import jet.util.RandomInputable;
import jet.util.TreeIterater;
import jet.util.nls.INLSMap;

/**
 * 用来连接JetReportEngine和JetDataEngine的管道
 */
public class JCommunicator implements Communicator {
	/**
	 * Counts completed pages plus one. It starts at 1 and pausePageBreak raises it after each page
	 * is handed to the stream, so pages 1 to pageCount - 1 are readable. getPage waits while
	 * pageCount <= idx, and getPageNum reports pageCount - 1.
	 */
	private int pageCount = 1;
	/**
	 * engineDone is set by finish and fault and read by isCurEngineFinished; reusedFlag is only
	 * reset, by clearForReusing.
	 */
	private boolean engineDone, reusedFlag;
    /**
     * Set by lastPage and by fault; isLastPage treats it the same as finish.
     */
    private boolean lastPageSet;
	/**
	 * The main JDataStream. It is null until the first cursor arrives through setDbBuffer or
	 * initDataStream, or until fault installs a JNullStream, and readers wait on dataStreamLock or
	 * on this object while it is null. Once created it is the first element of dataStreams.
	 */
	JDataStream dataStream;
	/**
	 * The page that append, RFToBottom, checkSuppLastPage and setImgInfo work on. breakPage()
	 * replaces it with a new page, while finish, removeBlankPage and both teardown paths leave it
	 * null.
	 */
	private DSPage curPage;
	/**
	 * Template-to-Short-index table taken from the last entry of templateKeyTables when the main
	 * stream is created or fault runs.
	 */
	private Hashtable curTemplates;
	/**
	 * AbstractCreator per JRObjectTemplate, filled through setObjectCreater and read through
	 * getObjectCreater.
	 */
	private Hashtable objectCreators = new Hashtable(3);
	// group -> dirty pages
	private Hashtable dirtyPagesByGroup = new Hashtable(3);
	/**
	 * Records stored by string key through addItemInRecMap, which keeps the first value for a key;
	 * getRecord(DSDBField) reads them by the record ID of a container.
	 */
	private Hashtable recordItems = new Hashtable(3);
	/**
	 * Group roots added by addGroupTree; clearMem calls clearMem on each before dropping the
	 * vector.
	 */
	private Vector groupTrees = new Vector();
	/**
	 * Reverse of dirtyPagesByGroup: page number to the Vector of group names still dirty on that
	 * page. isPageDirty and chartInDirtyPages only test for a key, so a page counts as dirty until
	 * removeDirtyInfo deletes its entry.
	 */
	private IntKeyHashtable dirtyGroupsByPage = new IntKeyHashtable();
	/**
	 * Pages that were dirty when broken in pipe mode. isPageDirty reports them dirty, and finish
	 * sends each one to the refresh listeners.
	 */
	private IntVector ignoredPages = new IntVector();
	/**
	 * Shared iterator reused by indexTemplatesOf and reset to null on reuse and teardown.
	 */
	private TreeIterater treeIterator = new TreeIterater();
	/**
	 * Created by addReportEngine with this instance as its entry; clearLink removes this instance
	 * and null entries again and drops the vector when it is empty.
	 */
	Vector vAllocatedComms = null;

	Locale locale;
	String encoding;
	TimeZone timezone;

	/**
	 * Copied from the main engine's environment in addReportEngine. When false, creating the main
	 * stream also notifies threads waiting on this object in getDataStream.
	 */
	boolean singleThread;
	public Vector listeners;
	/**
	 * Listener lists used only when isPipe is set. finished receives finished() at the end of
	 * finish and fault; refresh receives page refreshes and fault reasons.
	 */
	Vector finished, refresh;
	/**
	 * Every JDbBufferData made by createBufferCursor, kept so that clearMem and clearForReusing
	 * can close it.
	 */
	Vector bufferArray = new Vector();
	/**
	 * isPipe turns on dirty and ignored page handling; finish becomes true at the end of finish()
	 * or fault() and releases every wait loop.
	 */
	boolean isPipe, finish, forAdHoc;

	private StreamEngine streamEngine;
	/**
	 * Volatile because reader threads poll it inside their wait loops while another thread sets it
	 * through setBeStopping or clearMem.
	 */
	private volatile boolean beStopping = false;
	/**
	 * Created on the first storeTotalRecords call; its keys join the query ID with "T" or "F".
	 */
	private Hashtable totalRecordsMap = null;

	private Vector picNames = null;
	
	/**
	 * Objects stored by pushHTMLParsedJetObject under an int key and looked up by
	 * popHTMLParsedJetObject.
	 */
	private Hashtable<Integer,DSTemplatible> htmlParsedObjects = new Hashtable<Integer, DSTemplatible>();

	/**
	 * 获得所有图片的名称
	 * 
	 * @return 图片名称集合
	 */
	public Vector getListOfPicName() {
		return picNames;
	}

	/**
	 * 添加图片的名称
	 * 
	 * @param pictureName
	 *            图片名称
	 */
	public void addPicName(String pictureName) {
		if (picNames == null)
			picNames = new Vector();
		picNames.addElement(pictureName);
	}

	/**
	 * Accumulated by addSubIOTime; getSubIOTimeReset returns the total and starts again at 0.
	 */
	private long subIOTime = 0;
	/**
	 * Starts at -1 so that the first key handed out is 0; -1 is also the "no parameters" key.
	 */
	private int lastParameterKey = -1;
	private Hashtable parameterGroups = null;

	/**
	 * Hands out 0, 1, 2 and so on to objects that have parameters, and -1 to the rest. For
	 * example, three calls with true and then one with false return 0, 1, 2 and -1. The key is
	 * later read back from a DSTableObject or DSSubReport in getParameterInfoProperties.
	 */
	public int getParameterKey(boolean hasPara) {
		if (hasPara) {
			lastParameterKey++;
			return lastParameterKey;
		}
		return -1;
	}

	/**
	 * A later call with the same key replaces the Properties stored earlier.
	 */
	public void addParameterGroup(int key, Properties prop) {
		if (parameterGroups == null) {
			parameterGroups = new Hashtable();
		}
		parameterGroups.put(new Integer(key), prop);
	}

	/**
	 * 查找dsObject所在的表或子报表所登记的参数组
	 */
	public Properties getParameterInfoProperties(JRObjectResult dsObject) {
		// Walks up from the object's parent and stops at the first table or subreport, so the
		// nearest such container decides even when its key is -1 and an outer one has parameters.
		// Null is returned when there is no such ancestor. Any other exception during the walk or
		// the lookup is also turned into null, including a missing parameterGroups table.
		DSContainer containerObj = null;
		try {
			containerObj = (DSContainer) dsObject.getParent();
			int key = -1;
			while (containerObj != null) {
				if (containerObj.getObjectType() == DSTemplatible.TABLE) {
					key = ((DSTableObject) containerObj).getParameterKey();
					return -1 == key ? null : (Properties) parameterGroups.get(new Integer(key));
				}
				if (containerObj.getObjectType() == DSTemplatible.SUB_REPORT) {
					key = ((DSSubReport) containerObj).getParameterKey();
					return -1 == key ? null : (Properties) parameterGroups.get(new Integer(key));
				}
				containerObj = (DSContainer) containerObj.getParent();
			}
			return null;
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300027);
			}
			throw e;
		} catch (Exception e) {
			return null;
		}
	}

	public void addSubIOTime(long subio) {
		subIOTime += subio;
	}

	public void retSubIOTime() {
		subIOTime = 0;
	}

	public long getSubIOTimeReset() {
		long ret = subIOTime;
		subIOTime = 0;
		return ret;
	}

	public Hashtable dataSourceListeners = new Hashtable(3);
	int id;
	long start;
	DSTOC toc;
	/**
	 * Selects the fast-pass page methods of the stream in breakPage, fault and getFastPassPage.
	 * Together with the report's noTempFile flag, it also lets buildRecordModelInfo keep engine
	 * cursors unwrapped.
	 */
	boolean bFastPass = false;
	boolean bPreDefinedCol = false;
	/**
	 * Monitor used only for waiting until dataStream is non-null; page waits use this object's
	 * monitor instead. getPage and getFastPassPage wait on it while holding this object's monitor.
	 */
	private final Object dataStreamLock = new Object();

	Hashtable subReports;
	private int parallelBufCount = 0;
	/**
	 * For each parallel buffer group in order of arrival, parallellength holds its number of
	 * cursors and parallelPos holds the buffers index of its first cursor; -1 marks an unused
	 * entry. setDbBuffer grows both arrays by 10 when the group count passes their length, and
	 * isMain reads entry 0.
	 */
	int[] parallellength = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	int[] parallelPos = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	private Vector errSubReports = new Vector();

	/** 创建form实例的类 **/
	private FormCreator formCreator = null;

	/**
	 * Supplies the resource store handed to the data stream and to each buffer made by
	 * createBufferCursor, as well as the layout type and the precision flag.
	 */
	private LayoutRunTimeInfo layoutInfo = new LayoutRunTimeInfo();

	/**
	 * 导出时的一些信息
	 */
	private ExportTimeInfo exportTimeInfo = null;

	private RuntimeColMapPool colMapPool;

	private LinkReportKey linkReportKey = null;

	private Hashtable<JRObjectResult, TOCNode> tocNodesTable = new Hashtable<JRObjectResult, TOCNode>();

	private Hashtable<Integer, INLSMap> inlsMaps = null;

	@Override
	public boolean isFastPass() {
		return bFastPass;
	}

	public void setFastPass(boolean isFast) {
		bFastPass = isFast;
	}

	@Override
	public boolean isPreDefinedCol() {
		return bPreDefinedCol;
	}

	@Override
	public void setPreDefinedCol(boolean isPreDefinedCol) {
		this.bPreDefinedCol = isPreDefinedCol;
	}

	/**
	 * Registers the main engine in the next slot, which is subCount at the time of the call and so
	 * 0 when it is the first engine added. Its filter-control targets are always stored under key
	 * 0, the key subIdxOf falls back to.
	 */
	public void addReportEngine(JReportEngine mainEng) {
		if (vAllocatedComms == null)
			vAllocatedComms = new Vector();
		vAllocatedComms.addElement(this);
		subEngines.addElement(mainEng);
		subCount++;
		preDealFilterControl(mainEng, 0);
		singleThread = mainEng.getReportEngineEnv().isSingleThread();

	}

	/**
	 * Compares hash codes from the last slot down to slot 1 only, so the main engine and an engine
	 * not registered here both yield 0. Example: with engines in slots 0 to 3, passing the engine
	 * of slot 2 returns 2.
	 */
	public int getEngineIndex(JReportEngine Eng) {
		int size = subEngines.size();
		for (int i = size - 1; i > 0; i--) {
			if (Eng.hashCode() == (subEngines.elementAt(i)).hashCode()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Maps a slot to the slot whose template tables it shares: component engines map to their
	 * owning report (initSectionObject), and extra parallel cursors map to the first cursor of
	 * their group.
	 */
	Hashtable tplIndex = new Hashtable();

	/**
	 * -1 when the slot owns its template tables.
	 */
	public int getTplIndex(int pidx) {
		Integer i = (Integer) tplIndex.get(new Integer(pidx));
		if (i != null)
			return i.intValue();
		else
			return -1;
	}

	public JetRptReport getReportPanel(int subIdx) {
		return subEngines.elementAt(subIdx).getReport();
	}

	public JReportEngine getReportEngine(int subIdx) {
		return subEngines.elementAt(subIdx);
	}

	/**
	 * Maps the record model of a writable copy made in setDbBuffer to the model of the cursor it
	 * was built from.
	 */
	private Hashtable originalRecordModels = new Hashtable();

	public JRecordModel getOriginalRM(JRecordModel rm) {
		return (JRecordModel) originalRecordModels.get(rm);
	}

	/**
	 * Keeps a copy of descriptor 0, then copies only descriptors with a non-empty name,
	 * renumbering them from 1 so that column indexes stay dense. Example: names A, "", B, null, C
	 * give A with its index unchanged, B as 1 and C as 2. The input must hold at least one
	 * descriptor.
	 */
	private Vector namedColDescs(DbColDesc descs[]) {
		Vector ret = new Vector();
		ret.addElement(new DbColDesc(descs[0]));
		int cIdx = 1;
		for (int i = 1; i < descs.length; i++) {
			String name = descs[i].getColName();
			if (name != null && name.length() > 0) {
				DbColDesc dc = new DbColDesc(descs[i]);
				dc.setColIndex(cIdx++);
				ret.addElement(dc);
			}
		}
		return ret;
	}

	/**
	 * Gives a new array of new DbColDesc objects built one per source descriptor, in the same
	 * order.
	 */
	private DbColDesc[] copyColDescs(DbColDesc descs[]) {
		DbColDesc ret[] = new DbColDesc[descs.length];
		for (int i = 0; i < descs.length; i++) {
			ret[i] = new DbColDesc(descs[i]);
		}
		return ret;
	}

	/**
	 * Decides the column layout of the writable buffer that setDbBuffer puts in front of an
	 * engine's cursor; null means the cursor is stored as it is. A JSubReportEngine that is not a
	 * JCompEngine always gets null, and only a JCompEngine contributes formulas. With formulas,
	 * the layout is the named source columns plus one column per distinct formula name. Without
	 * formulas, a copy of the named columns is returned only in the cases tested further down.
	 */
	private RecordModelInfo buildRecordModelInfo(JReportEngine curEng,
			JetRptReport mainReport, JetRptDataContainer dataContainer,
			JRecordModel rmodel, boolean bSortByServer, int groupIndex) {
		RecordModelInfo ret = null;
		Hashtable sectionQ = null;
		FormulaQueue formulaQueue = null;
		JSubReportEngine subEng = null;
		if (curEng instanceof JCompEngine)
		{
			subEng = (JSubReportEngine) curEng;
			formulaQueue = ((JCompEngine) subEng).getFormulaQueue();
		} else if (curEng instanceof JSubReportEngine) {
			return null;
		}
		Vector containQ = null;
		if (formulaQueue != null) {
			sectionQ = formulaQueue.getSectionQueue();
			containQ = formulaQueue.getContainerQueue();
		}
		// Keyed by formula name, so a formula that appears in several sections, or in both queues,
		// becomes a single column. The descriptor of the first occurrence is used, and its name is
		// set to the formula name.
		Hashtable pageLevelF = new Hashtable();
		if ((sectionQ != null && sectionQ.size() > 0)
				|| (containQ != null && containQ.size() > 0)) {
			if (sectionQ != null) {
				Enumeration e = sectionQ.keys();
				while (e.hasMoreElements()) {
					Vector curSecFormula = (Vector) sectionQ.get(e
							.nextElement());
					if (curSecFormula != null) {
						for (int i = 0; i < curSecFormula.size(); i++) {
							JetRptFormula f = (JetRptFormula) curSecFormula
									.elementAt(i);
							String fn = f.getName();
							DbColDesc desc = (DbColDesc) pageLevelF.get(fn);
							if (desc == null) {
								desc = f.getColDesc();
								desc.setColName(fn);
								pageLevelF.put(fn, desc);
							}
						}
					}
				}
			}
			if (containQ != null) {
				for (int i = 0; i < containQ.size(); i++) {
					JetRptFormula f = (JetRptFormula) containQ.elementAt(i);
					String fn = f.getName();
					DbColDesc desc = (DbColDesc) pageLevelF.get(fn);
					if (desc == null) {
						desc = f.getColDesc();
						desc.setColName(fn);
						pageLevelF.put(fn, desc);
					}
				}
			}
			// Example: 3 named source columns with indexes 0 to 2 and 2 distinct formulas give 5
			// descriptors. The formulas take indexes 3 and 4 in the Hashtable's enumeration order
			// rather than in queue order.
			Vector v = namedColDescs(rmodel.getColDescs());
			int existSize = v.size();
			DbColDesc allDesc[] = new DbColDesc[pageLevelF.size() + existSize];
			for (int i = 0; i < existSize; i++) {
				allDesc[i] = (DbColDesc) v.elementAt(i);
			}
			Enumeration e = pageLevelF.keys();
			while (e.hasMoreElements()) {
				allDesc[existSize] = (DbColDesc) pageLevelF.get(e
						.nextElement());
				allDesc[existSize].setColIndex(existSize++);
			}
			ret = new RecordModelInfo(allDesc);
		}
		else if (!bFastPass || !mainReport.noTempFile.get()) {
			// Any one of these makes a copy possible: no container, a container not placed
			// directly in the report body, a non-component engine, a component whose main engine
			// does not map to slot 0 in getEngineIndex, or data not sorted by the server.
			if (dataContainer == null
					|| !(dataContainer.getParent() instanceof JetRptReportBody)
					|| subEng == null
					|| getEngineIndex(subEng.getMainEngine()) != 0
					|| !bSortByServer) {
				// Even then, the first buffer of a run keeps the engine's cursor when the server
				// sorts: with buffers empty and bSortByServer true, the result stays null.
				if (buffers.size() != 0 || !bSortByServer) {
					Vector v = namedColDescs(rmodel.getColDescs());
					int existSize = v.size();
					DbColDesc allDesc[] = new DbColDesc[existSize];
					for (int i = 0; i < existSize; i++) {
						allDesc[i] = (DbColDesc) v.elementAt(i);
					}
					ret = new RecordModelInfo(allDesc);
				}
			}
		}
		if (JRLog.isAd()) {
			JRLog.print(" ret ===========" + ret);
		}
		return ret;
	}

	/**
	 * Adds each referenced column name, upper-cased, to allV unless it is already there, so the
	 * comparison ignores case; a null refV adds nothing.
	 */
	private void addUpperRefColumns(Vector allV, Vector refV) {
		if (refV != null) {
			String sRefCol = null;
			for (int i = 0; i < refV.size(); i++) {
				sRefCol = ((String) refV.elementAt(i)).toUpperCase();
				if (!allV.contains(sRefCol)) {
					allV.add(sRefCol);
				}
			}
		}
	}

	/**
	 * Adds the descriptor only when its upper-cased name is one of the referenced fields and has
	 * not been added before; vAllColumn collects the upper-cased names already taken.
	 */
	private void addRefColumn(DbColDesc dbCouDesc, Vector vAllRefFld,
			Vector vAllColumn, Vector vDbColDesc) {
		String sRefCol = dbCouDesc.getColName().toUpperCase();
		if (vAllRefFld.contains(sRefCol)) {
			if (!vAllColumn.contains(sRefCol)) {
				vDbColDesc.add(dbCouDesc);
				vAllColumn.add(sRefCol);
			}
		}
	}

	/**
	 * Maps the buffers index of each extra cursor in a parallel group to the index of the group's
	 * first cursor.
	 */
	Hashtable refDatabufferIndex = new Hashtable();

	/**
	 * -1 when the index is not an extra parallel cursor.
	 */
	public int getRefDatabufferIndex(int didx) {
		Integer i = (Integer) refDatabufferIndex.get(new Integer(didx));
		if (i != null)
			return i.intValue();
		else
			return -1;
	}

	/**
	 * The shorter overloads pass null for the missing parallel buffer and container, and -1 for
	 * the group index.
	 */
	public void setDbBuffer(JDbBufferCursor dbbuffer, boolean bSortByServer) {
		setDbBuffer(dbbuffer, bSortByServer,
				(JParallelDbBuffer) null, (JetRptDataContainer) null);
	}

	public void setDbBuffer(JDbBufferCursor dbbuffer, boolean bSortByServer,
			JParallelDbBuffer parallelBuffer) {
		setDbBuffer(dbbuffer, bSortByServer, parallelBuffer,
				(JetRptDataContainer) null);
	}

	public void setDbBuffer(JDbBufferCursor dbbuffer, boolean bSortByServer,
			JParallelDbBuffer parallelBuffer, JetRptDataContainer rptdataContainer) {
		setDbBuffer(dbbuffer,bSortByServer,parallelBuffer,rptdataContainer, -1);
	}

	/**
	 * Cursors stored exactly as the data engine supplied them. clearMem and clearForReusing leave
	 * these unclosed and close only the copies made here.
	 */
	private Vector buffersFromEngine = new Vector(3);

	/**
	 * Stores the cursor for a slot and keeps the slot vectors aligned. A new slot is filled when
	 * there are fewer buffers than slots, and a FakeDbBufferCursor placeholder is replaced when a
	 * real cursor arrives for its slot. Otherwise only the original models of parallel branches
	 * are recorded. The first call also creates the main stream and the first page, and every call
	 * ends by making sure subRoots has a vector for the slot.
	 */
	public void setDbBuffer(JDbBufferCursor dbbuffer, boolean bSortByServer,
			JParallelDbBuffer parallelBuffer, JetRptDataContainer rptdataContainer, int groupIndex) {

		JReportEngine lastEng = null;
		int subIdx;
		// The slot comes from the container's runtime instance name; without a container it is the
		// slot of the last registered engine.
		if (rptdataContainer != null) {
			subIdx = getSubIdx(rptdataContainer);
			lastEng = this.subEngines.elementAt(subIdx);
		} else {
			lastEng = getLastJREngine();
			subIdx = this.subEngines.indexOf(lastEng);
		}
		JetRptReport mainReport = getReportPanel(0);
		JetRptDataContainer dataContainer = rptdataContainer;
		// The container matters only for component engines; for any other engine
		// buildRecordModelInfo sees null.
		if (!(lastEng instanceof JCompEngine)) {
			dataContainer = null;
		}
		// Fewer buffers than registered slots means the last registered engine has no cursor yet.
		// Example: after addReportEngine and one initSubReport, subCount is 2, so with one buffer
		// stored this call adds the second.
		boolean bNeedNewSub = buffers.size() < subCount;
		int[] nameIdxs = null;
		JDbBufferCursor[] buffs = null;
		// Slot of the last registered engine, used as the base for the extra sub streams of a
		// parallel group further down.
		int startPos = subCount - 1;
		boolean isParallel = (parallelBuffer != null);
		// 用真实数据的缓冲游标替换之前占位的FakeDbBufferCursor
		boolean bNeedReplaceFakeBuffer = !bNeedNewSub && getDbBuffer(subIdx) instanceof FakeDbBufferCursor && dbbuffer != null;

		// The slot already has a real cursor. For a parallel buffer, each branch cursor's model is
		// only mapped back to the model it was made from.
		if (!bNeedNewSub && !bNeedReplaceFakeBuffer) {
			if (isParallel) {
				JDbBufferCursor[] tempbuffs = null;

				try {
					nameIdxs = parallelBuffer.getAllIndex();
					tempbuffs = parallelBuffer.getBuffers();
				} catch (DSException dse) {
					if (JRLog.isError(1))
						JRLog.error(1, dse);
					fault(dse);
				}

				for (int i = 0; i < tempbuffs.length; i++) {
					getDbBuffer(nameIdxs[i], lastEng);
					originalRecordModels.put(
							getDbBuffer(nameIdxs[i], lastEng).getRecordModel(),
							tempbuffs[i].getRecordModel());
				}

			}
		} else {
			if (dbbuffer != null) {
				// Chart platforms keep the data engine's cursor unwrapped.
				if(!(dataContainer instanceof JetRptChartPlatform)){
					JRecordModel rmodel = dbbuffer.getRecordModel();
					RecordModelInfo rmInfo = buildRecordModelInfo(lastEng,
							mainReport, dataContainer, rmodel, bSortByServer,groupIndex);
					if (rmInfo != null) {
						// The leaf-group list is cloned onto the new model only when other buffers
						// already exist; the first buffer's layout carries none.
						if (buffers.size() != 0) {
							LeafGroupList ls = (LeafGroupList) rmodel
									.getGroupable();
							if (ls != null) {
								rmInfo.setGroupable((LeafGroupList) ls.clone());
							}
						}

						// The engine cursor is replaced by a new writable cursor with the chosen
						// layout, and the new model is remembered in originalRecordModels for
						// getOriginalRM.
						dbbuffer = createBufferCursor(rmInfo, dbbuffer);
						originalRecordModels
								.put(dbbuffer.getRecordModel(), rmodel);
					} else {
						buffersFromEngine.addElement(dbbuffer);
					}
					
				}else{
					buffersFromEngine.addElement(dbbuffer);
				}
				// Replacing keeps the placeholder's position; appending relies on buffers growing
				// in slot order.
				if (bNeedReplaceFakeBuffer) {
					buffers.setElementAt(dbbuffer, subIdx);
				} else {
					buffers.addElement(dbbuffer);
				}
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 6300076, new Object[] { buffers, dbbuffer });
				}
			} else {
				// No cursor yet: a FakeDbBufferCursor holds the slot so that later indexes stay
				// aligned, and a later call with a real cursor for this slot replaces it.
				if (!isParallel) {
					FakeRecordModel recordModel = new FakeRecordModel();
					FakeDbBufferCursor dumyDbBuffer = new FakeDbBufferCursor(recordModel);
					buffers.addElement(dumyDbBuffer);
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, 6300076, new Object[] { buffers, dumyDbBuffer });
					}
				} else {
					// Each cursor of the parallel group gets its own writable buffer, with a
					// copied column layout and a cloned leaf-group list.
					parallelBufCount += 1;
					JDbBufferCursor[] tempbuffs = null;

					try {
						nameIdxs = parallelBuffer.getAllIndex();
						tempbuffs = parallelBuffer.getBuffers();
					} catch (DSException dse) {
						if (JRLog.isError(1))
							JRLog.error(1, dse);
						fault(dse);
					}
					buffs = new JDbBufferCursor[tempbuffs.length];
					for (int i = 0; i < tempbuffs.length; i++) {

						JRecordModel rmodel = tempbuffs[i].getRecordModel();
						RecordModelInfo rmInfo = new RecordModelInfo(
								copyColDescs(rmodel.getColDescs()));
						LeafGroupList ls = (LeafGroupList) rmodel
								.getGroupable();
						rmInfo.setGroupable((LeafGroupList) ls.clone());

						buffs[i] = createBufferCursor(rmInfo, dbbuffer);
						originalRecordModels
								.put(buffs[i].getRecordModel(), rmodel);
					}
					int iSize = buffs.length;

					// Position in buffers where the group's first cursor lands.
					int firstPos = buffers.size();
					// Both arrays grow by 10 once the group count passes their length; the added
					// entries start at 0.
					if(parallelBufCount>(parallellength.length)) {
						int newLen = parallellength.length + 10;
						int[] tempLen = new int[newLen];
						int[] tempPos = new int[newLen];
						System.arraycopy(parallellength, 0, tempLen, 0, parallellength.length);
						System.arraycopy(parallelPos, 0, tempPos, 0, parallelPos.length);
						parallellength = tempLen;
						parallelPos = tempPos;
					} 
					// Example: a first group of 3 cursors arriving when buffers already holds 1
					// gives parallellength[0] = 3 and parallelPos[0] = 1.
					parallellength[parallelBufCount - 1] = iSize;
					parallelPos[parallelBufCount - 1] = firstPos;

					for (int i = 0; i < iSize; i++) {
						// Branch i is found later under the key "nameIdx.engineHash" and gets slot
						// subCount + i - 1, so the first branch takes the slot its engine already
						// has. Example: subCount 2 and three branches give slots 1, 2 and 3, and
						// subCount becomes 4.
						subNameIndex.put(
								nameIdxs[i] + "." + lastEng.hashCode(),
								new Integer(subCount + i - 1));
						buffers.addElement(buffs[i]);

						// Branches after the first share templates and reference data with the
						// first cursor of the group.
						if(i > 0) {
							tplIndex.put(new Integer(firstPos + i),new Integer(firstPos));
							refDatabufferIndex.put(new Integer(firstPos + i),new Integer(firstPos));
						}
					}
					subCount = subCount + iSize - 1;
				}
			}
		}

		// Only the first call creates the main stream. It is published under dataStreamLock, and
		// notifyAll wakes readers waiting in getPage, getFastPassPage and getOnDemandPage.
		if (dataStream == null) {
			synchronized (dataStreamLock) {
				dataStream = new JDataStream(this, id,
						mainReport.iNResultBufferSize);
				dataStream.setCacheZip(cacheZip);
				dataStream.setResourceStore(layoutInfo.getResourceStore());
				dataStreamLock.notifyAll();
			}
			dataStream.setID(id);
			dataStreams.addElement(dataStream);
			// The first page gets number pageSeq, which is 1 on a fresh run, and pageSeq moves on
			// by one.
			curPage = new DSPage(dataStream, pageSeq++);
			curTemplates = (Hashtable) templateKeyTables.lastElement();
			// getDataStream waits on this object rather than on dataStreamLock, so it needs its
			// own notification.
			if (!singleThread) {
				synchronized (this) {
					try {
						notifyAll();
					} catch (JRInterruptedException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2300027);
						}
						throw e;
					} catch (Exception e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					}
				}
			}
		} else if (bNeedNewSub) {
			dataStreams.addElement(new JSubStream(this, subIdx));
		} else if (bNeedReplaceFakeBuffer) {
			dataStreams.setElementAt(new JSubStream(this, subIdx), subIdx);
		}

		// For branches 1 and up of a new parallel group, the same engine, the same template tables
		// and a new sub stream are appended, so every slot vector gains one entry per branch.
		if (isParallel && bNeedNewSub && buffs != null) {
			int iSize = buffs.length;
			for (int i = 1; i < iSize; i++) {
				this.subEngines.addElement(lastEng);
				templateLists.addElement(templateLists.lastElement());
				templateKeyTables.addElement(templateKeyTables
						.lastElement());
				JSubStream compStream;
				compStream = new JSubStream(this, startPos + i);
				dataStreams.addElement(compStream);
			}
		}

		// Makes sure subRoots holds a vector for this slot, padding earlier positions with null.
		addSubRoot(subIdx, null);
	}

	/**
	 * Adds header info and template tables for the main report. They go to the next position of
	 * headerInfos and templateLists, which is 0 only when nothing has been indexed before.
	 */
	public void createMainReportInfo() {
		JetRptReport mainReport = getReportPanel(0);
		addReportHeaderInfo(mainReport);
	}

	/**
	 * Fills the slot of the last registered engine with the caller's placeholder cursor when that
	 * slot has none, and creates the main stream on first use, like setDbBuffer. Unlike
	 * setDbBuffer, it signals dataStreamLock only in fast-pass mode, and it uses notify, which
	 * wakes a single waiter.
	 */
	public void initDataStream(FakeRecordModel recordModel, FakeDbBufferCursor dumyDbBuffer) {
		boolean bNeedNewSub = buffers.size() < subCount;
		JReportEngine lastEng = getLastJREngine();
		JetRptReport report = lastEng.getReport();
		if (bNeedNewSub) {
			buffers.addElement(dumyDbBuffer);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300077, new Object[] { dumyDbBuffer });
			}
		}
		if (dataStream == null) {
			synchronized (dataStreamLock) {
				dataStream = new JDataStream(this, id,
						report.iNResultBufferSize);
				if (bFastPass) {
					dataStreamLock.notify();
				}
				dataStream.setCacheZip(cacheZip);
				dataStream.setResourceStore(layoutInfo.getResourceStore());
			}
			dataStream.setID(id);
			dataStreams.addElement(dataStream);
			curPage = new DSPage(dataStream, pageSeq++);
			curTemplates = (Hashtable) templateKeyTables.lastElement();
			if (!singleThread) {
				synchronized (this) {
					try {
						notify();
					} catch (JRInterruptedException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2300027);
						}
						throw e;
					} catch (Exception e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					}
				}
			}
		} else if (bNeedNewSub) {
			dataStreams.addElement(new JSubStream(this, subEngines.size() - 1));
		}
	}

	/**
	 * Looks up the stream that setDbBuffer registered for a parallel branch under
	 * "branchIdx.engineHash".
	 */
	public DSDataStreamable getCurDataStreamNoLock(int branchIdx,
			JReportEngine eng) {
		int idx = ((Integer) subNameIndex.get(branchIdx + "." + eng.hashCode()))
				.intValue();
		return (DSDataStreamable) dataStreams.elementAt(idx);
	}

	/**
	 * Falls back to the main stream when the container's name is not registered; templates that
	 * are not data containers map to slot 0.
	 */
	public DSDataStreamable getCurDataStreamNoLockTmp(
			DSTemplatible datacontainer) {
		int idx = getSubIdx(datacontainer);
		if (idx != -1) {
			return (DSDataStreamable) dataStreams.elementAt(idx);
		}
		return dataStream;
	}

	/**
	 * Same key scheme as getCurDataStreamNoLock, returning the branch's cursor.
	 */
	public JDbBufferCursor getDbBuffer(int branchIdx, JReportEngine eng) {
		int idx = ((Integer) subNameIndex.get(branchIdx + "." + eng.hashCode()))
				.intValue();
		return (JDbBufferCursor) buffers.elementAt(idx);
	}

	/**
	 * recordPageMap maps a slot to a table of record index to the first page showing that record,
	 * filled by recordPageOf in link mode. crosstabchartPageMap maps the report alias plus "__"
	 * plus an instance name to the first page holding that crosstab or chart.
	 */
	Hashtable recordPageMap = new Hashtable();
	Hashtable crosstabchartPageMap = new Hashtable();

	/**
	 * Resolves a link condition to a page number by scanning the target container's cursor. A null
	 * value with a named column gives -1 at once. The target name is qualified with the main
	 * report's runtime alias. An unknown name falls back to crosstabchartPageMap, then to 1 when
	 * the comparer names neither a value nor a column, and otherwise to -1. A found page is cached
	 * in linkComparerValues, so the comparer must have been registered by insertLinkedCondition.
	 */
	private Integer findLinkedPageNum(TargetDbValueComparer comparer)
			throws JRStopEngineException {
		if (comparer.getValue() == null && comparer.getColumnName() != null)
		{
			return new Integer(-1);
		}
		String linkTargetInstName = comparer.targetInstName;
		// a page already found for this comparer is reused
		if (((Integer) linkComparerValues.get(comparer)).intValue() != -1) {
			return (Integer) linkComparerValues.get(comparer);
		}
		if (this.buffers != null) {
			int subIdx = 0;
			if (linkTargetInstName != null) {

				// Example: alias R and target T form the key R__T, which matches the keys
				// recordPageOf writes.
				linkTargetInstName = this.getReportPanel(0)
						.getRuntimeReportAlias()
						+ "__" + linkTargetInstName;
				Object i = subNameIndex.get(linkTargetInstName);
				if (i == null) {
					if (this.crosstabchartPageMap
							.containsKey(linkTargetInstName)) {
						return (Integer) this.crosstabchartPageMap
								.get(linkTargetInstName);
					}
					if (comparer.getValue() == null
							&& comparer.getColumnName() == null) {
						return new Integer(1);
					}

					return new Integer(-1);
				}

				subIdx = ((Integer) i).intValue();
			}

			// Without a target name, slot 0 is searched.
			if (subIdx > -1) {
				Hashtable recordPage = (Hashtable) recordPageMap
						.get(new Integer(subIdx));
				if (recordPage != null && recordPage.size() > 0) {
					JDbBufferCursor cursor = (JDbBufferCursor) this.buffers
							.get(subIdx);
					try {
						// A return of 2 from isNoRecord skips the scan, which then ends with -1.
						if (cursor.isNoRecord() == 2) {
						} else {

							JRecord record = null;
							record = cursor.createRecord();
							cursor.beforeFirst();
							// no column name: the first record that was laid out on a page
							if (comparer.getColumnName() == null) {
								while (cursor.next()) {
									int recordIndex = cursor.getPosition();
									record.setRecordIndex(recordIndex);
									record.refresh(false);
									Integer pageNo = (Integer) recordPage
											.get(new Integer(record
													.getPosition()));
									if (pageNo != null) {
										linkComparerValues.put(comparer,
												pageNo);
										return pageNo;
									}
								}
								// with a column name the record has to match the comparer
							} else {
								// The column name is translated to its runtime name, and the
								// translation is written into the comparer itself, so later calls
								// use it directly.
								ContainerRuntimeNameMap bltomapMap = getRuntimeColMapPool()
										.getContainerMap(
												comparer.targetInstName);
								if (bltomapMap != null) {

									String mappingname = bltomapMap
											.getRuntimeColumnName(null,
													comparer.getColumnName());
									if (mappingname != null)
										comparer.columnName = mappingname;
								}

							// Records are read in cursor order, so the earliest matching record
							// that was laid out decides the page.
							while (cursor.next()) {
								int recordIndex = cursor.getPosition();
								record.setRecordIndex(recordIndex);
								record.refresh(false);
								if (comparer.compare(record)) {
									Integer pageNo = (Integer) recordPage
											.get(new Integer(record
													.getPosition()));
									if (pageNo != null) {
										linkComparerValues.put(comparer,
												pageNo);
										return pageNo;
									}
								}
							}
						}
						}

					} catch (DSException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					} catch (SQLException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					}
				}
			}
		}
		return new Integer(-1);
	}

	/**
	 * Uses the first buffer's size unless the main engine reports no record; any exception is
	 * logged and 0 is returned.
	 */
	public int getRecNum() {
		int recNum = 0;
		try {
			recNum = this.getReportEngine(0).isNoRecord() ? 0
					: ((JDbBufferCursor) buffers.firstElement()).size();
		} catch (Exception dse) {
			if (JRLog.isError(2)) {
				JRLog.error(2, dse);
			}
		}

		return recNum;
	}

	/**
	 * In link mode, appending a section or the report body records the pages of its descendant
	 * sections, rows, crosstabs and charts; the appended object itself is not recorded.
	 */
	public void append(JRObjectResult object) {
		Vector v = curPage.getChildren();
		v.addElement(object);
		object.setParent(curPage);
		if (this.linkComm) {
			if (object instanceof DSSection) {
				this.recordPagesRecursively((DSContainer) object);
			} else if (object.getObjectType() == DSTemplatible.REPORT_BODY) {
				this.recordPagesRecursively((DSContainer) object);
			}
		}
	}

	public void removeAllChildrenInPage() {
		if (curPage != null) {
			curPage.removeAll();
		}
	}

	/**
	 * Records the current page number for a container's record under the slot of its data stream,
	 * keeping the first page if the record appears again. Crosstabs and charts record their
	 * qualified instance name instead, and any other container is ignored. The per-slot table is
	 * created even when the section or row has no record.
	 */
	private void recordPageOf(DSContainer container) {
		JRecord record = null;
		int subIdx = -1;
		if (container instanceof DSSection) {
			DSSection dsSection = (DSSection) container;
			record = (JRecord) dsSection.getSynRecord();
			subIdx = dsSection.getDataStream().getSubIndex();
		} else if (container instanceof DSTableRow) {
			DSTableRow dsTableRow = (DSTableRow) container;
			record = (JRecord) dsTableRow.getSynRecord();
			subIdx = dsTableRow.getDataStream().getSubIndex();
		} else if (container instanceof DSCrossTab
				|| container instanceof DSChartPlatform) {
			String instName = this.getReportPanel(0).getRuntimeReportAlias()
					+ "__" + container.getJetObjInstName();
			if (!this.crosstabchartPageMap.containsKey(instName)) {
				this.crosstabchartPageMap.put(instName, new Integer(curPage
						.getPageNum()));
			}
			return;
		} else {
			return;
		}
		Integer mapKey = new Integer(subIdx);
		Hashtable recordPage = (Hashtable) this.recordPageMap.get(mapKey);
		if (recordPage == null) {
			recordPage = new Hashtable();
			this.recordPageMap.put(mapKey, recordPage);
		}
		if (record != null) {
			Integer recordKey = new Integer(record.getRecordIndex());
			if (recordPage.get(recordKey) == null) {
				recordPage.put(recordKey, new Integer(curPage.getPageNum()));
			}
		}
	}

	/**
	 * Depth-first over every DSContainer descendant, recording each one before its own children.
	 */
	private void recordPagesRecursively(DSContainer container) {
		Vector sons = container.getChildren();
		for (int i = 0; i < sons.size(); i++) {
			JRObjectResult son = (JRObjectResult) sons.get(i);
			if (son instanceof DSContainer) {
				this.recordPageOf((DSContainer) son);
				this.recordPagesRecursively((DSContainer) son);
			}
		}
	}

	/**
	 * Pushes report footer sections toward the bottom of the page. Children are walked from last
	 * to first: page footers are passed over, and the first section that is neither kind of footer
	 * ends the walk. For each report footer, y is reduced by its height when it is visible and not
	 * underlay, and the footer moves to y only if that is lower than where it is. The walk stops
	 * after firstToBottomRF. Example: pageYPos 1000 and one visible report footer of height 100 at
	 * y 700 move that footer to 900.
	 */
	public void RFToBottom(int pageYPos, JetRptSection firstToBottomRF) {
		int y = pageYPos;
		Vector v = curPage.getChildren();
		for (int i = v.size() - 1; i >= 0; i--) {
			JRObjectResult child = (JRObjectResult) v.elementAt(i);
			if (child instanceof DSSection) {
				JetRptSection sec = (JetRptSection) ((DSSection) child)
						.getTemplate();
				if (!(sec instanceof JetRptPageFooterPanel)) {
					if (!(sec instanceof JetRptReportFooterPanel)) {
						return;
					} else {
						if (!sec.getInvisible(child) && !sec.getUnderlay(child)) {
							y -= ((DSSection) child).getHeight();
						}
						if (y > ((DSSection) child).getY()) {
							((DSSection) child).setY(y);
						}
						if (sec == firstToBottomRF) {
							return;
						} else {
							continue;
						}
					}
				}
			}
		}

	}

	/**
	 * Removes page footers that are suppressed on the last page and returns their total visible
	 * height. A footer's bFSuppressInLastPage flag chooses between its per-object
	 * getSuppressInLastPage result and its bNSuppressInLastPage value. Later page footers move
	 * down by the height removed so far. Example: a suppressed footer of height 40 followed by a
	 * kept footer at y 900 returns 40 and moves the kept footer to 940.
	 */
	public int checkSuppLastPage() {
		int y = 0;
		Vector v = curPage.getChildren();
		for (int i = 0; i < v.size(); i++) {
			JRObjectResult child = (JRObjectResult) v.elementAt(i);
			if (child instanceof DSSection) {
				JetRptSection footer = (JetRptSection) ((DSSection) child)
						.getTemplate();
				if (footer instanceof JetRptPageFooterPanel) {
					if (((JetRptPageFooterPanel) footer).bFSuppressInLastPage
							? ((JetRptPageFooterPanel) footer).getSuppressInLastPage(child)
							: ((JetRptPageFooterPanel) footer).bNSuppressInLastPage) {
						if (!footer.getInvisible(child)
								&& !footer.getUnderlay(child)) {
							y += ((DSSection) child).getHeight();
						}

						// Removing shifts the next child into this index, so i is stepped back to
						// visit it.
						v.removeElement(child);
						i--;
					} else if (y > 0) {
						((DSSection) child).setY(y + ((DSSection) child).getY());
					}
				}
			}
		}
		return y;
	}

	/**
	 * Number the next DSPage gets; isCurEngineFinished sets it to -1 once the final count is
	 * settled.
	 */
	private int pageSeq = 1;

	/**
	 * Wait loops time out after this many milliseconds, so beStopping and finish are rechecked
	 * even when no notify arrives.
	 */
	private static final long WAIT_TIME = 300;

	/**
	 * Set by indexTemplatesOf when a detail panel of the last indexed report can be recycled.
	 */
	private boolean cacheSection;

	/**
	 * PauseTool.pause runs before pageCount is raised, and raising pageCount is what lets getPage
	 * return the page.
	 */
	private void pausePageBreak() {
		PauseTool.pause(pageCount, "break page in JCommunicator");
		pageCount++;
	}
	
	/**
	 * Hands the current page to the stream before pausePageBreak raises pageCount, so a reader
	 * that sees the new count finds the page already stored. In pipe mode, a dirty page is marked
	 * ignored and its number noted before curPage is replaced. notifyAll then wakes readers
	 * waiting on this object.
	 */
	synchronized public void breakPage() {
		if(!bFastPass)
		{
			dataStream.addPage(curPage);
		}
		else
		{
			dataStream.addFastPassPage(curPage);
		}
		pausePageBreak();
		if (isPipe && curPage.isDirty()) {
			curPage.setIgnore(true);
			ignoredPages.addElement(getCurPageNum());
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5300060, new Object[] { new Integer(pageCount), this });
		}
		curPage = new DSPage(dataStream, pageSeq++);

		notifyAll();

	}

	/**
	 * Variant for a page built by the caller: curPage is left as it is and no new page is started,
	 * but pageCount still rises.
	 */
	synchronized public void breakPage(DSPage page) {
		if(!bFastPass)
		{
			dataStream.addPage(page);
		}
		else
		{
			dataStream.addFastPassPage(page);
		}
		pausePageBreak();
		if (isPipe && page.isDirty()) {
			page.setIgnore(true);
			ignoredPages.addElement(page.getPageNum());
		}
		notifyAll();

	}

	/**
	 * Afterwards getCurPageNum reports 1.
	 */
	public void removeBlankPage() {
		if (curPage != null) {
			curPage.removeAll();
		}
		curPage = null;
	}

	/**
	 * Ends the run in a fixed order. In pipe mode, each ignored page is first sent to every
	 * refresh listener, from the highest index down. Writable buffers and the main stream are then
	 * finished before finish is set and waiters are woken, and finished listeners are called last.
	 * dataStream must exist by this point.
	 */
	synchronized public void finish() {
		if (isPipe) {
			ignoredPages.trimToSize();
			if (refresh != null && ignoredPages.size() > 0) {
				int[] pages = ignoredPages.getAllElements();
				for (int i = pages.length; --i >= 0;) {
					Enumeration e = refresh.elements();
					while (e.hasMoreElements()) {
						((EngineRefreshListener) e.nextElement())
								.refresh(pages[i]);
						ignoredPages.removeElement(pages[i]);
					}
				}
			}
		}
		curPage = null;
		engineDone = true;
		int size = buffers.size();
		for (int i = 0; i < size; i++) {
			JDbBufferCursor buff = (JDbBufferCursor) buffers.elementAt(i);
			if (buff instanceof JDbBufferWriteAbleCursor)
				((JDbBufferWriteAbleCursor) buff).finish();
		}
		dataStream.finish();
		finish = true;
		notifyAll();
		if (isPipe && finished != null) {
			Enumeration e = finished.elements();
			while (e.hasMoreElements()) {
				((FinishedListener) e.nextElement()).finished();
			}
		}
		if (JRLog.isAd()) {
			JRLog.print("Record engine finish!");

		}
	}

	/**
	 * 等待所有linked报表的引擎结束
	 */
	protected void waitLinkedRptEnginesFinished() {
		// The linked communicators' waitFinished only logs when their stream engine or report
		// engine is missing.
		if (this.linkComms != null) {
			int size = this.linkComms.size();
			for (int i = 0; i < size; i++) {
				JCommunicator comm = (JCommunicator) this.linkComms.elementAt(i);
				comm.waitFinished();

			}
		}

	}

	/**
	 * Delegates to the stream engine's report engine; when either is missing, the failure is only
	 * logged and the call returns at once.
	 */
	@Override
	public void waitFinished() {
		if (streamEngine != null) {
			JReportEngine rptEngine = streamEngine.rptEngine;

			if (rptEngine != null) {
				rptEngine.waitFinished();
			} else {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300028);
				}
			}
		} else {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300029);
			}
		}
	}

	/**
	 * Builds header info from the report's settings and appends it to headerInfos, then indexes
	 * the report's templates, so header and template entries are added in step. The TOC is
	 * attached only when the main engine renders DHTML.
	 */
	private void addReportHeaderInfo(JetRptReport sub) {
		ReportHeaderInfo rptInfo = new ReportHeaderInfo();
		if(ReportEnv.ie() || sub.ie()) {
			rptInfo.setie(1);
		}
		rptInfo.background = sub.background.get();
		rptInfo.setEmbFonts(sub.fontNamess.toString());
		rptInfo.setExcelBufSize(sub.iNExcelBufferSize);
		rptInfo.setRowsPerSheet(sub.iNRowsPerSheet);
		rptInfo.setRootLabel(sub.sNRootLabel);
		rptInfo.setColWidthList(sub.sNColWidthList);
		rptInfo.setPreDefinedCol(sub.columned.get());
		if (sub.sheetName != null) {
			rptInfo.setExcelSheetName(sub.sheetName.get());
		}
		rptInfo.setPageBreakForExcel(((JetBoolean) sub.nameToProperty("NoPageBreak")).booleanValue());
		headerInfos.addElement(rptInfo);
		indexTemplates((JetRptReportPanel) sub);
		if (getReportEngine(0).isDHTML()) {
			rptInfo.setTOC(toc);
		}
		rptInfo.setRptDisplayName(sub.getDisplayName());
	}

	private void indexTemplates(JetRptReportPanel sub) {
		indexTemplatesOf(sub, false);
	}

	/**
	 * Gives every template object except report panels a short index in tree order and builds both
	 * lookups, index to template and template to index, appended as one new slot entry. Group
	 * panels also set the group number of their header and footer children to the count of group
	 * panels met earlier in the walk, so with two nested groups the outer ones get 0 and the inner
	 * ones 1. cacheSection is reset first, so it ends up describing the last report indexed.
	 */
	private void indexTemplatesOf(JetRptReportPanel sub,
			boolean isSubReport) {
		treeIterator.reset(sub, false);
		short index = 0;
		Hashtable template = new Hashtable();
		Hashtable theKeyTab = new Hashtable();
		short s;
		Short idxO;
		JetObject o;
		int level = 0;
		cacheSection = false;
		while ((o = (JetObject) treeIterator.next()) != null) {
			if (o instanceof DSTemplatible) {
				if (!(o instanceof JetRptReportPanel)) {
					if (o instanceof JRObjectTemplate) {
						((JRObjectTemplate) o).setTemplateIndex(index);
						s = index++;
						idxO = new Short(s);
						template.put(idxO, o);
						theKeyTab.put(o, idxO);
					} else if (o instanceof JetRptTemplatible) {
						((JetRptTemplatible) o).setTemplateIndex(index);
						s = index++;
						idxO = new Short(s);
						template.put(idxO, o);
						theKeyTab.put(o, idxO);
					} else if (o instanceof JetRptGroupPanel) {
						((JetRptGroupPanel) o).setTemplateIndex(index);
						s = index++;
						idxO = new Short(s);
						template.put(idxO, o);
						theKeyTab.put(o, idxO);
						Vector v = ((JetRptGroupPanel) o).getChildren();
						for (int i = 0; i < v.size(); i++) {
							Object child = v.elementAt(i);
							if (child instanceof JetRptGroupHeaderPanel) {
								((JetRptGroupHeaderPanel) child).iNGroupNumber = level;
							} else if (child instanceof JetRptGroupFooterPanel) {
								((JetRptGroupFooterPanel) child).iNGroupNumber = level;
							}
						}
						level++;
					}

					// Recycle status is computed once per detail panel; the refreshed flag keeps
					// later indexing from repeating it.
					if (o instanceof JetRptDetailPanel && !isSubReport) {
						JetRptDetailPanel detail = (JetRptDetailPanel) o;
						if (!detail.isRefreshed()) {
							DSObjectRecycler.setRecycleStatus(detail);
							detail.setRefreshed(true);
						}
						boolean cache = detail.canBeRecycled();
						if (cache) {
							cacheSection = true;
						}
					}

				}
			}
		}
		templateLists.addElement(template);
		templateKeyTables.addElement(theKeyTab);
	}

	public boolean getCacheSection() {
		return cacheSection;
	}

	/**
	 * These four vectors are indexed by slot, together with dataStreams, subEngines and subRoots.
	 */
	private Vector headerInfos = new Vector(3);
	private Vector buffers = new Vector(3);
	private Vector templateLists = new Vector(3);
	private Vector templateKeyTables = new Vector(3);
	/**
	 * Used by getPageFormat to convert page units to pixels; setResolution can change it.
	 */
	private int resolution = Unit.getResolution();

	@Override
	public ReportHeaderInfo getHeaderInfo(int subidx) {
		return (ReportHeaderInfo) headerInfos.elementAt(subidx);
	}

	@Override
	public Hashtable getTemplates(int subidx) {
		try {
			return (Hashtable) templateLists.elementAt(subidx);
		} catch (Exception e) {
			return new Hashtable();
		}
	}

	/**
	 * Returns null before the main stream exists, without waiting.
	 */
	public DSDataStreamable getDataStreamNoLock(int subidx) {
		if (dataStream == null) {
			return null;
		}
		return (DSDataStreamable) dataStreams.elementAt(subidx);
	}

	public DSDataStreamable getMainDataStream() {
		return dataStream;
	}

	@Override
	public DSDataStreamable getDataStream(DSDataStreamable ds, int branchIdx) {
		int idx = dataStreams.indexOf(ds);
		return (DSDataStreamable) dataStreams.elementAt(idx + branchIdx);
	}

	/**
	 * Waits on this object until the main stream exists or the run has finished, throwing
	 * JRStopEngineException if stopping is requested meanwhile. A missing dataStreams vector, as
	 * after clearMem, is logged before the lookup.
	 */
	@Override
	public synchronized DSDataStreamable getDataStream(int subidx)
			throws JRStopEngineException {
		while (dataStream == null && !finish) {
			if (beStopping) {
				throw new JRStopEngineException();
			}

			try {
				wait(WAIT_TIME);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027);
				}
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		if (null == dataStreams) {
			if (JRLog.isError(2)) {
				JRLog
						.error(2, 2300064, new Object[] { this });
				JRLog.error(2, new Exception("Invoke stack is:"));
			}

		}
		return (DSDataStreamable) dataStreams.elementAt(subidx);
	}

	/**
	 * Returns page idx (1-based) once it exists. It first waits on dataStreamLock for the stream,
	 * then on this object until pageCount passes idx, the run finishes, or stopping begins.
	 * Stopping before the page exists throws. A finished run that never reached idx logs and
	 * returns null, and a read failure marks the run failed and returns an empty page. Example:
	 * asking for page 3 while pageCount is 3 waits until the next breakPage raises the count to 4.
	 */
	@Override
	public synchronized DSPage getPage(int idx) throws JRStopEngineException {
		exportPageNumber = idx;
		DSPage ret = null;
		synchronized (dataStreamLock) {
			while (dataStream == null && !beStopping) {
				try {
					dataStreamLock.wait(WAIT_TIME);
				} catch (InterruptedException ie) {
					if (JRLog.isError(2)) {
						JRLog.error(2, ie);
					}
				}
			}
		}

		if (beStopping && pageCount <= idx) {
			throw new JRStopEngineException();
		}

		while (!finish && pageCount <= idx && !beStopping) {
			try {
				wait(WAIT_TIME);
			} catch (InterruptedException ie) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ie);
				}
			}
		}

		if (beStopping && pageCount <= idx) {
			throw new JRStopEngineException();
		}

		if (pageCount > idx) {
			try {
				ret = dataStream.getPage(idx);
			} catch (IOException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300065, new Object[] { new Integer(idx) }, e);
				}
				fault(e);
				ret = new DSPage(dataStream, idx);
			}
		} else {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300066, new Object[] { new Integer(idx), new Integer(pageCount) });
			}
		}

		// In pipe mode the page is flagged dirty when it was ignored or still has dirty groups.
		if (isPipe && ret != null) {
			ret.setBeDirty(isPageDirty(ret.getPageNum()));

		}

		return ret;
	}

	/**
	 * Like getPage, but for fast-pass pages. Stopping throws even when the page already exists,
	 * and the stream is asked for the page once the wait ends, without checking pageCount again.
	 * notifyAll afterwards wakes other threads waiting on this object.
	 */
	@Override
	public synchronized DSPage getFastPassPage(int pnum)
			throws JRStopEngineException {
		exportPageNumber = pnum;
		DSPage ret = null;
		synchronized (dataStreamLock) {
			while (dataStream == null && !beStopping) {
				try {
					dataStreamLock.wait(WAIT_TIME);
				} catch (InterruptedException ie) {
					if (JRLog.isError(2)) {
						JRLog.error(2, ie);
					}
				}
			}
		}

		if (beStopping) {
			throw new JRStopEngineException();
		}

		while (!finish && pageCount <= pnum && !beStopping) {
			try {
				wait(WAIT_TIME);
			} catch (InterruptedException ie) {
				JRLog.trace(2, ie);
			}
		}
		if (beStopping) {
			throw new JRStopEngineException();
		}

		ret = dataStream.getFastPassPage(pnum);

		notifyAll();
		
		return ret;
	}

	/**
	 * The page under construction also counts as in memory.
	 */
	public boolean isInMemory(int idx) {
		if (idx == curPage.getPageNum() || dataStream.isInMemory(idx)) {
			return true;
		}
		return false;
	}

	public void update(DSPage page) throws IOException {
		dataStream.update(page);
	}

    /**
     * marks that the last page has been generated
     *
     */
    public void lastPage(){
        lastPageSet = true;
    }
    /**
     * check if page is last page
     *
     */
    public boolean isLastPage(int pnum){
        // True for the last completed page or any later number once lastPage or finish has been
        // reached; for example, with pageCount 6, page numbers 5 and up qualify.
        if(pnum >= (pageCount - 1) && (lastPageSet || finish)){
            return true;
        }
        return false;
    }

	/**
	 * Block, index, blob and content access are not supported by this in-process communicator and
	 * always throw.
	 */
	@Override
	public InputStream getRecordBlock(int recordNum, int subidx) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	@Override
	public InputStream getIndexColumn(DbColDesc coldesc) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	@Override
	public InputStream getIndexColumn(int colIndex) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	@Override
	public InputStream getIndexPages(DbValue value) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	@Override
	public int getPageNum() {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300102, new Object[] { new Integer(pageCount) });
		}
		return pageCount - 1;
	}

	@Override
	public boolean isEngineFinished() {
		if (streamEngine != null) {
			JReportEngine rptEngine = streamEngine.rptEngine;

			if (rptEngine != null) {
				return rptEngine.isEngineFinished();
			} else {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300067);
				}
			}
		} else {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300068);
			}
		}
		return false;
	}

	/**
	 * Calls afterRun on every EngineListener1, walking from the end and passing over
	 * EngineErrorListener entries, then drops the list so this runs only once.
	 */
	void executeListener() {
		if (listeners != null) {
			int i = listeners.size();
			while (--i >= 0) {
				if (listeners.elementAt(i) instanceof EngineErrorListener)
					continue;
				EngineListener l = (EngineListener) listeners.elementAt(i);
				if (l instanceof EngineListener1) {
					((EngineListener1) l).afterRun();
				}
			}
			listeners = null;
		}
	}

	/**
	 * Once pageCount has reached pageSeq - 1 and the engine is done, pageCount is set to exactly
	 * pageSeq - 1 and pageSeq to -1, so the adjustment happens only once. Afterwards the first
	 * test always holds and engineDone is returned directly. Example: pageSeq 4 and pageCount 3
	 * keep pageCount at 3 and set pageSeq to -1.
	 */
	public boolean isCurEngineFinished() {
		if (pageCount >= pageSeq - 1) {
			if (engineDone && pageSeq != -1) {
				pageCount = pageSeq - 1;
				pageSeq = -1;
			}
			return engineDone;
		} else {
			return false;
		}
	}

	@Override
	public JDbBufferCursor getDbBuffer(int subidx) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300103, new Object[] { buffers });
		}
		return (JDbBufferCursor) buffers.elementAt(subidx);
	}

	public JDbBufferCursor getDbBuffer(DSTemplatible template) {
		return getDbBuffer(getSubIdx(template));
	}

	/**
	 * Data containers are found by their RunTimeInstName property and give -1 when unregistered;
	 * every other template maps to slot 0.
	 */
	@Override
	public int getSubIdx(DSTemplatible template) {
		if (template instanceof JetRptDataContainer) {
			return subIndex((String) template.getPropertyByName("RunTimeInstName").getObject());
		} else {
			return 0;
		}
	}

	@Override
	public DSLeafGroup getGroupBranch(int subidx, int leafidx) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	/**
	 * Computed once for the first slot asked for, then returned for every later call;
	 * getAllGroupBranch fills it too when it runs first.
	 */
	private Vector leafGroupIndexes;

	/**
	 * The slot's root group is the last element of its subRoots vector. Group models are followed
	 * through nextToMe, and the indexes of leaf models are collected. A slot without a root yields
	 * an empty vector.
	 */
	@Override
	public Vector getLeafGroupIndexes(int subidx) {
		if (leafGroupIndexes != null) {
			return leafGroupIndexes;
		}
		leafGroupIndexes = new Vector();

		Vector sub =null;
		Group rootGroup =null;
		if(subRoots.get(subidx)!=null && subRoots.get(subidx) instanceof Vector) {
			sub = (Vector) subRoots.get(subidx);
			rootGroup = (Group) sub.get(sub.size()-1);
		}

		if(null != rootGroup){
			GroupModel gm = rootGroup.getGroupModel();
			do {
				if (gm instanceof LeafGroupModel)
					leafGroupIndexes.addElement(new Integer(gm.getGroupIndex()));
			} while ((gm = gm.nextToMe()) != null);
		}
		return leafGroupIndexes;
	}

	/**
	 * Built once, then returned for every slot asked for.
	 */
	private DSLeafGroup[][] allGroupBranches;

	/**
	 * Groups the slot's group tree by level into DSLeafGroup arrays; returns null when the slot
	 * has no root. One DSGroupModel per level carries the preprocess column index (-1 without one)
	 * and its name. The tree is walked with a TreeIterater while a stack holds each group's
	 * siblings. When the iterator runs dry a sibling is popped and walked, and when the stack is
	 * empty too the arrays are built level by level. Each DSLeafGroup is linked to the one made
	 * for its parent, which already exists because parents sit at lower levels.
	 */
	@Override
	public DSLeafGroup[][] getAllGroupBranch(int subidx) {
		if (allGroupBranches == null) {
			Vector dsGroupModels = new Vector(5);
			Vector sub =null;
			Group rootGroup =null;
			if(subRoots.get(subidx)!=null && subRoots.get(subidx) instanceof Vector) {
				sub = (Vector) subRoots.get(subidx);
				rootGroup = (Group) sub.get(sub.size()-1);
			}

			if(null == rootGroup){
				return (DSLeafGroup[][]) null;
			}
			GroupModel gm = rootGroup.getGroupModel();
			DSGroupModel dsgm;
			boolean notdone = (leafGroupIndexes == null);
			if (notdone) {
				leafGroupIndexes = new Vector();
			}
			do {
				if (notdone && gm instanceof LeafGroupModel)
					leafGroupIndexes.addElement(new Integer(gm.getGroupIndex()));
				DbColDesc gdesc = gm.getPreprocess();
				dsgm = new DSGroupModel(new int[0], gdesc != null ? gdesc
						.getColIndex() : -1);
				dsgm.setGroupBy(gdesc != null ? gdesc.getColName() : null);
				dsGroupModels.addElement(dsgm);
			} while ((gm = gm.nextToMe()) != null);
			int size = dsGroupModels.size();
			Vector[] eachLevelGroup = new Vector[size];
			for (int i = 0; i < size; i++) {
				eachLevelGroup[i] = new Vector();
			}
			TreeIterater iterater = new TreeIterater();
			iterater.reset(rootGroup, false);
			Stack grpStack = new Stack();
			while (true) {
				Group g;
				if ((g = (Group) iterater.next()) != null) {
					int level = g.getGroupModel().getGroupIndex();
					// The group model's index is used as the level, so levels must run from 0 to
					// size - 1 along nextToMe.
					eachLevelGroup[level].addElement(g);
					Vector siblings = g.getAvailSiblings();
					int iSibSize = siblings == null ? 0 : siblings.size();
					for (int l = 0; l < iSibSize; l++) {
						grpStack.push(siblings.elementAt(l));
					}
					continue;
				}
				if (grpStack.size() != 0) {
					g = (Group) grpStack.pop();
					iterater.reset(g, false);
					g.getGroupModel().getGroupIndex();
				}
				if (g == null) {
					Hashtable gtodsg = new Hashtable();
					allGroupBranches = new DSLeafGroup[size][];
					for (int i = 0; i < size; i++) {
						dsgm = (DSGroupModel) dsGroupModels.elementAt(i);
						Vector v = eachLevelGroup[i];
						int eachLevelCount = v.size();
						allGroupBranches[i] = new DSLeafGroup[eachLevelCount];
						for (int j = 0; j < eachLevelCount; j++) {
							g = (Group) v.elementAt(j);
							DSLeafGroup dsg = new DSLeafGroup(0, dsgm, g
									.getGroupName());
							if (g.getParent() != null) {
								dsg
										.setParent((DSLeafGroup) gtodsg.get(g
												.getParent()));
							}
							gtodsg.put(g, dsg);
							allGroupBranches[i][j] = dsg;
						}
					}
					break;
				}
			}
		}
		return allGroupBranches;
	}

	/**
	 * 获取钻取的Page
	 */
	@Override
	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx,
			short templateIdx, int branchIdx, JRObjectResult jrobject)
			throws JRStopEngineException {
		// Drill-down lookups are delegated to the CommFinder, which works against this
		// communicator.
		return commfinder.getDrillDownPage(this, subidx, pageIdx, recordIdx,
				templateIdx, branchIdx, jrobject);
	}

	// same with above method,just lack for one param
	@Override
	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx,
			short templateIdx, int branchIdx) throws JRStopEngineException {
		return commfinder.getDrillDownPage(this, subidx, pageIdx, recordIdx,
				templateIdx, branchIdx);
	}

	@Override
	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx,
			short templateIndex, int branchIdx, int drillSecType,
			String largeGrpValue, String smallGrpValue)
			throws JRStopEngineException {
		return commfinder.getDrillDownPage(this, subidx, pageIdx, recordIdx,
				templateIndex, branchIdx, drillSecType, largeGrpValue,
				smallGrpValue);
	}

	// same with above method,just lack for one param
	@Override
	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx,
			short templateIndex, int branchIdx, int drillSecType,
			String largeGrpValue, String smallGrpValue, JRObjectResult sec)
			throws JRStopEngineException {
		return commfinder.getDrillDownPage(this, subidx, pageIdx, recordIdx,
				templateIndex, branchIdx, drillSecType, largeGrpValue,
				smallGrpValue, sec);
	}

	@Override
	public InputStream getBlob(int subidx, int blobidx, long entry) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	/**
	 * Replaced by prepareForReusing and set to null by clearForReusing, so find and drill-down
	 * need prepareForReusing after a reset.
	 */
	CommFinder commfinder = new CommFinder();

	@Override
	public FindResult findNext(String text, int begPage, boolean matchWholeWord, boolean matchCase) throws JRStopEngineException{
    	return commfinder.findNext(this, text, begPage, matchWholeWord, matchCase);
    }
	
	@Override
	public FindResult findPrev(String text, int begPage, boolean matchWholeWord, boolean matchCase) {
    	return commfinder.findPrev(this, text, begPage, matchWholeWord, matchCase);
    }

	@Override
	public RandomInputable getContent() {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	@Override
	public void setResolution(int res) {
		resolution = res;
	}

	@Override
	public int getResolution() {
		return resolution;
	}

	/**
	 * Counts the records under the slot's last root group; 0 when there is none.
	 */
	@Override
	public int sizeOfRecord(int subIdx) {
		Vector sub = null;
		Group root =null;
		if(subRoots.get(subIdx) != null && subRoots.get(subIdx) instanceof Vector) {
			sub = (Vector) subRoots.get(subIdx);
			root = (Group)sub.get(sub.size()-1);
		}

		if(null == root){
			return 0;
		}
		return root.sizeOfRecords();
	}

	/**
	 * Same count, limited to one branch.
	 */
	public int sizeOfRecord(int subIdx, int branchIdx) {
		Vector sub = null;
		Group root =null;
		if(subRoots.get(subIdx) != null && subRoots.get(subIdx) instanceof Vector) {
			sub = (Vector) subRoots.get(subIdx);
			root = (Group)sub.get(sub.size()-1);
		}

		if(null == root){
			return 0;
		}
		return root.sizeOfRecords(branchIdx);
	}

	/**
	 * Fills a chart dataset's record ranges and axis values from the group tree, and only after
	 * the engine has finished. The leaf group is climbed up to the dataset's group level: with the
	 * leaf at depth 3 and groupLevel 1, diff is 2 and two steps are taken. A footer's record index
	 * points at the group's last record and is moved to its first: record 20 in a group of 5 gives
	 * 16.
	 */
	@Override
	public void makeChartDataset(int subIdx, DSChartDataset set) {
		if (!isCurEngineFinished()) {
			return;
		}
		if ((!set.getSLevel() && set.x != null && set.x.length() >= 1)
				|| !set.xGroup) {
			Group leaf = (Group) ((LeafGroupList) set.groupList).getLeafGroups()
					.elementAt(set.leafIndex);
			int branchIdx = leaf.getBranchIdx();
			Group cur = leaf;
			int levels = 0;
			while (cur.getParent() != null) {
				levels++;
				cur = cur.getParent();
			}
			cur = leaf;
			int diff = levels - set.groupLevel;
			for (int i = 0; i < diff; i++) {
				cur = cur.getParent();
			}
			int recordIndex = set.recordIndex;
			if (set.isFooter()) {
				if (branchIdx != -1) {
					recordIndex = recordIndex - cur.sizeOfRecords(branchIdx) + 1;
				} else {
					recordIndex = recordIndex - cur.sizeOfRecords() + 1;
				}
			}
			// X values come from the subgroups of that group. The start record goes first, then
			// the record count of every subgroup but the last: start 16 with subgroups of 3 and 2
			// records adds 16 and 3, and curRec ends at 21. In branch mode each subgroup is
			// swapped for its branch. Subgroups whose model is not a child of the branch are
			// skipped and counted in invalidG, so Z entries stay densely numbered.
			if (set.xGroup) {
				Vector subGroups = cur.getAvailSubgroups();
				set.addXRecord(recordIndex);
				int curRec = recordIndex;
				int size1 = subGroups == null ? 0 : subGroups.size();
				int invalidG = 0;
				for (int i = 0; i < size1; i++) {
					Group g = (Group) subGroups.elementAt(i);
					if (branchIdx != -1) {
						g = g.get(branchIdx);
						if (!((ParaGroupModel) g.getGroupModel())
								.isChildBranch(branchIdx)) {
							invalidG++;
							continue;
						}
					}
					if (set.xGroupIndex == -1) {
						set.xGroupIndex = g.getGroupModel().getGroupIndex();
					}
					set.addXValue(g.getGroupName());
					set.addXGroupValue(g.getGroupValue());
					int count;
					if (branchIdx != -1) {
						count = g.sizeOfRecords(branchIdx);
					} else {
						count = g.sizeOfRecords();
					}

					if(set.b3D){
					// With Z grouping, each X entry gets its starting offset curRec - 1, then the
					// counts of all its Z subgroups but the last, and the name and value of every
					// Z subgroup. Without Z grouping it gets the offset and the whole count.
					if (set.zGroup) {
						Vector ssgrps = g.getAvailSubgroups();
						int iGSize = ssgrps == null ? 0 : ssgrps.size();
						set.addZRecord(i - invalidG, curRec - 1);
						for (int j = 0; j < iGSize - 1; j++) {
							g = (Group) ssgrps.elementAt(j);
							if (branchIdx != -1) {
								g = g.get(branchIdx);
							}
							set.addZValue(i - invalidG, g.getGroupName(), g
									.getGroupValue());
							if (branchIdx != -1) {
								set.addZRecord(i - invalidG, g.sizeOfRecords(branchIdx));
							} else {
								set.addZRecord(i - invalidG, g.sizeOfRecords());
							}
						}
						if (null != ssgrps) {
							g = (Group) ssgrps.lastElement();
							if (branchIdx != -1) {
								g = g.get(branchIdx);
							}
							if (set.zGroupIndex == -1) {
								set.zGroupIndex = g.getGroupModel().getGroupIndex();
							}
							set.addZValue(i - invalidG, g.getGroupName(), g
									.getGroupValue());
						} else if (JRLog.isError(3)) {
							JRLog.error(3, "g is:" + g
									+ ", ((Group)g).getAvailSubgroups() is null! ");
						}
					} else {
						set.addZRecord(i - invalidG, curRec - 1);
						set.addZRecord(i - invalidG, count);
					}
					}
					curRec += count;
					if (i != size1 - 1)
						set.addXRecord(count);
				}
			} else {
				// the x value is group name
				boolean bDHtml = getReportEngine(0).isDHTML();
				if (!bDHtml) {
					set.addXRecord(recordIndex);
					if (diff < 0) {
						set.addXRecord(1);
					} else {
						if (branchIdx != -1) {
							set.addXRecord(cur.sizeOfRecords(branchIdx));
						} else {
							set.addXRecord(cur.sizeOfRecords());
						}
					}
				} else {
					set.addXRecord(recordIndex);
					set.setDhtml(true);
					if (diff >= 0) {
						int[] recIdxs;
						if (branchIdx != -1) {
							recIdxs = cur.allRecords(branchIdx);
						} else {
							recIdxs = cur.allRecords();
						}
						for (int i = 0; i < recIdxs.length; i++) {
							set.addXRecord(recIdxs[i]);
						}
					}
				}
			}
			return;
		}
		// no x value
		set.addXRecord(set.recordIndex);
		Group curg = (Group) ((LeafGroupList) set.groupList).getLeafGroups().elementAt(set.leafIndex);
		curg.getBranchIdx();
		Group cur = curg;
		int levels = 0;
		while (cur.getParent() != null) {
			levels++;
			cur = cur.getParent();
		}
		cur = curg;
		int diff = levels - set.groupLevel;
		for (int i = 0; i < diff; i++) {
			cur = cur.getParent();
		}
		if (set.xGroupIndex == -1) {
			set.xGroupIndex = cur.getGroupModel().getGroupIndex();
		}
	}

	/**
	 * The vector only holds JReportEngine objects, so this returns the last non-null entry, or
	 * null for an empty vector.
	 */
	public JReportEngine getLastJREngine() {
		int iSize = this.subEngines.size();
		for (int i = iSize - 1; i >= 0; i--) {
			if (this.subEngines.elementAt(i) instanceof JReportEngine) {
				return this.subEngines.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Slot-indexed vectors: streams, engines, and each slot's list of root groups. subNameIndex
	 * maps subreport and component names, and the "branch.engineHash" keys of parallel branches,
	 * to slots; subCount is the number of slots.
	 */
	private Vector dataStreams = new Vector(3);
	private Vector<JReportEngine> subEngines = new Vector<JReportEngine>(3);
	private Vector subRoots = new Vector(3);
	private Hashtable subNameIndex = new Hashtable(10);
	private int subCount = 0;

	/**
	 * Registers a subreport engine once per name: it gets this run's ID and start time, the next
	 * slot, a new pair of template tables and its filter-control targets. A name already
	 * registered leaves everything unchanged.
	 */
	public void initSubReport(JSubReportEngine subEngine, JetRptReportPanel subReport, String name) throws ReadFailureException {
		Integer idx = (Integer) subNameIndex.get(name);
		if (idx == null) {
			JetRptReportPanel.afterNewTree(subReport);
			JSubReportEngine subeng = subEngine;
			subeng.setID(id);
			subeng.setStart(start);
			subEngines.addElement(subeng);
			subNameIndex.put(name, new Integer(subCount++));
			indexTemplates(subReport);
			preDealFilterControl(subeng, subCount - 1);
		}
	}

	private Hashtable antithesesTable = null;

	/**
	 * Creates a component engine and registers it only when its report engine can issue a group
	 * query for the container; otherwise it is returned without a slot. A registered component
	 * shares the template tables of the nearest registered engine, found by climbing getMainEngine
	 * from mainEng, and antithesesTable maps its slot to that one for summary lookups. A known
	 * name returns the engine already in its slot.
	 */
	public JReportEngine initSectionObject(JReportEngine mainEng,
			JetRptDataContainer secObj, String secObjName) {
		Integer idx = (Integer) subNameIndex.get(secObjName);
		if (idx == null) {
			JCompEngine comeng = new JCompEngine(mainEng, secObj);
			comeng.setID(id);
			comeng.setStart(start);
			boolean canQuery = comeng.getReportEngine()
					.canGetGroupQuery(secObj);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5300069, new Object[] { new Boolean(canQuery), secObj, mainEng });
			}
			if (!canQuery) {
				return comeng;
			}
			subEngines.addElement(comeng);
			subNameIndex.put(secObjName, new Integer(subCount++));
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, " templates.size()=" + templateLists.size()
						+ " pidx =" + idx);
			}
			int pidx = subEngines.indexOf(mainEng);
			JReportEngine mainEngine = mainEng;
			while (pidx == -1) {
				mainEngine = ((JSubReportEngine) mainEngine).getMainEngine();
				pidx = subEngines.indexOf(mainEngine);
			}
			// templateLists.size() equals the new slot as long as each earlier slot appended
			// exactly one template entry.
			tplIndex.put(new Integer(templateLists.size()), new Integer(pidx));
			templateLists.addElement(templateLists.elementAt(pidx));
			templateKeyTables.addElement(templateKeyTables.elementAt(pidx));
			if (antithesesTable == null) {
				antithesesTable = new Hashtable();
			}
			antithesesTable.put(new Short((short) (subCount - 1)), new Short(
					(short) pidx));

			return comeng;
		} else {
			return getReportEngine(idx.intValue());
		}
	}

	public JetRptReportPanel getSubReport(int idx) {
		return subEngines.elementAt(idx).getReport();
	}

	/**
	 * -1 when the name has no slot.
	 */
	public int subIndex(String name) {
		Integer i = (Integer) subNameIndex.get(name);
		if (i != null) {
			return i.intValue();
		} else {
			return -1;
		}
	}

	public Hashtable getSubNameIndex() {
		return subNameIndex;
	}

	public int reportCount() {
		return subCount;
	}

	/**
	 * Pads subRoots with null up to the slot, creates the slot's vector when the slot is the next
	 * position, and appends root when one is given. Example: with 1 entry and subidx 3, two nulls
	 * are added and a vector is placed at 3.
	 */
	public void addSubRoot(int subidx, Object root) {
		int iBranchError = subidx - subRoots.size();
		for (int i = 0; i < iBranchError; i++) {
			subRoots.addElement(null);
		}
		if (subRoots.size() == subidx) {
			subRoots.addElement(new Vector(10));
		}
		if (root != null) {
			Vector sub = (Vector) subRoots.elementAt(subidx);
			sub.addElement(root);
		}
	}

	/**
	 * The index is a position returned earlier by addSubGroupRoot for that container's slot; an
	 * unknown container gives null.
	 */
	public Group getGroup(IDataContainer container, int iterativeGroupIndex) {
		int subidx = subIndex((container)
				.getRuntimeInstName());
		if (-1 == subidx) {
			return null;
		}
		Vector sub = (Vector) subRoots.elementAt(subidx);
		return (Group) sub.elementAt(iterativeGroupIndex);
	}

	/**
	 * True only when the last root of every slot that has roots is broken; slots without roots, or
	 * no slots at all, do not prevent true.
	 */
	public boolean isTouchGroupsBreak() {
		int s1 = subRoots.size();
		for (int i = 0; i < s1; i++) {
			Vector sub = (Vector) subRoots.elementAt(i);
			if (sub != null) {

				Group g = null;
				if (sub.size() != 0) {
					g = (Group) sub.lastElement();
				}
				if (g != null && !g.isBreak()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Same padding as addSubRoot, but it always appends, null included, and returns the new root's
	 * position for getGroup.
	 */
	public int addSubGroupRoot(int subidx, Object root) {
		int iBranchError = subidx - subRoots.size();
		for (int i = 0; i < iBranchError; i++) {
			subRoots.addElement(null);
		}
		if (subRoots.size() == subidx) {
			subRoots.addElement(new Vector(10));
		}
		Vector sub = (Vector) subRoots.elementAt(subidx);
		sub.addElement(root);
		return sub.size() - 1;
	}

	public Vector getSubRoots(int subidx) {
		return (Vector) subRoots.elementAt(subidx);
	}

	@Override
	public void initFonts() throws IOException {
	}

	public void waitStreamEngineFinished() {
		if (streamEngine != null) {
			streamEngine.waitFinished();
		} else {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 6300113);
			}
		}
	}

	/**
	 * Final release. It waits for the engine unless the run has finished, stops the run, then
	 * closes and clears everything and sets the collections to null, so the instance cannot serve
	 * another run. Cursors supplied by the data engine are left open, component engines are
	 * cleared one by one, and linked communicators are released through clearLink. A failure
	 * inside the try is logged and skips the remaining steps in it; the steps after it still run.
	 */
	@Override
	public void clearMem() {
		if (JRLog.isTrace(5))
			JRLog.trace(5, 6300114, new Object[] { this });

		if (!finish)
			waitFinished();

		setBeStopping(true);
		picNames = null;
		summaryReady = false;
		if (streamEngine != null) {
			streamEngine.clearMem();
			streamEngine = null;
		}

		try {
			if (dataStream != null) {
				dataStream.clearMem();
				dataStream = null;
			}
			curPage = null;
			treeIterator.reset(null, false);
			headerInfos.removeAllElements();
			if (buffers != null) {
				for (int i = 0; i < buffers.size(); i++) {
					JDbBufferCursor buf = (JDbBufferCursor) buffers
							.elementAt(i);

					if (!buffersFromEngine.contains(buf)) {
						buf.close();
					}
				}
				buffers.removeAllElements();
				buffersFromEngine.removeAllElements();
				buffers = null;
				buffersFromEngine = null;
			}
			if (bufferArray != null) {
				int bufferNum = bufferArray.size();
				if (bufferNum != 0) {
					for (int i = 0; i < bufferNum; i++) {
						JDbBufferData buffD = (JDbBufferData) bufferArray
								.elementAt(i);

						buffD.close();
					}
					bufferArray.removeAllElements();
				}
				bufferArray = null;
			}

			if (subRoots != null) {
				int subRGNum = subRoots.size();
				if (subRGNum != 0) {
					for (int i = 0; i < subRGNum; i++) {
						Object ob = subRoots.elementAt(i);
						if (ob != null) {
							Vector subRoot = (Vector) ob;
							int rootNum = subRoot.size();
							if (rootNum != 0) {
								for (int j = 0; j < rootNum; j++) {
									Group g = (Group) subRoot.elementAt(j);
									g.clearMem();
								}
								subRoot.removeAllElements();
							}
							subRoot = null;
						}
					}
					subRoots.removeAllElements();
				}
				subRoots = null;
			}

			if (groupTrees != null) {
				int s1 = groupTrees.size();

				if (s1 != 0) {
					for (int i = 0; i < s1; i++) {
						Group g = (Group) groupTrees.elementAt(i);
						g.clearMem();
					}
					groupTrees.removeAllElements();
				}
				groupTrees = null;
			}
			if (this.subEngines != null) {
				for (int i = 0; i < this.subEngines.size(); i++) {
					Object temp = this.subEngines.elementAt(i);
					JReportEngine rpteng = (JReportEngine) temp;
					// 组件引擎需要单独释放
					if (rpteng instanceof JSubReportEngine
							&& ((JSubReportEngine) rpteng).isCompEngine()) {
						rpteng.clearMem();
					}
				}
				this.subEngines.removeAllElements();
				this.subEngines = null;
			}
			if (templateLists != null) {
				int i = templateLists.size();
				while (--i >= 0) {
					Object obj = templateLists.elementAt(i);
					if (obj instanceof Hashtable) {
						((Hashtable) obj).clear();
					}
				}
				templateLists.removeAllElements();
			}
			if (templateKeyTables != null) {
				int i = templateKeyTables.size();
				while (--i >= 0) {
					Object obj = templateKeyTables.elementAt(i);
					if (obj instanceof Hashtable) {
						((Hashtable) obj).clear();
					}
				}
				templateKeyTables.removeAllElements();
			}
			if (objectCreators != null) {
				for (Enumeration e = objectCreators.elements(); e
						.hasMoreElements();) {
					Object tempO = e.nextElement();
				}
				objectCreators.clear();
			}

			this.formCreator = null;

			this.pageAcl = null;

			if (dataSourceListeners != null) {
				dataSourceListeners.clear();
			}
			if (curTemplates != null) {
				curTemplates.clear();
			}
			if (subNameIndex != null) {
				subNameIndex.clear();
			}

			this.clearLink();

			if (dataStreams != null) {
				dataStreams.removeAllElements();
			}
			if (subRoots != null) {
				subRoots.removeAllElements();
			}

			// Pipe-mode tables are only dropped when isPipe is set.
			if (isPipe) {
				if (dirtyPagesByGroup != null) {
					dirtyPagesByGroup.clear();
				}
				if (dirtyGroupsByPage != null) {
					dirtyGroupsByPage.clear();
				}
				if (ignoredPages != null) {
					ignoredPages.removeAllElements();
				}
				dirtyPagesByGroup = null;
				dirtyGroupsByPage = null;
				ignoredPages = null;
			}
			this.templateLists = null;
			this.templateKeyTables = null;
			this.objectCreators = null;
			this.dataSourceListeners = null;
			this.curTemplates = null;
			this.subNameIndex = null;
			this.dataStreams = null;
			this.subRoots = null;

			linkReportKey = null;
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300027);
			}
			throw e;
		} catch (Throwable th) {
			if (JRLog.isError(2)) {
				JRLog.error(2, th);
			}
		}
		if (layoutInfo != null) {
			layoutInfo.cleanInfo();
			layoutInfo = null;
		}
		finishLayoutInLC = false;
		if (null != exportTimeInfo) {
			exportTimeInfo.clear();
			exportTimeInfo = null;
		}
		imgInfoMain = null;
		if (null != this.rptPathItems) {
			this.rptPathItems.clear();
			this.rptPathItems = null;
		}
		if (null != this.nlsManagers) {
			this.nlsManagers.clear();
			this.nlsManagers = null;
		}

	}

	/**
	 * Closes every cursor, including those supplied by the data engine, logging each failure and
	 * going on with the next, then drops the vector.
	 */
	public void closeBufferCursors() {
		if (buffers != null) {
			int size = buffers.size();
			for (int i = 0; i < size; i++) {
				JDbBufferCursor buf = (JDbBufferCursor) buffers.elementAt(i);
				try {
					buf.close();
				} catch (DSException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
			buffers.removeAllElements();
			buffers = null;
		}
	}

	/**
	 * stopAll leaves slot 0 running.
	 */
	public void stopSubRptEngines() {
		this.stopAll();
	}

	/**
	 * Stops each linked report's main engine and its report set engine.
	 */
	public void stopLinkRptEngines() {
		if (linkComms != null) {
			JReportEngine linkedViewEngine = null;
			for (int i = 0; i < linkComms.size(); i++) {
				JCommunicator comm = (JCommunicator) linkComms.elementAt(i);
				linkedViewEngine = comm.getReportEngine(0);
				linkedViewEngine.stop();
				linkedViewEngine.getRptSetEngine().stop();
			}
		}
	}

	/**
	 * Collects the threads of every linked report's report set engine into one vector.
	 */
	public Vector getAllThreadsInLinkEngines() {
		Vector allLinkeThreads = new Vector();
		if (linkComms != null) {
			JReportEngine linkedViewEngine = null;
			int size = linkComms.size();
			for (int i = 0; i < size; i++) {
				JCommunicator comm = (JCommunicator) linkComms.elementAt(i);
				linkedViewEngine = comm.getReportEngine(0);
				Thread a[] = linkedViewEngine.getRptSetEngine().getAllThreads();
				int s = a.length;
				for (int j = 0; j < s; j++) {
					allLinkeThreads.addElement(a[j]);
				}
			}
		}
		return allLinkeThreads;
	}

	/**
	 * Turns a panel type code into a readable name for logging; any other code gives "error type:"
	 * followed by the code.
	 */
	String dump(int type) {
		String ret = null;
		switch (type) {
		case 513:
			ret = "report header panel";
			break;
		case 514:
			ret = "page header panel";
			break;
		case 515:
			ret = "group header panel";
			break;
		case 516:
			ret = "report footer panel";
			break;
		case 517:
			ret = "page footer panel";
			break;
		case 518:
			ret = "group footer panel";
			break;
		case 519:
			ret = "detail panel";
			break;
		default:
			ret = "error type:" + type;
		}
		return ret;
	}

	private boolean partialData;
	private boolean success = true;
	private Hashtable<LinkReportKey, JetRptReportSet> linkedReports;
	private Vector linkComms;
	private Vector linkAncestors;

	public boolean isSuccess() {
		return success;
	}

	/**
	 * Stops every engine from slot 1 onward; the main engine in slot 0 is not stopped. A failure
	 * of one engine is logged before the next is tried, except that interruption is rethrown.
	 */
	public void stopAll() {
		if (this.subEngines != null && this.subEngines.size() != 0) {
			for (int i = 1; i < this.subEngines.size(); i++) {
				Object eng = this.subEngines.elementAt(i);
				try {
					((JReportEngine) eng).stop();
				} catch (JRInterruptedException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300027);
					}
					throw e;
				} catch (Exception e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 6300115);
		}
	}

	public void fault() {
		fault((Throwable) null);
	}

	/**
	 * Marks the run failed and forces it into a finished state so that waiting readers return.
	 * Pipe refresh listeners get the reason first. Without a stream, a JNullStream takes its
	 * place; otherwise a blank page 1 is added when none was completed, and the stream is
	 * finished. Writable buffers are then finished, and header info and templates are added for
	 * the last engine. Errors in these steps other than interruption are dropped, and the finally
	 * block always sets the done flags, notifies waiters and calls pipe finished listeners.
	 */
	public void fault(Throwable reason) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 6300116, new Object[] { new Integer(pageCount) });
		}
		if (isPipe && refresh != null && reason != null) {
			Enumeration e = refresh.elements();
			while (e.hasMoreElements()) {
				((EngineRefreshListener) e.nextElement()).fault(reason);
			}
		}
		try {
			success = false;

			if (dataStream == null) {
				dataStream = new JNullStream(this);
				dataStreams.addElement(dataStream);
			} else {
				// pageCount 1 means no page was completed, so this gives readers of page 1 a page
				// to find.
				if (pageCount == 1) {
					if(!bFastPass)
					{
						dataStream.addPage(new DSPage(dataStream, 1));
					}
					else
					{
						dataStream.addFastPassPage(new DSPage(dataStream, 1));
					}
				}
				dataStream.finish();
			}

			int size = buffers.size();
			for (int i = 0; i < size; i++) {
				JDbBufferCursor buff = (JDbBufferCursor) buffers.elementAt(i);
				if (buff instanceof JDbBufferWriteAbleCursor)
					((JDbBufferWriteAbleCursor) buff).finish();
			}

			JetRptReport report = getLastJREngine().getReport();
			addReportHeaderInfo(report);

			curTemplates = (Hashtable) templateKeyTables.lastElement();
			size = this.subEngines.size();
			for (int i = 0; i < size; i++) {
			}
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			throw e;
		} catch (Throwable th) {
		} finally {
			synchronized (this) {
				engineDone = true;
                lastPageSet = true;
				finish = true;
				notifyAll();
				if (isPipe && finished != null) {
					Enumeration e = finished.elements();
					while (e.hasMoreElements()) {
						((FinishedListener) e.nextElement()).finished();
					}
				}
			}
		}
	}

	public Object getObjectCreater(JRObjectTemplate key) {
		return objectCreators.get(key);
	}

	public void setObjectCreater(JRObjectTemplate key, AbstractCreator creator) {
		objectCreators.put(key, creator);
	}

	/**
	 * 1 when no page is under construction.
	 */
	public int getCurPageNum() {
		if (curPage == null)
			return 1;
		return curPage.getPageNum();
	}

	/**
	 * Nearest enclosing group panel, or null when the template has none.
	 */
	static JetContainable getGroup(JRObjectTemplate o) {
		JetContainable cont = null;
		JetObject obj = o;
		while ((cont = obj.getParent()) != null) {
			if (cont instanceof JetRptGroupPanel)
				break;
			obj = (JetObject) cont;
		}
		return cont;
	}

	/**
	 * Creates and stores an empty vector the first time a group is asked for.
	 */
	private Vector dataListenersOf(JRObjectTemplate o) {
		JetContainable g = getGroup(o);
		Vector v = (Vector) dataSourceListeners.get(g);
		if (v == null) {
			v = new Vector(3);
			dataSourceListeners.put(g, v);
		}
		return v;
	}

	public DSPage getCurPage() {
		return curPage;
	}

	/**
	 * linkComparerValues caches the page found for each comparer, -1 until resolved. comparerIndex
	 * maps condition keys 0, 1, 2 and so on to a comparer, or to the string "null" for an empty
	 * condition.
	 */
	private Hashtable linkComparerValues = new Hashtable();
	private Hashtable comparerIndex = new Hashtable();
	
	private Hashtable<String, Hashtable<String, String>> linkMainColNameMap = 
			new Hashtable<String, Hashtable<String, String>>();

	public Hashtable<String, Hashtable<String, String>> getLinkMainColNameMap()
    {
      return this.linkMainColNameMap;
    }

    public void setLinkMainColNameMap(Hashtable<String, Hashtable<String, String>> linkMainColNameMap)
    {
      this.linkMainColNameMap = linkMainColNameMap;
    }

    private Hashtable<String, Hashtable<String, String>> linkSubColNameMap = 
    		new Hashtable<String, Hashtable<String, String>>();

    public Hashtable<String, Hashtable<String, String>> getLinkSubColNameMap()
    {
      return this.linkSubColNameMap;
    }
    
	public void setLinkSubColNameMap(Hashtable<String, Hashtable<String, String>> linkSubColNameMap)
    {
      this.linkSubColNameMap = linkSubColNameMap;
    }

	private boolean filterPage;

	 void setIsFilterPage(
			boolean isFilteredPage) {
		filterPage = isFilteredPage;
	}

	 boolean getIsFilterPage() {
		return filterPage;
	}

	/**
	 * When set, append records which page each record, crosstab and chart landed on.
	 */
	private boolean linkComm = false;

	protected void setLinkComm() {
		this.linkComm = true;
	}

	/**
	 * Registers the first comparer of the list under the next key and returns that key; an empty
	 * list stores the string "null" instead. Example: the third condition registered gets key 2.
	 */
	public int insertLinkedCondition(Vector subLinks) {

		int size = comparerIndex.size();
		try {
			TargetDbValueComparer comparer = (TargetDbValueComparer) subLinks
					.firstElement();
			linkComparerValues.put(comparer, new Integer(-1));
			comparerIndex.put(new Integer(size), comparer);
		} catch (NoSuchElementException e) {
			comparerIndex.put(new Integer(size), "null");
		}

		return size;
	}

	/**
	 * Key -1 and string entries give page 1, the latter through the ClassCastException. An unknown
	 * key gives -1, and comparers are resolved by findLinkedPageNum.
	 */
	@Override
	public int getLinkedPage(int keyIdx) throws JRStopEngineException {
		if (keyIdx == -1)
			return 1;
		try {
			TargetDbValueComparer key = (TargetDbValueComparer) comparerIndex
					.get(new Integer(keyIdx));
			if (key == null)
				return -1;
			return findLinkedPageNum(key).intValue();
		} catch (ClassCastException e) {
			return 1;
		}
	}

	@Override
	public String getLinkedInfo(int keyIdx) {
		return (String) comparerIndex.get(new Integer(keyIdx));
	}

	long linkCommEntry = 0;
	private NLSBundleInfo nlsBundle;
	private JFieldValueNLSManager fieldNlsManager;
	/**
	 * Managers keyed by report path, while rptPathItems maps a slot to that path, so
	 * getFiledNlsManager resolves slot, then path, then manager.
	 */
	private Hashtable<String, JFieldValueNLSManager> nlsManagers;
	private Hashtable<Integer, String> rptPathItems;

	private DirtyFieldInParagraphManager dirtyFieldManager;

	/**
	 * 按rptPath登记JFieldValueNLSManager，同一rptPath只登记第一次
	 * 
	 * @param nlsManager
	 */
	public void putNlsManager(JFieldValueNLSManager nlsManager) {
		// A manager without a base folder is logged and not stored.
		String rptPath = nlsManager.getBaseFolderStr();
		if (null == rptPath) {
			if (JRLog.isError(2)) {
				JRLog
						.error(2,
								2300092);
			}
			return;
		}
		if (null == this.nlsManagers) {
			this.nlsManagers = new Hashtable<String, JFieldValueNLSManager>();
		}
		if (!nlsManagers.containsKey(rptPath)) {
			this.nlsManagers.put(rptPath, nlsManager);
		}

	}

	public Collection<JFieldValueNLSManager> getfieldNlsManagers() {
		if (null == this.nlsManagers) {
			return null;
		}

		return this.nlsManagers.values();
	}

	/**
	 * 建立subEngine索引与rptPath的映射，同一索引只登记第一次
	 * 
	 * @param subIdx
	 * @param rptPath
	 */
	public void addRptPathItem(int subIdx, String rptPath) {
		if (null == rptPath) {
			if (JRLog.isError(2)) {
				JRLog
						.error(2,
								2300093);
			}
			return;
		}
		if (null == this.rptPathItems) {
			this.rptPathItems = new Hashtable<Integer, String>();
		}
		Integer idx = new Integer(subIdx);
		if (!this.rptPathItems.containsKey(idx)) {
			this.rptPathItems.put(idx, rptPath);
		}
	}

	public Hashtable<Integer, String> getIdx2rptPath() {
		return this.rptPathItems;
	}

	/**
	 * Returns null, with a log entry, when the path table is missing, the slot has no path, or no
	 * manager table exists.
	 */
	@Override
	public JFieldValueNLSManager getFiledNlsManager(int subIdx) {
		Integer idx = new Integer(subIdx);
		String rptPath = null;
		if (null == this.rptPathItems) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300150);
			}
			return null;
		}
		rptPath = this.rptPathItems.get(idx);

		if (null == rptPath) {
			if (JRLog.isError(2)) {
				JRLog
						.error(
								2,
								"Parameter idx is:" + idx + ", with it we can not find correct rptPath, it can not make NLS correctly if with NLS setting! it maybe find error subidxOfRpt, pls check inner logics for it.");
			}
			return null;
		}

		if (null == this.nlsManagers) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300151);
			}
			return null;
		}
		return this.nlsManagers.get(rptPath);

	}

	public void setLinkReportsEntry(long entry) {
		linkCommEntry = entry;
	}

	public long getLinkReportsEntry() {

		return linkCommEntry;
	}

	/**
	 * Describes every condition in key order, as "String:" plus the stored string or "Integer:"
	 * plus the resolved page, such as "Integer:3". Keys must be contiguous from 0, as
	 * insertLinkedCondition makes them.
	 */
	public String[] getLinkTargets() throws JRStopEngineException {
		int size = comparerIndex.size();
		String[] targets = new String[size];
		Object o;
		for (int i = 0; i < size; i++) {
			o = comparerIndex.get(new Integer(i));
			targets[i] = (o instanceof String) ? "String:" + (String) o
					: "Integer:" + findLinkedPageNum((TargetDbValueComparer) o);
		}
		return targets;
	}

	public Vector getLinkAncestors() {
		return linkAncestors;
	}

	public void setLinkAncestors(Vector linkAncestors) {
		this.linkAncestors = linkAncestors;
	}

	@Override
	public Vector getLinkComms() {
		return linkComms;
	}

	public void setLinkComms(Vector linkComms) {
		this.linkComms = linkComms;
	}

	// idx: 0 -> itself, >=1 -> linked comms, <=-3 -> ancestors
	@Override
	public Communicator getLinkedComm(int idx) {
		// A negative index -n selects ancestor n - 3, so -3 gives the first ancestor and -4 the
		// second, while -1 and -2 give null. 0 gives this communicator, and a positive n gives
		// linked communicator n - 1.
		if (idx < 0) {
			idx = -idx - 2 - 1;
			return (idx < 0 || linkAncestors == null) ? null : (Communicator) linkAncestors
					.elementAt(idx);
		}
		if (--idx == -1)
			return this;
		if (linkComms == null)
			return null;
		return (Communicator) linkComms.elementAt(idx);
	}

	@Override
	public Hashtable getParameterBuffer() {
		Hashtable paraBuff = null;

		paraBuff = getReportEngine(0).getReportEngineEnv().getParameters();
		return paraBuff;
	}

	/**
	 * Own completed pages plus each linked communicator's total, counted recursively: 5 own pages
	 * and linked reports of 3 and 2 pages give 10.
	 */
	@Override
	public int getPhysicalTotalPageNum() {
		int ret = getPageNum();
		if (linkComms != null) {
			for (int i = 0; i < linkComms.size(); i++) {
				Communicator comm = (Communicator) linkComms.elementAt(i);
				ret += comm.getPhysicalTotalPageNum();
			}
		}
		return ret;
	}

	/**
	 * Releases the linked communicators' memory and empties all link state. It removes this
	 * instance and null entries from vAllocatedComms and drops that vector once it is empty.
	 */
	public void clearLink() {
		if (linkComms != null) {
			for (int i = 0; i < linkComms.size(); i++) {
				Communicator comm = (Communicator) linkComms.elementAt(i);
				try {
					comm.clearMem();
					comm = null;
				} catch (JRInterruptedException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					throw e;
				} catch (Exception e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
			linkComms.removeAllElements();
		}
		if (this.linkAncestors != null) {
			this.linkAncestors.removeAllElements();
			this.linkAncestors = null;
		}
		if (this.linkedReports != null) {
			this.linkedReports.clear();
			this.linkedReports = null;
		}
		if (this.vAllocatedComms != null) {
			for (int i = 0; i < vAllocatedComms.size(); i++) {
				JCommunicator temp = (JCommunicator) vAllocatedComms
						.elementAt(i);
				if (temp == null || temp == this) {
					vAllocatedComms.removeElement(temp);
				}
			}
			if (vAllocatedComms.size() == 0) {
				vAllocatedComms = null;
			}
		}
		if (linkComparerValues != null) {
			linkComparerValues.clear();
		}
		if (comparerIndex != null) {
			comparerIndex.clear();
		}
		this.linkMainColNameMap.clear();
		this.linkSubColNameMap.clear();
	}

	// related to i18n
	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public String getEncoding() {
		return encoding;
	}

	@Override
	public TimeZone getTimeZone() {
		return timezone;
	}

	// related pipeline
	public void addDirtyInfo(String group) {
		// Records the current page as dirty for the group and the group as dirty on that page,
		// each without duplicates, so that removeDirtyInfo can undo both sides.
		int pgnum = getCurPageNum();
		Vector groups;
		IntVector pages = (IntVector) dirtyPagesByGroup.get(group);
		// 按组归属的缓冲脏页
		if (pages == null) {
			pages = new IntVector();
			pages.addElement(pgnum);
		} else if (pages.indexOf(pgnum) == -1) {
			pages.addElement(pgnum);
		}
		dirtyPagesByGroup.put(group, pages);
		// 按页归属的缓冲脏组
		groups = (Vector) dirtyGroupsByPage.get(pgnum);
		if (groups == null) {
			groups = new Vector();
			groups.addElement(group);
		} else if (!groups.contains(group)) { // avoid duplication
			groups.addElement(group);
		}
		dirtyGroupsByPage.put(pgnum, groups);
	}

	@Override
	public boolean chartInDirtyPages(int pageNum) {
		return dirtyGroupsByPage.containsKey(pageNum);
	}

	/**
	 * Clears one group's dirty marks. When a page loses its last dirty group and is not the page
	 * under construction, it is fetched through getPage, which may wait for it. In pipe mode,
	 * refresh listeners are then called if the page does not report itself dirty, and the page's
	 * entry is removed. Every page listed for the group must have an entry in dirtyGroupsByPage,
	 * as addDirtyInfo ensures.
	 */
	public void removeDirtyInfo(String group) throws JRStopEngineException {
		Vector groups = null;
		int[] pages = null;
		int pgnum = -1;
		IntVector temp = ((IntVector) dirtyPagesByGroup.remove(group));
		if (temp != null) {
			temp.trimToSize();
			pages = temp.getAllElements();
			for (int i = pages.length; --i >= 0;) {
				pgnum = pages[i];
				groups = (Vector) dirtyGroupsByPage.get(pgnum);
				groups.removeElement(group);
				if (groups.size() == 0) {
					if (pgnum != getCurPageNum()) {
						DSPage page = getPage(pgnum);
						if (isPipe && refresh != null && !page.isDirty()) {
							Enumeration e = refresh.elements();
							while (e.hasMoreElements()) {
								((EngineRefreshListener) e.nextElement())
										.refresh(pgnum);
							}
						}
					}
					dirtyGroupsByPage.remove(pgnum);
				}
			}
		}
	}

	/**
	 * @function for getting DSTOC
	 * @return dstoc DSTOC
	 */
	@Override
	public DSTOC getDSTOC() {
		return this.toc;
	}

	/**
	 * @function for set DSTOC
	 * @param dstoc DSTOC
	 */
	public void setDSTOC(DSTOC toc) {
		this.toc = toc;
	}

	public void setAdHoc(boolean forAdHoc) {
		this.forAdHoc = forAdHoc;
	}

	public int getSubCount() {
		return subCount;
	}

	@Override
	public int getNumberOfPages() {
		return getPhysicalTotalPageNum();
	}

	/**
	 * Builds a PageFormat for a 0-based index counted across this report's pages and then each
	 * linked report's pages. Example: with 5 own pages and a linked report of 3, index 6 becomes
	 * page 2 of the linked report. Paper size and imageable area are converted to pixels at the
	 * current resolution, and a page wider than tall is landscape. An index at or beyond the
	 * total, or a cancelled wait, raises IndexOutOfBoundsException; a page that cannot be found
	 * yields a default PageFormat.
	 */
	@Override
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		PageFormat pf = new PageFormat();
		if (pageIndex < getPhysicalTotalPageNum()) {
			Paper paper = new Paper();
			DSPage page = null;
			int mainNum = getPageNum();
			if (pageIndex < mainNum) {
				try {
					page = this.getPage(pageIndex + 1);
				} catch (JRStopEngineException e) {
					throw new IndexOutOfBoundsException(
							"The task has been cancelled.");

				}
			} else if (this.linkComms != null) {
				int offer = mainNum;
				int pn = 0;
				for (int i = 0; i < linkComms.size(); i++) {
					Communicator comm = (Communicator) linkComms.elementAt(i);
					int subNum = comm.getPageNum();
					if (pageIndex - offer < subNum) {
						try {
							page = comm.getPage(pageIndex + 1 - offer);
						} catch (JRStopEngineException e) {
							throw new IndexOutOfBoundsException(
									"The task has been cancelled.");

						}
						break;
					}
					offer += comm.getPageNum();
				}
			}

			if (null != page) {
				Rectangle pageArea = page.getPageArea();
				Rectangle printableArea = page.getPrintableArea();
				int orien = PageFormat.PORTRAIT;
				paper.setSize(Unit.convertUnitToPixel(pageArea.width, resolution),
						Unit.convertUnitToPixel(pageArea.height, resolution));
				paper.setImageableArea(Unit.convertUnitToPixel(printableArea.x,
						resolution), Unit.convertUnitToPixel(printableArea.y,
						resolution), Unit.convertUnitToPixel(
						printableArea.width, resolution), Unit
						.convertUnitToPixel(printableArea.height, resolution));
				if (pageArea.width > pageArea.height) {
					// On a Mac OS system reporting a powerpc architecture, reverse landscape is
					// used instead.
					if (System.getProperty("os.name").toLowerCase().equals(
							"mac os")
							&& System.getProperty("os.arch").toLowerCase()
									.equals("powerpc")) {
						orien = PageFormat.REVERSE_LANDSCAPE;
					} else {
						orien = PageFormat.LANDSCAPE;
					}
				}
				pf.setPaper(paper);
				pf.setOrientation(orien);
			}else {
				if (JRLog.isError(2)) {
					JRLog
							.error(
									2,
									"For DSpage with page index: " + pageIndex + " ,it get null DSPage, so do not get fit info from it and put it to PageFormat, only return empty PageFormat, pls check inner logic! ");
				}
			}

			return pf;
		}
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Maps the index as getPageFormat does and flags the page as last when it is the final page
	 * across all linked reports; an index beyond them returns null here instead of throwing.
	 */
	@Override
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		int mainNum = getPageNum();
		DSPage page = null;
		if (pageIndex < mainNum) {
			try {
				page = this.getPage(pageIndex + 1);
			} catch (JRStopEngineException e) {
				throw new IndexOutOfBoundsException(
						"The task has been cancelled");

			}
		} else if (this.linkComms != null) {
			int offer = mainNum;
			int pn = 0;
			for (int i = 0; i < linkComms.size(); i++) {
				Communicator comm = (Communicator) linkComms.elementAt(i);
				int subNum = comm.getPageNum();
				if (pageIndex - offer < subNum) {
					try {
						page = comm.getPage(pageIndex + 1 - offer);
					} catch (JRStopEngineException e) {
						throw new IndexOutOfBoundsException(
								"The task has been cancelled");

					}
					break;
				}
				offer += comm.getPageNum();
			}
		}
		if (null!=page)
		{
			page.setLastPage(pageIndex + 1 >= getPhysicalTotalPageNum());
		}
		return page;
	}

	public Hashtable getparams() {
		return getReportEngine(0).getReportEngineEnv().getParameters();
	}

	/**
	 * Returns null when there are no parameters. Names are upper-cased. Multiple values are joined
	 * without a separator, so A and B give "AB", while a single value gives its value meaning,
	 * upper-cased.
	 */
	@Override
	public Hashtable getparamsSting() {
		Hashtable params = getparams();

		if (params == null || params.size() == 0) {
			return null;
		} else {
			Hashtable parameters = new Hashtable();
			Object v;
			for (Enumeration e = params.keys(); e.hasMoreElements();) {
				v = e.nextElement();
				ParamDesc param = (ParamDesc) params.get(v);

				if (param.isMultipleValue()) {

					String[] values = param.getMultiStrValue();

					StringBuffer buf = new StringBuffer();
					for (int i = 0; i < values.length; i++) {
						buf.append(values[i]);
					}
					parameters.put(((String) v).toUpperCase(), buf.toString());
				} else {
					parameters.put(((String) v).toUpperCase(),
							((ParamDesc) params.get(v)).getValueMeaning()
									.toUpperCase());
				}
			}

			return parameters;
		}

	}

	public Hashtable getSubReports() {
		return this.subReports;
	}

	public void setSubReports(Hashtable htSubReport) {
		this.subReports = htSubReport;
	}

	/**
	 * Slot 0 is main, and so is every slot of the first parallel group when that group starts at
	 * buffer 0: with parallelPos[0] = 0 and parallellength[0] = 3, slots 0 to 2 count as main.
	 */
	@Override
	public boolean isMain(int subIdx) {
		if (subIdx == 0)
			return true;
		else if (parallelPos[0] == 0) {
			if (subIdx < parallellength[0])
				return true;
			else
				return false;
		} else
			return false;
	}

	public int getParallelBufSize() {
		return this.parallelBufCount;
	}

	public int[] getParallelLength() {
		return this.parallellength;
	}

	public int[] getParallelPos() {
		return this.parallelPos;
	}

	public Vector getAllLinkReports() {
		Vector ret = new Vector();
		if (this.linkedReports != null) {
			for (Enumeration e = this.linkedReports.elements(); e
					.hasMoreElements();) {
				ret.addElement(e.nextElement());
			}
		}
		return ret;
	}

	/**
	 * Creates buffer data for the given layout using the layout resource store and keeps it in
	 * bufferArray for later closing. It returns a writable cursor on that data, or null after
	 * logging when creation fails.
	 */
	private JDbBufferCursor createBufferCursor(RecordModelInfo recModelInfo,
			JDbBufferCursor srcCursor) {
		JDbBufferWriteAbleCursor bufCursor = null;

		try {
			DbBufferDataFactory dbf = new DbBufferDataFactory();
			DbBufferConfig dbBufferConfig = new DbBufferConfigImpl(layoutInfo.getResourceStore());
			JDbBufferData dbBufferData = dbf.createDbBufferData(recModelInfo,
					10L, 4L,
					dbBufferConfig);
			bufferArray.add(dbBufferData);
			bufCursor = dbBufferData.createWriteAbleCursor();

		} catch (DSException ds) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ds);
			}

		}
		return bufCursor;
	}

	/**
	 * The first value stored under a key is kept.
	 */
	public void addItemInRecMap(String key, Object rec) {
		if (recordItems.containsKey(key))
			return;
		recordItems.put(key, rec);
	}

	public Object getRecord(String key) {
		return recordItems.get(key);
	}

	/**
	 * Finds the record behind a field. It is the field's own record when set; otherwise it is the
	 * record of the nearest paragraph, text box, tabular or cell ancestor whose dataInherit
	 * property is false, or of the report body. Ancestors that inherit data are passed over.
	 */
	public JRecord getRecord(DSDBField field) {
		JRecord rec = field.getRecord();
		if (rec == null) {
			DSContainer parent = (DSContainer) field.getParent();
			DSTemplatible parentJ = null;
			while (true) {
				if (parent instanceof DSParagraph
						|| parent instanceof DSTextBox
						|| parent instanceof DSTabular
						|| parent instanceof DSTabularCell) {
					parentJ = parent.getTemplate();
					if (!((Boolean) parent.getPropertyByName(
							"dataInherit").getObject())
							.booleanValue()) {
						if (parent instanceof DSParagraph) {
							DSParagraph para = (DSParagraph) parent;
							return (JRecord) getRecord(para.getRecID());
						} else if (parent instanceof DSTextBox) {
							DSTextBox textBox = (DSTextBox) parent;
							return (JRecord) getRecord(textBox.getRecID());
						} else if (parent instanceof DSTabular) {
							DSTabular table = (DSTabular) parent;
							return (JRecord) getRecord(table.getRecID());
						} else if (parent instanceof DSTabularCell) {
							DSTabularCell tCell = (DSTabularCell) parent;
							return (JRecord) getRecord(tCell.getRecID());
						}
					}
				} else if (parent.getObjectType() == DSTemplatible.REPORT_BODY) {
					DSBody body = (DSBody) parent;
					return ((JRecord) getRecord(body.getRecID()));
				}
				parent = (DSContainer) parent.getParent();
			}
		}
		return rec;
	}

	public void addGroupTree(Group g) {
		if (null != g) {
			groupTrees.addElement(g);
		}
	}

	/**
	 * Returns a page on demand, driving a paused stream engine forward until the page exists; -1
	 * asks for the last page. Numbers below 1 other than -1 throw, as do a run that finished
	 * without a stream and stopping before the page exists. Each round tries the stream, and a
	 * read failure for a page before the current one marks the run failed and yields a blank page.
	 * With no page yet, a finished run returns the last completed page, a paused engine is told to
	 * run to the page, and otherwise the thread waits briefly and tries again.
	 */
	public DSPage getOnDemandPage(int pageNumber) throws JRStopEngineException {
		if (pageNumber < 1 && pageNumber != -1) {
			JRLog.error(2, 2300096);
			throw new JRStopEngineException();
		}
		synchronized (dataStreamLock) {
			while (dataStream == null && !beStopping) {
                if(finish && dataStream == null){
                    JRLog.error(2, 2300097);
                    throw new JRStopEngineException();
                }
				try {
					dataStreamLock.wait(WAIT_TIME);
				} catch (InterruptedException ie) {
					if (JRLog.isError(2)) {
						JRLog.error(2, ie);
					}
				}
			}
		}

		if (beStopping && pageCount <= pageNumber) {
			throw new JRStopEngineException();
		}
		DSPage result = null;
		do {
			// For -1 the stream is never asked, so the loop goes on until the run finishes and the
			// last page is returned.
			if (pageNumber != -1) {
				try {
					result = dataStream.getPage(pageNumber);
				} catch (IOException e) {
					if (pageNumber < curPage.getPageNum()) {
						fault(e);
						result = new DSPage(dataStream, pageNumber);
					}
				}
			}
			if (result == null) {
				if (this.finish) {
					result = getPage(getPageNum());
				} else {
					if (streamEngine.isPaused()) {
						this.streamEngine.runToPage(pageNumber);
					} else {
						synchronized (dataStreamLock) {
							try {
								dataStreamLock.wait(WAIT_TIME);
							} catch (InterruptedException ie) {
								if (JRLog.isError(2)) {
									JRLog.error(2, ie);
								}
							}
						}
					}
				}
			}
		} while (result == null);

		return result;
	}

	public DSPage getOnDemandLastPage() throws JRStopEngineException {
		return getOnDemandPage(-1);
	}

	public void setStreamEngine(StreamEngine streamEngine) {
		this.streamEngine = streamEngine;
	}
	
	public StreamEngine getStreamEngine() {
		return streamEngine;
	}
	
	public  Vector getSubEngines() {
		return this.subEngines;
	}

	@Override
	public boolean isBeStopping() {
		return beStopping;
	}

	@Override
	public void setBeStopping(boolean beStopping) {
		this.beStopping = beStopping;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 6300117, new Object[] { new Boolean(beStopping), this });
		}
	}

	public void setFieldNLSManager(JFieldValueNLSManager manager) {
		this.fieldNlsManager = manager;
	}
	
	@Override
	public JFieldValueNLSManager getFieldNLSManager() {
		return this.fieldNlsManager;
	}

	@Override
	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	/**
	 * A page is dirty when it was ignored at its break or still has dirty groups.
	 */
	private boolean isPageDirty(int pageNum) {
		if (ignoredPages.contains(pageNum)
				|| dirtyGroupsByPage.containsKey(pageNum)) {
			return true;
		}
		return false;
	}

	public Vector getErrSubReport() {
		return this.errSubReports;
	}

	public void setErrSubReport(Vector errSubReport) {
		this.errSubReports = errSubReport;
	}

	@Override
	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return this.dirtyFieldManager;
	}

	@Override
	public void setDirtyFieldInParagraphLayoutManager(
			DirtyFieldInParagraphManager manager) {
		this.dirtyFieldManager = manager;
	}

	/**
	 * Last page number asked for through getPage or getFastPassPage, reported by
	 * getExportEngineInfo.
	 */
	private int exportPageNumber = 0;

	public void getExportEngineInfo(ExportEngineInfo info) {
		info.setExportPageNumber(exportPageNumber);
	}

	private RuntimeInfoAgent runtimeInfo = null;

	public void setRuntimeInfo(RuntimeInfoAgent runtimeInfo) {
		this.runtimeInfo = runtimeInfo;
	}

	public RuntimeInfoAgent getRuntimeInfoAgent() {
		return runtimeInfo;
	}

	/**
	 * Needed after clearForReusing, which sets the finder to null.
	 */
	public synchronized void prepareForReusing() {
		commfinder = new CommFinder();
		treeIterator.reset(null, false);
	}

	public Vector getBuffersFromDataEngine() {
		return this.buffersFromEngine;
	}

	/**
	 * Empties the instance for another run without setting its collections to null, unlike
	 * clearMem. Cursors made here are closed, while data-engine cursors are only forgotten, and
	 * buffer data is closed with each failure logged. Counters and flags return to their starting
	 * values, and the stream engine is released.
	 */
	public synchronized void clearForReusing() {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 6300118, new Object[] { this });
		}
		summaryReady = false;
		if (dataStream != null) {
			dataStream.clearMem();
			dataStream = null;
		}

		picNames = null;
		curPage = null;
		dataStreams.removeAllElements();
		subEngines.removeAllElements();
		subRoots.removeAllElements();
		errSubReports.removeAllElements();
		subCount = 0;
		dirtyPagesByGroup.clear();
		dirtyGroupsByPage.clear();
		ignoredPages.removeAllElements();
		clearLink();

		objectCreators.clear();
		formCreator = null;
		recordItems.clear();
		groupTrees.removeAllElements();
		tplIndex.clear();
		originalRecordModels.clear();
		refDatabufferIndex.clear();
		recordPageMap.clear();
		crosstabchartPageMap.clear();
		headerInfos.removeAllElements();
		templateLists.clear();
		templateKeyTables.removeAllElements();
		subNameIndex.clear();
		if (curTemplates != null) {
			curTemplates.clear();
		}
		int cursorNum = buffers.size();
		JDbBufferCursor cur = null;
		for (int i = 0; i < cursorNum; i++) {
			cur = (JDbBufferCursor) buffers.elementAt(i);
			try {
				if (!buffersFromEngine.contains(cur))
					cur.close();
			} catch (DSException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}

			}
		}
		buffers.removeAllElements();
		buffersFromEngine.removeAllElements();
		int bufDataNum = bufferArray.size();
		JDbBufferData buffD = null;
		for (int i = 0; i < bufDataNum; i++) {
			buffD = (JDbBufferData) bufferArray.elementAt(i);
			try {
				buffD.close();
			} catch (DSException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}

			}
		}
		bufferArray.removeAllElements();

		pageCount = 1;
		pageSeq = 1;
		engineDone = false;
		reusedFlag = false;
        lastPageSet = false;
		finish = false;
		success = true;

		beStopping = false;
		parallelBufCount = 0;
		parallellength = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		parallelPos = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		cacheSection = false;
		exportPageNumber = 0;
		this.toc = null;
		dirtyFieldManager = null;

		commfinder = null;
		treeIterator.reset(null, false);

		pageAcl = null;

		if (streamEngine != null) {
			streamEngine.clearMem();
			streamEngine = null;
		}

		rptFromLC = false;
		withPage = false;
		if (layoutInfo != null) {
			layoutInfo.cleanInfo();
		}
		finishLayoutInLC = false;
		if (null != exportTimeInfo) {
			exportTimeInfo.clear();
			exportTimeInfo = null;
		}
		imgInfoMain = null;
		if (null != this.rptPathItems) {
			this.rptPathItems.clear();
			this.rptPathItems = null;
		}
		if (null != this.nlsManagers) {
			this.nlsManagers.clear();
			this.nlsManagers = null;
		}
		this.partialData = false;
	}

	@Override
	public boolean isHighPrecision() {
		return layoutInfo.isHighPrecision();
	}

	public NLSBundleInfo getNlsBundle() {
		return nlsBundle;
	}

	public void setNlsBundle(NLSBundleInfo nlsBundle) {
		this.nlsBundle = nlsBundle;
	}

	/**
	 * registIndex appends a -1 placeholder for each new index, numbered from 1, and putTPageNumber
	 * fills it in.
	 */
	private int registeredIndexes = 0;
	private IntVector templatePageNumbers = new IntVector();

	public int registIndex() {
		templatePageNumbers.addElement(-1);
		return ++registeredIndexes;
	}

	/**
	 * dsIndex is 1-based, as returned by registIndex.
	 */
	public void putTPageNumber(int totalPageNum, int dsIndex) {
		templatePageNumbers.setElementAt(totalPageNum, dsIndex - 1);

	}

	/**
	 * Unknown or unset entries give -dsIndex: after registIndex returns 1, getTotalPageNumber(1)
	 * is -1 until putTPageNumber(12, 1) is called, and then 12.
	 */
	@Override
	public int getTotalPageNumber(int dsIndex) {
		if (dsIndex >= 1 && dsIndex <= templatePageNumbers.size()) {
			int tmp = templatePageNumbers.elementAt(dsIndex - 1);
			return tmp < 0 ? -dsIndex : tmp;
		}
		return -dsIndex;
	}

	private int fromEncoding = -1;
	private int toEncoding = -1;

	@Override
	public int getFromEncoding() {
		return fromEncoding;
	}

	@Override
	public int getToEncoding() {
		return toEncoding;
	}

	public void setFromEncoding(int fromEncoding) {
		this.fromEncoding = fromEncoding;
	}

	public void setToEncoding(int toEncoding) {
		this.toEncoding = toEncoding;
	}

	/**
	 * The key joins the query ID with "T" for a total or "F" for a fetch count, so totals for
	 * query 7 go under "7T"; a later value replaces the earlier one.
	 */
	public void storeTotalRecords(int queryID, boolean totalOrFetch, int value) {
		String sKey = null;
		StringBuffer sKeyBuffer = new StringBuffer();
		sKeyBuffer.append(queryID);
		if (totalOrFetch) {
			sKeyBuffer.append("T");
		} else {
			sKeyBuffer.append("F");
		}
		sKey = sKeyBuffer.toString();

		if (totalRecordsMap == null) {
			totalRecordsMap = new Hashtable();
			totalRecordsMap.put(sKey, new Integer(value));
		} else {
			totalRecordsMap.put(sKey, new Integer(value));
		}
	}

	/**
	 * 0 when nothing was ever stored, -1 when this query and kind were never stored.
	 */
	@Override
	public int getTotalRecordsOfQuery(int queryID, boolean totalOrFetch) {
		if (totalRecordsMap == null) {
			return 0;
		} else {
			String sKey = null;
			StringBuffer sKeyBuffer = new StringBuffer();
			sKeyBuffer.append(queryID);
			if (totalOrFetch) {
				sKeyBuffer.append("T");
			} else {
				sKeyBuffer.append("F");
			}
			sKey = sKeyBuffer.toString();
			int tempI = -1;
			Object o = totalRecordsMap.get(sKey);
			if (o != null) {
				tempI = ((Integer) totalRecordsMap.get(sKey)).intValue();
			}
			return tempI;
		}
	}

	@Override
	public boolean totalRecordsNull() {
		return (totalRecordsMap == null);
	}

	/**
	 * Filled by collectSummaryInfo under keys "slot_templateIndex"; summaryReady is reset by
	 * clearMem and clearForReusing so the tables are collected again.
	 */
	private Hashtable fldSummaryInfo = null;
	private boolean summaryReady = false;

	/**
	 * Collects the tables on first use. A component slot is mapped to its owning report's slot
	 * first, since components share that report's template indexes.
	 */
	@Override
	public Hashtable getFldSummaryInfo(int subIdx, int templateIdx) {
		if (!summaryReady) {
			collectSummaryInfo();
		}
		if (fldSummaryInfo == null) {
			return null;
		} else {
			int subIdx1 = mapSubIdx(subIdx);
			return (Hashtable) fldSummaryInfo.get(new Integer(subIdx1)
					.toString()
					+ "_" + new Integer(templateIdx).toString());
		}
	}

	/**
	 * 得到由程序收集到的报表中字段的属性
	 * 
	 * @return 哈希表，其键值为整合了subIdx和templateIdx的字符串
	 */
	public Hashtable getFldSummaryInfoTable() {
		if (!summaryReady) {
			collectSummaryInfo();
		}
		return fldSummaryInfo;
	}

	/**
	 * Gathers field and chart summaries from every engine except component engines, turning each
	 * template key into "slot_templateIndex" through that slot's key table; a template at index 5
	 * in slot 2 ends up under "2_5". Each engine must return both tables, and each key must be in
	 * its slot's key table.
	 */
	private void collectSummaryInfo() {
		int s = this.subEngines.size();
		int i;
		Hashtable fidSumInfoTb, chartSumInfoTb, theKeyTab;
		Enumeration enu, enu1;
		Object key;
		JReportEngine child;
		Short templeateIdxO;
		for (i = 0; i < s; i++) {
			child = this.subEngines.elementAt(i);
			if (child instanceof JCompEngine) {
				continue;
			}
			fidSumInfoTb = child.getFldSummaryInfo();
			chartSumInfoTb = child.getChartSummaryInfo();
			theKeyTab = (Hashtable) templateKeyTables.elementAt(i);
			enu = fidSumInfoTb.keys();
			while (enu.hasMoreElements()) {
				key = enu.nextElement();
				templeateIdxO = (Short) theKeyTab.get(key);
				if (this.fldSummaryInfo == null) {
					this.fldSummaryInfo = new Hashtable();
				}
				this.fldSummaryInfo.put(new Integer(i).toString() + "_"
						+ templeateIdxO.toString(), fidSumInfoTb.get(key));
			}
			enu1 = chartSumInfoTb.keys();
			while (enu1.hasMoreElements()) {
				key = enu1.nextElement();
				templeateIdxO = (Short) theKeyTab.get(key);
				if (this.chartSummaryInfo == null) {
					this.chartSummaryInfo = new Hashtable();
				}
				this.chartSummaryInfo.put(new Integer(i).toString() + "_"
						+ templeateIdxO.toString(), chartSumInfoTb.get(key));
			}
		}
		summaryReady = true;
	}

	/**
	 * Component slots recorded in antithesesTable map to their owning slot; every other slot maps
	 * to itself.
	 */
	private int mapSubIdx(int subIdx) {
		int subIdx1 = subIdx;
		Object st = null;
		if (null != this.antithesesTable) {
			st = this.antithesesTable.get(new Short((short) subIdx));
		}
		if (st != null) {
			subIdx1 = ((Short) st).shortValue();
		}

		return subIdx1;
	}

	/**
	 * Copied into the main stream when it is created, so it must be set before the first
	 * setDbBuffer or initDataStream.
	 */
	private boolean cacheZip = false;

	public boolean isCacheZip() {
		return cacheZip;
	}

	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}

	private Hashtable chartSummaryInfo = null;
	private PageACL pageAcl;

	/**
	 * Same lookup as getFldSummaryInfo, against the chart table.
	 */
	@Override
	public Hashtable getChartSummaryInfo(int subIdx, int templateIdx) {
		if (!summaryReady) {
			collectSummaryInfo();
		}
		if (chartSummaryInfo == null) {
			return null;
		} else {
			int subIdx1 = mapSubIdx(subIdx);
			return (Hashtable) chartSummaryInfo.get(new Integer(subIdx1)
					.toString()
					+ "_" + new Integer(templateIdx).toString());
		}
	}

	public Hashtable getAntithesesTable() {
		return this.antithesesTable;
	}

	/**
	 * 得到图表中字段的属性
	 * 
	 * @return 哈希表，其键值为整合了subIdx和templateIdx的字符串
	 */
	public Hashtable getChartSummaryInfoTable() {
		if (!summaryReady) {
			collectSummaryInfo();
		}
		return chartSummaryInfo;
	}

	/**
	 * 获取form实例的创建对象
	 * 
	 * @return FormCreator
	 */
	public FormCreator getFormCreator() {
		if (null == formCreator) {
			formCreator = new FormCreator();
		}
		return formCreator;
	}

	/**
	 * Performs the X and Z filling of makeChartDataset's X-group path without waiting for the
	 * engine to finish; a dataset without X grouping gets nothing added. When a Z subgroup list is
	 * missing, the current group supplies the final Z value.
	 */
	@Override
	public void makeChartStringValue(DSChartDataset set) {
		Group leaf = (Group) ((LeafGroupList) set.groupList).getLeafGroups()
				.elementAt(set.leafIndex);
		int branchIdx = leaf.getBranchIdx();
		Group cur = leaf;
		int levels = 0;
		while (cur.getParent() != null) {
			levels++;
			cur = cur.getParent();
		}
		cur = leaf;
		int diff = levels - set.groupLevel;
		for (int i = 0; i < diff; i++) {
			cur = cur.getParent();
		}
		int recordIndex = set.recordIndex;
		if (set.isFooter()) {
			if (branchIdx != -1) {
				recordIndex = recordIndex - cur.sizeOfRecords(branchIdx) + 1;
			} else {
				recordIndex = recordIndex - cur.sizeOfRecords() + 1;
			}
		}

		if (set.xGroup) {
			Vector subGroups = cur.getAvailSubgroups();
			set.addXRecord(recordIndex);
			int curRec = recordIndex;
			int size1 = subGroups == null ? 0 : subGroups.size();
			int invalidG = 0;
			for (int i = 0; i < size1; i++) {
				Group g = (Group) subGroups.elementAt(i);
				if (branchIdx != -1) {
					g = g.get(branchIdx);
					if (!((ParaGroupModel) g.getGroupModel())
							.isChildBranch(branchIdx)) {
						invalidG++;
						continue;
					}
				}
				if (set.xGroupIndex == -1) {
					set.xGroupIndex = g.getGroupModel().getGroupIndex();
				}
				set.addXValue(g.getGroupName());
				set.addXGroupValue(g.getGroupValue());
				int count;
				if (branchIdx != -1) {
					count = g.sizeOfRecords(branchIdx);
				} else {
					count = g.sizeOfRecords();
				}

				if(set.b3D){
				if (set.zGroup) {
					Vector ssgrps = g.getAvailSubgroups();
					int iGSize = ssgrps == null ? 0 : ssgrps.size();
					set.addZRecord(i - invalidG, curRec - 1);
					for (int j = 0; j < iGSize - 1; j++) {
						g = (Group) ssgrps.elementAt(j);
						if (branchIdx != -1) {
							g = g.get(branchIdx);
						}
						set.addZValue(i - invalidG, g.getGroupName(), g
								.getGroupValue());
						if (branchIdx != -1) {
							set.addZRecord(i - invalidG, g
									.sizeOfRecords(branchIdx));
						} else {
							set.addZRecord(i - invalidG, g.sizeOfRecords());
						}
					}
					g = ssgrps == null ? g : (Group) ssgrps.lastElement();
					if (branchIdx != -1) {
						g = g.get(branchIdx);
					}
					if (set.zGroupIndex == -1) {
						set.zGroupIndex = g.getGroupModel().getGroupIndex();
					}
					set.addZValue(i - invalidG, g.getGroupName(), g
							.getGroupValue());
				} else {
					set.addZRecord(i - invalidG, curRec - 1);
					set.addZRecord(i - invalidG, count);
				}
			}
				curRec += count;
				if (i != size1 - 1)
					set.addXRecord(count);
			}
		}
	}

	public Vector getVAllocatedComms(){
		return vAllocatedComms;
	}
	
	public void setPageACL(PageACL pcl){
		this.pageAcl = pcl;
	}
	
	@Override
	public PageACL getPageACL(){
		return pageAcl;
	}

	@Override
	public List getListRunTimeInfo(int subIdx, String templateName) {
		JReportEngine engine = subEngines.get(subIdx);
		return engine.getCurrValue(templateName);
	}

	private IntVector iterateIndexes = new IntVector(0);
	/**
	 * overContainers maps a slot to the containers that have finished iterating.
	 * filterControlContainers maps a slot to the containers targeted by that slot's filter
	 * controls, as set by preDealFilterControl.
	 */
	private Hashtable overContainers = new Hashtable();
	private Hashtable filterControlContainers = new Hashtable();

	/**
	 * Marks a container as finished for filter-control purposes, but only on its last iteration
	 * and only when it is a filter target under the slot that subIdxOf finds for the engine.
	 */
	public void registerIterateInfo(JReportEngine engine,
			JRObjectTemplate component, boolean isIterateLastTime) {
		if (!isIterateLastTime) {
			return;
		}
		Short key = new Short(subIdxOf(engine));

		if (!isIteratedComponent(key, component)) {
			return;
		}
		ArrayList containerList = null;

		if (overContainers.containsKey(key)) {
			containerList = (ArrayList) overContainers.get(key);
			containerList.add(component);
		} else {
			containerList = new ArrayList();
			containerList.add(component);
			overContainers.put(key, containerList);
		}
	}
	/**
	 * 
	 * @param engine 给定的引擎
	 * @return 登记了过滤控件的subreport索引，找不到时为0
	 */
	private short subIdxOf(JReportEngine engine){
		// Climbs from the engine through getMainEngine until a slot with filter-control targets is
		// found; an engine that is not a JSubReportEngine ends the climb with 0. An unregistered
		// engine gives -1 from indexOf, which is looked up like any other key.
		JReportEngine mainEngine=engine;
		short subIdx;
		Short key = null;
		while(true){
			subIdx = (short) subEngines.indexOf(mainEngine);
			key = new Short(subIdx);
			if(filterControlContainers.containsKey(key)){
				break;
			}
			if(mainEngine instanceof JSubReportEngine){
				mainEngine =((JSubReportEngine)mainEngine).getMainEngine();
			}else{
				subIdx = 0;
				break;
			}
		}
		return subIdx;
	}
	/**
	 * 是否是Iterated Component
	 * @param Short subIdx,JRObjectTemplate component
	 * @return boolean
	 */
	private boolean isIteratedComponent(Short subIdxO, JRObjectTemplate component) {
		// subIdxOf only yields keys present in the table, or 0, which addReportEngine registers.
		ArrayList containerList = (ArrayList) filterControlContainers
				.get(subIdxO);
		if (containerList.contains(component)) {
			return true;
		}
		return false;
	}

	/**
	 * 收集parentContainer后代中应用了过滤控件的容器，按子报表索引分组
	 */
	public Hashtable getContainers(JReportEngine engine,
			JetRptDataContainer parentContainer) {
		// The result is keyed by slot. It holds the own slot's filtered containers found below
		// parentContainer, plus all filter targets of the slot of every subreport below it,
		// followed recursively into their reports.
		Short key = new Short(subIdxOf(engine));
		return touchedContainersOf(key, (JetRptObject) parentContainer);
	}

	private Hashtable touchedContainersOf(Short key,
			JetRptObject parentContainer) {
		Hashtable touchedPosterityContainers = new Hashtable();
		ArrayList containerList = null;

		if (filterControlContainers.containsKey(key)) {
			containerList = filterTouchedContainers((ArrayList) filterControlContainers
					.get(key), parentContainer);
			touchedPosterityContainers.put(key, containerList);
		}
		// 处理后代的subReport
		List subList = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass(parentContainer,
						JetRptSubReport.class, subList);
		collectSubReportContainers(subList, touchedPosterityContainers);
		return touchedPosterityContainers;
	}

	/**
	 * Subreports without a slot are skipped.
	 */
	private void collectSubReportContainers(List subList,
			Hashtable touchedPosterityContainers) {
		int s = subList.size();
		JetRptSubReport sub = null;
		int subIdx;
		Short subIdxS = null;
		for (int i = 0; i < s; i++) {
			sub = (JetRptSubReport) subList.get(i);
			subIdx = this.subIndex(sub.runTimeInstName.get());
			subIdxS = null;
			if (-1 == subIdx) {
				continue;
			}
			subIdxS = new Short((short) subIdx);
			collectSubReportContainer(sub, subIdxS, touchedPosterityContainers);
		}

	}

	private void collectSubReportContainer(JetRptSubReport sub,
			Short subIdxS, Hashtable touchedPosterityContainers) {
		JetRptReport rpt = ((JSubReportEngine) subEngines.get(subIdxS
				.shortValue()))
				.getReport();
		ArrayList conListInSubRpt = null;
		if (filterControlContainers.containsKey(subIdxS)) {
			conListInSubRpt = (ArrayList) filterControlContainers
					.get(subIdxS);
			touchedPosterityContainers.put(subIdxS, conListInSubRpt);
		}
		// 递归
		List subRptList = ObjectLogicFactory.getReportLogic()
				.getAllSubReport(rpt);
		collectSubReportContainers(subRptList, touchedPosterityContainers);
	}

	/**
	 * Keeps the filtered containers found below parentContainer, testing charts, crosstabs,
	 * tables, maps and section objects in that order.
	 */
	private ArrayList filterTouchedContainers(ArrayList filteredConList,
			JetRptObject parentContainer) {
		ArrayList tragetContainerList = new ArrayList();
		ArrayList ContainerList = null;
		if (0 == filteredConList.size()) {
			return tragetContainerList;
		}

		addContainersOfClass(tragetContainerList, filteredConList,
				parentContainer, JetRptChartPlatform.class);
		addContainersOfClass(tragetContainerList, filteredConList,
				parentContainer, JetRptCTCrossTab.class);
		addContainersOfClass(tragetContainerList, filteredConList,
				parentContainer, JetRptNewTable.class);
		addContainersOfClass(tragetContainerList, filteredConList,
				parentContainer, JetRptMap.class);
		addContainersOfClass(tragetContainerList, filteredConList,
				parentContainer, JetRptSectionObject.class);

		return tragetContainerList;
	}

	/**
	 * Adds each descendant of the given class that is in the filtered list.
	 */
	private void addContainersOfClass(ArrayList tragetContainerList,
			ArrayList filteredConList2, JetRptObject parentContainer, Class name) {
		ArrayList containerList = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass(parentContainer, name,
						containerList);
		int size = containerList.size();
		JetRptDataContainer container = null;
		for (int i = 0; i < size; i++) {
			container = (JetRptDataContainer) containerList.get(i);
			if (filteredConList2.contains(container)) {
				tragetContainerList.add(container);
			}
		}
	}

	/**
	 * 将parentContainer后代中应用了过滤控件的容器登记为已执行完毕
	 */
	public void registerPosterityOverInfo(JReportEngine engine,
			JetRptDataContainer parentContainer) {
		// Adds these containers to the finished lists of their slots; duplicates are kept, which
		// does not affect the contains tests in isIterateLastTime.
		Hashtable poserityConList = getContainers(engine, parentContainer);
		Enumeration e;
		Short key = null;
		ArrayList containerList = null;
		ArrayList overConList = null;

		int size = 0;
		e = poserityConList.keys();
		while (e.hasMoreElements()) {
			key = (Short) e.nextElement();
			containerList = (ArrayList) poserityConList.get(key);
			if (overContainers.containsKey(key)) {
				overConList = (ArrayList) overContainers.get(key);
			} else {
				overConList = new ArrayList();
				overContainers.put(key, overConList);
			}
			overConList.addAll(containerList);
		}
	}

	/**
	 * Replaces the slot's entry with the targets of all its filter controls together.
	 */
	public void preDealFilterControl(JReportEngine engine,int subIdx){
		List filterControlList = engine.getAllFilterControl();
		int s = filterControlList.size();
		JetRptFilterControl filterControl = null;
		List containerListAll = new ArrayList();
		for (int i = 0; i < s; i++) {
			filterControl = (JetRptFilterControl) filterControlList.get(i);
			List containerList = engine
					.getOnScreenFilterAppliedTo(filterControl);
			containerListAll.addAll(containerList);
		}
		Short subIdxO = new Short((short) subIdx);
		filterControlContainers.put(subIdxO, containerListAll);
	}
	/**
	 * 判断传入的osf控件的值列表是否己经准备好，即所有应用了该控件的容器全部读取到最后的数据
	 * 
	 * @param filterControl
	 * @return
	 */
	public boolean isValueListReady(JReportEngine engine,
			OnScreenFilter filterControl) {
		// Uses the engine's own slot, not the one subIdxOf would climb to; a control applied to
		// nothing is always ready.
		List containerList = engine.getOnScreenFilterAppliedTo(filterControl);
		if (null == containerList || 0 == containerList.size()) {
			return true;
		}
		Short subIdxO = new Short((short) subEngines.indexOf(engine));
		return isIterateLastTime(subIdxO,containerList);
	}
	public boolean isValueListReady(Short subIdxO,
			OnScreenFilter filterControl) {
		JReportEngine engine1 = subEngines.get(subIdxO.shortValue());
		List containerList = engine1.getOnScreenFilterAppliedTo(filterControl);
		if (null == containerList || 0 == containerList.size()) {
			return true;
		}
		return isIterateLastTime(subIdxO,containerList);
	}
	
	/**
	 * Targets come from the main report engine, and the slot comes from the nearest DSSubReport
	 * above the control in the result tree, or 0 when the report body or page is reached first.
	 */
	public boolean isValueListReady(
			DSFilterControl filterControl) {
		List containerList = streamEngine.rptEngine
				.getOnScreenFilterAppliedTo(
						(OnScreenFilter) filterControl.getTemplate());
		if (null == containerList || 0 == containerList.size()) {
			return true;
		}
		Short subIdxO = new Short((short)filterControlSubIdx(filterControl));
		return isIterateLastTime(subIdxO,containerList);
	}
	private int filterControlSubIdx(DSFilterControl filterControl) {
		JRObjectResult parent = (JRObjectResult) filterControl.getParent();
		Object tempPt = null;
		while (true) {
			if (parent.getObjectType() == DSTemplatible.REPORT_BODY) {
				break;
			} else if (parent.getObjectType() == DSTemplatible.SUB_REPORT) {
				return ((DSSubReport) parent).getSubIdx();
			} else {
				tempPt = parent.getParent();
				if (tempPt instanceof DSPage) {
					break;
				}
				parent = (JRObjectResult) tempPt;
			}
		}
		return 0;
	}
	/**
	 * Ready once the whole run has finished, or when every target is in the slot's finished list;
	 * a slot with no finished list yet is not ready.
	 */
	public boolean isIterateLastTime(Short subIdxO,List containerList){
		// all report engine finished
				if (finish)
					return true;
				List overComList = (List) overContainers.get(subIdxO);
				if (null == overComList) {
					return false;
				}
				int s = containerList.size();
				for (int i = 0; i < s; i++) {
					if (!overComList.contains(containerList.get(i))) {
						return false;
					}
				}
				return true;
	}
	public int subIndex(JReportEngine engine) {
		return subEngines.indexOf(engine);
	}
	
	/**
	 * True when a filtered container of the engine's slot lies below the container, or when any
	 * subreport below it, followed recursively, has a filter control with targets.
	 */
	public boolean ifControlFilterInvolved(JReportEngine engine,
			JetRptDataContainer container) {
		Short key = new Short(subIdxOf(engine));
		ArrayList containerList = null;
		if (filterControlContainers.containsKey(key)) {
			containerList = filterTouchedContainers(
					(ArrayList) filterControlContainers.get(key), container);
			if (null != containerList && 0 != containerList.size()) {
				return true;
			}
		}
		List subList = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic()
					.getAllPosterityComponentByClass(container,
							JetRptSubReport.class, subList);
		return anySubReportFiltered(subEngines.get(key.shortValue()), subList);

	}
	private boolean anySubReportFiltered(JReportEngine engine,
			List subList) {
		if (null == subList) {
			return false;
		}
		int s = subList.size();
		JetRptSubReport sub = null;
		for (int i = 0; i < s; i++) {
			sub = (JetRptSubReport) subList.get(i);
			if (subReportFiltered(engine,sub)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The subreport engine comes from its slot or, when the subreport is unregistered, from the
	 * parent engine; a missing subreport is logged and counts as not filtered.
	 */
	private boolean subReportFiltered(JReportEngine engine,
			JetRptSubReport sub) {
		int subIdx = subIndex(sub.runTimeInstName.get());
		JetRptReport rpt = null;
		JReportEngine subEngine = null;
		if(-1 == subIdx){
			try {
				subEngine = engine.getSubReportEngine(sub);
			} catch (JRSubReportMissedException e) {
				if(JRLog.isError(2)) {
					JRLog.error(2, 2300098);
				}
				return false;
			}
		}else{
			subEngine = subEngines.get(subIdx);
		}
		rpt = subEngine
				.getReport();


		ArrayList conListInSubRpt = null;
		List allFilterControls = new ArrayList(0);
		TreeIterater iterater = new TreeIterater(rpt, false);
		JetObject o;
		while ((o = (JetObject) iterater.next()) != null) {
			if (o instanceof JetRptFilterControl) {
				allFilterControls.add((JetRptFilterControl) o);
			}
		}
		int s = allFilterControls.size();
		JetRptFilterControl filterControl = null;
		for (int i = 0; i < s; i++) {
			filterControl = (JetRptFilterControl) allFilterControls.get(i);
			List containerList = subEngine
					.getOnScreenFilterAppliedTo(filterControl);
			if (null != containerList && 0 != containerList.size()) {
				return true;
			}
		}
		//递归
		List subRptList = ObjectLogicFactory.getReportLogic()
				.getAllSubReport(rpt);
		return anySubReportFiltered(subEngine, subRptList);
	}

	@Override
	public JDbBufferData[] getFilterControlValueList(DSTemplatible control,String runtimeColumnName,int subIndex) {
		return fetchFilterValues(control, runtimeColumnName, subIndex,
				FCValLstQuery.ALLVALUE);
	}

	/**
	 * 取得过滤控件的值列表：优先使用引擎环境中的IFilterControlInfoProvider，
	 * 没有结果时向报表引擎注册查询获取
	 */
	private JDbBufferData[] fetchFilterValues(DSTemplatible control,String runtimeColumnName,int subIndex, int resultDataType) {
		// The provider is asked by the control's instance name, and the fallback query by the
		// runtime column name, unregistering the query right after reading. Failures other than
		// interruption are logged, and whatever data was obtained, possibly null, is returned.
		JDbBufferData[] data = null;
		JReportEngine engine = subEngines.get(subIndex);

		ReportEngineEnv reportEngEnv = engine.getReportEngineEnv();
		IFilterControlInfoProvider fcProvider = reportEngEnv == null ? null
				: reportEngEnv.getFilterControlInfoProvider();

		try {
			if (fcProvider != null) {
				data = fcProvider.getFilterControlValueList(control.getInstName(), resultDataType);
			}
			if (fcProvider == null || data == null) {
				FCValLstQueryOption fcQOption = new FCValLstQueryOption(
						runtimeColumnName, false, false, resultDataType,1);
				int fcQueryId = engine.registForFCValueList(
						(JetRptFilterControl) control, fcQOption);
				data = engine.getFCValueList(fcQueryId);
				engine.unregistForFCValueList(fcQueryId);
			}
		} catch (JRInterruptedException e) {
			if(JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300099, new Object[] { (control==null?"NULL":control.getInstName()),e.getMessage() }, e);
				JRLog.error(2, e);
			}
		}
		return data;
	}
	
	private DSTextBox lcConfig = null;

	public void addLC_Config(DSTextBox dsConfig) {
		this.lcConfig = dsConfig;
	}

	public DSTextBox getLC_Config() {
		return this.lcConfig;
	}
	private boolean finishLayoutInLC = false;
	/**
	 * check if default layout is finished by LC
	 * @return boolean
	 */
	public boolean isFinishLayoutInLC(){
		return finishLayoutInLC;
	}
	/**
	 * set if default layout is finished by lC
	 * @param isFinishLayoutInLC boolean
	 */
	public void setFinishLayoutInLC(boolean isFinishLayoutInLC){
		this.finishLayoutInLC = isFinishLayoutInLC;
	}
	/**
	 * get layout type
	 */
	public int getLayoutType(){
		return layoutInfo.getLayoutType();
	}
	/**
	 * set layout type
	 */
	public void setLayoutType(int layoutType){
		layoutInfo.setLayoutType(layoutType);
	}
	private boolean rptFromLC = false;
	/**
	 * setter of field rptFromLC
	 */
	public void setRptFromLC(boolean b){
		this.rptFromLC = b;
	}
	/**
	 * check if is rpt from LC
	 */
	public boolean isRptFromLc(){
		return this.rptFromLC;
	}
	private boolean withPage = false;
	/**
	 * setter of field withPage
	 */
	public void setWithPage(boolean isWithPage){
		this.withPage = isWithPage;
	}
	/**
	 * check with page
	 */
	public boolean isWithPage(){
		return this.withPage;
	}
	private DSTemplatible lcTitleBar = null;
	public void addLC_TitleBar(DSTemplatible titleBar){
		this.lcTitleBar = titleBar;
	}
	public DSTemplatible getLC_TitleBar(){
		return this.lcTitleBar;
	}
	/**
	 * @see Communicator#getExportTimeInfo()
	 */
	@Override
	public ExportTimeInfo getExportTimeInfo() {
		if (null == this.exportTimeInfo) {
			this.exportTimeInfo = new ExportTimeInfoImpl();
		}
		return this.exportTimeInfo;
	}

	public void clearViewCenter() {
		int len = this.subEngines.size();
		Object eng = null;
		for (int i = 0; i < len; i++) {
			eng = this.subEngines.elementAt(i);
			if(eng instanceof JCompEngine) {
				((JCompEngine) eng).clearReportViewCenter();
			}
		}
	}
	private ImgInfo imgInfoMain = null;
	/**
	 * The image info goes on the page under construction; the first one set is also kept for the
	 * main report.
	 */
	public void setImgInfo(ImgInfo imgInfo) {
		curPage.setImgInfo(imgInfo);
		if (null == this.imgInfoMain) {
			this.imgInfoMain = imgInfo;
		}
	}
	/**
	 * 得到主报表中的imgInfo
	 * @return ImgInfo
	 */
	@Override
	public ImgInfo getImgInfoInMainRpt(){
		return this.imgInfoMain;
	}
	public void setVAllocatedComms(Vector vector) {
		this.vAllocatedComms=vector;

	}
	public Hashtable getHComparersIdx() {
		return this.comparerIndex;
		
	}
	public Hashtable<LinkReportKey, JetRptReportSet> getHLinkedReports() {
				return this.linkedReports;
	}
	public void setHLinkedReports(Hashtable<LinkReportKey, JetRptReportSet> linkedReports) {
		this.linkedReports=linkedReports;
		
	}
	public void setLayoutRunTimeInfo(LayoutRunTimeInfo layoutRunTimeInfo) {
		this.layoutInfo = layoutRunTimeInfo;
		
	}
	public void setRuntimeColMapPool(RuntimeColMapPool runtimeColMapPool) {
		this.colMapPool=runtimeColMapPool;
	}
	public RuntimeColMapPool getRuntimeColMapPool(){
		return this.colMapPool;
	}
	public LinkReportKey getLinkReportKey() {
		return linkReportKey;
	}

	public void setLinkReportKey(LinkReportKey linkReportKey) {
		this.linkReportKey = linkReportKey;
	}

	/**
	 * Parallel lists in recording order: the page number from which a page-control object applies,
	 * and the object itself. Page starts, page breakers and page panels apply from getPageNum() +
	 * 1, the page being laid out; in-band breakers apply from getPageNum() + 2.
	 */
	private ArrayList<Integer> pageControlTimes = new ArrayList<Integer>();
	private ArrayList<JetRptObject> pageControlObjects = new ArrayList<JetRptObject>();

	/**
	 * 记录jet布局中各DSPage与该页的pagestart对象的对应关系
	 * 
	 * @param child
	 */
	public synchronized void recordPPInfo(JetRptPageStart child) {
		pageControlObjects.add(child);
		pageControlTimes.add(Integer.valueOf(getPageNum() + 1));
	}
	/**
	 * 记录jet布局中各DSPage与该页的pagebreaker对象的对应关系
	 * 
	 * @param child
	 */
	public synchronized void recordPBInfo(JetRptPageBreaker child) {
		pageControlObjects.add(child);
		pageControlTimes.add(Integer.valueOf(getPageNum() + 1));
	}
	/**
	 * 记录jet布局中各DSPage与该页的pagebreaker对象的对应关系
	 * 
	 * @param child
	 */
	public synchronized void recordPBInfoInBand(JetRptPageBreaker child) {
		pageControlObjects.add(child);
		pageControlTimes.add(Integer.valueOf(getPageNum() + 2));
	}
	/**
	 * 记录jet布局中各DSPage与该页的page panel对象的对应关系
	 * 
	 * @param child
	 */
	public synchronized void recordPagePanelInBand(JetRptSectionPagePanel child) {
		pageControlObjects.add(child);
		pageControlTimes.add(Integer.valueOf(getPageNum() + 1));
	}

	/**
	 * Returns the object recorded for the page, or else the last one recorded before the first
	 * entry with a higher page. Pages after every entry get the last entry, and pages before the
	 * first entry get null. Example: entries for pages 1 and 4 give the first object for page 3
	 * and the second for pages 4 and 9. Lists of different lengths, or no entries at all, give
	 * null.
	 */
	public synchronized JetRptObject getPageControlObject(int pageNumber) {
		JetRptObject targetObject = null;
		int size = pageControlTimes.size();
		int size1 = pageControlObjects.size();
		int pNumPoint = 0;
		if (size != size1) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300100);
			return null;
		}
		if (0 == size) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300119);
			return null;
		}
		for (int i = 0; i < size; i++) {
			pNumPoint = pageControlTimes.get(i).intValue();
			if (pageNumber == pNumPoint) {
				targetObject = pageControlObjects.get(i);
				break;
			} else if (pageNumber < pNumPoint) {
				if (0 == i) {
					if (JRLog.isError(2))
						JRLog.error(2,
										2300076,
										"No the page control object existed which match to pagenumer! Maybe inner error, mabye illegeal pageNumber parameter. please check more! ");
					return null;
				}
				targetObject = pageControlObjects.get(i - 1);
				break;
			}
			if (i == (size - 1)) {
				targetObject = pageControlObjects.get(size - 1);
			}
		}
		return targetObject;
	}
	public Hashtable<JRObjectResult, TOCNode> getTocNodesTable() {
		return this.tocNodesTable;
	}
	private Hashtable<Integer, String> catalogNlsPaths = null;
	public Hashtable<Integer, String> getSubIdx2catNlsPathh() {
		return this.catalogNlsPaths;
	}
	/**
	 * A null path is logged and ignored, and the first path per slot is kept.
	 */
	public void addCatalogNlsPath(int subIdx, String nlsFilePath1) {
		if (null == nlsFilePath1) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300101);
			return;
		}
		if (null == this.catalogNlsPaths) {
			this.catalogNlsPaths = new Hashtable<Integer, String>();
		}
		Integer idx = new Integer(subIdx);
		if (!this.catalogNlsPaths.containsKey(idx)) {
			this.catalogNlsPaths.put(idx, nlsFilePath1);
		}
		
	}
	/**
	 * Resolves slot to catalog path to manager, returning null with a log entry when any step is
	 * missing.
	 */
	@Override
	public JFieldValueNLSManager getCatalogNlsManager(int subIdx) {
		Integer idx = new Integer(subIdx);
		String catNlsPath = null;
		if (null == this.catalogNlsPaths) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300149);
			return null;
		}

		catNlsPath = this.catalogNlsPaths.get(idx);
		if (null == this.nlsManagers) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300103);
			return null;
		}

		if (null != catNlsPath) {
			return this.nlsManagers.get(catNlsPath);
		} else {
			if (JRLog.isError(2))
				JRLog.error(2, 2300104);
			return null;
		}
	}
	private Hashtable<String, String> catalogNlsPrefixes = null;
	private Hashtable<String, List<String>> osfCatalogNlsPrefixes;
	public Hashtable<String, String> getCatalogNlsPrefixTab(){
		return this.catalogNlsPrefixes;
	}
	/**
	 * 同一key只登记第一次放入的前缀
	 * @param key
	 * @param catNlsPrefix
	 */
	public void putCatalogNlsPrefixItem(String key, String catNlsPrefix) {
		if (null == catalogNlsPrefixes) {
			catalogNlsPrefixes = new Hashtable<String, String>();
		}
		if (! catalogNlsPrefixes.containsKey(key)) {
			catalogNlsPrefixes.put(key, catNlsPrefix);
		}
	}
	
	/**
	 * @see Communicator#getCatalogNlsPrefix(String)
	 */
	@Override
	public String getCatalogNlsPrefix(String key) {
		if (null == catalogNlsPrefixes) {
			return null;
		}
		return catalogNlsPrefixes.get(key);
	}
	public Hashtable<String, List<String>> getOSF_CatalogNlsPrefixTab(){
		return this.osfCatalogNlsPrefixes;
	}
	/**
	 * 将list中的多语言前缀追加到key对应的列表中
	 */
	public void addCatalogNlsPrefixItem(String key, List<String> list) {
		// A null key or list is logged and ignored; duplicates in the appended lists are kept.
		List<String> oriList = null;
		if (null == key || null == list) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300105, new Object[] { key, list });
			return;
		}

		if (null == this.osfCatalogNlsPrefixes) {
			this.osfCatalogNlsPrefixes = new Hashtable<String, List<String>>();
		}
		oriList = this.osfCatalogNlsPrefixes.get(key);
		if (null == oriList) {
			oriList = new Vector<String>();
			this.osfCatalogNlsPrefixes.put(key, oriList);
		}
		oriList.addAll(list);

	}
	/**
	 * @see Communicator#getCatalogNlsPrefixList(String)
	 */
	@Override
	public List<String> getCatalogNlsPrefixList(String key) {
		if (null == this.osfCatalogNlsPrefixes) {
			return null;
		}
		return this.osfCatalogNlsPrefixes.get(key);
	}
	@Override
	public Hashtable<Integer, INLSMap> getINLSMaps() {
		return this.inlsMaps;
	}

	/**
	 * A later map for the same slot replaces the earlier one.
	 */
	public void addINLSMap(int subIndex, INLSMap map) {
		if (inlsMaps == null) {
			inlsMaps = new Hashtable<Integer, INLSMap>();
		}
		this.inlsMaps.put(Integer.valueOf(subIndex), map);
	}

	/**
	 * @param subIndex subreport's index
	 * @see INLSMap
	 * @see Communicator#getINLSMap(int)
	 */
	@Override
	public INLSMap getINLSMap(int subIndex) {
		INLSMap map = null;
		if (this.inlsMaps != null) {
			map = this.inlsMaps.get(Integer.valueOf(subIndex));
		}
		return map;
	}

	public boolean isPartialData() {
		return partialData;
	}

	public void setPartialData() {
		this.partialData = true;
	}
	/**
	 * Only a subreport with no runtime name gets this name, so a name set earlier is kept.
	 */
	public synchronized void setRuntimeInstName(JetRptSubReport rpt,String subrptName) {
		if(rpt.runTimeInstName.get()==null||rpt.runTimeInstName.get().equals("")) {
			rpt.runTimeInstName.set(subrptName);
		}
	}
	@Override
	public short getSubIdxOfRpt(short subIdxOfComp) {
		return subIdxOfComp;
	}
	/**
	 * The object stays in the table after the lookup; null when the table is empty or the key is
	 * absent.
	 */
	@Override
	public DSTemplatible popHTMLParsedJetObject(int key){
		if(htmlParsedObjects.isEmpty()){
			return null;
		}
		return htmlParsedObjects.get(key);
	}
	@Override
	public void pushHTMLParsedJetObject(int key,DSTemplatible jetObj) {
		htmlParsedObjects.put(key, jetObj);
	}
}
