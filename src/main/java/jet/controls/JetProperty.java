package jet.controls;

import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Types;
import java.util.Vector;

import jet.convert.PropInfo;
import jet.icontrols.PropValueInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.util.Propertiable;

/**
 * Base of the properties of a JetObject: a value with its default, and what may replace it at run
 * time (another object such as a formula or parameter, a business-logic column, a format).
 */
public abstract class JetProperty implements Propertiable, PropInfo {
    public static final int TEXT_EDITOR = 0;
    public static final int COMBO_EDITOR = 1;
    public static final int CHOICE_EDITOR = 2;
    public static final int MULSEL_EDITOR = 3;
    public static final int DBCOL_EDITOR = 4;
    public static final int PARAMCOL_EDITOR = 5;
    public static final int RECORDDB_EDITOR = 6;
    public static final int SECURITY_EDITOR = 7;
    public static final int QUERY_EDITOR = 8;
    public static final int DATASOURCE_EDITOR = 9;
    public static final int CHART_FILTER_EDITOR = 10;
    public static final int CHART_FILTER_EDITOR_NO_DATE = 11;
    public static final int CHART_PATTERN_LIST_EDITOR = 12;
    public static final int CHART_ICON_STYLE = 13;
    public static final int CONTROL_SELECT_ITEMS = 14;

    /** value types of getCurrentValue(); a plain value is -1. */
    public static final int VALUE_BY_OTHER = 0;
    public static final int VALUE_BY_FMTT = 1;
    public static final int VALUE_BY_BL = 2;

    private static final char SEP = '\u0007';

    protected JetObject parent;
    protected String name;
    protected Object value;
    protected Object defval;
    protected boolean isnull = true;
    protected boolean isAutoValue = false;
    protected boolean enableAutoValue = false;
    public int editorType = TEXT_EDITOR;
    protected int editFlag = 1;
    protected boolean canChangeByOther = true;
    protected boolean canChangeByBL = true;
    protected boolean canChangeByFmtt = true;
    protected boolean isTransient = false;

    private Object changeByObject;
    private short changeByOtherType;
    private String changeByBL;
    private short changeByBLType;
    private String changeByFmtt;
    private String runtimeChangeBy;
    private transient Vector<PropertyChangeListener> listeners;

    public JetProperty() {
    }

