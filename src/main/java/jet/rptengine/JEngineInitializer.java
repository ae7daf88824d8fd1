package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.datastream.RecordLocation;
import jet.exception.EngingPreinitException;
import jet.ie.CLSInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.log.JRLoggingUtil;
import jet.report.JetRptArea;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.ReportEngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.dsdriver.UDSDriverManager;
import jet.util.IntVector;

import timer.Clocker;

import java.io.IOException;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;
import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaInfo;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.osf.OSFField;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.byobject.JetRptColorByObject;
import jet.report.byobject.JetRptSettingByObject;
import jet.report.byobject.JetRptShapeByObject;
import jet.report.chart.JetChartGroupInfo;
import jet.report.chart.JetRptChartDataLabel;
import jet.report.chart.JetRptChartDataMarker;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartParagraph;
import jet.report.chart.JetRptChartRangeFunction;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetFilterQueryInfoProperty;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.MasterDetailLinkValue;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnScreenFilterLogic;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportLogic.objectLogic.SubReportLogic;
import jet.reportset.JSecurityEntryException;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.FormulaTools;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptengine.util.RuntimeColNamePositionInfo;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.DataConatinerStructureNode;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerParseRunInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.VCTInfo;
import jet.rptservice.util.DataContainerRunInfoCollectTool;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.InfoTools;
import jet.rptservice.util.MappingNameCollection;
import jet.rptservice.util.ResourceLocator;
import jet.rptservice.util.Tools;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SecurityEntryException;
import jet.universe.exception.SubLinkError;
import jet.universe.tools.ParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.RuntimeQueryInfo;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.RLSTools;
import jet.util.ScheduleTools;
import jet.util.StringTools;
import jet.util.TreeIterater;

