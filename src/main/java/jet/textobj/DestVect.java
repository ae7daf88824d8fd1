package jet.textobj;

import java.util.Vector;

/**
 * A destination of entries, like the font and color tables.
 */
public class DestVect extends Obj {
	protected final Vector<Obj> items = new Vector<Obj>();

	public int size() {
		return items.size();
	}

	public Obj getSubProp(int i) {
		// Throws for an index outside 0 to size() - 1, unlike DLLBuf.objAt.
		return items.get(i);
	}

	public void addSubProp(Obj o) {
		items.add(o);
	}
}
