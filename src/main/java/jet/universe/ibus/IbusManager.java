package jet.universe.ibus;

import com.mirevo.ibus.InformationBusManager;

import jet.universe.JetUInformationBusEntry;

/**
 * The information bus manager of a catalog, working on the catalog's bus entry.
 */
public class IbusManager extends InformationBusManager {

	private final JetUInformationBusEntry entry;

	public IbusManager(JetUInformationBusEntry entry) {
		// The entry is kept as given, not copied.
		this.entry = entry;
	}
}
