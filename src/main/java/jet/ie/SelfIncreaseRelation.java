package jet.ie;

import com.mirevo.dataservice.relational.GeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;

import java.io.IOException;

import jet.dataengine.api.DSException;

/**
 *   This is the relation in pool for record reader
 */
public class SelfIncreaseRelation extends GeneralRelation {
  protected SelfIncreaseRelationPool relationPool;

  public SelfIncreaseRelation(String name, IRelationData relationData)
      throws DSException {
    super(name, relationData);
    relationPool = (SelfIncreaseRelationPool) relationData;
  }

  /* Before moving to the target row, reads the missing records into the pool. */
  protected void beforeChangePosition(long targetRow) throws DSException {
    // 如果当前需要读取的记录已在pool中，不再读取记录
    long recordsRead = relationPool.getRecordsRead();
    // Rows up to recordsRead are already in the pool, so nothing more is read.
    if (targetRow <= recordsRead)return;

    // For example, target row 10 with 7 rows read pulls 3 more records.
    long cnt = targetRow - recordsRead;
    try {
      relationPool.readRecord(cnt);
    }
    catch (IOException e) {
      e.printStackTrace();
      // IO failures are wrapped in a DSException with code 0.
      throw new DSException(0, e);
    }
  }
}
