package jet.report;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

/**
 * The summary field of a map: its settings are the defaults of the summaries of the map's areas.
 */
public class JetRptMapDBField extends JetRptDBField {
	public JetRptMapDBField() {
		super();
		setObjectType(DSTemplatible.MAPDBFIELD);
	}

	/**
	 * The properties an area summary takes over, by name.
	 */
	public Hashtable<String, Propertiable> getAreaDBTextDefSettings() {
		// Holds the map field's own property objects, not copies, so a change through the table
		// changes the field.
		Hashtable<String, Propertiable> ret = new Hashtable<String, Propertiable>();
		Hashtable<String, JetProperty> props = getProperties();
		for (String n : props.keySet())
			ret.put(n, props.get(n));
		return ret;
	}

	public String getInstancePrefix() {
		return "MapDBField";
	}
}
