/*
 * Walks a page, or a subreport put on sheets of its own, down through containers, subreports,
 * table rows and fields, turning the exportable objects into vertical spans or image places. Each
 * span adds a split point at its top and bottom, and the top also records the span itself; all of
 * these are bucketed in stretches of XY_LIST_INTERVAL units, and a point's priority counts how
 * often it was added. Every object kept is added to the printable list with its row and column
 * keys. calculate() then hands the gathered lists to an ExcelLayoutManager for rows and keeps its
 * row template, image template and row heights. A makeTemplate call must come before calculate(),
 * and each makeTemplate call starts from empty lists.
 */
package jet.export.excel.type1;

import guitools.toolkit.Offset;

import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeLocater;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;
import jet.export.util.URLEncoder;

/**
 * Lays out the rows of one page: it walks the page as the column template maker does, giving each
 * object the same horizontal key, and gathers the vertical split points of the cells and the
 * places of the images. The printable objects are kept with their keys: {object, {row key, column
 * key}, container, parent info}.
 */
public class ExcelRowTemplateMaker {
	private float mergeGapFactor;
	private ReportFormatCache cache;
	/**
	 * splitLists, priorities and spliters are indexed by stretch (point / XY_LIST_INTERVAL) and
	 * are grown together in point(), so one index is the same stretch in all three; imageLists
	 * grows on its own in addImage.
	 */
	private List<IntArrayList> splitLists;
	private List<ArrayList> imageLists;
	private List<Spliter> spliters;
	private List<IntHashtable> priorities;
	/**
	 * minHeight stays Integer.MAX_VALUE until a span of positive height is added; calculate()
	 * reads that as a merge gap of 0.
	 */
	private int maxPriority, minHeight;
	private LinkedList printable;
	private Rectangle area;
	private Hashtable<Integer, LongKeyHashtable> rowTemplate;
	private LongKeyHashtable rowImageTemplate;
	private int[] rowHeights;

	public ExcelRowTemplateMaker(float mergeGapFactor, ReportFormatCache cache, ImageEngine imageEngine) {
		this.mergeGapFactor = mergeGapFactor;
		this.cache = cache;
	}

	private void start() {
		splitLists = new ArrayList<IntArrayList>();
		imageLists = new ArrayList<ArrayList>();
		spliters = new ArrayList<Spliter>();
		priorities = new ArrayList<IntHashtable>();
		maxPriority = 0;
		minHeight = Integer.MAX_VALUE;
		printable = new LinkedList();
	}

