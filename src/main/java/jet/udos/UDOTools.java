/*
 * Helpers for the built-in objects: value gives a property's value for a record, taking a bound
 * column's cell when the property is changed by another object, and html escapes text for the HTML
 * the hyperlink writes.
 */
package jet.udos;

import jet.connect.DbValue;
import jet.controls.JetProperty;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Values of built-in user defined objects: a property changed by a column takes the value of
 * that column in the record.
 */
class UDOTools {
    static String value(JetProperty p, JRecord record) {
        if (p == null) {
            return null;
        }
        // Only a property changed by another object and a given record look in the record; a
        // column name not found falls back to the property's own value.
        if (p.isChangeByOther() && record != null) {
            String col = p.getChangeByObjectName();
            int i = record.getRecordModel().indexOfCell(col.trim());
            if (i >= 0) {
                DbValue v = record.getValueArray()[i];
                // A missing or SQL null cell gives an empty string.
                return v == null || v.isNull() ? "" : v.toString();
            }
        }
        return p.toString();
    }

    /**
     * Escapes <, >, & and ", so a"b&c becomes a&quot;b&amp;c; null gives an empty string.
     */
    static String html(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
