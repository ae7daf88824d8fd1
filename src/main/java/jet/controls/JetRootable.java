package jet.controls;

import java.util.Hashtable;

/**
 * The root of a tree of objects: it keeps the naming table (instance name to object) and the count
 * of names given per prefix.
 */
public interface JetRootable {
    /**
     * Raw Hashtable: callers cast keys and values themselves.
     */
    Hashtable getNamingTable();

    Hashtable getNamingCount();

    int getVersion();

    void free();
}
