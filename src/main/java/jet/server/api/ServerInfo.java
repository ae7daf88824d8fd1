package jet.server.api;

import java.util.Properties;

/**
 * What the server tells the engine about the run: the properties of the task that runs the
 * report (jrs.task_id and the like).
 */
public interface ServerInfo {
    Properties getTaskProperties();
}
