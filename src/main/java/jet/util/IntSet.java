package jet.util;

/**
 * A set of int values.
 */
public class IntSet extends IntVector {
    public IntSet(int capacity) {
        super(capacity);
    }

    /** Adds value unless it is held already. */
    public boolean add(int value) {
        // contains is a linear search, so each add costs time in proportion to the size.
        if (contains(value)) {
            return false;
        }
        addElement(value);
        return true;
    }
}
