package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.formula.FormulaInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptField;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.filter.JetFilterExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Crosstab-specific logic: repairs links after resources are removed, lists formulas and
 * parameters usable in links, collapses blank aggregations, and binds titles and labels to their
 * fields.
 */
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

    /**
     * Repairs links inside the crosstab whose referenced resources are no longer available. Each
     * link is rebound, or dropped if it cannot be rebound. The returned Vector is flat, filled in
     * pairs: the linkable object, then its link value.
     */
    public Vector processRemovedLinks(JetUUniverse unv, JetRptCTCrossTab crosstab) {
        Vector ret = new Vector();
        boolean fromBl = usesBlDataSet((IDataContainer) crosstab);
        List additionalAvailableList = null;
        Vector<Linkable> returnList = new Vector<>();
        // Every Linkable descendant is collected, however deeply it is nested in the crosstab.
        basicComponentLogic.getAllPosterityComponentByClass(crosstab, Linkable.class, returnList);
        SimpleLinkValue sLink;
        ConditionalLinkValue cLink;
        List<? extends ConditionalLinkValue.CLinkItem> items;
        Linkable linkedObj = null;
        // Crosstab-wide reference names are gathered once and shared by every link checked below.
        additionalAvailableList = collectCrosstabRefNames(unv, crosstab, fromBl);
        for(int i = 0; i < returnList.size(); i++) {
            linkedObj = returnList.get(i);
            List availableList = null;
            boolean needBak = false;
            if(linkedObj.isEnableConditionalLink()) {
                cLink = linkedObj.getConditionalLinkValue();
                sLink = linkedObj.getSimpleLinkValue();
                availableList = collectAvailableRscList(unv, (JetRptField) linkedObj, fromBl, true);
                int j = availableList.size() / 2;
                for(int k = 0; k < j; k++) {
                    // Removing at index k while the list shrinks drops every other entry. For [a0,
                    // a1, a2, a3], j is 2: a0 goes, then a2, leaving [a1, a3]. For an odd length
                    // such as five, the last entry also stays.
                    availableList.remove(k);
                }
                //how about simple link
                if(sLink != null) {
                    if(!checkSimpleLinkAvailable(sLink, availableList, additionalAvailableList, fromBl)) {
                        SimpleLinkValue nsl = processSimpleLink(sLink, availableList, additionalAvailableList);
                        linkedObj.getLinkableSetor().setSimpleLinkValue(nsl, true, null);
                        needBak = true;
                    }
                }
                items = cLink.getAllConditionalLinkItems();
                for(ConditionalLinkValue.CLinkItem anItem:items) {
                    sLink = anItem.getLinkValue();
                    IExpression oldExp = anItem.getConditionExpression();
                    //how about embeded simple link
                    if(!checkSimpleLinkAvailable(sLink, availableList, additionalAvailableList, fromBl)) {
                        SimpleLinkValue nsl = processSimpleLink(sLink, availableList, additionalAvailableList);
                        ((JetRptConditionalLinkItem)anItem).setLinkValue(nsl);
                        needBak = true;
                    }
                    // Conditions are checked against the field's own list only. The crosstab-wide
                    // names used for simple links are not consulted here.
                    if(!areExpressionRefsAvailable(oldExp, availableList)) {
                        needBak = true;//old condition need to restore
                        try {
                            // may throw for a condition that can no longer be expressed
                            oldExp.toExpString();
                            IExpression newExp = rebindExpression(oldExp, availableList);
                            if(newExp == null) {//in this case, the conditional link must be removed
                                ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem) anItem);
                                if (JRLog.isTrace(6)) JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks remove: (" + anItem + ") ");
                            } else {
                                String newExpString = newExp.toExpString();
                                // The item itself is kept. Only its condition is swapped for the
                                // rebound expression.
                                removeLinkCondition(anItem);
                                JetFilterExpression jExp = JetFilterExpressionFactory.createFromIExression(newExp);
                                ObjectLogicFactory.getBasicComponentLogic().add((JetRptConditionalLinkItem)anItem, jExp);
                                if (JRLog.isTrace(6)) JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks: (" + oldExp.toExpString() + ") be converted to (" + newExpString + ")");
                            }
                        }
                        catch (ConditionException e){
                            ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem) anItem);
                            if (JRLog.isTrace(6)) JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks remove: (" + anItem + ") ");
                            if (JRLog.isError(2)) JRLog.error(2, e);
                        }
                        catch (Error e){
                            ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem) anItem);
                            if (JRLog.isTrace(6)) JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks remove: (" + anItem + ") ");
                            if (JRLog.isError(2)) JRLog.error(2, e);
                        }
                    }
                    if (needBak) {
                        ret.add(linkedObj);
                        ret.add(cLink);
                    }
                }
            }
            else {
                sLink = linkedObj.getSimpleLinkValue();
                if(sLink != null) {
                    availableList = collectAvailableRscList(unv, (JetRptField) linkedObj, fromBl, true);
                    int j = availableList.size() / 2;
                    for(int k = 0; k < j; k++) {
                        availableList.remove(k);
                    }
                    //how about simple link
                    if(!checkSimpleLinkAvailable(sLink, availableList, additionalAvailableList, fromBl)) {
                        SimpleLinkValue nsl = processSimpleLink(sLink, availableList, additionalAvailableList);
                        linkedObj.getLinkableSetor().setSimpleLinkValue(nsl, true, null);
                        if (needBak) {
                            ret.add(linkedObj);
                            ret.add(sLink);
                        }
                    }
                }
            }
        }

        return ret;
    }


    @Override
    public List<String> getAvailableFormuleListForLink(JetUUniverse unv,DataSet dataSet,IReport report){
        Vector<String> ret = new Vector<String>();
        // A null universe or data set yields an empty list, not an exception.
        if (unv == null || dataSet == null)
            return ret;
        boolean isBl = (dataSet.getDataResourceType() == 2);
        // This branch returns qualified display names of on-the-fly formulas. The other branch
        // returns plain resource names of the data source's formulas.
        if (isBl){
            OnTheFlyFormulaMeasureLogic oll = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
            Scope scope = new Scope(unv,report,dataSet);
            List<JetRptAbstractFormula> ols = oll.getJetRptFlyFormulaList(scope);
            if (ols != null){
                for (int i=0;i<ols.size();i++){
                    JetRptFlyFormula ol = (JetRptFlyFormula)ols.get(i);
                    JetUFormula fml = ol.getJetUFormula();
                    if(fml != null){
                        FormulaInfo fi = fml.getFormulaInfo();
                        // Formulas that failed to parse or have no info are left out.
                        if((fi != null) && fi.parseOK){
                            if(fi.formulatype.getAttr() == 9){
                                ret.add(ol.getQualifiedDisplayName());
                            }
                        }
                    }
                }
            }
        } else{
            Vector fmls = unv.getDatabase(dataSet.getDataSourceName()).getFormulas();
            int sFml = fmls.size();
            for(int i =0; i < sFml; i++){
                JetUFormula fml = (JetUFormula)fmls.get(i);
                FormulaInfo fi = fml.getFormulaInfo();
                if((fi != null) && fi.parseOK){
                     if(fi.formulatype.getAttr() == 9){
                         ret.add(fml.getResourceName());
                     }
                }
            }
        }
        return ret;
    }
    
    @Override
    public List<String> getAvailableParameterListForLink(JetUUniverse unv, DataSet dataSet){
        Vector<String> ret = new Vector<String>();
        if (unv == null || dataSet == null)
            return ret;
        Vector params = unv.getDatabase(dataSet.getDataSourceName()).getParameters();
        // A data source with no parameter Vector gives an empty list.
        if(params != null)
            for (int i = 0; i < params.size(); i++)
                ret.add(((JetUParameter)params.get(i)).getResourceName());
        return ret;
    }

    //Collapses aggregations that are blank in every cell of a group and removes blank aggregation indexes
    public void updateCTStructure(CrosstableInfo info,JetRptCTCrossTab crosstab){
        boolean isV = crosstab.verticalLayout.get();
        // Groups are counted on the axis opposite the vertical flag. The other axis is counted
        // when removing.
        int groupCount = info.getParallelGroupCount(!isV);
        Object o = null,so = null;
        Vector children = crosstab.getChildren();
        JetRptCTSummaryArea sa = null;
        JetRptCTAggField agg = null;
        JetRptCTHdLabelField label = null;
        getMaxAggCountFromCrossTab(info,crosstab,!isV);
        // Keys are ArrayLists of [groupIndex, depth, index]. ArrayList equality and hashing go by
        // content, so a freshly built key with the same three numbers finds the existing bucket.
        Hashtable<ArrayList<Integer>, Vector> allAggs = new Hashtable();
        ArrayList<Integer> aggKey = null;
        //the first traversal of objects
        for(int i =0; i < children.size(); i++){
            o = children.get(i);
            if(o instanceof JetRptCTSummaryArea){
                sa = (JetRptCTSummaryArea)o;
                Vector sc = sa.getChildren();
                // The group position comes from the Y index in vertical layout and from the X
                // index otherwise.
                int groupIndex = (isV)? sa.getYIndexValue(): sa.getXIndexValue();
                for(int j = 0; j < sc.size(); j++){
                	so = sc.get(j);
                    if(so instanceof JetRptCTAggField){
                        agg = (JetRptCTAggField)so;
                        int depth = (isV)? agg.ydepth.get(): agg.xdepth.get();
                        int index = agg.index.get();
                        aggKey = new ArrayList();
                        aggKey.add(groupIndex);
                        aggKey.add(depth);
                        aggKey.add(index);
                        Vector tmpAggs = allAggs.get(aggKey);
                        if(tmpAggs == null){
                            tmpAggs = new Vector();
                            allAggs.put(aggKey, tmpAggs);
                        }
                        tmpAggs.add(agg);
                    }
                    else if(so instanceof JetRptCTHdLabelField){
                        label = (JetRptCTHdLabelField)so;
                        int depth = label.depth.get();
                        int index = label.index.get();
                        aggKey = new ArrayList();
                        aggKey.add(groupIndex);
                        aggKey.add(depth);
                        aggKey.add(index);
                        Vector tmpAggs = allAggs.get(aggKey);
                        if(tmpAggs == null){
                            tmpAggs = new Vector();
                            allAggs.put(aggKey, tmpAggs);
                        }
                        tmpAggs.add(label);
                    }
                }
            }
        }
        Vector tmpAggs = null;
        Hashtable allAggsInSameIndex, allAggsInSameDepth, allLabelsInSameIndex, allLabelsInSameDepth;
        Vector tmpSameIndexAggs;
        ArrayList<Integer> tmpAggKey;
        boolean isBlank;
        for(int i =0; i < groupCount; i++){
            allAggsInSameIndex = new Hashtable();
            allAggsInSameDepth = new Hashtable();
            allLabelsInSameIndex = new Hashtable();
            allLabelsInSameDepth = new Hashtable();
            Enumeration<ArrayList<Integer>> e = allAggs.keys();
            while(e.hasMoreElements()){
                aggKey = e.nextElement();
                if(aggKey.get(0).intValue() == i){
                    // Inside group i, buckets merge across summary areas by [depth, index] here,
                    // and by index alone for the removal pass below.
                    tmpAggKey = new ArrayList();
                    tmpAggKey.add(aggKey.get(1));
                    tmpAggKey.add(aggKey.get(2));
                    tmpAggs = (Vector)allAggsInSameDepth.get(tmpAggKey);
                    if(tmpAggs == null){
                        tmpAggs = new Vector();
                        allAggsInSameDepth.put(tmpAggKey, tmpAggs);
                    }
                    tmpAggs.addAll(allAggs.get(aggKey));
                    
                    tmpSameIndexAggs = (Vector)allAggsInSameIndex.get(aggKey.get(2));
                    if(tmpSameIndexAggs == null){
                        tmpSameIndexAggs = new Vector();
                        allAggsInSameIndex.put(aggKey.get(2), tmpSameIndexAggs);
                    }
                    tmpSameIndexAggs.addAll(allAggs.get(aggKey));
                }
            }
            
            Enumeration<Vector> e1 = allAggsInSameDepth.elements();
            while(e1.hasMoreElements()){
                tmpAggs = e1.nextElement();
                // A bucket counts as blank only if every aggregation field in it is blank. Labels
                // are not tested, so a bucket holding only labels stays blank and gets collapsed.
                isBlank = true;
                for(int j = 0; j < tmpAggs.size(); j++){
                    so = tmpAggs.get(j);
                    if(so instanceof JetRptCTAggField){
                        isBlank = ((JetRptCTAggField)so).isBlank();
                        if(!isBlank){
                            break;
                        }
                    }
                }
                // Blank aggregations and their labels are collapsed to zero height (vertical) or
                // zero width (horizontal) rather than removed, so the cell grid keeps its shape.
                if(isBlank){
                	for(int j = 0; j < tmpAggs.size(); j++){
                        so = tmpAggs.get(j);
                        if(so instanceof JetRptCTAggField){
                            if(isV)
                                ((JetRptCTAggField)so).height.setUnitValue(0);
                            else
                                ((JetRptCTAggField)so).width.setUnitValue(0);
                        }
                        else if(so instanceof JetRptCTHdLabelField){
                        	if(isV){                          
                        		((JetRptCTHdLabelField)so).height.setUnitValue(0);
                        	}
                        	else{
                                ((JetRptCTHdLabelField)so).width.setUnitValue(0);
                            }
                        }
                    }
                }
            }
            Enumeration<Vector> e2 = allAggsInSameIndex.elements();
            Vector<Integer> deletedAggs = new Vector<Integer>();
            int index = 0;
            while(e2.hasMoreElements()){
                tmpAggs = e2.nextElement();
                isBlank = true;
                for(int j = 0; j < tmpAggs.size(); j++){
                    so = tmpAggs.get(j);
                    if(so instanceof JetRptCTAggField){
                        isBlank = ((JetRptCTAggField)so).isBlank();
                        index = ((JetRptCTAggField)so).index.get();
                        if(!isBlank){
                            break;
                        }
                    }
                }
                if(isBlank){
                    deletedAggs.add(index);
                }
            }
            if(deletedAggs != null){
                // Sorting and then counting down removes the largest index first, e.g. [1, 3]
                // removes 3, then 1. If a removal renumbers later aggregations, the lower indexes
                // still waiting stay valid.
                Collections.sort(deletedAggs);
                int k = deletedAggs.size();
                while(--k >= 0){
                    // The blank index goes from every summary area crossing group i. Group i is
                    // the first position argument in vertical layout and the second otherwise.
                    int antiGroupCount = info.getParallelGroupCount(isV);
                    for(int m = 0; m < antiGroupCount; m++){
                        if(isV){
                            removeAggregations(crosstab,i,m,deletedAggs.get(k));
                        }
                        else{
                            removeAggregations(crosstab,m,i,deletedAggs.get(k));
                        }
                    }
                }
            }
        }
    }

    /*
     * Links each group title and summary label to the field it belongs to.
     */
    
    public void processCTLabels(JetRptCTCrossTab crosstab){
        boolean isVertical = crosstab.verticalLayout.get();
        Vector children = crosstab.getChildren();
        JetRptCTParallelGroup pg;
        JetRptCTSummaryArea sa;
        JetRptCTHdDBTitleField label;
        int index, depth;
        JetRptCTAggField agg;
        Vector schildren, gchildren;
        Object obj;
        for(int i = 0; i < children.size(); i++){
            obj = children.get(i);
            if (obj instanceof JetRptCTParallelGroup) {
                pg = (JetRptCTParallelGroup)obj;
                // Groups without title text are skipped, so their titles are never bound.
                if(hasGroupTitleText(pg)){
                    gchildren = pg.getChildren();
                    for(int j = 0; j < gchildren.size(); j++){
                    	obj = gchildren.get(j);
                    	if(obj instanceof JetRptCTHdDBTitleField){
                    		label = (JetRptCTHdDBTitleField)obj;
                            for(int k = 0; k < gchildren.size(); k++){
                            	// This inner loop reuses obj. The outer loop reads it fresh on
                            	// each pass, so nothing it relies on is lost.
                            	obj = gchildren.get(k);
                                // Only the first header field at the title's depth is used. A
                                // title with no field at its depth stays unbound.
                                if(obj instanceof JetRptCTHdDBField && ((JetRptCTHdDBField)obj).depth.get() == label.depth.get()){
                                    label.setBelongedTo((JetRptCTHdDBField)obj);
                                    break;
                                }
                            }
                        }
                    }
                }
            }else if (obj instanceof JetRptCTSummaryArea) {
                sa = (JetRptCTSummaryArea)obj;
                // Summary areas without label text are skipped in the same way.
                if(hasSummaryLabelText(sa)){
                    schildren = sa.getChildren();
                    for(int j = 0; j < schildren.size(); j++){
                    	// This also overwrites obj from the children loop, which reassigns it
                    	// before its next use.
                    	obj = schildren.get(j);
                    	if(obj instanceof JetRptCTHdLabelField){
                    		index = ((JetRptCTHdLabelField)obj).index.get();
                            depth = ((JetRptCTHdLabelField)obj).depth.get();
                            // A label with no aggregation at its depth and index is left unbound.
                            agg = findAggFieldAtIndex(sa, depth, index, isVertical);
                            if(agg != null){
                                ((JetRptCTHdLabelField)obj).setBelongedTo(agg);
                            }
                        }
                    }
                }
            }
        }
    }
}
