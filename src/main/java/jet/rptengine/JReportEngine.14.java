package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JQuery;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.DataContainerDataInfo;
import jet.rptservice.api.IConstantFormulaExecuteInfoProvider;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.impl.DataContainerDataInfoImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine,
		Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher {

	protected JCommunicator communicator;
	private StreamEngine streamEngine;

	protected GTAccessor gtAccessor = null;
	protected JDataService dataService;

	protected final Object waitFinishLock = new Object();
	private volatile boolean tostreamflag = false;
	private volatile boolean errorflag = false;

	/**
	 * Sets the caller's values on the report's interactive-mode parameters, then validates and
	 * processes them. Keys of paramValues must already be upper case, because each lookup
	 * upper-cases the sorted name. Null or empty input changes nothing.
	 */
	private void setParamValues(
			java.util.Hashtable<String, DbValue> paramValues,
			java.util.Hashtable<String, ParamDesc> paramBuff, Locale locale)
			throws JRScheduleException {
		if (paramValues == null || paramValues.size() == 0) {
			return;
		}

		String[] paramNames = paramValues.keySet().toArray(new String[0]);
		String[] rptNames = new String[1];
		rptNames[0] = rptViewCenter.getRptName();

		JRptSetEngine rptSetEngine = getRptSetEngine();
		IConstantFormulaExecuteInfoProvider iConstFmlExeInfoProvider = ConstFmlExecInfoProviderFactory
				.createProvider(rptSetEngine, rptNames, paramNames, paramBuff);

		// Values are applied in the order the sorter returns, not in the hashtable's order, so
		// each parameter is set after the ones the sorter puts before it.
		ParameterSortor sorter = new ParameterSortor(
				paramBuff.keySet().toArray(new String[0]), paramBuff);
		String[] orderNames = sorter.sort();
		List<String> paramOrders = Arrays.asList(orderNames);
		ParameterInteractiveModeEnv paramEnv = ParameterEnvFactory
				.createParameterInteractiveModeEnv(rptEngineEnv.getResourceStore(),
							rptEngineEnv.getUniverse(),
							paramBuff,
							rptSetEngine.getEngineEnv(), 
							dataService,
							rptSetEngine.getCatalogKey(), 
							paramOrders, 
							null,
							iConstFmlExeInfoProvider);


		paramEnv.startInteractiveMode();
		ParamDesc[] params = paramEnv.getInteractiveModeParameters(false);

		// protect the values in paramBuff
		Hashtable<String, ParamDesc> paramBuff_try = new Hashtable<String, ParamDesc>();
		// Keyed by upper-case name so the lookup below is case-insensitive on the parameter side.
		// A later parameter with the same upper-case name replaces an earlier one.
		for (ParamDesc p : params) {
			paramBuff_try.put(p.getName().toUpperCase(), p);
		}


		try {
			for (String key : paramOrders) {

				DbValue value = (DbValue) paramValues.get(key.toUpperCase());
				if (value != null) {
					ParamDesc p = paramBuff_try.get(key.toUpperCase());
					// A value for a name the environment did not return is skipped with a trace
					// message, not reported as an error.
					if (p == null) {
						if (JRLog.isTrace(5)) {
							String name = name();
							JRLog.trace(
									5,
									name
											+ " setParamValues... can not get parameter in paramBuff. "
											+ "pName = " + key.toUpperCase()
											+ " ,  paramBuff_try = "
									+ paramBuff_try);
						}
						continue;
					}

					p.setValue(value, locale);
				}
			}
		} catch (InvalidParameterException e) {
			// A value rejected by setValue stops the whole run here, before any validation or
			// processing.
			throw new JRScheduleException(e);
		}

		Vector<String> messages = paramEnv.validateParameterValues();
		Vector<String> errMessage = new Vector<String>();
		// Only non-blank messages count as errors. A null result or a list of blank strings still
		// lets processing go ahead.
		if (messages != null) {
			for (String m : messages) {
				if (m != null && m.trim().length() > 0) {
					errMessage.add(m);
				}
			}
		}
		if (errMessage.size() == 0) {
			paramEnv.processInteractiveModeParameterValues();
		} else {
			// All error messages are joined into one exception, and nothing is processed when any
			// check fails.
			throw new JRScheduleException(225038, //$NON-NLS-1$
					new String[] { " More detail information: [" + errMessage //$NON-NLS-1$
							+ "]" }, //$NON-NLS-1$
					null);
		}
	}

	/**
	 * set these input parameter value to this link report engine parameter
	 * 
	 * @param params
	 * @param locale
	 * @throws JRScheduleException
	 */
	@SuppressWarnings("unchecked")
	public void initParamsWithValues(
			java.util.Hashtable<String, DbValue> params, Locale locale)
			throws JRScheduleException {
		// An empty parameter table means the link report has no parameters, so the input values
		// are ignored without an error.
		Hashtable paramsBuff = rptEngineEnv.getParameters();
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(
					5,
					name + " (for link report) initParamsWithValues begin. "
							+ "paramsBuff = " + paramsBuff
							+ ", the input params is: " + params
							+ " , locale = " + locale);
		}

		if (!paramsBuff.isEmpty()) {
			setParamValues(params, paramsBuff, locale);

			if (JRLog.isTrace(5)) {
				String name = name();
				JRLog.trace(
						5,
						name
								+ " (for link report) initParamsWithValues finish. "
								+ "paramsBuff = " + paramsBuff
								+ ", the input params is: " + params
								+ " , locale = " + locale);
			}
		}

	}

	/**
	 * 
	 * @param container
	 *            IDataContainer
	 * @param containerInfo
	 *            ContainerInfo
	 * @return JavaFormulaContainer
	 */
	public JavaFormulaContainer buildJavaFormulaContainer(
			IDataContainer container, ContainerInfo containerInfo,
			QueryInfo queryInfo) throws JRScheduleException {

		return buildJavaFormulaContainer(queryInfo, null, container,
				containerInfo, null, false);
	}

	public String getCatalogNlsPrefix(JRObjectTemplate obj, String name) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(
					5,
					name() + " getCatalogNlsPrefix...begin... for name: "
							+ name + ", " + "obj: "
							+ EngineTools.printObject(obj));
		}
		return EngineTools
				.getCatalogNlsPrefix(obj, name, rptEngineEnv.getUniverse());
	}

	public String getCatalogNlsPrefix(JRObjectTemplate obj, String name,
			boolean isBLColumnName) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(
					5,
					name() + " getCatalogNlsPrefix...begin... for name: "
							+ name + ", " + "obj: "
							+ EngineTools.printObject(obj)
							+ ", isBLColumnName = " + isBLColumnName);
		}
		return EngineTools.getCatalogNlsPrefix(obj, name, isBLColumnName,
				rptEngineEnv.getUniverse());
	}

	public String getCatalogNlsPrefix(IDataContainer container, String name) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(
					5,
					name() + " getCatalogNlsPrefix...begin... for name: "
							+ name + ", " + "container: "
							+ EngineTools.printContainerInfor(container));
		}
		return EngineTools.getCatalogNlsPrefix(container, name, rptEngineEnv
				.getUniverse());
	}

	public String getCatalogNlsPrefix(IDataContainer container, String name,
			boolean isBLColumnName) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(
					5,
					name() + " getCatalogNlsPrefix...begin... for name: "
							+ name + ", " + "container: "
							+ EngineTools.printContainerInfor(container)
							+ ", isBLColumName = " + isBLColumnName);
		}
		return EngineTools.getCatalogNlsPrefix(container, name,
				isBLColumnName, rptEngineEnv.getUniverse());
	}

	public String getCatalogNlsPrefix(DataSet dataSet, String name,
			boolean isBLColumnName) {

		if (JRLog.isTrace(5)) {
			JRLog.trace(5,
					name()
							+ " getCatalogNlsPrefix...begin: for dataSet:  "
							+ dataSet + ", name: " + name
							+ ", isBLColumnName = " + isBLColumnName);
			return null;
		}
		return EngineTools.getCatalogNlsPrefix(dataSet, name, isBLColumnName,
				rptEngineEnv.getUniverse());
	}

	public List<String> getCatalogNlsPrefix(
			OnScreenFilter.OSFEntry osfEntry) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name()
					+ " getCatalogNlsPrefix...begin... for osfEntry: "
					+ osfEntry);
		}
		return EngineTools.getCatalogNlsPrefix(osfEntry, rptEngineEnv
				.getUniverse());
	}

	public JReportEngine getReportLevelEngine() {
		return this;
	}

	/**
	 * This method is used to get a query object used to query for values for
	 * data filters.
	 * 
	 * @param container
	 * @return
	 */
	public JetUQueriable getQuery(IDataContainer container) {
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools
				.getDataSet((JetRptObject) container);
		JetUUniverse universe = rptEngineEnv.getUniverse();
		String dataSourceName = dataSet.getDataSourceName();
		String uQueryName = EngineTools.getQueryName(universe, dataSet
				.getQueryInfo());
		return universe
				.getQueriableByResourceName(dataSourceName, uQueryName);
	}

	/**
	 * get all pages panels which are referenced in object templates
	 * 
	 * @param includeLinkReportEngine
	 *            : true: iterator link report engines to deep get all pages
	 *            panels;
	 * @return
	 */
	public List<JetRptPagePanel> getUsedPagePanels(
			boolean includeLinkReportEngine) {

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name()
					+ " getUsedPagePanels(..) begin. "
					+ "includeLinkReportEngine = " + includeLinkReportEngine);
		}
		// For an on-demand report, asking for the last page drives the engine to the end before
		// waiting, so the page panel list is complete. If the communicator never becomes
		// available, the method goes on without waiting.
		if (this.rptEngineEnv.isOnDemandReport()) {
			try {
				if (this.waitGetComminicator() && this.communicator != null) {
					communicator.getOnDemandLastPage();

					if (JRLog.isTrace(5)) {
						JRLog.trace(
								5,
								name()
										+ " getUsedPagePanels(..): for onDemandReport, Prompt to finish engine running. ");
					}

					this.waitFinished();
				}
			} catch (JRStopEngineException s) {
				if (JRLog.isError(2)) {
					JRLog.error(2,
							"get getUsedPagePanels(..) is error ! return null ",
							s);
				}
				// A stopped engine yields null rather than a partial list. Callers, including the
				// link recursion below, must allow for null.
				return null;
			}

		} else {
			this.waitFinished();

		}
		List<JetRptPagePanel> ret = new Vector<JetRptPagePanel>();

		if (streamEngine != null){
			List<JetRptPagePanel> list = streamEngine.getUsedPagePanels();
			if (list != null){
				ret.addAll(list);
			}
		}

		if (includeLinkReportEngine) {
			List<JReportEngine> linkEngines = this.rptViewCenter
					.getAllDependentLinkReportEngines();
			if (linkEngines != null) {
				// Each dependent link engine is asked with the same flag, so its own link engines
				// are included too. Their panels are appended after this engine's panels.
				for (JReportEngine engine : linkEngines) {
					List<JetRptPagePanel> list_links = engine
							.getUsedPagePanels(includeLinkReportEngine);
					if (list_links != null) {
						ret.addAll(list_links);
					}
				}
			}
		}

		if (JRLog.isTrace(5)) {

			JRLog.trace(5, name()
					+ " getUsedPagePanels(..) end. "
					+ "includeLinkReportEngine = " + includeLinkReportEngine
					+ ", " + "return " + ret);
		}
		return ret;
	}

	/**
	 * for iReport link value.
	 * 
	 * @param linkInfo
	 * @param dcInstName
	 * @return
	 */
	public boolean hasResoureNameInlinkInfoAddition(LinkInfo linkInfo,
			String dcInstName) {
		// The result stays true when no container info exists for the instance name.
		boolean ret = true;

		IDataContainer container = (IDataContainer) rptReport
				.nameToObject(dcInstName);
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools
				.getDataSet((JetRptObject) container);
		QueryInfo queryInfo = dataSet.getQueryInfo();
		JetUUniverse universe = rptEngineEnv.getUniverse();
		
		Vector<ColumnNameDataResourceTypeInfo> colNames = EngineTools
				.getColumnNameInLinkInfo(linkInfo, dcInstName, queryInfo);

		// With no link columns for this container, nothing can be matched, so the answer is false.
		if (colNames == null || colNames.size() == 0) {
			//There is no column names in link report paramters, there must be sth wrongs for this report.
			return false;
		}

		ContainerInfo containerInfo = this.getContainerInfo(dcInstName);
		if( containerInfo != null){
			Vector<String> vecDirectMappNamesInLinkInfo = new Vector<String>();
			for (ColumnNameDataResourceTypeInfo cInfo: colNames){
 				String runtimeColName = EngineTools.getDirectMappingname(universe,rptReport,  container,queryInfo,containerInfo.includingDC, cInfo, null) ;
				// Names are upper-cased and de-duplicated, so the comparison below ignores case
				// and repeats.
				if(runtimeColName != null && !vecDirectMappNamesInLinkInfo.contains(runtimeColName.toUpperCase())){
					vecDirectMappNamesInLinkInfo.addElement(runtimeColName.toUpperCase());
				}
			}
			
			// judge if all params in param info have data binding in origina container.
			Vector<String> allMappNames = containerInfo.getParamsHasDataProvider();
			
			// The result is the negation of Tools.contains over the container's data-bound
			// parameter names and the mapped link columns.
			ret = !Tools.contains(allMappNames, vecDirectMappNamesInLinkInfo);		
		}
		
		return ret;
	}

	/**
	 * Blocks until the engine starts streaming, stops, or fails. Returns true only when streaming
	 * started. A report that has not run returns false at once.
	 */
	private boolean waitGetComminicator() {
		long start = 0, begin = 0, curTime = 0;
		String name = ""; //$NON-NLS-1$
		boolean ret = false;

		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			name = this.name();
			JRLog.trace(5, name
					+ " waitGetComminicator In JReportEngine!!! Begin at:" //$NON-NLS-1$
					+ new Timestamp(start));

		}
		try {
			// check whether this report have run
			if (getRptSetEngine().hasRun(getRptName(), getRptViewName())) {
				synchronized (waitFinishLock) {
					if (JRLog.isTrace(5)) {
						begin = System.currentTimeMillis();
					}
					
					// The flags are checked in a loop under the lock, so a spurious wakeup, or a
					// notify for another state change, goes back to waiting. Whoever sets a flag
					// must notify on waitFinishLock for this wait to end.
					while ((!isStopping) && (!errorflag) && (!tostreamflag)) {
						waitFinishLock.wait();
					}					
					if (JRLog.isTrace(5)) {
						curTime = System.currentTimeMillis();
						JRLog.trace(5,
								name
										+ " waitFinishLock.wait() In JReportEngine.waitGetComminicator!!! "
										+ "[ELAPSED]: "
										+ new Long(curTime - begin).toString()
										+ " ms");

					}

					if (this.tostreamflag) {
						ret = true;
					}
				}
			}
		} catch (InterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			name = this.name();
			JRLog.trace(5, name
					+ " waitGetComminicator return " + ret //$NON-NLS-1$
					+ " In JReportEngine!!! end at:" //$NON-NLS-1$
					+ new Timestamp(start));

		}

		return ret;

	}

	public DataContainerDataInfo getDataContainerDataInfo(String dcInstName)
		throws JRScheduleException, DSException 
	{
		// Group query ids are paired with component query ids by position. Extra group ids are
		// ignored, and components past the end of the group array get no data query id.
		int[] compQueryIds = gtAccessor.getComponentQueryIDs(dcInstName);   
		int[] groupQueryIds = gtAccessor.getGroupQueryIDs(dcInstName);
		
		ContainerInfo containerInfo = this.getContainerInfo(dcInstName);
		
		DataContainerDataInfoImpl info = new DataContainerDataInfoImpl();
		
		try
		{
			// With no component queries, the info is returned empty, without a browse filter.
			if (compQueryIds !=null && compQueryIds.length>0)
			{
				IExpression dhtmlFilters = gtAccessor.getBrowserFilter(containerInfo.getContainer(), containerInfo);		
				info.setBrowseFilter(dhtmlFilters);
				
				for (int i=0; i<compQueryIds.length; i++)
				{
					info.addComponentQueryId(compQueryIds[i]);
					
					if (groupQueryIds != null && i<groupQueryIds.length)
					{
						info.addDataQueryId(groupQueryIds[i]);
					}
				}
			}		  
		 
			return info;
		}
		catch (ConditionException ce)
		{
			// A filter that cannot be built is reported with the container's instance name.
			throw new JRScheduleException(225002, //$NON-NLS-1$
					new String[] { " DataContainer [" + dcInstName + "]" },ce); //$NON-NLS-1$ //$NON-NLS-2$
		}
 
	}
	
	// get JQuery for the top rawQuery.
	public JQuery getRawQuery(int rid, IDataContainer container) throws JRScheduleException, DSException 
	{
		// The engine's own raw query is tried first. The shared raw query is used only when its id
		// equals rid. Otherwise the result is null.
		JQuery ret = null;
		if( gtAccessor != null){
			ret = gtAccessor.getLocalRawQuery(rid);
		}
		
		if( ret == null){
			JQuery shareRQuery = getShareRawDataQuery(container);
			if( shareRQuery != null && shareRQuery.getQueryId() == rid){
				ret = shareRQuery;
			}
		}
		
		return ret;
	}

	protected void applyNLSForRestart() {
		
		JetRptReport newNlsReport = this.getReportViewCenter().getStyleNLSView();   
		
		if(JRLog.isTrace(5)){JRLog.trace(5, this.name()
		+ " applyNLSForRestart(XXX) In JReportEngine!!! applyStyleNls, new newNlsReport is " + newNlsReport);}			
		
		// The template is replaced only when the view center supplies a new NLS view. A null view
		// leaves the current template as it is.
		if (newNlsReport != null) {
			this.updateRptTemplate(newNlsReport);

		}

	}
	
	
	
	public IDataContainer getfitDataContainerForDataOrginal(String objName){
		IDataContainer ret = null; 
		 
		// Returns null when no object has this name.
		JetObject obj = rptReport.nameToObject(objName);
		if (obj != null) {
			IDataContainer rptDataContainer = EngineTools
					.getDataContainer(obj);
			
		    ret = getfitDataContainerNode(rptDataContainer,false);
			
		}

		return ret;
	}
	
	
	/**
	 * Values accepted for iQueryLevel by isLocalNLSSensitive.
	 */
	public static int i_RawQueryLevel = 0;
	public static int i_CompQueryLevel = 1;
	public static int i_DataQueryLevel = 2;
	
	
	// judge if query with level of query_id is locale sensitive or not. 
	// iQueryLevel = 0, check the original root queries of the data queries.
	// iQueryLevel = 1, check component queries, just check local component queries themselves.
	// iQueryLevel = 2, check data queries.
	public boolean isLocalNLSSensitive(IDataContainer rptDataContainer, int iQueryLevel){
		 

		boolean ret = false; 

		// Without a group accessor, no query can be checked, so the answer is false.
		if (gtAccessor == null) {
			return ret;
		}

		try {
			
			IDataContainer fitDataContainer = this.checkDataContainer(rptDataContainer);
			// Each level stops at the first locale-sensitive query found. A level value outside
			// the three constants is always answered false.
			if (iQueryLevel == i_CompQueryLevel) {
				List compQueryIds = gtAccessor
						.getComponentQueryIds(fitDataContainer);
				int cid;
				for (int i = 0; i < compQueryIds.size(); i++) {
					cid = ((Integer) compQueryIds.get(i)).intValue();
					JQuery jquery = dataService.getQuery(cid);
					if (jquery != null && jquery.isLocaleSensitive()) {
						ret = true;
						break;
					}
				}
			} else if (iQueryLevel == i_DataQueryLevel) {
				List dataQueryIds = gtAccessor.getDataQueryIds(fitDataContainer);

				int did;
				for (int i = 0; i < dataQueryIds.size(); i++) {
					did = ((Integer) dataQueryIds.get(i)).intValue();
					JQuery jquery = dataService.getQuery(did);
					if (jquery != null && jquery.isLocaleSensitive()) {
						ret = true;
						break;
					}
				}
			} else if (iQueryLevel == i_RawQueryLevel) {
				List dataQueryIds = gtAccessor.getDataQueryIds(fitDataContainer);

				int did;
				for (int i = 0; i < dataQueryIds.size(); i++) {
					did = ((Integer) dataQueryIds.get(i)).intValue();
					JQuery jQuery = dataService.getQuery(did);
					if (jQuery != null) {
						// At raw level, the data query's original root query is checked, not the
						// data query itself. Data queries with no root query are skipped.
						JQuery rQuery = jQuery.getOrgRootQuery();
						if (rQuery != null && rQuery.isLocaleSensitive()) {
							ret = true;
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			// Any failure during the check is logged and reported as not sensitive.
			if (JRLog.isError(2)) {
				JRLog
						.error(
								2,
								this.name()
										+ ": get error when judge isLocalNLSSensitive ! for dc " + rptDataContainer.getInstName() + ","
										+ "  level is " + iQueryLevel, e);
			}
		}

		return ret;
	} 

}
