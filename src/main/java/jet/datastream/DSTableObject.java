/*
 * Table result object that links its rows and cells to the data stream holding their records and
 * stores table-wide layout settings. readProperties picks that stream from the communicator before
 * reading fields, then reads optional fields according to the stream version; writeProperties
 * always writes every field and propLength counts them. Cells reach their records by index through
 * getRecord and the related lookups here. getCells and getCells_old turn the row children into
 * lists of cells, one per grid row, or per grid column for horizontal tables.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.VersionControlable;

public class DSTableObject extends DSContainer {
	/**
	 * Parameter key value meaning no key; setParameterKey clears hasParameterKey when given it.
	 */
	public static final int NoPara = -1;

	/**
	 * Shared with copies made by dup; every record lookup in this class delegates to it.
	 */
	DSDataStreamable stream;

	private int colCnt;
	private int rowCnt;
	private boolean hasParameterKey;
	private boolean horizontal;
	private int totalBlockNum;
	private int groupTreeIDX;
	private int parameterKey;
	
	private boolean inlinePanel;
	
	private boolean firstTable;

	private int roundingMode;
	
	private int partCnt;

	private int partNumber;
	
	public JRecord getRecord(DSTableRow row) {
		int recIdx = row.getRecordIndex();
		return stream.getRecord(recIdx);
	}

	public JRecord getRecord(int recIdx) {
		return stream.getRecord(recIdx);
	}

	public JRecord getSynRecord(int recIdx) {
		return stream.getSynRecord(recIdx);
	}

	public JRecord getSynRecord2(int recIdx) {
		return stream.getSynRecord2(recIdx);
	}

	public int getSubIdx() {
		// Before readProperties or setStream there is no stream and -1 is returned.
		if (stream == null)
			return -1;

		return stream.getSubIndex();
	}

	public List getCells_old() {

		List table = new ArrayList();
		for (int i = 0; i < rowCnt; i++) {
			table.add(new ArrayList());
		}

		Vector tmp = getChildren();
		int dsGroupCount = 0;
		for (int i = 0; i < tmp.size(); i++) {
			// Only children with bit 0x1000000 in their object type are treated as rows; the
			// others are counted so that child i maps to list i minus the non-rows seen before it.
			if ((0x1000000 & ((JRObjectResult) tmp.get(i)).getObjectType()) != 0x1000000)
				dsGroupCount++;
			else {
				DSTableRow row = (DSTableRow) tmp.get(i);
				Vector v = row.getChildren();
				int h = 0;
				for (int j = 0; j < v.size(); j++) {
					DSTableCell cell = (DSTableCell) v.get(j);
					// Horizontal tables put a row's cells into lists by running column, skipping
					// colSpan-1 slots, so spans 2 then 1 land in lists 0 and 2; vertical tables
					// put all cells of one row in a single list. Any index at or beyond rowCnt
					// throws IndexOutOfBoundsException.
					if (horizontal) {
						((ArrayList) table.get(h)).add(cell);
						int colSpan = cell.getColSpan();
						h += colSpan - 1;

					} else{
						((ArrayList) table.get(i - dsGroupCount)).add(cell);
					}
					h++;
				}
			}
		}
		return table;
	}

	public List getCells() {
		List table;
		Vector tmp = getChildren();
		// TreeMap keys are grid positions, gridX for horizontal tables and gridY otherwise, so
		// lists come out in ascending position order: cells with gridY 2, 0, 2 give two lists,
		// first the gridY 0 cell, then both gridY 2 cells.
		TreeMap yCellsMap = new TreeMap();
		int rowY = 0;
		int cellYIndex = 0;
		for (int i = 0; i < tmp.size(); i++) {
				if ((0x1000000 & ((JRObjectResult) tmp.get(i)).getObjectType()) == 0x1000000) {
					DSTableRow row = (DSTableRow) tmp.get(i);
					rowY = row.getY();
					Vector v = row.getChildren();
					for (int j = 0; j < v.size(); j++) {
						DSTableCell cell = (DSTableCell) v.get(j);
						if (isHorizontal()) {
							cellYIndex = cell.getGridX();
						} else {
							cellYIndex = cell.getGridY();
						}
						if (yCellsMap.containsKey(cellYIndex)) {
							((List) yCellsMap.get(cellYIndex)).add(cell);
						} else {
							List sameYCells = new ArrayList();
							sameYCells.add(cell);
							yCellsMap.put(cellYIndex, sameYCells);
						}
					}

				}
		}
		table = new ArrayList(yCellsMap.values());
		return table;
	}

	protected void readProperties(DataInput in,
			DSDataStreamable ds) throws java.io.IOException,
			jet.JRStopEngineException {
		super.readProperties(in, ds);
		Communicator comm = ds.getCommunicator();
		// A negative sub index from the communicator falls back to data stream 0.
		int subIdx = comm.getSubIdx(getTemplate());
		if (subIdx > -1) {
			stream = comm.getDataStream(subIdx);
		} else {
			stream = comm.getDataStream(0);
		}
		colCnt = in.readInt();
		rowCnt = in.readInt();
		horizontal = in.readBoolean();
		totalBlockNum = in.readInt();
		groupTreeIDX = in.readInt();

		// The input must implement VersionControlable or this cast throws; version 0 reads every
		// optional field, as the newest streams do.
		int ver = ((VersionControlable) in).getVersion();
		if (ver >= 262176 || ver == 0) 
		{
			hasParameterKey = in.readBoolean();
			if (hasParameterKey) {
				parameterKey = in.readInt();
			} else {
				parameterKey = NoPara;
			}
		}
		if (ver >= 262400 || ver == 0) 
		{
			inlinePanel = in.readBoolean();
			beginRecIdx = in.readInt();
		}
		
		if (ver >= 262656 || ver == 0) 
		{
			firstTable = in.readBoolean();
		}
		
		if (ver >= 263168 || ver == 0) 
		{
			roundingMode = in.readInt();
		}
		
		if (ver >= 264704 || ver == 0) 
		{
			partNumber = in.readInt();
			partCnt = in.readInt();
		}
	}

	protected void writeProperties(DataOutput output) throws java.io.IOException {
		super.writeProperties(output);
		output.writeInt(colCnt);
		output.writeInt(rowCnt);
		output.writeBoolean(horizontal);
		output.writeInt(totalBlockNum);
		output.writeInt(groupTreeIDX);

		// Every field is written regardless of version, and parameterKey only when hasParameterKey
		// is true, matching the newest layout readProperties expects.
		output.writeBoolean(hasParameterKey);
		if (hasParameterKey) {
			output.writeInt(parameterKey);
		}
		
		output.writeBoolean(inlinePanel);
		
		output.writeInt(beginRecIdx);
		
		output.writeBoolean(firstTable);
		
		output.writeInt(roundingMode);
		
		output.writeInt(partNumber);
		output.writeInt(partCnt);
	}

	protected int propLength() {
		int length = super.propLength();

		// The constants sum to 36 bytes: eight ints at four bytes (colCnt, rowCnt, totalBlockNum,
		// groupTreeIDX, beginRecIdx, roundingMode, partNumber, partCnt) and four booleans at one
		// byte (horizontal, hasParameterKey, inlinePanel, firstTable); a parameter key adds four
		// more, 40 in all.
		length += 24;

		length = length + 4;
		if (hasParameterKey)
			length += 4;
		length = length + 8;

		return length;
	}

	public int getColCnt() {
		return colCnt;
	}

	public void setColCnt(int colCnt) {
		this.colCnt = colCnt;
	}

	public int getRowCnt() {
		return rowCnt;
	}

	public void setRowCnt(int rowCnt) {
		this.rowCnt = rowCnt;
	}

	public void setGroupTreeIDX(int groupTreeIDX) {
		this.groupTreeIDX = groupTreeIDX;
	}

	public int getGroupTreeIDX() {
		return groupTreeIDX;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public DSDataStreamable getStream() {
		return stream;
	}

	public void setStream(DSDataStreamable stream) {
		this.stream = stream;
	}

	public int getTotalBlockNum() {
		return totalBlockNum;
	}

	public void setTotalBlockNum(int blockNum) {
		totalBlockNum = blockNum;
	}

	public Object copyObject() {
		return dup(new DSTableObject());
	}

	public DSTableObject dup(DSTableObject obj) {
		super.dup(obj);
		obj.setStream(stream);
		obj.setColCnt(colCnt);
		obj.setRowCnt(rowCnt);
		obj.setHorizontal(horizontal);
		obj.setGroupTreeIDX(groupTreeIDX);
		obj.setTotalBlockNum(totalBlockNum);

		// hasParameterKey is copied first, but setParameterKey then recomputes it from the key.
		obj.hasParameterKey = hasParameterKey;
		obj.setParameterKey(parameterKey);
		obj.setInlinePanel(inlinePanel);
		obj.setBeginRecIdx(beginRecIdx);
		obj.setIsFirstTable(firstTable);
		
		obj.setRoundingMode(roundingMode);
		
		obj.setPartNumber(partNumber);
		obj.setPartCnt(partCnt);

		return obj;
	}

	public void setParameterKey(int parameterKey) {
		hasParameterKey = (parameterKey != NoPara);
		this.parameterKey = parameterKey;
	}

	public int getParameterKey() {
		return parameterKey;
	}

	public JRecord getCalculateRecord(DSTableRow row) {
		int recIdx = row.getRecordIndex();
		return stream.getCalculateRecord(recIdx);
	}
	
	public void setInlinePanel(boolean inline){
		this.inlinePanel = inline;
	}
	
	public boolean hasInlinePanel(){
		return inlinePanel;
	}
	
	private int beginRecIdx;
	public int getBeginRecIdx() {
		return beginRecIdx;
	}
	
	public void setBeginRecIdx(int beginRecIdx) {
		this.beginRecIdx = beginRecIdx;
	}
	
	public boolean getIsFirstTable(){
		return firstTable;
	}
	public void setIsFirstTable(boolean isFirstTable){
		firstTable = isFirstTable;
	}
	
	public int getRoundingMode() {
	  return roundingMode;
	}
	public void setRoundingMode(int mode) {
	  roundingMode = mode;
	}
	
	public int getPartCnt() {
		return partCnt;
	}

	public void setPartCnt(int partCnt) {
		this.partCnt = partCnt;
	}

	public int getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(int partNumber) {
		this.partNumber = partNumber;
	}


}
