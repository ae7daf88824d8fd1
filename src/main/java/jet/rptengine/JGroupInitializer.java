/*
 * Builds the GroupModel chains that the group engine uses to group, sort, filter and select rows
 * for report group panels, for data containers (section objects, tables, charts, maps) and for
 * group-structure descriptions. Each createGroupModel variant resolves a group-by field, using a
 * parameter's value instead when the field names a parameter, and caches the field's column
 * descriptor in the container's shared usedColDescs table. It also collects sort fields, sort
 * orders and top/bottom-N selection from the next group level down. Special grouping functions
 * become a key formula and a group-name formula appended to the container's formula vectors, and
 * group filters become record aggregations. Sort-only chains link one model per sort field, and
 * only the last is built as a leaf.
 */
package jet.rptengine;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.groupengine.GroupBreaker;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.formula.Functions;
import jet.formula.ParamDesc;
import jet.formula.RecAggregation;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaGroupName;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;
import jet.ireport.IDataContainer;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportset.DataSet;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.util.GroupLevelInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.DbValueComparer;
import jet.util.IntVector;

/**
 * Holds only static helpers and no instance state; every method works through the JReportEngine
 * and ContainerInfo it is given, and several write into the ContainerInfo's shared tables (used
 * column descriptors, special formula vectors, current group info).
 */
public class JGroupInitializer {
    
    /**
     * Starts from the panel's stored selectN; when that property is marked as changed by another
     * object and names one, the named engine parameter's value replaces it. The parameter is
     * expected to exist and to hold a DbNumber, because its value is cast directly.
     */
    private static int resolveGroupPanelSelectN(JetRptGroupPanel groupPanel, JReportEngine engine) {
        int selectN = -1;
        JetNumber theSelectN = groupPanel.selectN;
        selectN = theSelectN.get();
        String paramName = theSelectN.getChangeByObjectName();
        if (theSelectN.isChangeByOther() && paramName != null) {
            ParamDesc param = engine.getParameter(paramName);
            selectN = ((DbNumber) param.getValue()).intValue();
        }
        return selectN;
    }
    
    /**
     * Only section objects and tables carry a selectN property, so any other container yields -1.
     * If the property names a parameter that the engine does not know, the stored count is kept
     * rather than replaced.
     */
    private static int resolveContainerSelectN(IDataContainer dc, JReportEngine engine) {
        int selectN = -1;
        JetNumber theSelectN = null;
        if (dc instanceof JetRptSectionObject) {
            theSelectN = ((JetRptSectionObject) dc).selectN;
        } else if (dc instanceof JetRptNewTable) {
            theSelectN = ((JetRptNewTable) dc).selectN;
        }
        
        if (theSelectN != null) {
            selectN = theSelectN.get();
            String paramName = theSelectN.getChangeByObjectName();
            if (theSelectN.isChangeByOther() && paramName != null) {
                ParamDesc param = engine.getParameter(paramName);
                if (param != null) {
                    selectN = ((DbNumber) param.getValue()).intValue();
                }
            }
        }
        return selectN;
    }

    /**
     * Same resolution as for a group panel, but reads the selectN of a group-structure level;
     * again the named parameter must exist and hold a DbNumber.
     */
    private static int resolveGroupInfoSelectN(GroupStructionInfo groupInfo, JReportEngine engine) {
        int selectN = -1;
        JetNumber theSelectN = groupInfo.selectN;
        selectN = theSelectN.get();
        String paramName = theSelectN.getChangeByObjectName();
        if (theSelectN.isChangeByOther() && paramName != null) {
            ParamDesc param = engine.getParameter(paramName);
            selectN = ((DbNumber) param.getValue()).intValue();
        }
        return selectN;
    }
    
    /**
     * An absent skip property counts as skipping nothing, so callers can pass the result straight
     * to setSkip.
     */
    private static int getGroupPanelSkip(JetRptGroupPanel groupPanel) {
        if (groupPanel.selectSkip == null) return 0;
        return groupPanel.selectSkip.get();
    }
    
    /**
     * Group-structure counterpart of getGroupPanelSkip, also defaulting to 0 when no skip property
     * is set.
     */
    private static int getGroupInfoSkip(GroupStructionInfo groupInfo) {
        if (groupInfo.selectSkip == null) return 0;
        return groupInfo.selectSkip.get();
    }

