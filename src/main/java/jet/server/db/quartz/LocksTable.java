/*
 * Maps the Quartz `LOCKS` table of one scheduler. The constructor defines the two key columns;
 * `getRecord` checks whether a lock name's row exists and `addRecord` inserts that row. Both are
 * scoped to the scheduler name fixed at construction. Database errors are logged and become a null
 * result or a no-op rather than being thrown.
 */
package jet.server.db.quartz;

import java.sql.SQLException;
import java.sql.Types;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.FieldValueImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * The Quartz LOCKS table of one scheduler: one row per lock name.
 */
public class LocksTable extends TableImpl {
    private final DBAdapter db;
    private final String schedName;
    private final FieldImpl schedField, lockField;

    public LocksTable(DBAdapter db, String tablePrefix, String schedName) {
        // The table name is the prefix plus `LOCKS`, e.g. prefix `JR_QRTZ_2_` gives
        // `JR_QRTZ_2_LOCKS`.
        super(tablePrefix + "LOCKS");
        this.db = db;
        this.schedName = schedName;
        schedField = append("SCHED_NAME", Types.VARCHAR, 120);
        schedField.setPrimaryKey(true);
        lockField = append("LOCK_NAME", Types.VARCHAR, 40);
        lockField.setPrimaryKey(true);
    }

    /**
     * The lock name when its row exists, else null.
     */
    public String getRecord(String lockName) {
        // Parameters must be added in the order of the `?` markers in the where text: scheduler
        // name first, then lock name.
        ParameterMetaInfo paras = new ParameterMetaInfo();
        paras.add("SCHED_NAME", schedName, Types.VARCHAR);
        paras.add("LOCK_NAME", lockName, Types.VARCHAR);
        Recordset rs = null;
        try {
            // Only `LOCK_NAME` is selected, so it is column 0 of a matching row.
            rs = db.select(new Field[] {lockField}, new Table[] {this}, "WHERE SCHED_NAME=? AND LOCK_NAME=?", paras, false, 2);
            return rs.next() ? rs.getString(0) : null;
        } catch (SQLException e) {
            // An error reads the same as a missing row: the caller gets null either way.
            ServiceLogger.logError(e, 2);
            return null;
        } finally {
            // `rs` stays null when `select` itself threw, so there is nothing to close.
            if (rs != null) {
                rs.close();
            }
        }
    }

    public void addRecord(String lockName) {
        try {
            // Both key values are written; a failure such as an already existing row is only
            // logged.
            db.insert(this, new FieldValue[] {new FieldValueImpl(schedField, schedName), new FieldValueImpl(lockField, lockName)});
        } catch (SQLException e) {
            ServiceLogger.logError(e, 2);
        }
    }
}
