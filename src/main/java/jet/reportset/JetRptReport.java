/*
 * Models one report of a report set as a panel. Its settings are Jet property fields: status,
 * type, page mode, style groups per output format and parameter-change handlers. Its parts are
 * children found by class: body, configuration, views, actions and modes each come back as the
 * first child of that class, or null when there is none. The conditional format, conditional link
 * and fly parameter sets are instead created and added the first time they are asked for. Two
 * transient fields hold run state: the runtime alias, and a conditional formatting manager that is
 * built lazily and dropped by clearReport.
 */
package jet.reportset;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.naming.PropertyNames;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.lc.JetRptConfig;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.util.TreeIterater;

/**
 * A report of a report set: its body, views, modes, actions and the sets of conditional
 * formats, conditional links and on-the-fly parameters, all kept as children. The conditional
 * formats of a loaded report are registered with its formatting manager when that is first asked for.
 */
public class JetRptReport extends JetRptReportPanel implements IReport {
    public JetNumber status = new JetNumber(this, "Status", 0);
    public JetNumber type = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Type), 0);
    public JetBoolean portletReport = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.PortletReport), false);
    public JetBoolean noPageBreak = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.NoPageBreak), false);
    public JetBoolean initRptCube = new JetBoolean(this, "InitRptCube", true);
    public JetBoolean suppressSpaceIfNotExport = new JetBoolean(this, "SuppressTheComponentsSpaceIfNotExport", false);
    public JetEnumeration pageMode = new JetEnumeration(this, "PageMode");
    public JetString sheetName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.SheetName));
    public JetStringList stlGrpOfDHTML = new JetStringList(this, "StyleGroupOfDHTML");
    public JetStringList stlGrpOfHTML = new JetStringList(this, "StyleGroupOfHTML");
    public JetStringList stlGrpOfExcel = new JetStringList(this, "StyleGroupOfExcel");
    public JetStringList stlGrpOfPDF = new JetStringList(this, "StyleGroupOfPDF");
    public JetStringList stlGrpOfText = new JetStringList(this, "StyleGroupOfText");
    public JetStringList stlGrpOfRTF = new JetStringList(this, "StyleGroupOfRTF");
    public JetStringList stlGrpOfXML = new JetStringList(this, "StyleGroupOfXML");
    public JetStringList stlGrpOfPS = new JetStringList(this, "StyleGroupOfPS");
    public JetStringList stlGrpOfFax = new JetStringList(this, "StyleGroupOfFax");
    public JetStringList stlGrpOfRST = new JetStringList(this, "StyleGroupOfRST");
    public JetVector onParamValueChange = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChange));
    public JetVector onParamValueChangeBLName = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeBLName));
    public JetVector onParamValueChangeDSName = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeDSName));
    public JetVector onParamValueChangeDataResourceType = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeDataResourceType));
    public JetVector onParamValueChangeQueryName = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeQueryName));

    /**
     * Built by the first getConditionalFormattingManager call and reused after that; clearReport
     * sets it back to null. Being transient, Java serialization skips it.
     */
    private transient ConditionalFormattingManager cfManager;
    /**
     * Null until a run sets it, so getRuntimeReportAlias falls back to the instance name.
     */
    private transient String runtimeAlias;

    public void setStatus(int s) {
        status.set(s);
    }

    public void setType(int t) {
        type.set(t);
    }

    public boolean isSuppressTheComponentsSpaceIfNotExport() {
        return suppressSpaceIfNotExport.get();
    }

    /** The name the report runs under: the alias a run gave it, else its instance name. */
    public String getRuntimeReportAlias() {
        return runtimeAlias != null ? runtimeAlias : getInstName();
    }

    public void setRuntimeReportAlias(String alias) {
        runtimeAlias = alias;
    }

    public JetRptReportSet getReportset() {
        // Null when the root of the tree this report sits in is not a report set.
        JetObject r = getRoot(this);
        return r instanceof JetRptReportSet ? (JetRptReportSet) r : null;
    }

    @SuppressWarnings("unchecked")
    private <T> T childOf(Class<T> c) {
        for (Object o : getChildren()) {
            if (c.isInstance(o)) {
                return (T) o;
            }
        }
        return null;
    }

    /**
     * Never returns null. A missing child is made through its no-argument constructor, marked
     * editable and added, so the next call finds it instead of making another. Any reflection
     * failure is rethrown as an Error carrying only the exception text.
     */
    private <T extends JetObject> T childOrNew(Class<T> c) {
        T o = childOf(c);
        if (o == null) {
            try {
                o = c.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new Error(e.toString());
            }
            o.setEditable();
            add(o);
        }
        return o;
    }

    public JetRptReportBody getRptBody() {
        return childOf(JetRptReportBody.class);
    }

    public IRptBody getIRptBody() {
        return getRptBody();
    }

    public List<DataSet> getUsedDataSet() {
        IRptBody body = getRptBody();
        // An empty vector when there is no body, so callers can iterate without a null check.
        return body == null ? new Vector<DataSet>() : body.getUsedDataSet();
    }

    public JetRptConfig getConfiguration() {
        return childOf(JetRptConfig.class);
    }

    public JetRptViews getViews() {
        return childOf(JetRptViews.class);
    }

    /**
     * Lists every child of the views container in order, with no type filter, unlike
     * getViewObject. Returns an empty array when there are no views.
     */
    public String[] getAllViewName() {
        JetRptViews views = getViews();
        if (views == null) {
            return new String[0];
        }
        Vector<JetObject> v = views.getChildren();
        String[] ret = new String[v.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = v.elementAt(i).getInstName();
        }
        return ret;
    }

    public String getCurViewName() {
        JetRptViews views = getViews();
        return views == null ? null : views.getCurrentViewName();
    }

    public void setCurViewName(String name) {
        JetRptViews views = getViews();
        // Without a views child the call does nothing.
        if (views != null) {
            views.setCurrentViewName(name);
        }
    }

    /**
     * Linear scan for the first JetRptView child whose instance name equals the given name. A null
     * name matches nothing, because equals(null) is false, so the result is null.
     */
    public JetRptView getViewObject(String name) {
        JetRptViews views = getViews();
        for (int i = 0; views != null && i < views.getChildren().size(); i++) {
            JetObject o = views.getChildren().elementAt(i);
            if (o instanceof JetRptView && o.getInstName().equals(name)) {
                return (JetRptView) o;
            }
        }
        return null;
    }

    public JetRptView getCurrentViewObject() {
        JetRptViews views = getViews();
        return views == null ? null : views.getCurrentView();
    }

    public JetRptActionContainer getActionContainer() {
        return childOf(JetRptActionContainer.class);
    }

    public JetRptModeContainer getModeContainer() {
        return childOf(JetRptModeContainer.class);
    }

    /**
     * After this call the report always has a format set, since one is added on demand; the link
     * and fly parameter getters below work the same way.
     */
    public JetRptConditionalFormatSet getConditionalFormatSet() {
        return childOrNew(JetRptConditionalFormatSet.class);
    }

    public JetRptConditionalLinkSet getConditionalLinkSet() {
        return childOrNew(JetRptConditionalLinkSet.class);
    }

    public JetRptFlyParameterSet getFlyParameterSet() {
        return childOrNew(JetRptFlyParameterSet.class);
    }

    /**
     * Synchronized so that concurrent first calls build a single manager. The build walks this
     * report's whole subtree until the iterator returns null. Each ConditionalFormatable that has
     * a conditional format is registered as a compile unit under its data set's data source name.
     */
    public synchronized ConditionalFormattingManager getConditionalFormattingManager() {
        if (cfManager == null) {
            cfManager = new ConditionalFormattingManager();
            TreeIterater it = new TreeIterater(this, false);
            Object o;
            while ((o = it.next()) != null) {
                if (o instanceof ConditionalFormatable && ((ConditionalFormatable) o).hasConditionalFormat()) {
                    ConditionalFormatable cf = (ConditionalFormatable) o;
                    JetRptDataSet ds = cf.getDataSet();
                    // A component with no data set, or whose data set has no source name, is
                    // registered under the empty string rather than null.
                    String dsName = ds == null || ds.getDataSourceName() == null ? "" : ds.getDataSourceName();
                    cfManager.addCompileUnit(cf, dsName, cf.getConditionalFormatList());
                }
            }
        }
        return cfManager;
    }

    public void removeAllJetUFormulaAndClass() {
        // When no manager has been built yet, there is nothing to reset.
        if (cfManager != null) {
            cfManager.forceRecompile(true);
        }
    }

    /** Destroys a report copied for a run (styles, languages) that is no longer needed. */
    public void clearReport() {
        // With the manager dropped, a later getConditionalFormattingManager call walks the tree
        // again and builds a new one.
        cfManager = null;
        clearMem();
    }
}
