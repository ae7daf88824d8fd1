package jet.reportLogic.objectLogic;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.reportLogic.objectInfo.CTParallelGroupInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements
        CrosstabLogic {

    /**
     * Puts a new aggregation at index pos of the summary area picked by the two parallel group
     * indexes, at depths xDepth/yDepth. A blank aggregation that is already there is reused when
     * one can be found. Otherwise the same index is added across every area sharing the row group
     * (vertical layout) or the column group (horizontal layout). Returns the same crosstab
     * instance.
     */
    @Override
    public JetRptCTCrossTab insertAggregation(CrosstabEditInfo cei,
            int rowParallelGroupIndex, int colParallelGroupIndex, int xDepth,
            int yDepth, CTSumFldInfo aggInfo, int pos) {
        JetUUniverse unv = cei.getUniverse();
        JetRptCTCrossTab crosstab = cei.getCrosstab();
        IReport report = ObjectLogicFactory.getBasicComponentLogic()
                .getIReportOf(crosstab);

        Vector newChildren = new Vector();
        CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
        ctInfo.setUniverse(unv);
        ctInfo.setDataSet((JetRptDataSet) getUsedDataSet(crosstab));

        JetRptCTSummaryArea theArea = getSummaryArea(crosstab,
                colParallelGroupIndex, rowParallelGroupIndex);
        Hashtable areas = new Hashtable();
        Vector<JetRptCTAggField> aggs = getAggFieldsAtDepths(theArea, xDepth,
                yDepth);
        List<JetRptCTHdLabelField> labels = getLabelsAtDepth(theArea,
                ctInfo.isHorizontal() ? xDepth : yDepth);
        JetRptCTAggField theAggField = null;
        JetRptCTHdLabelField theLabel = null;

        // Prefer a blank aggregation already sitting at pos so no index has to shift.
        for (JetRptCTAggField tmpAgg : aggs) {
            if (tmpAgg.index.get() == pos && isAggBlank(tmpAgg)) {
                theAggField = tmpAgg;
                break;
            }
        }
        // tmpPos is the index actually reused, so the label lookup below matches that aggregation
        // and not pos. For example, pos 3 with a blank field at 2 reuses index 2 and its label.
        int tmpPos = pos;
        if (theAggField == null && pos > 0) {
            for (JetRptCTAggField tmpAgg : aggs) {
                if (tmpAgg.index.get() == pos - 1 && isAggBlank(tmpAgg)) {
                    theAggField = tmpAgg;
                    tmpPos--;
                    break;
                }
            }
        }
        boolean isBlankAggCell = areAllAggsBlank(aggs);
        // If every aggregation is blank, the first one is reused and its label is looked up at
        // index 0.
        if (isBlankAggCell || theAggField != null) {
            if (theAggField == null) {
                theAggField = (JetRptCTAggField) aggs.get(0);
                tmpPos = 0;
            }
            // Reuse path: nothing is renumbered or created, and no style is applied; only the
            // existing field and its label are filled in.
            initAggField(report, ctInfo, aggInfo, crosstab, theAggField);

            int newAggWidth = getAggregationWidth(crosstab,
                    colParallelGroupIndex, xDepth);
            int newAggHeight = getAggregationHeight(crosstab,
                    rowParallelGroupIndex, yDepth);
            theAggField.width.setUnitValue(newAggWidth);
            theAggField.height.setUnitValue(newAggHeight);
            // A label's text, dynamic flag and size change only when the new label text is
            // non-empty. An empty label leaves the existing label as it was.
            if (labels.size() > 0) {
                for (JetRptCTHdLabelField label : labels) {
                    if (label.index.get() == tmpPos) {
                        theLabel = label;
                        break;
                    }
                }
                if (theLabel != null) {
                    if (aggInfo.get_label() != null
                            && aggInfo.get_label().length() > 0) {
                        theLabel.text.set(aggInfo.get_label());
                        ((JetBoolean) theLabel.nameToProperty("TextMapName"))
                                .set(aggInfo.isShowDynamicLabel());

                        // The label size is only set when it is 0, so a label that already has a
                        // width or height keeps it.
                        if (ctInfo.isHorizontal()) {
                            if (theLabel.width.getUnit() == 0) {
                                theLabel.width.setUnitValue(newAggWidth);
                            }
                        } else {
                            if (theLabel.height.getUnit() == 0) {
                                theLabel.height.setUnitValue(newAggHeight);
                            }
                        }
                    }
                }
            }

            // The size is updated before processCTLabels, as in the insertion path below.
            updateCrosstabSize(crosstab);

            processCTLabels(crosstab);
            return crosstab;
        }

        {

            // Shift the indexes of the existing aggregations and labels at or after pos.
            Vector ctChildren = crosstab.getChildren();
            JetRptCTSummaryArea area = null;
            for (int i = 0; i < ctChildren.size(); i++) {
                Object o = ctChildren.get(i);
                if (o instanceof JetRptCTSummaryArea) {
                    area = (JetRptCTSummaryArea) o;
                    // Each affected area maps to the list of fields it will receive; they are
                    // attached only after all are built.
                    if (crosstab.verticalLayout.get()) {
                        if (area.getYIndexValue() == rowParallelGroupIndex) {
                            Vector temp = new Vector();
                            areas.put(area, temp);
                        }
                    } else {
                        if (area.getXIndexValue() == colParallelGroupIndex) {
                            Vector temp = new Vector();
                            areas.put(area, temp);
                        }
                    }
                }
            }

            Iterator it = areas.keySet().iterator();
            while (it.hasNext()) {
                area = (JetRptCTSummaryArea) it.next();
                // aggs belongs to theArea only. When pos equals its count the new aggregation goes
                // at the end, and no area is renumbered.
                if (aggs.size() != pos) {
                    Vector children = area.getChildren();
                    for (int i = 0; i < children.size(); i++) {
                        Object obj = children.get(i);
                        if (obj instanceof JetRptCTAggField) {
                            JetRptCTAggField aggField = (JetRptCTAggField) obj;
                            if (aggField.index.get() >= pos) {
                                aggField.index.set(aggField.index.get() + 1);
                            }
                            // Special aggregations also point at another aggregation by
                            // referIndex, so that reference has to follow the shift too.
                            if (aggField instanceof JetRptCTAggSpecialField) {
                                JetRptCTAggSpecialField spAggFld = (JetRptCTAggSpecialField) aggField;
                                if (spAggFld.referIndex.get() >= pos) {
                                    spAggFld.referIndex
                                            .set(spAggFld.referIndex.get() + 1);
                                }
                            }

                        } else if (obj instanceof JetRptCTHdLabelField) {
                            JetRptCTHdLabelField label = (JetRptCTHdLabelField) obj;
                            if (label.index.get() >= pos) {
                                label.index.set(label.index.get() + 1);
                            }
                        }
                    }
                }
            }
            // Create the new label and aggregation fields.
            Vector colInfos = new Vector();
            Vector rowInfos = new Vector();
            getUsedDataSet(crosstab);

            it = areas.keySet().iterator();
            boolean isReal = false;

            while (it.hasNext()) {
                area = (JetRptCTSummaryArea) it.next();
                boolean needCreateAggFld = false;
                // Labels are only created in areas that have a summary display name; aggregation
                // fields are created in every area.
                boolean sumHasDisplayName = hasSumDisplayName(area);
                if (sumHasDisplayName) {
                    needCreateAggFld = true;
                }
                if (area == theArea) {
                    isReal = true;
                } else {
                    isReal = false;
                }
                colInfos = ctInfo.getParallelGroupInfo(true,
                        area.getXIndexValue()).getDeminsonInfos();
                rowInfos = ctInfo.getParallelGroupInfo(false,
                        area.getYIndexValue()).getDeminsonInfos();
                Vector children = area.getChildren();
                if (needCreateAggFld) {
                    Vector tmpAdd = (Vector) areas.get(area);

                    if (ctInfo.isHorizontal()) {
                        // One label per column depth, from 0 to colInfos.size() inclusive: 2
                        // column dimensions give 3 labels. Only the label at xDepth in theArea
                        // gets the text, and only the one at xDepth keeps a width.
                        for (int colCount = 0; colCount < colInfos.size() + 1; colCount++) {
                            String txt = "";
                            if (isReal && colCount == xDepth) {
                                txt = aggInfo.get_label();
                            }
                            JetRptCTHdLabelField label = createHeaderLabelField(
                                    colCount, true, pos, txt,
                                    aggInfo.isShowDynamicLabel());
                            // The height is copied from an existing label at the same depth, so
                            // the new labels line up with their row.
                            int labelHeight = 1037; // used if no label of this depth exists
                            for (int i = 0; i < children.size(); i++) {
                                Object obj = children.get(i);
                                if (obj instanceof JetRptCTHdLabelField) {
                                    JetRptCTHdLabelField f = (JetRptCTHdLabelField) obj;
                                    if (f.depth.get() == colCount) {
                                        labelHeight = f.height.getUnit();
                                        break;
                                    }
                                }
                            }
                            label.height.setUnitValue(labelHeight);
                            if (colCount != xDepth) {
                                label.width.setUnitValue(0);
                            }

                            tmpAdd.add(label);

                            newChildren.add(label);
                        }

                    } else {
                        // One label per row depth, from 0 to rowInfos.size() inclusive. Labels
                        // other than yDepth are flattened to height 0.
                        for (int rowCount = 0; rowCount < rowInfos.size() + 1; rowCount++) {
                            String txt = "";
                            if (isReal && rowCount == yDepth) {
                                txt = aggInfo.get_label();
                            }
                            JetRptCTHdLabelField label = createHeaderLabelField(
                                    rowCount, false, pos, txt,
                                    aggInfo.isShowDynamicLabel());
                            int labelWidth = 4800; // used if no label of this depth exists

                            // The width is copied from an existing label at the same depth, so the
                            // new labels line up with their column.
                            for (int i = 0; i < children.size(); i++) {
                                Object obj = children.get(i);
                                if (obj instanceof JetRptCTHdLabelField) {
                                    JetRptCTHdLabelField f = (JetRptCTHdLabelField) obj;
                                    if (f.depth.get() == rowCount) {
                                        labelWidth = f.width.getUnit();
                                        break;
                                    }
                                }
                            }
                            if (rowCount != yDepth) {
                                label.height.setUnitValue(0);
                            }
                            label.width.setUnitValue(labelWidth);

                            tmpAdd.add(label);

                            newChildren.add(label);
                        }
                    }
                }
            }

            it = areas.keySet().iterator();
            while (it.hasNext()) {
                area = (JetRptCTSummaryArea) it.next();
                Vector sChildren = area.getChildren();
                Vector tmpAdd = (Vector) areas.get(area);

                colInfos = ctInfo.getParallelGroupInfo(true,
                        area.getXIndexValue()).getDeminsonInfos();
                rowInfos = ctInfo.getParallelGroupInfo(false,
                        area.getYIndexValue()).getDeminsonInfos();

                // Each area gets (column dims + 1) × (row dims + 1) fields at index pos: 2 column
                // and 1 row dimension give 3 × 2 = 6. Only the field at (xDepth, yDepth) is sized;
                // the rest are 0 × 0.
                for (int j = 0; j < colInfos.size() + 1; j++) {
                    for (int k = 0; k < rowInfos.size() + 1; k++) {
                        boolean isRealAgg = false;

                        if (xDepth == j && yDepth == k) {
                            isRealAgg = true;
                        }
                        // whether to create a real agg
                        JetRptCTAggField field = null;
                        // Only theArea receives the caller's aggregation settings. Every other
                        // field is an empty placeholder with no format.
                        if (area == theArea && isRealAgg) {
                            field = createAggField(report, ctInfo, j, k, pos,
                                    aggInfo, crosstab);
                        } else {
                            field = createAggField(report, ctInfo, j, k, pos,
                                    (CTSumFldInfo) null, crosstab);
                            field.format.set((String) null);
                        }

                        // This runs before any new field is attached, so the lookups only see
                        // fields that existed before this insertion.
                        int newAggWidth = getAggregationWidth(crosstab,
                                colParallelGroupIndex, xDepth);
                        int newAggHeight = getAggregationHeight(crosstab,
                                rowParallelGroupIndex, yDepth);
                        // Horizontal layout lines up the height with an existing field of the same
                        // ydepth. Vertical layout lines up the width with the same xdepth.
                        if (ctInfo.isHorizontal()) {
                            _outLoop1: for (int i = 0; i < sChildren.size(); i++) {
                                Object obj = sChildren.get(i);
                                if (obj instanceof JetRptCTAggField) {
                                    JetRptCTAggField af = (JetRptCTAggField) obj;
                                    if (af.ydepth.get() == k) {
                                        newAggHeight = af.height.getUnit();
                                        break _outLoop1;
                                    }
                                }
                            }
                        } else {
                            _outLoop2: for (int i = 0; i < sChildren.size(); i++) {
                                Object obj = sChildren.get(i);
                                if (obj instanceof JetRptCTAggField) {
                                    JetRptCTAggField af = (JetRptCTAggField) obj;
                                    if (af.xdepth.get() == j) {
                                        newAggWidth = af.width.getUnit();
                                        break _outLoop2;
                                    }
                                }
                            }
                        }

                        if (isRealAgg) {
                            field.height.setUnitValue(newAggHeight);
                            field.width.setUnitValue(newAggWidth);
                        } else {
                            field.height.setUnitValue(0);
                            field.width.setUnitValue(0);
                        }
                        tmpAdd.add(field);

                        newChildren.add(field);

                    }
                }
            }

            BasicComponentLogic blc = ObjectLogicFactory
                    .getBasicComponentLogic();
            // Fields are attached only now, so the depth and size scans above never met a
            // half-built area.
            it = areas.keySet().iterator();
            while (it.hasNext()) {
                area = (JetRptCTSummaryArea) it.next();
                Vector tmpAdd = (Vector) areas.get(area);
                for (int i = 0; i < tmpAdd.size(); i++) {
                    blc.add(area, (JetObject) tmpAdd.get(i));
                }
            }
            Vector styleFile = (Vector) crosstab.styleList.get();

            // Style is applied only to the newly created labels and fields.
            applyCrosstabStyle(crosstab, newChildren, styleFile);

            processCTLabels(crosstab);
            // all agg fields are created again, so update the conditional
            // formatting of the affected agg fields
            convertConditionalFormats(unv, crosstab);
            updateCrosstabSize(crosstab);

            return crosstab;
        }
    }

    /**
     * Width of the first aggregation with a positive width at xDepth, in any summary area of the
     * column group. Zero-width placeholders are skipped; 4800 is used when there is none.
     */
    private int getAggregationWidth(JetRptCTCrossTab ct, int xGroupIndex,
            int xDepth) {
        new Vector();
        Vector children = ct.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptCTSummaryArea) {
                JetRptCTSummaryArea sa = (JetRptCTSummaryArea) obj;
                if (sa.getXIndexValue() == xGroupIndex) {
                    Vector schildren = sa.getChildren();
                    for (int j = 0; j < schildren.size(); j++) {
                        Object sobj = schildren.get(j);
                        if (sobj instanceof JetRptCTAggField) {
                            JetRptCTAggField af = (JetRptCTAggField) sobj;
                            if (af.xdepth.get() == xDepth
                                    && af.width.getUnit() > 0) {
                                return af.width.getUnit();
                            }
                        }
                    }
                }
            }
        }
        return 4800; // default width when no sized agg field is found
    }

    /**
     * Height of the first aggregation with a positive height at yDepth, in any summary area of the
     * row group. Zero-height placeholders are skipped; 1037 is used when there is none.
     */
    private int getAggregationHeight(JetRptCTCrossTab ct, int yGroupIndex,
            int yDepth) {
        Vector children = ct.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptCTSummaryArea) {
                JetRptCTSummaryArea sa = (JetRptCTSummaryArea) obj;
                if (sa.getYIndexValue() == yGroupIndex) {
                    Vector schildren = sa.getChildren();
                    for (int j = 0; j < schildren.size(); j++) {
                        Object sobj = schildren.get(j);
                        if (sobj instanceof JetRptCTAggField) {
                            JetRptCTAggField af = (JetRptCTAggField) sobj;
                            if (af.ydepth.get() == yDepth
                                    && af.height.getUnit() > 0) {
                                return af.height.getUnit();
                            }
                        }
                    }
                }
            }
        }
        return 1037; // default height when no sized agg field is found
    }

    public void undoInsertAggregation2(CrosstabEditInfo cei, int pos) {
    }

    /**
     * Removes the dimension at pos from one parallel group, together with the fields and
     * conditional formats that depend on it, and then rebuilds the derived crosstab state.
     */
    @Override
    public JetRptCTCrossTab removeDimention(CrosstabEditInfo cei,
            boolean onColumn, int parallelGroupIndex, int pos)
            throws ConditionException {
        ObjectLogicFactory.getBasicComponentLogic();
        ObjectLogicFactory.getConditionalFormattingLogic();
        JetUUniverse unv = cei.getUniverse();
        JetRptCTCrossTab crosstab = cei.getCrosstab();
        CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
        removeDimention2(unv, crosstab, ctInfo, onColumn, parallelGroupIndex,
                pos);
        // ctInfo still describes the structure from before the removal, so the info is read again
        // before updating the structure.
        CrosstableInfo newInfo = CrosstableInfo.getCrosstableInfo(crosstab);
        updateCTStructure(newInfo, crosstab);
        processLinks(unv, crosstab);

        processCTLabels(crosstab);
        removeUnavailableConditionalFormats(unv, crosstab); // some aggfields
                                                            // are
                                                            // removed so
                                                            // remove
                                                            // conditional
                                                            // formats for
                                                            // those ones
        updateCrosstabSize(crosstab); // Reset the crosstab
                                      // size to avoid some objects(such as
                                      // aggfield) are not completely
                                      // include by crosstab.
        compileFormulas(cei); // check and recompile variables.
        return crosstab;
    }

    /**
     * Renumbers depths and references for removing dimension pos, then detaches the affected
     * fields. The result lists each removed object followed by its conditional formatting, or an
     * empty Vector when it has none, so its length is always even.
     */
    Vector removeDimention2(JetUUniverse unv, JetRptCTCrossTab crosstab,
            CrosstableInfo ctInfo, boolean onColumn, int parallelGroupIndex,
            int pos) throws ConditionException {
        ObjectLogicFactory.getBasicComponentLogic();
        Vector removedObjectAndItsCF = new Vector();
        CTParallelGroupInfo gInfo = ctInfo.getParallelGroupInfo(onColumn,
                parallelGroupIndex);
        int dimCount = gInfo.getCTHdFldInfoCount();
        // A group with no dimensions has nothing to remove, and the empty list is returned.
        if (dimCount == 0) {
            return removedObjectAndItsCF;
        }
        JetRptCTParallelGroup group = findParallelGroup(crosstab, onColumn,
                parallelGroupIndex);
        Vector dimInfos = ctInfo.getParallelGroupInfo(onColumn,
                parallelGroupIndex).getDeminsonInfos();
        ConditionalFormattingLogic cfLogic = ObjectLogicFactory
                .getConditionalFormattingLogic();
        Vector removeSpecAggUndoInfo = new Vector(0);

        boolean hasAggTitle = false;
        // The summary areas touched are those crossing this group, one per parallel group of the
        // other direction.
        for (int i = 0; i < ctInfo.getParallelGroupCount(!onColumn); i++) {
            int x = onColumn ? parallelGroupIndex : i;
            int y = onColumn ? i : parallelGroupIndex;

            JetRptCTSummaryArea area = getSummaryArea(crosstab, x, y);

            Vector aggs = area.getChildren();

            Vector shouldRemoveAggIndexes = new Vector();// record the aggfield
                                                         // indexes which should
                                                         // be removed bellow.
            for (int j = 0; j < aggs.size(); j++) {// find need to remove
                                                   // aggfields first.
                Object obj = aggs.get(j);
                if (obj instanceof JetRptCTAggSpecialField) {
                    JetRptCTAggSpecialField specAggFld = (JetRptCTAggSpecialField) obj;
                    if ((onColumn && specAggFld.type.get() == 1 || !onColumn
                            && specAggFld.type.get() == 2)
                            && (specAggFld.breakBy.get() == pos || specAggFld.refer
                                    .get() == pos)) { // need to remove for
                                                      // column dim in column
                                                      // area.
                        Integer delIndex = specAggFld.index.get();
                        // Insertion gives one field per depth pair the same index, so an index is
                        // often found several times but must be removed once.
                        if (!shouldRemoveAggIndexes.contains(delIndex)) {
                            shouldRemoveAggIndexes.add(delIndex);
                        }
                    }
                }
            }
            Collections.sort(shouldRemoveAggIndexes);
            for (int j = shouldRemoveAggIndexes.size() - 1; j >= 0; j--) {// remove
                                                                          // from
                                                                          // the
                                                                          // highest
                                                                          // index
                                                                          // down
                int delPos = (Integer) shouldRemoveAggIndexes.get(j);
                removeSpecAggUndoInfo.add(removeAggregations(crosstab, x, y,
                        delPos));
            }

            for (int j = 0; j < aggs.size(); j++) {
                Object obj = aggs.get(j);
                if (obj instanceof JetRptCTAggField) {
                    JetRptCTAggField aggField = (JetRptCTAggField) obj;
                    JetNumber depth = onColumn ? aggField.xdepth
                            : aggField.ydepth;

                    if (aggField instanceof JetRptCTAggSpecialField) {
                        JetRptCTAggSpecialField specAggFld = (JetRptCTAggSpecialField) aggField;
                        int type = specAggFld.type.get();
                        int refer = specAggFld.refer.get();
                        int breakby = specAggFld.breakBy.get();

                        // Column/row special fields use depth pos directly, and their refer and
                        // breakBy positions shift down past pos. For example, refer 2 and breakBy
                        // 3 with pos 1 become 1 and 2; a breakBy of -1 stays -1.
                        if ((onColumn && type == 1 || !onColumn && type == 2)) { // Dim
                                                                                 // for
                                                                                 // aggfield
                                                                                 // of
                                                                                 // column/row
                                                                                 // area
                            if (pos <= refer) {
                                specAggFld.refer.set(refer - 1);
                                if (breakby != -1) {
                                    specAggFld.breakBy.set(breakby - 1);
                                }
                            } else if (pos > refer && pos <= breakby) {
                                specAggFld.breakBy.set(breakby - 1);
                            }
                            if (depth.get() == pos) {
                                removedObjectAndItsCF.add(aggField);
                                removedObjectAndItsCF.add(cfLogic
                                        .getConditionalFormatting(aggField));
                            } else if (depth.get() > pos) {
                                depth.set(depth.get() - 1);
                            }
                        } else if (depth.get() == pos + 1) { // Dim for aggfield
                                                             // of cell
                                                             // area.
                            removedObjectAndItsCF.add(aggField);
                            removedObjectAndItsCF.add(cfLogic
                                    .getConditionalFormatting(aggField));
                        } else if (depth.get() > pos + 1) {
                            depth.set(depth.get() - 1);
                        }
                    } else if (depth.get() == pos + 1) {
                        removedObjectAndItsCF.add(aggField);
                        removedObjectAndItsCF.add(cfLogic
                                .getConditionalFormatting(aggField));

                    } else if (depth.get() > pos + 1) {
                        depth.set(depth.get() - 1);
                    }
                } else if (obj instanceof JetRptCTHdLabelField) {
                    // Any aggregation label in any crossing area marks this crosstab as having an
                    // aggregation title. The title-field step below relies on this loop having
                    // finished first.
                    hasAggTitle = true;
                    JetRptCTHdLabelField agglabelField = (JetRptCTHdLabelField) obj; // decrease
                                                                                    // the
                                                                                    // depth
                                                                                    // of
                                                                                    // label
                                                                                    // fields
                                                                                    // and
                                                                                    // remove
                                                                                    // the
                                                                                    // label
                                                                                    // field
                                                                                    // when
                                                                                    // remove
                                                                                    // the
                                                                                    // dimension.
                    if (agglabelField.isXheader.get() == onColumn) { // same
                                                                     // direction.
                        if (agglabelField.depth.get() == pos + 1) {
                            removedObjectAndItsCF.add(agglabelField);
                            // An empty Vector stands in for the formatting so the list stays in
                            // object/formatting pairs.
                            removedObjectAndItsCF.add(new Vector(0));
                        } else if (agglabelField.depth.get() > pos + 1) {
                            agglabelField.depth.set(agglabelField.depth.get() - 1);
                        }
                    }
                }
            }

        }

        Vector children = group.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            // Header DB fields use depth pos itself, with no offset.
            if (obj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField hdDbField = (JetRptCTHdDBField) obj;
                if (hdDbField.isXheader.get() == onColumn) {
                    if (hdDbField.depth.get() == pos) {
                        removedObjectAndItsCF.add(hdDbField);
                        removedObjectAndItsCF.add(cfLogic
                                .getConditionalFormatting(hdDbField));
                    } else if (hdDbField.depth.get() > pos) {
                        hdDbField.depth.set(hdDbField.depth.get() - 1);
                    }
                }
            } else if (obj instanceof JetRptCTHdDBTitleField) {
                JetRptCTHdDBTitleField dbtitleField = (JetRptCTHdDBTitleField) obj;
                if (dbtitleField.isXheader.get() == onColumn) {
                    if (dbtitleField.depth.get() == pos) {
                        // When the only dimension of the first group is removed and aggregation
                        // titles exist, the title is cleared and detached instead of removed.
                        if (hasAggTitle && dimCount == 1 && parallelGroupIndex == 0) {
                            // the last dimension with an agg title: clear the
                            // title instead of removing it, so one top title remains
                            dbtitleField.text.setUnitValue("");
                            ((JetBoolean) dbtitleField
                                    .nameToProperty("TextMapName")).set(false);
                            dbtitleField.setBelongedTo(null);
                        } else {
                            removedObjectAndItsCF.add(dbtitleField);
                            removedObjectAndItsCF.add(new Vector(0));

                        }
                    } else if (dbtitleField.depth.get() > pos) {
                        dbtitleField.depth.set(dbtitleField.depth.get() - 1);
                    }
                }
            } else if (obj instanceof JetRptCTHdTextField
                    && !(obj instanceof JetRptCTHdDBTitleField)
                    && !(obj instanceof JetRptCTHdLabelField)) {
                // plain text header fields are only removed while more than one
                // dimension remains in this direction
                JetRptCTHdTextField txtField = (JetRptCTHdTextField) obj;
                if (txtField.isXheader.get() == onColumn) {
                    // Plain text headers are left alone when only one dimension remains. When the
                    // last dimension is removed, the text at depth pos goes; otherwise the text at
                    // depth pos + 1 goes and deeper ones shift down.
                    int size = dimInfos.size();
                    if (size > 1) {
                        if (pos == size - 1) {
                            if (txtField.depth.get() == pos) {
                                removedObjectAndItsCF.add(txtField);
                                removedObjectAndItsCF.add(new Vector(0));
                            }
                        } else {
                            if (txtField.depth.get() == pos + 1) {
                                removedObjectAndItsCF.add(txtField);
                                removedObjectAndItsCF.add(new Vector(0));
                            } else if (txtField.depth.get() > pos + 1) {
                                txtField.depth.set(txtField.depth.get() - 1);
                            }
                        }
                    }
                }
            }
        }

        BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
        // Removal waits until every scan above is done, so no child list changes while it is being
        // walked. The step is 2 because the list holds pairs.
        for (int i = 0; i < removedObjectAndItsCF.size(); i += 2) {
            bcl.remove((JetObject) removedObjectAndItsCF.get(i));
        }

        return removedObjectAndItsCF;
    }

}
