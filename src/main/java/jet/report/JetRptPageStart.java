/*
 * Holds settings for where a page starts: a reference to a JetRptPagePanel, a page-break flag
 * (default true) and a reset-page-number flag (default false). getIndecialMap appends the three
 * properties to the base index map and caches the result statically.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetQualifyReference;
import jet.naming.PropertyNames;

/**
 * 
 * 与页面开始相关的一些属性.
 * 
 */
public class JetRptPageStart extends JetRptObject {

    public JetQualifyReference pageReference = new JetQualifyReference(this, PropertyNames
            .getDefinitionName(PropertyNames.pageReference));

    public JetBoolean pageBreak = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.pageBreak), true);

    public JetBoolean resetPageNum = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.resetPageNum),
            false);

    public JetRptPagePanel getPagePanel() {
        // A null reference gives null. Any referenced object that is not a JetRptPagePanel throws
        // ClassCastException.
        return (JetRptPagePanel) pageReference.getObject();
    }

    public void setPagePanel(JetRptPagePanel pagePanel) {
        pageReference.setObject(pagePanel);
    }

    public String getInstancePrefix() {
        return "PageStart";
    }

    private static HashMap<String, Integer> indecialMapCache = null;

    public HashMap<String, Integer> getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    // Indices follow this put order, not the field order. Example: with 10 base
                    // entries, pageReference gets 10, resetPageNum 11 and pageBreak 12.
                    int index = supers.size();
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.pageReference), Integer.valueOf(index++));
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.resetPageNum), Integer.valueOf(index++));
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.pageBreak), Integer.valueOf(index++));
                    indecialMapCache = tempIdx;
                }
            }
        }

        return indecialMapCache;
    }
}
