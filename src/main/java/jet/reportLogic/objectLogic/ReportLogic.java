/*
 * Declares report-level operations: switching and editing views, gathering parameters, fields,
 * forms, web controls and subreports, locating data containers and chart bindings, managing
 * bursting schemas, and answering security and portlet questions. The interface holds no report
 * state of its own. Most methods receive the report they work on, either as the concrete
 * JetRptReport or as the IReport abstraction, and several also take a JetUUniverse. The
 * resource-backed calls getSubOrLinkReport and getFontNames take a MemoryStore. getFontNames is
 * the only method here that declares checked exceptions, so callers of it must handle resource
 * load and lookup failures.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;

import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * Apart from the three int constants, the interface has no fields, so nothing ties an
 * implementation to one report; the report in question arrives as an argument on each call.
 */
public interface ReportLogic {

    /**
     * Values 0, 1 and 2 are the accepted codes for the scope argument of the two-argument
     * getAllWebControlsInForm and getAllWebControlsNotInForm: all controls, those in the report
     * body, and those in the configuration section.
     */
    public static final int GETWEBCTRL_ALL = 0;
    public static final int GETWEBCTRL_INBODY = 1;
    public static final int GETWEBCTRL_INCFG = 2;

    /**
     * The view operations take the owning report explicitly. setCurrentView and getView identify a
     * view by its name, while addView and removeView take the view object itself and hand back a
     * JetRptView.
     */
    public void setCurrentView(JetRptReport rptreport, String viewname);

    public JetRptView getView(JetRptReport rptreport, String viewname);

    public JetRptView getCurrentView(JetRptReport rptreport);

    public JetRptView addView(JetRptReport rptreport, JetRptView view);

    public JetRptView removeView(JetRptReport rptreport, JetRptView view);

    /**
     * createView takes no report argument; attaching a new view to a report goes through addView.
     */
    public JetRptView createView();

    /**
     * 获得当前Report报表中所有数据集中的字段名
     *
     * @param rptreport: Report报表
     */
    public List<String> getMappingFields(JetRptReport rptreport);

    /**
     * 获得当前Ireport报表中所有数据集中的参数名
     *
     * @param UD:           Universe
     * @param Ireport:      Ireport报表
     * @param hasPromote:   是否包含设为不可见的参数
     * @param hasSubreport: 是否包含子报表
     */
    public Hashtable<String, ParamDesc> getParameters(JetUUniverse UD, IReport Ireport, boolean hasPromote, boolean hasSubreport);

    /**
     * 获得当前Report报表中所有数据集中的参数名
     *
     * @param UD:         Universe
     * @param rptreport:  Report报表
     * @param hasPromote: 是否包含设为不可见的参数
     */
    public Hashtable<String, ParamDesc> getQueryParameters(JetUUniverse UD, JetRptReport rptreport, boolean hasPromote);

    /**
     * 获得Ireport中使用过的数据集名称
     *
     * @param Ireport: Ireport报表
     */
    public List getUsedDataSet(JetRptReport Ireport);

    /**
     * 获得Ireport中所有的子报表
     *
     * @param Ireport: Ireport报表
     */
    public List<JetRptSubReport> getAllSubReport(IReport Ireport);

    /**
     * 递归的获得Ireport报表中所有的DBField
     *
     * @param Ireport: Ireport报表
     */
    public List<JetRptDBField> getAllRptDBFields(IReport Ireport);

    /**
     * 获得Ireport报表中所有的form对象(包括子表单,和不包含子表单的表单在ReportBody和ReportHead中的冗余,但是不包括ReportFooter中的)
     *
     * @param Ireport: Ireport报表
     */
    public List<JetRptForm> getAllForms(IReport Ireport);

    /**
     * 获得Ireport中不包含在form的字段(包括字段占位符)
     *
     * @param Ireport: Ireport报表
     */
    public List<JetRptField> getAllRptFieldsNotInForm(IReport Ireport);

    /**
     * 获得节中form的所有jetObject对象(包括子表单和不包含子表单的jetObject在ReportBody和ReportHead中的冗余)
     *
     * @param rptform: 表单对象
     */
    public List<JetObject> getAllWebControlsInForm(JetRptForm rptform);

    /**
     * 获得报表中form的所有jetObject对象(包括子表单和不包含子表单的jetObject在ReportBody和ReportHead中的冗余)
     *
     * @param Ireport: Ireport报表
     */
    public List<JetObject> getAllWebControlsInForm(IReport Ireport);

    /**
     * 获得报表中form的所有jetObject对象(包括子表单和不包含子表单的jetObject在ReportBody和ReportHead中的冗余)
     *
     * @param Ireport: Ireport报表
     * @param scope:   参数取值为ALL,inbody和inconf(在报表配置段)
     */
    public List<JetObject> getAllWebControlsInForm(IReport Ireport, int scope);

    /**
     * 获得节中不在form的所有web对象(不在form里面的表单也包含在内)
     *
     * @param Ireport: Ireport报表
     */
    public List<JetObject> getAllWebControlsNotInForm(IReport Ireport);

