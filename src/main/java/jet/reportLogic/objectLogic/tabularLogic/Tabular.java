package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import jet.util.IntVector;

/**
 * The layout of a tabular: a grid of rows and columns (sizes in units, with the cell spacing and
 * the borders around it) and the cells, each covering a rectangle of grid cells. Operations keep
 * the cells covering the grid without gaps or overlaps. Cells are known by their ids; a new cell
 * takes the next id not used.
 */
public class Tabular {

	/**
	 * Sizes in units for lines made by the constructor, and for lines appended to an empty axis.
	 */
	private static final int DEFAULT_WIDTH = 3000;
	private static final int DEFAULT_HEIGHT = 1037;

	private final Rows rows = new Rows();
	private final Columns columns = new Columns();
	private final LinkedHashMap<Integer, TabularCell> cells = new LinkedHashMap<Integer, TabularCell>();
	private int topBorder, bottomBorder, leftBorder, rightBorder;
	private int nextId;

	public Tabular() {
	}

	/**
	 * Builds a row by column grid of default-sized lines with one 1x1 cell per grid cell, giving
	 * ids row by row from 0. A zero on either axis gives no cells.
	 */
	public Tabular(int row, int column) {
		for (int i = 0; i < row; i++)
			rows.add(new GridRow(DEFAULT_HEIGHT));
		for (int i = 0; i < column; i++)
			columns.add(new GridColumn(DEFAULT_WIDTH));
		for (int y = 0; y < row; y++)
			for (int x = 0; x < column; x++)
				newCell(x, y, 1, 1);
	}

	private TabularCell newCell(int x, int y, int w, int h) {
		// Ids only grow, so this instance never gives out a removed cell's id again.
		TabularCell c = new TabularCell(nextId++);
		c.setRect(x, y, w, h);
		cells.put(c.getAddress(), c);
		return c;
	}

	/**
	 * Keeps the id from being given to a new cell.
	 */
	public void markAddress(int address) {
		// Max keeps ids unique whatever order addresses are marked in: marking 7 when nextId is 3
		// makes the next new cell 8.
		nextId = Math.max(nextId, address + 1);
	}

	public void addTabularCell(TabularCell cell) {
		// The id is marked before storing so later new cells never reuse it. A cell already stored
		// under the same id is replaced.
		markAddress(cell.getAddress());
		cells.put(cell.getAddress(), cell);
	}

	public Rows getRows() {
		return rows;
	}

	public Columns getColumns() {
		return columns;
	}

	public int getRowNum() {
		return rows.size();
	}

	public int getColumnNum() {
		return columns.size();
	}

	public int getTopBorder() {
		return topBorder;
	}

	public void setTopBorder(int w) {
		topBorder = w;
	}

	public int getBottomBorder() {
		return bottomBorder;
	}

	public void setBottomBorder(int w) {
		bottomBorder = w;
	}

	public int getLeftBorder() {
		return leftBorder;
	}

	public void setLeftBorder(int w) {
		leftBorder = w;
	}

	public int getRightBorder() {
		return rightBorder;
	}

	public void setRightBorder(int w) {
		rightBorder = w;
	}

	// ---------------------------------------------------------------- axis helpers (col: x axis)

	private int count(boolean col) {
		return col ? columns.size() : rows.size();
	}

	private int size(boolean col, int i) {
		return col ? columns.list.get(i).width : rows.list.get(i).height;
	}

	private void setSize(boolean col, int i, int v) {
		if (col)
			columns.list.get(i).width = v;
		else
			rows.list.get(i).height = v;
	}

	private int spacing(boolean col) {
		return col ? columns.hCellSpacing : rows.vCellSpacing;
	}

	private static int lo(TabularCell c, boolean col) {
		return col ? c.minX() : c.minY();
	}

	private static int hi(TabularCell c, boolean col) {
		return col ? c.maxX() : c.maxY();
	}

	/**
	 * lo and hi are inclusive line indexes. The span on the other axis is read from the cell
	 * before setRect clears it.
	 */
	private static void setSpan(TabularCell c, boolean col, int lo, int hi) {
		if (col)
			c.setRect(lo, c.minY(), hi - lo + 1, c.maxY() - c.minY() + 1);
		else
			c.setRect(c.minX(), lo, c.maxX() - c.minX() + 1, hi - lo + 1);
	}

