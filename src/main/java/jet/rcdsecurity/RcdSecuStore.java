package jet.rcdsecurity;

import jet.controls.JetSet;

/**
 * The record security settings of a report data source, kept as JetRecordSecurity children.
 */
public class RcdSecuStore extends JetSet {

	/**
	 * Starts empty; the security settings are added as children.
	 */
	public RcdSecuStore() {
	}
}
