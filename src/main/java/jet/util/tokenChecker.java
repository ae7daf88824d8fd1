package jet.util;

/**
 * An engine whose working time a CPUToken keeps account of.
 */
public interface tokenChecker {
    /** Stops the engine; called when it has used up its time. */
    public void stop();
}
