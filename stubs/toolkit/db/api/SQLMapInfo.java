// Small replacement of an outside SQL and connection toolkit that can't be had: the names (upper case) of tables and columns an SQL text may use, and how names are qualified.
package toolkit.db.api;

import java.util.Hashtable;

public class SQLMapInfo {
    private final Hashtable tabMap = new Hashtable();
    private final Hashtable colMap = new Hashtable();
    private int qlfOpt;

    public Hashtable getTabMap() {
        return tabMap;
    }

    public Hashtable getColMap() {
        return colMap;
    }

    public int getQlfOpt() {
        return qlfOpt;
    }

    public void setQlfOpt(int qlfOpt) {
        this.qlfOpt = qlfOpt;
    }
}
