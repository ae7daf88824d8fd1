package jet.universe;

import jet.controls.JetObject;

/**
 * SQL abilities of the XML and web service data sources: plain names, double quotes.
 */
public class JetUXMLSupportInfo extends JetUSupportInfo {

	public JetUXMLSupportInfo() {
		setSupportAlias(true);
		setSupportCorrelation(true);
	}

	public JetUSupportInfo createNew() {
		JetUXMLSupportInfo ret = new JetUXMLSupportInfo();
		// Copies the property values, so the new object matches this one and not only the
		// constructor defaults.
		JetObject.copyProperties(ret, this);
		return ret;
	}
}
