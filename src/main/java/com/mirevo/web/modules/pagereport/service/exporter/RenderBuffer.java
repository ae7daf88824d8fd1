/*
 * Accumulates markup and style text in one growable StringBuilder through chainable append
 * helpers. Each helper writes a fixed shape: quoted attributes, CSS declarations, pixel
 * rectangles, quoted arrays, style attributes or query strings. All output goes through append, so
 * every piece is converted with toString. Callers read the result with toString, and can trim it
 * with delete or clear to reuse the buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import java.util.List;
import java.util.Map;

public final class RenderBuffer {
    private StringBuilder builder;

    public RenderBuffer() {
        // Starts with a capacity of 8192 characters so typical output grows without repeated
        // reallocation.
        this(8192);
    }

    public RenderBuffer(int cap) {
        builder = new StringBuilder(cap);
    }

    /**
     * Calls toString on the argument, so o must not be null or this throws NullPointerException.
     */
    public RenderBuffer append(Object o) {
        builder.append(o.toString());
        return this;
    }

    /**
     * Writes a leading space and a quoted attribute, so appendE("id", "a1") adds ` id="a1"`; a
     * null value adds nothing.
     */
    public RenderBuffer appendE(String name, Object value) {
        if (value != null)
            append(" ").append(name).append("=\"").append(value.toString()).append("\"");
        return this;
    }

    /**
     * Writes a CSS declaration such as appendC("border", "1px", "solid") giving " border:1px
     * solid;". Nothing is written when there are no values or the first is null. Later nulls are
     * skipped but still counted in the separator test.
     */
    public RenderBuffer appendC(String name, Object... value) {
        if (value == null || value.length <= 0 || value[0] == null)
            return this;

        append(" ").append(name).append(":");
        for (int i = 0, len = value.length; i < len; i++) {
            Object v = value[i];
            if (v == null)
                continue;
            if (i > 0) append(" ");
            append(v.toString());
        }
        append(";");
        return this;
    }

    /**
     * Only the first unit is used, and it defaults to px, so appendR(10, 20, 30, 40) adds "
     * left:10px; top:20px; width:30px; height:40px;".
     */
    public RenderBuffer appendR(int x, int y, int w, int h, String... unit) {
        String suffix = null;
        if (unit != null && unit.length > 0) {
            suffix = unit[0];
        } else {
            suffix = "px";
        }

        append(" left:").append(x).append(suffix).append(";");
        append(" top:").append(y).append(suffix).append(";");
        append(" width:").append(w).append(suffix).append(";");
        append(" height:").append(h).append(suffix).append(";");
        return this;
    }

    /**
     * Renders the list as a quoted, comma-separated array, so ["a", null] becomes ['a',''], and a
     * null list writes nothing.
     */
    public RenderBuffer appendA(List<String> arrays) {
        if (arrays == null)
            return this;

        append("[");
        int size = arrays.size();
        for (int i = 0; i<size; i++) {
            if (i != 0)
                append(",");

            String s = arrays.get(i);
            append("'").append(s != null ? s : "").append("'");
        }
        append("]");

        return this;
    }

    /**
     * Wraps the declarations written by appendC in style="...", in the map's iteration order.
     * Entries whose value is null are dropped, so an empty or all-null map yields style="".
     */
    public RenderBuffer appendS(Map<String, Object> styles) {
        append("style=\"");
        for (String key : styles.keySet()) {
            Object val = styles.get(key);
            appendC(key, val);
        }
        append("\"");
        return this;
    }

    /**
     * Joins the entries as key=value pairs separated by &, following the map's iteration order,
     * with no encoding. The optional base and "?" are added only when the first URL element is
     * non-null, so {a=1, b=2} with "x.jsp" gives x.jsp?a=1&b=2. A null value throws
     * NullPointerException.
     */
    public RenderBuffer appendU(Map<String, Object> params, String... url) {
        if (url != null && url.length > 0 && url[0] != null) {
            append(url[0]).append("?");
        }

        int i = 0;
        for (String key : params.keySet()) {
            Object val = params.get(key);
            if (i != 0)
                append("&");
            append(key).append("=").append(val.toString());
            i++;
        }

        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * Empties the content but keeps the builder's current capacity for reuse.
     */
    public void clear() {
        builder.delete(0, builder.length());
    }

    public int length() {
        return builder.length();
    }

    public RenderBuffer delete(int start, int end) {
        builder.delete(start, end);
        return this;
    }
}
