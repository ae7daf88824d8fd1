/*
 * Models a parallel detail panel: a detail panel with an extra branch-name string property.
 * branchName is created in the constructor and made non-editable, and other objects cannot change
 * it. A second constructor copies the properties of an existing detail panel. The index map and
 * the "Others" property group gain the branch name, and both are cached statically.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.util.HashVector;

/**
 * 并行明细面板对象模型类非GUI基类
 * 
 */
public class JetRptParallelDetailPanel extends JetRptDetailPanel {

    public JetString branchName;

    /**
     * 构造函数
     */
    public JetRptParallelDetailPanel() {
        super();
        initBranchName();
    }

    /**
     * this() runs first so branchName exists before copyProperties copies properties from de onto
     * this panel.
     */
    public JetRptParallelDetailPanel(JetRptDetailPanel de) {
        this();
        copyProperties(this, de);
    }

    /**
     * 得到对象原子类名
     * 
     * @return String
     */
    public String getInstancePrefix() {
        return "ParallelDetailPanel";
    }

    /**
     * 取得多语提示
     * 
     */
    public String getPrefix() {
        return JResource.getMessage("ParallelDetailPanel");
    }

    private static HashMap<String, Integer> indecialMapCache = null;

    public HashMap<String, Integer> getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    // BranchName gets the next index after the base entries; for example, 30 base
                    // entries give it 30.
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
     * When editable, takes the result of duplicatePropGrpsDesc and adds BranchName to "Others".
     * The result is cached statically. Returns null when not editable.
     */
    public HashVector<String, List<String>> getPropGrpsDesc() {
        if (bEditable) {
            if (propGrpsDescCache != null) {
                return propGrpsDescCache;
            }
            HashVector<String, List<String>> temp = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            String grpName = "Others";
            List<String> items = temp.get(grpName);
            items.add(PropertyNames.getDefinitionName(PropertyNames.BranchName));
            propGrpsDescCache = temp;
            return temp;
        }
        return null;
    }
}
