package jet.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A table keyed by int values. Keys and values come back in the order the keys were first put.
 */
public class IntKeyHashtable implements Cloneable, java.io.Serializable {
    /**
     * LinkedHashMap keeps first-put order. Putting a key again keeps its place.
     */
    private LinkedHashMap<Integer, Object> map;

    public IntKeyHashtable() {
        this(11);
    }

    public IntKeyHashtable(int capacity) {
        // A capacity below 1 is raised to 1, so a negative capacity never throws.
        map = new LinkedHashMap<Integer, Object>(Math.max(capacity, 1));
    }

    public synchronized Object put(int key, Object value) {
        return map.put(key, value);
    }

    public synchronized Object get(int key) {
        return map.get(key);
    }

    public synchronized Object remove(int key) {
        return map.remove(key);
    }

    public synchronized boolean containsKey(int key) {
        return map.containsKey(key);
    }

    public synchronized boolean contains(Object value) {
        return map.containsValue(value);
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized boolean isEmpty() {
        return map.isEmpty();
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized IntVector keys() {
        // This is a fresh copy in key order; changing it leaves the table as it is.
        IntVector ret = new IntVector(map.size());
        for (Integer k : map.keySet()) {
            ret.addElement(k);
        }
        return ret;
    }

    /** The keys under which value is held. */
    public synchronized IntVector getKeys(Object value) {
        IntVector ret = new IntVector();
        for (Iterator<Map.Entry<Integer, Object>> it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, Object> e = it.next();
            // value must not be null, since value.equals would throw. A value held under several
            // keys gives all of them, in key order.
            if (value.equals(e.getValue())) {
                ret.addElement(e.getKey());
            }
        }
        return ret;
    }

    public synchronized Vector elements() {
        // This is a snapshot of the values in key order.
        return new Vector(map.values());
    }

    @SuppressWarnings("unchecked")
    public synchronized Object clone() {
        IntKeyHashtable t = new IntKeyHashtable(map.size());
        // The map is copied shallowly: keys and order are copied, values are shared.
        t.map = (LinkedHashMap<Integer, Object>) map.clone();
        return t;
    }

    public synchronized String toString() {
        return map.toString();
    }
}
