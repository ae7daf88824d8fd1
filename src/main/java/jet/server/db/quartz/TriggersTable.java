/*
 * Maps the Quartz `TRIGGERS` table of one scheduler and reads every trigger row of that scheduler
 * into `TriggerRecord` objects. The constructor defines the columns, three of them forming the
 * key, and fixes the select order in `readFields`. `getAllTriggersName` then reads results by
 * those positions.
 */
package jet.server.db.quartz;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import jet.server.api.db.Field;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * The Quartz TRIGGERS table of one scheduler, read for the triggers it holds.
 */
public class TriggersTable extends TableImpl {
    private final DBAdapter db;
    private final String schedName;
    private final Field[] readFields;

    public TriggersTable(DBAdapter db, String tablePrefix, String schedName) {
        super(tablePrefix + "TRIGGERS");
        this.db = db;
        this.schedName = schedName;
        // `SCHED_NAME` is part of the key but is never read back; it is used only in the where
        // clause.
        FieldImpl sched = append("SCHED_NAME", Types.VARCHAR, 120);
        sched.setPrimaryKey(true);
        FieldImpl name = append("TRIGGER_NAME", Types.VARCHAR, 200);
        name.setPrimaryKey(true);
        FieldImpl group = append("TRIGGER_GROUP", Types.VARCHAR, 200);
        group.setPrimaryKey(true);
        // This order fixes result positions 0 to 5: trigger name, trigger group, job name, job
        // group, state and next fire time. `getAllTriggersName` indexes by these positions.
        readFields = new Field[] {name, group, append("JOB_NAME", Types.VARCHAR, 200), append("JOB_GROUP", Types.VARCHAR, 200),
            append("TRIGGER_STATE", Types.VARCHAR, 16), append("NEXT_FIRE_TIME", Types.BIGINT, 0)};
    }

    public ArrayList<TriggerRecord> getAllTriggersName() {
        ArrayList<TriggerRecord> ret = new ArrayList<TriggerRecord>();
        ParameterMetaInfo paras = new ParameterMetaInfo();
        paras.add("SCHED_NAME", schedName, Types.VARCHAR);
        Recordset rs = null;
        try {
            rs = db.select(readFields, new Table[] {this}, "WHERE SCHED_NAME=?", paras, false, 2);
            while (rs.next()) {
                // The raw value of position 5 is checked first so that a NULL next fire time
                // becomes -1.
                Object next = rs.getValue(5);
                ret.add(new TriggerRecord(rs.getString(0), rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                    next == null ? -1 : rs.getLong("NEXT_FIRE_TIME")));
            }
        } catch (SQLException e) {
            // On an error the rows read so far are still returned, so the list may be partial; the
            // error is only logged.
            ServiceLogger.logError(e, 2);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return ret;
    }
}
