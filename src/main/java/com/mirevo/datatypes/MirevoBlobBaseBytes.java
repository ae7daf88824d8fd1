/*
 * Keeps a blob's content as a byte array; a null array becomes empty, and positions are 1-based as
 * in JDBC.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Blob;

/** A blob held as bytes. */
public class MirevoBlobBaseBytes implements Blob {
    private byte[] bytes;

    public MirevoBlobBaseBytes(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public long length() {
        return bytes.length;
    }

    public byte[] getBytes(long pos, int length) {
        int from = (int) pos - 1;
        // Clamps the count to the bytes left. With 10 bytes, position 8 and length 5: from is 7
        // and n = min(5, 3) = 3.
        int n = Math.max(0, Math.min(length, bytes.length - from));
        byte[] ret = new byte[n];
        System.arraycopy(bytes, from, ret, 0, n);
        return ret;
    }
}
