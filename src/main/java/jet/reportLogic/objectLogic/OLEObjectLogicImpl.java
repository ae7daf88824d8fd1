/*
 * Reads the extra parameters of an OLE object into a table keyed by name. It writes a parameter to
 * the property of that name, adding an extra parameter when the object has no such property. A
 * null object or name makes the write do nothing.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.icontrols.PropValueInfo;
import jet.report.ole.JetRptOLEObject;

class OLEObjectLogicImpl implements OLEObjectLogic {

	public Hashtable getOLEObjectParameters(JetRptOLEObject object) {
		Hashtable ret = new Hashtable();
		for (int i = 0; i < object.getExtraParamSize(); i++) {
			JetString p = object.getExtraParamToJetString(i);
			// Names are keys, so a later extra parameter with a name already seen replaces the
			// earlier one in the table.
			ret.put(p.getName(), p);
		}
		return ret;
	}

	public void setOLEObjectParameter(JetRptOLEObject object, String name, PropValueInfo value) {
		if (object == null || name == null)
			return;
		JetProperty p = object.nameToProperty(name);
		if (p == null)
			p = object.addExtraParam(name);
		AbstractObjectLogicImpl.setJetPropertyValue(p, value, true);
	}
}
