package jet.util;

/**
 * Told of an error that ends a worker thread.
 */
public interface ThreadErrorListener {
    /**
     * Called with the thread that the error ended and the error itself.
     */
    public void ThreadException(Thread thread, Throwable error);
}
