package jet.jetc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import com.mirevo.resstore.DiskStore;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.universe.JetUUniverse;

/**
 * Loads a report or catalog file each time from disk: reads the tree, builds its naming system
 * and, unless asked not to, runs afterInit over it.
 */
public class LoaderNoCache {
    protected File file;
    protected boolean editable;

    public LoaderNoCache(String fullName) {
        this(fullName, false);
    }

    public LoaderNoCache(String fullName, boolean editable) {
        this.file = new File(fullName);
        this.editable = editable;
    }

    public LoaderNoCache(String path, String name) {
        this.file = path == null ? new File(name) : new File(path, name);
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public JetObject load() throws ReadFailureException {
        return loadObject(true);
    }

    public JetObject loadNoInit() throws ReadFailureException {
        return loadObject(false);
    }

    public JetObject loadObject(boolean init) throws ReadFailureException {
        JetObject o = new JetCReader(file.getPath(), editable).read(open());
        if (o instanceof JetRootable) {
            o.createNamingSystem();
        }
        if (o instanceof JetUUniverse) {
            ((JetUUniverse) o).setFullFileName(file);
        }
        if (init) {
            JetObject.afterNewTree(o);
        }
        return o;
    }

    /** The content of the file; the cached loader keeps it in memory. */
    protected InputStream open() throws ReadFailureException {
        return new ByteArrayInputStream(readFile(file));
    }

    static byte[] readFile(File f) throws ReadFailureException {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new ReadFailureException(200074, new String[]{f.getPath()}, e);
        }
    }

    /** Saves the tree to the file, through the disk store when one is given. */
    public static void save(DiskStore ds, JetObject root, String rootName, String fileName) throws WriteFailureException {
        File f;
        try {
            f = ds != null ? ds.createFile(fileName) : new File(fileName);
        } catch (Exception e) {
            throw new WriteFailureException(200064, new String[]{fileName}, e);
        }
        new JetCWriter().write(root, f.getPath(), rootName);
        ReportLoader.forget(f);
        if (ds != null) {
            try {
                ds.fileUpdated(f);
            } catch (Exception e) {
                throw new WriteFailureException(200064, new String[]{fileName}, e);
            }
        }
    }
}
