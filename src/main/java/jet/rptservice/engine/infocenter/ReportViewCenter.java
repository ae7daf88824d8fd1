package jet.rptservice.engine.infocenter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.formula.FormulaQueue;
import jet.formula.ParamDesc;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.pub.MappingFieldContainer;

/**
 * What is kept of one view of a report while it runs: its engine, the tree of its data
 * containers with their container infos and mapping fields, its sub report engines, the values
 * of its filter controls and other runtime settings a viewer gives (sorts by other, changed
 * conditional controls, the NLS view for a restart).
 */
public class ReportViewCenter {
    private static final String ROOT = "\u0001ROOT";

    private final ReportCenter rptCenter;
    private final String viewName;
    private JReportEngine reportViewEngine;
    private String subInstName;
    private DataContainerNode root = new DataContainerNode(ROOT, null);
    private final Hashtable<String, ContainerInfo> containerInfos = new Hashtable<String, ContainerInfo>();
    private final Hashtable<String, MappingFieldContainer> mappingFieldContainers = new Hashtable<String, MappingFieldContainer>();
    private Hashtable<String, Hashtable<String, ParamDesc>> reportParameters;
    private final SubRptParamInfo subRptParamInfo = new SubRptParamInfo();
    private final Vector<String> paramFormInstNames = new Vector<String>();
    private final Hashtable<String, JSubReportEngine> subEngines = new Hashtable<String, JSubReportEngine>();
    private final Hashtable<String, JSubReportEngine> sharedEngines = new Hashtable<String, JSubReportEngine>();
    private final Vector<JSubRptSetEngine> subSetEngines = new Vector<JSubRptSetEngine>();
    private final Vector<JReportEngine> linkEngines = new Vector<JReportEngine>();
    private final HashMap<OnScreenFilter, IOnScreenFilterValue> fcValues = new HashMap<OnScreenFilter, IOnScreenFilterValue>();
    private final Hashtable<String, List> currValues = new Hashtable<String, List>();
    private final Hashtable<String, SortInfo> sortInfoByOther = new Hashtable<String, SortInfo>();
    private final Hashtable<String, ConditionalControlObject> changedControls = new Hashtable<String, ConditionalControlObject>();
    private JetRptReport styleNLSView;

    private final IConditionControlExpander expander = new IConditionControlExpander() {
        public ConditionalControlObject expand(String objInstName, String controlInstName) {
            return changedControls.get(objInstName + "\u0001" + controlInstName);
        }
    };

    public ReportViewCenter(ReportCenter rptCenter, String viewName) {
        this.rptCenter = rptCenter;
        this.viewName = viewName;
    }

    public ReportCenter getRptCenter() {
        return rptCenter;
    }

    public String getRptName() {
        return rptCenter.getRptName();
    }

    public String getViewName() {
        return viewName;
    }

    public JReportEngine getReportViewEngine() {
        return reportViewEngine;
    }

    public void setReportViewEngine(JReportEngine engine) {
        reportViewEngine = engine;
    }

    /** The instance name of the sub report this view runs for, or null for a main report. */
    public String getSubInstName() {
        return subInstName;
    }

    public void setSubInstName(String name) {
        subInstName = name;
    }

    /** The key of this view's engine: report set, report and view, and the sub report it runs for. */
    public String getEngineKeyWord() {
        return rptCenter.getRptSetCenter().getRptSetName() + "/" + getRptName() + "/" + viewName
            + (subInstName == null ? "" : "/" + subInstName);
    }

    // ---- data container tree

    public String getRootDataContainerName() {
        return ROOT;
    }

    public DataContainerNode getRootDataContainer() {
        return root;
    }

    public synchronized DataContainerNode addDataContainerNode(String parentName, String name) {
        DataContainerNode parent = root.findNodeByName(parentName);
        return new DataContainerNode(name, parent == null ? root : parent);
    }

