/*
 * Builds chart property objects from the template properties of a chart platform and its children.
 * init() first reads the platform's resolution and converts the platform itself. It then walks the
 * platform's direct children: labels, legends and the coordinate paper each get pixel bounds and a
 * properties object. For ordinary charts, the paper's own children add line nodes, individual bar
 * sizes and gauge graph settings. The static create* helpers each read template properties named
 * by a prefix plus a fixed suffix; they convert unit values to pixels at the resolution and whole
 * percentages to fractions. Results are kept in instance fields and read through the getters after
 * init() has run.
 */
package jet.datastream;

import chart.chart3d.ChartMatrix;
import chart.data.ChartDataFilter;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartLineStyle;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartLineProperties;
import chart.properties.ChartNodeProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartWallProperties;
import chart.properties.IndividualBarProperty;
import chart.properties.gaugeProperties.ChartGaugeLabelProperties;
import chart.properties.gaugeProperties.GaugeColorRangeProperties;
import chart.properties.gaugeProperties.GaugeProperties;
import chart.properties.gaugeProperties.GaugeRangeProperties;
import chart.properties.gaugeProperties.PointerProperties;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.CharBinaryFormat;
import jet.util.ImageListPropertiable;
import jet.util.ImagePropertiable;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Loads the template properties of a chart platform and its children into chart property objects.
 */
public class DSChartPropertiesLoader {
    /**
     * The platform whose template is read. Its children drive init(), and it also supplies the
     * rounding mode, time zone, heatmap data and chart-kind flags used there.
     */
    protected final DSChartPlatform platform; 
	/**
	 * Built from the platform itself by init(); the paper properties are attached to it only at
	 * the end of init().
	 */
	ChartPlatformProperties platformP;
    ChartCoordinatePaperProperties paperP;
    ChartLegendProperties legendP;
    /**
     * One entry per CHARTLABEL child, in child order; labelBs holds the matching pixel bounds at
     * the same index.
     */
    List labelPs;
    /**
     * Pixel bounds from getObjectBounds for the platform, the paper and the legend; the paper and
     * legend bounds stay null when the platform has no such child.
     */
    Rectangle platformB;
    Rectangle paperB;
    Rectangle legendB;
    /**
     * Parallel to labelPs: the bounds at index i belong to the label properties at index i.
     */
    List labelBs;
    
    /**
     * Resolution for every unit-to-pixel conversion in this class. init() overwrites it from the
     * platform, so a value given to setResolution before init() is not used by init().
     */
    protected int res;
    
    /**
     * Node properties collected from CHARTNODE children of the paper. The list is created only
     * when null and is appended to, so nodes from several paper children, or from repeated init()
     * calls, end up in one list.
     */
    List nodes;
    
    /**
     * Only stores the platform; nothing is read until init() runs.
     */
    DSChartPropertiesLoader(DSChartPlatform platform){
    	
    	this.platform = platform;
	}
    
    /**
     * Fills all fields from the platform and its direct children in one pass; the getters return
     * null until this has run.
     */
    void init(){
    	//init res,platformP
    	res = platform.getResolution();
		
		// res is set first because getObjectBounds and every create* call below convert sizes with
		// it.
		platformB = getObjectBounds(platform,res);
		platformP = createPlatformProperties(platform, res);
		//init paperP,legendP
		Vector children = platform.getChildren();
		JRObjectResult obj = null;
		// The label lists are recreated on each call, so a second init() replaces the labels
		// instead of appending to them.
		labelPs = new ArrayList();
	    labelBs = new ArrayList();
	    
		// Children are dispatched on their object type; types not listed in the switch are
		// skipped.
		for(int i = 0 ; i < children.size() ; i ++){
			obj = (JRObjectResult)children.elementAt(i);
			int type = obj.getObjectType();
			switch (type){
			// A label adds its bounds and its properties at the same index of labelBs and labelPs.
			case DSTemplatible.CHARTLABEL:
				labelBs.add(getObjectBounds(obj,res));
				labelPs.add(createLabelProperties(obj, res));
				continue;
			// Both legend kinds are handled the same way. If several legend children exist, the
			// last one processed sets legendB and legendP.
			case DSTemplatible.CHARTLEGEND:
			case DSTemplatible.CHARTHEATMAPLEGEND:	
				legendB = getObjectBounds(obj,res);
				legendP = createLegendProperties(obj, res);
				
                // The value format is never left null: a missing one is replaced by a new
                // ChartDataFilter. It is registered through the static setDefaultNumberFormat and
                // given the platform rounding mode, then written back so later code can rely on
                // it.
                ChartDataFilter format = legendP.getValueFormat();
                if(format==null)
                {
                	format = new ChartDataFilter();
                }
				ChartDataFilter.setDefaultNumberFormat(format);
				format.setRoundMode(platform.getRoundingMode());
				legendP.setValueFormat(format);
				
				// The percent format and the legend filter are optional, so they only receive the
				// rounding mode when present. The legend filter also takes the platform time zone
				// when one is set.
				format = legendP.getPercentFormat();
				if(format!=null)
				    format.setRoundMode(platform.getRoundingMode());
				
				format = legendP.getLegendFilter();
				if(format!=null){
					format.setRoundMode(platform.getRoundingMode());
					
						if(platform.getTimeZone()!=null)
							format.setTimeZone(platform.getTimeZone());
					
				}
				
				// With heatmap colour info present, the legend filter must carry the platform's
				// field value NLS manager and the legend's data mapping file. A new filter is
				// created and set when none exists; otherwise the existing filter is updated.
				if(platform.getMapColorInfo() != null){
					format = legendP.getLegendFilter();
					
					JFieldValueNLSManager nlsManager = null;
					nlsManager = platform.getFieldNLSManager();
					String mappingFile = legendP.getDataMappingFile();
					
					if(format==null)
					{
						ChartDataFilter filter = new ChartDataFilter();
						filter.setDataMappingManager(nlsManager);
						filter.setDataMappingFile(mappingFile);
						legendP.setLegendFilter(filter);
					}
					else{
						format.setDataMappingFile(mappingFile);
						format.setDataMappingManager(nlsManager);
					}
					
					//set groupname from template multilanguage according current language info
					platform.getMapColorInfo().setGroupNameTable(platform.getHeatmapNLSGroupName());
					
					// The group name table is given to the map colour info before the finished
					// legend properties are handed over.
					platform.getMapColorInfo().setLegendProperty(legendP);
				}
				
				continue;
			// The paper child gets its bounds and base properties first. Org charts also take line
			// properties from the first org node line child of the paper.
			case DSTemplatible.CHARTCOORDINATEPAPER:
				paperB = getObjectBounds(obj,res);
				paperP = createCoordinatePaperProperties(obj, res);
				
				if(platform.isORGChart()){
					paperP.setLineProperties(createLineProperties(obj));
				}
				// Only for charts that are neither org nor heatmap charts. The paper's own
				// children are scanned for nodes, bar size patterns and gauge graphs; this branch
				// requires the child to be a DSChartCoordinatepaper for the cast.
				if(!platform.isORGChart() && !platform.isHeatMapChart()) {
					DSChartCoordinatepaper dsPaper = (DSChartCoordinatepaper) children.elementAt(i);
					if(nodes == null){
		    	    		nodes = new ArrayList();
					}	
		    	    // Bar size patterns are split by their IsFixBarSize flag: barSizePat takes the
		    	    // fixed ones and IndBarSizePat the rest.
		    	    List barSizePat = new ArrayList();
		    	    List IndBarSizePat = new ArrayList();
		    	    Vector paperChildren = dsPaper.getChildren();
		    	    // With children, the lists built in the loop are pushed into the graph
		    	    // properties. With none, a node list is derived from the graph settings
		    	    // instead; obj at that point still refers to the paper itself, because it is
		    	    // only reassigned inside the loop.
		    	    if(paperChildren.size() > 0){
		    	    		for(int j = 0; j < paperChildren.size(); j++){
		    	    			obj = (JRObjectResult)paperChildren.elementAt(j);
		    	    			if(obj.getObjectType() == DSTemplatible.CHARTNODE){
		    	    	  		   nodes.add(createNodeProperties(obj,res));
		    	    			}
		    	    			if(obj.getObjectType() == DSTemplatible.CHARTBARSIZEPATTERN){
		    	    		    	  	// bf is false when IsFixBarSize is missing, so such a
		    	    		    	  	// pattern goes to the dynamic list.
		    	    		    	  	boolean bf = false;
		    	    		    	  	if(obj.getPropertyByName("IsFixBarSize")!= null){
		    	    		    	  		bf = ((Boolean)obj.getPropertyByName("IsFixBarSize").getObject()).booleanValue();
		    	    		    	  	}
		    	    			    	IndividualBarProperty p = getIndividualBarProperty(obj, res);	
		    	    			    	if(bf){
		    	    			    	  	barSizePat.add(p);	
		    	    			    	}
		    	    			    	else
		    	    			    	  	IndBarSizePat.add(p);					    	 
		    	    			}
		    	    			// gauge graph
		    	    			if(obj.getObjectType() == DSTemplatible.CHARTGRAPH){
		    	    				// Only DSChartGraph children whose graph type is 1 are loaded
		    	    				// as gauges. This runs after paperP has been assigned above,
		    	    				// which loadGaugeGraph needs because it stores the gauge on
		    	    				// paperP.
		    	    				if(obj instanceof DSChartGraph && ((DSChartGraph)obj).getGraphType() == 1){
		    	    					loadGaugeGraph((DSChartGraph)obj);			
		    	    				}	
		    	    			}
		    	    		}
		    	    		// The shared nodes list is set even when it is empty, and it may
		    	    		// already hold nodes from an earlier paper child.
		    	    		paperP.getGraphProperties().setLineNodeList(nodes);
		    	    		// Each list becomes a typed array only when it is non-empty; the fixed
		    	    		// or dynamic width setter is not called at all when no pattern of that
		    	    		// kind exists.
		    	    		if(barSizePat.size() > 0){
		    	    			IndividualBarProperty[] props = new IndividualBarProperty[barSizePat.size()];
		    	    		    for (int k = 0; k < barSizePat.size(); k++) {
		    	    		        props[k] = (IndividualBarProperty)barSizePat.get(k);
		    	    		    }
		    	    		    paperP.getGraphProperties().setFixedBarWidthList(props);	
		    	    		}
		    	    		if(IndBarSizePat.size() > 0){
		    	    			IndividualBarProperty[] props = new IndividualBarProperty[IndBarSizePat.size()];
		    	    			for(int k = 0; k < IndBarSizePat.size(); k++)
		    	    		        props[k] = (IndividualBarProperty)IndBarSizePat.get(k);
		    	    		    paperP.getGraphProperties().setDynamicBarWidthList(props);
		    	    		}
		    	    }else{
		    	    		// createNodeList receives the paper's graph properties. legendP is
		    	    		// whatever legend came before the paper in child order, or null if
		    	    		// none did.
		    	    		paperP.getGraphProperties().setLineNodeList(createNodeList(paperP.getGraphProperties(),obj,legendP));
		    	    }
				}
				continue;
			}
		}
		
		// The paper is linked after the loop, so a paper found anywhere among the children is
		// attached. paperP stays null when the platform had no paper child.
		if( platformP != null)
			platformP.setChartPaperProperties(paperP);
		
    }
    // gauge graph
    private void loadGaugeGraph(DSChartGraph graph){
    	// Builds GaugeProperties for a graph of type 1, stores it on paperP, then walks the
    	// graph's child graphs. Children of type 18 set the frame and gauge label, 16 set the bar
    	// pointer with its label and pointers, and 17 set the target pointer with its label and
    	// pointer. Other child types are ignored.
    	int graphType = graph.getGraphType();
		GaugeProperties gauge = null;
		// gauge stays null for any other graph type. init() calls this only for type 1, so the
		// child handlers below have a gauge to write into.
		switch(graphType){
		case 1: {
			gauge = getChartGaugeProperties(graph,res);
			paperP.setGaugeProperties(gauge);			
		}
		break;
		}
		JRObjectResult obj = null;
		Vector children = graph.getChildren();
		int size = children.size();
		for(int i=0; i<size; i++){
			obj = (JRObjectResult)children.elementAt(i);
		    int type = obj.getObjectType();
		    // Only CHARTGRAPH children are inspected, and the cast assumes every object of that
		    // type is a DSChartGraph.
		    if(type == DSTemplatible.CHARTGRAPH){
		    	int childrenGraphType = ((DSChartGraph)obj).getGraphType();
		    	switch (childrenGraphType){
		    	// Frame child: its grandchildren of type 19 give the gauge label, which also sets
		    	// the gauge's show flag and label position. A later type 19 grandchild overwrites
		    	// an earlier one.
		    	case 18:{
		    		loadGaugeFrame(obj,gauge,res);	
		    		Vector pointerC = ((DSChartGraph)obj).getChildren();
		    		int pointerCSize = pointerC.size();
		    		Vector<PointerProperties> pointers = new Vector<PointerProperties>();
		    		for(int j=0; j<pointerCSize; j++){
			    		obj = (JRObjectResult)pointerC.get(j);
			    		if(obj.getObjectType() == DSTemplatible.CHARTGRAPHCHILD){
			    			int childType = ((DSChartGraphChild)obj).getGraphType();
			    			if(childType == 19){
			    				ChartGaugeLabelProperties labelP = createGaugeLabelProperties(obj,res);
			    				gauge.setGaugeLabel(labelP);
			    				gauge.setShowGaugeLabel(labelP.isShowLabel());
			    				gauge.setGaugeLabelPositionT(labelP.getLabelPosition());
			    			}
			    		}
			    	} 
		    	}
		    	break;
		    	// Bar pointer child: type 19 grandchildren become the pointer label, and type 20
		    	// grandchildren are collected as pointers in child order.
		    	case 16:{
		    		loadBarPointer(obj,gauge,res);
		    		Vector pointerC = ((DSChartGraph)obj).getChildren();
		    		int pointerCSize = pointerC.size();
		    		Vector<PointerProperties> pointers = new Vector<PointerProperties>();
		    		for(int j=0; j<pointerCSize; j++){
		    			obj = (JRObjectResult)pointerC.get(j);
		    			if(obj.getObjectType() == DSTemplatible.CHARTGRAPHCHILD){
		    				int childType = ((DSChartGraphChild)obj).getGraphType();
		    				if(childType == 19){
		    					ChartGaugeLabelProperties labelP = createGaugeLabelProperties(obj,res);
		    					gauge.setPointLabel(labelP);
		    					gauge.setShowPointerLabel(labelP.isShowLabel());
		    					gauge.setPointLabelPositionT(labelP.getLabelPosition());
		    				}else if(childType == 20){
		    					pointers.add(createPointerProperties(obj,res));
		    				}
		    			}
		    		}
		    		// The collected pointers go to the bar pointer list for gauge bar charts and
		    		// to the ordinary pointer list otherwise.
		    		if(platform.isGaugeBar()){
		    			gauge.setBarPointerList(pointers);
		    		}else{
		    			gauge.setPointerList(pointers);
		    		}				
		    	}
		    	break;
		    	// Target pointer child: same scan as for the bar pointer, but type 19 becomes the
		    	// target label and only the first collected type 20 pointer is used.
		    	case 17:{
		    		loadTargetPointer(obj,gauge,res);
		    		Vector pointerC = ((DSChartGraph)obj).getChildren();
		    		int pointerCSize = pointerC.size();
		    		Vector<PointerProperties> pointers = new Vector<PointerProperties>();
		    		for(int j=0; j<pointerCSize; j++){
		    			obj = (JRObjectResult)pointerC.get(j);
		    			if(obj.getObjectType() == DSTemplatible.CHARTGRAPHCHILD){
		    				int childType = ((DSChartGraphChild)obj).getGraphType();
		    				if(childType == 19){
		    					ChartGaugeLabelProperties labelP = createGaugeLabelProperties(obj,res);
		    					gauge.setTargetLabel(labelP);
		    					gauge.setShowTargetLabel(labelP.isShowLabel());
		    					gauge.setTargetLabelPositionT(labelP.getLabelPosition());
		    				}else if(childType == 20){
		    					pointers.add(createPointerProperties(obj,res));
		    				}
		    			}
		    		}
		    		// pointers.get(0) needs at least one type 20 grandchild; with none, Vector.get
		    		// throws ArrayIndexOutOfBoundsException.
		    		if(platform.isGaugeBar()){
		    			gauge.setBarTargetPointer(pointers.get(0));
		    		}else{
		    			gauge.setTargetP(pointers.get(0));
		    		}
		    	}
		    	break;		    	
		    	}
		    }    
		}
    }  
    /**
     * The template is asked for x, y, width and height with the object itself as argument; each
     * value is converted to pixels at res and packed into a Rectangle.
     */
    protected static Rectangle getObjectBounds(JRObjectResult obj,int res){
    	int x = Unit.convertUnitToPixel(obj.getTemplate().getX(obj),res);
    	int y = Unit.convertUnitToPixel(obj.getTemplate().getY(obj),res);
    	int w = Unit.convertUnitToPixel(obj.getTemplate().getWidth(obj),res);
    	int h = Unit.convertUnitToPixel(obj.getTemplate().getHeight(obj),res);
    	return new Rectangle(x,y,w,h);
    }
	
