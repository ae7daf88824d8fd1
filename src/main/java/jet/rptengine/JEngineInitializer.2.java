package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.datastream.RecordLocation;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemVariable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ResourceLocator;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.TreeIterater;

public class JEngineInitializer implements EngineInitializer, RecordLocation  {
	/*************************************************
	variables
	*************************************************/
	protected JetRptReport 		rptReport;	
	protected String			rptPath;

	protected int id;
	protected long estart;
	protected ReportViewCenter rptViewCenter;
					
	protected ReportEngineEnvImpl rptEngineEnv = null;
	

	public Vector getAvlBooleanFields() {
		// Boolean fields are the group fields restricted to BIT columns that are mapped in the
		// container.
		return getAvlGroupFields(true);
	}

	@Override
	public Vector getAvlGroupFields() {
		return getAvlGroupFields(false);
	}

	public Vector getAvlGroupFields(boolean needBoolean) {
		Vector vecColumns = new Vector();
		if (rptViewCenter != null) {
			// Columns from all data containers are gathered into one vector, and names from
			// different containers may repeat.
			String[] containerNames = getAllDataContainerNodes();
			QueryInfo qInfo = null;
			for (int i = 0; i < containerNames.length; i++) {
				ContainerInfo containerInfo =
					rptViewCenter.getContainerInfo(containerNames[i]);
				if (containerInfo != null) {
					qInfo =
						new QueryInfoImpl(
							"",
							containerInfo.getDataSourceName(),
							containerInfo.getQueryName(),
							containerInfo.getBLName(),
							containerInfo.getDataResourceType());
					addAvlColumns(
						needBoolean,
						vecColumns,
						qInfo,
						containerInfo.getParseMappingFlds());
				}
			}
		}
		return vecColumns;
	}

	public Vector getAvlGroupFields(boolean needBoolean, String dataSourceName) {
		Vector vecColumns = new Vector();
		if (rptViewCenter != null && rptReport != null) {
			// Only the report body's container is consulted.
			ContainerInfo containerInfo =
				rptViewCenter.getContainerInfo(rptReport.getRptBody().getInstName());
			if (containerInfo != null) {
				QueryInfo qInfo =
					new QueryInfoImpl(
						"",
						containerInfo.getDataSourceName(),
						containerInfo.getQueryName(),
						containerInfo.getBLName(),
						containerInfo.getDataResourceType());
				addAvlColumns(
					needBoolean,
					vecColumns,
					qInfo,
					containerInfo.getParseMappingFlds());
			}
		}
		return vecColumns;
	}

	private void addAvlColumns(
		boolean needBoolean,
		Vector vecColumns,
		QueryInfo qInfo,
		Vector mappingFlds) {
		String dataSourceName = qInfo.getDatasourceName();
		String uQueryName =
			EngineTools.getQueryName(rptEngineEnv.getUniverse(), qInfo);
		Vector vecAvailableColumns =
			rptEngineEnv.getUniverse().getAvailableResourceEntitys(
				dataSourceName,
				uQueryName);
		int iSize = vecAvailableColumns.size();
		for (int i = 0; i < iSize; i++) {
			JetUResourceEntity re =
				(JetUResourceEntity) vecAvailableColumns.elementAt(i);
			// With needBoolean set, only BIT columns qualify, and their upper-cased name must also
			// appear among the container's mapping fields. Without it, every entity qualifies.
			if (!needBoolean
				|| (
					re.getColDesc().getSqlType() == Types.BIT
						&& mappingFlds.contains(re.getResourceName().toUpperCase()))) {
				if (re instanceof JetUDBField) {
					vecColumns.addElement(((JetUDBField) re).getResourceName());
				}
				else if (re instanceof JetUFmlQueryField) {
					vecColumns.addElement(
						((JetUFmlQueryField) re).getResourceName());
				}
				else if (re instanceof JetUFormula
					&& (
						(JetUFormula) re).canSummary()) {
					vecColumns.addElement(
						((JetUFormula) re).getResourceName());
				}
			}
		}
	}
		