	private TabularCell cell(int id) {
		return cells.get(Integer.valueOf(id));
	}

	/**
	 * The sizes of lines lo..hi and the spacing between them.
	 */
	private int span(boolean col, int lo, int hi) {
		// Spacing 10 with lines of 100 and 200 (lo 0, hi 1) gives 10 + 300 = 310. Max keeps the
		// spacing from going negative, and hi < lo gives 0.
		int s = spacing(col) * Math.max(hi - lo, 0);
		for (int i = lo; i <= hi; i++)
			s += size(col, i);
		return s;
	}

	private int total(boolean col) {
		// Includes the outer spacing before the first line and after the last. Two lines of 100
		// with spacing 10 give 210 + 20 = 230.
		return count(col) == 0 ? 0 : span(col, 0, count(col) - 1) + 2 * spacing(col);
	}

	private int offset(boolean col, int line) {
		int s = spacing(col) * (line + 1);
		for (int i = 0; i < line; i++)
			s += size(col, i);
		return s;
	}

	// ---------------------------------------------------------------- cells

	/**
	 * The ids of the cells, top to bottom and then left to right.
	 */
	public IntVector getTabularCells() {
		List<TabularCell> list = new ArrayList<TabularCell>(cells.values());
		Collections.sort(list, new Comparator<TabularCell>() {
			public int compare(TabularCell a, TabularCell b) {
				return a.minY() != b.minY() ? a.minY() - b.minY() : a.minX() - b.minX();
			}
		});
		IntVector ret = new IntVector(list.size());
		for (TabularCell c : list)
			ret.addElement(c.getAddress());
		return ret;
	}

	public TabularCell getTabularCell(int id) {
		return cell(id);
	}

	/**
	 * The grid cell at row and column.
	 */
	public GridCell getGridCell(int row, int column) {
		// GridCell takes the column first, so the arguments are swapped here.
		return new GridCell(column, row);
	}

	public int getTabularCellAmount() {
		return cells.size();
	}

	public int getMinX(int id) {
		return cell(id).minX();
	}

	public int getMaxX(int id) {
		return cell(id).maxX();
	}

	public int getMinY(int id) {
		return cell(id).minY();
	}

	public int getMaxY(int id) {
		return cell(id).maxY();
	}

	public int getGridWidth(int id) {
		return getMaxX(id) - getMinX(id) + 1;
	}

	public int getGridHeight(int id) {
		return getMaxY(id) - getMinY(id) + 1;
	}

	public int getTabularWidth() {
		// The borders lie outside the outer spacing that total already counts.
		return leftBorder + rightBorder + total(true);
	}

	public int getTabulaHeight() {
		return topBorder + bottomBorder + total(false);
	}

	public int getTabularCellWidth(int id) {
		// Counts the spacing between the cell's lines but not the spacing around them.
		return span(true, getMinX(id), getMaxX(id));
	}

	public int getTabularCellHeight(int id) {
		return span(false, getMinY(id), getMaxY(id));
	}

	public int getTabualrCellHorizontalDistance(int id) {
		// Offset of the cell's left edge from the tabular's left edge, border included.
		return leftBorder + offset(true, getMinX(id));
	}

	public int getTabularCellVerticalDistance(int id) {
		return topBorder + offset(false, getMinY(id));
	}

	/**
	 * The id among ids of the cell that covers grid cell (x, y), or -1.
	 */
	public int findTabularCellByCell(int x, int y, IntVector ids) {
		for (int i = 0; i < ids.size(); i++) {
			TabularCell c = cell(ids.elementAt(i));
			// Only cells whose ids are in ids are tested, and ids unknown to the tabular are
			// skipped. The first match wins.
			if (c != null && c.gridCells.contains(new GridCell(x, y)))
				return ids.elementAt(i);
		}
		return -1;
	}

	/**
	 * Linear scan over all cells. Returns -1 when nothing covers (x, y), for example outside the
	 * grid.
	 */
	private int cellAt(int x, int y) {
		for (TabularCell c : cells.values())
			if (c.gridCells.contains(new GridCell(x, y)))
				return c.getAddress();
		return -1;
	}

