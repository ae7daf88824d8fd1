/*
 * Defines a polyline report object with line color, style and width, plus a Coordinates string of
 * comma-separated integers. The constructor sets the defaults, black and style 1, and stops any
 * change-by source from driving the coordinates. parsePointsInUnit turns that string into an int
 * array. As in the other report objects, the property index map and the editable property group
 * layout are built once and held in static caches that every instance shares.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptPolyLine extends JetRpt2DGeometryObject {
	protected JetColor lineColor; 
	protected JetRptLineStyle lineStyle; 
	protected JetRptLineWidth lineWidth;
	protected JetString points;
	
	    /**
		 * Constructor for JetRptPolyLine.
		 */
		public JetRptPolyLine() {
			super();
			setObjectType(DSTemplatible.POLYGONAL_LINE);
	        lineColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.LineColor));
	        lineStyle = new JetRptLineStyle(this, PropertyNames.getDefinitionName(PropertyNames.LineStyle));
	        lineWidth = new JetRptLineWidth(this, PropertyNames.getDefinitionName(PropertyNames.LineWidth));
	        points=new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Coordinates));
	        
	        lineColor.set(Color.black);
	        lineStyle.set(Integer.valueOf(1));
	        // All three change-by sources are turned off, so the coordinates can only be set as a
	        // literal string.
	        points.setCanChangeByBL(false);
	        points.setCanChangeByFmtt(false);
	        points.setCanChangeByOthers(false);
	        
		}
		
		public String getInstancePrefix(){
			return "PolyLine";
		}
		

		private static HashMap<String,Integer> indexCache = null;	
		/**
		 * Built once under a lock; the four line properties get the indices that follow the
		 * superclass's, LineStyle first.
		 */
		public HashMap<String, Integer> getIndecialMap(){
			if (indexCache == null) {
		   		synchronized (getClass()){
		   			if (indexCache == null){
		   				HashMap<String, Integer> tempIdx = new HashMap<String,Integer>();
		   				HashMap<String, Integer> supers = super.getIndecialMap();
		   				tempIdx.putAll(supers);
		   				int index = supers.size();
		   				
		   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LineStyle), index++);
		   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LineColor), index++);
		   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LineWidth), index++);
		   				tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Coordinates), index++);
		   				indexCache = tempIdx;
		   			}
		   		}
			}
			
	   		return indexCache;
	   	}
		
		/**
		 * Tokenizes on commas and trims each token, so "10, 20,30" gives [10, 20, 30]. The array
		 * length is the token count, and a bad token is logged and stops parsing, leaving the rest
		 * at zero, so "1,x,3" gives [1, 0, 0].
		 */
		public int[] parsePointsInUnit(){		
			StringTokenizer st = new StringTokenizer(points.get(),new String(","));
			int length = st.countTokens();
			int[] polygon = new int[length];
			try{
				for(int k = 0; k < length; k ++){
					String s = st.nextToken();				
					polygon[k] = Integer.valueOf(s.trim()).intValue();
				}
			} catch (NumberFormatException e) {
				if(JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}			
			return polygon;
		}
		
		private static HashVector<String,List<String>> propGrpsCache = null;
		@Override
		public HashVector<String, List<String>> getPropGrpsDesc() {
			// The first editable call copies the superclass's groups into a static cache and
			// adjusts them; later calls return that cache, and non-editable calls get null.
			if(this.bEditable){
				if(propGrpsCache != null){
					return propGrpsCache;
				}
				propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
				if(propGrpsCache==null){
					propGrpsCache = new HashVector<String,List<String>>();
				}
				String grpName;
				List<String> items;
				grpName = "Geometry";
				propGrpsCache.remove(grpName);
				grpName = "Excel";
				propGrpsCache.remove(grpName);
				grpName = "CSS";
				propGrpsCache.remove(grpName);				
				grpName = "Color";
				propGrpsCache.remove(grpName);
				
				grpName = "Others";
				items = propGrpsCache.get(grpName);
				// Clears "Others" so that it holds only Invisible.
				items.clear();
				items.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
				
				grpName = "LineProperty";
				items = new Vector<String>(3);
				propGrpsCache.put(grpName, items);
				items.add(PropertyNames.getDefinitionName(PropertyNames.LineColor));
				items.add(PropertyNames.getDefinitionName(PropertyNames.LineStyle));
				items.add(PropertyNames.getDefinitionName(PropertyNames.LineWidth));

				// Adds ExternalTitle to Accessibility, then removes the group and puts it back.
				grpName = "Accessibility";
				items=propGrpsCache.get(grpName);
				items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
				propGrpsCache.remove(grpName);
				propGrpsCache.put(grpName, items);
				return  propGrpsCache;
			}
			return null;
		}

}
