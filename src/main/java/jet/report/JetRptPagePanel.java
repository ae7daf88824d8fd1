/*
 * Models a page panel that holds a paper-properties group and a page-usage enumeration, and serves
 * page settings to callers. getPageSetting looks for a child JetRptPageSettingObject whose type
 * matches the one requested. If none matches, it can fall back to the panel's own paper
 * properties. After XML import, afterInit fills the paper width and height from the page type and
 * orientation.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.naming.PropertyNames;
import jet.report.grpProps.JetPaperProperties;
import jet.reportLogic.objectInfo.PageSetting;
import jet.util.HashVector;

public class JetRptPagePanel extends JetRptBreakContainer {
    /**
     * 页面组属性
     */
    protected final JetPaperProperties paperProps = new JetPaperProperties(this);

    /**
     * The constructor overwrites the initial value given here with 1.
     */
    public JetEnumeration pageUsage = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.PageUsage),
            120);

    /**
     * 构造函数
     */
    public JetRptPagePanel() {
        super();
        pageUsage.setValue(Integer.valueOf(1));
    }

    /**
     * 得到对象简名
     * 
     */
    public String getInstancePrefix() {
        return "PagePanel";
    }

    /**
     * 取得多语提示
     * 
     */
    public String getPrefix() {
        return JResource.getMessage("PagePanel");
    }

    /**
     * 服务端XML导入后的初始化操作
     * 在创建该对象，且所有属性都设置完毕后，
     * JetRptObject类的此方法将被调用（如果存在）
     */
    public void afterInit() {
        super.afterInit();
        // The size comes from the paper type and orientation. When Unit returns null, the existing
        // width and height are kept.
        Dimension size = Unit.getUnitPaperSize(paperProps.pageType.intValue(), paperProps.pageOrient.intValue());
        if (size != null) {
            paperProps.width.setUnitValue(size.width);
            paperProps.height.setUnitValue(size.height);
        }
    }

    private static HashMap<String, Integer> indecialMapCache = null;

    /**
     * Paper-property indices are added by JetPaperProperties.fillIndecialMap, which returns the
     * next free index. PageUsage takes that index, not the size of the base map.
     */
    public HashMap<String, Integer> getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    int index = JetPaperProperties.fillIndecialMap(tempIdx);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.PageUsage), Integer.valueOf(index++));
                    indecialMapCache = tempIdx;
                }
            }
        }

        return indecialMapCache;
    }

    /**
     * Built once in the static block and returned as-is to every editable instance; nothing from a
     * superclass is merged in.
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
     * 取得指定类型的页面设置对象
     * 
     * @param type
     *            对象类型
     * @param isFillAutoSettings
     * 			  若为true，则如果对象无指定类型的页面设置对象，则返回页面组所在的属性；否则，直接返回null
     * @return PageSetting
     */
    public final PageSetting getPageSetting(int type, boolean isFillAutoSettings) {
        // Type 0 always uses the panel's own paper properties. Otherwise the first child with a
        // matching type wins. Example: for type 2 with no such child, the panel's own settings are
        // returned when isFillAutoSettings is true, and null when it is false.
        JetRptPageSettingObject child = null;
        if (type != 0) {
            List<?> children = getChildren();
            for (Object o : children) {
                if (o instanceof JetRptPageSettingObject
                    && ((JetRptPageSettingObject) o).getPageSettingType() == type) {
                    child = (JetRptPageSettingObject) o;
                    break;
                }
            }

            if (child == null) {
                return isFillAutoSettings ? paperProps.convertToPageSettingInfo() : null;
            }
            return child.getPaperGroupProperty().convertToPageSettingInfo();
        }
        return paperProps.convertToPageSettingInfo();
    }

    /**
     * 取得页面组属性对象
     * 
     * @return PaperProperties 页面组属性对象
     */
    public final JetPaperProperties getPaperGroupProperty() {
        return paperProps;
    }
}
