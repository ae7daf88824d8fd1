package jet.rptengine.creator;
import chart.properties.ChartLineProperties;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartShowValueFillColorByExpression;
import jet.datastream.DSChartShowValueInfo;
import jet.datastream.JRVisiableResult;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.exception.UserException;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValExpCtrlItems;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Chart-building helpers: conditional line fill settings, sorted group-name lists, value matrices
 * for series and categories, and ORG and heat map layouts.
 */
public class ChartCreator extends ContainerCreator {

    Group root = null;

    /**
     * Fills codeValueInfo with line-fill settings from fillRange. Only lineType 1 (range items)
     * and 5 (expression items) do any work; any other value sets the type and returns.
     */
    private void applyConditionalFillInfo( JetRptChartShValFillColorFunction fillQuery, JetRptChartShValConditionalCtrl fillRange, DSChartShowValueInfo codeValueInfo, int lineType ,DSChartPlatform chartPlatform,JRObjectTemplate template){
    	// A null fillRange forces lineType to 0, so the switch below never dereferences it. The
    	// value stored by setLineFillType is the forced one.
    	if (fillRange == null)
            lineType = 0;
    	
        codeValueInfo.setLineFillType(lineType);
        codeValueInfo.setGraphType(1);
        
        List<ConditionalControlItem> basicExperssions = null;
        List<ControlledProperty> otherPropertes = null;
        int basicExpressionSize = 0;
        if(fillRange != null)
        {
        	basicExperssions = fillRange.getConditionalControlItems();
        	otherPropertes = fillRange.getDefaultControlledProperties();
        	basicExpressionSize = basicExperssions.size();
        }
        
        CacheChartInfo cacheChartInfo = null;
        CacheShowValue_ConditionInfo cacheShowValueInfo = null;
        ConditionalControlObject cacheControlObj = null;
        String None = "No Fill";
        String otherColor = None;
        String otherTran = "0";
        String otherLabel = "";
        String otherAreaColor = None;
        String otherAreaT = "0";
        
        int otherLineStyle = 0;
        float otherLineWidth = 0.0f;
        
        IConditionControlExpander expander = null;
        int queryExpressionSize = 0;
        switch(lineType){
        	case 1:{
        		cacheChartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(chartPlatform.getTemplate());
	            // The cache key is the instance name plus "_Line". The same key is set on
	            // codeValueInfo further down, so the two must stay identical.
	            cacheShowValueInfo = cacheChartInfo.getConditionInfo(fillRange.getInstName() + "_Line");
	            if(cacheShowValueInfo == null){
	            	// Creates the cache entry on first use and reads it back. Later calls for the
	            	// same chart template and instance reuse the entry.
	            	cacheChartInfo.addShowValue_ConditionInfo(fillRange.getInstName() + "_Line", new CacheShowValue_ConditionInfo(fillRange.getInstName() + "_Line"));
	            	cacheShowValueInfo = cacheChartInfo.getConditionInfo(fillRange.getInstName() + "_Line");
	            }
	            cacheControlObj = cacheShowValueInfo.getControlObj();
	            // The control object is stored only once. Later calls keep whatever object was
	            // cached first, even if fillRange has changed since.
	            if(null == cacheControlObj)
	            	cacheShowValueInfo.setControlObj(fillRange);
	            
	            codeValueInfo.setLineControlObjKey(fillRange.getInstName() + "_Line");
	            // Makes one fill record per range item. The index j records each item's position
	            // so the output stays aligned with the item order.
	            for (int j = 0; j < basicExpressionSize; j++) {
	                DSChartShowValueFillColorByExpression basicExp = new DSChartShowValueFillColorByExpression();
	                List<ControlledProperty> values = ((JetRptChartShValRangeCtrlItem) basicExperssions.get(j)).getControlledProperties();
	                String color = None;
	                String tran = "0";
	                float tempWidth = 0f;
	                int tempStyle = 0;
	                String tempAreaColor = None;
	                String tempAreaTran = "0";
	                // Property codes used here: 0 is line color, 1 is transparency, 3 is area
	                // color, 4 is area transparency, 5 is line style and 6 is line width. If a
	                // code appears more than once, the last one wins.
	                for(int k = 0;k<values.size();k++){
	                    if(values.get(k).getPropertyName() == 0)
	                {
	                    	color = values.get(k).getUnitStringValue();
	                    }
	                    if(values.get(k).getPropertyName() == 1)
	                    {
	                    	tran = values.get(k).getUnitStringValue();
	                    }
	                     if(values.get(k).getPropertyName() == 6)
	                    	 tempWidth = Unit.convertUnitToPixel(Float.parseFloat(values.get(k).getUnitStringValue()),env.getResolution());
	                     if(values.get(k).getPropertyName() == 5)
	                     	tempStyle = Integer.parseInt(values.get(k).getUnitStringValue());
	                      if(values.get(k).getPropertyName() == 3)
	                      	 tempAreaColor = values.get(k).getUnitStringValue();
	                      if(values.get(k).getPropertyName() == 4)
	                      	 tempAreaTran = values.get(k).getUnitStringValue();
	                     
	                }
	                ChartLineProperties lineP = new ChartLineProperties();
	                lineP.setLineStyle(tempStyle);
	                lineP.setThickness(tempWidth);
	                lineP.setLineStringColor(color);
	                
	                basicExp.setLineProperties(lineP);
	                
	                basicExp.setAreaColor(tempAreaColor);
	                basicExp.setExpressionIndex(j);
	                codeValueInfo.setShowValueLineFillColorByExpression(basicExp);
	
	            }
	            //place the other condition
	            for(int k = 0;k<otherPropertes.size();k++){
	                if(otherPropertes.get(k).getPropertyName() == 0)
	                {
	                    	otherColor = otherPropertes.get(k).getUnitStringValue();
	                }
	                if(otherPropertes.get(k).getPropertyName() == 1)
	                {
	                    	otherTran = otherPropertes.get(k).getUnitStringValue();
	                }
	                 if(otherPropertes.get(k).getPropertyName() == 6)
	                	 otherLineWidth = Unit.convertUnitToPixel(Float.parseFloat(otherPropertes.get(k).getUnitStringValue()),env.getResolution());
	                 if(otherPropertes.get(k).getPropertyName() == 5)
	                 	otherLineStyle = Integer.parseInt(otherPropertes.get(k).getUnitStringValue());
	                
	                  if(otherPropertes.get(k).getPropertyName() == 3)
	                  	 otherAreaColor = otherPropertes.get(k).getUnitStringValue();
	                  if(otherPropertes.get(k).getPropertyName() == 4)
	                  	 otherAreaT = otherPropertes.get(k).getUnitStringValue();
	                 
	            }
	            ChartLineProperties otherLineP = new ChartLineProperties();
	            // fillRange is cast through Object to the range-items type. A type 1 control that
	            // is not that type throws ClassCastException.
	            boolean usePer = ((JetRptChartShValRangeCtrlItems)(Object)fillRange).isEnableBasedOnFunction();
	            codeValueInfo.setIsUsePercent(usePer);
	            
	            otherLineP.setLineStyle(otherLineStyle);
	            otherLineP.setLineStringColor(otherColor);
	            otherLineP.setThickness(otherLineWidth);
	            
	            codeValueInfo.setOtherLineProperties(otherLineP);
	           
	            codeValueInfo.setOtherAreaColor(otherAreaColor);
        	}
            break;
        	// In the expression case, the expander may replace fillRange with an expanded control
        	// object before it is cached. Only the cache lookup and the expansion sit inside the
        	// try block.
        	case 5:{
                expander = env.getEngine().getConditionCtrlExpander();
                queryExpressionSize = basicExpressionSize;
                try {
                    cacheChartInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(chartPlatform.getTemplate());
                    cacheShowValueInfo = cacheChartInfo.getConditionInfo(fillRange.getInstName() + "_Line");
	            	if(cacheShowValueInfo == null)
	            	{
	            		cacheChartInfo.addShowValue_ConditionInfo(fillRange.getInstName() + "_Line", new CacheShowValue_ConditionInfo(fillRange.getInstName() + "_Line"));
		            	cacheShowValueInfo = cacheChartInfo.getConditionInfo(fillRange.getInstName() + "_Line");
	            	}
	            	cacheControlObj = cacheShowValueInfo.getControlObj();
	            	if(null == cacheControlObj)
	            	{
	            		// The expansion may return null. In that case the unexpanded fillRange is
	            		// cached so the key always has a control object.
	            		ConditionalControlObject ccObj = expander.expand(template.getInstName(),fillRange.getInstName());
                    	if(ccObj == null){
                    		cacheShowValueInfo.setControlObj(fillRange);
                    	}
                    	else
                    		cacheShowValueInfo.setControlObj(ccObj);
	            	}
	            	codeValueInfo.setLineControlObjKey(fillRange.getInstName() + "_Line");
                   
                } catch (DSException e1) {
                    if(JRLog.isError(2))
                        JRLog.error(2, e1);
                }
                catch ( JRScheduleException e1 )
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, e1);
                }
                catch ( JRStopEngineException e1 )
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, e1);
                }
                catch ( SQLException e1 )
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, e1);
                }
                catch ( ConditionException e1 )
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, e1);
                }
                
                
                
                // Writes one placeholder per expression item: black one-pixel solid line and no
                // fill. Only the label comes from the item. Colors are left for later resolution
                // through the cached control object.
                for (int j = 0; j < queryExpressionSize; j++) {
                    
                	DSChartShowValueFillColorByExpression expressionInfo = new DSChartShowValueFillColorByExpression();

                    String expressionlabel = ((JetRptChartShValExpCtrlItem) basicExperssions.get(j)).getCustomizedLabel();
                    expressionInfo.setExpressionLabel(expressionlabel);
                    expressionInfo.setColor(None);
                    
                    // The custom-label flag becomes true if any item has a customized label. It is
                    // never reset to false here.
                    if(((JetRptChartShValExpCtrlItem)basicExperssions.get(j)).isCustomizedLabel()){
                        codeValueInfo.setIsCustomLabel(true);
                    }
                    ChartLineProperties line = new ChartLineProperties();
                    line.setLineStyle(0);
                    line.setLineStringColor("0x000000000");
                    line.setThickness(1f);
                    expressionInfo.setLineProperties(line);
                    expressionInfo.setAreaColor(None);
                    codeValueInfo.setShowValueLineFillColorByExpression(expressionInfo);

                }
                
                // Resets the default color and transparency before the property loop. Width, style
                // and area values keep their initial values from above.
                otherColor = None;
                otherTran = "0";
                for(int k = 0;k<otherPropertes.size();k++){
                    if(otherPropertes.get(k).getPropertyName() == 0)
                    {
                        otherColor = otherPropertes.get(k).getUnitStringValue();
                    }
                    if(otherPropertes.get(k).getPropertyName() == 1)
                    {
                        otherTran = otherPropertes.get(k).getUnitStringValue();
                    }
                     if(otherPropertes.get(k).getPropertyName() == 6)
                    	 otherLineWidth =Unit.convertUnitToPixel(Float.parseFloat(otherPropertes.get(k).getUnitStringValue()));
                     if(otherPropertes.get(k).getPropertyName() == 5)
                      	otherLineStyle = Integer.parseInt(otherPropertes.get(k).getUnitStringValue());
                    
                      if(otherPropertes.get(k).getPropertyName() == 3)
                      	 otherAreaColor = otherPropertes.get(k).getUnitStringValue();
                      if(otherPropertes.get(k).getPropertyName() == 4)
                      	 otherAreaT = otherPropertes.get(k).getUnitStringValue();
                 
                }
                // Uses the customized default label when one is enabled; otherwise the label is
                // "Other". The label is computed here but not stored in codeValueInfo.
                if(((JetRptChartShValExpCtrlItems)(Object)fillRange).isCustomizedDefaultLabel()){
                    String codevaluelabel = ((JetRptChartShValExpCtrlItems)(Object)fillRange).getCustomizedDefaultLabel();
                    otherLabel = codevaluelabel;
                }
                else {
                    otherLabel = "Other";
                }
                ChartLineProperties otherLine = new ChartLineProperties();
                otherLine.setLineStyle(otherLineStyle);
                otherLine.setLineStringColor(otherColor);
                otherLine.setThickness(otherLineWidth);
                
                codeValueInfo.setOtherLineProperties(otherLine);
                
                codeValueInfo.setOtherAreaColor(otherAreaColor);
                break;
        	}
        	default:
        		break;
        }
    }
    
    /**
     * Gathers distinct group names one level down from each group, or two levels down when
     * isSeries is true. The names are then ordered by loader.sort. Order of first appearance is
     * kept before sorting, and duplicates are removed with equals.
     */
    private List getSortedGroupNames(int sortType,DSChartDataLoader loader,
            List subGroup,boolean isSeries) {
        ArrayList all = new ArrayList();
        Vector subG = null;
        Group serG = null;
        Group catG = null;
        DbValue grpName = null;
        boolean b = false;
        int k;
        // A null list gives an empty, unsorted result.
        if(subGroup==null)
            return all;
        
        try {
            if(!isSeries){
                for (int i=0;i<subGroup.size();i++){
                    // Null groups and groups with no subgroups are skipped.
                    subG = (subGroup.get(i)==null?null : ((Group)subGroup.get(i)).getAvailSubgroups());
                    if(subG!=null){
                        for (int j=0;j<subG.size();j++){
                            catG =(Group) subG.get(j);
                            grpName = (catG ==null? null :catG.getGroupName());
                            if (grpName!=null){
                                b = false;
                                for(k=0;k<all.size();k++){
                                    if(all.get(k).equals(grpName)){
                                        b= true;
                                        break;
                                    }
                                }
                                if(!b)
                                    all.add(grpName);
                            }
                        }
                    }
                }
            }
            else{
                for (int i=0;i<subGroup.size();i++){
                    subG = (subGroup.get(i)==null?null:((Group)subGroup.get(i)).getAvailSubgroups());
                    if(subG!=null){
                        for (int j=0;j<subG.size();j++){
                            serG = (Group)subG.get(j);
                            if(serG != null){
                                Vector catL = serG.getAvailSubgroups();
                                if(catL!=null){
                                    // In the series branch, a null category group adds a null
                                    // name. A later equals call on that null element would then
                                    // throw, and the catch below returns the unsorted names
                                    // collected so far.
                                    b = false;
                                    for(int l=0;l<catL.size();l++){
                                        b = false;
                                        catG = (Group)catL.get(l);
                                        grpName = (catG ==null? null :catG.getGroupName());
                                        for(k=0;k<all.size();k++){
                                            if(all.get(k).equals(grpName)){
                                                b= true;
                                                break;
                                            }
                                        }
                                        if(!b)
                                            all.add(grpName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while collecting names returns the partial, unsorted list without
            // calling loader.sort.
            return all;
        }
        
        // loader.sort returns a permutation of indexes into all. For example, names [B, A] with an
        // ascending sort give [1, 0], which produces [A, B].
        int [] sort = loader.sort(all,sortType);
        ArrayList sortAll = new ArrayList();
        for(int i=0;i<sort.length;i++){
            sortAll.add(all.get(sort[i]));
        }
        return sortAll;
    }
    
    /**
     * Same as the non-series branch of getSortedGroupNames, but without the exception guard.
     */
    private List getSortedSubgroupNames(int sortType,DSChartDataLoader loader,
            List subGroup) {
        ArrayList all = new ArrayList();
        Vector subG = null;
        Group serG = null;
        DbValue grpName = null;
        boolean b = false;
        int k;
        if(subGroup==null)
            return all;
        
        for (int i=0;i<subGroup.size();i++){
            subG = (subGroup.get(i)==null?null:((Group)subGroup.get(i)).getAvailSubgroups());
            if(subG!=null){
                for (int j=0;j<subG.size();j++){
                    serG =(Group) subG.get(j);
                    grpName = (serG ==null? null :serG.getGroupName());
                    if (grpName!=null){
                        b = false;
                        for(k=0;k<all.size();k++){
                            if(all.get(k).equals(grpName)){
                                b= true;
                                break;
                            }
                        }
                        if(!b)
                            all.add(grpName);
                    }
                }
            }
        }
        int [] sort = loader.sort(all,sortType);
        ArrayList sortAll = new ArrayList();
        for(int i=0;i<sort.length;i++){
            sortAll.add(all.get(sort[i]));
        }
        return sortAll;
    }
    
    
    
    /**
     * Builds a nested structure indexed as [group][valueName][series][category]. Cells with no
     * matching subgroup stay null. With no series, the series level has exactly one slot.
     */
    private List buildChartValues(String [] valueNames, List group,
            List allSeries, List allCategory) {
        
        Vector values = new Vector();
        
        DbValue grpName = null;
        
        if ( group != null )
        {
            boolean b=false;
            int j,k,m,n,i,n1;
            // vIndexs maps each value name to the position of its first distinct occurrence. For
            // example, names [x, y, x] give distinct [x, y] and vIndexs [0, 1, 0]. That position
            // selects the entry from getGroupLevelValues.
            int [] vIndexs = new int[valueNames.length];
            // collect the distinct value names
            Vector names = new Vector();
            for(j = 0;j<valueNames.length;j++){
                b = false;
                for(int j1 = 0;j1<names.size();j1++){
                    if(valueNames[j].equals(names.get(j1))){
                        b = true;
                        break;
                        
                    }
                }
                if(!b)
                    names.add(valueNames[j]);
            }
            for(j = 0;j<valueNames.length;j++){
                vIndexs[j] = 0;
                for(int j1 = 0;j1<names.size();j1++){
                    if(valueNames[j].equals(names.get(j1))){
                        vIndexs[j] = j1;
                        break;
                        
                    }
                }
            }
            // With no series, the subgroups of each group are taken directly as categories.
            if(allSeries==null){// no series
                for ( i = 0; i < group.size(); i++ )
                {
                    Vector serG = ((Group) group.get( i )).getAvailSubgroups();
                    Vector mgroup = new Vector();
                    values.add(mgroup);
                    for ( j = 0; j < valueNames.length; j++ )
                    {
                        Vector vgroup = new Vector();
                        mgroup.add(vgroup);
                        // This loop runs exactly once, so the no-series layout has the same depth
                        // as the series layout.
                        for(k=0;k<1;k++){
                            Vector catgroup = new Vector();
                            vgroup.add(catgroup);
                            for(n = 0;n<allCategory.size();n++){
                                catgroup.add(null);
                            }
                            for(m = 0;m<serG.size();m++){
                                grpName = ((Group)serG.get(m)).getGroupName();
                                for(n = 0;n<allCategory.size();n++){
                                    // Categories are matched by name, and allCategory is assumed
                                    // to contain every subgroup name. A subgroup name missing from
                                    // it leaves its cell null. A null name throws.
                                    if(grpName.equals((DbValue)allCategory.get(n))){
                                        DbValue [] v= ((Group)serG.get(m)).getGroupLevelValues();
                                        if(v!=null){
                                            catgroup.set(n,DSChartDataLoader.getChartData(v[vIndexs[j]]));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else //with series
            {
                for ( i = 0; i < group.size(); i++ )
                {
                    Vector ser = ((Group) group.get( i )).getAvailSubgroups();
                    Vector mgroups = new Vector();
                    values.add(mgroups);
                    List serV;
                    for (j = 0; j < valueNames.length; j++ )
                    {
                        Vector vgroups = new Vector();
                        mgroups.add(vgroups);
                        for(k=0;k<allSeries.size();k++){
                            Vector catgroup = new Vector();
                            vgroups.add(catgroup);
                            for(n = 0;n<allCategory.size();n++){
                                catgroup.add(null);
                            }
                        }
                        // Each series subgroup is placed at the index of its name in allSeries.
                        // Its category subgroups are then placed by their index in allCategory.
                        for(k=0;k<ser.size();k++){
                            grpName = ((Group)ser.get(k)).getGroupName();
                            for(m = 0;m<allSeries.size();m++){
                                if(grpName.equals(allSeries.get(m))){
                                    serV = (List)vgroups.get(m);
                                    List catG = ((Group)ser.get(k)).getAvailSubgroups();
                                    for(n = 0;n<catG.size();n++){
                                        // grpName is reused for category names inside the series
                                        // loop. The comparison against allSeries continues with
                                        // the last category name, so the same series matching more
                                        // than one name depends on that value.
                                        grpName = ((Group)catG.get(n)).getGroupName();
                                        for(n1 = 0;n1<allCategory.size();n1++){
                                            if(grpName.equals((DbValue)allCategory.get(n1))){
                                                DbValue [] v= ((Group)catG.get(n)).getGroupLevelValues();
                                                if(v!=null){
                                                    serV.set(n1, DSChartDataLoader.getChartData(v[vIndexs[j]]));
                                                }
                                            }
                                        }
                                    }
                                    
                                    
                                }
                            }
                        }
                    }
                }
            }
        }
        return values;
    }
    
    
    /**
     * Returns each group's name in order. A null list gives an empty list, and any element that is
     * not a Group throws ClassCastException.
     */
    private List getGroupNames(List groups)
    {
        ArrayList l = new ArrayList(); 
        if (groups != null)
        {
            for (int i = 0; i < groups.size(); i++)
            {
            	DbValue name = ((Group) groups.get(i)).getGroupName();
                l.add(name);
            }
        }
    	return l;
    }
    
    /**
     * Lays out ORG chart nodes from root. Failures in init and in layout are logged separately, so
     * a failed init still attempts layout. Whatever nodes the creator holds at the end are
     * returned.
     */
    private Vector<JRVisiableResult>createORGNodes(Group root,JRObjectTemplate template,DSChartPlatform parent)
    {
    	Vector<JRVisiableResult> dsORGNode = null;
    	// The template must be a JetRptTextBox, or the cast throws ClassCastException.
    	JetRptTextBox ttemplate = (JetRptTextBox)template;
    	ChartORGCreator orgCreator = new ChartORGCreator(ttemplate,parent,env);
    	orgCreator.setEntityTree(root);
    	try
    	{
			orgCreator.init(layoutManager);
		}
    	catch ( JRScheduleException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
    	catch ( JRStopEngineException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
    	
		try
		{
			orgCreator.doLayoutForORG();
		}
		catch (UserException e)
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch ( JRScheduleException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch (DSException e)
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch ( JRStopEngineException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		dsORGNode = orgCreator.getDSChartORGNodes();
		return dsORGNode;
    }
    
    /**
     * The heat map counterpart of createORGNodes. It seeds the creator with the field root, not
     * the rootGroup parameter.
     */
    private Vector<DSChartHeatMapGroupRect>createHeatMapRects(Group rootGroup,JRObjectTemplate template,DSChartPlatform platform)
    {
    	Vector<DSChartHeatMapGroupRect> dsHeatMapGroupRects = null;
    	// The template must be a JetRptChartPlatform, or the cast throws ClassCastException.
    	JetRptChartPlatform ttemplate = (JetRptChartPlatform)template;
    	ChartHeatMapCreator heatMapCreator = new ChartHeatMapCreator(ttemplate,platform,env);
    	heatMapCreator.setEntityTree(root);  	
    	try
    	{
    		heatMapCreator.init(layoutManager);
    	} 	
    	catch ( JRScheduleException e )
    	{
    		if (JRLog.isError(2))
			    JRLog.error(2, e);
    	}
    	catch ( JRStopEngineException e )
    	{
    		if (JRLog.isError(2))
			    JRLog.error(2, e);
    	} 		
		try 
		{
			heatMapCreator.doLayoutForHeatMap();
		}
		catch (UserException e)
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch ( JRScheduleException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch ( DSException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		catch ( JRStopEngineException e )
		{
			if (JRLog.isError(2))
			    JRLog.error(2, e);
		}
		dsHeatMapGroupRects = heatMapCreator.getDSChartHeatMapRectGroups();
		return dsHeatMapGroupRects;
    }
}
