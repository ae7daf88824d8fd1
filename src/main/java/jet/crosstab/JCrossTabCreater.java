/*
 * Turns the records of a crosstab's first result group into laid-out blocks of grid cells. On the
 * first call to createJRObjectResult, build collects the sorted distinct row and column keys,
 * accumulates count, sum, min and max per key pair and aggregate, works out the row and column
 * lines including totals, and sizes them in the engine's space manager. Each call then takes its
 * start row and column from the engine's CrosstabVariables and fits as many lines as the container
 * allows, or the stored counts in logic mode. It emits the column header lines followed by the
 * body rows. Outside logic mode it then advances the start, so blocks run across the columns first
 * and then down the rows.
 */
package jet.crosstab;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.crosstab.layout.CTSpaceManager;
import jet.crosstab.layout.CrosstabVariables;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptDBField;
import jet.rptengine.componentLayoutInfo.CrosstabLayoutInfo;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.CrosstabLayoutManager;

/**
 * Builds the blocks of a crosstab from its records: the distinct values of the row headers make
 * the rows, those of the column headers the columns, and each cell holds every aggregate of the
 * records of its row and column. A block is the part of the grid that fits the space given,
 * row headers and column headers repeated on each.
 */
public class JCrossTabCreater {
    private final JetRptCTCrossTab crossTab;
    private final ParallelCrosstabDataResults data;
    private final CrosstabLayoutEngine engine = new CrosstabLayoutEngine();
    private boolean emptyCrosstab = true;
    private CrosstabLayoutInfo layoutInfo;
    private List<JetRptCTHdDBField> rowHeaders, colHeaders;
    private List<JetRptCTAggField> aggs, cellAggs;
    private JetRptCTHdTextField[] rowTotals, colTotals;
    /**
     * Distinct tuples of header values, one value per header depth. They are sorted by ORDER once
     * all records are read, and their positions are the first two indices of cells.
     */
    private List<DbValue[]> rowKeys, colKeys;
    /** The lines of an axis in order: {key index, level}; level is the header count for a key's own line, d for the total of depth d. */
    private List<int[]> rowLines, colLines;
    /**
     * Indexed by row key, column key and position in aggs. An entry stays null until a record
     * falls there; otherwise it holds {non-null count, numeric count, sum, min, max}.
     */
    private double[][][][] cells;

    public JCrossTabCreater(JetRptCTCrossTab crossTab, ParallelCrosstabDataResults data) {
        this.crossTab = crossTab;
        this.data = data;
    }

    public CrosstabLayoutEngine getCtEngine() {
        return engine;
    }

    public void setEmptyCrosstab(boolean b) {
        emptyCrosstab = b;
    }

    public void setLayoutInfo(CrosstabLayoutInfo info) {
        layoutInfo = info;
    }

    /**
     * Takes header fields by depth from 0 until getCTHdDBField returns null. build passes true for
     * the column axis and false for the row axis.
     */
    private static List<JetRptCTHdDBField> headers(JetRptCTCrossTab ct, boolean x) {
        List<JetRptCTHdDBField> v = new ArrayList<JetRptCTHdDBField>();
        for (int d = 0; ct.getCTHdDBField(x, d) != null; d++) {
            v.add(ct.getCTHdDBField(x, d));
        }
        return v;
    }

    /** The total field of each depth of the first group on an axis, null where its total is suppressed. */
    private static JetRptCTHdTextField[] totals(JetRptCTCrossTab ct, boolean x, int depths) {
        JetRptCTHdTextField[] ret = new JetRptCTHdTextField[depths];
        JetRptCTParallelGroup g = ct.getCTGroup(x, 0);
        for (Object o : g == null ? new Vector() : g.getChildren()) {
            // The class must match exactly, so subclasses of JetRptCTHdTextField are skipped.
            if (o.getClass() == JetRptCTHdTextField.class) {
                JetRptCTHdTextField t = (JetRptCTHdTextField) o;
                int d = t.depth.get();
                // Depths outside 0 to depths-1 are ignored. A later field at the same depth
                // replaces an earlier one.
                if (d >= 0 && d < depths && !t.suppressAggreate.get()) {
                    ret[d] = t;
                }
            }
        }
        return ret;
    }

