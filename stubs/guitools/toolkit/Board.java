// Small replacement of an outside GUI toolkit that can't be had: mapping between a component and its paint board.
package guitools.toolkit;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

class Board {
    /** The nearest paint board holding c, or null. */
    static TPaintBoard of(Component c) {
        for (Component p = c.getParent(); p != null; p = p.getParent()) {
            if (p instanceof TPaintBoard) {
                return (TPaintBoard) p;
            }
        }
        return null;
    }

    /** The origin of c in board coordinates (the top window's, when there is no board). */
    static Point origin(Component c) {
        Point p = new Point(0, 0);
        for (Component q = c; q != null && !(q instanceof TPaintBoard); q = q.getParent()) {
            p.x += q.getX();
            p.y += q.getY();
        }
        return p;
    }

    static Rectangle boundsOnBoard(Component c) {
        Point p = origin(c);
        return new Rectangle(p.x, p.y, c.getWidth(), c.getHeight());
    }
}
