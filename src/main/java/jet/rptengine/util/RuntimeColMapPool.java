package jet.rptengine.util;

import java.util.Hashtable;

/**
 * The runtime column names of a run, one map per data container (by instance name).
 */
public class RuntimeColMapPool implements Cloneable {
	private Hashtable maps = new Hashtable();

	public void addContainerRuntimeNameMap(String dcInstName, ContainerRuntimeNameMap map) {
		maps.put(dcInstName, map);
	}

	public ContainerRuntimeNameMap getContainerMap(String dcInstName) {
		return dcInstName == null ? null : (ContainerRuntimeNameMap) maps.get(dcInstName);
	}

	public void clear() {
		maps.clear();
	}

	/** A pool of its own holding the same container maps. */
	public Object clone() {
		try {
			RuntimeColMapPool p = (RuntimeColMapPool) super.clone();
			p.maps = (Hashtable) maps.clone();
			return p;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
