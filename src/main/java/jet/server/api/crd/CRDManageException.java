/*
 * A checked exception carrying only a message; ExtCRDManager throws it when a cached result's file
 * cannot be deleted.
 */
package jet.server.api.crd;

public class CRDManageException extends Exception {
    public CRDManageException(String msg) {
        super(msg);
    }
}
