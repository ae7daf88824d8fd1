package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Runs the scheduled tasks whose triggers fired.
 */
public interface ScheduleControllerService extends Remote {
    /**
     * Called once per task whose trigger fired.
     */
    void addTaskToFire(String taskId) throws RemoteException;
}
