package jet.textobj;

import java.util.Vector;

/**
 * The objects of a list in order, read by index.
 */
public class DLLBuf {
	private final Vector<Obj> objs = new Vector<Obj>();

	/**
	 * The list is read once here, so later changes to it are not seen.
	 */
	public DLLBuf(Obj head) {
		for (Obj o = head; o != null; o = o.getNext())
			objs.add(o);
	}

	public int size() {
		return objs.size();
	}

	public Obj objAt(int i) {
		// An index out of range gives null rather than an exception.
		return i >= 0 && i < objs.size() ? objs.get(i) : null;
	}
}
