package jet.reportLogic.objectLogic;

import java.util.Hashtable;

import jet.icontrols.PropValueInfo;
import jet.report.ole.JetRptOLEObject;

/**
 * Parameters of embedded (OLE) objects.
 */
public interface OLEObjectLogic {

	/**
	 * Sets a parameter of the object; a name that is not one of its properties becomes an extra
	 * parameter.
	 */
	/**
	 * The extra parameters of the object, by name.
	 */
	Hashtable getOLEObjectParameters(JetRptOLEObject object);

	/**
	 * The implementation returns without any change when object or name is null.
	 */
	void setOLEObjectParameter(JetRptOLEObject object, String name, PropValueInfo value);
}
