package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.formula.FormulaInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RuntimeColNamePositionInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerParseRunInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.pub.VCTInfo;
import jet.rptservice.util.DataContainerRunInfoCollectTool;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ResourceLocator;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;

public class JEngineInitializer implements EngineInitializer,RecordLocation{
	
	protected JetRptReport rptReport;
	
	protected Hashtable<String,String> paramInSubSec = new Hashtable<String,String>();
	
	//property value for compress engine output result
	private boolean compressIfNoRecord;

    protected ReportViewCenter rptViewCenter;


    protected ReportEngineEnvImpl rptEngineEnv = null;


	/**
	 * Registers the container as a node under its parent and builds its ContainerInfo. All
	 * settings come from the direct and full info. containerDirectInfo must not be null.
	 */
	private void buildContainerTemplateInfo(IDataContainer parentContainer, IDataContainer container,DataContainerDirectInfo containerDirectInfo,DataContainerFullInfo containerFullInfo)throws JRScheduleException{

		// The trace message is built only when trace level 5 is enabled.
		if(JRLog.isTrace(5)){
			JRLog.trace(5,name()+"  createContainerTemplateInfo(...) begin... container is :"+EngineTools.printContainerInfor(container)+" ; parentContainer is :"+EngineTools.printContainerInfor(parentContainer));
		}		

		//replace an existing entry for this container
		if(rptViewCenter.containDataContainer(container.getInstName())){
				rptViewCenter.removeDataContainer(container.getInstName());
		}
        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
		// A null parent attaches the node under the root container name.
		DataContainerNode dcNode =  rptViewCenter.addDataContainerNode(
                        (parentContainer == null ? rptViewCenter.getRootDataContainerName() : parentContainer.getInstName()), container.getInstName());
		dcNode.setDataSet(dataSet);
		
		ContainerInfo containerInfo = new ContainerInfo(container);

		if(JRLog.isTrace(5)){
			String name = name();
			JRLog.trace(5,name+" JEngineInitializer.buildContainerTemplateInfo: setContainerInfo into rptViewCenter... for"+EngineTools.printContainerInfor(container));
		}
		// The ContainerInfo is registered before any of its fields are filled in.
		rptViewCenter.setContainerInfo(container.getInstName(), containerInfo);
		
		if(containerDirectInfo != null){
			//init isUnderDetailPanelSupressedTrue
			containerInfo.setBUnderDetailPanelSupressedTrue(containerDirectInfo.isUnderDetailPanelSupressedTrue());
			//assign value to ContainerInfo attributes
			containerInfo.dataSourceName = containerDirectInfo.getDataSourceName();
                containerInfo.uQueryName =  containerDirectInfo.getQueryName();
			containerInfo.blName = containerDirectInfo.getBLName();
			containerInfo.setDataSetType(containerDirectInfo.getDataSetType());
			containerInfo.setDataResourceType(containerDirectInfo.getScopeType());
			
			if (containerInfo.dataSourceName != null){
				loadJavaFormulaClasses(containerInfo);
				// On-the-fly formulas are compiled only for resource type 2, and only when a data
				// source name is set.
				if (containerInfo.getDataResourceType() == 2) {
					dataSet.getQueryInfo();
                    OnTheFlyFormulaMeasureLogic onTheFlyFLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
                    Scope scope = getScope(rptReport,rptEngineEnv.getUniverse(),containerInfo);
                    onTheFlyFLogic.compileOnTheFlyFormulas(
                             scope, false , rptEngineEnv.getResourceStore());
				}
			}
					
			containerInfo.parentContainer = parentContainer;
			
			Vector subRptInstNames = containerDirectInfo.getSubRptInstNames();
			if(subRptInstNames!=null)
			{
				// Vector.clone is shallow: the vector is copied but its elements are shared.
				containerInfo.setSubRptInstNames((Vector)subRptInstNames.clone());
			}
			
			Vector subCols = containerDirectInfo.getDataContainerLinks();
			if(subCols != null){
					
				containerInfo.setDataContainerLinks((Vector)subCols.clone());
			}
			
			// This list must not be null. Names already present are skipped, so each name appears
			// once in first-seen order.
			List<String> dcs = containerDirectInfo.getIncludingDC();
			for(String dc:dcs) {
				if(!containerInfo.includingDC.contains(dc)) containerInfo.includingDC.add(dc);
			}
			
			
			
			// From here on containerFullInfo must not be null, because it is dereferenced without
			// a check.
			Hashtable<String,RuntimeColNamePositionInfo> htDyFmlPositonInfos =containerFullInfo.getDyFmlPostionInfos();
			
			if(htDyFmlPositonInfos!=null)
			{
				containerInfo.setDyFmlPostionInfos((Hashtable)htDyFmlPositonInfos.clone());
			}
			
			
			//force dynamic formulas
			Vector<String> vecForceDynamicFmls = containerFullInfo.getForceDynamicFmls();
			if(vecForceDynamicFmls!=null)
			{
				for(String name:vecForceDynamicFmls) {
					containerInfo.addForceDynamicFml(name);
				}
			}
			
			Hashtable htDynamicSummarys = containerFullInfo.getDynamicSummarys();
			
			if(htDynamicSummarys!=null)
			{
				containerInfo.setHtDynamicSummary((Hashtable)htDynamicSummarys.clone());
			}
			
			Vector groupParams= containerFullInfo.getGroupParams();
			if(groupParams!=null)
			{
				containerInfo.groupParams = (Vector)groupParams.clone();
			}
			
			// These three mapping-name getters must return non-null collections.
			for(String name:containerFullInfo.getMappingNamesForCanPushAgg()) {
				containerInfo.addMappingFlds_pushAgg(name);
			}
			for(String name:containerFullInfo.getMappingNamesForOSF()) {
				containerInfo.addMappingFlds_OSF(name);
			}
			for(int i=0;i<containerFullInfo.getMappingFlds().size();i++){
				String name=(String)(containerFullInfo.getMappingFlds().elementAt(i));
				containerInfo.addMappingFlds(name);
			}
			
			Hashtable formulaToSecInstName = containerFullInfo.getFormulaToSecInstName();
			
			if(formulaToSecInstName!=null)
			{
				containerInfo.setFormulaToSecInstName((Hashtable)formulaToSecInstName.clone());
			}
			
			Vector pNameInParamLink = containerDirectInfo.getPNameInParamLink();
			if(pNameInParamLink!=null)
			{
				
				containerInfo.pNameInParamLink=(Vector)pNameInParamLink.clone();
				
			}

			
			//cross tab row/col sort by
			Hashtable<Integer, Vector<String>> htCrosstabColSortBys = containerFullInfo.getCrossTablColSortBys();
			if(htCrosstabColSortBys!=null)
			{
				
				containerInfo.setCrossTablColSortBys((Hashtable)htCrosstabColSortBys.clone());
				
			}
			
			Hashtable<Integer,Vector<String>> htCrosstabRowSortBys = containerFullInfo.getCrossTablRowSortBys();
			if(htCrosstabRowSortBys!=null)
			{
				
				containerInfo.setCrossTablRowSortBys((Hashtable)htCrosstabRowSortBys.clone());
				
			}
			
			DataContainerRunInfoCollectTool dcRunInfoTool = new DataContainerRunInfoCollectTool(
                    rptEngineEnv.getUniverse());

			DataContainerParseRunInfo containerParseRunInfo = dcRunInfoTool.ParseRunInfo(
                     rptReport,container,containerDirectInfo,containerFullInfo);
			
			containerInfo.setVUTF8Col(containerParseRunInfo.getVUTF8Col());
			
			//assign value to ContainerInfo attributes of group info
			containerInfo.setGroupInfos(containerParseRunInfo.getGroupInfos());
				
			//assign value to ContainerInfo attributes of field summary info
			containerInfo.setFldSummaryInfo(containerParseRunInfo.getFldSummaryInfo());
				
			//assign value to ContainerInfo attributes of chart summary info
			containerInfo.setChartSummaryInfo(containerParseRunInfo.getChartSummaryInfo());
			
			containerInfo.setRuntimeColsNamesBeforeFilter_parse(containerParseRunInfo.getRuntimeColsNamesBeforeFilter_parse());
			
			Hashtable speKeys = containerFullInfo.getSpeKeyToRuntimeColNames();
			// speKeys must not be null. A missing key passes a null column name through to
			// setOrgChartNodeName.
			String strRunTimeParentColName =(String)speKeys.get(DataContainerDirectInfo.CHART_ORG_PARENT_COLNAME);
			String strRunTimeChildColName = (String)speKeys.get(DataContainerDirectInfo.CHART_ORG_CHILD_COLNAME);
			containerInfo.setOrgChartNodeName(strRunTimeParentColName, strRunTimeChildColName);
			
			
			Hashtable fmlWithoutSecInstName = containerFullInfo.getFmlWithoutSecInstName();
			Hashtable fmlWithoutSec = null;
			if(fmlWithoutSecInstName!=null)
			{
                Hashtable<String, GroupStructionInfo> groupInfos = containerParseRunInfo.getGroupInfos();
				// The uncloned position table is passed and may be null.
				fmlWithoutSec = EngineTools.getFmlWithoutSecInfo(container, fmlWithoutSecInstName, groupInfos, htDyFmlPositonInfos);
			}
			// This is assigned even when it is null, so any earlier value is cleared when the full
			// info has no such map.
			containerInfo.fmlWithoutSec = fmlWithoutSec;
			containerInfo.bParallel = containerDirectInfo.isParallel();
			containerInfo.setFilterContainer(containerDirectInfo.getFilterContainer());
			
			Hashtable htNameToRptUFmls = containerFullInfo.getRptUFmls();
			if(htNameToRptUFmls!=null){
				containerInfo.rptUFmls = (Hashtable)htNameToRptUFmls.clone();
			}
			
			Hashtable<String, JetUFormula> allDymSumFormulas = containerFullInfo.getRefDymSumFormulaRuntimeNameWithEntity();//keyed by runtime name
			if (allDymSumFormulas != null){
				Enumeration e = allDymSumFormulas.keys();
				while(e.hasMoreElements()){
					String name= (String)e.nextElement();
					JetUFormula uFml = allDymSumFormulas.get(name);
					containerInfo.addRefDynamicSummaryFormula(name,uFml);
				}				
			}
			
			Vector<String> allRefDymSumFormulaRuntimeColumnNames = containerFullInfo.getAllRefDymSumFormulaRuntimeColumnNames();
			if (allRefDymSumFormulaRuntimeColumnNames != null){
				for(String name:allRefDymSumFormulaRuntimeColumnNames) {
				    containerInfo.addRefDymSumFormulaRuntimeColumnName(name);
				}
			}
			
			Vector<String> paramsHasDataProvider = containerDirectInfo.getParamsHasDataProvider();
			// This vector must not be null.
			for(String pName :paramsHasDataProvider){
				containerInfo.addparamsHasDataProvider(pName);
			}
			
			containerInfo.setHasSpecFldsForTotal(containerDirectInfo.hasSpecFldsForTotal());
            
            Hashtable formulaToBreakContainerInstName = containerFullInfo.getFormulaToBreakContainerInstName();
            if(formulaToBreakContainerInstName != null)
            {
                containerInfo.setFormulaToBreakContainerInstName((Hashtable)formulaToBreakContainerInstName.clone());
            }
			
			Vector<String> vecEnhanceMeasure = containerFullInfo.getEnhanceMeasure();
			if(vecEnhanceMeasure!=null)
			{
				for(String name:vecEnhanceMeasure) {
				    containerInfo.addEnhanceMeasure(name);
				}
			}
			
			//cross tab formulas
			Hashtable<String,Vector<String>[]> htFieldToCrosstabFormula = containerDirectInfo.getFieldToCrosstabFormula();
			if(htFieldToCrosstabFormula!=null){
				Enumeration e = htFieldToCrosstabFormula.keys();
				while(e.hasMoreElements()){
					String key= (String)e.nextElement();
					Vector<String>[] ctfs = htFieldToCrosstabFormula.get(key);
					if(ctfs != null){
						// The array position c is passed on as the formula type.
						for(int c=0;c<ctfs.length;c++){
							for(String name:ctfs[c]) {
							    containerInfo.addCrosstabFormula(key, name, c);
							}
						}
					}
				}
				
			}
			
			// Copies the grid using the first row's length for every row, so rows are assumed
			// equal in length. With 3 column groups and a first row of 2, the copy is 3x2: a
			// longer later row is cut to 2, and a shorter one throws
			// ArrayIndexOutOfBoundsException. Null cells stay null, and each cell Vector is a
			// shallow clone.
			Vector<String>[][] allCrosstabFormulas = containerFullInfo.getAllCrosstabFormulas();
			if(allCrosstabFormulas != null){
				int colGCount = allCrosstabFormulas.length;
				// An empty outer array gives a 0x0 copy instead of failing on index 0.
				int rowGCount = allCrosstabFormulas.length >0?allCrosstabFormulas[0].length:0;
				Vector<String>[][] allCrosstabFormulas_new = new Vector[colGCount][rowGCount];
				for(int i=0;i< colGCount;i++){
					for(int j=0;j< rowGCount;j++){
						if(allCrosstabFormulas[i][j] != null)
							allCrosstabFormulas_new[i][j] = (Vector<String>)allCrosstabFormulas[i][j].clone();
					}
				}
					
				containerInfo.setAllCrosstabFormulas(allCrosstabFormulas_new);
			}
			
			// Same copy rule as the crosstab formula grid above: the first row's length sets the
			// width of every row.
			Vector<String>[][] normulaFmls_subCrosstab = containerFullInfo.getNormalFmlsForSubCT();
			if(normulaFmls_subCrosstab != null){
				int colGCount = normulaFmls_subCrosstab.length;
				int rowGCount = normulaFmls_subCrosstab.length >0?normulaFmls_subCrosstab[0].length:0;
				Vector<String>[][] normulaFmls_subCrosstab_new = new Vector[colGCount][rowGCount];
				for(int i=0;i< colGCount;i++){
					for(int j=0;j< rowGCount;j++){
						if(normulaFmls_subCrosstab[i][j] != null)
							normulaFmls_subCrosstab_new[i][j] = (Vector)normulaFmls_subCrosstab[i][j].clone();
					}
				}
					
				containerInfo.setNormalFmlsForSubCT(normulaFmls_subCrosstab_new);
			}
			
			//copy display name and run time name from container full info to container info
			Hashtable<String,String> htCTFMapDisplayNameWithRuntimeColName_ori = containerFullInfo.getCTFMapDisplayNameWithRuntimeColName();
			Hashtable<String,String> htCTFMapDisplayNameWithRuntimeColName = containerInfo.getCTFMapDisplayNameWithRuntimeColName();
			if(htCTFMapDisplayNameWithRuntimeColName_ori!=null){
				Enumeration e = htCTFMapDisplayNameWithRuntimeColName_ori.keys();
				while(e.hasMoreElements()){
					String key= (String)e.nextElement();
					String runName = htCTFMapDisplayNameWithRuntimeColName_ori.get(key);
					// Entries are merged into the map ContainerInfo already holds, and a key that
					// already exists gets the new runtime name.
					htCTFMapDisplayNameWithRuntimeColName.put(key, runName);
				}
			}

			
			Vector<QueryInfo> qInfos = containerDirectInfo.getOtherQueryInfos();
			if(qInfos != null)
				containerInfo.setOtherQueryInfos((Vector)qInfos.clone());

			//sort by
			Hashtable<String,Hashtable<String,String>> runtimeSortFlds = containerFullInfo.getRunTimeSortByFields();
			if(runtimeSortFlds != null){
				Enumeration e = runtimeSortFlds.keys();
				while(e.hasMoreElements()){
					String key= (String)e.nextElement();
					Hashtable<String,String> map = runtimeSortFlds.get(key);
					// Each per-key map is cloned, so later changes to the source tables do not
					// reach ContainerInfo.
					containerInfo.setRunTimeSotByFields(key, (Hashtable)map.clone());
				}
			}
			
			//range group flag
			containerInfo.setRangeGroupEnable(containerDirectInfo.isRangeGroupEnable());
		}else{
			// By this point the node and an empty ContainerInfo are already registered under the
			// instance name, so they stay in rptViewCenter when this exception is thrown.
			throw new JRScheduleException(225035,
                    new String[]{container.getInstName(), "The input containerDirectInfo can not null."}, null);
		}
		
		if(JRLog.isTrace(5)){
			JRLog.trace(5,name()+"  createContainerTemplateInfo(...) end. container is :"+EngineTools.printContainerInfor(container)+" ; parentContainer is :"+EngineTools.printContainerInfor(parentContainer));
		}		
		
	}
	
