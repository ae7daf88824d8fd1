/*
 * Declares one no-argument finished callback, apart from EngineListener.
 */
package jet.rptengine;

public interface FinishedListener {
	public void finished();
}
