package jet.dataengine.api.dbbuffer;

import java.util.Vector;

import jet.dataengine.api.DSException;

/**
 * The buffers of the branches of a parallel (multi-branch) result.
 */
public interface JParallelDbBuffer {
	ParallelRecordModel getRecordModel();

	JRecordModel getRecordModel(int branchIndex);

	JDbBufferCursor[] getBuffers() throws DSException;

	int[] getAllIndex() throws DSException;

	int getIndexByField(String fieldName);

	int[] getIndexByFields(Vector fieldNames);

	int getCurrentBranceIndex();

	/** The index of the branch whose records have this model, or -1. */
	int getIndexByRM(JRecordModel model);

	JRecord createRecord(int branchIndex) throws DSException;
}
