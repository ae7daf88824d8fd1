// Small replacement of an outside SQL and connection toolkit that can't be had: a connection handed out by a driver that wraps another connection.
package toolkit.db.version2;

public class ConnectionInfo {
    private final Object realConn;

    public ConnectionInfo(Object realConn) {
        this.realConn = realConn;
    }

    /** The wrapped connection. */
    public Object getRealConn() {
        return realConn;
    }
}
