/*
 * Describes one selectable option as a final class with public fields and matching accessors, so
 * callers may read or write either way with the same effect. The constructor seeds both the stored
 * value and the display text from one string, and later code can change only the display text
 * through a setter. Selection is tracked twice, as a string and as a boolean, and the two are
 * never synchronised.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public final class OptionEx {
    public String value;
    public String dispValue;
    public int index;
    public String selected = "";
    public String sql;
    public String filterFont = "";
    public boolean more = false;
    public boolean unavailable = false;
    public boolean isSelect = false;

    /**
     * Both value and dispValue start as the same reference, so new OptionEx("A") shows "A" until
     * setDispValue replaces only the display text.
     */
    public OptionEx(String v) {
        value = v;
        dispValue = v;
    }

    public String getValue() {
        return this.value;
    }

    public String getDispValue() {
        return this.dispValue;
    }

    public void setDispValue(String dispValue) {
        this.dispValue = dispValue;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the string form of selection, which starts as "" rather than null.
     */
    public String getSelected() {
        return this.selected;
    }

    /**
     * This overload takes a String and writes only the string field, so setSelected("x") leaves
     * isSelected() returning false.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getSql() {
        return this.sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    public String getFilterFont() {
        return filterFont;
    }

    public void setFilterFont(String filterFont) {
        this.filterFont = filterFont;
    }

    /**
     * Reads the boolean isSelect field, which is independent of the string returned by
     * getSelected.
     */
    public boolean isSelected() {
        return isSelect;
    }

    /**
     * Java picks this overload for a boolean argument, and it writes isSelect without touching the
     * string field.
     */
    public void setSelected(boolean isSelected) {
        this.isSelect = isSelected;
    }
}
