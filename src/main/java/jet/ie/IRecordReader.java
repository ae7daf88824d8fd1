package jet.ie;

import com.mirevo.dataservice.relational.ITuple;

import java.io.IOException;

/**
 * Reads the records of a result set file one after another.
 */
public interface IRecordReader {
	public long getRecordCount();

	/** The next record, or null after the last. */
	public ITuple readRecord() throws IOException;
}
