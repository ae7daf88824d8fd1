package jet.rptengine;

import java.util.Vector;

import jet.util.EngineErrorListener;

/**
 * A report engine: started on its own thread group, stopped by a token, and reporting its errors
 * to its listeners.
 */
public interface ReportEngine {
	public void start();

	public void stop();

	public void setPriority(int pri);

	public void addListener(EngineErrorListener listener);

	public void removeListener(EngineErrorListener listener);

	public Vector getListeners();

	public JCommunicator getCommunicator();

	public void clearMem();
}