    /**
     * Builds the model for one group panel: its own group field becomes the model's preprocess
     * column, while sort keys, top/bottom-N, skip and the others-group name come from the next
     * group panel below it. For a leaf, the selection of the owning section object or table
     * overrides that. A breaker, the special-function descriptors, group filters and the
     * business-logic qualified name are then attached.
     */
    public final static GroupModel createGroupModel(JetRptGroupPanel rpt, 
            JReportEngine engine, GroupModel prev, int groupIndex, boolean bLeaf, ContainerInfo containerInfo) 
    throws UserException {
    	// These containers belong to containerInfo, so descriptors cached and formulas appended
    	// here stay visible to every later model built for the same container.
    	Hashtable usedColDescs = containerInfo.getUsedColDescs();
    	Vector specFormulaVec = containerInfo.getSpecFormulas();
    	Vector specFormulaGNameVec = containerInfo.getSpecFormulasGName();
    	boolean bParallel = containerInfo.bParallel;
        DbColDesc preprocess = null;
        DbColDesc specdesc = null;
        DbColDesc specdescGName = null;
        ArrayList<DbColDesc> reprocessArray = new ArrayList<DbColDesc>();
        String grpFld = null;
        String strSpecfuncName = null;
        
        JetUUniverse universe = engine.getReportEngineEnv().getUniverse();
        
        // Group type 2 is treated as a specified group: its pre-grouping order is forced to 0
        // below and setSpecInfo is not applied to it.
        boolean isSpecGroup = ( (rpt.iNGroupType == 2) ? true : false );
        boolean keepNullGroup_specFunc = false;
        String otherGroupName_specFunc = null;
        
        // The deny list holds business-logic qualified names; a group or sort field found in it is
        // flagged on the model or left out of the sort keys.
        HashSet<String> denyList = containerInfo.getDenyList();
        boolean isDenyGrpFld = false;
        
        if (!(rpt instanceof JetRptReportPanel)) // no group by for report section jetgroup panel.
        {
        	boolean isGroupByParam = false;
            // Element 0 is the upper-cased runtime group field and element 1 the business-logic
            // qualified name or null, and only element 1 is checked against the deny list.
            String[] grpFldInfo = getBasedGroupByInfofromGroupPanel(rpt, universe, containerInfo.dataSourceName, 
            		containerInfo.uQueryName, containerInfo.blName);  
            grpFld = grpFldInfo[0];
            if (grpFldInfo[1] != null && denyList != null && denyList.contains(grpFldInfo[1])) 
            	isDenyGrpFld = true;
            
        	// A group field that names a parameter is replaced by the parameter's value,
        	// upper-cased and trimmed, and the flag set here later makes the special-function type
        	// check run.
        	ParamDesc param = engine.getParameter(grpFld);
        	if (param != null) {
                grpFld = resolveParamFieldName(param);
                isGroupByParam = true;
        	}
	        // A blank or missing field leaves preprocess null, so the model groups on no column
	        // and no special function is built.
	        if (grpFld != null && grpFld.trim().length() > 0) {
                rpt.setRuntimeColumnName(grpFld);
                preprocess = (DbColDesc) usedColDescs.get(grpFld);
                if (preprocess == null) {
                    // The descriptor is resolved through the engine only once per field name and
                    // then cached, so later sort and filter lookups on the same field reuse it.
                    preprocess = engine.getSQLType(containerInfo, grpFld);
                    usedColDescs.put(grpFld, preprocess);
                }
                // The special function's key and group-name formulas are registered on the
                // container here, before the model exists; the model only receives their column
                // descriptors afterwards.
                SpecialFunction spFun = rpt.getSpecialFunction();
                if (spFun != null) //add new specialFuncion
                {
                	SpecFormulaInfo formulaInfo = buildSpecFormulaInfo(spFun);
                    if (formulaInfo != null) 
                    {
                        if (isGroupByParam) 
                        {
                            // With a parameter-driven field, the column type is known only at run
                            // time, so an unsupported type/function pair raises a UserException
                            // carrying the field name and the type text instead of failing later
                            // during grouping.
                            boolean bSupportSpecFunc = Functions.isSupportSpecFunc(preprocess.getSqlType(), formulaInfo.getType());
                            if (!bSupportSpecFunc) {
                                throw new UserException(225037,	new String[]{grpFld, Db.toTypeString(preprocess.getSqlType())}, null );
                            }
                        }
                        // Element 0 is the SpecFormula that computes the group key and element 1
                        // the SpecFormulaGroupName that formats the group label; the cast order
                        // must match buildSpecialFuncFormula.
                        Object[] specialFormulaArray = buildSpecialFuncFormula(preprocess, formulaInfo);
                        SpecFormula groupKey = (SpecFormula)specialFormulaArray[0];
                        specdesc = groupKey.getColDesc();
                        specFormulaVec.addElement(groupKey);
                        
                        keepNullGroup_specFunc = formulaInfo.isKeepNullGroup();
                        otherGroupName_specFunc = formulaInfo.getOtherGroupName();
                        
                        SpecFormulaGroupName groupName = (SpecFormulaGroupName)specialFormulaArray[1];
                        specdescGName = groupName.getColDesc();
                        specFormulaGNameVec.addElement(groupName);
                        // The key string is stored on the model as specFuncName so the function
                        // can be matched again later.
                        strSpecfuncName = SumrySpecKeyTool.getSpecKey(formulaInfo);
                    }
                
                }
            }
        }
            
        // Non-specified groups take their order from the panel's order string through
        // GroupModel.getOrderForString.
        int grpOrder =  ((rpt.iNGroupType == 2) ? 0 : GroupModel.getOrderForString(rpt.sNGroupOrder) ); 

        IntVector srtOrderVec = new IntVector(0);
        int selectType = 0;
        int selectN = -1;
        String strOther = null;
        int skipSelect = 0;
        //group model's reprocess is null, we should set reprocess at here,
        //it comes from group panel's get(0);
        if(prev!=null && prev.getReprocess() == null 
        && preprocess != null && grpOrder != 3
        && containerInfo.dataSetType == ContainerInfo.DATASET_HDS){
            // A parent that has no resort keys yet gets a clone of this level's group column and
            // its order as its single resort key, but only for HDS data sets, a known column and
            // an order other than 3.
            prev.setReprocess(new DbColDesc[]{(DbColDesc) preprocess.clone()});
            prev.setReOrder(new int[]{grpOrder});
        }
        // Walks forward through break containers until a group panel or the end is reached; a null
        // result means no lower group level, which leaves sorting and selection at their defaults.
        JetRptBreakContainer nextBreak = rpt;
        do{
            nextBreak = nextBreak.nextBreakContainer();
        }while(nextBreak != null && !(nextBreak instanceof JetRptGroupPanel)); 
        GroupModel prevChild;
        // When the parent already has a child, this panel is a later sibling, so the next break is
        // looked up among siblings. Example: a child with no sibling list gives iBrother 1 and
        // asks for sibling 2; a ParaGroupModel child with two siblings gives iBrother 3 and asks
        // for sibling 4.
        if(prev != null && (prevChild = prev.nextGroupModel()) != null ){

        	Vector siblings = null;
        	if(prevChild instanceof ParaGroupModel){
        		siblings = ((ParaGroupModel)prevChild).getSiblings();
        	}
        	int iBrother = siblings == null ? 1 : 1 + siblings.size();
            JetRptBreakContainer curBrother = (JetRptBreakContainer)prevChild.getModelCreater();
            Object nSibling = curBrother.getNSiblingContainer(iBrother +1);
            if(nSibling instanceof JetRptBreakContainer){
                nextBreak= (JetRptBreakContainer)nSibling;
            }
        }
        
        JetRptGroupPanel nextGroup = (JetRptGroupPanel) nextBreak;
        if(nextGroup != null )
        {
        	
            Vector<JetRptSort> browserSortByOthers = null;
            // Sort option 0 uses the minor browser sort info; option 1 uses the major sort info
            // only when the container cannot do a major sort itself; any other option gets no
            // browser sort.
            if ( containerInfo.getSortOptionType() == 0 )
            {
                browserSortByOthers = engine.getSortInfoByOthersMinor(containerInfo.getContainer().getInstName(), nextGroup.getInstName());	
            } else if ( containerInfo.getSortOptionType() == 1 
            		&& !containerInfo.getCanDoMajorSort())   {	
                browserSortByOthers = engine.getSortInfoByOthersMajor(containerInfo.getContainer().getInstName(), nextGroup.getInstName());
            }
            
            boolean doSortByOther_browser = false;
            if ( browserSortByOthers != null && browserSortByOthers.size() > 0)
                 doSortByOther_browser = true;
                 
            // Resort keys are collected only when the next group has type 1 or browser sorts
            // exist, and browser sorts take the place of the panel's own SortBy list.
            if (nextGroup.iNGroupType == 1 || doSortByOther_browser) {
    
                Vector sortFlds = new Vector();
                Vector sortOrders = new Vector();
                Vector<Boolean> sortDenys = new Vector<Boolean>();
                if ( doSortByOther_browser )
                {
                	// Builds three parallel vectors indexed alike: runtime column name, deny flag
                	// and order string. Only business-logic column sorts can be denied, checked by
                	// their design column name.
                	for ( int i = 0; i < browserSortByOthers.size(); i ++ )
                	{
                		JetRptSort iSort = browserSortByOthers.elementAt(i);
                		String runtimeColName = iSort.getRuntimeColumnName();
    	                sortFlds.addElement(runtimeColName);
    	                
    	                if ( iSort.isBLColumnName() )
    	                {
    	                	if ( denyList != null && denyList.contains(iSort.getColumn()) )
    	                		sortDenys.addElement(new Boolean(true));
    	                	else sortDenys.addElement(new Boolean(false));
    	                } else sortDenys.addElement(new Boolean(false));
    	                
                        
                		// Orders are turned into the same strings used by the panel's sortOrder so
                		// both branches feed getOrderForString the same way.
                		String strType = iSort.isAsc() ? "ASCENDING" : "DESCENDING";
                		
                		sortOrders.addElement(strType);
                	}
                	
                	if ( JRLog.isTrace(5))
                	{
    	                	JRLog.trace(5,
    	                			" ^^^^^ for product engine, JGroupInitializer.createGroupModel(JetRptGroupPanel...): apply doSortByOther_browser on gm, " +
    	                			"groupIndex = " + groupIndex + ", nextGrouppanel is " + nextGroup +
    	                			", browserSortByOthers = " + browserSortByOthers + 
    	                			"; sortOption is " + containerInfo.getSortOptionType() + " ********* sortFlds = " + sortFlds +
    	                			", sortOrders = " + sortOrders);
                	}
                	
                } else 	
    	        {
    	        	Vector sortFlds_ori = null;
            		// Runtime overrides are keyed by upper-cased design field name; a field
            		// without an override keeps its design name.
            		Hashtable<String, String> runtimeSortBys = containerInfo.getRunTimeSortByFields(nextGroup.getInstName());
            		// The business-logic SortBy property is preferred, and only names taken from
            		// it are checked against the deny list.
            		JetProperty p = ReportTools.getBLPropertyUseColumnName(nextGroup, "SortBy");
            		boolean isBL = false;
            		if(p != null){
            			isBL = true;
            			sortFlds_ori = ((JetVector)p).get();
            		}else{
            			sortFlds_ori = nextGroup.sortBy.get();
            		}

                    for(int i = 0; i < sortFlds_ori.size(); i ++) {
                    	String sortFld = (String)sortFlds_ori.elementAt(i);
                    	String runtimeColName;
                    	if ( runtimeSortBys != null && runtimeSortBys.containsKey(sortFld.toUpperCase()) )
                    	{
                    		runtimeColName = runtimeSortBys.get(sortFld.toUpperCase());
                    	} else {
                            runtimeColName = sortFld;
                        }
                        
                        sortFlds.addElement(runtimeColName);
                        
                        if(isBL){
                        	if ( denyList != null && denyList.contains(sortFld) )
	                    		sortDenys.addElement(new Boolean(true));
	                    	else sortDenys.addElement(new Boolean(false));
                        }else{
                        	sortDenys.addElement(new Boolean(false));
                        }
                    }
                    
                    // The panel's sortOrder vector replaces the empty one and is read by the same
                    // index as sortFlds, so both lists must be the same length.
                    sortOrders = nextGroup.sortOrder.get();
                }
                
                // Each field is upper-cased and replaced by a parameter's value when it names one.
                // Denied fields add nothing to either list, which keeps reprocessArray and
                // srtOrderVec aligned; for example three fields with the second denied give two
                // keys and two orders.
                for ( int i = 0; i < sortFlds.size(); i ++ )
                {
	                String sortFld = ((String)sortFlds.elementAt(i)).toUpperCase();
	                ParamDesc param = engine.getParameter(sortFld);
	                if (param != null) {
	                    sortFld = param.getValue().toString().toUpperCase();
	                }
	                if ( !sortDenys.elementAt(i).booleanValue())	{
	                	reprocessArray.add(getColDescForField(sortFld, containerInfo, engine));
	                	srtOrderVec.addElement(GroupModel.getOrderForString((String)sortOrders.elementAt(i)));
	                }
            	}
            }
                
            // Selection comes from the next group panel, not this one, because top/bottom-N picks
            // among this level's child groups.
            selectType = ((Integer)nextGroup.selectType.get()).intValue();
            selectN = resolveGroupPanelSelectN(nextGroup, engine);
            skipSelect = getGroupPanelSkip(nextGroup);
            // An others-group name is kept only for select types 1 and 2 with the keep-others flag
            // set; otherwise strOther stays null.
            if ( ( selectType == 1 
                    || selectType == 2) 
            && nextGroup.bNKeepOthers ) {
                strOther = nextGroup.sNOthersName;
            }
        }
        int topN = -1;
        int bottomN = -1;
        
        // Select type 1 fills topN and type 2 fills bottomN with the resolved count; a count of 0
        // is rejected with a UserException, while the default -1 leaves both unset.
        if ( selectType == 1 )
        {
            topN = selectN;
            if ( selectN == 0 )
            {
                throw new UserException(225028); 
            }
        }
        else if (selectType == 2)
        {
        	bottomN = selectN;
        	if ( selectN == 0 )
            {
                throw new UserException(225028); 
            }
        }
        
        // Empty lists become null arrays rather than zero-length ones when handed to the model
        // constructors.
        DbColDesc[] sortByArrs = reprocessArray.size() == 0 ? null :
        		reprocessArray.toArray(new DbColDesc[0]);
        int[] srtOrderArrs = null;
        if ( srtOrderVec != null && srtOrderVec.size() > 0)
        {
        	srtOrderArrs = new int[srtOrderVec.size()];
            for ( int i = 0; i < srtOrderVec.size(); i ++ ) {
                srtOrderArrs[i] = srtOrderVec.elementAt(i);
            }
        }
          
        GroupModel model;
        // For a leaf, the section object bound to this panel is looked up first and a table
        // second; when one is found its own selection replaces the values from the next group.
        if(bLeaf){
        	IDataContainer dc = ((SectionObjectLogic)ReportTools.
        			getDataContainerLogic(1)).getSectionObject(rpt);
        	if ( dc == null )
        	    	dc = ((TableLogic)ReportTools.getDataContainerLogic(3)).getTable(rpt);
            if ( dc != null ) {
                if (dc instanceof JetRptSectionObject)
                	selectType = ((Integer)((JetRptSectionObject) dc).selectType.get()).intValue();
                else if (dc instanceof JetRptNewTable)
                    selectType = ((Integer)((JetRptNewTable) dc).selectType.get()).intValue();
                // If the container has no selectN property this yields -1, which still becomes
                // topN or bottomN when selectType is 1 or 2.
                selectN = resolveContainerSelectN(dc,engine);
            }
             
            // topN or bottomN is assigned again from the container's values, with the same zero
            // check as above.
            if ( selectType == 1 )
            {
                topN = selectN;
                if ( selectN == 0 )
                {
                    throw new UserException(225028); 
                }
            }
            else if (selectType == 2)
            {
            	bottomN = selectN;
            	if ( selectN == 0 )
                {
                    throw new UserException(225028); 
                }
            }
            // In parallel mode prev is cast to ParaGroupModel, so a parallel chain must be built
            // from parallel models or a null prev.
            if(!bParallel)
            model = new LeafGroupModel(preprocess, sortByArrs, prev, groupIndex,
                    topN, grpOrder, srtOrderArrs, strOther,bottomN);
            else 
            model = new ParaLeafGroupModel(preprocess, sortByArrs, (ParaGroupModel)prev, groupIndex,
                    topN, grpOrder, srtOrderArrs, strOther,bottomN);
        }else{
            if(!bParallel)
            model = new GroupModel(preprocess, sortByArrs, prev, groupIndex,
                    topN, grpOrder, srtOrderArrs, strOther, bottomN);
            else
            model = new ParaGroupModel(preprocess, sortByArrs, (ParaGroupModel)prev, groupIndex,
                    topN, grpOrder, srtOrderArrs, strOther, bottomN);
        }
         
        // A denied group field is only flagged here; grouping still uses the preprocess column.
        model.setGroupByDeny(isDenyGrpFld);
        
        model.setSkip(skipSelect);
        // GroupLevelInfo reads this panel's group type and specified-group definitions, which
        // decide between a range breaker and a normal breaker.
        GroupLevelInfo gOtherInfo = new GroupLevelInfo(rpt);
        applyGroupBreaker(gOtherInfo, model);
        
        model.setSpecFunc(specdesc);
        model.setSpecGroupName(specdescGName);
        if(strSpecfuncName != null)
        model.specFuncName = strSpecfuncName;
        // Special-function null handling and others-group naming are set only for groups not
        // flagged as specified groups.
        if(!isSpecGroup) // set it a little different for normal and specified group
        model.setSpecInfo(keepNullGroup_specFunc, otherGroupName_specFunc);
        //add group filter from group panel
        if (!(rpt instanceof JetRptReportPanel)){
            
        	// Filters are built against grpFld, the runtime group field after any parameter
        	// substitution.
        	Vector jetgroupfilters = rpt.getGroupFilters();
            applyGroupFilters(jetgroupfilters, grpFld, model, containerInfo, engine);
            
        }
        // The business-logic qualified group name is recorded on the model only when the GroupBy
        // property is in use.
        JetProperty ps = ReportTools.getBLPropertyUseColumnName(rpt, "GroupBy");
        if(ps != null && ReportTools.useProperty(ps)){
            
            String blQualifiedName = ps.toString();
            model.setQualifiedName(blQualifiedName);
            
        }
        return model;
        }
    
