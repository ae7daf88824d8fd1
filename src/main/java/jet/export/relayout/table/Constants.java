package jet.export.relayout.table;

/**
 * Indexes of the four sides in the border arrays of a relayout rectangle.
 */
public interface Constants {
    /**
     * Index border arrays with these constants rather than with literal numbers.
     */
    int TOP = 0;
    int LEFT = 1;
    int BOTTOM = 2;
    int RIGHT = 3;
}
