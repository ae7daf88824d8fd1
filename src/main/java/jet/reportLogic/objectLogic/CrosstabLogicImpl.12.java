package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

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

}
