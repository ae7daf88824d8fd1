package jet.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reads a RandomInputable from its current position.
 */
public class RAFInputStream extends InputStream {
    private RandomInputable in;

    public RAFInputStream(RandomInputable in) {
        this.in = in;
    }

    public int read() throws IOException {
        return in.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    public long skip(long n) throws IOException {
        long pos = in.getPosition();
        // A negative n skips nothing, and a skip never goes past the end; the bytes actually
        // skipped are returned.
        long to = Math.min(pos + Math.max(n, 0), in.length());
        in.seek(to);
        return to - pos;
    }

    public int available() throws IOException {
        // The count is capped at Integer.MAX_VALUE because the result is an int.
        return (int) Math.min(Integer.MAX_VALUE, in.length() - in.getPosition());
    }

    public void close() throws IOException {
        in.close();
    }
}
