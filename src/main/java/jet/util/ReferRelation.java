package jet.util;

/**
 * One reference in a data source: an object of one type that refers to an object of another.
 */
public class ReferRelation {
    public String dataSource;
    public String fromObj;
    public int fromObjType;
    public String toObj;
    public int toObjType;

    public ReferRelation(String dataSource, String fromObj, int fromObjType, String toObj, int toObjType) {
        this.dataSource = dataSource;
        this.fromObj = fromObj;
        this.fromObjType = fromObjType;
        this.toObj = toObj;
        this.toObjType = toObjType;
    }

    public String toString() {
        // For example "ds: a[1] => b[0]" for data source ds, a of type 1 referring to b of type 0.
        return dataSource + ": " + fromObj + "[" + fromObjType + "] => " + toObj + "[" + toObjType + "]";
    }
}
