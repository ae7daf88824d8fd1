package jet.server.crd;

import java.io.File;
import java.util.Hashtable;

import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;

/**
 * The cached query results of the server, by key; a result kept in a file has its file deleted
 * with it.
 */
public class ExtCRDManager {
    private final Hashtable<CRDInfoKey, Object> results = new Hashtable<CRDInfoKey, Object>();

    public void putCRDResult(CRDInfoKey key, Object result) {
        results.put(key, result);
    }

    public Object getCRDResult(CRDInfoKey key) {
        return results.get(key);
    }

    public void deleteCRDResult(CRDInfoKey key) throws CRDManageException {
        Object result = results.remove(key);
        // The entry is already gone from the table when this throws; a file that does not exist is
        // not an error.
        if (result instanceof File && ((File) result).exists() && !((File) result).delete()) {
            throw new CRDManageException("Cannot delete cached result " + result + " of " + key);
        }
    }
}
