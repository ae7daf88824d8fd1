/*
 * Models a parallel group panel: a group panel with an extra branch-name string property.
 * branchName is set up in the constructor as non-editable, and other objects cannot change it. The
 * branch name is appended to the base index map and to the "Others" property group. Both results
 * are cached statically and shared by every instance of this class.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.util.HashVector;

/**
 * 并行分组面板对象模型类
 *
 */
public class JetRptParallelGroupPanel extends JetRptGroupPanel {
    public JetString branchName;

    /**
     * 构造函数
     */
    public JetRptParallelGroupPanel() {
        super();
        initBranchName();
    }

    /**
     * 得到对象原子类名
     * 
     * @return String
     */
    public String getInstancePrefix() {
        return "ParallelGroupPanel";
    }

    /**
     * 取得多语提示
     * 
     */
    public String getPrefix() {
        return JResource.getMessage("ParallelGroupPanel");
    }

    private static HashMap<String, Integer> indecialMapCache = null;

    public HashMap<String, Integer> getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    // BranchName takes the index equal to the size of the base map.
                    int index = supers.size();
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BranchName), Integer.valueOf(index++));
                    indecialMapCache = tempIdx;
                }
            }
        }

        return indecialMapCache;
    }

    /**
     * 分枝名属性
     */
    private void initBranchName() {
        branchName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.BranchName));
        // Edit flag 0 and no change by others, so branchName keeps whatever value it is given
        // directly.
        branchName.setEditFlag(0);
        branchName.setCanChangeByOthers(false);
    }

    private static HashVector<String, List<String>> propGrpsDescCache = null;

    /**
     * 取得属性分组属性描述头对象
     * 
     */
    public HashVector<String, List<String>> getPropGrpsDesc() {
        if (bEditable) {
            if (propGrpsDescCache != null) {
                return propGrpsDescCache;
            }
            // A null result from duplicatePropGrpsDesc is replaced by an empty HashVector before
            // "Others" is looked up.
            propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if (propGrpsDescCache == null) {
                propGrpsDescCache = new HashVector<String, List<String>>();
            }
            String grpName = "Others";

            List<String> grpItems = propGrpsDescCache.get(grpName);
            grpItems.add(PropertyNames.getDefinitionName(PropertyNames.BranchName));
            return propGrpsDescCache;
        }

        return null;
    }
}
