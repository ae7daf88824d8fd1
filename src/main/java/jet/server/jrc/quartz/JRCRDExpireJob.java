/*
 * Quartz job that deletes one cached query result from the report server. It reads the cache key
 * (catalog, data source, query type and query name) from the firing trigger's task properties,
 * builds a CRDInfoKey from them and asks the server's CRD manager to delete the result under that
 * key. A CRDManageException from the delete is logged and not rethrown, so Quartz does not see the
 * job as failed for it.
 */
package jet.server.jrc.quartz;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.http.HttpUtil;
import jet.server.crd.ExtCRDManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 类描述：定时删除跟CRD有关的操作
 */
public class JRCRDExpireJob implements Job {
  /**
   * These fields are overwritten on every execute with the key of the current run and are read
   * only inside execute.
   */
  private String catalogName = null;
  private String dataSourceName = null;
  private int queryType = 0;
  private String queryName = null;

  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException {
    // The cast requires the job to be fired by a JRTrigger subclass, since the task properties
    // come from JRTrigger.getTask; any other trigger type throws ClassCastException here.
    JRTrigger trigger = (JRTrigger) context.getTrigger();
    Properties ht = trigger.getTask();
    catalogName = (String) ht.get("jrs.catalog");
    dataSourceName = (String) ht.get("jrs.data_source_name");
    // 0 is passed to parseInt as the fallback query type.
    queryType = CSUtil.parseInt((String) ht.get("jrs.query_type"), 0);
    queryName = (String) ht.get("jrs.query_name");
    JRRptServer server = (JRRptServer) HttpUtil.getHttpRptServer();
    ExtCRDManager crdManager = server.getCRDManager();
    CRDInfoKey crdKey = new CRDInfoKey(catalogName, dataSourceName, queryType,
      queryName);
    try {
      // 删除CRD缓存的结果
      crdManager.deleteCRDResult(crdKey);
    } catch (CRDManageException e) {
      // Only the exception message is logged, not the key that failed.
      ServiceLogger.logError(e.getMessage());
    }
  }
}