	public boolean isCompressNoRecord() {
		return compressIfNoRecord;
	}
	
	/**
	 * Returns the live table rather than a copy, so changes made by callers are seen here.
	 */
	public Hashtable<String, String> getParamInSubSec(){
		return paramInSubSec;
	}

	
	/** whether use cacheValue or not for the specified field,
	 * Only used to handle the different behavior of cacheValue attribute.
	 *
	 */
	protected boolean isNoCacheValue (JetRptDBField dbfield) {
		boolean ret = false;
		boolean bCanBeRecycled = false;
		// 1. cached field in a detail panel: check whether the panel can be recycled
	    if(dbfield.cacheValue.get() && dbfield.getParent() instanceof JetRptDetailPanel) {
	    	if(dbfield.getParent() != null && dbfield.getParent() instanceof JetRptDetailPanel){
				JetRptDetailPanel detail = (JetRptDetailPanel)dbfield.getParent();
				if(!detail.isRefreshed()){
					DSObjectRecycler.setRecycleStatus(detail);
					detail.setRefreshed(true);
				}
				bCanBeRecycled = detail.canBeRecycled();
			}
	    }
	    
	    // when noCacheValue is true or field format is customized
	    // 2. customized fmt in db field object should not be recycled or reuse
		// 3. no_cache should not be recycled or reuse
		if(bCanBeRecycled || isNoCacheValueFromProperty(dbfield)) ret = true;
	
		return ret;
	}

