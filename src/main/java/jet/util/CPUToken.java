package jet.util;

import java.util.Hashtable;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;

/**
 * Limits the working time of the engines registered with it. Each engine reports the
 * milliseconds it worked through checkToken; one that has used more than the limit is stopped.
 */
public class CPUToken {
    private long limit;
    /**
     * A one-element array per engine, so the total is added to in place without putting it back.
     */
    private Hashtable<tokenChecker, long[]> used = new Hashtable<tokenChecker, long[]>();

    /**
     * @param limit the milliseconds each engine may work; 0 or less for no limit
     */
    public CPUToken(long limit) {
        this.limit = limit;
    }

    public void register(tokenChecker engine) {
        used.put(engine, new long[1]);
    }

    public void release(tokenChecker engine) {
        used.remove(engine);
    }

    /**
     * Adds the milliseconds worked to the engine's account.
     * @param starting true before a piece of work, false after it
     * @throws JRStopEngineException when the engine has used more than the limit
     */
    public void checkToken(tokenChecker engine, long millis, boolean starting) throws JRStopEngineException {
        // An engine never registered, or already released, gets a fresh account at zero.
        long[] u = used.get(engine);
        if (u == null) {
            u = new long[1];
            used.put(engine, u);
        }
        u[0] += millis;
        // Only a total strictly above the limit stops: with a limit of 1000, exactly 1000 goes on.
        if (limit > 0 && u[0] > limit) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, "CPUToken: " + engine + " used " + u[0] + " ms of " + limit + (starting ? " before work" : " after work"));
            }
            // The engine is stopped before the exception is thrown.
            engine.stop();
            throw new JRStopEngineException();
        }
    }

    public long getUsedTime(tokenChecker engine) {
        long[] u = used.get(engine);
        return u == null ? 0 : u[0];
    }
}