    /**
     * 获得节中不在form的所有web对象(form里面的表单也包含在内)
     *
     * @param Ireport: Ireport报表
     * @param scope:   参数取值为ALL,inbody和inconf(在报表配置段)
     */
    public List<JetObject> getAllWebControlsNotInForm(IReport Ireport, int scope);

    /**
     * 获得Ireport中的子或者链接报表
     *
     * @param store:    资源库
     * @param UD:       Universe
     * @param rptobject: Ireport对象
     */
    public JetRptReport getSubOrLinkReport(MemoryStore store, JetUUniverse UD, JetRptObject rptobject);

    /**
     * 判断Ireport中是否有的子报表是安全的
     *
     * @param Ireport: Ireport报表
     */
    public boolean hasRecSecInSubReport(JetRptReport Ireport);

    /**
     * 获得report中带有间隔数据集的分组字段
     *
     * @param UD:      Universe
     * @param report:  Ireport报表
     */
    public Hashtable getDividedAvailableGroupFields(JetUUniverse UD, JetRptReport report);

    /**
     * 获得节中可用于group parameter设置的字段信息
     *
     * @param UD:      Universe
     * @param report:  Ireport报表
     */
    public Vector<String> getAvailableFieldsForGroupParameter(JetUUniverse UD, JetRptReport report);

    /**
     * 获得节对象中可用分组字段
     *
     * @param UD:         Universe
     * @param rptreport:  Ireport报表
     */
    public Vector<String> getAvailableGroupFields(JetUUniverse UD, JetRptReport rptreport);

    /**
     * 判断Ireport报表是否是安全的
     *
     * @param jetreport: Ireport报表
     */
    public boolean isSecurity(JetRptReport jetreport);

    /**
     * 获得报表的根对象
     *
     * @param Ireport: Ireport报表
     */
    public JetRptReport getRootReport(JetRptObject Ireport);

    /**
     * 复制Ireport对象
     *
     * @param Ireport: Ireport报表对象
     */
    public JetRptReport deepDupReportWithName(JetRptReport Ireport);

    /**
     * 获得字体名
     *
     * @param store:      资源库
     * @param jasperfile: jasper文件路径
     */
    public Stack<String> getFontNames(MemoryStore store, String jasperfile, JetRptReport Ireport, boolean isfilesetting) throws ResourceLoadException, ResourceNotFoundException;

    /**
     * 获取ReportSet内Return Value参数名，包括本身及其子Report
     */
    public Vector<String> getRtnVlParamNames(JetUUniverse UD, JetRptReport Ireport);

    /**
     * Bursting schemas can be read all at once as an array or one at a time by name.
     * addBurstingSchema and removeBurstingSchema take the schema object and return a
     * BurstingSchema.
     */
    public BurstingSchema[] getBurstingSchemas(JetRptReport Ireport);

    public BurstingSchema getBurstingSchema(JetRptReport Ireport, String name);

    public boolean isBurstingReport(JetRptReport Ireport);

    public BurstingSchema addBurstingSchema(JetRptReport rptreport, BurstingSchema schema);

    public BurstingSchema removeBurstingSchema(JetRptReport rptreport, BurstingSchema schema);

    /**
     * This short overload needs only the chart platform. The long overload below also carries a
     * parent data set and a parent filter for its climb from one container to the parent
     * container, and three Vectors are passed along with them.
     */
    public Vector getBindChartDataContainerList(JetUUniverse UD, IReport Ireport, JetRptChartPlatform platform);

    /**
     * 从父数据容器中获取数据集，如果父容器中没有，则递归向父父容器里面查
     */
    public Vector getBindChartDataContainerList(JetUUniverse UD, IReport Ireport, JetObject jetobject, ChartDefinition chartdef, GroupInfo rowgroup, GroupInfo colgroup, boolean bUseDataContainerFilter, JetRptDataSet parentdataset, IExpression parentfilter, Vector allFields, Vector namelist, Vector containerlist);

    /**
     * Returns a raw Hashtable, so the signature fixes neither key nor value types and callers must
     * cast what they read.
     */
    public Hashtable getUnmatchedChartBindDataContainerList(JetUUniverse UD, JetRptReport Ireport);

    public boolean isPortletReport(JetRptReport Ireport);

    /**
     * Results are typed as IDataContainer, the same element type that getDataContainers returns;
     * getDataContainers instead selects containers by a list of classes and a traversal flag.
     */
    public List<IDataContainer> getDatacontainerUsedSpecialDateSet(IReport Ireport);

    public boolean hasPageLevelSecurity(JetRptReport Ireport);

    /**
     * 添加内置过滤控件
     */
    public boolean appendBuildInFilterControl(JetRptReport Ireport, JetRptFilterControl filterControl);

    /**
     * 获得报表中指定类型的数据容器
     */
    public List<IDataContainer> getDataContainers(IReport Ireport, List<Class<? extends IDataContainer>> containClasses, boolean istraversable);

    /**
     * Returns an array of raw Lists; the signature fixes neither the array length nor the element
     * type of each List.
     */
    public List[] getOnParameterValueChangeResourceMap(IReport Ireport);

}