	/**
	 * The cells that cross column (isColumn) or row index, in the order of the other axis.
	 */
	public int[] getCrossTabularCells(boolean isColumn, int index) {
		IntVector ret = new IntVector();
		for (int i = 0; i < count(!isColumn); i++) {
			// A cell spanning several lines of the other axis is listed once, at its first line.
			int id = isColumn ? cellAt(index, i) : cellAt(i, index);
			if (id >= 0 && !ret.contains(id))
				ret.addElement(id);
		}
		return ret.getAllElements();
	}

	public TabularTree generateTtree() {
		TabularTree tree = new TabularTree();
		IntVector all = getTabularCells();
		// Each row lists the cells whose top is in it, in getTabularCells order. A row where no
		// cell starts gets an empty list.
		for (int y = 0; y < rows.size(); y++) {
			IntVector row = new IntVector();
			for (int i = 0; i < all.size(); i++)
				if (getMinY(all.elementAt(i)) == y)
					row.addElement(all.elementAt(i));
			tree.addRow(row);
		}
		return tree;
	}

	// ---------------------------------------------------------------- lines

	/**
	 * Inserts a line at index: cells that cross it grow, cells after it move.
	 */
	private void insertLine(boolean col, int index, int size) {
		for (TabularCell c : cells.values()) {
			int l = lo(c, col), h = hi(c, col);
			// A cell starting exactly at index moves rather than grows, so the new line lies just
			// before it.
			if (l >= index)
				setSpan(c, col, l + 1, h + 1);
			else if (h >= index)
				setSpan(c, col, l, h + 1);
		}
		if (col)
			columns.list.add(index, new GridColumn(size));
		else
			rows.list.add(index, new GridRow(size));
	}

	/**
	 * Removes a line: cells only in it go, cells that cross it shrink, cells after it move.
	 */
	private void removeLine(boolean col, int index) {
		// Iterates over a copy because cells are removed from the map inside the loop.
		for (TabularCell c : new ArrayList<TabularCell>(cells.values())) {
			int l = lo(c, col), h = hi(c, col);
			if (l == index && h == index)
				cells.remove(Integer.valueOf(c.getAddress()));
			else if (l > index)
				setSpan(c, col, l - 1, h - 1);
			else if (h >= index)
				setSpan(c, col, l, h - 1);
		}
		if (col)
			columns.list.remove(index);
		else
			rows.list.remove(index);
	}

	/**
	 * Inserts a line before or after line index. Where no cell crosses the new line it gets new
	 * cells with the spans of the cells of line index. Returns the new cells.
	 */
	private int[] insertGridLine(boolean col, int index, boolean before) {
		// at is the index the new line gets; when inserting after, it is index + 1.
		int at = before ? index : index + 1;
		List<TabularCell> refs = new ArrayList<TabularCell>();
		// Reference cells are collected before the insert, while line index still has its old
		// number.
		for (int i = 0; i < count(!col); i++) {
			int id = col ? cellAt(index, i) : cellAt(i, index);
			if (id >= 0 && !refs.contains(cell(id)))
				refs.add(cell(id));
		}
		// The new line copies the size of line index.
		insertLine(col, at, size(col, index));
		IntVector ret = new IntVector();
		for (TabularCell ref : refs) {
			// A reference cell that crossed the new position has grown over it. Only the
			// references that did not grow leave a gap to fill.
			int l = lo(ref, !col), h = hi(ref, !col);
			boolean free = true;
			for (int i = l; i <= h && free; i++)
				free = (col ? cellAt(at, i) : cellAt(i, at)) < 0;
			if (free)
				ret.addElement((col ? newCell(at, l, 1, h - l + 1) : newCell(l, at, h - l + 1, 1)).getAddress());
		}
		return ret.getAllElements();
	}

	public int[] insertGridRow(int rowIndex, boolean isBefore) {
		return insertGridLine(false, rowIndex, isBefore);
	}

	public int[] insertGridColumn(int columnIndex, boolean isBefore) {
		return insertGridLine(true, columnIndex, isBefore);
	}

	/**
	 * Inserts a row before or after the cell. Keeping the tabular's size takes the new row's
	 * height from the other rows.
	 */
	public int[] insertRow(int id, boolean isBefore, boolean keepTabularSize) {
		// After the insert the new row sits at index when inserting before, and at index + 1
		// otherwise. Its height is then taken off all rows, the new one included, in proportion to
		// their heights.
		int index = isBefore ? getMinY(id) : getMaxY(id);
		int[] ret = insertGridRow(index, isBefore);
		if (keepTabularSize)
			changeTotal(false, -size(false, isBefore ? index : index + 1));
		return ret;
	}

