package jet.server.lease;

/**
 * A lease of a cluster-wide duty (its type): the member holding it may do the duty until it
 * expires unless renewed.
 */
public interface JRLease {
    String getType();

    String getHolder();

    /**
     * The time past which the lease counts as expired, on the same clock as the now given to
     * acquire.
     */
    long getExpireTime();

    /**
     * Takes or renews the lease for a member: true when the member now holds it.
     */
    boolean acquire(String member, long now);

    void release(String member);
}