/**
 * Engine initializer for one report template. It holds the per-report runtime state used while
 * preparing the engine: link infos, sorts, column level security and data sharing decisions.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation {
    Hashtable<String,List<String>> dcUsedBlNames = new Hashtable<String,List<String>>();
    
    //For the db buffer table's column name
    public static final String RuntimeColName_DELIMITER = "@_@";
    public static final String RuntimeColName_DELIMITER_FOR_FORMULA_REF_DYNAMIC_SUM = "#_#";
    public static final String RuntimeColName_DELIMITER_FOR_ASSISTANT_GROUPMODEL_ARRAYINDEX = "^^";
    public static final String RuntimeColName_DELIMITER_FOR_GROUPINDEX = "++";
    private boolean compressIfNoRecord;
    private String noRecordTip;

    //report template
    protected JetRptReport rptReport;

    // Sub-report.
    protected Vector<JetRptSubReport> vecSubReports = new Vector<JetRptSubReport>();

    protected String rptPath;

    //system variables.
    protected JetRptSystemVariable sysVariable = new JetRptSystemVariable();

    private Vector<String> pendingStrings = new Vector<String>();

    protected Hashtable<String,RptRuntimeDataSourceInfo> htJavaFormulaClassesInfo = new Hashtable<String,RptRuntimeDataSourceInfo>();
    public Hashtable<String,RptRuntimeDataSourceInfo> getJavaFormulaClassesInfo(){
        return htJavaFormulaClassesInfo;
    }
    
    private boolean bSubReportFlag = false;

    protected int id;
    protected long start;
    protected long startRun;
    protected long estart;

    protected Hashtable<String,String> paramInSubSec = new Hashtable<String, String>();

    static SecurityData secData;
    protected SecurityContext secCxt = null;
    public static final String IDSeperator = "*";
          
    protected boolean isDHTML;
    protected ReportViewCenter rptViewCenter;

    public ReportViewCenter getReportViewCenter(){
        return rptViewCenter;
    }
    
    protected ReportEngineEnvImpl rptEngineEnv = null;
    public ReportEngineEnv getReportEngineEnv(){
        return rptEngineEnv;
    }
    
    protected RuntimeColMapPool runtimeColMapPool = new RuntimeColMapPool();
    public RuntimeColMapPool getRuntimeColMapPool(){
        return runtimeColMapPool;
    }
    
    protected Hashtable<String,Hashtable<String,String>> linkMainColNameMap = new Hashtable<String,Hashtable<String,String>>();
    public Hashtable<String,Hashtable<String,String>> getLinkMainColNameMap(){
        return linkMainColNameMap;
    }
    
    protected Hashtable<String,LinkInfo> htLinkObjectLinkInfos = new Hashtable<String,LinkInfo>();  //Key: instance name of link object
    protected Vector<String> vecLinkObjects = new Vector<String>(); //record instance names of link object which has not initialized LinkInfo object
    public LinkInfo getLinkInfo(String strObjInstName)
    {
        String key = strObjInstName;
        
        JetObject obj = rptReport.nameToObject(strObjInstName);
        if( obj instanceof JetRptArea ) {
            JetRptArea area = (JetRptArea) obj;
            // A non-default area set to UseDefault is looked up under its based area's instance
            // name, so it reuses that area's link info.
            if( (!area.isDefaultTypeArea()) && ((JetBoolean) area.getPropertyByName("UseDefault")).booleanValue() ) {
                area = (JetRptArea) area.getBasedArea();
                key = area.getInstName();
            }
        }
        
        return htLinkObjectLinkInfos.get(key);
    }
    
    /**
     * Returns an empty vector when the object has no main link info or when the main drill has
     * parameter links.
     */
    public List<LinkInfo> getAssistLinkInfos(String strObjInstName, JetRptReportSet linkRptSet)
    {
        Vector<LinkInfo> ret = new Vector<LinkInfo>();
        JetRptObject linkObj = (JetRptObject)rptReport.nameToObject(strObjInstName);
       
        LinkInfo mainLinkInfo = getLinkInfo(strObjInstName);
        if( mainLinkInfo != null ) {
            // 1. Check if main drill has parameter link
            boolean isBl = false;
            DataSet dataset = ReportTools.getDataSet( linkObj );
            if( dataset != null && dataset.getDataResourceType() == 2 ) {
                isBl = true;
            }
            // If the main drill has parameter links, no assistant drills are collected and the
            // empty vector is returned. The second argument is false only when the dataset's
            // resource type is 2.
            boolean hasPLink = EngineTools.hasParameterLinks(mainLinkInfo.getParamLinks(), !isBl );
            
            if( hasPLink )
                return ret;    
            
            // 2. Compare against the main link's rptset name/rptname/view name
            String strRptSetName = mainLinkInfo.getRptSetName();
            String strRptName = mainLinkInfo.getRptName(linkRptSet);
            String strRptViewName =  mainLinkInfo.getViewName(linkRptSet);
            
            // 3. Retrieve all assistant drills per main key link object
            Enumeration e1 = htLinkObjectLinkInfos.keys(); //Link Object Instance Name
            while (e1.hasMoreElements()){
                String key = (String)e1.nextElement();
                // The object's own entry is skipped, compared ignoring case.
                if( strObjInstName.equalsIgnoreCase(key) ) // Ignore myself
                    continue;
                
                LinkInfo linkInfo = htLinkObjectLinkInfos.get(key);
                boolean sameTmp = false;
                // Report set names match when both are null or when they are equal ignoring case.
                if( (strRptSetName == null && linkInfo.getRptSetName() == null) ||
                    (strRptSetName != null && strRptSetName.equalsIgnoreCase(linkInfo.getRptSetName())) )
                    sameTmp = true;

                if( sameTmp && strRptName.equalsIgnoreCase( linkInfo.getRptName(linkRptSet)) ) {
                    // A candidate is added only when the main view name is non-null and matches
                    // ignoring case. When the main view name is null, nothing is added and the
                    // skip is only traced.
                    if( strRptViewName != null &&  strRptViewName.equalsIgnoreCase(linkInfo.getViewName(linkRptSet)) ) {
                        ret.addElement( linkInfo );
                    } else if( (strRptViewName == null) && JRLog.isTrace(6) ) {
                        JRLog.trace(6, name() + " getAssistLinkInfos()... strRptViewName is null, so not add! strRptName = " +
                            strRptName + ", strRptSetName = " + strRptSetName );
                    }
                }
            }
        }
        
        return ret;
    }
    
    /**
     * volatile because the stop flag may be set by a thread other than the one running preinit.
     */
    protected volatile boolean isStopping = false;

    public boolean isStopping() {
        return isStopping;
    }

    public void setDHTML(boolean b) {
        isDHTML = b;
    }
    public boolean isDHTML() {
        return isDHTML;
    }
    private boolean allowFFP = false;

    public void setAllowFFP(boolean bAFFP){ allowFFP = bAFFP; }
    // If the enitializer turns on fast fashion or not.
    public boolean isFFP(){
        // All five conditions must hold. Single-thread environments and DHTML always disable FFP,
        // and both rptReport and rptEngineEnv must be set.
        return ( allowFFP &&
                 rptReport.columned.get() &&
                 rptReport.fastPass.get() &&
                 !rptEngineEnv.isSingleThread() &&
                 !isDHTML() );
    }
    
    private boolean bFFP = false;
    
    public boolean isDbBufferFast() {
        boolean isDbBufferFast = false;
        // DB buffer fast mode is FFP plus the template's noTempFile flag.
        isDbBufferFast = isFFP() && rptReport.noTempFile.get();
        return isDbBufferFast;
    }
    
    private IntVector indexVector = new IntVector();
    /**
     * True only when the key was recorded in indexVector.
     */
    public boolean hasSpecPahInTemplate(int key){
        boolean ret = false;
        if(indexVector != null && indexVector.contains(key))
            ret = true;
        return ret;
    }
    
    private ServerInfo serverInfo ;
    
    public boolean isDhtmlPipeLine(){
        JRptSetEngine rptSetEngine = getRptSetEngine();
        return rptSetEngine.isDhtmlPipeline();
    }
    /**
     * Returns true for inheriting containers and for container types other than the four checked
     * here.
     */
    protected boolean getTempCahcedProp(IDataContainer container){
        boolean bCached = true;
        //an inheriting container is treated as cached.
        boolean dataInherit = container.isInheritDataSet();
        if(!dataInherit){
            if(container instanceof JetRptNewTable){
                bCached = ((JetRptNewTable)container).cache.get();
            }else if(container instanceof JetRptCTCrossTab){
                bCached = ((JetRptCTCrossTab)container).cache.get();
            }else if(container instanceof JetRptSectionObject){
                bCached = ((JetRptSectionObject)container).cache.get();
            }else if(container instanceof JetRptChartPlatform){
                bCached = ((JetRptChartPlatform)container).cache.get();
            }
        }
        return bCached;
    }
    /**
     * Checks whether the container's data can be shared in the template.
     * @param container
     * @return False if it can't be shared, else true.
     */
    protected boolean canBeSharedInTempl(IDataContainer container){
    	// Timing is taken only when level 5 tracing is on, and only to report elapsed time.
    	long begin = 0;
    	long curTime = 0;
    	if(JRLog.isTrace(5)){
    		begin = System.currentTimeMillis();
    	}

		boolean bCached = getTempCahcedProp( container );

        boolean cacheQueryDef = true;
        boolean dataInherit = container.isInheritDataSet();
        JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)container);
        boolean isBigDataSource = false;
        // Without a dataset or a universe, cacheQueryDef stays true and isBigDataSource stays
        // false, so the result depends only on dataInherit and bCached.
        if(dataSet != null && rptEngineEnv.getUniverse() != null){
            String uQueryName = EngineTools.getQueryName(rptEngineEnv.getUniverse(), dataSet.getQueryInfo()); // actual query name .
            // HDS datasets never count as having a default-cacheable query.
            if(dataSet instanceof JetRptHDSDataSet){
                cacheQueryDef = false;
            }else{
                cacheQueryDef = ReportTools.canCacheQueryForDefault(rptEngineEnv.getUniverse(), 
                    dataSet.getDataSourceName(),
                    uQueryName);
            }
            isBigDataSource = rptEngineEnv.getUniverse().isBigDataSource(dataSet.getDataSourceName(),
                uQueryName);
        }
        // FFP blocks sharing outright. Otherwise an inheriting container is always shareable, and
        // any other container needs all three: not a big data source, a default-cacheable query
        // and the cached flag. For example, bFFP=false, dataInherit=false, isBigDataSource=false,
        // cacheQueryDef=true and bCached=false gives false.
        boolean canBeShared = (!bFFP && (dataInherit || (!isBigDataSource && cacheQueryDef && bCached)));
        if(JRLog.isTrace(5)){
        	curTime = System.currentTimeMillis();
        	String name = name();
        	JRLog.trace(5, name+" In JEngineInitializer.canBeSharedInTempl... for" 
					+ EngineTools.printContainerInfor(container)
					+", bFFP = "+bFFP+"; isBigDataSource = "+isBigDataSource+"; cacheQueryDef = " + cacheQueryDef 
					+"; dataInherit = " + dataInherit
					+", bCached = "+bCached	
					+ ";\t*********** canBeShared = " + canBeShared
					+ "  [ELAPSED]: "+new Long(curTime-begin).toString() + " ms" 
					);
        }
        return canBeShared;
    }

    /**
     *  Constructor method.
     */
     protected JEngineInitializer() {
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }
        // Append this initializer's hash code to the engine id in the logging NDC.
        String oldID = JRLoggingUtil.getNDC();
        if (oldID == null) oldID = "";
        int idx = oldID.indexOf(IDSeperator);
        // Only the part before the first "*" is kept, so a previous report's id is replaced, not
        // stacked. For example, "E1*123" becomes "E1*<hash>", and a null NDC becomes "*<hash>".
        String engineID = (idx == -1) ? oldID : oldID.substring(0, idx);
        String reportID = "" + this.hashCode();
        String newID = engineID + IDSeperator + reportID;
        JRLoggingUtil.setNDC(newID);
    }

    /**
     * this() runs first so the logging NDC is switched before any state is assigned. The engine
     * environment is built from the given view center.
     */
    protected JEngineInitializer(ReportViewCenter rptViewCenter, JetRptReport rpt) {
        this();
        this.rptViewCenter = rptViewCenter;
        this.rptReport = rpt;
        this.rptEngineEnv = new ReportEngineEnvImpl(rptViewCenter);
    }
    
    public JetRptReport getReport(){
    	return rptReport;
    }

    /**
     * Each getter in this chain returns null as soon as a link is missing. getRptSetEngine callers
     * below dereference the result, so they need a view center whose chain reaches a report set
     * engine.
     */
    public ReportCenter getReportCenter(){
        if (rptViewCenter != null) {
            return rptViewCenter.getRptCenter();
        }
        return null;
    }

    public ReportSetCenter getReportSetCenter(){
        ReportCenter rptCenter = getReportCenter();
        if (rptCenter != null) {
            return rptCenter.getRptSetCenter();
        }
        return null;
    }

    public JRptSetEngine getRptSetEngine(){
        ReportSetCenter rptSetCenter = getReportSetCenter();
        if (rptSetCenter != null) {
            return rptSetCenter.getRptSetEngine();
        }
        return null;
    }

    /**
     * Returns null when there is no view center, no sort map, or no entry for the group panel.
     */
    protected SortInfo getSortInfoByOther(String gPanelInstName){
        SortInfo ret = null;
        if (rptViewCenter != null) {
            Hashtable infos = rptViewCenter.getSortInfoByOther();
            if (infos != null) {
                ret = (SortInfo)infos.get(gPanelInstName);
            }
        }
        return ret;
    }

    /**
     * Collects the browse sort-by-other sorts whose group instance name matches, ignoring case.
     * Returns an empty vector when there is no environment or container.
     */
    protected Vector<JetRptSort> getSortInfoByOthersMinor(String dataContainerName, String gPanelInstName){
        Vector<JetRptSort> vecSortInfo = new Vector<JetRptSort>();
        if (rptEngineEnv != null) {
            JetRptSortContainer sortContainer = rptEngineEnv.getBrowseSortByOtherContainer(dataContainerName);
            if (sortContainer != null) {
                Vector rptSorts = sortContainer.getChildren();
                for (int i = 0; i < rptSorts.size(); i++) {
                    JetRptSort isort = (JetRptSort)rptSorts.elementAt(i);
                    String gName = isort.getGroupInstName();
                    if (gName != null && gName.equalsIgnoreCase(gPanelInstName)) {
                        vecSortInfo.addElement(isort);
                    }
                }
            }
        }
        return vecSortInfo;
    }

    /**
     * Same matching rule as the minor variant, applied to the major sort container.
     */
    protected Vector<JetRptSort> getSortInfoByOthersMajor(String dataContainerName, String gPanelInstName){
        Vector<JetRptSort> vecSortInfo = new Vector<JetRptSort>();
        if (rptEngineEnv != null) {
            JetRptSortContainer sortContainer = rptEngineEnv.getMajorSortContainer(dataContainerName);
            if (sortContainer != null) {
                Vector rptSorts = sortContainer.getChildren();
                for (int i = 0; i < rptSorts.size(); i++) {
                    JetRptSort isort = (JetRptSort)rptSorts.elementAt(i);
                    String gName = isort.getGroupInstName();
                    if (gName != null && gName.equalsIgnoreCase(gPanelInstName)) {
                        vecSortInfo.addElement(isort);
                    }
                }
            }
        }
        return vecSortInfo;
    }

    // Column Level Security
    public boolean getDoCLS() {
        return getDoCLS(rptReport.getRptBody());
    }

    public boolean getIsDenyAll() {
        return getIsDenyAll(rptReport.getRptBody());
    }

    public Vector getDeniedFlds() {
        return getDeniedFlds(rptReport.getRptBody());
    }

    private CLSInfo getRsdClsInfo(IDataContainer rptDataContainer) {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        if (!rptSetEngine.isRsd()) {
            return null;
        }

        DataSet dataSet = ReportTools.getDataSet((JetRptObject)rptDataContainer);
        if (dataSet == null) {
            return null;
        }

        // A sub report set engine reads CLS info under its own RSD key, and the main engine uses
        // key 0. The lookup always goes through the main engine, by dataset name.
        int index = (rptSetEngine instanceof JSubRptSetEngine) ? ((JSubRptSetEngine) rptSetEngine).getRSDKey() : 0;
        return rptSetEngine.getMainRptSetEngine().getRSDInfo().getCLSInfo(index, dataSet.getName());
    }

    // For Bursting Report Data Partitioning
    private CLSInfo getBurstingRsdClsInfo(IDataContainer rptDataContainer) {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        if (!rptSetEngine.isBurstingRsd()) {
            return null;
        }

        DataSet dataSet = ReportTools.getDataSet((JetRptObject)rptDataContainer);
        if (dataSet == null) {
            return null;
        }

        int index = (rptSetEngine instanceof JSubRptSetEngine) ? ((JSubRptSetEngine) rptSetEngine).getRSDKey() : 0;
        return rptSetEngine.getMainRptSetEngine().getBurstingRSDProvidor().getReportSetEnv(index).getCLSInfo(dataSet.getName());
    }

    /**
     * Sources are checked in order: RSD info, then bursting RSD info, then the container info from
     * the view center. Missing info gives false, and a JRScheduleException is logged and also
     * gives false.
     */
    public boolean getDoCLS(IDataContainer rptDataContainer) {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        if (rptSetEngine.isRsd()) {
            CLSInfo clsInfo = getRsdClsInfo(rptDataContainer);
            return clsInfo == null ? false : clsInfo.isDoCls();
        }

        if (rptSetEngine.isBurstingRsd()) {
            CLSInfo clsInfo = getBurstingRsdClsInfo(rptDataContainer);
            return clsInfo == null ? false : clsInfo.isDoCls();
        }

        boolean ret = false;
        try {
            IDataContainer fitContainer = checkDataContainer(rptDataContainer);
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(fitContainer.getInstName());
            if (containerInfo != null) {
                ret = containerInfo.doCLS;
            }
        }catch (JRScheduleException rse){
            if (JRLog.isError(2)) {
                JRLog.error(2, rse);
            }
        }

        return ret;
    }

    public boolean getIsDenyAll(IDataContainer rptDataContainer) {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        if (rptSetEngine.isRsd()) {
            CLSInfo clsInfo = getRsdClsInfo(rptDataContainer);
            return clsInfo == null ? false : clsInfo.isDenyAll();
        }

        if (rptSetEngine.isBurstingRsd()) {
            CLSInfo clsInfo = getBurstingRsdClsInfo(rptDataContainer);
            return clsInfo == null ? false : clsInfo.isDenyAll();
        }

        boolean ret = false;
        try {
            IDataContainer fitContainer = checkDataContainer(rptDataContainer);
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(fitContainer.getInstName());
            if (containerInfo != null) {
                ret = containerInfo.isDenyAll;
            }
        }catch (JRScheduleException rse){
            if (JRLog.isError(2)) {
                JRLog.error(2, rse);
            }
        }
        return ret;
    }

    /**
     * Returns null when no CLS info, denied-field array or container info is found. Otherwise the
     * RSD arrays are copied into a new Vector.
     */
    public Vector getDeniedFlds(IDataContainer rptDataContainer) {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        if (rptSetEngine.isRsd()) {
            CLSInfo clsInfo = getRsdClsInfo(rptDataContainer);
            if (clsInfo == null) {
                return null;
            }

            String[] columns = clsInfo.getDeniedFld();
            return columns == null ? null : new Vector<String>(Arrays.asList(columns));
        }

        if (rptSetEngine.isBurstingRsd()) {
            CLSInfo clsInfo = getBurstingRsdClsInfo(rptDataContainer);
            if (clsInfo == null) {
                return null;
            }

            String[] columns = clsInfo.getDeniedFld();
            return columns == null ? null : new Vector<String>(Arrays.asList(columns));
        }

        Vector ret = null;
        try {
            IDataContainer fitContainer = checkDataContainer(rptDataContainer);
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(fitContainer.getInstName());
            if (containerInfo != null) {
                ret = containerInfo.deniedFlds;
            }
        }catch (JRScheduleException rse){
            if (JRLog.isError(2)) {
                JRLog.error(2, rse);
            }
        }
        return ret;
    }

    public Vector getRptSubReports() {
        return vecSubReports;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public ServerInfo getServerInfo() {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        return rptSetEngine.getServerInfo();
    }
    
    /**
     * secData is static, so setting it through any instance changes it for every initializer.
     */
    public void setSecurityData(SecurityData data) {
        this.secData = data;
    }

    public void setSecurityContext(SecurityContext sc){
        secCxt = sc;
    }

    public SecurityContext getSecurityContext(){return secCxt;}
    
    /**
     *  Preinit the engine.
     */
     @Override
     public boolean preinitEngine() throws EngingPreinitException {
        return preinitEngine(false);
    }

    public boolean preinitEngine(boolean bAction) throws EngingPreinitException {
        // Cleared at the start of every preinit so names from an earlier run do not carry over.
        dcUsedBlNames.clear();
        
        // This local start is used for the level 4 elapsed trace and shadows the field of the same
        // name.
        long start = 0;
        if(JRLog.isTrace(4)){
            start = System.currentTimeMillis();
            String name = name();
            String reportName = getReportCenter()==null ? "" : getReportCenter().getRptName();
            String rptSetName = getReportSetCenter()==null ? "":getReportSetCenter().getRptSetName();
            String catalogPath = rptEngineEnv.getCatLevelResourcePath();
            String catalogName = catalogPath;
            if(rptEngineEnv.getUniverse()!=null){
                catalogName = catalogPath + "\t" + rptEngineEnv.getUniverse().getName();
            }
            JRLog.trace(4,name + " [CatalogName] = "+catalogName + " ; [RptSetName] = "+rptSetName+"; [ReportName] = "+reportName+"; rptReport = "+EngineTools.printObject(rptReport));
        }
        Clocker t = new Clocker();
        t.reset();
        boolean ret = false;
        try {
            // The stop check runs before any preparation. The stop exception thrown here is caught
            // below and rethrown wrapped as EngingPreinitException.
            if (isStopping()) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, name() + " STOP In JEngineInitializer.preinitEngine().");
                }
                throw new JRStopEngineException(225026,
                    new String[]{"engine is stopped when preinitEngine."}, null);
            }
            compressIfNoRecord = rptReport.bNCompressIfNoRecord;
            noRecordTip = rptReport.sNNoRecordTip;
            // bFFP is captured once per preinit and before prepareReport, so everything prepared
            // in this run, including canBeSharedInTempl, sees the same value. Before the first
            // preinit it stays false.
            bFFP = isDbBufferFast();
            
            prepareReport(bAction);
            ret = true;
        } catch (Throwable e) {
            if (JRLog.isError(1)) {
                JRLog.error(1, e);
            }
            throw new EngingPreinitException(e);
        }
        closeAllUnusedDataChannels();
        // Action preinits keep the current filter control values and skip this initialization.
        if (!bAction) {
            // Without a filter control info provider, initialize filter control values from the template
            IFilterControlInfoProvider fcProvider = rptEngineEnv.getFilterControlInfoProvider();
            // Filter values are taken from the template only when no filter control info provider
            // is set, so a provider's values are never overwritten here.
            if(fcProvider == null) {
                HashMap<OnScreenFilter,IOnScreenFilterValue> initValues = new HashMap<OnScreenFilter,IOnScreenFilterValue>();
                for(OnScreenFilter osf : getAllOnScreenFilters()) {
                    IOnScreenFilterValue value = osf.getCurrentSelectionValue();
                    initValues.put(osf, value);
                }
                
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "[JEngineInitializer]Initialize onScreenFilter's values from template: "+initValues);
                }
                
                rptViewCenter.initializeFCValue(initValues);
            }
        }
        
        // Build the link infos of pending link objects
        if( vecLinkObjects != null ) {
            // Names that no longer resolve to an object are dropped without a LinkInfo. The list
            // is then cleared so a later preinit builds only newly pending objects.
            for( String linkObjInst : vecLinkObjects ) {
                JetRptObject linkObj = (JetRptObject) rptReport.nameToObject( linkObjInst );
                if( linkObj != null ) {
                    htLinkObjectLinkInfos.put( linkObjInst, 
                        new LinkInfo(linkObj, rptEngineEnv.getUniverse(), getReportViewCenter()) );
                }
            }
            vecLinkObjects.clear();
        }
        
        t.output("Prepare Initializing Engine");
        if(JRLog.isTrace(4)){
            long curTime = System.currentTimeMillis();
            String name = name();
            JRLog.trace(4,5225002,new Object[]{name,  new Long(curTime-start).toString()});
        }
        return ret;
    }                  


    /**
     * Returns the driver strings registered for the given scheme.
     */
    @Override
    @SuppressWarnings({ "unchecked" })
    public Vector getDrivers(String scheme) {
        return UDSDriverManager.getDriverStringsByScheme(scheme);
    }
	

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
	
	/**
	 * Check whether chart1 can share the group info of its outer container.
	 */
	private boolean canChartShareGroupInfo(JetRptChartPlatform chart1, Vector vecGroupPanels) {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.canShareGroupInfo begin... ( chart = " + EngineTools.printContainerInfor(chart1) + ")");
		}
		
		JetUUniverse universe = rptEngineEnv.getUniverse();
		
		boolean ret = false;
		JetObject parent = (JetObject) chart1.getParent();
		boolean bBL = chart1.isBVData.get();

		ChartDefinition def = chart1.getChartDefinition();
		String seriesName = def.getSeries();
		String categoryName = def.getCategory();
		if(bBL) {// if bl data, the content(name) of the series and category needs to be transformed.
			JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(chart1);
			if(dataSet != null){
				if(seriesName != null){
					BLNode blSeries = ReportTools.getBLNode(rptReport, universe, dataSet.getDataSourceName(),
							dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), seriesName);
					if(blSeries != null){
						seriesName = ((DataElementInfo)blSeries).getRefMappingName();
					}
				}
				if(categoryName != null){
					BLNode blCategory = ReportTools.getBLNode(rptReport, universe, dataSet.getDataSourceName(),
							dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), categoryName);
					if(blCategory != null){
						categoryName = ((DataElementInfo)blCategory).getRefMappingName();
					}
				}
			}
		}
		
		boolean bSameGroupBy = false;
		Vector groupBy = new Vector();				 //[groupBy info 1, ...n]
		// A non-detail chart builds its group key list: entry 0 is always "" for the detail panel,
		// then series and category when set. Series "REGION" with category "YEAR" gives ["",
		// "REGION", "YEAR"] (size 3), category only gives size 2, and neither gives size 1.
		if(!def.isDetail()){// total situation
			groupBy.addElement("");// The first key is new String("") for default, which stands for "detail panel"
			if(categoryName != null){
				if(seriesName != null){
					groupBy.addElement(seriesName);// second
					groupBy.addElement(categoryName);// third
				}else{
					groupBy.addElement(categoryName);
				}
			}
		}else{// detail situation, if category has no group info and no special function, this chart can share group with parent's section
			// A detail chart with no category grouping and no category special function shares at
			// once. Otherwise groupBy stays empty, so iSize is 0.
			if (!chart1.categoryGroupInfo.hasGroupInfo() && chart1.getCategorySpecialFunction() == null) {
				return true;
			}
		}
		
		String groupName = "";
		int iSize = groupBy.size();
		// A chart in a table cell is judged by the cell's container. The next step only goes on
		// when that object is a section, whose parent is the outer object tested below.
		if(parent instanceof JetRptTableCell) {
			parent = (JetObject) parent.getParent();
		}if (parent != null && parent instanceof JetRptSection) {	// whether the section supports group
			parent = (JetObject) parent.getParent();				// get the outer object
			
			if (parent != null) {
				IDataContainer con;
				JetRptDataSet dataSet = null;
				// An outer object that is a data container but not a section supplies the data set
				// itself. Otherwise the data set comes from its enclosing data container.
				if (!(parent instanceof JetRptSection) && parent instanceof IDataContainer) {
					dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)parent);
				}else{
					con = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) parent, true);
					dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)con);
				}
				
				JetRptBreakContainer child = null;
				JetRptBreakContainer breaker = null;

				
				// breaker is the current break level. For a table, its first group becomes child
				// directly and breaker stays null, so nextBreakContainer is not called for it.
				if(parent instanceof JetRptBreakContainer) {
					breaker = (JetRptBreakContainer) parent;
				}else if(parent instanceof JetRptSectionObject) {
					breaker = ((JetRptSectionObject) parent).getPage();
				}else if(parent instanceof JetRptNewTable) {
					Vector groups = ((JetRptNewTable) parent).getGroups();
					if((groups != null) && (groups.size() > 0)){
						child = (JetRptBreakContainer) groups.firstElement();
					}
				}
				
				JetRptGroupPanel gp = null;
				if(breaker instanceof JetRptGroupPanel) {
					// iSize 2 means only a category key. It must equal the panel's group field,
					// ignoring case, and the chart must have no category grouping or special
					// function.
					if (iSize == 2) {
						gp = (JetRptGroupPanel) breaker;
						String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName());
						groupName = grpFldInfo[0];
						/**
						 * Only check the group by field on the first level.
						 */
						if (groupName.equalsIgnoreCase((String)groupBy.elementAt(1)) && 				// only compares group by field name.
								!chart1.categoryGroupInfo.hasGroupInfo() && chart1.getCategorySpecialFunction() == null) {	// this chart panel has no 
								// other special property except the same group by.							
							return true;
						}
					}
					// A detail chart inside a group panel records that panel for the caller and
					// reports false. vecGroupPanels is an output of this method.
					if (def.isDetail()) {
						vecGroupPanels.addElement(breaker);
						return false;
					}
				}else{
					// the group's size is 1 && "" is chart's breakArea, so the chart can belong to this sectionobject whatever it is simple chart or panel
					if(iSize == 1 && ((String)groupBy.elementAt(0)).equals("")) {
						return true;
					}
				}
				if(breaker != null) {
					child = breaker.nextBreakContainer();
				}
				
				// Each key from index 1 must match the group field of the next nested group panel,
				// in order, ignoring case. ["", "REGION", "YEAR"] needs a REGION panel whose next
				// break container is a YEAR panel. Every matched panel is added to vecGroupPanels.
				if (child != null && (child instanceof JetRptGroupPanel)) {	// this chart should be able to add to this group
					
					// just use breakArea's key:
					// the group's size is only 1 && "" is chart's breakArea, so the chart have to support its parent's section's group, no matter it is charts or panels
					if(iSize == 1 && ((String)groupBy.elementAt(0)).equals("")) {
						// With only the "" key and a group panel below, the chart must follow its
						// section's grouping instead of sharing.
						return false;
					}
					
					gp = (JetRptGroupPanel) child;
					String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName());
					groupName = grpFldInfo[0];
					for (int i = 1; i < groupBy.size(); i++) {	// check group by
						if (!groupName.equalsIgnoreCase((String)groupBy.elementAt(i))) { //if a group name does not equal that in this group container, can't.
							bSameGroupBy = false;
							break;
						}else{
							vecGroupPanels.addElement(gp);
						}
						// Reaching the last key with every level matched ends the walk as a full
						// match.
						if(i == groupBy.size() - 1) {		// check to the last one
							bSameGroupBy = true;
							break;
						}
						child = gp.nextBreakContainer();	// search the next group level
						// The walk fails when there are more keys than nested group panels.
						if(child == null || !(child instanceof JetRptGroupPanel)) { // could not find the next group container
							bSameGroupBy = false;
							break;
						}
						
						gp = (JetRptGroupPanel) child;
						String[] grpFldInfo1 = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName());
						groupName =  grpFldInfo1[0];
					}
				
					// Even on a full match, any series or category grouping or special function
					// makes the result false. The matched panels are then left in vecGroupPanels.
					if(bSameGroupBy) {
							if (!chart1.categoryGroupInfo.hasGroupInfo() && !chart1.seriesGroupInfo.hasGroupInfo()
								&& chart1.getCategorySpecialFunction() == null && chart1.getSeriesSpecialFunction() == null) {		// this chart panel has no 
																												// other group info or special functions
								return true;
						}
					}else{
						// On a mismatch, panels added before it are dropped, so the caller gets an
						// empty list.
						vecGroupPanels.clear();		// clear the ret elements, it can not be added to the container
						return ret;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Check whether this map can share the group info of its outer container.
	 */
	private boolean canMapShareGroupInfo(JetRptMap map) {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.canShareGroupInfo begin... ( map = " + EngineTools.printContainerInfor(map) + ")");
		}
		JetObject parent = (JetObject) map.getParent();
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(map);
		String mapGrpFld = "";
		JetUUniverse universe = rptEngineEnv.getUniverse();
		if(dataSet != null) {
			String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromMap(map, universe, dataSet.getDataSourceName(),
					dataSet.getQueryName(), dataSet.getBlName());
			mapGrpFld =  grpFldInfo[0];
		}
		// A map with no group-by field always shares. A map with no data set also counts as having
		// none, since mapGrpFld stays "".
		boolean bHasGroupInfo = false;				// if no group by info, no need to travel groups
		if(mapGrpFld != null && mapGrpFld.length() != 0) { // this map has groupby info, so check if it can be added to the outside group container
			bHasGroupInfo = true;
		}else{
			return true;
		}
		if(parent instanceof JetRptTableCell) {
			parent = (JetObject) parent.getParent();
		}if (parent != null && parent instanceof JetRptSection) {	// whether the section supports group
			parent = (JetObject) parent.getParent();				// get the outer object
			if (parent != null) {
				IDataContainer con;
				if (!(parent instanceof JetRptSection) && parent instanceof IDataContainer) {
					dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)parent);
				}else{
					con = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) parent, true);
					dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)con);
				}
				
				JetRptBreakContainer child = null;
				JetRptBreakContainer breaker = null;
				
				if(parent instanceof JetRptBreakContainer) {
					breaker = (JetRptBreakContainer) parent;
				}else if(parent instanceof JetRptSectionObject) {
					breaker = ((JetRptSectionObject) parent).getPage();
				}else if(parent instanceof JetRptNewTable) {
					Vector groups = ((JetRptNewTable) parent).getGroups();
					if((groups != null) && (groups.size() > 0)){
						child = (JetRptBreakContainer) groups.firstElement();
					}
				}
				
				JetRptGroupPanel gp = null;
				String gpGrpFld = null;
				// The map's field is first compared with the breaker itself, then with the next
				// break level. Each check needs the same field name, ignoring case, and equal
				// group identity from isGroupIdentEquals.
				if(breaker instanceof JetRptGroupPanel) {
					gp = (JetRptGroupPanel) breaker;
					String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName());
					gpGrpFld = grpFldInfo[0];
					if (gpGrpFld.equalsIgnoreCase(mapGrpFld)) {	// this map's own track has the same groupby field
						GroupInfo gpGroupInfo = ObjectLogicFactory.getSectionObjectLogic().getGroupInfoNoChildren(universe, gp, dataSet);
						MapGroupInfo mapGroupInfo = ObjectLogicFactory.getMapLogic().getGroupInfoNoChildren(universe, map);
						if(gpGroupInfo.isGroupIdentEquals(mapGroupInfo)){	
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne:"
								+ "  when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = " + gpGrpFld);
							}
							return true;					
						}
					}
				}
				if(breaker != null) {
					child = breaker.nextBreakContainer();
				}
				if (child != null && (child instanceof JetRptGroupPanel)) {	// this map should be able to add to this group
					gp = (JetRptGroupPanel) child;
					String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName());
					gpGrpFld = grpFldInfo[0];
					if (gpGrpFld.equalsIgnoreCase(mapGrpFld)) {	// this map's own track has the same groupby field
						GroupInfo gpGroupInfo = ObjectLogicFactory.getSectionObjectLogic().getGroupInfoNoChildren(universe, gp, dataSet);
						MapGroupInfo mapGroupInfo = ObjectLogicFactory.getMapLogic().getGroupInfoNoChildren(universe, map);
						if(gpGroupInfo.isGroupIdentEquals(mapGroupInfo)){	
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne:"
								+ "  when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = " + gpGrpFld);
							}
							return true;					
						}else{
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne:"
								+ "  when runReport is: isGroupIdentEquals(.. ) = false, gpGrpFld = " + gpGrpFld);
							}
						}
					}
				}
			}
		}		
		// Reached when no level matched, when the map is not inside a section, or when the section
		// has no outer object.
		return false;
	}
	
	/**
	 * Only the first sort entry is tested. A null or empty first entry gives false even if later
	 * entries are set.
	 */
	private boolean hasSortByInfo(JetChartGroupInfo chartGroupInfo) {
		boolean ret = false;
		if(chartGroupInfo == null) {
			return ret;
		}
		Vector vSortBy = chartGroupInfo.sortBy.get();
		if(vSortBy != null && vSortBy.size() > 0) {
			String sortFld = (String) vSortBy.firstElement();
			if(sortFld != null && !sortFld.equals("")) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Resolves the runtime column names of the sort fields of the given group
	 * and stores them, together with the original sort field names, back into the group.
	 */
	private void resolveGroupSortFlds(GroupStructionInfo groupSInfo, ContainerInfo containerInfo, boolean isBL,
			boolean bDetailPanel_SuppressedTrue, JetObject o,String groupModelKey) throws UserException{
		String fld = groupSInfo.getKeyName();			// data field name
		String strGroupInfoKey = EngineTools.getGroupInfoKey(groupSInfo);
		
		Vector vct = groupSInfo.sortBy.get();
		Vector<String> runtimeColNameVec = new Vector<String>();
		Vector<String> sortFldQNamesVec = new Vector<String>();
		for (int i=0;i<vct.size();i++){
			// Sort names are upper-cased before resolving, so the qualified names stored below are
			// upper case too.
			String sSort = vct.elementAt(i).toString().toUpperCase();
			String runtimeColName = sSort;
			JetUResourceEntity urs = null;
			String sortFldQName = null; 
			
			// Each sort field gets its own SourceDesc, tagged with this group's info key.
			SourceDesc sourceDesc = new SourceDesc(true,bDetailPanel_SuppressedTrue);
			sourceDesc.setGroupInfoKey(strGroupInfoKey);
			runtimeColName = this.resolveMappingFld(o,sSort,containerInfo,isBL,
					null, sourceDesc, containerInfo.getParseMappingFlds());
			sortFldQName = isBL?sSort:null;
				runtimeColNameVec.add(runtimeColName);
				sortFldQNamesVec.add(sSort);
		}
		// The two lists are parallel: index i of the runtime names belongs to index i of the
		// qualified names.
		groupSInfo.setSortFlds(runtimeColNameVec);
		groupSInfo.setSortFldQNames(sortFldQNamesVec);
	}
	
	/**
	 * determine whether this data container has a filter.
	 * A filter is an expression, a sublink, a link expression or an on-screen filter.
	 * 
	 * @param rptDataContainer jet object
	 * @return true has, false has not
	 */
	protected boolean hasFilterInfo(IDataContainer rptDataContainer) {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.hasFilterInfo begin... " + EngineTools.printContainerInfor(rptDataContainer));
		}
		boolean ret = false;
		// A ConditionException while building the expression is logged and treated as no
		// expression, so the later checks still run.
		try {
			if (ReportTools.getDataContainerLogic(rptDataContainer).getIExpression(rptDataContainer) != null) {
				return true;
			}
		}catch(ConditionException ce) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ce);
			}
		}
		// The checks return at the first hit, in this order: expression, drill expression, sublink
		// children, link expression, runtime on-screen filter, stored on-screen filters.
		if(ReportTools.getDataContainerLogic(rptDataContainer).getDrillIExpression(rptDataContainer) != null) {
			return true;
		}
		// check sublinks
		Vector children = rptDataContainer.getChildren();
		for(int i=0; i<children.size(); i++){
			Object o = children.elementAt(i);
			if(o instanceof JetRptSubLink) {
				return true;
			}
		}
		// check sublinks
		Vector childs = rptDataContainer.getChildren();
		for(Object o : childs){
			if(o instanceof JetRptSubLink) {
				return true;
			}
		}
		ILinkInfoProvider linkProvider = rptEngineEnv.getLinkInfoProvider();
		if (linkProvider != null) {
			IExpression exp = linkProvider.getLinkExpression(rptDataContainer.getInstName());
			if(exp != null){
				return true;
			}
		}
		
		IExpression exp = rptEngineEnv.getRuntimeOnScreenFilter(rptDataContainer.getInstName());
		if(exp != null) { // if there is on screen filter
			return true;
		}

		// Stored on-screen filters count as a filter even when no runtime filter expression is
		// set.
		List<OnScreenFilter> osfs = getOnScreenFilter(rptDataContainer.getInstName());
		if (osfs != null && osfs.size()>0) {// if there is on screen filter
			return true;			
		}
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, new StringBuilder().append(name).append(" JEngineInitializer.hasFilterInfo return ").append(false).append(EngineTools.printContainerInfor(rptDataContainer)).toString());
		}
		return ret;
	}
	
	/**
	 * determine whether this data container has a filter used by browse actions.
	 *
	 */
	protected boolean hasActionFilterInfo(IDataContainer rptDataContainer, boolean bAction) {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.hasActionFilterInfo begin... ("
					+ EngineTools.printContainerInfor(rptDataContainer) + ", bAction = " + bAction + ")");
		}
		boolean ret = false;
		// Only containers that support browse actions can report an action filter. bAction false
		// checks the designed browse expression, and true checks the environment's browse filter.
		if (ReportTools.supportBrowseAction((JetObject)rptDataContainer)) {
			if (!bAction) {
				DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
				if (dcLogic.getBrowserIExpression(rptDataContainer, 4098) != null) {
					return true;
				}
			}else{
				// check browse filters
				if (rptEngineEnv.getBrowseFilter(rptDataContainer.getInstName()) != null) {
					return true;
				}
			}
		}
		return ret;
	}
	
	/** find the first data container in or out of the given rpt data container which can provide data
	 * @throws JRScheduleException if there is none */ 
	public IDataContainer checkDataContainer(IDataContainer rptDataContainer) throws JRScheduleException {
		IDataContainer ret = getfitDataContainerNode(rptDataContainer, false); 
		if (ret == null) {
			// Error 225004 carries the name of the container that was asked for, not an outer one.
			throw new JRScheduleException(225004, new String[]{rptDataContainer.getInstName()}, null);
		}
		return ret;
	}
	
	/** find the first data container in or out of the given rpt data container which can provide data */
	protected IDataContainer getfitDataContainerNode(IDataContainer rptDataContainer, boolean bConsiderInherit) {
		IDataContainer container = rptDataContainer;		
		// Climbs outward while the container cannot query for itself, or, when bConsiderInherit is
		// set, while it only inherits data. The result is null if no ancestor qualifies.
		while(container != null && (!canGetQueryForSelf(container) || (bConsiderInherit && ReportTools.isRealDataInherit(container)))) { // if this data container is blank or fake inherit
			container = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) container, true);	// outside data container
		}
		
		// Fallback for objects inside a page panel: the first referenced object is used, and only
		// when it is a page start or page end.
		if(container == null && rptDataContainer != null) {
			// check whether part of a page use the query of page begin or end
			JetObject ancestor = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
					(JetObject) rptDataContainer, "jet.report.JetRptPagePanel");
			if (ancestor != null && ancestor instanceof JetRptPagePanel) {
				Vector ref = ancestor.getRefObjects();
				JetObject refObj = null;
				if ((ref != null) && (ref.size() > 0)) {
					refObj = (JetObject) ref.elementAt(0);	// use the first pagestart or pageend
				}
				if ((refObj != null)
						&& (refObj instanceof JetRptPageStart || refObj instanceof JetRptPageEnd)) {
					container = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) refObj, true);
				}
			}
		}
		return container;
	}
	
	/** 
	 * Sets all of the mapping fields of data containers.
	 *  */
	 public IDataContainer prepareMappingFlds(IDataContainer dataContainer) throws JRScheduleException, JRStopEngineException{
	 	IDataContainer container = getfitDataContainerNode(dataContainer, false); 
	 	IDataContainer parentContainer = null;
	 	String containerName = dataContainer.getInstName();
				
	 	// With no container that has its own query, the nearest enclosing report body is used
	 	// instead. Error 225005 names the original container when there is none.
	 	if (container== null){// the rptdata container can not provide valid queryNode
	 		while(dataContainer != null &&!(dataContainer instanceof JetRptReportBody)) {
				// outside data container
	 			dataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(((JetObject)dataContainer), true);
			}	
	 		if (dataContainer == null) {
				throw new JRScheduleException(225005, new String[]{containerName}, null);
			}
	 		container = dataContainer;
	 	}else{
			//update runDataContainer if the container can be inherited
	 		parentContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) container, true);	 			
	 		parentContainer = getfitDataContainerNode(parentContainer, false);	
	 		// The loop stops once the parent's name is already registered in rptViewCenter, so the
	 		// parent passed on is one added earlier.
	 		while(parentContainer != null && !rptViewCenter.containDataContainer(parentContainer.getInstName())){// if parent is not added previously, 
																												// this condition works for both inherit and new created
	 			container = parentContainer;
	 			
	 			parentContainer = getfitDataContainerNode(parentContainer, false);
	 		}
	 	}
		// parentContainer is null when the report body fallback was taken.
		parseContainer(parentContainer, container, true);
	 	return container;
	}
	
	/** 
	 * Returns whether the report is editable.
	 */
	 public boolean isEditable(){
	 	return getReport().isEditable();
	}
	
	 Hashtable htFldSummaryInfo = new Hashtable();

	 /**
	  * Returns the live table, so callers add to and read the same summary data this initializer
	  * holds.
	  */
	 public Hashtable getFldSummaryInfo(){
		 return this.htFldSummaryInfo;
	 }
	 
	 Hashtable htChartSummaryInfo = new Hashtable();

	 /**
	  * Returns the live table shared with this initializer, as above.
	  */
	 public Hashtable getChartSummaryInfo(){
		 return this.htChartSummaryInfo;
	 }

	/**
	 * check and replace the mappingNames, and collect the informations for load from db.
	 */
	private void parseComponent(IDataContainer parentContainer, ContainerInfo parentContainerInfo, IDataContainer container,
														ContainerInfo containerInfo, JetObject component, boolean bAction)
																								throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(5)) {
			JRLog
						.trace(
										5,
										name()
														+ " JEngineInitializer.parseComponent...begin*************. (For component = "
														+ EngineTools.printObject(component) + ", container = "
														+ EngineTools.printContainerInfor(container) + ", parentContainer = "
														+ EngineTools.printContainerInfor(parentContainer) + ")");
		}
		// A missing container info is looked up in the view center by instance name. The parent
		// info stays null when there is no parent container.
		if (containerInfo == null) {
			containerInfo = rptViewCenter.getContainerInfo(container.getInstName());
		}

		if (parentContainerInfo == null)
			parentContainerInfo = (parentContainer == null) ? null : rptViewCenter.getContainerInfo(parentContainer
						.getInstName());

		// The data set may be null. The filter-control collection further down then does not run.
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);

		Stack containerStack = new Stack(); // stack with ContainerDesc.

		TreeIterater iterater = new TreeIterater(component, false);
		// Created on first use by the sub-link handling below and then stored on the container
		// info.
		Vector<String> subLinks_dcLevel = containerInfo.getDataContainerLinks();

		Vector subRptInstNames = containerInfo.getSubRptInstNames();

		JetUUniverse universe = rptEngineEnv.getUniverse();

		boolean bEditable = isEditable();

		try {
			long bT = 0, cT = 0;
			if (JRLog.isTrace(5)) {
				bT = System.currentTimeMillis();
			}
			if (JRLog.isTrace(5)) {
				String name = name();
				JRLog.trace(5, name
							+ " JEngineInitializer.parseComponent when do iterater begin...  root = "
							+ EngineTools.printObject(component));
			}

			boolean bUnderDetailPanelSupressedTrue = containerInfo.isUnderDetailPanelSupressedTrue();
			// Only when the container info does not already say so. The ancestors between the
			// component and the container are checked. Any suppressed detail panel, compound
			// detail panel or table detail at data level 0 among them flags the whole walk.
			if (bUnderDetailPanelSupressedTrue == false) { // Check if it is under the folded detail panel
				if (component != container) {
					for (JetObject parentObj = (JetObject) component.getParent(); parentObj != null && parentObj != container; parentObj = (JetObject) parentObj
								.getParent()) {
						if ((parentObj instanceof JetRptDetailPanel)
									|| (parentObj instanceof JetRptCompDetailPanel)
									|| ((parentObj instanceof JetRptTableDetail) && (((JetRptTableDetail) parentObj)
												.getDataLevel() == 0))) {
							if (EngineTools.isSuppressTrue(parentObj)) {
								bUnderDetailPanelSupressedTrue = true;
								break;
							}
						}
					}
				}
			}

			JetObject o;
			while ((o = (JetObject) iterater.next()) != null) {
				// Per-node copy of the flag, so the panel that switches the outer flag on is
				// itself still treated as not suppressed. This value is what every SourceDesc
				// below records.
				boolean bDetailPanel_SuppressedTrue = bUnderDetailPanelSupressedTrue;
				// Since all the 2nd level detail section will be ignored when it is folded.
				// Need to check this condition first.
				if (!bDetailPanel_SuppressedTrue) {
					boolean bSuppressedTrue = false;
					if ((o instanceof JetRptDetailPanel)
								|| (o instanceof JetRptCompDetailPanel)
								|| ((o instanceof JetRptTableDetail) && (((JetRptTableDetail) o).getDataLevel() == 0)))
						bSuppressedTrue = EngineTools.isSuppressTrue(o);
					// A suppressed detail panel below the walk root is parsed again by a recursive
					// call with itself as the root, and its branch is skipped here. Inside that
					// call the panel is the root: the panel itself keeps the flag off, and
					// everything after it in that walk is flagged as under a suppressed detail
					// panel.
					if (bSuppressedTrue) {
						if (o != component) {
							parseComponent(parentContainer, parentContainerInfo, container, containerInfo, o, bAction);
							iterater.skipBranch();
							continue;
						}
						bDetailPanel_SuppressedTrue = false;
						bUnderDetailPanelSupressedTrue = true;
					}
				}
				/***********************************************************************************************************/
				/* Not very clean here, but works. Disable the VCT Dispaly AUTO: */
				if (o instanceof JetRptVCTDispTypeAuto) {
					JetObject dispType = o;
					if (container instanceof JetRptVCTObject) {
						JetRptVCTDisplayType newDispType = ((JetRptVCTObject) container)
									.getCalculatedAutoDispType((JetRptVCTDispTypeAuto) o);
						if (newDispType != null)
							dispType = newDispType;
						parseComponent(parentContainer, parentContainerInfo, container, containerInfo, dispType, bAction);
						iterater.skipBranch();
						continue;
					}
				}
				/* Not very clean here, but works: END */
				/***********************************************************************************************************/

				/* OnScreenFilter: -------------------------------------*/
				if (o instanceof OnScreenFilter) {
					// We only do it when there is no IFilterControlInfoProvider
					IFilterControlInfoProvider fcProvider = rptEngineEnv.getFilterControlInfoProvider();
					// Runtime column names are set here only when no external filter-control
					// provider is present. Data resource type 0 uses the field name as is. Other
					// types resolve the qualified display name through a Scope to the node's
					// mapping name.
					if (fcProvider == null) {
						OnScreenFilter osf = (OnScreenFilter) o;
						List<? extends OnScreenFilter.OSFEntry> entries = osf.getFilterEntries();
						for (OnScreenFilter.OSFEntry entry : entries) {
							List<OSFField> osflds = entry.getFieldsList();
							for (OSFField osfld : osflds) {
								QueryInfo qInfo = osfld.getQueryInfo();
								String colName = osfld.getFieldName();
								if (qInfo.getDataResoureType() == 0) {
									osfld.setRuntimeColumnName(colName);
								} else {
									Scope scope = new Scope(rptReport, rptEngineEnv.getUniverse(), qInfo);
									BLNode blnode = scope.getBLNodeByQualifiedDisplayName(colName);
									String runName = ((DataElementInfo) blnode).getRefMappingName();
									osfld.setRuntimeColumnName(runName);
								}
							}
						}
					}
				}
				/*--------------------------------------*/

				if (o instanceof JetRptParamForm) {
					rptViewCenter.addParamFormInstName(((JetRptParamForm) o).getInstName());
				}
				/***********************************************************************************************************/

				if (o instanceof JetRptChartRangeFunction) {
					if (!EngineTools.canUseCategoryRange((JetRptChartRangeFunction) o, null)) {
						iterater.skipBranch();
						continue;
					}
				}

				if (o instanceof JetRptChartDataLabel) {
					if (!((JetRptChartDataLabel) o).isEnabled()) {
						iterater.skipBranch();
						continue;
					}
				}

				boolean bDC = false;
				boolean bRootDC = false;
				if (o instanceof IDataContainer) {
					bDC = true;
					// A nested data container that passes checkDataContainerNode is deferred: it
					// is pushed with its own suppression flag and its branch is skipped. The
					// exception is a crosstab over an HDS data set that inherits real data. Its
					// name goes into includingDC and its children stay in this walk. A crosstab
					// over the same data set that does not inherit is skipped.
					if (o != container) {
						if (checkDataContainerNode((IDataContainer) o, bAction, false)) {
							ContainerDesc containerDesc = new ContainerDesc((IDataContainer) o);
							containerDesc.setBUnderDetailPanelSupressedTrue(bDetailPanel_SuppressedTrue);
							containerStack.push(containerDesc);
							if ((o instanceof JetRptCTCrossTab)
										&& (ReportTools.getDataSet((JetRptObject) o) instanceof JetRptHDSDataSet)) {
								if (ReportTools.isRealDataInherit((IDataContainer) o)) {
									containerInfo.includingDC.addElement(((IDataContainer) o).getInstName());
								} else {
									iterater.skipBranch();
									continue;
								}
							} else {
								iterater.skipBranch();
								continue;
							}
						} else {
							// A data container that fails the check is treated as part of the
							// current container, so its name is recorded as included. Sections are
							// left out because they may carry data container properties without
							// being separate containers.
							if (!(o instanceof JetRptSection)) // section can have dc properties.
								containerInfo.includingDC.addElement(((IDataContainer) o).getInstName());
						}
					} else {
						// The root container of this walk always lists itself in includingDC.
						bRootDC = true;
						containerInfo.includingDC.addElement(((IDataContainer) o).getInstName());
					}
				}

				// Only in non-editable mode. getChangByF maps property IDs to mapping names, and
				// each one is resolved to a runtime column name. The key property also becomes the
				// field's runtime column name. For a non-special crosstab aggregate field with use
				// type 2 the key is CrosstabFormula; for any other DB field it is ColumnName.
				if (!bEditable) {
					IntKeyHashtable htP = o.getChangByF();
					if (htP != null) {
						IntVector ee = htP.keys();
						if (ee != null) {
							int isize = ee.size();
							Integer key = null;
							String keyName = null;
							if (o instanceof JetRptDBField) {
								if (o instanceof JetRptCTAggField && !(o instanceof JetRptCTAggSpecialField)
											&& ((JetRptCTAggField) o).getUseTypeValue() == 2) {
									keyName = "CrosstabFormula";
									key = ((JetRptDBField) o).getPrimProp().get("CrosstabFormula");
								} else {
									keyName = "ColumnName";
									key = ((JetRptDBField) o).getPrimProp().get("ColumnName");
								}
							}
							ContainerInfo data = containerInfo;
							for (int i = 0; i < isize; i++) {
								int propID = ee.elementAt(i);
								String mappingName = (String) htP.get(propID);
								
								if (bDC) {
									int type = ReportTools.getDataContainerLogic((IDataContainer) o).getDataControlType(
												(JetRptObject) o, propID);
									// On the root container, a property whose data control type is
									// 0 resolves against the parent container's info rather than
									// its own. Every other property resolves against the current
									// container.
									if (type == 0 && bRootDC)
										data = parentContainerInfo;
								}
								String pName = null;

								if (key != null && key.intValue() == propID)
									pName = keyName;

								String runtimeColName;
								// A CrosstabFormula key resolves through the crosstab bound to the
								// field, and is looked up in upper case.
								if ("CrosstabFormula".equals(pName)) {// For CrosstabFormula
									DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
									JetRptCTCrossTab crosstab = (JetRptCTCrossTab) dcLogic
												.getBindDataContainer(o);
									String ctfName = mappingName.toUpperCase();
									runtimeColName = resolveCrosstabFormula(o, crosstab, containerInfo, ctfName, pName,
												new SourceDesc(true, bDetailPanel_SuppressedTrue),
												EngineConstantDef.TYPE_DISPLAY);
								} else {
									runtimeColName = resolveMappingFld(o, mappingName.toUpperCase(), data, false, pName,
												new SourceDesc(true, bDetailPanel_SuppressedTrue),
												containerInfo.getParseMappingFlds());
								}
								// The changed-by value is rewritten only when the resolved name
								// differs from the stored one, ignoring case.
								if (o instanceof JetRptObject && !runtimeColName.equalsIgnoreCase(mappingName)) {
									((JetRptObject) o).setChangeBy(propID, runtimeColName);
								}
								if (key != null && key.intValue() == propID)
									setRuntimeColumnName(o, runtimeColName);
							}
						}
					}
				}

				Hashtable props = o.getProperties();

				// The main column is upper-cased before recording. It is marked as having a data
				// provider on the parent container when there is one, or else on this container.
				if (o instanceof JetRptSubReturnValue) {
					String mainColumn = ((JetRptSubReturnValue) o).sNMainColumn.toUpperCase();
					getSubRptReturnValues().add(mainColumn);

					// add the main column names into main data container's paramsHasDataProvider

					JetRptSubReturnValue retv = (JetRptSubReturnValue) o;
					if (parentContainerInfo == null)
						containerInfo.addparamsHasDataProvider(mainColumn);
					else
						parentContainerInfo.addparamsHasDataProvider(mainColumn);
				}

				if (o instanceof Linkable) {
					Linkable linkObj = null;
					// A non-default area with UseDefault checked takes no part in link handling.
					if (o instanceof JetRptArea) {
						JetRptArea area = ((JetRptArea) o);
						if (!area.isDefaultTypeArea() && ((JetBoolean) (area.nameToProperty("UseDefault")))
												.booleanValue()) {
							linkObj = null;
						} else {
							linkObj = area;
						}
					} else {
						linkObj = (Linkable) o;
					}
					if (linkObj != null) {
						boolean isBL = false;
						int type = containerInfo.getDataResourceType();
						if (type == 2) {
							isBL = true;
						}
						
			            Vector<ColumnNameDataResourceTypeInfo> vecColDataResourceInfo_Links = new Vector<ColumnNameDataResourceTypeInfo>();
			            Hashtable<JetRptObject, SimpleLinkValue> htObjToSimpLinkValues = new Hashtable<JetRptObject, SimpleLinkValue>();
			            // With conditional links enabled, the columns of each item's condition
			            // expression are collected and each item's own link value is keyed by the
			            // item. Otherwise only the object's simple link value is used. The raw
			            // cast lets an item go in as a key, but the enumeration below casts every
			            // key to JetRptObject.
			            if(linkObj.isEnableConditionalLink()){
			            	if(linkObj.getConditionalLinkValue() != null){
			            		ConditionalLinkValue condLinkValue = (JetRptConditionalLinkList)linkObj.getConditionalLinkValue();
			            		List<? extends ConditionalLinkValue.CLinkItem> cLinkItems = condLinkValue.getAllConditionalLinkItems();
			            		for(ConditionalLinkValue.CLinkItem cLinkItem : cLinkItems){
			            			IExpression cIExp = cLinkItem.getConditionExpression();
			            			if(cIExp != null){
			            				Vector<String>[] colNames = EngineTools.getResourceListFromIExpression(cIExp);
			            				Vector<ColumnNameDataResourceTypeInfo> rInfos = EngineTools.buildColNameDataResourceTypeInfo(colNames, null,"ConditionLink_IExpression");
			            				if(rInfos!=null && rInfos.size()>0){
			            					vecColDataResourceInfo_Links.addAll(rInfos);
			            				}
			            			}
			            			if(cLinkItem.getLinkValue()!=null){
			            				((Hashtable)htObjToSimpLinkValues).put((JetRptConditionalLinkItem)cLinkItem,cLinkItem.getLinkValue());
			            			}
			            		}
			            	}

			            }else{
			            	if(linkObj.getSimpleLinkValue()!=null){
			            		htObjToSimpLinkValues.put((JetRptObject)o,linkObj.getSimpleLinkValue());
			            	}
			            }
			            
			            //To add all mappingNames(before parsing) in linkobjects
			            Enumeration enu = htObjToSimpLinkValues.keys();
			            while(enu.hasMoreElements()){
			            	
			            JetRptObject rptObj = (JetRptObject)enu.nextElement();
			            SimpleLinkValue simpleLink = htObjToSimpLinkValues.get(rptObj);
			            boolean bCanIgnoreValid = false;
			            // Master-detail link columns are flagged canIgnoreValid. In the loop below
			            // they are added only if checkMappingNames finds them. Condition columns
			            // carry the data set's query info; parameter and join columns carry none.
			            if(!simpleLink.isMasterDetailLinkEmpty()){
			            	MasterDetailLinkValue mdLinkValue = simpleLink.getMasterDetailLinkValue();
			            	bCanIgnoreValid = true;
			        		boolean isBLColName = false;
			            	List<MasterDetailLinkValue.Condition> conditionList = mdLinkValue.getConditions();
			                if(conditionList !=null){
			                	ColumnNameDataResourceTypeInfo cInfo = null;
			                	for(MasterDetailLinkValue.Condition clist : conditionList){
			                		cInfo = new ColumnNameDataResourceTypeInfo(clist.getColumnInMaster(),dataSet.getQueryInfo(), false,"MasterDetailLink_Condition",null);
			                		cInfo.setCanIgnoreValid(bCanIgnoreValid);
			                		vecColDataResourceInfo_Links.add(cInfo);
			                	}
			                }
			                List<MasterDetailLinkValue.Parameter> parameterList = mdLinkValue.getParameters();
			                if(parameterList !=null){
			                	ColumnNameDataResourceTypeInfo cInfo = null;
			                	for(MasterDetailLinkValue.Parameter plist : parameterList){
			                		cInfo = new ColumnNameDataResourceTypeInfo(plist.getColumnInMaster(),null, false,"MasterDetailLink_Parameter",null);
			                		cInfo.setCanIgnoreValid(bCanIgnoreValid);
			                		vecColDataResourceInfo_Links.add(cInfo);
			                	}
			                }
			            	MasterDetailLinkValue.Join masterJoin = mdLinkValue.getJoin();
			        		ColumnNameDataResourceTypeInfo cInfo = new ColumnNameDataResourceTypeInfo(masterJoin.getColumnInMaster(),null, false,"MasterDetailLink_Join",null);
			        		cInfo.setCanIgnoreValid(bCanIgnoreValid);
			        		vecColDataResourceInfo_Links.add(cInfo); 
			            }
			            // Normal links by type. Types 1 and 3 collect URL pattern columns. Types 0
			            // and 2 collect target condition and parameter link columns and record the
			            // object's name. Type 6 collects the target query and its links.
			            if(!simpleLink.isNormalLinkEmpty()){
			            	NormalLinkValue normalLink = simpleLink.getNormalLinkValue();
			            	if(normalLink.getNormalLinkType()==1
			            			|| normalLink.getNormalLinkType()==3) {
			            		ToURLValue toURLValue = (ToURLValue)normalLink;
			                    List<URLPattern> urlPatternList = toURLValue.getURLPatterns();
			                    if(urlPatternList!=null){
			                		for(URLPattern urlPattern : urlPatternList){
			                            if(!urlPattern.isEmpty()){
			                            	// Pattern type 2 uses the BL pattern value when the
			                            	// container's data resource type is 2, and the plain
			                            	// value otherwise. Pattern type 4 always uses the
			                            	// plain value.
			                            	if(urlPattern.getPatternType()==2){	
			                            		if(!isBL)
			                            			vecColDataResourceInfo_Links.add(new ColumnNameDataResourceTypeInfo(urlPattern.getPatternValue(),null, false,"LinkToURL_pattern",null));
			                            		else
			                            			vecColDataResourceInfo_Links.add(new ColumnNameDataResourceTypeInfo(urlPattern.getBLPatternValue(),null, true,"LinkToURL_blPattern",null));
			                            	}
			                            	else if(urlPattern.getPatternType()==4){
			                                	 vecColDataResourceInfo_Links.add(new ColumnNameDataResourceTypeInfo(urlPattern.getPatternValue(),null, false,"LinkToURL_pattern",null));
			                               }

			                            }
			                		}
			                	}
			            	}
			            	else if(normalLink.getNormalLinkType()==0
			                     || normalLink.getNormalLinkType()==2){
			            		// Every object that links to a report by type 0 or 2 is listed
			            		// here by instance name. Duplicates are not filtered.
			            		vecLinkObjects.addElement(rptObj.getInstName());
			            		ToReportValue toRptValue = (ToReportValue)normalLink;
			            		List<ToReportValue.TargetCondition> tcList = toRptValue.getTargetConditions();
			            		if(tcList!=null){
			            			for(ToReportValue.TargetCondition tc : tcList){
			                            List subLinks = tc.getFieldConditions();
			                            Vector<String>[] colNames = EngineTools.collectResourceListFromSubLinks(subLinks,type);
			                            Vector<ColumnNameDataResourceTypeInfo> cInfos =  EngineTools.buildColNameDataResourceTypeInfo(colNames,null,"LinkToReport_subLink");
			                            if(cInfos!=null){
			    							vecColDataResourceInfo_Links.addAll(cInfos);
			    						}
			            			}
			            		}
			                    List<JetRptParamLink> paramLink = toRptValue.getParameterLinks();
			                    if(paramLink !=null){
			    					// Created lazily and passed to the collector, which adds the
			    					// parameter names it finds in the parameter links.
			    					if (containerInfo.pNameInParamLink == null)
			    						containerInfo.pNameInParamLink = new Vector();
			                    	Vector<String>[] colNames = EngineTools.collectResourceListFromSubLinks((List<JetRptSubLink>)(List)paramLink,type,containerInfo.pNameInParamLink);
			                    	if (JRLog.isTrace(6)) {
			            				JRLog
			            							.trace(
			            											6,
			            											name()
			            															+ "colNames :"
			            															+ colNames
			            															+ ", and the mappingNames used in parameter link ["
			            															+ containerInfo.pNameInParamLink
			            															+ "] are parameterLink, like: @p=@p, can find in catalog. Add it into mappingName list. DataContainer ["
			            															+ container.getInstName() + "] , Objectject: "
			            															+ o.getInstName() + ", linkObj: " + linkObj);
			            			}
			    					Vector<ColumnNameDataResourceTypeInfo> cInfos =  EngineTools.buildColNameDataResourceTypeInfo(colNames,null,"LinkToReport_paramLink");
			                        if(cInfos!=null){
			        							vecColDataResourceInfo_Links.addAll(cInfos);
			        					}
			                    }
			            	}
			            	else if(normalLink.getNormalLinkType()==6){
			            		ToContentValue toContentValue = (ToContentValue)normalLink;
			                    List<JetRptSubLink> subLinks =  toContentValue.getTargetConditions();
			                    List<JetRptParamLink> paramLink = toContentValue.getParameterLinks();
			                    QueryInfo qInfo = toContentValue.getTargetQueryInfo();
								// Each link-to-content target query is appended to the container's
								// other query infos, created on first use. The same query may be
								// added more than once.
								Vector<QueryInfo> vecOtherQueryInfos = containerInfo.getOtherQueryInfos();
								if (vecOtherQueryInfos == null) {
									vecOtherQueryInfos = new Vector<QueryInfo>();
									containerInfo.setOtherQueryInfos(vecOtherQueryInfos);
								}
								vecOtherQueryInfos.addElement(qInfo);
			                    if(subLinks!=null){
			                    	Vector<String>[] colNames = EngineTools.collectResourceListFromSubLinks(subLinks,type);
				                    Vector<ColumnNameDataResourceTypeInfo> cInfos = EngineTools.buildColNameDataResourceTypeInfo(colNames,null,"LinkToContent_subLink");
				                        if(cInfos!=null){
				            						vecColDataResourceInfo_Links.addAll(cInfos);
				            			}
			                    }
			                    if(paramLink!=null){
			                    	Vector<String>[] colNames = EngineTools.collectResourceListFromSubLinks((List<JetRptSubLink>)(List)paramLink,type); 
			                    	Vector<ColumnNameDataResourceTypeInfo> cInfos =  EngineTools.buildColNameDataResourceTypeInfo(colNames,null,"LinkToContent_paramLink");
			                    	if(cInfos!=null){
			    							vecColDataResourceInfo_Links.addAll(cInfos);
			    					}
			                    }
			            	}
			            }
			            }
						for(ColumnNameDataResourceTypeInfo colInfo : vecColDataResourceInfo_Links){
							String mainColumn = colInfo.getColumnName();
							boolean needAdded = (mainColumn != null && mainColumn.trim().length() > 0) ? true : false;
							boolean isBLColName = colInfo.isBLColumName();
							// Blank column names are never added. Non-BL names flagged
							// canIgnoreValid must first pass checkMappingNames. Every other
							// non-blank name is added without a check.
							if (needAdded && colInfo.canIgnoreValid() && !isBLColName) { // check first
								Vector vecFirstCheck = new Vector();
					            vecFirstCheck.addElement(mainColumn);
								needAdded = checkMappingNames(containerInfo, vecFirstCheck);
							}
							if (o instanceof JetRptCTAggField || o instanceof JetRptCTHdDBField) {
								// On crosstab aggregate or header fields, a name shaped like
								// "[A][B]" is a crosstab formula reference and is not added. It
								// must start with "[", end with "]" and contain "][" after the
								// first character. Any other name is still resolved, on the
								// expectation that it is a parameter.
								if (mainColumn.startsWith("[") && mainColumn.endsWith("]")
											&& mainColumn.indexOf("][") > 0) {
									// [Compute value]->[CrosstabFormula]
									// Only need to add the parameter if there is one.
									if (JRLog.isTrace(6)) {
										JRLog.trace(6, name() + "[CrosstableLink] skip addMappingFld" + " mainColumn="
													+ mainColumn);
									}
									needAdded = false;
								} else {
									if (JRLog.isTrace(6)) {
										JRLog.trace(6, name() + "[CrosstableLink] addMappingFld" + " mainColumn="
													+ mainColumn + " (should be parameter)");
									}
								}
							}
							if (needAdded) {
								resolveMappingFld(o, mainColumn, containerInfo, isBLColName, colInfo.getPropName(),
											new SourceDesc(false, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
							} else {
								if (JRLog.isTrace(6))
									JRLog.trace(6, name() + "[LinkReport] the mainColumn=" + mainColumn
												+ " , need not be added! for o = " + o + ", propName = "
												+ colInfo.getPropName());
							}
						}
					}
				}
				
				// Every data container in a walk with a data set collects the columns its filter
				// control needs. If the external filter-control provider returns an expression for
				// this container's name, the columns come from that expression. Otherwise they
				// come from the container's own filter control. The resolved names are kept in the
				// on-screen-filter list.
				if (o instanceof IDataContainer && dataSet != null) {
					List<ColumnNameDataResourceTypeInfo> mappingNameResourceTypeInfos = null;
					String dcInstName = o.getInstName();
					boolean bFromOuterEnv = false;
					IFilterControlInfoProvider fcProvider = rptEngineEnv.getFilterControlInfoProvider();
					IExpression expression_fc = null;
					if (fcProvider != null) {
						IFilterControlInfoProvider.FCExpression fcExpression = fcProvider.getFilterControlExpression(dcInstName);
						if (fcExpression != null) {
							bFromOuterEnv = true;
							expression_fc = fcExpression.getExpression();
						}
					}
					if (bFromOuterEnv) {
						Vector<String>[] colNames = ReportTools.getColNameResouceInfoByIExpression(expression_fc);
						mappingNameResourceTypeInfos = EngineTools.buildColNameDataResourceTypeInfo(colNames,null,"IFilterControlInfoProvider_ColumnName");
					} else {
						mappingNameResourceTypeInfos = getColumnNameInfos((IDataContainer) o);
					}
					if (JRLog.isTrace(6)) {
						JRLog
									.trace(6, "[OnScreenFilter][For FilterControl] collect mappingNames for dc:"
												+ dcInstName + "\t" + mappingNameResourceTypeInfos);
					}
					if (mappingNameResourceTypeInfos != null) {
						for (ColumnNameDataResourceTypeInfo cdp : mappingNameResourceTypeInfos) {
							boolean isBl = cdp.isBLColumName();
							SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
							sourceDesc.setComeFromOnScreenFilter(true);
			
							QueryInfo qInfo = cdp.getQueryInfo();

							String runtimeColName = addMappingField(o, cdp.getColumnName(), containerInfo, qInfo, isBl, null, sourceDesc, containerInfo.getParseMappingFlds());
							if (runtimeColName != null) {
								containerInfo.addMappingFlds_OSF(runtimeColName);
							}
						}
					}
				}
				/*--------------------------------------*/
								
				Enumeration e1 = props.keys();
				while (e1.hasMoreElements()) {
					JetProperty prop = (JetProperty) props.get(e1.nextElement());
					if (prop == null)
						continue;
					// For query components only properties bound through changed-by-other,
					// changed-by-BL or changed-by-formatter are examined. Crosstab aggregate info
					// is skipped entirely.
					if ((o instanceof JetRptQueryComponent) && !prop.isChangeByOther() && !prop.isChangeByBL()
								&& !prop.isChagneByFmtt())
						continue;
					if (o instanceof JetRptCTAggInfo)
						continue;
					String pName = prop.getName();
					if (o instanceof JetRptArea) {
						if (!((JetRptArea) o).isDefaultTypeArea()) {// //外观不是Default时,才进行以下操作・否则有的形都没有.
							JetBoolean b = (JetBoolean) ((JetRptArea) o).nameToProperty("UseDefault");
							if (b.booleanValue() == true) {
								List<String> useDefPropNames = JetRptArea.getUseDefaultCtrlPropNames();
								if (useDefPropNames.contains(pName)) {
									continue;// /UseDefault打钩,则不应当扫描此属性!
								}
							}
						}
					} else if (o instanceof JetRptAreaDBText) {
						JetBoolean b = (JetBoolean) ((JetRptAreaDBText) o).nameToProperty("UseDefault");
						if (b.booleanValue() == true) {
							List<String> useDefPropNames = JetRptAreaDBText.getUseDefaultCtrlPropNames();
							if (useDefPropNames.contains(pName)) {
								continue;// /UseDefault打钩,则不应当扫描此属性!
							}
						}
					} else if (o instanceof JetRptAreaText) {
						JetBoolean b = (JetBoolean) ((JetRptAreaText) o).nameToProperty("UseDefault");
						if (b.booleanValue() == true) {
							List<String> useDefPropNames = JetRptAreaText.getUseDefaultCtrlPropNames();
							if (useDefPropNames.contains(pName)) {
								continue;// /UseDefault打钩,则不应当扫描此属性!
							}
						}
					}

					// CurrentAuto: RM Auto Properties: include RM, include Data
					if (prop.isCurrentAutoValue()) {
						continue;
					}

					// Changed-by properties resolve the bound name instead of the property value.
					// A formatter binding wins over a BL binding, and a BL binding wins over an
					// other binding. The runtime name is stored only if resolution returned one,
					// and the column handling below is always skipped.
					if (prop.isChangeByOther() || prop.isChangeByBL() || prop.isChagneByFmtt()) {
						ContainerInfo data = containerInfo;// /由于DE本身就可能成为DC・为此・
						// /特别为其(所有形子属性类都是其儿女)的子属性设置相对与这个容器更近的数据容器来查寻:
						if (bDC) {
							int type = ReportTools.getDataContainerLogic((IDataContainer) o).getDataControlType(
										(JetRptObject) o, pName);
							// Same rule as for the changed-by-formula map above. A root data
							// container's type-0 properties look up names in the parent container,
							// which is the nearer scope for them.
							if (type == 0 && bRootDC) {
								data = parentContainerInfo;
							}
						}

						SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
						{
							IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
										(JetRptObject) o, true);
							// When the nearest data container is a chart, the group info key
							// derived from the property steers which chart group level the name
							// belongs to.
							if (dc instanceof JetRptChartPlatform) {
								String strGroupInfoKey = EngineTools.getChangebyLevelForChart(prop);
								if (strGroupInfoKey != null) {
									sourceDesc.setGroupInfoKey(strGroupInfoKey);
								}
							}
						}

						String runtimeColName = null;
						if (prop.isChagneByFmtt()) {
							runtimeColName = resolveMappingFld(o, prop.getChangeByFmtt().toUpperCase(), data, false,
										pName, sourceDesc, data.getParseMappingFlds());
							// Crosstab fields record each formatter formula once per field name.
							// If the property is also changed by another object of type 1 inside a
							// crosstab, the crosstab formula's runtime name is stored under its
							// upper-cased display name.
							if (o instanceof JetRptCTAggField || o instanceof JetRptCTHdDBField) {
								Vector fmls = data.ctFldToFml.get(o.getInstName());
								if (fmls == null) {
									fmls = new Vector();
									data.ctFldToFml.put(o.getInstName(), fmls);
								}
								if (!fmls.contains(prop.getChangeByFmtt()))
									fmls.add(prop.getChangeByFmtt());

								if (prop.isChangeByOther() && prop.getChangeByOtherType() == 1
											&& data.container instanceof JetRptCTCrossTab) {
									JetRptCTCrossTab crosstab = (JetRptCTCrossTab) data.container;
									String ctfName = ((String) prop.getChangeByObject()).toUpperCase();
									String ctfRunName = resolveCrosstabFormula(o, crosstab, data, ctfName, pName,
												sourceDesc, EngineConstantDef.TYPE_CONTROL);
									Hashtable<String, String> htCTFMapDisplayNameWithRuntimeColName = data
												.getCTFMapDisplayNameWithRuntimeColName();
									htCTFMapDisplayNameWithRuntimeColName.put(ctfName, ctfRunName);
								}
							}
						} else if (prop.isChangeByBL()) {
							String name = prop.getChangeByBL().toUpperCase();
							// Type 1 bindings resolve as crosstab formulas only when the container
							// is a crosstab; otherwise they resolve like type 0. The same holds
							// for the changed-by-other branch below.
							if (prop.getChangeByBLType() == 0) {
								runtimeColName = resolveMappingFld(o, name, data, true, pName, sourceDesc, data
											.getParseMappingFlds());
							} else if (prop.getChangeByBLType() == 1) {
								if (data.container instanceof JetRptCTCrossTab) {
									JetRptCTCrossTab crosstab = (JetRptCTCrossTab) data.container;
									runtimeColName = resolveCrosstabFormula(o, crosstab, data, name, pName, sourceDesc,
												EngineConstantDef.TYPE_CONTROL);
								} else {
									runtimeColName = resolveMappingFld(o, name, data, true, pName, sourceDesc, data
												.getParseMappingFlds());
								}
							}
						} else if (prop.isChangeByOther()) {
							String name = ((String) prop.getChangeByObject()).toUpperCase();
							if (prop.getChangeByOtherType() == 0) {
								runtimeColName = resolveMappingFld(o, name, data, false, pName, sourceDesc, data
											.getParseMappingFlds());
							} else if (prop.getChangeByOtherType() == 1) {
								if (data.container instanceof JetRptCTCrossTab) {
									JetRptCTCrossTab crosstab = (JetRptCTCrossTab) data.container;
									runtimeColName = resolveCrosstabFormula(o, crosstab, data, name, pName, sourceDesc,
												EngineConstantDef.TYPE_CONTROL);
								} else {
									runtimeColName = resolveMappingFld(o, name, data, false, pName, sourceDesc, data
												.getParseMappingFlds());
								}
							}
						}
						if (runtimeColName != null) {
							setRuntimeColumnName(prop, runtimeColName);
						}
						continue;
					} else if (prop instanceof JetColumnable || prop instanceof JetBLColumnable) {
						boolean needFirstCheck = false;
						boolean needAdded = true;
						if (o instanceof JetRptRefParameterField) {
							if (prop.getName().equals("Parameter"))
								continue;// control property "Parameter"
						}
						boolean bBL = false; // use mappingName
						JetProperty tempProp = null;
						// At most one of a column or BL-column property pair is processed. A plain
						// column property is skipped when its BL counterpart is in use, and a BL
						// property is skipped when it is not in use.
						if (prop instanceof JetColumnable) {
							tempProp = ReportTools.getBLPropertyUseColumnName(o, prop.getName());
							if (tempProp != null)
								continue;// context using bl columnName exclude column properties
						} else if (prop instanceof JetBLColumnable) {
							if (!ReportTools.useProperty(prop))
								continue;// not context using bl columnName exclude bl properties
							bBL = true; // use blColumName
						}
						if (prop instanceof JetColumnName || prop instanceof JetBLColumnName) {
							String s = prop.toString();
							boolean bComeFromTemplate = true;
							String runtimeColName = s;
							if (s != null && s.length() != 0) {
								Object pParent = o.getParent();
								boolean isPlinkCase = false;
								// Sub links never count as template-sourced. Under a data
								// container other than a subreport they are resolved at once.
								// mainColumn and blMainColumn resolve against the container that
								// fits the grandparent. The link is recorded at container level
								// once, and its sub column is marked as having a data provider.
								if (o instanceof JetRptSubLink) {
									bComeFromTemplate = false;
									if (pParent instanceof IDataContainer && !(pParent instanceof JetRptSubReport)) {
										ContainerInfo data = containerInfo;
										if (prop.getName().equalsIgnoreCase("blMainColumn")
													|| prop.getName().equalsIgnoreCase("mainColumn")) {
											// Use the parent of pParent to locate the container.
											Object obj_pp = ((JetObject) pParent).getParent();
											if (obj_pp instanceof JetObject)
												data = findFitContainerInfo((JetObject) obj_pp);
										}
										resolveMappingFld(o, s, data, bBL, null, new SourceDesc(bComeFromTemplate,
													bDetailPanel_SuppressedTrue), data.getParseMappingFlds());
										needAdded = false;
										String subColumn = ((JetRptSubLink) o).sNSubColumn;
					
										if (subLinks_dcLevel == null) {
											subLinks_dcLevel = new Vector<String>();
											containerInfo.setDataContainerLinks(subLinks_dcLevel);
										}
										if (!subLinks_dcLevel.contains(o.getInstName()))
											subLinks_dcLevel.addElement(o.getInstName());
										containerInfo.addparamsHasDataProvider(subColumn);
									} else {
										needFirstCheck = true;
										if (pParent instanceof JetRptSubReport && (o instanceof JetRptParamLink)) {
											// Only the property of JetRptParamLink is real subColumn .
											String subRptSetName = ((JetRptSubReport) pParent).reportSet.get();
											int isCol = ((JetRptParamLink) o).iNIsColumn;
											String subColName = ((JetRptParamLink) o).sNSubColumn.toUpperCase();
											// For parameter links with a positive column flag, the
											// first subreport set to claim a sub column keeps it
											// in paramToSubRpt; flag 5 never claims one. A
											// subreport's group field mapping is copied the first
											// time its set name is seen. Later mappings add only
											// keys not yet present, so existing entries win.
											if (isCol > 0) {
												Object tmp = getParamToSubRpt().get(subColName);
												if (tmp == null) {// add subColName,and subRptSetName to paramToSubRpt
													if (isCol != 5) {// parameters of controlling display dont relate to not-cached
														// subreport;
														getParamToSubRpt().put(subColName, subRptSetName);
													}
												}
												SubReportLogic subRptLogic = ObjectLogicFactory.getSubReportLogic();
												Map subRptAvlGrp = subRptLogic
															.getSubreportGroupFieldMapping((JetRptSubReport) pParent);
												tmp = getSubRptAvlGrp().get(subRptSetName);
												if (tmp == null) {
													getSubRptAvlGrp().put(subRptSetName, new Hashtable(subRptAvlGrp));
													getSubRptAutoParams().put(subRptSetName,
																((JetRptSubReport) pParent).paramListAuto);
													getSubRptImpParmVal().put(subRptSetName,
																((JetRptSubReport) pParent).importParamValues.get());
												} else {
													Map mField = (Map) tmp;
													Object[] keys = subRptAvlGrp.keySet().toArray(new Object[0]);
													for (int i = 0; i < keys.length; i++) {
														if (!mField.containsKey(keys[i])) {
															// only update the mappingNames from non-fix groups to fix groups
															mField.put(keys[i], subRptAvlGrp.get(keys[i]));
														}
													}
												}
											}
											// The per-set parameter list keeps every occurrence.
											// The global link parameter list keeps each name once.
											Vector params = (Vector) getSubRptParams().get(subRptSetName);
											if (params == null) {
												params = new Vector();
												getSubRptParams().put(subRptSetName, params);
											}
											params.addElement(subColName);
											if (getSubRptLinkParams().contains(subColName) == false) {
												getSubRptLinkParams().add(subColName);
											}
											// The link is a parameter-to-parameter case when the
											// property value equals the sub column, ignoring case.
											// Such a value may still be added below even if it is
											// not a known mapping name.
											if (subColName != null && subColName.equalsIgnoreCase(s)) {
												isPlinkCase = true;
											}
										}
									}
								} else if (o instanceof JetRptCTHdDBField) {// for sort;
									// A crosstab header field's Orderby goes into the sort-by list
									// of its parallel group. The list is chosen by group index,
									// row or column. It is widened to depth + 1 and the runtime
									// name is placed at slot depth. Example: depth 2 on an empty
									// list gives size 3, with slots 0 and 1 left null.
									if (pName.equalsIgnoreCase("Orderby")) {
										JetRptCTHdDBField ctDBField = (JetRptCTHdDBField) o;
										DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
										JetRptCTCrossTab crosstab = (JetRptCTCrossTab) dcLogic.getBindDataContainer(ctDBField);
										crosstab.getInstName();
										Hashtable<Integer, Vector<String>> htGroupSortBy = null;
										String key = "";
				
										JetRptCTParallelGroup pGroup = (JetRptCTParallelGroup) ctDBField.getParent();
										boolean isColumn = pGroup.isGroupInColumn();
										int index = pGroup.getIndexValue();
				
										if (isColumn) {// the group column fld in columnheader
											key = DataContainerDirectInfo.CROSSTAB_COL_SORTBY;
											htGroupSortBy = containerInfo.getCrossTablColSortBys();
										} else {// the groupfl in row field
											key = DataContainerDirectInfo.CROSSTAB_ROW_SORTBY;
											htGroupSortBy = containerInfo.getCrossTablRowSortBys();
										}
										Vector<String> vecSortBy = htGroupSortBy.get(index);
										if (vecSortBy == null) {
											vecSortBy = new Vector<String>();
											htGroupSortBy.put(new Integer(index), vecSortBy);
										}
										int depth = ctDBField.depth.get();
										if (depth >= vecSortBy.size()) {// set the vector size
											vecSortBy.setSize(depth + 1);
										}
										runtimeColName = resolveMappingFld(o, s, containerInfo, bBL, pName, new SourceDesc(
													bComeFromTemplate, bDetailPanel_SuppressedTrue),
													containerInfo.getParseMappingFlds());
										vecSortBy.setElementAt(runtimeColName, depth);
										needAdded = false;
									}
								} else if (o instanceof JetRptCTAggField) {
									JetRptCTAggField fld = (JetRptCTAggField) o;
									// CrosstabFormula is resolved only for use type 2 and is never
									// added as a plain column. For use type 2, ColumnName and
									// blColumnName are skipped outright, so no runtime column name
									// is set from them.
									if (pName.equalsIgnoreCase("CrosstabFormula")) { // for formula
										if (fld.getUseTypeValue() == 2) {
											DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
											JetRptCTCrossTab crosstab = (JetRptCTCrossTab) dcLogic
														.getBindDataContainer(fld);
											String ctfName = s.toUpperCase();
											runtimeColName = resolveCrosstabFormula(o, crosstab, containerInfo, ctfName,
														pName, new SourceDesc(bComeFromTemplate, bDetailPanel_SuppressedTrue),
														EngineConstantDef.TYPE_DISPLAY);
										}
										needAdded = false;
									} else if (pName.equalsIgnoreCase("ColumnName")
												|| pName.equalsIgnoreCase("blColumnName")) { // for column
										if (fld.getUseTypeValue() == 2) {
											continue;
										}
									}
								}
								// Names that fail checkMappingNames are dropped. The only
								// exception is the parameter-to-parameter case where the universe
								// resolves the name to a parameter: it is recorded once in
								// pNameInParamLink and still added.
								if (needFirstCheck && !bBL) {
									Vector vecFirstCheck = new Vector();
									if (s != null && !s.trim().equals(""))
										vecFirstCheck.addElement(s);
									if (!checkMappingNames(containerInfo, vecFirstCheck)) {
										if (isPlinkCase) {
											JetUResourceEntity en = null;
											if (universe != null) {
												en = universe.getAnyResourceByName(s);
											}
											// The property value of JetRptSubLink named: plink
											// sure to be a parameter, the others(maincolumn,subColumn) property value sure to
											// be a mappingName
											if (en != null && en instanceof JetUParameter) {
												if (containerInfo.pNameInParamLink == null) {
													containerInfo.pNameInParamLink = new Vector();
												}
												if (containerInfo.pNameInParamLink.contains(s) == false) {
													containerInfo.pNameInParamLink.addElement(s);
												}
												if (JRLog.isTrace(6)) {
													JRLog.trace(6, name() + " the mappingName " + s
																+ " is parameterLink, like: @p=@p, can find in catalog."
																+ " Add it into mappingName list. DataContainer ["
																+ container.getInstName() + "] , Objectject: "
																+ o.getInstName() + ", prop: " + pName);
												}
											} else {
												needAdded = false;
											}
										} else {
											needAdded = false;
										}
									}
								}
								if (needAdded) {
									runtimeColName = resolveMappingFld(o, s, containerInfo, bBL, pName, new SourceDesc(
												bComeFromTemplate, bDetailPanel_SuppressedTrue),
												containerInfo.getParseMappingFlds());
								}
							}
							// A DB field's runtime column name comes from ColumnName or
							// BLColumnName. When the value is empty it stays as the property
							// value, and an added name is the resolved one.
							if (o instanceof JetRptDBField
										&& (pName.equals("ColumnName") || pName.equals("BLColumnName"))) {
								setRuntimeColumnName((JetRptDBField) o, runtimeColName);
							}
						} else if (prop instanceof JetVector) {
							// A filter control's column-name vectors are not collected here.
							if ((o instanceof JetRptFilterControl)
										&& (prop.getName().equalsIgnoreCase("ColumnName")
													|| prop.getName().equalsIgnoreCase("BLColumnName"))) {
								// skipped for FilterControl
							} else {
								Vector vct = ((JetVector) prop).get();
								// SortBy vectors of group panels, charts and maps are not added
								// here. The group panel's sort-by is resolved in its own branch
								// further down.
								if (o instanceof JetRptGroupPanel || o instanceof JetRptChartPlatform
											|| o instanceof JetRptMap) {
									String name = "SortBy";
									if (bBL) {
										name = ColumnableMapping.getBLColumnNameByColumnName(o, name);
									}
									if (prop.getName().equals(name) || prop.getName().endsWith(name)) {
										needAdded = false;
									}
								}
								if (needFirstCheck) {
									if (!checkMappingNames(containerInfo, vct))
										needAdded = false;
								}
								if (needAdded) {
									String name = "Value";
									String key = "SortBy";
									boolean sortBy = false;
									if (o instanceof JetRptSectionObject || o instanceof JetRptNewTable) {
										if (prop.getName().equals(key) || prop.getName().endsWith(key)) {
											sortBy = true;
										}
									}
									if (bBL) {
										name = ColumnableMapping.getBLColumnNameByColumnName(o, name);
									}
									boolean needCollect = false;
									if (prop instanceof JetBLColumnable)
										needCollect = true;

									String runtimeColName = null;
									for (int i = 0; i < vct.size(); i++) {
										// Each vector entry is upper-cased and empty entries are
										// skipped. Entries that are not Value, not a sort-by and
										// not from a BL-columnable property are resolved with no
										// owning object.
										String cName = vct.elementAt(i).toString().toUpperCase();
										if (cName == null || cName.length() == 0)
											continue;
										if (!prop.getName().equals(name) && !sortBy && !needCollect) {
											if (bBL && JRLog.isTrace(5)) {
												JRLog
															.trace(
																			5,
																			name()
																							+ " In JEngineInitializer.parseComponent...parse vector bl property (it is not blSortBy or blValue,or BLColumnNameList), pls note o is null.  for: "
																							+ EngineTools.printContainerInfor(container)
																							+ ", bBL = " + bBL + "; cName = " + cName
																							+ "; pName = " + pName);
											}
											runtimeColName = resolveMappingFld(null, cName, containerInfo, bBL, pName,
														new SourceDesc(true, bDetailPanel_SuppressedTrue),
														containerInfo.getParseMappingFlds());
										} else {
											runtimeColName = resolveMappingFld(o, cName, containerInfo, bBL, pName,
														new SourceDesc(true, bDetailPanel_SuppressedTrue),
														containerInfo.getParseMappingFlds());

										}
										// Section objects and tables record each sort-by name with
										// its runtime name, keyed by the object.
										if ((o instanceof JetRptSectionObject || o instanceof JetRptNewTable)
													&& (pName.equalsIgnoreCase("SortBy") || pName
																.equalsIgnoreCase("BLSortBy"))) {
											containerInfo.setRunTimeSotByFields(o.getInstName(), cName, runtimeColName);
										}
									}
								}
							}
						}
					} else if (prop instanceof JetQualifyReference) {
						// A page start's page panel is parsed by a recursive call under the same
						// container.
						if (o instanceof JetRptPageStart) {
							JetObject o1 = ((JetRptPageStart) o).getPagePanel();
							parseComponent(parentContainer, parentContainerInfo, container, containerInfo, o1, bAction);
						}
					}
				}

				// need collect the sort info from diff sources
				if (!bAction) {
					// all the sort info are distributed into diff kinds,put them into their container
					if (o instanceof JetRptSortContainer) {
						long begin = 0, curTime = 0;
						if (JRLog.isTrace(5)) {
							begin = System.currentTimeMillis();
						}
						JetObject p = (JetObject) o.getParent();
						JetRptSortContainer sortContainer = (JetRptSortContainer) o;
						int type = sortContainer.getSortType();
						Vector rptSorts = sortContainer.getChildren();
						int rSize = rptSorts.size();
						if (rSize > 0) {
							if (type == 2) {
								if (ReportTools.supportBrowseAction(p))
									rptEngineEnv.setBrowsSortContainer(p.getInstName(), (JetRptSortContainer) o);
							} else if (type == 0) {
								rptEngineEnv.setBrowseSortByOtherContainer(p.getInstName(), (JetRptSortContainer) o);
							} else if (type == 1) {
								rptEngineEnv.setMajorSortContainer(p.getInstName(), (JetRptSortContainer) o);
							}
						}
						if (JRLog.isTrace(5)) {
							curTime = System.currentTimeMillis();
							String name = name();
							JRLog
										.trace(
														5,
														name
																		+ " JEngineInitializer.parseComponent, special deal for JetRptSortContainer. o = "
																		+ EngineTools.printObject(o) + ", sorttype is:" + type
																		+ ", [ELAPSED]: "
																		+ new Long(curTime - begin).toString() + " ms");
						}
					}
				}

				// for collect columnnames
				if (o instanceof JetRptDBField) {
					JetRptDBField dbfield = (JetRptDBField) o;
					JetUResourceEntity urs = null;
					String runtimeColName = dbfield.runtimeColumnName.get();
					Object entity = getFormulaEntityOrDynamicSummary(containerInfo, runtimeColName);
					if (entity instanceof JetUResourceEntity) {
						urs = (JetUResourceEntity) entity;
					}

					Vector vUTF8Col = containerInfo.getVUTF8Col();
					if (vUTF8Col == null) {
						vUTF8Col = new Vector();
						containerInfo.setVUTF8Col(vUTF8Col);
					}
					// Fields whose format starts with UTF8, ignoring case, have their runtime
					// column listed for UTF8 handling.
					if (dbfield.sNFormat.toUpperCase().startsWith("UTF8")) {
						vUTF8Col.addElement(runtimeColName);
					}
					// A no-cache value is not saved unless the container is a report body,
					// paragraph, text box, tabular or tabular cell. A formula field is not saved
					// if its formula is global, a summary, uses page variables, uses next/previous
					// or is called with no record.
					if (isNoCacheValue(dbfield)) {
						if (!(container instanceof JetRptReportBody) && !(container instanceof JetRptParagraph)
									&& !(container instanceof JetRptTextBox) && !(container instanceof JetRptTabular)
									&& !(container instanceof JetRptTabularCell)) {
							((JetRptDBField) o).setSaved(false);
						}
					} else if (urs != null && urs instanceof JetUFormula) {
						boolean theIfCondition = false;
						try {
							JetRptFormula formula = new JetRptFormula();
							formula.setDataSource(((JetUFormula) urs).getDatabase());
							formula.setName(((JetUFormula) urs).getResourceName());
							formula.setExpression(((JetUFormula) urs).getExpression());
							formula.setFormulaInfo(((JetUFormula) urs).formulainfo);
							formula.setColDesc(((JetUFormula) urs).getColDesc());
							theIfCondition = formula.isGlobal() || formula.isSumFormula() || formula.usePageVars()
										|| formula.isNextPrev() || formula.isNoRecordCalled();
						} catch (NullPointerException e) {
							if (JRLog.isError(3)) {
								JRLog.error(3, "The formula [" + runtimeColName
											+ "] has syntax errors when processing setBeSave for formula.");
							}
						}

						if (theIfCondition) {
							((JetRptDBField) o).setSaved(false);
						}
					} else if (urs != null && urs instanceof JetUParameter) {
						// A DB field bound to a parameter fails with user error 225017. The catch
						// at the end rethrows it as schedule error 225006 for this container.
						throw new UserException(225017, new String[] { urs.getResourceName() }, null);
					}
					Hashtable htFldSummaryInfo_DC = containerInfo.getFldSummaryInfo();
					if (htFldSummaryInfo_DC == null) {
						htFldSummaryInfo_DC = new Hashtable();
						containerInfo.setFldSummaryInfo(htFldSummaryInfo_DC);
					}
					// Summary info maps each field object to its runtime column name.
					htFldSummaryInfo_DC.put(o, ((JetRptDBField) o).runtimeColumnName.get());
				} else if (o instanceof JetRptParameterField) {
					JetUResourceEntity urs = null;
					Object entity = getResourceEntity(containerInfo, null, ((JetRptParameterField) o).sNParameter, false);
					if (entity instanceof JetUResourceEntity) {
						urs = (JetUResourceEntity) entity;
					}
					if (urs != null && urs instanceof JetUFormula) {
						// The mirror rule: a parameter field bound to a formula fails with 225017.
						throw new UserException(225017, new String[] { urs.getResourceName() }, null);
					}
					if (JRLog.isTrace(5)) {
						String name = name();
						JRLog.trace(5, name
									+ " JEngineInitializer.parseComponent, special deal for JetRptParameterField. o = "
									+ EngineTools.printObject(o));
					}
				} else if (o instanceof JetRptGroupFilter) {
					long begin = 0, curTime = 0;
					if (JRLog.isTrace(5)) {
						begin = System.currentTimeMillis();
					}
					String value = ((JetRptGroupFilter) o).exp2.get();
					// A leading "@" or ":" is removed, then surrounding double quotes. Example:
					// @"Region" becomes Region. The name is resolved only if it names a known
					// resource.
					if (value.startsWith("@") || value.startsWith(":")) {
						value = value.substring(1);
						if (value.startsWith("\"") && value.endsWith("\"")) {
							value = value.substring(1, value.length() - 1);
						}
					}
					JetUResourceEntity urs = null;
					Object entity = getResourceEntity(containerInfo, null, value, false);
					if (entity instanceof JetUResourceEntity) {
						urs = (JetUResourceEntity) entity;
					}
					if (urs != null) {
						resolveMappingFld(o, value, containerInfo, false, null, new SourceDesc(true,
									bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
					}
					if (JRLog.isTrace(5)) {
						curTime = System.currentTimeMillis();
						String name = name();
						JRLog.trace(5, name
									+ " JEngineInitializer.parseComponent, special deal for JetRptGroupFilter. o = "
									+ EngineTools.printObject(o) + ", [ELAPSED]: "
									+ new Long(curTime - begin).toString() + " ms");
					}
				} else if (o instanceof JetRptGroupPanel) {
					long begin = 0, curTime = 0;
					if (JRLog.isTrace(5)) {
						begin = System.currentTimeMillis();
					}
					JetRptGroupPanel g = (JetRptGroupPanel) o;

					// A valid browse sort on this group adds its sort field to the needed columns.
					SortInfo sortInfo_Browser = getSortInfoByOther(g.getInstName());
					if (sortInfo_Browser != null && sortInfo_Browser.isValid()) {
						String sortFld = sortInfo_Browser.getSortBy();
						resolveMappingFld(o, sortFld, containerInfo, false, null, new SourceDesc(true,
									bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
					}

					// The report panel has no group-by field. Other group panels whose group field
					// is a parameter record it in groupParams.
					if (!(g instanceof JetRptReportPanel)) {
						JetUResourceEntity urs = null;
						String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(g, universe,
									containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName);
						String grpFld = grpFldInfo[0];
						Object entity = getResourceEntity(containerInfo, null, grpFld, false);
						if (entity instanceof JetUResourceEntity) {
							urs = (JetUResourceEntity) entity;
						}
						if (urs != null && urs instanceof JetUParameter) {
							containerInfo.groupParams.addElement(grpFld);
						}
					}

					JetProperty p = ReportTools.getBLPropertyUseColumnName(g, "SortBy");
					Vector<String> runtimeSortBys = new Vector<String>();
					boolean isBL = false;
					Vector vct;
					// The BL SortBy property is used when present, and its property name is passed
					// on. Otherwise the plain sortBy vector is used.
					if (p != null) {
						vct = ((JetVector) p).get();
						isBL = true;
					} else
						vct = g.sortBy.get();
					if (vct != null) {
						runtimeSortBys.setSize(vct.size());
						String runtimeSortBy = null;
						for (int i = 0; i < vct.size(); i++) {
							String sSort = vct.elementAt(i).toString().toUpperCase();
							runtimeSortBy = resolveMappingFld(g, sSort, containerInfo, isBL, isBL ? p.getName()
										: "SortBy", new SourceDesc(true, bDetailPanel_SuppressedTrue),
										containerInfo.getParseMappingFlds());
							containerInfo.setRunTimeSotByFields(g.getInstName(), sSort, runtimeSortBy);
						}
					}
					if (JRLog.isTrace(5)) {
						curTime = System.currentTimeMillis();
						String name = name();
						JRLog.trace(5, name + " JEngineInitializer.parseComponent, special deal for JetRptGroupPanel. o = "
									+ EngineTools.printObject(o) + ", [ELAPSED]: "
									+ new Long(curTime - begin).toString() + " ms");
					}
				} else if (o instanceof JetRptMap) {
					long begin = 0, curTime = 0;
					if (JRLog.isTrace(5)) {
						begin = System.currentTimeMillis();
					}
					JetRptMap map = (JetRptMap) o;
					JetUResourceEntity urs = null;
					String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromMap(map, universe,
								containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName);
					String grpFld = grpFldInfo[0];
					String groupFldQName = grpFldInfo[1];
					boolean bHasGroupInfo = false;
					if (grpFld != null && grpFld.length() != 0) {
						bHasGroupInfo = true;
					}
					// The map builds group structure only when its group field is non-empty: an
					// empty root, then one level for the map chained under it. The root is stored
					// only when this map is the container being parsed.
					if (bHasGroupInfo) {
						Object entity = getResourceEntity(containerInfo, null, grpFld, false);
						if (entity instanceof JetUResourceEntity) {
							urs = (JetUResourceEntity) entity;
						}
						if (urs != null && urs instanceof JetUParameter) {
							containerInfo.groupParams.addElement(grpFld);
						}
					}
					SpecialFunction groupSF = null;
					if (map.getSpecialFunction() != null) {
						groupSF = map.getSpecialFunction();
					}
					JetRptMap groupSource = null;
					// ----------------Group level 1,the root group.------------------------
					GroupStructionInfo groupInfo = new GroupStructionInfo("", null, groupSource, null, "", null);
					// ------------Group level 2,the group of the map.-----
					GroupStructionInfo subGroup = null;
					if (bHasGroupInfo) {
						subGroup = new GroupStructionInfo(grpFld, groupFldQName, map, groupSF, map.getInstName()
									+ GroupStructionInfo.KEYNAME_MAP, groupInfo);
						boolean bBL = false;
						JetProperty p = ReportTools.getBLPropertyUseColumnName(map, "SortBy");
						if (p != null)
							bBL = true;
						resolveGroupSortFlds(subGroup, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
									EngineConstantDef.GroupModelKey_Default);
					}
					if (containerInfo.container.getInstName().equals(map.getInstName())) {// ///////the related map container
						containerInfo.addGroupInfo(EngineConstantDef.GroupModelKey_Default, groupInfo);
					}
					// ----------------------------------------------------------
					if (JRLog.isTrace(5)) {
						curTime = System.currentTimeMillis();
						String name = name();
						JRLog.trace(5, name
									+ " JEngineInitializer.parseComponent, special deal for JetRptMap. o = "
									+ EngineTools.printObject(o) + ", [ELAPSED]: "
									+ new Long(curTime - begin).toString() + " ms");
					}
				} else if (o instanceof JetRptSettingByObject) {
					// for setting by object, and we need collect bound field names
					JetRptSettingByObject settingByobj = (JetRptSettingByObject) o;
					List<String> boundFldNames = settingByobj.getBoundFieldNames();
					List<String> boundFld_runtime = new Vector<String>();
					// Bound field names are treated as BL whenever the container's data resource
					// type is not 0.
					boolean isBL = containerInfo.getDataResourceType() != 0 ? true
								: false;
					for (String name : boundFldNames) {
						String runtimeName = resolveMappingFld(o, name, containerInfo, isBL, "GeoMap_BoundedFlds"
									+ o.getInstName(), new SourceDesc(true, bDetailPanel_SuppressedTrue),
									containerInfo.getParseMappingFlds());
						boundFld_runtime.add(runtimeName);
					}
					// The runtime list is stored only when it differs from the current one;
					// otherwise it is cleared to null.
					if (!boundFld_runtime.equals(settingByobj.getRuntimeBoundFieldNames())) {
						settingByobj.setRuntimeBoundFieldNames(boundFld_runtime);
					} else {
						settingByobj.setRuntimeBoundFieldNames(null);
					}

					// Color-by and shape-by objects outside a heat map chart add their bound
					// fields to the columns needed before filtering. In heat maps these fields are
					// parsed elsewhere.
					if ((o instanceof JetRptColorByObject) || (o instanceof JetRptShapeByObject)) {
						// in chart HeatMap: we parse the bound fields in diff way
						IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) o,
									true);
						boolean bHeatMapChart = false;
						if (dc instanceof JetRptChartPlatform
									&& ((JetRptChartPlatform) dc).getChartDefinition().isHeatMapChart())
							bHeatMapChart = true;
						if (!bHeatMapChart) {
							Vector<String> vecRuntimeColsNamesBeforeFilter_parse = containerInfo
										.getRuntimeColsNamesBeforeFilter_parse();
							vecRuntimeColsNamesBeforeFilter_parse.addAll(boundFld_runtime);
						}
					}
				} else if (o instanceof JetRptSubReport) {
					JetRptSubReport subReport = (JetRptSubReport) o;
					if (subRptInstNames == null) {
						subRptInstNames = new Vector();
						containerInfo.setSubRptInstNames(subRptInstNames);
					}
					subRptInstNames.addElement(subReport.getInstName());

				} else if (o instanceof JetRptChartPlatform) {
					long begin = 0, curTime = 0;
					if (JRLog.isTrace(5)) {
						begin = System.currentTimeMillis();
					}

					JetRptChartPlatform chart = (JetRptChartPlatform) o;
					boolean bBL = chart.isBVData.get();
					ChartDefinition def = chart.getChartDefinition();
					JetRptChartRangeFunction rangeFunc = null;

					// Breadth-first walk of the chart's children. Range control items of types 5
					// and 6 resolve their based-on field against the category group level. The
					// last range function met is kept. Only other containable nodes are descended
					// into.
					LinkedList<JetObject> loopObjs = new LinkedList(chart.getChildren());
					while (!loopObjs.isEmpty()) {
						JetObject jObj = loopObjs.removeFirst();
						if (jObj instanceof JetRptChartShValRangeCtrlItems) {
							JetRptChartShValRangeCtrlItems items = ((JetRptChartShValRangeCtrlItems) jObj);
							int type = items.getCalculteBasedOnType();
							if (type == 5
										|| type == 6) {
								String otherFld = items.getCalculateBasedOnSpecified();
								String strGroupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;// Based on must
								// be same with
								// category field.
								SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
								sourceDesc.setGroupInfoKey(strGroupInfoKey);
								String strRuntimeOtherFld = resolveMappingFld(o, otherFld.toUpperCase(), containerInfo, bBL,
											null, sourceDesc, containerInfo.getParseMappingFlds());

								// The runtime based-on name is written only when non-null and
								// changed.
								if (strRuntimeOtherFld != null
											&& !strRuntimeOtherFld.equals(items.getRuntimeBasedOnSpecified())) {
									items.setRuntimeBasedOnSpecified(strRuntimeOtherFld);
								}
							}
						} else if (jObj instanceof JetRptChartRangeFunction) {// rangeFunction
							rangeFunc = (JetRptChartRangeFunction) jObj;
						} else if (jObj instanceof JetContainable) {
							loopObjs.addAll(((JetContainable) jObj).getChildren());
						}
					}

					// For heat maps, a resolved name is written only when it changed, and a null
					// resolution clears the runtime value to an empty string.
					if (def.isHeatMapChart()) {// HeatMap
						String sizeBy = chart.hmSizeBySummary.get();
						sizeBy = resolveMappingFld(o, sizeBy.toUpperCase(), containerInfo, bBL, "HMChartSizeBySummary",
									new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
						if (sizeBy != null) {
							if (!sizeBy.equals(chart.runtimeHMSizeBySummary.get())) {
								chart.runtimeHMSizeBySummary.set(sizeBy);
							}
						} else {
							chart.runtimeHMSizeBySummary.set("");
						}
						String colorBy = chart.hmColorBySummary.get();
						colorBy = resolveMappingFld(o, colorBy.toUpperCase(), containerInfo, bBL, "HMChartColorBySummary",
									new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
						if (colorBy != null) {
							if (!colorBy.equals(chart.runtimeHMColorBySummary.get())) {
								chart.runtimeHMColorBySummary.set(colorBy);
							}
						} else {
							chart.runtimeHMColorBySummary.set("");
						}

						JetRptChartPaper paper = chart.getPaper();
						Vector<String> vecHMCusShowFields = paper.hmCusShowFields.get();
						Vector<String> vecHMCusShowFields_runtime = new Vector<String>();
						for (String showFld : vecHMCusShowFields) {
							String runtimeShowFld = resolveMappingFld(o, showFld.toUpperCase(), containerInfo, bBL,
										"HMCusShowFields", new SourceDesc(true, bDetailPanel_SuppressedTrue),
										containerInfo.getParseMappingFlds());
							vecHMCusShowFields_runtime.addElement(runtimeShowFld);
						}
						if (vecHMCusShowFields_runtime.size() > 0) {
							if (!vecHMCusShowFields_runtime.equals(paper.runtimeHMCusShowFields.get())) {
								paper.runtimeHMCusShowFields.set(vecHMCusShowFields_runtime);
							}
						} else {
							paper.runtimeHMCusShowFields.clear();
						}

						JetRptChartGroupRect rgr = paper.getGroupRectangle();
						if (rgr != null) {
							List<JetRptDBField> dbfs = rgr.getAllDBFieldsExceptGroupByColumns();
							for (JetRptDBField dbf : dbfs) {
								String name = bBL ? dbf.blColumnName.get() : dbf.columnName.get();
								resolveMappingFld(o, name.toUpperCase(), containerInfo, bBL, "HMChartAllFields",
											new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo
														.getParseMappingFlds());
							}
						}
					} else if (def.isORGChart()) {
						JetRptChartOrgNode orgNode = chart.getPaper().getOrgNode();
						String parentCol = orgNode.getParentColumn();
						parentCol = resolveMappingFld(o, parentCol.toUpperCase(), containerInfo, bBL, "ParentCol",
									new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
						String childCol = orgNode.getChildColumn();
						childCol = resolveMappingFld(o, childCol.toUpperCase(), containerInfo, bBL, "ChildCol",
									new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
						containerInfo.setOrgChartNodeName(parentCol, childCol);
						JetChartGroupInfo groupSource = null;
						GroupStructionInfo rootGroupInfo = new GroupStructionInfo("", null, groupSource, null, "", null);
						if (containerInfo.container.getInstName().equals(chart.getInstName())) {// ///////the related org
							// chart container
							containerInfo.addGroupInfo(EngineConstantDef.GroupModelKey_Default, rootGroupInfo);
						}
					} else {
						String seriesName = def.getSeries();
						String categoryName = def.getCategory();
						String[] field = def.getIndexedFieldNames();
						int primarySize = def.getY1Datasets().size();
						String motionName = def.getMotionField();
						boolean hasGroupParam = false;

						Vector sers = null;
						// Series, category and motion names resolve against their own chart group
						// keys. A name that resolves to a parameter is added to groupParams in
						// upper case. A missing name clears the matching runtime vector.
						if (seriesName != null) {
							SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
							sourceDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_SERIES);
							
							seriesName = resolveMappingFld(o, seriesName.toUpperCase(), containerInfo, bBL, null,
									sourceDesc, containerInfo.getParseMappingFlds());

							sers = new Vector();
							sers.addElement(seriesName);

							// parameter field in Group panel (or series) expression:
							if (seriesName != null && (!seriesName.trim().equals(""))) {
								JetUResourceEntity urs = null;
								Object entity = getResourceEntity(containerInfo, null, seriesName, false);
								if (entity instanceof JetUResourceEntity) {
									urs = (JetUResourceEntity) entity;
								}
								if (urs != null && urs instanceof JetUParameter) {
									containerInfo.groupParams.addElement(seriesName.toUpperCase());
									if (!hasGroupParam)
										hasGroupParam = true;
								}
							}
						}
						if (sers != null) {
							if (!sers.equals(chart.runtimeSeries.get())) {
								chart.runtimeSeries.set(sers);
							}
						} else {
							chart.runtimeSeries.clear();
						}

						Vector cats = null;
						if (categoryName != null) {
							SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
							sourceDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_CATEGORY);
							categoryName = resolveMappingFld(o, categoryName.toUpperCase(), containerInfo, bBL, null,
										sourceDesc, containerInfo.getParseMappingFlds());

							cats = new Vector();

							cats.addElement(categoryName);

							// parameter field in Group panel (or series) expression:
							if (categoryName != null && !categoryName.trim().equals("")) {
								JetUResourceEntity urs = null;
								Object entity = getResourceEntity(containerInfo, null, categoryName, false);
								if (entity instanceof JetUResourceEntity) {
									urs = (JetUResourceEntity) entity;
								}
								if (urs != null && urs instanceof JetUParameter) {
									containerInfo.groupParams.addElement(categoryName.toUpperCase());
									if (!hasGroupParam)
										hasGroupParam = true;
								}
							}
						}
						if (cats != null) {
							if (!cats.equals(chart.runtimeCategory.get())) {
								chart.runtimeCategory.set(cats);
							}
						} else {
							chart.runtimeCategory.clear();
						}

						Vector mots = null;
						if (motionName != null) {
							SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
							sourceDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_MOTION);
							motionName = resolveMappingFld(o, motionName.toUpperCase(), containerInfo, bBL, null, sourceDesc,
										containerInfo.getParseMappingFlds());

							mots = new Vector();
							mots.addElement(motionName);

							if (motionName != null && !motionName.trim().equals("")) {
								JetUResourceEntity urs = null;
								Object entity = getResourceEntity(containerInfo, null, motionName, false);
								if (entity instanceof JetUResourceEntity) {
									urs = (JetUResourceEntity) entity;
								}
								if (urs != null && urs instanceof JetUParameter) {
									containerInfo.groupParams.addElement(motionName.toUpperCase());
									if (!hasGroupParam)
										hasGroupParam = true;
								}

							}
						}
						if (mots != null) {
							if (!mots.equals(chart.runtimeMotion.get())) {
								chart.runtimeMotion.set(mots);
							}
						} else {
							chart.runtimeMotion.clear();
						}

						// Special functions come from the chart's group panels only when the chart
						// inherits real data and is the container being parsed. With two or more
						// panels the first gives series and the second gives category; with one it
						// gives category. If the chart sets either function itself, both are taken
						// from the chart, even if one is null.
						SpecialFunction seriesSF = null, categorySF = null;
						if (ReportTools.isRealDataInherit(chart)
									&& containerInfo.container.getInstName().equals(chart.getInstName())) {
							Vector vecGroupPanel = null;
							if (chartGroupPanels != null) {
								vecGroupPanel = (Vector) chartGroupPanels.get(chart.getInstName());
								if (vecGroupPanel != null && vecGroupPanel.size() > 0) {
									if (vecGroupPanel.size() > 1) {
										seriesSF = ((JetRptGroupPanel) vecGroupPanel.elementAt(0)).getSpecialFunction();
										categorySF = ((JetRptGroupPanel) vecGroupPanel.elementAt(1)).getSpecialFunction();
									} else {
										categorySF = ((JetRptGroupPanel) vecGroupPanel.elementAt(0)).getSpecialFunction();
									}
								}
							}
						}
						if (chart.getSeriesSpecialFunction() != null || chart.getCategorySpecialFunction() != null) {
							categorySF = chart.getCategorySpecialFunction();
							seriesSF = chart.getSeriesSpecialFunction();
						}
						SpecialFunction motionSF = chart.getMotionFieldSpecialFunction();
						boolean rangeGroup_enable = (rangeFunc == null) ? false : EngineTools.canUseCategoryRange(
									rangeFunc, chart);
						boolean needAssisRangeGroup = false;
						containerInfo.setRangeGroupEnable(rangeGroup_enable);// DataContainer level

						// Only with an enabled range group are data markers under enabled labels
						// resolved. Type 5 markers with a value type other than 1 get the resolved
						// field name. Type 0 markers take the category name and type 3 markers
						// take the series name. Any paragraph whose group model key is the
						// assistant key turns on the assistant range group.
						if (rangeGroup_enable) {
							Vector<JetObject> children = rangeFunc.getChildren();
							for (JetObject c : children) {
								if (c instanceof JetRptChartDataLabel) {
									JetRptChartDataLabel lab = (JetRptChartDataLabel) c;
									if (lab.isEnabled()) {
										Vector<JetObject> children_lab = lab.getChildren();
										for (Object c_lab : children_lab) {
											if (c_lab instanceof JetRptChartParagraph) {
												JetRptChartParagraph parag = (JetRptChartParagraph) c_lab;
												if (needAssisRangeGroup == false) {
													String strGmKey = EngineTools.getGMKey(parag, chart);
													if (strGmKey != null
																&& strGmKey
																			.equals(EngineConstantDef.GroupModelKey_ChartRangeGroup_Assis)) {
														needAssisRangeGroup = true;
													}
												}

												String strGroupInfoKey = EngineTools.getGroupInfoKey(parag);
												Vector<JetObject> children_parag = parag.getChildren();
												for (JetObject c_parag : children_parag) {
													if (c_parag instanceof JetRptParaReplaceElement) {
														Vector<JetObject> children_rp = c_parag.getChildren();
														for (JetObject c_rp : children_rp) {
															if (c_rp instanceof JetRptChartDataMarker) {
																JetRptChartDataMarker marker = (JetRptChartDataMarker) c_rp;
																if (marker.getMarkerType() == 5) {
																	ChartShowValueInfo val = marker.getChartShowValue();
																	if (val != null
																				&& val.getValueType() != 1) {
																		String fldName = val.getValueOrignName();
					
																		if (fldName != null) {
																			SourceDesc sourceDesc = new SourceDesc(true,
																						bDetailPanel_SuppressedTrue);
																			sourceDesc.setGroupInfoKey(strGroupInfoKey);
																			String strRuntimeColumnName = resolveMappingFld(marker,
																						fldName.toUpperCase(), containerInfo, bBL, null,
																						sourceDesc, containerInfo
																									.getParseMappingFlds());
																			if (strRuntimeColumnName != null
																						&& !strRuntimeColumnName.equals(marker
																									.getRuntimeColumnName())) {
																				marker.setRuntimeColumnName(strRuntimeColumnName);
																			}
																		}
																	}
																} else if (marker.getMarkerType() == 0) {
																	marker.setRuntimeColumnName(categoryName);
																} else if (marker.getMarkerType() == 3) {
																	marker.setRuntimeColumnName(seriesName);
																}
					
															}
														}
					
													}
												}
											}
				
										}
				
									}
								}
			
							}
						}
			
						JetChartGroupInfo groupSource = null;
						GroupStructionInfo rootGroupInfo = new GroupStructionInfo("", null, groupSource, null, "",
									null);
						// Non-detail chain, top to bottom: root, optional motion, optional range
						// group, then series and category, or category alone. The category level
						// is marked not overall when overallSeries is off.
						if (categoryName != null) {
							GroupStructionInfo subGroupInfo = null;
							if (def.isDetail() == false) {
								if (motionName != null) {
									subGroupInfo = new GroupStructionInfo(motionName,
												bBL ? def.getMotionField() : null, chart.motionGroupInfo, motionSF,
												chart.getInstName() + GroupStructionInfo.KEYNAME_MOTION, rootGroupInfo);
									resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
												EngineConstantDef.GroupModelKey_Default);
								} else {
									subGroupInfo = rootGroupInfo;
								}

								if (rangeGroup_enable) {
									subGroupInfo = new GroupStructionInfo(categoryName, bBL ? def.getCategory() : null,
												rangeFunc, null, chart.getInstName()
															+ GroupStructionInfo.KEYNAME_RANGEGROUP, subGroupInfo);
								}

								GroupStructionInfo categoryGroupInfo = null;
								if (seriesName != null) {
									subGroupInfo = new GroupStructionInfo(seriesName, bBL ? def.getSeries() : null,
												chart.seriesGroupInfo, seriesSF, chart.getInstName()
															+ GroupStructionInfo.KEYNAME_SERIES, subGroupInfo);
									resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
												EngineConstantDef.GroupModelKey_Default);
									subGroupInfo = new GroupStructionInfo(categoryName, bBL ? def.getCategory() : null,
												chart.categoryGroupInfo, categorySF, chart.getInstName()
															+ GroupStructionInfo.KEYNAME_CATEGORY, subGroupInfo);
									resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
												EngineConstantDef.GroupModelKey_Default);
									categoryGroupInfo = subGroupInfo;
								} else {
									subGroupInfo = new GroupStructionInfo(categoryName, bBL ? def.getCategory() : null,
												chart.categoryGroupInfo, categorySF, chart.getInstName()
															+ GroupStructionInfo.KEYNAME_CATEGORY, subGroupInfo);
									resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
												EngineConstantDef.GroupModelKey_Default);
									categoryGroupInfo = subGroupInfo;
								}
								if (!chart.overallSeries.get()) {
									categoryGroupInfo.setOverallSeries(false);
								}
							} else {
								rootGroupInfo = new GroupStructionInfo("", null, chart.categoryGroupInfo, null, "",
											null);
								resolveGroupSortFlds(rootGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
											EngineConstantDef.GroupModelKey_Default);
								if (rootGroupInfo.groupType.get() != 1) {// #Is column.
									Vector<String> runtimeColNameVec = new Vector<String>();
									runtimeColNameVec.add(categoryName);
									Vector<String> sortFldQNamesVec = new Vector<String>();
									sortFldQNamesVec.add(bBL ? def.getCategory() : null);
									rootGroupInfo.setSortFlds(runtimeColNameVec);
									rootGroupInfo.setSortFldQNames(sortFldQNamesVec);
								}

								if (seriesName != null) {
									subGroupInfo = rootGroupInfo;
									subGroupInfo = new GroupStructionInfo(seriesName, bBL ? def.getSeries() : null,
												chart.seriesGroupInfo, seriesSF, chart.getInstName()
															+ GroupStructionInfo.KEYNAME_SERIES, subGroupInfo);
									resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
												EngineConstantDef.GroupModelKey_Default);
								}
							}
						}
						if (containerInfo.container.getInstName().equals(chart.getInstName())) {// ///////the related
							// chart container
							containerInfo.addGroupInfo(EngineConstantDef.GroupModelKey_Default, rootGroupInfo);
						}
						// The assistant chain puts category above series, the reverse of the
						// default chain. It is stored under its own model key, and only when this
						// chart is the container being parsed.
						if (needAssisRangeGroup) {
							GroupStructionInfo rootGroupInfo_assis = new GroupStructionInfo("", null, groupSource, null, "",
										null);
							if (categoryName != null) {
								GroupStructionInfo subGroupInfo = null;
								if (def.isDetail() == false) {
									if (motionName != null) {
										subGroupInfo = new GroupStructionInfo(motionName,
													bBL ? def.getMotionField() : null, chart.motionGroupInfo, motionSF,
													chart.getInstName() + GroupStructionInfo.KEYNAME_MOTION, rootGroupInfo);
										resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
													EngineConstantDef.GroupModelKey_ChartRangeGroup_Assis);
									} else {
										subGroupInfo = rootGroupInfo_assis;
									}

									if (rangeGroup_enable) {
										subGroupInfo = new GroupStructionInfo(categoryName,
													bBL ? def.getCategory() : null, rangeFunc, null, chart.getInstName()
																+ GroupStructionInfo.KEYNAME_RANGEGROUP, subGroupInfo);
									}
									GroupStructionInfo categoryGroupInfo = null;
									if (seriesName != null) {
										subGroupInfo = new GroupStructionInfo(categoryName,
													bBL ? def.getCategory() : null, chart.categoryGroupInfo, categorySF,
													chart.getInstName() + GroupStructionInfo.KEYNAME_CATEGORY, subGroupInfo);
										resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
													EngineConstantDef.GroupModelKey_ChartRangeGroup_Assis);
										subGroupInfo = new GroupStructionInfo(seriesName, bBL ? def.getSeries() : null,
													chart.seriesGroupInfo, seriesSF, chart.getInstName()
																+ GroupStructionInfo.KEYNAME_SERIES, subGroupInfo);
										resolveGroupSortFlds(subGroupInfo, containerInfo, bBL, bDetailPanel_SuppressedTrue, o,
													EngineConstantDef.GroupModelKey_ChartRangeGroup_Assis);
										categoryGroupInfo = subGroupInfo;
									}
									if (!chart.overallSeries.get()) {
										categoryGroupInfo.setOverallSeries(false);
									}
								}
							}
							if (containerInfo.container.getInstName().equals(chart.getInstName())) {
								containerInfo.addGroupInfo(EngineConstantDef.GroupModelKey_ChartRangeGroup_Assis,
											rootGroupInfo_assis);
							}
						}

						Vector fs = null;
						String val = null;
						Hashtable axisMap = new Hashtable();
						Vector prim_Axis = new Vector();
						Vector sec_Axis = new Vector();
						// Key 0 always maps to the primary axis values. Key 1 is present only when
						// there are more value fields than primary datasets. Example: 3 fields and
						// 2 primary datasets put indices 0 and 1 on the primary axis and index 2
						// on the secondary. Null fields stay as null entries to keep the
						// positions.
						axisMap.put(new Integer(0), prim_Axis);
						if (field.length > primarySize)
							axisMap.put(new Integer(1), sec_Axis);
						String strGroupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
						for (int i = 0; i < field.length; i++) {
							if (field[i] != null) {
								SourceDesc sourceDesc = new SourceDesc(true, bDetailPanel_SuppressedTrue);
								sourceDesc.setGroupInfoKey(strGroupInfoKey);

								val = resolveMappingFld(o, field[i].toUpperCase(), containerInfo, bBL, null, sourceDesc,
											containerInfo.getParseMappingFlds());
							} else
								val = null;
							if (fs == null)
								fs = new Vector();
							fs.addElement(val);

							if (i <= (primarySize - 1))
								prim_Axis.addElement(val);
							else
								sec_Axis.addElement(val);
						}
						Hashtable htChartSummaryInfo_DC = containerInfo.getChartSummaryInfo();
						if (htChartSummaryInfo_DC == null) {
							htChartSummaryInfo_DC = new Hashtable();
							containerInfo.setChartSummaryInfo(htChartSummaryInfo_DC);
						}
						htChartSummaryInfo_DC.put(o, axisMap);
						if (fs != null) {
							if (!fs.equals(chart.runtimeValue.get())) {
								chart.runtimeValue.set(fs);
							}
						} else {
							chart.runtimeValue.clear();
						}
					}

					// check for chart uniquekeys.
					if (def.getIsRealTimeChart()) {
						Vector<String> uniqueKeys = def.getUniqueKeys();
						if (uniqueKeys != null) {
							Vector keys = new Vector();
							for (String key : uniqueKeys) {
								String strRuntimeKeyName = null;
								if (key != null) {
									strRuntimeKeyName = resolveMappingFld(o, key.toUpperCase(), containerInfo, bBL, null,
												new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo
															.getParseMappingFlds());
								}
								keys.addElement(strRuntimeKeyName);
							}
							if (!keys.equals(chart.runtimeUniqueKeys.get())) {
								chart.runtimeUniqueKeys.set(keys);
							}
						}
					}

					if (JRLog.isTrace(5)) {
						curTime = System.currentTimeMillis();
						String name = name();
						JRLog.trace(5, name
									+ " JEngineInitializer.parseComponent, special deal for chart. o = "
									+ EngineTools.printObject(o) + ", [ELAPSED]: "
									+ new Long(curTime - begin).toString() + " ms");
					}
				}
				/** **************************************************************************************** */
				else if (o instanceof JetRptSystemField) {
					int type = ((JetRptSystemField) o).fieldType.intValue();
					// Types 17 and 18 mark the container as having fields for totals. Types 22 to
					// 25 are recorded once each in indexVector.
					if (type == 17 || type == 18) {
						if (!containerInfo.hasSpecFldsForTotal())
							containerInfo.setHasSpecFldsForTotal(true);
					} else if (type == 25
								|| type == 24
								|| type == 23
								|| type == 22) {
						if (!indexVector.contains(type))
							indexVector.addElement(type);
					}
				}
				else if (o instanceof JetRptChartShValExpCtrlItem) {
					JetFilterExpression shValExp = ((JetRptChartShValExpCtrlItem)o).getJFilterExpression();
					if (shValExp != null) {
						List<JetVariableExpression> varExpList = JetFilterExpressionToolKit.getAllVariableExpressions(shValExp);
						boolean isBL = false;
						// Resource names from the expression list at index REF_DBFIELD_QUALIFED
						// are resolved as BL names; all other lists as plain mapping names.
						List<String>[] mappingNameList = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(shValExp);
						for (int i = 0; i < mappingNameList.length; i++) {	
							List<String> list = mappingNameList[i];
							if (i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED) 
								isBL = true;
							else 
								isBL = false;
							for (int j = 0; j < list.size(); j ++) {
								resolveMappingFld(o, list.get(j).toUpperCase(), containerInfo, isBL, null, new SourceDesc(true,bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
							}
						}
						Hashtable<QueryInfo, Vector<ColumnNameDataResourceTypeInfo>> htQueryInfosToCols = new Hashtable<QueryInfo, Vector<ColumnNameDataResourceTypeInfo>>();
						if (varExpList != null) {
							JetVariableExpression varExp = null;
							Vector<String> allParamsInOtherQuery = new Vector<String>();
							for (int i = 0;i< varExpList.size(); i++) {
								varExp = varExpList.get(i);
								QueryInfo queryInfo = null;
								String refName = null;
								boolean isQualifyName = false;
								// Formula and reference variables are grouped by their converted
								// query info. Parameter variables are collected by upper-cased
								// name, once each.
								if (varExp.getType() == 32896) {
									JetFormulaExpression fmlQInfoExp = (JetFormulaExpression)varExp;
									refName = fmlQInfoExp.getFormulaName();
									JetFilterQueryInfoProperty queryInfoProp = fmlQInfoExp.getQueryInfoProperty(); 
									queryInfo =convertQueryInfo(queryInfoProp.convertToQueryInfo(), universe);
									isQualifyName = fmlQInfoExp.isQualifyName();
								}
								else if (varExp.getType() == 32800) {
									JetReferenceExpression refQInfoExp = (JetReferenceExpression)varExp;
									refName = refQInfoExp.getAtrributeName();
									JetFilterQueryInfoProperty queryInfoProp = refQInfoExp.getQueryInfoProperty(); 
									queryInfo =convertQueryInfo(queryInfoProp.convertToQueryInfo(), universe);
									isQualifyName = refQInfoExp.isQualifyName();
								}
								else if (varExp.getType() == 32776) {
									JetParameterExpression paramExp = (JetParameterExpression)varExp;
									String pName = paramExp.getName().toUpperCase();
									if (!allParamsInOtherQuery.contains(pName))
										allParamsInOtherQuery.addElement(pName);
								}
								if (queryInfo != null) {
									Vector<ColumnNameDataResourceTypeInfo> refColNames = htQueryInfosToCols.get(queryInfo);
									if (refColNames == null) {
										refColNames = new Vector<ColumnNameDataResourceTypeInfo>();
										htQueryInfosToCols.put(queryInfo,refColNames);
									}
									ColumnNameDataResourceTypeInfo cInfo = new ColumnNameDataResourceTypeInfo(refName, null, isQualifyName);
									refColNames.addElement(cInfo);
								}
							}
							Enumeration<QueryInfo> e = htQueryInfosToCols.keys();
							while (e.hasMoreElements()) {
								QueryInfo qInfo = e.nextElement();
								Vector<ColumnNameDataResourceTypeInfo> colDSTypeInfos = htQueryInfosToCols.get(qInfo);
								if (colDSTypeInfos != null && colDSTypeInfos.size() > 0) {
									MappingNameCollection mcollection = EngineTools.getAllMappingNamesCollectInfo(universe,
											rptReport,null,qInfo,containerInfo.includingDC,colDSTypeInfos,null);
									if (mcollection != null) {
										Vector<String> dbFields = mcollection.getDbFields();
										// For each referenced query, the parameters it needs are
										// added. Resource type 2 takes them from the parser over
										// the collected mapping names; other types take them from
										// the cached query parameters. Parameters in the
										// collection's buffer are added too. All of them are
										// resolved as non-template names.
										if (qInfo.getDataResoureType() == 2) {
											RuntimeQueryInfo rqi = new RuntimeQueryInfo();
				                			rqi.setMappingNames(dbFields.toArray(new String[0]));
											ParseParametersForQuery parser = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe,
													qInfo.getDatasourceName(), qInfo.getQueryName(), rqi);
				                			String[] runtimeQueryParamNames = parser.getParameterNamesInQuery();
				                			for (int m = 0; runtimeQueryParamNames != null && m < runtimeQueryParamNames.length; m++) {
				                				String pName = runtimeQueryParamNames[m].toUpperCase();
				                        		if (!allParamsInOtherQuery.contains(pName)) 
				                        			allParamsInOtherQuery.addElement(pName);
				                        	}
	
										}
										else {
											String qName = EngineTools.getQueryName(universe, qInfo);
											String[] paramsInQuery = getReportSetCenter().getQueryParamsWithCache(universe, qInfo.getDatasourceName(), qName);
											for (int m = 0; paramsInQuery != null && m < paramsInQuery.length; m++) {
												String pName = paramsInQuery[m].toUpperCase();
												if (!allParamsInOtherQuery.contains(pName)) 
													allParamsInOtherQuery.addElement(pName);
											}
										}
										Hashtable<String, ParamDesc> paramBuffer = mcollection.getParamBuff();
				                   		Enumeration ee = paramBuffer.keys();
				                   		while (ee.hasMoreElements()) {
				                     		String pName = ((String)ee.nextElement()).toUpperCase();	
				                   			if (!allParamsInOtherQuery.contains(pName)) 
			                     			allParamsInOtherQuery.addElement(pName);
				                   		}
									}
								}
							}
			                for (int kk = 0; kk < allParamsInOtherQuery.size(); kk++) {
			                	resolveMappingFld(o,allParamsInOtherQuery.elementAt(kk),containerInfo, false,null,new SourceDesc(false,bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
			                }
						}	
					}	
				}

				// Sort fields of section objects and tables that are parameters go into
				// groupParams. Formula sort fields are recorded against the first section header
				// child, and only if there is one.
				if (o instanceof JetRptSectionObject || o instanceof JetRptNewTable) {
					Vector vct = ((JetVector) (o.nameToProperty("SortBy"))).get();
					JetRptObject object = null;
					Vector children = o.getChildren();
					for (int i = 0; i < children.size(); i++) {
						if (children.elementAt(i) instanceof JetRptSectionHeader) {
							object = (JetRptSectionHeader) children.elementAt(i);
							break;
						} else if (children.elementAt(i) instanceof JetRptTableHeader) {
							object = (JetRptTableHeader) children.elementAt(i);
							break;
						}
					}
					if (vct != null) {
						for (int i = 0; i < vct.size(); i++) {
							String sSort = vct.elementAt(i).toString().toUpperCase();
							JetUResourceEntity urs = null;
							Object entity = getResourceEntity(containerInfo, null, sSort, false);
							if (entity instanceof JetUResourceEntity) {
								urs = (JetUResourceEntity) entity;
							}
							if (urs != null && urs instanceof JetUParameter) {
								containerInfo.groupParams.addElement(sSort);
							} else if (urs != null && urs instanceof JetUFormulaInterface && object != null) {
								recordFormulaSectionInstName(sSort, (JetRptSection) object, containerInfo);
							}
						}
					}
				}

				// Any parallel detail or group panel marks the container as parallel.
				if (o instanceof JetRptParallelDetailPanel || o instanceof JetRptParallelGroupPanel) {
					containerInfo.bParallel = true;
				}
			}

			if (JRLog.isTrace(5)) {
				cT = System.currentTimeMillis();
				String name = name();
				JRLog.trace(5, name
							+ " JEngineInitializer.parseComponent when do iterater end...  root = "
							+ EngineTools.printObject(component) + ",  [ELAPSED]: " + new Long(cT - bT).toString() + " ms");
			}

		} catch (UserException e) {
			throw new JRScheduleException(225006, new String[] { " DataContainer [" + container.getInstName() + "]" }, e);
		} catch (ConditionException ce) {
			throw new JRScheduleException(225002, new String[] { " DataContainer [" + container.getInstName() + "]" }, ce);
		} catch (DSException de) {
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + container.getInstName() + "]" }, de);
		}
		// This block runs only on the outermost call, where the walk root is the container itself.
		// The recursive calls for suppressed detail panels, VCT display types and page panels pass
		// another component, so they do not repeat the group-info matching, the browse filter or
		// the filter collection.
		if (component == container) { // top call.
			// since formulas in cells may be diff with other formulas, a runtime name may get a new
			// GroupInfoKey; collect the fitting group info of each runtime name into
			// containerInfo.fmlWithoutSec

			Hashtable<String, String> htRuntimeNameToGroupInfoKey = containerInfo.getRuntimeNameToGroupInfoKey();
			Hashtable<String, RuntimeColNamePositionInfo> htDyFmlPositonInfos = containerInfo.getDyFmlPostionInfos();
			Hashtable<String, GroupStructionInfo> groupInfos = containerInfo.getGroupInfos();

			// Each runtime name with a group info key is matched to a level of its group model.
			// The start is the model from the name's position info, else the default model. The
			// walk goes down the chain to the first level whose key matches, ignoring case. With
			// no match the deepest level is used.
			Enumeration e = htRuntimeNameToGroupInfoKey.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String value = htRuntimeNameToGroupInfoKey.get(key);

				// find out the matched groupInfo level:
				GroupStructionInfo currGroupInfo = null;
				int gArrayIndex = 0;
				if (groupInfos != null) {
					if (htDyFmlPositonInfos != null) {
						RuntimeColNamePositionInfo pInfo = htDyFmlPositonInfos.get(key);
						if (pInfo != null) {
							String gmKey = pInfo.getGroupModelKey();
							currGroupInfo = groupInfos.get(gmKey);
						}
					}
					if (currGroupInfo == null)
						currGroupInfo = groupInfos.get(EngineConstantDef.GroupModelKey_Default);
				}
				// [1] get the fit group info:
				GroupStructionInfo groupInfo = null;
				while (currGroupInfo != null) {
					String strGroupInfoKey = EngineTools.getGroupInfoKey(currGroupInfo);
					if (value != null && value.equalsIgnoreCase(strGroupInfoKey)) {
						groupInfo = currGroupInfo;
						break;
					}
					groupInfo = currGroupInfo;
					currGroupInfo = currGroupInfo.getChild();
				}
				// [2] check if need collect:
				if (containerInfo.fmlWithoutSec == null)
					containerInfo.fmlWithoutSec = new Hashtable();
				if (groupInfo != null)
					containerInfo.fmlWithoutSec.put(key, groupInfo);
			}
			// Outside action handling, a container that supports browse actions gets its browser
			// filter expression registered, if it has one.
			if (!bAction && ReportTools.supportBrowseAction((JetObject) container)) {
				IBooleanExpression browserIe = null;
				DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
				browserIe = (IBooleanExpression) dcLogic.getBrowserIExpression(container,
							4098);
				if (browserIe != null) {
					rptEngineEnv.setBrowseFilter(container.getInstName(), browserIe);
				}
			}
			if (JRLog.isTrace(5)) {
				String name = name();
				JRLog
							.trace(
											5,
											name
															+ " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter(in template) begin... container = "
															+ EngineTools.printContainerInfor(container));
			}
			// For TYPE_CONTAINER_FILTER_IEXPRESSION:
			int filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
			collectMappingNameInFilter(containerInfo, filterType);

			// For TYPE_CONTAINER_FILTER_DRILL:
			filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL;
			collectMappingNameInFilter(containerInfo, filterType);

			// For TYPE_CONTAINER_FILTER_SUBLINK:
			filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK;
			collectMappingNameInFilter(containerInfo, filterType);

			// For TYPE_REPORT_FILTER:
			filterType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
			collectMappingNameInFilter(containerInfo, filterType);
			if (JRLog.isTrace(5)) {
				String name = name();
				JRLog
							.trace(
											5,
											name
															+ " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter(in template) end. "
															+ " container = "
															+ EngineTools.printContainerInfor(container));
			}
		}

		// Nested data containers found during the walk are parsed only now, after their own
		// branches were skipped and, on the top call, after the filter mapping names were
		// collected. The stack pops the last one found first. The container being parsed is never
		// parsed again from here.
		while (!containerStack.empty()) {
			ContainerDesc containerDesc = (ContainerDesc) containerStack.pop();

			IDataContainer nextContainer = containerDesc.getDataContainer();
			if (nextContainer == container)
				continue;
			parseDataContainer(container, containerInfo, nextContainer, containerDesc, bAction);
		}
	}

    /**
     * Returns null for a null query info. Query type 5 becomes resource type 2 and any other type
     * becomes 0. Only resource type 2 with a non-null universe is looked up again through
     * ScheduleTools.
     */
    private static final QueryInfo convertQueryInfo(
            jet.universe.tools.QueryInfo queryInfo, JetUUniverse universe) {
        if (queryInfo == null) {
            return null;
        }

        QueryInfo qInfo = new QueryInfoImpl("", queryInfo.getDSName(),
                queryInfo.getQueryName(), queryInfo.getUBVName(),
                queryInfo.getQueryType() == 5 ? 2 : 0);

        if (universe != null
                && qInfo.getDataResoureType() == 2) {
            qInfo = ScheduleTools.getAvailableQueryInfo(qInfo, universe);
        }

        return qInfo;
    }

    /**
     * Parses the container first. Only when it is the report body and the report has a
     * configuration container is that configuration parsed as a child of the body.
     */
    void parseContainer(IDataContainer parentContainer, IDataContainer container, boolean bAction) throws JRScheduleException, JRStopEngineException {
    	this.parseDataContainer(parentContainer, null, container, null, bAction);

        if (container instanceof JetRptReportBody) {
            IDataContainer configuration = rptReport.getConfiguration();

            if (configuration != null) {
                // The body's ContainerInfo is read from the view center, so this call must follow
                // the first one, which stores it there.
                this.parseDataContainer(this.rptReport.getRptBody(), this.rptViewCenter.getContainerInfo(this.rptReport.getRptBody().getInstName()),
                        configuration, null, bAction);
            }
        }
    }
    
    /** 
     * Puts this DC into the tree of DCs and sets the information of the DC
     * into the view center.
     */
    private void parseDataContainer(IDataContainer parentContainer, ContainerInfo parentContainerInfo, 
    		IDataContainer container, ContainerDesc containerDesc, boolean bAction) throws JRScheduleException, JRStopEngineException {
        
        // Stays 0 when trace level 5 is off. The elapsed time is only computed under the same
        // check, so it never uses this 0.
        long start = 0;

        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
            String name = name();
            JRLog.trace(5,
                    5225004,
                    new Object[] {name, EngineTools.printContainerInfor(container), EngineTools.printContainerInfor(parentContainer)});
        }

        // should stop the engine.
        if (isStopping()) {
            if (JRLog.isTrace(5)) {
                // $TRACE_VERBOSE$ # {0} STOP In JEngineInitializer.parseContainer for {1}. #
                JRLog.trace(5, this.name()
                        + " STOP In JEngineInitializer.parseContainer for" + EngineTools.printContainerInfor(container)
                        + ".");
            }
            // Propagates through every nested parse and out of prepareReport.
            throw new JRStopEngineException(225026, new String[] {
                    "engine is stopped when parseContainer for" + EngineTools.printContainerInfor(container) + "." }, null);
        }

        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
        // A node already registered under the same instance name is removed first, so parsing a
        // container again gives it a fresh node.
        if ( this.rptViewCenter.containDataContainer(container.getInstName()) ) {
            this.rptViewCenter.removeDataContainer(container.getInstName());
        }
        // A container without a parent hangs under the view center's root node.
        DataContainerNode dcNode = rptViewCenter.addDataContainerNode(
                parentContainer == null ? this.rptViewCenter.getRootDataContainerName() : parentContainer.getInstName(),
                container.getInstName());
        dcNode.setDataSet(dataSet);

        ContainerInfo containerInfo = new ContainerInfo(container);
        
        boolean bUnderDetailPanelSupressedTrue = false;
        
        // A descriptor passed in decides the suppression flag. Without one, the flag is computed
        // from the container itself.
        if ( containerDesc != null ) {
        	bUnderDetailPanelSupressedTrue = containerDesc.isUnderDetailPanelSupressedTrue();
        } else {
        	bUnderDetailPanelSupressedTrue = EngineTools.isUnderDetailPSuppressTrue((JetObject) container);
        }
        
        containerInfo.setBUnderDetailPanelSupressedTrue(bUnderDetailPanelSupressedTrue);
        
        if ( container instanceof JetRptCTCrossTab ) {
        	CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo((JetRptCTCrossTab) container);
        	// Passes the parallel group counts in true, false order.
        	containerInfo.initCrosstabInfo(ctInfo.getParallelGroupCount(true), ctInfo.getParallelGroupCount(false));
        }
        
        if (JRLog.isTrace(6)) {
            String name = name();
            // $TRACE_DEVELOP$ # {0} JEngineInitializer.parseContainer: setContainerInfo into rptViewCenter... for{1} #
            JRLog.trace(6, name
                    + " JEngineInitializer.parseContainer: setContainerInfo into rptViewCenter... for"
                    + EngineTools.printContainerInfor(container));
        }

        // Registered before parseComponent runs, so nested parsing happens with this container's
        // info already in the view center.
        this.rptViewCenter.setContainerInfo(container.getInstName(), containerInfo);

        if (dataSet != null) {
            containerInfo.dataSourceName = dataSet.getDataSourceName();
            containerInfo.uQueryName = dataSet.getQueryName();
            containerInfo.blName = dataSet.getBlName();
            containerInfo.setDataSetType(dataSet.getDatasetType());
            containerInfo.setDataResourceType(dataSet.getDataResourceType());

            // The data source and on-the-fly formula steps run only when the data set names a data
            // source.
            if (containerInfo.dataSourceName != null) {
                this.loadJavaFormulaClasses(containerInfo);
                // compile the on-the-fly formulas for a container on a business view
                if (containerInfo.getDataResourceType() == 2) {
                    dataSet.getQueryInfo();

                    OnTheFlyFormulaMeasureLogic onTheFlyFLogic = ObjectLogicFactory.
                            getOnTheFlyFormulaMeasureLogic();
                    Scope scope = JEngineInitializer.getScope(rptReport,
                        this.rptEngineEnv.getUniverse(),
                        containerInfo);
                    onTheFlyFLogic.compileOnTheFlyFormulas(scope, false,
                            this.rptEngineEnv.getResourceStore());
                }
            }
        } else {
            // A container without a data set is marked unknown, and its data source fields stay
            // unset.
            containerInfo.setDataSetType(ContainerInfo.DATASET_UNKNOWN);
        }

        containerInfo.parentContainer = parentContainer;
        this.parseComponent(parentContainer, parentContainerInfo, container, containerInfo, (JetObject) container, bAction);
        
        if (JRLog.isTrace(5)) {
            long curTime = System.currentTimeMillis();
            String name = name();

            // Built only for this trace message.
            Hashtable htOnTheFlyFormula = this.getOnFlyFmlsMapDisplayNameRelation(containerInfo);
            JRLog.trace(5, this.name() +
                    "[OnTheFlyFormula]***** all of relation map between mappingName to displayName: for " +
                    EngineTools.printContainerInfor(container) + " is: *** " +
                        htOnTheFlyFormula);

            JRLog.trace(5, 5225016,
                    new Object[] {name, EngineTools.printContainerInfor(container),
                    new Long(curTime-start).toString()});
            containerInfo.printInfo();
        }
    }
    
    /**
     * Clears the runtime information, compiles the conditional format formulas,
     * parses the data containers of the report and prepares each of them.
     */
    private void prepareReport(boolean bAction) throws JRScheduleException, JRStopEngineException {
        // Stays 0 unless trace level 5 is on, matching the check that reports the elapsed time.
        long start = 0;

        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }

        // A report is required. Nothing is cleared when it is missing.
        if (this.rptReport == null) {
            throw new JRScheduleException(225014);
        }

        // clear run time infos.
        this.rptViewCenter.clearMappingFieldContainers();
        // Every per-run table is emptied before parsing, so a second call does not mix in
        // containers, links or summaries from an earlier run.
        this.htJavaFormulaClassesInfo.clear();
        this.pendingStrings.clear();
        this.rptViewCenter.clear();

        this.paramInSubSec.clear();

        this.vecSubReports.clear();
        this.chartGroupPanels.clear();
        this.htChartSummaryInfo.clear();
        this.htFldSummaryInfo.clear();

        this.runtimeColMapPool.clear();

        this.vecLinkObjects.clear();
        this.htLinkObjectLinkInfos.clear();

        this.clearhtDcToOnScreenFilters();

        this.indexVector.removeAllElements();

        
        // Only an IOException from compiling conditional format formulas stops preparation. Syntax
        // errors are logged one by one at error level 2, and preparation goes on.
        try {
        	ConditionalFormattingManager manager = rptReport.getConditionalFormattingManager();
        	
			long cfT = 0;
            if (JRLog.isTrace(5)) {
            	cfT = System.currentTimeMillis();
            	// $TRACE_VERBOSE$ # {0} try to Compile Conditional Format Formula. current universe = {1} #
				String name = name();
                JRLog.trace(5, name + ", try to Compile Conditional Format Formula. current universe = " + rptEngineEnv.getUniverse());
            }
			manager.compileCfFormula(rptEngineEnv.getUniverse(), rptEngineEnv.getResourceStore());
			if ( manager.hasErrorDuringCompile() ) {
				Vector vError = manager.getCompileError();
				
                for ( int i = 0; i < vError.size(); i++ ) {
		            if (JRLog.isError(2)) {
						JRLog.error(2, (FormulaSyntaxErrorException) vError.get(i));
		            }
                }
			}
            if (JRLog.isTrace(5)) {
            	long curTime = System.currentTimeMillis();
            	// $TRACE_VERBOSE$ # {0} try to Compile Conditional Format Formula. [ELAPSED]: {1} ms #
				String name = name();
                JRLog.trace(5, name + ", try to Compile Conditional Format Formula. [ELAPSED]: " + new Long(curTime-cfT).toString() + " ms");
            }			
		} catch (IOException e) {
			throw new JRScheduleException(e);
		}

        // With full report info, template info is built from it and the report body is not parsed
        // here. Filter cache, parameters and parsing run only in the other branch.
        if (this.rptEngineEnv.getReportFullInfo() != null) {
            this.createRptTemplateInfo(this.rptEngineEnv.getReportFullInfo());
        } else {
            // Init caches before parsing all data containers.
            this.initOnScreenFilterCache();

            Hashtable<String, Hashtable<String, ParamDesc>> htReportParams = EngineTools.getAllParamsForValueChange(this.rptReport, this.rptEngineEnv.getUniverse());
            
            rptViewCenter.setReportParameters(htReportParams);
        
            // here it will add data containers into the DataContainers list and generate a tree structure on contaienrs
            this.parseContainer(null, this.rptReport.getRptBody(), bAction);


        }
        
        // Runs over every container in the view center, whichever branch registered them. For each
        // one, formula classes load before the other query infos and the outer environment are
        // processed, and initDataContainer runs last.
        String[] conInstName = this.getReportViewCenter().getAllDataContainerNames();
        
        for ( int i = 0; i < conInstName.length; i++ ) {
        	String containerName = conInstName[i];
        	
        	ContainerInfo containerInfo = this.getReportViewCenter().getContainerInfo(containerName);
            JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) containerInfo.getContainer());
            // Load java class files from data source in blue model.
            if (dataSet != null && containerInfo.getDataResourceType() == 2) {
            	// Fetched only for containers with a data set and resource type 2.
            	QueryInfo queryInfo = dataSet.getQueryInfo();
                this.loadOnTheFlyFormulaClass(queryInfo);
                this.initBVJavaFormulaClass(queryInfo);
            }    
        	
            this.loadDataContainerJavaFormulaClasses(containerInfo);
            
            this.processOtherQueryInfos(containerInfo);
            this.parseContainerWithOuterEnv2(containerInfo);
            
            this.initDataContainer(containerInfo);
        }
        
        // Runs after every container has been initialized.
        this.processParameterValueChangeQueries();

        // This second stop check covers the per-container loop, which has no check of its own.
        if (isStopping()) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, this.name()
                        + " STOP In JEngineInitializer.prepareMappingFlds.");
            }
            throw new JRStopEngineException(225026, new String[] {
                    "engine is stopped when prepareMappingFlds." }, null);
        }

        // Emptied both at the start and at the end, so it holds entries only while preparation
        // runs.
        this.pendingStrings.clear();

        if (JRLog.isTrace(5)) {
            long curTime = System.currentTimeMillis();
            String name = name();
            JRLog.trace(5, 5225003,
                    new Object[] {name, new Long(curTime-start).toString()});
            
            String[] conInstname =  this.getAllDataContainerNodes();
            
            JRLog.trace(5, 5225015,
                    new Object[] {name, ContainerInfo.printArray(conInstname)});
        }
    }

    private void parseContainerWithOuterEnv2(ContainerInfo containerInfo) throws JRScheduleException {
        long start = 0;
        IDataContainer container = containerInfo.container;
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
            String name = name();
            JRLog.trace(5, name + ", parseContainerWithOuterEnv(...) begin. for container: " + EngineTools.printContainerInfor(container));
        }
        JetUUniverse universe = rptEngineEnv.getUniverse();
        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
        String userName = getUserName();
        boolean bDetailPanel_SuppressedTrue = containerInfo.isUnderDetailPanelSupressedTrue();
        try {
            if (dataSet != null && universe != null) {
                JRecordSecurityContainer rlsContainer = new JRecordSecurityContainer(universe, dataSet, this.getRptSetEngine().getEngineEnv());
                containerInfo.rlsContainer = rlsContainer;
            }
        } catch (ParseException pe) {
            throw new JRScheduleException(225008, new String[]{container.getInstName()}, pe);
        }

        if (JRLog.isTrace(7)) {
            String name = name();
            JRLog.trace(7, name + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with all of the mappingNames in all kinds of filter(in outer env) begin... container = " + EngineTools.printContainerInfor(container));
        }

        // collect mappingNames in Browse Filter
        int filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER;
        collectMappingNameInFilter(containerInfo, filterType);
        if (JRLog.isTrace(7)) {
            String name = name();
            JRLog.trace(7, name + " JEngineInitializer.parseContainerWithOuterEnv(...): collect mappingNames in browser filter about rptDataContainer end. container = " + EngineTools.printContainerInfor(container));
        }

        //collect mappingNames in runtime on screen Container Filter.
        filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF;
        collectMappingNameInFilter(containerInfo, filterType);
        if (JRLog.isTrace(7)) {
            String name = name();
            JRLog.trace(7, name + " JEngineInitializer.parseContainerWithOuterEnv(...): collect mappingNames in runtime on screen filter about rptDataContainer end. container = " + EngineTools.printContainerInfor(container));
        }

        //collect mappingNames on Container Filter set as Control Value in Linking.
        filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO;
        collectMappingNameInFilter(containerInfo, filterType);
        if (JRLog.isTrace(7)) {
            String name = name();
            JRLog.trace(6, name + " JEngineInitializer.parseContainerWithOuterEnv(...): collect mappingNames in linkInfoProvider about rptDataContainer end. container = " + EngineTools.printContainerInfor(container));
        }

        if (JRLog.isTrace(7)) {
            String name = name();
            JRLog.trace(7, name + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with all of the mappingNames in all kinds of filter(in outer env) end. container = " + EngineTools.printContainerInfor(container));
        }

        // get valid and real sort option type.
        int sortType = ObjectLogicFactory.getDataContainerLogic().getValidSortOption(container, rptEngineEnv.getReportSortType());
        containerInfo.setSortOptionType(sortType);

        // sort 
        JetRptSortContainer sortContainer = null;
        if (sortType == 0) {
            sortContainer = rptEngineEnv.getBrowseSortByOtherContainer(container.getInstName());
        } else if (sortType == 1) {
            sortContainer = rptEngineEnv.getMajorSortContainer(container.getInstName());
            // get the flag for whether the corresponding data source can execute major sort database interface
            long t1 = 0;
            if (JRLog.isTrace(5)) {
                t1 = System.currentTimeMillis();
            }
            boolean canDoMajorSort = ObjectLogicFactory.getDataContainerLogic().canDoMajorSort(universe, container);
            containerInfo.setCanDoMajorSort(canDoMajorSort);
            if (JRLog.isTrace(5)) {
                long curTime = System.currentTimeMillis();
                String name = name();
                JRLog.trace(5, name + ", deal with major sort, canDoMajorSort is " + canDoMajorSort + " on DataContainer " + EngineTools.printContainerInfor(container) + " [ELAPSED]: " + (new Long(curTime - t1)).toString() + " ms.");
            }
        }
        if (sortContainer != null) {
            dealWithSortContainer(containerInfo, sortContainer);
        }

        //get sort in browsing
        if (ReportTools.supportBrowseAction((JetObject) container)) {
            sortContainer = rptEngineEnv.getBrowseSortContainer(container.getInstName());
            if (sortContainer != null) {
                dealWithSortContainer(containerInfo, sortContainer);
            }
        }

        // resolve the BL mapping names behind the qualified names used by filter controls
        IFilterControlInfoProvider fcProvider = rptEngineEnv.getFilterControlInfoProvider();
        List<String> mapNames = fcProvider == null ? null : fcProvider.getFilterControlBLQualifyNames(container.getInstName());
        if (mapNames != null) {

            if (containerInfo.getDataResourceType() != 0) {
                try {
                    for (String name : mapNames) {
                        BLNode blNode = getScope(rptReport, universe, containerInfo).getBLNodeByQualifiedDisplayName(name);
                        if (blNode instanceof DataElementInfo) {
                            resolveMappingFld(null, ((DataElementInfo) blNode).getRefMappingName(), containerInfo, false, null, new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
                        }
                    }
                } catch (UserException e) {
                    throw new JRScheduleException(225022, new String[]{container.getInstName()}, e);
                }
            }

            if (JRLog.isTrace(7)) {
                String name = name();
                JRLog.trace(7, name + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with mappingNames for filter control end. container = " + EngineTools.printContainerInfor(container));
            }

        }

        // column level security
        Exception aclException = null;
        if (containerInfo.getParseMappingFlds().size() != 0) {
            try {
                JetAcl acl = null;
                if (dataSet != null) {
                    ISecurityProvider securityProvider = getRptSetEngine().getEngineEnv().getSecurityProvider();
                    acl = ReportTools.getEffectiveACL(dataSet, universe, securityProvider);
                }
                if (acl != null && acl.isValidCLS()) {
                    if (StringTools.nullOrAllSpaces(userName) || (secCxt != null && StringTools.nullOrAllSpaces(secCxt.getUserName()))) {
                        containerInfo.doCLS = true;
                        containerInfo.isDenyAll = true; // if user name is not found, deny all columns by default
                    } else {
                        PermissionManager pm = null;
                        if (secCxt == null) {
                            if (!StringTools.nullOrAllSpaces(userName)) {
                                if (!acl.isAdminUser(userName, secData)) {
                                    pm = new PermissionManager(acl, userName, secData);
                                }
                            }
                        } else if (!acl.isAdmin(secCxt)) {
                            pm = new PermissionManager(acl, secCxt);
                        }

                        if (pm != null) {
                            containerInfo.isDenyAll = pm.isDenyAllColumns();

                            if (!(pm.isAllowAllColumns() || containerInfo.isDenyAll)) {
                                containerInfo.deniedFlds = pm.getDeniedColumns(getDeniedFieldNames(container));
                            }

                            // check if the userName does have CLS on this report
                            containerInfo.doCLS = ((containerInfo.deniedFlds.size() > 0) || containerInfo.isDenyAll) && (!pm.isAllowAllColumns());
                        }
                    }
                }
            } catch (ACLException ae) {
                aclException = ae;
            } catch (JPolicyLinkException ple) {
                aclException = ple;
            } catch (JSecurityEntryException se) {
                aclException = se;
            } catch (JPermissionLinkException pe) {
                aclException = pe;
            } finally {
                if (JRLog.isTrace(7)) {
                    String name = name();
                    JRLog.trace(7, name + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with CLS end. container = " + EngineTools.printContainerInfor(container));
                }

                if (aclException != null) {
                    throw new JRScheduleException(225007, new String[]{container.getInstName()}, aclException);
                }
            }
        }

        // for sub reports
        Vector subRptInstNames = containerInfo.getSubRptInstNames();
        if (subRptInstNames != null) {
            for (int k = 0; k < subRptInstNames.size(); k++) {

                // find Report Items for rpt_subReport
                JetRptSubReport subReport = (JetRptSubReport) rptReport.nameToObject((String) subRptInstNames.elementAt(k));
                vecSubReports.addElement(subReport);

                if (universe != null) {

                    String sourceName = subReport.sourceName.get();
                    String subQueryName = subReport.queryName.get();
                    String security = subReport.security.get();
                    String username = getUserName();
                    JetUDatabase udb = null;
                    if (StringTools.nullOrAllSpaces(sourceName)) {
                        udb = universe.getDatabase();
                    } else {
                        udb = universe.getDatabase(sourceName);
                    }
                    // get sub report's policy
                    JetPolicy subPolicy = null;

                    PermissionManager pm = null;
                    try {
                        if (secCxt == null) {
                            if (!StringTools.nullOrAllSpaces(username) && security != null && security.trim().length() > 0) {
                                if (udb != null) {
                                    pm = new PermissionManager(udb, username, security, secData);
                                }
                            }
                        } else {
                            pm = new PermissionManager(udb, security, secCxt);
                        }

                        if (pm != null && pm.isValidRLS()) {
                            subPolicy = pm.getRLSPolicy();
                        }
                    } catch (JPermissionLinkException e) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, e);
                        }
                    } catch (JPolicyLinkException e) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, e);
                        }
                    } catch (SecurityEntryException e) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, e);
                        }
                    }

                    if (subPolicy != null) {
                        // get Parameters in one sub report related security filter
                        Vector vecSubParams = RLSTools.getParamsInPolicy(udb, subQueryName, subPolicy);
                        int pSize = vecSubParams.size();
                        for (int i = 0; i < pSize; i++) {
                            String param = (String) vecSubParams.elementAt(i);
                            try {
                                resolveMappingFld(subReport, param, containerInfo, false, null, new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
                            } catch (UserException e) {
                                throw new JRScheduleException(225022, new String[]{container.getInstName()}, e);
                            }

                            // remember the data source of the first sub report using this parameter
                            if (!paramInSubSec.containsKey(param)) {
                                paramInSubSec.put(param, sourceName);
                            }

                        }
                    }
                }
            }
        }
        if (JRLog.isTrace(7)) {
            String name = name();
            JRLog.trace(7, name + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with security for subReport end. container = " + EngineTools.printContainerInfor(container));
        }
        // populate sub report related report info to report view node.
        DataContainerNode dcNode = rptViewCenter.getRootDataContainer().findNodeByName(container.getInstName());
        String[] names = (subRptInstNames == null) ? null : (((String[]) subRptInstNames.toArray(new String[0])));
        dcNode.setSubRptInstNames(names);

        if (JRLog.isTrace(5)) {
            long curTime = System.currentTimeMillis();
            String name = name();
            JRLog.trace(5, name + ", parseContainerWithOuterEnv(...) end. for container: " + EngineTools.printContainerInfor(container) + " [ELAPSED]: " + (new Long(curTime - start)).toString() + " ms.");
        }

    }

    private void initDataContainer(ContainerInfo containerInfo) throws JRScheduleException, JRStopEngineException {
        IDataContainer container = containerInfo.container;
        rptEngineEnv.getUniverse();

        // init some attributes we need
        long begin = 0;
        long curTime = 0;

        if (JRLog.isTrace(5)) {
            begin = System.currentTimeMillis();
            String name = name();
            JRLog.trace(5, name + " JEngineInitializer.initDataContainer for" + EngineTools.printContainerInfor(container) + "begin...");
        }

        // 0. check engine current status
        if (isStopping()) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() + " STOP In JEngineInitializer.initDataContainer for" + EngineTools.printContainerInfor(container) + ".");
            }
            throw new JRStopEngineException(225026, new String[]{"engine is stopped when initDataContainer for" + EngineTools.printContainerInfor(container) + "."}, null);
        }

        //3. deal with field name in filters from report engine environment
        // 3.1 filter in create report filters 
        Vector<ColumnNameDataResourceTypeInfo> colNameFlds_reportFilter = containerInfo.getAllColNameTypeInfosInReportFilter();
        if (colNameFlds_reportFilter != null && colNameFlds_reportFilter.size() > 0) {
            ColumnNameDataResourceTypeInfo cTypepInfo = null;
            try {
                for (int i = 0; i < colNameFlds_reportFilter.size(); i++) {
                    cTypepInfo = colNameFlds_reportFilter.elementAt(i);
                    boolean bDetailPanel_SuppressedTrue = containerInfo.isUnderDetailPanelSupressedTrue();
                    SourceDesc sd = new SourceDesc(true, bDetailPanel_SuppressedTrue);
                    sd.setForceAggPushDownFld(true);
                    resolveMappingFld((JetObject) container, cTypepInfo.getColumnName(), containerInfo, cTypepInfo.isBLColumName(), "Container_Filter", sd, containerInfo.getAddMappFlds());
                }
            } catch (UserException e) {
                throw new JRScheduleException(225022, new String[]{container.getInstName()}, e);
            }
        }

        // 3.2 data container filters
        Vector<ColumnNameDataResourceTypeInfo> colNameFlds_DCFilter = containerInfo.getAllColNameTypeInfosInDCFilter();
        if (colNameFlds_DCFilter != null && colNameFlds_DCFilter.size() > 0) {
            ColumnNameDataResourceTypeInfo cTypepInfo = null;
            try {
                for (int i = 0; i < colNameFlds_DCFilter.size(); i++) {
                    cTypepInfo = colNameFlds_DCFilter.elementAt(i);

                    boolean bDetailPanel_SuppressedTrue = containerInfo.isUnderDetailPanelSupressedTrue();
                    SourceDesc sd = new SourceDesc(true, bDetailPanel_SuppressedTrue);
                    resolveMappingFld((JetObject) container, cTypepInfo.getColumnName(), containerInfo, cTypepInfo.isBLColumName(), "Container_Filter", sd, containerInfo.getAddMappFlds());
                }
            } catch (UserException e) {
                throw new JRScheduleException(225022, new String[]{container.getInstName()}, e);
            }
        }
        // 3.3. deal with Field Names in RLS
        if (containerInfo.rlsContainer != null) {
            List<String> paramFldsInRLS = containerInfo.rlsContainer.getParamNamesInRLS();
            if (paramFldsInRLS != null) {
                try {
                    for (int i = 0; i < paramFldsInRLS.size(); i++) {
                        boolean bDetailPanel_SuppressedTrue = containerInfo.isUnderDetailPanelSupressedTrue();
                        SourceDesc sd = new SourceDesc(true, bDetailPanel_SuppressedTrue);
                        resolveMappingFld((JetObject) container, paramFldsInRLS.get(i), containerInfo, false, null, sd, containerInfo.getAddMappFlds());
                    }
                } catch (UserException e) {
                    throw new JRScheduleException(225022, new String[]{container.getInstName()}, e);
                }
            }
        }

        // VCT
        if (container instanceof JetRptVCTObject) {
            JetRptVCTObject vctObject = (JetRptVCTObject) container;
            buildVCTInfo(vctObject, containerInfo);
        }

        validateReport(containerInfo);

        // init parse engine once mapping fields have been collected
        if (containerInfo.getParseMappingFlds().size() != 0
                || containerInfo.getAddMappFlds().size() != 0) {
            initParseEngine(containerInfo);
        }

        if (JRLog.isTrace(5)) {
            curTime = System.currentTimeMillis();
            String name = name();
            JRLog.trace(5, name + " JEngineInitializer.initDataContainer for" + EngineTools.printContainerInfor(container) + "end.  [ELAPSED]: " + (new Long(curTime - begin)).toString() + " ms");
        }

    }

    private void loadJavaFormulaClasses(ContainerInfo containerInfo) throws JRScheduleException {

        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) containerInfo.getContainer());
        if (dataSet != null) {
            String dataSourceName = containerInfo.getDataSourceName();
            if (dataSourceName != null) {
                RptRuntimeDataSourceInfo rptRunDSInfo = htJavaFormulaClassesInfo.get(dataSourceName);
                if (rptRunDSInfo == null) {
                    rptRunDSInfo = new RptRuntimeDataSourceInfo(dataSourceName);
                    htJavaFormulaClassesInfo.put(dataSourceName, rptRunDSInfo);
                }
                //1.get from catalogue methods
                if (rptEngineEnv.getUniverse() != null) {
                    Class theCatJFClass = rptRunDSInfo.getCatJavaFormulaClass();
                    if (theCatJFClass == null) {
                        JavaFormula jf = ReportTools.loadJavaFormula(dataSourceName, rptEngineEnv.getUniverse());
                        // jf might be null
                        if (jf != null) {
                            theCatJFClass = jf.getClass();
                            rptRunDSInfo.setCatJavaFormulaClass(theCatJFClass);
                        }
                    }
                }
                //2.get from report formulas
                Class theCFClass = rptRunDSInfo.getCFJavaFormulaClass();
                if (theCFClass == null) {
                    theCFClass = ReportTools.loadRptFormulaClass(dataSourceName, rptReport);
                    // theCFClass might be null too
                    if (theCFClass != null) {
                        rptRunDSInfo.setCFJavaFormulaClass(theCFClass);
                    }
                }
            }
        }
    }

    private void loadDataContainerJavaFormulaClasses(ContainerInfo containerInfo) throws JRScheduleException {
        containerInfo.clearDataContainerJavaFormulaClasses();

        String[] dcNames = containerInfo.getAllDataContainerInstNames();
        if (dcNames != null) {
            for (int j = 0; j < dcNames.length; j++) {
                IDataContainer dc = (IDataContainer) rptReport.nameToObject(dcNames[j]);
                if (dc != null) {
                    Class clazz = ReportTools.loadOnTheFlyJavaFormulaClass(new DCScope(rptEngineEnv.getUniverse(), dc));
                    containerInfo.addDataContainerJavaFormulaClass(clazz);
                }
            }
        }
    }

    private void processOtherQueryInfos(ContainerInfo containerInfo) throws JRScheduleException {
        Vector<QueryInfo> vecOtherQueryInfos = containerInfo.getOtherQueryInfos();
        if (vecOtherQueryInfos != null && vecOtherQueryInfos.size() > 0) {
            for (QueryInfo qInfo : vecOtherQueryInfos) {
                loadOnTheFlyFormulaClass(qInfo);
            }
        }
    }

    private void processParameterValueChangeQueries() throws JRScheduleException {
        ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
        List[] rMaps = reportLogic.getOnParameterValueChangeResourceMap(rptReport);
        if (rMaps != null) {
            List<QueryInfo> queryInfos = rMaps[0];
            if (queryInfos != null) {
                for (int i = 0; i < queryInfos.size(); i++) {
                    QueryInfo qInfo = queryInfos.get(i);
                    loadOnTheFlyFormulaClass(qInfo);
                }
            }
        }
    }

    private void loadOnTheFlyFormulaClass(QueryInfo qInfo) throws JRScheduleException {
        String dsName = qInfo.getDatasourceName();
        String qName = qInfo.getQueryName();
        String bName = qInfo.getBLName();
        int type = qInfo.getDataResoureType();
        if (dsName != null) {
            if (type == 2) {
                RptRuntimeDataSourceInfo rptRunDSInfo = htJavaFormulaClassesInfo.get(dsName);
                if (rptRunDSInfo == null) {
                    rptRunDSInfo = new RptRuntimeDataSourceInfo(dsName);
                    htJavaFormulaClassesInfo.put(dsName, rptRunDSInfo);
                }
                int scopeType = -1;
                if (type == 2) {
                    scopeType = 2;
                }
                Class theFlyClass = rptRunDSInfo.getFlyJavaFormulaClass(qInfo);
                if (theFlyClass == null) {
                    Scope scope = new Scope(rptReport, rptEngineEnv.getUniverse(), dsName, qName, bName, scopeType);
                    theFlyClass = ReportTools.loadOnTheFlyJavaFormulaClass(scope);
                    // the loaded class might be null too
                    rptRunDSInfo.setFlyJavaFormulaClass(qInfo, theFlyClass);
                }

            }
        }
    }

	/**
	 * 初始化BVJavaFormula类
	 * 
	 * @param qInfo
	 */
	private void initBVJavaFormulaClass(QueryInfo qInfo) throws JRScheduleException {
		String dsName = qInfo.getDatasourceName();
		String qryName = qInfo.getQueryName();
		String blName = qInfo.getBLName();

		int type = qInfo.getDataResoureType();

		// A BV Java formula class is prepared only for data resource type 2 with a non-null
		// datasource name. Other queries leave the cache untouched.
		if (dsName != null && (type == 2)) {
			RptRuntimeDataSourceInfo rptRunDSInfo = htJavaFormulaClassesInfo.get(dsName);

			// One RptRuntimeDataSourceInfo per datasource name is created on first use and reused
			// after that.
			if (rptRunDSInfo == null) {
				rptRunDSInfo = new RptRuntimeDataSourceInfo(dsName);
				htJavaFormulaClassesInfo.put(dsName, rptRunDSInfo);
			}
			Class theBVClass = rptRunDSInfo.getBVJavaFormulaClass(qInfo);
			if (theBVClass == null) {

				JavaFormula jf = ReportTools.loadBVJavaFormula(qInfo, rptEngineEnv.getUniverse());
				// If loading yields no formula, nothing is cached, so the next call for the same
				// query tries to load it again.
				if (jf != null) {
					theBVClass = jf.getClass();
					rptRunDSInfo.setBVJavaFormulaClass(qInfo, theBVClass);
				}
			}
		}
	}

	/**
	 * 初始化ParseEngine类
	 * 
	 * @param containerInfo
	 */
	private void initParseEngine(ContainerInfo containerInfo) throws JRScheduleException {

		IDataContainer container = containerInfo.container;
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
		boolean ret = false;

		long begin = 0;
		long curTime = 0;

		// The timestamp is taken only when trace level 5 is on at entry, and it is used only for
		// the trace messages.
		if (JRLog.isTrace(5)) {
			begin = System.currentTimeMillis();
		}

		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.initParseEngine for"
					+ EngineTools.printContainerInfor(container) + "begin...");
		}
		// Failures are only collected here and rethrown from the finally block as one
		// JRScheduleException with code 225011 and the container's instance name. Exceptions not
		// listed below leave initException null, so they pass through unwrapped.
		Exception initException = null;
		JetUUniverse universe = rptEngineEnv.getUniverse();
		try {
			// 创建ParseEngine
			MappingFldsParseTool parseEngine = new MappingFldsParseTool(universe, rptReport,
					(dataSet == null) ? null : dataSet.getQueryInfo(), containerInfo.getParseMappingFlds(),
					containerInfo.groupParams, containerInfo.getAddMappFlds(), containerInfo.rptUFmls);

			// Chart 需要把UserDefinedSummary放进去
			if (container instanceof JetRptChartPlatform) {
				Vector vecSummary = ((JetRptChartPlatform) container).getUserDefinedSummary();
				if (vecSummary != null && vecSummary.size() > 0) {
					parseEngine.setUsedDefinedFormula(vecSummary);
				}
			}

			parseEngine.setAllGroupParams(getGroupParams());
			parseEngine.setDynamicSummary(containerInfo.getHtDynamicSummary());
			parseEngine.setRefDymSumFormulas(containerInfo.getRefDynamicSummaryFormula());
			parseEngine.setAllRefDymSumFormulaRuntimeColumnNames(containerInfo
					.getAllRefDymSumFormulaRuntimeColumnNames());
			parseEngine.setEnhanceMeasure(containerInfo.getEnhanceMeasure());
			parseEngine.setHtOnTheFlyFlms(getHtJetRptFlyFormulaCollection(containerInfo));

			Scope scope = new Scope(null, rptReport, ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(
					container));
			parseEngine.setOnTheFlyParameter(ReportTools.getOnTheFlyParameterCollection(scope));

			// ParseEngine 设置 Y 不解析Para 内容
			parseEngine.setIgnoreParaRefPara(true);
			parseEngine.setForceDynamicFmls(containerInfo.getForceDynamicFmls());
			parseEngine.setDyFmlPostionInfos(containerInfo.getDyFmlPostionInfos());
			// The engine is stored on containerInfo before initialize() runs, so
			// containerInfo.parseEngine is set even when initialize() throws.
			containerInfo.parseEngine = parseEngine;

			if (containerInfo.dataSetType == ContainerInfo.DATASET_HDS && dataSet instanceof JetRptHDSDataSet) {
				JetRptHDSDataSet hdsDS = (JetRptHDSDataSet) dataSet;

				Hashtable formulaW;
				if ((formulaW = hdsDS.getFormulaWheres(universe)) != null && formulaW.size() > 0) {
					containerInfo.parseEngine.setFormulaWhere(formulaW);
				}

				Hashtable temp = hdsDS.getFields();
				if (temp != null && temp.size() > 0) {
					containerInfo.fldToBranch = new Hashtable<String, Object>();
					Enumeration e = temp.keys();
					while (e.hasMoreElements()) {
						String fname = (String) e.nextElement();
						Object bname = temp.get(fname);
						// Field names are upper-cased for case-insensitive lookup. Two names that
						// differ only in case keep the branch of whichever comes last.
						containerInfo.fldToBranch.put(fname.toUpperCase(), bname);
					}
				} // temp
			} // containerInfo

			// initialize() must come after every setter above, because the engine parses with the
			// fields, groups, summaries and formula wheres given so far.
			containerInfo.parseEngine.initialize();

			// adds isparent 其实就是那些在画图的时候加进去的成员，目前只有parent。所以就将其他数据容器所
			// 在的数据集对它进行强加。
			Vector<String> normalFmls_adds = containerInfo.parseEngine.getNormalFmls_adds();
			if (normalFmls_adds != null) {
				for (String fname : normalFmls_adds) {
					// Each added normal formula is registered with -1 for both position arguments.
					containerInfo.addNormalFmlsForSubCT(-1, -1, fname);
				}
			}

			// One MappingFieldContainer per container instance name is created on first use and
			// kept in the view center, so later calls add to the same one.
			MappingFieldContainer mfContainer = rptViewCenter.getMappingFieldContainer(container.getInstName());
			if (mfContainer == null) {
				mfContainer = new MappingFieldContainer();
				rptViewCenter.setMappingFieldContainer(container.getInstName(), mfContainer);
			}

			if (containerInfo.parseEngine != null) {
				mfContainer.setParamBuff(containerInfo.parseEngine.paramsBuff);

				Hashtable<String, JetUDBField> htDbFields = containerInfo.parseEngine.getHtDbFields();

				String key = null;
				for (Enumeration e = htDbFields.keys(); e.hasMoreElements();) {
					key = (String) e.nextElement();
					// DB field names are stored upper-cased.
					mfContainer.addDbField(key.toUpperCase());
				}
			}

			// This must run after initialize(), because it reads the report formulas that the
			// parse engine has built into its formula container.
			prepareFormulaQueueForCTFld(containerInfo, containerInfo.parseEngine.getFormulaContainer());
			Hashtable htUSummaryInfo = containerInfo.parseEngine.getSummaryInfo();

			if (htUSummaryInfo != null) {

				// 定义一些内部使用的变量
				String name = null;
				Object resource = null;
				Hashtable summaryHashTabe = null;

				/*
				 * <<<<<<<<<<<<<<<<< 转换 FieldSummary >>>>>>>>>>>>>>>>>>
				 */
				Hashtable htFldSummaryInfo_DC = containerInfo.getFldSummaryInfo();
				if (htFldSummaryInfo_DC != null) {
					JetRptDBField fld = null;
					for (Enumeration e = htFldSummaryInfo_DC.keys(); e.hasMoreElements();) {
						fld = (JetRptDBField) e.nextElement();
						name = (String) htFldSummaryInfo_DC.get(fld);

						// Summary names the engine did not resolve are dropped without error, and
						// the field gets no entry in htFldSummaryInfo.
						if (htUSummaryInfo.containsKey(name)) {
							resource = htUSummaryInfo.get(name);
							summaryHashTabe = buildSummaryInfo(resource);
							htFldSummaryInfo.put(fld, summaryHashTabe);
						}
					}
					// 释放资源
					htFldSummaryInfo_DC.clear();
					containerInfo.setFldSummaryInfo(null);
				}

				/*
				 * <<<<<<<<<<<<<<<<< 转换 Chart Summary >>>>>>>>>>>>>>>>>>
				 */
				Hashtable htChartSummaryInfo_DC = containerInfo.getChartSummaryInfo();
				if (htChartSummaryInfo_DC != null) {
					// 定义在此方法内部所使用的变量
					JetRptChartPlatform chart = null;
					Hashtable chartSummaryHashTabe = null;
					Object key = null;
					Vector values = null;
					Vector vSummaryInfo = null;

					// 开始真正的遍历
					for (Enumeration e = htChartSummaryInfo_DC.keys(); e.hasMoreElements();) {
						chart = (JetRptChartPlatform) e.nextElement();
						chartSummaryHashTabe = (Hashtable) htChartSummaryInfo_DC.get(chart);

						// 开始遍历chartSummaryHashTabe
						Hashtable htChartAixsSumInfo = new Hashtable();
						for (Enumeration c = chartSummaryHashTabe.keys(); c.hasMoreElements();) {
							key = c.nextElement();
							values = (Vector) chartSummaryHashTabe.get(key);
							vSummaryInfo = new Vector();

							// 开始填充vSummaryInfo
							for (int k = 0; k < values.size(); k++) {
								name = (String) values.elementAt(k);
								if (htUSummaryInfo.containsKey(name)) {
									resource = htUSummaryInfo.get(name);
									summaryHashTabe = buildSummaryInfo(resource);
									vSummaryInfo.addElement(summaryHashTabe);
								}
							}
							// 释放资源
							values.clear();
							// An axis key is kept only if at least one of its summary names was
							// found. A chart is recorded only if at least one axis survives, so
							// unresolved charts are absent from htChartSummaryInfo rather than
							// mapped to empty tables.
							if (vSummaryInfo.size() > 0) {
								// 如果vSummaryInfo有内容，说明解析成功，那么
								// 将chart和Summary信息进行记录
								htChartAixsSumInfo.put(key, vSummaryInfo);
							}
						}
						// 释放资源
						chartSummaryHashTabe.clear();

						if (htChartAixsSumInfo.size() > 0) {
							htChartSummaryInfo.put(chart, htChartAixsSumInfo);
						}

					}

					// 释放资源
					htChartSummaryInfo_DC.clear();
					containerInfo.setChartSummaryInfo(null);

				}

				// 释放资源
				htUSummaryInfo.clear();
				// The engine's summary table is cleared and detached, so later callers of
				// getSummaryInfo() on this engine get null.
				containerInfo.parseEngine.setSummaryInfo(null);
			}

		} catch (CannotFindEntity ce) {
			initException = ce;
		} catch (CannotFindFrmlRefFld cef) {
			initException = cef;
		} catch (FormulaHasGrammarError fe) {
			initException = fe;
		} catch (CannotUseGlobalVarInFrmlWhere cufe) {
			initException = cufe;
		} catch (FormulaRingException fre) {
			initException = fre;
		} catch (ParseFormulaFailedException pe) {
			initException = pe;
		} catch (QueryWhereFormulaGrammarError qe) {
			initException = qe;
		} catch (FldNotFoundInQuery fqe) {
			initException = fqe;
		} catch (SubLinkError se) {
			initException = se;
		} catch (FormulaSyntaxErrorException fse) {
			initException = fse;
		} catch (DSException dse) {
			initException = dse;
		} finally {
			if (initException != null)
				throw new JRScheduleException(225011,
						new String[] { container.getInstName() }, initException);
		}

		if (JRLog.isTrace(5)) {
			curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name + "JEngineInitializer.initParseEngine for"
					+ EngineTools.printContainerInfor(container) + "end.  [ELAPSED]: "
					+ (new Long(curTime - begin)).toString() + " ms");
		}

	}

	/**
	 * 为控制Field 准备FormulaQueue
	 * 
	 * @param containerInfo
	 * @param rfc
	 * @throws JRScheduleException
	 */
	@SuppressWarnings("unchecked")
	private void prepareFormulaQueueForCTFld(ContainerInfo containerInfo, RptFormulaContainer rfc)
			throws JRScheduleException {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.prepareFormulaQueueForCTFld begin...");
		}

		Hashtable<String, Vector> ctFldtoFml = containerInfo.ctFldToFml;

		// When there are no control fields, neither the ignore list nor the CT field queue is set
		// on the container.
		if (ctFldtoFml.size() > 0) {

			Hashtable<String, Vector> ret = new Hashtable<String, Vector>();
			Enumeration e = ctFldtoFml.keys();
			HashVector frmlsBuff = rfc.getReportFormulas();
			String key = null;
			Vector fmls = null;
			Vector rptFmls = null;
			JetRptFormula formula = null;

			Vector vecCFFlmsForIgnore = new Vector();
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				fmls = ctFldtoFml.get(key);
				rptFmls = new Vector();

				int size = fmls.size();
				for (int i = 0; i < size; i++) {
					String name = ((String) fmls.get(i)).toUpperCase();
					// Formulas are looked up by upper-cased name. A name with no report formula is
					// left out of this field's queue, but it is still added to the ignore list
					// below.
					formula = (JetRptFormula) frmlsBuff.get(name);
					if (formula != null) {
						rptFmls.add(formula);
					}

					// The ignore list holds each upper-cased formula name once, even when several
					// control fields share it.
					if (!vecCFFlmsForIgnore.contains(name)) {
						vecCFFlmsForIgnore.addElement(name);
					}
				}

				ret.put(key, rptFmls);
			}

			if (vecCFFlmsForIgnore.size() > 0) {
				rfc.setCFFlmsForIgnore(vecCFFlmsForIgnore);
			}

			containerInfo.setCTFldFmlQueue(ret);
		}
	}

	/**
	 * 创建Summary 信息保存的 Hashtable,其中由4个内容.<br>
	 * key 值: 0:SumOn 1:Function 2:groupBy 3:SpecFuncKey<br>
	 * 
	 * @param resource
	 *            : 可能为: 1. JetUSummary 或者 2. MeasureInfo.
	 * @return 保存4个Summary信息的 Hashtable
	 */
	private Hashtable buildSummaryInfo(Object resource) {
		String strSumOn = "";
		String strFunction = "";
		String strGroupBy = "";
		String specialfunction_Key = "";
		Hashtable summaryHashTabe = null;

		// 开始SummaryInfo信息，真正放量到View中
		if (resource instanceof JetUSummary) {
			JetUSummary summary = (JetUSummary) resource;
			strSumOn = summary.getFieldName();
			strFunction = summary.getFunction();
			strGroupBy = summary.getGroupByFld();
			specialfunction_Key = summary.getSpecFuncKey();

		} else if (resource instanceof MeasureInfo) {
			MeasureInfo measureInfo = (MeasureInfo) resource;
			strSumOn = measureInfo.getRefMappingName();
			strFunction = measureInfo.getAggFunction();
			// For a MeasureInfo, both Function and groupBy hold the aggregate function, and
			// SpecFuncKey stays "".
			strGroupBy = measureInfo.getAggFunction();

		}

		// Keys are Integer 0 to 3, in the order SumOn, Function, groupBy, SpecFuncKey. An
		// unrecognised resource gives four empty strings. Hashtable rejects null values, so every
		// getter used above must return non-null.
		summaryHashTabe = new Hashtable();
		// key 值: 0:SumOn 1:Function 2:groupBy 3:SpecFuncKey
		summaryHashTabe.put(new Integer(0), strSumOn);
		summaryHashTabe.put(new Integer(1), strFunction);
		summaryHashTabe.put(new Integer(2), strGroupBy);
		summaryHashTabe.put(new Integer(3), specialfunction_Key);

		return summaryHashTabe;
	}

	/**
	 * The base version supplies no report-filter columns. Callers treat null as "none".
	 */
	protected Vector<ColumnNameDataResourceTypeInfo> parseRptFilter(IDataContainer rptDataContainer) {
		return null;
	}

	/**
	 * 收集每一个ContainerInfo 中的filter MappingName
	 * 
	 * @param containerInfo
	 * @param type
	 */
	@SuppressWarnings("unchecked")
	protected void collectMappingNameInFilter(ContainerInfo containerInfo, int type) {
		RptFilterInfoContainer filterContainer = containerInfo.getFilterContainer();
		if (filterContainer == null) {
			filterContainer = new RptFilterInfoContainer();
			containerInfo.setFilterContainer(filterContainer);
		}

		// The filter info for this type is created before its names are set. When no names are
		// found, null is stored rather than an empty array.
		filterContainer.createFilterInfo(type);

		Vector<ColumnNameDataResourceTypeInfo> vecColNameInfosInFilter = getAllMappNamesInFilter(containerInfo, type);
		filterContainer
				.setColNameTypeInfos(
						type,
						vecColNameInfosInFilter == null ? null : vecColNameInfosInFilter
								.toArray(new ColumnNameDataResourceTypeInfo[0]));
	}

	/**
	 * 收集容器信息中的全部mapping名称。
	 * 
	 * @param containerInfo
	 * @param type
	 * @return 自身及继承到的filter中的mapping名称
	 */
	private Vector<ColumnNameDataResourceTypeInfo> getAllMappNamesInFilter(ContainerInfo containerInfo, int type) {
		long start = 0;
		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
		}
		Vector ret = null;
		IDataContainer container = containerInfo.getContainer();
		Vector<ColumnNameDataResourceTypeInfo> mappForSelf = null;

		JetUUniverse universe = rptEngineEnv.getUniverse();

		// 收集自身的列依赖(如果需要)
		if (type == RptFilterInfoContainer.TYPE_REPORT_FILTER && !(this instanceof JSubReportEngine)) {
			Vector<ColumnNameDataResourceTypeInfo> temp = parseRptFilter(container);
			if (temp != null && temp.size() > 0) {
				boolean bPushDownAggMappName = false;

				mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
				for (int i = 0; i < temp.size(); i++) {
					ColumnNameDataResourceTypeInfo colInfo = temp.elementAt(i);
					mappForSelf.addElement(colInfo);
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
			List list = ReportTools.getDataContainerLogic(container).getUsedMappingNamesInIExpression(universe,
					container);
			if (list != null && list.size() > 0) {
				mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
				for (int i = 0; i < list.size(); i++) {
					// mappingName
					mappForSelf.addElement(new ColumnNameDataResourceTypeInfo((String) list.get(i), null, false));
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {
			List list = ReportTools.getDataContainerLogic(container).getUsedMappingNamesInDrillIExpression(universe,
					container);
			if (list != null && list.size() > 0) {
				mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
				for (int i = 0; i < list.size(); i++) {
					// mappingName
					mappForSelf.addElement(new ColumnNameDataResourceTypeInfo((String) list.get(i), null, false));
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK) {
			Vector<String> strSubLinks = containerInfo.getDataContainerLinks();
			if (strSubLinks != null) {
				Vector<JetRptSubLink> vSubLinks = new Vector<JetRptSubLink>();
				for (String inst : strSubLinks) {
					JetObject o = (JetRptSubLink) ((JetObject) container).nameToObject(inst);
					if (o instanceof JetRptSubLink) {
						vSubLinks.addElement((JetRptSubLink) o);
					}
				}

				Vector<String>[] colNames = EngineTools.getSubColNameInSubLinks(vSubLinks, containerInfo
						.getDataResourceType());
				Vector<ColumnNameDataResourceTypeInfo> temp = EngineTools.buildColNameDataResourceTypeInfo(colNames,
						null, "DataContainerFilter_subLink");
				if (temp != null && temp.size() > 0) {
					mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
					mappForSelf.addAll(temp);
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER) {
			// Browse filter names are collected only when the container supports browse actions.
			if (ReportTools.supportBrowseAction((JetObject) container)) {
				IExpression exp = rptEngineEnv.getBrowseFilter(container.getInstName());

				Vector temp = EngineTools.getMappingNameByIExpression(exp, rptReport, rptEngineEnv.getUniverse(),
						containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo
								.getDataResourceType(), containerInfo.getBLName());
				if (temp != null && temp.size() > 0) {
					mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
					for (int i = 0; i < temp.size(); i++) {
						// mappingName
						mappForSelf.addElement(new ColumnNameDataResourceTypeInfo((String) temp.elementAt(i), null,
								false));
					}
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO) {
			ILinkInfoProvider linkProvider = rptEngineEnv.getLinkInfoProvider();
			// Link filter names are collected only when the environment has a link info provider.
			if (linkProvider != null) {
				IExpression exp = linkProvider.getLinkExpression(container.getInstName());
				Vector temp = EngineTools.getMappingNameByIExpression(exp, rptReport, rptEngineEnv.getUniverse(),
						containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo
								.getDataResourceType(), containerInfo.getBLName());
				if (temp != null && temp.size() > 0) {
					mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
					for (int i = 0; i < temp.size(); i++) {
						// mappingName
						mappForSelf.addElement(new ColumnNameDataResourceTypeInfo((String) temp.elementAt(i), null,
								false));
					}
				}
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF) {
			IExpression exp = rptEngineEnv.getRuntimeOnScreenFilter(container.getInstName());
			Vector temp = EngineTools.getMappingNameByIExpression(exp, rptReport, rptEngineEnv.getUniverse(),
					containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo
							.getDataResourceType(), containerInfo.getBLName());
			if (temp != null && temp.size() > 0) {
				mappForSelf = new Vector<ColumnNameDataResourceTypeInfo>();
				for (int i = 0; i < temp.size(); i++) {
					// mappingName
					mappForSelf.addElement(new ColumnNameDataResourceTypeInfo((String) temp.elementAt(i), null, false));
				}
			}
		}

		// 收集继承到的列依赖
		ColumnNameDataResourceTypeInfo[] mappForInherit = null;

		// 真实继承的时候
		if (ReportTools.isRealDataInherit(container)) {
			IDataContainer parent = containerInfo.getParentContainer();
			if (parent != null) {
				// The parent's ContainerInfo is found by casting this to JReportEngine, so
				// inheritance works only on that engine type. Inherited names are whatever the
				// parent's ContainerInfo already holds for the same filter type.
				ContainerInfo pContainerInfo = ((JReportEngine) this).getContainerInfo(parent.getInstName());
				if (pContainerInfo != null) {
					mappForInherit = pContainerInfo.getColNameTypeInfosInFilter(type);
				}
			}
		}

		// The container's own names come first, and inherited names are merged into that same
		// Vector.
		if (mappForSelf != null) {
			ret = mappForSelf;
			if (mappForInherit != null) {
				Tools.merge(ret, Tools.toVector(mappForInherit));
			}
		} else {
			ret = Tools.toVector(mappForInherit);
		}

		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name + ", JEngineInitializer.getAllMappNamesInFilter, ("
					+ (EngineTools.printContainerInfor(container)) + ", type = " + type + " ), [ELAPSED]: "
					+ (new Long(curTime - start)).toString() + " ms.  ret = " + ret);
		}

		return ret;

	}

	private final String resolveMappingFld(JetObject o, String mappingName, ContainerInfo containerInfo, boolean isBL,
			String pName, SourceDesc sourceDesc, Vector<String> mappingFlds) throws UserException {
		// This delegates with null as the fourth argument to addMappingField.
		return addMappingField(o, mappingName, containerInfo, null, isBL, pName, sourceDesc, mappingFlds);
	}
	
	/**
	 * Thin wrapper; mappingName may be null or blank, in which case it is returned unchanged.
	 */
	private final String addMappingField(JetObject o, 
										String mappingName, // may be null
										ContainerInfo containerInfo,
										QueryInfo queryInfo,
										boolean isBL,
										String pName,
										SourceDesc sourceDesc,
										Vector<String> mappingFlds)
	throws UserException
	{		
		return addMappingFieldIndeed(o,
									mappingName, 
									containerInfo,
									queryInfo,
									isBL,
									pName,
									sourceDesc,
									mappingFlds);
	}
	
	/**
	 * True for a non-customized measure, or when parsing the formula under the container's scope
	 * yields a result. A formula that did not parse raises FormulaHasGrammarError; a null entity
	 * gives false.
	 */
	private boolean isDynamicFormula(Object entity, 
									ContainerInfo containerInfo, 
									String mappingName) throws UserException
	{
		boolean isDynamicFml = false;
		
		if(entity == null) {
			return isDynamicFml;
		}
		JetUFormula ufml = null;
		if(entity instanceof JetUFormula){
			ufml = (JetUFormula)entity;
		}else if(entity instanceof JetRptQueryFlyFormula){
			ufml = ((JetRptQueryFlyFormula)entity).getJetUFormula();
		}else if(entity instanceof BLNode){
			BLNode blNode = (BLNode)entity;
			
			if(blNode instanceof JetRptFlyFormula){
				ufml = ((JetRptFlyFormula) blNode).getJetUFormula();
			}else{
				int blType = blNode.getElementType();
				// measure
				if (blType == 5) {
			    	MeasureInfo m = (MeasureInfo)blNode;
		    		if (m.isCustomized()) {
		    			ufml = m.getJetUFormula();
		    		}else {
						isDynamicFml = true;
					}
				}
			}
		}
		
		if(ufml != null){	
			
			if (ufml.formulainfo == null || !ufml.formulainfo.parseOK) {
		    	throw new UserException(new FormulaHasGrammarError(" Formula: " + ufml.getResourceName()));
			}
			Scope scope = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo);
			Vector v = FormulaTools.parseFormula(scope, ufml);
			if (v != null) {
				isDynamicFml = true;
			}
		}
		return isDynamicFml;
	}
	
	/* isBL tells whether the field is looked up in the business view */
	private final String addMappingFieldIndeed(JetObject o, 
											String mappingName, // may be null
											ContainerInfo containerInfo,
											QueryInfo queryInfo,
											boolean isBL,
											String pName,
											SourceDesc sourceDesc,
											Vector<String> mappingFlds) throws UserException				
	{
		/************************************/
		/* a runtime column name carries a suffix after "@_@" or "#_#";
		 * strip it to get the mapping name */
		/************************************/	
		String strOriName = mappingName;
		String templateInfo;
		if (mappingName != null && mappingName.trim().length() > 0) {
			// A marker at index 0 is not stripped, because only a positive index counts; a name
			// like "SAL@_@P1" becomes "SAL", while "@_@X" stays as it is. "@_@" is tried before
			// "#_#".
			int runColNameIndex = mappingName.indexOf("@_@");
			if (runColNameIndex > 0) {
				mappingName = mappingName.substring(0, runColNameIndex);
			} else {
				runColNameIndex = mappingName.indexOf("#_#");
				if (runColNameIndex > 0) {
					mappingName = mappingName.substring(0, runColNameIndex);
				}
			}
			JetUResourceEntity urs = null;		
			Object entity = getResourceEntity(containerInfo, queryInfo, mappingName, isBL);
			
			boolean isDynamicFml = false;
			// A missing entity is only traced. Processing goes on, so the name is still added to
			// mappingFlds below.
			if (entity == null) {
				if (JRLog.isTrace(6)) {
					String instName = (o == null ? null : o.getInstName());
			   		JRLog.trace(6,
					   			name() + " addMappingFldIndeed... name = " + mappingName + " can't find entity in current universe, "
					   			+ " which comes from object[" + instName + "] " + o + ", and property is " + pName 
					   			+ ". Other information: container = " + containerInfo.getContainer()
					   			+ ", dataSourceName = " + containerInfo.getDataSourceName()
					   			+ ", uQueryName = " + containerInfo.getQueryName()
					   			+ ", blName = " + containerInfo.getBLName() 
					   			+ ", scopeType = " + containerInfo.getDataResourceType()
					   			+ ", isBL = " + isBL
					   			+ ", rptReport = " + rptReport
					   			+ ", dataSetType = " + containerInfo.getDataSetType()
					   			);
				}
			}
			
			boolean bFml = false;
			// Objects that are not report objects only have their formula status noted; no runtime
			// name is built for them.
			if (o != null && o instanceof JetRptObject) {
				templateInfo = "";
				IDataContainer container_locate = EngineTools.getDataContainer(o);
				
				boolean isDynamicSumFml = false;
				BLNode blNode = null;
				boolean bMeasure = false;
				boolean bRptFlyFlm = false;
				boolean bEnhanceMeasure = false;
				boolean needSetRuntimeColNameForCTAgg = false;
				// This holds only for a crosstab aggregate field whose ColumnName or BLColumnName
				// property comes straight from the template. sourceDesc is read only when pName
				// matches.
				if (o instanceof JetRptCTAggField && 
					pName != null && 
					(pName.equals("ColumnName") 
					|| pName.equals("BLColumnName"))
					&& sourceDesc.isDirectFromTemplate()) {
					needSetRuntimeColNameForCTAgg = true;
				}
				if (entity instanceof BLNode) {
					blNode = (BLNode)entity;
				    int blType = blNode.getElementType();
				    
					// Element types 7 and 4 are resolved to the element they reference, and that
					// element is looked up outside the business view (isBL false) under its
					// upper-cased reference name.
					if(blType == 7 
							|| blType == 4){
						
						if(entity instanceof JetRptFlyFormula){
							
							mappingName = ((JetRptFlyFormula)entity).getMappingName().toUpperCase();
							entity = (((JetRptFlyFormula)entity).getJetUFormula());
							bRptFlyFlm = true;
						}else{
							mappingName = ((DataElementInfo)blNode).getRefMappingName().toUpperCase();
						    entity = getResourceEntity(containerInfo, queryInfo, mappingName, false);
						}
					} else if (blType == 5) {
				    	MeasureInfo m = (MeasureInfo)blNode;
				    	mappingName = m.getMappingName();
						if (m.isCustomized()) {
							bMeasure = true;
						} else if (needSetRuntimeColNameForCTAgg) {
							mappingName = ((MeasureInfo)blNode).getRefMappingName().toUpperCase();
							entity = getResourceEntity(containerInfo, queryInfo, mappingName, false);
							// the crosstab aggregate field's refName may be an on-the-fly formula
							if (entity == null && mappingName.startsWith("FY_")) {
								bRptFlyFlm = true;
								entity = getOnTheFlyFormulaByMappingName(containerInfo, mappingName);
								if (entity instanceof JetRptFlyFormula) {
									entity = ((JetRptFlyFormula)entity).getJetUFormula();
								}
							}
							JetRptCTAggField aggfld = (JetRptCTAggField) o;
							String strFunctionType = ((MeasureInfo)blNode).getAggFunction();
							// The field's aggregate function is overwritten only when it is unset
							// or differs from the measure's.
							if(aggfld.aggFunc.get() == null || (aggfld.aggFunc.get() != null && !aggfld.aggFunc.get().equals(strFunctionType))){
					   			aggfld.aggFunc.set(strFunctionType);
					   		}
						} else {
							bMeasure = true;
							// test for onTheFly formula
							if (entity instanceof JetRptFlyMeasure) {
								bRptFlyFlm = true;
							}
							// for enhance measure selection
							if (isSummaryReferenced((MeasureInfo)blNode,
											rptEngineEnv.getUniverse(),
											containerInfo,
											queryInfo)) {
								bEnhanceMeasure = true;
							}
						}
				    } 
				    if (entity == null) {
				    	if (JRLog.isTrace(6)) {
					    	String instName = (o == null ? null : o.getInstName());
					   		JRLog.trace(6,
							   			name() + " addMappingFldIndeed... for BLNode = " + strOriName 
							   			+ ", refName = " + mappingName + " can't find entity in current universe or template."
							   			+ " which comes from object[" + instName + "] " + o + ", and property is " + pName 
							   			+ ". Other information: container = " + containerInfo.getContainer()
							   			+ ", dataSourceName = " + containerInfo.getDataSourceName()
							   			+ ", uQueryName = " + containerInfo.getQueryName()
							   			+ ", blName = " + containerInfo.getBLName() 
							   			+ ", scopeType = " + containerInfo.getDataResourceType()
							   			+ ", isBL = " + false
							   			+ ", bRptFlyFlm = " + bRptFlyFlm
							   			+ ", blType = " + blType
							   			);
				    	}
				    }
				}

				// A grammar error raised while testing for a dynamic formula is traced with
				// context and then rethrown to the caller.
				try {
					isDynamicFml = isDynamicFormula(entity,containerInfo, mappingName);
					
				} catch (UserException ue) {
					if (JRLog.isTrace(6)) {
						String instName = (o == null ? null : o.getInstName());
				   		JRLog.trace(6,
						   			name() + " addMappingFldIndeed... name = " + mappingName 
				   					+ " ... get UserException for name =  " + mappingName + ", " 
						   			+ " which comes from object[" + instName + "] " + o + ", and property is " + pName 
						   			+ ". Other information: container = " + containerInfo.getContainer()
						   			+ ", dataSourceName = " + containerInfo.getDataSourceName()
						   			+ ", uQueryName = " + containerInfo.getQueryName()
						   			+ ", blName = " + containerInfo.getBLName() 
						   			+ ", scopeType = " + containerInfo.getDataResourceType()
						   			+ ", isBL = " + isBL
						   			+ ", rptReport = " + rptReport
						   			+ ", dataSetType = " + containerInfo.getDataSetType()
						   			); 
					}
					throw ue;
				}
				if(entity instanceof JetUResourceEntity){
					urs = (JetUResourceEntity)entity;
				}
				
				
				JetRptObject groupUI = EngineTools.getGroupTemplateGUIInfo(o);

				/************************************************/
				if ((urs instanceof JetUFormulaInterface) || bMeasure) {
					bFml = true;
					boolean bDynamicSummary =  ReportTools.isUseDynamicSummary((JetUFormulaInterface)urs) 
												|| bMeasure;
					// used for key for mapping info
					String strPostfix = null;
					String pos = null;
					
					// Heat map charts take the generic group-UI path, both here and in the chart
					// branch below.
					if(o instanceof JetRptChartPlatform && !((JetRptChartPlatform)o).getDefinition().isHeatMapChart()){
						pos = EngineTools.getTemplateUIInfo(
										(IDataContainer)o,
										sourceDesc.getGroupInfoKey());						
					}else{
						pos = EngineTools.getTemplateUIInfoWithGroupUI(container_locate, groupUI);
					}
					
					String gmKey = sourceDesc.getGroupModelKey();
					
					boolean bForceDynamicFml = false;
					
					// A forced dynamic formula only arises here: a chart paragraph group, a
					// non-default group model key, or, for a plain formula that is not a constant
					// record-level pass-1 formula, range grouping on the container.
					if(bDynamicSummary || isDynamicFml || (urs instanceof JetUFormulaInterface && !FormulaTools.isConstRecordLevelPass1Fml((JetUFormulaInterface)urs)))
					{
						/* add group model key here */						
						if((Object)groupUI instanceof JetRptChartParagraph){
							gmKey = EngineTools.getGMKey((JetRptChartParagraph)(Object)groupUI, (JetRptChartPlatform)container_locate);
							bForceDynamicFml = true;
						}else if(!gmKey.equalsIgnoreCase(EngineConstantDef.GroupModelKey_Default)){
							bForceDynamicFml = true;
						}else{
							if(!bDynamicSummary && !isDynamicFml && containerInfo.isRangeGroupEnable()){
								bForceDynamicFml = true;
							}
						}
					}
					
					// The postfix is built from the stripped mapping name, the template position
					// and the group model key, so the same field in different positions gets
					// distinct runtime names.
					RuntimeColNamePositionInfo pInfo = new RuntimeColNamePositionInfo(mappingName, pos, gmKey);
					strPostfix = pInfo.getPostString();

					// A dynamic summary outranks a dynamic formula: it gets the "@_@" marker, the
					// other gets "#_#". For example, "sum1" with postfix "p1" becomes "SUM1@_@P1".
					// The name is stripped back to "sum1" when it comes in again.
					if (bDynamicSummary) {
						isDynamicSumFml = true;
						templateInfo = strPostfix;
						// get new name using ALL information.
						mappingName = mappingName + "@_@" + strPostfix;
						// format runtime name, transfer to upper case
						mappingName = mappingName.toUpperCase();
						// put reference formulae to the container
						Hashtable htDynamicSummary = containerInfo.getHtDynamicSummary();
						// The dynamic summary table is created on first use and stored back on the
						// container info.
						if (htDynamicSummary == null) {
							htDynamicSummary = new Hashtable();
							containerInfo.setHtDynamicSummary(htDynamicSummary);
						}
						htDynamicSummary.put(mappingName, entity);
						// for enhance measure selection
						if (bEnhanceMeasure) {
							containerInfo.addEnhanceMeasure(mappingName);
						}
						containerInfo.addDyFmlPostionInfo(mappingName, pInfo);
					} else if (isDynamicFml || bForceDynamicFml) {
						// dynamic formula
						isDynamicSumFml = true;
						templateInfo = strPostfix;
						// get new name using ALL information.
						mappingName = mappingName + "#_#" + strPostfix;
						// format runtime name, transfer to upper case
						mappingName = mappingName.toUpperCase();
						// put reference formulae to the container
						containerInfo.addRefDynamicSummaryFormula(mappingName, (JetUFormula)urs);
						containerInfo.addDyFmlPostionInfo(mappingName, pInfo);
						if(bForceDynamicFml){
							containerInfo.addForceDynamicFml(mappingName);
						}
					}
					
					
					IDataContainer parentContainer = null;
					if(o instanceof IDataContainer
						){
						parentContainer= (IDataContainer)o;
					}else{
						parentContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)o, true);
					}
					
					// An area is not used as the data container; the lookup climbs one more level.
					if(parentContainer instanceof JetRptArea){
						parentContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)parentContainer, true);
					}				
					
					
			
					if (
							(o instanceof JetRptChartPlatform)
							&& !((JetRptChartPlatform)o).getDefinition().isHeatMapChart()
						) {
														
						JetRptChartPlatform chart1 = (JetRptChartPlatform)o;
						
						// group level the summary refers to
						int level = 0;
						
						ChartDefinition def = chart1.getChartDefinition();
						
						String seriesName = def.getSeries();
						String categoryName = def.getCategory();
						
						if (bDynamicSummary) {
							if (urs instanceof JetUSummary) {
								JetUSummary usummary = (JetUSummary)urs;
								String grpby = usummary.getGroupByFld();
								try {
									// The group-by value of a dynamic summary must be a
									// non-negative integer. For example, "1" gives level 1 and "3"
									// is capped to 2. A negative or non-integer value raises
									// UserException 225029.
									int step = Integer.parseInt(grpby);
									if (step < 0) {
										throw new UserException(225029,
												new String[] { mappingName, "To go up the step of dynamic summary can not be used in chart."}, null);
									}
									level = Math.abs(step);
									if (level > 2) {
										level = 2; // deeper levels are capped at 2
									}
								} catch (NumberFormatException e) {
									throw new UserException(225029,
											new String[] { mappingName, " Group by value error. It is not integer value for dynamic summary." }, null);
								}
							} else {
								level = 0; // other fields, # level
							}
						} else if (chart1.level.get()) {
							level = 0; // refer to current level
						} else if (!def.isDetail() && seriesName == null && categoryName != null) {
							level = 1; // refer to parent level.
						} else {
							level = 2; // refer to global
						}
						
						// A chart that is not the container itself records the section it belongs
						// to. A chart that is the container records a group info key instead,
						// defaulting to the chart category.
						if (!containerInfo.container.getInstName().equals(chart1.getInstName())) {
							JetRptSection sec = null;
							
							if(groupUI instanceof JetRptSection){
								sec = (JetRptSection)groupUI;								
							}

							JetRptBreakContainer temp = null;							
							// to get the correct section in the header
							if (level != 0 && sec != null && !def.isDetail()) {
								JetObject p = (JetObject)sec.getParent();
								if (p instanceof JetRptBreakContainer) {
									temp = (JetRptBreakContainer)p;
								} else if (p instanceof JetRptSectionObject) {
									temp = ((JetRptSectionObject)p).getPage();
								}
							}

							// Walks down from the section's break container: one step for level 1,
							// two for level 2. The walk stops at null or at a parallel group
							// panel, and the last first-header section found is kept.
							if(temp != null && !(temp instanceof JetRptParallelGroupPanel)){
                				temp = temp.nextBreakContainer();
                				if (level == 1) {
                					// parent group, so look one level downward.
                					if(temp != null && !(temp instanceof JetRptParallelGroupPanel)){
                						Vector hs = temp.getHeaders();
                    					if (hs != null && hs.size() > 0) {
                							sec = (JetRptSection)hs.elementAt(0);
                						}
                					}
                				} else {
                					// 2-level, so look two levels downward.
                					if(temp != null && !(temp instanceof JetRptParallelGroupPanel)){
                						Vector hs = temp.getHeaders();
                    					if (hs != null && hs.size() > 0) {
                							sec = (JetRptSection)hs.elementAt(0);
                						}
                						temp = temp.nextBreakContainer();	
                					}
                    				if(temp != null && !(temp instanceof JetRptParallelGroupPanel)){
                    					Vector hs = temp.getHeaders();
                    					if (hs != null && hs.size() > 0) {
                							sec = (JetRptSection)hs.elementAt(0);
                						}                    					
                    				}
                				}
							}
							
							if(sec != null)recordFormulaSectionInstName(mappingName, sec, containerInfo);
						}else{
							String groupInfoKey = sourceDesc.getGroupInfoKey();
							Hashtable<String, String> htRuntimeNameToGroupInfoKey = containerInfo.getRuntimeNameToGroupInfoKey();
							if(groupInfoKey == null){
								groupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
							}
							htRuntimeNameToGroupInfoKey.put(mappingName, groupInfoKey);
						}
					}// end of chart
					else if (parentContainer instanceof JetRptMap){
						// A map that is the container maps the formula to the deepest child of its
						// group info. Nothing is recorded when no group info exists for the key.
						if(containerInfo.container.getInstName().equals(parentContainer.getInstName())){
									GroupStructionInfo groupInfo = containerInfo.getGroupInfo(sourceDesc.getGroupInfoKey());
									if(groupInfo != null){
										while(groupInfo != null && groupInfo.getChild() != null){
											groupInfo = groupInfo.getChild();
										}
										if(containerInfo.fmlWithoutSec == null){
											containerInfo.fmlWithoutSec = new Hashtable<>();
										}
										containerInfo.fmlWithoutSec.put(mappingName, groupInfo);
									}
						}else{
							JetRptSection sec = null;

							if(groupUI instanceof JetRptSection){
								sec = (JetRptSection)groupUI;								
							}
							
							if(sec != null){
								recordFormulaSectionInstName(mappingName, sec, containerInfo);
							}else{
								if(containerInfo.fmlWithoutSec == null){
									containerInfo.fmlWithoutSec = new Hashtable<>();
								}
								containerInfo.fmlWithoutSec.put(mappingName, containerInfo.getContainer());
							}
						}
						

					}else{
						
						if(groupUI instanceof JetRptSection){
							recordFormulaSectionInstName(mappingName, (JetRptSection)groupUI, containerInfo);
						}else if(groupUI instanceof JetRptBreakContainer){
							recordFormulaBreakContainerInstName(mappingName, (JetRptBreakContainer)groupUI, containerInfo);
						}else if((Object)groupUI instanceof JetRptChartParagraph){
							String groupInfoKey = EngineTools.getGroupInfoKey((JetRptChartParagraph)(Object)groupUI);
							Hashtable<String, String> htRuntimeNameToGroupInfoKey = containerInfo.getRuntimeNameToGroupInfoKey();
							if(groupInfoKey == null){
								groupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
							}
							htRuntimeNameToGroupInfoKey.put(mappingName, groupInfoKey);
						}else{
					
							// With no section, break container or chart paragraph, the formula is
							// recorded against the container as a whole.
							if(containerInfo.fmlWithoutSec == null){
								containerInfo.fmlWithoutSec = new Hashtable<>();
							}
							
							containerInfo.fmlWithoutSec.put(mappingName, containerInfo.getContainer());
						}
					}
				}// end of Summary/entity
				
				/* record table -> runtime column nameMap */
				if(container_locate != null){
					String instNameDCLocate = container_locate.getInstName();
					ContainerRuntimeNameMap containerRuntimeNameMap = runtimeColMapPool.getContainerMap(instNameDCLocate);
					
					if(containerRuntimeNameMap == null){
						containerRuntimeNameMap = new ContainerRuntimeNameMap(instNameDCLocate);
						runtimeColMapPool.addContainerRuntimeNameMap(instNameDCLocate, containerRuntimeNameMap);
					}
					
					if(isDynamicSumFml){
						containerRuntimeNameMap.addDynamicSummary(strOriName, mappingName, templateInfo);
					}else{
						// record runtime column name map
						if(!strOriName.equalsIgnoreCase(mappingName)){
							containerRuntimeNameMap.addRuntimeNameMapping(strOriName, mappingName);
						}
					}
				}
								
			} else if(entity instanceof JetUFormulaInterface){
				bFml = true;
			}
			
			// Formulas inside a crosstab are registered under the sub-crosstab's two group
			// indexes.
			if(containerInfo.getContainer() instanceof JetRptCTCrossTab && bFml){
				int[] gIndex_subCrosstab = EngineTools.getCrosstabSubGroupIndex(o);				
				containerInfo.addNormalFmlsForSubCT(gIndex_subCrosstab[0], gIndex_subCrosstab[1], mappingName);
			}
			
			// remember if the mapping field needs the summary aggregation pushed down.
			boolean bPushDownAggMappName = needsAggPushDown(sourceDesc, urs, containerInfo.getContainer());
			if (bPushDownAggMappName) {
				containerInfo.addMappingFlds_pushAgg(mappingName);
			}
			
			// Names are kept upper-cased and without duplicates, so "amt" and "AMT" count as one
			// field.
			if (!mappingFlds.contains(mappingName.toUpperCase())) {
				mappingFlds.addElement(mappingName.toUpperCase());
			}
			
			if(isDynamicFml){
				containerInfo.addRefDymSumFormulaRuntimeColumnName(mappingName);				
				// A field that maps to a dynamic formula is marked unsaved.
				if (o instanceof JetRptDBField) {
					((JetRptDBField)o).setSaved(false);
				}
			}
		}	
		
		// Returns the runtime column name. A null or blank name is returned unchanged and nothing
		// is recorded.
		return mappingName;
	}
	
	protected String getRuntimeColumnName(String mappingName, JetUFormulaInterface uf, String strRuntimeInfo){
		String ret = mappingName;
		// Only a dynamic summary gets the "@_@" suffix, and strRuntimeInfo must then be non-null.
		// For example, "f1" with "p1" becomes "F1@_@P1". Any other formula keeps its name and
		// case.
		if (uf != null && ReportTools.isUseDynamicSummary(uf)) {
			// see if dynamic summary
			ret = ret + "@_@" + strRuntimeInfo.toUpperCase();
			// format runtime name, transfer to upper case
			ret = ret.toUpperCase();
		}
		
		return ret;
	}
	
	/**
	 * For a DB field, the property is set only when the new name differs ignoring case, and the
	 * stored name must be non-null. For a JetProperty the name is recorded as its runtime change;
	 * other objects are ignored.
	 */
	protected synchronized void setRuntimeColumnName(Object o, String runtimeColumnName){
		String strOrinal = "";
		if (o instanceof JetRptDBField) {
			strOrinal = ((JetRptDBField)o).runtimeColumnName.get();
			if (!strOrinal.equalsIgnoreCase(runtimeColumnName)) {
				((JetRptDBField)o).runtimeColumnName.set(runtimeColumnName);
			}
			
		} else if (o instanceof JetProperty) {
			JetProperty p = (JetProperty)o;
			p.setRuntimeChangeBy(runtimeColumnName);
		}
	}

	protected IDataContainer getContainerByObject(JetObject o)
	{
		IDataContainer ret = null;
		boolean bContinue = true;
		JetObject o1 = o;
		// Walks up from o itself to the first ancestor that is an IDataContainer but not a
		// JetRptSection; sections are skipped even though they are containers. Returns null when
		// no such ancestor exists.
		while( bContinue )
		{
			if( o1 == null )
				break ;
			else if(   (o1 instanceof IDataContainer) && !(o1 instanceof jet.report.JetRptSection) )
			{
				break ;
			}
			else
			{
				o1 = (JetObject)o1.getParent();
			}
		}
		if( o1 != null )
		{
			IDataContainer container = (IDataContainer)o1;
			ret = getfitDataContainerNode(container, false);
		}
		return ret;
	}

	/**
	 *  records on which section a formula displays its results.
	 *  key: Formula Name
	 *  value:  section Instance Name   or Vector that holds the section Instance Names.
	 */
	private final void recordFormulaSectionInstName(String fName, JetRptSection sec, ContainerInfo containerInfo)
	{
		// The stored value is a single String for the first section and becomes a Vector once the
		// formula is recorded again, so readers must handle both shapes. For example, "s1" then
		// "s2" gives Vector["s1","s2"]. Recording "s1" twice turns the String into Vector["s1"],
		// with no duplicate added.
		Hashtable formulaToSecInstName = containerInfo.getFormulaToSecInstName();
		Object o = formulaToSecInstName.get(fName);
		if( o == null ){
			formulaToSecInstName.put(fName, sec.getInstName());
		}
		else{
			Vector v   = null;
			if( !(o instanceof Vector)  ){
				v  = new Vector();
				formulaToSecInstName.put(fName, v);
				v.addElement(o) ; // old section instance Name
			}
			else
			{
				v = (Vector)o;
			}
			if( !v.contains(sec.getInstName()) ){
				v.addElement(sec.getInstName());
			}
		}
	}

	private final void recordFormulaBreakContainerInstName(String fName, JetRptBreakContainer obj, ContainerInfo containerInfo)
	{
		Hashtable formulaToBreakContainer = containerInfo.getFormulaToBreakContainerInstName();
		// This table is created on first use, unlike the section table, which must already exist.
		if( formulaToBreakContainer == null ){
			formulaToBreakContainer = new Hashtable();
			containerInfo.setFormulaToBreakContainerInstName(formulaToBreakContainer);
		}

		Object o = formulaToBreakContainer.get(fName);
		if( o == null ){
			formulaToBreakContainer.put(fName, obj.getInstName());
		}
		else{
			Vector v   = null;
			if( !(o instanceof Vector)  ){
				v  = new Vector();
				formulaToBreakContainer.put(fName, v);
				v.addElement(o) ; // old break container instance Name
			}
			else
			{
				v = (Vector)o;
			}
			if( !v.contains(obj.getInstName()) ){
				v.addElement(obj.getInstName());
			}
		}
	}

	protected Object getResourceEntity(ContainerInfo containerInfo, QueryInfo queryInfo,String mappingName)
	{
		return getResourceEntity(containerInfo, queryInfo, mappingName, false);
	}

	protected Object getResourceEntity(ContainerInfo containerInfo, QueryInfo queryInfo, String mappingName, boolean isBlColumnName)
	{
		Object ret = null;

		JetUUniverse universe = rptEngineEnv.getUniverse();

		// Without a QueryInfo, one is built from the container info's data source, query, BL name
		// and resource type.
		QueryInfo qInfo = ((queryInfo==null)?(new QueryInfoImpl("",containerInfo.getDataSourceName(), containerInfo.getQueryName() ,
				containerInfo.getBLName(), containerInfo.getDataResourceType()) ) : queryInfo);
		ret = jet.rptservice.util.ReportTools.getResourceObject(universe, rptReport, qInfo , mappingName, isBlColumnName, containerInfo.includingDC, containerInfo.rptUFmls );

		return ret;

	}
	
	protected JetRptFlyFormula getOnTheFlyFormulaByMappingName(ContainerInfo containerInfo, String mappingName)
	{
		OnTheFlyFormulaMeasureLogic onTheFlyFLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Scope scope = JEngineInitializer.getScope( rptReport,  rptEngineEnv.getUniverse(), containerInfo);
		return onTheFlyFLogic.getOnTheFlyFormulaByMappingName(scope, mappingName);
	}

	private Object getFormulaEntityOrDynamicSummary(ContainerInfo containerInfo, String runtimeColName)
	{
		Object ret = null;

		// Resource lookup is skipped for an unknown dataset type. The container's dynamic summary
		// formulas, keyed by runtime column name, are the fallback.
		if( containerInfo.dataSetType != ContainerInfo.DATASET_UNKNOWN )
		{
			String resourceName = runtimeColName;
			ret = getResourceEntity(containerInfo, null, resourceName, false );
		}
		if( ret == null && containerInfo.getRefDynamicSummaryFormula() != null )
		{
			ret = containerInfo.getRefDynamicSummaryFormula().get(runtimeColName);
		}

		return ret;

	}


	protected String[] getAllDataContainerNodes()
	{
		return rptViewCenter.getAllDataContainerNames();
	}

	/**
	 * @return an Array of  All DataNode Container within report, the sequence is consistent with  getAllDataContainerNodes()
	 */
	protected IDataContainer[] getAllDataContainerInCenter()
	{
		// The result is index-aligned with getAllDataContainerNodes(). Slots stay null for names
		// the view center lacks or has no info for.
		String[] conInstName = this.getAllDataContainerNodes();
		int size = (conInstName==null ? 0 : conInstName.length);
		IDataContainer[] ret = new IDataContainer[size];

		for(int i=0; i<conInstName.length; i++)
		{
			String dataContainerName =  conInstName[i];

			if( rptViewCenter.containDataContainer(dataContainerName) && rptViewCenter.getContainerInfo(dataContainerName) != null) {
				ret[i] = rptViewCenter.getContainerInfo(dataContainerName).container;
			}
		}
		return ret;
	}

	BLNode getBLNode( ContainerInfo containerInfo, String qualifyName){
		return jet.rptservice.util.ReportTools.getBLNode(rptReport, rptEngineEnv.getUniverse(), containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, containerInfo.getDataResourceType(),  qualifyName);
	}

	/**
	 * generate Scope for the container: a DCScope when the container exists, otherwise a Scope built from
	 * the container info's data source, query and BL names.
	 * @param jetRptReport
	 * @param universe
	 * @param containerInfo
	 * @return
	 */
	public static Scope getScope( JetRptReport jetRptReport, JetUUniverse universe , ContainerInfo containerInfo){

		// A DCScope is used whenever the container exists. Otherwise the dataset's resource type
		// decides, and any type other than 2 is built with 2.
		IDataContainer dc = containerInfo.getContainer();
		DataSet dst = ReportTools.getDataSet((JetRptObject)dc);
		if( dc != null ){
			return new DCScope(universe, jetRptReport, dc);
		}
		else if( dst != null )
		{
			int dsType = dst.getDataResourceType();
			if( dsType == 2 )
			{
				return new Scope( jetRptReport, universe, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, dst.getDataResourceType() );
			}
			else {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "getScope: dataContainer(" + containerInfo.getContainer() + ")'s dataResourceType="+ dsType + " is neithor BL nor BV, use BL to generate Scope" );
				}
				return new Scope( jetRptReport, universe, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, 2 );
			}
		}
		else {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "getScope: dataContainer(" + containerInfo.getContainer() + ")'s getDataSet is null, use BL to generate Scope" );
			}
			return new Scope( jetRptReport, universe, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, 2 );
		}
	}

	public Hashtable getHtJetRptFlyFormulaCollection(ContainerInfo containerInfo ){
		// begin is set only when trace is on; the elapsed time is logged only under the same
		// level.
		long begin = 0;
		if(JRLog.isTrace(6)){ begin = System.currentTimeMillis();	}

		Hashtable ret = new Hashtable();
		List list = containerInfo.getDynamicFormulaList(rptReport);

		for(int i=0; i<list.size(); i++)
		{
			JetRptAbstractFormula fml = (JetRptAbstractFormula)list.get(i);
			JetUFormula entity = fml.getJetUFormula();

			// Keys are upper-cased, so lookups must upper-case too. Formulas whose mapping names
			// differ only in case overwrite each other, and the last wins.
			String mappingName = fml.getMappingName().toUpperCase();
			ret.put( mappingName, entity );
		}

		if(JRLog.isTrace(6)){
			long curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(6, name+" JEngineInitializer.getHtJetRptFlyFormulaCollection is " + ret + ",  [ELAPSED]: " +  (new Long(curTime-begin)).toString() + " ms");
		}
		return ret;
	}

	public Hashtable getOnFlyFmlsMapDisplayNameRelation(ContainerInfo containerInfo){
		long begin = 0;
		if(JRLog.isTrace(5)){ begin = System.currentTimeMillis();	}

		Hashtable ret = new Hashtable();
		List list = containerInfo.getDynamicFormulaList(rptReport);

		for(int i=0; i<list.size(); i++)
		{
			JetRptAbstractFormula fml = (JetRptAbstractFormula)list.get(i);
			JetUFormula entity = fml.getJetUFormula();

			// Keyed the same way as getHtJetRptFlyFormulaCollection, so both tables share
			// mapping-name keys.
			String mappingName = fml.getMappingName().toUpperCase();
			ret.put( mappingName, fml.getDisplayName() );
		}

		if(JRLog.isTrace(5)){
			long curTime = System.currentTimeMillis();
			String name = name();
			JRLog.trace(5, name+" JEngineInitializer.getOnFlyFmlsMapDisplayNameRelation is " + ret + ",  [ELAPSED]: " +  (new Long(curTime-begin)).toString() + " ms");
		}
		return ret;
	}


	/**
	 * prefix used in trace messages.
	 */
	private String nameInfo = "JEngineInitializer: ";

	/**
	 * Null is ignored and the previous prefix is kept.
	 */
	protected void setNameInfo(String s){
		if(s!=null){
			nameInfo = s;
		}
	}

	String name(){
		return nameInfo;
	}

	/**
	 *
	 * @param f
	 * @return null if no measure or dynamic aggregation is referenced, otherwise a vector that contains 3 elements:
	 * 1.  referenced fly formulas (order by recursive layer), element is the qualified display name (String).
	 * 2.  referenced Measure Field,  element is String.
	 * 3.  referenced AggDescs  (which uses dynamic summary), element is AggDesc.
	 */
	private Vector collectFlyFormulaRefs(ContainerInfo containerInfo, boolean isBL, JetRptAbstractFormula f)
	{
		Vector flyFormulas   = new Vector();
		Vector measures      = new Vector();
		Vector refDynamicAggDescs = new Vector();

		collectFlyFormulaRefsRecursive(containerInfo, isBL, f, flyFormulas, measures, refDynamicAggDescs);

		// Null means no measure or dynamic aggregation was reached. flyFormulas only grows when
		// one was, so it is empty in that case too.
		if( measures.size() <= 0 && refDynamicAggDescs.size() <= 0 ){
			return null;
		}
		else{
			Vector ret = new Vector();
			ret.add(flyFormulas);
			ret.add(measures);
			ret.add(refDynamicAggDescs);
			return ret;
		}
	}

	/**
	 * will get all formula's  measure and dynamic Aggregations
	 * @param f
	 * @param flyFormulas
	 * @param measures  type is String.
	 * @param refDynamicAggDescs type is AggDesc.
	 * @return true, if contains measures or dynamic aggregations, or any referenced formula does,  false otherwise
	 */
	private boolean collectFlyFormulaRefsRecursive(ContainerInfo containerInfo, boolean isBL, JetRptAbstractFormula f,
			Vector flyFormulas, Vector measures, Vector refDynamicAggDescs){

		boolean bRefMeasuresOrDynamicAgg = false;

		{ // get measure fields.
			Vector refMeasures = f.getJetUFormula().formulainfo.getAllRefMeasures();
			// Measures are de-duplicated. Dynamic AggDescs are appended without a duplicate check,
			// so one can appear more than once.
			for(String m : (Vector<String>)refMeasures ){
				if( !measures.contains(m) ){
					measures.add(m);
				}
			}
			if( refMeasures.size() > 0 ){
				bRefMeasuresOrDynamicAgg = true;
			}
		}
		{ // dynamic Aggregation.

			Vector vecRefAggregations = f.getJetUFormula().formulainfo.refAggregation;
			for( Aggregation sumfunc: (Vector<Aggregation>)vecRefAggregations ){
				AggDesc aggDesc = sumfunc.getAggDesc();
				if( aggDesc.isDynamicSummary() ){
					refDynamicAggDescs.add(aggDesc);
					if( !bRefMeasuresOrDynamicAgg ){
						bRefMeasuresOrDynamicAgg = true;
					}
				}
			}
		}

		{ // recursive to referenced formula.
			Vector refFormulas = f.getJetUFormula().getRefFormuFld();
			for(int i=0; i<refFormulas.size(); i++){

				String fName = (String)refFormulas.get(i);
				Scope scope = JEngineInitializer.getScope( rptReport,  rptEngineEnv.getUniverse(), containerInfo);
				Object o = scope.getOnTheFlyFormulaByMappingName(fName);

				// Referenced names that do not resolve to a fly formula in this scope are skipped.
				if( o instanceof JetRptFlyFormula ){
					bRefMeasuresOrDynamicAgg |= collectFlyFormulaRefsRecursive(containerInfo, isBL, (JetRptFlyFormula)o, flyFormulas, measures, refDynamicAggDescs );
				}
			}
		}

		// A fly formula is appended only after its referenced formulas, so the list runs deepest
		// first. For example, if A refers to B and B refers to measure M, the result is [B, A].
		// The top formula is included when it is itself a fly formula.
		if( bRefMeasuresOrDynamicAgg && f instanceof JetRptFlyFormula ){
			if( !flyFormulas.contains( ((JetRptFlyFormula)f).getQualifyDisplayName()) ){
				flyFormulas.add( ((JetRptFlyFormula)f).getQualifiedDisplayName() );
			}
		}

		return bRefMeasuresOrDynamicAgg;
	}

	/**
	 * Returns four vectors: plain formulas, formulas that lead to dynamic items, dynamic summary
	 * formulas and dynamic AggDescs. Returns null when neither of the last two is found. The
	 * starting formula's own dynamic AggDescs are collected, but the formula itself goes into no
	 * list.
	 */
	private Vector collectDynamicSummaryRefs(String mappingName, ContainerInfo containerInfo, QueryInfo queryInfo, boolean isBL){

		// get   formulaObject
		Object o = getResourceEntity(containerInfo, queryInfo, mappingName, isBL);

		if( !(o instanceof JetUFormula) ){
			return null;
		}

        JetUFormula f = (JetUFormula)o;
		// A formula that is itself a dynamic summary yields null rather than a result.
		if( jet.rptservice.util.ReportTools.isUseDynamicSummary(f) ){
			return null; // itself is dynamicSummary
		}


		Vector refNormalFormulas = new Vector(); 
		Vector refRefDynamicSumFmlsOrDynamicAggDescFmls = new Vector(); 
		Vector refDyanmicSummaries = new Vector();
		Vector refDynamicAggDescs = new Vector();

		{ // dynamic Aggregation.

			Vector vecRefAggregations = f.formulainfo.refAggregation;
			for( Aggregation sumfunc: (Vector<Aggregation>)vecRefAggregations ){
				AggDesc aggDesc = sumfunc.getAggDesc();
				if( aggDesc.isDynamicSummary() ){
					refDynamicAggDescs.add(aggDesc);
				}
			}
		}
		// recursive
		{
			Vector v = f.getRefFormuFld();

			for(int i=0; i<v.size(); i++)
			{
				String fName = (String)v.get(i);

				Object o1 = getResourceEntity(containerInfo, queryInfo, fName,  isBL);

				if( o1 instanceof JetUFormula )
				{
					collectDynamicSummaryRefsRecursive(containerInfo, queryInfo, isBL,  (JetUFormula)o1 , refNormalFormulas, refRefDynamicSumFmlsOrDynamicAggDescFmls, refDyanmicSummaries, refDynamicAggDescs);
				}
			}
		}

		if( refDyanmicSummaries.size() <= 0 && refDynamicAggDescs.size() <= 0 ){
			return null;
		}
		else{
			Vector ret = new Vector();
			ret.add(refNormalFormulas);
			ret.add(refRefDynamicSumFmlsOrDynamicAggDescFmls);
			ret.add(refDyanmicSummaries);
			ret.add(refDynamicAggDescs);
			return ret;
		}
	}

	/**
	 * The first list collects plain formulas that have no references and no dynamic aggregation.
	 * The second list collects formulas that reach a dynamic summary or dynamic aggregation, each
	 * added after its references. A formula whose references are all plain lands in neither list.
	 */
	private boolean collectDynamicSummaryRefsRecursive(ContainerInfo containerInfo, QueryInfo queryInfo, boolean isBL,   JetUFormula f,
			Vector refNormalFormulas, Vector refRefDynamicSumFmlsOrDynamicAggDescFmls, Vector refDyanmicSummaries, Vector refDynamicAggDescs)
	{
		// A dynamic summary formula ends the walk; its own references are not visited.
		if( jet.rptservice.util.ReportTools.isUseDynamicSummary(f) )
		{
			refDyanmicSummaries.add(f);
			return true ;
		}
		else
		{
			boolean bfIsUseDymSumOrDynamicAgg = false;  //  true if the formula itself or a referenced one uses any DynamicSummary or DynamicAggregation
			{ // dynamic Aggregation.

				Vector vecRefAggregations = f.formulainfo.refAggregation;
				for( Aggregation sumfunc: (Vector<Aggregation>)vecRefAggregations ){
					AggDesc aggDesc = sumfunc.getAggDesc();
					if( aggDesc.isDynamicSummary() ){
						refDynamicAggDescs.add(aggDesc);
						if( !bfIsUseDymSumOrDynamicAgg ){
							bfIsUseDymSumOrDynamicAgg = true;
						}
					}
				}
			}
			Vector v = f.getRefFormuFld();
			if( v.size() == 0 && !bfIsUseDymSumOrDynamicAgg )
			{ // a normal formula
				refNormalFormulas.add(f);
				return false;
			}
			else
			{  // recursive
				for(int i=0; i<v.size(); i++)
				{
					String fName = (String)v.get(i);

					Object o = getResourceEntity(containerInfo, queryInfo, fName,  isBL);
					if( o instanceof JetUFormula )
					{
						bfIsUseDymSumOrDynamicAgg |= collectDynamicSummaryRefsRecursive(containerInfo, queryInfo, isBL,  (JetUFormula)o , refNormalFormulas, refRefDynamicSumFmlsOrDynamicAggDescFmls, refDyanmicSummaries, refDynamicAggDescs) ;
					}
				}
				if( bfIsUseDymSumOrDynamicAgg ){
					refRefDynamicSumFmlsOrDynamicAggDescFmls.add(f) ;
				}
				return bfIsUseDymSumOrDynamicAgg ;
			}
		}
	}

	/**
	 *  on-screen filter controls cached per data container instance name.
	 */
	protected Hashtable<String, List<OnScreenFilter>>  htDcToOnScreenFilters= null;

	private List<OnScreenFilter>  allOnScreenFilters = null;
	
	protected OSFWithDcManager osfWithDcManager = null;
	
	protected DataChannelManager dataChannelManager = null;

	private final String  onScreenFilterLogPrefix = "[OnScreenFilter]";

	/**
	 * Nulling both caches makes the next getOnScreenFilter or getAllOnScreenFilters call rebuild
	 * them from the report.
	 */
	protected synchronized void clearhtDcToOnScreenFilters(){
		htDcToOnScreenFilters = null;
		allOnScreenFilters = null;

		if(JRLog.isTrace(6)){
			JRLog.trace(6, onScreenFilterLogPrefix+" clearhtDcToOnScreenFilters()");
		}
	}
	
	
	/**
	 * Acts only once a manager exists. A new manager is built from the current filter map,
	 * possibly null, and passed to the channel manager before it replaces the old one.
	 */
	protected synchronized void closeAllUnusedDataChannels(){
		if( osfWithDcManager != null ){
			OSFWithDcManager newosfWithDcManager = new OSFWithDcManager(rptEngineEnv.getUniverse(), rptReport, htDcToOnScreenFilters);
			if( dataChannelManager != null ){
				dataChannelManager.closeAllUnusedDataChannels(newosfWithDcManager);
			}
			osfWithDcManager = newosfWithDcManager;
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, onScreenFilterLogPrefix+" closeAllUnusedDataChannels()");
		}
	}

	/**
	 * Maps data container instance name to the on-screen filters applied to it. A filter applied
	 * to several containers appears in each of their lists. The trace text is built even when
	 * tracing is off.
	 */
	private void initOnScreenFilterCache(){
		htDcToOnScreenFilters = new Hashtable();
		OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();

		List<OnScreenFilter>  osfs = this.getAllOnScreenFilters();
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<osfs.size(); i++ ){
			OnScreenFilter osf = osfs.get(i);
			JetRptObject o = (JetRptObject)osf;

			sb.append(o.getInstName()+" : ");

			List<IDataContainer> dcs = osfLogic.getOnScreenFilterAppliedTo(rptEngineEnv.getUniverse(), osf, rptReport, true);

			for(IDataContainer dc : dcs ){
				String dcName = dc.getInstName();
				sb.append( dcName+"; " );

				List<OnScreenFilter> controls = htDcToOnScreenFilters.get(dcName);
				if( controls == null ){
					controls = new Vector();
					htDcToOnScreenFilters.put(dcName, controls);
				}
				controls.add(osf);
			}
			sb.append("\r\n");
		}

		if(JRLog.isTrace(6)){
			JRLog.trace(6, onScreenFilterLogPrefix+" initOnScreenFilterCacheInfo()\r\n" + sb.toString() );
		}
	}


	public synchronized List<OnScreenFilter> getOnScreenFilter(String dcInstName) {
		if( htDcToOnScreenFilters == null ){
			initOnScreenFilterCache();
		}

		// Null for a container with no on-screen filter. getColumnNameInfos turns that into an
		// empty list.
		List<OnScreenFilter> ret = htDcToOnScreenFilters.get(dcInstName);

		if(JRLog.isTrace(6)){
			JRLog.trace(6, onScreenFilterLogPrefix+" getOnScreenFilter("+ dcInstName +") = " + ret);
		}

		return ret;
	}

	public synchronized List<OnScreenFilter> getAllOnScreenFilters(){
		if( allOnScreenFilters == null )
		{
			// The whole report tree is walked once. The result is reused until
			// clearhtDcToOnScreenFilters() runs.
			allOnScreenFilters = new Vector(0);
			TreeIterater iterater = new TreeIterater(rptReport, false);
			JetObject o;
			while ((o = (JetObject)iterater.next()) != null) {
				if(o instanceof OnScreenFilter){
					allOnScreenFilters.add((OnScreenFilter)o);
				}
			}
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, onScreenFilterLogPrefix+" getAllOnScreenFilters() = " + allOnScreenFilters);
		}
		return allOnScreenFilters;
	}

	/**
	 * get all FilterControl of report
	 * @return the on-screen filters of the report that are filter controls
	 */
	public synchronized List<JetRptFilterControl> getAllFilterControl(){
		List<OnScreenFilter>  allOnScreenFilters = getAllOnScreenFilters();
		List<JetRptFilterControl> ret = null;
		// getAllOnScreenFilters never returns null, so this always yields a list, which is empty
		// when no filter control exists.
		if( allOnScreenFilters != null ){
			ret = new Vector();
			for(OnScreenFilter osf : allOnScreenFilters){
				if( osf instanceof JetRptFilterControl ){
					ret.add((JetRptFilterControl)osf);
				}
			}
		}
		return ret;
	}

	private List<ColumnNameDataResourceTypeInfo> getColumnNameInfos(IDataContainer dataContainer) {
		String dcInstName = dataContainer.getInstName();
		List<ColumnNameDataResourceTypeInfo> ret = new Vector(0);

		List<OnScreenFilter> osfs = getOnScreenFilter(dcInstName);

		if( osfs == null ){
			return ret;
		}

		return OnScreenFilterTool.getColumnNameForOnScreenFilter(rptEngineEnv.getUniverse(), osfs, dataContainer);
	}

    /**
     * Merges the given sub-report parameter infos into a new SubRptParamInfo.
     * @param list the infos to merge
     * @return the merged info
     */
    public static SubRptParamInfo mergeSubRptParamInfos( List<SubRptParamInfo> list)
    {
        SubRptParamInfo ret = new SubRptParamInfo();

        // putAll maps let later infos overwrite earlier ones for the same key. Return values and
        // link parameters are concatenated, so duplicates are kept. An empty list gives an empty
        // SubRptParamInfo.
        for(SubRptParamInfo inf : list){

            ret.getParamToSubRpt().putAll(inf.getParamToSubRpt());

            /*处理 subRpt Mul-Parm 信息*/
            Enumeration e = inf.getSubRptAvlGrp().keys();
            while(e.hasMoreElements()){
                String subRptSetName = (String) e.nextElement();
                Object tmp= ret.getSubRptAvlGrp().get(subRptSetName);

                // The first info that names a subreport set supplies its group, auto and implicit
                // parameter entries. Later infos only add keys the existing group map lacks and
                // never replace values.
                if(tmp == null ){ // first need, so maybe lack of information!
                    ret.getSubRptAvlGrp().put(subRptSetName,  inf.getSubRptAvlGrp().get(subRptSetName));
                    ret.getSubRptParmLAuto().put(subRptSetName,  inf.getSubRptParmLAuto().get(subRptSetName));
                    ret.getSubRptImpParmVal().put(subRptSetName,  inf.getSubRptImpParmVal().get(subRptSetName));
                }
                else
                {
                    Map mField= (Map) tmp;
                    Object[] keys = inf.getSubRptAvlGrp().keySet().toArray(new Object[0]);
                    for(int i=0; i<keys.length; i++){
                        if( !mField.containsKey(keys[i]))
                        {
                            mField.put(keys[i], inf.getSubRptAvlGrp().get(keys[i]));
                        }
                    }
                }
            }

            /*处理 subRpt paramRelation 信息*/
            {
                ret.getSubRptParams().putAll(inf.getSubRptParams());
                ret.getSubRptReturnValues().addAll(inf.getSubRptReturnValues());
                ret.getSubRptLinkParams().addAll(inf.getSubRptLinkParams());
            }
        }

        return ret;
    }

	/**
	 * This method will cache the names of BLs that 
	 * a Data Container is directly using.
	 * 
	 * @param dcInstname
	 * @return  the direct business logic names of the data container
	 */
	public List<String> getDirectlyUsedBlNames(String dcInstname) {
		// Computed once per container name and cached; later calls return the same list instance,
		// so changes a caller makes to it show up in every later call.
		if (!dcUsedBlNames.containsKey(dcInstname)) {
			List<String> blNames = new Vector<String>();
			JetObject dc = rptReport.nameToObject(dcInstname);
			collectBlNames(dc, blNames);
			dcUsedBlNames.put(dcInstname, blNames);
		}

		return dcUsedBlNames.get(dcInstname);
	}

	/**
	 * Keeps the list free of null, empty and duplicate names while preserving first-seen order.
	 * The duplicate check is case-sensitive.
	 */
	private void addBlName(String blName, List<String> blNames) {
		//The blName may be "", we do not need such result
		if (blName != null && !blName.equals("")) {			
			if (!blNames.contains(blName)) {
				blNames.add(blName);
			}
		}
	}

	/**
	 * This is a recursive method to collect 
	 * all the BLs a JetObject has used, 
	 * either itself is a DC, or as a descendant of a DC.
	 * 
	 * @param o
	 * @param blNames
	 */
	private void collectBlNames(JetObject o, List<String> blNames) {
		{
			// [1] If the object property changes by one BL, then record the BL name
			Hashtable props = o.getProperties();
			Enumeration e1 = props.keys();
			while (e1.hasMoreElements()) {
				JetProperty prop = (JetProperty) props.get(e1.nextElement());
				if (prop.isChangeByBL()) {
					// BL names from changed properties are uppercased, while columnable properties
					// below add their toString() unchanged.
					String blChangeBy = prop.getChangeByBLName().toUpperCase();
					addBlName(blChangeBy, blNames);
				}
				else if (prop instanceof JetBLColumnable) {
					String name = prop.toString();
					addBlName(name, blNames);
				}
			}
		}

		// If the container is a chart

		if (o instanceof JetRptChartPlatform) {
			JetRptChartPlatform chart = (JetRptChartPlatform) o;
			chart.isBVData.get();
			ChartDefinition def = chart.getChartDefinition();
			String seriesName = def.getSeries();
			String categoryName = def.getCategory();
			String[] field = def.getIndexedFieldNames();

			// Empty names are skipped by addBlName
			addBlName(seriesName, blNames);
			addBlName(categoryName, blNames);

			for (String showValues : field) {
				addBlName(showValues, blNames);
			}

			String motionName = def.getMotionField();
			addBlName(motionName, blNames);
		}

		// [3] Collect from the children, except those that are containers on their own
		if (o instanceof JetContainable) {
			List l = ((JetContainable) o).getChildren();
			Iterator itr = l.iterator();
			while (itr.hasNext()) {
				Object child = itr.next();

				ObjectLogicFactory.getDataContainerLogic();

				// Children that are data containers themselves (sections, tables, charts,
				// tabulars, bodies, crosstabs, maps, multi-value containers) are not descended
				// into, so their BLs stay out of this container's list and belong to their own.
				// Children that are not JetObjects are ignored.
				if (!(child instanceof JetRptSectionObject) 
						&& !(child instanceof JetRptNewTable) 
						&& !(child instanceof JetRptChartPlatform) 
						&& !(child instanceof JetRptTabular) 
						&& !(child instanceof JetRptReportBody) 
						&& !(child instanceof JetRptCTCrossTab) 
						&& !(child instanceof JetRptMap) 
						&& !(child instanceof JetRptMultiValueContainer)) {

					if (child instanceof JetObject) {
						collectBlNames((JetObject) child, blNames);
					}
				}
			}
		}
	}

	/**
	 * To test whether the ReportSummary is being referenced in the 
	 * current column.
	 * 
	 * @param blNode
	 * @param universe
	 * @param containerInfo
	 * @param queryInfo
	 * @return
	 */
	private boolean isSummaryReferenced(MeasureInfo blNode, JetUUniverse universe, ContainerInfo containerInfo, QueryInfo queryInfo) {
		// The mapping name is uppercased before the resource lookup.
		String name = blNode.getRefMappingName().toUpperCase();

		Object entity = getResourceEntity(containerInfo, queryInfo, name, false);
		if (entity instanceof JetUFormula) {
			JetRptFormula fml = ((JetUFormula) entity).createNewJetRptFmlInstance();
			Scope scope = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo);

			if (ReportTools.isSummaryRefernced(fml, scope)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Determine if we need the aggregation push down
	 * 
	 * @param sourceDesc
	 * @param urs
	 * @param container
	 * @return
	 */
	private boolean needsAggPushDown(SourceDesc sourceDesc, JetUResourceEntity urs, IDataContainer container) {
		boolean bPushDownAggMappName = false;
		// A crosstab never gets aggregation push-down, whatever the source flags say.
		if (container instanceof JetRptCTCrossTab) {
			return bPushDownAggMappName;
		}
		// Checks run in priority order. An on-screen filter or forced field always pushes down. A
		// field taken directly from the template pushes down unless it sits under a suppressed
		// detail panel, where only a global formula still does. Every other source stays false.
		if (sourceDesc.isComeFromOnScreenFilter() || sourceDesc.isForceAggPushDownFld()) {
			bPushDownAggMappName = true;
		} else if (sourceDesc.isDirectFromTemplate()) {
			bPushDownAggMappName = true;
			if (sourceDesc.isUnderDetailPanelSupressedTrue()) {
				bPushDownAggMappName = false;

				// A global formula still needs the aggregation pushed down
				if (urs instanceof JetUFormula) {
					JetUFormula fml = (JetUFormula) urs;
					if (fml.getFormulaInfo().isGlobal) {
						bPushDownAggMappName = true;
					}
				}
			}
		}

		return bPushDownAggMappName;
	}

	/**
	 * Copies the report-level template data into the view center, the engine environment and this
	 * initializer's own fields. The container tree is built before browse filters, sorts and the
	 * other per-report settings are applied.
	 */
	protected void createRptTemplateInfo(ReportFullInfo reportFullInfo) throws JRScheduleException {
		// These are only used for report execution  time tracing
		long start = 0;
		// The start time is taken only when level-5 tracing is on, so the timing costs nothing
		// otherwise.
		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + "  createRptTemplateInfo(...) for ReportFullInfo, begin... ");
		}

		ReportDirectInfo reportDirectInfo = reportFullInfo.getReportDirectInfo();
		DataConatinerStructureNode dcStruRootNode = reportFullInfo.getDCStructureRootNode();

		// default infor to rpt view center
		Hashtable<String, Hashtable<String, ParamDesc>> htReportParams = reportFullInfo.getReportParameters();
		if (htReportParams != null) {
			// Each per-data-source table is cloned so that the view center's map and tables are
			// separate from reportFullInfo's. Hashtable.clone is shallow, so the ParamDesc values
			// are still shared.
			Hashtable<String, Hashtable<String, ParamDesc>> htReportParams_new = new Hashtable<String, Hashtable<String, ParamDesc>>();
			Iterator<String> it = htReportParams.keySet().iterator();
			while (it.hasNext()) {
				String dsName = it.next();
				Hashtable<String, ParamDesc> val = htReportParams.get(dsName);
				htReportParams_new.put(dsName, (Hashtable<String, ParamDesc>) val.clone());
			}
			rptViewCenter.setReportParameters(htReportParams_new);
		}

		// Create container info tree
		createContainerInfoTree(null, dcStruRootNode, reportFullInfo);

		// BrowseFilter
		Hashtable<String, IBooleanExpression> htBrowseFilter = reportDirectInfo.getBrowseFilter();
		if (htBrowseFilter != null && !htBrowseFilter.isEmpty()) {
			Iterator<String> it = htBrowseFilter.keySet().iterator();
			while (it.hasNext()) {
				String dcName = it.next();
				IBooleanExpression filter = htBrowseFilter.get(dcName);
				rptEngineEnv.setBrowseFilter(dcName, filter);
			}
		}

		// BrowseSort		
		Hashtable<String, JetRptSortContainer> htBrowseSort = reportDirectInfo.getBrowsSortContainer();
		if (htBrowseSort != null && !htBrowseSort.isEmpty()) {
			Iterator<String> it = htBrowseSort.keySet().iterator();
			while (it.hasNext()) {
				String dcName = it.next();
				JetRptSortContainer sort = htBrowseSort.get(dcName);
				rptEngineEnv.setBrowsSortContainer(dcName, sort);
			}
		}

		// LinkObject
		Vector<String> vecLinkObject = reportDirectInfo.getLinkObjects();
		if (vecLinkObject != null && !vecLinkObject.isEmpty()) {
			// Appends rather than replaces, so names already in the vector are kept and running
			// this again adds duplicates.
			this.vecLinkObjects.addAll(vecLinkObject);
		}

		// OnScreenFilters
		Hashtable<String, List<OnScreenFilter>> htDcToOnScreenFilters = reportFullInfo.getHtDcToOnScreenFilters();
		if (htDcToOnScreenFilters != null) {
			// Shallow clone: the map is separate, but the filter lists inside it are shared with
			// reportFullInfo.
			this.htDcToOnScreenFilters = (Hashtable<String, List<OnScreenFilter>>) htDcToOnScreenFilters.clone();
		}

		// HasSpecPathDCDirectInfoList
		IntVector vecHasSpecPath = reportDirectInfo.getVecHasSpecPath();
		if (vecHasSpecPath != null && !vecHasSpecPath.isEmpty()) {
			indexVector.addElements(vecHasSpecPath, true);
		}

		// runtimeColMapPool
		RuntimeColMapPool runtimeColMapPool = reportFullInfo.getRuntimeColMapPool();
		// When reportFullInfo has no pool, the initializer keeps its current pool, which starts
		// out empty.
		if (runtimeColMapPool != null) {
			this.runtimeColMapPool = (RuntimeColMapPool) runtimeColMapPool.clone();
		}

		// suppress object cf info
		Hashtable<String, Boolean> cfObjectToSupresss = reportDirectInfo.getcfObjectToSupresss();
		if (cfObjectToSupresss != null) {
			applyConditionalFormatSuppression(cfObjectToSupresss);
		}

		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			JRLog.trace(5, name() + "  createRptTemplateInfo(...) for ReportFullInfo end. [ELAPSED]: " + new Long(curTime - start).toString()
					+ " ms.");
		}

	}

	/**
	 * Create container info tree.
	 * DataConatinerStructureNode is one node in a tree, so this method is recursively called to construct the tree.
	 * 
	 * @param parentContainer
	 * @param dcStructureNode
	 * @param reportFullInfo
	 * @throws JRScheduleException
	 */
	private void createContainerInfoTree(IDataContainer parentContainer, DataConatinerStructureNode dcStructureNode,
			ReportFullInfo reportFullInfo) throws JRScheduleException {
		String dcInstName = dcStructureNode.getDataContainerInstName();
		// [1] Get Container Obj and FullInfo
		IDataContainer container = (IDataContainer) (rptReport).nameToObject(dcInstName);
		DataContainerFullInfo containerFullInfo = reportFullInfo.getContainerFullInfo(dcInstName);
		// [2] Combin container full info and container direct info
		ReportDirectInfo reportDirectInfo = reportFullInfo.getReportDirectInfo();
		DataContainerDirectInfo containerDirectInfo = InfoTools.getCombinContainerDirectInfo(dcInstName, reportFullInfo, reportDirectInfo);
		// [3] Build container ContainerInfo
		buildContainerTemplateInfo(parentContainer, container, containerDirectInfo, containerFullInfo);
		// [4] Process children container
		DataConatinerStructureNode[] dcChildrenNode = dcStructureNode.getChildren();
		for (int i = 0; i < dcChildrenNode.length; i++) {
			// Recursion depth follows the depth of the container structure; the root is entered
			// with a null parent.
			createContainerInfoTree(container, dcChildrenNode[i], reportFullInfo);
		}
	}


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

    /**
     * Resolves the formulas behind conditional formatting for each named object. Each value says
     * whether that object sits under a detail panel whose suppression is true, and it is passed on
     * to every SourceDesc built for that object.
     */
    private void applyConditionalFormatSuppression(Hashtable<String, Boolean> cfObjectToSupresss) throws JRScheduleException {
        Enumeration e = cfObjectToSupresss.keys();
        while (e.hasMoreElements()) {
            String objectName = (String) e.nextElement();
            boolean bDetailPanel_SuppressedTrue = cfObjectToSupresss.get(objectName);
            // get Jet object.
            ConditionalFormatable object = (ConditionalFormatable) rptReport.nameToObject(objectName);
            // get data container.
            IDataContainer container = null;
            if (object instanceof IDataContainer) {
                container = (IDataContainer) object;
            } else {
                container = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) object, true);
            }
            if (container != null) {
                // Objects with no fit data container are skipped silently. Nothing is resolved for
                // them and no error is raised.
                IDataContainer fitContainer = getfitDataContainerNode(container, false);
                if (fitContainer != null) {
                    String dcInstName = fitContainer.getInstName();
                    ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(dcInstName);
                    MappingNamesourceDesc sourceDesc = null;
                    HashMap nameIdx = object.getIndecialMapForCF();
                    Iterator iterator = nameIdx.entrySet().iterator();
                    while (iterator.hasNext()) {
                        try {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            String propertyName = (String) entry.getKey();
                            JetProperty prop = object.getPropertyByCFControlName(propertyName);
                            // data starts as the object's own container info. It only changes for
                            // type 0 controls on a data container, and it is used only for the
                            // ctFldToFml bookkeeping below. resolveMappingFld still receives
                            // containerInfo.
                            ContainerInfo data = containerInfo;
                            if (object instanceof IDataContainer) {
                                int type = ReportTools.getDataContainerLogic((IDataContainer) object).getDataControlType((JetRptObject) object, propertyName);
                                // Type 0 controls of a data container are recorded against the fit
                                // container of its enclosing parent, not against the container
                                // itself.
                                if (type == 0) {
                                    IDataContainer parent = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) object, true);
                                    IDataContainer fitParentDC = getfitDataContainerNode(parent, false);
                                    if (fitParentDC != null)
                                        data = getReportViewCenter().getContainerInfo(fitParentDC.getInstName());
                                }
                            }
                            String formulaName = null;
                            if (prop.isChagneByFmtt()) {
                                formulaName = prop.getChangeByFmtt();
                                SourceDesc sd = new SourceDesc(true, bDetailPanel_SuppressedTrue);
                                String runtimeColName = resolveMappingFld((JetObject) object, formulaName, containerInfo, containerInfo.getDataResourceType() == 2, prop.getName(), sd, containerInfo.getParseMappingFlds());
                                // A null runtime name leaves the property's runtime column name
                                // unchanged.
                                if (runtimeColName != null) {
                                    setRuntimeColumnName(prop, runtimeColName);
                                }
                                // Crosstab aggregate and header fields record every formula that
                                // drives them, keyed by instance name. The vector is created on
                                // first use and holds each formula once.
                                if (object instanceof JetRptCTAggField || object instanceof JetRptCTHdDBField) {
                                    Vector fmls = data.ctFldToFml.get(((JetObject) object).getInstName());
                                    if (fmls == null) {
                                        fmls = new Vector();
                                        data.ctFldToFml.put(((JetObject) object).getInstName(), fmls);
                                    }
                                    if (!fmls.contains(prop.getChangeByFmtt())) fmls.add(prop.getChangeByFmtt());
                                }
                            }
                        } catch (UserException ue) {
                            throw new JRScheduleException(225006, new String[]{" DataContainer [" + container.getInstName() + "]"}, ue);
                        }
                    }
                }
            }
        }
    }

    public List<IDataContainer> getOnScreenFilterAppliedTo(OnScreenFilter osf) {
        OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();
        return osfLogic.getOnScreenFilterAppliedTo(rptEngineEnv.getUniverse(), osf, rptReport, true);
    }

    private IDataContainer findFitDataContainer(JetObject object) {
        IDataContainer container = null;
        if (object instanceof IDataContainer) {
            container = (IDataContainer) object;
        } else {
            container = ObjectLogicFactory.getDataContainerLogic().getDataContainer(object, true);
        }
        return getfitDataContainerNode(container, false);
    }

    protected ContainerInfo findFitContainerInfo(JetObject object) {
        ContainerInfo ret = null;
        IDataContainer fitContainer = findFitDataContainer(object);
        if (fitContainer != null) {
            ret = rptViewCenter.getContainerInfo(fitContainer.getInstName());
        }
        return ret;
    }

    /**
     * Resolves the runtime column of every sort in the container and records sorts on parameters
     * in containerInfo.groupParams.
     */
    protected void dealWithSortContainer(ContainerInfo containerInfo, JetRptSortContainer sortContainer) throws JRScheduleException {
        // Deal with mappingNames for sortContainer itself.
        IDataContainer container = containerInfo.getContainer();
        // The trace guard keeps the message string from being built unless trace level 5 is
        // enabled.
        if (JRLog.isTrace(5)) {
            String rptname = name();
            JRLog.trace(5, rptname + " JEngineInitializer.dealWithSortContainer(...): deal with mappingNames for sortContainer begin. container = " + EngineTools.printContainerInfor(container) + " sorttype is: " + sortContainer.getSortType() + ", sortContainer: " + sortContainer);
        }
        Vector rptSorts = sortContainer.getChildren();
        JetRptSort rSort = null;
        String name = null;
        int rSize = rptSorts.size();
        JetUResourceEntity urs = null;
        String runtimeColName = null;
        JetObject gp = null;
        boolean bDetailPanel_SuppressedTrue = containerInfo.isUnderDetailPanelSupressedTrue();

        try {
            for (int i = 0; i < rSize; i++) {
                rSort = (JetRptSort) rptSorts.elementAt(i);
                // A sort tied to a group is resolved in the context of that group object.
                // Otherwise gp is null.
                gp = (rSort.getGroupInstName() == null) ? null : rptReport.nameToObject(rSort.getGroupInstName());
                name = rSort.getColumn();
                // Business-layer names are resolved in one of two ways. With a group, the name
                // itself is resolved with the business-layer flag set. Without a group, the node
                // is looked up by its qualified display name, and the mapping name it refers to is
                // resolved instead.
                if (rSort.isBLColumnName()) {
                    if (gp != null) {
                        runtimeColName = resolveMappingFld(gp, name, containerInfo, true, null,
                                new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
                    } else {
                        BLNode blNode = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo).getBLNodeByQualifiedDisplayName(name);
                        runtimeColName = resolveMappingFld(null, ((DataElementInfo) blNode).getRefMappingName(), containerInfo, false, null,
                                new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
                    }
                } else {
                    runtimeColName = resolveMappingFld(gp, name, containerInfo, false, null,
                            new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
                }
                // Set the runtime column name for sorts in upper case.
                rSort.setRuntimeColumnName(runtimeColName == null ? null : runtimeColName.toUpperCase());
                Object entity = getResourceEntity(containerInfo, null, name, false);
                // Reset on every pass, so that an entity from the previous sort cannot be counted
                // again.
                urs = null;
                if (entity instanceof JetUResourceEntity) {
                    urs = (JetUResourceEntity) entity;
                }
                // One entry is added per parameter sort, so a parameter that is sorted twice
                // appears twice.
                if (urs != null && urs instanceof JetUParameter) {
                    containerInfo.groupParams.addElement(name);
                }

                if (JRLog.isTrace(5)) {
                    String rptname = name();
                    JRLog.trace(5, rptname + " JEngineInitializer.dealWithSortContainer(...): i = " + i + ", runtime column for Sorts: " + runtimeColName);
                }
            }
        } catch (UserException e) {
            throw new JRScheduleException(225022, new String[]{container.getInstName()}, e);
        }

        if (JRLog.isTrace(5)) {
            String rptname = name();
            JRLog.trace(5, rptname + " JEngineInitializer.dealWithSortContainer(...): deal with mappingNames for sortContainer end. container = " + EngineTools.printContainerInfor(container) + " sorttype is: " + sortContainer.getSortType() + ", sortContainer: " + sortContainer);
        }
    }
}
