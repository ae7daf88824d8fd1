/*
 * Declares, with no state of its own, every service that a web-view component layout pulls from
 * its surrounding report run. Most methods take the container, field, control or object that the
 * answer belongs to, so one environment serves every component of a run. A component reaches an
 * implementation through CompRuntimeEnv.getCompOuterEnv(). The factory in this document returns
 * whatever instance it was given, unchanged.
 */
package jet.component.layoutEngine;

import java.sql.Time;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.component.layoutEngine.assistor.RuntimeObjManager;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.datastream.ImgInfo;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSystemField;
import jet.report.JetRptSystemVariable;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.OuterRequirement;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.server.api.SecurityContext;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

/**
 * What a component laid out in a web view takes from the report run around it: data, formulas,
 * parameters, security, languages and settings.
 */
public interface CompLayoutOuterEnv {
    /**
     * One call carries the container, an optional sub-link, five boolean flags and the caller's
     * RuntimeObjManager. Nothing in this interface keeps those options between calls.
     */
    IDataResultInfo getDataResult(JetRptDataContainer container, boolean cached, JSubLinkContainer subLink, boolean register,
            boolean canBeShared, RuntimeObjManager objManager, boolean webView);

    boolean canGetQueryForSelf(JetRptDataContainer container);

    boolean canGetGroupQuery(JetRptDataContainer container);

    /**
     * Returns a plain int id per container; this interface gives no value that means "none".
     */
    int getGroupQueryId(JetRptDataContainer container);

    /**
     * Takes a Group along with its container, so a caller must still hold the Group it wants
     * released.
     */
    void freeGroupResource(JetRptDataContainer container, Group group);

    FormulaQueue getFormulaQ(JetRptDataContainer container);

    JavaFormula getJavaFormula(IDataContainer container);

    JetRptFormula getRptFormula(JetRptDBField field);

    JetRptSystemVariable getSystemVariable();

    ParamDesc getParameter(String name);

    ParameterInteractiveModeEnv getParameterFormEnv(String formInstName);

    IDCResourceInfo getDCResourceInfo(IDataContainer container);

    ContainerRuntimeNameMap getCurrentRuntimeColMap(JetObject o);

    String getSqlStatement(JetRptDataContainer container);

    Date getFetchDate(JetRptDataContainer container);

    Time getFetchTime(JetRptDataContainer container);

    boolean getFetchSupportInfo();

    boolean getDoCLS(JetRptDataContainer container);

    boolean getIsDenyAll(JetRptDataContainer container);

    Vector getDeniedFlds(JetRptDataContainer container);

    SecurityContext getSecurityContext();

    /**
     * Three overloads return one prefix each, chosen by a container, a field template, or a field
     * template with an extra flag. The on-screen-filter form returns a List instead.
     */
    String getCatalogNlsPrefix(IDataContainer container, String dataEntityName);

    String getCatalogNlsPrefix(JRObjectTemplate field, String dataEntityName);

    String getCatalogNlsPrefix(JRObjectTemplate field, String dataEntityName, boolean blChangeBy);

    List<String> getCatalogNlsPrefix(OnScreenFilter.OSFEntry entry);

    String getFilterControlDisplayName(JetRptFilterControl control);

    NLSBundleInfo getNlsBundle();

    NLSApplyParam getNlsParam();

    INLSMap getINLSMap();

    JFieldValueNLSManager getFieldNLSManager();

    JFieldValueNLSManager getCatalogFieldNlsManager();

    Map<String, String> getDynamicDisplayMap();

    OuterRequirement getOuterRequirement();

    String getRuntimeReportAlias();

    /**
     * The path is chosen by an int type code that is passed straight through.
     */
    String getReportPath(int type);

    String getCatlogPath(JetRptSystemField field);

    Locale getLocale();

    TimeZone getTimeZone();

    /**
     * The source and target encodings are both returned as int codes rather than names.
     */
    int getFromEncoding();

    int getToEncoding();

    int getResolution();

    ImgInfo getImgInfo();

    boolean isHighPrecision();
}