    public JetProperty(JetObject parent, String name) {
        this.name = name;
        if (parent != null) {
            parent.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public JetObject getParent() {
        return parent;
    }

    /**
     * The kind of value, as saved in results and XML: 3 enumeration, 5 integer, 8 customer bytes;
     * the other kinds tell their own; 0 for any other value.
     */
    public int getPropType() {
        if (this instanceof JetEnumeration) {
            return 3;
        }
        if (this instanceof JetNumber || this instanceof JetMultiValue) {
            return 5;
        }
        if (this instanceof JetCustomerProperty) {
            return 8;
        }
        return 0;
    }

    public boolean isNull() {
        return isnull;
    }

    //------------------------------------------------------------------ value
    public void set(String s) {
        setObject(s);
    }

    public Object getValue() {
        return isnull ? defval : value;
    }

    public Object getNormalObject() {
        return getValue();
    }

    /**
     * The object that changes this property when it is changed by another one, else its value.
     */
    public Object getObject() {
        return isChangeByOther() ? changeByObject : getNormalObject();
    }

    public void setObject(Object o) {
        Object old = value;
        value = o;
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    public String toString() {
        Object o = getNormalObject();
        return o == null ? "" : o.toString();
    }

    public String toUnitString() {
        return toString();
    }

    public void setUnitValue(String s) {
        set(s);
    }

    public String getInspValue() {
        return toString();
    }

    public Vector getPropertyChoice() {
        return null;
    }

    public boolean addToAtomicAction(String newValue) {
        return true;
    }

    public int[] getMatchingSqlType() {
        return new int[]{Types.VARCHAR, Types.CHAR, Types.LONGVARCHAR};
    }

    public boolean equal(JetProperty p) {
        if (p == null) {
            return false;
        }
        String s = toUnitString();
        return s == null ? p.toUnitString() == null : s.equals(p.toUnitString());
    }

    //------------------------------------------------------------------ flags
    public void setEditorType(int type) {
        editorType = type;
    }

    public int getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(int flag) {
        editFlag = flag;
    }

    public boolean isTransient() {
        return isTransient;
    }

    public void setTransient(boolean b) {
        isTransient = b;
    }

    public boolean isEnableAutoValue() {
        return enableAutoValue;
    }

    public void setEnableAutoValue(boolean b) {
        enableAutoValue = b;
        if (!b) {
            isAutoValue = false;
        }
    }

    public boolean isCurrentAutoValue() {
        return isAutoValue && isEnableAutoValue();
    }

    public void setAsAutoValue(boolean b) {
        isAutoValue = b && isEnableAutoValue();
    }

    public boolean canChangeByOthers() {
        return canChangeByOther;
    }

    public void setCanChangeByOthers(boolean b) {
        canChangeByOther = b;
    }

    public void setCanChangeByBL(boolean b) {
        canChangeByBL = b;
    }

    public void setCanChangeByFmtt(boolean b) {
        canChangeByFmtt = b;
    }

    public void enableAllChangeBys(boolean b) {
        canChangeByOther = b;
        canChangeByBL = b;
        canChangeByFmtt = b;
    }

    //------------------------------------------------------------------ change by
    public boolean isChangeByOther() {
        return changeByObject != null;
    }

    public Object getChangeByObject() {
        return changeByObject;
    }

    public String getChangeByObjectName() {
        return changeByObject == null ? null : changeByObject.toString();
    }

    public short getChangeByOtherType() {
        return changeByOtherType;
    }

    public void setChangeByObject(Object o) {
        setChangeByObject(o, (short) 0);
    }

    public void setChangeByObject(Object o, short type) {
        Object old = changeByObject;
        changeByObject = (o instanceof String && ((String) o).length() == 0) ? null : o;
        changeByOtherType = type;
        propertyChanged(new PropertyChangeEvent(this, name, old, changeByObject));
    }

    public boolean isChangeByBL() {
        return changeByBL != null;
    }

    public String getChangeByBL() {
        return changeByBL;
    }

    public String getChangeByBLName() {
        return changeByBL;
    }

    public short getChangeByBLType() {
        return changeByBLType;
    }

    public void setChangeByBL(String bl) {
        setChangeByBL(bl, (short) 0);
    }

    public void setChangeByBL(String bl, short type) {
        changeByBL = (bl != null && bl.length() == 0) ? null : bl;
        changeByBLType = type;
    }

    public boolean isChagneByFmtt() {
        return changeByFmtt != null;
    }

    public String getChangeByFmtt() {
        return changeByFmtt;
    }

    public void setChangeByFmtt(String f) {
        changeByFmtt = (f != null && f.length() == 0) ? null : f;
    }

    public boolean isSetRuntimeChgBy() {
        return runtimeChangeBy != null;
    }

    /**
     * The name that changes the property at run time: the one set for the run, else the object
     * it is changed by.
     */
    public Object getRuntimeChangeBy() {
        if (runtimeChangeBy != null) {
            return runtimeChangeBy;
        }
        return changeByObject;
    }

    public void setRuntimeChangeBy(String s) {
        runtimeChangeBy = s;
    }

    public void setRuntimeChangeBy(Object o) {
        runtimeChangeBy = o == null ? null : o.toString();
    }

    public boolean isSetAnyChangeBy() {
        return isChangeByOther() || isChangeByBL() || isChagneByFmtt();
    }

    public boolean isCurrentChangedBy(boolean withRuntime) {
        return isSetAnyChangeBy() || (withRuntime && isSetRuntimeChgBy());
    }

    /** The name the property is changed by: a format, else another object, else a business logic column. */
    public Object getUnifiedObject() {
        if (isChagneByFmtt()) {
            return changeByFmtt;
        }
        if (isChangeByOther()) {
            return changeByObject;
        }
        return changeByBL;
    }

    public Object getChangeBy() {
        return getUnifiedObject();
    }

    /** All change-bys in one string, read back by loadFullChangeBy. */
    public String saveFullChangeBy() {
        StringBuffer b = new StringBuffer();
        b.append(changeByObject == null ? "" : changeByObject.toString()).append(SEP).append(changeByOtherType).append(SEP);
        b.append(changeByBL == null ? "" : changeByBL).append(SEP).append(changeByBLType).append(SEP);
        b.append(changeByFmtt == null ? "" : changeByFmtt).append(SEP);
        b.append(runtimeChangeBy == null ? "" : runtimeChangeBy);
        return b.toString();
    }

    public void loadFullChangeBy(String s) {
        if (s == null) {
            return;
        }
        String[] f = s.split(String.valueOf(SEP), -1);
        if (f.length < 6) {
            setChangeByObject(s);
            return;
        }
        setChangeByObject(f[0], Short.parseShort(f[1]));
        setChangeByBL(f[2], Short.parseShort(f[3]));
        setChangeByFmtt(f[4]);
        runtimeChangeBy = f[5].length() == 0 ? null : f[5];
    }

    /** The value in force, with what changes it. */
    public PropValueInfo getCurrentValue() {
        if (isChangeByOther()) {
            return JPropValueInfoImpl.createChangeByValueInfo(VALUE_BY_OTHER, changeByOtherType, getChangeByObjectName());
        }
        if (isChangeByBL()) {
            return JPropValueInfoImpl.createChangeByValueInfo(VALUE_BY_BL, changeByBLType, changeByBL);
        }
        if (isChagneByFmtt()) {
            return JPropValueInfoImpl.createChangeByValueInfo(VALUE_BY_FMTT, (short) 0, changeByFmtt);
        }
        return JPropValueInfoImpl.createNormalValueInfo(getNormalObject(), toUnitString());
    }

    //------------------------------------------------------------------ events
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        if (listeners == null) {
            listeners = new Vector<PropertyChangeListener>(2);
        }
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        if (listeners != null) {
            listeners.removeElement(l);
        }
    }

    protected void propertyChanged(PropertyChangeEvent evt) {
        Vector<PropertyChangeListener> ls = listeners;
        if (ls == null || ls.size() == 0) {
            return;
        }
        Object[] a = ls.toArray();
        for (int i = 0; i < a.length; i++) {
            ((PropertyChangeListener) a[i]).propertyChange(evt);
        }
    }

    /** Tells the owner object that this property changed. */
    protected void propertyChanged() {
        if (parent != null && parent.isAfterInit()) {
            parent.handleEvent(new Event(this, -1000, name));
        }
    }
}
