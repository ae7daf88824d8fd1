package jet.server.api.http;

import jet.server.jrserver.JRRptServer;

/**
 * The report server that the HTTP side of this process serves; made on first use.
 */
public class HttpUtil {
    private static Object server;

    public static synchronized Object getHttpRptServer() {
        if (server == null) {
            server = new JRRptServer();
        }
        return server;
    }

    /**
     * Setting null makes the next get create a new JRRptServer.
     */
    public static synchronized void setHttpRptServer(Object rptServer) {
        server = rptServer;
    }
}
