package jet.server.intf.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Gives the connection properties of a catalog connection by its resource name at run time.
 */
public interface ConnectionInfoProvider extends Remote {
    /**
     * Each call is a remote call and may fail with RemoteException.
     */
    Properties getConnectionInfo(String resourceName) throws RemoteException;
}
