/*
 * Contract for listing stored trigger records and for preparing the scheduler's lock rows before
 * use.
 */
package jet.server.jrc.quartz;

import java.util.ArrayList;

import jet.server.db.quartz.TriggerRecord;

public interface JRQuartzDataManager {

  public ArrayList<TriggerRecord> getAllTriggers();

  public void init();

}
