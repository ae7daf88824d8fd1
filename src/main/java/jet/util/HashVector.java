package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A table whose keys keep the order they were first put in. The vector holds the keys; the
 * Vector methods work on that order alone, while put, get, remove and containsKey also work on
 * the values.
 */
public class HashVector<K, V> extends Vector<K> {
    private Hashtable<K, V> table;

    public HashVector() {
        this(10);
    }

    public HashVector(int capacity) {
        // A capacity below 1 is raised to 1, so a negative capacity never throws
        // IllegalArgumentException.
        super(Math.max(capacity, 1));
        table = new Hashtable<K, V>(Math.max(capacity, 1));
    }

    public synchronized V put(K key, V value) {
        V old = table.put(key, value);
        // Only a key new to the table joins the order, so replacing a value keeps the key's place.
        // The contains check stops a key that is in the vector but not the table from being added
        // twice.
        if (old == null && !super.contains(key)) {
            super.addElement(key);
        }
        return old;
    }

    /** Puts the value; a new key goes in at index instead of at the end. */
    public synchronized V putAt(K key, V value, int index) {
        V old = table.put(key, value);
        if (old == null && !super.contains(key)) {
            // The index is clamped to 0..size(); e.g. index 99 with 3 keys inserts at 3.
            super.insertElementAt(key, Math.min(Math.max(index, 0), size()));
        }
        return old;
    }

    public synchronized V get(Object key) {
        // Hashtable throws on a null key; here a null key gives null.
        return key == null ? null : table.get(key);
    }

    public synchronized boolean containsKey(Object key) {
        return key != null && table.containsKey(key);
    }

    /** Removes the key from the order and its value from the table. */
    public synchronized boolean remove(Object key) {
        // The vector removal always runs. The result is true if the key was in the order or the
        // table.
        boolean had = super.remove(key);
        return (key != null && table.remove(key) != null) || had;
    }

    public synchronized V objAt(int index) {
        // An index outside the vector throws ArrayIndexOutOfBoundsException.
        return table.get(elementAt(index));
    }

    public Enumeration<K> keys() {
        return elements();
    }

    /** The values in the order of their keys. */
    public synchronized Enumeration<V> Elements() {
        // This is a snapshot, so later changes are not seen.
        Vector<V> values = new Vector<V>(size());
        for (int i = 0; i < size(); i++) {
            values.addElement(table.get(elementAt(i)));
        }
        return values.elements();
    }

    public synchronized void clear() {
        super.clear();
        table.clear();
    }

    @SuppressWarnings("unchecked")
    public synchronized HashVector<K, V> clone() {
        HashVector<K, V> ret = (HashVector<K, V>) super.clone();
        // super.clone copies the key order only. The table is cloned too so the two copies do not
        // share one map.
        ret.table = (Hashtable<K, V>) table.clone();
        return ret;
    }
}
