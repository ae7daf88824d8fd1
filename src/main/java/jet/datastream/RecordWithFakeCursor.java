package jet.datastream;

import java.util.Hashtable;

import jet.rptengine.RecordWithoutBuffer;

/**
 * The record of a map area or marker, built from the values it keeps by column name.
 */
public class RecordWithFakeCursor extends RecordWithoutBuffer {
	public RecordWithFakeCursor(Hashtable values) {
		// Passes the values, by column name, on unchanged to RecordWithoutBuffer.
		super(values);
	}
}
