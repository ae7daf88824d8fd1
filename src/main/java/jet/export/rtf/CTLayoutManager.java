/*
 * Turns the grids of a crosstab into a table. Every distinct left, right, top and bottom edge of a
 * grid rectangle becomes a boundary, and each pair of neighbouring boundaries forms a column or
 * row. rows is keyed by row index, and each CrossTableRow holds its cells by column index. It
 * stays empty until manageLayout has run and found a grid.
 */
package jet.export.rtf;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;

/**
 * Lays a crosstab out as a table: the edges of its grids make the rows and columns, and a grid
 * covering several of them becomes a merged area.
 */
class CTLayoutManager {
    private final DSCrossTab tab;
    private final Hashtable<Integer, CrossTableRow> rows = new Hashtable<Integer, CrossTableRow>();

    CTLayoutManager(DSCrossTab tab) {
        this.tab = tab;
    }

    Hashtable<Integer, CrossTableRow> getRows() {
        return rows;
    }

    void manageLayout() {
        List<CTGridInfo> grids = new ArrayList<CTGridInfo>();
        TreeSet<Integer> xs = new TreeSet<Integer>(), ys = new TreeSet<Integer>();
        Vector lines = tab.getGridInfos();
        // A missing grid list is treated as empty.
        for (int i = 0; lines != null && i < lines.size(); i++) {
            Vector line = (Vector) lines.get(i);
            for (int k = 0; k < line.size(); k++) {
                CTGridInfo grid = (CTGridInfo) line.get(k);
                Rectangle r = grid.bgRect;
                grids.add(grid);
                xs.add(r.x);
                xs.add(r.x + r.width);
                ys.add(r.y);
                ys.add(r.y + r.height);
            }
        }
        // Without grids there are no edges, and the arrays below would get a length of -1.
        if (grids.isEmpty())
            return;
        Integer[] x = xs.toArray(new Integer[0]), y = ys.toArray(new Integer[0]);
        // n edges give n-1 bands; edges 0, 50 and 120 make two columns, 50 and 70 wide.
        CTCell[][] cells = new CTCell[y.length - 1][x.length - 1];
        for (int r = 0; r < cells.length; r++) {
            CrossTableRow row = new CrossTableRow();
            rows.put(r, row);
            for (int c = 0; c < cells[r].length; c++) {
                CTCell cell = cells[r][c] = new CTCell();
                cell._width = x[c + 1] - x[c];
                cell._height = y[r + 1] - y[r];
                // Cells that no grid covers keep the first grid as parent and have no field.
                cell._parent = grids.get(0);
                row.getCells().put(c, cell);
            }
        }
        List xl = java.util.Arrays.asList(x), yl = java.util.Arrays.asList(y);
        for (CTGridInfo grid : grids) {
            Rectangle b = grid.bgRect;
            // Every grid edge is in the boundary lists, so indexOf finds it; c0 to c1 and r0 to r1
            // are the bands the grid covers.
            int c0 = xl.indexOf(b.x), c1 = xl.indexOf(b.x + b.width), r0 = yl.indexOf(b.y), r1 = yl.indexOf(b.y + b.height);
            DSField field = grid.getChildren().isEmpty() ? null : (DSField) grid.getChildren().get(0);
            for (int r = r0; r < r1; r++) {
                for (int c = c0; c < c1; c++) {
                    CTCell cell = cells[r][c];
                    cell._parent = grid;
                    // Only the top-left cell gets the field. A grid listed later overwrites cells
                    // an earlier one set.
                    cell._object = r == r0 && c == c0 ? field : null;
                    // Span is 0 for a single band, otherwise the band count; a grid 2 rows by 3
                    // columns gives every cell rowSpan 2 and colSpan 3.
                    cell._rowSpan = r1 - r0 > 1 ? r1 - r0 : 0;
                    cell._colSpan = c1 - c0 > 1 ? c1 - c0 : 0;
                    // Set for cells in the area's first row, while _isMergeRowHead is set for
                    // those in its first column.
                    cell._isMergeHead = r == r0;
                    cell._isMergeRowHead = c == c0;
                }
            }
        }
    }
}