	/**
	 * Check if the db field is noCacheValue as the specified. 
	 * Pure static: won't make any change to properties of db field
	 */
	
	protected boolean isNoCacheValueFromProperty(JetRptDBField dbfield) {
		boolean bNoCacheValue = false;
		
		// Either caching is turned off or the field has a customized format. Nothing on the field
		// is changed.
		if(!dbfield.cacheValue.get() || dbfield.bFFormat){
			bNoCacheValue = true;
		}
		return bNoCacheValue;	
	}
	
	/**
	 * Stops at the first indexed field that is a running total. It returns false when the chart
	 * has no indexed fields. Only the chart's own instance name is passed as a data container
	 * name.
	 */
	private boolean hasRunningTotal(JetRptChartPlatform chart){
		boolean bBL = chart.isBVData.get();

		ChartDefinition def = chart.getChartDefinition();
		def.getSeries();
		def.getCategory();
		String [] field = def.getIndexedFieldNames();
		
		JetRptDataSet dataSet =  (JetRptDataSet)ReportTools.getDataSet(chart);
		List<String> dcNames = new ArrayList<String>();
        dcNames.add(chart.getInstName());
		for(String name:field){
			if(EngineTools.isRunningTotal(rptEngineEnv.getUniverse(),dataSet.getQueryInfo(), name, bBL, 
                rptReport, dcNames)) return true;
		}
		return false;
	}
	

