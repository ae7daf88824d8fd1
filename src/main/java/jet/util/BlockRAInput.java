/*
 * Presents the part of an existing RandomInputable from a fixed start offset to its end as an
 * input of its own. Only seek, getPosition and length translate offsets by start; every read and
 * skip goes straight to the shared input at its current position, so reads fall inside the block
 * only after a seek through this wrapper. Closing the block closes the underlying input too.
 */
package jet.util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A block of a RandomInputable that starts at a given position; positions in the block count
 * from that start.
 */
public class BlockRAInput implements RandomInputable {
    private RandomInputable in;
    /**
     * Offset in the underlying input at which block position 0 lies.
     */
    private long start;

    public BlockRAInput(RandomInputable in, long start) {
        this.in = in;
        this.start = start;
    }

    public void seek(long pos) throws IOException {
        // Block position 10 with start 100 seeks the input to 110; nothing keeps the position
        // inside the block.
        in.seek(start + pos);
    }

    public long getPosition() throws IOException {
        // The result is negative whenever the underlying input sits before start.
        return in.getPosition() - start;
    }

    public long length() throws IOException {
        // With an input of 500 bytes and start 100, the block is 400 bytes long.
        return in.length() - start;
    }

    public int read() throws IOException {
        return in.read();
    }

    public int read(byte[] b) throws IOException {
        return in.read(b);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    public void close() throws IOException {
        in.close();
    }

    public void saveTo(String fileName) throws IOException {
        // Remembers the block position so that the finally clause can restore it.
        long pos = getPosition();
        FileOutputStream out = new FileOutputStream(fileName);
        try {
            seek(0);
            byte[] buf = new byte[8192];
            int n;
            // Copies from the block start to the end of the underlying input in 8 KB chunks,
            // stopping at the first read that returns 0 or -1.
            while ((n = read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
            // Runs after the file is closed, so the caller's position is restored whether or not
            // the copy succeeded.
            seek(pos);
        }
    }

    public void readFully(byte[] b) throws IOException {
        in.readFully(b);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        in.readFully(b, off, len);
    }

    public int skipBytes(int n) throws IOException {
        // Skips from the input's current position; the block start plays no part.
        return in.skipBytes(n);
    }

    public boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public int readUnsignedByte() throws IOException {
        return in.readUnsignedByte();
    }

    public short readShort() throws IOException {
        return in.readShort();
    }

    public int readUnsignedShort() throws IOException {
        return in.readUnsignedShort();
    }

    public char readChar() throws IOException {
        return in.readChar();
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public long readLong() throws IOException {
        return in.readLong();
    }

    public float readFloat() throws IOException {
        return in.readFloat();
    }

    public double readDouble() throws IOException {
        return in.readDouble();
    }

    @SuppressWarnings("deprecation")
    public String readLine() throws IOException {
        return in.readLine();
    }

    public String readUTF() throws IOException {
        return in.readUTF();
    }
}
