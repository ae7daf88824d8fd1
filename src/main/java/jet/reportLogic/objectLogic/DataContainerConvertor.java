/*
 * Checks whether a report data container that reads from a universe query can be rebound to a
 * business view, and carries out that rebinding. convertOrCheck first classifies the container
 * with checkEditable. It then runs the recursive checkDataContainer walk in checking mode, using a
 * BVResourceContainer that holds every candidate business view and drops each view that cannot
 * resolve some mapping name. Only when a view survives, and the caller asked to convert, does a
 * second pass run the same walk with a single-view container, rewriting mapping names into
 * business-view names; convertDataSet then rebinds the dataset. The two flags fixed at
 * construction make some query-bound features fail the check and switch off the root-inheritance
 * test.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IRptBody;
import jet.naming.PropertyNames;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.Renderable;
import jet.report.chart.JetChartDefinition;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShowValueFuncContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.lc.JetRptConfig;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.report.link.URLPattern;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.report.tabular.JetRptTabularCell;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectLogic.resourceLogic.validation.service.ResourceValidataionService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.TreeIterater;
import jet.util.VersionTools;

public class DataContainerConvertor 
{
    /**
     * Shared helper that reports a container's binding type and finds the dataset it uses;
     * getDataContainerKind and prepareDataStruct both read through it.
     */
    DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic ();
    
    /**
     * Definition names of properties that checkObjectProperties leaves alone, on the root
     * container only; nested objects get a null skip list and have these properties examined as
     * well. The capacity of 12 is only a sizing hint, since the static block adds 23 names.
     */
    private static final List<String> skipDefinitionNames = new Vector<String> (12);
    /**
     * Names of the link-related properties, taken from the keys of the map that
     * JetLinkProperties.fillIndecialMap fills. checkObjectProperties drops them from a Linkable
     * object's list after checkLinkable has dealt with the link as a whole.
     */
    private static final List<String> linkPropNames ;
    
    /**
     * Result codes shared by checkResourceType, checkChildType and checkEditable. RESULT_FAIL also
     * appears as a literal 0 and RESULT_OK as Integer.MAX_VALUE in several places, so callers
     * compare against either form of the same value.
     */
    private static final int RESULT_FAIL = 0;
    /**
     * Returned by checkResourceType for a summary that is not dynamic; callers accept it only as a
     * chart Y aggregation or as a database field inside a group with a matching group-by field.
     */
    private static final int RESULT_ONE = 1;
    /**
     * Marks a universe parameter; resolveMappingName passes the name through unchanged when the
     * caller allows parameters.
     */
    private static final int RESULT_TWO = 2;
    /**
     * Returned by checkChildType for a page-start child, whose page panel checkDataContainer then
     * walks.
     */
    private static final int RESULT_THREE = 3;
    
    /**
     * Tells a caller to keep the child and run checkFlyFormulaSet after every other child has
     * passed.
     */
    private static final int RESULT_MEASURE_SET = 10;
    /**
     * The classifier had no rule for the object, so the caller decides. checkEditable also returns
     * it for kind 1, the only kind that goes on to conversion.
     */
    private static final int RESULT_OTHER = 11;
    /**
     * Equal to Integer.MAX_VALUE, so the literal comparisons against Integer.MAX_VALUE throughout
     * the file test for this same result.
     */
    private static final int RESULT_OK = Integer.MAX_VALUE;
    
    
    /**
     * Fills both static lists once, when the class is loaded; skipDefinitionNames ends with 23
     * entries.
     */
    static
    {
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.Background) );
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.Invisible));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.Suppressed));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
        
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.ExportToDHTML));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
        
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.ExportToText));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
        
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.BorderColor));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.border_top_color));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.border_right_color));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.border_bottom_color));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.border_left_color));
        
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.SelectStartPosition));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
        skipDefinitionNames.add ( PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty));
        
        // The map is filled only to collect its keys. Its values are not used, and it is cleared
        // once the keys have been copied into linkPropNames.
        HashMap<String,Integer> temp = new HashMap<String,Integer> ();
        JetLinkProperties.fillIndecialMap(true, true, true, temp);
        linkPropNames = new Vector<String> (temp.keySet());
        temp.clear();
        temp = null;
    }
    
    /**
     * Answers name lookups against business views in one of two modes. In checking mode it holds a
     * private copy of all candidate views and, on every lookup, prunes each view that lacks the
     * requested name, so after a full check pass bvList holds only views able to serve every name
     * seen. In converting mode it holds one view and only reads it.
     */
    private class BVResourceContainer
    {
        private List<JUnifiedBusinessView> bvList;
        
        private JUnifiedBusinessView singleBV;
        private boolean isForCheck;
        
        /**
         * Check mode copies the list so that pruning never touches the caller's list. Convert mode
         * takes element 0 and so needs a non-empty list; prepareDataStruct ensures this by
         * returning null when the pruned list is empty.
         */
        private BVResourceContainer (final List<JUnifiedBusinessView> canUsedBVs, final boolean isForCheck)
        {
            if ( isForCheck )
            {
                bvList = new Vector<JUnifiedBusinessView> (canUsedBVs);
                this.isForCheck = true;
            }
            else
            {
                singleBV = canUsedBVs.get(0);
                this.isForCheck = false;
            }
        }
        
        /**
         * Returns the qualified display name of the node that matches mappingName and the given
         * node types, or null. In check mode the loop runs from the end, so removing by index
         * keeps the lower indexes valid. retString is overwritten by each match, so the result
         * comes from the lowest-indexed surviving view. Example: views A, B, C with only B lacking
         * the node: C matches, B is removed, A matches; the result comes from A and bvList becomes
         * A, C.
         */
        public String getMappingNameConvertTo ( final String mappingName, final int ...requiredTypes )
        {
            BLNode obj;
            if ( this.isForCheck )
            {
                String retString = null;
                
                int size = bvList.size();
                for ( int idx=size-1; idx>=0; idx-- )
                {
                    JUnifiedBusinessView curBV = bvList.get(idx);
                    obj = curBV.getBlNodeByMappingName(mappingName, requiredTypes);
                    if ( obj == null )
                    {
                        bvList.remove(idx);
                    }
                    else
                    {
                        retString = obj.getQualifyDisplayName();
                    }
                }
                // Every view still in bvList matched on this call, so a non-empty list implies
                // retString is set. An empty list means no candidate can supply the name, and the
                // check fails from then on.
                return bvList.isEmpty() ? null : retString;
            }
            else
            {
                // Convert mode never prunes. It only asks the one chosen view, which survived the
                // check pass, so the same names normally resolve again.
                obj = singleBV.getBlNodeByMappingName(mappingName,requiredTypes);
                if ( obj == null )
                {
                    return null;
                }
                return obj.getQualifyDisplayName();
            }
        }
        /**
         * Uses the same pruning scheme as getMappingNameConvertTo, but looks up the aggregation
         * built from a field name and an aggregate function string. The AggregationInfo is cast to
         * BLNode to read its qualified name. When every view is pruned, retInst stays null, which
         * callers treat as failure.
         */
        public String getAggregation ( final String mappingName , final String funcStr )
        {
            AggregationInfo agginfo;
            
            if ( this.isForCheck )
            {
                String retInst = null;
                
                int size = bvList.size();
                for ( int idx=size-1; idx>=0; idx-- )
                {
                    JUnifiedBusinessView curBV = bvList.get(idx);
                    agginfo = curBV.getAgginfo ( mappingName, funcStr );
                    if ( agginfo == null )
                    {
                        bvList.remove(idx);
                    }
                    else
                    {
                        retInst = ((BLNode)agginfo).getQualifyDisplayName();
                    }
                }
                return retInst;
            }
            else
            {
                agginfo = singleBV.getAgginfo(mappingName, funcStr);
                if ( agginfo == null )
                {
                    return null;
                }
                return ((BLNode)agginfo).getQualifyDisplayName();
            }
        }
        /**
         * Only works in converting mode, where there is one chosen view; convertDataSet and
         * checkFlyFormulaSet call it during the convert pass. In check mode there is no single
         * view to name, so it throws IllegalAccessError.
         */
        public String getBVName ()
        {
            if ( this.isForCheck )
            {
                throw new IllegalAccessError();
            }
            else
            {
                return singleBV.getQualifyDisplayName();
            }
        }
    }
    
    
    /**
     * Result of the check pass in prepareDataStruct, carried into the convert pass: the views that
     * survived pruning, whether the container sits under a banded section, and the dataset it
     * reads.
     */
    private static class PrepareDataStruct
    {
        /**
         * prepareDataStruct returns null on failure, so every instance it builds has isAllOK set
         * to true.
         */
        private final boolean isAllOK;
        PrepareDataStruct (final boolean isAllOK)
        {
            this.isAllOK = isAllOK;
        }
        List<JUnifiedBusinessView> canUsedBVs = null;
        boolean isInSectionObj = false;
        DataSet dataset = null;
    }
    
    
    /**
     * Classifies the universe resource that mappingName names within qInfo's data source and
     * query. Returns RESULT_OK for an empty name, an ordinary formula, a dynamic summary grouped
     * by field 0, or any other known resource. Returns RESULT_ONE for a non-dynamic summary and
     * RESULT_TWO for a parameter. Returns RESULT_FAIL, after logging, for an unknown name, for one
     * of the three rejected formula types, or for a dynamic summary grouped by anything else.
     */
    private int checkResourceType ( final JetUUniverse unv, final QueryInfo qInfo, final String mappingName )
    {
        // A missing or empty name has nothing to convert, so it counts as fine rather than
        // unknown.
        if ( mappingName == null || mappingName.length() == 0 )
        {
            return Integer.MAX_VALUE;
        }
        
        String dsName = qInfo.getDatasourceName();
        String queryName = qInfo.getQueryName();
        // The resource is looked up by data source, query and mapping name together, so the same
        // name under another query is not found.
        JetUResourceEntity entity = unv.getResourceByName(dsName, queryName, mappingName);
        
        if ( entity instanceof JetUSummary )
        {
            boolean isDynSum = ReportTools.isUseDynamicSummary((JetUSummary)entity);
            if ( isDynSum )
            {
                // The group-by field of a dynamic summary is read as an integer, and only 0 is
                // accepted. Examples: "0" gives RESULT_OK; "2" gives RESULT_FAIL; a non-numeric
                // value throws NumberFormatException, which the catch below also turns into
                // RESULT_FAIL.
                String field = ( (JetUSummary)entity).getGroupByFld();
                try
                {
                    if ( Integer.parseInt(field) == 0 )
                    {
                        return Integer.MAX_VALUE;
                    }
                    else
                    {
                        // Error and trace output are alternatives here: the trace line is written
                        // only when error level 3 is off. The same pattern recurs throughout the
                        // file.
                        if ( JRLog.isError( 3 ) )
                        {
                            JRLog.error( 3, 3210515, mappingName);
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace(6, 3210515, mappingName);
                        }
                        return RESULT_FAIL;
                    }
                }
                catch ( NumberFormatException e )
                {
                    if ( JRLog.isError( 3 ) )
                    {
                        JRLog.error( 3, 3210515, mappingName);
                    }
                    else if ( JRLog.isTrace(6) )
                    {
                        JRLog.trace(6, 3210515, mappingName);
                    }
                    return RESULT_FAIL;
                }
            }
            else
            {
                return RESULT_ONE;
            }
        }
        else if ( entity instanceof JetUFormula )
        {
            // The formula type code decides whether the formula can be mapped. The three codes
            // tested below reject it; any other type passes as RESULT_OK.
            int fType = ReportTools.getFormulaType(unv, dsName, (JetUFormula)entity );
            boolean isPass2Formula = (fType == 105);
            boolean isGroupFormula = (fType == 103);
            boolean isPageLevelFormula = (fType == 101);
            
            if ( isPass2Formula || isGroupFormula || isPageLevelFormula )
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error(3, 3210511, mappingName );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace(6, 3210511, mappingName );
                }
                return RESULT_FAIL;
            }
            else
            {
                return RESULT_OK;
            }
        }
        else if ( entity instanceof JetUParameter )
        {
            // Parameters are reported, not rejected; resolveMappingName and the other callers
            // decide whether a parameter may stand in this place.
            return RESULT_TWO;
        }
        else if ( entity != null )
        {
            // Any other known resource kind is treated as directly mappable.
            return RESULT_OK;
        }
        else 
        {
            // No resource carries this name in the query, so no business view can map it.
            if ( JRLog.isError(3) )
            {
                JRLog.error(3, 3210522, mappingName );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace(6, 3210522, mappingName  );
            }
            return RESULT_FAIL;
        }
    }
    
    
    /**
     * Turns a mapping name into a two-element array {isParameter, name}, or null when the name
     * cannot be used. A mappable resource becomes {false, business-view name}, looked up with node
     * types 7 and 4. A parameter becomes {true, original name}, but only when allowParameter is
     * set. A non-dynamic summary and every failure give null. Callers write the name back only
     * when element 0 is false, so parameters stay as they are.
     */
    private Object[] resolveMappingName ( final boolean isChecking, final String mappingName,
                                    final boolean allowParameter, 
                                    final JetUUniverse unv, 
                                    final QueryInfo qInfo, 
                                    final BVResourceContainer resourceContainer
    )
    {
        // The classification decides the branch: RESULT_OK leads to a business-view lookup,
        // RESULT_TWO to the parameter rule, and RESULT_ONE or RESULT_FAIL to null.
        int iRet = checkResourceType ( unv, qInfo, mappingName );
        if ( iRet == RESULT_OK )
        {
            // A null result means no remaining candidate view (in check mode) or the chosen view
            // (in convert mode) has a node of type 7 or 4 with this name. In check mode the lookup
            // has also pruned the views that lack the name.
            String blColName = resourceContainer.getMappingNameConvertTo ( mappingName , 7, 4 );
            if ( blColName == null )
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210512, mappingName );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace(6, 3210512, mappingName );
                }
                return null;
            }
            else
            {
                return new Object[]{ false, blColName };
            }
        }
        else if ( iRet == RESULT_TWO )
        {
            if ( allowParameter )
            {
                // The parameter name comes back unchanged with the flag set, and callers then
                // leave the property as it is.
                return new Object[]{ true, mappingName };
            }
            else
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210513, mappingName );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace(6, 3210513, mappingName );
                }
                return null;
            }
        }
        else if ( iRet == RESULT_ONE )
        {
            // A non-dynamic summary cannot stand in as a plain column. Only the chart Y path and
            // the grouped database field path accept RESULT_ONE, through their own logic.
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210514, mappingName );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace(6, 3210514, mappingName );
            }
            return null;
        }
        else
        {
            return null;
        }
        
    }
    
    
    
    /**
     * Checks, and in converting mode rewrites, each property of one object that refers to a query
     * mapping name. The link is handled first by checkLinkable and the renderer by
     * checkRenderable. Each remaining property is then examined by kind: change-by-other
     * properties, single column names and column-name vectors. The loop stops at the first failure
     * and returns false.
     */
    private boolean checkObjectProperties ( final boolean isChecking, final JetObject jObj, final Collection<String> skipPropNames,
                                            final JetUUniverse unv, final QueryInfo qInfo, final BVResourceContainer resourceContainer
    )
    {
        boolean isAllOK;
        
        // A new list is built from the property table's keys, so the removals below do not alter
        // the object's own table.
        List<String> chkPropNames = new Vector<String> (jObj.getProperties().keySet());
        if ( skipPropNames != null )
        {
            // Root containers pass skipDefinitionNames here, so properties such as the export and
            // border settings are left out; nested objects pass null and have every property
            // examined.
            chkPropNames.removeAll(skipPropNames);
        }
            
        if ( jObj instanceof Linkable )
        {
            // A failed link ends the check for the whole object before any property is looked at.
            isAllOK = checkLinkable( isChecking, (Linkable)jObj,unv, qInfo, resourceContainer);
            if ( !isAllOK )
            {
                return false;
            }
            // checkLinkable covered the link properties as a whole, so they are removed and not
            // checked one by one.
            chkPropNames.removeAll(linkPropNames);
        }
        
        if ( jObj instanceof Renderable )
        {
            // The renderer check runs on every Renderable object, and a failure there also ends
            // the check for this object.
            boolean isOK = checkRenderable( isChecking, (Renderable)jObj, unv, qInfo, resourceContainer);
            if ( !isOK )
            {
                return false;
            }
        }
        
        Iterator<String> pIt = chkPropNames.iterator();
        String curPropName;
        JetProperty prop;
        isAllOK = true;
        // isAllOK doubles as the loop guard, so the first property that fails ends the loop and is
        // reported by the final return.
        while ( isAllOK && pIt.hasNext() )
        {
            curPropName = pIt.next();
            prop = jObj.nameToProperty(curPropName);
            // Chart definitions and chart properties are left to checkChartPlatform and
            // checkChartAxis.
            if ( (Object)prop instanceof JetChartDefinition || prop instanceof JetChartProperty )
            {//not processing here
                continue;
            }
            
            // Properties flagged by isChangeByBL or isChagneByFmtt already point somewhere other
            // than a query mapping name and are left alone.
            if ( prop.isChangeByBL() || prop.isChagneByFmtt() )
            {
                continue;
            }
            if ( prop.isChangeByOther() )
            {
                // Change-by-other type 0 holds a mapping name and is converted; type 1 is left
                // untouched; any other type stops the whole object check with false.
                short xType = prop.getChangeByOtherType();
                if ( xType == 0 )
                {
                    String mappingName = (String)prop.getChangeByObject();
                    // The stored name is upper-cased before the lookup, as the renderer, chart and
                    // column-vector paths also do.
                    mappingName = mappingName.toUpperCase();
                    Object[] retObjs = resolveMappingName( isChecking, mappingName, true, unv, qInfo, resourceContainer );
                    if ( retObjs == null )
                    {
                        isAllOK = false;
                    }
                    else
                    {
                        // Only non-parameter results are written back; a parameter reference is
                        // left exactly as it was.
                        if ( !isChecking && !(Boolean)retObjs[0])
                        {//SET-BACK
                            String blColName = (String)retObjs[1];
                            // The change-by object is cleared first, then the business-view
                            // binding is set, which moves the property from the query name to the
                            // view name. Both calls pass type 0.
                            prop.setChangeByObject( null, (short)0 );
                            prop.setChangeByBL( blColName, (short)0 );
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace( 6, 6205123,
                                            new Object[]{ prop.getName(), mappingName, blColName }
                                );
                            }
                        }
                    }
                }
                else if ( xType == 1 )
                {
                }
                else
                {
                    if ( JRLog.isError(3) )
                    {
                        JRLog.error( 3, 3210510, "ChangeBy Other Type:"+xType );
                    }
                    if ( JRLog.isTrace(6) )
                    {
                        JRLog.trace( 6, 6205118,
                                    new Object[]{ xType, curPropName }
                        );
                    }
                    // An unknown change-by type means the property cannot be judged, so the object
                    // is rejected at once rather than at the end of the loop.
                    return false;
                }
            }
            else if ( prop instanceof JetColumnName )
            {
                // A JetColumnName holds one mapping name; an empty or blank value has nothing to
                // convert.
                String mappingName = ( (JetColumnName)prop ).get();
                if ( mappingName == null || mappingName.trim().isEmpty() )
                {
                    continue;
                }
                else
                {
                    // Parameters are not accepted for a column name, so a parameter name fails
                    // here.
                    Object[] retObjs = resolveMappingName( isChecking, mappingName,false, unv, qInfo, resourceContainer );
                    if ( retObjs == null )
                    {
                        isAllOK = false;
                    }
                    else
                    {
                        String blColName = (String)retObjs[1];
                        // The business-view name goes into a sibling property named like this one
                        // with a BL prefix; see findBlProperty for the lookup order.
                        JetProperty blColPropInst = findBlProperty(jObj, prop);
                        if ( blColPropInst != null )
                        {
                            if ( !isChecking )
                            {
                                // The query column is blanked and the view name is stored in the
                                // sibling property; this happens only in convert mode.
                                prop.set("");
                                blColPropInst.set(blColName);
                                if ( JRLog.isTrace(6) )
                                {
                                    JRLog.trace( 6, 6505134, 
                                                 new Object[]{
                                                 prop.getName(), blColPropInst.getName(), mappingName, blColName 
                                    }
                                        );
                                }
                            }
                        }
                        else
                        {
                            // No BL sibling property exists, so nothing is written; the case is
                            // logged with the property and object names.
                            if ( JRLog.isError(3) )
                            {
                                JRLog.error( 3, 3210560, 
                                            new Object[]{prop.getName(), jObj.getInstNameDirectly()} 
                                );
                            }
                            else if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace( 6, 6505135,
                                            prop.getName()
                                );
                            }
                        }
                    }
                }
            }
            else if ( prop instanceof JetColumnVector )
            {
                // A JetColumnVector holds several mapping names; a null or empty vector is passed
                // over.
                Vector<?> vect = ( (JetVector)prop ).get();
                if ( vect == null || vect.isEmpty() )
                {
                    continue;
                }
                else
                {
                    if ( isChecking )
                    {
                        // In check mode each non-blank entry is upper-cased and resolved, and the
                        // loop stops at the first failure; nothing is written.
                        for ( int i=0; isAllOK && i<vect.size(); i++ )
                        {
                            String mappingName = (String)vect.elementAt(i);
                            if ( mappingName != null && mappingName.trim().length() != 0 )
                            {
                            	mappingName = mappingName.toUpperCase();
                                Object[] retObjs = resolveMappingName( isChecking, mappingName, false, unv, qInfo, resourceContainer );
                                isAllOK = retObjs != null;
                            }
                        }
                    }
                    else
                    {
                        // In convert mode a parallel result vector is built entry by entry, so
                        // positions match the original: null or blank entries are copied unchanged
                        // and the rest are replaced by their view names. Example: ["A", "", "B"]
                        // becomes [view name of A, "", view name of B].
                        Vector<String> result = new Vector<String> ();
                        for ( int i=0; isAllOK && i<vect.size(); i++ )
                        {
                            String mappingName = (String)vect.elementAt(i);
                            if ( mappingName != null && !mappingName.trim().isEmpty())
                            {
                            	mappingName = mappingName.toUpperCase();
                                Object[] retObjs = resolveMappingName( isChecking, mappingName,false, unv, qInfo, resourceContainer );
                                if ( retObjs != null )
                                {
                                    result.add( (String)retObjs[1] );
                                }
                                else
                                {
                                    isAllOK = false;
                                }
                            }
                            else
                            {//NULL / empty
                                result.add ( mappingName );
                            }
                        }
                        // Only a fully resolved vector is written back. The query vector is
                        // emptied and the result stored in the BL sibling, which must itself be a
                        // JetVector; otherwise the case is only logged.
                        if ( isAllOK )
                        {
                            JetProperty blColPropInst = findBlProperty(jObj, prop);
                            if ( blColPropInst instanceof JetVector )
                            {
                                ( (JetVector)prop ).set( new Vector<String>() );
                                ( (JetVector)blColPropInst ).set( result );
                                if ( JRLog.isTrace(6) )
                                {
                                    JRLog.trace( 6, 6505134,
                                                 new Object[]{prop.getName(), blColPropInst.getName(), vect, result }
                                        );
                                }
                            }
                            else
                            {
                                if ( JRLog.isError(3) )
                                {
                                    JRLog.error( 3, 3210560, 
                                                 new Object[]{ prop.getName(), jObj.getInstNameDirectly() }
                                        );
                                }
                                else if ( JRLog.isTrace(6) )
                                {
                                    JRLog.trace( 6, 6505135,
                                                 prop.getName()
                                        );
                                }
                            }
                        }
                    }
                }
            }
            else if ( prop instanceof JetLink )
            {
                
            }
        }
        return isAllOK;
    }
    
    
    
    /**
     * Finds the property that holds the business-view counterpart of colPropInst by trying three
     * prefixes in order: BL, Bl and bl. Example: for a property named ColumnName it looks up
     * BLColumnName, then BlColumnName, then blColumnName, and returns null if none of them exists.
     */
    private static JetProperty findBlProperty ( final JetObject jObj, final JetProperty colPropInst )
    {
        String name = colPropInst.getName();
        JetProperty retInst = jObj.nameToProperty( "BL"+name );
        if ( retInst == null )
        {
            retInst = jObj.nameToProperty ( "Bl"+name );
        }
        if ( retInst == null )
        {
            retInst = jObj.nameToProperty("bl"+name);
        }
        return retInst;
    }
    
    
    
    /**
     * Checks the link on a Linkable object and, for URL links, converts the mapping names in its
     * patterns. Conditional links are rejected, and an object with no simple link passes. Report
     * links pass only with no parameter links and no target conditions. Content links pass only
     * when falseIfQuery2 is off. Any other type except -1 fails.
     */
    private boolean checkLinkable ( final boolean isChecking, final Linkable jObj,
                                    final JetUUniverse unv, final QueryInfo qInfo, 
                                    final BVResourceContainer resourceContainer
    )
    {
        if ( jObj.getConditionalLinkValue() != null )
        {//TODO NOT SUPPORT CONDITIONAL-LINK 
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210510, "Conditional-link" );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 3210510, "Conditional-Link");
            }
            return false;
        }
        
        // Once conditional links are ruled out, only the simple link value is examined.
        SimpleLinkValue simLinkVal = jObj.getSimpleLinkValue();
        if ( simLinkVal == null )
        {
            // Nothing is linked, so there is nothing to convert.
            return true;
        }
        
        // The branches follow the link type codes that their inline comments name; type -1 falls
        // through to the final true.
        int type = simLinkVal.getNormalLinkType();
        if ( type == 0 || type == 2 )
        {//Link to report
            boolean bret = true;
            // Report links carry no mapping names to convert here, so the check only requires that
            // there are no parameter links and no target conditions.
            List<JetRptParamLink> paramLinks = simLinkVal.getLinkToRptValue().getParameterLinks();
            bret = paramLinks == null || paramLinks.isEmpty();
            if ( !bret )
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210510, "Link to report with parameters" );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210510, "ParamLinks in LinkToReport");
                }
                return false;
            }
            List<ToReportValue.TargetCondition> tcList = simLinkVal.getLinkToRptValue().getTargetConditions();
            bret = tcList == null || tcList.isEmpty();
            if ( !bret )
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210510, "Link to report with conditions" );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210510, "Conditions in LinkToReport");
                }
                return false;
            }
        }
        else if ( type == 1 || type == 3 )
        {//Link to URL
            // A URL link without a pattern list reaches the final return true unchanged.
            List<URLPattern> patterns = simLinkVal.getLinkToURLValue().getURLPatterns();
            if ( patterns != null )
            {
                boolean isAllOK = true;
                Iterator<URLPattern> it = patterns.iterator();
                while ( isAllOK && it.hasNext() )
                {
                    URLPattern pattern = it.next();
                    // Only patterns of type 2 are resolved, with parameters allowed; other pattern
                    // types are left alone.
                    if ( pattern.getPatternType() == 2 )
                    {
                        String mappingName = pattern.getPatternValue();
                        Object[] retObjs = resolveMappingName( isChecking, mappingName, 
                                                               true , // PARAMETER
                                                               unv, qInfo, 
                                                               resourceContainer
                                            );
                        if ( retObjs == null )
                        {
                            isAllOK = false;
                        }
                        else
                        {
                            if ( !isChecking && !(Boolean)retObjs[0])
                            {//SET-BACK
                                String blColName = (String)retObjs[1];
                                // The pattern is reset with an empty first value and the view name
                                // as its second value, replacing the mapping name.
                                pattern.resetInstance( "", blColName );
                                if ( JRLog.isTrace(6) )
                                {
                                    JRLog.trace( 6, 6505136, 
                                                 new Object[]{mappingName, blColName }
                                        );
                                }
                            }
                        }
                    }
                }
                
                // Any pattern that failed makes the whole link fail, and in that case the link
                // value is not set back.
                if ( isAllOK )
                {
                    if ( !isChecking )
                    {
                        // The edited simple link value is passed back to the object through its
                        // setter, so the pattern changes are applied. This runs only in convert
                        // mode and only when every pattern resolved.
                        jObj.getLinkableSetor().setSimpleLinkValue( simLinkVal, true, null );
                    }
                    return true;
                }
                return false;
            }
        }
        else if ( type == 6 )
        {//Link to content
            // With falseIfQuery2 set, a content link fails the check; otherwise it is accepted,
            // logged and left unconverted.
            if ( falseIfQuery2 )
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210510, "LinkToContent" );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210510, "LinkToContent" );
                }
                return false;
            }
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210562, "Link To Content" );
            }
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6205121, ((JetObject)jObj).getInstNameDirectly() );
            }
        }
        else if ( type != -1 )
        {
            // Any link type not handled above fails.
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210510, "Link whose type is" + type );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 3210510, "LinkTo " + type );
            }
            return false;
        }
        return true; 
    }
    
    /**
     * Checks the properties of every renderer under the same mode as the object's current
     * renderer. Change-by-other properties of type 0 are gathered from all sibling renderers; type
     * 1 is skipped; any other type fails at once. If any were gathered, the mode must not be
     * referred to by more than one object. Each gathered mapping name is then resolved, parameters
     * allowed, and in convert mode rebound to its view name.
     */
    private boolean checkRenderable ( final boolean isChecking, final Renderable jObj, final JetUUniverse unv, final QueryInfo qInfo,
                                      final BVResourceContainer resourceContainer
    )
    {
        JetObject renderInst = (JetObject)jObj.getCurrentUsedRenderer();
        // The renderer's parent acts as the mode, and its list of referring objects gives the
        // share count tested below.
        JetObject modeInst = (JetObject)renderInst.getParent();
        
        int isSharedMode;
        
        if ( modeInst != null && modeInst.getRefObjects() != null ) 
        {
            isSharedMode = modeInst.getRefObjects().size();
        }
        else
        {
            isSharedMode = 0;
        }
        // Every renderer under the mode is scanned, not only the current one, so a change-by
        // reference in an inactive renderer also counts.
        List<JetObject> allRenderInsts = modeInst.getChildren();
        
        List<JetProperty> changeByProps = new Vector<JetProperty>();
        for ( JetObject render : allRenderInsts )
        {
            Hashtable<?, ?> props = render.getProperties();
            Iterator<?> it = props.values().iterator();
            while ( it.hasNext() )
            {
                JetProperty prop = (JetProperty)it.next();
                // Properties already flagged by isChangeByBL or isChagneByFmtt are left as they
                // are.
                if ( prop.isChangeByBL() || prop.isChagneByFmtt() )
                {//Converted
                    continue;
                }
                if ( prop.isChangeByOther() )
                {
                	short xType = prop.getChangeByOtherType();
                	if ( xType == 0 )
                	{
                		changeByProps.add( prop );
                	}
                	else if ( xType == 1 )
                	{
                	}
                	else
                	{
                		if ( JRLog.isError(3) )
                		{
                			JRLog.error( 3, 3210510, "ChangeBy Other Type:"+xType );
                		}
                		if ( JRLog.isTrace(6) )
                		{
                			JRLog.trace( 6, 6205118,
                						 new Object[]{ xType, prop.getName() + " in " +render.getInstNameDirectly() }
                				);
                		}
                		return false;
                	}
                }
            }
        }
        
        // With nothing to convert, sharing does not matter and the object passes.
        if ( changeByProps.isEmpty() )
        {
            return true;
        }
        // A mode that two or more objects refer to is rejected when it has properties to convert,
        // rather than rewritten for all of them. Example: three referring objects give
        // isSharedMode 3 and the check fails; a single referrer goes on to conversion.
        if ( isSharedMode > 1 )
        {
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210510, "Shared Renderer" );
            }
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6205119, Integer.valueOf( isSharedMode ) );
            }
            return false;
        }
        else
        {
            boolean isAllOK = true;
            Iterator<JetProperty> pit = changeByProps.iterator();
            while (  isAllOK && pit.hasNext() )
            {
                JetProperty prop = pit.next();
                // Same resolution and set-back as the change-by-other branch of
                // checkObjectProperties, with parameters allowed and left untouched.
                String mappingName = (String)prop.getChangeByObject();
                mappingName = mappingName.toUpperCase();
                Object[] retObjs = resolveMappingName( isChecking, mappingName, 
                                                       true, //allow-parameter
                                                       unv, qInfo, resourceContainer 
                                );
                if ( retObjs == null )
                {
                    isAllOK = false;
                }
                else
                {
                    if ( !isChecking && !(Boolean)retObjs[0])
                    {//SET-BACK
                        String blColName = (String)retObjs[1];
                        prop.setChangeByObject( null, (short)0 );
                        prop.setChangeByBL( blColName, (short)0 );
                        if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 6205123, 
                                        new Object[]{ prop.getName(), mappingName, blColName }
                            );
                        }
                    }
                }
            }
            return isAllOK;
        }
    }

    
    
    /**
     * Classifies a child that is not itself a data container. Sub-links, receive-message items and
     * failing filters give RESULT_FAIL or 0. Sort containers and passing filters give
     * Integer.MAX_VALUE. A measure set gives RESULT_MEASURE_SET, a page start RESULT_THREE, and
     * anything else RESULT_OTHER, which each caller handles by its own rules. Filter expressions
     * are checked or converted right here.
     */
    private int checkChildType ( final boolean isChecking, final IDataContainer datacontainer, final JetObject jetObj,
                                 final JetUUniverse unv, final QueryInfo qInfo, 
                                 final BVResourceContainer resourceContainer
    )
    {
        if ( jetObj instanceof JetRptSubLink )
        {//TODO NOT SUPPORT DC-LINK NOW
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210510, "DataContainer-link" );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 3210510, "DataContainer-link");
            }
            return RESULT_FAIL;
        }
        else if ( jetObj instanceof JetFilterExpression )
        {
            boolean bRet = checkFilterExpression( isChecking, (JetFilterExpression)jetObj, unv, qInfo, resourceContainer );
            // The boolean is mapped onto the same two values as RESULT_OK and RESULT_FAIL.
            return bRet ? Integer.MAX_VALUE : 0;
        }
        else if (jetObj instanceof JetRptTypedFilterExpression)
        {
           // A typed filter wraps a JetFilterExpression, which is unwrapped and checked the same
           // way as a plain filter.
           boolean bRet = checkFilterExpression( isChecking, ( (JetRptTypedFilterExpression)jetObj).getJetFilterExpression(), unv, qInfo, resourceContainer );
           return bRet ? Integer.MAX_VALUE : 0;
        }
        else if ( jetObj instanceof JetRptSortContainer )
        {
            // Sort containers are accepted without inspection.
            return RESULT_OK;
        }
        else if ( jetObj instanceof JetRptMsgToActionItem )
        {
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210510, "Receive Message" );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 3210510, "receive message");
            }
            return RESULT_FAIL;
        }
        else if ( (Object)jetObj instanceof JetRptFlyFormulaMeasureSet )
        {
            // The measure set is not checked here; the caller keeps it and calls
            // checkFlyFormulaSet once the other children have passed.
            return RESULT_MEASURE_SET;
        }
        else if ( jetObj instanceof JetRptPageStart )
        {
            return RESULT_THREE;
        }
        else
        {
            // Callers treat RESULT_OTHER in different ways: checkDataContainer examines the child
            // further, while the crosstab, chart and banded paths accept only a few kinds.
            return RESULT_OTHER;
        }
    }
    
    
    
    
    /**
     * Returns the shared instance with both flags false, creating it on first use. The method is
     * synchronized so that concurrent first calls create a single instance.
     * doConvertDataContainerInReport works only with this kind of instance.
     */
    public synchronized static DataContainerConvertor getConvertInstant ()
    {
        if ( instance == null )
        {
            instance = new DataContainerConvertor ( false, false );
        }
        return instance;
    }
    
    /**
     * Returns a new instance on each call with falseIfQuery2 and notCheckRootInherit both true, so
     * query-bound features fail the check and the root-inheritance test is skipped.
     */
    public static DataContainerConvertor getConvertInstantForLCLogic ()
    {
        return new DataContainerConvertor ( true, true  );
    }
    
    
    /**
     * Both flags are fixed for the life of the instance and read throughout the check and convert
     * passes.
     */
    DataContainerConvertor (final boolean falseIfQuery2, final boolean notCheckRootInherit )
    {
        this.falseIfQuery2 = falseIfQuery2;
        this.notCheckRootInherit = notCheckRootInherit;
    }
    
    /**
     * Checks with the business view chosen automatically from the universe.
     */
    public boolean isCanConvertDataContainerToBV ( final JetUUniverse unv, final IDataContainer dataContainer )
    {
        return isCanConvertDataContainerToBV ( unv, null, dataContainer );
    }
    
    /**
     * Runs convertOrCheck in check-only mode, which changes nothing, and logs the outcome. A null
     * ubv makes every business view on the dataset's query a candidate; a non-null ubv must belong
     * to the dataset's data source.
     */
    public boolean isCanConvertDataContainerToBV ( final JetUUniverse unv, final JUnifiedBusinessView ubv, final IDataContainer dataContainer )
    {
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace ( 6, 6205100,
                          new Object[]{ unv, (ubv==null?"${auto}":ubv.getQualifyDisplayName()), dataContainer.getInstNameDirectly(), 
                                        falseIfQuery2, notCheckRootInherit
                        }
                );
        }
        // insertNewDataset plays no part while only checking, so false is passed.
        boolean canConvert = convertOrCheck ( true, unv, ubv, dataContainer, false );
        // A failed check is also logged at error level 2 with the container name; the individual
        // reasons were logged deeper in the walk.
        if ( JRLog.isError(2) && !canConvert )
        {
            JRLog.error( 2, 2210700, dataContainer.getInstNameDirectly() );
        }
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace ( 6, 6205101,
                          new Object[]{ unv, ( ubv==null?"${auto}":ubv.getQualifyDisplayName() ), dataContainer.getInstNameDirectly(), canConvert }
                );
        }
        return canConvert;
    }
    
    /**
     * Converts with the business view chosen automatically.
     */
    public boolean doConvertDataContainerToBV ( final JetUUniverse unv, final IDataContainer dataContainer, final boolean insertNewDataSet )
    {
        return doConvertDataContainerToBV ( unv, null, dataContainer, insertNewDataSet );
    }
    
    /**
     * Converts the container in place while holding its monitor, and saves its template on
     * success. Returns false when the container cannot be converted.
     */
    public boolean doConvertDataContainerToBV ( final JetUUniverse unv, final JUnifiedBusinessView ubv, 
                                                final IDataContainer dataContainer, final boolean insertNewDataSet 
     )
    {
        // Locking the container keeps two conversions of the same container from interleaving;
        // doConvertDataContainerInReport takes the same lock for each container.
        synchronized ( dataContainer )
        {
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6205102,
                            new Object[]{ unv, ( ubv==null?"${auto}":ubv.getQualifyDisplayName() ), dataContainer.getInstNameDirectly(), 
                                          insertNewDataSet, falseIfQuery2, notCheckRootInherit
                            }
                );
            }
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210530, new Object[]{unv, dataContainer.getInstNameDirectly()}, null );
            }
            // Runs the check pass and, if it succeeds, the convert pass; insertNewDataSet decides
            // whether a copied dataset is added to the report's dataset list.
            boolean isConverted = convertOrCheck( false, unv, ubv, dataContainer, insertNewDataSet );
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210559 );
            }
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6205103,
                            new Object[]{ unv, ( ubv==null?"${auto}":ubv.getQualifyDisplayName() ), dataContainer.getInstNameDirectly(), 
                                          insertNewDataSet, isConverted
                            }
                );
            }
            if ( !isConverted )
            {
                if ( JRLog.isError( 2 ) )
                {
                    JRLog.error( 2, 2210701, 
                                 new Object[]{ dataContainer.getInstNameDirectly(), unv }, null
                    );
                }
            }
            else
            {
                // The template is saved only after a successful conversion.
                VersionTools.saveTemplate( (JetObject)dataContainer );
            }
            return isConverted;
        }
    }
    
    /**
     * Converts every data container that the report holds and returns how many reported success,
     * or -1 when the report's initRptCube flag is off. Containers already bound to a business view
     * or with no dataset make convertOrCheck return true, so they also count as updated. Example:
     * six containers, two already bound and two convertible, give 4, logged as "4 of 6".
     */
    public int doConvertDataContainerInReport( final JetUUniverse unv, final JetRptReport report )
    {
        // Only the instance from getConvertInstant has both flags false; any other instance is
        // refused with an exception.
        if ( falseIfQuery2 || notCheckRootInherit )
        {
            throw new UnsupportedOperationException ( "Argument error, the convertor MUST get from 'getConvertInstant()' " );
        }
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205104,
                         new Object[]{ unv, report.getInstNameDirectly() + "_" + report.hashCode() }
            );
        }
        int updated;
        // With initRptCube off the report is left untouched; -1 distinguishes this case from a run
        // that converted nothing.
        if ( !report.initRptCube.booleanValue() )
        {
            updated = -1;
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6205105,
                             new Object[]{unv, report.getInstNameDirectly() + "_" + report.hashCode(), "Disable" }  
                );
            }     
        }
        else
        {
            updated = 0;
            List<IDataContainer> retList = new Vector<IDataContainer>();

            // Collects the report's IDataContainer components into retList. Each one is then
            // converted as a root, with the view chosen automatically and new datasets inserted.
            ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
                            report, IDataContainer.class, retList
            );
            
            int size = retList.size();
            
            for ( int i=0; i<size; i++ )
            {
                IDataContainer dc = retList.get(i);
                synchronized( dc )
                {
                    // Each container is locked while it is converted, as in
                    // doConvertDataContainerToBV; true adds one to the count.
                    boolean update = convertOrCheck( false, unv, null, dc, true );
                    if ( update )
                    {
                        updated++;
                    }
                }
            }
            
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6205105,
                             new Object[]{ unv, report.getInstNameDirectly() + "_" + report.hashCode(), updated+" of "+size }
                );
            }
        }
        return updated;
    }
    
    
    
    /**
     * Maps a container to a kind code. For type 0 from dcLogic it examines the used dataset: 0
     * when there is none, 2 when its data resource type is 2, and 1 otherwise. Any other type is
     * returned unchanged. convertDataSet sets the resource type to 2, so a converted dataset later
     * reports kind 2 and is not converted again.
     */
    private int getDataContainerKind ( final IDataContainer dataContainer )
    {
        int dcType = dcLogic.getDataContainerType(dataContainer) ;
        if ( dcType == 0 )
        {
            DataSet dataset = dcLogic.getUsedDataSet(dataContainer);
            if ( dataset == null )
            {
                return 0;
            }
            if ( dataset.getDataResourceType() == 2 )
            {//DataSet
                return 2;
            }
            return 1;
        }
        else
        {
            return dcType;
        }
    }
    
    
    
    
    /**
     * Returns false if the root data container inherits its dataset,
     * unless the convertor does not check root inheritance.
     */
    private boolean convertOrCheck ( final boolean isOnlyChecking, final JetUUniverse unv, final JUnifiedBusinessView ubv, 
                                     final IDataContainer dataContainer, final boolean insertNewDataset
    )
    {
        // checkEditable yields three outcomes: RESULT_FAIL stops with false, Integer.MAX_VALUE
        // means there is nothing to convert and counts as success, and RESULT_OTHER, returned for
        // kind 1, goes on.
        int iRet = checkEditable ( isOnlyChecking, dataContainer );
        
        if ( iRet == 0 )
        {
            return false;
        }
        if ( iRet == Integer.MAX_VALUE )
        {
            return true;
        }
        
        // The check pass finds the candidate views, checks the dataset filters and walks the whole
        // container in check mode, pruning candidates; null means the container cannot be
        // converted.
        PrepareDataStruct struct = prepareDataStruct( unv, ubv, dataContainer );
        if ( struct == null )
        {
            return false;
        }
        // Check-only callers stop here, and a non-null struct always has isAllOK true.
        if ( isOnlyChecking )
        {
            return struct.isAllOK;
        }
        
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6505130 );
        }
        // The convert pass uses a single-view container built from the pruned list, so every
        // lookup goes to its first surviving view.
        BVResourceContainer resourceContainer = new BVResourceContainer ( struct.canUsedBVs, false );
        // The same walk as the check pass, now with isChecking false so names are rewritten. It
        // starts at the root, outside any group, with the section flag found by prepareDataStruct.
        boolean isAllOK = checkDataContainer( false, dataContainer, true, 
                                              struct.isInSectionObj, false, null, //NOT-IN-GROUP
                                              unv,struct.dataset.getQueryInfo(),resourceContainer
                            );
        if ( isAllOK )
        {
            // The dataset is rebound only after the container tree converted without a failure.
            isAllOK = convertDataSet( dataContainer, struct.dataset,insertNewDataset, unv, resourceContainer);
        }
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6505199 );
        }
        return isAllOK;
    }
    
    /**
     * Decides whether a container should be converted. Non-editable containers fail, and so do
     * roots that inherit their dataset unless notCheckRootInherit is set. Kind 1 gives
     * RESULT_OTHER and goes on. Kinds 0 and 2 give Integer.MAX_VALUE, meaning nothing to do, and
     * are logged only when converting. Kind 3 and any unknown kind fail.
     */
    private int checkEditable ( final boolean isOnlyChecking, final IDataContainer dataContainer )
    {
        // bEditable is read from the JetObject cast, so every container passed here must be a
        // JetObject.
        if ( !( (JetObject)dataContainer ).bEditable )
        {
            if ( JRLog.isError( 3 ) )
            {
                JRLog.error( 3, 3210500, dataContainer.getInstNameDirectly() );
            }
            return RESULT_FAIL;
        }
           
        // The instance from getConvertInstantForLCLogic skips this test and lets an inheriting
        // root go on to the kind check.
        if ( !notCheckRootInherit && dataContainer.isInheritDataSet() )
        {
            if ( JRLog.isError(3) )
            {
                JRLog.error(3, 3210501, dataContainer.getInstNameDirectly() );
            }
            return RESULT_FAIL;
        }
            
        // The kind code, not the container's class, decides the outcome from here on.
        int dcType = getDataContainerKind( dataContainer );
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace ( 6, 6205110, 
                          new Object[]{ dataContainer.getInstNameDirectly(), dcType }
                );
        }
        switch(dcType)
        {
        case 1 :
            return RESULT_OTHER;
        case 0 :
            // Kind 0 counts as success without any conversion; the error-level note is written
            // only during a real conversion, not a check.
            if ( !isOnlyChecking && JRLog.isError(3) )
            {
                JRLog.error(3, 3210564, dataContainer.getInstNameDirectly() );
            }
            return Integer.MAX_VALUE;
        case 2 :
            if ( !isOnlyChecking && JRLog.isError(3) )
            {
                JRLog.error(3, 3210563, dataContainer.getInstNameDirectly() );
            }
            return Integer.MAX_VALUE;
        case 3 :
            if ( JRLog.isError(3) )
            {
                JRLog.error ( 3, 3210502, dataContainer.getInstNameDirectly() );
            }
            return RESULT_FAIL;
        default:
            if ( JRLog.isError(3) )
            {
                JRLog.error ( 3, 3210503, dataContainer.getInstNameDirectly() );
            }
            return RESULT_FAIL;
        }
    }
    
    /**
     * Runs the check pass and packs its result. The candidate views come either from the universe,
     * for the dataset's data source and query, or from ubv alone after its database name matches
     * the dataset's data source name, ignoring case. The dataset's filters are checked, the
     * container's position under a banded section is found, and the container tree is walked in
     * check mode. Returns null on any failure or when no view survives.
     */
    private PrepareDataStruct prepareDataStruct ( final JetUUniverse unv, final JUnifiedBusinessView ubv, final IDataContainer dataContainer )
    {
        DataSet dataset = dcLogic.getUsedDataSet(dataContainer);
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205111, 
                          new Object[]{
                           ( dataContainer == null ? "" : dataContainer.getInstNameDirectly() ),
                           ( dataset == null ? "" : ((JetObject)dataset).getInstNameDirectly() ),
                           ( dataset == null ? "" : dataset.getQueryInfo() )
                         }
                );
        }
        
        List<JUnifiedBusinessView> canUsedBVs = null;
        
        if ( ubv == null )
        {
            if ( unv != null && dataset != null )
            {
                // Every business view that the universe builds on this data source and query is a
                // candidate at first.
                canUsedBVs = unv.getUbvByQuery( dataset.getDataSourceName(), dataset.getQueryName() );
            }
            // No business view is built on this query, so there is nothing to convert to; a null
            // dataset or universe also ends here.
            if ( canUsedBVs == null || canUsedBVs.isEmpty() )
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210505, unv );
                }
                if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 6205112, 
                                 new Object[]{ unv, ( dataset == null ? "" : dataset.getDataSourceName()),
                                               ( dataset == null ? "" : dataset.getQueryName() ) 
                                }
                        );
                }
                return null;
            }
        }
        else
        {
            String dsName = ubv.getDatabase().getResourceName();
            String qDsName = (dataset==null?"":dataset.getDataSourceName());
            // The chosen view must come from the dataset's data source; a dataset without one
            // compares against an empty string.
            if ( !dsName.equalsIgnoreCase( qDsName ) )
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210505, ubv.getQualifyDisplayName() );
                }
                if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 6205113, new Object[]{ ubv.getQualifyDisplayName(),
                                                           ( dataset == null ? "" : ((JetObject)dataset).getInstNameDirectly() ) }
                        );
                }
                return null;
            }
            // A one-element list lets the same pruning logic serve an explicit view, which is then
            // either kept or pruned.
            canUsedBVs = new Vector<JUnifiedBusinessView> ();
            canUsedBVs.add(ubv);
        }
        
        // A single check-mode container serves both the filter check and the tree walk, so pruning
        // from both accumulates.
        BVResourceContainer contianer = new BVResourceContainer ( canUsedBVs, true );
        
        // Dataset-level filters are checked before the container itself; a failure here skips the
        // tree walk.
        boolean isAllOK = checkDataSetFilters( dataset, unv, contianer );
        if ( !isAllOK )
        {
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210507 );
            }
            return null;
        }
        
        // Climbs the parents until it reaches the report body. Meeting a table row object first
        // means not in a section object, meeting a section first means inside one, and a null
        // parent ends the climb with false. checkChartPlatform uses the result to reject an
        // inheriting chart inside a section.
        boolean isInSectionObj = false;
        JetObject parentObj = (JetObject)dataContainer.getParent();
        while ( !(parentObj instanceof IRptBody) )
        {
            if ( parentObj instanceof JetRptTableRowObject )
            {
                isInSectionObj = false;
                break;
            }
            if ( parentObj instanceof JetRptSection )
            {
                isInSectionObj = true;
                break;
            }

            if ( parentObj == null )
            {
                break;
            }
            parentObj = (JetObject)parentObj.getParent();
        }
        
        // The check-mode walk starts at the root, outside any group, and prunes the candidate list
        // inside contianer.
        isAllOK = checkDataContainer( true, dataContainer,  true, 
                                      isInSectionObj, false, null, //NOT-IN-GROUP
                                      unv,dataset.getQueryInfo(), contianer
                            );
        // Read after the walk, this is the pruned candidate list.
        canUsedBVs = contianer.bvList;
        // The walk may pass and still leave no view able to resolve every name; that also fails.
        if ( !isAllOK || canUsedBVs.isEmpty() )
        {
            return null;
        }
        
        // Only a fully successful check reaches this point, so the struct is built with isAllOK
        // true.
        PrepareDataStruct retInst = new PrepareDataStruct(true);
        retInst.canUsedBVs = canUsedBVs;
        retInst.isInSectionObj = isInSectionObj;
        retInst.dataset = dataset;
        
        return retInst;
    }
    
    
    /**
     * Lists the business views that could receive the container, or an empty list. Only a kind 1
     * container, for which checkEditable returns RESULT_OTHER, is examined, always with views
     * chosen automatically. The result is a new list that the caller may change.
     */
    public List<JUnifiedBusinessView> getCanUsedBVInfosOnConverting ( final JetUUniverse unv, final IDataContainer dataContainer )
    {
        int iRet = checkEditable ( true, dataContainer );
        if ( iRet == RESULT_OTHER )//BindingOther
        {
            PrepareDataStruct struct = prepareDataStruct ( unv, null, dataContainer );
            if ( struct == null )
            {
                return new Vector<JUnifiedBusinessView> ( 0 );
            }
            return new Vector<JUnifiedBusinessView> ( struct.canUsedBVs );
        }
        else
        {
            // Containers that fail checkEditable or need no conversion have no candidate views.
            return new Vector<JUnifiedBusinessView> ( 0 );
        }
    }
    
    
    
    /**
     * Checks, in check mode only, each filter expression among the dataset's children, typed or
     * plain, and stops at the first failure; other children are ignored. Like the rest of the
     * check pass, this prunes candidate views through resourceContainer.
     */
    private boolean checkDataSetFilters ( final DataSet dataset, final JetUUniverse unv, final BVResourceContainer resourceContainer )
    {
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                         new Object[]{ ((JetObject)dataset).getInstancePrefix(), true, ((JetObject)dataset).getInstNameDirectly() }
            );
        }
        QueryInfo qInfo = dataset.getQueryInfo();
        List<?> children = ((JetRptDataSet)dataset).getChildren();
        boolean canConvert;
        // A dataset with no child list is treated as having no filters and passes.
        int size = children == null ? 0 : children.size();
        canConvert = true;
        for ( int i=0; canConvert && i < size; i++ )
        {
            JetObject child = (JetObject)children.get(i);
            if ( child instanceof JetRptTypedFilterExpression )
            {
                JetFilterExpression filterExp = ( (JetRptTypedFilterExpression)child ).getJetFilterExpression();
                canConvert = checkFilterExpression( true, filterExp, unv, qInfo, resourceContainer );
            }
            else if ( child instanceof JetFilterExpression )
            {
                canConvert = checkFilterExpression( true, (JetFilterExpression)child, unv, qInfo, resourceContainer );
            }
        }
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{ ((JetObject)dataset).getInstNameDirectly(), true, canConvert }
            );
        }
        return canConvert;
    }
    
    
    /**
     * Converts the dataset the container reads and binds the container to the result. A shared
     * dataset is copied and the copy edited instead. Its filter expressions are converted; if all
     * succeed, it becomes a business-view dataset and its other children are removed. A copy is
     * then bound either to an equal dataset already next to the original or to itself, and is
     * added to the parent when insertNewDataSet is set.
     */
    private boolean convertDataSet ( final IDataContainer dataContainer, final DataSet orgDataset,  final boolean insertNewDataSet,
                                     final JetUUniverse unv, final BVResourceContainer resourceContainer
    )
    {
        JetRptDataSet editDatasetInst = (JetRptDataSet)orgDataset;
        
        List<?> refObjs = editDatasetInst.getRefObjects();
        // The original is edited in place only when this container is its sole referrer. Otherwise
        // a copy with a new name is made, so other referrers keep the query dataset. Example: two
        // referrers, or one referrer that is another object, cause the copy.
        if ( refObjs.size() > 1 || refObjs.get(0) != dataContainer )
        {
            editDatasetInst = (JetRptDataSet)editDatasetInst.deepDupWithName();
        }
        
        
        QueryInfo qInfo = editDatasetInst.getQueryInfo();
        List<?> children = editDatasetInst.getChildren();
        boolean isConvertedOK;
        int size = children == null ? 0 : children.size();
        // Non-filter children are gathered for removal and removed only after the whole loop
        // succeeds.
        List<JetObject> delObjs = new Vector<JetObject>(size);
        
        isConvertedOK = true;
        for ( int i=0; isConvertedOK && i<size; i++ )
        {
            JetObject child = (JetObject)children.get(i);
            if ( child instanceof JetRptTypedFilterExpression )
            {
                JetFilterExpression filterExp = ((JetRptTypedFilterExpression)child).getJetFilterExpression();
                isConvertedOK = checkFilterExpression( false, filterExp, unv, qInfo, resourceContainer );
            }
            else if ( child instanceof JetFilterExpression )
            {
                // Plain filter expressions are converted the same way as typed filter expressions.
                isConvertedOK = checkFilterExpression( false, (JetFilterExpression)child, unv, qInfo, resourceContainer );
            }
            else
            {
                // Any child that is not a filter expression is removed once the dataset becomes a
                // business-view dataset.
                delObjs.add( child );
            }
        }
        
        if ( isConvertedOK )
        {
            // The query name is cleared and the view's qualified name set. Resource type 2 is the
            // value getDataContainerKind reads as kind 2, so the container then counts as already
            // converted.
            editDatasetInst.setQueryName("");
            editDatasetInst.setBlName( resourceContainer.getBVName() );
            editDatasetInst.setDataResourceType(2);
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6505142, 
                             new Object[]{ qInfo.getQueryName(), resourceContainer.getBVName() }
                    );
            }
            
            // Removal is deferred to here so the children list is not changed while it is being
            // iterated.
            for ( JetObject delObj : delObjs )
            {
                ObjectLogicFactory.getBasicComponentLogic().remove(delObj);
            }
        }
        
        // Only a copy needs rebinding; an edited original stays bound as before.
        if ( editDatasetInst != orgDataset )
        {
            JetContainable datasets = ((JetObject)orgDataset).getParent();
            if ( datasets != null )
            {
                boolean isResetBind = false;
                children = datasets.getChildren();
                // Reuses an existing sibling dataset equal to the copy, as judged by
                // isSameDataSet, so repeated conversions share one dataset instead of adding equal
                // ones.
                for ( Object eDataSet : children )
                {
                    if ( isSameDataSet ( (DataSet)eDataSet, editDatasetInst ) )
                    {
                        dataContainer.setBindedDataSet( false, (DataSet)eDataSet );
                        isResetBind = true;
                        break;
                    }
                }
                // With no equal sibling, the copy is bound, and it is added to the dataset list
                // only when insertNewDataSet is true.
                if ( !isResetBind )
                {
                    dataContainer.setBindedDataSet( false, editDatasetInst );
                    if ( insertNewDataSet )
                    {
                        ObjectLogicFactory.getBasicComponentLogic().add( datasets, editDatasetInst );
                    }
                }
            }
            else
            {
                // When the original has no parent, the copy is bound but not added anywhere.
                dataContainer.setBindedDataSet( false, editDatasetInst );
            }
        }
        return isConvertedOK;
    }
    
    /**
     * Compares two datasets on dataset type, query info, pre-expression, mapping list type and
     * expression, returning false at the first difference. For each pair of values that may be
     * null, the non-null side's equality method is called, and two nulls count as equal.
     * Exceptions thrown by the expression getters are caught and ignored.
     */
    private static boolean isSameDataSet ( final DataSet ds1, final DataSet ds2 )
    {
        int type1 = ds1.getDatasetType();
        int type2 = ds2.getDatasetType();
        
        if ( type1 != type2 )
        {
            return false;
        }
        
        QueryInfo qInfo1 = ds1.getQueryInfo();
        QueryInfo qInfo2 = ds2.getQueryInfo();
        
        // When qInfo1 is null but qInfo2 is not, the comparison is done by qInfo2.isEquals(null).
        if ( qInfo1 != null )
        {
            if ( !qInfo1.isEquals(qInfo2) )
            {
                return false;
            }
        }
        else if ( qInfo2 != null )
        {
            if ( !qInfo2.isEquals( qInfo1 ) )
            {
                return false;
            }
        }
        
        IExpression exp1 = null;
        IExpression exp2 = null;
        
        // Failures while reading the expressions are swallowed, and the comparison goes on with
        // whatever values were read.
        try
        {
            exp1 = ds1.getPreIExpression();
            exp2 = ds2.getPreIExpression();
        }
        catch ( Throwable e )
        {}
        
        if ( exp1 != null )
        {
            if ( !exp1.equals(exp2) )
            {
                return false;
            }
        }
        else if ( exp2 != null )
        {
            if ( !exp2.equals(exp1) )
            {
                return false;
            }
        }
        
        // The mapping list type is compared between the two expression comparisons.
        type1 = ds1.getMappingListType();
        type2 = ds2.getMappingListType();
        
        if ( type1 != type2 )
        {
            return false;
        }
        
        try
        {
            exp1 = ds1.getIExpression();
            exp2 = ds2.getIExpression();
        }
        catch ( Throwable e )
        {}
        
        if ( exp1 != null )
        {
            if ( !exp1.equals(exp2) )
            {
                return false;
            }
        }
        else if ( exp2 != null )
        {
            if ( !exp2.equals(exp1) )
            {
                return false;
            }
        }
        // All five aspects matched.
        return true;
    }
    
    
    
    /**
     * Checks, or converts when not checking, a data container and its children.
     */
    private boolean checkDataContainer( final boolean isChecking, final IDataContainer dataContainer, 
                                               final boolean isRootObj, final boolean isInSectionObj, 
                                               final boolean isInGroupPanel, final String groupBy,
                                               final JetUUniverse unv, final QueryInfo qInfo, 
                                               final BVResourceContainer resourceContainer 
    )
    {
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{  ((JetObject)dataContainer).getInstancePrefix(),  isChecking, dataContainer.getInstNameDirectly()}
            );
        }
        // A nested container with its own dataset is not part of this conversion. With
        // falseIfQuery2 set it fails the whole check; otherwise it is accepted and its contents
        // are not visited.
        if ( !isRootObj && !dataContainer.isInheritDataSet() )
        {
            if ( falseIfQuery2 )
            {//TODO NOT SUPPORT NOT-INHERT-DS NOW
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210510, "Not Inherit DC" );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210510, "Not Inherit DC");
                }
                if ( JRLog.isTrace(6) )
                {
                    JRLog.trace ( 6, 6205115, 
                               new Object[]{ dataContainer.getInstNameDirectly(), isChecking, false }
                    );
                }
                return false;
            }
            if( JRLog.isTrace( 3 ) )
            {
                JRLog.error( 3, 3210561,
                             dataContainer.getInstNameDirectly() 
                    );
            }
            if ( JRLog.isTrace( 6 ) )
            {
                JRLog.trace( 6, 6205116, 
                             new Object[]{ dataContainer.getInstNameDirectly(), isChecking }
                );
            }
            return true;
        }
        
        boolean isAllOK = true;
        // Dispatches on the container's concrete type, and the first matching branch wins.
        if ( dataContainer instanceof JetRptCTCrossTab )
        {
            isAllOK = checkCrossTab( isChecking, (JetRptCTCrossTab)dataContainer, isRootObj, unv, qInfo, resourceContainer );
        }
        else if ( dataContainer instanceof JetRptChartPlatform )
        {
            isAllOK = checkChartPlatform( isChecking, (JetRptChartPlatform)dataContainer, isRootObj, 
                                          isInSectionObj, unv, qInfo, resourceContainer 
            );
        }
        else if ( dataContainer instanceof JetRptNewTable )
        {
            isAllOK = checkTable( isChecking, (JetRptNewTable)dataContainer, isRootObj, unv, qInfo, resourceContainer );
        }
        else if ( dataContainer instanceof JetRptSectionObject )
        {
            isAllOK = checkSectionObject( isChecking, (JetRptSectionObject)dataContainer, isRootObj, unv, qInfo, resourceContainer );
        }
        else if ( dataContainer instanceof JetRptSubReport )
        {
            isAllOK = checkSubReport( isChecking, (JetRptSubReport)dataContainer, isRootObj, unv, qInfo, resourceContainer );
        }
        else if ( dataContainer instanceof JetRptGMap )
        {
            isAllOK = checkGoogleMap( isChecking, (JetRptGMap)dataContainer, isRootObj, unv, qInfo, resourceContainer );
        }
        else if ( dataContainer instanceof JetRptVCTObject || dataContainer instanceof JetRptGeoMap )
        {
            // Objects of these two kinds are accepted as they are and not visited.
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210563, dataContainer.getInstNameDirectly() );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6205117,
                             new Object[]{dataContainer.getInstNameDirectly(), isChecking }
                );
            }
            return true;
        }
        else if ( dataContainer instanceof JetRptParagraph )
        {
            // Paragraphs take the group context, because the fields they hold may depend on the
            // enclosing group.
            isAllOK = checkParagraph ( isChecking, (JetRptParagraph)dataContainer, isInGroupPanel, groupBy, unv, qInfo, resourceContainer );
        }
        else if ( dataContainer instanceof JetRptMap || dataContainer instanceof JetRptConfig )
        {//NOT SUPPORT ShapeMap
            // Containers of these two kinds always fail.
            isAllOK = false;
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210510, "ShapeMap" );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 3, 3210510, "ShapeMap:"+dataContainer.getInstNameDirectly());
            }
        }
        else
        { 
            // These kinds of objects cannot be converted as the root; as nested containers they
            // are walked normally.
            if ( isRootObj 
                 && ( dataContainer instanceof JetRptSection
                      || dataContainer instanceof JetRptTableCell
                      || dataContainer instanceof JetRptTabularCell
                      || dataContainer instanceof JetRptParaReplaceElement 
                      || dataContainer instanceof JetRptArea 
                      || dataContainer instanceof JetRptChartLabel 
                      || dataContainer instanceof JetRptChartLegend 
                      || dataContainer instanceof JetRptChartPaper
                 )
            )
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210506, dataContainer.getInstNameDirectly() );
                }
                isAllOK = false;
            }
            
            if ( isAllOK )
            {
                if ( isRootObj )
                {
                    // Root containers skip the names in skipDefinitionNames, as in the other
                    // type-specific checks.
                    isAllOK = checkObjectProperties( isChecking, (JetObject)dataContainer, 
                                                     skipDefinitionNames, unv, qInfo, resourceContainer
                                     );
                }
                else
                {
                    isAllOK = checkObjectProperties( isChecking, (JetObject)dataContainer, 
                                                     null, unv, qInfo, resourceContainer
                                     );
                }
                
                Vector<JetObject> children = dataContainer.getChildren();
                
                JetObject child;
                // The measure set is kept during the loop and checked after all other children, so
                // a failing child stops the walk before any formula is converted.
                JetRptFlyFormulaMeasureSet mset = null;
                int size = children.size();
                for ( int i=0; isAllOK && i<size; i++ )
                {
                    child = children.get(i);
                    if ( child instanceof IDataContainer )
                    {
                        // Nested containers recurse as non-root objects and inherit the section
                        // and group context.
                        isAllOK = checkDataContainer( isChecking, (IDataContainer)child , 
                                                      false, 
                                                      isInSectionObj, 
                                                      isInGroupPanel, groupBy,
                                                      unv, qInfo, resourceContainer 
                                        );
                    }
                    else
                    {
                        int iret = checkChildType( isChecking, dataContainer, child, unv, qInfo, resourceContainer );
                        if ( iret == RESULT_MEASURE_SET )
                        {
                            mset = (JetRptFlyFormulaMeasureSet)(Object)child;
                        }
                        else if ( iret == RESULT_THREE )
                        {
                            JetRptPageStart  pps = (JetRptPageStart)child ;
                            // A page start carries a page panel, whose contents are walked like
                            // any containable.
                            isAllOK = checkContainable( isChecking, pps.getPagePanel(), 
                                                        isInSectionObj, isInGroupPanel, groupBy,
                                                        unv, qInfo, resourceContainer
                                            );
                        }
                        else if ( iret == RESULT_OTHER )
                        {
                            // Unclassified children are examined by what they are: fields,
                            // containables, or objects whose properties are checked.
                            if ( child instanceof JetRptField )
                            {
                                isAllOK = checkField( isChecking, (JetRptField)child, 
                                                      isInGroupPanel, groupBy,
                                                      unv, qInfo, resourceContainer
                                                    );
                            }
                            else if ( child instanceof JetContainable )
                            {
                                isAllOK = checkContainable ( isChecking, (JetContainable)child, 
                                                             isInSectionObj, isInGroupPanel, groupBy,
                                                             unv, qInfo, resourceContainer
                                                );
                           }
                           else
                           {
                               if ( JRLog.isTrace(6) )
                               {
                                   JRLog.trace ( 6, 6205114, 
                                                new Object[]{  child.getInstancePrefix(), isChecking,  child.getInstNameDirectly() }
                                   );
                               }
                               
                               isAllOK = checkObjectProperties( isChecking, child, null, unv, qInfo, resourceContainer);
                               
                               if ( JRLog.isTrace(6) )
                               {
                                   JRLog.trace ( 6, 6205115, 
                                                 new Object[]{ child.getInstNameDirectly(), isChecking, isAllOK }
                                   );
                               }
                           }
                        }
                        else
                        {
                            // checkChildType otherwise returns RESULT_FAIL (0) or RESULT_OK
                            // (Integer.MAX_VALUE), which becomes the boolean result.
                            isAllOK = iret == Integer.MAX_VALUE;
                        }
                    }
                }
                // The measure set is converted only after every other child passed.
                if ( isAllOK && mset != null )
                {
                    isAllOK = checkFlyFormulaSet(  isChecking, mset, dataContainer, qInfo, resourceContainer  );
                }
            }
        }
        
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205115, 
                        new Object[]{ dataContainer.getInstNameDirectly(), 
                                      isChecking,  isAllOK
                        }
            );
        }
        return isAllOK;
    }
    
    
    
    /**
     * Walks a generic container: it checks the container's own properties, then each child by
     * kind, recursing into nested containers and containables and passing the section and group
     * context down unchanged. Filter controls fail under falseIfQuery2 and are otherwise accepted
     * without conversion. Fields go to checkField, and any other object has its properties
     * checked.
     */
    private boolean checkContainable ( final boolean isChecking, final JetContainable container, final boolean isInSectionObj,
                                              final boolean isInGroupPanel, final String groupBy, 
                                              final JetUUniverse unv, final QueryInfo qInfo, 
                                              final BVResourceContainer resourceContainer 
    )
    {
        final JetObject containerInst = (JetObject)container;
        if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{ containerInst.getInstancePrefix(), isChecking, containerInst.getInstNameDirectly() }
            );
        }
        boolean isAllOK = checkObjectProperties( isChecking, containerInst, null, unv,qInfo,resourceContainer );
        
        Vector<JetObject> children = containerInst.getChildren();
        // A container without a child list is treated as empty.
        int size = children != null ? children.size() : 0;
        JetObject jetObj;
        
        for ( int i=0;isAllOK && i<size; i++ )
        {
            jetObj = children.get(i);
            if ( jetObj instanceof IDataContainer )
            {
                isAllOK = checkDataContainer( isChecking, (IDataContainer)jetObj, 
                                              false, isInSectionObj, isInGroupPanel, groupBy,
                                              unv, qInfo, resourceContainer
                                    );
            }
            else if ( jetObj instanceof JetRptFilterControl )
            {
                // With falseIfQuery2 set, a filter control fails; otherwise it is logged and left
                // unconverted.
                if ( falseIfQuery2 )
                {
                    isAllOK = false;
                    if ( JRLog.isError(3) )
                    {
                        JRLog.error( 3, 3210510, "OSF" );
                    }
                    else if ( JRLog.isTrace(6) )
                    {
                        JRLog.trace( 6, 3210510, "OSF");
                    }
                }
                else
                {
                    isAllOK = true;
                    if ( JRLog.isError(3) )
                    {
                        JRLog.error( 3, 3210562, 
                                     jetObj.getInstNameDirectly()  );
                    }
                    else if ( JRLog.isTrace(6) )
                    {
                        JRLog.trace( 6, 6205120, 
                                    jetObj.getInstNameDirectly()  
                        );
                    }
                }
            }
            else if ( jetObj instanceof JetContainable )
            {
                // Nested containables recurse with the same context.
                isAllOK = checkContainable( isChecking, (JetContainable)jetObj,
                                            isInSectionObj, isInGroupPanel, groupBy, 
                                            unv, qInfo, resourceContainer
                                );
            }
            else if ( jetObj instanceof JetRptField )
            {
                isAllOK = checkField( isChecking, (JetRptField)jetObj, 
                                      isInGroupPanel, groupBy,
                                      unv, qInfo, resourceContainer
                                    );
            }
            else
            {
                if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 6205114, 
                                new Object[]{ jetObj.getInstancePrefix(), isChecking, jetObj.getInstNameDirectly()}
                    );
                }
                isAllOK = checkObjectProperties( isChecking, jetObj, null, unv, qInfo, resourceContainer );
                if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 6205115, 
                                new Object[]{ jetObj.getInstNameDirectly(), isChecking, isAllOK }
                    );
                }
            }
        }
        if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{ containerInst.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        return isAllOK;
    }
    
    
    
    /**
     * Checks a crosstab: first its properties, then its children. Fields inside parallel groups
     * and the summary area go to checkField outside any group. Other children are classified by
     * checkChildType, where JetRptCTAggInfo is the only unclassified kind accepted. A measure set
     * is checked last.
     */
    private boolean checkCrossTab ( final boolean isChecking, final JetRptCTCrossTab crosstab, final boolean isRootObj, 
                                    final JetUUniverse unv, final QueryInfo qInfo, 
                                    final BVResourceContainer resourceContainer 
    )
    {
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{ "CTCrosstab", isChecking, crosstab.getInstNameDirectly()}
            );
        }
        
        boolean isAllOK = true;
        
        if ( isRootObj )
        {
            isAllOK = checkObjectProperties( isChecking, crosstab, skipDefinitionNames, unv,qInfo,resourceContainer);
        }
        else
        {
            isAllOK = checkObjectProperties( isChecking, (JetObject)crosstab, (Collection<String>)null, unv,qInfo,resourceContainer);
        }
        
        Vector<JetObject> children = crosstab.getChildren();
        
        int size = children.size();
        JetObject jetObj;
        JetRptFlyFormulaMeasureSet mset = null;
        
        for ( int i=0; isAllOK && i<size; i++ )
        {
            jetObj = children.get(i);
            if ( jetObj instanceof JetRptCTParallelGroup
                 || jetObj instanceof JetRptCTSummaryArea
            )
            {
                List<?> subchildren = jetObj.getChildren();
                int sSize = subchildren.size();
                for ( int s=0; isAllOK && s<sSize; s++ )
                {
                    // Each child of these two areas is cast to JetRptField, so these areas must
                    // hold only fields.
                    jetObj = (JetObject)subchildren.get(s);
                    isAllOK = checkField( isChecking, (JetRptField)jetObj, 
                                          false, /* IN-GROUP-FALSE*/ null, /* GROUPBY IS NULL' */
                                          unv, qInfo, resourceContainer
                                        );
                }
            }
            else
            {
                int iret = checkChildType( isChecking, crosstab, jetObj, unv, qInfo, resourceContainer );
                if ( iret == RESULT_MEASURE_SET )
                {
                    mset = (JetRptFlyFormulaMeasureSet)(Object)jetObj;
                }
                else if ( iret == RESULT_OTHER )
                {
                    // Aggregation info objects are accepted as they are; any other unclassified
                    // child fails.
                    if ( jetObj instanceof JetRptCTAggInfo )
                    {
                        isAllOK = true;
                    }
                    else
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210510, jetObj.getInstancePrefix()+" in CTCrosstab" );
                        }
                        isAllOK = false;
                    }
                }
                else
                {
                    isAllOK = iret == Integer.MAX_VALUE;
                }
            }
        }
        
        if ( isAllOK && mset != null )
        {
            isAllOK = checkFlyFormulaSet( isChecking, mset, crosstab, qInfo, resourceContainer);
        }
        
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace ( 6, 6205115, 
                          new Object[]{ crosstab.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        return isAllOK;
    }
    
    
    /**
     * Checks a chart. It rejects an inheriting chart nested in a banded section and three chart
     * kinds. It converts the category and series names and the Y1 and Y2 value lists in the chart
     * definition, then the chart's own properties and children. In convert mode the edited
     * definition is written back with setDefinition before the properties are processed.
     */
    private boolean checkChartPlatform ( final boolean isChecking, final JetRptChartPlatform chartObj, 
                                               final boolean isRootObj, final boolean isInSectionObj,
                                               final JetUUniverse unv, final QueryInfo qInfo, 
                                               final BVResourceContainer resourceContainer 
    )
    {
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{ "ChartObject", isChecking, chartObj.getInstNameDirectly()}
            );
        }
        
        boolean isAllOK = true;
        
        // isInSectionObj comes from prepareDataStruct's climb over the parents; a nested chart
        // that inherits its dataset inside a section fails.
        if ( !isRootObj && chartObj.isInheritDataSet() && isInSectionObj )
        {
            if( JRLog.isError( 3 ) )
            {
                JRLog.error( 3, 3210524, chartObj.getInstNameDirectly() );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace ( 6, 3210524, chartObj.getInstNameDirectly()  );
            }
            isAllOK = false;
        }
        
        // The definition is edited directly by the axis and dataset checks below.
        ChartDefinition def = chartObj.getChartDefinition();
        
        if ( def.isORGChart() )
        {//TODO NOT SUPPORT ORG NOW
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210510, "ORG-Chart" );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 3210510, "ORG-Chart");
            }
            isAllOK = false;
        }
        else if ( def.isHeatMapChart() )
        {//TODO NOT SUPPORT HeatMap-Chart NOW
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210510, "HeatMap-Chart" );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 3210510, "HeatMap-Chart");
            }
            isAllOK = false;
        }
        else if ( def.isMotionChart() )
        {//TODO NOT SUPPORT Motion-Chart NOW
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210510, "Motion-Chart" );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 3210510, "Motion-Chart");
            }
            isAllOK = false;
        }
        
        // The && chain makes each later check run only while everything before it has passed.
        isAllOK = isAllOK && checkChartAxis( isChecking, def, true , unv, qInfo, resourceContainer );
        isAllOK = isAllOK && checkChartAxis( isChecking, def, false, unv, qInfo, resourceContainer );
        
        isAllOK = isAllOK && checkChartYDatasets( isChecking, def, true,  unv, qInfo, resourceContainer );
        isAllOK = isAllOK && checkChartYDatasets( isChecking, def, false, unv, qInfo, resourceContainer );
        
        
        // setDefinition is called only when all four definition checks passed.
        if ( !isChecking && isAllOK )
        {
            chartObj.setDefinition( def );
        }
        
        if ( isRootObj )
        {
            isAllOK = isAllOK && checkObjectProperties( isChecking, chartObj, skipDefinitionNames, unv,qInfo,resourceContainer);
        }
        else
        {
            isAllOK = isAllOK && checkObjectProperties( isChecking, (JetObject)chartObj, (Collection<String>)null, unv,qInfo,resourceContainer);
        }
        
        JetRptFlyFormulaMeasureSet mset = null;
        
        Vector<JetObject> children = chartObj.getChildren();
        int size = children.size();
        JetObject jetObj;
        int iret;
        
        for ( int i=0; isAllOK && i<size; i++ )
        {
            jetObj  = children.get( i );
            // Paper, legend and label children have only their properties checked.
            if ( ( jetObj instanceof JetRptChartPaper
                 || jetObj instanceof JetRptChartLegend
                 || jetObj instanceof JetRptChartLabel )
            )
            {
                if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 6205114, 
                                 new Object[]{ jetObj.getInstancePrefix(), isChecking, jetObj.getInstNameDirectly() }
                    );
                }
                
                isAllOK = checkObjectProperties( isChecking, jetObj, null, unv, qInfo, resourceContainer );
                
                if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 6205115, 
                                 new Object[]{jetObj.getInstNameDirectly(), isChecking, isAllOK}
                    );
                }
            }
            else
            {
                iret = checkChildType( isChecking, chartObj, jetObj, unv, qInfo, resourceContainer );
                if ( iret == RESULT_MEASURE_SET )
                {
                    mset = (JetRptFlyFormulaMeasureSet)(Object)jetObj;
                }
                else if ( iret == RESULT_OTHER )
                {
                    // Special functions are accepted unchanged; a show-value container passes only
                    // while it is empty.
                    if ( jetObj instanceof SpecialFunction )
                    {
                        isAllOK = true;
                    }
                    else if ( (Object)jetObj instanceof JetRptChartShowValueFuncContainer )
                    {
                        Vector<?> list = ( (JetRptChartShowValueFuncContainer)(Object)jetObj ).getChildren();
                        if ( list != null && list.size() > 0 )
                        {//TODO NOT SUPPORT FUNCTIONS IN CHART 'SHOW-VALUE' NOW
                            if ( JRLog.isError(3) )
                            {
                                JRLog.error( 3, 3210510, "ShowValue Function" );
                            }
                            else if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace( 6, 3210510, "ShowValue Function");
                            }
                            isAllOK = false;
                        }
                    }
                    else
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210510, jetObj.getInstancePrefix()+" in ChartObject" );
                        }
                        isAllOK = false;
                    }
                }
                else
                {
                    isAllOK = iret == Integer.MAX_VALUE;
                }
            }
        }
        
        if ( isAllOK && mset != null )
        {
            isAllOK = checkFlyFormulaSet( isChecking, mset, chartObj, qInfo, resourceContainer);
        }
        
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{chartObj.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        return isAllOK;
    }
    
    
    
    /**
     * Converts the chart's category (isChartX true) or series name; a null name passes. The name
     * must be a directly mappable resource and is resolved with node type 4 only; parameters and
     * non-dynamic summaries fail. In convert mode the new name is stored and setBVData(true) is
     * called on the definition.
     */
    private boolean checkChartAxis ( final boolean isChecking, final ChartDefinition definition , final boolean isChartX,
                                     final JetUUniverse unv, final QueryInfo qInfo,
                                     final BVResourceContainer resourceContainer 
    )
    {
        String mappingName = isChartX ? definition.getCategory():definition.getSeries();
        if ( mappingName != null )
        {
        	// Upper-cased before the lookup, as the other mapping-name paths do.
        	mappingName = mappingName.toUpperCase();
            int iRet = checkResourceType( unv, qInfo, mappingName );
            if ( iRet == Integer.MAX_VALUE )
            {
                String blColName = resourceContainer.getMappingNameConvertTo 
                                   ( mappingName, 4 );
                if ( blColName == null )
                {
                    if ( JRLog.isError(3) )
                    {
                        JRLog.error(3, 3210519, mappingName );
                    }
                    else if ( JRLog.isTrace(6) )
                    {
                        JRLog.trace(6, 3210519, mappingName );
                    }
                    return false;
                }
                else
                {
                    if ( !isChecking )
                    {
                        if ( isChartX )
                        {
                            definition.setCategory( blColName);
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace ( 6, 6505131,
                                              new Object[]{"Category",mappingName, blColName }
                                );
                            }
                        }
                        else
                        {
                            definition.setSeries(blColName);
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace ( 6, 6505131,
                                                           new Object[]{"Series",mappingName, blColName }
                                            );
                            }
                        }
                        // Marks the definition as using business-view data after either axis name
                        // is rewritten.
                        definition.setBVData( true );
                    }
                }
            }
            else if ( iRet == RESULT_TWO )
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210516, mappingName );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210516, mappingName );
                }
                return false;
            }
            else if ( iRet == RESULT_ONE )//CanNot
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210514,mappingName );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210514, mappingName );
                }
                return false;
            }
            else
            {
                // checkResourceType has already logged the failure.
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Checks each value entry in a chart definition's Y1 or Y2 dataset map. Each entry is a String
     * array; index 0 equal to "1" marks it for skipping, and index 2 holds the mapping name.
     * Parameters fail. A non-dynamic summary fails in a detail chart and otherwise maps to a
     * business-view aggregation of the summary's field and function. Any other resource must have
     * a numeric SQL type and maps with node type 7. In convert mode index 2 is overwritten and
     * each list is reset into the definition.
     */
    private boolean checkChartYDatasets ( final boolean isChecking, final ChartDefinition definition, final boolean isY1DataSets,
                                          final JetUUniverse unv, final QueryInfo qInfo, 
                                          final BVResourceContainer resourceContainer 
    )
    {
        Map<String,List<String[]>> axisDataSets = isY1DataSets ? definition.getY1Datasets() : definition.getY2Datasets();
        if ( axisDataSets == null )
        {
            // A definition without this map has nothing to convert.
            return true;
        }
        boolean isDetailChart = definition.isDetail();
        Iterator<Map.Entry<String, List<String[]>>> y1Iterator = axisDataSets.entrySet().iterator();
        Map.Entry<String, List<String[]>> entry;
        List<String[]> values;
        int iRet;
        while ( y1Iterator.hasNext() )
        {
            entry = y1Iterator.next();
            values = entry.getValue();
            for ( int i=0; i<values.size(); i++ )
            {
                String[] infos = values.get(i);
                // Entries whose first element is "1" are passed over and their names are not
                // converted.
                if ( infos[0].equals(String.valueOf(1)) )
                {
                    continue;
                }
                String mappingName = infos[2];
                mappingName = mappingName.toUpperCase();
                iRet = checkResourceType( unv, qInfo, mappingName );
                if ( iRet == RESULT_FAIL )
                {
                    return false;
                }
                else if ( iRet == RESULT_TWO )
                {
                    if ( JRLog.isError(3) )
                    {
                        JRLog.error( 3, 3210516, mappingName );
                    }
                    else if ( JRLog.isTrace(6) )
                    {
                        JRLog.trace( 6, 3210516, mappingName );
                    }
                    return false;
                }
                else if ( iRet == RESULT_ONE )
                {
                    // A detail chart cannot use a summary as a Y value.
                    if ( isDetailChart )
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210514, mappingName );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210514, mappingName );
                        }
                        return false;
                    }
                    // The summary is fetched again to read its field and function, which
                    // getAggregation looks up as one aggregation.
                    JetUResourceEntity entity = unv.getResourceByName( qInfo.getDatasourceName(), qInfo.getQueryName(), mappingName );
                    String blColName = resourceContainer.getAggregation( ((JetUSummary)entity).getFieldName(), 
                                                                         ((JetUSummary)entity).getFunction()
                                       );
                    if ( blColName == null )
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210517, 
                                         new String[]{ ( (JetUSummary)entity).getFieldName(), 
                                                        ( (JetUSummary)entity).getFunction() 
                                         }, null
                            );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210517, 
                                         new String[]{ ( (JetUSummary)entity).getFieldName(), 
                                                        ( (JetUSummary)entity).getFunction() 
                                         }
                            );
                        }
                        return false;
                    }
                    else
                    {
                        if ( !isChecking )
                        {
                            infos[2] = blColName;
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace ( 6, 6505131,
                                               new Object[]{"ShowValue",mappingName, blColName }
                                );
                            }
                        }
                    }
                }
                else
                {
                    JetUResourceEntity entity = unv.getResourceByName( qInfo.getDatasourceName(), qInfo.getQueryName(), mappingName );
                    // Only numeric columns are allowed as Y values; the SQL type from the column
                    // description is tested with Types.isNumeric.
                    boolean isNumberType = Types.isNumeric( entity.getColDesc().getSqlType() );
                    if ( !isNumberType )
                    {//FieldType Check,Chart's Y-Axis
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210510, "Non-Numeric used in Chart_Y"  );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210510, "Non-Numeric used in Chart_Y" );
                        }
                        return false;
                    }
                    
                    String blColName = resourceContainer.getMappingNameConvertTo(mappingName, 7);
                    if ( blColName == null )
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210518, mappingName );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210518, mappingName );
                        }
                        return false;
                    }
                    // The array is changed in place, so values already holds the new names when
                    // the list is reset below.
                    if ( !isChecking )
                    {
                        infos[2] = blColName;
                        if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace ( 6, 6505131, 
                                          new Object[]{ "ShowValue", mappingName, blColName }
                                );
                        }
                    }
                }
            }
            // resetY1Dataset or resetY2Dataset is called once per map key, after all of its
            // entries have been converted.
            if ( !isChecking )
            {
                if ( isY1DataSets )
                {
                    definition.resetY1Dataset( entry.getKey(), values );
                }
                else
                {
                    definition.resetY2Dataset( entry.getKey(), values );
                }
            }
        }
        return true;
    }
    
    /**
     * Checks a table: its properties; row objects as containables outside any section or group;
     * group children through checkGroupPanel; grid objects one node at a time; other children
     * through checkChildType; and a measure set last.
     */
    private boolean checkTable ( final boolean isChecking, final JetRptNewTable tableObj, 
                                 final boolean isRootObj, 
                                 final JetUUniverse unv, final QueryInfo qInfo, 
                                 final BVResourceContainer resourceContainer 
    )
    {
        boolean isAllOK = true;
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{ "TableComp", isChecking, tableObj.getInstNameDirectly()}
            );
        }
        if ( isRootObj )
        {
            isAllOK = checkObjectProperties( isChecking, tableObj, skipDefinitionNames, unv, qInfo, resourceContainer );
        }
        else
        {
            isAllOK = checkObjectProperties( isChecking, (JetObject)tableObj, (Collection<String>)null, 
                                             unv, qInfo, resourceContainer
                        );
        }
        
        Vector<JetObject> children = tableObj.getChildren();
        int size = children.size();
        
        JetObject jetObj;
        JetRptFlyFormulaMeasureSet mset = null;
        
        for ( int i=0; isAllOK && i<size; i++ )
        {
            jetObj = children.get(i);
            if ( jetObj instanceof JetRptTableRowObject )
            {
                // Table rows pass false for the section flag, matching prepareDataStruct, which
                // treats a table row as not being in a section object.
                isAllOK = checkContainable ( isChecking, (JetRptTableRowObject)jetObj, 
                                             false, false, null, //NOT-IN-GROUP
                                             unv, qInfo, resourceContainer 
                           );
            }
            else if ( jetObj instanceof JetRptTableGroup )
            {
                isAllOK = checkGroupPanel ( isChecking, (JetRptTableGroup)jetObj, false, unv, qInfo, resourceContainer );
            }
            else if ( jetObj instanceof JetRptTableGrid ) 
            {
                // Each object the TreeIterater returns from the grid is checked; a column's bind
                // data name is resolved first, with parameters allowed.
                TreeIterater tIt = new TreeIterater ( jetObj, false );
                JetObject curObj = null;
                while ( isAllOK && ( curObj=(JetObject)tIt.next() ) != null )
                {
                    if ( JRLog.isTrace( 6 ) )
                    {
                        JRLog.trace( 6, 6205114, 
                                    new Object[]{ curObj.getInstancePrefix(), isChecking, curObj.getInstNameDirectly()}
                        );
                    }
                    if ( curObj instanceof JetRptTableColumn )
                    {
                        String mappingName = ( (JetRptTableColumn)curObj ).getBindDataName();
                        // Only a column with a non-empty bind name is resolved and then has its
                        // properties checked.
                        if ( !mappingName.isEmpty() )
                        {
                            Object[] retObjs = resolveMappingName( isChecking, mappingName, true, unv, qInfo, resourceContainer );
                            if ( retObjs == null )
                            {
                                isAllOK = false;
                            }
                            else
                            {
                                // Parameter names keep their place as the bind name; only a
                                // non-parameter is replaced by its view name.
                                if ( !isChecking && !(Boolean)retObjs[0] )
                                {
                                    ( (JetRptTableColumn)curObj ).setBindDataName( (String)retObjs[1] );
                                    if ( JRLog.isTrace(6) )
                                    {
                                        JRLog.trace ( 6, 6505137, 
                                                     new Object[]{ curObj.getInstNameDirectly(), mappingName, (String)retObjs[1] }
                                        );
                                    }
                                }
                                isAllOK = checkObjectProperties( isChecking, curObj, null, unv, qInfo, resourceContainer);
                            }
                        }
                    }
                    else
                    {
                        isAllOK = checkObjectProperties( isChecking, curObj, null, unv, qInfo, resourceContainer );
                    }
                    if ( JRLog.isTrace( 6 ) )
                    {
                        JRLog.trace( 6, 6205115, 
                                     new Object[]{ curObj.getInstNameDirectly(), isChecking, isAllOK }
                        );
                    }
                }
            }
            else
            {
                int iret = checkChildType(isChecking, tableObj, jetObj, unv, qInfo, resourceContainer );
                if ( iret == RESULT_MEASURE_SET )
                {
                    mset = (JetRptFlyFormulaMeasureSet)(Object)jetObj;
                }
                else if ( iret == RESULT_OTHER )
                {
                    if ( JRLog.isError(3) )
                    {
                        JRLog.error( 3, 3210510, jetObj.getInstancePrefix()+" in TableComp" );
                    }
                }
                else
                {
                    isAllOK = iret == Integer.MAX_VALUE;
                }
            }
        }
        
        if ( isAllOK && mset != null )
        {
            isAllOK = checkFlyFormulaSet( isChecking, mset, tableObj, qInfo, resourceContainer);
        }
        
        if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{tableObj.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        
        return isAllOK;
    }
    
    
    
    /**
     * Checks a banded object: its properties, then headers and footers as sections, then the page
     * panel's group panels and sections, where page controls are accepted and anything else fails.
     * Other children are classified by checkChildType; among the unclassified, geometry objects
     * and page controls are accepted, column info is walked node by node, and anything else fails.
     * A measure set is checked last.
     */
    private boolean checkSectionObject ( final boolean isChecking, final JetRptSectionObject secObj, final boolean isRootObj,
                                         final JetUUniverse unv, final QueryInfo qInfo,
                                         final BVResourceContainer resourceContainer 
    )
    {
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{ "BandedObject", isChecking, secObj.getInstNameDirectly()}
            );
        }
        
        boolean isAllOK = true;
        
        if ( isRootObj )
        {
            isAllOK = checkObjectProperties( isChecking, secObj, skipDefinitionNames, unv, qInfo, resourceContainer);
        }
        else
        {
            isAllOK = checkObjectProperties( isChecking, (JetObject)secObj, (Collection<String>)null, unv, qInfo, resourceContainer);
        }
        
        Vector<JetObject> children = secObj.getChildren();
        int size = children.size();
        
        JetObject jetObj;
        JetRptFlyFormulaMeasureSet mset = null;
        
        for ( int i=0; isAllOK && i<size; i++ )
        {
            jetObj = children.get(i);
            
            if ( jetObj instanceof JetRptSectionHeader
                 || jetObj instanceof JetRptSectionFooter )
            {
                // Headers and footers are checked with isInSectionObj true and outside any group.
                isAllOK = checkContainable( isChecking, (JetRptSection)jetObj, true, false, null, //NOT-GROUP
                                            unv, qInfo, resourceContainer  
                          );
            }
            else if ( jetObj instanceof JetRptSectionPagePanel )
            {
                if ( JRLog.isTrace( 6 ) )
                {
                    JRLog.trace( 6, 6205114, 
                                 new Object[]{ jetObj.getInstancePrefix(), isChecking, jetObj.getInstNameDirectly() }
                    );
                }
                
                Vector<?> ppChildren = ((JetRptSectionPagePanel)jetObj).getChildren();
                
                
                JetObject ppChild;
                int pSize = ppChildren.size();
                for ( int p=0; isAllOK && p<pSize; p++ )
                {
                    ppChild = (JetObject)ppChildren.get(p);
                    if ( ppChild instanceof JetRptGroupPanel )
                    {
                        // Group panels here pass isInSectionObj true, unlike the group panels in
                        // tables.
                        isAllOK = checkGroupPanel( isChecking, (JetRptGroupPanel)ppChild, true,
                                                   unv, qInfo, resourceContainer 
                                     );
                    }
                    else if ( ppChild instanceof JetRptSection )
                    {
                        isAllOK = checkContainable( isChecking, (JetRptSection)ppChild, true, 
                                                    false, null, //NOT-IN-GROUP
                                                    unv, qInfo, resourceContainer  
                                );
                    }
                    else if ( !( ppChild instanceof JetRptPageStart )
                              && !( ppChild instanceof JetRptPageEnd )
                              && !( ppChild instanceof JetRptPageBreaker )
                    )
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210510, jetObj.getInstancePrefix()+" in BandedPagePanel" );
                        }
                        isAllOK = false;
                    }
                    else
                    {
                        // Page start, page end and page breaker objects inside the page panel are
                        // accepted as they are.
                        if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 6205122, "PageControl" );
                        }
                        isAllOK = true;
                    }
                }
                
                if( JRLog.isTrace( 6 ) )
                {
                    JRLog.trace( 6, 6205115, 
                                  new Object[]{ jetObj.getInstNameDirectly(), isChecking, isAllOK }
                    );
                }
            }
            else
            {
                int iret = checkChildType( isChecking, secObj, jetObj, unv, qInfo, resourceContainer );
                if ( iret == RESULT_MEASURE_SET )
                {
                    mset = (JetRptFlyFormulaMeasureSet)(Object)jetObj;
                }
                else if ( iret == RESULT_OTHER )
                {
                    if ( jetObj instanceof JetRpt2DGeometryObject )
                    {//Customize-Graphics
                        isAllOK = true;
                        if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 6205122, "GeometryObject" );
                        }
                    }
                    else if ( jetObj instanceof JetRptPageStart
                              || jetObj instanceof JetRptPageEnd
                              || jetObj instanceof JetRptPageBreaker 
                    )
                    {
                        isAllOK = true;
                        if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 6205122, "PageControl" );
                        }
                    }
                    else if ( jetObj instanceof JetRptSectionColumnInfo )
                    {
                        // Every node under a column info object has its properties checked,
                        // stopping at the first failure.
                        TreeIterater tIt = new TreeIterater ( jetObj, false );
                        JetObject curObj = null;
                        while ( isAllOK && ( curObj=(JetObject)tIt.next() ) != null )
                        {
                            if ( JRLog.isTrace( 6 ) )
                            {
                                JRLog.trace( 6, 6205114, 
                                             new Object[]{ curObj.getInstancePrefix(), isChecking, curObj.getInstNameDirectly() }
                                );
                            }
                            isAllOK = checkObjectProperties( isChecking, curObj, null, unv, qInfo, resourceContainer );
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace( 6, 6205115, 
                                             new Object[]{ curObj.getInstNameDirectly(), isChecking, isAllOK }
                                );
                            }
                        }
                    }
                    else
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210510, jetObj.getInstancePrefix()+" in BandedObject" );
                        }
                        isAllOK = false;
                    }
                }
                else
                {
                    isAllOK = iret == Integer.MAX_VALUE;
                }
            }
        }
        if ( isAllOK && mset != null )
        {
            isAllOK = checkFlyFormulaSet( isChecking, mset, secObj, qInfo, resourceContainer);
        }
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{secObj.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        return isAllOK;
    }
    
    
    
    /**
     * Checks a group panel, converts its group-by field, then checks its children. The GroupBy
     * property is skipped in the property check because it is handled separately: the field must
     * be a directly mappable resource, parameters fail, and it must resolve with node type 4.
     * Sections inside get the group-by field as their group context, so grouped summaries can be
     * checked against it.
     */
    private boolean checkGroupPanel ( final boolean isChecking, final JetRptGroupPanel groupPanel, final boolean isInSectionObj,
                                         final JetUUniverse unv, final QueryInfo qInfo, 
                                         final BVResourceContainer resourceContainer 
    )
    {
        if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, 6205114, 
                         new Object[]{ groupPanel.getInstancePrefix(), isChecking, groupPanel.getInstNameDirectly() }
            );
        }
        
        // A new skip list is built on each call, holding only the GroupBy definition name.
        List<String> skipProps = new Vector<String> (1);
        skipProps.add ( PropertyNames.getDefinitionName(PropertyNames.GroupBy) );
        
        boolean isAllOK = checkObjectProperties( isChecking, groupPanel, skipProps, unv, qInfo, resourceContainer );

        // The original group-by mapping name is read before any conversion and passed on to nested
        // sections, so checkDbField compares summaries against the query name.
        String groupByFld = groupPanel.getGroupByName();
        int iRet;
        String blColName;

        if ( isAllOK )
        {
            iRet = checkResourceType( unv, qInfo, groupByFld );
            if ( iRet == RESULT_TWO )//Parameter
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210520, groupByFld );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210520, groupByFld  );
                }
                isAllOK = false;
            }
            else
            {
                // Anything other than RESULT_OK fails, including a non-dynamic summary.
                isAllOK = iRet == Integer.MAX_VALUE;
            }
        
            if ( isAllOK )
            {
                blColName = resourceContainer.getMappingNameConvertTo ( groupByFld, 4 );
                if ( blColName == null )
                {//Can't find BLField
                    if ( JRLog.isError(3) )
                    {
                        JRLog.error( 3, 3210519, groupByFld );
                    }
                    else if ( JRLog.isTrace(6) )
                    {
                        JRLog.trace( 6, 3210519, groupByFld );
                    }
                    isAllOK = false;
                }
                else
                {
                    if ( !isChecking )
                    {
                        // The query group-by is blanked and the view column stored in
                        // blColumnName.
                        groupPanel.groupBy.set("");
                        groupPanel.blColumnName.set(blColName);
                        if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 6205132,
                                         new Object[]{"GroupBy",groupByFld,blColName}
                            );
                        }
                    }
                    isAllOK = true;
                }
            }
        }
        
        Vector<JetObject> children = groupPanel.getChildren();
        int size = children.size();
        JetObject jetObj;
        
        for ( int i=0; isAllOK && i<size; i++ )
        {
            jetObj = children.get(i);
            // A special function inside a group panel fails the check.
            if ( jetObj instanceof SpecialFunction ) 
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210523, groupPanel.getInstNameDirectly() );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210523, groupPanel.getInstNameDirectly() );
                }
                isAllOK = false;
            }
            else if ( jetObj instanceof JetRptGroupFilter )
            {
                isAllOK = checkGroupFilter( isChecking, (JetRptGroupFilter)jetObj, unv, qInfo, resourceContainer );
            }
            else if ( jetObj instanceof JetRptSection )
            {
                // Sections are checked inside the group, with groupByFld as their group context.
                isAllOK = checkContainable ( isChecking, (JetRptSection)jetObj, 
                                             isInSectionObj,
                                             true, groupByFld,  //IN-GROUP
                                             unv, qInfo, resourceContainer
                                        );
            }
            else if ( jetObj instanceof JetRptGroupPanel )
            {//NestedObj
                // Nested group panels recurse with the same section flag, and their own group-by
                // becomes the context for their sections.
                isAllOK = checkGroupPanel ( isChecking, (JetRptGroupPanel)jetObj, isInSectionObj, unv, qInfo, resourceContainer );
            }
            else
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210510, 
                                 jetObj.getClass().getName()+" in GroupPanel"  
                    );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210520, 
                                 jetObj.getClass().getName()+" in GroupPanel"
                    );
                }
                isAllOK = false;
            }
        }
        if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{ groupPanel.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        return isAllOK;
    }
    
    
    /**
     * Converts the three parts of a group filter: the database field, the first expression and the
     * second expression, each resolved with parameters allowed. A part that cannot be resolved
     * fails the whole check, and parameter names are left as they are. A second expression that
     * names no universe resource is left as it is.
     */
    private boolean checkGroupFilter ( final boolean isChecking, final JetRptGroupFilter groupFilter, 
                                        final JetUUniverse unv, final QueryInfo qInfo, 
                                        final BVResourceContainer resourceContainer 
    )
    {
        //DBField
        String mappingName = groupFilter.dbField.get();
        Object[] retObjs = resolveMappingName( isChecking, mappingName, 
                                               true, //ALLOW-PAR
                                               unv, qInfo, resourceContainer 
                          );
        if ( retObjs == null )
        {
            return false;
        }
        if ( !isChecking && !(Boolean)retObjs[0] )
        {//Non-Parameter
            // The query field is blanked and the view name stored in the BL counterpart.
            groupFilter.dbField.set("");
            groupFilter.blDBField.set((String)retObjs[1]);
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6505138, 
                        new Object[]{ "DBFieldName", mappingName, (String)retObjs[1] }
               );
            }
        }
        
        //Expression
        mappingName = groupFilter.exp1.get();
        retObjs = resolveMappingName( isChecking, mappingName, 
                                       true, //ALLOW-PAR
                                       unv, qInfo, resourceContainer 
                   );
        if ( retObjs == null )
        {
            return false;
        }
        if ( !isChecking && !(Boolean)retObjs[0] )
        {//Non-Parameter
            groupFilter.exp1.set("");
            groupFilter.blExp1.set((String)retObjs[1]);
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6505138, 
                        new Object[]{ "Expression1", mappingName, (String)retObjs[1] }
               );
            }
        }
        
        //Expression2
        String orgValue = groupFilter.exp2.get();
        mappingName = orgValue;
        // A leading @ or : is stripped, then any surrounding double quotes. Example: @"Region
        // Name" becomes Region Name, and :Amount becomes Amount.
        if ( mappingName.startsWith("@") || mappingName.startsWith(":") )
        {
            mappingName = mappingName.substring(1);
            if ( mappingName.startsWith("\"") && mappingName.endsWith("\"") )
            {
                mappingName = mappingName.substring( 1, mappingName.length() - 1 );
            }
        }
        // Only a value that is the name of a universe resource is converted; anything else passes
        // unchanged.
        Object tempObj = unv.getResourceByName( qInfo.getDatasourceName(), qInfo.getQueryName(), mappingName );
        if ( tempObj == null )
        {
            return true;
        }
                
        retObjs = resolveMappingName( isChecking, mappingName, 
                                      true, //ALLOW-PAR
                                      unv, qInfo, resourceContainer 
                   );
        if ( retObjs == null )
        {
            return false;
        }
        if ( !isChecking && !(Boolean)retObjs[0] )
        {//Non-Parameter
            String blColName = (String)retObjs[1];
            // The original prefix is restored around the view name. The quoted forms are tested
            // first because @" also starts with @. Example: @"Region Name" with view name V
            // becomes @"V", :Amount becomes :V, and an unprefixed value becomes V.
            if ( orgValue.startsWith("@\"") )
            {
                blColName = "@\""+blColName+"\"";
            }
            else if ( orgValue.startsWith(":\"") )
            {
                blColName = ":\""+blColName+"\"";
            }
            else if ( orgValue.startsWith("@") )
            {
                blColName = "@"+blColName;
            }
            else if ( orgValue.startsWith(":") )
            {
                blColName = ":"+blColName;
            }
            // Unlike the other two parts, the second expression is rewritten in place rather than
            // moved to a BL property.
            groupFilter.exp2.set(blColName);
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 6505138, 
                        new Object[]{ "Expression2", orgValue, blColName }
               );
            }
        }
        return true;
    }

    
    /**
     * Checks a map object: its properties, each marker through checkGoogleMarker, other children
     * through checkChildType, and a measure set last.
     */
    private boolean checkGoogleMap ( final boolean isChecking, final JetRptGMap gMap, final boolean isRootObj, 
                                     final JetUUniverse unv, final QueryInfo qInfo, 
                                     final BVResourceContainer resourceContainer 
    )
    {
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{ "GoogleMap", isChecking, gMap.getInstNameDirectly()}
            );
        }
        
        boolean falseIfQuery2 = false;
        
        boolean isAllOK = true;
        if ( isRootObj )
        {
            isAllOK = checkObjectProperties( isChecking, gMap, skipDefinitionNames, unv, qInfo, resourceContainer );
        }
        else
        {
            isAllOK = checkObjectProperties( isChecking, (JetObject)gMap, (Collection<String>)null,
                                             unv, qInfo, resourceContainer
            );
        }
        
        JetObject jetObj;
        JetRptFlyFormulaMeasureSet mset = null;
        
        Vector<JetObject> children = gMap.getChildren();
        int size = children.size();
        
        for ( int i=0; isAllOK && i<size; i++ )
        {
            jetObj = children.get(i);
            
            if ( jetObj instanceof JetRptGMarker )
            {
                isAllOK = checkGoogleMarker( isChecking, (JetRptGMarker)jetObj, unv, qInfo, resourceContainer );
            }
            else
            {
                int iret = checkChildType( isChecking, gMap, jetObj, unv, qInfo, resourceContainer );
                if ( iret == RESULT_MEASURE_SET )
                {
                    mset = (JetRptFlyFormulaMeasureSet)(Object)jetObj;
                }
                else if ( iret == RESULT_OTHER )
                {
                    if ( JRLog.isError(3) )
                    {
                        JRLog.error( 3, 3210510, jetObj.getInstancePrefix()+" in GoogleMap" );
                    }
                }
                else
                {
                    isAllOK = iret == Integer.MAX_VALUE;
                }
            }
        }
        
        if ( mset != null && isAllOK )
        {
            isAllOK = checkFlyFormulaSet( isChecking, mset, gMap, qInfo, resourceContainer);
        }
        
        if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{ gMap.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        return isAllOK;
    }
    
    /**
     * Works like checkGroupPanel, but for a marker: the GroupBy property is skipped and the
     * group-by field is converted with node type 4. Special functions fail, group filters are
     * converted, nested markers recurse, and any other child fails.
     */
    private boolean checkGoogleMarker ( final boolean isChecking, final JetRptGMarker gMarker,
                                        final JetUUniverse unv, final QueryInfo qInfo,
                                        final BVResourceContainer resourceContainer 
    )
    {
        
        List<String> skipProps = new Vector<String> (1);
        skipProps.add ( PropertyNames.getDefinitionName(PropertyNames.GroupBy) );
        
        boolean isAllOK = checkObjectProperties( isChecking, gMarker, skipProps, unv, qInfo, resourceContainer );

        String groupByFld = gMarker.getGroupByName();
        int iRet;
        String blColName;

        if ( isAllOK )
        {
            // Same group-by rule as a group panel: a parameter fails and only RESULT_OK goes on to
            // the lookup.
            iRet = checkResourceType( unv, qInfo, groupByFld );
            if ( iRet == RESULT_TWO )//Parameter
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210520, groupByFld );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210520, groupByFld  );
                }
                isAllOK = false;
            }
            else
            {
                isAllOK = iRet == Integer.MAX_VALUE;
            }
        
            if ( isAllOK )
            {
                blColName = resourceContainer.getMappingNameConvertTo ( groupByFld, 4 );
                if ( blColName == null )
                {//Can't find BLField
                    if ( JRLog.isError(3) )
                    {
                        JRLog.error( 3, 3210519, groupByFld );
                    }
                    else if ( JRLog.isTrace(6) )
                    {
                        JRLog.trace( 6, 3210519, groupByFld );
                    }
                    isAllOK = false;
                }
                else
                {
                    if ( !isChecking )
                    {
                        // The query group-by is blanked and the view column stored in
                        // blColumnName.
                        gMarker.groupBy.set("");
                        gMarker.blColumnName.set(blColName);
                        if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 6205132,
                                         new Object[]{"GroupBy",groupByFld,blColName}
                            );
                        }
                    }
                    isAllOK = true;
                }
            }
        }
        
        Vector<JetObject> children = gMarker.getChildren();
        int size = children.size();
        JetObject jetObj;
        
        for ( int i=0; isAllOK && i<size; i++ )
        {
            jetObj = children.get(i);
            if ( jetObj instanceof SpecialFunction ) 
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210523, gMarker.getInstNameDirectly() );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210523, gMarker.getInstNameDirectly() );
                }
                isAllOK = false;
            }
            else if ( jetObj instanceof JetRptGroupFilter )
            {
                isAllOK = checkGroupFilter( isChecking, (JetRptGroupFilter)jetObj, unv, qInfo, resourceContainer );
            }
            else if ( jetObj instanceof JetRptGMarker )
            {//NestedObj
                isAllOK = checkGoogleMarker ( isChecking, (JetRptGMarker)jetObj, unv, qInfo, resourceContainer );
            }
            else
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210510, 
                                 jetObj.getClass().getName()+" in GMarker"  
                    );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210510, 
                                 jetObj.getClass().getName()+" in GMarker"
                    );
                }
                isAllOK = false;
            }
        }
        return isAllOK;
    }
    
    
    /**
     * Checks a subreport; nothing inside it is converted. It passes only if every sub-link
     * container and return-value container is empty and there is no parameter link or other child.
     */
    private boolean checkSubReport ( final boolean isChecking, final JetRptSubReport subReport, final boolean isRootObj,
                                         final JetUUniverse unv, final QueryInfo qInfo,
                                         final BVResourceContainer resourceContainer 
    )
    {
        
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{ "SubReport", isChecking, subReport.getInstNameDirectly()}
            );
        }
        
        boolean falseIfQuery2 = false;
        
        boolean isAllOK = true;
        if ( isRootObj )
        {
            isAllOK = checkObjectProperties( isChecking, subReport, skipDefinitionNames, unv, qInfo, resourceContainer );
        }
        else
        {
            isAllOK = checkObjectProperties( isChecking, (JetObject)subReport, (Collection<String>)null,
                                             unv, qInfo, resourceContainer
            );
        }
        
        List<?> allSubLinks;
        Vector<JetObject> children = subReport.getChildren();
        int size = children.size();
        JetObject jetObj;
        
        for ( int i=0; i<size && isAllOK; i++ )
        {
            jetObj = children.get(i);
            if ( jetObj instanceof JetRptSubLinkContainer )
            {//SubLink
                allSubLinks = ( (JetRptSubLinkContainer)jetObj ).getSubLinks();
                // Any sub-link makes the subreport fail.
                isAllOK = allSubLinks.isEmpty();
                if ( !isAllOK )
                {
                    if ( JRLog.isError(3) )
                     {
                         JRLog.error( 3, 3210510, "SubReport with conditions" );
                     }
                     else if ( JRLog.isTrace(6) )
                     {
                         JRLog.trace( 6, 3210510, "SubReport with conditions");
                     }
                }
            }
            else if ( jetObj instanceof JetRptSubReturnValueContainer )
            {
                allSubLinks = ( (JetRptSubReturnValueContainer)jetObj ).getReturnVlaues();
                // Any return value makes the subreport fail.
                isAllOK= allSubLinks.isEmpty();
                if ( !isAllOK )
                {
                    if ( JRLog.isError(3) )
                     {
                         JRLog.error( 3, 3210510, "SubReport with return-values" );
                     }
                     else if ( JRLog.isTrace(6) )
                     {
                         JRLog.trace( 6, 3210510, "SubReport with conditions");
                     }
                }
            }
            else if ( jetObj instanceof JetRptParamLink )
            {
                isAllOK = false;
                if ( JRLog.isError(3) )
                 {
                     JRLog.error( 3, 3210510, "SubReport with parameters" );
                 }
                 else if ( JRLog.isTrace(6) )
                 {
                     JRLog.trace( 6, 3210510, "SubReport with conditions");
                 }
            }
            else
            {
                isAllOK = false;
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210510, jetObj.getInstancePrefix()+" in SubReport" );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210510, "SubReport with conditions" );
                }
            }
        }
        if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{ subReport.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        return isAllOK;
    }
    
    
    
    
    /**
     * Checks a paragraph through the object that each replace element holds. Fields go to
     * checkField with the group context; filter controls fail under falseIfQuery2 and are
     * otherwise accepted unchanged; other objects have their properties checked. Children that are
     * not replace elements, and elements holding no object, are skipped.
     */
    private boolean checkParagraph ( final boolean isChecking, final JetRptParagraph paragraph, 
                                     final boolean isInGroup, final String groupBy,
                                     final JetUUniverse unv, final QueryInfo qInfo, 
                                     final BVResourceContainer resourceContainer  
    )
    {
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{"Paragraph", isChecking, paragraph.getInstNameDirectly()}
            );
        }
        
        List<JetObject> children = paragraph.getChildren();
        
        boolean isAllOK = true;
        
        int size = children.size();
        JetObject jetObj;
        JetObject elObj;
        
        for ( int i=0; isAllOK && i<size; i++ )
        {
            jetObj = children.get(i);//ParaReplaceElement
            if ( jetObj instanceof JetRptParaReplaceElement )
            {
                elObj = ( (JetRptParaReplaceElement)jetObj ).getObject();
                if ( elObj != null )
                {
                    if ( elObj instanceof JetRptField )
                    {
                        isAllOK = checkField( isChecking, (JetRptField)elObj, isInGroup, groupBy, unv, qInfo, resourceContainer );
                    }
                    else if ( elObj instanceof JetRptFilterControl )
                    {
                        if ( falseIfQuery2 )
                        {
                            isAllOK = false;
                            if ( JRLog.isError(3) )
                            {
                                JRLog.error( 3, 3210510, "OSF" );
                            }
                            else if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace( 6, 3210510, "OSF");
                            }
                        }
                        else
                        {
                            isAllOK = true;
                            if ( JRLog.isError(3) )
                            {
                                JRLog.error( 3, 3210562, 
                                             elObj.getInstNameDirectly() 
                                );
                            }
                            else if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace( 6, 6205120, 
                                            elObj.getInstNameDirectly()
                                );
                            }
                        }
                    }
                    else
                    {
                        if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 6205114, 
                                        new Object[]{ elObj.getInstancePrefix(), isChecking, elObj.getInstNameDirectly()}
                            );
                        }
                        isAllOK = checkObjectProperties( isChecking, elObj, null, unv, qInfo, resourceContainer );
                        if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 6205115, 
                                        new Object[]{ elObj.getInstNameDirectly(), isChecking, isAllOK }
                            );
                        }
                    }
                }
            }
        }
        
        if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{ paragraph.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        return isAllOK;
    }
    
    
    
    
    /**
     * Walks a filter expression tree and converts unqualified references; a null expression
     * passes. Formula expressions fail at once. A reference already marked as a qualified name is
     * skipped. A reference whose query-info property converts to a QueryInfo fails under
     * falseIfQuery2 and is otherwise left alone. Any other reference has its attribute name
     * resolved, without parameters, and in convert mode replaced together with its name.
     */
    private boolean checkFilterExpression ( final boolean isChecking, final JetFilterExpression filterExp, 
                                            final JetUUniverse unv, final QueryInfo qInfo, 
                                            final BVResourceContainer resourceContainer 
    )
    {
        if ( filterExp == null )
        {
            return true;
        }
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{ "IExpression", isChecking, filterExp.getInstNameDirectly() }
            );
        }
        
        boolean isAllOK = true;
        TreeIterater tIt = new TreeIterater ( filterExp, false );
        // Nodes come from a TreeIterater over the expression until it returns null.
        JetFilterExpression exp = (JetFilterExpression)tIt.next();
        
        while ( isAllOK && exp != null) 
        {
            if ( (Object)exp instanceof JetFormulaExpression )
            {//TODO NOT SUPPORT I-FORMULA NOW
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210510, "IFormula Usage" );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210510, "IFormula usage" );
                }
                return false;
            }
            
            else if ( exp instanceof JetReferenceExpression )
            {
                JetReferenceExpression refExp = (JetReferenceExpression)exp;
                if ( refExp.isQualifyName() )
                {//already converted
                }
                else
                {//MappingName / Datasource name
                    // A reference that carries its own query info is not a mapping name of the
                    // dataset's query and is not converted.
                    if ( refExp.getQueryInfoProperty().convertToQueryInfo() != null )
                    {//DBField, Database-based DataSource
                        if ( falseIfQuery2 )
                        {
                            return false;
                        }
                    }
                    else
                    {//QueryInfo Or Other
                        String mappingName = refExp.getAtrributeName();
                        Object[] retObjs = resolveMappingName ( isChecking, mappingName, false, unv, qInfo, resourceContainer );
                        if ( retObjs == null )
                        {
                            isAllOK = false;
                        }
                        else
                        {
                            if ( !isChecking )
                            {
                                String blColName = (String)retObjs[1];
                                refExp.setAttributeName( blColName );
                                refExp.setName( blColName );
                                // Marking the reference as qualified makes a later walk skip it,
                                // so a converted expression is not resolved a second time.
                                refExp.setIsQualifyName( true );
                                if ( JRLog.isTrace(6) )
                                {
                                    JRLog.trace( 6, 6505139,
                                                 new Object[]{ mappingName, blColName }
                                    );
                                }
                            }
                        }
                    }
                }
            }
            // The iterator advances only while the walk is succeeding, so a failure ends the loop.
            if ( isAllOK )
            {
                exp = (JetFilterExpression)tIt.next();
            }
        }
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{ filterExp.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        return isAllOK;
    }
    
    
    /**
     * Routes a field by its class. Text and system fields have their properties checked. Database
     * fields go to checkDbField, with the group-by field only when inside a group. Parameter
     * fields skip their Parameter property. Any other field kind fails.
     */
    private boolean checkField ( final boolean isChecking, final JetRptField field, 
                                 final boolean isInGroup, 
                                 final String groupBy,
                                 final JetUUniverse unv, final QueryInfo qInfo, 
                                 final BVResourceContainer resourceContainer 
    )
    {
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{ field.getClass().getSimpleName(), isChecking, field.getInstNameDirectly()}
            );
        }
        
        boolean isAllOK = true;
        
        if ( field instanceof JetRptTextField 
             || field instanceof JetRptSystemField 
        ) 
        {
            isAllOK = checkObjectProperties( isChecking, field, null, unv, qInfo, resourceContainer );
        }
        else if ( field instanceof JetRptDBField )
        {
            // Outside a group a null group-by is passed, which makes checkDbField reject
            // non-dynamic summaries.
            if ( isInGroup )
            {
                isAllOK = checkDbField( isChecking, (JetRptDBField)field, groupBy, unv, qInfo, resourceContainer );
            }
            else
            {
                isAllOK = checkDbField( isChecking, (JetRptDBField)field, (String)null, unv, qInfo, resourceContainer );
            }
        }
        else if ( field instanceof JetRptParameterField
                  || field instanceof JetRptRefParameterField 
        )
        {
            // The Parameter property names a parameter, not a mapping name, so it is left out of
            // the property check.
            List<String> skipProps = new Vector<String> (1);
            skipProps.add( PropertyNames.getDefinitionName(PropertyNames.Parameter) );
            
            isAllOK = checkObjectProperties( isChecking, field, skipProps, unv, qInfo, resourceContainer );
        }
        else
        {
            isAllOK = false;
            if ( JRLog.isError(3) )
            {
                JRLog.error( 3, 3210510, field.getClass().getName() );
            }
            else if ( JRLog.isTrace(6) )
            {
                JRLog.trace( 6, 3210510, 
                            field.getClass().getName()+":"+field.getInstNameDirectly()
                );
            }
        }
        if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, 6205115, 
                         new Object[]{ field.getInstNameDirectly(), isChecking, isAllOK }
            );
        }
        return isAllOK;
    }
    
    
    
    /**
     * Converts a database field's column name. For crosstab aggregate fields the use type is
     * checked first: 2 and 1 fail, 3 and 0 go on, and any other value fails. The field's other
     * properties are then checked, without ColumnName. Directly mappable names go to the header,
     * aggregate or plain lookups; parameters fail; non-dynamic summaries pass only inside a group
     * whose group-by matches the summary's.
     */
    private boolean checkDbField ( final boolean isChecking, final JetRptDBField field, final String groupBy,
                                   final JetUUniverse unv, final QueryInfo qInfo, 
                                   final BVResourceContainer resourceContainer 
    )
    {
        List<String> skipProps = new Vector<String> (1);
        skipProps.add( PropertyNames.getDefinitionName(PropertyNames.ColumnName) );
        
        String mappingName;
        
        if ( field instanceof JetRptCTAggField )
        {
            int useType = ((JetRptCTAggField)field).getUseTypeValue();
            if ( useType == 2 )
            {
                if ( JRLog.isError( 3 ) )
                {
                    JRLog.error( 3, 3210510, "Component Level Formula(CTF)" );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210510, "CTF" );
                }
                return false;
            }
            else if ( useType == 1 )
            {
                if ( JRLog.isError( 3 ) )
                {
                    JRLog.error( 3, 3210510, "Measure used in Query Context." );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210510, "Measure" );
                }
                return false;
            }
            else if ( useType == 3 || useType == 0 )
            {
                //DEFAULT TREATED ALSO ANOTHER-FIELD-TYPE
            }
            else
            {
                if ( JRLog.isError( 3 ) )
                {
                    JRLog.error( 3, 3210510, "Unkown AggType:"+useType );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210510, "AggType:"+useType );
                }
                return false;
            }
        }
        
        // ColumnName is skipped here because the code below converts it and fills the field's BL
        // column.
        boolean isOK = checkObjectProperties( isChecking, field, skipProps, unv, qInfo, resourceContainer );
        if ( isOK )
        {
            mappingName = field.columnName.get();
            int iRet = checkResourceType( unv, qInfo, mappingName );
            if ( iRet == RESULT_FAIL )
            {
                return false;
            }
            else if ( iRet == Integer.MAX_VALUE )
            {
                // Crosstab header fields resolve with node type 4 only.
                if ( field instanceof JetRptCTHdDBField )
                {
                    String blColName = resourceContainer.getMappingNameConvertTo(mappingName, 4);
                    if ( blColName == null )
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210519, mappingName );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210519, mappingName );
                        }
                        return false;
                    }
                    else
                    {
                        if ( !isChecking )
                        {
                            field.columnName.set( "" );
                            field.blColumnName.set(blColName);
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace ( 6, 6205132, 
                                              new Object[]{ "ColumnName",mappingName, blColName }
                                );
                            }
                        }
                        return true;
                    }
                }
                else if ( field instanceof JetRptCTAggField )
                {
                    String blColName = null;
                    String funcStr = null;
                    boolean canIgnore = false;
                    final int useType = ((JetRptCTAggField)field).getUseTypeValue();
                    
                    // Use type 3 resolves the name with node type 5; the other use types look up
                    // an aggregation of the column and the field's aggregate function.
                    if ( useType == 3 )
                    {
                        blColName = resourceContainer.getMappingNameConvertTo( mappingName, 5 );
                        canIgnore = false;
                    }
                    else
                    {
                        funcStr = ( (JetRptCTAggField)field ).aggFunc.get();
                        // A field with neither a column nor a function has nothing to convert and
                        // passes untouched. Example: use type 0 with an empty column name and an
                        // empty function returns true.
                        if ( ( mappingName == null || mappingName.isEmpty() ) && ( funcStr.isEmpty() ) )
                        {
                            canIgnore = true;
                        }
                        else
                        {
                            blColName = resourceContainer.getAggregation( mappingName, funcStr );
                            canIgnore = false;
                        }
                    }
                    if ( canIgnore )
                    {
                        return true;
                    }
                    if ( blColName == null )
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210517, 
                                        new String[]{ mappingName, funcStr }, null
                            );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210517, 
                                    new String[]{ mappingName, funcStr }
                            );
                        }
                        return false;
                    }
                    else
                    {
                        // In convert mode the column moves to blColumnName and the use type is set
                        // to 1 afterwards.
                        if ( !isChecking )
                        {
                            field.columnName.set( "" );
                            field.blColumnName.set(blColName);
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace ( 6, 6205132, 
                                              new Object[]{ "ColumnName",mappingName, blColName }
                                );
                            }
                            ( (JetRptCTAggField)field ).setUseTypeValue( 1 );
                        }
                        return true;
                    }
                }
                else
                {
                    // All other database fields resolve with node types 7 and 4, as
                    // resolveMappingName does.
                    String blColName = resourceContainer.getMappingNameConvertTo( mappingName, 7, 4 );
                    if ( blColName == null )
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210512, mappingName );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210512, mappingName );
                        }
                        return false;
                    }
                    else
                    {
                        if ( !isChecking )
                        {
                            field.columnName.set( "" );
                            field.blColumnName.set(blColName);
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace ( 6, 6205132, 
                                              new Object[]{ "ColumnName",mappingName, blColName }
                                );
                            }
                        }
                        return true;
                    }
                }
            }
            else if ( iRet == RESULT_TWO )
            {
                if ( JRLog.isError(3) )
                {
                    JRLog.error( 3, 3210513, mappingName );
                }
                else if ( JRLog.isTrace(6) )
                {
                    JRLog.trace( 6, 3210513, mappingName );
                }
                return false;
            }
            else
            {
                // This branch handles RESULT_ONE, a non-dynamic summary, which is allowed only
                // inside a group.
                if ( groupBy == null )
                {
                    if ( JRLog.isError(3) )
                    {
                        JRLog.error( 3, 3210514, mappingName );
                    }
                    else if ( JRLog.isTrace(6) )
                    {
                        JRLog.trace( 6, 3210514, mappingName );
                    }
                    return false;
                }
                else
                {
                    JetUSummary sum = (JetUSummary)unv.getResourceByName( qInfo.getDatasourceName(), qInfo.getQueryName(), mappingName );
                    String sGroupBy = sum.getGroupByFld();
                    // The summary must be grouped by the same field as the enclosing group,
                    // ignoring case. Example: a summary grouped by REGION passes inside a group on
                    // region and fails inside a group on CITY.
                    if ( !groupBy.equalsIgnoreCase( sGroupBy ) )
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210521, mappingName );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210521, mappingName );
                        }
                        return false;
                    }
                    String blColName = resourceContainer.getMappingNameConvertTo(mappingName, 7, 4);
                    if ( blColName == null )
                    {
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210512, mappingName );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210512, mappingName );
                        }
                        return false;
                    }
                    else
                    {
                        if ( !isChecking )
                        {
                            field.columnName.set( "" );
                            field.blColumnName.set(blColName);
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace ( 6, 6205132, 
                                              new Object[]{ "ColumnName",mappingName, blColName }
                                );
                            }
                        }
                        return true;
                    }
                }
            }
        }
        // Reached only when the property check failed.
        return false;
    }
    
    
    /**
     * Handles a container's measure set. In check mode every query fly formula must be anonymous
     * and pass validateDCResources, stopping at the first that does not. In convert mode each
     * query fly formula is replaced by a plain fly formula with the same properties, name and
     * children. The set's query info is pointed at the business view, and properties that used the
     * old formulas are rebound to the new ones.
     */
    private boolean checkFlyFormulaSet ( final boolean isChecking, final JetRptFlyFormulaMeasureSet mset, final IDataContainer dataContainer,
                                         final QueryInfo qInfo, final BVResourceContainer resourceContainer 
    )
    {
        if ( JRLog.isTrace(6) )
        {
            JRLog.trace( 6, 6205114, 
                        new Object[]{ "FlyFormulaMeasureSe", isChecking, mset.getInstNameDirectly()}
            );
        }
        
        boolean isAllOK;
        
        if ( isChecking )
        {
            isAllOK = true;
            ResourceValidataionService sv = new ResourceValidataionService();
            Vector<?> children = mset.getChildren();
            JetRptQueryFlyFormula fml;
            
            // Children that are not query fly formulas are ignored in both modes.
            for ( Object child : children )
            {
                if ( child instanceof JetRptQueryFlyFormula )
                {
                    fml = (JetRptQueryFlyFormula)child;
                    if ( !fml.isAnonymousFormula() )
                    {
                        isAllOK = false;
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210510, "Non-Anonymous Component-Formula" );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210510, "MIX Anonymous QF" );
                        }
                        break;
                    }
                    // Each anonymous formula's mapping name is validated against the container's
                    // resources; the first failure ends the check.
                    if ( !sv.validateDCResources( null, null, dataContainer, fml.getMappingName(), false ) )
                    {
                        isAllOK = false;
                        if ( JRLog.isError(3) )
                        {
                            JRLog.error( 3, 3210510, "Non-Constant Component-Formula" );
                        }
                        else if ( JRLog.isTrace(6) )
                        {
                            JRLog.trace( 6, 3210510, "NonConstant QF" );
                        }
                        break;
                    }
                }
            }
            if ( JRLog.isTrace( 6 ) )
            {
                JRLog.trace( 6, 6205115, 
                             new Object[]{mset.getInstNameDirectly(), isChecking, isAllOK }
                );
            }
            return isAllOK;
        }
        else
        {
            //Convert query fly-formulas to fly-formulas
            boolean isCrosstab = dataContainer instanceof JetRptCTCrossTab;
            Map<String, JetRptFlyFormula> oldToNew = new Hashtable<String, JetRptFlyFormula>();
            Vector<JetRptQueryFlyFormula> delFmls = new Vector<JetRptQueryFlyFormula>();
            Vector<JetRptFlyFormula> addFmls = new Vector<JetRptFlyFormula>();
            
            Vector<?> children = mset.getChildren();
            
            JetRptQueryFlyFormula fml;
            JetRptFlyFormula flyInst;
            Vector<JetObject> srcChildren;
            
            for ( Object obj : children )
            {
                if ( obj instanceof JetRptQueryFlyFormula )
                {
                    fml = (JetRptQueryFlyFormula)obj;
                    flyInst = new JetRptFlyFormula();
                    // The new formula takes the old one's properties and instance name, so
                    // references by name still find it.
                    JetRptFlyFormula.copyProperties( flyInst, fml );
                    flyInst.setInstNameDirectly( fml.getInstNameDirectly() );
                    
                    srcChildren = fml.getChildren();
                    // Children are moved, not copied: each is removed from the old formula and
                    // re-parented, so the old formula is empty before it is deleted.
                    while ( !srcChildren.isEmpty() )
                    {
                        JetObject srcChild = srcChildren.remove(0);
                        srcChild.setParentDirectly(flyInst);
                        flyInst.getChildren().add( srcChild );
                    }
                    // Keys are upper-cased so the lookups below ignore case; a crosstab keys by
                    // column display name, other containers by mapping name.
                    oldToNew.put( ( isCrosstab ? fml.getColumnDisplayName() : fml.getMappingName() ).toUpperCase(), flyInst );
                    
                    delFmls.add( fml );
                    addFmls.add( flyInst );
                }
            }
            // Removal and addition happen after the loop so the children list being iterated is
            // not changed mid-loop.
            for ( JetRptQueryFlyFormula child : delFmls )
            {
                ObjectLogicFactory.getBasicComponentLogic().remove(child);
            }
            for ( JetRptFlyFormula child : addFmls )
            {
                ObjectLogicFactory.getBasicComponentLogic().add( mset, child );
            }
            
            // The new query info keeps the catalog and data source, has an empty query name, names
            // the chosen business view and uses type 2.
            QueryInfo newQInfo = new QueryInfoImpl ( qInfo.getCatalogName(), qInfo.getDatasourceName(), 
                                              "", //query-name is null-string
                                              resourceContainer.getBVName(), 
                                              2
                                            );
            mset.resetQueryInfo( newQInfo );
            if ( JRLog.isTrace(6) )
            {
                JRLog.trace ( 6, 6505142, 
                              new Object[]{ qInfo.getQueryName(), resourceContainer.getBVName() }
                );
            }
            
            // Finds the container's properties that reference dynamic formulas; only the entry for
            // this container itself is used.
            Map<IDataContainer, List<JetProperty>> map = 
                ObjectLogicFactory.getDataContainerLogic().getChangeByDynamicFormulaByUsage( 
                                                                 dataContainer, false,
                                                                 true,
                                                                 0
                                 );
            
            List<JetProperty> propList = map.get(dataContainer);
            
            String nameStr;
            
            if ( propList != null && !propList.isEmpty() )
            {
                JetProperty prop;
                
                for ( Iterator<JetProperty> it = propList.iterator(); it.hasNext(); )
                {
                    prop = it.next();
                    nameStr = (String)prop.getChangeByObject();
                    flyInst = oldToNew.get(nameStr.toUpperCase());
                    
                    if ( flyInst != null )
                    {
                        // The query formula reference is cleared with type 1. A property already
                        // bound to the business view keeps that binding; any other property gets
                        // the new formula's qualified name.
                        prop.setChangeByObject( null, (short)1 );//Set-Null
                        if ( prop.isChangeByBL() )
                        {
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace ( 6, 650141, 
                                              prop.getName()
                                );
                            }
                        }
                        else
                        {
                            prop.setChangeByBL( flyInst.getQualifyDisplayName(), (short)1 );//Set-Qualify Name
                            if ( JRLog.isTrace(6) )
                            {
                                JRLog.trace ( 6, 650140, 
                                              new String[]{ prop.getName(), nameStr, flyInst.getQualifyDisplayName() }
                                );
                            }
                        }
                    }
                }
                if ( JRLog.isTrace( 6 ) )
                {
                    JRLog.trace( 6, 6205115, 
                                 new Object[]{ mset.getInstNameDirectly(), isChecking, true }
                    );
                }
                // Convert mode returns true whether or not any property needed rebinding.
                return true;
            }
            else
            {
                return true;
            }
        }
    }
    
    
    /**
     * Created on the first call to getConvertInstant and shared after that.
     */
    private static DataContainerConvertor instance = null;
    
    /**
     * When true, query-bound features fail the check instead of being passed over: content links,
     * nested containers with their own dataset, filter controls, and references in filter
     * expressions that carry their own query info.
     */
    private final boolean falseIfQuery2;
    /**
     * When true, checkEditable lets a root that inherits its dataset go on to the kind check.
     */
    private final boolean notCheckRootInherit;
}