	private void buildVCTInfo(JetRptVCTObject vct,ContainerInfo containerInfo){
        
        Scope scope = getScope(rptReport,rptEngineEnv.getUniverse(),containerInfo);
	    VCTInfo vctInfo = EngineTools.createVCTEdgeInfo(vct,
                scope,getReportViewCenter());
	    containerInfo.setVCTInfo(vctInfo);
	}
	/**
	 * The display name is upper-cased before lookup and registration. Referenced crosstab formulas
	 * are resolved first, with type OTHER, and referenced fields are resolved as mapping fields.
	 * Only then is this formula recorded under the object's instance name. Returns the formula's
	 * runtime column name. Throws UserException when the name is not found or the formula did not
	 * parse.
	 */
	private String resolveCrosstabFormula(JetObject object,JetRptCTCrossTab crosstab,ContainerInfo containerInfo,String ctfDispName,
            String pName, SourceDesc sourceDesc, int type)throws UserException{
		
		JetUUniverse universe = rptEngineEnv.getUniverse();
		
		ResourceLocator rl = new ResourceLocator(universe,crosstab);
		String ctfName = ctfDispName.toUpperCase();
		JetRptAbstractFormula f = rl.getRptCTFormulaByDisplayName(ctfName);
		if(f == null)
			throw new UserException(new Exception("Crosstab Formula " + ctfDispName + " not found."));
		JetUFormula uf = f.getJetUFormula();
		FormulaInfo formulainfo = uf.formulainfo;
		if(formulainfo.parseOK){
			// Element 0 holds referenced crosstab formulas and element 2 holds referenced fields.
			Vector v = rl.parseCrosstabFormula(f);
			Vector otherCtf = (Vector)v.get(0);
			Vector measures = (Vector)v.get(1);
			Vector otherFld= (Vector)v.get(2);
			
			for(int i=0;i<otherCtf.size();i++){
				String ctfname = (String)otherCtf.get(i);
				JetRptAbstractFormula ctf = rl.getRptCTFormulaByMappingName(ctfname);
				resolveCrosstabFormula(object,crosstab,containerInfo,ctf.getDisplayName(), pName, sourceDesc,EngineConstantDef.Type_OTHER);
			}
			for(int i=0;i<otherFld.size();i++){
				String mappName = (String)otherFld.elementAt(i);
				resolveMappingFld(object,mappName,
                        containerInfo,false,pName,new SourceDesc(false,sourceDesc.isUnderDetailPanelSupressedTrue()),containerInfo.getParseMappingFlds());
			}
			containerInfo.addCrosstabFormula(object.getInstName(), ctfName,type);
			// The first two entries index the two dimensions of the sub-crosstab formula table.
			int[] ctGIndexs = EngineTools.getCrosstabSubGroupIndex(object);
			containerInfo.addAllCrosstabFormulasForSubCT(ctGIndexs[0], ctGIndexs[1], ctfName);
			
			String strRunTimeColName = uf.name.get();		
			return strRunTimeColName;
		}
		throw new UserException(new FormulaHasGrammarError("Crosstab Formula " + ctfDispName + " "));
		
	}
	
