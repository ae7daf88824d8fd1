package jet.universe.exception;

import java.util.Hashtable;

/**
 * Entities bound in a report that the catalog no longer offers, each with the reason (a short
 * code).
 */
public class InvalidEntityException extends Exception {

	private final Hashtable invalidEntities = new Hashtable();

	public InvalidEntityException() {
	}

	public void addInvalidEntity(String name, short reason) {
		// Adding a name again keeps only the latest reason. A null name throws.
		invalidEntities.put(name, Short.valueOf(reason));
	}

	public Hashtable getInvalidEntities() {
		return invalidEntities;
	}

	public String getMessage() {
		return invalidEntities.toString();
	}
}
