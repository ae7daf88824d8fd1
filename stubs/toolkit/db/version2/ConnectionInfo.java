// Small replacement of an outside SQL and connection toolkit that can't be had: a connection handed out by a driver that wraps another connection.
package toolkit.db.version2;

public class ConnectionInfo {
    private final java.sql.Connection realConn;

    public ConnectionInfo(java.sql.Connection realConn) {
        this.realConn = realConn;
    }

    /** The wrapped connection. */
    public java.sql.Connection getRealConn() {
        return realConn;
    }
}
