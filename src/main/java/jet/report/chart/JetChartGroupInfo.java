/*
 * Creates one set of named properties on a given owner for one chart grouping and converts them to
 * and from the GroupInfo the report logic uses. toGroupInfo and fromGroupInfo are package-private,
 * so only classes in this package move data between the two forms, and clear resets the sort and
 * group settings.
 */
package jet.report.chart;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupConstant;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.GroupInfo;

/**
 * How a chart groups its category, series or motion: sort type and sort fields, and the
 * special function (a child of the chart) grouping the values, kept under one name prefix.
 */
public class JetChartGroupInfo {
    public JetNumber sortType;
    public JetNumber groupType;
    public JetVector sortBy;
    public JetString groupBy;
    public JetReference specialFunction;
    public JetString groupOrder;
    public JetVector sortOrder;
    public JetEnumeration selectType;
    public JetNumber selectN;
    public JetNumber selectSkip;
    public JetBoolean keepOthers;
    public JetString othersName;

    /**
     * Each property name is the prefix plus a suffix, so distinct prefixes keep several groups
     * apart on one owner; a prefix of Category would give CategorySortType.
     */
    public JetChartGroupInfo(JetObject o, String prefix) {
        sortType = new JetNumber(o, prefix + "SortType", 0);
        groupType = new JetNumber(o, prefix + "GroupType", 0);
        sortBy = new JetVector(o, prefix + "SortBy");
        groupBy = new JetString(o, prefix + "GroupBy", "");
        specialFunction = new JetReference(o, prefix + "SpecialFunction");
        // Starts as the order string for sort type 0, matching the sortType default.
        groupOrder = new JetString(o, prefix + "GroupOrder", GroupConstant.getStringForOrder(0));
        sortOrder = new JetVector(o, prefix + "SortOrder");
        selectType = new JetEnumeration(o, prefix + "SelectType", 87);
        selectType.set(Integer.valueOf(0));
        selectN = new JetNumber(o, prefix + "SelectN", -1);
        selectSkip = new JetNumber(o, prefix + "SelectSkip", 0);
        keepOthers = new JetBoolean(o, prefix + "KeepOthers", false);
        othersName = new JetString(o, prefix + "OthersName", "Others");
    }

    /** Whether the group has settings beyond its field: sorting, a group type or a function. */
    public boolean hasGroupInfo() {
        Vector v = sortBy.get();
        return sortType.get() != 0 || groupType.get() != 0 || (v != null && v.size() > 0) || getSpecialFunction() != null;
    }

    public SpecialFunction getSpecialFunction() {
        return (SpecialFunction) specialFunction.getObject();
    }

    GroupInfo toGroupInfo(String bl, String field) {
        // The field comes from the caller rather than groupBy; the sort vector is cloned so later
        // changes to the GroupInfo's list leave the stored one as it was.
        GroupInfo g = new GroupInfo(bl, field, sortType.get(), getSpecialFunction());
        g.setGroupType(groupType.get());
        g.setSortInfos(sortBy.get() == null ? new Vector() : (Vector) sortBy.get().clone());
        return g;
    }

    void fromGroupInfo(GroupInfo g, SpecialFunction sf) {
        sortType.set(g.getSortType());
        // groupOrder is derived from the new sort type so the two stay in step.
        groupOrder.set(GroupConstant.getStringForOrder(g.getSortType()));
        groupType.set(g.getGroupType());
        groupBy.set(g.getGroupBy() == null ? "" : g.getGroupBy());
        Vector v = g.getSortInfos();
        // A null sort list is stored as an empty vector.
        sortBy.set(v == null ? new Vector() : (Vector) v.clone());
        specialFunction.setObject(sf);
    }

    void clear() {
        sortType.set(0);
        groupOrder.set(GroupConstant.getStringForOrder(0));
        groupType.set(0);
        groupBy.set("");
        sortBy.set(new Vector());
        // The cast selects the String overload of set; the select, keep-others and others-name
        // settings are not reset here.
        specialFunction.set((String) null);
    }
}
