package jet.ie;

import jet.connect.DbColDesc;

/**
 * Holds the record declarations, schema, etc.
 *
 */
public class RecordDecl {
    protected int recSize=0; //the size of a record
    protected int recCount=0; //the number of records
    protected int blockSize=0; //the size of a block
    protected int recordsPerBlock=0;
    protected DbColDesc[] colDescs;

    public String toString(){
      StringBuffer sb = new StringBuffer("RecordDecl=");
      // colDescs must be set first, by read or write, or this fails. The labels after the first
      // have no colon.
      sb.append("count:").append(colDescs.length)
          .append(",blockSize").append(blockSize)
          .append(",recordsPerBlock").append(recordsPerBlock)
          .append(",recSize").append(recSize)
          .append(",recCount").append(recCount);
      return sb.toString();
    }
}
