// Small replacement of an outside GUI toolkit that can't be had: sorts strings in place.
package guitools.toolkit;

public class StringSorter {
    public static void sortString(String[] values) {
        java.util.Arrays.sort(values, (a, b) -> a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b));
    }
}
