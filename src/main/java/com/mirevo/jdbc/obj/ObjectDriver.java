package com.mirevo.jdbc.obj;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver of object data sources, URLs "jdbc:mirevo:object:<definition file>". A relative
 * definition file lives in the folder set for the URL (the catalog's folder).
 */
public class ObjectDriver implements Driver {
    private static final String PREFIX = "jdbc:mirevo:object";
    /**
     * Static, so a folder set through any driver holds for all of them. The key is the exact URL
     * string.
     */
    private static Hashtable<String, String> odfPaths = new Hashtable<String, String>();

    public void setOdfPath(String path, String url) {
        odfPaths.put(url, path);
    }

    /** The definition file of the URL, or null when the URL names none. */
    public String parseUrl(String url) {
        if (!acceptsURL(url)) {
            return null;
        }
        // The colon after the prefix is optional and text after ";" is dropped:
        // "jdbc:mirevo:object:sales.odf;a=1" gives "sales.odf", joined to the folder set for that
        // URL.
        String name = url.substring(PREFIX.length());
        if (name.startsWith(":")) {
            name = name.substring(1);
        }
        int semi = name.indexOf(';');
        name = (semi >= 0 ? name.substring(0, semi) : name).trim();
        if (name.length() == 0) {
            return null;
        }
        File f = new File(name);
        String path = odfPaths.get(url);
        // With no folder set, a relative name stays relative to the working folder.
        return f.isAbsolute() || path == null ? f.getPath() : new File(path, name).getPath();
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    /** Object data sources are read by the engine itself, not through JDBC connections. */
    public Connection connect(String url, Properties info) throws SQLException {
        // Null for other URLs lets DriverManager try the other drivers.
        if (!acceptsURL(url)) {
            return null;
        }
        String odf = parseUrl(url);
        // A missing file throws with its path, or "null". An existing one still ends in
        // SQLFeatureNotSupportedException, so no connection is ever returned.
        if (odf == null || !new File(odf).isFile()) {
            throw new SQLException(String.valueOf(odf));
        }
        throw new SQLFeatureNotSupportedException(url);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
