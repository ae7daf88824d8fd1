package jet.datastream;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Date;
import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;

/**
 * The data stream of one report of a communicator: templates from the communicator, records from
 * its data buffer, located by record index.
 */
public class DSSubStream implements DSDataStreamable {
	protected Communicator communicator;
	protected int subIndex;
	/**
	 * Fixed when the stream is created, not when pages are printed.
	 */
	private Date printDate = new Date();
	private ResourceStore resourceStore;

	public DSSubStream() {
	}

	public DSSubStream(Communicator communicator, int subIndex) {
		this.communicator = communicator;
		this.subIndex = subIndex;
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	public int getSubIndex() {
		return subIndex;
	}

	public DSTemplatible getTemplate(short index) {
		Hashtable tmpls = communicator.getTemplates(subIndex);
		// The templates are keyed by Short, so the index is boxed to match.
		return tmpls == null ? null : (DSTemplatible) tmpls.get(Short.valueOf(index));
	}

	/**
	 * A new record of the data buffer set at the record index, or null when the buffer has none.
	 */
	public JRecord getRecord(int recordIndex) {
		JDbBufferCursor cursor = communicator.getDbBuffer(subIndex);
		// A negative index gives null without touching the buffer.
		if (cursor == null || recordIndex < 0) {
			return null;
		}
		try {
			// Each call makes its own record, so callers never share a position.
			JRecord record = cursor.createRecord();
			record.setPosition(recordIndex);
			record.refresh(false);
			return record;
		} catch (JRInterruptedException e) {
			// Interruption is logged and passed on. Any other failure is logged and gives null.
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300027, e);
			}
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			return null;
		}
	}

	public JRecord getSynRecord(int recordIndex) {
		// This stream makes no difference between record kinds; all of them read the data buffer.
		return getRecord(recordIndex);
	}

	public JRecord getSynRecord2(int recordIndex) {
		return getRecord(recordIndex);
	}

	public JRecord getCalculateRecord(int recordIndex) {
		return getRecord(recordIndex);
	}

	/** The record at the last position of the data buffer. */
	public JRecord getLastRecord() {
		JDbBufferCursor cursor = communicator.getDbBuffer(subIndex);
		try {
			// An empty buffer gives index -1, and so null.
			return cursor == null ? null : getRecord(cursor.size() - 1);
		} catch (DSException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			return null;
		}
	}

	public Date getPrintDate() {
		return printDate;
	}

	public JFieldValueNLSManager getNlsManager() {
		return communicator.getFiledNlsManager(subIndex);
	}

	public ResourceStore getResourceStore() {
		return resourceStore;
	}

	public void setResourceStore(ResourceStore resourceStore) {
		this.resourceStore = resourceStore;
	}

	public void clearMem() {
		// Drops only the resource store; the communicator and print date stay.
		resourceStore = null;
	}
}
