/*
 * Describes one level of a chart or map group chain and reads that level's group settings off an
 * arbitrary source object by reflection. The constructor links the new level under its parent by
 * setting the parent's child, so building levels root first yields a chain walkable both ways.
 * When a source is given, nine public fields are copied from it by name. A field the source lacks
 * leaves null, while a field of another type makes the cast throw. getGroupFilters likewise
 * reaches the source through reflection.
 */
package jet.rptservice.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.specialFunc.SpecialFunction;

/**
 * One level of the group chain of a chart or map: the group field (runtime and qualified name),
 * the object that holds the level's group settings (group type, order, sort, selection), the
 * special function, and the key name telling what the level is (…_MAP, _SERIES, …). Levels are
 * chained parent to child; the root level has no group source.
 */
public class GroupStructionInfo {
    /**
     * Key name suffixes that tell which kind of level this is; the default root built by
     * DataContainerRunInfoCollectTool uses an empty key name instead.
     */
    public static final String KEYNAME_MAP = "_MAP";
    public static final String KEYNAME_MOTION = "_MOTION";
    public static final String KEYNAME_RANGEGROUP = "_RANGEGROUP";
    public static final String KEYNAME_SERIES = "_SERIES";
    public static final String KEYNAME_CATEGORY = "_CATEGORY";

    /**
     * Public so callers such as GroupLevelInfo can read them; they are filled only when a group
     * source exists and stay null otherwise.
     */
    public JetNumber groupType;
    public JetString groupOrder;
    public JetVector sortBy;
    public JetVector sortOrder;
    public JetEnumeration selectType;
    public JetNumber selectN;
    public JetNumber selectSkip;
    public JetBoolean keepOthers;
    public JetString othersName;

    private final String groupFld;
    private final String groupFldQName;
    private final Object groupSource;
    private final SpecialFunction specialFunction;
    private final String keyName;
    private final GroupStructionInfo parent;
    private GroupStructionInfo child;
    private Vector<String> sortFlds;
    private Vector<String> sortFldQNames;
    /**
     * Starts true for every level; only setOverallSeries changes it.
     */
    private boolean overallSeries = true;

    public GroupStructionInfo(String groupFld, String groupFldQName, Object groupSource, SpecialFunction specialFunction,
            String keyName, GroupStructionInfo parent) {
        this.groupFld = groupFld;
        this.groupFldQName = groupFldQName;
        this.groupSource = groupSource;
        this.specialFunction = specialFunction;
        this.keyName = keyName;
        this.parent = parent;
        // Setting parent.child replaces any child the parent already had, so a parent points only
        // at the last level built under it.
        if (parent != null) {
            parent.child = this;
        }
        if (groupSource != null) {
            groupType = (JetNumber) field("groupType");
            groupOrder = (JetString) field("groupOrder");
            sortBy = (JetVector) field("sortBy");
            sortOrder = (JetVector) field("sortOrder");
            selectType = (JetEnumeration) field("selectType");
            selectN = (JetNumber) field("selectN");
            selectSkip = (JetNumber) field("selectSkip");
            keepOthers = (JetBoolean) field("keepOthers");
            othersName = (JetString) field("othersName");
        }
    }

    /** The public field of that name of the group source, or null. */
    Object field(String name) {
        // getField finds public fields only, inherited ones included. Any failure gives null, such
        // as a missing field or a null source whose getClass call throws.
        try {
            Field f = groupSource.getClass().getField(name);
            return f.get(groupSource);
        } catch (Exception e) {
            return null;
        }
    }

    public Object getGroupSource() {
        return groupSource;
    }

    public boolean hasGroupInfo() {
        return groupSource != null;
    }

    public String getGroupFld() {
        return groupFld;
    }

    public String getGroupFldQName() {
        return groupFldQName;
    }

    public SpecialFunction getSpecialFunction() {
        return specialFunction;
    }

    public String getKeyName() {
        return keyName;
    }

    public GroupStructionInfo getParent() {
        return parent;
    }

    public GroupStructionInfo getChild() {
        return child;
    }

    public Vector<String> getSortFlds() {
        return sortFlds;
    }

    public void setSortFlds(Vector<String> v) {
        sortFlds = v;
    }

    public Vector<String> getSortFldQNames() {
        return sortFldQNames;
    }

    public void setSortFldQNames(Vector<String> v) {
        sortFldQNames = v;
    }

    public boolean isOverallSeries() {
        return overallSeries;
    }

    public void setOverallSeries(boolean b) {
        overallSeries = b;
    }

    /** The group filters of the group source, or null when it has none. */
    public Vector getGroupFilters() {
        if (groupSource == null) {
            return null;
        }
        try {
            // Looks for a public no-argument getGroupFilters on the source. A Vector result is
            // returned as is, and any other Collection is copied into a new Vector. A
            // non-Collection result, a missing method or a thrown exception ends in the catch and
            // gives null.
            Method m = groupSource.getClass().getMethod("getGroupFilters");
            Object o = m.invoke(groupSource);
            return o == null ? null : o instanceof Vector ? (Vector) o : new Vector((Collection) o);
        } catch (Exception e) {
            return null;
        }
    }

    public String toString() {
        // Shows the key and the group field, for example "_SERIES(Region)"; the default root, with
        // empty key and field, prints "()".
        return keyName + "(" + groupFld + ")";
    }
}
