/*
 * Models a page footer panel that adds one boolean property, suppress in last page, on top of the
 * footer panel base. The property has two forms. In editable mode, setEditable creates a
 * JetBoolean. In primitive form, the value, a formula flag and the formula name are filled by
 * toPrimitive, setInt or setChangeBy. At run time getSuppressInLastPage reads the primitive
 * fields, asking a JRObjectResult for the value when a change-by name is set. writePrim writes
 * these fields after the base class's fields. getIndecialMap and getPropGrpsDesc extend the base
 * tables and cache them statically for the whole class.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * 页脚面板对象模型类
 * 
 */
public class JetRptPageFooterPanel extends JetRptFooterPanel {
    // 功能：在最后─页时是否抑制显示
    public JetBoolean suppressInLastPage;

    /**
     * Plain value of the property; toPrimitive copies it from the JetBoolean, and setInt sets it
     * from an int.
     */
    public boolean bNSuppressInLastPage = false;

    /**
     * True when a change-by name drives the property; toPrimitive and setChangeBy set it.
     */
    public boolean bFSuppressInLastPage = false;

    /**
     * Change-by name handed to JRObjectResult.getBoolean when bFSuppressInLastPage is true.
     */
    public String cFSuppressInLastPage;

    /**
     * Records which constructor built the object: 1 for the no-argument one, 2 for the one taking
     * an object type.
     */
    private short constructionVariant;

    /**
     * 构造函数
     */
    public JetRptPageFooterPanel() {
        super();
        // Raises the inherited primProSize by one, matching the single entry this class adds to
        // primPropIds.
        primProSize++;
        constructionVariant = 1;
        setObjectType(DSTemplatible.PAGE_FOOTER_PANEL);
        style.setDefault("PageFooterPanel");
        // Makes sure "PageFooterPanel" is in the style list. A missing list is created with it as
        // the only entry. If the list lacks it, it is inserted at position 0. If it is already
        // there at any position, it stays where it is.
        if (style.getList() == null) {
            Vector<String> stlList = new Vector<String>();
            stlList.add("PageFooterPanel");
            style.setList(stlList);
        } else if (!style.getList().contains("PageFooterPanel")) {
            style.getList().insertElementAt("PageFooterPanel", 0);
        }
    }

    /**
     * Same style setup as the no-argument constructor, but the caller picks the object type
     * instead of PAGE_FOOTER_PANEL.
     */
    public JetRptPageFooterPanel(int objectType) {
        super();
        setObjectType(objectType);
        primProSize++;
        constructionVariant = 2;
        style.setDefault("PageFooterPanel");
        if (style.getList() == null) {
            Vector<String> stlList = new Vector<String>();
            stlList.add("PageFooterPanel");
            style.setList(stlList);
        } else if (!style.getList().contains("PageFooterPanel")) {
            style.getList().insertElementAt("PageFooterPanel", 0);
        }
    }

    private boolean primPropsBuilt = false;

    /**
     * Replaced on the first getPrimProp call by the map the base class returns, with this class's
     * entry added.
     */
    private Hashtable<String, Integer> primProps = new Hashtable<String, Integer>();

    /**
     * Shared name-to-id table: a name found here (id 103) is handled by this class in toPrimitive,
     * setInt and setChangeBy, and any other name goes to the base class.
     */
    private static Hashtable<String, Integer> primPropIds = new Hashtable<String, Integer>();

    static {
        primPropIds.put("SuppressInLastPage", 103);
    }

    /**
     * 转换为model
     * 
     */
    public Hashtable<String, Integer> getPrimProp() {
        // Built once per instance; later calls return the same map, even if the base class's map
        // would change.
        if (!primPropsBuilt) {
            primPropsBuilt = true;
            primProps = super.getPrimProp();
            primProps.put("SuppressInLastPage", 103);
        }
        return primProps;
    }

    /**
     * 转换为可编辑模式
     * 
     */
    public void setEditable() {
        super.setEditable();
        // Each call makes a new JetBoolean with default false, so an earlier editable value is not
        // kept.
        initSuppressInLastPage();
        if (constructionVariant == 1) {
        }
    }

    /**
     * 从可编辑模式转换为model
     * 
     * @param name
     */
    public void toPrimitive(String name) {
        // Before setEditable has run there is no JetBoolean, and the method returns without
        // handling any name, base names included.
        if (suppressInLastPage == null)
            return;
        String changby = null;
        int propID = 0;
        Integer temp = primPropIds.get(name);
        if (temp == null) {
            super.toPrimitive(name);
            return;
        } else {
            propID = temp.intValue();
        }
        switch (propID) {
        case 103:
            bNSuppressInLastPage = suppressInLastPage.get();
            // A non-null runtime change-by name sets the flag and is registered through addPrimByF
            // under id 103.
            cFSuppressInLastPage = (String) suppressInLastPage.getRuntimeChangeBy();
            bFSuppressInLastPage = (cFSuppressInLastPage != null);
            if (bFSuppressInLastPage) {
                changby = cFSuppressInLastPage;
            }
            break;
        }
        if (changby != null) {
            addPrimByF(changby, propID);
        }
    }

