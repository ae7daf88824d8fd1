package jet.rptengine.fakeObj;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The data buffer of a container that has no data of its own: it holds no record.
 */
public class FakeDbBufferCursor implements JDbBufferCursor {
	private JRecordModel model;

	public FakeDbBufferCursor(JRecordModel model) {
		this.model = model;
	}

	public JRecordModel getRecordModel() {
		return model;
	}

	/**
	 * Each call gives a new FakeRecord bound to this cursor, so a SynRecord can make its own
	 * record here.
	 */
	public JRecord createRecord() throws DSException {
		return new FakeRecord(this);
	}

	public void beforeFirst() {
	}

	/**
	 * Always false: after beforeFirst there is still no record to move to.
	 */
	public boolean next() {
		return false;
	}

	public int getPosition() {
		return 0;
	}

	public int getCurrentEnd() {
		return 0;
	}

	public int size() {
		return 0;
	}

	/**
	 * Always reports the buffer empty, whatever model it was given.
	 */
	public int isNoRecord() {
		return NORECORD_EMPTY;
	}

	public void close() {
	}
}