    public synchronized void removeDataContainer(String name) {
        DataContainerNode n = root.findNodeByName(name);
        if (n != null && n != root) {
            Vector<String> names = new Vector<String>();
            names.addElement(name);
            n.collectDescendants(names);
            n.remove();
            for (String s : names) {
                containerInfos.remove(s);
            }
        }
    }

    public boolean containDataContainer(String name) {
        return name != null && !ROOT.equals(name) && root.findNodeByName(name) != null;
    }

    /** The names of all data containers, each parent before its children. */
    public synchronized String[] getAllDataContainerNames() {
        Vector<String> v = new Vector<String>();
        root.collectDescendants(v);
        return v.toArray(new String[0]);
    }

    public synchronized String[] getDescendant(String name) {
        Vector<String> v = new Vector<String>();
        DataContainerNode n = root.findNodeByName(name);
        if (n != null) {
            n.collectDescendants(v);
        }
        return v.toArray(new String[0]);
    }

    public synchronized String[] getChildrenDataContainerNames(String name) {
        Vector<String> v = new Vector<String>();
        DataContainerNode n = root.findNodeByName(name);
        for (int i = 0; n != null && i < n.getChildren().size(); i++) {
            v.addElement(n.getChildren().elementAt(i).getName());
        }
        return v.toArray(new String[0]);
    }

    public ContainerInfo getContainerInfo(String name) {
        return name == null ? null : containerInfos.get(name);
    }

    public void setContainerInfo(String name, ContainerInfo info) {
        containerInfos.put(name, info);
    }

    /** Empties the container tree and infos before the report is parsed again. */
    public synchronized void clear() {
        root = new DataContainerNode(ROOT, null);
        containerInfos.clear();
        paramFormInstNames.clear();
    }

    // ---- mapping fields

    public MappingFieldContainer getMappingFieldContainer(String name) {
        return mappingFieldContainers.get(name);
    }

    public void setMappingFieldContainer(String name, MappingFieldContainer mfc) {
        mappingFieldContainers.put(name, mfc);
    }

    public void clearMappingFieldContainers() {
        mappingFieldContainers.clear();
    }

    /** The mapping fields of a container by type: 0 its database fields. */
    public Vector getMappingFields(int type, String name) {
        MappingFieldContainer mfc = mappingFieldContainers.get(name);
        return mfc == null || type != 0 ? null : mfc.getDbFields();
    }

    public FormulaQueue getFormulaQueue(String name) {
        MappingFieldContainer mfc = mappingFieldContainers.get(name);
        return mfc == null ? null : mfc.getFormulaQueue();
    }

    // ---- parameters

    public void setReportParameters(Hashtable<String, Hashtable<String, ParamDesc>> params) {
        reportParameters = params;
    }

    public Hashtable<String, Hashtable<String, ParamDesc>> getReportParameters() {
        return reportParameters;
    }

    public SubRptParamInfo getSubRptParamInfo() {
        return subRptParamInfo;
    }

    /** The parameters the containers group by. */
    public Vector getGroupParams() {
        Vector v = new Vector();
        for (ContainerInfo ci : containerInfos.values()) {
            Vector g = ci.getGroupParams();
            for (int i = 0; g != null && i < g.size(); i++) {
                if (!v.contains(g.elementAt(i))) {
                    v.addElement(g.elementAt(i));
                }
            }
        }
        return v;
    }

    public void addParamFormInstName(String name) {
        if (!paramFormInstNames.contains(name)) {
            paramFormInstNames.addElement(name);
        }
    }

    public Vector<String> getParamFormInstNames() {
        return paramFormInstNames;
    }

    // ---- values a viewer gives

    public void initializeFCValue(HashMap<OnScreenFilter, IOnScreenFilterValue> values) {
        synchronized (fcValues) {
            fcValues.clear();
            fcValues.putAll(values);
        }
    }

    public void setOnScreenFilterValue(OnScreenFilter osf, IOnScreenFilterValue value) {
        synchronized (fcValues) {
            fcValues.put(osf, value);
        }
    }

    public IOnScreenFilterValue getOnScreenFilterValue(OnScreenFilter osf) {
        synchronized (fcValues) {
            return fcValues.get(osf);
        }
    }

