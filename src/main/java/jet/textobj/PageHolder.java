/*
 * Places a document's paragraphs inside bounds. doLayout walks each section's paragraphs, and
 * layoutPar turns each paragraph's character objects into word and space runs, tabs and pictures.
 * These are placed left to right and wrapped before a word that would pass the right edge. Placed
 * pieces collect in items and in the line's current TabHolder segment until finishLine gives them
 * the line's height and baseline, shifts them for the alignment and starts the next line. The
 * cursors x and y, the current line and segment, and the metrics Graphics are shared by these
 * methods during one doLayout call.
 */
package jet.textobj;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Lays a rich text document out in its bounds: paragraphs with their indents and spacing,
 * words wrapped into lines, tabs to the tab stops, lines aligned left, centered, right or
 * justified. The content size is what the text takes.
 */
public class PageHolder extends Holder {
	/**
	 * False while a layout is being built and after doLayout returns early for want of an RtfDest
	 * or document; true once every paragraph is placed.
	 */
	public boolean layoutOk;
	public Object mtrcTmpl;
	public int offx, offy;
	public Rectangle outerBounds;
	private RtfDest rtf;
	private final Dimension contentSize = new Dimension();
	private Graphics2D g;
	/**
	 * Vertical cursor, the current paragraph's text column between its indents, and the rightmost
	 * pixel any placed piece reaches.
	 */
	private int y, left, right, maxX;
	private LineHolder line;
	private TabHolder seg;
	private int x;
	/**
	 * Pieces of the line being built, across all of its segments; finishLine empties it.
	 */
	private final Vector<TextHolder> items = new Vector<TextHolder>();

	public void setRtf(RtfDest rtf) {
		this.rtf = rtf;
	}

	public Dimension getContentSize() {
		return new Dimension(contentSize);
	}

	private Font font(Obj c) {
		String name = rtf.getFontName(c.getIntValue("chrfmt.f"));
		// fs is in half-points, default 24; the pixel size is fs/2 points at resolution pixels per
		// 72 points, e.g. 24 at 96 gives 12 * 96 / 72 = 16.
		int fs = c.hasValue("chrfmt.fs") ? c.getIntValue("chrfmt.fs") : 24;
		int style = (c.getBooleanValue("chrfmt.b") ? Font.BOLD : 0) | (c.getBooleanValue("chrfmt.i") ? Font.ITALIC : 0);
		return new Font(name == null ? Font.DIALOG : name, style, 1).deriveFont((float) (fs / 2.0 * resolution / 72));
	}

	public void doLayout() {
		// The earlier layout is dropped first, so an early return leaves no content.
		removeAll();
		layoutOk = false;
		if (rtf == null || rtf.getHead() == null)
			return;
		resolution = rtf.getResolution();
		// A 1x1 image only supplies a Graphics for font metrics; it is disposed at the end.
		g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		Obj doc = rtf.getHead();
		// 720 twips, half an inch, when the document sets no default tab width.
		int deftab = doc.hasValue("docfmt.deftab") ? doc.getIntValue("docfmt.deftab") : 720;
		y = bounds.y + offy;
		maxX = bounds.x;
		for (Obj sec = doc.getHead(); sec != null; sec = sec.getNext())
			for (Obj par = sec.getHead(); par != null; par = par.getNext())
				if (par instanceof ParObj)
					layoutPar((ParObj) par, deftab);
		contentSize.width = maxX - bounds.x;
		contentSize.height = y - bounds.y - offy;
		g.dispose();
		layoutOk = true;
	}

