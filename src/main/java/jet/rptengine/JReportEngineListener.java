package jet.rptengine;

import java.util.Vector;

import jet.util.EngineErrorListener;

/**
 * Hands the errors met while a report is laid out to the error listeners of its engine.
 */
public class JReportEngineListener implements EngineErrorListener {
	private JReportEngine engine;

	public JReportEngineListener(JReportEngine engine) {
		this.engine = engine;
	}

	public void noteError(Thread thread, Throwable error, int level, String message) {
		// With no engine or no listener list the error is dropped.
		Vector v = engine == null ? null : engine.getListeners();
		if (v == null)
			return;
		for (int i = 0; i < v.size(); i++) {
			Object l = v.elementAt(i);
			// Skips itself, so a list that holds this object does not call back into noteError.
			if (l instanceof EngineErrorListener && l != this)
				((EngineErrorListener) l).noteError(thread, error, level, message);
		}
	}
}
