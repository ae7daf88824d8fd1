package jet.universe.dsdriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import jet.Env;
import jet.log.JRLogger;

/**
 * The user data source drivers known to the server: the driver strings listed, one a line, in
 * the file udsdrivers.txt of the report home.
 */
public class UDSDriverManager {

	private static JRLogger logger = JRLogger.getLogger(UDSDriverManager.class.getName());

	/**
	 * The driver strings of the scheme (compared ignoring case).
	 */
	public static Vector getDriverStringsByScheme(String scheme) {
		Vector ret = new Vector();
		// The file is read again on every call, so edits show without a restart.
		File f = new File(Env.getReportHome(), "udsdrivers.txt");
		if (!f.exists())
			return ret;
		try {
			BufferedReader r = new BufferedReader(new FileReader(f));
			try {
				String line;
				while ((line = r.readLine()) != null) {
					line = line.trim();
					// Blank lines and lines starting with # are skipped.
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					try {
						// A line that does not parse is logged and skipped. The result keeps whole
						// lines, not just their parameters.
						if (new UDSDriver(line).getScheme().equalsIgnoreCase(scheme))
							ret.add(line);
					} catch (UDSDriverFormatException e) {
						logger.warn(line);
					}
				}
			} finally {
				r.close();
			}
		} catch (IOException e) {
			// A read error is logged, and the lines matched before it are still returned.
			logger.error("", e);
		}
		return ret;
	}
}
