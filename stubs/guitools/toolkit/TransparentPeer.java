// Small replacement of an outside GUI toolkit that can't be had: a component that may leave its background unpainted.
package guitools.toolkit;

import java.awt.Rectangle;

public interface TransparentPeer {
    /** True when the component paints (erases) its background. */
    boolean hasEraser();

    /** The bounds in the coordinates of the paint board. */
    Rectangle mapBoundsToBoard();
}
