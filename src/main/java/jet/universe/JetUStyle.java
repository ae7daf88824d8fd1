package jet.universe;

/**
 * A named style of a catalog, or a group of styles.
 */
public interface JetUStyle {

	/**
	 * A style group gives its instance name here and an empty description.
	 */
	String getName();

	String getDesc();
}
