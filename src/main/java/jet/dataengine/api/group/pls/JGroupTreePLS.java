package jet.dataengine.api.group.pls;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Record index lists of a group tree (such as the records each group may show), by the group's
 * path key.
 */
public class JGroupTreePLS implements PLSObj {
	/**
	 * A Hashtable, so neither a path key nor an index list may be null.
	 */
	private final Hashtable table = new Hashtable();
	/**
	 * Starts as an empty text, never null, until setId sets it.
	 */
	private String id = "";

	public void put(String pathKey, int[] recordIndexes) {
		table.put(pathKey, recordIndexes);
	}

	public int[] get(String pathKey) {
		return (int[]) table.get(pathKey);
	}

	public Enumeration keys() {
		return table.keys();
	}

	public int size() {
		return table.size();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