    /**
     * Type 2 gets a RangGroupBreaker configured from the specified-group definitions and
     * registered through setSpecifiedOrder; every other type gets a NormalGroupBreaker.
     */
    private static void applyGroupBreaker(GroupLevelInfo gOtherInfo, GroupModel model) 
    {
        if (gOtherInfo.groupType == 2)
        {
			Vector names = gOtherInfo.specNames;
            Vector operators = gOtherInfo.specOperators;
            Vector oprands = gOtherInfo.specOprands;
            Vector opNums = gOtherInfo.specOpNum;
        	
            int grpCnt = names.size();
            // One extra slot holds the others group: its name when keep-others is on, otherwise an
            // empty string.
            String[] grpNames = new String[grpCnt + 1]; // last slot is the others group
            for (int i = 0; i < grpCnt; i++) {
                grpNames[i] = (String)names.elementAt(i);
            }
            grpNames[grpCnt] = gOtherInfo.keepOthers ? gOtherInfo.othersName : "";
            
            // Operands are stored in one flat vector and consumed in order, each group taking as
            // many as its operand count. Example: names A and B with counts "1" and "2" and
            // operands x, y, z give A [x] and B [y, z].
            int oprandPos = 0;
            int[] opers = new int[grpCnt];
            String[][] opnds = new String[grpCnt][];
            
            for (int i = 0; i < grpCnt; i++) 
            {
	        	String opName = (String)operators.elementAt(i);
	            opers[i] = RangGroupBreaker.getOperatorByName(opName);
	           
	           // The count is stored as text; Integer.parseInt throws NumberFormatException if it
	           // is not an integer.
	           int opNum = Integer.parseInt((String)opNums.elementAt(i));
	           opnds[i] = new String[opNum];

	           for (int j = 0; j < opNum; j++) 
	           {
	               String oprand = (String)oprands.elementAt(oprandPos + j);
	               // A quoted operand loses its first and last characters, so "East" in quotes
	               // becomes East; unquoted operands pass through as is.
	               if ( oprand.startsWith("\"") )
	               	opnds[i][j] = oprand.substring(1, oprand.length() - 1);
	               else opnds[i][j] = oprand;
	           }
	           oprandPos += opNum;
            }
            
            // The breaker takes the model in its constructor and is registered through
            // setSpecifiedOrder together with the keep-others flag.
            RangGroupBreaker breaker = new RangGroupBreaker(model);
            breaker.setProperties(opers, grpNames, opnds);
            model.setSpecifiedOrder(breaker, gOtherInfo.keepOthers);
        } else 
        {
            NormalGroupBreaker breaker = new NormalGroupBreaker(model);
            model.setBreaker(breaker);
        }
    }
    
    /**
     * Turns each group filter into a record aggregation, comparing column exp1 with a typed value
     * built from exp2, and stores the filters with the logic operators that join them. Nothing is
     * set on the model when there are no filters.
     */
    private static void applyGroupFilters(Vector jetgroupfilters, String grpFld, GroupModel model,ContainerInfo containerInfo, 
    		                            JReportEngine engine) throws UserException
    {
    	int iSize = (jetgroupfilters == null ? 0 : jetgroupfilters.size());
    	if (iSize > 0) {
            Vector groupfilter = new Vector();
            Vector logicOper = new Vector();

            // The not flag picks the negated Exist function and is also passed inverted to
            // mapCode, so it affects Min and Max filters too.
            boolean not = false;
            for (int i = 0; i < iSize; i ++) 
            {
                JetRptGroupFilter temp = (JetRptGroupFilter)jetgroupfilters.elementAt(i);
                String expres1 = temp.exp1.get().toUpperCase();
                String operator = temp.oper.get();
                String expres2 = temp.exp2.get();
                not = temp.not.get();
                
                String more = temp.more.get();
                String field = temp.dbField.get().toUpperCase();
                String function;
                String funName = temp.func.get();
                
                // Min maps to RECMIN, Max to RECMAX and Exist to RECSATISFY or RECNOTSATISFY; any
                // other name stops the build with a UserException carrying that name.
                if (funName.equalsIgnoreCase("Min"))
                    function = "RECMIN";
                else if (funName.equalsIgnoreCase("Max"))
                    function = "RECMAX";
                else
                if (funName.equalsIgnoreCase("Exist"))
                {
                	if(not)
                		function = "RECNOTSATISFY";
                	else function = "RECSATISFY";
                }
                else
                    throw new UserException(225009, new Object[]{funName}, null);
                
                // pValue stays null when exp2 is a literal or names a parameter the engine does
                // not know, and then the literal text is used.
                DbValue pValue = null;
                boolean isMValue = false;
                // A leading @ or : marks a parameter reference; the marker and surrounding double
                // quotes are removed before lookup, so @"Region" looks up Region.
                if (expres2.startsWith("@") || expres2.startsWith(":")) 
                {
                	String strExp2 = expres2.substring(1);
                	if ( strExp2.startsWith("\"") && strExp2.endsWith("\""))
                		strExp2 = strExp2.substring(1, strExp2.length() - 1);
                    ParamDesc param = engine.getParameter(strExp2);
                    if (param != null) {
                        pValue = param.getValue();
                        expres2 = pValue.toString();
                        isMValue = param.isMultipleValue();
                    }
                }
                
                // The compare value is created with the column's SQL type so it is compared as
                // that type.
                DbValueComparer opt = new DbValueComparer();
                opt.columnName = expres1;
                opt.value = DbValue.makeDbValue(engine.getSQLType(containerInfo, opt.columnName));
                // A multi-valued parameter is copied whole, a date/time parameter by its time
                // value, a literal for a date/time column is parsed with the data source's format,
                // and anything else is set from text.
                if (isMValue) {
                    opt.value.set(pValue);
                } else if (pValue != null && pValue instanceof DbDateTime) {
                    ((DbDateTime) opt.value).set(((DbDateTime) pValue).get());
                } else if (opt.value instanceof DbDateTime) {
                	// parse with the data source's date/time format
                	JetUUniverse universe = engine.getReportEngineEnv().getUniverse();
                	String dataSourceName = containerInfo.dataSourceName;
                	String dateF;
                	// DbDate uses the connection's date format, DbTimestamp its timestamp format,
                	// and any other DbDateTime its time format.
                	if ( opt.value instanceof DbDate )
                	{
                		dateF = universe.getDatabase(dataSourceName).getConnection().getDateFormat();
                	} else if ( opt.value instanceof DbTimestamp ) 
                		dateF = universe.getDatabase(dataSourceName).getConnection().getTimestampFormat();
                	else dateF = universe.getDatabase(dataSourceName).getConnection().getTimeFormat(); 
                	SimpleDateFormat sd = new SimpleDateFormat(dateF);
                    
                	try {
                        ((DbDateTime) opt.value).set(sd.parse(expres2).getTime());
                    } catch (ParseException e) {
                        // A literal that does not match the format raises a UserException carrying
                        // the text, with the ParseException as cause.
                        throw new UserException(2250219,new Object[]{expres2},e);
                    }
                } else {
                    opt.value.setValue(expres2);
                }
                opt.operator = DbValueComparer.getOperatorForNameLeft(operator);
                // Only the first aggregation mapCode returns is kept as this filter.
                Aggregation[] tempAgg = RecAggregation.mapCode(function, field, grpFld,
                        true, opt, !not, false);
                groupfilter.addElement(tempAgg[0]);
                // A filter whose operator is END, or the last filter, ends the loop without adding
                // an operator. Example: three filters joined by AND, OR give filters [f1, f2, f3]
                // and operators [AND, OR]; END on f2 gives [f1, f2] and [AND], and f3 is ignored.
                if (more.equalsIgnoreCase("END") || i == iSize - 1)
                    break;
                logicOper.addElement(more);
            }
            model.setGroupFilter(groupfilter, logicOper);
        }
    }
    
    /**
     * Copies a model into a new non-leaf GroupModel or ParaGroupModel, chosen by bParallel, with a
     * fresh breaker. The old model's previous model, creator and key name are shared by reference.
     */
    public final static GroupModel convertGroupModel(
            GroupModel groupModel, boolean bParallel) {

        // Preprocess is cloned, while the reprocess array is copied with System.arraycopy, so the
        // new array holds the same descriptor objects.
        DbColDesc preprocess = groupModel.getPreprocess() == null ? null
                : (DbColDesc) groupModel.getPreprocess().clone();
        DbColDesc[] reprocessArray = null;
        DbColDesc[] oldReprocessArray = groupModel.getReprocess();
        if (oldReprocessArray != null) {
            reprocessArray = new DbColDesc[oldReprocessArray.length];
            System.arraycopy(oldReprocessArray, 0, reprocessArray, 0,
                    oldReprocessArray.length);
        }
        // The previous model is reused, and in parallel mode it must be a ParaGroupModel for the
        // cast below.
        GroupModel prev = groupModel.prevGroupModel();
        
        int topN = groupModel.getTopN();
        int grpOrder = groupModel.getOrderBeforeGrouping();
        // The resort order array is cloned so changes to one model's orders do not reach the
        // other.
        int []srtOrderArray = groupModel.getReOrder() == null ? null : groupModel.getReOrder().clone();
        String strOther = groupModel.getOtherName();

        GroupModel model;
        int groupIndex = groupModel.getGroupIndex();
        if (!bParallel)
            model = new GroupModel(preprocess, reprocessArray, prev, groupIndex,
                    topN, grpOrder, srtOrderArray, strOther);
        else
            model = new ParaGroupModel(preprocess, reprocessArray, (ParaGroupModel)prev, groupIndex,
                    topN, grpOrder, srtOrderArray, strOther);
        GroupBreaker breaker = null;
        // A specified-order model gets a new RangGroupBreaker registered through setSpecifiedOrder
        // with the old keep-others flag; any other model gets a NormalGroupBreaker.
        if(groupModel.isSpecifiedOrder()){
            breaker = new RangGroupBreaker( model);
            model.setSpecifiedOrder(breaker, groupModel.isKeepSpecOther());
        }else{
            breaker = new NormalGroupBreaker(model);
            model.setBreaker(breaker);
        }
      //add specFunc
        if(groupModel.getSpecFunc() != null)
        {
        	model.setSpecFunc((DbColDesc)groupModel.getSpecFunc().clone());
        }
        
        if(groupModel.getSpecGroupName() != null)
        {
        	model.setSpecGroupName((DbColDesc)groupModel.getSpecGroupName().clone());
        }
        if(groupModel.specFuncName != null)
       model.specFuncName = groupModel.specFuncName;
        model.setModelCreater(groupModel.getModelCreater());
        model.setKeyName(groupModel.getKeyName());
        
        // Each filter aggregation is cloned one by one, and the logic vector is cloned as a
        // vector.
        Vector gf = groupModel.getGroupfilter();
        if(gf != null && gf.size()> 0){
        	Vector groupFilter = new Vector();
        	for( int i=0; i<gf.size(); i++){
        		groupFilter.addElement((Aggregation)((Aggregation)gf.elementAt(i)).clone());
        	}
        	Vector groupLogic = null;
        	if(groupModel.getGFLogic() != null){
        		groupLogic = (Vector)groupModel.getGFLogic().clone();
        	}
        	model.setGroupFilter(groupFilter, groupLogic);
        }
        return model;
    }
    
