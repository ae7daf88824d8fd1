package jet.universe.exception;

/**
 * A parameter of the report has no value.
 */
public class ParameterNotResolved extends Exception {

	/**
	 * The message is the parameter name.
	 */
	public ParameterNotResolved(String name) {
		super(name);
	}
}
