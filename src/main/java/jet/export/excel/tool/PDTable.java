package jet.export.excel.tool;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The distinct places (start and dimension) registered along one axis, in the order first seen.
 */
public class PDTable {
	private Vector list;
	private Hashtable index;

	public PDTable(int capacity) {
		list = new Vector(capacity);
		index = new Hashtable(capacity);
	}

	public void put(int point, int dimension) {
		PD pd = new PD(point, dimension);
		// A place already held is not added again, so the list keeps one of each, in the order
		// first put.
		if (!index.containsKey(pd)) {
			index.put(pd, pd);
			list.addElement(pd);
		}
	}

	/** the registered place, else a new one equal to it (a key for that place) */
	public PD getPD(int point, int dimension) {
		PD pd = new PD(point, dimension);
		// A new PD given here is not registered.
		return index.containsKey(pd) ? (PD) index.get(pd) : pd;
	}

	public int size() {
		return list.size();
	}

	public Object get(int i) {
		// Index in first-put order; past size, elementAt throws.
		return list.elementAt(i);
	}

	public void clear() {
		list.clear();
		index.clear();
	}
}
