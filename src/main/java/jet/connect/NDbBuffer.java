package jet.connect;

import java.util.Hashtable;

/**
 * A DbBuffer filled page by page from a stored result; large binary and text columns are kept in
 * files of their own (the blob table maps each such column to its file).
 */
public class NDbBuffer extends DbBuffer {
	private final Hashtable blob;
	private boolean needWaitFetch = true;

	public NDbBuffer(DbRecordModel model, Hashtable blob, int recordPerPage) {
		super(model);
		// A null table becomes an empty one, so getBlobTable never returns null.
		this.blob = blob == null ? new Hashtable() : blob;
		setRecPerPage(recordPerPage);
	}

	/** Starts an empty store. */
	public synchronized void initFile() {
		// Holds this buffer's lock while dropping all rows and marking fetching unfinished.
		rows.clear();
		finished = false;
	}

	public Hashtable getBlobTable() {
		return blob;
	}

	/** Whether readers wait for records still being fetched. */
	public void setNeedWaitFetch(boolean b) {
		needWaitFetch = b;
	}

	public boolean isNeedWaitFetch() {
		return needWaitFetch;
	}

	/** The number of stored rows that rowNumber records take; one row per record. */
	public int getRealRowNumberByRowNumber(int rowNumber) {
		// Identity, e.g. 5 gives 5.
		return rowNumber;
	}
}
