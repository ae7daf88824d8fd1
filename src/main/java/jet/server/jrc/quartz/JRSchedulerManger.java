/*
 * Owns the report server's Quartz scheduler and decides how it is started. start registers a
 * trigger listener carrying the scheduling service. When clustering and leasing are both enabled,
 * it builds a lease thread and registers this object as the lease's action. Otherwise it starts
 * the scheduler at once through activate. setSchedulingService must be called before start,
 * because start hands the service to the listener at that moment.
 */
package jet.server.jrc.quartz;

import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.cluster.ClusterEnv;
import jet.server.intf.jrs.SchedulingService;
import jet.server.lease.JRLease;
import jet.server.lease.JRLeaseAction;
import jet.server.lease.JRLeaseBasicThread;
import jet.server.lease.JRLeaseImpl;
import jet.server.log.ServiceLogger;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;

public class JRSchedulerManger implements JRLeaseAction {

  private static JRSchedulerManger instance = null;
  /** quartz scheduler引擎 */
  private Scheduler scheduler = null;
  /** Scheduling Service */
  private SchedulingService schedulingService = null;
  /** cluster是否打开 */
  private boolean clusterEnabled = false;

  /**
   * Lazily creates the shared instance under the class lock. The constructor is public, so further
   * instances can still be created directly.
   */
  public static synchronized JRSchedulerManger getInstance() throws Exception {
    if (instance == null) {
      instance = new JRSchedulerManger();
    }

    return instance;
  }

  /**
   * The scheduler is named JRReportScheduler, and the cluster member ID, as a string, is its
   * instance ID.
   */
  public JRSchedulerManger() throws Exception {
    clusterEnabled = ServerEnv.isClusterEnabled();
    scheduler = QuartzEnv.createScheduler("JRReportScheduler",
      String.valueOf(ClusterEnv.getMemberID()));
  }

  public Scheduler getScheduler() {
    return scheduler;
  }

  public void setSchedulingService(SchedulingService svc) {
    schedulingService = svc;
  }

  /**
   * start scheduler
   * 
   * @throws Exception
   */
  public void start() throws Exception {
    JRTriggerListener triggerListener = new JRTriggerListener();
    triggerListener.setSchedulingService(schedulingService);
    // 设置Quartz监听器
    scheduler.getListenerManager().addTriggerListener(triggerListener); 
    
    JRLeaseBasicThread thread = null;
    boolean isLeaseEnabled = false;
    // Leasing stays off unless cluster.lease.enabled is non-empty and Boolean.parseBoolean reads
    // it as true. That means "true" in any letter case; a value such as "yes" counts as false.
    String isLeaseEnabledStr = ServerEnv.getPropertyFromClusterRegistry("cluster.lease.enabled");
    if(null != isLeaseEnabledStr && isLeaseEnabledStr.length() > 0) {
      isLeaseEnabled = Boolean.parseBoolean(isLeaseEnabledStr);
    }
    if (clusterEnabled && isLeaseEnabled) {
      // 启用Cluster
      Properties prop = new Properties();
      
      // Unset or empty registry values are not copied into prop. Note that the registry key
      // cluster.scheduler.lease.active_time is stored under max_lease_count.
      String leaseValidTime = ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.valid_time");
      if(null != leaseValidTime && leaseValidTime.length() > 0) {
        prop.setProperty("valid_time", leaseValidTime);
      }
      String maxActiveLeaseCount = ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.active_time");
      if(null != maxActiveLeaseCount && maxActiveLeaseCount.length() > 0) {
        prop.setProperty("max_lease_count", maxActiveLeaseCount);
      }
      String deadLeaseCheckInterval = ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.check_interval");
      if(null != deadLeaseCheckInterval && deadLeaseCheckInterval.length() > 0) {
        prop.setProperty("dead_lease_check_interval", deadLeaseCheckInterval);
      }
 
      thread = new JRLeaseBasicThread(prop);
      String validTimeStr = thread.getConfig().getProperty("valid_time");
      // Falls back to 300 when the thread's config has no valid_time or holds a non-numeric one.
      // The value is read back from the thread's config, not from prop.
      long validTime = 5 * 60;
      if (validTimeStr != null) {
        try {
          validTime = Long.valueOf(validTimeStr);
        } catch (NumberFormatException e) {
          ServiceLogger.logError(e);
        }
      }

      // The lease is added to the thread and this object is registered for the lease's type before
      // the thread starts.
      JRLease lease = JRLeaseImpl.generateSchedulerLease(validTime);
      thread.addLease(lease, true);
      thread.registerAction(lease.getType(), this);
      thread.start();

    } else {
      // Without clustered leasing, this node runs the scheduler directly. A failure is printed to
      // stderr and aborts start with a RuntimeException; activate has already logged the
      // SchedulerException.
      boolean success = activate();

      if (!success) {
        System.err.println("Failed to activate Quartz Scheduler.");
        throw new RuntimeException();
      }
    }
  }

  @Override
  public String getActionID() {
    return "Cluster_Scheduler_Action";
  }

  public boolean activate() {
    try {
      // Starts a scheduler that has never started or is in standby. One that is already running is
      // left alone and still counts as success.
      if (!scheduler.isStarted() || scheduler.isInStandbyMode()) {
        scheduler.start();
        ServiceLogger.logDebug(6610013,
          scheduler.getSchedulerInstanceId(), 6);
      }

      return true;
    } catch (SchedulerException e) {
      ServiceLogger.logError(e);
      return false;
    }
  }

  // deactive
  public boolean pause() {
    try {
      // Only a started scheduler is put into standby. activate can undo this through its
      // isInStandbyMode check.
      if (scheduler.isStarted()) {
        scheduler.standby();
        ServiceLogger.logDebug(6610014,
          scheduler.getSchedulerInstanceId(), 6);
      }

      return true;
    } catch (SchedulerException e) {
      ServiceLogger.logError(e);
      return false;
    }
  }
  
  
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof JRLeaseAction) {
      JRLeaseAction action = (JRLeaseAction) obj;
      // Another action is equal when its action ID ends with Cluster_Scheduler_Action. Any other
      // JRSchedulerManger therefore compares equal to this one.
      return action.getActionID().endsWith(getActionID());
    } else {
      return false;
    }
  }

}
