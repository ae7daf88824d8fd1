/*
 * Models a page header panel. The constructors set the object type and make sure "PageHeaderPanel"
 * is in the style list. In editable mode, width is locked unless the runtime class is exactly
 * JetRptSectionPageHeader. The property groups remove five page-flow items from the "Others"
 * group.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.util.HashVector;

/**
 * 页头面板对象模型类
 * 
 */
public class JetRptPageHeaderPanel extends JetRptHeaderPanel {
    /**
     * 1 when built by the no-argument constructor, 2 when built by the one taking an object type.
     */
    private short constructionVariant;

    /**
     * 构造函数
     */
    public JetRptPageHeaderPanel() {
        super();
        setObjectType(DSTemplatible.PAGE_HEADER_PANEL);
        constructionVariant = 1;
        style.setDefault("PageHeaderPanel");
        if (style.getList() == null) {
            Vector<String> stlList = new Vector<String>();
            stlList.add("PageHeaderPanel");
            style.setList(stlList);
        } else if (!style.getList().contains("PageHeaderPanel")) {
            style.getList().insertElementAt("PageHeaderPanel", 0);
        }
    }

    /**
     * The caller chooses the object type; the style setup matches the no-argument constructor.
     */
    public JetRptPageHeaderPanel(int objectType) {
        super();
        setObjectType(objectType);
        constructionVariant = 2;
        style.setDefault("PageHeaderPanel");
        if (style.getList() == null) {
            Vector<String> stlList = new Vector<String>();
            stlList.add("PageHeaderPanel");
            style.setList(stlList);
        } else if (!style.getList().contains("PageHeaderPanel")) {
            style.getList().insertElementAt("PageHeaderPanel", 0);
        }
    }

    /**
     * 转换为可编辑模式
     * 
     */
    public void setEditable() {
        super.setEditable();
        // 只有页面设置中的页眉宽度可编辑，其他情况不可编辑
        if (getClass() != JetRptSectionPageHeader.class)
            width.setEditFlag(0);

        if (constructionVariant == 1) {
        }
    }

    /**
     * 得到对象原子类名
     * 
     */
    public String getInstancePrefix() {
        return "PageHeaderPanel";
    }

    /**
     * 取得多语提示
     * 
     */
    public String getPrefix() {
        return JResource.getMessage("PageHeaderPanel");
    }

    private static HashVector<String, List<String>> propGrpsDescCache = null;

    /**
     * When editable, takes the result of duplicatePropGrpsDesc and drops five page-flow items from
     * "Others". The result is cached statically for all instances. Returns null when not editable.
     */
    public HashVector<String, List<String>> getPropGrpsDesc() {
        if (bEditable) {
            if (propGrpsDescCache != null) {
                return propGrpsDescCache;
            }
            HashVector<String, List<String>> temp = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            String grpName = "Others";
            List<String> items = temp.get(grpName);
            items.remove(PropertyNames.getDefinitionName(PropertyNames.OnNewPage));
            items.remove(PropertyNames.getDefinitionName(PropertyNames.CanCrossPage));
            items.remove(PropertyNames.getDefinitionName(PropertyNames.FillWholePage));
            items.remove(PropertyNames.getDefinitionName(PropertyNames.MergeToNextPanel));
            items.remove(PropertyNames.getDefinitionName(PropertyNames.Label));
            propGrpsDescCache = temp;
            return temp;
        }
        return null;
    }

}
