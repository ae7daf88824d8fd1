package jet.universe;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.logging.Logger;

import jet.log.JRLogger;

/**
 * Loads the jar files of plug-in JDBC drivers at run time and makes their drivers known to
 * DriverManager.
 */
public class ExtClasspathLoader {

	private static JRLogger logger = JRLogger.getLogger(ExtClasspathLoader.class.getName());

	/**
	 * Holds the paths already handed to the loader, so a path listed again is not added twice.
	 */
	private static final Set<String> loaded = new HashSet<String>();

	/**
	 * There is one loader for the whole process; URLs are only ever added to it.
	 */
	private static final Loader loader = new Loader();

	/**
	 * addURL is protected in URLClassLoader, and this subclass opens it to the enclosing class.
	 */
	static class Loader extends URLClassLoader {
		Loader() {
			// The parent is this class's own loader, so classes the application already sees are
			// found there first.
			super(new URL[0], ExtClasspathLoader.class.getClassLoader());
		}

		void add(URL url) {
			addURL(url);
		}
	}

	/**
	 * Adds the files to the plug-in class path and registers the drivers they declare.
	 */
	public static synchronized void loadClasspath(List<String> files) {
		boolean added = false;
		for (String f : files) {
			// Set.add returns false for a path seen before, and that path is skipped.
			if (!loaded.add(f))
				continue;
			try {
				loader.add(new File(f).toURI().toURL());
				added = true;
			} catch (MalformedURLException e) {
				logger.error("", e);
			}
		}
		// If nothing new reached the class path, the drivers are not scanned again.
		if (!added)
			return;
		// The service scan also finds drivers of the parent loader; only the ones this loader
		// defined get wrapped and registered.
		for (Driver d : ServiceLoader.load(Driver.class, loader)) {
			if (d.getClass().getClassLoader() == loader) {
				try {
					DriverManager.registerDriver(new DriverShim(d));
				} catch (SQLException e) {
					logger.error("", e);
				}
			}
		}
	}

	/**
	 * DriverManager only hands out drivers the caller's class loader sees; this one, loaded with
	 * the application, passes the calls on.
	 */
	static class DriverShim implements Driver {
		private final Driver driver;

		DriverShim(Driver d) {
			driver = d;
		}

		public Connection connect(String url, Properties info) throws SQLException {
			return driver.connect(url, info);
		}

		public boolean acceptsURL(String url) throws SQLException {
			return driver.acceptsURL(url);
		}

		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
			return driver.getPropertyInfo(url, info);
		}

		public int getMajorVersion() {
			return driver.getMajorVersion();
		}

		public int getMinorVersion() {
			return driver.getMinorVersion();
		}

		public boolean jdbcCompliant() {
			return driver.jdbcCompliant();
		}

		public Logger getParentLogger() throws SQLFeatureNotSupportedException {
			return driver.getParentLogger();
		}
	}
}
