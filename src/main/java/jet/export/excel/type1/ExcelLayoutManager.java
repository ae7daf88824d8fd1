package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

/**
 * Turns the split points gathered along one axis into the columns (or rows) of a sheet. Split
 * points closer than the merge gap become one, the one met more often staying. Each span then
 * gets its first cell and the extra cells it covers, and each image its start and end cells with
 * the offsets into them. Points and spans are kept in stretches of XY_LIST_INTERVAL units.
 */
public class ExcelLayoutManager {
	/** the length (report units) of the stretches points are kept in */
	public static final int XY_LIST_INTERVAL = 2400;

	private List<IntArrayList> splitLists;
	private List<ArrayList> imageLists;
	private List<Spliter> spliters;
	private List<IntHashtable> priorities;
	private int mergeGap;
	private int[] edges = new int[0];
	private Hashtable<Integer, LongKeyHashtable> template;
	private LongKeyHashtable imageTemplate;

	private ExcelLayoutManager() {
	}

	/** a manager of columns, or of rows when column is false */
	public static ExcelLayoutManager getInstance(int type, boolean column) {
		// Each call gives a new manager.
		return new ExcelLayoutManager();
	}

	public void setParameter(List<IntArrayList> splitLists, List<ArrayList> imageLists, List<Spliter> spliters,
			List<IntHashtable> priorities, int maxPriority, int mergeGap) {
		this.splitLists = splitLists;
		this.imageLists = imageLists;
		this.spliters = spliters;
		this.priorities = priorities;
		this.mergeGap = mergeGap;
	}

	private int priority(int x) {
		// A point lies in stretch x / XY_LIST_INTERVAL: 5000 is in stretch 2. A point in no
		// stretch has priority 0.
		int b = x / XY_LIST_INTERVAL;
		IntHashtable t = b >= 0 && b < priorities.size() ? priorities.get(b) : null;
		return t == null ? 0 : t.get(x);
	}

	public void calculate() {
		IntArrayList all = new IntArrayList();
		for (int b = 0; b < splitLists.size(); b++) {
			IntArrayList l = splitLists.get(b);
			for (int i = 0; l != null && i < l.size(); i++)
				all.add(l.get(i));
		}
		int[] xs = new int[all.size()];
		for (int i = 0; i < xs.length; i++)
			xs[i] = all.get(i);
		Arrays.sort(xs);
		int[] e = new int[xs.length];
		int n = 0;
		for (int i = 0; i < xs.length; i++) {
			// Equal points are one edge.
			if (n > 0 && xs[i] == e[n - 1])
				continue;
			// A point nearer than mergeGap to the last edge kept merges into it, the edge moving
			// only to a point met more often. Gap 30, points 100 met once and 120 met three times:
			// one edge at 120. With a gap of 0 or less nothing merges.
			if (n > 0 && xs[i] - e[n - 1] < mergeGap) {
				if (priority(xs[i]) > priority(e[n - 1]))
					e[n - 1] = xs[i];
				continue;
			}
			e[n++] = xs[i];
		}
		edges = Arrays.copyOf(e, n);
		template = new Hashtable<Integer, LongKeyHashtable>();
		for (int b = 0; b < spliters.size(); b++) {
			Spliter s = spliters.get(b);
			if (s == null)
				continue;
			LongKeyHashtable t = new LongKeyHashtable();
			for (int i = 0; i < s.size(); i++) {
				long pair = s.getPair(i);
				int x = ExcelToolkit.getFactor1FromKey(pair), w = ExcelToolkit.getFactor2FromKey(pair);
				// Span ends go to their nearest edges. Edges 0, 100, 250, 400 and a span at 90,
				// width 170: ends at edges 1 and 2, so first cell 1 and no extra cell.
				int c0 = nearest(x), c1 = nearest(x + w);
				// A span whose ends meet the same edge still takes one cell.
				t.put(pair, Long.valueOf(ExcelToolkit.createKey(c0, Math.max(0, c1 - c0 - 1))));
			}
			// Keyed by stretch index, as getFromTemplate looks it up.
			template.put(Integer.valueOf(b), t);
		}
		imageTemplate = new LongKeyHashtable();
		for (int b = 0; imageLists != null && b < imageLists.size(); b++) {
			ArrayList l = imageLists.get(b);
			for (int i = 0; l != null && i < l.size(); i++) {
				long pair = ((Long) l.get(i)).longValue();
				int x = ExcelToolkit.getFactor1FromKey(pair), w = ExcelToolkit.getFactor2FromKey(pair);
				// An image goes to the cells holding its ends, with offsets into them. Edges 0,
				// 100, 250 and an image at 120, width 200: cell 1 at 20 to cell 1 at 220, past
				// that cell's width.
				int s = holding(x), t = holding(x + w);
				imageTemplate.put(pair, new ImageLocInfo(s, x - start(s), t, x + w - start(t)));
			}
		}
	}

	/** the start of cell i; past the last edge cells go on at their last width */
	private int start(int i) {
		if (edges.length == 0)
			return 0;
		// An index at or past the last edge gives the last edge.
		return i < edges.length ? edges[i] : edges[edges.length - 1];
	}

	/** the index of the edge nearest to v */
	private int nearest(int v) {
		// With no edges every value goes to cell 0.
		if (edges.length == 0)
			return 0;
		int i = Arrays.binarySearch(edges, v);
		if (i >= 0)
			return i;
		i = -i - 1;
		if (i == 0)
			return 0;
		if (i >= edges.length)
			return edges.length - 1;
		// Ties go to the lower edge: edges 100 and 200 and v 150 give the one at 100.
		return v - edges[i - 1] <= edges[i] - v ? i - 1 : i;
	}

	/** the cell holding v */
	private int holding(int v) {
		if (edges.length == 0)
			return 0;
		int i = Arrays.binarySearch(edges, v);
		// -i - 2 is the edge before the insertion point; a value before the first edge gives -1.
		if (i < 0)
			i = -i - 2;
		// Clamped to 0 .. edges.length - 2, as n edges make n - 1 cells.
		return Math.max(0, Math.min(i, Math.max(0, edges.length - 2)));
	}

	public Hashtable<Integer, LongKeyHashtable> getTemplate() {
		return template;
	}

	/** the widths (report units) of the cells between the edges */
	public int[] getAlternation() {
		// n edges make n - 1 cells; no edge or one gives none.
		int[] w = new int[Math.max(0, edges.length - 1)];
		for (int i = 0; i < w.length; i++)
			w[i] = edges[i + 1] - edges[i];
		return w;
	}

	public LongKeyHashtable getImageTemplate() {
		return imageTemplate;
	}

	/** the cell and extra cells the span of the pair takes, or null */
	public static Long getFromTemplate(Hashtable<Integer, LongKeyHashtable> template, long pair) {
		// Looked up in the stretch the span starts in: a span starting at 5000 is in stretch 2.
		LongKeyHashtable t = template == null ? null : template.get(Integer.valueOf(ExcelToolkit.getFactor1FromKey(pair)
				/ XY_LIST_INTERVAL));
		return t == null ? null : (Long) t.get(pair);
	}
}