	private void layoutPar(ParObj par, int deftab) {
		ParaHolder ph = new ParaHolder(par);
		add(ph);
		int top = y;
		// Space before and the left and right indents come from the paragraph format in twips. The
		// first-line indent moves only the first line's start, since finishLine starts later lines
		// at left.
		y += twipToScreen(par.getIntValue("parfmt.sb"));
		left = bounds.x + offx + twipToScreen(par.getIntValue("parfmt.li"));
		right = bounds.x + offx + bounds.width - twipToScreen(par.getIntValue("parfmt.ri"));
		int align = par.getIntValue("parfmt.paraalign");
		newLine(ph, left + twipToScreen(par.getIntValue("parfmt.fi")));
		Obj last = null;
		for (Obj c = par.getHead(); c != null; c = c.getNext()) {
			last = c;
			Font f = font(c);
			FontMetrics fm = g.getFontMetrics(f);
			// A tab advances to the next stop, and any keyword but a paragraph mark ends the line.
			// The paragraph mark itself is left to the end of the method.
			if (c instanceof KwdObj) {
				KwdObj k = (KwdObj) c;
				if (k.isKwd(KwdObj.TAB)) {
					int stop = nextStop(par, deftab);
					Obj tab = tabDef(par, stop);
					// A default stop has no tab definition and so no leader; a defined one takes
					// its leader from tablead's position in the string, and trim() makes a blank
					// leader empty.
					String lead = tab == null ? "" : "  .-__".substring(tab.getIntValue("tablead") + 1, tab.getIntValue("tablead") + 2).trim();
					ChrTabHolder t = new ChrTabHolder(c, lead);
					// An empty leader still gets width 1.
					t.leaderWidth = lead.length() == 0 ? 1 : fm.stringWidth(lead);
					seg = new TabHolder();
					line.add(seg);
					// The tab fills the gap up to the stop; max keeps its width from going
					// negative.
					place(t, Math.max(0, stop - x), fm);
				} else if (!k.isKwd(KwdObj.PAR))
					finishLine(ph, align, false, fm);
				continue;
			}
			if (c.getHead() instanceof PictDest) {
				Rectangle r = ((PictDest) c.getHead()).getBounds();
				// A picture wraps like a word, only when it would cross right and the line already
				// holds something, so an oversize picture still sits alone on a line.
				if (x + r.width > right && !items.isEmpty())
					finishLine(ph, align, false, fm);
				PictHolder p = new PictHolder(c);
				// Its height is all ascent; with no metrics, place leaves descent at 0.
				p.ascent = r.height;
				place(p, r.width, null);
				continue;
			}
			String s = c.getText().toString();
			int i = 0;
			// Splits the text into alternating runs of spaces and non-spaces, e.g. "ab  cd" gives
			// "ab", "  ", "cd". Only non-space runs wrap, so trailing spaces may run past right; a
			// run wider than the whole line is still placed on an empty line.
			while (i < s.length()) {
				boolean space = s.charAt(i) == ' ';
				int e = i;
				while (e < s.length() && (s.charAt(e) == ' ') == space)
					e++;
				String tok = s.substring(i, e);
				int w = fm.stringWidth(tok);
				if (!space && x + w > right && !items.isEmpty())
					finishLine(ph, align, false, fm);
				place(space ? new ChrSpaceHolder(c, tok) : new CharsHolder(c, tok), w, fm);
				i = e;
			}
		}
		// Metrics for the closing line: the last object's font, or Dialog at size 12 when the
		// paragraph has no objects.
		FontMetrics fm = g.getFontMetrics(last == null ? new Font(Font.DIALOG, 0, 12) : font(last));
		// An empty line gets a zero-width piece so it still has a height.
		if (items.isEmpty())
			place(new CharsHolder(last, ""), 0, fm);
		finishLine(ph, align, true, fm);
		y += twipToScreen(par.getIntValue("parfmt.sa"));
		ph.setBounds(left, top, right - left, y - top);
	}

	/**
	 * Finds the defined tab whose screen position equals stop exactly; null for a default stop.
	 */
	private Obj tabDef(ParObj par, int stop) {
		ObjVect tabs = (ObjVect) par.getObjValue("parfmt.tabdefs");
		for (int i = 0; tabs != null && i < tabs.size(); i++)
			if (left + twipToScreen(tabs.getSubProp(i).getIntValue("tabpos")) == stop)
				return tabs.getSubProp(i);
		return null;
	}

