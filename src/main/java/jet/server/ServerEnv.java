/*
 * Loads bin/cluster.properties at most once into a static ExProperties, under the class lock. Each
 * lookup checks system properties first and uses the file only when a key is missing there;
 * isClusterEnabled reads "cluster.enabled" this way.
 */
package jet.server;

import java.io.File;
import java.io.IOException;

import jet.Env;
import jet.cs.ExProperties;
import jet.server.log.ServiceLogger;

/**
 * The server's settings: the cluster registry (bin/cluster.properties under the home path, with
 * system properties of the same names taking precedence).
 */
public class ServerEnv {
    private static ExProperties clusterRegistry;

    private static synchronized ExProperties registry() {
        if (clusterRegistry == null) {
            clusterRegistry = new ExProperties();
            if (Env.homePath != null) {
                // homePath is joined to "bin" directly, so it must already end with a separator.
                String file = Env.homePath + "bin" + File.separator + "cluster.properties";
                if (new File(file).exists()) {
                    try {
                        clusterRegistry.load(file);
                    } catch (IOException e) {
                        // On a load error the failure is logged and the registry, now non-null, is
                        // kept empty or partly filled; it is not loaded again.
                        ServiceLogger.logError(e, 2);
                    }
                }
            }
        }
        return clusterRegistry;
    }

    public static String getPropertyFromClusterRegistry(String key) {
        String v = System.getProperty(key);
        return v != null ? v : registry().getProperty(key);
    }

    public static boolean isClusterEnabled() {
        // Only the text "true", ignoring case, enables the cluster; a missing key gives false.
        return Boolean.parseBoolean(getPropertyFromClusterRegistry("cluster.enabled"));
    }
}