    /**
     * Create GroupModel with the IDataContainer and JReportEngine
     */
    public final static GroupModel createGroupModel(IDataContainer rptDataContainer, JReportEngine engine,
            GroupModel prev, int groupIndex, boolean bLeaf, ContainerInfo containerInfo) throws UserException {
        // Same as the full overload with no explicit next break container.
        return createGroupModel(rptDataContainer, engine, prev, groupIndex, bLeaf, containerInfo, null);
    }
    
    /**
     * Adjusts or builds the model for a data container. Non-heat-map charts and JetRptMap use the
     * container's group structure; section objects, tables, JetRptGMap, heat-map charts and
     * GeoMaps take sorting and selection from their first group panel; other containers only reset
     * prev. When prev is given it is changed in place and returned, not copied.
     */
    public final static GroupModel createGroupModel(IDataContainer rptDataContainer, JReportEngine engine,
            GroupModel prev, int groupIndex, boolean bLeaf, ContainerInfo containerInfo, JetRptBreakContainer nextRptBreak) throws UserException {
    	containerInfo.getUsedColDescs();
        String dataSourceName = containerInfo.dataSourceName;
        boolean bParallel = containerInfo.bParallel;
        engine.getReportEngineEnv().getUniverse();
    	GroupModel model = null;
        DbColDesc preprocess = null;
        ArrayList<DbColDesc> reprocessArray = new ArrayList<DbColDesc>();
        
        // The default group structure becomes the current one on containerInfo; later calls such
        // as createSortGroup read it back through getCurrGroupInfo, so this must run first.
        GroupStructionInfo currGroupInfo = containerInfo.getGroupInfo(EngineConstantDef.GroupModelKey_Default);
        containerInfo.setCurrGroupInfo(currGroupInfo);
        
        
        int grpOrder = 0;
        
        // A leaf whose parent model came from a group panel has that parent rebuilt as a leaf
        // model from the panel, then relinked to its old parent, creator and key name so the chain
        // stays intact.
        if(prev !=null && bLeaf){
            Object creater = prev.getModelCreater();
            if(creater != null && creater instanceof JetRptGroupPanel){
                GroupModel oldPrev = prev.prevGroupModel();
                prev = JGroupInitializer.createGroupModel((JetRptGroupPanel)creater, engine, oldPrev, prev.getGroupIndex(), bLeaf, containerInfo);
                prev.setPrevGroupModel(oldPrev);
                prev.setModelCreater(creater);
                prev.setKeyName(((JetRptGroupPanel)creater).getInstName());
            }
        }
        
        IntVector srtOrderVec = new IntVector(0);
        int selectType = 0;
        int selectN = -1;
        int topN = -1;
        int bottomN = -1;
        String strOther = null;
        int skipSelect = 0;
        HashSet<String> denyList = containerInfo.getDenyList();
        
        boolean isHeatMapChart = false;
        
        // Heat-map charts take the group panel path below rather than the group structure path.
        if ( (rptDataContainer instanceof JetRptChartPlatform) 
        		&& (((JetRptChartPlatform)rptDataContainer).getDefinition().isHeatMapChart()) )
        	isHeatMapChart = true;
        
        if ( (rptDataContainer instanceof JetRptChartPlatform) && !isHeatMapChart
                || rptDataContainer instanceof JetRptMap) {

        	GroupStructionInfo groupSInfo = containerInfo.getCurrGroupInfo();
        	GroupStructionInfo nextGroupSInfo = groupSInfo.getChild();
        	
        	// Without a parent, the whole model is built from the current structure level and its
        	// child.
        	if(prev == null){
        		model = createGroupModel(groupSInfo, nextGroupSInfo, engine, prev, groupIndex, bLeaf, containerInfo);
        	}else{
        		// set reprocess with fields in upper containerInfo DataContainer
        		// set topN skip N with settings in nextGroup.
                if(nextGroupSInfo != null){
                	// Sort keys come from the child level; a key is dropped when its qualified
                	// name at the same index is denied or the field is blank, and a field naming a
                	// parameter is replaced by the parameter's value.
                	Vector sortOrders = nextGroupSInfo.sortOrder.get();
                	Vector<String> sortFldQNameVec =nextGroupSInfo.getSortFldQNames();
                	Vector<String> sortFldsVec = nextGroupSInfo.getSortFlds();
                	if ( sortFldsVec != null )
                	{
                		for(int i = 0; i < sortFldsVec.size(); i ++) 
                		{
                			boolean isSortFldDeny = false;
                			if(sortFldQNameVec!=null && sortFldQNameVec.elementAt(i)!=null && denyList!=null && denyList.contains(sortFldQNameVec.elementAt(i))){
                				isSortFldDeny = true;
                			}
                			String sortFld = sortFldsVec.elementAt(i);
                            if (sortFld != null && sortFld.trim().length() > 0) {
                            	// sortFld may name a parameter; use the parameter's value then
                            	sortFld=sortFld.toUpperCase();
                            	ParamDesc param = engine.getParameter(sortFld);
                                if (param != null) {
                                    sortFld = resolveParamFieldName(param);
                                }
                            }
                            
                			if ( !isSortFldDeny && sortFld != null && sortFld.trim().length() > 0 ){
                				reprocessArray.add(getColDescForField(sortFld, containerInfo, engine));
                			srtOrderVec.addElement(GroupModel.getOrderForString((String)sortOrders.elementAt(i)));
                			}
                		}
                	}
            		// Selection comes from the child level when there is one, otherwise from the
            		// current level if it has group info; with neither, the defaults leave topN
            		// and bottomN at -1.
            		selectType = ((Integer)nextGroupSInfo.selectType.get()).intValue();
                	selectN = resolveGroupInfoSelectN(nextGroupSInfo, engine);
                	skipSelect = getGroupInfoSkip(nextGroupSInfo);
                	if ( ( selectType == 1 
                           || selectType == 2) 
                		   && nextGroupSInfo.keepOthers.get()) {
                		strOther = nextGroupSInfo.othersName.get();
                    }
                }else if(groupSInfo.hasGroupInfo()){
                	selectType = ((Integer)groupSInfo.selectType.get()).intValue();
                	selectN = resolveGroupInfoSelectN(groupSInfo, engine);
                	skipSelect = getGroupInfoSkip(groupSInfo);
                	if ( ( selectType == 1 
                            || selectType == 2) 
                        && groupSInfo.keepOthers.get()) {
                           strOther = groupSInfo.othersName.get();
                    }
                }
                
                if ( selectType == 1 )
                {
                    topN = selectN;
                    if ( selectN == 0 )
                    {
                        throw new UserException(225028); 
                    }
                }
                else if (selectType == 2)
                {
                	bottomN = selectN;
                	if ( selectN == 0 )
                    {
                        throw new UserException(225028); 
                    }
                }
                // The parent model is reused, and all the values below overwrite its previous
                // settings, including nulls when no sort key was collected.
                model = prev;
        	
                DbColDesc[] sortByArrs = reprocessArray.size() == 0 ? null :
                		reprocessArray.toArray(new DbColDesc[0]);
                int[] srtOrderArrs = null;
                if ( srtOrderVec != null && srtOrderVec.size() > 0)
                {
                	srtOrderArrs = new int[srtOrderVec.size()];
                    for ( int i = 0; i < srtOrderVec.size(); i ++ ) {
                        srtOrderArrs[i] = srtOrderVec.elementAt(i);
                    }
                }
                model.setReprocess(sortByArrs);
                model.setReOrder(srtOrderArrs);
                model.setTopN(topN);
                model.setBottomN(bottomN);
                model.setOtherName(strOther);
                
                model.setSkip(skipSelect);
        	}
        }
        else if ( (rptDataContainer instanceof JetRptSectionObject) 
        		|| (rptDataContainer instanceof JetRptNewTable) 
        		|| (rptDataContainer instanceof JetRptGMap )
                || (isHeatMapChart)
                || (rptDataContainer instanceof JetRptGeoMap ))
         {
            //parent is JetContainer(section object, table)
            //set reprocess with fields in upper containerInfo DataContainer
            JetRptBreakContainer nextBreak=null;
            // For a section object the next group panel is found by walking from its page, with
            // the same sibling lookup as for group panels.
            if(rptDataContainer instanceof JetRptSectionObject){
            	nextBreak = ((JetRptSectionObject)rptDataContainer).getPage();
                
                do{
                    nextBreak = nextBreak.nextBreakContainer();
                }while(nextBreak != null && !(nextBreak instanceof JetRptGroupPanel)); 
                GroupModel prevChild;
                if(prev != null && (prevChild = prev.nextGroupModel()) != null ){
                    Vector siblings = null;
                    if(prevChild instanceof ParaGroupModel){
                    	siblings = ((ParaGroupModel)prevChild).getSiblings();
                    }
                    int iBrother = siblings == null ? 1 : 1 + siblings.size();
                    JetRptBreakContainer curBrother = (JetRptBreakContainer)prevChild.getModelCreater();
                    Object nSibling = curBrother.getNSiblingContainer(iBrother +1);
                    if(nSibling instanceof JetRptBreakContainer){
                        nextBreak= (JetRptBreakContainer)nSibling;
                    }
                }else if(nextRptBreak != null){
                    // The explicit next break is used only when there is no parent or the parent
                    // has no child yet.
                    nextBreak = nextRptBreak;
                }
            }else if(rptDataContainer instanceof JetRptNewTable 
                  || rptDataContainer instanceof JetRptGMap
                  || isHeatMapChart
                  || rptDataContainer instanceof JetRptGeoMap){
                // Tables use their groups, JetRptGMap its group markers, heat-map charts their
                // group rectangle and GeoMaps their geo group; the first one becomes the next
                // break.
                Vector groups = null;
                if(rptDataContainer instanceof JetRptNewTable)
                  groups = ((JetRptNewTable)rptDataContainer).getGroups();
                else if(rptDataContainer instanceof JetRptGMap){
                    groups = ((JetRptGMap)rptDataContainer).getGroupMarkers();
                }else if ( isHeatMapChart)
                {
                	JetRptChartGroupRect group 
                		= ((JetRptChartPlatform )rptDataContainer).getPaper().getGroupRectangle();
                	if ( group != null )
                	{
	                	groups = new Vector<JetRptBreakContainer>();
	                	groups.addElement(group);
                	}
                }else if ( rptDataContainer instanceof JetRptGeoMap){
                	JetRptGeoGroup group= ((JetRptGeoMap)rptDataContainer).getGeoGroup();
                	if ( group != null )
                	{
	                	groups = new Vector<JetRptBreakContainer>();
	                	groups.addElement(group);
                	}
                }
                if(groups != null && !groups.isEmpty())
                    nextBreak = (JetRptBreakContainer)groups.firstElement();
                // These containers are leaves only when they have no group at all.
                if(nextBreak != null)
                  bLeaf = false;
                else bLeaf = true;
            }
            
            {   
            	JetRptGroupPanel nextGroup = (JetRptGroupPanel) nextBreak;
                if(nextGroup != null )
                {
                	
                    Vector<JetRptSort> browserSortByOthers = null;
                    if ( containerInfo.getSortOptionType() == 0 )
                    {
                        browserSortByOthers = engine.getSortInfoByOthersMinor(containerInfo.getContainer().getInstName(), nextGroup.getInstName());	
                    } else if ( containerInfo.getSortOptionType() == 1
                    		     && !containerInfo.getCanDoMajorSort() )	{	
                        browserSortByOthers = engine.getSortInfoByOthersMajor(containerInfo.getContainer().getInstName(), nextGroup.getInstName());
                    }
                            
                    boolean doSortByOther_browser = false;
                    if ( browserSortByOthers != null && browserSortByOthers.size() > 0)
                         doSortByOther_browser = true;
                    
                    // Same sort key collection as for group panels: browser sorts when present,
                    // otherwise the panel's SortBy list, with denied fields skipped.
                    if (nextGroup.iNGroupType == 1 || doSortByOther_browser) {
            
                        Vector sortFlds = new Vector();
                        Vector sortOrders = new Vector();
                        Vector<Boolean> sortDenys = new Vector<Boolean>();
                        if ( doSortByOther_browser )
                        {
                        	for ( int i = 0; i < browserSortByOthers.size(); i ++ )
                        	{
                        		JetRptSort iSort = browserSortByOthers.elementAt(i);
                        		String runtimeColName = iSort.getRuntimeColumnName();
            	                sortFlds.addElement(runtimeColName);
            	                
            	                if ( iSort.isBLColumnName() )
            	                {
            	                	if ( denyList != null && denyList.contains(iSort.getColumn()) )
            	                		sortDenys.addElement(new Boolean(true));
            	                	else sortDenys.addElement(new Boolean(false));
            	                } else sortDenys.addElement(new Boolean(false));
            	                
                                
                        		String strType = iSort.isAsc() ? "ASCENDING" : "DESCENDING";
                        		
                        		sortOrders.addElement(strType);
                        	}
                        	
                        	if ( JRLog.isTrace(5))
                        	{
            	                	JRLog.trace(5,
            	                			" ^^^^^ for product engine, JGroupInitializer.createGroupModel(JetRptGroupPanel...): apply doSortByOther_browser on gm, " +
            	                			"groupIndex = " + groupIndex + ", nextGrouppanel is " + nextGroup +
            	                			", browserSortByOthers = " + browserSortByOthers + 
            	                			"; sortOption is " + containerInfo.getSortOptionType() + " ********* sortFlds = " + sortFlds +
            	                			", sortOrders = " + sortOrders);
                        	}
                        	
                        } else 	
            	        {
            	        	Vector sortFlds_ori = null;
                    		Hashtable<String, String> runtimeSortBys = containerInfo.getRunTimeSortByFields(nextGroup.getInstName());
                    		JetProperty p = ReportTools.getBLPropertyUseColumnName(nextGroup, "SortBy");
                    		boolean isBL = false;
                    		if(p != null){
                    			isBL = true;
                    			sortFlds_ori = ((JetVector)p).get();
                    		}else{
                    			sortFlds_ori = nextGroup.sortBy.get();
                    		}

                            for(int i = 0; i < sortFlds_ori.size(); i ++) {
                            	String sortFld = (String)sortFlds_ori.elementAt(i);
                            	String runtimeColName;
                            	if ( runtimeSortBys != null && runtimeSortBys.containsKey(sortFld.toUpperCase()) )
                            	{
                            		runtimeColName = runtimeSortBys.get(sortFld.toUpperCase());
                            	} else {
                                    runtimeColName = sortFld;
                                }
                                
                                sortFlds.addElement(runtimeColName);
                                
                                if(isBL){
                                	if ( denyList != null && denyList.contains(sortFld) )
        	                    		sortDenys.addElement(new Boolean(true));
        	                    	else sortDenys.addElement(new Boolean(false));
                                }else{
                                	sortDenys.addElement(new Boolean(false));
                                }
                            }
                            sortOrders = nextGroup.sortOrder.get();
                        }
                        
                        int index = -1;
                        for ( int i = 0; i < sortFlds.size(); i ++ )
                        {
            	            String sortFld = ((String)sortFlds.elementAt(i)).toUpperCase();
            	            ParamDesc param = engine.getParameter(sortFld);
            	            if (param != null) {
            	                sortFld = param.getValue().toString().toUpperCase();
            	            }
            	            if ( !sortDenys.elementAt(i).booleanValue()){
            	            	reprocessArray.add(getColDescForField(sortFld, containerInfo, engine));
                			    srtOrderVec.addElement(GroupModel.getOrderForString((String)sortOrders.elementAt(i)));
            	            }
            	    	}
                    }
            	        
                    selectType = ((Integer)nextGroup.selectType.get()).intValue();
                    selectN = resolveGroupPanelSelectN(nextGroup, engine);
                    skipSelect = getGroupPanelSkip(nextGroup);
        		    if ( ( selectType == 1 
        		              || selectType == 2) 
        	                    && nextGroup.bNKeepOthers ) {
        		        strOther = nextGroup.sNOthersName;
                    }
                }
                
                // A leaf container's own select settings replace those of the next group;
                // selectType keeps the earlier value for containers without one.
                if(bLeaf){ //add the select into leaf GroupModel for Section Object or Table option selected.
                	selectN = resolveContainerSelectN(rptDataContainer, engine); 
                	if ( rptDataContainer instanceof JetRptSectionObject)
                		selectType = ((Integer)((JetRptSectionObject) 
                            rptDataContainer).selectType.get()).intValue();
                    else if(rptDataContainer instanceof JetRptNewTable)
                    	selectType = ((Integer)((JetRptNewTable) 
                                rptDataContainer).selectType.get()).intValue();
                }
                if ( selectType == 1 )
                {
                    topN = selectN;
                    if ( selectN == 0 )
                    {
                        throw new UserException(225028); 
                    }
                }
                else if (selectType == 2)
                {
                	bottomN = selectN;
                	if ( selectN == 0 )
                    {
                        throw new UserException(225028); 
                    }
                }
                
                
                DbColDesc[] sortByArrs = reprocessArray.size() == 0 ? null :
                		reprocessArray.toArray(new DbColDesc[0]);
                int[] srtOrderArrs = null;
                if ( srtOrderVec != null && srtOrderVec.size() > 0)
                {
                	srtOrderArrs = new int[srtOrderVec.size()];
                    for ( int i = 0; i < srtOrderVec.size(); i ++ ) {
                        srtOrderArrs[i] = srtOrderVec.elementAt(i);
                    }
                }
                
                // With a parent, its resort keys and selection are overwritten in place. Without
                // one, a new model with no group column and order 0 is built, so rows are only
                // sorted and selected.
                if(prev != null){
                    model = prev;
                    model.setReprocess(sortByArrs);
                    model.setReOrder(srtOrderArrs);
                    model.setTopN(topN);
                    model.setBottomN(bottomN);
                    model.setOtherName(strOther);
                    
                    model.setSkip(skipSelect);
                    
                }else{
                    if(bLeaf){
                        if(!bParallel)
                            model = new LeafGroupModel(preprocess, sortByArrs, prev, groupIndex,
                            		topN, grpOrder, srtOrderArrs, strOther, bottomN);
                        else 
                            model = new ParaLeafGroupModel(preprocess, sortByArrs, (ParaGroupModel)prev, groupIndex,
                                topN, grpOrder, srtOrderArrs, strOther, bottomN);
                    }else{
                        if(!bParallel)
                            model = new GroupModel(preprocess, sortByArrs, prev, groupIndex,
                            		topN, grpOrder, srtOrderArrs, strOther, bottomN);
                        else
                            model = new ParaGroupModel(preprocess, sortByArrs, (ParaGroupModel)prev, groupIndex,
                            		topN, grpOrder, srtOrderArrs, strOther, bottomN);
                    }
                    model.setSkip(skipSelect);
                    NormalGroupBreaker breaker = new NormalGroupBreaker(model);
                    model.setBreaker(breaker);
                }
                
            }
        }else {
            // Containers of other types collect nothing, so a reused parent gets null resort
            // arrays, topN and bottomN -1, no others name and skip 0.
            DbColDesc[] sortByArrs = reprocessArray.size() == 0 ? null :
            		reprocessArray.toArray(new DbColDesc[0]);
            int[] srtOrderArrs = null;
            if ( srtOrderVec != null && srtOrderVec.size() > 0)
            {
            	srtOrderArrs = new int[srtOrderVec.size()];
                for ( int i = 0; i < srtOrderVec.size(); i ++ ) {
                    srtOrderArrs[i] = srtOrderVec.elementAt(i);
                }
            }
            if(prev!=null){
                model = prev;
                model.setReprocess(sortByArrs);
                model.setReOrder(srtOrderArrs);
                model.setTopN(topN);
                model.setBottomN(bottomN);
                model.setOtherName(strOther);
                model.setSkip(skipSelect);
            }else{
                // This branch builds non-parallel models whatever bParallel is.
                if(bLeaf)
                model = new LeafGroupModel(preprocess, sortByArrs, prev, groupIndex,
                        topN, grpOrder, srtOrderArrs, strOther);
                else model = new GroupModel(preprocess, sortByArrs, prev, groupIndex,
                        topN, grpOrder, srtOrderArrs, strOther);
                NormalGroupBreaker breaker = new NormalGroupBreaker(model);
                model.setBreaker(breaker);
            }
        }
        return model;
    }    
    