	public int[] insertColumn(int id, boolean isBefore, boolean keepTabularSize) {
		int index = isBefore ? getMinX(id) : getMaxX(id);
		int[] ret = insertGridColumn(index, isBefore);
		if (keepTabularSize)
			changeTotal(true, -size(true, isBefore ? index : index + 1));
		return ret;
	}

	public void appandRow() {
		// The new row copies the last row's height, or the default when there are no rows. It gets
		// one 1x1 cell per column.
		int h = rows.size() == 0 ? DEFAULT_HEIGHT : size(false, rows.size() - 1);
		rows.add(new GridRow(h));
		for (int x = 0; x < columns.size(); x++)
			newCell(x, rows.size() - 1, 1, 1);
	}

	public void appandColumn() {
		int w = columns.size() == 0 ? DEFAULT_WIDTH : size(true, columns.size() - 1);
		columns.add(new GridColumn(w));
		for (int y = 0; y < rows.size(); y++)
			newCell(columns.size() - 1, y, 1, 1);
	}

	private void deleteLines(boolean col, int lo, int hi) {
		// Removes from the highest index down so the lower indexes stay valid. Stops at one line
		// left, so deleting every line keeps line lo.
		for (int i = hi; i >= lo && count(col) > 1; i--)
			removeLine(col, i);
	}

	public void deleteGridRow(int rowIndex) {
		deleteLines(false, rowIndex, rowIndex);
	}

	public void deleteGridColumn(int columnIndex) {
		deleteLines(true, columnIndex, columnIndex);
	}

	public void deleteRow(int id) {
		deleteLines(false, getMinY(id), getMaxY(id));
	}

	public void deleteColumn(int id) {
		deleteLines(true, getMinX(id), getMaxX(id));
	}

	public void deleteRowGroup(IntVector ids) {
		// When none of ids is known, bounds gives {MAX_VALUE, -1} and nothing is deleted.
		int[] r = bounds(ids, false);
		deleteLines(false, r[0], r[1]);
	}

	public void deleteColumnGroup(IntVector ids) {
		int[] r = bounds(ids, true);
		deleteLines(true, r[0], r[1]);
	}

	private int[] bounds(IntVector ids, boolean col) {
		// Empty or unknown ids give {Integer.MAX_VALUE, -1}; a hi below 0 marks that case.
		int l = Integer.MAX_VALUE, h = -1;
		for (int i = 0; i < ids.size(); i++) {
			TabularCell c = cell(ids.elementAt(i));
			if (c != null) {
				l = Math.min(l, lo(c, col));
				h = Math.max(h, hi(c, col));
			}
		}
		return new int[] { l, h };
	}

	public int getMaxX(IntVector ids) {
		// -1 when none of ids is known.
		return bounds(ids, true)[1];
	}

	public int getMaxY(IntVector ids) {
		return bounds(ids, false)[1];
	}

	// ---------------------------------------------------------------- groups

	/**
	 * Bands of lines no cell crosses the border of, each as the ids of its cells (the top left
	 * first).
	 */
	private ArrayList<IntVector> groups(boolean col) {
		ArrayList<IntVector> ret = new ArrayList<IntVector>();
		IntVector all = getTabularCells();
		int start = 0;
		for (int i = 0; i < count(col); i++) {
			// Line i ends a band when no cell runs from it into line i + 1, that is, no cell has
			// lo <= i < hi.
			boolean cut = true;
			for (TabularCell c : cells.values())
				cut &= !(lo(c, col) <= i && hi(c, col) > i);
			if (!cut)
				continue;
			IntVector g = new IntVector();
			// Each cell goes to the band its first line falls in, keeping getTabularCells order.
			for (int k = 0; k < all.size(); k++) {
				int l = lo(cell(all.elementAt(k)), col);
				if (l >= start && l <= i)
					g.addElement(all.elementAt(k));
			}
			ret.add(g);
			start = i + 1;
		}
		return ret;
	}

	public ArrayList getRowGroup() {
		return groups(false);
	}

	public ArrayList getColumnGroup() {
		return groups(true);
	}

