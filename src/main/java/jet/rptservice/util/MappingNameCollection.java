package jet.rptservice.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * The mapping names collected for a query: the database fields and the parameters they need.
 */
public class MappingNameCollection {
    private final Vector<String> dbFields;
    private final Hashtable<String, ParamDesc> paramBuff;

    public MappingNameCollection(Vector<String> dbFields, Hashtable<String, ParamDesc> paramBuff) {
        // Null arguments become empty collections, so the getters never return null; given
        // collections are kept as they are, not copied.
        this.dbFields = dbFields == null ? new Vector<String>() : dbFields;
        this.paramBuff = paramBuff == null ? new Hashtable<String, ParamDesc>() : paramBuff;
    }

    public Vector<String> getDbFields() {
        return dbFields;
    }

    public Hashtable<String, ParamDesc> getParamBuff() {
        return paramBuff;
    }
}