    /**
     * Create GroupModel from the group structure info; TopN and BottomN
     * are applied to the grouping field.
     */
    public final static GroupModel createGroupModel(GroupStructionInfo groupSInfo, GroupStructionInfo nextGroupSInfo, 
    		JReportEngine engine, GroupModel prev, int groupIndex, boolean bLeaf, ContainerInfo containerInfo) throws UserException {
    	// Builds one level's model from group structure: the group field and special function come
    	// from groupSInfo, sort keys and selection from nextGroupSInfo, and a leaf's selection
    	// from the root structure level.
    	Hashtable usedColDescs = containerInfo.getUsedColDescs();
    	Vector specFormulaVec = containerInfo.getSpecFormulas();
    	Vector specFormulaGNameVec = containerInfo.getSpecFormulasGName();
        String dataSourceName = containerInfo.dataSourceName;
        
    	DbColDesc preprocess = null;
        DbColDesc specdesc = null;
        DbColDesc specdescGName = null;
        ArrayList<DbColDesc> reprocessArray = new ArrayList<DbColDesc>();
        String grpFld = null;
        String strSpecfuncName = null;
        boolean bParallel = containerInfo.bParallel;
        
        int grpOrder = 0;
        IntVector srtOrderVec = new IntVector(0);
        String strOther = null;
        
        // The field is upper-cased before the parameter lookup, and a parameter's value replaces
        // it, which also turns on the special-function type check.
        grpFld = groupSInfo.getGroupFld();
        boolean keepNullGroup_specFunc = false;
        String otherGroupName_specFunc = null;
        
        HashSet<String> denyList = containerInfo.getDenyList();
        boolean isDenyGrpFld = false;
        // Denial is checked on the qualified name, not on the runtime field name.
        String groupFldQName = groupSInfo.getGroupFldQName(); 
        if ( groupFldQName != null && denyList != null && denyList.contains(groupFldQName) ) 
        	isDenyGrpFld = true;
        
        boolean isGroupByParam = false;
        if (grpFld != null && grpFld.trim().length() > 0) {
        	grpFld = grpFld.toUpperCase();
        	ParamDesc param = engine.getParameter(grpFld);
            if (param != null) {
                grpFld = resolveParamFieldName(param);
                isGroupByParam = true;
            }
        }
        
        // Same caching and special-function registration as in the group panel variant; a blank
        // field leaves preprocess null.
        if (grpFld != null && grpFld.trim().length() > 0)
        {
            preprocess = (DbColDesc) usedColDescs.get(grpFld);
            if (preprocess == null) {
                preprocess = engine.getSQLType(containerInfo, grpFld);
                usedColDescs.put(grpFld, preprocess);
            }
            SpecialFunction spFun = groupSInfo.getSpecialFunction();
            if (spFun != null) //add new specialFuncion
            {
            	SpecFormulaInfo formulaInfo = buildSpecFormulaInfo(spFun);
                if (formulaInfo != null) 
                {
                	if (isGroupByParam) 
                    {
                        boolean bSupportSpecFunc = Functions.isSupportSpecFunc(preprocess.getSqlType(), formulaInfo.getType());
                        if (!bSupportSpecFunc) {
                            throw new UserException(225037,	new String[]{grpFld, Db.toTypeString(preprocess.getSqlType())}, null );
                        }
                    }
                	Object[] specialFormulaArray = buildSpecialFuncFormula(preprocess, formulaInfo);
                	
                    SpecFormula groupKey = (SpecFormula)specialFormulaArray[0];
                    specdesc = groupKey.getColDesc();
                    specFormulaVec.addElement(groupKey);
                    
                    keepNullGroup_specFunc = formulaInfo.isKeepNullGroup();
                    otherGroupName_specFunc = formulaInfo.getOtherGroupName();
                    
                    SpecFormulaGroupName groupName = (SpecFormulaGroupName)specialFormulaArray[1];
                    specdescGName = groupName.getColDesc();
                    specFormulaGNameVec.addElement(groupName);
                    strSpecfuncName = SumrySpecKeyTool.getSpecKey(formulaInfo);
                }
            
            }
        }
            
        // Type 2, or type 1 whose order string maps to -1, is treated as a specified group; its
        // order becomes 0 and its breaker is built as type 2 below.
        boolean isSpecGroup = false;
        if ( groupSInfo.hasGroupInfo() && 
        		(groupSInfo.groupType.get() == 2
                 || (groupSInfo.groupType.get() == 1 
                     && GroupModel.getOrderForString(groupSInfo.groupOrder.get()) == -1) ))
            	isSpecGroup = true;
        if(!groupSInfo.hasGroupInfo()){
            grpOrder = 0;
        }else{
        	grpOrder = (isSpecGroup ? 0 : GroupModel.getOrderForString(groupSInfo.groupOrder.get()) );
        }

        int selectType = 0;
        int selectN = -1;
        int topN = -1;
        int bottomN = -1;
        int skipSelect = 0;
        // Stays true unless the child level reports otherwise; it is passed to the model only when
        // false.
        boolean overallSeries = true;
        // Series and range-group levels are recognised only by the suffix of their key name.
        boolean isChartSeries = groupSInfo.getKeyName() != null && groupSInfo.getKeyName().endsWith(GroupStructionInfo.KEYNAME_SERIES);
        boolean isRangeGroup = groupSInfo.getKeyName() != null && groupSInfo.getKeyName().endsWith(GroupStructionInfo.KEYNAME_RANGEGROUP);
        if(nextGroupSInfo != null){
        	Vector sortOrders = nextGroupSInfo.sortOrder.get();
        	Vector<String> sortFldQNameVec =nextGroupSInfo.getSortFldQNames();
        	Vector<String> sortFldsVec = nextGroupSInfo.getSortFlds();
        	if ( sortFldsVec != null )
        	{
        		for(int i = 0; i < sortFldsVec.size(); i ++) 
        		{
        			// A field is denied when the qualified name at the same index is in the deny
        			// list; blank fields are skipped so keys and orders stay aligned.
        			boolean isSortFldDeny = false;
        			if(sortFldQNameVec!=null && sortFldQNameVec.elementAt(i)!=null && denyList!=null && denyList.contains(sortFldQNameVec.elementAt(i)))
        				isSortFldDeny = true;
        			
        			String sortFld = sortFldsVec.elementAt(i);
                    if (sortFld != null && sortFld.trim().length() > 0) {
                    	// sortFld may name a parameter; use the parameter's value then
                    	sortFld=sortFld.toUpperCase();
                    	ParamDesc param = engine.getParameter(sortFld);
                        if (param != null) {
                            sortFld = resolveParamFieldName(param);
                        }
                    }
                    
        			if ( !isSortFldDeny && sortFld != null && sortFld.trim().length() > 0 ){
        				reprocessArray.add(getColDescForField(sortFld, containerInfo, engine));
        			    srtOrderVec.addElement(GroupModel.getOrderForString((String)sortOrders.elementAt(i)));
        			}
        			
        			
        		}
        	}
    		// Selection is read from the child level whenever one exists.
    		selectType = ((Integer)nextGroupSInfo.selectType.get()).intValue();
            selectN = resolveGroupInfoSelectN(nextGroupSInfo, engine);
            skipSelect = getGroupInfoSkip(nextGroupSInfo);
        	if ( ( selectType == 1 
                || selectType == 2)
                && nextGroupSInfo.keepOthers.get() ) {
        		strOther = nextGroupSInfo.othersName.get();
            }
        	overallSeries = nextGroupSInfo.isOverallSeries();
        }
        
        if ( selectType == 1 )
        {
            topN = selectN;
            if ( selectN == 0 )
            {
                throw new UserException(225028); 
            }
        }
        else if (selectType == 2)
        {
        	bottomN = selectN;
        	if ( selectN == 0 )
            {
                throw new UserException(225028); 
            }
        }
        
        DbColDesc[] sortByArrs = reprocessArray.size() == 0 ? null :
        		reprocessArray.toArray(new DbColDesc[0]);
        int[] srtOrderArrs = null;
        if ( srtOrderVec != null && srtOrderVec.size() > 0)
        {
        	srtOrderArrs = new int[srtOrderVec.size()];
            for ( int i = 0; i < srtOrderVec.size(); i ++ ) {
                srtOrderArrs[i] = srtOrderVec.elementAt(i);
            }
        }
          
        GroupModel model;
        // For a leaf, the walk climbs to the root level; if the root has group info its selection
        // and skip replace the child level's.
        if(bLeaf){
        	GroupStructionInfo parent = groupSInfo;
        	for(;parent.getParent() != null; parent = parent.getParent());
        	if(parent.hasGroupInfo()){
        		selectType = ((Integer)parent.selectType.get()).intValue();
                selectN = resolveGroupInfoSelectN(parent, engine);
                skipSelect = getGroupInfoSkip(parent);
        	}
        	
        	if ( selectType == 1 ){
                topN = selectN;
                if ( selectN == 0 ){
                    throw new UserException(225028); 
                }
            } else if (selectType == 2){
            	bottomN = selectN;
            	if ( selectN == 0 ){
                    throw new UserException(225028); 
                }
            }
            if(!bParallel){
                model = new LeafGroupModel(preprocess, sortByArrs, prev, groupIndex,
                   topN, grpOrder, srtOrderArrs, strOther,bottomN);
                model.setSkip(skipSelect);
            }else{
                model = new ParaLeafGroupModel(preprocess, sortByArrs, (ParaGroupModel)prev, groupIndex,
                   topN, grpOrder, srtOrderArrs, strOther,bottomN);
                model.setSkip(skipSelect);
            }
        }else{
            if(!bParallel){
                model = new GroupModel(preprocess, sortByArrs, prev, groupIndex,
                   topN, grpOrder, srtOrderArrs, strOther, bottomN);
                model.setSkip(skipSelect);
            }else{
                model = new ParaGroupModel(preprocess, sortByArrs, (ParaGroupModel)prev, groupIndex,
                   topN, grpOrder, srtOrderArrs, strOther, bottomN);
                model.setSkip(skipSelect);
            }
        }
         
        model.setGroupByDeny(isDenyGrpFld);
        // A GroupLevelInfo whose type is not 2 is switched to 2 for a specified group, so
        // applyGroupBreaker builds a RangGroupBreaker for it.
        GroupLevelInfo gLevelInfo = new GroupLevelInfo(groupSInfo);
        if(isSpecGroup && gLevelInfo.groupType != 2){
        	// treat it as a specified group
        	gLevelInfo.groupType = 2;
        }
        applyGroupBreaker(gLevelInfo, model);
        
        model.setSpecFunc(specdesc);
        model.setSpecGroupName(specdescGName);
        // As in the group panel variant, special-function null handling is set only for groups not
        // flagged as specified groups.
        if(!isSpecGroup) // set it a little different for normal and specified group
        model.setSpecInfo(keepNullGroup_specFunc, otherGroupName_specFunc);
        
        if(strSpecfuncName != null)
       model.specFuncName = strSpecfuncName;
        
        // Filters are built against grpFld after any parameter substitution.
        Vector jetgroupfilters = groupSInfo.getGroupFilters();
        if(jetgroupfilters != null && jetgroupfilters.size() > 0){
        	applyGroupFilters(jetgroupfilters, grpFld, model, containerInfo, engine);
        }
        if(!overallSeries){
        	model.setOverallSeries(false);
        }
        
        if(isChartSeries){
        	model.setSeries(true);
        }
        
        if (isRangeGroup){
        	model.setRangeGroup(isRangeGroup);
        }
        
        return model;
    }
    
