/*
 * A single table cell holding its grid position, column and row span, an optional TOC anchor and
 * the index of the record it shows. Record lookups go through the parent DSTableRow to the
 * enclosing DSTableObject, so a cell must sit under that two-level chain. readProperties accepts
 * older stream layouts chosen by version, while writeProperties and propLength always use the
 * newest layout.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.VersionControlable;

public class DSTableCell extends DSContainer {

	public static final String TOC_ANCHOR_PREFIX = "TabelAnchor";

	private static final int DEFAULT_SPAN = 1;

	int gridX;
	int gridY;
	int colSpan;
	int rowSpan;
	String tocAnchor;

	int recordIdx = 0;

	private boolean verticalMergeFinished = false;

	public boolean isVerticalMergeFinished() {
		return verticalMergeFinished;
	}

	public void setVerticalMergeFinished(boolean verticalMergeFinished) {
		this.verticalMergeFinished = verticalMergeFinished;
	}
	public JRecord getRecord() {
		// A recordIdx of -1 returns null instead of asking the table object.
		if (recordIdx == -1) {
			return null;
		}
		return ((DSTableObject) ((DSTableRow) getParent()).getParent())
				.getRecord(recordIdx);
	}

	public Record getSynRecord() {
		return ((DSTableObject) ((DSTableRow) getParent()).getParent())
				.getSynRecord(recordIdx);
	}

	public Record getSynRecord2() {
		return ((DSTableObject) ((DSTableRow) getParent()).getParent())
				.getSynRecord2(recordIdx);
	}
	public int getRecordIdx() {
		return recordIdx;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getGridX() {
		return gridX;
	}

	public void setGridX(int gridX) {
		this.gridX = gridX;
	}

	public int getGridY() {
		return gridY;
	}

	public void setGridY(int gridY) {
		this.gridY = gridY;
	}

	public String getTocAnchor() {
		return tocAnchor;
	}

	public void setTocAnchor(String anchor) {
		this.tocAnchor = anchor;
	}

	public void setRecordIdx(int recIdx) {
		this.recordIdx = recIdx;
	}

	protected void readProperties(DataInput input, DSDataStreamable dsStreamable)
			throws java.io.IOException, jet.JRStopEngineException {
		super.readProperties(input, dsStreamable);
		// Input that is not VersionControlable gets nothing read beyond the superclass properties.
		if (input instanceof VersionControlable) {
			int ver = ((VersionControlable) input).getVersion();
			// older stream versions store grid positions as ints plus a TOC index
			if (ver < 262176 && ver != 0) {
				gridX = input.readInt();
				gridY = input.readInt();
				if (ver >= 262160 || ver == 0) {
					colSpan = input.readInt();
				}
				int tocIndex = input.readInt();
				if (tocIndex >= 0) {
					// Older streams carry a numeric TOC index; a non-negative one becomes an
					// anchor such as TabelAnchor3 for index 3, and a negative one leaves tocAnchor
					// untouched.
					tocAnchor = getTocAnchor(tocIndex);
				}
			}

			else {
				gridX = input.readShort();
				gridY = input.readShort();

                boolean isDefaultColSpan = input.readBoolean();
                // A true flag stands for the default span of 1, so the usual case costs one byte
                // instead of three.
                if (isDefaultColSpan) {
                    this.colSpan = DEFAULT_SPAN;
                } else {
                    colSpan = input.readShort();
                }
			}
			// Version 0 reads every optional field, the same as the newest streams.
			if (ver >= 262400 || ver == 0) {
				rowSpan = input.readShort();
			}
			if (ver >= 262656 || ver == 0) {
				recordIdx = input.readInt();
			}
		}
	}

	protected void writeProperties(DataOutput output)
			throws java.io.IOException {
		super.writeProperties(output);
        // Always the newest layout: grid positions and spans go out as shorts, so values outside
        // the short range do not survive a round trip.
        output.writeShort(gridX);
        output.writeShort(gridY);
        if (colSpan == DEFAULT_SPAN) {
            output.writeBoolean(true);
        } else {
            output.writeBoolean(false);
            output.writeShort(colSpan);
        }
        output.writeShort(rowSpan);
		output.writeInt(recordIdx);
	}
	protected int propLength() {
		int length = super.propLength();
		// Six bytes for the three shorts gridX, gridY and rowSpan, one for the span flag, two more
		// when colSpan differs from 1, and four for recordIdx; a cell with colSpan 1 adds 11
		// bytes, with colSpan 3 it adds 13.
		length += 6;
        if (colSpan == DEFAULT_SPAN) {
            length++;
        } else {
            length++;
            length += 2;
        }
		length += 4;

		return length;
	}

	public static final int getTocIndex(String tocAnchor) {
		// Strips the prefix and parses the rest as an int, so getTocIndex("TabelAnchor7") gives 7;
		// a suffix that is not a number throws NumberFormatException.
		return Integer.parseInt(tocAnchor.substring(TOC_ANCHOR_PREFIX.length()));
	}

	public static final String getTocAnchor(int tocIndex) {
		return TOC_ANCHOR_PREFIX + tocIndex;
	}

	public Object copyObject()
	{
		return dup(new DSTableCell());
	}

	public DSTableCell dup(DSTableCell cell)
	{
		super.dup(cell);
		cell.setGridX(gridX);
		cell.setGridY(gridY);
		cell.setColSpan(colSpan);
		cell.setRowSpan(rowSpan);
		cell.setRecordIdx(recordIdx);

		if (this.tocAnchor == null) {
			cell.tocAnchor = null;
		} else {
			cell.tocAnchor = tocAnchor;
		}

		return cell;
	}
}
