package com.mirevo.api.datatypes;

/** A character large value held by the engine. */
public interface Clob {
    /**
     * The number of characters held; getSubString positions run from 1 to this.
     */
    long length();

    /** length characters from the 1-based position pos. */
    String getSubString(long pos, int length);
}
