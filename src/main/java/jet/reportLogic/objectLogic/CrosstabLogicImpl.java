package jet.reportLogic.objectLogic;

import com.mirevo.resstore.ResourceStore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetUnitNumber;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTParallelGroupInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CTSummaryAreaInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.NCTGridSystem;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * Rebuilds crosstab components from a CrosstableInfo and switches an existing crosstab between
 * vertical and horizontal layout.
 */
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {
  @Override
  public JetRptCTCrossTab moveAggregation(JetRptCTCrossTab crosstab, int sumSrc, int sumDes) {
    return crosstab;
  }

  @Override
  public JetRptCTCrossTab resetAggregation(JetRptCTCrossTab crosstab, CTSumFldInfo si, int pos) {
    return crosstab;
  }

  @Override
  public JetRptCTCrossTab resetSpecialAggregation(JetRptCTCrossTab crosstab, CTSpecialFldInfo si,
      int pos) {
    // Special aggregation info is passed on as ordinary aggregation info, so CTSpecialFldInfo must
    // be a CTSumFldInfo.
    return resetAggregation(crosstab, si, pos);
  }

  @Override
  public JetRptCTCrossTab setVerticalLayout(JetRptCTCrossTab crosstab, boolean isVerticalLayout) {
    // No work is done when the layout already matches, so no labels or fields are added twice.
    if (isVerticalLayout == crosstab.verticalLayout.get())
      return crosstab;
    CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstab);

    // set this into info, and recreate crosstable
    info.setHorizontal(!isVerticalLayout);
    // need restore the dataset
    info.setDataSet((JetRptDataSet)(getUsedDataSet(crosstab)));
    Vector newChildren = new Vector();
    // update crosstab
    BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();

    // old values, used to do compare
    Hashtable<Integer, Integer> maxAggInfosByGroup = getMaxAggCountByGroup(info, !isVerticalLayout);
    getMaxAggCountFromCrossTab(info, crosstab, !isVerticalLayout);

    // update the crosstab to the target layout
    Object o = null;
    Object so = null;
    JetRptCTSummaryArea sa = null;
    JetRptCTHdLabelField label = null;

    Vector children = crosstab.getChildren();
    for (int j = 0; j < children.size(); j++) {
      o = children.get(j);
      if (!(o instanceof JetRptCTSummaryArea))
        continue;
      sa = (JetRptCTSummaryArea) o;
      Vector schildren = sa.getChildren();
      boolean hasAggLabel = hasSumDisplayName(sa);
      boolean shouldAddSumDisplayName = computeLabelFlags(info, true, sa.getXIndexValue(), sa.getYIndexValue(),
          info.getSummaryAreaInfo(sa.getXIndexValue(), sa.getYIndexValue()), false, isVerticalLayout)[2];
      if (hasAggLabel && !shouldAddSumDisplayName) {
        // need remove aggregation displayName fields first
        hasAggLabel = false;
        // Walks backwards so that, if removing a label shrinks schildren, the entries still to
        // visit keep their indexes.
        for (int k = schildren.size(); --k >= 0;) {
          so = schildren.get(k);
          if (!(so instanceof JetRptCTHdLabelField))
            continue;
          label = (JetRptCTHdLabelField) so;
          bcl.remove(label);
        }
      }
      if (hasAggLabel || shouldAddSumDisplayName) {
        // cols is the header depth on the axis that receives the aggregation labels, and rows is
        // the depth on the other axis.
        int cols = info.getParallelGroupInfo(!isVerticalLayout, !isVerticalLayout ? sa.getXIndexValue() : sa.getYIndexValue())
            .getCTHdFldInfoCount();
        int rows = info.getParallelGroupInfo(isVerticalLayout, isVerticalLayout ? sa.getXIndexValue() : sa.getYIndexValue())
            .getCTHdFldInfoCount();
        JetRptCTParallelGroup group = crosstab.getCTGroup(isVerticalLayout, isVerticalLayout ? sa.getXIndexValue() : sa
            .getYIndexValue());
        CTParallelGroupInfo groupInfo = info.getParallelGroupInfo(isVerticalLayout, isVerticalLayout ? sa.getXIndexValue() : sa
            .getYIndexValue());
        boolean hasDimLabel = hasDimDisplayName(group);
        // add dimension display name
        if (!hasDimLabel) {
          int dimSize = groupInfo.getCTHdFldInfoCount();
          // A group with no header fields still gets one empty title at depth 0.
          if (dimSize == 0) {
            JetRptCTHdDBTitleField dlabel = this.createHeaderDBTitleField(0, isVerticalLayout, "", false);
            dlabel.height.setUnitValue(1037);
            // Integer arithmetic, so 1440 * 10 / 3 is 4800.
            dlabel.width.setUnitValue(1440 * 10 / 3);
            basicComponentLogic.add(group, dlabel);
            newChildren.add(dlabel);
          } else {
            for (int k = 0; k < dimSize; k++) {
              CTHdFldInfo dinfo = groupInfo.getCTHdFldInfo(k);
              JetRptCTHdDBTitleField dlabel = this.createHeaderDBTitleField(k, isVerticalLayout, dinfo.get_title(), dinfo
                  .isShowDynamicLabel());
              dlabel.height.setUnitValue(1037);
              dlabel.width.setUnitValue(1440 * 10 / 3);
              basicComponentLogic.add(group, dlabel);
              newChildren.add(dlabel);
            }
          }
        }

        if (!hasAggLabel) {
          // Labels go at depths 0 through cols inclusive. For example, cols = 2 and three
          // aggregation slots give 3 * 3 = 9 labels.
          for (int k = 0; k <= cols; k++) {
            int index = (isVerticalLayout) ? sa.getYIndexValue() : sa.getXIndexValue();
            // The group maximum can exceed this area's own aggregation count, so the extra slots
            // get labels with no text.
            int sCount = maxAggInfosByGroup.get(index);
            Vector sumInfos = info.getSummaryAreaInfo(sa.getXIndexValue(), sa.getYIndexValue()).getAggInfos();
            for (int l = 0; l < sCount; l++) {
              CTSumFldInfo sinfo = null;
              // Vector.get throws ArrayIndexOutOfBoundsException for a slot this area does not
              // have, and sinfo then stays null.
              try {
                sinfo = (CTSumFldInfo) sumInfos.get(l);
              } catch (ArrayIndexOutOfBoundsException e) {
              }
              JetRptCTHdLabelField labelField = null;
              if (sinfo == null) {
                labelField = this.createHeaderLabelField(k, !isVerticalLayout, l, null, false);
              } else {
                labelField = this.createHeaderLabelField(k, !isVerticalLayout, l, sinfo.get_label(), sinfo
                    .isShowDynamicLabel());
              }
              bcl.add(sa, labelField);
              newChildren.add(labelField);
            }
          }
        } else if (cols > rows) {
          // compute depth
          for (int k = (rows + 1); k <= cols; k++) {
            int index = (isVerticalLayout) ? sa.getYIndexValue() : sa.getXIndexValue();
            int sCount = maxAggInfosByGroup.get(index);
            Vector sumInfos = info.getSummaryAreaInfo(sa.getXIndexValue(), sa.getYIndexValue()).getAggInfos();
            for (int l = 0; l < sCount; l++) {
              CTSumFldInfo sinfo = null;
              try {
                sinfo = (CTSumFldInfo) sumInfos.get(l);
              } catch (ArrayIndexOutOfBoundsException e) {
              }
              JetRptCTHdLabelField labelField = null;
              if (sinfo == null) {
                labelField = this.createHeaderLabelField(k, !isVerticalLayout, l, null, false);
              } else {
                labelField = this.createHeaderLabelField(k, !isVerticalLayout, l, sinfo.get_label(), sinfo
                    .isShowDynamicLabel());
              }
              bcl.add(sa, labelField);
              newChildren.add(labelField);
            }
          }
        } else if (cols < rows) {
          // The new axis is shallower, so labels below depth cols are dropped.
          for (int k = 0; k < schildren.size(); k++) {
            so = schildren.get(k);
            if (!(so instanceof JetRptCTHdLabelField))
              continue;
            label = (JetRptCTHdLabelField) so;
            if (label.depth.get() > cols)
              bcl.remove(label);
          }
        }

        // Every remaining label is moved to the header axis of the target layout.
        for (int k = 0; k < schildren.size(); k++) {
          so = schildren.get(k);
          if (!(so instanceof JetRptCTHdLabelField))
            continue;
          ((JetRptCTHdLabelField) so).isXheader.set(!isVerticalLayout);
        }
      }

      Hashtable<Integer, JetRptCTAggField> tmpAggs = getAggFieldMap(sa);
      int newCount = tmpAggs.size();

      int index = (isVerticalLayout) ? sa.getYIndexValue() : sa.getXIndexValue();
      int maxAggs = maxAggInfosByGroup.get(index);
      // check if need increase
      if (newCount < maxAggs) {
        for (int l = newCount; l < maxAggs; l++) {
          // create header label first, then the aggField
          if (hasAggLabel) {
            // Padding labels cover depths 0 through labelDepth, the same span as the labels added
            // above.
            int labelDepth = (isVerticalLayout) ? info.getParallelGroupInfo(!isVerticalLayout, sa.getYIndexValue())
                .getCTHdFldInfoCount() : info.getParallelGroupInfo(!isVerticalLayout, sa.getXIndexValue())
                .getCTHdFldInfoCount();
            for (int i = 0; i < labelDepth + 1; i++) {
              String txt = "";
              JetRptCTHdLabelField newLabel = this.createHeaderLabelField(i, !isVerticalLayout, l, txt, false);
              bcl.add(sa, newLabel);
              newChildren.add(newLabel);
            }
          }

          Vector colInfos = info.getParallelGroupInfo(true, sa.getXIndexValue()).getDeminsonInfos();
          Vector rowInfos = info.getParallelGroupInfo(false, sa.getYIndexValue()).getDeminsonInfos();
          // +1 is because of the total sets
          for (int m = 0; m < colInfos.size() + 1; m++) {
            for (int n = 0; n < rowInfos.size() + 1; n++) {
              JetRptCTAggField field = null;
              field = this.createAggField((IReport) null, info, m, n, l, (CTSumFldInfo) null, crosstab);
              field.format.set((String) null);
              bcl.add(sa, field);
              newChildren.add(field);
            }
          }
        }
      }
    }

    // Set only after the loop, because the loop reads the requested layout from the parameter and
    // not from this property.
    crosstab.verticalLayout.set(isVerticalLayout);

    // Only components created in this call are styled, so existing fields keep their style.
    if ((newChildren != null) && (newChildren.size() > 0)) {
      Vector styleFile = crosstab.styleList.get();
      applyCrosstabStyle(crosstab, newChildren, styleFile);
    }
    this.updateCTStructure(info, crosstab);

    // resize the object
    this.updateCrosstabSize(crosstab);

    return crosstab;
  }

  /**
   * For each group along one axis, finds the largest aggregation count over all summary areas in
   * that group. The result is never below 1. For example, column group 0 with areas holding 2, 0
   * and 3 aggregations maps 0 to 3.
   */
  private Hashtable<Integer, Integer> getMaxAggCountByGroup(CrosstableInfo ctInfo, boolean inX) {
    int colGroupCount = ctInfo.getParallelGroupCount(true);
    int rowGroupCount = ctInfo.getParallelGroupCount(false);
    int maxGroupIndex = (inX) ? colGroupCount : rowGroupCount;
    Hashtable<Integer, Integer> maxAggSize = new Hashtable<Integer, Integer>();
    for (int i = 0; i < maxGroupIndex; i++) {
      int max = 1;
      // get the max in current group
      if (inX) {
        for (int j = 0; j < rowGroupCount; j++) {
          CTSummaryAreaInfo saInfo = null;
          saInfo = ctInfo.getSummaryAreaInfo(i, j);

          int size = saInfo.getAggInfoCount();
          if (max < size)
            max = size;
        }
        maxAggSize.put(i, max);

      } else {
        for (int j = 0; j < colGroupCount; j++) {
          CTSummaryAreaInfo saInfo = null;
          saInfo = ctInfo.getSummaryAreaInfo(j, i);

          int size = saInfo.getAggInfoCount();
          if (max < size)
            max = size;
        }
        maxAggSize.put(i, max);
      }
    }
    return maxAggSize;
  }

  private Hashtable<Integer, Integer> getMaxAggCountFromCrossTab(CrosstableInfo ctInfo, JetRptCTCrossTab ct, boolean inX) {
    int colGroupCount = ctInfo.getParallelGroupCount(true);
    int rowGroupCount = ctInfo.getParallelGroupCount(false);
    int maxGroupIndex = (inX) ? colGroupCount : rowGroupCount;
    Hashtable<Integer, Integer> maxAggSize = new Hashtable<Integer, Integer>();
    Hashtable<Integer, JetRptCTAggField> tmpAggs = new Hashtable<Integer, JetRptCTAggField>();

    JetRptCTSummaryArea sa = null;
    for (int i = 0; i < maxGroupIndex; i++) {
      int max = 1;
      // get the max in current group
      if (inX) {
        for (int j = 0; j < rowGroupCount; j++) {
          sa = ct.getCTSummaryArea(j, i);
        }

        tmpAggs = getAggFieldMap(sa);
        int size = tmpAggs.size();
        if (max < size)
          max = size;
        maxAggSize.put(i, max);

      } else {
        for (int j = 0; j < colGroupCount; j++) {
          sa = ct.getCTSummaryArea(i, j);
        }
        tmpAggs = getAggFieldMap(sa);
        int size = tmpAggs.size();
        if (max < size)
          max = size;
        maxAggSize.put(i, max);
      }
    }
    return maxAggSize;

  }

  @Override
  public JetRptCTCrossTab createCrossTable(CrosstableInfo crosstabInfo, ResourceStore rs) {
    JetRptCTCrossTab crosstab = new JetRptCTCrossTab();
    crosstab.setEditable();
    // do layout here
    formatCrosstab(crosstab, crosstabInfo, rs);
    return crosstab;
  }

  @Override
  public JetRptCTCrossTab formatCrosstab(JetRptCTCrossTab crosstab, CrosstableInfo ctInfo, ResourceStore rs) {
    return formatCrosstab(crosstab, ctInfo, rs, false);
  }

  public JetRptCTCrossTab formatCrosstab(JetRptCTCrossTab crosstab, CrosstableInfo ctInfo, ResourceStore rs,
      boolean forSetVerticalLayout) {
    // A null dataset clears the crosstab's dataset property.
    if (ctInfo.getDataSet() == null)
      crosstab.dataSet.setUnitValue((String) null);
    else
      crosstab.dataSet.setObject(ctInfo.getDataSet());
    crosstab.dataInherit.set(ctInfo.isInheritDataSet());
    crosstab.boundaryValue.set(ctInfo.getBoundary());
    crosstab.isTableStyle.set(ctInfo.isTableStyle());
    crosstab.hGap.setUnitValue(ctInfo.getHGap());
    crosstab.vGap.setUnitValue(ctInfo.getVGap());
    crosstab.columnTotalOnLeft.set(ctInfo.isColumnTotalOnLeft());
    crosstab.isOutSideAggTitle.set(ctInfo.isOutSetTitle());
    crosstab.repeatRowHeader.set(ctInfo.isRepeatColumnHeader());
    crosstab.rowTotalOnTop.set(ctInfo.isRowTotalOnTop());
    crosstab.repeatAgg.set(ctInfo.isRepeatAgg());
    crosstab.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.CDNUsed)).set(
        String.valueOf(ctInfo.getCDNUsed()));
    // CDN height and width are applied only when positive. Otherwise the current values stay.
    if (ctInfo.getCDNHeight() > 0)
      ((JetUnitNumber) crosstab.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.CDNHeight)))
          .setUnitValue(ctInfo.getCDNHeight());
    if (ctInfo.getCDNWidth() > 0)
      ((JetUnitNumber) crosstab.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.CDNWidth)))
          .setUnitValue(ctInfo.getCDNWidth());

    // update view
    ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.repeatRowHeader, null);
    ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.repeatAgg, null);
    ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.isOutSideAggTitle, null);
    ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.rowTotalOnTop, null);
    ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.isTableStyle, null);
    ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.boundaryValue, null);
    ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.hGap, null);
    ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.vGap, null);
    ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.columnTotalOnLeft, null);

    crosstab.verticalLayout.set(!(ctInfo.isHorizontal()));
    // set position
    crosstab.position.set(Integer.valueOf(ctInfo.getPosition()));
    // remove the existing crosstab components before rebuilding them
    Vector shouldBeApplyStyleObjects = new Vector();
    Vector newChildren = new Vector();
    // Iterates over a copy, so removing components does not shift the list being walked.
    Vector v = (Vector) crosstab.getChildren().clone();
    for (int i = 0; i < v.size(); i++) {
      JetRptObject obj = (JetRptObject) v.get(i);
      if (isCrosstabComponent(obj))
        basicComponentLogic.remove(obj);
    }
    DataSet dataset = ctInfo.getDataSet();
    // resource type 2 marks a business view
    boolean isBV = dataset != null && dataset.getDataResourceType() == 2;
    // step1: add parallel group first
    Hashtable<Integer, JetRptCTParallelGroup> colGroups = buildParallelGroups(ctInfo, crosstab, newChildren,
        shouldBeApplyStyleObjects, true, isBV);
    Hashtable<Integer, JetRptCTParallelGroup> rowGroups = buildParallelGroups(ctInfo, crosstab, newChildren,
        shouldBeApplyStyleObjects, false, isBV);

    // step1-1: get rowGroup & columnGroup Counts:
    int colGroupCount = ctInfo.getParallelGroupCount(true);
    int rowGroupCount = ctInfo.getParallelGroupCount(false);

    // Same rule as getMaxAggCountByGroup with inX set to isHorizontal(). Keys are x indexes when
    // horizontal and y indexes otherwise, which line 434 relies on.
    int maxGroupIndex = (ctInfo.isHorizontal()) ? colGroupCount : rowGroupCount;
    Hashtable<Integer, Integer> maxAggSize = new Hashtable<Integer, Integer>();
    for (int i = 0; i < maxGroupIndex; i++) {
      int max = 1;
      // get the max in current group
      if (ctInfo.isHorizontal()) {
        for (int j = 0; j < rowGroupCount; j++) {
          CTSummaryAreaInfo saInfo = null;
          saInfo = ctInfo.getSummaryAreaInfo(i, j);

          int size = saInfo.getAggInfoCount();
          if (max < size)
            max = size;
        }
        maxAggSize.put(i, max);

      } else {
        for (int j = 0; j < colGroupCount; j++) {
          CTSummaryAreaInfo saInfo = null;
          saInfo = ctInfo.getSummaryAreaInfo(j, i);

          int size = saInfo.getAggInfoCount();
          if (max < size)
            max = size;
        }
        maxAggSize.put(i, max);
      }
    }

    // step2: add aggregation field & display name & label field
    Hashtable<ArrayList<Integer>, JetRptCTSummaryArea> sumAreas = new Hashtable<ArrayList<Integer>, JetRptCTSummaryArea>();
    for (int x = 0; x < colGroupCount; x++) {
      for (int y = 0; y < rowGroupCount; y++) {

        CTSummaryAreaInfo saInfo = ctInfo.getSummaryAreaInfo(x, y);
        JetRptCTSummaryArea area = new JetRptCTSummaryArea();
        area.displayName.set(saInfo.getDisplayName());
        area.setXYIndex(x, y);
        basicComponentLogic.add(crosstab, area);
        newChildren.add(area);
        // ArrayList equality and hash code depend on the elements, so a new list holding the same
        // x and y finds this area. Keys must not be changed after insertion.
        ArrayList<Integer> sumAreaKey = new ArrayList<Integer>();
        sumAreaKey.add(x);
        sumAreaKey.add(y);
        sumAreas.put(sumAreaKey, area);
        // 2.1 aggregation field
        buildSummaryAreaChildren(ctInfo, crosstab, dataset, isBV, area, saInfo, newChildren, shouldBeApplyStyleObjects,
            forSetVerticalLayout, maxAggSize);

        // Auto-unboxing throws NullPointerException if the index has no entry. Entries exist for
        // every group index below the group count.
        int max = (ctInfo.isHorizontal()) ? maxAggSize.get(area.getXIndexValue()) : maxAggSize.get(area.getYIndexValue());
        // form field to be same size
        equalizeAggFieldSizes(crosstab, area, ctInfo.getParallelGroupInfo(true, x).getCTHdFldInfoCount(), ctInfo
            .getParallelGroupInfo(false, y).getCTHdFldInfoCount(), max);
      }
    }

    Vector styleFile = crosstab.styleList.get();
    applyCrosstabStyle(crosstab, shouldBeApplyStyleObjects, styleFile);

    // remove this if the crosstable exist
    IReport iRpt = crosstab.getReport();
    if (iRpt instanceof JetRptReport) {
      ObjectLogicFactory.getViewLogic().removeViewComponent((JetRptReport) iRpt, crosstab, true);
    }
    // true addresses the x header and false the y header.
    setSuppressGroundTotal(crosstab, true, ctInfo.isSuppressXHeaderGroundTotal());
    setSuppressGroundTotal(crosstab, false, ctInfo.isSuppressYHeaderGroundTotal());
    if (ctInfo.getFilter() != null)
      setIExpression(crosstab, ctInfo.getFilter());
    if (ctInfo.getUniverse() != null) {
      processLinks(ctInfo.getUniverse(), crosstab);
      convertConditionalFormats(ctInfo.getUniverse(), crosstab);
    }
    // Definitions are built only after every group and summary area exists.
    createCrosstabDefinitions(crosstab, ctInfo, colGroups, rowGroups, sumAreas);
    processCTLabels(crosstab);
    // make sure the crosstable size is source sized
    updateCrosstabSize(crosstab);

    // A width or height of zero or less leaves the computed size in place.
    if (ctInfo.getWidth() > 0)
      setCrosstabWidth(crosstab, ctInfo.getWidth());
    if (ctInfo.getHeight() > 0)
      setCrosstabHeight(crosstab, ctInfo.getHeight());

    // Formulas are compiled only when a dataset is set.
    if (ctInfo.getDataSet() != null)
      compileFormulas(new CrosstabEditInfo(ctInfo.getUniverse(), iRpt, crosstab, ctInfo.getDataSet(), rs));
    return crosstab;
  }

  /**
   * Recomputes the grid from the current children and copies its total height and width to the
   * crosstab. It must run after any change to the children.
   */
  private void updateCrosstabSize(final JetRptCTCrossTab crosstab) {
    NCTGridSystem s = new NCTGridSystem();
    s.refreshGridSystem(crosstab, true);

    crosstab.height.setUnitValue(s.getTotalHeight());
    crosstab.width.setUnitValue(s.getTotalWidth());
  }

}
