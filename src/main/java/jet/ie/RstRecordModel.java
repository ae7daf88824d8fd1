/*
 * Record model over a fixed array of column descriptors. It offers lookup by index or by
 * case-insensitive name, computes record length with RecordTool, and logs the descriptors at
 * construction and after each failed name lookup. A groupable set here is also pushed to the base
 * buffer's record model once a buffer is attached.
 */
package jet.ie;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.RecordTool;

public class RstRecordModel implements JRecordModel {
  private static String moduleName = "RecordModel";
  static DSLog log = DSLog.getDSLog(RstRecordModel.class.getName());
  private DbColDesc[] colDescs;
  private Groupable groupable;
  private DbBuffer baseBuffer;

  /**
   * The base buffer is not yet attached at this point, so the groupable from the info object is
   * kept locally only.
   */
  public RstRecordModel(RecordModelInfo rm) {
    colDescs = rm.getColDescs();
    setGroupable(rm.getGroupable()); //如果有的话
    dump();
  }

  public RstRecordModel(DbColDesc[] dbColumns) {
    colDescs = dbColumns;
    dump();
  }

  void setBaseBuffer(DbBuffer buffer) {
    this.baseBuffer = buffer;
  }

  public DbColDesc getColDesc(int columnIndex) {
    return colDescs[columnIndex];
  }

  public DbColDesc[] getColDescs() {
    return colDescs;
  }

  /**
   * Returns the index of the column with the given name, ignoring case, or -1.
   */
  public int indexOfCell(String ColumnName) {
    for (int i = 0; i < colDescs.length; i++) {
      String colName = colDescs[i].getColName();
      // When both the searched name and a column name are null, the result is 0 whatever position
      // the loop has reached.
      if (colName == null && ColumnName == null) { //for hrc,colName == null
        return 0;
      }
      // equalsIgnoreCase returns false for a null argument, so a null search can only match
      // through the check above.
      if (colName != null && colName.equalsIgnoreCase(ColumnName))
        return i;
    }
    // A failed lookup writes the whole model to the debug log before returning -1.
    dump();
    return -1;
  }

  /**
   * @see JRecordModel#getGroupable()
   */
  public Groupable getGroupable() {
    return groupable;
  }

  /**
   * @see JRecordModel#setGroupable(Groupable)
   */
  public void setGroupable(Groupable groupable) {
    this.groupable = groupable;
    // The groupable is forwarded only to a buffer that is already attached; setBaseBuffer does not
    // re-send an earlier groupable.
    if (baseBuffer != null) {
      baseBuffer.getRecordModel().setGroupable(groupable);
    }
  }

  public int getFetchTime() {
    return 0;
  }

  public int getRecordSize() {
    return RecordTool.getRecordLen(colDescs);
  }

  public int countColumns() {
    return colDescs.length;
  }

  public void dump() {
    // The column entries are logged between indent and deIndent; the closing line is logged after
    // the indent is removed.
    log.indent(moduleName);

    log.debug("Begin RecordModel");
    log.debug("the Column count = " + countColumns());
    for (int i = 0, size = countColumns(); i < size; i++) {
      log.debug(colDescs[i].toString());
    }

    log.deIndent(moduleName);
    log.debug("End RecordModel");
  }

  /**
   * The flag is ignored, so this gives the same output as dump().
   */
  public void dump(int flag) {
    this.dump();
  }
}
