package com.mirevo.api.datatypes;

/** A binary large value held by the engine. */
public interface Blob {
    /**
     * The number of bytes held; getBytes positions run from 1 to this.
     */
    long length();

    /** length bytes from the 1-based position pos. */
    byte[] getBytes(long pos, int length);
}
