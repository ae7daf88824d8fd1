package jet.universe.webservice;

import java.util.Vector;

import jet.controls.JetSet;
import jet.controls.JetString;

/**
 * An element of the request message of a web service operation, as kept in the catalog: its
 * name, namespace and value, with its child elements.
 */
public class JetUWSElement extends JetSet {

	public JetString name = new JetString(this, "Name");
	public JetString namespace = new JetString(this, "Namespace");
	public JetString value = new JetString(this, "Value");

	public JetUWSElement() {
	}

	/**
	 * Child elements are not given here; only the three fields are set.
	 */
	public JetUWSElement(String name, String namespace, String value) {
		this.name.set(name);
		this.namespace.set(namespace);
		this.value.set(value);
	}
}
