package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * One grid cell of a crosstab result: its place in the grid (column, row and spans), what it is
 * (0 data cell, 1 column header, 2 row header), its background and the fields it holds.
 */
public class CTGridInfo {
	public int xCoord;
	public int yCoord;
	public int type;
	public Rectangle bgRect = new Rectangle();
	public Color fillColor;
	private int colSpan = 1;
	private int rowSpan = 1;
	private boolean dbHeader;
	private boolean aggCell;
	private boolean expanded;
	private boolean canExpand;
	private boolean splittedHeader;
	private Vector children = new Vector();
	private DSCrossTab crosstab;

	/**
	 * Bits of the single flag byte written after the spans. write builds it through flags() and
	 * read takes it apart with the same masks, so a new flag needs a free bit in both places.
	 */
	private static final int F_DBHEADER = 1, F_AGG = 2, F_EXPANDED = 4, F_CANEXPAND = 8, F_SPLIT = 16;

	public void setParentCrosstab(DSCrossTab crosstab) {
		this.crosstab = crosstab;
	}

	public void add(DSCTField field) {
		children.addElement(field);
		field.setParentGridInfo(this);
	}

	public Vector getChildren() {
		return children;
	}

	public int getType() {
		return type;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int span) {
		colSpan = span;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int span) {
		rowSpan = span;
	}

	/** Whether the cell is a header made from values of the data. */
	public boolean isDbHeader() {
		return dbHeader;
	}

	public void setDbHeader(boolean b) {
		dbHeader = b;
	}

	/** Whether the cell holds aggregated values. */
	public boolean isAggCell() {
		return aggCell;
	}

	public void setAggCell(boolean b) {
		aggCell = b;
	}

	public boolean isEmptyAggGrid() {
		return aggCell && children.isEmpty();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean b) {
		expanded = b;
	}

	/** Whether the header can be expanded to show the levels under it. */
	public boolean canExpanded() {
		return canExpand;
	}

	public void setCanExpanded(boolean b) {
		canExpand = b;
	}

	/** Whether the header is the part of a header cut by a page break. */
	public boolean isSplittedHeaderGrid() {
		return splittedHeader;
	}

	public void setSplittedHeaderGrid(boolean b) {
		splittedHeader = b;
	}

	private int flags() {
		return (dbHeader ? F_DBHEADER : 0) | (aggCell ? F_AGG : 0) | (expanded ? F_EXPANDED : 0)
				| (canExpand ? F_CANEXPAND : 0) | (splittedHeader ? F_SPLIT : 0);
	}

	/**
	 * Layout: x, y, type, colSpan, rowSpan, flag byte, the four bgRect ints, a color-present
	 * boolean with the ARGB int only when set, the child count, then each field. read must follow
	 * this order and length() must add up to it.
	 */
	public void write(DataOutput out) throws IOException {
		out.writeInt(xCoord);
		out.writeInt(yCoord);
		out.writeInt(type);
		out.writeInt(colSpan);
		out.writeInt(rowSpan);
		out.writeByte(flags());
		out.writeInt(bgRect.x);
		out.writeInt(bgRect.y);
		out.writeInt(bgRect.width);
		out.writeInt(bgRect.height);
		out.writeBoolean(fillColor != null);
		if (fillColor != null) {
			// getRGB carries alpha, and read rebuilds the color with alpha on, so transparency
			// survives the round trip.
			out.writeInt(fillColor.getRGB());
		}
		out.writeInt(children.size());
		for (int i = 0; i < children.size(); i++) {
			((DSCTField) children.elementAt(i)).write(out);
		}
	}

	public void read(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		xCoord = in.readInt();
		yCoord = in.readInt();
		type = in.readInt();
		colSpan = in.readInt();
		rowSpan = in.readInt();
		int f = in.readByte();
		dbHeader = (f & F_DBHEADER) != 0;
		aggCell = (f & F_AGG) != 0;
		expanded = (f & F_EXPANDED) != 0;
		canExpand = (f & F_CANEXPAND) != 0;
		splittedHeader = (f & F_SPLIT) != 0;
		bgRect = new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		fillColor = in.readBoolean() ? new Color(in.readInt(), true) : null;
		int n = in.readInt();
		// Replaces any fields added before, so reading into a used instance does not append.
		children = new Vector(n);
		for (int i = 0; i < n; i++) {
			// The int in front of each field is read and dropped before the field reads its own
			// data.
			in.readInt();
			DSCTField field = new DSCTField();
			// Uses the crosstab set by setParentCrosstab, so that must be called before read or
			// the fields get a null parent.
			field.setParent(crosstab);
			field.read(in, ds);
			add(field);
		}
	}

	/** The bytes write writes. */
	public int length() {
		// 5 ints (20) + flag byte (1) + rectangle (16) + color flag (1) + optional color (4) +
		// child count (4). With no color and no fields that is 42 bytes, with a color 46.
		int len = 5 * 4 + 1 + 16 + 1 + (fillColor != null ? 4 : 0) + 4;
		for (int i = 0; i < children.size(); i++) {
			len += ((DSCTField) children.elementAt(i)).length();
		}
		return len;
	}
}
