package jet.export.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table keyed by long values.
 */
public class LongKeyHashtable {
	private Hashtable table = new Hashtable();

	public Object put(long key, Object value) {
		// Long equality compares values, so any two boxes of the same long find the same entry.
		return table.put(Long.valueOf(key), value);
	}

	public Object get(long key) {
		return table.get(Long.valueOf(key));
	}

	public int size() {
		return table.size();
	}

	/** the keys, as Long objects */
	public Enumeration keys() {
		return table.keys();
	}
}
