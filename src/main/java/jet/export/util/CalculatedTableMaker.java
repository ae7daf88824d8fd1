package jet.export.util;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;

/**
 * Lays objects placed by coordinates out as a grid table: every left/right and top/bottom edge
 * starts a column or row, each object takes the cell at its top left corner and spans the cells
 * up to its right and bottom edges; cells no object covers are empty cells.
 */
public class CalculatedTableMaker {
	private int mergeGap;
	private int[] rowHeights = new int[0];
	private int[] columnWidths = new int[0];
	private Hashtable tableCells = new Hashtable();

	/** @param mergeGap edges closer than this (in report units) are taken as one */
	public CalculatedTableMaker(int mergeGap) {
		this.mergeGap = mergeGap;
	}

	public int[] getRowHeights() {
		return rowHeights;
	}

	public int[] getColumnWidths() {
		return columnWidths;
	}

	/** the cells by ExcelToolkit.createKey(row, column) */
	public Hashtable getTableCells() {
		return tableCells;
	}

	/** the children of a container, its part on this page starting at parent's start y */
	public void calculateTable(Vector children, ParentInfo parent) {
		Vector objects = new Vector(), rects = new Vector();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o = ExportUtil.getRealObject((JRObjectResult) children.elementAt(i));
			if (!(o instanceof JRVisiableResult) || CCUtil.getBooleanPropertyByName(o, "Invisible"))
				continue;
			JRVisiableResult v = (JRVisiableResult) o;
			// The child is moved into the parent's space and onto this page, with y measured from
			// startY. For example, y 500 with startY 400 and parent.y 100 gives 200.
			Rectangle r = new Rectangle(v.getX() + parent.x, v.getY() - parent.startY + parent.y, v.getWidth(),
					v.getHeight());
			// The child is clipped to x 0 up to the parent's right edge, and to y from max(0,
			// parent.y). When parent.y is negative, that part comes off the height. Children
			// wholly outside are dropped.
			r = r.intersection(new Rectangle(0, Math.max(0, parent.y), parent.x + parent.width,
					parent.height + Math.min(0, parent.y)));
			if (r.width > 0 && r.height > 0) {
				objects.addElement(v);
				rects.addElement(r);
			}
		}
		build(objects, rects, parent.x + parent.width, parent.y + parent.height);
	}

	/** the cells of a table, the table's part on this page starting at startY */
	public void calculateTable(DSTableObject table, int startY, ExportingInfo info) {
		Vector objects = new Vector(), rects = new Vector();
		VisibleRowTable rows = VisibleRowTable.getHtmlInstance(table, info);
		int minY = 0;
		while (rows.hasMoreChild()) {
			LogicObj obj = rows.nextChild();
			// Only logic objects of type 0 are read as rows.
			if (obj.getType() != 0)
				continue;
			LogicRow row = (LogicRow) obj;
			while (row.hasMoreChild()) {
				TableCellWrap cell = row.nextChild();
				Rectangle r = new Rectangle(row.getX() + cell.getX(), row.getY() + cell.getY() - startY, cell.getWidth(),
						cell.getHeight());
				if (r.width > 0 && r.height > 0) {
					// minY starts at 0, so cells are shifted only when some cell lies above
					// startY.
					minY = Math.min(minY, r.y);
					objects.addElement(cell);
					rects.addElement(r);
				}
			}
		}
		int w = 0, h = 0;
		for (int i = 0; i < rects.size(); i++) {
			Rectangle r = (Rectangle) rects.elementAt(i);
			// All cells are moved so the topmost cell starts at 0, e.g. minY -120 moves every cell
			// down 120.
			r.y -= minY;
			w = Math.max(w, r.x + r.width);
			h = Math.max(h, r.y + r.height);
		}
		build(objects, rects, w, h);
	}

	private void build(Vector objects, Vector rects, int width, int height) {
		int n = rects.size();
		int[] xs = new int[2 * n + 2], ys = new int[2 * n + 2];
		for (int i = 0; i < n; i++) {
			Rectangle r = (Rectangle) rects.elementAt(i);
			xs[2 * i] = r.x;
			xs[2 * i + 1] = r.x + r.width;
			ys[2 * i] = r.y;
			ys[2 * i + 1] = r.y + r.height;
		}
		// 0 and the full width and height are always edges, so uncovered margins become empty rows
		// and columns.
		xs[2 * n] = ys[2 * n] = 0;
		xs[2 * n + 1] = width;
		ys[2 * n + 1] = height;
		xs = edges(xs);
		ys = edges(ys);
		columnWidths = sizes(xs);
		rowHeights = sizes(ys);
		tableCells.clear();
		boolean[][] used = new boolean[rowHeights.length][columnWidths.length];
		for (int i = 0; i < n; i++) {
			Rectangle r = (Rectangle) rects.elementAt(i);
			// Edges are matched to the nearest kept edge because merged edges were dropped, and an
			// object spans at least one cell. With x edges 0, 100, 300, an object at 0..300 spans
			// columns 0..1.
			int c0 = index(xs, r.x), c1 = Math.max(c0, index(xs, r.x + r.width) - 1);
			int r0 = index(ys, r.y), r1 = Math.max(r0, index(ys, r.y + r.height) - 1);
			// If an earlier object already holds the top-left cell, this object is skipped, so
			// earlier objects win. An object starting at the last edge has no cell.
			if (r0 >= rowHeights.length || c0 >= columnWidths.length || used[r0][c0])
				continue;
			// an object overlapping one placed before gives up the cells it would share
			while (c1 > c0 && !free(used, r0, r0, c0, c1))
				c1--;
			// Height is trimmed only after the width has been trimmed along the top row.
			while (r1 > r0 && !free(used, r0, r1, c0, c1))
				r1--;
			for (int a = r0; a <= r1; a++)
				for (int b = c0; b <= c1; b++)
					used[a][b] = true;
			// The span is passed as extra rows and columns, e.g. 0 and 0 for a single cell.
			tableCells.put(Long.valueOf(ExcelToolkit.createKey(r0, c0)),
					new TableCell(objects.elementAt(i), r1 - r0, c1 - c0));
		}
		// Every cell no object covers gets an empty entry. Covered cells other than an object's
		// top-left cell get no entry.
		for (int a = 0; a < rowHeights.length; a++)
			for (int b = 0; b < columnWidths.length; b++)
				if (!used[a][b])
					tableCells.put(Long.valueOf(ExcelToolkit.createKey(a, b)), new TableCell(null, 0, 0));
	}

	private static boolean free(boolean[][] used, int r0, int r1, int c0, int c1) {
		for (int a = r0; a <= r1 && a < used.length; a++)
			for (int b = c0; b <= c1 && b < used[a].length; b++)
				if (used[a][b])
					return false;
		return true;
	}

	/** the sorted distinct edges, those closer than the merge gap to the one before dropped */
	private int[] edges(int[] v) {
		// The caller's array is sorted in place.
		Arrays.sort(v);
		int k = 0;
		for (int i = 0; i < v.length; i++) {
			// Each edge is compared with the last kept edge. With gap 4, the edges 0, 3, 6 keep 0
			// and 6; with gap 0, only duplicates are dropped.
			if (k == 0 || v[i] - v[k - 1] > mergeGap)
				v[k++] = v[i];
		}
		int[] ret = new int[k];
		System.arraycopy(v, 0, ret, 0, k);
		return ret;
	}

	private static int[] sizes(int[] edges) {
		// A single edge gives no sizes instead of a negative length.
		int[] ret = new int[Math.max(0, edges.length - 1)];
		for (int i = 0; i < ret.length; i++)
			ret[i] = edges[i + 1] - edges[i];
		return ret;
	}

	/** the index of the edge nearest to v */
	private static int index(int[] edges, int v) {
		int best = 0;
		for (int i = 1; i < edges.length; i++)
			if (Math.abs(edges[i] - v) < Math.abs(edges[best] - v))
				best = i;
		return best;
	}
}
