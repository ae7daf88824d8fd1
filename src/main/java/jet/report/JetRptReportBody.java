/*
 * The report body, a data container whose properties cover caching, empty suppression and a
 * background. The background is a type, a transparency, and gradient, texture and image groups
 * that all use the "BG" prefix. getIndecialMap and getPropGrpsDesc extend the superclass's
 * property index and sheet layout, each cached statically for all instances. The getters return
 * the live background property objects to renderers. getUsedDataSet walks the object tree below
 * the body and gathers the distinct data sets of containers that do not inherit their data.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.ireport.IRptBody;
import jet.naming.PropertyNames;
import jet.report.grpProps.JetGradientGroundProperties;
import jet.report.grpProps.JetImgGroundProperties;
import jet.report.grpProps.JetTextureGroundProperties;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.TreeIterater;

public class JetRptReportBody extends JetRptDataContainer implements IRptBody {
    public JetBoolean cache;
    public JetBoolean suppressEmpty;
    private JetEnumeration backgroundType;
    private JetGradientGroundProperties gradientProps;
    private JetNumber bgTransparency;
    private JetTextureGroundProperties textureProps;
    private JetImgGroundProperties imgProps;
    
    
    /**
     *  Default constructor.
     */
    public JetRptReportBody() {
        super();
        // The properties are created right after the superclass constructor, before the object
        // type is set, and they attach themselves to this body.
        initFields();
        setObjectType(DSTemplatible.REPORT_BODY);      
         
    }
    
    @Override
    public String getInstancePrefix() {
        return "ReportBody";
    }
	
    private static HashMap<String, Integer> indexMap = null;
	@Override
	public HashMap<String, Integer> getIndecialMap(){
		if (indexMap == null) {
			synchronized (this.getClass()) {
		  		if (indexMap == null) {
		  			HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
		  			HashMap<String, Integer> supers = super.getIndecialMap();
		  			tempIdx.putAll(supers);
		  			// Entries continue after the superclass indices: with 30 inherited entries,
		  			// SuppressEmpty gets 30, Cache 31, BackgroundType 32 and BGTransparency 33.
		  			int index = supers.size();
		  			
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Cache), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BackgroundType), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BGTransparency), index++);

					// The gradient, texture and image groups then register their own "BG"-prefixed
					// entries in the same map, in that order.
					index = JetGradientGroundProperties.fillIndecialMap("BG", tempIdx);
					index = JetTextureGroundProperties.fillIndecialMap("BG", tempIdx);
					index = JetImgGroundProperties.fillIndecialMap("BG", tempIdx);
					
					// The static map is published only after every entry has been added.
					indexMap = tempIdx;
		  		}			
			}
		}
		return indexMap;		
	}	

	/**
	* Creates the property objects of the body.
	*/	
	
    private void initFields() {
        // Cache defaults to true. The next two calls stop other properties from changing it and
        // clear its edit flag.
        cache = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Cache), true);
        suppressEmpty = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty), false);
        cache.setCanChangeByOthers(false);
		cache.setEditFlag(0);       
        
        // The body always starts with its inherited anchor property turned on.
        this.anchor.set(true);
        
		backgroundType = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.BackgroundType), 122);
		// The background type starts at 0, and the transparency starts at 0.
		backgroundType.set(Integer.valueOf(0));
		bgTransparency = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.BGTransparency), 0);
		
		gradientProps = new JetGradientGroundProperties(this, "BG");
		// The gradient defaults run from blue to red, with startY at 100 and endY at 0. startX and
		// endX keep the group's own defaults.
		gradientProps.startClr.set(Color.BLUE);
		gradientProps.endClr.set(Color.RED);
		gradientProps.startY.set(100);
		gradientProps.endY.set(0);
		textureProps = new JetTextureGroundProperties(this, "BG");
		// The texture background defaults to white, and the foreground and style stay at the group
		// defaults.
		textureProps.background.set(Color.WHITE);
		imgProps = new JetImgGroundProperties(this, "BG");
    }


	private static HashVector<String, List<String>> propGrpsDescCache = null;
	@Override
	public HashVector<String, List<String>> getPropGrpsDesc(){
		// Non-editable bodies get null and leave the static cache untouched.
		if (!bEditable) {
			return null;
		}
		if (propGrpsDescCache != null) {
			return propGrpsDescCache;
		}
		String grpName;
		List<String> items;
		// The layout starts from the superclass groups passed through duplicatePropGrpsDesc, with
		// an empty map as fallback. The result is kept in a static field, so all bodies share it.
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if (propGrpsDescCache == null) {
			propGrpsDescCache = new HashVector<String, List<String>>();
		}
		grpName = "Others";
	    items = propGrpsDescCache.get(grpName);	    
		// The Others group loses the position, float, clear, visibility and suppression items,
		// then gains SuppressEmpty and six export switches.
		items.remove(PropertyNames.getDefinitionName(PropertyNames.position));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.float$Attr));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.clear));
		items.remove(PropertyNames.getDefinitionName(PropertyNames.Invisible));
    	items.remove(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
    	items.remove(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
		items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
		grpName = "Geometry";
		// The Geometry group is removed from the body's property sheet.
		propGrpsDescCache.remove(grpName);
		grpName = "TOC";
		// The TOC group for the body lists only TOCAnchor.
		items = new Vector<String>(1);
		propGrpsDescCache.put(grpName, items);
		items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
		
		grpName = "Accessibility";
		items = propGrpsDescCache.get(grpName);
		// The Accessibility group gains ExternalID, ExternalStyle and Lang, then is put back under
		// its name after the old entry is removed.
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Lang));
		propGrpsDescCache.remove(grpName);
		propGrpsDescCache.put(grpName, items);
		
		return propGrpsDescCache;
	}
	public int getBackgroundType() {
		return backgroundType.intValue();
    }	
	/**
	 * These getters return the live property objects, so a caller can read or change the body's
	 * settings through them.
	 */
	public JetNumber getBackgroundTranpercentProperty() {
		return bgTransparency;
	}
	public int getGradientStyle() {
		return gradientProps.style.intValue();
	}
	public JetColor[] getGrandientColorProperties() {
		// A new array is built on each call, but its elements are the live start and end color
		// properties, in that order.
		return new JetColor[] {gradientProps.startClr, gradientProps.endClr};
	}	
	public JetNumber[] getGrandientPosProperties() {
		// The array order is startX, startY, endX, endY.
		return new JetNumber[] {gradientProps.startX, gradientProps.startY, 
			gradientProps.endX, gradientProps.endY};
	}
	public JetColor getTextureBackgroundProperty() {
		return textureProps.background;
	}
	public JetColor getTextureForegroundProperty() {
		return textureProps.foreground;
	}
	public int getTextureStyle() {
		return textureProps.style.intValue();
	}		
	public JetImgProperty getBgImageProperty() {
		return imgProps.src;
	}
	public int getBgImageLayout() {
		return imgProps.layout.intValue();
	}
	public JetNumber[] getBackgroundImageSection() {
		// The array order is x, y, width, height.
		return new JetNumber[] {imgProps.sectionX,
				imgProps.sectionY,
				imgProps.sectionWidth,
				imgProps.sectionHeight};
	}	
	
    /* (non-Javadoc)
     * @see jet.ireport.IRptBody#getUsedDataSet()
     */
    @Override
    public List<DataSet> getUsedDataSet() {
        List<DataSet> ret = new Vector<DataSet>();
        
        // TreeIterater returns the objects below this body until next() yields null, and only data
        // containers are inspected.
        TreeIterater iterater = new TreeIterater(this, false);
        JetObject obj;
        while ((obj = (JetObject) iterater.next()) != null) {
        	if (obj instanceof JetRptDataContainer) {
        	    JetRptDataContainer container = (JetRptDataContainer) obj;
        	    Object dataset = container.dataSet.getObject();
        	    
                // Containers with dataInherit set are skipped. contains() removes duplicates, so
                // two containers sharing one data set add it once, in the order it was first met.
                if (!(container.dataInherit.get())
                		&& dataset != null && !ret.contains(dataset)) {
                     ret.add((DataSet)dataset);
                }        		
        	}
        }
        
        return ret;
    }

}
