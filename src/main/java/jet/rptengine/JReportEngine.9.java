package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.engine.UQueryEngine;
import jet.util.CPUToken;
import jet.util.IntKeyHashtable;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher {

	protected CPUToken token;
	protected boolean tokenNull = true;
	private Vector finished , refresh ;
	private Hashtable subReports;
	private IntKeyHashtable colsInTbl = new IntKeyHashtable();
	private IntKeyHashtable wdFldInTbl = new IntKeyHashtable();
	
	/**
	 * multiview, multi query....
	 */	
	protected GTAccessor gtAccessor = null;
	private boolean isLinked = false;
	
	/**
	 * 	get the names of all data sources used by the data containers.
	 */
	private String[] getAllDataSourceName(){
		Vector sources = new Vector();
		IDataContainer[] dataContainers = getAllDataContainerInCenter();
		for(int i = 0; i < dataContainers.length; i++){
			String dataSourceName = ReportTools.getDataSourceName(dataContainers[i]);
			// Names keep the order they are first found in. Null and repeated names are dropped.
			if(dataSourceName != null && !sources.contains(dataSourceName))
				sources.addElement(dataSourceName);
		}
		String[] ret = (String[])sources.toArray(new String[0]);
		return ret;
	}
	
	/**
	 * Get the java formula of the given data container.
	 * @param rptDataContainer
	 * @return
	 */
	public JavaFormula getJavaFormula(IDataContainer rptDataContainer) {
		JavaFormula javaFormula = null;
		try {
			IDataContainer fitContainer = checkDataContainer(rptDataContainer);
			ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(fitContainer.getInstName());
			if (containerInfo != null) {
				javaFormula = containerInfo.getJavaFormula();
			}
		} catch (JRScheduleException rse) {
			if (JRLog.isError(2)) {
        		JRLog.error(2, rse);
        	}
		}
		
		return javaFormula;
	}
	
	public JavaFormula getFlyJavaFormula(QueryInfo queryInfo){
		JavaFormula flyJavaFormula = null;
		try{
			// Java formula class info is kept per data source name. Any failure while building is
			// logged and gives null.
			RptRuntimeDataSourceInfo rptRunDSInfo = (RptRuntimeDataSourceInfo)htJavaFormulaClassesInfo.get(queryInfo.getDatasourceName());
			if (rptRunDSInfo != null)
				flyJavaFormula = buildJavaFormula(rptRunDSInfo.getFlyJavaFormulaClass(queryInfo));
		}catch(Throwable jfException){
			if (JRLog.isError(2)) {
        		JRLog.error(2, jfException);
        	}
		}
		return flyJavaFormula;
	}

	/**
	 * According to the given data container name
	 * Return the formulars in the given data container
	 * @param dcName 
	 * @return A list contain all formulars' instance for current data container.
	 */
	public List<JavaFormula> getDataContainerJavaFormulas(String dcName) {
		ArrayList<JavaFormula> al = new ArrayList<JavaFormula>();
		ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(dcName);
		if (containerInfo != null) {
			List<Class> classes = null;
			try {
				classes = containerInfo.getDataContainerJavaFormulaClass();
				if (classes != null) {
					for (Class clazz : classes) {
						JavaFormula jf = buildJavaFormula(clazz);
						if (jf != null) {
							al.add(jf);
						}
					}
				}
			} catch (Throwable jfException) {
				if (JRLog.isError(2)) {
	        		JRLog.error(2, jfException);
	        	}
			}
		}
		return al;
	}
	
	
	public JavaFormula getCFJavaFormula(String dataSourceName){
		JavaFormula cfJavaFormula = null;
		try{
			RptRuntimeDataSourceInfo rptRunDSInfo = (RptRuntimeDataSourceInfo)htJavaFormulaClassesInfo.get(dataSourceName);
			if (rptRunDSInfo != null)
				cfJavaFormula = buildJavaFormula(rptRunDSInfo.getCFJavaFormulaClass());
		}catch(Throwable jfException){
			if (JRLog.isError(2)) {
        		JRLog.error(2, jfException);
        	}
		}
		return cfJavaFormula;
	}

	public void setToken(CPUToken token) {
		this.token = token;
		// A null token is stored but not registered, and tokenNull is left unchanged.
		if (token != null) {
			tokenNull = false;
			token.register(this);
		}
	}
	
	public int getIOTime() {
		return 0;
	}

	public long getDataIOTime(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException{
		long time = 0; 
		try {
			DataSet dataSet = ScheduleTools.getRawQueryDataSet(rptDataContainer);
			// HDS data sets, and engines without a data service, report 0 I/O time.
			if (dataSet instanceof JetRptHDSDataSet) {
				return time;
			}
			if (getDataService() == null) {
				return time;
			}
			int queryID = getQueryId(rptDataContainer);
			time = getDataService().getIOTime(queryID);
		} catch (DSException dse) {
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + rptDataContainer.getInstName() + "]" },
					dse);
		}
		return time;
	}

	
	
	public void addFinishedListener(FinishedListener listener) {
		if (finished == null) {
			finished = new Vector(3);
		}
		// Listener vectors are created on first use, and a listener added twice is kept once.
		if (!finished.contains(listener)) {
			finished.addElement(listener);
		}
	}

	public void addRefreshListener(EngineRefreshListener listener) {
		if (refresh == null) {
			refresh = new Vector(3);
		}
		if (!refresh.contains(listener)) {
			refresh.addElement(listener);
		}
	}

	public String getInnerJoinCnd() {
		return null;
	}

	public String getWhereCnd() {
		return "";
	}

	public UQueryEngine getQueryEngine() {
		return null;
	}

	public IntKeyHashtable getColsInRptTable() {
		return colsInTbl;
	}

	public IntKeyHashtable getWidthFldInTable() {
		return wdFldInTbl;
	}


	public JetRptReportPanel getSubReportPanel(String reportName) {
		if (subReports != null) {
			return (JetRptReportPanel) subReports.get(reportName);
		} else {
			return null;
		}
	}

	public Vector getSubReportPanels(){
		Vector temp=new Vector();
		if(subReports!=null){
			Enumeration e=subReports.elements();
			while(e.hasMoreElements()){
				temp.addElement(e.nextElement());
			}
		}
		return temp;
	}

	public void setSubReportPanel(Vector subRpts) {

		// A null vector leaves the current map as it is. A non-null one replaces all earlier
		// entries.
		if (subRpts != null) {
			if (subReports == null) {
				subReports = new Hashtable();
			} else if (subReports.size() > 0) {
				subReports.clear();
			}
			for (int i = 0; i < subRpts.size(); i++) {
				JetRptReportPanel rpt = (JetRptReportPanel) subRpts.elementAt(i);
				// Keys are the instance name with a ".cls" suffix. getSubReportPanel looks up its
				// argument unchanged, so callers must pass the suffixed form.
				subReports.put(rpt.getInstName() + ".cls", rpt);
			}
		}
	}
	
	public void setSubReportPanel(Hashtable htSubReportPanel) {
		// This keeps the given table itself, so later changes the caller makes to it show up here.
		this.subReports=htSubReportPanel;
    }
	
	public void setLinkedRpt(boolean isLinked){
		this.isLinked = isLinked;
	}

	private boolean bLocalSort = false;
	public void setLocalSort(boolean bLocalSort ) {
		this.bLocalSort = bLocalSort;
	}

	/**
	 * get all column name related to sub report.
	 */
	protected Vector<ColumnNameDataResourceTypeInfo> getColumnNameInSubLinks(List rptSubLinks, int dataSetType) throws JRScheduleException {
		Vector<String>[] colNames = EngineTools.getSubColNameInSubLinks(rptSubLinks, dataSetType);
		Vector<ColumnNameDataResourceTypeInfo> subColResourceTypeInfos = EngineTools.buildColNameDataResourceTypeInfo(colNames, null, null);
		return subColResourceTypeInfos;
	}
	
	public Vector getMappingFldsInTemplate(IDataContainer rptDataContainer) {
		Vector ret = null;
		
		try {
			IDataContainer fitContainer = checkDataContainer(rptDataContainer);
			ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(fitContainer.getInstName());
			if (containerInfo != null) {
				Vector mappingFlds = containerInfo.getParseMappingFlds();
				if (mappingFlds != null) {
					// Work on a copy, so the names added below don't change the container's parsed
					// list. Vector.clone is shallow.
					ret = (Vector)mappingFlds.clone();
				} else {
					ret = new Vector();
				}
				
				GroupModel groupModel = containerInfo.getGroupModel();
				if (groupModel != null) {
					GroupModel g = groupModel;
					DbColDesc colDesc = null;
					String mappingName = null;
					DbColDesc[] colDescs = null;
					// Add the preprocess and reprocess columns of every group from the root down,
					// so the field list covers group-by columns too.
					while (g != null) {
						//1. Get preprocess
						colDesc = g.getPreprocess();
						if (colDesc != null) {
							mappingName = colDesc.getColName();						
							ReportTools.addMappingNames(ret, mappingName);
						}
						
						//2.Get reprocess
						colDescs = g.getReprocess();
						if (colDescs != null) {
							for (DbColDesc colD : colDescs) {
								mappingName = colD.getColName();							
								ReportTools.addMappingNames(ret, mappingName);
							}
						}
						
						g = g.nextToMe();
					}
				}
			}
		} catch (JRScheduleException rse) {
			if (JRLog.isError(2)) {
        		JRLog.error(2, rse);
        	}
		}
		
		
		return ret;
	}
	
	public Vector getCurrGroupLevelValue(IDataContainer rptDataContainer) {
		FormulaQueue fq = getFormulaQueue(rptDataContainer);
		// Level 0 is passed to read the group level values of the container's formula queue.
		return ReportTools.getGroupLevelValue(fq, 0);
	}
	
	private boolean isSubReportShared(JetRptSubReport subReport){
		ReportViewCenter mainViewCenter = null;
		// a sub report set engine uses the view center of its main view engine
		JRptSetEngine rptSetEngine = getRptSetEngine();
		if (rptSetEngine instanceof JSubRptSetEngine) {
			JReportEngine mainViewEngine = (JReportEngine) ((JSubRptSetEngine) rptSetEngine).getMainViewEngine();
			mainViewCenter = mainViewEngine.getReportViewCenter();
		} else {
			mainViewCenter = getReportViewCenter();
		}
		
		String subKey;
		// Inside a sub report engine the key is prefixed with this engine's toString(). This keeps
		// the same sub report name under different parent engines apart.
		if (this instanceof JSubReportEngine) {
			subKey = toString() + "_" + subReport.getInstName();
		} else {
			subKey = subReport.getInstName();
		}
		
		return mainViewCenter.isShared(subKey);
	}
	
	public JSubReportEngine getSubReportEngine(JetRptSubReport subReport)
				throws JRSubReportMissedException {
		JSubReportEngine engine = null;
		boolean isShare = isSubReportShared(subReport);
		if (!isShare) {
			engine = getReportViewCenter().getSubReportEngine(subReport.getInstName());
		} else {
			isShare = true;
			ReportViewCenter mainViewCenter = null;
			JRptSetEngine rptSetEngine = getRptSetEngine();
			if (rptSetEngine instanceof JSubRptSetEngine) {
				JReportEngine mainViewEngine = (JReportEngine) ((JSubRptSetEngine) rptSetEngine).getMainViewEngine();
				mainViewCenter = mainViewEngine.getReportViewCenter();
			} else {
				mainViewCenter = getReportViewCenter();
			}				
			engine = mainViewCenter.getSharedSubReportEngine(subReport);
		}
		
		// No engine found: a recorded missing-sub-report exception is rethrown wrapped. If none
		// was recorded, null is returned.
		if (engine == null) {
			checkMissedSubReport(subReport, isShare);
		}
		
		return engine;
	}
	
	private void checkMissedSubReport(JetRptSubReport subReport, boolean isShare) throws JRSubReportMissedException{
		ReportViewCenter mainViewCenter = null;
		JRptSetEngine rptSetEngine = getRptSetEngine();
		if (rptSetEngine instanceof JSubRptSetEngine) {
			JReportEngine mainViewEngine = (JReportEngine) ((JSubRptSetEngine) rptSetEngine).getMainViewEngine();
			mainViewCenter = mainViewEngine.getReportViewCenter();
		} else {
			mainViewCenter = getReportViewCenter();
		}

	
		ReportCenter mainReportCenter = mainViewCenter.getRptCenter();
		if (isShare) {
			String subRptSetName = subReport.reportSet.get();
			JRptSetEngine mainRptSetEngine = mainViewCenter.getReportViewEngine().getRptSetEngine();
			String path = mainRptSetEngine.getReportSet().getPath();
			// The set path and sub report set name are joined as they are, with no separator
			// added. This must match how the missing-report key was stored.
			String subFullRptSetName = path + subRptSetName;
			Exception e = mainReportCenter.getMissedSharedSubReportException(subFullRptSetName);
			if(e != null){
				throw new JRSubReportMissedException(220051, e);
			}
		} else {
			Exception e = mainReportCenter.getMissedNoSharedSubReportException(subReport.getInstName());
			if(e != null){
				throw new JRSubReportMissedException(220051, e);
			}
		}
	}
	
	public boolean checkBreakNameValidationInTemplate(JetObject obj, String breakName)
	{
		boolean ret = false;
		
		JetRptObject groupUI = EngineTools.getGroupTemplateByObject(obj);
		JetRptSection sec = groupUI instanceof JetRptSection? (JetRptSection)groupUI: null;
		// Only a section whose parent is a group panel can be checked. Any other object gives
		// false.
		if(sec == null || sec.getParent() == null || !(sec.getParent() instanceof JetRptGroupPanel) )
			return ret;
		else{
			JetRptGroupPanel gPanel = (JetRptGroupPanel)sec.getParent();
			String grpFld = "";
			
			IDataContainer container = getContainerByObject(obj);
			GroupModel g = null;
			if (container!=null){
				ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(container.getInstName());
				if (containerInfo!=null){
					g = containerInfo.getGroupModel();
					
				    String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gPanel, rptEngineEnv.getUniverse(), containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo.getBLName());
				    // The first element of the group-by info is the panel's group field. It stays
				    // "" when there is no container or container info, and then no check is made.
				    grpFld = grpFldInfo[0];
				}
			}
			
			// find the group of the panel's group field, then check it and its parent groups against breakName
			if(grpFld!=null && grpFld.trim().length()>0 && g !=null) 
			{
				String name;
				// Walk down from the root group model to the first group that matches the panel's
				// group field. If none matches, g ends as null and the result stays false.
				do
				{
					name = g.getFullGroupByName();
					// A group name matches when it equals the group field, extends it by a
					// delimiter-joined suffix, or is itself a delimiter-joined prefix of it. So
					// "a" matches a field "a<delim>b" and the reverse.
					if(name.equals(grpFld) || name.startsWith(grpFld + AggDesc.delim) || grpFld.startsWith(name+AggDesc.delim))
						break;
				}while((g=g.nextToMe())!=null);
				
				// From the matched group, walk up through the parent groups. Return true as soon
				// as one matches breakName by the same equal-or-prefix rule.
				while (g!=null)
				{
					name = g.getFullGroupByName();
					if(name.equals(breakName) || name.startsWith(breakName + AggDesc.delim) || breakName.startsWith(name+AggDesc.delim))
					{
						ret = true;
						break;
					}
					g = g.prevGroupModel();	//to parent;
				}
			}	
		}
		return ret;
	}
	
	/**
	 * Get the query index for the given group. 
	 * @param rptDataContainer
	 * @param group
	 * @return
	 */
	public int getQueryIndex(IDataContainer rptDataContainer, Group group) 
		throws JRScheduleException, JRStopEngineException {

		// gtAccessor must already be set. This overload does not check for null.
		return gtAccessor.getQueryIndex(rptDataContainer, group);
	}
	
	public int getQueryId(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
		long start = 0;
		
    	// The start time is only read when level-5 tracing is on, and the elapsed time is only
    	// logged then.
    	if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
		}
    	
	    IDataContainer fitContainer = checkDataContainer(rptDataContainer);
    	
		int ret = -1;		
		ret = gtAccessor.getCurrQueryId(fitContainer);

		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			JRLog.trace(5, 5225019, new Object[]{ name(), rptDataContainer.getInstName(),
					                    new Integer(ret), new Long(curTime - start).toString()});
		}
		return ret;
	}
	
	public int getQueryIndex(IDataContainer rptDataContainer, int queryId) throws JRScheduleException, JRStopEngineException {
		int index = -1;
		long start = 0;
		    	
    	if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
		}
    	
    	if(gtAccessor != null)
    		index = gtAccessor.getQueryIndex(rptDataContainer, queryId);
		
		// -1 means the query was not found, which also covers an unset gtAccessor. It is turned
		// into an error rather than returned.
		if(index == -1){
			throw  new JRScheduleException(225025, new Object[]{rptDataContainer.getInstName(), new Integer(queryId)}, null);
		}

		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			JRLog.trace(5, 5225021, new Object[]{ name(), rptDataContainer.getInstName(),
					                    new Integer(queryId), new Integer(index), new Long(curTime - start).toString()});
		}
		return index;
	}
	
	
	String getRptEngineInfo() {
		// The type shows as -1 when there is no engine environment.
		int type = rptEngineEnv == null ? -1 : rptEngineEnv.getType();
		return " type = " + type + getRptInfo() + this;
    }
	
	String getRptInfo() {
		String rptSetInstName = getRptSetInstName();
		String rptDisName = rptReport==null ? null : rptReport.getDisplayName();
		return "(" + rptSetInstName + " /" + rptDisName + ")";
	}
	
	@Override
	public String name() {
		return "[MainEngine " + getRptEngineInfo() + "]: ";
	}

	public JavaFormula buildJavaFormula(Class javaFormulaClass) throws JRScheduleException {
		JavaFormula ret = null;
		
		Exception jfException = null;
		try {
			if (javaFormulaClass != null){
				// The class needs an accessible no-argument constructor. Instantiation and access
				// failures are logged and give null. An exception thrown by the constructor itself
				// is not caught here.
				ret = (JavaFormula)javaFormulaClass.newInstance();
			}
		} catch (InstantiationException ie) {
			jfException = ie;
			return ret;
		} catch (IllegalAccessException iae) {
			jfException = iae;
			return ret;
		} finally {
			if (jfException != null && JRLog.isError(2)) {
        		JRLog.error(2, jfException);
        	}
		}
		
		return ret;
    }
	
	
	public String getEngineKeyWord() {
		return getReportViewCenter().getEngineKeyWord();
	}
	
	public JDbBufferData getValueList(IDataContainer rptDataContainer, String mappingName, boolean bOriginal, boolean bIncludeNull)
		throws JRScheduleException, JRStopEngineException {
		JDbBufferData ret = null;
		try {			
			IDataContainer fitDataContainer = checkDataContainer(rptDataContainer);
			// With no matching container the method returns null and no query is made.
			if (fitDataContainer == null) {
				return ret;
			}
			ContainerInfo containerInfo = getContainerInfo(fitDataContainer.getInstName()); 
			List queryIds = null;
			// Original values come from the component queries. Otherwise the current queries are
			// used.
			if (!bOriginal) {
				queryIds = getCurQueryIds(rptDataContainer);
			} else {
				queryIds = getComponentQueryIds(rptDataContainer);
			}

			// With no query ids the method returns null.
			if (queryIds != null && queryIds.size() > 0) {
				String branchName = "";
				if (containerInfo.dataSetType == ContainerInfo.DATASET_HDS) {
					String key = ReportTools.getAvailableBranch(mappingName, containerInfo.getFldToBranch(), containerInfo
								.getFmlToBranch());
					Vector branchNames = containerInfo.getBranchNames();
					if (branchNames != null) {
						for (int j = 0; j < branchNames.size(); j++) {
							branchName = (String) branchNames.elementAt(j);
							// Stop at the first branch that is key itself or under "key.", that is
							// blank, or whenever key is blank. If nothing matches, the last branch
							// in the list is used. With no branch list, branchName stays "".
							if (branchName.startsWith(key + ".") || branchName.equals(key) || (branchName.trim().length() == 0) || (key.trim().length() == 0))
								break;
						}
					}
				}

				// A non-HDS data set asking for original values goes straight to the data service
				// with every component query id, with no grouping.
				if (containerInfo.dataSetType != ContainerInfo.DATASET_HDS && bOriginal) {
					int[] qids = new int[queryIds.size()];
					for (int i = 0; i < qids.length; i++) {
						qids[i] = ((Integer) queryIds.get(i)).intValue();
					}

					ret = getDataService().getValueList(qids, mappingName, bIncludeNull);
					return ret;
				}
				
				int size = queryIds.size();
				// A non-HDS crosstab builds its values from the crosstab results of each query,
				// not from group trees.
				if (rptDataContainer instanceof JetRptCTCrossTab && containerInfo.dataSetType != ContainerInfo.DATASET_HDS) {
					ParallelCrosstabDataResults[] crosstabDataResults = new ParallelCrosstabDataResults[size];
					for (int i = 0; i < crosstabDataResults.length; i++) {
						int id = ((Integer) queryIds.get(i)).intValue();
						crosstabDataResults[i] = getDataService().getCrosstabResult(id);
					}
					ret = GroupTool.getCrosstabValueList(crosstabDataResults, mappingName, bIncludeNull, rptEngineEnv .getResourceStore());
					return ret;
				}

				Group[] groups = new Group[size];
				GroupModel[] leafGMs = new GroupModel[size];
				for (int i = 0; i < size; i++) {
					int id = ((Integer) queryIds.get(i)).intValue();
					JQuery query = getDataService().getQuery(id);
					groups[i] = getDataService().getResult(id);
					// Each query's result must be fully ready before its group model is read. The
					// stop flag is checked after every wait, so a stopped engine aborts between
					// queries.
					groups[i].waitWholeReady();
					if (isStopping()) {
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, name() + " STOP In JReportEngine.getValueList.");
						}
						throw new JRStopEngineException(225026, new String[] { "engine is stopped when getting value list." }, null);
					}
					GroupModel rootGM = groups[i].getGroupModel();
					if (containerInfo.dataSetType == ContainerInfo.DATASET_HDS) {
						Hashtable groupables = ((JHDSQuery) query).getRecordModel().getGroupables();
						// Use the leaf group of the chosen HDS branch if the record model has one.
						// Otherwise fall back to the leaf of the root group model.
						LeafGroupList leaf = (LeafGroupList) groupables.get(branchName);
						if (leaf != null) {
							leafGMs[i] = leaf.getLeafModel();
						} else {
							leafGMs[i] = rootGM.getLeaf();
						}
					} else {
						leafGMs[i] = rootGM.getLeaf();
					}
				}

				if (bOriginal) {
					ret = GroupTool.getOriginalValueList(groups, leafGMs, mappingName, bIncludeNull, rptEngineEnv.getResourceStore());
					return ret;
				}
				ret = GroupTool.getValueList(groups, leafGMs, mappingName, bIncludeNull, rptEngineEnv.getResourceStore());
			}			
		} catch (DSException dse) {
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + rptDataContainer.getInstName() + "]" },
					dse);
		}
		return ret;
	}
	
	private List getComponentQueryIds(IDataContainer rptDataContainer) throws JRScheduleException {
		IDataContainer fitDataContainer = checkDataContainer(rptDataContainer);
		return gtAccessor.getComponentQueryIds(fitDataContainer);					
	}

	public List getCurQueryIds(IDataContainer rptDataContainer) throws JRScheduleException {
		IDataContainer fitDataContainer = checkDataContainer(rptDataContainer);
		return gtAccessor.getCurQueryIds(fitDataContainer);
	}
}