	/**
     * Check if the passing mapping name information can be matched with the exist mapping name data field of the data container.
	 */
	private boolean checkMappingNames(ContainerInfo containerInfo,Vector vecCheckNames) {
		// Returns true for a null or empty list. CannotFindQuery, InvalidEntityException and
		// JRScheduleException are logged at error level 3 and give false. Any other exception
		// propagates.
		boolean isOK = true;
		//check for mapping name exists.
		if (vecCheckNames != null && vecCheckNames.size() > 0)
		{
			Exception checkExcep = null;
			try{
				JetRptDataSet dataSet =  (JetRptDataSet)ReportTools.getDataSet((JetRptObject)containerInfo.container);
				// A missing data set is raised as error 225018 and caught just below, so the
				// caller sees false, not an exception.
				if (dataSet == null)
					throw new JRScheduleException(225018,
                            new String[]{containerInfo.container.getInstName(), "mappingNames: " + vecCheckNames}, null);
				
				checkMappingFields((DataSet)dataSet,vecCheckNames);
			}catch (CannotFindQuery e){
				checkExcep = e;
			}catch (InvalidEntityException e){
				checkExcep = e;
			}catch(JRScheduleException e){
				checkExcep = e;
			}
			
			if (checkExcep != null)
			{
				isOK = false;
				if(JRLog.isError(3)){
					JRLog.error(3,name() + " Deal with mappingName information on DataContainer ["+containerInfo.container.getInstName()+"] error ! " + vecCheckNames + " Error: " + checkExcep.getMessage());
				}
			}
		}
		return isOK;
	}	
}
