/*
 * Carries the per-run state that report layout creators consult while they build pages, and sends
 * most lookups to one of two backends: the report engine's communicator, or a component runtime
 * environment when webView is set. Page panels are pushed onto a stack. The top panel's page
 * setting gives the usable page height and width, which are the page size minus margins unless the
 * page is logical or auto-fit. Page-level formulas are gathered from a container's formula queue,
 * deduplicated by name, given system variables and evaluated into a record that the layout manager
 * then reads. The class also caches table-of-contents nodes, column-level security info, NLS
 * prefixes keyed by sub-report index, and summary and dirty-field flags. A child environment built
 * from a parent holds the same page stack and caches by reference, so pushes and cache entries
 * made through either are seen by both. setRptEngine, and outside webView setRuntimeInfo, must be
 * called before the delegating methods are used.
 */
package jet.rptengine.creator;

import chart.data.ChartGraphAdditionalInfo;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.component.layoutEngine.CompLayoutOuterEnv;
import jet.component.layoutEngine.CompRuntimeEnv;
import jet.component.layoutEngine.assistor.RuntimeObjManager;
import jet.component.layoutEngine.impl.CompRuntimeEnvFactory;
import jet.component.layoutEngine.result.LayoutResultWrapper;
import jet.component.layoutEngine.result.LayoutResultWrapperInfo;
import jet.component.layoutEngine.result.ResultInfoSetting;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSContainer;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSFieldOutParam;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.ImgInfo;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.exportInfo.ChartExportInfo;
import jet.exception.EngingPreinitException;
import jet.exception.UserException;
import jet.export.util.ExportingCheckTool;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptRectangle;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptTable;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectInfo.PageSetting;
import jet.reportset.JetRptReport;
import jet.rptengine.DSObjectRecycler;
import jet.rptengine.JCommunicator;
import jet.rptengine.JCompEngine;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.LayoutRunTimeInfo;
import jet.rptengine.LinkEnv;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.SectionPanelCreator;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeDataResultInfo;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportLayoutManager;
import jet.rptengine.util.AssistorImpl;
import jet.rptengine.util.CLSInfo;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.table.TableCreator;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

/**
 * Nearly every accessor branches on webView. When it is false the call goes through engine or its
 * communicator. When it is true it goes through componentEnv, which setComponentEnv or
 * copyFromParent must have set first. Otherwise those calls dereference null.
 */
public class ExecuteEnv {
	
	/**
	 * Chooses the backend for every branching method. copyFromParent copies it from the parent and
	 * uses it to decide which parent fields to inherit.
	 */
	private boolean webView = false;

	public boolean isWebView() {
		return webView;
	}

	public void setWebView(boolean isWebView) {
		this.webView = isWebView;
	}

	/**
	 * index value meaning no branch.
	 */
	public static final int NO_BRANCH = -1;
	/**
	 * Set only through setRptEngine. copyFromParent does not copy it, so a child environment needs
	 * its own setRptEngine call before getCommunicator or any engine-backed method works.
	 */
	protected JReportEngine engine;
	/**
	 * Used as a stack whose top is the last element. In a non-webView child it is the parent's own
	 * list, so pushes and pops through either environment affect both.
	 */
	private ArrayList pagePanelStack = new ArrayList();
	/**
	 * Grows on every pushPagePanel and is never trimmed by popPagePanel. It therefore lists every
	 * panel pushed during the run, in push order, duplicates included.
	 */
	private ArrayList<JetRptPagePanel> usedPagePanels=new ArrayList<JetRptPagePanel>();

	/**
	 * Root body creator. startANewPageContext calls initialPageInfo on it, and getSubIndex2 checks
	 * whether it is a SubReportCreator to find the sub-report index.
	 */
	public ReportBodyCreator _rootBodyCreator;
	private ReportCreator reportCreator;
	
	/**
	 * When true, getPageHeight, getPageWidth and getPageHeight_Width report Integer.MAX_VALUE and
	 * skip margins entirely, so layout never breaks a page on size.
	 */
	private boolean logicPage = false;

	/**
	 * Per-environment helper. The visibility, suppression, geometry, TOC-anchor and column-level
	 * security checks below all delegate to it.
	 */
	RunTimeTools _runtimeTools = new RunTimeTools();

	/**
	 * Lazily filled cache of CLSInfo keyed by data container. isDenyByCLS adds entries and
	 * removeCLSInfo drops them, so security settings are read from the backend once per container
	 * until removed.
	 */
	Hashtable clsInfoTable = new Hashtable();

	/**
	 * Read and written through synchronized accessors and also marked volatile, so a page request
	 * set from another thread is seen by the layout thread.
	 */
	private volatile int demandPageNum = 1;

	/**
	 * Copied from the parent at construction; later changes on either side are not propagated.
	 * beSotpping reports it.
	 */
	private volatile boolean stopFlag = false;
	private boolean needNLS;
	static JetRptDataContainer comp1 = null;
	static int num = 0;
	private JetRptDataContainer currentDataContainer;
	/**
	 * Cache for getINLSMap in non-webView mode. It is loaded from layoutRunTimeInfo on first use
	 * and kept afterwards.
	 */
	private INLSMap inlsMap = null;

	public void setCurrentDataContainer(JetRptDataContainer currentDataContainer) {
		this.currentDataContainer = currentDataContainer;
	}

	public ExecuteEnv() {

		init();
	}

	public ExecuteEnv(JetRptDataContainer dataContainer) {
		this.currentDataContainer = dataContainer;
		init();
	}

	/**
	 * With a null parent this behaves exactly like the single-argument constructor. Otherwise the
	 * data container is set first, then parent state is copied over.
	 */
	public ExecuteEnv(ExecuteEnv parentEnv,JetRptDataContainer dataContainer){
		this(dataContainer);
		if(null == parentEnv){
			return;
		}
		
		copyFromParent(parentEnv);
	}
	
	/**
	 * Inherits either the page-layout state (non-webView) or only the component environment
	 * (webView). After that it inherits the flags, caches and helpers common to both modes. The
	 * engine, layoutRunTimeInfo in webView, clsInfoTable and plCompsDone are not inherited.
	 */
	private void copyFromParent(ExecuteEnv parentEnv) {
		this.webView = parentEnv.isWebView();
		if(!this.webView){
			this.logicPage = parentEnv.logicPage;
			this.demandPageNum = parentEnv.demandPageNum;
			this._rootBodyCreator = parentEnv._rootBodyCreator;
			this.reportCreator = parentEnv.reportCreator;
			
			// The fake page size is copied by value, so a later setFakePageSize on either
			// environment does not affect the other.
			this.setFakePageSize(parentEnv.getFakePageWidth(), parentEnv.getFakePageHeight());
			// the page panel stack is shared with the parent env
			this.pagePanelStack = parentEnv.pagePanelStack;
			// Shared with the parent, like the page panel stack, so panels pushed by nested
			// environments also appear in the parent's used-panel list.
			this.usedPagePanels = parentEnv.usedPagePanels;
			
			// layoutRunTimeInfo and summaryCache are taken by reference. Runtime settings and
			// summary-flag entries added by the child are visible to the parent.
			this.layoutRunTimeInfo = parentEnv.getLayoutRunTimeInfo();
			this.summaryCache = parentEnv.getSummaryCache();
			this.setCurrentPageAutofit(parentEnv.isCurrentPageWidthAutoFit(),parentEnv.isCurrentPageHeightAutoFit());
			this.setCurrentPagePanel(parentEnv.getCurrentPagePanel());
		}else{
			// In webView only the component environment is inherited. The page stack, logic-page
			// flag, fake page size and runtime info keep their defaults.
			this.componentEnv = parentEnv.getComponentEnv();
		}
		
		// Copies state needed in both modes: stop flag, error listener, NLS flags, the deny list
		// from the parent's last fetch, the dirty-field cache, current group, sub-report index and
		// assistor.
		this.stopFlag = parentEnv.stopFlag;
		this.rptListener = parentEnv.rptListener;
		this.needNLS = parentEnv.needNLS;
		this.enableNLS = parentEnv.isEnableNLS();
		// Only the deny-list reference is copied. denyListRegistered stays false here, so the
		// child's first fetch registers its own list with the export info.
		this.denyListByQualify = parentEnv.getDenyListByQualify();
		this.dirtyFieldCache = parentEnv.getDirtyFieldCache();
		this.currentGroup = parentEnv.getCurrentGroup();
		this.subIdxOfRpt = parentEnv.getSubIdxOfRpt();
		// The assistor object is shared. isSuppressSpace4Outside resets and refills it, so a check
		// through either environment overwrites the state the other left.
		this.setAssistor(parentEnv.getAssistor());
		// Calling the parent's getter builds and caches the parent's DSFieldOutParam if it has
		// none yet, then the child keeps the same instance.
		this.dsFieldOutParam = parentEnv.getDsFieldOutParam();
	}
	
	/**
	 * Leaves currentDataContainer null. registerDenyList reads its template index, so
	 * setCurrentDataContainer must be called before any fetch through this environment.
	 */
	public ExecuteEnv(ExecuteEnv parentEnv) {
		copyFromParent(parentEnv);
	}

	private void init() {

	}

	/**
	 * Shared with the parent through copyFromParent and mutated by isSuppressSpace4Outside and
	 * setRuntimeColTab2Assistor. It must be set before either is used.
	 */
	private AssistorImpl assistor;

	public void setAssistor(AssistorImpl assistor) {
		this.assistor = assistor;
	}

	public AssistorImpl getAssistor() {
		return assistor;
	}

	public boolean isEnableNLS() {
		return enableNLS;
	}

	public void setEnableNLS(boolean enableNLS) {
		this.enableNLS = enableNLS;
	}

	public JReportEngine getReportLevelEngine() {
		return this.engine.getReportLevelEngine();
	}

	// elements are String
	private Vector formulaNames = null;

	/**
	 * Collects formula names whose record cells hold picture names. The vector is created lazily
	 * and emptied by the next addPicNames call in non-webView mode.
	 */
	public void addFormulaName(String formulaName) {
		if(null == formulaNames){
			formulaNames = new Vector();
		}
		formulaNames.addElement(formulaName);
	}

	/**
	 * For each collected formula name, reads the cell from the record and registers its string
	 * form as a picture name. Null cells and null values are skipped. The list is then discarded,
	 * so names are consumed once per record. In webView nothing happens and the list is kept.
	 */
	public void addPicNames(JRecord record) {
		if (!webView) {
			if (null == formulaNames) {
				return;
			}
			JCommunicator comm = this.engine.getCommunicator();
			// The size is read once before the loop. Names added during the loop would not be
			// visited.
			int size = this.formulaNames.size();
			for (int i = 0; i < size; i++) {
				DbValue value = record.getCell((String) formulaNames
						.elementAt(i));
				if (value != null && !value.isNull())
					comm.addPicName(value.toString());
			}
			this.formulaNames = null;
		}
	}
	
	public void addPicName(String pictureName) {
		if (!webView) {
			this.engine.getCommunicator().addPicName(pictureName);
		}
	}
	
	/**
	 * Starts true and is set false by loadParams when the engine reports no parameter names.
	 * Nothing here sets it back to true.
	 */
	boolean hasPara = true;
	/**
	 * Parameter name to value-string map, created on the first parameter seen. A name already
	 * present keeps its first value, so later loads never overwrite it.
	 */
	private Properties paramProps = null;

	/**
	 * Loads the container's parameters, then asks the communicator for a key, passing hasPara. A
	 * parameter group is registered under that key only when parameters exist.
	 */
	public int getParameterKey(JetRptDataContainer templateObj) {
		loadParams(templateObj);
		int key = this.engine.getCommunicator().getParameterKey(hasPara);
		if (hasPara)
			this.engine.getCommunicator().addParameterGroup(key, paramProps);
		return key;
	}

	/**
	 * Reads the engine's parameter names for the container and copies each current value as a
	 * string into paramProps. When the engine returns no name array, hasPara is cleared instead.
	 */
	private void loadParams(JetRptDataContainer templateObj) {
		String[] paramNameList = this.engine.getParamNameList(templateObj);
		Propertiable prop = null;
		String valueString = null;
		if (paramNameList != null) {
			for (int i = 0; i < paramNameList.length; i++) {
				// Calls getValue().toString() directly, so each listed name must resolve to a
				// parameter with a non-null value.
				valueString = this.engine.getParameter(paramNameList[i]).getValue()
						.toString();
				if (null == this.paramProps)
					this.paramProps = new Properties();
				// First value wins. If the same name is loaded again for another container, the
				// stored value stays unchanged.
				if (!this.paramProps.containsKey(paramNameList[i]))
					this.paramProps.setProperty(paramNameList[i], valueString);
			}
		} else
			hasPara = false;
	}

	public JetRptDataContainer getCurrentDataContainer() {

		return currentDataContainer;
	}

	public JetRptDataContainer getCurrentBindData_Container() {
		return getCurrentDataContainer();
	}

	/**
	 * 获取 catalog field 的 nls 前缀
	 * 
	 * @param dC
	 * @param dataEntityName
	 */
	public String getCatalogNlsPrefix(JetRptDataContainer dC,
			String dataEntityName) {
		// With NLS disabled every prefix lookup returns null without touching either backend.
		if(!this.enableNLS)
			return null;
		if (!webView)
			return this.getReportLevelEngine().getCatalogNlsPrefix(
					(IDataContainer) dC, dataEntityName);
		else
			return this.componentEnv.getCompOuterEnv().getCatalogNlsPrefix(
					(IDataContainer) dC, dataEntityName);
	}

