package jet.universe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jet.log.JRLogger;

/**
 * Reads the output of a child process to its end, so the process does not block, and logs it.
 */
public class StreamGobbler extends Thread {

	private static JRLogger logger = JRLogger.getLogger(StreamGobbler.class.getName());

	private final InputStream is;
	private final boolean isError;

	public StreamGobbler(InputStream is, boolean isError) {
		this.is = is;
		this.isError = isError;
		// Daemon, so a process that never closes its output does not keep the JVM alive.
		setDaemon(true);
	}

	public void run() {
		try {
			// Decodes with the platform's default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				// Lines from an error stream go to the error log, all others to debug.
				if (isError)
					logger.error(line);
				else
					logger.debug(line);
			}
		} catch (IOException e) {
			logger.error("", e);
		}
	}
}
