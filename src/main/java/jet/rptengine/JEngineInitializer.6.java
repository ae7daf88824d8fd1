package jet.rptengine;

import com.mirevo.util.JRLog;
import java.security.acl.NotOwnerException;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.controls.JetObject;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.SecurityEntryException;
import jet.util.RLSTools;
import jet.util.StringTools;

public class JEngineInitializer implements EngineInitializer, RecordLocation {

    protected JetRptReport rptReport;
    protected Vector<JetRptSubReport> vecSubReports = new Vector<JetRptSubReport>();
    protected Hashtable<String, RptRuntimeDataSourceInfo> htJavaFormulaClassesInfo = new Hashtable<String, RptRuntimeDataSourceInfo>();// java formula classes cached per data source name.
    protected Hashtable<String, String> paramInSubSec = new Hashtable<String, String>();// key: parameter. value: data source name of the sub report.
    static SecurityData secData;
    protected SecurityContext secCxt = null;
    protected ReportViewCenter rptViewCenter;

    protected ReportEngineEnvImpl rptEngineEnv = null;

    protected volatile boolean isStopping = false;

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
            } catch (NotOwnerException noe) {
                aclException = noe;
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
                    } catch (NotOwnerException e) {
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
        String[] names = (subRptInstNames == null) ? null : ((String[]) ((String[]) subRptInstNames.toArray(new String[0])));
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
}
