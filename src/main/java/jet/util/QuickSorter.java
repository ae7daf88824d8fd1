package jet.util;

/**
 * Sorts a Sortable in place on one or more keys, each ascending or descending.
 */
public class QuickSorter {
    public static final int ASCENDING = 1;
    public static final int DESCENDING = -1;

    /**
     * What QuickSorter sorts: a list whose items are compared on numbered keys.
     */
    public interface Sortable {
        public int size();

        /** Compares items i and j on key number key: negative, 0 or positive. */
        public int compare(int i, int j, int key);

        public void swap(int i, int j);
    }

    private Sortable data;
    private int[] order;

    /**
     * @param order ASCENDING or DESCENDING for each key, the first key deciding first
     */
    public QuickSorter(Sortable data, int[] order) {
        this.data = data;
        this.order = order;
    }

    private int compare(int i, int j) {
        for (int k = 0; k < order.length; k++) {
            int c = data.compare(i, j, k);
            if (c != 0) {
                // Descending keys flip the sign; a later key is asked only when all earlier keys
                // tie.
                return order[k] == DESCENDING ? -c : c;
            }
        }
        return 0;
    }

    /** Sorts the items; nothing is done when there is no data. */
    public void sort() {
        if (data != null) {
            // With size 0, hi is -1 and nothing is sorted.
            sort(0, data.size() - 1);
        }
    }

    private void sort(int lo, int hi) {
        while (lo < hi) {
            // The unsigned shift keeps the midpoint right even if lo + hi overflows an int.
            int mid = (lo + hi) >>> 1;
            // The middle item becomes the pivot at hi, so already sorted input does not take
            // quadratic time.
            data.swap(mid, hi);
            int p = lo;
            for (int i = lo; i < hi; i++) {
                // Only items strictly below the pivot move left of p. Equal items may change their
                // order.
                if (compare(i, hi) < 0) {
                    data.swap(i, p++);
                }
            }
            data.swap(p, hi);
            // Recursing on the smaller part and looping on the larger keeps stack depth
            // logarithmic.
            if (p - lo < hi - p) {
                sort(lo, p - 1);
                lo = p + 1;
            } else {
                sort(p + 1, hi);
                hi = p - 1;
            }
        }
    }
}
