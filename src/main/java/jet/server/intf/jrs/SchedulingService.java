package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.jrc.quartz.JRTrigger;

/**
 * The scheduling service, told of the triggers that missed their fire time.
 */
public interface SchedulingService extends Remote {
    /**
     * Called with the trigger that missed its fire time.
     */
    void handleMisfire(JRTrigger trigger) throws RemoteException;
}
