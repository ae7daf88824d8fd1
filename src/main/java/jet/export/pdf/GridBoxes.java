/*
 * Indexes grid cells two ways: in rows keyed by exact y and sorted by x, and in columns keyed by
 * exact x and sorted by y. Call add for every cell first, then call updateGrid, which stretches
 * each cell to meet the next cell in its row and column. The Float keys compare exactly, so cells
 * whose y differs by any amount land in separate rows.
 */
package jet.export.pdf;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class GridBoxes {
    Hashtable hboxes;
    Hashtable vboxes;

    GridBoxes() {
        hboxes = new Hashtable();
        vboxes = new Hashtable();
    }

    void add(GridBox box) {
        Float keyf;
        Vector line;
        GridBox b;
        int cur, head, tail;

        keyf = new Float(box._y);
        line = (Vector)hboxes.get(keyf);
        if (line == null) {
            line = new Vector();
            hboxes.put(keyf, line);
        }

        // A binary search for the insertion point keeps the row sorted by x. On an equal x it
        // stops at the match, so the new box goes in before the existing one.
        cur = 0; head = 0; tail = line.size();
        while (head < tail) {
            cur = (head + tail) / 2;

            b = (GridBox) line.elementAt(cur);
            if (box._x < b._x)      tail = cur;
            else if (box._x > b._x) {
                cur++;
                head = cur;
            } else  break;
        }
        line.insertElementAt(box, cur);

        keyf = new Float(box._x);
        line = (Vector)vboxes.get(keyf);
        if (line == null) {
            line = new Vector();
            vboxes.put(keyf, line);
        }

        // The same search keeps the column sorted by y.
        cur = 0; head = 0; tail = line.size();
        while (head < tail) {
            cur = (head + tail) / 2;

            b = (GridBox) line.elementAt(cur);
            if (box._y < b._y)      tail = cur;
            else if (box._y > b._y) {
                cur++;
                head = cur;
            } else  break;
        }
        line.insertElementAt(box, cur);
    }

    void updateGrid() {
        GridBox box, box1;
        Vector line;
        Enumeration e;
        int i, size;

        e = hboxes.elements();
        while (e.hasMoreElements()) {
            line = (Vector)e.nextElement();

            i = size = line.size();
            // The loop stops at i == 1, so it visits every adjacent pair (i-1, i), and the last
            // box in a row keeps its width. A single-box row is left unchanged.
            while (--i > 0) {
                box = (GridBox) line.elementAt(i);
                box1 = (GridBox) line.elementAt(i-1);
                // With row boxes at x = 0, 50 and 120, the widths become 51 and 71. The extra 1
                // makes neighbouring cells overlap by one unit.
                box1._width = box._x - box1._x + 1.0f;
            }
        }

        e = vboxes.elements();
        while (e.hasMoreElements()) {
            line = (Vector)e.nextElement();

            i = size = line.size();
            while (--i > 0) {
                box = (GridBox) line.elementAt(i);
                box1 = (GridBox) line.elementAt(i-1);

                // This sets heights the same way down each column, and the bottom box keeps its
                // height.
                box1._height = box._y - box1._y + 1.0f;
            }
        }
    }
}
