package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.schema.relational.datasource.webservice.WSDLParser;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.JetUWebServiceConnection;

/**
 * The WSDL 2.0 description of a web service connection. The description is read again from the
 * connection's URI when the catalog is loaded.
 */
public class JetUDescription extends JetObject {

	private static JRLogger logger = JRLogger.getLogger(JetUDescription.class.getName());

	/**
	 * Transient, so it is not serialized with this object and is rebuilt on demand from the parent
	 * connection.
	 */
	private transient Description description;

	public JetUDescription() {
	}

	public void setDescription(Description description) {
		this.description = description;
	}

	public Description getDescription() {
		// Parsed only while unset and under a web service connection. A failed parse is logged and
		// leaves null, so the next call tries again.
		if (description == null && getParent() instanceof JetUWebServiceConnection) {
			JetUWebServiceConnection c = (JetUWebServiceConnection) getParent();
			try {
				description = WSDLParser.parse(c.getUri(), c.getUser(), c.getPassword()).desc;
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return description;
	}
}
