package jet.export.excel.v7x;

import java.util.Arrays;

/**
 * The rows (or columns) along one axis of a page: every edge of a registered object starts a row;
 * edges closer than a tolerance are one edge, and a stretch no object covers is cut into rows no
 * larger than the default size. Shapes add their edges only when shapes are laid out. The rows of
 * the page header can be dropped, and the rows of the page footer are counted.
 */
class PageRowColInfo implements RowLayout, ColLayout {
	/**
	 * An edge no more than 30 report units past the last row start folds into that row. For
	 * example, edges 0, 20 and 100 give rows starting at 0 and 100.
	 */
	private static final int TOLERANCE = 30;

	private int defaultSize;
	private boolean shapeEdges;
	private int[] edges = new int[16];
	private int edgeCount;
	/** extents of registered objects: start, end */
	private int[] covered = new int[16];
	private int coveredCount;
	private int headerBottom = -1, footerTop = Integer.MAX_VALUE;
	private int[] rows;
	private int removed;
	/**
	 * Lets RowColInfoCache hand this layout out again; reset clears it.
	 */
	private boolean canReuse;

	PageRowColInfo(int defaultSize, boolean shapeEdges) {
		this.defaultSize = defaultSize;
		this.shapeEdges = shapeEdges;
	}

	/** Empties the layout for another page. */
	void reset() {
		// The default size, the shape setting and the array capacities are kept.
		edgeCount = coveredCount = 0;
		headerBottom = -1;
		footerTop = Integer.MAX_VALUE;
		rows = null;
		removed = 0;
		canReuse = false;
	}

	boolean isCanReuse() {
		return canReuse;
	}

	public void setCanReuse(boolean canReuse) {
		this.canReuse = canReuse;
	}

	private void edge(int v) {
		if (edgeCount == edges.length)
			edges = Arrays.copyOf(edges, edgeCount * 2);
		edges[edgeCount++] = v;
		// Any new edge drops the cached rows, so they are rebuilt on the next read.
		rows = null;
	}

	private void extent(int start, int size) {
		// A negative size counts back from start: start 50 with size -20 covers 30 to 50.
		if (size < 0) {
			start += size;
			size = -size;
		}
		edge(start);
		edge(start + size);
		if (coveredCount + 2 > covered.length)
			covered = Arrays.copyOf(covered, covered.length * 2);
		covered[coveredCount++] = start;
		covered[coveredCount++] = start + size;
	}

	public void addSimpleObj(int start, int size) {
		extent(start, size);
	}

	public void addComplexObj(int start, int size) {
		extent(start, size);
	}

	public void addShapeObj(int start, int end) {
		if (shapeEdges)
			extent(start, end - start);
	}

	public void addHeaderFooterSimpleObj(int y, int h, boolean header) {
		extent(y, h);
		mark(y, h, header);
	}

	public void addHeaderFooterComplexObj(int y, int h, boolean header) {
		extent(y, h);
		mark(y, h, header);
	}

	private void mark(int y, int h, boolean header) {
		if (header)
			headerBottom = Math.max(headerBottom, y + h);
		else
			footerTop = Math.min(footerTop, y);
	}

	/** the starts of the rows, the last entry being the end of the last row */
	private int[] rows() {
		if (rows != null)
			return rows;
		int[] e = Arrays.copyOf(edges, edgeCount);
		Arrays.sort(e);
		// Sized for one row per edge; filler rows make it grow.
		int[] r = new int[e.length + 1];
		int n = 0;
		for (int i = 0; i < e.length; i++) {
			if (n > 0 && e[i] - r[n - 1] <= TOLERANCE)
				continue;
			if (n > 0 && defaultSize > 0) {
				// an uncovered stretch wider than the default size gets rows of the default size
				for (int v = r[n - 1] + defaultSize; v < e[i] - TOLERANCE && !covers(r[n - 1], e[i]); v += defaultSize) {
					if (n == r.length)
						r = Arrays.copyOf(r, n * 2);
					r[n++] = v;
				}
			}
			if (n == r.length)
				r = Arrays.copyOf(r, n * 2 + 1);
			r[n++] = e[i];
		}
		rows = Arrays.copyOf(r, n);
		return rows;
	}

