package jet.server.jrserver;

import jet.server.crd.ExtCRDManager;

/**
 * The report server of this process, with its cached query results.
 */
public class JRRptServer {
    /**
     * One manager per server instance; every caller of getCRDManager gets this same object.
     */
    private final ExtCRDManager crdManager = new ExtCRDManager();

    public ExtCRDManager getCRDManager() {
        return crdManager;
    }
}
