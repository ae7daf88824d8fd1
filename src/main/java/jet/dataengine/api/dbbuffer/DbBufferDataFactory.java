package jet.dataengine.api.dbbuffer;

import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.dataengine.api.DSException;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.dbbuffer.BufferData;

/**
 * Makes record stores.
 */
public class DbBufferDataFactory {
	/**
	 * A new empty store of records of the model; memorySize and pageSize bound its pages.
	 */
	public JDbBufferData createDbBufferData(RecordModelInfo info, long memorySize, long pageSize,
			DbBufferConfig config) throws DSException {
		// A missing info or column list is refused with message 5860.
		if (info == null || info.getColDescs() == null)
			throw new DSException(5860, new Object[] { "RecordModelInfo" });
		DbBuffer buffer = new DbBuffer(new DbRecordModel(info.getColDescs(), info.getGroupable()));
		// A pageSize of 0 or less leaves the records per page as DbBuffer sets them. Otherwise
		// each unit gives 16 records, capped at Integer.MAX_VALUE, so a pageSize of 512 gives 8192
		// records per page.
		if (pageSize > 0)
			buffer.setRecPerPage((int) Math.min(Integer.MAX_VALUE, pageSize * 16));
		return new BufferData(buffer);
	}
}
