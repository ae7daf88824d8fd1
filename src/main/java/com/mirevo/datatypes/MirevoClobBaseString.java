/*
 * Keeps a clob's text as a string; a null string becomes empty, and positions are 1-based.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Clob;

/** A clob held as a string. */
public class MirevoClobBaseString implements Clob {
    private String text;

    public MirevoClobBaseString(String text) {
        this.text = text == null ? "" : text;
    }

    public long length() {
        return text.length();
    }

    public String getSubString(long pos, int length) {
        int from = (int) pos - 1;
        // The end is clamped to the text length. For "abcdef", position 3 and length 10 give from
        // 2 and the end 6, so the result is "cdef".
        return text.substring(from, Math.min(text.length(), from + length));
    }
}
