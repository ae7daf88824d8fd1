package jet.universe;

import jet.controls.JetSet;

/**
 * The information bus settings of a catalog: its entries are kept as children.
 */
public class JetUInformationBusEntry extends JetSet {

	/**
	 * This class holds no fields; all settings live in the children of the set.
	 */
	public JetUInformationBusEntry() {
	}
}
