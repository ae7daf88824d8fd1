package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JQuery;
import jet.dataservice.api.FCValLstQueryOption;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.IGlobalVariableScope;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptSystemVariable;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnScreenFilterLogic;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.ReportEngineRunInitInfo;
import jet.rptservice.pub.ReportEngineRuntimeInfo;
import jet.rptservice.util.SubLinkProcessor;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.JRInterruptedException;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker,IOSFQueryInfoFetcher{
    /**
     * -1 until a status is set. storeEnv() saves it with the communicator.
     */
    private int commComeStatus = -1;
    protected JCommunicator communicator;
    private StreamEngine streamEngine;


	protected Thread groupEngine;

	protected SubLinkProcessor subLinkProcessor = null;
    protected GTAccessor gtAccessor = null;

    protected boolean canUsed = true;
    /**
     * Fair lock. restore() takes the write side while it swaps communicator and stream engine.
     */
    private ReadWriteLock commRWLock = new ReentrantReadWriteLock(true);
	protected JDataService dataService;

	protected Hashtable<String, RuntimeDataSourceInfo> htRuntimeDSInfo = new Hashtable<String, RuntimeDataSourceInfo>();
	private volatile boolean tostreamflag = false; // 这个变量表示是否将sam保存出hashtable
    private volatile boolean errorflag = false; // 当一个线程获得许可以后，这个变量表示线程的运行状态，false表示成功，true表示异常失败
    private ReportEngineRunInitInfo rptEngineRunInitInfo_beforeInit = null; // 产生reid的初始信息

		protected boolean bRestart = false;

	private Hashtable<String, IGlobalVariableScope> dcGlobalVariableScopes = null; // global variable scopes of on-the-fly formulas, per data container


	boolean hasRunSuccess = false;
	private boolean bEnd = false;

	private Hashtable<String, ParameterInteractiveModeEnv> htParamFormEnv = new Hashtable<String, ParameterInteractiveModeEnv>(); //<instName ,ParameterInteractiveModeEnv>

	private Hashtable<String, IGlobalVariableScope> htDs2iGVarScope = new Hashtable<String, IGlobalVariableScope>();
	/**
	 * 获得responsdesicion 用到的spv环境
	 */
	public ParameterInteractiveModeEnv getParameterFormEnv(String paramFormInstName) throws JRScheduleException
	{
		JetRptParamForm form = (JetRptParamForm)getReport().nameToObject(paramFormInstName);
		// Returns null when the report has no object with this name.
		if (form == null)
		{
			return null;
		}
		RuntimeEnv runtimeEnv = getRunTimeEnv();
		JRptSetEngine rptSetEngine = getRptSetEngine();

		// Environments are built once per parameter form instance name and cached. Later calls
		// return the cached one even if the report set has changed since.
		if (!htParamFormEnv.containsKey(paramFormInstName))
		{
			ParameterInteractiveModeEnv fenv;
			// Branch order matters. RSD, then bursting RSD, then forms targeting other reports,
			// then the form's own report set.
			if (rptSetEngine.isRsd())
			{
				fenv = ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.getResourceStore(), rptSetEngine.getRSDInfo(),
						this.getReportViewCenter().getRptCenter().getRptSetCenter().getRsdIndex(), this.rptReport.getInstName(),
						paramFormInstName, getParamFormParameters(form), runtimeEnv, rptSetEngine.getDataService(),rptSetEngine.getCatalogKey());
			}else if (rptSetEngine.isBurstingRsd())
			{
				fenv = ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.getResourceStore(), rptSetEngine.getBurstingRSDProvidor(),
						this.getReportViewCenter().getRptCenter().getRptSetCenter().getRsdIndex(), this.rptReport.getInstName(),
						paramFormInstName, getParamFormParameters(form), runtimeEnv, rptSetEngine.getDataService(),rptSetEngine.getCatalogKey());
			}
			else if (form.isTargetOthers())
			{
				fenv = ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.getResourceStore(), rptEngineEnv.getUniverse(),
						getReportSetByOthersParamForm(form), runtimeEnv, this.getRptSetEngine().getDataService(),this.getRptSetEngine().getCatalogKey());
			}
			else
			{
				fenv = ParameterFormEnvFactory.createParameterFormEnv(rptEngineEnv.getResourceStore(), rptEngineEnv.getUniverse(),
						this.getReport().getReportset(), runtimeEnv, getParamFormParameters(form),
						getCurrentEngineParameters(), getRptSetEngineParams(), this.getRptSetEngine().getDataService(),this.getRptSetEngine().getCatalogKey());
			}
			htParamFormEnv.put(paramFormInstName, fenv);
		}
		return (ParameterInteractiveModeEnv) htParamFormEnv.get(paramFormInstName);
	}
    public String getFilterControlDisplayName(JetRptFilterControl fc)
	{
    	String oriDisplayName = null;
    	// Only the field at index 0 of the first entry names the control. With no entries, or no
    	// field there, the name is the empty string.
    	List<OnScreenFilter.OSFEntry> entries = fc.getFilterEntries();
    	if(entries.size()>0)
    	{
    		OnScreenFilter.OSFEntry entry = entries.get(0);
    		OSFField osfld = entry.getFieldAt(0);
    		if(osfld!=null)
    		{
    			QueryInfo queryInfo  = osfld.getQueryInfo();
    			String colName = osfld.getFieldName();
    			// Resource type 0 uses the column name as it stands. Other types resolve the name
    			// to a business-logic node and use that node's display name.
    			if(queryInfo.getDataResoureType()==0)
				{
					oriDisplayName = colName;
				}
    			else
    			{
    				Scope scope = new Scope(this.rptReport,rptEngineEnv.getUniverse(),queryInfo);
    				BLNode blnode = scope.getBLNodeByQualifiedDisplayName(colName);
    				oriDisplayName = blnode.getDisplayName();
    			}
    		}
    		else
    		{
				oriDisplayName = "";
    		}
    	}
    	else
			oriDisplayName = "";
    	NLSApplyParam nlsApplyParam = rptEngineEnv.getNLSParam();
    	// The resolved name, or the empty string, is passed through meta-data NLS before it is
    	// returned.
    	String strMetaNlsString = MetaNLSKit.getMetaDataNLS(oriDisplayName,nlsApplyParam);
    	if(JRLog.isTrace(5))
    		JRLog.trace(5, name()+" getFilterControlDisplayName(...) for fc = "+fc+
				", oriDisplayName = "+oriDisplayName+", strMetaNlsString = "+strMetaNlsString+", under nlsApplyParam = "+nlsApplyParam);
		return strMetaNlsString;
	}
	public int registForFCValueList(OnScreenFilter osf, FCValLstQueryOption fcQOption) throws JRScheduleException,
			DSException
	{
		if(JRLog.isTrace(5))
			JRLog.trace(5, name()+" registForFCValueList(...) for OnScreenFilter = "+osf+
				", displayMappingName = "+fcQOption.getMappingName()+
				", bIncludeNull = "+fcQOption.isIncludeNull()+
				", resultDataType = "+fcQOption.getReturnType());
		// The channel manager and the filter-to-container manager are created lazily on first use
		// and then shared by later registrations on this engine.
		if(dataChannelManager==null)
		{
			dataChannelManager = new DataChannelManager(dataService, this);
		}
		JetUUniverse universe = rptEngineEnv.getUniverse();
		if(osfWithDcManager==null)
			osfWithDcManager = new OSFWithDcManager(universe, rptReport, htDcToOnScreenFilters);
	    // If the deny-list provider cannot be obtained, the error is logged and registration goes
	    // on with a null provider.
	    JDenyListProvider denyListProvider=null;
		try
		{
			  denyListProvider=rptEngineEnv.getDenyListProvider();
		}
		catch(DSException dse)
		{
			if(JRLog.isError(2))
				JRLog.error(2, "get DenyListProvider is error ! ", dse);
		}
		return OnScreenFilterTool.registForFCValueList(universe, rptReport, getReportViewCenter(), dataChannelManager,
				osfWithDcManager, osf, fcQOption, denyListProvider,getRptSetEngine().getCatalogKey(), rptEngineEnv.getSecurityProvider());
	}
	public int registForNormalFCValueList(OnScreenFilter osf, FCValLstQueryOption fcQOption, String osfInstName, IOSFQueryInfoFetcher queryFetcher) throws JRScheduleException,
		DSException
	{
		if(JRLog.isTrace(5))
			JRLog.trace(5, name()+" registForNormalFCValueList(...) for OnScreenFilter = "+osf+
			", displayMappingName = "+fcQOption.getMappingName()+
			", bIncludeNull = "+fcQOption.isIncludeNull()+
			", resultDataType = "+fcQOption.getReturnType()+", osfInstName = "+osfInstName);
		// A new DataChannelManager is built per call with the caller's fetcher. The engine's
		// shared dataChannelManager field is not used or changed here.
		DataChannelManager dataChannelManager = new DataChannelManager(dataService, queryFetcher);
		JetUUniverse universe = rptEngineEnv.getUniverse();
		OSFWithDcManager osfWithDcManager = null;
		if(osfInstName!=null)
		{
			Hashtable<String, List<String>> htDcToOSFInstanceNames = new Hashtable<String, List<String>>();
			Hashtable<String, OnScreenFilter> htInstNameOSF = new Hashtable<String, OnScreenFilter>();
			OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();
			List<IDataContainer> dcs = osfLogic.getOnScreenFilterAppliedTo(rptEngineEnv.getUniverse(), osf, rptReport, true);
			for(String dcInstName : htDcToOnScreenFilters.keySet())
			{
				List<OnScreenFilter> osfs = htDcToOnScreenFilters.get(dcInstName);
				List<String> osfInstNames = new Vector<String>();
				for(OnScreenFilter o : osfs)
				{
					String osfkey = ((JetObject)o).getInstName();
					if(!osfkey.equals(osfInstName))
					{
						osfInstNames.add(osfInstName);
						if(!htInstNameOSF.containsKey(osfkey))
							htInstNameOSF.put(osfkey, osf);
					}
				}
				if(osfInstNames.size()>0)
				{
					htDcToOSFInstanceNames.put(dcInstName, osfInstNames);
				}
			}
			// Each container the filter applies to lists the filter's instance name once, and the
			// name maps to this filter.
			for(IDataContainer dc:dcs)
			{
				String dcName = dc.getInstName();
				List<String> instNames = htDcToOSFInstanceNames.get(dcName);
				if(instNames==null)
				{
					instNames = new Vector<String>();
					htDcToOSFInstanceNames.put(dcName, instNames);
				}
				if(!instNames.contains(osfInstName))
					instNames.add(osfInstName);
				if(!htInstNameOSF.containsKey(osfInstName))
					htInstNameOSF.put(osfInstName, osf);
			}
			osfWithDcManager = new OSFWithDcManager(universe, rptReport, htDcToOSFInstanceNames,htInstNameOSF);
		}
		else
		{
			// With no instance name given, the filter is keyed under the shared
			// OSFWithDcManager.OSFSpecInstName. That key is also passed on to the registration.
			osfInstName = OSFWithDcManager.OSFSpecInstName;
			Hashtable<String, List<String>> htDcToOSFInstanceNames = new Hashtable<String, List<String>>();
			Hashtable<String, OnScreenFilter> htInstNameOSF = new Hashtable<String, OnScreenFilter>();
			OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();
			List<IDataContainer> dcs = osfLogic.getOnScreenFilterAppliedTo(rptEngineEnv.getUniverse(), osf, rptReport, true);
			for(IDataContainer dc:dcs)
			{
				String dcName = dc.getInstName();
				List<String> instNames = htDcToOSFInstanceNames.get(dcName);
				if(instNames==null)
				{
					instNames = new Vector<String>();
					htDcToOSFInstanceNames.put(dcName, instNames);
				}
				if(!instNames.contains(osfInstName))
					instNames.add(osfInstName);
				if(!htInstNameOSF.containsKey(osfInstName))
					htInstNameOSF.put(osfInstName, osf);
			}
			osfWithDcManager = new OSFWithDcManager(universe, rptReport, htDcToOSFInstanceNames,htInstNameOSF);
		}
	    JDenyListProvider denyListProvider=null;
		try
		{
			  denyListProvider=rptEngineEnv.getDenyListProvider();
		}
		catch(DSException dse)
		{
			if(JRLog.isError(2))
				JRLog.error(2, "get DenyListProvider is error ! ", dse);
		}
		return OnScreenFilterTool.registForFCValueList(universe, rptReport, getReportViewCenter(), dataChannelManager,
				osfWithDcManager, osf, fcQOption, denyListProvider,getRptSetEngine().getCatalogKey(), rptEngineEnv.getSecurityProvider(), osfInstName);
	}
	public JDbBufferData[] getFCValueList(int fcQueryId) throws JRScheduleException, DSException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, name()+" getFCValueList(...) for fcQueryId = "+fcQueryId);
		JDbBufferData[] ret = null;
		// -1 means no query was registered. In that case nothing is fetched and null is returned.
		if(fcQueryId!=-1)
		{
			if(dataChannelManager==null)
			{
				dataChannelManager = new DataChannelManager(dataService, this);
			}

			ret = dataChannelManager.getFCValueList(fcQueryId);
		}
		return ret;
	}
	public void unregistForFCValueList(int fcQueryId) throws JRScheduleException, DSException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, name()+" unregistForFCValueList(...) for fcQueryId = "+fcQueryId);
		// -1 means no query was registered, so there is nothing to unregister.
		if(fcQueryId!=-1)
		{
			if(dataChannelManager==null)
			{
				dataChannelManager = new DataChannelManager(dataService, this);
			}

			dataChannelManager.unregistFCQry(fcQueryId);
		}
	}
	public List<String> getUsedMappingNamesInDataContainer(String dcInstName)
	{
		// Returns an empty list, never null, when no container has this name.
		Vector<String> ret =new Vector<String>();
		ContainerInfo cf = this.getContainerInfo(dcInstName);
		if(cf != null)
		{
			Vector v = cf.getParseMappingFlds();
			for(int i = 0; i < v.size(); i++)
				ret.add((String)v.get(i));
		}
		return ret;
	}
	public JQuery getDataQuery(IDataContainer rptDataContainer, int queryIndex) throws JRScheduleException, JRStopEngineException
	{
		JQuery ret = null;
		// Returns null when the given container does not resolve to one known to this engine.
		IDataContainer fitContainer = this.checkDataContainer(rptDataContainer);
		if(fitContainer!=null)
			ret = gtAccessor.getDataQuery(fitContainer, queryIndex);
        return ret;
	}
	public IConditionControlExpander getConditionCtrlExpander()
	{
		ReportViewCenter viewCenter = this.getReportViewCenter();
		// Null when no view center is set.
		return viewCenter==null?null:(IConditionControlExpander)viewCenter.getConditionCtrlExpander();
	}

    protected void storeEnv() throws JRInterruptedException {
		if(JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + " storeEnv() In JReportEngine!!! Begin at:" +
					new Timestamp(System.currentTimeMillis()));
		}
		// Each call builds a fresh snapshot, replacing any earlier one that was not yet restored.
		rptEngineRunInfo = new ReportEngineRuntimeInfo();

		ReportEngineRunInitInfo rptengineRunInitInfo = rptEngineRunInfo.getReportEngineRunInitInfo();
		// 做Init(...)时存到rerte的信息必须丢回到rerte
		if(rptEngineRunInitInfo_beforeInit!=null)
		{
			rptengineRunInitInfo.setBEnd(rptEngineRunInitInfo_beforeInit.getBEnd());
			rptengineRunInitInfo.setErrorflag(rptEngineRunInitInfo_beforeInit.getErrorflag());
			rptengineRunInitInfo.setTostreamflag(rptEngineRunInitInfo_beforeInit.getTostreamflag());
		}
		else
		{
			rptengineRunInitInfo.setBEnd(bEnd);
			rptengineRunInitInfo.setErrorflag(errorflag);
			rptengineRunInitInfo.setTostreamflag(tostreamflag);
		}

		rptengineRunInitInfo.setHasRunSuccess(hasRunSuccess);
		rptengineRunInitInfo.setCanUsed(canUsed);
		rptengineRunInitInfo.setIsStopping(isStopping);
		rptengineRunInitInfo.setRestart(bRestart);

		rptEngineRunInfo.setGroupEngineThread(groupEngine);
		rptEngineRunInfo.setRptReport(rptReport);
		if(JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + " storeEnv() In JReportEngine, the rptReport is " +
					rptReport);
		}

		rptEngineRunInfo.setRuntimeDataSourceInfo(htRuntimeDSInfo);


		rptEngineRunInfo.setHtDs2VarScope(htDs2iGVarScope);
		rptEngineRunInfo.setDcGlobalVariableScopes(dcGlobalVariableScopes);

		// Only user name, modified date and fetch date are carried over into a new system variable
		// object.
		JetRptSystemVariable sysVariable = new JetRptSystemVariable();

		JetRptSystemVariable sysVariable_old = getSystemVariable();

		sysVariable.setUserName(sysVariable_old.getUserName());
		sysVariable.setModifiedDate(sysVariable_old.getModifiedDate());
		sysVariable.setFetchDate(sysVariable_old.getFetchDate());
		rptEngineRunInfo.setSystemVariable(sysVariable);

		rptEngineRunInfo.setParameterBuff(rptEngineEnv.getParameters());


		rptEngineRunInfo.setSubLinkProcessor(subLinkProcessor);

		String[] conInstName = getReportViewCenter().getAllDataContainerNames();
		for(int i = 0; i < conInstName.length; i++)
		{
			ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(conInstName[i]);

			// Containers without run info are left out of the snapshot.
			if (containerInfo != null && containerInfo.getRunInfo() != null)
				if(containerInfo.getRunInfo() != null)
				{
					rptEngineRunInfo.addContainerRuntimeInfos(conInstName[i], containerInfo.getRunInfo());
				}
		}
		// Group-total manager infos are stored only when a gtAccessor exists.
		if(gtAccessor != null)
			rptEngineRunInfo.setContainerGTManagerInfos(gtAccessor.getContainerGTManagerInfos());
		rptEngineRunInfo.setCommComeStatus(commComeStatus);
		rptEngineRunInfo.setCommunicator(communicator);
		if(JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + " storeEnv() In JReportEngine, current backup's communicator is " +
					communicator+	", commComeStatus = "+commComeStatus);
		}
		if(JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + " storeEnv() In JReportEngine!!! End at:" +
					new Timestamp(System.currentTimeMillis()));
		}
	}
    /**
     * Set by storeEnv() and consumed and cleared by engineRestore().
     */
    protected ReportEngineRuntimeInfo rptEngineRunInfo = null;
    public void restore() throws JRScheduleException, JRStopEngineException {
    	if(JRLog.isTrace(5)) {
    		start = System.currentTimeMillis();
    		JRLog.trace(5, name() + " restore() In JReportEngine!!! Begin at:" +
    				new Timestamp(System.currentTimeMillis()));
    	}

		engineRestore();

		// Restores this engine first, then each sub-report engine. A null array counts as empty,
		// and null slots are skipped.
		JSubReportEngine[] subRptViewEngines = getReportViewCenter().getAllSubReportEngine();
		int size = subRptViewEngines == null ? 0 : subRptViewEngines.length;
		for(int i = 0; i < size; i++)
		{
			if(subRptViewEngines[i] != null)
				subRptViewEngines[i].engineRestore();
		}

    	if(JRLog.isTrace(5)) {
    		long curTime = System.currentTimeMillis();
    		String name = name();
    		JRLog.trace(5, name + " restore() In JReportEngine!!! End at:" +
    				new Timestamp(curTime));
    	}
    }

    protected void engineRestore() throws JRScheduleException, JRStopEngineException
	{
    	if(JRLog.isTrace(5)) {
    		start = System.currentTimeMillis();
    		JRLog.trace(5, name() + " engineRestore() In JReportEngine!!! Begin at:" +
    				new Timestamp(System.currentTimeMillis()));
    	}
    	try
    	{
	    	if(JRLog.isTrace(5))
	    		JRLog.trace(5, name()+" REQ on commRWLock.write in JReportEngine.restore(). commRWLock = "+commRWLock);
			// Waits interruptibly, so an interrupted thread leaves without holding the lock. The
			// catch therefore throws JRInterruptedException instead of falling through to the
			// finally block, which would unlock a lock this thread does not own.
			commRWLock.writeLock().lockInterruptibly();
    	}
    	catch(InterruptedException e)
		{
    		if(JRLog.isTrace(5))
    			JRLog.trace(5, "InterruptedException on commRWLock.write in JReportEngine.restore(). commRWLock = "+commRWLock);
    		throw new JRInterruptedException();
		}
        try {
            // Only acts when storeEnv() has left a snapshot. The snapshot is cleared and nulled
            // afterwards, so a second restore without a new storeEnv() does nothing.
            if (rptEngineRunInfo != null) {
                resourceRestore();
                // The stream engine is taken again from the restored communicator, so it never
                // stays paired with the communicator from before the restore.
                if (communicator != null) {
                    streamEngine = communicator.getStreamEngine();
                } else {
                    streamEngine = null;
                }
                rptEngineRunInfo.clear();
                rptEngineRunInfo = null;
            }
        }
        finally
        {
			// Released in finally so a failure in resourceRestore() cannot leave the write lock
			// held and block later restores.
			commRWLock.writeLock().unlock();
        	if(JRLog.isTrace(5))
        		JRLog.trace(5, name()+" RELEASE on commRWLock.write in JReportEngine.restore()");
        }
        if(JRLog.isTrace(5)) {
    		long curTime = System.currentTimeMillis();
    		String name = name();
    		JRLog.trace(5, name + " engineRestore() In JReportEngine!!! End at:" +
    				new Timestamp(curTime));
    	}
	}
}
