/*
 * Implements the data manager on top of two table objects. getAllTriggers delegates to the
 * triggers table. init makes sure the locks table holds a row for each of the five Quartz lock
 * names: TRIGGER_ACCESS, JOB_ACCESS, CALENDAR_ACCESS, STATE_ACCESS and MISFIRE_ACCESS. Each name
 * is checked on its own, so running init again adds only the rows that are still missing.
 */
package jet.server.jrc.quartz;

import java.util.ArrayList;

import jet.server.db.quartz.LocksTable;
import jet.server.db.quartz.TriggerRecord;
import jet.server.db.quartz.TriggersTable;

public class JRQuartzDataManagerImpl implements JRQuartzDataManager {

  /**
   * Used only by init.
   */
  private LocksTable locksTable;
  private TriggersTable triggersTable;

  public JRQuartzDataManagerImpl(LocksTable locksTable,
    TriggersTable triggersTable) {
    this.locksTable = locksTable;
    this.triggersTable = triggersTable;
  }

  @Override
  public ArrayList<TriggerRecord> getAllTriggers() {
    return triggersTable.getAllTriggersName();
  }

  @Override
  public void init() {
    // add each missing lock record to the locks table
    String ret = locksTable.getRecord("TRIGGER_ACCESS");

    // A null or empty result counts as a missing row. Any non-empty result means the row exists
    // and nothing is written.
    if (ret == null || ret.length() == 0) {
      locksTable.addRecord("TRIGGER_ACCESS");
    }

    ret = locksTable.getRecord("JOB_ACCESS");

    if (ret == null || ret.length() == 0) {
      locksTable.addRecord("JOB_ACCESS");
    }

    ret = locksTable.getRecord("CALENDAR_ACCESS");

    if (ret == null || ret.length() == 0) {
      locksTable.addRecord("CALENDAR_ACCESS");
    }

    ret = locksTable.getRecord("STATE_ACCESS");

    if (ret == null || ret.length() == 0) {
      locksTable.addRecord("STATE_ACCESS");
    }

    ret = locksTable.getRecord("MISFIRE_ACCESS");

    if (ret == null || ret.length() == 0) {
      locksTable.addRecord("MISFIRE_ACCESS");
    }
  }
}
