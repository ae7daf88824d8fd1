package jet.textobj;

import java.util.Vector;

/**
 * A property holding a list of property groups, like the tab stops of a paragraph.
 */
public class ObjVect extends Obj {
	protected final Vector<Obj> items = new Vector<Obj>();

	public int size() {
		return items.size();
	}

	public Obj getSubProp(int i) {
		return items.get(i);
	}

	public void addSubProp(Obj o) {
		items.add(o);
	}

	/**
	 * Copies only the items' properties; the list's own properties are not copied.
	 */
	Obj copyProps() {
		ObjVect v = new ObjVect();
		for (Obj o : items)
			v.items.add(o.copyProps());
		return v;
	}
}
