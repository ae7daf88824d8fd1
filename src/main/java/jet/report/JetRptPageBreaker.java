/*
 * Defines a page-break report object with a single boolean pageBreak property. It extends the
 * parent's property index map with that one entry, built once and shared by all instances.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.naming.PropertyNames;

/**
 * 分页符
 * 
 */
public class JetRptPageBreaker extends JetRptObject {
    /**
     * The default is true, so a new breaker requests a break until the property is changed.
     */
    public JetBoolean pageBreak = new JetBoolean(this, PropertyNames
            .getDefinitionName(PropertyNames.pageBreak), true);

    /**
     * @return 返回 prefix
     */
    public String getInstancePrefix() {
        return "PageBreaker";
    }

    private static HashMap<String, Integer> indexMap = null;

    public HashMap<String, Integer> getIndecialMap() {
        if (indexMap == null) {
            synchronized (this.getClass()) {
                if (indexMap == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    // pageBreak takes the next index after the parent's n entries, which is n.
                    int index = supers.size();
                    // 先添加在自己的定义
                    tempIdx
                            .put(
                                    PropertyNames
                                            .getDefinitionName(PropertyNames.pageBreak),
                                    index++);

                    indexMap = tempIdx;
                }
            }
        }
        return indexMap;
    }

}
