package jet.util;

/**
 * A chain of int values used as a least-recently-used list: new values go in front and the
 * oldest is taken from the end.
 */
public class intChain extends IntVector {
    public intChain(int capacity) {
        super(capacity);
    }

    public int removeLastElement() {
        // Call only on a non-empty chain; returns and drops the oldest value.
        int v = elementAt(count - 1);
        count--;
        return v;
    }
}