	/**
	 * Convert template properties to GD ChartPlatformProperties
	 * @param dsPropSet
	 * @param res
	 * @return
	 */
	private static ChartPlatformProperties createPlatformProperties(
			PropertySetable dsPropSet, int res) {
		// Margins are converted to pixels. The background uses the "Platform" prefix, so its
		// border pen reads PlatformBackgroundBorderPen* and is the only pen that also reads a
		// joint radius. The casts to JRObjectResult and DSChartPlatform require dsPropSet to be
		// the platform object.
		ChartPlatformProperties p = new ChartPlatformProperties();
		p.setTopMargin(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("TopMargin").getObject()).intValue(),res));
		p.setLeftMargin(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("LeftMargin").getObject()).intValue(),res));
		p.setRightMargin(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("RightMargin").getObject()).intValue(),res));
		p.setBottomMargin(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("BottomMargin").getObject()).intValue(),res));
		
		
		p.setBackground(createBackground("Platform",dsPropSet,res));
		p.setAutoLayout(((Boolean)dsPropSet.getPropertyByName("AutoLayout").getObject()).booleanValue());
		
		p.setShowLegend(((Boolean)dsPropSet.getPropertyByName("ShowLegend").getObject()).booleanValue());
		// PatternList is a Vector that JetChartPropertyValues.mapPatterns turns into fill
		// patterns.
		p.setPatterns(JetChartPropertyValues.mapPatterns((Vector)dsPropSet.getPropertyByName("PatternList").getObject()));
		p.setAntiAliasing(((Boolean)dsPropSet.getPropertyByName("AntiAliasing").getObject()).booleanValue());
		p.setInstanceName(((JRObjectResult)dsPropSet).getJetObjInstName());
		
		// Both binding maps are keyed by the entries of BindedValues or BindedLineValues, and both
		// are empty when the template has no bindings.
		p.setBindedPatterns(createPatternBindings(dsPropSet));
		p.setBindedLineStyles(createLineStyleBindings(dsPropSet));
		
		// A sparkline chart overrides the ShowLegend value read above, so its legend is hidden
		// whatever the template says.
		boolean isSparkline = ((DSChartPlatform)dsPropSet).getDataLoader().getChartDefinition().isSparklineChart();
        if(isSparkline)
        {
        	p.setShowLegend(false);
        }
		
		// Optional property; when it is absent the platform properties keep their own default. The
		// value is passed without pixel conversion.
		if(dsPropSet.getPropertyByName("MinSpaceInTickMarks")!=null)
			p.setMinTickMarkerSpace(((Number)dsPropSet.getPropertyByName("MinSpaceInTickMarks").getObject()).intValue());
		
		return p;
	}
	
	/**
	 * Pairs BindedValues[i] with the fill pattern mapped from BindedPatterns[i]. When BindedValues
	 * is absent, both vectors are empty and the map stays empty.
	 */
	private static Map createPatternBindings(PropertySetable dsPropSet)
	{
		Map ret = new Hashtable();
		Vector stringVector;
		Vector bindedPattern;
		if( dsPropSet.getPropertyByName("BindedValues") == null)
		{
			stringVector = new Vector();
			bindedPattern = new Vector();
		}
		else
		{
			stringVector = (Vector)dsPropSet.getPropertyByName("BindedValues").getObject();
			bindedPattern =  (Vector)dsPropSet.getPropertyByName("BindedPatterns").getObject(); 
		}
		// patterns is indexed by value position, so BindedPatterns needs at least as many entries
		// as BindedValues for the loop to find a pattern for every value.
		ChartFillPattern[] patterns = JetChartPropertyValues.mapPatterns(bindedPattern);
		for ( int i = 0 ; i != stringVector.size() ; i++)
		{
			// A value whose pattern maps to null still gets an entry, a colour pattern with no
			// fill, so every bound value has a map entry.
			if( patterns[i]!=null)
				ret.put(stringVector.get(i), patterns[i]);
			else
			{
				ChartColorPattern p = new ChartColorPattern();
				p.setNoFill(true);
				ret.put(stringVector.get(i),p);
			}
		}
		return ret;
	}
	
	/**
	 * Pairs BindedLineValues[i] with a ChartLineStyle parsed from BindedLineStyles[i]. Each style
	 * string has the form "isCure,pen[,width]", with the width given in template units.
	 */
	private static Map createLineStyleBindings(PropertySetable dsPropSet)
	{
		Map ret = new Hashtable();
		Vector stringVector;
		Vector bindedlineStyle;
		if( dsPropSet.getPropertyByName("BindedLineValues") == null)
		{
			stringVector = new Vector();
			bindedlineStyle = new Vector();
		}
		else
		{
			stringVector = (Vector)dsPropSet.getPropertyByName("BindedLineValues").getObject();
			bindedlineStyle =  (Vector)dsPropSet.getPropertyByName("BindedLineStyles").getObject(); 
		}
		
		ChartLineStyle[] line = new ChartLineStyle[bindedlineStyle.size()];
		
	
		for(int i = 0; i < bindedlineStyle.size(); i++){
			
			// Defaults for one entry are isCure 1, pen 9 and width 2. The first two are always
			// replaced by the parsed fields, and the width is replaced only when a third field
			// exists: "0,3" gives ChartLineStyle(0,3,2), while "1,9,180" converts 180 with the
			// one-argument Unit.convertUnitToPixel.
			int isCure = 1;
			int pen = 9;
			int penWidth = 2;
			String[] temp = bindedlineStyle.get(i).toString().split(",");
		    if (temp != null) {
		        // A non-numeric field makes Integer.parseInt throw NumberFormatException, and a
		        // string with a single field throws ArrayIndexOutOfBoundsException on temp[1].
		        isCure = Integer.parseInt(temp[0]);
		        pen = Integer.parseInt(temp[1]);
		        if(temp.length > 2){
		        	penWidth = Unit.convertUnitToPixel(Integer.parseInt(temp[2]));
		        } 	
		    }else{
	            isCure = 1;
		        pen = 9;
		        penWidth = Unit.convertUnitToPixel(180);
			}
			line[i] = new ChartLineStyle(isCure,pen,penWidth);
		}
		

		// line is indexed by value position, so BindedLineStyles needs at least as many entries as
		// BindedLineValues.
		for ( int i = 0 ; i != stringVector.size() ; i++)
		{
			ret.put(stringVector.get(i), line[i]);
		}
		return ret;
	}

    /**
     * Convert template properties to GD ChartCoordinatePaperProperties
     * @param dsPropSet
     * @param res
     * @return properties
     */
    private static ChartCoordinatePaperProperties createCoordinatePaperProperties(PropertySetable dsPropSet,int res) {
    	// Builds the paper properties together with the graph properties they own. Most properties
    	// are read without a null check, so each must exist or getPropertyByName(...).getObject()
    	// throws NullPointerException. Optional ones are tested first and then either skip the
    	// setter or apply a fixed default.
    	ChartCoordinatePaperProperties p = new ChartCoordinatePaperProperties();
		p.setTopMargin(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("TopMargin").getObject()).intValue(),res));
		p.setLeftMargin(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("LeftMargin").getObject()).intValue(),res));
		p.setRightMargin(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("RightMargin").getObject()).intValue(),res));
		p.setBottomMargin(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("BottomMargin").getObject()).intValue(),res));
		p.setBackground(createBackground("Paper",dsPropSet,res));
		
		// Scale and rotation
		p.setScaleX(((Number) dsPropSet.getPropertyByName("ScaleX").getObject()).intValue()/100f);
		// Each scale is a whole percentage divided by 100f, so 150 becomes 1.5f; angles are passed
		// on as integers.
		p.setScaleY(((Number) dsPropSet.getPropertyByName("ScaleY").getObject()).intValue()/100f);
		p.setScaleZ(((Number) dsPropSet.getPropertyByName("ScaleZ").getObject()).intValue()/100f);
		p.setAngleX(((Number) dsPropSet.getPropertyByName("AngleX").getObject()).intValue());
		p.setAngleY(((Number) dsPropSet.getPropertyByName("AngleY").getObject()).intValue());
		p.setAngleZ(((Number) dsPropSet.getPropertyByName("AngleZ").getObject()).intValue());
		// The rotation matrix is derived from the angles already stored on p and applies _xrot,
		// yrot and zrot in that order. It must come after the setAngle calls because it reads the
		// angles back from p.
		ChartMatrix rm = new ChartMatrix();
		rm._xrot(p.getAngleX());
		rm.yrot(p.getAngleY());
		rm.zrot(p.getAngleZ());
		p.setRotationMatrix(rm.getMatrix());
		
		p.setGraphPosition(((Number) dsPropSet.getPropertyByName("GraphPosition").getObject()).intValue());
		p.setReversePaintingOrder(((Boolean)dsPropSet.getPropertyByName("ReversePaintingOrder").getObject()).booleanValue());
		p.setPerspective(((Number) dsPropSet.getPropertyByName("Perspective").getObject()).intValue());
		
    	p.setInteractive(((Boolean)dsPropSet.getPropertyByName("Interactive").getObject()).booleanValue());
		// ValueLabelPositionList is a string mapped to positions. The smart-show list is optional
		// and is left at its default when absent.
		p.setValueLabelPositionList(JetChartPropertyValues.mapValueLabelPositions(
				(String)dsPropSet.getPropertyByName("ValueLabelPositionList").getObject()));
		if(dsPropSet.getPropertyByName("ValueLabelSmartShowList") != null){
			p.setValueLabelSmartShow(JetChartPropertyValues.mapVectorToIntArray(
					(Vector)dsPropSet.getPropertyByName("ValueLabelSmartShowList").getObject()));	
		}
		// The hint text uses prefix "Hint", so its properties are HintTextFontName,
		// HintTextPenStyle, HintTextPatternType and so on.
		p.setHintTextStyle(createTextStyle("Hint",dsPropSet,res));
		p.setShowTips(((Boolean)dsPropSet.getPropertyByName("ShowTips").getObject()).booleanValue());
		p.setShadowContents(((Boolean)dsPropSet.getPropertyByName("ShadowContents").getObject()).booleanValue());
		p.setShowWall(((Boolean)dsPropSet.getPropertyByName("ShowWall").getObject()).booleanValue());
		// Wall and floor share createWallProperties with prefixes "Wall" and "Floor", reading for
		// example WallBorderPenStyle and FloorFillPatternType.
		p.setWallProperties(createWallProperties("Wall",dsPropSet,res));
		p.setShowFloor(((Boolean)dsPropSet.getPropertyByName("ShowFloor").getObject()).booleanValue());
        p.setFloorProperties(createWallProperties("Floor",dsPropSet,res));
		
		p.setShowAxisX(((Boolean)dsPropSet.getPropertyByName("ShowAxisX").getObject()).booleanValue());
		// Axis prefixes are "Axis" plus the identity. X and Z get plain axis properties. Y and Y2
		// pass numeric=true because their results are cast to ChartNumericAxisProperties, and that
		// cast would fail on a plain object.
		p.setAxisXProperties(createAxisProperties("X",dsPropSet,true,res));
		
		p.setShowAxisY(((Boolean)dsPropSet.getPropertyByName("ShowAxisY").getObject()).booleanValue());
		p.setAxisYProperties((ChartNumericAxisProperties)createAxisProperties("Y",dsPropSet,true,res));
		
		p.setShowAxisY2(((Boolean)dsPropSet.getPropertyByName("ShowAxisY2").getObject()).booleanValue());
		p.setAxisY2Properties((ChartNumericAxisProperties)createAxisProperties("Y2",dsPropSet,true,res));

		p.setShowAxisZ(((Boolean)dsPropSet.getPropertyByName("ShowAxisZ").getObject()).booleanValue());
		p.setAxisZProperties(createAxisProperties("Z",dsPropSet,false,res));
		
		// graph is the graph properties object held by p, so the setters below change p in place.
		ChartGraphProperties graph = p.getGraphProperties();
		boolean showCategoryAndSeries = false;
		// When ShowCategoryAndSeries exists, its flag, the area pattern list and the line style
		// list come from the template. Otherwise the flag is false and the default area pattern
		// string is mapped instead.
		if(dsPropSet.getPropertyByName("ShowCategoryAndSeries")!=null){
			p.setShowCategoryAndSeries(((Boolean)dsPropSet.getPropertyByName("ShowCategoryAndSeries").getObject()).booleanValue());
		
		    graph.setAreaPatternList(JetChartPropertyValues.mapPatterns(
		    		(Vector)dsPropSet.getPropertyByName("AreaPatternList").getObject()));
            graph.setLineStyleList((String)dsPropSet.getPropertyByName("LineStyleList").getObject());
		
		}else{
			p.setShowCategoryAndSeries(showCategoryAndSeries);
			graph.setAreaPatternList(JetChartPropertyValues.mapPatterns(
					JetChartPropertyValues.getDefaultAreaPatternString()));
			// The fallback reads a property whose name is returned by
			// JetChartPropertyValues.getDefaultLineSyleList().
			graph.setLineStyleList((String)dsPropSet.getPropertyByName(
					JetChartPropertyValues.getDefaultLineSyleList()).getObject());
		}
		
        // The contour pen uses prefix "Contour", so it reads ContourPenStyle, ContourPenThickness
        // and the other pen properties.
        graph.setContour(((Boolean)dsPropSet.getPropertyByName("Contour").getObject()).booleanValue());
        graph.setContourPen(createPenStyle("Contour",dsPropSet,res));
		// Bar width and bar gap are percentages turned into fractions (80 becomes 0.8f). Depth,
		// line thickness and node sizes are unit values converted to pixels at res.
		graph.setBarWidth(((Number) dsPropSet.getPropertyByName("BarWidth").getObject()).intValue()/100f);
		graph.setDepth(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("BarDepth").getObject()).intValue(),res));
		graph.setUseDepth(((Boolean)dsPropSet.getPropertyByName("UseDepth").getObject()).booleanValue());
		graph.setDepthDirection(((Number) dsPropSet.getPropertyByName("BarDepthDirection").getObject()).intValue());
		graph.setVaryColorbyValues(((Boolean)dsPropSet.getPropertyByName("VaryColorByValues").getObject()).booleanValue());
		graph.setBarGap(((Number) dsPropSet.getPropertyByName("BarGap").getObject()).intValue()/100f);
		graph.setBarStyle(((Number) dsPropSet.getPropertyByName("BarStyle").getObject()).intValue());
		graph.setUseDropline(((Boolean)dsPropSet.getPropertyByName("UseDropline").getObject()).booleanValue());
		graph.setLineThickness(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("LineThickness").getObject()).intValue(),res));
		graph.setLineNodeStyle(((Number) dsPropSet.getPropertyByName("LineNodeStyle").getObject()).intValue());
		graph.setLineNodeWidth(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("LineNodeWidth").getObject()).intValue(),res));
		graph.setLineNodeHeight(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("LineNodeHeight").getObject()).intValue(),res));
		graph.setLineNodePen(createPenStyle("LineNodeBorder",dsPropSet,res));
        graph.setLineNodeColor((Color)dsPropSet.getPropertyByName("LineNodeFillColor").getObject());
        // The node fill transparency is read as a float percentage, so 50 becomes 0.5f.
        graph.setLineNodeFillTransparency(((Number) dsPropSet.getPropertyByName("LineNodeFillColorTransparency").getObject()).floatValue()/100f);
        
		// Set both the line style list string and its parsed form
		Propertiable pro = dsPropSet.getPropertyByName( "LineStyleList" );
		// LineStyleList must exist here even when the branch above used a default. Its raw string
		// replaces whatever string the branch set, and the array form parsed by
		// mappingLineStyleLists is set next to it.
		String lineStyleList = (String)pro.getObject();
		
		graph.setLineStyleList(lineStyleList);
        graph.setLineStyleList(mappingLineStyleLists(lineStyleList, res));
        
        graph.setRadarIsFill(((Boolean)dsPropSet.getPropertyByName("RadarIsFill").getObject()).booleanValue());
		// Radar fill transparency is a percentage turned into a fraction: 30 becomes 0.3f.
		graph.setRadarFillTransparence(((Number)dsPropSet.getPropertyByName("RadarFillTransparence").getObject()).intValue()/100f);
		graph.setRadarIsShowColumnName(((Boolean)dsPropSet.getPropertyByName("RadarIsShowColumnName").getObject()).booleanValue());
		graph.setRadarArrowStyle(((Number) dsPropSet.getPropertyByName("RadarArrowStyle").getObject()).intValue());
		// The pie explode distance and the pie gap use the one-argument conversion without res,
		// unlike most sizes in this method.
		graph.setPieExplodeDistance(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("SectionExplodeGap").getObject()).doubleValue()));
		graph.setPieGap(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("PieGap").getObject()).intValue()));
		graph.setValueLabelType(((Number) dsPropSet.getPropertyByName("ValueLabelType").getObject()).intValue());
		
		graph.setShowPieName(((Boolean)dsPropSet.getPropertyByName("ShowPieName").getObject())
				.booleanValue());
		graph.setSuppressZeroLabel(((Boolean)dsPropSet.getPropertyByName("SuppressZeroLabel").getObject())
				.booleanValue());
		graph.setDonutWidth(((Number)dsPropSet.getPropertyByName("PieDoughnutPercent").getObject()).
				intValue());
		graph.setStockUpBarColor((Color)dsPropSet.getPropertyByName("StockUpBarColor").getObject());
		graph.setStockDownBarColor((Color)dsPropSet.getPropertyByName("StockDownBarColor").getObject());
		graph.setStockLineColor((Color)dsPropSet.getPropertyByName("StockLineColor").getObject());
		// The gauge normal, alert and error ranges are copied as doubles. Each range's fill comes
		// from createFillPatternOf with a prefix such as GaugeNormal, which reads GaugeNormalType,
		// GaugeNormalColor and so on.
		graph.setGaugeNormalValueMin(((Number) dsPropSet.getPropertyByName("GaugeNormalValueMin").getObject()).doubleValue());
		graph.setGaugeNormalValueMax(((Number) dsPropSet.getPropertyByName("GaugeNormalValueMax").getObject()).doubleValue());
		graph.setGaugeAlertValueMin(((Number) dsPropSet.getPropertyByName("GaugeAlertValueMin").getObject()).doubleValue());
		graph.setGaugeAlertValueMax(((Number) dsPropSet.getPropertyByName("GaugeAlertValueMax").getObject()).doubleValue());
		graph.setGaugeErrorValueMin(((Number) dsPropSet.getPropertyByName("GaugeErrorValueMin").getObject()).doubleValue());
		graph.setGaugeErrorValueMax(((Number) dsPropSet.getPropertyByName("GaugeErrorValueMax").getObject()).doubleValue());
		graph.setGuagePatterns(createFillPatternOf("GaugeNormal",dsPropSet),
			                   createFillPatternOf("GaugeAlert",dsPropSet),
			                   createFillPatternOf("GaugeError",dsPropSet));
		// Dial angles and line, arrow and curve styles are copied as integers; only the
		// outer-inner gap is converted to pixels.
		graph.setGaugeDialStartAngle(((Number) dsPropSet.getPropertyByName("GaugeDialStartAngle").getObject()).intValue());
		graph.setGaugeDialStopAngle(((Number) dsPropSet.getPropertyByName("GaugeDialStopAngle").getObject()).intValue());     
		graph.setGaugeDialLineStyle(((Number) dsPropSet.getPropertyByName("GaugeDialLineStyle").getObject()).intValue());
		graph.setGaugeDialLineArrowStyle(((Number) dsPropSet.getPropertyByName("GaugeDialLineArrowStyle").getObject()).intValue());
		graph.setGaugeDialCurveIsFill(((Boolean) dsPropSet.getPropertyByName("GaugeDialCurveIsFill").getObject()).booleanValue());
		graph.setGaugeDialOuterInnerGap(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("GaugeDialOuterInnerGap").getObject()).intValue(),res));
		graph.setGaugeDialCurveStyle(((Number) dsPropSet.getPropertyByName("GaugeDialCurveStyle").getObject()).intValue());
		// RadiusRange is a percentage turned into a fraction. The horizontal and vertical margins
		// are converted without res.
		graph.setRadiusRange(((Number) dsPropSet.getPropertyByName("RadiusRange").getObject()).floatValue()/100f);
		graph.setHorizonalMargin(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("HorizontalMargin").getObject()).intValue()));
		graph.setVerticalMargin(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("VerticalMargin").getObject()).intValue()));		
   	    graph.setGaugeBarLayout(((Number) dsPropSet.getPropertyByName("GaugeBarLayout").getObject()).intValue());
   	    // The GaugeBar prefix reads GaugeBarPenStyle and the other pen properties;
   	    // getChartGaugeProperties reads the same prefix again for the gauge bar range border.
   	    graph.setGaugeBarPen(createPenStyle("GaugeBar",dsPropSet,res));
        // Two threshold lines each have their own show flag, value, colour and fill flag. They
        // share one line style and one fill transparency, given as a percentage (25 becomes
        // 0.25f).
        graph.setShowThresholdLine(((Boolean)dsPropSet.getPropertyByName("ShowThresholdLine").getObject()).booleanValue());
        graph.setThresholdValue(((Number)dsPropSet.getPropertyByName("ThresholdValue").getObject()).doubleValue());
        graph.setThresholdLineColor((Color)dsPropSet.getPropertyByName("ThresholdLineColor").getObject());
        graph.setFillThreshold(((Boolean)dsPropSet.getPropertyByName("FillThreshold").getObject()).booleanValue());		
        graph.setShowThresholdLine2(((Boolean)dsPropSet.getPropertyByName("ShowThresholdLine2").getObject()).booleanValue());
        graph.setThresholdValue2(((Number)dsPropSet.getPropertyByName("ThresholdValue2").getObject()).doubleValue());
        graph.setThresholdLineColor2( (Color)dsPropSet.getPropertyByName("ThresholdLineColor2").getObject() );
        graph.setFillThreshold2(((Boolean)dsPropSet.getPropertyByName("FillThreshold2").getObject()).booleanValue() );		
        graph.setThresholdLineStyle(((Number)dsPropSet.getPropertyByName("ThresholdLineStyle").getObject()).intValue());
        graph.setThresholdFillTransparency(((Number)dsPropSet.getPropertyByName("FillTransparent").getObject()).intValue()/100f);
        // The mean line takes its flag, colour, node style and type directly from the template.
        graph.setShowMeanLine(((Boolean)dsPropSet.getPropertyByName("ShowMeanLine").getObject()).booleanValue());
        graph.setMeanLineColor((Color)dsPropSet.getPropertyByName("MeanLineColor").getObject());
        graph.setMeanLineNodeStyle(((Number)dsPropSet.getPropertyByName("MeanLineNodeStyle").getObject()).intValue());
        graph.setMeanLineType(((Number) dsPropSet.getPropertyByName("MeanLineType").getObject()).intValue());        
		// Optional pie settings: when they are absent, the graph keeps its own defaults for the
		// slim leg colour and for the pie X and Y rotation.
		if(dsPropSet.getPropertyByName("PieSlimLegPatternColor")!=null)
		{
            graph.setPieSlimLegColor((Color)dsPropSet.getPropertyByName("PieSlimLegPatternColor").getObject());
		}
		
		if(dsPropSet.getPropertyByName("PieAngleX")!=null)
			graph.setPieXRotation(((Number)dsPropSet.getPropertyByName("PieAngleX").getObject()).floatValue());
		
		if(dsPropSet.getPropertyByName("PieAngleY")!=null)
            graph.setPieYRotation(((Number)dsPropSet.getPropertyByName("PieAngleY").getObject()).floatValue());
		
		graph.setUse3DEffect(((Boolean)dsPropSet.getPropertyByName("Use3DEffect").getObject())
				.booleanValue());
		
		// When BulletData exists, the bullet layout, colour lists and widths come from the
		// template, and all of those properties must then exist. When it is absent, fixed layout
		// and width values are set and the two colour lists are not set at all.
		if(dsPropSet.getPropertyByName("BulletData")!=null)
		{
			graph.setBulletDataSize((String)dsPropSet.getPropertyByName("BulletData").getObject());
			graph.setIsHorizontal(((Boolean)dsPropSet.getPropertyByName("IsHorizontal").getObject()).booleanValue());
			
			graph.setQualitativeRangesColorList(JetChartPropertyValues.mapPatterns(
					(Vector)dsPropSet.getPropertyByName("QualitativeRangesColorList").getObject()));
			graph.setComparativeMeasureColorList(JetChartPropertyValues.mapPatterns(
					(Vector)dsPropSet.getPropertyByName("ComparativeMeasureColorList").getObject()));
			graph.setComparativeMeasureWidth(((Number)dsPropSet.getPropertyByName("ComparativeMeasureWidth").getObject()).intValue());
			graph.setSpecialFeatureMeasureWidth(((Number)dsPropSet.getPropertyByName("FeatureMeasureWidth").getObject()).intValue());
			graph.setSpecialFeatureMeasureType(((Number)dsPropSet.getPropertyByName("SpecialFeatureMeasureType").getObject()).intValue());
			graph.setQualitativeRangesWidth(((Number)dsPropSet.getPropertyByName("QualitativeRangesWidth").getObject()).intValue());
		}else
		{
			graph.setBulletDataSize("3;1;1");
			graph.setIsHorizontal(false);
			
			graph.setComparativeMeasureWidth(40);
			graph.setSpecialFeatureMeasureWidth(60);
			graph.setSpecialFeatureMeasureType(0);
			graph.setQualitativeRangesWidth(80);
		}

		// Optional: bubble cutting is set only when CutBubbleBasedOnXYArea exists.
		if(dsPropSet.getPropertyByName("CutBubbleBasedOnXYArea")!=null)
		{
			graph.setCutBubble(((Boolean)dsPropSet.getPropertyByName("CutBubbleBasedOnXYArea").getObject()).booleanValue());
		}
		
		
		// Optional: the motion speed is set only when MotionSpeedControl exists.
		if(dsPropSet.getPropertyByName("MotionSpeedControl")!=null)
		{
			graph.setMotionControlSpeed(((Number)dsPropSet.getPropertyByName("MotionSpeedControl").getObject()).intValue());
		}
		
		// LEDChartBorderStyle gates the whole indicator block. The colours, image names, value and
		// name vectors, border style and image flag are read only when it exists, and then all of
		// them must be present.
		if(dsPropSet.getPropertyByName("LEDChartBorderStyle")!=null)
		{
			graph.setIndicatorOtherColor(
					JetChartPropertyValues.mapFillPattern
					((String)dsPropSet.getPropertyByName("LEDChartOtherColor").getObject()));
			
			// The "other" image name comes from an ImagePropertiable property, and the image list
			// from an ImageListPropertiable property.
			graph.setIndicatorOtherImage(
					loadImageName("LEDChartOtherImage",dsPropSet));
			
			graph.setIndicatorOtherName(
					(String)dsPropSet.getPropertyByName("LEDChartOtherName").getObject());
			
			graph.setIndicatorColors(
					JetChartPropertyValues.mapPatterns(
							(Vector)dsPropSet.getPropertyByName("LEDChartColorItems").getObject()));
			
			graph.setIndicatorImages(
					loadImageNames("LEDChartImageItems",dsPropSet));
			
			graph.setIndicatorMinValues
			((Vector)dsPropSet.getPropertyByName("LEDChartMinValues").getObject());
			
			graph.setIndicatorMaxValues
			((Vector)dsPropSet.getPropertyByName("LEDChartMaxValues").getObject());
			
			graph.setIndicatorRangeNames
			((Vector)dsPropSet.getPropertyByName("LEDChartNameItems").getObject());
			
			graph.setLEDStyle(
					((Number)dsPropSet.getPropertyByName("LEDChartBorderStyle").getObject()).intValue());
			
			graph.setLEDUsedImage(
					((Boolean)dsPropSet.getPropertyByName("LEDChartUseImage").getObject()).booleanValue());
					
			// The image path comes from the object's image info: the path when it is stored with a
			// path, otherwise its scope id.
			graph.setIndictorImagePath(
					loadImagePath("LEDChartOtherImage","LEDChartImageItems",dsPropSet));
			
			
		}
		
		// For a sparkline chart, the X, Y and Y2 axes are hidden after their show flags were read,
		// while Z keeps its template value. The casts require dsPropSet to be a
		// DSChartCoordinatepaper whose parent is a DSChartPlatform.
		p.setInstanceName(((JRObjectResult)dsPropSet).getJetObjInstName());
		
		boolean isSparkline = ((DSChartPlatform)((DSChartCoordinatepaper)dsPropSet).getParent()).
				getDataLoader().getChartDefinition().isSparklineChart();
		if(isSparkline)
		{
            p.setShowAxisX(false);
            p.setShowAxisY(false);
            p.setShowAxisY2(false);
		}
		
		// Null values are not ignored unless IgnoreNullValue exists and is true.
		if(dsPropSet.getPropertyByName("IgnoreNullValue")!=null)
			p.setIsIgnoreNullValue(((Boolean)dsPropSet.getPropertyByName("IgnoreNullValue").getObject()).booleanValue());
		else
			p.setIsIgnoreNullValue(false);

		
		// Node colour use is set only when its property exists. Smoothed lines default to false
		// when IsSmoothedLine is missing.
		if(dsPropSet.getPropertyByName("IsApplyNodeToLine")!=null){
        	graph.setUseNodeColor(((Boolean)dsPropSet.getPropertyByName("IsApplyNodeToLine").getObject())
        			.booleanValue());
        }
		if(dsPropSet.getPropertyByName("IsSmoothedLine")!=null)
		{
			graph.setSmoothedLine(((Boolean)dsPropSet.getPropertyByName("IsSmoothedLine").getObject()).booleanValue());
		}
		else
		{
			graph.setSmoothedLine(false);
		}
		// IsFixBarSize is optional. FixBarWidth, FixBarGap and FixOutGap are converted to inches
		// only when their value is a Number, so a non-numeric value leaves the graph's own setting
		// untouched.
		if(dsPropSet.getPropertyByName("IsFixBarSize")!= null){
			graph.setUseFixedBarWidth(((Boolean)dsPropSet.getPropertyByName("IsFixBarSize")
					.getObject()).booleanValue());
		}
		if(dsPropSet.getPropertyByName("FixBarWidth")!= null){
			if(dsPropSet.getPropertyByName("FixBarWidth").getObject()instanceof Number){
				graph.setFixedBarWidth((float)Unit.convertUnitToInch(((Number)dsPropSet.getPropertyByName("FixBarWidth")
						.getObject()).intValue()));
			}			
		}
		if(dsPropSet.getPropertyByName("FixBarGap")!= null){
			if(dsPropSet.getPropertyByName("FixBarGap").getObject()instanceof Number){
				graph.setFixedBarGap((float)Unit.convertUnitToInch(((Number)dsPropSet.getPropertyByName("FixBarGap").
						getObject()).intValue()));
			}
		}
		if(dsPropSet.getPropertyByName("FixOutGap")!= null){
			if(dsPropSet.getPropertyByName("FixOutGap").getObject()!= null && 
					dsPropSet.getPropertyByName("FixOutGap").getObject()instanceof Number){
				graph.setOutGap((float)Unit.convertUnitToInch(((Number)dsPropSet.getPropertyByName("FixOutGap").
					getObject()).intValue()));	
			}			
		}
		// gauge bubble graph
		if(dsPropSet.getPropertyByName("GaugeBubbleNameItems") != null){
			// Gauge bubble range names and the "other" fill are each optional. The fill is built
			// with prefix GaugeOtherColorFill, and its presence is tested through
			// GaugeOtherColorFillType, the property createFillPatternOf reads first.
			graph.setGaugeBubbleRangeName(
					(Vector)dsPropSet.getPropertyByName("GaugeBubbleNameItems").getObject());
		}
		if(dsPropSet.getPropertyByName("GaugeOtherColorFillType") != null){
			graph.setGaugeBubbleOtherColor(createFillPatternOf("GaugeOtherColorFill",dsPropSet));
		}
		// hint
		if(dsPropSet.getPropertyByName("HintUseCustomText") != null){
			// Custom hint text is off unless HintUseCustomText says otherwise; the category and
			// series texts are set only when their properties exist.
			p.setUseCustomTextForHintN(((Boolean)dsPropSet.getPropertyByName("HintUseCustomText").
					getObject()).booleanValue());
		}else{
			p.setUseCustomTextForHintN(false);
		}
		if(dsPropSet.getPropertyByName("HintCustomCategoryText") != null){
			p.setDisTextForCategory((String)dsPropSet.getPropertyByName("HintCustomCategoryText")
					.getObject());
		}
		if(dsPropSet.getPropertyByName("HintCustomSeriesText") != null){
			p.setDisTextForSeries((String)dsPropSet.getPropertyByName("HintCustomSeriesText").
					getObject());
		}
		// indicator graph style
        if(dsPropSet.getPropertyByName("LEDChartGraphStyle")!=null)
        {
     	   // Each indicator setting in this run is optional with a fixed fallback: graph style 0,
     	   // fill style 1, value and category labels hidden, category label position 3 and value
     	   // label position 1.
     	   int indicatorGraphStyle = 0;
     	   indicatorGraphStyle = ((Number)dsPropSet.getPropertyByName("LEDChartGraphStyle").getObject()).intValue();
     	   graph.setIndicatorGraphStyle(indicatorGraphStyle);
        }else
        {
     	   int indicatorGraphStyle = 0;
     	   graph.setIndicatorGraphStyle(indicatorGraphStyle);
        }
        
        if(dsPropSet.getPropertyByName("LEDChartGraphFillStyle")!=null)
        {
     	   int indicatorGraphFillStyle = 1;
     	   indicatorGraphFillStyle = ((Number)dsPropSet.getPropertyByName("LEDChartGraphFillStyle").getObject()).intValue();
     	   graph.setIndicatorGraphFillStyle(indicatorGraphFillStyle);
        }else
        {
     	   int indicatorGraphFillStyle = 1;
     	   graph.setIndicatorGraphFillStyle(indicatorGraphFillStyle);
        }
        
        if(dsPropSet.getPropertyByName("LEDChartShowValueLabel")!=null)
        {
     	   boolean indicatorShowValue = false;
     	   indicatorShowValue = ((Boolean)dsPropSet.getPropertyByName("LEDChartShowValueLabel").getObject()).booleanValue();
     	   graph.setIndicatorShowValue(indicatorShowValue);
        }else
        {
     	   boolean indicatorShowValue = false;
     	   graph.setIndicatorShowValue(indicatorShowValue);
        }
        
        if(dsPropSet.getPropertyByName("LEDChartShowCategoryLabel")!=null)
        {
     	   boolean indicatorShowValue = false;
     	   indicatorShowValue = ((Boolean)dsPropSet.getPropertyByName("LEDChartShowCategoryLabel").getObject()).booleanValue();
     	   graph.setIndicatorShowCategoryName(indicatorShowValue);
        }else
        {
     	   boolean indicatorShowValue = false;
     	   graph.setIndicatorShowCategoryName(indicatorShowValue);
        }
        
        if(dsPropSet.getPropertyByName("LEDChartCategoryLabelPosition")!=null)
        {
     	   int indicatorCategoryLabelPosition = 3;
     	   indicatorCategoryLabelPosition = ((Number)dsPropSet.getPropertyByName("LEDChartCategoryLabelPosition").getObject()).intValue();
     	   graph.setIndicatorCategoryLabelPosition(indicatorCategoryLabelPosition);
        }else
        {
     	   int indicatorCategoryLabelPosition = 3;
     	   graph.setIndicatorCategoryLabelPosition(indicatorCategoryLabelPosition);
        }
        
        if(dsPropSet.getPropertyByName("LEDChartValueLabelPosition")!=null)
        {
     	   int indicatorValueLabelPosition = 1;
     	   indicatorValueLabelPosition = ((Number)dsPropSet.getPropertyByName("LEDChartValueLabelPosition").getObject()).intValue();
     	   graph.setIndicatorValueLabelPosition(indicatorValueLabelPosition);
        }else
        {
     	   int indicatorValueLabelPosition = 1;
     	   graph.setIndicatorValueLabelPosition(indicatorValueLabelPosition);
        }
        
        // The indicator minimum and maximum are taken as strings from AxisYAxisMinValue and
        // AxisYAxisMaxValue, and are empty strings when absent.
        if(dsPropSet.getPropertyByName("AxisYAxisMinValue")!=null)
        {
     	   String indicatorMinValue = "";
     	   indicatorMinValue = (String)dsPropSet.getPropertyByName("AxisYAxisMinValue").getObject();
     	   graph.setIndicatorMinValue(indicatorMinValue);
        }else
        {
     	   String indicatorMinValue = "";
     	   graph.setIndicatorMinValue(indicatorMinValue);
        }
        
        if(dsPropSet.getPropertyByName("AxisYAxisMaxValue")!=null)
        {
     	   String indicatorMaxValue = "";
     	   indicatorMaxValue = (String)dsPropSet.getPropertyByName("AxisYAxisMaxValue").getObject();
     	   graph.setIndicatorMaxValue(indicatorMaxValue);
        }else
        {
     	   String indicatorMaxValue = "";
     	   graph.setIndicatorMaxValue(indicatorMaxValue);
        }
        
        // The frame size is a percentage turned into a fraction (120 becomes 1.2f), with 1.0f when
        // LEDChartFrameSize is absent.
        if(dsPropSet.getPropertyByName("LEDChartFrameSize")!=null)
        {
     	   float frameS = 1.000f;
     	   frameS = ((Number)dsPropSet.getPropertyByName("LEDChartFrameSize").getObject()).intValue()/100f;
     	   graph.setIndicatorFrameSize(frameS);
        }else
        {
     	   float frameS = 1.000f;
     	   graph.setIndicatorFrameSize(frameS);
        }
        // The frame background is built unconditionally from the LEDChartFrame prefix, for example
        // LEDChartFrameBackgroundBorderStyle, so those properties must exist even for charts
        // without indicator settings.
        ChartBackground indicatorFrame = new ChartBackground();
        indicatorFrame = createBackground("LEDChartFrame",dsPropSet,res);
        graph.setIndicatorFrame(indicatorFrame);
		return p;
	}

	/**
	 * Convert template properties to GD ChartLegendProperties
	 * @param dsPropSet
	 * @param res
	 * @return
	 */
	private static ChartLegendProperties createLegendProperties(
			PropertySetable dsPropSet, int res) {
		// Margins and label spacing are converted to pixels. The background uses prefix "Legend"
		// and the label text uses prefix "Label" (LabelTextFontName and so on). The icon's pen and
		// fill use the IconBorder and IconFill prefixes. The JRObjectResult cast for the instance
		// name requires dsPropSet to be one.
		ChartLegendProperties p = new ChartLegendProperties();
		p.setTopMargin(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("TopMargin").getObject()).intValue(),res));
		p.setLeftMargin(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("LeftMargin").getObject()).intValue(),res));
		p.setRightMargin(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("RightMargin").getObject()).intValue(),res));
		p.setBottomMargin(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("BottomMargin").getObject()).intValue(),res));
		
		p.setBackground(createBackground("Legend",dsPropSet,res));
		p.setAutoSize(((Boolean)dsPropSet.getPropertyByName("AutoSize").getObject()).booleanValue());
		p.setPlacement(((Number)dsPropSet.getPropertyByName("Placement").getObject()).intValue());
		p.setSubPlacement(((Number)dsPropSet.getPropertyByName("SubPlacement").getObject()).intValue());
		
		// LegendFilter is a Vector that JetChartPropertyValues.mapChartDataFilter turns into a
		// ChartDataFilter; init() later adjusts its rounding mode, time zone and mapping data.
		p.setLabelFilterSource(((Number)dsPropSet.getPropertyByName("LabelFilterSource").getObject()).intValue());
		p.setLegendFilter(
				JetChartPropertyValues.mapChartDataFilter(
						(Vector)dsPropSet.getPropertyByName("LegendFilter").getObject()));
		
		p.setLabelVSpacing(Unit.convertUnitToPixel(
				((Number)dsPropSet.getPropertyByName("LabelVSpacing").getObject()).intValue(),res));
		p.setLabelHSpacing(Unit.convertUnitToPixel(
						((Number)dsPropSet.getPropertyByName("LabelHSpacing").getObject()).intValue(),res));
		
		// IconStyleList is a single string mapped to icon styles.
		p.setIconStyleList(JetChartPropertyValues.mapIconStyles((String)dsPropSet.getPropertyByName("IconStyleList").getObject()));
		
		p.setReverseLabels(((Boolean)dsPropSet.getPropertyByName("ReverseLabels").getObject()).booleanValue());
		
		// label is the label style object held by p, so its text style, alignments and icon are
		// filled in place.
		ChartLabelProperties label = p.getLabelStyle();
		label.setTextStyle(createTextStyle("Label",dsPropSet,res));
		
		label.setTextAlignment(((Number) dsPropSet.getPropertyByName("TextAlignment").getObject()).intValue());
		
		label.setIconAlignment(((Number)dsPropSet.getPropertyByName("IconAlignment").getObject()).intValue());
		label.setIconTextGap(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("IconTextGap").getObject()).intValue(),res));
		ChartIcon icon = new ChartIcon();
		icon.setIconWidth(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("IconWidth").getObject()).intValue(),res));
		icon.setIconHeight(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("IconHeight").getObject()).intValue(),res));
		// The icon pen reads IconBorderPen*, and the fill reads IconFillPatternType,
		// IconFillPatternColor and the other pattern properties.
		icon.setPen(createPenStyle("IconBorder",dsPropSet,res));
		icon.setColor(createFillPattern("IconFill",dsPropSet));
		label.setIcon(icon);
		
		p.setInstanceName(((JRObjectResult)dsPropSet).getJetObjInstName());
		
		boolean showTips = false;
		boolean showValues = false;
		boolean showPercent = false;
		// If ShowTips exists, ShowValues, ValueFormat, ShowPercent and PercentFormat must exist
		// too. Without it, tips, values and percent are off, and the formats come from the
		// patterns "00.00" and "10.00%" wrapped in one-element vectors.
		if(dsPropSet.getPropertyByName("ShowTips")!= null){
			p.setShowTips(((Boolean)dsPropSet.getPropertyByName("ShowTips").getObject()).booleanValue());
			p.setShowValues(((Boolean)dsPropSet.getPropertyByName("ShowValues").getObject()).booleanValue());
			p.setValueFormat(JetChartPropertyValues.mapChartDataFilter((Vector)dsPropSet.getPropertyByName("ValueFormat").getObject()));
			p.setShowPercent(((Boolean)dsPropSet.getPropertyByName("ShowPercent").getObject()).booleanValue());
			p.setPercentFormat(JetChartPropertyValues.mapChartDataFilter((Vector)dsPropSet.getPropertyByName("PercentFormat").getObject()));	
		}else{
			p.setShowTips(showTips);
			p.setShowValues(showValues);	
			Vector v = new Vector();
			v.add("00.00");
			p.setValueFormat(JetChartPropertyValues.mapChartDataFilter(v));
            p.setShowPercent(showPercent);
            Vector per = new Vector();
            per.add("10.00%");
            p.setPercentFormat(JetChartPropertyValues.mapChartDataFilter(per));
		}
		// MarkNodeUsage 0 turns off both the line and the inherited node shape, 1 shows the line,
		// and 2 inherits the node shape. Any other value leaves both flags at their defaults.
		if(dsPropSet.getPropertyByName("MarkNodeUsage") != null){
			int markusage = ((Number)dsPropSet.getPropertyByName("MarkNodeUsage").getObject()).intValue();
			switch(markusage){
			case 0:
				p.setShowLineForLineChart(false);
			    p.setInheritShapeFromNode(false);
			    break;
			case 1:
				p.setShowLineForLineChart(true);
				p.setInheritShapeFromNode(false);
				break;
			case 2:
				p.setShowLineForLineChart(false);
				p.setInheritShapeFromNode(true);
				break;
			}
		}
		
		// Scrollbar and truncation flags are set only when their properties exist.
		if(dsPropSet.getPropertyByName("ShowScrollbar")!= null){
			p.setIsScroll(((Boolean)dsPropSet.getPropertyByName("ShowScrollbar").getObject()).booleanValue());
		}
		
		if(dsPropSet.getPropertyByName("Truncate") != null){
			p.setIsTruncate(((Boolean)dsPropSet.getPropertyByName("Truncate").getObject()).booleanValue());
		}
		
		// gauge bubble graph legend
		if(dsPropSet.getPropertyByName("TotalValueText") != null){
			// Text flagged as changed by another source is passed through CharBinaryFormat with
			// the current encoding. Other text is used as read, which may be null.
			String text = (String)dsPropSet.getPropertyByName("TotalValueText").getObject();
			if(text != null && dsPropSet.getPropertyByName("TotalValueText").isChangeByOther()){
				String encoding = Encoding.getEncoding();
				CharBinaryFormat format = new CharBinaryFormat(encoding);
				text = format.format(text);
			}
			p.setCustomerTotalLabel(text);
		} 
		
		// The data mapping file is stored here so that init() can hand it to the legend filter for
		// heatmap charts.
		if(dsPropSet.getPropertyByName("DataMappingFile") != null){
			p.setDataMappingFile((String)dsPropSet.getPropertyByName("DataMappingFile").getObject());
		}
		
		
		
		return p;
	}
	
	/**
	 * Convert template properties to GD ChartLabelProperties
	 * @param dsPropSet
	 * @param res
	 * @return
	 */
	private static ChartLabelProperties createLabelProperties(
			PropertySetable dsPropSet,int res) {
		// Margins, the icon, the text and the title type are optional, while TextAlignment and the
		// Label background and text properties must exist.
		ChartLabelProperties p = new ChartLabelProperties();
		if(dsPropSet.getPropertyByName("TopMargin") != null){
		    p.setTopMargin(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("TopMargin").getObject()).intValue(),res));
		}
		if(dsPropSet.getPropertyByName("LeftMargin") != null){
			p.setLeftMargin(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("LeftMargin").getObject()).intValue(),res));
		}
		if(dsPropSet.getPropertyByName("RightMargin") != null){
		    p.setRightMargin(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("RightMargin").getObject()).intValue(),res));
		}
		if(dsPropSet.getPropertyByName("BottomMargin") != null){
		    p.setBottomMargin(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("BottomMargin").getObject()).intValue(),res));
		
		}
		p.setBackground(createBackground("Label",dsPropSet,res));
		// text starts empty, but setText is called only when a Text property exists. Flagged text
		// is re-encoded through CharBinaryFormat, as for the legend's total text.
		String text = "";
		Propertiable pro = dsPropSet.getPropertyByName("Text");
		if(pro!= null){
			 text = (String)pro.getObject();
			 if(text != null && pro.isChangeByOther()){
				 String encoding = Encoding.getEncoding();
				 CharBinaryFormat format = new CharBinaryFormat(encoding);
				 text = format.format(text);
		     }  
			 p.setText(text);
		}
		
		p.setTextStyle(createTextStyle("Label",dsPropSet,res));
		
		p.setTextAlignment(((Number) dsPropSet.getPropertyByName("TextAlignment").getObject()).intValue());
		
		// If IconAlignment exists, the icon gap, style, sizes, pen and fill properties must exist
		// as well.
		if(dsPropSet.getPropertyByName("IconAlignment") != null){
		    p.setIconAlignment(((Number)dsPropSet.getPropertyByName("IconAlignment").getObject()).intValue());
		    p.setIconTextGap(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("IconTextGap").getObject()).intValue(),res));
		    ChartIcon icon = new ChartIcon();
		    // IconStyle 0 maps to ChartIcon.BUILTINICON.length, one past the last built-in index.
		    // Other values shift down by one, so 3 becomes 2.
		    int iconStyle = ((Number)dsPropSet.getPropertyByName("IconStyle").getObject()).intValue();
		    if(iconStyle == 0){
		        icon.setIconStyle(ChartIcon.BUILTINICON.length);
		    }else{
		    	icon.setIconStyle(iconStyle-1);
		    }
		    icon.setIconWidth(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("IconWidth").getObject()).intValue(),res));
		    icon.setIconHeight(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("IconHeight").getObject()).intValue(),res));
		    icon.setPen(createPenStyle("IconBorder",dsPropSet,res));
		    icon.setColor(createFillPattern("IconFill",dsPropSet));
		    p.setIcon(icon);
		}
		if(dsPropSet.getPropertyByName("TitleType")!=null){
			p.setTitleType(((Number)dsPropSet.getPropertyByName("TitleType").getObject()).intValue());
		}
		// The instance name cast requires dsPropSet to be a JRObjectResult.
		p.setInstanceName(((JRObjectResult)dsPropSet).getJetObjInstName());
		return p;
	}

	/**
	 * Convert template properties to GD ChartAxisProperties
	 * @param identity
	 * @param dsPropSet
	 * @param numeric
	 * @param res
	 * @return
	 */
	private static ChartAxisProperties createAxisProperties(String identity,
			PropertySetable dsPropSet, boolean numeric,int res) {
		// Every name starts with "Axis" plus the identity. For identity "Y" this reads
		// AxisYShowGrid and the pens AxisYPen*, AxisYGridPen* and AxisYTickMarkPen*.
		String prefix = "Axis"+identity;
		Object o;
		// o is the numeric subclass when numeric is true, so the casts to
		// ChartNumericAxisProperties further down work only on that path.
		if(numeric){
			o = new ChartNumericAxisProperties();
		}else{
			o = new ChartAxisProperties();
		}
		
		((ChartAxisProperties)o).setAxisPen(createPenStyle(prefix,dsPropSet,res));
		((ChartAxisProperties)o).setShowGrid(((Boolean)dsPropSet.getPropertyByName(prefix+"ShowGrid").getObject()).booleanValue());
		((ChartAxisProperties)o).setGridPen(createPenStyle(prefix+"Grid",dsPropSet,res));
		((ChartAxisProperties)o).setShowTickMarkLabels(((Boolean)dsPropSet.getPropertyByName(prefix+"ShowTickMarkLabels").getObject()).booleanValue());
		((ChartAxisProperties)o).setTickMarkPen(createPenStyle(prefix+"TickMark",dsPropSet,res));
		((ChartAxisProperties)o).setTickMarkType(((Number)dsPropSet.getPropertyByName(prefix+"TickMarkType").getObject()).intValue());
		((ChartAxisProperties)o).setTickMarkLength(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName(prefix+"TickMarkLength").getObject()).intValue(),res));
		((ChartAxisProperties)o).setMinorTickMarkType(((Number)dsPropSet.getPropertyByName(prefix+"MinorTickMarkType").getObject()).intValue());
		((ChartAxisProperties)o).setMinorTickMarkLength(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName(prefix+"MinorTickMarkLength").getObject()).intValue(),res));
		((ChartAxisProperties)o).setLabelTextStyle(createTextStyle(prefix+"Label",dsPropSet,res));
		((ChartAxisProperties)o).setLabelEveryNTickMarks(((Number)dsPropSet.getPropertyByName(prefix+"LabelEveryNTickMarks").getObject()).intValue());
		((ChartAxisProperties)o).setNumOfLabels(((Number)dsPropSet.getPropertyByName(prefix+"NumOfLabels").getObject()).intValue());
		((ChartAxisProperties)o).setBestEffort(((Boolean)dsPropSet.getPropertyByName(prefix+"IsBestEffort").getObject()).booleanValue());
		((ChartAxisProperties)o).setLabelAxisGap(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName(prefix+"LabelAxisGap").getObject()).intValue(),res));
		((ChartAxisProperties)o).setPlacement(((Number)dsPropSet.getPropertyByName(prefix+"Placement").getObject()).intValue());
		
		// Properties needed only by numeric axes: max, min, tick count, increment, label start
		// value and its flag. ShowPercent is optional and false when missing.
		if (numeric) {
			((ChartNumericAxisProperties)o).setMaxValue(((Number)dsPropSet.getPropertyByName(prefix+"MaxValue").getObject()).doubleValue());
			((ChartNumericAxisProperties)o).setMinValue(((Number)dsPropSet.getPropertyByName(prefix+"MinValue").getObject()).doubleValue());
			((ChartNumericAxisProperties)o).setNumOfTickMarks(((Number)dsPropSet.getPropertyByName(prefix+"NumOfTickMarks").getObject()).intValue());
			((ChartNumericAxisProperties)o).setAxisIncrement(((Number)dsPropSet.getPropertyByName(prefix+"Increment").getObject()).doubleValue());
			((ChartNumericAxisProperties)o).setLabelStartValue(((Number)dsPropSet.getPropertyByName(prefix+"LabelStartValue").getObject()).doubleValue());
			((ChartNumericAxisProperties)o).setUseLabelStartValue(((Boolean)dsPropSet.getPropertyByName(prefix+"UseLabelStartValue").getObject()).booleanValue());
			if(dsPropSet.getPropertyByName(prefix+"ShowPercent")!=null){
				((ChartNumericAxisProperties)o).setIsShowPercent(((Boolean)
						dsPropSet.getPropertyByName(prefix+"ShowPercent").getObject()).booleanValue());
			}else{
				((ChartNumericAxisProperties)o).setIsShowPercent(false);
			}
		}
		// If LabelPosition exists, the auto-orientation and label-tips flags must exist too.
		// Otherwise the position is 0 and both flags are false.
		if(dsPropSet.getPropertyByName(prefix+"LabelPosition")!=null){
		    ((ChartAxisProperties)o).setLabelPosition(((Number)dsPropSet.getPropertyByName(prefix+"LabelPosition").getObject()).intValue());
		    ((ChartAxisProperties)o).setLabelFontAutomaticOrientation(((Boolean)dsPropSet.getPropertyByName(prefix+"LabelFontAutomaticOrientation").getObject()).booleanValue());
		    ((ChartAxisProperties)o).setShowLabelTips(((Boolean)dsPropSet.getPropertyByName(prefix+"ShowLabelTips").getObject()).booleanValue());
		}else{
			((ChartAxisProperties)o).setLabelPosition(0);
			((ChartAxisProperties)o).setLabelFontAutomaticOrientation(false);
			((ChartAxisProperties)o).setShowLabelTips(false);
		}
		// The axis position defaults to 0 and scrolling to false when their properties are
		// missing.
		if(dsPropSet.getPropertyByName(prefix+"Position")!=null){
		    ((ChartAxisProperties)o).setPositionAxis(((Number)dsPropSet.getPropertyByName(prefix+"Position").getObject()).intValue());
	    }else{
	    	((ChartAxisProperties)o).setPositionAxis(0);
	    }
		
		if(dsPropSet.getPropertyByName(prefix+"ScrollableChart")!=null){
		    ((ChartAxisProperties)o).setScrollableChart(((Boolean)dsPropSet.getPropertyByName(prefix+"ScrollableChart").getObject()).booleanValue());
	    }else{
	    	((ChartAxisProperties)o).setScrollableChart(false);
	    }
	    // The scroll visible value is set only when present; otherwise the axis keeps its own
	    // default.
	    if(dsPropSet.getPropertyByName(prefix+"ScrollableVisibleValue")!=null){
	    	((ChartAxisProperties)o).setScrollableVisibleValue(((Number)dsPropSet.getPropertyByName(prefix+"ScrollableVisibleValue").getObject()).intValue());
	    }
	    // Optional display area percentage. The next block runs only when ScaleUseConstant exists,
	    // and then needs the full set of minor tick, correlation and scale unit properties. Start,
	    // end and unit values are passed as toString() strings together with their auto flags.
	    if(dsPropSet.getPropertyByName(prefix+"DisplayAreaPercentage")!=null){
	    	((ChartAxisProperties)o).setDisplayAreaPercent(((Number)dsPropSet.getPropertyByName(prefix+"DisplayAreaPercentage").getObject()).intValue());
	    }
	    
	    // minor tick label
	    if(dsPropSet.getPropertyByName(prefix+"ScaleUseConstant") != null ){
	    	((ChartAxisProperties)o).getMajorTickMarkProperties().setCorrelateTickMark(((Boolean)dsPropSet.getPropertyByName(prefix+"CorrelateAxisInMajorTickMark").getObject()).booleanValue());
	    	((ChartAxisProperties)o).getMinorTickMarkProperties().setCorrelateTickMark(((Boolean)dsPropSet.getPropertyByName(prefix+"CorrelateAxisInMinorTickMark").getObject()).booleanValue());
	    	((ChartAxisProperties)o).getMinorTickMarkProperties().setCorrelateLabel(((Boolean)dsPropSet.getPropertyByName(prefix+"CorrelateFontInMinorTickMark").getObject()).booleanValue());
	    	((ChartAxisProperties)o).getMinorTickMarkProperties().setTickMarkPen(createPenStyle(prefix+"MinorTickMark",dsPropSet,res));
	    	((ChartAxisProperties)o).getMinorTickMarkProperties().setShowTickMarkLabels(((Boolean)dsPropSet.getPropertyByName(prefix+"ShowMinorTickMarkLabels").getObject()).booleanValue());
	    	((ChartAxisProperties)o).getMinorTickMarkProperties().setLabelNumber(((Number)dsPropSet.getPropertyByName(prefix+"NumOfMinorTickMarkLabels").getObject()).intValue());
	    	((ChartAxisProperties)o).getMinorTickMarkProperties().setLabelEveryTickMark(((Number)dsPropSet.getPropertyByName(prefix+"LabelEveryNMinorTickMarks").getObject()).intValue());
	    	((ChartAxisProperties)o).getMinorTickMarkProperties().setTickMarkLabel(createTextStyle(prefix+"MinorLabel",dsPropSet,res));
	    	((ChartAxisProperties)o).getMinorTickMarkProperties().setAutoRotate(((Boolean)dsPropSet.getPropertyByName(prefix+"MinorLabelFontAutomaticOrientation").getObject()).booleanValue());	    	
	    	((ChartAxisProperties)o).getUnitProperties().setUseConstantInterval(((Boolean)dsPropSet.getPropertyByName(prefix+"ScaleUseConstant").getObject()).booleanValue());
	    	((ChartAxisProperties)o).getUnitProperties().setStart(((Boolean)dsPropSet.getPropertyByName(prefix+"ScaleMinValueAuto").getObject()).booleanValue(),dsPropSet.getPropertyByName(prefix+"ScaleMinValue").getObject().toString());
	    	((ChartAxisProperties)o).getUnitProperties().setEnd(((Boolean)dsPropSet.getPropertyByName(prefix+"ScaleMaxValueAuto").getObject()).booleanValue(),dsPropSet.getPropertyByName(prefix+"ScaleMaxValue").getObject().toString());
	    	((ChartAxisProperties)o).getUnitProperties().setMajorUnit(((Boolean)dsPropSet.getPropertyByName(prefix+"ScaleMajorUnitAuto").getObject()).booleanValue(),dsPropSet.getPropertyByName(prefix+"ScaleMajorInterval").getObject().toString());
	    	((ChartAxisProperties)o).getUnitProperties().setMinorUnit(((Boolean)dsPropSet.getPropertyByName(prefix+"ScaleMinorUnitAuto").getObject()).booleanValue(),dsPropSet.getPropertyByName(prefix+"ScaleMinorInterval").getObject().toString());
	    	((ChartAxisProperties)o).getUnitProperties().setDataType(((Number)dsPropSet.getPropertyByName(prefix+"ScaleValueSQLType").getObject()).intValue());
	    	((ChartAxisProperties)o).getUnitProperties().setMajorUnitDateType(((Number)dsPropSet.getPropertyByName(prefix+"ScaleMajorIntervalUnit").getObject()).intValue());
	    	((ChartAxisProperties)o).getUnitProperties().setMinorUnitDateType(((Number)dsPropSet.getPropertyByName(prefix+"ScaleMinorIntervalUnit").getObject()).intValue());
	    	((ChartAxisProperties)o).setMinorDataFilter(JetChartPropertyValues.mapChartDataFilter((Vector)dsPropSet.getPropertyByName(prefix+"DataFilterInMinorTickMark").getObject()));
	    	((ChartAxisProperties)o).getMinorTickMarkProperties().setCorelateLabelFormat(((Boolean)dsPropSet.getPropertyByName(prefix+"CorrelateDataFilterInMinorTickMark").getObject()).booleanValue());
	    }
	    
	    // Automatic label counts for the minor and major tick marks are set only when present;
	    // otherwise the tick mark properties keep their defaults.
	    if(dsPropSet.getPropertyByName(prefix + "AutoNumOfMinorTickMarkLabels")!=null){
	    	((ChartAxisProperties)o).getMinorTickMarkProperties().setAutoLabelNumber(((Boolean)dsPropSet.getPropertyByName(prefix+"AutoNumOfMinorTickMarkLabels").getObject()).booleanValue());
	    }
	    
	    if(dsPropSet.getPropertyByName(prefix + "AutoNumOfLabels")!=null){
	    	((ChartAxisProperties)o).getMajorTickMarkProperties().setAutoLabelNumber(((Boolean)dsPropSet.getPropertyByName(prefix+"AutoNumOfLabels").getObject()).booleanValue());
	    }
	    
	    if(dsPropSet.getPropertyByName(prefix + "ShowChartInScroll")!=null){
	    	((ChartAxisProperties)o).setIsShowChartInScroll(((Boolean)dsPropSet.getPropertyByName(prefix+"ShowChartInScroll").getObject()).booleanValue());
	    }
	    
	    // Sparkline charts hide the grid after ShowGrid was read. The casts require a paper under
	    // a platform, which holds because only createCoordinatePaperProperties calls this method.
	    boolean isSparkline = ((DSChartPlatform)((DSChartCoordinatepaper)dsPropSet).getParent()).
				getDataLoader().getChartDefinition().isSparklineChart();
	    if(isSparkline)
	    {
	    	((ChartAxisProperties)o).setShowGrid(false);
	    }
	    
	    // Auto-scaling is set only when present. Truncation falls back to false.
	    if(dsPropSet.getPropertyByName(prefix + "AutoScaleYAxis")!=null){
	    	((ChartAxisProperties)o).setAutoScaleYAxis(((Boolean)dsPropSet.getPropertyByName(prefix+"AutoScaleYAxis").getObject()).booleanValue());
	    }
	    
	    if(dsPropSet.getPropertyByName(prefix + "IsTruncate")!=null){
	    	((ChartAxisProperties)o).setTruncate(((Boolean)dsPropSet.getPropertyByName(prefix+"IsTruncate").getObject()).booleanValue());
	    }else
	    {
	    	((ChartAxisProperties)o).setTruncate(false);
	    }
	    
	    // Numeric extras, each with a fallback when absent: minor tick count 0, minor increment
	    // 0.0, position type 0, circular gap 0 (converted to pixels when present), label type 1
	    // and range colour off.
	    if(numeric){
	    	if(dsPropSet.getPropertyByName(prefix+"NumOfMinorTickMarks") != null){
	    		int numOfTickMarksForMinor = -1;
	    		numOfTickMarksForMinor = ((Number)dsPropSet.getPropertyByName(prefix+"NumOfMinorTickMarks").getObject()).intValue();
	    		((ChartNumericAxisProperties)o).setNumOfTickMarksForMinor(numOfTickMarksForMinor);
	    	}else{
	    		((ChartNumericAxisProperties)o).setNumOfTickMarksForMinor(0);
	    	}
	    	
	    	if(dsPropSet.getPropertyByName(prefix+"MinorIncrement") != null){
	    		double axisIncrementForMinor = -1.0;
	    		axisIncrementForMinor = ((Number)dsPropSet.getPropertyByName(prefix+"MinorIncrement").getObject()).doubleValue();
	    		((ChartNumericAxisProperties)o).setAxisIncrementForMinor(axisIncrementForMinor);
	    	}else{
	    		((ChartNumericAxisProperties)o).setAxisIncrementForMinor(0.0);
	    	}
	    	
	    	if(dsPropSet.getPropertyByName(prefix+"LinePosition") != null) {
				int axisPositionType = 0;
				axisPositionType = ((Number)dsPropSet.getPropertyByName(prefix+"LinePosition").getObject()).intValue();
				((ChartNumericAxisProperties)o).setAxisPositionType(axisPositionType);
			}else{
				((ChartNumericAxisProperties)o).setAxisPositionType(0);
			}
			
			if(dsPropSet.getPropertyByName(prefix+"CircularGap") != null){
				int axisCricularGap = 2;
				axisCricularGap = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName(prefix+"CircularGap").getObject()).intValue(),res);
				((ChartNumericAxisProperties)o).setAxisCricularGap(axisCricularGap);
			}else{
				((ChartNumericAxisProperties)o).setAxisCricularGap(0);
			}
			
			if(dsPropSet.getPropertyByName(prefix+"LabelValueType") != null) {
				int axisLabelType = 1;
				axisLabelType = ((Number)dsPropSet.getPropertyByName(prefix+"LabelValueType").getObject()).intValue();
				((ChartNumericAxisProperties)o).setAxisLabelType(axisLabelType);
			}else{
				int axisLabelType = 1;
				((ChartNumericAxisProperties)o).setAxisLabelType(axisLabelType);
			}
			
			if(dsPropSet.getPropertyByName(prefix+"UseRangeColor") != null) {
				boolean usedRangeColor = false;
				usedRangeColor = ((Boolean)dsPropSet.getPropertyByName(prefix+"UseRangeColor").getObject()).booleanValue();
				((ChartNumericAxisProperties)o).setUsedRangeColor(usedRangeColor);
			}else{
				boolean usedRangeColor = false;
				((ChartNumericAxisProperties)o).setUsedRangeColor(usedRangeColor);
			}
		}
		// The returned object is the numeric subclass whenever numeric was true.
		return (ChartAxisProperties)o;
	}

	/**
	 * Convert template properties to GD ChartWallProperties
	 * @param identity
	 * @param dsPropSet
	 * @param res
	 * @return
	 */
	private static ChartWallProperties createWallProperties(String identity,
			PropertySetable dsPropSet,int res) {
		// Reads a border pen and two fills under the prefix; for "Wall" these are WallBorderPen*,
		// WallFillPattern* and WallBoundFillPattern*.
		String prefix = identity;
		ChartWallProperties w = new ChartWallProperties();
		w.setBorder(createPenStyle(prefix+"Border",dsPropSet,res));
		w.setPattern1(createFillPattern(prefix+"Fill",dsPropSet));
		w.setPattern2(createFillPattern(prefix+"BoundFill",dsPropSet));
		return w;
	}
	// indicator images
	private static String loadImageName(String identity, PropertySetable dsPropSet){
		// Returns the name held by an ImagePropertiable property, or an empty string when the
		// property does not exist.
		String imgName = "";
		if(dsPropSet.getPropertyByName(identity)!=null)
			imgName =((ImagePropertiable)dsPropSet.getPropertyByName(identity)).get();
		
		return imgName;
	}
	
	private static String loadImagePath(String identity1, String identity2, PropertySetable dsPropSet){
		// Takes the image info of the object: its path when the image is stored with a path,
		// otherwise its scope id. Returns an empty string when there is no image info.
		String path1 = "";
		String path2 = "";
		if(((JRObjectResult)dsPropSet).getImgInfo()!=null){
			if(((JRObjectResult)dsPropSet).getImgInfo().isWithPath()){
				path1 = ((JRObjectResult)dsPropSet).getImgInfo().getImgPath();
			}
			else{
				path1 = ((JRObjectResult)dsPropSet).getImgInfo().getImgScopeId();
			}
		}
		
		return path1;
		
	}
	
	private static Vector<String> loadImageNames(String identity,PropertySetable dsPropSet)
	{
		// The list property must exist, because get() is called on it directly. A null list gives
		// an empty result, and every item is cast to String.
		Vector images =  (Vector) ((ImageListPropertiable)dsPropSet.getPropertyByName(identity)).get();
		Vector<String> names = new Vector<String>();
		if(images!=null){
			int size = images.size();
			for(int i=0;i<size;i++)
			{
				String imgName = "";
				imgName = (String)(images.get(i));
				names.add(imgName);
			}
		}
		return names;
	}
	
	/**
	 * Create ChartFillPattern from an object's property identifier with prefix 'prefix'
	 * only for Pattern which there is no prefix "Pattern" before the word "Type" 
	 * @param identity
	 * @param dsPropSet
	 * @return
	 */
	private static ChartFillPattern createFillPatternOf(String identity,
		PropertySetable dsPropSet){
		// Same as createFillPattern, but the identity is used as the prefix without appending
		// "Pattern", so "GaugeNormal" reads GaugeNormalType, GaugeNormalColor and so on. Type 1
		// builds a colour pattern, 2 a texture, 3 a gradient and 4 an image pattern; any other
		// value returns null.
		String prefix = identity;
		Object o = null;
		
		switch (((Number)dsPropSet.getPropertyByName(prefix+"Type").getObject()).intValue()) {
		case 1:
			// Transparency is a whole percentage turned into alpha, so 40 becomes 0.4f; the same
			// rule applies in every case.
			o = new ChartColorPattern((Color)dsPropSet.getPropertyByName(prefix+"Color").getObject());
			((ChartColorPattern)o).setAlpha(((Number)dsPropSet.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f);
			break;
		case 2:
			o = new ChartTexturePattern(((Number)dsPropSet.getPropertyByName(prefix+"TextureStyle").getObject()).intValue(),
					new ChartColorPattern((Color)dsPropSet.getPropertyByName(prefix+"TextureForeColor").getObject()),
					new ChartColorPattern((Color)dsPropSet.getPropertyByName(prefix+"TextureBackColor").getObject()));
			((ChartTexturePattern)o).setAlpha(((Number)dsPropSet.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f);
			break;
		case 3:
			// Gradient points are fractions of the area, and the Y value is flipped with 1f minus
			// y/100f, so a stored 25 becomes 0.75f.
			o = new ChartGradientPattern(((Number)dsPropSet.getPropertyByName(prefix+"GradientStyle").getObject()).intValue());
			((ChartGradientPattern)o).setStartColor(new ChartColorPattern((Color)dsPropSet.getPropertyByName(prefix+"GradientStartColor").getObject()));
			((ChartGradientPattern)o).setEndColor(new ChartColorPattern((Color)dsPropSet.getPropertyByName(prefix+"GradientEndColor").getObject()));
			((ChartGradientPattern)o).setStartPoint(
					new Point2D.Float(((Number)dsPropSet.getPropertyByName(prefix+"GradientStartX").getObject()).intValue()/100f,
							1f-((Number)dsPropSet.getPropertyByName(prefix+"GradientStartY").getObject()).intValue()/100f));
			((ChartGradientPattern)o).setEndPoint(
					new Point2D.Float(((Number)dsPropSet.getPropertyByName(prefix+"GradientEndX").getObject()).intValue()/100f,
							1f-((Number)dsPropSet.getPropertyByName(prefix+"GradientEndY").getObject()).intValue()/100f));
			((ChartGradientPattern)o).setAlpha(((Number)dsPropSet.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f);
			break;
		case 4: // customized pattern
		
			// The image resource for this property name must exist. A null image leaves o null, so
			// the method returns null.
			Image img = ((JRObjectResult)dsPropSet).getImgResourceByPropertyName(prefix+"ImageFile")
			.getImage();
			
			if(img!=null)
			{
				float x = ((Number)dsPropSet.getPropertyByName(prefix+"ImageX").getObject()).intValue()/100f;
				float y = 1f-((Number)dsPropSet.getPropertyByName(prefix+"ImageY").getObject()).intValue()/100f;
				float w = ((Number)dsPropSet.getPropertyByName(prefix+"ImageWidth").getObject()).intValue()/100f;
				float h = ((Number)dsPropSet.getPropertyByName(prefix+"ImageHeight").getObject()).intValue()/100f;
				
				// Width and height are clamped so the anchor ends at 1: x 0.6 with width 0.5 gives
				// 1.1, so width becomes 0.4. Likewise ImageY 30 gives y 0.7, and a height of 0.5
				// shrinks to 0.3.
				w = x+w>1?1-x:w;
				h = y+h>1?1-y:h;
				
				Rectangle2D.Float anchor = new Rectangle2D.Float(x,y,w,h);
				int l = ((Number)dsPropSet.getPropertyByName(prefix+"ImageLayout").getObject()).intValue();
				float alpha = ((Number)dsPropSet.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f;
				o = new ChartCustomizedPattern(img,anchor,l,alpha);
			}
			break;
		default:
		break;
		}
		// Returns null for an unknown type and for a missing image.
		return (ChartFillPattern)o;
	}
	
	/**
	 * Create ChartFillPattern from an object's property identifier with prefix 'prefix+"Pattern"'
	 * @param identity
	 * @param dsPropSet
	 * @return
	 */
	private static ChartFillPattern createFillPattern(String identity,
			PropertySetable dsPropSet) {
		// Appends "Pattern" to the identity, so "IconFill" reads IconFillPatternType,
		// IconFillPatternColor, IconFillPatternTransparency and so on. The type switch below
		// matches createFillPatternOf case for case.
		String prefix = identity+"Pattern";
		Object o = null;
		
		switch (((Number)dsPropSet.getPropertyByName(prefix+"Type").getObject()).intValue()) {
		case 1:
			o = new ChartColorPattern((Color)dsPropSet.getPropertyByName(prefix+"Color").getObject());
			((ChartColorPattern)o).setAlpha(((Number)dsPropSet.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f);
			break;
		case 2:
			o = new ChartTexturePattern(((Number)dsPropSet.getPropertyByName(prefix+"TextureStyle").getObject()).intValue(),
					new ChartColorPattern((Color)dsPropSet.getPropertyByName(prefix+"TextureForeColor").getObject()),
					new ChartColorPattern((Color)dsPropSet.getPropertyByName(prefix+"TextureBackColor").getObject()));
			((ChartTexturePattern)o).setAlpha(((Number)dsPropSet.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f);
			break;
		case 3:
			// Gradient start and end Y values are flipped as in createFillPatternOf: a stored 0
			// becomes 1f and a stored 100 becomes 0f.
			o = new ChartGradientPattern(((Number)dsPropSet.getPropertyByName(prefix+"GradientStyle").getObject()).intValue());
			((ChartGradientPattern)o).setStartColor(new ChartColorPattern((Color)dsPropSet.getPropertyByName(prefix+"GradientStartColor").getObject()));
			((ChartGradientPattern)o).setEndColor(new ChartColorPattern((Color)dsPropSet.getPropertyByName(prefix+"GradientEndColor").getObject()));
			((ChartGradientPattern)o).setStartPoint(
					new Point2D.Float(((Number)dsPropSet.getPropertyByName(prefix+"GradientStartX").getObject()).intValue()/100f,
							1f-((Number)dsPropSet.getPropertyByName(prefix+"GradientStartY").getObject()).intValue()/100f));
			((ChartGradientPattern)o).setEndPoint(
					new Point2D.Float(((Number)dsPropSet.getPropertyByName(prefix+"GradientEndX").getObject()).intValue()/100f,
							1f-((Number)dsPropSet.getPropertyByName(prefix+"GradientEndY").getObject()).intValue()/100f));
			((ChartGradientPattern)o).setAlpha(((Number)dsPropSet.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f);
			break;
		case 4: // customized pattern
		
			Image img = ((JRObjectResult)dsPropSet).getImgResourceByPropertyName(prefix+"ImageFile")
			.getImage();
			
			if(img!=null)
			{
				float x = ((Number)dsPropSet.getPropertyByName(prefix+"ImageX").getObject()).intValue()/100f;
				float y = 1f-((Number)dsPropSet.getPropertyByName(prefix+"ImageY").getObject()).intValue()/100f;
				float w = ((Number)dsPropSet.getPropertyByName(prefix+"ImageWidth").getObject()).intValue()/100f;
				float h = ((Number)dsPropSet.getPropertyByName(prefix+"ImageHeight").getObject()).intValue()/100f;
				
				// With ImageX 20 and ImageWidth 90, x+w is 1.1, so the width is cut to 0.8.
				w = x+w>1?1-x:w;
				h = y+h>1?1-y:h;
				
				Rectangle2D.Float anchor = new Rectangle2D.Float(x,y,w,h);
				int l = ((Number)dsPropSet.getPropertyByName(prefix+"ImageLayout").getObject()).intValue();
				float alpha = ((Number)dsPropSet.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f;
				o = new ChartCustomizedPattern(img,anchor,l,alpha);
			}
			break;
		default:
		break;
		}
		
		// Null for an unknown type or a missing image, so a background or icon built from it can
		// carry a null pattern.
		return (ChartFillPattern)o;
	}

	/**
	 * Create ChartPenStyle from an object's property identifier with prefix 'prefix+"Pen"'
	 * @param identity
	 * @param dsPropSet
	 * @param res
	 * @return
	 */
	private static ChartPenStyle createPenStyle(String identity,
			PropertySetable dsPropSet,int res) {
		// Appends "Pen" to the identity, so "AxisXGrid" reads AxisXGridPenStyle,
		// AxisXGridPenThickness and the other pen properties through AxisXGridPenTransparency. The
		// thickness is converted to pixels at res, and the transparency becomes alpha (25 gives
		// 0.25f).
		String prefix = identity+"Pen";
		ChartPenStyle p = new ChartPenStyle();
		p.setDashPattern(((Number)dsPropSet.getPropertyByName(prefix+"Style").getObject()).intValue());
		p.setPenWidth(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName(prefix+"Thickness").getObject()).intValue(),res));
		p.setEndCaps(((Number)dsPropSet.getPropertyByName(prefix+"EndCaps").getObject()).intValue());
		p.setLineJoints(((Number)dsPropSet.getPropertyByName(prefix+"LineJoint").getObject()).intValue());
		p.setOutlined(((Boolean)dsPropSet.getPropertyByName(prefix+"Outlined").getObject()).booleanValue());
		p.setVariabledDash(((Boolean)dsPropSet.getPropertyByName(prefix+"VariabledDash").getObject()).booleanValue());
		ChartColorPattern color = new ChartColorPattern();
		color.setColor((Color)dsPropSet.getPropertyByName(prefix+"Color").getObject());
		color.setAlpha(((Number)dsPropSet.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f);
		p.setPenColor(color);
		
		// joint radius for the platform border
		if(identity.equals("PlatformBackgroundBorder")){
			// Only the identity "PlatformBackgroundBorder", which createBackground builds from
			// "Platform", reads the extra LineJointRadius property.
			p.setJointRadiusPixel(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName(prefix+"LineJointRadius").getObject()).intValue(),res));
		}
		return p;
	}
	
	/**
	 * Create ChartTextStyle from an object's property identifier with prefix 'prefix+"Text"'
	 * @param identity
	 * @param dsPropSet
	 * @param res
	 * @return
	 */
	private static ChartTextStyle createTextStyle(String identity,
			PropertySetable dsPropSet,int res) {
		// Appends "Text", so "Label" reads LabelTextFontName, LabelTextFontSize and so on. The
		// font pen and colour then go through createPenStyle and createFillPattern with that
		// prefix, reading LabelTextPen* and LabelTextPattern*.
		String prefix = identity+"Text";
		ChartTextStyle t = new ChartTextStyle();
		t.setFontName((String)dsPropSet.getPropertyByName(prefix+"FontName").getObject());
		t.setFontSize(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName(prefix+"FontSize").getObject()).intValue(),res));
		t.setFontStyle(((Number)dsPropSet.getPropertyByName(prefix+"FontStyle").getObject()).intValue());
		t.setUnderline(((Number)dsPropSet.getPropertyByName(prefix+"Underline").getObject()).intValue());
		t.setStrikethrough(((Number)dsPropSet.getPropertyByName(prefix+"Strikethrough").getObject()).intValue());
		// Shearing is a percentage turned into a fraction, so 20 becomes 0.2f.
		t.setShearing(((Number)dsPropSet.getPropertyByName(prefix+"Shearing").getObject()).intValue()/100f);
		// The rotation is stored in degrees and converted to radians: 90 becomes Math.PI/2.
		t.setRotation(((Number)dsPropSet.getPropertyByName(prefix+"Rotation").getObject()).doubleValue()*Math.PI/180.0);
		t.setFontPen(createPenStyle(prefix,dsPropSet,res));
		t.setFontColor(createFillPattern(prefix,dsPropSet));
		// The two special-effect codes are handed to JetChartPropertyValues, which applies them to
		// t.
		JetChartPropertyValues.setFontSpecialEffect1(t,((Number)dsPropSet.getPropertyByName(prefix+"SpecialEffect1").getObject()).intValue());
		JetChartPropertyValues.setFontSpecialEffect2(t,((Number)dsPropSet.getPropertyByName(prefix+"SpecialEffect2").getObject()).intValue());
		t.setWordWrapper(((Boolean)dsPropSet.getPropertyByName(prefix+"WordWrap").getObject()).booleanValue());
		// AutoFit and Width are optional; a width that is present is converted to pixels at res.
		if(dsPropSet.getPropertyByName(prefix+"AutoFit")!=null)
		    t.setAutoFit(((Boolean)dsPropSet.getPropertyByName(prefix+"AutoFit").getObject()).booleanValue());
		
		if(dsPropSet.getPropertyByName(prefix+"Width") != null ){
			t.setTextPxWidth(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName(prefix+"Width").getObject()).intValue(), res));
		}
		return t;
	}

	/**
	 * Create ChartBackground from an object's property identifier with prefix 'prefix+"Background"'
	 * @param identity
	 * @param dsPropSet
	 * @param res
	 * @return
	 */
	private static ChartBackground createBackground(String identity,
			PropertySetable dsPropSet,int res) {
		// Appends "Background", so "Legend" reads LegendBackgroundBorderStyle, the pen
		// LegendBackgroundBorderPen* and the fill LegendBackgroundFillPattern*. Top, left, right
		// and bottom are percentages turned into fractions (5 becomes 0.05f).
		String prefix = identity+"Background";
		ChartBackground bg = new ChartBackground();
		bg.setBorderStyle(((Number)dsPropSet.getPropertyByName(prefix+"BorderStyle").getObject()).intValue());
		bg.setPen(createPenStyle(prefix+"Border",dsPropSet,res));
		bg.setPattern(createFillPattern(prefix+"Fill",dsPropSet));
		bg.setTop(((Number)dsPropSet.getPropertyByName(prefix+"Top").getObject()).intValue()/100f);
		bg.setLeft(((Number)dsPropSet.getPropertyByName(prefix+"Left").getObject()).intValue()/100f);
		bg.setRight(((Number)dsPropSet.getPropertyByName(prefix+"Right").getObject()).intValue()/100f);
		bg.setBottom(((Number)dsPropSet.getPropertyByName(prefix+"Bottom").getObject()).intValue()/100f);
		return bg;
	}

	public int getResolution() {
		// The resolution set by init() or by setResolution.
		return res;
	}

	public void setResolution(int res) {
		// Properties already built are not recomputed, and the next init() replaces this value
		// with the platform resolution.
		this.res = res;
	}
    /**
     * Parses a line style list ("a,b[,width];...") into an array of line style entries.
     * @return
     */
    public static int[][] mappingLineStyleLists(String styles, int res) {
        // Splits on ';' into entries and on ',' into fields. The row width comes from the first
        // entry, so "1,9,180;2,3" gives a 2x3 array whose second row is {2,3,0}. The third field
        // is converted to pixels at res, and the first two are copied as integers.
        String[] tempStyles = styles.split(";");
        int length = tempStyles.length, styleLength = 2;
        int[][] styleLists = null;
        // styleLists stays null when splitting yields no entries, as for ";;", and the loop then
        // does not run.
        if (length > 0) {
            String[] temp = tempStyles[0].split(",");
            styleLength = temp.length;
            styleLists = new int[length][styleLength];
        }
        for (int i = 0; i < length; i++) {
            String[] temp = tempStyles[i].split(",");
            if (temp != null) {
                // A field that is not an integer makes Integer.parseInt throw
                // NumberFormatException, and an entry with one field throws
                // ArrayIndexOutOfBoundsException.
                styleLists[i][0] = Integer.parseInt(temp[0]);
                styleLists[i][1] = Integer.parseInt(temp[1]);
                if (temp.length > 2) {
                    styleLists[i][2] = Unit.convertUnitToPixel(Integer.parseInt(temp[2]), res); 
                }               
            } else {
                styleLists[i][0] = 1;
                styleLists[i][1] = 0;
                if (styleLength > 2) {
                    styleLists[i][2] = Unit.convertUnitToPixel(180,res);
                }
            }
        }
        return styleLists;
    }
    
    private static ChartNodeProperties createNodeProperties(PropertySetable dsPropSet,int res){
    	// Builds one node's shape, fill and border settings from a CHARTNODE child. The cast
    	// requires a DSChartCoordinatePaperChild.
    	ChartNodeProperties p = new ChartNodeProperties();
    	JRObjectResult dsp = (JRObjectResult)((DSChartCoordinatePaperChild) dsPropSet).getParent();
    	
    	p.setShapeStyle(((Number) dsPropSet.getPropertyByName("LineNodeStyle").getObject()).intValue());
    	p.setShapeWidth(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("LineNodeWidth").getObject()).intValue(),res));
    	p.setShapeHeight(Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName("LineNodeHeight").getObject()).intValue(),res));
    	p.setCusNFill(((Boolean)dsPropSet.getPropertyByName("CusNormalPointFillColor").getObject()).booleanValue());
    	p.setNFillClr((Color)dsPropSet.getPropertyByName("NormalPointFillColor").getObject());
    	// The normal fill transparency is passed as read, without the division by 100 used for
    	// percentages elsewhere.
    	p.setNFillClrTrans(((Number)dsPropSet.getPropertyByName("NormalFillColorTransparency").getObject()).floatValue());
    	p.setCusLFill(((Boolean)dsPropSet.getPropertyByName("CusLowestPointFillColor").getObject()).booleanValue());
    	p.setLFillClr((Color)dsPropSet.getPropertyByName("LowestPointFillColor").getObject());
    	p.setCusHFill(((Boolean)dsPropSet.getPropertyByName("CusHighestPointFillColor").getObject()).booleanValue());
    	p.setHFillClr((Color)dsPropSet.getPropertyByName("HighestPointFillColor").getObject());
    	p.setBorderClr((Color)dsPropSet.getPropertyByName("LineNodeBorderPenColor").getObject());
    	p.setBorderClrTrans(((Number)dsPropSet.getPropertyByName("LineNodeBorderPenTransparency").getObject()).intValue());
    	p.setBorderStyle(((Number)dsPropSet.getPropertyByName("LineNodeBorderPenStyle").getObject()).intValue());
    	// The border thickness uses the one-argument conversion, without res, unlike the shape
    	// sizes above.
    	p.setBorderThickness(Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("LineNodeBorderPenThickness").
    			getObject()).intValue()));
    	// The highlight colour is read only when ShowHighLightNode exists, and then
    	// HighLightNodeColor must exist too.
    	if(dsPropSet.getPropertyByName("ShowHighLightNode")!=null){
    		p.setShowHighLightNode(((Boolean)dsPropSet.getPropertyByName("ShowHighLightNode").getObject()).booleanValue());
    		p.setHighLightNodeClr((Color)dsPropSet.getPropertyByName("HighLightNodeColor").getObject());
    	}
    	
    	return p;
    }
    private static List createNodeList(ChartGraphProperties gp ,PropertySetable dsPropset, ChartLegendProperties lp){
    	// Used for a paper without children. The node style and sizes come from graph properties
    	// that createCoordinatePaperProperties has already filled.
    	List nodes = new ArrayList();
    	ChartNodeProperties np = new ChartNodeProperties();
    	np.setShapeStyle(gp.getLineNodeStyle());
    	np.setShapeWidth(gp.getLineNodeWidth());
    	np.setShapeHeight(gp.getLineNodeHeight());
    	if(dsPropset.getPropertyByName("LineNodeFillColor")!=null)
    		np.setNFillClr((Color)dsPropset.getPropertyByName("LineNodeFillColor").getObject());
    	
    	return nodes;
    }
    /**
	 * @return the paperP
	 */
	public ChartCoordinatePaperProperties getPaperProperties()
	{
		// Null until init() has found a paper child.
		return paperP;
	}

	/**
	 * @return the legendP
	 */
	public ChartLegendProperties getLegendProperties()
	{
		// Null until init() has found a legend or heatmap legend child.
		return legendP;
	}
	
	private static ChartLineProperties createLineProperties(PropertySetable template) {
		// Finds the first CHARTORGNODELINE child of the paper and copies its optional colour,
		// style and width. Null children are skipped, and with no match the defaults of
		// ChartLineProperties remain.
		ChartLineProperties p = new ChartLineProperties();
		Vector children = ((DSChartCoordinatepaper)template).getChildren();
		for(int i = 0; children!=null && i < children.size(); i++){
			if(children.get(i) != null){
				JRObjectResult template1 = (JRObjectResult)children.get(i);
				if(template1.getObjectType() == DSTemplatible.CHARTORGNODELINE){
					if(template1.getPropertyByName("LineColor") != null)
						p.setLineColor((Color)template1.getPropertyByName("LineColor").getObject());
					if(template1.getPropertyByName("LineStyle") != null){
						// LineStyle is kept both as the Integer value and as the property's
						// toString() form.
						p.setLineStyle((Integer)template1.getPropertyByName("LineStyle").getObject());
						p.setLineStyleName(template1.getPropertyByName("LineStyle").toString());
					}
					if(template1.getPropertyByName("LineWidth") != null)
						p.setThickness(Unit.convertUnitToPixel(((Number)template1.getPropertyByName("LineWidth").getObject()).intValue()));
                    // Stops at the first matching child, so later org node lines are ignored.
                    break;
				}
			}
		}
		return p;
	}
	
	static IndividualBarProperty getIndividualBarProperty(PropertySetable obj, int res){
		
    	//for IndividualBarProperty
		JRObjectResult dsp = (JRObjectResult)((DSChartCoordinatePaperChild) obj).getParent();
        // isAuto starts true and turns false when FixBarWidth or FixBarGap exists and reports that
        // its current value is not the auto value. Widths and gaps are converted to inches only
        // when they are Numbers.
        boolean isAuto = true;
      	IndividualBarProperty p = new IndividualBarProperty();
      	if(obj.getPropertyByName("FixBarWidth")!= null){
      		if(obj.getPropertyByName("FixBarWidth").getObject() instanceof Number) 
      	    	p.setFixedBarWidth((float)Unit.convertUnitToInch(((Number)obj.getPropertyByName("FixBarWidth").getObject()).intValue()));
      		if(!obj.getPropertyByName("FixBarWidth").isCurrentAutoValue()){
      			isAuto = false;
      		}
       	}
      	if(obj.getPropertyByName("FixBarGap")!= null){
      		if(obj.getPropertyByName("FixBarGap").getObject() instanceof Number)
      	    	p.setFixedBarGap((float)Unit.convertUnitToInch(((Number)obj.getPropertyByName("FixBarGap").getObject()).intValue()));
      		if(!obj.getPropertyByName("FixBarGap").isCurrentAutoValue()){
      			isAuto = false;
      		}
      	}
    	// Increased and Percentage are optional; the percentage is passed as a float as read.
    	if(obj.getPropertyByName("Increased")!=null)
    		p.setIsLarge(((Boolean)obj.getPropertyByName("Increased").getObject()).booleanValue());
    	if(obj.getPropertyByName("Percentage")!=null)
    		p.setBasePercent(((Number)obj.getPropertyByName("Percentage").getObject()).floatValue());
    	if(!isAuto){
    		p.setIsAuto(false);
    	}else{
    		p.setIsAuto(true);
    	}
    	
    	return p;
	}
	
	public static GaugeProperties getChartGaugeProperties(PropertySetable dsPropSet, int res){
		// Builds a gauge from the type-1 graph's template: colour ranges, the circular border and
		// background, angles, sizes and margins, and optional min/max values and start/end marks.
		// Unguarded properties such as StartStyle, HoleSize or UseRangeColor throw
		// NullPointerException when missing.
		GaugeProperties gauge = new GaugeProperties();
		
		GaugeColorRangeProperties range = new GaugeColorRangeProperties();
		// The "other" range is named "other" unless RangeOtherName exists, in which case the
		// property's toString() is used. Its fill reads the RangeOtherFill prefix, for example
		// RangeOtherFillType.
		String gaugeRangeOtherName = "other";
		if(dsPropSet.getPropertyByName("RangeOtherName")!= null){
			gaugeRangeOtherName = (dsPropSet.getPropertyByName("RangeOtherName").toString());
		}
		ChartFillPattern gaugeRangeOtherFill = new ChartColorPattern();
		gaugeRangeOtherFill = createFillPatternOf("RangeOtherFill",dsPropSet);
		GaugeRangeProperties otherP = new GaugeRangeProperties();
		otherP.setRangeName(gaugeRangeOtherName);
		otherP.setFillPattern(gaugeRangeOtherFill);
		range.setOther(otherP);
		
		
		// Ranges come from four parallel vectors, indexed up to the number of names. Min and max
		// are parsed with Float.valueOf from their string form, so "12.5" gives 12.5f and a
		// non-numeric entry throws NumberFormatException.
		if(dsPropSet.getPropertyByName("RangeNameVec") != null){
			Vector<GaugeRangeProperties> rangePS = new Vector<GaugeRangeProperties>();
			Vector<String> names =  (Vector<String>)(dsPropSet.getPropertyByName("RangeNameVec").getObject());
			Vector<String> minV = (Vector<String>)(dsPropSet.getPropertyByName("RangeMinVec").getObject());
			Vector<String> maxV = (Vector<String>)(dsPropSet.getPropertyByName("RangeMaxVec").getObject());
			Vector<String> fills = (Vector<String>)(dsPropSet.getPropertyByName("RangeFillVec").getObject());
			int size = names.size();
			for(int i=0; i<size; i++){
				GaugeRangeProperties rangeP = new GaugeRangeProperties();	
				float min = Float.valueOf(minV.get(i).toString()).floatValue();
				rangeP.setMinValue(min);
				float max = Float.valueOf(maxV.get(i).toString()).floatValue();
				rangeP.setMaxValue(max);
				rangeP.setRangeName(names.get(i));
				rangeP.setFillPattern(JetChartPropertyValues.mapFillPattern(fills.get(i)));
				rangePS.add(rangeP);
			}
			range.setRange(rangePS);
		}
		gauge.setRange(range);
		
		ChartPenStyle circularBroder = new ChartPenStyle();
		// The circular border reads CircularPen* at res.
		circularBroder = createPenStyle("Circular",dsPropSet,res);
		gauge.setCircularBroder(circularBroder);

		boolean showRangeName = false;
		if(dsPropSet.getPropertyByName("ShowRangeName")!= null){
			showRangeName = ((Boolean)dsPropSet.getPropertyByName("ShowRangeName").getObject()).booleanValue();
		}
		gauge.setShowRangeName(showRangeName);	

		int startStyle = 0;
		startStyle = ((Number)dsPropSet.getPropertyByName("StartStyle").getObject()).intValue();
		gauge.setStartStyle(startStyle);	

		int endStyle = 0;
		endStyle = ((Number)dsPropSet.getPropertyByName("EndStyle").getObject()).intValue();
		gauge.setEndStyle(endStyle);
		
		float holeSize = 0.8f;
		// HoleSize is a percentage turned into a fraction: 80 becomes 0.8f.
		holeSize = ((Number)dsPropSet.getPropertyByName("HoleSize").getObject()).intValue()/100f;
		gauge.setHoleSize(holeSize);
		
		int circularThickness = 8;
		// CircularThickness is converted to pixels at res.
		circularThickness = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("CircularThickness").getObject()).intValue(), res);
		gauge.setCircularThickness(circularThickness);
		
		float gaugeStartAngle = 0;
		// The start and stop angles are integer values stored as floats.
		gaugeStartAngle = ((Number)dsPropSet.getPropertyByName("StartAngle").getObject()).intValue();
		gauge.setGaugeStartAngle(gaugeStartAngle);
		
		float gaugeStopAngle = 180;
		gaugeStopAngle = ((Number)dsPropSet.getPropertyByName("StopAngle").getObject()).intValue();
		gauge.setGaugeStopAngle(gaugeStopAngle);
		
		float circularGap = 0.2f;
		// CircularGap is a percentage turned into a fraction: 20 becomes 0.2f.
		circularGap = ((Number)dsPropSet.getPropertyByName("CircularGap").getObject()).intValue()/100f;
		gauge.setCircularGap(circularGap);
		
		// Start and end marks default to empty vectors and are replaced below by one-element
		// vectors when StartMark or EndMark exists.
		Vector<Integer> startMark = new Vector<Integer>();
		gauge.setStartMark(startMark);
		Vector<Integer> endMark = new Vector<Integer>();
		gauge.setEndMark(endMark);
		
		ChartFillPattern circularBackground = null;
		// The background fill reads the CircularBackground prefix and is null for an unknown type.
		circularBackground = createFillPatternOf("CircularBackground",dsPropSet);
		gauge.setCircularBackground(circularBackground);
		
		boolean useRangeColorFill = false;
		useRangeColorFill = ((Boolean)dsPropSet.getPropertyByName("UseRangeColor").getObject()).booleanValue();
		gauge.setUseRangeColorFill(useRangeColorFill);
		
		boolean autoBackgroundFill = false;
		// Automatic background fill is false unless CircularBackgroundAuto exists.
		if(dsPropSet.getPropertyByName("CircularBackgroundAuto")!= null){
		    autoBackgroundFill = ((Boolean)dsPropSet.getPropertyByName("CircularBackgroundAuto").getObject()).booleanValue();
		}
		gauge.setAutoBackgroundFill(autoBackgroundFill);
		
		int gaugeLayout = 0;
		gaugeLayout = ((Number)dsPropSet.getPropertyByName("GaugeBarLayout").getObject()).intValue();
		gauge.setGaugeLayout(gaugeLayout);
		
		int gaugeBarThickness = 30;
		// GaugeBarThickness is converted to pixels at res.
		gaugeBarThickness = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("GaugeBarThickness").getObject()).intValue(), res);
		gauge.setGaugeBarThickness(gaugeBarThickness);
		
		boolean staffUseGadientEFfect = false;
		staffUseGadientEFfect = ((Boolean)dsPropSet.getPropertyByName("StaffUseGradientEffect").getObject()).booleanValue();
		gauge.setStaffUseGadientEFfect(staffUseGadientEFfect);
		
		ChartPenStyle gaugeBarRangeBorder = new ChartPenStyle();
		// The same GaugeBar pen prefix that createCoordinatePaperProperties reads for the graph's
		// gauge bar pen.
		gaugeBarRangeBorder = createPenStyle("GaugeBar",dsPropSet,res);
		gauge.setGaugeBarRangeBorder(gaugeBarRangeBorder);
		
		int gaugeBubbleHorizonalMargin = 0; 
		// The bubble margins are converted at res here, while the paper's graph reads the same
		// properties without res.
		gaugeBubbleHorizonalMargin = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("HorizontalMargin").getObject()).intValue(), res);
		gauge.setGaugeBubbleHorizonalMargin(gaugeBubbleHorizonalMargin);
				
		int gaugeBubbleVerticalMargin = 0; 
		gaugeBubbleVerticalMargin = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("VerticalMargin").getObject()).intValue(), res);
		gauge.setGaugeBubbleVerticalMargin(gaugeBubbleVerticalMargin);
		
		float gaugeBubbleRadiusRange = 0f;
		// RadiusRange is read as a float percentage: 75 becomes 0.75f.
		gaugeBubbleRadiusRange = ((Number)dsPropSet.getPropertyByName("RadiusRange").getObject()).floatValue()/100f;
		gauge.setGaugeBubbleRadiusRange(gaugeBubbleRadiusRange);
		
		// MaxValue and MinValue are applied only when their values are Numbers; otherwise the
		// gauge keeps its own defaults.
		if(dsPropSet.getPropertyByName("MaxValue") != null && (dsPropSet.getPropertyByName("MaxValue").getObject() instanceof Number)){
			Number num = (Number)dsPropSet.getPropertyByName("MaxValue").getObject();
			gauge.setMaxValue(num.floatValue());
		}
		
		if(dsPropSet.getPropertyByName("MinValue") != null && (dsPropSet.getPropertyByName("MinValue").getObject() instanceof Number)){
			Number num = (Number)dsPropSet.getPropertyByName("MinValue").getObject();
			gauge.setMinValue(num.floatValue());
		}
		
		if(dsPropSet.getPropertyByName("StartMark") != null){
			// A mark property becomes a one-element vector, so StartMark 2 gives [2].
			int style = ((Number)dsPropSet.getPropertyByName("StartMark").getObject()).intValue();
			Vector<Integer> mark = new Vector<Integer>();
			mark.add(new Integer(style));
			gauge.setStartMark(mark);
		}
		
		if(dsPropSet.getPropertyByName("EndMark") != null){
			int style = ((Number)dsPropSet.getPropertyByName("EndMark").getObject()).intValue();
			Vector<Integer> mark = new Vector<Integer>();
			mark.add(new Integer(style));
			gauge.setEndMark(mark);
		}
		
		return gauge;
	}
	
	private static void loadGaugeFrame(PropertySetable dsPropSet, GaugeProperties gauge, int res){
		// The frame background is read with an empty identity, so its properties are
		// BackgroundBorderStyle, BackgroundBorderPen* and BackgroundFillPattern*.
		ChartBackground gaugeFrame = new ChartBackground(); 
		gaugeFrame = createBackground("",dsPropSet,res);
		gauge.setGaugeFrame(gaugeFrame);
		
		float frameSize = 1f;
		// FrameSize is a percentage, and 1.0f when absent: 90 becomes 0.9f.
		if(dsPropSet.getPropertyByName("FrameSize")!= null)
    	    frameSize = ((Number)dsPropSet.getPropertyByName("FrameSize").getObject()).intValue()/100f;
		gauge.setFrameSize(frameSize);
	}
	
	private static void loadBarPointer(PropertySetable dsPropSet, GaugeProperties gauge, int res){
		// UseRangeColor is optional and false when missing; BarPointerStyle and
		// BarPointerThickness must exist, and the thickness is converted to pixels.
		boolean pointerUseRangeColor = false;
		if(dsPropSet.getPropertyByName("UseRangeColor") != null){
			pointerUseRangeColor = ((Boolean)dsPropSet.getPropertyByName("UseRangeColor").getObject()).booleanValue();
		}
		gauge.setPointerUseRangeColor(pointerUseRangeColor); 
		
		int barPointerStyle = 0;
		barPointerStyle = ((Number)dsPropSet.getPropertyByName("BarPointerStyle").getObject()).intValue();
		gauge.setBarPointerStyle(barPointerStyle);
		
		int barPointerThickness = 10;
		barPointerThickness = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("BarPointerThickness").getObject()).intValue(), res);
		gauge.setBarPointerThickness(barPointerThickness);
	}
	
	private static void loadTargetPointer(PropertySetable dsPropSet, GaugeProperties gauge, int res){
		// The target fill reads PointerFillPattern* through createFillPattern. The custom-value
		// flag is optional and false when missing.
		ChartFillPattern targetFill = new ChartColorPattern();
		targetFill = createFillPattern("PointerFill",dsPropSet);
		
		boolean useTargetValue = false;
		if(dsPropSet.getPropertyByName("UseCustomValue")!= null){
			useTargetValue = ((Boolean)dsPropSet.getPropertyByName("UseCustomValue").getObject()).booleanValue();
		}
		gauge.setUsedTargetValue(useTargetValue);
		
		double targetValue = 0;
		// CustomValue is used only when it exists and neither isChangeByOther() nor isChangeByBL()
		// reports a change; in every other case the target value is 0.
		if(dsPropSet.getPropertyByName("CustomValue") != null){
			Propertiable result = dsPropSet.getPropertyByName("CustomValue");
			if(result == null || (!result.isChangeByOther() && !result.isChangeByBL())){
				
			targetValue = ((Number)dsPropSet.getPropertyByName("CustomValue").getObject()).doubleValue();
			}
		}
		gauge.setTargetValue(targetValue);
		
		gauge.setTargetFill(targetFill);
	}

	private static PointerProperties createPointerProperties(PropertySetable dsPropSet,
			int res){
		// Each pointer field is optional with a fixed fallback: pointer style 1, arrow and mark
		// style 0, sizes and gap 0, mark position 1 and empty image names. Sizes that are present
		// are converted to pixels at res.
		PointerProperties pointer = new PointerProperties();
		
		int pointerStyle = 1;
		if(dsPropSet.getPropertyByName("PointerStyle") != null) {
			pointerStyle = ((Number)dsPropSet.getPropertyByName("PointerStyle").getObject()).intValue();
		}
		pointer.setPointerStyle(pointerStyle);
		
		int arrowStyle = 0;
		if(dsPropSet.getPropertyByName("ArrowStyle") != null) {
			arrowStyle = ((Number)dsPropSet.getPropertyByName("ArrowStyle").getObject()).intValue();
		}
		pointer.setArrowStyle(arrowStyle);
		
		int arrowWidth = 0;
		if(dsPropSet.getPropertyByName("ArrowWidth") != null) {
			arrowWidth = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("ArrowWidth").getObject()).intValue(),res);
		}
		pointer.setArrowWidth(arrowWidth);
		
		int arrowHeight = 0;
		if(dsPropSet.getPropertyByName("ArrowHeight") != null) {
			arrowHeight = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("ArrowHeight").getObject()).intValue(),res);
		}
		pointer.setArrowHeight(arrowHeight);
		
		String arrowImageName = "";
		if(dsPropSet.getPropertyByName("ArrowImageName") != null) {
			arrowImageName = loadImageName("ArrowImageName",dsPropSet);
		}
		pointer.setArrowImageName(arrowImageName);
		
		int markStyle = 0;
		if(dsPropSet.getPropertyByName("MarkStyle") != null) {
			markStyle = ((Number)dsPropSet.getPropertyByName("MarkStyle").getObject()).intValue();
		}
		pointer.setMarkStyle(markStyle);
		
		int markWidth = 0;
		if(dsPropSet.getPropertyByName("MarkWidth") != null) {
			markWidth = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("MarkWidth").getObject()).intValue(),res);
		}
		pointer.setMarkWidth(markWidth);
		
		int markHeight = 0;
		if(dsPropSet.getPropertyByName("MarkHeight") != null) {
			markHeight = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("MarkHeight").getObject()).intValue(),res);
		}
		pointer.setMarkHeight(markHeight);
		
		int markPosition = 1;
		if(dsPropSet.getPropertyByName("MarkPositionType") != null) {
			markPosition = ((Number)dsPropSet.getPropertyByName("MarkPositionType").getObject()).intValue();
		}
		pointer.setMarkPosition(markPosition);
		
		int markGap = 0;
		if(dsPropSet.getPropertyByName("MarkGap") != null) {
			markGap = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("MarkGap").getObject()).intValue(),res);
		}
		pointer.setMarkGap(markGap);
		
		String markImageName = "";
		if(dsPropSet.getPropertyByName("MarkImageName") != null) {
			markImageName = loadImageName("MarkImageName",dsPropSet);
		}
		pointer.setMarkImageName(markImageName);
		
		return pointer;
	}
	
	private static ChartGaugeLabelProperties createGaugeLabelProperties(PropertySetable dsPropSet,int res){
		// Starts from ordinary label properties, so the Label background and text properties and
		// TextAlignment must exist on this object too.
		ChartLabelProperties labelP = createLabelProperties(dsPropSet,res);
		
		ChartGaugeLabelProperties gaugeLabelP = new ChartGaugeLabelProperties();
		gaugeLabelP.setPropeties(labelP);
		
		boolean showLabel = false;
		// showLabel is the inverse of Invisible and is false when Invisible is missing, so a label
		// without that property is hidden.
		if(dsPropSet.getPropertyByName("Invisible") != null) {
			showLabel = !((Boolean)dsPropSet.getPropertyByName("Invisible").getObject()).booleanValue();
		}
		gaugeLabelP.setShowLabel(showLabel);
		
		int labelPosition = 0;
		if(dsPropSet.getPropertyByName("LabelPosition") != null) {
			labelPosition = ((Number)dsPropSet.getPropertyByName("LabelPosition").getObject()).intValue();
		}
		gaugeLabelP.setLabelPosition(labelPosition);
		
        float relativeX = 0f;
        // X and Y are percentages turned into fractions (50 becomes 0.5f); width and height are
        // converted to pixels at res.
        if(dsPropSet.getPropertyByName("X") != null) {
        	relativeX = ((Number)dsPropSet.getPropertyByName("X").getObject()).floatValue()/100f;
        }
        gaugeLabelP.setRelativeX(relativeX);
        
        float relativeY = 0f;
        if(dsPropSet.getPropertyByName("Y") != null) {
        	relativeY = ((Number)dsPropSet.getPropertyByName("Y").getObject()).floatValue()/100f;
        }
        gaugeLabelP.setRelativeY(relativeY);
        
        int width = 0;
        if(dsPropSet.getPropertyByName("Width") != null) {
        	width = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("Width").getObject()).intValue(), res);
        }
        gaugeLabelP.setWidth(width);
        
        int height = 0;
        if(dsPropSet.getPropertyByName("Height") != null) {
        	height = Unit.convertUnitToPixel(((Number)dsPropSet.getPropertyByName("Height").getObject()).intValue(), res);
        }
        gaugeLabelP.setHeight(height);
        
        // The text format defaults to a new ChartDataFilter when TextFilter is absent.
        ChartDataFilter textFormat = new ChartDataFilter();
        if(dsPropSet.getPropertyByName("TextFilter") != null) {
        	textFormat = JetChartPropertyValues.mapChartDataFilter((Vector)dsPropSet.getPropertyByName("TextFilter").getObject());
        }
        gaugeLabelP.setTextFormat(textFormat);
		
		return gaugeLabelP;
	}

}
