// Small replacement of an outside GUI toolkit that can't be had: a position offset, built on an outer one.
package guitools.toolkit;

public class Offset {
    public int dx;
    public int dy;

    public Offset(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /** The outer offset moved by dx, dy. */
    public Offset(Offset outer, int dx, int dy) {
        this(outer.dx + dx, outer.dy + dy);
    }

    public String toString() {
        return "Offset[" + dx + "," + dy + "]";
    }
}
