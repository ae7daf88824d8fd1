/*
 * Wraps JRLog for one named module. debug and debugAll write name-prefixed trace messages at trace
 * levels 6 and 7. warn and error pass a message id at error levels 3 and 2, and indent and
 * deIndent bracket sections as name.label. Each message write checks its level first.
 */
package jet.dataengine.util;

import com.mirevo.util.JRLog;

/**
 * The data engine's log for one module, written through JRLog with the module name.
 */
public class DSLog {
	private final String name;

	private DSLog(String name) {
		this.name = name;
	}

	public static DSLog getDSLog(String name) {
		return new DSLog(name);
	}

	public boolean isDebugEnabled() {
		return JRLog.isTrace(6);
	}

	public boolean isDebugAll() {
		return JRLog.isTrace(7);
	}

	public void debug(String msg) {
		if (isDebugEnabled())
			JRLog.trace(6, name + ": " + msg);
	}

	public void debugAll(StringBuilder msg) {
		if (isDebugAll())
			JRLog.trace(7, name + ": " + msg);
	}

	public void warn(int id) {
		if (JRLog.isError(3))
			JRLog.error(3, id, name);
	}

	public void error(int id, Throwable t) {
		if (JRLog.isError(2))
			JRLog.error(2, id, name, t);
	}

	public void error(int id, Object[] args, Throwable t) {
		// This overload hands JRLog the args instead of the module name.
		if (JRLog.isError(2))
			JRLog.error(2, id, args, t);
	}

	public void indent(String label) {
		JRLog.indent(name + "." + label);
	}

	public void deIndent(String label) {
		JRLog.deIndent(name + "." + label);
	}
}
