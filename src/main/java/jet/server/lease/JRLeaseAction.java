package jet.server.lease;

/**
 * The duty run while the lease of its type is held: activate when it is taken, pause when it is
 * lost.
 */
public interface JRLeaseAction {
    String getActionID();

    /**
     * Called when the lease is gained; JRLeaseBasicThread only logs the result.
     */
    boolean activate();

    boolean pause();
}
