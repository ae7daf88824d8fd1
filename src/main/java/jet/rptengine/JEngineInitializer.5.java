package jet.rptengine;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.datastream.RecordLocation;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubReport;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.util.IntVector;
import jet.util.ScheduleTools;

/**
 * Builds the runtime tree of data containers in the report view center and prepares each container
 * for the run. isStopping is volatile, so a stop request from another thread is seen at the next
 * stop check.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation {

    protected JetRptReport rptReport;
    protected Vector<JetRptSubReport> vecSubReports = new Vector<>();
    private Vector<String> pendingStrings = new Vector<>();
    protected Hashtable<String, RptRuntimeDataSourceInfo> htJavaFormulaClassesInfo = new Hashtable<>();
    protected Hashtable<String, String> paramInSubSec = new Hashtable<>();
    protected ReportViewCenter rptViewCenter;

    protected ReportEngineEnvImpl rptEngineEnv = null;

    protected RuntimeColMapPool runtimeColMapPool = new RuntimeColMapPool();

    protected Hashtable<String, LinkInfo> htLinkObjectLinkInfos = new Hashtable<>();
    protected Vector<String> vecLinkObjects = new Vector<>();

    protected volatile boolean isStopping = false;

    private IntVector indexVector = new IntVector();

    Hashtable htFldSummaryInfo = new Hashtable();

    Hashtable htChartSummaryInfo = new Hashtable();

    private Hashtable chartGroupPanels = new Hashtable();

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
                this.initDataSource(containerInfo);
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
}
