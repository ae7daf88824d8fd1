package jet.universe.businesslogic.impl;

import jet.controls.JetString;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.DataElementInfo;

/**
 * A node that gives the values of an entity of the catalog, named by its mapping name.
 */
public abstract class DataElement extends BLNodeImpl implements DataElementInfo {

	public JetString refMappingName = new JetString(this, "RefMappingName");

	public String getRefMappingName() {
		String s = refMappingName.get();
		// Null becomes empty so callers can compare without a null check.
		return s == null ? "" : s;
	}

	public void setRefMappingName(String strName) {
		refMappingName.set(strName);
	}

	/**
	 * The NLS data mapping file of the entity the element refers to.
	 */
	public String getDataMappingFile() {
		JetUDatabase db = getDatabase();
		// Empty when the element is outside a database or its mapping name matches no entity.
		JetUResourceEntity e = db == null ? null : db.getResourceByName(getRefMappingName());
		return e == null ? "" : e.getDataMappingFile();
	}
}
