/*
 * Declares a single no-argument callback, finished, for engine listeners.
 */
package jet.rptengine;

public interface EngineListener {
	public void finished();
}
