package jet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random access file that is a RandomInputable.
 */
public class RAFile extends RandomAccessFile implements RandomInputable {
    public RAFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    public RAFile(String name, String mode) throws FileNotFoundException {
        super(name, mode);
    }

    public long getPosition() throws IOException {
        return getFilePointer();
    }

    public synchronized void saveTo(String fileName) throws IOException {
        // The position is saved and put back in the finally block, so the caller's reading
        // position is the same afterwards, even when copying fails.
        long pos = getFilePointer();
        // An existing file of that name is overwritten.
        FileOutputStream out = new FileOutputStream(fileName);
        try {
            seek(0);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end, which stops the loop.
            while ((n = read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
            seek(pos);
        }
    }
}
