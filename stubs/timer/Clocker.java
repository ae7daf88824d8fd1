// Small replacement of an outside timer library that can't be had: a stopwatch that prints elapsed times when the system property clocker.trace is true.
package timer;

public class Clocker {
    private static final boolean TRACE = Boolean.getBoolean("clocker.trace");
    private long start = System.currentTimeMillis();
    private long elapsed;
    private boolean paused;

    /** Starts timing again from zero. */
    public void reset() {
        elapsed = 0;
        paused = false;
        start = System.currentTimeMillis();
    }

    public void pause() {
        if (!paused) {
            elapsed += System.currentTimeMillis() - start;
            paused = true;
        }
    }

    /** The time counted so far, in milliseconds. */
    public long getTime() {
        return elapsed + (paused ? 0 : System.currentTimeMillis() - start);
    }

    /** Prints the message with the time counted so far. */
    public void output(String message) {
        if (TRACE) {
            System.out.println(message + " " + getTime() + " ms");
        }
    }
}
