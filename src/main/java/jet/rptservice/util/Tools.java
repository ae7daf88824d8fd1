package jet.rptservice.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Small collection helpers of the engine services.
 */
public class Tools {
    /** Adds to the first vector the elements of the second it does not hold yet. */
    public static <T> void merge(Vector<T> to, Vector<T> from) {
        // Null on either side leaves the first vector unchanged. Matching uses equals, so an
        // element repeated in from is added once.
        if (to == null || from == null) {
            return;
        }
        for (int i = 0; i < from.size(); i++) {
            if (!to.contains(from.elementAt(i))) {
                to.addElement(from.elementAt(i));
            }
        }
    }

    public static <T> Vector<T> toVector(T[] array) {
        Vector<T> v = new Vector<T>();
        // A null array gives an empty vector, not null.
        for (int i = 0; array != null && i < array.length; i++) {
            v.addElement(array[i]);
        }
        return v;
    }

    /** Whether every name of part is in all, ignoring case; an empty part is contained. */
    public static boolean contains(Vector<String> all, Vector<String> part) {
        if (part == null || part.isEmpty()) {
            return true;
        }
        if (all == null) {
            return false;
        }
        for (String p : part) {
            boolean found = false;
            for (int i = 0; !found && i < all.size(); i++) {
                // Null names in all never match, and a null name in part makes the result false.
                found = all.elementAt(i) != null && all.elementAt(i).equalsIgnoreCase(p);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** The elements of an array, collection or map joined with commas; other objects as they print. */
    public static String toString(Object o) {
        // Null and strings come back as they are; a map keeps its own {k=v} form rather than a
        // comma list.
        if (o == null || o instanceof String) {
            return (String) o;
        }
        if (o instanceof Map) {
            return o.toString();
        }
        StringBuffer sb = new StringBuffer();
        if (o.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(o); i++) {
                // Elements are formatted recursively, so nested arrays flatten: {1,{2,3}} gives
                // 1,2,3.
                sb.append(i == 0 ? "" : ",").append(toString(Array.get(o, i)));
            }
            return sb.toString();
        }
        if (o instanceof Collection) {
            Iterator it = ((Collection) o).iterator();
            for (int i = 0; it.hasNext(); i++) {
                sb.append(i == 0 ? "" : ",").append(toString(it.next()));
            }
            return sb.toString();
        }
        return o.toString();
    }
}
