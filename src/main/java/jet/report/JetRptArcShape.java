/*
 * Defines an arc shape box with a start angle and an arc angle, which default to 0 and 180. Both
 * are kept in int fields and mirrored by editable JetNumber properties once setEditable runs.
 * primPropIds maps StartAngle to id 109 and ArcAngle to id 110, and toPrimitive and setInt switch
 * on those ids, passing unknown names to the superclass. writePrim appends both angles after the
 * superclass's properties. getIndecialMap and getPropGrpsDesc extend the superclass's tables with
 * the angle entries and cache the results in static fields shared by every instance.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptArcShape extends JetRptGTBox {
    public jet.controls.JetNumber startAngle=null;
    public jet.controls.JetNumber arcAngle=null;
    
    public int iNStartAngle=0;
    public int iNArcAngle=180;

    private boolean primPropsInitialized = false;
    private Hashtable<String, Integer> primPropsCache = new Hashtable<String, Integer>();
    private static Hashtable<String, Integer> primPropIds = new Hashtable<String, Integer>();
    static {
    	primPropIds.put("StartAngle",109);
    	primPropIds.put("ArcAngle",110);
    }

    public JetRptArcShape()
    {    	
        // Counts the two angle properties on top of those the superclass already counts.
        primProSize += 2;
        setObjectType(DSTemplatible.ARCSHAPE);
        style.setDefault("ArcShape");
        // Makes ArcShape an available style: creates the list if there is none, or puts ArcShape
        // first if it is missing.
        if(style.getList()==null){
        	Vector<String> stlList = new Vector<String>();
            stlList.add("ArcShape");
            style.setList(stlList);
        } else if ( !style.getList().contains("ArcShape")) {
            style.getList().insertElementAt("ArcShape",0);
        }
    }

    /**
     * 返回用来生成属性面板的属性表
     * @return Hashtable
     */
    public Hashtable<String, Integer> getPrimProp(){
    	// Built once per instance. The ids added here must match primPropIds, because toPrimitive
    	// and setInt switch on them.
    	if((!primPropsInitialized)){
    		primPropsInitialized = true;
       		primPropsCache = super.getPrimProp();
       		primPropsCache.put("StartAngle",109);
       		primPropsCache.put("ArcAngle",110);
    	}
    	return primPropsCache;
    }

    /**
     * 将框对象设置成可编辑的
     */
    @Override
    public void setEditable(){
    	super.setEditable();
    	// The angle properties exist only after this call, and toPrimitive tests arcAngle for null
    	// to detect that.
    	createAngleProperties();
    }

    /**
     * Copies the named editable property value into its primitive field.
     */
    @Override
    public void toPrimitive(String name)
    {
    	// Before setEditable has created the properties, nothing is copied, not even names the
    	// superclass would handle.
    	if(arcAngle!=null)
    	{
    		int propID = 0;
    		Integer temp = primPropIds.get(name);
    		if(temp == null){
    			super.toPrimitive(name);
    			return;
    		}else
    			propID = temp;
    		switch(propID)
    		{
    			case 109:
    			    iNStartAngle=startAngle.get();
    			    break;
    			case 110:
    			    iNArcAngle=arcAngle.get();
    			    break;
    			default:
    				break;
    		}
    	}
    }

    public String getInstancePrefix(){
        return "ArcShape";
    }

    public String getPrefix()
    {
        return JResource.getMessage("ArcShape");
    }
    
    public int getStartAngle(JRObjectResult dso){
        return iNStartAngle;
    }
    
    public int getArcAngle(JRObjectResult dso){
        return iNArcAngle;
    }

    /**
     * Names found in primPropIds set the matching angle; for example, setInt("ArcAngle", 90, v)
     * sets iNArcAngle to 90. Every other name goes to super.setInt.
     */
    public void setInt(String name, int value,int version){
    	boolean found = false;
    	int propID = 0;
    	Integer temp = primPropIds.get(name);
    	if(temp != null)
    		propID = temp;
    	else
    		super.setInt(name, value,version);
		switch(propID)
		{
			case 109:
			    iNStartAngle=value;
			    found = true;
			    break;
			case 110:
			    iNArcAngle=value;
			    found = true;
			    break;
			default:
				break;
		}
		if(!found)
			super.setInt(name, value, version);
    }


    /**
     * Each angle is written under a name number taken from propNames or, if the name is new, from
     * propNameCount, which is advanced and returned for the next writer. For example, if super
     * returns 7 and neither name is known, StartAngle gets 7, ArcAngle gets 8, and 9 is returned.
     */
    public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out, ImageProvider imgProvider)throws IOException{
        propNameCount = super.writePrim(propNameCount,propNames,out,imgProvider);
        Short propNum = null;
        propNum = propNames.get("StartAngle");
        if(propNum == null){
            propNames.put("StartAngle",propNum=propNameCount++);
        }
        WriterTool.writePrimUnit(propNum.shortValue(),false,iNStartAngle,null,out,5);
        propNum = propNames.get("ArcAngle");
        if(propNum == null){
            propNames.put("ArcAngle",propNum=propNameCount++);
        }
        WriterTool.writePrimUnit(propNum.shortValue(),false,iNArcAngle,null,out,5);
        return propNameCount;
    }

    private static HashMap<String, Integer> indecialMapCache = null;
    /**
     * The map is built once under a lock on the class and published only after it is fully filled.
     * Indices continue after the superclass entries: with 20 inherited entries, StartAngle maps to
     * 20 and ArcAngle to 21.
     */
    public HashMap<String, Integer> getIndecialMap(){
    	if(indecialMapCache == null){
	    	synchronized(this.getClass()){
	    		if(indecialMapCache == null){
	    			HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
	    			HashMap<String, Integer> supers = super.getIndecialMap();
	    			tempIdx.putAll(supers);
	    			int index = supers.size();
	    			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StartAngle), index++);
	    			tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ArcAngle), index++);
	    			indecialMapCache = tempIdx;
	    		}
	    	}
    	}
    	return indecialMapCache;
    }
    
    private void createAngleProperties(){
    	// Starts at 0 and 180, the same defaults as iNStartAngle and iNArcAngle.
    	startAngle = new jet.controls.JetNumber(this,
                PropertyNames.getDefinitionName(PropertyNames.StartAngle),
                0);
    	arcAngle = new jet.controls.JetNumber(this,
                PropertyNames.getDefinitionName(PropertyNames.ArcAngle),
                180);
    	startAngle.enableAllChangeBys(false);
    	arcAngle.enableAllChangeBys(false);
    }

	private static HashVector<String, List<String>> propGrpsCache = null;
	/**
	 * Returns null unless the box is editable. Otherwise the groups are built once, from a copy of
	 * the superclass groups, into a static cache that later calls return as is.
	 */
	public HashVector<String, List<String>> getPropGrpsDesc(){
    	if(bEditable){
    		if(propGrpsCache != null){
    			return propGrpsCache;
    		}
	       	propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
	        String grpName = null;
	        List<String> items = null;
	        if(propGrpsCache == null){
	        	propGrpsCache = new HashVector<String, List<String>>();
	        }
	        // Drops the BoxProperty and Excel groups and the export items under Others, then adds
	        // an ArcProperty group holding the angles and border settings.
	        grpName = "BoxProperty";
	        propGrpsCache.remove(grpName);
	        grpName = "Others";
	        items = propGrpsCache.get(grpName);
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
	        items.remove(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
	        grpName = "Excel";
	        propGrpsCache.remove(grpName);
	        grpName = "ArcProperty";
	        items = new Vector<String>(5);
	        propGrpsCache.put(grpName,items);
	        items.add(PropertyNames.getDefinitionName(PropertyNames.StartAngle));
	        items.add(PropertyNames.getDefinitionName(PropertyNames.ArcAngle));
	        items.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
	        items.add(PropertyNames.getDefinitionName(PropertyNames.BorderStyle));
	        items.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
	        grpName = "Accessibility";
	        // Accessibility is removed and put back with the same item list, so it is re-inserted
	        // after ArcProperty was added.
	        items = propGrpsCache.get(grpName);
	        propGrpsCache.remove(grpName);
	        propGrpsCache.put(grpName,items);
	        return propGrpsCache;
    	}else{
    		return null;
    	}

	}

}