    /**
     * Create a sort group model according to the sort chain of section object of table,
     * eg, fieldList = {f1, f2, f3, ...}, with sort order {asc, desc, desc ...}
     * ====> 
     * f1(asc) --next -->
     * f2(desc) -- next-->
     * f3(desc) ...
     * 
     * the model created above is, sigthly different from the normal logic, 
     * the logic of this model also set each other grouping model's leaf variant to false, 
     * only the last's to true;
     */
    public static GroupModel createSortGroup(IDataContainer rptDataContainer, JReportEngine engine, JetUUniverse curUniverse,
    		ContainerInfo containerInfo) {
    	// Reads sort fields and orders from a section object, table, or non-heat-map chart or map,
    	// and returns null for any other container or when no sort field list results.
    	String[] sortBy_ori = null, stOrder = null;
    	// Runtime column overrides are keyed by upper-cased design names.
    	Hashtable<String, String> runtimeSortBys = containerInfo.getRunTimeSortByFields(rptDataContainer.getInstName());
    	
    	// The data resource type sets the starting business-logic flag, but each branch below
    	// resets it from what it actually reads.
    	boolean isBL = false;
        if(containerInfo.getDataResourceType()==2){
            isBL = true;
        }
        
    	// The business-logic SortBy property takes precedence, and only then are names checked
    	// against the deny list.
    	if (rptDataContainer instanceof JetRptSectionObject) {
    		JetRptSectionObject secObj = (JetRptSectionObject)rptDataContainer;
    		JetProperty p = ReportTools.getBLPropertyUseColumnName(secObj, "SortBy");
    		if(p != null){
    			sortBy_ori = ((JetVector)p).toStringArray();
    			isBL = true;
    		}else{
    			sortBy_ori = secObj.sortBy.toStringArray();
    			isBL = false;
    		}
    		stOrder = secObj.sortOrder.toStringArray();
    	} else if (rptDataContainer instanceof JetRptNewTable) {
    		JetRptNewTable tabObj = (JetRptNewTable)rptDataContainer;
    		JetProperty p = ReportTools.getBLPropertyUseColumnName(tabObj, "SortBy");
    		if(p != null){
    			sortBy_ori = ((JetVector)p).toStringArray();
    			isBL = true;
    		}else{
    			sortBy_ori = tabObj.sortBy.toStringArray();
    			isBL = false;
    		}
    		stOrder = tabObj.sortOrder.toStringArray();
    	} else if ( (rptDataContainer instanceof JetRptChartPlatform) 
    			&& !((JetRptChartPlatform)rptDataContainer).getDefinition().isHeatMapChart()
                || rptDataContainer instanceof JetRptMap ) {
    		// Charts and maps read the current group structure set by createGroupModel; without
    		// group info, or with a type other than 0 or 1, the method returns null.
    		GroupStructionInfo groupInfo = containerInfo.getCurrGroupInfo();
    		if(groupInfo.hasGroupInfo()){
    	    	runtimeSortBys = new Hashtable<String,String>();
    	    	// Type 1 uses the level's SortBy list and maps each name to the runtime field at
    	    	// the same index.
    	    	if(groupInfo.groupType.get() == 1 ){
    	    		sortBy_ori = groupInfo.sortBy.toStringArray();
    	    		stOrder = groupInfo.sortOrder.toStringArray();
    	    		Vector<String> runColNames = groupInfo.getSortFlds();
    	    		for(int i=0; i<sortBy_ori.length; i++){
    	    			if(sortBy_ori[i] != null && i < runColNames.size()){
    	    				runtimeSortBys.put(sortBy_ori[i].toUpperCase(), runColNames.elementAt(i));
    	    			}
    	    		}
    	    	}else if(groupInfo.groupType.get() == 0){
    	    		// Type 0 sorts by the single first sort field, using its qualified name when
    	    		// in business-logic mode and one exists, with the group order as its order.
    	    		sortBy_ori = new String[1];
    	    		Vector<String> stVec = groupInfo.getSortFlds();
    	    		Vector<String> sQNames = groupInfo.getSortFldQNames();
    	    		if(stVec != null && stVec.size() > 0){
    		    		String sortFld = stVec.elementAt(0);
    		    		if(isBL){
    		    			if(sQNames != null && sQNames.size() > 0){
    		    				String sortFldQName = sQNames.elementAt(0);
    		    				if(sortFldQName != null){
    		    					runtimeSortBys.put(sortFldQName.toUpperCase(), sortFld);
    		    					sortBy_ori[0] = sortFldQName;
    		    					isBL = true;
    		    				}else{
    		    					sortBy_ori[0] = sortFld;
    		    					isBL = false;
    		    				}
    		    			}else{
    		    				sortBy_ori[0] = sortFld;
    		    				isBL = false;
    		    			}
    		    		}else{
    				    	sortBy_ori[0] = sortFld;
    				    	isBL = false;
    		    		}
    	    		}else{
    	    			// A level without sort fields yields a single empty sort name.
    	    			sortBy_ori[0] = "";
    	    			isBL = false;
    	    		}
		    		stOrder = new String[1];
			    	stOrder[0] = groupInfo.groupOrder.get();
    	    	}
    	    }
    	} else {
    		return null;
    	}
    	if(sortBy_ori == null){
    		return null;
    	}
    	
        HashSet<String> denyList = containerInfo.getDenyList();
    	int size = sortBy_ori.length;
    	String[] stBy = new String[size];
    	Boolean[] sortDenys = new Boolean[size];
    	String sortFld = null, runtimeColName = null;
    	for(int i = 0; i < size; i ++) {
    		sortFld = sortBy_ori[i]; // not upper-cased: cube fields may be case sensitive
    		// The lookup is case-insensitive through the upper-cased key, while the stored name
    		// keeps its original case.
    		if ( runtimeSortBys != null && runtimeSortBys.containsKey(sortFld.toUpperCase()) ) {
    				runtimeColName = runtimeSortBys.get(sortFld.toUpperCase());
    		} else {
		    		runtimeColName = sortFld;
		    }
    		
    		stBy[i] = runtimeColName;
    		
    		if(isBL){
    			if ( denyList != null && denyList.contains(sortFld) )
                	sortDenys[i] = new Boolean(true);
                else sortDenys[i] = new Boolean(false);
    		}else{
    			sortDenys[i] = new Boolean(false);
    		}
    	}
    	    	
    	// stOrder must have at least as many entries as stBy because createSortChain reads both by
    	// the same index.
    	return createSortChain(stBy, stOrder, engine, curUniverse, containerInfo, sortDenys);
    }
    
