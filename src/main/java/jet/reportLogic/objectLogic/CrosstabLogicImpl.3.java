package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTParallelGroupInfo;
import jet.reportLogic.objectInfo.CTSummaryAreaInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {
    /**
     * Returns the label flags: [0] column group labels, [1] row group labels, [2]
     * summary area labels.
     */
    private boolean[] computeLabelFlags(CrosstableInfo ctInfo, boolean isColumnGroup,
            int xIndex, int yIndex, CTSummaryAreaInfo sumAreaInfo, boolean forRotate,
            boolean isVertical) {
        boolean[] ret = new boolean[3];
        CTParallelGroupInfo colGroupInfo = ctInfo.getParallelGroupInfo(!forRotate, xIndex);
        CTParallelGroupInfo rowGroupInfo = ctInfo.getParallelGroupInfo(forRotate, yIndex);
        boolean colHasLabel = colGroupInfo.shouldGenerateLabelFiled();
        boolean rowHasLabel = rowGroupInfo.shouldGenerateLabelFiled();
        boolean sumAreaHasLabel = sumAreaInfo.shouldGenerateLabelFiled();
        boolean sumAreaHaveLabels = false;
        int index = isVertical ? xIndex : yIndex;
        List<CTSummaryAreaInfo> summaryAreaInfos = ctInfo.getSummaryAreaInfos();
        // Looks for any summary area on the same column (vertical) or row (horizontal) that
        // generates a label; the first hit ends the scan.
        for (int i = 0; i < summaryAreaInfos.size(); i++) {
            if (isVertical && summaryAreaInfos.get(i).getXIndex() == xIndex
                    && summaryAreaInfos.get(i).shouldGenerateLabelFiled()) {
                sumAreaHaveLabels = true;
                break;
            } else if (!isVertical && summaryAreaInfos.get(i).getYIndex() == yIndex
                    && summaryAreaInfos.get(i).shouldGenerateLabelFiled()) {
                sumAreaHaveLabels = true;
                break;
            }
        }
        // The promotions below run first because they feed the final step: in vertical layout a
        // column label turns the summary label on, in horizontal layout a row label does.
        if (isVertical) {
            if (isColumnGroup) {
                if (forRotate) {
                    if (rowHasLabel && sumAreaHasLabel)
                        colHasLabel = true;
                } else {
                    if (sumAreaHaveLabels)
                        colHasLabel = true;
                }
                // Only the top-left cell, with both indexes 0, lets a row label pull in the column
                // label.
                if (rowHasLabel && yIndex == 0 && xIndex == 0)
                    colHasLabel = true;
            } else {
                if (colHasLabel && yIndex == 0 && xIndex == 0)
                    rowHasLabel = true;
            }
            if (colHasLabel)
                sumAreaHasLabel = true;
        } else {
            if (!isColumnGroup) {
                if (forRotate) {
                    if (colHasLabel && sumAreaHasLabel)
                        rowHasLabel = true;
                } else {
                    if (sumAreaHaveLabels)
                        rowHasLabel = true;
                }
            } else {
                // Checks group 0 of the false axis, independent of yIndex and forRotate.
                if (rowHasLabel && xIndex == 0
                        && ctInfo.getParallelGroupInfo(false, 0).shouldGenerateLabelFiled())
                    colHasLabel = true;
            }
            if (rowHasLabel)
                sumAreaHasLabel = true;
        }
        ret[0] = colHasLabel;
        ret[1] = rowHasLabel;
        ret[2] = sumAreaHasLabel;
        return ret;
    }

    /**
     * True only if a DB title child has text that is non-blank after trimming; null or
     * whitespace-only text counts as no title.
     */
    private boolean hasGroupTitleText(JetRptCTParallelGroup group) {
        Vector children = group.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptCTHdDBTitleField) {
                String s = ((JetRptCTHdDBTitleField) obj).text.get();
                if (s != null && s.trim().length() > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * True only if a label child has text that is non-blank after trimming; null or
     * whitespace-only text counts as no label.
     */
    private boolean hasSummaryLabelText(JetRptCTSummaryArea sa) {
        Vector children = sa.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptCTHdLabelField) {
                String s = ((JetRptCTHdLabelField) obj).text.get();
                if (s != null && s.trim().length() > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Same rules applied to the object model, where a label counts only if a child field has
     * non-blank text. Unlike the info variant, the vertical column case does not scan the other
     * summary areas. The horizontal column case tests the summary area's own indexes for zero.
     */
    private boolean[] computeLabelFlags(JetRptCTCrossTab ct, boolean isColumnGroup,
            int xIndex, int yIndex, JetRptCTSummaryArea sa, boolean forRotate) {
        boolean isVertical = ct.verticalLayout.get();
        boolean[] ret = new boolean[3];
        JetRptCTParallelGroup colGroup = ct.getCTGroup(!forRotate, xIndex);
        JetRptCTParallelGroup rowGroup = ct.getCTGroup(forRotate, yIndex);
        boolean colHasLabel = hasGroupTitleText(colGroup);
        boolean rowHasLabel = hasGroupTitleText(rowGroup);
        boolean sumAreaHasLabel = hasSummaryLabelText(sa);
        if (isVertical) {
            if (isColumnGroup) {
                if (rowHasLabel && sumAreaHasLabel)
                    colHasLabel = true;
                if (rowHasLabel && yIndex == 0 && xIndex == 0)
                    colHasLabel = true;
            } else {
                if (colHasLabel && yIndex == 0 && xIndex == 0)
                    rowHasLabel = true;
            }
            if (colHasLabel)
                sumAreaHasLabel = true;
        } else {
            if (!isColumnGroup) {
                if (colHasLabel && sumAreaHasLabel)
                    rowHasLabel = true;
            } else {
                if (rowHasLabel && sa.getXIndexValue() == 0 && sa.getYIndexValue() == 0)
                    colHasLabel = true;
            }
            if (rowHasLabel)
                sumAreaHasLabel = true;
        }
        ret[0] = colHasLabel;
        ret[1] = rowHasLabel;
        ret[2] = sumAreaHasLabel;
        return ret;
    }

    /**
     * A Boolean clears the change-by object and sets a fixed value. A String is stored as the
     * change-by object as it is. Any other value is stored through its toString form.
     */
    private void applyTotalSuppressAggregate(JetRptCTHdTextField total, CTHdFldInfo info) {
        Object totalFieldSuppressAggValue = info.getTotalFieldSuppressAggValue();
        if (totalFieldSuppressAggValue instanceof Boolean) {
            total.suppressAggreate.setChangeByObject(null);
            total.suppressAggreate.set(((Boolean) totalFieldSuppressAggValue).booleanValue());
        } else if (totalFieldSuppressAggValue instanceof String) {
            total.suppressAggreate.setChangeByObject((String) totalFieldSuppressAggValue);
        } else {
            total.suppressAggreate.setChangeByObject(totalFieldSuppressAggValue.toString());
        }
    }

    private boolean isCrosstabComponent(JetRptObject o) {
        return o instanceof JetRptField || o instanceof JetRptCTAggInfo || o instanceof JetRptCTParallelGroup
                || o instanceof JetRptCTSummaryArea;
    }

    /**
     * For each row group (horizontal) or column group (vertical), collapses the group's title
     * fields and the summary label fields on that line to zero size when neither the group nor any
     * summary area on the line has a label. Otherwise a zero-sized field gets a default size and a
     * nonzero size is kept. Every index from 0 to size-1 must be present in the tables, or the
     * lookups return null.
     */
    private void adjustEmptyLabelSizes(JetRptCTCrossTab crosstab, CrosstableInfo ctInfo,
            Hashtable<Integer, JetRptCTParallelGroup> colGroups, Hashtable<Integer, JetRptCTParallelGroup> rowGroups,
            Hashtable<ArrayList<Integer>, JetRptCTSummaryArea> sumAreas) {
        boolean isHorizontal = ctInfo.isHorizontal();
        if (isHorizontal) {
            for (int i = 0; i < rowGroups.size(); i++) {
                CTParallelGroupInfo pi = ctInfo.getParallelGroupInfo(false, i);
                boolean rowHasDisplayName = pi.shouldGenerateLabelFiled();
                boolean sumHasDisplayName = false;
                for (int j = 0; j < colGroups.size(); j++) {
                    CTSummaryAreaInfo si = ctInfo.getSummaryAreaInfo(j, i);
                    if (si.hasLabelField()) {
                        sumHasDisplayName = true;
                        break;
                    }
                }
                JetRptCTParallelGroup pg = rowGroups.get(i);
                Vector pChildren = pg.getChildren();
                for (int k = 0; k < pChildren.size(); k++) {
                    JetRptObject obj = (JetRptObject) pChildren.get(k);
                    if (obj instanceof JetRptCTHdDBTitleField) {
                        // Only a zero height is replaced with the default, so a height already set
                        // is left alone.
                        if (!sumHasDisplayName && !rowHasDisplayName) {
                            ((JetRptCTHdDBTitleField) obj).height.setUnitValue(0);
                        } else if (((JetRptCTHdDBTitleField) obj).height.getUnit() == 0) {
                            ((JetRptCTHdDBTitleField) obj).height.setUnitValue(1037);
                        }
                    }
                }
                for (int j = 0; j < colGroups.size(); j++) {
                    // Summary area keys are two-element lists [x, y], matching
                    // getSummaryAreaInfo(x, y); ArrayList equality is by element, so a freshly
                    // built key finds the stored entry.
                    ArrayList<Integer> sumAreaKey = new ArrayList<Integer>();
                    sumAreaKey.add(j);
                    sumAreaKey.add(i);
                    JetRptCTSummaryArea sumArea = sumAreas.get(sumAreaKey);
                    Vector sChildren = sumArea.getChildren();
                    for (int k = 0; k < sChildren.size(); k++) {
                        JetRptObject obj = (JetRptObject) sChildren.get(k);
                        if (obj instanceof JetRptCTHdLabelField) {
                            if (!sumHasDisplayName && !rowHasDisplayName) {
                                ((JetRptCTHdLabelField) obj).height.setUnitValue(0);
                            } else if (((JetRptCTHdLabelField) obj).height.getUnit() == 0) {
                                ((JetRptCTHdLabelField) obj).height.setUnitValue(1037);
                            }
                        }
                    }
                }
            }
        } else { // vertical layout
            for (int i = 0; i < colGroups.size(); i++) {
                CTParallelGroupInfo pi = ctInfo.getParallelGroupInfo(true, i);
                boolean colHasDisplayName = pi.shouldGenerateLabelFiled();
                boolean sumHasDisplayName = false;
                for (int j = 0; j < rowGroups.size(); j++) {
                    CTSummaryAreaInfo si = ctInfo.getSummaryAreaInfo(i, j);
                    if (si.hasLabelField()) {
                        sumHasDisplayName = true;
                        break;
                    }
                }
                JetRptCTParallelGroup pg = colGroups.get(i);
                Vector pChildren = pg.getChildren();
                for (int k = 0; k < pChildren.size(); k++) {
                    JetRptObject obj = (JetRptObject) pChildren.get(k);
                    if (obj instanceof JetRptCTHdDBTitleField) {
                        // In vertical layout the width is sized instead of the height, with the
                        // same zero-only rule.
                        if (!sumHasDisplayName && !colHasDisplayName) {
                            ((JetRptCTHdDBTitleField) obj).width.setUnitValue(0);
                        } else if (((JetRptCTHdDBTitleField) obj).width.getUnit() == 0) {
                            ((JetRptCTHdDBTitleField) obj).width.setUnitValue(4800);
                        }
                    }
                }
                for (int j = 0; j < rowGroups.size(); j++) {
                    ArrayList<Integer> sumAreaKey = new ArrayList<Integer>();
                    sumAreaKey.add(i);
                    sumAreaKey.add(j);
                    JetRptCTSummaryArea sumArea = sumAreas.get(sumAreaKey);
                    Vector sChildren = sumArea.getChildren();
                    for (int k = 0; k < sChildren.size(); k++) {
                        JetRptObject obj = (JetRptObject) sChildren.get(k);
                        if (obj instanceof JetRptCTHdLabelField) {
                            if (!sumHasDisplayName && !colHasDisplayName) {
                                ((JetRptCTHdLabelField) obj).width.setUnitValue(0);
                            } else if (((JetRptCTHdLabelField) obj).width.getUnit() == 0) {
                                ((JetRptCTHdLabelField) obj).width.setUnitValue(4800);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * False when no data set is found for the container.
     */
    private boolean usesBlDataSet(IDataContainer dataContainer) {
        boolean ret = false;
        DataSet dataset = this.getUsedDataSet(dataContainer);
        if (dataset != null && dataset.fromBl()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Rebinds the expressions of every conditional format below the crosstab to the resources
     * still available. A successful rebind forces the report to recompile its conditional
     * formatting.
     */
    private void convertConditionalFormats(JetUUniverse unv, JetRptCTCrossTab crosstab) {
        ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        boolean fromBl = this.usesBlDataSet(crosstab);
        Vector<ConditionalFormatable> returnList = new Vector<ConditionalFormatable>();
        basicComponentLogic.getAllPosterityComponentByClass(crosstab, ConditionalFormatable.class, returnList);
        for (int i = 0; i < returnList.size(); i++) {
            ConditionalFormatable cf = returnList.get(i);
            if (cf.hasConditionalFormat()) {
                List availableList = getAvailableRscListForConditionFM(unv, (JetRptField) cf, fromBl);
                int j = availableList.size() / 2;
                for (int k = 0; k < j; k++) {
                    availableList.remove(k);
                }
                Vector cfList = cf.getConditionalFormatList().getChildren();
                for (int tmp = 0; tmp < cfList.size(); tmp++) {
                    JetRptConditionalFormat f = (JetRptConditionalFormat) cfList.get(tmp);
                    try {
                        IExpression oldExp = f.getIExpression(true);
                        IExpression newExp = rebindExpression(oldExp, availableList);
                        if (newExp != null) {
                            f.setIExpression(newExp);
                            if (JRLog.isTrace(6))
                                JRLog.trace(6,
                                        "[ConditionalFormatting]Corsstab after action: (" + oldExp.toExpString()
                                                + ") be converted to (" + newExp.toExpString() + ")");
                            IReport rpt = ((JetObject) cf).getReport();
                            rpt.getConditionalFormattingManager().forceRecompile(true);
                        }

                    } catch (ConditionException e) {
                        cfLogic.removeConditionalFormatList(cf);
                        if (JRLog.isError(2))
                            JRLog.error(2, e); // log this exception.
                    } catch (Error e) { // a single failing format does not stop the others
                        cfLogic.removeConditionalFormatList(cf);
                        if (JRLog.isError(2))
                            JRLog.error(2, e); // log this exception.
                    }
                }
            }
        }
    }

    /**
     * Returns false at the first link column that is not available. A null or empty link counts as
     * available, and link types other than 0, 1, 3 and 6 are not checked.
     */
    private boolean checkSimpleLinkAvailable(SimpleLinkValue simpleLink, List availableList, List additionalAvailableList, boolean isBl) {
        boolean ret = true;
        if (simpleLink != null && !simpleLink.isNormalLinkEmpty()) {
            int linkType = simpleLink.getNormalLinkType();
            switch (linkType) {
            case 0:
                ToReportValue report = simpleLink.getLinkToRptValue();
                int rType = report.getNormalLinkType();
                // Only report link type 0 has its target conditions and parameter links checked.
                if (rType == 0) {
                    List<ToReportValue.TargetCondition> lCons = report.getTargetConditions();
                    if (lCons != null) {
                        for (ToReportValue.TargetCondition lCon :  lCons) {
                            List<JetRptSubLink> pLinks = lCon.getFieldConditions();
                            if (pLinks != null) {
                                for (JetRptSubLink pLink : pLinks) {
                                    ret = checkLinkColumnAvailable(isBl, pLink.getMainColumn(), pLink.blMainColumn.get(), additionalAvailableList, availableList);
                                    if (!ret) { return false; }
                                }
                            }
                            // Mapping table items are checked only when the mapping table is
                            // enabled.
                            if (lCon.isEnableMappingTable()) {
                                pLinks = lCon.getMappingTableItems();
                                if (pLinks != null) {
                                    for (JetRptSubLink pLink : pLinks) {
                                        ret = checkLinkColumnAvailable(isBl, pLink.getMainColumn(), pLink.blMainColumn.get(), additionalAvailableList, availableList);
                                        if (!ret) { return false; }
                                    }
                                }
                            }
                        }
                    }
                    List<JetRptParamLink> pLinks = report.getParameterLinks();
                    if (pLinks != null) {
                        for (JetRptParamLink pLink: pLinks) {
                            ret = checkLinkColumnAvailable(isBl, pLink.getMainColumn(), pLink.blMainColumn.get(), additionalAvailableList, availableList);
                            if (!ret) { return false; }
                        }
                    }
                }
                break;
            case 1:
            case 3:
                ToURLValue url = simpleLink.getLinkToURLValue();
                List<URLPattern> pattens = url.getURLPatterns();
                for (int m = 0; m < pattens.size(); m++) {
                    if (!pattens.get(m).isEmpty()) {
                        int pType = pattens.get(m).getPatternType();
                        // Only patterns of type 2 are checked, with their pattern value as the
                        // column name.
                        if (pType == 2) {
                            ret = checkLinkColumnAvailable(isBl, pattens.get(m).getPatternValue(), pattens.get(m).getBLPatternValue(), additionalAvailableList, availableList);
                            if (!ret) { return false; }
                        }
                    }
                }
                break;
            case 6:
                ToContentValue content = simpleLink.getLinkToContentValue();
                List<JetRptSubLink> lCons = content.getTargetConditions();
                if (lCons != null) {
                    for (JetRptSubLink lCon : lCons) {
                        ret = checkLinkColumnAvailable(isBl, lCon.getMainColumn(), lCon.blMainColumn.get(), additionalAvailableList, availableList);
                        if (!ret) { return false; }
                    }
                }
                List<JetRptParamLink> pLinks = content.getParameterLinks();
                if (pLinks != null) {
                    for (JetRptParamLink pLink : pLinks) {
                        ret = checkLinkColumnAvailable(isBl, pLink.getMainColumn(), pLink.blMainColumn.get(), additionalAvailableList, availableList);
                        if (!ret) { return false; }
                    }
                }
                break;
            default:
                break;
            }
        }

        return ret;
    }

    /**
     * Crosstab-qualified names are checked against availableList using colName, and so are all
     * names when there is no additional list. Other names are checked against the additional list,
     * using blColName when isBl is set.
     */
    private boolean checkLinkColumnAvailable(boolean isBl, String colName, String blColName, List<?> additionalAvailableList, List<?> availableList) {
        String chkName = colName;
        if (isCrosstabQualifiedName(chkName) || additionalAvailableList == null) {
            return containsNameIgnoreCase(chkName, availableList);
        } else {
            if (isBl) { chkName = blColName; }
            return containsNameIgnoreCase(chkName, additionalAvailableList);
        }
    }

    /**
     * Touches only crosstab-qualified main columns. A column with no available qualified match
     * removes its link from the component tree; a matched one is renamed in place.
     */
    private void resetLinkColumns(List<? extends JetRptSubLink> pLinks, List<?> availableList) {
        if (pLinks != null) {
            for (JetRptSubLink pLink : pLinks) {
                String refName = pLink.getMainColumn();
                String newName = null;
                if (isCrosstabQualifiedName(refName)) {
                    newName = findAvailableQualifyName(refName, availableList, false);
                    if (newName == null) {
                        ObjectLogicFactory.getBasicComponentLogic().remove(pLink);
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "[ConditionalLink]Corsstab process SimpleLink remove: " + pLink.getClass().getSimpleName()
                                        + "(" + refName + ") ");
                        }
                    } else {
                        pLink.mainColumn.set(newName);
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "[ConditionalLink]Corsstab process SimpleLink reset: " + pLink.getClass().getSimpleName()
                                    + "(" + refName + ") to (" + newName + ")");
                        }
                    }
                }
            }
        }
    }

    /**
     * Case-insensitive match that trims each available name but not refName. Every entry must be a
     * String. An empty list gives false.
     */
    private boolean containsNameIgnoreCase(String refName, List availableList) {
        boolean isMatch = false;
        for (int j = 0; j < availableList.size(); j++) {
            String availableName = (String) availableList.get(j);
            if (availableName.trim().equalsIgnoreCase(refName)) {
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }

    /**
     * A null expression counts as available. A reference whose name is not in availableList, or
     * any exception while collecting references, gives false.
     */
    private boolean areExpressionRefsAvailable(IExpression oldExp, List availableList) {
        boolean ret = true;
        if (oldExp == null) {
            return ret;
        }
        try {
            ExpressionToolKit.getFormulaChildren(oldExp);
            Vector refs = ExpressionToolKit.getALLRefForChildren(oldExp);
            // Copying into a new Vector makes a null result an empty list, which leaves the
            // expression available.
            Vector references = new Vector();
            if (refs != null)
                references.addAll(refs);
            for (int i = 0; i < references.size(); i++) {
                Object obj = references.get(i);
                String refName = null;
                if (obj instanceof IReference) {
                    IReference ref = (IReference) references.get(i);
                    refName = ref.getName().trim();

                } else if (obj instanceof IFormula) {
                    IFormula ref = (IFormula) references.get(i);
                    refName = ref.getName().trim();
                }
                // References that are neither IReference nor IFormula are skipped and do not fail
                // the check.
                if (refName == null)
                    continue;
                boolean isMatch = containsNameIgnoreCase(refName, availableList);

                if (!isMatch) {
                    return false;
                }
            }
        } catch (Exception e) {
            return ret = false;
        }

        return ret;
    }

}