	/**
	 * @see jet.rptengine.EngineInitializer#setConnection(String, String, String, String)
	 */
	public void setConnection(
		String strURL,
		String strUID,
		String strPSWD,
		String strJdbcDriver) {
	}

	private boolean bSubReportFlag = false;
	public void setFetchSupportInfo(boolean fetchSupportInfo) {
		bSubReportFlag = fetchSupportInfo;
	}

	public boolean getFetchSupportInfo() {
		return bSubReportFlag;
	}


	private void validateReport(ContainerInfo containerInfo) throws JRScheduleException {
		IDataContainer container = containerInfo.container;		
		if (JRLog.isTrace(5)) {
			String name = name(); 
			JRLog.trace(5, name + " JEngineInitializer.reportValidationCheck for" + EngineTools.printContainerInfor(container) + "begin...");
		}
		try{
			Scope scope = new Scope(null, rptReport, ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container));
			Hashtable<String, JetUParameter> htOnTheFlyParams = ReportTools.getOnTheFlyParameterCollection(scope);
			
			Vector mappFlds = resolveMappingNames(containerInfo.getParseMappingFlds(), containerInfo.getHtDynamicSummary(), containerInfo.pNameInParamLink, getHtJetRptFlyFormulaCollection(containerInfo), containerInfo.rptUFmls, containerInfo.getRefDynamicSummaryFormula(), htOnTheFlyParams);		
			Vector addMappFlds = resolveMappingNames(containerInfo.getAddMappFlds(), containerInfo.getHtDynamicSummary(), containerInfo.pNameInParamLink, getHtJetRptFlyFormulaCollection(containerInfo), containerInfo.rptUFmls, containerInfo.getRefDynamicSummaryFormula(), htOnTheFlyParams);									
			// The dataset is only needed when some names survive resolution. Missing it then is an
			// error (225018) that reports both the resolved base names and the raw additional
			// names.
			if(mappFlds.size() != 0 || addMappFlds.size() != 0) {
				JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
				if(dataSet == null)
					throw new JRScheduleException(225018, new String[]{container.getInstName(), "basedMappingNames: " + mappFlds.toString() + "; additionalMappingNames: " + containerInfo.getAddMappFlds().toString()}, null);
				checkMappingFields((DataSet)dataSet, mappFlds);
				checkMappingFields((DataSet)dataSet, addMappFlds);
			}
		}
		catch (CannotFindQuery e) {
			// Both lookup failures are reported under the same code, 225003, naming the container.
			throw new JRScheduleException(225003, new String[] { container.getInstName()}, e );
		} catch (InvalidEntityException e) {
			throw new JRScheduleException(225003, new String[] { container.getInstName()}, e );
		}
		if (JRLog.isTrace(5)) {
			String name = name(); 
			JRLog.trace(5, name + " JEngineInitializer.reportValidationCheck for" + EngineTools.printContainerInfor(container) + "end.");
		}
	}
	
	private void checkMappingFields(DataSet dataSet, Vector vecMappingNames)	throws CannotFindQuery, InvalidEntityException {
		JetUUniverse universe = rptEngineEnv.getUniverse();		
		String dataSourceName = dataSet.getDataSourceName();
		String uQueryName = EngineTools.getQueryName(universe, dataSet.getQueryInfo());	
		// A null query name skips the check. An empty one is treated as a missing query.
		if (uQueryName != null) {	
			if (uQueryName.equals(""))
				throw new CannotFindQuery(
					", for dataSet: " + dataSet + ", universe = " + universe);
			if (vecMappingNames != null && vecMappingNames.size() > 0) {
				Vector temp = vecMappingNames;
				// Without a data source name, the fields are validated against the query name
				// alone.
				if(dataSourceName != null)
					rptEngineEnv.getUniverse().checkIfMappingFldsValidToQuery(dataSourceName, uQueryName, temp);						
				else
					rptEngineEnv.getUniverse().checkIfMappingFldsValidToQuery(uQueryName, temp);					
			}
		} 
	}

	/**
	 * Reduces the given mapping names to the plain field names that have to be
	 * found in the query, leaving out parameters, on-the-fly formulas and report formulas.
	 * @param vec
	 * @param htDynamicSummary
	 * @param pLink
	 * @param htOnTheFlyFlms
	 * @param htRptUFlms
	 * @param htRefDymSumFormulas
	 * @param htOnTheFlyParams
	 * @return
	 */
	private Vector resolveMappingNames(Vector vec, Hashtable htDynamicSummary, Vector pLink, Hashtable htOnTheFlyFlms, Hashtable htRptUFlms, Hashtable<String, JetUFormula> htRefDymSumFormulas, Hashtable<String, JetUParameter> htOnTheFlyParams) {
		// Only plain field names remain in the result. Parameter links, on-the-fly parameters and
		// formulas, and report formulas are left out because they are not columns of the query.
		Vector ret = new Vector();
		for (int i = 0; i < vec.size(); i++) {
			String mappingName = (String) vec.elementAt(i);

			// running total: NAME#_#...
			if(htRefDymSumFormulas != null) {
				// A running-total name has the form NAME#_#..., and the marker must come after at
				// least one character. A registered formula maps it to its upper-case resource
				// name; otherwise the part before the marker is kept, so "AMT#_#X" becomes "AMT".
				int runColNameIndex = mappingName.indexOf("#_#");
				if (runColNameIndex > 0) {
					JetUFormula uFml = htRefDymSumFormulas.get(mappingName);				
					if(uFml != null)
						mappingName = uFml.getResourceName().toUpperCase();
					else
						mappingName = mappingName.substring(0, runColNameIndex);
				}
			}
			
			// dynamic summary: NAME@_@...
			if (htDynamicSummary != null) {
				// This check sees the name as rewritten by the running-total step above, so the
				// order of the two steps matters.
				int runColNameIndex =
					mappingName.indexOf("@_@");
				// A dynamic-summary suffix is stripped only when the full name is a key in the
				// table. A name ending in a BLNode entry is dropped entirely, because a
				// business-logic node is not a query field.
				if (runColNameIndex > 0
					&& htDynamicSummary.containsKey(mappingName)) {
					Object o = htDynamicSummary.get(mappingName);
					if (o instanceof BLNode)
						continue;
					else
						mappingName =
							mappingName.substring(0, runColNameIndex);
				}
			}
			
			// parameter link
			if(pLink != null && pLink.contains(mappingName)) 
				continue;
			
			// on-the-fly parameters and formulas
			if((htOnTheFlyParams != null && mappingName != null && htOnTheFlyParams.containsKey(mappingName))
				||(htOnTheFlyFlms != null && mappingName != null && htOnTheFlyFlms.containsKey(mappingName))) {
				continue;
			}

			// report formulas
			if(htRptUFlms != null && mappingName != null) {
				String key = null;
				boolean find = false;
				// A report formula matches either on its full key or on the key's part before
				// "#_#". So a key "TOTAL#_#1" also excludes the mapping name "TOTAL".
				Enumeration e = htRptUFlms.keys();
				while(e.hasMoreElements()) {
					key = (String)e.nextElement();
					if(key.equals(mappingName)) {
						find = true;
						break;
					} else {
						int dex = key.indexOf("#_#");
						if (dex != -1 && mappingName.equals(key.subSequence(0, dex))) {
							find = true;
							break;
						}
					}
				}
				if(find)
					continue;
			}

			// Duplicates are kept out, so each remaining field is checked against the query once.
			if (mappingName != null && !ret.contains(mappingName))
				ret.addElement(mappingName);
		}
		return ret;
	}
	
	/**
	 * get jetrptobjects field names that can not be fetched from database
	 * @param rptDataContainer
	 * @return
	 */
	protected Vector getDeniedFieldNames(IDataContainer rptDataContainer)	{
		Vector allFlds = new Vector();
		TreeIterater iterater = new TreeIterater(rptDataContainer, false);
		JetObject o;
		while ((o = (JetObject)iterater.next()) != null){
			String mappingName = null;
			if(o instanceof JetRptParameterField){
				JetRptParameterField paramfld = (JetRptParameterField)o;
				mappingName = paramfld.sNParameter;
			}else if(o instanceof JetRptDBField){
				JetRptDBField dbfld = (JetRptDBField)o;
				mappingName = dbfld.sNColumnName;
			}else if (o instanceof JetRptArea){
				// add area name
				JetRptArea area = (JetRptArea) o;
				// Each area property that is driven by another object contributes that object's
				// name.
				if (area.name.isChangeByOther()){
					mappingName = area.name.getChangeByObjectName();
					ReportTools.addMappingNames(allFlds, mappingName);
				}
				if (area.boundaryColor.isChangeByOther()){
					mappingName = area.boundaryColor.getChangeByObjectName();
					ReportTools.addMappingNames(allFlds, mappingName);
				}
				if (area.fillColor.isChangeByOther()){
					mappingName = area.fillColor.getChangeByObjectName();
					ReportTools.addMappingNames(allFlds, mappingName);
				}
			}else if ((Object) o instanceof JHyperLinkTmpl){
				// add displayValue
				JHyperLinkTmpl hlt = (JHyperLinkTmpl)(Object)o;
				if (hlt.displayValue.isChangeByOther()) {
					// The display value is upper-cased and trimmed. An empty result adds nothing
					// new, although the last mapping name found stays null.
					String display = hlt.displayValue.getChangeByObjectName().toUpperCase().trim();
					if (display.length() > 0)
						mappingName = display;
				}
			}else if (o instanceof JetRptGroupPanel) {
				// group area
				JetRptGroupPanel grp =(JetRptGroupPanel) o;
				// Group names are upper-cased like the other mapping names.
				mappingName = grp.sNGroupBy.toUpperCase();
			}
			ReportTools.addMappingNames(allFlds, mappingName);
		}

		String mappingName =null;
		if (rptDataContainer instanceof JetRptChartPlatform) {
				JetRptChartPlatform chartPlat = (JetRptChartPlatform)rptDataContainer;
				// series axis value
				String[] mappingNames = chartPlat.getMappingNames();
				if (mappingNames != null) {
					for (int i=0; i<mappingNames.length; i++) 
						 ReportTools.addMappingNames(allFlds, mappingNames[i].toUpperCase());
				}
		} else if (rptDataContainer instanceof JetRptCTCrossTab) {
			JetRptCTCrossTab cross = (JetRptCTCrossTab) rptDataContainer;
			Vector children = cross.getChildren();
			for (int i=0; i<children.size(); i++) {
				JetObject child = (JetObject) children.elementAt(i);
				if (child instanceof JetRptCTParallelGroup) {
					// mapping names for column headers
					JetRptCTParallelGroup pg = (JetRptCTParallelGroup) child;
					Vector<JetObject> pgChildren = pg.getChildren();
					for (JetObject headField : pgChildren) {
						if (headField instanceof JetRptCTHdDBField) {						
							mappingName = ((JetRptCTHdDBField) headField).columnName.get();						
							ReportTools.addMappingNames(allFlds, mappingName);
						}
					}
				}
				else if (child instanceof JetRptCTSummaryArea ){
					JetRptCTSummaryArea summaryArea = (JetRptCTSummaryArea) child;
					Vector children_sma = summaryArea.getChildren();
					for (int j=0;j<children_sma.size();j++){
						Object obj_sma =  children_sma.get(j);
						if (obj_sma instanceof JetRptCTAggField){
							JetRptCTAggField aggFld = (JetRptCTAggField) obj_sma;
							// Use type 2 resolves the field through the cross-tab formula found by
							// display name, and use type 0 takes the column name directly.
							if (aggFld.getUseTypeValue() == 2) {
								ResourceLocator r = new ResourceLocator(rptEngineEnv.getUniverse(), cross);																						
								JetRptAbstractFormula ctf = r.getRptCTFormulaByDisplayName(aggFld.getUsedCTFName());
								mappingName = ctf.getMappingName();						
							}
							else if (aggFld.getUseTypeValue() == 0) 
								mappingName = aggFld.columnName.get();							
							
						}
						ReportTools.addMappingNames(allFlds, mappingName);
					}
				}
			}
		}
		return allFlds;
	}

	/**
	 * @see EngineInitializer#getSqlStatement()
	 */
	public String getSqlStatement() throws JRStopEngineException {
		return "";
	}

	/**
	 * get an available parameter.
	 * return null for no available parameter found.
	 * @param name name of the parameter
	 */
	public ParamDesc getParameter(String name){
		ParamDesc ret = null;
		Hashtable paramsBuff = rptEngineEnv.getParameters();
		if(paramsBuff != null && name != null){
			// Parameters are stored under upper-case names, so the lookup is case-insensitive. A
			// null name or an absent table yields null.
			ret = (ParamDesc)paramsBuff.get(name.toUpperCase());
		}
		return ret;
	}

	protected JetRptSystemVariable sysVariable = new JetRptSystemVariable();
	/**
	 * @see EngineInitializer#getSystemVariable()
	 */
	public JetRptSystemVariable getSystemVariable(){
		return sysVariable;
	}

	/**
	 * @see EngineInitializer#setUserName(String)
	 */
	public void setUserName(String name){
		sysVariable.setUserName(name);
	}

	/**
	 * @see EngineInitializer#getUserName()
	 */
	public String getUserName(){
		JRptSetEngine rptSetEngine = getRptSetEngine();		
		return rptSetEngine.getUserName();
	}

	public Date getModifiedDate(){
		JRptSetEngine rptSetEngine = getRptSetEngine();
		return rptSetEngine.getModifyDate();
	}

	/**
	 * @see jet.rptengine.EngineInitializer#getSubRptParams()
	 */
	public Hashtable<String, List<String>> getSubRptParams() {
		// The sub-report accessors require rptViewCenter to be set.
		return rptViewCenter.getSubRptParamInfo().getSubRptParams();
	}

	/**
	 * @see jet.rptengine.EngineInitializer#getSubRptLinkParams()
	 */
   public List<String> getSubRptLinkParams() {
	  return rptViewCenter.getSubRptParamInfo().getSubRptLinkParams();
   }

	/**
	 * @see jet.rptengine.EngineInitializer#getSubRptReturnValues()
	 */
   public List<String> getSubRptReturnValues() {
	  return rptViewCenter.getSubRptParamInfo().getSubRptReturnValues();
   }

	/**
	 * @see jet.rptengine.EngineInitializer#getSubRptAvlGrp()
	 */
   public Hashtable getSubRptAvlGrp() {
	  return rptViewCenter.getSubRptParamInfo().getSubRptAvlGrp();
   }

	/**
	 * @see jet.rptengine.EngineInitializer#getParamToSubRpt()
	 */
  public Hashtable getParamToSubRpt() {
	  return rptViewCenter.getSubRptParamInfo().getParamToSubRpt();
  }

	/**
	 * @see jet.rptengine.EngineInitializer#getSubRptImpParmVal()
	 */
	public Hashtable getSubRptImpParmVal() {
		return rptViewCenter.getSubRptParamInfo().getSubRptImpParmVal();
	}

 	private Hashtable getSubRptAutoParams() {
 		return rptViewCenter.getSubRptParamInfo().getSubRptParmLAuto();
  	}
	/**
	 * @see jet.rptengine.EngineInitializer#getGroupParams()
	 */
	public Vector getGroupParams() {
   	return rptViewCenter.getGroupParams();
	}
    
	/*************************************************
	Functions
	*************************************************/		
	public void setStart(long start){
		estart = start;
	}

	public void setID(int id){
		this.id = id;
	}

	public int getID(){
		return id;
	}

	/**
	 *@see java.lang.Object#toString()
	 **/
	@Override
	public String toString(){
		// The id is appended so that engine instances can be told apart in logs.
		return super.toString() + '@' + id;
	}

	public String getRptPath() {
		return getReportSetCenter().getRptSet().getPath();
	}

	/*
	 * set report path
	 * 
	 */
	public void setRptPath(String reportPath) {
		this.rptPath = reportPath;
	}

	/*
	 * To judge the data container can get query for self
	 */
	public boolean canGetQueryForSelf(IDataContainer rptDataContainer) {
		boolean ret   = false;
		ret   = rptViewCenter.containDataContainer(rptDataContainer.getInstName());
		return ret;
	}

	//whether to modify the info collection
	boolean checkDataContainerNode(IDataContainer rptDataContainer, boolean bAction, boolean bCheck){
		boolean ret = false;
		if(rptDataContainer != null) {
			// Returns true, meaning the container keeps its own info collection, when it does not
			// inherit real data or when it is a data-container node that cannot merge into its
			// parent. A null container yields false.
			if (!ReportTools.isRealDataInherit(rptDataContainer))
				ret = true;
			else if (EngineTools.isDCNode((JetObject)rptDataContainer))// data container node
				ret = !canMergeInfoIntoParent(rptDataContainer, bAction, bCheck, true);
		}
		return ret;
	}

	private boolean canMergeInfoIntoParent(IDataContainer rptDataContainer, boolean bAction, boolean bCheck, boolean dataInherit)	{
		long begin = 0L;
		long curTime = 0L;
		// The start time is taken only when level-5 tracing is on, and the elapsed time is
		// reported only under the same condition.
		if(JRLog.isTrace(5)) 
			begin = System.currentTimeMillis();
		boolean ret = false;
		if(dataInherit) {
			// Paragraphs and tabulars always merge. Maps and multi-value containers merge only
			// when they have no filter or action filter, and a map must also be able to share
			// group info. Any other type, or dataInherit false, yields false.
			if ((rptDataContainer instanceof JetRptParagraph) || (rptDataContainer instanceof JetRptTabular)){
				ret = true;
			}
			else if ((rptDataContainer instanceof JetRptMap) || (rptDataContainer instanceof JetRptMultiValueContainer)){
				if(!hasFilterInfo(rptDataContainer) && !hasActionFilterInfo(rptDataContainer, bAction)){
					if (rptDataContainer instanceof JetRptMap){				
						if(canMapShareGroupInfo((JetRptMap)rptDataContainer))
							ret = true;								
						else
							ret = false;
					}
					else
						ret = true;
				} else
					ret = false;
			}
			else if (rptDataContainer instanceof JetRptChartPlatform){
				JetRptChartPlatform chart = (JetRptChartPlatform)rptDataContainer;			
				Vector vecGroupPanels = new Vector();
				// These chart kinds never merge into the parent: org, heat map, range-group,
				// charts without an overall series, and on-demand reports that have a running
				// total.
				if (chart.getDefinition().isORGChart() || 
					chart.getDefinition().isHeatMapChart() ||
					(rptEngineEnv.isOnDemandReport() && hasRunningTotal(chart)) ||
					!chart.overallSeries.get() ||
					EngineTools.isRangeGroupChart(chart))
					ret = false;
				else {
 					// Group panels are recorded in chartGroupPanels only when bCheck is false. A
 					// check-only pass therefore leaves no side effect.
 					if(!canChartShareGroupInfo(chart, vecGroupPanels)) {
						if(vecGroupPanels.size() > 0 && !bCheck)
							chartGroupPanels.put(chart.getInstName(), vecGroupPanels);
 						ret = false;//can't share info for some group panels
 					}
	 				else if(chart.getDefinition().isMotionChart() || hasFilterInfo(rptDataContainer) || hasActionFilterInfo(rptDataContainer, bAction)) {
						if(vecGroupPanels.size() > 0 && !bCheck)
							chartGroupPanels.put(chart.getInstName(), vecGroupPanels);
 						ret = false;
	 				}
	 				else// can merge into default container
	 					ret = true;
				}
			} 
		}
		
		if(JRLog.isTrace(5)) {
			curTime = System.currentTimeMillis();
			String name = name(); 
			JRLog.trace(5, name + " JEngineInitializer.canMergeInfoIntoParent is " + ret +", ( " + EngineTools.printContainerInfor(rptDataContainer) + ", bAction = " + bAction + ", bCheck = " + bCheck + " ),  [ELAPSED]: " + new Long(curTime - begin).toString() + " ms");
		}
		return ret;
	}

	private Hashtable chartGroupPanels = new Hashtable();

}