	/**
	 * 获取 catalog field 的 nls 前缀
	 * 
	 * @param field
	 *            此方法只针对 catalog field
	 * @param dataEntityName
	 */
	public String getCatalogNlsPrefix(JRObjectTemplate field,
			String dataEntityName, boolean isBLChangeBy) {
		if(!this.enableNLS)
			return null;
		// A null or empty entity name gives null after an optional trace, so the backend is only
		// asked when there is an entity name to resolve.
		if (null == dataEntityName || dataEntityName.equals("")) {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300134, new Object[]{field});
			}
			return null;
		}
		if (!webView)
			return this.getReportLevelEngine().getCatalogNlsPrefix(field,
					dataEntityName, isBLChangeBy);
		else
			return this.componentEnv.getCompOuterEnv().getCatalogNlsPrefix(
					field, dataEntityName, isBLChangeBy);
	}

	/**
	 * 获取 catalog field 的 nls 前缀
	 * 
	 * <code>dataEntityName</code>may be null
	 *            此方法只针对 catalog field
	 */
	public String getCatalogNlsPrefix(JRObjectTemplate field,
			String dataEntityName) {
		if(!this.enableNLS)
			return null;
		if (null == dataEntityName || dataEntityName.equals("")) {
			if(JRLog.isTrace(6)){
				JRLog.trace(6,6300134, new Object[] { field });
			}
			return null;
		}
		if (!webView)
			return this.getReportLevelEngine().getCatalogNlsPrefix(field,
					dataEntityName);
		else
			return this.componentEnv.getCompOuterEnv().getCatalogNlsPrefix(
					field, dataEntityName);
	}

	/**
	 * 获取 OnScreenFilter 的 nls 前缀
	 * 
	 * 此方法只针对 OnScreenFilter 的 entry
	 */
	public List<String> getCatalogNlsPrefix(OnScreenFilter.OSFEntry osfEntry) {
		if(!this.enableNLS)
			return null;
		if (!webView)
			return this.getReportLevelEngine().getCatalogNlsPrefix(osfEntry);
		else
			return this.componentEnv.getCompOuterEnv().getCatalogNlsPrefix(
					osfEntry);
	}

	/***
	 * 将 catalog field 的 nls 前缀放入 key: subIdx + "_" + <code>templateInstanceName</code>
	 * value: nlsPrefix
	 * 
	 * 此方法只针对 catalog field
	 */
	public void setCatalogNlsPrefixItem(JRObjectTemplate field,
			String templateInstanceName, String dataEntityName,
			boolean isBLChangeBy) {
		if(!this.enableNLS)
			return;
		// Delegates to the overload that also checks for an empty entity name, so a null prefix
		// from either check means nothing is stored.
		String catNlsPrefix = this.getCatalogNlsPrefix(field, dataEntityName,
				isBLChangeBy);
		if (null != catNlsPrefix) {
			// The key is the sub-report index, an underscore and the template instance name. For
			// example, subIdx 2 and instance Field1 give the key 2_Field1.
			// getCatalogNlsPrefix(String) reads the same key back.
			if (!webView)
				this.engine.getCommunicator().putCatalogNlsPrefixItem(
						this.getSubIdxOfRpt() + "_" + templateInstanceName, catNlsPrefix);
			else
				((ResultInfoSetting) this.componentEnv.getResultWrapper())
						.putCatalogNlsPrefixItem(this.getSubIdxOfRpt()
								+ "_" + templateInstanceName, catNlsPrefix);
		}
	}

	/***
	 * 将 catalog field 的 nls 前缀放入 key: subIdx + "_" + <code>templateInstanceName</code>
	 * value: nlsPrefix
	 * 
	 * 此方法只针对 catalog field
	 */
	public void setCatalogNlsPrefixItem(JRObjectTemplate field,
			String templateInstanceName, String dataEntityName) {
		if(!this.enableNLS)
			return;
		String catNlsPrefix = this.getCatalogNlsPrefix(field, dataEntityName);
		if (null != catNlsPrefix) {
			if (!webView)
				this.engine.getCommunicator().putCatalogNlsPrefixItem(
						this.getSubIdxOfRpt() + "_" + templateInstanceName, catNlsPrefix);
			else
				((ResultInfoSetting) this.componentEnv.getResultWrapper())
						.putCatalogNlsPrefixItem(this.getSubIdxOfRpt()
								+ "_" + templateInstanceName, catNlsPrefix);
		}
	}

	/**
	 * put catalog nls prefix item
	 * key: subIdx + "_" + chartInstanceName + "_" + <code>nlsItem</code> + "_" + dataEntityName
	 * value: nlsPrefix 此方法只针对 chart 的 nls prefix
	 */
	public void setCatalogNlsPrefixItem(JetRptChartPlatform chart,
			String chartInstanceName, short nlsItem, String dataEntityName) {
		if(!this.enableNLS)
			return;
		// The key adds the chart instance name, the nlsItem number and the entity name. For
		// example, subIdx 0, chart Chart1, item 3 and entity Orders give 0_Chart1_3_Orders.
		String catNlsPrefix = this.getCatalogNlsPrefix(chart, dataEntityName);
		if (null != catNlsPrefix) {
			if (!webView)
				this.engine.getCommunicator().putCatalogNlsPrefixItem(
						this.getSubIdxOfRpt() + "_" + chartInstanceName
								+ "_" + nlsItem+"_"+dataEntityName, catNlsPrefix);
			else
				((ResultInfoSetting) this.componentEnv.getResultWrapper())
						.putCatalogNlsPrefixItem(
								this.getSubIdxOfRpt() + "_"
										+ chartInstanceName + "_" + nlsItem+"_"+dataEntityName,
								catNlsPrefix);
		}
	}

	/**
	 * add catalog nls prefix item
	 * key: subIdx + "_" + OnScreenFilterInstanceName 此方法只针对 OnScreenFilter 的 nls
	 * prefix
	 */
	public void addCatalogNlsPrefixItem(String OnScreenFilterInstanceName,
			OnScreenFilter.OSFEntry osfEntry) {
		if(!this.enableNLS)
			return;
		List<String> list = this.getCatalogNlsPrefix(osfEntry);
		// Both the instance name and the prefix list must be non-null. The list is passed to an
		// add method rather than a put, and in both modes the key is subIdx plus underscore plus
		// instance name.
		if (null != OnScreenFilterInstanceName && null != list) {
			if (!webView)
				this.engine.getCommunicator().addCatalogNlsPrefixItem(
						this.getSubIdxOfRpt() + "_" + OnScreenFilterInstanceName,
						list);
			else
				((ResultInfoSetting) this.componentEnv.getResultWrapper())
						.addCatalogNlsPrefixItem(this.getSubIdxOfRpt()
								+ "_" + OnScreenFilterInstanceName, list);
		}
	}

	/**
	 * Reads back a prefix stored by setCatalogNlsPrefixItem, using the current subIdxOfRpt.
	 * putNLSManagerInfo must therefore have set the same index as when the item was stored.
	 */
	public String getCatalogNlsPrefix(String templateInstanceName) {
		if(!this.enableNLS)
			return null;
		if (!webView)
			return this.engine.getCommunicator().getCatalogNlsPrefix(
					this.getSubIdxOfRpt() + "_" + templateInstanceName);
		else
			return ((LayoutResultWrapperInfo) this.getComponentEnv()
					.getResultWrapper()).getCatalogNlsPrefix(this
					.getSubIdxOfRpt()
					+ "_" + templateInstanceName);
	}

	public List<String> getCatalogNlsPrefixList(String OnScreenFilterInstanceName) {
		if(!this.enableNLS)
			return null;
		if (!webView)
			return this.engine.getCommunicator().getCatalogNlsPrefixList(
					this.getSubIdxOfRpt() + "_" + OnScreenFilterInstanceName);
		else
			return ((LayoutResultWrapperInfo) this.getComponentEnv()
					.getResultWrapper()).getCatalogNlsPrefixList(this
					.getSubIdxOfRpt()
					+ "_" + OnScreenFilterInstanceName);
	}

	// *******page panel stack********//
	public void pushPagePanel(JetRptPagePanel pagePanel)throws UserException, DSException, JRStopEngineException, JRScheduleException {
		
		// Every push lands in both lists. Only pagePanelStack is popped, so usedPagePanels keeps
		// the full history.
		pagePanelStack.add(pagePanel);
		usedPagePanels.add(pagePanel);
		
	}
	public ArrayList<JetRptPagePanel> getUsedPagePanels(){
		return usedPagePanels;
	}
	/**
	 * Removes the top panel. On an empty stack it throws UserException 300004 with the size, which
	 * is 0, as its argument.
	 */
	public void popPagePanel() throws UserException {
		if (pagePanelStack.size() < 1)
			throw new UserException(300004,
					new Object[] { new Integer(pagePanelStack.size()) }, null);
		pagePanelStack.remove(pagePanelStack.size() - 1);
	}

	public int getPageContextSize() {
		return pagePanelStack.size();
	}

	/**
	 * start a new page context
	 * 
	 * @throws JRScheduleException
	 * @throws JRStopEngineException
	 * @throws DSException
	 * @throws UserException
	 */
	public void startANewPageContext() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {

		// Reads the top panel with get(size - 1), so at least one panel must have been pushed or
		// this throws IndexOutOfBoundsException. The communicator is then marked as having pages
		// and the root body creator's page info is reset.
		JetRptPagePanel pagePanel = (JetRptPagePanel) pagePanelStack
				.get(pagePanelStack.size() - 1);

		this.getCommunicator().setWithPage(true);
		_rootBodyCreator.initialPageInfo();
	}

	public void setRptEngine(JReportEngine rptEngine) {
		this.engine = rptEngine;
	}

	/**
	 * Always true; no horizontal layout is chosen here.
	 */
	public boolean isVerticalReport() {
		return true;
	}

	public void setRootCreator(ReportBodyCreator bodyCreator) {
		this._rootBodyCreator = bodyCreator;
	}
	/**
	 * Safe form of reading the stack top: returns null instead of throwing when no panel is
	 * pushed.
	 */
	public JetRptPagePanel getTopPagePanel(){
		if (pagePanelStack.size() > 0)
			return (JetRptPagePanel) pagePanelStack.get(pagePanelStack.size() - 1);
		return null;
	}
	/**
	 * Both sizes start at -1 until setFakePageSize is called, and copyFromParent copies the
	 * parent's values.
	 */
	private int fakePageHeight = -1;
	private int fakePageWidth = -1;
	public void setFakePageSize(int width,int height){
		this.fakePageWidth = width;
		this.fakePageHeight = height;
	}
	public int getFakePageWidth(){
		return this.fakePageWidth;
	}
	public int getFakePageHeight(){
		return this.fakePageHeight;
	}
	
	/**
	 * get the page height for the top page panel
	 * 
	 * @return
	 */
	public int getPageHeightOfTopPage() {
		// layout type 2 uses the fake page height
		if(LayoutRunTimeInfo.LC_PREVIEW_LAYOUT == this.getCommunicator().getLayoutType()){
			// In preview layout the fake page height is returned as is, without margins. It can
			// still be -1 if setFakePageSize was never called.
			return this.fakePageHeight;
		}
		// In any other layout the top panel's page setting decides. Unless the page is logical, a
		// panel must have been pushed, since getPageHeight reads the setting from it.
		return getPageHeight(getTopPagePanel());
	}

	/**
	 * get the page height for a page panel, without margins.
	 * 
	 * @param pagePanel
	 * @return
	 */
	public int getPageHeight(JetRptPagePanel pagePanel) {
		// Returns Integer.MAX_VALUE for a logical page. Otherwise it takes the page setting for
		// the runtime's page-setting type and subtracts the top and bottom margins. For example, a
		// height of 1100 with top margin 50 and bottom margin 60 gives 990.
		int pageHeight = 0;
		if(isLogicPage()){
			pageHeight = Integer.MAX_VALUE;
		}else{
			// layoutRunTimeInfo must be set through setRuntimeInfo or copyFromParent, since the
			// page-setting type comes from it.
			int pageType = this.layoutRunTimeInfo.getPageSettingType();
			PageSetting pageSet = pagePanel.getPageSetting(pageType, true);
			boolean isPageHeightAutoFit = pageSet.isHeightAutoFit();
			// An auto-fit height starts at Integer.MAX_VALUE, and the margins are still subtracted
			// from it below.
			if (isPageHeightAutoFit)
				pageHeight = Integer.MAX_VALUE;
			else
				pageHeight = pageSet.getHeightInUnit();
			
			// The margin array is read as top, right, bottom, left, at indexes 0 to 3. Without
			// margins the full height is returned and a trace notes it.
			int[] margin = pageSet.getMargins();
			if (null != margin) {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "In pagePanel of "+pagePanel+", pageHeight is:"+pageHeight+", margin.getTop() is:"+margin[0]+", margin.getBottom() is:"+margin[2]);
				}
				pageHeight = pageHeight - margin[0] - margin[2];
			} else {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "In pagePanel of "+pagePanel+", get margin with pagePanel and exportType, the margin is null!");
				}
			}
		}
		return pageHeight;
	}
	  /**
     * get the page width for a page panel, without margins.
     * 
     * @param pagePanel
     * @return
     */
	public int getPageWidth(JetRptPagePanel pagePanel) {
		// Same rules as getPageHeight, but for width. For example, a width of 850 with left margin
		// 40 and right margin 30 gives 780. A logical page again gives Integer.MAX_VALUE.
		int pageWidth = 0;
		if(isLogicPage()){
			pageWidth = Integer.MAX_VALUE;
		}else{
			int pageType = this.layoutRunTimeInfo.getPageSettingType();
			PageSetting pageSet = pagePanel.getPageSetting(pageType, true);
			boolean isPageWidthAutoFit = pageSet.isWidthAutoFit();
			if (isPageWidthAutoFit)
				pageWidth = Integer.MAX_VALUE;
			else
				pageWidth = pageSet.getWidthInUnit();
			
			int[] margin = pageSet.getMargins();
			if (null != margin) {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "In pagePanel of "+pagePanel+", pageWidth is:"+pageWidth+", margin.getLeft():"+margin[3]+", margin.getRight() is:"+margin[1]);
				}
				// Left margin is index 3 and right margin index 1 in the same array used for
				// height.
				pageWidth = pageWidth - margin[3] - margin[1];
			} else {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "In pagePanel of "+pagePanel+", get margin with pagePanel and exportType, the margin is null!");
				}
			}
		}
		return pageWidth;
	}
	
	/**
	 * Computes height and width from one page-setting lookup. The setting is fetched before the
	 * logical-page test, so pagePanel must be non-null even for logical pages.
	 */
	public int[] getPageHeight_Width(JetRptPagePanel pagePanel) {
		int pageHeight = 0;
		int pageWidth = 0;
		int pageType = this.layoutRunTimeInfo.getPageSettingType();
		PageSetting pageSet = pagePanel.getPageSetting(pageType, true);
		if(isLogicPage()){
			pageHeight = Integer.MAX_VALUE;
			pageWidth = Integer.MAX_VALUE;
		}else{
			boolean isPageWidthAutoFit = pageSet.isWidthAutoFit();
			boolean isPageHeightAutoFit = pageSet.isHeightAutoFit();
			if (isPageHeightAutoFit)
				pageHeight = Integer.MAX_VALUE;
			else
				pageHeight = pageSet.getHeightInUnit();
			if (isPageWidthAutoFit)
				pageWidth = Integer.MAX_VALUE;
			else
				pageWidth = pageSet.getWidthInUnit();
			int[] margin = pageSet.getMargins();
			if (null != margin) {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "In pagePanel of "+pagePanel+", pageHeight is:"+pageHeight+", margin.getTop() is:"+margin[0]+", margin.getBottom() is:"+margin[2]);
				}
				pageHeight = pageHeight - margin[0] - margin[2];
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "In pagePanel of "+pagePanel+", pageWidth is:"+pageWidth+", margin.getLeft():"+margin[3]+", margin.getRight() is:"+margin[1]);
				}
				pageWidth = pageWidth - margin[3] - margin[1];
			} else {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "In pagePanel of "+pagePanel+", get margin with pagePanel and exportType, the margin is null!");
				}
			}
		}
		// The result order is height first, then width.
		int [] page_h_w = {pageHeight,pageWidth};
		return page_h_w;
	}
	
	/**
	 * 取得模板的GroupQuery号。
	 * 
	 * 
	 * @param dataContainer
	 * @return 该模板对应的GROUPQUERY号
	 */
	public int getGroupQueryId(JetRptDataContainer dataContainer)
			throws JRScheduleException, JRStopEngineException {
		// Asks the engine, or in webView the component environment, for the container's group
		// query id.
		JRLog.indent("getGroupQueryId");
		int result = 0;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 5300004, dataContainer);
		}
		try {
			if (!webView)
				result = this.engine.getQueryId(dataContainer);
			else
				result = this.componentEnv.getCompOuterEnv().getGroupQueryId(dataContainer);
		} catch (JRScheduleException e) {
			// A JRScheduleException is logged and passed to the error listener, and the method
			// then returns 0. A JRStopEngineException is not caught and propagates to the caller.
			if(JRLog.isError(2)){
				JRLog.error(2, 98317, e);
			}
			if (rptListener != null)
				rptListener.noteError(Thread.currentThread(), e, 0, e
						.getMessage());
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 5300005, dataContainer);
		}
		JRLog.deIndent("getGroupQueryId");
		return result;
	}

	/**
	 * Records are stored in and read from the communicator's map by string key, so every
	 * environment on the same engine sees the same entries.
	 */
	public void addRecordItemInRecMap(String key, Record value) {
		this.engine.getCommunicator().addItemInRecMap(key, value);
	}

	public Record getRecord(String key) {
		return (Record) this.engine.getCommunicator().getRecord(key);
	}

	// return the first ava record
	public JRecord getRecord(LayoutManager parentmanager, JetRptDataContainer comp)
			throws JRScheduleException, JRStopEngineException {
		// A container that inherits data reuses its parent layout manager's current record, and no
		// fetch is made.
		if (comp.dataInherit.get())
			return parentmanager.getCurrentRecord();

		JRecord record = null;
		// Otherwise the container's data result is fetched. That may be a real fetch or a fake
		// result wrapping a parent group, as getDataResultInfo decides.
		Group groupTree = getDataResultInfo(comp, false, null, parentmanager).getGroupTree();
		if (groupTree != null) {
			JDbBufferCursor dbBuffer = groupTree.getDbBuffer();
			try {
				// A fresh record is created on the group's buffer, filled from the first available
				// record, fetched and refreshed, so the caller gets the first record without
				// advancing layout state.
				record = dbBuffer.createRecord();
			} catch (DSException e) {
				if(JRLog.isError(2)){
					JRLog.error(2, 2300078, e);
				}
			}
			groupTree.peekFirstAvailRecord(record);
			groupTree.fetchRecord();
			record.refresh(false);
		} else {
			// With no group tree an empty record from a fake model and buffer is returned, so
			// callers always get a record object rather than null.
			FakeRecordModel recordModel = new FakeRecordModel();
			FakeDbBufferCursor dumyDbBuffer = new FakeDbBufferCursor(
					recordModel);
			try {
				record = dumyDbBuffer.createRecord();
			} catch (DSException e) {
				if(JRLog.isError(2)){
					JRLog.error(2, e);
				}
			}
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300018, record);
			}
		}
		return record;
	}

	/**
	 * Containers whose page-level formulas need no evaluation. calculatePLFormula adds a container
	 * only when it found no formulas, so containers with formulas are evaluated again on every
	 * call.
	 */
	private Vector plCompsDone = new Vector(3);

	/**
	 * Collects the container's formulas from the container queue, then the section queue entry for
	 * this container, keeping the first formula of each name. It builds a record that adds one
	 * column per formula on top of the manager's current record, fills system variables, evaluates
	 * the formulas, and makes that record the manager's current one.
	 */
	public void calculatePLFormula(LayoutManager conManager,
			JetRptDataContainer comp, AbstractCreator creator) throws JRStopEngineException, JRScheduleException {
		if(plCompsDone.contains(comp)){
			return;
		}
		
		JRLog.indent("calculatePLFormula");
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300005, comp);
		}
		// The current record is read before any change, so the new record wraps the values the
		// manager held before this call.
		JRecord originalRec = conManager.getCurrentRecord();
		// Asks the engine directly, unlike calculatePLFormulaM, which uses the webView-aware
		// getFormulaQ.
		FormulaQueue formulaQ = engine.getFormulaQueue(comp);
		if (formulaQ == null) {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300071, comp);
			}
			JRLog.deIndent("calculatePLFormula");
			plCompsDone.add(comp);
			return ;
		}
		Vector containerQueue = formulaQ.getContainerQueue();
		Hashtable sectionQ = formulaQ.getSectionQueue();
		Hashtable pageLevelF = new Hashtable();
		Vector vf = new Vector();
		// Set when any collected formula refers to TOTALRECORDS or TOTALFETCHEDRECORDS. Only then
		// does fillSysVariables ask the engine for record totals.
		boolean existsTR = false;
		if (containerQueue != null) {
			int formulaSize = containerQueue.size();
			for (int i = 0; i < formulaSize; i++) {
				JetRptFormula f = (JetRptFormula) containerQueue.elementAt(i);
				// Once one formula is found to need totals, later ones are not checked.
				if (!existsTR) {
					if (f.formulainfo
							.isSysVarReferred("TOTALRECORDS")
							|| f.formulainfo
									.isSysVarReferred("TOTALFETCHEDRECORDS"))
						existsTR = true;
				}
				String fn = f.getName();
				// Deduplicates by name across both queues. For example, container queue [A, B] and
				// section queue [B, C] give evaluation list [A, B, C] and three new columns.
				DbColDesc desc = (DbColDesc) pageLevelF.get(fn);
				if (desc == null) {
					vf.addElement(f);
					desc = f.getColDesc();
					// The formula's own column descriptor is renamed to the formula name and
					// reused as the new column's descriptor.
					desc.setColName(fn);
					pageLevelF.put(fn, desc);
				}
			}
		}
		// Stays null when there is no section queue or no entry for this container. The next check
		// uses that to spot a container with nothing to compute.
		Vector v = null;
		if (sectionQ != null) {
			// The section queue is keyed by container, so only formulas of this container's
			// section are added.
			v = (Vector) sectionQ.get(comp);
			if (v != null) {
				int formulaSize = v.size();
				for (int i = 0; i < formulaSize; i++) {
					JetRptFormula f = (JetRptFormula) v.elementAt(i);
					String fn = f.getName();
					DbColDesc desc = (DbColDesc) pageLevelF.get(fn);
					if (desc == null) {
						vf.addElement(f);
						desc = f.getColDesc();
						desc.setColName(fn);
						pageLevelF.put(fn, desc);
					}
				}
			}
		}
		// Nothing in either queue: the container is marked done and the current record is left
		// unchanged.
		if (containerQueue == null && v == null) {
			plCompsDone.add(comp);
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300071, comp);
			}
		} else {
			int existSize = 0;
			// Column order follows the hashtable's key enumeration, not formula order. Evaluation
			// order still follows vf.
			DbColDesc[] dbColdescs = new DbColDesc[pageLevelF.size()];
			Enumeration e = pageLevelF.keys();
			while (e.hasMoreElements()) {
				dbColdescs[existSize] = (DbColDesc) pageLevelF.get(e.nextElement());
				existSize++;
			}
			// The original record is wrapped so its values stay readable alongside the new formula
			// columns.
			JRecord calculatingRec = new RecordWithoutBuffer(originalRec, dbColdescs);
			// System variables are filled before evaluation so formulas read this page's number,
			// dates and totals.
			this.fillSysVariables(comp, conManager.getGroupTree(), existsTR, creator);
			execFormulas(vf, calculatingRec, comp, creator);

			// Replaces the manager's current record, so later layout of this container reads the
			// computed values.
			conManager.setCurrentRecord(calculatingRec);
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300006, comp);
			}
		}
		JRLog.deIndent("calculatePLFormula");
	}

	/**
	 * Header and footer variant. It works on the given group and record and returns the evaluated
	 * record instead of setting it on a layout manager.
	 */
	public JRecord calculatePLFormulaHF(JetRptDataContainer comp, Group group,
			JRecord record, Vector formulas, AbstractCreator creator) throws JRStopEngineException, JRScheduleException {

		Vector vf = new Vector();

		// The returned list holds the record to evaluate into at index 0 and a Boolean at index 1
		// telling whether record totals are needed.
		ArrayList returnV = prepareFormulaRecord(record, formulas, vf);

		JRecord calculatingRec = (JRecord) returnV.get(0);
		this.fillSysVariables(comp, group, ((Boolean) returnV.get(1))
				.booleanValue(), creator);

		execFormulas(vf, calculatingRec, comp, creator);

		return calculatingRec;
	}

	/**
	 * Deduplicates formulas by name into vf, in first-seen order, and picks the record to evaluate
	 * into. With a null formula list the result is [null, false] and vf stays empty.
	 */
	private ArrayList prepareFormulaRecord(JRecord record, Vector formulas,
			Vector vf) {
		ArrayList returnV = new ArrayList();
		JRecord calculatingRec = null;
		Hashtable pageLevelF = new Hashtable();
		boolean existsTR = false;
		// All work, including choosing the record, happens only for a non-null formula list.
		if (formulas != null) {
			int formulaSize = formulas.size();
			for (int i = 0; i < formulaSize; i++) {
				JetRptFormula f = (JetRptFormula) formulas.elementAt(i);
				if (!existsTR) {
					if (f.formulainfo
							.isSysVarReferred("TOTALRECORDS")
							|| f.formulainfo
									.isSysVarReferred("TOTALFETCHEDRECORDS"))
						existsTR = true;
				}
				String fn = f.getName();
				DbColDesc desc = (DbColDesc) pageLevelF.get(fn);
				if (desc == null) {
					vf.addElement(f);
					desc = f.getColDesc();
					desc.setColName(fn);
					pageLevelF.put(fn, desc);
				}
			}
			int existSize = 0;
			DbColDesc[] dbColdescs = new DbColDesc[pageLevelF.size()];
			Enumeration e = pageLevelF.keys();
			while (e.hasMoreElements()) {
				dbColdescs[existSize] = (DbColDesc) pageLevelF.get(e
						.nextElement());
				existSize++;
			}
			// Only columns the record lacks are added. If it already has all of them, the record
			// itself is returned and evaluated in place.
			DbColDesc[] addingDbColDescVec = filterNewColumns(dbColdescs,
					record);
			if (addingDbColDescVec == null) {
				calculatingRec = record;
			} else {
				calculatingRec = new RecordWithoutBuffer(record,
						addingDbColDescVec);
			}
		}
		returnV.add(calculatingRec);
		returnV.add(new Boolean(existsTR));
		return returnV;
	}

	/**
	 * Returns null when the record already has every column, the full array when it has none of
	 * them, or only the missing columns otherwise. For example, columns [X, Y, Z] against a record
	 * that has only Y give [X, Z]. A null record or a FakeRecord always gets the full array.
	 */
	private DbColDesc[] filterNewColumns(DbColDesc[] dbColdescs, JRecord record) {
		if (record != null && !(record instanceof FakeRecord)) {
			JRecordModel rm1 = record.getRecordModel();
			int size = dbColdescs.length;
			Vector needAddingCol = new Vector();
			for (int i = 0; i < size; i++) {
				DbColDesc colD = dbColdescs[i];
				int j = rm1.indexOfCell(colD.getColName());
				if (j == -1) {
					needAddingCol.addElement(colD);
				}
			}
			int size1 = needAddingCol.size();
			if (size1 == 0) {
				return null;
			} else if (size == size1) {
				return dbColdescs;
			} else {
				DbColDesc[] dbColDs = new DbColDesc[size1];
				for (int i = 0; i < size1; i++) {
					dbColDs[i] = (DbColDesc) needAddingCol.elementAt(i);
				}
				return dbColDs;
			}
		} else {
			return dbColdescs;
		}
	}

	/**
	 * Variant of calculatePLFormula that evaluates straight into the manager's current record
	 * without adding columns. It uses the webView-aware getFormulaQ and never adds the container
	 * to plCompsDone.
	 */
	public void calculatePLFormulaM(LayoutManager conManager,
			JetRptDataContainer comp, AbstractCreator creator) throws JRStopEngineException, JRScheduleException {
		JRLog.indent("calculatePLFormula");
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300005, comp);
		}
		// Containers that calculatePLFormula already marked as having no formulas are skipped here
		// too.
		if(plCompsDone.contains(comp)){
			return;
		}
		
		// In webView the formula queue comes from the component environment rather than the
		// engine.
		FormulaQueue formulaQ = getFormulaQ(comp);
		if (formulaQ == null) {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300071, comp);
			}
			JRLog.deIndent("calculatePLFormula");
			return ;
		}
		Vector containerQueue = formulaQ.getContainerQueue();
		Hashtable sectionQ = formulaQ.getSectionQueue();
		Hashtable pageLevelF = new Hashtable();
		Vector vf = new Vector();
		boolean existsTR = false;
		if (containerQueue != null) {
			int formulaSize = containerQueue.size();
			for (int i = 0; i < formulaSize; i++) {
				JetRptFormula f = (JetRptFormula) containerQueue.elementAt(i);
				// Unlike calculatePLFormula, every formula is checked for total-record references,
				// with the same outcome for existsTR.
				if (f.formulainfo
						.isSysVarReferred("TOTALRECORDS")
						|| f.formulainfo
								.isSysVarReferred("TOTALFETCHEDRECORDS"))
					existsTR = true;
				String fn = f.getName();
				DbColDesc desc = (DbColDesc) pageLevelF.get(fn);
				if (desc == null) {
					vf.addElement(f);
					desc = f.getColDesc();
					desc.setColName(fn);
					pageLevelF.put(fn, desc);
				}
			}
		}
		Vector v = null;
		if (sectionQ != null) {
			v = (Vector) sectionQ.get(comp);
			if (v != null) {
				int formulaSize = v.size();
				for (int i = 0; i < formulaSize; i++) {
					JetRptFormula f = (JetRptFormula) v.elementAt(i);
					String fn = f.getName();
					DbColDesc desc = (DbColDesc) pageLevelF.get(fn);
					if (desc == null) {
						vf.addElement(f);
						desc = f.getColDesc();
						desc.setColName(fn);
						pageLevelF.put(fn, desc);
					}
				}
			}
		}
		if (containerQueue == null && v == null) {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300071, comp);
			}
		} else {
			this.fillSysVariables(comp, conManager.getGroupTree(), existsTR, creator);
			// The current record itself receives the results, so no wrapper is created.
			JRecord calculatingRec = conManager.getCurrentRecord();

			execFormulas(vf, calculatingRec, comp, creator);

			conManager.setCurrentRecord(calculatingRec);
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300006, comp);
			}
		}
		JRLog.deIndent("calculatePLFormula");
	}
	
	/**
	 * Returns the formula queue from the engine, or from the component environment in webView. It
	 * can be null when the container has none.
	 */
	public FormulaQueue getFormulaQ(JetRptDataContainer comp){
		if(!webView){
			return engine.getFormulaQueue(comp);
		}else{
			return this.componentEnv.getCompOuterEnv().getFormulaQ(comp);
		}
	}

	/**
	 * Fills the system variables of the java formula for <code>comp</code>.
	 * 
	 * @param comp
	 * @param currentGroup
	 * @param existsTR
	 * @param creator
	 * @throws JRStopEngineException
	 */
	private final void fillSysVariables(JetRptDataContainer comp,
			Group currentGroup, boolean existsTR, AbstractCreator creator) throws JRStopEngineException {

		// Fills the per-creator formula container with the values that system variables expose to
		// formulas. Fetch and total lookup failures are logged and reported to the error listener;
		// they are not thrown.
		JavaFormula jformula = getJavaFormulaFor(comp, creator);
		// The group becomes the aggregation object, so summary functions in these formulas
		// aggregate over it.
		jformula.setAggObject(currentGroup);
		jformula.__sys__USERNAME().set(engine.getSystemVariable().getUserName());
		// Each system variable is first set on the object its getter returns and then passed back
		// to its setter. The same pattern repeats for every variable below.
		jformula.__sys__USERNAME(jformula.__sys__USERNAME());
		jformula.setNoRecord(this.engine.isNoRecord(comp));
		// Fetch date and time are only filled when the system variable has a fetch date at all.
		// Each is then taken from the engine for this container and skipped when null.
		if (engine.getSystemVariable().getFetchDate() != null) {
			try {
				Date fetchDate = engine.getFetchDate(comp);
				if (fetchDate != null) {
					jformula.__sys__FETCHDATE().set(fetchDate.getTime());
					jformula.__sys__FETCHDATE(jformula.__sys__FETCHDATE());
				}
				Date fetchTime = engine.getFetchTime(comp);
				if (fetchTime != null) {
					jformula.__sys__FETCHTIME().set(fetchTime.getTime());
					jformula.__sys__FETCHTIME(jformula.__sys__FETCHTIME());
				}
			} catch (JRScheduleException e) {
				if(JRLog.isError(2)){
					JRLog.error(2, 98317, e);
				}
				if (rptListener != null) {
					rptListener.noteError(Thread.currentThread(), e, 0, e
							.getMessage());
				}
			}
		}
		// Modified date and time both come from the same modified-date value, through getDate and
		// getTime.
		if (engine.getSystemVariable().getModifiedDate() != null) {
			jformula.__sys__MODIFIEDDATE().set(
					engine.getSystemVariable().getModifiedDate().getDate());
			jformula.__sys__MODIFIEDDATE(jformula.__sys__MODIFIEDDATE());
			jformula.__sys__MODIFIEDTIME().set(
					engine.getSystemVariable().getModifiedDate().getTime());
			jformula.__sys__MODIFIEDTIME(jformula.__sys__MODIFIEDTIME());
		}

		// Print date and time come from data stream 0. In webView that is the result wrapper's
		// stream at index 0.
		DSDataStreamable stream = this.getDataStream(0);
		jformula.__sys__PRINTDATE().set(stream.getPrintDate().getTime());
		jformula.__sys__PRINTDATE(jformula.__sys__PRINTDATE());
		jformula.__sys__PRINTTIME().set(stream.getPrintDate().getTime());
		jformula.__sys__PRINTTIME(jformula.__sys__PRINTTIME());

		// Page number and global page number both take the current page's number from the
		// communicator.
		jformula.__sys__PAGENUMBER().set(this.getCurPage().getPageNum());
		jformula.__sys__PAGENUMBER(jformula.__sys__PAGENUMBER());
		jformula.__sys__GLOBALPAGENUMBER().set(this.getCurPage().getPageNum());
		jformula.__sys__GLOBALPAGENUMBER(jformula.__sys__GLOBALPAGENUMBER());
		// The engine is asked for record totals only when a formula refers to them, since existsTR
		// gates the call.
		if (existsTR) {
			try {
				jformula.__sys__TOTALFETCHEDRECORDS().set(
						engine.getTotalFecthRecords(comp));
				jformula.__sys__TOTALFETCHEDRECORDS(jformula
						.__sys__TOTALFETCHEDRECORDS());
				jformula.__sys__TOTALRECORDS().set(
						engine.getTotalRecords(comp));
				jformula.__sys__TOTALRECORDS(jformula.__sys__TOTALRECORDS());
			} catch (JRScheduleException e) {
				if(JRLog.isError(2)){
					JRLog.error(2, 98317, e);
				}
				if (rptListener != null) {
					rptListener.noteError(Thread.currentThread(), e, 0, e
							.getMessage());
				}
			}
		}
		return ;
	}

	/**
	 * Evaluates each formula in order against the given record while holding the formula
	 * container's lock. The container is cached on the creator and may be reached by other
	 * callers. Returns false only for a null list.
	 */
	private final boolean execFormulas(Vector formulas,
			JRecord calculatingRecord, JetRptDataContainer comp, AbstractCreator creator) {
		if (formulas != null) {
			JavaFormula jformula = getJavaFormulaFor(comp, creator);

			int size = formulas.size();
			// The record, record number and each evaluation happen under one lock, so another
			// caller cannot swap the record between them.
			synchronized (jformula) {
				jformula.setRecord(calculatingRecord);
				// The record number is fixed at 1, because page-level formulas are evaluated
				// against one record.
				jformula.__sys__RECORDNUMBER().set(1L);
				jformula.__sys__RECORDNUMBER(jformula.__sys__RECORDNUMBER());
				for (int i = 0; i < size; i++) {
					JetRptFormula formula = (JetRptFormula) formulas
							.elementAt(i);
					// Formulas for which isNextPrev is true are skipped here.
					if (!formula.isNextPrev()) {
						formula.exec(jformula);
					}
				}
			}
			// An empty list still sets the record and record number and returns true.
			return true;
		}
		return false;
	}

	/**
	 * Returns the formula container cached on the creator, building and caching it on first use.
	 * Every later call for that creator then reuses the same container.
	 */
	private JavaFormula getJavaFormulaFor(JetRptDataContainer comp, AbstractCreator creator) {
		JavaFormula jformula = creator.getJavaFormula();
		JReportEngine mainEngine = this.engine;
		if(null == jformula){
			// A component engine is not asked directly; the container is built by the report
			// engine behind it.
			if (mainEngine instanceof JCompEngine)
				mainEngine = ((JCompEngine) this.engine).getReportEngine();

			jformula = mainEngine.buildJavaFormulaContainer(comp);
			creator.setJavaFormula(jformula);
		}
		return jformula;
	}

	/**
	 * Always false in webView; otherwise it reports the layout runtime's pipe setting.
	 */
	public boolean isPipe() {
		if (webView)
			return false;

		return this.getLayoutRunTimeInfo().isPipe();
	}

	public void setIsLogicPage(boolean logicPage){
		this.logicPage = logicPage;
	}
	
	public boolean isLogicPage(){
		return logicPage;
	}

	/**
	 * Builds the TOC node for a rectangle template, stamps it with the current page number and
	 * adds it under the parent manager's node. When creatorNode returns null, the current node is
	 * set to null and nothing is added.
	 */
	public void createTOCNode(LayoutManager parentManager,
			LayoutManager curLayoutManager, JetRptRectangle jetTemplate) {
		curLayoutManager.currentNode = creatorNode(parentManager, jetTemplate);
		if (curLayoutManager.currentNode != null) {
			curLayoutManager.currentNode.setPage(this.getCurPage().getPageNum());
			parentManager.currentNode.add(curLayoutManager.currentNode);
		}
	}

	/**
	 * Same rules as the two-argument creatorNode, but it fills the given node instead of a new
	 * one. A report body is always treated as the root here, even under a sub-report manager.
	 */
	public TOCNode creatorNode(LayoutManager parentManager,
			JRObjectTemplate temp, TOCNode currentNode) {
		boolean tocAnchor = false;
		// A formula-driven TOCAnchor is evaluated against the parent's current record, and stays
		// false when there is no record. Otherwise the static boolean property is used.
		if (temp.getPropertyByName("TOCAnchor").isChangeByOther()) {
			if (parentManager.getCurrentRecord() != null)
				tocAnchor = _runtimeTools.getTOCAnchor(temp, parentManager
						.getCurrentRecord());
		} else
			tocAnchor = ((JetBoolean) temp
					.getPropertyByName("TOCAnchor")).get();

		boolean invisible = false;
		// A template whose parent is invisible for the current record gets no node, even when
		// marked as an anchor.
		if (temp.getParent() instanceof JRObjectTemplate) {
			invisible = isInvisible((JRObjectTemplate) temp
					.getParent(), parentManager.getCurrentRecord());
		} 
		// A node is only returned when the template is visible and is a TOC anchor. In every other
		// case the result is null.
		if (!invisible) {
			if (tocAnchor) {
				TOCNode node = currentNode;
				String text = (String) temp.getPropertyByName(
						"Name_").getObject();
				// The report body becomes a root node whose anchor is the template name alone.
				if (temp.getObjectType() == DSTemplatible.REPORT_BODY) {
					node.setAnchor(text);
					node.setObjType(temp.getObjectType());
				} else {
					// A non-root node cannot be attached without a parent node, so null is
					// returned.
					if (parentManager.currentNode == null) {
						return null;
					}
					if (temp.getObjectType() == DSTemplatible.SECTION_OBJECT) {
						String displayValue = null;
						node.setObjType(temp.getObjectType());
						text = (String) temp.getPropertyByName(
								"Name_").getObject();
						node.setValue(text);
						if (temp.getPropertyByName(
								"AnchorDispValue")
								.isChangeByOther())
							displayValue = _runtimeTools.getTOCDisplayValue(
									temp, parentManager.getCurrentRecord());
						else {
							if (!((String) temp.getPropertyByName(
									"AnchorDispValue")
									.getObject()).equals(""))
								displayValue = (String) temp.getPropertyByName(
										"AnchorDispValue")
										.getObject();
							else
								displayValue = null;
						}
						// A null display value, or the literal string NULL, falls back to the
						// template name. So does an empty static AnchorDispValue, because it is
						// mapped to null just above.
						if (displayValue != null&&!displayValue.equals("NULL"))
							node.setNodeDisplayValue(displayValue);
						else
							node.setNodeDisplayValue(text);
					}
					// Anchors chain down the tree. A parent anchored Body with a child named Sec1
					// gives Body followed directly by Sec1, with no separator.
					node.setAnchor(parentManager.currentNode.getAnchor() + text);
				}
				node.setTocAnchor(tocAnchor);
				return node;
			}
		}
		return null;
	}
	
	/**
	 * Creates a fresh node. A report body counts as the root only when the parent manager is not a
	 * SubReportLayoutManager; inside a sub-report it is anchored under its parent like any other
	 * child.
	 */
	public TOCNode creatorNode(LayoutManager parentManager,
			JRObjectTemplate temp) {
		boolean tocAnchor = false;
		if (temp.getPropertyByName("TOCAnchor").isChangeByOther()) {
			if (parentManager.getCurrentRecord() != null)
				tocAnchor = _runtimeTools.getTOCAnchor(temp, parentManager
						.getCurrentRecord());
		} else
			tocAnchor = ((JetBoolean) temp
					.getPropertyByName("TOCAnchor")).get();

		boolean invisible = false;
		if (temp.getParent() instanceof JRObjectTemplate) {
			invisible = isInvisible((JRObjectTemplate) temp
					.getParent(), parentManager.getCurrentRecord());
		} 
		if (!invisible) {
			if (tocAnchor) {
				TOCNode node = new TOCNode();
				String text = (String) temp.getPropertyByName(
						"Name_").getObject();
				if (temp.getObjectType() == DSTemplatible.REPORT_BODY && !(parentManager instanceof SubReportLayoutManager)) {
					node.setAnchor(text);
					node.setObjType(temp.getObjectType());
				} else {
					if (parentManager.currentNode == null) {
						return null;
					}
					if (temp.getObjectType() == DSTemplatible.SECTION_OBJECT) {
						String displayValue = null;
						node.setObjType(temp.getObjectType());
						text = (String) temp.getPropertyByName(
								"Name_").getObject();
						node.setValue(text);
						if (temp.getPropertyByName(
								"AnchorDispValue")
								.isChangeByOther())
							displayValue = _runtimeTools.getTOCDisplayValue(
									temp, parentManager.getCurrentRecord());
						else {
							if (!((String) temp.getPropertyByName(
									"AnchorDispValue")
									.getObject()).equals(""))
								displayValue = (String) temp.getPropertyByName(
										"AnchorDispValue")
										.getObject();
							else
								displayValue = null;
						}
						if (displayValue != null&&!displayValue.equals("NULL"))
							node.setNodeDisplayValue(displayValue);
						else
							node.setNodeDisplayValue(text);
					}
					node.setAnchor(parentManager.currentNode.getAnchor() + text);
				}

				node.setTocAnchor(tocAnchor);
				return node;
			}
		}
		return null;

	}

	/**
	 * Registers the result object against the manager's node so its page can be set later, then
	 * copies the result's properties onto the node. Nothing happens when the manager has no node.
	 */
	public void setTOCNodeInfo(LayoutManager curLayoutManager, JRVisiableResult dsObject, JRecord record){
		if(curLayoutManager.currentNode != null){
			addTocNodeTable(dsObject, curLayoutManager.currentNode);
			TOCNodeCreator.setTOCNodeProperties(this,
					dsObject,-1, curLayoutManager.currentNode,
					record);
		}
	}
	
	/**
	 * The communicator's table maps each result object to its TOC node until reflashTOCNodePageN
	 * assigns the page and removes the entry.
	 */
	public void addTocNodeTable(JRObjectResult dsObject, TOCNode node) {
		getCommunicator().getTocNodesTable().put(dsObject, node);
	}
	
	/**
	 * Once a page is finished, walks its header panel, footer panel and body. Each result found in
	 * the TOC table gets its node stamped with the current page number, and elapsed time is
	 * traced.
	 */
	public void reflashTOCNodePageN(JRVisiableResult body) {
		long start = System.currentTimeMillis();
		int pageNumber = this.getCurPageNum();
		Hashtable<JRObjectResult, TOCNode> table = this.getCommunicator().getTocNodesTable();
		if (body instanceof JRVisiableResult) {
			// Height of the page header. Footer and body nodes use it as a vertical offset.
			int pageHeader = 0;
			if (body.getObjectType() == DSTemplatible.REPORT_BODY && body != null) {
				DSPage currentPage = (DSPage) (body)
						.getParent();
				for (int i = 0; i < currentPage.getChildren().size(); i++) {
					if (((JRVisiableResult) currentPage.getChildren().get(i))
							.getTemplate().getObjectType() == DSTemplatible.PAGE_HEADER_PANEL)
					{
						pageHeader = ((JRVisiableResult) currentPage
								.getChildren().get(i)).getHeight();
						// Header nodes get an offset of 0, since the header starts at the top of
						// the page.
						reflashDSContainerForNodeN(
								(JRVisiableResult) currentPage.getChildren()
										.get(i), table, pageNumber, 0);
					}
					else
						if (((JRVisiableResult) currentPage.getChildren().get(i))
								.getTemplate().getObjectType() == DSTemplatible.PAGE_FOOTER_PANEL) {
							// The footer gets the header height only if the header comes before it
							// in the page's children. Otherwise it gets 0.
							reflashDSContainerForNodeN(
									(JRVisiableResult) currentPage
											.getChildren().get(i), table,
									pageNumber, pageHeader);
						}
				}
			}
			// The body is searched last, with the header height as its offset.
			reflashDSContainerForNodeN(body, table,
					pageNumber, pageHeader);
		}
		long time = System.currentTimeMillis() - start;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300135, new Object[]{""+time+"ms"});
		}
	}
	
	/**
	 * Depth-first search for result objects registered in the table. It returns true as soon as
	 * the table is empty so callers stop walking. Children of a matched object are searched too.
	 */
	public boolean reflashDSContainerForNodeN(JRVisiableResult dsObject,
			Hashtable<JRObjectResult, TOCNode> table, int pNum, int pageHeader) {
		boolean finish = false;
		// An empty table means every pending node has its page already, so no walk is needed.
		if (table.isEmpty()) {
			return true;
		}
		if (table.containsKey(dsObject)) {
			TOCNode node = table.get(dsObject);
			node.setPage(pNum);
			// A matched visible object also has its node's vertical position recomputed with the
			// header offset. Group children below only get the page number.
			node.refreshDSY(dsObject, pageHeader);
			// Removing each match shrinks the table, so the emptiness checks can end the walk
			// early.
			table.remove(dsObject);
			if (table.isEmpty()) {
				return true;
			}
			if (dsObject instanceof DSContainer) {
				Vector<?> children = ((DSContainer) dsObject).getChildren();
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof JRVisiableResult) {
						if(reflashDSContainerForNodeN((JRVisiableResult) children.get(i), table, pNum, pageHeader))
							return true;
					}else if(children.get(i) instanceof DSGroup){
						// Groups are not visible results, so they are looked up directly and not
						// recursed into.
						TOCNode node1 = table.get(children.get(i));
						if(node1!=null)
						{
							node1.setPage(pNum);
							table.remove(children.get(i));
						}
						if (table.isEmpty()) {
							return true;
						}
					}
				}
			}
		} else {
			// An unmatched container is still searched, since its descendants may be registered.
			if (dsObject instanceof DSContainer) {
				Vector<?> children = ((DSContainer) dsObject).getChildren();
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof JRVisiableResult) {
						if(reflashDSContainerForNodeN((JRVisiableResult) children.get(i), table, pNum, pageHeader))
							return true;
					}else if(children.get(i) instanceof DSGroup){
						TOCNode node1 = table.get(children.get(i));
						if(node1!=null)
						{
							node1.setPage(pNum);
							table.remove(children.get(i));
						}
						if (table.isEmpty()) {
							return true;
						}
					}
				}
			}
		}
		return finish;
	}

	/**
	 * Passes a non-null node on to TOCNodeCreator; a null node is ignored.
	 */
	public void dealWithFormulaCTOC(TOCNode node, DSContainer dsObject, JRecord record) {
		if(node!=null)
			TOCNodeCreator.dealWithFormulaCTOC(node, dsObject, record);
	}

	public boolean isDenyByCLS(JetRptDataContainer jetParent, JRObjectTemplate jetSon) {
		// Security info for the parent container is read from the cache or built once by
		// createClsInfo.
		CLSInfo clsInfo = (CLSInfo) clsInfoTable.get(jetParent);
		if (clsInfo == null)
			clsInfo = createClsInfo(jetParent);
		// With column-level security off every field is allowed.
		if (clsInfo.isDoCLS()) {
			// Deny-all rejects any child that has a mapping field; children without one stay
			// allowed.
			if (clsInfo.isDenyAll()) {
				if (_runtimeTools.hasMappingFld(jetSon))
					return true;
			} else {
				// Otherwise a child is rejected only when a denied-field list exists and the
				// runtime tools match the child against it.
				if (clsInfo.getDeniedFlds() != null)
					return _runtimeTools.isDenyByCLS(jetSon, clsInfo
							.getDeniedFlds());
			}
		}
		return false;
	}

	/**
	 * clear clsInfo which used,
	 */
	public void removeCLSInfo(JetRptDataContainer jetParent) {
		// Drops the cached info, so the next isDenyByCLS for this container asks the backend
		// again.
		clsInfoTable.remove(jetParent);
	}
	
	/**
	 * Deny-all and the denied-field list are only queried when security applies, and the list only
	 * when deny-all is off. The result is cached before being returned.
	 */
	private CLSInfo createClsInfo(JetRptDataContainer jetParent) {
		CLSInfo clsInfo = new CLSInfo();
		clsInfo.setDoCLS(getDoCLS(jetParent));
		if (clsInfo.isDoCLS()) {
			clsInfo.setDenyAll(getIsDenyAll(jetParent));
			if (!clsInfo.isDenyAll())
				clsInfo.setDeniedFlds(getDeniedFlds(jetParent));
		}
		clsInfoTable.put(jetParent, clsInfo);
		return clsInfo;
	}

	/**
	 * Delegates to the runtime tools with the record, so conditional suppression formulas are
	 * evaluated on it.
	 */
	public boolean isSuppressed(JRObjectTemplate jetSon, JRecord record) {
		return _runtimeTools.isSuppressed(jetSon, record);
	}

	public ReportCreator getReportCreator() {
		return reportCreator;
	}

	public void setReportCreator(ReportCreator reportCreator) {
		this.reportCreator = reportCreator;
	}

	/**
	 * reportCreator must be set, through setReportCreator or copyFromParent, or this throws
	 * NullPointerException.
	 */
	public void updateSecurity(AbstractCreator childCreator) throws UserException {
		reportCreator.updateSecurity(childCreator);
	}

	public int getGolbalPageNum() {
		return this.getCommunicator().getCurPageNum();
	}

	/**
	 * Copies the creator's component-level formula values from the record onto the result object,
	 * cloning each one so later changes to the record do not alter what the result holds. Every
	 * listed name must have a cell in the record, since clone is called on it directly.
	 */
	public void prepareFormulaValueCloneValue(AbstractCreator creator,JRVisiableResult dsObj, JRecord record) {
		ArrayList formulaNames = creator.getFNames();
		if(formulaNames == null)
			return;
		
		int size = formulaNames.size();
		for(int i=0;i<size;i++){
			String formulaName = (String)formulaNames.get(i);
			// The clone gives the result its own value object.
			DbValue value = (DbValue) record.getCell(formulaName).clone();
			dsObj.addCompLevelValue(formulaName, value);
		}
	}
	
	/**
	 * Like prepareFormulaValueCloneValue, but stores the record's own value objects, so the result
	 * shares them with the record.
	 */
	public void prepareFormulaValue(AbstractCreator creator,JRVisiableResult dsObj, JRecord record) {
		ArrayList formulaNames = creator.getFNames();
		if(formulaNames == null)
			return;
		
		int size = formulaNames.size();
		for(int i=0;i<size;i++){
			String formulaName = (String)formulaNames.get(i);
			dsObj.addCompLevelValue(formulaName, record.getCell(formulaName));
		}
	}

	/**
	 * Decides once per creator which component-level formula names to track and whether its layout
	 * manager works on a single record. Later calls return early once names are set.
	 */
	public void initialFormulaValueStorage(AbstractCreator creator, LayoutManager parentLayoutManager) {
		// A non-null name list means this creator has already been set up.
		if(creator.getFNames() != null)
			return;
		
		// Simple data containers and the section, table, panel and field creators follow different
		// rules, as isSimpleDataContainer decides.
		if(isSimpleDataContainer(creator)){
			if(parentLayoutManager != null ){
				// Under a single-record parent, names are always parsed. Non-component creators
				// are also switched to single-record mode.
				if(parentLayoutManager.isSingleRecored()){
					ArrayList formulaNames = RunTimeTools.parseComponentProperty(creator.getTemplate(), creator.env);
					creator.setFNames(formulaNames);
					if(!(creator instanceof SimpleComponentCreator)){
						creator.layoutManager.setSingleRecord(true);
					}
				}else{
					// Under a multi-record parent, only a data container that fetches its own data
					// gets names and single-record mode. An inheriting container is left unset and
					// will be checked again next call.
					if(creator.getTemplate() instanceof JetRptDataContainer && !((JetRptDataContainer)creator.getTemplate()).dataInherit.get()){
						ArrayList formulaNames = RunTimeTools.parseComponentProperty(creator.getTemplate(), creator.env);
						creator.setFNames(formulaNames);
						if(!(creator instanceof SimpleComponentCreator)){
							creator.layoutManager.setSingleRecord(true);
						}
					}
				}
			}else{
				// With no parent manager the creator becomes single-record. A sub-report creator's
				// names are parsed against its own sub environment rather than this one.
				creator.layoutManager.setSingleRecord(true);
				ArrayList formulaNames;
				if(creator.layoutManager instanceof SubReportLayoutManager){
					formulaNames = RunTimeTools.parseComponentProperty(creator.getTemplate(), ((SubReportCreator)creator).getSubEnv());
				}else{
					formulaNames = RunTimeTools.parseComponentProperty(creator.getTemplate(), creator.env);
				}
				creator.setFNames(formulaNames);
			}
		}else if(parentLayoutManager != null && parentLayoutManager.isSingleRecored()){
			creator.layoutManager.setSingleRecord(true);
			ArrayList formulaNames = RunTimeTools.parseComponentProperty(creator.getTemplate(), creator.env);
			creator.setFNames(formulaNames);
		}
	}

	/**
	 * True for any creator that is not a section object, table, section panel or field creator.
	 */
	public static boolean isSimpleDataContainer(AbstractCreator creator) {
		if(!(creator instanceof JDSSectionObjectCreator)
				&& !(creator instanceof TableCreator)
				&& !(creator instanceof SectionPanelCreator)
				&& !(creator instanceof JFieldCreator)
				)
			return true;
		
		return false;
	}
	
	/***************page number is demanded************************************/
	public boolean isDhtmlOnDemand(){
		return this.getLayoutRunTimeInfo().isDhtmlOnDemand();
	}
	
	/**
	 * Set by another thread to request a page. The trace logs the new number and this environment.
	 */
	public synchronized void setDemandPageNum(int pageNumber){
		demandPageNum = pageNumber;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300135, new Object[]{new Integer(demandPageNum), this});
		}
	}
	
	public synchronized int getDemandPageNumber(){
		return demandPageNum;
	}
	
	/**
	 * Tells whether a container's data comes from a parent with its own engine. A chart group
	 * parent gives false. Section object, section, sub-report, table and table cell parents give
	 * true; any other parent gives false.
	 */
	public static boolean parentHasEngine(JetRptDataContainer comp){
		boolean result = false;
		// Checked first so the chart group parent is never cast to JRObjectTemplate.
		if( comp.getParent() instanceof JetRptChartGroupRect)
			return result;
		JRObjectTemplate parent = (JRObjectTemplate) comp.getParent();
		if(parent instanceof JetRptSectionObject
				|| parent instanceof JetRptSection
				|| parent instanceof JetRptSubReport
				|| parent instanceof JetRptTable 
				|| parent instanceof JetRptTableCell){
			result = true;
		}
		return result;
	}
	
	/**
	 * Stops the sub-report and link-report engines registered on the communicator. stopFlag is not
	 * changed here.
	 */
	public void stop() {
		this.getCommunicator().stopSubRptEngines();
		this.getCommunicator().stopLinkRptEngines();
	}

	/**
	 * Only affects this environment; a parent or child copied earlier keeps its own value.
	 */
	public void setStopFlag(boolean flag){
		this.stopFlag = flag;
	}
	public boolean beSotpping(){
		return this.stopFlag;
	}

	/**
	 * Clears the creator's group before freeing it, so the creator holds no reference to released
	 * data.
	 */
	public void notifyFreeGroupFromCreator(ContainerCreator creator,
			JetRptDataContainer comp) {
		Group g = creator.getGroup();
		creator.setGroup(null);
		this.engine.freeGroupResource(comp, g);
	}
	
	/**
	 * Uses this environment's own engine; see the overload for how the result is chosen.
	 */
	public IDataResultInfo getDataResultInfo(JetRptDataContainer comp,
			boolean bCache, JSubLinkContainer sublinkContainer, LayoutManager parentLayoutManager)
			throws JRScheduleException, JRStopEngineException {
		return this.getDataResultInfo(this.engine, comp, bCache, sublinkContainer, parentLayoutManager);
	}
	
	/**
	 * If no query for the template this method will
	 * return fake data result info.
	 * 
	 * @param rptEngine
	 * @param comp
	 * @param bCache
	 * @param sublinkContainer
	 * @param parentLayoutManager
	 * @return
	 * @throws JRScheduleException
	 * @throws JRStopEngineException 
	 */
	public IDataResultInfo getDataResultInfo(JReportEngine rptEngine, JetRptDataContainer comp,
			boolean bCache, JSubLinkContainer sublinkContainer, LayoutManager parentLayoutManager)
			throws JRScheduleException, JRStopEngineException {
		// Chooses among three results. A real fetch when the container can query for itself. A
		// fake result wrapping the current group when the parent has its own engine, or the parent
		// manager's group tree otherwise. A fake result with no group when no group query is
		// possible at all. Only real results register the deny list.
		JRLog.indent("getGrouptree");
		long beginTime = 0, endTime = 0;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5300009, comp);
		}
		IDataResultInfo result = null;
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5300027, comp);
			beginTime = System.currentTimeMillis();
		}
		Group result2 = null ;
		// Both query checks go to the component environment in webView and to the given engine
		// otherwise.
		boolean canGetGQuery = webView?componentEnv.getCompOuterEnv().canGetGroupQuery(comp) : rptEngine.canGetGroupQuery(comp);

		// When this is false, result stays null and the fallback below produces an empty fake
		// result.
		if (canGetGQuery) {
			// Decides between a real fetch and reusing a group the parent already has.
			boolean canGetQuery4Self = webView?componentEnv.getCompOuterEnv().canGetQueryForSelf(comp) : rptEngine.canGetQueryForSelf(comp);
			if (canGetQuery4Self) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 5300008, comp);
				}
				// The fetched result may only be shared when no sub-link container is passed, as
				// the last argument shows.
				if(!webView)
					result = rptEngine.fetch(comp, bCache, sublinkContainer, false, sublinkContainer == null);
				else
					result = componentEnv.getCompOuterEnv().getDataResult(comp, bCache, sublinkContainer, false, sublinkContainer == null,componentEnv.getRuntimeObjManager(), true);
				
				// Partial data is flagged on the communicator or result wrapper, so the output can
				// report incomplete results.
				boolean ispartData = result.isPartialData();
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "fetch IDataResultInfo for " + comp
							+ ", which isPartialData is:" + ispartData);
				}
				if (ispartData) {
					markPartialData();
				}
				// Static counter shared by all instances. It rises on real fetches and on the
				// parent-engine path, but not when the parent manager's group is reused.
				GTNum++;
				// Data I/O time is added in non-webView mode, except for the main report body
				// outside a sub-report environment.
				if( !webView && (comp.getObjectType() != DSTemplatible.REPORT_BODY || this instanceof SubRptEnv))
					addDataIOTime(rptEngine.getDataIOTime(comp));
				// The group tree is registered with the communicator or runtime object manager,
				// which gives a central record of every fetched tree.
				if(!webView)
					rptEngine.getCommunicator().addGroupTree(result.getGroupTree());
				else
					componentEnv.getRuntimeObjManager().addGroupTree(result.getGroupTree());
			} else {if (parentHasEngine(comp)) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 5300007, comp);
				}
				// A parent with its own engine has already positioned currentGroup, so that group
				// is reused.
				result2 = getCurrentGroup();
				GTNum++;
			} else {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 5300006, new Object[]{ comp,parentLayoutManager});
				}
				// Otherwise the parent layout manager supplies the group, so it must be non-null
				// here.
				result2 = parentLayoutManager.getGroupTree();
			}
				// The parent manager must be non-null on this path too, since its environment
				// supplies the resource info.
				result = createFakeResult(result2, parentLayoutManager.getEnv().getCurDCResourceInfo());
			}
		}
		if (JRLog.isTrace(6)) {
			endTime = System.currentTimeMillis();
			JRLog.trace(6, 6300007, new Long(endTime - beginTime));
		}
		if (JRLog.isTrace(6)) {
				JRLog.trace(6, 5300033, new Object[] { comp, result });
		}
		JRLog.deIndent("getGrouptree");
		// Callers always get a result. A container with no group query gets a fake result with no
		// group and no resource info.
		if(null == result){
			result = this.createFakeResult((Group)null, (IDCResourceInfo)null);
		}
		//register denylist
		if(!(result instanceof FakeDataResultInfo)){
			// Real results register their deny list; fake ones leave the earlier list in place.
			this.registerDenyList(result);
		}
		return result;
	}
	/**
	 * Creates a fake data result wrapping the given group tree.
	 * 
	 * @param result2
	 * @param dcResourceInfo
	 * @return
	 */
	private IDataResultInfo createFakeResult(Group result2, IDCResourceInfo dcResourceInfo) {
		// Fake results just carry a group, possibly null, and resource info, so callers can use
		// one interface whether or not a query ran.
		return new FakeDataResultInfo(result2, dcResourceInfo);
	}
	/**
	 * Requires reportCreator, which accumulates the time across the run.
	 */
	public void addDataIOTime(long miliSeconds) {
		reportCreator.addDataIOTime(miliSeconds);
	}
	
	/**
	 * Static, so it counts across every environment, not just this one.
	 */
	static int GTNum = 0;
	
	public static int getGTNum(){
		return GTNum;
	}
	
	/**
	 * Static form used with only an engine and a record at hand. It returns a new record carrying
	 * the evaluated formulas, or the original record when there are none. Unlike the instance
	 * methods it keeps no done-set and does not set an aggregation group.
	 */
	public static JRecord calculatePLFormula(ExecuteEnv env,JRecord record,JetRptDataContainer comp,AbstractCreator simpleCreator) throws JRStopEngineException{
			JRLog.indent("calculatePLFormula");
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300005, comp);
			}
			JRecord originalRec = record;
			// The queue comes from the environment, so webView mode is respected.
			FormulaQueue formulaQ = env.getFormulaQueue(comp);
			if (formulaQ == null) {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, 6300071, comp);
				}
				JRLog.deIndent("calculatePLFormula");
				return originalRec;
			}
			
			Vector containerQueue = formulaQ.getContainerQueue();
			// When there is no container queue, only the section queue entry for this container is
			// evaluated. Without a section queue the original record comes back unchanged.
			if(containerQueue == null){
				if(formulaQ.getSectionQueue() == null){
					return originalRec;
				}else{
					// The section entry replaces the container queue. The two are not merged here.
					containerQueue = (Vector)formulaQ.getSectionQueue().get(comp);
				}
			}

			Hashtable pageLevelF = new Hashtable();
			JRecord calculatingRec = null;
			boolean existsTR = false;
			// The entry can still be null when the section queue has nothing for this container.
			if (containerQueue != null) {
				Vector vf = new Vector();
				int formulaSize = containerQueue.size();
				for (int i = 0; i < formulaSize; i++) {
					JetRptFormula f = (JetRptFormula) containerQueue.elementAt(i);
					if (f.formulainfo
							.isSysVarReferred("TOTALRECORDS")
							|| f.formulainfo
									.isSysVarReferred("TOTALFETCHEDRECORDS"))
						existsTR = true;
					String fn = f.getName();
					DbColDesc desc = (DbColDesc) pageLevelF.get(fn);
					if (desc == null) {
						vf.addElement(f);
						desc = f.getColDesc();
						desc.setColName(fn);
						pageLevelF.put(fn, desc);
					}
				}
				int existSize = 0;
				DbColDesc[] dbColdescs = new DbColDesc[pageLevelF.size()];
				Enumeration e = pageLevelF.keys();
				while (e.hasMoreElements()) {
					dbColdescs[existSize] = (DbColDesc) pageLevelF.get(e
							.nextElement());
					existSize++;
				}
				// Every distinct formula column is added, even ones the record already has, unlike
				// the header and footer path.
				calculatingRec = new RecordWithoutBuffer(originalRec,dbColdescs);
				// System variables are filled from the environment's engine, then formulas are
				// evaluated into the new record.
				ExecuteEnv.fillSysVariables(env.getEngine(),comp, existsTR, simpleCreator);
				ExecuteEnv.execFormulas(env.getEngine(),vf, calculatingRec, comp, simpleCreator);
				if(JRLog.isTrace(6)){
					JRLog.trace(6, 6300006, comp);
				}
				JRLog.deIndent("calculatePLFormula");
				return calculatingRec;
				
			} else {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, 6300071, comp);
				}
				JRLog.deIndent("calculatePLFormula");
				return originalRec;
			}
			
	}
	
	/**
	 * Same variables as the instance version, with these differences. No aggregation object and no
	 * global page number are set. Errors go to the stream engine's listener. Failed total lookups
	 * set both totals to 0.
	 */
	private static final void fillSysVariables(JReportEngine engine, JetRptDataContainer comp, boolean existsTR, AbstractCreator simpleCreator) throws JRStopEngineException{
			
		JavaFormula jformula = getJavaFormulaFor(engine, comp, simpleCreator);
		jformula.__sys__USERNAME().set(engine.getSystemVariable().getUserName());
		jformula.__sys__USERNAME(jformula.__sys__USERNAME());
		jformula.setNoRecord(engine.isNoRecord(comp));
		if (engine.getSystemVariable().getFetchDate() != null) {
			try {
				Date fetchDate = engine.getFetchDate(comp);
				if (fetchDate != null) {
					jformula.__sys__FETCHDATE().set(fetchDate.getTime());
					jformula.__sys__FETCHDATE(jformula.__sys__FETCHDATE());
				}
				Date fetchTime = engine.getFetchTime(comp);
				if (fetchTime != null) {
					jformula.__sys__FETCHTIME().set(fetchTime.getTime());
					jformula.__sys__FETCHTIME(jformula.__sys__FETCHTIME());
				}
			} catch (JRScheduleException e) {
				if(JRLog.isError(2)){
					JRLog.error(2, 98317, e);
				}
				if (engine.getStreamEngine().getRptListener() != null) {
					engine.getStreamEngine().getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				}
			}
		}
		if (engine.getSystemVariable().getModifiedDate() != null) {
			jformula.__sys__MODIFIEDDATE().set(
					engine.getSystemVariable().getModifiedDate().getDate());
			jformula.__sys__MODIFIEDDATE(jformula.__sys__MODIFIEDDATE());
			jformula.__sys__MODIFIEDTIME().set(
					engine.getSystemVariable().getModifiedDate().getTime());
			jformula.__sys__MODIFIEDTIME(jformula.__sys__MODIFIEDTIME());
		}

		// The data stream is cast to DSSubStream, so index 0 must hold a sub stream.
		DSSubStream stream = (DSSubStream) engine.getCommunicator().getDataStream(0);
		// Print date comes from getDate and print time from getTime of the stream's print date.
		jformula.__sys__PRINTDATE().set(stream.getPrintDate().getDate());
		jformula.__sys__PRINTDATE(jformula.__sys__PRINTDATE());
		jformula.__sys__PRINTTIME().set(stream.getPrintDate().getTime());
		jformula.__sys__PRINTTIME(jformula.__sys__PRINTTIME());
		jformula.__sys__PAGENUMBER().set(engine.getCommunicator().getCurPage().getPageNum());
		jformula.__sys__PAGENUMBER(jformula.__sys__PAGENUMBER());
			// As in the instance form, totals are read only when a formula refers to them.
			if (existsTR) {
				try {
					jformula.__sys__TOTALFETCHEDRECORDS().set(engine.getTotalFecthRecords(comp));
					jformula.__sys__TOTALFETCHEDRECORDS(jformula.__sys__TOTALFETCHEDRECORDS());
					jformula.__sys__TOTALRECORDS().set(engine.getTotalRecords(comp));
					jformula.__sys__TOTALRECORDS(jformula.__sys__TOTALRECORDS());
				} catch (JRScheduleException e) {
					// A failed total lookup leaves formulas with zero totals instead of stale
					// values.
					jformula.__sys__TOTALFETCHEDRECORDS().set(0L);
					jformula.__sys__TOTALFETCHEDRECORDS(jformula.__sys__TOTALFETCHEDRECORDS());
					jformula.__sys__TOTALRECORDS().set(0L);
					jformula.__sys__TOTALRECORDS(jformula.__sys__TOTALRECORDS());
				}
			}
		return ;
	}

	/**
	 * Same evaluation as the instance execFormulas, under the formula container's lock. It returns
	 * false only for a null list.
	 */
	private static final boolean execFormulas(JReportEngine engine, Vector formulas,
			JRecord calculatingRecord, JetRptDataContainer comp, AbstractCreator simpleCreator) {
		if (formulas != null) {
			JavaFormula jformula = getJavaFormulaFor(engine, comp, simpleCreator);

			int size = formulas.size();
			synchronized (jformula) {
				jformula.setRecord(calculatingRecord);
				jformula.__sys__RECORDNUMBER().set(1L);
				jformula.__sys__RECORDNUMBER(jformula.__sys__RECORDNUMBER());
				for (int i = 0; i < size; i++) {
					JetRptFormula formula = (JetRptFormula) formulas.elementAt(i);
					if (!formula.isNextPrev()) {
						formula.exec(jformula);
					}
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Builds and caches the creator's formula container on first use. A component engine is not
	 * used directly; its report engine builds the container.
	 */
	private static JavaFormula getJavaFormulaFor(JReportEngine engine,
			JetRptDataContainer comp, AbstractCreator simpleCreator) {
		JavaFormula jformula = simpleCreator.getJavaFormula();
		if(null == jformula){
			if (engine instanceof JCompEngine)
				engine = ((JCompEngine) engine).getReportEngine();
			
			jformula = engine.buildJavaFormulaContainer(comp);
			simpleCreator.setJavaFormula(jformula);
		}
		return jformula;
	}
	/**
	 * Invisible when either the template's own rule for this record hides it, or the outer
	 * requirement suppresses its space. The second check uses the shared assistor.
	 */
	public boolean isInvisible(JRObjectTemplate template, JRecord record) {
		return _runtimeTools.isInvisible(template, record) ||  isSuppressSpace4Outside(template, record);
	}

	public int getX_Value(JRObjectTemplate template, JRecord rec) {
		return _runtimeTools.getX_Value(template, rec);
	}

	public int getY_Value(JRObjectTemplate template, JRecord rec) {
		return _runtimeTools.getY_Value(template, rec);
	}

	public int getWidth_Value(JRObjectTemplate template, JRecord rec) {
		return _runtimeTools.getWidth_Value(template, rec);
	}

	public int getHeight_Value(JRObjectTemplate template, JRecord rec) {
		return _runtimeTools.getHeight_Value(template, rec);
	}

	public String getMainColumn(JetRptSubLink jetRptSubLink) {
		return _runtimeTools.getMainColumn(jetRptSubLink);
	}

	public String getSubColumn(JetRptSubLink jetRptSubLink) {
		return _runtimeTools.getSubColumn(jetRptSubLink);
	}

	/**
	 * Receives the errors this environment catches, such as schedule failures while filling system
	 * variables. A null listener means such errors are only logged.
	 */
	private EngineErrorListener rptListener = null;

	/**
	 * @param el
	 *            The listener to set.
	 */
	public void setRptListener(EngineErrorListener el) {
		this.rptListener = el;
	}

	/**
	 * @return Returns the listener.
	 */
	public EngineErrorListener getRptListener() {
		return this.rptListener;
	}
	public void removeRptListener() {
		this.rptListener = null;
	}
	/**
	 * Environment-level flag. It is independent of engine.isNoRecord, which is asked per
	 * container.
	 */
	private boolean noRecord = false;
	public boolean isNoRecord() {
		return noRecord;
	}
	public void setNoRecord(boolean isNoRecord) {
		noRecord = isNoRecord;
	}
	/**
	 * Suppression checks below all pass the record to the runtime tools, so conditional properties
	 * are evaluated on it.
	 */
	public boolean isSuppressEmpty(JRObjectTemplate jetSon,JRecord record) {
		return _runtimeTools.isSuppressEmpty(jetSon, record);
	}
	public boolean isSuppressIfNoRecord(JRObjectTemplate jetSon,JRecord record) {
		return _runtimeTools.isSuppressIfNoRecord(jetSon, record);
	}
	public boolean isSuppressBlankSection(JetRptSection jetSon, JRecord record) {
		return _runtimeTools.isSuppressBlankSection(jetSon, record);
	}
	public boolean isUnderlay(JetRptSection jetSon, JRecord record) {
		return _runtimeTools.isUnderlay(jetSon, record);
	}
	public boolean isSuppressInLastPage(JetRptPageFooterPanel jetSon, JRecord record) {
		return _runtimeTools.isSuppressInLastPage(jetSon, record);
	}
	public void doLinkReportFilter(JetRptReport subReport) {
		_runtimeTools.doLinkReportFilter(subReport);
	}
	public boolean isEmbedded(JetRptSubReport rpt, JRecord record) {
		return _runtimeTools.isEmbedded(rpt, record);
	}
	
	/**
	 * Which means if the link header and footer shall be displayed or not.
	 * 
	 * @return
	 */
	public boolean isShowHeaderFooter(){
		// Reads the main report from reportCreator, which must be set.
		JetRptReport mainReportPanel = getReportCreator().getReport();
		return _runtimeTools.isShowHeaderFooter(mainReportPanel);
	}

	/**
	 * @return Returns the needNLS.
	 */
	public boolean isNeedNLS() {
		return needNLS;
	}
	/**
	 * @param needNLS The needNLS to set.
	 */
	public void setNeedNLS(boolean needNLS) {
		// Calls are ignored while NLS is disabled, so needNLS keeps its previous value. Since
		// enableNLS starts true, a call made before setRuntimeInfo disables NLS is still kept.
		if(!this.enableNLS)
			return;
		
		this.needNLS = needNLS;
	}
	/**
	 * 存储有可删除子结点section,若未产生子结点,类型为DSSection,若产生子结点,
	 * 则子结点值可设置为DSSection本身,需注意设置回来
	 */
	private List secRemoveChilders = null;

	/**
	 * 被删除子结点
	 * 可执行删除操作对象:DSSection,DSSubReport
	 * 
	 * @param childer
	 */
	public void addSecRemoveChilders(JRObjectResult childer) {
		// Created on first add. clearSecRemoveChiders sets it back to null.
		if (secRemoveChilders == null)
			secRemoveChilders = new ArrayList();
		secRemoveChilders.add(childer);
	}

	/**
	 * Returns null before the first add and after a clear, not an empty list.
	 */
	public List getSecRemoveChilders() {
		return this.secRemoveChilders;
	}

	public void clearSecRemoveChiders() {
		if (secRemoveChilders != null) {
			secRemoveChilders.clear();
			// The list is emptied and then dropped, so anyone still holding it sees an empty list.
			secRemoveChilders = null;
		}
	}
	
	/**
	 * In webView the setting comes from the component's outer environment, otherwise from the
	 * layout runtime.
	 */
	public boolean isHighPrecision(){
		if(!webView){
			return this.getLayoutRunTimeInfo().isHighPrecision();
		}else{
			return this.getComponentEnv().getCompOuterEnv().isHighPrecision();
		}
	}
	
	/**
	 * Always writes to layoutRunTimeInfo, so in webView, where isHighPrecision reads the component
	 * environment, the change is not seen.
	 */
	public void setHighPrecision(boolean highPrecision){
		this.getLayoutRunTimeInfo().setHighPrecision(highPrecision);
	}

	/**
	 * -1 until setCurrentQueryID is called.
	 */
	private int currentQueryID = -1;
	public int getCurrentQueryID(){
		return currentQueryID;
	}
	
	public void setCurrentQueryID(int currentQueryID){
		this.currentQueryID = currentQueryID;
	}

	public boolean isDhtmlPipeLine(){
				return this.getLayoutRunTimeInfo().isDhtmlPipeLine();
	}
	
	/**
	 * Link reports never run in webView, whatever the runtime says.
	 */
	public boolean runLinkReport(){
		return !webView&&this.getLayoutRunTimeInfo().runLinkReport();
	}
	
	public ImgInfo getImgInfo(){
		if(!webView){
			return this.getLayoutRunTimeInfo().getImgInfo();
		}else{
			return this.componentEnv.getCompOuterEnv().getImgInfo();
		}
	}
	
	/**
	 * set imageInfo in mainRpt for multiple subReport using to gain correct imgInfo 
	 */
	public void setImgInfoInMainRpt(){
		((ResultInfoSetting)this.componentEnv.getResultWrapper()).setImageInfo(this.getImgInfo());
	}
	
	/**
	 * True only when the current page number equals the last entry of the creator's public page
	 * list. For example, with public pages {3, 7}, page 7 gives true and page 3 gives false. An
	 * empty list gives false.
	 */
	public boolean isPublicPageForCurrentPage(){
		// reportCreator must be set, and getPublicPages must return non-null for the length check.
		int[] pages = reportCreator.getPublicPages();
		if(pages.length != 0){
			int curPageNum = this.getCommunicator().getCurPageNum();
			int lastPageNum = pages.length - 1;
			if(curPageNum == pages[lastPageNum]){
				return true;
			}
		}
		return false;
	}
	
	public void registerIterateInfo(JRObjectTemplate component, boolean isIterateLastTime){
		engine.getCommunicator().registerIterateInfo(engine, component,isIterateLastTime);
	}
	
	public void registerPosterityOverInfo(JetRptDataContainer parentContainer){
		engine.getCommunicator().registerPosterityOverInfo(engine, parentContainer);
	}
	
	/**
	 * Containers whose iteration state decides whether filter value lists are ready; see
	 * isValueListReady.
	 */
	private List inspectContainerList = null;
	public void setInspectContainerList(List containerList){
		inspectContainerList = containerList;
	}
	
	/**
	 * Sub-report index passed to the communicator's iteration check. It stays -1 until set.
	 */
	private int filterSubIdx = -1;
	public void setFilterSubIdx(int subIdx){
		filterSubIdx = subIdx;
	}
	
	public List getInspectContainerList(){
		return inspectContainerList;
	}
	
	public int getFilterSubIdx(){
		return filterSubIdx;
	}
	
	/**
	 * With no containers to inspect the value list counts as ready. Otherwise the communicator
	 * decides for the filter sub index and those containers.
	 */
	public boolean isValueListReady(){
		if(null == inspectContainerList
				|| 0 == inspectContainerList.size()){
			return true;
		}
		
		return engine.getCommunicator().isIterateLastTime(new Short((short)filterSubIdx),inspectContainerList);
	}
	
	/**
	 * A null container is logged as an error and treated as not involved in a filter.
	 */
	public boolean ifControlFilterInvolved(JetRptDataContainer container){
		if(null == container){
			if(JRLog.isError(3)){
				JRLog.error(3, 2300083 , "in method of ifControlFilterInvolved(JetRptDataContainer container) in ExecuteEnv class, the param container is null, please check it!");
				JRLog.error(3, 2300106);
			}
			return false;
		}
		return engine.getCommunicator().ifControlFilterInvolved(engine, container);
	}
	
	/**
	 * Returns the current group's name, or null when no group is current.
	 */
	public DbValue getGroupName(JRObjectTemplate template) {
		Group g = getGroupBasedOnGroupNameRpt(template);
		return g == null ? null : g.getGroupName();
	}
	/**
	 * <code>groupNameField</code> is not used; returns the current group.
	 * 
	 * @param groupNameField
	 * @return
	 */
	public Group getGroupBasedOnGroupNameRpt(JRObjectTemplate groupNameField) {
		// Ignores its argument and returns currentGroup, which setCurrentGroup or copyFromParent
		// set.
		return getCurrentGroup();
	}
	
	
	/**
	 * Counter of pages produced on the current page panel. It starts at 1, is reset to 1, and is
	 * incremented by one per page.
	 */
	private int pageNumOnCurrentPP = 1;

	public int getPageNumOnCurrentPP() {
		return pageNumOnCurrentPP;
	}

	public void resetPageNumOnCurrentPP() {
		pageNumOnCurrentPP = 1;
	}

	public void incPageNumOnCurrentPP() {
		pageNumOnCurrentPP++;
	}

	public boolean isDHTML(){
		if(webView)
			return false;
		
		return this.getLayoutRunTimeInfo().isDhtml();
	}
	
	private LinkEnv linkEnv = null;
	/**
	 * The link environment is created on first use and kept, so later calls and
	 * reUseLinkResultInfo work on the same instance.
	 */
	public LinkContactInfo triggerLinkReport(
			JRVisiableResult dsObj, JRecord record,
			LinkContactInfo lastContactInfo) {
		
		if(linkEnv == null)
			linkEnv = new LinkEnv(this);
		
		return linkEnv.triggerLinkReport(dsObj,record,lastContactInfo);
	}
	
	public void reUseLinkResultInfo(
			JRVisiableResult dsObj,
			LinkContactInfo lastContactInfo){
		// One of the triggerLinkReport overloads must have run first; otherwise linkEnv is still
		// null.
		linkEnv.reUseLinkResultInfo(dsObj, lastContactInfo);
	}
	
	public Vector getErrSubReport(){
		return engine.getCommunicator().getErrSubReport();
	}
	
	public void addGroupTree(Group root) {
		this.getCommunicator().addGroupTree(root);
	}
	
	/**
	 * Group that child containers with a parent engine reuse in getDataResultInfo. It is also
	 * passed to registerPlaceHolder and returned by getGroupBasedOnGroupNameRpt.
	 */
	private Group currentGroup ;
	public Group getCurrentGroup() {
		return currentGroup;
	}
	
	public boolean canGetGroupQuery(JetRptDataContainer template) {
		if(!webView)
			return engine.canGetGroupQuery(template);
		else
			return this.getComponentEnv().getCompOuterEnv().canGetGroupQuery(template);
	}
	
	/**
	 * Unlike canGetGroupQuery, this always asks the engine, even in webView.
	 */
	public boolean canGetQueryForSelf(JetRptDataContainer template){
		return engine.canGetQueryForSelf(template);
	}
	
	public DSPage getCurPage(){
		return this.getCommunicator().getCurPage();
	}
	
	public JReportEngine getEngine(){
		return this.engine;
	}
	
	public Hashtable getParameters(){
		return this.engine.getReportEngineEnv().getParameters();
	}
	
	public void addDirtyInfo(String info){
		this.getCommunicator().addDirtyInfo(info);
	}
	
	public JavaFormula getJavaFormula(IDataContainer rptDataContainer) {
		if (!webView) {
			return engine.getJavaFormula(rptDataContainer);
		} else
			return this.componentEnv.getCompOuterEnv().getJavaFormula(
					rptDataContainer);

	}
	
	/**
	 * Fetches from the engine or, in webView, from the component environment, then applies the
	 * same partial-data, I/O-time and deny-list handling as every other fetch path.
	 */
	public IDataResultInfo fetch(JetRptDataContainer template,
			boolean bCached, JSubLinkContainer subLinkContainer, boolean bRegister,
			boolean canBeShared) throws JRScheduleException,JRStopEngineException {
		
		IDataResultInfo dataResultInfo = null;
		 if(!webView)
			dataResultInfo = engine.fetch(template, bCached, subLinkContainer,
					bRegister, canBeShared);
		 else
			 dataResultInfo = componentEnv.getCompOuterEnv().getDataResult(template, bCached, subLinkContainer,
					bRegister, canBeShared,componentEnv.getRuntimeObjManager(),true);
		 
		return processFetchResult(template, dataResultInfo);
	}

	/**
	 * Flags partial data, adds data I/O time outside webView, and registers the result's deny
	 * list. The deny list is only registered once per environment.
	 */
	private IDataResultInfo processFetchResult(JetRptDataContainer template,
			IDataResultInfo dataResultInfo) throws JRScheduleException,JRStopEngineException {
		boolean ispartData = dataResultInfo.isPartialData();
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "fetch IDataResultInfo for " + template
					+ ", which isPartialData is:" + ispartData);
		}
		if (ispartData) {
			markPartialData();
		}
		if(!webView)
			this.addDataIOTime(engine.getReportLevelEngine().getDataIOTime(template));
		
		registerDenyList(dataResultInfo);
		return dataResultInfo;
	}
	
	/**
	 * The flag goes to the communicator outside webView, and to the result wrapper in webView.
	 */
	private void markPartialData() {
		if (!webView) {
			this.getCommunicator().setPartialData();
		} else
			((ResultInfoSetting) this.componentEnv.getResultWrapper())
					.setPartialData();
	}

	public IDataResultInfo fetch(JetRptDataContainer rpt, boolean bCached,
			boolean bRegister, boolean canbeShared) throws JRStopEngineException, JRScheduleException {
		// Requires engine to be a JCompEngine. The cast throws ClassCastException for any other
		// engine.
		IDataResultInfo dataResultInfo = ((JCompEngine)engine).fetch(this, rpt, bCached, bRegister, canbeShared);
		return processFetchResult(rpt, dataResultInfo);
	}
	
	public FormulaQueue getFormulaQueue(JetRptDataContainer rptDataContainer) {

		if (!webView) {
			return engine.getFormulaQueue(rptDataContainer);

		} else
			return this.componentEnv.getCompOuterEnv().getFormulaQ(
					rptDataContainer);
	}
	
	/**
	 * Outside webView the communicator's stream is cast to DSSubStream. In webView the index is
	 * narrowed to a short for the result wrapper.
	 */
	public DSDataStreamable getDataStream(int index) throws JRStopEngineException {
		if (!webView) {
			return (DSSubStream) this.getCommunicator().getDataStream(index);
		} else{
			DSDataStreamable datastream = ((LayoutResultWrapperInfo) this.componentEnv
					.getResultWrapper()).getDataStream((short) index);
			return datastream;
		}
	}
	
	public JetRptSystemVariable getSystemVariable() {
		if (!webView) {
			return engine.getSystemVariable();

		} else
			return this.getComponentEnv().getCompOuterEnv()
					.getSystemVariable();
	}
	
	public ConditionalExportTimeInfo getExportTimeInfo() {
		return this.getCommunicator().getExportTimeInfo()
				.getChartExportTimeInfo().getConditionalChartExportInfo();
	}
	
	public ChartExportInfo getChartExportTimeInfo() {
		return this.getCommunicator().getExportTimeInfo().getChartExportTimeInfo();
	}
	
	public JReportEngine getMainReportEngine(){
		return this.engine.getMainReportEngine();
	}
	
	public Object getObjectCreater(JRObjectTemplate template) {
		if (!webView) {
			return this.getCommunicator().getObjectCreater(template);
		} else
			return this.getComponentEnv().getRuntimeObjManager()
					.getObjectCreater(template);
	}
	
	/**
	 * Nearly every non-webView accessor goes through this, so engine must be set first.
	 */
	public JCommunicator getCommunicator() {
		return engine.getCommunicator();
	}
	
	public void setObjectCreater(JRObjectTemplate template,
			AbstractCreator creator) {
		if (!webView) {
			this.getCommunicator().setObjectCreater(template, creator);
		} else {
			if (null != this.getComponentEnv())
				this.getComponentEnv().getRuntimeObjManager().setObjectCreater(
						template, creator);
		}
	}
	
	public FormCreator getFormCreator(){
		if(!webView)
			return getCommunicator().getFormCreator();
		else
			return this.componentEnv.getRuntimeObjManager().getFormCreator();
	}
	
	public boolean isNoRecord(JetRptDataContainer rptDataContainer) throws JRStopEngineException {
		return engine.isNoRecord(rptDataContainer);
	}
	
	public ParamDesc getParameter(String pName){
		if(!webView)
			return engine.getParameter(pName);
		else
			return this.getComponentEnv().getCompOuterEnv().getParameter(pName);
	}

	/**
	 * With NLS disabled, this and the NLS manager getters below return null instead of asking
	 * either backend.
	 */
	public NLSBundleInfo getNlsBundle() {
		if(!this.enableNLS)
			return null;
		if (!webView) {
			return this.getCommunicator().getNlsBundle();
		} else
			return this.getComponentEnv().getCompOuterEnv().getNlsBundle();
	}

	public JFieldValueNLSManager getFieldNLSManager() {
		if(!this.enableNLS)
			return null;
		if (!webView) {
			return this.layoutRunTimeInfo.getFieldNlsManager();
		} else
			return this.getComponentEnv().getCompOuterEnv().getFieldNLSManager();
	}
	

	/**
	 * For cataglog field
	 * @return
	 */
	public JFieldValueNLSManager getCatalogFieldNlsManager(){
		if(!this.enableNLS)
			return null;
		if(!webView){
			return this.layoutRunTimeInfo.getCatalogFieldNlsManager();
		}else{
			return this.getComponentEnv().getCompOuterEnv().getCatalogFieldNlsManager();
		}
	}

	public int getFromEncoding() {
		if (!webView) {
			return this.getCommunicator().getFromEncoding();
		} else
			return this.getComponentEnv().getCompOuterEnv().getFromEncoding();
	}
	
	public int getToEncoding() {
		if (!webView) {
			return this.getCommunicator().getToEncoding();
		} else
			return this.componentEnv.getCompOuterEnv().getToEncoding();
	}
	
	public void initialSubLinks(JSubLinkContainer jSubLinkContainer,JetRptSubLink jetRptSubLink, JRecord curRecord) {
		jSubLinkContainer.initialSubLinks(engine, jetRptSubLink, curRecord);
	}
	
	public DSObjectRecycler getRecycler() {
		if (!webView) {
			return engine.getRecycler();
		} else
			return this.getComponentEnv().getRuntimeObjManager().getRecycler();
	}

	public SecurityContext getSecCxt() {
		if (!webView) {
			return engine.getSecurityContext();
		} else
			return this.getComponentEnv().getCompOuterEnv()
					.getSecurityContext();
	}

	public Locale getLocale() {
		if (!webView) {
			return this.getCommunicator().getLocale();
		} else
			return this.getComponentEnv().getCompOuterEnv().getLocale();
	}

	public TimeZone getTimeZone() {
		if (!webView) {
			return this.getCommunicator().getTimeZone();
		} else
			return this.getComponentEnv().getCompOuterEnv().getTimeZone();
	}

	/**
	 * Fast pass is never used in webView.
	 */
	public boolean isFastPass() {
		if (!webView) {
			return this.getCommunicator().isFastPass();
		} else
			return false;
	}

	public Date getFetchDate(JetRptDataContainer rptDataContainer)
			throws JRScheduleException, JRStopEngineException {
		if (!webView) {
			return engine.getFetchDate(rptDataContainer);
		} else
			return this.getComponentEnv().getCompOuterEnv().getFetchDate(
					rptDataContainer);
	}

	public Time getFetchTime(JetRptDataContainer rptDataContainer)
			throws JRScheduleException, JRStopEngineException {
		if (!webView) {
			return engine.getFetchTime(rptDataContainer);
		} else
			return this.getComponentEnv().getCompOuterEnv().getFetchTime(
					rptDataContainer);
	}
	
	public String getSqlStatement(JetRptDataContainer rptDataContainer)
			throws JRScheduleException , JRStopEngineException{
		if (!webView) {
			return engine.getSqlStatement(rptDataContainer);
		} else
			return this.getComponentEnv().getCompOuterEnv().getSqlStatement(
					rptDataContainer);
	}
	
	public int getQueryId(JetRptDataContainer rptDataContainer)
			throws JRScheduleException, JRStopEngineException {
		return getGroupQueryId(rptDataContainer);
	}
	
	public boolean getDoCLS(JetRptDataContainer rptDataContainer) {
		if (!webView) {
			return engine.getDoCLS(rptDataContainer);
		} else
			return this.componentEnv.getCompOuterEnv().getDoCLS(
					rptDataContainer);
	}

	/**
	 * Outside webView the container is ignored and the engine's global setting is returned. In
	 * webView the component environment is asked for the container.
	 */
	public boolean getDoCLS2(JetRptDataContainer rptDataContainer) {

		if (!webView) {
			return engine.getDoCLS();
		} else
			return this.componentEnv.getCompOuterEnv().getDoCLS(
					rptDataContainer);
	}

	public boolean getIsDenyAll(JetRptDataContainer rptDataContainer) {
		if (!webView) {
			return engine.getIsDenyAll(rptDataContainer);
		} else
			return this.componentEnv.getCompOuterEnv().getIsDenyAll(
					rptDataContainer);
	}

	public Vector getDeniedFlds(JetRptDataContainer rptDataContainer) {
		if (!webView) {
			return engine.getDeniedFlds(rptDataContainer);
		} else
			return this.componentEnv.getCompOuterEnv().getDeniedFlds(
					rptDataContainer);
	}

	public int getResolution() {
		if (!webView) {
			return this.getCommunicator().getResolution();
		} else
			return this.getComponentEnv().getCompOuterEnv().getResolution();
	}

	public Hashtable getCtFormulaQueue(JetRptDataContainer rptDataContainer) {
		return this.engine.getCtFormulaQueue(rptDataContainer);
	}

	public void setDSTOC(DSTOC tocRoot) {
		this.engine.getCommunicator().setDSTOC(tocRoot);
	}

	public int getLayoutType() {
		return this.getLayoutRunTimeInfo().getLayoutType();
	}

	public int getGolbalTotalPageNum() {
		return this.getCommunicator().getPageNum();
	}

	public boolean isRptFromLc() {
		return this.engine.getCommunicator().isRptFromLc();
	}

	public boolean isWithPage() {
		return this.engine.getCommunicator().isWithPage();
	}

	public void setCurrentGroup(Group groupTree) {
		this.currentGroup = groupTree;
		
	}

	public void setDbBuffer(JDbBufferCursor dbBuffer, boolean bSortByServer) {
		if (!webView) {
			this.engine.getCommunicator().setDbBuffer(dbBuffer, bSortByServer);
		}
	}

	public void addSubRoot(int subIdx, Group groupTree) {
		if (!webView)
			this.engine.getCommunicator().addSubRoot(subIdx, groupTree);
	}

	public void initDataStream(FakeRecordModel recordModel,
			FakeDbBufferCursor dumyDbBuffer) {
		engine.getCommunicator().initDataStream(recordModel, dumyDbBuffer);
	}

	public int getEngineType() {
		return this.engine.getRptSetEngine().getType();
	}
	
	public boolean hasParamsForLinkRptView(){
		return engine.hasParamsForLinkRptView();
	}
	
	public int getEngineID(){
		return engine.getID();
	}
	
	public boolean withinSubReportEngine(){
		return engine instanceof JSubReportEngine;
	}

	public boolean isSingleThread(){
		return layoutRunTimeInfo.isSingleThread();
	}
	
	public IntKeyHashtable getWidthFldInTable() {
		return engine.getWidthFldInTable();
	}

	public boolean hasSubLink() {
		return ((JCompEngine)engine).hasSubLink();
	}

	public DSSubReport getDSSubRpt(JetRptObject rpt){
		if(withinSubReportEngine()){
			return ((JSubReportEngine)engine).getDSSubRpt(rpt);
		}
		
		return null;
	}
	
	public void setDSSubRpt(JetRptSectionObject rpt,DSSubReport dsobj){
		if(withinSubReportEngine()){
			((JSubReportEngine)engine).setDSSubRpt(rpt, dsobj);
		}
	}
	
	/**
	 * Reads the column from the last record of sub-stream subIdx, upper-casing the name first. For
	 * example, amount becomes AMOUNT.
	 */
	public DbValue getReturnValue(String subColumn, int subIdx) throws JRStopEngineException {
		return ((DSSubStream)this.getCommunicator().getDataStream(subIdx)).getLastRecord().getCell(subColumn.toUpperCase());
	}

	public void freeGroupResource(JetRptDataContainer rpt, Group group) {
		if(!webView){
			engine.freeGroupResource(rpt, group);
		}else{
			this.componentEnv.getCompOuterEnv().freeGroupResource(rpt, group);
		}
	}

	public void clear() {
		this.engine.clear();
	}

	/**
	 * Only a sub-report engine has a report engine behind it; otherwise null is returned.
	 */
	public JReportEngine getReportEngine() {
		if(withinSubReportEngine()){
			return ((JSubReportEngine)engine).getReportEngine();
		}
		return null;
	}

	public FormulaQueue getFormulaQueue(){
		if(withinSubReportEngine()){
			return ((JSubReportEngine)engine).getFormulaQueue();
		}
		return null;
	}

	public String[] getUDSFields() {
		return ((JCompEngine)engine).getUDSFields();
	}

	public String[] getUDSRuntimeFields() throws JRStopEngineException  {
		return ((JCompEngine) engine).getUDSRuntimeFields();
	}

	public JReportEngine initSectionObject(JReportEngine engine,
			JetRptDataContainer rpt, String subrpt) {
		return this.getCommunicator().initSectionObject(engine, rpt, subrpt);
	}

	/**
	 * Always uses the component environment's runtime object manager, so componentEnv must be set
	 * whatever the mode.
	 */
	public JCompEngine initComponentEngine(ExecuteEnv env,
			JetRptDataContainer secObj, String secObjName) {
		return this.componentEnv.getRuntimeObjManager().initComponentEngine(env, secObj, secObjName);
	}

	public int subIndex(String subrpt) {
		return this.getCommunicator().subIndex(subrpt);
	}
	
	/**
	 * Registers a field NLS manager and its base folder under the sub-report index. A null manager
	 * is only traced.
	 */
	private void addFieldNlsManager(int subIdx,
			JFieldValueNLSManager fieldNlsManager) {

		if (null == fieldNlsManager) {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300154, new Object[]{new Integer(
						subIdx), fieldNlsManager});
			}
		} else {
			// The base folder string becomes the report path recorded for this sub-report index.
			String rptPath1 = fieldNlsManager.getBaseFolderStr();
			if (!webView) {
				this.engine.getCommunicator().putNlsManager(fieldNlsManager);
				this.engine.getCommunicator().addRptPathItem(subIdx,
						rptPath1);
			} else {
				((ResultInfoSetting) this.componentEnv.getResultWrapper())
						.putNlsManager(fieldNlsManager);
				((ResultInfoSetting) this.componentEnv.getResultWrapper())
						.addRptPathItem(subIdx, rptPath1);
			}
		}
	}

	/**
	 * Sub-report index used as the prefix of every catalog NLS key. It is 0 until
	 * putNLSManagerInfo runs or copyFromParent copies the parent's value.
	 */
	private int subIdxOfRpt = 0;
	public int getSubIdxOfRpt(){
		return this.subIdxOfRpt;
	}
	/***
	 * It is better to call in the top engine's getParamForm() method.
	 */
	public void putNLSManagerInfo(int subIdx) {
		// The index is stored before the NLS check, so keys still use it even when NLS is disabled
		// and nothing is registered.
		this.subIdxOfRpt = subIdx;
		if(!this.enableNLS)
			return;
		// Outside webView the field, catalog-field and INLS map registrations are all made. In
		// webView no catalog-field manager is registered.
		if (!webView) {
			this.addFieldNlsManager(subIdx, this.layoutRunTimeInfo
					.getFieldNlsManager());
			this.addCatalogNlsManager(subIdx, this.layoutRunTimeInfo
					.getCatalogFieldNlsManager());
			this.addInlsMap(subIdx,this.layoutRunTimeInfo.getInlsMap());
		} else {
			this.addFieldNlsManager(subIdx, this.componentEnv
					.getCompOuterEnv().getFieldNLSManager());
			this.addInlsMap(subIdx,this.componentEnv
					.getCompOuterEnv().getINLSMap());
		}
	}
	
	/**
	 * Registers the INLS map under the sub-report index in the communicator, or in the result
	 * wrapper in webView. A null map is only traced.
	 */
	private void addInlsMap(int subIdx,INLSMap inlsMap){
		if (null == inlsMap) {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300137, new Object[]{new Integer(subIdx), null});
			}
		} else {
			if (!webView) {
				this.engine.getCommunicator().addINLSMap(subIdx,inlsMap);
			} else {
				((ResultInfoSetting) this.componentEnv.getResultWrapper())
				.addINLSMap(subIdx,inlsMap);
			}
		}
	}
	
	/**
	 * Always registers with the communicator, so it is only called from the non-webView branch.
	 */
	private void addCatalogNlsManager(int subIdx,
			JFieldValueNLSManager catalogFieldNlsManager) {
		if (null == catalogFieldNlsManager) {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 6300155, new Object[]{new Integer(
						subIdx), catalogFieldNlsManager});
			}
		} else {
			String nlsFilePath1 = catalogFieldNlsManager.getBaseFolderStr();
			this.engine.getCommunicator().putNlsManager(catalogFieldNlsManager);
			this.engine.getCommunicator().addCatalogNlsPath(subIdx,
					nlsFilePath1);
		}
	}

	/**
	 * Writes the communicator's public field directly, so the list is shared by all environments
	 * on the same engine.
	 */
	public void setListeners(Vector listeners) {
		this.getCommunicator().listeners = listeners;
	}

	public Vector getListeners() {
		return this.getCommunicator().listeners;
	}

	public JRecordModel getOriginalRM(JRecordModel recordModel) {
		if(!webView){
			return this.getCommunicator().getOriginalRM(recordModel);
		}else{
			return this.componentEnv.getRuntimeObjManager().getOriginalRM(recordModel);
		}
	}
	

	/**
	 * @param subIdx
	 * @return
	 */
	public JDbBufferCursor getDbBuffer(int subIdx) {
		
		if(!webView){
			return this.getCommunicator().getDbBuffer(subIdx);
		}else{
			JDbBufferCursor buffer = ((LayoutResultWrapperInfo) this.componentEnv
					.getResultWrapper()).getDbBuffer((short) subIdx);
			return buffer;
		}
	}

	public JDbBufferCursor getDbBuffer(int branchIdx, JReportEngine eng) {
		return this.getCommunicator().getDbBuffer(branchIdx, eng);
	}

	public void removeDirtyInfo(String groupByName) throws JRStopEngineException{
		getCommunicator().removeDirtyInfo(groupByName);
	}
	
	public void fault() {
		this.getCommunicator().fault();
	}
	
	public boolean isEngineFinished(){
		return this.getCommunicator().isEngineFinished();
	}

	public int registIndex() {
		return this.getCommunicator().registIndex();
	}

	public void putTPageNumber(int totalPageNum,int dsIndex) {
		this.getCommunicator().putTPageNumber(totalPageNum, dsIndex);
	}
	
	public void preinitEngine() throws EngingPreinitException{
		engine.preinitEngine();
	}
	
	public void refreshSubLink(JReportEngine eng, JRecord parentCurRecord) throws JRScheduleException{
		if(!webView)
			((JCompEngine)engine).refreshSubLink(eng,parentCurRecord);
	}
	
	public JetRptDataContainer getDataContainer(){
		return ((JCompEngine)engine).getDataContainer();
	}

	public int getCurPageNum() {
		if(webView){
			// webView always reports page 1.
			return 1; 
		}else{
			return this.getCommunicator().getCurPageNum();
		}
		
	}

	public boolean isCompressNoRecord() {
		return engine.isCompressNoRecord();
	}

	public DSDataStreamable getCurDataStreamNoLock(int branchIdx,
			JReportEngine eng) {
		return this.getCommunicator().getCurDataStreamNoLock(branchIdx,eng);		
	}
	
	public DSDataStreamable getCurDataStreamNoLockTmp(JetRptSectionObject datacontainer) {
		return this.getCommunicator().getCurDataStreamNoLockTmp(datacontainer);		
	}
	
	public int getTotalFecthRecords(JetRptDataContainer rpt) throws JRScheduleException {
		return engine.getTotalFecthRecords(rpt);
	}

	public int getTotalRecords(JetRptDataContainer rpt)
			throws JRScheduleException {
		return engine.getTotalRecords(rpt);
	}

	public int getSubIdx(DSTemplatible template) {
		
		if (!webView) {
			return this.getCommunicator().getSubIdx(template);
		} else {
			return this.componentEnv.getRuntimeObjManager().getSubIdx(
					template);
		}
	}
	
	public int getQueryIndex(JetRptDataContainer rpt, int subQueryID)
			throws JRScheduleException, JRStopEngineException {
		return engine.getQueryIndex(rpt, subQueryID);
	}

	public JReportEngine getReportEngine(int subIdx) {
		return this.getCommunicator().getReportEngine(subIdx);
	}
	
	public EngineErrorListener getRptListener1() {
		return this.engine.getStreamEngine().getRptListener();
	}

	public boolean getDoCLS() {
		return engine.getDoCLS();
	}

	public boolean getIsDenyAll() {
		return engine.getIsDenyAll();
	}

	public Vector getDeniedFlds() {
		return engine.getDeniedFlds();
	}
	
	public IntKeyHashtable getColsInRptTable() {
		return engine.getColsInRptTable();
	}
	
	/**
	 * Chooses the recycler for result objects. A sub-report engine in component mode uses its main
	 * engine's recycler; other engines use their own; webView uses the runtime object manager's.
	 */
	public DSObjectRecycler getFitDSRecycler() {
		DSObjectRecycler dsObjRecycler = null;
		if (!webView) {
			if (this.withinSubReportEngine()) {
				if (((JSubReportEngine) this.engine).isCompEngine())
					dsObjRecycler = ((JSubReportEngine) this.engine)
							.getMainEngine().getRecycler();
				else
					dsObjRecycler = this.engine.getRecycler();
			} else
				dsObjRecycler = this.engine.getRecycler();
		} else {
			dsObjRecycler = this.componentEnv.getRuntimeObjManager()
					.getRecycler();
		}

		return dsObjRecycler;
	}

	/**
	 * Looks the target up by instance name in the engine's report and casts it, so the named
	 * object must be a data container.
	 */
	public JetRptDataContainer getTargetComp(JetString targetCompInst) {
		return (JetRptDataContainer) this.getEngine().getReport().nameToObject(targetCompInst.get());
	}
	
	/**
	 * Wraps the record in a new SynRecord bound to this environment on each call.
	 */
	public JRecord getSynRecord(JRecord rec){
		return new SynRecord(this, rec);
	}
	
	public boolean getFetchSupportInfo(){
		if(!webView){
			return this.getEngine().getFetchSupportInfo();
		}else{
			return this.componentEnv.getCompOuterEnv().getFetchSupportInfo();
		}
	}
	
	public boolean isReRunSave(){
		return this.getEngine().isReRunSave();
	}
	
	public boolean isReRun(){
		return this.getEngine().isReRun();
	}
	
	public JetRptDataContainer checkDataContainer(JetRptDataContainer rptDataContainer) throws JRScheduleException{
		return (JetRptDataContainer) this.getEngine().checkDataContainer(rptDataContainer);
	}

	/**
	 * Set through setRuntimeInfo or copied from a non-webView parent. The page size, pipe, NLS
	 * manager and column-pool lookups outside webView need it.
	 */
	private LayoutRunTimeInfo layoutRunTimeInfo = null;
	
	public LayoutRunTimeInfo getLayoutRunTimeInfo() {
		return layoutRunTimeInfo;
	}
	
	/**
	 * Also decides NLS: enabled only when the NLS parameter's model is 1. If the runtime info or
	 * its NLS parameter is null, enableNLS keeps its current value.
	 */
	public void setRuntimeInfo(LayoutRunTimeInfo runtimeInfo){
		this.layoutRunTimeInfo = runtimeInfo;
		
		if(null != layoutRunTimeInfo && null != layoutRunTimeInfo.getNlsParam()){
			this.setEnableNLS(layoutRunTimeInfo.getNlsParam().getNLSModel() == 1);
		}
		if(JRLog.isTrace(4)){
			JRLog.trace(4, 6300138, new Object[]{Boolean.valueOf(this.enableNLS)});
		}
	}
	
	/**
	 * Field to summary-flag cache. It may be the parent's table, so entries are shared across
	 * environments.
	 */
	private Hashtable<JetRptField,Boolean> summaryCache = new Hashtable<JetRptField,Boolean>();
	public Hashtable<JetRptField,Boolean> getSummaryCache(){
		return this.summaryCache;
	}
	
	public void setSummaryCache(Hashtable<JetRptField,Boolean> summaryCache){
		this.summaryCache = summaryCache;
	}
	
	/**
	 * Field to dirty-flag cache, shared with the parent in the same way.
	 */
	private Hashtable<JetRptField,Boolean> dirtyFieldCache = new Hashtable<JetRptField,Boolean>();
	public Hashtable<JetRptField,Boolean> getDirtyFieldCache(){
		return this.dirtyFieldCache;
	}
	
	public void setDirtyFieldCache(Hashtable<JetRptField,Boolean> dirtyFieldCache){
		this.dirtyFieldCache = dirtyFieldCache;
	}
	
	/**
	 * Computes the flag on the first query for a field and then serves it from the cache, so a
	 * field's formula is resolved once per shared cache.
	 */
	public boolean checkIsSummary(JetRptField field){
		if(this.getSummaryCache().get(field) == null){
			this.getSummaryCache().put(field, this.isSummaryFormula(field));
		}
		return this.getSummaryCache().get(field);
	}
	
	/**
	 * Casts the field to JetRptDBField, so callers must pass a database field. A field with no
	 * formula counts as not summary.
	 */
	private boolean isSummaryFormula(JetRptField field){
		boolean ret = false;
		JetRptFormula rptFormula = null;
		if(this.webView){
			// In webView the formula is looked up through the component environment rather than
			// the engine.
			rptFormula = this.getComponentEnv().getCompOuterEnv().getRptFormula((JetRptDBField)field);
		}else{
			rptFormula = this.engine.getRptFormula((JetRptDBField)field);
		}
		
		if(rptFormula != null){
			ret = rptFormula.isSumFormula();
		}
		return ret;
	}
	
	/**
	 * Cached the same way as checkIsSummary; the first answer for a field is kept.
	 */
	public boolean isDirtyField(JetRptField field){
		if(this.getDirtyFieldCache().get(field) == null){
			this.getDirtyFieldCache().put(field, this.isDirtyFormula(field));
		}
		return this.getDirtyFieldCache().get(field);
	}
	
	/**
	 * Decides whether a database field's value depends on page-level state. Non-database fields
	 * and fields without a formula give false.
	 */
	private boolean isDirtyFormula(JetRptField field){
		boolean isDirty = false;
		// Only database fields can carry formulas here.
		if(!(field instanceof JetRptDBField)){
			return isDirty;
		}
		JetRptFormula rptFormula = this.engine.getRptFormula((JetRptDBField)field);
		if(rptFormula != null){
			// A summary formula is dirty when a section is found above it before the report body.
			// The walk starts at the field's grandparent.
			if(rptFormula.isSumFormula()){//针对汇总表达式
				JetContainable parent = field.getParent();
				while (parent != null){
					// Moves up before testing, so the field's direct parent is never checked.
					// Running past the top ends the loop and returns false.
					parent = ((JetObject)parent).getParent();
					if (parent instanceof JetRptSection){
						return true;
					}else if (parent instanceof JetRptReportBody){
						return false;
					}
				}
			}else{
				// A non-summary formula is dirty only when it uses page variables and the field
				// sits inside a group header panel.
				isDirty = rptFormula.usePageVars();
				JetObject parent = (JetObject) field.getParent();
				// Climbs until a group header panel is found. Reaching the top without one gives
				// false even if page variables are used.
				while (!(parent instanceof JetRptGroupHeaderPanel)){
					if (parent.getParent() == null){
						return false;
					}
					parent = (JetObject) parent.getParent();
				}
				return isDirty;
			}
		}
		return isDirty;
	}
	
	public JetRptFormula getRptFormula(JetRptDBField field){
		return this.engine.getRptFormula(field);
	}
	
	public Scope getScope(JetRptDataContainer rptPlatform){
		return engine.createScope(rptPlatform);
	}
	
	public String getFunction(JetRptDBField field){
		if (engine instanceof JCompEngine)
			return ((JCompEngine)engine).getFunction(field);
		return null;
	}

	public Vector<String> getSectionMappingNames(JetRptSection sec) {
		return ((JCompEngine)engine).getSectionMappingNames(sec);
	}

	public String getFilterControlDisplayName(
			JetRptFilterControl control) {
		if (!webView) {
			return engine.getFilterControlDisplayName(control);
		} else
			return this.componentEnv.getCompOuterEnv()
					.getFilterControlDisplayName(control);
	}

	public ParameterInteractiveModeEnv getParameterFormEnv(String paramFormInstName) throws JRScheduleException{
		if(!webView)
			return engine.getParameterFormEnv(paramFormInstName);
		else
			return this.componentEnv.getCompOuterEnv().getParameterFormEnv(paramFormInstName);
	}
	
	public ServerInfo getServerInfo(){
		return this.engine.getServerInfo();
	}
	
	public LinkEnv getLinkEnv(){
		return this.linkEnv;
	}

	/**
	 * Returns the display rounding mode of the resource info set through setCurDCResourceInfo.
	 * getDataResultInfo's fake results also carry the parent environment's resource info.
	 */
	public int getCurRoundingMode() {
		if(curDCResourceInfo != null){
			return curDCResourceInfo.getDisplayRoundingMode();
		}
		// default rounding mode when no data container resource info is set
		return 6;
	}

	private IDCResourceInfo curDCResourceInfo = null;

	public IDCResourceInfo getCurDCResourceInfo() {
		return curDCResourceInfo;
	}

	public void setCurDCResourceInfo(IDCResourceInfo dcResourceInfo) {
		this.curDCResourceInfo = dcResourceInfo;
	}
	
	public IDCResourceInfo getDCResourceInfo(IDataContainer container){
		if (!webView) {
			return engine.getDCResourceInfo(container);
		} else
			return this.componentEnv.getCompOuterEnv()
					.getDCResourceInfo(container);
	}

	public void setCurDCResourceInfo(IDataContainer container) {
		setCurDCResourceInfo(getDCResourceInfo(container));
	}
	
	/**
	 * Starts true, so NLS lookups are active until setRuntimeInfo finds an NLS parameter with a
	 * model other than 1. Set through copyFromParent in child environments.
	 */
	private boolean enableNLS = true;//初始化为true
	/**
	 * Finds the runtime column-name map for the data container that owns the object. Outside
	 * webView the map is looked up in the layout runtime's column pool by instance name. When no
	 * container is found, the error is logged and null is returned.
	 */
	public ContainerRuntimeNameMap getCurrentRuntimeColMap(JetObject o) {
		ContainerRuntimeNameMap containerRuntimeColMap = null;
		if(webView){
			containerRuntimeColMap = this.componentEnv.getCompOuterEnv().getCurrentRuntimeColMap(o);
		}else{
			IDataContainer dataContainer = EngineTools.getDataContainer(o);
			if (dataContainer != null) {
				containerRuntimeColMap = layoutRunTimeInfo
						.getRuntimeColPool().getContainerMap(
								dataContainer.getInstName());
				if(JRLog.isTrace(6)){
					JRLog.trace(6, 6300139, new Object[]{dataContainer, containerRuntimeColMap});
				}
			} else
				if(JRLog.isError(2)){
					JRLog.error(2, 2300109, new Object[] { dataContainer});
				}
		}
		return containerRuntimeColMap;
	}
	
	public String getReportPath(int type) {
		if (!webView) {
			return engine.getSpeicalFieldValueForRptSetPath(type);
		} else
			return this.getComponentEnv().getCompOuterEnv().getReportPath(type);
	}

	public String getCatlogPath(JetRptSystemField field) {
		if(!webView)
			return engine.getSpeicalFieldValueForCatlogPath(field);
		else
			return this.getComponentEnv().getCompOuterEnv().getCatlogPath(field);
	}
	
	/**
	 * Deny list from the most recent real fetch. Every fetch overwrites it, even after
	 * registration, and getDsFieldOutParam copies it.
	 */
	private HashSet<String> denyListByQualify = null;
	/**
	 * Ensures the deny list is registered with export info only once per environment.
	 */
	private boolean denyListRegistered = false;

	/**
	 * Returns the sub-report index when the root creator is a sub-report creator, and 0 otherwise,
	 * including when no root creator is set.
	 */
	private int getSubIndex2() {
		if (_rootBodyCreator instanceof SubReportCreator) {
			SubRptEnv env = ((SubRptEnv) _rootBodyCreator.env);
			return env.getSubIndex();
		}
		return 0;
	}

	/**
	 * Stores the result's deny list and, on the first call only, registers it with the security
	 * export info. The entry is keyed by sub-report index and the current container's template
	 * index.
	 */
	private void registerDenyList(IDataResultInfo result) {
		denyListByQualify = result.getDenyList();
		int subIndex = this.getSubIndex2();
		// Needs currentDataContainer, so environments built without one must set it before
		// fetching.
		int tempIndex = this.currentDataContainer.getTemplateIndex();

		if (!denyListRegistered) {
			if (!webView) {
				this.getCommunicator().getExportTimeInfo()
						.getSecurityExportInfo()
						.registerDenyListByQualify(subIndex, tempIndex,
								denyListByQualify);
			} else {
				((LayoutResultWrapperInfo) this.componentEnv
						.getResultWrapper()).getExportTimeInfo()
						.getSecurityExportInfo().registerDenyListByQualify(
								subIndex, tempIndex, denyListByQualify);
			}
			// Later fetches still update denyListByQualify but never register again.
			denyListRegistered = true;
		}
	}

	public HashSet<String> getDenyListByQualify() {
		return this.denyListByQualify;
	}
	public Hashtable<JRObjectResult, TOCNode> getTocNodesTable() {
		return this.getCommunicator().getTocNodesTable();
	}

	public void recordPPInfo(JetRptPageStart child){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300140, new Object[]{child});
		}
		
		this.engine.getCommunicator().recordPPInfo(child);
	}
	
	public void recordPBInfo(JetRptPageBreaker child){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300141, new Object[]{child});
		}
		
		this.engine.getCommunicator().recordPBInfo(child);
	}
	
	public void recordPBInfoInBand(JetRptPageBreaker child){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300142, new Object[]{child});
		}
		
		this.engine.getCommunicator().recordPBInfoInBand(child);
	}
	
	public void recordPagePanelInBand(JetRptSectionPagePanel child){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 6300142, new Object[]{child});
		}
		
		this.engine.getCommunicator().recordPagePanelInBand(child);
	}

	/**
	 * Translates a group value shown in a TOC node through the catalog NLS manager. The entity
	 * name is the group's qualified name, or its group-by name when that is null. It returns null
	 * when no catalog manager is available, and the original value when no prefix is found.
	 */
	public String doCatalogNLSForTocNode(String originalDispValue,
			JetRptDataContainer dc, Group group) {
		String dispValue = null;
		// The qualified name is preferred; the group-by name is used only when it is null.
		String dataEntityName = group.getGroupModel().getQualifiedName();
		if(dataEntityName==null)
			dataEntityName = group.getGroupModel().getGroupByName();
		JFieldValueNLSManager nlsManager = this
				.getCatalogFieldNlsManager();
		if (nlsManager != null) {
			String prefix = this
					.getCatalogNlsPrefix(
							dc, dataEntityName);
			// A missing prefix keeps the untranslated value.
			if (prefix == null) {
				return originalDispValue;
			}
			dispValue = nlsManager.getFieldBindNLSValue(prefix
					,originalDispValue);
		}
		return dispValue;
	}

	/**
	 * Same lazy link environment as the other overload, with the chart's link info passed along.
	 */
	public LinkContactInfo triggerLinkReport(JRVisiableResult dsObj,
			JRecord record, LinkContactInfo contactInfo,
			ChartGraphAdditionalInfo link) {
		if(linkEnv == null)
			linkEnv = new LinkEnv(this);
		
		return linkEnv.triggerLinkReport(dsObj, record, contactInfo,link);
	}
	
	 /**
	  * Outside webView the map is loaded from the runtime once, only when NLS is enabled, and then
	  * cached. It stays null otherwise. In webView the component environment is asked every time.
	  */
	 public INLSMap getINLSMap(){
		 if(!webView){
			if(this.isEnableNLS() && layoutRunTimeInfo != null){
				if(inlsMap == null)
					inlsMap = this.layoutRunTimeInfo.getInlsMap();
			}
				 
			 return inlsMap;
		 }else{
			 return this.getComponentEnv().getCompOuterEnv().getINLSMap();
		 }
	 }
	 
	 
	/**
	 * width or height autofit of the current page
	 */
	private boolean pageWidthAutoFit = false;
	/**
	 * Auto-fit flags of the current page. They are set together by setCurrentPageAutofit and
	 * copied from the parent in non-webView children.
	 */
	private boolean pageHeightAutoFit = false;

	public void setCurrentPageAutofit(boolean isPageWidthAutoFit,
			boolean isPageHeightAutoFit) {
		this.pageWidthAutoFit = isPageWidthAutoFit;
		this.pageHeightAutoFit = isPageHeightAutoFit;
		
		if(JRLog.isTrace(5)){
			JRLog.trace(5, "isCurrentPageWidthAutoFit is:"+isPageWidthAutoFit+", isCurrentPageHeightAutoFit is:"+isPageHeightAutoFit);
		}
	}
	
	public boolean isCurrentPageWidthAutoFit() {
		return this.pageWidthAutoFit;
	}

	public boolean isCurrentPageHeightAutoFit() {
		return this.pageHeightAutoFit;
	}
	
	/**
	 * Panel of the page being produced, kept apart from the panel stack and copied from a
	 * non-webView parent.
	 */
	private JetRptPagePanel currentPagePanel = null;
	public void setCurrentPagePanel(JetRptPagePanel pagePanel) {
		this.currentPagePanel = pagePanel;
	}

	public JetRptPagePanel getCurrentPagePanel() {
		return this.currentPagePanel;
	}
	
	/**
	 * Loads the record into the shared assistor, clears its status, then asks the outer
	 * requirement whether the object's space is suppressed. The assistor keeps the resulting
	 * state, including the name of any formula that decided it.
	 */
	public boolean isSuppressSpace4Outside(JRObjectTemplate jrObj,
			JRecord record) {
		// The assistor is shared with the parent environment, so this call overwrites state other
		// users left in it.
		this.assistor.setRec(record);
		this.assistor.resetStatus();
		boolean isSuppressSpace = false;
		if(!webView){
			isSuppressSpace = this.layoutRunTimeInfo.getOuterRequirement().isSuppressSpace(jrObj,this.assistor);
		}else{
			isSuppressSpace = this.componentEnv.getCompOuterEnv().getOuterRequirement().isSuppressSpace(jrObj,this.assistor);
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "JRObjectTemplate is:"+jrObj+", it's isSuppressSpace by OuterRequirement is:"+isSuppressSpace);
		}
		return isSuppressSpace;
	}

	public void setRuntimeColTab2Assistor(Hashtable runtimeColTab) {
		this.assistor.setRuntimeColTab(runtimeColTab);
		
	}
	
	/**
	 * Runs the suppression check with no record, only to fill the assistor with the formula name
	 * that controls outside invisibility.
	 */
	public String getOutsideInvisibleFormulaName(JRObjectTemplate jrObj){
		isSuppressSpace4Outside(jrObj, null);
		return this.assistor.getChangByFormulaName();
	}
	
	/**
	 * Built on first request and reused, so values such as the locale or deny list are fixed at
	 * that moment.
	 */
	private DSFieldOutParam dsFieldOutParam = null;
	
	/**
	 * Snapshots NLS bundle and manager, encodings, locale, time zone, precision, deny list and
	 * resolution into one object. Later changes to any of these are not reflected.
	 */
	public DSFieldOutParam getDsFieldOutParam() {
		if(this.dsFieldOutParam == null){
			this.dsFieldOutParam = new DSFieldOutParam();
			this.dsFieldOutParam.setNlsBundleInfo(this.getNlsBundle());
			this.dsFieldOutParam.setNlsManager(this.getFieldNLSManager());
			this.dsFieldOutParam.setFromEncoding(this.getFromEncoding());
			this.dsFieldOutParam.setToEncoding(this.getToEncoding());
			this.dsFieldOutParam.setLocale(this.getLocale());
			this.dsFieldOutParam.setTimeZone(this.getTimeZone());
			this.dsFieldOutParam.setHighPrecision(this.isHighPrecision());
			this.dsFieldOutParam.setRuntime(true);
			// If no fetch has run yet the deny list captured here is null, and it is not refreshed
			// later.
			this.dsFieldOutParam.setDenyList(this.denyListByQualify);
			this.dsFieldOutParam.setResolution(this.getResolution());
		}
		return dsFieldOutParam;
	}
	
	/**
	 * Sets the export info's flag once any container needs exporting for its record. After it is
	 * set, later calls skip the check. Nothing happens in webView.
	 */
	public void setWithDSObject(DSContainer container,JRecord record) {
		if(webView)
			return ;
		
		// A null container, or an already set flag, means nothing needs checking.
		if(null != container && ! this.getCommunicator().getExportTimeInfo().getDSObjectQuickInfo().isWithDSObject()){
			if(ExportingCheckTool.getExcelToolInstance().isExport(container, record)){
				this.getCommunicator().getExportTimeInfo().getDSObjectQuickInfo().setWithDSObject(true);
			}
		}
	}
	
	private CompRuntimeEnv componentEnv = null;
	/**
	 * Only the first call creates the component environment; later calls, even with different
	 * arguments, are ignored.
	 */
	public void setComponentEnv(CompLayoutOuterEnv outEnv,RuntimeObjManager runObjM, LayoutResultWrapper resultWrapper){
		if(null == this.componentEnv){
			this.componentEnv = CompRuntimeEnvFactory.getCompRunEnv(outEnv,runObjM, resultWrapper);
		}
	}
	
	public CompRuntimeEnv getComponentEnv(){
		return this.componentEnv;
	}

	/**
	 * Always uses the component environment, so it needs setComponentEnv or a webView parent.
	 */
	public String getRuntimeReportAlias() {
		return this.componentEnv.getCompOuterEnv().getRuntimeReportAlias();
	}
	
	/**
	 * Registers a place holder with the current group.
	 * 
	 * @param containerInHolder: The container try to access container in its direct parent.
	 * @param parentBuffer: parent data cursor.
	 * @param curRecIdxInParent : The record index of the cur record in parent data cursor.
	 * @param parameters
	 * @return
	 */
	public int registerPlaceHolder(IDataContainer containerInHolder, JDbBufferCursor parentBuffer, int curRecIdxInParent, Hashtable<String, DbValue> parameters){
		// Passes the current group along with the placeholder details, so the registration is tied
		// to whatever group is current when it is called.
		return this.componentEnv.registerPlaceHolder(containerInHolder, parentBuffer, curRecIdxInParent, parameters, this.getCurrentGroup());
	}
	
	/**
	 * Outside webView the NLS parameter comes from the layout runtime, which setRuntimeInfo also
	 * reads to decide enableNLS.
	 */
	public NLSApplyParam getNlsParam() {
		if(!webView)
			return this.getLayoutRunTimeInfo().getNlsParam();
		else
			return this.componentEnv.getCompOuterEnv().getNlsParam();
	}

	/**
	 * Returns the dynamic display map from the layout runtime, or from the component environment
	 * in webView.
	 */
	public Map<String, String> getDynamicDisplayMap(){
		if(!webView)
			return this.getLayoutRunTimeInfo().getDynamicDisplayMap();
		else
			return this.componentEnv.getCompOuterEnv().getDynamicDisplayMap();
	}
}
