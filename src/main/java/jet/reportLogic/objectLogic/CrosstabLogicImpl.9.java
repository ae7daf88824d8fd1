package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.universe.JetUUniverse;

/**
 * The implementation of CrossTabLogic interface.
 * <p/>
 * Crosstable logic related methods should be implemented here.
 */
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic
{
    @Override
    public List removeAggregation(CrosstabEditInfo cei, int rowParallelGroupIndex, int colParallelGroupIndex, int xDepth, int yDepth, int pos)
    {
        //clear the non-blank agg at pos in the given cell; when the other aggs in its line are blank, clear its label too
        ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        JetUUniverse unv = cei.getUniverse();
        JetRptCTCrossTab ctab = cei.getCrosstab();
        ArrayList ret = new ArrayList();
        JetRptCTSummaryArea area = getSummaryArea(ctab, colParallelGroupIndex, rowParallelGroupIndex);
        Vector children = area.getChildren();
        CrosstableInfo info = CrosstableInfo.getCrosstableInfo(ctab);

        //aggs in same cell
        Vector<JetRptCTAggField> aggsInSameCell = new Vector<JetRptCTAggField>();

        //non-blank aggs in the same cell
        Vector<JetRptCTAggField> realAggsInSameCell = new Vector<JetRptCTAggField>();

        //all aggs which has the same index
        Vector<JetRptCTAggField> allAggsHasSameIndex = new Vector<JetRptCTAggField>();

        //all aggs which has the same index and the same depth
        Vector<JetRptCTAggField> allAggsHasSameIndexAndDepth = new Vector<JetRptCTAggField>();

        //all aggs which has the same depth
        Vector<JetRptCTAggField> allAggsHasSameDepth = new Vector<JetRptCTAggField>();

        //current depth
        //if colspan, current depth is xDepth
        //if rowspan, current depth is yDepth
        int depth = info.isHorizontal() ? xDepth : yDepth;

        //the label which in same depth
        Vector<JetRptCTHdLabelField> labelsInSameDepth = new Vector<JetRptCTHdLabelField>();

        //all labels grouped by depth
        HashMap<Integer, Vector<JetRptCTHdLabelField>> allLabels = new HashMap<Integer, Vector<JetRptCTHdLabelField>>();

        //temp object
        Object obj = null;

        //the label at the current depth and index
        JetRptCTHdLabelField lbl = null;

        //the agg in the same cell
        JetRptCTAggField theaf = null;

        //a middle value
        JetRptCTAggField tmp = null;
        for (int i = 0; i < children.size(); i++)
        {
            obj = children.get(i);
            if (obj instanceof JetRptCTAggField)
            {
                tmp = (JetRptCTAggField) obj;

                //record all agg with same index and same depth
                if (tmp.index.get() == pos)
                {
                    allAggsHasSameIndex.add(tmp);
                    if (info.isHorizontal())
                    {
                        if (tmp.xdepth.get() == xDepth)
                        {
                            allAggsHasSameIndexAndDepth.add(tmp);
                        }
                    }
                    else
                    {
                        if (tmp.ydepth.get() == yDepth)
                        {
                            allAggsHasSameIndexAndDepth.add(tmp);
                        }
                    }
                }
                //record other aggs with same depth
                else
                {
                    if (info.isHorizontal())
                    {
                        if (tmp.xdepth.get() == xDepth)
                        {
                            allAggsHasSameDepth.add(tmp);
                        }
                    }
                    else
                    {
                        if (tmp.ydepth.get() == yDepth)
                        {
                            allAggsHasSameDepth.add(tmp);
                            if (tmp.index.get() == pos)
                            {
                                allAggsHasSameIndexAndDepth.add(tmp);
                            }
                        }
                    }
                }

                //record the agg which in the same cell
                if (tmp.xdepth.get() == xDepth && tmp.ydepth.get() == yDepth)
                {
                    aggsInSameCell.add(tmp);

                    //find the real agg
                    if (!tmp.isBlank())
                    {
                        realAggsInSameCell.add(tmp);
                    }

                    //record the agg need to modify
                    if (tmp.index.get() == pos)
                    {
                        theaf = tmp;
                    }
                }
            }
            //label with in the same depth
            else if (obj instanceof JetRptCTHdLabelField)
            {
                JetRptCTHdLabelField lab = (JetRptCTHdLabelField) obj;
                // Labels are matched only on their own depth, while aggs are matched on xdepth or
                // ydepth according to orientation.
                int iDepth = lab.depth.get();
                if (iDepth == depth)
                {
                    labelsInSameDepth.add(lab);
                    if (lab.index.get() == pos)
                    {
                        lbl = lab;
                    }
                }
                Vector<JetRptCTHdLabelField> labels = allLabels.get(iDepth);
                if (labels == null)
                {
                    labels = new Vector<JetRptCTHdLabelField>();
                    allLabels.put(iDepth, labels);
                }
                labels.add(lab);
            }
        }
        // Nothing changes unless an agg exists at pos in the given cell and it is not already
        // blank. Otherwise the empty list is returned and the crosstab is left as it was.
        if (theaf != null && !isAggBlank(theaf))
        {
            boolean needRemoveAllAggsByIndex = false;
            boolean needRemoveAllAggsInLine = true;
            boolean needModifyLabelInLine = true;

            for (int i = 0; i < allAggsHasSameIndex.size(); i++)
            {
                tmp = allAggsHasSameIndex.get(i);
                if (!isAggBlank(tmp) && tmp != theaf)
                {
                    needRemoveAllAggsByIndex = false;
                    break;
                }
            }

            //if all the other aggs which has the same index and same depth are blank, clear the whole line and its label
            for (int i = 0; i < allAggsHasSameIndexAndDepth.size(); i++)
            {
                tmp = allAggsHasSameIndexAndDepth.get(i);
                if (!isAggBlank(tmp) && tmp != theaf)
                {
                    needRemoveAllAggsInLine = false;
                    needModifyLabelInLine = false;
                    break;
                }
            }

            //if the agg need to modify is the only one agg in the cell
            if (aggsInSameCell.contains(theaf) && aggsInSameCell.size() == 1)
            {
                needRemoveAllAggsInLine = false;
                needRemoveAllAggsByIndex = false;
            }

            if (needRemoveAllAggsByIndex)
            {
                return removeAggregation2(cei, rowParallelGroupIndex, colParallelGroupIndex, pos);
            }
            // The label is emptied and shrunk to zero size rather than removed, so it keeps its
            // depth and index slot.
            if (needModifyLabelInLine && lbl != null)
            {
                lbl.text.set("");
                ((JetBoolean) lbl.nameToProperty("TextMapName")).set(false);
                lbl.setBelongedTo(null);
                lbl.width.setUnitValue(0);
                lbl.height.setUnitValue(0);

                // Clear every link kind so that no link survives on the emptied label.
                if (lbl instanceof Linkable)
                {
                    Linkable lableToImpl = (Linkable) lbl;
                    LinkableSetAPI setor = lableToImpl.getLinkableSetor();
                    setor.setConditionalLinkValue(null, null);
                    setor.setSimpleLinkValue(null, true, null);
                    setor.setEnableConditionLink(false, null);
                }
            }
            //modify aggs
            if (theaf != null)
            {
                ConditionalFormatable cf = theaf;
                if (cf.hasConditionalFormat())
                {
                    try
                    {
                        // Read the conditional formats before removeConditionalFormatList drops
                        // them. The returned list is the only copy the caller gets back.
                        Vector cfInfoList = cfLogic.getConditionalFormatting(theaf);
                        if (cfInfoList != null)
                        {
                            ret.add(cfInfoList);
                        }
                    }
                    catch (ConditionException e)
                    {
                        if (JRLog.isError(2))
                        {
                            JRLog.error(2, e);
                        }
                    }
                    cfLogic.removeConditionalFormatList(cf);
                }
                // Aggs that carry links lose them along with their data.
                if (theaf instanceof Linkable)
                {
                    Linkable lableToImpl = (Linkable) theaf;
                    LinkableSetAPI setor = lableToImpl.getLinkableSetor();
                    setor.setConditionalLinkValue(null, null);
                    setor.setSimpleLinkValue(null, true, null);
                    setor.setEnableConditionLink(false, null);
                }
                // Use type 0 with an empty aggFunc is exactly what isAggBlank reports as blank.
                // From here on, this agg counts as a blank slot rather than a real aggregation.
                theaf.setUseTypeValue(0);
                theaf.blColumnName.set("");
                theaf.columnName.set("");
                theaf.runtimeColumnName.set("");
                theaf.aggFunc.set("");
                theaf.setUsedCTFName("");
                theaf.backColor.set("Transparent");
                // Special aggs also get their type, function, break and reference settings reset
                // to -1.
                if (theaf instanceof JetRptCTAggSpecialField)
                {
                    ((JetRptCTAggSpecialField) theaf).type.set(-1);
                    ((JetRptCTAggSpecialField) theaf).function.set(-1);
                    ((JetRptCTAggSpecialField) theaf).breakBy.set(-1);
                    ((JetRptCTAggSpecialField) theaf).refer.set(-1);
                    ((JetRptCTAggSpecialField) theaf).referIndex.set(-1);
                }
                theaf.format.set((String) null);

                //if there is more than one real agg, then set the width and height be zero
                if (realAggsInSameCell.size() > 1)
                {
                    theaf.width.setUnitValue(0);
                    theaf.height.setUnitValue(0);

                    //process the aggs which has the same depth and index(the position of the remove agg)
                    if (needRemoveAllAggsInLine)
                    {
                        for (int i = 0; i < allAggsHasSameIndexAndDepth.size(); i++)
                        {
                            tmp = allAggsHasSameIndexAndDepth.get(i);
                            if (isAggBlank(tmp) && tmp != theaf)
                            {
                                tmp.width.setUnitValue(0);
                                tmp.height.setUnitValue(0);
                            }
                        }
                    }
                }
            }
            processLinks(unv, ctab);
            convertConditionalFormats(unv, ctab);

            // The info read at the start describes the crosstab before the edit, so it is rebuilt
            // from the modified crosstab. Links and conditional formats are refreshed first, then
            // structure, then labels, then overall size.
            CrosstableInfo newInfo = CrosstableInfo.getCrosstableInfo(ctab);
            updateCTStructure(newInfo, ctab);
            processCTLabels(ctab);
            updateCrosstabSize(ctab);
            return ret;
        }

        return ret;
    }

    public void undoRemoveAggregation2(CrosstabEditInfo cei, Vector undoInfo)
    {
        JetUUniverse unv = cei.getUniverse();
        JetRptCTCrossTab ctab = cei.getCrosstab();
        if (undoInfo.size() == 0)
        {
            return;
        }

        ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        Object firstElement = undoInfo.get(0);
        Vector children = ctab.getChildren();
        // Two layouts are accepted. The first is a CTSumFldInfo followed by object/format pairs.
        // The second is a Vector of indexes followed by a Vector of deleted objects paired with
        // their format lists.
        if (firstElement instanceof CTSumFldInfo)
        {
            CTSumFldInfo info = (CTSumFldInfo) firstElement;

            // Only the first JetRptCTAggInfo child is restored from the saved summary info.
            for (int i = 0; i < children.size(); i++)
            {
                Object obj = children.get(i);
                if (obj instanceof JetRptCTAggInfo)
                {
                    JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) obj;
                    aggInfo.aggFunc.set(info.get_aggFunc());
                    aggInfo.field.set(info.get_relativeField());
                    aggInfo.blColumnName.set(info.get_blColumnName());
                    aggInfo.mDMName.set(info.get_MDMName());
                    break;
                }
            }

            // After the first element, undoInfo holds pairs: a formattable object followed by its
            // saved conditional-format list. An odd tail would read past the end.
            for (int i = 1; i < undoInfo.size(); i = i + 2)
            {
                ConditionalFormatable cf = (ConditionalFormatable) undoInfo.get(i);
                Vector cfInfoList = (Vector) undoInfo.get(i + 1);
                try
                {
                    cfLogic.setConditionalFormatting(unv, cf, cfInfoList);
                }
                catch (ConditionException e)
                {
                    if (JRLog.isError(2))
                    {
                        JRLog.error(2, e);
                    }
                }
            }
        }
        else
        {
            Vector Indexes = (Vector) undoInfo.get(0);
            Vector deletedObjAndCF = (Vector) undoInfo.get(1);
            // Walk the old indexes from the highest down so that no field is moved twice. Each
            // entry holds the new index for the old index equal to its position. For example, with
            // Indexes = [0, 2, 3], old 2 becomes 3 first and then old 1 becomes 2. Going upward
            // instead, old 1 would become 2 and then be caught again by the 2 -> 3 step.
            for (int i = Indexes.size() - 1; i >= 0; i--)
            {
                int newIndex = (Integer) Indexes.get(i);
                int oldIndex = i;
                if (oldIndex != newIndex)
                {
                    for (int j = 0; j < children.size(); j++)
                    {
                        Object obj = children.get(j);
                        if (obj instanceof JetRptCTAggField)
                        {
                            JetRptCTAggField aggField = (JetRptCTAggField) obj;
                            if (aggField.index.get() == oldIndex)
                            {
                                aggField.index.set(newIndex);
                            }
                            if (aggField instanceof JetRptCTAggSpecialField)
                            {
                                JetRptCTAggSpecialField spcAggField = (JetRptCTAggSpecialField) aggField;
                                if (spcAggField.referIndex.get() == oldIndex)
                                {
                                    spcAggField.referIndex.set(newIndex);
                                }
                            }
                        }
                        else if (obj instanceof JetRptCTAggInfo)
                        {
                            JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) obj;
                            if (aggInfo.index.get() == oldIndex)
                            {
                                aggInfo.index.set(newIndex);
                            }
                        }
                        else if (obj instanceof JetRptCTHdLabelField)
                        {
                            JetRptCTHdLabelField label = (JetRptCTHdLabelField) obj;
                            if (label.index.get() == oldIndex)
                            {
                                label.index.set(newIndex);
                            }
                        }
                    }
                }
            }

            BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
            // deletedObjAndCF alternates between an object and its format list. Each object is put
            // back into the crosstab before its formats are restored, and an empty list restores
            // nothing.
            for (int i = 0; i < deletedObjAndCF.size(); i = i + 2)
            {
                JetObject jobj = (JetObject) deletedObjAndCF.get(i);
                bcl.add(ctab, jobj);

                // Objects that are not ConditionalFormatable skip their paired entry.
                if (jobj instanceof ConditionalFormatable)
                {
                    ConditionalFormatable cf = (ConditionalFormatable) jobj;
                    Vector cfInfoList = (Vector) deletedObjAndCF.get(i + 1);
                    if (cfInfoList.size() > 0)
                    {
                        try
                        {
                            cfLogic.setConditionalFormatting(unv, cf, cfInfoList);
                        }
                        catch (ConditionException e)
                        {
                            if (JRLog.isError(2))
                            {
                                JRLog.error(2, e);
                            }
                        }
                    }
                }
            }
            
            processLinks(unv, ctab);
            convertConditionalFormats(unv, ctab);
            
            // Capture the geometry of the crosstab as it now stands, then apply it again.
            CrosstableGeometryState ctgState = new CrosstableGeometryState(ctab);
            CrosstabLogicImpl cImpl = new CrosstabLogicImpl();
            cImpl.applyGeometryState(ctab, ctgState);
        }
    }

    /**
     * Only a single-entry list can be blank. An empty list or one with several entries gives
     * false.
     */
    private boolean isSumInfoBlank(Vector sumInfos)
    {
        boolean ret = false;
        String temp = null;
        if (sumInfos.size() == 1)
        {
            CTSumFldInfo info = (CTSumFldInfo) sumInfos.get(0);
            int type = info.getUseType();
            // For use type 0, the entry is blank only if both aggFunc and blColumnName are empty.
            if (type == 0)
            {
                temp = info.get_aggFunc();
                if (temp == null || temp.length() == 0)
                {
                    temp = info.get_blColumnName();
                    ret = (temp == null || temp.length() == 0) ? true : false;
                }
            }
            else if (type == 1)
            {
                temp = info.get_blColumnName();
                ret = (temp == null || temp.length() == 0) ? true : false;
            }
            else if (type == 2)
            {
                temp = info.getCrosstabFormulaName();
                ret = (temp == null || temp.length() == 0) ? true : false;
            }
            else
            {
                ret = true;
            }
        }
        return ret;
    }

    public void insertAggregation2(CrosstabEditInfo cei, CTSumFldInfo insertSumInfo, int pos)
    {
    }

    /**
     * In the same summary area, get the agg fields which are in the same xdepth and ydepth
     */
    private Vector<JetRptCTAggField> getAggFieldsAtDepths(JetRptCTSummaryArea sa, int xDepth, int yDepth)
    {
        Vector<JetRptCTAggField> aggs = new Vector<JetRptCTAggField>();
        Vector children = sa.getChildren();
        Object obj = null;
        JetRptCTAggField agg = null;
        for (int i = 0; i < children.size(); i++)
        {
            obj = children.get(i);
            if (obj instanceof JetRptCTAggField)
            {
                agg = (JetRptCTAggField) obj;
                if (agg.xdepth.get() == xDepth && agg.ydepth.get() == yDepth)
                {
                    aggs.add(agg);
                }
            }
        }
        return aggs;
    }

    /**
     * Returns the non-blank agg at index on the given depth that sits closest to depth 0 along the
     * other axis. In x direction, depth is compared with ydepth and the lowest xdepth wins;
     * otherwise the axes swap. Ties keep the first child found, and null is returned when none
     * match.
     */
    private JetRptCTAggField findAggFieldAtIndex(JetRptCTSummaryArea sa, int depth, int index, boolean xDirection)
    {
        JetRptCTAggField agg = null;
        JetRptCTAggField tmp = null;
        Vector children = sa.getChildren();
        Object obj = null;
        for (int i = 0; i < children.size(); i++)
        {
            obj = children.get(i);
            if (obj instanceof JetRptCTAggField)
            {
                tmp = (JetRptCTAggField) obj;
                if (xDirection)
                {
                    if (tmp.ydepth.get() == depth && tmp.index.get() == index && !isAggBlank(tmp))
                    {
                        if (agg == null || agg.xdepth.get() > tmp.xdepth.get())
                        {
                            agg = tmp;
                        }
                    }
                }
                else
                {
                    if (tmp.xdepth.get() == depth && tmp.index.get() == index && !isAggBlank(tmp))
                    {
                        if (agg == null || agg.ydepth.get() > tmp.ydepth.get())
                        {
                            agg = tmp;
                        }
                    }
                }
            }
        }
        return agg;
    }

    /**
     * An empty vector counts as all blank.
     */
    private boolean areAllAggsBlank(Vector<JetRptCTAggField> aggs)
    {
        boolean ret = false;
        int count = 0;
        for (JetRptCTAggField agg : aggs)
        {
            if (isAggBlank(agg))
            {
                count++;
            }
        }
        if (aggs.size() == 0 || count == aggs.size())
        {
            ret = true;
        }
        return ret;
    }

    /**
     * The field checked depends on the use type: aggFunc for 0, blColumnName for 1, and the
     * crosstab formula name for 2. Any other type, or an empty or null value, is blank.
     */
    private boolean isAggBlank(JetRptCTAggField agg)
    {
        boolean ret = true;
        int count = 0;
        String temp = null;
        int type = agg.getUseTypeValue();
        if (type == 0)
        {
            temp = agg.aggFunc.get();
        }
        else if (type == 1)
        {
            temp = agg.blColumnName.get();
        }
        else if (type == 2)
        {
            temp = agg.getUsedCTFName();
        }
        if (temp != null && temp.length() > 0)
        {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns labels in child order; the list is empty when none sit at depth.
     */
    private List<JetRptCTHdLabelField> getLabelsAtDepth(JetRptCTSummaryArea sa, int depth)
    {
        ArrayList<JetRptCTHdLabelField> labels = new ArrayList<JetRptCTHdLabelField>();
        Vector children = sa.getChildren();
        Object obj = null;
        JetRptCTHdLabelField label = null;
        for (int i = 0; i < children.size(); i++)
        {
            obj = children.get(i);
            if (obj instanceof JetRptCTHdLabelField)
            {
                label = (JetRptCTHdLabelField) obj;
                if (label.depth.get() == depth)
                {
                    labels.add(label);
                }
            }
        }

        return labels;
    }

    /**
     * Returns the first label matching both depth and index, or null.
     */
    public JetRptCTHdLabelField getLabel(JetRptCTSummaryArea sa, int depth, int index)
    {
        Vector children = sa.getChildren();
        JetRptCTHdLabelField label = null;
        Object obj = null;
        for (int i = 0; i < children.size(); i++)
        {
            obj = children.get(i);
            if (obj instanceof JetRptCTHdLabelField)
            {
                label = (JetRptCTHdLabelField) obj;
                if (label.depth.get() == depth && label.index.get() == index)
                {
                    return label;
                }
            }
        }
        return null;
    }

    @Override
    public JetRptCTCrossTab insertAggregation(CrosstabEditInfo cei, int xDepth, int yDepth, CTSumFldInfo aggInfo, int pos)
    {
        // Uses parallel group 0 on both axes.
        return insertAggregation(cei, 0, 0, xDepth, yDepth, aggInfo, pos);
    }

    /**
     * Test if the summary area has label.
     *
     * @param area the summary area to check with.
     * @return the result indicate if the summary area has label or not.
     */
    private boolean hasSumDisplayName(JetRptCTSummaryArea area)
    {
        boolean sumHasDisplayName = false;

        Vector children = area.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            Object o = children.get(i);
            if (o instanceof JetRptCTHdLabelField)
            {
                // the Aggregation has display name
                sumHasDisplayName = true;
                break;
            }
        }
        return sumHasDisplayName;
    }

    /**
     * A dimension has a display name when its group contains at least one JetRptCTHdDBTitleField.
     */
    private boolean hasDimDisplayName(JetRptCTParallelGroup group)
    {
        boolean dimHasDisplayName = false;
        Vector children = group.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            Object o = children.get(i);
            if (o instanceof JetRptCTHdDBTitleField)
            {
                // the dimension has display name
                dimHasDisplayName = true;
                break;
            }
        }
        return dimHasDisplayName;
    }
}
