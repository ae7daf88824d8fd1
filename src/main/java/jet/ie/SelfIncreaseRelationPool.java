/*
 * Relation pool that fills lazily from an IRecordReader. SelfIncreaseRelation asks readRecord for
 * the gap between its target row and the records read so far. Each non-null tuple is appended
 * through the superclass, and once the reader's declared count is reached appendFinished is
 * called. The public appendRecord refuses outside appends.
 */
package jet.ie;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.io.IOException;

import jet.dataengine.api.DSException;

/**
 *    This class is used with a record reader to make a pooled reading
 */
public class SelfIncreaseRelationPool extends RelationPool {
  protected IRecordReader reader;
  protected long recordCount;
  protected long recordsAdded;

  public SelfIncreaseRelationPool(String name, JRelationMetaData metaData,
                                  IRecordReader reader) throws
      DSException {
    super(name, metaData);
    this.reader = reader;
    // The total is read once from the reader at construction and is the stopping point for all
    // later reads.
    recordCount = reader.getRecordCount();
  }

  public ARelation createRelation() throws DSException {
    return new SelfIncreaseRelation(getName(), this);
  }

  /**
   * Returns false without storing anything; tuples enter the pool only through readRecord's
   * super.appendRecord.
   */
  public boolean appendRecord(ITuple appendRecord) throws DSException {
    return false;
  }

  public long getRecordsRead() {
    return recordsAdded;
  }

  public void readRecord(long count) throws IOException,DSException {
    // Once every declared record is loaded, later requests do nothing.
    if (recordsAdded >= recordCount)return;

    // A null tuple uses up an iteration without being counted, so fewer than count records may be
    // added; for count 3 with one null, 2 are appended.
    for (int i = 0; i < count; i++) {
      ITuple tuple = reader.readRecord();
      if (tuple != null) {
        super.appendRecord(tuple);

        this.recordsAdded++;
        // appendFinished runs the moment the total is reached, and the method stops even if count
        // is not yet used up.
        if (recordsAdded >= recordCount) {
          super.appendFinished();
          return;
        }
      }
    }
  }
}
