/*
 * Runs a daemon loop that keeps this cluster member's leases. After each check interval, every
 * registered lease is acquired or renewed under `ClusterEnv.getMemberID()`, and `held` records the
 * result. A change in that result activates or pauses each action registered for the lease's type.
 * `addLease`, `registerAction` and `check` synchronize on the thread object, so registration never
 * interleaves with a check. After `shutdown` the loop ends and every lease is released.
 */
package jet.server.lease;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.cluster.ClusterEnv;
import jet.server.log.ServiceLogger;

/**
 * Keeps this member's leases: every check interval each lease is taken or renewed, and the
 * actions of its type are activated when it is gained and paused when it is lost. Config keys:
 * valid_time (seconds, default 300), dead_lease_check_interval (seconds, default a third of the
 * valid time).
 */
public class JRLeaseBasicThread extends Thread {
    private final Properties config;
    private final Vector<JRLease> leases = new Vector<JRLease>();
    /**
     * Has an entry for each lease in `leases`, written by `addLease` and by every check;
     * `registerAction` and `check` unbox it directly, so leases must be added through `addLease`.
     */
    private final Hashtable<JRLease, Boolean> held = new Hashtable<JRLease, Boolean>();
    /**
     * Actions are keyed by lease type, so every lease of a type triggers the same list.
     */
    private final Hashtable<String, Vector<JRLeaseAction>> actions = new Hashtable<String, Vector<JRLeaseAction>>();
    private volatile boolean running = true;

    public JRLeaseBasicThread(Properties prop) {
        super("JRLeaseBasicThread");
        setDaemon(true);
        config = new Properties();
        // The default is set before `putAll`, so a caller's `valid_time` overrides it.
        config.setProperty("valid_time", "300");
        config.putAll(prop);
        if (config.getProperty("dead_lease_check_interval") == null) {
            // The interval defaults to a third of the valid time, at least 1: 300 gives 100, while
            // 2 gives 0 and is raised to 1. An unparsable `valid_time` counts as 300.
            config.setProperty("dead_lease_check_interval", String.valueOf(Math.max(1, seconds("valid_time", 300) / 3)));
        }
    }

    private long seconds(String key, long def) {
        try {
            // A missing key throws `NullPointerException` and bad text throws
            // `NumberFormatException`; both are caught as `RuntimeException` and give the default.
            return Long.parseLong(config.getProperty(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public Properties getConfig() {
        return config;
    }

    /**
     * Adds a lease; with acquireNow it is taken at once (its actions run when registered).
     */
    public synchronized void addLease(JRLease lease, boolean acquireNow) {
        leases.addElement(lease);
        // Without `acquireNow` the lease is not contacted and starts as not held, so the first
        // check that gains it activates its actions. An acquired lease activates only actions
        // registered after this call, because a check acts only on a change.
        held.put(lease, Boolean.valueOf(acquireNow && lease.acquire(ClusterEnv.getMemberID(), System.currentTimeMillis())));
    }

    public synchronized void registerAction(String type, JRLeaseAction action) {
        Vector<JRLeaseAction> v = actions.get(type);
        if (v == null) {
            actions.put(type, v = new Vector<JRLeaseAction>());
        }
        // A repeated registration is not stored twice, but the loop below still calls `activate`
        // again for held leases.
        if (!v.contains(action)) {
            v.addElement(action);
        }
        for (JRLease lease : leases) {
            // `activate` is called once per held lease of the type, so two held leases of one type
            // activate the action twice.
            if (lease.getType().equals(type) && held.get(lease).booleanValue()) {
                action.activate();
            }
        }
    }

    public void shutdown() {
        running = false;
        // The interrupt wakes the sleep so the loop ends without waiting out the interval.
        interrupt();
    }

    public void run() {
        // The constructor always sets this key, so the 100-second fallback applies only to
        // unparsable text; 100 seconds becomes 100000 ms.
        long interval = seconds("dead_lease_check_interval", 100) * 1000L;
        while (running) {
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // An interrupt while still running is ignored and the loop goes straight on to a
                // check.
                if (!running) {
                    break;
                }
            }
            check();
        }
        synchronized (this) {
            // Every lease is released on exit, held or not, under the same lock as the checks.
            for (JRLease lease : leases) {
                lease.release(ClusterEnv.getMemberID());
            }
        }
    }

    private synchronized void check() {
        for (JRLease lease : leases) {
            boolean was = held.get(lease).booleanValue();
            // Renewal is a repeated `acquire` by the same member, made on every round for every
            // lease.
            boolean now = lease.acquire(ClusterEnv.getMemberID(), System.currentTimeMillis());
            held.put(lease, Boolean.valueOf(now));
            if (was != now) {
                Vector<JRLeaseAction> v = actions.get(lease.getType());
                for (int i = 0; v != null && i < v.size(); i++) {
                    // The result of `activate` or `pause` is only logged; a failure does not
                    // change `held`.
                    boolean ok = now ? v.elementAt(i).activate() : v.elementAt(i).pause();
                    ServiceLogger.logDebug("lease " + lease.getType() + (now ? " gained, " : " lost, ") + v.elementAt(i).getActionID() + ": " + ok, 6);
                }
            }
        }
    }
}
