// Small replacement of an outside GUI toolkit that can't be had: a lightweight component that may be transparent.
package guitools.toolkit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TComponent extends Component implements TransparentPeer {
    private boolean eraser = true;

    public boolean hasEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public Rectangle mapBoundsToBoard() {
        return Board.boundsOnBoard(this);
    }

    public void paint(Graphics g) {
        if (eraser && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
