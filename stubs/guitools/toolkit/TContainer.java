// Small replacement of an outside GUI toolkit that can't be had: a lightweight container that may be transparent.
package guitools.toolkit;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class TContainer extends Container implements TransparentPeer {
    /** The paint board this container is shown on, set when it is added to one. */
    protected TPaintBoard tpb;
    private boolean eraser = true;

    public void addNotify() {
        super.addNotify();
        tpb = Board.of(this);
    }

    public void removeNotify() {
        super.removeNotify();
        tpb = null;
    }

    public boolean hasEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public Rectangle mapBoundsToBoard() {
        return Board.boundsOnBoard(this);
    }

    /** A point of this container in board coordinates. */
    public Point mapToBoard(int x, int y) {
        Point p = Board.origin(this);
        return new Point(p.x + x, p.y + y);
    }

    /** Moves a rectangle in board coordinates into this container's coordinates, in place. */
    public void mapToComp(Rectangle r) {
        Point p = Board.origin(this);
        r.translate(-p.x, -p.y);
    }

    /** The components in this container, in order. */
    public java.util.Vector getChildren() {
        return new java.util.Vector(java.util.Arrays.asList(getComponents()));
    }

    public void update(Graphics g) {
        paint(g);
    }
}
