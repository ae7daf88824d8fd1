/*
 * Holds a WSDL 1.1 Definition for the catalog, storing it as WSDL text in the persisted wsdl
 * property and keeping the parsed Definition only in a transient field. Built from a Definition,
 * it serializes it at once; loaded from the catalog, getDef parses the text on first use and
 * caches the result. Every lookup goes through getDef and wraps what it finds in this package's
 * read-only wrapper classes, giving null or an empty Vector when nothing was parsed or found.
 */
package jet.universe.webservice.wsdl_1;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.xml.sax.InputSource;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;

/**
 * The WSDL 1.1 definition of a web service connection, kept in the catalog as its WSDL text.
 */
public class JetUDefinitions extends JetObject {

	private static JRLogger logger = JRLogger.getLogger(JetUDefinitions.class.getName());

	public JetString wsdl = new JetString(this, "WSDL");

	/**
	 * Transient, so it is not saved; after loading it stays null until getDef rebuilds it from
	 * wsdl.
	 */
	private transient Definition def;

	public JetUDefinitions() {
	}

	public JetUDefinitions(Definition def) {
		this.def = def;
		try {
			StringWriter w = new StringWriter();
			WSDLFactory.newInstance().newWSDLWriter().writeWSDL(def, w);
			wsdl.set(w.toString());
		} catch (WSDLException e) {
			// On a write failure the error is only logged and wsdl stays unset, though def still
			// holds the definition for this instance.
			logger.error("", e);
		}
	}

	Definition getDef() {
		// Parses only while def is null: a failed parse is logged and leaves def null, so the next
		// call tries again.
		if (def == null && wsdl.get() != null) {
			try {
				// No document base URI is given, since the text is read from memory.
				def = WSDLFactory.newInstance().newWSDLReader().readWSDL(null,
						new InputSource(new StringReader(wsdl.get())));
			} catch (WSDLException e) {
				logger.error("", e);
			}
		}
		return def;
	}

	public JetUPortType getPortType(QName name) {
		PortType p = getDef() == null ? null : getDef().getPortType(name);
		return p == null ? null : new JetUPortType(p);
	}

	public JetUBinding11 getBinding(QName name) {
		Binding b = getDef() == null ? null : getDef().getBinding(name);
		return b == null ? null : new JetUBinding11(b);
	}

	public JetUMessage getMessage(QName name) {
		// A null name gives null here instead of being passed on to Definition.getMessage.
		Message m = getDef() == null || name == null ? null : getDef().getMessage(name);
		return m == null ? null : new JetUMessage(m);
	}

	public Vector getServices() {
		Vector v = new Vector();
		// Services come in the iteration order of the definition's service map.
		if (getDef() != null)
			for (Iterator it = getDef().getServices().values().iterator(); it.hasNext();)
				v.add(new JetUService11((Service) it.next()));
		return v;
	}

	/**
	 * The schema elements of the types of the definition.
	 */
	public Vector getXmlSchemas() {
		Vector v = new Vector();
		// Only Schema extensibility elements of the types section count, each contributing its DOM
		// element; a definition without types gives an empty Vector.
		if (getDef() != null && getDef().getTypes() != null) {
			List l = getDef().getTypes().getExtensibilityElements();
			for (int i = 0; i < l.size(); i++)
				if (l.get(i) instanceof Schema)
					v.add(((Schema) l.get(i)).getElement());
		}
		return v;
	}
}
