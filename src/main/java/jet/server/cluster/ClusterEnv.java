package jet.server.cluster;

import java.lang.management.ManagementFactory;

import jet.server.ServerEnv;

/**
 * This server's place in the cluster.
 */
public class ClusterEnv {
    private static String memberID;

    /**
     * The member id from the cluster registry ("cluster.member_id"), else one made from this
     * process's name (pid@host).
     */
    public static synchronized String getMemberID() {
        // Worked out once and kept. An empty registry value counts as unset and falls back to the
        // runtime MXBean name.
        if (memberID == null) {
            memberID = ServerEnv.getPropertyFromClusterRegistry("cluster.member_id");
            if (memberID == null || memberID.length() == 0) {
                memberID = ManagementFactory.getRuntimeMXBean().getName();
            }
        }
        return memberID;
    }
}
