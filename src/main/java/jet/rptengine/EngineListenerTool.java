package jet.rptengine;

import java.util.Vector;

import com.mirevo.util.JRLog;

public class EngineListenerTool {
	// Passes an engine state message out to the trace for the listeners the engine has.
	public static void sendMsgOut(Vector listeners, String msg) {
		// The message array is built only when there is a listener and level 5 tracing is on.
		if (listeners != null && listeners.size() > 0 && JRLog.isTrace(5))
			JRLog.trace(5, 5225101, new Object[] { msg, Integer.valueOf(listeners.size()) });
	}
}
