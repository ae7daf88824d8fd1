package jet.rptservice.api;

import com.mirevo.resstore.ResourceStore;

import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;

/**
 * The environment a report set engine runs in, given by its host: the resource store, who runs
 * the reports (user, security context and data, security provider), and the where portions
 * (named, or as text) to put on catalog queries, by data source and query.
 */
public interface EngineEnv {
    ResourceStore getResourceStore();

    String getUserName();

    SecurityContext getSecurityContext();

    SecurityData getSecurityData();

    ISecurityProvider getSecurityProvider();

    /**
     * Both lookups are keyed by data source name and query name. The first gives a named where
     * portion, the second the portion as text.
     */
    String getWhereName(String dataSourceName, String queryName);

    String getWherePortion(String dataSourceName, String queryName);
}
