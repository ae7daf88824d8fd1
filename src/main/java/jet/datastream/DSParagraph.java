package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * A paragraph of a result: runs of text and fields laid out in lines, with its tab stops (their
 * positions, leaders and alignments) and the record it shows.
 */
public class DSParagraph extends DSContainer {
	private String recID = "";
	private int[] stops;
	private int[] leaders;
	private int[] alignment;
	private int defaultTabStop;
	private int[] dirtyFieldSplitWidth;
	private Vector allFieldKey;

	public String getRecID() {
		return recID;
	}

	public void setRecID(String id) {
		// null is stored as "", because writeProperties writes recID with writeUTF.
		recID = id == null ? "" : id;
	}

	public void setStops(int[] stops) {
		this.stops = stops;
	}

	public void setLeaders(int[] leaders) {
		this.leaders = leaders;
	}

	public void setAlignment(int[] alignment) {
		this.alignment = alignment;
	}

	public void setDefaultTabStop(int stop) {
		defaultTabStop = stop;
	}

	/** The widths of the parts of fields that were cut over lines while their values were open. */
	public void setDirtyFieldSplitWidth(int[] widths) {
		dirtyFieldSplitWidth = widths;
	}

	/** The keys of the fields of the paragraph, in order. */
	public void setAllFieldKey(Vector keys) {
		allFieldKey = keys;
	}

	/**
	 * Lays the paragraph out again in a box of maxWidth less the paddings (report units): each
	 * line of children moves as the paragraph's horizontal alignment says.
	 */
	public void refreshParagraph(int maxWidth, int leftPadding, int rightPadding) {
		// Clamped at 0 when the paddings are wider than maxWidth.
		int w = Math.max(maxWidth - leftPadding - rightPadding, 0);
		setX(leftPadding);
		setWidth(w);
		int align = getInt("HorizontalAlignment", false, 0);
		Vector kids = getChildren();
		int i = 0;
		// A line is a run of consecutive children with the same y. A child at an earlier y met
		// after a different one starts a new group.
		while (i < kids.size()) {
			int y = ((JRVisiableResult) kids.elementAt(i)).getY();
			int j = i, minX = Integer.MAX_VALUE, maxX = 0;
			for (; j < kids.size() && ((JRVisiableResult) kids.elementAt(j)).getY() == y; j++) {
				JRVisiableResult o = (JRVisiableResult) kids.elementAt(j);
				minX = Math.min(minX, o.getX());
				maxX = Math.max(maxX, o.getX() + o.getWidth());
			}
			int lineW = maxX - minX;
			int to = align == 1 ? w - lineW : (align == 2 ? (w - lineW) / 2 : 0);
			for (int k = i; k < j; k++) {
				JRVisiableResult o = (JRVisiableResult) kids.elementAt(k);
				// Moves the line so its leftmost child sits at to; the spacing inside the line is
				// kept.
				o.setX(o.getX() - minX + to);
			}
			i = j;
		}
	}

	private static void writeInts(DataOutput out, int[] a) throws IOException {
		// -1 stands for a null array, so null and empty read back differently.
		out.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++) {
			out.writeInt(a[i]);
		}
	}

	private static int[] readInts(DataInput in) throws IOException {
		int n = in.readInt();
		// A negative count reads back as null and the loop does not run.
		int[] a = n < 0 ? null : new int[n];
		for (int i = 0; i < n; i++) {
			a[i] = in.readInt();
		}
		return a;
	}

	private static int intsLength(int[] a) {
		// A 4-byte count plus 4 bytes per int. Three stops take 16 bytes, and a null array takes
		// 4.
		return 4 + (a == null ? 0 : 4 * a.length);
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		recID = in.readUTF();
		defaultTabStop = in.readInt();
		stops = readInts(in);
		leaders = readInts(in);
		alignment = readInts(in);
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(recID);
		out.writeInt(defaultTabStop);
		writeInts(out, stops);
		writeInts(out, leaders);
		writeInts(out, alignment);
	}

	protected int propLength() {
		// 2 is recID's UTF length prefix and 4 is defaultTabStop. dirtyFieldSplitWidth and
		// allFieldKey are not stored; only copyObject carries them.
		return super.propLength() + 2 + UTFLength(recID) + 4 + intsLength(stops) + intsLength(leaders)
				+ intsLength(alignment);
	}

	public Object copyObject() {
		DSParagraph p = (DSParagraph) dup(new DSParagraph());
		p.recID = recID;
		// The arrays and the key vector are shared with the copy, not copied.
		p.stops = stops;
		p.leaders = leaders;
		p.alignment = alignment;
		p.defaultTabStop = defaultTabStop;
		p.dirtyFieldSplitWidth = dirtyFieldSplitWidth;
		p.allFieldKey = allFieldKey;
		return p;
	}
}
