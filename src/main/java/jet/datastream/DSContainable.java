package jet.datastream;

import jet.util.Containable;

/**
 * A result object that holds child result objects.
 */
public interface DSContainable extends Containable {
	/**
	 * Adds one child result object to this container.
	 */
	public void add(JRObjectResult child);

	public void remove(JRObjectResult child);

	public void removeAll();
}
