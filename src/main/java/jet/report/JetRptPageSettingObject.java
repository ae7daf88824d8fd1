/*
 * Holds one page setting: a numeric setting type plus a paper-properties group. The second
 * constructor fills both from a PageSetting. JetRptPagePanel.getPageSetting finds these objects
 * among its children by type. The index map and property groups add the paper properties and the
 * type to the base tables.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.grpProps.JetPaperProperties;
import jet.reportLogic.objectInfo.PageSetting;
import jet.util.HashVector;

/**
 * 页面设置对象
 * 
 */
public final class JetRptPageSettingObject extends JetRptObject {
    /**
     * Starts at -1; the two-argument constructor replaces it.
     */
    protected JetNumber settingType = new JetNumber(this,
            PropertyNames.getDefinitionName(PropertyNames.PageSettingType), -1);

    protected final JetPaperProperties paperProps = new JetPaperProperties(this);

    /**
     * 构造函数
     */
    public JetRptPageSettingObject() {
        super();
    }

    /**
     * 得到对象简名
     * 
     */
    public String getInstancePrefix() {
        return "PageSettingObject";
    }

    private static HashMap<String, Integer> indecialMapCache = null;

    public HashMap<String, Integer> getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    // Paper-property indices come first, and PageSettingType takes the next index
                    // that fillIndecialMap returns.
                    int index = JetPaperProperties.fillIndecialMap(tempIdx);
                    tempIdx
                            .put(PropertyNames.getDefinitionName(PropertyNames.PageSettingType), Integer.valueOf(index++));
                    indecialMapCache = tempIdx;
                }
            }
        }

        return indecialMapCache;
    }

    /**
     * Shared by every instance, filled once from JetPaperProperties in the static block.
     */
    private final static HashVector<String, List<String>> propGrpsDesc = new HashVector<String, List<String>>(2);

    static {
        JetPaperProperties.addToPropGrpsDesc(propGrpsDesc);
    }

    /**
     * 取得属性分组属性描述头对象
     * 
     */
    public HashVector<String, List<String>> getPropGrpsDesc() {
        if (bEditable) {
            return propGrpsDesc;
        }
        return null;
    }

    /**
     * 构造函数
     */
    public JetRptPageSettingObject(int settingType, PageSetting setting) {
        // this() runs first so the fields exist; then the type is stored and the paper properties
        // are filled from the given setting.
        this();
        this.settingType.set(settingType);
        paperProps.setFromPageSettingInfo(setting);
    }

    /**
     * 取得页面组属性对象
     * 
     * @return PaperProperties 页面组属性对象
     */
    public final JetPaperProperties getPaperGroupProperty() {
        return paperProps;
    }

    /**
     * 获得页面设置的类型
     */
    public final int getPageSettingType() {
        return settingType.intValue();
    }

}
