// Small replacement of an outside GUI toolkit that can't be had: a figure painted in two passes, interior then shape.
package guitools.toolkit;

import java.awt.Graphics;

public interface FigurePeer {
    void paintInterior(Graphics g);

    void paintShape(Graphics g);
}