	public void makeTemplate(DSPage page) {
		// Drops what earlier pages gathered, so each page gets its own rows.
		start();
		area = page.getPrintableArea();
		Offset base = new Offset(0, 0);
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult o = ExportUtil.getRealObject(page.getObject(i));
			if (!cache.isExport(o))
				continue;
			// At the top of a page only containers and shapes are walked; any other object there
			// is skipped.
			if (o instanceof DSContainer || o instanceof DSShape)
				addObject(o, base, 0, null, null);
		}
	}

	/** the rows of a subreport put on sheets of its own, laid out like a page */
	void makeTemplate(DSSubReport subreport) {
		start();
		area = null;
		// The offset of -Y cancels the Y that addSubReport adds back, so the subreport's top lands
		// at 0: with Y = 500, inner.dy = -500 + 500 = 0.
		addSubReport(subreport, new Offset(0, -subreport.getY()), 0, null);
	}

	/**
	 * Places each object at x = its X + off.dx and y = off.dy + its Y - parentStartY; e.g. off.dy
	 * 1000, Y 300, parentStartY 200 gives y 1100.
	 */
	private void addObject(JRObjectResult o, Offset off, int parentStartY, DSContainer parent, ParentInfo info) {
		if (!cache.isExport(o))
			return;
		int type = o.getObjectType();
		if (type == DSTemplatible.CHARTPLATFORM || o instanceof DSPicture || o instanceof DSMap || o instanceof DSGMap || o instanceof DSGeoMap) {
			JRVisiableResult v = (JRVisiableResult) o;
			// Charts, pictures and maps become images; one of zero width is left out.
			if (v.getWidth() != 0)
				addImage(o, v.getX() + off.dx, v.getWidth(), off.dy + v.getY() - parentStartY, v.getHeight(), parent, info);
		} else if (o instanceof DSParagraphText) {
			DSParagraphText t = (DSParagraphText) o;
			addSpan(o, t.getX() + off.dx, cache.getExtendedTextWidth(t), off.dy + t.getY() - parentStartY, t.getHeight(),
					parent, info);
		} else if (o instanceof DSField) {
			DSField f = (DSField) o;
			Offset inner = new Offset(off.dx + f.getX(), off.dy + f.getY() - parentStartY);
			if (f.getHTMLParsedObject() != null) {
				// The parsed object is laid out in place of the field, offset by the field's
				// position and based on the field's start Y.
				addObject(f.getHTMLParsedObject(), inner, f.getStartYPos(), parent, info);
			} else if (type == DSTemplatible.NAVIGATE_BUTTON) {
				addRender(((DSNavigateButton) f).getRender(), inner, parent, info);
			} else {
				switch (type) {
				case DSTemplatible.TEXTFIELD:
				case DSTemplatible.GROUPFIELD:
				case DSTemplatible.PARAMETERFIELD:
				case DSTemplatible.JETRPTCTFIELD:
				case DSTemplatible.MAPLABEL:
				case DSTemplatible.TABLEFIELD:
				case DSTemplatible.MAP_TEXTFIELD:
				case DSTemplatible.AREA_LABEL:
					addField(f, off, parentStartY, parent, info);
					break;
				default:
					// Other field types are kept only when their start line is not -1.
					if (f.getStartLine() != -1)
						addField(f, off, parentStartY, parent, info);
				}
			}
		} else if (type == DSTemplatible.FILTER_CONTROL || type == DSTemplatible.SLIDER) {
			JRVisiableResult v = (JRVisiableResult) o;
			Render r = type == DSTemplatible.FILTER_CONTROL ? ((DSFilterControl) o).getRender() : ((DSSlider) o).getRender();
			addRender(r, new Offset(off.dx + v.getX(), off.dy + v.getY() - parentStartY), parent, info);
		} else if (type == DSTemplatible.UDO) {
			JRVisiableResult v = (JRVisiableResult) o;
			addSpan(o, v.getX() + off.dx, v.getWidth(), off.dy + v.getY() - parentStartY, v.getHeight(), parent, info);
		} else if (o instanceof DSShape) {
			Rectangle r = DSShapeLocater.getShapeBound((DSShape) o, area);
			if (r != null)
				addImage(o, r.x + off.dx, r.width, r.y + off.dy - parentStartY, r.height, parent, info);
		} else if (o instanceof DSTableObject) {
			addTable((DSTableObject) o, off, parentStartY, info);
		} else if (o instanceof DSSubReport) {
			DSSubReport s = (DSSubReport) o;
			if (cache.isSplit(s)) {
				// A split subreport is held by one span of the fixed size ExcelToolkit gives, at
				// its X property; its children are not walked here.
				int[] wh = ExcelToolkit.getReplacableWH();
				addSpan(s, CCUtil.getIntPropertyByName(s, "X") + off.dx, wh[0], off.dy + s.getY() - parentStartY, wh[1],
						parent, info);
			} else {
				addSubReport(s, off, parentStartY, info);
			}
		} else if (o instanceof DSContainer) {
			addContainer((DSContainer) o, off, parentStartY, info);
		}
	}

	private void addField(DSField f, Offset off, int parentStartY, DSContainer parent, ParentInfo info) {
		int x = f.getX() + off.dx;
		// Fields inside a paragraph take the extended text width; a width of zero or less drops
		// the field.
		int w = f.getParent() instanceof DSParagraph ? cache.getExtendedTextWidth(f) : f.getWidth();
		if (w <= 0)
			return;
		int y = off.dy + f.getY() - parentStartY;
		Render r = cache.isTextField(f) ? null : f.getRender();
		// A text field is always a span; an image or check box render is an image placed at the
		// render's X within the field, with the field's height.
		if (r instanceof RenderImage || r instanceof RenderCheckBox) {
			if (r.getWidth() > 0)
				addImage(r, x + r.getX(), r.getWidth(), y, f.getHeight(), parent, info);
		} else {
			addSpan(f, x, w, y, f.getHeight(), parent, info);
		}
	}

	private void addRender(Render r, Offset off, DSContainer parent, ParentInfo info) {
		int x = r.getX() + off.dx, w = r.getWidth();
		if (r instanceof RenderImageButton)
			addImage(r, x, w, off.dy, r.getHeight(), parent, info);
		else
			addSpan(r, x, w, off.dy, r.getHeight(), parent, info);
	}

	private void addContainer(DSContainer c, Offset off, int parentStartY, ParentInfo info) {
		Offset inner = new Offset(off.dx + c.getX(), off.dy + c.getY() - parentStartY);
		ParentInfo pi = parentInfo(c, info);
		// A multi-value container is laid out by its render alone; its children are not walked.
		if (c instanceof DSMultiValueContainer) {
			addRender(((DSMultiValueContainer) c).getRender(), inner, c, pi);
			return;
		}
		if (c instanceof DSParameterForm && CCUtil.getBooleanPropertyByName(c, "IsShowTitle")) {
			Rectangle t = ((DSParameterForm) c).getTitleRec();
			addSpan(c, t.x + inner.dx, t.width, t.y + inner.dy, t.height, c, pi);
		}
		// Children are walked in the order ExportToXlsType1.sort returns, based on the container's
		// start Y.
		Vector children = ExportToXlsType1.sort(c.getChildren(), true, cache, c.getStartYPos());
		for (int i = 0; i < children.size(); i++)
			addObject(ExportUtil.getRealObject((JRObjectResult) children.elementAt(i)), inner, c.getStartYPos(), c, pi);
	}

	private void addSubReport(DSSubReport s, Offset off, int parentStartY, ParentInfo info) {
		Offset inner = new Offset(off.dx + s.getX(), off.dy + s.getY() - parentStartY);
		ParentInfo pi = parentInfo(s, info);
		Vector children = s.getChildren();
		for (int i = 0; i < children.size(); i++)
			addObject(ExportUtil.getRealObject((JRObjectResult) children.elementAt(i)), inner, s.getStartYPos(), s, pi);
	}

	private void addTable(DSTableObject t, Offset off, int parentStartY, ParentInfo info) {
		Offset inner = new Offset(off.dx + t.getX(), off.dy + t.getY() - parentStartY);
		ParentInfo pi = parentInfo(t, info);
		VisibleRowTable rows = VisibleRowTable.getInstance(t, cache, (byte) 1);
		while (rows.hasMoreChild()) {
			LogicObj obj = rows.nextChild();
			// Only logic objects of type 0, the rows, are walked; group entries of the table add
			// nothing.
			if (obj.getType() != 0)
				continue;
			LogicRow row = (LogicRow) obj;
			while (row.hasMoreChild()) {
				TableCellWrap cell = row.nextChild();
				// A cell's offset sums the table, row and cell positions, so its children are
				// walked with a parentStartY of 0.
				Offset co = new Offset(inner.dx + row.getX() + cell.getX(), inner.dy + row.getY() + cell.getY());
				List children = cell.getChildren();
				for (int i = 0; children != null && i < children.size(); i++)
					addObject(ExportUtil.getRealObject((JRObjectResult) children.get(i)), co, 0, t, pi);
			}
		}
	}

	/** the link a container gives the objects in it: its URL, else the one of its own container */
	private static ParentInfo parentInfo(DSContainer c, ParentInfo outer) {
		// Containers without a link, or whose link has a communicator index other than -1, pass on
		// the outer link.
		if (!c.isHasLink() || c.getLinkComm() != -1)
			return outer;
		Communicator comm = c.getCommunicator();
		String s = comm == null ? null : comm.getLinkedInfo(c.getLinkCondition());
		if (s == null || s.trim().length() == 0)
			return outer;
		try {
			// The linked text is URL-encoded in the system URL encoding; if that encoding is
			// unsupported, the outer link is kept.
			return new ParentInfo(new LinkInfo(URLEncoder.encode(s, URLEncoder.getSystemURLEncoding()), (byte) 3));
		} catch (UnsupportedEncodingException e) {
			return outer;
		}
	}

	private void addSpan(Object o, int x, int w, int y, int h, DSContainer parent, ParentInfo info) {
		// A negative top is clamped to 0, so an object above its container starts on the first
		// row.
		y = Math.max(0, y);
		if (h > 0 && h < minHeight)
			minHeight = h;
		// The top point also records the span in the Spliter of its stretch; the bottom point only
		// splits, and it may fall in a later stretch than the top.
		point(y, ExcelToolkit.createKey(y, h), true);
		point(y + h, 0, false);
		printable.add(new Object[] { o, new long[] { ExcelToolkit.createKey(y, h), ExcelToolkit.createKey(x, w) }, parent,
				info });
	}

	private void addImage(Object o, int x, int w, int y, int h, DSContainer parent, ParentInfo info) {
		// Image places add no split points, so images never shape the rows; they are kept once per
		// stretch and later get start and end cells with offsets.
		y = Math.max(0, y);
		long pair = ExcelToolkit.createKey(y, h);
		int b = y / ExcelLayoutManager.XY_LIST_INTERVAL;
		while (imageLists.size() <= b)
			imageLists.add(null);
		ArrayList l = imageLists.get(b);
		if (l == null) {
			l = new ArrayList();
			imageLists.set(b, l);
		}
		if (!l.contains(Long.valueOf(pair)))
			l.add(Long.valueOf(pair));
		printable.add(new Object[] { o, new long[] { pair, ExcelToolkit.createKey(x, w) }, parent, info });
	}

	/** Adds a split point, and for the start of a span the span itself. */
	private void point(int v, long pair, boolean start) {
		int b = v / ExcelLayoutManager.XY_LIST_INTERVAL;
		// Missing stretches are filled with nulls up to b in all three lists, keeping their
		// indexes aligned.
		while (splitLists.size() <= b) {
			splitLists.add(null);
			priorities.add(null);
			spliters.add(null);
		}
		if (start) {
			Spliter s = spliters.get(b);
			if (s == null) {
				s = new Spliter();
				spliters.set(b, s);
			}
			s.addPair(pair);
		}
		IntArrayList l = splitLists.get(b);
		if (l == null) {
			l = new IntArrayList();
			splitLists.set(b, l);
		}
		IntHashtable p = priorities.get(b);
		if (p == null) {
			p = new IntHashtable();
			priorities.set(b, p);
		}
		// A point's priority is the number of times it was added: three spans starting at 1200
		// give it 3, and merging then keeps the point with the higher priority.
		int priority = 1;
		if (l.contains(v))
			priority = p.get(v) + 1;
		else
			l.add(v);
		p.put(v, priority);
		maxPriority = Math.max(maxPriority, priority);
	}

	/** Lays out the rows; the number of rows. */
	public int calculate() {
		ExcelLayoutManager m = ExcelLayoutManager.getInstance(1, false);
		// The factor is clamped to 0..1; with a smallest height of 240 and factor 0.5 the gap is
		// 120, so split points less than 120 apart merge into one.
		float f = Math.max(0f, Math.min(1f, mergeGapFactor));
		m.setParameter(splitLists, imageLists, spliters, priorities, maxPriority,
				minHeight == Integer.MAX_VALUE ? 0 : (int) (minHeight * f));
		m.calculate();
		rowTemplate = m.getTemplate();
		rowImageTemplate = m.getImageTemplate();
		rowHeights = m.getAlternation();
		// There is one row per gap between the remaining edges, so the count is one less than the
		// edge count, or 0.
		return rowHeights.length;
	}

	public Hashtable<Integer, LongKeyHashtable> getRowTemplate() {
		return rowTemplate;
	}

	public LongKeyHashtable getRowImageTemplate() {
		return rowImageTemplate;
	}

	public int[] getRowHeights() {
		return rowHeights;
	}

	public LinkedList getPrintableObjects() {
		return printable;
	}

	public void clear() {
		// Resets the gathered lists and drops the computed results, so the getters return null
		// until calculate() runs again.
		start();
		rowTemplate = null;
		rowImageTemplate = null;
		rowHeights = null;
	}
}