	/**
	 * Moves a band of lines to the place of another band: before it when moving up or left, after
	 * it when moving down or right.
	 */
	private void moveGroup(boolean col, IntVector moved, IntVector to) {
		int[] m = bounds(moved, col), t = bounds(to, col);
		// Nothing happens when either set has no known cells or when the two line ranges overlap.
		if (m[1] < 0 || t[1] < 0 || (m[0] <= t[1] && t[0] <= m[1]))
			return;
		List<Integer> order = new ArrayList<Integer>();
		// order lists old line indexes in their new order, starting with the lines outside the
		// moved range.
		for (int i = 0; i < count(col); i++)
			if (i < m[0] || i > m[1])
				order.add(i);
		// Five lines, moving 3..4 to 0..0: order is [0,1,2], at is 0, and the result is
		// [3,4,0,1,2]. Target lines are never in the moved range, so indexOf finds them.
		int at = m[0] > t[1] ? order.indexOf(t[0]) : order.indexOf(t[1]) + 1;
		for (int i = m[1]; i >= m[0]; i--)
			order.add(at, i);
		// newIndex maps an old line index to its new one, the inverse of order.
		int[] newIndex = new int[order.size()];
		for (int i = 0; i < order.size(); i++)
			newIndex[order.get(i)] = i;
		// Cells are remapped by their end lines only, so each must lie wholly inside or wholly
		// outside the moved range to stay a rectangle.
		for (TabularCell c : cells.values())
			setSpan(c, col, newIndex[lo(c, col)], newIndex[hi(c, col)]);
		if (col) {
			// The old order is copied first because set writes into the same list.
			Vector<GridColumn> old = new Vector<GridColumn>(columns.list);
			for (int i = 0; i < old.size(); i++)
				columns.list.set(newIndex[i], old.get(i));
		} else {
			Vector<GridRow> old = new Vector<GridRow>(rows.list);
			for (int i = 0; i < old.size(); i++)
				rows.list.set(newIndex[i], old.get(i));
		}
	}

	public void moveRowGroup(IntVector moved, IntVector moveTo) {
		moveGroup(false, moved, moveTo);
	}

	public void moveColumnGroup(IntVector moved, IntVector moveTo) {
		moveGroup(true, moved, moveTo);
	}

	// ---------------------------------------------------------------- merge and split

	/**
	 * Merges cells that together make a rectangle into the top left one and returns its id, or -1
	 * when they do not. removeSpareLines then drops grid lines no cell border needs any more.
	 */
	public int merge(IntVector ids, boolean mergeContents, boolean removeSpareLines) {
		int[] x = bounds(ids, true), y = bounds(ids, false);
		int area = 0;
		for (int i = 0; i < ids.size(); i++) {
			TabularCell c = cell(ids.elementAt(i));
			if (c == null)
				return -1;
			// Cells do not overlap, so the ids fill the rectangle exactly when their grid-cell
			// counts add up to its area. Two 1x1 cells and one 2x1 cell fill a 2x2 rectangle.
			area += c.gridCells.size();
		}
		if (area != (x[1] - x[0] + 1) * (y[1] - y[0] + 1))
			return -1;
		// The kept cell is the one covering the rectangle's top left corner.
		int keep = cellAt(x[0], y[0]);
		for (int i = 0; i < ids.size(); i++)
			if (ids.elementAt(i) != keep)
				cells.remove(Integer.valueOf(ids.elementAt(i)));
		cell(keep).setRect(x[0], y[0], x[1] - x[0] + 1, y[1] - y[0] + 1);
		if (removeSpareLines) {
			removeSpareLines(true);
			removeSpareLines(false);
		}
		return keep;
	}

	public int merge(IntVector ids, boolean mergeContents) {
		// This overload always drops spare lines.
		return merge(ids, mergeContents, true);
	}

	private void removeSpareLines(boolean col) {
		// Runs from the second-to-last line down so that removing line i + 1 never shifts a line
		// still to be checked. The last line has nothing after it to join.
		for (int i = count(col) - 2; i >= 0; i--) {
			boolean border = false;
			for (TabularCell c : cells.values())
				border |= hi(c, col) == i;
			if (!border) {
				// Line i absorbs line i + 1 and the spacing between them: 100 and 50 with spacing
				// 10 make 160, so the total stays the same.
				setSize(col, i, size(col, i) + size(col, i + 1) + spacing(col));
				for (TabularCell c : cells.values())
					if (hi(c, col) > i)
						setSpan(c, col, lo(c, col) > i ? lo(c, col) - 1 : lo(c, col), hi(c, col) - 1);
				if (col)
					columns.list.remove(i + 1);
				else
					rows.list.remove(i + 1);
			}
		}
	}

