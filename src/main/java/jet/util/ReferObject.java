package jet.util;

/**
 * An object in the cross reference store: its name and reference type.
 */
public class ReferObject {
    /**
     * The fields are public; changing them while the object is in a hash set breaks lookups.
     */
    public String objName;
    public int objType;

    public ReferObject(String objName, int objType) {
        this.objName = objName;
        this.objType = objType;
    }

    public String getName() {
        return objName;
    }

    public int getType() {
        return objType;
    }

    /**
     * Equal when types match and names match case-sensitively; two null names are equal.
     */
    public boolean equals(Object o) {
        return o instanceof ReferObject && ((ReferObject) o).objType == objType
                && (objName == null ? ((ReferObject) o).objName == null : objName.equals(((ReferObject) o).objName));
    }

    public int hashCode() {
        // Built from the same two fields as equals, so equal objects hash alike.
        return (objName == null ? 0 : objName.hashCode()) * 31 + objType;
    }

    public String toString() {
        return objName + "[" + objType + "]";
    }
}
