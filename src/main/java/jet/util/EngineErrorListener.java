package jet.util;

/**
 * Told of the errors an engine meets while it runs.
 */
public interface EngineErrorListener {
    /**
     * @param level how serious the error is
     * @param message what was being done
     */
    public void noteError(Thread thread, Throwable error, int level, String message);
}
