/*
 * Defines a page-end marker that points, through a qualified reference property, at the
 * JetRptPagePanel it belongs to. getPagePanel and setPagePanel read and write that reference.
 * getIndecialMap adds this one property after the parent's entries, in a static map built once.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetQualifyReference;
import jet.naming.PropertyNames;

public class JetRptPageEnd extends JetRptObject {
    /**
     * 对应的跨页容器引用
     */
    public JetQualifyReference pageReference = new JetQualifyReference(this,
            PropertyNames.getDefinitionName(PropertyNames.pageReference));

    /**
     * @return 返回 pagePanel
     */
    public JetRptPagePanel getPagePanel() {
        // The resolved object is cast to JetRptPagePanel, so the reference has to hold a page
        // panel, as setPagePanel stores.
        return (JetRptPagePanel) pageReference.getObject();
    }

    /**
     * @param pagePanel
     *            要设置的 pagePanel
     */
    public void setPagePanel(JetRptPagePanel pagePanel) {
        // Stores the panel as the referenced object of the pageReference property.
        pageReference.setObject(pagePanel);
    }

    /**
     * @return 返回 prefix
     */
    public String getInstancePrefix() {
        return "PageEnd";
    }

    private static HashMap<String, Integer> indexMap = null;

    public HashMap<String, Integer> getIndecialMap() {
        // Uses the same lazy build as the parent class. With n parent entries, pageReference gets
        // index n, and the map is assigned to the static field only after it is filled.
        if (indexMap == null) {
            synchronized (this.getClass()) {
                if (indexMap == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    int index = supers.size();
                    // 先添加在自己的定义
                    tempIdx
                            .put(
                                    PropertyNames
                                            .getDefinitionName(PropertyNames.pageReference),
                                    index++);

                    indexMap = tempIdx;
                }
            }
        }
        return indexMap;
    }
}