    /**
      * Create sort chain for the multiple groups on detail level( sort by only),
      * this logic is almost same to createSortGroup, but the only thing we cared about is
      * sort fields and sort orders.
      *
      * the model created above is, sigthly different from the normal logic, 
      * the logic of this model also set each other grouping model's leaf variant to false, 
      * only the last's to true;
      */
     public static Hashtable createSortGroups(JetRptSectionObject secObj, JReportEngine engine, JetUUniverse curUniverse, ContainerInfo containerInfo) {
     	
     	// Splits a section object's sort fields by data branch and builds one sort chain per
     	// groupable key, returning a table from key to chain head.
     	boolean isBL = false;
        if(containerInfo.getDataResourceType()==2){
            isBL = true;
        }
        
     	// Groupable keys name branch paths, and a blank key counts as matching every branch.
     	Hashtable groupables = containerInfo.getGroupables();
     	
     	String[] stBy_ori = null;
     	
 		JetProperty p = ReportTools.getBLPropertyUseColumnName(secObj, "SortBy");
 		if(p != null){
 			stBy_ori = ((JetVector)p).toStringArray();
 			isBL = true;
 		}else{
 			stBy_ori = secObj.sortBy.toStringArray();
 			isBL = false;
 		}
        String[] stOrder = secObj.sortOrder.toStringArray();
        
        secObj.branch.toStringArray();
        // Maps upper-cased field names to the branch they belong to.
        Hashtable fldToBranch = containerInfo.getFldToBranch();
        
        Hashtable hBy = new Hashtable(), hOrder = new Hashtable();
        // Each sort field and its order go to every key equal to the field's branch, starting with
        // the branch followed by a dot, or blank. Example: for branch B and keys "", "B", "B.C"
        // and "D", the field joins the first three lists.
        for (int i = 0; i < stBy_ori.length; i ++ ) 
        {
        	String branchName = (String)fldToBranch.get(stBy_ori[i].toUpperCase());
        	Enumeration e = groupables.keys();
        	while ( e.hasMoreElements() ) 
        	{
        		String key = (String)e.nextElement();
        		if ( key.startsWith(branchName + ".") 
        			 || key.equals(branchName) 
        			 || key.trim().length() == 0 ) 
        		{
        			// A key's first matching field creates its two lists, and later fields append,
        			// so each key keeps fields in SortBy order.
        			Vector tempBy = (Vector)hBy.get(key);
        			if ( tempBy == null ) {
        				tempBy = new Vector();
        				tempBy.addElement(stBy_ori[i]);
        				Vector tempOrder = new Vector();
        				tempOrder.addElement(stOrder[i]);
        				hBy.put(key, tempBy);
        				hOrder.put(key, tempOrder);
        			} else {
        				tempBy.addElement(stBy_ori[i]);
        				Vector tempOrder = (Vector)hOrder.get(key);
        				tempOrder.addElement(stOrder[i]);
        			}
        		}
        	}
        }
        
        GroupModel model;
    	// Runtime overrides and deny checks work the same way as in createSortGroup.
    	Hashtable<String, String> runtimeSortBys = containerInfo.getRunTimeSortByFields(secObj.getInstName());
    	HashSet<String> denyList = containerInfo.getDenyList();
    	Hashtable ret = new Hashtable();
        Enumeration e = hBy.keys();
        while ( e.hasMoreElements() ) 
        {
        	String name = (String)e.nextElement();
        	stBy_ori = vectorToStringArray((Vector)hBy.get(name));
        	stOrder = vectorToStringArray((Vector)hOrder.get(name));
        	
        	int size = stBy_ori.length;
        	Boolean[] sortDenys = new Boolean[size];
        	String[] stBy = new String[size];
        	String sortFld = null, runtimeColName = null;
        	for(int i = 0; i < size; i ++) 
        	{
        		sortFld = stBy_ori[i]; // not upper-cased: cube fields may be case sensitive
        		if ( runtimeSortBys != null && runtimeSortBys.containsKey(sortFld.toUpperCase()) )
        		{
        				runtimeColName = runtimeSortBys.get(sortFld.toUpperCase());
        		} else {
		    		runtimeColName = sortFld;
		        }
        		
        		stBy[i] = runtimeColName;
        		
        		if(isBL){
        			if ( denyList != null && denyList.contains(sortFld) )
                    	sortDenys[i] = new Boolean(true);
                    else sortDenys[i] = new Boolean(false);
        		}else{
        			sortDenys[i] = new Boolean(false);
        		}
        	}
        	
        	
        	// Keys that received no field never get a chain or an entry in the result.
        	model = createSortChain(stBy, stOrder, engine, curUniverse, containerInfo, sortDenys);
        	ret.put(name, model);
        }
       
     	
     	return ret;
     }
    
    
     /**
      * Every element is cast to String, so the vector must hold only strings.
      */
     private static String[] vectorToStringArray( Vector source )
     {
     	int iSize = source.size();
     	String[] ret = new String[iSize];
     	for ( int i = 0; i < iSize; i ++ )
     		ret[i] = (String)source.elementAt(i);
     	return ret;
     }
     
     /**
      * Looks up the field in the container's descriptor cache, asking the engine only on a miss; a
      * null answer is returned without being cached, so the next call asks again.
      */
     private static DbColDesc getColDescForField(String runtimeColName, ContainerInfo containerInfo, JReportEngine engine)
     {
     	Hashtable usedColDescs = containerInfo.getUsedColDescs();
         
    	 DbColDesc reprocess = (DbColDesc)usedColDescs.get(runtimeColName);
    	 if (reprocess == null) {
    		reprocess = engine.getSQLType(containerInfo, runtimeColName);
            if ( reprocess != null )
    			usedColDescs.put(runtimeColName, reprocess);
    	}
    	return reprocess;
     }
    
