package jet.export.util;

import java.util.Hashtable;

/**
 * A table from int keys to int values; a missing key gives 0.
 */
public class IntHashtable {
	private Hashtable table = new Hashtable();

	public void put(int key, int value) {
		table.put(Integer.valueOf(key), Integer.valueOf(value));
	}

	public int get(int key) {
		Integer v = (Integer) table.get(Integer.valueOf(key));
		// A stored 0 and a missing key both give 0.
		return v == null ? 0 : v.intValue();
	}
}
