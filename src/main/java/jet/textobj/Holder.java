package jet.textobj;

import java.awt.Rectangle;

/**
 * A box of laid-out rich text, holding the boxes it is made of: a page holds paragraphs,
 * a paragraph lines, a line tab segments and a segment texts.
 */
public class Holder {
	/**
	 * Shared by all holders and used by twipToScreen.
	 */
	static int resolution = 96;
	Holder parent, next, prev, head, tail;
	protected Rectangle bounds = new Rectangle();

	public Holder getHead() {
		return head;
	}

	public Holder getNext() {
		return next;
	}

	public Holder getPrev() {
		return prev;
	}

	/**
	 * Appends at the end. Only parent and prev are set, so h must not already be in a list.
	 */
	public void add(Holder h) {
		h.parent = this;
		h.prev = tail;
		if (tail == null)
			head = h;
		else
			tail.next = h;
		tail = h;
	}

	public void removeAll() {
		for (Holder h = head; h != null; h = h.next)
			h.removeAll();
		head = tail = null;
	}

	public Rectangle getBounds() {
		// Returns a copy, so changing the result does not move the holder.
		return new Rectangle(bounds);
	}

	public void setBounds(Rectangle r) {
		// Stores a copy, so the caller may reuse its rectangle.
		bounds = new Rectangle(r);
	}

	public void setBounds(int x, int y, int w, int h) {
		bounds = new Rectangle(x, y, w, h);
	}

	/** Twips to pixels at the resolution of the last document laid out. */
	public static int twipToScreen(int twips) {
		// Example at 96: 1440 twips is 96 pixels.
		return (int) Math.round(twips * (double) resolution / 1440);
	}

	/**
	 * Brings a document read by an older version to the form layout needs: a document with a
	 * section, each paragraph ended by a paragraph mark, each run with a font and a size.
	 */
	public static void versionConvert(RtfDest rtf) {
		if (rtf == null)
			return;
		if (rtf.getHead() == null)
			rtf.add(new DocObj());
		Obj doc = rtf.getHead();
		if (doc.getHead() == null)
			doc.add(new SecObj());
		for (Obj sec = doc.getHead(); sec != null; sec = sec.getNext()) {
			if (sec.getHead() == null)
				sec.add(new ParObj());
			for (Obj par = sec.getHead(); par != null; par = par.getNext()) {
				Obj last = null;
				for (Obj c = par.getHead(); c != null; c = c.getNext()) {
					last = c;
					// A missing font becomes font 0 and a missing size becomes 24, as in ChrObj's
					// default format.
					if (!c.hasValue("chrfmt.f"))
						c.setRaw("chrfmt.f", 0);
					if (!c.hasValue("chrfmt.fs"))
						c.setRaw("chrfmt.fs", 24);
				}
				// A paragraph that does not end in a paragraph mark gets one in the format of its
				// last run; an empty paragraph gets an empty format.
				if (!(last instanceof KwdObj && ((KwdObj) last).isKwd(KwdObj.PAR)))
					par.add(new KwdObj(KwdObj.PAR, last == null ? null : last.getObjValue("chrfmt")));
			}
		}
	}
}