    /** Whether the keys agree in their first n values. */
    private static boolean samePrefix(DbValue[] a, DbValue[] b, int n) {
        // Compares copies cut to n values with ORDER. With n = 0 every pair agrees, which is how
        // the grand total line covers every key.
        return ORDER.compare(java.util.Arrays.copyOf(a, n), java.util.Arrays.copyOf(b, n)) == 0;
    }

    /** Each key's line, and after the last key of a group of depth d-1 the total line of depth d, the grand total last. */
    private static List<int[]> lines(List<DbValue[]> keys, JetRptCTHdTextField[] totals) {
        List<int[]> v = new ArrayList<int[]>();
        for (int k = 0; k < keys.size(); k++) {
            v.add(new int[]{k, totals.length});
            // The deepest totals come first, so inner subtotals precede outer ones. Example: keys
            // (A,x), (A,y), (B,x) with totals at depths 0 and 1 give the lines {0,2}, {1,2},
            // {1,1}, {2,2}, {2,1}, {2,0}. That is A's subtotal after (A,y), B's subtotal after
            // (B,x), then the grand total.
            for (int d = totals.length - 1; d >= 0; d--) {
                if (totals[d] != null && (k + 1 == keys.size() || !samePrefix(keys.get(k), keys.get(k + 1), d))) {
                    v.add(new int[]{k, d});
                }
            }
        }
        return v;
    }

    /** The aggregate of the summary area at the depths and index given. */
    private JetRptCTAggField agg(int xdepth, int ydepth, int index) {
        // Linear search in which xdepth is the column line level and ydepth the row line level.
        // Returns null when nothing matches.
        for (JetRptCTAggField a : aggs) {
            if (a.xdepth.get() == xdepth && a.ydepth.get() == ydepth && a.index.get() == index) {
                return a;
            }
        }
        return null;
    }

    /**
     * Prefers a non-empty columnName property and otherwise falls back to sNColumnName.
     */
    private static String column(JetRptDBField h) {
        String s = h.columnName == null ? null : h.columnName.get();
        return s == null || s.length() == 0 ? h.sNColumnName : s;
    }

    private static DbValue cell(JRecord r, String col) {
        // A null column, or one the record model lacks, gives null. Callers treat that as a null
        // key value or as a value that is not set.
        int i = col == null ? -1 : r.getRecordModel().indexOfCell(col);
        return i < 0 ? null : r.getValueArray()[i];
    }

    /**
     * Equality is value by value: null matches only null, and other values match by compareTo.
     * When no key matches, the key is appended, so one call both looks a key up and registers it.
     * The result is the key's position, which is its sorted position once the list has been
     * sorted.
     */
    private static int indexOf(List<DbValue[]> keys, DbValue[] key) {
        for (int i = 0; i < keys.size(); i++) {
            DbValue[] k = keys.get(i);
            boolean eq = true;
            for (int j = 0; eq && j < k.length; j++) {
                eq = k[j] == null ? key[j] == null : key[j] != null && k[j].compareTo(key[j]) == 0;
            }
            if (eq) {
                return i;
            }
        }
        keys.add(key);
        return keys.size() - 1;
    }

