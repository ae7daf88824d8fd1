/*
 * Models a box report object: a geometry object that adds a border style, width and color. Each
 * border setting lives in two places: a property control, created only when setEditable calls
 * initBorderFields, and a primitive field that the border getters return. toPrimitive copies
 * control values into the primitives, setInt and setPrimUnit fill the primitives from stored
 * values, and writePrim writes them after the superclass's primitives. The names BorderStyle,
 * BorderWidth and BorderColor map to ids 107, 31 and 42 both in the static primPropIds table and
 * in getPrimProp. The property index map and the property groups for the dialog are extended from
 * the superclass and cached statically.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColor;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

public class JetRptGTBox extends JetRptGeometryObject {

    /**
     * The border controls stay null until setEditable runs initBorderFields; toPrimitive tests
     * borderColor to see whether they exist.
     */
    public JetRptLineStyle borderStyle; /* 选择的边框线类型各式 */
    public JetRptLineWidth borderWidth; /* 选择的边框线宽 */
    public JetColor borderColor; /* 选择的边框线颜色 */

    /**
     * Primitive copies read by the border getters; the constructor sets style 1 and black, so the
     * lightGray initializer never outlasts construction, while width starts at one pixel converted
     * to units.
     */
    public int iNBorderStyle; /* 边框线类型各式，用枚举量表示 */
    public int iNBorderWidth = Unit.convertPixelToUnit(1); /* 边框线宽 */
    public Color cNBorderColor = Color.lightGray; /* 边框线颜色 */

    // primitive properties initialized flag
    private boolean primPropInitialized = false;

    /**
     * Replaced in getPrimProp by the map returned from the superclass.
     */
    private Hashtable<String, Integer> primPropMap = new Hashtable<String, Integer>();

    /**
     * Static id table shared by all boxes; toPrimitive, setInt and setPrimUnit switch on these
     * ids, and names missing from it go to the superclass.
     */
    private static Hashtable<String, Integer> primPropIds = new Hashtable<String, Integer>();

    static {
        primPropIds.put("BorderStyle", 107);
        primPropIds.put("BorderWidth", 31);
        primPropIds.put("BorderColor", 42);
    }

    /**
     * Constructor
     */
    public JetRptGTBox() {
        setObjectType(DSTemplatible.BOX);
        // primProSize grows by three for the three border primitives that writePrim adds.
        primProSize += 3;

        iNBorderStyle = 1;
        cNBorderColor = Color.black;

        // "Box" becomes the default style and is ensured in the style list: a new one-entry list
        // when none exists, otherwise inserted at the front when missing.
        style.setDefault("Box");

        if (style.getList() == null) {
            Vector<String> stlList = new Vector<String>();
            stlList.add("Box");
            style.setList(stlList);
        } else if (!style.getList().contains("Box"))
            style.getList().insertElementAt("Box", 0);
    }

    // ---------------------------------------
    /**
     * add object primitive properties to the mapping
     * 
     * @return map
     */
    @Override
    public Hashtable<String, Integer> getPrimProp() {
        // Only the first call builds the map; later calls return the same map with its three
        // border entries.
        if (primPropInitialized == false) {
            primPropInitialized = true;

            primPropMap = super.getPrimProp();
            primPropMap.put("BorderStyle", 107);
            primPropMap.put("BorderWidth", 31);
            primPropMap.put("BorderColor", 42);
        }

        return primPropMap;
    }

    // ---------------------------------------------------
    /*
     * Set the object to be editable, then the properties may be modified by
     * JetProperty.
     */
    @Override
    public void setEditable() {
        super.setEditable();
        // The border controls are created after the superclass has made its own properties
        // editable.
        initBorderFields();
    }

    // -------------------------------------------
    /*
     * transfer the JetProperty to the primitive variables.
     */
    @Override
    public void toPrimitive(String name) {
        // test whether the properties are initialized
        if (this.borderColor != null) {
            // This body runs only after setEditable has created the controls; before that the call
            // does nothing, for superclass names too.
            int propID = 0;
            Integer temp = primPropIds.get(name);
            if (temp == null) {
                super.toPrimitive(name);
                return;
            }
            propID = temp.intValue();

            switch (propID) {
            case 31:
                // Width is read as units through getUnit, style through intValue, and color
                // through get.
                this.iNBorderWidth = this.borderWidth.getUnit();
                break;

            case 107:
                this.iNBorderStyle = this.borderStyle.intValue();
                break;

            case 42:
                this.cNBorderColor = this.borderColor.get();
                break;
            }
        }
    }

    @Override
    public String getInstancePrefix() {
        return "Box";
    }

    @Override
    public String getPrefix() {
        return JResource.getMessage("Box");
    }

    /**
     * get border color
     */
    @Override
    public Color getBorderColor(JRObjectResult dso) {
        return cNBorderColor;
    }

    @Override
    public int getBorderStyle(JRObjectResult dso) {
        return iNBorderStyle;
    }

    /**
     * get border width
     */
    @Override
    public int getBorderWidth(JRObjectResult dso) {
        return iNBorderWidth;
    }

    @Override
    public boolean getBorderStyleChBy() {
        return false;
    }

    /**
     * set integer property value
     */
    @Override
    public void setInt(String name, int value, int version) {
        boolean fd = false;
        int propID = 0;

        Integer temp = primPropIds.get(name);
        if (temp != null)
            propID = temp.intValue();
        else {
            super.setInt(name, value, version);
        }

        // Only BorderWidth is handled here, upgrading the stored value to the given version
        // through Unit.upgrade; BorderStyle and BorderColor leave fd false and reach the
        // superclass setInt after the switch.
        switch (propID) {
        case 31:
            this.iNBorderWidth = Unit.upgrade(value, version, true);
            fd = true;
            break;

        default:
            break;
        }

        if (!fd) {
            super.setInt(name, value, version);
        }
    }

    /**
     * set string property value into primitive use String as unit
     */
    @Override
    public void setPrimUnit(String name, String value) {
        boolean fd = false;
        int propID = 0;

        Integer temp = primPropIds.get(name);
        if (temp != null)
            propID = temp.intValue();
        else {
            super.setPrimUnit(name, value);
        }

        switch (propID) {
        case 107:
            // The value is matched against LINESTYLE_ALL_STR_NAMES and the matching index becomes
            // the style, e.g. entry 3 gives style 3; with no match the style stays unchanged, but
            // fd is still set, so the superclass is not called.
            if (value.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[1]))
                this.iNBorderStyle = 1;
            else if (value.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[2]))
                this.iNBorderStyle = 2;
            else if (value.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[3]))
                this.iNBorderStyle = 3;
            else if (value.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[4]))
                this.iNBorderStyle = 4;
            else if (value.equals(EnumerationConstant.LINESTYLE_ALL_STR_NAMES[0]))
                this.iNBorderStyle = 0;
            fd = true;
            break;

        case 42:
            fd = true;
            // The color text is turned into a Color by MiscTools._mapStringToColor.
            this.cNBorderColor = MiscTools._mapStringToColor(value);
            break;

        default:
            break;
        }

        if (!fd) {
            super.setPrimUnit(name, value);
        }
    }

    /**
     * write primitive index and property corresponding to it.
     * 
     * @param propNameCount
     * @param propNames
     * @param out
     * @param provider
     * @return short
     * @throws IOException
     */
    @Override
    public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out, ImageProvider provider)
            throws IOException {

        // write super's first
        propNameCount = super.writePrim(propNameCount, propNames, out, provider);

        // For each border name, an id already in propNames is reused; otherwise the next free id
        // comes from propNameCount and is registered. Example: if the superclass returns 12 and
        // none are registered, BorderColor gets 12, BorderStyle 13, BorderWidth 14, and 15 is
        // returned.
        Short propNum;

        // C: color
        propNum = propNames.get("BorderColor");
        if (propNum == null) {
            propNum = propNameCount++;
            propNames.put("BorderColor", propNum);
        }

        // format stream
        WriterTool.writePrimColor(propNum.shortValue(), false, cNBorderColor, null, out);

        // U: unit
        propNum = propNames.get("BorderStyle");
        if (propNum == null) {
            propNum = propNameCount++;
            propNames.put("BorderStyle", propNum);
        }

        // format stream
        WriterTool.writePrimUnit(propNum.shortValue(), false, iNBorderStyle, null, out, 3);

        // U: unit
        propNum = propNames.get("BorderWidth");
        if (propNum == null) {
            propNum = propNameCount++;
            propNames.put("BorderWidth", propNum);
        }

        // format stream
        WriterTool.writePrimUnit(propNum.shortValue(), false, iNBorderWidth, null, out, 4);

        // done
        return propNameCount;
    }

    /**
     * Static index map for boxes, built once by getIndecialMap.
     */
    private static HashMap<String, Integer> indexCache = null;

    @Override
    public HashMap<String, Integer> getIndecialMap() {
        if (indexCache == null) {
            // synchronize the creation
            synchronized (getClass()) {
                // double check
                if (indexCache == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();

                    HashMap<String, Integer> supers = super.getIndecialMap();

                    tempIdx.putAll(supers);

                    // Border entries follow the inherited ones: BorderColor at the superclass
                    // size, BorderWidth one higher, BorderStyle two higher.
                    int index = supers.size();

                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), index++);
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderStyle), index++);

                    indexCache = tempIdx;
                }
            }
        }

        return indexCache;
    }

    private void initBorderFields() {
        // The controls start at style 1 and black, matching the primitive values set in the
        // constructor.
        this.borderStyle = new JetRptLineStyle(this, PropertyNames.getDefinitionName(PropertyNames.BorderStyle),
                61);
        this.borderWidth = new JetRptLineWidth(this, PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
        this.borderColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.BorderColor));

        // init
        this.borderStyle.set(1);
        this.borderColor.set(Color.black);// init with black

        // 所有的属性均不可变
        this.borderStyle.enableAllChangeBys(false);
        this.borderWidth.enableAllChangeBys(false);
        this.borderColor.enableAllChangeBys(false);
    }

    private static HashVector<String, List<String>> propGrpsDescCache = null;

    @Override
    public HashVector<String, List<String>> getPropGrpsDesc() {

        // Non-editable boxes get null; the first editable call builds the description and stores
        // it in a static field shared by all boxes.
        if (bEditable) {

            if (propGrpsDescCache != null) {
                return propGrpsDescCache;
            }

            // first clone it
            propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

            if (propGrpsDescCache == null) {
                propGrpsDescCache = new HashVector<String, List<String>>();
            }

            // alter the fields... of some dims.
            String grpName = "BoxProperty";
            // The "BoxProperty" group lists color, style and width.
            List<String> items = new Vector<String>(3);
            items.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
            items.add(PropertyNames.getDefinitionName(PropertyNames.BorderStyle));
            items.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
            propGrpsDescCache.put(grpName, items);

            grpName = "Accessibility";
            // "Accessibility" is taken out and put back with its list unchanged.
            items = propGrpsDescCache.get(grpName);
            propGrpsDescCache.remove(grpName);
            propGrpsDescCache.put(grpName, items);

            return propGrpsDescCache;
        }

        return null;
    }
}
