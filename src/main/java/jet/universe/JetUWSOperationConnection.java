package jet.universe;

import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.webservice.JetUWSElement;

/**
 * The connection to one operation of a web service: the service, port type and operation
 * (kept as "{namespace}local" names), the request elements (JetUWSElement children) and the
 * relations read from the response.
 */
public class JetUWSOperationConnection extends JetUXMLConnection {

	public JetString serviceName = new JetString(this, "ServiceName");
	public JetString portTypeName = new JetString(this, "PortTypeName");
	public JetString operationName = new JetString(this, "OperationName");
	public JetString inputMessageName = new JetString(this, "InputMessageName");
	public JetBoolean useResponseStatus = new JetBoolean(this, "UseResponseStatus", false);

	public JetUWSOperationConnection() {
	}

	private static QName qname(JetString s) {
		// Null and empty both mean no name. QName.valueOf reads the "{namespace}local" form that
		// QName.toString writes, so names round-trip.
		return s.get() == null || s.get().length() == 0 ? null : QName.valueOf(s.get());
	}

	public QName getServiceName() {
		return qname(serviceName);
	}

	public void setServiceName(QName name) {
		// A null name clears the stored value.
		serviceName.set(name == null ? null : name.toString());
	}

	public QName getPortTypeName() {
		return qname(portTypeName);
	}

	public void setPortTypeName(QName name) {
		portTypeName.set(name == null ? null : name.toString());
	}

	public QName getOperationName() {
		return qname(operationName);
	}

	public void setOperationName(QName name) {
		operationName.set(name == null ? null : name.toString());
	}

	public QName getInputMessageName() {
		return qname(inputMessageName);
	}

	public void setInputMessageName(QName name) {
		inputMessageName.set(name == null ? null : name.toString());
	}

	public boolean getUseResponseStatus() {
		return useResponseStatus.get();
	}

	public void setUseResponseStatus(boolean b) {
		useResponseStatus.set(b);
	}

	/**
	 * Replaces the request elements.
	 */
	public void setWSElements(JetUWSElement[] elements) {
		// The children are copied to an array first, so removing does not disturb the walk.
		Object[] c = getChildren().toArray();
		for (int i = 0; i < c.length; i++)
			if (c[i] instanceof JetUWSElement)
				remove((JetObject) c[i]);
		// A null array only clears the elements; null entries are skipped.
		for (int i = 0; elements != null && i < elements.length; i++)
			if (elements[i] != null)
				add(elements[i]);
	}

	public int getTableSize() {
		return getTableViews().size();
	}

	/**
	 * Adds a table for every relation read from the response; tables that cannot be added are
	 * logged.
	 */
	public void addTableViewsDirectly() {
		try {
			// Empty qualifier, the connection's schema, and '%' as the name pattern to match every
			// relation, as tables.
			addTableViews("", getSchemaName(), "%", JetUTableView.TYPE_TABLE);
		} catch (Exception e) {
			// A failure is logged and not passed on to the caller.
			logger.error("", e);
		}
	}

	public String getInstancePrefix() {
		return "WSOperationConnection";
	}
}
