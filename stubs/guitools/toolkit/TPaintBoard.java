// Small replacement of an outside GUI toolkit that can't be had: the board that holds the lightweight components and scrolls them.
package guitools.toolkit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

public class TPaintBoard extends Container {
    private int locks;

    public TPaintBoard() {
        setLayout(new BorderLayout());
    }

    /** Stops repainting until the matching unlockUpdate. */
    public synchronized void lockUpdate() {
        locks++;
    }

    public void unlockUpdate() {
        synchronized (this) {
            if (locks > 0) {
                locks--;
            }
            if (locks > 0) {
                return;
            }
        }
        repaint();
    }

    public synchronized boolean isUpdateLocked() {
        return locks > 0;
    }

    /** Scrolls the content by x, y pixels: every child moves the other way. */
    public void scrolls(int x, int y) {
        for (Component c : getComponents()) {
            c.setLocation(c.getX() - x, c.getY() - y);
        }
        repaint();
    }

    public void paint(Graphics g) {
        if (!isUpdateLocked()) {
            super.paint(g);
        }
    }

    public void update(Graphics g) {
        paint(g);
    }
}
