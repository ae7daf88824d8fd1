/*
 * Extends EngineListener with a second no-argument callback, afterRun.
 */
package jet.rptengine;

public interface EngineListener1 extends EngineListener {
	public void afterRun();
}
