package jet.dataengine.api.query;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.formula.JetRptFormula;

/**
 * Where the rows of a connection come from at run time: a connection given as it is, a driver
 * and URL (with user and password), connection properties, or constant formulas only.
 */
public class DataDescription {
	private Connection connection;
	private String driver, url, user, password;
	private Properties properties;
	private JetRptFormula[] formulas;

	/**
	 * Only the create methods build one, and each fills a single source.
	 */
	private DataDescription() {
	}

	public static DataDescription create(Connection c) throws DSException {
		if (c == null)
			throw new DSException(5861, new Object[] { "Connection" });
		DataDescription d = new DataDescription();
		d.connection = c;
		return d;
	}

	public static DataDescription create(String driver, String url, String user, String password) throws DSException {
		if (url == null)
			throw new DSException(5861, new Object[] { "URL" });
		DataDescription d = new DataDescription();
		d.driver = driver;
		d.url = url;
		d.user = user;
		d.password = password;
		return d;
	}

	/** Properties naming the driver and URL (keys "Driver"/"DRIVER" and "URL"); the rest go to the driver. */
	public static DataDescription create(Properties p) throws DSException {
		if (p == null)
			throw new DSException(5861, new Object[] { "Properties" });
		DataDescription d = new DataDescription();
		d.properties = p;
		// "Driver" is used before "DRIVER", and "URL" before "Url"; a missing URL leaves
		// getConnection returning null.
		d.driver = p.getProperty("Driver", p.getProperty("DRIVER"));
		d.url = p.getProperty("URL", p.getProperty("Url"));
		return d;
	}

	public static DataDescription create(JetRptFormula[] formulas) throws DSException {
		DataDescription d = new DataDescription();
		// A null array becomes empty, so getFormulas is never null for this source.
		d.formulas = formulas == null ? new JetRptFormula[0] : formulas;
		return d;
	}

	public JetRptFormula[] getFormulas() {
		return formulas;
	}

	/** Whether the connection was given as it is (and so is not to be closed here). */
	public boolean isGivenConnection() {
		// A connection opened from a driver and URL is new on each call and is the caller's to
		// close.
		return connection != null;
	}

	/** The connection given, or a new one opened from the driver and URL; null for formulas only. */
	public Connection getConnection() throws DSException {
		if (connection != null)
			return connection;
		// Formula-only and URL-less property sources have no connection.
		if (url == null)
			return null;
		try {
			// Loading the class first lets drivers that register themselves on load be found by
			// DriverManager.
			if (driver != null && driver.trim().length() > 0)
				Class.forName(driver.trim());
			if (properties != null) {
				// Works on a copy so the caller's properties keep their driver and URL keys.
				Properties p = new Properties();
				p.putAll(properties);
				// Only the remaining properties reach the driver; user and password are not used
				// here.
				p.remove("Driver");
				p.remove("DRIVER");
				p.remove("URL");
				p.remove("Url");
				return DriverManager.getConnection(url, p);
			}
			return DriverManager.getConnection(url, user, password);
		} catch (ClassNotFoundException | SQLException e) {
			throw new DSException(5862, new Object[] { url }, e);
		}
	}
}
