package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.CreateDataType;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.vct.JetRptVCTFilter;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.util.ExportEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.StreamEngineInfo;
import jet.util.nls.NLSApplyParam;
import jet.util.tokenChecker;

/**
 * @exclude
 */
public class JReportEngine extends JEngineInitializer
  implements ReportEngine, Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher
{
	protected JCommunicator communicator;
	private StreamEngine streamEngine;
	private ArrayList threadGroup;
	protected GTAccessor gtAccessor = null;
	protected JDataService dataService;
	
	/**
	 * Gathers this engine's own threads, the stream engine's threads and the threads of every sub
	 * report engine in the view center into one array. A null array from any of these sources
	 * counts as empty.
	 */
	public Thread[] getAllThreads(){
		List threadList = new ArrayList();
		if( threadGroup != null ){
			for(int i=0;i<threadGroup.size();i++){
				threadList.add(threadGroup.get(i));
			}
		}
		
		if( streamEngine != null ){
			Thread[] streamEngineThreads = streamEngine.getAllThreads();
			int streamThreadSize = (streamEngineThreads == null)?0:streamEngineThreads.length;
			for(int i=0;i<streamThreadSize;i++){
				threadList.add(streamEngineThreads[i]);
			}
		}

		if (getReportViewCenter() != null)
		{
			JSubReportEngine[] subRptViewEngines = getReportViewCenter().getAllSubReportEngine();
			int size = (subRptViewEngines == null)?0:subRptViewEngines.length;
			for(int i=0;i<size;i++){
				if( subRptViewEngines[i] != null ){
					Thread[] subViewEngineThreads = subRptViewEngines[i].getAllThreads();
					int subViewThreadSize = (subViewEngineThreads == null)?0:subViewEngineThreads.length;
					for(int j=0;j<subViewThreadSize;j++){
						threadList.add(subViewEngineThreads[j]);
					}
				}
			}
		}
		return (Thread[])threadList.toArray(new Thread[0]);		
	}
	
	/**
	 * Stream and export details are filled in only when a stream engine or communicator exists, so
	 * either one may stay unset on rptEngineInfo.
	 */
	public void getReportEngineInfo(ReportEngineInfo rptEngineInfo){
		if( threadGroup != null ){
			rptEngineInfo.setAllThreads((Thread[])threadGroup.toArray(new Thread[0]));
		}
		rptEngineInfo.setEngineID(id);
		rptEngineInfo.setEngineName(getRptViewName());
		
		if( streamEngine != null ){
			StreamEngineInfo streamEngineInfo = new StreamEngineInfo();
			streamEngine.getStreamEngineInfo(streamEngineInfo);
			rptEngineInfo.setStreamEngineInfo(streamEngineInfo);
		}
		
		if( communicator != null ){
			ExportEngineInfo exportEngineInfo = new ExportEngineInfo();
			communicator.getExportEngineInfo(exportEngineInfo);
			rptEngineInfo.setExportEngineInfo(exportEngineInfo);
		}
	}
	
	public int getLimitedRecNum()
	{
		JRptSetEngine rptSetEngine = getRptSetEngine();
		return rptSetEngine.getLimitedRecNum();
	}
	
	/**
	 * This engine is its own main engine, and continueRunForFilterControl passes it on as such.
	 */
	public JReportEngine getMainReportEngine()
	{
		return this;
	}
	
	/**
	 * Returns null, not an empty array, in several cases: the container is neither a section nor a
	 * table, it has no parse engine, it has no buffered parameters, or the lookup throws. A thrown
	 * error is logged at level 2.
	 */
	public String[] getParamNameList(IDataContainer rptDataContainer) {
		String[] ret = null;

		if ((rptDataContainer instanceof JetRptSectionObject) || (rptDataContainer instanceof JetRptNewTable)) {
			try {
				IDataContainer fitContainer = checkDataContainer(rptDataContainer);// 寻找rptDataContainer对应的fitContainer
				if (fitContainer != null) {
					ContainerInfo containerInfo = getContainerInfo(fitContainer.getInstName());
					MappingFldsParseTool parseEngine = containerInfo.getParseEngine();
					if (parseEngine!= null) {
						Hashtable paramBuff = parseEngine.getParamsBuff();
						Set keys = paramBuff.keySet();
						if ((keys != null) && (keys.size() > 0)) {
							ret = (String[]) keys.toArray(new String[0]);
						}
					}
				}
			} catch (JRScheduleException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		return ret;
	}
	
	public int getSortMemorySize() {
		JRptSetEngine rptSetEngine = getRptSetEngine();
		return rptSetEngine.getSortMemorySize();
	}
	
	private boolean isCached(ContainerInfo containerInfo, int queryId) {
		//templ cache
		boolean bCached = containerInfo.isCacheTempl();
		// The template cache is turned off only when the container has dataset parameters and the
		// accessor marks this query as not cacheable by parameter value. Without dataset
		// parameters the container's own flag stands.
		if( bCached ){
			boolean hasDataSetP = false;
			Vector vecDataSetP = containerInfo.getDataSetP();
			if( vecDataSetP != null && vecDataSetP.size() > 0 ){
				hasDataSetP = true;
			}
			if( hasDataSetP && gtAccessor.isNoCachedByPValue(queryId)){
				bCached = false;
			}
		}

		return bCached;
	}
	
	
	/**
	 * Entries with a null container are skipped. Any other entry may add zero, one or two results,
	 * so the result length need not match infos.
	 */
	public ActionRelationInfo[] doActionInfo(ActionRelationInfo[] infos, JetRptReport newReport) throws JRScheduleException, JRStopEngineException {
		Vector parseInfos = new Vector();
		for (int i = 0; i < infos.length; i++) {//解析所有的相互关联的dataContainer，成为一个列表
			IDataContainer container = infos[i].getContainer();
			if (container != null) {
				int dataLevel = infos[i].getDataLevel();
				parseContainer(container,dataLevel,parseInfos, newReport);
			}
		}
		return (ActionRelationInfo[]) parseInfos.toArray(new ActionRelationInfo[0]);
	}

	/**
	 * The result holds the removed container at R1 and R2, then each descendant at R1 and R2, then
	 * the parent at R1 and R2. No parent entries are added when no parent is found.
	 */
	public Vector parseTemplate(IDataContainer rmDataContainer, IDataContainer addDataContainer) throws JRScheduleException, JRStopEngineException {
		Vector ret = new Vector();
		String rmDcName = rmDataContainer.getInstName();
		addDataContainer.getInstName();

		String[] conInstName = this.getAllDataContainerNodes();
		ContainerInfo containerInfo = null;
		String dataContainerName = null;
		String pDcName = null;
		// The parent is either the container's own parent or the node whose includingDC holds it,
		// and the first matching node wins. A node without ContainerInfo aborts with 225005.
		for (int i = 0; i < conInstName.length; i++) {
			dataContainerName = conInstName[i];
			containerInfo = this.getReportViewCenter().getContainerInfo(dataContainerName);
			if (containerInfo == null) {
				throw new JRScheduleException(225005,new String[] { dataContainerName },null);
			}
			String name = containerInfo.getContainer().getInstName();
			if (name.equals(rmDcName)) {
				if (containerInfo.getParentContainer() != null) {
					pDcName = containerInfo.getParentContainer().getInstName();
				}
				break;
			} else {
				if (containerInfo.includingDC.contains(rmDcName)) {
					pDcName = containerInfo.getContainer().getInstName();
					break;
				}
			}
		}
		ret.addElement(new ActionRelationInfo(rmDataContainer,ActionRelationInfo.DataLevel_R1));
		ret.addElement(new ActionRelationInfo(rmDataContainer,ActionRelationInfo.DataLevel_R2));
		
		//子dataContainer all R1,R2
		String[] childInstNames = this.getReportViewCenter().getDescendant(rmDcName);
		IDataContainer childDataContainer = null;
		for (int i = 0; i < childInstNames.length; i++) {
			childDataContainer = (IDataContainer) this.rptReport.nameToObject(childInstNames[i]);
			ret.addElement(new ActionRelationInfo(childDataContainer,ActionRelationInfo.DataLevel_R1));
			ret.addElement(new ActionRelationInfo(childDataContainer,ActionRelationInfo.DataLevel_R2));
		}
		
		//父dataContainer all R1,R2,继续向上迭代
		IDataContainer parContainer = null;
		if (pDcName != null) {
			parContainer = (IDataContainer) this.rptReport.nameToObject(pDcName);
			ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
			ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R2));
			
			//向上迭代所有父dataContainer,注意在最上层的dataContainer的父为null
			ContainerInfo pContainerInfo = this.getReportViewCenter().getContainerInfo(pDcName);
			IDataContainer ppContainer = pContainerInfo.getParentContainer();
			parseContainer(ppContainer,parContainer,true);
		}
		return ret;
	}
	
	// Adds to parseInfos the containers and data levels to re-run for a container of newReport
	private void parseContainer(IDataContainer container, int dataLevel, Vector parseInfos, JetRptReport newReport) throws JRScheduleException, JRStopEngineException {
		// Entries are appended directly to the caller's vector.
		Vector ret = parseInfos;
		String dcName = container.getInstName();
		String pDcName = null;
		// true when the container is included in another container of the current report
		boolean status1 = false;
		String[] conInstName = this.getAllDataContainerNodes();
		ContainerInfo containerInfo = null;
		String dataContainerName = null;
		boolean canBeFindBefore = false;
		boolean canBeFindAfter = false;
		// canBeFindBefore means the container, or a node including it, exists in the current
		// report. pDcName then names that node's parent or the including node.
		for (int i = 0; i < conInstName.length; i++) {
			dataContainerName = conInstName[i];
			containerInfo = this.getReportViewCenter().getContainerInfo(dataContainerName);
			if (containerInfo == null) {
				throw new JRScheduleException(225005,new String[] { dataContainerName },null);
			}
			String name = containerInfo.getContainer().getInstName();
			if (name.equals(dcName)) {
				status1 = false;
				if (containerInfo.getParentContainer() != null) {
					pDcName = containerInfo.getParentContainer().getInstName();
				}
				canBeFindBefore = true;
				break;
			} else {
				if (containerInfo.includingDC.contains(dcName)) {
					status1 = true;
					pDcName = containerInfo.getContainer().getInstName();
					canBeFindBefore = true;
					break;
				}
			}
		}
		// true when the container is no longer a data container node in newReport
		boolean status2 = false;
		// The name only has to exist in newReport. status2 is computed only in that case and stays
		// false otherwise.
		if (newReport.nameToObject(dcName) != null) {
			canBeFindAfter = true;
		}
		if (canBeFindAfter) {
			status2 = !checkDataContainerNode(container,true,true);
		}
		IDataContainer parContainer = null;
		// When the container exists only in newReport, its data container is looked up through the
		// object logic and narrowed by checkDataContainer.
		if (pDcName != null) {
			parContainer = (IDataContainer) newReport.nameToObject(pDcName);
		} else if (canBeFindAfter && !canBeFindBefore) {
			parContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) container, true);
			parContainer = checkDataContainer(parContainer);
		}
		boolean bFromParentDC = false;
		// Present before and after: a standalone node that stays a node is re-run at its own
		// level. A standalone node that stops being a node re-runs at R2, and its parent re-runs
		// at R1. An included container that stays included re-runs only the parent at R1. An
		// included container that becomes a node adds nothing at R1, but re-runs the parent at R1
		// at R2. Other data levels add nothing.
		if (canBeFindBefore) {
			if (canBeFindAfter) {
				if (dataLevel == ActionRelationInfo.DataLevel_R1) {
					if (!status1) {
						if (status2) {
							ret.addElement(new ActionRelationInfo(container,ActionRelationInfo.DataLevel_R2));
							ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
							bFromParentDC = true;
						} else {
							ret.addElement(new ActionRelationInfo(container,ActionRelationInfo.DataLevel_R1));
						}
					} else if (!status2) {
						ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
						bFromParentDC = true;
					}
				} else if (dataLevel == ActionRelationInfo.DataLevel_R2) {
					if (!status1) {
						if (status2) {
							ret.addElement(new ActionRelationInfo(container,ActionRelationInfo.DataLevel_R2));
							ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
							bFromParentDC = true;
						} else {
							ret.addElement(new ActionRelationInfo(container,ActionRelationInfo.DataLevel_R2));
						}
					} else if (!status2) {
						ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
						bFromParentDC = true;
					} else {
						ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
						bFromParentDC = true;
					}
				}
			} else {
				// Gone from newReport: only a standalone node is re-run, at R2.
				if (!status1) {
					ret.addElement(new ActionRelationInfo(container,ActionRelationInfo.DataLevel_R2));
				}
				bFromParentDC = true;
			}
		} else if (canBeFindAfter && status2) {
			ret.addElement(new ActionRelationInfo(parContainer,ActionRelationInfo.DataLevel_R1));
			bFromParentDC = true;
		}
	}

	/**
	 * Returns a map whose keys are the report objects named by the crosstab field
	 * instance names of the container and whose values are their formula queues.
	 */
	public Hashtable getCtFormulaQueue(IDataContainer rptDataContainer) {
		Hashtable fq = null;
		Hashtable<String, Vector> cTFldFmlQ = null;
		try {
			// Lookup errors are logged and give null, the same result as a container without
			// ContainerInfo or without a crosstab queue.
			IDataContainer fitContainer = checkDataContainer(rptDataContainer);
			ContainerInfo containerInfo = getContainerInfo(fitContainer.getInstName());
			if (containerInfo != null) {
				cTFldFmlQ = containerInfo.getCTFldFmlQueue();
			}
		} catch (JRScheduleException rse) {
			if (JRLog.isError(2)) {
				JRLog.error(2, rse);
			}
		}
		if (cTFldFmlQ != null) {
			fq = new Hashtable();
			String instFldName = null;
			Vector values = null;
			for (Enumeration e = cTFldFmlQ.keys(); e.hasMoreElements();) {
				instFldName = (String) e.nextElement();
				values = cTFldFmlQ.get(instFldName);
				fq.put(rptReport.nameToObject(instFldName), values);
			}
		}
		return fq;
	}
	
	/**
	 * Dataset parameters come from this engine's report set center, and query parameters come from
	 * the main set engine's center. Both lists are appended in that order, and duplicates are not
	 * removed.
	 */
	private Vector getDataSetQueryParamNames(String dataSetName, String dataSourceName, String queryName) throws JRScheduleException {
		if( JRLog.isTrace(7) ){
			JRLog.trace(7, name()+"getDataSetQueryParamNames(containerName) for dataSetName "+dataSetName + "begin at:" + new Timestamp(System.currentTimeMillis()));
		}
		Vector ret = new Vector();
		JRptSetEngine rptSetEngine = getRptSetEngine();
		Vector v = null;
		if (dataSetName != null) {
			ReportSetCenter rptSetCenter = rptSetEngine.getReportSetCenter();
			String[] params = rptSetCenter.getDataSetParamsWithCache(dataSetName);
			if (params != null) {
				ret.addAll(Arrays.asList(params));	
			}
		}
		if (dataSourceName != null && queryName != null) {
			ReportSetCenter rptSetCenter = rptSetEngine.getMainRptSetEngine().getReportSetCenter();
			String[] params = rptSetCenter.getQueryParamsWithCache(rptEngineEnv.getUniverse(), dataSourceName, queryName);
			if (params != null) {
				ret.addAll(Arrays.asList(params));	
			}
		}
		if( JRLog.isTrace(7) ){
			JRLog.trace(7, name()+"getDataSetQueryParamNames(containerName) for dataSetName "+dataSetName + "end at:" + new Timestamp(System.currentTimeMillis()));
		}
		return ret;
	}
	
	public List getCurrValue(String compName)
	{
		// A null name skips the object lookup and falls through to the view center.
		JetObject component = compName == null ? null 
						: rptReport.nameToObject(compName);
		// Filters of any other kind, or filters without a stored value, give null.
		if (component instanceof OnScreenFilter) {
			IOnScreenFilterValue osfValue = null;
			if (component instanceof JetRptFilterControl) {
				osfValue = getReportViewCenter().getOnScreenFilterValue((OnScreenFilter) component);				
			}
			else if (component instanceof JetRptVCTFilter) {
				osfValue = ((JetRptVCTFilter)component).getVCTFilterValue();
			}
			
			if (osfValue != null) {
				return osfValue.getValues();
			}
			else {
				return null;
			}
		}
		else {
			return getReportViewCenter().getCurrValue(compName);
		}
	}
	
	private Hashtable<String, ParameterInteractiveModeEnv> htParamFormEnv = new Hashtable<>();
	
	private void clearhtParamFormEnv() {
		htParamFormEnv.clear();
	}
	
	/**
	 * Matching names are collected first and removed afterwards, because removing entries while
	 * iterating the key set would break the iteration.
	 */
	public void removeParamFormCatch(Vector<String> paramNames) {
		
		Vector<String> shouldClearParamFormInstNames = new Vector<>(2);
		for (String paramFormInstName : htParamFormEnv.keySet()) {
			JetRptParamForm form = (JetRptParamForm)rptReport.nameToObject(paramFormInstName);
			if (!form.isTargetOthers()) {
				for (JetRptRefParameterField pf : form.getUsedRefParameterFields()) {
					// The form's parameter names are upper-cased before the check, so paramNames
					// must hold upper-case names. Forms that target other reports are never
					// cleared here.
					if (paramNames.contains(pf.param.get().toUpperCase())) {
						shouldClearParamFormInstNames.add(paramFormInstName);
						break;
					}
				}
			}
		}
		for (String s : shouldClearParamFormInstNames)  {
			htParamFormEnv.remove(s);
		}
	}
	
	private Vector<ParamDesc> getRptSetEngineParams() {
		return getRptSetEngine().getParameters();
	}
	
	private JetRptReportSet getReportSetByOthersParamForm(JetRptParamForm form) {
		List<String> targetRptNames = form.getTargetReports();
		List<JetRptReportSet> rpts = new Vector<>();
		ReportSetProvider rsp = getRptSetEngine().getReportSetProvider();
		for (String rpt : targetRptNames) {
			rpts.add(rsp.getReportSet(rpt));
		}
		 
		JetRptReportSet ret = ReportTools.createReportsetWithSubs(rptEngineEnv.getUniverse(), rpts, rptEngineEnv.getResourceStore());
	 	
		return ret;
	}
	
	private Vector<String> getParamFormParameters(JetRptParamForm form) {
		Vector<String> ret = new Vector<>(0);
		List<JetRptRefParameterField> list = form.getUsedRefParameterFields();
		for (JetRptRefParameterField f : list) {
			ret.add(f.param.get());
		}
		
		return ret;
	}
	
	/**
	 * Keeps only the environment parameters that appear in this report, matched regardless of
	 * case.
	 */
	private Vector<ParamDesc> getCurrentEngineParameters() {
		Vector<ParamDesc> ret = new Vector<>(0);
		
		String[] params = getRptSetEngine().getParametersInRpt(rptReport.getInstName());
		Vector<String> paramsInRpt = new Vector<>();
		for (String s : params) {
			paramsInRpt.add(s.toUpperCase());
		}
		
		for (Object obj : rptEngineEnv.getParameters().values()) {
			ParamDesc pd = (ParamDesc)obj;
			if (paramsInRpt.contains(pd.getName().toUpperCase())) {
				ret.add(pd);
			}
		}
		
		return ret;
	}

	private RuntimeEnv getRunTimeEnv() {
		return new RuntimeEnvForParamFormEnv(getRptSetEngine());
	}

	/**
	 * Forwards calls to the set engine given at construction. The where and security lookups give
	 * null when that engine has no EngineEnv.
	 */
	class RuntimeEnvForParamFormEnv implements RuntimeEnv {
		private JRptSetEngine rptSetEngine;
		
		public RuntimeEnvForParamFormEnv(JRptSetEngine setEngine) {
			rptSetEngine = setEngine;
		}
		
		public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider() {
			return rptSetEngine.getIRuntimeQueryInfoProvider();
		}

		public int getLimitedRecordNumber() {
			return rptSetEngine.getLimitedRecNum();
		}

		public Locale getLocale() {
			return rptSetEngine.getLocale();
		}

		public NLSApplyParam getNLSParam() {
			return rptSetEngine.getNLSParam();
		}

		public SecurityContext getSecurityContext() {
			return rptSetEngine.getSecurityContext();
		}

		public SecurityData getSecurityData() {
			return rptSetEngine.getSecurityData();
		}

		public String getUserName() {
			return rptSetEngine.getUserName();
		}

		public String getWhereName(String dataSourceName, String queryName) {
			EngineEnv engineEnv = rptSetEngine.getEngineEnv();
			String ret = null;
			if (engineEnv != null) {
				ret = engineEnv.getWhereName(dataSourceName, queryName);
			}
			
			return ret;
		}

		public String getWherePortion(String dataSourceName, String queryName) {
			EngineEnv engineEnv = rptSetEngine.getEngineEnv();
			String ret = null;
			if (engineEnv != null) {
				ret = engineEnv.getWherePortion(dataSourceName, queryName);
			}
			
			return ret;
		}

		public ISecurityProvider getSecurityProvider() {
			EngineEnv engineEnv = rptSetEngine.getEngineEnv();
			ISecurityProvider ret = null;
			if (engineEnv != null) {
				ret = engineEnv.getSecurityProvider();
			}
			
			return ret;
		}

		public CreateDataType getCreateDataType() {
			return null;
		}
	}
	
	public void continueRunForFilterControl(String filterControlInstName) throws JRStopEngineException {
		streamEngine.continueRunForFilterControl(getMainReportEngine(), filterControlInstName);
	}
	
	public List<String> getShouldClearFCs(OnScreenFilter osf, IOnScreenFilterValue newValues) 
							throws ConditionException, DSException, JRScheduleException
	{
		// Both managers are built on the first call and reused after that.
		if (dataChannelManager == null) {
			dataChannelManager = new DataChannelManager(dataService, this);
		}
		JetUUniverse universe = rptEngineEnv.getUniverse();	
		if (osfWithDcManager == null) {
			osfWithDcManager = new OSFWithDcManager(universe, rptReport, htDcToOnScreenFilters);
		}
		
		JDenyListProvider denyListProvider = null;
		// A failure to get the deny list is logged, and the filters are then evaluated with a null
		// provider.
		try {
			denyListProvider = rptEngineEnv.getDenyListProvider();	
		} catch( DSException dse ) {
			if( JRLog.isError( 2 ))
				JRLog.error(2, "get DenyListProvider is error ! " , dse);
		}
		return OnScreenFilterTool.getShouldClearFCs(universe, rptReport, getReportViewCenter(), 
				dataChannelManager, osfWithDcManager, osf, newValues,denyListProvider,
				getRptSetEngine().getCatalogKey(), rptEngineEnv.getSecurityProvider());
	}


}
