package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * The entities of a data source or query by upper-cased resource name.
 */
public class UMapTable {

	private Hashtable<String, JetUResourceEntity> table = new Hashtable<String, JetUResourceEntity>();

	public void addElement(JetUResourceEntity entity) {
		// A later entity with the same upper-cased name replaces the earlier one, so names
		// differing only in case share one key.
		table.put(entity.getResourceNameInUpperCase(), entity);
	}

	/**
	 * Removes the entity under its name, or wherever it stands when it was renamed meanwhile.
	 */
	public void removeElement(JetUResourceEntity entity) {
		String key = entity.getResourceNameInUpperCase();
		// Entities compare by identity: another entity under the same key is left alone. The scan
		// below finds an entity renamed since it was added.
		if (table.get(key) == entity) {
			table.remove(key);
			return;
		}
		for (Map.Entry<String, JetUResourceEntity> e : table.entrySet()) {
			if (e.getValue() == entity) {
				table.remove(e.getKey());
				// Returns right after removing, so the iterator is not used after the change.
				return;
			}
		}
	}

	/**
	 * The caller must upper-case the name first; a mixed-case name finds nothing.
	 */
	public JetUResourceEntity getElementByName(String upperName) {
		return upperName == null ? null : table.get(upperName);
	}

	public JetUResourceEntity getResourceByName(String upperName) {
		return getElementByName(upperName);
	}

	public Enumeration elements() {
		return table.elements();
	}

	public int size() {
		return table.size();
	}

	public void clearMem() {
		table.clear();
	}
}
