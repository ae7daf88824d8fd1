package jet.util;

/**
 * A growable array of int values.
 */
public class IntVector implements Cloneable, java.io.Serializable {
    protected int[] data;
    protected int count;

    public IntVector() {
        this(10);
    }

    public IntVector(int capacity) {
        // A capacity below 1 is raised to 1, so a negative capacity never throws.
        data = new int[Math.max(capacity, 1)];
    }

    private void ensure(int min) {
        if (min > data.length) {
            // The array at least doubles, so n appends cost O(n) in all; e.g. 10 slots and min 11
            // give 20.
            int[] n = new int[Math.max(min, data.length * 2)];
            System.arraycopy(data, 0, n, 0, count);
            data = n;
        }
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public int elementAt(int index) {
        // Only the upper bound is checked here; a negative index throws from the array access.
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        return data[index];
    }

    public int firstElement() {
        return elementAt(0);
    }

    public int lastElement() {
        // On an empty vector count - 1 is -1, and elementAt throws.
        return elementAt(count - 1);
    }

    public void addElement(int value) {
        ensure(count + 1);
        data[count++] = value;
    }

    /** Appends the values of v; with unique set, values already held are left out. */
    public void addElements(IntVector v, boolean unique) {
        for (int i = 0; i < v.count; i++) {
            // With unique, a value repeated within v is also added once, since contains sees the
            // values added so far.
            if (!unique || !contains(v.data[i])) {
                addElement(v.data[i]);
            }
        }
    }

    public void insertElementAt(int value, int index) {
        if (index > count) {
            throw new ArrayIndexOutOfBoundsException(index + " > " + count);
        }
        ensure(count + 1);
        // The tail shifts one slot right before the write; e.g. value 9 at index 1 of [4, 5, 6]
        // gives [4, 9, 5, 6].
        System.arraycopy(data, index, data, index + 1, count - index);
        data[index] = value;
        count++;
    }

    public void setElementAt(int value, int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        data[index] = value;
    }

    public int indexOf(int value) {
        for (int i = 0; i < count; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    public void removeElementAt(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        // The tail shifts left. The old last slot keeps its value but lies beyond count.
        System.arraycopy(data, index + 1, data, index, count - index - 1);
        count--;
    }

    public boolean removeElement(int value) {
        int i = indexOf(value);
        if (i >= 0) {
            removeElementAt(i);
        }
        return i >= 0;
    }

    public void removeAllElements() {
        // Only the count is reset; the array keeps its length and old values.
        count = 0;
    }

    public void trimToSize() {
        if (data.length > count) {
            data = getAllElements();
        }
    }

    /** A copy of the values held. */
    public int[] getAllElements() {
        int[] ret = new int[count];
        System.arraycopy(data, 0, ret, 0, count);
        return ret;
    }

    public Object clone() {
        // The copy's capacity equals the count.
        IntVector v = new IntVector(count);
        v.addElements(this, false);
        return v;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? ", " : "").append(data[i]);
        }
        return sb.append(']').toString();
    }
}