	private boolean covers(int a, int b) {
		for (int i = 0; i < coveredCount; i += 2)
			if (covered[i] < b && covered[i + 1] > a)
				return true;
		return false;
	}

	/** the index of the edge nearest to v */
	private int nearest(int v) {
		int[] r = rows();
		// The rows are sorted, because the edges are sorted and fillers lie between them.
		int i = Arrays.binarySearch(r, v);
		if (i >= 0)
			return i;
		i = -i - 1;
		if (i == 0)
			return 0;
		if (i >= r.length)
			return r.length - 1;
		// A tie goes to the lower edge: 15 between 10 and 20 gives the index of 10.
		return v - r[i - 1] <= r[i] - v ? i - 1 : i;
	}

	/** the index of the row holding v */
	private int holding(int v) {
		int[] r = rows();
		int i = Arrays.binarySearch(r, v);
		// One before the insertion point is the row whose start lies below v.
		if (i < 0)
			i = -i - 2;
		// Clamped to the last real row; r.length - 1 only ends that row.
		return Math.max(0, Math.min(i, r.length - 2));
	}

	private int visible(int index) {
		// Indices inside the dropped header rows all become 0.
		return Math.max(0, index - removed);
	}

	public int getSimpleObjRowIndx(int start, int size) {
		// A start never maps to the final entry, which only closes the last row.
		return visible(Math.min(nearest(start), Math.max(0, rows().length - 2)));
	}

	public int getSimpleObjColIndx(int start, int size) {
		return getSimpleObjRowIndx(start, size);
	}

	public SpanInfo getComplexObjIndx(int start, int size) {
		int first = Math.min(nearest(start), Math.max(0, rows().length - 2));
		int last = nearest(start + size);
		// When the end falls short of its nearest edge, the last row steps back one. With rows 0,
		// 100, 200, start 0 and size 180 give index 0, span 1 and 80 into the last row.
		int exp = start + size - rows()[last];
		if (exp < 0) {
			last--;
			exp = start + size - rows()[Math.max(last, 0)];
		}
		// Keeps the span from going negative.
		last = Math.max(first, last);
		return new SpanInfo(visible(first), last - first, Math.max(0, exp));
	}

	public SpanInfo getShapeRow(int start, int end) {
		int first = holding(start), last = holding(end);
		return new SpanInfo(visible(first), Math.max(0, last - first), Math.max(0, end - rows()[last]));
	}

	public SpanInfo getShapeCol(int start, int end) {
		return getShapeRow(start, end);
	}

	public int getRowNum() {
		// One row fewer than entries, less the dropped header rows; 0 for an empty page.
		return Math.max(0, rows().length - 1 - removed);
	}

	public int getColNum() {
		return getRowNum();
	}

	public int[] getRowHeight() {
		int[] r = rows();
		int[] h = new int[getRowNum()];
		for (int i = 0; i < h.length; i++)
			h[i] = r[i + removed + 1] - r[i + removed];
		return h;
	}

	public int[] getColWidth() {
		return getRowHeight();
	}

	/** Drops the rows only the page header takes. */
	public void removeHeaderInfo() {
		// Without any header object nothing is dropped.
		if (headerBottom < 0)
			return;
		int[] r = rows();
		int n = 0;
		// A row is dropped when it ends within the tolerance below the header bottom. With header
		// bottom 100 and rows 0, 50, 120, 200, two rows are dropped.
		while (n < r.length - 1 && r[n + 1] <= headerBottom + TOLERANCE)
			n++;
		removed = n;
	}

	/** the rows the page footer takes at the bottom */
	public int getFooterRowNum() {
		if (footerTop == Integer.MAX_VALUE)
			return 0;
		int[] r = rows();
		int n = 0;
		// Counts up from the last row while rows start at or below footerTop minus the tolerance,
		// never into dropped header rows.
		for (int i = r.length - 2; i >= removed && r[i] >= footerTop - TOLERANCE; i--)
			n++;
		return n;
	}
}
