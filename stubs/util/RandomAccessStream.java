// Small replacement of an outside utility library that can't be had: a growable byte buffer read and written at a position.
package util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class RandomAccessStream {
    private byte[] buf;
    private int size;
    private int pos;

    public RandomAccessStream(int capacity) {
        buf = new byte[Math.max(capacity, 16)];
    }

    /** The bytes writeString takes for s: a 4-byte length and the UTF-8 bytes. */
    public static int getLength(String s) {
        return 4 + (s == null ? 0 : s.getBytes(StandardCharsets.UTF_8).length);
    }

    private void ensure(int n) {
        if (n > buf.length) {
            byte[] b = new byte[Math.max(n, buf.length * 2)];
            System.arraycopy(buf, 0, b, 0, size);
            buf = b;
        }
    }

    public void seek(int p) {
        pos = p;
    }

    public int size() {
        return size;
    }

    public void setSize(int n) {
        ensure(n);
        size = n;
        pos = Math.min(pos, n);
    }

    /** Loads up to n bytes from in at the current position, which stays; returns how many came. */
    public int read(int n, DataInput in) throws IOException {
        ensure(pos + n);
        int i = 0;
        try {
            for (; i < n; i++) {
                buf[pos + i] = in.readByte();
            }
        } catch (EOFException e) {
            // fewer bytes than asked
        }
        size = Math.max(size, pos + i);
        return i;
    }

    public int readInt() throws IOException {
        if (pos + 4 > size) {
            throw new EOFException();
        }
        int v = ((buf[pos] & 0xff) << 24) | ((buf[pos + 1] & 0xff) << 16) | ((buf[pos + 2] & 0xff) << 8) | (buf[pos + 3] & 0xff);
        pos += 4;
        return v;
    }

    /** A string written by writeString; a length of -1 stands for null. */
    public String readString() throws IOException {
        int n = readInt();
        if (n < 0) {
            return null;
        }
        if (pos + n > size) {
            throw new EOFException();
        }
        String s = new String(buf, pos, n, StandardCharsets.UTF_8);
        pos += n;
        return s;
    }

    public void writeInt(int v) {
        ensure(pos + 4);
        buf[pos++] = (byte) (v >>> 24);
        buf[pos++] = (byte) (v >>> 16);
        buf[pos++] = (byte) (v >>> 8);
        buf[pos++] = (byte) v;
        size = Math.max(size, pos);
    }

    public void writeString(String s) {
        if (s == null) {
            writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeInt(b.length);
        ensure(pos + b.length);
        System.arraycopy(b, 0, buf, pos, b.length);
        pos += b.length;
        size = Math.max(size, pos);
    }

    /** Writes the whole content to out. */
    public void writeTo(DataOutput out) throws IOException {
        out.write(buf, 0, size);
    }

    public void close() {
        buf = new byte[0];
        size = pos = 0;
    }
}