    /**
     * 得到对象原子类名
     * 
     */
    public String getInstancePrefix() {
        return "PageFooterPanel";
    }

    /**
     * 取得多语提示
     * 
     */
    public String getPrefix() {
        return JResource.getMessage("PageFooterPanel");
    }

    /**
     * Example: with a change-by name set, dso is asked for that name and bNSuppressInLastPage is
     * the default; with none set, the plain value is returned directly.
     */
    public boolean getSuppressInLastPage(JRObjectResult dso) {
        if (bFSuppressInLastPage) {
            return dso.getBoolean(cFSuppressInLastPage, bNSuppressInLastPage);
        }
        return bNSuppressInLastPage;
    }

    /**
     * Same as the one-argument form, but the lookup is made against the given record.
     */
    public boolean getSuppressInLastPage(JRObjectResult dso, Record rec) {
        if (bFSuppressInLastPage) {
            return dso.getBoolean(cFSuppressInLastPage, rec, bNSuppressInLastPage);
        }
        return bNSuppressInLastPage;
    }

    public void setInt(String name, int value, int version) {
        boolean found = false;
        int propID = 0;
        Integer temp = primPropIds.get(name);
        if (temp != null) {
            propID = temp.intValue();
        } else {
            super.setInt(name, value, version);
        }
        switch (propID) {
        case 103:
            // Any nonzero int counts as true: 1 gives true, 0 gives false.
            bNSuppressInLastPage = (value != 0);
            found = true;
            break;
        }
        if (!found) {
            super.setInt(name, value, version);
        }
    }

    public void setChangeBy(String name, String changeby) {
        boolean found = false;
        int propID = 0;
        Integer temp = primPropIds.get(name);
        if (temp != null) {
            propID = temp.intValue();
        } else {
            super.setChangeBy(name, changeby);
        }
        switch (propID) {
        case 103:
            // Setting a change-by name always turns the flag on; there is no path here that turns
            // it off again.
            bFSuppressInLastPage = true;
            cFSuppressInLastPage = changeby;
            found = true;
            break;
        }
        if (!found) {
            super.setChangeBy(name, changeby);
        } else {
            addPrimByF(changeby, propID);
        }
    }

    public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out,
            ImageProvider imgProvider)
            throws IOException {
        // The base class writes its fields first and returns the next free property number.
        // propNames is shared across the objects being written, so "SuppressInLastPage" gets a
        // number only the first time it is seen. Example: if the base returns 7 and the name is
        // new, it gets 7 and 8 is returned.
        propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);
        Short propNum = propNames.get("SuppressInLastPage");
        if (propNum == null) {
            propNames.put("SuppressInLastPage", (propNum = Short.valueOf(propNameCount)));
            propNameCount++;
        }
        WriterTool.writePrimBool(propNum, bFSuppressInLastPage, bNSuppressInLastPage, cFSuppressInLastPage, out);
        return propNameCount;
    }

    /**
     * Static, so one map is shared by every instance of this class.
     */
    private static HashMap<String, Integer> indecialMapCache = null;

    /**
     * Double-checked lazy build, locked on the runtime class. The new property's index is the size
     * of the base map; for example, 20 base entries give it index 20.
     */
    public HashMap<String, Integer> getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    int index = supers.size();
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SuppressInLastPage), Integer
                            .valueOf(index++));
                    indecialMapCache = tempIdx;
                }
            }
        }

        return indecialMapCache;
    }

    /**
     * 初始化SuppressInLastPage属性
     */
    private void initSuppressInLastPage() {
        suppressInLastPage = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.SuppressInLastPage),
                false);

        // Only an object whose runtime class is exactly JetRptSectionPageFooter keeps width
        // editable; every other class, subclasses included, gets edit flag 0.
        if (getClass() != JetRptSectionPageFooter.class)
            width.setEditFlag(0);
    }

    private static HashVector<String, List<String>> propGrpsDescCache = null;

    /**
     * Works on the result of duplicatePropGrpsDesc. It drops five page-flow items from "Others",
     * adds SuppressInLastPage, and caches the result statically for all instances. It returns null
     * when the object is not editable.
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
            items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressInLastPage));
            propGrpsDescCache = temp;
            return temp;
        }
        return null;
    }
}
