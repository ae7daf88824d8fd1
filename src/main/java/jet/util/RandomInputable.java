package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * A data input that can be read at any position.
 */
public interface RandomInputable extends DataInput {
    /**
     * RAFInputStream reads from the position set here and skips by seeking.
     */
    public void seek(long pos) throws IOException;

    public long getPosition() throws IOException;

    /**
     * RAFInputStream clamps skips and available() to this length.
     */
    public long length() throws IOException;

    public int read() throws IOException;

    public int read(byte[] b) throws IOException;

    public int read(byte[] b, int off, int len) throws IOException;

    public void close() throws IOException;

    /** Copies all the data to the named file. */
    public void saveTo(String fileName) throws IOException;
}
