package com.mirevo.web.service;

import com.mirevo.util.JRLog;

/**
 * Log of the web renderer's services: information at trace level 5, timing traces at level 6,
 * which T tells is on.
 */
public class Logger {
	/**
	 * This is read once when the class loads, so a later change of the trace level does not update
	 * T.
	 */
	public static final boolean T = JRLog.isTrace(6);

	public static void logT(Object msg) {
		JRLog.trace(6, msg);
	}

	public static void logI(Object msg) {
		JRLog.trace(5, msg);
	}
}
