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
        
        return (LinkInfo)htLinkObjectLinkInfos.get(key);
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
                
                LinkInfo linkInfo = (LinkInfo)htLinkObjectLinkInfos.get(key);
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
            ContainerInfo containerInfo = (ContainerInfo)rptViewCenter.getContainerInfo(fitContainer.getInstName());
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
            ContainerInfo containerInfo = (ContainerInfo)rptViewCenter.getContainerInfo(fitContainer.getInstName());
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
            ContainerInfo containerInfo = (ContainerInfo)rptViewCenter.getContainerInfo(fitContainer.getInstName());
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
}
