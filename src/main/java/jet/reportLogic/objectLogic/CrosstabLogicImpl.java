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
import com.mirevo.util.JRLog;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.application.cm.Dimension;
import jet.formula.application.cm.MeasureExpression;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptTitleTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.AggFieldKey;
import jet.reportLogic.objectInfo.CTObjectPropertyInfo;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.JPropValueFullInfoImpl;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.JStringToolKit;
import jet.util.TreeIterater;

/**
 * Rebuilds crosstab components from a CrosstableInfo and switches an existing crosstab between
 * vertical and horizontal layout.
 * <p>
 * Crosstab operations that read or resize a crosstab's header, aggregation and title fields in
 * place. Every setter returns the same crosstab it was given.
 * <p>
 * The implementation of CrossTabLogic interface.
 * <p/>
 * Crosstable logic related methods should be implemented here.
 * <p>
 * Crosstab-specific logic: repairs links after resources are removed, lists formulas and
 * parameters usable in links, collapses blank aggregations, and binds titles and labels to their
 * fields.
 */
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {
	//===================== Crosstab Dimension Edit =============================
	private static final int THE_SIZE_OF_AGG_COLUMN = 4800;

	private static final int THE_SIZE_OF_AGG_ROW = 1037;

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
    adjustEmptyLabelSizes(crosstab, ctInfo, colGroups, rowGroups, sumAreas);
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

	/**
	 * Builds one summary area's children: optional aggregate-name labels along the layout axis,
	 * then the aggregate field grid. Each object goes into both newChildren and the area. Objects
	 * with no stored properties, or whose properties failed to apply, are queued in
	 * shouldBeApplyStyleObjects for default styling.
	 */
	private void buildSummaryAreaChildren(CrosstableInfo ctInfo, JetRptCTCrossTab crosstab, DataSet dataset, boolean isBV,
			JetRptCTSummaryArea area, CTSummaryAreaInfo saInfo, Vector newChildren, Vector shouldBeApplyStyleObjects,
			boolean forSetVerticalLayout, Hashtable<Integer, Integer> maxAggSize) {
        IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crosstab);		
		Vector<CTSumFldInfo> newSumInfo = saInfo.getAggInfos();
		boolean shouldAddSumDisplayName = saInfo.shouldGenerateLabelFiled();
		Vector<CTHdFldInfo>  newColInfo = ctInfo.getParallelGroupInfo(true, saInfo.getXIndex()).getDeminsonInfos();
		Vector<CTHdFldInfo>  newRowInfo = ctInfo.getParallelGroupInfo(false, saInfo.getYIndex()).getDeminsonInfos();
		if (!shouldAddSumDisplayName) {
			// The area's own flag can only be turned on here, never off.
			shouldAddSumDisplayName = computeLabelFlags(ctInfo, true, saInfo.getXIndex(), saInfo.getYIndex(), saInfo, false)[2];
		}
        // Unboxing throws NullPointerException if maxAggSize has no entry for this area's X index
        // (horizontal) or Y index (vertical). Every area on that axis is padded to the same max
        // slot count, even when it has fewer aggregates.
        int max = ctInfo.isHorizontal() ? maxAggSize.get(area.getXIndexValue()).intValue() : maxAggSize.get(area.getYIndexValue()).intValue();
		if (newSumInfo.size() > 0)
		{
			for (int newSumInfoCount = 0; newSumInfoCount < max; newSumInfoCount++)
			{
                CTSumFldInfo info = null;
                // Vector.get throws ArrayIndexOutOfBoundsException for slots at or beyond this
                // area's own aggregate count. Catching it leaves info null, so those padding slots
                // become empty labels and zero-size fields.
                try {
                         info = newSumInfo.get(newSumInfoCount); 
                } catch (ArrayIndexOutOfBoundsException e) {
                    //not crash
                }
				if (shouldAddSumDisplayName) {
					if (ctInfo.isHorizontal())
					{
						// One label per column depth, plus depth 0 for the grand total. Two column
						// dimensions give labels at depths 0, 1 and 2, and depth d uses dimension
						// d-1.
						for (int newColInfoCount = 0; newColInfoCount < newColInfo.size()+1; newColInfoCount++)
						{
							JetRptCTHdLabelField label = null;
							if (info == null)
								label = createHeaderLabelField(newColInfoCount, true, newSumInfoCount, "",false);
							else
								label = createHeaderLabelField(newColInfoCount, true, newSumInfoCount, info.get_label(),info.isShowDynamicLabel());
							// 1037 by 4800 is the size every visible generated object receives in
							// this class.
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							newChildren.add(label);
							if (info != null && info.isNew() == false)
							{
								boolean bTmp = false;
								if (newColInfoCount > 0)
								{
									String key = String.valueOf(label.index.get()) + "_" + String.valueOf(label.depth.get());
									bTmp = applyLabelFieldProperties(info, label, newColInfo.get(newColInfoCount - 1), key,forSetVerticalLayout);
								} else
									bTmp = applyLabelFieldProperties(info, label, "GRAND_TOTAL", "GRAND_TOTAL",forSetVerticalLayout);
								if (!bTmp)
									shouldBeApplyStyleObjects.add(label);
							} else
								shouldBeApplyStyleObjects.add(label);
							basicComponentLogic.add(area, label);
						}

					} else
					{
						for (int newRowInfoCount = 0; newRowInfoCount < newRowInfo.size() + 1; newRowInfoCount++)
						{
							if(info instanceof CTSpecialFldInfo){
								CTSpecialFldInfo spinf = (CTSpecialFldInfo)info;
								spinf.get_type();
								// Type 2 hides labels for row depths beyond breakBy and, when
								// refer is set, below refer. For example, refer 1 and breakBy 2
								// hide depths 0 and 3 and up.
								if(spinf.get_type()==2){
									if(spinf.get_refer()==-1){
										if(newRowInfoCount>spinf.get_breakBy()){
											JetRptCTHdLabelField label = createHeaderLabelField(newRowInfoCount, false, newSumInfoCount, null,spinf.isShowDynamicLabel());
											// hidden: zero width and height
											label.height.setUnitValue(0);
											label.width.setUnitValue(0);
											newChildren.add(label);
											basicComponentLogic.add(area, label);
											continue;
										}
									} else {
										if(newRowInfoCount>spinf.get_breakBy()||newRowInfoCount<spinf.get_refer()){
											JetRptCTHdLabelField label = createHeaderLabelField(newRowInfoCount, false, newSumInfoCount, null,spinf.isShowDynamicLabel());
											// hidden: zero width and height
											label.height.setUnitValue(0);
											label.width.setUnitValue(0);
											newChildren.add(label);
											basicComponentLogic.add(area, label);
											continue;
										}
									}
								}
							}
							JetRptCTHdLabelField label = null;
							if (info == null)
								label = createHeaderLabelField(newRowInfoCount, false, newSumInfoCount, "",false);
							else
								label = createHeaderLabelField(newRowInfoCount, false, newSumInfoCount, info.get_label(),info.isShowDynamicLabel());
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							newChildren.add(label);
							if (info != null && info.isNew() == false)
							{
								boolean bTmp = false;
								if (newRowInfoCount > 0)
								{
									String key = String.valueOf(label.index.get()) + "_" + String.valueOf(label.depth.get());
									bTmp = applyLabelFieldProperties(info, label, newRowInfo.get(newRowInfoCount - 1), key,forSetVerticalLayout);
								} else
									bTmp = applyLabelFieldProperties(info, label, "GRAND_TOTAL", "GRAND_TOTAL",forSetVerticalLayout);
								if (!bTmp)
									shouldBeApplyStyleObjects.add(label);
							} else
								shouldBeApplyStyleObjects.add(label);
							basicComponentLogic.add(area, label);
						}
					}
				}
				// One cell per pair of column depth and row depth for each aggregate slot. Two
				// column dimensions and one row dimension give 3 x 2 = 6 cells per slot.
				for (int j = 0; j < newColInfo.size()+1; j++)
				{
					for (int k = 0; k < newRowInfo.size()+1; k++)
					{
						int xDepth = j;
						int yDepth = k;
						Vector colMappingNames = new Vector();
						Vector rowMappingNames = new Vector();
						// The mapping names are the first xDepth column dimensions, empty at depth
						// 0. In BV mode the business-layer column name is preferred, falling back
						// to the field name when it is null.
						if(xDepth != 0 && newColInfo.size() > 0){
							for(int tmp = 0; tmp <= xDepth -1; tmp++){
								String name = null;
								if(isBV){
									name = newColInfo.get(tmp).get_blColumnName();
		    						if(name==null)
		    							name = newColInfo.get(tmp).get_fldname();
								}else
									name = newColInfo.get(tmp).get_fldname();
			    		    	colMappingNames.add(name);		
							}
                    	}
						if(yDepth != 0 && newRowInfo.size() > 0){
							for(int tmp = 0; tmp <= yDepth -1; tmp++){
								String name = null;
								if(isBV){
									name = newRowInfo.get(tmp).get_blColumnName();
		    						if(name==null)
		    							name = newRowInfo.get(tmp).get_fldname();
								}else
									name = newRowInfo.get(tmp).get_fldname();
								rowMappingNames.add(name);
							}
						}
						// A missing aggregate still takes its grid position as a zero-size field,
						// so indices stay aligned.
						if (info == null)
						{
							JetRptCTAggField field = createAggField(report, ctInfo, xDepth, yDepth, newSumInfoCount, (CTSumFldInfo)null,crosstab);
							// hidden: zero width and height
							field.height.setUnitValue(0);
							field.width.setUnitValue(0);
							newChildren.add(field);
							basicComponentLogic.add(area, field);
						} else 
						if(info instanceof CTSpecialFldInfo){
							CTSpecialFldInfo spinf = (CTSpecialFldInfo)info;
							// Column name falls back to the relative field when the business-layer
							// name is null or empty.
							String column = ((info.get_blColumnName()!=null) && (info.get_blColumnName().length()!=0)? info.get_blColumnName() : info.get_relativeField());
							String aggFunction = info.get_aggFunc();
							int sf = ((CTSpecialFldInfo)info).get_function();
							// Function codes 0, 1 and 2 replace the stored aggregate function in
							// the lookup key with a fixed name. Any other code keeps get_aggFunc.
							if(sf==0){
								aggFunction = "Percentage";
							} else if(sf==1){
								aggFunction  = "Permillage";
							} else if(sf==2){
								aggFunction  = "Difference";
							}
							AggFieldKey akey = new AggFieldKey(saInfo.getXIndex(), saInfo.getYIndex(), colMappingNames, rowMappingNames, info.getUseType(), column, aggFunction);
							boolean add = false;
							// Type 0 shows every cell when refer is -1, else only cells whose
							// depth on the isX axis is at least refer. Type 1 limits column depth
							// j to refer..breakBy, and type 2 limits row depth k the same way. Any
							// other type leaves add false and gives a hidden placeholder.
							if(spinf.get_type()==0){
								if(spinf.get_refer()==-1){
									add = true;
								} else {
									if(spinf.get_isX()){
										if(j>=spinf.get_refer()) 
											add = true;
									} else {
										if(k>=spinf.get_refer()) 
											add = true;
									}
								}
							} else if(spinf.get_type()==1){
								if(spinf.get_refer()==-1){
									if(j<=spinf.get_breakBy()) 
										add = true;
								} else {
									if(j<=spinf.get_breakBy()&&j>=spinf.get_refer()) 
										add = true;
								}
							} else if(spinf.get_type()==2){
								if(spinf.get_refer()==-1){
									if(k<=spinf.get_breakBy()) 
										add = true;
								} else {
									if(k<=spinf.get_breakBy()&&k>=spinf.get_refer()) 
										add = true;
								}
							}
							if(add){
								JetRptCTAggSpecialField spfield = createAggSpecialField(report, ctInfo, xDepth, yDepth, newSumInfoCount, (CTSpecialFldInfo)info,crosstab);
								spfield.height.setUnitValue(1037);
								spfield.width.setUnitValue(4800);
								newChildren.add(spfield);
								// New aggregates get default style. Existing ones keep stored
								// properties and conditional format, and fall back to default
								// style only when applying fails.
								if (info.isNew())
									shouldBeApplyStyleObjects.add(spfield);
								else
								{
									if (applyAggFieldProperties(info, spfield, akey) == false)
										shouldBeApplyStyleObjects.add(spfield);
									saveAggFieldConditionalFormat(info, spfield, akey);
								}
								basicComponentLogic.add(area, spfield);
							} else {
								JetRptCTAggField field = createAggField(report, ctInfo, xDepth, yDepth, newSumInfoCount, (CTSumFldInfo)null,crosstab);
								// hidden: zero width and height
								field.height.setUnitValue(0);
								field.width.setUnitValue(0);
								newChildren.add(field);
								basicComponentLogic.add(area, field);
							}
						} else {
							String column = ((info.get_blColumnName()!=null) && (info.get_blColumnName().length()!=0)? info.get_blColumnName() : info.get_relativeField());
							String aggFunction = info.get_aggFunc();
							AggFieldKey akey = new AggFieldKey(saInfo.getXIndex(), saInfo.getYIndex(), colMappingNames, rowMappingNames, info.getUseType(), column, aggFunction);
							JetRptCTAggField field = createAggField(report, ctInfo, xDepth, yDepth, newSumInfoCount, info,crosstab);
							field.height.setUnitValue(1037);
							field.width.setUnitValue(4800);
							newChildren.add(field);
							if (info.isNew())
								shouldBeApplyStyleObjects.add(field);
							else
							{
								if (applyAggFieldProperties(info, field, akey) == false)
									shouldBeApplyStyleObjects.add(field);
								saveAggFieldConditionalFormat(info, field, akey);
							}
							basicComponentLogic.add(area, field);
						}
					}
				}

			}
		} else
		{
			// With no aggregates, the grid is still built with max empty slots, all queued for
			// default style. The label block below depends on shouldAddSumDisplayName, while the
			// field grid is always built.
			if (shouldAddSumDisplayName)
				if (ctInfo.isHorizontal())
				{
					for (int k = 0; k < newColInfo.size() + 1; k++)
					{
						for (int l = 0; l < max; l++)
						{
							JetRptCTHdLabelField label = createHeaderLabelField(k, true, l, "",false);
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							newChildren.add(label);
							basicComponentLogic.add(area, label);
							shouldBeApplyStyleObjects.add(label);
						}

					}

				} else
				{
					for (int k = 0; k < newRowInfo.size() + 1; k++)
					{
						for (int l = 0; l < max; l++)
						{
							JetRptCTHdLabelField label = createHeaderLabelField(k, false, l, "",false);
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							newChildren.add(label);
							basicComponentLogic.add(area, label);
							shouldBeApplyStyleObjects.add(label);
						}

					}
				}
			for (int j = 0; j < newColInfo.size()+1; j++)
			{
				for (int k = 0; k < newRowInfo.size()+1; k++)
				{
					int xDepth = j;
					int yDepth = k;
					for (int l = 0; l < max; l++)
					{
						JetRptCTAggField field = createAggField(report, ctInfo, xDepth, yDepth, l, (CTSumFldInfo)null,crosstab);
						field.height.setUnitValue(1037);
						field.width.setUnitValue(4800);
						newChildren.add(field);
						basicComponentLogic.add(area, field);
						shouldBeApplyStyleObjects.add(field);
					}

				}

			}

		}
	}

	/**
	 * Creates one group per parallel group info on the chosen axis, indexed by position. Returns a
	 * map from index to group.
	 */
	private Hashtable<Integer, JetRptCTParallelGroup> buildParallelGroups(CrosstableInfo ctInfo,JetRptCTCrossTab crosstab,
			 Vector newChildren, Vector shouldBeApplyStyleObjects, boolean isColumn, boolean isBl ) {
		Hashtable<Integer, JetRptCTParallelGroup> hgroups = new Hashtable<Integer, JetRptCTParallelGroup>();
    	DataSet dataset = ctInfo.getDataSet();
        boolean isBlBv = dataset != null && dataset.getDataResourceType() == 2 ? true : false;

		List<CTParallelGroupInfo> groups = ctInfo.getParallelGroupInfos(isColumn);
		int groupCount = groups.size();
		for(int i=0;i<groupCount;i++){
			CTParallelGroupInfo ginfo = groups.get(i);
		    JetRptCTParallelGroup group = new JetRptCTParallelGroup(isColumn);
		    group.displayName.set(ginfo.getDisplayName());
		    group.setIndexValue(i);
		    basicComponentLogic.add(crosstab, group);
		    newChildren.add(group);
		    hgroups.put(i, group);
		    
		    // decide whether the group gets title label fields
		    boolean hasLabel = ginfo.shouldGenerateLabelFiled();
		    if(!hasLabel){
		        boolean isVertical = !ctInfo.isHorizontal();
		    	if(isColumn){
		    		// A column group is judged with summary area (i, 0) and flag 0. A row group is
		    		// judged with area (0, i) and flag 1.
		    		hasLabel = computeLabelFlags(ctInfo,isColumn, i, 0, ctInfo.getSummaryAreaInfo(i, 0),false)[0];
		    	} else {
		    		hasLabel = computeLabelFlags(ctInfo,isColumn, 0, i, ctInfo.getSummaryAreaInfo(0, i),false)[1];
		    	}
		    }          

		    int hdCount = ginfo.getCTHdFldInfoCount();
		    // A group with no dimensions still gets a single total at index 0, styled from the
		    // group's single-total properties.
		    if(hdCount==0){
		        JetRptCTHdTextField total = createHeaderTextField(0, isColumn);
                total.height.setUnitValue(1037);
                total.width.setUnitValue(4800);
                basicComponentLogic.add(group, total);			    
                newChildren.add(total);
                if(applySourceProperties(ginfo.getSingleTotalProperties(), total) == false){
                 	shouldBeApplyStyleObjects.add(total);
                }
                CTObjectPropertyInfo opi= ginfo.getSingleTotalPropertyInfos();
                if(opi!=null){
                	total.getLinkableSetor().setEnableConditionLink(opi.isEnableConditionalLink(), null);
                	total.getLinkableSetor().setConditionalLinkValue(opi.getConditionalLinks(), null);
                }
                if(hasLabel){
        	    	JetRptCTHdDBTitleField label = createHeaderDBTitleField(0,isColumn,"",false);
        	    	label.height.setUnitValue(1037);
        	    	label.width.setUnitValue(4800);
        	    	basicComponentLogic.add(group, label);
                	newChildren.add(label);
        	    }
		    } else {
		    	for(int j=0;j<hdCount;j++){
		    		CTHdFldInfo info = ginfo.getCTHdFldInfo(j);
		    	    // The DB field is added to the group only at the end, after its properties and
		    	    // size have been settled. The total and label are added right away.
		    	    JetRptCTHdDBField field = createHeaderDBField(j, info);
                    field.height.setUnitValue(1037);
                    field.width.setUnitValue(4800);
		    	    newChildren.add(field);
		    	   
		    	    JetRptCTHdTextField total = createHeaderTextField(j, isColumn);
                    total.height.setUnitValue(1037);
                    total.width.setUnitValue(4800);
                    basicComponentLogic.add(group, total);
                    newChildren.add(total);
        	    	
                    JetRptCTHdDBTitleField label = null;
                    if(hasLabel){
        		    	label = createHeaderDBTitleField(j,isColumn,info.get_title(),info.isShowDynamicLabel());
        		    	label.height.setUnitValue(1037);
        		    	label.width.setUnitValue(4800);
        		    	basicComponentLogic.add(group, label);
        		    	newChildren.add(label);
        		    }
                    //set properties for the parallel group header
                    if(info.isNew()&& info.isReplaced()==false){
                    	String resourceName = isBl ? info.get_blColumnName() : info.get_fldname();
                    	//maybe universe is null for blank crosstable
                    	if (ctInfo.getUniverse() != null && dataset!=null)
                    		applyResourceProperties(ctInfo.getUniverse(), dataset, resourceName, isBl, field, info.getProperties());
    	        		if(label!=null)
    	        			shouldBeApplyStyleObjects.add(label);
    	        		shouldBeApplyStyleObjects.add(field);
    	        		shouldBeApplyStyleObjects.add(total);
    	        	} else {
            	    	// Only a label whose stored title properties failed to apply needs default
            	    	// style.
            	    	if(label==null||applyHeaderFieldProperties(info,label)){
            	    		//just do nothing
            	    	} else {
            	    		shouldBeApplyStyleObjects.add(label);
            	    	}
                        applyHeaderFieldProperties(info, (JetRptObject) field);
						applyHeaderFieldProperties(info,total);
						saveHeaderConditionalFormat(info,field);
	        	    	// A stored zero height on an X header, or zero width on a Y header, would
	        	    	// keep the field hidden. It is reset to the default size.
	        	    	if(field.isXheader.get()&&field.height.get()==0){
	        	    		// restore the default height of a hidden header field
	        	            field.height.setUnitValue(1037);
	        	    	} else if(field.isXheader.get()==false&&field.width.get()==0) {
	        	    		// restore the default width of a hidden header field
	        	            field.width.setUnitValue(4800);
	        	    	}
	        	    }
                    applyTotalSuppressAggregate(total, info);
		    	    basicComponentLogic.add(group, field);
		    	}
		    }
		    
		    //current crosstable need set suppresoverall
		    setSuppressGroundTotal(crosstab, i ,isColumn,ginfo.getSuppressGroundTotalValue());
		}
		
        return hgroups;
	}

	
	/**
	 * Returns {column group has label, row group has label, summary area has label}. forRotate
	 * swaps which axis each of xIndex and yIndex reads its group from.
	 */
	private boolean[] computeLabelFlags(CrosstableInfo ctInfo,boolean isColumnGroup, int xIndex, int yIndex, CTSummaryAreaInfo sumAreaInfo, boolean forRotate){
		boolean isVertical = !ctInfo.isHorizontal();
    	boolean[] ret = new boolean[3];
		CTParallelGroupInfo colGroupInfo = ctInfo.getParallelGroupInfo(!forRotate, xIndex);
		CTParallelGroupInfo rowGroupInfo = ctInfo.getParallelGroupInfo(forRotate, yIndex);

		boolean colHasLabel = colGroupInfo.shouldGenerateLabelFiled();
		boolean rowHasLabel = rowGroupInfo.shouldGenerateLabelFiled();
		boolean sumAreaHasLabel = sumAreaInfo.shouldGenerateLabelFiled();
		boolean sumAreaHaveLabels = false;
		int index = isVertical ? xIndex : yIndex;
		List<CTSummaryAreaInfo> sas = ctInfo.getSummaryAreaInfos();
		// True when any summary area sharing this column (vertical) or this row (horizontal) asks
		// for labels.
		for (int i = 0; i < sas.size(); i++) {
			if (isVertical) {
				if (sas.get(i).getXIndex() == xIndex && sas.get(i).shouldGenerateLabelFiled()) {
					sumAreaHaveLabels = true;
					break;
				}
			} else {
				if (sas.get(i).getYIndex() == yIndex && sas.get(i).shouldGenerateLabelFiled()) {
					sumAreaHaveLabels = true;
					break;
				}
			}
		}
		// In vertical layout a column-group label forces the summary-area label, and in horizontal
		// layout a row-group label does. The group at index 0,0 also takes a label from the other
		// axis.
		if (isVertical) {
			if (isColumnGroup) {
				if (forRotate) {
					if (rowHasLabel && sumAreaHasLabel)
						colHasLabel = true;
				}else
					if (sumAreaHaveLabels)
						colHasLabel = true;
				if(rowHasLabel && yIndex==0 && xIndex==0){
					colHasLabel = true;
				}
			}else if(colHasLabel && yIndex==0 && xIndex==0){
				rowHasLabel = true;
			}
			if (colHasLabel) {
				sumAreaHasLabel = true;
			}
		} else {
			if (isColumnGroup == false) {
				if (forRotate) {
					if (colHasLabel && sumAreaHasLabel)
						rowHasLabel = true;
				}else
					if (sumAreaHaveLabels)
						rowHasLabel = true;

			}else if(rowHasLabel && xIndex==0 && ctInfo.getParallelGroupInfo(false,0).shouldGenerateLabelFiled()){
				colHasLabel = true;
			}
			if (rowHasLabel) {
				sumAreaHasLabel = true;
			}
		}
		ret[0] = colHasLabel;
		ret[1] = rowHasLabel;
		ret[2] = sumAreaHasLabel;
		return ret;
	}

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

	private IExpression rebindExpression(IExpression oldExp, List availableList) {
		try {
			// The expression is cloned so the original is left untouched.
			IExpression newExp = ExpressionToolKit.cloneExpression(oldExp);
			boolean hasChanged = false;
			Vector refs = ExpressionToolKit.getALLRefForChildren(newExp);
			Vector references = new Vector();
			if (refs != null)
				references.addAll(refs);
			for (int i = 0; i < references.size(); i++) {
				Object obj = references.get(i);
				if (obj instanceof IReference) {
					IReference ref = (IReference) references.get(i);
					String refName = ref.getName().trim();
					for (int j = 0; j < availableList.size(); j++) {			
						String availableName = (String)availableList.get(j);
						if (availableName.trim().equalsIgnoreCase(refName))
							break;
						hasChanged = true;
						String replaceName = findReplacementName(refName, availableList);
						ExpressionToolKit.rename(ref, replaceName);
					}
				} else if (obj instanceof IFormula) {
					IFormula ref = (IFormula) references.get(i);
					String refName = ref.getName().trim();
					for (int j = 0; j < availableList.size(); j++) {			
						String availableName = (String)availableList.get(j);
						if (availableName.trim().equalsIgnoreCase(refName))
							break;
						hasChanged = true;
						String replaceName = findReplacementName(refName, availableList);
						ExpressionToolKit.rename(ref, replaceName);
					}
				}
			}
			// Null means nothing was renamed, or that an exception was logged. Callers keep the
			// old expression in both cases.
			if (!hasChanged)
				return null;
			else
				return newExp;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return null;
	}

	private boolean isCrosstabQualifiedName(String refName) {
		// It must start with "[", end with "]", and contain "][" after the first character.
		// "[r][c]" qualifies; "[r]" does not.
		return refName.startsWith("[") && refName.endsWith("]")&& refName.indexOf("][") > 0;
	}

	private SimpleLinkValue processSimpleLink(SimpleLinkValue sLInk, List availableList, List additionalAvailableList) {
		// The link is cloned first, so the caller's link is never modified.
		SimpleLinkValue newLink = sLInk.cloneIt();
		int linkType = newLink.getNormalLinkType();

		switch (linkType) {
			case 0:
				ToReportValue report = newLink.getLinkToRptValue();
				List<ToReportValue.TargetCondition> lCons = report.getTargetConditions();
				if (lCons != null) {
					for (ToReportValue.TargetCondition lCon : lCons) {
						List<JetRptSubLink> pLinks = lCon.getFieldConditions();
						resetLinkColumns(pLinks, availableList);
						if (lCon.isEnableMappingTable()) {
							pLinks = lCon.getMappingTableItems();
							resetLinkColumns(pLinks, availableList);
						}
					}
				}

				List<JetRptParamLink> pLinks = report.getParameterLinks();
				resetLinkColumns(pLinks, availableList);
			break;
			case 1:
			case 3:

				ToURLValue url = newLink.getLinkToURLValue();
				List<URLPattern> pattens = url.getURLPatterns();
				URLPattern patten = null;

				boolean needDelete = false;
				int m = pattens.size();
				// Patterns are walked from the end. Only non-empty patterns of type 2 are checked
				// and renamed in place.
				while (--m >= 0) {
					patten = pattens.get(m);
					if (patten.isEmpty())
						continue;
					int pType = patten.getPatternType();
					if (pType != 2)
						continue;					
					String refName = patten.getPatternValue();
					
					boolean isValid = false;
					// A name of the form [row][column] is checked against availableList. Any other
					// name is checked against additionalAvailableList and counts as invalid when
					// that list is null.
					if (isCrosstabQualifiedName(refName)) {
						isValid = containsNameIgnoreCase(refName, availableList);
					}
					else {
						if (additionalAvailableList != null) {
							isValid = containsNameIgnoreCase(refName, additionalAvailableList);
						}
					}
					if (isValid)
						continue;

					String newName = null;
					if (isCrosstabQualifiedName(refName))
						newName = findAvailableQualifyName(refName, availableList, false);
					else 
						newName = findAvailableQualifyName(refName, additionalAvailableList, false);
					// A single pattern that cannot be mapped drops the whole pattern list, not
					// just that pattern.
					if (newName == null) {
						needDelete = true;
						break;
					}
					patten.resetInstance(newName, patten.getBLPatternValue());
					if (JRLog.isTrace(6))
						JRLog.trace(6, "[ConditionalLink]Corsstab processSimpleLink reset patten: (" + refName + ") to (" + newName + ")");
				}
				if (needDelete) {
					url.setURLPatterns(null);
					if (JRLog.isTrace(6))
						JRLog.trace(6, "[ConditionalLink]Corsstab processSimpleLink remove pattens: (" + pattens + ") ");
				}
				else
					url.setURLPatterns(pattens);
			break;
			case 6:
				ToContentValue content = newLink.getLinkToContentValue();
				List<JetRptSubLink> cCons = content.getTargetConditions();
				resetLinkColumns(cCons, availableList);

				// The pLinks declared under case 0 is still in scope here. It is assigned before
				// use, so no value carries over from case 0.
				pLinks = content.getParameterLinks();
				resetLinkColumns(pLinks, availableList);
			break;
		}
		return newLink;
	}

	/**
	 * Returns {row, column, aggInfo}, each taken from the first three bracketed groups and
	 * trimmed. "[A.b][c][Sum]" gives {"A.b", "c", "Sum"}. Missing groups become "" and any fourth
	 * group is ignored.
	 */
	public static String[] splitCrosstabCFQualifyName(String name) {
		// The reluctant match stops at the first "]", so "][" separates the groups.
		String regex = "\\[(.*?)\\]";
		Pattern pat = Pattern.compile(regex);
		Matcher mat = pat.matcher(name);
		String row = "";
		String column = "";
		String aggInfoStr = "";
		int iTmp = 0;
		while (mat.find()) {
			if (iTmp == 0) {
				row = mat.group(1);
			} else if (iTmp == 1) {
				column = mat.group(1);
			} else if (iTmp == 2) {
				aggInfoStr = mat.group(1);
			}
			iTmp++;
		}
		row = row.trim();
		column = column.trim();
		aggInfoStr = aggInfoStr.trim();
		return new String[] { row, column, aggInfoStr };
	}

	private String findAvailableQualifyName(String refName, List availableList, boolean throwError) {
		String[] rca = splitCrosstabCFQualifyName(refName);
		String row = rca[0];
		String column = rca[1];
		String aggInfoStr = rca[2];
		// If the qualified name has aggregate info, take the first available
		// one that also has aggregate info; otherwise match by the last part
		// of the row (or column) name.
		if (aggInfoStr.length() > 0) {
			for (int i = 0; i < availableList.size(); i++) {
				String candidate = (String) availableList.get(i);
				String[] tmp = splitCrosstabCFQualifyName(candidate);
				// Any candidate with aggregate info is accepted, whatever its row or column names
				// are.
				if (tmp[2].length() > 0) {
					return candidate;
				}
			}
		} else {
			String name = row;
			if (name.length() == 0)
				name = column;
			// Only the part after the last dot is compared. "[Orders.Customer][]" matches a
			// candidate whose row, or column when the row is empty, ends in "Customer", ignoring
			// case.
			String[] tmp = JStringToolKit.splitString(name, ".");
			name = tmp[tmp.length - 1];
			for (int i = 0; i < availableList.size(); i++) {
				String candidate = (String) availableList.get(i);
				String[] tmp2 = splitCrosstabCFQualifyName(candidate);
				if (tmp2[2].length() <= 0) {
					String s = tmp2[0];
					if (s.length() == 0)
						s = tmp2[1];
					String[] tmp3 = JStringToolKit.splitString(s, ".");
					s = tmp3[tmp3.length - 1];
					if (name.trim().equalsIgnoreCase(s.trim())) {
						return candidate;
					}
				}
			}
		}
		if (throwError) {
			StringBuffer sb = new StringBuffer(
					"[ConditionalFormatting] Can't find available qualifyname in ");
			sb.append(availableList);
			sb.append(" which can replace the original qualifyname which is: ");
			sb.append(refName);
			if (JRLog.isError(2))
				JRLog.error(2, sb.toString());
			// An Error rather than an Exception is thrown, so catch blocks for Exception do not
			// stop it.
			throw new Error(sb.toString());
		} else {
			return null;
		}
	}

	private void saveAggFieldConditionalFormat(CTSumFldInfo info, JetRptCTAggField field,
			AggFieldKey akey) {
		Vector v = info.getConditionalFormatInfoVector(akey);
		// Nothing is saved for an empty vector. The field is cast on the assumption that it
		// implements ConditionalFormatable.
		if (v.size() > 0) {
			ConditionalFormatable c = (ConditionalFormatable) field;
			c.tempSaveConditionalFormatInfoVectorForCrosstab(v);
		}
	}

	private void saveHeaderConditionalFormat(CTHdFldInfo info, JetRptCTHdDBField field) {
		Vector v = info.getConditionalFormatInfoVector();
		if (v.size() > 0) {
			ConditionalFormatable c = (ConditionalFormatable) field;
			c.tempSaveConditionalFormatInfoVectorForCrosstab(v);
		}
	}

	/**
	 * Only copy properties which may need to be copied.
	 */
	private Vector getSummaryStyleKeys() {
		// A fresh vector is built on every call, so callers may change it freely.
		Vector keys = new Vector();
		keys.add("SQLType");
		keys.add("padding-right");
		keys.add("RightLine");
		keys.add("HorizontalAlignment");
		keys.add("PatternStyle");
		keys.add("Format");
		keys.add("Precision");
		keys.add("Bold");
		keys.add("AutoFit");
		keys.add("GUIField");
		keys.add("padding-bottom");
		keys.add("Array");
		keys.add("Name");
		keys.add("ShadowColor");
		keys.add("BottomLine");
		keys.add("padding-top");
		keys.add("Description");
		keys.add("BorderWidth");
		keys.add("Background");
		keys.add("Scale");
		keys.add("DisplayWidth");
		keys.add("VerticalAlignment");
		keys.add("PatternColor");
		keys.add("TopLine");
		keys.add("FontSize");
		keys.add("Underline");
		keys.add("LeftLine");
		keys.add("Nullable");
		keys.add("FontFace");
		keys.add("Alignment");
		keys.add("padding-left");
		keys.add("WordWrap");
		keys.add("Italic");
		keys.add("StrikeOut");
		keys.add("BorderColor");
		keys.add("Currency");
		keys.add("Foreground");
		keys.add("Shadow");
		return keys;
	}

	/**
	 * Set the field's properties base on the construct result of dataSet,
	 * resourceName specifies the dataSet resource's name, and isBlColumnName
	 * spcifies whether the resourceName is BLColumn Name (true) or column Name
	 * (false)
	 */
	private void applyResourceProperties(JetUUniverse unv, DataSet dataset,
			String resourceName, boolean isBlColumnName, JetRptCTHdDBField field, Hashtable properties) {
		Scope scope = new Scope(unv, null, dataset);

		ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(scope,
				resourceName, isBlColumnName);
		// A resource that cannot be found still applies the properties, with a null entity.
		JetUResourceEntity et = rscinfo == null ? null : rscinfo.getDsEntity();
		applyFieldProperties(field, properties, et, null, true);
	}

	/**
	 * Build the agg field matrix from the position of each agg field in the
	 * crosstab; the layout of the matrix depends on whether the crosstab is
	 * horizontal or vertical, and on whether the agg fields are split by a
	 * boundary value (boundary value > 0 and repeat agg is false).
	 */
	private JetRptCTAggField[][] buildAggFieldMatrix(JetRptCTCrossTab crosstab, JetRptCTSummaryArea sumArea,
			int columnCount, int rowCount, int aggCount) {
		// An empty matrix lets equalizeAggFieldSizes skip all sizing when there are no agg fields.
		if (aggCount == 0) {
			return new JetRptCTAggField[0][0];
		}
		boolean repeatAgg = crosstab.repeatAgg.get();
		boolean isVertical = crosstab.verticalLayout.get();
		int boundaryValue = crosstab.boundaryValue.get();
		Vector children = sumArea.getChildren();
		JetRptCTAggField[][] aggFieldMatrix = (JetRptCTAggField[][]) null;
		int firstD = 0;
		int secondD = 0;
		// Agg fields are split only when boundaryValue is positive, smaller than aggCount, and
		// repeatAgg is off. A boundaryValue of aggCount or more takes the unsplit branch.
		if (boundaryValue > 0 && boundaryValue < aggCount && (!repeatAgg)) {
			// Agg fields are split into groups of boundaryValue fields
			int increaceRatio = aggCount / boundaryValue;
			if (aggCount % boundaryValue != 0)
				increaceRatio++;

			if (isVertical) {
				firstD = increaceRatio
						* (columnCount + 1);
				secondD = (rowCount + 1) * boundaryValue;

				aggFieldMatrix = new JetRptCTAggField[firstD][secondD];
				for (int i = 0; i < children.size(); i++) {
					Object o = children.get(i);
					if (o instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField) o;
						int index = aggField.index.get();
						int xDepth = aggField.xdepth.get();
						int yDepth = aggField.ydepth.get();
						// Index picks the group (index / boundaryValue) and the slot within it
						// (index % boundaryValue). With 5 fields, boundary 2 and xDepth ==
						// columnCount, index 3 lands at first 1 and slot 1. Depths must lie in
						// 0..count and index below aggCount, or the store goes out of bounds.
						int first = increaceRatio * (columnCount - xDepth)
								+ index / boundaryValue;
						int second = boundaryValue * (rowCount - yDepth) + index
								% boundaryValue;
						aggFieldMatrix[first][second] = aggField;
					}
				}
			} else {
				firstD = (columnCount + 1) * boundaryValue;
				secondD = increaceRatio * (rowCount + 1);

				aggFieldMatrix = new JetRptCTAggField[firstD][secondD];
				for (int i = 0; i < children.size(); i++) {
					Object o = children.get(i);
					if (o instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField) o;
						int index = aggField.index.get();
						int xDepth = aggField.xdepth.get();
						int yDepth = aggField.ydepth.get();
						// The horizontal split swaps the roles: the slot within a group runs along
						// the first dimension and the group along the second.
						int first = boundaryValue * (columnCount - xDepth)
								+ index % boundaryValue;
						int second = increaceRatio * (rowCount - yDepth)
								+ index / boundaryValue;
						aggFieldMatrix[first][second] = aggField;
					}
				}
			}// end else
		} // end if(boundaryValue>0&&boundaryValue<aggCount&&(!repeatAgg)
		else {
			if (isVertical) {
				firstD = columnCount + 1;
				secondD = (rowCount + 1) * aggCount;
				aggFieldMatrix = new JetRptCTAggField[firstD][secondD];
				for (int i = 0; i < children.size(); i++) {
					Object o = children.get(i);
					if (o instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField) o;
						int index = aggField.index.get();
						int xDepth = aggField.xdepth.get();
						int yDepth = aggField.ydepth.get();
						int first = columnCount - xDepth;
						// Without repeatAgg the agg fields of one row level sit next to each
						// other. With rowCount 1 and aggCount 2, yDepth 1 and index 1 give second
						// 1.
						int second = aggCount
								* (rowCount - yDepth) + index;
						// With repeatAgg the fields are grouped by agg index instead, so the same
						// cell (yDepth 1, index 1) goes to (1 + 1) * 1 + 0 = 2.
						if (repeatAgg)
							second = (rowCount + 1) * index
									+ rowCount - yDepth;
						aggFieldMatrix[first][second] = aggField;
					}
				}
			} else {
				firstD = (columnCount + 1) * aggCount;
				secondD = rowCount + 1;
				aggFieldMatrix = new JetRptCTAggField[firstD][secondD];
				for (int i = 0; i < children.size(); i++) {
					Object o = children.get(i);
					if (o instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField) o;
						int index = aggField.index.get();
						int xDepth = aggField.xdepth.get();
						int yDepth = aggField.ydepth.get();
						int first = aggCount
								* (columnCount - xDepth) + index;
						if (repeatAgg)
							first = (columnCount + 1)
									* index + columnCount - xDepth;
						int second = rowCount - yDepth;
						aggFieldMatrix[first][second] = aggField;
					}
				}
			}
		}
		return aggFieldMatrix;
	}

	private void prepareCrosstab(JetRptCTCrossTab crosstab, CrosstableInfo ctInfo) { // no-op
	}

	/**
	 * Equalize agg fields width/height and header labels width/height
	 */
	private void equalizeAggFieldSizes(JetRptCTCrossTab crosstab,
			JetRptCTSummaryArea sumArea, int columnCount, int rowCount, int aggCount) {
		JetRptCTAggField[][] aggFieldMatrix = buildAggFieldMatrix(crosstab,
				sumArea, columnCount, rowCount, aggCount);
		int firstDimentionLength = aggFieldMatrix.length;
		if (firstDimentionLength > 0) {
			int secondDimentionLength = aggFieldMatrix[0].length;
			// Every non-null cell in matrix row i gets that row's largest width. Null cells
			// neither count toward the maximum nor get resized.
			for (int i = 0; i < firstDimentionLength; i++) {
				// Equalize width
				int maxWidth = 0;
				for (int j = 0; j < secondDimentionLength; j++) {
					if (aggFieldMatrix[i][j] != null) {
						maxWidth = Math.max(maxWidth,
								aggFieldMatrix[i][j].width.get());
					}
				}
				for (int j = 0; j < secondDimentionLength; j++) {
					if (aggFieldMatrix[i][j] != null) {
						aggFieldMatrix[i][j].width.set(maxWidth);
					}
				}
			}
			// Heights are equalized across the other dimension, so each cell ends up sharing a
			// width and a height with its neighbours.
			for (int j = 0; j < secondDimentionLength; j++) {
				// Equalize height
				int maxHeight = 0;
				for (int i = 0; i < firstDimentionLength; i++) {
					if (aggFieldMatrix[i][j] != null) {
						maxHeight = Math.max(maxHeight,
								aggFieldMatrix[i][j].height.get());
					}
				}
				for (int i = 0; i < firstDimentionLength; i++) {
					if (aggFieldMatrix[i][j] != null) {
						aggFieldMatrix[i][j].height.set(maxHeight);
					}
				}
			}
		}
		Vector children = sumArea.getChildren();
		// Header label
		int maxHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField label = (JetRptCTHdLabelField) o;
				// In a vertical layout, header labels share the widest width. Otherwise they share
				// the tallest height. With no labels, nothing is changed.
				if (crosstab.verticalLayout.get()) {
					maxWidth = Math.max(maxWidth, label.width.get());
				} else {
					maxHeight = Math.max(maxHeight, label.height.get());
				}
			}
		}
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField label = (JetRptCTHdLabelField) o;
				if (crosstab.verticalLayout.get()) {
					label.width.set(maxWidth);
				} else {
					label.height.set(maxHeight);
				}
			}
		}
	}

	/**
	 * Return the property keys to copy for the given object. "Text" is
	 * included only for header text fields that are neither DB title nor
	 * label fields, or for label fields when setting the vertical layout.
	 */
	private Vector getRenderPropertyKeys(JetRptObject objClass, boolean forSetVerticalLayout) {
		Vector keys = new Vector();
		// The && operators bind before the ||. "Text" is therefore copied for plain header text
		// fields, and for label fields only when forSetVerticalLayout is true. It is never copied
		// for DB title fields.
		if (objClass instanceof JetRptCTHdTextField && (!(objClass instanceof JetRptCTHdDBTitleField)) && (!(objClass instanceof JetRptCTHdLabelField))
				|| forSetVerticalLayout && (objClass instanceof JetRptCTHdLabelField)) {
			keys.add("Text");
		}
		keys.add("Width");
		keys.add("Height");
		keys.add("Background");
		keys.add("Foreground");
		keys.add("Style");
		keys.add("id");
		keys.add("class");
		keys.add("padding-top");
		keys.add("padding-bottom");
		keys.add("padding-left");
		keys.add("padding-right");
		keys.add("BorderWidth");
		keys.add("TopLine");
		keys.add("BottomLine");
		keys.add("LeftLine");
		keys.add("RightLine");
		keys.add("Shadow");
		keys.add("BorderColor");
		keys.add("ShadowColor");
		keys.add("PatternColor");
		keys.add("PatternStyle");
		keys.add("FontFace");
		keys.add("FontSize");
		keys.add("Bold");
		keys.add("Italic");
		keys.add("StrikeOut");
		keys.add("Underline");
		keys.add("Format");
		keys.add("MaxWidth");
		keys.add("WordWrap");
		keys.add("TransWhileToHtml");
		keys.add("RenderAsWebViewer");
		keys.add("VerticalAlignment");
		keys.add("HorizontalAlignment");
		keys.add("ExportToDHTML");
		keys.add("Suppressed");
		keys.add("SuppressedIfNoRecords");
		keys.add("RecordLocation");
		keys.add("ExportToCSV");
		keys.add("ExportToXLS");
		keys.add("Link");
		keys.add("EnableHyperlinkOnPDF");
		keys.add("EnableHyperlinkOnExcel");
		keys.add("EnableHyperlinkOnHTML");
		keys.add("TransferStyle");
		keys.add("GotoDetail");
		keys.add("FilterOptions");
		keys.add("DataMappingFile");
		keys.add("SuppressedIfNull");
		keys.add("DisplayNull");
		keys.add("ValueDelimiter");
		keys.add("CacheValue");
		keys.add("ExportToPDF");
		keys.add("ExternalCSSClassValue");
		keys.add("ExternalID");
		keys.add("ExternalStyle");
		keys.add("ExternalAccessKey");
		keys.add("ExternalDir");
		keys.add("ExternalTabIndex");
		keys.add("ExternalTitle");
		keys.add("LongDesc");
		keys.add("Lang");
		keys.add("HrefLang");
		keys.add("Abbr");
		keys.add("Axis");
		keys.add("Headers");
		keys.add("Scope");
		keys.add("isExpandData");
		keys.add("ExpandData");
		keys.add("LinkTargetCompCondition");
		keys.add("LinkDefTargetCompInst");
		keys.add("LinkTargetComponent");
		keys.add("LinkURLTargetFrame");
		keys.add("DetailFields");
		keys.add("AutoFit");
		return keys;
	}

	private boolean applySourceProperties(Hashtable srcprops, JetRptCTHdTextField field) {
		// An empty property table leaves the field untouched and returns false.
		if (srcprops.size() <= 0)
			return false;

		Vector keys = getRenderPropertyKeys(field, false);
		copyPropertyValues(srcprops, field, keys);

		RptRenderer render = (RptRenderer) srcprops.get("RENDERER_PROPERTY_NAME");
		if (render != null) {
			// The renderer type is switched first so that the copied render properties apply to
			// the new renderer.
			RptRenderer current = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, render.getRenderType());
			Iterator itr = render.getRenderProperties().values().iterator();
			while (itr.hasNext()) {
				current.setRenderValueByProperty((JetProperty) itr.next());
			}
		}
		((JRObjectTemplate)field).refMode.setObject(srcprops.get("RENDERER_REFMODE_NAME"));
		return true;
	}

	/**
	 * The property table is picked by field subtype: DB field uses the main properties, title
	 * field the title properties, text field the total properties. Returns true only when a
	 * non-empty table was copied. Conditional links are applied whenever link info exists, even if
	 * the table is empty.
	 */
	private boolean applyHeaderFieldProperties(CTHdFldInfo info, JetRptObject field) {
		Vector keys = getRenderPropertyKeys(field, false);
		CTObjectPropertyInfo propInfos = null;
		Hashtable propertiesTable = null;
		boolean ret = false;

		if (field instanceof JetRptCTHdDBField) {
			propertiesTable = info.getProperties();
			propInfos = info.getFieldPropertyInfos();
		} else if (field instanceof JetRptCTHdDBTitleField) {
			propertiesTable = info.getTitleFieldProperties();
			propInfos = info.getTitlePropertyInfos();
		} else if (field instanceof JetRptCTHdTextField) {
			propertiesTable = info.getTotalFieldProperties();
			propInfos = info.getTotalPropertyInfos();
		}

		if (propertiesTable != null && propertiesTable.size() != 0) {
			copyPropertyValues(propertiesTable, field, keys);
			// Plain properties are copied first. If a renderer was stored, the field is then
			// switched to its render type, and every stored render property is set on the new
			// renderer.
			RptRenderer render = (RptRenderer) propertiesTable.get("RENDERER_PROPERTY_NAME");
			if (render != null) {
				RptRenderer current = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field,
						render.getRenderType());
				Iterator itr = render.getRenderProperties().values().iterator();
				while (itr.hasNext()) {
					current.setRenderValueByProperty((JetProperty) itr.next());
				}
			}
			((JRObjectTemplate) field).refMode.setObject(propertiesTable.get("RENDERER_REFMODE_NAME"));
			ret = true;
		}
		if (propInfos != null) {
			((JetRptField) field).getLinkableSetor().setEnableConditionLink(propInfos.isEnableConditionalLink(), null);
			((JetRptField) field).getLinkableSetor().setConditionalLinkValue(propInfos.getConditionalLinks(), null);
		}
		return ret;
	}

	private boolean applyAggFieldProperties(CTSumFldInfo info, JetRptCTAggField aggfield, AggFieldKey key) {
		Vector keys = getRenderPropertyKeys(aggfield, false);
		boolean ret = false;
		Hashtable prps = info.getAggFieldProperties(key);
		CTObjectPropertyInfo propInfos = info.getAggFldPropertyInfos(key);
		if (prps.size() != 0) {
			// Unlike header fields, aggregate fields pass info, so properties defined on the
			// summary info itself are kept.
			copyMatchingProperties(prps, aggfield, keys, info);
			RptRenderer render = (RptRenderer) prps.get("RENDERER_PROPERTY_NAME");
			if (render != null) {
				RptRenderer current = ObjectLogicFactory.getModeRendererLogic().changeRenderer(aggfield,
						render.getRenderType());
				Iterator itr = render.getRenderProperties().values().iterator();
				while (itr.hasNext()) {
					current.setRenderValueByProperty((JetProperty) itr.next());
				}
			}
			((JRObjectTemplate) aggfield).refMode.setObject(prps.get("RENDERER_REFMODE_NAME"));
			ret = true;
		}
		if (propInfos != null) {
			aggfield.getLinkableSetor().setEnableConditionLink(propInfos.isEnableConditionalLink(), null);
			aggfield.getLinkableSetor().setConditionalLinkValue(propInfos.getConditionalLinks(), null);
		}
		return ret;
	}

	private boolean applyLabelFieldProperties(CTSumFldInfo info, JetRptCTHdLabelField labelField, Object infokey,
			String titleKey, boolean forSetVerticalLayout) {
		Vector keys = getRenderPropertyKeys(labelField, forSetVerticalLayout);
		Hashtable prps = info.getTitleFieldProperties(titleKey);
		CTObjectPropertyInfo propInfos = info.getLabelPropertyInfos(infokey);
		boolean ret = false;
		if (prps.size() != 0) {
			copyPropertyValues(prps, labelField, keys);
			ret = true;
		}

		if (propInfos != null) {
			labelField.getLinkableSetor().setEnableConditionLink(propInfos.isEnableConditionalLink(), null);
			labelField.getLinkableSetor().setConditionalLinkValue(propInfos.getConditionalLinks(), null);
		}
		return ret;
	}

	// Properties of any type may hold special error values, so the value is
	// copied through its unit string rather than through a typed raw value.
	void copyPropperties(JetProperty srcProp, JetProperty destProp) {
		String srcstr = srcProp.toUnitString();		
		destProp.setUnitValue(srcstr);

		// Only a JetColumnName source copies its display name, and the destination must then be a
		// JetColumnName too, or the cast fails.
		if (srcProp instanceof JetColumnName) {
			((JetColumnName) destProp).setDispName(((JetColumnName) srcProp).getDispName());
		}

		// Each change-by link is copied only when the source is flagged, so otherwise the
		// destination keeps its own link.
		if (srcProp.isChangeByOther())
			destProp.setChangeByObject(srcProp.getChangeByObject(), srcProp.getChangeByOtherType());

		if (srcProp.isChangeByBL())
			destProp.setChangeByBL(srcProp.getChangeByBL(), srcProp.getChangeByBLType());

		if (srcProp.isChagneByFmtt())
			destProp.setChangeByFmtt(srcProp.getChangeByFmtt());
	}

	private void copyMatchingProperties(Hashtable properties, JetRptObject field, Vector keys, CTSumFldInfo si) {
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			// Keys that the summary info itself holds a property for are skipped here, so they are
			// not overwritten by the stored table. With si null, every listed key present in the
			// table is copied.
			if (properties.containsKey(key) && (si == null || si.getProperty(key) == null)) {
				JetProperty dest = field.nameToProperty(key);
				JetProperty src = (JetProperty) properties.get(key);

				if (src != null && dest != null) {
					copyPropperties(src, dest);
				}
			}
		}
	}

	/**
	 * Only JetProperty and PropValueInfo values are applied; values of any other type are ignored.
	 * A PropValueInfo is cast to JPropValueInfoImpl, so other implementations fail here.
	 */
	private void copyPropertyValues(Hashtable properties, JetRptObject field, Vector keys) {
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			if (properties.containsKey(key)) {
				JetProperty dest = field.nameToProperty(key);
				Object src = properties.get(key);

				if (src != null && dest != null) {
					if (src instanceof JetProperty) {
						copyPropperties((JetProperty) src, dest);
					} else if (src instanceof PropValueInfo) {
						// The full info first sets the original unit string, and then the typed
						// value is applied on top of it.
						if (src instanceof JPropValueFullInfoImpl) {
							dest.setUnitValue(((JPropValueFullInfoImpl) src).getOriString());
						}
						basicComponentLogic.setJetPropertyValue(dest, (JPropValueInfoImpl) src);
					}
				}
			}
		}
	}

	private JetRptCTHdDBField createHeaderDBField(int depth, CTHdFldInfo info) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTHdDBField field = (JetRptCTHdDBField) simpleLogic.createDBField(
				22, info.get_fldname(), info.get_blColumnName(), 0);

		field.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ColumnName)).set(info.get_fldname());

		field.sortOrder.set(info.get_sortOrder());
		field.isXheader.set(info.get_isXheader());
		field.depth.set(depth);
		field.bgColor.set(info.get_bgColor());
		field.blColumnName.set(info.get_blColumnName());
		field.dimensionName.set(info.get_dimensionName());

		return field;
	}

	private JetRptCTHdTextField createHeaderTextField(int depth, boolean isXheader) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTHdTextField field = (JetRptCTHdTextField) simpleLogic.createTextField(
				43, null, 0);

		field.setEditable();
		field.isXheader.set(isXheader);
		field.depth.set(depth);
		// Column headers total over the column scope, and row headers over the row scope.
		if (isXheader)
			field.scope.set("Column");
		else
			field.scope.set("Row");

		return field;
	}

	private JetRptCTHdDBTitleField createHeaderDBTitleField(int depth, boolean isXheader, String text,
			boolean isTextMapped) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTHdDBTitleField dbTitleField = (JetRptCTHdDBTitleField) simpleLogic.createTextField(
				131, text, 0);
		dbTitleField.setEditable();
		dbTitleField.depth.set(depth);
		dbTitleField.isXheader.set(isXheader);
		dbTitleField.text.set(text);

		// initial size
		dbTitleField.width.setUnitValue(4800);
		dbTitleField.height.setUnitValue(1037);

		// The mapping flag is stored as the string "true" or "false".
		dbTitleField.nameToProperty("TextMapName").set(String.valueOf(isTextMapped));

		return dbTitleField;
	}

	/**
	 * Without info, every field is set to an empty string and index 0 rather than left unset.
	 */
	private JetRptCTAggInfo createAggInfo(int index, CTSumFldInfo info) {
		JetRptCTAggInfo aggInfo = new JetRptCTAggInfo();
		aggInfo.setEditable();
		if (info != null) {
			aggInfo.aggFunc.set(info.get_aggFunc());
			aggInfo.field.set(info.get_relativeField());
			aggInfo.label.set(info.get_label());
			aggInfo.index.set(index);
			aggInfo.blColumnName.set(info.get_blColumnName());
			aggInfo.mDMName.set(info.get_MDMName());
		} else {
			aggInfo.aggFunc.set("");
			aggInfo.field.set("");
			aggInfo.label.set("");
			aggInfo.index.set(0);
			aggInfo.blColumnName.set("");
			aggInfo.mDMName.set("");
		}
		return aggInfo;
	}

	private JetRptCTHdLabelField createHeaderLabelField(int depth, boolean isXheader, int index, String text,
			boolean isTextMapped) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTHdLabelField field = (JetRptCTHdLabelField) simpleLogic.createTextField(
				129, text, 0);
		field.setEditable();
		field.isXheader.set(isXheader);
		field.depth.set(depth);
		field.index.set(index);
		field.text.set(text);

		// initial size
		field.width.setUnitValue(4800);
		field.height.setUnitValue(1037);

		field.nameToProperty("TextMapName").set(String.valueOf(isTextMapped));
		return field;
	}

	/**
	 * Use type 0 picks the business-logic or plain column name according to isBl. Use type 1
	 * always picks the business-logic name, and 2 picks the crosstab formula name. Any other use
	 * type yields an empty string.
	 */
	private String getAggColumnName(JetRptCTAggField field, boolean isBl) {
		String ret = "";
		if (field.getUseTypeValue() == 0) {
			if (isBl)
				ret = field.blColumnName.get();
			else
				ret = field.columnName.get();
		} else if (field.getUseTypeValue() == 1) {
			ret = field.blColumnName.get();
		} else if (field.getUseTypeValue() == 2) {
			ret = field.getUsedCTFName();
		}
		return ret;
	}

	private JetRptCTAggSpecialField createAggSpecialField(IReport report, CrosstableInfo ctinfo, int xDepth,
			int yDepth, int index, CTSpecialFldInfo si, JetRptCTCrossTab crosstab) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTAggSpecialField field = (JetRptCTAggSpecialField) simpleLogic.createDBField(
				130, "", "", 0);
		field.setEditable();
		field.xdepth.set(xDepth);
		field.ydepth.set(yDepth);
		field.index.set(index);
		field.type.set(si.get_type());
		field.function.set(si.get_function());
		field.breakBy.set(si.get_breakBy());
		field.refer.set(si.get_refer());
		field.referIndex.set(si.get_referIndex());
		field.isXheader.set(si.get_isX());
		initAggField(report, ctinfo, si, crosstab, field);
		return field;
	}

	private JetRptCTAggField createAggField(IReport report, CrosstableInfo ctinfo, int xDepth, int yDepth, int index,
			CTSumFldInfo info, JetRptCTCrossTab crosstab) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTAggField field = (JetRptCTAggField) simpleLogic.createDBField(20,
				"", "", 0);
		field.setEditable();
		field.xdepth.set(xDepth);
		field.ydepth.set(yDepth);
		field.index.set(index);

		initAggField(report, ctinfo, info, crosstab, field);
		return field;
	}

	private void initAggField(IReport report, CrosstableInfo ctinfo, CTSumFldInfo info, JetRptCTCrossTab crosstab,
			JetRptCTAggField field) {
		if (info != null) {
			boolean check = true;
			DataSet dataset = ctinfo.getDataSet();
			JetUUniverse unv = ctinfo.getUniverse();
			// check decides whether applyFieldProperties may fill unset style keys from the
			// resource entity. It is turned off when the universe or dataset is missing, or when
			// no entity is resolved below.
			if (unv == null || dataset == null)
				check = false;

			if (report == null && crosstab != null)
				report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crosstab);
			Scope scope = new Scope(unv, report, dataset);

			String resourceName = info.get_blColumnName();
			boolean isBlColumnName = true;

			// When there is no business-logic column name, the relative field name is used as the
			// resource name and is looked up as a plain column.
			if (resourceName == null || resourceName.isEmpty()) {
				isBlColumnName = false;
				resourceName = info.get_relativeField();
			}
			String func = null;
			JetUResourceEntity et = null;
			// This tests the use type already stored on the field, not the one in info. The
			// field's use type is only overwritten further down, so a field set to 2 before this
			// call takes the crosstab-formula branch whatever info says.
			if (field.getUseTypeValue() == 2) {
				field.setUsedCTFName(info.getCrosstabFormulaName());
				String ctfName = field.getUsedCTFName();
				JetRptAbstractFormula ctf = findCTFormula(crosstab, dataset, ctfName);
				et = ctf == null ? null : ctf.getJetUFormula();
			} else if (info.getUseType() == 0) {
				field.aggFunc.set(info.get_aggFunc());
				if (info.get_blColumnName() != null && info.get_blColumnName().trim().length() > 0)
					field.blColumnName.set(info.get_blColumnName());
				else
					field.columnName.set(info.get_relativeField());

				func = info.get_aggFunc();
				et = scope.getResourceEntity(resourceName, isBlColumnName);
			} else {
				field.blColumnName.set(info.get_blColumnName());
				BLNode node = scope.getBLNodeByQualifiedDisplayName(resourceName);
				if (node instanceof MeasureInfo)
					func = ((MeasureInfo) node).getAggFunction();

				if (node instanceof DataElementInfo)
					et = scope.getResourceEntity((DataElementInfo) node);
			}

			if (et == null)
				check = false;
			else {
				// The entity is looked up again by name in the database of the dataset's data
				// source. If that database is missing, et becomes null and no defaults are
				// applied, even though check stays true.
				JetUDatabase db = unv.getDatabase(dataset.getDataSourceName());
				et = db == null ? null : db.getResourceByName(et.getResourceName());
			}
			// special fields take their default formatting from their own function
			if (field instanceof JetRptCTAggSpecialField) {
				int sf = ((JetRptCTAggSpecialField) field).function.get();
				if (sf == 0) {
					func = "Percentage";
				} else if (sf == 1) {
					func = "Permillage";
				} else if (sf == 2) {
					func = "Difference";
				}
			}

			// This runs after the branches above have read the field's previous use type, so
			// moving it earlier would change which branch is taken.
			field.setUseTypeValue(info.getUseType());
			applyFieldProperties(field, info.getProperties(), et, func, check);
		} else {
			field.aggFunc.set("");
			field.blColumnName.set("");
			field.columnName.set("");
		}
	}

	/**
	 * Per summary style key, an explicit value in properties wins over any default. A key that is
	 * present but maps to null, or to a blank String, leaves dest unchanged and does not fall back
	 * to the entity default. Defaults are used only when the key is absent, checkDefault is set
	 * and the entity has that property.
	 */
	private void applyFieldProperties(JetRptField field, Hashtable properties, JetUResourceEntity et, String func,
			boolean checkDefault) {
		if (field == null)
			return;
		Vector keys = getSummaryStyleKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			JetProperty dest = field.nameToProperty(key);
			if (dest != null) {
				if (properties.containsKey(key)) {
					Object prop = properties.get(key);
					if (prop != null) {
						if (prop instanceof String) {
							String value = (String) prop;
							if (value.trim().length() > 0)
								dest.setUnitValue(value);
						} else if (prop instanceof PropValueInfo) {
							dest.setUnitValue(((PropValueInfo) prop).toUnitString());
						}
					}
				} else if (checkDefault && et != null) {
					JetProperty prop = et.nameToProperty(key);
					if (prop == null)
						continue;
					String srcstr;
					// Format and both alignments are derived from the entity together with the
					// aggregate function, so the same column can get different defaults under
					// different functions.
					if (key.equalsIgnoreCase("Format")) {
						srcstr = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(et, func);
					} else if (key.equalsIgnoreCase("VerticalAlignment")) {
						srcstr = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(et, func);
					} else if (key.equalsIgnoreCase("HorizontalAlignment")) {
						srcstr = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(et, func);
					} else {
						srcstr = prop.toUnitString();
					}
					dest.setUnitValue(srcstr);
				}
			}
		}
	}

	@Override
	public JetRptCTCrossTab setSuppressAllSubTotal(JetRptCTCrossTab crosstab, boolean isXHeader, boolean isSuppress) {
		Vector<JetRptCTHdTextField> returnList = new Vector<JetRptCTHdTextField>();
		basicComponentLogic.getAllPosterityComponentByClass(crosstab, JetRptCTHdTextField.class, returnList);
		for (int i = 0; i < returnList.size(); i++) {
			Object child = returnList.elementAt(i);
			// The exact class is compared, so subclasses of JetRptCTHdTextField found by the
			// search are skipped.
			if (JetRptCTHdTextField.class == child.getClass()) {
				JetRptCTHdTextField ctText = (JetRptCTHdTextField) child;
				if (isXHeader) {
					// Only depth other than 0 is touched here; depth 0 is the grand total handled
					// by setSuppressGroundTotal.
					if (ctText.isXheader.get() && ctText.depth.get() != 0) {
						ctText.suppressAggreate.set(isSuppress);
					}
				} else {
					if (!ctText.isXheader.get() && ctText.depth.get() != 0) {
						ctText.suppressAggreate.set(isSuppress);
					}
				}
			}
		}
		return crosstab;
	}

	@Override
	public JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab crosstab, boolean isXHeader, boolean isSuppress) {
		// This acts on parallel group 0 only.
		return setSuppressGroundTotal(crosstab, 0, isXHeader, isSuppress);
	}

	public JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab crosstab, int groupIndex, boolean isXHeader,
			boolean isSuppress) {
		// Only direct children of the group are searched, and only the first depth-0 text field of
		// the matching orientation is changed before returning.
		JetRptCTParallelGroup group = findParallelGroup(crosstab, isXHeader, groupIndex);
		Vector children = group.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (JetRptCTHdTextField.class == child.getClass()) {
				JetRptCTHdTextField ctText = (JetRptCTHdTextField) child;
				if (isXHeader) {
					if (ctText.isXheader.get() && ctText.depth.get() == 0) {
						ctText.suppressAggreate.set(isSuppress);
						return crosstab;
					}
				} else {
					if (!ctText.isXheader.get() && ctText.depth.get() == 0) {
						ctText.suppressAggreate.set(isSuppress);
						return crosstab;
					}
				}
			}
		}
		return crosstab;
	}

	/**
	 * Returns null when no group has this orientation and index.
	 */
	private JetRptCTParallelGroup findParallelGroup(JetRptCTCrossTab crosstab, boolean isColumn, int parallelGroupIndex) {
		Vector children = crosstab.getChildren();
		for (int k = 0; k < children.size(); k++) {
			Object o = children.get(k);
			if (o instanceof JetRptCTParallelGroup) {
				JetRptCTParallelGroup g = (JetRptCTParallelGroup) o;
				if (g.isGroupInColumn() == isColumn && g.getIndexValue() == parallelGroupIndex)
					return g;
			}
		}
		return null;
	}

	// Collects the parallel groups of one orientation, each at the position of its own index.
	private List<JetRptCTParallelGroup> getParallelGroups(JetRptCTCrossTab crosstab, boolean isColumn) {
		Vector ret = new Vector();
		Vector children = crosstab.getChildren();
		for (int k = 0; k < children.size(); k++) {
			Object o = children.get(k);
			if (o instanceof JetRptCTParallelGroup) {
				JetRptCTParallelGroup g = (JetRptCTParallelGroup) o;
				if (g.isGroupInColumn() == isColumn) {
					// Gaps between indices are left null, and a later group with the same index
					// replaces an earlier one. Example: indices 0 and 2 give a list of size 3 with
					// null at position 1.
					if (ret.size() <= g.getIndexValue())
						ret.setSize(g.getIndexValue() + 1);
					ret.set(g.getIndexValue(), g);
				}
			}
		}
		return ret;
	}

	private void applyCrosstabStyle(JetRptCTCrossTab parent, Vector objs, Vector styleFile) {
		applyStyle(parent, objs, true);
	}

	private boolean isSpecialAggSuppressed(CrosstableInfo ctInfo) {
		return false;
	}

	/**
	 * True when any aggregate of the summary area at these group indices has a non-empty label.
	 */
	private boolean hasSummaryLabel(CrosstableInfo ctInfo, int colGroupIndex, int rowGroupIndex) {
		CTSummaryAreaInfo sai = ctInfo.getSummaryFldInfo(colGroupIndex, rowGroupIndex);
		Vector newSumInfo = sai.getAggInfos();
		for (int i = 0; i < newSumInfo.size(); i++) {
			CTSumFldInfo inf = (CTSumFldInfo) newSumInfo.get(i);
			if (inf.get_label() != null && inf.get_label().length() > 0)
				return true;
		}
		return false;
	}

	private boolean isSubTotalHidden(CrosstableInfo ctInfo) {
		return false;
	}

	private boolean isGroundTotalHidden(CrosstableInfo ctInfo) {
		return false;
	}

	@Override
	public boolean IsCubeableCrosstab(JetRptCTCrossTab crosstab) {
		// A crosstab counts as cubeable only when it has its own dataset rather than inheriting
		// one, and no typed filter expression is among its direct children.
		if (!crosstab.dataInherit.get() && crosstab.dataSet.getObject() != null) {
			// a crosstab with a filter is not built as a cube
			Vector children = crosstab.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Object object = children.get(i);
				if (object instanceof JetRptTypedFilterExpression)
					return false;
			}
			return true;
		}
		return false;
	}

    @Override
    public JetRptCTCrossTab createCrossTable(Vector vecCol,
            Vector vecRow, Vector vecSum, boolean isVerticalAgg, int boundaryValue) {
        CrosstableInfo info = new CrosstableInfo(null, null, null, vecCol, vecRow, vecSum);
        info.setBoundary(boundaryValue);
        info.setHorizontal(!isVerticalAgg);
        return createCrossTable(info, null);
    }

    @Override
    public int getCrosstabHeight(JetRptCTCrossTab crosstab) {
        return crosstab.height.getUnit();
    }

    @Override
    public int getCrosstabWidth(JetRptCTCrossTab crosstab) {
        return crosstab.width.getUnit();
    }

    @Override
    public String getDimensionNameByMappingName(String mappingName, Hashtable mdtable) {
        if (mdtable.containsKey(mappingName)) {
            return (String)mdtable.get(mappingName);
        }
        // A new name is numbered from the table's current size, so every key in the table counts.
        // A table with two entries yields "dimeansion3". The caller's table is changed, and a
        // repeated mapping name returns its stored name.
        int index = mdtable.size();
        String dmName = "dimeansion" + String.valueOf(index + 1);
        mdtable.put(mappingName, dmName);
        return dmName;
    }

    @Override
    public String getMDMNameByMappingName(String mappingName, String functionType, Hashtable mdtable) {
        // Each mapping name and function type pair gets its own entry. "Sales" with "Sum" gives
        // the key "Sales~@MF~Sum". An empty table yields "MDMName1" for it.
        String key = mappingName + "~@MF~" + functionType;
        if (mdtable.containsKey(key)) {
            return (String)mdtable.get(key);
        }
        int index = mdtable.size();
        String mdmName = "MDMName" + String.valueOf(index + 1);
        mdtable.put(key, mdmName);
        return mdmName;
    }

    @Override
    public boolean isBlankDimension(JetRptCTCrossTab crosstab) {
        // Only direct children of parallel groups are examined. A crosstab with no groups, or with
        // groups holding no DB field, counts as blank.
        Vector children = crosstab.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object object = children.get(i);
            if (object instanceof JetRptCTParallelGroup) {
                Vector gChildren = ((JetRptCTParallelGroup)object).getChildren();
                for (int j = 0; j < gChildren.size(); j++) {
                    Object o = gChildren.get(j);
                    if (o instanceof JetRptCTHdDBField) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean isBlankMeasure(JetRptCTSummaryArea sa) {
        // Blank fields do not count. An area with no children is blank.
        Vector children = sa.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object object = children.get(i);
            if ((object instanceof JetRptCTAggField)
                    && !((JetRptCTAggField)object).isBlank()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isBlankStructureCrosstab(JetRptCTCrossTab crosstab) {
        crosstab.getChildren();
        // Only the summary area at (0,0) decides. If it is absent, the crosstab counts as blank.
        JetRptCTSummaryArea sa = getSummaryArea(crosstab, 0,0);
        if (sa != null) {
             return isBlankMeasure(sa);
        } 
        return true;
    }

    /**
     * Returns the first summary area whose x and y indexes both match, or null if none does.
     */
    JetRptCTSummaryArea getSummaryArea(JetRptCTCrossTab crosstab, int x, int y) {
        JetRptCTSummaryArea sa = null;
        
        Vector children = crosstab.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object object = children.get(i);
            if (object instanceof JetRptCTSummaryArea) {
                sa = (JetRptCTSummaryArea)object;
                if (sa.getXIndexValue() == x && sa.getYIndexValue() == y) {
                    return sa;
                }
            }
        }
      
        return null;
    }

    @Override
    public boolean isSuppressAllSubTotal(JetRptCTCrossTab crosstab, boolean isXHeader) {
        // Returns false when no text field matches.
        boolean result = false;
        Vector<JetRptCTHdTextField> returnList = new Vector<JetRptCTHdTextField>();
        basicComponentLogic.getAllPosterityComponentByClass(crosstab, JetRptCTHdTextField.class, returnList);

        Object child;
        JetRptCTHdTextField ctText;
        for (int i = 0; i < returnList.size(); i++) {
            child = returnList.elementAt(i);
            // The class test matches JetRptCTHdTextField exactly, so subclasses are skipped.
            if (JetRptCTHdTextField.class == child.getClass()) {
                ctText = (JetRptCTHdTextField) child;
                if (isXHeader) {
                    // A depth other than 0 marks a subtotal field. The first matching field on the
                    // chosen axis decides the result.
                    if (ctText.isXheader.get() && ctText.depth.get() != 0) {
                        result = ctText.suppressAggreate.get();
                        break;
                    }
                } else {
                    if (!ctText.isXheader.get() && ctText.depth.get() != 0) {
                        result = ctText.suppressAggreate.get();
                        break;
                    }
                }

            }
        }
        return result;

    }

    @Override
    public boolean isSuppressGroundTotal(JetRptCTCrossTab crosstab, boolean isXHeader) {
        boolean result = false;
        Vector<JetRptCTHdTextField> returnList = new Vector<JetRptCTHdTextField>();
        basicComponentLogic.getAllPosterityComponentByClass(crosstab, JetRptCTHdTextField.class, returnList);

        Object child;
        JetRptCTHdTextField ctText;
        for (int i = 0; i < returnList.size(); i++) {
            child = returnList.elementAt(i);
            if (JetRptCTHdTextField.class == child.getClass()) {
                ctText = (JetRptCTHdTextField) child;
                if (isXHeader) {
                    // Depth 0 marks the grand-total field. The first one on the chosen axis
                    // decides the result.
                    if (ctText.isXheader.get() && ctText.depth.get() == 0) {
                        result = ctText.suppressAggreate.get();
                        break;
                    }
                } else {
                    if (!ctText.isXheader.get() && ctText.depth.get() == 0) {
                        result = ctText.suppressAggreate.get();
                        break;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Only direct children of the crosstab are resized. The crosstab passed in is changed and
     * returned.
     */
    private JetRptCTCrossTab applyGeometryState(JetRptCTCrossTab oldCrosstab, CrosstableGeometryState newState) {

        int i;

        oldCrosstab.width.setUnitValue(newState.getCrosstabWidth());
        oldCrosstab.height.setUnitValue(newState.getCrosstabHeight());
        Vector children = oldCrosstab.getChildren();
        JetRptCTHdDBField dbField;
        for (i = 0; i < children.size(); i++) {
            if (children.elementAt(i) instanceof JetRptCTHdDBField) {
                dbField = (JetRptCTHdDBField)children.elementAt(i);
                if (dbField.isXheader.get()) {
                    dbField.height.setUnitValue(newState.getColCTDBFieldHeight(dbField.depth.get()));
                    dbField.width.setUnitValue(newState.getColCTDBFieldWidth(dbField.depth.get()));
                } else {
                    dbField.width.setUnitValue(newState.getRowCTDBFieldWidth(dbField.depth.get()));
                    dbField.height.setUnitValue(newState.getRowCTDBFieldHeight(dbField.depth.get()));
                }
            } else if (children.elementAt(i) instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField aggTitleField = (JetRptCTHdLabelField)children.elementAt(i);
                // In vertical layout only the title width follows the state. Otherwise only the
                // height follows it.
                if (oldCrosstab.verticalLayout.get()) {
                    aggTitleField.width.setUnitValue(newState.getVerticalAggTitleWidth(aggTitleField.index.get()));
                } else {
                    aggTitleField.height.setUnitValue(newState.getHorizontalAggTitleHeight(aggTitleField.index.get()));
                }
            } else if (children.elementAt(i) instanceof JetRptCTAggField) {
                JetRptCTAggField aggField = (JetRptCTAggField)children.elementAt(i);
                aggField.width.setUnitValue(newState.getAggFieldWidth(aggField.xdepth.get(), aggField.index.get()));
                aggField.height.setUnitValue(newState.getAggFieldHeight(aggField.ydepth.get(), aggField.index.get()));
            } else if (children.elementAt(i).getClass() == JetRptCTHdTextField.class) {
                JetRptCTHdTextField textField = (JetRptCTHdTextField)children.elementAt(i);
                if (textField.isXheader.get()) {
                    textField.height.setUnitValue(newState.getColHeaderTextHeight(textField.depth.get()));
                    textField.width.setUnitValue(newState.getColCTTextFieldWidth(textField.depth.get()));
                } else {
                    textField.width.setUnitValue(newState.getRowHeaderTextWidth(textField.depth.get()));
                    textField.height.setUnitValue(newState.getRowCTTextFieldHeight(textField.depth.get()));
                }
            }
        }

        return oldCrosstab;
    }

    @Override
    public JetRptCTCrossTab setCrosstabHeight(JetRptCTCrossTab crosstab, int newHeight) {
        int oldHeight = crosstab.height.getUnit();
        // Every template object in the tree is scaled by the same ratio and truncated. For
        // example, going from 200 to 300 gives 1.5, so a 40-high child becomes 60 and a 33-high
        // child becomes 49. The current height must be nonzero for the ratio to be finite.
        double ratio = (double)newHeight / oldHeight;
        TreeIterater iterater = new TreeIterater(crosstab, false);
        JetObject o;
        while ((o = (JetObject)iterater.next()) != null) {
            if (o instanceof JRObjectTemplate) {
                JRObjectTemplate obj = (JRObjectTemplate)o;
                obj.height.setUnitValue((int)(ratio * obj.height.getUnit()));
                ObjectLogicFactory.getViewLogic().setProperty(obj, obj.height, obj.height.toUnitString());
            }
        }
        // Set after the loop so the crosstab ends at exactly the requested height, with no
        // truncation, even if the iterator also visited the crosstab itself.
        crosstab.height.setUnitValue(newHeight);
        ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.height, crosstab.height.toUnitString());
        // Runs only after every child and the crosstab itself hold their new sizes.
        updateCrosstabSize(crosstab);
        return crosstab;
    }

    @Override
    public JetRptCTCrossTab setCrosstabWidth(JetRptCTCrossTab crosstab, int newWidth) {
        int oldWidth = crosstab.width.getUnit();
        // Same scaling as the height setter. For example, going from 400 to 200 gives 0.5, so a
        // 75-wide child becomes 37.
        double ratio = (double)newWidth / oldWidth;
        TreeIterater iterater = new TreeIterater(crosstab, false);
        JetObject o;
        while ((o = (JetObject)iterater.next()) != null) {
            if (o instanceof JRObjectTemplate) {
                JRObjectTemplate obj = (JRObjectTemplate)o;
                obj.width.setUnitValue((int)(ratio * obj.width.getUnit()));
                ObjectLogicFactory.getViewLogic().setProperty(obj, obj.width, obj.width.toUnitString());
            }
        }
        // Set after the loop so the crosstab keeps exactly the requested width.
        crosstab.width.setUnitValue(newWidth);
        ObjectLogicFactory.getViewLogic().setProperty(crosstab, crosstab.width, crosstab.width.toUnitString());
        updateCrosstabSize(crosstab);
        return crosstab;
    }

    /**
     * @param index index value in header depth. e.g. We have "A,B" two agg items and
     *        "AGG1.1","AGG1.2" two depth header under "A". Default value of
     *        "AGG1.1" is index=0,depth=0; default of "AGG1.2" is index=1,depth=0.
     *        "AGG1.1" and "AGG 2.1" has default value as index = 0,depth =1.
     */
    @Override
    public JetRptCTCrossTab setHeightOfAggField(JetRptCTCrossTab crosstab,
            int depth, int index, int height) {
        // Uses row and column parallel group 0.
        return setHeightOfAggField(crosstab, 0, 0, depth, index, height);
    }

    @Override
    public JetRptCTCrossTab setHeightOfAggField(JetRptCTCrossTab crosstab, int rowParallelGroupIndex, int columnParallelGroupIndex, int yDepth, int index, int height) {
        NCTGridSystem s = new NCTGridSystem();
        // The grid is refreshed before any adjustment so it reflects the current layout.
        s.refreshGridSystem(crosstab, true);
        // The summary area is looked up as (column index, row index), because x is the column
        // parallel group and y is the row one. An area must exist at those indexes because its
        // children are read directly.
        Vector children = getSummaryArea(crosstab, columnParallelGroupIndex, rowParallelGroupIndex).getChildren();
        Object o;
        for (int i = 0; i < children.size(); i++) {
            o = children.get(i);

            if (o instanceof JetRptCTAggField) {
                JetRptCTAggField f = (JetRptCTAggField)o;
                // Blank matches are skipped and the search continues. Only the first non-blank
                // match is adjusted.
                if (f.ydepth.get() == yDepth && f.index.get() == index) {
                    if (!f.isBlank()) {
                        s.adjustHeightOf(f, height);
                        break;
                    }
                }
            }
        }
        return crosstab;
    }

    /**
     * @param index index value of aggregation fields. e.g. If we have "A,B" 2 agg
     *        items, and they are same height. So index=0 "A" and index=1 "B"
     */
    @Override
    public JetRptCTCrossTab setHeightOfAggTitle(JetRptCTCrossTab crosstab,
            int index, int height) {
        return setHeightOfAggTitle(crosstab, 0, 0, index, height);
    }

    @Override
    public JetRptCTCrossTab setHeightOfAggTitle(JetRptCTCrossTab crosstab, int rowParallelGroupIndex, int columnParallelGroupIndex, int index, int height) {
        NCTGridSystem s = new NCTGridSystem();
        // This refresh passes false, unlike the other setters.
        s.refreshGridSystem(crosstab, false);
        Vector children = getSummaryArea(crosstab, columnParallelGroupIndex, rowParallelGroupIndex).getChildren();
        Object o;
        for (int i = 0; i < children.size(); i++) {
            o = children.get(i);

            if (o instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField f = (JetRptCTHdLabelField)o;
                // Every label field with this index is adjusted, not only the first.
                if (f.index.get() == index) {
                    s.adjustHeightOf(f, height);
                }
            }
        }
        return crosstab;
    }

    /**
     * @param depth index value of column db field in X axis. e.g. We have two
     *        column db field "A","B". Default value of "A" is index=0, and default
     *        value of "B" is index = 1;
     */
    @Override
    public JetRptCTCrossTab setHeightOfColumnDBHDField(JetRptCTCrossTab crosstab,
            int depth, int height) {
        // Uses column parallel group 0.
        return setHeightOfColumnDBHDField(crosstab, 0, depth, height);
    }

    @Override
    public JetRptCTCrossTab setHeightOfColumnDBHDField(JetRptCTCrossTab crosstab, int parallelGroupIndex, int depth, int height) {
        int i;
        JetRptCTParallelGroup group = findParallelGroup(crosstab, true, parallelGroupIndex);
        Vector children = group.getChildren(), children2;
        int difference = 0, nh;
        Object o;
        // Measures the change against the first DB field at this depth in the chosen column group.
        for (i = 0; i < children.size(); i++) {
            o = children.get(i);
            if (o instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField f = (JetRptCTHdDBField)o;
                if (f.depth.get() == depth) {
                    difference = height - f.height.getUnit();
                    break;
                }
            }
        }

        // A difference of zero means the requested height equals the current one or no DB field
        // has that depth in the chosen group. Either way, nothing changes.
        if (difference != 0) {
            children = crosstab.getChildren();
            nh = 0;
            // Every row group is checked before anything is written, so a negative result returns
            // the crosstab with no partial change. For example, a field 15 high with a difference
            // of -20 would become -5.
            for (i = 0; i < children.size(); i++) {
                o = children.get(i);

                if (o instanceof JetRptCTParallelGroup) {
                    JetRptCTParallelGroup gp = (JetRptCTParallelGroup)o;
                    if (!gp.isGroupInColumn()) {
                        children2 = gp.getChildren();
                        Object obj;
                        for (int j = 0; j < children2.size(); j++) {
                            obj = children2.get(j);
                            if (obj instanceof JetRptCTHdDBField) {
                                JetRptCTHdDBField f = (JetRptCTHdDBField)obj;
                                if (f.depth.get() == depth) {
                                    nh = f.height.getUnit() + difference;
                                    if (nh < 0) {
                                        if (JRLog.isTrace(6))
                                            JRLog.trace(6,
                                                "[setWidthOfRowDBHDField] invalid difference of height: "
                                                    + difference
                                                    + ","
                                                    + f.height.getUnit());
                                        return crosstab;
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // The difference applies to every column group, not only the one that was measured.
            // For example, current 20 and requested 30 give +10 for each DB and title field at
            // this depth. Text fields at this depth or shallower also grow by +10.
            for (i = 0; i < children.size(); i++) {
                o = children.get(i);
                if (o instanceof JetRptCTParallelGroup) {
                    JetRptCTParallelGroup gp = (JetRptCTParallelGroup)o;
                    if (gp.isGroupInColumn()) {
                        children2 = gp.getChildren();
                        Object obj;
                        for (int j = 0; j < children2.size(); j++) {
                            obj = children2.get(j);
                            if (obj instanceof JetRptCTHdDBField) {
                                JetRptCTHdDBField f = (JetRptCTHdDBField)obj;
                                if (f.depth.get() == depth) {
                                    f.height.setUnitValue(f.height.getUnit()
                                            + difference);
                                }
                            } else if (obj instanceof JetRptCTHdDBTitleField) {
                                JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField)obj;
                                if (f.depth.get() == depth) {
                                    f.height.setUnitValue(f.height.getUnit()
                                            + difference);
                                }
                            } else if (obj instanceof JetRptCTHdTextField) {
                                JetRptCTHdTextField f = (JetRptCTHdTextField)obj;
                                if (f.depth.get() <= depth) {
                                    f.height.setUnitValue(f.height.getUnit()
                                            + difference);
                                }
                            }
                        }
                    }
                }
            }
        }
        return crosstab;
    }

    @Override
    public JetRptCTCrossTab setRepeatAggregation(JetRptCTCrossTab crosstab, boolean isRepeat) {
        // Set first so the geometry state constructed next is built from the crosstab with the new
        // flag.
        crosstab.repeatAgg.set(isRepeat);
        // Sizes every direct child from the new state.
        CrosstableGeometryState geometryState = new CrosstableGeometryState(crosstab);
        applyGeometryState(crosstab, geometryState);
        return crosstab;
    }

    /**
     * @param index index value in Aggregation Fields area. e.g. We have "A,B"
     *        tow agg items and "AGG1,AGG2","AGG1.1","AGG1.2" three depth
     *        headers. In depth 0, "AGG1" index = 0, "AGG2" index=1; In depth 1,
     *        "AGG1.1" index=0, "AGG1.2" index=1.
     */
    @Override
    public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstab,
            int depth, int index, int width) {
        return setWidthOfAggField(crosstab, 0, 0, depth, index, width);
    }

    /**
     * @param index index value in Aggregation Fields area. e.g. We have "A,B"
     *        tow agg items and "AGG1,AGG2","AGG1.1","AGG1.2" three depth
     *        headers. In depth 0, "AGG1" index = 0, "AGG2" index=1; In depth 1,
     *        "AGG1.1" index=0, "AGG1.2" index=1.
     */
    @Override
    public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstab, int rowParallelGroupIndex, int columnParallelGroupIndex, int xdepth, int index, int width) {
        NCTGridSystem s = new NCTGridSystem();
        s.refreshGridSystem(crosstab, true);
        Vector children = getSummaryArea(crosstab, columnParallelGroupIndex, rowParallelGroupIndex).getChildren();
        Object o;
        for (int i = 0; i < children.size(); i++) {
            o = children.get(i);
            if (o instanceof JetRptCTAggField) {
                JetRptCTAggField f = (JetRptCTAggField)o;
                // Only the first non-blank field matching both xdepth and index is adjusted.
                if (f.xdepth.get() == xdepth && f.index.get() == index) {
                    if (!f.isBlank()) {
                        s.adjustWidthOf(f, width);
                        // Cleared after the adjustment, so it stays null whatever the adjustment
                        // left.
                        f.width.setChangeByObject(null);
                        break;
                    }
                }
            }
        }
        return crosstab;
    }

    @Override
    public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstab, int depth, int index, PropValueInfo value) {
        return setWidthOfAggField(crosstab, 0, 0, depth, index, value);
    }

    /**
     * Only value types -1 and -2 carry a width. Any other type leaves the crosstab unchanged. The
     * value object must be an Integer or a string that parses as an int: "120" gives 120, while
     * "12pt" or any other object is ignored without error.
     */
    @Override
    public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstab, int rowParallelGroupIndex, int columnParallelGroupIndex, int depth, int index, PropValueInfo value) {
        boolean changeBy = (value.getValueType() != -2 && value.getValueType() != -1);
        if (!changeBy) {
            boolean validWidth = true;
            int iwidth = 0;
            Object ovalue = value.getValueObj();
            if (ovalue instanceof java.lang.Integer) {
                iwidth = ((java.lang.Integer)ovalue).intValue();
            } else if (ovalue instanceof java.lang.String) {
                try {
                    iwidth = java.lang.Integer.parseInt((String)ovalue);
                } catch (Exception e) {
                    validWidth = false;
                }
            } else {
                validWidth = false;
            }

            if (validWidth) {
                NCTGridSystem s = new NCTGridSystem();
                s.refreshGridSystem(crosstab, true);

                Vector children = getSummaryArea(crosstab, columnParallelGroupIndex, rowParallelGroupIndex).getChildren();
                for (int i = 0; i < children.size(); i++) {
                    if (children.elementAt(i) instanceof JetRptCTAggField) {
                        JetRptCTAggField aggField = (JetRptCTAggField)children.elementAt(i);
                        if (aggField.xdepth.get() == depth && aggField.index.get() == index) {
                            if (!aggField.isBlank()) {
                                s.adjustWidthOf(aggField, iwidth);
                                aggField.width.setChangeByObject(null);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return crosstab;
    }

    @Override
    public JetProperty getWidthOfAggField(JetRptCTCrossTab crosstab, int xdepth, int index) {
        return getWidthOfAggField(crosstab, 0, 0, xdepth, index);
    }

    @Override
    public JetProperty getWidthOfAggField(JetRptCTCrossTab crosstab, int rowParallelGroupIndex, int columnParallelGroupIndex, int xdepth, int index) {
        // Blank fields are matched here too. The field's own width property is returned, so
        // changing it changes the field. Returns null when nothing matches.
        Vector children = getSummaryArea(crosstab, columnParallelGroupIndex, rowParallelGroupIndex).getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.elementAt(i) instanceof JetRptCTAggField) {
                JetRptCTAggField aggField = (JetRptCTAggField)children.elementAt(i);
                if (aggField.xdepth.get() == xdepth && aggField.index.get() == index) {
                    return aggField.width;
                }
            }
        }
        return null;
    }

    /**
     * @param index index value of aggregation fields. e.g. If we have "A,B" 2
     *        agg items, and they are different width. So index=0 "A", index=1
     *        "B"
     */
    @Override
    public JetRptCTCrossTab setWidthOfAggTitle(JetRptCTCrossTab crosstab,
            int index, int width) {

        return setWidthOfAggTitle(crosstab, 0, 0, index, width);
    }

    @Override
    public JetRptCTCrossTab setWidthOfAggTitle(JetRptCTCrossTab crosstab, int rowParallelGroupIndex, int colParallelGroupIndex, int index, int width) {
        NCTGridSystem s = new NCTGridSystem();
        s.refreshGridSystem(crosstab, true);
        Vector children = getSummaryArea(crosstab, colParallelGroupIndex, rowParallelGroupIndex).getChildren();
        Object o;
        for (int i = 0; i < children.size(); i++) {
            o = children.get(i);
            if (o instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField f = (JetRptCTHdLabelField)o;

                // All label fields with this index get the width.
                if (f.index.get() == index) {
                    s.adjustWidthOf(f, width);
                }
            }
        }
        return crosstab;
    }

    /**
     * @param depth index value of row db field in Y axis. e.g. We have two row
     *        db field "A","B". Default value of "A" is index=0, and default
     *        value of "B" is index = 1;
     */
    @Override
    public JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab crosstab,
            int depth, int width) {
        // Uses parallel group 0.
        return setWidthOfRowDBHDField(crosstab, 0, depth, width);
    }

	
	/* @see jet.reportLogic.objectLogic.CrosstabLogic#setWidthOfRowDBHDField(jet.report.JetRptCTCrossTab, int, int, int)
	 */
	@Override
	public JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab retRptCT, int parallelGroupIndex, int depth, int newWidth){
		final CrosstableInfo info = CrosstableInfo.getCrosstableInfo(retRptCT);
		JetRptCTParallelGroup spg = findParallelGroup(retRptCT, false, parallelGroupIndex);

		//Find the offset of width.
		Vector children = spg.getChildren();
		int deltaWidth = 0;
		for (int i = 0 ; i< children.size(); i++){
			Object obj = children.get(i);
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField dbField = (JetRptCTHdDBField) obj;
				if (dbField.depth.get() == depth){
					// The delta is taken from the first matching field and applied to all matching
					// fields. For example, a width of 80 with newWidth 100 gives +20 everywhere.
					deltaWidth = newWidth - dbField.width.getUnit();
					break;
				}
			}
		}

		//Check the width of all field with same depth in the row header.
		int newFldWidth = 0;
		// A delta of zero means either no DB field at this depth was found in the chosen group or
		// its width already equals newWidth. In both cases nothing is changed.
		if (deltaWidth != 0){
			// The first pass only checks DB fields at the depth across all row groups and changes
			// nothing. Returning on a negative result leaves the crosstab untouched instead of
			// half-resized.
			children = retRptCT.getChildren();
			for (int i = 0; i < children.size(); i++){
				Object obj = children.get(i);
				if (obj instanceof JetRptCTParallelGroup){
					JetRptCTParallelGroup gp = (JetRptCTParallelGroup) obj;
					if (!gp.isGroupInColumn()){
						Vector children2 = gp.getChildren();
						for (int j = 0 ; j< children2.size(); j++){
							obj = children2.get(j);
							if (obj instanceof JetRptCTHdDBField) {
								JetRptCTHdDBField dbField = (JetRptCTHdDBField) obj;
								if (dbField.depth.get() == depth){
									newFldWidth = dbField.width.getUnit() + deltaWidth;
									if (newFldWidth < 0){
										if(JRLog.isTrace(6)){
											JRLog.trace(6, "[setWidthOfRowDBHDField] invalid difference of width: " + deltaWidth + "," + dbField.width.getUnit());
										}
										return retRptCT;
									}
								}
							}
						}
					}
				}
			}

			//Set the width properties to the same depth of row header.
			for (int i = 0; i < children.size(); i++){
				Object obj = children.get(i);
				if (obj instanceof JetRptCTParallelGroup){
					JetRptCTParallelGroup gp = (JetRptCTParallelGroup) obj;
					if (!gp.isGroupInColumn()){
						Vector children2 = gp.getChildren();
						for (int j = 0 ; j< children2.size(); j++){
							obj = children2.get(j);
							if (obj instanceof JetRptCTHdDBField) {
								JetRptCTHdDBField dbField = (JetRptCTHdDBField) obj;
								// Besides fields at the given depth, DB fields in any other row
								// group that has at most one header field are widened too, so
								// single-level groups follow the resized level.
								if (dbField.depth.get() == depth
									|| (gp.getIndexValue() != parallelGroupIndex && info.getParallelGroupInfo(false,gp.getIndexValue()).getCTHdFldInfoCount() <= 1)) {
									dbField.width.setUnitValue(dbField.width.getUnit() + deltaWidth);
								}
							} else if (obj instanceof JetRptCTHdDBTitleField) {
								JetRptCTHdDBTitleField titleField = (JetRptCTHdDBTitleField) obj;
								if (titleField.depth.get() == depth
									|| (gp.getIndexValue() != parallelGroupIndex && info.getParallelGroupInfo(false,gp.getIndexValue()).getCTHdFldInfoCount() <= 1)) {
									titleField.width.setUnitValue(titleField.width.getUnit() + deltaWidth);
								}
							} else if (obj instanceof JetRptCTHdTextField) {
								JetRptCTHdTextField jtext = (JetRptCTHdTextField) obj;
								// Text fields at this depth or shallower are shifted by the same
								// delta, not only those at exactly this depth.
								if (jtext.depth.get() <= depth){
									jtext.width.setUnitValue(jtext.width.getUnit() + deltaWidth);
								}
							}
						}
					}
				}
			}
		}
		return retRptCT;
	}

	/** prepare data and call generic method collectAvailableRscList
	 * @param fromBl - if true means the crosstab use BL
	 */
	@Override
	public List getAvailableRscListForConditionFM(JetUUniverse unv, JetRptField fld, boolean fromBl) {
		return collectAvailableRscList(unv, fld, fromBl, false);
	}

	/** prepare data and call generic method collectAvailableRscList
	 * @param fromBl - if true means the crosstab use BL
	 */
	@Override
	public List getAvailableRscListForLink(JetUUniverse unv, JetRptField fld, boolean fromBl) {
		return collectAvailableRscList(unv, fld, fromBl, true);
	}

	/* look for field with the depth and isXheader flag in given parallelgroup, return null if not found */
	private JetRptCTHdDBField findHdDBField(JetRptCTParallelGroup spg, boolean isXheader, int depth) {
		Vector children = spg.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField fld = (JetRptCTHdDBField) obj;
				if (fld.isXheader.get() == isXheader && fld.depth.get() == depth) {
					return fld;
				}
			}
		}
		return null;
	}

	/** get list of dataset references which be available for given field (conditional formatting/link).
	 * entries come in pairs: a name for display followed by the real reference.
	 */
	private List collectAvailableRscList(JetUUniverse unv, JetRptField field, boolean fromBl, boolean includeUpHeader) {
		JetRptCTCrossTab crosstab = (JetRptCTCrossTab) getBindDataContainer(field);
		List list = new Vector();
		CrosstableInfo ctinfo = CrosstableInfo.getCrosstableInfo(crosstab);
		// A reference has three bracketed parts: row path, column path, aggregate index. Path
		// levels are joined by dots. For example, row fields A and B, column field C and index 0
		// give "[A.B][C][0]". A depth of 0 gives an empty "[]" part.
		if ( field instanceof JetRptCTAggField) {

			JetRptCTAggField aggField = (JetRptCTAggField) field;
			int index = aggField.index.get();
			int xdepth = aggField.xdepth.get();
			int ydepth = aggField.ydepth.get();

			// The parent summary area supplies the column group index (x) and the row group index
			// (y) used to look up the header paths.
			JetRptCTSummaryArea sa = (JetRptCTSummaryArea) aggField.getParent();
			int x = sa.getXIndexValue();
			int y = sa.getYIndexValue();

			Vector columnInfos = ctinfo.getParallelGroupInfo(true,x).getDeminsonInfos();
			Vector rowInfos = ctinfo.getParallelGroupInfo(false,y).getDeminsonInfos();
			String tmp="";
			if (ydepth == 0) {
				tmp = "[]";
			} else {
				tmp = "[";
				for (int i = 0; i < ydepth; i++) {
					CTHdFldInfo info = (CTHdFldInfo) rowInfos.get(i);
					if( i ==ydepth - 1 ) {
						if (!(fromBl)) {
							tmp += info.get_fldname() + "]";
						}
						else {
							tmp += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
						}
					} else {
						if (!(fromBl)) {
							tmp += info.get_fldname() + ".";
						}
						else {
							tmp += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
						}
					}
				}
			}
			if (xdepth == 0) {
				tmp += "[]";
			} else {
				tmp += "[";
				for (int i = 0; i < xdepth; i++) {
					CTHdFldInfo info = (CTHdFldInfo) columnInfos.get(i);
					if( i ==xdepth - 1 ) {
						if (!(fromBl)) {
							tmp += info.get_fldname() + "]";
						}
						else {
							tmp += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
						}
					} else {
						if (!(fromBl)) {
							tmp += info.get_fldname() + ".";
						}
						else {
							tmp += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
						}
					}
				}
			}
			tmp += "["+index+"]";
			//Add the aggregation field;
			String nameForShow = getAggColumnName((JetRptCTAggField)field,fromBl);
			list.add(nameForShow);
			list.add(tmp);

			//Add the row header;
			if (ydepth != 0) {
				for (int i = 0; i < ydepth; i++) {
					String tmp2 = "[";
					for (int j = 0; j <= i; j++) {
						CTHdFldInfo info = (CTHdFldInfo) rowInfos.get(j);
						if( j ==i ) {
							if (!(fromBl)) {
								list.add(info.get_fldname());
								tmp2 += info.get_fldname() + "]";
							}
							else {
								// In BL mode the display name is the BL column name, while the
								// reference uses the mapped name from getRefMappingNameByBlName.
								list.add(info.get_blColumnName());
								tmp2 += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
							}

						} else {
							if (!(fromBl)) {
								tmp2 += info.get_fldname() + ".";
							}
							else {
								tmp2 += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
							}
						}
					}
					tmp2 += "[][]";
					list.add(new String(tmp2));
				}
			}
			//Add the column header;
			if (xdepth != 0) {
				for (int i = 0; i < xdepth; i++) {
					String tmp2 = "[][";
					for (int j = 0; j <= i; j++) {
						CTHdFldInfo info = (CTHdFldInfo) columnInfos.get(j);
						if( j ==i ) {
							if (!(fromBl)) {
								list.add(info.get_fldname());
								tmp2 += info.get_fldname() + "]";
							}
							else {
								list.add(info.get_blColumnName());
								tmp2 += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
							}

						} else {
							if (!(fromBl)) {
								tmp2 += info.get_fldname() + ".";
							}
							else {
								tmp2 += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
							}
						}
					}
					tmp2 += "[]";
					list.add(new String(tmp2));
				}
			}
		}

		//Add for CrossTabHeader DB field;
		else if ( field instanceof JetRptCTHdDBField) {

			JetRptCTHdDBField dbf = (JetRptCTHdDBField) field;
			int depth = dbf.depth.get();
			// For links, the pairs of every shallower header in the same parallel group are added
			// first. Each recursive call adds its own shallower headers as well, so a level can
			// appear more than once.
			if (includeUpHeader && depth > 0) {
				for (int i = 0; i <= depth - 1; i++) {
					list.addAll(getAvailableRscListForLink(unv,findHdDBField((JetRptCTParallelGroup)dbf.getParent(),dbf.isXheader.get(),i),fromBl));
				}
			}
			String ret;
			if (dbf.isXheader.get()) {
				ret = "[][";
				// Column header at depth 0 gives "[][name][]". Deeper levels take the path from
				// the column group's dimension infos.
				if (depth == 0) {
					if (!(fromBl)) {
						list.add(dbf.columnName.get());
						ret += dbf.columnName.get()+"]";
					}
					else {
						list.add(dbf.blColumnName.get());
						ret += getRefMappingNameByBlName(unv,dbf.blColumnName.get(),crosstab)+"]";
					}
				} else {
					JetRptCTParallelGroup cpg = (JetRptCTParallelGroup) dbf.getParent();
					Vector columnInfos = ctinfo.getParallelGroupInfo(true,cpg.getIndexValue()).getDeminsonInfos();
					for (int i = 0; i <= depth; i++) {
						CTHdFldInfo info = (CTHdFldInfo) columnInfos.get(i);
						if( i ==depth ) {
							if (!(fromBl)) {
								list.add(info.get_fldname());
								ret += info.get_fldname() + "]";
							}
							else {
								list.add(info.get_blColumnName());
								ret += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
							}
						} else {
							if (!(fromBl)) {
								ret += info.get_fldname() + ".";
							}
							else {
								ret += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
							}
						}
					}
				}
				ret += "[]";
			} else {
				ret = "[";
				// Row header at depth 0 gives "[name][][]". Here ret is rebuilt rather than
				// appended.
				if (depth == 0) {
					if (!fromBl) {
						list.add(dbf.columnName.get());
						ret = "[" + dbf.columnName.get() + "]";
					}
					else {
						list.add(dbf.blColumnName.get());
						ret = "[" + getRefMappingNameByBlName(unv,dbf.blColumnName.get(),crosstab) + "]";
					}
				} else {
					JetRptCTParallelGroup cpg = (JetRptCTParallelGroup) dbf.getParent();
					Vector rowInfos = ctinfo.getParallelGroupInfo(false,cpg.getIndexValue()).getDeminsonInfos();
					for (int i = 0; i <= depth; i++) {
						CTHdFldInfo info = (CTHdFldInfo) rowInfos.get(i);
						if( i ==depth ) {
							if (!(fromBl)) {
								list.add(info.get_fldname());
								ret += info.get_fldname() + "]";
							}
							else {
								list.add(info.get_blColumnName());
								ret += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
							}
						} else {
							if (!(fromBl)) {
								ret += info.get_fldname() + ".";
							}
							else {
								ret += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
							}
						}
					}
				}
				ret += "[][]";
			}
			list.add(ret);
		}

		if (includeUpHeader) {
			if(JRLog.isTrace(6))JRLog.trace(6, "[CrosstabLink] getAvailableRscListForLink : " + list);
		}
		else {
			if(JRLog.isTrace(6))JRLog.trace(6, "[ConditionalFormatting] getAvailableRscListForConditionFM : " + list);
		}

		return list;
	}

	/** collect all references exist in CT.
	 * @param fromBl - true when use BL, if false when use SQL, like collectAvailableRscList(...).
	 */
	private List collectCrosstabRefNames(JetUUniverse unv, JetRptCTCrossTab crosstab, boolean fromBl) {
		// Order is column headers, row headers, summary fields, formulas, then parameters only
		// when not BL. Null info vectors are skipped.
		List list = new Vector();
		CrosstableInfo ctinfo = CrosstableInfo.getCrosstableInfo(crosstab);
		int xSize=0, ySize = 0;
		xSize = ctinfo.getParallelGroupCount(true);
		ySize = ctinfo.getParallelGroupCount(false);
		//Add for CrossTab column header
		for(int k = 0; k < xSize; k++) {
			java.util.Vector columnInfos = ctinfo.getParallelGroupInfo(true,k).getDeminsonInfos();
			if ( columnInfos != null) {
				for( int l = 0; l < columnInfos.size() ; l++) {
					CTHdFldInfo info = (CTHdFldInfo) columnInfos.get(l);
					if (!(fromBl)) {
						list.add(info.get_fldname());
					}
					else {
						list.add(info.get_blColumnName());
					}
				}
			}
		}
		//Add for CrossTab row header;
		for(int k = 0; k < ySize; k++) {
			java.util.Vector rowInfos = ctinfo.getParallelGroupInfo(false,k).getDeminsonInfos();
			if ( rowInfos != null) {
				for( int l = 0; l < rowInfos.size() ; l++) {
					CTHdFldInfo info = (CTHdFldInfo) rowInfos.get(l);
					if (!(fromBl)) {
						list.add(info.get_fldname());
					}
					else {
						list.add(info.get_blColumnName());
					}
				}
			}
		}

		//Add for the CrossTab body field items
		for(int l = 0; l < xSize; l++) {
			for (int j=0 ; j<ySize; j++){
				java.util.Vector sumInfos = ctinfo.getSummaryAreaInfo(l,j).getAggInfos();
				if(sumInfos!=null) {
					for(int p=0;p<sumInfos.size();p++) {
						CTSumFldInfo info = (CTSumFldInfo) sumInfos.get(p);
						int type = ((CTSumFldInfo)sumInfos.get(p)).getUseType();
						if (!(fromBl)) {
							// In SQL mode only use type 0 contributes. In BL mode types 0 and 1
							// contribute their BL column names.
							if(type == 0) {
								list.add(info.get_relativeField());
							}
						}
						else {
							if ((type == 0) || type == 1) {
								list.add(info.get_blColumnName());
							}
						}
					}
				}
			}

		}

		//add formula name to list;
		List fmls = getAvailableFormuleListForLink(unv,getUsedDataSet(crosstab),crosstab.getReport());
		list.addAll(fmls);
		//if not BL, add parameters too.
		if (!fromBl) {
			List paramList = getAvailableParameterListForLink(unv,getUsedDataSet(crosstab));
			list.addAll(paramList);
		}

		return list;
	}

	/**
	 * Return the mapped reference name by the BL qualified name
	 */
	private String getRefMappingNameByBlName(JetUUniverse unv, String blQualifyName, JetRptObject crosstab) {
		IReport report = crosstab.getReport();
		DataSet dataset = ReportTools.getDataSet(crosstab);
		Scope scope = new Scope(unv, report, dataset);
		BLNode node = scope.getBLNodeByQualifiedDisplayName(blQualifyName);
		// Expects the name to resolve to a DataElementInfo. A null node fails with
		// NullPointerException and another node kind fails with ClassCastException.
		return ((DataElementInfo) node).getRefMappingName();
	}

	/**
	 * Return the AggFunction String by the BL qualified name
	 */
	private String getAggFunctionByBlName(JetUUniverse unv, String blQualifyName, JetRptObject crosstab, DataSet dataset) {
		// Returns null both when the name is not found and when any exception occurs. Failures are
		// only logged.
		try {
			IReport report = crosstab.getReport();
			Scope scope = new Scope(unv, report, dataset);
			BLNode node = scope.getBLNodeByQualifiedDisplayName(blQualifyName);
			if (node != null){
				return ((MeasureInfo)node).getAggFunction();
			}
			if(JRLog.isTrace(6)) JRLog.trace(6, "Can not find " + blQualifyName + " in " + unv + "," + report + "," + crosstab + "," + dataset);
		} catch (Exception x) {
			if (JRLog.isError(3)) {
				JRLog.error(3, x);
			}
		}
		return null;
	}

	/** find available name for given refName/aggname, return null if not found. */
	private String findReplacementName(String refName, List availableList) {
		return findAvailableQualifyName(refName,availableList,true);
	}

	/** rebuild an CF list. return empty vector if cannot rebuild. the caller should remove old CF before call setConditionalFormatting. */
	private Vector rebuildConditionalFormats(JetRptConditionalFormatList cfList, List availableList) throws ConditionException {
		Vector retCfInfos = new Vector(0);
		Vector children = cfList.getChildren();
		JetRptConditionalFormat f;
		for( int i = 0; i < children.size(); i++){
			f = (JetRptConditionalFormat) children.get(i);
			Object obj = f.getIExpression(false);

			// The expression is cloned so renaming never touches the current format. A failed
			// rebuild therefore leaves the original intact.
			IExpression exp = ExpressionToolKit.cloneExpression((IExpression)obj);
			Vector refs = ExpressionToolKit.getALLRefForChildren(exp);

			Vector references = new Vector();
			if ( refs != null){
				references.addAll(refs);
			}
			for (int j = 0; j < references.size(); j++){
				obj = references.get(j);
				if (obj instanceof IReference){
					IReference reference = (IReference)obj;
					String refName = reference.getName().trim();
					String replaceName = findAvailableQualifyName(refName, availableList, false);
					// All or nothing: one unresolvable reference, or an object that is neither a
					// reference nor a formula, discards the whole list. The caller then installs
					// an empty list, which removes the formatting.
					if (replaceName == null){
						return new Vector(0);//cannot rebuild CF list
					} else {
						ExpressionToolKit.rename(reference, replaceName);
					}
				} else if (obj instanceof IFormula){
					IFormula formula = (IFormula)obj;
					String refName = formula.getName().trim();
					String replaceName = findAvailableQualifyName(refName, availableList, false);
					if (replaceName == null){
						return new Vector(0);//cannot rebuild CF list
					} else {
						ExpressionToolKit.rename(formula, replaceName);
					}
				} else {
					return new Vector(0);
				}
			}
			ConditionalFormatInfo info = new ConditionalFormatInfo( exp,
				f.getTopBorder(),
				f.getBottomBorder(),
				f.getLeftBorder(),
				f.getRightBorder(),
				f.getFontFace(),
				f.getFontSize(),
				f.isBold(),
				f.isItalic(),
				f.isUnderline(),
				f.getFontColor(),
				f.getBgColor(),
				f.isAnimationEnabled(),
				f.getAnimationDuration());
			retCfInfos.add( info );
		}
		return retCfInfos;
	}

	/** return true when has same name reference exists in availableList */
	private boolean isReferenceAvailable(Object obj, List availableList) throws ConditionException {
		IReference ref;
		IFormula f;
		String refName = null;
		if (obj instanceof IReference){
			ref = (IReference)obj;
			refName = ref.getName().trim();
		} else if (obj instanceof IFormula){
			f = (IFormula)obj;
			refName = f.getName().trim();
		}
		if (refName != null){
			for (int k = 0; k < availableList.size(); k++){
				String availableName = (String)availableList.get(k);
				// Names match after trimming and ignoring case. Objects that are neither
				// IReference nor IFormula never match.
				if (availableName.trim().equalsIgnoreCase(refName)){
					return true;
				}
			}
		}
		return false;
	}

	/** return true when all references of the CF list exists in availableList. else when one cannot be found, return false. */
	private boolean allReferencesAvailable(JetRptConditionalFormatList cfList, List availableList) throws ConditionException {
		// An empty format list, or expressions with no references, count as fully available.
		Vector children = cfList.getChildren();
		JetRptConditionalFormat f;
		for( int i = 0; i < children.size(); i++){
			f = (JetRptConditionalFormat) children.get(i);
			Object obj = f.getIExpression(false);

			IExpression exp = ExpressionToolKit.cloneExpression((IExpression)obj);
			Vector refs = ExpressionToolKit.getALLRefForChildren(exp);

			Vector references = new Vector();
			if ( refs != null){
				references.addAll(refs);
			}
			for (int j = 0; j < references.size(); j++){
				obj = references.get(j);
				if (!isReferenceAvailable(obj,availableList)){
					return false;
				}
			}
		}
		return true;
	}

	/** search all conditional formattable objects in crosstab, and rebuild the conditional formatting of those whose
	 * references can not all be found in availableList; the formatting is removed when it can not be rebuilt.
	 * @return Vector with conditional formattable object and it's conditional formats that is removed from conditional format list
	 */
	private Vector removeUnavailableConditionalFormats(JetUUniverse unv, JetRptCTCrossTab crosstab) {
		Vector removedConditionalObjectAndCFList = new Vector();
		ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		// BL or SQL naming is chosen by the data set the crosstab uses, so available names and
		// stored references follow the same scheme.
		boolean fromBl = usesBlDataSet((IDataContainer)crosstab);
		Vector<ConditionalFormatable> returnList = new Vector<ConditionalFormatable>();

		basicComponentLogic.getAllPosterityComponentByClass(crosstab, ConditionalFormatable.class, returnList);
		for (int i = 0; i < returnList.size(); i++){
			ConditionalFormatable cf =  returnList.get(i);
			if (cf.hasConditionalFormat()){
				List availableList = getAvailableRscListForConditionFM(unv,(JetRptField)cf,fromBl);
				//drop the display names, keep only the references
				int j = availableList.size()/2;
				for (int k = 0; k < j; k++){
					availableList.remove(k);
				}
				JetRptConditionalFormatList cfList = cf.getConditionalFormatList();
				try {
					// Only formats with at least one unknown reference are touched. Fully
					// resolvable ones are left as they are.
					if (!allReferencesAvailable(cfList, availableList)){
						removedConditionalObjectAndCFList.add(cf);
						// The old formatting is captured before removal. The returned vector holds
						// pairs (object, previous formatting) so a caller can restore them.
						removedConditionalObjectAndCFList.add(cfLogic.getConditionalFormatting(cf));
						Vector cfInfos = rebuildConditionalFormats(cfList, availableList);
						cfLogic.removeConditionalFormatList(cf);
						cfLogic.setConditionalFormatting(unv,cf,cfInfos);
					}
				} catch (ConditionException e) {
					if ( JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					cfLogic.removeConditionalFormatList(cf);
				}
			}
		}
		return removedConditionalObjectAndCFList;
	}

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
                    setor.setConditionalLinkValue((List<JetFilterExpression>) null, null);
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
                    setor.setConditionalLinkValue((List<JetFilterExpression>) null, null);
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
                theAggField = aggs.get(0);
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
            Vector styleFile = crosstab.styleList.get();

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

	
	private void saveDimensionUndo(CrosstabEditInfo cei, boolean isXheader, int depth, Vector undoInfo)
	{	
		//skip now
	}

	
	/**
	 * Opens a gap at header position pos in one parallel group and fills it. Fields at or past the
	 * gap are renumbered, new summary and label cells are created in every summary area that
	 * crosses this group, and the new header field is added. Returns every object created so the
	 * caller can style and track them.
	 */
	Vector insertDimention2(JetUUniverse unv,
			JetRptCTCrossTab crosstab, CrosstableInfo ctInfo, 
			boolean onColumn,
			int parallelGroupIndex, 
			CTHdFldInfo newInfo, int pos)
	{
		IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crosstab);
		BasicComponentLogic blc = ObjectLogicFactory.getBasicComponentLogic();
		
		JetRptCTParallelGroup group = findParallelGroup(crosstab, onColumn, parallelGroupIndex);
		
		Vector dimInfos = ctInfo.getParallelGroupInfo(onColumn, parallelGroupIndex).getDeminsonInfos();
		
		int curSize = dimInfos.size();
		boolean hasFakeTitle = false;
		if(pos > curSize)
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "insertDimention()@depth is error:" + pos + "," + curSize);
			pos = curSize;
		}
		
		boolean isHorizontal = ctInfo.isHorizontal();
		
		Vector addedNewObjects = new Vector(10);
		
		DataSet dataset = this.getUsedDataSet(crosstab);
		boolean isBV = dataset!=null && dataset.getDataResourceType()==2;
		
		Vector children = group.getChildren();
		Object obj = null;
		JetRptCTHdTextField txtField;
		int i = 0;
		for (i = 0; i < children.size(); i++)
		{
			obj = children.get(i);
			if (obj instanceof JetRptCTHdDBField)
			{
				JetRptCTHdDBField dbField = (JetRptCTHdDBField) obj;
				if (dbField.isXheader.get() == onColumn && dbField.depth.get() >= pos)
				{
					dbField.depth.set(dbField.depth.get() + 1);
				}
			}
			else if (obj instanceof JetRptCTHdDBTitleField)
			{
				JetRptCTHdDBTitleField dbTitleField = (JetRptCTHdDBTitleField) obj;
				if (dbTitleField.isXheader.get() == onColumn && dbTitleField.depth.get() >= pos)
				{
					// When the group has no dimensions yet, the title already at depth 0 is taken
					// over by the new dimension instead of being shifted. hasFakeTitle then stops
					// a second title from being created further down.
					if (curSize == 0 && dbTitleField.depth.get() == 0) 
					{
						hasFakeTitle = true;
						dbTitleField.text.set(newInfo.get_title());						
						((JetBoolean)dbTitleField.nameToProperty("TextMapName")).set(newInfo.isShowDynamicLabel());						
					}
					else  dbTitleField.depth.set(dbTitleField.depth.get() + 1);
				}
			}
			else if (obj instanceof JetRptCTHdTextField) 
			{
				// Title fields are handled in the branch above and label fields in the summary
				// areas, so neither may be shifted a second time here.
				if(obj instanceof JetRptCTHdDBTitleField || obj instanceof JetRptCTHdLabelField) continue;
				int count = dimInfos.size();
				if(count >1)
				{
					txtField = (JetRptCTHdTextField) obj;
					// Summary-side depths run one ahead of header positions, because a new cell
					// gets depth pos+1. Inserting at pos 1 therefore moves depth 2 to 3 and leaves
					// depths 0 and 1 in place.
					if (txtField.isXheader.get() == onColumn && txtField.depth.get() >= pos + 1 ) 
					{
						txtField.depth.set(txtField.depth.get() + 1); 
					}
				}
			}
		}
		
		//onColumn is a dimension's location, 
		//pcount is parallel group number of the crossing parallel direction
		int pcount = 0;
		if(onColumn) pcount = ctInfo.getParallelGroupCount(false);
		else pcount = ctInfo.getParallelGroupCount(true);
		
		for (int pgIndex = 0; pgIndex < pcount; pgIndex++)
		{
			Vector sumInfos = new Vector();
			JetRptCTSummaryArea area;
			if (onColumn){
				area = getSummaryArea(crosstab, parallelGroupIndex, pgIndex);
				//get the Info of a cell of Dimension parallelGroupIndex on onColumn, and the index of parallel group is pgIndex, which is in the parallel direction
				sumInfos = ctInfo.getSummaryAreaInfo(parallelGroupIndex, pgIndex).getAggInfos();
			}
			else {
				area = getSummaryArea(crosstab, pgIndex, parallelGroupIndex);
				//get the Info of a cell of Dimension parallelGroupIndex on onColumn, and the index of parallel group is pgIndex, which is in the parallel direction
				sumInfos = ctInfo.getSummaryAreaInfo(pgIndex, parallelGroupIndex).getAggInfos();
			}
			Vector schildren = area.getChildren();
			for (int j = 0; j < schildren.size(); j++)
			{
				obj = schildren.get(j);
				if (obj instanceof JetRptCTAggField) 
				{
					JetRptCTAggField aggField = (JetRptCTAggField) obj;
					JetNumber depth = onColumn ? aggField.xdepth : aggField.ydepth; 
					if (aggField instanceof JetRptCTAggSpecialField){
						JetRptCTAggSpecialField specAggFld = (JetRptCTAggSpecialField)aggField;
						int type = specAggFld.type.get();
						int refer = specAggFld.refer.get();
						int breakby = specAggFld.breakBy.get();
						// Only special fields whose refer and breakBy index this direction's
						// dimensions are renumbered. With refer 2 and breakBy 3, inserting at pos
						// 1 gives 3 and 4, while inserting at pos 3 moves only breakBy, to 4. A
						// breakBy of -1 stays unset.
						if (onColumn && type == 1 
								|| !onColumn && type == 2){
							if(pos <= refer) {
								specAggFld.refer.set(refer + 1);
								((CTSpecialFldInfo)sumInfos.get(specAggFld.index.get())).set_refer( refer + 1);
							    if(breakby != -1){
							      specAggFld.breakBy.set(breakby + 1);
							      ((CTSpecialFldInfo)sumInfos.get(specAggFld.index.get())).set_breakBy( breakby + 1);
							    }
							  }
							  else if(pos > refer && pos <= breakby) {
							    specAggFld.breakBy.set(breakby + 1);
							    ((CTSpecialFldInfo)sumInfos.get(specAggFld.index.get())).set_breakBy(breakby + 1);
							  }

							  if(depth.get() >= pos +1)
							  {
							    depth.set(depth.get() + 1);
							  }
						}
						else {
							if (depth.get() >= pos +1) depth.set(depth.get() + 1);
						}
					}
					else{
						if (depth.get() >= pos +1) depth.set(depth.get() + 1);
					}  
				}
				else if (obj instanceof JetRptCTHdLabelField) 
				{
					JetRptCTHdLabelField labelField = (JetRptCTHdLabelField) obj;
					if (labelField.isXheader.get() == onColumn && labelField.depth.get() >= pos + 1) 
					{
						labelField.depth.set(labelField.depth.get() + 1);
					}
				}
			}
		}
		
		Hashtable maxAggsByGroup = getMaxAggCountByGroup(ctInfo, onColumn);		
		int max = ((Integer)maxAggsByGroup.get(parallelGroupIndex)).intValue();
		
		Vector tmpNewObjects;
		for (int pgIndex = 0; pgIndex < pcount; pgIndex++) 
		{
			tmpNewObjects = new Vector(10);
			Vector sumInfos = new Vector();
			JetRptCTSummaryArea area;
			if (onColumn){
				area = getSummaryArea(crosstab, parallelGroupIndex, pgIndex);
				sumInfos = ctInfo.getSummaryAreaInfo(parallelGroupIndex, pgIndex).getAggInfos();
			}
			else {
				area = getSummaryArea(crosstab, pgIndex, parallelGroupIndex);
				sumInfos = ctInfo.getSummaryAreaInfo(pgIndex, parallelGroupIndex).getAggInfos();
			}
			boolean sumHasDisplayName = hasSumDisplayName(area);

			Vector otherDimInfos;
			if(onColumn)
				otherDimInfos = ctInfo.getParallelGroupInfo(false, pgIndex).getDeminsonInfos();
			else otherDimInfos = ctInfo.getParallelGroupInfo(true, pgIndex).getDeminsonInfos();
			Vector schildren = area.getChildren();
			
			CTSumFldInfo info;
			// For each aggregate index, one cell is made per depth 0..count of the crossing group.
			// With 2 crossing dimensions that is 3 cells per index.
			for (int index = 0; index < max; index++) 
			{
				//insert summary field
				int count = otherDimInfos.size();
				for (int j = 0; j <= count; j++) {
					int xDepth; 
					if(onColumn) xDepth = pos+1;
					else xDepth = j;
					int yDepth; 
					if(onColumn) yDepth = j;
					else yDepth = pos+1;
					
					// take the size from an existing summary field on the same row or column
					int newAggWidth = THE_SIZE_OF_AGG_COLUMN;
					int newAggHeight = THE_SIZE_OF_AGG_ROW;
					if(onColumn)
					{					
						// Reuse the height of an existing aggregate in the same row, or the width
						// of one in the same column, so the new cells line up. The defaults apply
						// only when none is found.
						for(i=0;i<schildren.size();i++)
						{
							Object sobj = schildren.get(i);
							if(sobj instanceof JetRptCTAggField)
							{
								JetRptCTAggField af = (JetRptCTAggField)sobj;
								if(af.ydepth.get()==yDepth)
								{
									newAggHeight = af.height.getUnit();
									break;
								}
							}
						}
					}else{						
						for(i=0;i<schildren.size();i++)
						{
							Object sobj = schildren.get(i);
							if(sobj instanceof JetRptCTAggField)
							{
								JetRptCTAggField af = (JetRptCTAggField)sobj;
								if(af.xdepth.get()==xDepth)
								{
									newAggWidth = af.width.getUnit();
									break;
								}
							}
						}
					}
					
					info = null;
					// sumInfos can be shorter than max, and Vector.get then throws
					// ArrayIndexOutOfBoundsException. A missing entry becomes a zero-size
					// placeholder, which keeps the cell grid complete.
					try{ 
						info = (CTSumFldInfo)sumInfos.get(index); 
					}catch(java.lang.ArrayIndexOutOfBoundsException ex){}
					if(info == null) {
						JetRptCTAggField field = this.createAggField(report, ctInfo, xDepth, yDepth,
													index, (CTSumFldInfo)null, crosstab);
						field.height.setUnitValue(0);
						field.width.setUnitValue(0);
						addedNewObjects.add(field);
						tmpNewObjects.add(field);
					}
					else if (info instanceof CTSpecialFldInfo){
						CTSpecialFldInfo spinf = (CTSpecialFldInfo)info;
						int type = spinf.get_type();
						int refer = spinf.get_refer();
						int breakby = spinf.get_breakBy();
						boolean shouldAddSpecAgg = false;
						// A special aggregate is placed only at depths inside its refer/breakBy
						// range. Elsewhere a zero-size plain field fills the slot.
						shouldAddSpecAgg = shouldAddSpecialAgg(onColumn, breakby, refer, pos, j, otherDimInfos.size(), type);

						if(shouldAddSpecAgg){
							JetRptCTAggSpecialField spfield = this.createAggSpecialField(report, ctInfo, xDepth, yDepth,
									index, spinf, crosstab);
							spfield.height.setUnitValue(newAggHeight);
							spfield.width.setUnitValue(newAggWidth);
							addedNewObjects.add(spfield);
							tmpNewObjects.add(spfield);
						}
						else {
							JetRptCTAggField field = this.createAggField(report, ctInfo, xDepth, yDepth,
									index, (CTSumFldInfo)null, crosstab);
							field.height.setUnitValue(0);
							field.width.setUnitValue(0);
							addedNewObjects.add(field);
							tmpNewObjects.add(field);
						}
					}
					else {
						JetRptCTAggField field = this.createAggField(report, ctInfo, xDepth, yDepth,
								index, info, crosstab);
						field.height.setUnitValue(newAggHeight);
						field.width.setUnitValue(newAggWidth);
						addedNewObjects.add(field);
						tmpNewObjects.add(field);
					}
				}
			}
			// Summary label headers are added only when the labels run along the inserted
			// direction. That means a vertical layout gaining a row, or a horizontal layout
			// gaining a column.
			if(sumHasDisplayName)
			{
				if( !isHorizontal && !onColumn )
				{
					for(int index = 0 ; index < max ; index++){
						info = null;
						try{
							info = (CTSumFldInfo)sumInfos.get(index); 
						}catch(java.lang.ArrayIndexOutOfBoundsException ex){}
						JetRptCTHdLabelField labelField = null;
						if(info == null) labelField = createHeaderLabelField(pos+1, false, index, null, false);
						else labelField = createHeaderLabelField(pos+1, false, index, info.get_label(), info.isShowDynamicLabel());
						
						int labelHeight = THE_SIZE_OF_AGG_ROW;
						for(i=0;i<schildren.size();i++)
						{
							Object sobj = schildren.get(i);
							if(sobj instanceof JetRptCTHdLabelField)
							{
								JetRptCTHdLabelField f = (JetRptCTHdLabelField)sobj;
								if(f.depth.get()==pos+1)
								{
									labelHeight = f.height.getUnit();
									break;
								}
							}
						}
						labelField.height.setUnitValue(labelHeight);
						labelField.width.setUnitValue(THE_SIZE_OF_AGG_COLUMN);
						addedNewObjects.add(labelField);
						tmpNewObjects.add(labelField);
						
						if(info!=null)
							applyLabelFieldProperties(info, labelField, "GRAND_TOTAL", "GRAND_TOTAL", false);
					}
				}
				else if( isHorizontal && onColumn )
				{
					for(int index = 0 ; index < max ; index++){
						info = null;
						try{ 
							info = (CTSumFldInfo)sumInfos.get(index); 
						}catch(java.lang.ArrayIndexOutOfBoundsException ex){}
						JetRptCTHdLabelField labelField = null;
						if(info == null) labelField = createHeaderLabelField(pos+1, true, index, null, false);
						else labelField = createHeaderLabelField(pos+1, true, index, info.get_label(), info.isShowDynamicLabel());
						
						int labelWidth = THE_SIZE_OF_AGG_COLUMN;
						for(i=0;i<schildren.size();i++)
						{
							Object sobj = schildren.get(i);
							if(sobj instanceof JetRptCTHdLabelField)
							{
								JetRptCTHdLabelField f = (JetRptCTHdLabelField)sobj;
								if(f.depth.get()==pos+1)
								{
									labelWidth = f.width.getUnit();
									break;
								}
							}
						}
						labelField.width.setUnitValue(labelWidth);						
						labelField.height.setUnitValue(THE_SIZE_OF_AGG_ROW);
						addedNewObjects.add(labelField);
						tmpNewObjects.add(labelField);
						
						if(info!=null)
							applyLabelFieldProperties(info, labelField, "GRAND_TOTAL", "GRAND_TOTAL", false);
					}
				}
			}
			
			//-- apply format properties
			for(i=0;i<tmpNewObjects.size();i++)
			{
				Object newObj = tmpNewObjects.get(i);
				if(newObj instanceof JetRptCTAggField)
				{
					JetRptCTAggField src = null;
					JetRptCTAggField dest = (JetRptCTAggField)newObj;
					
					// The format source is an existing aggregate with the same index, scanned from
					// the end. A later match replaces it only when it lies deeper in both
					// directions. Blank sources are ignored.
					for(int j=schildren.size()-1;j>=0;j--)
					{
						Object currentObj = schildren.get(j);
						if(!(currentObj instanceof JetRptCTAggField)) continue;
						JetRptCTAggField f = (JetRptCTAggField)currentObj;
						if(f.index.get() == dest.index.get()) {	
							if(src==null) src = f;
							else if(f.xdepth.get()>src.xdepth.get() && f.ydepth.get()>src.ydepth.get())
							{
								src = f;
							}
						}
					}
					if(src!=null && !src.isBlank())
					{						
						Vector v = getFormatProperties();
						String pn,pv;
						for(int k=0;k<v.size();k++)
						{
							pn = (String)v.get(k);
							pv = src.getProperty(pn).toUnitString();
							dest.getProperty(pn).setUnitValue(pv);
						}
					}
				}
			}
			
			for (i = 0; i < tmpNewObjects.size(); i++) 
				blc.add(area, (JetObject)tmpNewObjects.get(i));
			
		}
		//-- add group dimension field --//
		JetRptCTHdDBField dbField= createHeaderDBField(pos, newInfo);
		
		// When the dataset's resource type is 2, the column name comes from get_blColumnName.
		// Otherwise the field name is used.
		String resourceName = isBV ? newInfo.get_blColumnName() : newInfo.get_fldname();
		if(unv!=null && dataset!=null)
			this.applyResourceProperties(unv, dataset, resourceName, isBV, dbField, newInfo.getProperties());
		
		dbField.height.setUnitValue(THE_SIZE_OF_AGG_ROW);
		dbField.width.setUnitValue(THE_SIZE_OF_AGG_COLUMN);
		
		addedNewObjects.add(dbField);
		blc.add(group, dbField);
		
		boolean shouldAddRowAndColumnDisplayName = hasDimDisplayName(group);
		JetRptCTHdDBTitleField dbTitleField;
		if(shouldAddRowAndColumnDisplayName && !hasFakeTitle){
			dbTitleField = createHeaderDBTitleField(pos, onColumn, newInfo.get_title(), (newInfo).isShowDynamicLabel());
			addedNewObjects.add(dbTitleField);
			blc.add(group, dbTitleField);
		}
		
		//-- add hidden text field --//
		int count = dimInfos.size();
		// Hidden text field depth: with one dimension it is always 1. When pos equals the count it
		// is pos, the appended case. Otherwise it is pos+1. For example, count 3 with pos 1 gives
		// depth 2.
		if(count >= 1)
		{
			int depth;
			if(count== 1) depth = 1; 
			else if(count == pos) depth= pos; 
			else depth = pos + 1; 
			
			txtField = createHeaderTextField(depth, onColumn);
			addedNewObjects.add(txtField);
			
			blc.add(group, txtField);
		}
		//apply format style
		Vector styleFile = crosstab.styleList.get();
		applyCrosstabStyle(crosstab, addedNewObjects, styleFile);
		
		return addedNewObjects;
	}

	/**
	 * Insert new dimension field to slice
	 */
	@Override
	public JetRptCTCrossTab insertDimention(CrosstabEditInfo cei,
			boolean onColumn, 
			int parallelGroupIndex, 
			CTHdFldInfo newInfo, int pos)
	{
		ObjectLogicFactory.getBasicComponentLogic();
		JetUUniverse unv = cei.getUniverse();
		JetRptCTCrossTab crosstab = cei.getCrosstab();
		
		findParallelGroup(crosstab, onColumn, parallelGroupIndex);
		
		CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
		ctInfo.setUniverse(unv);
		ctInfo.setDataSet((JetRptDataSet)getUsedDataSet(crosstab));

		insertDimention2(unv, crosstab, ctInfo, onColumn, parallelGroupIndex, newInfo, pos);
		
		this.processLinks(unv, crosstab);
		//process conditional formats
		this.convertConditionalFormats(unv, crosstab);
		
		//-- Add label fields of the row header and column header
		processCTLabels(crosstab);
		
		// Size is recomputed only after the labels are in, so they are counted.
		updateCrosstabSize(crosstab);
		
		//compile formulas
		compileFormulas(cei);
		return crosstab;
	}

	
	/**
	 * Decides whether a special aggregate belongs at crossing depth fyIndex. A field with neither
	 * refer nor breakBy always does. For types that index the crossing direction, fyIndex must lie
	 * between refer and breakBy, where a breakBy of -1 means no upper bound. Other types need
	 * breakBy of -1, or no refer and fyIndex <= breakBy.
	 */
	private boolean shouldAddSpecialAgg(boolean onColumn, int breakbyIndex, int referbyIndex, int pos, int fyIndex, int fy, int type) {
		if(breakbyIndex == -1 && referbyIndex==-1) {
			return true;
		}
		else if((onColumn && type == 2) 
				|| (!onColumn && type == 1)) {
				if(breakbyIndex == -1){
					return true;
				}
				if(referbyIndex == -1){
					if(fyIndex <= breakbyIndex ) {
						return true;
					}
				}
				else if(fyIndex <= breakbyIndex && fyIndex >= referbyIndex){
					return true;
				}
		}
		else {
				if(breakbyIndex == -1){
					return true;
				}
				if( referbyIndex == -1 && fyIndex <= breakbyIndex) {
					return true;
				}
		}
		return false;
	}

	
	/**
	 * Only the "Format" property is copied from neighbouring aggregates to new ones.
	 */
	private Vector getFormatProperties()
	{
		Vector ret = new Vector(10);
		ret.add("Format");
		return ret;
	}

	
	private void compileFormulas(CrosstabEditInfo cei)
	{
		DCScope scope = createScope(cei);
		// Formulas are compiled last, against the finished layout.
		CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
		cp.compileCTFormulas();
	}

	
	
	/**
	 * Moves a header dimension from one direction to the other. It is removed at srcPos in the
	 * source group and inserted at destPos in a group on the opposite side.
	 */
	@Override
	public JetRptCTCrossTab pivotHeader(CrosstabEditInfo cei,
			boolean fromColumnToRow, 
			int srcGroupIndex, int srcPos, int destGroupIndex, int destPos)
	{
		JetUUniverse unv = cei.getUniverse();
		JetRptCTCrossTab crosstab = cei.getCrosstab();
		CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);		
		
		Vector removeDimUndoInfo = null;
		try{
			// A condition error during removal is only logged, and the move still goes ahead.
			removeDimention2(unv, crosstab, ctInfo, fromColumnToRow, srcGroupIndex, srcPos);
		}catch(ConditionException e){
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}		
		
		Vector<CTHdFldInfo> dimInfos = ctInfo.getParallelGroupInfo(fromColumnToRow, srcGroupIndex).getDeminsonInfos();
		// The info entry is taken out only after removeDimention2 has run, while srcPos still
		// indexes it.
		CTHdFldInfo info = dimInfos.remove(srcPos);
		
		// Flip the header side so the moved dimension matches its new direction.
		info.set_isXheader(!info.get_isXheader());
		
		insertDimention2(unv, crosstab, ctInfo, !fromColumnToRow, destGroupIndex, info, destPos);
		
		this.processLinks(unv, crosstab);
		
		//process conditional formats
		this.convertConditionalFormats(unv, crosstab);
		
		//-- Add label fields of the row header and column header
		processCTLabels(crosstab);
		
		updateCrosstabSize(crosstab);
		
		//compile formulas
		compileFormulas(cei);
		return crosstab;
	}

    /**
     * restore the deleted object and the corresponding conditional formattings To
     * <br/>the newly added objects
     */
    private void restoreDeletedObjects(JetUUniverse unv, Vector newObjects, Vector removeDimUndoInfo, boolean columnToRow) {
        ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        // pairs of (deleted object, its conditional formatting list)
        Vector deletedObjectAndItsCF = (Vector) removeDimUndoInfo.get(0);
        for (int i = 0; i < newObjects.size(); i++) {
            Object obj = newObjects.get(i);
            if (obj instanceof JetRptCTAggField) {
                JetRptCTAggField dest = (JetRptCTAggField) obj;
                IReport report = dest.getReport();

                // There is no break here. Every matching deleted aggregate is applied in turn, so
                // when several match, the last one's properties and formatting are what remain.
                for (int j = 0; j < deletedObjectAndItsCF.size(); j += 2) {
                    Object obj2 = deletedObjectAndItsCF.get(j);
                    // find the deleted object with the same index
                    if (obj2 instanceof JetRptCTAggField) {
                        JetRptCTAggField src = (JetRptCTAggField) obj2;

                        // A moved dimension swaps axes, so when moving column to row the new x
                        // depth must equal the old y depth, and the reverse otherwise. The index
                        // must match too.
                        if (dest.index.get() == src.index.get()
                                && ((columnToRow && dest.xdepth.get() == src.ydepth.get())
                                || (!columnToRow && dest.ydepth.get() == src.xdepth.get()))) {

                            // remove all the view components in the object.
                            if (report instanceof JetRptReport) {
                                // The destination's view components are removed before the deleted
                                // object's render properties are copied onto it.
                                ObjectLogicFactory.getViewLogic().removeViewComponent((JetRptReport) report, dest, true);
                            }
                            copyPropertyValues(src.getProperties(), dest, getRenderPropertyKeys(dest, false));

                            // set the conditional formatting.
                            Vector cfList = (Vector) deletedObjectAndItsCF.get(j + 1);
                            if (cfList != null && cfList.size() > 0) {
                                try {
                                    cfLogic.setConditionalFormatting(unv, dest, cfList);
                                } catch (ConditionException e) {
                                    if (JRLog.isError(2)) {
                                        JRLog.error(2, e);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (obj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField dest = (JetRptCTHdDBField) obj;
                IReport report = dest.getReport();

                for (int j = 0; j < deletedObjectAndItsCF.size(); j += 2) {
                    Object obj2 = deletedObjectAndItsCF.get(j);
                    // find the first deleted object of the same type
                    if (obj2 instanceof JetRptCTHdDBField) {
                        JetRptCTHdDBField src = (JetRptCTHdDBField) obj2;

                        // remove all the view components in the object.
                        if (report instanceof JetRptReport) {
                            ObjectLogicFactory.getViewLogic().removeViewComponent((JetRptReport) report, dest, true);
                        }
                        copyPropertyValues(src.getProperties(), dest, getRenderPropertyKeys(dest, false));
                        // set the conditional formatting.
                        Vector cfList = (Vector) deletedObjectAndItsCF.get(j + 1);
                        if (cfList != null && cfList.size() > 0) {
                            try {
                                cfLogic.setConditionalFormatting(unv, dest, cfList);
                            } catch (ConditionException e) {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2, e);
                                }
                            }
                        }
                        break;
                    }
                }
            } else if (obj instanceof JetRptCTHdDBTitleField) {
                JetRptCTHdDBTitleField dest = (JetRptCTHdDBTitleField) obj;
                IReport report = dest.getReport();

                for (int j = 0; j < deletedObjectAndItsCF.size(); j += 2) {
                    Object obj2 = deletedObjectAndItsCF.get(j);
                    // find the first deleted object of the same type
                    if (obj2 instanceof JetRptCTHdDBTitleField) {
                        JetRptCTHdDBTitleField src = (JetRptCTHdDBTitleField) obj2;

                        // remove all the view components in the object.
                        if (report instanceof JetRptReport) {
                            ObjectLogicFactory.getViewLogic().removeViewComponent((JetRptReport) report, dest, true);
                        }
                        copyPropertyValues(src.getProperties(), dest, getRenderPropertyKeys(dest, false));
                        break;
                    }
                }
            } else if (obj instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField f1 = (JetRptCTHdLabelField) obj;
                IReport report = f1.getReport();

                // There is no break here. Each deleted label with the same index is copied, so the
                // last match wins.
                for (int j = 0; j < deletedObjectAndItsCF.size(); j += 2) {
                    Object obj2 = deletedObjectAndItsCF.get(j);
                    // find the deleted object with the same index
                    if (obj2 instanceof JetRptCTHdLabelField) {
                        JetRptCTHdLabelField f2 = (JetRptCTHdLabelField) obj2;
                        if (f1.index.get() == f2.index.get()) {
                            // remove all the view components in the object.
                            if (report instanceof JetRptReport) {
                                ObjectLogicFactory.getViewLogic().removeViewComponent((JetRptReport) report, f1, true);
                            }
                            // This is the only branch that passes true to getRenderPropertyKeys.
                            // The others pass false.
                            copyPropertyValues(f2.getProperties(), f1, getRenderPropertyKeys(f1, true));
                        }
                    }
                }
            } else if (obj instanceof JetRptCTHdTextField) {
                JetRptCTHdTextField f1 = (JetRptCTHdTextField) obj;
                IReport report = f1.getReport();

                for (int j = 0; j < deletedObjectAndItsCF.size(); j += 2) {
                    Object obj2 = deletedObjectAndItsCF.get(j);
                    // find the first deleted plain text field
                    if (obj2 instanceof JetRptCTHdTextField && !(obj2 instanceof JetRptCTHdLabelField)
                            && !(obj2 instanceof JetRptCTHdDBTitleField)) {
                        JetRptCTHdTextField f2 = (JetRptCTHdTextField) obj2;
                        // remove all the view components in the object.
                        if (report instanceof JetRptReport) {
                            ObjectLogicFactory.getViewLogic().removeViewComponent((JetRptReport) report, f1, true);
                        }
                        copyPropertyValues(f2.getProperties(), f1, getRenderPropertyKeys(f1, false));
                        break;
                    }
                }
            }
        }
    }

    /**
     * handle the dimension moving.
     */
    @Override
    public JetRptCTCrossTab moveDimension(CrosstabEditInfo cei, boolean onColumn, int groupIndex, int srcPos, int destPos) {
        JetUUniverse unv = cei.getUniverse();
        JetRptCTCrossTab crosstab = cei.getCrosstab();
        int src = srcPos;
        int dest = destPos;
        if (dest == src) {
            return crosstab;
        } else {
            CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
            crosstab.getChildren();
            // maintain the depth
            int dimensionCount = ctInfo.getParallelGroupInfo(onColumn, groupIndex).getCTHdFldInfoCount();
            // Positions past the end are clamped to the last depth. Negative positions are not
            // clamped. After clamping the two can become equal, which makes the move a no-op.
            if (src >= dimensionCount) {// if src out of bound
                src = dimensionCount - 1;
            }
            if (dest >= dimensionCount) {// if dest out of bound
                dest = dimensionCount - 1;
            }
            if (dest == src) {// if the dest position is not changed
                return crosstab;
            } else {
                // get the ParallelGroup containing the dimensionField to be moved
                JetRptCTParallelGroup group = crosstab.getCTGroup(onColumn, groupIndex);
                if (group == null) {
                    return crosstab;
                }
                Vector children = group.getChildren();
                // find the dimension field with the old position
                JetRptCTHdDBField oldDimensionField = null;
                JetRptCTHdDBTitleField oldLabelField = null;
                for (int i = 0; i < children.size(); i++) {
                    Object obj = children.get(i);
                    if (obj instanceof JetRptCTHdDBField) {
                        JetRptCTHdDBField dbField = (JetRptCTHdDBField) obj;
                        int depth = dbField.depth.get();
                        // The moved field jumps to dest, and the fields in between shift one place
                        // toward src. For example, with depths 0 to 4 and a move from 1 to 3,
                        // depth 1 becomes 3, 2 becomes 1 and 3 becomes 2. Moving from 3 to 1 gives
                        // 3 to 1, 1 to 2 and 2 to 3. Depths outside the range are unchanged.
                        if (depth == src) {
                            oldDimensionField = dbField;
                            dbField.depth.set(dest);
                        } else if (dbField != oldDimensionField) {
                            if (src > dest) {// move up
                                if (depth >= dest && depth < src) {
                                    //all the objects between these two objects are pushed down by one place
                                    dbField.depth.set(depth + 1);
                                }
                            } else {//move down
                                //all the objects between these two objects are pushed up by one place
                                if (depth > src && depth <= dest) {
                                    dbField.depth.set(depth - 1);
                                }
                            }
                        }
                    } else if (obj instanceof JetRptCTHdDBTitleField) {
                        JetRptCTHdDBTitleField dbField = (JetRptCTHdDBTitleField) obj;
                        int depth = dbField.depth.get();
                        // Title fields are renumbered with the same rule as DB fields, so each
                        // title keeps the same depth as its dimension.
                        if (depth == src) {
                            oldLabelField = dbField;
                            dbField.depth.set(dest);
                        } else if (dbField != oldLabelField) {
                            if (src > dest) {// move up
                                if (depth >= dest && depth < src) {
                                    //all the objects between these two objects are pushed down by one place
                                    dbField.depth.set(depth + 1);
                                }
                            } else {//move down
                                //all the objects between these two objects are pushed up by one place
                                if (depth > src && depth <= dest) {
                                    dbField.depth.set(depth - 1);
                                }
                            }
                        }
                    }
                }

                // This runs after all depths are final, so formats that no longer fit the new
                // layout are dropped before the labels are rebuilt.
                removeUnavailableConditionalFormats(unv, crosstab);
                processCTLabels(crosstab);
                return crosstab;
            }
        }
    }

    private int getLabelWidth(JetRptCTSummaryArea sa, int index) {
        Vector children = sa.getChildren();
        JetRptCTHdLabelField label = null;
        // This default is returned when no depth 0 label with this index exists. Otherwise the
        // first matching label's width is used.
        int width = 4800;
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if ((obj instanceof JetRptCTHdLabelField) && (((JetRptCTHdLabelField) obj).depth).intValue() == 0
                    && (((JetRptCTHdLabelField) obj).index).intValue() == index) {
                label = (JetRptCTHdLabelField) obj;

                break;
            }

        }

        if (label != null) {
            width = label.width.getUnit();
        }

        return width;
    }

    private int getLabelHeight(JetRptCTSummaryArea sa, int index) {
        Vector children = sa.getChildren();
        JetRptCTHdLabelField label = null;
        // This default is returned when no depth 0 label with this index exists. Otherwise the
        // first matching label's height is used.
        int height = 1037;
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if ((obj instanceof JetRptCTHdLabelField) && (((JetRptCTHdLabelField) obj).depth).intValue() == 0
                    && (((JetRptCTHdLabelField) obj).index).intValue() == index) {
                label = (JetRptCTHdLabelField) obj;

                break;
            }

        }

        if (label != null) {
            height = label.height.getUnit();
        }

        return height;
    }

    private Hashtable<Integer, JetRptCTAggField> getAggFieldMap(JetRptCTSummaryArea summaryArea) {
        Vector children = summaryArea.getChildren();
        Hashtable<Integer, JetRptCTAggField> tempAggs = new Hashtable<Integer, JetRptCTAggField>();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptCTAggField) {
                int index = ((JetRptCTAggField) obj).index.get();
                // The map keeps one aggregate per index. A blank entry is replaced by any later
                // one, while a non-blank entry is kept. For example, blank A, then B, then C at
                // one index yields B. If all are blank, the last one is kept.
                if (tempAggs.get(index) == null) {
                    tempAggs.put(index, (JetRptCTAggField) obj);
                } else if (tempAggs.get(index).isBlank()) {
                    tempAggs.put(index, (JetRptCTAggField) obj);
                }
            }
        }

        return tempAggs;
    }

	@Override
	public TextFieldInfo getComponentTitleInfo(JetRptCTCrossTab ct) {	
		// Returns null when the crosstab has no title object.
		JetRptTitleTextField titleObj = ct.getTitleObject();
		if(titleObj != null) {
			return ObjectLogicFactory.getSimpleComponentLogic().createComponentTitleInfo(titleObj);
		}
		return null;
	}

	@Override
	public CrosstableInfo getCrosstableInfo(JetRptCTCrossTab ct) {
		return CrosstableInfo.getCrosstableInfo(ct);
	}

	
	@Override
	public TransferCTInfo getTranferedCrosstabInfo(JetRptCTCrossTab ct) {
		CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(ct);
		TransferCTInfo retInfo = new TransferCTInfo(ctInfo);
		// The title info is null when there is no title.
		retInfo.setTitleObjInfo(this.getComponentTitleInfo(ct));
		return retInfo;
	}

	
	@Override
	public Vector<JetRptCTHdDBField> getOutLevelDimention(JetRptCTCrossTab ct, JetRptCTAggField agg) {
		Vector<JetRptCTHdDBField> ret = new Vector<JetRptCTHdDBField>();
		int xdep = agg.xdepth.get();
		int ydep = agg.ydepth.get();
		Vector children = ct.getChildren();
		JetRptCTHdDBField dbf = null;
		Object o = null;
		for(int i=0;i<children.size();i++) {
			o = children.get(i);
			if(o instanceof JetRptCTHdDBField) {
				dbf = (JetRptCTHdDBField)o;
				if(dbf.isXheader.get()) {
					if(dbf.depth.get() < xdep) {
						ret.add(dbf);
					}
				}
				else {
					if(dbf.depth.get() < ydep) {
						ret.add(dbf);
					}
				}
			}
		}
		return ret;
	}

	@Override
	public JetRptAbstractFormula addCTFormula(CrosstabEditInfo cei, String ctfName, String expression)
			throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
		// Delegates with no columns or rows, a non-anonymous formula and useType 1.
		return addCTFormula(cei, (Vector)null, (Vector)null, false, ctfName, expression, 1);
	}

	@Override
	public JetRptAbstractFormula addCTFormula(CrosstabEditInfo cei, boolean isAnonymous, String ctfName,
			String expression, int useType) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException,
			UseTypeNotValidateException {
		return addCTFormula(cei, null, null, isAnonymous, ctfName, expression, useType);
	}

	
	@Override
	public JetRptAbstractFormula addCTFormula(CrosstabEditInfo cei, Vector columns, Vector rows, DataSet dataset,
			String ctfName, String expression)
			throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
		// Delegates with useType 1 and a non-anonymous formula.
		return addCTFormula(cei, columns, rows, false, ctfName, expression, 1);
	}

	
	@Override
	public JetRptCTCrossTab rotateCrosstab(CrosstabEditInfo cei) {
		JetUUniverse universe = cei.getUniverse();
		JetRptCTCrossTab crosstab = cei.getCrosstab();
		IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crosstab);
		Vector children = crosstab.getChildren();
		CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
		
		ctInfo.setUniverse(universe);
		ctInfo.setDataSet((JetRptDataSet)getUsedDataSet(crosstab));
		// The exchanged structure must be taken here, before any child is changed. ctInfo keeps
		// describing the layout before rotation, and exchange describes the rotated one; both are
		// read after the swap loop below has changed the children.
		CrosstableInfo exchange = ctInfo.exchange();
		
		// These are named for the layout after rotation: the current row groups become the new
		// columns.
		List<CTParallelGroupInfo> newColGroupInfos = ctInfo.getParallelGroupInfos(false);
		List<CTParallelGroupInfo> newRowGroupInfos = ctInfo.getParallelGroupInfos(true);
		int newColGroupCount = newColGroupInfos.size();
		int newRowGroupCount = newRowGroupInfos.size();
		
		int maxGroupIndex = ctInfo.isHorizontal()? newColGroupCount:newRowGroupCount; 

		Hashtable<Integer, Integer> maxAggSize = new Hashtable<Integer, Integer>();
		Hashtable<Integer, JetRptCTAggField> tmpAggs = null;
		
		// largest aggregate count per group index, over all summary areas of that group
		for(int i=0;i<maxGroupIndex;i++) {
			// Starting at 1 gives every group index at least one aggregate slot, even when all of
			// its summary areas are empty.
			int max = 1; 
			int size = 1;
			if(ctInfo.isHorizontal()) {				
				for(int j=0;j<newRowGroupCount;j++) {
					tmpAggs = getAggFieldMap(crosstab.getCTSummaryArea(i,j));
					size = tmpAggs.size(); 
					if(max < size) {
						max = size;
					}
				}
				maxAggSize.put(i,max);
			}
			else {
				for(int j=0;j<newColGroupCount;j++) {
					tmpAggs = getAggFieldMap(crosstab.getCTSummaryArea(j,i)); 
					size = tmpAggs.size(); 
					if(max < size) {
						max = size;
					}
				}
				maxAggSize.put(i,max);
			}
		}
		
		Vector addedLabels;
		Vector newSumInfos = new Vector();
		JetRptCTSummaryArea sa = null;
		Hashtable<JetRptContainer,Vector> addedLabelField = new Hashtable<JetRptContainer,Vector>(); 
		Vector removedLabelField = new Vector();
		// This pass only decides what to add and remove and changes no children. The additions and
		// removals are applied after the loop, so the vector being iterated stays unchanged.
		for(int i=0;i<children.size();i++) {
			Object o = children.get(i);
			if(o instanceof JetRptCTSummaryArea) {
				JetRptCTHdLabelField label;
				sa = (JetRptCTSummaryArea)o;
				addedLabels = addedLabelField.get(sa);
				if(addedLabels == null) {
					addedLabels = new Vector();
					addedLabelField.put(sa, addedLabels);
				}
				CTSummaryAreaInfo saInfo = ctInfo.getSummaryAreaInfo(sa.getXIndexValue(), sa.getYIndexValue());
				Vector<CTSumFldInfo> sumInfos = saInfo.getAggInfos();
				Vector colInfos = ctInfo.getParallelGroupInfo(true, sa.getXIndexValue()).getDeminsonInfos();
				Vector rowInfos = ctInfo.getParallelGroupInfo(false, sa.getYIndexValue()).getDeminsonInfos();
				boolean isHorizontal = ctInfo.isHorizontal();
				int rowCount = rowInfos.size();  
				int colCount = colInfos.size();
				
				// Flag 2 decides whether aggregate display-name labels exist in this area. When it
				// is false, every label already in the area is removed.
				boolean shouldAddSumDisplayName = computeLabelFlags(crosstab, true, sa.getYIndexValue(), sa.getXIndexValue(), sa, true)[2];
				
				//check whether the summary area has labels
				boolean crosstabContainsHdLabelField = false;
				Vector saChildren = sa.getChildren();
				for(int j=0;j<saChildren.size();j++) {
					Object obj = saChildren.get(j);
					if(obj instanceof JetRptCTHdLabelField) {
						crosstabContainsHdLabelField = true;
						JetRptCTHdLabelField f = (JetRptCTHdLabelField)obj;
						if(shouldAddSumDisplayName == false) {
							removedLabelField.add(f);
						}
						else if(rowCount != colCount) {
							if(isHorizontal) {
								//labels at the deepest levels beyond the row count are removed
								if(colCount > rowCount) {
									int count = colCount - rowCount;
									int depth = colCount;
									// The deepest count levels are dropped. For example, colCount
									// 5 and rowCount 3 give count 2, so labels at depths 4 and 5
									// are removed.
									if(f.depth.get() <= depth && f.depth.get() > depth - count) {
										removedLabelField.add(f);
									}
								}								
							}
							else {
								if(rowCount > colCount) {
									int count = rowCount - colCount;
									int depth = rowCount;
									if(f.depth.get() <= depth && f.depth.get() > depth - count) {
										removedLabelField.add(f);
									}
								}								
							}
						}						
					}
				}
				if( shouldAddSumDisplayName == true ) {					
					if(isHorizontal) {
						int newCount = rowCount;
						int max = (ctInfo.isHorizontal()? maxAggSize.get(sa.getYIndexValue()):maxAggSize.get(sa.getXIndexValue()));
						// Runs newCount + 1 times, for level 0 plus one level per dimension. For
						// example, rowCount 2 gives depths 0, 1 and 2.
						for(int j=0;j<newCount + 1;j++) {
							for(int aggIndex=0;aggIndex<max;aggIndex++) {
								CTSumFldInfo info = null ;
								// sumInfos can be shorter than max. Vector.get then throws
								// ArrayIndexOutOfBoundsException, and info stays null, so a blank
								// label fills the slot.
								try {
									info = sumInfos.get(aggIndex);
								}
								catch(ArrayIndexOutOfBoundsException e) {
									
								}
								// Existing labels are kept; only slots that have no label get a
								// new one.
								label = getLabel(sa, j, aggIndex);
								if(label == null) {
									if(info == null) {
										label = createHeaderLabelField(j, true, aggIndex, "", false);
									}
									else {
										label = createHeaderLabelField(j, true, aggIndex, info.get_label(), info.isShowDynamicLabel());
									} 
									label.height.setUnitValue(getLabelHeight(sa, aggIndex));
									label.width.setUnitValue(4800);
									addedLabels.add(label);
								}
							}
						}
					}
					else {
						int newCount = colCount;
						int max = (ctInfo.isHorizontal()? maxAggSize.get(sa.getYIndexValue()):maxAggSize.get(sa.getXIndexValue()));
						for(int j=0;j<newCount + 1;j++) {
							for(int aggIndex=0;aggIndex<max;aggIndex++) {
								CTSumFldInfo info = null ;
								try {
									info = sumInfos.get(aggIndex);
								}
								catch(ArrayIndexOutOfBoundsException e) {
									
								}
								label = getLabel(sa, j, aggIndex);
								if(label == null) {
									if(info == null) {
										label = createHeaderLabelField(j, true, aggIndex, "", false);
									}
									else {
										label = createHeaderLabelField(j, true, aggIndex, info.get_label(), info.isShowDynamicLabel());
									} 
									label.height.setUnitValue(1037);
									label.width.setUnitValue(getLabelWidth(sa,aggIndex));
									addedLabels.add(label);
								}
							}
						}
						if(colCount > rowCount) {
							int count = colCount - rowCount;
							int depth = colCount;
							if(count > 0) {
								for(int k=0;k<count;k++) {
									for(int m=0;m<sumInfos.size();m++) { 
										CTSumFldInfo info = sumInfos.get(m);
										label = createHeaderLabelField(depth, false, m, info.get_label(),info.isShowDynamicLabel());
										label.height.setUnitValue(1037);
										label.width.setUnitValue(getLabelWidth(sa, m));
										addedLabels.add(label);
									}
									depth --; 
								}
							}
						}
					}
				}
				
				//add new label fields
				if( rowCount != colCount && shouldAddSumDisplayName) {
					if(isHorizontal) {
						//the labels are added at the deepest row levels
						if(rowCount > colCount) {
							// Adds one label per aggregate at each of the deepest surplus row
							// levels. For example, rowCount 4 and colCount 1 give labels at depths
							// 4, 3 and 2.
							int count = rowCount - colCount;
							int depth = rowCount;
							if(count > 0) {
								for(int k=0;k<count;k++) {
									for(int m=0;m<sumInfos.size();m++) { 
										CTSumFldInfo info = sumInfos.get(m);
										label = createHeaderLabelField(depth, true, m, info.get_label(),info.isShowDynamicLabel());
										label.height.setUnitValue(getLabelHeight(sa, m));
										label.width.setUnitValue(4800);
										addedLabels.add(label);
									}
									depth --; 
								}
							}
						}
					}
					else {
						if(colCount > rowCount) {
							int count = colCount - rowCount;
							int depth = colCount;
							if(count > 0) {
								for(int k=0;k<count;k++) {
									for(int m=0;m<sumInfos.size();m++) { 
										CTSumFldInfo info = sumInfos.get(m);
										label = createHeaderLabelField(depth, false, m, info.get_label(),info.isShowDynamicLabel());
										label.height.setUnitValue(1037);
										label.width.setUnitValue(getLabelWidth(sa, m));
										addedLabels.add(label);
									}
									depth --; 
								}
							}
						}
					}
				}
			}
			else if(o instanceof JetRptCTParallelGroup) {
				JetRptCTParallelGroup g;
				JetRptCTHdDBTitleField label;
				
				Object go ; 
				g = (JetRptCTParallelGroup)o;
				boolean isColumn = g.isGroupInColumn();
				int gIndex = g.getIndexValue();
				boolean shouldHasLabel = ctInfo.getParallelGroupInfos(isColumn).get(gIndex).shouldGenerateLabelFiled();
				boolean hasLabel;
				CTParallelGroupInfo newGroupInfo = ctInfo.getParallelGroupInfos(isColumn).get(gIndex);
				
				if(isColumn) {
					// Recomputed against the exchanged structure. Column groups read flag 1 for
					// summary area (gIndex, 0), and row groups read flag 0 for (0, gIndex).
					shouldHasLabel = computeLabelFlags( exchange, false, 0, gIndex, ctInfo.getSummaryAreaInfo(gIndex,0),false)[1];
				}
				else {
					shouldHasLabel = computeLabelFlags( exchange, true, gIndex, 0, ctInfo.getSummaryAreaInfo(0,gIndex),false)[0];
				}
				
				Vector gChildren = g.getChildren();
				hasLabel = false; 
				for(int j=0;j<gChildren.size();j++) {
					go = gChildren.get(j);
					if(go instanceof JetRptCTHdDBTitleField) {
						hasLabel = true;
						if(shouldHasLabel == false) {
							removedLabelField.add(go);
						}
					}
				}
				if(shouldHasLabel && hasLabel == false) {
					int hdCount = newGroupInfo.getCTHdFldInfoCount();
					addedLabels = addedLabelField.get(g);
					if(addedLabels == null) {
						addedLabels = new Vector();
						addedLabelField.put(g, addedLabels);
					}
					// A group without header fields still gets one empty title at depth 0.
					if(hdCount == 0) {
						// !isColumn creates the title for the orientation the group will have
						// after rotation.
						label = createHeaderDBTitleField(0,!isColumn,"",false);
						label.height.setUnitValue(1037);
						label.width.setUnitValue(4800);
						addedLabels.add(label);
					}
					for(int j=0;j<hdCount;j++) {
						CTHdFldInfo info = newGroupInfo.getCTHdFldInfo(j);
						label = (JetRptCTHdDBTitleField)null;
						{
							label = createHeaderDBTitleField(j, !isColumn, info.get_title(), info.isShowDynamicLabel());
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							addedLabels.add(label);
						} 
					}
				}
			}
		}
		// Flips every header to the other axis. The old extent no longer fits, so x headers get a
		// fixed height and y headers a fixed width.
		for(int i=0;i<children.size();i++) {
			Object o = children.get(i);
			if(o instanceof JetRptCTParallelGroup) {
				JetRptCTParallelGroup g = (JetRptCTParallelGroup)o;
				g.setGroupInColumn(!g.isGroupInColumn());
				Vector children1 = g.getChildren();
				for(int j=0;j<children1.size();j++) {
					Object obj = children1.get(j);
					if(obj instanceof JetRptCTHdDBField) {
						JetRptCTHdDBField f = (JetRptCTHdDBField)obj;
						f.isXheader.set(!f.isXheader.get());
						if(f.isXheader.get()) {
							f.height.setUnitValue(1037);
						}
						else {
							f.width.setUnitValue(4800);
						}
					}
					else if(obj instanceof JetRptCTHdDBTitleField) {
						JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField)obj;
						f.isXheader.set(!f.isXheader.get());
					}
					else if(obj instanceof JetRptCTHdTextField) {
						JetRptCTHdTextField f = (JetRptCTHdTextField)obj;
						f.isXheader.set(!f.isXheader.get());
					}
				}
			}
			
			if(o instanceof JetRptCTSummaryArea) {
				JetRptCTSummaryArea s = (JetRptCTSummaryArea)o;
				int x,y;
				x = s.getXIndexValue();
				y = s.getYIndexValue();
				// Swaps the area's grid position and each aggregate's depths to match the flipped
				// groups.
				s.setXYIndex(y,x);
				Vector aggs = s.getChildren();
				for(int j=0;j<aggs.size();j++) {
					Object agg = aggs.get(j);
					if(agg instanceof JetRptCTAggField) { 
						JetRptCTAggField f = (JetRptCTAggField)agg;
						int xDepth = f.xdepth.get();
						int yDepth = f.ydepth.get();
						f.xdepth.set(yDepth);
						f.ydepth.set(xDepth);
					}
				}
			}
		}
		
		// Collected labels are attached only now, after the orientation flip. Title fields added
		// to a group earlier would have their isXheader inverted a second time by that loop, so
		// they are created already in the rotated orientation.
		BasicComponentLogic blc = ObjectLogicFactory.getBasicComponentLogic();
		Vector addedNewObjects = new Vector();
		Enumeration keys = addedLabelField.keys();
		JetRptContainer con = null;
		while(keys.hasMoreElements()) {
			con = (JetRptContainer)keys.nextElement();
			Vector labels = addedLabelField.get(con);
			for(int i=0;i<labels.size();i++) {
				blc.add(con, (JetObject)labels.get(i));
				addedNewObjects.add(labels.get(i));
			}
		}
		
		// Pads each summary area with empty, zero-size aggregate fields until it has as many
		// aggregates as the largest area of its group. One field is needed per column depth and
		// row depth pair, depth 0 included. For example, 2 column dimensions and 1 row dimension
		// give 3 * 2 = 6 fields for each missing aggregate, at index newSumInfoCount - 1.
		for(int i=0;i<children.size();i++) {
			Object o = children.get(i);
			if(o instanceof JetRptCTSummaryArea) {
				JetRptCTSummaryArea s = (JetRptCTSummaryArea)o;
				int x1, y1;
				x1 = s.getXIndexValue();
				y1 = s.getYIndexValue();
				int j;
				int k;
				int newSumInfoCount;				

				int maxAggCount = (ctInfo.isHorizontal()? maxAggSize.get(x1):maxAggSize.get(y1));						
				int aggSize = getAggFieldMap(s).size();
				
				//if the summary area has too few aggregate fields, add empty ones
				Vector<CTHdFldInfo> newColInfo;
				Vector<CTHdFldInfo> newRowInfo; 
				int xDepth, yDepth;
				JetRptCTAggField field; 
				
				if(aggSize < maxAggCount) {
					newColInfo = exchange.getParallelGroupInfo(true,s.getXIndexValue()).getDeminsonInfos();
					newRowInfo = exchange.getParallelGroupInfo(false,s.getYIndexValue()).getDeminsonInfos();
					newSumInfoCount = aggSize;
					while(newSumInfoCount < maxAggCount) {
						newSumInfoCount ++;
						for(j=0;j<newColInfo.size()+1;j++) {
							for(k=0;k<newRowInfo.size()+1;k++) {
								xDepth = j;
								yDepth = k;
								field = createAggField( report, ctInfo,xDepth,yDepth, newSumInfoCount - 1, (CTSumFldInfo)null,crosstab);
								field.height.setUnitValue(0);
								field.width.setUnitValue(0);
								addedNewObjects.add(field);
								basicComponentLogic.add(s, field);
							}
						}
					}
				}
			}
		}
		// Style is applied only to the objects created during this rotation.
		if(addedNewObjects.size() > 0) {
			Vector styleFile = crosstab.styleList.get();
			applyCrosstabStyle(crosstab, addedNewObjects, styleFile);
		}
		// Removal comes last, after styling the new objects, and uses the labels found in the
		// first pass.
		if(removedLabelField.size() > 0) {
			for(int i=0;i<removedLabelField.size();i++) {
				blc.remove((JetObject)removedLabelField.get(i));
			}
		}
		
		//update the crosstab struct info
		updateCTStructure(exchange,crosstab);
		updateCrosstabSize(crosstab); 
		processLinks(universe,crosstab);
		processCTLabels(crosstab);
		convertConditionalFormats(universe, crosstab);
		
		return crosstab;
	}

	
	@Override
	public int getAggFieldSqlType(JetUUniverse universe, JetRptCTAggField aggField, IReport iReport, String basedName) {
		DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();
		aggField.index.get();
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		
		// The aggregate's parent is cast to a summary area, and that area's parent to a data
		// container. Other parents throw ClassCastException.
		JetRptCTSummaryArea sa = (JetRptCTSummaryArea) aggField.getParent();
		DataSet dst = dcLogic.getUsedDataSet((JetRptDataContainer)sa.getParent());
		int dataResourceType = dst.getDataResourceType();
		// Only a non-zero resource type resolves the name through a Scope.
		if(dataResourceType != 0) {
			Scope scope = new Scope(iReport, universe, dst.getDataSourceName(), dst.getQueryName(), 
					dst.getBlName(), dataResourceType);
			BLNode blNode = scope.getBLNodeByQualifiedDisplayName(basedName);
			int baseSqlType = dsLogic.getDataSqlType(universe, iReport, dst.getDataSourceName(), dst.getQueryName(), dst.getBlName(), dataResourceType, basedName, true);
			
			// A name that resolves to a measure keeps its base type unchanged. Otherwise the type
			// comes from applying the aggregate function to the base type.
			if(blNode instanceof MeasureInfo) {
				return baseSqlType;
			}
			return dsLogic.getFuncSqlType(aggField.aggFunc.get(), baseSqlType);
		}
		else {
			int baseSqlType = dsLogic.getDataSqlType(universe, iReport, dst.getDataSourceName(), dst.getQueryName(), dst.getBlName(), dataResourceType, basedName, false);
			return dsLogic.getFuncSqlType(aggField.aggFunc.get(), baseSqlType);
		}
	}

	@Override
      public JetRptAbstractFormula addCTFormula(CrosstabEditInfo cei, Vector columns, Vector rows, boolean isAnonymous, String ctfName, String expression, int useType) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
      	DCScope scope = createScope(cei);
		
		JetRptFlyFormulaMeasureSet set = scope.getFlyFormulaMeasureSet();
		if( set == null ) {
			set = new JetRptFlyFormulaMeasureSet(scope.getDataSourceName(), scope.getQueryName(), scope.getBVName(), scope.getScopeType());
			set.setEditable();
			scope.addFlyFormulaMeasureSet(set);
		} else {
			// Duplicate names are only checked when a set already exists; a newly created set has
			// no formulas to clash with.
			if( scope.isBL() ) {
				//check display name 
				if( set.getBLNodeByQualifiedDisplayName(ctfName) != null ) {
					throw new DisplayNameAlreadyExistsException(ctfName);
				}
			} else {
				//check display name 
				if( set.getDyanmicFormulaByDisplayName(ctfName) != null ) {
					throw new DisplayNameAlreadyExistsException(ctfName);
				}
			}
		}
		
		CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
		if( scope.isBL() ) {
			// In BL scope the qualified display name is used from here on, for the syntax check
			// and for the stored formula.
			ctfName = scope.getQualifiedDisplayName(ctfName);
		}
		// A measure set created above is already attached to the scope, so it stays even if this
		// check throws ParseFormulaFailedException.
		cp.checkExpressionSyntax(ctfName, expression, useType, columns, rows, true, true);
		
		//create CTF
		JetRptAbstractFormula formula = null;
		Object o = null;
		if( scope.isBL() ) {
			o = new JetRptFlyFormula(isAnonymous, ctfName, expression, expression, useType);
		} else {
			o = new JetRptCTFormula(isAnonymous, ctfName, expression, expression);
		}
		// The formula is added before compiling, so compileCTFormulas sees it together with any
		// existing formulas that reference it.
		ObjectLogicFactory.getBasicComponentLogic().add(set, (JetObject)o);
		
		//compile all ctf
		cp.compileCTFormulas(columns, rows);
		
		return (JetRptAbstractFormula)o;
	}

      
    private boolean validateCoordinatesAgainstCrosstab(JetRptCTCrossTab crosstab, Vector corrdinates, Vector errorMsg, Vector<String> vecCol, Vector<String> vecRow) {
		// The crosstab headers are read only when both lists are null; if just one is given, the
		// other null list matches nothing.
		if( vecCol == null && vecRow == null ) {
			Vector<JetRptCTHdDBField> returnList = new Vector<JetRptCTHdDBField>();
			basicComponentLogic.getAllPosterityComponentByClass(crosstab, JetRptCTHdDBField.class, returnList);
			vecCol = new Vector<String>();
	    	vecRow = new Vector<String>();
	    	for(int i=0; i<returnList.size(); i++) {
	    		// Header fields are grouped by their column name property, with duplicate names
	    		// kept once per axis.
	    		String name = ((JetString)(returnList.get(i)).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ColumnName))).toUnitString();
	    		
	    		// X-header fields supply column names; all others supply row names.
	    		if( (returnList.get(i)).isXheader.get() ) {
			    	if( !vecCol.contains(name) )
			    		vecCol.add( name );
	    		} else {
	    			if( !vecRow.contains(name) )
			    		vecRow.add( name );
	    		}
	    	}
		}
		
    	return validateCoordinates(corrdinates, vecCol, vecRow, errorMsg);
    }

    
    /**
     * Names match case-insensitively against columns, then rows. The first unmatched name adds one
     * message and returns false. Null or empty coordinates are valid.
     */
    private boolean validateCoordinates(Vector corrdinates, Vector<String> colInfo, Vector<String> rowInfo, Vector errorMsg) {
    	if (corrdinates != null) {
			for (int i = 0; i < corrdinates.size(); i++) {
				boolean valid = false;
				String cor = (String) corrdinates.get(i);
				for( int j=0; (colInfo != null) && (j<colInfo.size()); j++ ) {
					if (cor.equalsIgnoreCase(colInfo.get(j))) {
						valid = true;
						break;
					}
				}

				if (!valid) {
					for( int j=0; (rowInfo != null) && (j<rowInfo.size()); j++ ) {
						if (cor.equalsIgnoreCase(rowInfo.get(j))) {
							valid = true;
							break;
						}
					}
				}

				if( !valid ) {
					errorMsg.add("Invalid group/dimension " + cor + "  has been referenced in this CTF.");
					return false;
				}
			}
		}

		return true;
    }

    
    private String getBaseName(String cor) {
    	int index = cor.indexOf(':') ;
    	String s = null ;
    	if(index > 0){
    		s = cor.substring(0, index) ;
    	}
    	else{
    		s = cor ;
    	}
    	
    	return s ;
    }

    
	@Override
	public boolean checkCTFormulaAvailable(CrosstabEditInfo cei, String ctfName) {
		JetRptAbstractFormula f = getCTFormula(cei, ctfName);
		// An unknown formula name counts as unavailable.
		if (f == null) {
			return false;
		}

		// Collects the distinct dimension names used by measure expressions of type 2 and checks
		// them against the crosstab's own headers.
		Vector<MeasureExpression> refMeasureExpression = f.getJetUFormula().formulainfo.refMeasureExpression;
		Vector<String> coordinates = new Vector<String>();

		MeasureExpression me = null;
		for (int i = 0; i < refMeasureExpression.size(); i++) {
			me = refMeasureExpression.get(i);
			if (me.getMeasureType() == 2) {
				Vector<Dimension> dims = me.getDimensionCollection();
				if (dims != null) {
					String dim = null;
					for (int j = 0; j < dims.size(); j++) {
						dim = dims.get(j).name();
						if (!coordinates.contains(dim))  {
							coordinates.add(dim);
						}
					}
				}
			}
		}

		Vector errorMsg = new Vector();
		return checkCoordinateValid(cei.getCrosstab(), coordinates, errorMsg, null, null);
	}

	
	@Override
	public boolean checkCoordinateValid(JetRptCTCrossTab crosstab, Vector<String> coordinates, Vector<String> errorMsg, Vector cols, Vector rows) {
		return validateCoordinatesAgainstCrosstab(crosstab, coordinates, errorMsg, cols, rows);
	}

	@Override
	public JetRptFormula checkCTFormulaSyntax(CrosstabEditInfo cei, String ctfName, String expression, boolean isNew) throws ParseFormulaFailedException {
		DCScope scope = createScope(cei);
		CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
		boolean throwException = true;
		return cp.checkCTFormulaSyntax(ctfName, expression, throwException, isNew);
	}

	@Override
	public JetRptFormula checkCTFormulaSyntax(CrosstabEditInfo cei, Vector columns, Vector rows, DataSet dataset, String ctfName, String expression, boolean isNew) throws ParseFormulaFailedException {
		DCScope scope = createScope(cei);
		CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
		boolean throwException = true;
		
		return cp.checkCTFormulaSyntax(ctfName, expression, columns, rows, throwException, isNew);
	}

	@Override
	public void deleteCTFormula(CrosstabEditInfo cei, String ctfName) {
		// Nothing is removed or recompiled when there is no measure set or no formula with that
		// name.
		DCScope scope = createScope(cei);
		
		JetRptFlyFormulaMeasureSet set = scope.getFlyFormulaMeasureSet();
		if( set != null ) {
			JetRptAbstractFormula fmlToDel = null;
			if( scope.isBL() ) {
				ctfName = scope.getQualifiedDisplayName(ctfName);
				fmlToDel = set.getFlyFormulaByQualifiedDisplayName(ctfName);
			} else {
				fmlToDel = set.getDyanmicFormulaByDisplayName(ctfName);
			}
			if( fmlToDel != null ) {
				ObjectLogicFactory.getBasicComponentLogic().remove(fmlToDel);
				CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
				cp.compileCTFormulas();
			}
		}
	}

	
	/**
	 * With query info from the dataset, the scope is built from the report and query; otherwise
	 * only from the universe and crosstab.
	 */
	private DCScope createScope(CrosstabEditInfo cei) {
		DCScope scope = null;
		JetRptCTCrossTab ctObj = cei.getCrosstab();
		QueryInfo qInfo = (cei.getDataset() == null) ? null : cei.getDataset().getQueryInfo(); 
		if( qInfo != null ) {
			scope = new DCScope(cei.getUniverse(), ctObj.getReport(), qInfo, ctObj);
		} else {
			scope = new DCScope(cei.getUniverse(), ctObj);
		}
		return scope;
	}

	
	@Override
	public JetRptAbstractFormula getCTFormula(CrosstabEditInfo cei, String ctfName) {
		return findCTFormula(cei.getCrosstab(), cei.getDataset(), ctfName);
	}

	
	/**
	 * Lookup is case-insensitive and only searches the first measure set among the crosstab
	 * children; it returns null after that set even when no match was found. With no dataset
	 * given, the one used by the crosstab is looked up.
	 */
	private JetRptAbstractFormula findCTFormula(JetRptCTCrossTab crosstab, DataSet dataset, String ctfName) {
		if( crosstab == null ) {
			return null;
		}
		Vector children = crosstab.getChildren();
		
		DataSet usedDataset = dataset;
		if( dataset == null )
			usedDataset = getUsedDataSet(crosstab);
		
		// With resource type 2, formulas are matched by qualified display name instead of plain
		// name.
		boolean isBV = usedDataset != null && usedDataset.getDataResourceType() == 2;
		
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptFlyFormulaMeasureSet) {
				JetRptFlyFormulaMeasureSet set = (JetRptFlyFormulaMeasureSet)obj;
				Vector v = set.getChildren();
				for ( int j = 0; j < v.size(); j++) {
					Object o = v.get(j);
					if (o instanceof JetRptAbstractFormula) {
						JetRptAbstractFormula f = (JetRptAbstractFormula) o;
						if( isBV ) {
							if( ((JetRptFlyFormula)f).getQualifyDisplayName().equalsIgnoreCase(ctfName) ) {
								return f;
							}
						} else {
							if( f.getName().equalsIgnoreCase(ctfName) ) {
								return f;
							}
						}
					}
				}
				
				return null;
			}
		}
		
		return null;
	}

	
	/**
	 * Returns the first formula class in the first measure set, or null when that set has none.
	 */
	@Override
	public JetRptFlyFormulaClass getCTFormulaClass(CrosstabEditInfo cei) {
		JetRptCTCrossTab crosstab = cei.getCrosstab();
		
		Vector children = crosstab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptFlyFormulaMeasureSet) {
				JetRptFlyFormulaMeasureSet set = (JetRptFlyFormulaMeasureSet)obj;
				Vector v = set.getChildren();
				for ( int j = 0; j < v.size(); j++) {
					Object o = v.get(j);
					if (o instanceof JetRptFlyFormulaClass) {
						return (JetRptFlyFormulaClass) o;
					}
				}
				
				return null;
			}
		}
		
		return null;
	}

	@Override
	public JetRptAbstractFormula modifyCTFormula(CrosstabEditInfo cei, String ctfName, String expression) throws ParseFormulaFailedException, UseTypeNotValidateException {
		// Uses use type 1 when none is given.
		return modifyCTFormula(cei, ctfName, expression, 1);
	}

	@Override
	public JetRptAbstractFormula modifyCTFormula(CrosstabEditInfo cei, String ctfName, String expression, int newUseType) throws ParseFormulaFailedException, UseTypeNotValidateException {
		DCScope scope = createScope(cei);
		
		JetRptFlyFormulaMeasureSet set = scope.getFlyFormulaMeasureSet();
		JetRptAbstractFormula opFormula = null;
		if( scope.isBL() ) {
			ctfName = scope.getQualifiedDisplayName(ctfName);
			
			opFormula = set.getFlyFormulaByQualifiedDisplayName(ctfName);
		} else {
			opFormula = set.getDyanmicFormulaByDisplayName(ctfName);
		}
		if( opFormula == null ) {
			return null;
		}
			
		// Nothing changes and nothing is recompiled when the expression is identical and, in BL
		// scope, the role type is too; outside BL the use type is not compared.
		if (opFormula.getFormulaExpression().equals(expression) && ( !scope.isBL() || ((JetRptFlyFormula)opFormula).getRoleType() == newUseType ) ) {
			return opFormula;
		}
		
		CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
		// Syntax is checked before modify, so a failing expression throws and leaves the stored
		// formula as it was.
		cp.checkExpressionSyntax(ctfName, expression, newUseType, true, true);
		opFormula.modify(expression, expression);
		if( scope.isBL() ) {
			((JetRptFlyFormula)opFormula).setRoleType(newUseType);
		}
		cp.compileCTFormulas();
		
		if( JRLog.isTrace(6) ) {
			JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, expression or displayName or roleType(BL) or all CHANGED");
		}
		
		return opFormula;
	}

	@Override
	public JetRptAbstractFormula renameCTFormula(CrosstabEditInfo cei, String oldCtfName, String newCtfName) throws DisplayNameAlreadyExistsException {
		// The formula is renamed only when no formula already answers to the new name; otherwise
		// the old formula comes back unchanged.
		JetRptAbstractFormula f = getCTFormula(cei, oldCtfName);
		JetRptAbstractFormula f1 = getCTFormula(cei, newCtfName);
		if (f != null) {
			if( f1 == null ) {
				if( !oldCtfName.equalsIgnoreCase(newCtfName) ) {
					f.rename(newCtfName);
				}
				DCScope scope = createScope(cei);
				CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
				cp.compileCTFormulas();
			}
		}
			
		return f;
	}

	
	@Override
	public boolean checkCTFormulaAvailable(JetRptCTCrossTab crosstab, CrosstableInfo crosstabInfo, String ctfName) {
		return true;
	}

	@Override
	public boolean isCTFormulaExists(CrosstabEditInfo cei, String ctfName) {
		return (getCTFormula(cei, ctfName) != null);
	}

	@Override
	public List<JetRptAbstractFormula> getAllCTFormula(CrosstabEditInfo cei) {
		JetRptCTCrossTab crosstab = cei.getCrosstab();
		
		Vector<JetRptAbstractFormula> ctFormulas = new Vector<JetRptAbstractFormula>();
		
		Vector<?> children = crosstab.getChildren();
		
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptFlyFormulaMeasureSet) {
				JetRptFlyFormulaMeasureSet set = (JetRptFlyFormulaMeasureSet)obj;
				Vector v = set.getChildren();
				for ( int j = 0; j < v.size(); j++) {
					Object o = v.get(j);
					if (o instanceof JetRptAbstractFormula && !(((JetRptAbstractFormula)o).isAnonymousFormula())) {
						ctFormulas.add((JetRptAbstractFormula)o);
					}
				}
				
				break;
			}
		}
		
		return ctFormulas;
	}

	
	/**
	 * Names are collected without removing duplicates, so a formula used in several places appears
	 * several times.
	 */
	@Override
	public List getUsedCTFormulaNames(JetRptCTCrossTab crosstab) {
		Vector cfs = new Vector();
		
		//Crosstab elements (fields, aggregation fields)
		TreeIterater iterater = new TreeIterater(crosstab, false);
		JetObject o = null;
		while ((o = (JetObject)iterater.next()) != null) {
			if (o instanceof JetRptDBField) {
				JetRptDBField f = (JetRptDBField)o;
				Hashtable props = f.getProperties();
				if (props != null) {
					Enumeration keys = props.keys();
					while(keys.hasMoreElements() ) {
						Object key = keys.nextElement();
						JetProperty prop = (JetProperty)props.get(key);
						// When a property is flagged both ways, the name of the other object is
						// taken rather than the BL one.
						if (prop != null && (prop.isChangeByOther() || prop.isChangeByBL()) ) {
							if( (prop.getChangeByOtherType() == 1) || (prop.getChangeByBLType() == 1) ) {
								if (prop.isChangeByOther()) {
									cfs.add(prop.getChangeByObject());
								} else {
									cfs.add(prop.getChangeByBL());
								}
							}
						}
					}
				}
			}
			
			if( o instanceof JetRptCTAggField ) {
				JetRptCTAggField f = (JetRptCTAggField)o;
				// Aggregation fields with use type 2 contribute the name of the formula they use.
				if( f.getUseTypeValue() == 2 ) {
					cfs.add(f.getUsedCTFName());
				}
			}
		}
		
		
		return cfs;
	}

	private void removeLinkCondition(ConditionalLinkValue.CLinkItem anItem) {
		JetFilterExpression oldRptCondition = ((JetRptConditionalLinkItem) anItem).getConditionJExp();
		ObjectLogicFactory.getBasicComponentLogic().remove(oldRptCondition);
	}

	/**
	 * Re-points simple and conditional links on every Linkable under the crosstab so they only
	 * reference names available to each field; the extra crosstab names are collected once and
	 * shared by all fields.
	 */
	public void processLinks(JetUUniverse unv, JetRptCTCrossTab crosstab) {
		boolean fromBl = usesBlDataSet((IDataContainer) crosstab);
		List availableList = null;
		List additionalAvailableList = null;
		ConditionalLinkValue.CLinkItem anItem;
		Linkable linkedObj;

		Vector<Linkable> returnList = new Vector<Linkable>();
		basicComponentLogic.getAllPosterityComponentByClass(crosstab, Linkable.class, returnList);
		
		additionalAvailableList = collectCrosstabRefNames(unv, crosstab, fromBl);
		
		for(int i=0; i<returnList.size(); i++) {
			linkedObj = returnList.get(i);
			availableList = null;

			if (linkedObj.isEnableConditionalLink()) {
				ConditionalLinkValue cLink = linkedObj.getConditionalLinkValue();

				SimpleLinkValue sLink = linkedObj.getSimpleLinkValue();

				availableList = collectAvailableRscList(unv,
						(JetRptField) linkedObj, fromBl, true);

				for (int k = 0, j = availableList.size() / 2; k < j; k++) {
					availableList.remove(k);
				}

				if (sLink != null
						&& !checkSimpleLinkAvailable(sLink, availableList, additionalAvailableList, fromBl)) {
					SimpleLinkValue nsl = processSimpleLink(sLink,
							availableList, additionalAvailableList);
					linkedObj.getLinkableSetor().setSimpleLinkValue(nsl, true, null);
				}

				List<? extends ConditionalLinkValue.CLinkItem> items = cLink
						.getAllConditionalLinkItems();
				// Walks the items from last to first, so removing an item inside the loop leaves
				// the indexes of the items not yet visited unchanged.
				for (int m = items.size(); --m >= 0;) {
					anItem = items.get(m);
					SimpleLinkValue sl = anItem.getLinkValue();
					IExpression oldExp = anItem.getConditionExpression();

					if (!checkSimpleLinkAvailable(sl, availableList, additionalAvailableList, fromBl)) {
						SimpleLinkValue nsl = processSimpleLink(sl,
								availableList, additionalAvailableList);
						((JetRptConditionalLinkItem) anItem).setLinkValue(nsl);
					}

					if (!areExpressionRefsAvailable(oldExp, availableList)) {
						try {
							// If rendering or rebinding fails with a ConditionException or an
							// Error, the catches below remove the whole conditional link item
							// rather than keep a condition with unresolved references.
							oldExp.toExpString();
							IExpression newExp = rebindExpression(oldExp, availableList);
							// A null rebind means the condition cannot be mapped onto the
							// available names; the item is removed and continue skips re-adding a
							// condition to it.
							if (newExp == null) {
								ObjectLogicFactory
										.getBasicComponentLogic()
										.remove((JetRptConditionalLinkItem) anItem);
								if (JRLog
										.isTrace(6)) {
									JRLog
											.trace(
													6,
													"[ConditionalLink]Corsstab processLinks conditional links remove: ("
															+ anItem + ") ");
								}
								continue;
							}
							String newExpString = newExp.toExpString();

							// The old condition is removed before the rebuilt one is added, so the
							// item never carries both.
							removeLinkCondition(anItem);
							JetFilterExpression jExp = JetFilterExpressionFactory
									.createFromIExression(newExp);
							ObjectLogicFactory
									.getBasicComponentLogic()
									.add((JetRptConditionalLinkItem) anItem, jExp);
							if (JRLog.isTrace(6)) {
								JRLog
										.trace(6,
												"[ConditionalLink]Corsstab processLinks conditional links : ("
														+ oldExp
																.toExpString()
														+ ") be converted to ("
														+ newExpString
														+ ")");
							}
						} catch (ConditionException e) {
							ObjectLogicFactory.getBasicComponentLogic().remove(
									(JetRptConditionalLinkItem) anItem);
							if (JRLog.isTrace(6)) {
								JRLog
										.trace(6,
												"[ConditionalLink]Corsstab processLinks conditional links remove: ("
														+ anItem + ") ");
							}
							if (JRLog.isError(2)) {
								JRLog.error(2,e);
							}
						} catch (Error e) {
							ObjectLogicFactory.getBasicComponentLogic().remove(
									(JetRptConditionalLinkItem) anItem);
							if (JRLog.isTrace(6)) {
								JRLog
										.trace(6,
												"[ConditionalLink]Corsstab processLinks conditional links remove: ("
														+ anItem + ") ");
							}
							if (JRLog.isError(2)) {
								JRLog.error(2,e);
							}
						}
					}
				}

				// Written back only after every item has been checked and rebuilt, so the setter
				// sees the final item list.
				linkedObj.getLinkableSetor().setConditionalLinkValue(cLink, null);
			} else {
				SimpleLinkValue sLink = linkedObj.getSimpleLinkValue();
				if (sLink != null) {
					availableList = collectAvailableRscList(unv,
							(JetRptField) linkedObj, fromBl, true);

					for (int k = 0, j = availableList.size() / 2; k < j; k++) {
						availableList.remove(k);
					}

					if (!checkSimpleLinkAvailable(sLink, availableList, additionalAvailableList, fromBl)) {
						SimpleLinkValue nsl = processSimpleLink(sLink,
								availableList, additionalAvailableList);

						linkedObj.getLinkableSetor()
								.setSimpleLinkValue(nsl, true, null);
					}
				}
			}
		}
	}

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
