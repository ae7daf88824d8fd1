/*
 * Defines a round-cornered box shape that adds one integer property, the corner factor, to its box
 * parent. The stored value iNCornerFactor is held in units: it starts at 20 pixels converted to
 * units, setInt loads it from a file, writePrim writes it out, and getCornerFactor reads it. After
 * setEditable, a JetUnitNumber editor seeded from the stored value exists, and toPrimitive copies
 * the editor's unit value back. Property ID 108 names the corner factor in the static lookup table
 * and the per-instance map. Its property layout swaps the BoxProperty group for a RoundBoxProperty
 * group.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptRoundBoxShape extends JetRptGTBox
{
    //attributes
    public JetUnitNumber  cornerFactor;
    public int iNCornerFactor;

    private boolean primPropsInitialized = false;
    private Hashtable<String, Integer> primPropMap = new Hashtable<String, Integer>();
    /**
     * Static name-to-ID table, shared by all instances, used by toPrimitive and setInt to
     * recognise the corner factor.
     */
    private static Hashtable<String, Integer> primPropIDs = new Hashtable<String, Integer>();
    static {
        primPropIDs.put("CornerFactor", new Integer(108));
    }

    public JetRptRoundBoxShape()
    {
        primProSize++;
        // The default corner is 20 pixels, held in units. The editor object built in
        // initCornerFactor starts from the stored value.
        iNCornerFactor = Unit.convertPixelToUnit(20);

        setObjectType(DSTemplatible.ROUNDBOXSHAPE);

        //class specific style
        style.setDefault("RoundBoxShape");
        if( style.getList() == null )
        {
            Vector stlList = new Vector();
            stlList.add("RoundBoxShape");
            style.setList( stlList );
        }
        else if( !style.getList().contains("RoundBoxShape"))
            style.getList().insertElementAt("RoundBoxShape",0);

    }

    /**
     * On the first call, takes the superclass map and adds CornerFactor as ID 108. Later calls
     * return that same map without asking the superclass again.
     */
    public Hashtable<String, Integer> getPrimProp() {
        if(!primPropsInitialized) {
            primPropsInitialized = true;
            primPropMap = super.getPrimProp();
            primPropMap.put("CornerFactor", new Integer(108));
        }
        return(primPropMap);
    }

    public void setEditable() {
        super.setEditable();
        initCornerFactor();
    }
    /**
     * update the primitive properties.
     */
    public void toPrimitive(String name)
    {
        // Before setEditable there is no editor, and every name is ignored here, including names
        // the superclass would handle, because the delegation below sits inside this check.
        if(cornerFactor != null) {
            int propID = 0;
            Integer temp = primPropIDs.get(name);
            // Names other than CornerFactor go to the superclass.
            if(temp == null ) {
                super.toPrimitive(name);
                return;
            }
            propID = temp.intValue();

            switch(propID)
            {
              case 108:
                // Copies the editor's value, in units, back into the stored field that
                // getCornerFactor and writePrim use.
                iNCornerFactor =	cornerFactor.getUnit();
                break;
              default:
                break;
            }
        }
    }

    public String getInstancePrefix(){
        return "RoundBoxShape";
    }

    public String getPrefix() {
        return(JResource.getMessage("RoundBoxShape"));
    }

    /**
         * Get drawing round box shape's corner's factor
         * @return The round box shape's corner's factor
         */
    public int getCornerFactor(JRObjectResult dso)
    {
      return(iNCornerFactor);
    }

    public void setInt( String name, int value, int iFileVersion )
    {
       boolean handled = false;

       int propID = 0;
       Integer temp = primPropIDs.get(name);
       if(temp != null )
           propID = temp.intValue();
       else
       {
           super.setInt(name, value, iFileVersion);
       }

       switch(propID)
       {
           case 108:
            // The file value passes through Unit.upgrade with the file version before it is
            // stored, so older files are converted to current units.
            iNCornerFactor = Unit.upgrade(value, iFileVersion, false);
             handled =true;
             break;
           default:
             break;
       }

       if (!handled)
              super.setInt(name, value, iFileVersion);

    }

    public short writePrim(short iSIdx, HashVector<String, Short> iHVNames, DataOutput dos, ImageProvider defaultImages) throws IOException {

        // The superclass writes its properties first and returns the next free name index.
        // CornerFactor gets a new index only when iHVNames has no entry for it yet, so one map
        // passed through several objects gives the name a single index. Example: super returns 12
        // with no entry present, CornerFactor takes 12 and 13 is returned.
        iSIdx = super.writePrim(iSIdx, iHVNames, dos, defaultImages);
        {
            Short iTemp = iHVNames.get("CornerFactor");
            if(iTemp == null) {
                iTemp = new Short(iSIdx++);
                iHVNames.put("CornerFactor", iTemp);
            }

            WriterTool.writePrimUnit(iTemp.shortValue(), false, iNCornerFactor, null, dos, 4);
        }

        return iSIdx;
    }

    private static HashMap<String, Integer> indecialMapCache = null;
    /**
     * Built once, with double-checked locking. The corner factor gets the next index after the
     * superclass entries: if super's map has 30 entries, CornerFactor maps to 30.
     */
    public HashMap<String, Integer> getIndecialMap(){
        if(indecialMapCache == null) {
            synchronized(getClass()){
                if(indecialMapCache == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    int index = supers.size();
                    tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CornerFactor), new Integer(index++));

                    indecialMapCache = tempIdx;
                }
            }
        }
        return indecialMapCache;
    }

    /**
     * Must run after iNCornerFactor holds its final value, because the editor is seeded from it.
     */
    private void initCornerFactor(){
        cornerFactor = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.CornerFactor));
        cornerFactor.setUnitValue(iNCornerFactor);
	    cornerFactor.enableAllChangeBys(false);
    }

    /************************* Properties Customize Area BEGIN *************************/
    /**
     * Get properties group and description information for RoundBox object only display necessary group names
     */
    private static HashVector<String, List<String>> roundBoxPropGrpsDescCache = null;
    /**
     * Returns null unless editable. The first editable call builds the layout from a duplicate of
     * the superclass layout, or from an empty one when the duplicate is null, and stores it in a
     * static cache for later calls.
     */
    public HashVector<String, List<String>>  getPropGrpsDesc(){
        if(bEditable) {
            if(roundBoxPropGrpsDescCache != null)
                return roundBoxPropGrpsDescCache;
          	roundBoxPropGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(roundBoxPropGrpsDescCache == null)
              roundBoxPropGrpsDescCache = new HashVector<String, List<String>>();
	          //BoxProperty group is replaced by the RoundBoxProperty group
          	String grpName = "BoxProperty";
	          roundBoxPropGrpsDescCache.remove(grpName);

	          //Add RoundBoxProperty properties grid
	          grpName = "RoundBoxProperty";
	          // The new group lists the corner factor first, then the three border properties.
	          List<String> items = new Vector<String>(4);
	          items.add(PropertyNames.getDefinitionName(PropertyNames.CornerFactor));
            items.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
	          items.add(PropertyNames.getDefinitionName(PropertyNames.BorderStyle));
	          items.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
	          roundBoxPropGrpsDescCache.put(grpName, items);

	          grpName = "Others";
	          // Expects an "Others" group in the superclass layout; without one, items is null and
	          // the remove fails.
	          items = roundBoxPropGrpsDescCache.get(grpName);
            items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));

	          //move the Accessibility group to the end
	          grpName = "Accessibility";
	          items = roundBoxPropGrpsDescCache.get(grpName);
	          // Removing the group and putting it back places it after the RoundBoxProperty group
	          // added above.
	          roundBoxPropGrpsDescCache.remove(grpName);
	          roundBoxPropGrpsDescCache.put(grpName, items);
	          return roundBoxPropGrpsDescCache;
        }
        return null;
    }
    /************************* Properties Customize Area END *************************/
}
