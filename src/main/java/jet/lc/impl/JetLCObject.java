/*
 * Root of a library component tree. It finds its parts among its children by type, creating
 * content, configuration, aid objects and the format, link and parameter sets on first request,
 * while action and mode containers are only looked up. It keeps naming tables for the tree, a
 * version, a reference count that tears the tree down when it drops to zero on a parentless
 * object, and a lazily made conditional formatting manager.
 */
package jet.lc.impl;

import java.util.Hashtable;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.ireport.IRptBody;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.lc.LCObject;
import jet.report.JetRptContainer;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.lc.JetRptConfig;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.util.TreeIterater;

/**
 * The root of a library component file: title and description, and as children its content
 * (JetLCBody), configuration panel (JetRptConfig), aid objects and the sets a report keeps.
 */
public class JetLCObject extends JetRptContainer implements LCObject, JetRootable {
    public JetString title = new JetString(this, "Title");
    public JetString description = new JetString(this, "Description");

    /**
     * Returned by getNamingTable and getNamingCount, and cleared in free after the tree is
     * destroyed.
     */
    private Hashtable namingTable = new Hashtable();
    private Hashtable namingCount = new Hashtable();
    /**
     * Starts at the same value as BinaryJetC.SERIAL.
     */
    private int version = 65670;
    /**
     * Changed only inside the synchronized refer and free.
     */
    private int refCount;
    private transient ConditionalFormattingManager cfManager;

    public Hashtable getNamingTable() {
        return namingTable;
    }

    public Hashtable getNamingCount() {
        return namingCount;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int v) {
        version = v;
    }

    public synchronized void refer() {
        refCount++;
    }

    public synchronized void free() {
        if (refCount > 0) {
            refCount--;
        }
        // An object that still has a parent is never torn down here, even at count zero; after two
        // refer calls, the second free destroys a parentless tree.
        if (refCount == 0 && getParent() == null) {
            fullDestory();
            namingTable.clear();
            namingCount.clear();
        }
    }

    public String getTitle() {
        return title.get();
    }

    public void setTitle(String s) {
        title.set(s);
    }

    public String getDescription() {
        return description.get();
    }

    public void setDescription(String s) {
        description.set(s);
    }

    @SuppressWarnings("unchecked")
    private <T> T childOf(Class<T> c, boolean create) {
        for (JetObject o : children) {
            if (c.isInstance(o)) {
                return (T) o;
            }
        }
        if (!create) {
            return null;
        }
        try {
            JetObject o = (JetObject) c.getDeclaredConstructor().newInstance();
            o.setEditable();
            add(o);
            return (T) o;
        } catch (Exception e) {
            throw new Error(e.toString());
        }
    }

    public JetLCBody getContent() {
        return childOf(JetLCBody.class, true);
    }

    public LCConfiguration getConfigration() {
        return childOf(JetRptConfig.class, true);
    }

    public JetContainable getAidObjects() {
        return childOf(JetLCAidObjects.class, true);
    }

    /** The report body inside the content, if the content has one. */
    public IRptBody getIRptBody() {
        // getContent creates the content if absent, so the walk always has a root; the first
        // IRptBody met is returned.
        TreeIterater it = new TreeIterater(getContent(), false);
        Object o;
        while ((o = it.next()) != null) {
            if (o instanceof IRptBody) {
                return (IRptBody) o;
            }
        }
        return null;
    }

    public JetRptActionContainer getActionContainer() {
        // Not created on demand: null when the component has no such child.
        return childOf(JetRptActionContainer.class, false);
    }

    public JetRptModeContainer getModeContainer() {
        return childOf(JetRptModeContainer.class, false);
    }

    public JetRptConditionalFormatSet getConditionalFormatSet() {
        return childOf(JetRptConditionalFormatSet.class, true);
    }

    public JetRptConditionalLinkSet getConditionalLinkSet() {
        return childOf(JetRptConditionalLinkSet.class, true);
    }

    public JetRptFlyParameterSet getFlyParameterSet() {
        return childOf(JetRptFlyParameterSet.class, true);
    }

    /**
     * Synchronized so concurrent callers share one manager; the field is transient, so Java
     * serialization leaves it out.
     */
    public synchronized ConditionalFormattingManager getConditionalFormattingManager() {
        if (cfManager == null) {
            cfManager = new ConditionalFormattingManager();
        }
        return cfManager;
    }

    public void removeAllJetUFormulaAndClass() {
        // Does nothing when no manager has been made yet.
        if (cfManager != null) {
            cfManager.forceRecompile(true);
        }
    }

    public String getInstancePrefix() {
        return "LCObject";
    }
}