	/**
	 * Nearest defined stop right of x, else the next multiple of the default width counted from
	 * left. Example: left 0, step 48, x 50 gives (1 + 1) * 48 = 96; x -10 gives floorDiv -1, so
	 * the stop is left itself. max(1, ...) keeps a zero default from dividing by zero.
	 */
	private int nextStop(ParObj par, int deftab) {
		ObjVect tabs = (ObjVect) par.getObjValue("parfmt.tabdefs");
		int best = Integer.MAX_VALUE;
		for (int i = 0; tabs != null && i < tabs.size(); i++) {
			int p = left + twipToScreen(tabs.getSubProp(i).getIntValue("tabpos"));
			if (p > x && p < best)
				best = p;
		}
		if (best != Integer.MAX_VALUE)
			return best;
		int step = Math.max(1, twipToScreen(deftab));
		return left + (Math.floorDiv(x - left, step) + 1) * step;
	}

	private void newLine(ParaHolder ph, int startX) {
		line = new LineHolder();
		ph.add(line);
		seg = new TabHolder();
		line.add(seg);
		x = startX;
	}

	/**
	 * Height stays 0 and y is provisional until finishLine sets both.
	 */
	private void place(TextHolder t, int w, FontMetrics fm) {
		if (fm != null) {
			t.ascent = fm.getAscent();
			t.descent = fm.getDescent();
		}
		t.bounds = new Rectangle(x, y, w, 0);
		seg.add(t);
		items.add(t);
		x += w;
	}

	/** Sets the line's height and baseline, aligns it and starts the next line. */
	private void finishLine(ParaHolder ph, int align, boolean lastOfPar, FontMetrics fm) {
		// An empty line takes the height of the given metrics; otherwise it takes the tallest
		// ascent and descent of its pieces.
		int asc = fm.getAscent(), desc = fm.getDescent(), end = left;
		if (!items.isEmpty()) {
			asc = desc = 0;
			for (TextHolder t : items) {
				asc = Math.max(asc, t.ascent);
				desc = Math.max(desc, t.descent);
			}
			TextHolder lastItem = items.lastElement();
			// Trailing space runs don't count toward the line's end, so they don't push aligned
			// text left; with trailing spaces present, end is held to right at most.
			int i = items.size() - 1;
			while (i > 0 && items.get(i) instanceof ChrSpaceHolder)
				i--;
			end = items.get(i).bounds.x + items.get(i).bounds.width;
			if (lastItem instanceof ChrSpaceHolder && i < items.size() - 1)
				end = Math.min(end, right);
		}
		// extra is the free room and is never negative; centering shifts by half of it, right
		// alignment by all of it.
		int extra = Math.max(0, right - end);
		int shift = align == 1 ? extra / 2 : align == 2 ? extra : 0;
		Vector<ChrSpaceHolder> spaces = new Vector<ChrSpaceHolder>();
		// Justification spreads extra over the spaces that end before end, but not on a
		// paragraph's last line.
		if (align == 3 && !lastOfPar)
			for (TextHolder t : items)
				if (t instanceof ChrSpaceHolder && t.bounds.x + t.bounds.width < end)
					spaces.add((ChrSpaceHolder) t);
		int added = 0;
		for (TextHolder t : items) {
			// added moves each piece past the widening of the spaces before it.
			t.bounds.x += shift + added;
			t.bounds.y = y;
			t.bounds.height = asc + desc;
			t.baseline = asc;
			int k = spaces.indexOf(t);
			if (k >= 0) {
				// Each space gets extra / n, and the first extra % n get one more: 10 over 3
				// spaces gives 4, 3, 3. With no spaces, indexOf is -1, so no division happens.
				int e = extra / spaces.size() + (k < extra % spaces.size() ? 1 : 0);
				((ChrSpaceHolder) t).expandWidth = e;
				t.bounds.width += e;
				added += e;
			}
			maxX = Math.max(maxX, t.bounds.x + t.bounds.width);
		}
		line.setBounds(left, y, right - left, asc + desc);
		// Each segment's bounds become the union of its pieces; an empty segment keeps its bounds.
		for (Holder s = line.getHead(); s != null; s = s.getNext()) {
			Rectangle r = null;
			for (Holder t = s.getHead(); t != null; t = t.getNext())
				r = r == null ? t.getBounds() : r.union(t.getBounds());
			if (r != null)
				s.setBounds(r);
		}
		y += asc + desc;
		items.clear();
		if (!lastOfPar)
			newLine(ph, left);
	}
}
