package com.mirevo.web.client;

import com.mirevo.util.JRLog;
import com.mirevo.web.WRException;

/**
 * Error log of the web renderer's client side requests.
 */
public class Logger {
	public static void logE(Throwable t) {
		// A WRException logs its number and arguments along with its cause's trace.
		if (t instanceof WRException)
			JRLog.error(3, ((WRException) t).getId(), ((WRException) t).getArgs(), t.getCause());
		else
			JRLog.error(3, t);
	}
}
