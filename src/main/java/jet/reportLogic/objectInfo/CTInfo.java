package jet.reportLogic.objectInfo;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;

/**
 * A field of a crosstab: the column (or business logic column) it shows and the properties it
 * had in the crosstab it was read from. A new field has none.
 */
public abstract class CTInfo {

	/**
	 * Cleared by setRead, which is called only for fields read from a crosstab.
	 */
	private boolean isNew = true;

	/**
	 * The column the field shows.
	 */
	public abstract String getResourceName();

	public abstract String get_blColumnName();

	public boolean isNew() {
		return isNew;
	}

	void setRead() {
		isNew = false;
	}

	/**
	 * The properties of a field by name, with its renderer and mode under
	 * RENDERER_PROPERTY_NAME and RENDERER_REFMODE_NAME.
	 */
	static Hashtable properties(JetRptField field) {
		// Builds a new table on each call. A null field gives an empty table, never null.
		Hashtable<String, Object> t = new Hashtable<String, Object>();
		if (field == null)
			return t;
		Hashtable<String, JetProperty> props = field.getProperties();
		t.putAll(props);
		// Hashtable takes no null values, so the renderer key is absent when no renderer is in
		// use.
		if (field.getCurrentUsedRenderer() != null)
			t.put("RENDERER_PROPERTY_NAME", field.getCurrentUsedRenderer());
		// The field must be a JRObjectTemplate, or this cast throws ClassCastException.
		Object mode = ((JRObjectTemplate) field).refMode.getObject();
		if (mode != null)
			t.put("RENDERER_REFMODE_NAME", mode);
		return t;
	}
}
