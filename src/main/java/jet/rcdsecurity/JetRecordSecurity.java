package jet.rcdsecurity;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The record security of a report data source: the security entry (access control list) of its
 * data source that limits the records.
 */
public class JetRecordSecurity extends JetObject {

	/**
	 * Names the security entry of the data source that limits which records are read.
	 */
	public JetString securityName = new JetString(this, "SecurityName");

	public JetRecordSecurity() {
	}
}