    /**
     * Lexicographic over the values, with null sorting before any value. It iterates a's length,
     * so b must be at least that long.
     */
    private static final Comparator<DbValue[]> ORDER = (a, b) -> {
        for (int i = 0; i < a.length; i++) {
            int c = a[i] == null ? (b[i] == null ? 0 : -1) : (b[i] == null ? 1 : a[i].compareTo(b[i]));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    };

    /** Reads the records once: keys of rows and columns, and per cell count, sum, min and max. */
    private void build() {
        rowHeaders = headers(crossTab, false);
        colHeaders = headers(crossTab, true);
        aggs = new ArrayList<JetRptCTAggField>();
        // Only the summary area at (0,0) supplies aggregates, and blank fields are skipped.
        JetRptCTSummaryArea area = crossTab.getCTSummaryArea(0, 0);
        for (Object o : area == null ? new Vector() : area.getChildren()) {
            if (o instanceof JetRptCTAggField && !((JetRptCTAggField) o).isBlank()) {
                aggs.add((JetRptCTAggField) o);
            }
        }
        // Cell aggregates are those at the full depth of both axes, taken by index from 0 until
        // the first gap. Their count sets how many body columns each column line splits into.
        cellAggs = new ArrayList<JetRptCTAggField>();
        for (int i = 0; agg(colHeaders.size(), rowHeaders.size(), i) != null; i++) {
            cellAggs.add(agg(colHeaders.size(), rowHeaders.size(), i));
        }
        colTotals = totals(crossTab, true, colHeaders.size());
        rowTotals = totals(crossTab, false, rowHeaders.size());
        rowKeys = new ArrayList<DbValue[]>();
        colKeys = new ArrayList<DbValue[]>();
        List<Object[]> facts = new ArrayList<Object[]>();
        // Only the first result group is read. With no data there are no facts, and each axis
        // falls back to a single empty key below.
        Group root = data == null || data.size() == 0 ? null : data.getResult(0);
        JDbBufferCursor cursor = root == null ? null : root.getDbBuffer();
        if (cursor != null) {
            try {
                JRecord r = cursor.createRecord();
                // One record object is moved to each position and refreshed. The key values are
                // cloned so the stored keys don't share objects with this reused record.
                for (int pos : root.allRecords()) {
                    r.setPosition(pos);
                    r.refresh();
                    DbValue[] rk = new DbValue[rowHeaders.size()], ck = new DbValue[colHeaders.size()];
                    for (int i = 0; i < rk.length; i++) {
                        DbValue v = cell(r, column(rowHeaders.get(i)));
                        rk[i] = v == null ? null : (DbValue) v.clone();
                    }
                    for (int i = 0; i < ck.length; i++) {
                        DbValue v = cell(r, column(colHeaders.get(i)));
                        ck[i] = v == null ? null : (DbValue) v.clone();
                    }
                    double[] vals = new double[aggs.size()];
                    boolean[] set = new boolean[aggs.size()];
                    for (int a = 0; a < vals.length; a++) {
                        DbValue v = cell(r, column(aggs.get(a)));
                        // Null or non-numeric values become NaN. A non-null text value therefore
                        // counts toward the non-null count but not toward the sum, min or max.
                        vals[a] = v instanceof DbNumber && !v.isNull() ? ((DbNumber) v).doubleValue() : Double.NaN;
                        set[a] = v != null && !v.isNull();
                    }
                    // Facts are kept so they can be placed after the keys are sorted. Here indexOf
                    // only registers distinct keys.
                    facts.add(new Object[]{rk, ck, vals, set});
                    indexOf(rowKeys, rk);
                    indexOf(colKeys, ck);
                }
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "Crosstab " + crossTab.getInstName() + ": reading records failed", e);
                }
            }
        }
        rowKeys.sort(ORDER);
        colKeys.sort(ORDER);
        // An empty axis gets one key of all nulls, so the grid has at least one row and one
        // column.
        if (rowKeys.isEmpty()) {
            rowKeys.add(new DbValue[rowHeaders.size()]);
        }
        if (colKeys.isEmpty()) {
            colKeys.add(new DbValue[colHeaders.size()]);
        }
        cells = new double[rowKeys.size()][colKeys.size()][aggs.size()][];
        for (Object[] f : facts) {
            int ri = indexOf(rowKeys, (DbValue[]) f[0]), ci = indexOf(colKeys, (DbValue[]) f[1]);
            double[] vals = (double[]) f[2];
            boolean[] set = (boolean[]) f[3];
            for (int a = 0; a < vals.length; a++) {
                double[] acc = cells[ri][ci][a];
                if (acc == null) {
                    // Min and max start as NaN and take the first number that arrives.
                    acc = cells[ri][ci][a] = new double[]{0, 0, 0, Double.NaN, Double.NaN};
                }
                if (set[a]) {
                    acc[0]++;
                }
                if (!Double.isNaN(vals[a])) {
                    acc[1]++;
                    acc[2] += vals[a];
                    acc[3] = Double.isNaN(acc[3]) ? vals[a] : Math.min(acc[3], vals[a]);
                    acc[4] = Double.isNaN(acc[4]) ? vals[a] : Math.max(acc[4], vals[a]);
                }
            }
        }
        // The row header width is the sum of the row header widths, and the column header height
        // the sum of the column header heights. Every body cell takes the largest of the column
        // headers' widths and the row headers' heights, together with the cell aggregates' sizes.
        int rowHeaderWidth = 0, colHeaderHeight = 0, dataW = 0, dataH = 0;
        for (JetRptCTHdDBField h : rowHeaders) {
            rowHeaderWidth += h.iNWidth;
            dataH = Math.max(dataH, h.iNHeight);
        }
        for (JetRptCTHdDBField h : colHeaders) {
            colHeaderHeight += h.iNHeight;
            dataW = Math.max(dataW, h.iNWidth);
        }
        for (JetRptCTAggField a : cellAggs) {
            dataW = Math.max(dataW, a.iNWidth);
            dataH = Math.max(dataH, a.iNHeight);
        }
        rowLines = lines(rowKeys, rowTotals);
        colLines = lines(colKeys, colTotals);
        // There is one body column per column line and cell aggregate, at least one. For example,
        // 6 column lines and 2 aggregates give 12 columns, each dataW wide.
        int[] cw = new int[colLines.size() * Math.max(1, cellAggs.size())];
        int[] rh = new int[rowLines.size()];
        java.util.Arrays.fill(cw, dataW);
        java.util.Arrays.fill(rh, dataH);
        // createJRObjectResult later asks the space manager how many of these rows and columns fit
        // from a given start.
        engine.getSpace().set(rowHeaderWidth, colHeaderHeight, cw, rh);
        engine.getBlockManager().setExpected(rh.length, cw.length);
    }

    /** Count, sum, min and max of aggregate a in a row line and a column line; a total line takes all keys of its group. */
    private double[] acc(int a, int[] rl, int[] cl) {
        double[] ret = null;
        for (int r = 0; r < rowKeys.size(); r++) {
            for (int c = 0; c < colKeys.size(); c++) {
                double[] x = cells[r][c][a];
                // A row line of level L matches every row key sharing its key's first L values; a
                // key's own line has the full header count as its level, so only that key matches.
                // Columns match the same way. For example, with keys (A,x), (A,y), (B,x), the line
                // {1,1} takes rows 0 and 1. The result is null when no matching cell was filled.
                if (x == null || !samePrefix(rowKeys.get(r), rowKeys.get(rl[0]), rl[1])
                        || !samePrefix(colKeys.get(c), colKeys.get(cl[0]), cl[1])) {
                    continue;
                }
                if (ret == null) {
                    ret = new double[]{0, 0, 0, Double.NaN, Double.NaN};
                }
                ret[0] += x[0];
                ret[1] += x[1];
                ret[2] += x[2];
                if (!Double.isNaN(x[3])) {
                    ret[3] = Double.isNaN(ret[3]) ? x[3] : Math.min(ret[3], x[3]);
                    ret[4] = Double.isNaN(ret[4]) ? x[4] : Math.max(ret[4], x[4]);
                }
            }
        }
        return ret;
    }

    private static double value(JetRptCTAggField a, double[] acc) {
        // The function is chosen by the prefix of its lower-cased name, and any other name, sum
        // included, gives the sum. For values 2, 4 and null, count gives 2, avg gives 6 / 2 = 3,
        // and min and max give 2 and 4. Avg, min and max give 0 when there are no numbers.
        String f = a.aggFunc.get() == null ? "" : a.aggFunc.get().toLowerCase();
        if (f.startsWith("count")) {
            return acc[0];
        }
        if (f.startsWith("avg") || f.startsWith("aver")) {
            return acc[1] == 0 ? 0 : acc[2] / acc[1];
        }
        if (f.startsWith("min")) {
            return Double.isNaN(acc[3]) ? 0 : acc[3];
        }
        if (f.startsWith("max")) {
            return Double.isNaN(acc[4]) ? 0 : acc[4];
        }
        return acc[2];
    }

    private static DSCTField field(JRObjectTemplate tmpl, DbValue v, int x, int y, int w, int h) {
        DSCTField f = new DSCTField();
        f.setTemplate(tmpl);
        f.setValue(v);
        f.setX(x);
        f.setY(y);
        f.setWidth(w);
        f.setHeight(h);
        return f;
    }

    /**
     * Wraps one field in a grid cell whose background equals the field's bounds. The field takes
     * the same grid coordinates gx, gy.
     */
    private static CTGridInfo grid(DSCTField f, int gx, int gy) {
        CTGridInfo g = new CTGridInfo();
        g.xCoord = gx;
        g.yCoord = gy;
        g.bgRect.setBounds(f.getX(), f.getY(), f.getWidth(), f.getHeight());
        f.xCoord = gx;
        f.yCoord = gy;
        g.add(f);
        return g;
    }

    /**
     * Lays out the next block in the space of the layout manager. Tells the manager whether
     * columns (width break) or rows (break) are left; null when no row fits the space.
     */
    public DSCrossTab createJRObjectResult(ExecuteEnv env, JetRptCTCrossTab ct, CrosstabLayoutManager lm) {
        // Records are read only on the first call. Later calls reuse the keys, cells and sizes.
        if (cells == null) {
            build();
        }
        CTSpaceManager space = engine.getSpace();
        CrosstabVariables v = engine.getCtps();
        // Block starts come from the shared CrosstabVariables, and negative values count as 0.
        int startRow = Math.max(0, v.getCurrentRowBlockIndex()), startCol = Math.max(0, v.getCurrentColumnBlockIndex());
        int nAgg = Math.max(1, cellAggs.size());
        int totalRows = rowLines.size();
        // Body columns are counted per aggregate, so column indices below run up to
        // colLines.size() * nAgg.
        int totalCols = colLines.size() * nAgg;
        int rows, cols;
        if (engine.isLogicMode()) {
            // Uses the stored counts, at least 1 and cut at the lines that remain. For example, 10
            // rows per block starting at row 25 of 30 gives 5 rows.
            rows = Math.min(Math.max(1, v.getRowPerBlock()), totalRows - startRow);
            cols = Math.min(Math.max(1, v.getColPerBlock()), totalCols - startCol);
        } else {
            // The container space left after the row header width and the column header height
            // decides how many columns and rows fit from the start.
            int w = lm.spaceManager.getContainerWidth() - space.getCalculateRowWidth();
            int h = lm.spaceManager.getContainerHeight() - space.getCalculateColHeight();
            cols = space.getColBlockByStartAndWidth(startCol, w);
            rows = space.getRowBlockByStartAndHeight(startRow, h);
            // If new space is needed and even the first row is taller than what is left, no block
            // is made.
            if (lm.isNeedNewSpace() && space.getBodyRowHeightByIndex(startRow) > h) {
                return null;
            }
            v.setRowPerBlock(rows);
            v.setColPerBlock(cols);
        }
        Vector<Vector<CTGridInfo>> gridRows = new Vector<Vector<CTGridInfo>>();
        // Column header lines come first, one grid line per column header depth, with y growing by
        // each header's height.
        int y = 0;
        for (int d = 0; d < colHeaders.size(); d++) {
            JetRptCTHdDBField h = colHeaders.get(d);
            Vector<CTGridInfo> line = new Vector<CTGridInfo>();
            int x = space.getCalculateRowWidth();
            for (int c = startCol; c < startCol + cols; c++) {
                int w = space.getBodyColWidthByIndex(c);
                // c / nAgg maps a body column to its column line. Every aggregate column of that
                // line repeats the same header.
                int[] cl = colLines.get(c / nAgg);
                // Above a line's level its header values are shown. At its level one total cell
                // spans the remaining depths in both height and row span; with 2 column headers, a
                // grand total at depth 0 spans both. Below the level nothing is added, since the
                // spanning cell covers it.
                if (d < cl[1]) {
                    line.add(grid(field(h, colKeys.get(cl[0])[d], x, y, w, h.iNHeight), line.size(), gridRows.size()));
                } else if (d == cl[1]) {
                    int hgt = 0;
                    for (int i = d; i < colHeaders.size(); i++) {
                        hgt += colHeaders.get(i).iNHeight;
                    }
                    CTGridInfo g = grid(field(colTotals[d], null, x, y, w, hgt), line.size(), gridRows.size());
                    g.setRowSpan(colHeaders.size() - d);
                    line.add(g);
                }
                x += w;
            }
            gridRows.add(line);
            y += h.iNHeight;
        }
        for (int r = startRow; r < startRow + rows; r++) {
            Vector<CTGridInfo> line = new Vector<CTGridInfo>();
            int rhgt = space.getBodyRowHeightByIndex(r), x = 0;
            int[] rl = rowLines.get(r);
            // Header values are shown up to the line's level. A total line then gets one cell
            // filling the rest of the row header width, for example a col span of 2 at level 1 of
            // 3 headers.
            for (int d = 0; d < rl[1]; d++) {
                JetRptCTHdDBField h = rowHeaders.get(d);
                line.add(grid(field(h, rowKeys.get(rl[0])[d], x, y, h.iNWidth, rhgt), line.size(), gridRows.size()));
                x += h.iNWidth;
            }
            if (rl[1] < rowHeaders.size()) {
                CTGridInfo g = grid(field(rowTotals[rl[1]], null, x, y, space.getCalculateRowWidth() - x, rhgt), line.size(), gridRows.size());
                g.setColSpan(rowHeaders.size() - rl[1]);
                line.add(g);
                // Resetting x to the full row header width keeps body cells aligned with the
                // column headers.
                x = space.getCalculateRowWidth();
            }
            for (int c = startCol; c < startCol + cols; c++) {
                int w = space.getBodyColWidthByIndex(c);
                int[] cl = colLines.get(c / nAgg);
                // With no cell aggregates the cells are left out, but x still advances.
                if (!cellAggs.isEmpty()) {
                    // The aggregate is looked up at the column and row line levels, so total lines
                    // use the summary-area fields of their depths. If no field is found or no
                    // record matches, the cell stays empty but is marked as an aggregate cell.
                    JetRptCTAggField a = agg(cl[1], rl[1], c % nAgg);
                    // The position in aggs is the third index of cells.
                    double[] acc = a == null ? null : acc(aggs.indexOf(a), rl, cl);
                    if (acc == null) {
                        CTGridInfo g = new CTGridInfo();
                        g.xCoord = line.size();
                        g.yCoord = gridRows.size();
                        g.bgRect.setBounds(x, y, w, rhgt);
                        g.setAggCell(true);
                        line.add(g);
                    } else {
                        DbDouble val = new DbDouble(new DbColDesc(column(a), Types.DOUBLE, 0, 0, 1));
                        val.set(value(a, acc));
                        line.add(grid(field(a, val, x, y, w, rhgt), line.size(), gridRows.size()));
                    }
                }
                x += w;
            }
            gridRows.add(line);
            y += rhgt;
        }
        DSCrossTab ds = new DSCrossTab();
        ds.setTemplate(ct);
        ds.setGridInfos(gridRows);
        ds.setRowDepth(rowHeaders.size());
        ds.setColBlockIndex(startCol);
        ds.setRowBlockIndex(startRow);
        // The width covers the row headers plus this block's columns. The height is the final y,
        // which is the column headers plus the rows.
        ds.setWidth(space.getCalculateRowWidth() + widths(space, startCol, cols));
        ds.setHeight(y);
        engine.getBlockManager().setBlock(startRow, startCol, startCol + cols - 1);
        // A block is done on an axis when it reaches the last line of that axis.
        boolean colsDone = startCol + cols >= totalCols, rowsDone = startRow + rows >= totalRows;
        engine.getSplitManager().set(rowsDone, colsDone);
        // Logic mode leaves the start indices alone. Otherwise, while columns remain, the next
        // block moves right over the same rows with a width break. Once the columns are done, it
        // returns to column 0 for the next rows with a row break. For example, 30 columns in
        // blocks of 12 start at 0, 12 and 24 before moving down.
        if (!engine.isLogicMode()) {
            if (!colsDone) {
                v.setCurrentColumnBlockIndex(startCol + cols);
                v.setCurrentRowBlockIndex(startRow);
                lm.setWidthBreaked(true);
            } else if (!rowsDone) {
                v.setCurrentColumnBlockIndex(0);
                v.setCurrentRowBlockIndex(startRow + rows);
                lm.setBreaked(true);
            }
        }
        return ds;
    }

    /**
     * Sums the body column widths of n columns from start.
     */
    private static int widths(CTSpaceManager space, int start, int n) {
        int s = 0;
        for (int i = start; i < start + n; i++) {
            s += space.getBodyColWidthByIndex(i);
        }
        return s;
    }
}