	/**
	 * Makes sure a line of the cell's span ends at the given offset from the cell's start,
	 * splitting a line when none does. Returns the index of that line.
	 */
	private int cutAt(boolean col, TabularCell c, int offsetInCell) {
		// pos is the offset of line i's start within the cell, counting the spacing between lines.
		int pos = 0;
		for (int i = lo(c, col); i <= hi(c, col); i++) {
			int end = pos + size(col, i);
			// The span's last line takes any offset past the cell's end.
			if (offsetInCell <= end || i == hi(c, col)) {
				if (offsetInCell >= end || offsetInCell <= pos)
					return offsetInCell <= pos && i > lo(c, col) ? i - 1 : i;
				// Otherwise line i is split. The rest loses one spacing so that the two halves
				// plus the spacing keep the old size: a line of 200 with spacing 10, cut at 80,
				// becomes 80 and 110.
				int first = offsetInCell - pos;
				int rest = size(col, i) - first - spacing(col);
				setSize(col, i, first);
				insertLine(col, i + 1, Math.max(rest, 1));
				// insertLine grows only the cells that run past line i. Cells ending on i are
				// extended here so that every cell over line i covers both halves.
				for (TabularCell o : cells.values())
					if (hi(o, col) == i)
						setSpan(o, col, lo(o, col), i + 1);
				return i;
			}
			pos = end + spacing(col);
		}
		return hi(c, col);
	}

	/**
	 * Splits the cell into pieces at the given ends (line indexes, last one included) on each
	 * axis; the first piece keeps the cell's id. Returns the new cells.
	 */
	private int[] splitAt(TabularCell c, List<Integer> xEnds, List<Integer> yEnds) {
		// Ends are inclusive line indexes in increasing order. The last one must be the cell's
		// last line on that axis for the pieces to cover the cell.
		int x0 = c.minX(), y0 = c.minY();
		IntVector ret = new IntVector();
		int ys = y0;
		for (int yi = 0; yi < yEnds.size(); yi++) {
			int xs = x0;
			for (int xi = 0; xi < xEnds.size(); xi++) {
				int w = xEnds.get(xi) - xs + 1, h = yEnds.get(yi) - ys + 1;
				// The first piece reuses the cell, so callers can keep using its id.
				if (xi == 0 && yi == 0)
					c.setRect(xs, ys, w, h);
				else
					ret.addElement(newCell(xs, ys, w, h).getAddress());
				xs = xEnds.get(xi) + 1;
			}
			ys = yEnds.get(yi) + 1;
		}
		return ret.getAllElements();
	}

	/**
	 * Splits the cell into pieces of the given relative sizes (fractions of its width and
	 * height), adding grid lines where needed.
	 */
	public int[] split(int id, double[] xPercentage, double[] yPercentage) {
		TabularCell c = cell(id);
		return splitAt(c, ends(true, c, xPercentage), ends(false, c, yPercentage));
	}

	private List<Integer> ends(boolean col, TabularCell c, double[] parts) {
		List<Integer> ret = new ArrayList<Integer>();
		double sum = 0;
		// Null parts means a single piece, the whole cell.
		for (double p : parts == null ? new double[] { 1 } : parts)
			sum += p;
		double acc = 0;
		// Parts are normalised by their sum, so {1, 3} and {25, 75} cut a cell 400 wide at 100.
		// whole is measured once; splits keep the cell's size, so later cuts still refer to it.
		int whole = span(col, lo(c, col), hi(c, col));
		for (int i = 0; parts != null && i < parts.length - 1; i++) {
			acc += parts[i];
			ret.add(cutAt(col, c, (int) Math.round(whole * acc / sum)));
		}
		ret.add(hi(c, col));
		return ret;
	}

