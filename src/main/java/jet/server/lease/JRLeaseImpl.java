/*
 * Grants a named lease to one member at a time under the instance lock. Acquire succeeds when the
 * lease is free, when the holder renews it, or once the given time reaches the expiry, and it
 * moves the expiry validMillis past that time. Release frees the lease only for its holder.
 */
package jet.server.lease;

/**
 * A lease valid for a number of seconds after each acquire.
 */
public class JRLeaseImpl implements JRLease {
    public static final String TYPE_SCHEDULER = "scheduler";

    private final String type;
    private final long validMillis;
    private String holder;
    private long expireTime;

    public JRLeaseImpl(String type, long validSeconds) {
        this.type = type;
        this.validMillis = validSeconds * 1000L;
    }

    public static JRLease generateSchedulerLease(long validSeconds) {
        return new JRLeaseImpl(TYPE_SCHEDULER, validSeconds);
    }

    public String getType() {
        return type;
    }

    public synchronized String getHolder() {
        return holder;
    }

    public synchronized long getExpireTime() {
        return expireTime;
    }

    public synchronized boolean acquire(String member, long now) {
        // Example: 30 seconds gives 30000, so A acquiring at 1000 holds the lease until 31000, and
        // B can take it from 31000 on.
        if (holder == null || holder.equals(member) || now >= expireTime) {
            holder = member;
            expireTime = now + validMillis;
            return true;
        }
        return false;
    }

    public synchronized void release(String member) {
        if (member.equals(holder)) {
            holder = null;
            expireTime = 0;
        }
    }
}
