/*
 * Wraps a ParamDesc for a web form: name, type, format and flags come straight from the
 * descriptor, and the current value becomes submitted and shown strings in the given locale.
 * values() reads an fArray as its elements, a single non-null value as one element, and a null or
 * null-valued value as none. The single-value and multi-value getters all go through values().
 * Available values come from the descriptor's value list, and each one serves as both the
 * submitted and the shown text.
 */
package jet.webreport.beans;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.formula.fArray;

/**
 * A parameter as a web form shows it: its name, type and format, its current value or values (as
 * submitted and as shown), whether all values are chosen, what it allows, and the values it may
 * take.
 */
public class Parameter {
    private final ParamDesc desc;
    private final Locale locale;

    public Parameter(ParamDesc desc, Locale locale) {
        this.desc = desc;
        // A null locale falls back to the JVM default, so display formatting never gets a null
        // locale.
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    public ParamDesc getParamDesc() {
        return desc;
    }

    public String getName() {
        return desc.getName();
    }

    /** The parameter's type name (String, Integer, Date …). */
    public String getDataType() {
        return desc.getType();
    }

    public String getUserFormat() {
        return desc.getFormat();
    }

    public boolean hasMultipleValue() {
        return desc.isMultipleValue();
    }

    public boolean isAllowAll() {
        return desc.isAllowAll();
    }

    public boolean isAllowTypeIn() {
        return desc.isAllowTypeIn();
    }

    public boolean isAll() {
        DbValue v = desc.getValue();
        // Both cases count as all: the descriptor marks all selected, or the current value is an
        // fArray that reports all. The instanceof test comes first, so the cast only runs on an
        // fArray.
        return desc.isAllSelected() || v instanceof fArray && ((fArray) v).isAll();
    }

    private DbValue[] values() {
        DbValue v = desc.getValue();
        if (v instanceof fArray) {
            // An fArray whose element array is null gives an empty array, not null, so callers can
            // loop and check the length.
            return ((fArray) v).value == null ? new DbValue[0] : ((fArray) v).value;
        }
        return v == null || v.isNull() ? new DbValue[0] : new DbValue[] {v};
    }

    public String getRealValue() {
        DbValue[] v = values();
        // The single getters use only the first element; an fArray of three values gives the first
        // one's text. With no value they give "" rather than null.
        return v.length == 0 ? "" : v[0].toString();
    }

    public String getDispValue() {
        DbValue[] v = values();
        return v.length == 0 ? "" : desc.getDisplayValue(v[0], locale);
    }

    public String[] getMultiRealValue() {
        DbValue[] v = values();
        String[] r = new String[v.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = v[i].toString();
        }
        return r;
    }

    public String[] getMultiDispValue() {
        DbValue[] v = values();
        String[] r = new String[v.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = desc.getDisplayValue(v[i], locale);
        }
        return r;
    }

    /** The values of the parameter's value list. */
    public List<FieldValue> getAvailableValues() {
        List<FieldValue> l = new Vector<FieldValue>();
        Vector vs = desc.getValues(locale);
        // A null list from the descriptor gives an empty list. String.valueOf turns each element
        // to text, so a null element becomes "null".
        for (int i = 0; vs != null && i < vs.size(); i++) {
            String s = String.valueOf(vs.elementAt(i));
            l.add(new FieldValue(s, s));
        }
        return l;
    }
}