	/**
	 * Splits the cell into row by column pieces of near equal size, adding grid lines where the
	 * cell has too few.
	 */
	public int[] split(int id, int rowNumber, int columnNumber) {
		TabularCell c = cell(id);
		return splitAt(c, evenEnds(true, c, columnNumber), evenEnds(false, c, rowNumber));
	}

	private List<Integer> evenEnds(boolean col, TabularCell c, int n) {
		// Fewer than one piece is treated as one.
		n = Math.max(n, 1);
		// With fewer lines than pieces, the cell is cut at equal fractions of its size, adding
		// lines.
		if (hi(c, col) - lo(c, col) + 1 < n) {
			double[] parts = new double[n];
			java.util.Arrays.fill(parts, 1);
			return ends(col, c, parts);
		}
		List<Integer> ret = new ArrayList<Integer>();
		int lines = hi(c, col) - lo(c, col) + 1;
		for (int k = 1; k <= n; k++)
			ret.add(lo(c, col) + k * lines / n - 1);
		return ret;
	}

	// ---------------------------------------------------------------- sizes

	/**
	 * Adds the difference to the lines in proportion to their sizes; no line goes below 1.
	 */
	private void changeTotal(boolean col, int dispersion) {
		int n = count(col);
		if (n == 0)
			return;
		// sum is the line sizes without the spacing.
		int sum = span(col, 0, n - 1) - spacing(col) * (n - 1);
		int left = dispersion;
		for (int i = 0; i < n; i++) {
			// Each share is rounded toward zero and computed in long to avoid int overflow, and
			// Math.max avoids division by zero. The last line takes the remainder: 100 over sizes
			// 100 and 200 gives 33 and 67.
			int d = i == n - 1 ? left : (int) ((long) dispersion * size(col, i) / Math.max(sum, 1));
			// Because of the clamp at 1, a large shrink may remove less than asked.
			setSize(col, i, Math.max(size(col, i) + d, 1));
			left -= d;
		}
	}

	public void changeTotalWidth(int dispersion) {
		changeTotal(true, dispersion);
	}

	public void changeTotalHeight(int dispersion) {
		changeTotal(false, dispersion);
	}

	/**
	 * Moves a border line of the cell: its last line (dir 1) or its first (dir 0) takes the
	 * difference; unless resizeTabular the next (or previous) line gives it up.
	 */
	private void moveBorder(boolean col, TabularCell c, int dispersion, int dir, boolean resizeTabular) {
		// dir 0 moves the cell's first line; any other value moves its last line.
		int line = dir == 0 ? lo(c, col) : hi(c, col);
		int other = dir == 0 ? line - 1 : line + 1;
		setSize(col, line, Math.max(size(col, line) + dispersion, 1));
		// At an outer edge there is no neighbour to give up the difference, so the tabular changes
		// size there too.
		if (!resizeTabular && other >= 0 && other < count(col))
			setSize(col, other, Math.max(size(col, other) - dispersion, 1));
	}

	public void changeTabularCellWidth(int id, int dispersion, boolean resizeTabular) {
		moveBorder(true, cell(id), dispersion, 1, resizeTabular);
	}

	public void changeTabularCellHeight(int id, int dispersion, boolean resizeTabular) {
		moveBorder(false, cell(id), dispersion, 1, resizeTabular);
	}

	public void changeTabularCellsWidth(int[] ids, int dispersion, int dir) {
		changeCells(true, ids, dispersion, dir);
	}

	public void changeTabularCellsHeight(int[] ids, int dispersion, int dir) {
		changeCells(false, ids, dispersion, dir);
	}

	private void changeCells(boolean col, int[] ids, int dispersion, int dir) {
		IntVector done = new IntVector();
		// A line shared by several of the cells is moved only once.
		for (int id : ids) {
			TabularCell c = cell(id);
			int line = dir == 0 ? lo(c, col) : hi(c, col);
			if (!done.contains(line)) {
				done.addElement(line);
				moveBorder(col, c, dispersion, dir, false);
			}
		}
	}

	/**
	 * Gives each cell the size by changing its last line.
	 */
	public void changeTabularCellsWidth(int[] ids, int width) {
		for (int id : ids)
			moveBorder(true, cell(id), width - getTabularCellWidth(id), 1, true);
	}

	public void changeTabularCellsHeight(int[] ids, int height) {
		for (int id : ids)
			moveBorder(false, cell(id), height - getTabularCellHeight(id), 1, true);
	}
}
