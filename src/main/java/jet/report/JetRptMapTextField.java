package jet.report;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

/**
 * The label of a map: its settings are the defaults of the labels of the map's areas.
 */
public class JetRptMapTextField extends JetRptTextField {
	public JetRptMapTextField() {
		super();
		setObjectType(DSTemplatible.MAPLABEL);
	}

	/**
	 * The properties an area label takes over, by name.
	 */
	public Hashtable<String, Propertiable> getAreaTextDefSettings() {
		// Holds the label's own property objects, not copies, so a change through the table
		// changes the label.
		Hashtable<String, Propertiable> ret = new Hashtable<String, Propertiable>();
		Hashtable<String, JetProperty> props = getProperties();
		for (String n : props.keySet())
			ret.put(n, props.get(n));
		return ret;
	}

	public String getInstancePrefix() {
		return "MapTextField";
	}
}
