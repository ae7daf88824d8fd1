package jet.rptengine;

/**
 * Names an engine in the log.
 */
public interface EngineInfo {
	/**
	 * Returns the name this engine is logged under.
	 */
	public String name();
}