    /**
     * Links one model per sort field, each built with the model before it as its previous model,
     * and returns the first one. Example: fields A, B, C give A, then B, then C, with only C a
     * leaf. Returns null when either array is null or stBy is empty.
     */
    private static GroupModel createSortChain(String[] stBy, String[] stOrder, 
    		JReportEngine engine, JetUUniverse curUniverse, 
    		ContainerInfo containerInfo, Boolean[] sortDenys)
    	{
    	
    	if ( stBy !=null && stOrder != null ) {
            DbColDesc preprocess = null;
            GroupModel model = null;
            GroupModel curModel = null;
            GroupModel prevModel = null;
            boolean bParallel = containerInfo.bParallel;
            containerInfo.getUsedColDescs();
            new QueryInfoImpl(null, containerInfo.getDataSourceName(), 
            							containerInfo.getQueryName(), containerInfo.getBLName(), 
            							containerInfo.getDataResourceType());
	        for ( int i = 0; i < stBy.length; i ++ ) {
	            // Each field's order comes from its order string unless a bound parameter
	            // overrides it below.
	            int iOrder = GroupModel.getOrderForString(stOrder[i]);
	            boolean isDeny = sortDenys[i].booleanValue();
	            String srtBy = stBy[i].toUpperCase();
	            ParamDesc param = engine.getParameter(srtBy);
	            if (param != null) {
	                srtBy = param.getValue().toString().toUpperCase();
	                // When the field parameter is bound to another parameter, that parameter's
	                // value decides the order: ASCENDING gives 0 and any other value 1.
	                String binding = param.getBinding();
		            if (binding != null) {
		                param = engine.getParameter(binding);
		                if (param != null)
		                  iOrder = (param.getValue().toString().toUpperCase().equals("ASCENDING") ? 0 : 1);
		            }
	            }
	            
	            preprocess = getColDescForField(srtBy, containerInfo, engine);
	            
	            // Only the last field gets a leaf model; every model uses group index 0, no top-N
	            // and no resort keys.
	            if ( i == stBy.length - 1)
	            {
	            	if(!bParallel)
	                     curModel =  new LeafGroupModel(preprocess, null, prevModel, 
	                                     0, -1, iOrder, null, null);
	                 else curModel = new ParaLeafGroupModel(preprocess, null, (ParaGroupModel)prevModel, 
	                         0, -1, iOrder, null, null);
	            } else{
	            	if(!bParallel)
	                     curModel =  new GroupModel(preprocess, null, prevModel, 
                                  0, -1, iOrder, null, null);
	            	else curModel = new ParaGroupModel(preprocess, null, (ParaGroupModel)prevModel, 
	                         0, -1, iOrder, null, null);
	            }
	            
	            // A denied sort field still gets a model but is flagged so its key can be
	            // withheld.
	            curModel.setGroupByDeny(isDeny);
	            NormalGroupBreaker breaker = new NormalGroupBreaker(curModel);
	            curModel.setBreaker(breaker);
	            // The first model is kept as the head, and prevModel moves forward so the next
	            // model is built on this one.
	            if ( i == 0 ) model = curModel;
	            prevModel = curModel;
	        }
	        return model;
    	}
        return null;
    }

    /**
     * Returns the upper-cased runtime group field in element 0 and the business-logic qualified
     * name, or null, in element 1. When the GroupBy property is in use, the name is resolved
     * through a scope built on the data set of the container the panel is bound to.
     */
    public static String[] getBasedGroupByInfofromGroupPanel(JetRptGroupPanel gp, JetUUniverse universe, 
    		String dataSourceName, String uQueryName, String blName)
    {
    	String[] ret = new String[2];
    	String groupName = gp.getGroupByName();
    	
    	JetProperty ps = ReportTools.getBLPropertyUseColumnName(gp, "GroupBy");
    	if(ps != null && ReportTools.useProperty(ps)){
    		String value = ps.toString();
            ret[1]=value;
    		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
    		IDataContainer container = dcLogic.getBindDataContainer(gp);
    		DataSet dst = dcLogic.getUsedDataSet(container);
    		Scope scope = new Scope(universe, gp.getReport(), dst);
    		
    		// Only a DataElementInfo node replaces the panel's group-by name with its mapping
    		// name; any other result keeps the panel's own name.
    		BLNode blGroupFld = scope.getBLNodeByQualifiedDisplayName(value);
    		if(blGroupFld != null && blGroupFld instanceof DataElementInfo){
    			groupName = ( (DataElementInfo)blGroupFld).getRefMappingName();
    		}
    	}else{
    		ret[1]=null;
    	}
    	ret[0] = groupName.toUpperCase();
    	return ret;
   }
    
    /**
     * Resolves the group-by field of a map.
     */
   public static String[] getBasedGroupByInfofromMap(JetRptMap map, JetUUniverse universe, 
		   String dataSourceName, String uQueryName, String blName)
   {
	   // Works like the group panel version, but starts from the map's groupBy property and uses
	   // the map itself as the data container.
	   String[] ret = new String[2];
	   String groupName = null;
	   groupName = map.groupBy.get();
   	
   	JetProperty ps = ReportTools.getBLPropertyUseColumnName(map, "GroupBy");
   	if(ps != null && ReportTools.useProperty(ps)){
		String value = ps.toString();
   		ret[1]=value;
   		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
   		DataSet dst = dcLogic.getUsedDataSet(map);
   		Scope scope = new Scope(universe, map.getReport(), dst);
   		BLNode blGroupFld = scope.getBLNodeByQualifiedDisplayName(value);
   		if(blGroupFld != null && blGroupFld instanceof DataElementInfo){
   			groupName = ( (DataElementInfo)blGroupFld).getRefMappingName();
   		}
   	}else{
   		ret[1]=null;
   	}
   	ret[0] = groupName.toUpperCase();
   	return ret;
  }

   /**
 * Returns the parameter's value as an upper-cased, trimmed field name.
 */
private static String resolveParamFieldName(ParamDesc param) {
    // The result matches the upper-cased field names that callers use as usedColDescs keys.
    return param.getValue().toString().toUpperCase().trim();
}

/**
 * Runtime time zone handling stays active in this overload.
 */
public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction spFun)
{
	return buildSpecFormulaInfo(spFun, false);
}

/**
 * Turns a special function into formula settings; only function type 1 (group by range) is
 * handled, so any other type returns null and callers then skip the special function.
 */
public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction spFun, boolean bKeepOriginalValue){
	Object o = null;
	int spType = spFun.getFunctionType();
    if (spType == 1){
        GroupByRange groupByRange = (GroupByRange)spFun;
        Number inteval = groupByRange.getInterval();
        
        int type = groupByRange.getGroupByRangeType();
        // Range type 1 is string intervals: the interval becomes the prefix length, and the
        // start-line type, group-name format and case sensitivity are copied.
        if(type == 1){
            StringIntervalGrpBy strGrpBy = (StringIntervalGrpBy)groupByRange;
            SpecFormulaString specF = new SpecFormulaString();
            specF.setIntervalType(strGrpBy.getStartLineType());
            specF.setLength(inteval.intValue());
            specF.setConvertGroupName(strGrpBy.getFormatOfGrpName());
            specF.setCaseSensitive(strGrpBy.getCaseSensitive());
            o = specF;
        }else if(type == 2){
            
            NumbericIntervalGrpBy numGrpBy = (NumbericIntervalGrpBy)groupByRange;
            // A value-changed numeric interval uses the interval as a whole-number tolerance in
            // the chosen direction; otherwise a fixed numeric interval with its start point is
            // used.
            if(numGrpBy.isValueChangedInterval()){
                SpecFormulaValueChange specF = new SpecFormulaValueChange();
                specF.setIncrease(numGrpBy.isIncreasedInterval());
                specF.setTolerance(numGrpBy.getInterval().intValue());
                o = specF;
            }else{
                SpecFormulaNum specF = new SpecFormulaNum();
                specF.setInterval(inteval);
                specF.setStartPoint(numGrpBy.getStartLine());
                o = specF;
            }
            
        }else if(type == 3){
        	// Date/time ranges use the start line as a millisecond benchmark, with interval count,
        	// unit and first day of week.
        	DateTimeIntervalGrpBy dTimeGrpBy = (DateTimeIntervalGrpBy)groupByRange;
            SpecFormulaDateTime specF = new SpecFormulaDateTime();
            specF.setBenchmarkPoint(dTimeGrpBy.getStartLine().longValue());
            specF.setInterval(dTimeGrpBy.getInterval().intValue());
            // The zone offset is turned off only when runtime time zone use is set and original
            // values are not kept; otherwise the stored offset is applied.
            if(!bKeepOriginalValue && dTimeGrpBy.isRuntimeTimezoneUsed()){
            	specF.setUseZoneOffset(false);
            }else{
            	specF.setUseZoneOffset(true);
            	specF.setZoneOffset(dTimeGrpBy.getTimeZoneOffset());
            }
            
            
            specF.setUnit(dTimeGrpBy.getIntervalUnit());
            specF.setFirstDayOfWeek(dTimeGrpBy.getFirstDayOfWeek());
            o = specF;
            
        }else{
        	// Range types other than 1, 2 and 3 only log an error when error logging is on.
        	if(JRLog.isError(2)){
        		JRLog.error(2, "Invalidate special function! ", null);
        	}
        }
        ((SpecFormulaInfo) o).setKeepNullGroup( groupByRange.isGroupingToOthers() );
        ((SpecFormulaInfo)o).setOtherGroupName(groupByRange.getOthersGroupingName());
    }
	
	return (SpecFormulaInfo) o;
}

 /**
  * Returns the group key formula in element 0 and the group name formula in element 1, each with a
  * new unnamed column descriptor. The key takes the source column's precision, scale and
  * nullability; value-change intervals convert its SQL type through getKeyTypeValChan.
  */
 static Object[] buildSpecialFuncFormula(DbColDesc preprocess, SpecFormulaInfo formulaInfo){
	Object[] specFormulaArray = new Object[2];
    SpecFormula groupKey = new SpecFormula(formulaInfo);
    int groupKeyType = preprocess.getSqlType();
    if(formulaInfo instanceof SpecFormulaValueChange){
        groupKeyType = SpecFormula.getKeyTypeValChan(groupKeyType);
    }
    groupKey.setTarget(preprocess);
    // only for SpeicialFunc Group
    DbColDesc specdesc = new DbColDesc("", groupKeyType, preprocess.getPrecision(), preprocess.getScale(), preprocess.getNullable());
    // The group name formula reads the key's descriptor, not the source column, so names are built
    // from computed keys.
    groupKey.setColDesc(specdesc);
    specFormulaArray[0] = groupKey;
    
    SpecFormulaGroupName groupName = new SpecFormulaGroupName(formulaInfo);
    groupName.setTarget(specdesc);
    // The name type depends on both the source SQL type and the kind of interval.
    int groupNameType = getDataTypeForSpecFunc(preprocess.getSqlType(), formulaInfo);
    int preci = specdesc.getPrecision(), scale = specdesc.getScale();
    // String intervals set the name's precision to the prefix length, so a length of 3 gives
    // precision 3; other kinds keep the key's precision.
    if(formulaInfo instanceof SpecFormulaString){
        preci = ((SpecFormulaString)formulaInfo).getLength();
    }
    DbColDesc specdescGName = new DbColDesc("", groupNameType, preci, 
    		scale, specdesc.getNullable());
    groupName.setColDesc(specdescGName);
    specFormulaArray[1] = groupName;
    
    return specFormulaArray;
}

/**
 * Passes a category code and a detail id to DataTypeUtils.getSqlType: string intervals use
 * category 1 with their interval type, date/time 2 with their unit, value-change 3, numeric 4, and
 * anything else -1.
 */
private static int getDataTypeForSpecFunc(int baseSqlType, SpecFormulaInfo formulaInfo){
	int category = -1;
    int specialFunctionID = -1;
    if(formulaInfo instanceof SpecFormulaString){
        category = 1;
        specialFunctionID = ((SpecFormulaString)formulaInfo).getIntervalType();
    } else if (formulaInfo instanceof SpecFormulaValueChange){
        category = 3;
        specialFunctionID = -1;
    } else if (formulaInfo instanceof SpecFormulaNum){
        category = 4;
        specialFunctionID = -1;
    } else if (formulaInfo instanceof SpecFormulaDateTime)
    {
        category = 2;
        specialFunctionID = ((SpecFormulaDateTime)formulaInfo).getUnit();
    }

    return DataTypeUtils.getSqlType(baseSqlType, category, specialFunctionID);
}

}
