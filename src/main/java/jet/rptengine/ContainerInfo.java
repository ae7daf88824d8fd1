/*
 * Holds the engine's working state for one data container. Values gathered while parsing, such as
 * mapping field name lists, denied fields, filters, group infos, crosstab formula tables and
 * sort-by maps, live directly in fields. Run-scoped values are forwarded to a ContainerRuntimeInfo
 * reached through runInfo. The add methods for name lists store names upper-cased and skip
 * duplicates. Static helpers dump queries, group model trees, formula queues and parameters to
 * JRLog, and only at trace level 5. clearMem releases everything and ends by dropping runInfo, so
 * setRunInfo must come before any runtime accessor and those accessors cannot be used after
 * clearing.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.BeforeFilterInfo;
import jet.dataengine.api.query.CmCalCoordinate;
import jet.dataengine.api.query.CmCalCoordinateKey;
import jet.dataengine.api.query.CrossTableQueryExtender;
import jet.dataengine.api.query.CrossTableQueryOption;
import jet.dataengine.api.query.GroupQueryExtender;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SerisesFormulaInfo;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.formula.AggDesc;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RuntimeColNamePositionInfo;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.VCTInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.universe.JetUFormula;
import jet.util.HashVector;
import jet.util.IntVector;

public class ContainerInfo {
    /**
     * Data set type codes stored through setDataSetType. getFilterInfo and setFilterInfo do
     * nothing for DATASET_UNKNOWN and use branch-keyed filters for DATASET_HDS. The fields are
     * static but not final, so they can be reassigned.
     */
    public static int DATASET_UNKNOWN = -1;
    public static int DATASET_QUERY = 1;
	public static int DATASET_ONDEMOND_QUERY = 4;
	public static int DATASET_HDS = 3;
	
	public static String DB_NAMES = "DB_NAMES"; //DB name
	public static String F_CONTAINER = "F_CONTAINER";
    /**
     * Starts as DATASET_UNKNOWN, so the filter accessors return null or store nothing until
     * setDataSetType assigns a known type.
     */
    protected int dataSetType = DATASET_UNKNOWN ;
    private int dataResourceType;
    /**
     * The container this info describes. toString and printInfo dereference it without a check;
     * name() tolerates null.
     */
    protected IDataContainer container = null ;
    protected IDataContainer parentContainer = null ;
    protected Hashtable fmlWithoutSec = null ;

    protected Hashtable htDynamicSummary = null ;

    protected String uQueryName = null;
    protected String dataSourceName = null ;
    protected String blName = null ;

    /**
     * Supplies parameter names: getAllUsedParamName and getDCParams read its paramsBuff table.
     * clearMem clears it and then sets it to null.
     */
    protected MappingFldsParseTool parseEngine = null ;
	/**
	 * Created with capacity 3 in the constructor. clearMem sets it to null, so getGroupParams
	 * returns null after clearing.
	 */
	protected Vector groupParams ;

	/**
	 * This list and the two below are filled only through their add methods. Each stores names
	 * upper-cased and at most once.
	 */
	private Vector  <String> mappingFldsPushAgg = new Vector<String>() ;
	private Vector <String> parseMappingFlds = new Vector<String>() ;
	/**
	 * Replaceable through setFormulaToSecInstName. clearMem calls clear() on whatever table is
	 * held here, so it must not be set to null.
	 */
	private Hashtable formulaToSecInstName = new Hashtable();
    protected Vector pNameInParamLink = null ;

	/**
	 * Holds data container instance names as Strings. getAllDataContainerInstNames casts each
	 * element to String, and getDynamicFormulaList resolves each name through the report.
	 */
	protected Vector includingDC = new Vector() ; //including all description of DataContainer

	private Vector vUTF8Col = null ;
	private Vector <String>addMappFlds = new Vector<String>() ;
	protected Vector deniedFlds = new Vector() ;    // deny fields
    protected boolean isDenyAll = false ;
    protected boolean doCLS = false ;

    protected JRecordSecurityContainer rlsContainer = null ;

	protected boolean bParallel = false ;

	protected Hashtable nameToParallelNames ;
    protected Hashtable wfmlToBranch ;

	protected Hashtable fldToBranch ;
	
	/**
	 * Backs getFilterInfo, setFilterInfo and the column-name-type lookups. All of these return
	 * null or store nothing while it is unset.
	 */
	protected RptFilterInfoContainer	filterContainer = null;

	protected Vector <String>subLinks_dcLevel = null; //针对DC级别的Sublinks

	/**
	 * Exposed through getReportFmls as the live table; clearMem empties it but keeps the instance.
	 */
	protected Hashtable rptUFmls = new Hashtable();

	protected Hashtable<String, Vector> ctFldToFml = new Hashtable<String, Vector>(); //crosstable中所有的字段公式
	/** Constructor
     */
    public ContainerInfo (IDataContainer dt) {
    	// runInfo is left null here, so every accessor that forwards to runInfo needs setRunInfo
    	// to be called first.
    	container = dt ;

    	groupParams = new Vector(3);
    	mappingFldsPushAgg.removeAllElements();
    	parseMappingFlds.removeAllElements();
    	addMappFlds.removeAllElements();
    	formulaToSecInstName.clear();
    }

	/**
	 * Upper-cases the name for both the check and the insert, so "Amount" and "AMOUNT" end up as
	 * one entry. A null name throws NullPointerException.
	 */
	public void addMappingFlds_pushAgg(String mappingName){
		if(!mappingFldsPushAgg.contains(mappingName.toUpperCase()))
			mappingFldsPushAgg.addElement(mappingName.toUpperCase());
	}

	/**
	 * Same upper-case, no-duplicate rule as addMappingFlds_pushAgg, applied to the parse mapping
	 * list.
	 */
	public void addMappingFlds(String mappingName){
		if(!parseMappingFlds.contains(mappingName.toUpperCase()))
			parseMappingFlds.addElement(mappingName.toUpperCase());
	}

	/**
	 * Same upper-case, no-duplicate rule, applied to the added mapping list returned by
	 * getAddMappFlds.
	 */
	public void addMappingFlds_add(String mappingName){
		if(!addMappFlds.contains(mappingName.toUpperCase())){
			addMappFlds.addElement(mappingName.toUpperCase());
		}
	}

	/**
	 * Returns the live vector, not a copy, so callers that modify it change this container's
	 * state. getParamsHasDataProvider is the one list getter that copies.
	 */
	public Vector <String>getAddMappFlds(){
		return addMappFlds;
	}

	public Vector <String>getMappingFlds_pushAgg(){
		return mappingFldsPushAgg;
	}

	public Vector <String>getParseMappingFlds(){
		return parseMappingFlds;
	}
	
	/**
	 * print each info in container.
	 */
    @Override
    public String toString(){
    	// Requires a non-null container. mappingFldsOSF is declared near the end of the class, but
    	// its initializer runs before the constructor body, so it is never null here.
    	String ret = null;
    	ret = "Container.InstName = " + container.getInstName() +
    			", dataInherit = " + container.isInheritDataSet() +
    			", queryInfo is: " + getStringOfQueryInfo() +
    			", mappingFlds_pushAgg = " + mappingFldsPushAgg +
    			", mappingFlds_osf = " + mappingFldsOSF +
				", mappingFlds = " + parseMappingFlds +
				", addMappFlds = " + addMappFlds +
				", includingDC = " + includingDC +
				", rptUFmls = " + rptUFmls;
    	return ret;
    }
    
    /**
     * Builds a one-line summary of the data source, query, blName and resource type for the
     * logging methods. blName is printed under the label bvName.
     */
    public String getStringOfQueryInfo(){
    	String ret = "[ " +
    			"dataSourceName = " + dataSourceName	+
    			", uQueryName = " + uQueryName			+
    			", bvName = " + blName				+
				", dataResourceType = " + dataResourceType +
    			"] ";
    	return ret;
    }
	
    public void setJavaFormulaMapping(Hashtable<String, String[]> javaFormulaMapping){
    	// Forwards to runInfo with no null check. This is true of every runInfo accessor below
    	// except getDelayClosedRQueryIds.
    	runInfo.javaFormulaMapping = javaFormulaMapping;
    }
    public Hashtable<String, String[]> getJavaFormulaMapping(){
    	return runInfo.javaFormulaMapping;
    }

	/**
	 * Created on first add, so the getter returns null until a formula has been registered.
	 */
	private Hashtable<String, JetUFormula> refDynamicSummaryFormula = null;

	public void addRefDynamicSummaryFormula(String formulaName, JetUFormula formula){
		if(refDynamicSummaryFormula == null)
			refDynamicSummaryFormula = new Hashtable<String, JetUFormula>();
		// The first formula stored under an upper-cased name wins. A later call with the same
		// name, in any case, is ignored rather than replacing it.
		if(!refDynamicSummaryFormula.containsKey(formulaName.toUpperCase())){
			refDynamicSummaryFormula.put(formulaName.toUpperCase(), formula);
		}
	}

	public Hashtable<String, JetUFormula> getRefDynamicSummaryFormula(){
		return refDynamicSummaryFormula;
	}

	/**
	 * Created lazily like refDynamicSummaryFormula. The getter returns null until the first
	 * runtime column name is added.
	 */
	private Vector <String>allRefDymSumFormulaRuntimeColumnNames = null;

	public Vector <String>getAllRefDymSumFormulaRuntimeColumnNames(){
		return allRefDymSumFormulaRuntimeColumnNames;
	}

	/**
	 * Upper-cases the runtime column name and adds it only if it is not already present. The
	 * vector is created on the first call.
	 */
	public void addRefDymSumFormulaRuntimeColumnName(String runtimeColName){
		if(allRefDymSumFormulaRuntimeColumnNames == null)
			allRefDymSumFormulaRuntimeColumnNames = new Vector<String>();
		if(!allRefDymSumFormulaRuntimeColumnNames.contains(runtimeColName.toUpperCase())){
			allRefDymSumFormulaRuntimeColumnNames.add(runtimeColName.toUpperCase());
		}
	}

	/**
	 * Builds a new vector of the keys of parseEngine.paramsBuff, in the table's unspecified
	 * enumeration order. The result is empty, not null, when parseEngine is null.
	 */
	public Vector<String> getAllUsedParamName(){
		Vector <String>ret = new Vector<String>();
		if(parseEngine != null){
			for(Enumeration e = parseEngine.paramsBuff.keys(); e.hasMoreElements();){
				String paramName = (String)e.nextElement();
				ret.add(paramName);
			}
		}
		return ret;
	}
	
	/**
	 * Parameter names stored upper-cased and unique by addparamsHasDataProvider.
	 */
	private Vector <String>paramsHasDataProvider = new Vector<String>();

	public Vector <String>getParamsHasDataProvider(){
		// Returns a copy, so callers cannot change the stored list through the result.
		return new Vector <String>(paramsHasDataProvider);
	}
	
	public void addparamsHasDataProvider(String paramName){
		// The name is upper-cased before the duplicate check, so the lookup ignores case.
		paramName = paramName.toUpperCase();
		if(!paramsHasDataProvider.contains(paramName)){
			paramsHasDataProvider.add(paramName);
		}
	}

	/**
	 * Writes the main fields as one indented trace block, and only when trace level 5 is on. It
	 * dereferences container, so that field must be set.
	 */
	public void printInfo(){
		if (JRLog.isTrace(5)) {
			JRLog.indent("PrintContainerInfo");
			JRLog.trace(5,"\t\tparentContaienr: "          + parentContainer);
			JRLog.trace(5,"\t\tdataSetType: "      	       + dataSetType);
			JRLog.trace(5,"\t\tdataInherit: " + container.isInheritDataSet());
			JRLog.trace(5,"\t\tqueryInfo: " + getStringOfQueryInfo());
			JRLog.trace(5,"\t\tmappingFlds_pushAgg: " + mappingFldsPushAgg);
			JRLog.trace(5,"\t\tmappingFlds_osf: " + mappingFldsOSF);
			JRLog.trace(5,"\t\tmappingFlds: " + parseMappingFlds);
			JRLog.trace(5,"\t\taddMappFlds: " + addMappFlds);
			JRLog.trace(5,"\t\tgroupParams: " + groupParams);
			JRLog.trace(5,"\t\tisDenyAll: " + isDenyAll);
			JRLog.trace(5,"\t\tdoCLS: " + doCLS);
			JRLog.trace(5,"\t\tincludingDC: " + includingDC);
			JRLog.trace(5,"\t\trptUFmls: " + rptUFmls);
			JRLog.deIndent("PrintContainerInfo");
		}
	}
	//report information
	public static void printQuery(JQuery jQuery)
	{
		// The whole dump is skipped unless trace level 5 is enabled. After that, it branches on
		// the runtime type of the query; a query of any other type only reaches the shared tail.
		if (!JRLog.isTrace(5))
		{
			return ;
		}
		long start = System.currentTimeMillis();
		Timestamp tsstart = new Timestamp(start);
		try
		{
			ParameterValueList paramValueList = null;
			GroupModel groupModel = null;
			FormulaQueue fq = null;
			JavaFormula jf = null;
			// Group queries print their own formula queue and group model for each entry of
			// getGroupModels. For that reason the shared tail after the type branches skips this
			// type.
			if (jQuery instanceof JGroupQuery)
			{
				JGroupQuery qquery = (JGroupQuery)jQuery;
				JRLog.indent("PrintGroupQueryInfo");
				JRLog.trace(5,"PrintGroupQueryInfo");
				JRLog.trace(5,"\t\tqueryId = " + new Integer(qquery.getQueryId()));
				JRLog.trace(5,"\t\tcompQueryId/originalBaseId = " + new Integer(qquery.getOriginalBaseId()));
				JRLog.trace(5,"\t\tbaseQueryId = " + new Integer(qquery.getBaseId()));
				JRLog.trace(5,"\t\tqueryType = " + qquery.getQueryType());
				jf = qquery.getJavaFormula();
				// Scopes 0 and 1 are printed as the report scope and the data container scope. The
				// query's java formula must be non-null here.
				JRLog.trace(5,"\t\tjavaFormula = " + jf + ", IGlobalVariableScope: " +
					"SCOPE_REPORT = " + jf.getScope(0) +
					"; SCOPE_DATA_CONTAINER = " + jf.getScope(1));
				JRLog.trace(5,"\t\tparamValueList = " + qquery.getParameterValues());
				JRLog.trace(5,"\t\tDHTMLFilter = " + qquery.getDhtmlFilter());
				JRLog.trace(5,"\t\tOnScreenFilter = " + qquery.getOnScreenFilter());
				JRLog.trace(5,"\t\tspecialGroupFormulas = " + qquery.getSpecialGroupFormulas() + ", detailInfo: " + printArray(qquery.getSpecialGroupFormulas()));
				JRLog.trace(5,"\t\tspecialGroupNames = " + qquery.getSpecGroupNames() + ", detailInfo: " + printArray(qquery.getSpecGroupNames()));
				JRLog.trace(5,"\t\tdataChangeListener = " + qquery.getDataChangeListener());
				JRLog.trace(5,"\t\trefreshInterval = " + qquery.getRefreshInterval()); 
				boolean isOrgChartQuery = qquery.isOrgChartQuery();
				JRLog.trace(5,"\t\tisOrgChartQuery = " + isOrgChartQuery); 
				if(isOrgChartQuery){
					JRLog.trace(5,"\t\tParentColName = " + qquery.getParentColName());
					JRLog.trace(5,"\t\tisDenyParentCol = " + qquery.isDenyParentCol());
					JRLog.trace(5,"\t\tChildColName = " + qquery.getChildColName());
					JRLog.trace(5,"\t\tisDenyChildCol = " + qquery.isDenyChildCol());
				}
				JRLog.trace(5,"\t\tApplyCubeListener = " + qquery.getApplyCubeListener());
				
				groupModel = qquery.getGroupModel();
				JRLog.trace(5,"\t\tgroupModel = " + groupModel);
				fq = groupModel.getFormulaQueue();
				paramValueList = qquery.getParameterValues();
				JRLog.trace(5,"\t\tParameterValues = " + paramValueList);
				// Options are optional; when getOption returns null, the whole option block is
				// omitted.
				GroupQueryOption option = qquery.getOption();
				if (option != null)
				{
					JRLog.indent("PrintGroupQueryOption");
					JRLog.trace(5,"PrintGroupQueryOption");
					JRLog.trace(5,"\t\tRecordsPerPage = " + option.getRecordsPerPage());
					JRLog.trace(5,"\t\tMaxPageNumber = " + option.getMaxPageNumber());
					JRLog.trace(5,"\t\tMaxDuration = " + option.getMaxDuration());
					JRLog.trace(5,"\t\tDmtFile = " + option.getDmtFile());
					JRLog.trace(5,"\t\tReportName = " + option.getReportName());
					JRLog.trace(5,"\t\tisFastPass = " + option.isFastPass());
					JRLog.trace(5,"\t\tisLazyRun = " + option.isLazyRun());
					JRLog.trace(5,"\t\tisPushdownFilter = " + option.isPushdownFilter());
					JRLog.trace(5,"\t\tisPushdownGroup = " + option.isPushdownGroup());
					JRLog.trace(5,"\t\tisPushdownGroup = " + option.isPushdownGroup());
					JRLog.trace(5,"\t\tisPushdownOrder = " + option.isPushdownOrder());
					JRLog.trace(5,"\t\tisSingleThread = " + option.isSingleThread());
					JRLog.trace(5,"\t\tisValueChange = " + option.isValueChange());
					JRLog.trace(5,"\t\tisKeepFirstInleaf = " + option.isKeepFirstInleaf());
					JRLog.deIndent("PrintGroupQueryOption");
				}
				GroupQueryExtender qqExeExtender = qquery.getExtender();
				if(qqExeExtender != null)
				{
					JRLog.indent("PrintGroupQueryExtender");
					JRLog.trace(5,"PrintGroupQueryExtender");
					JRLog.trace(5,"\t\tiPushDownGroupQuery = " + qqExeExtender.getPushDownAgg());
					JRLog.trace(5,"\t\tMappingNames = " + printArray(qqExeExtender.getMappingNames()));
					JRLog.trace(5,"\t\tonScreenFilterMappingNames = " + printArray(qqExeExtender.getOnScreenFilterMappingNames()));			
					JRLog.deIndent("PrintGroupQueryExtender");
				}
				// The before-filter formula queue is printed through printFormulaQueue, which
				// writes nothing for a null queue.
				BeforeFilterInfo beforeFilterInfo = qquery.getBeforeFilterInfo();
				if (beforeFilterInfo != null)
				{
					JRLog.indent("PrintBeforeFilterInfo");
					JRLog.trace(5,"PrintBeforeFilterInfo begin...");
					JRLog.trace(5,"PrintFormulaQueue in BeforeFilterInfo");
					printFormulaQueue(beforeFilterInfo.getFormulaQueue());
					JRLog.trace(5,"PrintBeforeFilterInfo end...");
				}
				// Each series entry is keyed by group index. Entries are printed in Hashtable
				// enumeration order, not index order.
				Hashtable<Integer, SerisesFormulaInfo> htSerisesFormulaInfos = qquery.getSerisesFormulaInfo();
				if (htSerisesFormulaInfos != null)
				{
					JRLog.indent("PrintGroupQuerySerisesFormulaInfo");
					JRLog.trace(5,"PrintGroupQuerySerisesFormulaInfo");
					for(Enumeration e = htSerisesFormulaInfos.keys(); e.hasMoreElements();){
						Integer gIndex = (Integer)e.nextElement();
						SerisesFormulaInfo value = htSerisesFormulaInfos.get(gIndex);
						JRLog.trace(5,"\t\tPrintFormulaQueue in series groupIndex = " + gIndex.intValue());
						printFormulaQueue(value.getFormulaQueue());
						JRLog.trace(5,"\t\t\t*** series javaFormula = " + value.getJavaFormula());
					}
					JRLog.deIndent("PrintGroupQuerySerisesFormulaInfo");
				}
				
				// The index array may be null; printintArray then returns null and the trace shows
				// "null".
				int [] gmArrayIdxs_Chart_RangeGroup = qquery.getGroupModelIndexs();
				JRLog.trace(5,"\t\tgroupIdxs_Chart_RangeGroup = " + printintArray(gmArrayIdxs_Chart_RangeGroup));
				
				Hashtable<String, Integer> htFmlCalCor = qquery.getFormulaCalCoordinate();
				JRLog.trace(5,"^^^^^\t\tthe map of FormulaCalCoordinate = " + htFmlCalCor);
				Hashtable<CmCalCoordinateKey, CmCalCoordinate> htCMCalCor = qquery.getCmCalCoordinate();
				JRLog.trace(5,"^^^^^\t\tthe map of CmCalCoordinate = " + htCMCalCor);
				// Expects a non-null array. Each group model is printed as its formula queue
				// followed by its group model tree.
				GroupModel [] groupModels = qquery.getGroupModels();
				for(int i = 0, gSize = groupModels.length; i < gSize; i++){
					JRLog.trace(5,"\t\t^^^^^^ Print begin formulaQueue and GroupModel: i = " + i + " of " + gSize);
					printFormulaQueue(groupModels[i].getFormulaQueue());
					printGroupModel(groupModels[i]);
					JRLog.trace(5,"\t\t^^^^^^ Print end formulaQueue and GroupModel: i = " + i + " of " + gSize);
				}
				JRLog.deIndent("PrintGroupQueryInfo");
			}
			else if (jQuery instanceof JHDSQuery)
			{
				// HDS queries carry a formula queue and a group model of their own. These are
				// stored in fq and groupModel and printed by the shared tail.
				JHDSQuery hQuery = (JHDSQuery)jQuery;
				JRLog.indent("PrintHDSQueryInfo");
				JRLog.trace(5,"PrintHDSQueryInfo");
				JRLog.trace(5,"\t\tqueryId = " + new Integer(hQuery.getQueryId()));
				JRLog.trace(5,"\t\tqueryType = " + hQuery.getQueryType());
				JRLog.trace(5,"\t\tcatalog = " + hQuery.getCatalog());
				JRLog.trace(5,"\t\tdataSourceName = " + hQuery.getDataSourceName());
				JRLog.trace(5,"\t\tqueryName = " + hQuery.getQueryName());
				fq = hQuery.getFormulaQueue();
				JRLog.trace(5,"\t\tformulaQueue = " + fq);
				jf = hQuery.getJavaFormula();
				JRLog.trace(5,"\t\tjavaFormula = " + jf + ", IGlobalVariableScope: " +
					"SCOPE_REPORT = " + jf.getScope(0) +
					"; SCOPE_DATA_CONTAINER = " + jf.getScope(1));
				groupModel = hQuery.getGroupModel();
				JRLog.trace(5,"\t\tgroupModel = " + groupModel);
				JRLog.trace(5,"\t\tsecurityContext = " + hQuery.getSecurityContext());
				JRLog.trace(5,"\t\tspecialFields = " + hQuery.getSpecialFields());
				paramValueList = hQuery.getParameterValues();
				JRLog.trace(5,"\t\tparameterValues = " + paramValueList);
				JRLog.trace(5,"\t\tsecurityPolicy = " + hQuery.getSecurityPolicy());
				JRLog.trace(5,"\t\tinputStremFactory = " + hQuery.getInputStremFactory());
				// Expects a non-null array of branch descriptions. Each branch prints its mapping
				// names, pass-1 formulas, where formula, sublinks and filters.
				HDSBranchDescription[] hdsBranchDesc = hQuery.getBranchDescriptions();
				JRLog.indent("HDSBranchDescription");
				JRLog.trace(5,"HDSBranchDescription");
				for (int i = 0; i < hdsBranchDesc.length; i++)
				{
					HDSBranchDescription bDes = hdsBranchDesc[i];
					JRLog.trace(5,"\t\thdsBranchDesc[" + i + "]: branchIndex = " + bDes.getBranchIndex());
					JRLog.trace(5,"\t\tbranchName = " + bDes.getBranchName());
					JRLog.trace(5,"\t\tmappingNames = " + printArray(bDes.getMappingNames()));
					JRLog.trace(5,"\t \tpass1Formulas = " + printArray(bDes.getPass1Formulas()));
					JRLog.trace(5,"\t\twhereFormula = " + bDes.getWhereFormula());
					JRLog.trace(5,"\t\twhereFormulaSequence = " + bDes.getWhereFormulaSequence());
					JRLog.trace(5,"\t \textendSpaces = " + printArray(bDes.getExtendSpaces()));
					JRLog.trace(5,"\t \tisLeafDetailSame = " + bDes.isLeafDetailSame());
					JRLog.trace(5,"\t \tsublinks = " + printArray(bDes.getSublinks()));
					JRLog.trace(5,"\t \trecordLevelFilter = " + bDes.getRecordLevelFilter());
					JRLog.trace(5,"\t \tAfterMaxRecordFilter = " + bDes.getAfterMaxRecordFilter());
				}
				JRLog.deIndent("HDSBranchDescription");
				// Expects a non-null record model. getMap is printed as the database index array.
				ParallelRecordModel paraRecordModel = hQuery.getRecordModel();
				JRLog.indent("ParallelRecordModelDescription");
				JRLog.trace(5,"ParallelRecordModelDescription");
				JRLog.trace(5,"\t\tcolDescs: " + printArray(paraRecordModel.getColDescs()));
				JRLog.trace(5,"\t \tidxDb = " + printintArray(paraRecordModel.getMap()));
				JRLog.trace(5,"\t\ttableLength = " + paraRecordModel.getTableLength());
				JRLog.trace(5,"\t\ttablePos = " + paraRecordModel.getTablePos());
				JRLog.trace(5,"\t\tvDetails = " + paraRecordModel.getDetail());
				JRLog.trace(5,"\t\ttableChildren = " + paraRecordModel.getTableChildren());
				JRLog.trace(5,"\t\trootName = " + paraRecordModel.getRoot());
				JRLog.trace(5,"\t\tleafDetailSame = " + paraRecordModel.getLeafDetailSame());
				JRLog.trace(5,"\t\tgroupables = " + paraRecordModel.getGroupables());
				JRLog.deIndent("ParallelRecordModelDescription");
				HDSQueryOption option = hQuery.getOption();
				if (option != null)
				{
					JRLog.indent("PrintHDSQueryOption");
					JRLog.trace(5,"PrintHDSQueryOption");
					JRLog.trace(5,"\t\tMaxRecords = " + option.getMaxRecords());
					JRLog.trace(5,"\t\tRecordsPerPage = " + option.getRecordsPerPage());
					JRLog.trace(5,"\t\tMaxPageNumber = " + option.getMaxPageNumber());
					JRLog.trace(5,"\t\tMaxDuration = " + option.getMaxDuration());
					JRLog.trace(5,"\t\tDmtFile = " + option.getDmtFile());
					JRLog.trace(5,"\t\tisFastPass = " + option.isFastPass());
					JRLog.trace(5,"\t\tisLazyRun = " + option.isLazyRun());
					JRLog.trace(5,"\t\tisSingleThread = " + option.isSingleThread());
					JRLog.deIndent("PrintHDSQueryOption");
				}
				JRLog.deIndent("PrintHDSQueryInfo");
			}					
			else if (jQuery instanceof JComponentFilterQuery)
			{
				// Component filter queries set only paramValueList. The shared tail then receives
				// null for the formula queue and the group model, and both printers accept null.
				JComponentFilterQuery cQuery = (JComponentFilterQuery)jQuery;
				JRLog.indent("PrintComponentQueryInfo");
				JRLog.trace(5,"\t\tbaseId = " + cQuery.getBaseId());
				JRLog.trace(5,"\t\tqueryId = " + cQuery.getQueryId());
				JRLog.trace(5,"\t\tcomponentFilter = " + cQuery.getComponentFilter());
				JRLog.trace(5,"\t\tdisplayValueNumber = " + cQuery.getDisplayValueNumber());
				paramValueList = cQuery.getParameterValues();
				JRLog.trace(5,"\t\tParameterValues = " + paramValueList);
				JRLog.trace(5,"\t\tDbBufferDataFactory = " + cQuery.getDbBufferDataFactory());
				JRLog.deIndent("PrintComponentQueryInfo");
			}
			else if (jQuery instanceof JCrossTableQuery)
			{
				JCrossTableQuery ctQuery = (JCrossTableQuery)jQuery;
				JRLog.indent("PrintCrosstableQueryInfo");
				JRLog.trace(5,"PrintCrosstableQueryInfo");
				JRLog.trace(5,"\t\tqueryId = " + new Integer(ctQuery.getQueryId()));
				JRLog.trace(5,"\t\tbaseQueryId = " + new Integer(ctQuery.getBaseId()));
				JRLog.trace(5,"\t\tqueryType = " + ctQuery.getQueryType());
				// The crosstab formula queue is kept in fq, so the shared tail prints it after
				// this branch.
				fq = ctQuery.getFormulaQueue();
				JRLog.trace(5,"\t\tformulaQueue = " + fq);
				jf = ctQuery.getJavaFormula();
				JRLog.trace(5,"\t\tjavaFormula = " + jf + ", IGlobalVariableScope: " +
					"SCOPE_REPORT = " + jf.getScope(0) +
					"; SCOPE_DATA_CONTAINER = " + jf.getScope(1));
				JRLog.trace(5,"\t\tparamValueList = " + ctQuery.getParameterValues());
				JRLog.trace(5,"\t\tDHTMLFilter = " + ctQuery.getDhtmlFilter());
				JRLog.trace(5,"\t\tOnScreenFilter = " + ctQuery.getOnScreenFilter());				
				JRLog.trace(5,"\t\tgroupModel = " + groupModel);
				paramValueList = ctQuery.getParameterValues();
				JRLog.trace(5,"\t\tParameterValues = " + paramValueList);
				JRLog.trace(5,"\t\tApplyCubeListener = " + ctQuery.getApplyCubeListener());
				CrossTableQueryOption option = ctQuery.getOption();
				if (option != null)
				{
					JRLog.indent("PrintCrossTableQueryOption");
					JRLog.trace(5,"PrintCrossTableQueryOption");
					JRLog.trace(5,"\t\tRecordsPerPage = " + option.getRecordsPerPage());
					JRLog.trace(5,"\t\tMaxPageNumber = " + option.getMaxPageNumber());
					JRLog.trace(5,"\t\tMaxDuration = " + option.getMaxDuration());
					JRLog.trace(5,"\t\tDmtFile = " + option.getDmtFile());
					JRLog.trace(5,"\t\tReportName = " + option.getReportName());
					JRLog.trace(5,"\t\tisFastPass = " + option.isFastPass());
					JRLog.trace(5,"\t\tisLazyRun = " + option.isLazyRun());
					JRLog.trace(5,"\t\tisPushdownFilter = " + option.isPushdownFilter());
					JRLog.trace(5,"\t\tisPushdownGroup = " + option.isPushdownGroup());
					JRLog.trace(5,"\t\tisPushdownGroup = " + option.isPushdownGroup());
					JRLog.trace(5,"\t\tisPushdownOrder = " + option.isPushdownOrder());
					JRLog.trace(5,"\t\tisSingleThread = " + option.isSingleThread());
					JRLog.trace(5,"\t\tisValueChange = " + option.isValueChange());
					JRLog.deIndent("PrintCrossTableQueryOption");
				}
				CrossTableQueryExtender ctQueryExtender = ctQuery.getExtender();
				if(ctQueryExtender != null)
				{
					JRLog.indent("PrintCrossTableQueryExtender");
					JRLog.trace(5,"PrintCrossTableQueryExtender");
					JRLog.trace(5,"\t\tiPushDownGroupQuery = " + ctQueryExtender.getPushDownAgg());
					JRLog.trace(5,"\t\tMappingNames = " + printArray(ctQueryExtender.getMappingNames()));
					JRLog.trace(5,"\t\tonScreenFilterMappingNames = " + printArray(ctQueryExtender.getOnScreenFilterMappingNames()));			
					JRLog.deIndent("PrintCrossTableQueryExtender");
				}
				JRLog.deIndent("PrintCrossTableQueryInfo");
			}
			
			// Shared tail for every type except group queries. It prints the formula queue and
			// group model collected by whichever branch ran.
			if (!(jQuery instanceof JGroupQuery))
			{
				printFormulaQueue(fq);
				printGroupModel(groupModel);
			}
			// Parameter descriptions are printed for any query type that filled paramValueList.
			if (paramValueList != null)
			{
				printParamValues(paramValueList.getParameterDescriptions());
			}
		}
		catch (DSException e)
		{
		}
		
	}

	public static void printRawDataQuery(JRawDataQuery rQuery)
	{
		// Returns at once unless trace level 5 is enabled. Any DSException raised by a getter ends
		// the dump early.
		if (!JRLog.isTrace(5))
		{
			return ;
		}
		long start = System.currentTimeMillis();
		Timestamp tsstart = new Timestamp(start);
		try
		{
			ParameterValueList paramValueList = null;
			JRLog.indent("PrintRawQueryInfo");
			JRLog.trace(5,"PrintRawQueryInfo");
			JRLog.trace(5,"\t\tqueryId = " + new Integer(rQuery.getQueryId()));
			JRLog.trace(5,"\t\tcatalog = " + rQuery.getCatalog());
			JRLog.trace(5,"\t\tcatalogID = " + rQuery.getCatalogID());
			JRLog.trace(5,"\t\tdataSourceName = " + rQuery.getDataSourceName());
			JRLog.trace(5,"\t\tqueryName = " + rQuery.getQueryName());
			JRLog.trace(5,"\t\tqueryType = " + rQuery.getQueryType());
			JRLog.trace(5,"\t\tjavaFormula = " + rQuery.getJavaFormula());
			JRLog.trace(5,"\t\tmappingNames = " + printArray(rQuery.getMappingNames()));
			JRLog.trace(5,"\t\tfilters = " + rQuery.getFilters());
			JRLog.trace(5,"\t\tsorter = " + rQuery.getSorter());
			JRLog.trace(5,"\t\thtFlyFmls = " + rQuery.getReportFormulas());
			JRLog.trace(5,"\t\tparamValueList = " + rQuery.getParameterValues());
			JRLog.trace(5,"\t\tsecurityContext = " + rQuery.getSecurityContext());
			SpecialFields specFields = rQuery.getSpecialFields();
			JRLog.trace(5,"\t\tspecialFields = " + specFields);
			// Special fields dump themselves only when present. The option block likewise relies
			// on RawDataQueryOption.dump.
			if (specFields != null)	{
				specFields.dump();
			}
			JRLog.trace(5,"\t\tisRealtimeQuery = " + rQuery.isRealtimeQuery());
			JRLog.trace(5,"\t\tisNeedSystemRefreshTime = " + rQuery.isNeedSystemRefreshTime());
			JRLog.trace(5,"\t\tincrementalInfo = " + rQuery.getIncrementalInfo());
			RawDataQueryOption option = rQuery.getOption();
			if (option != null)
			{
				JRLog.indent("PrintRawQueryOption");
				JRLog.trace(5,"PrintRawQueryOption");
				option.dump();
				JRLog.deIndent("PrintRawQueryOption");
			}
			JRLog.deIndent("PrintRawQueryInfo");

		}
		catch (DSException e)
		{
		}
	}
	
	/**
	 * Prints the record model info first, when there is one, and then the tree rooted at
	 * groupModel. The tree starts at level 0 with a fresh visited vector. A null model yields only
	 * the indent markers.
	 */
	public static void printGroupModel(GroupModel groupModel){
		if(!JRLog.isTrace(5))
			return ;
		JRLog.indent("PrintGroupModel");
		if(groupModel != null){
			DbColDesc[] descs = null;
			if(groupModel.getRecordModelInfo() != null)
				printRecordModelInfo(groupModel.getRecordModelInfo());
			JRLog.indent("GroupModelDescription");
			JRLog.trace(5,"GroupModelDescription");
			printGroupModelTree(groupModel, new Vector(), 0, false);
			JRLog.deIndent("GroupModelDescription");
		}
		JRLog.deIndent("PrintGroupModel");
	}
	
	/**
	 * Prints one line per column description. getColDescs is expected to return a non-null array
	 * when the record model itself is non-null.
	 */
	public static void printRecordModelInfo(RecordModelInfo recordModel){
		if(!JRLog.isTrace(5))
			return ;
		JRLog.indent("PrintRecordModelInfo");
		if(recordModel != null){
			DbColDesc[] descs = recordModel.getColDescs();
			JRLog.trace(5,"RecordModelInfo");
			for(int i= 0; i < descs.length; i++){
				JRLog.trace(5,"colDesc[" + i + "] = " + descs[i]);
			}
		}
		JRLog.deIndent("PrintRecordModelInfo");
	}
	
	/**
	 * Walks the nextGroupModel chain without recursion and increments lever at each step. A
	 * ParaGroupModel node also prints each sibling not seen before, then recurses into that
	 * sibling with bSibling true so its header is not printed twice. allOfGroupModels is shared
	 * across these calls as a visited list, so siblings that list each other are printed once.
	 */
	private static void printGroupModelTree(GroupModel groupModel, 
			Vector allOfGroupModels, int lever, boolean bSibling){
		if(!JRLog.isTrace(5))
			return ;
		Vector sibGroupModels = new Vector ();
		if(groupModel != null){
			GroupModel tempGModel = groupModel;
			Vector sib = null;
			String branchName = "";
			int branchIndex = -1;
			while(tempGModel != null){
				JRLog.indent("GroupModel");
				// The visited list may be passed in as null; it is then created on the first node.
				if(allOfGroupModels == null)
					allOfGroupModels = new Vector();
				allOfGroupModels.addElement(tempGModel);
				// Reused for every node in the chain. It is cleared so only the current node's
				// newly found siblings are printed and recursed into.
				sibGroupModels.clear();
				if(tempGModel instanceof ParaGroupModel){
					branchName = ((ParaGroupModel)tempGModel).getBranchName();
					branchIndex = ((ParaGroupModel)tempGModel).getBranchIdx();
					sib = ((ParaGroupModel)tempGModel).getSiblings();
					if(sib != null){
						for(int i = 0; i < sib.size(); i++){
							// A sibling is recorded as visited before it is printed. Any later
							// node that lists the same sibling will skip it.
							if(!allOfGroupModels.contains(sib.elementAt(i))){
								allOfGroupModels.addElement(sib.elementAt(i));
								sibGroupModels.addElement(sib.elementAt(i));
							}
						}
					}
				}
				String ret1 = "|--> nextGroupModel: ";
				// Only the node reached at level 0 gets the root label; deeper nodes are marked as
				// next in the chain.
				if(lever == 0)
					ret1 = "rootGroupModel: ";
				String srtNames;
				String srtOrders;
				String grpOrder;
				int topN = -1, bottomN = -1, skipSelect = 0;
				String strOther = null;
				DbColDesc specFunc = null, specGroupName = null;
				String specFuncName = null;
				boolean keepSpecOther = false;
				String specFuncOtherName = null;
				// bSibling suppresses the header only for the first node of this call. It is reset
				// to false after the first step, so the rest of the chain prints normally.
				if(!bSibling){
		    		srtNames = printArray(tempGModel.getReprocess());
		    		srtOrders = printintArray(tempGModel.getReOrder());
		    		grpOrder = GroupModel.getStringForOrder(tempGModel.getOrderBeforeGrouping()); 
		    		topN = tempGModel.getTopN();
		    		bottomN = tempGModel.getBottomN();
		    		strOther = tempGModel.getOtherName();
		    		specFunc = tempGModel.getSpecFunc();
		    		specGroupName = tempGModel.getSpecGroupName();
		    		specFuncName = tempGModel.specFuncName;
		    		skipSelect = tempGModel.getSkip();
		    		keepSpecOther = tempGModel.isKeepSpecOther();
					JRLog.trace(5,getLeverString(lever, "\t") + ret1 + "groupIndex = " + tempGModel.getGroupIndex() +
						"; groupBy = " + tempGModel.getGroupByName() +
						"; isGroupByDeny = " + tempGModel.isGroupByDeny() +
						"; groupOrder = " + grpOrder +
						"; branchName = " + branchName +
						"; branchIndex = " + branchIndex +
						"; modelCreater = " + tempGModel.getModelCreater() +
						"; sortBy = " + srtNames +
						"; sortOrder = " + srtOrders +
						"; topN = " + topN + 
						"; bottomN = " + bottomN + 
						"; skipSelect = " + skipSelect +
						"; strOther = " + strOther +
						"; specFunc = " + specFunc +
						"; specGroupName = " + specGroupName +
						"; specFuncName = " + specFuncName +
						"; keepSpecOther = " + keepSpecOther +
						"; overallSeries = " + tempGModel.isOverallSeries() +
						"; isChartSeries  = " + tempGModel.isSeries() +
						"; isRangeGroup  = " + tempGModel.isRangeGroup()+
						"; hashCode = " + ((Object)tempGModel).hashCode());
				}
				if(sibGroupModels != null){
					for(int i = 0; i < sibGroupModels.size(); i++){
						// Siblings come only from ParaGroupModel.getSiblings, so each one is cast
						// to ParaGroupModel to read its branch name and index.
						GroupModel sibModel = (GroupModel)sibGroupModels.elementAt(i);
						branchName = ((ParaGroupModel)sibModel).getBranchName();
						branchIndex = ((ParaGroupModel)sibModel).getBranchIdx();
			    		srtNames = printArray(sibModel.getReprocess());
			    		srtOrders = printintArray(sibModel.getReOrder());
			    		grpOrder = GroupModel.getStringForOrder(sibModel.getOrderBeforeGrouping());
			    		topN = sibModel.getTopN();
			    		bottomN = sibModel.getBottomN();
			    		specFunc = sibModel.getSpecFunc();
			    		specGroupName = sibModel.getSpecGroupName();
			    		specFuncName = sibModel.specFuncName;
			    		skipSelect = sibModel.getSkip();
			    		keepSpecOther = sibModel.isKeepSpecOther();
						JRLog.trace(5,getLeverString(lever, "\t") + "**********GroupModel(gIndex = " + tempGModel.getGroupIndex() + ") has siblings: " +
							"sib[" + i + "] like: groupIndex = " + sibModel.getGroupIndex() + 
							"; groupBy = " + sibModel.getGroupByName() + 								
							"; isGroupByDeny = " + sibModel.isGroupByDeny() + 
							"; groupOrder = " + grpOrder +
							"; branchName = " + branchName +
							"; branchIndex = " + branchIndex +
							"; modelCreater = " + sibModel.getModelCreater() +
							"; sortBy = " + srtNames +
				    		"; sortOrder = " + srtOrders +
				    		"; topN = " + topN + 
				    		"; bottomN = " + bottomN +
				    		"; skipSelect = " + skipSelect +
							"; strOther = " + strOther + 
							"; specFunc = " + specFunc +
							"; specGroupName = " + specGroupName +
							"; specFuncName = " + specFuncName +
							"; keepSpecOther = " + keepSpecOther +
							"; overallSeries = " + sibModel.isOverallSeries() + 
							"; isChartSeries  = " + tempGModel.isSeries() + 
							"; isRangeGroup  = " + tempGModel.isRangeGroup() +
							"; hashCode = " + ((Object)sibModel).hashCode());
						// The sibling's chain is printed at level lever + i. For example, at lever
						// 2 the first sibling prints at 2 and the second at 3.
						printGroupModelTree(sibModel, allOfGroupModels, lever + i, true);
					}
				}
				// A leaf's sort group is printed as a separate tree at level 0, with its own
				// visited list.
				if(tempGModel instanceof LeafGroupModel){
					GroupModel sortGroupInLeaf = ((LeafGroupModel)tempGModel).getSortGroupInLeaf();
					if(sortGroupInLeaf != null){
						JRLog.indent("SortGroupInLeafDescription");
						JRLog.trace(5,"********** SortGroupInLeafDescription begin");
						printGroupModelTree(sortGroupInLeaf, new Vector(), 0, false);
						JRLog.trace(5,"********** SortGroupInLeafDescription end");
						JRLog.deIndent("SortGroupInLeafDescription");
					}
				}
				// Moves to the next model in the chain; the loop ends when nextGroupModel returns
				// null.
				tempGModel = tempGModel.nextGroupModel();
				bSibling = false;
				lever++;
				JRLog.deIndent("GroupModel");
			}
			// Ends the tree with an indentation-only line of lever + 1 tabs.
			JRLog.trace(5,getLeverString(lever, "\t"));
		}
	}
	
	/**
	 *  print the formlula queue.
	 */
	public static void printFormulaQueue(FormulaQueue formulaQueue){
		// A null queue prints nothing. The trace-level check comes after the null check.
		if(formulaQueue != null)
		{			
			if (!JRLog.isTrace(5))
			{
				return ;
			}
			JRLog.indent("FormulaQueueInfo");
			//print struct of formulaQueue
			JRLog.trace(5, "FormulaQueueInfo");
			// Index 0 and index 1 of the record queues are printed as pass 1 and pass 2; the same
			// convention holds for the per-group queues below.
			JRLog.trace(5, "\t*****\tRecordLeverPass1Formula: " + formulasToString(formulaQueue.getByRecordQueue(0)));
			JRLog.trace(5, "\t*****\tRecordLeverPass2Formula: " + formulasToString(formulaQueue.getByRecordQueue(1)));
			JRLog.trace(5, "\t*****\tConstantLeverFormula:\t" + formulasToString(formulaQueue.getConstFmlQueue()));
			JRLog.trace(5, "\t*****\tPageLeverFormula(with section info): " + formulasToString(formulaQueue.getSectionQueue()));
	    	JRLog.trace(5, "\t*****\tPageLeverFormula(without section info): " + formulasToString(formulaQueue.getContainerQueue()));
	    	JRLog.trace(5, "\t*****\tCondtionFormattingFormula: " + formulaQueue.getCFFormulas());
	        JRLog.trace(5, "\t*****\tOnTheFlyFormula:: " + formulaQueue.getFlyFormulas());
	        JRLog.trace(5, "\t*****\tCMFormula: " + formulaQueue.getCMFormulaQueue());
	        // Prints the summary, global header and footer, function, running-total and CM queues
	        // for each group index from 0 to getGroupSize() - 1.
	        int groupsize = formulaQueue.getGroupSize();
	        for (int i = 0 ; i < groupsize ; i++){
	        	JRLog.trace(5, "\t*****\tSumFmlQueue[" + i + "]: PASS1---" + formulasToString(formulaQueue.getSumFmlQueue(0, i)));
	        	JRLog.trace(5, "\t*****\tSumFmlQueue[" + i + "]: PASS2---" + formulasToString(formulaQueue.getSumFmlQueue(1, i)));
	        	JRLog.trace(5, "\t*****\tGlobalHSumQueue[" + i + "]: " + formulasToString(formulaQueue.getGlobalHSumQueue(i)));
	        	JRLog.trace(5, "\t*****\tGlobalFSumQueue[" + i + "]: " + formulasToString(formulaQueue.getGlobalFSumQueue(i)));
	        	JRLog.trace(5, "\t*****\tSumFuncQueue[" + i + "]: PASS1--- " + formulaQueue.getSumFuncQueue(0, i));
	        	JRLog.trace(5, "\t*****\tSumFuncQueue[" + i + "]: PASS2--- " + formulaQueue.getSumFuncQueue(1, i));
	        	JRLog.trace(5, "\t*****\tRunningTotalFmlQueue[" + i + "]: PASS1--- " + formulaQueue.getRunningTotalFmlQueue(0, i));
	        	JRLog.trace(5, "\t*****\tRunningTotalFmlQueue[" + i + "]: PASS2---" + formulaQueue.getRunningTotalFmlQueue(1, i));
	        	JRLog.trace(5, "\t*****\tCMFmlQueue[" + i + "]: %%%%%%%%% " + formulaQueue.getCMFmlQueue(i));
	        }
	        JRLog.deIndent("FormulaQueueInfo");
		}
	}
	/**
	 * Every value must be a Vector of JetRptFormula. The output joins entries as "{ key= [ ...
	 * ]};" in enumeration order. A null table gives null and an empty table gives "".
	 */
	private static String formulasToString(Hashtable htFormula){
		if(htFormula == null)
			return null;
		String ret = "";
		for(Enumeration e = htFormula.keys(); e.hasMoreElements();){
			Object key = e.nextElement();
			Vector value = (Vector)htFormula.get(key);
			ret = ret + "{ " + key + "= " + formulasToString(value) + "};";
		}
		return ret;
	}
	
	/**
	 * Formats each formula as its hashCode followed by its name in brackets, for example "[
	 * 101(F1), 202(F2) ]". A null element leaves an empty slot, so [null, F2] gives "[ , 202(F2)
	 * ]".
	 */
	private static String formulasToString(Vector vFormula){
		if(vFormula == null)
			return null;
		String ret = "[ ";
		JetRptFormula f = null;
		for(int i = 0; i < vFormula.size(); i++){
			f = (JetRptFormula)vFormula.elementAt(i);
			if(i != 0)
				ret += ", ";
			if(f != null)
				ret += ((Object)f).hashCode() + "(" + f.getName() + ")";
		}
		ret += " ]";
		return ret;
	}
	
	
	private static void printParamValues(ParamDesc[] paramDescs){
		// Prints nothing for a null or empty array. Otherwise each parameter prints its name and
		// current value.
		if(paramDescs == null || paramDescs.length <= 0)
			return ;
		JRLog.indent("PrintParamValues");
		JRLog.trace(5,"PrintParamValues");
		for(int i = 0; i < paramDescs.length; i++){
			JRLog.trace(5,"\t\t***** param[" + i + "] = " + paramDescs[i].getName() + ", value = " + 
				paramDescs[i].getValue());
		}
		JRLog.deIndent("PrintParamValues");
	}
	
	/**
	 * Joins elements with ", " inside "[ " and " ]". {"A","B"} gives "[ A, B ]", an empty array
	 * gives "[  ]", and null gives null.
	 */
	public static String printArray(Object[] array){
		if(array == null)
			return null;
		String ret = "[ ";
		for(int i = 0; i < array.length; i++){
			if(i != 0)
				ret += ", ";
			ret += array[i];
		}
		ret += " ]";
		return ret;
	}
	
	/**
	 * Same format as printArray, for int arrays: {3,7} gives "[ 3, 7 ]".
	 */
	public static String printintArray(int[] array){
		if(array == null)
			return null;
		String ret = "[ ";
		for(int i = 0; i < array.length; i++){
			if(i != 0)
				ret += ", ";
			ret += array[i];
		}
		ret += " ]";
		return ret;
	}
	
	/**
	 * The loop is inclusive, so str is repeated lever + 1 times. Level 0 gives one tab, and a
	 * negative level gives "".
	 */
	public static String getLeverString(int lever, String str){
		String ret = "";
		for(int i = 0; i <= lever; i++)
			ret += str;
		return ret;
	}

    public void setDataSetType (int dsType) {
        dataSetType = dsType ;
    }

	public int getDataSetType () {
		return dataSetType;
	}
	
	public void setDataResourceType (int drType) {
        dataResourceType = drType ;
    }

	public int getDataResourceType () {
		return dataResourceType;
	}	

    /**
     * Only delegates to clearMem; the two methods behave the same.
     */
    public void clear () {
    	clearMem();
	}

    /**
     * Empties or nulls each collection. Fields set to null here, such as groupParams,
     * htDynamicSummary and subLinks_dcLevel, make their getters return null afterwards. The
     * crosstab sort-by tables and the runtime sort-by map are emptied but kept. Fields replaced
     * through setters must not be null, because clear() is called on them directly.
     */
    public void clearMem () {
    	if (JRLog.isTrace(5)) {
    		JRLog.trace(5, name() + " clearMem()... ");
    	}
    	mappingFldsPushAgg.removeAllElements();
    	parseMappingFlds.removeAllElements();
    	addMappFlds.removeAllElements();
		// The parse tool is cleared before its reference is dropped, so its buffers are released
		// even if another object still holds it.
		if (parseEngine != null) {
			parseEngine.clearMem();
			parseEngine = null;
		}
		deniedFlds.clear();
		if (fldToBranch != null) {
			fldToBranch.clear();
			fldToBranch = null;
		}
		if (fmlWithoutSec != null) {
			fmlWithoutSec.clear();
			fmlWithoutSec = null;
		}

		includingDC.clear();
		rlsContainer = null;
		if (groupParams != null)	{
			groupParams.clear();
			groupParams = null;
		}
		if (htDynamicSummary != null)	{
			htDynamicSummary.clear();
			htDynamicSummary = null;
		}
		if (nameToParallelNames != null) {
			nameToParallelNames.clear();
			nameToParallelNames = null;
		}
		if (vUTF8Col != null) {
			vUTF8Col.clear();
			vUTF8Col = null;
		}
		if (wfmlToBranch != null) {
			wfmlToBranch = null;
		}
		formulaToSecInstName.clear();
		// Calls clear() on the current table, so a null passed earlier to
		// setFormulaToBreakContainerInstName would throw here.
		this.formulaToBreakContainerInstName.clear();
		rptUFmls.clear();
		ctFldToFml.clear();
		filterContainer = null;
		if(subLinks_dcLevel != null)	{
			subLinks_dcLevel.clear();
			subLinks_dcLevel = null;
		}
		if(subRptInstNames != null){
			subRptInstNames.clear();
			subRptInstNames = null;
		}
		if(enhanceMeasure != null){
			enhanceMeasure.clear();
			enhanceMeasure = null;
		}
		if(crossTablColSortBys != null){
			crossTablColSortBys.clear();
		}
		if(crossTablRowSortBys != null){
			crossTablRowSortBys.clear();
		}
		if(aggDescs != null){
			aggDescs.clear();
			aggDescs = null;
		}
		// Entries are set to null but the two-slot array is kept, so setOrgChartNodeName still
		// works after clearing.
		if(orgChartNodeNames != null){
			for(int i = 0; i < orgChartNodeNames.length; i++)
				orgChartNodeNames[i] = null;
		}
		if(vctInfo != null){
			vctInfo = null;
		}
		fieldToCrosstabFormula.clear();
		if(allCrosstabFormulas != null){
			allCrosstabFormulas = null;
		}
		runtimeNameToGroupInfoKey.clear();
		htCTFMapDisplayNameWithRuntimeColName.clear();
		
		if(otherQueryInfos != null){
			otherQueryInfos.clear();
			otherQueryInfos = null;
		}
		
		if(denyList != null){
			denyList = null;
		}
		// The class list is emptied, not replaced, so getDataContainerJavaFormulaClass keeps
		// returning the same list instance.
		if(dataContainerJavaFormulaClasses != null){
			this.clearDataContainerJavaFormulaClasses();
		}
		if(runTimeSortByFields != null){
			runTimeSortByFields.clear();
		}
		if(forceDynamicFmls != null){
			forceDynamicFmls.clear();
		}
		if(runTimeSortByFields  != null){
			runTimeSortByFields.clear();
		}
		mappingFldsOSF.removeAllElements();
		// Runs last: from here on runInfo is null, and every accessor that forwards to it throws
		// NullPointerException until setRunInfo is called again.
		clearMemForRunInfo();
	}

	public IDataContainer getContainer () {
		return container ;
	}
	public void setContainer (IDataContainer container) {
		this.container = container;
	}
	
	/**
	 * Holds run-scoped state. It is null until setRunInfo and again after clearMemForRunInfo. Most
	 * getters and setters below forward to it without a null check.
	 */
	private ContainerRuntimeInfo runInfo = null;
	
	public void setRunInfo(ContainerRuntimeInfo runInfo){
		this.runInfo = runInfo;
	}
	
	public ContainerRuntimeInfo getRunInfo(){
		return runInfo;
	}
	
	public JavaFormulaContainer getJavaFormula () {
    	return runInfo.javaFormula ;
    }
	
	/**
	 * The raw and processed java formula containers are stored separately in runInfo; setting one
	 * does not touch the other.
	 */
	public void setJavaFormula_raw(JavaFormulaContainer javaFormula){
		runInfo.javaFormula_raw = javaFormula;
	}
	
	public JavaFormulaContainer getJavaFormula_raw () {
    	return runInfo.javaFormula_raw ;
    }
	
	public void setJavaFormula(JavaFormulaContainer javaFormula){
		runInfo.javaFormula = javaFormula;
	}

	public void setRefDynamicSummaryFormula_runtime(Hashtable<String, JetUFormula> htRefDymSumFormulas_runtime){
		runInfo.htRefDymSumFormulas_runtime = htRefDymSumFormulas_runtime;
	}

	public Hashtable<String, JetUFormula> getRefDynamicSummaryFormula_runtime(){
		return runInfo.htRefDymSumFormulas_runtime;
	}

	public Vector <String>getAllRefDymSumFormulaRuntimeColumnNames_runtime(){
		return  runInfo.allRefDymSumFormulaRuntimeColumnNames_runtime;
	}

	public void setAllRefDymSumFormulaRuntimeColumnNames_runtime(Vector <String>allRefDymSumFormulaRuntimeColumnNames_runtime){
		runInfo.allRefDymSumFormulaRuntimeColumnNames_runtime = allRefDymSumFormulaRuntimeColumnNames_runtime;
	}

    public Hashtable getHtDynamicSummary_runtime () {
        return runInfo.htDynamicSummary_runtime ;
    }

    public void setHtDynamicSummary_runtime (Hashtable htDynamicSummary_runtime) {
        runInfo.htDynamicSummary_runtime = htDynamicSummary_runtime ;
    }

    public MappingFldsParseTool getParseEngine () {
		return parseEngine ;
	}

	/**
	 * Returns the parse tool's live parameter table, or null when no parse tool is present.
	 */
	public Hashtable getDCParams () {
		if (parseEngine != null)	{
			return parseEngine.paramsBuff;
		}
		return null;
	}

	public Hashtable getNameToParallelNames () {
		return nameToParallelNames;
	}

	public void setNameToParallelNames (Hashtable nameToParallelNames) {
		this.nameToParallelNames = nameToParallelNames;
	}

	public String getDataSourceName () {
		return dataSourceName;
	}

	public String getQueryName () {
		return uQueryName;
	}

	public String getBLName () {
		return blName;
	}

	public Vector getGroupParams () {
		return groupParams;
	}

	public LeafGroupList getGroupable () {
		return runInfo.groupable;
	}
	public void setGroupable (LeafGroupList groupable) {
		runInfo.groupable = groupable;
	}

	public Hashtable getGroupables () {
		return runInfo.groupables;
	}

	public void setGroupables (Hashtable groupables) {
    	runInfo.groupables = groupables ;
    }

	public Vector getBranchNames () {
		return runInfo.branchNames;
	}
	
	public void setBranchNames (Vector branchNames) {
			runInfo.branchNames = branchNames;
    }

	public GroupModel getGroupModel () {
		return runInfo.groupModel;
	}

	 public void setGroupModel (GroupModel groupModel) {
		runInfo.groupModel = groupModel;
	}
    
	public Hashtable <String, GroupModel>getGroupModels_groupInfo () {
		return runInfo.groupModels_groupInfo;
	}

	public void setGroupModels_groupInfo (Hashtable <String, GroupModel>groupModels) {
		runInfo.groupModels_groupInfo = groupModels;
	}

	public void setInheritGroupIdx (int i) {
		runInfo.inheritGroupIdx = i;
	}

	public int getInheritGroupIdx () {
		return runInfo.inheritGroupIdx;
	}

	public HashVector getFrmlsBuff () {
		return runInfo.frmlsBuff;
	}
    
    public void setFrmlsBuff (HashVector frmlsBuff) {
    	runInfo.frmlsBuff = frmlsBuff ;
    }
    
    public Hashtable getFormulaToSecInstName () {
    	return formulaToSecInstName;
    }
    
    public void setFormulaToSecInstName(Hashtable ht)	{
    	formulaToSecInstName = ht;
    }
    
    public Hashtable getFmlWithoutSec () {
    	return fmlWithoutSec;
    }
    
    public Hashtable getWfmlToBranch () {
		return wfmlToBranch;
	}
    
	public void setWfmlToBranch (Hashtable wfmlToBranch) {
		this.wfmlToBranch = wfmlToBranch;
	}
	
	public Hashtable getFldToBranch () {
		return fldToBranch;
	}
	
	public Hashtable getFmlToBranch () {
		return runInfo.fmlToBranch;
	}

	public void setFmlToBranch (Hashtable fmlToBranch) {
		runInfo.fmlToBranch = fmlToBranch;
	}

	public RecordModelInfo getRecordModelInfo(){
		return runInfo.recordModelInfo;
	}
	
	public void setRecordModelInfo(RecordModelInfo recordModelInfo){
		runInfo.recordModelInfo= recordModelInfo;
	}
	
	public IExpression getRecordLevelFilter(){
		return runInfo.ie;
	}
	
	public void setRecordLevelFilter(IExpression ie){
		runInfo.ie = ie;
	}

    public JRecordSecurityContainer getRlsContainer () {
        return rlsContainer;
    }

	public Hashtable getUsedColDescs(){
		return runInfo.usedColDescs;
	}

	// for container special formula
	public Vector getSpecFormulas () {
		return runInfo.specFormulas;
	}
	
	public Vector getSpecFormulasGName () {
		return runInfo.specFormulasGName;
	}
	
	public RptFilterInfoContainer getFilterContainer () {
		return filterContainer;
	}

	public void setFilterContainer (RptFilterInfoContainer filterContainer) {
		this.filterContainer = filterContainer;
	}

	public IDataContainer getParentContainer () {
		return parentContainer;
	}

	public void setParentContainer (IDataContainer parentContainer) {
		this.parentContainer = parentContainer;
	}
	
    public FormulaQueue getFormulaQueue () {
    	return runInfo.fQueue;
    }
    
    public void setFormulaQueue (FormulaQueue fq) {
    	runInfo.fQueue = fq;
    }

	/**
	 * Returns null when no filter container is set. Otherwise it delegates the lookup for the
	 * given filter type.
	 */
	protected ColumnNameDataResourceTypeInfo[] getColNameTypeInfosInFilter(int filterType){
		ColumnNameDataResourceTypeInfo[] ret = null;
		if (filterContainer != null)		{
			ret = filterContainer.getColNameTypeInfos(filterType);
		}
		return ret;
	}
		
	/**
	 * The report-level and data-container-level variants below both return null while
	 * filterContainer is unset.
	 */
	protected Vector <ColumnNameDataResourceTypeInfo>getAllColNameTypeInfosInReportFilter(){
		Vector <ColumnNameDataResourceTypeInfo>ret = null;
		if (filterContainer != null)		{
			ret = filterContainer.getAllColNameTypeInfosForReportFilter();
		}
		return ret;
	}

	protected Vector <ColumnNameDataResourceTypeInfo>getAllColNameTypeInfosInDCFilter(){
		Vector <ColumnNameDataResourceTypeInfo>ret = null;
		if (filterContainer != null)		{
			ret = filterContainer.getAllColNameTypeInfosForDCFilter();
		}
		return ret;
	}

	/** Get DataSet Filter if exists.
	 *  @param filterType Filter type in container.
	 *  @return branch-to-filter table for HDS data sets, otherwise the filter expression.
	 */
	public Object getFilterInfo (int filterType) {
		// Returns null unless a filter container exists and the data set type is known. For an HDS
		// set with any filter type except the browser filter, it returns the branch-to-filter
		// table. For the browser filter, or any other set type such as DATASET_QUERY, it returns
		// the single expression.
		Object ret = null;
		if (filterContainer != null && dataSetType != DATASET_UNKNOWN)
		{
			if (dataSetType == DATASET_HDS && filterType != RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER)
			{
				ret = filterContainer.getBranchToFilter(filterType);
			}
			else
			{
				ret = filterContainer.getExpression(filterType);
			}
		}

		return ret;
	}

	public void setFilterInfo (int filterType, Object filterInfo){
		// Acts only when a filter container exists and the type is known, so setDataSetType must
		// run first. An IExpression sets the expression and a Hashtable sets the branch table.
		// Null clears both, and a value of any other type is ignored.
		if (filterContainer != null && dataSetType != DATASET_UNKNOWN)
		{
			if(filterInfo instanceof IExpression){
				filterContainer.setExpression(filterType, ((IExpression)filterInfo));
			}else if(filterInfo instanceof Hashtable){
				filterContainer.setBranchToFilter(filterType, ((Hashtable)filterInfo));
			}else if(filterInfo == null){
				filterContainer.setExpression(filterType, null);
				filterContainer.setBranchToFilter(filterType, null);
			}
		}
	}

	
	/** Get all infomation of subLinks definedin in DataLink.
	 *  @return subLinks.
	 */
	public Vector <String> getDataContainerLinks(){
		return subLinks_dcLevel;
	}
	
	/** set all infomation of subLinks definedin in DataLink. 
	 *  @param v all subLinks info. Example: [formulaquzs0 : [field1 -> param1,field2 -> param2],mapquzs0 : [])
	 */
	public void setDataContainerLinks(Vector <String> v){
		// Stores the caller's vector itself, so later changes to it are seen here. clearMem clears
		// it and then drops it.
		subLinks_dcLevel = v;
	}

		public Hashtable getHtDynamicSummary () {
			return htDynamicSummary;
		}

		public void setHtDynamicSummary (Hashtable htDynamicSummary) {
			this.htDynamicSummary = htDynamicSummary;
		}

	public void setDbFields_self (Hashtable ht) {
		runInfo.dbFields_self = ht;
	}

		public Hashtable getDbFields_self () {
			return runInfo.dbFields_self;
		}
		
		public Vector getInheritColDescs () {
			return runInfo.inheritColDescs;
		}
	
		public void setInheritColDescs (Vector inheritColDescs) {
			runInfo.inheritColDescs = inheritColDescs;
		}

		public Vector getVUTF8Col () {
			return vUTF8Col;
		}

		public void setVUTF8Col (Vector v) {
			vUTF8Col = v;
		}

	protected Hashtable <String, GroupStructionInfo>groupInfos = null;

	public GroupStructionInfo getGroupInfo (String gmKey) {
		// Returns null both when no table exists yet and when the key is absent.
		return (groupInfos == null)?null:groupInfos.get(gmKey);
	}
	
	public Hashtable <String, GroupStructionInfo> getGroupInfos (){
		return groupInfos;
	}
	
	public void setGroupInfos (Hashtable <String, GroupStructionInfo> ht) {
		groupInfos = ht;
	}

	public void addGroupInfo (String gmKey, GroupStructionInfo gInfo) {
		// The table is created on first use. A second put with the same key replaces the earlier
		// info.
		if (groupInfos == null)
			groupInfos = new Hashtable<String, GroupStructionInfo>();
		groupInfos.put(gmKey, gInfo);
	}

	private GroupStructionInfo currGroupInfo = null;

	public GroupStructionInfo getCurrGroupInfo () {
		return currGroupInfo;
	}

	public void setCurrGroupInfo (GroupStructionInfo groupInfo) {
		currGroupInfo = groupInfo;
	}

	public boolean isParallel () {
		return this.bParallel;
	}

	public void setGetQuery (boolean bGetQuery) {
		runInfo.bGetQuery = bGetQuery;
	}

	public boolean canGetQuery () {
		return runInfo.bGetQuery;
	}

	public void setCacheTempl (boolean bCache) {
		runInfo.bCacheTempl = bCache;
	}

	public boolean isCacheTempl () {
		return runInfo.bCacheTempl;
	}

	public void setDataSetP (Vector vecDataSetP) {
		runInfo.vecDataSetP = vecDataSetP;
	}

	public Vector getDataSetP () {
		return runInfo.vecDataSetP;
	}

	public void setCacheGroupP (boolean bCacheGroupP) {
		runInfo.bCacheGroupP = bCacheGroupP;
	}

	public boolean isCacheGroupP () {
		return runInfo.bCacheGroupP;
	}

    private boolean cubeAble = false;
    private CubeViewInfo cubeViewInfo;

    public void setCubeViewInfo (CubeViewInfo cubeviewinfo) {
        cubeViewInfo = cubeviewinfo ;
    }

    public CubeViewInfo getCubeViewInfo () {
        return cubeViewInfo ;
    }

    /**
     * Package-private setter, so only code in this package can mark the container as cube-able.
     */
    void setCubeAble (boolean isCubeAble) {
        cubeAble = isCubeAble ;
    }

    public boolean isCubeAble () {
        return cubeAble ;
    }
	public int getCurrQId () {
		return runInfo.currQid;
	}

	public void setCurrQid (int id) {
		runInfo.currQid = id;
	}

	public int getCurrPQId () {
		return runInfo.currPQid;
	}

	public void setCurrPQId (int id) {
		runInfo.currPQid = id;
	}

	public String getStrSubLinkKey () {
		return runInfo.strSubLinkKey;
	}

	public void setStrSubLinkKey (String strKey) {
		runInfo.strSubLinkKey = strKey;
	}

	private Vector subRptInstNames = null;
	public Vector getSubRptInstNames () {
		return subRptInstNames;
	}

	public void setSubRptInstNames (Vector subRptInstNames) {
		this.subRptInstNames = subRptInstNames;
	}

	private boolean hasSpecFldsForTotal = false;
	
	public boolean hasSpecFldsForTotal () {
		return hasSpecFldsForTotal;
	}

	public void setHasSpecFldsForTotal (boolean bSpecFldsForTotal) {
		this.hasSpecFldsForTotal = bSpecFldsForTotal;
	}

	private Hashtable fldSummaryInfo = null;
	private Hashtable chartSummaryInfo = null;

	public void setFldSummaryInfo (Hashtable info) {
		this.fldSummaryInfo = info;
	}
	
	public Hashtable getFldSummaryInfo (){
		return fldSummaryInfo;
	}

	public void setChartSummaryInfo (Hashtable info) {
		this.chartSummaryInfo = info;
	}

	public Hashtable getChartSummaryInfo (){
		return chartSummaryInfo;
	}

	public int getMaxRSize () {
		return runInfo.maxRSize;
	}

	public void setMaxRSize (int size) {
		runInfo.maxRSize = size;
	}

	public int getMaxGSize () {
		return runInfo.maxGSize;
	}

	public void setMaxGSize (int size) {
		runInfo.maxGSize = size;
	}

	public IntVector getRptSetRQueryIds () {
		return runInfo.rptSetRQueryIds;
	}

	public void setRptSetQueryIds (IntVector ids) {
		runInfo.rptSetRQueryIds = ids;
	}

	public Hashtable getReportFmls(){
		return rptUFmls;
	}

	private Hashtable <String, Vector>ctFldFmlQueue;
	public void setCTFldFmlQueue(Hashtable <String, Vector>CTFldFmlQ){
		this.ctFldFmlQueue = CTFldFmlQ;
	}

	public Hashtable<String, Vector> getCTFldFmlQueue(){
		return this.ctFldFmlQueue;
	}

	public String[] getAllDataContainerInstNames(){
		// Copies the included container names into a new array of the same size. Each element must
		// be a String, otherwise ClassCastException is thrown.
		int size = includingDC.size();
		String[] ret = new String[size];
		for(int i = 0; i < size; i++){
			ret[i] = (String)includingDC.elementAt(i);
		}
		return ret;
	}
	
	private Hashtable formulaToBreakContainerInstName = new Hashtable();
	
	public Hashtable getFormulaToBreakContainerInstName(){
		return this.formulaToBreakContainerInstName;
	}
	public void setFormulaToBreakContainerInstName(Hashtable formulaToBreakContainerInstName){
		this.formulaToBreakContainerInstName = formulaToBreakContainerInstName;
	}
	
	private Vector <String> enhanceMeasure = null;
	public void addEnhanceMeasure(String formulaName){
		// Created on first use; the formula name is upper-cased before the duplicate check.
		if(enhanceMeasure == null)
			enhanceMeasure = new Vector<String>();
		if(!enhanceMeasure.contains(formulaName.toUpperCase()))
			enhanceMeasure.add(formulaName.toUpperCase());
	}
	
	public Vector <String> getEnhanceMeasure(){
		return enhanceMeasure;
	}
	
	public void clearMemForRunInfo(){
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " clearMemForRunInfo()... ");
    	}	    
		// Clears the runtime info before dropping it, and skips both steps when it is already
		// null, so repeated calls are harmless.
		if(runInfo != null){
			runInfo.clearMem();
			runInfo = null;
		}
	}
	
	public void clearJavaFormula(){
		// Keeps runInfo itself and only asks it to clear its java formula state. It does nothing
		// when runInfo is null.
		if(runInfo != null)
			runInfo.clearJavaFormula();
	}
	
	public String name(){
		// Tolerates a null container, unlike toString. It yields for example "
		// ContainerInfo:[null] ( hashCode = 42) ".
		String containerName = container == null ? null : container.getInstName();
		return " ContainerInfo:[" + containerName + "]" + " ( hashCode = " + hashCode() + ") ";
	}
	
	private boolean underDetailPanelSupressed = false;
	
	public void setBUnderDetailPanelSupressedTrue(boolean bUnderDetailPanelSupressedTrue){
		this.underDetailPanelSupressed = bUnderDetailPanelSupressedTrue;
	}
	public boolean isUnderDetailPanelSupressedTrue(){
		return this.underDetailPanelSupressed;
	}
	
	// for crosstab
	private Hashtable<Integer, Vector<String>> crossTablColSortBys = new Hashtable<Integer, Vector<String>>();
	private Hashtable<Integer, Vector<String>> crossTablRowSortBys = new Hashtable<Integer, Vector<String>>();
	
	public Hashtable<Integer, Vector<String>> getCrossTablColSortBys(){
		return this.crossTablColSortBys;
	}
	
	public void setCrossTablColSortBys(Hashtable<Integer, Vector<String>> htSortBys){
		this.crossTablColSortBys = htSortBys;
	}
	
	public Hashtable<Integer, Vector<String>> getCrossTablRowSortBys(){
		return this.crossTablRowSortBys;
	}
	
	public void setCrossTablRowSortBys(Hashtable<Integer, Vector<String>> htSortBys){
		this.crossTablRowSortBys = htSortBys;
	}
	
	public IntVector getDelayClosedRQueryIds () {
		// The only runtime getter that checks for null: it returns null instead of throwing when
		// runInfo is absent.
		return runInfo == null ? null : runInfo.intVecDelayClosedRawIds;
	}

	public void setDelayClosedRQueryIds (IntVector ids) {
		runInfo.intVecDelayClosedRawIds = ids;
	}
		
	public int getCurrRQId () {
		return runInfo.currRQid;
	}

	public void setCurrRQId (int id) {
		runInfo.currRQid = id;
	}

	private Hashtable <Integer, Vector<AggDesc>[]>aggDescs = null;
	public void setAggDescs(Hashtable <Integer, Vector<AggDesc>[] >aggDescs){
		this.aggDescs = aggDescs;
	}
	
	public Hashtable <Integer, Vector<AggDesc>[]> getAggDescs(){
		return this.aggDescs;
	}
	
	// org chart parent and child runtime column names
	private String[] orgChartNodeNames = new String[2];
	
	public void setOrgChartNodeName(String strRunTimeParentColName, String strRunTimeChildColName){
		orgChartNodeNames[0] = strRunTimeParentColName;
		orgChartNodeNames[1] = strRunTimeChildColName;
	}
	
	public String getOrgChartParentRuntimeColName(){
		return orgChartNodeNames[0];
	}

	public String getOrgChartChildRuntimeColName(){
		return orgChartNodeNames[1];
	}

	private boolean disablePushDown = false;
	
	public void setDisablePushDown(boolean bDisablePushDown){
		this.disablePushDown = bDisablePushDown;
	}
	public boolean isDisablePushDown(){
		return this.disablePushDown;
	}
	
	private VCTInfo vctInfo = null;
	
	public VCTInfo getVCTInfo(){
		return this.vctInfo;
	}
	
	public void setVCTInfo(VCTInfo vctInfo){
		this.vctInfo = vctInfo;
	}
	

	/**
	 * Maps a field instance name to a two-slot array of formula name vectors, one slot per formula
	 * type.
	 */
	private Hashtable <String, Vector<String>[]> fieldToCrosstabFormula = new Hashtable<String, Vector<String>[]>();
	public void addCrosstabFormula(String fieldInstName, String ctfDispName, int type){
		// The array is created for the field even when type is neither TYPE_CONTROL nor
		// TYPE_DISPLAY; in that case nothing is added to it. type is used directly as an index
		// into the two-slot array, so both constants must fall in 0..1.
		Vector<String>[] crosstabFormula = fieldToCrosstabFormula.get(fieldInstName);
		if(crosstabFormula == null){
			crosstabFormula = new Vector[2];
			fieldToCrosstabFormula.put(fieldInstName, crosstabFormula);
		}
		String name = ctfDispName.toUpperCase();
		if(type == EngineConstantDef.TYPE_CONTROL || type == EngineConstantDef.TYPE_DISPLAY){
			if(crosstabFormula[type] == null)
				crosstabFormula[type] = new Vector<String>();
			// The display name is upper-cased above, so the same formula added twice with
			// different case is stored once per type.
			if(!crosstabFormula[type].contains(name))
				crosstabFormula[type].addElement(name);
		}
	}

	public Hashtable <String, Vector<String>[]> getFieldToCrosstabFormula(){
		return this.fieldToCrosstabFormula;
	}

	private Vector<String>[][] allCrosstabFormulas = null;
	public void addAllCrosstabFormulasForSubCT(int colGIndex, int rowGIndex, String ctfDispName){
		String name = ctfDispName.toUpperCase();
		// The name is upper-cased and passed with allCrosstabFormulas, which stays null until
		// initCrosstabInfo or setAllCrosstabFormulas assigns it.
		EngineTools.addFmlsForSubCT(allCrosstabFormulas, colGIndex, rowGIndex, name);
	}
	
	
	public Vector<String>[][] getAllCrosstabFormulas(){
		return this.allCrosstabFormulas;
	}
	
	public void setAllCrosstabFormulas(Vector<String>[][] v){
		this.allCrosstabFormulas = v;
	}
	
	private Vector<String>[][] normalFmlsForSubCT = null;
	public void setNormalFmlsForSubCT(Vector<String>[][] fmls){
		this.normalFmlsForSubCT = fmls;
	}
	
	public Vector<String>[][] getNormalFmlsForSubCT(){
		return this.normalFmlsForSubCT;
	}
	public void addNormalFmlsForSubCT(int colGIndex, int rowGIndex, String fmlName){
		String name = fmlName.toUpperCase();
		// Same pattern for the normal formula grid, which is likewise null until initCrosstabInfo
		// or setNormalFmlsForSubCT.
		EngineTools.addFmlsForSubCT(normalFmlsForSubCT, colGIndex, rowGIndex, name);
	}
	
	public void initCrosstabInfo(int colGIndexCount, int rowGIndexCount){
		// Allocates new grids of colGIndexCount by rowGIndexCount with every cell null, for
		// example 3 by 2 gives six null vectors. Any grids already held are replaced.
		this.allCrosstabFormulas = new Vector[colGIndexCount][rowGIndexCount];
		this.normalFmlsForSubCT = new Vector[colGIndexCount][rowGIndexCount];
	}

	private Hashtable <String, String> runtimeNameToGroupInfoKey = new Hashtable<String, String>();
	public Hashtable<String, String> getRuntimeNameToGroupInfoKey(){
		return this.runtimeNameToGroupInfoKey;
	}

	/**
	 * Package-private, so same-package code can read it directly; clearMem empties it.
	 */
	Hashtable<String, String> htCTFMapDisplayNameWithRuntimeColName = new Hashtable<String, String>();
	public Hashtable<String, String> getCTFMapDisplayNameWithRuntimeColName(){
		return this.htCTFMapDisplayNameWithRuntimeColName;
	}
	
	/**
	 * The parse-time and runtime lists of before-filter column names are kept separately, and each
	 * setter replaces its list wholesale.
	 */
	private Vector <String>runtimeColsNamesBeforeFilterParse = new Vector<String>();
	public Vector <String>getRuntimeColsNamesBeforeFilter_parse(){
		return runtimeColsNamesBeforeFilterParse;
	}
	public void setRuntimeColsNamesBeforeFilter_parse(Vector <String>vec){
		this.runtimeColsNamesBeforeFilterParse = vec;
	}
	
	private Vector <String>runtimeColsNamesBeforeFilterRuntime = new Vector<String>();
	public Vector <String>getRuntimeColsNamesBeforeFilter_Runtime(){
		return runtimeColsNamesBeforeFilterRuntime;
	}
	public void setRuntimeColsNamesBeforeFilter_Runtime(Vector <String>vec){
		this.runtimeColsNamesBeforeFilterRuntime = vec;
	}
	
	private Vector<QueryInfo> otherQueryInfos = null;

	public Vector<QueryInfo> getOtherQueryInfos() {
		return otherQueryInfos;
	}

	public void setOtherQueryInfos(Vector<QueryInfo> infos) {
		otherQueryInfos = infos;
	}

	private HashSet <String> denyList = null;

	public HashSet<String> getDenyList() {
		return denyList;
	}

	public void setDenyList(HashSet<String> list) {
		denyList = list;
	}
	
	private ArrayList <Class> dataContainerJavaFormulaClasses = new ArrayList <Class>();
	
	public void clearDataContainerJavaFormulaClasses(){
		dataContainerJavaFormulaClasses.clear();
	}
	public void addDataContainerJavaFormulaClass(Class clazz){
		if(clazz != null)
			this.dataContainerJavaFormulaClasses.add(clazz);
	}
	public List<Class> getDataContainerJavaFormulaClass(){
		return this.dataContainerJavaFormulaClasses;
	}
	
	public List <JetRptAbstractFormula> getDynamicFormulaList(IReport report){
		// First collects dynamic formulas from each included container resolved by name through
		// report, skipping names that resolve to null. It then adds those from the scope of the
		// data set used by this container, so included containers come first. report must be
		// non-null.
		ArrayList<JetRptAbstractFormula> al  = new ArrayList<JetRptAbstractFormula>();
		Scope scope = null;
		for (int i = 0 ; i < includingDC.size() ; i++) {
			String dcName = (String)includingDC.get(i);
			IDataContainer dc = (IDataContainer)report.nameToObject(dcName);
			if(dc != null){
				scope = new DCScope(null, null, dc);
		        List<JetRptAbstractFormula> l = scope.getDynamicFormulaList();
				if(l != null && !l.isEmpty())
					al.addAll(l);
			}
		}
		// The scope is built from the data set that the data container logic reports as used by
		// this container.
		scope = new Scope(null, report, ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container));
        List<JetRptAbstractFormula> l = scope.getDynamicFormulaList();
		if(l != null && !l.isEmpty())
			al.addAll(l);
		return al;
	}
	
	public RptFormulaContainer getRptFormulaContainer_runtime(){
		return runInfo.fContainer_runtime;
	}
	
	public void setRptFormulaContainer_runtime(RptFormulaContainer fcontainer){
		runInfo.fContainer_runtime = fcontainer;
	}
	
	private Hashtable<String, Hashtable<String, String>> runTimeSortByFields = new Hashtable<String, Hashtable<String, String>>();
	
	/**
	 * 按对象实例名保存的runtime SORTBY信息
	 * @return 对象实例名到SortBy映射的表
	 */
	public Hashtable<String, Hashtable<String, String>> getRunTimeSortByFields() {
		return runTimeSortByFields;
	}
	
	public Hashtable<String, String> getRunTimeSortByFields(String objInst) {
		// Returns null when no sort-by map was stored for the given object instance name.
		return runTimeSortByFields.get(objInst);
	}
	/**
	 * 设置容器或图表中被解析到的Runtime SortBy的信息<p>
	 * @param objInstName 容器或图表实例名
	 * @param sortByFld 原始的需要设置SortBy的字段名
	 * @param runtimeSortBy 被转换之后的在运行时刻的名称
	 */
	public void setRunTimeSotByFields(String objInstName, String sortByFld, String runtimeSortBy) {
		// The per-object map is created even when sortByFld or runtimeSortBy is null, leaving an
		// empty entry. The field key is upper-cased and the object name is not. For example,
		// ("T1","amount","C3") stores {T1={AMOUNT=C3}}.
		Hashtable<String, String> sortBysMap = runTimeSortByFields.get(objInstName);
		if(sortBysMap == null){
			sortBysMap  = new Hashtable<String, String>();
			runTimeSortByFields.put(objInstName, sortBysMap);
		}
		if(sortByFld != null && runtimeSortBy != null)
			sortBysMap.put(sortByFld.toUpperCase(), runtimeSortBy);
	}
	public void setRunTimeSotByFields(String objInstName, Hashtable<String, String> map) {
		// Replaces the whole map for the object. Hashtable.put throws on a null name or map.
		if(runTimeSortByFields == null)
			runTimeSortByFields = new Hashtable<String, Hashtable<String,String>>();
		runTimeSortByFields.put(objInstName, map);
	}
	
	private Vector<String> forceDynamicFmls = null;
	public Vector<String> getForceDynamicFmls(){
		return this.forceDynamicFmls;
	}
	
	public void addForceDynamicFml(String runtimeColName) {
		// Created on first use. The runtime column name is upper-cased before the duplicate check.
		if(forceDynamicFmls == null)
			forceDynamicFmls = new Vector();
		if(!forceDynamicFmls.contains(runtimeColName.toUpperCase()))
			forceDynamicFmls.add(runtimeColName.toUpperCase());
	}
	
	private Hashtable<String, RuntimeColNamePositionInfo> dyFmlPostionInfos = new Hashtable<String, RuntimeColNamePositionInfo>();
	
	public void addDyFmlPostionInfo(String fmlRuntimeName, RuntimeColNamePositionInfo pInfo){
		// The null guard also covers a table removed earlier by setDyFmlPostionInfos(null). The
		// key is upper-cased and an existing entry is overwritten.
		if(dyFmlPostionInfos == null)
			dyFmlPostionInfos = new Hashtable<String, RuntimeColNamePositionInfo>();
		dyFmlPostionInfos.put(fmlRuntimeName.toUpperCase(), pInfo);
	}
	public Hashtable<String, RuntimeColNamePositionInfo> getDyFmlPostionInfos(){
		return this.dyFmlPostionInfos;
	}
	public void setDyFmlPostionInfos(Hashtable<String, RuntimeColNamePositionInfo> htDyFmlPositonInfos ){
		this.dyFmlPostionInfos = htDyFmlPositonInfos;
	}
	
	private Hashtable <String, Vector<int[]>> fmlPosInfoCrosstab = null; //for crosstab position info
	
	public Hashtable<String, Vector<int[]>> getFmlPosInfo_Crosstab(){
		return this.fmlPosInfoCrosstab;
	}
	
	/**
	 * Appends {colGIndex, rowGIndex, col, row} under fname. The name is used as given, not
	 * upper-cased, and repeated positions are kept.
	 */
	public void addFmlPosInfo_Crosstab(String fname, int iColGIndex, int iRowGIndex, int iCol, int iRow){
		if(fmlPosInfoCrosstab == null){
			fmlPosInfoCrosstab = new Hashtable();
		}
		Vector<int[]> vecFmlPosInfo = fmlPosInfoCrosstab.get(fname);
		if(vecFmlPosInfo == null){
			vecFmlPosInfo = new Vector <int[]>();
			fmlPosInfoCrosstab.put(fname, vecFmlPosInfo);
		}
		int [] iPos = {iColGIndex, iRowGIndex, iCol, iRow};
		vecFmlPosInfo.addElement(iPos);
	}
	
	private boolean rangeGroupEnable = false;
	
	public boolean isRangeGroupEnable(){
		return this.rangeGroupEnable;
	}
	
	public void setRangeGroupEnable(boolean b){
		this.rangeGroupEnable = b;
	}
	
	/**
	 * -1 until setSortOptionType assigns a type.
	 */
	private int sortOptionType = -1;
	
	public int getSortOptionType(){
		return this.sortOptionType;
	}
	
	public void setSortOptionType(int type){
		this.sortOptionType = type;
	}
	
	private boolean canDoMajorSort = false;
	public void setCanDoMajorSort(boolean beCan){
		this.canDoMajorSort = beCan;
	}
	
	public boolean getCanDoMajorSort(){
		return this.canDoMajorSort;
	}

    /**
     * Declared last but initialized at construction, before the constructor body runs. toString,
     * printInfo and clearMem can therefore use it safely.
     */
    private Vector <String>mappingFldsOSF = new Vector<String>() ;
    public Vector <String>getMappingFlds_OSF(){
        return mappingFldsOSF;
    }
    public void addMappingFlds_OSF(String mappingName){
		// Same upper-case, no-duplicate rule as the other mapping name lists.
		if(!mappingFldsOSF.contains(mappingName.toUpperCase()))
			mappingFldsOSF.addElement(mappingName.toUpperCase());
	}
}
