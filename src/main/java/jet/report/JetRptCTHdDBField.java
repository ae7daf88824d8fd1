/*
 * Models a crosstab header field bound to a database column, keeping its header settings (X or Y
 * axis, depth, sort order, fill color, order-by column) both as editable property objects and as
 * plain primitive fields. setEditable creates the header property objects, and toPrimitive copies
 * their values into the primitives. When property data is loaded, setInt, setChangeBy and
 * setPrimUnit fill the same primitives, and any name outside the header set is passed to the
 * superclass. writePrim appends the header primitives after the superclass's, and the CTHdrDef
 * getters read only the primitives. The index map and property groups are built once per class and
 * cached in static fields.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTHdrDef;
import jet.dataengine.api.query.CTFormula;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

public class JetRptCTHdDBField extends JetRptCTDBField implements CTHdrDef {
    public JetBoolean isXheader;
    public JetNumber depth;
    public JetNumber sortOrder;
    public JetColor bgColor;
    public JetColumnName orderby;
    /**
     * Primitive mirrors of the header properties; every getter below returns these rather than the
     * property objects.
     */
    public boolean bNIsXHeader = false;
    /**
     * Set by setChangeBy for Orderby, after which cFOrderby holds the change-by expression that
     * getOrderby(dso, rec) evaluates per record.
     */
    public boolean bFOrderby=false;
    public int iNDepth;
    public int iIsXHeaderEdFlag;
    public int iDepthEdFlag;
    public int iNSortOrder;
    public int iOrderbyEdType;

    public Color cNFillColor = null;
    public String sNOrderby="";
    public String cFOrderby;
    /**
     * Guards getPrimProp so the header entries are merged into the superclass table only on the
     * first call.
     */
    private boolean     primPropsLoaded = false;
    private Hashtable<String, Integer> primPropMap = new Hashtable<String, Integer>();
    // property name -> property id of the header properties
    private static Hashtable<String, Integer> propIdMap = new Hashtable<String, Integer>();
    public JetBoolean isExpandData;
    public JetString dimensionName;
    public JetBLColumnName blOrderBy;
    public JetBoolean canExpandData;

    static {
        // These ids must match the entries added in getPrimProp and the case labels in
        // toPrimitive, setInt, setChangeBy and setPrimUnit.
        propIdMap.put("IsXHeader", 48);
        propIdMap.put("Depth", 49);
        propIdMap.put("SortOrder", 54);
        propIdMap.put("FillColor", 52);
        propIdMap.put("Orderby", 53);
    }

    /**
     * Only the data-bound properties are created here; the header property objects appear later,
     * when setEditable calls initHeaderFields.
     */
    public JetRptCTHdDBField() {
        initDataFields();
        // One extra slot for each of the five header primitives that writePrim emits.
        primProSize += 5;
        iNAlignment = 1;
        iIsXHeaderEdFlag = 0;
        iDepthEdFlag = 0;
        iOrderbyEdType = JetNumber.RECORDDB_EDITOR;
    }

    @Override
    public Hashtable<String, Integer> getPrimProp() {
        if (!primPropsLoaded) {
            primPropsLoaded = true;
            primPropMap = super.getPrimProp();
            primPropMap.put("IsXHeader", 48);
            primPropMap.put("Depth", 49);
            primPropMap.put("SortOrder", 54);
            primPropMap.put("FillColor", 52);
            primPropMap.put("Orderby", 53);
        }
        return primPropMap;
    }

    @Override
    public void setEditable() {
        super.setEditable();
        initHeaderFields();
    }

    @Override
    public void toPrimitive(String name) {
        int propID = 0;
        // orderby is non-null only after setEditable has run; before that, this call does nothing,
        // not even for names the superclass would handle.
        if (orderby != null) {
            Integer temp = propIdMap.get(name);

            // Names outside the header set are handled by the superclass.
            if (temp == null) {
                super.toPrimitive(name);
                return;
            }
            propID = temp.intValue();
            switch (propID) {
            case 48: // IsXHeader
                bNIsXHeader = ((Boolean) isXheader.get()).booleanValue();
                break;
            case 49: // Depth
                iNDepth = ((Integer)depth.get()).intValue();
                break;
            case 52: // FillColor
                cNFillColor = this.bgColor.get();
                break;
            case 53: // Orderby
                this.sNOrderby = orderby.get();
                // The column name is also passed to addPrimByF under id 53, as setChangeBy and
                // setPrimUnit do for the same property.
                addPrimByF(sNOrderby, 53);
                break;
            case 54: // SortOrder
                this.iNSortOrder = ((Integer) this.sortOrder.get()).
                                   intValue();
                break;
            }

        }
    }
    @Override
    public   String  getInstancePrefix() { return  getDspFldName(); }
    @Override
    public   String  getPrefix() { return  JResource.getMessage("CTDBField"); }
    /**
     * The index of this header is its depth.
     */
    public int getIndex() { return iNDepth; }
    @Override
    public String getFldName() { return runtimeColumnName.get(); }
    public int getOrder() { return iNSortOrder; }
    /**
     * True when the field belongs to the Y (non-X) header.
     */
    public boolean inWhichHdr() { return !bNIsXHeader; }
    public Object getTotalDesc() {  return "Total"; }
    public String getSortFldName() { return sNOrderby; }

    @Override
    public boolean getIsXHeader(JRObjectResult dso) {
        return bNIsXHeader;
    }
    @Override
    public int getDepth(JRObjectResult dso) {return iNDepth; }
    @Override
    public int getSortOrder(JRObjectResult dso) { return iNSortOrder; }
    @Override
    public  Color   getFillColor(JRObjectResult dso) { return cNFillColor;}
    @Override
    public  String   getOrderby(JRObjectResult dso) { return sNOrderby; }
    public  String   getOrderby(JRObjectResult dso, Record rec)
    {
        // Without a change-by expression the stored column is returned; otherwise cFOrderby is
        // evaluated against rec, with sNOrderby as the fallback value.
        if (this.bFOrderby == false ) return sNOrderby;
        return dso.getString(this.cFOrderby, rec, sNOrderby);
    }
    @Override
    public  boolean getOrderbyChBy() { return bFOrderby; }

    @Override
    public void setInt(String name, int value, int version) {
        int propID = 0;
        boolean fd = false;
        Integer temp = propIdMap.get(name);

        if (temp != null)
            propID = temp.intValue();
        else
            super.setInt( name, value, version);
        // Only Depth, SortOrder and IsXHeader take integers here; FillColor, Orderby and unknown
        // names reach super.setInt. IsXHeader maps 0 to false and any other value to true, e.g. 2
        // gives true.
        switch (propID) {
            case 49: // Depth
                iNDepth = value;
                fd = true;
                break;
            case 54: // SortOrder
                iNSortOrder = value;
                 fd = true;
                  break;
            case 48: // IsXHeader
                 bNIsXHeader = (value==0)? false:true;
                 fd = true;
                 break;
        }
        if (fd == false)
          super.setInt(name, value, version);
    }

    @Override
    public  void    setChangeBy(String name, String changby)
    {
        boolean fd = false;
        int propID = 0;
        Integer temp = propIdMap.get(name);

        if (temp != null)
            propID = temp.intValue();
        else
            super.setChangeBy(name, changby);
        // Orderby is the only header property that can be driven by an expression.
        switch (propID) {
            case 53: // Orderby
                this.bFOrderby = true;
                this.cFOrderby = changby;
                fd = true;
                break;
        }
        if (fd == false)
            super.setChangeBy(name, changby);
        else
            addPrimByF(changby, propID);
    }

    @Override
    public void setPrimUnit(String name, String value) {
        int propID = 0;
        boolean fd = false;
        Integer temp = propIdMap.get(name);

        if (temp != null)
            propID = temp.intValue();
        else
            super.setPrimUnit(name, value);
        // Depth, SortOrder and IsXHeader are not set from strings here, so they fall through to
        // super.setPrimUnit.
        switch (propID) {
            case 52: // FillColor
                this.cNFillColor = MiscTools._mapStringToColor(value);
                fd = true;
                break;
            case 53: // Orderby
                // The stored column name is uppercased, but addPrimByF receives the value in its
                // original case.
                this.sNOrderby = value.toUpperCase();
                addPrimByF(value.toString(), 53);
                fd = true;
                break;
        }
        if (fd == false)
            super.setPrimUnit(name, value);
    }

    @Override
    public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out,
                           ImageProvider imgProvider) throws IOException
    {
        // Header primitives follow the superclass's in a fixed order: Depth, IsXHeader, FillColor,
        // SortOrder, Orderby. A name already in propNames reuses its number, while a new name
        // takes the next counter value. For example, if the superclass returns 10 and no header
        // name is present, Depth gets 10 and Orderby gets 14, and 15 is returned.
        propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);
        Short propNum = (propNames.get("Depth"));
        if (propNum == null) {
            propNum = propNameCount ++;
            propNames.put("Depth", propNum);
        }
        WriterTool.writePrimUnit(propNum.shortValue(), false, this.iNDepth, null, out, 5);
        propNum = (propNames.get("IsXHeader"));
        if (propNum == null) {
            propNum = propNameCount ++;
            propNames.put("IsXHeader", propNum);
        }
        WriterTool.writePrimBool(propNum.shortValue(), false, this.bNIsXHeader, null, out);
        propNum = (propNames.get("FillColor"));
        if (propNum == null) {
            propNum = propNameCount ++;
            propNames.put("FillColor", propNum);
        }
        WriterTool.writePrimColor(propNum.shortValue(), false, this.cNFillColor, null, out);
        propNum = (propNames.get("SortOrder"));
        if (propNum == null) {
            propNum = propNameCount ++;
            propNames.put("SortOrder", propNum);
        }
        WriterTool.writePrimUnit(propNum.shortValue(), false, this.iNSortOrder, null, out, 5);
        propNum = (propNames.get("Orderby"));
        if (propNum == null) {
            propNum = propNameCount ++;
            propNames.put("Orderby", propNum);
        }
        WriterTool.writePrimString(propNum.shortValue(), false, this.sNOrderby, null, out);
        return propNameCount;
    }

    public Vector<CTFormula> getCTFormulas()
    {
        // A new empty vector is returned on each call.
        return new Vector<CTFormula>();
    }

    /**
     * Shared by all instances of this class and filled once, under the class lock, by the first
     * call to getIndecialMap.
     */
    private static HashMap<String, Integer> indexMap = null;
    @Override
    public HashMap<String, Integer> getIndecialMap() {
        if (indexMap != null) return indexMap;
        synchronized(this.getClass()) {
            if (indexMap != null) return indexMap;
            HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
            HashMap<String, Integer> supers = super.getIndecialMap();
            tempIdx.putAll(supers);
            // Header indices continue after the superclass's, in the listed order. For example,
            // with 40 inherited entries, isExpandData gets 40 and Orderby gets 47.
            int index = supers.size();
            tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.isExpandData), index++);
            tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BLOrderBy), index++);
            tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DimensionName), index++);
            tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IsXHeader), index++);
            tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Depth), index ++);
            tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SortOrder), index ++);
            tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FillColor), index ++);
            tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Orderby), index ++);
            indexMap = tempIdx;
            return indexMap;
        }
    }
    private void    initDataFields()
    {
        isExpandData = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.isExpandData), true);
        dimensionName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DimensionName));
        blOrderBy = new JetBLColumnName(this, PropertyNames.getDefinitionName(PropertyNames.BLOrderBy));
        style.setDefault("CTDBField");
        // Makes CTDBField the default style and puts it at the front of the list if the list lacks
        // it; an existing entry is left where it is.
        if (style.getList() == null) {
          Vector<String> stlList = new Vector<String>();
          stlList.add("CTDBField");
          style.setList(stlList);
        } else if (!style.getList().contains("CTDBField"))
          style.getList().insertElementAt("CTDBField", 0);
        // These properties cannot be changed by BL, and canExpandData cannot be changed by other
        // properties either.
        isExpandData.setCanChangeByBL(false);
        dimensionName.setCanChangeByBL(false);
        blOrderBy.setCanChangeByBL(false);
        canExpandData = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ExpandData), true);
        canExpandData.setCanChangeByBL(false);
        canExpandData.setCanChangeByOthers(false);
    }
    private void    initHeaderFields()
    {
        isXheader = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.IsXHeader));
        depth = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Depth));
        sortOrder = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.SortOrder));
        bgColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.FillColor), null, true);
        orderby = new JetColumnName(this, PropertyNames.getDefinitionName(PropertyNames.Orderby));
        // Alignment 1 matches iNAlignment set in the constructor, and edit flag 0 matches
        // iIsXHeaderEdFlag and iDepthEdFlag.
        this.align.set(Integer.valueOf(1));
        isXheader.setEditFlag(0);
        depth.setEditFlag(0);
        orderby.setEditorType(JetColumnName.RECORDDB_EDITOR);
    }
    /**
     * Built from the first editable instance that asks and then reused by all instances.
     */
    private static HashVector<String, List<String>> propGroups = null;
    @Override
    public HashVector<String, List<String>> getPropGrpsDescDirectly() {
        // Non-editable instances expose no property groups.
        if (!bEditable)  return null;
          if (propGroups != null) return propGroups;
        propGroups = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
        if (propGroups == null) {
            propGroups = new HashVector<String, List<String>>();
        }
        String grpName = "Others";
        List<String> items = propGroups.get(grpName);
        // The header-specific properties go into the existing Others group, and the Geometry group
        // is dropped entirely.
        items.add(PropertyNames.getDefinitionName(PropertyNames.Orderby));
        items.add(PropertyNames.getDefinitionName(PropertyNames.isExpandData));
        items.add(PropertyNames.getDefinitionName(PropertyNames.ExpandData));
        grpName = "Geometry";
        propGroups.remove(grpName);
        return propGroups;
    }
}
