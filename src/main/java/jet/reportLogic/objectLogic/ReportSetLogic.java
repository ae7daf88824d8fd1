/*
 * Declares operations on a report set as a whole: creating report sets, reports and data sets,
 * adding and removing them, collecting data containers and parameters, importing reports from
 * other files, and handling NLS resource conflicts between files. Like ReportLogic, it keeps no
 * state of its own; the sets, reports and universes it works on arrive as arguments. Two flows
 * span more than one call. First, getNLSConflictContents builds a Locale-keyed map that
 * overwriteConflictNLS then consumes. Second, the list-returning importReports overloads enumerate
 * importable reports, while the void overload imports a single one.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.ResourceStore;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.image.ImageProvider;

public interface ReportSetLogic {

    /**
     * The create methods take no report set. addReport and addDataSet each take the set that the
     * new object should join.
     */
    public JetRptReportSet createReportSet();

    public JetRptReportSet createSelfContainReportSet(JetUUniverse dataSource);

    public JetRptReport createReport();

    public JetRptReport addReport(JetRptReportSet from, JetRptReport rptreport, ResourceStore rs);

    public JetRptReport removeReport(JetRptReportSet from, JetRptReport rptreport);

    public JetRptReportSet removeReportSet(JetRptReportSet set);

    /**
     * createQueryDataSet and createOnDemandDataSet share one parameter list (name, datasource,
     * query, userName, int type). createHDSDataSet takes a definition string in place of the query
     * and user.
     */
    public JetRptDataSet createQueryDataSet(String name, String datasource, String query, String userName, int type);

    public JetRptDataSet addDataSet(JetRptReportSet rptreportSet, JetRptDataSet dataset);

    /**
     * removeDataSet takes only the data set, whereas addDataSet also needs the target report set.
     */
    public JetRptDataSet removeDataSet(JetRptDataSet dataset);

    public JetRptDataSet createHDSDataSet(String name, String definition, String datasource);

    public JetRptDataSet createOnDemandDataSet(String name, String datasource, String query, String userName, int type);

    public List<String> getMappingNames(List<JetRptReport> rptsels);

    /**
     * The four overloads combine two optional inputs: a Vector of IDataContainer subclasses to
     * keep, and the istraversable flag. The shortest overload takes the report alone.
     */
    public Vector<IDataContainer> getDataContainers(JetRptReport rpt);

    public Vector<IDataContainer> getDataContainers(JetRptReport rpt, boolean istraversable);

    public Vector<IDataContainer> getDataContainers(JetRptReport rpt, Vector<Class<? extends IDataContainer>> containerClazzes);

    public Vector<IDataContainer> getDataContainers(JetRptReport rpt, Vector<Class<? extends IDataContainer>> containerClazzes, boolean istraversable);

    public JetRptReportSet shrinkReportSet(JetRptReportSet set, Vector<String> deletableDataSetNames);

    /**
     * getSortParameters returns parameter names. getSortParameterDescs returns ParamDesc objects
     * and additionally takes a usedParamDesc map.
     */
    public List<String> getSortParameters(JetUUniverse dataSource, JetRptReportSet jrrs, List<String> reportNames, boolean hasPromote);

    public List<ParamDesc> getSortParameterDescs(JetUUniverse dataSource, JetRptReportSet jrrs, List<String> reportNames, boolean hasPromote, Map<String, ParamDesc> usedParamDesc);

    /**
     * Because the return type is void, the four declared checked exceptions are the only result a
     * caller receives from a failed check.
     */
    public void validationCheck(JetUUniverse dataSource, JetRptReportSet rpts) throws InvalidEntityException, CannotFindQuery, JCannotFoundDatasourceException, JRException;

    public Hashtable<String, ParamDesc> getUsedParameters(JetUUniverse UD, JetRptReportSet rptreportSet, boolean hasPromote);

    public List<String> getParameters(JetUUniverse UD, JetRptReportSet rptreportSet, List<String> paramNames);

    /**
     * 列出跨文件链接中，可以导入的报表
     * 包括：链接的jfr以及子报表中存在交叉引用的jfr（递归）
     */
    public List<JetRptReport> importReports(JetRptReportSet rs, String[] otherfiles, JetRptReportSet imported, int recurtype, ResourceStore rs1);

    /** 获得替换报表组件时数据集在目标文件中与在替换文件中冲突而需要显示Resource的内容 */
    public Map<Locale, Map<String, String[]>[]> getNLSConflictContents(JetRptReportSet currentrs, String[] replacingjfr, JetRptReportSet conflictrs, boolean dobackup);

    /**
     * Takes the same Map<Locale, Map<String, String[]>[]> shape that getNLSConflictContents
     * returns, together with a DiskStore passed as from and a report set passed as to.
     */
    public void overwriteConflictNLS(DiskStore from, JetRptReportSet to, Map<Locale, Map<String, String[]>[]> contentresults);

    /**
     * 列出跨文件链接中，可以导入的报表
     * 包括：链接的jfr以及子报表中存在交叉引用的jfr（递归）
     */
    public List<JetRptReport> importReports(JetRptReportSet rs, String[] otherfiles, JetRptReportSet imported, int recurtype, Map<IDataContainer, JetRptDataSet> refResultMapping, ResourceStore rs1);

    /**
     * 导入文件
     */
    public void importReports(JetRptReportSet rs, JetRptReport jfrinfo, JetRptReportSet source, int recurtype, Map<IDataContainer, JetRptDataSet> refResultMapping, ResourceStore rs1);

    public List<JetRptReport> getBurstingReports(JetRptReportSet set);

    public Hashtable getUnmatchedChartBindDataContainerList(JetUUniverse universe, JetRptReportSet jetrptreportset);

    public boolean isPortletReportSet(JetRptReportSet rptreportSet);

    /**
     * canInsertNewReport looks only at the set. canInsertReport also takes the specific report
     * being considered.
     */
    public boolean canInsertNewReport(JetRptReportSet rptreportSet);

    public boolean canInsertReport(JetRptReportSet rptreportSet, JetRptReport rptreport);

    /**
     * 图片内嵌模式
     */
    public void setImageEmbeded(JetRptReportSet rptreportSet, ImageProvider imageProvider);

    /**
     * 通过存储器创建一个空白的报表集
     */
    public JetRptReportSet createBlankReportSet(ResourceStore rs);

    /**
     * 得到查询所使用的其它资源名
     */
    public Map<QueryInfo, List<String>> getOtherQueryUsedResouceNames(JetUUniverse UD, JetObject jetobject, boolean usereference);

    /**
     * 得到与查询相关的其它资源
     */
    public Map<QueryInfo, ObjectResourceInfo> getUsedQueryResouces(JetUUniverse UD, JetObject jetobject, boolean usereference);

    public List<String> getUserDefinedParamOrder(JetRptReportSet rptreportSet, JetUUniverse UD);

}