    public List getCurrValue(String compName) {
        return compName == null ? null : currValues.get(compName);
    }

    public void setCurrValue(String compName, List values) {
        currValues.put(compName, values);
    }

    public Hashtable<String, SortInfo> getSortInfoByOther() {
        return sortInfoByOther;
    }

    public void setSortInfoByOther(String groupPanelInstName, SortInfo info) {
        sortInfoByOther.put(groupPanelInstName, info);
    }

    public Object getConditionCtrlExpander() {
        return expander;
    }

    public void setChangedControl(String objInstName, String controlInstName, ConditionalControlObject control) {
        changedControls.put(objInstName + "\u0001" + controlInstName, control);
    }

    public JetRptReport getStyleNLSView() {
        return styleNLSView;
    }

    public void setStyleNLSView(JetRptReport view) {
        styleNLSView = view;
    }

    // ---- sub report and link engines

    /**
     * Makes an engine for each sub report of the report that has none yet, each on its own sub
     * report set engine; the sub report engines make theirs in turn.
     */
    public void createSubReportEngines() {
        if (reportViewEngine == null) {
            return;
        }
        List<JetRptSubReport> subs = ObjectLogicFactory.getReportLogic().getAllSubReport(reportViewEngine.getReport());
        for (JetRptSubReport sub : subs) {
            if (!subEngines.containsKey(sub.getInstName()) && rptCenter.getMissedNoSharedSubReportException(sub.getInstName()) == null) {
                createSubReportEngine(sub);
            }
        }
    }

    private void createSubReportEngine(JetRptSubReport sub) {
        JRptSetEngine setEngine = rptCenter.getRptSetCenter().getRptSetEngine();
        try {
            JSubRptSetEngine subSetEngine = setEngine.createSubRptSetEngine(sub, reportViewEngine);
            JSubReportEngine engine = subSetEngine.createSubReportEngine(sub, (short) subEngines.size());
            subEngines.put(sub.getInstName(), engine);
            subSetEngines.addElement(subSetEngine);
            engine.getReportViewCenter().createSubReportEngines();
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 220051, new Object[] {sub.getInstName()}, e);
            }
            rptCenter.addMissedNoSharedSubReportException(sub.getInstName(), e);
        }
    }

    public JSubReportEngine getSubReportEngine(String subInstName) {
        return subInstName == null ? null : subEngines.get(subInstName);
    }

    /** Whether the sub report of that key runs on an engine shared by all its uses. */
    public boolean isShared(String subKey) {
        return sharedEngines.containsKey(subKey);
    }

    public JSubReportEngine getSharedSubReportEngine(JetRptSubReport sub) {
        return sharedEngines.get(sub.getInstName());
    }

    public JSubReportEngine[] getAllSubReportEngine() {
        Vector<JSubReportEngine> v = new Vector<JSubReportEngine>(subEngines.values());
        v.addAll(sharedEngines.values());
        return v.toArray(new JSubReportEngine[0]);
    }

    public JSubReportEngine[] getExclusiveSubEngines() {
        return subEngines.values().toArray(new JSubReportEngine[0]);
    }

    public JSubRptSetEngine[] getSharedSubEngines() {
        Vector<JSubRptSetEngine> v = new Vector<JSubRptSetEngine>();
        for (JSubReportEngine e : sharedEngines.values()) {
            if (e.getRptSetEngine() instanceof JSubRptSetEngine) {
                v.addElement((JSubRptSetEngine) e.getRptSetEngine());
            }
        }
        return v.toArray(new JSubRptSetEngine[0]);
    }

    public JSubRptSetEngine[] getSubRptSetEngines() {
        return subSetEngines.toArray(new JSubRptSetEngine[0]);
    }

    public void addDependentLinkReportEngine(JReportEngine engine) {
        if (!linkEngines.contains(engine)) {
            linkEngines.addElement(engine);
        }
    }

    public List<JReportEngine> getAllDependentLinkReportEngines() {
        return linkEngines;
    }
}
