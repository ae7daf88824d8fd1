package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

public class CrosstabLogicImpl extends DataContainerLogicImpl
    implements CrosstabLogic {

    /**
     * Same as doDrill for parallel group index 0.
     */
    @Override
    public Vector doDrill2(CrosstabEditInfo cei, boolean onColumn,
        String blColumnName, String format, String labelText, int pos) {
        return doDrill(cei, onColumn, blColumnName, format, labelText, 0, pos);
    }

    @Override
    public Vector doDrill(CrosstabEditInfo cei, boolean onColumn, String blColumnName,
        String format, String labelText, int groupIndex, int pos) {
        JetUUniverse unv = cei.getUniverse();
        JetRptCTCrossTab crosstab = cei.getCrosstab();
        Vector children = crosstab.getChildren();
        JetRptCTParallelGroup group = null;
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);

            if (o instanceof JetRptCTParallelGroup) {
                group = (JetRptCTParallelGroup) o;

                // Every parallel group with this orientation and index is updated, and within it
                // only header fields and titles at depth pos on the same axis.
                if ((group.isGroupInColumn() == onColumn)
                    && (group.getIndexValue() == groupIndex)) {
                    Vector gchildren = group.getChildren();
                    for (int j = 0; j < gchildren.size(); j++) {
                        Object go = gchildren.get(j);
                        if (go instanceof JetRptCTHdDBField) {
                            JetRptCTHdDBField field = (JetRptCTHdDBField) go;
                            if (field.isXheader.get() == onColumn
                                && field.depth.get() == pos) {
                                field.format.set(format);
                                field.blColumnName.set(blColumnName);
                            }
                        }
                        if (go instanceof JetRptCTHdDBTitleField) {
                            JetRptCTHdDBTitleField field = (JetRptCTHdDBTitleField) go;
                            if (field.isXheader.get() == onColumn
                                && field.depth.get() == pos) {
                                field.text.set(labelText);
                            }
                        }
                    }
                }
            }
        }
        // These run after the header fields are rewritten, so links and conditional formats are
        // checked against the new column. The formats dropped here are returned to the caller.
        processRemovedLinks(unv, crosstab);
        Vector removedConditionalObjectAndCFList = removeUnavailableConditionalFormats(unv, crosstab);
        compileFormulas(cei);
        return removedConditionalObjectAndCFList;
    }

    /**
     * Same as undoDrill for parallel group index 0.
     */
    public void undoDrill2(CrosstabEditInfo cei, boolean onColumn,
        String blColumnName, String format, String labelText, int pos,
        Vector cfPairs) {
        undoDrill(cei, onColumn, blColumnName, format, labelText, 0, pos, cfPairs);
    }

    /**
     * Restores header fields the same way as doDrill and reapplies the condition lists in cfPairs.
     * Links are not reprocessed here.
     */
    public void undoDrill(CrosstabEditInfo cei, boolean onColumn,
        String blColumnName, String format, String labelText, int groupIndex,
        int pos, Vector cfPairs) {

        JetUUniverse unv = cei.getUniverse();
        JetRptCTCrossTab crosstab = cei.getCrosstab();

        JetRptCTParallelGroup group = null;
        Vector children = crosstab.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);
            if (o instanceof JetRptCTParallelGroup) {
                group = (JetRptCTParallelGroup) o;
                if ((group.isGroupInColumn() == onColumn)
                    && (group.getIndexValue() == groupIndex)) {
                    Vector gchildren = group.getChildren();
                    for (int j = 0; j < gchildren.size(); j++) {
                        Object go = gchildren.get(j);
                        if (go instanceof JetRptCTHdDBField) {
                            JetRptCTHdDBField field = (JetRptCTHdDBField) go;
                            if (field.isXheader.get() == onColumn
                                && field.depth.get() == pos) {
                                field.format.set(format);
                                field.blColumnName.set(blColumnName);
                            }
                        }
                        if (go instanceof JetRptCTHdDBTitleField) {
                            JetRptCTHdDBTitleField label = (JetRptCTHdDBTitleField) go;
                            if (label.isXheader.get() == onColumn
                                && label.depth.get() == pos) {
                                label.text.set(labelText);
                            }
                        }
                    }
                }
            }
        }

        ConditionalFormattingLogic cfLogic = ObjectLogicFactory
            .getConditionalFormattingLogic();

        // cfPairs alternates a formattable object and its condition list. A list that no longer
        // applies is logged and that object's formats are dropped, so one bad entry does not stop
        // the rest.
        for (int i = 0; i < cfPairs.size(); i += 2){
            ConditionalFormatable cf = (ConditionalFormatable)cfPairs.get(i);
            Vector v = (Vector)cfPairs.get(i + 1);
            try{
                cfLogic.setConditionalFormatting(unv, cf, v);
            }catch(ConditionException e){
                if(JRLog.isError(2)){
                    JRLog.error(2, "[undoDrill on Crosstab] " + e.getMessage());
                }
                cfLogic.removeConditionalFormatList(cf);
            }
        }

        // Formulas are recompiled last, after both the header fields and the conditional formats
        // are back.
        compileFormulas(cei);
    }

    /**
     * Removes the aggregation at pos, then reworks links and conditional formats and rebuilds the
     * crosstab structure and size from the edited tree. Returns whatever removeAggregations
     * returned, including null.
     */
    public Vector removeAggregation2(CrosstabEditInfo cei, int rowParallelGroupIndex, int colParallelGroupIndex, int pos) {
        ObjectLogicFactory.getConditionalFormattingLogic();
        JetUUniverse unv = cei.getUniverse();
        JetRptCTCrossTab crosstab = cei.getCrosstab();

        Vector ret = removeAggregations(crosstab, rowParallelGroupIndex, colParallelGroupIndex, pos);

        processLinks(unv, crosstab);
        convertConditionalFormats(unv, crosstab);

        CrosstableInfo newInfo = CrosstableInfo.getCrosstableInfo(crosstab);
        updateCTStructure(newInfo, crosstab);

        updateCrosstabSize(crosstab);

        return ret;
    }

    public Vector removeAggregations(
        JetRptCTCrossTab crosstab,
        int rowParallelGroupIndex, int colParallelGroupIndex, int pos) {
        IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crosstab);
        ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        Vector ret = new Vector(0);
        // The summary area and its infos are looked up with the column group index before the row
        // group index, the reverse of this method's parameter order.
        JetRptCTSummaryArea area = getSummaryArea(crosstab, colParallelGroupIndex, rowParallelGroupIndex);
        Vector children = area.getChildren();
        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstab);
        info.setDataSet((JetRptDataSet) getUsedDataSet(crosstab));
        Vector sumInfos = info.getSummaryAreaInfo(colParallelGroupIndex, rowParallelGroupIndex).getTempAggInfos();

        int deleteIndex = pos;
        Vector remainedIndexOfAggInfo = new Vector(0);
        // Flags come back as [column has display name, row has display name, add row and column
        // display names].
        boolean shouldGenerateLabelsInCT[] = computeLabelFlags(crosstab, true, colParallelGroupIndex, rowParallelGroupIndex, area, false);
        boolean rowHasDisplayNmae = shouldGenerateLabelsInCT[1];
        boolean columnHasDisplayName = shouldGenerateLabelsInCT[0];
        boolean shouldAddRowAndColumnDisplayName = shouldGenerateLabelsInCT[2];

        // A pos beyond this area's summary infos yields null rather than an empty list.
        if (pos >= sumInfos.size()) {
            return null;
        }

        //the last aggregation
        if (pos == 0 && sumInfos.size() == 1) {
            // With only one aggregation in the area, its fields are cleared rather than removed so
            // the cells stay in place. Header labels go only when neither row nor column shows a
            // display name.
            boolean deleteAggLabel =
                !rowHasDisplayNmae && !columnHasDisplayName;
            Vector deletedLabels = new Vector ();
            CTSumFldInfo sumInfo = (CTSumFldInfo) sumInfos.get(0); //the only one
            if (sumInfo.get_aggFunc().equals("")) {
                return ret; //this is not an aggregate field, so just return
            }

            // The removed info goes first, so after it each cleared field is followed by the
            // condition list it held before its conditions were dropped.
            ret.add(sumInfo); //add into the deleted aggs
            for (int i = 0; i < children.size(); i++) {
                Object obj = children.get(i);
                if (obj instanceof JetRptCTAggField) {
                    JetRptCTAggField aggField = (JetRptCTAggField) obj;
                    aggField.blColumnName.set("");
                    aggField.columnName.set("");
                    aggField.runtimeColumnName.set("");
                    aggField.setUsedCTFName("");
                    aggField.aggFunc.set("");
                    aggField.setUseTypeValue(0);
                    aggField.format.set((String)null);

                    ConditionalFormatable cf = aggField;
                    Vector cfInfoList = new Vector(0);
                    try{
                        cfInfoList = cfLogic.getConditionalFormatting(aggField);
                    }catch(ConditionException e){
                        if(JRLog.isError(2)){
                            JRLog.error(2, e);
                        }
                    }
                    ret.add(aggField);
                    ret.add(cfInfoList);
                    if (cf.hasConditionalFormat()) {
                        cfLogic.removeConditionalFormatList(cf);
                    }
                } else if (deleteAggLabel && obj instanceof JetRptCTHdLabelField) {
                    deletedLabels.add(obj);
                    deletedLabels.add(new Vector(0));
                }
            }

            BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
            // Only objects at even positions are removed; the empty lists only keep the pairing.
            for(int i = 0; i < deletedLabels.size(); i += 2){
                bcl.remove((JetObject)deletedLabels.get(i));
            }
            return ret;
        }

        Vector deletedIndexOfAggInfo = new Vector(0);
        //Add deleted infos' serial #
        deletedIndexOfAggInfo.add(new Integer(deleteIndex));

        // A special info whose refer index is the deleted position is removed with it. Every other
        // entry except deleteIndex itself is kept. For infos [sum, special referring to 0] and pos
        // 0, both go and nothing remains, which leads to the placeholder branch below.
        for (int i = 0; i < sumInfos.size(); i++) {
            CTSumFldInfo inf = (CTSumFldInfo) sumInfos.get(i);
            CTSpecialFldInfo spInfo;
            if(inf instanceof CTSpecialFldInfo && 
               (spInfo = (CTSpecialFldInfo) inf).get_referIndex() == deleteIndex){
                deletedIndexOfAggInfo.add(new Integer(i));
            }else if (i != deleteIndex){
                remainedIndexOfAggInfo.add(new Integer(i));
            }
        }

        // Fallback sizes for placeholder cells. They are replaced by the deleted field's and
        // label's own height and width when those are positive.
        int labelHeight = 1037;
        int labelWidth = 4800;
        int fieldHeight = 1037;
        int fieldWidth = 4800;

        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptCTAggField) {
                JetRptCTAggField aggField = (JetRptCTAggField) obj;

                // Size is taken only from the entry at deleteIndex, not from special fields
                // removed along with it.
                if (deleteIndex == aggField.index.get()) {
                    if(aggField.height.get() > 0)
                        fieldHeight = aggField.height.getUnit();
                    if (aggField.width.get() > 0)
                        fieldWidth = aggField.width.getUnit();
                }

                if (deletedIndexOfAggInfo.contains(aggField.index.get())) {
                    Vector cfInfoList = new Vector(0);
                    try{
                        cfInfoList = cfLogic.getConditionalFormatting(aggField);
                        ret.add(aggField);
                        ret.add(cfInfoList);
                    }catch(ConditionException e){
                        if(JRLog.isError(2)){
                            JRLog.error(2, e);
                        }
                    }
                }
            } else if (obj instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField label = (JetRptCTHdLabelField) obj;
                if (deletedIndexOfAggInfo.contains(label.index.get())) {
                    if (deleteIndex == label.index.get()){
                        if(label.height.get() > 0)
                            labelHeight = label.height.getUnit();
                        if (label.width.get() > 0)
                            labelWidth = label.width.getUnit();
                    }
                    ret.add(label);
                    ret.add(new Vector(0));
                }
            }
        }

        BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
        // ret holds object and condition-list pairs, so only even positions are report objects to
        // remove. Every add into ret on this path keeps that pairing, with labels getting an empty
        // list.
        for (int i = 0; i < ret.size(); i+= 2) {
            bcl.remove((JetObject)ret.get(i));
        }

        // in case of we have deleted a removable aggregation, but not the only one
        // or at left one aggregation
        // it needs to re-calculate its index
        if (remainedIndexOfAggInfo.size() > 0) {
           // After sorting, a position in this list is the new index and its element is the old
           // one. The same list goes back to the caller as the first entry of the result.
           Collections.sort(remainedIndexOfAggInfo);

            // Renumbering runs in ascending order so a value just rewritten never matches a later
            // old index, because each old index is at least its new position and larger than every
            // earlier one. With remaining [0, 2, 3] after deleting 1, 2 becomes 1 and then 3
            // becomes 2. In descending order 3 would become 2 and then both would become 1.
            for (int i = 0; i < remainedIndexOfAggInfo.size(); i++) {
                int oldIndex = ((Integer)remainedIndexOfAggInfo.get(i)).intValue();
                int newIndex = i;

                if (oldIndex != newIndex) {
                    for(int j = 0; j < children.size(); j++){
                        Object obj = children.get(j);
                        if(obj instanceof JetRptCTAggField){
                            JetRptCTAggField aggField = (JetRptCTAggField)obj;
                            if(aggField.index.get() == oldIndex){
                                aggField.index.set(newIndex);
                            }

                            if(aggField instanceof JetRptCTAggSpecialField){
                                JetRptCTAggSpecialField spcAggField = (JetRptCTAggSpecialField)aggField;
                                if(spcAggField.referIndex.get() == oldIndex){
                                    spcAggField.referIndex.set(newIndex);
                                }
                            }
                        }else if(obj instanceof JetRptCTAggInfo){
                            JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)obj;
                            if(aggInfo.index.get() == oldIndex){
                                aggInfo.index.set(newIndex);
                            }
                        }else if(obj instanceof JetRptCTHdLabelField){
                            JetRptCTHdLabelField label = (JetRptCTHdLabelField)obj;
                            if(label.index.get() == oldIndex){
                                label.index.set(newIndex);
                            }
                        }
                    }
                }
            }
        }else{

            // No aggregation is left, so the area is refilled with one empty aggregation field per
            // column depth and row depth, counting depth equal to the info count, sized like the
            // deleted field. With 2 column and 1 row dimension infos that is 3 × 2 = 6 fields.
            Vector newChildren = new Vector();
            Vector newRowInfo = info.getParallelGroupInfo(false, rowParallelGroupIndex).getDeminsonInfos();
            Vector newColInfo = info.getParallelGroupInfo(true, colParallelGroupIndex).getDeminsonInfos();

            Vector shouldBeApplyStyleObjects = new Vector();
            // Header labels are rebuilt along columns for a horizontal layout and along rows
            // otherwise, one per depth from 0 to the info count.
            if(shouldAddRowAndColumnDisplayName){
                if(info.isHorizontal()){
                    for (int k = 0; k < newColInfo.size() + 1; k++) {
                        JetRptCTHdLabelField label = createHeaderLabelField(k, true, 0, "", false);
                        label.height.setUnitValue(labelHeight);
                        label.width.setUnitValue(labelWidth);
                        newChildren.add(label);
                        shouldBeApplyStyleObjects.add(label);
                    }
                }else{
                    for (int k = 0; k < newRowInfo.size() + 1; k++) {
                        JetRptCTHdLabelField label = createHeaderLabelField(k, false, 0, "", false);
                        label.height.setUnitValue(labelHeight);
                        label.width.setUnitValue(labelWidth);
                        newChildren.add(label);
                        shouldBeApplyStyleObjects.add(label);
                    }
                }
            }
            info.getDataSet();

            for(int j = 0; j < newColInfo.size() + 1; j++)
                for(int k = 0; k < newRowInfo.size() + 1; k++){
                JetRptCTAggField field;
                    int xDepth = j;
                    int yDepth = k;
                    field = createAggField(report, info, xDepth, yDepth, 0, (CTSumFldInfo)null, crosstab);
                    field.height.setUnitValue(fieldHeight);
                    field.width.setUnitValue(fieldWidth);
                    newChildren.add(field);
                    shouldBeApplyStyleObjects.add(field);
                }
            for (int i = 0; i < newChildren.size(); i++) {
                JetRptObject obj = (JetRptObject)newChildren.get(i);
                basicComponentLogic.add(area, obj);
        }
            // Style is applied only to the newly created labels and fields, after they have been
            // added to the area.
            Vector styleFile = crosstab.styleList.get();
            applyCrosstabStyle(crosstab, shouldBeApplyStyleObjects, styleFile);
        }

        // This path returns [remaining old indexes, removed pairs]. The single-aggregation path
        // returns a flat list with the removed info first, and an out-of-range pos returns null.
        Vector v = new Vector(2);
        v.add(remainedIndexOfAggInfo);
        v.add(ret);

        return v;
    }

    /**
     * Delegates with 0 for the first two arguments.
     */
    @Override
    public List removeAggregation(CrosstabEditInfo cei, int xDepth, int yDepth, int pos) {
        return removeAggregation(cei, 0, 0, xDepth, yDepth, pos);
    }
}
