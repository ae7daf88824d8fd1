package jet.server.jrc.quartz;

import java.util.Date;

import org.quartz.Calendar;

/**
 * Trigger whose next fire time starts non-null, so a mayFireAgain check based on it reports true
 * until something clears it.
 */
public class JRBasicTrigger extends JRTimeQuartzTrigger {

  private static final long serialVersionUID = 4577824257788L;

  public JRBasicTrigger(String name, String group) {
    super(name, group);
    // set the nextFireTime as a fixed date so that the trigger may fire again
    nextFireTime = new Date(399, 11, 31, 23, 59, 59);
  }

  /**
   * Fixed one millisecond before the epoch, whatever the calendar.
   */
  @Override
  public Date computeFirstFireTime(Calendar calendar) {
    // returns a placeholder date
    return new Date(-1);
  }

}
