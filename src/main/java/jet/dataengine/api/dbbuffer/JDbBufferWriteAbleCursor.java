package jet.dataengine.api.dbbuffer;

/**
 * A cursor that also takes new records.
 */
public interface JDbBufferWriteAbleCursor extends JDbBufferCursor {
	/** The buffer's records keep their own copy of each value. */
	int TYPE_COPY = 1;

	/** Appends a copy of the record's values; returns its position. */
	int addRecord(JRecord record);

	/**
	 * Adds the record that stands at srcPosition of the buffer this cursor's records come from;
	 * returns its position here.
	 */
	int addRecord(JRecord record, int srcPosition);

	/** No more records will be added. */
	void finish();

	/**
	 * TYPE_COPY when the buffer keeps its own copy of each added value.
	 */
	int getType();
}
