package jet.lc.io;

import java.io.File;

import com.mirevo.resstore.ResourceStore;

import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.universe.JetUUniverse;

/**
 * Reads and writes library component files, in the report file form.
 */
public class LCObjectIO {
    public static LCObject loadLCObject(File file, JetUUniverse unv, ResourceStore rs) throws ReadFailureException {
        JetObject o = new LoaderNoCache(file.getAbsolutePath(), true).load();
        if (!(o instanceof LCObject)) {
            throw new ReadFailureException(200034, new String[]{file.getPath(), o.getClass().getName()}, null);
        }
        return (LCObject) o;
    }

    public static void saveLCObject(LCObject lc, JetUUniverse unv, File file, ResourceStore rs) throws WriteFailureException {
        JetObject o = (JetObject) lc;
        LoaderNoCache.save(rs == null ? null : rs.getDiskStore(), o, o.getInstName(), file.getAbsolutePath());
    }
}
