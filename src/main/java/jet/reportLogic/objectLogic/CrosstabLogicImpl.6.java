package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportLogic.objectLogic.crosstabLogic.NCTGridSystem;
import jet.util.TreeIterater;

/**
 * Crosstab operations that read or resize a crosstab's header, aggregation and title fields in
 * place. Every setter returns the same crosstab it was given.
 */
public class CrosstabLogicImpl  extends DataContainerLogicImpl implements CrosstabLogic {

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

}
