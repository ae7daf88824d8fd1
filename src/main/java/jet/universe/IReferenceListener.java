package jet.universe;

/**
 * Told when the cross references of resources have been refreshed.
 */
public interface IReferenceListener {

	/**
	 * This carries no data, so a listener has to look up the new references itself.
	 */
	void refRefresh();
}
